/*
 * Shows the region-check banner as a bottom sheet and drives the whole check from it. The check
 * button opens StreetSearchActivity, and its result becomes a Street that RegionCheckPresenter
 * checks. The presenter answers through onGeozoneCheckSuccess, which builds an Address for
 * saveAddress and leads to onAddressSaved, or through onError. The success screen, the error
 * screens and RegionChangeActivity are all started for a result, and onActivityResult routes each
 * request code either to dismissing the sheet or to the next step. street and customStreet are
 * kept from the search result so a later region change can reuse them.
 */
package com.telvavik.dorletro.presentation.ui.region_check;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.models.GeozoneResponse;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.database.Street;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.ErrorActivity;
import com.telvavik.dorletro.presentation.ui.checkout.shipping.StreetSearchActivity;
import com.telvavik.dorletro.presentation.ui.fragments.BaseMvpBottomSheetFragment;
import com.telvavik.dorletro.presentation.ui.region_check.dialog.RegionCheckPresenter;
import com.telvavik.dorletro.presentation.ui.webview.WebViewActivity;
import com.telvavik.dorletro.utils.Prefs;
import com.telvavik.dorletro.utils.Utils;
import com.telvavik.dorletro.utils.ViewUtils;

@PresenterClass(RegionCheckPresenter.class)
public class RegionCheckFragment extends BaseMvpBottomSheetFragment<RegionCheckPresenter> {

    /**
     * Request codes are matched in onActivityResult. 102 and 103 only dismiss the sheet, and the
     * change-region cancel screen also reuses 102.
     */
    private static final int REQUEST_SEARCH_STREET = 101;
    private static final int REQEUST_ERROR = 102;
    private static final int REQUEST_REGION_SUCCESS = 103;
    private static final int REQUST_UNKNOWN_GEOZONE = 104;
    private static final int REQUEST_CHANGE_GEO_ZONE = 105;

    /**
     * Set by onCurrentRegionLoaded and null until then. It is used only for the call button of the
     * unknown-geozone screen.
     */
    private String deliveryServicePhone;
    private Street street;
    boolean customStreet;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.region_choose_alert, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Gives the sheet's dialogLayout a solid color mixed from the default background and the
     * banner color, with weight 0.87, through ViewUtils.mixTwoColors.
     */
    private void dialogBlurBackground(View view) {
        int backgroundColor = getResources().getColor(R.color.RegionBannerBackgroundColor);
        int backgroundAlpha = Color.alpha(backgroundColor);
        float mixWeight = 0.87f;
        int alphaBackgroundColor = ViewUtils.mixTwoColors(getResources().getColor(R.color.DefaultBackgroundColor),
                getResources().getColor(R.color.RegionBannerBackgroundColor), mixWeight);

        View dialogLayout = view.findViewById(R.id.dialogLayout);
        dialogLayout.setBackgroundColor(alphaBackgroundColor);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dialogBlurBackground(view);

        // Marked as shown for the session as soon as the view exists. Both buttons also disable
        // the banner; the check button does so right after launching the search.
        Prefs.put("REGION_BANNER_SHOWN_SESSION", true);
        view.findViewById(R.id.dismiss).setOnClickListener(v -> {
            Prefs.put("REGION_BANNER_DISABLED", true);
            dismiss();
        });

        view.findViewById(R.id.check).setOnClickListener(view1 -> {
            startActivityForResult(new Intent(getContext(), StreetSearchActivity.class), REQUEST_SEARCH_STREET);
            Prefs.put("REGION_BANNER_DISABLED", true);
        });

        // The answer comes back through onCurrentRegionLoaded, which stores the region's phone.
        getPresenter().loadCurrentRegion();
    }

