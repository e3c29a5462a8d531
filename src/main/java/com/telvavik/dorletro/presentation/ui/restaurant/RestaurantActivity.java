/*
 * Shows one restaurant's details and a photo pager, and builds map directions to it. onCreate
 * picks one of two modes from the intent extras. The single-restaurant mode gets the navigation
 * drawer and asks the presenter to choose the restaurant. The id mode gets a back arrow and loads
 * the restaurant by id. The presenter answers through onRestaurantLoaded, which fills the views
 * and stores the restaurant that PhotosAdapter and onLocationReceiver later read. The directions
 * button opens a dialog of installed map apps; the choice is saved in directionsApp and a location
 * request follows. Permission and resolution results lead back to the same presenter call.
 */
package com.telvavik.dorletro.presentation.ui.restaurant;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.Restaurant;
import com.telvavik.dorletro.exceptions.LocationSettingsException;
import com.telvavik.dorletro.exceptions.PlayServicesConnectionError;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.activity.NavigationActivity;
import com.telvavik.dorletro.presentation.ui.dialogs.OptionsDialog;
import com.telvavik.dorletro.presentation.ui.dialogs.PlayServicesErrorResolutionDialog;
import com.telvavik.dorletro.presentation.widget.CirclePageIndicator;
import com.telvavik.dorletro.utils.Utils;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Ties the activity to RestaurantPresenter, whose load and location calls report back to the
 * package-private callbacks below.
 */
