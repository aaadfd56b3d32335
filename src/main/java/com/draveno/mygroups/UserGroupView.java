/*
 * Shows a list of contacts for either a saved user group or a poll's respondents, fetched from the
 * server with an async GET and displayed through the inner adapter. onCreate sets up the toolbar,
 * summary views and reminder/invite buttons based on intent extras. onResume resets the bid total
 * and runs loadRespondents or loadUserGroup depending on fromMyPoll. Each success handler builds a
 * list of string maps and passes it to showAdapter. The adapter reads the counters that
 * loadRespondents fills in, and asks for contacts permission through Dexter when it needs to look
 * up names.
 */
package com.draveno.mygroups;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draveno.globaldata.GlobalData;
import com.draveno.poll.RespondentList;
import com.draveno.poll.ValueAddedServices;
import com.draveno.righttovote.CircleTransform;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds state shared between the network callbacks and the adapter; the callbacks write the
 * counters and notVotedUsers, and the adapter reads them while binding rows.
 */
public class UserGroupView extends AppCompatActivity {

	ListView listView;
    /**
     * Holds user_login values whose "voted" field equals "false", ignoring case; null until the
     * first successful respondent load, which is why the remind handler checks for null before
     * isEmpty.
     */
    ArrayList<String> notVotedUsers;
    UserGroupAdapter adapter;
    Button remindButton,inviteButton;
    TextView voterCountView,bidsCountView;

    private ProgressDialog progressDialog;

    /**
     * Read once in onCreate from the "isFromMyPoll" extra, default false; it decides which load
     * runs in onResume and whether rows get a status label.
     */
    private boolean fromMyPoll;
    /**
     * Counts respondents whose voted value is anything but "false"; for example, values "true",
     * "false", "TRUE" give 2, and loadRespondents resets it to 0 before each request.
     */
    int votedCount=0;
    /**
     * Assigned by the adapter's getCount, so it always matches the size of the list currently
     * bound.
     */
    int totalVoters=0;
    /**
     * Summed from count_of_bids in loadRespondents and reset to 0 only in onResume, so each resume
     * starts the sum again.
     */
    int totalBids = 0;

    /**
     * Each item is a map that always has "numbers"; the respondent load also adds "selfie" and
     * "voted", plus "bids" in Auction mode, while the group load adds only "numbers".
     */
    public class UserGroupAdapter extends BaseAdapter {


        private ArrayList<HashMap<String,String>> items;
		private Context context;

        public UserGroupAdapter(Context ctx, ArrayList<HashMap<String,String>> items){
			this.context = ctx;
			this.items = items;
		}

		public class ViewHolder {
			TextView nameView;
			TextView numberView;
			TextView statusView;
			ImageView photoView;
		}

