/*
 * Holds one signed message string, with a getter and a setter, under its field name.
 */
package com.telvavik.dorletro.data.api.models.payment;

public class Token {
    private String signedMessage;

    public String getSignedMessage() {
        return signedMessage;
    }

    public void setSignedMessage(String signedMessage) {
        this.signedMessage = signedMessage;
    }
}
