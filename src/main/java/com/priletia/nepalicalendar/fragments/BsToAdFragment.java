/*
 * Converts a Bikram Sambat date the user enters into its Gregorian (AD) date. initSpinner fills
 * the day, month and year spinners from string-array resources. convert first calls validate, then
 * reads the day, month and year from the text fields or the spinners depending on the inherited
 * mode. It passes them to DateConverter.bsToAd and shows either the formatted result or an
 * invalid-date message in tvResult.
 */
package com.priletia.nepalicalendar.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import com.priletia.nepalicalendar.DateConverter;
import com.priletia.nepalicalendar.R;
import com.priletia.nepalicalendar.model.DateHolder;

public class BsToAdFragment extends BaseFragment {

    public BsToAdFragment() {
        // required empty constructor
    }

    public static BsToAdFragment newInstance() {
        return new BsToAdFragment();
    }

    /**
     * The order of the days and months arrays matters, because convert turns a spinner position
     * into a number by adding one.
     */
    public void initSpinner() {
        ArrayAdapter daysAdapter = new ArrayAdapter (getContext(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.nepali_days));
        daysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDay.setAdapter(daysAdapter);

        ArrayAdapter monthsAdapter = new ArrayAdapter (getContext(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.nepali_months));
        monthsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMonth.setAdapter(monthsAdapter);

        ArrayAdapter yearsAdapter = new ArrayAdapter (getContext(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.nepali_year));
        yearsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYear.setAdapter(yearsAdapter);
    }

    public void convert() {
        // On failed validation the earlier result, if any, stays on screen unchanged.
        if (!validate()) {
            return;
        }
        hideKeyboard();

        int day;
        int month;
        int year;
        if (mIsInputLayout) {
            day = Integer.parseInt(etDay.getEditText().getText().toString());
            month = Integer.parseInt(etMonth.getEditText().getText().toString());
            year = Integer.parseInt(etYear.getEditText().getText().toString());
        } else {
            // Position 0 is taken as day or month 1, so the first entry in each array must stand
            // for 1.
            day = spinnerDay.getSelectedItemPosition() + 1;
            month = spinnerMonth.getSelectedItemPosition() + 1;
            // The year spinner's entries are parsed as numbers, so each string in the year array
            // must be plain digits.
            year = Integer.parseInt(spinnerYear.getSelectedItem().toString());
        }

        // convert BS to AD
        DateConverter dateConverter=new DateConverter();
        DateHolder adDate = dateConverter.bsToAd(year,month,day);
        String inAD;

        // if input is invalid, then display invalid date
        if (adDate == null) {
            inAD = getString(R.string.invalid_date);
        } else {
            inAD = "The date in AD is:\n" + adDate.month + " "+ adDate.date + " " + adDate.year+ ", " + adDate.day + adDate.age ;
        }

        tvResult.setText(inAD);
        tvResult.setVisibility(View.VISIBLE);
    }

    /**
     * Checks year, then month, then day, stopping at the first failing field with an error on it,
     * and clears the error of each field that passes. In spinner mode it returns true without
     * checking, since the spinners only offer listed values.
     */
    public boolean validate() {
        int year = 0;
        int month = 0;
        int day = 0;
        if (mIsInputLayout) {
            // Parsing stops at the first bad field and leaves it and the later ones at 0: a year
            // like "20a0" leaves year at 0, passes the length check and then fails the range check
            // with "Year not supported".
            try {
                year = Integer.parseInt(etYear.getEditText().getText().toString());
                month = Integer.parseInt(etMonth.getEditText().getText().toString());
                day = Integer.parseInt(etDay.getEditText().getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(etYear.getEditText().getText())) {
                etYear.setError("Please enter year");
                return false;
            }
            // The year must have exactly four characters, so a value such as "02045" is rejected
            // even though it parses within range.
            if (etYear.getEditText().getText().toString().length() != 4) {
                etYear.setError("Invalid Year");
                return false;
            }

            // Only BS years from 1990 to 2090 inclusive are accepted.
            if (year < 1990 || year > 2090) {
                etYear.setError("Year not supported for conversion");
                return false;
            } else {
                etYear.setError(null);
                etYear.setErrorEnabled(false);
            }

            if (TextUtils.isEmpty(etMonth.getEditText().getText())) {
                etMonth.setError("Please enter month");
                return false;
            }
            if (month < 1 || month > 12) {
                etMonth.setError("Invalid month");
                return false;
            } else {
                etMonth.setError(null);
                etMonth.setErrorEnabled(false);
            }

            if (TextUtils.isEmpty(etDay.getEditText().getText())) {
                etDay.setError("Please enter day");
                return false;
            }
            // Day numbers up to 32 pass here; whether that day exists in the given month is left
            // to bsToAd.
            if (day < 1 || day > 32) {
                etDay.setError("Invalid day");
                return false;
            } else {
                etDay.setError(null);
                etDay.setErrorEnabled(false);
            }

        }
        return true;
    }
}
