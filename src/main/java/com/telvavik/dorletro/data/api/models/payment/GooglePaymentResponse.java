package com.telvavik.dorletro.data.api.models.payment;

/**
 * Answer to a Google Pay token sent for an order; only its arrival counts.
 */
public class GooglePaymentResponse {
}
