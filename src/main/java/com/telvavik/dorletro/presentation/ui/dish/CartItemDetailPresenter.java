/*
 * Activity presenter for the cart item screen, adding nothing to its base.
 */
package com.telvavik.dorletro.presentation.ui.dish;

import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;

public class CartItemDetailPresenter extends BaseActivityPresenter<CartItemDetailActivity> {
}
