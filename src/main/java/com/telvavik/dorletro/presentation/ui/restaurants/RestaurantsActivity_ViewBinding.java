/*
 * Binds the restaurant list screen's views to fields of RestaurantsActivity and clears them again.
 * The constructor finds the list and the two sort buttons in a root view after the base class
 * binds its own views, and unbind nulls them before the base class unbinds.
 */
package com.telvavik.dorletro.presentation.ui.restaurants;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;

public class RestaurantsActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private RestaurantsActivity target;

  public RestaurantsActivity_ViewBinding(RestaurantsActivity target) {
    // With no root given, views are searched in the window's decor view, so the content view has
    // to be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public RestaurantsActivity_ViewBinding(RestaurantsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.sortByNameButton = Utils.findRequiredViewAsType(source, R.id.sortByNameButton, "field 'sortByNameButton'", Button.class);
    target.sortByDistanceButton = Utils.findRequiredViewAsType(source, R.id.sortByDistanceButton, "field 'sortByDistanceButton'", Button.class);
  }

  @Override
  public void unbind() {
    RestaurantsActivity target = this.target;
    // The first call nulls target, so a second call to unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.sortByNameButton = null;
    target.sortByDistanceButton = null;

    super.unbind();
  }
}
