/*
 * Asks for calendar read and write permission, then sets up the toolbar, the drawer and the
 * add-event button, and loads the event lists for today. onStart points the month pager at the
 * current BS month. Turning a page converts that month's first day to AD and passes it through
 * dateSelected to populateEvents. populateEvents queries the shared CalendarEvents singleton for
 * the day, the next seven days and the whole BS month, then installs a new three-tab
 * EventPagerAdapter. The toolbar menu opens a calendar chooser, whose cancellation reloads the
 * last date, and a jump dialog that moves the pager; the add button opens AddEventDialog with
 * today's date.
 */
package com.priletia.nepalicalendar.components.calendar.english;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.priletia.nepalicalendar.Choice;
import com.priletia.nepalicalendar.DateConverter;
import com.priletia.nepalicalendar.R;
import com.priletia.nepalicalendar.components.calendar.CalendarSelectionAdapter;
import com.priletia.nepalicalendar.components.calendar.DateSelectContract;
import com.priletia.nepalicalendar.components.calendar.NepaliCalendarAdapter;
import com.priletia.nepalicalendar.components.calendar.NepaliCalendarPagerAdapter;
import com.priletia.nepalicalendar.components.calendar.event.CalendarEvents;
import com.priletia.nepalicalendar.components.calendar.event.EventPagerAdapter;
import com.priletia.nepalicalendar.fragments.AddEventDialog;
import com.priletia.nepalicalendar.model.CalendarData;
import com.priletia.nepalicalendar.model.DateHolder;
import com.priletia.nepalicalendar.model.EventModel;
import com.priletia.nepalicalendar.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import pub.devrel.easypermissions.EasyPermissions;

