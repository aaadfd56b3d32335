/*
 * Shows the polls that match a search text and lets the user act on each one: vote or bid, view
 * results, share, report, or open the author's profile. Each time the screen resumes, it requests
 * the search from the server and turns both the "data" and "user_data" arrays into row maps. A
 * SimpleAdapter binds those maps to hidden TextViews in each row. The shared click listener reads
 * the poll's flags back from those views, stores the user's choices in GlobalData, and then runs a
 * chain of checks: vote-once, closed, start time, location permission, GPS, respondent list and
 * OTP verification, before it opens the poll screen. The fields verificationFlag,
 * verificationValue, respondentPending and pendingGeoTag keep the last tapped poll's settings, so
 * that the permission, location-settings and respondent callbacks can pick up the same chain
 * later.
 */
package com.draveno.righttovote;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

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
import com.draveno.globaldata.OtpVerificationFlow;
import com.draveno.otherscreens.ResultsView;
import com.draveno.poll.PollOptionVoters;
import com.draveno.poll.QuestionPollViewRevised;
import com.draveno.profile.ViewProfile;
import com.right2vote.app.R;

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
 * The activity implements the GoogleApiClient callbacks and LocationListener so that it can
 * register itself with addConnectionCallbacks(this) in requestLocationSettings. Its own bodies for
 * these callbacks are empty, so connection events have no effect on the voting flow.
 */
