/*
 * Maps the label of the checked radio button onto the fragment's defaultStatus. A label containing
 * "Notify to all respondents" gives "all", one containing "Notify only to those who have not
 * voted" gives "not_voted", and any other label gives "none". ExtendTimeClickListener later passes
 * defaultStatus to GlobalData.setInviteMessage.
 */
package com.draveno.righttovote;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class NotifyOptionListener implements RadioGroup.OnCheckedChangeListener
{
    final PollMenuClickListener listener;

    NotifyOptionListener(PollMenuClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        RadioButton selectedRadioButton = group.findViewById(checkedId);

        // If no button is found for the checked id, defaultStatus stays as it was.
        if (selectedRadioButton != null)
        {
            String radioButtonSelected = selectedRadioButton.getText().toString();
            if (radioButtonSelected.contains("Notify to all respondents"))
            {
                (this.listener.pollClickListener.this$0).defaultStatus = "all";
            }
            else if (radioButtonSelected.contains("Notify only to those who have not voted"))
            {
                (this.listener.pollClickListener.this$0).defaultStatus = "not_voted";
            }
            else
            {
                (this.listener.pollClickListener.this$0).defaultStatus = "none";
            }
        }
    }
}
