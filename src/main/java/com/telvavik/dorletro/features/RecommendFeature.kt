/*
 * Loads recommended menu items, drops those already in the cart, and keeps the result with a
 * loading flag. ActorImpl turns a LoadRecommend wish into effects, either by replaying the stored
 * list or by fetching from MenuService. ReducerImpl then builds each new State from those effects.
 */
package com.telvavik.dorletro.features

import com.badoo.mvicore.element.Actor
import com.badoo.mvicore.element.Bootstrapper
import com.badoo.mvicore.element.Reducer
import com.badoo.mvicore.feature.ActorReducerFeature
import com.telvavik.dorletro.data.apiservices.MenuService
import com.telvavik.dorletro.data.database.MenuItem
import com.telvavik.dorletro.entity.CartManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecommendFeature : ActorReducerFeature<RecommendFeature.Wish, RecommendFeature.Effect, RecommendFeature.State, Nothing>(
    initialState = State(null, emptyList(), false),
    actor = ActorImpl(),
    reducer = ReducerImpl()
) {

    data class State(val cartManager: CartManager?, val recommend :List<MenuItem>, val isLoading : Boolean)

    sealed class Wish {
        data class LoadRecommend(val cartManager: CartManager?): Wish()
    }

    sealed class Effect {
        object StartLoading : Effect()
        data class Loaded(val cartManager: CartManager?, val items: List<MenuItem>) : Effect()
        data class ErrorLoading(val throwable: Throwable) : Effect()
    }


    class BootStrapperImpl : Bootstrapper<Wish> {
        override fun invoke(): Observable<Wish> = Observable.just(Wish.LoadRecommend(null))
    }

    class ActorImpl : Actor<State, Wish, Effect> {
        override fun invoke(state: State, wish: Wish): Observable<out Effect> = when(wish){
            is Wish.LoadRecommend -> {
                // Once a non-empty list is stored, no request is made. The stored list and stored
                // cart manager are re-emitted, and the wish's cart manager is ignored.
                if(state.recommend.isNotEmpty()) Observable.just(Effect.Loaded(state.cartManager, state.recommend))
                else{
                    // StartLoading comes first, then one Loaded per response. The fetch runs on
                    // the io scheduler and the filtering on the main thread. A failure is turned
                    // into ErrorLoading instead of ending the stream with an error.
                    MenuService.getInstance().recommendations
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { filterByCart(wish.cartManager, it) }
                        .map { Effect.Loaded(wish.cartManager, it) as Effect }
                        .startWith(Observable.just(Effect.StartLoading))
                        .onErrorReturn { Effect.ErrorLoading(it) }
                }
            }
        }

        private fun filterByCart(cartManager: CartManager?, recommend: List<MenuItem>): List<MenuItem> {
            // A null cart manager or null item list gives an empty list, not the unfiltered one.
            // This check is what lets the !! below hold.
            if(cartManager?.items==null) return emptyList()
            val ids = cartManager?.items?.map { it.menuItem.serverId }
            // For example, recommendations with serverIds 1, 2 and 3 and a cart holding item 2
            // give 1 and 3.
            return recommend.filter { !ids!!.contains(it.serverId) }

        }
    }

    class ReducerImpl : Reducer<State, Effect> {
        /**
         * StartLoading and ErrorLoading only change isLoading and keep the previous list. Loaded
         * replaces the whole state, including the cart manager.
         */
        override fun invoke(state: State, effect: Effect) = when(effect) {
            is Effect.StartLoading -> state.copy(isLoading = true)
            is Effect.Loaded -> State(effect.cartManager, effect.items, false)
            is Effect.ErrorLoading -> state.copy(isLoading = false)
        }
    }
}
