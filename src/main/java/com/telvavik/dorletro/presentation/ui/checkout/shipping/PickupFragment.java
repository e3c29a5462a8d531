/*
 * Lists the pickup points for the current region and lets the user pick one for the order. The
 * list is shown only while a "pickup" shipping method of that region is open now; otherwise an
 * error layout is shown. Points sort by name or by distance, and the choice is saved under
 * "SORT_RESTAURANTS_BY_NAME". Distance sorting needs location permission and a location, which the
 * presenter delivers back through onLocationReceiver or onLocationError. Picking a point writes it
 * into the order details and finishes the activity with RESULT_OK. The fragment stays registered
 * on EventBus from onCreate to onDestroy so it can react to tab switches in ShippingActivity.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping;

import android.Manifest;
import android.app.Activity;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.models.PickupPoint;
import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.database.StartupShippingMethod;
import com.telvavik.dorletro.data.database.WorkingHour;
import com.telvavik.dorletro.entity.OrderDetails;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.exceptions.PlayServicesConnectionError;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.dialogs.PlayServicesErrorResolutionDialog;
import com.telvavik.dorletro.presentation.ui.fragments.BaseMvpFragment;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.Prefs;
import com.telvavik.dorletro.utils.ShadowController;
import com.telvavik.dorletro.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import timber.log.Timber;

@PresenterClass(PickupPresenter.class)
public class PickupFragment extends BaseMvpFragment<PickupPresenter> {

  /**
   * Matched in onRequestPermissionsResult to tell this fragment's location request apart from
   * other requests.
   */
  private static final int LOCATION_PERMISSION_REQUEST = 1;
  /**
   * Request code passed both to the Play Services resolution intent and to the error dialog.
   */
  private static final int REQUEST_PLAY_SERVICES_RESOLUTION = 1;

  @BindView(R.id.listLayout) LinearLayout listLayout;
  @BindView(R.id.errorLayout) LinearLayout errorLayout;
  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  @BindView(R.id.sortByNameButton) Button sortByNameButton;
  @BindView(R.id.sortByDistanceButton) Button sortByDistanceButton;

  private PickupPointAdapter adapter;
  /**
   * Makes sure a tab switch triggers the location permission prompt at most once per fragment
   * instance.
   */
  private boolean permissionAlertShown;
  /**
   * Both lists are sorted in place, and the adapter receives these same list objects.
   */
  private List<PickupPoint> points;
  /**
   * Set to an empty list in onActivityCreated and not reassigned here, so the adapter's "latest"
   * section stays hidden.
   */
  private List<PickupPoint> latestPoints;
  private boolean sortByName;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_pickup, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Views must be bound here, because onActivityCreated uses recyclerView and both sort buttons.
    ButterKnife.bind(this, view);

    new ShadowController(getContext(),
        view.findViewById(R.id.sortContainer),
        (ViewGroup) view,
        R.layout.bottom_panel_shadow,
        Gravity.TOP);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Runs asynchronously; the list and error layouts are toggled only when the region arrives.
    loadCurrentRegion();

    // A click on a point goes to setPoint, which ends the activity.
    adapter = new PickupPointAdapter(getActivity(), this::setPoint);
    recyclerView.setAdapter(adapter);

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
        DividerItemDecoration.VERTICAL);
    dividerItemDecoration.setDrawable(
        getActivity().getResources().getDrawable(R.drawable.pickup_item_divider));
    recyclerView.addItemDecoration(dividerItemDecoration);

    // Must be non-null before setSorting, because the adapter calls isEmpty on it.
    latestPoints = Collections.emptyList();
    points = Prefs.getShippingMethods().getPickup().getPoints();
    // Restores the saved sort mode, with name as the default. The adapter must already exist here,
    // since name sorting calls setPoints at once. Distance sorting may instead request permission
    // or fetch a location immediately.
    setSorting(Prefs.getBoolean("SORT_RESTAURANTS_BY_NAME", true));
    sortByNameButton.setOnClickListener(v -> {
      setSorting(true);
      Analytics.logSortPickupPoints(true);
    });
    sortByDistanceButton.setOnClickListener(v -> {
      setSorting(false);
      Analytics.logSortPickupPoints(false);
    });

    // With fewer than five points the sort buttons are hidden, but the saved sort mode above still
    // applies.
    if (points.size() < 5) {
      hideView(R.id.sortContainer);
    }
  }

  public void loadCurrentRegion() {
    StartupService.getInstance()
        .getCurrentRegion()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::checkWorkTime, ReportSupport::logError);
  }

  private void checkWorkTime (Region region) {
    if (isRestOpen(region)) {
      listLayout.setVisibility(View.VISIBLE);
      errorLayout.setVisibility(View.GONE);
    } else {
      listLayout.setVisibility(View.GONE);
      errorLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A null region counts as closed. The current time is taken in the region's UTC offset. Joda's
   * day of week, 1 for Monday to 7 for Sunday, is used directly as the index into each pickup
   * method's working hours, so a Wednesday reads element 3. The region is open if any pickup
   * method's entry for today is working at that time.
   */
  private boolean isRestOpen(Region region) {
    if (region == null) {
      return false;
    }
    DateTime currentTime =  Utils.getCorrectCurrentTime(region.getUtcOffset());
    int currentDayOfWeek = currentTime.getDayOfWeek();
    Timber.d("Current calculated time: %s; day of week: %d", currentTime.toString(), currentDayOfWeek);
    for (StartupShippingMethod shippingMethod : region.getShippingMethods()) {
      // Only methods whose type is exactly "pickup" are checked; other types never make the list
      // visible.
      if (shippingMethod.getType().equals("pickup")) {
        WorkingHour workingHour = shippingMethod.getWorkingHours().get(currentDayOfWeek);
        if (workingHour.isWorking(currentTime)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Switches the order to pickup at this point. The delivery address is cleared both in the order
   * details and in the stored user address, so an earlier delivery choice no longer applies.
   */
  private void setPoint(PickupPoint point) {
    OrderDetails details = Prefs.getOrderDetails();

    Analytics.logChangeDeliveryMethods(details, ShippingType.PICKUP, point.getName());
    details.setShippingMethodId(Prefs.getShippingMethods().getPickup().getId());
    details.setShippingType(ShippingType.PICKUP);
    details.setPickupPoint(point);
    // clear previous address
    details.setAddress(null);
    Prefs.setUserAddress(null);
    Prefs.setOrderDetails(details);

    getActivity().setResult(Activity.RESULT_OK);
    getActivity().finish();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_pickup, menu);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case LOCATION_PERMISSION_REQUEST:
        // An empty result array, as from a cancelled dialog, is treated the same as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          getPresenter().getLocation();
          Analytics.logGeoPermission(true);
        } else {
          // On denial the list falls back to name sorting, which also updates the buttons and the
          // saved preference.
          setSorting(true);
          Analytics.logGeoPermission(false);
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  /**
   * The mode and button state are saved before any sorting happens. Name sorting reorders both
   * lists and passes a null location, so rows hide their distance. Distance sorting does not
   * reorder here; it waits for the presenter to deliver a location to onLocationReceiver, or first
   * asks for permission, whose answer arrives in onRequestPermissionsResult.
   */
  private void setSorting(boolean sortByName) {
    this.sortByName = sortByName;
    updateSortButtonsState();
    Prefs.put("SORT_RESTAURANTS_BY_NAME", sortByName);
    if (sortByName) {
      sortByName(latestPoints);
      sortByName(points);
      adapter.setPoints(latestPoints, points, null);
    } else if (Utils.hasLocationPermission()) {
      getPresenter().getLocation();
    } else {
      requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
          LOCATION_PERMISSION_REQUEST);
    }
  }

  private void updateSortButtonsState() {
    sortByNameButton.setSelected(sortByName);
    sortByDistanceButton.setSelected(!sortByName);
  }

  private void sortByName(List<PickupPoint> points) {
    // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
    Collections.sort(points, (r1, r2) -> r1.getName().compareTo(r2.getName()));
  }

  private void sortByDistance(List<PickupPoint> points, Location location) {
    // Distances from the given location are recomputed in every comparison, and points are ordered
    // nearest first, in metres.
    Collections.sort(points, (r1, r2) -> Float.compare(
        location.distanceTo(Utils.makeLocation(r1.getLocation().getLatitude(), r1.getLocation().getLongitude())),
        location.distanceTo(Utils.makeLocation(r2.getLocation().getLatitude(), r2.getLocation().getLongitude()))));
  }

  /**
   * Called by the presenter once a location is known. Both lists are reordered, and the location
   * is passed on so that each row shows its distance.
   */
  void onLocationReceiver(Location location) {
    sortByDistance(latestPoints, location);
    sortByDistance(points, location);
    adapter.setPoints(latestPoints, points, location);
  }

  /**
   * Only Play Services connection errors are acted on; any other error leaves the list in its
   * current order. A resolvable error starts the resolution intent; otherwise a dialog is shown
   * for the error code.
   */
  void onLocationError(Throwable error) {
    if (error instanceof PlayServicesConnectionError) {
      ConnectionResult result = ((PlayServicesConnectionError) error).getConnectionResult();
      if (result.hasResolution()) {
        try {
          result.startResolutionForResult(getActivity(), REQUEST_PLAY_SERVICES_RESOLUTION);
        } catch (IntentSender.SendIntentException e) {
          e.printStackTrace();
        }
      } else {
        PlayServicesErrorResolutionDialog
            .newInstance(result.getErrorCode(), REQUEST_PLAY_SERVICES_RESOLUTION)
            .show(getFragmentManager(), null);
      }
    }
  }

  /**
   * Acts only when the pickup tab becomes active.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTabChanged(ShippingActivity.TabChanged event) {
    if (!event.deliveryTab) {
      if (!permissionAlertShown && !Utils.hasLocationPermission()) {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
            LOCATION_PERMISSION_REQUEST);
        permissionAlertShown = true;
      }
      // With a single restaurant, its point is chosen automatically when the user switches tabs,
      // or on first opening when no delivery method exists.
      if (Prefs.isSingleRestaurant() && (
          !event.justOpenedActivity || Prefs.getShippingMethods().getDelivery() == null)) {
        // setPoint finishes the activity, so this tab closes the screen at once.
        setPoint(points.get(0));
      }
    }
  }

}
