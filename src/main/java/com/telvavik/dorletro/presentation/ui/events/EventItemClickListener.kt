/*
 * Callback through which event list rows report a tapped event to the screen that shows them.
 */
package com.telvavik.dorletro.presentation.ui.events

interface EventItemClickListener {
    fun onItemClick(model: EventViewModel)
}
