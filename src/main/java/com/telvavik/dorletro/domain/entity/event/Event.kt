/*
 * Domain form of one event; createAt holds the API's created_at value.
 */
package com.telvavik.dorletro.domain.entity.event

data class Event(val id: Int,
                 val title: String,
                 val description: String,
                 val createAt: Long,
                 val images: List<Picture>)
