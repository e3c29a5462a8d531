/*
 * A four-stage progress strip inflated from a layout of icons and labels. Each constructor
 * inflates it and greys every icon through initView. setStep then enables icons up to an index and
 * activates the labels that have been reached. Without delivery, the third stage gets other text
 * and another icon.
 */
package com.telvavik.dorletro.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.telvavik.dorletro.R

class OrderStepView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    /**
     * Indexes 0 to 3 map to step1 through step4, and setStep indexes the array directly; the
     * lookups run on first use.
     */
    private val stepArray: Array<ImageView> by lazy {
        arrayOf<ImageView>(
            findViewById(R.id.step1),
            findViewById(R.id.step2),
            findViewById(R.id.step3),
            findViewById(R.id.step4)
        )
    }

    private fun initView() {
        // Attaches the layout to this view, which the stepArray lookups depend on.
        inflate(context, R.layout.order_step_view, this)
        stepArray.map { it.stepDisable() }
    }

    fun setStep(steps: Int, isDelivery: Boolean) {
        if (steps >= 0) {
            // Inclusive range: steps 2 enables the first three icons; nothing is disabled, so a
            // later lower value keeps earlier highlights.
            for (i in 0..steps) {
                stepArray[i].stepEnable()
            }
        }

        // Label n turns active once steps reaches n, so text1 lights at step index 1.
        if (steps >= 1) {
            findViewById<TextView>(R.id.text1).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.OrderStatusDottedLineActive
                )
            )
        }

        if (steps >= 2) {
            findViewById<TextView>(R.id.text2).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.OrderStatusDottedLineActive
                )
            )
        }

        if (steps >= 3) {
            findViewById<TextView>(R.id.text3).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.OrderStatusDottedLineActive
                )
            )
        }
        // Relabels the delivery stage and sets the third icon to a dish, or to a bag when
        // is_resturant is false.
        if (!isDelivery) {
            findViewById<TextView>(R.id.deliveryText).setText("Готов")
            findViewById<ImageView>(R.id.step3).setImageResource(R.drawable.ic_dish)
            if (!resources.getBoolean(R.bool.is_resturant)) {
                findViewById<ImageView>(R.id.step3).setImageResource(R.drawable.ic_bag_add)
            }

        }
    }
}
