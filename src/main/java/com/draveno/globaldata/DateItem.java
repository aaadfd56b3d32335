/*
 * Holds one row's header, subtitle, selection flag and a display-ready date string, and converts
 * the raw timestamp once when it is set rather than on every read. setDateTime parses yyyy-MM-dd
 * HH:mm:ss text and stores it as day, short month and year, followed by 12-hour time;
 * getFormattedDate just returns that stored result. A single static lastText value is shared by
 * all instances.
 */
package com.draveno.globaldata;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateItem {
    String header;
    String subtitle;
    String formattedDate;
    boolean selected;

    public String getSubtitle() {
        return subtitle;
    }

    public String getHeader() {
        return header;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setDateTime(String dateTime) {
        formattedDate = formatDateTime(dateTime);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Parses and formats in the device's default locale and zone, so an input time of 14:05:00
     * comes out after the date as 02:05 PM in an English locale. On a ParseException the input is
     * returned unchanged, so formattedDate then holds the raw text.
     */
    private String formatDateTime(String currentTimeText){
        try {

            Calendar date = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date2 = formatter.parse(currentTimeText);
            date.setTime(date2);

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdfDate = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            String output=sdfDate.format(date.getTime());

            SimpleDateFormat sdfDate2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            String output2=sdfDate2.format(date.getTime());

            currentTimeText = output2 + " " + output;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentTimeText;
    }

    /**
     * Static, so there is one value for the whole class rather than one per item.
     */
    public static String lastText;

    public static String getLastText() {
        return lastText;
    }

    public static void setLastText(String lastText) {
        DateItem.lastText = lastText;
    }
}
