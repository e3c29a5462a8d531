/*
 * Holds the bonus amount that the balance view shows as text.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points.views

data class ViewModel(
        val amount: Float
)
