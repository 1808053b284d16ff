/*
 * Shows one Nepali month per pager page. The position selects a year key from
 * NepaliCalendarAdapter.dateMap and a month within that year, and the title writes the year with
 * digits taken from a string array. The month's first and last days are converted to Gregorian
 * dates to bound the event query and mark days that have events. As on the English month page, the
 * grid adapter is built off the main thread and set on it.
 */
package com.priletia.nepalicalendar.components.calendar;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.priletia.nepalicalendar.DateConverter;
import com.priletia.nepalicalendar.R;
import com.priletia.nepalicalendar.components.calendar.event.CalendarEvents;
import com.priletia.nepalicalendar.model.DateHolder;
import com.priletia.nepalicalendar.model.EventModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NeplaiCalendarFragment extends Fragment {
    public static final String POSITION = "position";
    private List<EventModel> eventModels;

    public static NeplaiCalendarFragment getInstance(int position) {

        NeplaiCalendarFragment mCalendarFragment = new NeplaiCalendarFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        mCalendarFragment.setArguments(args);

        return mCalendarFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int position = getArguments().getInt(POSITION) % 12;
        int month = getArguments().getInt(POSITION) % 12 + 1;
        // Position 27 gives month index 3, month 4 and the third key of dateMap; the pager's count
        // of twelve per key keeps year_position inside the key list.
        int year_position = getArguments().getInt(POSITION) / 12;

        // Keys are copied in the map's iteration order, which is also the order the pages follow.
        List<Integer> keySets = new ArrayList<>(NepaliCalendarAdapter.dateMap.keySet());
        int year = keySets.get(year_position);

        StringBuilder sb = new StringBuilder();
        String enYear = String.valueOf(year);
        // Each decimal digit of the year picks the nepali_days_nepali entry at its numeric value,
        // so that array needs at least ten entries.
        for (int i = 0; i < enYear.length(); i++) {
            char c = enYear.charAt(i);
            sb.append(getContext().getResources().getStringArray(R.array.nepali_days_nepali)[Character.getNumericValue(c)]);
        }


        /* find id of all views of one page/month-year */
        TextView tv_month = view.findViewById(R.id.tvMonth);
        TextView tv_month_eng = view.findViewById(R.id.tvMonthEng);

        // The title joins the month name, the rewritten year and a fixed suffix.
        tv_month.setText(getResources().getStringArray(R.array.nepali_months)[position] + " - " + sb + " वि.सं.");

        /*
         * English months spanning this Nepali month
         */
        DateConverter dateConverter = new DateConverter();
        DateHolder monthStart = dateConverter.bsToAd(year, month, 1);
        // For each year, dateMap holds the day count of every month; that count is the last day
        // converted.
        DateHolder monthEnd = dateConverter.bsToAd(year, month, NepaliCalendarAdapter.dateMap.get(year)[position]);

        try {
            // The month numbers written into the date strings are one above the converter's m
            // values.
            int start = monthStart.m + 1;
            int end = monthEnd.m + 1;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // startTime is local midnight on the month's first Gregorian day.
            Date startTime = sdf.parse(monthStart.year + "-" + start + "-" + monthStart.date);
            // endTime is local midnight at the end of the month's last Gregorian day; the lenient
            // parse rolls a day past the month's end over into the next month.
            Date endTime = sdf.parse(monthEnd.year + "-" + end + "-" + (monthEnd.date + 1));

            SparseIntArray dots = new SparseIntArray();

            eventModels = CalendarEvents.getInstance().setContext(getContext()).getEvents(startTime.getTime(), endTime.getTime());
            for (EventModel eventModel : eventModels) {
                // Dots are keyed by the third hyphen-separated part of date, the day, each set to
                // 1; a day with several events keeps one entry.
                String[] monthDate = eventModel.date.split("-");
                dots.put(
                        Integer.parseInt(monthDate[2]),
                        1
                );
            }

            GridView gridview = view.findViewById(R.id.calendarView);
            Observable<NepaliCalendarAdapter> observable = Observable.fromCallable(() -> {
                // The adapter receives the unreduced pager position, not the month index.
                NepaliCalendarAdapter adapter = new NepaliCalendarAdapter(getContext(), getArguments().getInt(POSITION), dots);
                return adapter;
            });
            observable
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(adapter -> {
                        // Update UI with loaded data
                        gridview.setAdapter(adapter);
                    });
            // Subtitle shows the start and end months separated by a slash, then the start's year.
            tv_month_eng.setText(monthStart.month + "/" + monthEnd.month + " - " + monthStart.year);
        } catch (ParseException e) {
            // On a parse failure the title stays, but no events, grid or subtitle are set.
            e.printStackTrace();
        }
    }
}
