/*
 * Binds the name and phone fields of SettingsContactActivity to their layout ids on top of the
 * base binding, and clears them in unbind.
 */
package com.telvavik.dorletro.presentation.ui.settings;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;

public class SettingsContactActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
	private SettingsContactActivity target;

	public SettingsContactActivity_ViewBinding(SettingsContactActivity target) {
		// Looks the fields up under the window's decor view, so this runs only after
		// setContentView.
		this(target, target.getWindow().getDecorView());
	}

	public SettingsContactActivity_ViewBinding(SettingsContactActivity target, View source) {
		super(target, source);

		this.target = target;

		target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", EditText.class);
		target.phoneView = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneView'", EditText.class);
	}

	@Override
	public void unbind() {
		SettingsContactActivity target = this.target;
		// Unbinding twice throws, since the first call nulls target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.nameView = null;
		target.phoneView = null;

		super.unbind();
	}
}
