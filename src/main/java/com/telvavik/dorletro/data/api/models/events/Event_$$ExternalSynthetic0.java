/*
 * Declares an empty public class with no fields or methods.
 */
package com.telvavik.dorletro.data.api.models.events;

public class Event_$$ExternalSynthetic0 {
}
