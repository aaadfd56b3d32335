/*
 * Records the report reason chosen in the radio group by writing a fixed text into the fragment's
 * spamText. ReportDialogClickListener later sends that text with the report.
 */
package com.draveno.righttovote;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class SpamReasonListener implements RadioGroup.OnCheckedChangeListener {

    final VoteActionListener voteListener;

    SpamReasonListener(VoteActionListener spamClick) {
        voteListener = spamClick;
    }

    @Override
    public void onCheckedChanged(RadioGroup reasons, int checkedId) {
        final RadioButton selectedReason = (RadioButton) reasons.findViewById(checkedId);
        // findViewById gives null for an id outside the group, such as the -1 sent when the check
        // is cleared, so spamText keeps its previous value.
        if (selectedReason != null) {
            String reason = selectedReason.getText().toString();

            // Any label that does not contain "It's spam" maps to "It's inappropriate".
            if(reason.contains("It's spam")) {
                voteListener.pollItemListener.fragment.spamText = "It's spam";
            } else {
                voteListener.pollItemListener.fragment.spamText = "It's inappropriate";
            }
        }
    }
}