        /**
         * Returns the display name of the first phone-lookup match, or "" when permission is
         * missing, the cursor is null, or nothing matches; without permission on API 21+ it starts
         * a Dexter request, so rows bound before the grant still show no name.
         */
        public String getContactName(String address) {
            String name = "";
            if (ContextCompat.checkSelfPermission(UserGroupView.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(address));
                Cursor contactLookup = getContentResolver().query(uri, new String[]{
                        BaseColumns._ID,
                        ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);

                try {
                    // The getCount check ensures moveToNext lands on a real first row before the
                    // column is read.
                    if (contactLookup != null && contactLookup.getCount() > 0) {
                        contactLookup.moveToNext();
                        name = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

                    }
                } finally {
                    if (contactLookup != null) {
                        contactLookup.close();
                    }
                }
            } else {
                // Below API 21 no request is made, so the name simply stays empty.
                if (Build.VERSION.SDK_INT >= 21) {
                    Dexter.initialize(getApplicationContext());
                    checkContactsPermission();

                }
            }
            return name;
        }

		/**
		 * The list calls getCount before binding rows, so totalVoters is current when getView
		 * writes the summary text.
		 */
		@Override
		public int getCount() {
			// Keeps the total shown in the voter summary in sync with the list size.
			totalVoters = items.size();
			return items.size();
		}

		@Override
		public HashMap<String,String> getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position,  View convertView,  ViewGroup parent) {
			final ViewHolder holder;

			// statusView is only looked up in poll mode; fromMyPoll never changes after onCreate,
			// so recycled views always carry a matching holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.content_users_no_checkbox, parent, false);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.txtPhoneName);
				holder.numberView = (TextView) convertView.findViewById(R.id.txtPhoneNumber);
				holder.photoView = (ImageView) convertView.findViewById(R.id.Resp_Img);
				if (fromMyPoll){
					holder.statusView = (TextView) convertView.findViewById(R.id.txt_vote_status);
					holder.statusView.setVisibility(View.VISIBLE);
					// The name is hidden at inflation in poll mode, but the lookup below sets its
					// visibility again on each bind.
					holder.nameView.setVisibility(View.GONE);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


            String num=getItem(position).get("numbers");
            String selfie=getItem(position).get("selfie");
            // Photos appear only for verified users; an empty or missing selfie loads a fixed
            // default image, and both cases are cropped into a circle.
            if (GlobalData.isVerified()){
                if (selfie==null||selfie.equalsIgnoreCase("")) {
                    Picasso.with(GlobalData.getAppContext())
                            .load("https://i2.wp.com/polls.example/wp-content/uploads/2019/09/95e24a2eda02619b65cc31d9dbfbc95b_newImage.png?resize=300%2C300&ssl=1")
                            .fit()
                            .centerCrop()
                            .transform(new CircleTransform())
                            .into(holder.photoView);
                }else {
                    holder.photoView.setVisibility(View.VISIBLE);
                    Picasso.with(GlobalData.getAppContext())
                            .load(selfie)
                            .fit()
                            .centerCrop()
                            .transform(new CircleTransform())
                            .into(holder.photoView);
                }
            }
            else {
                holder.photoView.setVisibility(View.GONE);
            }

            // Entries containing "@" are treated as email addresses and skip the contact lookup;
            // every other entry is looked up again on each bind.
            if (!num.contains("@")){
                String name = getContactName(getItem(position).get("numbers"));
                if (name.equalsIgnoreCase("")){
                    holder.nameView.setVisibility(View.GONE);
                }
                else {
                    holder.nameView.setVisibility(View.VISIBLE);
                }
                holder.nameView.setText(name);
            }
            else {
                holder.nameView.setText("");
                holder.nameView.setVisibility(View.GONE);
            }

			if (fromMyPoll){
                // The Auction branch parses "bids", which loadRespondents always sets in Auction
                // mode ("0" for non-voters); zero and non-zero counts show the same text and
                // differ only in background.
                if (GlobalData.getMessage().equalsIgnoreCase("Auction")) {
                    int bidCount = Integer.parseInt(getItem(position).get("bids"));

                    if (bidCount>0) {
                        holder.statusView.setText("Number of Bids. " + bidCount);
                        holder.statusView.setBackgroundResource(R.drawable.theme_border);
                    } else {
                        holder.statusView.setText("Number of Bids. " + bidCount);
                        holder.statusView.setBackgroundResource(R.drawable.theme_not_voted);
                    }
                    // The summary line is rewritten on every row bind, using the list size as the
                    // bidder count.
                    voterCountView.setText("Number of bidders: " + totalVoters);

                }
				else
                {
                    String voterstatus = getItem(position).get("voted");
                    // A row reads "Voted" when its stored value contains the substring "true".
                    if (voterstatus.contains("true")) {
                        holder.statusView.setText("Voted");
                        holder.statusView.setBackgroundResource(R.drawable.theme_border);
                    } else {
                        holder.statusView.setText("Not Voted");
                        holder.statusView.setBackgroundResource(R.drawable.theme_not_voted);
                    }
                    // With 3 voters out of 5 entries, this shows "Voted: 3/5".
                    voterCountView.setText("Voted: " + votedCount + "/" + totalVoters);

                }
			}
            holder.numberView.setText(getItem(position).get("numbers"));


			return convertView;
		}

	}

