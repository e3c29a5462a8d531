/*
 * Shows menu items one per page in a swipeable pager, opened on a given item with either its whole
 * group or just that item. Startup reads the extras and asks the presenter for the cart. The first
 * onCartLoaded builds the adapter and requests the items, and later loads only refresh its cart
 * manager. Swipes keep itemId on the visible item, so finish returns it and a return from the cart
 * reloads around it. Pages report adds and removes, which refresh the cart price.
 */
package com.telvavik.dorletro.presentation.ui.dish;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Slide;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorletro.shaurmovsky.R;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.Price;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;
import com.telvavik.dorletro.presentation.ui.adapter.DishFragmentPagerAdapter;
import com.telvavik.dorletro.presentation.ui.cart.CartActivity;
import com.telvavik.dorletro.presentation.ui.region_check.dialog.RegionCheckFragment;
import com.telvavik.dorletro.presentation.widget.CartView;
import com.telvavik.dorletro.utils.Prefs;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@PresenterClass(ItemDetailActivityPresenter.class)
public class ItemDetailActivity extends BaseMvpActivity<ItemDetailActivityPresenter> {

	public static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";
	public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
	public static final String EXTRA_SINGLE_ITEM = "EXTRA_SINGLE_ITEM";
	public static final String EXTRA_TITLE = "EXTRA_TITLE";

	/**
	 * Lets onActivityResult pick out the return from the cart screen opened by onCartClicked.
	 */
	private static final int REQUEST_CODE_CART_OPERATIONS = 205;
	public static final String TAG_FRAGMENT_REGION_CHECK = "TAG_FRAGMENT_REGION_CHECK";

	@BindView(R.id.title) TextView titleView;
	@BindView(R.id.cart) CartView cartView;
	@BindView(R.id.pager) ViewPager fragmentPager;
	@BindView(R.id.menu_description) TextView menuDescription;

	private DishFragmentPagerAdapter pagerAdapter;
	private long itemId;
	private boolean isSingleItemMode;
	/**
	 * Pixels already dragged by the running fakeScroll animation; each frame drags only the
	 * difference, and it goes back to zero when the animation ends.
	 */
	private int currentOffset;

	public static Intent createIntent(Context context, long currentDishId, long groupId, boolean isSingleItemMode, String title) {
		Intent intent = new Intent(context, ItemDetailActivity.class);
		intent.putExtra(EXTRA_ITEM_ID, currentDishId);
		intent.putExtra(EXTRA_GROUP_ID, groupId);
		intent.putExtra(EXTRA_SINGLE_ITEM, isSingleItemMode);
		intent.putExtra(EXTRA_TITLE, title);
		return intent;
	}

