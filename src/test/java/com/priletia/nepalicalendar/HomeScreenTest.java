/*
 * Opens the home screen over five events in two calendars placed around today's Bikram Sambat
 * month, then checks the month pager, the day grid, the event tabs filled when a day is tapped,
 * calendar filtering, jump-to-month, a permission re-grant and drawer navigation. setUp converts
 * today to BS and adds events on days 1, 3 and 15, on the month's last day and on the day after
 * it, and only then launches the activity. Helpers find the pager page whose fragment POSITION
 * argument matches the current item, waiting until its grid has an adapter. They read each event
 * tab's titles from the list handed to its fragment through arguments.
 */
package com.priletia.nepalicalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.priletia.nepalicalendar.components.calendar.NepaliCalendarAdapter;
import com.priletia.nepalicalendar.components.calendar.NeplaiCalendarFragment;
import com.priletia.nepalicalendar.components.calendar.english.EnglishCalendarActivity;
import com.priletia.nepalicalendar.components.calendar.event.EventPagerAdapter;
import com.priletia.nepalicalendar.model.DateHolder;
import com.priletia.nepalicalendar.model.EventModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The home screen as the splash screen opens it, over two calendars. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private EnglishCalendarActivity home;
    private ViewPager pager;
    private DateHolder today;
    /**
     * Number of days in today's BS month; cell positions and the first day of the next month are
     * derived from it.
     */
    private int length;

    /** Day d of this BS month at 10:00. */
    private static long bsDay(DateHolder today, int d) {
        // Counts back from today by the BS day difference; with today on BS day 10, d = 3 goes
        // back 7 days, and d = length + 1 lands on the first day of the next month.
        return LocalDate.now().minusDays(today.date - d).toDateTime(new LocalTime(10, 0)).getMillis();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(true);
        LocalDate now = LocalDate.now();
        today = new DateConverter().adToBs(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth());
        long personal = TestSupport.addCalendar("Personal");
        long work = TestSupport.addCalendar("Work");
        // The row is the BS year less 1990; the column is today.m + 1, where today.m also serves
        // below as a zero-based index into the month names.
        length = DateConverter.nepArray[today.year - 1990][today.m + 1];
        TestSupport.addEvent(personal, "First day", bsDay(today, 1));
        // The Meeting id is kept so its end can be cleared below.
        long meeting = TestSupport.addEvent(work, "Meeting", bsDay(today, 3));
        // Meeting repeats: the provider keeps a duration in place of its end.
        ContentValues noEnd = new ContentValues();
        // putNull stores an explicit null; Meeting must still appear in the tabs checked later.
        noEnd.putNull(CalendarContract.Events.DTEND);
        TestSupport.resolver().update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, meeting), noEnd, null, null);
        TestSupport.addEvent(personal, "Mid month", bsDay(today, 15));
        TestSupport.addEvent(work, "Last day", bsDay(today, length));
        TestSupport.addEvent(work, "Next month", bsDay(today, length + 1));
        // Launched only after every event exists, so the first load already sees them.
        home = Robolectric.buildActivity(EnglishCalendarActivity.class).setup().get();
        pager = home.findViewById(R.id.calendarPager);
    }

    /**
     * Reads the event list from the tab fragment's arguments, so it checks what the tab was given,
     * not what it draws.
     */
    private List<String> tab(int position) {
        EventPagerAdapter tabs = (EventPagerAdapter) ((ViewPager) home.findViewById(R.id.eventsPager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (EventModel e : tabs.getItem(position).getArguments().<EventModel>getParcelableArrayList("events")) {
            titles.add(e.title);
        }
        return titles;
    }

    private View page() throws InterruptedException {
        // Gives up after the idleUntil limit and then returns whatever currentPage yields,
        // possibly null.
        TestSupport.idleUntil(() -> currentPage() != null
                && ((GridView) currentPage().findViewById(R.id.calendarView)).getAdapter() != null);
        return currentPage();
    }

    private View currentPage() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // The pager keeps neighbouring pages alive, so several month fragments exist at once;
            // only the POSITION argument tells which one is shown.
            if (f instanceof NeplaiCalendarFragment && f.getArguments().getInt(NeplaiCalendarFragment.POSITION) == pager.getCurrentItem()) {
                return f.getView();
            }
        }
        return null;
    }

    /** The cell of BS day d in the shown month's grid. */
    private View cell(int d) throws InterruptedException {
        GridView grid = page().findViewById(R.id.calendarView);
        // The grid holds leading blank cells followed by the month's days, so day d sits at blanks
        // + d - 1; with 5 blanks, day 1 is position 5. This relies on no cells after the last day.
        int blanks = grid.getAdapter().getCount() - length;
        return grid.getAdapter().getView(blanks + d - 1, null, grid);
    }

    private static String digits(int year) {
        StringBuilder sb = new StringBuilder();
        // Shifts each ASCII digit by its offset from '0' onto the Devanagari digit block starting
        // at '०', so 2080 becomes "२०८०".
        for (char c : String.valueOf(year).toCharArray()) sb.append((char) ('०' + c - '0'));
        return sb.toString();
    }

    @Test
    public void opensOnTodaysMonthAndATappedDayFillsTheTabsByRange() throws Exception {
        assertEquals(home.getResources().getStringArray(R.array.nepali_months)[today.m] + " - " + digits(today.year) + " वि.सं.",
                ((TextView) page().findViewById(R.id.tvMonth)).getText().toString());
        // Only days holding an event show the dot: day 3 (Meeting) and the last day do, day 2 does
        // not.
        assertEquals(View.VISIBLE, cell(3).findViewById(R.id.eventDot).getVisibility());
        assertEquals(View.INVISIBLE, cell(2).findViewById(R.id.eventDot).getVisibility());
        assertEquals(View.VISIBLE, cell(length).findViewById(R.id.eventDot).getVisibility());
        cell(1).performClick();
        assertEquals(Arrays.asList("First day"), tab(0));
        // Tab 1 reaches day 3 but not day 15, and tab 2 reaches the month's last day but not the
        // first day of the next month.
        assertEquals(Arrays.asList("First day", "Meeting"), tab(1));
        assertEquals(Arrays.asList("First day", "Meeting", "Mid month", "Last day"), tab(2));
        // Turning the page refills the tabs without a tap; tab 0 then holds only the event on the
        // new month's first day.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals(Arrays.asList("Next month"), tab(0));
    }

    @Test
    public void grantingThePermissionsOnTheHomeScreenOpensItAfresh() {
        String[] perms = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        // Both permissions are denied first so the activity has to request them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
        home = Robolectric.buildActivity(EnglishCalendarActivity.class).setup().get();
        ShadowActivity.PermissionsRequest prompt = shadowOf(home).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // Answers the request as granted; the activity finishes and starts itself again, and the
        // next started intent builds the new instance.
        home.onRequestPermissionsResult(prompt.requestCode, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(home.isFinishing());
        home = Robolectric.buildActivity(EnglishCalendarActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertNotNull(home.getSupportActionBar());
        assertEquals(Arrays.asList("First day", "Meeting", "Mid month", "Last day"), tab(2));
    }

    @Test
    public void anUncheckedCalendarLeavesTheListsWhenTheDialogCloses() throws Exception {
        cell(1).performClick();
        shadowOf(home).clickMenuItem(R.id.calendarChooser);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.listCalendar);
        // The dialog's list is not laid out otherwise, so it would have no children; child 1 is
        // the second calendar added, Work.
        list.measure(0, 0);
        list.layout(0, 0, 500, 500);
        CheckBox work = (CheckBox) list.getChildAt(1);
        assertEquals("Work", work.getText().toString());
        work.performClick();
        // The filter is applied when the dialog closes, so cancelling it is enough; Meeting and
        // Last day belong to Work and drop out.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("First day", "Mid month"), tab(2));
    }

    @Test
    public void jumpShowsTheChosenMonth() throws Exception {
        shadowOf(home).clickMenuItem(R.id.jump);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.gotoYear)).setSelection(2085 - 2008);
        ((Spinner) dialog.findViewById(R.id.gotoMonth)).setSelection(5);
        // The year spinner's index is the year less 2008, so 77 selects 2085, and month index 5 is
        // Ashwin; confirming moves the pager to that month.
        TestSupport.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Ashwin - २०८५ वि.सं.", ((TextView) page().findViewById(R.id.tvMonth)).getText().toString());
    }

    @Test
    public void pagerRunsFromBaisakh1990ToChaitra2090AndEachGridStartsOnItsWeekday() throws Exception {
        // One page per month for the 101 years from 1990 through 2090.
        assertEquals(101 * 12, pager.getAdapter().getCount());
        // The false argument skips the smooth scroll, so the page changes at once.
        pager.setCurrentItem(0, false);
        assertEquals("Baisakh - १९९० वि.सं.", ((TextView) page().findViewById(R.id.tvMonth)).getText().toString());
        pager.setCurrentItem(101 * 12 - 1, false);
        assertEquals("Chaitra - २०९० वि.सं.", ((TextView) page().findViewById(R.id.tvMonth)).getText().toString());
        // BS 2080 Baisakh 1 was a Friday: five blank cells, then 31 days.
        NepaliCalendarAdapter grid = new NepaliCalendarAdapter(home, 90 * 12, new SparseIntArray());
        // Position 90 * 12 is 2080 Baisakh, counting from 1990 Baisakh at 0; the empty
        // SparseIntArray puts no events on the grid.
        assertEquals(5 + 31, grid.getCount());
        // The first cell after the blanks yields that day's AD date at midnight.
        assertEquals(new DateTime(2023, 4, 14, 0, 0), grid.getItem(5));
    }

    @Test
    public void drawerOpensTheConverterAndTheWebsite() {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The converter item starts Choice, and the next item starts a VIEW intent for the
        // website.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_camera));
        assertEquals(Choice.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_gallery));
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://company.example/", site.getDataString());
    }
}
