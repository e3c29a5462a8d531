/*
 * Holds one geocoding result: a String id, coordinates as doubles and several address strings, all
 * non-null.
 */
package com.telvavik.dorletro.data.api.models.geo

data class GeoCodeResponse(
        val id: String,
        val street: String,
        val longitude: Double,
        val latitude: Double,
        val city: String,
        val building: String,
        val addressWithState: String,
        val address: String
)
