/*
 * Loads the cart price when the feature starts and keeps it as state. The bootstrapper emits one
 * load wish. The actor reads the cart records from the database on the IO scheduler, then computes
 * the price on the main thread. It emits a start effect, then a loaded or error effect, and the
 * reducer turns each effect into a new State.
 */
package com.telvavik.dorletro.presentation.ui.common

import com.badoo.mvicore.feature.ActorReducerFeature
import com.telvavik.dorletro.entity.CartManager
import com.telvavik.dorletro.entity.Price
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CartPriceFeature :
    ActorReducerFeature<CartPriceFeature.Wish, CartPriceFeature.Effect, CartPriceFeature.State, Nothing>(
        initialState = State(price = Price()),
        bootstrapper = BootStrapperImpl(),
        actor = ActorImpl(),
        reducer = ReducerImpl()
    ) {

    data class State(
        val price: Price,
        val loading: Boolean = false,
        val throwable: Throwable? = null
    )

    sealed class Wish {
        object LoadCartPrice : Wish()
    }

    sealed class Effect {
        object StartLoad : Effect()
        data class Loaded(val price: Price) : Effect()
        data class ErrorLoading(val throwable: Throwable) : Effect()
    }

    class BootStrapperImpl : Function0<Observable<Wish>> {
        override fun invoke(): Observable<Wish> {
            return Observable.just<Wish>(Wish.LoadCartPrice)
        }
    }

    class ActorImpl : Function2<State, Wish, Observable<out Effect>> {
        override fun invoke(state: State, wish: Wish): Observable<Effect> {
            // A new CartManager is created for each wish, and calculatePrice runs on that same
            // instance after its records load.
            val cartManager = CartManager()
            return when (wish) {
                Wish.LoadCartPrice -> cartManager.loadCartRecordsFromDb()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { cartManager.calculatePrice() }
                    .map<Effect>(Effect::Loaded)
                    .startWith(Observable.just(Effect.StartLoad))
                    .onErrorReturn { Effect.ErrorLoading(it) }
            }
        }
    }

    class ReducerImpl : Function2<State, Effect, State> {
        override fun invoke(state: State, effect: Effect): State {

            return when (effect) {
                // Each effect builds a new State from defaults, so Loaded after StartLoad gives
                // loading false and no throwable.
                Effect.StartLoad -> State(loading = true, price = Price())
                is Effect.ErrorLoading -> State(throwable = effect.throwable, price = Price())
                is Effect.Loaded -> State(price = effect.price)
            }
        }
    }
}
