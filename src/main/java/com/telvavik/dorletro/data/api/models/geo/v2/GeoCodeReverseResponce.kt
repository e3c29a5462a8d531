/*
 * Has the same fields as GeoCodeResponse, except that the id is an Int and there is no street
 * field.
 */
package com.telvavik.dorletro.data.api.models.geo.v2

data class GeoCodeReverseResponce(
        val id: Int,
        val longitude: Double,
        val latitude: Double,
        val city: String,
        val building: String,
        val addressWithState: String,
        val address: String
)
