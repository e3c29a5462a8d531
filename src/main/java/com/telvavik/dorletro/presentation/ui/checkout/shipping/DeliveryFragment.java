/*
 * Drives the address form through DeliveryPresenter. Picking an address opens MapActivity or
 * StreetSearchActivity, and the result becomes checkedAddress, which is sent to a zone check while
 * the UI is blocked. The presenter answers with onGeozoneChecked, which fills in the zone fields
 * and makes that object the current address, or with onError, which may start
 * RegionChangeActivity. Done copies the typed extras into address, and the presenter then calls
 * back onAddressSelected. The saved-address list is loaded, tapped and pruned through the same
 * presenter.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.models.ErrorJson;
import com.telvavik.dorletro.data.api.models.GeozoneResponse;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.data.database.Street;
import com.telvavik.dorletro.entity.DeliveryService;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.MapActivity;
import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.AddressDto;
import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.AddressDtoKt;
import com.telvavik.dorletro.presentation.ui.fragments.BaseMvpFragment;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.presentation.ui.region_check.RegionChangeActivity;
import com.telvavik.dorletro.presentation.widget.BaseItemListAdapter;
import com.telvavik.dorletro.utils.NumberUtils;
import com.telvavik.dorletro.utils.Prefs;

import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.List;

/**
 * Delivery tab of the shipping screen. The address comes from the street search or the map and is
 * checked against the delivery zones; entrance, intercom, floor, flat and comment are typed here.
 * Done makes it the order's address and finishes the activity with RESULT_OK.
 */
@PresenterClass(DeliveryPresenter.class)
public class DeliveryFragment extends BaseMvpFragment<DeliveryPresenter> {

  /**
   * Keys for the BigDecimal values that showPriceError reads; newInstance sets both.
   */
  private static final String ARG_TOTAL_PRICE = "ARG_TOTAL_PRICE";
  private static final String ARG_MIN_DELIVERY_PRICE = "ARG_MIN_DELIVERY_PRICE";
  /**
   * Request codes for onActivityResult. The map and the street search share one code because only
   * one of them is ever started, chosen by the support_map_address flag.
   */
  private static final int REQUEST_SEARCH_ADDRESS = 21;
  private static final int REQUEST_CHANGE_REGION = 22;

  @BindView(R.id.address) EditText addressEdit;
  @BindView(R.id.entrance) EditText entranceEdit;
  @BindView(R.id.intercom) EditText intercomEdit;
  @BindView(R.id.floor) EditText floorEdit;
  @BindView(R.id.flat) EditText flatEdit;
  @BindView(R.id.comment) EditText commentEdit;
  @BindView(R.id.price_error_title) TextView priceErrorTitle;
  @BindView(R.id.price_error_desc) TextView priceErrorDescription;
  @BindView(R.id.new_address_container) ViewGroup newAddressContainer;
  @BindView(R.id.addresses) RecyclerView addressesView;

  /**
   * The address whose zone was checked; null until one is.
   */
  private Address address;
  /**
   * The address sent to the zone check, kept for the region change that the check may offer.
   */
  private Address checkedAddress;
  /**
   * True when the form opened with the order's existing address; passed to the presenter on Done.
   */
  private boolean isEditing;
  private BaseItemListAdapter<Address> addressesAdapter;

  /**
   * The amounts are stored as Serializable BigDecimal arguments, so they come back when the
   * fragment is recreated.
   */
  public static DeliveryFragment newInstance(BigDecimal totalDiscountedPrice, BigDecimal minDeliveryPrice) {
    Bundle args = new Bundle();
    args.putSerializable(ARG_TOTAL_PRICE, totalDiscountedPrice);
    args.putSerializable(ARG_MIN_DELIVERY_PRICE, minDeliveryPrice);
    DeliveryFragment fragment = new DeliveryFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_delivery, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    addressesAdapter = new SavedAddressesAdapter();
    addressesView.setLayoutManager(new LinearLayoutManager(getContext()));
    addressesView.setAdapter(addressesAdapter);

    // An address already on the order is shown for editing.
    Address orderAddress = Prefs.getOrderAddress();
    // A stored order address whose address text is null counts as none; the price warning then
    // uses the region minimum from the arguments.
    if (orderAddress != null && orderAddress.getAddress() != null) {
      isEditing = true;
      showAddress(orderAddress);
    } else {
      showPriceError(null);
    }
    // Saved addresses load in every case; the result arrives through onAddressesLoaded.
    getPresenter().loadAddresses();
  }

