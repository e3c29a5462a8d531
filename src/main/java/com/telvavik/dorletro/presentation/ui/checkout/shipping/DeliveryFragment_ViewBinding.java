/*
 * Connects DeliveryFragment to its layout: each view is found in the source view by id, checked
 * against the expected type, and stored in the fragment's fields. The address field and the done
 * button also get click listeners that call the fragment's handlers. unbind undoes all of this: it
 * nulls the fragment's fields, removes both listeners, and works only once.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvavik.dorletro.R;

public class DeliveryFragment_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can null the fragment's fields. Setting it to null in unbind is how a
   * second unbind call is detected.
   */
  private DeliveryFragment target;

  /**
   * Kept only so that unbind can remove its click listener. The fragment also holds this view as
   * addressEdit, but that field is nulled separately.
   */
  private View addressView;

  private View addressDoneView;

  public DeliveryFragment_ViewBinding(final DeliveryFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used in the failure message when no view with this id exists in
    // the source, so a missing view fails here rather than later.
    view = Utils.findRequiredView(source, R.id.address, "field 'addressEdit' and method 'onAddressClicked'");
    // The same view serves as a field and a click target, so it is looked up once and then cast to
    // EditText.
    target.addressEdit = Utils.castView(view, R.id.address, "field 'addressEdit'", EditText.class);
    addressView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not run
    // onAddressClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressClicked();
      }
    });
    // These views are only stored on the fragment and get no listeners.
    target.entranceEdit = Utils.findRequiredViewAsType(source, R.id.entrance, "field 'entranceEdit'", EditText.class);
    target.intercomEdit = Utils.findRequiredViewAsType(source, R.id.intercom, "field 'intercomEdit'", EditText.class);
    target.floorEdit = Utils.findRequiredViewAsType(source, R.id.floor, "field 'floorEdit'", EditText.class);
    target.flatEdit = Utils.findRequiredViewAsType(source, R.id.flat, "field 'flatEdit'", EditText.class);
    target.commentEdit = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentEdit'", EditText.class);
    target.priceErrorTitle = Utils.findRequiredViewAsType(source, R.id.price_error_title, "field 'priceErrorTitle'", TextView.class);
    target.priceErrorDescription = Utils.findRequiredViewAsType(source, R.id.price_error_desc, "field 'priceErrorDescription'", TextView.class);
    target.newAddressContainer = Utils.findRequiredViewAsType(source, R.id.new_address_container, "field 'newAddressContainer'", ViewGroup.class);
    target.addressesView = Utils.findRequiredViewAsType(source, R.id.addresses, "field 'addressesView'", RecyclerView.class);
    // The done button has no field on the fragment, so this binding keeps the only reference and
    // uses it in unbind to detach the listener.
    view = Utils.findRequiredView(source, R.id.address_done, "method 'onDoneClicked'");
    addressDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DeliveryFragment target = this.target;
    // Calling unbind a second time fails here, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressEdit = null;
    target.entranceEdit = null;
    target.intercomEdit = null;
    target.floorEdit = null;
    target.flatEdit = null;
    target.commentEdit = null;
    target.priceErrorTitle = null;
    target.priceErrorDescription = null;
    target.newAddressContainer = null;
    target.addressesView = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener classes after unbind.
    addressView.setOnClickListener(null);
    addressView = null;
    addressDoneView.setOnClickListener(null);
    addressDoneView = null;
  }
}
