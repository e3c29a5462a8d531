/*
 * Drives a paged list of bonus point history as an MVICore actor-reducer feature. A wish reaches
 * the actor, which asks BonusPointsService for the page after State.page and turns the reply into
 * effects. The reducer then folds each effect into a new immutable State. Every load emits
 * StartedLoading first and then either Loaded or ErrorLoading, so the reducer sees a loading state
 * before the outcome.
 */
package com.telvavik.dorletro.features

import com.badoo.mvicore.feature.ActorReducerFeature
import com.telvavik.dorletro.data.api.ApiResponse
import com.telvavik.dorletro.data.apiservices.BonusPointsService
import com.telvavik.dorletro.data.database.BonusPoint
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Starts at page 0 with nothing loaded, so the first request asks for page 1.
 */
class BonusListFeature : ActorReducerFeature<BonusListFeature.Wish, BonusListFeature.Effect, BonusListFeature.State, Nothing>(
    initialState = State(0, false, false, listOf()),
    actor = ActorImpl(),
    reducer = ReducerImpl()
){
    companion object{
        /**
         * Page size sent with every request, by both wishes alike.
         */
        const val PAGE_SIZE = 20
    }

    /**
     * maxPage turns true once a page comes back empty; throwable is set only by ErrorLoading and
     * dropped by every other effect.
     */
    data class State(val page: Int, val maxPage: Boolean, val isLoading: Boolean, val points: List<BonusPoint>, var throwable: Throwable? = null)

    sealed class Wish {
        object LoadBonuses : Wish()
        object LoadMoreBonuses : Wish()
    }

    sealed class Effect {
        object StartedLoading : Effect()
        data class Loaded(val points: List<BonusPoint>, val page: Int) : Effect()
        data class ErrorLoading(val throwable: Throwable) : Effect()
    }

    class BootStrapperImpl : Function0<Observable<Wish>> {
        override fun invoke(): Observable<Wish> = Observable.just(Wish.LoadBonuses)

    }

    class ActorImpl : Function2<State, Wish, Observable<out Effect>> {
        override fun invoke(state: State, wish: Wish): Observable<Effect> =
            when (wish) {
                is Wish.LoadBonuses -> {
                    // From page 0 this requests page 1, then Loaded stores page 1; because
                    // ErrorLoading keeps page, a failed page is requested again on the next wish.
                    val nextPage = state.page + 1
                    BonusPointsService.getInstance().getPointHistories(PAGE_SIZE, nextPage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { response ->
                            mapResponse(nextPage, response)
                        }
                        .startWith(Observable.just(Effect.StartedLoading))
                        .onErrorReturn {
                            Effect.ErrorLoading(it)
                        }
                }
                is Wish.LoadMoreBonuses -> {
                    val nextPage = state.page + 1
                    BonusPointsService.getInstance().getPointHistories(PAGE_SIZE, nextPage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { response ->
                            mapResponse(nextPage , response)
                        }
                        .startWith(Observable.just(Effect.StartedLoading))
                        .onErrorReturn {
                            Effect.ErrorLoading(it)
                        }


                }
            }

        /**
         * An exception carried in the response wins over its result; otherwise result is cast
         * unchecked to a list, and a null or non-list result throws inside map, which
         * onErrorReturn turns into ErrorLoading.
         */
        private fun mapResponse(page: Int, response: ApiResponse<*>): Effect {
            return if (response.exception != null) {
                Effect.ErrorLoading(response.exception)
            } else {
                Effect.Loaded(response.result as List<BonusPoint>, page)
            }
        }
    }

    class ReducerImpl : Function2<State, Effect, State> {
        override fun invoke(state: State, effect: Effect): State =
            when (effect) {
                is Effect.StartedLoading -> {
                    // Sets isLoading and clears points and any earlier error while the request
                    // runs.
                    State(state.page, false, true, listOf())
                }
                is Effect.ErrorLoading -> {
                    // Keeps page so the same page is asked for again; isLoading drops back to
                    // false.
                    State(state.page, false, false, listOf(), effect.throwable)
                }
                is Effect.Loaded -> {
                    // an empty page means there is nothing more to load
                    State(
                        effect.page,
                        effect.points.isEmpty(),
                        false,
                        state.points + effect.points
                    )
                }
            }
    }
}
