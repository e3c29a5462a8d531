/*
 * Shows a dish image in a bottom sheet that opens at full height. The image URL travels in the
 * arguments and, in onViewCreated, becomes a one-element list for the pager adapter. While the
 * sheet is started the status bar turns black. On pause it goes back to the light navigation bar
 * colour, with the light status bar flag, when that colour counts as light on API 23 and up;
 * otherwise it gets the dark colour.
 */
package com.telvavik.dorletro.presentation.ui.dish;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Stream;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.adapter.GalleryPagerAdapter;
import com.telvavik.dorletro.utils.Utils;

public class DishGalleryFragment extends BottomSheetDialogFragment {

	private static final String EXTRA_IMAGE_URL = "image_url";

	@BindView(R.id.slider) ViewPager sliderPager;

	public static final DishGalleryFragment newInstance(String imageUrl) {
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_IMAGE_URL, imageUrl);
		DishGalleryFragment fragment = new DishGalleryFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View contentView = View.inflate(getContext(), R.layout.fragment_dish_gallery, null);
		ButterKnife.bind(this, contentView);
		return contentView;
	}

	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
		// The sheet view and the content height exist only once the dialog is shown, so the
		// behaviour is set up in the show listener.
		dialog.setOnShowListener(dialogInterface -> {
			FrameLayout bottomSheet = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
			// Skipping the collapsed state and peeking at the whole content height makes the sheet
			// open fully and hide in one step instead of stopping halfway.
			BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
			BottomSheetBehavior.from(bottomSheet).setPeekHeight(getView().getHeight());
		});
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setStatusBarColor(android.R.color.black);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Light status bar icons need API 23, so that branch requires both API 23 and a light
		// colour; API 21 and 22, or a dark colour, fall back to the dark background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Utils.isLightColor(getResources().getColor(R.color.NavbarStatusbarLightBackgroundColor))) {
			setLightStatusBar(getView());
			setStatusBarColor(R.color.NavbarStatusbarLightBackgroundColor);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setStatusBarColor(R.color.NavbarStatusbarDarkBackgroundColor);
		}
	}

	/**
	 * Takes a colour resource id, not a colour value, and writes it to the host activity's window,
	 * so the colour stays after this sheet closes.
	 */
	private void setStatusBarColor(int id) {
		int color = ContextCompat.getColor(getContext(), id);
		getActivity().getWindow().setStatusBarColor(color);
	}

	public static void setLightStatusBar(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int flags = view.getSystemUiVisibility();
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			view.setSystemUiVisibility(flags);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String imageUrl = getArguments().getString(EXTRA_IMAGE_URL, "");
		// The empty default means a missing argument still gives a one-page list instead of null.
		sliderPager.setAdapter(new GalleryPagerAdapter(Stream.of(imageUrl).toList()));
	}

	@OnClick(R.id.close)
	public void onCloseClicked() {
		dismiss();
	}
}
