package com.priletia.nepalicalendar.components.calendar;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priletia.nepalicalendar.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;

/**
 * Day grid of one AD month: blank cells before day 1 so each day falls under its weekday, a dot on
 * the days in dots, and a tap hands that day to the DateSelectContract that hosts the grid.
 */
public class CalendarAdapter extends BaseAdapter {
    private final Context mContext;
    private final SparseIntArray mDots;
    private final DateTime mFirstDay;
    private final int mBlanks;
    private final int mDays;

    public CalendarAdapter(Context context, int year, int month, SparseIntArray dots) {
        this(context, new DateTime(year, month + 1, 1, 0, 0),
                new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH), dots);
    }

    /**
     * firstDay is the AD date of day 1; days is the number of days in the month.
     */
    protected CalendarAdapter(Context context, DateTime firstDay, int days, SparseIntArray dots) {
        mContext = context;
        mFirstDay = firstDay;
        mDays = days;
        mDots = dots;
        // Joda counts Monday as 1 and Sunday as 7; the grid starts on Sunday.
        mBlanks = firstDay.getDayOfWeek() % 7;
    }

    protected String dayText(int day) {
        return String.valueOf(day);
    }

    @Override
    public int getCount() {
        return mBlanks + mDays;
    }

    @Override
    public Object getItem(int position) {
        return position < mBlanks ? null : mFirstDay.plusDays(position - mBlanks);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = LayoutInflater.from(mContext).inflate(R.layout.calendar_day, parent, false);
        if (position < mBlanks) {
            return cell;
        }
        int day = position - mBlanks + 1;
        TextView tvDay = cell.findViewById(R.id.tvDay);
        tvDay.setText(dayText(day));
        cell.findViewById(R.id.eventDot).setVisibility(mDots.get(day) > 0 ? View.VISIBLE : View.INVISIBLE);
        cell.setOnClickListener(v -> ((DateSelectContract) mContext).dateSelected((DateTime) getItem(position), 1));
        return cell;
    }
}
