/*
 * Creates or reuses a CartManager, fills it from the database and exposes it through State as an
 * MVICore feature. No bootstrapper is passed, so loading waits for a LoadCardManager wish. The
 * actor then emits StartLoad, followed by Loaded carrying that same manager object or by
 * ErrorLoading, and the reducer turns each effect into a new State.
 */
package com.telvavik.dorletro.features

import com.badoo.mvicore.feature.ActorReducerFeature
import com.telvavik.dorletro.entity.CartManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InitCartManagerFeature : ActorReducerFeature<InitCartManagerFeature.Wish, InitCartManagerFeature.Effect, InitCartManagerFeature.State, Nothing>(
    State(null, false),
    null,
    ActorImpl(),
    ReducerImpl()
) {

    data class State(
        val manager: CartManager?,
        val isLoading: Boolean,
        val throwable: Throwable? = null
    )

    sealed class Wish { object LoadCardManager : Wish() }

    sealed class Effect {
        object StartLoad : Effect()
        data class Loaded(val manager: CartManager) : Effect()
        data class ErrorLoading(val throwable: Throwable) : Effect()
    }

    class BootStrapperImpl : () -> Observable<Wish> {
        override fun invoke(): Observable<Wish> {
            return Observable.just(Wish.LoadCardManager)
        }
    }

    class ActorImpl : (State, Wish) -> Observable<out Effect> {
        override fun invoke(state: State, wish: Wish): Observable<Effect> {
            // Reuse the existing manager if one is already loaded
            val cartManager = state.manager ?: CartManager()
            // The value that loadCartRecordsFromDb emits is discarded, and each item it emits
            // yields one Loaded carrying cartManager. Failures after startWith become a single
            // ErrorLoading.
            return cartManager.loadCartRecordsFromDb()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { Effect.Loaded(cartManager) as Effect }
                .startWith(Observable.just(Effect.StartLoad))
                .onErrorReturn { th -> Effect.ErrorLoading(th) }
        }
    }

    class ReducerImpl : (State, Effect) -> State {
        override fun invoke(p1: State, p2: Effect): State {
            // StartLoad and ErrorLoading set manager to null. The actor reads state.manager when
            // the wish arrives, which is before this reduction runs.
            return when(p2){
                is Effect.StartLoad -> State(isLoading = true, manager = null)
                is Effect.Loaded -> State(isLoading = false, manager = p2.manager)
                is Effect.ErrorLoading -> State(isLoading = false, manager = null, throwable = p2.throwable)
            }
        }

    }
}
