// Stand-in for MVICore's CreateDestroyBinderLifecycle: BEGIN on an Android ON_CREATE, END on ON_DESTROY.
package com.badoo.mvicore.android.lifecycle

import androidx.lifecycle.LifecycleEventObserver
import com.badoo.mvicore.binder.lifecycle.Lifecycle
import io.reactivex.Observer
import io.reactivex.disposables.Disposables
import androidx.lifecycle.Lifecycle as AndroidLifecycle

class CreateDestroyBinderLifecycle(private val androidLifecycle: AndroidLifecycle) : Lifecycle {

    override fun subscribe(observer: Observer<in Lifecycle.Event>) {
        val eventObserver = LifecycleEventObserver { _, event ->
            when (event) {
                AndroidLifecycle.Event.ON_CREATE -> observer.onNext(Lifecycle.Event.BEGIN)
                AndroidLifecycle.Event.ON_DESTROY -> observer.onNext(Lifecycle.Event.END)
                else -> Unit
            }
        }
        observer.onSubscribe(Disposables.fromAction { androidLifecycle.removeObserver(eventObserver) })
        androidLifecycle.addObserver(eventObserver)
    }
}