    /**
     * Shows a cancelable spinner, resets votedCount, then requests poll_respondents with the
     * GlobalData.getLatitude() value as username and GlobalData.getPackageName() as pollid; all
     * three callbacks dismiss the spinner.
     */
    private void loadRespondents(){
        progressDialog = new ProgressDialog(UserGroupView.this);
        progressDialog.setMessage("Please wait ...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();

        votedCount = 0;
	    AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();

        String mobile = GlobalData.getLatitude();
        String url = "https://polls.example/wp-admin/admin-ajax.php";

        requestParams.put("action", "poll_respondents");
        requestParams.put("username", mobile);
        requestParams.put("pollid", GlobalData.getPackageName());


        Log.e("requestParams:", requestParams.toString());

        // The list is filled inside the callback and handed to a new adapter, replacing whatever
        // was shown before.
        final ArrayList<HashMap<String, String>> numbers = new ArrayList<>();
        client.get(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, JSONObject obj) {
                try{
                    progressDialog.dismiss();
                    if (obj.getString("status").equalsIgnoreCase("success")){
                        String votedStatus;
                        Log.e("RespondentResponse:", obj.toString());
                        JSONArray jsonArray = obj.getJSONArray("data");
                        // Replaced on each successful load, so the remind button always sends the
                        // most recent non-voters.
                        notVotedUsers = new ArrayList<>();
                        for (int i=0;i<jsonArray.length();i++){
                            HashMap<String, String> map = new HashMap<>();
                            // Each array element nests its fields in an inner "data" object:
                            // voted, user_login, an optional voter_selfie and, for auctions,
                            // count_of_bids.
                            votedStatus = jsonArray.getJSONObject(i).getJSONObject("data").getString("voted").trim();
                            map.put("numbers", jsonArray.getJSONObject(i).getJSONObject("data").getString("user_login"));
                                                        // A missing voter_selfie is stored as "", which the
                                                        // adapter turns into the default image.
                                                        map.put("selfie", jsonArray.getJSONObject(i).getJSONObject("data").has("voter_selfie") ?
                                    jsonArray.getJSONObject(i).getJSONObject("data").getString("voter_selfie") : "");
                            map.put("voted", votedStatus);
                            // Bids are read only for voters; for example, two voters with 3 and 2
                            // bids and one non-voter give maps with "3", "2", "0" and add 5 to
                            // totalBids.
                            if (GlobalData.getMessage().equalsIgnoreCase("Auction")){
                                if (votedStatus.equalsIgnoreCase("true")) {
                                    int bidCount = Integer.parseInt(jsonArray.getJSONObject(i).getJSONObject("data").getString("count_of_bids"));
                                    map.put("bids", jsonArray.getJSONObject(i).getJSONObject("data").getString("count_of_bids"));
                                    totalBids = totalBids + bidCount;
                                }
                                else {
                                    map.put("bids", "0");
                                }
                            }
                            if (votedStatus.equalsIgnoreCase("false"))
                                notVotedUsers.add(jsonArray.getJSONObject(i).getJSONObject("data").getString("user_login"));
                            else
                                votedCount++;
                            numbers.add(map);
                        }
                        // Set in every mode, but the view is made visible only for Auction polls
                        // in onCreate.
                        bidsCountView.setText("Bids Received      : "+totalBids);
                        showAdapter(numbers);
                    }
                    else {
                        // On a non-success status the server's message is shown and the existing
                        // list stays as it was.
                        Toast.makeText(UserGroupView.this, obj.getString("message"),Toast.LENGTH_LONG).show();
                    }
                }catch(JSONException e){
                    progressDialog.dismiss();
                    e.printStackTrace();
                    e.getMessage();
                }
            }

            // Both failure overloads, one for a JSON body and one for a text body, only dismiss
            // the spinner, so the list is left unchanged.
            @Override
            public void onFailure(int status, Header[] headers, Throwable t, JSONObject res) {
                super.onFailure(status, headers, t, res);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int status, Header[] headers, String res, Throwable t) {
                super.onFailure(status, headers, res, t);
                progressDialog.dismiss();
            }
        });

    }

