/*
 * Opens a date picker seeded from the shared Calendar whenever the bound view is clicked, and
 * hands the picked date to the supplied OnDateSetListener.
 */
package com.draveno.righttovote;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class DatePickerOpener implements View.OnClickListener
{
    final Calendar calendar;
    final DatePickerDialog.OnDateSetListener dateSetListener;
    final PollMenuClickListener listener;

    DatePickerOpener(PollMenuClickListener listener, DatePickerDialog.OnDateSetListener dateSetListener, Calendar calendar)
    {
        this.listener = listener;
        this.dateSetListener = dateSetListener;
        this.calendar = calendar;
    }

    public void onClick(View view)
    {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this.listener.pollClickListener.this$0.getActivity(), this.dateSetListener, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
        // setMinDate blocks any day before the fragment's pollDate, so the picker cannot go back
        // past it.
        datePickerDialog.getDatePicker().setMinDate(this.listener.pollClickListener.this$0.pollDate.getTime());
        datePickerDialog.show();
    }
}
