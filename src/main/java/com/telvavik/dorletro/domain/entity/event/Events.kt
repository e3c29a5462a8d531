/*
 * Wraps the list of events returned for one requested page.
 */
package com.telvavik.dorletro.domain.entity.event

data class Events(val events: List<Event>)