public class SearchPolls extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Static list view. onCreate looks it up, and populatePollList gives it a new adapter after
     * every search response that parses.
     */
    public static ListView pollListView;
    GlobalData appState;
    /**
     * Static user id sent as the "&uid" field of the analytics screen view in onCreate. Nothing in
     * this class assigns it.
     */
    public static String userId;
    /**
     * Search text taken from the "searchName" intent extra in onCreate. onResume sends it again as
     * the "search" parameter on every resume.
     */
    public String searchName;
    /**
     * Raw list of HashMap rows that SimpleAdapter reads directly. Each map's keys must match the
     * "from" array in populatePollList, or the matching row view stays empty. A successful
     * response rebuilds the list from scratch.
     */
    public ArrayList pollList;
    /**
     * Holds the "data" array from the last search response. Its rows come first in pollList.
     */
    JSONArray pollsData;
    /**
     * Holds the "user_data" array from the last search response. Its rows are added to pollList
     * after those of pollsData.
     */
    JSONArray userData;
    /**
     * getView overwrites this field for every row it draws, so it holds the voted text of the most
     * recently rendered row, not of the tapped one. The click listener uses its own local
     * votedFlag read from the tapped row.
     */
    public String votedFlag;
    /**
     * Like votedFlag, getView overwrites this field per rendered row with that row's end-date
     * text.
     */
    public String endDateText;
    /**
     * Recomputed from the tapped row's end time on every tap. It is set back to false after a
     * "closed" toast, so a later tap whose end date fails to parse does not inherit a stale true.
     */
    private boolean pollClosed;
    private Context context;
    /**
     * True unless the tapped poll was already voted, allows one vote only, and forbids vote
     * changes. It is reset to true at the start of every tap and again after the refusal toast.
     */
    private boolean canVote = true;
    /**
     * Makes the loading spinner show on the first resume even when GlobalData's network flag is
     * not set. It is cleared after that first showing.
     */
    private boolean firstLoad = true;
    /**
     * Copies of the tapped row's verification flag and verification method. The permission result
     * and onActivityResult have no row to read from, so they resume the flow with these values.
     */
    private String verificationFlag, verificationValue;
    /**
     * Chosen report reason. Because it is a field and not reset per dialog, the reason chosen in
     * one report carries into the next until a radio button changes it. Its starting value matches
     * the spam branch of the radio listener.
     */
    private String reportReason = "It's spam";
    /**
     * Tracker created at most once, in startLocationUpdates, and handed to
     * GlobalData.setDataListener.
     */
    private LocationTracker locationTracker;
    LocationManager locationManager;
    /**
     * Written only by checkGpsEnabled. Every reader calls checkGpsEnabled right before testing
     * this flag, so it reflects the provider state at that moment.
     */
    boolean gpsEnabled;
    /**
     * Acts as a once-only guard. It stays 0 until startLocationUpdates has permission and creates
     * the tracker, then becomes 1, so repeated taps do not create more trackers.
     */
    int permissionRequestCount = 0;
    /**
     * Kept in a field so the asynchronous report callback can dismiss the spinner it belongs to.
     */
    private ProgressDialog reportDialog;
    /**
     * Client used for the location-settings check. Each requestLocationSettings call disconnects
     * the previous client and replaces it, and onDestroy disconnects the last one.
     */
    private GoogleApiClient apiClient;
    /**
     * Id of the row whose menu item was chosen last. The report request sends it as "poll_id".
     */
    private String pollId;
    /**
     * True when the tapped poll's public text does not contain "true". The permission and settings
     * callbacks then route through checkRespondent instead of going straight to verification or
     * the poll. checkRespondent clears it once the user is found among the respondents.
     */
    private boolean respondentPending;
    /**
     * Geo-tag flag of the last tapped row. It is passed to checkRespondent when a permission or
     * settings callback resumes a non-public poll.
     */
    private String pendingGeoTag;
    /**
     * A single listener attached to both the menu button and the body of every row. It branches on
     * the clicked view's id, so both views must keep the ids it switches on.
     */
    public View.OnClickListener itemClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout, toolbar, analytics and list lookup all share one try block. Any exception is
        // only logged with its message, and onCreate goes on to build the click listener and read
        // the intent.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.search_results);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // After setSupportActionBar the action bar exists. Enabling the up arrow produces the
            // android.R.id.home item that onOptionsItemSelected turns into a back press.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Search Results");

            // Sends one screen-view hit each time the activity is created, tagged with the static
            // userId.
            Tracker mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
            mTracker.setScreenName("Home Screen");
            mTracker.set("&uid", userId);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            pollListView = (ListView) findViewById(R.id.listPolls);
        } catch (Exception e) {
            Log.e("Main Activity Error: ", e.getMessage());
        }

        // Stored so that the report dialog's inflater and checkGpsEnabled's location service
        // lookup can use a Context from inside anonymous callbacks.
        context = SearchPolls.this;

        itemClickListener = new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // A poll opened from the search results is voted in: a preview left open earlier no longer applies.
                    GlobalData.setDebugMode(false);

                    // Both clickable views sit two levels below the row LinearLayout that holds
                    // the hidden TextViews filled by SimpleAdapter. The cast and every
                    // findViewById below depend on that nesting.
                    LinearLayout votedPoll = (LinearLayout) v.getParent().getParent();

                    // txtElectionType holds the "poll_election_type" value. The code compares it
                    // with "Auction", ignoring case, to pick the bid menu and the auction wording.
                    final String pollMessage = ((TextView) votedPoll.findViewById(R.id.txtElectionType)).getText().toString();
                    String pollTitle = ((TextView) votedPoll.findViewById(R.id.txtPollTitle)).getText().toString();
                    String isPublic = ((TextView) votedPoll.findViewById(R.id.txtPollPublic)).getText().toString();
                    String votedFlag = ((TextView) votedPoll.findViewById(R.id.txtVoted)).getText().toString();
                    final String multipleFlag = ((TextView) votedPoll.findViewById(R.id.txtMyPollsFlagForMultipleVotes)).getText().toString();
                    final String pollDue = ((TextView) votedPoll.findViewById(R.id.txtMyPollsStartDate)).getText().toString();
                    final String endDate = ((TextView) votedPoll.findViewById(R.id.txtMyPollsEndDate)).getText().toString();
                    final String geoTagFlag = ((TextView) votedPoll.findViewById(R.id.txtMyPollsFlagForGeoTag)).getText().toString();
                    final String geofenceFlag = ((TextView) votedPoll.findViewById(R.id.txtMyPollsFlagForGeoFence)).getText().toString();
                    final String areaCode = ((TextView) votedPoll.findViewById(R.id.txtMyPollsFlagForGeoFenceArea)).getText().toString();
                    // txtMyPollsVerificationValue is bound to "verification_method". That value is
                    // what OtpVerificationFlow receives.
                    final String verificationFlag = ((TextView) votedPoll.findViewById(R.id.txtMyPollsFlagForVerification)).getText().toString();
                    final String verificationValue = ((TextView) votedPoll.findViewById(R.id.txtMyPollsVerificationValue)).getText().toString();
                    // These copies survive the tap, so requestLocationPermission and
                    // onActivityResult can continue the same poll's flow after the system dialogs
                    // return.
                    SearchPolls.this.verificationFlag = verificationFlag;
                    SearchPolls.this.verificationValue = verificationValue;
                    SearchPolls.this.respondentPending = !isPublic.contains("true");
                    SearchPolls.this.pendingGeoTag = geoTagFlag;
                    // In populatePollList, txtMyPollsFlagForComputeResult is bound to
                    // "resultafterpollclose", txtVoterSelfie to "poll_save_voter_image", and
                    // txtMyPollsFlagForResultToRespondent to "publish_result". These are the three
                    // flags that gate results below.
                    final String resultFlag = ((TextView) votedPoll.findViewById(R.id.txtMyPollsFlagForComputeResult)).getText().toString();
                    final String selfieFlag = ((TextView) votedPoll.findViewById(R.id.txtVoterSelfie)).getText().toString();
                    final String resultToRespondent = ((TextView) votedPoll.findViewById(R.id.txtMyPollsFlagForResultToRespondent)).getText().toString();
                    final String pollTitle2 = pollTitle;
                    final String allowVoteChanges = ((TextView) votedPoll.findViewById(R.id.txtMyPollsFlagForVoteChanges)).getText().toString();
                    final String skipTutorial = ((TextView) votedPoll.findViewById(R.id.txtMyPollsFlagForSkip)).getText().toString();

                    // Worked example: voted "yes", multiple "no" and vote changes "no" give
                    // canVote false, and the Vote item later shows the refusal toast. If any one
                    // of them differs, for instance vote changes "yes", canVote stays true.
                    // "matches" requires the whole text to be exactly "yes" or "no".
                    canVote = true;
                    if (votedFlag.matches("yes") && multipleFlag.matches("no") && allowVoteChanges.equalsIgnoreCase("no")) {
                        canVote = false;
                    }

                    // The row's end date was padded to seconds and converted by
                    // GlobalData.toLocalTime in onResume, so this pattern is expected to parse it.
                    // On a ParseException the trace is printed and pollClosed keeps its previous
                    // value.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date pollEndDateTime = null;
                    try {
                        pollEndDateTime = dateFormat.parse(endDate);
                        long currentTime = System.currentTimeMillis();
                        long endTime = pollEndDateTime.getTime();
                        // Compares epoch milliseconds. If the current time is even one millisecond
                        // past the end time, the poll counts as closed. Equal times count as open.
                        if (currentTime > endTime) {
                            //the poll's end time has already passed
                            pollClosed = true;
                        } else {
                            pollClosed = false;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The menu button opens an action list, and the row body goes straight to
                    // voting. Any other view id does nothing.
                    switch (v.getId()) {
                        case R.id.btnContextMenuGroup:
                            CharSequence[] item_list;
                            // Auctions offer Bid, Results and Report only. Every non-auction
                            // branch below builds the same five-entry list, so visibility, voted
                            // state and closed state do not currently change the menu.
                            if (pollMessage.equalsIgnoreCase("Auction")) {
                                item_list = new CharSequence[]{"Bid", "Results", "Report"};
                            } else {
                                if (isPublic.contains("true")) {
                                    if (votedFlag.contains("yes")) {
                                        if (pollClosed) {
                                            item_list = new CharSequence[]{"Vote", "Results", "Share", "Report", "Show author's profile"};
                                        } else {
                                            item_list = new CharSequence[]{"Vote", "Results", "Share", "Report", "Show author's profile"};
                                        }
                                    } else {
                                        if (pollClosed) {
                                            item_list = new CharSequence[]{"Vote", "Results", "Share", "Report", "Show author's profile"};
                                        } else {
                                            item_list = new CharSequence[]{"Vote", "Results", "Share", "Report", "Show author's profile"};
                                        }
                                    }
                                } else {
                                    if (pollClosed) {
                                        item_list = new CharSequence[]{"Vote", "Results", "Share", "Report", "Show author's profile"};
                                    } else {
                                        item_list = new CharSequence[]{"Vote", "Results", "Share", "Report", "Show author's profile"};
                                    }
                                }
                            }

                            // The dialog uses the AppCompat light dialog theme. The chosen list is
                            // copied into a final array so the item callback can map the tapped
                            // index back to its label.
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SearchPolls.this, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog);
                            final CharSequence[] choices = item_list;
                            builder.setItems(choices, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The row is found again from the captured view when the item
                                    // is chosen. Its poll link and id are read at that moment.
                                    View btnContextMenu = v;
                                    LinearLayout votedPoll = (LinearLayout) btnContextMenu.getParent().getParent();
                                    String pollLink = ((TextView) votedPoll.findViewById(R.id.txtURL)).getText().toString();
                                    String id = ((TextView) votedPoll.findViewById(R.id.txtID)).getText().toString();
                                    // Sets the field used by the Report request, which runs later
                                    // in a separate callback.
                                    pollId = id;

                                    CharSequence action = choices[which];
                                    int action_code = -1;

                                    // Maps the menu label to a numeric action. A label not listed
                                    // keeps -1 and matches no case below, so it does nothing.
                                    // "Bid" maps to 0, which shares the Vote path.
                                    switch (action.toString()) {
                                        case "Vote":
                                            action_code = 1;
                                            break;
                                        case "Share":
                                            action_code = 2;
                                            break;
                                        case "Show author's profile":
                                            action_code = 3;
                                            break;
                                        case "Results":
                                            action_code = 4;
                                            break;
                                        case "Report":
                                            action_code = 5;
                                            break;
                                        case "Bid":
                                            action_code = 0;
                                            break;
                                    }

                                    Toast toast;
                                    Intent intent;

                                    switch (action_code) {
                                        case 3:
                                            // The author username from the hidden authorUsername
                                            // view is handed over through GlobalData.setAppName
                                            // before ViewProfile starts.
                                            String username = ((TextView) votedPoll.findViewById(R.id.authorUsername)).getText().toString();
                                            GlobalData.setAppName(username);
                                            startActivity(new Intent(SearchPolls.this, ViewProfile.class));
                                            break;


                                        //<editor-fold desc="Vote">
                                        case 0:
                                        // Case 0 (Bid) falls through into case 1, so bidding
                                        // passes the same vote-once, closed, start-time, location
                                        // and verification checks as voting.
                                        case 1:

                                            //Checks if the poll has been voted and is a one vote only.
                                            if (canVote) {
                                                //Checks if the poll has been closed
                                                if (pollClosed) {
                                                    // Only the wording depends on the election type.
                                                    // pollClosed is cleared afterwards so it does not
                                                    // carry into the next tap if that tap's date fails
                                                    // to parse.
                                                    if (pollMessage.equalsIgnoreCase("Auction")) {
                                                        toast = Toast.makeText(getApplicationContext(), "The auction has been closed", Toast.LENGTH_SHORT);
                                                    } else {
                                                        toast = Toast.makeText(getApplicationContext(), "The poll has been closed", Toast.LENGTH_SHORT);
                                                    }
                                                    toast.show();
                                                    pollClosed = false;
                                                } else {

                                                    // Title, poll link and id go into appState through
                                                    // setAddress, setLastError and setPackageName. This
                                                    // happens before any branch below can start
                                                    // QuestionPollViewRevised or OtpVerificationFlow.
                                                    appState.setAddress(pollTitle2);
                                                    appState.setLastError(pollLink);
                                                    appState.setPackageName(id);

                                                    // Only the exact text "false" (any case) passes
                                                    // false to setForceUpdate. Any other value,
                                                    // including empty text, passes true.
                                                    if (resultToRespondent.equalsIgnoreCase("false")) {
                                                        appState.setForceUpdate(false);
                                                    } else {
                                                        appState.setForceUpdate(true);
                                                    }

                                                    // Only "yes" (any case) passes true to
                                                    // setTutorialShown. Any other value passes false.
                                                    if (skipTutorial.equalsIgnoreCase("yes")) {
                                                        appState.setTutorialShown(true);
                                                    } else {
                                                        appState.setTutorialShown(false);
                                                    }

                                                    appState.setMessage(pollMessage);

                                                    // Any selfie text containing "yes" passes true to
                                                    // setVerified.
                                                    if (selfieFlag.contains("yes")) {
                                                        appState.setVerified(true);
                                                    } else {
                                                        appState.setVerified(false);
                                                    }

                                                    // Any geo-tag value other than "no" passes true to
                                                    // setRated and asks for location updates.
                                                    // startLocationUpdates does nothing without a
                                                    // location permission or once the tracker already
                                                    // exists.
                                                    if (geoTagFlag.equalsIgnoreCase("no")) {
                                                        appState.setRated(false);
                                                    } else {
                                                        appState.setRated(true);
                                                        startLocationUpdates();
                                                    }

                                                    // A geofence text containing "no" clears dark mode
                                                    // and sets an empty session id. Otherwise dark mode
                                                    // is set with the area code as session id.
                                                    // isDarkMode is then what selects the geofence
                                                    // branch below.
                                                    if (geofenceFlag.contains("no")) {
                                                        appState.setDarkMode(false);
                                                        appState.setSessionId("");
                                                    } else {
                                                        appState.setDarkMode(true);
                                                        appState.setSessionId(areaCode);
                                                        startLocationUpdates();
                                                    }

                                                    // A negative result from GlobalData.compareToNow is
                                                    // treated as the start time having passed. Any other
                                                    // result shows the "will begin" toast.
                                                    if (GlobalData.compareToNow(pollDue) < 0) {
                                                        // Checks run in this order: permission, GPS, public
                                                        // or respondent, then verification. Geo tag is
                                                        // tested first, so a poll that is both geo-tagged
                                                        // and geofenced takes the geo-tag branch and its
                                                        // wording.
                                                        if (geoTagFlag.equalsIgnoreCase("yes")) {
                                                            // A request is made only when both fine and coarse
                                                            // location are denied. Holding either one is enough
                                                            // to go on to the GPS check.
                                                            if (ContextCompat.checkSelfPermission(
                                                                    SearchPolls.this,
                                                                    Manifest.permission.ACCESS_FINE_LOCATION)
                                                                    != PackageManager.PERMISSION_GRANTED &&
                                                                    ContextCompat.checkSelfPermission(
                                                                            SearchPolls.this,
                                                                            Manifest.permission.ACCESS_COARSE_LOCATION)
                                                                            != PackageManager.PERMISSION_GRANTED) {
                                                                // On Lollipop and newer, Dexter asks at runtime, and
                                                                // its callback resumes the flow when both
                                                                // permissions are granted. Older versions only get a
                                                                // dialog pointing to the app settings, and the flow
                                                                // stops there.
                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                                    // only for lollipop and newer versions
                                                                    Dexter.initialize(SearchPolls.this);
                                                                    requestLocationPermission();
                                                                } else {
                                                                    showLocationPermissionDialog();
                                                                }
                                                            } else {
                                                                // Refreshes gpsEnabled right before it is read,
                                                                // because the user may have switched GPS since the
                                                                // last check.
                                                                checkGpsEnabled();
                                                                if (!gpsEnabled) {
                                                                    Toast.makeText(SearchPolls.this, "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                                                    // Asks Play services whether the location settings
                                                                    // can be changed. If the user accepts,
                                                                    // onActivityResult with request code 199 resumes the
                                                                    // flow.
                                                                    requestLocationSettings();
                                                                } else {
                                                                    // Public polls skip the respondent check. A
                                                                    // verification flag containing "yes" starts
                                                                    // OtpVerificationFlow with the row's verification
                                                                    // method. Otherwise the poll screen opens directly.
                                                                    if (isPublic.contains("true")) {
                                                                        if (verificationFlag.contains("yes")) {
                                                                            OtpVerificationFlow verificationFlow = new OtpVerificationFlow(SearchPolls.this, verificationValue);
                                                                            verificationFlow.checkCameraAndStart();
                                                                        } else {
                                                                            intent = new Intent(SearchPolls.this, QuestionPollViewRevised.class);
                                                                            startActivity(intent);
                                                                        }
                                                                    } else {
                                                                        // For non-public polls, checkRespondent does a
                                                                        // network lookup first and then repeats the location
                                                                        // and verification steps itself.
                                                                        checkRespondent(geoTagFlag, verificationFlag, verificationValue);
                                                                    }
                                                                }
                                                            }
                                                        } else if (appState.isDarkMode()) {
                                                            // The geofence path mirrors the geo-tag path above
                                                            // and differs only in its toast wording.
                                                            if (ContextCompat.checkSelfPermission(
                                                                    SearchPolls.this,
                                                                    Manifest.permission.ACCESS_FINE_LOCATION)
                                                                    != PackageManager.PERMISSION_GRANTED &&
                                                                    ContextCompat.checkSelfPermission(
                                                                            SearchPolls.this,
                                                                            Manifest.permission.ACCESS_COARSE_LOCATION)
                                                                            != PackageManager.PERMISSION_GRANTED) {
                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                                    // only for lollipop and newer versions
                                                                    Dexter.initialize(SearchPolls.this);
                                                                    requestLocationPermission();
                                                                } else {
                                                                    showLocationPermissionDialog();
                                                                }

                                                            } else {
                                                                checkGpsEnabled();
                                                                if (!gpsEnabled) {
                                                                    Toast.makeText(SearchPolls.this, "\t\tThis poll is geo fence poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                                                    requestLocationSettings();
                                                                } else {
                                                                    if (isPublic.contains("true")) {
                                                                        if (verificationFlag.contains("yes")) {
                                                                            OtpVerificationFlow verificationFlow = new OtpVerificationFlow(SearchPolls.this, verificationValue);
                                                                            verificationFlow.checkCameraAndStart();
                                                                        } else {
                                                                            intent = new Intent(SearchPolls.this, QuestionPollViewRevised.class);
                                                                            startActivity(intent);
                                                                        }
                                                                    } else {
                                                                        checkRespondent(geoTagFlag, verificationFlag, verificationValue);
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            // Polls with neither geo tag nor geofence need no
                                                            // location. Only the public check and verification
                                                            // remain.
                                                            if (isPublic.contains("true")) {
                                                                if (verificationFlag.contains("yes")) {
                                                                    OtpVerificationFlow verificationFlow = new OtpVerificationFlow(SearchPolls.this, verificationValue);
                                                                    verificationFlow.checkCameraAndStart();
                                                                } else {
                                                                    intent = new Intent(SearchPolls.this, QuestionPollViewRevised.class);
                                                                    startActivity(intent);
                                                                }
                                                            } else {
                                                                checkRespondent(geoTagFlag, verificationFlag, verificationValue);
                                                            }
                                                        }
                                                    } else {
                                                        // Not started yet: the toast shows the start time
                                                        // and date formatted by GlobalData. The message is
                                                        // centered only when the toast exposes a view
                                                        // containing android.R.id.message, so a null view is
                                                        // tolerated.
                                                        toast = Toast.makeText(SearchPolls.this, "Voting for the poll will begin at " + GlobalData.formatTime(pollDue) + " on " + GlobalData.formatDate(pollDue), Toast.LENGTH_LONG);
                                                        View view = toast.getView();
                                                        TextView text = view == null ? null : (TextView) view.findViewById(android.R.id.message);

                                                        if (text != null) text.setGravity(Gravity.CENTER);
                                                        toast.show();
                                                    }
                                                }

                                            } else {
                                                // The refusal toast for a one-time vote. canVote is
                                                // set back to true here, although every tap
                                                // recomputes it anyway.
                                                toast = Toast.makeText(getApplicationContext(), "You have exercised your Ballotly", Toast.LENGTH_LONG);
                                                toast.show();
                                                canVote = true;
                                            }
                                            break;
                                        //</editor-fold>

                                        //<editor-fold desc="Share">
                                        case 2:
                                            // Shares the row's poll link as plain text through the
                                            // system chooser.
                                            intent = new Intent();
                                            intent.setAction(Intent.ACTION_SEND);
                                            intent.putExtra(Intent.EXTRA_TEXT, "You have been invited to exercise your Ballotly here - " + pollLink);
                                            intent.setType("text/plain");
                                            startActivity(Intent.createChooser(intent, "Share via"));
                                            break;
                                        //</editor-fold>

                                        //<editor-fold desc="Results">
                                        case 4:
                                            // For an auction, setDeviceModel(null) is called
                                            // first. The start time is then checked before the
                                            // publish flag, which is the reverse of the poll
                                            // branch below.
                                            if (pollMessage.equalsIgnoreCase("Auction")) {
                                                appState.setDeviceModel(null);
                                                if (GlobalData.compareToNow(pollDue) < 0) {
                                                    // Results are shown unless the row's publish_result
                                                    // text is exactly "false", ignoring case.
                                                    if (!resultToRespondent.equalsIgnoreCase("false")) {
                                                        final Intent resultIntent = new Intent(getApplicationContext(), PollOptionVoters.class).putExtra("isBid", true);
                                                        // When resultafterpollclose is "true", results of an
                                                        // open auction are refused and the return leaves the
                                                        // dialog callback. For a closed auction, and when
                                                        // the flag is not "true", only setVerified is
                                                        // updated before opening the results.
                                                        if (resultFlag.equalsIgnoreCase("true")) {
                                                            if (pollClosed) {
                                                                if (!selfieFlag.contains("yes")) {
                                                                    appState.setVerified(false);
                                                                } else {
                                                                    appState.setVerified(true);
                                                                }
                                                            } else {
                                                                toast = Toast.makeText(getApplicationContext(), "Result for this bid will be available after poll gets closed", Toast.LENGTH_SHORT);
                                                                toast.show();
                                                                return;
                                                            }
                                                        } else {
                                                            if (!selfieFlag.contains("yes")) {
                                                                appState.setVerified(false);
                                                            } else {
                                                                appState.setVerified(true);
                                                            }
                                                        }
                                                        // Id and election type are stored before
                                                        // PollOptionVoters starts with the "isBid" extra set
                                                        // to true.
                                                        appState.setPackageName(id);
                                                        appState.setMessage(pollMessage);
                                                        startActivity(resultIntent);
                                                    } else {
                                                        toast = Toast.makeText(getApplicationContext(), "Result is unavailable for this Auction", Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }

                                                } else {
                                                    toast = Toast.makeText(getApplicationContext(), "The Bidding has not yet started", Toast.LENGTH_LONG);
                                                    toast.show();
                                                }
                                            } else {
                                                // Example for polls: with publish_result "false" and
                                                // a start time still ahead, this branch shows
                                                // "Result is unavailable", whereas the auction
                                                // branch would first report that bidding has not
                                                // started.
                                                if (!resultToRespondent.equalsIgnoreCase("false")) {
                                                    if (GlobalData.compareToNow(pollDue) < 0) {
                                                        appState.setPackageName(id);
                                                        final Intent resultIntent = new Intent(getApplicationContext(), ResultsView.class);
                                                        if (resultFlag.equalsIgnoreCase("true")) {
                                                            if (pollClosed) {
                                                                if (!selfieFlag.contains("yes")) {
                                                                    appState.setVerified(false);
                                                                } else {
                                                                    appState.setVerified(true);
                                                                }
                                                            } else {
                                                                // Same rule as for auctions: results stay hidden
                                                                // until close when resultafterpollclose is "true".
                                                                toast = Toast.makeText(getApplicationContext(), "Result for this poll will be available after poll gets closed", Toast.LENGTH_SHORT);
                                                                toast.show();
                                                                return;
                                                            }
                                                        } else {
                                                            if (!selfieFlag.contains("yes")) {
                                                                appState.setVerified(false);
                                                            } else {
                                                                appState.setVerified(true);
                                                            }
                                                        }
                                                        appState.setPackageName(id);
                                                        startActivity(resultIntent);
                                                    } else {
                                                        toast = Toast.makeText(getApplicationContext(), "The Poll has not yet started", Toast.LENGTH_LONG);
                                                        toast.show();
                                                    }
                                                } else {
                                                    toast = Toast.makeText(getApplicationContext(), "Result is unavailable for this poll", Toast.LENGTH_SHORT);
                                                    toast.show();
                                                }
                                            }
                                            break;
                                        //</editor-fold>

                                        //<editor-fold desc="Report">
                                        case 5:
                                            // Builds the report dialog from content_report. Its
                                            // radio group decides reportReason before Submit is
                                            // pressed.
                                            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SearchPolls.this);
                                            LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                            final View report = factory.inflate(R.layout.content_report, null);

                                            builder.setView(report);
                                            builder.setTitle(Html.fromHtml("<font color='#cc0000'>Why are you reporting this?</font>"));
                                            final RadioGroup radioGroup = (RadioGroup) report.findViewById(R.id.radioReport);
                                            // Only a button whose text contains "It's spam"
                                            // selects spam. Any other checked button selects "It's
                                            // inappropriate". A null button, which can occur when
                                            // the check is cleared, leaves the reason as it was.
                                            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                                                    if (radioButton != null) {
                                                        if (radioButton.getText().toString().contains("It's spam")) {
                                                            reportReason = "It's spam";
                                                        } else {
                                                            reportReason = "It's inappropriate";
                                                        }
                                                    }
                                                }
                                            });

                                            builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The listener is attached only to the positive
                                                    // button, so this check always passes here. It also
                                                    // keeps the code confined to Submit.
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        reportDialog = new ProgressDialog(SearchPolls.this);
                                                        reportDialog.setMessage("Reporting........");
                                                        reportDialog.setIndeterminate(false);
                                                        reportDialog.setCancelable(true);
                                                        reportDialog.show();


                                                        // Sends a POST with action "report_issue". The user
                                                        // login comes from GlobalData.getLatitude, the poll
                                                        // id from the pollId field, and the title and reason
                                                        // from this tap.
                                                        final AsyncHttpClient client = new AsyncHttpClient();
                                                        final ArrayList list = new ArrayList();
                                                        final String url = ("https://polls.example/wp-admin/admin-ajax.php");
                                                        final RequestParams params = new RequestParams();
                                                        String username = GlobalData.getLatitude();
                                                        params.put("action", "report_issue");
                                                        params.put("user_login", username);
                                                        params.put("poll_id", pollId);
                                                        params.put("poll_title", pollTitle2);
                                                        params.put("message", reportReason);
                                                        Log.e("requestParams:", params.toString());
                                                        // Only onSuccess with a JSON object is overridden. A
                                                        // JSON parse error inside it still dismisses the
                                                        // spinner, but other outcomes leave the cancelable
                                                        // spinner to the user.
                                                        client.post(url, params, new JsonHttpResponseHandler() {
                                                            @Override
                                                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                                                try {
                                                                    reportDialog.dismiss();
                                                                    Log.e("requestParams:", response.toString());
                                                                    Toast toast;
                                                                    // Any status other than "success" (any case) shows
                                                                    // the server's "message" text. Success shows a
                                                                    // thank-you toast.
                                                                    if (!response.getString("status").equalsIgnoreCase("success")) {
                                                                        toast = Toast.makeText(SearchPolls.this, "" + response.getString("message"), Toast.LENGTH_SHORT);
                                                                    } else {
                                                                        toast = Toast.makeText(SearchPolls.this, "Thanks for Reporting", Toast.LENGTH_SHORT);
                                                                    }
                                                                    toast.show();
                                                                } catch (JSONException ex) {
                                                                    reportDialog.dismiss();
                                                                    ex.getMessage();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });

                                            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                @Override
                                                public void onDismiss(DialogInterface dialog) {

                                                }
                                            });

                                            // Returning true consumes every key event sent to the
                                            // dialog. Back therefore has to dismiss the dialog
                                            // explicitly, or it would do nothing.
                                            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                                @Override
                                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                        dialog.dismiss();
                                                    }
                                                    return true;
                                                }
                                            });

                                            //Creating dialog box
                                            androidx.appcompat.app.AlertDialog reportAlert = builder.create();
                                            reportAlert.show();
                                            break;
                                        //</editor-fold>
                                    }
                                }
                            });

                            // show() both creates and displays the action list. The window is then
                            // shrunk to wrap its content.
                            androidx.appcompat.app.AlertDialog alertDialog = builder.show();

                            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            break;
                        // Tapping the row body skips the menu and goes straight to voting. Title,
                        // image URL, flags and id are read from the tapped view itself, so that
                        // view must contain those TextViews too.
                        case R.id.linearGoOnAnotherFrag:
                            TextView shortcutTitle1 = (TextView) v.findViewById(R.id.txtPollTitle);
                            TextView shortcutIMG1 = (TextView) v.findViewById(R.id.txtImgURL);
                            TextView replaceFlag2 = (TextView) v.findViewById(R.id.txtMyPollsFlagForMultipleVotes);
                            TextView votedFlag2 = (TextView) v.findViewById(R.id.txtVoted);

                            String multipleFlag2 = replaceFlag2.getText().toString();
                            String voteFlag2 = votedFlag2.getText().toString();

                            //Get the string from the TextView
                            String txtInputTtl1 = shortcutTitle1.getText().toString();
                            // In this path setLastError receives the thumbnail URL, while the
                            // menu's Vote path passes the poll link.
                            String txtInputIMG1 = shortcutIMG1.getText().toString();

                            String txtInputPollPublic2 = ((TextView) v.findViewById(R.id.txtPollPublic)).getText().toString();

                            // This path checks closed before vote-once, and the menu path checks
                            // vote-once first. Example: for a closed poll already voted with no
                            // changes allowed, this path shows "has been closed", while the menu
                            // shows "exercised your Ballotly".
                            if (pollClosed) {
                                String closedMessage;
                                if (pollMessage.equalsIgnoreCase("Auction")) {
                                    closedMessage = "The auction has been closed";
                                } else {
                                    closedMessage = "The poll has been closed";
                                }
                                Toast toast = Toast.makeText(getApplicationContext(), closedMessage, Toast.LENGTH_SHORT);
                                toast.show();
                                pollClosed = false;
                            } else {
                                if (!canVote) {
                                    Toast toast = Toast.makeText(getApplicationContext(), "You have exercised your Ballotly", Toast.LENGTH_LONG);
                                    toast.show();
                                    canVote = true;
                                } else {
                                    // An exception while writing appState is only printed. The
                                    // flow still goes on to the start-time check below.
                                    try {
                                        appState.setAddress(txtInputTtl1);
                                        appState.setLastError(txtInputIMG1);

                                        if (resultToRespondent.equalsIgnoreCase("false")) {
                                            appState.setForceUpdate(false);
                                        } else {
                                            appState.setForceUpdate(true);
                                        }

                                        if (skipTutorial.equalsIgnoreCase("yes")) {
                                            appState.setTutorialShown(true);
                                        } else {
                                            appState.setTutorialShown(false);
                                        }

                                        String pins = ((TextView) v.findViewById(R.id.txtID)).getText().toString();
                                        appState.setMessage(pollMessage);
                                        appState.setPackageName(pins);

                                        if (selfieFlag.contains("yes")) {
                                            appState.setVerified(true);
                                        } else {
                                            appState.setVerified(false);
                                        }

                                        if (geoTagFlag.equalsIgnoreCase("no")) {
                                            appState.setRated(false);
                                        } else {
                                            appState.setRated(true);
                                            startLocationUpdates();
                                        }

                                        if (geofenceFlag.contains("no")) {
                                            appState.setDarkMode(false);
                                            appState.setSessionId("");
                                        } else {
                                            appState.setDarkMode(true);
                                            appState.setSessionId(areaCode);
                                            startLocationUpdates();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // From here the checks repeat the menu Vote path: start time,
                                    // then geo tag or geofence permission and GPS, then the public
                                    // or respondent check and verification.
                                    if (GlobalData.compareToNow(pollDue) < 0) {
                                        if (geoTagFlag.equalsIgnoreCase("yes")) {
                                            if (ContextCompat.checkSelfPermission(
                                                    SearchPolls.this,
                                                    Manifest.permission.ACCESS_FINE_LOCATION)
                                                    != PackageManager.PERMISSION_GRANTED &&
                                                    ContextCompat.checkSelfPermission(
                                                            SearchPolls.this,
                                                            Manifest.permission.ACCESS_COARSE_LOCATION)
                                                            != PackageManager.PERMISSION_GRANTED) {

                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                    // only for lollipop and newer versions
                                                    Dexter.initialize(SearchPolls.this);
                                                    requestLocationPermission();
                                                } else {
                                                    showLocationPermissionDialog();
                                                }

                                            } else {
                                                checkGpsEnabled();

                                                if (!gpsEnabled) {
                                                    Toast.makeText(SearchPolls.this, "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                                    requestLocationSettings();
                                                } else {
                                                    if (isPublic.contains("true")) {
                                                        if (verificationFlag.contains("yes")) {
                                                            OtpVerificationFlow verificationFlow = new OtpVerificationFlow(SearchPolls.this, verificationValue);
                                                            verificationFlow.checkCameraAndStart();
                                                        } else {
                                                            Intent intent = new Intent(SearchPolls.this, QuestionPollViewRevised.class);
                                                            startActivity(intent);
                                                        }
                                                    } else {
                                                        checkRespondent(geoTagFlag, verificationFlag, verificationValue);
                                                    }
                                                }

                                            }
                                        } else if (appState.isDarkMode()) {
                                            if (ContextCompat.checkSelfPermission(
                                                    SearchPolls.this,
                                                    Manifest.permission.ACCESS_FINE_LOCATION)
                                                    != PackageManager.PERMISSION_GRANTED &&
                                                    ContextCompat.checkSelfPermission(
                                                            SearchPolls.this,
                                                            Manifest.permission.ACCESS_COARSE_LOCATION)
                                                            != PackageManager.PERMISSION_GRANTED) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                    // only for lollipop and newer versions
                                                    Dexter.initialize(SearchPolls.this);
                                                    requestLocationPermission();
                                                } else {
                                                    showLocationPermissionDialog();
                                                }
                                            } else {
                                                checkGpsEnabled();
                                                if (!gpsEnabled) {
                                                    Toast.makeText(SearchPolls.this, "\t\tThis poll is geo fence poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                                    requestLocationSettings();
                                                } else {
                                                    if (isPublic.contains("true")) {
                                                        if (verificationFlag.contains("yes")) {
                                                            OtpVerificationFlow verificationFlow = new OtpVerificationFlow(SearchPolls.this, verificationValue);
                                                            verificationFlow.checkCameraAndStart();
                                                        } else {
                                                            Intent intent = new Intent(SearchPolls.this, QuestionPollViewRevised.class);
                                                            startActivity(intent);
                                                        }
                                                    } else {
                                                        checkRespondent(geoTagFlag, verificationFlag, verificationValue);
                                                    }
                                                }
                                            }
                                        } else {
                                            if (isPublic.contains("true")) {
                                                if (verificationFlag.contains("yes")) {
                                                    OtpVerificationFlow verificationFlow = new OtpVerificationFlow(SearchPolls.this, verificationValue);
                                                    verificationFlow.checkCameraAndStart();
                                                } else {
                                                    Intent intent = new Intent(SearchPolls.this, QuestionPollViewRevised.class);
                                                    startActivity(intent);
                                                }
                                            } else {
                                                checkRespondent(geoTagFlag, verificationFlag, verificationValue);
                                            }
                                        }
                                    } else {
                                        Toast toast = Toast.makeText(SearchPolls.this, "Voting for the poll will begin at " + GlobalData.formatTime(pollDue) + " on " + GlobalData.formatDate(pollDue), Toast.LENGTH_LONG);
                                        View view = toast.getView();
                                        TextView text = view == null ? null : (TextView) view.findViewById(android.R.id.message);

                                        if (text != null) text.setGravity(Gravity.CENTER);
                                        toast.show();
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

        };

        // searchName is read here. onResume runs after onCreate and is the method that sends it in
        // the search request.
        Intent intent = getIntent();
        searchName = intent.getStringExtra("searchName");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar up arrow is handled here, by mapping it to a back press. Other items go
        // to the superclass.
        int id = item.getItemId();

        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new non-cancelable spinner is created on each resume. It is closed by the response
        // handlers below.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        // The spinner shows only on the first resume or when GlobalData reports its network flag
        // set. Clearing the flag makes later resumes reload silently unless something sets it
        // again.
        if (firstLoad || GlobalData.isNetworkAvailable()) {
            progressDialog.show();
            firstLoad = false;
            GlobalData.setNetworkAvailable(false);
        }

        // The request is repeated on every resume, so returning from a vote or result screen
        // refreshes voted flags and dates. The timeout is 60000 ms, which is 60 seconds.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        String url = ("https://polls.example/wp-admin/admin-ajax.php");
        final RequestParams params = new RequestParams();
        String username = GlobalData.getLatitude();
        // Sends a GET with action "get_search", the search text, and the login from
        // GlobalData.getLatitude.
        params.put("action", "get_search");
        params.put("search", searchName);
        params.put("username", username);

        client.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Both arrays are read before the status is checked. If either key is absent,
                    // the outer catch skips populatePollList and the list keeps its previous
                    // adapter.
                    pollsData = response.getJSONArray("data");
                    userData = response.getJSONArray("user_data");
                    try {
                        // On a non-success status the server's message is shown. pollList keeps
                        // its previous rows, or becomes empty if it was null, and is rebound
                        // below.
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            // A fresh list is built for every successful response, so rows from a
                            // previous search never mix in.
                            pollList = new ArrayList();
                            if (pollsData.length() != 0) {
                                for (int i = 0; i < pollsData.length(); i++) {
                                    JSONObject resultData = pollsData.getJSONObject(i);
                                    String name = resultData.getString("post_title");
                                    String desc = "By " + resultData.getString("author");
                                    String author = resultData.getString("author_username");
                                    String img_url = resultData.getString("thumbnail");
                                    String items = resultData.getString("url");
                                    String publicFlag = resultData.getString("poll_public");
                                    String pollID = resultData.getString("ID");
                                    String publicName = resultData.getString("author_username");
                                    String Voted = resultData.getString("poll_voted");
                                    String multipleVotes = resultData.getString("poll_multiple_votes");
                                    String endDate = resultData.getString("poll_end_time");
                                    String startDate = resultData.getString("post_date");
                                    String geoTag = resultData.getString("poll_geotag");
                                    String geoFence = resultData.getString("poll_geofence");
                                    String geoArea = resultData.getString("poll_geofence_location");
                                    String verificationFlag = resultData.getString("poll_allow_verification");
                                    String verificationType = resultData.getString("poll_verification_method");
                                    String voteChanges = resultData.getString("poll_allow_vote_change");
                                    String skip = resultData.getString("poll_skip");

                                    String mVoted = "yes";
                                    // Any voted text containing "true" becomes "yes", and anything
                                    // else becomes "no". The click listener and getView test this
                                    // "yes" form.
                                    if (Voted.contains("true")) {
                                        mVoted = "yes";
                                    } else {
                                        mVoted = "no";
                                    }

                                    String multipleFlag = "yes";
                                    // Only the exact text "true" (any case) becomes "yes". The
                                    // listener's vote-once rule compares against the resulting
                                    // "no".
                                    if (multipleVotes.equalsIgnoreCase("true")) {
                                        multipleFlag = "yes";
                                    } else {
                                        multipleFlag = "no";
                                    }

                                    HashMap map = new HashMap();
                                    map.put("post_title", name);
                                    map.put("author", desc);
                                    map.put("author_username", author);
                                    map.put("thumbnail", img_url);
                                    map.put("url", items);
                                    map.put("poll_public", publicFlag);
                                    map.put("ID", pollID);
                                    map.put("voted", mVoted);
                                    map.put("multiple_votes", multipleFlag);
                                    // Dates without seconds get ":00" appended before
                                    // GlobalData.toLocalTime. Example: "... 10:30" splits on ':'
                                    // into 2 parts and becomes "... 10:30:00", while "...
                                    // 10:30:15" gives 3 parts and is kept as is. The listener's
                                    // yyyy-MM-dd HH:mm:ss parsing relies on this.
                                    map.put("end_date", GlobalData.toLocalTime(endDate + (endDate.trim().split(":").length > 2 ? "" : ":00")));
                                    map.put("post_date", GlobalData.toLocalTime(startDate + (startDate.trim().split(":").length > 2 ? "" : ":00")));
                                    map.put("poll_geotag", geoTag);
                                    map.put("geofence", geoFence);
                                    map.put("geofence_area", geoArea);
                                    map.put("allow_verification", verificationFlag);
                                    map.put("verification_method", verificationType);
                                    map.put("allow_vote_change", voteChanges);
                                    map.put("poll_skip", skip);
                                    // These values are read inline. A missing key throws a
                                    // JSONException into the inner catch, which keeps the rows
                                    // built so far and still rebinds the list.
                                    map.put("publish_result", resultData.getString("poll_publish_result"));
                                    map.put("resultafterpollclose", resultData.getString("result_after_poll_close"));
                                    map.put("verify_user", resultData.getString("author_verified"));
                                    map.put("poll_save_voter_image", resultData.getString("poll_save_voter_image"));
                                    map.put("poll_election_type", resultData.getString("poll_election_type"));
                                    pollList.add(map);
                                }
                            }
                            if (userData.length() != 0) {
                                // User rows are appended after the poll rows and use the same map
                                // keys, so the adapter and click listener treat both sources
                                // alike.
                                for (int i = 0; i < userData.length(); i++) {
                                    JSONObject resultData = userData.getJSONObject(i);
                                    String name = resultData.getString("post_title");
                                    String desc = "By " + resultData.getString("author");
                                    String username = resultData.getString("author_username");
                                    String img_url = resultData.getString("thumbnail");
                                    String items = resultData.getString("url");
                                    String publicFlag = resultData.getString("poll_public");
                                    String pollID = resultData.getString("ID");
                                    String publicName = resultData.getString("author_username");
                                    String Voted = resultData.getString("poll_voted");
                                    String multipleVotes = resultData.getString("poll_multiple_votes");
                                    String endDate = resultData.getString("poll_end_time");
                                    String startDate = resultData.getString("post_date");
                                    String skip = resultData.getString("poll_skip");
                                    String geoTag = resultData.getString("poll_geotag");
                                    String geoFence = resultData.getString("poll_geofence");
                                    String geoArea = resultData.getString("poll_geofence_location");
                                    String verifiedUser = resultData.getString("author_verified");
                                    String voterSelfie = resultData.getString("poll_save_voter_image");
                                    String computeResult = resultData.getString("result_after_poll_close");
                                    String electionType = resultData.getString("poll_election_type");

                                    String mVoted = "yes";
                                    if (Voted.contains("true")) {
                                        mVoted = "yes";
                                    } else {
                                        mVoted = "no";
                                    }

                                    String multipleFlag = "yes";
                                    // Unlike the first loop, this loop uses contains, so any
                                    // multiple-votes text containing "true" becomes "yes".
                                    if (multipleVotes.contains("true")) {
                                        multipleFlag = "yes";
                                    } else {
                                        multipleFlag = "no";
                                    }

                                    HashMap map = new HashMap();
                                    map.put("post_title", name);
                                    map.put("author", desc);
                                    map.put("author_username", username);
                                    map.put("thumbnail", img_url);
                                    map.put("url", items);
                                    map.put("poll_public", publicFlag);
                                    map.put("ID", pollID);
                                    map.put("voted", mVoted);
                                    map.put("multiple_votes", multipleFlag);
                                    map.put("end_date", GlobalData.toLocalTime(endDate + (endDate.trim().split(":").length > 2 ? "" : ":00")));
                                    map.put("post_date", GlobalData.toLocalTime(startDate + (startDate.trim().split(":").length > 2 ? "" : ":00")));
                                    map.put("poll_skip", skip);
                                    map.put("poll_geotag", geoTag);
                                    map.put("geofence", geoFence);
                                    map.put("geofence_area", geoArea);
                                    map.put("verify_user", verifiedUser);
                                    map.put("poll_save_voter_image", voterSelfie);
                                    map.put("resultafterpollclose", computeResult);
                                    map.put("poll_election_type", electionType);
                                    map.put("publish_result", resultData.getString("poll_publish_result"));
                                    map.put("allow_verification", resultData.getString("poll_allow_verification"));
                                    map.put("verification_method", resultData.getString("poll_verification_method"));
                                    map.put("allow_vote_change", resultData.getString("poll_allow_vote_change"));
                                    pollList.add(map);
                                }
                            }
                            // The "no results" text is shown only when both arrays are empty.
                            if (userData.length() == 0 && pollsData.length() == 0) {
                                TextView searchResult = (TextView) findViewById(R.id.searchResult);
                                searchResult.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast toast = Toast.makeText(SearchPolls.this, response.getString("message"), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Makes sure the adapter gets a list even when a status or parse failure
                    // skipped creating one.
                    if (pollList == null) pollList = new ArrayList();
                    populatePollList();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The spinner is dismissed whether parsing succeeded or not. onFinish
                    // dismisses it as well, covering failed requests where onSuccess never runs.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * The "from" keys and "to" ids are matched by position, with 23 of each. For example, index 22
     * binds "publish_result" to txtMyPollsFlagForResultToRespondent. Reordering one array without
     * the other sends flags to the wrong hidden views the click listener reads.
     */
    public void populatePollList() {
        //Populate the List from ArrayList pollList.
        SimpleAdapter adapter = new SimpleAdapter(
                getApplication(), pollList, R.layout.content_polls_list,
                new String[]{"post_title", "author", "thumbnail", "url", "poll_public", "ID", "voted", "multiple_votes", "end_date", "post_date", "poll_geotag", "geofence", "geofence_area", "author_username", "allow_verification", "allow_vote_change", "verification_method", "poll_skip", "resultafterpollclose", "verify_user", "poll_save_voter_image", "poll_election_type", "publish_result"},
                new int[]{R.id.txtPollTitle, R.id.txtPollDesc, R.id.txtImgURL, R.id.txtURL, R.id.txtPollPublic, R.id.txtID, R.id.txtVoted, R.id.txtMyPollsFlagForMultipleVotes, R.id.txtMyPollsEndDate, R.id.txtMyPollsStartDate, R.id.txtMyPollsFlagForGeoTag, R.id.txtMyPollsFlagForGeoFence, R.id.txtMyPollsFlagForGeoFenceArea, R.id.authorUsername, R.id.txtMyPollsFlagForVerification, R.id.txtMyPollsFlagForVoteChanges, R.id.txtMyPollsVerificationValue, R.id.txtMyPollsFlagForSkip, R.id.txtMyPollsFlagForComputeResult, R.id.txtVerifiedAuth, R.id.txtVoterSelfie, R.id.txtElectionType, R.id.txtMyPollsFlagForResultToRespondent}
        ) {
            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                // The superclass binds the map values first. Rows can be recycled through
                // convertView, so the styling below sets both the voted and the unvoted look
                // rather than relying on defaults.
                View view = super.getView(position, convertView, parent);

                final View btnContextMenu = view.findViewById(R.id.btnContextMenuGroup);

                //Getting the Polls Icon.
                try {
                    // Loads the row's thumbnail URL text with Picasso, applies CircleTransform,
                    // and fits and center-crops it into Item_Img.
                    final ImageView cover = (ImageView) view.findViewById(R.id.Item_Img);
                    final TextView imgURL = (TextView) view.findViewById(R.id.txtImgURL);
                    String URL = (String) imgURL.getText();
                    RequestCreator request = Picasso.with(SearchPolls.this.getApplication()).load(URL);
                    CircleTransform transform = new CircleTransform();

                    // Add image to request cache and display
                    request.transform(transform);
                    request.fit();
                    request.centerCrop();
                    request.into(cover);
                    //Getting the voted or not flag.
                    TextView vfP = (TextView) view.findViewById(R.id.txtVoted);
                    // Overwrites the shared field with this row's voted text. The color choice
                    // below depends only on this row.
                    votedFlag = vfP.getText().toString();

                    //Getting the End Date from the TextView.
                    TextView ed = (TextView) view.findViewById(R.id.txtMyPollsEndDate);
                    endDateText = ed.getText().toString();

                    new SimpleDateFormat("MM/dd/yyyy");

                    //Getting the poll's title.
                    TextView tP = (TextView) view.findViewById(R.id.txtPollTitle);

                    //If the poll has been voted upon it turns gray.
                    if (votedFlag.contains("yes")) {
                        tP.setTextColor(Color.parseColor("#CCCCCC"));
                        tP.setTextSize(15);
                        TextView mTV = (TextView) view.findViewById(R.id.txtPollDesc);
                        mTV.setTextColor(Color.parseColor("#CCCCCC"));
                    } else {
                        // Unvoted rows get the standard title and hint colors. Both branches set
                        // the size to 15, so a recycled gray row is fully reset.
                        tP.setTextColor(getResources().getColor(androidx.appcompat.R.color.material_blue_grey_800));
                        tP.setTextSize(15);
                        TextView mTV = (TextView) view.findViewById(R.id.txtPollDesc);
                        mTV.setTextColor(getResources().getColor(androidx.appcompat.R.color.abc_hint_foreground_material_light));
                    }

                    String dateStart = ed.getText().toString();

                    SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // If the end date fails to parse, the exception jumps to the catch below. The
                    // posting date, the status icon and the verified badge of this row are then
                    // left as bound or as recycled.
                    Date dateObj = curFormater.parse(dateStart);
                    Date now = new Date();

                    SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");

                    //Getting the poll's posting date.
                    TextView pS = (TextView) view.findViewById(R.id.txtPollStartDate);
                    // The posting date shown is produced by formatPollDate with showTimeOnly set:
                    // HH:mm for a date that is today, otherwise dd MMM yyyy.
                    String psp = ((TextView) view.findViewById(R.id.txtMyPollsStartDate)).getText().toString();
                    Date psd = curFormater.parse(psp);
                    if (DateUtils.isToday(psd.getTime())) {
                        postFormater = new SimpleDateFormat("hh:mm aa");
                    }

                    //Setting the text of the poll's posting date.
                    pS.setText(formatPollDate(psp, true));

                    //Hide the poll status icon.
                    ImageView close = (ImageView) view.findViewById(R.id.Poll_status);
                    // The status icon is always hidden in search results.
                    close.setVisibility(View.GONE);

                    TextView verifiedUser = (TextView) view.findViewById(R.id.txtVerifiedAuth);
                    String txtMyPollsFlagForVerifiedAuth = verifiedUser.getText().toString();
                    ImageView viewVerifiedUser = (ImageView) view.findViewById(R.id.verified);
                    // Any txtVerifiedAuth text containing "true" shows the verified badge. Any
                    // other value hides it.
                    if (txtMyPollsFlagForVerifiedAuth.contains("true")) {
                        viewVerifiedUser.setVisibility(View.VISIBLE);
                        viewVerifiedUser.setImageResource(R.drawable.verified);
                    } else {
                        viewVerifiedUser.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Logs only the exception message, so the row still returns with whatever
                    // styling was applied before the failure.
                    Log.d("Search Polls", e.getMessage());
                }
                // Listeners are attached after the try block, so every row stays clickable even
                // when image or date handling failed. The tag records the row position.
                btnContextMenu.setOnClickListener(itemClickListener);
                btnContextMenu.setTag(position);

                View linear = view.findViewById(R.id.linearGoOnAnotherFrag);
                linear.setOnClickListener(itemClickListener);
                linear.setTag(position);

                return view;
            }
        };

        // Replacing the adapter redraws the whole list from the new pollList.
        pollListView.setAdapter(adapter);
    }

    /**
     * With showTimeOnly set, a date that is today becomes HH:mm, for example "14:05", and any
     * other day becomes dd MMM yyyy. Without it, a future date becomes "End Date : " plus that
     * form, and a past or present date becomes "closed poll".
     */
    private String formatPollDate(String date, boolean showTimeOnly) {
        String finalValue = date;
        SimpleDateFormat sourceDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date startDate;
        String formattedDate;
        try {
            // If the text does not match yyyy-MM-dd HH:mm:ss, the ParseException is printed and
            // the original text is returned unchanged.
            startDate = sourceDate.parse(date);
            Calendar sCalendar = Calendar.getInstance();
            sCalendar.setTime(startDate);
            Calendar mCalendar = Calendar.getInstance();

            if (showTimeOnly) {
                if (DateUtils.isToday(sCalendar.getTimeInMillis())) {
                    formattedDate = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(sCalendar.getTime());
                } else {
                    formattedDate = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(sCalendar.getTime());
                }
                finalValue = formattedDate;
            } else {
                // mCalendar is the current time, so "before" means the parsed date still lies
                // ahead.
                if (mCalendar.before(sCalendar)) {
                    if (DateUtils.isToday(sCalendar.getTimeInMillis())) {
                        formattedDate = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(sCalendar.getTime());
                    } else {
                        formattedDate = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(sCalendar.getTime());
                    }
                    finalValue = "End Date : " + formattedDate;
                } else {
                    finalValue = "closed poll";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return finalValue;
    }

    /**
     * Used on platforms older than Lollipop, where no runtime request is made. The dialog only
     * tells the user to grant location in the app settings, and the voting flow stops.
     */
    private void showLocationPermissionDialog() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialogBuilder.setTitle("Permission required");

        // Setting Dialog Message
        alertDialogBuilder.setMessage("Location permission is required to fetch your location.\n\nGo to App Setting>Permission and allow Location");

        // Setting OK Button
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialogBuilder.show();
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void requestLocationPermission() {
        // While Dexter already has a request open, a second tap does nothing. This avoids stacking
        // permission prompts.
        if (Dexter.isRequestOngoing()) {
            return;
        }
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The flow continues only when both fine and coarse location are granted.
                // Otherwise nothing happens until the user taps the poll again.
                if (report.areAllPermissionsGranted()) {
                    startLocationUpdates();
                    checkGpsEnabled();
                    if (gpsEnabled) {
                        // The flow resumes from the stored fields. A non-public poll goes through
                        // checkRespondent, a verified poll through OtpVerificationFlow, and any
                        // other poll straight to the poll screen.
                        if (respondentPending) {
                            checkRespondent(pendingGeoTag, verificationFlag, verificationValue);
                        } else if (verificationFlag.contains("yes")) {
                            OtpVerificationFlow verificationFlow = new OtpVerificationFlow(SearchPolls.this, verificationValue);
                            verificationFlow.checkCameraAndStart();
                        } else {
                            Intent intent = new Intent(SearchPolls.this, QuestionPollViewRevised.class);
                            startActivity(intent);
                        }
                    } else {
                        // With GPS off, the geo-tag wording is shown here even for geofenced
                        // polls, and the location-settings check is started.
                        Toast.makeText(SearchPolls.this, "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                        requestLocationSettings();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
                // Dexter waits on the token until showPermissionRationale continues or cancels it.
                showPermissionRationale(token);
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showPermissionRationale(final PermissionToken token) {
        // Each button answers the token explicitly. Dismissing the dialog in any way also calls
        // cancelPermissionRequest.
        new AlertDialog.Builder(SearchPolls.this).setTitle("")
                .setMessage("Allow Ballotly to access your Location?")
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
     * Only the GPS provider counts. A device with network-based location alone is treated as
     * having location off.
     */
    public void checkGpsEnabled() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    void startLocationUpdates() {
        // Runs only when at least one location permission is held and no tracker has been created
        // yet. After the first success, later calls do nothing for this activity instance.
        if ((ContextCompat.checkSelfPermission(SearchPolls.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(SearchPolls.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && permissionRequestCount == 0) {
            locationTracker = new LocationTracker(SearchPolls.this);
            GlobalData.setDataListener(locationTracker);
            checkGpsEnabled();
            permissionRequestCount = 1;
        }
    }

    private void requestLocationSettings() {
        // Disconnects the previous client before building a new one, so repeated taps do not leave
        // several clients connected.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                Log.e("Location error ", "" + connectionResult.getErrorCode());
            }
        }).build();
        apiClient.connect();

        // Describes a high-accuracy request, with intervals of 30 * 1000 = 30000 ms and a fastest
        // interval of 5 * 1000 = 5000 ms. It is used only to check the settings, not to receive
        // locations.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Asks for the settings dialog to be shown without a "never" option.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Only RESOLUTION_REQUIRED leads anywhere. Other status codes end this attempt
                // without a message.
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    // Location settings are not satisfied; ask the user to change them.
                    // The result is handled in onActivityResult().
                    try {
                        // Request code 199 must match the case in onActivityResult, which resumes
                        // the vote when the user accepts.
                        SearchPolls.this.startIntentSenderForResult(status.getResolution().getIntentSender(), 199, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                }
            }
        });

    }

    /**
     * Handles only request code 199, started by requestLocationSettings. Other request codes fall
     * through with no action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 199 is the request code used when asking the user to change the location settings.
        switch (requestCode) {
            case 199:
                switch (resultCode) {
                    // Only RESULT_OK continues. A cancelled settings dialog leaves the vote
                    // unstarted until the next tap.
                    case Activity.RESULT_OK:
                        // The permission may have been granted in the meantime, so tracker
                        // creation is tried again before the stored flow resumes.
                        startLocationUpdates();
                        if (respondentPending) {
                            checkRespondent(pendingGeoTag, verificationFlag, verificationValue);
                        } else if (verificationFlag.contains("yes")) {
                            OtpVerificationFlow verificationFlow = new OtpVerificationFlow(this, verificationValue);
                            verificationFlow.checkCameraAndStart();
                        } else {
                            Intent intent = new Intent(this, QuestionPollViewRevised.class);
                            startActivity(intent);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Location updates are not consumed here. The LocationTracker registered with GlobalData is
     * created instead.
     */
    @Override
    public void onLocationChanged(Location location) {

    }


    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onDestroy() {
        // Disconnects the settings client created by the last requestLocationSettings call, if
        // there was one.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Checks whether the user is among the poll's respondents before letting them vote.
     */
    private void checkRespondent(final String geoTag, final String verificationFlag, final String verificationMethod) {

        // setReady(true) is set for the duration of the respondent request. The success callback's
        // finally clears it, including when parsing fails.
        GlobalData.setReady(true);
        // The login from GlobalData.getLatitude is both sent to the server and compared with each
        // respondent's user_login.
        final String user_name = GlobalData.getLatitude();

        AsyncHttpClient client = new AsyncHttpClient();
        ArrayList list = new ArrayList();
        String url = ("https://polls.example/wp-admin/admin-ajax.php");
        RequestParams params = new RequestParams();
        params.put("action", "poll_respondents");
        params.put("username", user_name);
        // The poll id comes from GlobalData.getPackageName, which the click listener set through
        // appState.setPackageName before calling this method.
        params.put("pollid", GlobalData.getPackageName());
        Log.e("requestParams:", params.toString());

        client.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        Log.e("RespondentResponse:", response.toString() + " " + geoTag);
                        JSONArray respondent = response.getJSONArray("data");
                        boolean canGoAhead = false;
                        // Linear search with an exact, case-sensitive match on user_login. An
                        // empty respondent array leaves canGoAhead false and shows the refusal
                        // toast.
                        for (int i = 0; i < respondent.length(); i++) {
                            JSONObject singleRespondent = respondent.getJSONObject(i);
                            JSONObject userData = singleRespondent.getJSONObject("data");
                            String userLogin = userData.getString("user_login");
                            if (userLogin.equals(user_name)) {
                                canGoAhead = true;
                                break;
                            }
                        }

                        if (canGoAhead) {
                            // Cleared so that a later permission or settings callback for this
                            // poll goes straight to verification instead of repeating the
                            // respondent lookup.
                            respondentPending = false;
                            // Only when the geo tag is not "yes" and dark mode (the geofence
                            // marker) is off can the user go directly to verification or the poll
                            // screen.
                            if (!geoTag.equalsIgnoreCase("yes") && !appState.isDarkMode()) {
                                if (verificationFlag.contains("yes")) {
                                    new OtpVerificationFlow(SearchPolls.this, verificationMethod).checkCameraAndStart();
                                } else {
                                Intent intent = new Intent(getApplicationContext(), QuestionPollViewRevised.class);
                                startActivity(intent);
                                }
                            } else {
                                // Same permission rule as the click listener: a request is made
                                // only when both fine and coarse location are denied.
                                if (ContextCompat.checkSelfPermission(SearchPolls.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(SearchPolls.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        // only for lollipop and newer versions
                                        Dexter.initialize(SearchPolls.this);
                                        requestLocationPermission();
                                    } else {
                                        showLocationPermissionDialog();
                                    }

                                } else {
                                    checkGpsEnabled();
                                    if (!gpsEnabled) {
                                        // The wording follows the geo-tag flag passed in. Any
                                        // other case here is a geofenced poll.
                                        if (geoTag.equalsIgnoreCase("yes")) {
                                            Toast.makeText(SearchPolls.this, "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(SearchPolls.this, "\t\tThis poll is geo fence poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                        }
                                        requestLocationSettings();
                                    } else {
                                        if (verificationFlag.contains("yes")) {
                                            OtpVerificationFlow verificationFlow = new OtpVerificationFlow(SearchPolls.this, verificationMethod);
                                            verificationFlow.checkCameraAndStart();
                                        } else {
                                            Intent intent = new Intent(SearchPolls.this, QuestionPollViewRevised.class);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        } else {
                            // The user is not among the poll's respondents, so voting stops here.
                            Toast toast = Toast.makeText(getApplicationContext(), "You are not allowed to vote on this poll", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else {
                        // A non-success status shows the server's message text.
                        Toast toast = Toast.makeText(SearchPolls.this, response.getString("message"), Toast.LENGTH_LONG);
                        toast.show();
                    }
                } catch (JSONException ex) {
                    ex.getMessage();
                } finally {
                    // Runs after every success callback, so the ready flag never stays set after
                    // the response is handled.
                    GlobalData.setReady(false);
                }
            }
        });
    }
}
