/*
 * Lists the polls the server returns for one user and routes a tap on a row toward voting. Before
 * voting it checks vote state, end time, start time, location and respondent membership. onResume
 * calls loadPolls, which fetches the poll records into a list of string maps and, on success,
 * rebuilds PollListAdapter through showPollList. A row tap and the menu dialog
 * (PollItemClickListener and VoteOptionClickListener) share the activity fields canVote,
 * pollClosed, options and gpsEnabled. Both copy the chosen poll's fields into GlobalData before
 * starting the vote screen, OTP verification or checkRespondentAndVote. Location-gated polls need
 * location permission, requested through Dexter on newer versions, and GPS on before voting
 * continues.
 */
package com.draveno.profile;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draveno.globaldata.GlobalData;
import com.draveno.globaldata.LocationTracker;
import com.draveno.righttovote.CircleTransform;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.right2vote.app.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Play services connection and location listener interfaces so
 * requestLocationSettings can register this activity as its connection callback.
 */
public class ViewUserPoll extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener{

    /**
     * Set to this in onCreate; checkGpsEnabled gets the location service through it, so it is null
     * until onCreate has run.
     */
    private Context context;
    /**
     * Rebuilt on each requestLocationSettings call, which disconnects the previous instance first;
     * onDestroy disconnects the last one.
     */
    private GoogleApiClient googleApiClient;
    ListView pollList;
    /**
     * Written only by checkGpsEnabled, so callers run that right before reading it.
     */
    boolean gpsEnabled;
    LocationManager locationManager;
    /**
     * Replaced with a fresh list at the start of every loadPolls. An existing adapter keeps the
     * list it was built with until showPollList runs again.
     */
    ArrayList<HashMap<String, String>> polls;
    PollListAdapter adapter;
    GlobalData globalData;
    /**
     * Menu dialog items. PollItemClickListener replaces them with Bid/Results for auctions or
     * Vote/Results/Share otherwise, and VoteOptionClickListener maps the picked index back through
     * this array.
     */
    CharSequence[] options = { "Vote" , "Results", "Share" };
    /**
     * Activity-wide flags that the click handlers write just before reading them. Each tap sets
     * canVote afresh: false only for a voted poll that allows neither multiple votes nor a vote
     * change. pollClosed is recomputed from the end time on every tap.
     */
    boolean canVote=true, pollClosed=false;
    /**
     * Makes the very first loadPolls show the spinner even when GlobalData.isNetworkAvailable() is
     * false.
     */
    private boolean firstLoad = true;

