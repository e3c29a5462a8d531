/*
 * Wraps a consumer so that each binding and each element passing through it is also reported as
 * text to a supplied logger function. Each message is built from a template and the locale in
 * Config, then prefixed with Config's tag by log.
 */
package com.telvavik.dorletro.presentation.mvi

import com.badoo.mvicore.binder.Connection
import com.badoo.mvicore.consumer.middleware.base.Middleware
import io.reactivex.functions.Consumer
import java.util.Locale

class LogMiddleware<in Out: Any, In: Any> constructor(
    wrapped: Consumer<In>,
    private val logger: (String) -> Unit,
    private val config: Config = Config()
): Middleware<Out, In>(wrapped) {

    private fun log(message: String) = logger("${config.tag}: $message")

    override fun onBind(connection: Connection<Out, In>) {
        super.onBind(connection)
        // The connection's own string form fills the template's only placeholder. This runs after
        // the base class has handled the bind.
        log(String.format(config.locale, config.onBindTemplate, connection))
    }

    override fun onElement(connection: Connection<Out, In>, element: In) {
        super.onElement(connection, element)
        val text = element.toString()
        // The first placeholder gets a label only when the element's whole text is exactly Wish.
        // For any other element it is left empty.
        val name = if(text.contentEquals("Wish")) "Намерение" else ""
        // Strip the app package prefix from the element's description
        val clas = text.replace("com.dorletro.shaurmovsky", "")
        log(String.format(config.locale, config.onElementTemplate, name, clas))
    }

    override fun onComplete(connection: Connection<Out, In>) {
        super.onComplete(connection)
    }

    data class Config(
        val locale: Locale = Locale("RU"),
        val tag: String = "LoggingMiddleware",

        val onBindTemplate: String = "Привязка %s",
        val onElementTemplate: String = "Новый элемент %s: [%s]",
        val onCompleteTemplate: String = "Отвязка %s"
    )
}
