/*
 * Hosts the auction list screen. It sets up a toolbar with an empty title and Up navigation, logs
 * an analytics screen view, wires two buttons that each check connectivity before navigating, and
 * places an AuctionTabFragment in the container view. Back and Up both start MainActivity and
 * finish this activity.
 */
package com.draveno.otherscreens;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draveno.globaldata.GlobalData;
import com.draveno.righttovote.MainActivity;
import com.right2vote.app.R;
import app.network.NetworkChecker;

public class ListAuctionMainActivity extends AppCompatActivity {


	/**
	 * Static, so they are shared across instances and reassigned by each onCreate; they point at
	 * the views of the most recently created screen.
	 */
	public static FloatingActionButton fab;
	public static Button bidNowButton;
	@Override
	public void onBackPressed() {
		// Starts MainActivity explicitly instead of calling super, then finishes, so Back does not
		// simply pop to the screen that opened this one.
		Intent intent=new Intent(ListAuctionMainActivity.this,
				MainActivity.class);
		startActivity(intent);
		finish();

	}

	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// An exception during setup is only printed; steps already done stay in effect and later
		// ones, such as adding the fragment, are skipped.
		try {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_auction_main);
		Toolbar toolbar= (Toolbar) findViewById(R.id.toolbarAuction);
		toolbar.setTitle("");

		setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		Tracker mTracker;
		String name ="List Auction Main";
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		mTracker = analytics.newTracker("UA-00000000-0");
			mTracker.setScreenName(name);
		// The analytics user id comes from GlobalData.getLatitude, the same value GraphView sends
		// as username.
		mTracker.set("&uid",GlobalData.getLatitude() );
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		TextView txtTitleOfCall = (TextView) findViewById(R.id.txtTitleOfCall);
		fab= (FloatingActionButton) findViewById(R.id.fabListAuctionMain);
			bidNowButton = (Button)findViewById(R.id.fabBidNow);

			fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				    // Initialising the network util class
				    Application currentState = getApplication();
					// A NetworkChecker is built on each click, so connectivity is checked at tap
					// time; when offline, only a short toast appears and no screen opens.
					NetworkChecker mn = new NetworkChecker(
							currentState);

					// Checking network connection
					if (mn.isNetworkConnected()) {
						// Refreshing is set to inactive
						GlobalData.setRefreshing(false);
						Intent pollPage = new Intent(getApplicationContext(),
								ListEAuctionActivity.class);
						startActivity(pollPage);
					} else {
						Toast.makeText(getApplicationContext(),"Please Check the connection!!!",Toast.LENGTH_SHORT).show();
					}


				}
			});

			bidNowButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Initialising the network util class
					Application currentState = getApplication();
					NetworkChecker mn = new NetworkChecker(
							currentState);

					// Checking network connection
					if (mn.isNetworkConnected()) {

						// Refreshing is set to inactive
						GlobalData.setRefreshing(false);
						// Unlike the floating button, which opens ListEAuctionActivity, this one
						// starts MainActivity and leaves this screen open.
						Intent mainPage = new Intent(ListAuctionMainActivity.this,MainActivity.class);
						startActivity(mainPage);
					} else {
						Toast.makeText(getApplicationContext(),"Please Check the connection!!!",Toast.LENGTH_SHORT).show();
					}


				}
			});

			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			// replace removes any fragment already in containerView, and commit schedules the
			// change without adding it to the back stack.
			fragmentTransaction.replace(R.id.containerView, new AuctionTabFragment());
			fragmentTransaction.commit();

		} catch(Exception e) {
			e.printStackTrace();
		}


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up goes through onBackPressed, so both paths lead to MainActivity the same way.
			onBackPressed();

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
