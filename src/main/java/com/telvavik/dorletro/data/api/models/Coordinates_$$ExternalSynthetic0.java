/*
 * Declares an empty public class with no fields or methods.
 */
package com.telvavik.dorletro.data.api.models;

public class Coordinates_$$ExternalSynthetic0 {}