	public static Intent createIntent(Context context, long currentDishId, long groupId) {
		return createIntent(context, currentDishId, groupId, false, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs first because window features have to be requested before any content is set.
		initTransitions();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_detail);
		ButterKnife.bind(this);
		setSupportActionBar(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp);
		initParams(getIntent());

		fragmentPager.setClipToPadding(true);
		fragmentPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.menu_detail_pager_margin));
		fragmentPager.setPageMarginDrawable(getResources().getDrawable(R.drawable.pager_divider));
	}

	private void initParams(Intent intent) {
		itemId = intent.getLongExtra(EXTRA_ITEM_ID, -1);
		isSingleItemMode = intent.getBooleanExtra(EXTRA_SINGLE_ITEM, false);
		String title = intent.getExtras() != null && intent.hasExtra(EXTRA_TITLE) ? intent.getExtras().getString(EXTRA_TITLE) : null;
		long groupId = intent.getLongExtra(EXTRA_GROUP_ID, -1);
		// A missing item or group id, read as -1, closes the screen.
		if (itemId < 0 || groupId < 0) {
			finish();
		}
		getPresenter().loadCart();
		hideView(R.id.menu_arrow);
		if (title == null) {
			showView(menuDescription);
		} else {
			titleView.setText(title);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPresenter().loadCart();
	}

	private void initTransitions() {
		getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setEnterTransition(new Slide(Gravity.RIGHT));
			getWindow().setReturnTransition(new Slide(Gravity.RIGHT));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		initParams(intent);
		super.onNewIntent(intent);
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onImageClickedEvent(ItemDetailFragment.ImageClickedEvent event) {
		showDishGallery(event.getImageUrl());
	}

	@Override
	public void onCartLoaded(CartManager cartManager) {
		super.onCartLoaded(cartManager);
		// The adapter is built once, on the first cart load, and only then are menu items
		// requested. Later loads, such as the one in each onResume, just hand the new cart manager
		// to the adapter.
		if (pagerAdapter == null) {
			setupViewPager(cartManager);
			getPresenter().loadMenuItems(itemId, isSingleItemMode);
		} else {
			pagerAdapter.setCartManager(cartManager);
		}
	}

	private void setupViewPager(CartManager cartManager) {
		pagerAdapter = new DishFragmentPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setCartManager(cartManager);
		fragmentPager.setAdapter(pagerAdapter);
		fragmentPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				super.onPageScrollStateChanged(state);
				// Only once the pager settles does the visible item's group name show and its id
				// become itemId, so swipes change what finish returns.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					MenuItem item = pagerAdapter.getMenuItem(fragmentPager.getCurrentItem());
					menuDescription.setText(item.getMenuGroup().getName());
					menuDescription.requestLayout();
					itemId = item.getId();
				}
			}
		});
	}

	public void onPriceUpdated() {
		// Recomputes the total from the cart and shows the discounted price with the full price as
		// the old one.
		Price price = getCartManager().calculatePrice();
		Prefs.resetChangeFor(price.getPrice().intValue());
		cartView.setPrice(price.getDiscountedPrice());
		cartView.setOldPrice(price.getPrice());
		cartView.animatedUpdate();
	}

	public void onItemAdd() {
		// The region check sheet appears on each add until the banner is disabled in Prefs.
		if (!Prefs.isRegionBannerDisabled()) {
			new RegionCheckFragment().show(getSupportFragmentManager(), TAG_FRAGMENT_REGION_CHECK);
		}
		onPriceUpdated();
	}

	public void onItemRemove() {
		onPriceUpdated();
	}

	public void onItemsLoaded(long itemId, List<MenuItem> menuItems) {
		pagerAdapter.setMenuItems(menuItems);
		int position = pagerAdapter.getPositionForItem(itemId);
		fragmentPager.setCurrentItem(position, false);
		MenuItem item = pagerAdapter.getMenuItem(position);
		menuDescription.setText(item.getMenuGroup().getName());
		// The swipe hint plays at most once while SWIPE_TIP_SHOWN stays set, never in single item
		// mode, and the flag is saved as soon as the hint is scheduled.
		if (isSingleItemMode == false && Prefs.getBoolean("SWIPE_TIP_SHOWN") == false) {
			new Handler().postDelayed(this::fakeScroll, 300);
			Prefs.put("SWIPE_TIP_SHOWN", true);
		}
	}

	/**
	 * Animates a value from 0 to 10 over 800 ms and fake-drags the pager by that percentage of its
	 * width, so a 1080 px pager ends 108 px across. Each frame moves only the change since the
	 * last one: offset 54 to 65 drags by -11.
	 */
	private void fakeScroll() {
		int width = fragmentPager.getWidth();
		ValueAnimator animator = ValueAnimator.ofFloat(0, 10f);
		animator.addUpdateListener(animation -> {
			fragmentPager.beginFakeDrag();
			float value = (float) animation.getAnimatedValue();
			int offset = (int) (width / 100d * value);
			int offsetToMove = (offset - currentOffset) * -1;
			fragmentPager.fakeDragBy(offsetToMove);
			currentOffset = offset;
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				fragmentPager.endFakeDrag();
				currentOffset = 0;
			}
		});
		animator.setDuration(800);
		animator.start();
	}

	private void showDishGallery(String imageUrl) {
		if (imageUrl == null || imageUrl.length() <= 0) {
			return;
		}
		DishGalleryFragment galleryFragment = DishGalleryFragment.newInstance(imageUrl);
		galleryFragment.show(getSupportFragmentManager(), null);

	}

	@Override
	@OnClick(R.id.cart)
	public void onCartClicked() {
		// The cart screen opens only when the cart holds at least one item.
		if (getCartManager().getTotalCount() > 0) {
			startActivityForResult(new Intent(this, CartActivity.class), REQUEST_CODE_CART_OPERATIONS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the cart reloads the menu items for the current itemId.
		if(requestCode == REQUEST_CODE_CART_OPERATIONS){
			getPresenter().loadMenuItems(itemId, isSingleItemMode);
		}
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra(EXTRA_ITEM_ID, itemId);
		setResult(Activity.RESULT_OK, data);
		super.finish();
	}

	@Override
	public boolean reloadCalculatorOnResume() {
		return false;
	}
}
