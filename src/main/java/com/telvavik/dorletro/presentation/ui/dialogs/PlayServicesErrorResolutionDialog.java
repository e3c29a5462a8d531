/*
 * Wraps the Play services error dialog in a DialogFragment so it can be rebuilt from its arguments
 * when the fragment is recreated. newInstance stores the error code and request code, and
 * onCreateDialog reads both back and asks GoogleApiAvailability for the matching dialog, which is
 * tied to the activity through that request code.
 */
package com.telvavik.dorletro.presentation.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesErrorResolutionDialog extends DialogFragment {

	private static final String PARAM_ERROR = "PARAM_ERROR";
	private static final String PARAM_REQUEST_CODE = "PARAM_REQUEST_CODE";

	public static PlayServicesErrorResolutionDialog newInstance(int errorCode, int requestCode) {
		Bundle args = new Bundle();
		args.putInt(PARAM_ERROR, errorCode);
		args.putInt(PARAM_REQUEST_CODE, requestCode);
		PlayServicesErrorResolutionDialog dialog = new PlayServicesErrorResolutionDialog();
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int errorCode = getArguments().getInt(PARAM_ERROR);
		int requestCode = getArguments().getInt(PARAM_REQUEST_CODE);
		return GoogleApiAvailability
			.getInstance()
			.getErrorDialog(getActivity(), errorCode, requestCode);
	}
}
