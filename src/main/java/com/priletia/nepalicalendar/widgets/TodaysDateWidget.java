/*
 * Home-screen widget provider that, on each update, fills every placed instance with today's BS
 * date, today's Gregorian date and an event list served by EventRemoteService. Tapping the widget
 * opens EnglishCalendarActivity. After all views are pushed, it asks CalendarEvents to load events
 * from now until the same time tomorrow.
 */
package com.priletia.nepalicalendar.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.priletia.nepalicalendar.DateConverter;
import com.priletia.nepalicalendar.R;
import com.priletia.nepalicalendar.components.calendar.english.EnglishCalendarActivity;
import com.priletia.nepalicalendar.components.calendar.event.CalendarEvents;
import com.priletia.nepalicalendar.components.calendar.widget.EventRemoteService;
import com.priletia.nepalicalendar.model.DateHolder;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.joda.time.DateTime;

/**
 * Implementation of App Widget functionality.
 */
public class TodaysDateWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        ComponentName thisWidget = new ComponentName(context, TodaysDateWidget.class);

        // Uses every placed instance of this provider rather than only appWidgetIds, so all
        // widgets refresh together.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        for (int widgetId : allWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_todays_date);

            // Set up the intent that starts the EventRemoteService, which will
            // provide the views for this collection.
            Intent intent = new Intent(context, EventRemoteService.class);
            // Add the app widget ID to the intent extras.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Writing the extras into the data URI gives each widget id a distinct intent. Intents
            // that differ only in extras compare as equal, so without this the list adapter could
            // be shared across widgets.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            remoteViews.setTextViewText(R.id.tvTodaysDate, getTodaysDate());
            remoteViews.setTextViewText(R.id.tvEngDate, getEngDate());
            remoteViews.setRemoteAdapter(widgetId, R.id.eventsList, intent);
            Intent activityIntent = new Intent(context, EnglishCalendarActivity.class);
            // Request code 0 gives every widget the same PendingIntent for opening the activity.
            PendingIntent activityPendingIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.widgetWrap, activityPendingIntent);

            appWidgetManager.updateAppWidget(widgetId, remoteViews);
            // Makes the list ask EventRemoteService for fresh data instead of keeping its cached
            // rows.
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.eventsList);

        }

        // Both bounds are epoch milliseconds, from the current instant to one calendar day later.
        CalendarEvents.getInstance().setContext(context).getEvents(new DateTime().getMillis(), new DateTime().plusDays(1).getMillis());
    }

    /**
     * Converts today's date from the default Calendar to BS, formatted as "day, month date, year".
     * It returns an empty string when adToBs yields null.
     */
    private String getTodaysDate() {
        String todaysDate = "";
        Calendar now = Calendar.getInstance();

        // Calendar.MONTH is zero-based, so April's 3 becomes 4 before the conversion.
        int month_ = (now.get(Calendar.MONTH) + 1);
        int year_ = now.get(Calendar.YEAR);
        int day = now.get(Calendar.DAY_OF_MONTH);

        DateConverter dateConverter = new DateConverter();

        DateHolder holder = dateConverter.adToBs(year_, month_, day);

        if (holder != null) {
            todaysDate = holder.day + ", " + holder.month + " " + holder.date + ", " + holder.year;
        }

        return todaysDate;
    }

    /**
     * Formats today as the full month name in the default locale, then the day and year, e.g.
     * "April 13, 2020". getMonths is indexed directly by the zero-based month.
     */
    private String getEngDate() {
        String engDate = "";
        Calendar now = Calendar.getInstance();

        String month = new DateFormatSymbols().getMonths()[now.get(Calendar.MONTH)];

        int year_ = now.get(Calendar.YEAR);
        int day = now.get(Calendar.DAY_OF_MONTH);

        engDate = month + " " + day + ", " + year_;

        return engDate;
    }

}
