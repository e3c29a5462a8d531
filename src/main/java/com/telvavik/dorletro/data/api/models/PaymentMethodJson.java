/*
 * Describes one payment method as its type and an optional card. Unknown JSON keys are ignored on
 * reading, so extra server fields do not fail parsing.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvavik.dorletro.entity.PaymentMethodType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentMethodJson {

    private PaymentMethodType type;
    private CardJson card;

    public PaymentMethodType getType() {
        return type;
    }

    public void setType(PaymentMethodType type) {
        this.type = type;
    }

    public CardJson getCard() {
        return card;
    }

    public void setCard(CardJson card) {
        this.card = card;
    }

}
