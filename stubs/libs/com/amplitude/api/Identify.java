// Stand-in for the Amplitude SDK's Identify: user properties to set, which go nowhere here.
package com.amplitude.api;

public class Identify {

    /**
     * Records nothing, unlike the SDK's Identify, which collects the property for identify.
     */
    public Identify set(String property, int value) {
        return this;
    }

    public Identify set(String property, String value) {
        return this;
    }
}
