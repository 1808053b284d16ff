/*
 * Full-screen dialog for editing a calendar event that is already stored. onCreateView reads the
 * event from AppController, converts its "year-month-day" Bikram Sambat date to a Gregorian one
 * with DateConverter and fills the form. It loads the device's calendars into the account spinner.
 * Tapping the date row opens a date picker, then a time picker, which rewrite the English and
 * Nepali date and the time. Save checks the title, combines the English date and time into epoch
 * milliseconds and hands the event with the stored event id to Utilities.pushEventToCalendarEdit
 * before dismissing.
 */
package com.priletia.nepalicalendar.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.priletia.nepalicalendar.AppController;
import com.priletia.nepalicalendar.DateConverter;
import com.priletia.nepalicalendar.R;
import com.priletia.nepalicalendar.model.CalendarData;
import com.priletia.nepalicalendar.model.DateHolder;
import com.priletia.nepalicalendar.model.EventData;
import com.priletia.nepalicalendar.model.EventModel;
import com.priletia.nepalicalendar.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditEventDialog extends DialogFragment {
    public static final String TAG = "EditEventDialog";
    private AppCompatTextView tvNepaliDate, tvNepaliTime, tvEnglishDate, tvEnglishTime;
    private AppCompatEditText etTitle, etLocation, etNotes;
    private AppCompatSpinner spinnerAccounts, spinnerAvailability;
    private Switch switchAllDay, switchReminder;
    private AppCompatImageButton btnCancel, btnSave;
    private LinearLayout llDatePicker;
    private ArrayList<CalendarData> deviceCalendarList;
    /**
     * Gregorian date of the event; engMonth is one-based here and is used as the date picker's
     * starting value.
     */
    private int engYear, engMonth, engDate;
    private EventModel eventModel;

    public EditEventDialog() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, for the full-screen
        // theme to apply.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The window exists only once the dialog is started, so its size is forced to fill the
            // screen here rather than during creation.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = getActivity().getLayoutInflater().inflate(R.layout.edit_event_fragment_dialog, container, false);

        tvNepaliDate = view.findViewById(R.id.tvNepaliDate);
        tvNepaliTime = view.findViewById(R.id.tvNepaliTime);
        tvEnglishDate = view.findViewById(R.id.tvEnglishDate);
        tvEnglishTime = view.findViewById(R.id.tvEnglishTime);
        etTitle = view.findViewById(R.id.etTitle);
        etLocation = view.findViewById(R.id.etLocation);
        etNotes = view.findViewById(R.id.etNotes);
        spinnerAccounts = view.findViewById(R.id.spinnerAccounts);
        spinnerAvailability = view.findViewById(R.id.spinnerAvailability);
        switchAllDay = view.findViewById(R.id.switchAllDay);
        switchReminder = view.findViewById(R.id.switchRemindMe);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnSave = view.findViewById(R.id.btnSave);
        llDatePicker = view.findViewById(R.id.llDatePicker);
        // The event to edit is read from AppController, so it must be stored there before this
        // dialog is shown.
        eventModel = AppController.getInstance().getEventModel();
        deviceCalendarList = Utilities.getDeviceCalendars(getContext());
        String time = new SimpleDateFormat("HH:mm").format(eventModel.startTime);
        // The stored date is split on "-" into year, month and day strings in that order, all in
        // Bikram Sambat.
        String date[] = eventModel.date.split("-");
        // A month field of "1" selects the first name in the nepali_months array, hence the minus
        // one.
        String conMonth = getContext().getResources().getStringArray(R.array.nepali_months)[Integer.parseInt(date[1]) - 1];

        // Account Name Spinner...
        ArrayAdapter<CalendarData> dataAdapter = new ArrayAdapter<CalendarData>(getContext(), android.R.layout.simple_spinner_dropdown_item, deviceCalendarList);
        spinnerAccounts.setAdapter(dataAdapter);
        spinnerAccounts.setSelection(getIndex(spinnerAccounts, String.valueOf(eventModel.accountName)));

        int year = Integer.parseInt(date[0]);
        int month = Integer.parseInt(date[1]);
        int day = Integer.parseInt(date[2]);
        DateConverter dateConverter = new DateConverter();
        DateHolder adDate = dateConverter.bsToAd(year, month, day);

        engYear = adDate.year;
        // engMonth stores adDate.m plus one; showDatePicker subtracts that one again, because
        // DatePickerDialog takes a zero-based month.
        engMonth = adDate.m + 1;
        engDate = adDate.date;


        etTitle.setText(eventModel.title);
        // The English date is shown without zero padding; convertDateTime can still parse it
        // because SimpleDateFormat's parsing accepts fewer digits than the pattern has.
        tvEnglishDate.setText(engYear + "/" + engMonth + "/" + engDate);
        tvNepaliDate.setText(date[0] + " " + conMonth + " " + date[2]);
        tvEnglishTime.setText(time);
        etLocation.setText(eventModel.eventLocation);
        etNotes.setText(eventModel.description);

        llDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validated()) {
                    // The start time comes from the displayed English date and time text, so any
                    // picker changes shown on screen are what gets saved.
                    long dateTime = convertDateTime(tvEnglishDate.getText().toString(), tvEnglishTime.getText().toString().trim());

                    int allDay = switchAllDay.isChecked() ? 1 : 0;
                    // The selected spinner item is a CalendarData, and its id is narrowed to int
                    // for EventData.
                    int calID = (int) ((CalendarData) spinnerAccounts.getSelectedItem()).getId();
                    EventData eventData = new EventData();
                    eventData.setTitle(etTitle.getText().toString());
                    eventData.setCalID(calID);
                    eventData.setStartDate(dateTime);
                    eventData.setReminderTime(0);
                    eventData.setAllDay(allDay);
                    eventData.setNeedReminder(switchReminder.isChecked());
                    eventData.setPlace(etLocation.getText().toString());
                    eventData.setDescription(etNotes.getText().toString());
                    // Passing the stored event id lets the push update that existing event rather
                    // than make a new one.
                    Utilities.pushEventToCalendarEdit(getActivity(), eventData, eventModel.id);
                    dismiss();
                }
            }
        });


        return view;
    }

    private boolean validated() {
        // Whitespace-only titles count as empty; the error is shown on the title field and focus
        // moves there.
        if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
            etTitle.setError("Required");
            etTitle.requestFocus();
            return false;
        }
        return true;
    }

    private int getIndex(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (myString == null || myString.isEmpty())
                myString = "PC SYNC";
        }
        return 0;
    }

    /**
     * Joins the two strings as "yyyy/MM/dd HH:mm" and returns epoch milliseconds in the default
     * time zone. If parsing fails, startDate keeps its new Date() value, so the current time is
     * returned.
     */
    private long convertDateTime(String date, String time) {
        String dateTime = date + " " + time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date startDate = new Date();
        try {
            startDate = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDate.getTime();
    }

    /**
     * The picker starts at the current time, not the event's, and writes hours and minutes
     * unpadded, for example 9 and 5 become "9:5", which the HH:mm pattern still parses on save.
     */
    private void showTimePicker() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog;
        timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                tvEnglishTime.setText(selectedHour + ":" + selectedMinute);
            }
        }, hour, minute, true); //Yes 24 hour time
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

    /**
     * Opens on the event's English date; choosing a date updates both date labels and then opens
     * the time picker.
     */
    private void showDatePicker() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener datePickerDialog = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Locale.US keeps the digits ASCII so that the string can be parsed again by
                // convertDateTime and Utilities.convertADtoBS.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                tvEnglishDate.setText(dateFormat.format(myCalendar.getTime()));
                String bsDate = Utilities.convertADtoBS(getContext(), dateFormat.format(myCalendar.getTime()));
                tvNepaliDate.setText(bsDate);
                // The time picker is chained here, so changing the date always goes on to asking
                // for a time.
                showTimePicker();
            }

        };
        new DatePickerDialog(getContext(), datePickerDialog, engYear, engMonth - 1, engDate).show();
    }
}
