/*
 * Immutable wrapper around one card id, set once in the constructor with no setter.
 */
package com.telvavik.dorletro.data.api.models;

/**
 * Body of DELETE payments/cards: the id of the card to delete.
 */
public class CardModel {

    private String id;

    public CardModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
