/*
 * Shows the items of a CartManager as swipeable rows, each with a count ticker and a two-button
 * morphing control for lowering or raising the quantity. While no cart is set, getItemCount
 * reports zero rows, so binding only runs after setCart; binding dereferences cartManager with !!.
 * Each bind reads the item at its position and fills text, price, count and a rounded thumbnail.
 * It then dims the row when the item is deleted or its count is zero. The minus, plus and
 * swipe-remove actions change the cart through CartManager, then report to the Listener: the
 * recalculated price, the changed item's server id and, once the cart's total count reaches zero,
 * the emptying of the cart.
 */
package com.telvavik.dorletro.presentation.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
import com.robinhood.ticker.TickerUtils
import com.robinhood.ticker.TickerView
import com.telvavik.dorletro.R
import com.telvavik.dorletro.entity.CartItem
import com.telvavik.dorletro.entity.CartManager
import com.telvavik.dorletro.entity.Price
import com.telvavik.dorletro.presentation.widget.MorphingButton
import com.telvavik.dorletro.utils.Analytics
import com.telvavik.dorletro.utils.NumberUtils
import com.telvavik.dorletro.utils.WhereIs
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.zakariya.stickyheaders.SectioningAdapter

class CartListAdapter(internal val listener: Listener?) :
    RecyclerSwipeAdapter<CartListAdapter.CartItemHolder>() {

    companion object {
        /**
         * Alpha given to a row's views while its item is hidden, that is deleted or at count zero;
         * 1.0 restores them.
         */
        private const val HIDDEN_ITEM_ALPHA = 0.35f
    }

    //Для свайпа
    protected var itemRecyclerManger: SwipeItemRecyclerMangerImpl = SwipeItemRecyclerMangerImpl(this)

    private var itemInserted: Boolean = false

    /**
     * Inflates a row without attaching it to the parent. It gives the ticker the digit character
     * list so numeric text can animate, and starts the morphing button unmorphed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemHolder {
        val contentView = inflate(parent, R.layout.item_cart_list)
        return CartItemHolder(contentView, listener).apply {
            count.apply {
                setCharacterList(TickerUtils.getDefaultNumberList())
            }

            morph.apply {
                setMorphed(false)
            }
        }
    }

    /**
     * Stores the flag and signals an insertion at the index equal to the current item count.
     */
    fun itemAddedUpdate(needUpdate: Boolean){
        itemInserted=needUpdate
        notifyItemInserted(itemCount)
    }
    /**
     * Notifies a change, with payload -1, only for the first row whose menu item has this server
     * id. Nothing happens when the cart is empty or no row matches; e.g. with server ids 5, 9, 9
     * and serverId 9, only position 1 is notified.
     */
    fun updateItem(serverId: Long) {
        val size = itemCount
        if (size > 0) {
            for (i in 0 until size) {
                if (cartManager!!.items[i].menuItem.serverId == serverId) {
                    notifyItemChanged(i, -1)
                    break;
                }
            }
        }
    }


    override fun onBindViewHolder(holder: CartItemHolder, position: Int) {
        val context = holder.swipeLayout.context
        val item = cartManager!!.items[position]
        holder.item = item

        // Closes the swipe without animation, because a recycled holder may still be open from the
        // row it showed before.
        holder.swipeLayout.close(false)

        val menuItem = item.menuItem

        holder.name.text = menuItem.name
        holder.description.text = item.modifiersDescription
        // Shows the price of a single unit, formatted by NumberUtils into the price_format string.
        holder.price.text =
            context.getString(R.string.price_format, NumberUtils.formatPrice(item.oneItemPrice))
        // Без анимации при привязке
        holder.count.setText(item.cartRecord.count.toString(), false)

        // Corner radius in pixels, truncated to Int and applied with zero margin. The placeholder
        // shows until the thumbnail loads.
        val radius = holder.image.context.resources
            .getDimension(R.dimen.banner_image_corner_radius).toInt()
        val options = RequestOptions()
        options.placeholder(R.drawable.menu_placeholder_list)
            .transform(RoundedCornersTransformation(radius, 0))

        Glide.with(context).load(menuItem.thumbUrl).apply(options).into(holder.image)

        // A deleted item shows the not-available view instead of the add controls. Every view is
        // dimmed, since an except of 0 spares none, and the row cannot be swiped to reveal remove.
        if (item.isDeleted) {
            holder.notAvailable.visibility = View.VISIBLE
            holder.addGroup.visibility = View.GONE

            setHalfAlpha(holder.itemRoot, 0, true)
            holder.swipeLayout.isSwipeEnabled = false
        } else {
            holder.notAvailable.visibility = View.GONE
            holder.addGroup.visibility = View.VISIBLE

            // An available item at count zero is dimmed everywhere except the morph button, so the
            // user can still raise the count. Any other count restores full alpha, which a
            // recycled holder needs after showing a dimmed row.
            val enableHidden = item.cartRecord.count == 0
            setHalfAlpha(holder.itemRoot, if (enableHidden) holder.morph.id else 0, enableHidden)
            holder.swipeLayout.isSwipeEnabled = true
        }

        // Minus is enabled only above zero and plus only below CartManager.MAX_ITEM_COUNT; e.g. at
        // count 0 only plus is enabled.
        holder.morph.apply {
            setButton1Enabled(item.cartRecord.count > 0)
            setButton2Enabled(item.cartRecord.count < CartManager.MAX_ITEM_COUNT)
        }

        setupMorphingListener(holder,item)



        // Drops the item from the cart entirely, then notifies removal at the position captured at
        // bind time. It also notifies a range change from there, so later rows rebind with their
        // shifted positions. The price and emptied-cart checks follow, and all open swipes are
        // closed.
        holder.remove.setOnClickListener { view ->
            itemRecyclerManger.removeShownLayouts(holder.swipeLayout)
            cartManager!!.removeAll(item)
            Analytics.logItemRemovedFromCart(true)

            notifyItemRemoved(position)
            notifyItemRangeChanged(position, itemCount)

            //Спешный пересчет цены
            notifyPriceChanged()
            //Если это был последний элемент, сообщаем слушателю
            checkIsLastRemoved(true)

            itemRecyclerManger.closeAllItems()
        }

        // Registers the row with the swipe manager, which tracks which positions are open.
        itemRecyclerManger.bindView(holder.itemView, position)
    }

    private fun setupMorphingListener(holder: CartItemHolder, item: CartItem) {
        holder.morph.setMorphingListener(object : MorphingButton.MorphingListener {

            // Removes one unit only while the count is positive, updating the ticker and price. At
            // count zero the row is dimmed except for the button, minus is disabled and the
            // emptied-cart check runs with removedWithSwipe false; the row itself stays in the
            // list. The listener then gets the server id, and plus is re-evaluated against the
            // maximum.
            override fun onButtonOne(button: MorphingButton) {
                if (item.cartRecord.count > 0) {
                    cartManager!!.removeItem(item)
                    Analytics.logCartMinusButtonClicked(item, WhereIs.CART)
                    holder.count.text = "${item.cartRecord.count}"
                    notifyPriceChanged()
                }
                if (item.cartRecord.count <= 0) {
                    Analytics.logItemRemovedFromCart(false)
                    setHalfAlpha(holder.itemRoot, holder.morph.id, true)
                    holder.morph.apply{
                        setButton1Enabled(item.cartRecord.count > 0)
                    }
                    checkIsLastRemoved(false)
                }
                listener?.onItemUpdate(item.menuItem.serverId)
                holder.morph.apply {
                    setButton2Enabled(item.cartRecord.count < CartManager.MAX_ITEM_COUNT)
                }
            }

            // A zero-count row is undimmed first. One unit is added only while under
            // MAX_ITEM_COUNT, then both buttons are re-evaluated; e.g. going from MAX_ITEM_COUNT -
            // 1 to the maximum disables plus and keeps minus enabled.
            override fun onButtonTwo(button: MorphingButton) {
                if (item.cartRecord.count <= 0) {
                    setHalfAlpha(holder.itemRoot, holder.morph.id, false)
                }
                if (item.cartRecord.count < CartManager.MAX_ITEM_COUNT) {
                    cartManager?.addItem(item)
                    Analytics.logCartPlusButtonClicked(item, WhereIs.CART)
                    holder.count.text = "${item.cartRecord.count}"
                    notifyPriceChanged()
                }
                holder.morph.apply {
                    setButton2Enabled(item.cartRecord.count < CartManager.MAX_ITEM_COUNT)
                    setButton1Enabled(item.cartRecord.count > 0)
                }
                listener?.onItemUpdate(item.menuItem.serverId)
            }

            override fun onMainButton(button: MorphingButton) {
                // nothing
            }
        })
    }

    /**
     * Reports the price recalculated from the whole cart, or does nothing when no listener is set.
     */
    internal fun notifyPriceChanged() {
        if (listener != null) {
            listener.onPriceUpdate(cartManager!!.calculatePrice())
        }
    }

    /**
     * Fires only when the cart's totalCount is zero or less. This can also follow a minus press on
     * the last unit, not just a swipe removal.
     */
    internal fun checkIsLastRemoved(removedWithSwipe: Boolean) {
        if (listener != null && cartManager!!.totalCount <= 0) {
            listener.onLastItemRemoved(removedWithSwipe)
        }
    }

    /**
     * Sets alpha on every non-group descendant of root, recursing into nested ViewGroups. Any
     * child whose id equals except is skipped together with its whole subtree, and an except of 0
     * spares nothing. E.g. passing the morph button's id leaves that button and its children at
     * their current alpha.
     */
    internal fun setHalfAlpha(root: ViewGroup?, except: Int, hide: Boolean) {
        val alpha = if (hide) HIDDEN_ITEM_ALPHA else 1.0f;

        val count = root!!.childCount
        if (count > 0) {
            for (i in 0 until count) {
                val child = root.getChildAt(i)

                if (except == 0 || child.id != except) {
                    if (!ViewGroup::class.java.isAssignableFrom(child.javaClass)) {
                        child.alpha = alpha
                    } else {
                        setHalfAlpha(child as ViewGroup, except, hide)
                    }
                }
            }
        }
    }

    /**
     * Callbacks through which the adapter reports item count changes, row clicks, the recalculated
     * price and the cart becoming empty.
     */
    interface Listener {
        fun onItemUpdate(menuServerId: Long)
        fun onItemClicked(item: CartItem?)
        fun onPriceUpdate(price: Price)
        fun onLastItemRemoved(removedWithSwipe: Boolean)
    }

    /**
     * Looks up the row's views once. A click on the root view forwards the item assigned on the
     * latest bind, which may still be null, to the listener.
     */
    class CartItemHolder(itemView: View?, private var listener: Listener?)
        : SectioningAdapter.ItemViewHolder(itemView) {
        var item: CartItem? = null

        lateinit var image: ImageView
        lateinit var name: TextView
        lateinit var description: TextView
        lateinit var price: TextView
        lateinit var count: TickerView

        lateinit var addGroup: ViewGroup
        lateinit var itemRoot: ViewGroup
        lateinit var morph: MorphingButton

        lateinit var notAvailable: View
        lateinit var remove: View

        lateinit var swipeLayout: SwipeLayout

        init {
            if (itemView != null) {
                image = itemView.findViewById(R.id.image)
                name = itemView.findViewById(R.id.name)
                description = itemView.findViewById(R.id.description)
                price = itemView.findViewById(R.id.price)
                count = itemView.findViewById(R.id.count)
                morph = itemView.findViewById(R.id.morph)
                addGroup = itemView.findViewById(R.id.add_group)
                itemRoot = itemView.findViewById(R.id.root)

                remove = itemView.findViewById(R.id.remove);
                notAvailable = itemView.findViewById(R.id.notAvailable)
                swipeLayout = itemView.findViewById(R.id.swipe_layout);
            }

            itemRoot.setOnClickListener({ view ->
                if (listener != null) {
                    listener!!.onItemClicked(item)
                }
            })
        }
    }

    //region cart manager / inflate
    internal var cartManager: CartManager? = null
        private set

    /**
     * Replaces the cart and rebinds every row.
     */
    fun setCart(cartManager: CartManager?) {
        this.cartManager = cartManager
        notifyDataSetChanged()
    }

    /**
     * Mirrors the size of the cart's items list, or zero while no cart is set.
     */
    override fun getItemCount(): Int {
        cartManager?.let {
            return it.items.size;
        }

        return 0;
    }

    private fun inflate(parent: ViewGroup, @LayoutRes layout: Int): View {
        return LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }
    //endregion cart manager / inflate

    override fun getSwipeLayoutResourceId(position: Int): Int = R.id.swipe_layout;
}
