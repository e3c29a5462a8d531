/*
 * Static helpers that compare BigDecimal amounts, format prices and bonus values as text for
 * display or for the server, and parse a price string back into a BigDecimal.
 */
package com.telvavik.dorletro.utils;

import android.content.Context;

import com.telvavik.dorletro.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class NumberUtils {

    /**
     * Comparisons use compareTo, which ignores scale, so 1.0 and 1.00 count as equal here, unlike
     * with BigDecimal.equals. Null arguments throw.
     */
    public static boolean lessThan(BigDecimal a, BigDecimal b) {
        return a.compareTo(b) < 0;
    }

    public static boolean lessThanOrEquals(BigDecimal a, BigDecimal b) {
        return a.compareTo(b) <= 0;
    }

    public static boolean greaterThan(BigDecimal a, BigDecimal b) {
        return a.compareTo(b) > 0;
    }

    public static boolean greaterThanOrEquals(BigDecimal a, BigDecimal b) {
        return a.compareTo(b) >= 0;
    }

    public static boolean equals(BigDecimal a, BigDecimal b) {
        return a.compareTo(b) == 0;
    }

    /**
     * Uses the default locale's grouping and separators and keeps at most three fraction digits.
     * The value passes through double, so very large or very precise amounts can lose digits.
     */
    public static String formatPrice(BigDecimal price) {
        return new DecimalFormat().format(price.doubleValue());
    }

    public static String formatPriceWithCurrency(Context context, BigDecimal price) {
        return context.getString(R.string.price_format, formatPrice(price));
    }

    /**
     * "#.##" keeps up to two fraction digits and drops trailing zeros: 1.5f gives "1.5" and 2.0f
     * gives "2". The separator follows the default locale.
     */
    public static String formatBonus(float number) {
        return new DecimalFormat("#.##").format(number);
    }

    /**
     * Always prints two decimals, no grouping and '.' as the separator in any locale, so 1234.5
     * becomes "1234.50". The symbols are set back because getDecimalFormatSymbols returns a copy.
     */
    public static String formatPriceForServer(BigDecimal price) {
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        return df.format(price.doubleValue());
    }

    public static BigDecimal parsePrice(String price) {
        // Accepts ',' or '.' as the decimal separator, so "12,50" parses to 12.50. Text that
        // BigDecimal cannot read, such as "1,234.5" after it becomes "1.234.5", throws
        // NumberFormatException.
        return new BigDecimal(price.replace(",", "."));
    }
}
