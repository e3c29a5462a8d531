/*
 * Implements Filter for one interval and returns a new list in the timeline's order.
 */
package com.telvavik.dorletro.utils.deliverytotime

import org.joda.time.DateTime

/**
 *  Возвращает DateTime из timeline, которые попадают в interval (включая границы)
 */
class FilterIntersection(private val interval: Interval): Filter {

    /**
     * Holds the last result and is overwritten on each call.
     */
    private var filtered = emptyList<DateTime>()

    override fun applyFilter(timeline: List<DateTime>): List<DateTime> {
        // For 09:00 to 18:00 with 15-minute steps, 37 points remain, from 09:00 through 18:00.
        filtered = timeline.filter { (it.isBefore(interval.to) || it.isEqual(interval.to)) &&
                (it.isAfter(interval.from) || it.isEqual(interval.from)) }
        return filtered
    }
}
