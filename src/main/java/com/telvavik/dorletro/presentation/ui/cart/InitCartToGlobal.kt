/*
 * Maps cart manager state to a global cart model that carries only the manager; region is null and
 * the other fields keep their defaults.
 */
package com.telvavik.dorletro.presentation.ui.cart

import com.telvavik.dorletro.features.InitCartManagerFeature

object InitCartToGlobal : Function1<InitCartManagerFeature.State, GlobalCartModel> {
    override fun invoke(p1: InitCartManagerFeature.State): GlobalCartModel {
        return GlobalCartModel(
                cartManager = p1.manager,
                region = null
        )
    }
}
