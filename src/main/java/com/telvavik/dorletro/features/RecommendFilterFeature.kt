/*
 * Filters a list of recommended menu items, supplied by the caller, against a cart. A FilterByCard
 * wish starts a MenuService recommendations request, but the response content is not used. Instead
 * the wish's own list is filtered, and ReducerImpl stores the result together with the cart
 * manager.
 */
package com.telvavik.dorletro.features

import com.badoo.mvicore.element.Actor
import com.badoo.mvicore.element.Reducer
import com.badoo.mvicore.feature.ActorReducerFeature
import com.telvavik.dorletro.data.apiservices.MenuService
import com.telvavik.dorletro.data.database.MenuItem
import com.telvavik.dorletro.entity.CartManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecommendFilterFeature : ActorReducerFeature<RecommendFilterFeature.Wish, RecommendFilterFeature.Effect, RecommendFilterFeature.State, Nothing>(
    initialState = State(null, emptyList()),
    actor = ActorImpl(),
    reducer = ReducerImpl()
) {

    data class State(val cartManager: CartManager?, val recommend :List<MenuItem>)

    sealed class Wish {
        data class FilterByCard(val cartManager: CartManager?, val recommend :List<MenuItem>): Wish()
    }

    sealed class Effect {
        object StartFiltering : Effect()
        data class Filtered(val cartManager: CartManager, val items: List<MenuItem>) : Effect()
    }

    class ActorImpl : Actor<State, Wish, Effect> {
        /**
         * When the wish's cart manager is null, the filter step drops every response. Only
         * StartFiltering then reaches the reducer, so the stored list stays empty.
         */
        override fun invoke(state: State, wish: Wish): Observable<out Effect> = when(wish){
            is Wish.FilterByCard -> {
                // StartFiltering is emitted before the request. Each response then yields one
                // Filtered built from wish.recommend when the wish carries a cart manager.
                MenuService.getInstance().recommendations
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { wish.cartManager != null }
                    .map { filterByCart(wish.cartManager, wish.recommend) }
                    .map { Effect.Filtered(wish.cartManager!!, it) as Effect }
                    .startWith(Observable.just(Effect.StartFiltering))
            }
        }

        private fun filterByCart(cartManager: CartManager?, recommend: List<MenuItem>): List<MenuItem> {
            // A null cart manager or null items gives an empty list. Otherwise, items whose
            // serverId matches a cart item's menuItem serverId are removed; for example, ids 4 and
            // 5 against a cart holding 5 leave 4.
            if(cartManager?.items==null) return emptyList()
            val ids = cartManager?.items?.map { it.menuItem.serverId }
            return recommend.filter { !ids!!.contains(it.serverId) }

        }
    }

    class ReducerImpl : Reducer<State, Effect> {
        /**
         * StartFiltering clears the list but keeps the previous cart manager, while Filtered
         * replaces both.
         */
        override fun invoke(state: State, effect: Effect) = when(effect) {
            is Effect.StartFiltering -> State(state.cartManager, emptyList())
            is Effect.Filtered -> State(effect.cartManager, effect.items)
        }
    }
}
