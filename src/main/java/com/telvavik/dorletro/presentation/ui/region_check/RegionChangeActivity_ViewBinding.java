/*
 * Wires RegionChangeActivity's title and progressView fields and attaches click handlers that call
 * its OK and cancel methods. The parent binding is set up first in the constructor and released
 * last in unbind. view2131231219 and view2131230882 keep the clicked views so their listeners can
 * be removed.
 */
package com.telvavik.dorletro.presentation.ui.region_check;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;

public class RegionChangeActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
    private RegionChangeActivity target;

    private View view2131230882;
    private View view2131231219;

    public RegionChangeActivity_ViewBinding(RegionChangeActivity target) {
        // Without an explicit root, views are looked up from the window's decor view, so the
        // layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public RegionChangeActivity_ViewBinding(final RegionChangeActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.progressView = Utils.findRequiredView(source, com.dorletro.shaurmovsky.R.id.progressView,
                "field 'progressView'");
        view = Utils.findRequiredView(source, com.telvavik.dorletro.R.id.okButton, "method 'onClickOkButton'");
        view2131231219 = view;
        // DebouncingOnClickListener drops repeat clicks that arrive while one is still being
        // handled, so a quick double tap on OK does not run onClickOkButton twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOkButton();
            }
        });
        view = Utils.findRequiredView(source, com.telvavik.dorletro.R.id.cancelButton,
                "method 'onClickCancelButton'");
        view2131230882 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancelButton();
            }
        });
    }

    @Override
    public void unbind() {
        RegionChangeActivity target = this.target;
        // A second unbind fails fast instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.progressView = null;

        view2131231219.setOnClickListener(null);
        view2131231219 = null;
        view2131230882.setOnClickListener(null);
        view2131230882 = null;

        super.unbind();
    }
}
