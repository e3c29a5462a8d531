// Stand-in for MVICore's Middleware: a consumer that wraps another and is told of each binding it takes part in.
package com.badoo.mvicore.consumer.middleware.base

import com.badoo.mvicore.binder.Connection
import io.reactivex.functions.Consumer

/** Passes every element on to [wrapped]; subclasses change or watch what passes. */
abstract class Middleware<in Out, In>(protected val wrapped: Consumer<In>) : Consumer<In> {

    open fun onBind(connection: Connection<Out, In>) {}

    open fun onElement(connection: Connection<Out, In>, element: In) {
        accept(element)
    }

    open fun onComplete(connection: Connection<Out, In>) {}

    override fun accept(t: In) {
        wrapped.accept(t)
    }
}
