/*
 * Asks the user to confirm logging out, using a custom layout inside a MaterialDialog. The logout
 * button reports to the listener without closing the dialog, while cancel only dismisses it.
 */
package com.telvavik.dorletro.presentation.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telvavik.dorletro.R;

/**
 * Фрагмент для подтверждения выхода юзера
 */
public class LogoutDialogFragment extends BaseDialogFragment<LogoutDialogFragment.Listener> {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View infoView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_logout, null);

        // This click does not dismiss, so the dialog stays open after the listener is called.
        infoView.findViewById(R.id.logout).setOnClickListener(view -> {
            // With no listener, the logout button does nothing.
            if (getListener() != null) {
                getListener().onPositiveButtonClicked();
            }
        });

        infoView.findViewById(R.id.cancel).setOnClickListener(view -> dismiss());

        return new MaterialDialog.Builder(getContext())
                .customView(infoView, false)
                .backgroundColor(getResources().getColor(R.color.AlertBackgroundColor))
                .build();
    }

    /**
     * Tells the base class which interface the listener must implement.
     */
    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener {
        void onPositiveButtonClicked();
    }

    /**
     * Creates the fragment through the base builder's class-based build.
     */
    public static class Builder extends BaseDialogBuilder<LogoutDialogFragment.Builder> {

        public Builder(Context context) {
            super(context);
        }

        public LogoutDialogFragment build() {
            return build(LogoutDialogFragment.class);
        }
    }
}
