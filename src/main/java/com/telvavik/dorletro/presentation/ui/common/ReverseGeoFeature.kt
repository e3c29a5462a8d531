/*
 * Turns a latitude/longitude wish into an address state using the MVICore actor–reducer pattern. A
 * Load wish goes to ActorImpl, which calls GeoCoderService.getAddress on the io scheduler and
 * emits StartedLoading, then Loaded or ErrorLoading. ReducerImpl folds each effect into a new
 * State, starting from an empty, not-loading state. News is typed Nothing, so the feature
 * publishes no one-off events.
 */
package com.telvavik.dorletro.presentation.ui.common

import com.badoo.mvicore.element.Actor
import com.badoo.mvicore.element.Reducer
import com.badoo.mvicore.feature.ActorReducerFeature
import com.telvavik.dorletro.data.api.models.geo.v2.Feature
import com.telvavik.dorletro.data.apiservices.GeoCoderService
import io.reactivex.Observable
import io.reactivex.Observable.just
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReverseGeoFeature : ActorReducerFeature<
    ReverseGeoFeature.Wish,
    ReverseGeoFeature.Effect,
    ReverseGeoFeature.State,
    Nothing>(
    initialState = State(false, "", "", "", ""),
    reducer = ReducerImpl(),
    actor = ActorImpl()
) {
    /**
     * lat and lon default to -1.0 when no location is known, and throwable holds the last failure.
     */
    data class State(
        val loading: Boolean,
        val name: String?,
        val city: String?,
        val street: String?,
        val houseNumber: String?,

        val lat: Double = -1.0,
        val lon: Double = -1.0,
        val throwable: Throwable? = null
    )

    sealed class Wish {
        data class Load(val lat: Double, val lon: Double) : Wish()
    }

    sealed class Effect {
        object StartedLoading : Effect()
        data class Loaded(
            val name: String?,
            val city: String,
            val street: String,
            val houseNumber: String?,

            val lat: Double,
            val lon: Double

        ) : Effect()
        data class ErrorLoading(val throwable: Throwable) : Effect()
    }


    class ActorImpl : Actor<State, Wish, Effect> {
        /**
         * Each Load wish starts a new request whatever the current state is, because the state
         * argument is not read.
         */
        override fun invoke(state: State, wish: Wish): Observable<Effect> =
            when (wish) {
                is Wish.Load -> GeoCoderService.getAddress(
                    wish.lat,
                    wish.lon,

                        ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // name is always an empty string on this path; city, street and
                        // houseNumber come from the service's city, address and building fields.
                        Effect.Loaded(
                            name = "",
                            city = it.city,
                            street = it.address,
                            houseNumber = it.building,
                            lat = it.latitude,
                            lon = it.longitude
                        ) as Effect
                    }
                    .startWith(just(Effect.StartedLoading))
                    .onErrorReturn {
                        // Any error from the request becomes a final ErrorLoading effect, so the
                        // stream completes normally instead of failing the feature.
                        Effect.ErrorLoading(it)
                    }
            }

        /**
         * Builds a Loaded effect from a GeoJSON-like feature by picking address keys in priority
         * order.
         */
        @Deprecated("данные изменены на сервере")
        private fun mapToLoaded(feature: Feature): Effect.Loaded {

            val address = feature.properties.address
            // City is used unless the state is Moscow; otherwise the state, if any
            val city = when {
                // When a city key exists, the state entry must also be present, or checkNotNull
                // throws IllegalStateException with an empty message.
                address.containsKey("city") && !checkNotNull(address["state"]) { "" }.contentEquals("Москва") -> {
                    address["city"]
                }
                address.containsKey("state") -> {
                    address["state"]
                }
                else -> ""
            }

            // Street falls back in order: street, then name when addresstype is street and name is
            // non-empty, then road, pedestrian and construction; an address with only pedestrian
            // and construction keys yields the pedestrian value.
            val street = when {
                address.containsKey("street") -> {
                    address["street"]
                }
                else -> {
                    when {
                        feature.properties.addresstype.contentEquals("street") && address.containsKey("name") && !address["name"].isNullOrEmpty() -> {
                            address["name"]
                        }
                        else -> {
                            when {
                                address.containsKey("road") -> {
                                    address["road"]
                                }
                                address.containsKey("pedestrian") -> {
                                    address["pedestrian"]
                                }
                                address.containsKey("construction") -> {
                                    address["construction"]
                                }
                                else -> ""
                            }
                        }
                    }
                }
            }

            val houseNumber = address["house_number"]
            // name is the address entry keyed by the feature's own addresstype, so it is null when
            // that key is absent.
            val name = address[feature.properties.addresstype]
            val lng: Double
            val lat: Double
            // Coordinates follow GeoJSON order, longitude first and then latitude; an empty list
            // gives -1.0 for both, matching State's defaults.
            if (feature.geometry.coordinates.isNotEmpty()) {
                lng = feature.geometry.coordinates[0].toDouble()
                lat = feature.geometry.coordinates[1].toDouble()
            } else {
                lng = -1.0
                lat = -1.0
            }

            return Effect.Loaded(
                name = name,
                city = city ?: "",
                street = street ?: "",
                houseNumber = houseNumber,
                lat = lat,
                lon = lng
            )
        }
    }

    class ReducerImpl : Reducer<State, Effect> {
        override fun invoke(state: State, effect: Effect): State =
            when (effect) {
                is Effect.StartedLoading -> State(true, "", "", "", "")
                is Effect.ErrorLoading -> state.copy(loading = false, throwable = effect.throwable)
                is Effect.Loaded -> {
                    // A Loaded effect replaces the whole state, so throwable goes back to its null
                    // default.
                    State(
                        loading = false,
                        name = effect.name,
                        city = effect.city,
                        street = effect.street,
                        houseNumber = effect.houseNumber,
                        lat = effect.lat,
                        lon = effect.lon
                    )
                }
            }
    }
}
