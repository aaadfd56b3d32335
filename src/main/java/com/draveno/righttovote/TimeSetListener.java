package com.draveno.righttovote;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks the picked time against the listener's pollEndTime and writes it to the time button only if it is
 * not earlier.
 */
class TimeSetListener implements TimePickerDialog.OnTimeSetListener
{
  final TimePickerOpener opener;
  
  TimeSetListener(TimePickerOpener opener) {
    this.opener = opener;
  }
  
  @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
  @Override
  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    try {
      // Hour and minute are not zero-padded, e.g. 9 and 5 give "9:5:00". The parse below still
      // reads single digits.
      String endDateTime = opener.dateButton.getText().toString() + " " + hourOfDay + ":" + minute + ":00";
      SimpleDateFormat requiredFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
      // pollEndTime comes as yyyy-MM-dd HH:mm:ss. It is reformatted and reparsed so both times
      // go through the same pattern.
      String strDate = requiredFormat.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(opener.listener.pollEndTime));
      @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
      Date endTime = dateFormat.parse(endDateTime);
      Date previousEndTime = dateFormat.parse(strDate);
      // An equal time is accepted.
      if (endTime.before(previousEndTime)) {
        Toast.makeText(opener.listener.pollClickListener.this$0.getActivity(), "End Time should be greater than previous end time.", Toast.LENGTH_LONG).show();
      } else {
        opener.timeButton.setText(hourOfDay + ":" + minute + ":00");
      }
    } catch (Exception e) {
      // Bad or null input only logs, and the time button keeps its text.
      e.printStackTrace();
    }
  }
}
