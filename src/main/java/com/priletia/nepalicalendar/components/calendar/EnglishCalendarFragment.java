/*
 * Shows one Gregorian month as a pager page. The position picks the month and year, and the header
 * takes a color saved in shared preferences. onViewCreated then fetches that month's events,
 * builds a day grid adapter off the main thread and labels the page with the months the converter
 * reports for its first and last days. getInstance stores the position in the arguments, and
 * onViewCreated reads it back from there, so the fragment depends on being made through
 * getInstance.
 */
package com.priletia.nepalicalendar.components.calendar;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.priletia.nepalicalendar.AppController;
import com.priletia.nepalicalendar.DateConverter;
import com.priletia.nepalicalendar.R;
import com.priletia.nepalicalendar.components.calendar.event.CalendarEvents;
import com.priletia.nepalicalendar.model.DateHolder;
import com.priletia.nepalicalendar.model.EventModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class EnglishCalendarFragment extends Fragment {
    public static final String POSITION = "position";
    /**
     * Events found for the shown month; each onViewCreated replaces the list.
     */
    protected List<EventModel> eventModels;

    /**
     * The position travels in the arguments Bundle, so it survives the system recreating the
     * fragment.
     */
    public static EnglishCalendarFragment getInstance(int position) {

        EnglishCalendarFragment mCalendarFragment = new EnglishCalendarFragment();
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

        RelativeLayout rlCalendarHeader = view.findViewById(R.id.rlCalendarHeader);

        int defaultColor = ContextCompat.getColor(getContext(), R.color.primary_dark);
        // A color saved under the "calendar" key wins; primary_dark is used only when nothing was
        // saved.
        int colorHeader = AppController.getInstance().getSharedPreferences().getInt("calendar", defaultColor);
        rlCalendarHeader.setBackgroundColor(colorHeader);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each block of twelve positions is one year counted from 2000. Position 290 gives index 2
        // (March), month 3 and year 2000 + 290/12 = 2024. Calendar and the month-name array take
        // the zero-based index; the converter and the date string take the one-based month.
        int position = getArguments().getInt(POSITION) % 12;
        int month = getArguments().getInt(POSITION) % 12 + 1;
        int year = (getArguments().getInt(POSITION) / 12) + 2000;

        /* find id of all views of one page/month-year */
        TextView tv_month = view.findViewById(R.id.tvMonth);
        TextView tv_month_eng = view.findViewById(R.id.tvMonthEng);


        /* display month and year in first row*/
        DateFormatSymbols dfs = new DateFormatSymbols();
        // Month names come from the default locale.
        String[] months = dfs.getMonths();

        tv_month.setText(months[position] + " " + year);

        /*
         * Nepali months spanning this English month
         */
        DateConverter dateConverter = new DateConverter();
        Calendar cal = new GregorianCalendar(year, position, 1);
        int daysInCurrentMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        DateHolder monthStart = dateConverter.adToBs(year, month, 1);
        // The converted first and last days supply the two months shown in the subtitle.
        DateHolder monthEnd = dateConverter.adToBs(year, month, daysInCurrentMonth);


        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // SimpleDateFormat accepts the unpadded month, so "2024-3-1" parses to local midnight
            // on the first.
            Date date = sdf.parse(year + "-" + month + "-" + 1);
            Calendar mCal = Calendar.getInstance();

            mCal.setTime(date);
            // One month ahead makes the query end at the first of the next month, so the range
            // covers every day of this month.
            mCal.add(Calendar.MONTH, 1);

            SparseIntArray events = new SparseIntArray();

            eventModels = CalendarEvents.getInstance().setContext(getContext()).getEvents(date.getTime(), mCal.getTimeInMillis());
            // engDate is read as epoch milliseconds, and only its local day of month is kept,
            // mapped to 1; several events on one day leave one entry.
            for(EventModel eventModel : eventModels) {
                Date eventDate = new Date(Long.parseLong(eventModel.engDate));
                events.put(
                        eventDate.getDate(),
                        1
                );
            }

            GridView gridview = view.findViewById(R.id.calendarView);
            // The adapter is built on a computation thread and handed to the grid on the main
            // thread, the only thread where views may be touched.
            Observable<CalendarAdapter> observable = Observable.fromCallable(() -> {
                CalendarAdapter adapter = new CalendarAdapter(getContext(), year, position, events);
                return adapter;
            });
            observable
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(adapter -> {
                        // Update UI with loaded data
                        gridview.setAdapter(adapter);
                    });
            // Prints the start and end months with a slash between them, followed by the start's
            // year.
            tv_month_eng.setText(monthStart.month + "/" + monthEnd.month + " - " + monthStart.year);

        } catch (ParseException e) {
            // On a parse failure the month title is already set, but events, grid and subtitle are
            // skipped.
            e.printStackTrace();
        }
    }

    public void updateView(int position, int year) {
        View view = getView();
        if (view == null) {
            return;
        }
    }

}
