/*
 * Logs an analytics screen view named after the isFromResults extra. It then shows a read-only
 * share link taken from GlobalData.getUnusedValue and picks which panels and buttons appear from
 * GlobalData values. The auction panel appears when getMessage is "Auction", and a result-sharing
 * variant appears when isFromResults is set. Buttons lead to other screens, and most of them clear
 * the top of the task and finish this one. Share sends the link through a chooser.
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
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.GlobalData;
import com.draveno.poll.CreatePoll;
import com.draveno.poll.QuestionPollViewRevised;
import com.draveno.righttovote.MainActivity;
import com.draveno.righttovote.MyBidRecord;
import com.right2vote.app.R;

// Thank-you / share screen shown after a poll vote or an auction bid
public class PollFinishedView extends AppCompatActivity {
	Button resultButton;
	ScrollView auctionThankYouView, pollThankYouView;
	Button bidAgainButton, bidInvitesButton, bidRecordButton;
	TextView auctionCloseTimeText;
	ImageButton shareButton;
	EditText shareUrlField;
	public String shareUrl;
	Button createPollButton;
	/**
	 * An instance is kept only for the setCacheLoaded call in the create-poll handler.
	 */
	GlobalData globalData = new GlobalData();

	@Override
	public void onBackPressed() {
		// Ordinary back navigation happens when getFirstName is null, or when the screen came from
		// results and getPhone equals "poll" ignoring case; getPhone is only consulted in that
		// second case. Otherwise the first name is cleared and MainActivity replaces this screen.
		// For example, a non-null first name with isFromResults false leads to MainActivity.
		if ((GlobalData.getFirstName() == null)
				|| (getIntent().getBooleanExtra("isFromResults", false) == true && GlobalData
						.getPhone().equalsIgnoreCase("poll"))) {
			super.onBackPressed();

		} else {

			GlobalData.setFirstName(null); // resetting the user
			Intent main = new Intent(getApplication(),
					MainActivity.class);
			startActivity(main);
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// GA Tracker
		Tracker mTracker;
		// The same extra later switches the link, texts and share message, so the analytics name
		// matches the variant shown.
		String name = getIntent().getBooleanExtra("isFromResults", false) ? "Share Results":"Thank You";
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		mTracker = analytics.newTracker("UA-00000000-0");
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		
		setContentView(R.layout.activity_poll_finished);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		shareButton = (ImageButton) findViewById(R.id.share_btn);
		resultButton = (Button) findViewById(R.id.result);
		shareUrlField = (EditText) findViewById(R.id.share_url);

		// shareUrl starts as GlobalData.getUnusedValue() and is shown in shareUrlField and used
		// for sharing.
		shareUrl = GlobalData.getUnusedValue();
		createPollButton = (Button) findViewById(R.id.create_poll);
		// if only its an auction
		if ("Auction".equalsIgnoreCase(GlobalData.getMessage())) {

			// Only the auction case swaps the two scroll views; otherwise the layout's own
			// visibility stays and the three auction buttons are never bound.
			auctionThankYouView = (ScrollView) findViewById(R.id.auctionThankYou);
			pollThankYouView = (ScrollView) findViewById(R.id.pollThankYou);

			auctionThankYouView.setVisibility(View.VISIBLE);
			pollThankYouView.setVisibility(View.GONE);
			bidAgainButton = (Button) findViewById(R.id.auc_bid_again);
			bidInvitesButton = (Button) findViewById(R.id.auc_bid_invites);
			bidRecordButton = (Button) findViewById(R.id.auc_bid_record);

			auctionCloseTimeText = (TextView) findViewById(R.id.auc_close_time);

			// Reads the static pollEndTime as it stands when this screen is created.
			auctionCloseTimeText.setText("Bidding closes at: "
					+ QuestionPollViewRevised.pollEndTime);


			bidAgainButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplication(),
							QuestionPollViewRevised.class);
					// CLEAR_TOP closes any activities above an existing QuestionPollViewRevised in
					// the task, and finish drops this screen as well.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
			bidInvitesButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							PollFinishedView.this.getApplication(),
							MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
			bidRecordButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							PollFinishedView.this.getApplication(),
							MyBidRecord.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});

		}
		if (getIntent().getBooleanExtra("isFromResults", false)) {
			// Turns the poll link into a result link, for example .../poll/12 becomes
			// .../result/12; every occurrence of "/poll/" is replaced.
			shareUrl = shareUrl.replace("/poll/", "/result/");
			resultButton.setVisibility(View.GONE);
			TextView message = (TextView) findViewById(R.id.textView);
			message.setText(getResources().getString(R.string.share_result_message));
			ImageView imageView=(ImageView)findViewById(R.id.iv_message);
			imageView.setImageResource(R.drawable.share_title);
		} else if (GlobalData.isSoundEnabled() || !GlobalData.isForceUpdate()) {
			// Outside the results case, the button stays visible only when isSoundEnabled is false
			// and isForceUpdate is true.
			resultButton.setVisibility(View.GONE);
		}

		resultButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// opening results view

				Intent intent = new Intent(getApplication(),
						ResultsView.class);
				startActivity(intent);

			}
		});
		shareUrlField.setText(shareUrl);
		// TYPE_NULL keeps the keyboard from editing the link, while setTextIsSelectable still lets
		// the user select and copy it.
		shareUrlField.setInputType(InputType.TYPE_NULL);
		shareUrlField.setTextIsSelectable(true);

		createPollButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),
						CreatePoll.class);
				globalData.setCacheLoaded(false);
				intent.putExtra("isFromPollPublishOrResult", true);

				// CreatePoll opens with CLEAR_TOP and this screen finishes, so Back from
				// CreatePoll does not return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent m = new Intent();
					m.setAction(Intent.ACTION_SEND);
					// The prefix follows the same extra; in the results case shareUrl already
					// holds the /result/ form.
					String message = getIntent().getBooleanExtra("isFromResults" ,false) ? "See this result! - "
							: "You have been invited to" +
							" exercise your PollBox here - ";
					String shareMessage = message + shareUrl;
					m.putExtra(Intent.EXTRA_TEXT, shareMessage);
					m.setType("text/plain");

					// A chooser is shown on every share, and any exception from starting it is
					// printed instead of propagating.
					startActivity(Intent.createChooser(m, "Share via"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up runs the same logic as Back, so it may open MainActivity rather than return
				// to the previous screen.
				onBackPressed();

				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
