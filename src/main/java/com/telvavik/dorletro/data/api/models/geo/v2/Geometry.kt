/*
 * Holds coordinates as a list of doubles, with no length check, plus a type string.
 */
package com.telvavik.dorletro.data.api.models.geo.v2

data class Geometry(
        val coordinates: List<Double>,
        val type: String
)
