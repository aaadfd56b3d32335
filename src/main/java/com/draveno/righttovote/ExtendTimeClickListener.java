/*
 * Handles the dialog that extends a poll's end time. The date and time button texts are joined,
 * parsed as dd-MM-yyyy HH:mm:ss and compared with the listener's pollEndTime. An earlier time
 * shows a toast and an equal time does nothing. A later time stores values in GlobalData and
 * starts ValueAddedServices for a result with type "extend_time". Parse failures are printed and
 * otherwise ignored.
 */
package com.draveno.righttovote;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.Toast;

import com.draveno.globaldata.GlobalData;
import com.draveno.poll.ValueAddedServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class ExtendTimeClickListener implements DialogInterface.OnClickListener
{
    final Button dateButton;
    final PollMenuClickListener listener;
    final Button timeButton;

    ExtendTimeClickListener(PollMenuClickListener listener, Button dateButton, Button timeButton)
    {
        this.listener = listener;
        this.dateButton = dateButton;
        this.timeButton = timeButton;
    }

    @SuppressLint("SimpleDateFormat")
    public void onClick(DialogInterface dialog, int which)
    {
        // Only the positive button acts; negative and neutral clicks fall through with no effect.
        if (which == DialogInterface.BUTTON_POSITIVE)
            try
        {
            // Seconds are added only when the time text has two or fewer colon-separated parts, so
            // "14:30" becomes "14:30:00" while "14:30:00" is kept as is.
            String endDateTime =
                    this.dateButton.getText().toString() + " " + this.timeButton.getText().toString()
                            + ((this.timeButton.getText().toString().trim().split(":")).length > 2 ? "" : ":00");
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date endTime = dateFormat.parse(endDateTime);
            SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // pollEndTime is converted from yyyy-MM-dd to the button pattern so both parse
            // alike.
            String strDate = dateFormat.format(parserSDF.parse(this.listener.pollEndTime));
            Date previousEndTime = dateFormat.parse(strDate);

            if (endTime.before(previousEndTime))
            {
                Toast.makeText(this.listener.pollClickListener.this$0.getActivity(), "End Time should be greater than previous end time.", Toast.LENGTH_LONG).show();
            }
            else
            {
                // Equal times return without launching anything, so only a strictly later end time
                // goes on to be extended.
                if (endTime.compareTo(previousEndTime) == 0)
                    return;
                GlobalData.setInviteMessage(this.listener.pollClickListener.this$0.defaultStatus);
                // endTime is written back in yyyy-MM-dd HH:mm:ss, the same pattern pollEndTime is
                // parsed with.
                String strEndTime = parserSDF.format(endTime);
                GlobalData.setLongitude(GlobalData.toIndianTime(strEndTime + " " + this.timeButton.getText()
                        .toString() + ((this.timeButton.getText().toString().trim().split(":")).length <= 2 ? ":00" : "")));
                // Request code 12 identifies this launch when its result comes back to the
                // fragment.
                this.listener.pollClickListener.this$0.startActivityForResult((new Intent(this.listener.pollClickListener.this$0.getActivity(), ValueAddedServices.class)).putExtra("type", "extend_time"), 12);
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }
}
