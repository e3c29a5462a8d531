package com.telvavik.dorletro.events;

/**
 * event for notify about updated cart calculator
 */

public class CartCalculatorUpdatedEvent {
}
