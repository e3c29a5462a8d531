/*
 * Shows a list dialog of named options and hands the chosen option's id back to a listener.
 * Callers fill a Builder with an ArrayList of Item, which is kept in the fragment arguments.
 * onCreateDialog reads that list back and shows each item's name. A tap dismisses the dialog and
 * passes the request code, params and tapped Item's id to the listener the base class supplies,
 * typed by getListenerClass.
 */
package com.telvavik.dorletro.presentation.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.telvavik.dorletro.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OptionsDialog extends BaseDialogFragment<OptionsDialog.ResultListener> {

	private static final String PARAM_ITEMS = "items";

	public interface ResultListener {
		void onOptionSelected(int requestCode, Bundle params, int id);
	}

	public static class Builder extends BaseDialogBuilder<Builder> {

		public Builder(Context context) {
			super(context);
		}

		/**
		 * The list travels as a Serializable in the arguments, so every Item must stay
		 * serializable for the dialog to be rebuilt after recreation.
		 */
		public Builder setItems(ArrayList<Item> items) {
			args.putSerializable(PARAM_ITEMS, items);
			return this;
		}

		public OptionsDialog build() {
			return build(OptionsDialog.class);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ArrayList<Item> items = (ArrayList<Item>) getArguments().getSerializable(PARAM_ITEMS);
		List<String> itemsList = Stream.of(items).map(Item::getName).collect(Collectors.toList());
		ArrayAdapter arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_1, itemsList);
		return buildDialog()
			.items(itemsList).itemsCallback((dialog, itemView, which, text) -> {
				dismiss();
				// which indexes straight into items because itemsList was mapped from it in the
				// same order.
				getListener().onOptionSelected(getRequestCode(), getParams(), items.get(which).getId());
			}).build();
	}

	@Override
	protected Class<ResultListener> getListenerClass() {
		return ResultListener.class;
	}


	public static class Item implements Serializable {

		private int id;
		private String name;

		public Item() {
		}

		public Item(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
