/*
 * Shows the user's polls in a paged list and turns taps on a row into launches of the poll, draft
 * or results screens. fetchPolls asks the server for twenty polls per page. onSuccess flattens
 * each poll into a HashMap in pollItems, and refreshPollList binds those maps to row TextViews
 * through a SimpleAdapter. The click listener reads the values back out of those TextViews and
 * copies them into the shared globalData object that the launched activities read. Paging state
 * lives in pageNumber, hasMorePages and loadingPage. Location-bound polls pass through permission,
 * GPS and settings checks, and the settings answer comes back through onActivityResult.
 */
package com.draveno.righttovote;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import com.draveno.poll.PollTitle;
import com.draveno.poll.QuestionPollViewRevised;
import com.right2vote.app.R;

import androidx.core.content.ContextCompat;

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

/**
 * Implements the Play services connection and location callbacks so that it can be handed to the
 * GoogleApiClient builder in requestLocationSettings. Their bodies are empty, and the settings
 * check gets its answer through its own result callback, not through them.
 */
public class CheckerScrutinizerFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Holds the data array of the most recent successful page only; earlier pages survive only as
     * the maps already added to pollItems.
     */
    JSONArray pollsData = null;
    /**
     * Raw list of HashMap rows that backs pollAdapter. It is created on the first response,
     * cleared when a page-0 response arrives and appended to for later pages, so the adapter keeps
     * working on the same list object it was built with.
     */
    public ArrayList pollItems;
    private SimpleAdapter pollAdapter;
    /**
     * Static, so it is shared by every instance of this fragment. Each onCreateView points it at
     * the newly inflated ListView, and refreshPollList sets the adapter on whatever list it
     * currently holds.
     */
    static ListView pollList;
    /**
     * Both are written by checkGpsProvider. gpsEnabled reflects only the GPS provider at the
     * moment of that call, not network location.
     */
    LocationManager locationManager;
    boolean gpsEnabled;

    /**
     * Shared poll state handed to the launched activities. It has to be set before a row is
     * tapped, because the click handler and the dialog choices write to it without a null check.
     */
    public GlobalData globalData;
    /**
     * Taken from the inflated root view in onCreateView. checkGpsProvider, the permission checks
     * and onResume's network check all use it, so they depend on onCreateView having run first.
     */
    private Context context;
    /**
     * Overwritten by getView for every row it binds, so it holds the voted text of the last row
     * drawn, not that of any particular poll.
     */
    public String votedStatus;
    private GoogleApiClient googleApiClient;
    /**
     * Filled by the click handler from the tapped row. onActivityResult reads verificationFlag and
     * verificationValue later, so a settings result needs an earlier tap to have set them.
     */
    private String verificationFlag, verificationValue, pollTitle;
    /**
     * hasMorePages gates scroll paging. loadingPage stops onScroll from starting a second fetch
     * while one is in flight, and it is cleared by the response handler's onFinish() override.
     */
    private boolean hasMorePages, loadingPage;
    /**
     * Handler of the latest request. Each fetchPolls replaces it, and onPause sends a cancel only
     * to this one.
     */
    private JsonHttpResponseHandler responseHandler;
    /**
     * Zero-based page index sent as the paged parameter. refreshPollList adds one after each
     * response it draws, and onPause puts it back to 0. With 20 polls per page, page 2 asks for
     * polls 41 to 60.
     */
    private int pageNumber = 0;
    /**
     * Built once in onCreateView and attached by getView to each row's container and menu button.
     * Its switch tells those two views apart by view id.
     */
    public View.OnClickListener itemClickListener;
    /**
     * Made visible when pollItems is empty after a response or after a parse error. Otherwise it
     * is hidden with INVISIBLE, which keeps its layout space.
     */
    TextView emptyMessageView;
    /**
     * Set to false by the click handler for a poll already voted on that allows neither multiple
     * votes nor vote changes. Nothing shown here sets it back to true.
     */
    boolean canVote;
    /**
     * Recomputed on each tap from the raw end time in txtPollEnd. If that text does not parse, the
     * value from the previous tap is kept, and the dialog choices read whatever value is current
     * when they run.
     */
    boolean pollClosed = false;

    /**
     * Asks for fine and coarse location together through Dexter. Once both are granted, it opens
     * the poll screen if LocationTracker can get a location, or else shows the geo-tag toast and
     * starts the settings check. A denial with no rationale ends silently, since only the
     * all-granted case is handled.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void requestLocationPermissions() {
        // Dexter runs one request at a time, so a second tap while a permission prompt is showing
        // is dropped instead of starting another.
        if (Dexter.isRequestOngoing()) {
            return;
        }

        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {

                if(report.areAllPermissionsGranted()){

                    LocationTracker locationTrack = new LocationTracker(getActivity());
                    if (locationTrack.canGetLocation()) {
                        Intent loadPollWithRequirements  = new Intent(getActivity(), QuestionPollViewRevised.class);
                        startActivity(loadPollWithRequirements);
                    }else {
                        Toast.makeText(getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();

                        requestLocationSettings();
                    }
                }
            }

            // Called when the system asks for the reason to be shown first. The dialog's buttons
            // then decide through the token whether the request goes on.
            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                showPermissionRationale(token);
            }

        }, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Checks whether device settings meet a high-accuracy location request. When the user can
     * change them, it shows the system dialog with request code 199. Any earlier client is
     * disconnected first, so repeated taps do not leave extra connections open.
     */
    private void requestLocationSettings(){
        if (googleApiClient != null) googleApiClient.disconnect();
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.e("Location error ",""+connectionResult.getErrorCode());
                    }
                }).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The 30-second interval and 5-second fastest interval only describe the request being
        // checked. No location updates are requested here.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Marks location as required for this check, which changes how the system settings dialog
        // is presented.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                // Only RESOLUTION_REQUIRED is acted on. When the status is success, or the change
                // cannot be made, nothing happens, and the user has to tap the poll again to go
                // on.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Result is delivered to this fragment's onActivityResult
                            startIntentSenderForResult(status.getResolution().getIntentSender(), 199, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e) {
                            // ignore here
                        }
                        break;
                }
            }
        });
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into hours and minutes, such as 09:45, when it falls on
     * today, or into day, short month and year otherwise. A string that does not parse, for
     * example one missing its seconds, is returned unchanged after its stack trace is printed.
     */
    private String formatPollDate(String dateToBeFormatted) {
        try {
            Calendar calSentApprovalTime = Calendar.getInstance();
            Date calSentApprovalTimeD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateToBeFormatted);
            calSentApprovalTime.setTime(calSentApprovalTimeD);

            Calendar now = Calendar.getInstance();
            if (DateUtils.isToday(calSentApprovalTime.getTimeInMillis())) {
                dateToBeFormatted = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calSentApprovalTime.getTime());
            } else {
                // MMM uses the device locale for the month name, so the text differs between
                // languages.
                dateToBeFormatted = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(calSentApprovalTime.getTime());
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateToBeFormatted;
    }

    /**
     * Formats exactly like formatPollDate when StartDate is true. For an end time, a moment still
     * ahead of now gets an "End Date : " prefix before the time or date, and any moment not after
     * now becomes "closed poll". For example, an end time later today at 18:30 gives "End Date :
     * 18:30", and one earlier today gives "closed poll".
     */
    private String formatEndDate(String dateToBeFormatted, boolean StartDate) {
        try {
            Calendar calEndDate = Calendar.getInstance();
            Date calEndDateD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateToBeFormatted);
            calEndDate.setTime(calEndDateD);

            Calendar now = Calendar.getInstance();
            if (StartDate) {
                if (DateUtils.isToday(calEndDate.getTimeInMillis())) {
                    dateToBeFormatted = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calEndDate.getTime());
                } else {
                    dateToBeFormatted = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(calEndDate.getTime());
                }
            } else {

                // before is strict, so an end time equal to the current moment already counts as
                // closed.
                if (now.before(calEndDate)) {
                    if (DateUtils.isToday(calEndDate.getTimeInMillis())) {
                        dateToBeFormatted = "End Date : " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calEndDate.getTime());
                    } else {
                        dateToBeFormatted = "End Date : " + new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(calEndDate.getTime());
                    }
                } else {
                    dateToBeFormatted = "closed poll";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Returns the formatted text or, after a parse failure, the raw input without any prefix.
        return dateToBeFormatted;
    }

    /**
     * Reached only below API level Lollipop when neither location permission is held. It tells the
     * user where to grant the permission and requests nothing itself.
     */
    private void showLocationPermissionDialog() {
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        alert.setTitle("Permission required");
        alert.setMessage("Location permission is required to fetch your location.\n\nGo to App Setting>Permission and allow Location");
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Dialog shown through the Dexter rationale callback. OK continues the permission request and
     * Cancel cancels it. The dismiss listener also cancels, so leaving the dialog by a back press
     * or an outside touch still answers the token.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showPermissionRationale(final PermissionToken token) {
        new AlertDialog.Builder(getActivity()).setTitle("")
                .setMessage("Allow PollCast to access your Location?")
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();

    }


    /**
     * Reads the GPS provider state into gpsEnabled. It uses the context field, so onCreateView
     * must have run. Only the GPS provider is checked, so a device with network location on but
     * GPS off counts as off.
     */
    public void checkGpsProvider() {
        locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 199 is the request code passed with the settings resolution; other request codes are
        // ignored. A cancelled or declined dialog opens nothing.
        if (requestCode == 199) {
            if (resultCode == Activity.RESULT_OK) {
                // verificationFlag and verificationValue come from the last row tapped. When the
                // flag contains "yes", the OTP flow starts with the verification value instead of
                // the poll opening directly.
                if (verificationFlag.contains("yes")) {
                    OtpVerificationFlow verificationFlow = new OtpVerificationFlow(getActivity(), verificationValue);
                    verificationFlow.checkCameraAndStart();
                } else {
                    Intent intent = new Intent(getActivity(), QuestionPollViewRevised.class);
                    startActivity(intent);
                }
            }
        }
    }


    /**
     * Left empty: the settings check in requestLocationSettings works through its pending result,
     * not through these connection events.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * The builder in requestLocationSettings registers its own logging failure listener, not this
     * one, so this body is not reached from that client.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * Fragments need a public no-argument constructor because the framework recreates them by
     * reflection.
     */
    public CheckerScrutinizerFragment() {

    }


    /**
     * Inflates the list layout, puts back an existing adapter, sets up paging on scroll and builds
     * the shared click listener. No data is fetched here; onResume starts the first request.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Each time the view is created, one screen-view hit is sent through a tracker built from
        // the fixed id string.
        Tracker t = GoogleAnalytics.getInstance(this.getContext()).newTracker("UA-XXXXXXXX-X");
        t.setScreenName("Checker Scrutinizer");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Inflate the layout for this fragment
        FrameLayout res = (FrameLayout) inflater.inflate(R.layout.frag_checker_scrutinizer_polls_layout, container, false);
        emptyMessageView = res.findViewById(R.id.txtNoChekScrut);
        context = res.getContext();

        // Any exception while wiring the list is printed and the partly set-up view is still
        // returned. A failure here leaves an inert list rather than a crash.
        try {
            pollList  = res.findViewById(R.id.listCheckerScrutinizerPolls);
            // After the view is recreated, the adapter kept from an earlier load is attached right
            // away, so the rows show before onResume's fetch finishes.
            if (pollAdapter != null) pollList.setAdapter(pollAdapter);
            // The bottom padding equals the main floating button's measured height, so the last
            // row can scroll clear of it. If the button has not been measured yet, the padding is
            // 0.
            pollList.setPadding(0, 0, 0, MainActivity.fabMain.getMeasuredHeight());
            pollList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }
                // Runs on every scroll callback. With 20 rows loaded and 8 visible, first + 8 > 10
                // holds once the first visible row is index 3 or later. hasMorePages starts false,
                // so no scroll fetch happens before the first response. With fewer than 10 rows
                // the right side is negative, so any scroll event qualifies.
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Load the next page when the list nears its end
                    if (hasMorePages
                            && firstVisibleItem + visibleItemCount > (totalItemCount - 10)
                            && !loadingPage) {
                        // The flag is set before the call, so a following onScroll that arrives
                        // before the request returns does not start the same page again.
                        loadingPage = true;
                        fetchPolls();
                    }
                }
            });

            // Handles taps on a row's container and on its menu button. It reads every poll field
            // back from the row's TextViews, which SimpleAdapter filled from the poll's map. It
            // then decides whether the poll has closed and either launches a screen directly or
            // shows the choices dialog.
            itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the listener first ignores further taps on this view while the tap
                    // is handled. The listener is put back at the end, and each break inside the
                    // switch still reaches that point.
                    v.setOnClickListener(null);
                    int id = v.getId();

                    // Both clickable views sit two levels below the row's root LinearLayout. A
                    // layout change that alters this nesting makes these casts fail.
                    LinearLayout v1 = (LinearLayout) v.getParent();
                    final LinearLayout vwParentRow = (LinearLayout) v1.getParent();

                    String pollStatus = ((TextView) vwParentRow.findViewById(R.id.txtPollStatus)).getText().toString();
                    String pollTitle = ((TextView) vwParentRow.findViewById(R.id.txtPollTitle)).getText().toString();
                    final String elctionType=((TextView) vwParentRow.findViewById(R.id.txtElectionType)).getText().toString();
                    CheckerScrutinizerFragment.this.pollTitle=pollTitle;

                    String hashTag = ((TextView) vwParentRow.findViewById(R.id.txtMyPollsHashTag)).getText().toString();

                    String categories = ((TextView) vwParentRow.findViewById(R.id.txtMyPollsCategories)).getText().toString();
                    // txtMyPollsStartDate keeps the raw local start time, because getView writes
                    // the formatted start text to txtPollStartDate instead.
                    String pollStartDate = ((TextView) vwParentRow.findViewById(R.id.txtMyPollsStartDate)).getText().toString();
                    // After getView, txtMyPollsEndDate holds display text, so the raw end time
                    // used for parsing is read from txtPollEnd on the next line.
                    String pollEndDate = ((TextView) vwParentRow.findViewById(R.id.txtMyPollsEndDate)).getText().toString();
                    String endDate = ((TextView) vwParentRow.findViewById(R.id.txtPollEnd)).getText().toString();
                    String secretBallot = ((TextView) vwParentRow.findViewById(R.id.txtMyPollsFlagForSecretBallot)).getText().toString();
                    String multipleVotes = ((TextView) vwParentRow.findViewById(R.id.txtMyPollsFlagForMultipleVotes)).getText().toString();
                    String skipOption = ((TextView) vwParentRow.findViewById(R.id.txtMyPollsFlagForSkip)).getText().toString();
                    String verification = ((TextView) vwParentRow.findViewById(R.id.txtMyPollsFlagForVerification)).getText().toString();
                    verificationFlag = verification;

                    String verificationValue = ((TextView) vwParentRow.findViewById(R.id.txtMyPollsVerificationValue)).getText().toString();
                    CheckerScrutinizerFragment.this.verificationValue = verificationValue;
                    String resultToRespondent = ((TextView) vwParentRow.findViewById(R.id.txtMyPollsFlagForResultToRespondent)).getText().toString();
                    // This view is bound to the server's result_after_poll_close value.
                    // poll_publish_result lands in txtMyPollsFlagForResultToRespondent instead.
                    final String computeResult=((TextView)vwParentRow.findViewById(R.id.txtMyPollsFlagForComputeResult)).getText().toString();
                    final String userRole=((TextView)vwParentRow.findViewById(R.id.txtMyPollsUserRole)).getText().toString();
                    // Bound to the server's poll_approval_status value; it is passed on through
                    // setFcmToken.
                    String checkerMaker=((TextView)vwParentRow.findViewById(R.id.txtMyPollsFlagForChekerMaker)).getText().toString();
                    String additionalRoles=((TextView)vwParentRow.findViewById(R.id.txtMyPollsAdditionalroles)).getText().toString();
                    // Space-separated lists built in onSuccess, with each name followed by a
                    // single space.
                    String checkers=((TextView) vwParentRow.findViewById(R.id.txtChecker)).getText().toString();
                    String scrutinizers=((TextView) vwParentRow.findViewById(R.id.txtScrutinizer)).getText().toString();
                    String auditTrail=((TextView) vwParentRow.findViewById(R.id.txtAuditTrail)).getText().toString();
                    String voterConfirm=((TextView) vwParentRow.findViewById(R.id.txtServerConfirmation)).getText().toString();
                    String voterRecord=((TextView) vwParentRow.findViewById(R.id.txtVoterReciept)).getText().toString();
                    String voterRecordMethod=((TextView) vwParentRow.findViewById(R.id.txtVoterRecieptMethod)).getText().toString();
                    String saveVoterImage=((TextView) vwParentRow.findViewById(R.id.txtVoterSelfie)).getText().toString();
                    String weightedVoted=((TextView) vwParentRow.findViewById(R.id.txtWeightedVote)).getText().toString();
                    String geotag=((TextView) vwParentRow.findViewById(R.id.txtMyPollsFlagForGeoTag)).getText().toString();
                    String geofence=((TextView) vwParentRow.findViewById(R.id.txtMyPollsFlagForGeoFence)).getText().toString();
                    String geofenceLoc=((TextView) vwParentRow.findViewById(R.id.txtMyPollsFlagForGeoFenceArea)).getText().toString();
                    String allowNomination=((TextView) vwParentRow.findViewById(R.id.txtMyPollsFlagForNominations)).getText().toString();
                    String allowVoteChanges=((TextView) vwParentRow.findViewById(R.id.txtMyPollsFlagForVoteChanges)).getText().toString();
                    String shareholder = ((TextView) vwParentRow.findViewById(R.id.txtMyPollsFlagForShareholder)).getText().toString();
                    ImageView imgIS = (ImageView) vwParentRow.findViewById(R.id.Item_Img);
                    String multiVote=((TextView)vwParentRow.findViewById(R.id.txtMyPollsFlagForMultipleVotes)).getText().toString();
                    String voted=((TextView)vwParentRow.findViewById(R.id.txtVoted)).getText().toString();
                    TextView pTitle=(TextView)vwParentRow.findViewById(R.id.txtPollTitle);
                    String pollPublic=((TextView)vwParentRow.findViewById(R.id.txtPollPublic)).getText().toString();

                    // Voted "true", multiple votes "false" and vote changes "no" clear canVote.
                    // Any other mix leaves it as it was.
                    if(voted.contains("true") && multiVote.equalsIgnoreCase("false") && allowVoteChanges.equalsIgnoreCase("no"))
                    {
                        canVote=false;
                    }

                    // The parser has no explicit locale and expects seconds. An end time of
                    // 17:00:00 read at 17:00:01 the same day sets pollClosed, and a read one
                    // second before that clears it.
                    Calendar calEnd=Calendar.getInstance();
                    SimpleDateFormat sdt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        calEnd.setTime(sdt.parse(endDate));

                        if(System.currentTimeMillis()>calEnd.getTimeInMillis())
                        {
                            pollClosed=true;
                        }else{
                            pollClosed=false;
                        }
                    }catch (ParseException e){ e.printStackTrace();}

                    // The intent is built only in the two non-draft branches; the draft path opens
                    // PollTitle with its own intent.
                    Intent a = null;
                    // The container id acts at once, the menu button id shows a list of choices,
                    // and other ids do nothing.
                    switch (id) {
                        case R.id.linearGoOnAnotherFrag: {
                            final String pollId = ((TextView) vwParentRow.findViewById(R.id.txtID)).getText().toString();
                            // The poll id and election type are stored before any branch is taken,
                            // so even an outcome that only shows a toast leaves them in
                            // globalData.
                            globalData.setPackageName(pollId);
                            globalData.setMessage(elctionType);
                            // Draft polls reopen in PollTitle with each of the row's flags copied
                            // into globalData. A test on contains("no") makes any value lacking
                            // that word true. A test on contains("yes") or contains("true") makes
                            // any value lacking that word false.
                            if (pollStatus.contains("draft")) {
                                globalData.setCacheLoaded(true);
                                globalData.setAddress(pollTitle);
                                globalData.setAuthToken(categories);
                                // The draft path passes an empty string to setUserEmail, where the
                                // Review choice passes the poll's tag.
                                globalData.setUserEmail("");
                                globalData.setAppVersion(pollStartDate);
                                // The raw end time from txtPollEnd, not the display text, goes to
                                // setDeviceId.
                                globalData.setDeviceId(endDate);
                                globalData.setCountryCode(verificationValue);

                                if (secretBallot.contains("no")) {
                                    globalData.setDialogShowing(false);
                                } else {
                                    globalData.setDialogShowing(true);
                                }

                                if (multipleVotes.contains("true")) {
                                    globalData.setLoading(true);
                                } else {
                                    globalData.setLoading(false);
                                }

                                if (skipOption.contains("no")) {
                                    globalData.setTutorialShown(false);
                                } else {
                                    globalData.setTutorialShown(true);
                                }

                                // Only an exact "false", ignoring case, turns this off; any other
                                // text turns it on.
                                if (resultToRespondent.equalsIgnoreCase("false")) {
                                    globalData.setForceUpdate(false);
                                } else {
                                    globalData.setForceUpdate(true);
                                }
                                if (auditTrail.contains("yes"))
                                    globalData.setPaid(true);
                                else globalData.setPaid(false);
                                if (saveVoterImage.contains("yes")) {
                                    globalData.setVerified(true);
                                } else {
                                    globalData.setVerified(false);
                                }
                                if (voterConfirm.contains("yes"))
                                    globalData.setHasSubscription(true);
                                else globalData.setHasSubscription(false);
                                if (weightedVoted.contains("yes"))
                                    globalData.setAdsEnabled(true);
                                else globalData.setAdsEnabled(false);

                                // When the vote record flag lacks "yes", the method slot falls
                                // back to the fixed value "SMS".
                                if (voterRecord.contains("yes")) {
                                    globalData.setCameraAllowed(true);
                                    globalData.setEmail(voterRecordMethod);
                                } else {
                                    globalData.setCameraAllowed(false);
                                    globalData.setEmail("SMS");
                                }
                                if (geotag.contains("no")) {
                                    globalData.setRated(false);
                                } else {
                                    globalData.setRated(true);
                                }
                                // The geofence flag goes through setDarkMode and its area through
                                // setSessionId. The Preview choice later reads isDarkMode to
                                // decide whether the location checks apply.
                                if (geofence.contains("no")) {
                                    globalData.setDarkMode(false);
                                    globalData.setSessionId("");
                                } else {
                                    globalData.setDarkMode(true);
                                    globalData.setSessionId(geofenceLoc);
                                }
                                if (allowNomination.contains("no")) {
                                    globalData.setPushEnabled(false);
                                } else {
                                    globalData.setPushEnabled(true);
                                }
                                if (allowVoteChanges.contains("yes")) {
                                    globalData.setUpdateAvailable(true);
                                } else {
                                    globalData.setUpdateAvailable(false);
                                }
                                // Inverted: a public poll sets ready to false and any other poll
                                // sets it to true.
                                if (pollPublic.contains("true")) {
                                    globalData.setReady(false);
                                } else {
                                    globalData.setReady(true);
                                }
                                // Both branches store the same verification value; only the
                                // enabled flag differs.
                                if (verification.contains("yes")) {
                                    globalData.setLocationEnabled(true);
                                    globalData.setCountryCode(verificationValue);
                                } else {
                                    globalData.setLocationEnabled(false);
                                    globalData.setCountryCode(verificationValue);
                                }
                                // The draft path and Review both leave first-launch and paused
                                // false, while Preview sets paused to true.
                                globalData.setLoggedIn(shareholder.contains("yes"));
                                globalData.setFirstLaunch(false);
                                globalData.setPaused(false);

                                if(computeResult.equalsIgnoreCase("true")) {
                                    globalData.setConnected(true);
                                } else {
                                    globalData.setConnected(false);
                                }

                                globalData.setFcmToken(checkerMaker);
                                globalData.setLastSync(userRole);
                                globalData.setSyncEnabled(additionalRoles.equalsIgnoreCase("true"));

                                Intent completePoll = new Intent(getActivity(), PollTitle.class);
                                startActivity(completePoll);
                            }
                            else if(!pollClosed) {
                                // Open, non-draft poll. The start time, the scrutinizer rule and
                                // the compute-result flag decide whether ResultsView opens.
                                a = new Intent(getActivity(), ResultsView.class);
                                // GlobalData.compareToNow decides whether the poll has started.
                                // A negative result is treated as started; anything else shows the
                                // "not yet started" toast.
                                if (GlobalData.compareToNow(pollStartDate) < 0) {
                                    // For shareholder polls that use additional roles, results are
                                    // limited to users whose role equals "SCRUTINIZER" in any
                                    // case. Others get a toast and nothing opens.
                                    if(shareholder.contains("yes") && additionalRoles.equalsIgnoreCase("true"))
                                    {
                                        if(!userRole.equalsIgnoreCase("SCRUTINIZER"))
                                        {
                                            Toast.makeText(getActivity(),"Result is available only to the Scrutinizer",Toast.LENGTH_LONG).show();
                                            break;
                                        }
                                    }

                                    // This branch runs only while pollClosed is false. A poll
                                    // whose compute-result flag is "true" therefore ends at the
                                    // toast below, and only other polls open ResultsView.
                                    if(computeResult.equalsIgnoreCase("true"))
                                    {
                                        if(!pollClosed)
                                        {
                                            Toast.makeText(getActivity(),"Result for this poll will be available after poll gets closed",Toast.LENGTH_SHORT).show();
                                        }
                                        else
                                        {
                                            globalData.setPackageName(pollId);
                                            startActivity(a);
                                        }
                                    }
                                    else
                                    {
                                        globalData.setPackageName(pollId);
                                        startActivity(a);
                                    }

                                } else {
                                    Toast t = Toast.makeText(getActivity(), "The Poll has not yet started", Toast.LENGTH_LONG);
                                    t.show();
                                }
                            }else {

                                // Closed, non-draft poll. No start-time check is made; only the
                                // scrutinizer rule is applied before ResultsView opens.
                                a=new Intent(getActivity(),ResultsView.class);
                                if(shareholder.contains("yes") && additionalRoles.equalsIgnoreCase("true"))
                                {
                                    if(!userRole.equalsIgnoreCase("SCRUTINIZER"))
                                    {
                                        Toast.makeText(getActivity(),"Result is available only to the Scrutinizer",Toast.LENGTH_LONG).show();
                                        // break leaves the switch, so the listener is still
                                        // restored at the end of the handler.
                                        break;
                                    }
                                }

                                globalData.setPackageName(pollId);
                                startActivity(a);
                            }

                            break;
                        }
                        // Draft rows offer only Review. Other rows offer Preview and Results
                        // whether or not the poll has closed.
                        case R.id.btnContextMenuGroup: {
                            final CharSequence[] items;

                            if (pollStatus.contains("draft")) {
                                items = new CharSequence[]{"Review"};
                            } else {
                                if(pollClosed)
                                {
                                    items = new CharSequence[]{"Preview", "Results"};
                                }else {
                                    items = new CharSequence[]{"Preview", "Results"};
                                }
                            }

                            //generate dialog and set items
                            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                            // These copies are captured by the dialog listener, which runs after
                            // this click method has returned, and hold the row's values as they
                            // were read at tap time.
                            final String hashTagCopy = hashTag;
                            final String computeResultCopy = computeResult;
                            final String pollStartDateCopy = pollStartDate;
                            final String pollEndDateCopy = endDate;
                            final String secretBallotCopy = secretBallot;
                            final String multipleVotesCopy = multipleVotes;
                            final String skipCopy = skipOption;
                            final String verificationCopy = verification;
                            final String verificationValueCopy = verificationValue;
                            final String resultToRespondentCopy = resultToRespondent;
                            final String userRoleCopy = userRole;
                            final String electionTypeCopy = elctionType;
                            final String auditTrailCopy = auditTrail;
                            final String voterImageCopy = saveVoterImage;
                            final String voterRecordCopy = voterRecord;
                            final String checkerCopy = checkers;
                            final String scrutinizerCopy = scrutinizers;
                            final String geoPointCopy = geotag;
                            final String geofenceCopy = geofence;
                            final String geofenceLocCopy = geofenceLoc;
                            final String nominationAllowedCopy = allowNomination;
                            final String weightedVotesCopy = weightedVoted;
                            final String voteRecordingMethodCopy = voterRecordMethod;
                            final String voteChangeAllowedCopy = allowVoteChanges;
                            final String pollPublicCopy = pollPublic;
                            final String shareholderCopy = shareholder;
                            final String voterConfirmCopy = voterConfirm;

                            // The row view is kept so that the poll id and JSON URL are read from
                            // it only when a choice is picked.
                            final View parentView = vwParentRow;
                            String additionalRolesCopy = additionalRoles;

                            dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    // Read at choice time from the kept row. The id is stored in
                                    // globalData before the switch, whichever choice is picked.
                                    final String pollId = ((TextView) parentView.findViewById(R.id.txtID)).getText().toString();
                                    String jsonUrl = ((TextView) parentView.findViewById(R.id.txtURL)).getText().toString();
                                    globalData.setPackageName(pollId);
                                    switch (items[item].toString()) {
                                        // Stores every flag of the row, then opens the poll screen
                                        // either directly or only after the location permission,
                                        // GPS and settings checks.
                                        case "Preview": {
                                            final ArrayList<String> splitCheckers = new ArrayList();
                                            final ArrayList<String> splitScrutinizer = new ArrayList<>();

                                            // split(" ") drops trailing empty strings, so "u1 u2 "
                                            // gives two names. Checker pieces are added as they
                                            // are, while scrutinizer pieces that are blank after
                                            // trimming are skipped.
                                            String[] checkersList = checkerCopy.split(" ");
                                            String[] scrutinizersList = scrutinizerCopy.split(" ");

                                            if (checkersList != null) {
                                                for (int i1 = 0; i1 < checkersList.length; i1++) {
                                                    splitCheckers.add(checkersList[i1]);
                                                    Log.e("Checker ", "======================" + checkersList[i1]);
                                                }
                                            }
                                            // Checkers go to setContacts and scrutinizers to
                                            // setRecentSearches; the JSON URL goes to
                                            // setLastError.
                                            globalData.setContacts(splitCheckers);


                                            if (scrutinizersList != null) {
                                                for (int i1 = 0; i1 < scrutinizersList.length; i1++) {
                                                    if(!scrutinizersList[i1].trim().equalsIgnoreCase(""))
                                                    {
                                                        splitScrutinizer.add(scrutinizersList[i1]);
                                                        Log.e("splitScrutinizer ", "======================" + scrutinizersList[i1]);

                                                    }
                                                }
                                            }
                                            globalData.setRecentSearches(splitScrutinizer);
                                            globalData.setLastError(jsonUrl);
                                            globalData.setPackageName(pollId);
                                            globalData.setMessage(electionTypeCopy);
                                            // Preview differs from Review by turning debug mode
                                            // on, cache-loaded off and paused on.
                                            globalData.setDebugMode(true);
                                            globalData.setCacheLoaded(false);
                                            globalData.setAddress(pollTitle);
                                            globalData.setAuthToken(categories);
                                            globalData.setUserEmail(hashTagCopy);
                                            globalData.setAppVersion(pollStartDateCopy);
                                            globalData.setDeviceId(pollEndDateCopy);
                                            globalData.setCountryCode(verificationValueCopy);
                                            if (secretBallotCopy.contains("no")) {
                                                globalData.setDialogShowing(false);
                                            } else {
                                                globalData.setDialogShowing(true);
                                            }
                                            if (multipleVotesCopy.contains("true")) {
                                                globalData.setLoading(true);
                                            } else {
                                                globalData.setLoading(false);
                                            }
                                            if (skipCopy.contains("no")) {
                                                globalData.setTutorialShown(false);
                                            } else {
                                                globalData.setTutorialShown(true);
                                            }
                                            if (resultToRespondentCopy.equalsIgnoreCase("false")) {
                                                globalData.setForceUpdate(false);
                                            } else {
                                                globalData.setForceUpdate(true);
                                            }
                                            if (auditTrailCopy.contains("yes"))
                                                globalData.setPaid(true);
                                            else globalData.setPaid(false);
                                            if (voterImageCopy.contains("yes"))
                                                globalData.setVerified(true);
                                            else globalData.setVerified(false);
                                            if (voterConfirmCopy.contains("yes"))
                                                globalData.setHasSubscription(true);
                                            else globalData.setHasSubscription(false);
                                            if (weightedVotesCopy.contains("yes"))
                                                globalData.setAdsEnabled(true);
                                            else globalData.setAdsEnabled(false);
                                            if (voterRecordCopy.contains("yes")) {
                                                globalData.setCameraAllowed(true);
                                                globalData.setEmail(voteRecordingMethodCopy);
                                            } else {
                                                globalData.setCameraAllowed(false);
                                                globalData.setEmail("SMS");
                                            }
                                            if (geoPointCopy.contains("no")) {
                                                globalData.setRated(false);
                                            } else {
                                                globalData.setRated(true);
                                            }
                                            if (geofenceCopy.contains("no")) {
                                                globalData.setDarkMode(false);
                                                globalData.setSessionId("");
                                            } else {
                                                globalData.setDarkMode(true);
                                                globalData.setSessionId(geofenceLocCopy);
                                            }
                                            if (nominationAllowedCopy.contains("no")) {
                                                globalData.setPushEnabled(false);
                                            } else {
                                                globalData.setPushEnabled(true);
                                            }
                                            if (voteChangeAllowedCopy.contains("yes")) {
                                                globalData.setUpdateAvailable(true);
                                            } else {
                                                globalData.setUpdateAvailable(false);
                                            }
                                            if (pollPublicCopy.contains("true")) {
                                                globalData.setReady(false);
                                            } else {
                                                globalData.setReady(true);
                                            }
                                            // Unlike the draft path, only the enabled flag is set
                                            // inside this if; the verification value is stored
                                            // once, right after it.
                                            if (verificationCopy.contains("yes")) {
                                                globalData.setLocationEnabled(true);
                                            } else {
                                                globalData.setLocationEnabled(false);
                                            }

                                            globalData.setCountryCode(verificationValueCopy);
                                            if(computeResultCopy.equalsIgnoreCase("true"))
                                                globalData.setConnected(true);
                                            else
                                                globalData.setConnected(false);
                                            globalData.setLoggedIn(shareholderCopy.contains("yes"));
                                            globalData.setPaused(true);
                                            globalData.setFcmToken(checkerMaker);
                                            globalData.setLastSync(userRoleCopy);
                                            if(additionalRolesCopy.equalsIgnoreCase("true"))
                                            {
                                                globalData.setSyncEnabled(true);
                                            }else
                                                globalData.setSyncEnabled(false);

                                            // Polls without location requirements open directly
                                            if (!geoPointCopy.equalsIgnoreCase("yes") && !globalData.isDarkMode()) {
                                                Intent takePoll = new Intent(getActivity(), QuestionPollViewRevised.class);
                                                startActivity(takePoll);
                                                return;
                                            }

                                            // A poll reaches this point when its tag equals "yes",
                                            // ignoring case, or its geofence flag was stored as
                                            // true; tag "no" with geofence "yes" still comes here.
                                            // The request runs only when both fine and coarse are
                                            // denied, and holding either one skips to the GPS
                                            // check. On Lollipop and later, Dexter is initialized
                                            // with the app context and asks for both.
                                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                    Dexter.initialize(GlobalData.getAppContext());
                                                    requestLocationPermissions();
                                                    return;
                                                }
                                                showLocationPermissionDialog();
                                                return;
                                            }

                                            // With permission held, GPS also has to be on.
                                            // Otherwise the settings dialog is offered, and the
                                            // poll opens from onActivityResult, which starts the
                                            // OTP flow first when verification contains "yes". The
                                            // direct opens in this choice do not start that flow.
                                            checkGpsProvider();
                                            if (!gpsEnabled) {
                                                Toast.makeText(getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                                requestLocationSettings();
                                                return;
                                            }

                                            Intent takePoll = new Intent(getActivity(), QuestionPollViewRevised.class);
                                            startActivity(takePoll);
                                            break;
                                        }
                                        // Applies the same rules as a row tap on an open poll.
                                        // Only started polls qualify, the scrutinizer rule covers
                                        // shareholder polls with extra roles, and a compute-result
                                        // poll opens only once pollClosed, taken from the tap, is
                                        // true.
                                        case "Results": {
                                            Intent pollDisplay = new Intent(getActivity(), ResultsView.class);
                                            if (GlobalData.compareToNow(pollStartDateCopy) < 0) {
                                                if(shareholderCopy.contains("yes") && additionalRolesCopy.equalsIgnoreCase("true"))
                                                {
                                                    // equalsIgnoreCase makes this the same test as the
                                                    // upper-case one in the row tap path.
                                                    if(!userRoleCopy.equalsIgnoreCase("Scrutinizer"))
                                                    {
                                                        Toast.makeText(getActivity(),"Result is available only to the Scrutinizer",Toast.LENGTH_LONG).show();
                                                        // return and break both end this choice, since
                                                        // nothing follows the switch in this listener.
                                                        return;
                                                    }
                                                }

                                                if(computeResultCopy.equalsIgnoreCase("true"))
                                                {
                                                    if(!pollClosed)
                                                    {
                                                        Toast toast=Toast.makeText(getActivity(),"Result for this poll will be available after poll gets closed",Toast.LENGTH_SHORT);
                                                        toast.show();
                                                        break;
                                                    }
                                                    else
                                                    {
                                                        globalData.setMessage(electionTypeCopy);
                                                        globalData.setPackageName(pollId);
                                                    }
                                                }
                                                else
                                                {
                                                    globalData.setMessage(electionTypeCopy);
                                                    globalData.setPackageName(pollId);
                                                }

                                                startActivity(pollDisplay);
                                            } else {
                                                Toast t = Toast.makeText(getActivity(), "The Poll has not yet started", Toast.LENGTH_LONG);
                                                t.show();
                                                return;
                                            }
                                            break;
                                        }
                                        // Reopens the poll in PollTitle with the same flag mapping
                                        // as a draft row tap, except that the poll's tag goes to
                                        // setUserEmail.
                                        case "Review":
                                            globalData.setCacheLoaded(true);
                                            globalData.setAddress(pollTitle);
                                            globalData.setAuthToken(categories);
                                            globalData.setUserEmail(hashTagCopy);
                                            globalData.setAppVersion(pollStartDateCopy);
                                            globalData.setDeviceId(pollEndDateCopy);
                                            globalData.setCountryCode(verificationValueCopy);
                                            globalData.setMessage(electionTypeCopy);
                                            if (secretBallotCopy.contains("no")) {
                                                globalData.setDialogShowing(false);
                                            } else {
                                                globalData.setDialogShowing(true);
                                            }
                                            if (multipleVotesCopy.contains("true")) {
                                                globalData.setLoading(true);
                                            } else {
                                                globalData.setLoading(false);
                                            }
                                            if (skipCopy.contains("no")) {
                                                globalData.setTutorialShown(false);
                                            } else {
                                                globalData.setTutorialShown(true);
                                            }
                                            if (resultToRespondentCopy.equalsIgnoreCase("false")) {
                                                globalData.setForceUpdate(false);
                                            } else {
                                                globalData.setForceUpdate(true);
                                            }
                                            if (auditTrailCopy.contains("yes"))
                                                globalData.setPaid(true);
                                            else globalData.setPaid(false);
                                            if (voterImageCopy.contains("yes"))
                                                globalData.setVerified(true);
                                            else globalData.setVerified(false);
                                            if (voterConfirmCopy.contains("yes"))
                                                globalData.setHasSubscription(true);
                                            else globalData.setHasSubscription(false);
                                            if (weightedVotesCopy.contains("yes"))
                                                globalData.setAdsEnabled(true);
                                            else globalData.setAdsEnabled(false);
                                            if (voterRecordCopy.contains("yes")) {
                                                globalData.setCameraAllowed(true);
                                                globalData.setEmail(voteRecordingMethodCopy);
                                            } else {
                                                globalData.setCameraAllowed(false);
                                                globalData.setEmail("SMS");
                                            }
                                            if (geoPointCopy.contains("no")) {
                                                globalData.setRated(false);
                                            } else {
                                                globalData.setRated(true);
                                            }
                                            if (geofenceCopy.contains("no")) {
                                                globalData.setDarkMode(false);
                                                globalData.setSessionId("");
                                            } else {
                                                globalData.setDarkMode(true);
                                                globalData.setSessionId(geofenceLocCopy);
                                            }
                                            if (nominationAllowedCopy.contains("no")) {
                                                globalData.setPushEnabled(false);
                                            } else {
                                                globalData.setPushEnabled(true);
                                            }

                                            if (voteChangeAllowedCopy.contains("yes")) {
                                                globalData.setUpdateAvailable(true);
                                            } else {
                                                globalData.setUpdateAvailable(false);
                                            }
                                            if (pollPublicCopy.contains("true")) {
                                                globalData.setReady(false);
                                            } else {
                                                globalData.setReady(true);
                                            }
                                            if (verificationCopy.contains("yes")) {
                                                globalData.setLocationEnabled(true);
                                            } else {
                                                globalData.setLocationEnabled(false);
                                            }

                                            globalData.setCountryCode(verificationValueCopy);
                                            globalData.setLoggedIn(shareholderCopy.contains("yes"));
                                            globalData.setFirstLaunch(false);
                                            globalData.setPaused(false);

                                            if(computeResultCopy.equalsIgnoreCase("true"))
                                                globalData.setConnected(true);
                                            else
                                                globalData.setConnected(false);
                                            globalData.setFcmToken(checkerMaker);
                                            globalData.setLastSync(userRoleCopy);
                                            if(additionalRolesCopy.equalsIgnoreCase("true"))
                                            {
                                                globalData.setSyncEnabled(true);
                                            }else
                                                globalData.setSyncEnabled(false);

                                            Intent completePoll = new Intent(getActivity(), PollTitle.class);
                                            startActivity(completePoll);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            // The dialog's window is used only after show() returns, and its size
                            // is then set to wrap its content.
                            androidx.appcompat.app.AlertDialog choices = dialogBuilder.show();
                            choices.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            break;
                        }
                        default: {

                            break;
                        }
                    }
                    v.setOnClickListener(itemClickListener);
                }
            };

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return  res;
    }
    /**
     * No-op required by the LocationListener interface.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Going back to page 0 makes the next onResume replace the rows in pollItems instead of
     * appending to them. The cancel is sent only to the handler of the latest request.
     */
    @Override
    public void onPause() {
        super.onPause();

        pageNumber = 0;
        if (responseHandler != null)
            responseHandler.sendCancelMessage();
    }

    @Override
    public void onDestroy() {
        // Disconnects the client created by requestLocationSettings, if one was made, before the
        // fragment goes away.
        if (googleApiClient != null) googleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * Marks a load as running before fetching, so onScroll stays idle until the response's
     * onFinish clears the flag. Without a connection, only a toast is shown and no request is
     * made.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadingPage = true;
        if(new app.network.NetworkChecker(context).isNetworkConnected()) {
            fetchPolls();
        }else {
            Toast.makeText(getActivity(),"Please Check the connection!!!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests page pageNumber of 20 polls for GlobalData.getLatitude(). The handler is kept in
     * responseHandler so onPause can reach it.
     */
    public void fetchPolls() {
        // A new client is made for each call, with a 60-second timeout, and the request runs
        // asynchronously with its results delivered to the handler below.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        RequestParams params = new RequestParams();

        params.add("action", "get_user_polls_with_additional_roles_paged");
        // The username parameter comes from GlobalData.getLatitude(). pageNumber is read at this
        // point, so a later change does not affect this request.
        params.add("username",GlobalData.getLatitude());
        params.add("numberofpolls","20");
        params.add("paged",pageNumber+"");


        responseHandler = new JsonHttpResponseHandler() {
            // Per-request flag set by onCancel. Each request gets its own handler and therefore
            // its own flag.
            boolean finished;
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                super.onFailure(statusCode, headers, responseString, error);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A page-0 response replaces the old rows; later pages append to them.
                if (pollItems == null)
                    pollItems = new ArrayList();
                else
                if (pageNumber == 0)
                    pollItems.clear();

                if (response != null) {
                    try {

                        Log.e("My Poll: ",""+response.toString());
                        // A missing status key or any missing poll field throws JSONException.
                        // Rows added before the failing poll stay in pollItems, but the list is
                        // not redrawn and pageNumber does not advance.
                        if (response.getString("status").equalsIgnoreCase("success")){
                            pollsData = response.getJSONArray("data");

                            for (int i = 0; i < pollsData.length(); i++) {
                                JSONObject poll = pollsData.getJSONObject(i);
                                String postTitle = poll.getString("post_title");
                                // The author is stored with a "By " prefix, ready for display.
                                String authorName="By " + poll.getString("author");
                                String thumbnailSrc = poll.getString("thumbnail");
                                String ID=poll.getString("ID");
                                String url=poll.getString("url");
                                String pollStatus=poll.getString("post_status");
                                String categories=poll.getString("categories");

                                String startDate=poll.getString("post_date");
                                String endDate=poll.getString("poll_end_time");
                                String allowSecretBallot=poll.getString("poll_secret_ballot");
                                String allowMultipleVotes=poll.getString("poll_multiple_votes");
                                String allowSkipOption=poll.getString("poll_skip");
                                String allowVerification=poll.getString("poll_allow_verification");
                                String verificationValue=poll.getString("poll_verification_method");
                                String showResultToRespondent=poll.getString("poll_publish_result");
                                String showResultAfterPollClosure=poll.getString("result_after_poll_close");
                                String v =poll.getString("author_verified");
                                String geoTag=poll.getString("poll_geotag");
                                String geofence = poll.getString("poll_geofence");
                                String geofenceLocation=poll.getString("poll_geofence_location");
                                String allowedNomination=poll.getString("poll_allow_nominations");
                                String allowVoteChange=poll.getString("poll_allow_vote_change");
                                String authorusername=poll.getString("author_username");
                                String shareholder=poll.getString("poll_shareholder");
                                String votedStatus=poll.getString("poll_voted");
                                String isPublic=poll.getString("poll_public");
                                String pollHashTag=poll.getString("poll_tag");
                                String checkerMaker=poll.getString("poll_approval_status");
                                String userRole=poll.getString("user_role");
                                String additionalRoles=poll.getString("poll_additional_roles");
                                String sentApprovalTime=poll.getString("poll_sent_approval_time");
                                String auditTrail=poll.getString("poll_audit_trail");
                                String voterConfirmation=poll.getString("poll_vote_confirmation");
                                String voterRecord=poll.getString("poll_vote_record");
                                String voterRecordMethod=poll.getString("poll_vote_record_method");
                                String saveVoterImage=poll.getString("poll_save_voter_image");
                                String weightedVotes=poll.getString("poll_weighted_votes");
                                String electionType=poll.getString("poll_election_type");
                                String checkers="";
                                String scrutinizers="";

                                // Checker and scrutinizer arrays are read only when extra roles
                                // are "true". Each name gets one trailing space, so ["u1","u2"]
                                // becomes "u1 u2 ". With roles off, both strings stay empty.
                                if(additionalRoles.equalsIgnoreCase("true"))
                                {
                                    JSONArray checkersArray=poll.getJSONArray("poll_checkers");
                                    if(checkersArray!=null)
                                    {
                                        for(int i1=0;i1<checkersArray.length();i1++)
                                        {
                                            checkers+=checkersArray.getString(i1)+" ";
                                        }
                                    }

                                    JSONArray scrutinizersArray=poll.getJSONArray("poll_scrutinizers");
                                    if(scrutinizersArray!=null)
                                    {
                                        for(int i1=0;i1<scrutinizersArray.length();i1++)
                                        {
                                            scrutinizers+=scrutinizersArray.getString(i1)+" ";
                                        }
                                    }
                                }


                                // One map per poll. A value reaches a view only if its key appears
                                // in the from array in refreshPollList.
                                HashMap pollItem;
                                pollItem = new HashMap();

                                pollItem.put("post_title", postTitle);
                                pollItem.put("author", authorName);
                                pollItem.put("thumbnail", thumbnailSrc);
                                pollItem.put("url",url);
                                pollItem.put("post_status",pollStatus);
                                pollItem.put("ID",ID);
                                pollItem.put("categories",categories);
                                // Appends ":00" when the value has at most one colon, so a
                                // "yyyy-MM-dd HH:mm" value gains seconds before
                                // GlobalData.toLocalTime. A time part of "10:30" splits into 2
                                // parts and becomes "10:30:00"; "10:30:15" splits into 3 and is
                                // left alone. getView later parses these values with "yyyy-MM-dd
                                // HH:mm:ss".
                                pollItem.put("post_date",GlobalData.toLocalTime(startDate+(startDate.trim().split(":").length>2?"":":00")));
                                pollItem.put("end_date",GlobalData.toLocalTime(endDate+(endDate.trim().split(":").length>2?"":":00")));
                                pollItem.put("secret_ballot",allowSecretBallot);
                                pollItem.put("multiple_votes",allowMultipleVotes);
                                pollItem.put("skip", allowSkipOption);
                                pollItem.put("allow_verification",allowVerification);
                                pollItem.put("varification_method",verificationValue);
                                pollItem.put("publish_result",showResultToRespondent);
                                pollItem.put("geotag",geoTag);
                                pollItem.put("geofence",geofence);
                                pollItem.put("geofence_area",geofenceLocation);
                                pollItem.put("allow_nominations",allowedNomination);
                                pollItem.put("allow_vote_change",allowVoteChange);
                                pollItem.put("author_username",authorusername);
                                pollItem.put("shareholder",shareholder);
                                pollItem.put("voted",votedStatus);
                                pollItem.put("public",isPublic);
                                pollItem.put("poll_tag",pollHashTag);
                                // This key feeds the compute-result view that the click handler
                                // and the Results choice test.
                                pollItem.put("resultafterpollclose",showResultAfterPollClosure);
                                pollItem.put("verify_user",v);
                                pollItem.put("cheker_maker",checkerMaker);
                                pollItem.put("user_role",userRole);
                                pollItem.put("additional_role",additionalRoles);
                                // Already "dd MMM, yyyy" (null when absent): formatPollDate shows it as given.
                                pollItem.put("recieve_on",GlobalData.formatDate(sentApprovalTime+(sentApprovalTime.trim().split(":").length>2?"":":00")));
                                pollItem.put("checker",checkers);
                                pollItem.put("scrutinizer",scrutinizers);
                                pollItem.put("audit_trail",auditTrail);
                                pollItem.put("server_vote_confirm",voterConfirmation);
                                pollItem.put("poll_vote_record",voterRecord);
                                pollItem.put("poll_vote_record_method",voterRecordMethod);
                                pollItem.put("poll_save_voter_image",saveVoterImage);
                                pollItem.put("poll_weighted_votes",weightedVotes);
                                pollItem.put("poll_election_type",electionType);

                                pollItems.add(pollItem);
                            }

                            // Any successful page, even one with no polls, keeps scroll paging on;
                            // only a non-success status turns it off.
                            hasMorePages = true;
                        } else {
                            hasMorePages = false;

                            // The server's message, when present, is shown to the user as a toast.
                            if(response.has("message")){
                                String msg = response.getString("message");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            }
                        }

                        // finished is set by the handler's onCancel() override. When it is set, the
                        // parsed polls are already in pollItems, but the list is not redrawn and
                        // pageNumber stays where it is.
                        if (finished)
                            return;
                        // Also reached after a non-success status, so pageNumber advances in that
                        // case as well.
                        refreshPollList();

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        // The empty message appears only when nothing at all was kept from this or
                        // earlier pages.
                        if (pollItems.isEmpty())
                            emptyMessageView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override public void onCancel() {
                finished = true;
                super.onCancel();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingPage = false;
            }
        };
        client.get("https://polls.example/wp-admin/admin-ajax.php", params, responseHandler);
    }

    /**
     * Shows or hides the empty message, then either builds and attaches the adapter or tells the
     * existing one that the list changed. Both paths advance pageNumber by one, so each drawn
     * response moves paging forward.
     */
    public void refreshPollList() {

        if (pollItems == null || pollItems.isEmpty())
            emptyMessageView.setVisibility(View.VISIBLE);
        else
            emptyMessageView.setVisibility(View.INVISIBLE);

        if (pollAdapter == null) {
            // The from keys and the to ids are paired by position, and both lists hold 40 entries.
            // A key inserted without its id at the same index shifts every later binding.
            pollAdapter = new SimpleAdapter(getActivity(), pollItems,
                    R.layout.content_polls_list,
                    new String[]{"post_title", "author", "thumbnail", "url", "post_status", "ID", "post_date","end_date", "secret_ballot", "multiple_votes", "skip", "allow_verification", "varification_method",
                            "publish_result", "geotag", "geofence","geofence_area", "allow_nominations", "allow_vote_change", "author_username","voted","public","categories","shareholder","poll_tag",
                            "resultafterpollclose","verify_user","cheker_maker","user_role","additional_role","recieve_on","checker","scrutinizer","audit_trail","server_vote_confirm",
                            "poll_vote_record","poll_vote_record_method","poll_save_voter_image","poll_weighted_votes","poll_election_type"},
                    new int[]{R.id.txtPollTitle, R.id.txtPollDesc, R.id.txtImgURL, R.id.txtURL, R.id.txtPollStatus, R.id.txtID, R.id.txtMyPollsStartDate, R.id.txtMyPollsEndDate, R.id.txtMyPollsFlagForSecretBallot,
                            R.id.txtMyPollsFlagForMultipleVotes, R.id.txtMyPollsFlagForSkip,R.id.txtMyPollsFlagForVerification,R.id.txtMyPollsVerificationValue, R.id.txtMyPollsFlagForResultToRespondent,
                            R.id.txtMyPollsFlagForGeoTag,R.id.txtMyPollsFlagForGeoFence, R.id.txtMyPollsFlagForGeoFenceArea,R.id.txtMyPollsFlagForNominations,R.id.txtMyPollsFlagForVoteChanges,
                            R.id.authorUsername,R.id.txtVoted,R.id.txtPollPublic, R.id.txtMyPollsCategories,R.id.txtMyPollsFlagForShareholder,R.id.txtMyPollsHashTag,R.id.txtMyPollsFlagForComputeResult,
                            R.id.txtVerifiedAuth,R.id.txtMyPollsFlagForChekerMaker,R.id.txtMyPollsUserRole,R.id.txtMyPollsAdditionalroles,R.id.txtReceivedOn,R.id.txtChecker,R.id.txtScrutinizer,R.id.txtAuditTrail,
                            R.id.txtServerConfirmation,R.id.txtVoterReciept,R.id.txtVoterRecieptMethod,R.id.txtVoterSelfie,R.id.txtWeightedVote,R.id.txtElectionType } ) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A position past the end of pollItems is bound to the last row instead of
                    // failing.
                    View row = super.getView(position >= pollItems.size() ? pollItems.size() - 1 : position, convertView, parent);
                    View btnMenu = (View) row.findViewById(R.id.btnContextMenuGroup);

                    String pollStatus = ((TextView) row.findViewById(R.id.txtPollStatus)).getText().toString();

                    try {
                        ImageView img = (ImageView) row.findViewById(R.id.Item_Img);
                        String imgUrl = (String) (((TextView) row.findViewById(R.id.txtImgURL)).getText());

                        // Loads the thumbnail into the row image, scaled to fit the view and
                        // center-cropped, and passes it through CircleTransform.
                        RequestCreator ir = Picasso.with(getContext()).load(imgUrl);
                        ir.fit();
                        ir.centerCrop();
                        ir.transform(new CircleTransform());
                        ImageView target = img;
                        ir.into(target);

                        final TextView txtVoted=(TextView) row.findViewById(R.id.txtVoted);
                        votedStatus=txtVoted.getText().toString();
                        final TextView txtMyPollsEndDate=(TextView)row.findViewById(R.id.txtMyPollsEndDate);
                        // The raw end time is copied into txtPollEnd before txtMyPollsEndDate is
                        // replaced with display text, and the click handler reads the raw copy.
                        // super.getView binds the raw values again each time, so recycled rows
                        // still parse.
                        String endDate=txtMyPollsEndDate.getText().toString();
                        ((TextView)row.findViewById(R.id.txtPollEnd)).setText(endDate);
                        final DateFormat dfs=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Text that does not match the pattern throws here and skips all the
                        // styling below. The click listeners are still attached after the catch.
                        Date enddate=dfs.parse(endDate);
                        Date now=new Date();

                        txtMyPollsEndDate.setText(formatEndDate(endDate,false));

                        TextView txtPollStartDate=(TextView)row.findViewById(R.id.txtPollStartDate);
                        TextView txtMyPollsStartDate=(TextView)row.findViewById(R.id.txtMyPollsStartDate);
                        TextView txtReceivedOn=(TextView)row.findViewById(R.id.txtReceivedOn);

                        String startDate=txtMyPollsStartDate.getText().toString();
                        String receiveOn=txtReceivedOn.getText().toString();

                        Date startdate=dfs.parse(startDate);

                        // The start date is formatted into a separate view, which leaves
                        // txtMyPollsStartDate raw for the click handler.
                        txtPollStartDate.setText(formatEndDate(startDate,true));

                        // POLL_Active and Expired
                        ImageView pollStatusImage = (ImageView) row.findViewById(R.id.Poll_status);
                        TextView txtTitlePoll = (TextView) row.findViewById(R.id.txtPollTitle);

                        // Draft rows are greyed, get the bell icon and show the received time in
                        // place of the end date, with the start date hidden.
                        if (pollStatus.contains("draft")) {
                            pollStatusImage.setImageResource(R.mipmap.bell);
                            txtTitlePoll.setText(txtTitlePoll.getText().toString());
                            txtTitlePoll.setTextColor(Color.parseColor("#CCCCCC"));
                            txtTitlePoll.setTextSize(15);
                            TextView txtDesc = (TextView) row.findViewById(R.id.txtPollDesc);
                            txtDesc.setTextColor(Color.parseColor("#CCCCCC"));
                            txtMyPollsEndDate.setText("Received on : " + formatPollDate(receiveOn));
                            txtPollStartDate.setVisibility(View.GONE);
                        }
                        else
                        {
                            // Both date views are made visible again, because a recycled row may
                            // have been styled as a draft.
                            txtMyPollsEndDate.setVisibility(View.VISIBLE);
                            txtPollStartDate.setVisibility(View.VISIBLE);
                            // A tick is shown while the end time is still ahead, and a cross once
                            // it has passed.
                            if (enddate.after(now)) {

                                pollStatusImage.setImageResource(R.mipmap.red_tick);
                            } else {
                                pollStatusImage.setImageResource(R.mipmap.cross);
                            }

                            TextView txtPollTitle = (TextView) row.findViewById(R.id.txtPollTitle);
                            TextView txtDesc = (TextView) row.findViewById(R.id.txtPollDesc);

                            // Voted polls are greyed out; the others use the theme's text colours.
                            if (votedStatus.contains("true")) {
                                txtPollTitle.setTextColor(Color.parseColor("#CCCCCC"));
                                txtPollTitle.setTextSize(15);
                                txtDesc.setTextColor(Color.parseColor("#CCCCCC"));
                            } else {
                                txtPollTitle.setTextColor(getActivity().getResources().getColor(androidx.appcompat.R.color.material_blue_grey_800));
                                txtPollTitle.setTextSize(15);
                                txtDesc.setTextColor(getActivity().getResources().getColor(androidx.appcompat.R.color.abc_hint_foreground_material_light));
                            }
                        }


                        // Verified author tick
                        final String verification=((TextView)row.findViewById(R.id.txtVerifiedAuth)).getText().toString();

                        ImageView imgIS = (ImageView) row.findViewById(R.id.verified);
                        // The verified tick shows only when verify_user contains "true"; otherwise
                        // the image is removed from layout.
                        if(verification.contains("true"))
                        {
                            imgIS.setVisibility(View.VISIBLE);
                            imgIS.setImageResource(R.drawable.verified);
                        }
                        else {
                            imgIS.setVisibility(View.GONE);
                        }

                    } catch (Exception ex) {
                        Log.e("MyPolls", ex.getMessage());
                    }

                    // The tag holds the position, but the click handler identifies the tapped view
                    // by id and reads its values from the row's views, not by position.
                    btnMenu.setOnClickListener(itemClickListener);
                    btnMenu.setTag(position);

                    View pollRow = row.findViewById(R.id.linearGoOnAnotherFrag);
                    pollRow.setOnClickListener(itemClickListener);
                    pollRow.setTag(position);

                    return row;
                }
            };

            pageNumber++;
            // The adapter is created once, and a recreated view gets it again in onCreateView;
            // later pages rely on notifyDataSetChanged against the same pollItems list.
            pollList.setAdapter(pollAdapter);
        } else {
            pageNumber++;

            pollAdapter.notifyDataSetChanged();
        }

    }



    }
