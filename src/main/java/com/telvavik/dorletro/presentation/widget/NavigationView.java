/*
 * Builds a list of navigation rows inside the bound itemsContainer once inflation finishes, and
 * reports each tap to one registered Listener as an ITEM_ constant. Candidate rows sit in a table
 * keyed by string code, but which rows appear and in what order comes from the code list in Prefs.
 * Prefs also decides whether the restaurants row uses singular text and whether the bonus row
 * exists at all. Rows are built only once, so later Prefs changes do not alter an already inflated
 * view.
 */
package com.telvavik.dorletro.presentation.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.utils.Prefs;

import java.util.HashMap;
import java.util.Map;

public class NavigationView extends LinearLayout {

	/**
	 * Ids handed to Listener.onItemClicked; they identify the tapped row whatever its position in
	 * the list.
	 */
	public static final int ITEM_MENU = 0;
	public static final int ITEM_ORDERS = 1;
	public static final int ITEM_RESTAURANTS = 2;
	public static final int ITEM_SETTINGS = 3;
	public static final int ITEM_DELIVERY_RULES = 4;
	public static final int ITEM_APP_INFO = 5;
	public static final int ITEM_BONUS = 6;
	public static final int ITEM_NEWS = 7;
	public static final int ITEM_ACTIONS = 8;

	@BindView(R.id.itemsContainer)
	ViewGroup itemsContainer;

	/**
	 * Read at tap time, not when rows are built, so it may be set before or after inflation; while
	 * null, taps do nothing.
	 */
	private Listener listener;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public NavigationView(Context context) {
		super(context);
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public NavigationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Binding must come first, because createNavigationItems adds rows to itemsContainer,
		// which stays null until bound.
		ButterKnife.bind(this);

		createNavigationItems();
	}

	private void createNavigationItems() {
		Map<String, ItemInfo> items = new HashMap<>();
		items.put("menu", new ItemInfo(R.drawable.nd_ic_dish, R.string.menu, ITEM_MENU));
		items.put("orders", new ItemInfo(R.drawable.nd_ic_bag, R.string.my_orders, ITEM_ORDERS));
		items.put("restaurants", new ItemInfo(R.drawable.nd_ic_restaurant,
				Prefs.isSingleRestaurant() ? R.string.restaurant : R.string.restaurants, ITEM_RESTAURANTS));
		items.put("settings", new ItemInfo(R.drawable.nd_ic_settings, R.string.action_settings, ITEM_SETTINGS));
		items.put("delivery_rules", new ItemInfo(R.drawable.nd_ic_car, R.string.delivery_terms, ITEM_DELIVERY_RULES));
		// Without this entry a "bonus_points" code from Prefs finds nothing and is skipped, which
		// hides the row.
		if (Prefs.isBonusEnabled()) {
			items.put("bonus_points", new ItemInfo(R.drawable.nd_ic_points, R.string.bonus_points, ITEM_BONUS));
		}
		items.put("news", new ItemInfo(R.drawable.ic_news, R.string.news, ITEM_NEWS));
        items.put("app_info", new ItemInfo(R.drawable.nd_ic_info, R.string.about_app, ITEM_APP_INFO));
        items.put("promoactions", new ItemInfo(R.drawable.ic_sale, R.string.actions, ITEM_ACTIONS));

        // Display order follows the Prefs list, not the HashMap; codes with no entry are skipped,
        // and a code listed twice yields two rows.
        for (String code : Prefs.getNavigationItems().getItems()) {
			ItemInfo item = items.get(code);
			if (item != null) {
				addView(item.iconId, item.text, item.itemId);
			}
		}
	}

	private void addView(int iconId, int text, int itemId) {
		// Inflated with attachToRoot false so the container's layout params apply, then added
		// explicitly on the next line.
		View item = LayoutInflater.from(getContext()).inflate(R.layout.item_navigation, itemsContainer, false);
		itemsContainer.addView(item);

		ImageView icon = (ImageView) item.findViewById(R.id.icon);
		TextView title = (TextView) item.findViewById(R.id.text);

		icon.setImageResource(iconId);
		title.setText(text);

		item.setOnClickListener((v) -> {
			if (listener != null) listener.onItemClicked(itemId);
		});
	}

	public interface Listener {

		void onItemClicked(int type);

	}

	private static class ItemInfo {
		int iconId;
		int text;
		int itemId;

		public ItemInfo(int iconId, int text, int itemId) {
			this.iconId = iconId;
			this.text = text;
			this.itemId = itemId;
		}
	}
}
