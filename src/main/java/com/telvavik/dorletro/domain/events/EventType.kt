/*
 * Names the two kinds of events the use case can fetch.
 */
package com.telvavik.dorletro.domain.events

enum class EventType {
    NEWS, ACTIONS
}
