/*
 * Tracks whether the user is authorized, as an MVICore feature that holds a single Boolean. On
 * creation the bootstrapper sends a Check wish to the actor, which asks AuthenticationService and
 * emits an AuthChecked effect. The reducer then copies that flag into State, which the bonus
 * transformers turn into load wishes for other features.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points.auth_feautre

import com.badoo.mvicore.feature.ActorReducerFeature
import com.telvavik.dorletro.data.apiservices.AuthenticationService
import com.telvavik.dorletro.presentation.ui.bonus_points.auth_feautre.AuthFeature.Effect
import com.telvavik.dorletro.presentation.ui.bonus_points.auth_feautre.AuthFeature.Effect.AuthChecked
import com.telvavik.dorletro.presentation.ui.bonus_points.auth_feautre.AuthFeature.State
import com.telvavik.dorletro.presentation.ui.bonus_points.auth_feautre.AuthFeature.Wish
import com.telvavik.dorletro.presentation.ui.bonus_points.auth_feautre.AuthFeature.Wish.Check

import io.reactivex.Observable
import io.reactivex.Observable.just

/**
 * Observers first see isAuth false, until the bootstrapped Check produces its effect.
 */
class AuthFeature : ActorReducerFeature<Wish, Effect, State, Nothing>(
    initialState = State(false),
    bootstrapper = BootStrapperImpl(),
    actor = ActorImpl(),
    reducer = ReducerImpl()
) {
    sealed class Wish {
        object Check : Wish()
    }

    sealed class Effect {
        data class AuthChecked(val auth: Boolean) : Effect()
    }

    data class State(
        val isAuth: Boolean
    )

    class BootStrapperImpl : () -> Observable<Wish> {
        override fun invoke(): Observable<Wish> = just(Check)
    }

    // Emits whether the user is currently authorized, falling back to false on error
    class ActorImpl : Function2<State, Wish, Observable<out Effect>> {
        /**
         * Because just takes an already computed value, isAuthorized runs at the moment the actor
         * is invoked, on the caller's thread.
         */
        override fun invoke(state: State, wish: Wish): Observable<Effect> = when (wish) {
            is Check -> just(AuthenticationService.getInstance().isAuthorized())
                .map { AuthChecked(it) as Effect }
                .onErrorReturn { AuthChecked(false) }
        }
    }

    class ReducerImpl : Function2<State, Effect, State> {
        /**
         * The new state depends only on the effect, and the previous state is discarded.
         */
        override fun invoke(state: State, effect: Effect): State = when (effect) {
            is AuthChecked -> State(
                isAuth = effect.auth
            )
        }
    }

}
