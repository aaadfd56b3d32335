/*
 * Lists the polls returned by the get_user_created_polls_paged action for the current username
 * value, twelve per page, as one HashMap per poll bound to a ListView through a SimpleAdapter
 * whose rows hold the poll fields in text views. Paging runs on pageNumber, loadingMore and
 * hasMorePolls: onResume and a successful delete go back to page 0, onScroll asks for the next
 * page near the end of the list, updatePollList advances the page, and onPause cancels the pending
 * request. Each row's popup menu either exports results as an .xls file or deletes the poll after
 * an OTP check. Voting goes through checkUserInvited, Dexter location permissions and a location
 * settings dialog whose answer returns to onActivityResult under request code 199. From there it
 * reaches an external launcher, an OTP flow, a limited-voter picker or QuestionPollViewRevised,
 * chosen by string flags held in fields, while the poll id, username value and tokens pass through
 * static GlobalData accessors.
 */
package com.draveno.righttovote;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.draveno.globaldata.DateItem;
import com.draveno.globaldata.ExternalPollLauncher;
import com.draveno.globaldata.GlobalData;
import com.draveno.globaldata.LocationTracker;
import com.draveno.globaldata.OtpVerificationFlow;
import com.draveno.globaldata.VoterListAdapter;
import com.draveno.globaldata.VoterListAdapter2;
import com.draveno.globaldata.VoterListAdapter3;
import com.draveno.poll.PollTitle;
import com.draveno.poll.QuestionPollViewRevised;
import com.draveno.poll.RespondentList;
import com.draveno.profile.ViewProfile;
import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;

import app.network.NetworkChecker;
import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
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
 * The Play services interfaces are implemented so that requestLocationSettings can register this
 * fragment as the GoogleApiClient connection callback; the interface methods below have empty
 * bodies, so only the settings result callback does any work.
 */
