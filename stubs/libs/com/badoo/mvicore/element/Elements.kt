// Stand-in for MVICore's feature elements (com.badoo.mvicore.element): the function types a feature is built from.
package com.badoo.mvicore.element

import io.reactivex.Observable

/** Turns a wish, seen against the current state, into a stream of effects. */
typealias Actor<State, Wish, Effect> = (State, Wish) -> Observable<out Effect>

/** Makes the next state from the current state and one effect. */
typealias Reducer<State, Effect> = (State, Effect) -> State

/** Gives the actions a feature runs as soon as it is created. */
typealias Bootstrapper<Action> = () -> Observable<Action>
