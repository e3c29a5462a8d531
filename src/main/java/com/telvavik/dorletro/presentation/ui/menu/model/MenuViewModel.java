/*
 * Shares one CartManager through LiveData, so every observer of the same ViewModel instance, such
 * as fragments taking it from their activity, receives each new cart.
 */
package com.telvavik.dorletro.presentation.ui.menu.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telvavik.dorletro.entity.CartManager;

public class MenuViewModel extends ViewModel {
    private final MutableLiveData<CartManager> cart = new MutableLiveData<>();

    /**
     * setValue must be called on the main thread and notifies active observers at once.
     */
    public void setCartManager(CartManager cartManager) {
        cart.setValue(cartManager);
    }

    public LiveData<CartManager> getCart() {
        return cart;
    }
}
