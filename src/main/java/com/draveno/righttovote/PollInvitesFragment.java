/*
 * Shows the user's invited polls as a paged list and sends a chosen poll into the right voting
 * flow. loadPollInvites fetches 12 polls per request and turns each entry whose post_type is
 * "poll" into a map of strings. refreshPollList binds those maps to list rows through a
 * SimpleAdapter whose getView formats dates, status icons and the voted-count label, and each
 * refresh advances pageNumber. onResume and setUserVisibleHint start loads, and the scroll
 * listener fetches further pages while hasMorePages is set and loading is clear.
 * checkPermissionsThenVote and onActivityResult branch on the selected-poll fields such as
 * votedFlag and pollKey, which this code never assigns, so they must hold values before either
 * runs.
 */
package com.draveno.righttovote;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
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
import com.draveno.poll.QuestionPollViewRevised;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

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

public class PollInvitesFragment extends androidx.fragment.app.Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Built in onCreateView with a "Please wait..." message and no cancel. It is separate from the
     * loader dialog that loadPollInvites creates for each request.
     */
    ProgressDialog progressDialog;
    /**
     * Created on the first refreshPollList call over pollList. Later refreshes only notify it, so
     * the rows always reflect pollList as it stands.
     */
    private SimpleAdapter simpleAdapter;
    public GlobalData appData;
    /**
     * Raw list of HashMap<String, String> rows, created by the first poll-invite response. A
     * response for page 0 clears it, and later pages append to it. It backs simpleAdapter, so rows
     * appear after an add followed by a notify.
     */
    public ArrayList pollList;
    Context context;
    /**
     * Static, so every instance of the fragment shares the list view assigned most recently in
     * onCreateView. refreshPollList sets the adapter on it.
     */
    static ListView pollListView;
    /**
     * A PollClickListener created in onCreateView. getView attaches it to each row and to each
     * row's context-menu button, and tags both views with the row position.
     */
    public View.OnClickListener itemClickListener;
    TextView emptyText;
    /**
     * At 0, onResume may load polls. setUserVisibleHint sets it to 1 so that its own load is not
     * repeated by onResume, and onPause returns it to 0.
     */
    private int pageState = 0;
    /**
     * Holds the "data" array from the latest successful poll-invite response.
     */
    JSONArray pollsArray = null;
    /**
     * Overwritten in every getView call with the bound "voted" text of the row being drawn, which
     * is "yes" or "no".
     */
    public String votedStatus;
    Boolean canVote = true;
    Boolean pollClosed = false;
    /**
     * Blocks scroll-triggered loads while a request is running. It is set true before a load
     * starts and cleared when the request handler's answer arrives (its parsed JSON comes after
     * onFinish()).
     */
    private boolean loading;
    /**
     * Page index sent as "paged". onResume resets it to 0, and each refreshPollList call adds 1.
     * After the page-0 response is shown it is 1, so the next scroll load asks for paged=1.
     */
    private int pageNumber;
    /**
     * The first load always shows the loader. Later loads show it only while GlobalData's
     * network-available flag is set.
     */
    private boolean firstLoad = true;
    /**
     * Set true after a success status with polls, and false after an empty page or any other
     * status. The scroll listener only loads more while it is true.
     */
    private boolean hasMorePages;
    /**
     * Status string of the last fetchLimitedVoters response. It is static, so every instance
     * shares it.
     */
    static String lastStatus;
    private LocationTracker locationHelper;
    /**
     * 0 until initLocationIfNeeded has built and registered a LocationTracker with permission
     * granted. After that it is 1, and further calls return early.
     */
    private int locationInitialized = 0;
    /**
     * Counts polls whose poll_voted does not contain "true". It is reset in onResume and keeps
     * adding up across pages.
     */
    private int unvotedCount;
    /**
     * The selected poll's id, key and voted flag, read by the routing code. They are compared with
     * contains, so they must be non-null.
     */
    String votedFlag, pollId, pollKey;
    /**
     * Multi-vote settings for the selected poll. multiVotesEnabled is tested with matches("yes"),
     * which needs an exact, case-sensitive "yes"; the other two are compared ignoring case.
     */
    String multiVotesEnabled, multiVotesMethod, allowVoteChange;
    /**
     * totalUniqueIds is parsed with Integer.parseInt, so it must be a number. pollSkipped and
     * pollHasTerms together decide whether ExternalPollLauncher is used.
     */
    String totalUniqueIds, pollVoterIds, pollSkipped, pollHasTerms, pollVersion, pollUsername, pollSelection;
    String spamReason = "It's spam";
    /**
     * Reassigned by each voter dialog to that dialog's checkbox. setSelectAllChecked works on
     * whichever dialog was built last.
     */
    CheckBox selectAllCheckBox;
    /**
     * When false, the next change of the select-all checkbox is not passed to the adapter, and the
     * listener puts the flag back to true.
     */
    boolean selectAllEnabled = true;
    LocationManager locationManager;
    boolean gpsEnabled;
    /**
     * voteAdapter, recordAdapter and changeAdapter back the vote, record and change dialogs.
     * fetchLimitedVoters notifies the one that its type argument selects.
     */
    VoterListAdapter voteAdapter;
    VoterListAdapter2 recordAdapter;
    VoterListAdapter3 changeAdapter;
    /**
     * A new list for each dialog, handed to that dialog's adapter. fetchLimitedVoters appends one
     * DateItem per voter record.
     */
    List<DateItem> records;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    DividerItemDecoration itemDecoration;
    /**
     * Parsed from the last successful fetchLimitedVoters response: the "data" object and its
     * "user_detail" array.
     */
    JSONArray userDetailsArray = null;
    JSONObject userDetailsObject = null;
    /**
     * Handler of the most recent poll-invite request, kept so that onPause can cancel it.
     */
    private JsonHttpResponseHandler pollInviteCall;
    /**
     * Built once, on the first requestLocationSettings call, and disconnected in onDestroy.
     */
    private GoogleApiClient googleApiClient;


    /**
     * Required by GoogleApiClient.ConnectionCallbacks. Connection events trigger no work here.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Lets code outside this class tick or untick the select-all box without running select-all or
     * deselect-all. CompoundButton calls its listener synchronously, and only when the state
     * changes. Example: with the box checked, setSelectAllChecked(false, false) clears the flag,
     * the listener sees false and skips deselectAllItems, and the flag ends up true. If the state
     * does not change, the listener never runs, and the last line still puts the flag back to
     * true.
     */
    public void setSelectAllChecked(boolean value, boolean selectAllEnabled) {
        this.selectAllEnabled = selectAllEnabled;
        this.selectAllCheckBox.setChecked(value);
        this.selectAllEnabled = true;
    }

    /**
     * Asks Play services whether the device's location settings can meet a high-accuracy request.
     * Only RESOLUTION_REQUIRED leads to action: the system dialog is shown, and its result arrives
     * in onActivityResult under request code 199. The client is built once and connect() is called
     * on each call.
     */
    void requestLocationSettings() {

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            // Connection failures are only logged with their error code; the
                            // settings check still goes ahead.
                            Log.e("Location error ", "" + connectionResult.getErrorCode());
                        }
                    })
                    .build();
        }

        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval is 30 * 1000 = 30000 ms (30 s) and the fastest interval is 5 * 1000 = 5000
        // ms. Both are part of the request whose settings are checked.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Makes the resolution dialog show without a "never" option.
        builder.setAlwaysShow(true);

        // The result arrives later through the callback, so this method returns before any dialog
        // is shown.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog through this fragment so that the result
                            // arrives in onActivityResult().
                            startIntentSenderForResult(status.getResolution().getIntentSender(), 199, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into row text. A start date shows as HH:mm if it falls
     * today and as "dd MMM yyyy" otherwise. An end date still in the future gets the "End Date : "
     * prefix with the same choice of pattern. Any other end date becomes "closed poll". If parsing
     * fails, the input comes back unchanged.
     */
    private String formatPollDate(String dateStr, boolean isStartDate) {
        try {
            Calendar cal = Calendar.getInstance();
            // Parsing uses the device's default locale and time zone, so the string must already
            // be in local time. The rows carry the output of GlobalData.toLocalTime.
            DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date inputDate = inputDateFormat.parse(dateStr);
            cal.setTime(inputDate);
            Calendar now = Calendar.getInstance();
            if (isStartDate) {
                SimpleDateFormat sdf = DateUtils.isToday(cal.getTimeInMillis()) ?
                        new SimpleDateFormat("HH:mm", Locale.getDefault()) :
                        new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                dateStr = sdf.format(cal.getTime());
            } else if (now.before(cal)) {
                SimpleDateFormat sdf = DateUtils.isToday(cal.getTimeInMillis()) ?
                        new SimpleDateFormat("HH:mm", Locale.getDefault()) :
                        new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                if (DateUtils.isToday(cal.getTimeInMillis())) {
                    dateStr = "End Date : " + sdf.format(cal.getTime());
                } else {
                    dateStr = "End Date : " + sdf.format(cal.getTime());
                }

            } else {
                // getView compares against this exact text to hide the voted-count label on closed
                // polls.
                dateStr = "closed poll";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Dialog in which the user picks which of their voter records to cast votes for. The fetch
     * starts before the dialog is built. Its handler adds rows to records and notifies
     * voteAdapter, both of which this method assigns further down before returning.
     * DateItem.setLastText receives the voter ids passed in.
     */
    final void showVoteDialog(String pollId, String ss) {

        Log.e("Called", "VOted=========================2");
        DateItem.setLastText(ss);
        fetchLimitedVoters(pollId, "vote");
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.content_verify_limited_voters, null);
        builder.setView(v);
        selectAllCheckBox = (CheckBox) v.findViewById(R.id.selectAllChk);
        recyclerView = (RecyclerView) v.findViewById(R.id.allUniqeId);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        // A fresh list keeps rows from an earlier dialog out of this one. The adapter holds this
        // same list, which fetchLimitedVoters fills.
        records = new ArrayList<DateItem>();
        voteAdapter = new VoterListAdapter(context, this, (ArrayList<DateItem>) records);
        recyclerView.addItemDecoration(itemDecoration);
        // Ticking the box selects every record and unticking deselects every record, unless
        // setSelectAllChecked suppressed this one change.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (selectAllEnabled) {
                    if (isChecked)
                        voteAdapter.selectAllItems();
                    else
                        voteAdapter.deselectAllItems();
                } else {
                    selectAllEnabled = true;
                }
            }
        });
        recyclerView.setAdapter(voteAdapter);
        // AlertDialog buttons close the dialog after their handler runs, so the dialog closes even
        // when the toast about an empty selection appears.
        builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Needs at least one selected id. After submitSelectedIds, a poll whose skip flag
                // contains "yes" and whose terms flag contains "no" goes to ExternalPollLauncher;
                // any other poll opens QuestionPollViewRevised.
                if (voteAdapter.selectedIds.size() > 0) {
                    voteAdapter.submitSelectedIds();
                    if (pollSkipped.contains("yes") && pollHasTerms.contains("no")) {
                        ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(getActivity(), votedFlag, pollKey);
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

        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // Returns true for every key, so the dialog consumes all key events. This is why Back has
        // to dismiss the dialog explicitly.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Single-choice dialog that opens MyVoteRecord for one of the user's voter records. It uses
     * the same layout with the select-all checkbox hidden. The choice lives in the static
     * VoterListAdapter2.selectedVoterId, and the type argument is passed on to MyVoteRecord as an
     * extra.
     */
    final void showRecordDialog(String pollId, String type) {

        Log.e("Called", "VOted=========================3");
        // The "Record" type falls through to the final branch in fetchLimitedVoters, which
        // notifies recordAdapter.
        fetchLimitedVoters(pollId, "Record");
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.content_verify_limited_voters, null);
        builder.setView(v);

        TextView selectAllTxt = (TextView) v.findViewById(R.id.txtSelectAll);
        selectAllCheckBox = (CheckBox) v.findViewById(R.id.selectAllChk);
        selectAllCheckBox.setVisibility(View.GONE);
        selectAllTxt.setText("Select Record");
        recyclerView = (RecyclerView) v.findViewById(R.id.allUniqeId);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        records = new ArrayList<DateItem>();
        recordAdapter = new VoterListAdapter2(context, this, records);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(recordAdapter);
        builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Goes ahead only when a record has been chosen, that is, when selectedVoterId is
                // not empty. MyVoteRecord receives the referral code as "uniqid".
                if (!VoterListAdapter2.selectedVoterId.equalsIgnoreCase("") && VoterListAdapter2.selectedVoterId != null) {
                    recordAdapter.saveSelection();
                    Intent intent = new Intent(getActivity(), MyVoteRecord.class);
                    intent.putExtra("uniqid", GlobalData.getReferralCode());
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "Please select any one record", Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the static selection on Exit stops it from carrying over into the next
                // record dialog.
                VoterListAdapter2.selectedVoterId = "";
                dialog.dismiss();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Like showVoteDialog, but for polls that allow vote changes, backed by VoterListAdapter3. The
     * voter ids passed in are stored with DateItem.setLastText before the fetch starts.
     */
    final void showChangeDialog(String pollId, String pollVoterIds) {

        Log.e("Called", "VOted=========================1");
        DateItem.setLastText(pollVoterIds);
        fetchLimitedVoters(pollId, "change");
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.content_verify_limited_voters, null);
        builder.setView(v);
        selectAllCheckBox = (CheckBox) v.findViewById(R.id.selectAllChk);
        recyclerView = (RecyclerView) v.findViewById(R.id.allUniqeId);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        records = new ArrayList<DateItem>();
        changeAdapter = new VoterListAdapter3(context, this, (ArrayList<DateItem>) records);
        recyclerView.addItemDecoration(itemDecoration);
        // Ticking the box calls selectAll and unticking calls deselectAll, unless
        // setSelectAllChecked suppressed this one change.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (selectAllEnabled) {
                    if (isChecked)
                        changeAdapter.selectAll();
                    else
                        changeAdapter.deselectAll();
                } else {
                    selectAllEnabled = true;
                }
            }
        });
        recyclerView.setAdapter(changeAdapter);
        builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Needs at least one selected id. If any entry of selectedDisabled is true, the
                // user must confirm that votes will be changed; both paths then call saveSelection
                // and open QuestionPollViewRevised.
                if (changeAdapter.selectedIds.size() > 0) {
                    if (changeAdapter.selectedDisabled.contains(true)) {
                        // This inner builder shadows the outer one and uses the stored context for
                        // the confirmation dialog.
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                        builder.setMessage("One or more votes will be changed. Are you sure you want to proceed?");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                changeAdapter.saveSelection();
                                Intent intent = new Intent(getActivity(), QuestionPollViewRevised.class);
                                startActivity(intent);
                            }
                        });

                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        changeAdapter.saveSelection();
                        Intent intent = new Intent(getActivity(), QuestionPollViewRevised.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, "Select at least one record to vote", Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });


        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Tells the user to grant location in the app's settings. Its only button closes the dialog.
     */
    final void showLocationPermissionDialog() {
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Permission required");
        alertDialog.setMessage("Location permission is required to fetch your location.\n\nGo to App Setting>Permission and allow Location");

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Dexter's rationale step. OK resumes the permission request and Cancel abandons it. Closing
     * the dialog in any way also calls cancelPermissionRequest through the dismiss listener.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showPermissionRationale(final PermissionToken token) {
        new AlertDialog.Builder(getActivity()).setTitle("")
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
     * Entry point for voting on the selected poll. It asks for fine and coarse location, and
     * returns at once if a Dexter request is already running so that repeated taps don't stack
     * requests. Only when every permission is granted does it go on to route the vote. If location
     * is unavailable, it starts requestLocationSettings instead, and onActivityResult repeats the
     * same routing once the user accepts.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    final void checkPermissionsThenVote() {
        if (Dexter.isRequestOngoing()) {
            return;
        }
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

        /* check if all permission granted */
                if (report.areAllPermissionsGranted()) {
                    // This local tracker shadows the field and is used only for the availability
                    // check. initLocationIfNeeded separately registers the field's tracker once.
                    LocationTracker locationHelper = new LocationTracker(getActivity());
                    initLocationIfNeeded();
                    if (locationHelper.isLocationAvailable()) {
                        // A poll already voted on goes to ExternalPollLauncher when it is skipped
                        // and has no terms; otherwise it goes to the OTP flow, which starts with a
                        // camera check.
                        if (votedFlag.contains("yes")) {
                            if (pollSkipped.contains("yes") && pollHasTerms.contains("no")) {
                                ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(getActivity(), votedFlag, pollKey);
                                externalPollLauncher.launch();
                            } else {
                                OtpVerificationFlow otpVerificationFlow =
                                        new OtpVerificationFlow(getActivity(), pollKey);
                                otpVerificationFlow.checkCameraAndStart();
                            }
                        } else {
                            // The voter-selection dialogs appear only for limited multi-vote polls
                            // with more than one unique id. For example, "3" parses to 3, which is
                            // above 1, so a dialog is shown. The change dialog is used when vote
                            // changes are allowed, and the vote dialog otherwise.
                            if (multiVotesEnabled.matches("yes") && multiVotesMethod.equalsIgnoreCase("limited") && (Integer.parseInt(totalUniqueIds) > 1)) {
                                if (allowVoteChange.equalsIgnoreCase("yes")) {
                                    showChangeDialog(pollId, pollVoterIds);
                                } else {
                                    showVoteDialog(pollId, pollVoterIds);
                                }

                            } else {
                                // Single-voter polls skip the dialogs and go straight to
                                // ExternalPollLauncher or QuestionPollViewRevised, using the same
                                // skip-and-terms test.
                                if (pollSkipped.contains("yes") && pollHasTerms.contains("no")) {
                                    ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(getActivity(), votedFlag, pollKey);
                                    externalPollLauncher.launch();
                                } else {
                                    Intent intent = new Intent(getActivity(), QuestionPollViewRevised.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    } else {
                        // Shown when permission is granted but no location is available, just
                        // before the settings check asks the user to enable location.
                        Toast.makeText(getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                        requestLocationSettings();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                showPermissionRationale(token);
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Loads the voter records that the user holds for one poll into records. The request sends the
     * value of GlobalData.getLatitude() as "username", together with the poll id, access token and
     * version info. A "status" containing "error" shows the server message. On "success", each
     * user_detail entry becomes a DateItem, and the adapter chosen by type is notified: "vote"
     * selects voteAdapter, "change" selects changeAdapter and any other value selects
     * recordAdapter.
     */
    public void fetchLimitedVoters(String pollId, String type) {

        try {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("action", "get_multi_limited_user_details");
            params.put("username", GlobalData.getLatitude());
            params.put("pollid", pollId);
            params.put("access_token", GlobalData.getAccessToken());
            params.put("version_info", GlobalData.getVersionInfo());
            Log.e("Params =: ", "================" + pollId);
            client.post("https://ballotly.example/wp-admin/admin-ajax.php", params,
                    new JsonHttpResponseHandler() {
                        @SuppressLint("SetTextl8n") public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                Log.e("Print response", "================" + response.toString());
                                // Stored before it is checked. A response without "status" throws
                                // JSONException here, which the catch below swallows, so the list
                                // stays empty.
                                lastStatus = response.getString("status");
                                if (lastStatus.contains("error")) {
                                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (response == null)
                                        return;
                                    if (response.getString("status").equalsIgnoreCase("success")) {
                                        userDetailsObject = response.getJSONObject("data");
                                        userDetailsArray = userDetailsObject.getJSONArray("user_detail");
                                        if (userDetailsArray.length() != 0) {
                                            for (int i = 0; i < userDetailsArray.length(); i++) {
                                                final JSONObject jsonObject = userDetailsArray.getJSONObject(i);
                                                final DateItem dateItem = new DateItem();
                                                dateItem.setHeader(jsonObject.getString("unique_id"));
                                                dateItem.setSubtitle(jsonObject.getString("username"));
                                                // A voter record gets a timestamp only when
                                                // vote_timestamp is non-empty.
                                                if(!jsonObject.getString("vote_timestamp").equalsIgnoreCase("") && jsonObject.getString("vote_timestamp") != null){
                                                    dateItem.setDateTime(jsonObject.getString("vote_timestamp"));
                                                }
                                                // Records the server marks as voted ("true", any
                                                // case) start out selected.
                                                if (jsonObject.getString("voted").equalsIgnoreCase("true")) {
                                                    dateItem.setSelected(true);
                                                } else {
                                                    dateItem.setSelected(false);
                                                }
                                                // The adapter is notified after each added record,
                                                // not once at the end of the loop.
                                                records.add(dateItem);
                                                if (type.equalsIgnoreCase("vote")) {
                                                    voteAdapter.notifyDataSetChanged();
                                                } else if (type.equalsIgnoreCase("change")) {
                                                    changeAdapter.notifyDataSetChanged();
                                                } else {
                                                    recordAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }

                                    } else {
                                        // Failure statuses other than "error" show the server
                                        // message if one is present, and otherwise pass silently.
                                        if (!response.has("message")) return;
                                        Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e) {
                                String message = e.getMessage();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of invited polls. The request asks for 12 polls at page pageNumber and
     * waits up to 60000 ms, that is 60 s. The handler is saved in pollInviteCall so that onPause
     * can cancel it. Rows are added to pollList and shown through refreshPollList. The loader
     * dialog is built on the application context and shown only on the first load or while the
     * network-available flag is set, and that flag is cleared here.
     */
    public void loadPollInvites() {
        final ProgressDialog loaderDialog = new ProgressDialog(GlobalData.getAppContext());
        loaderDialog.setCancelable(false);
        if (firstLoad || GlobalData.isNetworkAvailable()) {
            firstLoad = false;
            GlobalData.setNetworkAvailable(false);
            loaderDialog.show();
        }
        loaderDialog.setContentView(R.layout.progress_dialog_loader);
        loaderDialog.getWindow().setBackgroundDrawableResource(
                R.drawable.transparent_bg);
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(60000);
            RequestParams params = new RequestParams();
            String username = GlobalData.getLatitude();
            params.put("action", "get_user_invited_poll_paged");
            params.put("username", username);
            // The server returns at most this many polls per page, and the scroll threshold in
            // onCreateView is set with pages of this size in view.
            params.add("numberofpolls", "12");
            params.add("paged", "" + pageNumber);
            Log.e("Poll invite call", "" + params);
            client.get("https://ballotly.example/wp-admin/admin-ajax.php", params,
                    pollInviteCall = new JsonHttpResponseHandler() {
                        // Set in onCancel(). Once it is true, a response no longer refreshes the list,
                        // and so does not advance pageNumber either.
                        boolean finished;

                        // Only this String-body failure overload is overridden here, and it clears
                        // loading so that scrolling can retry.
                        public void onFailure(int statusCode, Header[] headers, String string, Throwable error) {
                            loading = false;
                            super.onFailure(statusCode, headers, string, error);
                        }

                        // A response for page 0 empties pollList before new rows are added, so a
                        // reload replaces the list instead of appending to it.
                        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                            loading = false;
                            if (pollList == null) {
                                pollList = new ArrayList();
                            } else if (pageNumber == 0) {
                                pollList.clear();
                                if (simpleAdapter != null) {
                                    simpleAdapter.notifyDataSetChanged();
                                }
                            }
                            if (jsonObject != null) {
                                try {
                                    Log.e("Poll Invites: ", jsonObject.toString());
                                    // Polls are parsed only on a "success" status. A null data
                                    // array shows the empty text. An empty array shows it only
                                    // when earlier pages left no rows.
                                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                                        pollsArray = jsonObject.getJSONArray("data");
                                        if (pollsArray == null) {
                                            emptyText.setVisibility(View.VISIBLE);

                                        } else if (pollsArray.length() == 0) {
                                            emptyText.setVisibility(pollList.isEmpty() ? View.VISIBLE : View.GONE);

                                        } else {

                                            for (int i = 0; i < pollsArray.length(); i++) {
                                                JSONObject pollObj = pollsArray.getJSONObject(i);
                                                // Only entries whose post_type is "poll" become
                                                // rows. Other entries are skipped but still count in
                                                // pollsArray's length, and that length decides
                                                // hasMorePages.
                                                if (pollObj.getString("post_type").equalsIgnoreCase("poll")) {
                                                    String pollTitle = pollObj.getString("post_title");
                                                    String authorName = "By " + pollObj.getString("author");
                                                    String img = pollObj.getString("thumbnail");
                                                    String URL = pollObj.getString("url");
                                                    String isStarted = pollObj.getString("post_status");
                                                    String pollPublic = pollObj.getString("poll_public");
                                                    String Id = pollObj.getString("ID");
                                                    String pollVoted = pollObj.getString("poll_voted");
                                                    String startDate = pollObj.getString("post_date");
                                                    String endDate = pollObj.getString("poll_end_time");
                                                    String secretBallotFlag = pollObj.getString("poll_secret_ballot");
                                                    String multipleVotesFlag = pollObj.getString("poll_multiple_votes");
                                                    boolean multiVotesFlag = multipleVotesFlag.equalsIgnoreCase("true");
                                                    String multipleVotesCount;
                                                    int totalUniqueIds = 0;
                                                    String votedCount = "0";

                                                    // Limited multi-vote polls must carry
                                                    // total_unique_ids and voted_count. Unlimited polls
                                                    // use them only when present. In all other cases the
                                                    // counts stay at 0 and "0", and polls without
                                                    // multiple votes get the method "Unlimited".
                                                    if(multiVotesFlag){
                                                        multipleVotesCount = pollObj.getString("poll_multi_votes_method");
                                                        if(multipleVotesCount.equalsIgnoreCase("limited")){
                                                            Log.e("Poll Invites: ", "Inside uniqe=======" + Id);
                                                            // A missing field makes getString throw
                                                            // JSONException, which ends parsing for the rest of
                                                            // this page at the catch below.
                                                            totalUniqueIds = Integer.parseInt(pollObj.getString("total_unique_ids"));
                                                            votedCount = pollObj.getString("voted_count");
                                                        } else if (pollObj.has("total_unique_ids") && multipleVotesCount.equalsIgnoreCase("unlimited")) {
                                                            totalUniqueIds = Integer.parseInt(pollObj.getString("total_unique_ids"));
                                                            votedCount = pollObj.getString("voted_count");
                                                        }
                                                    } else {
                                                        multipleVotesCount = "Unlimited";
                                                    }
                                                    String skipFlag = pollObj.getString("poll_skip");
                                                    String verificationFlag = pollObj.getString("poll_allow_verification");
                                                    String fullVoFlag = pollObj.getString("poll_verification_method");
                                                    String pollRespondent = pollObj.getString("poll_publish_result");
                                                    String resultclose = pollObj.getString("result_after_poll_close");
                                                    String verifyProfile = pollObj.getString("author_verified");
                                                    String geoTag = pollObj.getString("poll_geotag");
                                                    String geoFence = pollObj.getString("poll_geofence");
                                                    String geoFenceArea = pollObj.getString("poll_geofence_location");
                                                    String nomination = pollObj.getString("poll_allow_nominations");
                                                    String voteChange = pollObj.getString("poll_allow_vote_change");
                                                    String shareHolder = pollObj.getString("poll_shareholder");
                                                    String authName = pollObj.getString("author_username");
                                                    String voteImage = pollObj.getString("poll_save_voter_image");
                                                    String electionType = pollObj.getString("poll_election_type");
                                                    String spam = null;

                                                    // "voted" becomes "yes" when poll_voted contains
                                                    // "true". Otherwise it becomes "no" and the unvoted
                                                    // counter goes up.
                                                    if (pollVoted.contains("true")) {
                                                        spam = "yes";
                                                    } else {
                                                        unvotedCount++;
                                                        spam = "no";
                                                    }
                                                    // Normalised to "yes" or "no" so that the row holds
                                                    // the same kind of flag as the other yes/no fields.
                                                    if (multipleVotesFlag.equalsIgnoreCase("true")) {
                                                        multipleVotesFlag = "yes";
                                                    } else {
                                                        multipleVotesFlag = "no";
                                                    }
                                                    String heading = "";
                                                    String description = "";
                                                    String oldVoter = "no";
                                                    // The terms heading, text and acceptance are read
                                                    // only when poll_terms_condition is "yes". Otherwise
                                                    // they default to empty strings and "no".
                                                    String tcFlag = pollObj.getString("poll_terms_condition");
                                                    Log.e("TermsCondition", "==============" + tcFlag);
                                                    boolean hasTermsCondition = tcFlag.equalsIgnoreCase("yes");
                                                    if(hasTermsCondition) {
                                                        heading = pollObj.getString("terms_heading");
                                                        description = pollObj.getString("terms_text");
                                                        oldVoter = pollObj.getString("voter_accepted_terms");
                                                    }
                                                    // Each key matches an entry of the from-array in
                                                    // refreshPollList. Each value is bound to a hidden
                                                    // TextView in the row, and getView and the click
                                                    // listener read it back from there.
                                                    HashMap<String, String> item = new HashMap<String, String>();
                                                    item.put("post_title", pollTitle);
                                                    item.put("author", authorName);
                                                    item.put("author_username", authName);
                                                    item.put("thumbnail", img);
                                                    item.put("url", URL);
                                                    item.put("post_status", isStarted);
                                                    item.put("poll_public", pollPublic);
                                                    item.put("ID", Id);
                                                    item.put("voted", spam);
                                                    // Adds seconds when the time has none. A value
                                                    // ending in 14:30 splits on ":" into two parts, so
                                                    // ":00" is appended; one ending in 14:30:15 splits
                                                    // into three parts and is left as is. getView later
                                                    // parses end_date with the pattern yyyy-MM-dd
                                                    // HH:mm:ss.
                                                    item.put("post_date", GlobalData.toLocalTime(startDate + (startDate.trim().split(":").length > 2 ? "" : ":00")));
                                                    item.put("end_date", GlobalData.toLocalTime(endDate + (endDate.trim().split(":").length > 2 ? "" : ":00")));
                                                    item.put("secret_ballot", secretBallotFlag);
                                                    item.put("multiple_votes", multipleVotesFlag);
                                                    item.put("poll_multi_votes_method", multipleVotesCount);
                                                    item.put("total_unique_ids", "" + totalUniqueIds);
                                                    item.put("voted_count", "" + votedCount);
                                                    // Label text such as "Voted 2/5" for 2 of 5 unique
                                                    // ids. getView decides whether it is visible.
                                                    item.put("remaning_voting", "Voted " + votedCount + "/" + totalUniqueIds);
                                                    item.put("skip", skipFlag);
                                                    item.put("allow_verification", verificationFlag);
                                                    item.put("varification_method", fullVoFlag);
                                                    item.put("publish_result", pollRespondent);
                                                    item.put("geotag", geoTag);
                                                    item.put("geofence", geoFence);
                                                    item.put("geofence_area", geoFenceArea);
                                                    item.put("allow_nominations", nomination);
                                                    item.put("allow_vote_change", voteChange);
                                                    item.put("shareholder", shareHolder);
                                                    item.put("resultafterpollclose", resultclose);
                                                    item.put("verify_user", verifyProfile);
                                                    item.put("poll_save_voter_image", voteImage);
                                                    item.put("poll_election_type", electionType);
                                                    item.put("poll_terms_condition", tcFlag);
                                                    item.put("voter_accepted_terms", oldVoter);
                                                    item.put("terms_heading", heading);
                                                    item.put("terms_text", description);
                                                    // Every invite row has the multi-key lock set to
                                                    // "no" and an empty key list.
                                                    item.put("poll_result_multikey_lock", "no");
                                                    item.put("poll_result_keys", "");
                                                    pollList.add(item);
                                                }
                                            }
                                            // After onCancel has set finished, rows are still
                                            // added to pollList, but the list is not refreshed and
                                            // pageNumber does not advance.
                                            if (!finished) {
                                                refreshPollList();
                                            }
                                        }
                                        // An empty page ends paging, as does a status other
                                        // than success.
                                        hasMorePages = pollsArray.length() > 0;
                                    } else {
                                        // A non-success status ends paging. The list is still
                                        // refreshed so that the empty text matches pollList.
                                        hasMorePages = false;
                                        if (!finished) {
                                            refreshPollList();
                                        }
                                        if (jsonObject.has("message")) {
                                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (JSONException e3) {
                                    Log.e("My Poll Invites: ", jsonObject.toString());
                                    e3.printStackTrace();
                                    if (pollList.isEmpty()) {
                                        emptyText.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }

                        // Called when onPause cancels the request.
                        public void onCancel() {
                            super.onCancel();
                            this.finished = true;
                        }

                        // Dismisses the loader once the request ends, whether it succeeded or
                        // failed.
                        public void onFinish() {
                            if (loaderDialog.isShowing()) {
                                loaderDialog.dismiss();
                            }
                            super.onFinish();
                        }
                    });
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }

    /**
     * Builds the shared LocationTracker once, registers it in GlobalData and records whether GPS
     * is on. This happens only while fine or coarse location is granted. Without either permission
     * nothing happens, and a later call can try again.
     */
    void initLocationIfNeeded() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || androidx.core.content.ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locationInitialized != 0) {
                return;
            }

            locationHelper = new LocationTracker(getActivity());
            GlobalData.setLocationTracker(locationHelper);
            updateGpsState();
            locationInitialized = 1;
        }
    }

    /**
     * Shows or hides the empty text according to pollList, then either builds the adapter and
     * attaches it to the list view or notifies the existing one. Both paths add 1 to pageNumber,
     * so every displayed response moves paging forward. Any exception shows the empty text.
     */
    public void refreshPollList() {
        try {
            if (pollList == null || pollList.isEmpty()) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
            if (simpleAdapter == null) {
                // The key array and the view-id array pair up by position, so a new key needs its
                // view id at the same index. end_date is bound twice, to txtMyPollsEndDate and to
                // txtPollEnd.
                simpleAdapter = new SimpleAdapter(getActivity(), pollList, R.layout.content_polls_list,
                        new String[]{"post_title", "author", "end_date", "thumbnail", "url", "post_status",
                                "poll_public", "ID", "voted", "post_date", "secret_ballot", "multiple_votes", "poll_multi_votes_method",
                                "total_unique_ids", "voted_count", "remaning_voting", "skip",
                                "allow_verification", "varification_method", "publish_result", "geotag", "geofence", "geofence_area",
                                "allow_nominations", "allow_vote_change", "author_username", "end_date", "shareholder", "resultafterpollclose",
                                "verify_user", "poll_save_voter_image", "poll_election_type", "poll_terms_condition", "voter_accepted_terms", "terms_heading",
                                "terms_text", "poll_result_multikey_lock", "poll_result_keys"},
                        new int[]{R.id.txtPollTitle, R.id.txtPollDesc, R.id.txtMyPollsEndDate, R.id.txtImgURL, R.id.txtURL,
                                R.id.txtPollStatus, R.id.txtPollPublic, R.id.txtID, R.id.txtVoted, R.id.txtMyPollsStartDate,
                                R.id.txtMyPollsFlagForSecretBallot, R.id.txtMyPollsFlagForMultipleVotes, R.id.txtMyPollsValForMultiLtdVotes, R.id.txtMultiPollsUniqueId,
                                R.id.txtMultiLtdVotedCount, R.id.txtVotedCount, R.id.txtMyPollsFlagForSkip, R.id.txtMyPollsFlagForVerification, R.id.txtMyPollsVerificationValue,
                                R.id.txtMyPollsFlagForResultToRespondent, R.id.txtMyPollsFlagForGeoTag, R.id.txtMyPollsFlagForGeoFence, R.id.txtMyPollsFlagForGeoFenceArea,
                                R.id.txtMyPollsFlagForNominations, R.id.txtMyPollsFlagForVoteChanges, R.id.authorUsername, R.id.txtPollEnd, R.id.txtMyPollsFlagForShareholder,
                                R.id.txtMyPollsFlagForComputeResult, R.id.txtVerifiedAuth, R.id.txtVoterSelfie, R.id.txtElectionType, R.id.txtTermsCond,
                                R.id.txtVoterTermsStatus, R.id.txtTermsHeading, R.id.txtTermsText, R.id.txtMultiKeyLock, R.id.txtMultiKeys}) {
                    @SuppressLint({"SetTextl8n", "ResourceAsColor"})
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
                    @Override

                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Clamps the position to the last row. With 12 rows, position 12 draws row
                        // 11.
                        int pos = position < pollList.size() ? position : pollList.size() - 1;
                        // super.getView rebinds the raw strings on every call, so formatting the
                        // TextViews in place below never works on text that was already formatted.
                        View view = super.getView(pos, convertView, parent);
                        final View contextMenuView = view.findViewById(R.id.btnContextMenuGroup);
                        try {
                            ImageView imageView = (ImageView) view.findViewById(R.id.Item_Img); //imageview for an image
                            TextView imgUrl = (TextView) view.findViewById(R.id.txtImgURL); //hidden text box for image URL

                            // The image URL comes from the hidden TextView bound to "thumbnail".
                            // Picasso fits it, crops it to the centre and makes it round with
                            // CircleTransform.
                            String AbsolutePathofImage = (String) imgUrl.getText();
                            RequestCreator request = Picasso.with(getContext()).load(AbsolutePathofImage);

                            request.fit();
                            request.centerCrop();
                            request.transform(new CircleTransform());
                            request.into(imageView);
                            TextView isVoted = (TextView) view.findViewById(R.id.txtVoted);
                            votedStatus = isVoted.getText().toString();

                            TextView endDate = (TextView) view.findViewById(R.id.txtMyPollsEndDate);
                            String pollEndDate = endDate.getText().toString();
                            // The end date is parsed before formatPollDate replaces the text,
                            // because the status icon below compares this parsed date with now.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date endPollDate = format.parse(pollEndDate);
                            Date currentDate = new Date();
                            pollEndDate = formatPollDate(pollEndDate, false);
                            endDate.setText(pollEndDate);


                            TextView pollStartDate = (TextView) view.findViewById(R.id.txtPollStartDate);
                            String pollStartDateVal = ((TextView) view.findViewById(R.id.txtMyPollsStartDate)).getText().toString();
                            pollStartDateVal = formatPollDate(pollStartDateVal, true);
                            pollStartDate.setText(pollStartDateVal);

                            // The "Voted x/y" label shows only when there is more than one unique
                            // id, the poll is not closed and not all ids have voted. With 5 ids
                            // and 2 voted it shows; with 5 of 5 it is hidden.
                            TextView txtMultiLtdVotedCount = (TextView) view.findViewById(R.id.txtMultiLtdVotedCount);
                            int txtMultiLtdVotedCountInt = Integer.parseInt(txtMultiLtdVotedCount.getText().toString());
                            TextView uniqueId = (TextView) view.findViewById(R.id.txtMultiPollsUniqueId);
                            TextView votedCount = (TextView) view.findViewById(R.id.txtVotedCount);
                            int uniqueIdInt = Integer.parseInt(uniqueId.getText().toString());
                            if (uniqueIdInt > 1 && !endDate.getText().toString().equalsIgnoreCase("closed poll") && uniqueIdInt != txtMultiLtdVotedCountInt) {
                                votedCount.setVisibility(View.VISIBLE);
                            } else {
                                votedCount.setVisibility(View.GONE);
                            }

                            TextView pollTitle = (TextView) view.findViewById(R.id.txtPollTitle);
                            // Titles of polls already voted on are greyed with #CCCCCC; others use
                            // the theme's blue-grey and hint colours.
                            if (votedStatus.contains("yes")) {
                                pollTitle.setTextColor(Color.parseColor("#CCCCCC"));
                                pollTitle.setTextSize(15);
                                TextView pollDescription = (TextView) view.findViewById(R.id.txtPollDesc);
                                pollDescription.setTextColor(Color.parseColor("#CCCCCC"));
                            } else {
                                pollTitle.setTextColor(getActivity().getResources().getColor(R.color.material_blue_grey_800));
                                pollTitle.setTextSize(15);
                                TextView pollDescription = (TextView) view.findViewById(R.id.txtPollDesc);
                                pollDescription.setTextColor(getActivity().getResources().getColor(R.color.hint_foreground_material_light));
                            }
                            ImageView statusImage = (ImageView) view.findViewById(R.id.Poll_status);
                            // Voted polls get the tick icon. Unvoted polls get the bell if their
                            // end date is after now, and the cross otherwise.
                            if (votedStatus.contains("yes")) {
                                statusImage.setImageResource(R.mipmap.correct);
                            } else if (endPollDate.after(currentDate)) {
                                statusImage.setImageResource(R.mipmap.bell);
                            } else {
                                statusImage.setImageResource(R.mipmap.cross);

                            }
                            String verifyFlag = ((TextView) view.findViewById(R.id.txtVerifiedAuth)).getText().toString();
                            ImageView verifyImage = (ImageView) view.findViewById(R.id.verified);
                            // The verified badge shows only when the author_verified text contains
                            // "true".
                            if (verifyFlag.contains("true")) {
                                verifyImage.setVisibility(View.VISIBLE);
                                verifyImage.setImageResource(R.drawable.verified);
                            } else {
                                verifyImage.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Log.e("Invites", e.getMessage());
                        }
                        // The tag holds the unclamped position, which the click listener uses to
                        // identify the row.
                        contextMenuView.setOnClickListener(itemClickListener);
                        contextMenuView.setTag(position);
                        final View mainView = view.findViewById(R.id.linearGoOnAnotherFrag);
                        mainView.setOnClickListener(itemClickListener);
                        mainView.setTag(position);
                        return view;
                    }
                };
                pageNumber++;
                pollListView.setAdapter(simpleAdapter);
            } else {
                pageNumber++;
                simpleAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            emptyText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Records whether the GPS provider is enabled at this moment. The value is not updated again
     * until this method is called again.
     */
    public void updateGpsState() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Handles the location-settings dialog started with request code 199. On RESULT_OK it repeats
     * the vote routing of checkPermissionsThenVote, without checking permission or location
     * availability again. A cancelled dialog does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 199:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (votedFlag.contains("yes")) {
                            if (pollSkipped.contains("yes") && pollHasTerms.contains("no")) {
                                ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(getActivity(), votedFlag, pollKey);
                                externalPollLauncher.launch();
                            } else {
                                OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(getActivity(), pollKey);
                                otpVerificationFlow.checkCameraAndStart();
                            }
                        } else {
                            if (multiVotesEnabled.matches("yes") && multiVotesMethod.equalsIgnoreCase("limited") && (Integer.parseInt(totalUniqueIds) > 1)) {
                                if (allowVoteChange.equalsIgnoreCase("yes")) {
                                    showChangeDialog(pollId, pollVoterIds);
                                } else {
                                    showVoteDialog(pollId, pollVoterIds);
                                }
                            } else {
                                if (pollSkipped.contains("yes") && pollHasTerms.contains("no")) {
                                    ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(getActivity(), votedFlag, pollKey);
                                    externalPollLauncher.launch();
                                } else {
                                    Intent intent = new Intent(getActivity(), QuestionPollViewRevised.class);
                                    startActivity(intent);
                                }
                            }
                        }

                        break;
                    case Activity.RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Records a screen view, builds the list and sets up paging on scroll. The bottom padding
     * equals the measured height of MainActivity's main button, which is 0 if that button has not
     * been measured yet, so the last row can scroll clear of it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Tracker mTracker = GoogleAnalytics.getInstance(getContext()).newTracker("UA-XXXXXXXX-X");
        mTracker.setScreenName("My Poll Invites");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        // Create the main container
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.frag_my_invites_polls_layout, container, false);
        emptyText = (TextView) layout.findViewById(R.id.txtNoInvite);
        context = layout.getContext();
        try {
            pollListView = (ListView) layout.findViewById(R.id.listMyPollsInvites);
            pollListView.setPadding(0, 0, 0, MainActivity.fabMain.getMeasuredHeight());
            pollListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Loads the next page when the last visible row is within 10 of the end. With
                    // 12 rows, first 0 and 3 visible, 0 + 3 > 12 - 10, so a load starts. With 12
                    // rows per page, almost any scroll position meets this, and loading prevents
                    // overlapping requests.
                    if (hasMorePages && firstVisibleItem + visibleItemCount > totalItemCount - 10 && !loading) {
                        loading = true;
                        loadPollInvites();
                    }
                }
            });

            itemClickListener = new PollClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Lets the next onResume reload, and calls sendCancelMessage() on the handler of any request in flight.
     */
    public void onPause() {
        super.onPause();
        // Returning to 0 lets the next onResume load the list again.
        pageState = 0;
        if (pollInviteCall != null) {
            pollInviteCall.sendCancelMessage();
        }
    }

    @Override
    public void onDestroy() {
        // Disconnects the settings client, if one was built, before the fragment is destroyed.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Starts a fresh load from page 0 when the screen resumes, and resets the unvoted counter.
     * loading is set before the request so that scroll events cannot start a second one. The load
     * runs only when the invite type is "invite" and setUserVisibleHint has not run since the last
     * onPause; with no network, a toast appears instead.
     */
    public void onResume() {
        super.onResume();
        loading = true;
        pageNumber = 0;
        unvotedCount = 0;
        Log.e("PollInvites", "PollInvites Fragment is in resume" + GlobalData.getInviteType());
        app.network.NetworkChecker nc = new app.network.NetworkChecker(context);
        if (nc.isNetworkConnected()) {

            if (GlobalData.getInviteType().equalsIgnoreCase("invite") && pageState == 0) {
                loadPollInvites();
            }
        } else {
            Toast.makeText(getActivity(), "Please Check the connection!!!", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Every call, visible or not, sets pageState to 1, which stops onResume's load until the next
     * onPause. When the fragment becomes visible, it sets the invite type and loads at the current
     * pageNumber without resetting it or setting loading.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // We handle first onResume
        pageState = 1;
        if (isVisibleToUser) {
            // Update the state
            GlobalData.setInviteType("invite");
            app.network.NetworkChecker nc = new app.network.NetworkChecker(GlobalData.getAppContext());
            if (nc.isNetworkConnected()) {
                loadPollInvites();
            } else {
                Toast.makeText(GlobalData.getAppContext(), "Please Check the connection!!!", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }


}
