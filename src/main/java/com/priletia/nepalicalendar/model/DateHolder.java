package com.priletia.nepalicalendar.model;

/**
 * A converted date. m is the 0-based month, month its name in the result's calendar, day the
 * weekday name and age the text that follows the weekday (empty for today or a later date).
 */
public class DateHolder {
    public int year;
    public int m;
    public int date;
    public String month;
    public String day;
    public String age;
}
