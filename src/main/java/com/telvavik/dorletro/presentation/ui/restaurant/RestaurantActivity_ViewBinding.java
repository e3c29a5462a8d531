/*
 * Links RestaurantActivity's annotated fields to views in its layout and clears them again; the
 * one-argument constructor searches the window's decor view. Each lookup uses ButterKnife's
 * findRequired helpers, which raise an error naming the quoted field when a view is missing or of
 * the wrong type. unbind nulls every field, then calls the parent's unbind.
 */
package com.telvavik.dorletro.presentation.ui.restaurant;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;
import com.telvavik.dorletro.presentation.widget.CirclePageIndicator;

public class RestaurantActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private RestaurantActivity target;

  public RestaurantActivity_ViewBinding(RestaurantActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RestaurantActivity_ViewBinding(RestaurantActivity target, View source) {
    // The parent binds its own fields first.
    super(target, source);

    // Kept so unbind can reach the activity and detect a repeated call.
    this.target = target;

    target.photosContainer = Utils.findRequiredView(source, R.id.photosContainer, "field 'photosContainer'");
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    target.photosMargin = Utils.findRequiredView(source, R.id.photosMargin, "field 'photosMargin'");
    target.pickupLabel = Utils.findRequiredViewAsType(source, R.id.pickupLabel, "field 'pickupLabel'", TextView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.addressView = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressView'", TextView.class);
    target.metroView = Utils.findRequiredViewAsType(source, R.id.metro, "field 'metroView'", TextView.class);
    target.workingHoursView = Utils.findRequiredViewAsType(source, R.id.workingHours, "field 'workingHoursView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, com.dorletro.shaurmovsky.R.id.description, "field 'descriptionView'", TextView.class);
    target.callButton = Utils.findRequiredView(source, R.id.callButton, "field 'callButton'");
    target.directionButton = Utils.findRequiredView(source, R.id.directionButton, "field 'directionButton'");
    target.bottomDivider = Utils.findRequiredView(source, R.id.bottomDivider, "field 'bottomDivider'");
    target.descriptionBox = Utils.findRequiredView(source, R.id.descriptionBox, "field 'descriptionBox'");
  }

  @Override
  public void unbind() {
    RestaurantActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photosContainer = null;
    target.pager = null;
    target.indicator = null;
    target.photosMargin = null;
    target.pickupLabel = null;
    target.nameView = null;
    target.addressView = null;
    target.metroView = null;
    target.workingHoursView = null;
    target.descriptionView = null;
    target.callButton = null;
    target.directionButton = null;
    target.bottomDivider = null;
    target.descriptionBox = null;

    // Parent fields are cleared last, reversing the order of binding.
    super.unbind();
  }
}
