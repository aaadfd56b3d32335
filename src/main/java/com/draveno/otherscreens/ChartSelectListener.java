/*
 * Opens the voters screen for whichever bar of a poll results chart is tapped, storing the poll,
 * question and chosen option in GlobalData first.
 */
package com.draveno.otherscreens;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import org.json.JSONArray;
import org.json.JSONException;

class ChartSelectListener implements OnChartValueSelectedListener {
    final PollResponseHandler handler;
    final String questionId;
    final JSONArray choices;

    ChartSelectListener(PollResponseHandler handler, String questionId, JSONArray choices) {
        this.handler = handler;
        this.questionId = questionId;
        this.choices = choices;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        handler.graphView.globalData.setPackageName(handler.pollId);
        handler.graphView.globalData.setDeviceModel(questionId);
        try {
            // The entry's x index is the option's position, because PollResponseHandler builds
            // each BarEntry with optionIndex, so bar 2 maps to choices[2]. If the lookup throws,
            // the trace is printed and the voters screen still opens with the previously stored
            // option.
            handler.graphView.globalData.setImageUrl(choices.getString(e.getXIndex()));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        handler.graphView.openPollOptionVoters();
    }

    @Override
    public void onNothingSelected() {

    }
}
