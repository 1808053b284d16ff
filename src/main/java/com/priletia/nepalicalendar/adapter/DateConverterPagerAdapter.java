/*
 * Supplies a two-page date converter pager: position 0 shows BsToAdFragment with the title "BS TO
 * AD", and position 1 shows AdToBsFragment with the title "AD TO BS". A new fragment instance is
 * returned on each getItem call, and FragmentPagerAdapter keeps it once created.
 */
package com.priletia.nepalicalendar.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.priletia.nepalicalendar.fragments.AdToBsFragment;
import com.priletia.nepalicalendar.fragments.BsToAdFragment;

public class DateConverterPagerAdapter extends FragmentPagerAdapter {
    public DateConverterPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return BsToAdFragment.newInstance();
            case 1:
                return AdToBsFragment.newInstance();
            // Not reached while getCount returns 2; any other position falls back to the first
            // page.
            default:
                return BsToAdFragment.newInstance();

        }
    }

    @Override
    public int getCount() {
        // This count must match the cases handled in getItem and getPageTitle; raising it without
        // new cases would repeat the fallback pages.
        return 2;
    }


    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return "BS TO AD";
            default:
                return "AD TO BS";
        }

    }
}
