/*
 * Loads the bonus point balance into MVICore state. A LoadBalance wish refreshes point settings on
 * the io scheduler, then reads the stored amount from Prefs on the main thread. The actor emits
 * StartedLoading first, then Loaded or ErrorLoading, and the reducer turns these into isLoading
 * and bonusAmount.
 */
package com.telvavik.dorletro.features

import com.badoo.mvicore.feature.ActorReducerFeature
import com.telvavik.dorletro.data.apiservices.StartupService
import com.telvavik.dorletro.utils.Prefs

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BonusBalance :
    ActorReducerFeature<BonusBalance.Wish, BonusBalance.Effect, BonusBalance.State, Nothing>(
        initialState = State(bonusAmount = 0f),
        actor = ActorImpl(),
        reducer = ReducerImpl()
    ) {

    data class State(
        val bonusAmount: Float,
        val isLoading: Boolean = false
    )

    sealed class Wish {
        object LoadBalance : Wish()
    }

    sealed class Effect {
        object StartedLoading : Effect()
        data class Loaded(val amount: Float) : Effect()
        data class ErrorLoading(val throwable: Throwable) : Effect()
    }

    class BootStrapperImpl : () -> Observable<Wish> {
        override fun invoke(): Observable<Wish> = Observable.just(Wish.LoadBalance)
    }

    class ActorImpl : (State, Wish) -> Observable<Effect> {
        override fun invoke(state: State, wish: Wish): Observable<Effect> {
            return when (wish) {
                // Each value emitted by updatePointsSettings is ignored; the amount is read from
                // the "BONUS_POINTS_AMOUNT" preference, which defaults to 0 when unset.
                Wish.LoadBalance -> StartupService.getInstance()
                    .updatePointsSettings()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { Prefs.getFloat("BONUS_POINTS_AMOUNT", 0f) }
                    .map<Effect> {
                        Effect.Loaded(amount = it)
                    }
                    .startWith(Observable.just(Effect.StartedLoading))
                    .onErrorReturn {
                        Effect.ErrorLoading(throwable = it)
                    }
            }
        }
    }

    class ReducerImpl : (State, Effect) -> State {
        override fun invoke(state: State, effect: Effect): State {
            return when (effect) {
                is Effect.StartedLoading -> {
                    // A new load builds a fresh state, so the previous amount is cleared to 0
                    // while loading is in progress.
                    State(bonusAmount = 0f, isLoading = true)
                }
                is Effect.Loaded -> {
                    state.copy(isLoading = false, bonusAmount = effect.amount)
                }
                is Effect.ErrorLoading -> {
                    // On failure the amount stays 0; the earlier value is not restored.
                    state.copy(isLoading = false, bonusAmount = 0f)
                }
            }
        }
    }
}
