/*
 * Looks up the five views of the modifier screen by id and stores them in the activity's fields;
 * the lookup fails if any view is missing or has the wrong type. unbind nulls those fields and
 * then lets the base binding clean up its own. The single-argument constructor searches the whole
 * window decor view.
 */
package com.telvavik.dorletro.presentation.ui.modifiers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;
import com.telvavik.dorletro.presentation.widget.MorphingButton;

public class EditModifiersActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private EditModifiersActivity target;

  public EditModifiersActivity_ViewBinding(EditModifiersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditModifiersActivity_ViewBinding(EditModifiersActivity target, View source) {
    super(target, source);

    this.target = target;

    target.itemsContainer = Utils.findRequiredViewAsType(source, R.id.itemsContainer, "field 'itemsContainer'", ViewGroup.class);
    target.dishNameView = Utils.findRequiredViewAsType(source, R.id.dishName, "field 'dishNameView'", TextView.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.morph, "field 'saveButton'", MorphingButton.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.item_price, "field 'priceView'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    EditModifiersActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemsContainer = null;
    target.dishNameView = null;
    target.saveButton = null;
    target.priceView = null;
    target.scrollView = null;

    super.unbind();
  }
}
