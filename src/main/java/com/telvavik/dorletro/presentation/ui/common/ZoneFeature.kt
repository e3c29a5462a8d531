/*
 * Looks up the delivery zone for a latitude and longitude and keeps its minimum delivery price and
 * delivery time as state. A FindByLocation wish goes to the actor, which emits StartedLoading,
 * then either Loaded from the geozone service response or ErrorLoading if the request fails. The
 * reducer turns each effect into a new State. The request runs on the io scheduler, and effects
 * are delivered on the Android main thread.
 */
package com.telvavik.dorletro.presentation.ui.common

import com.badoo.mvicore.feature.ActorReducerFeature
import com.telvavik.dorletro.data.apiservices.GeozoneService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

class ZoneFeature : ActorReducerFeature<ZoneFeature.Wish, ZoneFeature.Effect, ZoneFeature.State, ZoneFeature.News>(
    initialState = State(),
    actor = ActorImpl(),
    reducer = ReducerImpl()
) {

    /**
     * deliveryTime stays -1 and minDeliveryPrice stays null until a Loaded effect sets them, and a
     * new StartedLoading resets both.
     */
    data class State (
        val loading: Boolean = false,
        val shouldChange: Boolean = false,
        var minDeliveryPrice: BigDecimal? = null,
        val deliveryTime: Long = -1,
        val throwable: Throwable? = null
    )

    sealed class Wish {
        data class FindByLocation(val lat: Double, val lng: Double) : Wish()
    }

    sealed class Effect {
        data class Loaded(
            val shouldChange: Boolean,
            val minDeliveryPrice: BigDecimal,
            val deliveryTime: Long
        ) : Effect()
        data class ErrorLoading(val throwable: Throwable) : Effect()
        object StartedLoading : Effect()
    }

    sealed class News

    class BootStrapperImpl : ()->Observable<Wish> {
        override fun invoke(): Observable<Wish> {
            TODO()
        }
    }

    class ActorImpl : (State, Wish)->Observable<out Effect> {
        /**
         * StartedLoading is emitted before the request result. onErrorReturn turns a failure into
         * one final ErrorLoading and then completes, so the stream never ends in an error. Loaded
         * always carries shouldChange = false.
         */
        override fun invoke(state: State, wish: Wish): Observable<Effect> = when(wish) {
            is Wish.FindByLocation -> GeozoneService.getInstance().getGeozoneByLocation(wish.lat, wish.lng)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { response ->
                    Effect.Loaded(
                        shouldChange = false,
                        minDeliveryPrice = response.geozone.minDeliveryPrice,
                        deliveryTime = response.geozone.deliveryTime
                    ) as Effect
                }
                .startWith(Observable.just<Effect>(Effect.StartedLoading))
                .onErrorReturn { Effect.ErrorLoading(it) }

        }
    }

    class ReducerImpl : (State, Effect)->State {
        /**
         * StartedLoading and Loaded build a fresh State, so they clear any earlier throwable and
         * values. ErrorLoading copies the state, but after StartedLoading that state holds only
         * defaults.
         */
        override fun invoke(state: State, effect: Effect): State = when (effect) {
            is Effect.StartedLoading -> State(loading = true)
            is Effect.ErrorLoading -> state.copy(loading = false, throwable = effect.throwable)
            is Effect.Loaded -> State(
                shouldChange = effect.shouldChange,
                minDeliveryPrice = effect.minDeliveryPrice,
                deliveryTime = effect.deliveryTime
            )
        }
    }

}
