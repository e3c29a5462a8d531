/*
 * Turns a GetLocation wish into a one-shot location request and folds the outcome into a state of
 * coordinates plus an optional settings error. The actor first emits LocationRequestStart, then a
 * Location effect for each item from AppLocationProvider's singleLocation stream. A
 * LocationSettingsException becomes a resolution error and any other failure becomes a timeout.
 * The reducer leaves state as it was on start and timeout, replaces it on a fix, and records the
 * error otherwise. Initial state is (0.0, 0.0) with no error.
 */
package com.telvavik.dorletro.presentation.ui.common

import com.badoo.mvicore.element.Actor
import com.badoo.mvicore.element.Reducer
import com.badoo.mvicore.feature.ActorReducerFeature
import com.telvavik.dorletro.exceptions.LocationSettingsException
import com.telvavik.dorletro.utils.AppLocationProvider

import io.reactivex.Observable

class LocationFeature() :
        ActorReducerFeature<LocationFeature.Wish, LocationFeature.Effect, LocationFeature.State, Nothing>(
                initialState = State(0.0, 0.0),
                actor = ActorImpl(),
                reducer = ReducerImpl()
        ) {
    /**
     * error is set only by LocationResolutionError, and building a new State on a Location effect
     * clears it back to null.
     */
    data class State(val lat: Double, val lon: Double, val error: LocationSettingsException? = null)

    sealed class Wish {
        object GetLocation : Wish()
    }

    sealed class Effect {
        object LocationRequestStart : Effect()
        object LocationRequestTimeout : Effect()
        data class LocationResolutionError(val error: LocationSettingsException) : Effect()
        data class Location(val lat: Double, val lon: Double) : Effect()
    }

    class ActorImpl() : Actor<State, Wish, Effect> {

        /**
         * State and wish are ignored, so every wish starts a new request; the cast to Effect lets
         * startWith and onErrorReturn put other Effect subtypes in the same stream.
         */
        override fun invoke(state: State, wish: Wish) =
                AppLocationProvider.getInstance().singleLocation
                        .map { Effect.Location(it.latitude, it.longitude) as Effect }
                        .startWith(Observable.just(Effect.LocationRequestStart))
                        .onErrorReturn { error ->
                            if (error is LocationSettingsException) {
                                Effect.LocationResolutionError(error)
                            } else {
                                Effect.LocationRequestTimeout
                            }
                        }
    }

    class ReducerImpl() : Reducer<State, Effect> {

        override fun invoke(state: State, effect: Effect): State {

            return when (effect) {
                // Start and timeout keep the previous coordinates and any earlier error.
                Effect.LocationRequestStart -> state.copy()
                Effect.LocationRequestTimeout -> state.copy()
                is Effect.Location -> State(lat = effect.lat, lon = effect.lon)
                is Effect.LocationResolutionError -> state.copy(error = effect.error)
            }
        }
    }


}
