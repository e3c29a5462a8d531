/*
 * One event in an EventResponse page, with its attached images.
 */
package com.telvavik.dorletro.data.api.models.events

data class Event(val id: Int,
                 val title: String,
                 val description: String,
                 val created_at: Long,
                 val images: List<Image>)
