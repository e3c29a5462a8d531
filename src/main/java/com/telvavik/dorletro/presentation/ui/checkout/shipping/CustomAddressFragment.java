/*
 * The view fields are set in onViewCreated, so setAddress and showOkButton may only be called once
 * the view exists. onAddressDone trims the text before handing it to the Listener.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.telvavik.dorletro.R;

/**
 * Form for an address typed by hand when the street search does not find it. The address is
 * reported by the OK button or by the keyboard's done action.
 */
public class CustomAddressFragment extends Fragment {

    private EditText addressEdit;
    private View okButton;
    private Listener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addressEdit = view.findViewById(R.id.custom_address);
        okButton = view.findViewById(R.id.custom_address_ok);
        okButton.setOnClickListener(v -> onAddressDone());
        addressEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onAddressDone();
                // Returning true consumes the done action, so the keyboard does not also apply its
                // default handling.
                return true;
            }
            // Other actions, such as next, keep their default handling.
            return false;
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setAddress(String address) {
        addressEdit.setText(address);
        // Puts the cursor after the last character, so typing continues the address.
        addressEdit.setSelection(addressEdit.length());
        addressEdit.requestFocus();
    }

    public void showOkButton(boolean show) {
        okButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A blank address is not reported.
     */
    private void onAddressDone() {
        String address = addressEdit.getText().toString().trim();
        // Trimming first means text of only spaces counts as blank; while no listener is set, the
        // address is dropped too.
        if (!TextUtils.isEmpty(address) && listener != null) {
            listener.onAddressEntered(address);
        }
    }

    public interface Listener {
        void onAddressEntered(String address);
    }
}
