package com.draveno.profile;

import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Menu-button handler for one row. It sets canVote and pollClosed for the poll before the dialog
 * opens, because VoteOptionClickListener reads them when an option is chosen.
 */
class PollItemClickListener implements View.OnClickListener
{
    final ViewUserPoll.PollListAdapter adapter;
    final int position;

    PollItemClickListener(ViewUserPoll.PollListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        adapter.getOwner().canVote = true;
        if (adapter.getItem(position).get("poll_voted").contains("true") && adapter.getItem(position).get("multiple_votes").equalsIgnoreCase("false") && adapter.getItem(position).get("allow_vote_change").equalsIgnoreCase("no"))
        {
            adapter.getOwner().canVote = false;
        }

        SimpleDateFormat cFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try
        {
            d = cFormatter.parse(adapter.getItem(position).get("poll_end_time"));
            if (System.currentTimeMillis() > d.getTime())
                adapter.getOwner().pollClosed = true;
            else
                adapter.getOwner().pollClosed = false;
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        // Auctions get "Bid" and "Results", and other polls get "Vote", "Results" and "Share".
        // VoteOptionClickListener matches these exact labels.
        if (adapter.getItem(position).get("poll_election_type").equalsIgnoreCase("Auction")) {
            Log.e("User Profile", "===========" + adapter.getItem(position).get("poll_election_type"));
            adapter.getOwner().options = new CharSequence[]{"Bid", "Results"};
        }
        else
            adapter.getOwner().options = new CharSequence[]{"Vote", "Results", "Share"};

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getOwner());
        builder.setItems(adapter.getOwner().options, new VoteOptionClickListener(this));
        AlertDialog dialog = builder.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }
}
