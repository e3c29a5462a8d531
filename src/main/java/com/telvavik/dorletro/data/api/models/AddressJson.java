/*
 * Carries a delivery address in both directions: every field has a getter and a setter, so the
 * same object can be read from a response or filled in before a request. The one-line address sits
 * beside its split parts and the optional point, and nothing here keeps the two forms in step or
 * checks any value.
 */
package com.telvavik.dorletro.data.api.models;

/**
 * A delivery address as the server sends and takes it.
 */
public class AddressJson {

    /**
     * The whole address as one line. City, street and building hold parts of the same address, and
     * a change on one side is not copied to the other.
     */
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
     * Null when no point is known, since Coordinates itself holds two non-null doubles.
     */
    private Coordinates coordinates;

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

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }
}
