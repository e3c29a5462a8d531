/*
 * Loads the user's bonus point balance as an MVICore feature. A LoadBalance wish makes the actor
 * refresh points settings through StartupService on the io scheduler, then read the stored amount
 * from Prefs on the main thread. Each resulting effect goes to the reducer, which rebuilds State.
 * No bootstrapper is passed to the constructor, so a load starts only when a wish arrives, such as
 * the LoadBalance that AuthToBonusTransformer produces from any auth state.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points.bonus_feature

import com.badoo.mvicore.feature.ActorReducerFeature
import com.telvavik.dorletro.data.apiservices.StartupService
import com.telvavik.dorletro.presentation.ui.bonus_points.bonus_feature.BonusBalance.Effect
import com.telvavik.dorletro.presentation.ui.bonus_points.bonus_feature.BonusBalance.Effect.ErrorLoading
import com.telvavik.dorletro.presentation.ui.bonus_points.bonus_feature.BonusBalance.Effect.Loaded
import com.telvavik.dorletro.presentation.ui.bonus_points.bonus_feature.BonusBalance.Effect.StartedLoading
import com.telvavik.dorletro.presentation.ui.bonus_points.bonus_feature.BonusBalance.State
import com.telvavik.dorletro.presentation.ui.bonus_points.bonus_feature.BonusBalance.Wish
import com.telvavik.dorletro.presentation.ui.bonus_points.bonus_feature.BonusBalance.Wish.LoadBalance
import com.telvavik.dorletro.utils.Prefs

import io.reactivex.Observable
import io.reactivex.Observable.just
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BonusBalance : ActorReducerFeature<Wish, Effect, State, Nothing>(
    initialState = State(0f),
    actor = ActorImpl(),
    reducer = ReducerImpl()
) {
    sealed class Wish {
        object LoadBalance : Wish()
    }

    sealed class Effect {
        object StartedLoading : Effect()
        data class Loaded(val amount: Float) : Effect()
        data class ErrorLoading(val throwable: Throwable) : Effect()
    }

    data class State(
        val bonusAmount: Float,
        val isLoading: Boolean = false
    )

    class BootStrapperImpl : () -> Observable<Wish> {
        override fun invoke(): Observable<Wish> = Observable.just(Wish.LoadBalance)
    }

    // Refreshes the points settings, then reads the stored bonus amount
    class ActorImpl : Function2<State, Wish, Observable<out Effect>> {
        /**
         * StartedLoading is emitted first, on subscribe, before the io work begins. One Loaded
         * then follows each value that updatePointsSettings emits, reading BONUS_POINTS_AMOUNT
         * with 0 as the default when it is unset.
         */
        override fun invoke(state: State, wish: Wish): Observable<Effect> = when (wish) {
            is LoadBalance -> StartupService.getInstance().updatePointsSettings().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { Prefs.getFloat("BONUS_POINTS_AMOUNT", 0f) }
                .map { Loaded(it) as Effect }
                .startWith(just(Effect.StartedLoading))
                .onErrorReturn {
                    // Any upstream failure becomes a single ErrorLoading effect and ends the
                    // stream, so no Loaded comes after it.
                    ErrorLoading(it)
                }
        }
    }

    class ReducerImpl : Function2<State, Effect, State> {
        /**
         * Every effect builds a fresh State. For example, StartedLoading gives (0, true),
         * Loaded(12.5) gives (12.5, false), and an error gives (0, false), so a failed reload
         * drops the earlier amount.
         */
        override fun invoke(state: State, effect: Effect): State = when (effect) {
            is StartedLoading -> State(
                bonusAmount = 0f,
                isLoading = true
            )
            is Loaded -> State(
                bonusAmount = effect.amount,
                isLoading = false
            )
            is ErrorLoading -> State(
                bonusAmount = 0f,
                isLoading = false
            )
        }
    }

}
