/*
 * Adapts a text watcher to a single callback that gets the full text on every change.
 */
package com.telvavik.dorletro.presentation.widget

import android.text.Editable
import com.telvavik.dorletro.utils.AbstractTextWatcher

class SimpleTextWatcher(val callback: (String) -> Unit) : AbstractTextWatcher() {
    override fun afterTextChanged(p0: Editable?) {
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // A null sequence becomes the string "null".
        callback(p0.toString())
    }
}