public class EnglishCalendarActivity extends AppCompatActivity implements DateSelectContract, NavigationView.OnNavigationItemSelectedListener {
    TextInputEditText etTitle;
    FloatingActionButton btnAddEvent;
    TextInputEditText etDate;
    ImageView btnDatePicker;
    TextInputEditText etDateBS;
    TextInputEditText etTime;
    ImageView btnTimePicker;
    Switch switchAlarm;
    Spinner spinnerCalendar;
    RecyclerView listCalendar;
    TextInputLayout tvTime;
    TextInputLayout tvTitle;
    private EventPagerAdapter eventPagerAdapter;
    private CalendarEvents calendarEvents;
    private ViewPager calendarPager;
    /**
     * Last date given to populateEvents; a call with null reuses it, as the calendar chooser's
     * cancel listener does.
     */
    private DateTime mDateTime;
    private ArrayList<CalendarData> deviceCalendarList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_home);
        // CalendarEvents is one shared instance, and setContext overwrites its context, so the
        // most recently created activity is the context used for every later query.
        calendarEvents = CalendarEvents.getInstance().setContext(this);
        String[] perms = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        // Without both calendar permissions, the toolbar, drawer, add button and first event load
        // are all skipped on this create; onStart checks READ_CALENDAR again on its own, and
        // onRequestPermissionsResult opens the screen afresh once both are granted.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(
                    this,
                    "This application needs to access your calendar to operate",
                    101,
                    perms);
        } else {
            Toolbar toolbar = findViewById(R.id.my_toolbar);
            setSupportActionBar(toolbar);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            btnAddEvent = findViewById(R.id.fabEvent);
            btnAddEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Today goes on as a slash-separated year/month/day string, not milliseconds,
                    // and reaches the dialog unchanged as its input_date argument.
                    SimpleDateFormat today = new SimpleDateFormat("yyyy/MM/dd");
                    String date = today.format(new Date());
                    addEvent(date);
                }
            });
            deviceCalendarList = Utilities.getDeviceCalendars(this);
            // new DateTime() is the current instant; populateEvents cuts it back to local midnight
            // when it builds its windows.
            populateEvents(new DateTime());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {
            // Restarting runs onCreate again, which now takes the branch that builds the screen;
            // the request code is not checked, so any permission result that leaves both granted
            // leads here.
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.toolbar, menu);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only READ_CALENDAR is checked here, so the pager can be set up even when onCreate
        // skipped the rest of the screen.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_CALENDAR)) {
            calendarPager = findViewById(R.id.calendarPager);
            NepaliCalendarPagerAdapter calendarPagerBS = new NepaliCalendarPagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            calendarPager.setAdapter(calendarPagerBS);
            Calendar cal = Calendar.getInstance();
            int month = cal.get(Calendar.MONTH) + 1; // as January is 0
            int year = cal.get(Calendar.YEAR);
            int day = cal.get(Calendar.DATE);
            DateHolder holder = new DateConverter().adToBs(year, month, day);
            // Pages run twelve per year in the iteration order of dateMap's keys; onPageSelected
            // rebuilds this list the same way, so both sides map positions to years alike.
            List<Integer> keyList = new ArrayList<>(NepaliCalendarAdapter.dateMap.keySet());
            // holder.m counts months from zero, as populateEvents and CalendarEvents add 1 to it;
            // the year at key index 5 with m 3 gives page 12*5+3 = 63.
            calendarPager.setCurrentItem(12 * keyList.indexOf(holder.year) + holder.m);
            // The listener is added after the jump above, so the first positioning does not reload
            // events.
            calendarPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Inverts the numbering from onStart: page 63 gives month 63%12+1 = 4,
                    // one-based, and key index 63/12 = 5.
                    int selectedMonth = position % 12 + 1;
                    int selectedYear = position / 12;
                    List<Integer> keyList = new ArrayList<>(NepaliCalendarAdapter.dateMap.keySet());
                    int nextYear = keyList.get(selectedYear);
                    // Converts day 1 of the shown BS month to AD; the returned m is zero-based
                    // again, hence the +1 before parsing.
                    DateHolder dateHolder = new DateConverter().bsToAd(nextYear, selectedMonth, 1);
                    int month = dateHolder.m + 1; // as January is 0
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // Month and day are not zero-padded; SimpleDateFormat's numeric fields
                        // still accept single digits.
                        Date date = sdf.parse(dateHolder.year + "-" + month + "-" + dateHolder.date);
                        // dateSelected ignores the action code and just reloads the event lists
                        // for this date.
                        dateSelected(new DateTime(date), 2);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    // Toolbar button handlers
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.calendarChooser:
                AlertDialog.Builder bd = new AlertDialog.Builder(this);
                View calendarChooser = getLayoutInflater().inflate(R.layout.calendar_choose, null);
                listCalendar = calendarChooser.findViewById(R.id.listCalendar);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                listCalendar.setLayoutManager(layoutManager);
                // The rows come from CalendarEvents' cached calendar list, which is fetched on
                // first use.
                CalendarSelectionAdapter calendarListAdapter = new CalendarSelectionAdapter(calendarEvents.getCalendarEvents());
                listCalendar.setAdapter(calendarListAdapter);
                bd.setView(calendarChooser)
                        .setTitle("Choose Calendars")
                        .setOnCancelListener(dialog -> {
                            // Passing null reloads the last shown date, so getEvents rereads each
                            // calendar's calendar_<id> preference after the user leaves the
                            // chooser.
                            populateEvents(null);
                        }).show();
                return true;
            case R.id.jump:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View jumpTo = getLayoutInflater().inflate(R.layout.goto_layout, null);
                Spinner year = jumpTo.findViewById(R.id.gotoYear);
                Spinner month = jumpTo.findViewById(R.id.gotoMonth);
                builder.setView(jumpTo).setTitle("Jump To Date").setPositiveButton("Jump", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Year spinner position plus 18, times 12 pages, plus the month position;
                        // year 2 and month 4 give (2+18)*12+4 = 244. The page change fires
                        // onPageSelected, which reloads that month's events.
                        int position = (year.getSelectedItemPosition() + 18) * 12 + month.getSelectedItemPosition();
                        dialog.dismiss();
                        calendarPager.setCurrentItem(position, false);
                    }
                }).show();
        }
        // The jump case has no return and falls through to here, as do unhandled items.
        return super.onOptionsItemSelected(item);
    }

    public void populateEvents(DateTime dateTime) {
        if(dateTime != null)
            this.mDateTime = dateTime;
        else
            dateTime = this.mDateTime;
        // getMillis minus getMillisOfDay is the midnight that starts the day in dateTime's own
        // zone.
        long startDay = dateTime.getMillis() - dateTime.getMillisOfDay();
        DateTime nextDay = dateTime.plusDays(1);
        long endDay = nextDay.getMillis() - nextDay.getMillisOfDay();
        DateTime newDateTime = dateTime.plusDays(7);
        DateHolder dateHolder = new DateConverter().adToBs(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
        // Steps back to day 1 of the BS month: BS day 10 goes back 9 days.
        DateTime firstDayOfCurrentDate = dateTime.minusDays(dateHolder.date - 1);
        // Steps forward to day 1 of the next BS month, taking the month length from nepArray at
        // row year-1990 and column m+1; in a 30-day month on day 10 that is 30-10+1 = 21 days on.
        DateTime lastDayOfCurrentDate = dateTime.plusDays(DateConverter.nepArray[dateHolder.year - 1990][dateHolder.m + 1] - dateHolder.date + 1);
        // getEvents keeps both bounds inclusive, so an event starting exactly at the next midnight
        // also lands in the day list.
        List<EventModel> dayEvents = calendarEvents.getEvents(startDay, endDay);
        // The week window runs from this day's midnight to the midnight seven days later.
        List<EventModel> weekEvents = calendarEvents.getEvents(dateTime.getMillis() - dateTime.getMillisOfDay(), newDateTime.getMillis() - newDateTime.getMillisOfDay());
        List<EventModel> monthEvents = calendarEvents.getEvents(firstDayOfCurrentDate.getMillis() - firstDayOfCurrentDate.getMillisOfDay(),
                lastDayOfCurrentDate.getMillis() - lastDayOfCurrentDate.getMillisOfDay());
        ViewPager viewPager = findViewById(R.id.eventsPager);
        SmartTabLayout viewPagerTab = findViewById(R.id.viewpagertab);
        // The casts hold because every list getEvents returns is an ArrayList; a new adapter
        // replaces the old on each call, so all three tabs are rebuilt.
        eventPagerAdapter = new EventPagerAdapter(getSupportFragmentManager(), (ArrayList<EventModel>) dayEvents, (ArrayList<EventModel>) weekEvents, (ArrayList<EventModel>) monthEvents);
        viewPager.setAdapter(eventPagerAdapter);
        viewPagerTab.setViewPager(viewPager);
    }

    private void openEventFragment(String date) {
        Bundle myBundle = new Bundle();
        myBundle.putString("input_date", date);
        AddEventDialog addEventDialog = new AddEventDialog();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        addEventDialog.setArguments(myBundle);
        addEventDialog.show(ft, "AddEventDialog");
    }

    @Override
    public void dateSelected(DateTime date, int action) {
        populateEvents(date);
    }

    @Override
    public void addEvent(String beginTimeMillis) {
        // The add button passes a formatted date string here despite the parameter name, and it
        // goes unchanged to the dialog.
        openEventFragment(beginTimeMillis);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when it is shut does it finish the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // nav_camera opens Choice and returns without closing the drawer; nav_gallery opens a web
        // page in a Custom Tab and then falls through to close the drawer.
        if (id == R.id.nav_camera) {
            Intent intent = new Intent(this, Choice.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.nav_gallery) {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl(this, Uri.parse("https://company.example/"));
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

}
