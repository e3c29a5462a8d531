// Stand-in for MVICore's ActorReducerFeature: a state holder fed by wishes through an actor and a reducer.
package com.badoo.mvicore.feature

import com.badoo.mvicore.element.Actor
import com.badoo.mvicore.element.Bootstrapper
import com.badoo.mvicore.element.Reducer
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

/**
 * Each accepted wish goes to the actor with the current state; each effect it emits goes through
 * the reducer, and the new state is emitted to every subscriber (a new subscriber gets the latest
 * state first). The bootstrapper's wishes are accepted when the feature is created.
 */
open class ActorReducerFeature<Wish : Any, Effect : Any, State : Any, News : Any>(
    initialState: State,
    bootstrapper: Bootstrapper<Wish>? = null,
    private val actor: Actor<State, Wish, Effect>,
    private val reducer: Reducer<State, Effect>
) : Consumer<Wish>, ObservableSource<State> {

    private val states = BehaviorSubject.createDefault(initialState)

    init {
        bootstrapper?.let { it().subscribe { wish -> accept(wish) } }
    }

    private val state: State
        get() = states.value!!

    override fun accept(wish: Wish) {
        actor(state, wish).subscribe { effect -> reduce(effect) }
    }

    private fun reduce(effect: Effect) {
        synchronized(states) { states.onNext(reducer(state, effect)) }
    }

    override fun subscribe(observer: Observer<in State>) {
        states.subscribe(observer)
    }
}
