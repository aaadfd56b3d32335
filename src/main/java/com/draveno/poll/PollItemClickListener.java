/*
 * Handles a tap on a poll row's arrow. It recomputes the owner's canVote and pollClosed flags for
 * that poll, clears GlobalData's debug mode, and opens a dialog of the owner's dialogOptions,
 * whose choice OptionDialogClickListener handles.
 */
package com.draveno.poll;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.draveno.globaldata.GlobalData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class PollItemClickListener implements View.OnClickListener {
final PollsWithinChannels.PollAdapter adapter;
    final int position;

    PollItemClickListener(PollsWithinChannels.PollAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        // canVote starts true and becomes false only for a poll already voted that forbids both
        // multiple votes and vote changes.
        adapter.getOwner().canVote = true;
        GlobalData.setDebugMode(false);
        if (adapter.getItem(position).getVoted().contains("true")) {
            if (adapter.getItem(position).getMultipleVotes().equalsIgnoreCase("false") &&
                    adapter.getItem(position).getAllowVoteChange().equalsIgnoreCase("no")) {
                adapter.getOwner().canVote = false;
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // An end time that fails to parse leaves pollClosed as an earlier tap left it.
            Date pollEnd = sdf.parse(adapter.getItem(position).getPollEndTime());
            adapter.getOwner().pollClosed = (System.currentTimeMillis() > pollEnd.getTime()) ? true : false;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Offers the Vote / Results / Share options for the poll
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getOwner());
        builder.setItems(adapter.getOwner().dialogOptions, new OptionDialogClickListener(this, v));
        // -2 is WRAP_CONTENT, so the dialog window sizes to its content in both directions.
        builder.show().getWindow().setLayout(-2, -2);
    }
}
