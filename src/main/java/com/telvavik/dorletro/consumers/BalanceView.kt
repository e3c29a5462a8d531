/*
 * Renders the amount of each incoming ViewModel as plain text in textBalance.
 */
package com.telvavik.dorletro.consumers

import android.widget.TextView
import io.reactivex.functions.Consumer

class BalanceView(private val textBalance: TextView): Consumer<ViewModel> {
    override fun accept(t: ViewModel) {
        textBalance.text = "${t.amount}"
    }
}
