/*
 * Connects FeedbackActivity's annotated fields and click handlers to the views of a layout, and
 * undoes that in unbind. Each required view is looked up by id and cast to its field's type, and
 * the description string is used in the message when the lookup or the cast fails. The send and
 * new-attachment views get debouncing listeners that call the activity's handlers, and those views
 * are kept here so that unbind can detach them.
 */
package com.telvavik.dorletro.presentation.ui.about;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;

public class FeedbackActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
	private FeedbackActivity target;

	/**
	 * Kept only so unbind can clear their click listeners after the target's fields have been set
	 * to null.
	 */
	private View sendButtonView;
	private View newAttachmentButtonView;

	/**
	 * Binds against the activity's whole decor view.
	 */
	public FeedbackActivity_ViewBinding(FeedbackActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
		super(target, source);

		this.target = target;

		target.emailEdit = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailEdit'", EditText.class);
		target.reasonEdit = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reasonEdit'", EditText.class);
		target.messageEdit = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageEdit'", EditText.class);

		View view = Utils.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'onSendButtonClicked'");
		target.sendButton = Utils.castView(view, R.id.send_button, "field 'sendButton'", Button.class);
		sendButtonView = view;

		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onSendButtonClicked();
			}
		});

		view = Utils.findRequiredView(source, R.id.new_attachment, "field 'newAttachmentView' and method 'onNewAttachmentClick'");
		target.newAttachmentView = Utils.castView(view, R.id.new_attachment, "field 'newAttachmentView'", ImageView.class);
		newAttachmentButtonView = view;

		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onNewAttachmentClick();
			}
		});

		target.attachmentsContainer = Utils.findRequiredViewAsType(source, R.id.attachments_container, "field 'attachmentsContainer'", ViewGroup.class);
	}

	@Override
	public void unbind() {
		FeedbackActivity target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		this.target = null;
		target.emailEdit = null;
		target.reasonEdit = null;
		target.messageEdit = null;
		target.sendButton = null;
		target.newAttachmentView = null;
		target.attachmentsContainer = null;

		sendButtonView.setOnClickListener(null);
		sendButtonView = null;
		newAttachmentButtonView.setOnClickListener(null);
		newAttachmentButtonView = null;

		// The parent class bindings are cleared last, after this class's own fields and listeners.
		super.unbind();
	}
}
