/*
 * Static helpers for network and Google Play services checks, writing events and alert reminders
 * to the Android calendar provider, deleting events, reading a JSON asset, converting an AD date
 * string to BS, and listing owned calendars. The event writers build ContentValues from an
 * EventData, insert or update through the content resolver, and then refresh
 * EnglishCalendarActivity. deleteEvent filters on the CUSTOM_APP_PACKAGE value, which
 * pushEventToCalendar sets only for SplashScreenActivity callers. The class has no fields, so
 * calls share no state.
 */
package com.priletia.nepalicalendar.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.priletia.nepalicalendar.DateConverter;
import com.priletia.nepalicalendar.R;
import com.priletia.nepalicalendar.SplashScreenActivity;
import com.priletia.nepalicalendar.components.calendar.english.EnglishCalendarActivity;
import com.priletia.nepalicalendar.config.AppConfig;
import com.priletia.nepalicalendar.model.CalendarData;
import com.priletia.nepalicalendar.model.DateHolder;
import com.priletia.nepalicalendar.model.EventData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import me.everything.providers.android.calendar.Calendar;
import me.everything.providers.android.calendar.CalendarProvider;

import org.joda.time.DateTime;

public class Utilities {

    /**
     * True only when an active network exists and is fully connected, so unlike InternetChecker a
     * network that is still connecting counts as offline.
     */
    public static boolean isDeviceOnline(Context context) {

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();

    }

    /**
     * Any status other than SUCCESS gives false, including one the user could resolve.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int connectionStatusCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * The resolution dialog appears only for errors the user can fix. For any other status nothing
     * happens, and the caller gets no signal.
     */
    public static void acquireGooglePlayServices(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int connectionStatusCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (googleApiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(activity, connectionStatusCode);
        }
    }

    public static void showGooglePlayServicesAvailabilityErrorDialog(Activity activity, int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // The dialog's outcome returns to the activity under request code
        // AppConfig.REQUEST_GOOGLE_PLAY_SERVICES.
        Dialog dialog = apiAvailability.getErrorDialog(activity, connectionStatusCode, AppConfig.REQUEST_GOOGLE_PLAY_SERVICES);
        dialog.show();
    }

    /**
     * Inserts a one-hour event and, if requested, an alert reminder. Then it refreshes the list
     * when called from EnglishCalendarActivity.
     */
    public static void pushEventToCalendar(Activity activity, EventData data)  {

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, data.getCalID() );
        event.put(CalendarContract.Events.TITLE, data.getTitle());
        event.put(CalendarContract.Events.DESCRIPTION, data.getDescription());
        event.put(CalendarContract.Events.EVENT_LOCATION, data.getPlace());

        // One hour is 3,600,000 ms, so a start of 1,000,000 ms gives an end of 4,600,000 ms. The
        // int product fits before it is widened to long.
        long endDate = data.getStartDate() + 1000 * 60 * 60; // For next 1hr

