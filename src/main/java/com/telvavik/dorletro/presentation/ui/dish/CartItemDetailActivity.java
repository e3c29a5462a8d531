/*
 * Shows the detail screen for one cart item, whose id comes from createIntent. Each onResume asks
 * the presenter to load the cart. When onCartLoaded arrives, the activity reuses the
 * ItemDetailFragment already in the container, or creates and adds one for the cart item id, then
 * hands it the current cart manager.
 */
package com.telvavik.dorletro.presentation.ui.dish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.entity.CartItem;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;

@PresenterClass(CartItemDetailPresenter.class)
public class CartItemDetailActivity extends BaseMvpActivity<CartItemDetailPresenter> {

	private static final String PARAM_CART_ITEM_ID = "PARAM_CART_ITEM_ID";
	private ItemDetailFragment fragment;
	private CartItem cartItem;

	public static Intent createIntent(Context context, long cartItemId) {
		return new Intent(context, CartItemDetailActivity.class)
			.putExtra(PARAM_CART_ITEM_ID, cartItemId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_item_detail);
		ButterKnife.bind(this);

		// The toolbar id comes from the com.dorletro.shaurmovsky R class, not the imported
		// one.
		Toolbar toolbar = findViewById(com.dorletro.shaurmovsky.R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPresenter().loadCart();
	}

	@Override
	public void onCartLoaded(CartManager cartManager) {
		super.onCartLoaded(cartManager);
		fragment = (ItemDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		// The fragment manager restores fragments after recreation, so a new one is added only
		// when the container is empty; otherwise a second copy would be stacked on top.
		if (fragment == null) {
			fragment = ItemDetailFragment.newInstanceForCartItem(getIntent().getExtras().getLong(PARAM_CART_ITEM_ID));
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
		}
		// Runs on every cart load, not only the first, so the fragment always works with the cart
		// manager from the latest load.
		fragment.setCartManager(getCartManager());
	}
}
