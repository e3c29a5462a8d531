// Stand-in for MVICore's Connection and `using`: a source, a consumer and an optional transformer between them.
package com.badoo.mvicore.binder

import com.badoo.mvicore.consumer.middleware.base.Middleware
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Values from [from] reach [to], through the transformer when there is one; a transformer that
 * returns null drops the value. A [Middleware] consumer is told of the binding, of each element
 * and of the unbinding.
 */
class Connection<out Out, in In> internal constructor(
    val from: ObservableSource<out Out>,
    val to: Consumer<in In>,
    private val transformer: ((Out) -> In?)?
) {
    @Suppress("UNCHECKED_CAST")
    internal fun connect(): Disposable {
        val middleware = to as? Middleware<Out, In>
        middleware?.onBind(this)
        return Observable.wrap(from)
            .doFinally { middleware?.onComplete(this) }
            .subscribe { value ->
                val element = if (transformer != null) transformer.invoke(value) else value as In
                if (element != null) {
                    if (middleware != null) middleware.onElement(this, element) else to.accept(element)
                }
            }
    }

    override fun toString(): String = "$from -> $to"
}

infix fun <Out, In> Pair<ObservableSource<out Out>, Consumer<in In>>.using(transformer: (Out) -> In?): Connection<Out, In> =
    Connection(first, second, transformer)

@JvmName("usingPair")
fun <Out, In> using(pair: Pair<ObservableSource<out Out>, Consumer<in In>>, transformer: (Out) -> In?): Connection<Out, In> =
    pair using transformer
