/*
 * Flattens pickup points into RecyclerView rows: a title, the latest points and a divider when
 * there are latest points, then all other points. A row's type depends on which fields of its Item
 * are set. The location from setPoints decides whether and how each row shows its distance. All
 * row types share one view holder class, which receives the click listener.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.models.PickupPoint;
import com.telvavik.dorletro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PickupPointAdapter extends RecyclerView.Adapter<PickupPointViewHolder> {

  private static final int TYPE_ITEM = 0;
  private static final int TYPE_TITLE = 1;
  private static final int TYPE_DIVIDER = 2;

  public interface Listener {
    void onItemClicked(PickupPoint point);
  }

  /**
   * Rebuilt from scratch on every setPoints call.
   */
  private List<Item> items = new ArrayList<>();
  private Context context;
  /**
   * When null, the distance view in every point row is hidden.
   */
  private Location location;
  private Listener listener;

  public PickupPointAdapter(Context context, Listener listener) {
    this.context = context;
    this.listener = listener;
  }

  /**
   * For example, 2 latest points and 5 others give a title, 2 point rows, a divider and 5 point
   * rows, 9 rows in all. With no latest points there are just the 5 point rows. Every call redraws
   * the whole list.
   */
  public void setPoints(List<PickupPoint> latestPoints, List<PickupPoint> points, Location location) {
    this.location = location;
    items.clear();
    if (!latestPoints.isEmpty()) {
      items.add(new Item(null, context.getString(R.string.latest_restaurants), false));
      addPoints(latestPoints);
      // A divider row has neither a point nor a title.
      items.add(new Item(null, null, true));
    }
    addPoints(points);
    notifyDataSetChanged();
  }

  private void addPoints(List<PickupPoint> points) {
    for (PickupPoint point : points) {
      items.add(new Item(point, null, false));
    }
  }

  @Override
  public int getItemViewType(int position) {
    Item item = items.get(position);
    if (item.pickupPoint != null) {
      return TYPE_ITEM;
    } else if (item.title != null) {
      return TYPE_TITLE;
    } else {
      return TYPE_DIVIDER;
    }
  }

  @Override
  public PickupPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(getLayout(viewType), parent, false);
    return new PickupPointViewHolder(view, listener);
  }

  private int getLayout(int viewType) {
    switch (viewType) {
      case TYPE_ITEM:
        return R.layout.item_restaurant;
      case TYPE_TITLE:
        return R.layout.pickup_title;
      case TYPE_DIVIDER:
        return R.layout.pickup_divider;
      default:
        // Unreachable for the three types that getItemViewType returns.
        throw new RuntimeException();
    }
  }

  @Override
  public void onBindViewHolder(PickupPointViewHolder holder, int position) {
    Item item = items.get(position);
    if (item.title != null) {
      holder.title.setText(item.title);
    } else if (item.pickupPoint != null) {
      holder.setPoint(item.pickupPoint);
      bindItemData(holder, item.pickupPoint);
    }
  }

  private void bindItemData(PickupPointViewHolder holder, PickupPoint point) {
    holder.title.setText(point.getName());
    holder.metro.setText(point.getLandmark());
    holder.workingHours.setText(point.getWorkingHours());

    // A null or empty landmark hides the metro line.
    holder.metro.setVisibility(TextUtils.isEmpty(point.getLandmark()) ? View.GONE : View.VISIBLE);

    if (location == null) {
      holder.distance.setVisibility(View.GONE);
    } else {
      holder.distance.setVisibility(View.VISIBLE);
      float distance =
          location.distanceTo(Utils.makeLocation(point.getLocation().getLatitude(), point.getLocation().getLongitude()));
      // The distance in metres is cut to an int before formatting, so 1234.7 becomes 1234.
      holder.distance.setText(Utils.formatDistance(context, (int) distance));
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * One row of the flattened list; which fields are set decides the row's view type.
   */
  private static class Item {
    PickupPoint pickupPoint;
    String title;
    boolean divider;

    public Item(PickupPoint pickupPoint, String title, boolean divider) {
      this.pickupPoint = pickupPoint;
      this.title = title;
      this.divider = divider;
    }
  }
}
