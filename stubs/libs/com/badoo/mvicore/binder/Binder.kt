// Stand-in for MVICore's Binder: connects sources to consumers, for the span of a lifecycle when one is given.
package com.badoo.mvicore.binder

import com.badoo.mvicore.binder.lifecycle.Lifecycle
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * Without a lifecycle every connection is live as soon as it is bound. With one, connections are
 * made on BEGIN (at once if bound while it is begun) and disposed on END; a later BEGIN makes them
 * again.
 */
class Binder(lifecycle: Lifecycle? = null) {
    private val connections = mutableListOf<Connection<*, *>>()
    private var live = CompositeDisposable()
    private var active = lifecycle == null

    init {
        lifecycle?.let {
            Observable.wrap(it).subscribe { event ->
                when (event) {
                    Lifecycle.Event.BEGIN -> begin()
                    Lifecycle.Event.END -> end()
                }
            }
        }
    }

    fun <T> bind(connection: Pair<ObservableSource<out T>, Consumer<in T>>) {
        bind(Connection(connection.first, connection.second, null))
    }

    fun <Out, In> bind(connection: Connection<Out, In>) {
        connections.add(connection)
        if (active) live.add(connection.connect())
    }

    private fun begin() {
        if (active) return
        active = true
        connections.forEach { live.add(it.connect()) }
    }

    private fun end() {
        active = false
        live.dispose()
        live = CompositeDisposable()
    }
}
