/*
 * Shows the confirmation screen that follows publishing a poll or submitting a bid, switching to
 * the bid layout when GlobalData's message is "Auction". onCreate reads the poll URL from the
 * launching intent's "pollurl" extra and the poll name from GlobalData, then wires each button to
 * a navigation target. Back and the toolbar Up button both restart MainActivity in a new cleared
 * task, so the user cannot return here. Sharing sends the URL as plain text through the system
 * chooser.
 */
package com.draveno.otherscreens;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.GlobalData;
import com.draveno.mygroups.UserGroupView;
import com.draveno.poll.CreatePoll;
import com.draveno.righttovote.MainActivity;
import com.right2vote.app.R;

/**
 * <p>
 * Confirmation/Congratulation screen shown once the user has published a new poll or submitted a Bid.
 */

public class PollPublished extends AppCompatActivity {

    TextView pollNameView;
    ImageButton shareButton;

    Button createPollButton, viewPollButton;
    EditText shareUrlField;
    /**
     * Set once in onCreate from the intent and read later by the share listener, so the shared
     * text matches the field shown.
     */
    public String pollUrl;
    ScrollView bidCongratulationView, pollCongratulationView;
    Button auctionRespondentButton, myAuctionButton;
    /**
     * Each activity creates its own GlobalData, and the screen relies on its getters (message,
     * address) and setters (registered, cacheLoaded) for state shared with other screens.
     */
    GlobalData globalData = new GlobalData();

    public void onBackPressed() {
        Intent intent = new Intent(this.getApplication(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, including the poll creation
        // screens, before MainActivity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_published);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Sends one screen-view hit named "Congratulations" each time the activity is created.
        Tracker mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        mTracker.setScreenName("Congratulations");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        bidCongratulationView = (findViewById(R.id.bid_congratulation));
        pollCongratulationView = (findViewById(R.id.poll_congratulation));
        auctionRespondentButton = (findViewById(R.id.auc_respondent));
        myAuctionButton = (findViewById(R.id.auc_my_auction));
        // The comparison ignores case. For any other message, neither view's visibility is changed
        // here, so the poll layout is whatever the XML defines.
        if(globalData.getMessage().equalsIgnoreCase("Auction")){
            bidCongratulationView.setVisibility(View.VISIBLE);
            pollCongratulationView.setVisibility(View.GONE);
        }

        auctionRespondentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the group view in "my poll, open" mode and does not finish this screen, so
                // Back returns here.
                Intent intent= new Intent(PollPublished.this.getApplication(),UserGroupView.class);
                intent.putExtra("isFromMyPoll",true);
                intent.putExtra("pollOpen",true);
                startActivity(intent);
            }
        });

        myAuctionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PollPublished.this.getApplication(), MainActivity.class);
                // CLEAR_TOP reuses an existing MainActivity in the stack and drops the activities
                // above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Set before starting MainActivity so the flag is already in place when that
                // screen reads it.
                globalData.setRegistered(true);
                startActivity(intent);
                finish();

            }
        });


        pollNameView = (findViewById(R.id.pollName));
        shareButton = (findViewById(R.id.share_btn));

        createPollButton = (findViewById(R.id.create_another_poll));
        viewPollButton = (findViewById(R.id.view_poll));
        shareUrlField = findViewById(R.id.share_url);

        pollUrl=getIntent().getStringExtra("pollurl");

        // The poll title shown here comes from GlobalData's address field, not from the intent.
        pollNameView.setText(globalData.getAddress());

        shareUrlField.setText(pollUrl);
        // TYPE_NULL blocks the soft keyboard and editing, while setTextIsSelectable still lets the
        // user select and copy the URL.
        shareUrlField.setInputType(InputType.TYPE_NULL);
        shareUrlField.setTextIsSelectable(true);

        /**
         * Allow the user to create another poll.
         */
        createPollButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PollPublished.this.getApplication(), CreatePoll.class);
                // Clearing the cache flag makes the next CreatePoll screen treat its cached data
                // as not loaded.
                globalData.setCacheLoaded(false);
                intent.putExtra("isFromPollPublishOrResult", true);
                // The extra tells CreatePoll where it was opened from, and the cleared task stops
                // Back from returning to this confirmation.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        /**
         * User can return to app and view the polls listed.
         */

        viewPollButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PollPublished.this.getApplication(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                globalData.setRegistered(true);
                startActivity(intent);
                finish();

            }
        });

        /**
         * User can share the poll loaded at URL to his friends by any messaging service or email.
         */


        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any failure while building or starting the chooser is only printed, and the
                // screen stays as it is.
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    globalData.getAddress();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "You have been invited to exercise your PollPoint here - "+pollUrl);
                    shareIntent.setType("text/plain");
                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Up goes to MainActivity in a new cleared task, unlike Back, which calls finish() only in
     * myAuction and viewPoll. All other menu items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent   upIntent = new Intent(PollPublished.this.getApplication(), MainActivity.class);
                upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(upIntent);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
