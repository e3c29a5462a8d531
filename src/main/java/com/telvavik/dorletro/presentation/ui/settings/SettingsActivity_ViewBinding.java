/*
 * Binds the four views that SettingsActivity marks with BindView to their layout ids, after the
 * base binding has done its own work, and clears them again in unbind.
 */
package com.telvavik.dorletro.presentation.ui.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;

public class SettingsActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
	private SettingsActivity target;

	public SettingsActivity_ViewBinding(SettingsActivity target) {
		// With no source given, the views are looked up under the activity window's decor view, so
		// the content view must already be set.
		this(target, target.getWindow().getDecorView());
	}

	public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
		super(target, source);

		this.target = target;

		target.regionTitleView = Utils.findRequiredViewAsType(source, R.id.regionTitle, "field 'regionTitleView'", TextView.class);
		target.contactButton = Utils.findRequiredView(source, R.id.contactButton, "field 'contactButton'");
		target.contactTitle = Utils.findRequiredViewAsType(source, R.id.contactTitle, "field 'contactTitle'", TextView.class);
		target.contactSubtitle = Utils.findRequiredViewAsType(source, R.id.contactSubtitle, "field 'contactSubtitle'", TextView.class);
	}

	@Override
	public void unbind() {
		SettingsActivity target = this.target;
		// A second unbind throws, because the first one nulled target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.regionTitleView = null;
		target.contactButton = null;
		target.contactTitle = null;
		target.contactSubtitle = null;

		super.unbind();
	}
}
