/*
 * Replaces every double quote in a string with a single quote.
 */
package com.telvavik.dorletro.utils;

public class TextPrepareUtils {

    public static String replaceQuot(String text) {
        return text.replace("\"", "'");
    }
}
