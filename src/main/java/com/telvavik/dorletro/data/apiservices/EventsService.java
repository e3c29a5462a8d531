/*
 * Fetches one page of events through a lazily created singleton, passing the type, page and page
 * size from an EventRequest to a single API call.
 */
package com.telvavik.dorletro.data.apiservices;

import com.telvavik.dorletro.data.api.ApiServiceFactory;
import com.telvavik.dorletro.data.api.ApiUtils;
import com.telvavik.dorletro.data.api.models.events.EventRequest;
import com.telvavik.dorletro.data.api.models.events.EventResponse;

import io.reactivex.Single;

public class EventsService {
    private static EventsService instance;

    public static synchronized EventsService getInstance() {
        if (instance == null)
            instance = new EventsService();

        return instance;
    }

    public Single<EventResponse> getEvents(EventRequest body) {
        // The type is sent as its toString() in lower case, so a type whose toString is "PROMO"
        // goes out as "promo".
        return ApiUtils
                .wrapApiCallSingle(ApiServiceFactory
                        .getInstance()
                        .getEvents(body.getType().toString().toLowerCase(), body.getPage(), body.getPageSize()));
    }
}
