/*
 * Gives a view a hot stream of events. Subclasses push events with onNext, and observers subscribe
 * straight to the inner subject.
 */
package com.telvavik.dorletro.presentation.mvi

import android.view.View
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.subjects.PublishSubject

abstract class ObservableSourceView<T : Any> : ObservableSource<T> {

    protected fun onNext(t : T) = source.onNext(t)
    /**
     * A PublishSubject gives an observer only the items emitted after it subscribes.
     */
    private val source = PublishSubject.create<T>()

    override fun subscribe(observer: Observer<in T>) {
        source.subscribe(observer)
    }

    abstract fun bind(root: View)
}
