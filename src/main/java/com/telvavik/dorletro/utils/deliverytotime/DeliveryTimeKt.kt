/*
 * Turns a working interval's "HH:mm" strings into an Interval on the given date's day, and
 * malformed strings make the parse throw.
 */
package com.telvavik.dorletro.utils.deliverytotime

import com.telvavik.dorletro.data.database.WorkingInterval
import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat

fun WorkingInterval.toDateTimeInterval(dateTime: DateTime): Interval {
    val from = LocalTime.parse(fromStr, DateTimeFormat.forPattern("HH:mm"))
    val to = LocalTime.parse(toStr, DateTimeFormat.forPattern("HH:mm"))

    // An end of 00:00 means midnight after the day, so 22:00 to 00:00 ends on the next day.
    val endsAtMidnight = to.isEqual(LocalTime(0,0))

    return dateTime.withTime(from).let { d1 ->
        val d2 = if (endsAtMidnight) dateTime.withTime(to).plusDays(1) else dateTime.withTime(to)
        Interval(d1, d2)
    }

}
