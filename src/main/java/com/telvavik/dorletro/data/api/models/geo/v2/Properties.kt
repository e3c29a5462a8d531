/*
 * Holds one geocoding result's properties: address parts keyed by name, display name, identifiers,
 * rank and type.
 */
package com.telvavik.dorletro.data.api.models.geo.v2

data class Properties(
        val address: Map<String, String>,
        val addresstype: String,
        val category: String,
        val display_name: String,
        val name: String,
        val osm_id: Int,
        val osm_type: String,
        val place_id: Int,
        val place_rank: Int,
        val type: String
)
