package com.priletia.nepalicalendar.components.calendar;

import android.content.Context;
import android.util.SparseIntArray;

import com.priletia.nepalicalendar.DateConverter;
import com.priletia.nepalicalendar.R;
import com.priletia.nepalicalendar.model.DateHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Day grid of one BS month, with the day numbers in Devanagari digits. The pager position is
 * 12 * (index of the BS year among the dateMap keys) + 0-based month.
 */
public class NepaliCalendarAdapter extends CalendarAdapter {
    /**
     * BS year to the day counts of its twelve months, in ascending year order.
     */
    public static final Map<Integer, int[]> dateMap = new LinkedHashMap<>();

    static {
        for (int[] row : DateConverter.nepArray) {
            dateMap.put(row[0], Arrays.copyOfRange(row, 1, 13));
        }
    }

    private final String[] mDigits;

    public NepaliCalendarAdapter(Context context, int position, SparseIntArray dots) {
        this(context, new ArrayList<>(dateMap.keySet()).get(position / 12), position % 12, dots);
    }

    private NepaliCalendarAdapter(Context context, int year, int month, SparseIntArray dots) {
        super(context, firstDay(year, month), dateMap.get(year)[month], dots);
        mDigits = context.getResources().getStringArray(R.array.nepali_days_nepali);
    }

    private static DateTime firstDay(int year, int month) {
        DateHolder ad = new DateConverter().bsToAd(year, month + 1, 1);
        return new DateTime(ad.year, ad.m + 1, ad.date, 0, 0);
    }

    @Override
    protected String dayText(int day) {
        return mDigits[day];
    }
}
