/*
 * Stand-in for the calendar part of the me.everything Android providers library, which no
 * registry serves. It reads CalendarContract.Calendars through the context's ContentResolver.
 */
package me.everything.providers.android.calendar;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

public class CalendarProvider {
    private final Context mContext;

    public CalendarProvider(Context context) {
        mContext = context;
    }

    public Data<Calendar> getCalendars() {
        List<Calendar> calendars = new ArrayList<>();
        // Only these four columns are read, whereas the library's CalendarProvider maps many more
        // Calendars columns onto its Calendar fields.
        String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.NAME,
                CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL};
        try (Cursor cursor = mContext.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Calendar calendar = new Calendar();
                calendar.id = cursor.getLong(0);
                calendar.name = cursor.getString(1);
                calendar.accountName = cursor.getString(2);
                calendar.calendarAccessLevel = cursor.getInt(3);
                calendars.add(calendar);
            }
        }
        return new Data<>(calendars);
    }
}
