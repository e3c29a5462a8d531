// Stand-in for the Amplitude SDK's Revenue: one sold product, which goes nowhere here.
package com.amplitude.api;

public class Revenue {

    /**
     * The setters keep nothing here, unlike the SDK's Revenue, which holds them for logRevenueV2.
     */
    public Revenue setProductId(String productId) {
        return this;
    }

    public Revenue setQuantity(int quantity) {
        return this;
    }

    public Revenue setPrice(double price) {
        return this;
    }
}
