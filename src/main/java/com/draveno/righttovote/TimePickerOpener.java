/*
 * Opens a time picker that starts at the current time of day whenever the bound view is clicked.
 * The chosen time goes to a TimeSetListener built around this opener. That listener reads
 * dateButton, timeButton and listener from the opener to check the pick and show it.
 */
package com.draveno.righttovote;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

class TimePickerOpener implements View.OnClickListener {
  final Button dateButton;
  final PollMenuClickListener listener;
  final Button timeButton;
  
  TimePickerOpener(PollMenuClickListener listener, Button dateButton, Button timeButton) {
    this.listener = listener;
    this.dateButton = dateButton;
    this.timeButton = timeButton;
  }
  
  public void onClick(View v) {
    Calendar mcurrentTime = Calendar.getInstance();
    final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
    final int minute = mcurrentTime.get(Calendar.MINUTE);
    // The final false gives a 12-hour display instead of a 24-hour one.
    TimePickerDialog timePicker = new TimePickerDialog(listener.pollClickListener.this$0.getActivity(),
            new TimeSetListener(this), hour, minute, false);
    timePicker.setTitle("");
    timePicker.show();
  }
}
