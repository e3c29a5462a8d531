/*
 * A two-button dialog whose content comes entirely from the base class's buildDialog. Each button
 * handler dismisses first. Then, if a listener exists, it reports the click with the request code
 * and params, so one host can tell apart several dialogs it opened.
 */
package com.telvavik.dorletro.presentation.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class AlertDialogFragment extends BaseDialogFragment<AlertDialogFragment.Listener> {

    public static class Builder extends BaseDialogFragment.BaseDialogBuilder<AlertDialogFragment.Builder> {

        public Builder(Context context) {
            super(context);
        }

        public AlertDialogFragment build() {
            return build(AlertDialogFragment.class);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return buildDialog().build();
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    protected void onNegativeButtonClicked() {
        dismiss();
        if (getListener() != null) {
            // Params are the bundle handed back unchanged to the host along with the request code.
            getListener().onNegativeButtonClicked(getRequestCode(), getParams());
        }
    }

    @Override
    protected void onPositiveButtonClicked() {
        dismiss();
        if (getListener() != null) {
            getListener().onPositiveButtonClicked(getRequestCode(), getParams());
        }
    }

    public interface Listener {
        void onPositiveButtonClicked(int requestCode, Bundle params);

        void onNegativeButtonClicked(int requestCode, Bundle params);
    }
}
