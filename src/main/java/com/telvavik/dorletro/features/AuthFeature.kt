/*
 * Holds whether the user is authorized as MVICore state. The bootstrapper sends Check once when
 * the feature is created. The actor turns the service's answer into AuthChecked, and the reducer
 * copies that flag into State.
 */
package com.telvavik.dorletro.features

import com.badoo.mvicore.feature.ActorReducerFeature
import com.telvavik.dorletro.data.apiservices.AuthenticationService

import io.reactivex.Observable

class AuthFeature :
    ActorReducerFeature<AuthFeature.Wish, AuthFeature.Effect, AuthFeature.State, Nothing>(
        initialState = State(
            isAuth = false
        ),
        bootstrapper = BootStrapperImpl(),
        actor = ActorImpl(),
        reducer = ReducerImpl()
    ) {

    data class State(val isAuth: Boolean)

    sealed class Wish {
        object Check : Wish()
    }

    sealed class Effect {
        data class AuthChecked(val auth: Boolean) : Effect()
    }

    class BootStrapperImpl : () -> Observable<Wish> {
        override fun invoke(): Observable<Wish> = Observable.just(Wish.Check)
    }

    class ActorImpl : (State, Wish) -> Observable<Effect> {
        override fun invoke(state: State, wish: Wish): Observable<Effect> {
            return when (wish) {
                Wish.Check -> {
                    // isAuthorized() is called as soon as the actor runs, not on subscription, and
                    // its result is emitted as a single effect.
                    Observable.just(AuthenticationService.getInstance().isAuthorized())
                        .map<Effect> {
                            Effect.AuthChecked(auth = it)
                        }
                        .onErrorReturn {
                            Effect.AuthChecked(auth = false)
                        }
                }
            }
        }
    }

    class ReducerImpl : (State, Effect) -> State {
        override fun invoke(state: State, effect: Effect): State {
            return when (effect) {
                is Effect.AuthChecked -> state.copy(isAuth = effect.auth)
            }
        }
    }
}
