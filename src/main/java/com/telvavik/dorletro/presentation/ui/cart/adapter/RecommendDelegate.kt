/*
 * Binds each recommended menu item to a card: name, formatted price, a rounded thumbnail loaded
 * with Glide, and a morphing add/remove button wired to the delegate's CartManager. The adapter
 * swaps cartManager in through setCartManager; until then the delegate uses a fresh CartManager it
 * created itself. Each bind looks up the views again and reinstalls the listeners, so rebinding
 * after a cart change refreshes the counter.
 */
package com.telvavik.dorletro.presentation.ui.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.robinhood.ticker.TickerView
import com.telvavik.dorletro.R
import com.telvavik.dorletro.data.database.MenuItem
import com.telvavik.dorletro.entity.CartManager
import com.telvavik.dorletro.presentation.widget.MorphingButton
import com.telvavik.dorletro.utils.NumberUtils

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class RecommendDelegate(val itemListener: OnRecommendListener)
    : AdapterDelegate<List<MenuItem>>() {

    /**
     * Replaced by RecommendAdapter.setCartManager; rows bound before that call read counts from
     * this default instance.
     */
    var cartManager: CartManager = CartManager()

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_recommend_item, parent, false)

        // Params are set explicitly so the card fills the list's width and wraps its height.
        view.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A bare anonymous holder; views are found by id on every bind rather than cached.
        return object : RecyclerView.ViewHolder(view) {}
    }

    /**
     * The payloads, including the -1 sent by updateItem, are not read, so partial and full rebinds
     * do the same work.
     */
    override fun onBindViewHolder(
        items: List<MenuItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>,
    ) {
        val item: MenuItem = items[position]
        val itemView: View = holder.itemView
        val name: TextView = itemView.findViewById<View>(R.id.name) as TextView
        val dishImage: ImageView = itemView.findViewById(R.id.dishImage)
        val price: TextView = itemView.findViewById(R.id.price)
        val count: TickerView = itemView.findViewById(R.id.count)
        val morphingButton: MorphingButton = itemView.findViewById(R.id.morphingButton)
        val counter: TextView = itemView.findViewById(R.id.counter)
        name.text = item.name
        price.text = itemView.context.getString(
            R.string.price_format,
            NumberUtils.formatPrice(item.price)
        )

        val radius: Int = itemView.context.resources.getDimension(R.dimen.banner_image_corner_radius).toInt()
        // Loads through the application context, so the request follows the app's lifecycle rather
        // than an activity's; the same placeholder covers both loading and failure.
        Glide
            .with(itemView.context.applicationContext)
            .load(item.thumbUrl)
            .placeholder(R.drawable.menu_placeholder_list)
            .error(R.drawable.menu_placeholder_list)
            .transform(
                CenterCrop(),
                RoundedCornersTransformation(radius, 0)
            )
           .into(dishImage)
        setupMorphingButton(morphingButton, count, counter, item, cartManager, itemView.context,itemListener)
        itemView.setOnClickListener { itemListener.onItemClick(item) }
    }

    override fun isForViewType(items: List<MenuItem>, position: Int): Boolean {
        // As the only delegate, it claims every position.
        return true
    }
}
