/*
 * Confirms a switch to the delivery region the server suggested, then rechecks the user's address
 * in that region. It is opened for a result with the region id and name plus the street, building,
 * city and address text from the street search. Pressing OK stores the region, posts
 * RegionChangedEvent and hands a Street to RegionChangePresenter. The presenter calls back
 * showLoading, then one of onGeozoneCheckSuccess, shouldChangeRegion or onGeozoneCheckError. The
 * activity finishes with RESULT_OK carrying the built Address, or with RESULT_CANCELED.
 */
package com.telvavik.dorletro.presentation.ui.region_check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorletro.shaurmovsky.R;
import com.telvavik.dorletro.data.api.models.GeozoneResponse;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.data.database.Street;
import com.telvavik.dorletro.events.RegionChangedEvent;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;
import com.telvavik.dorletro.utils.Prefs;

import org.greenrobot.eventbus.EventBus;

@PresenterClass(RegionChangePresenter.class)
public class RegionChangeActivity extends BaseMvpActivity<RegionChangePresenter> {

    /**
     * The region id and name keys are reused for the result intent, and EXTRA_ADDRESS carries the
     * parcelable Address back to the caller there.
     */
    public static final String EXTRA_REGION_ID = "EXTRA_REGION_ID";
    public static final String EXTRA_REGION_NAME = "EXTRA_REGION_NAME";
    private static final String EXTRA_STREET = "EXTRA_STREET";
    private static final String EXTRA_BUILDING = "EXTRA_BUILDING";
    private static final String EXTRA_CITY = "EXTRA_CITY";
    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
    private static final String EXTRA_CUSTOM_STREET = "EXTRA_CUSTOM_STREET";

    @BindView(butterknife.R.id.title)
    TextView title;
    @BindView(R.id.progressView)
    View progressView;

    /**
     * Read from the launching intent. shouldChangeRegion overwrites geozoneId and geozoneName, so
     * the result reports the region that was checked last.
     */
    private long geozoneId;
    private String geozoneName;
    private String streetName;
    private String building;
    private String city;
    private String address;
    private Street street;
    private boolean customStreet;


    /**
     * Used when a street is known. customStreet makes onClickOkButton use address as the street
     * name instead of streetName.
     */
    public static Intent createIntent(Context context, long id, String regionName, String streetName,
                                      String building, String city, String address, boolean customStreet) {
        Intent intent = new Intent(context, RegionChangeActivity.class);
        intent.putExtra(EXTRA_REGION_ID, id);
        intent.putExtra(EXTRA_REGION_NAME, regionName);
        intent.putExtra(EXTRA_STREET, streetName);
        intent.putExtra(EXTRA_BUILDING, building);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_CITY, city);
        intent.putExtra(EXTRA_CUSTOM_STREET, customStreet);
        return intent;
    }

    /**
     * Region-only form: the street, building, city and address extras stay absent, so those fields
     * read back as null and customStreet as false.
     */
    public static Intent createIntent(Context context, long id, String regionName) {
        Intent intent = new Intent(context, RegionChangeActivity.class);
        intent.putExtra(EXTRA_REGION_ID, id);
        intent.putExtra(EXTRA_REGION_NAME, regionName);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.telvavik.dorletro.R.layout.activity_region_change);
        ButterKnife.bind(this);
        // Falls back to -1 when no region id was passed.
        geozoneId = getIntent().getLongExtra(EXTRA_REGION_ID, -1);
        geozoneName = getIntent().getStringExtra(EXTRA_REGION_NAME);
        streetName = getIntent().getStringExtra(EXTRA_STREET);
        building = getIntent().getStringExtra(EXTRA_BUILDING);
        city = getIntent().getStringExtra(EXTRA_CITY);
        address = getIntent().getStringExtra(EXTRA_ADDRESS);
        customStreet = getIntent().getBooleanExtra(EXTRA_CUSTOM_STREET, false);
        title.setText(getString(com.telvavik.dorletro.R.string.region_change_title, geozoneName));
    }

    Context getContext() {
        return this;
    }

    @OnClick(com.telvavik.dorletro.R.id.okButton)
    void onClickOkButton() {
        // The region preference and event are written before the geozone check. The region
        // therefore stays switched even if the check later fails and the activity returns
        // RESULT_CANCELED.
        Prefs.put("REGION_BANNER_CHECKED", true);
        Prefs.setRegionId(geozoneId);
        EventBus.getDefault().post(new RegionChangedEvent());

        street = new Street(streetName);
        street.setBuilding(building);
        street.setCityName(city);
        // For a custom street the free-text address replaces the name. For example, streetName
        // "Main" with address "Main 5, rear" gives a Street named "Main 5, rear".
        if (customStreet){
            street.setName(address);
        }
        getPresenter().checkGeozone(street, customStreet);
    }

    @OnClick(com.telvavik.dorletro.R.id.cancelButton)
    void onClickCancelButton() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Animates the progress overlay's change inside root_view. Hiding uses GONE, so the overlay
     * stops taking layout space.
     */
    void showLoading(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(com.telvavik.dorletro.R.id.root_view));
        progressView.setVisibility(visibility);
    }

    /**
     * Builds the display line from the street name, or from the city when the name is empty, then
     * appends the building. Name "" with city "Town" and building "7" gives "Town, 7"; "Elm St"
     * with no building stays "Elm St". The name must be non-null because isEmpty is called on it.
     */
    public void onGeozoneCheckSuccess(Street street, GeozoneResponse response) {
        String streetName;
        if (street.getName().isEmpty()) {
            streetName = street.getCityName();
        } else {
            streetName = street.getName();
        }
        if (!TextUtils.isEmpty(street.getBuilding())) {
            streetName = String.format("%s, %s", streetName, street.getBuilding());
        }
        Address address = new Address();
        address.setGeozoneId(response.getGeozone().getId());
        address.setDeliveryTime(response.getGeozone().getDeliveryTime());
        address.setAddress(streetName);
        address.setStreet(street.getName());
        address.setBuilding(street.getBuilding());
        address.setMinDeliveryPrice(response.getGeozone().getMinDeliveryPrice());
        address.setDeliveryTime(response.getGeozone().getDeliveryTime());
        // This address gets a timestamp and is stored through Prefs before the result is returned.
        address.setTimestamp(System.currentTimeMillis());
        Prefs.setUserAddress(address);

        Intent intent = new Intent();
        intent.putExtra(EXTRA_REGION_ID, geozoneId);
        intent.putExtra(EXTRA_REGION_NAME, geozoneName);
        intent.putExtra(EXTRA_ADDRESS, address);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Called when the recheck names yet another region. It adopts that region, repeats the
     * stored-region update and the event, and checks the same street again. A further other-region
     * reply therefore repeats this step.
     */
    public void shouldChangeRegion(long id, String regionName) {
        geozoneId = id;
        geozoneName = regionName;
        Prefs.put("REGION_BANNER_CHECKED", true);
        Prefs.setRegionId(geozoneId);
        EventBus.getDefault().post(new RegionChangedEvent());

        street = new Street(streetName);
        street.setBuilding(building);
        street.setCityName(city);
        if (customStreet) {
            street.setName(address);
        }
        getPresenter().checkGeozone(street, customStreet);
    }

    /**
     * Any failure other than a region switch ends with RESULT_CANCELED, the same result the cancel
     * button gives.
     */
    public void onGeozoneCheckError() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
