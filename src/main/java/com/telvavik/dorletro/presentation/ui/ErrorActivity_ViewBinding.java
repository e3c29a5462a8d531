/*
 * Finds each view field of ErrorActivity by id inside a root view and assigns it, then clears
 * those fields again on unbind. ButterKnife.bind in the activity goes through this class.
 */
package com.telvavik.dorletro.presentation.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ErrorActivity_ViewBinding implements Unbinder {
  private ErrorActivity target;

  public ErrorActivity_ViewBinding(ErrorActivity target) {
    // Uses the window's decor view as the search root, which contains the layout from
    // setContentView, so binding must come after that call.
    this(target, target.getWindow().getDecorView());
  }

  public ErrorActivity_ViewBinding(ErrorActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, naming
    // the field in the message, so a layout mismatch fails at bind time.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, com.dorletro.shaurmovsky.R.id.description, "field 'descriptionView'", TextView.class);
    target.additionalButtonsContainer = Utils.findRequiredView(source, com.telvavik.dorletro.R.id.additionalButtonsContainer, "field 'additionalButtonsContainer'");
    target.button1 = Utils.findRequiredViewAsType(source, com.telvavik.dorletro.R.id.button1, "field 'button1'", TextView.class);
    target.button2 = Utils.findRequiredViewAsType(source, com.telvavik.dorletro.R.id.button2, "field 'button2'", TextView.class);
    target.buttonsDivider = Utils.findRequiredViewAsType(source, com.telvavik.dorletro.R.id.buttonsDivider, "field 'buttonsDivider'", TextView.class);
    target.mainButton = Utils.findRequiredViewAsType(source, com.telvavik.dorletro.R.id.mainButton, "field 'mainButton'", Button.class);
    target.errorImageView = Utils.findRequiredViewAsType(source, com.telvavik.dorletro.R.id.error_image, "field 'errorImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ErrorActivity target = this.target;
    // A second unbind fails fast. target is nulled before the fields so this binding no longer
    // holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.descriptionView = null;
    target.additionalButtonsContainer = null;
    target.button1 = null;
    target.button2 = null;
    target.buttonsDivider = null;
    target.mainButton = null;
    target.errorImageView = null;
  }
}
