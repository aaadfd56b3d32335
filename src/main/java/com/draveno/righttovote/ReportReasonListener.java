/*
 * Maps the report reason picked in a radio group to one of two fixed strings and stores it in
 * spamReason on optionListener.pollClickListener.this$0.
 */
package com.draveno.righttovote;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class ReportReasonListener implements RadioGroup.OnCheckedChangeListener {

    final PollOptionClickListener optionListener;
    ReportReasonListener(PollOptionClickListener optionListener) {
        this.optionListener = optionListener;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        RadioButton radioButton;

        radioButton = (RadioButton) radioGroup.findViewById(i);

        // When the group's check is cleared, the id is -1 and findViewById returns null, so the
        // stored reason stays unchanged.
        if (null != radioButton) {

            if (radioButton.getText().toString().contains("It's spam")) {

                optionListener.pollClickListener.this$0.spamReason = "It's spam" ;
            }
            else
            {
                optionListener.pollClickListener.this$0.spamReason = "It's inappropriate" ;
            }
        }
    }
}
