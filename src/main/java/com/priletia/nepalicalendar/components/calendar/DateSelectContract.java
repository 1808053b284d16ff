package com.priletia.nepalicalendar.components.calendar;

import org.joda.time.DateTime;

/**
 * Implemented by the calendar screen: a day picked in a month grid, or a new event for a date
 * given as "yyyy/MM/dd".
 */
public interface DateSelectContract {
    void dateSelected(DateTime date, int action);

    void addEvent(String date);
}
