/*
 * Adds a bbox list of doubles to geometry, properties and type.
 */
package com.telvavik.dorletro.data.api.models.geo.v2

data class Feature(
        val bbox: List<Double>,
        val geometry: Geometry,
        val properties: Properties,
        val type: String
)
