/*
 * Timeline order and duplicates are kept; e.g. with date 12:00, the times 11:59, 12:00 and 12:30
 * give 12:00 and 12:30.
 */
package com.telvavik.dorletro.utils.deliverytotime

import org.joda.time.DateTime

/**
 *  Возвращает DateTime из timeline, которые не раньше date
 */
class FilterAfterDate(private val date: DateTime): Filter {

    override fun applyFilter(timeline: List<DateTime>): List<DateTime> {
        return timeline.filter { !it.isBefore(date) }
    }
}
