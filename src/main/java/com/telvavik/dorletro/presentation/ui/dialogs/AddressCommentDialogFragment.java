/*
 * Shows the address-comment layout in a MaterialDialog with the alert background colour. The
 * cancel button is the only control wired up, and it just dismisses. The nested Builder creates
 * instances through the base builder's class-based build.
 */
package com.telvavik.dorletro.presentation.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telvavik.dorletro.R;

public class AddressCommentDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because MaterialDialog attaches it through customView; the false
        // there means it is not wrapped in a scroll view.
        View infoView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_address_comment, null);

        infoView.findViewById(R.id.cancel).setOnClickListener(view -> dismiss());

        return new MaterialDialog.Builder(getContext())
                .customView(infoView, false)
                .backgroundColor(getResources().getColor(R.color.AlertBackgroundColor))
                .build();
    }

    public static class Builder extends BaseDialogBuilder<AddressCommentDialogFragment.Builder> {

        public Builder(Context context) {
            super(context);
        }

        public AddressCommentDialogFragment build() {
            return build(AddressCommentDialogFragment.class);
        }
    }
}
