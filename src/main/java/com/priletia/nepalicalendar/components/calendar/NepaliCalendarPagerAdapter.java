/*
 * Supplies one NeplaiCalendarFragment per Nepali month, twelve pages for each year key in
 * NepaliCalendarAdapter.dateMap, in the order the fragment reads those keys.
 */
package com.priletia.nepalicalendar.components.calendar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class NepaliCalendarPagerAdapter extends FragmentStatePagerAdapter {

    public NepaliCalendarPagerAdapter(FragmentManager fm, int behaviour) {
        super(fm, behaviour);
    }

    @Override
    public Fragment getItem(int position) {
        return NeplaiCalendarFragment.getInstance(position);
    }

    @Override
    public int getCount() {
        return NepaliCalendarAdapter.dateMap.size() * 12;
    }
}
