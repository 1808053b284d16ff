/*
 * Checks DateConverter directly, without Android. It covers fixed dates, including both ends of
 * the range: BS 1990 Baisakh 1 as AD 1933-04-13 and BS 2090 Chaitra 30 as AD 2034-04-13. It also
 * runs a day-by-day round trip across that span and checks null for impossible or out-of-range
 * input, plus the age text.
 */
package com.priletia.nepalicalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.priletia.nepalicalendar.model.DateHolder;

import org.joda.time.LocalDate;
import org.junit.Test;

public class DateConverterTest {
    private final DateConverter converter = new DateConverter();

    private static String text(DateHolder h) {
        // m is 0-based, so 1 is added to print the month number.
        return h.year + "-" + (h.m + 1) + "-" + h.date + " " + h.month + " " + h.day;
    }

    @Test
    public void knownDatesAndRangeEnds() {
        assertEquals("2023-4-14 April Friday", text(converter.bsToAd(2080, 1, 1)));
        assertEquals("2081-1-1 Baisakh Saturday", text(converter.adToBs(2024, 4, 13)));
        assertEquals("2080-12-30 Chaitra Friday", text(converter.adToBs(2024, 4, 12)));
        assertEquals("1933-4-13 April Thursday", text(converter.bsToAd(1990, 1, 1)));
        assertEquals("2034-4-13 April Thursday", text(converter.bsToAd(2090, 12, 30)));
        assertEquals("1990-1-1 Baisakh Thursday", text(converter.adToBs(1933, 4, 13)));
        assertEquals("2090-12-30 Chaitra Thursday", text(converter.adToBs(2034, 4, 13)));
    }

    @Test
    public void everyDayOfTheTableRoundTripsAndFollowsTheDayBefore() {
        DateHolder before = null;
        // The upper bound is exclusive, so 2034-04-13, the last convertible day, is the final one
        // tested.
        for (LocalDate d = new LocalDate(1933, 4, 13); d.isBefore(new LocalDate(2034, 4, 14)); d = d.plusDays(1)) {
            DateHolder bs = converter.adToBs(d.getYear(), d.getMonthOfYear(), d.getDayOfMonth());
            DateHolder ad = converter.bsToAd(bs.year, bs.m + 1, bs.date);
            assertEquals(d.toString(), new LocalDate(ad.year, ad.m + 1, ad.date).toString());
            assertEquals(bs.day, ad.day);
            if (before != null) {
                boolean nextDay = bs.year == before.year && bs.m == before.m && bs.date == before.date + 1;
                // nepArray rows start at BS 1990 and column 0 holds the year, so for BS 2080 the
                // length of month m is nepArray[90][m + 1].
                boolean nextMonth = bs.date == 1 && before.date == DateConverter.nepArray[before.year - 1990][before.m + 1]
                        && (bs.m == before.m + 1 && bs.year == before.year || bs.m == 0 && before.m == 11 && bs.year == before.year + 1);
                assertTrue(d.toString(), nextDay || nextMonth);
            }
            before = bs;
        }
    }

    @Test
    public void datesThatDoNotExistOrLieOutsideTheRangeGiveNull() {
        assertNull(converter.adToBs(2023, 2, 29));
        assertNull(converter.adToBs(2023, 4, 31));
        assertNull(converter.adToBs(2023, 13, 1));
        assertNull(converter.adToBs(2023, 1, 0));
        // One day before and one day after the convertible range.
        assertNull(converter.adToBs(1933, 4, 12));
        assertNull(converter.adToBs(2034, 4, 14));
        assertNull(converter.bsToAd(2080, 1, 32));
        // BS months are given 1-based, so 0 is rejected.
        assertNull(converter.bsToAd(2080, 0, 1));
        assertNull(converter.bsToAd(1989, 12, 30));
        assertNull(converter.bsToAd(2091, 1, 1));
        // A real leap day is accepted.
        assertNotNull(converter.adToBs(2024, 2, 29));
    }

    @Test
    public void ageFollowsTheWeekdayOnlyForAnEarlierDate() {
        LocalDate today = LocalDate.now();
        assertEquals("", converter.adToBs(today.getYear(), today.getMonthOfYear(), today.getDayOfMonth()).age);
        // Example: if today is the 17th, the first of this month two years ago gives 2 years, 0
        // months, 16 days.
        LocalDate earlier = today.minusYears(2).withDayOfMonth(1);
        assertEquals("\nAge: 2 years, 0 months, " + (today.getDayOfMonth() - 1) + " days",
                converter.adToBs(earlier.getYear(), earlier.getMonthOfYear(), earlier.getDayOfMonth()).age);
    }
}
