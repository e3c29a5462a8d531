/*
 * Declares Delivery as a subclass of SettingsShippingMethod that adds no members of its own.
 */
package com.telvavik.dorletro.data.api.models;

public class Delivery extends SettingsShippingMethod {}
