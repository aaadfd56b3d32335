/*
 * Checks that server timestamps display as day, short month, year and twelve-hour time, and that
 * unparseable strings come back unchanged.
 */
package com.draveno.globaldata;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class DateItemTest {

    @Test
    public void serverTimesShowAsDayMonthYearAndTwelveHourTime() {
        // The US locale fixes the month name and AM/PM text.
        Locale.setDefault(Locale.US);
        DateItem item = new DateItem();

        item.setDateTime("2026-03-07 14:05:00");
        assertEquals("07 Mar 2026 02:05 PM", item.getFormattedDate());

        item.setDateTime("next week");
        assertEquals("next week", item.getFormattedDate());
    }
}
