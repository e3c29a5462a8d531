/*
 * Unions the times each interval's FilterIntersection keeps, then filters the original timeline
 * against that union.
 */
package com.telvavik.dorletro.utils.deliverytotime

import org.joda.time.DateTime

/**
 *  Возвращает DateTime из timeline, которые попадают хотя бы в один из intervals (включая границы)
 */
class FilterIntersections(private val intervals: List<Interval>): Filter {

    override fun applyFilter(timeline: List<DateTime>): List<DateTime> {
        val kept = intervals.flatMap { FilterIntersection(it).applyFilter(timeline) }.toSet()
        // Filtering timeline keeps its order, and a time inside two overlapping intervals appears
        // once; with no intervals, nothing is kept.
        return timeline.filter { it in kept }
    }
}
