/*
 * Writes each emitted bonus amount into the balance text view.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points.views

import android.widget.TextView

import io.reactivex.functions.Consumer

class BalanceView(private val textBalance: TextView) : Consumer<ViewModel> {
    override fun accept(model: ViewModel) {
        // Uses Float.toString, so an amount of 10 shows as "10.0".
        textBalance.text = model.amount.toString()
    }

}