    public void onCurrentRegionLoaded(Region region) {
        deliveryServicePhone = region.getPhone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result from the street search leaves the sheet open and runs no check.
        if (requestCode == REQUEST_SEARCH_STREET && resultCode == Activity.RESULT_OK) {
            Prefs.put("REGION_BANNER_CHECKED", true);
            street = new Street(data.getStringExtra("EXTRA_STREET"));
            street.setBuilding(data.getStringExtra("EXTRA_BUILDING"));
            street.setCityName(data.getStringExtra("EXTRA_CITY"));
            // For a custom street the typed address replaces the street name. The UI stays blocked
            // until onAddressSaved or onError unblocks it.
            customStreet = data.getBooleanExtra("EXTRA_CUSTOM_STREET", false);
            if (customStreet) {
                street.setName(data.getStringExtra("ADDRESS"));
            }
            blockUi(getString(R.string.loading));
            getPresenter().checkGeozone(street, customStreet);
        }
        if (requestCode == REQEUST_ERROR || requestCode == REQUEST_REGION_SUCCESS) {
            dismiss();
        }
        if (requestCode == REQUST_UNKNOWN_GEOZONE) {
            // The sheet is dismissed whatever the result. A call or the delivery terms page
            // follows only when the error screen returns RESULT_OK.
            dismiss();

            if (resultCode == Activity.RESULT_OK) {
                // 0 - main button (call delivery service), 1 - first extra button (delivery rules)
                int selectedButton = data.getExtras().getInt(ErrorActivity.EXTRA_SELECTED_BUTTON);
                if (selectedButton == ErrorActivity.MAIN_BUTTON) {
                    Utils.startDialActivity(getContext(), deliveryServicePhone);
                }
                if (selectedButton == ErrorActivity.BUTTON1) {
                    startActivity(WebViewActivity.createIntent(getContext(), getString(R.string.delivery_terms),
                            getString(R.string.delivery_conditions_url), true, false, true));
                }
            }
        }
        if (requestCode == REQUEST_CHANGE_GEO_ZONE) {
            // RESULT_OK carries the Address built by RegionChangeActivity, whose minimum price and
            // delivery time feed the success screen. RESULT_CANCELED comes from the cancel button
            // or a failed recheck and shows an explanation screen instead.
            if (resultCode == Activity.RESULT_OK) {
                dismiss();
                String regionName = data.getStringExtra(RegionChangeActivity.EXTRA_REGION_NAME);
                Address address = data.getParcelableExtra(RegionChangeActivity.EXTRA_ADDRESS);
                onGeozoneChanged(address);
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                dismiss();
                onGeozoneChangeCanceled();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Replaces the window background so the area outside the sheet shows the overlay color.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.AlertModalOverlayBackgroundColor)));
        return dialog;
    }

    /**
     * Called for a failed check, and unblocks the UI first. If the first error names another
     * region, RegionChangeActivity is opened with that region and the stored street. Otherwise an
     * error screen is shown.
     */
    @Override
    public void onError(Throwable throwable) {
        unblockUi();
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            if (!apiException.getErrors().isEmpty()
                    && apiException.getErrors().get(0).getMeta() != null
                    && apiException.getErrors().get(0).getMeta().getOther_region() != null) {
                int regionId = apiException.getErrors().get(0).getMeta().getOther_region().getId();
                String regionName = apiException.getErrors().get(0).getMeta().getOther_region().getName();
                startActivityForResult(RegionChangeActivity.createIntent(
                        getContext(), regionId, regionName, street.getName(), street.getBuilding(),
                        street.getCityName(), street.getName(), customStreet),
                        REQUEST_CHANGE_GEO_ZONE);
            } else {
                // With an empty error list the generic title is used and the description is null;
                // otherwise both come from the first error.
                String errorTitle = !apiException.getErrors().isEmpty() ?
                        apiException.getErrors().get(0).getTitle() : getString(R.string.error_unknown2);
                String errorDescription = !apiException.getErrors().isEmpty() ?
                        apiException.getErrors().get(0).getDescription() : null;
                showErrorDialog(errorTitle, errorDescription);
            }
        } else {
            // Any failure that is not an ApiException gets the generic title and no description.
            showErrorDialog(getString(R.string.error_unknown2), null);
        }
    }

    /**
     * The error screen's result arrives as REQEUST_ERROR, which dismisses the sheet.
     */
    public void showErrorDialog(String title, String description) {
        ErrorActivity.Builder builder = new ErrorActivity.Builder(getActivity());
        Intent intent = builder.setTitle(title)
                .setDescription(description)
                .setMainButtonText(getContext().getString(R.string.continue_menu_selection))
                .create();
        startActivityForResult(intent, REQEUST_ERROR);
    }

    /**
     * The display text is the street name, or the city when the name is empty, plus the building
     * when one is present: name "Elm St" with building "4" gives "Elm St, 4". The presenter saves
     * the Address and answers through onAddressSaved.
     */
    public void onGeozoneCheckSuccess(Street street, GeozoneResponse geozoneResponse) {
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
        address.setGeozoneId(geozoneResponse.getGeozone().getId());
        address.setDeliveryTime(geozoneResponse.getGeozone().getDeliveryTime());
        address.setAddress(streetName);
        address.setStreet(street.getName());
        address.setBuilding(street.getBuilding());
        address.setMinDeliveryPrice(geozoneResponse.getGeozone().getMinDeliveryPrice());
        address.setDeliveryTime(geozoneResponse.getGeozone().getDeliveryTime());
        getPresenter().saveAddress(address, geozoneResponse);
    }

    public void onAddressSaved(Address address, GeozoneResponse geozoneResponse) {
        unblockUi();
        // A null geozone id is treated as an unknown geozone. Instead of the success screen, an
        // error screen offers the delivery rules and a call to the delivery service.
        if (geozoneResponse.getGeozone().getId() == null) {
            startActivityForResult(new ErrorActivity.Builder(getContext())
                    .setTitle(getString(R.string.unknown_geozone_title))
                    .setDescription(getString(R.string.unknown_geozone_description))
                    .setButton1Text(getString(R.string.see_delivery_rules))
                    .setMainButtonText(getString(R.string.call_delivery_service))
                    .setImageResource(R.drawable.il_map)
                    .setShowCloseButton(true).create(), REQUST_UNKNOWN_GEOZONE);
        } else {
            startActivityForResult(RegionSuccessActivity.createIntent(getContext(), address.getAddress(),
                    geozoneResponse.getGeozone().getMinDeliveryPrice(), geozoneResponse.getGeozone().getDeliveryTime()), REQUEST_REGION_SUCCESS);
        }
    }

    /**
     * Started without a request code, so its result never reaches onActivityResult. The sheet is
     * already dismissed at this point.
     */
    private void onGeozoneChanged(Address address) {
        startActivity(RegionSuccessActivity.createIntent(getContext(), address.getAddress(),
                address.getMinDeliveryPrice(), address.getDeliveryTime()));
    }

    /**
     * Explains that the region was not changed. Its result comes back as REQEUST_ERROR, like the
     * other error screens.
     */
    private void onGeozoneChangeCanceled() {
        ErrorActivity.Builder builder = new ErrorActivity.Builder(getActivity());
        Intent intent = builder.setTitle(getContext().getString(R.string.region_change_cancel_title))
                .setDescription(getContext().getString(R.string.region_change_cancel_description))
                .setMainButtonText(getContext().getString(R.string.continue_menu_selection))
                .create();
        startActivityForResult(intent, REQEUST_ERROR);
    }


}
