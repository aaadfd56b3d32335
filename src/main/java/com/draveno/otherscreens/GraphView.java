/*
 * Shows a poll's results. On creation it logs an analytics screen view, then requests the poll's
 * questions with values read through GlobalData.getPackageName and getLatitude. It hands the reply
 * to a PollResponseHandler, which fills resultsLayout with a heading, bar chart and option list
 * for each question. The share button sends a plain-text invitation carrying the stored poll id,
 * and any key press or the toolbar Up button closes the screen.
 */
package com.draveno.otherscreens;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.GlobalData;
import com.draveno.poll.PollOptionVoters;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.right2vote.app.R;

import org.json.JSONObject;

public class GraphView extends AppCompatActivity {
    protected BarChart chart;
    ImageButton shareButton;
    GlobalData globalData;

    /**
     * Static and never set here; whatever value it holds at creation is sent as the analytics user
     * id.
     */
    public static String userId ;
    public LinearLayout resultsLayout;
    /**
     * Holds the last parsed reply and is assigned by PollResponseHandler.
     */
    public JSONObject response;

    /**
     * Called by the chart and option listeners after they store the poll, question and option; the
     * Intent carries no extras.
     */
    public void openPollOptionVoters(){
        Intent intent=new Intent(getApplication(), PollOptionVoters.class);
        startActivity(intent);}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception from here through the request is only printed, and onCreate goes on to
        // attach the share listener.
        try {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pie_view);
        resultsLayout = (LinearLayout) findViewById(R.id.llResults);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle("Results");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tracker mTracker;
        String name = "Graph View";
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        mTracker = analytics.newTracker("UA-00000000-0");
        mTracker.setScreenName(name);
        mTracker.set("&uid", userId);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


            shareButton = (ImageButton) findViewById(R.id.share_result);
            String pollId = GlobalData.getPackageName();
            String username = GlobalData.getLatitude();
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("action", "get_poll_questions");
            params.put("pollid", pollId);
            params.put("username", username);
            params.put("castingvote", "no");

            // The request is asynchronous, so the results layout stays empty until onSuccess adds
            // views; a failed request is only logged.
            client.get("https://poll-service.example/wp-admin/admin-ajax.php", params, new PollResponseHandler(this, pollId));
        } catch (Exception e) {
            e.printStackTrace();}


            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // The poll id is read again at click time, not taken from the value read
                        // in onCreate.
                        String shareUrl = "http://poll-service.example/result/" + globalData.getPackageName();
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        String shareMessage = "You have been invited to Exercise your Poll Box here - " + shareUrl;
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        shareIntent.setType("text/plain");
                        startActivity(shareIntent);

                }
            });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Every key, not only Back, finishes the activity, and the event is reported as handled.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        finish();
        return true;
    }


}
