/*
 * Lazy view lookups that run findViewById on first access and cast the result to the requested
 * type.
 */
package com.telvavik.dorletro.presentation.ui

import android.app.Activity
import android.view.View

fun <T : View> Activity.bind(idRes: Int): Lazy<T> = unsafeLazy { findViewById<View>(idRes) as T }
fun <T : View> View.bind(idRes: Int): Lazy<T> = unsafeLazy { findViewById<View>(idRes) as T }

/**
 * NONE skips locking, so each lazy must be read from a single thread.
 */
private fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

fun View.show() {
    visibility = View.VISIBLE
}
