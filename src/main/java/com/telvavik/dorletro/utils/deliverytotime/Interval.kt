/*
 * Pair of bounds with value equality; nothing checks that from is not after to.
 */
package com.telvavik.dorletro.utils.deliverytotime

import org.joda.time.DateTime

data class Interval(val from: DateTime, val to: DateTime)
