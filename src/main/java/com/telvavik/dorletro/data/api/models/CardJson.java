/*
 * Read-only card with equality on id alone, so two copies with the same id but different labels
 * count as one card in lookups and sets.
 */
package com.telvavik.dorletro.data.api.models;

import java.util.Objects;

/**
 * A saved bank card. Two cards are equal when their ids are.
 */
public class CardJson {

    private String id;
    private String label;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals a CardJson.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equals(id, ((CardJson) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes only id to stay consistent with equals; a null id hashes to 0.
        return Objects.hashCode(id);
    }
}
