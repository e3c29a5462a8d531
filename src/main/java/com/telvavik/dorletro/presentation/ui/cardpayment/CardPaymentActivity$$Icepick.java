/*
 * Saves and restores CardPaymentActivity's paymentId across instance-state saves, under the key
 * "paymentId". save writes after the base class, and restore reads before calling it.
 */
package com.telvavik.dorletro.presentation.ui.cardpayment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class CardPaymentActivity$$Icepick<T extends CardPaymentActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  /**
   * The class-name prefix keeps this class's bundle keys apart from other saved state.
   */
  private static final Injector.Helper H = new Injector.Helper("com.telvavik.dorletro.presentation.ui.cardpayment.CardPaymentActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means there is no saved state, as on first creation, so paymentId keeps its
    // current value.
    if (state == null) {
      return;
    }
    target.paymentId = H.getString(state, "paymentId");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "paymentId", target.paymentId);
  }
}
