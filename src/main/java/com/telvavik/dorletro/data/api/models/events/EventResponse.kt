/*
 * One page of events, plus the paging counters the server returns with it.
 */
package com.telvavik.dorletro.data.api.models.events

data class EventResponse(val events: List<Event>,
                         val page_number: Int,
                         val page_size: Int,
                         val total_pages: Int,
                         val total_entries: Int)
