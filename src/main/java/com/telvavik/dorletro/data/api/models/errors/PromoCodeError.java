/*
 * Holds one error message string, readable through getMessage and with no setter.
 */
package com.telvavik.dorletro.data.api.models.errors;

public class PromoCodeError {
    String message;

    public String getMessage() {
        return message;
    }
}
