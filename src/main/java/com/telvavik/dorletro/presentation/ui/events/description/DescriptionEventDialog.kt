/*
 * Shows one event in a bottom sheet as tall as the screen, with its first large image, its title
 * and text, and a button that dismisses it. getInstance stores the model in the arguments bundle,
 * and setupDialog builds the content and reads the model back through loadData. onStart then
 * expands the sheet. The behavior field is set only in setupDialog, so onStart depends on that
 * call coming first.
 */
package com.telvavik.dorletro.presentation.ui.events.description

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.telvavik.dorletro.R
import com.telvavik.dorletro.presentation.ui.events.EventViewModel
import com.telvavik.dorletro.presentation.widget.SquareImageView

class DescriptionEventDialog : BottomSheetDialogFragment() {

    private lateinit var mBehavior: BottomSheetBehavior<View>

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(activity, R.layout.dialog_event_description, null)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        // The sheet takes the full screen height
        layoutParams.height = screenHeight
        contentView.layoutParams = layoutParams
        dialog.setContentView(contentView)
        // The bottom sheet behavior belongs to the container the dialog put the content into,
        // which is why the parent is looked up only after setContentView.
        mBehavior = BottomSheetBehavior.from<View>(contentView?.parent as View)
        loadData(contentView)
        contentView.findViewById<FloatingActionButton>(R.id.closeButton).setOnClickListener { dismiss() }
    }

    fun loadData(contentView: View) {
        // The model must be in the arguments under MODEL, as getInstance puts it; if it is not
        // there, this throws.
        val model = arguments?.getParcelable<EventViewModel>(MODEL)!!

        // A null image list counts as empty and shows the placeholder.
        if ((model.images?.size ?: 0) > 0) {
            Glide.with(context!!)
                .load(model.images?.get(0)?.big ?: "")
                .override(
                    contentView.findViewById<SquareImageView>(R.id.image).width,
                    contentView.findViewById<SquareImageView>(R.id.image).height
                )
                .error(R.drawable.menu_placeholder_list)
                .into(contentView.findViewById<SquareImageView>(R.id.image))
        } else {
            contentView.findViewById<SquareImageView>(R.id.image).setImageResource(R.drawable.menu_placeholder_list)
        }

        contentView.findViewById<TextView>(R.id.titleView).text = model.title
        contentView.findViewById<TextView>(R.id.descriptionView).text = model.text
    }

    override fun onStart() {
        super.onStart()
        // Opening fully expanded keeps the sheet from stopping at its collapsed peek height.
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * This comes from the system resources, so it is the whole display height in pixels.
     */
    private val screenHeight: Int
        get() = Resources.getSystem().displayMetrics.heightPixels

    companion object {
        const val MODEL = "MODEL"

        fun getInstance(model: EventViewModel): DescriptionEventDialog {
            val args = Bundle().apply {
                putParcelable(MODEL, model)
            }
            return DescriptionEventDialog().apply {
                arguments = args
            }
        }
    }

}
