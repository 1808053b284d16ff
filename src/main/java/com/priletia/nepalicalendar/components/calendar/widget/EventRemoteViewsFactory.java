/*
 * Feeds a widget list with today's calendar events, one row per event showing its title and a
 * start-to-end time range. onCreate and onDataSetChanged both compute the span from local midnight
 * today to midnight tomorrow and reload the cached list from the CalendarEvents singleton.
 * getCount and getViewAt then read only that cached list, which onCreate fills before any row is
 * asked for.
 */
package com.priletia.nepalicalendar.components.calendar.widget;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.priletia.nepalicalendar.R;
import com.priletia.nepalicalendar.components.calendar.event.CalendarEvents;
import com.priletia.nepalicalendar.model.EventModel;

import java.text.SimpleDateFormat;
import java.util.List;

import org.joda.time.DateTime;

public class EventRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory{

    private List<EventModel> eventModelList;
    private Context mContext;

    EventRemoteViewsFactory(Context context){
        mContext = context;
    }
    @Override
    public void onCreate() {

        DateTime dateTime = new DateTime();
        // Subtracting the milliseconds already elapsed today gives local midnight; e.g. at 14:30,
        // getMillisOfDay is 52,200,000, and that amount is taken off the current instant.
        long dateFrom = dateTime.getMillis() - dateTime.getMillisOfDay();
        dateTime = dateTime.plusDays(1);
        // The same subtraction after adding one day yields tomorrow's midnight, the upper bound
        // passed to getEvents.
        long dateTo = dateTime.getMillis() - dateTime.getMillisOfDay();
        System.out.println("Todays mills "+new DateTime().millisOfDay().get());
        eventModelList = CalendarEvents.getInstance().setContext(mContext).getEvents(dateFrom,dateTo);

    }

    @Override
    public void onDataSetChanged() {
        DateTime dateTime = new DateTime();
        long dateFrom = dateTime.getMillis() - dateTime.getMillisOfDay();
        dateTime = dateTime.plusDays(1);
        long dateTo = dateTime.getMillis() - dateTime.getMillisOfDay();
        System.out.println("Todays mills "+new DateTime().millisOfDay().get());
        // The window is recomputed on each refresh, so the list follows the current date whenever
        // the widget is updated.
        eventModelList = CalendarEvents.getInstance().setContext(mContext).getEvents(dateFrom,dateTo);

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return eventModelList.size();
    }


    @Override
    public RemoteViews getViewAt(int position) {
        // A new row view is built for each position. The "HH:mm" pattern prints only the clock
        // times of the event's start and end.
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.row_widget_event);
        rv.setTextViewText(R.id.eventTitle, eventModelList.get(position).title);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        rv.setTextViewText(R.id.eventDate, format.format(eventModelList.get(position).startTime) + " - "
                + format.format(eventModelList.get(position).endDate));
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the one event layout, so there is a single view type.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
