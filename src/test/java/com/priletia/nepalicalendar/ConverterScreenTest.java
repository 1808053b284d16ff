/*
 * Runs the converter activity under Robolectric, finds the BS-to-AD and AD-to-BS fragment views by
 * type, and drives them as a user would. Each case fills the three fields or spinners, taps
 * Convert, then reads back the first field error or the shown result. The cases cover a known date
 * each way, dates that do not exist, and every field message in both tabs.
 */
package com.priletia.nepalicalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.priletia.nepalicalendar.fragments.AdToBsFragment;
import com.priletia.nepalicalendar.fragments.BsToAdFragment;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The date converter screen, as the drawer's Date Converter item opens it. */
@RunWith(RobolectricTestRunner.class)
public class ConverterScreenTest {
    private View bsToAd;
    private View adToBs;

    @Before
    public void openChoice() {
        // setup runs the activity through create, start, resume and visible, so the pager's
        // fragments exist and have views.
        Choice choice = Robolectric.buildActivity(Choice.class).setup().get();
        for (Fragment f : choice.getSupportFragmentManager().getFragments()) {
            if (f instanceof BsToAdFragment) bsToAd = f.getView();
            if (f instanceof AdToBsFragment) adToBs = f.getView();
        }
    }

    private static String convert(View tab, String year, String month, String day) {
        int[] ids = {R.id.etYear, R.id.etMonth, R.id.etDay};
        String[] values = {year, month, day};
        for (int i = 0; i < 3; i++) {
            ((TextInputLayout) tab.findViewById(ids[i])).getEditText().setText(values[i]);
        }
        return click(tab);
    }

    /** Taps Convert past its 1000 ms double-tap guard; returns the result, or the first field error. */
    private static String click(View tab) {
        // Moving the clock forward on every call lets back-to-back conversions in one test count
        // as separate taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        tab.findViewById(R.id.convertBtn).performClick();
        for (int id : new int[]{R.id.etYear, R.id.etMonth, R.id.etDay}) {
            CharSequence error = ((TextInputLayout) tab.findViewById(id)).getError();
            // Fields are checked year, month, day, so only the first error is reported, e.g.
            // "etYear: Invalid Year".
            if (error != null) return tab.getResources().getResourceEntryName(id) + ": " + error;
        }
        TextView result = tab.findViewById(R.id.tvResult);
        // Returns null when the result view is hidden, so a missing result can be told apart from
        // an error.
        return result.getVisibility() == View.VISIBLE ? result.getText().toString() : null;
    }

    @Test
    public void bsToAdTypedGivesTheAdDateAndWeekday() {
        // startsWith skips the age line, which changes with today's date. Day 32 passes the field
        // check but still gives "Invalid date".
        assertTrue(convert(bsToAd, "2080", "1", "1").startsWith("The date in AD is:\nApril 14 2023, Friday\nAge: "));
        assertEquals("Invalid date", convert(bsToAd, "2080", "1", "32"));
    }

    @Test
    public void adToBsWithSpinnersGivesTheBsDateAndWeekday() {
        adToBs.findViewById(R.id.switchInput).performClick();
        assertEquals(View.GONE, adToBs.findViewById(R.id.inputLayout).getVisibility());
        Spinner year = adToBs.findViewById(R.id.spinnerYear);
        // Year 2024, month index 3 and day index 12 pick 2024-04-13, the AD date of 2081 Baisakh
        // 1. Month index 1 with day index 29 then picks February 30.
        year.setSelection(Arrays.asList(adToBs.getResources().getStringArray(R.array.english_year)).indexOf("2024"));
        ((Spinner) adToBs.findViewById(R.id.spinnerMonth)).setSelection(3);
        ((Spinner) adToBs.findViewById(R.id.spinnerDay)).setSelection(12);
        assertTrue(click(adToBs).startsWith("The date in BS is:\n2081 Baisakh 1, Saturday\nAge: "));
        ((Spinner) adToBs.findViewById(R.id.spinnerMonth)).setSelection(1);
        ((Spinner) adToBs.findViewById(R.id.spinnerDay)).setSelection(29);
        assertEquals("Invalid date", click(adToBs));
    }

    @Test
    public void typedInputIsCheckedFieldByFieldInBothTabs() {
        String[][] cases = {
                {"", "1", "1", "etYear: Please enter year"},
                {"208", "1", "1", "etYear: Invalid Year"},
                {"2034", "1", "1", "etYear: Year not supported for conversion"},
                {"2024", "", "1", "etMonth: Please enter month"},
                {"2024", "13", "1", "etMonth: Invalid month"},
                {"2024", "1", "", "etDay: Please enter day"},
                {"2024", "1", "32", "etDay: Invalid day"},
        };
        for (String[] c : cases) {
            assertEquals(c[3], convert(adToBs, c[0], c[1], c[2]));
        }
        // February 29, 2023 passes every field check but is not a real date.
        assertEquals("Invalid date", convert(adToBs, "2023", "2", "29"));
        // Before the cases are reused for the BS tab, the unsupported year becomes 2091 and the
        // invalid day becomes 33, since 32 is a valid field value there, as the first test shows.
        cases[2][0] = "2091";
        cases[6][2] = "33";
        for (String[] c : cases) {
            if (c[0].equals("2024")) c[0] = "2080";
            assertEquals(c[3], convert(bsToAd, c[0], c[1], c[2]));
        }
        // After the last case, which has only a day error, the year field holds no error, so
        // earlier errors were cleared.
        assertNull(((TextInputLayout) bsToAd.findViewById(R.id.etYear)).getError());
    }
}
