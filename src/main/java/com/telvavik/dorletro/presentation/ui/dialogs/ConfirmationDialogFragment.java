/*
 * A confirmation dialog built by the base class's buildDialog. A positive click runs the base
 * handling and then calls onDialogConfirm, while the negative button keeps the base behaviour.
 */
package com.telvavik.dorletro.presentation.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class ConfirmationDialogFragment extends BaseDialogFragment<ConfirmationDialogFragment.Listener> {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return buildDialog().build();
    }

    @Override
    protected void onPositiveButtonClicked() {
        super.onPositiveButtonClicked();
        // Called with no null check, so a listener must be available by the time the user
        // confirms.
        getListener().onDialogConfirm();
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener {
        void onDialogConfirm();
    }

    public static class Builder extends BaseDialogFragment.BaseDialogBuilder<ConfirmationDialogFragment.Builder> {

        public Builder(Context context) {
            super(context);
        }

        public ConfirmationDialogFragment build() {
            return build(ConfirmationDialogFragment.class);
        }
    }
}
