/*
 * Holds one address as ten non-null string fields, from country and state down to road, house
 * number and postcode.
 */
package com.telvavik.dorletro.data.api.models.geo.v2

data class Address(
        val country: String,
        val country_code: String,
        val county: String,
        val house_number: String,
        val postcode: String,
        val road: String,
        val sports_centre: String,
        val state: String,
        val suburb: String,
        val town: String
)
