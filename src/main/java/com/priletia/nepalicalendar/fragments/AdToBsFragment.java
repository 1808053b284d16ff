/*
 * Converts a Gregorian date entered by the user to its BS date and shows the result below the
 * form. Input comes either from three text fields or from day, month and year spinners, chosen by
 * the inherited mIsInputLayout flag. validate checks only the text-field path. convert runs
 * validation, hides the keyboard, reads the three values and passes them to DateConverter.adToBs.
 * initSpinner fills the spinners from English day, month and year arrays.
 */
package com.priletia.nepalicalendar.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import com.priletia.nepalicalendar.DateConverter;
import com.priletia.nepalicalendar.R;
import com.priletia.nepalicalendar.model.DateHolder;

public class AdToBsFragment extends BaseFragment {

    public static AdToBsFragment newInstance() {
        return new AdToBsFragment();
    }


    @Override
    public void convert() {
        int day, month, year;

        // Stops with the field errors shown when validation fails, leaving any earlier result text
        // untouched.
        if (!validate()) {
            return;
        }
        hideKeyboard();
        if (mIsInputLayout) {
            try {
                // In text mode, validate has already confirmed that all three fields hold numbers
                // in range, so these parses succeed.
                day = Integer.parseInt(etDay.getEditText().getText().toString());
                month = Integer.parseInt(etMonth.getEditText().getText().toString());
                year = Integer.parseInt(etYear.getEditText().getText().toString());
            } catch (NullPointerException e) {
                day = month = year = 0;
                e.printStackTrace();
            }
        } else {
            // Spinner positions are zero-based, so position 0 maps to day or month 1. The year
            // spinner's item text is parsed directly, e.g. an item "2020" becomes 2020.
            day = spinnerDay.getSelectedItemPosition() + 1;
            month = spinnerMonth.getSelectedItemPosition() + 1;
            year = Integer.parseInt(spinnerYear.getSelectedItem().toString());
        }
        System.out.println(day + " " + month + " " + year);
        DateHolder date = new DateConverter().adToBs(year, month, day);
        // A null from adToBs shows the invalid-date message. Otherwise the year, month, date, day
        // and age fields are joined into the result text.
        String text = date == null ? getString(R.string.invalid_date)
                : "The date in BS is:\n" + date.year + " " + date.month + " " + date.date + ", " + date.day + date.age;
        tvResult.setText(text);
        tvResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void initSpinner() {
        // convert treats item index i of the day and month spinners as number i+1, so the order of
        // these arrays decides which number gets converted.
        ArrayAdapter adDayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.english_days));
        adDayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDay.setAdapter(adDayAdapter);

        ArrayAdapter adMonthAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.english_months));
        adMonthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMonth.setAdapter(adMonthAdapter);

        ArrayAdapter adYearAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.english_year));
        adYearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYear.setAdapter(adYearAdapter);
    }

    @Override
    public boolean validate() {
        int year = 0, month = 0, day = 0;
        if (mIsInputLayout) {
            // Values parsed before a failing field are kept
            try {
                year = Integer.parseInt(etYear.getEditText().getText().toString());
                month = Integer.parseInt(etMonth.getEditText().getText().toString());
                day = Integer.parseInt(etDay.getEditText().getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The year is checked first: it must not be empty, must be exactly four characters,
            // and must fall in 1934–2033. E.g. 1933 or 2034 is rejected as unsupported, and
            // non-numeric text leaves year at 0, so it also fails the range check.
            if (TextUtils.isEmpty(etYear.getEditText().getText())) {
                etYear.setError("Please enter year");
                return false;
            } else if (etYear.getEditText().getText().toString().length() != 4) {
                etYear.setError("Invalid Year");
                return false;
            } else if (year < 1934 || year > 2033) {
                etYear.setError("Year not supported for conversion");
                return false;
            } else {
                // Clears any message left on the field by an earlier failed attempt.
                etYear.setError(null);
                etYear.setErrorEnabled(false);
            }
            if (TextUtils.isEmpty(etMonth.getEditText().getText())) {
                etMonth.setError("Please enter month");
                return false;
            } else if (month < 1 || month > 12) {
                etMonth.setError("Invalid month");
                return false;
            } else {
                etMonth.setError(null);
                etMonth.setErrorEnabled(false);
            }
            if (TextUtils.isEmpty(etDay.getEditText().getText())) {
                etDay.setError("Please enter day");
                return false;
            } else if (day < 1 || day > 31) {
                etDay.setError("Invalid day");
                return false;
            } else {
                etDay.setError(null);
                etDay.setErrorEnabled(false);
            }
        }
        // Spinner mode always passes, because spinners can hold only listed values.
        return true;
    }
}
