/*
 * Region data as stored by Cupboard, plus a check of whether any of its shipping methods is open
 * right now. Scalar fields map to columns of the region table. The shipping-method list is
 * @Ignore, so the caller must fill it before getShippingMethod or restaurantsWorking is used.
 * restaurantsWorking gets the region's local time from its UTC offset. It then asks each
 * StartupShippingMethod's WorkingHour for that weekday whether the moment falls inside one of its
 * WorkingInterval ranges.
 */
package com.telvavik.dorletro.data.database;

import com.annimon.stream.Stream;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.utils.Utils;

import java.util.List;

import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Ignore;

import org.joda.time.DateTime;

public class Region {

    public static final String COLUMN_ID = "_id";

    @Column(COLUMN_ID)
    private long id;

    private String name;

    private String phone;

    private long orderCancellationPeriod;

    private String deliveryConditionsUrl;

    private String merchantId;

    private String boundingBox;

    private RegionLocation center;

    private long utcOffset;

    @Ignore
    private List<StartupShippingMethod> shippingMethods;

    public Region() {
    }

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public long getOrderCancellationPeriod() {
        return orderCancellationPeriod;
    }

    public void setOrderCancellationPeriod(final long orderCancellationPeriod) {
        this.orderCancellationPeriod = orderCancellationPeriod;
    }

    public String getDeliveryConditionsUrl() {
        return deliveryConditionsUrl;
    }

    public void setDeliveryConditionsUrl(final String deliveryConditionsUrl) {
        this.deliveryConditionsUrl = deliveryConditionsUrl;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(final String merchantId) {
        this.merchantId = merchantId;
    }

    public void setBoundingBox(final String boundingBox) {
        this.boundingBox = boundingBox;
    }

    public String getBoundingBox() {
        return boundingBox;
    }

    public void setCenter(final RegionLocation center) {
        this.center = center;
    }

    public RegionLocation getCenter() {
        return center;
    }

    public List<StartupShippingMethod> getShippingMethods() {
        return shippingMethods;
    }

    public void setShippingMethods(List<StartupShippingMethod> shippingMethods) {
        this.shippingMethods = shippingMethods;
    }

    public long getUtcOffset() {
        return utcOffset;
    }

    public void setUtcOffset(long utcOffset) {
        this.utcOffset = utcOffset;
    }

    /**
     * Skips null entries instead of dereferencing them. Returns the first method whose parsed type
     * equals the argument, or null when none matches.
     */
    public StartupShippingMethod getShippingMethod(ShippingType shippingType) {
        return Stream.of(shippingMethods).filter(startupShippingMethod -> startupShippingMethod != null && startupShippingMethod.getShippingType() == shippingType).findFirst().orElse(null);
    }

    /**
     * Returns true as soon as one shipping method is open at the region's current time, and false
     * if none is. Joda's getDayOfWeek gives 1 for Monday through 7 for Sunday, so each
     * working-hours map must use those keys.
     */
    public boolean restaurantsWorking() {
        DateTime now = Utils.getCorrectCurrentTime(getUtcOffset());
        int dayOfWeek = now.getDayOfWeek();
        for (StartupShippingMethod shippingMethod : getShippingMethods()) {
            if (shippingMethod.getWorkingHours().get(dayOfWeek).isWorking(now)) {
                return true;
            }
        }
        return false;
    }
}
