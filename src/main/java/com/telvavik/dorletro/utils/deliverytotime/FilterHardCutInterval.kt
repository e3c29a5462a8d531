/*
 * Removes timeline points strictly inside the interval, and points equal to either bound stay.
 */
package com.telvavik.dorletro.utils.deliverytotime

import org.joda.time.DateTime

class FilterHardCutInterval(private val interval: Interval): Filter {

    private var filtered = emptyList<DateTime>()

    override fun applyFilter(timeline: List<DateTime>): List<DateTime> {
        // For 12:00 to 13:00 with 15-minute steps, 12:15 to 12:45 are dropped.
        filtered = timeline.filter {
            (it.isBefore(interval.from) || it.isEqual(interval.from)) ||
                (it.isAfter(interval.to) || it.isEqual(interval.to))
        }

        return filtered
    }
}
