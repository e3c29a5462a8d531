/*
 * Wires the cart screen's features and views together through an MVICore binder. UI events fan out
 * to the cart manager feature, the global cart view and the recommend view. The region feature
 * feeds both the global view and the cart manager. The cart manager's state feeds the global view
 * and the recommend feature, and that feature's state reaches the recommend view, so a region
 * change can end in new recommendations.
 */
package com.telvavik.dorletro.presentation.ui.cart

import android.view.View

import com.badoo.mvicore.android.AndroidBindings
import com.badoo.mvicore.binder.using
import com.telvavik.dorletro.features.CurrentRegionFeature
import com.telvavik.dorletro.features.InitCartManagerFeature
import com.telvavik.dorletro.features.RecommendFeature

import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class CardBindings(
        activity: CartActivity,
        private val uiEvent: PublishSubject<UiEvent>,
        private val regionFeature: CurrentRegionFeature,
        private val recommendFeature: RecommendFeature,
        private val cartManagerFeature: InitCartManagerFeature,
        private val recommendView: ReccomendView,
        private val globalView: Consumer<GlobalCartModel>
) : AndroidBindings<View>(activity) {

    override fun setup(view: View) {

        // The recommend view also posts into uiEvent, so its item changes loop back through these
        // three connections.
        binder.bind(using(uiEvent to cartManagerFeature, UiToCartFeature))
        binder.bind(using(uiEvent to globalView, UiEventToGlobal))
        binder.bind(using(uiEvent to recommendView, UiEventToRecommend))

        binder.bind(using(regionFeature to globalView, RegionToGlobal))
        binder.bind(using(regionFeature to cartManagerFeature, RegionToCart))
        binder.bind(using(cartManagerFeature to globalView, InitCartToGlobal))
        binder.bind(using(cartManagerFeature to recommendFeature, CartToRecommend))
        binder.bind(using(recommendFeature to recommendView, RecommendToView))

    }

}
