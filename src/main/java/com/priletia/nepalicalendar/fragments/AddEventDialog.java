/*
 * Full-screen dialog for creating a calendar event on a date passed in the "input_date" argument.
 * That date is expected in yyyy/MM/dd form, the pattern convertDateTime parses. The dialog shows
 * the date next to its BS conversion and the current time, lists the device's calendars in an
 * account spinner, and lets the user pick a new date and then a time. On save it requires a title
 * and turns the displayed date and time into epoch milliseconds. It then fills an EventData and
 * hands it to Utilities.pushEventToCalendar before closing.
 */
package com.priletia.nepalicalendar.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.priletia.nepalicalendar.R;
import com.priletia.nepalicalendar.model.CalendarData;
import com.priletia.nepalicalendar.model.EventData;
import com.priletia.nepalicalendar.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddEventDialog extends DialogFragment {

    public static final String TAG = "AddEventDialog";

    /**
     * These views are bound in onCreateView. The English date and time text views also serve as
     * the source of the start time read on save.
     */
    private AppCompatTextView tvNepaliDate, tvNepaliTime, tvEnglishDate, tvEnglishTime;
    private Switch switchAllDay, switchReminder;
    private AppCompatSpinner spinnerAccounts, spinnerAvailability;
    /**
     * Backs the account spinner; the selected entry's id becomes the event's calendar id.
     */
    private ArrayList<CalendarData> deviceCalendarList;
    private AppCompatImageButton btnCancel, btnSave;
    private LinearLayout llDatePicker;
    private AppCompatEditText etTitle, etLocation, etNotes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the full-screen style before the dialog is created; onStart then stretches the
        // window to fill the screen.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // getDialog returns null when the fragment is not shown as a dialog, so the window size is
        // set only when a dialog exists.
        if (dialog != null) {
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Passing false leaves the inflated view unattached to container; the fragment adds it
        // itself.
        View root = layoutInflater.inflate(R.layout.event_fragment_dialog, container, false);
        tvNepaliDate = root.findViewById(R.id.tvNepaliDate);
        tvNepaliTime = root.findViewById(R.id.tvNepaliTime);
        tvEnglishDate = root.findViewById(R.id.tvEnglishDate);
        tvEnglishTime = root.findViewById(R.id.tvEnglishTime);
        etTitle = root.findViewById(R.id.etTitle);
        etLocation = root.findViewById(R.id.etLocation);
        etNotes = root.findViewById(R.id.etNotes);
        spinnerAccounts = root.findViewById(R.id.spinnerAccounts);
        spinnerAvailability = root.findViewById(R.id.spinnerAvailability);
        switchAllDay = root.findViewById(R.id.switchAllDay);
        switchReminder = root.findViewById(R.id.switchRemindMe);
        btnCancel = root.findViewById(R.id.btnCancel);
        btnSave = root.findViewById(R.id.btnSave);
        llDatePicker = root.findViewById(R.id.llDatePicker);

        deviceCalendarList = Utilities.getDeviceCalendars(getContext());
        // Requires an arguments bundle holding "input_date". Without a bundle, getArguments
        // returns null and this line throws.
        String date = getArguments().getString("input_date");
        Log.d("input date", date);
        final String currentNepaliDate = Utilities.convertADtoBS(getContext(), date);
        // The start time defaults to the current clock time as HH:mm, e.g. 09:05, which
        // convertDateTime can parse back.
        String currentTime = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());

        // Each CalendarData entry is displayed through its toString, as ArrayAdapter does for
        // items that are not strings.
        ArrayAdapter<CalendarData> accountArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, deviceCalendarList);
        spinnerAccounts.setAdapter(accountArrayAdapter);

        tvEnglishDate.setText(date);
        tvNepaliDate.setText(currentNepaliDate);
        tvEnglishTime.setText(currentTime);

        llDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validated()) {
                    // The calendar id is narrowed from long to int. With an empty calendar list,
                    // getSelectedItem returns null, so getId throws.
                    int accountId = (int) ((CalendarData) spinnerAccounts.getSelectedItem()).getId();
                    int allDay = switchAllDay.isChecked() ? 1 : 0;
                    // The start time is rebuilt from the displayed texts rather than kept
                    // separately, so whatever the date and time views show is what gets saved.
                    long startTimestamp = convertDateTime(tvEnglishDate.getText().toString(),
                            tvEnglishTime.getText().toString().trim());
                    EventData eventData = new EventData();
                    eventData.setTitle(etTitle.getText().toString());
                    eventData.setCalID(accountId);
                    eventData.setStartDate(startTimestamp);
                    // The reminder offset is fixed at 0; the switch only decides whether a
                    // reminder is wanted.
                    eventData.setReminderTime(0);
                    eventData.setAllDay(allDay);
                    eventData.setNeedReminder(switchReminder.isChecked());
                    eventData.setPlace(etLocation.getText().toString());
                    eventData.setDescription(etNotes.getText().toString());
                    // Reached only when a title is present. The dialog closes after the push call
                    // returns.
                    Utilities.pushEventToCalendar(getActivity(), eventData);
                    dismiss();
                }
            }
        });

        return root;
    }

    /**
     * Only the title is required. Empty or whitespace-only text fails, shows "Required" on the
     * field and moves focus to it.
     */
    private boolean validated() {
        if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
            etTitle.setError("Required");
            etTitle.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Joins date and time into "yyyy/MM/dd HH:mm" and parses it in the device's default time zone.
     * If parsing fails, the stack trace is printed and the current time from the initial new
     * Date() is returned instead.
     */
    private long convertDateTime(String date, String time) {
        Date dateValue = new Date();
        Log.d("converted date", date + "-" + time);
        String dateInString = date + " " + time;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        try {
            dateValue = formatter.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateValue.getTime();
    }

    /**
     * Opened only after a date is picked. It starts at the current clock time in 24-hour mode, and
     * the chosen time replaces the displayed English time.
     */
    private void showTimePicker() {

        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // Hour and minute are not zero-padded, so 9:05 shows as 9:5.
                        // convertDateTime still reads it as 09:05, because SimpleDateFormat
                        // ignores pattern width when parsing numbers.
                        tvEnglishTime.setText(hourOfDay + ":" + minute);
                    }
                }, hour, minute, true);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

    private void showDatePicker() {
        // The date picker opens on today, not on the date currently displayed.
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            // monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged. MM then
            // prints it one higher, e.g. 0 becomes 01.
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Locale.US keeps the output in ASCII digits, so convertADtoBS and convertDateTime
            // receive plain yyyy/MM/dd text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            tvEnglishDate.setText(sdf.format(myCalendar.getTime()));
            String nepaliDate = Utilities.convertADtoBS(getContext(), sdf.format(myCalendar.getTime()));
            tvNepaliDate.setText(nepaliDate);
            // The time picker follows every date choice, so picking a date always prompts for a
            // time too.
            showTimePicker();

        };
        new DatePickerDialog(getContext(), date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();

    }

}
