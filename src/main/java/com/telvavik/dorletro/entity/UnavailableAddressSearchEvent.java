/*
 * An empty marker with no fields; only its type carries meaning.
 */
package com.telvavik.dorletro.entity;

public class UnavailableAddressSearchEvent {

    public UnavailableAddressSearchEvent() {
    }
}
