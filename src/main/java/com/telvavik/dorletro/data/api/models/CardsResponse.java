/*
 * Wraps a list of cards; getCards returns an empty list instead of null when the key was absent.
 */
package com.telvavik.dorletro.data.api.models;

import java.util.Collections;
import java.util.List;

public class CardsResponse {

    private List<CardJson> cards;

    public List<CardJson> getCards() {
        return cards == null ? Collections.emptyList() : cards;
    }
}