  @OnClick(R.id.address)
  void onAddressClicked() {
    // Clears any earlier zone error before a new pick.
    addressEdit.setError(null);
    if (getResources().getBoolean(R.bool.support_map_address)) {
      // The map is used whenever the resource flag allows it, even when an address is already
      // known.
      MapActivity.Companion.startActivity(this, REQUEST_SEARCH_ADDRESS);
    } else if (address != null) {
      // Prefills the search with the current address's city, street and building, so the user can
      // adjust it.
      startActivityForResult(StreetSearchActivity.createIntent(getContext(), address.getCity(),
          address.getStreet(), address.getBuilding()), REQUEST_SEARCH_ADDRESS);
    } else {
      startActivityForResult(new Intent(getContext(), StreetSearchActivity.class), REQUEST_SEARCH_ADDRESS);
    }
  }

  @OnClick(R.id.address_done)
  void onDoneClicked() {
    // No address has passed a zone check yet, so there is nothing to submit.
    if (address == null) {
      showAddressValidError();
      return;
    }
    // The extras are written onto the current address object itself, so a saved address tapped
    // from the list is changed in place.
    address.setEntrance(entranceEdit.getText().toString());
    address.setIntercom(intercomEdit.getText().toString());
    address.setFloor(floorEdit.getText().toString());
    address.setApartment(flatEdit.getText().toString());
    address.setComment(commentEdit.getText().toString());
    getPresenter().handleAddressSelection(address, isEditing);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick, or one with no data, leaves the form untouched.
    if (requestCode == REQUEST_SEARCH_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {
      if (getResources().getBoolean(R.bool.support_map_address)) {
        AddressDto dto = data.getParcelableExtra(MapActivity.ADDRESS);
        // checkedAddress is set before the check so that onError can offer a region change for it.
        checkedAddress = AddressDtoKt.toOldAddress(dto);
        if (data.hasExtra(MapActivity.COMMENT)) {
          commentEdit.setText(data.getStringExtra(MapActivity.COMMENT));
        }
        // The UI stays blocked until onGeozoneChecked or onError unblocks it.
        blockUi(getString(R.string.loading));
        getPresenter().checkGeozone(dto.getLat(), dto.getLng(), checkedAddress);
      } else {
        boolean customStreet = data.getBooleanExtra(StreetSearchActivity.EXTRA_CUSTOM_STREET, false);
        Street street = new Street(data.getStringExtra(StreetSearchActivity.EXTRA_STREET));
        street.setBuilding(data.getStringExtra(StreetSearchActivity.EXTRA_BUILDING));
        street.setCityName(data.getStringExtra(StreetSearchActivity.EXTRA_CITY));
        // A typed address goes to the zone check as the street name.
        if (customStreet) {
          street.setName(data.getStringExtra(StreetSearchActivity.EXTRA_ADDRESS));
        }
        checkedAddress = new Address();
        // The full address line from the search becomes the form's text; city, street and building
        // are copied from the Street built above.
        checkedAddress.setAddress(data.getStringExtra(StreetSearchActivity.EXTRA_ADDRESS));
        checkedAddress.setCity(street.getCityName());
        checkedAddress.setStreet(street.getName());
        checkedAddress.setBuilding(street.getBuilding());
        blockUi(getString(R.string.loading));
        getPresenter().checkGeozone(street, customStreet, checkedAddress);
      }
    }
    // Only a successful region change reaches the presenter; a cancelled one leaves the form as it
    // was.
    if (requestCode == REQUEST_CHANGE_REGION && resultCode == Activity.RESULT_OK) {
      blockUi(getString(R.string.loading));
      getPresenter().afterChangeGeozone();
    }
  }

  /**
   * A zone without an id means the address is not served.
   */
  public void onGeozoneChecked(GeozoneResponse response, Address checked) {
    unblockUi();
    // The error is shown but address keeps its previous value, so Done still submits the last
    // address that passed.
    if (response.getGeozone().getId() == null) {
      addressEdit.setError(getString(R.string.unknown_geozone_title));
      return;
    }
    // The zone's id, minimum price and delivery time are copied onto the checked object before it
    // becomes address, so Done submits them with it.
    checked.setGeozoneId(response.getGeozone().getId());
    checked.setMinDeliveryPrice(response.getGeozone().getMinDeliveryPrice());
    checked.setDeliveryTime(response.getGeozone().getDeliveryTime());
    address = checked;
    addressEdit.setText(checked.getAddress());
    addressEdit.setError(null);
    // Re-evaluates the warning against this zone's minimum; a null minimum falls back to the
    // region's.
    showPriceError(checked.getMinDeliveryPrice());
  }

  /**
   * An address in another region offers to change the region; other errors show under the
   * address.
   */
  @Override
  public void onError(Throwable throwable) {
    unblockUi();
    // Only the first API error is examined.
    if (throwable instanceof ApiException && !((ApiException) throwable).getErrors().isEmpty()) {
      ErrorJson error = ((ApiException) throwable).getErrors().get(0);
      // A region change is offered only when the error names another region and there is a checked
      // address to carry over.
      if (error.getMeta() != null && error.getMeta().getOther_region() != null && checkedAddress != null) {
        startActivityForResult(RegionChangeActivity.createIntent(getContext(),
            error.getMeta().getOther_region().getId(), error.getMeta().getOther_region().getName(),
            checkedAddress.getStreet(), checkedAddress.getBuilding(), checkedAddress.getCity(),
            checkedAddress.getAddress(), getPresenter().isCustomStreet()), REQUEST_CHANGE_REGION);
      } else {
        addressEdit.setError(error.getTitle());
      }
    } else {
      // Failures that are not API errors, and API errors with an empty list, get a generic
      // message.
      addressEdit.setError(getString(R.string.error_unknown));
    }
  }

  public void showAddressValidError() {
    addressEdit.setError(getString(R.string.delivery_address_required));
    addressEdit.requestFocus();
  }

  /**
   * Keeps the address as the one saved on this device, then closes the shipping screen.
   */
  public void onAddressSelected(boolean isEditing) {
    // The save runs on an io thread and is not awaited; a failure is only logged, and the activity
    // finishes at once with RESULT_OK.
    DeliveryService.getInstance()
        .saveAddress(address)
        .subscribeOn(Schedulers.io())
        .subscribe(result -> { }, ReportSupport::logError);
    getActivity().setResult(Activity.RESULT_OK);
    getActivity().finish();
  }

  /**
   * An empty list hides the saved-address section entirely.
   */
  public void onAddressesLoaded(List<Address> addresses) {
    addressesAdapter.setData(addresses);
    addressesView.setVisibility(addresses.isEmpty() ? View.GONE : View.VISIBLE);
  }

  public void onAddressesDeleted(Address deleted) {
    // Removes the deleted address from the list returned by getData and redraws; the section hides
    // once nothing is left.
    addressesAdapter.getData().remove(deleted);
    addressesAdapter.notifyDataSetChanged();
    addressesView.setVisibility(addressesAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
  }

  public void runMenuActivity() {
    // NEW_TASK combined with CLEAR_TASK drops every activity in the task, so the menu becomes the
    // only screen.
    startActivity(new Intent(getContext(), MenuActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
  }

  private void showAddress(Address shown) {
    address = shown;
    addressEdit.setText(shown.getAddress());
    entranceEdit.setText(shown.getEntrance());
    intercomEdit.setText(shown.getIntercom());
    floorEdit.setText(shown.getFloor());
    flatEdit.setText(shown.getApartment());
    commentEdit.setText(shown.getComment());
    showPriceError(shown.getMinDeliveryPrice());
  }

  /**
   * Shown while the cart total is below the minimum for delivery: the address's minimum when it
   * is known, else the region's.
   */
  private void showPriceError(BigDecimal addressMinPrice) {
    // Both arguments are read on every call; a missing total or minimum turns the warning off.
    BigDecimal total = (BigDecimal) getArguments().getSerializable(ARG_TOTAL_PRICE);
    BigDecimal minPrice = addressMinPrice != null
        ? addressMinPrice : (BigDecimal) getArguments().getSerializable(ARG_MIN_DELIVERY_PRICE);
    // For example, a total of 450 against an address minimum of 500 shows the warning with the
    // formatted 500 in its text; with no address minimum, the region minimum is compared instead.
    boolean tooLow = total != null && minPrice != null && NumberUtils.lessThan(total, minPrice);
    priceErrorTitle.setVisibility(tooLow ? View.VISIBLE : View.GONE);
    priceErrorDescription.setVisibility(tooLow ? View.VISIBLE : View.GONE);
    if (tooLow) {
      priceErrorDescription.setText(getString(R.string.min_price_delivery_description, NumberUtils.formatPrice(minPrice)));
    }
  }

  /**
   * Addresses saved on this device: a tap fills the form with one, a long tap deletes it.
   */
  private class SavedAddressesAdapter extends BaseItemListAdapter<Address> {

    @Override
    protected View createView(@NonNull ViewGroup parent, int viewType) {
      return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
    }

    @Override
    protected void bindView(@NonNull ViewHolder holder, int position) {
      Address saved = getItem(position);
      ((TextView) holder.itemView.findViewById(R.id.title)).setText(saved.getAddress());
      ((TextView) holder.itemView.findViewById(R.id.description)).setText(saved.getCity());
      // The tapped address becomes the current one without a new zone check, keeping whatever zone
      // fields it already holds.
      holder.itemView.setOnClickListener(v -> showAddress(saved));
      holder.itemView.setOnLongClickListener(v -> {
        // Deletion is only requested here; the row is dropped later, in onAddressesDeleted.
        getPresenter().removeAddress(saved);
        // Returning true consumes the long tap, so it does not also count as a tap.
        return true;
      });
    }
  }
}
