/*
 * Reads device calendars and their events through a lazily created singleton that holds a Context
 * set by the caller. getEvents turns a millisecond range into EventModel objects from
 * CalendarContract.Events, limited to calendars whose calendar_<id> preference is false, and tags
 * each with a BS date string from DateConverter. filterCalendarEvents then drops repeats of the
 * same title on the same BS date. The calendar list is fetched once and cached, so setContext has
 * to come before the first getCalendarEvents or getEvents.
 */
package com.priletia.nepalicalendar.components.calendar.event;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.util.Pair;

import androidx.core.app.ActivityCompat;

import com.priletia.nepalicalendar.AppController;
import com.priletia.nepalicalendar.DateConverter;
import com.priletia.nepalicalendar.model.DateHolder;
import com.priletia.nepalicalendar.model.EventModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.everything.providers.android.calendar.Calendar;
import me.everything.providers.android.calendar.CalendarProvider;

public class CalendarEvents {
    private static CalendarEvents mInstance;
    private Context context;
    /**
     * Cached calendar list; it is refetched only while null or empty.
     */
    private List<Calendar> mCalendars;
    private CalendarEvents() {}

    public static CalendarEvents getInstance() {
        if (mInstance == null) {
            mInstance = new CalendarEvents();
        }
        return mInstance;
    }

    public CalendarEvents setContext(Context context) {
        this.context = context;
        // Returns the shared instance so setContext can be chained straight after getInstance.
        return mInstance;
    }

    public List<Calendar> getCalendarEvents() {
        // An empty result is not kept, so a device with no calendars is queried again on every
        // call.
        if(mCalendars == null || mCalendars.size() == 0) {
            CalendarProvider calendarProvider = new CalendarProvider(context);
            mCalendars = calendarProvider.getCalendars().getList();
        }
        return mCalendars;
    }

    public List<EventModel> getEvents(long startTimeMs, long endTimeMs) {
        // Without read permission this returns an empty ArrayList and no query runs.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return new ArrayList<>();
        }
        String[] projection = {
                CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events.ALL_DAY,
                CalendarContract.Events.EVENT_LOCATION,
                CalendarContract.Events._ID,
                CalendarContract.Events.ACCOUNT_NAME,
                CalendarContract.Events.AVAILABILITY
        };
        List<Calendar> calendars = getCalendarEvents();
        StringBuilder calendarIds = new StringBuilder();
        for(int i = 0; i < calendars.size(); i++) {
            SharedPreferences sharedPreferences = AppController.getInstance().getSharedPreferences();
            // A missing key reads false, so a calendar is included unless its calendar_<id>
            // preference is true; with ids 1, 2, 3 and only 2 set true, the list is "1,3".
            boolean isChecked = sharedPreferences.getBoolean("calendar_" + calendars.get(i).id, false);
            if (!isChecked) {
                // A comma goes in only once an id is already in the builder, so skipped calendars
                // leave no leading or doubled commas.
                if (i > 0 && !calendarIds.toString().equals("")) {
                    calendarIds.append(",");
                }
                calendarIds.append(calendars.get(i).id);
            }
        }
        // An event counts when its DTSTART lies in the range, with both ends inclusive, and it is
        // not marked deleted.
        String selection = "(" +
                "( " + CalendarContract.Events.DTSTART + " >= " + startTimeMs + " ) AND " +
                "( " + CalendarContract.Events.DTSTART + " <= " + endTimeMs + " ) AND " +
                "( deleted != 1 )";
        selection += " AND " + CalendarContract.Events.CALENDAR_ID + " IN (" + calendarIds + ")" + ")";
        // Rows come back sorted by DTSTART ascending, so the later filter keeps the earliest of
        // any duplicates.
        Cursor cur = context.getContentResolver()
                .query(CalendarContract.Events.CONTENT_URI, projection,
                        selection, null, CalendarContract.Events.DTSTART + " ASC");
        List<EventModel> calendarEvents = new ArrayList<>();
        if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
            do {
                try {
                    EventModel eventModel = new EventModel();
                    eventModel.title = cur.getString(1);
                    eventModel.description = cur.getString(2);
                    eventModel.engDate = cur.getString(3);
                    java.util.Calendar dateEvent = java.util.Calendar.getInstance();
                    // A null or non-numeric start, or a non-numeric end, throws
                    // NumberFormatException, which drops only that row. A recurring event has no
                    // end; it ends at its start.
                    dateEvent.setTimeInMillis(Long.parseLong(cur.getString(3)));
                    eventModel.startTime = dateEvent.getTime();
                    java.util.Calendar endDate = java.util.Calendar.getInstance();
                    endDate.setTimeInMillis(cur.isNull(4) ? dateEvent.getTimeInMillis() : Long.parseLong(cur.getString(4)));
                    eventModel.endDate = endDate.getTime();
                    eventModel.id = cur.getLong(7);
                    eventModel.allDay = cur.getInt(5);
                    eventModel.eventLocation = cur.getString(6);
                    eventModel.accountName = cur.getString(8);
                    eventModel.availability = cur.getInt(9);
                    // Converts the event's local start date to BS; m is zero-based, so 1 is added,
                    // giving an unpadded year-month-day string. A null conversion drops the event.
                    DateHolder dateHolder = new DateConverter().adToBs(dateEvent.get(java.util.Calendar.YEAR), dateEvent.get(java.util.Calendar.MONTH) + 1, dateEvent.get(java.util.Calendar.DAY_OF_MONTH));
                    if (dateHolder != null) {
                        int month = dateHolder.m + 1;
                        eventModel.date = dateHolder.year + "-" + month + "-" + dateHolder.date;
                        calendarEvents.add(eventModel);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return filterCalendarEvents(calendarEvents);
    }

    private List<EventModel> filterCalendarEvents(List<EventModel> events) {
        // An empty input is returned as it is; any other input yields a new list.
        if(events.isEmpty()) return events;
        // Keep only the first event for each title and date
        Map<Pair, EventModel> newEvents = new LinkedHashMap<>();
        for(EventModel event: events) {
            // android.util.Pair compares both parts with equals, so events with null titles on one
            // date also match, and LinkedHashMap keeps the first arrival in query order.
            Pair pair = new Pair(event.title, event.date);
            if(!newEvents.containsKey(pair)) {
                newEvents.put(pair, event);
            }
        }
        return new ArrayList<>(newEvents.values());
    }
}
