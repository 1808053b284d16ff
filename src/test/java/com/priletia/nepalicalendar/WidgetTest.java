/*
 * Places one today's-date widget over a calendar with events at 7:00 and 19:30 today and at 9:00
 * tomorrow. The tests check the BS and AD date text, the list that the remote views factory builds
 * from today's events, the tap that opens the home screen, and the redraw that follows a time
 * change broadcast.
 */
package com.priletia.nepalicalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.priletia.nepalicalendar.components.calendar.english.EnglishCalendarActivity;
import com.priletia.nepalicalendar.components.calendar.widget.EventRemoteService;
import com.priletia.nepalicalendar.model.DateHolder;
import com.priletia.nepalicalendar.widgets.TodaysDateWidget;

import java.text.DateFormatSymbols;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget placed once, over two events today and one tomorrow. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalDate today = LocalDate.now();
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(true);
        long calendar = TestSupport.addCalendar("Personal");
        TestSupport.addEvent(calendar, "Puja", today.toDateTime(new LocalTime(7, 0)).getMillis());
        TestSupport.addEvent(calendar, "Dinner", today.toDateTime(new LocalTime(19, 30)).getMillis());
        TestSupport.addEvent(calendar, "Tomorrow", today.plusDays(1).toDateTime(new LocalTime(9, 0)).getMillis());
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget runs its update, so its views are already filled in.
        widgetId = widgets.createWidget(TodaysDateWidget.class, R.layout.widget_todays_date);
    }

    private String text(int id) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(id)).getText().toString();
    }

    private String engToday() {
        // Full month name in the default locale, then the unpadded day, a comma and the year.
        return new DateFormatSymbols().getMonths()[today.getMonthOfYear() - 1] + " " + today.getDayOfMonth()
                + ", " + today.getYear();
    }

    @Test
    public void showsTodaysDatesAndListsTodaysEvents() {
        DateHolder bs = new DateConverter().adToBs(today.getYear(), today.getMonthOfYear(), today.getDayOfMonth());
        // BS text in the order day, month date, year, built from the converter's fields.
        assertEquals(bs.day + ", " + bs.month + " " + bs.date + ", " + bs.year, text(R.id.tvTodaysDate));
        assertEquals(engToday(), text(R.id.tvEngDate));

        EventRemoteService service = Robolectric.setupService(EventRemoteService.class);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        factory.onCreate();
        // Only today's two events are listed; the one tomorrow is left out.
        assertEquals(2, factory.getCount());
        // Row 1 is the 19:30 event; its text shows start and end, one hour apart as addEvent sets.
        View row = factory.getViewAt(1).apply(app, null);
        assertEquals("Dinner", ((TextView) row.findViewById(R.id.eventTitle)).getText().toString());
        assertEquals("19:30 - 20:30", ((TextView) row.findViewById(R.id.eventDate)).getText().toString());

        // Tapping the widget's wrapper starts the home screen.
        widgets.getViewFor(widgetId).findViewById(R.id.widgetWrap).performClick();
        assertEquals(EnglishCalendarActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTimeChangeRedrawsEveryPlacedWidget() {
        ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.tvEngDate)).setText("stale");
        // The date text was overwritten first, so the later check proves a redraw; the receiver
        // answers with one update broadcast naming every placed widget.
        new TimeChangeReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertArrayEquals(new int[]{widgetId}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        // Running the looper delivers the broadcast, and the widget redraws its date.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(engToday(), text(R.id.tvEngDate));
    }
}
