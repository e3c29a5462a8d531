/*
 * Shows the horizontal recommendations strip on the cart screen and reports changes to its items
 * back as UI events. accept applies each RecommendModel to the adapter. The adapter calls back
 * through OnRecommendListener, and those callbacks push events into the shared uiEvent subject;
 * item clicks open the dish detail screen.
 */
package com.telvavik.dorletro.presentation.ui.cart

import android.content.Intent
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telvavik.dorletro.R
import com.telvavik.dorletro.data.database.MenuItem
import com.telvavik.dorletro.entity.CartManager
import com.telvavik.dorletro.presentation.ui.show
import com.telvavik.dorletro.presentation.ui.cart.adapter.OnRecommendListener
import com.telvavik.dorletro.presentation.ui.cart.adapter.RecommendAdapter
import com.telvavik.dorletro.presentation.ui.dish.ItemDetailActivity

import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class ReccomendView(private val uiEvent: PublishSubject<UiEvent>,
                    val view: View) : Consumer<RecommendModel?>, OnRecommendListener {
    private val recommendListView: RecyclerView = view.findViewById<RecyclerView>(R.id.recommendListView)
    private val recommendBlock: View = view.findViewById(R.id.recommendBlock)
    val adapter = RecommendAdapter(this)

    init {
        // Each card's width is set to 90% of the list's width when its params are checked; a 1000
        // px list gives 900 px cards.
        recommendListView.layoutManager = object : LinearLayoutManager(view.context, HORIZONTAL, false) {
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                lp?.width = (width * 0.9).toInt()
                return true
            }
        }
        recommendListView.adapter = adapter
    }

    override fun accept(model: RecommendModel?) {
        if (model == null) return

        // A plain refresh: takes the new cart manager if one is given, redraws all rows and skips
        // the rest.
        if (model.justUpdateList) {
            model.cartManager?.let {
                adapter.setCartManager(it)
            }
            adapter.notifyDataSetChanged()
            return
        }

        // Ids of -1 or below skip the single-row update.
        if (model.itemUpdateId > -1) {
            adapter.updateItem(model.itemUpdateId)
        }

        // An empty list leaves the current items and the block's visibility as they are.
        if (model.recommend.isEmpty()) return

        if (model.recommend.isNotEmpty()) {
            // A non-empty recommend list requires a cart manager; a null one throws here.
            adapter.setCartManager(model.cartManager!!)
            adapter.setItems(model.recommend)
            adapter.notifyDataSetChanged()

            // Animates the block's appearance only the first time it is shown.
            if (recommendBlock.visibility != View.VISIBLE) {
                val nestedScrollView = view.findViewById<ViewGroup>(R.id.nestedScrollView);
                TransitionManager.beginDelayedTransition(nestedScrollView)
                recommendBlock.show()
            }
        }
    }

    /**
     * Emits the insert and then the basket refresh, in that order, to every subscriber of uiEvent.
     */
    override fun onItemChange(newInserted: Boolean, cartManager: CartManager) {
        uiEvent.onNext(UiEvent.ItemInserted(cartManager))
        uiEvent.onNext(UiEvent.UpdateBacket)
    }

    /**
     * Tells the other consumers about the changed item, then refreshes its own row.
     */
    override fun onItemChange(menuItemId: Long) {
        uiEvent.onNext(UiEvent.ItemUpdateFromRecommend(menuItemId))
        adapter.updateItem(menuItemId)
    }

    override fun onItemClick(item: MenuItem) {
        // NEW_TASK lets the start work even when the view's context is not an Activity.
        view.context.startActivity(ItemDetailActivity.createIntent(view.context, item.id, item.menuGroupId, true, null).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}
