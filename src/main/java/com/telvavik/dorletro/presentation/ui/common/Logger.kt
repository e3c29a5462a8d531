/*
 * Writes the string form of any value it receives to Timber's debug log.
 */
package com.telvavik.dorletro.presentation.ui.common

import io.reactivex.functions.Consumer

import timber.log.Timber

object Logger : Consumer<Any> {
    override fun accept(t: Any) {
        Timber.d(t.toString())
    }

}
