/*
 * Passes geocoding lookups straight to services from ApiServiceFactory, adding no caching, mapping
 * or error handling.
 */
package com.telvavik.dorletro.data.apiservices

import com.telvavik.dorletro.data.api.ApiServiceFactory
import com.telvavik.dorletro.data.api.models.geo.GeoCodeResponse
import com.telvavik.dorletro.data.api.models.geo.v2.GeoCodeReverseResponce
import io.reactivex.Observable

object GeoCoderService {

    /**
     * Reverse lookup: the coordinates go to the reverse service, and its observable is returned
     * unchanged.
     */
    fun getAddress(lat: Double, lon: Double): Observable<GeoCodeReverseResponce> =
        ApiServiceFactory.getGeoReverceService().getAddress(lat, lon)

    fun getAddress(query: String, bbox: String): Observable<List<GeoCodeResponse>> {
        val service = ApiServiceFactory.getGeoService()
        return service.getAddressByQuery(query, bbox)
    }

}
