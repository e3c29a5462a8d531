/*
 * Holds a single amount as a Float.
 */
package com.telvavik.dorletro.consumers

data class ViewModel(
    val amount: Float
)
