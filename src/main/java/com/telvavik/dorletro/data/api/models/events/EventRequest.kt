/*
 * Request body for a page of events, which Jackson serializes under the snake_case names given.
 */
package com.telvavik.dorletro.data.api.models.events

import com.fasterxml.jackson.annotation.JsonProperty

data class EventRequest(@JsonProperty("type")
                        val type: TYPE,
                        @JsonProperty("page")
                        val page: Int = 0,
                        @JsonProperty("page_size")
                        val pageSize: Int = 0) {

    /**
     * Jackson writes these constants as news and promoactions rather than as their Kotlin names.
     */
    enum class TYPE {
        @JsonProperty("news")
        NEWS,
        @JsonProperty("promoactions")
        PROMOACTION
    }
}
