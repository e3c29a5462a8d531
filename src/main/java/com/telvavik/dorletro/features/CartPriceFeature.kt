/*
 * Computes the cart total as an MVICore actor-reducer feature. The bootstrapper sends
 * LoadCartPrice once when the feature is created. The actor loads cart records from the database
 * off the main thread and computes the price on the main thread. The reducer maps StartLoad,
 * Loaded and ErrorLoading to State, resetting the price to a fresh Price() while loading and after
 * an error.
 */
package com.telvavik.dorletro.features

import com.badoo.mvicore.feature.ActorReducerFeature
import com.telvavik.dorletro.entity.CartManager
import com.telvavik.dorletro.entity.Price
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Deprecated(message = "Лучше использовать @InitCartManagerFeature с нужным транслятором")
class CartPriceFeature : ActorReducerFeature<CartPriceFeature.Wish, CartPriceFeature.Effect, CartPriceFeature.State, Nothing>(
    initialState = State(Price(), false),
    bootstrapper = BootStrapperImpl(),
    actor = ActorImpl(),
    reducer = ReducerImpl()
){

    data class State(val price: Price, val loading: Boolean, val throwable: Throwable? = null)

    sealed class Wish {
        object LoadCartPrice : Wish()
    }

    sealed class Effect {
        object StartLoad : Effect()
        data class Loaded(val price: Price) : Effect()
        data class ErrorLoading(val throwable: Throwable) : Effect()
    }

    class BootStrapperImpl : Function0<Observable<Wish>> {
        override fun invoke(): Observable<Wish> = Observable.just(Wish.LoadCartPrice)
    }

    class ActorImpl : Function2<State, Wish, Observable<out Effect>> {
        override fun invoke(state: State, wish: Wish): Observable<Effect> =
            when (wish) {
                is Wish.LoadCartPrice -> {
                    // A fresh CartManager for each wish; map calls calculatePrice on this same
                    // instance after its load emits.
                    val cartManager = CartManager()

                    cartManager.loadCartRecordsFromDb()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map {
                            // Runs on the main thread because observeOn comes before map; each
                            // emission of the load yields one Loaded.
                            val price = cartManager.calculatePrice()
                            // Widened to Effect so startWith and onErrorReturn can put StartLoad
                            // and ErrorLoading into the same stream.
                            Effect.Loaded(price) as Effect
                        }
                        .startWith(Observable.just(Effect.StartLoad))
                        .onErrorReturn {
                            Effect.ErrorLoading(it)
                        }
                }
            }


    }

    class ReducerImpl : Function2<State, Effect, State> {
        override fun invoke(state: State, effect: Effect): State =
            when (effect) {
                is Effect.StartLoad -> {
                    State(Price(), true)
                }
                is Effect.Loaded -> {
                    State(effect.price, false)
                }
                is Effect.ErrorLoading -> {
                    // An error resets the price to Price() and keeps throwable, which StartLoad
                    // and Loaded both drop.
                    State(Price(), false, effect.throwable)
                }
            }
    }
}
