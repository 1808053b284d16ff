/*
 * Drives the home screen's add, edit and delete event flows against a calendar provider set up
 * anew for each test with one calendar. Each test checks both the dialog fields and the rows left
 * in the provider's events and reminders tables. Tests that need an existing event insert it
 * before opening the home screen, so the day list loads it. The helpers wait for pending fragment
 * transactions and the main looper before reading a dialog's view, and pick confirms the date
 * picker and then the time picker that follows it. The last two tests call the event adapter and
 * the date conversion utility directly, without the activity.
 */
package com.priletia.nepalicalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.priletia.nepalicalendar.components.calendar.EventAdapter;
import com.priletia.nepalicalendar.components.calendar.english.EnglishCalendarActivity;
import com.priletia.nepalicalendar.components.calendar.event.EventListFragment;
import com.priletia.nepalicalendar.model.DateHolder;
import com.priletia.nepalicalendar.model.EventModel;
import com.priletia.nepalicalendar.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding, editing and deleting events from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class EventDialogsTest {
    /**
     * Stays null until openHome runs, so each test opens the home screen only after inserting
     * whatever events it needs.
     */
    private EnglishCalendarActivity home;
    private long calendarId;
    /**
     * Fixed when the test instance is built, so every time computed by at() falls on the same day
     * the dialogs use as their default.
     */
    private final LocalDate today = LocalDate.now();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(true);
        // Provider-assigned id of the only calendar; saved rows are expected to carry it as
        // calendar_id.
        calendarId = TestSupport.addCalendar("Personal");
    }

    private void openHome() {
        home = Robolectric.buildActivity(EnglishCalendarActivity.class).setup().get();
    }

    /**
     * Dialogs are shown as fragments, so their views exist only after the pending transaction
     * commits and the looper runs; if no fragment has the tag, findFragmentByTag returns null and
     * getView throws a NullPointerException.
     */
    private View dialog(String tag) {
        home.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks a date and then a time in the pickers that a tap on the date opens. */
    private static void pick(View root, LocalDate date, int hour, int minute) {
        root.findViewById(R.id.llDatePicker).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months from zero while Joda counts from one, hence the minus one.
        datePicker.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        TestSupport.press(datePicker, DatePickerDialog.BUTTON_POSITIVE);
        // Confirming the date is what opens the time picker, so the latest dialog is now the time
        // picker.
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(hour, minute);
        TestSupport.press(timePicker, TimePickerDialog.BUTTON_POSITIVE);
    }

    private long at(int hour, int minute) {
        // Epoch milliseconds of today at the given time in the default time zone; for example,
        // at(9, 5) is the dtstart expected for the event saved at 9:05.
        return today.toDateTime(new LocalTime(hour, minute)).getMillis();
    }

    /**
     * Returns the list of the first EventListFragment in fragment-manager order, or null when
     * there is none, so callers would then fail with a NullPointerException.
     */
    private RecyclerView dayList() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof EventListFragment) {
                return f.getView().findViewById(R.id.eventsList);
            }
        }
        return null;
    }

    @Test
    public void addSavesTheEventWithAReminderOnlyWhenAskedAndRefreshesTheTabs() {
        openHome();
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        home.findViewById(R.id.fabEvent).performClick();
        View add = dialog("AddEventDialog");
        // The add dialog shows today's date zero-padded as year/month/day, unlike the edit dialog
        // checked later.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(add, R.id.tvEnglishDate));
        DateHolder bs = new DateConverter().adToBs(today.getYear(), today.getMonthOfYear(), today.getDayOfMonth());
        // The Nepali date field joins the converter's year, month and date with single spaces.
        assertEquals(bs.year + " " + bs.month + " " + bs.date, text(add, R.id.tvNepaliDate));
        assertEquals(now, text(add, R.id.tvEnglishTime));

        ((EditText) add.findViewById(R.id.etTitle)).setText("   ");
        // A title of only spaces counts as empty: the field gets the error "Required" and no
        // events row is written.
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("Required", ((EditText) add.findViewById(R.id.etTitle)).getError().toString());
        assertEquals(Collections.emptyList(), TestSupport.rows("events", "_id"));

        ((EditText) add.findViewById(R.id.etTitle)).setText("Dentist");
        ((EditText) add.findViewById(R.id.etLocation)).setText("Patan");
        ((Switch) add.findViewById(R.id.switchRemindMe)).setChecked(true);
        pick(add, today, 9, 5);
        // The time label is not zero-padded, so 9:05 reads "9:5".
        assertEquals("9:5", text(add, R.id.tvEnglishTime));
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("Record successfully added !!!", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.fabEvent).performClick();
        add = dialog("AddEventDialog");
        ((EditText) add.findViewById(R.id.etTitle)).setText("Lunch");
        // Lunch gets no location and leaves the reminder switch off.
        pick(add, today, 12, 30);
        add.findViewById(R.id.btnSave).performClick();

        // Each dtend is one hour after its dtstart, and the unset location is stored as an empty
        // string: a null column would print as "null".
        assertEquals(Arrays.asList(
                "title=Dentist eventLocation=Patan dtstart=" + at(9, 5) + " dtend=" + at(10, 5) + " calendar_id=" + calendarId,
                "title=Lunch eventLocation= dtstart=" + at(12, 30) + " dtend=" + at(13, 30) + " calendar_id=" + calendarId),
                TestSupport.rows("events", "title", "eventLocation", "dtstart", "dtend", "calendar_id"));
        // Only Dentist asked for a reminder, and it was the first insert, so the only reminder row
        // points at event 1.
        assertEquals(Arrays.asList("event_id=1"), TestSupport.rows("reminders", "event_id"));
        // Running the looper lets the tabs refresh; the day list then holds both new events.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, dayList().getAdapter().getItemCount());
    }

    @Test
    public void aTappedEventOpensPrefilledAndSaveUpdatesIt() {
        // Inserted before the activity opens so the day list loads it; it becomes _id 1.
        TestSupport.addEvent(calendarId, "Old title", at(10, 0));
        openHome();
        RecyclerView list = dayList();
        list.getChildAt(0).performClick();
        View edit = dialog("EditEventDialog");
        assertEquals("Old title", text(edit, R.id.etTitle));
        // The edit dialog pads the minutes ("10:00"), unlike the add dialog's "9:5".
        assertEquals("10:00", text(edit, R.id.tvEnglishTime));
        // Here month and day are not zero-padded, so the expected text is built from plain
        // integers.
        assertEquals(today.getYear() + "/" + today.getMonthOfYear() + "/" + today.getDayOfMonth(), text(edit, R.id.tvEnglishDate));
        ((EditText) edit.findViewById(R.id.etTitle)).setText("New title");
        pick(edit, today, 14, 15);
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Record successfully updated !!!", ShadowToast.getTextOfLatestToast());
        // The row keeps _id 1, so saving updates the event in place and does not insert a new one.
        assertEquals(Arrays.asList("_id=1 title=New title dtstart=" + at(14, 15)),
                TestSupport.rows("events", "_id", "title", "dtstart"));
    }

    @Test
    public void aLongPressDeletesTheEventOnlyOnYes() {
        TestSupport.addEvent(calendarId, "Doomed", at(10, 0));
        openHome();
        RecyclerView list = dayList();
        list.getChildAt(0).performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete Event?", shadowOf(ask).getTitle().toString());
        // Cancelling the confirmation must leave the row in place.
        TestSupport.press(ask, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, TestSupport.rows("events", "_id").size());
        list.getChildAt(0).performLongClick();
        TestSupport.press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Collections.emptyList(), TestSupport.rows("events", "_id"));
        assertEquals("Event Deleted", ShadowToast.getTextOfLatestToast());
        // The adapter already holds nothing, so deleting refreshes the list without reopening the
        // screen.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aRowReboundToAnEventWithoutADateKeepsNoTextOrHandlerOfTheEventBefore() {
        // One holder is bound to a dated event and then rebound to an undated one, as the
        // RecyclerView does when it recycles a row.
        EventModel dated = new EventModel();
        dated.title = "Dated";
        dated.date = "2083-9-2";
        dated.startTime = dated.endDate = new Date();
        EventModel undated = new EventModel();
        undated.title = "Undated";
        RecyclerView.Adapter adapter = new EventAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(dated, undated));
        // The FrameLayout serves only as a parent for inflating the row; view type 0.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals("Undated", text(row.itemView, R.id.eventTitle));
        // Concatenating the two fields checks that both were cleared in one assertion.
        assertEquals("", text(row.itemView, R.id.eventDate) + text(row.itemView, R.id.eventTime));
        // A row with no date must drop the click handlers set for the previous event, not merely
        // keep them.
        assertNull(shadowOf(row.itemView).getOnClickListener());
        assertNull(shadowOf(row.itemView).getOnLongClickListener());
    }

    @Test
    public void aDateTextThatIsNotYearSlashMonthSlashDayGivesTheInvalidDateText() {
        Context app = RuntimeEnvironment.getApplication();
        // Dashes in place of slashes, or a non-numeric day, both give the invalid-date string
        // instead of a conversion.
        assertEquals(app.getString(R.string.invalid_date), Utilities.convertADtoBS(app, "2026-12-17"));
        assertEquals(app.getString(R.string.invalid_date), Utilities.convertADtoBS(app, "2026/12/x"));
    }
}
