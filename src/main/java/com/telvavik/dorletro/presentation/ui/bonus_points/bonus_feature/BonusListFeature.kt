/*
 * Pages through a bonus point history in an MVICore actor-reducer loop. Each wish makes the actor
 * request the page after the one stored in state, twenty entries at a time, on the io scheduler,
 * with results delivered on the main thread. The actor emits StartedLoading first and then either
 * Loaded or ErrorLoading, and the reducer builds a new State from each effect. Both wishes run the
 * same request, and no news is published.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points.bonus_feature

import com.badoo.mvicore.element.Actor
import com.badoo.mvicore.element.Reducer
import com.badoo.mvicore.feature.ActorReducerFeature
import com.telvavik.dorletro.data.apiservices.BonusPointsService
import com.telvavik.dorletro.data.database.BonusPoint
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BonusListFeature
    : ActorReducerFeature<BonusListFeature.Wish,
        BonusListFeature.Effect,
        BonusListFeature.State,
        Nothing>(
    initialState = State(0, false, false, emptyList()),
    actor = BonusListFeature.ActorImpl(),
    reducer = BonusListFeature.ReducerImpl()) {

    // page is the last page loaded and starts at 0. maxPage turns true once a loaded page comes
    // back empty. throwable is set only by ErrorLoading and cleared by the other effects.
    data class State(val page: Int, val maxPage: Boolean, val isLoading: Boolean,
                     val points: List<BonusPoint>, var throwable: Throwable? = null)

    sealed class Wish {
        object LoadBonuses : Wish()
        object LoadMoreBonuses : Wish()
    }

    sealed class Effect {
        object StartedLoading : Effect()
        data class Loaded(val points: List<BonusPoint>, val page: Int) : Effect()
        data class ErrorLoading(val throwable: Throwable) : Effect()
    }

    class ActorImpl : Actor<State, Wish, Effect> {

        override fun invoke(state: State, wish: Wish): Observable<Effect> = when (wish) {
            is Wish.LoadBonuses -> {
                // The next page is computed locally from the current state
                val page: Int = state.page + 1
                // With page 0 in state this asks for page 1 with size 20. The captured page lets
                // Loaded record exactly the page that was requested.
                BonusPointsService.getInstance()
                    .getPointHistories(20, page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // A response that carries an exception becomes ErrorLoading. Errors thrown
                        // by the stream itself are caught by onErrorReturn below, so the
                        // observable ends with an effect instead of an error.
                        if(it.exception != null)
                        {
                            return@map Effect.ErrorLoading(it.exception)
                        }
                        else
                        {
                            return@map Effect.Loaded(it.result, page)
                        }
                    }
                    .startWith(Observable.just(Effect.StartedLoading))
                    .onErrorReturn(Effect::ErrorLoading)
            }
            is Wish.LoadMoreBonuses -> {
                // Sends the same request and emits the same effects as LoadBonuses, based on
                // state.page.
                val page: Int = state.page + 1
                BonusPointsService.getInstance()
                    .getPointHistories(20, page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        if(it.exception != null)
                        {
                            return@map Effect.ErrorLoading(it.exception)
                        }
                        else
                        {
                            return@map Effect.Loaded(it.result, page)
                        }
                    }
                    .startWith(Observable.just(Effect.StartedLoading))
                    .onErrorReturn(Effect::ErrorLoading)
            }
        }
    }

    class ReducerImpl : Reducer<State, Effect> {

        /**
         * StartedLoading and ErrorLoading both keep the page and reset points to an empty list.
         * Loaded advances page to the one requested and appends the new entries to the points held
         * at that moment.
         */
        override fun invoke(state: State, effect: Effect): State = when (effect) {
            is Effect.ErrorLoading -> State(state.page, false, false, emptyList(), effect.throwable)
            is Effect.StartedLoading -> State(state.page, false, true, emptyList(), null)
            is Effect.Loaded -> {
                // For example, requesting page 3 and getting zero entries sets page to 3 and
                // maxPage to true.
                val maxPage = if(effect.points.isEmpty()) true else false //No data returned means we have reached the end of the page
                State(effect.page, maxPage, false, state.points + effect.points, null)
            }
        }
    }

    // Emits a single LoadBonuses wish, so a feature started with it loads page 1 at once.
    class BootStrapperImpl : Function0<Observable<Wish>> {
        override fun invoke(): Observable<Wish> {
            return Observable.just(BonusListFeature.Wish.LoadBonuses)
        }
    }

    companion object
    {
        // Equals the page size of 20 that the actor passes to getPointHistories.
        const val PAGE_SIZE: Int = 20;
    }
}
