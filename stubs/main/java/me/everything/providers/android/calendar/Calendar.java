/*
 * Stand-in for the me.everything providers library: one row of CalendarContract.Calendars.
 */
package me.everything.providers.android.calendar;

public class Calendar {
    public long id;
    public String name;
    public String accountName;
    public int calendarAccessLevel;
}
