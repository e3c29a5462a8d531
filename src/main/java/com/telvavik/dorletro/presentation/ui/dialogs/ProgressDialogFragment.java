/*
 * Shows an untitled, non-cancelable dialog holding one text message while work runs. The three
 * factory methods all end in newInstance(String), which keeps the message in the arguments so
 * onCreateView can set it on the inflated TextView, even after recreation.
 */
package com.telvavik.dorletro.presentation.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.telvavik.dorletro.App;
import com.telvavik.dorletro.R;

public class ProgressDialogFragment extends DialogFragment {

	private static final String PARAM_MESSAGE = "message";

	public static ProgressDialogFragment newInstance(String message) {
		Bundle args = new Bundle();
		args.putString(PARAM_MESSAGE, message);
		ProgressDialogFragment progressDialog = new ProgressDialogFragment();
		progressDialog.setArguments(args);
		return progressDialog;
	}

	public static ProgressDialogFragment newInstance(int message) {
		// The resource id is resolved to text at creation, so the argument holds the string, not
		// the id.
		return newInstance(App.instance().getString(message));
	}

	public static ProgressDialogFragment newInstance() {
		return newInstance(R.string.loading);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside taps cannot close it; the caller must dismiss it.
		setCancelable(false);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.progress_dialog_fragment, container, false);
		view.setText(getArguments().getString(PARAM_MESSAGE));
		return view;
	}
}
