/*
 * Tells the user that delivery is closed, using a title, a subtitle and an optional icon passed as
 * arguments. The Builder writes these under three keys, and onCreateDialog reads them back, binds
 * the layout's views with ButterKnife, fills them and wires the OK button to dismiss.
 */
package com.telvavik.dorletro.presentation.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorletro.shaurmovsky.R;

public class DeliveryClosedDialogFragment extends BaseDialogFragment {
    /**
     * Argument keys shared by the Builder setters and onCreateDialog.
     */
    private static final String PARAM_CLOSED_TITLE = "PARAM_CLOSED_TITLE";
    private static final String PARAM_CLOSED_SUBTITLE = "PARAM_CLOSED_SUBTITLE";
    private static final String PARAM_ICON = "PARAM_ICON";

    /**
     * These views are assigned by ButterKnife.bind in onCreateDialog and stay null before that
     * call.
     */
    @BindView(com.telvavik.dorletro.R.id.iconView)
    ImageView iconView;
    @BindView(butterknife.R.id.title)
    TextView titleView;
    @BindView(R.id.description)
    TextView descriptionView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String closedTitle = getArguments().getString(PARAM_CLOSED_TITLE);
        String closedSubtitle = getArguments().getString(PARAM_CLOSED_SUBTITLE);
        // -1 means no icon was given; in that case the layout's own image is left as it is.
        int iconRes = getArguments().getInt(PARAM_ICON, -1);
        View infoView = LayoutInflater.from(getContext())
                .inflate(com.telvavik.dorletro.R.layout.dialog_delivery_closed, null);
        // Binding must come before the setText calls below, because it is what assigns the view
        // fields.
        ButterKnife.bind(this, infoView);
        titleView.setText(closedTitle);
        descriptionView.setText(closedSubtitle);
        if (iconRes != -1) {
            iconView.setImageResource(iconRes);
        }
        infoView.findViewById(com.telvavik.dorletro.R.id.buttonOk).setOnClickListener(view -> dismiss());

        return new MaterialDialog.Builder(getContext())
                .customView(infoView, false)
                .backgroundColor(getResources().getColor(com.telvavik.dorletro.R.color.AlertBackgroundColor))
                .build();
    }

    public static class Builder extends BaseDialogBuilder<DeliveryClosedDialogFragment.Builder> {

        public Builder(Context context) {
            super(context);
        }

        /**
         * Stores the title under the key that onCreateDialog reads and returns the builder for
         * chaining.
         */
        public DeliveryClosedDialogFragment.Builder setClosedTitle(String closedMessage) {
            args.putString(PARAM_CLOSED_TITLE, closedMessage);
            return this;
        }

        public DeliveryClosedDialogFragment.Builder setClosedSubtitle(String closedSubtitle) {
            // The subtitle is read back with getString in onCreateDialog.
            args.putSerializable(PARAM_CLOSED_SUBTITLE, closedSubtitle);
            return this;
        }

        /**
         * Passing -1 has the same effect as never calling this.
         */
        public DeliveryClosedDialogFragment.Builder setIcon(int iconRes) {
            args.putInt(PARAM_ICON, iconRes);
            return this;
        }

        public DeliveryClosedDialogFragment build() {
            return build(DeliveryClosedDialogFragment.class);
        }
    }

}
