/*
 * Formats each row's time as 24-hour hours and minutes for the picker's time list.
 */
package ru.dorletro.timepicker;

import org.joda.time.DateTime;

/**
 * Rows of the second picker list: the times of the chosen day, shown as "14:30".
 */
public class TimeAdapter extends PickerAdapter {

    @Override
    protected String format(DateTime dateTime) {
        return dateTime.toString("HH:mm");
    }
}
