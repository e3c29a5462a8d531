/*
 * Looks up the icon, title and description views under source in the constructor and writes them
 * into the fragment's fields, then sets those fields to null in unbind. A missing or mistyped view
 * makes the lookup throw with the quoted field name. unbind works once; a second call throws
 * because the target was already released.
 */
package com.telvavik.dorletro.presentation.ui.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorletro.shaurmovsky.R;

/**
 * Butter Knife binding for DeliveryClosedDialogFragment: the icon, title and description of
 * dialog_delivery_closed.
 */
public class DeliveryClosedDialogFragment_ViewBinding implements Unbinder {
  private DeliveryClosedDialogFragment target;

  public DeliveryClosedDialogFragment_ViewBinding(DeliveryClosedDialogFragment target, View source) {
    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, com.telvavik.dorletro.R.id.iconView, "field 'iconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
  }

  @Override
  public void unbind() {
    DeliveryClosedDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.titleView = null;
    target.descriptionView = null;
  }
}
