/*
 * Opens the voters screen when an option label is tapped, first storing the poll id, question id
 * and option name through GlobalData setters, the same steps ChartSelectListener takes for a
 * tapped bar.
 */
package com.draveno.otherscreens;

import android.view.View;

class VoteClickListener implements View.OnClickListener{
    final PollResponseHandler handler;
    final String questionId;
    final String optionName;

    VoteClickListener(PollResponseHandler handler, String questionId, String optionName) {
        this.handler = handler;
        this.questionId = questionId;
        this.optionName = optionName;
    }

    @Override
    public void onClick(View v) {
        handler.graphView.globalData.setPackageName(handler.pollId);
        handler.graphView.globalData.setDeviceModel(questionId);
        handler.graphView.globalData.setImageUrl(optionName);
        handler.graphView.openPollOptionVoters();
    }
}
