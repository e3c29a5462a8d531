/*
 * Keeps the activity's two @State fields, orderRepeated and ordersCount, across recreation by
 * writing them into the state Bundle and reading them back. Keys are built by a helper whose
 * prefix is this class's name.
 */
package com.telvavik.dorletro.presentation.ui.order;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class OrderActivity$$Icepick<T extends OrderActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.telvavik.dorletro.presentation.ui.order.OrderActivity$$Icepick.", BUNDLERS);

  /**
   * A null bundle means a fresh launch, so both fields keep their defaults. Otherwise both are
   * read back before the superclass restores its own state.
   */
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.orderRepeated = H.getBoolean(state, "orderRepeated");
    target.ordersCount = H.getInt(state, "ordersCount");
    super.restore(target, state);
  }

  /**
   * The superclass writes its state first, then the two fields are added under their keys.
   */
  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "orderRepeated", target.orderRepeated);
    H.putInt(state, "ordersCount", target.ordersCount);
  }
}
