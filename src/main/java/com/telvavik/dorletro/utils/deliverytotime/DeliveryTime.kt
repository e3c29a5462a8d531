/*
 * Builds, for each day from today through countDays days ahead, the delivery slot times in the
 * region's fixed UTC offset. A Builder collects the settings and build() creates the instance.
 * calculateTimeForDelivery makes one evenly spaced timeline over the whole range. For each day it
 * narrows that timeline by the weekday's working intervals, by the time now plus startOffset, and
 * by an optional disabled span. Days with no times left are dropped, and hasAnyTime, getTimeMap
 * and mapForUi each rerun the whole calculation.
 */
package com.telvavik.dorletro.utils.deliverytotime

import com.telvavik.dorletro.data.database.WorkingHour
import io.reactivex.Single
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.DurationFieldType
import java.util.concurrent.TimeUnit

/**
 * startOffset and interval are minutes, utcOffset is seconds, and disabledStart and disabledEnd
 * are epoch seconds. If either disabled value is zero or less, no disabled span applies.
 */
class DeliveryTime private constructor(
    var disabledStart: Long = -1,
    var disabledEnd: Long = -1,
    var startOffset: Int = 0,
    var interval: Int = 15,
    var countDays: Int = 0,
    var utcOffset: Long = 0,
    var workingHours: Map<Int, WorkingHour>? = null
) {

    companion object {
        /**
         * Looks up by Joda dayOfWeek, where 1 is Monday and 7 is Sunday. A missing day or a null
         * interval list gives an empty list.
         */
        fun getIntervalsForDate(date: DateTime, workingHours: Map<Int, WorkingHour>): List<Interval> {
            return workingHours[date.dayOfWeek].let { workingHour ->
                return workingHour?.intervals?.map { it.toDateTimeInterval(date) }.orEmpty()
            }
        }

        fun isDayAndNight(interval: Interval): Boolean {
            return interval.from == interval.to
        }

        /**
         * Returns true at the first interval with equal bounds, and false for an empty list.
         */
        fun hasAnyDayAndNight(interval: List<Interval>): Boolean {
            interval.forEach {
                if (isDayAndNight(it)){
                   return true
                }
            }
            return false
        }

        /**
         * Both ends are included: 10:00 to 10:30 with step 15 gives 10:00, 10:15 and 10:30. Equal
         * bounds give one element, and a reversed range throws.
         */
        fun generateTimeline(from: DateTime, to: DateTime, stepMinutes: Int): List<DateTime> {
            if (from > to) {
                throw Exception("Начальная дата должна быть больше!")
            }

            return mutableListOf<DateTime>().let {
                var tmp = from
                while (tmp < to || tmp.isEqual(to)) {
                    it.add(tmp)
                    tmp = tmp.plusMinutes(stepMinutes)
                }
                return it
            }
        }
    }

    fun calculateTimeForDelivery(): HashMap<DateTime, List<DateTime>> {
        val result: HashMap<DateTime, List<DateTime>> = hashMapOf()

        var currentDate = dateWithZone.withTimeAtStartOfDay()
        // With countDays = 0 and interval = 15, endDate is tomorrow's midnight, so the loop runs
        // once and the timeline has 97 points, from 00:00 through 24:00.
        val endDate = currentDate.withFieldAdded(DurationFieldType.days(), countDays + 1)

        // Таймлайн от начала текущего дня до endDate с шагом interval
        val initTimeline = generateTimeline(currentDate, endDate, interval)

        val isDisabledInterval = disabledStart > 0 && disabledEnd > 0

        while (currentDate < endDate) {
            // Every pass starts from the full initTimeline. workingHours must be set before this
            // call, or the !! throws.
            val intervals = getIntervalsForDate(currentDate, workingHours!!)
            val intersectionFilter : Filter = FilterIntersections(intervals)

            val initStartDate = dateWithZone.plusMinutes(startOffset)

            var timeline = FilterAfterDate(initStartDate).applyFilter(intersectionFilter.applyFilter(initTimeline))

            // With an opening at 09:00 and startOffset 60, the extra cutoff is 10:00. The
            // isNotEmpty check keeps getStartDay away from an empty list.
            if (startOffset > 0 && intervals.isNotEmpty()) {
                val startWorkingDate = getStartDay(intervals).plusMinutes(startOffset)
                timeline = FilterAfterDate(startWorkingDate).applyFilter(timeline)
            }

            if (isDisabledInterval) {
                // The stored values are seconds, so they are scaled to milliseconds for DateTime.
                val disabledInterval = Interval(
                    getDateWithZone(disabledStart * 1000),
                    getDateWithZone(disabledEnd * 1000)
                )
                timeline = FilterHardCutInterval(disabledInterval).applyFilter(timeline)
            }

            result[currentDate] = timeline
            currentDate = currentDate.plusDays(1)
        }
        //  Чтобы в итоговом списке были только дни, где есть времена.
        return hashMapOf<DateTime, List<DateTime>>().apply {
            result.forEach {
                if (it.value.isNotEmpty()) {
                    this[it.key] = it.value
                }
            }
        }
    }

    /**
     * Returns the earliest from. iterator.next() throws NoSuchElementException on an empty list.
     */
    fun getStartDay(intervals: List<Interval>): DateTime {
        val iterator = intervals.iterator()
        var minimum = iterator.next().from
        while (iterator.hasNext()) {
            val value = iterator.next().from
            if (minimum > value) {
                minimum = value
            }
        }
        return minimum
    }

    fun hasAnyTime(): Boolean {
        val times = calculateTimeForDelivery()
        return times.isNotEmpty()
    }

    fun getTimeMap() = calculateTimeForDelivery()

    /**
     * Each read builds a new Single that runs the calculation on subscribe and emits only if the
     * subscriber has not disposed.
     */
    val mapForUi: Single<Map<DateTime, List<DateTime>>>
        get() = Single.create { emitter ->
            val result = calculateTimeForDelivery()
            if (!emitter.isDisposed) emitter.onSuccess(result)
        }

    /** The region's zone, utcOffset seconds from UTC. */
    private val zone get() = DateTimeZone.forOffsetMillis(TimeUnit.SECONDS.toMillis(utcOffset).toInt())

    /**
     * Creates a new DateTime on every access, so each read gives the current time in the region's
     * zone.
     */
    val dateWithZone get() = DateTime(zone)
    fun getDateWithZone(l: Long) = DateTime(l, zone)



    data class Builder(
        var disabledStart: Long? = -1,
        var disabledEnd: Long? = -1,
        var startOffset: Int? = 0,
        var interval: Int? = 15,
        var countDays: Int? = 0,
        var utcOffset: Long? = 0,
        var workingHours: Map<Int, WorkingHour>? = null
    ) {

        fun disabledStart(disabledStart: Long) = apply { this.disabledStart = disabledStart }
        fun disabledEnd(disabledEnd: Long) = apply { this.disabledEnd = disabledEnd }
        fun startOffset(startOffset: Int) = apply { this.startOffset = startOffset }
        fun interval(interval: Int) = apply { this.interval = interval }
        fun countDays(countDays: Int) = apply { this.countDays = countDays }
        fun utcOffset(utcOffset: Long) = apply { this.utcOffset = utcOffset }
        fun workingHours(workingHours: Map<Int, WorkingHour>) = apply { this.workingHours = workingHours }

        // Each setting except workingHours must be non-null here, or the !! throws.
        fun build() = DeliveryTime(
            disabledStart = disabledStart!!,
            disabledEnd = disabledEnd!!,
            startOffset = startOffset!!,
            interval = interval!!,
            countDays = countDays!!,
            utcOffset = utcOffset!!,
            workingHours = workingHours
        )
    }
}
