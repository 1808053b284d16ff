/*
 * Supplies the three event tabs, DAY, WEEK and MONTH, each a new EventListFragment over the list
 * given for that range. populateEvents builds one adapter per date, and SmartTabLayout reads the
 * tab titles from it.
 */
package com.priletia.nepalicalendar.components.calendar.event;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.priletia.nepalicalendar.model.EventModel;

import java.util.ArrayList;

public class EventPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<EventModel> day;
    private final ArrayList<EventModel> week;
    private final ArrayList<EventModel> month;

    public EventPagerAdapter(FragmentManager fm, ArrayList<EventModel> day,
                             ArrayList<EventModel> week,
                             ArrayList<EventModel> month) {
        super(fm);
        this.day = day;
        this.week = week;

        this.month = month;
    }

    @Override
    public EventListFragment getItem(int position) {
        switch (position) {
            case 0:
                return EventListFragment.getInstance(day);
            case 1:
                return EventListFragment.getInstance(week);
            default:
                return EventListFragment.getInstance(month);

        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "DAY";

            case 1:
                return "WEEK";

            case 2:
                return "MONTH";

            default:
                // Not reached while getCount returns 3; it falls back to the base class title.
                return super.getPageTitle(position);
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
