/*
 * Defines a single-method conversion from one type to another, implemented by the group, menu,
 * item and promo code mappers.
 */
package com.telvavik.dorletro.data.mappers;

public interface Mapper<From, To> {
    To map(From from);
}
