/*
 * Writes each ReverseGeoFeature state it receives to Timber's debug log.
 */
package com.telvavik.dorletro.presentation.ui.common

import io.reactivex.functions.Consumer

import timber.log.Timber

object LogGeoCoderFeature : Consumer<ReverseGeoFeature.State> {
    override fun accept(t: ReverseGeoFeature.State?) {
        Timber.d(t.toString())
    }

}
