/*
 * Fetches pages of news or promo actions from EventsService and converts each API event into
 * domain Event, Picture and Events objects. Both methods build an EventRequest with a type, page
 * and page size, then apply the same two-step mapping to the Single that getEvents returns.
 */
package com.telvavik.dorletro.data.repositories

import com.telvavik.dorletro.data.api.models.events.EventRequest
import com.telvavik.dorletro.data.apiservices.EventsService
import com.telvavik.dorletro.domain.entity.event.Event
import com.telvavik.dorletro.domain.entity.event.Events
import com.telvavik.dorletro.domain.entity.event.Picture
import com.telvavik.dorletro.domain.repository.EventsRepository
import io.reactivex.Single

class EventsRepositoryImpl : EventsRepository {

    override fun getNews(page: Int, pageSize: Int): Single<Events> {
        val eventRequest = EventRequest(EventRequest.TYPE.NEWS, page, pageSize)
        // The lambda destructures the response's first component, the event list. Each image
        // becomes a Picture of its thumb and main URLs, and the list is then wrapped in Events.
        return EventsService.getInstance().getEvents(eventRequest)
                .map { (events) ->
                    events.map { event ->
                        Event(event.id, event.title, event.description, event.created_at,
                                event.images.map { image -> Picture(image.thumb_url, image.main_url) })
                    }
                }.map { events -> Events(events) }
    }

    /**
     * Same as getNews, except that the request type is PROMOACTION.
     */
    override fun getActions(page: Int, pageSize: Int): Single<Events> {
        val eventRequest = EventRequest(EventRequest.TYPE.PROMOACTION, page, pageSize)
        return EventsService.getInstance().getEvents(eventRequest)
                .map { (events) ->
                    events.map { event ->
                        Event(event.id, event.title, event.description, event.created_at,
                                event.images.map { image -> Picture(image.thumb_url, image.main_url) })
                    }
                }.map { events -> Events(events) }
    }

}
