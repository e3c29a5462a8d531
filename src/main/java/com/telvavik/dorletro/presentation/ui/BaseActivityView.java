/*
 * Callbacks a screen receives once its current region, its cart or the calculator has finished
 * loading.
 */
package com.telvavik.dorletro.presentation.ui;

import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.entity.CartManager;

public interface BaseActivityView {
    void onCurrentRegionLoaded(Region region);

    void onCartLoaded(CartManager cart);

    void onCalculatorLoaded();
}
