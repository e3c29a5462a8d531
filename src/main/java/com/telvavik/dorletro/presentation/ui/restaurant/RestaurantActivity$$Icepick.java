/*
 * Copies the activity's directionsApp int into the saved-state Bundle and reads it back on
 * restore. It chains to the superclass injector so parent state is handled too.
 */
package com.telvavik.dorletro.presentation.ui.restaurant;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class RestaurantActivity$$Icepick<T extends RestaurantActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.telvavik.dorletro.presentation.ui.restaurant.RestaurantActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means a fresh start, so the field keeps its default.
    if (state == null) return;
    target.directionsApp = H.getInt(state, "directionsApp");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "directionsApp", target.directionsApp);
  }
}
