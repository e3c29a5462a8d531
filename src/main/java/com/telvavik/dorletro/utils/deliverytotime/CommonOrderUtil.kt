/*
 * Builds the selectable order times for a region's shipping type and picks the earliest one.
 * getOrderOnTime feeds the order-on-time settings, the method's working hours and the region's UTC
 * offset into DeliveryTime.Builder and returns the map it builds, keyed by DateTime with lists of
 * DateTime. getNearestDate reads such a map.
 */
package com.telvavik.dorletro.utils.deliverytotime

import com.telvavik.dorletro.data.database.Region
import com.telvavik.dorletro.entity.ShippingType
import java.util.Arrays
import org.joda.time.DateTime

class CommonOrderUtil {

    companion object {

        fun getOrderOnTime(region: Region, type: ShippingType): HashMap<DateTime, List<DateTime>> {
            // Without a shipping method, or with order-on-time missing or disabled below, the
            // result is an empty map.
            val method = region.getShippingMethod(type) ?: return HashMap()
            val orderOnTime = region.getShippingMethod(type).orderOnTime

            if (orderOnTime != null && orderOnTime.isEnabled) {
                val builder = DeliveryTime.Builder()
                builder.countDays(orderOnTime.countDays).disabledStart(orderOnTime.rangeDisabledStart)
                        .disabledEnd(orderOnTime.rangeDisabledEnd).interval(orderOnTime.intervalMinutes)
                        .workingHours(method.workingHours).startOffset(orderOnTime.offsetFromStart)
                        .utcOffset(region.utcOffset)

                return builder.build().getTimeMap()
            } else {
                return HashMap()
            }
        }

        /**
         * Sorts the keys chronologically and returns the first entry of the earliest key's list,
         * or null when that list is empty or missing; the map needs at least one key, because
         * list[0] is read unchecked.
         */
        fun getNearestDate(timeMap: HashMap<DateTime, List<DateTime>>): DateTime? {
            val list = timeMap.keys.toTypedArray()
            Arrays.sort(list) { o1, o2 -> o1.compareTo(o2) }
            return timeMap[list[0]]?.firstOrNull()
        }

    }

}
