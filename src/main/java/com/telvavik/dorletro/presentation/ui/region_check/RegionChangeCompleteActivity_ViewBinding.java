/*
 * Binds RegionChangeCompleteActivity's title and routes clicks on okButton and settingButton to
 * its handler methods. It keeps both views so unbind can detach their listeners. It has no parent
 * binding, so it implements Unbinder directly and unbind ends without a super call.
 */
package com.telvavik.dorletro.presentation.ui.region_check;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegionChangeCompleteActivity_ViewBinding implements Unbinder {
    private RegionChangeCompleteActivity target;

    private View view2131231219;
    private View view2131231346;

    public RegionChangeCompleteActivity_ViewBinding(RegionChangeCompleteActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RegionChangeCompleteActivity_ViewBinding(final RegionChangeCompleteActivity target, View source) {
        this.target = target;

        View view;
        // The title id comes from the imported butterknife.R, not from the app's own R.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, com.telvavik.dorletro.R.id.okButton, "method 'onClickOkButton'");
        view2131231219 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOkButton();
            }
        });
        view = Utils.findRequiredView(source, com.telvavik.dorletro.R.id.settingButton,
                "method 'onClickSettingButton'");
        view2131231346 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSettingButton();
            }
        });
    }

    @Override
    public void unbind() {
        RegionChangeCompleteActivity target = this.target;
        // target is cleared before the listeners are detached, so a repeated unbind throws instead
        // of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;

        view2131231219.setOnClickListener(null);
        view2131231219 = null;
        view2131231346.setOnClickListener(null);
        view2131231346 = null;

    }
}
