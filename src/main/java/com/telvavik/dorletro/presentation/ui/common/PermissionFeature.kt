/*
 * Requests one Android runtime permission through RxPermissions and tracks whether it was granted.
 * The bootstrapper emits one RequestPermission wish when the feature is created, so the first
 * request needs no outside call, and later wishes repeat it. The actor emits RequestPermission
 * first, then Granted or Denied from the RxPermissions result, and any error becomes Denied. The
 * reducer rebuilds the whole state from the constructor's permission each time. The start effect
 * resets access and requested to false, and either outcome sets requested to true, with access
 * matching the answer.
 */
package com.telvavik.dorletro.presentation.ui.common

import androidx.fragment.app.FragmentActivity

import com.badoo.mvicore.element.Actor
import com.badoo.mvicore.element.Reducer
import com.badoo.mvicore.feature.ActorReducerFeature
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable

class PermissionFeature(val activity: FragmentActivity, permission: String)
    : ActorReducerFeature<PermissionFeature.Wish, PermissionFeature.Effect, PermissionFeature.State, Nothing>(
        initialState = State(permission = permission, access = false),
        bootstrapper = BootStrapperImpl(),
        actor = ActorImpl(activity, permission),
        reducer = ReducerImpl(permission)
) {

    /**
     * requested stays false until an answer arrives, which lets a consumer tell a pending request
     * from a denial.
     */
    data class State(val permission: String, val access: Boolean, val requested: Boolean = false)

    sealed class Wish {
        object RequestPermission : Wish()
    }

    sealed class Effect {
        object RequestPermission : Effect()
        object PermissionGranted : Effect()
        object PermissionDenied : Effect()
    }

    class BootStrapperImpl() : () -> Observable<Wish> {
        override fun invoke(): Observable<Wish> {
            return Observable.just(Wish.RequestPermission);
        }
    }

    class ActorImpl(val activity: FragmentActivity, private val permission: String) : Actor<State, Wish, Effect> {
        /**
         * Built once, from the activity, when the actor is created with the feature.
         */
        private val rxPermissions: RxPermissions = RxPermissions(activity)

        override fun invoke(state: State, wish: Wish): Observable<Effect> {
            return when (wish) {
                Wish.RequestPermission -> rxPermissions
                        .request(permission)
                        .map { allowed ->
                            if (allowed)
                                Effect.PermissionGranted
                            else
                                Effect.PermissionDenied
                        }
                        .startWith(Observable.just(Effect.RequestPermission))
                        .onErrorReturn {
                            Effect.PermissionDenied
                        }
            }
        }
    }

    class ReducerImpl(private val permission: String) : Reducer<State, Effect> {
        override fun invoke(state: State, effect: Effect): State {
            return when (effect) {
                // The incoming state is ignored, so permission always comes from the constructor.
                Effect.RequestPermission -> State(permission = permission, access = false)
                Effect.PermissionGranted -> State(permission = permission, access = true, requested = true)
                Effect.PermissionDenied -> State(permission = permission, access = false, requested = true)
            }
        }
    }


}
