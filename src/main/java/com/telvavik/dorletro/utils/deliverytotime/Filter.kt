/*
 * Common shape of the time filters: take a list of DateTime values and return the ones kept.
 */
package com.telvavik.dorletro.utils.deliverytotime

import org.joda.time.DateTime

interface Filter {
    fun applyFilter(timeline: List<DateTime>): List<DateTime>
}
