/*
 * Binds one promo event into a row inflated from item_promo_action. It uses the same views and
 * image loading as the news rows but fills them with other text. Taps on the row pass the bound
 * model to the click listener.
 */
package com.telvavik.dorletro.presentation.ui.events.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.telvavik.dorletro.R
import com.telvavik.dorletro.presentation.ui.events.EventItemClickListener
import com.telvavik.dorletro.presentation.ui.events.EventViewModel

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.item_promo_action.view.*

class PromoHolder constructor(parent: ViewGroup, private val clickListener: EventItemClickListener) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_promo_action, parent, false)
    ) {
    fun bind(model: EventViewModel) {
        itemView.setOnClickListener { clickListener.onItemClick(model) }
        itemView.run {
            // Here dateView holds the promo title and description holds the body text; neither
            // shows a date.
            dateView.text = model.title
            description.text = model.text

            // A null or empty image list, or a null first entry, falls back to the placeholder.
            // Otherwise the thumb of the first image is center-cropped and given rounded corners.
            if (model.images?.firstOrNull() != null) {
                val radius = itemView.context.resources.getDimension(R.dimen.banner_image_corner_radius).toInt()
                Glide.with(context.applicationContext)
                    .load(model.images!![0].thumb)
                    .error(R.drawable.menu_placeholder_list)
                    .transform(
                        CenterCrop(),
                        RoundedCornersTransformation(radius, 0)
                    )
                    .into(picture)
            } else {
                picture.setImageResource(R.drawable.menu_placeholder_list)
            }
        }


    }
}
