/*
 * Binds the four view fields of TagsActivity to views found by id in a source view, on top of the
 * base class bindings, and nulls them again in unbind. The one-argument constructor uses the
 * activity window's decor view as the source. unbind can succeed only once, because it clears the
 * stored target before releasing the fields.
 */
package com.telvavik.dorletro.presentation.ui.tags;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.nex3z.flowlayout.FlowLayout;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;

public class TagsActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private TagsActivity target;

  public TagsActivity_ViewBinding(TagsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TagsActivity_ViewBinding(TagsActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and the
    // quoted field description goes into its error message.
    target.tagsContainer =
        Utils.findRequiredViewAsType(source, R.id.tagsContainer, "field 'tagsContainer'",
            FlowLayout.class);
    target.countView = Utils.findRequiredViewAsType(source, R.id.countView, "field 'countView'",
        TextView.class);
    target.clearButton = Utils.findRequiredViewAsType(source, R.id.clearButton, "field 'clearButton'",
        Button.class);
    target.acceptButton = Utils.findRequiredViewAsType(source,
        com.dorletro.shaurmovsky.R.id.acceptButton, "field 'acceptButton'",
        Button.class);
  }

  @Override
  public void unbind() {
    TagsActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagsContainer = null;
    target.countView = null;
    target.clearButton = null;
    target.acceptButton = null;

    // This class's own fields are released before the base class releases its bindings.
    super.unbind();
  }
}
