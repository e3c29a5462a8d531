package com.telvavik.dorletro.events;

/**
 * event for notify about cleared cart
 */

public class CartClearedEvent {
}