    /**
     * Asks the server for the poll's respondents and lets the user continue only if the username
     * sent matches a respondent's user_login. Both tap paths call it for non-public polls after
     * storing the poll ID with setPackageName. The caller passes "yes" from its location branch,
     * and then the permission and GPS checks run again on the answer before voting continues.
     */
    final void checkRespondentAndVote(final String inGH, final String allowVerification, final String verificationMethod){

        // Cleared in the finally block of onSuccess, whether the response was handled or failed to
        // parse, and in the handlers for failures and non-object responses.
        GlobalData.setReady(true);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        // The value from GlobalData.getLatitude() is sent as the username and is also what each
        // respondent's user_login is compared against.
        final String userName = GlobalData.getLatitude();
        requestParams.put("action", "poll_respondents");
        requestParams.put("username", userName);
        // pollid comes from GlobalData.getPackageName(), so the caller must have stored the poll's
        // ID there first.
        requestParams.put("pollid", GlobalData.getPackageName());
        Log.e("requestParams:", requestParams.toString());
        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        client.get("https://polls.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try{
                    // Expected shape: a status field and, on success, a data array whose entries
                    // each hold a nested data object with user_login.
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        Log.e("RespondentResponse:", response.toString());
                        JSONArray data = response.getJSONArray("data");
                        boolean isRespondent=false;
                        // Linear scan that stops at the first match. For example, with three
                        // respondents and a match at index 1, the loop ends at i = 1 and the third
                        // entry is never read. An empty array leaves isRespondent false.
                        for (int i=0; i<data.length(); i++){
                            final JSONObject item = data.getJSONObject(i);
                            final JSONObject info = item.getJSONObject("data");
                            final String username = info.getString("user_login");
                            if (username.equals(userName)){
                                isRespondent=true;
                                break;
                            }
                        }
                        if (isRespondent) {
                            // Geotag yes or a true isDarkMode() sends the user through the same
                            // permission and GPS gate as the tap handlers before verification or
                            // voting.
                            if (inGH.equalsIgnoreCase("yes") || GlobalData.isDarkMode()) {
                                // The permission request starts only when both fine and coarse are
                                // denied; either one granted is enough to go on to the GPS check.
                                if (ContextCompat.checkSelfPermission(ViewUserPoll.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                        ContextCompat.checkSelfPermission(ViewUserPoll.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    // Dexter is used from Lollipop up; older versions only get a
                                    // dialog pointing to the app settings.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        // initialize Dexter
                                        Dexter.initialize(GlobalData.getAppContext());
                                        // check the permission and show rationale
                                        requestLocationPermission();
                                    } else {
                                        showLocationRationale();
                                    }
                                } else {
                                    checkGpsEnabled();
                                    // With GPS off, the flow stops after the settings request, and
                                    // the user must tap the poll again once location is on.
                                    if (!gpsEnabled) {
                                        Toast.makeText(ViewUserPoll.this, "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                        requestLocationSettings();
                                    } else if (allowVerification.contains("yes")) {
                                        new com.draveno.globaldata.OtpVerificationFlow(ViewUserPoll.this, verificationMethod).checkCameraAndStart();
                                    } else {
                                        Intent startIntent = new Intent(getApplicationContext(), com.draveno.poll.QuestionPollViewRevised.class);
                                        startActivity(startIntent);
                                    }
                                }
                            } else if (allowVerification.contains("yes")) {
                                new com.draveno.globaldata.OtpVerificationFlow(ViewUserPoll.this, verificationMethod).checkCameraAndStart();
                            } else {
                                Intent startIntent = new Intent(getApplicationContext(), com.draveno.poll.QuestionPollViewRevised.class);
                                startActivity(startIntent);
                            }
                        }
                        else {
                            // A non-empty list without the user's login ends here with a refusal
                            // message.
                            Toast.makeText(getApplicationContext(), "You are not allowed to vote on this poll", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        // A non-success status shows the server's message and goes no further.
                        Toast.makeText(ViewUserPoll.this, response.getString("message"), Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    // A malformed body is dropped without a message to the user; the finally block
                    // still clears the ready flag.
                    e.getMessage();
                } finally {
                    GlobalData.setReady(false);
                }
            }

            // A top-level array or any failure is handled like an unreachable server:
            // respondentCheckFailed clears the ready flag and asks the user to retry.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                respondentCheckFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                respondentCheckFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                respondentCheckFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                respondentCheckFailed();
            }
        });
    }

    /**
     * Common end for failed or non-object respondent responses, undoing the setReady(true) made
     * before the request.
     */
    private void respondentCheckFailed() {
        GlobalData.setReady(false);
        Toast.makeText(ViewUserPoll.this, "Unable to check poll respondents, please try again", Toast.LENGTH_LONG).show();
    }
    /**
     * Requests fine and coarse location through Dexter, which callers initialize first. A request
     * already in progress makes this return without starting a second one.
     */
    @TargetApi(17)
    final void requestLocationPermission(){
        if (Dexter.isRequestOngoing()) {
            return;
        }

        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Granting both only readies location and prompts for GPS if it is off. The vote
                // flow is not resumed here, so the user taps the poll again.
                if (report.areAllPermissionsGranted()) {
                    LocationTracker locationTracker = new LocationTracker(ViewUserPoll.this);
                    checkGpsEnabled();
                    if (!gpsEnabled){
                        Toast.makeText(ViewUserPoll.this, "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                        requestLocationSettings();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                showPermissionRationale(token);
            }

        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }


    /**
     * Checks whether the device's location settings meet a high-accuracy request and, where the
     * user can fix them, shows the system dialog to turn location on.
     */
    final void requestLocationSettings(){
        // Drop any client from an earlier call so only one stays connected.
        if (googleApiClient != null) googleApiClient.disconnect();
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.e("Location error ",
                                "" + result.getErrorCode());

                    }
                }).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // 30 seconds between updates and 5 seconds at the fastest. These describe the request
        // whose settings are checked; no updates are requested in this method.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Asks Play services to show the settings dialog whenever a resolution is needed.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // SUCCESS and SETTINGS_CHANGE_UNAVAILABLE do nothing. Only RESOLUTION_REQUIRED
                // shows UI, and a failure to send its intent is ignored.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // The user's answer comes back to this activity under request code 199.
                        try {
                            // Show the dialog that asks the user to turn location on
                            startIntentSenderForResult(status.getResolution().getIntentSender(), 199, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;
                }
            }
        });
    }

    /**
     * Fetches the polls for the current user and, on a success status, rebuilds the list from
     * them. The spinner is shown only on the first load or when GlobalData.isNetworkAvailable() is
     * true, and that flag is cleared once the spinner is shown.
     */
    private void loadPolls(){

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage("Loading...");
        progress.setCancelable(false);
        // For example, a second resume with the flag false reloads silently, without a spinner.
        if (firstLoad || GlobalData.isNetworkAvailable()) {
            progress.show();
            firstLoad = false;
            GlobalData.setNetworkAvailable(false);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // The request may take up to 60 seconds before it fails.
        client.setTimeout(60000);
        RequestParams rparams = new RequestParams();
        rparams.put("action","get_polls_by_user");
        rparams.put("username", GlobalData.getLatitude());
        rparams.put("user", GlobalData.getAppName());
        // The new list is assigned before the request, so a failed or partial response never
        // changes the adapter on screen, which keeps its own list reference.
        polls = new ArrayList<>();
        client.get("https://polls.example/wp-admin/admin-ajax.php", rparams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        JSONArray jpolls = response.getJSONArray("data");
                            Log.e("data: ",jpolls.toString());
                            // Every field is read with getString, so one record missing a key
                            // throws JSONException, ends the loop and skips showPollList.
                            for (int i = 0; i < jpolls.length(); i++) {
                                final JSONObject obj = jpolls.getJSONObject(i);
                                final HashMap<String, String> map = new HashMap<>();
                                map.put("ID", obj.getString("ID"));
                                map.put("post_title", obj.getString("post_title"));
                                map.put("thumbnail", obj.getString("thumbnail"));
                                map.put("url", obj.getString("url"));
                                map.put("author", obj.getString("author"));
                                // Times without seconds get ":00" appended before conversion
                                map.put("poll_end_time", GlobalData.toLocalTime(obj.getString("poll_end_time") +
                                        (obj.getString("poll_end_time").trim().split(":").length > 2 ? "" : ":00")));
                                // The same padding as for the end time: a post_date ending in
                                // 14:05 splits on : into two parts and becomes 14:05:00, while one
                                // ending in 14:05:30 has three parts and is kept. The converted
                                // value must parse as yyyy-MM-dd HH:mm:ss for formatPollDate and
                                // the tap handlers.
                                map.put("poll_start_time", GlobalData.toLocalTime(obj.getString("post_date") +
                                        (obj.getString("post_date").trim().split(":").length > 2 ? "" : ":00")));
                                // Flags are stored as the raw server strings; the handlers test
                                // them with contains or equalsIgnoreCase against true, false, yes
                                // and no.
                                map.put("poll_voted", obj.getString("poll_voted"));
                                map.put("allow_vote_change", obj.getString("poll_allow_vote_change"));
                                map.put("multiple_votes", obj.getString("poll_multiple_votes"));
                                map.put("poll_public", obj.getString("poll_public"));
                                map.put("poll_geotag", obj.getString("poll_geotag"));
                                map.put("geofence", obj.getString("poll_geofence"));
                                map.put("geofence_area", obj.getString("poll_geofence_location"));
                                map.put("allow_verification", obj.getString("poll_allow_verification"));
                                map.put("verification_method", obj.getString("poll_verification_method"));
                                map.put("publish_result", obj.getString("poll_publish_result"));
                                map.put("poll_skip", obj.getString("poll_skip"));
                                map.put("verify_user", obj.getString("author_verified"));
                                map.put("resultafterpollclose", obj.getString("result_after_poll_close"));
                                map.put("poll_save_voter_image", obj.getString("poll_save_voter_image"));
                                map.put("poll_election_type", obj.getString("poll_election_type"));
                                polls.add(map);
                            }
                        // The adapter is rebuilt only after every record parsed.
                        showPollList();
                    }
                    else {
                        Toast.makeText(ViewUserPoll.this, response.getString("message"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // Parse errors are only logged; the spinner still closes in the finally block.
                    Log.e("View User Poll", e.getMessage());
                }
                finally {
                    if (progress.isShowing()) progress.dismiss();
                }
            }
            // Closes the spinner on failures too, since the finally block above runs only when a
            // JSON object arrives.
            @Override
            public void onFinish() {
                super.onFinish();
                if (progress.isShowing()) progress.dismiss();
            }
        });
    }
    /**
     * Turns a stored yyyy-MM-dd HH:mm:ss time into a row label. A start time already past shows
     * HH:mm if it is today and dd MMM yyyy if earlier; a future start shows upcoming poll. An end
     * time still ahead shows End Date : HH:mm, for example End Date : 18:00, if it is today and
     * End Date : dd MMM yyyy otherwise; a past end shows closed poll. Unparseable input comes back
     * unchanged.
     */
    private String formatPollDate(String timestampString, boolean isPollStartDate) {
        try {
            Calendar pollTimeStamp =  Calendar.getInstance();
            SimpleDateFormat timestampFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            pollTimeStamp.setTime(timestampFormatter.parse(timestampString));
            Calendar calendar = Calendar.getInstance();
            if (isPollStartDate) {
                // after is strict, so a start time equal to now to the millisecond still reads as
                // upcoming poll.
                if (calendar.after(pollTimeStamp)) {
                    // Poll has started
                    if (DateUtils.isToday(pollTimeStamp.getTimeInMillis())) {
                        SimpleDateFormat startTimeStamp = new SimpleDateFormat("HH:mm", Locale.getDefault());
                        timestampString = startTimeStamp.format(pollTimeStamp.getTime());
                    }else{
                        SimpleDateFormat startTimeStamp = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                        timestampString = startTimeStamp.format(pollTimeStamp.getTime());
                    }
                }else{
                    timestampString = "upcoming poll";
                }
            }else{
                // Likewise an end time equal to now already reads as closed poll.
                if (calendar.before(pollTimeStamp)) {
                    // Poll not yet ended
                    if (DateUtils.isToday(pollTimeStamp.getTimeInMillis())) {
                        SimpleDateFormat startTimeStamp = new SimpleDateFormat("HH:mm", Locale.getDefault());
                        timestampString = "End Date : " + startTimeStamp.format(pollTimeStamp.getTime());
                    }else{
                        SimpleDateFormat startTimeStamp = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                        timestampString = "End Date : " + startTimeStamp.format(pollTimeStamp.getTime());
                    }
                }else{
                    timestampString = "closed poll";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestampString;
    }

    /**
     * Used below Lollipop, where Dexter is not used. It only tells the user to grant location in
     * the app settings and requests nothing.
     */
    final void showLocationRationale() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        builder.setTitle("Permission required");
        builder.setMessage("Location permission is required to fetch your location.\n\nGo to App Setting>Permission and allow Location");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Confirmation before Dexter shows the system prompt: OK continues the request, while Cancel
     * or dismissal cancels it.
     */
    @TargetApi(17)
    private void showPermissionRationale(final PermissionToken token) {
        new AlertDialog.Builder(ViewUserPoll.this).setTitle("")
                .setMessage("Allow PollPal to access your Location?")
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
     * Refreshes gpsEnabled from the GPS provider alone, so network-based location does not count.
     * It needs context, which onCreate sets.
     */
    public void checkGpsEnabled(){

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * This activity is registered as the connection callback in requestLocationSettings. The
     * settings outcome is handled by the PendingResult callback instead, so these callbacks do
     * nothing.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Binds each poll map to a row and installs two listeners per row. The row itself runs the
     * vote path directly, and the menu button opens the option dialog through
     * PollItemClickListener. The list passed in is kept by reference.
     */
    public class PollListAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<HashMap<String, String>> items;

        public PollListAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Row IDs are simply list positions.
            return position;
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return items.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            PollViewHolder holder;

            // Views are looked up once per inflated row and read back from the tag when a row is
            // recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.content_polls_list, parent, false);
                holder = new PollViewHolder();

                holder.pollStatusIcon = (ImageView) convertView.findViewById(R.id.Poll_status);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.Item_Img);
                holder.titleView = (TextView) convertView.findViewById(R.id.txtPollTitle);
                holder.descView = (TextView) convertView.findViewById(R.id.txtPollDesc);
                holder.authorView = (TextView) convertView.findViewById(R.id.authorUsername);
                holder.startDateView = (TextView) convertView.findViewById(R.id.txtPollStartDate);
                holder.selfieView = (TextView) convertView.findViewById(R.id.txtVoterSelfie);
                holder.electionTypeView = (TextView) convertView.findViewById(R.id.txtElectionType);
                holder.computeResultFlag = (TextView) convertView.findViewById(R.id.txtMyPollsFlagForComputeResult);
                holder.menuButton = (ImageView) convertView.findViewById(R.id.btnContextMenuGroup);

                // Start date uses the same text colours as the end date line
                holder.startDateView.setTextColor(holder.authorView.getTextColors());

                convertView.setTag(holder);
            }else{
                holder = (PollViewHolder) convertView.getTag();
            }

            // Set on every bind because a recycled row still holds the settings of the poll it
            // showed before.
            holder.pollStatusIcon.setVisibility(View.GONE);
            holder.authorView.setVisibility(View.VISIBLE);

            // Picasso loads the thumbnail asynchronously, passes it through CircleTransform and
            // crops it to fill the view.
            RequestCreator imgRequest = Picasso.with(ViewUserPoll.this).load(getItem(position).get("thumbnail"));
            imgRequest.transform(new CircleTransform());
            imgRequest.fit();
            imgRequest.centerCrop();
            imgRequest.into(holder.thumbnail);
            holder.titleView.setText(getItem(position).get("post_title"));
            holder.descView.setText(getItem(position).get("author"));
            // authorView carries the end-time label and startDateView the start-time label, both
            // built by formatPollDate.
            holder.authorView.setText(formatPollDate(getItem(position).get("poll_end_time"), false));
            holder.startDateView.setText(formatPollDate(getItem(position).get("poll_start_time"),true));

            // Voted polls are greyed out; the title size is 15 in both branches.
            if (getItem(position).get("poll_voted").contains("true")) {
                holder.titleView.setTextColor(Color.parseColor("#CCCCCC"));
                holder.titleView.setTextSize(15);
                holder.descView.setTextColor(Color.parseColor("#CCCCCC"));
            }
            else {
                holder.titleView.setTextColor(getResources().getColor(androidx.appcompat.R.color.material_blue_grey_800));
                holder.titleView.setTextSize(15);
                holder.descView.setTextColor(getResources().getColor(androidx.appcompat.R.color.abc_hint_foreground_material_light));
            }
            holder.selfieView.setText(getItem(position).get("poll_save_voter_image"));
            holder.electionTypeView.setText(getItem(position).get("poll_election_type"));
            holder.computeResultFlag.setText(getItem(position).get("resultafterpollclose"));


            // The listener is replaced on every bind so a recycled row acts on its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same gate as PollItemClickListener: canVote is false only when voted,
                    // multiple_votes false and allow_vote_change no all hold.
                    canVote = true;
                    // A poll opened from the list is voted in: a preview left open earlier no longer applies.
                    GlobalData.setDebugMode(false);
                    if (getItem(position).get("poll_voted").contains("true") && getItem(position).get("multiple_votes").equalsIgnoreCase("false") && getItem(position).get("allow_vote_change").equalsIgnoreCase("no")) {
                        canVote = false;
                    }

                    // A parse failure leaves pollClosed as the previous tap set it.
                    SimpleDateFormat cFormatter =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d;
                    try {
                        d = cFormatter.parse(getItem(position).get("poll_end_time"));
                        if (System.currentTimeMillis() > d.getTime()) pollClosed = true;
                        else pollClosed = false;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // After its message each flag is put back to its default, canVote true and
                    // pollClosed false.
                    if (!canVote){
                        Toast.makeText(getApplicationContext(), "You have exercised your PollPal", Toast.LENGTH_LONG).show();
                        canVote = true;
                    }
                    else if (pollClosed){
                        Toast.makeText(getApplicationContext(), "The poll has been closed", Toast.LENGTH_SHORT).show();
                        pollClosed = false;
                    }
                    else {
                        // The chosen poll is copied into GlobalData before any branch;
                        // checkRespondentAndVote, for one, reads the ID back through
                        // getPackageName.
                        getOwner().globalData.setAddress(getItem(position).get("post_title"));
                        getOwner().globalData.setLastError(getItem(position).get("url"));
                        getOwner().globalData.setPackageName(getItem(position).get("ID"));

                        if (getItem(position).get("publish_result").equalsIgnoreCase("false")) {

                            getOwner().globalData.setForceUpdate(false);
                        }
                        else {

                            getOwner().globalData.setForceUpdate(true);
                        }
                        if (getItem(position).get("poll_skip").equalsIgnoreCase("yes")) {

                            getOwner().globalData.setTutorialShown(true);
                        }
                        else
                        {

                            getOwner().globalData.setTutorialShown(false);
                        }
                        getOwner().globalData.setMessage(getItem(position).get("poll_election_type"));
                        // A geofence value containing no clears the flag and the stored area; any
                        // other value stores geofence_area.
                        if (getItem(position).get("geofence").contains("no")) {
                            getOwner().globalData.setDarkMode(false);// Reset geo fencing flag if poll has no geo fencing
                            getOwner().globalData.setSessionId("");
                        }else{
                            getOwner().globalData.setDarkMode(true);
                            getOwner().globalData.setSessionId(getItem(position).get("geofence_area"));
                        }
                        if (getItem(position).get("poll_save_voter_image").contains("yes")) {

                            getOwner().globalData.setVerified(true);
                        }
                        else
                        {

                            getOwner().globalData.setVerified(false);
                        }
                        // A negative compareToNow result is taken as the start time having passed;
                        // zero or positive shows when voting begins.
                        if (GlobalData.compareToNow(getItem(position).get("poll_start_time")) < 0) {
                            // Location branch. If both permissions are denied, a permission
                            // request follows; if GPS is off, the settings prompt follows. Voting
                            // proceeds only when both are in place.
                            if (getItem(position).get("poll_geotag").equalsIgnoreCase("yes") || GlobalData.isDarkMode()) {

                                    if (ContextCompat.checkSelfPermission(ViewUserPoll.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                        ContextCompat.checkSelfPermission(ViewUserPoll.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        // initialize Dexter
                                        Dexter.initialize(GlobalData.getAppContext());

                                        // check the permission and show rationale
                                        requestLocationPermission();
                                    } else {
                                        showLocationRationale();
                                    }
                                } else {
                                    checkGpsEnabled();
                                    if (!gpsEnabled) {
                                        Toast.makeText(ViewUserPoll.this, "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                        requestLocationSettings();
                                        }
                                    else {
                                        // Public polls skip the respondent check. Non-public ones
                                        // go to the server with yes, so the location checks are
                                        // repeated on the answer.
                                        if (getItem(position).get("poll_public").contains("true")){
                                            if (getItem(position).get("allow_verification").contains("yes")) {
                                                // Verify the voter first
                                                com.draveno.globaldata.OtpVerificationFlow otpVerificationFlow = new com.draveno.globaldata.OtpVerificationFlow(getOwner(), getItem(position).get("verification_method"));
                                                otpVerificationFlow.checkCameraAndStart();
                                            }
                                            else {
                                                Intent startIntent = new Intent(ViewUserPoll.this, com.draveno.poll.QuestionPollViewRevised.class);
                                                startActivity(startIntent);
                                            }
                                        }
                                        else {
                                            getOwner().checkRespondentAndVote("yes", getItem(position).get("allow_verification"), getItem(position).get("verification_method"));
                                        }
                                    }
                                }
                            }
                            else {
                                // The same public or non-public split without location. It passes
                                // no, so checkRespondentAndVote runs its location checks only if
                                // isDarkMode() is true by then.
                                if (getItem(position).get("poll_public").contains("true")){
                                    if (getItem(position).get("allow_verification").contains("yes")) {
                                        // Verify the voter first
                                        com.draveno.globaldata.OtpVerificationFlow otpVerificationFlow = new com.draveno.globaldata.OtpVerificationFlow(getOwner(), getItem(position).get("verification_method"));
                                        otpVerificationFlow.checkCameraAndStart();
                                    }
                                    else {
                                        Intent startIntent = new Intent(ViewUserPoll.this, com.draveno.poll.QuestionPollViewRevised.class);
                                        startActivity(startIntent);
                                    }
                                }
                                else {
                                    getOwner().checkRespondentAndVote("no", getItem(position).get("allow_verification"), getItem(position).get("verification_method"));
                                }
                            }
                        } else {
                            Toast toast = Toast.makeText(ViewUserPoll.this, "Voting for the poll will begin at " + GlobalData.formatTime(getItem(position).get("poll_start_time")) + " on " + GlobalData.formatDate(getItem(position).get("poll_start_time")), Toast.LENGTH_LONG);
                            // getView may return null, and then the text stays uncentred.
                            TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                            if (v != null) v.setGravity(Gravity.CENTER);
                            toast.show();
                        }
                    }
                }
            });
            // The menu button opens the option dialog for this row and position.
            holder.menuButton.setOnClickListener(new PollItemClickListener(this, position));
            return convertView;
        }

        public class PollViewHolder
        {
            ImageView pollStatusIcon, thumbnail, menuButton;
            TextView titleView, descView, authorView, startDateView, selfieView, electionTypeView, computeResultFlag;
        }
        /**
         * Lets PollItemClickListener and VoteOptionClickListener reach the enclosing activity and
         * its shared fields.
         */
        final ViewUserPoll getOwner()
        {
            return ViewUserPoll.this;
        }
    }

    /**
     * Builds a new adapter over the current polls list. It is called only after a successful load,
     * so the list is complete first.
     */
    public void showPollList() {

        // The application context is used only for inflating rows; Picasso and the click handlers
        // use the activity itself.
        adapter = new PollListAdapter(getApplicationContext(), polls);
        pollList.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends a screen view with the value from GlobalData.getLatitude() as the user ID.
        Tracker t = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        t.setScreenName("User Poll View");
        t.set("&uid", GlobalData.getLatitude());
        t.send(new HitBuilders.ScreenViewBuilder().build());

        setContentView(R.layout.activity_view_user_poll);
        pollList = (ListView) findViewById(R.id.list_poll);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must be set before any checkGpsEnabled call.
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the list each time the screen comes back to the foreground.
        loadPolls();
    }

    @Override
    protected void onDestroy() {
        // Disconnects the settings client if requestLocationSettings ever built one.
        if (googleApiClient != null) googleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's back arrow closes the screen.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
