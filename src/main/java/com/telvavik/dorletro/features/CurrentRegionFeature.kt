/*
 * Loads the current region from StartupService as an MVICore feature and exposes it as a State of
 * region, loading flag and error. The bootstrapper sends one LoadRegion when the feature is built,
 * so loading starts with no outside wish. The actor turns each wish into StartedLoading followed
 * by Loaded or ErrorLoading, and the reducer maps each effect to a fresh State.
 */
package com.telvavik.dorletro.features

import com.badoo.mvicore.feature.ActorReducerFeature
import com.telvavik.dorletro.data.apiservices.StartupService
import com.telvavik.dorletro.data.database.Region
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * delay is in milliseconds and holds back each loaded region; with the default 0 nothing waits.
 */
class CurrentRegionFeature(
    val delay: Long = 0
) : ActorReducerFeature<CurrentRegionFeature.Wish, CurrentRegionFeature.Effect, CurrentRegionFeature.State, Nothing>(
        State(null, true),
        BootStrapperImpl(),
        ActorImpl(delay),
        ReducerImpl()) {


    data class State(
            val region: Region?,
            val loading: Boolean = false,
            val throwable: Throwable? = null
    )

    sealed class Wish { object LoadRegion : Wish() }

    sealed class Effect {
        object StartedLoading : Effect()
        data class Loaded(val region: Region?) : Effect()
        data class ErrorLoading(val throwable: Throwable) : Effect()
    }

    class BootStrapperImpl : () -> Observable<Wish> {
        override fun invoke(): Observable<Wish> {
            return Observable.just(Wish.LoadRegion)
        }
    }

    class ActorImpl(
            val delay: Long
    ) : (State, Wish) -> Observable<out Effect> {
        /**
         * State and wish are not read, so every LoadRegion starts a new request. Because
         * onErrorReturn comes after startWith, a failed request ends the stream with one
         * ErrorLoading rather than an error.
         */
        override fun invoke(state: State, wish: Wish): Observable<Effect> {
            return StartupService.getInstance().getCurrentRegion()
                    .subscribeOn(Schedulers.io())
                    .delay(delay, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { region: Region -> Effect.Loaded(region) as Effect }
                    .startWith(Observable.just(Effect.StartedLoading))
                    .onErrorReturn { th -> Effect.ErrorLoading(th) }
        }
    }

    class ReducerImpl : (State, Effect) -> State {
        override fun invoke(state: State, effect: Effect): State {
            // Only ErrorLoading sets throwable, so the next StartedLoading clears an earlier
            // error.
            return when(effect){
                is Effect.StartedLoading -> State(null, true)
                is Effect.Loaded -> State(effect.region, false)
                is Effect.ErrorLoading -> State(null, false, effect.throwable)
            }
        }

    }
}
