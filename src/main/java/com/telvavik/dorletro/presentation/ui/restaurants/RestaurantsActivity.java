/*
 * Shows the restaurant list and lets the user sort it by name or by distance from the current
 * location. onCreate sets up the list and asks the presenter to load restaurants, and the
 * presenter calls back onRestaurantsLoaded, which applies the saved sort choice. Choosing distance
 * goes through a permission request and then the presenter's location fetch, and ends in
 * onLocationReceiver or onLocationError; settings and Play services dialogs report back through
 * onActivityResult. A denied permission, a cancelled resolution or a location error of another
 * kind switch back to name sorting. The restaurants field is the shared list that both sorts
 * reorder in place before handing it to the adapter.
 */
package com.telvavik.dorletro.presentation.ui.restaurants;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.ApiResponse;
import com.telvavik.dorletro.data.database.Restaurant;
import com.telvavik.dorletro.exceptions.LocationSettingsException;
import com.telvavik.dorletro.exceptions.PlayServicesConnectionError;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.ErrorActivity;
import com.telvavik.dorletro.presentation.ui.activity.NavigationActivity;
import com.telvavik.dorletro.presentation.ui.cart.CartActivity;
import com.telvavik.dorletro.presentation.ui.dialogs.PlayServicesErrorResolutionDialog;
import com.telvavik.dorletro.presentation.ui.restaurant.RestaurantActivity;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.Prefs;
import com.telvavik.dorletro.utils.ShadowController;
import com.telvavik.dorletro.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@PresenterClass(RestaurantsPresenter.class)
public class RestaurantsActivity extends NavigationActivity<RestaurantsPresenter> {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.sortByNameButton)
    Button sortByNameButton;
    @BindView(R.id.sortByDistanceButton)
    Button sortByDistanceButton;
    private RestaurantsAdapter adapter;
    /**
     * Mirrors the selected button; true means alphabetical order. It is overwritten from the saved
     * preference once the list arrives.
     */
    private boolean sortByName = true;
    /**
     * Starts empty, so a sort tapped before the first load has nothing to reorder; it is replaced
     * by the loaded list in onRestaurantsLoaded.
     */
    private List<Restaurant> restaurants = new ArrayList<Restaurant>();

    /**
     * Permission request codes and activity result codes arrive through separate callbacks, so
     * sharing the value 1 with REQUEST_PLAY_SERVICES_RESOLUTION causes no clash.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;
    private static final int REQUEST_PLAY_SERVICES_RESOLUTION = 1;
    private static final int REQUEST_CART = 2;
    private static final int REQUEST_LOCATION_SETTINGS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurants);
        ButterKnife.bind(this);
        setupNavigationDrawer(setSupportActionBar(com.dorletro.shaurmovsky.R.id.toolbar));
        findViewById(R.id.menu_arrow).setVisibility(View.GONE);
        ((TextView) findViewById(butterknife.R.id.title)).setText(R.string.restaurants);
        initRecyclerView();
        sortByNameButton.setOnClickListener(v -> setSorting(true));
        sortByDistanceButton.setOnClickListener(v -> setSorting(false));
        // Draws the button state for the default name sort; the saved choice is applied only after
        // the data loads.
        updateSortButtonsState();
        // The result comes back through the presenter to onRestaurantsLoaded.
        getPresenter().loadRestaurants();
    }

    private void initRecyclerView() {
        // Tapping a row opens that restaurant's own screen, identified by its id.
        adapter = new RestaurantsAdapter(this, item -> {
            startActivity(RestaurantActivity.createIntent(this, item.getId()));
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.pickup_item_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Called by the presenter after a fetch. The response can carry an exception as well as a
     * result, in which case the list is still shown and the error also appears in a snackbar.
     */
    void onRestaurantsLoaded(ApiResponse<List<Restaurant>> response) {
        restaurants = response.getResult();
        // Re-applies the saved sort choice, which either pushes the list to the adapter or starts
        // a location fetch.
        setSorting(Prefs.getBoolean("SORT_RESTAURANTS_BY_NAME", true));
        if (response.getException() != null) {
            showTopSnackBarError(response.getException());
        }
        // With fewer than five restaurants the sort bar is hidden. For example, 4 results hide it,
        // while 5 keep it visible and attach a ShadowController to it.
        if (response.getResult().size() < 5) {
            hideView(R.id.sortContainer);
        } else {
            new ShadowController(this, findViewById(R.id.sortContainer),
                    (ViewGroup) findViewById(R.id.root), R.layout.bottom_panel_shadow, Gravity.TOP);
        }
    }

    private void updateSortButtonsState() {
        sortByNameButton.setSelected(sortByName);
        sortByDistanceButton.setSelected(!sortByName);
    }

    /**
     * Stores the choice at once, even before a distance sort succeeds; the failure paths call back
     * here with true to overwrite it.
     */
    private void setSorting(boolean sortByName) {
        this.sortByName = sortByName;
        updateSortButtonsState();
        Prefs.put("SORT_RESTAURANTS_BY_NAME", sortByName);
        if (sortByName) {
            // Compares lowercased names, so case does not affect order; for example, "apple" comes
            // before "Banana".
            Collections.sort(restaurants, (o1, o2) ->
                            o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase())
            );
            // A null location tells the adapter to hide every distance.
            adapter.setItems(restaurants, null);
        } else {
            // With permission already granted, the sorted list is pushed later in
            // onLocationReceiver, and until then the adapter keeps its current order.
            if (Utils.hasLocationPermission()) {
                getPresenter().getLocation();
            } else {
                // The user's answer arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // An empty grantResults, which the platform gives when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPresenter().getLocation();
                Analytics.logGeoPermission(true);
            } else {
                setSorting(true);
                Analytics.logGeoPermission(false);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    void onLocationReceiver(Location location) {
        // Sorts the shared list in place, so a later name sort starts from this order. It then
        // passes the location so each row can show its distance.
        sortByDistance(restaurants, location);
        adapter.setItems(restaurants, location);
    }

    private void sortByDistance(List<Restaurant> restaurantList, Location location) {
        Collections.sort(restaurantList, (o1, o2) ->
                Float.compare(getDistance(location, o1.getLatitude(), o1.getLongitude()),
                        getDistance(location, o2.getLatitude(), o2.getLongitude()))
        );
    }

    /**
     * Returns the distance in metres from the user to the given point. Restaurants without a
     * latitude get Float.MAX_VALUE, so they sort after every located one; for example, 800 m
     * against no coordinates compares as 800 < MAX_VALUE.
     */
    private float getDistance(Location location, Double latitude, Double longitude) {
        if (latitude == null) return Float.MAX_VALUE;
        return location.distanceTo(Utils.makeLocation(latitude, longitude));
    }

    /**
     * Handles failures of the presenter's getLocation. Resolvable errors open a system dialog, and
     * its outcome comes back to onActivityResult under the matching request code.
     */
    void onLocationError(Throwable throwable) {
        if (throwable instanceof LocationSettingsException) {
            LocationSettingsException locationSettingsException = (LocationSettingsException) throwable;
            if (locationSettingsException.getResolvableApiException() != null) {
                try {
                    locationSettingsException.getResolvableApiException().startResolutionForResult(this, REQUEST_LOCATION_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        } else if (throwable instanceof PlayServicesConnectionError) {
            ConnectionResult connectionResult = ((PlayServicesConnectionError) throwable).getConnectionResult();
            if (connectionResult.hasResolution()) {
                try {
                    connectionResult.startResolutionForResult(this, REQUEST_PLAY_SERVICES_RESOLUTION);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } else {
                // When there is no resolution intent, a dialog built from the Play services error
                // code is shown, carrying the same request code.
                PlayServicesErrorResolutionDialog.newInstance(connectionResult.getErrorCode(), REQUEST_PLAY_SERVICES_RESOLUTION).show(getSupportFragmentManager(), null);
            }
        } else {
            // Any other error falls back to name sorting.
            setSorting(true);
        }
    }

    @Override
    public void onCartClicked() {
        // Started for a result, so the sort can be applied again on return.
        startActivityForResult(new Intent(this, CartActivity.class), REQUEST_CART);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Both resolution flows end here. RESULT_OK retries the location fetch, and any other
            // result reverts to name sorting.
            case REQUEST_PLAY_SERVICES_RESOLUTION:
            case REQUEST_LOCATION_SETTINGS:
                if (resultCode == Activity.RESULT_OK) {
                    getPresenter().getLocation();
                } else {
                    setSorting(true);
                }
                break;
            case REQUEST_CART:
                // Re-applies the saved sort on return from the cart; with distance sorting this
                // fetches a fresh location.
                setSorting(Prefs.getBoolean("SORT_RESTAURANTS_BY_NAME", true));
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean retryActionAfterError(int actionCode, int button) {
        // The main button on the error screen retries the list load and reports the action as
        // handled; other buttons go to the base class.
        if (button == ErrorActivity.MAIN_BUTTON) {
            getPresenter().loadRestaurants();
            return true;
        }
        return super.retryActionAfterError(actionCode, button);
    }

    @Override
    protected boolean hasCartView() {
        return true;
    }
}
