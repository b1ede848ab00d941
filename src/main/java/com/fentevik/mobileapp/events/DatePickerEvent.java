package com.fentevik.mobileapp.events;

/**
 * The date chosen in the date-of-birth picker. The month is one-based.
 */
public class DatePickerEvent {
    public int month;
    public int day;
    public int year;

    public DatePickerEvent(int month, int day, int year) {
        this.month = month;
        this.day = day;
        this.year = year;
    }
}
