/*
 * Binds each device calendar in the given list to a row check box whose state is the inverse of a
 * boolean in the app's shared preferences, keyed by "calendar_" plus the calendar id. Toggling a
 * box writes the new inverse at once with apply.
 */
package com.priletia.nepalicalendar.components.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.priletia.nepalicalendar.AppController;
import com.priletia.nepalicalendar.R;

import java.util.List;

import me.everything.providers.android.calendar.Calendar;

/**
 * One check box per device calendar. A calendar is checked unless its "calendar_<id>" preference
 * is true, and unchecking it stores true there, which hides its events.
 */
public class CalendarSelectionAdapter extends RecyclerView.Adapter<CalendarSelectionAdapter.ViewHolder> {
    /**
     * Used as given: the adapter never copies or changes the list.
     */
    private final List<Calendar> mCalendars;

    public CalendarSelectionAdapter(List<Calendar> calendars) {
        mCalendars = calendars;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbCalendar;

        ViewHolder(View itemView) {
            super(itemView);
            cbCalendar = itemView.findViewById(R.id.cbCalendar);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_calendar_choose, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Calendar calendar = mCalendars.get(position);
        String key = "calendar_" + calendar.id;
        // Cleared first because a recycled holder still has the listener of its former row, and
        // setChecked below would fire it and write this row's state under the former calendar's
        // key.
        holder.cbCalendar.setOnCheckedChangeListener(null);
        holder.cbCalendar.setText(calendar.name);
        // A missing key reads as false, so a calendar never toggled shows checked.
        holder.cbCalendar.setChecked(!AppController.getInstance().getSharedPreferences().getBoolean(key, false));
        holder.cbCalendar.setOnCheckedChangeListener((button, isChecked) ->
                AppController.getInstance().getSharedPreferences().edit().putBoolean(key, !isChecked).apply());
    }

    @Override
    public int getItemCount() {
        return mCalendars.size();
    }
}
