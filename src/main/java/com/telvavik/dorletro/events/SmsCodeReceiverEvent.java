package com.telvavik.dorletro.events;

/**
 * bus event for setting received code from sms-message
 */

public class SmsCodeReceiverEvent {

    private final String smsCode;

    public String getSmsCode() {
        return smsCode;
    }

    /**
     * The code is stored as given, with no null or format check.
     */
    public SmsCodeReceiverEvent(String smsCode) {
        this.smsCode = smsCode;
    }
}
