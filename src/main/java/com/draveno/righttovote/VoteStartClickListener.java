package com.draveno.righttovote;

import android.content.DialogInterface;

import com.draveno.globaldata.GlobalData;

class VoteStartClickListener implements DialogInterface.OnClickListener
{
    final PollMenuClickListener listener;

    VoteStartClickListener(PollMenuClickListener listener)
    {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Deletes at once when readyFlag lacks "false", pollStatus contains "draft", or 24 or
        // more hours have passed since pollEndTime. Otherwise the OTP dialog is shown first.
        if (!this.listener.readyFlag.contains("false") || this.listener.pollStatus.contains("draft") || GlobalData
                .hoursSince(this.listener.pollEndTime) >= 24L) { this.listener.pollClickListener.this$0.deletePoll(); }
        else if (GlobalData.hoursSince(this.listener.pollEndTime) < 24L)
        { this.listener.pollClickListener.this$0.showDeletePollOtpDialog(); }
    }
}
