/*
 * Immutable latitude and longitude pair; as a data class it compares and hashes by both values.
 */
package com.telvavik.dorletro.data.api.models

data class Coordinates(val latitude: Double, val longitude: Double)
