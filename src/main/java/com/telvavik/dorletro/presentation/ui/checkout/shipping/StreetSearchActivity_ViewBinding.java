/*
 * Connects a StreetSearchActivity to its views: the constructors look up the query field, clear
 * button, recycler and toolbar in the source view and wire the clear button to onClearClicked, and
 * unbind reverses each step before handing over to the base binding.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;

public class StreetSearchActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private StreetSearchActivity target;

  private View clearBtnView;

  public StreetSearchActivity_ViewBinding(StreetSearchActivity target) {
    // Without an explicit source the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public StreetSearchActivity_ViewBinding(final StreetSearchActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookups throw when an id is missing from the layout, unlike optional ones that
    // leave the field null.
    target.queryEdit = Utils.findRequiredViewAsType(source, R.id.query, "field 'queryEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear, "field 'clearBtn' and method 'onClearClicked'");
    target.clearBtn = Utils.castView(view, R.id.clear, "field 'clearBtn'", ImageView.class);
    clearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClicked();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, com.dorletro.shaurmovsky.R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.dorletro.shaurmovsky.R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    StreetSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.queryEdit = null;
    target.clearBtn = null;
    target.recyclerView = null;
    target.toolbar = null;

    // Removing the listener stops the clear button from holding a reference to the activity after
    // unbinding.
    clearBtnView.setOnClickListener(null);
    clearBtnView = null;

    super.unbind();
  }
}
