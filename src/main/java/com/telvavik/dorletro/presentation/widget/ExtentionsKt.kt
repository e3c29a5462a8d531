/*
 * Converts dp to pixels with the system display density.
 */
@file:JvmName("ExtentionsKt")

package com.telvavik.dorletro.presentation.widget

import android.content.res.Resources

val Float.px: Float
    get() = this * Resources.getSystem().displayMetrics.density

/**
 * Truncates: 3 at density 1.5 gives 4.
 */
val Int.px: Int
    get() = (this.toFloat() * Resources.getSystem().displayMetrics.density).toInt()
