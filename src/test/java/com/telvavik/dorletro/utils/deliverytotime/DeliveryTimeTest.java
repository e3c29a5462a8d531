/*
 * Robolectric tests for the order-on-time slots built by DeliveryTime.Builder, FilterIntersections
 * and CommonOrderUtil. The Joda clock is fixed to NOW before each test and released after it, so
 * the builder's notion of now is deterministic. Helpers build working-hour maps keyed by day of
 * week, where Monday is 1, with one interval per day and 15-minute slots. Expected times are given
 * relative to MONDAY through at().
 */
package com.telvavik.dorletro.utils.deliverytotime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvavik.dorletro.data.database.OrderOnTime;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.database.StartupShippingMethod;
import com.telvavik.dorletro.data.database.WorkingHour;
import com.telvavik.dorletro.data.database.WorkingInterval;
import com.telvavik.dorletro.entity.ShippingType;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The order-on-time slots a user is offered for given working hours and settings. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTimeTest {
    /** Monday 3 June 2024, 10:07 in a region whose offset from UTC is 0, as the builder's default. */
    private static final DateTime NOW = new DateTime(2024, 6, 3, 10, 7, DateTimeZone.UTC);
    /**
     * Start of the same day in UTC. Slot maps are keyed by such day starts.
     */
    private static final DateTime MONDAY = NOW.withTimeAtStartOfDay();

    @Before
    public void fixClock() {
        // Fixed before each test. freeClock restores system time so later tests see the real
        // clock.
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
    }

    @After
    public void freeClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void slotsStartAfterOffsetFromNowTodayAndFromOpeningOnLaterDays() {
        // Now is 10:07 and the offset is 30, so the earliest time 10:37 rounds up to the next
        // 15-minute mark, 10:45. countDays(1) adds one day after today, giving two keys. The next
        // day starts at opening plus the offset, 9:30.
        Map<DateTime, List<DateTime>> slots = builder(everyDay("09:00", "21:00")).startOffset(30).countDays(1).build().getTimeMap();

        assertEquals(2, slots.size());
        List<DateTime> today = slots.get(MONDAY);
        assertEquals(at(0, 10, 45), today.get(0));
        assertEquals(at(0, 21, 0), today.get(today.size() - 1));
        assertEquals(at(1, 9, 30), slots.get(MONDAY.plusDays(1)).get(0));
    }

    @Test
    public void closingAtMidnightOffersMidnightAndClosedDaysAreLeftOut() {
        Map<Integer, WorkingHour> hours = new HashMap<>();
        // Only Monday has hours, so Tuesday is missing from the keys. Closing at 00:00 yields a
        // last slot at midnight of the next day, still listed under Monday.
        hours.put(1, day(1, "10:00", "00:00"));

        Map<DateTime, List<DateTime>> slots = builder(hours).countDays(1).build().getTimeMap();

        assertEquals(Collections.singleton(MONDAY), slots.keySet());
        List<DateTime> today = slots.get(MONDAY);
        // Without an offset, 10:07 rounds up to 10:15.
        assertEquals(at(0, 10, 15), today.get(0));
        assertEquals(at(1, 0, 0), today.get(today.size() - 1));
    }

    @Test
    public void aClosedDayIsLeftOutAlsoWithAStartOffset() {
        Map<Integer, WorkingHour> hours = new HashMap<>();
        hours.put(1, day(1, "09:00", "21:00"));

        Map<DateTime, List<DateTime>> slots = builder(hours).startOffset(30).countDays(1).build().getTimeMap();

        assertEquals(Collections.singleton(MONDAY), slots.keySet());
        assertEquals(at(0, 10, 45), slots.get(MONDAY).get(0));
    }

    @Test
    public void workingHoursAreTheRegionsOwnTime() {
        // The offset is in seconds, here UTC+3. Comparing millis checks that 21:00 is read in the
        // region's time, independent of the zone each DateTime carries.
        List<DateTime> today = builder(everyDay("09:00", "21:00")).utcOffset(3 * 3600)
                .build().getTimeMap().values().iterator().next();

        assertEquals(NOW.withZone(DateTimeZone.forOffsetHours(3)).withTime(21, 0, 0, 0).getMillis(), today.get(today.size() - 1).getMillis());
    }

    @Test
    public void disabledRangeDropsInnerSlotsAndKeepsItsBounds() {
        // The disabled range is given in epoch seconds, hence the division by 1000.
        long start = at(0, 12, 0).getMillis() / 1000;
        long end = at(0, 13, 0).getMillis() / 1000;

        List<DateTime> today = builder(everyDay("09:00", "21:00")).disabledStart(start).disabledEnd(end)
                .build().getTimeMap().get(MONDAY);

        assertTrue(today.contains(at(0, 12, 0)));
        assertTrue(today.contains(at(0, 13, 0)));
        assertFalse(today.contains(at(0, 12, 15)));
        assertFalse(today.contains(at(0, 12, 45)));
    }

    @Test
    public void overlappingIntervalsGiveEachSlotOnceInOrderBoundsIncluded() {
        // The timeline runs from 8:45 to 11:15 every 15 minutes. The two intervals overlap,
        // 9:00–10:00 and 9:30–11:00, and are passed out of order. The kept slots are the
        // continuous 9:00–11:00 run, without duplicates and with both bounds, while 8:45 and 11:15
        // are dropped.
        List<DateTime> timeline = DeliveryTime.Companion.generateTimeline(at(0, 8, 45), at(0, 11, 15), 15);
        List<Interval> intervals = Arrays.asList(new Interval(at(0, 9, 30), at(0, 11, 0)), new Interval(at(0, 9, 0), at(0, 10, 0)));

        List<DateTime> kept = new FilterIntersections(intervals).applyFilter(timeline);

        assertEquals(DeliveryTime.Companion.generateTimeline(at(0, 9, 0), at(0, 11, 0), 15), kept);
    }

    @Test
    public void regionOffersOnlyMethodsWithOrderOnTimeEnabledAndNearestIsEarliestSlot() {
        Region region = new Region();
        region.setShippingMethods(Arrays.asList(method("delivery", true), method("pickup", false)));

        HashMap<DateTime, List<DateTime>> delivery = CommonOrderUtil.Companion.getOrderOnTime(region, ShippingType.DELIVERY);

        // countDays(2) on the enabled delivery method yields today plus two days, three keys.
        assertEquals(3, delivery.size());
        // The earliest slot is today at 10:15, the first 15-minute mark after 10:07.
        assertEquals(at(0, 10, 15), CommonOrderUtil.Companion.getNearestDate(delivery));
        // Pickup has order-on-time disabled, so its map is empty.
        assertTrue(CommonOrderUtil.Companion.getOrderOnTime(region, ShippingType.PICKUP).isEmpty());
    }

    private static DeliveryTime.Builder builder(Map<Integer, WorkingHour> hours) {
        // Every builder in these tests uses 15-minute slots.
        return new DeliveryTime.Builder().interval(15).workingHours(hours);
    }

    private static StartupShippingMethod method(String type, boolean enabled) {
        OrderOnTime orderOnTime = new OrderOnTime();
        orderOnTime.setEnabled(enabled);
        orderOnTime.setCountDays(2);
        orderOnTime.setIntervalMinutes(15);
        StartupShippingMethod method = new StartupShippingMethod();
        method.setType(type);
        method.setOrderOnTime(orderOnTime);
        method.setWorkingHours(everyDay("09:00", "21:00"));
        return method;
    }

    private static Map<Integer, WorkingHour> everyDay(String from, String to) {
        Map<Integer, WorkingHour> hours = new HashMap<>();
        for (int day = 1; day <= 7; day++) hours.put(day, day(day, from, to));
        return hours;
    }

    private static WorkingHour day(int dayOfWeek, String from, String to) {
        WorkingInterval interval = new WorkingInterval();
        interval.setFromStr(from);
        interval.setToStr(to);
        WorkingHour hour = new WorkingHour();
        hour.setDayOfWeek(dayOfWeek);
        hour.setIntervals(new ArrayList<>(Collections.singletonList(interval)));
        return hour;
    }

    private static DateTime at(int daysAfterMonday, int hour, int minute) {
        return MONDAY.plusDays(daysAfterMonday).withTime(hour, minute, 0, 0);
    }
}
