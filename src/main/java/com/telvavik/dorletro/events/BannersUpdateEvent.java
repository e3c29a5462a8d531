package com.telvavik.dorletro.events;

/**
 * bus event for notify about loaded banners
 */

public class BannersUpdateEvent {
}
