package com.telvavik.dorletro.events;

/**
 * event for notify about removed menu items
 */

public class MenuItemsRemovedEvent {
}
