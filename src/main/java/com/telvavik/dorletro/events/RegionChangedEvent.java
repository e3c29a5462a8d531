package com.telvavik.dorletro.events;

/**
 * event for notify about changed region
 */

public class RegionChangedEvent {
}
