// Stand-in for Ticker 1.x's TickerUtils: the character list of digits.
package com.robinhood.ticker;

public final class TickerUtils {
    private TickerUtils() {
    }

    /** The digits 0 to 9 in order. */
    public static char[] getDefaultNumberList() {
        return "0123456789".toCharArray();
    }
}
