/*
 * Throttles clicks on a view: the wrapped listener runs only when at least 2 whole seconds have
 * passed since the last forwarded click, or since the wrapper was created.
 */
package com.telvavik.dorletro.utils

import android.util.Log
import android.view.View

class DelayClickWrapper(val view: View) {
    var delay = System.currentTimeMillis() / 1000
    private var listener: View.OnClickListener? = null

    fun setOnClickListener(l: View.OnClickListener) {
        this.listener = l

        view.setOnClickListener { performClick() }
    }

    private fun performClick() {
        val current = System.currentTimeMillis() / 1000
        Log.d("Delay click", (current - delay).toString())
        // Times are truncated to seconds, so the real gap can be shorter: a last click at 100.9 s
        // stores 100, and a click at 102.0 s gives 2 and passes after only 1.1 s.
        if (current - delay >= 2) {
            listener?.onClick(view)
            delay = System.currentTimeMillis() / 1000
        }
    }
}
