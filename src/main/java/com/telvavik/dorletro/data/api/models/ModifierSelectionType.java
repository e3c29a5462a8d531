/*
 * Lists the four selection rules a modifier group can carry, each bound to its lowercase JSON
 * string.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum ModifierSelectionType {

    @JsonProperty("or")
    OR,

    @JsonProperty("or_required")
    OR_REQUIRED,

    @JsonProperty("and")
    AND,

    @JsonProperty("and_required")
    AND_REQUIRED;

    /**
     * A null argument matches neither constant, so it yields false.
     */
    public static boolean isAndOrAndRequired(ModifierSelectionType selectionType) {
        return selectionType == AND || selectionType == AND_REQUIRED;
    }
}
