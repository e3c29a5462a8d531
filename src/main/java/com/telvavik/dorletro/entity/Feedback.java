/*
 * Bundles what a user sends to support: a reason code with its display title, an email and the
 * message text. The code and the title are separate fields, and nothing here keeps them matched.
 */
package com.telvavik.dorletro.entity;

/**
 * A message to the support team and the reason chosen for it.
 */
public class Feedback {

    private String reasonCode;
    private String reasonTitle;
    private String email;
    private String message;

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getReasonTitle() {
        return reasonTitle;
    }

    public void setReasonTitle(String reasonTitle) {
        this.reasonTitle = reasonTitle;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
