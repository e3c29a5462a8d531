/*
 * One weekday's opening schedule for a shipping method: a list of WorkingInterval ranges and the
 * texts for the closed and preorder states. isWorking turns each "HH:mm" range into concrete
 * DateTimes near a given moment through getDateTimes. getDateTimes in turn uses getTime to place a
 * clock time on a date.
 */
package com.telvavik.dorletro.data.database;

import android.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import nl.qbusict.cupboard.annotation.Column;

import org.joda.time.DateTime;

public class WorkingHour {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SHIPPING_METHOD_ID = "shippingMethodId";

    @Column(COLUMN_ID)
    private Long id;

    @Column(COLUMN_SHIPPING_METHOD_ID)
    private long shippingMethodId;

    private int dayOfWeek;

    private List<WorkingInterval> intervals;

    private String closedTitle;

    private String closedSubtitle;

    private String preorderTitle;

    private String preorderSubtitle;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public long getShippingMethodId() {
        return shippingMethodId;
    }

    public void setShippingMethodId(final long shippingMethodId) {
        this.shippingMethodId = shippingMethodId;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(final int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public List<WorkingInterval> getIntervals() {
        return intervals;
    }

    public void setIntervals(List<WorkingInterval> intervals) {
        this.intervals = intervals;
    }

    public String getClosedTitle() {
        return closedTitle;
    }

    public String getClosedSubtitle() {
        return closedSubtitle;
    }

    public void setClosedTitle(String closedTitle) {
        this.closedTitle = closedTitle;
    }

    public void setClosedSubtitle(final String closedSubtitle) {
        this.closedSubtitle = closedSubtitle;
    }

    public String getPreorderSubtitle() {
        return preorderSubtitle;
    }

    public void setPreorderSubtitle(final String preorderSubtitle) {
        this.preorderSubtitle = preorderSubtitle;
    }

    public void setPreorderTitle(final String preorderTitle) {
        this.preorderTitle = preorderTitle;
    }

    public String getPreorderTitle() {
        return preorderTitle;
    }

    public boolean isWorking(DateTime currentTime) {
        for (WorkingInterval interval : intervals) {
            // Each interval is placed on currentTime's date and on the day before.
            Pair<DateTime, DateTime> dateTimes = getDateTimes(currentTime, interval);
            Pair<DateTime, DateTime> previous = getDateTimes(currentTime.minusDays(1), interval);

            // The comparisons are strict, so exactly at a start or end time the interval does not
            // count. For 22:00–02:00 checked at 01:00 Tuesday, today's placement is Tue 22:00 to
            // Wed 02:00 and misses. Yesterday's placement is Mon 22:00 to Tue 02:00 and contains
            // the moment.
            if ((dateTimes.first.isBefore(currentTime) && dateTimes.second.isAfter(currentTime))
                    || (previous.first.isBefore(currentTime) && previous.second.isAfter(currentTime))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Places the interval's start and end times on the day of the given time.
     * If the end is not after the start, it is moved to the next day.
     * @param currentTime time whose date is used
     * @param interval working interval
     * @return pair of start and end date times
     */
    public static Pair<DateTime, DateTime> getDateTimes(DateTime currentTime, WorkingInterval interval) {
        DateTime from = getTime(interval.getFromStr(), currentTime);
        DateTime to = getTime(interval.getToStr(), currentTime);
        // An end equal to or before the start means the range crosses midnight. For example,
        // 22:00–02:00 ends at 02:00 the next day, and 09:00–09:00 spans a full 24 hours.
        if (from.isAfter(to) || from.isEqual(to)) {
            to = to.plusDays(1);
        }
        return new Pair<>(from, to);
    }

    public static DateTime getTime(String fromStr, DateTime now) {
        try {
            // The parser and the resulting DateTime both use the default time zone, so the parsed
            // hour and minute come out as written. Only those two are copied onto now, keeping its
            // date and zone. For example, "09:30" with now at 14:12:45.123 gives 09:30:00.000 on
            // the same day.
            DateTime intervalTime = new DateTime(new SimpleDateFormat("HH:mm").parse(fromStr));
            return now.withHourOfDay(intervalTime.getHourOfDay())
                    .withMinuteOfHour(intervalTime.getMinuteOfHour())
                    .withSecondOfMinute(0)
                    .withMillisOfSecond(0);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a parse failure, and gives the current system time instead of a
        // placed bound.
        return new DateTime();
    }

}
