/*
 * Turns each feature effect into a new State that keeps or replaces the cart manager and sets the
 * loading flag and error to match.
 */
package com.telvavik.dorletro.features

import com.badoo.mvicore.element.Reducer
import com.telvavik.dorletro.features.InitCartManagerFeature.Effect
import com.telvavik.dorletro.features.InitCartManagerFeature.State

class ReducerImpl: Reducer<State, Effect> {
    /**
     * Only Loaded swaps in a new manager. StartLoad and Loaded pass no throwable, so an earlier
     * error from ErrorLoading is not kept.
     */
    override fun invoke(state: State, effect: Effect): State = when (effect) {
        is Effect.StartLoad -> State(state.manager, isLoading = true)
        is Effect.Loaded -> State(effect.manager, isLoading = false)
        is Effect.ErrorLoading -> State(state.manager, isLoading = false, throwable = effect.throwable)
    }
}
