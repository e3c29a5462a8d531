/*
 * Confirmation dialog for deleting a saved card. The Builder puts the card id into the fragment
 * arguments, the dialog inflates a custom layout with cancel and delete buttons, and confirming
 * passes that id to the host's Listener. Cancel only dismisses, so no listener callback fires.
 */
package com.telvavik.dorletro.presentation.ui.checkout.paymentmethod;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.dialogs.BaseDialogFragment;

public class DeleteCardDialog extends BaseDialogFragment<DeleteCardDialog.Listener> {

    private static final String CARD_ID = "CARD_ID";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the view is handed to MaterialDialog as custom
        // content rather than attached to a container here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_card_delete, null);
        ButterKnife.bind(this, view);
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.action_delete).setOnClickListener(v -> onPositiveButtonClicked());
        return new MaterialDialog.Builder(getContext())
                .customView(view, false)
                .backgroundColor(getResources().getColor(R.color.AlertBackgroundColor))
                .build();
    }

    @Override
    protected void onPositiveButtonClicked() {
        super.onPositiveButtonClicked();
        // Without a card id in the arguments, for example when setCardId was never called, the
        // click still reaches the base class but the listener is not told.
        if (getArguments() != null && getArguments().containsKey(CARD_ID)) {
            String cardId = getArguments().getString(CARD_ID);
            getListener().onDialogConfirm(cardId);
        }
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener {
        void onDialogConfirm(String cardId);
    }

    public static class Builder extends BaseDialogFragment.BaseDialogBuilder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public Builder setCardId(String cardId) {
            // Stored under the same key that onPositiveButtonClicked looks up when the user
            // confirms.
            args.putString(CARD_ID, cardId);
            return this;
        }

        public DeleteCardDialog build() {
            return build(DeleteCardDialog.class);
        }
    }
}