        event.put(CalendarContract.Events.DTSTART, data.getStartDate());
        event.put(CalendarContract.Events.DTEND, endDate);
        event.put(CalendarContract.Events.ALL_DAY, data.getAllDay()); //  0 for false, 1 for true
        event.put(CalendarContract.Events.HAS_ALARM, 1); // 0 for false, 1 for true
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // Events the splash screen downloads carry the app's package, so deleteEvent clears only
        // them.
        if (activity instanceof SplashScreenActivity)
            event.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, activity.getPackageName());

        // The insert returns the new row's URI, and its last path segment is the event id that the
        // reminder below must reference.
        long eventID = Long.parseLong(activity.getApplicationContext().getContentResolver()
                .insert(Uri.parse("content://com.android.calendar/events"), event).getLastPathSegment());

        if(data.isNeedReminder()) {
            ContentValues reminders = new ContentValues();
            reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
            // The alert fires this many minutes before the event starts.
            reminders.put(CalendarContract.Reminders.MINUTES, data.getReminderTime());
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            activity.getApplicationContext().getContentResolver()
                    .insert(Uri.parse("content://com.android.calendar/reminders"), reminders);

        }

        // Only this caller gets the toast and a dateSelected call with the current date and 2;
        // other activities get no feedback.
        if( activity instanceof EnglishCalendarActivity) {

            Toast.makeText(activity, "Record successfully added !!!",Toast.LENGTH_SHORT).show();

            ((EnglishCalendarActivity) activity).dateSelected( new DateTime(),2 );

        }

    }

    /**
     * Reads the asset into one buffer sized by available() and decodes it as UTF-8. It returns
     * null if opening or reading throws IOException.
     */
    public static String loadJSONFromAsset(Context context, String filename) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Deletes every row of baseuri whose calendar id equals id and that appPackage inserted, one
     * delete per row by its _id. The column name depends on SDK level.
     */
    public static void deleteEvent(ContentResolver cr, Uri baseuri, int id, String appPackage) {
        Cursor cur ;
        // Up to ECLAIR_MR1 the filter uses the Calendars._id column and ignores appPackage. Later
        // levels match calendar_id and bind the package as a selection argument.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            cur = cr.query(baseuri, new String[] { "_id" },
                    "Calendars._id=" + id, null, null);
        }else{
            cur = cr.query(baseuri, new String[] { "_id" },
                    "calendar_id=" + id + " AND " + CalendarContract.Events.CUSTOM_APP_PACKAGE + "=?",
                    new String[] { appPackage }, null);
        }
        // Each matching row is deleted separately, by appending its _id to baseuri.
        while (cur.moveToNext()) {
            long event_id = cur.getLong(cur.getColumnIndex("_id"));
            cr.delete(ContentUris.withAppendedId(baseuri, event_id), null, null);
        }
        cur.close();
    }

    /**
     * Updates row eventId with the same fields and one-hour span as pushEventToCalendar, but
     * leaves ALL_DAY and the package column unchanged. When a reminder is requested, a new
     * reminder row is inserted, and any existing reminders are not removed first.
     */
    public static void pushEventToCalendarEdit(Activity activity, EventData data, long eventId)  {

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, data.getCalID() );
        values.put(CalendarContract.Events.TITLE, data.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, data.getDescription());
        values.put(CalendarContract.Events.EVENT_LOCATION, data.getPlace());

        long endDate = data.getStartDate() + 1000 * 60 * 60; // For next 1hr

        values.put(CalendarContract.Events.DTSTART, data.getStartDate());
        values.put(CalendarContract.Events.DTEND, endDate);
        values.put(CalendarContract.Events.HAS_ALARM, 1); // 0 for false, 1 for true
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // Appending the id makes the update touch only that one event row, so no selection is
        // needed.
        Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);


        activity.getContentResolver().update(updateUri, values, null, null);

        if(data.isNeedReminder()) {
            ContentValues reminders = new ContentValues();
            reminders.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminders.put(CalendarContract.Reminders.MINUTES, data.getReminderTime());
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            activity.getApplicationContext().getContentResolver()
                    .insert(Uri.parse("content://com.android.calendar/reminders"), reminders);

        }

        // The activity must be an EnglishCalendarActivity; the cast below throws ClassCastException
        // otherwise.
        Toast.makeText(activity, "Record successfully updated !!!",Toast.LENGTH_SHORT).show();

        ((EnglishCalendarActivity) activity).dateSelected( new DateTime(),2 );

    }

    /**
     * Expects "year/month/day", e.g. "2020/4/13" gives year 2020, month 4, day 13. Fewer parts or
     * non-numeric parts give day 0, so the invalid_date text.
     */
    public static String convertADtoBS(Context context, String date){
        String [] getdate = date.split("/");
        int day = 0;
        int month = 0;
        int year = 0;
        try {
             day = Integer.parseInt(getdate[2]);
             month = Integer.parseInt(getdate[1]);
             year = Integer.parseInt(getdate[0]);
        }
        catch (NullPointerException | NumberFormatException | ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
            day = 0;
        }
        System.out.println(day + " " + month +" " +year);
        DateConverter converter = new DateConverter();
        DateHolder data = converter.adToBs(year, month, day);
        // A null DateHolder maps to the localized invalid_date text. Otherwise the result joins
        // year, month and date with single spaces.
        if (data == null) {
            return context.getString(R.string.invalid_date);
        }
        else
            return data.year + " " + data.month + " " + data.date;
    }
    /**
     * Returns CalendarData (id, account name, name) for each calendar where the user has owner
     * access. Calendars with lower access are skipped, and the list is empty when none qualify.
     */
    public static ArrayList<CalendarData> getDeviceCalendars(Context context){
        ArrayList<CalendarData> deviceCalendar;
        List<Calendar> deviceCalendarList;
        CalendarProvider provider = new CalendarProvider(context);

        deviceCalendarList = provider.getCalendars().getList();
        deviceCalendar = new ArrayList<>();

        for(int count = 0 ; count < deviceCalendarList.size() ; count ++){
            if(deviceCalendarList.get(count).calendarAccessLevel == CalendarContract.Calendars.CAL_ACCESS_OWNER){
                deviceCalendar.add(new CalendarData( deviceCalendarList.get(count).id, deviceCalendarList.get(count).accountName, deviceCalendarList.get(count).name));
            }
        }
        return deviceCalendar;
    }

}
