/*
 * Holds constants shared by the time picker classes; it is never instantiated.
 */
package ru.dorletro.timepicker;

/**
 * Shared values of the time picker.
 */
public final class TimeSupport {

    /**
     * The time stamp of a slot that means "no specific time".
     */
    public static final long EMPTY_STAMP = 0L;

    private TimeSupport() {
    }
}
