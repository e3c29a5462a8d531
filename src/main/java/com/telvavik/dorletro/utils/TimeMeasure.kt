/*
 * Measures the wall-clock time between applyStart and applyEnd and passes it, in seconds, with the
 * tag to Timber.d.
 */
package com.telvavik.dorletro.utils

import timber.log.Timber

class TimeMeasure {
    var t1 = -1000L
    var tag = "Unknown tag for method measure"

    @Suppress("unused")
    fun applyStart(tag: String) {
        this.tag = tag
        this.t1 = System.currentTimeMillis()
    }

    @Suppress("unused")
    fun applyEnd() {
        // Without an earlier applyStart, t1 stays -1000, so the value is the current epoch time
        // plus one second.
        Timber.d(tag, "" + (System.currentTimeMillis() - t1).toDouble() / 1000)
    }
}