    /**
     * getView can call this for many rows in a row, so it returns early while a Dexter request is
     * already pending; the granted result is read but not acted on.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void checkContactsPermission() {
        if (Dexter.isRequestOngoing()) {
            return;
        }
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                report.areAllPermissionsGranted();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                showPermissionRationale(token);
            }
        }, Manifest.permission.READ_CONTACTS);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showPermissionRationale(final PermissionToken token) {
        // Cancel and OK each act on the token; closing the dialog any other way reaches the
        // dismiss listener, which cancels so the request doesn't stay pending.
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage("Allow PollBox to access your Contacts?")
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }



    /**
     * A new adapter is built on each load, using the application context to inflate rows.
     */
    private void showAdapter(ArrayList<HashMap<String, String>> numbers){
        adapter = new UserGroupAdapter(getApplicationContext(), numbers);
        listView.setAdapter(adapter);
    }

    /**
     * Requests view_usergroup for the "group_id" extra, with no spinner; failures are only logged,
     * and a non-success status shows the server message.
     */
    public void loadUserGroup(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();

        String mobile = GlobalData.getLatitude();
        String url = "https://polls.example/wp-admin/admin-ajax.php";

        requestParams.put("action", "view_usergroup");
        requestParams.put("username", mobile);
        requestParams.put("groupid", getIntent().getStringExtra("group_id"));


        Log.e("requestParams:", requestParams.toString());

        final ArrayList<HashMap<String, String>> numbers = new ArrayList<>();
        client.get(url, requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int status, Header[] headers, String res, Throwable t) {
                super.onFailure(status, headers, res, t);
                Log.e("Error Response:", res);
                Log.e("Status:", status+"");
            }

            @Override
            public void onSuccess(int status, Header[] headers, JSONObject obj) {
                try{
                    if (obj.getString("status").equalsIgnoreCase("success")){
                        JSONObject jobj = obj.getJSONObject("data");
                        Log.e("view_usergroup", jobj.toString());
                        String nos = jobj.getString("users");
                        // "users" holds a JSON array encoded as a string, so it is parsed a second
                        // time; a value of ["x","y"] gives two rows, with each element turned into
                        // text.
                        JSONArray jsonArray = new JSONArray(nos);
                        for (int i=0;i<jsonArray.length();i++){
                            HashMap<String, String> map = new HashMap<>();
                            map.put("numbers", jsonArray.get(i)+"");
                            numbers.add(map);
                        }
                        showAdapter(numbers);
                    }
                    else {
                        Toast.makeText(UserGroupView.this, obj.getString("message"),Toast.LENGTH_LONG).show();
                    }
                }catch(JSONException e){
                    e.getMessage();
                }
            }
        });
    }

    /**
     * Any child returning RESULT_OK closes this screen; the request code, 10 for reminders or 11
     * for invites, isn't checked.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_view_screen);
        // Sends one screen-view hit tagged with the GlobalData.getLatitude() value as the user id.
        Tracker t = GoogleAnalytics.getInstance(UserGroupView.this).newTracker("UA-XXXXXXXX-X");
        t.setScreenName("My Groups");
        t.set("&uid", GlobalData.getLatitude());
        t.send(new HitBuilders.ScreenViewBuilder().build());
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

		listView = (ListView) findViewById(R.id.list_contact);
        bidsCountView = (TextView) findViewById(R.id.txt_bids_count);
        // Finishing inside onCreate stops the activity before onResume, so no load runs when the
        // device is offline.
        if (!new app.network.NetworkChecker(UserGroupView.this).isNetworkConnected()){
            Toast.makeText(UserGroupView.this,"Please Check the connection!!!",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        voterCountView = (TextView) findViewById(R.id.txt_voter_count);
        votedCount = 0;
        fromMyPoll = getIntent().getBooleanExtra("isFromMyPoll", false);
		if (fromMyPoll){
			setTitle("Respondent List");
            if (GlobalData.getMessage().equalsIgnoreCase("Auction")){
                bidsCountView.setVisibility(View.VISIBLE);
            }

			// The button layout and both button fields are set up only for open polls; otherwise
			// remindButton and inviteButton stay null.
			boolean pollOpen = getIntent().getBooleanExtra("pollOpen", false);
			if (pollOpen){
				findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
				remindButton = (Button) findViewById(R.id.btn_snd_remind);
				inviteButton = (Button) findViewById(R.id.btn_snd_invite);
                if (GlobalData.getMessage().equalsIgnoreCase("Auction")) {
                    inviteButton.setText("Add Bidders");
                }
                // MAKER and CHECKER hide the charge note and both buttons; MAKER then shows the
                // note and remind again, so CHECKER gets neither button and MAKER gets remind
                // only.
                if (GlobalData.getLastSync().equalsIgnoreCase("MAKER") || GlobalData.getLastSync().equalsIgnoreCase("CHECKER")){
                    TextView chargeText = (TextView) findViewById(R.id.txtChargeNote);
                    chargeText.setVisibility(View.GONE);
                    remindButton.setVisibility(View.GONE);
                    inviteButton.setVisibility(View.GONE);
                }

                if (GlobalData.getLastSync().equalsIgnoreCase("MAKER")){
                    TextView chargeText = (TextView) findViewById(R.id.txtChargeNote);
                    chargeText.setVisibility(View.VISIBLE);
                    remindButton.setVisibility(View.VISIBLE);
                }

                // Opens the reminder screen with request code 10 and the current non-voter list;
                // if the list is empty or hasn't loaded yet, a toast is shown instead.
                remindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (notVotedUsers!=null && !notVotedUsers.isEmpty()) {
                            startActivityForResult(new Intent(UserGroupView.this, ValueAddedServices.class)
                                    .putExtra("data", notVotedUsers)
                                    .putExtra("type", "reminder"), 10);
                        } else {
                            Toast.makeText(getApplicationContext(), "All invites have exercised their vote", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The invite button is hidden for two flag combinations; only otherwise is its
                // listener attached, even if the role check above already hid it.
                if (GlobalData.isCameraAllowed() && GlobalData.getEmail().contains("Email")){
                            inviteButton.setVisibility(View.GONE);
                    }
                else if (GlobalData.isLocationEnabled() && GlobalData.getCountryCode().contains("Email")){
                                inviteButton.setVisibility(View.GONE);
                    }
                else {
                    inviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Checks run in order and the first match shows its toast; only when
                            // none match does RespondentList open with request code 11.
                            if (GlobalData.isLoggedIn() || (GlobalData.isLoggedIn())) {
                                Toast.makeText(getApplicationContext(), "Respondent for Share Holder poll can be added from Website only", Toast.LENGTH_SHORT).show();
                        }else if (GlobalData.getEmail().equalsIgnoreCase("Email")){
                            Toast.makeText(getApplicationContext(), "For voter receipt from email Add Voters feature is available on website only.", Toast.LENGTH_LONG).show();
                        } else if (GlobalData.getEmail().equalsIgnoreCase("SMS")){
                            Toast.makeText(getApplicationContext(), "For voter receipt from SMS Add Voters feature is available on website only.", Toast.LENGTH_LONG).show();
                        } else if (GlobalData.getCountryCode().equalsIgnoreCase("Email")){
                            Toast.makeText(getApplicationContext(), "For additional verfication from email Add Voters feature is available on website only.", Toast.LENGTH_LONG).show();
                        }else if (GlobalData.isAdsEnabled()){
                            Toast.makeText(getApplicationContext(), "For Weighted Vote poll Add Voters feature is available on website only.", Toast.LENGTH_LONG).show();
                        }
                        else {
                            startActivityForResult(new Intent(UserGroupView.this, RespondentList.class)
                                    .putExtra("type", "additionalinvites"),11);
                        }
                    }
                });}
			}
		}
		else {
			// In group mode the title comes from the "group_name" extra and no buttons are set up.
			setTitle(getIntent().getStringExtra("group_name"));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes the screen instead of going through parent navigation.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Runs on every return to the screen, so lists and counters reload after a child activity;
	 * totalBids is cleared first so the sum isn't added onto the old total.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		totalBids = 0;
        if (fromMyPoll){
            loadRespondents();
        }
        else {
            loadUserGroup();
        }
	}
}
