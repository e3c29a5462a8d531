/*
 * Backs the delivery address screen by keeping the order's shipping data in Prefs and reporting
 * results to the view through runViewAction. A selected address becomes the order's delivery
 * address, and saved addresses are loaded and removed through DeliveryService. Geozone lookups, by
 * map point or by street, cache the zone id, delivery time and minimum price, which the getters
 * expose to the view afterwards. When the zone changes, afterChangeGeozone resets the menu and
 * cart, reloads settings, broadcasts a region change and opens the menu. Network calls are
 * subscribed on the io scheduler.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.api.SimpleRxObserver;
import com.telvavik.dorletro.data.api.models.GeozoneResponse;
import com.telvavik.dorletro.data.apiservices.GeozoneService;
import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.data.database.Street;
import com.telvavik.dorletro.entity.DeliveryService;
import com.telvavik.dorletro.entity.OrderDetails;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.events.RegionChangedEvent;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BlockingPresenter;
import com.telvavik.dorletro.utils.Prefs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

public class DeliveryPresenter extends BlockingPresenter<DeliveryFragment> {

  /**
   * Filled in by the latest successful checkGeozone response. It stays null, and deliveryTime
   * stays 0, until a response arrives.
   */
  private Long geozoneId;
  private Street street;
  /**
   * Set by the street-based checkGeozone or by setCustomStreet, and passed to the geozone service
   * with the street.
   */
  private boolean isCustomStreet;
  private long deliveryTime;
  private BigDecimal minDeliveryPrice;

  public Street getStreet() {
    return street;
  }

  public Long getGeozoneId() {
    return geozoneId;
  }

  public BigDecimal getMinDeliveryPrice() {
    return minDeliveryPrice;
  }

  public long getDeliveryTime() {
    return deliveryTime;
  }

  public boolean isCustomStreet() {
    return isCustomStreet;
  }

  public void setCustomStreet(boolean value) {
    isCustomStreet = value;
  }

  /**
   * An address counts as usable only when its address text is non-null. A usable address makes the
   * order a delivery: it is stamped with the current time, stored in the order details, and its
   * geozone is remembered. isEditing is passed unchanged to the view.
   */
  public void handleAddressSelection(Address address, boolean isEditing) {
    if (isValisAddress(address)) {
      OrderDetails details = Prefs.getOrderDetails();

      details.setShippingMethodId(Prefs.getShippingMethods().getDelivery().getId());
      details.setShippingType(ShippingType.DELIVERY);

      address.setTimestamp(System.currentTimeMillis());
      details.setAddress(address);
      Prefs.setOrderDetails(details);

      // A null geozone leaves the previously remembered zone in Prefs untouched.
      if (address.getGeozoneId() != null){
        Prefs.setLastGeoZoneId(address.getGeozoneId());
      }

      runViewAction(() -> getView().onAddressSelected(isEditing));
    } else if (Prefs.getOrderDetails().getShippingType() != ShippingType.PICKUP) {
      runViewAction(() -> getView().showAddressValidError());
    }
  }

  private boolean isValisAddress(Address address) {
    return address.getAddress() != null;
  }

  /**
   * The address list goes to the view on the main thread. Errors are only logged and not shown to
   * the user.
   */
  public void loadAddresses() {
    DeliveryService.getInstance()
        .loadAddresses()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(addresses -> runViewAction(() -> getView().onAddressesLoaded(addresses)),
            ReportSupport::logError);
  }

  public void removeAddress(Address address) {
    Disposable subscribe = DeliveryService.getInstance()
        .removeAddress(address)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> runViewAction(() -> getView().onAddressesDeleted(address)),
            ReportSupport::logError);
    // The subscription is handed to unsubscribeOnDetach, which ties it to the view's attachment.
    unsubscribeOnDetach(subscribe);
  }

  /**
   * Map-point lookup. A successful response updates the cached zone values and also writes the
   * zone id, minimum price and delivery time onto the passed address, so the address carries them
   * when it is later selected. Errors are both shown and logged.
   */
  public void checkGeozone(double latitude, double longitude, Address address) {
    street = street;
    GeozoneService.getInstance()
        .getGeozoneByLocation(latitude, longitude)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new PresenterRxObserver<GeozoneResponse>() {
          @Override
          public void onNext(GeozoneResponse response) {
            deliveryTime = response.getGeozone().getDeliveryTime();
            minDeliveryPrice = response.getGeozone().getMinDeliveryPrice();
            geozoneId = response.getGeozone().getId();
            address.setGeozoneId(geozoneId);
            address.setMinDeliveryPrice(minDeliveryPrice);
            address.setDeliveryTime(deliveryTime);
            runViewAction(() -> getView().onGeozoneChecked(response, address));
          }

          @Override
          public void onError(Throwable e) {
            runViewAction(() -> getView().onError(e));
            ReportSupport.logError(e);
          }
        });
  }

  /**
   * Street lookup. The street and flag are stored before the request, so getStreet reflects the
   * latest request even when it fails. A response updates only the cached values and leaves the
   * address untouched. Errors are shown but not logged.
   */
  public void checkGeozone(Street street, boolean isCustomStreet, Address address) {
    this.street = street;
    this.isCustomStreet = isCustomStreet;
    GeozoneService.getInstance()
        .getGeozone(street, isCustomStreet)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new PresenterRxObserver<GeozoneResponse>() {
          @Override
          public void onNext(GeozoneResponse response) {
            deliveryTime = response.getGeozone().getDeliveryTime();
            minDeliveryPrice = response.getGeozone().getMinDeliveryPrice();
            geozoneId = response.getGeozone().getId();
            runViewAction(() -> getView().onGeozoneChecked(response, address));
          }

          @Override
          public void onError(Throwable e) {
            runViewAction(() -> getView().onError(e));
          }
        });
  }

  /**
   * zip emits one RxNoResult only after each of the three sources has emitted, pairing their first
   * items. There is no observeOn, so onNext runs on an io thread.
   */
  public void afterChangeGeozone() {
    Observable.zip(MenuService.getInstance().clearMenuAndCart(),
        StartupService.getInstance().loadCalculator(),
        StartupService.getInstance().updatePointsSettings(),
        (aVoid, aVoid2, aVoid3) -> new RxNoResult())
        .subscribeOn(Schedulers.io())
        .subscribe(new SimpleRxObserver<RxNoResult>() {
          @Override
          public void onNext(RxNoResult result) {
            // The base observer's onNext runs first, before the event is posted and the menu is
            // opened.
            super.onNext(result);
            EventBus.getDefault().post(new RegionChangedEvent());
            runViewAction(()-> getView().runMenuActivity());
          }
        });
  }
}
