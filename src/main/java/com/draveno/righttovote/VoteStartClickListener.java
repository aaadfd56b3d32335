package com.draveno.righttovote;

import android.content.DialogInterface;

import com.draveno.globaldata.GlobalData;

class VoteStartClickListener implements DialogInterface.OnClickListener
{
    final PollOptionClickListener listener;

    VoteStartClickListener(PollOptionClickListener listener)
    {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Deletes at once when pollActive lacks "false", pollStatus contains "draft", or 24 or
        // more hours have passed since previousEndTime. Otherwise the OTP dialog is shown first.
        if (!this.listener.pollActive.contains("false") || this.listener.pollStatus.contains("draft") || GlobalData
                .hoursSince(this.listener.previousEndTime) >= 24L) { this.listener.parent.fragment.deletePoll(); }
        else if (GlobalData.hoursSince(this.listener.previousEndTime) < 24L)
        { this.listener.parent.fragment.showDeletePollOtpDialog(); }
    }
}
