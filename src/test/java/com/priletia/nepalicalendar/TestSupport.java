/*
 * Static helpers shared by the tests: register the provider class under the calendar authority,
 * grant permissions, clear a cached instance in CalendarEvents, insert calendars and one-hour
 * events, print table rows as strings, press dialog buttons and run the main looper until a
 * condition holds.
 */
package com.priletia.nepalicalendar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;

import com.priletia.nepalicalendar.components.calendar.event.CalendarEvents;
import com.priletia.nepalicalendar.stubs.CalendarStubProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Sets up the stand-in calendar provider and reads it back. */
public class TestSupport {

    public static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** A fresh provider, the calendar permissions, and no calendar list cached from a test before. */
    public static void setUp(boolean grant) throws Exception {
        // Registered under "com.android.calendar" so CalendarContract URIs and the rows() URIs
        // reach it.
        Robolectric.setupContentProvider(CalendarStubProvider.class, "com.android.calendar");
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        }
        // mInstance is a static field, set to null through reflection so the next use builds it
        // again; if the field is renamed, NoSuchFieldException passes out of setUp.
        Field instance = CalendarEvents.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static long addCalendar(String name) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, name + "@example.com");
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        // The new id is the last segment of the URI that insert returns.
        return Long.parseLong(resolver().insert(CalendarContract.Calendars.CONTENT_URI, values).getLastPathSegment());
    }

    public static long addEvent(long calendarId, String title, long start) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start);
        // Every event lasts one hour: 3,600,000 ms.
        values.put(CalendarContract.Events.DTEND, start + 3600000);
        return Long.parseLong(resolver().insert(CalendarContract.Events.CONTENT_URI, values).getLastPathSegment());
    }

    /** Rows of a table as "column=value" lists, in _id order. */
    public static List<String> rows(String table, String... columns) {
        List<String> rows = new ArrayList<>();
        // The table name is appended to the authority URI, and rows sort by _id; null values print
        // as "null".
        try (Cursor c = resolver().query(Uri.parse("content://com.android.calendar/" + table), columns, null, null, "_id")) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    // Only the first column has no leading space, giving rows like "_id=1
                    // title=Dentist".
                    row.append(i == 0 ? "" : " ").append(columns[i]).append('=').append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** Taps a dialog button; the dialog hands the tap on through the main looper. */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Running the looper delivers the click, which the dialog posts rather than handling at
        // once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, letting background threads work between. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds; it returns without error if the
        // condition never holds, leaving the caller's assertions to fail.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs even when the condition held at once, so work it started is drained.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