@PresenterClass(RestaurantPresenter.class)
public class RestaurantActivity extends NavigationActivity<RestaurantPresenter> implements OptionsDialog.ResultListener {
    private static final String PARAM_RESTAURANT_ID = "PARAM_RESTAURANT_ID";
    private static final String PARAM_OPEN_SINGLE_RESTAURANT = "PARAM_OPEN_SINGLE_RESTAURANT";
    /**
     * Request codes passed to startResolutionForResult; onActivityResult matches either one and
     * retries the location request on RESULT_OK.
     */
    private static final int REQUEST_PLAY_SERVICES_RESOLUTION = 1;
    private static final int REQUEST_LOCATION_SETTINGS = 2;
    /**
     * Code for the location permission prompt; only onRequestPermissionsResult checks it, apart
     * from activity results.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;
    /**
     * Option ids given to OptionsDialog items; the chosen id lands in directionsApp and selects
     * the URL format in onLocationReceiver.
     */
    private static final int DIRECTIONS_GOOGLE = 0;
    private static final int DIRECTIONS_YANDEX = 1;
    /**
     * The chosen map app, kept across recreation by Icepick so a location result after a rotation
     * still uses the user's pick. It defaults to 0, the Google option.
     */
    @State
    int directionsApp;
    @BindView(R.id.photosContainer)
    View photosContainer;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.photosMargin)
    View photosMargin;
    @BindView(R.id.pickupLabel)
    TextView pickupLabel;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.address)
    TextView addressView;
    @BindView(R.id.metro)
    TextView metroView;
    @BindView(R.id.workingHours)
    TextView workingHoursView;
    @BindView(com.dorletro.shaurmovsky.R.id.description)
    TextView descriptionView;
    @BindView(R.id.callButton)
    View callButton;
    @BindView(R.id.directionButton)
    View directionButton;
    @BindView(R.id.bottomDivider)
    View bottomDivider;
    @BindView(R.id.descriptionBox)
    View descriptionBox;
    /**
     * Page count reported by PhotosAdapter; it stays 0 until the pre-draw listener in
     * onRestaurantLoaded sets it, so the pager starts with no pages.
     */
    private int imagesCount;
    /**
     * Last loaded restaurant; PhotosAdapter and onLocationReceiver both read it, so
     * onRestaurantLoaded must have run before either.
     */
    private Restaurant restaurant;
    private PhotosAdapter photosAdapter;

    /**
     * Builds an id-mode intent; the single-restaurant flag is absent, so onCreate reads it as
     * false.
     */
    public static Intent createIntent(Context context, long restaurantId) {
        return new Intent(context, RestaurantActivity.class).putExtra(PARAM_RESTAURANT_ID, restaurantId);
    }

    /**
     * Builds a single-mode intent with no id, leaving the presenter to fetch the restaurant
     * itself.
     */
    public static Intent createIntentForSingleRestaurant(Context context) {
        return new Intent(context, RestaurantActivity.class).putExtra(PARAM_OPEN_SINGLE_RESTAURANT, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores directionsApp before any callback can read it.
        Icepick.restoreInstanceState(this, savedInstanceState);
        setContentView(R.layout.activity_restaurant);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        // getExtras() is dereferenced directly, so every launch must carry extras; both factory
        // methods add one.
        boolean singleRestaurant = getIntent().getExtras().getBoolean(PARAM_OPEN_SINGLE_RESTAURANT);

        Toolbar toolbar = setSupportActionBar(com.dorletro.shaurmovsky.R.id.toolbar);
        // Single mode behaves as a top-level screen with the drawer; otherwise a back arrow is
        // shown and the drawer is locked closed so it can't be swiped open.
        if (singleRestaurant) {
            setupNavigationDrawer(toolbar);
        } else {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp);
            getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        findViewById(R.id.menu_arrow).setVisibility(View.GONE);
        TextView title = findViewById(butterknife.R.id.title);
        if (singleRestaurant) {
            getPresenter().loadSingleRestaurant();
            title.setText(R.string.restaurant);
        } else {
            title.setText(R.string.restaurants);
            // A missing id would read as 0 from getLong.
            long restaurantId = getIntent().getExtras().getLong(PARAM_RESTAURANT_ID);
            getPresenter().loadRestaurant(restaurantId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    /**
     * Runs on the main thread once the presenter receives the restaurant; fills every view and
     * hides sections that have no data.
     */
    public void onRestaurantLoaded(Restaurant restaurant) {
        this.restaurant = restaurant;
        if (restaurant.getImages().isEmpty()) {
            photosContainer.setVisibility(View.GONE);
        } else {
            // The adapter is attached while imagesCount is still 0; the real count arrives in the
            // pre-draw listener.
            photosAdapter = new PhotosAdapter();
            pager.setAdapter(photosAdapter);
            indicator.setPager(pager, restaurant.getImages().size());
            // A single photo needs no page dots.
            if (restaurant.getImages().size() == 1) {
                indicator.setVisibility(View.GONE);
            }
            // Runs once, just before the next draw. It removes itself, publishes the image count
            // and calls notifyDataSetChanged, which rebuilds every page because of POSITION_NONE.
            // Returning false cancels that drawing pass so the frame is redrawn with the pages.
            indicator.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    indicator.getViewTreeObserver().removeOnPreDrawListener(this);
                    imagesCount = restaurant.getImages().size();
                    indicator.setCount(imagesCount);
                    photosAdapter.notifyDataSetChanged();
                    return false;
                }
            });

        }

        ViewGroup.LayoutParams layoutParams = photosMargin.getLayoutParams();
        // Pickup availability selects one of two dimension resources for the spacer height under
        // the photos.
        layoutParams.height = (restaurant.isPickupAvailable()) ? getResources().getDimensionPixelSize(R.dimen.restaurant_photos_bottom_margin_with_pickup_label) : getResources().getDimensionPixelSize(R.dimen.restaurant_photos_bottom_margin);
        photosMargin.setLayoutParams(layoutParams);

        pickupLabel.setVisibility(restaurant.isPickupAvailable() ? View.VISIBLE : View.GONE);
        nameView.setText(restaurant.getName());
        nameView.setVisibility((TextUtils.isEmpty(restaurant.getName())) ? View.GONE : View.VISIBLE);
        addressView.setText(restaurant.getAddress());
        metroView.setVisibility(TextUtils.isEmpty(restaurant.getLandmark()) ? View.GONE : View.VISIBLE);
        metroView.setText(restaurant.getLandmark());
        workingHoursView.setText(restaurant.getWorkingHours());
        descriptionBox.setVisibility(TextUtils.isEmpty(restaurant.getDescription()) ? View.GONE : View.VISIBLE);
        descriptionView.setText(restaurant.getDescription());
        // With no phone number, the call button is hidden and never gets a listener.
        if (TextUtils.isEmpty(restaurant.getPhone())) {
            callButton.setVisibility(View.GONE);
        } else {
            callButton.setOnClickListener(view -> Utils.startDialActivity(RestaurantActivity.this, restaurant.getPhone()));
        }
        // Directions are offered only when a latitude is present.
        if (restaurant.getLatitude() == null) {
            directionButton.setVisibility(View.GONE);
        } else {
            directionButton.setOnClickListener(view -> showDirectionsDialog());
        }
        // The divider is hidden only when both buttons are hidden.
        if (TextUtils.isEmpty(restaurant.getPhone()) && restaurant.getLatitude() == null) {
            bottomDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Lists only the map apps found installed by package name; if neither is installed, the dialog
     * opens with an empty list.
     */
    private void showDirectionsDialog() {
        ArrayList<OptionsDialog.Item> items = new ArrayList<>();
        if (Utils.isAppInstalled(this, "com.google.android.apps.maps"))
            items.add(new OptionsDialog.Item(DIRECTIONS_GOOGLE, getString(R.string.open_google_maps)));
        if (Utils.isAppInstalled(this, "ru.yandex.yandexmaps"))
            items.add(new OptionsDialog.Item(DIRECTIONS_YANDEX, getString(R.string.open_yandex_maps)));
        ((OptionsDialog.Builder) new OptionsDialog.Builder(this).setTitle(R.string.build_directions).setMessage(R.string.build_directions_message))
                .setItems(items).build().show(getSupportFragmentManager(), null);
    }

    /**
     * Builds a route from the device location to the restaurant: the Google URL for option 0, the
     * Yandex URL for any other id. Locale.US keeps a dot as the decimal mark, so 55.75 formats as
     * "55.750000" rather than "55,750000" under a comma locale.
     */
    void onLocationReceiver(Location location) {
        String urlFormat = (directionsApp == DIRECTIONS_GOOGLE) ? "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f"
                : "yandexmaps://maps.yandex.ru/?rtext=%f,%f~%f,%f&rtt=mt";
        String url = String.format(Locale.US, urlFormat, location.getLatitude(), location.getLongitude(), restaurant.getLatitude(), restaurant.getLongitude());
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }


    /**
     * Tries to let the user fix a location failure. A resolvable settings problem opens the
     * settings prompt, and a Play Services error opens its resolution, or a dialog when none
     * exists. Results come back through onActivityResult, and any other error type is ignored.
     */
    void onLocationError(Throwable throwable) {
        if (throwable instanceof LocationSettingsException) {
            LocationSettingsException exception = (LocationSettingsException) throwable;
            if (exception.getResolvableApiException() != null) {
                try {
                    exception.getResolvableApiException().startResolutionForResult(this, REQUEST_LOCATION_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
        if (throwable instanceof PlayServicesConnectionError) {
            ConnectionResult connectionResult = ((PlayServicesConnectionError) throwable).getConnectionResult();
            if (connectionResult.hasResolution()) {
                try {
                    connectionResult.startResolutionForResult(this, REQUEST_PLAY_SERVICES_RESOLUTION);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } else {
                // Without a resolution, the error code is shown in a dialog that carries the same
                // request code.
                PlayServicesErrorResolutionDialog.newInstance(connectionResult.getErrorCode(), REQUEST_PLAY_SERVICES_RESOLUTION)
                        .show(getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * Called by OptionsDialog with the chosen item's id. The choice is stored first so it is set
     * when the location arrives, and the location is then fetched at once or after the permission
     * prompt.
     */
    @Override
    public void onOptionSelected(int requestCode, Bundle params, int id) {
        directionsApp = id;
        if (Utils.hasLocationPermission()) {
            getPresenter().getLocation();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first, and only, requested permission retries; a denial or a
        // cancelled prompt with empty results does nothing.
        if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPresenter().getLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both resolution flows end here; RESULT_OK triggers another location request, and other
        // codes go to the superclass.
        if (requestCode == REQUEST_PLAY_SERVICES_RESOLUTION || requestCode == REQUEST_LOCATION_SETTINGS) {
            if (resultCode == RESULT_OK) {
                getPresenter().getLocation();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean hasCartView() {
        return true;
    }

    /**
     * Pages are ImageViews filled by Glide from the restaurant's image URLs. The count comes from
     * imagesCount, not the list size, so pages appear only after the pre-draw update.
     */
    public class PhotosAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imagesCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = (ImageView) getLayoutInflater().inflate(R.layout.item_restaurant_photo, container, false);
            container.addView(view);
            // Spaces are stripped from the URL before loading, so "a b.jpg" becomes "ab.jpg".
            String url = restaurant.getImages().get(position).replace(" ", "");
            Glide.with(RestaurantActivity.this).load(url).into(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }
    }
}
