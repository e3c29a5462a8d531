package com.telvavik.dorletro.presentation.widget

import android.text.Editable
import android.text.TextWatcher

class SimpleTextWatcher(val callback: (String) -> Unit) : TextWatcher {
    override fun afterTextChanged(p0: Editable?) {
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    /**
     * Fires on every change with the full text; a null sequence arrives as "null".
     */
    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        callback(p0.toString())
    }
}
