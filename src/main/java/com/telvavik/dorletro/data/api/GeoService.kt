/*
 * Retrofit interface for reverse and text geocoding, where each call returns an RxJava Observable
 * that sends its HTTP request when subscribed.
 */
package com.telvavik.dorletro.data.api

import com.telvavik.dorletro.data.api.models.geo.GeoCodeResponse
import com.telvavik.dorletro.data.api.models.geo.v2.GeoCodeReverseResponce
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface GeoService {

    @GET("geocoder/reverse")
    fun getAddress(@Query("latitude")
                   lat: Double,
                   @Query("longitude")
                   lon: Double): Observable<GeoCodeReverseResponce>

    /**
     * Kotlin callers that leave out limit and tag send limit=20 and osm_tag=building, while bbox
     * is passed through exactly as given.
     */
    @GET("geocoder")
    fun getAddressByQuery(@Query("q")
                          query: String,
                          @Query("bbox")
                          box: String,
                          @Query("limit")
                          limit: Int = 20,
                          @Query("osm_tag")
                          tag: String = "building"): Observable<List<GeoCodeResponse>>
}
