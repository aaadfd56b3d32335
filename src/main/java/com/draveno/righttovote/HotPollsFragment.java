/*
 * Loads pages of hot polls from a server, turns each JSON poll into a string map, and shows them
 * in a ListView whose rows are restyled as they are drawn. onResume and setUserVisibleHint start
 * the first fetch. A scroll listener asks for the next page near the end of the list. loadingMore,
 * hasMorePages and pageNumber are shared by the scroll listener, the response handler and
 * refreshPollList, which advances the page after each response. Opening a poll first asks for
 * location permission and may check location settings; both paths then choose a poll screen from
 * pollTypeFlag, geoTagFlag and geoFenceFlag, which must be non-null before either path runs.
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
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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
import com.draveno.globaldata.ExternalPollLauncher;
import com.draveno.globaldata.GlobalData;
import com.draveno.globaldata.LocationTracker;
import com.draveno.globaldata.OtpVerificationFlow;
import com.draveno.poll.QuestionPollViewRevised;
import com.right2vote.app.R;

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
 * The Play services connection and location callbacks it implements all have empty bodies, so the
 * fragment reacts to neither connection changes nor location updates.
 */
public class HotPollsFragment extends androidx.fragment.app.Fragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Raw list of HashMap<String, String> rows backing the SimpleAdapter. It is created by the
     * first successful response, cleared when a response arrives for page 0, and appended to for
     * later pages.
     */
    public ArrayList polls;
    Context context;
    String pollTypeFlag, pollId, geoTagFlag, geoFenceFlag, pollEndDate, pollAuthor;
    /**
     * Static, so every instance of this fragment shares one ListView reference; onCreateView sets
     * it.
     */
    static ListView featuredList;
    /**
     * Built once by refreshPollList and reused afterwards; later pages only call
     * notifyDataSetChanged on it.
     */
    private SimpleAdapter pollAdapter;
    /**
     * Holds only the data array of the most recent successful response, not the whole list.
     */
    JSONArray pollData = null;
    Boolean canVote = Boolean.valueOf(true);
    Boolean pollClosed = Boolean.valueOf(false);
    /**
     * Overwritten by every getView call, so these hold the values of whichever row was drawn last.
     */
    public String votedFlag, endDateText;
    /**
     * loadingMore blocks scroll-triggered fetches while a request is out. hasMorePages becomes
     * false when the server reports failure or returns an empty page, which stops further scroll
     * fetches.
     */
    private boolean loadingMore, hasMorePages;
    boolean gpsEnabled;
    /**
     * Sent as the "paged" parameter. onResume resets it to 0, and refreshPollList adds one per
     * refresh, so after the first page is shown the next scroll fetch asks for page 1.
     */
    private int pageNumber;
    /**
     * Shared by every row's overflow button and body. The row position is stored in each view's
     * tag, so the listener can tell which row was tapped.
     */
    public View.OnClickListener itemClickListener;
    private LocationTracker locationHelper;
    /**
     * 0 until initLocationIfPermitted has set up the tracker, then 1, which keeps that setup to a
     * single run per fragment instance.
     */
    private int locationInitialized = 0;
    /**
     * Replaced on every requestLocationSettings call; the previous client is disconnected first.
     */
    private GoogleApiClient googleApiClient;
    LocationManager locationManager;
    public GlobalData globalData;
    /**
     * Handler of the latest fetch, so onPause can cancel it. Each fetch replaces it, so only the
     * newest request can be cancelled through it.
     */
    private JsonHttpResponseHandler pendingRequest;
    /**
     * Counts polls the user has not voted in, across all pages loaded since the last onResume,
     * which resets it to zero.
     */
    private int unvotedCount;
    TextView noInviteText;
    ProgressDialog progressDialog;
    String spamText = "It's spam";

    /**
     * Shows an information dialog only: it tells the user to grant location in the app settings
     * and requests no permission itself.
     */
    final void showLocationPermissionDialog()
    {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Permission required");
        builder.setMessage("Location permission is required to fetch your location.\n\nGo to App Setting>Permission and allow Location");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Rationale dialog for Dexter. The token must be answered so the permission flow can go on: OK
     * continues the request, while Cancel or dismissing the dialog cancels it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showPermissionRationaleDialog(final PermissionToken token) {
        new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setMessage("Allow PollDesk to access your Location?")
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
                }).show();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    final void checkPermissionsAndOpenPoll()
    {
        // Returns at once while a Dexter request is already running, so a second tap cannot start
        // an overlapping permission request.
        if(Dexter.isRequestOngoing())
            return;
        // Asks for fine and coarse location together. Only the all-granted case acts; if either is
        // denied, nothing happens.
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    // A fresh tracker is used only to ask whether a location can be obtained.
                    // initLocationIfPermitted separately installs the shared tracker in GlobalData
                    // on the first call.
                    final LocationTracker locationTracker = new LocationTracker(getActivity());
                    initLocationIfPermitted();
                    // Without a usable location the poll is not opened here. The settings check
                    // may show a dialog, and a positive answer opens the poll later through
                    // onActivityResult.
                    if (!locationTracker.canGetLocation()) {
                        Toast.makeText(getActivity(),
                                "\t\tThis poll is geo tag poll\nYour location is required to vote",
                                Toast.LENGTH_LONG).show();
                        requestLocationSettings();
                    } else {
                        // Routing uses contains, so "yes" anywhere in a flag matches. A typed poll
                        // that is geo-tagged but not geo-fenced goes to ExternalPollLauncher; any
                        // other typed poll goes to the OTP and camera flow. An untyped geo-tagged,
                        // non-fenced poll also uses ExternalPollLauncher, and every other case
                        // opens QuestionPollViewRevised. Example: type "no", geotag "yes",
                        // geofence "yes" opens QuestionPollViewRevised.
                        if (pollTypeFlag.contains("yes")) {
                            ExternalPollLauncher externalPollLauncher;
                            if (geoTagFlag.contains("yes") && geoFenceFlag.contains("no")) {
                                externalPollLauncher = new ExternalPollLauncher(getActivity(), pollTypeFlag, pollId);
                            } else { // For geo Fence Poll
                                OtpVerificationFlow flow = new OtpVerificationFlow(getActivity(), pollId);
                                flow.checkCameraAndStart();
                                // Returns so that the launch call below, which needs an
                                // ExternalPollLauncher, is skipped for the OTP path.
                                return;
                            }
                            externalPollLauncher.launch();
                        } else if (geoTagFlag.contains("yes") && geoFenceFlag.contains("no"))
                        {
                            ExternalPollLauncher externalPollLauncher;
                            externalPollLauncher = new ExternalPollLauncher(getActivity(), pollTypeFlag, pollId);
                            externalPollLauncher.launch();
                        }
                        else {
                            // No extras are added to this intent here.
                            Intent intent = new Intent(getActivity(), QuestionPollViewRevised.class);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token)
            {
                showPermissionRationaleDialog(token);
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    final void requestLocationSettings()
    {
        // Disconnects the previous client so that repeated calls do not leave earlier clients
        // connected.
        if (googleApiClient != null)
            googleApiClient.disconnect();
        // Connection callbacks go to this fragment, whose handlers are empty; connection failures
        // are only logged with their error code.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(HotPollsFragment.this)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.e("Location error " , + connectionResult.getErrorCode() + "");
                    }
                }).build();
        googleApiClient.connect();

        // Describes what the settings check must satisfy: high accuracy, 30 s interval, 5 s
        // fastest interval. No location updates are requested with it.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // setAlwaysShow(true) makes the resolution dialog appear without a "never" choice.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Only RESOLUTION_REQUIRED leads anywhere. SUCCESS and SETTINGS_CHANGE_UNAVAILABLE
                // end the callback without opening the poll.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Ask the user to turn location on; the answer arrives in onActivityResult().
                        try {
                            // Started through the fragment, so the answer reaches this fragment's
                            // onActivityResult under request code 199, which that method matches.
                            startIntentSenderForResult(
                                    status.getResolution().getIntentSender(),
                                    199,
                                    null,
                                    0,
                                    0,
                                    0,
                                    null);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;
                }
            }
        });
    }

    /**
     * Parses a server time in "yyyy-MM-dd HH:mm:ss" using the default locale and time zone. For a
     * start date it returns "HH:mm" when the date is today, otherwise "dd MMM yyyy". For an end
     * date still in the future it adds the "End Date : " prefix, and any other end date becomes
     * "closed poll". Example: an end time of 18:30:00 today, checked at 17:00, gives "End Date :
     * 18:30". If parsing fails, the input string is returned unchanged.
     */
    private String formatPollDate(String endDate, boolean isStartDate)
    {
        try
        {
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            SimpleDateFormat todayFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

            // Parse the server date
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = sdfSource.parse(endDate);

            Calendar calendarEndDate = Calendar.getInstance();
            calendarEndDate.setTime(date);

            String pollState = "closed poll";

            Date endDate1;
            Calendar calendarToday = Calendar.getInstance();
            if (isStartDate)
            {
                Date startDate = calendarEndDate.getTime();
                if (DateUtils.isToday(calendarEndDate.getTimeInMillis()))
                    endDate = todayFormat.format(startDate);
                else
                    endDate = targetFormat.format(startDate);
            } else if (calendarToday.before(calendarEndDate))
            {
                endDate1 = calendarEndDate.getTime();
                if (DateUtils.isToday(calendarEndDate.getTimeInMillis()))
                {
                    endDate = "End Date : " + todayFormat.format(endDate1);
                } else
                {
                    endDate = "End Date : " + targetFormat.format(endDate1);
                }
            } else
            {
                endDate = pollState;
            }
        } catch (ParseException pe)
        {
            pe.printStackTrace();
        }

        return endDate;
    }

    public void refreshPollList()
    {
        // The no-invite text shows when polls is null or empty, and is hidden otherwise.
        noInviteText.setVisibility(polls == null || polls.isEmpty() ? View.VISIBLE : View.GONE);
        if (pollAdapter == null)
        {
            // Binds 29 map keys to 29 view ids, paired by position. "end_date" appears twice, so
            // it fills both txtMyPollsEndDate and txtPollEnd. Many of these views only carry data;
            // getView reads them back to style the row, and "verify_user" lands in txtVerifiedAuth
            // for the badge.
            pollAdapter = new SimpleAdapter(getActivity(), polls, R.layout.content_polls_list,
                    new String[]
                            {"post_title", "author", "thumbnail", "url", "poll_public", "ID",
                                    "voted", "multiple_votes", "secret_ballot", "end_date", "post_date",
                                    "poll_geotag", "geofence", "geofence_area", "end_date", "allow_verification",
                                    "verification_method", "allow_vote_change", "publish_result",
                                    "author_username", "poll_skip", "resultafterpollclose","verify_user","poll_save_voter_image",
                                    "poll_election_type", "poll_terms_condition", "voter_accepted_terms",
                                    "terms_heading", "terms_text"},
                    new int[]
                            {R.id.txtPollTitle, R.id.txtPollDesc, R.id.txtImgURL, R.id.txtURL, R.id.txtPollPublic,
                                    R.id.txtID, R.id.txtVoted, R.id.txtMyPollsFlagForMultipleVotes,
                                    R.id.txtMyPollsFlagForSecretBallot, R.id.txtMyPollsEndDate, R.id.txtMyPollsStartDate,
                                    R.id.txtMyPollsFlagForGeoTag, R.id.txtMyPollsFlagForGeoFence,
                                    R.id.txtMyPollsFlagForGeoFenceArea, R.id.txtPollEnd,
                                    R.id.txtMyPollsFlagForVerification, R.id.txtMyPollsVerificationValue,
                                    R.id.txtMyPollsFlagForVoteChanges, R.id.txtMyPollsFlagForResultToRespondent,
                                    R.id.authorUsername, R.id.txtMyPollsFlagForSkip,
                                    R.id.txtMyPollsFlagForComputeResult, R.id.txtVerifiedAuth, R.id.txtVoterSelfie,
                                    R.id.txtElectionType, R.id.txtTermsCond, R.id.txtVoterTermsStatus,
                                    R.id.txtTermsHeading, R.id.txtTermsText})
            {
                @Override
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    View view;
                    int itemPosition = position;
                    // Clamps a position past the end of polls to the last row so that
                    // super.getView can bind something. The tags set below still use the unclamped
                    // position.
                    if(itemPosition >= polls.size())
                        itemPosition = polls.size()-1;
                    view = super.getView(itemPosition,convertView, parent);
                    View overflow = view.findViewById(R.id.btnContextMenuGroup);
                    try
                    {
                        final ImageView thumbnail_image = view.findViewById(R.id.Item_Img);
                        // The thumbnail URL is read back from the hidden text view that
                        // super.getView has just filled. Picasso fits and center-crops it into the
                        // row image with CircleTransform.
                        String thumbnail = (String) ((TextView) view.findViewById(R.id.txtImgURL)).getText();
                        RequestCreator request = Picasso.with(getContext()).load(thumbnail);
                        request.transform(new CircleTransform());
                        request.fit();
                        request.centerCrop();
                        request.into(thumbnail_image);
                        // Grey out polls the user has already voted in
                        final TextView votedText = view.findViewById(R.id.txtVoted);
                        votedFlag = votedText.getText().toString();
                        final TextView endDateTextView = view.findViewById(R.id.txtMyPollsEndDate);
                        endDateText = endDateTextView.getText().toString();
                        String dateFormats = "MM/dd/yyyy";
                        SimpleDateFormat format = new SimpleDateFormat(dateFormats);
                        final TextView titleView = view.findViewById(R.id.txtPollTitle);
                        // "yes" is the value the fetch handler writes for polls already voted in;
                        // those rows get grey title and author text.
                        if (votedFlag.contains("yes"))
                        {
                            titleView.setTextColor(Color.parseColor("#CCCCCC"));
                            titleView.setTextSize(15);
                            ((TextView) view.findViewById(R.id.txtPollDesc)).setTextColor(Color.parseColor("#CCCCCC"));
                        }
                        else
                        {
                            titleView.setTextColor(getActivity().getResources().getColor(R.color.material_blue_grey_800));
                            titleView.setTextSize(15);
                            ((TextView) view.findViewById(R.id.txtPollDesc)).setTextColor(getActivity().getResources().getColor(R.color.hint_foreground_material_light));
                        }
                        // This parse throws ParseException unless the end date matches "yyyy-MM-dd
                        // HH:mm:ss". The catch below then skips the start date, status icon and
                        // verified badge for this row.
                        String pollEndDate = endDateTextView.getText().toString();
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        dateFormat.parse(pollEndDate);
                        Date date = new Date();
                        dateFormats = "dd MMM yyyy";
                        format = new SimpleDateFormat(dateFormats);
                        // super.getView rebinds the raw date from the map every time, even for a
                        // recycled view, so the formatted text is never formatted twice.
                        endDateTextView.setText(formatPollDate(pollEndDate, false));
                        TextView startDateTextView = view.findViewById(R.id.txtPollStartDate);
                        String startDate = ((TextView) view.findViewById(R.id.txtMyPollsStartDate)).getText().toString();
                        boolean dateToday = DateUtils.isToday(dateFormat.parse(startDate).getTime());
                        if (dateToday)
                            format = new SimpleDateFormat("hh:mm aa");
                        startDateTextView.setText(formatPollDate(startDate, true));
                        ImageView pollState = view.findViewById(R.id.Poll_status);
                        // The poll status icon is hidden for every row.
                        pollState.setVisibility(View.GONE);
                        String verifiedAuthor = ((TextView) view.findViewById(R.id.txtVerifiedAuth)).getText().toString();
                        ImageView verifiedView = view.findViewById(R.id.verified);
                        // The badge shows when the bound verify_user value contains "true", and is
                        // hidden otherwise, so a recycled view never keeps a stale badge.
                        if(verifiedAuthor.contains("true"))
                        {
                            verifiedView.setVisibility(View.VISIBLE);
                            verifiedView.setImageResource(R.drawable.verified);
                        }
                        else
                            verifiedView.setVisibility(View.GONE);

                    }
                    catch (final Exception e)
                    {
                        // Any failure while styling is only logged. The click listeners below are
                        // still attached, so the row stays tappable.
                        Log.e("Hot", e.getMessage());
                    }
                    // The same listener handles the overflow button and the row body, and tells
                    // them apart by view; the tag gives it the row position.
                    overflow.setOnClickListener(itemClickListener);
                    overflow.setTag(position);
                    final View linearGoPollForMyPollsView = view.findViewById(R.id.linearGoOnAnotherFrag);
                    linearGoPollForMyPollsView.setOnClickListener(itemClickListener);
                    linearGoPollForMyPollsView.setTag(position);
                    return view;
                }
            };
            featuredList.setVisibility(View.VISIBLE);
            pageNumber++;
            featuredList.setAdapter(pollAdapter);
        }
        else
        {
            pageNumber++;
            // The error paths in fetchHotPolls set the adapter to null, so it is attached again
            // before notifying.
            if (featuredList.getAdapter() != pollAdapter)
            {
                featuredList.setVisibility(View.VISIBLE);
                featuredList.setAdapter(pollAdapter);
            }
            // Makes the list redraw the rows appended to polls since the last refresh.
            pollAdapter.notifyDataSetChanged();
        }
    }

    public void updateGpsState()
    {
        // Needs context, which onCreateView sets; calling this before then fails.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Check which request we're responding to
        switch (requestCode)
        {
            case 199:
                // Only RESULT_OK opens the poll, with the same routing as
                // checkPermissionsAndOpenPoll. If the user refuses location, nothing happens.
                if (resultCode == Activity.RESULT_OK) {
                    if (pollTypeFlag.contains("yes")) {
                        ExternalPollLauncher externalPollLauncher;
                        if (geoTagFlag.contains("yes") && geoFenceFlag.contains("no")) {

                            externalPollLauncher = new ExternalPollLauncher(getActivity(), pollTypeFlag, pollId);
                        } else { // For geo Fence Poll
                            OtpVerificationFlow flow = new OtpVerificationFlow(getActivity(), pollId);
                            flow.checkCameraAndStart();
                            return;
                        }
                        externalPollLauncher.launch();
                    } else if (geoTagFlag.contains("yes") && geoFenceFlag.contains("no"))
                    {
                        ExternalPollLauncher externalPollLauncher;
                        externalPollLauncher = new ExternalPollLauncher(getActivity(), pollTypeFlag, pollId);
                        externalPollLauncher.launch();
                    }
                    else {
                        Intent intent = new Intent(getActivity(), QuestionPollViewRevised.class);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Get a Tracker (should auto-report)
        Tracker t = GoogleAnalytics.getInstance(getContext()).newTracker("UA-00000000-0");
        // Set screen name.
        t.setScreenName("Hot Polls");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.frag_hot_layout, container, false);
        // The layout's context is kept for network checks, permission checks and the location
        // manager.
        context = layout.getContext();
        noInviteText =(TextView) layout.findViewById(R.id.txtNoInvite);
        try
        {
            featuredList = (ListView) layout.findViewById(R.id.listFeatured);
            // Bottom padding equal to the main floating button's measured height keeps the last
            // row from sitting under the button. If the button has not been measured yet, the
            // padding is 0.
            featuredList.setPadding(0, 0, 0, MainActivity.fabMain.getMeasuredHeight());
            featuredList.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) { }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
                {
                    // Fetches when more pages exist, no request is out, and the last visible row
                    // is within 10 of the end. Example: total 24, first 10, visible 5 gives 15 >
                    // 14, so it fetches; with first 8 it gives 13 <= 14, so it returns.
                    if (!hasMorePages || firstVisibleItem + visibleItemCount <= totalItemCount - 10 || loadingMore)
                    {
                        return;
                    }
                    // Set before the request goes out, so later scroll events can't start a second
                    // fetch for the same page. Only the request's answer clears it.
                    loadingMore = true;
                    fetchHotPolls();
                    Log.d("HotFragment", "fetchHotPolls onScroll.");
                }
            });
            // If anything in this block throws, the exception is only printed, and the scroll
            // listener or click listener may be left unset.
            itemClickListener = new PollItemClickListener(HotPollsFragment.this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return layout;
    }

    @Override
    public void onPause()
    {
        // Cancelling makes the handler's onCancel set its finished flag, so a response arriving
        // afterwards adds rows but does not refresh the list.
        super.onPause();
        Log.e("OnPause", "Called on Pause of hot poll");
        if(pendingRequest != null)
            pendingRequest.sendCancelMessage();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // loadingMore stays true until the first response, which blocks scroll fetches. pageNumber
        // 0 makes that response replace polls instead of appending to them.
        loadingMore = true;
        pageNumber = 0;
        unvotedCount = 0;
        app.network.NetworkChecker networkChecker = new app.network.NetworkChecker(context);
        if (networkChecker.isNetworkConnected())
        {
            // Fetches only while GlobalData's invite type is "hot"; setUserVisibleHint sets that
            // type when this page becomes visible.
            if (GlobalData.getInviteType().equalsIgnoreCase("hot")) {
                fetchHotPolls();
            }
        }
        else
        {
            Toast.makeText(getActivity(), "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {

            // Uses the application context from GlobalData rather than the context field, which is
            // only set in onCreateView.
            app.network.NetworkChecker networkChecker = new app.network.NetworkChecker(GlobalData.getAppContext());
            GlobalData.setInviteType("hot");
            if (networkChecker.isNetworkConnected())
            {
                // Fetches with the current pageNumber and does not touch loadingMore, unlike
                // onResume.
                fetchHotPolls();
            }
            else
            {
                Toast.makeText(GlobalData.getAppContext(), "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void fetchHotPolls()
    {
        try
       {

        // A new client is made for each fetch, with a 60 s timeout.
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.setTimeout(60000);
        RequestParams recentParams = new RequestParams();
        recentParams.put("action", "get_hot_poll_paged");
        recentParams.put("username", GlobalData.getLatitude());
        // Pages hold 12 polls; pageNumber selects which page.
        recentParams.add("numberofpolls", "" + 12);
        recentParams.add("paged", "" + pageNumber);
        String url = "https://polls.example/wp-admin/admin-ajax.php";
        pendingRequest = new JsonHttpResponseHandler() {
            boolean finished;
            @Override
            public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                // Cleared first, so a later scroll can fetch again after any outcome of this
                // response, including the early returns below.
                loadingMore = false;

                try {
                    Log.e("Hot Poll: ", String.valueOf(response));
                    // polls is created on the first response. A response for page 0 clears it, so
                    // a resume shows a fresh list and does not append duplicates.
                    if(polls == null)
                        polls = new ArrayList();
                    else if(pageNumber == 0)
                        polls.clear();
                    if (response == null)
                        return;
                    String status = response.getString("status");
                    // A non-success status stops paging. Only a page 0 response refreshes, so the
                    // empty state can show; any server message is then toasted.
                    if(!status.equalsIgnoreCase("success"))
                    {
                        hasMorePages = false;
                        if(pageNumber == 0)
                            refreshPollList();
                        if(response.has("message"))
                            Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    pollData = response.getJSONArray("data");
                    // An empty data array ends the list: the rows already shown stay, and the
                    // no-invite text shows only when there are none.
                    if (pollData.length() == 0) {
                        hasMorePages = false;
                        refreshPollList();
                        return;
                    } else {
                        // getString throws JSONException for a missing key. That ends the loop:
                        // rows already added stay in polls, the list is not refreshed, and
                        // hasMorePages keeps its previous value.
                        for (int hotPoll = 0; hotPoll < pollData.length(); hotPoll++) {
                            JSONObject c = pollData.getJSONObject(hotPoll);
                            String title;
                            String desc, url, isPPPoll, pollId, voted, multipleVotesFlag, secretBallotFlag, endDate, startDate;
                            String flagForGeoTag, geoFenceFlag, geoFenceAreaFlag, geoFenceVerification, verificationMethod, publishResult, resultAfterPollClose, verifiedAuthor, flagForVoteChanges, flagForSkip, authorUsername, flagForVoterSelfie;
                            String electionType;
                            title = c.getString("post_title");
                            // The "By " prefix is stored in the map, so the author text view shows
                            // it as given here.
                            desc = "By " + c.getString("author");
                            url = c.getString("thumbnail");

                            String link = c.getString("url");
                            isPPPoll = c.getString("poll_public");
                            pollId = c.getString("ID");
                            voted = c.getString("poll_voted");
                            multipleVotesFlag = c.getString("poll_multiple_votes");
                            secretBallotFlag = c.getString("poll_secret_ballot");
                            endDate = c.getString("poll_end_time");
                            startDate = c.getString("post_date");
                            flagForGeoTag = c.getString("poll_geotag");
                            geoFenceFlag = c.getString("poll_geofence");
                            geoFenceAreaFlag = c.getString("poll_geofence_location");
                            geoFenceVerification = c.getString("poll_allow_verification");
                            verificationMethod = c.getString("poll_verification_method");
                            publishResult = c.getString("poll_publish_result");
                            resultAfterPollClose = c.getString("result_after_poll_close");
                            verifiedAuthor = c.getString("author_verified");
                            flagForVoteChanges = c.getString("poll_allow_vote_change");
                            flagForSkip = c.getString("poll_skip");
                            authorUsername = c.getString("author_username");
                            flagForVoterSelfie = c.getString("poll_save_voter_image");
                            electionType = c.getString("poll_election_type");

                            HashMap<String, String> map = new HashMap<>();
                            // adding each child node to HashMap key => value
                            if (multipleVotesFlag.equalsIgnoreCase("true"))
                                multipleVotesFlag = "yes";
                            else
                                multipleVotesFlag = "no";
                            if (voted.contains("true"))
                                voted = "yes";
                            else {
                                unvotedCount++;
                                voted = "no";
                            }

                            String termsConditionFlag, voterHasAcceptedTermsCond, votersTermsCondHeading, votersTermsCondText;
                            termsConditionFlag = c.getString("poll_terms_condition");
                            Log.e("TermsCondition", "==============" + termsConditionFlag);
                            // Terms fields are read only when the poll uses terms. Otherwise the
                            // row gets "no" and empty strings, so every map has the same keys for
                            // the adapter.
                            if(termsConditionFlag.equalsIgnoreCase("yes"))
                            {
                                votersTermsCondHeading = c.getString("terms_heading");
                                votersTermsCondText = c.getString("terms_text");
                                voterHasAcceptedTermsCond = c.getString("voter_accepted_terms");
                            }
                            else
                            {
                                voterHasAcceptedTermsCond = "no";
                                votersTermsCondHeading = "";
                                votersTermsCondText = "";
                            }
                            map.put("post_title", title);
                            map.put("author", desc);
                            map.put("thumbnail", url);
                            map.put("url", link);
                            map.put("poll_public", isPPPoll);
                            map.put("ID", pollId);
                            map.put("voted", voted);
                            map.put("multiple_votes", multipleVotesFlag);
                            map.put("secret_ballot", secretBallotFlag);
                            // Times lacking seconds get ":00" appended before conversion. Example:
                            // "... 14:30" splits into two parts on ":" and becomes "... 14:30:00",
                            // while "... 14:30:00" splits into three and is left unchanged.
                            // getView later parses the stored value with "yyyy-MM-dd HH:mm:ss".
                            map.put("post_date", GlobalData.toLocalTime(startDate + (startDate.trim().split(":").length > 2 ? "" : ":00")));
                            map.put("end_date", GlobalData.toLocalTime(endDate + (endDate.trim().split(":").length > 2 ? "" : ":00")));
                            map.put("poll_geotag", flagForGeoTag);
                            map.put("geofence", geoFenceFlag);
                            map.put("geofence_area", geoFenceAreaFlag);
                            map.put("allow_verification", geoFenceVerification);
                            map.put("verification_method", verificationMethod);
                            map.put("publish_result", publishResult);
                            map.put("allow_vote_change", flagForVoteChanges);
                            map.put("poll_skip", flagForSkip);
                            map.put("author_username", authorUsername);
                            map.put("resultafterpollclose", resultAfterPollClose);
                            map.put("verify_user", verifiedAuthor);
                            map.put("poll_save_voter_image", flagForVoterSelfie);
                            map.put("poll_election_type", electionType);
                            map.put("poll_terms_condition", termsConditionFlag);
                            map.put("voter_accepted_terms", voterHasAcceptedTermsCond);
                            map.put("terms_heading", votersTermsCondHeading);
                            map.put("terms_text", votersTermsCondText);
                            // adding HashList to ArrayList
                            polls.add(map);
                        }
                        // finished is set in onCancel() below. Once that has run, rows are still added to
                        // polls, but the list isn't refreshed from this response.
                        if(!finished)
                            refreshPollList();
                    }
                    // Reached only after a non-empty page was processed without error, so
                    // scrolling can request the next page.
                    hasMorePages = true;
                } catch (final JSONException e) {
                    Log.e("Error Featured", e.getMessage());
                    // A parse error clears the list view only when nothing has been loaded;
                    // otherwise the rows already shown remain.
                    if(polls == null || polls.isEmpty())
                    {
                        featuredList.setAdapter(null);
                        featuredList.setVisibility(View.GONE);
                        noInviteText.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, String response, Throwable throwable) {

                // loadingMore is cleared so a later scroll can retry. The empty state replaces the
                // list only if no rows were loaded before.
                super.onFailure(i, headers, response, throwable);
                loadingMore = false;
                if(polls == null || polls.isEmpty())
                {
                    featuredList.setAdapter(null);
                    featuredList.setVisibility(View.GONE);
                    noInviteText.setVisibility(View.VISIBLE);
                    Log.e("Error Featured", "Failed to fetch data");
                }
            }
            @Override
            public void onCancel() {

                // Marks the handler as cancelled, so onSuccess skips its list refresh.
                finished = true;
                super.onCancel();
            }

            };

            // Asynchronous: the handler's callbacks run after this method returns, and only they
            // change loadingMore, polls and the list.
            client.get(url, recentParams, pendingRequest);
        } catch (Exception e)
        {
            Log.e("Error Featured", e.getMessage());
        }
    }

    void initLocationIfPermitted()
    {
        // Either fine or coarse permission is enough here, whereas checkPermissionsAndOpenPoll
        // needs both to be granted.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locationInitialized == 0) {
                // Keeps the tracker in locationHelper and also publishes it through GlobalData,
                // then records whether GPS is enabled.
                GlobalData.setLocationTracker(locationHelper = new LocationTracker(getActivity()));
                updateGpsState();
                locationInitialized = 1;
            }
        }
    }
}
