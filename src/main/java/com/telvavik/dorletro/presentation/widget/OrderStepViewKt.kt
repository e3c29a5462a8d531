/*
 * Icon styles for the OrderStepView steps: enabled and disabled backgrounds.
 */
@file:JvmName("OrderStepViewKt")

package com.telvavik.dorletro.presentation.widget

import android.graphics.PorterDuff
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.telvavik.dorletro.R

/**
 * Only swaps the background, so a tint set by stepDisable stays in place.
 */
fun ImageView.stepEnable() {
    this.setBackgroundResource(R.drawable.step_enable)
}

fun ImageView.stepDisable() {
    this.setBackgroundResource(R.drawable.step_disable)
    setColorFilter(
        ContextCompat.getColor(context, R.color.OrderStatusIconColorNormal),
        PorterDuff.Mode.SRC_IN
    )
}
