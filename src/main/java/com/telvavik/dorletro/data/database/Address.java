/*
 * Stores a delivery address and passes it between Android components. Cupboard maps its fields to
 * columns, and Parcelable lets it travel in intents and bundles. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them, since changing one without the other
 * shifts every later value. The point is kept as two nullable Double columns and rebuilt on read,
 * and getAddressString builds the display line from the address and whichever detail parts are
 * filled in, through string resources.
 */
package com.telvavik.dorletro.data.database;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.models.Coordinates;

import java.math.BigDecimal;

import nl.qbusict.cupboard.annotation.Column;

/**
 * A delivery address, with what the geozone check found for it: the geozone, its minimum order
 * price and delivery time. The coordinates are stored as two columns.
 */
public class Address implements Parcelable {

    public static final String COLUMN_ID = "_id";

    /**
     * Boxed: a null id makes cupboard insert a new row.
     */
    @Column(COLUMN_ID)
    private Long id;

    private String address;
    private String city;
    private String street;
    private String building;
    private String entrance;
    private String floor;
    private String apartment;
    private String intercom;
    private String comment;
    /**
     * Boxed, so a missing point is null rather than 0.0, which would be a real place on the map.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Boxed, so it can be null; the Parcel code uses writeValue and readValue so that null
     * survives the trip.
     */
    private Long geozoneId;
    private BigDecimal minDeliveryPrice;

    /**
     * In milliseconds.
     */
    private long deliveryTime;

    /**
     * When the address was chosen, in milliseconds.
     */
    private long timestamp;

    public Address() {
    }

    protected Address(Parcel in) {
        // readValue mirrors writeValue, which writes a type tag first, so a null Long comes back
        // as null.
        id = (Long) in.readValue(Long.class.getClassLoader());
        // readString gives null back for a string written as null, so unset parts stay unset.
        address = in.readString();
        city = in.readString();
        street = in.readString();
        building = in.readString();
        entrance = in.readString();
        floor = in.readString();
        apartment = in.readString();
        intercom = in.readString();
        comment = in.readString();
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        geozoneId = (Long) in.readValue(Long.class.getClassLoader());
        // BigDecimal is not a Parcel type, so it goes through Java serialization; a null price
        // comes back as null.
        minDeliveryPrice = (BigDecimal) in.readSerializable();
        // Primitives last, in the same order as writeToParcel: deliveryTime, then timestamp.
        deliveryTime = in.readLong();
        timestamp = in.readLong();
    }

    /**
     * The field order here is the wire format. The Parcel constructor reads it back in the same
     * order, so a new field must be added to both at the same place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue rather than writeLong, because id is a boxed Long that is null until the row
        // exists.
        dest.writeValue(id);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(street);
        dest.writeString(building);
        dest.writeString(entrance);
        dest.writeString(floor);
        dest.writeString(apartment);
        dest.writeString(intercom);
        dest.writeString(comment);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(geozoneId);
        dest.writeSerializable(minDeliveryPrice);
        dest.writeLong(deliveryTime);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable requires this: Android finds it by the CREATOR name to rebuild Address objects.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * The address line followed by the apartment, entrance, floor and intercom that are filled
     * in, e.g. "Тверская улица, 5, кв. 12, подъезд 2".
     */
    public String getAddressString(Context context) {
        // Starts from the address line, or from empty when it is null, so the result is never
        // null. The parts follow in a fixed order: apartment, entrance, floor, intercom. With a
        // null address and only floor set, the result is the floor part alone, with no leading
        // comma.
        StringBuilder result = new StringBuilder(address != null ? address : "");
        appendPart(result, context, R.string.address_apartment_format, apartment);
        appendPart(result, context, R.string.address_entrance_format, entrance);
        appendPart(result, context, R.string.address_floor_format, floor);
        appendPart(result, context, R.string.address_intercom_format, intercom);
        return result.toString();
    }

    /**
     * Appends one part formatted through a string resource and skips null or empty values. The
     * separator goes only between parts, so neither an empty start nor a skipped part leaves a
     * stray ", ".
     */
    private static void appendPart(StringBuilder result, Context context, int formatId, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (result.length() > 0) {
                result.append(", ");
            }
            // context.getString puts the value into the placeholder of the format resource.
            result.append(context.getString(formatId, value));
        }
    }

    /**
     * There is no setter, so code outside this class cannot assign an id directly.
     */
    public Long getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getApartment() {
        return apartment;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public String getIntercom() {
        return intercom;
    }

    public void setIntercom(String intercom) {
        this.intercom = intercom;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Null when the address was entered without a point on the map.
     */
    public Coordinates getCoordinates() {
        // Needs both halves: with only latitude stored, the address still reports no point. A new
        // Coordinates is built on each call, so compare results with equals, not ==.
        return latitude == null || longitude == null ? null : new Coordinates(latitude, longitude);
    }

    public void setCoordinates(Coordinates coordinates) {
        // A null argument clears both columns; otherwise the two doubles of the data class are
        // boxed into them.
        latitude = coordinates != null ? coordinates.getLatitude() : null;
        longitude = coordinates != null ? coordinates.getLongitude() : null;
    }

    public Long getGeozoneId() {
        return geozoneId;
    }

    public void setGeozoneId(Long geozoneId) {
        this.geozoneId = geozoneId;
    }

    public BigDecimal getMinDeliveryPrice() {
        return minDeliveryPrice;
    }

    public void setMinDeliveryPrice(BigDecimal minDeliveryPrice) {
        // May be null. Compare prices with compareTo, since BigDecimal equals also compares the
        // scale, so 10.0 and 10.00 are not equal.
        this.minDeliveryPrice = minDeliveryPrice;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    /**
     * Milliseconds, e.g. 45 minutes is 2 700 000.
     */
    public void setDeliveryTime(long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * A primitive, so an address whose timestamp was never set keeps 0.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
