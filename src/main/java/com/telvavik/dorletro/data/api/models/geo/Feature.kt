/*
 * Pairs a v2 Geometry and v2 Properties with a type string in one immutable value.
 */
package com.telvavik.dorletro.data.api.models.geo

import com.telvavik.dorletro.data.api.models.geo.v2.Geometry
import com.telvavik.dorletro.data.api.models.geo.v2.Properties

data class Feature(
        val geometry: Geometry,
        val properties: Properties,
        val type: String
)
