// Stand-in for MVICore's binder lifecycle: a stream of BEGIN/END events that starts and stops a Binder's connections.
package com.badoo.mvicore.binder.lifecycle

import io.reactivex.ObservableSource

interface Lifecycle : ObservableSource<Lifecycle.Event> {
    enum class Event { BEGIN, END }
}
