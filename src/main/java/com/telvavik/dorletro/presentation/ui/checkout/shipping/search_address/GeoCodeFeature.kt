/*
 * Turns typed address queries into geocoder requests and holds the results, loading flags and last
 * error as state. A Search wish goes to the actor, which queries the geocoder off the main thread
 * and emits effects. The reducer folds each effect into a new State. The feature starts with an
 * empty list and both flags false.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address

import com.badoo.mvicore.feature.ActorReducerFeature
import com.telvavik.dorletro.data.apiservices.GeoCoderService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GeoCodeFeature :
    ActorReducerFeature<
            GeoCodeFeature.Wish,
            GeoCodeFeature.Effect,
            GeoCodeFeature.State,
                Nothing>(State(emptyList(), false, false), null, ActorImpl(), ReducerImpl()) {
    /**
     * Built field by field from each item of the geocoder result.
     */
    data class AddressFeature(
        val street: String,
        val longitude: Double,
        val latitude: Double,
        val city: String,
        val building: String,
        val addressWithState: String,
        val address: String
    )

    /**
     * afterLoading is true once a search has finished, whether it succeeded or failed, so an empty
     * list with it set means a finished search rather than none yet.
     */
    data class State(
        val addressList: List<AddressFeature>,
        val loading: Boolean,
        val afterLoading: Boolean,
        val error: Throwable? = null
    )

    sealed class Wish {
        data class Search(val query: String, val box: String) : Wish()
    }

    sealed class Effect {
        object StartedLoading : Effect()
        data class Loaded(val addresses: List<AddressFeature>) : Effect()
        data class ErrorLoading(val error: Throwable) : Effect()
    }

    class ActorImpl : Function2<State, Wish, Observable<out Effect>> {
        /**
         * Each search emits StartedLoading, then one Loaded or ErrorLoading. startWith comes after
         * observeOn, so StartedLoading is emitted at once on the subscribing thread, before the io
         * request runs. onErrorReturn comes last, so a failed request ends the stream with
         * ErrorLoading instead of an onError signal.
         */
        override fun invoke(state: State, wish: Wish): Observable<Effect> {
            return when (wish) {
                is Wish.Search -> GeoCoderService.getAddress(wish.query, wish.box)
                    .subscribeOn(Schedulers.io())
                    .map<Effect> {
                        Effect.Loaded(
                            it.map {
                                AddressFeature(
                                    it.street,
                                    it.longitude,
                                    it.latitude,
                                    it.city,
                                    it.building,
                                    it.addressWithState,
                                    it.address
                                )
                            }
                        )
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .startWith(Observable.just(Effect.StartedLoading))
                    .onErrorReturn { Effect.ErrorLoading(it) }
            }
        }
    }

    class ReducerImpl : Function2<State, Effect, State> {
        override fun invoke(state: State, effect: Effect): State {
            // Every branch builds a fresh State, so error goes back to null on StartedLoading and
            // Loaded, and the list is cleared when a search starts and when it fails.
            return when (effect) {
                is Effect.StartedLoading -> State(emptyList(), loading = true, afterLoading = false)
                is Effect.ErrorLoading -> State(
                    emptyList(),
                    afterLoading = true,
                    loading = false,
                    error = effect.error
                )
                is Effect.Loaded -> State(
                    effect.addresses,
                    afterLoading = true,
                    loading = false
                )
            }
        }
    }
}