public class MyPollsFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Status string of the latest delete-OTP request or OTP-confirmed delete; it is static, so it
     * is shared by every instance of this fragment.
     */
    static String responseStatus;
    /**
     * Builder for the delete OTP dialog; showDeletePollOtpDialog replaces it on each call and
     * onDestroy sets it back to null.
     */
    static AlertDialog.Builder otpDialogBuilder;
    /**
     * Field where the user types the delete OTP; the OK button reads and trims it before sending.
     */
    static EditText otpEditText;
    /**
     * Static list view that is assigned in onCreateView and given pollAdapter by updatePollList;
     * onDestroy clears it so the static field does not keep a destroyed view.
     */
    static ListView myPollsListView;
    /**
     * Status of the last get_multi_limited_user_details response; a value containing "error" makes
     * the handler show the server message and add no voters.
     */
    static String multiUserStatus;

    /**
     * Raw list of HashMap<String, String>, one per poll. It is null until the first page arrives,
     * and the adapter holds this same list, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    public ArrayList pollList;
    /**
     * Rewritten by getView with the current row's voted flag just before that same call reads it
     * back to choose the title colour.
     */
    public String votedStatus;

    /**
     * Built once by the first updatePollList call; after that, later pages only notify it.
     */
    private SimpleAdapter pollAdapter;
    /**
     * Page index sent as "paged". It is set to 0 by onResume and by a successful delete, and
     * increased by updatePollList after each page is shown. For example, after one page pageNumber
     * is 1, so the next scroll asks for paged=1.
     */
    private int pageNumber;
    /**
     * True while a page request is outstanding, which blocks onScroll from starting another one;
     * it is cleared when the handler receives an answer or a string failure.
     */
    private boolean loadingMore;
    /**
     * Set false by an error status or an empty page, which stops onScroll from asking for more;
     * set true again by any page that has rows.
     */
    private boolean hasMorePolls;

    /**
     * Chooses between the two routing branches in showLimitedVoterDialog and onActivityResult.
     */
    boolean tabSelected;

    private LocationTracker locationTracker;

    /**
     * Set to 1 by setUserVisibleHint and back to 0 by onResume and onPause; onResume loads only
     * while it is 0, so the two callbacks do not both load in the same pass.
     */
    private int visibleState = 0;

    /**
     * Listener fixed in onCreateView and attached by getView to each row's context button and row
     * group, with the row position stored as the view tag.
     */
    public View.OnClickListener itemClickListener;

    public GlobalData globalData;
    JSONArray pollsJsonArray = null;
    /**
     * View context captured in onCreateView. It stays null before that, yet inflaters, toasts,
     * NetworkChecker and updateGpsEnabled all depend on it.
     */
    Context context;
    /**
     * Progress dialog owned by ExcelDownloadTask: created in onPreExecute, updated in
     * onProgressUpdate and dismissed in onPostExecute.
     */
    private ProgressDialog progressDialog;

    TextView noPollText;
    boolean showEmpty = true;
    boolean refreshing = false;

    /**
     * 0 until initLocationIfPermitted creates the location tracker, then 1, so the tracker is
     * created at most once per fragment instance.
     */
    private int permissionRequested = 0;
    /**
     * Handler of the most recent loadMyPolls request, kept so that onPause can cancel it.
     */
    private JsonHttpResponseHandler pollResponseHandler;

    /**
     * Poll title chosen from the popup menu. With underscores removed it becomes the .xls file
     * name in both doInBackground and onPostExecute.
     */
    String pollName;
    /**
     * Compared with "AUCTION" to pick the delete warning text and the post_type sent with the OTP
     * request; any other value is sent as "POLL".
     */
    String pollType;

    LocationManager locationManager;
    /**
     * Result of the last updateGpsEnabled call; callers refresh it right before reading it.
     */
    boolean gpsEnabled;

    /**
     * The next fields are string flags of the poll being voted on. The routing code tests them
     * with contains, matches or equalsIgnoreCase, so a null value throws NullPointerException, and
     * totalUniqueIds goes through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException.
     */
    String multiVotesEnabled;
    String multiVotesMethod;
    String totalUniqueIds;
    String pollId;
    String pollFlag;
    String allowVoteChange;
    String voterUniqueId;
    String geofencePoll;
    String geoTagPoll;
    String pollTypeLabel;
    String pollStatusLabel;

    /**
     * The routing code treats any value containing "yes" as the OTP or external-launch mode.
     */
    String votingMode;
    /**
     * Access key handed to ExternalPollLauncher and OtpVerificationFlow.
     */
    String pollAccessKey;

    Date pollDate;
    String defaultStatus = "none";

    /**
     * The voter picker views and lists below are rebuilt by each of the three voter dialog
     * methods; voterList is the same list the current adapter shows, and loadLimitedUserDetails
     * appends to it.
     */
    RecyclerView voterRecyclerView;
    LinearLayoutManager layoutManager;
    DividerItemDecoration dividerDecoration;
    VoterListAdapter2 recordAdapter;
    VoterListAdapter voterAdapter;
    VoterListAdapter3 changeVoterAdapter;
    List<DateItem> voterList;
    CheckBox selectAllCheckBox;
    String deleteCancelledMessage = "Cancelled deleting the poll.";
    /**
     * While true, a change of the select-all box selects or clears every voter row;
     * setSelectAllChecked sets it false for a single programmatic change that must leave the rows
     * as they are.
     */
    boolean suppressCheckChange = true;

    JSONArray userDetailArray = null;

    JSONObject dataObject = null;

    Button okButton;
    Button cancelButton;
    TextView resendOtpText;
    TextView otpSentText;

    /**
     * Client built fresh by each requestLocationSettings call and disconnected once that call's
     * settings result arrives.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Runs the Dexter check for fine and coarse location together and does nothing if another
     * Dexter request is already running. When both are granted and GPS is on, it routes the vote
     * from the poll flag fields; when GPS is off it shows a toast and asks for the location
     * settings dialog. If any permission is denied, no further action follows.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    final void requestLocationPermission() {
        if (Dexter.isRequestOngoing()) {
            return;
        }
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // areAllPermissionsGranted needs both permissions, while checkUserInvited accepts
                // either one before it skips this request.
                if (report.areAllPermissionsGranted()) {
                    updateGpsEnabled();
                    if (gpsEnabled) {
                        // This is the same split as in checkUserInvited.
                        if (votingMode.contains("yes")) {
                            // The external launcher is used only when geoTagPoll contains "yes"
                            // and geofencePoll contains "no"; in any other case in this mode the
                            // OTP flow starts.
                            if (geoTagPoll.contains("yes") && geofencePoll.contains("no")) {
                                new ExternalPollLauncher(getActivity(), votingMode, pollAccessKey).launch();
                            } else if (GlobalData.retryCount == 0) {
                                // The OTP flow starts only when GlobalData.retryCount is 0; for
                                // any other count nothing happens here.
                                new OtpVerificationFlow(getActivity(), pollAccessKey).checkCameraAndStart();
                            }
                        } else if (multiVotesEnabled.matches("true") && multiVotesMethod.equalsIgnoreCase("limited") && Integer.parseInt(totalUniqueIds) > 1) {
                            // The limited-voter pickers are shown only for multiVotesEnabled
                            // "true", a method equal to "limited" in any case, and more than one
                            // unique id. For example, "true", "Limited" and "3" lead to a picker,
                            // while "1" falls through to the geo or question branches.
                            if (allowVoteChange.equalsIgnoreCase("yes")) {
                                showChangeVoteDialog(pollId, allowVoteChange);
                            } else {
                                showVoteDialog(pollId, allowVoteChange);
                            }
                        } else if (geoTagPoll.contains("yes") && geofencePoll.contains("no")) {
                            new ExternalPollLauncher(getActivity(), votingMode, pollAccessKey).launch();
                        } else {
                            Intent goToPollQuestions = new Intent(getActivity(), QuestionPollViewRevised.class);
                            startActivity(goToPollQuestions);
                        }
                    } else {
                        Toast.makeText(getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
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
     * Same Dexter request as requestLocationPermission, but once both permissions are granted and
     * GPS is on it opens QuestionPollViewRevised directly, without testing the voting mode or the
     * multi-vote flags.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    final void requestLocationPermissionAndVote() {
        if (Dexter.isRequestOngoing()) {
            return;
        }
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    new LocationTracker(getActivity());
                    updateGpsEnabled();
                    if (gpsEnabled) {
                        Intent vote = new Intent(getActivity(), QuestionPollViewRevised.class);
                        startActivity(vote);
                    } else {
                        Toast.makeText(getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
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
     * The four empty callbacks below satisfy the implemented interfaces; the settings check in
     * requestLocationSettings works through its own result callback instead.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Asks Play services whether the device settings meet a high-accuracy location request, with a
     * 30 second interval and a 5 second fastest interval. When they do not but the user can change
     * them, the platform dialog is started for result, and its answer reaches onActivityResult.
     */
    final void requestLocationSettings() {

        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.e("Location error ", "" + connectionResult.getErrorCode());
                    }
                })
                .build();
        googleApiClient.connect();
        // A final copy so the callback disconnects the client built by this call, even if a later
        // call has already replaced googleApiClient.
        final GoogleApiClient settingsClient = googleApiClient;

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // setAlwaysShow(true) asks Play services to always show the resolution dialog for this
        // request.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {

                final Status status = result.getStatus();
                // The client is needed only for this one settings check, so it is disconnected as
                // soon as any result arrives.
                settingsClient.disconnect();
                // Only RESOLUTION_REQUIRED leads anywhere; a success or an unchangeable-settings
                // status ends here without starting the vote.
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    // Location settings are not satisfied, but the user can fix them from a dialog; the answer arrives in onActivityResult().
                    try {
                        // Request code 199 is the value onActivityResult tests. Because the
                        // fragment's own startIntentSenderForResult is used, the result comes back
                        // to this fragment rather than only to the activity.
                        startIntentSenderForResult(status.getResolution().getIntentSender(), 199, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Explains the location request before Dexter asks the system again: OK continues the request
     * and Cancel stops it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showPermissionRationale(final PermissionToken token) {
        new android.app.AlertDialog.Builder(getActivity()).setTitle("")
                .setMessage("Allow PollApp to access your Location?")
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
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Dismissing with back or a tap outside, with no button pressed, still cancels the
            // Dexter request so that it does not stay open.
            @Override
            public void onDismiss(DialogInterface dialog) {
                token.cancelPermissionRequest();
            }
        }).show();
    }

    public void setSelectAllChecked(boolean checked, boolean isStateChange) {
        suppressCheckChange = isStateChange;
        selectAllCheckBox.setChecked(checked);
        suppressCheckChange = true;
    }

    /**
     * Posts delete_poll with the GlobalData poll id and tokens but no OTP, and shows the server
     * message. An auth_token of "Invalid" instead shows a dialog that restarts the app at
     * SplashScreen. The matching row is removed from pollList as soon as the request has been
     * queued, without waiting for the answer.
     */
    public void deletePoll() {

        try {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();
            String url = "https://polls.example/wp-admin/admin-ajax.php";

            requestParams.add("action", "delete_poll");
            requestParams.add("pollid", GlobalData.getPackageName());
            requestParams.add("username", GlobalData.getLatitude());
            requestParams.add("access_token", GlobalData.getAccessToken());
            requestParams.add("version_info", GlobalData.getOsVersion());

            client.post(url, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d("Poll Deleted", GlobalData.getPackageName());
                    try {
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {

                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog.cancel();
                                            Intent intent = new Intent(getActivity(), SplashScreen.class);
                                            // Clearing the task and starting a new one leaves
                                            // SplashScreen as the only activity, so back cannot
                                            // return to this screen.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            break;
                                    }
                                }
                            };
                            // When auth_token is present but not "Invalid", nothing is shown; when
                            // it is absent, the message is shown as a toast.
                            if (response.has("auth_token")) {
                                if (response.getString("auth_token").equalsIgnoreCase("Invalid")) {
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                                    builder.setTitle("");
                                    builder.setMessage(response.getString("message")).setPositiveButton("Ok", dialogClickListener)
                                            .show();
                                }
                            } else {
                                Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                }
            });

            // Removes only the first row whose "ID" equals the GlobalData poll id and stops there;
            // if pollList is null the exception falls into the outer catch and nothing is removed.
            for (int i = 0; i < pollList.size(); i++) {
                HashMap<String, String> pollItem = (HashMap<String, String>) pollList.get(i);
                if (pollItem.containsKey("ID")) {
                    if (pollItem.get("ID").equals(GlobalData.getPackageName())) {
                        pollList.remove(i);
                        pollAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts get_multi_limited_user_details for pollId and appends one DateItem per user_detail
     * entry to voterList. Each item takes unique_id as header, username as subtitle,
     * vote_timestamp as time when it is not empty, and selected when voted is "true". from chooses
     * the adapter to refresh: "vote" the VoterListAdapter, "change" the VoterListAdapter3,
     * anything else recordAdapter.
     */
    public void loadLimitedUserDetails(String pollId, final String from) {
        try {

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();
            String url = "https://polls.example/wp-admin/admin-ajax.php";

            requestParams.put("action", "get_multi_limited_user_details");
            requestParams.put("username", GlobalData.getLatitude());
            requestParams.put("pollid", pollId);
            requestParams.put("access_token", GlobalData.getAccessToken());
            requestParams.put("version_info", GlobalData.getOsVersion());

            Log.e("Params =: ", "================" + pollId);

            // The callback runs after the calling dialog method has finished, so it appends to the
            // voterList and notifies the adapter that the method created after starting this
            // request.
            client.post(url, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    try {
                        Log.e("Print response", "================" + response.toString());
                        multiUserStatus = response.getString("status");
                        // A status that contains "error" shows its message; any other status that
                        // is not "success" shows a message only if one is present.
                        if (multiUserStatus.contains("error")) {
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            if (response == null) {
                                return;
                            }
                            if (response.getString("status").equalsIgnoreCase("success")) {

                                dataObject = response.getJSONObject("data");
                                userDetailArray = dataObject.getJSONArray("user_detail");

                                DateItem item;
                                // An empty user_detail array adds nothing and leaves the dialog
                                // list empty.
                                if (userDetailArray.length() != 0) {
                                    for (int i = 0; i < userDetailArray.length(); i++) {
                                        JSONObject userDetailObject = userDetailArray.getJSONObject(i);

                                        item = new DateItem();
                                        item.setHeader(userDetailObject.getString("unique_id"));
                                        item.setSubtitle(userDetailObject.getString("username"));
                                        if (userDetailObject.getString("vote_timestamp").equalsIgnoreCase("") || userDetailObject.getString("vote_timestamp") == null) {
                                        } else {
                                            item.setDateTime(userDetailObject.getString("vote_timestamp"));
                                        }
                                        if (userDetailObject.getString("voted").equalsIgnoreCase("true")) {
                                            item.setSelected(true);
                                        } else {
                                            item.setSelected(false);
                                        }
                                        voterList.add(item);

                                        // The adapter is notified once per appended item, inside
                                        // the loop.
                                        if (from.equalsIgnoreCase("vote")) {
                                            voterAdapter.notifyDataSetChanged();
                                        } else if (from.equalsIgnoreCase("change")) {
                                            changeVoterAdapter.notifyDataSetChanged();
                                        } else {
                                            recordAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else {
                                if (!response.has("message")) {
                                    return;
                                } else {
                                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the limited-voter picker with a fresh list and VoterListAdapter but requests no
     * voters from the server; it fills the list with four local rows. Next requires at least one
     * selection, submits it through the adapter and opens either the external launcher or the
     * question screen, with the test chosen by tabSelected.
     */
    final void showLimitedVoterDialog(final String myPollId) {
        AlertDialog.Builder alertVoterRecord = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View alertView = inflater.inflate(R.layout.content_verify_limited_voters, null);
        alertVoterRecord.setView(alertView);

        selectAllCheckBox = (CheckBox) alertView.findViewById(R.id.selectAllChk);
        voterRecyclerView = (RecyclerView) alertView.findViewById(R.id.allUniqeId);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        voterRecyclerView.setHasFixedSize(true);
        voterRecyclerView.setLayoutManager(layoutManager);
        dividerDecoration = new DividerItemDecoration(voterRecyclerView.getContext(), layoutManager.getOrientation());

        voterList = new ArrayList<>();
        voterAdapter = new VoterListAdapter(context, this, (ArrayList<DateItem>) voterList);

        voterRecyclerView.addItemDecoration(dividerDecoration);

        // The same select-all rule as in the other pickers: while suppressCheckChange is true the
        // box drives the adapter, otherwise one change is skipped and the flag is restored.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (suppressCheckChange) {
                    if (isChecked) {
                        voterAdapter.selectAllItems();
                    } else {
                        voterAdapter.deselectAllItems();
                    }
                } else {
                    suppressCheckChange = true;
                }
            }
        });

        voterRecyclerView.setAdapter(voterAdapter);

        // i runs from 1 to 4, so four rows are added, with headers "Property 1" to "Property 4",
        // subtitles "xxx1" to "xxx4" and empty times.
        for (int i = 1; i < 5; i++) {
            DateItem item = new DateItem();
            item.setHeader("Property " + i);
            item.setSubtitle("xxx" + i);
            item.setDateTime("");
            voterList.add(item);
            voterAdapter.notifyDataSetChanged();

        }
        alertVoterRecord.setPositiveButton("Next", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alertDialog, int which) {

                // The button comes from the builder, so the dialog closes after the click even
                // when only the "Select at least one record" toast is shown.
                if (voterAdapter.selectedIds.size() > 0) {
                    voterAdapter.submitSelectedIds();
                    // With tabSelected, any geoTagPoll containing "yes" goes to the external
                    // launcher; otherwise geofencePoll must also contain "no".
                    if (tabSelected) {
                        if (geoTagPoll.contains("yes")) {
                            ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(getActivity(), votingMode, pollAccessKey);
                            externalPollLauncher.launch();
                        } else {
                            Intent intent = new Intent(getActivity(), QuestionPollViewRevised.class);
                            startActivity(intent);
                        }
                    } else {
                        if (geoTagPoll.contains("yes") && geofencePoll.contains("no")) {
                            ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(getActivity(), votingMode, pollAccessKey);
                            externalPollLauncher.launch();
                        } else {
                            Intent intent = new Intent(getActivity(), QuestionPollViewRevised.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    Toast.makeText(context, "Select at least one record to vote", Toast.LENGTH_SHORT).show();
                }

            }
        });
        alertVoterRecord.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertVoterRecord.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Returning true consumes every key while the dialog is open, and back also closes it.
        alertVoterRecord.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        alertVoterRecord.create().show();
    }

    /**
     * Shows the limited-voter picker for a poll without vote change. The voterId argument (callers
     * pass allowVoteChange) goes to DateItem.setLastText, and the voters are requested with from
     * "vote" so that voterAdapter is refreshed. Next submits the selection and opens the external
     * launcher for geoTagPoll "yes" with geofencePoll "no", or the question screen otherwise.
     */
    private void showVoteDialog(String pollId, String voterId) {
        Log.e("Called", "VOted=========================2");
        DateItem.setLastText(voterId);
        // The request is sent before voterList and voterAdapter are replaced below; this works
        // because the response is handled only after this method returns.
        loadLimitedUserDetails(pollId, "vote");
        AlertDialog.Builder alertVoterRecord = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View alertView = inflater.inflate(R.layout.content_verify_limited_voters, null);
        alertVoterRecord.setView(alertView);

        selectAllCheckBox = (CheckBox) alertView.findViewById(R.id.selectAllChk);
        voterRecyclerView = (RecyclerView) alertView.findViewById(R.id.allUniqeId);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        voterRecyclerView.setHasFixedSize(true);
        voterRecyclerView.setLayoutManager(layoutManager);
        dividerDecoration = new DividerItemDecoration(voterRecyclerView.getContext(), layoutManager.getOrientation());

        voterList = new ArrayList<>();
        voterAdapter = new VoterListAdapter(context, this, (ArrayList<DateItem>) voterList);

        voterRecyclerView.addItemDecoration(dividerDecoration);

        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (suppressCheckChange) {
                    if (isChecked) {
                        voterAdapter.selectAllItems();
                    } else {
                        voterAdapter.deselectAllItems();
                    }
                } else {
                    suppressCheckChange = true;
                }
            }
        });

        voterRecyclerView.setAdapter(voterAdapter);

        alertVoterRecord.setPositiveButton("Next", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alertDialog, int which) {

                // An empty selection only shows a toast, and the builder button still closes the
                // dialog.
                if (voterAdapter.selectedIds.size() > 0) {
                    voterAdapter.submitSelectedIds();
                    if (geoTagPoll.contains("yes") && geofencePoll.contains("no")) {
                        ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(getActivity(), votingMode, pollAccessKey);
                        externalPollLauncher.launch();
                    } else {
                        Intent intent = new Intent(getActivity(), QuestionPollViewRevised.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, "Select at least one record to vote", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertVoterRecord.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertVoterRecord.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        alertVoterRecord.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        alertVoterRecord.create().show();
    }

    /**
     * Vote-change version of the limited-voter picker, using VoterListAdapter3 and the "change"
     * refresh path. Next keeps the selection through saveSelection and always opens
     * QuestionPollViewRevised; the geo flags are not tested here.
     */
    private void showChangeVoteDialog(String pollId, String voterId) {
        Log.e("Called", "VOted=========================1");
        DateItem.setLastText(voterId);
        loadLimitedUserDetails(pollId, "change");
        AlertDialog.Builder alertVoterRecord = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View alertView = inflater.inflate(R.layout.content_verify_limited_voters, null);
        alertVoterRecord.setView(alertView);

        selectAllCheckBox = (CheckBox) alertView.findViewById(R.id.selectAllChk);
        voterRecyclerView = (RecyclerView) alertView.findViewById(R.id.allUniqeId);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        voterRecyclerView.setHasFixedSize(true);
        voterRecyclerView.setLayoutManager(layoutManager);
        dividerDecoration = new DividerItemDecoration(voterRecyclerView.getContext(), layoutManager.getOrientation());

        voterList = new ArrayList<>();

        // The adapter receives this fragment, which lets it call back into the fragment, for
        // example through setSelectAllChecked.
        changeVoterAdapter = new VoterListAdapter3(context, this, (ArrayList<DateItem>) voterList);

        voterRecyclerView.addItemDecoration(dividerDecoration);

        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (suppressCheckChange) {
                    if (isChecked) {
                        changeVoterAdapter.selectAll();
                    } else {
                        changeVoterAdapter.deselectAll();
                    }
                } else {
                    suppressCheckChange = true;
                }
            }
        });

        voterRecyclerView.setAdapter(changeVoterAdapter);

        alertVoterRecord.setPositiveButton("Next", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alertDialog, int which) {
                if (changeVoterAdapter.selectedIds.size() > 0) {
                    // When selectedDisabled holds any true entry, a second dialog asks before
                    // saving; Cancel closes only that confirmation, and the picker behind it has
                    // already closed.
                    if (changeVoterAdapter.selectedDisabled.contains(true)) {
                        AlertDialog.Builder alertConfrim = new AlertDialog.Builder(context);
                        alertConfrim.setMessage("One or more votes will be changed. Are you sure you want to proceed?");
                        alertConfrim.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                changeVoterAdapter.saveSelection();
                                Intent intent = new Intent(getActivity(), QuestionPollViewRevised.class);
                                startActivity(intent);
                            }
                        });
                        alertConfrim.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertConfrim.create().show();
                    } else {
                        changeVoterAdapter.saveSelection();
                        Intent intent = new Intent(getActivity(), QuestionPollViewRevised.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, "Select at least one record to vote", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertVoterRecord.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertVoterRecord.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        alertVoterRecord.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        alertVoterRecord.create().show();
    }

    /**
     * Shown instead of the Dexter request on platform levels below LOLLIPOP when neither location
     * permission is held; it only explains where to allow location.
     */
    final void showLocationPermissionDenied() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // set title
        alertDialogBuilder.setTitle("Permission required");

        alertDialogBuilder
                .setMessage("Location permission is required to fetch your location.\n\nGo to App Setting>Permission and allow Location")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Sends check_user_invited for the current username value and GlobalData poll id, with
     * GlobalData.setReady true while the request is in flight. An invited user (data "true") is
     * routed straight away unless forGeofenceTag is "yes" or GlobalData.isDarkMode() is true; in
     * those cases location permission and GPS must be in place first. Any status other than
     * success shows the server message, and data other than "true" shows a not-allowed toast.
     */
    void checkUserInvited(final String forGeofenceTag, final String votingModeFlag, final String votingAccessKey) {
        GlobalData.setReady(true);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        String accessToken = GlobalData.getLatitude();
        String url = "https://polls.example/wp-admin/admin-ajax.php";
        requestParams.put("action", "check_user_invited");
        requestParams.put("username", accessToken);
        requestParams.put("pollid", GlobalData.getPackageName());
        Log.e("requestParams:", requestParams.toString());
        new ArrayList<>();
        client.get(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (!response.getString("status").equalsIgnoreCase("success")) {
                        Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        if (response.getString("data").equalsIgnoreCase("true")) {
                            // For example, forGeofenceTag "no" with isDarkMode false skips every
                            // location check; forGeofenceTag "yes" always goes through the
                            // permission and GPS checks below.
                            if (!forGeofenceTag.equalsIgnoreCase("yes") && !GlobalData.isDarkMode()) {
                                // Routing example: votingModeFlag "yes", geoTagPoll "yes" and
                                // geofencePoll "no" launch the external poll, while geofencePoll
                                // "yes" starts the OTP flow when retryCount is 0.
                                if (votingModeFlag.contains("yes")) {
                                    if (geoTagPoll.contains("yes") && geofencePoll.contains("no")) {
                                        ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(getActivity(), votingModeFlag, votingAccessKey);
                                        externalPollLauncher.launch();
                                    } else if (GlobalData.retryCount == 0) {
                                        OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(getActivity(), votingAccessKey);
                                        otpVerificationFlow.checkCameraAndStart();
                                    }
                                } else {
                                    if (multiVotesEnabled.matches("true") && multiVotesMethod.equalsIgnoreCase("limited") && Integer.parseInt(totalUniqueIds) > 1) {
                                        if (allowVoteChange.equalsIgnoreCase("yes")) {
                                            showChangeVoteDialog(pollId, allowVoteChange);
                                        } else {
                                            showVoteDialog(pollId, allowVoteChange);
                                        }
                                    } else {
                                        if (geoTagPoll.contains("yes") && geofencePoll.contains("no")) {
                                            ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(getActivity(), votingModeFlag, votingAccessKey);
                                            externalPollLauncher.launch();
                                        } else {
                                            Intent goToPollQuestions = new Intent(getActivity(), QuestionPollViewRevised.class);
                                            startActivity(goToPollQuestions);
                                        }
                                    }
                                }

                            } else {
                                // Either permission is enough here, whereas the Dexter path in
                                // requestLocationPermission continues only when both are granted.
                                int hasLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                                int hasLocationPermission1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);

                                if (hasLocationPermission == PackageManager.PERMISSION_GRANTED || hasLocationPermission1 == PackageManager.PERMISSION_GRANTED) {

                                    updateGpsEnabled();
                                    if (!gpsEnabled) {
                                        // The toast wording follows forGeofenceTag: "yes" names a
                                        // geo tag poll and any other value names a geo fence poll;
                                        // both lead to the settings request.
                                        if (forGeofenceTag.equalsIgnoreCase("yes")) {
                                            Toast.makeText(getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(getActivity(), "\t\tThis poll is geo fence poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                        }
                                        requestLocationSettings();
                                    } else {
                                        if (votingModeFlag.contains("yes")) {
                                            if (geoTagPoll.contains("yes") && geofencePoll.contains("no")) {
                                                ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(getActivity(), votingModeFlag, votingAccessKey);
                                                externalPollLauncher.launch();
                                            } else if (GlobalData.retryCount == 0) {
                                                OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(getActivity(), votingAccessKey);
                                                otpVerificationFlow.checkCameraAndStart();
                                            }
                                        } else {
                                            if (multiVotesEnabled.matches("true") && multiVotesMethod.equalsIgnoreCase("limited") && Integer.parseInt(totalUniqueIds) > 1) {
                                                if (allowVoteChange.equalsIgnoreCase("yes")) {
                                                    showChangeVoteDialog(pollId, allowVoteChange);
                                                } else {
                                                    showVoteDialog(pollId, allowVoteChange);
                                                }
                                            } else {
                                                if (geoTagPoll.contains("yes") && geofencePoll.contains("no")) {
                                                    ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(getActivity(), votingModeFlag, votingAccessKey);
                                                    externalPollLauncher.launch();
                                                } else {
                                                    Intent goToPollQuestions = new Intent(getActivity(), QuestionPollViewRevised.class);
                                                    startActivity(goToPollQuestions);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Dexter is initialized with the application context just
                                    // before the request, since requestLocationPermission relies
                                    // on it.
                                    if (android.os.Build.VERSION.SDK_INT
                                            >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        Log.e("Locationchanged", "In dexter to check permissions ========");
                                        Dexter.initialize(GlobalData.getAppContext());
                                        requestLocationPermission();
                                    } else {
                                        showLocationPermissionDenied();
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), "You are not allowed to vote on this poll", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.getMessage();
                } finally {
                    // The ready flag is cleared in finally, so it is reset even when the JSON
                    // parsing above fails; the three onFailure overloads below clear it too.
                    GlobalData.setReady(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                GlobalData.setReady(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                GlobalData.setReady(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                GlobalData.setReady(false);
            }
        });
    }

    /**
     * Fetches one page of twelve of the user's polls for the current pageNumber with a 60 second
     * timeout, and converts each entry into a HashMap of display strings in pollList. The handler
     * is kept in pollResponseHandler so that onPause can cancel it. A successful parse that was
     * not cancelled ends in updatePollList, which shows the rows and advances pageNumber.
     */
    public void loadMyPolls() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        RequestParams requestParams = new RequestParams();
        String email = GlobalData.getLatitude();
        String url = "https://polls.example/wp-admin/admin-ajax.php";
        requestParams.add("action", "get_user_created_polls_paged");
        requestParams.add("username", email);
        requestParams.add("numberofpolls", "12");
        requestParams.add("paged", "" + pageNumber);

        //Send request
        pollResponseHandler = new JsonHttpResponseHandler() {

            // Set by onCancel on this handler only; each loadMyPolls call creates a new handler,
            // so a cancel never carries over to the next request.
            boolean cancelled;

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                // A plain-string failure clears loadingMore so that a later scroll can retry the
                // same page.
                super.onFailure(statusCode, headers, response, e);
                loadingMore = false;
            }

            @Override
            public void onCancel() {
                cancelled = true;
                super.onCancel();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // loadingMore is cleared only when the answer arrives (its parsed JSON comes after
                // onFinish()). Until then onScroll will not start another page.
                loadingMore = false;
                // The first answer creates the list; when pageNumber is 0 the old rows are removed
                // so this page replaces them, and any other page appends to them.
                if (pollList == null) {
                    pollList = new ArrayList<>();
                } else {
                    if (pageNumber == 0) {
                        pollList.clear();
                    }
                }
                if (response != null) {

                    // Getting JSON Array node.
                    try {
                        Log.e("My Poll: ", response.toString());
                        // A non-success status or an empty page turns scroll loading off through hasMorePolls.
                        if (!response.getString("status").equalsIgnoreCase("success")) {
                            // Paging stops until a page with rows sets hasMorePolls again.
                            hasMorePolls = false;
                            if (response.has("message")) {
                                Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // getJSONArray throws when "data" is missing, which lands in the
                            // JSONException handler below.
                            pollsJsonArray = response.getJSONArray("data");
                            if (pollsJsonArray.length() == 0) {
                                hasMorePolls = false;
                            } else {
                                // Getting JSON Object node.
                                for (int i = 0; i < pollsJsonArray.length(); i++) {

                                    JSONObject pollItem = pollsJsonArray.getJSONObject(i);
                                    // getString throws JSONException for any missing key, so a
                                    // single poll without one of these fields ends the parse for
                                    // the rest of the page.
                                    String title = pollItem.getString("post_title");
                                    String desc = "By " + pollItem.getString("author");
                                    String imgURL = pollItem.getString("thumbnail");
                                    String tagID = pollItem.getString("ID");
                                    String postURL = pollItem.getString("url");
                                    String postStatus = pollItem.getString("post_status");
                                    String categories = pollItem.getString("categories");
                                    String startDate = pollItem.getString("post_date");
                                    String endDate = pollItem.getString("poll_end_time");
                                    String auditTrail = pollItem.getString("poll_audit_trail");

                                    String flagForSecretBallot = pollItem.getString("poll_secret_ballot");

                                    String flagForMultipleVotes = pollItem.getString("poll_multiple_votes");

                                    // Defaults are used unless poll_multiple_votes is "true". The
                                    // method is read in that case, and the unique id total and
                                    // voted count only when the method is "limited" and
                                    // total_unique_ids exists. For example, "true", "limited" and
                                    // "5" give totalUniqueIds 5; a non-numeric total throws
                                    // NumberFormatException, which the JSONException handler does
                                    // not catch.
                                    String multiVoteMethod = "Unlimited";
                                    int totalUniqueIds = 0;
                                    String votedCount = "0";
                                    if (flagForMultipleVotes.equalsIgnoreCase("true")) {
                                        multiVoteMethod = pollItem.getString("poll_multi_votes_method");
                                        if (multiVoteMethod.equalsIgnoreCase("limited") && pollItem.has("total_unique_ids")) {
                                            totalUniqueIds = Integer.parseInt(pollItem.getString("total_unique_ids"));
                                            votedCount = pollItem.getString("voted_count");
                                        }
                                    }
                                    String flagForSkip = pollItem.getString("poll_skip");
                                    String flagForVerification = pollItem.getString("poll_allow_verification");
                                    String flagForMethodOfVerification = pollItem.getString("poll_verification_method");
                                    String flagForResultToRespondent = pollItem.getString("poll_publish_result");
                                    String flagForResultAfterPollClose = pollItem.getString("result_after_poll_close");

                                    String verifiedAuthor = pollItem.getString("author_verified");

                                    String flagForGeoTag = pollItem.getString("poll_geotag");
                                    String flagForGeoFence = pollItem.getString("poll_geofence");

                                    String geoFenceLocation = pollItem.getString("poll_geofence_location");
                                    String flagForNominations = pollItem.getString("poll_allow_nominations");

                                    String flagForVoteChanges = pollItem.getString("poll_allow_vote_change");
                                    String authorUrl = pollItem.getString("author_username");
                                    String flagForShareHolders = pollItem.getString("poll_shareholder");
                                    String flagForVoted = pollItem.getString("poll_voted");
                                    String flagForPublic = pollItem.getString("poll_public");
                                    String hashTag = pollItem.getString("poll_tag");

                                    String chekerMaker = pollItem.getString("poll_approval_status");
                                    String userRoleValue = pollItem.getString("user_role");
                                    String flagForAdditionalRoles = pollItem.getString("poll_additional_roles");

                                    String computeResult = pollItem.getString("poll_vote_record");
                                    String voterRecordMethod = pollItem.getString("poll_vote_record_method");
                                    String voterImage = pollItem.getString("poll_save_voter_image");
                                    String weightedVote = pollItem.getString("poll_weighted_votes");
                                    String elecType = pollItem.getString("poll_election_type");

                                    // Checker and scrutinizer names are read only when
                                    // poll_additional_roles is "true" and joined with a space
                                    // after each, so ["a","b"] becomes "a b "; otherwise both stay
                                    // empty.
                                    String checkers = "";
                                    String scrutinizers = "";
                                    if (flagForAdditionalRoles.equalsIgnoreCase("true")) {
                                        JSONArray checkersArr = pollItem.getJSONArray("poll_checkers");
                                        if (checkersArr != null) {
                                            for (int j = 0; j < checkersArr.length(); j++) {
                                                checkers = checkers + checkersArr.getString(j) + " ";
                                            }
                                        }

                                        JSONArray scrutinizersArr = pollItem.getJSONArray("poll_scrutinizers");
                                        if (scrutinizersArr != null) {
                                            for (int j = 0; j < scrutinizersArr.length(); j++) {
                                                scrutinizers = scrutinizers + scrutinizersArr.getString(j) + " ";
                                            }
                                        }

                                    }

                                    String serverVoteConfirmation = pollItem.getString("poll_vote_confirmation");
                                    // The receipt flag is read only when poll_vote_record contains
                                    // "yes"; otherwise it stays "no".
                                    String computeResultsReceipt = "no";
                                    if (computeResult.contains("yes")) {
                                        computeResultsReceipt = pollItem.getString("poll_vote_confirm_receipt");
                                    }

                                    String flagForTerms = pollItem.getString("poll_terms_condition");
                                    // Terms heading, text and acceptance are read only when
                                    // poll_terms_condition is "yes"; otherwise they are empty
                                    // strings and "no".
                                    String heading = "";
                                    String text = "";
                                    String acceptedValue = "no";
                                    if (flagForTerms.equalsIgnoreCase("yes")) {
                                        heading = pollItem.getString("terms_heading");
                                        text = pollItem.getString("terms_text");
                                        acceptedValue = pollItem.getString("voter_accepted_terms");
                                    }

                                    // Result keys are read only when poll_result_multikey_lock is
                                    // "yes" and are joined the same space-terminated way as the
                                    // checkers.
                                    String flagForMutliKeysResult = pollItem.getString("poll_result_multikey_lock");
                                    String multiKeysList = "";
                                    if (flagForMutliKeysResult.equalsIgnoreCase("yes")) {
                                        JSONArray keysArray = pollItem.getJSONArray("poll_result_keys");
                                        if (keysArray != null) {
                                            for (int j = 0; j < keysArray.length(); j++) {
                                                multiKeysList = multiKeysList + keysArray.getString(j) + " ";
                                            }
                                        }
                                    }
                                    // tmp hash map for single polls
                                    HashMap<String, String> poll = new HashMap<>();

                                    // adding each child node to HashMap key => value
                                    poll.put("post_title", title);
                                    poll.put("author", desc);
                                    poll.put("thumbnail", imgURL);
                                    poll.put("url", postURL);
                                    poll.put("post_status", postStatus);
                                    poll.put("ID", tagID);
                                    poll.put("categories", categories);

                                    // dates without seconds get ":00" appended before conversion
                                    poll.put("post_date", GlobalData.toLocalTime(startDate + (startDate.trim().split(":").length > 2 ? "" : ":00")));
                                    // A time with hours and minutes only splits into two parts on
                                    // ":", so ":00" is added; a time that already has seconds
                                    // splits into three parts and is passed to
                                    // GlobalData.toLocalTime unchanged.
                                    poll.put("end_date", GlobalData.toLocalTime(endDate + (endDate.trim().split(":").length > 2 ? "" : ":00")));
                                    poll.put("secret_ballot", flagForSecretBallot);
                                    poll.put("multiple_votes", flagForMultipleVotes);
                                    poll.put("poll_multi_votes_method", multiVoteMethod);
                                    poll.put("total_unique_ids", "" + totalUniqueIds);
                                    poll.put("voted_count", "" + votedCount);
                                    poll.put("skip", flagForSkip);
                                    poll.put("allow_verification", flagForVerification);
                                    poll.put("varification_method", flagForMethodOfVerification);
                                    poll.put("publish_result", flagForResultToRespondent);
                                    poll.put("geotag", flagForGeoTag);
                                    poll.put("geofence", flagForGeoFence);
                                    poll.put("geofence_area", geoFenceLocation);

                                    poll.put("allow_nominations", flagForNominations);
                                    poll.put("allow_vote_change", flagForVoteChanges);
                                    poll.put("author_username", authorUrl);
                                    poll.put("shareholder", flagForShareHolders);
                                    poll.put("voted", flagForVoted);
                                    poll.put("public", flagForPublic);
                                    poll.put("poll_tag", hashTag);

                                    poll.put("resultafterpollclose", flagForResultAfterPollClose);
                                    poll.put("verify_user", verifiedAuthor);
                                    poll.put("cheker_maker", chekerMaker);
                                    poll.put("user_role", userRoleValue);
                                    poll.put("additional_role", flagForAdditionalRoles);
                                    poll.put("checker", checkers);
                                    poll.put("scrutinizer", scrutinizers);
                                    poll.put("audit_trail", auditTrail);
                                    poll.put("server_vote_confirm", serverVoteConfirmation);
                                    poll.put("poll_vote_record", computeResult);
                                    poll.put("poll_vote_record_method", voterRecordMethod);
                                    poll.put("poll_save_voter_image", voterImage);
                                    poll.put("poll_weighted_votes", weightedVote);
                                    // Holds the same converted end time as end_date under a
                                    // separate key, bound to its own view.
                                    poll.put("pollCloseExtendTime", GlobalData.toLocalTime(endDate + (endDate.trim().split(":").length > 2 ? "" : ":00")));
                                    poll.put("poll_election_type", elecType);
                                    poll.put("poll_terms_condition", flagForTerms);
                                    poll.put("voter_accepted_terms", acceptedValue);
                                    poll.put("terms_heading", heading);
                                    poll.put("terms_text", text);
                                    poll.put("poll_result_multikey_lock", flagForMutliKeysResult);
                                    poll.put("poll_result_keys", multiKeysList);
                                    poll.put("poll_vote_record_rec", computeResultsReceipt);

                                    // Each poll is appended after the rows already in the list, so
                                    // later pages extend the list shown.
                                    pollList.add(poll);
                                }

                                // A page with rows turns scroll loading back on, even if an
                                // earlier page had turned it off.
                                hasMorePolls = true;
                            }
                        }
                        // onCancel() sets cancelled, so a late response still edits pollList above but
                        // does not touch the views through updatePollList. Because updatePollList
                        // also advances pageNumber, a cancelled response does not move paging
                        // forward.
                        if (!cancelled) {
                            // updatePollList also increases pageNumber, so a page parsed here
                            // moves paging forward by one.
                            updatePollList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error skips updatePollList, so pageNumber stays the same and the
                        // next scroll asks for the same page again; the empty-list text is shown
                        // only if no rows exist.
                        if (pollList.isEmpty()) {
                            noPollText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        // The request is sent as a GET with the parameters in the query string.
        client.get(url, requestParams, pollResponseHandler);
    }

    /**
     * Loads the questions of the GlobalData poll with castingvote "no". A non-empty data array is
     * stored through GlobalData.setJsonItems and RespondentList opens; an empty array shows a
     * toast and opens PollTitle.
     */
    public void fetchPollQuestions() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.add("action", "get_poll_questions");
        requestParams.add("username", GlobalData.getLatitude());
        requestParams.add("pollid", GlobalData.getPackageName());
        requestParams.add("castingvote", "no");
        String url = "https://polls.example/wp-admin/admin-ajax.php";
        client.get(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                Log.e("MyPoll", response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response == null) {
                    return;
                }
                //Convert to JSONArray
                try {
                    // A missing "data" key throws JSONException, so neither screen opens.
                    JSONArray array = response.getJSONArray("data");
                    Intent intent;
                    if (array.length() > 0) {
                        //Store the items in the global data
                        GlobalData.setJsonItems(array);
                        intent = new Intent(getActivity(), RespondentList.class);
                    } else {
                        Toast.makeText(getActivity(), "Please enter at least one question", Toast.LENGTH_SHORT).show();
                        intent = new Intent(getActivity(), PollTitle.class);
                    }
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows or hides the empty-list text, and then either builds and attaches the row adapter on
     * first use or notifies the existing one; both paths increase pageNumber.
     */
    public void updatePollList() {
        if (pollList == null || pollList.isEmpty()) {
            noPollText.setVisibility(View.VISIBLE);
        } else {
            noPollText.setVisibility(View.INVISIBLE);
        }
        if (pollAdapter == null) {
            // Each key in the first array is bound to the view id at the same index in the second
            // array, so both arrays must keep the same order and length. The rows then keep every
            // poll field in text views, and getView reads them back from there.
            pollAdapter = new SimpleAdapter(getActivity(), pollList, R.layout.content_polls_list, new String[]{"post_title", "author", "thumbnail", "url", "post_status", "ID", "post_date", "end_date", "secret_ballot", "multiple_votes", "poll_multi_votes_method", "total_unique_ids", "voted_count", "skip", "allow_verification", "varification_method", "publish_result", "geotag", "geofence", "geofence_area", "allow_nominations", "allow_vote_change", "author_username", "voted", "public", "categories", "shareholder", "poll_tag", "resultafterpollclose", "verify_user", "cheker_maker", "user_role", "additional_role", "checker", "scrutinizer", "audit_trail", "server_vote_confirm", "poll_vote_record", "poll_vote_record_method", "poll_save_voter_image", "poll_weighted_votes", "pollCloseExtendTime", "poll_election_type", "poll_terms_condition", "voter_accepted_terms", "terms_heading", "terms_text", "poll_result_multikey_lock", "poll_result_keys", "poll_vote_record_rec"}, new int[]{R.id.txtPollTitle, R.id.txtPollDesc, R.id.txtImgURL, R.id.txtURL, R.id.txtPollStatus, R.id.txtID, R.id.txtMyPollsStartDate, R.id.txtMyPollsEndDate, R.id.txtMyPollsFlagForSecretBallot, R.id.txtMyPollsFlagForMultipleVotes, R.id.txtMyPollsValForMultiLtdVotes, R.id.txtMultiPollsUniqueId, R.id.txtMultiLtdVotedCount, R.id.txtMyPollsFlagForSkip, R.id.txtMyPollsFlagForVerification, R.id.txtMyPollsVerificationValue, R.id.txtMyPollsFlagForResultToRespondent, R.id.txtMyPollsFlagForGeoTag, R.id.txtMyPollsFlagForGeoFence, R.id.txtMyPollsFlagForGeoFenceArea, R.id.txtMyPollsFlagForNominations, R.id.txtMyPollsFlagForVoteChanges, R.id.authorUsername, R.id.txtVoted, R.id.txtPollPublic, R.id.txtMyPollsCategories, R.id.txtMyPollsFlagForShareholder, R.id.txtMyPollsHashTag, R.id.txtMyPollsFlagForComputeResult, R.id.txtVerifiedAuth, R.id.txtMyPollsFlagForChekerMaker, R.id.txtMyPollsUserRole, R.id.txtMyPollsAdditionalroles, R.id.txtChecker, R.id.txtScrutinizer, R.id.txtAuditTrail, R.id.txtServerConfirmation, R.id.txtVoterReciept, R.id.txtVoterRecieptMethod, R.id.txtVoterSelfie, R.id.txtWeightedVote, R.id.txtExtendTime, R.id.txtElectionType, R.id.txtTermsCond, R.id.txtVoterTermsStatus, R.id.txtTermsHeading, R.id.txtTermsText, R.id.txtMultiKeyLock, R.id.txtMultiKeys, R.id.txtVoteConfirmOnly}) {

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // A position at or past the end of pollList is drawn with the last row's data.
                    if (position >= pollList.size()) {
                        convertView = super.getView(pollList.size() - 1, convertView, parent);
                    } else {
                        convertView = super.getView(position, convertView, parent);
                    }

                    View contextItem = convertView.findViewById(R.id.btnContextMenuGroup);
                    final TextView pollStatus = (TextView) convertView.findViewById(R.id.txtPollStatus);
                    // Holds the post_status text, which contains "draft" for draft polls.
                    final String id = pollStatus.getText().toString();
                    try {
                        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.Item_Img);
                        String imagLink = (String) ((TextView) convertView.findViewById(R.id.txtImgURL)).getText();

                        // The thumbnail is loaded from the row's txtImgURL text, scaled to fill
                        // the view, center-cropped and clipped by CircleTransform.
                        RequestCreator loader = Picasso.with(getContext()).load(imagLink);
                        loader.fit();
                        loader.centerCrop();
                        loader.transform(new CircleTransform());
                        loader.into(thumbnail);

                        TextView txtpollvoted1 = (TextView) convertView.findViewById(R.id.txtVoted);
                        String txtvoted1 = txtpollvoted1.getText().toString();
                        votedStatus = txtvoted1;

                        final View finalConvertView = convertView;
                        // Tapping the thumbnail stores the row's author username through
                        // GlobalData.setAppName and opens ViewProfile.
                        thumbnail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String auth = ((TextView) finalConvertView.findViewById(R.id.authorUsername)).getText().toString();

                                GlobalData.setAppName(auth);
                                Intent openProfile = new Intent(getActivity(), ViewProfile.class);
                                startActivity(openProfile);
                            }
                        });

                        TextView txtEndDate = (TextView) convertView.findViewById(R.id.txtMyPollsEndDate);

                        // super.getView rebinds the raw end time on every call, so reading it back
                        // here still works after the formatted text set below replaced it on an
                        // earlier pass.
                        String strSourceDate = txtEndDate.getText().toString();

                        // A text that does not match this pattern throws ParseException; the catch
                        // below then skips the rest of the styling, but the click listeners are
                        // still set after it.
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        Date endDate = format.parse(strSourceDate);

                        Date currentDate = new Date();

                        // With false, a future end gives "End Date : " plus the time or day, and a
                        // past end gives "closed poll".
                        String finalDate = formatPollDate(strSourceDate, false);
                        txtEndDate.setText(finalDate);

                        TextView pollTxtEnd = (TextView) convertView.findViewById(R.id.txtPollEnd);
                        // The raw end time is kept in txtPollEnd, so the original value stays
                        // available after txtEndDate shows the formatted one.
                        pollTxtEnd.setText(strSourceDate);

                        TextView txtStartDate = (TextView) convertView.findViewById(R.id.txtPollStartDate);
                        String poolStartDate = ((TextView) convertView.findViewById(R.id.txtMyPollsStartDate)).getText().toString();
                        Date strStartDate = format.parse(poolStartDate);

                        String additionalRole = ((TextView) convertView.findViewById(R.id.txtMyPollsAdditionalroles)).getText().toString();
                        String chekerMakerStatus = ((TextView) convertView.findViewById(R.id.txtMyPollsFlagForChekerMaker)).getText().toString();
                        // With true, a start later today shows as HH:mm and any other day as dd
                        // MMM yyyy.
                        String finalPollDate = formatPollDate(poolStartDate, true);
                        txtStartDate.setText(finalPollDate);

                        ImageView imageViewEndIcon = (ImageView) convertView.findViewById(R.id.Poll_status);
                        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtPollTitle);

                        // Drafts get the pen icon and grey text, and the end date is hidden. With
                        // additional roles "true", that line shows the approval state instead:
                        // REJECTED, SENT_FOR_APPROVAL and APPROVED have their own text, and any
                        // other value reads "Pending for approval".
                        if (id.contains("draft")) {
                            imageViewEndIcon.setImageResource(R.mipmap.golden_pen);
                            txtTitle.setText(txtTitle.getText().toString());
                            txtTitle.setTextColor(Color.parseColor("#CCCCCC"));
                            txtTitle.setTextSize(15);
                            ((TextView) convertView.findViewById(R.id.txtPollDesc)).setTextColor(Color.parseColor("#CCCCCC"));
                            txtEndDate.setVisibility(View.INVISIBLE);

                            if (additionalRole.equalsIgnoreCase("true")) {
                                txtEndDate.setVisibility(View.VISIBLE);
                                if (chekerMakerStatus.equalsIgnoreCase("REJECTED")) {
                                    txtEndDate.setText("Rejected");
                                } else if (chekerMakerStatus.equalsIgnoreCase("SENT_FOR_APPROVAL")) {
                                    txtEndDate.setText("Sent for approval");
                                } else if (chekerMakerStatus.equalsIgnoreCase("APPROVED")) {
                                    txtEndDate.setText("Approved");
                                } else {
                                    txtEndDate.setText("Pending for approval");
                                }
                            }
                            txtStartDate.setVisibility(View.GONE);
                        } else {
                            txtEndDate.setVisibility(View.VISIBLE);
                            txtStartDate.setVisibility(View.VISIBLE);
                            // Published polls show red_tick while the end time is still ahead of
                            // now and cross once it has passed.
                            if (endDate.after(currentDate)) {
                                imageViewEndIcon.setImageResource(R.mipmap.red_tick);
                            } else {
                                imageViewEndIcon.setImageResource(R.mipmap.cross);
                            }
                            txtTitle = (TextView) convertView.findViewById(R.id.txtPollTitle);
                            String txtvoted = votedStatus;
                            // A poll the user has voted in is greyed the same way as a draft;
                            // otherwise the theme colours are applied.
                            if (txtvoted.contains("true")) {
                                txtTitle.setTextColor(Color.parseColor("#CCCCCC"));
                                txtTitle.setTextSize(15);
                                ((TextView) convertView.findViewById(R.id.txtPollDesc)).setTextColor(Color.parseColor("#CCCCCC"));
                            } else {
                                txtTitle.setTextColor(getActivity().getResources().getColor(com.karumi.dexter.R.color.material_blue_grey_800));
                                txtTitle.setTextSize(15);
                                ((TextView) convertView.findViewById(R.id.txtPollDesc)).setTextColor(getActivity().getResources().getColor(androidx.appcompat.R.color.abc_hint_foreground_material_light));
                            }
                        }

                        String verifiedAuth = ((TextView) convertView.findViewById(R.id.txtVerifiedAuth)).getText().toString();
                        ImageView verify = (ImageView) convertView.findViewById(R.id.verified);
                        // The verified badge appears only when verify_user contains "true".
                        if (verifiedAuth.contains("true")) {
                            verify.setVisibility(View.VISIBLE);
                            verify.setImageResource(R.drawable.verified);
                        } else {
                            verify.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e("MyPolls", e.getMessage());
                    }

                    //Set the context item listener
                    contextItem.setOnClickListener(itemClickListener);
                    // The tag holds the list position, which the click listener uses to look up
                    // the row's HashMap in pollList.
                    contextItem.setTag(position);

                    View contextMenuGroup = convertView.findViewById(R.id.linearGoOnAnotherFrag);
                    contextMenuGroup.setOnClickListener(itemClickListener);
                    contextMenuGroup.setTag(position);

                    return convertView;
                }
            };
            // The first page is counted here, before the adapter is attached; later pages are
            // counted in the else branch.
            pageNumber++;
            myPollsListView.setAdapter(pollAdapter);
        } else {
            pageNumber++;
            pollAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" text in the default locale and formats it for display.
     * formatHours true formats a start time; false formats an end time as "End Date : ..." or
     * "closed poll". On ParseException the input string is returned unchanged.
     */
    private String formatPollDate(String pollDateStr, boolean formatHours) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            Calendar pollCal = Calendar.getInstance();

            Date pollDate = sdf.parse(pollDateStr);

            pollCal.setTime(pollDate);

            Calendar currentDate = Calendar.getInstance();

            if (formatHours) {
                if (DateUtils.isToday(pollCal.getTimeInMillis())) {
                    // A date on today's calendar day shows only its time, for example "14:05"; any
                    // other day shows as day, short month and year.
                    sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    pollDateStr = sdf.format(pollCal.getTime());
                } else {
                    sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                    pollDateStr = sdf.format(pollCal.getTime());
                }
            } else {

                // The current time being before the poll time means the poll is still open; an end
                // time that has already passed gives "closed poll" regardless of the day.
                if (currentDate.before(pollCal)) {
                    if (DateUtils.isToday(pollCal.getTimeInMillis())) {
                        sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                        pollDateStr = "End Date : " + sdf.format(pollCal.getTime());
                    } else {
                        sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                        pollDateStr = "End Date : " + sdf.format(pollCal.getTime());
                    }
                } else {
                    pollDateStr = "closed poll";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return pollDateStr;
    }

    /**
     * Creates the location tracker, publishes it through GlobalData and refreshes gpsEnabled, but
     * only once per fragment and only if fine or coarse location is granted; later calls do
     * nothing.
     */
    void initLocationIfPermitted() {
        int hasLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int hasLocationPermission1 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        if ((hasLocationPermission == PackageManager.PERMISSION_GRANTED || hasLocationPermission1 == PackageManager.PERMISSION_GRANTED)
                && permissionRequested == 0) {
            locationTracker = new LocationTracker(getActivity());
            GlobalData.setLocationTracker(locationTracker);
            updateGpsEnabled();
            permissionRequested = 1;
        }
    }

    /**
     * Asks the server for a delete OTP first and then shows the dialog that takes it. OK posts
     * delete_poll with the OTP, and on a status without "error" reloads the list from page 0 and
     * closes the dialog. Resend asks for another OTP, and closing the dialog resets the GlobalData
     * retry count.
     */
    public void showDeletePollOtpDialog() {

        try {
            requestDeleteOtp("no");

            otpDialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View alertView = inflater.inflate(R.layout.delete_poll_layout, null);
            otpDialogBuilder.setView(alertView);

            otpEditText = (EditText) alertView.findViewById(R.id.uidMobile);
            okButton = (Button) alertView.findViewById(R.id.btnOk);
            cancelButton = (Button) alertView.findViewById(R.id.btnCancel);
            resendOtpText = (TextView) alertView.findViewById(R.id.txt_resend_otp);
            otpSentText = (TextView) alertView.findViewById(R.id.otpDelOn);
            TextView deletText = (TextView) alertView.findViewById(R.id.deleteText);

            // PollContextItemListener sets pollType to "POLL" before calling this, so the auction
            // text appears only if pollType has been set to "AUCTION" by other means.
            if (pollType.equalsIgnoreCase("AUCTION")) {
                Log.e("Entry", "Enetered in the auction");
                deletText.setText("You will not be able to restore the auction after deletion.");
            }

            // The destination shown is the same GlobalData.getLatitude() value that is sent as the
            // username.
            otpSentText.setText("Please enter OTP sent on : " + GlobalData.getLatitude());
            otpEditText.setHint("Enter OTP");
            otpEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            otpDialogBuilder.setTitle("OTP Verification");

            // create dialog box
            final AlertDialog dialog = otpDialogBuilder.create();

            // These buttons belong to the inflated layout rather than the dialog builder, so a
            // click does not close the dialog; only a successful delete, Cancel or back closes it.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String getUrl = otpEditText.getText().toString().trim();
                    if (getUrl != null && !getUrl.equalsIgnoreCase("")) {
                        try {
                            AsyncHttpClient client = new AsyncHttpClient();
                            RequestParams requestParams = new RequestParams();
                            String url = "https://polls.example/wp-admin/admin-ajax.php";
                            requestParams.put("action", "delete_poll");
                            requestParams.put("username", GlobalData.getLatitude());
                            requestParams.put("pollid", GlobalData.getPackageName());
                            requestParams.put("del_otp", getUrl);
                            requestParams.put("access_token", GlobalData.getAccessToken());
                            requestParams.put("version_info", GlobalData.getOsVersion());
                            Log.e("Request ", "delete_poll " + GlobalData.getPackageName());
                            client.post(url, requestParams, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                                    try {
                                        Log.e("Request ", "==================" + response.toString());
                                        responseStatus = response.getString("status");
                                        // An error status leaves the dialog open with the OTP
                                        // still in the field, so the user can correct it or ask
                                        // for a resend.
                                        if (responseStatus.contains("error")) {
                                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                                            // Resetting pageNumber to 0 makes the reload replace
                                            // the list, so the deleted poll disappears from the
                                            // rows.
                                            pageNumber = 0;
                                            loadMyPolls();
                                            dialog.dismiss();
                                        }
                                    } catch (JSONException e) {
                                        e.getMessage();
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(context, "Please enter otp.", Toast.LENGTH_SHORT).show();

                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The resend flag "yes" is the only difference from the first OTP request sent when
            // the dialog opened.
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDeleteOtp("yes");
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The dismiss listener runs for every way the dialog can close, so the retry
                    // count is reset on each of them.
                    GlobalData.setRetryCount(0);
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back resets the retry count itself before closing, and the dismiss listener
                    // then resets it again.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        GlobalData.setRetryCount(0);
                        dialog.dismiss();
                    }
                    // Only back is consumed, so other keys reach the OTP field.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the result spreadsheet of the GlobalData poll into the PollAppResults folder of
     * external storage while showing a 0 to 100 progress dialog, and then opens the file through a
     * FileProvider URI. doInBackground returns the saved path, or null if any exception occurs, in
     * which case onPostExecute only closes the dialog.
     */
    class ExcelDownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Downloading file. Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // setCancelable(true) lets back close the dialog, but that does not stop the task;
            // onPostExecute still runs and dismisses it.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                String pollid = GlobalData.getPackageName();
                // The poll id and username value are concatenated into the query string as they
                // are.
                String excelURL = "https://polls.example/wp-admin/admin-ajax.php?action=get_excel_file&poll_id=" + pollid + "&username=" + GlobalData.getLatitude();
                URL url = new URL(excelURL);
                // This connection is used only to read the content length; the bytes are read from
                // a second stream that url.openStream() opens.
                URLConnection conection = url.openConnection();
                conection.connect();
                Log.e("Poll Id", "Poll id of result ======================================" + GlobalData.getPackageName());
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = url.openStream();

                // The 8192 byte buffer sits in front of the network stream, and the copy loop
                // reads it 2048 bytes at a time.
                InputStream is = new BufferedInputStream(
                        input, 8192);

                File dir = Environment.getExternalStorageDirectory();
                File file = new File(dir, "PollAppResults");
                // Create the folder.
                if (!file.exists()) {
                    // mkdirs creates any missing parent folders; its boolean result is not
                    // checked, so a failure shows up later when the output stream is opened.
                    file.mkdirs();
                }
                //Replace "_" to create excel files
                String fileName = pollName.replace("_", "");
                // For example, a title "poll_one" gives the name "pollone", saved as pollone.xls
                // in that folder.
                File outFile = resultFile(file, fileName);
                OutputStream os = null;
                try {
                    os = new FileOutputStream(outFile);

                    byte data[] = new byte[2048];
                    long total = 0;

                    // Progress is total * 100 / content length, so 4096 of 8192 bytes reports 50.
                    // The total is a long, so the multiplication does not overflow for large
                    // files.
                    while ((count = is.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                        Log.e("data from output", "data =========================" + data);
                        // writing data to file
                        os.write(data, 0, count);
                    }

                    // flushing output
                    os.flush();
                } finally {
                    // closing streams
                    if (os != null) {
                        os.close();
                    }
                    is.close();
                }

                // The returned path is rebuilt from the same folder and file name that resultFile
                // used.
                return Environment.getExternalStorageDirectory() + "/PollAppResults/" + fileName + ".xls";

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Builds dir/fileName.xls and throws IOException when the canonical path falls outside
         * dir. For example, a name containing "../" resolves to the parent folder and is refused,
         * so doInBackground returns null.
         */
        private File resultFile(File dir, String fileName) throws IOException {
            File target = new File(dir, fileName + ".xls");
            String basePath = dir.getCanonicalPath() + File.separator;
            if (!target.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            return target;
        }

        /**
         * Each value is the integer percent string published by doInBackground.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // Set progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_path) {
            // Dismiss dialog after downloaded
            progressDialog.dismiss();
            // A null path means the download failed and nothing was saved, so no path dialog or
            // viewer is shown.
            if (file_path == null) {
                return;
            }
            //Replace "_" to create excel files
            String fileName = pollName.replace("_", "");

            // The name is computed from pollName again, so pollName must not change between the
            // download and this point or the path shown will not match the saved file.
            File file = new File(Environment.getExternalStorageDirectory() + "/PollAppResults/" + fileName + ".xls");
            MimeTypeMap map = MimeTypeMap.getSingleton();
            String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String type = map.getMimeTypeFromExtension(ext);
            if (type == null)
                type = "*/*";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority must match a FileProvider registered for the app, otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri data = FileProvider.getUriForFile(getActivity(), "com.draveno.provider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the receiving viewer open the content URI without storage
            // permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(data, type);
            AlertDialog.Builder alertFileDownload = new AlertDialog.Builder(getActivity());
            alertFileDownload.setTitle("Downloaded file path in your device");
            alertFileDownload.setMessage(Environment.getExternalStorageDirectory() + "/PollAppResults/" + fileName + ".xls");
            alertFileDownload.setCancelable(true);
            alertFileDownload.create();
            alertFileDownload.show();
            // The path dialog is shown before the viewer starts; if no app handles the type, only
            // the toast is added.
            try {
                //Try to open the file externally
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Alert message if the file does not open
                Toast.makeText(context, "No handler for this type of file.", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Reads only whether the GPS provider is enabled, so a device with network location alone
     * counts as off. context must already be set by onCreateView.
     */
    public void updateGpsEnabled() {
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Posts delete_otp_verification for the GlobalData poll id. logintype is "Email" when the
     * username value contains "@" and "Mobile" otherwise, and post_type is "AUCTION" only when
     * pollType equals that, ignoring case. The server message is shown either way, shorter for an
     * error status; a null pollType throws NullPointerException, which the outer catch swallows.
     */
    public void requestDeleteOtp(String resendFlag) {
        try {
            String logintype = "";
            if (GlobalData.getLatitude().contains("@")) {
                logintype = "Email";
            } else {
                logintype = "Mobile";
            }
            String postType = "POLL";
            if (pollType.equalsIgnoreCase("AUCTION")) {
                postType = "AUCTION";
            }
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();
            String url = "https://polls.example/wp-admin/admin-ajax.php";
            requestParams.put("action", "delete_otp_verification");
            requestParams.put("username", GlobalData.getLatitude());
            requestParams.put("pollid", GlobalData.getPackageName());
            requestParams.put("logintype", logintype);
            requestParams.put("resend", resendFlag);
            requestParams.put("post_type", postType);
            requestParams.put("access_token", GlobalData.getAccessToken());
            requestParams.put("version_info", GlobalData.getOsVersion());
            Log.e("Test", "Params : " + postType + " resend=" + resendFlag);
            client.post(url, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    try {
                        responseStatus = response.getString("status");
                        if (responseStatus.contains("error")) {
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the popup menu for the row whose position is stored in the clicked view's tag. A
     * missing or out-of-range row gives an empty map, so the regular menu appears and its actions
     * find null values.
     */
    class PollClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //Get the context menu of the list item
            int pos = (Integer) v.getTag();
            HashMap<String, String> item = new HashMap<>();
            if (pollList != null && pollList.size() > 0 && (pos >= 0) && (pos < pollList.size()))
                item = (HashMap<String, String>) pollList.get(pos);

            String statusValue = item.get("post_status");

            PopupMenu menu = new PopupMenu(getActivity(), v);
            // post_status containing "draft" selects the draft menu; any other or missing status
            // selects the regular poll menu.
            if (statusValue != null && statusValue.contains("draft")) {
                menu.inflate(R.menu.context_menu_draft_poll);
            } else {
                menu.inflate(R.menu.context_menu_poll);
            }
            menu.setOnMenuItemClickListener(new PollContextItemListener(item));
            menu.show();
        }
    }

    /**
     * Runs the popup actions against the HashMap of the chosen row. Export and delete both store
     * the row's ID as the GlobalData poll id and its title in pollName; other menu items return
     * false so that they are not treated as handled.
     */
    class PollContextItemListener implements PopupMenu.OnMenuItemClickListener {

        HashMap<String, String> pollItem;

        PollContextItemListener(HashMap<String, String> item) {
            this.pollItem = item;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                //Code for export result for poll result
                case R.id.import_for_poll_res_mnu:
                    // doInBackground reads the poll id back from GlobalData, so it must be set
                    // before the task starts.
                    GlobalData.setPackageName(pollItem.get("ID"));
                    pollName = pollItem.get("post_title");
                    new ExcelDownloadTask().execute();
                    return true;

                //Deleting a poll
                case R.id.delete_mnu:
                    GlobalData.setPackageName(pollItem.get("ID"));
                    pollName = pollItem.get("post_title");
                    // pollType is fixed to "POLL" here, which selects the poll wording in the OTP
                    // request and the dialog.
                    pollType = "POLL";
                    AlertDialog.Builder confirmDelete = new AlertDialog.Builder(getActivity());
                    confirmDelete.setTitle("Delete poll");
                    confirmDelete.setMessage("Are you sure you want to delete this poll?");
                    confirmDelete.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // showDeletePollOtpDialog sends the OTP request at once, so an OTP
                            // goes out as soon as Yes is tapped.
                            showDeletePollOtpDialog();
                            dialog.dismiss();
                        }
                    });
                    confirmDelete.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getActivity(), deleteCancelledMessage, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                    confirmDelete.show();
                    return true;
            }
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 199 is the location settings resolution started in requestLocationSettings()
        if (requestCode == 199 && resultCode == Activity.RESULT_OK) {
            // A declined settings dialog returns a result other than RESULT_OK and never gets
            // here, so the vote does not continue.
            initLocationIfPermitted();
            if (!votingMode.contains("yes")) {
                if (tabSelected) {
                    // In the tab-selected branch a limited multi-vote poll opens the local picker
                    // without the more-than-one unique id test; for example, totalUniqueIds "1"
                    // still shows the picker here.
                    if (multiVotesEnabled.matches("true") && multiVotesMethod.equalsIgnoreCase("limited")) {
                        showLimitedVoterDialog(pollId);
                        return;
                    }
                    // In the tab-selected branch geofencePoll is not consulted: any poll whose
                    // geoTagPoll (terms) contains "yes" goes to the external launcher.
                    if (!geoTagPoll.contains("yes")) {
                        Intent goToPollQuestions = new Intent(getActivity(), QuestionPollViewRevised.class);
                        startActivity(goToPollQuestions);
                        return;
                    }
                    new ExternalPollLauncher(getActivity(), votingMode, pollAccessKey).launch();
                } else {
                    // The same limited-voter test as in checkUserInvited: for example, "true",
                    // "limited" and "2" show the change picker when allowVoteChange is "yes" and
                    // the plain picker otherwise.
                    if (multiVotesEnabled.matches("true") && multiVotesMethod.equalsIgnoreCase("limited") && Integer.parseInt(totalUniqueIds) > 1) {
                        if (allowVoteChange.equalsIgnoreCase("yes")) {
                            showChangeVoteDialog(pollId, allowVoteChange);
                        } else {
                            showVoteDialog(pollId, allowVoteChange);
                        }
                        return;
                    }
                    // The external launcher is used only when geoTagPoll (terms) contains "yes"
                    // and geofencePoll (terms accepted) contains "no". Every other combination
                    // opens QuestionPollViewRevised.
                    if (!geoTagPoll.contains("yes") || !geofencePoll.contains("no")) {
                        Intent goToPollQuestions = new Intent(getActivity(), QuestionPollViewRevised.class);
                        startActivity(goToPollQuestions);
                        return;
                    }
                    new ExternalPollLauncher(getActivity(), votingMode, pollAccessKey).launch();
                }
            } else {
                // In OTP mode the OTP flow starts for every flag combination except geoTagPoll
                // "yes" with geofencePoll "no", and GlobalData.retryCount is not consulted here.
                if (!geoTagPoll.contains("yes") || !geofencePoll.contains("no")) {
                    new OtpVerificationFlow(getActivity(), pollAccessKey).checkCameraAndStart();
                    return;
                }
                new ExternalPollLauncher(getActivity(), votingMode, pollAccessKey).launch();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Setting loadingMore here blocks scroll-triggered loads until a handler's answer clears it.
        // pageNumber 0 makes the next response replace the list rather than append to it.
        loadingMore = true;
        // The reset happens even when no request follows, so the next page that arrives, from any
        // caller, replaces the list.
        pageNumber = 0;

        Log.e("MyFragmentR", "Fragment is resume." + GlobalData.getInviteType());
        NetworkChecker networkChecker = new NetworkChecker(context);
        if (networkChecker.isNetworkConnected()) {
            // Loads only for the "my" invite type and when setUserVisibleHint has not just set
            // visibleState, which avoids two requests for the same resume.
            if (GlobalData.getInviteType().equalsIgnoreCase("my") && visibleState == 0) {
                loadMyPolls();

            }
        } else {
            Toast.makeText(getActivity(), "Please Check the connection!!!", Toast.LENGTH_SHORT).show();

        }
        visibleState = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleState = 0;
        // sendCancelMessage makes the handler's onCancel set its cancelled flag, so a response
        // that arrives late updates pollList but not the views or pageNumber.
        if (pollResponseHandler != null) {
            pollResponseHandler.sendCancelMessage();
        }
    }

    /**
     * Sets visibleState for every call, visible or not. When the page becomes visible it marks the
     * invite type as "my" and loads the page held in pageNumber without resetting it or setting
     * loadingMore.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        visibleState = 1;
        if (isVisibleToUser) {
            GlobalData.setInviteType("my");
            // The application context is used here because the context field stays null until
            // onCreateView, and this callback can arrive before it.
            NetworkChecker networkChecker = new NetworkChecker(GlobalData.getAppContext());
            if (networkChecker.isNetworkConnected()) {
                loadMyPolls();
            } else {
                Toast.makeText(GlobalData.getAppContext(), "Please Check the connection!!!", Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Sends one screen-view hit named "My Polls" each time the view is created.
        Tracker t = GoogleAnalytics.getInstance(getContext()).newTracker("YOUR_ANALYTICS_TRACKING_ID");
        t.setScreenName("My Polls");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        FrameLayout customView = (FrameLayout) inflater.inflate(R.layout.frag_my_polls_layout, container, false);
        noPollText = (TextView) customView.findViewById(R.id.txtNoPoll);

        // Every later use of context depends on this assignment, so calls that need it must wait
        // until the view exists.
        context = customView.getContext();

        try {
            // The bottom padding equals the floating button's measured height, which is 0 if that
            // button has not been measured yet. If MainActivity.fabMain is null, the catch skips
            // the scroll listener and itemClickListener set below.
            myPollsListView = (ListView) customView.findViewById(R.id.listMyPolls);
            //Extra space added so the floating action button does not hang over the last list item
            myPollsListView.setPadding(0, 0, 0, MainActivity.fabMain.getMeasuredHeight());
            myPollsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The threshold leaves ten rows of lead. For example, with the first page of
                    // 12 rows, firstVisibleItem 0 and 7 rows visible, 7 > 2, so the next page is
                    // requested at once; with 40 rows, loading starts once the last visible row
                    // passes index 30.
                    if (!hasMorePolls) {
                        //Do nothing
                    } else {
                        //Near the end of the list, load more polls
                        if (((firstVisibleItem + visibleItemCount) > (totalItemCount - 10))
                                && !loadingMore) {
                            // Setting the flag before the call stops the many onScroll calls that
                            // follow from queueing duplicate page requests.
                            loadingMore = true;
                            loadMyPolls();
                        }
                    }
                }
            });
            // The listener receives this fragment, so it can work on pollList and call methods
            // such as deletePoll.
            itemClickListener = new MyPollsClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return customView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These fields are static and outlive the instance, so clearing them drops the references
        // to the destroyed fragment's views and dialog builder.
        otpDialogBuilder = null;
        otpEditText = null;
        myPollsListView = null;
    }


}
