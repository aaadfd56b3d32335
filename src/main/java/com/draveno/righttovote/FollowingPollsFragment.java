/*
 * Shows a paged list of polls for the "following" invite type and sends each tap on to voting,
 * results, records, sharing or reporting. loadFollowingPolls fetches twelve polls per request into
 * pollItems as string maps. refreshPollList binds them to row TextViews through a SimpleAdapter,
 * and scrolling near the end starts the next page while isLoading, hasMore and page coordinate the
 * requests. A tap reads the row's settings back from its TextViews, copies them into GlobalData,
 * and passes start-time, location-permission, GPS and verification checks before opening the poll
 * screen or OtpVerificationFlow. onCreateView must run first, because it sets context, emptyView,
 * the list and the click listener.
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
import android.os.Bundle;
import android.os.Build;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
 * Acts as the GoogleApiClient connection callbacks and location listener for the settings client
 * built in enableLocationSettings. The interface callbacks below have empty bodies, so connection
 * and location events change nothing here; the real work happens in the settings-check result
 * callback inside that method.
 */
public class FollowingPollsFragment extends Fragment
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener{

    // Request code for the location settings resolution
    private static final int REQUEST_ENABLE_GPS = 199;
    /**
     * Static, so one reference is shared by every instance of this fragment and holds whichever
     * list onCreateView inflated last. refreshPollList attaches the adapter to it, so the view
     * must be created before any reply is rendered.
     */
    static ListView featuredList;
    /**
     * Created and shown by SubmitReportListener when a report is sent, and dismissed by
     * ReportResponseHandler when a JSON object reply arrives or cannot be read.
     */
    ProgressDialog progressDialog;
    /**
     * Verification flag of the most recently tapped row, written in PollItemClickListener.onClick.
     * The Dexter callback in requestLocationPermission and onActivityResult read it later, so a
     * flow that resumes after a permission or GPS prompt acts on the last tap. Before any tap it
     * is null.
     */
    String verifyFlag;
    /**
     * Handed to OtpVerificationFlow whenever the verification flag contains "yes"; like
     * verifyFlag, it holds the last tapped row's value.
     */
    String verificationValue;
    /**
     * Overwritten in getView with the raw end-date text of each row it binds, so it holds the last
     * bound row's value rather than the tapped row's; the tap handlers read their own row's
     * txtPollEnd instead.
     */
    public String endDate;
    private TextView emptyView;
    /**
     * True while a list request is in flight. onResume and onScroll set it; the success and
     * failure callbacks of the list handler clear it, and only then can the scroll listener start
     * the next page.
     */
    private boolean isLoading;
    /**
     * Defaults to false, so scroll paging starts only after a successful reply with at least one
     * poll sets it. An empty data array or a non-success status turns it off again.
     */
    private boolean hasMore;
    /**
     * Page number sent as "paged". onResume resets it to 0, and refreshPollList adds one each time
     * it shows a non-empty list. Example: onResume requests page 0, a reply with 12 polls renders
     * and page becomes 1, so the next scroll load asks for page 1.
     */
    private int page;
    /**
     * Reset in onResume and increased by one for each received poll whose poll_voted text lacks
     * "true"; it keeps counting across pages until the next resume.
     */
    private int unvotedCount;
    /**
     * Handler of the latest list request. Each loadFollowingPolls call replaces it, so onPause
     * cancels only the most recent request.
     */
    private com.loopj.android.http.JsonHttpResponseHandler responseHandler;
    /**
     * One instance serves both the menu button and the row body of every row;
     * PollItemClickListener tells the two apart by view id.
     */
    public View.OnClickListener itemClickListener;
    /**
     * Raw list of HashMap<String, String> entries, one per poll, keyed by the names the adapter
     * maps. The adapter keeps this same list, so the response handler clears or appends to it and
     * then calls refreshPollList to notify the adapter instead of building a new one.
     */
    public ArrayList pollItems;
    /**
     * Overwritten by getView with each bound row's voted text; the tap handlers read their own
     * row's txtVoted rather than this field.
     */
    public String voted;
    /**
     * Receives the tapped poll's settings before a voting, record or results screen opens. The
     * setter names are used as they stand: for example setPackageName receives the poll ID and
     * setAddress the poll title.
     */
    public GlobalData globalData;
    /**
     * Created once by ensureLocationPermission and also handed to GlobalData.setLocationTracker.
     */
    private LocationTracker locationHelper;
    /**
     * Data array of the latest successful reply; its length decides whether hasMore stays on.
     */
    JSONArray pollsArray = null;
    /**
     * Created by the first refreshPollList call that sees polls and only notified after that, so
     * the same adapter keeps serving pollItems.
     */
    private SimpleAdapter adapter;
    /**
     * Taken from the inflated layout in onCreateView. checkGpsEnabled, ensureLocationPermission,
     * onResume and the report dialog use it, so they need the view to have been created.
     */
    Context context;
    /**
     * Both fields are written only by checkGpsEnabled. The click paths call it right before
     * reading gpsEnabled, so the value reflects the GPS provider at the moment of the tap.
     */
    LocationManager locationManager ;
    boolean gpsEnabled;
    /**
     * Replaced on each enableLocationSettings call after the previous client is disconnected, so
     * this field keeps only the newest settings client.
     */
    private GoogleApiClient apiClient;
    /**
     * Fragment-wide flag set by a row tap. It is recomputed on every tap, so it does not carry
     * over to whichever row is acted on next.
     */
    boolean canVote = true;
    /**
     * Set on each tap by comparing the row's raw end time with now. A tap that shows the closed
     * message resets it to false, so the next tap recomputes it from its own row. If the end time
     * cannot be parsed, it keeps the value the previous tap left.
     */
    boolean pollClosed = false;
    /**
     * Reason sent with a report. ReportReasonListener changes it when a radio button is checked,
     * and it keeps that value for later reports from this fragment until changed again.
     */
    String spamReason = "It's spam";

    /**
     * The click paths show this when neither location permission is granted and the device runs
     * below API 21. It only explains where to grant the permission and requests nothing.
     */
    final void showLocationRationale() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Permission required");
        builder.setMessage("Location permission is required to fetch your location.\n"+
                "\nGo to App Setting>Permission and allow Location");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Shown through Dexter when the system asks for an explanation first. OK calls
     * continuePermissionRequest so the system prompt appears. Cancel and the dismiss listener call
     * cancelPermissionRequest, which ends the pending request.
     */
    @TargetApi(17)
    private void showPermissionRationale(final PermissionToken token) {
        new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setMessage("Allow PollHub to access your Location?")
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
     * Asks Dexter for fine and coarse location; the click paths initialize Dexter before calling
     * it. It returns at once while another Dexter request is pending, so repeated taps cannot
     * stack prompts. When every permission is granted it registers the tracker, then opens
     * OtpVerificationFlow or the poll screen if a location can be obtained, and otherwise asks for
     * location to be switched on. A refusal has no branch, so nothing follows it.
     */
    @TargetApi(17)
    final void requestLocationPermission()
    {
        if (Dexter.isRequestOngoing()) {
            return;
        }
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                if(report.areAllPermissionsGranted()) {
                    // This tracker only answers canGetLocation; ensureLocationPermission creates
                    // the one that GlobalData keeps.
                    LocationTracker lh=new LocationTracker(getActivity());
                    ensureLocationPermission();
                    if(lh.canGetLocation())
                    {
                        // verifyFlag comes from the last tapped row, because this callback runs
                        // after the permission prompt rather than inside the tap.
                        if(verifyFlag.contains("yes"))
                        {
                            OtpVerificationFlow otpFlow = new OtpVerificationFlow(getActivity(),verificationValue);
                            otpFlow.checkCameraAndStart();
                        }
                        else
                        {
                            Intent myIntent =
                                    new Intent(getActivity(), QuestionPollViewRevised.class);
                            startActivity(myIntent);
                        }
                    }else {
                        Toast.makeText(getActivity(), "\t\tThis poll is geo tag poll\n" +
                                "Your location is required to vote", Toast.LENGTH_LONG).show();
                        // The settings dialog answer comes back through onActivityResult with
                        // REQUEST_ENABLE_GPS, which continues the same way as the granted branch
                        // above.
                        enableLocationSettings();
                    }
                }
            }
            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                showPermissionRationale(token);
            }
        }, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Asks Play services whether the current settings satisfy a high-accuracy request. If the user
     * can change them, it shows the system dialog to switch location on. The older client is
     * disconnected first so that only the new one stays in apiClient.
     */
    final void enableLocationSettings() {
        if (apiClient != null) apiClient.disconnect();
        apiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.e("Location error ","" + connectionResult.getErrorCode());
                    }
                })
                .build();
        apiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval is 30 * 1000 = 30000 ms and the fastest interval 5 * 1000 = 5000 ms. This
        // request is only added to the settings check below.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Only RESOLUTION_REQUIRED is handled. When the settings already satisfy the
                // request, or cannot be changed, nothing further happens here.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Launching through the fragment delivers the answer to this
                            // fragment's onActivityResult with request code 199. A
                            // SendIntentException is ignored and the flow stops there.
                            startIntentSenderForResult(status.getResolution().getIntentSender(), REQUEST_ENABLE_GPS, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }
    /**
     * Empty. The settings check in enableLocationSettings is issued without waiting for this
     * callback, and the three callbacks below are empty too.
     */
    @Override public void onConnected(Bundle bundle) {

    }

    @Override public void onConnectionSuspended(int i) {

    }

    @Override public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override public void onLocationChanged(Location location) {

    }

    /**
     * Turns a stored "yyyy-MM-dd HH:mm:ss" timestamp, parsed in the default time zone, into
     * display text. A start date shows "HH:mm" when it falls today and "dd MMM yyyy" otherwise. An
     * end date still in the future gets the same formats after "End Date : ", and one already
     * passed becomes "closed poll". Example: an end time today at 18:30, read at 12:00, gives "End
     * Date : 18:30". Text that does not parse is returned unchanged.
     */
    private String formatPollDate(String datetime,boolean isStartDate) {
        try {
            Calendar calendar = Calendar.getInstance();
            Date parseUTCDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(datetime);
            calendar.setTime(parseUTCDate);
            Calendar calendar1 = Calendar.getInstance();
            if (isStartDate) {
                if (DateUtils.isToday(calendar.getTimeInMillis())) {
                    SimpleDateFormat time=new SimpleDateFormat("HH:mm", Locale.getDefault());
                    datetime=time.format(calendar.getTime());
                } else {
                    SimpleDateFormat date=new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                    datetime=date.format(calendar.getTime());
                }
            } else {
                // calendar1 is the current time. The future check comes before the today check, so
                // an end time earlier today already yields "closed poll".
                if (calendar1.before(calendar)) {
                    if (DateUtils.isToday(calendar.getTimeInMillis())) {
                        SimpleDateFormat time=new SimpleDateFormat("HH:mm", Locale.getDefault());
                        datetime="End Date : "+time.format(calendar.getTime());
                    } else {
                        SimpleDateFormat date=new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                        datetime="End Date : "+date.format(calendar.getTime());
                    }
                } else {
                    datetime = "closed poll";
                }
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return datetime;
    }

    /**
     * Shows pollItems in the list. A null or empty list shows emptyView; a non-empty one hides it
     * and either creates and attaches the adapter or notifies the existing one. Each non-empty
     * call increases page by one, and that increase is what moves paging forward; an empty call
     * leaves page unchanged. emptyView and featuredList come from onCreateView.
     */
    public void refreshPollList() {
        if (pollItems == null || pollItems.isEmpty()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            if (adapter == null) {
                // Keys and ids pair by position, 25 of each. end_date is bound twice:
                // txtMyPollsEndDate is reformatted for display in getView, while txtPollEnd keeps
                // the raw time that the click handler parses. Likewise post_date stays raw in
                // txtMyPollsStartDate, and its formatted copy goes to txtPollStartDate. The click
                // listeners read a row's settings back from these TextViews, not from pollItems.
                adapter = new SimpleAdapter(getActivity(), pollItems, R.layout.content_polls_list, new String[]{"post_title", "author", "thumbnail", "url", "poll_public", "ID", "voted", "multiple_votes","end_date","secret_ballot","post_date","author_username","poll_geotag", "geofence", "geofence_area", "end_date", "allow_verification", "verification_method", "allow_vote_change", "publish_result", "poll_skip", "resultafterpollclose", "verify_user", "poll_save_voter_image", "poll_election_type"}, new int[]{R.id.txtPollTitle, R.id.txtPollDesc, R.id.txtImgURL, R.id.txtURL, R.id.txtPollPublic, R.id.txtID, R.id.txtVoted, R.id.txtMyPollsFlagForMultipleVotes, R.id.txtMyPollsEndDate, R.id.txtMyPollsFlagForSecretBallot, R.id.txtMyPollsStartDate,R.id.authorUsername,R.id.txtMyPollsFlagForGeoTag, R.id.txtMyPollsFlagForGeoFence, R.id.txtMyPollsFlagForGeoFenceArea, R.id.txtPollEnd, R.id.txtMyPollsFlagForVerification, R.id.txtMyPollsVerificationValue, R.id.txtMyPollsFlagForVoteChanges, R.id.txtMyPollsFlagForResultToRespondent, R.id.txtMyPollsFlagForSkip, R.id.txtMyPollsFlagForComputeResult, R.id.txtVerifiedAuth, R.id.txtVoterSelfie, R.id.txtElectionType }) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Positions past the end are clamped to the last entry. Example: with 12
                        // polls, position 12 binds entry 11, while the tags set below still use
                        // 12.
                        View view = super.getView(position >= pollItems.size() ? pollItems.size() - 1 : position, convertView, parent);
                        View btn_item = view.findViewById(R.id.btnContextMenuGroup);
                        try {
                            ImageView url = (ImageView) view.findViewById(R.id.Item_Img);
                            TextView img_url = (TextView) view.findViewById(R.id.txtImgURL);
                            String text_url = (String) img_url.getText();
                            // The adapter bound the thumbnail URL into txtImgURL, so it is read
                            // back from there and loaded into Item_Img through Picasso with
                            // CircleTransform, fit and centerCrop.
                            com.squareup.picasso.RequestCreator loader = com.squareup.picasso.Picasso.with(getContext()).load(text_url);
                            loader.transform(new CircleTransform());
                            loader.fit();
                            loader.centerCrop();
                            loader.into(url);
                            TextView voted1 = (TextView) view.findViewById(R.id.txtVoted);
                            voted = voted1.getText().toString();
                            TextView EndDate = (TextView) view.findViewById(R.id.txtMyPollsEndDate);
                            endDate = EndDate.getText().toString();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            TextView Title = (TextView) view.findViewById(R.id.txtPollTitle);
                            // Rows the user has voted in get the colour #CCCCCC for title and
                            // author line; other rows get the two library colour resources. Both
                            // branches set the title to size 15.
                            if(voted.contains("yes")) {
                                Title.setTextColor(Color.parseColor("#CCCCCC"));
                                Title.setTextSize(15);
                                TextView View = (TextView) view.findViewById(R.id.txtPollDesc);
                                View.setTextColor(Color.parseColor("#CCCCCC"));
                            } else {
                                Title.setTextColor(getActivity().getResources().getColor(com.karumi.dexter.R.color.material_blue_grey_800));
                                Title.setTextSize(15);
                                TextView View = (TextView) view.findViewById(R.id.txtPollDesc);
                                View.setTextColor(getActivity().getResources().getColor(androidx.appcompat.R.color.abc_hint_foreground_material_light));
                            }
                            // SimpleAdapter rebinds the raw end time on every getView call, so
                            // this formats a fresh value each time and never formats text that is
                            // already formatted.
                            String endTime_tmp = EndDate.getText().toString();
                            boolean isStartDate_tmp = false;
                            endTime_tmp = formatPollDate(endTime_tmp,isStartDate_tmp);
                            EndDate.setText(endTime_tmp);
                            TextView startTime = (TextView) view.findViewById(R.id.txtPollStartDate);
                            String startTime_tmp = ((TextView) view.findViewById(R.id.txtMyPollsStartDate)).getText().toString();
                            startTime_tmp = formatPollDate(startTime_tmp,true);
                            startTime.setText(startTime_tmp);
                            // The status image is always hidden in this list. The verified badge
                            // shows only when the verify_user text contains "true".
                            ImageView Img = (ImageView) view.findViewById(R.id.Poll_status);
                            Img.setVisibility(View.GONE);
                            String veri= ((TextView) view.findViewById(R.id.txtVerifiedAuth)).getText().toString();
                            ImageView imgveri = (ImageView) view.findViewById(R.id.verified);
                            if (veri.contains("true")) {
                                imgveri.setVisibility(View.VISIBLE);
                                imgveri.setImageResource(R.drawable.verified);
                            } else {
                                imgveri.setVisibility(View.GONE);
                            }
                        }
                        catch (Exception e) {
                            String[] kk=new String[2];
                            kk[0]="Following";
                            kk[1]=e.getMessage();
                            Log.e(kk[0].toString(),kk[1].toString());
                        }

                        // Both clickable areas share itemClickListener and carry the list position
                        // as their tag.
                        btn_item.setOnClickListener(itemClickListener);
                        btn_item.setTag(position);
                        View LinearItem = view.findViewById(R.id.linearGoOnAnotherFrag);
                        LinearItem.setOnClickListener(itemClickListener);
                        LinearItem.setTag(position);
                        return view;
                    }
                };
                page++;
                featuredList.setAdapter(adapter);
            } else {
                this.page++;
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Checks whether the GPS provider is enabled and stores the result in gpsEnabled.
     */
    public void checkGpsEnabled(){
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * Continues to the poll once the location settings dialog was accepted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        // Only REQUEST_ENABLE_GPS, started from enableLocationSettings, is handled. On RESULT_OK
        // it resumes with verifyFlag and verificationValue from the last tap; any other result
        // code ends the flow without a message.
        switch(requestCode) {
            case REQUEST_ENABLE_GPS:{
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        if(verifyFlag.contains("yes"))
                        {
                            OtpVerificationFlow otpFlow = new OtpVerificationFlow(getActivity(),verificationValue);
                            otpFlow.checkCameraAndStart();
                        }
                        else
                        {
                            Intent myIntent =
                                    new Intent(getActivity(), QuestionPollViewRevised.class);
                            startActivity(myIntent);
                        }
                    }
                    break;
                    default:
                        break;
                }
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reports a "Following Polls" screen view through Google Analytics each time the view is
        // created.
        Tracker mTracker = GoogleAnalytics.getInstance(getContext()).newTracker("UA-XXXXXXXX-X");
        mTracker.setScreenName("Following Polls");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.frag_following_layout, container, false);
        // context is taken before the try, so it is set even if the list setup below fails.
        context = layout.getContext();
        emptyView = (TextView) layout.findViewById(R.id.txtNoInvite);
        try {
            featuredList = (ListView) layout.findViewById(R.id.listFeatured);
            // The bottom padding equals the measured height of MainActivity.fabMain. A view that
            // has not been measured yet reports 0, which leaves no padding.
            featuredList.setPadding(0, 0, 0, MainActivity.fabMain.getMeasuredHeight());
            featuredList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Starts the next page once the visible window reaches within 10 rows of the
                    // end. For example, with 24 rows, first=12 and visible=3, 15 > 14 triggers a
                    // load. isLoading blocks repeats until the handler's answer clears it.
                    if (hasMore && firstVisibleItem + visibleItemCount > totalItemCount - 10
                            && !isLoading) {
                        isLoading = true;
                        loadFollowingPolls();
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
            });
            // Created inside the same try as the list setup, so a failure above leaves
            // itemClickListener null and the rows get no working click listener.
            itemClickListener = new PollItemClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }

    /**
     * Handles taps on both clickable areas of a row. It holds the fragment, reads every poll
     * setting from the row's TextViews, and then either opens the options menu or starts the vote
     * path. The nested listeners keep the values read here, so later choices use the row as it was
     * at the tap.
     */
    class PollItemClickListener implements View.OnClickListener {

        final FollowingPollsFragment fragment;

        PollItemClickListener(FollowingPollsFragment fragment) {
            this.fragment = fragment;

        }

        @Override
        public void onClick(final View view) {
            // A vote from this list is never a preview, whatever a preview left in GlobalData.
            GlobalData.setDebugMode(false);
            final Date currentDate;
            // The clicked view's grandparent must be a LinearLayout that holds all the field
            // TextViews; otherwise these casts and lookups fail.
            LinearLayout linearLayout = (LinearLayout) view.getParent();
            LinearLayout linearLayout_GrandParent = (LinearLayout) linearLayout.getParent();
            TextView Title = (TextView) linearLayout_GrandParent.findViewById(R.id.txtPollTitle);
            String tmpString = Title.getText().toString();
            TextView txtPollPublic = (TextView) linearLayout_GrandParent.findViewById(R.id.txtPollPublic);
            String isPollPublic = txtPollPublic.getText().toString();
            TextView txtVoted = (TextView) linearLayout_GrandParent.findViewById(R.id.txtVoted);
            String votedInPoll = txtVoted.getText().toString();
            TextView txtEndDate = (TextView) linearLayout_GrandParent.findViewById(R.id.txtPollEnd);
            String EndData = txtEndDate.getText().toString();
            TextView txtMultipleVotes = (TextView) linearLayout_GrandParent.findViewById(R.id.txtMyPollsFlagForMultipleVotes);
            String isMultipleVotesAllowed = txtMultipleVotes.getText().toString();
            TextView txtSecretBallot = (TextView) linearLayout_GrandParent.findViewById(R.id.txtMyPollsFlagForSecretBallot);
            String SecretBallot = txtSecretBallot.getText().toString();
            TextView ContextMenuGroup = (TextView) linearLayout_GrandParent.findViewById(R.id.txtPollTitle);
            String ElectionType = ((TextView) linearLayout_GrandParent.findViewById(R.id.txtElectionType)).getText().toString();
            String GeoTag = ((TextView) linearLayout_GrandParent.findViewById(R.id.txtMyPollsFlagForGeoTag)).getText().toString();
            String Geofence = ((TextView) linearLayout_GrandParent.findViewById(R.id.txtMyPollsFlagForGeoFence)).getText().toString();
            String GeofenceArea = ((TextView) linearLayout_GrandParent.findViewById(R.id.txtMyPollsFlagForGeoFenceArea)).getText().toString();
            verifyFlag = ((TextView) linearLayout_GrandParent.findViewById(R.id.txtMyPollsFlagForVerification)).getText().toString();
            verificationValue = ((TextView) linearLayout_GrandParent.findViewById(R.id.txtMyPollsVerificationValue)).getText().toString();
            String resultToRespondent = ((TextView) linearLayout_GrandParent.findViewById(R.id.txtMyPollsFlagForResultToRespondent)).getText().toString();
            String CmptResult = ((TextView) linearLayout_GrandParent.findViewById(R.id.txtMyPollsFlagForComputeResult)).getText().toString();
            String voterSelfie = ((TextView) linearLayout_GrandParent.findViewById(R.id.txtVoterSelfie)).getText().toString();
            String voteChanges = ((TextView) linearLayout_GrandParent.findViewById(R.id.txtMyPollsFlagForVoteChanges)).getText().toString();
            String skip = ((TextView) linearLayout_GrandParent.findViewById(R.id.txtMyPollsFlagForSkip)).getText().toString();
            String startDate = ((TextView) linearLayout_GrandParent.findViewById(R.id.txtMyPollsStartDate)).getText().toString();

            // Blocks voting only when the user has voted, multiple votes are off and vote changes
            // are off. The flag is recomputed here on every tap.
            canVote = !(votedInPoll.matches("yes") && isMultipleVotesAllowed.matches("no") && voteChanges.equalsIgnoreCase("no"));

            // Parses the raw end time from txtPollEnd in the default time zone. Example: an end
            // time of 18:00 tapped at 18:05 sets pollClosed to true. A parse failure leaves
            // pollClosed as the previous tap left it.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dateobj;
            try {
                dateobj = df.parse(EndData);
                long unixTime = (long) dateobj.getTime();
                currentDate = new Date();
                if (currentDate.getTime() > unixTime)
                    pollClosed = true;
                else
                    pollClosed = false;
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            switch (view.getId()) {
                case R.id.btnContextMenuGroup:
                    // Auctions get Bid, Bid Record and Results; every other branch builds the same
                    // five entries. The labels must match the strings PollMenuClickListener
                    // switches on.
                    CharSequence[] items=null;
                    if (ElectionType.equalsIgnoreCase("Auction")) {
                        items = new CharSequence[]{"Bid", "Bid Record", "Results"};
                    }
                    else if (isPollPublic.contains("true")) {
                        if (votedInPoll.contains("yes")) {
                            if (pollClosed)
                                items = new CharSequence[]{"Vote", "Vote Record", "Results",  "Share", "Report"};
                            else
                                items = new CharSequence[]{"Vote", "Vote Record", "Results",  "Share", "Report"};
                        } else {
                            if (pollClosed)
                                items = new CharSequence[]{"Vote", "Vote Record", "Results",  "Share", "Report"};
                            else
                                items = new CharSequence[]{"Vote", "Vote Record", "Results",  "Share", "Report"};
                        }
                    } else {
                        if (pollClosed)
                            items = new CharSequence[]{"Vote", "Vote Record", "Results",  "Share", "Report"};
                        else
                            items = new CharSequence[]{"Vote", "Vote Record", "Results" ,  "Share", "Report"};
                    }
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.getActivity());
                    PollMenuClickListener listener = new PollMenuClickListener(this, view, items, votedInPoll, SecretBallot, tmpString, isMultipleVotesAllowed, ElectionType, voteChanges, resultToRespondent, skip, voterSelfie, GeoTag, Geofence, GeofenceArea, startDate, verifyFlag, verificationValue, CmptResult);
                    builder.setItems(items, listener);
                    androidx.appcompat.app.AlertDialog alert = builder.show();
                    // Setting the window to wrap content after show() sizes the dialog to its
                    // list.
                    alert.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;
                // Row body tap. The closed check comes first, then canVote, then the vote-change
                // question, then a direct vote. Each warning resets its own flag, so it does not
                // affect a later tap.
                case R.id.linearGoOnAnotherFrag:
                    TextView txtTitle = (TextView) view.findViewById(R.id.txtPollTitle);
                    TextView txtUrl = (TextView) view.findViewById(R.id.txtImgURL);
                    TextView imgFlag = (TextView) view.findViewById(R.id.txtMyPollsFlagForMultipleVotes);
                    TextView votedItem = (TextView) view.findViewById(R.id.txtVoted);
                    String ischeck = imgFlag.getText().toString();
                    String isVoted = votedItem.getText().toString();
                    tmpString = txtTitle.getText().toString();
                    String url = txtUrl.getText().toString();
                    if (fragment.pollClosed) {
                        if (ElectionType.equalsIgnoreCase("Auction"))
                            Toast.makeText(fragment.getActivity(), "The auction has been closed", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(fragment.getActivity(), "The poll has been closed", Toast.LENGTH_SHORT).show();
                        fragment.pollClosed = false;
                    } else if (!(fragment.canVote)) {
                        Toast.makeText(fragment.getContext(), "You have exercised your PollHub", Toast.LENGTH_LONG).show();
                        fragment.canVote = true;
                    } else if (votedInPoll.contains("yes") && voteChanges.equalsIgnoreCase("yes")) {
                        VoteChangeDialogListener listener1 = new VoteChangeDialogListener(this, tmpString, url, resultToRespondent, skip, view, ElectionType, voterSelfie, GeoTag, Geofence, GeofenceArea, CmptResult, startDate, verifyFlag, verificationValue);
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(fragment.getActivity());
                        builder1.setTitle("");
                        builder1.setMessage("Do you want to change your vote?").setPositiveButton("Yes", listener1)
                                .setNegativeButton("No", listener1).show();
                    } else {
                        // Copies the poll's settings into globalData for the poll screen. The
                        // setters share one try, so a failure skips the rest of them, but the
                        // start-time routing below still runs.
                        try {
                            fragment.globalData.setAddress(tmpString);
                            fragment.globalData.setLastError(url);
                            // setForceUpdate is true unless the result flag equals "false"
                            // ignoring case, so "FALSE" gives false and "no" gives true.
                            // setTutorialShown is true only for "yes", ignoring case.
                            fragment.globalData.setForceUpdate(!resultToRespondent.equalsIgnoreCase("false")? true:false);
                            fragment.globalData.setTutorialShown(skip.equalsIgnoreCase("yes")? true:false);
                            TextView pollId = (TextView) view.findViewById(R.id.txtID);
                            String tmpStrID = pollId.getText().toString();
                            fragment.globalData.setMessage(ElectionType);
                            fragment.globalData.setPackageName(tmpStrID);
                            if (voterSelfie.contains("yes"))
                                fragment.globalData.setVerified(true);
                            else
                                fragment.globalData.setVerified(false);
                            // Any geotag value other than "no", and any geofence value that does
                            // not contain "no", marks the poll as tied to location. Both call
                            // ensureLocationPermission, which registers the tracker once a
                            // permission is held.
                            if(GeoTag.equalsIgnoreCase("no"))
                                fragment.globalData.setRated(false);
                            else {
                                fragment.globalData.setRated(true);
                                fragment.ensureLocationPermission();
                            }
                            if(Geofence.contains("no")) {
                                fragment.globalData.setDarkMode(false);
                                fragment.globalData.setSessionId("");
                            }
                            else {
                                fragment.globalData.setDarkMode(true);
                                fragment.globalData.setSessionId(GeofenceArea);
                                fragment.ensureLocationPermission();
                            }
                            // Only "true", ignoring case, passes true to setSoundEnabled.
                            boolean getResult = CmptResult.equalsIgnoreCase("true") ? true : false;
                            fragment.globalData.setSoundEnabled(getResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A negative compareToNow result continues toward voting; any other result
                        // shows a toast saying when voting starts.
                        if (GlobalData.compareToNow(startDate) < 0) {
                            // Polls that need no location go straight to OtpVerificationFlow when
                            // the verification flag contains "yes", or to QuestionPollViewRevised
                            // otherwise.
                            if (!GeoTag.equalsIgnoreCase("yes") && !GlobalData.isDarkMode()) {
                                if (verifyFlag.contains("yes")) {
                                    OtpVerificationFlow otpFlow = new OtpVerificationFlow(fragment.getActivity(), verificationValue);
                                    otpFlow.checkCameraAndStart();
                                } else {
                                    Intent myIntent = new Intent(fragment.getActivity(), QuestionPollViewRevised.class);
                                    fragment.startActivity(myIntent);
                                }
                            } else {
                                // The prompt is needed only when both fine and coarse permissions
                                // are denied; holding either one goes on to the GPS check. From
                                // API 21 Dexter is initialized and asked, and the return leaves
                                // the rest to its callback. Below that, only the explanation
                                // dialog appears.
                                if ((ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        Dexter.initialize(GlobalData.getAppContext());
                                        fragment.requestLocationPermission();
                                        return;
                                    }
                                    fragment.showLocationRationale();
                                } else {
                                    fragment.checkGpsEnabled();
                                    // With GPS off, the toast names a geotag or geofence poll
                                    // according to GeoTag. enableLocationSettings then continues
                                    // through onActivityResult once the user switches location on.
                                    if (!fragment.gpsEnabled) {
                                        if (GeoTag.equalsIgnoreCase("yes"))
                                            Toast.makeText(fragment.getActivity(), "\t\tThis poll is geo tag poll\n" +
                                                    "Your location is required to vote", Toast.LENGTH_LONG).show();
                                        else
                                            Toast.makeText(fragment.getActivity(), "\t\tThis poll is geo fence poll\n" +
                                                    "Your location is required to vote", Toast.LENGTH_LONG).show();
                                        fragment.enableLocationSettings();
                                    } else {
                                        if (verifyFlag.contains("yes")) {
                                            OtpVerificationFlow otpFlow = new OtpVerificationFlow(fragment.getActivity(), verificationValue);
                                            otpFlow.checkCameraAndStart();
                                        } else {
                                            Intent myIntent = new Intent(fragment.getActivity(), QuestionPollViewRevised.class);
                                            fragment.startActivity(myIntent);
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            // getView() can return null for text toasts on newer Android releases,
                            // so the centring applies only when the message TextView is found.
                            Toast toastView=Toast.makeText(fragment.getActivity().getApplicationContext(),"Voting for the poll will begin at "+GlobalData.formatTime(startDate) +" on "+ GlobalData.formatDate(startDate),Toast.LENGTH_LONG);
                            TextView v = toastView.getView() == null ? null : (TextView) toastView.getView().findViewById(android.R.id.message);
                            if( v != null) v.setGravity(Gravity.CENTER);
                            toastView.show();
                        }
                    }
                    break;
                default:
            }
        }

        /**
         * Handles one choice from the options menu. The row values are captured when the row is
         * tapped; the view is kept so that the poll URL and ID can be read again when the choice
         * is made.
         */
        class PollMenuClickListener implements DialogInterface.OnClickListener {

            final PollItemClickListener pollItemListener;
            final String ElectionType;
            final String GeoTag;
            final String Geofence;
            final String GeofenceArea;
            final String voteChanges;
            final String resultToRespondent;
            final String skip;
            final String voterSelfie;
            final String startDate;
            final String CmptResult;
            final CharSequence[] options;
            final String title;
            final String voted;
            final String verificationFlag;
            final String verificationValue;
            final String multipleVotes;
            final String secretBallot;
            final View view;

            PollMenuClickListener(PollItemClickListener pollItemListener, View view, CharSequence[] items, String votedInPoll, String SecretBallot, String tmpString, String isMultipleVotesAllowed, String ElectionType, String voteChanges, String resultToRespondent, String skip, String voterSelfie, String GeoTag, String Geofence, String GeofenceArea, String startDate, String verifyFlag, String verificationValue, String CmptResult)
            {
                this.multipleVotes=isMultipleVotesAllowed;
                this.startDate=startDate;
                this.voted=votedInPoll;
                this.voterSelfie=voterSelfie;
                this.GeoTag=GeoTag;
                this.Geofence=Geofence;
                this.GeofenceArea=GeofenceArea;
                this.voteChanges=voteChanges;
                this.resultToRespondent=resultToRespondent;
                this.skip=skip;
                this.options=items;
                this.secretBallot=SecretBallot;
                this.title=tmpString;
                this.verificationFlag =verifyFlag;
                this.verificationValue =verificationValue;
                this.CmptResult=CmptResult;
                this.ElectionType=ElectionType;
                this.pollItemListener = pollItemListener;
                this.view = view;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The URL and ID are read from the row at the moment of the choice, from the
                // layout two levels above the clicked button.
                LinearLayout linearParent = (LinearLayout) view.getParent().getParent();
                TextView pollSingleUrl = (TextView) linearParent.findViewById(R.id.txtURL);
                String PollUrl = pollSingleUrl.getText().toString();
                TextView pollSingleId = (TextView) linearParent.findViewById(R.id.txtID);
                String pollId = pollSingleId.getText().toString();
                // Labels map to fixed codes so the switch below can group Bid with Vote. A label
                // not listed falls to -1 and does nothing. Example: "Results" gives 6.
                String selectedOption = options[which].toString();
                int index;
                switch (selectedOption) {
                    case "Bid":
                        index = 2;
                        break;
                    case "Vote":
                        index = 3;
                        break;
                    case "Results":
                        index = 6;
                        break;
                    case "Share":
                        index = 4;
                        break;
                    case "Report":
                        index = 5;
                        break;
                    case "Show author's profile":
                        index = 7;
                        break;
                    case "Vote Record":
                        index = 1;
                        break;
                    case "Bid Record":
                        index = 0;
                        break;
                    default:
                        index = -1;
                        break;
                }
                Intent intent;
                switch (index) {
                    //Vote Record
                    case 1:
                        // A vote record opens only when the user has voted and both multiple votes
                        // and secret ballot are "no", ignoring case. The poll ID and title go to
                        // globalData first.
                        if (voted.contains("yes")) {
                            if (multipleVotes.equalsIgnoreCase("no") && secretBallot.equalsIgnoreCase("no")) {
                                fragment.globalData.setPackageName(pollId);
                                fragment.globalData.setAddress(title);
                                intent = new Intent(fragment.getActivity(), MyVoteRecord.class);
                                fragment.startActivity(intent);
                            }
                            else
                                Toast.makeText(fragment.getContext(), "Vote record is not available for this poll", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(fragment.getContext(), "You have not voted", Toast.LENGTH_LONG).show();
                        }
                        break;
                    //Bid Record
                    case 0:
                        // A bid record needs a vote and a ballot that is not secret; multiple
                        // voting is not checked here.
                        if (voted.contains("yes")) {
                            if (secretBallot.equalsIgnoreCase("no")) {
                                fragment.globalData.setPackageName(pollId);
                                fragment.globalData.setAddress(title);
                                intent = new Intent(fragment.getActivity(), MyBidRecord.class);
                                fragment.startActivity(intent);
                            }
                            else
                                Toast.makeText(fragment.getContext(), "Bid record is not available for this auction", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(fragment.getContext(), "You have not bid yet", Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Bid and Vote share one path. Unlike the row tap, canVote is checked before
                    // pollClosed. Both flags were computed by the tap that opened this menu, and
                    // each warning resets its own flag.
                    case 2:
                    case 3:
                        if (!fragment.canVote) {
                            Toast.makeText(fragment.getContext(), "You have exercised your PollHub", Toast.LENGTH_LONG).show();
                            fragment.canVote = true;
                        } else if (fragment.pollClosed) {
                            if (ElectionType.equalsIgnoreCase("Auction"))
                                Toast.makeText(fragment.getActivity(), "The auction has been closed", Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(fragment.getActivity(), "The poll has been closed", Toast.LENGTH_SHORT).show();
                            fragment.pollClosed = false;
                        } else if (voted.contains("yes") && voteChanges.equalsIgnoreCase("yes")) {
                            ChangeVoteDialogListener listener = new ChangeVoteDialogListener(this, PollUrl, pollId);
                            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                            builder.setTitle("");
                            builder.setMessage("Do you want to change your vote?").setPositiveButton("Yes", listener)
                                    .setNegativeButton("No", listener).show();
                        } else {
                            // Copies the same settings as the row tap. Here setLastError receives
                            // the URL from txtURL, and setSoundEnabled is not called on this path.
                            fragment.globalData.setAddress(title);
                            fragment.globalData.setLastError(PollUrl);
                            fragment.globalData.setPackageName(pollId);
                            fragment.globalData.setForceUpdate(!resultToRespondent.equalsIgnoreCase("false")? true:false);
                            fragment.globalData.setTutorialShown(skip.equalsIgnoreCase("yes")? true:false);
                            fragment.globalData.setMessage(ElectionType);
                            if (voterSelfie.contains("yes"))
                                fragment.globalData.setVerified(true);
                            else
                                fragment.globalData.setVerified(false);
                            if(GeoTag.equalsIgnoreCase("no"))
                                fragment.globalData.setRated(false);
                            else {
                                fragment.globalData.setRated(true);
                                fragment.ensureLocationPermission();
                            }
                            if(Geofence.contains("no")) {
                                fragment.globalData.setDarkMode(false);
                                fragment.globalData.setSessionId("");
                            }
                            else {
                                fragment.globalData.setDarkMode(true);
                                fragment.globalData.setSessionId(GeofenceArea);
                                fragment.ensureLocationPermission();
                            }

                            // Routing matches the row tap: start time first, then whether location
                            // is needed, then permission and GPS, then verification.
                            if(GlobalData.compareToNow(startDate) < 0) {
                                if (!GeoTag.equalsIgnoreCase("yes") && !GlobalData.isDarkMode()) {
                                    if (verificationFlag.contains("yes")) {
                                        OtpVerificationFlow otpFlow = new OtpVerificationFlow(fragment.getActivity(), verificationValue);
                                        otpFlow.checkCameraAndStart();
                                    } else {
                                        Intent myIntent = new Intent(fragment.getActivity(), QuestionPollViewRevised.class);
                                        fragment.startActivity(myIntent);
                                    }
                                } else {
                                    if ((ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            Dexter.initialize(GlobalData.getAppContext());
                                            fragment.requestLocationPermission();
                                            return;
                                        }
                                        fragment.showLocationRationale();
                                    } else {
                                        fragment.checkGpsEnabled();
                                        if (!fragment.gpsEnabled) {
                                            if (GeoTag.equalsIgnoreCase("yes"))
                                                Toast.makeText(fragment.getActivity(), "\t\tThis poll is geo tag poll\n" +
                                                        "Your location is required to vote", Toast.LENGTH_LONG).show();
                                            else
                                                Toast.makeText(fragment.getActivity(), "\t\tThis poll is geo fence poll\n" +
                                                        "Your location is required to vote", Toast.LENGTH_LONG).show();
                                            fragment.enableLocationSettings();
                                        } else {
                                            if (verificationFlag.contains("yes")) {
                                                OtpVerificationFlow otpFlow = new OtpVerificationFlow(fragment.getActivity(), verificationValue);
                                                otpFlow.checkCameraAndStart();
                                            } else {
                                                Intent myIntent = new Intent(fragment.getActivity(), QuestionPollViewRevised.class);
                                                fragment.startActivity(myIntent);
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                Toast toastView = Toast.makeText(fragment.getActivity().getApplicationContext(), "Voting for the poll will begin at " + GlobalData.formatTime(startDate) + " on " + GlobalData.formatDate(startDate), Toast.LENGTH_LONG);
                                TextView v = toastView.getView() == null ? null : (TextView) toastView.getView().findViewById(android.R.id.message);
                                if (v != null) v.setGravity(Gravity.CENTER);
                                toastView.show();
                            }
                        }
                        break;
                    // Shares a plain-text invitation that ends with the poll URL through the
                    // system chooser.
                    case 4:
                        Intent Share = new Intent();
                        Share.setAction(Intent.ACTION_SEND);
                        Share.putExtra(Intent.EXTRA_TEXT, "You have been invited to exercise your PollHub here - " + PollUrl);
                        Share.setType("text/plain");
                        fragment.startActivity(Intent.createChooser(Share, "Share via"));
                        break;
                    // Builds the report dialog from content_report. Checking a radio button
                    // updates spamReason through ReportReasonListener, and Submit sends the report
                    // through SubmitReportListener.
                    case 5:
                        androidx.appcompat.app.AlertDialog.Builder rep = new androidx.appcompat.app.AlertDialog.Builder(fragment.getActivity());

                        // Inflates with the fragment's context field, which onCreateView set.
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialoglayout = inflater.inflate(R.layout.content_report, null);
                        rep.setView(dialoglayout);
                        rep.setTitle(Html.fromHtml("<font color='#cc0000'>Why are you reporting this?</font>"));
                        RadioGroup radioGroup = (RadioGroup) dialoglayout.findViewById(R.id.radioReport);
                        radioGroup.setOnCheckedChangeListener(new ReportReasonListener(this));
                        rep.setPositiveButton("Submit", new SubmitReportListener(this, pollId));
                        rep.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        // onKey returns true for every key, so all key events are consumed; only
                        // Back dismisses the dialog.
                        rep.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                }
                                return true;
                            }
                        });
                        androidx.appcompat.app.AlertDialog dialog2 = rep.create();
                        dialog2.show();
                        break;
                    // Auction results open PollOptionVoters with isBid set; other polls open
                    // ResultsView. Both need a started poll and a result flag other than "false".
                    // When CmptResult is "true", the poll must also be closed. Example: CmptResult
                    // "true" on an open poll shows the wait message, while "false" opens the
                    // screen. pollClosed here is the fragment's field from the last tap.
                    case 6:
                        if (ElectionType.equalsIgnoreCase("Auction")) {
                            // GlobalData.setDeviceModel(null) runs before any check, on every
                            // auction results choice.
                            GlobalData.setDeviceModel(null);
                            if(GlobalData.compareToNow(startDate) < 0) {
                                if (!resultToRespondent.equalsIgnoreCase("false")) {
                                    intent = new Intent(fragment.getActivity(), PollOptionVoters.class).putExtra("isBid", true);
                                    if (CmptResult.equalsIgnoreCase("true") && !pollClosed)
                                        Toast.makeText(fragment.getActivity(), "Result for this bid will be available after poll gets closed", Toast.LENGTH_SHORT).show();
                                    else {
                                        if (!voterSelfie.contains("yes"))
                                            fragment.globalData.setVerified(false);
                                        else
                                            fragment.globalData.setVerified(true);
                                        fragment.globalData.setPackageName(pollId);
                                        fragment.globalData.setMessage(ElectionType);
                                        fragment.startActivity(intent);
                                    }
                                } else
                                    Toast.makeText(fragment.getActivity(), "Result is unavailable for this Auction", Toast.LENGTH_SHORT).show();
                            }
                            else
                                Toast.makeText(fragment.getActivity(), "The Bidding has not yet started", Toast.LENGTH_LONG).show();
                        } else {
                            intent = new Intent(fragment.getActivity(), ResultsView.class);
                            if(GlobalData.compareToNow(startDate) < 0) {
                                if (!resultToRespondent.equalsIgnoreCase("false")) {
                                    if (!CmptResult.equalsIgnoreCase("true") || pollClosed) {
                                        if (!voterSelfie.contains("yes"))
                                            fragment.globalData.setVerified(false);
                                        else
                                            fragment.globalData.setVerified(true);
                                        fragment.globalData.setPackageName(pollId);
                                        fragment.startActivity(intent);
                                    }
                                    else
                                        Toast.makeText(fragment.getActivity(), "Result for this poll will be available after poll gets closed", Toast.LENGTH_SHORT).show();
                                } else
                                    Toast.makeText(fragment.getActivity(), "Result is unavailable for this poll", Toast.LENGTH_SHORT).show();
                            }
                            else
                                Toast.makeText(fragment.getActivity(), "The Poll has not yet started", Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Reads the author's username from authorUsername and passes it through
                    // setAppName before opening ViewProfile.
                    case 7:
                        TextView ElectionTypeTextView = (TextView) linearParent.findViewById(R.id.authorUsername);
                        String authorUserName = ElectionTypeTextView.getText().toString();
                        fragment.globalData.setAppName(authorUserName);
                        intent = new Intent(fragment.getActivity(), ViewProfile.class);
                        fragment.startActivity(intent);
                        break;
                    default:
                }
            }

            /**
             * Maps the checked radio button to spamReason. Text containing "It's spam" keeps that
             * reason, and any other text becomes "It's inappropriate".
             */
            class ReportReasonListener implements RadioGroup.OnCheckedChangeListener {
                final PollMenuClickListener menuListener;

                ReportReasonListener(PollMenuClickListener listener) {
                    this.menuListener = listener;
                }

                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                    // When the check is cleared, the id is -1 and the lookup returns null, which
                    // leaves spamReason as it was.
                    RadioButton resultRadioButton = (RadioButton) radioGroup.findViewById(checkId);
                    if (resultRadioButton != null) {
                        String rbval = resultRadioButton.getText().toString();
                        if (rbval.contains("It's spam"))
                            menuListener.pollItemListener.fragment.spamReason = "It's spam";
                        else
                            menuListener.pollItemListener.fragment.spamReason = "It's inappropriate";
                    }
                }
            }

            /**
             * Posts a report for the poll chosen from the menu. It takes the title from the menu
             * listener and the reason from the fragment's spamReason, and shows the fragment's
             * progress dialog until ReportResponseHandler answers.
             */
            class SubmitReportListener implements DialogInterface.OnClickListener {
                final PollMenuClickListener menuListener;
                final String pollId;

                SubmitReportListener(PollMenuClickListener listener, String tmpStrID) {
                    this.menuListener = listener;
                    this.pollId = tmpStrID;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {

                        case DialogInterface.BUTTON_POSITIVE:
                            // The dialog is cancelable, so the user can close it if no JSON object
                            // reply ever arrives.
                            menuListener.pollItemListener.fragment.progressDialog = new ProgressDialog(menuListener.pollItemListener.fragment.getActivity());
                            menuListener.pollItemListener.fragment.progressDialog.setMessage("Reporting........");
                            menuListener.pollItemListener.fragment.progressDialog.setIndeterminate(false);
                            menuListener.pollItemListener.fragment.progressDialog.setCancelable(true);
                            menuListener.pollItemListener.fragment.progressDialog.show();

                            com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
                            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
                            // user_login comes from GlobalData.getLatitude(), the same value
                            // loadFollowingPolls sends as username.
                            String mUsername = GlobalData.getLatitude();
                            params.put("action", "report_issue");
                            params.put("user_login", mUsername);
                            params.put("poll_id", pollId);
                            params.put("poll_title", menuListener.title);
                            params.put("message", menuListener.pollItemListener.fragment.spamReason);

                            Log.e("requestParams:", params.toString());

                            ArrayList<String> list = new ArrayList<String>();
                            String currentPage = "https://polls-backend.example/wp-admin/admin-ajax.php";

                            client.post(currentPage, params, new ReportResponseHandler(this));
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }

                /**
                 * Only the JSON object success callback is overridden. It dismisses the progress
                 * dialog, then shows the server's message for any status other than "success", or
                 * a thank-you toast otherwise. A reply missing status, or missing message on a
                 * non-success status, dismisses the dialog without a toast.
                 */
                class ReportResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
                    final SubmitReportListener submitListener;

                    ReportResponseHandler(SubmitReportListener listener) {
                        this.submitListener = listener;
                    }

                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject jObj) {
                        try {
                            submitListener.menuListener.pollItemListener.fragment.progressDialog.dismiss();
                            Log.e("requestParams:", jObj.toString());

                            Toast result;
                            String statuscode = jObj.getString("status");
                            if (!statuscode.equalsIgnoreCase("success"))
                                result = Toast.makeText(submitListener.menuListener.pollItemListener.fragment.getActivity(), "" + jObj.getString("message"), Toast.LENGTH_SHORT);
                            else
                                result = Toast.makeText(submitListener.menuListener.pollItemListener.fragment.getActivity(), "Thanks for Reporting", Toast.LENGTH_SHORT);
                            result.show();

                        } catch (JSONException e) {
                            submitListener.menuListener.pollItemListener.fragment.progressDialog.dismiss();
                            e.getMessage();
                        }
                    }
                }
            }
            /**
             * Handles the change-vote question on the menu path. Yes repeats the menu's vote setup
             * and routing with the captured fields; No cancels the dialog.
             */
            class ChangeVoteDialogListener implements DialogInterface.OnClickListener{
                final PollMenuClickListener menuListener;
                final String pollUrl;
                final String pollId;

                ChangeVoteDialogListener(PollMenuClickListener menuListener, String PollUrl, String pollId) {
                    this.menuListener=menuListener;
                    this.pollUrl=PollUrl;
                    this.pollId=pollId;
                }

                @Override
                public void onClick(DialogInterface dialog, int which){
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            menuListener.pollItemListener.fragment.globalData.setAddress(menuListener.title);
                            menuListener.pollItemListener.fragment.globalData.setLastError(pollUrl);
                            menuListener.pollItemListener.fragment.globalData.setPackageName(pollId);
                            menuListener.pollItemListener.fragment.globalData.setForceUpdate(!menuListener.resultToRespondent.equalsIgnoreCase("false")? true:false);
                            menuListener.pollItemListener.fragment.globalData.setTutorialShown(menuListener.skip.equalsIgnoreCase("yes")? true:false);
                            menuListener.pollItemListener.fragment.globalData.setMessage(menuListener.ElectionType);
                            if (menuListener.voterSelfie.contains("yes"))
                                this.menuListener.pollItemListener.fragment.globalData.setVerified(true);
                            else
                                this.menuListener.pollItemListener.fragment.globalData.setVerified(false);
                            if (menuListener.GeoTag.equalsIgnoreCase("no"))
                                menuListener.pollItemListener.fragment.globalData.setRated(false);
                            else {
                                menuListener.pollItemListener.fragment.globalData.setRated(true);
                                menuListener.pollItemListener.fragment.ensureLocationPermission();
                            }
                            if (menuListener.Geofence.contains("no")) {
                                menuListener.pollItemListener.fragment.globalData.setDarkMode(false);
                                menuListener.pollItemListener.fragment.globalData.setSessionId("");
                            }
                            else {
                                menuListener.pollItemListener.fragment.globalData.setDarkMode(true);
                                menuListener.pollItemListener.fragment.globalData.setSessionId(menuListener.GeofenceArea);
                                menuListener.pollItemListener.fragment.ensureLocationPermission();
                            }
                            // Same start-time, location, GPS and verification routing as the
                            // menu's direct vote, using the fields captured by the menu listener.
                            if(GlobalData.compareToNow(menuListener.startDate) < 0) {
                                if (!menuListener.GeoTag.equalsIgnoreCase("yes") && !GlobalData.isDarkMode()) {
                                    if (menuListener.verificationFlag.contains("yes")) {
                                        OtpVerificationFlow otpFlow = new OtpVerificationFlow(menuListener.pollItemListener.fragment.getActivity(), menuListener.verificationValue);
                                        otpFlow.checkCameraAndStart();
                                    } else {
                                        Intent myIntent = new Intent(menuListener.pollItemListener.fragment.getActivity(), QuestionPollViewRevised.class);
                                        menuListener.pollItemListener.fragment.startActivity(myIntent);
                                    }
                                } else {
                                    if ((ContextCompat.checkSelfPermission(menuListener.pollItemListener.fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(menuListener.pollItemListener.fragment.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            Dexter.initialize(GlobalData.getAppContext());
                                            menuListener.pollItemListener.fragment.requestLocationPermission();
                                            return;
                                        }
                                        menuListener.pollItemListener.fragment.showLocationRationale();
                                    } else {
                                        menuListener.pollItemListener.fragment.checkGpsEnabled();
                                        if (!menuListener.pollItemListener.fragment.gpsEnabled) {
                                            if (menuListener.GeoTag.equalsIgnoreCase("yes"))
                                                Toast.makeText(menuListener.pollItemListener.fragment.getActivity(), "\t\tThis poll is geo tag poll\n" +
                                                        "Your location is required to vote", Toast.LENGTH_LONG).show();
                                            else
                                                Toast.makeText(menuListener.pollItemListener.fragment.getActivity(), "\t\tThis poll is geo fence poll\n" +
                                                        "Your location is required to vote", Toast.LENGTH_LONG).show();
                                            menuListener.pollItemListener.fragment.enableLocationSettings();
                                        } else {
                                            if (menuListener.verificationFlag.contains("yes")) {
                                                OtpVerificationFlow otpFlow = new OtpVerificationFlow(menuListener.pollItemListener.fragment.getActivity(), menuListener.verificationValue);
                                                otpFlow.checkCameraAndStart();
                                            } else {
                                                Intent myIntent = new Intent(menuListener.pollItemListener.fragment.getActivity(), QuestionPollViewRevised.class);
                                                menuListener.pollItemListener.fragment.startActivity(myIntent);
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                Toast toastView=Toast.makeText(menuListener.pollItemListener.fragment.getActivity().getApplicationContext(),"Voting for the poll will begin at "+GlobalData.formatTime(menuListener.startDate) +" on "+ GlobalData.formatDate(menuListener.startDate),Toast.LENGTH_LONG);
                                TextView v = toastView.getView() == null ? null : (TextView) toastView.getView().findViewById(android.R.id.message);
                                if( v != null) v.setGravity(Gravity.CENTER);
                                toastView.show();
                            }
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.cancel();
                            break;
                    }
                }
            }
        }

        /**
         * Row-tap counterpart of ChangeVoteDialogListener. Yes copies the captured settings,
         * including setSoundEnabled, reads the poll ID from the clicked view at that moment, and
         * then routes like the row tap; No cancels the dialog.
         */
        class VoteChangeDialogListener implements DialogInterface.OnClickListener {
            final PollItemClickListener pollItemListener;
            final String CmptResult;
            final String startDate;
            final String verificationFlag;
            final String verificationValue;
            final String voterSelfie;
            final String pollTitle;
            final String Geofence;
            final String GeofenceArea;
            final String resultToRespondent;
            final String imgUrl;
            final String skip;
            final String ElectionType;
            final String GeoTag;
            final View view;

            VoteChangeDialogListener(PollItemClickListener pollItemListener, String tmpString, String url, String resultToRespondent, String skip, View view, String ElectionType, String voterSelfie, String GeoTag, String Geofence, String GeofenceArea, String CmptResult, String startDate, String verifyFlag, String verificationValue){
                this.pollTitle=tmpString;
                this.skip=skip;
                this.imgUrl=url;
                this.ElectionType=ElectionType;
                this.voterSelfie=voterSelfie;
                this.GeoTag=GeoTag;
                this.Geofence=Geofence;
                this.GeofenceArea=GeofenceArea;
                this.resultToRespondent=resultToRespondent;
                this.CmptResult=CmptResult;
                this.startDate=startDate;
                this.verificationFlag=verifyFlag;
                this.pollItemListener = pollItemListener;
                this.verificationValue=verificationValue;
                this.view = view;
            }
            @Override
            public void onClick(DialogInterface dialog, int which){
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The setters share one try as in the row tap, so after a failure the
                        // routing still runs with whatever was set.
                        try {
                            pollItemListener.fragment.globalData.setAddress(pollTitle);
                            pollItemListener.fragment.globalData.setLastError(imgUrl);
                            pollItemListener.fragment.globalData.setForceUpdate(!resultToRespondent.equalsIgnoreCase("false")? true:false);
                            pollItemListener.fragment.globalData.setTutorialShown(skip.equalsIgnoreCase("yes")? true:false);
                            TextView pollSingleId = (TextView) view.findViewById(R.id.txtID);
                            String tmpStrID = pollSingleId.getText().toString();
                            pollItemListener.fragment.globalData.setMessage(ElectionType);
                            pollItemListener.fragment.globalData.setPackageName(tmpStrID);
                            if (voterSelfie.contains("yes"))
                                pollItemListener.fragment.globalData.setVerified(true);
                            else
                                pollItemListener.fragment.globalData.setVerified(false);
                            if (GeoTag.equalsIgnoreCase("no"))
                                pollItemListener.fragment.globalData.setRated(false);
                            else {
                                pollItemListener.fragment.globalData.setRated(true);
                                pollItemListener.fragment.ensureLocationPermission();
                            }
                            if (Geofence.contains("no")) {
                                pollItemListener.fragment.globalData.setDarkMode(false);
                                pollItemListener.fragment.globalData.setSessionId("");
                            }
                            else {
                                pollItemListener.fragment.globalData.setDarkMode(true);
                                pollItemListener.fragment.globalData.setSessionId(GeofenceArea);
                                pollItemListener.fragment.ensureLocationPermission();
                            }
                            boolean getResult = CmptResult.equalsIgnoreCase("true") ? true : false;
                            pollItemListener.fragment.globalData.setSoundEnabled(getResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (GlobalData.compareToNow(startDate) < 0) {
                            if (!GeoTag.equalsIgnoreCase("yes") && !GlobalData.isDarkMode()) {
                                if (verificationFlag.contains("yes")) {
                                    OtpVerificationFlow otpFlow = new OtpVerificationFlow(pollItemListener.fragment.getActivity(), verificationValue);
                                    otpFlow.checkCameraAndStart();
                                } else {
                                    Intent myIntent = new Intent(pollItemListener.fragment.getActivity(), QuestionPollViewRevised.class);
                                    pollItemListener.fragment.startActivity(myIntent);
                                }
                            } else {
                                if ((ContextCompat.checkSelfPermission(pollItemListener.fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(pollItemListener.fragment.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        Dexter.initialize(GlobalData.getAppContext());
                                        pollItemListener.fragment.requestLocationPermission();
                                        return;
                                    }
                                    pollItemListener.fragment.showLocationRationale();
                                } else {
                                    pollItemListener.fragment.checkGpsEnabled();
                                    if (!pollItemListener.fragment.gpsEnabled) {
                                        if (GeoTag.equalsIgnoreCase("yes"))
                                            Toast.makeText(pollItemListener.fragment.getActivity(), "\t\tThis poll is geo tag poll\n" +
                                                    "Your location is required to vote", Toast.LENGTH_LONG).show();
                                        else
                                            Toast.makeText(pollItemListener.fragment.getActivity(), "\t\tThis poll is geo fence poll\n" +
                                                    "Your location is required to vote", Toast.LENGTH_LONG).show();
                                        pollItemListener.fragment.enableLocationSettings();
                                    } else {
                                        if (verificationFlag.contains("yes")) {
                                            OtpVerificationFlow otpFlow = new OtpVerificationFlow(pollItemListener.fragment.getActivity(), verificationValue);
                                            otpFlow.checkCameraAndStart();
                                        } else {
                                            Intent myIntent = new Intent(pollItemListener.fragment.getActivity(), QuestionPollViewRevised.class);
                                            pollItemListener.fragment.startActivity(myIntent);
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            Toast toastView=Toast.makeText(pollItemListener.fragment.getActivity().getApplicationContext(),"Voting for the poll will begin at "+GlobalData.formatTime(startDate) +" on "+ GlobalData.formatDate(startDate),Toast.LENGTH_LONG);
                            TextView v = toastView.getView() == null ? null : (TextView) toastView.getView().findViewById(android.R.id.message);
                            if( v != null) v.setGravity(Gravity.CENTER);
                            toastView.show();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.cancel();
                        break;
                }
            }
        }
    }

    /**
     * Cancelling the latest list request makes its onCancel set finished, so a reply that arrives
     * late is dropped.
     */
    @Override
    public void onPause() {
        super.onPause();
        if ((this.responseHandler != null)) {
            this.responseHandler.sendCancelMessage();
        }
    }

    @Override
    public void onResume() {
        // isLoading is set before the request so the scroll listener cannot start a second load.
        // page 0 makes the reply replace pollItems instead of appending to it.
        super.onResume();
        this.isLoading = true;
        this.page = 0;
        unvotedCount = 0;
        Log.e("Following", "Following onResume." + GlobalData.getInviteType());
        app.network.NetworkChecker nc = new app.network.NetworkChecker(context);
        // When nc.isNetworkConnected() is false, only the connection toast is shown and nothing is requested.
        if(nc.isNetworkConnected()) {
            // Loads only while GlobalData's invite type is "following". Otherwise, or when
            // offline, isLoading stays true until a later request's reply clears it, which holds
            // off scroll paging.
            if(GlobalData.getInviteType().equalsIgnoreCase("following"))
                loadFollowingPolls();
        } else
            Toast.makeText(getActivity(), "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
    }

    /**
     * When the tab becomes visible, it marks the invite type as "following" and loads with the
     * current page, without resetting page or setting isLoading.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            app.network.NetworkChecker nc=new app.network.NetworkChecker(GlobalData.getAppContext());
            GlobalData.setInviteType("following");
            if(nc.isNetworkConnected())
                loadFollowingPolls();
            else
                Toast.makeText(GlobalData.getAppContext(), "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the current page of twelve followed polls and installs a new handler. The handler
     * turns each poll into a string map in pollItems, sets hasMore and calls refreshPollList,
     * which advances page. Only the JSON object success callback and three failure variants are
     * overridden.
     */
    public void loadFollowingPolls() {
        try {
            com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
            // Timeout of 60000 ms, or 60 seconds.
            client.setTimeout(60000);
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.add("action", "get_user_following_poll_paged");
            params.add("username", GlobalData.getLatitude());
            params.add("numberofpolls", "12");
            params.add("paged", "" + this.page);
            // Pins the page asked for. Example: onResume and setUserVisibleHint both request page
            // 0; the first reply renders and page becomes 1, so the second reply sees 0 against 1
            // and is dropped instead of duplicating rows.
            final int requestedPage = this.page;
            this.responseHandler = new com.loopj.android.http.JsonHttpResponseHandler() {
                // Set by the onCancel() override. Once set, the reply is ignored.
                boolean finished;

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseBody, Throwable error) {
                    // Each failure variant only clears isLoading, so scrolling can retry the same
                    // page; hasMore and page stay as they were.
                    super.onFailure(statusCode, headers, responseBody, error);
                    isLoading = false;
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable error, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, error, errorResponse);
                    isLoading = false;
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable error, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, error, errorResponse);
                    isLoading = false;
                }

                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject j) {
                    // Cleared when the answer arrives: its parsed JSON comes after onFinish().
                    isLoading = false;
                    // A cancelled reply, or one for a page no longer current, is dropped.
                    if (this.finished || requestedPage != page) return;
                    try {
                        // pollItems is created on the first reply. A page 0 reply clears it before
                        // the status is checked, so a reload replaces the list, and a page 0 reply
                        // with a non-success status leaves it empty.
                        if (pollItems == null) {
                            pollItems = new ArrayList();
                        } else if (page == 0) {
                            pollItems.clear();
                        }
                        // A null body does nothing further; on page 0 the list has already been
                        // cleared but is not refreshed.
                        if (j != null) {
                            String statusCode1 = j.getString("status");
                            if (statusCode1.equalsIgnoreCase("success")) {
                                pollsArray = j.getJSONArray("data");
                                // A successful reply with an empty data array adds nothing and
                                // refreshes only on page 0. hasMore becomes false below.
                                if (pollsArray.length() != 0) {
                                    // A poll missing any of these keys throws JSONException, which
                                    // skips the rest of this reply. Polls added before it stay in
                                    // pollItems, but no refresh runs.
                                    for (int i = 0; i < pollsArray.length(); i++) {
                                        JSONObject c = pollsArray.getJSONObject(i);
                                        String name = c.getString("post_title");
                                        String description = "By " + c.getString("author");
                                        String authorUser = c.getString("author_username");
                                        String img = c.getString("thumbnail");
                                        String url = c.getString("url");
                                        String poll_public = c.getString("poll_public");
                                        String id = c.getString("ID");
                                        String poll_voted = c.getString("poll_voted");
                                        String multiple_votes = c.getString("poll_multiple_votes");
                                        String poll_endtime = c.getString("poll_end_time");
                                        String poll_secret_ballot = c.getString("poll_secret_ballot");
                                        String post_date = c.getString("post_date");
                                        String poll_geotag = c.getString("poll_geotag");
                                        String poll_geofence = c.getString("poll_geofence");
                                        String poll_geofence_location = c.getString("poll_geofence_location");
                                        String poll_allow_verification = c.getString("poll_allow_verification");
                                        String poll_verification_method = c.getString("poll_verification_method");
                                        String poll_publish_result = c.getString("poll_publish_result");
                                        String result_after_poll_close = c.getString("result_after_poll_close");
                                        String author_verified = c.getString("author_verified");
                                        String allow_vote_change = c.getString("poll_allow_vote_change");
                                        String skip = c.getString("poll_skip");
                                        String poll_save_voter_image = c.getString("poll_save_voter_image");
                                        String election_type = c.getString("poll_election_type");
                                        // voted becomes "yes" when poll_voted contains "true", and
                                        // multiple_votes becomes "yes" only for "true" ignoring
                                        // case. The rows and click handlers compare against these
                                        // yes/no strings.
                                        String voted = "no";
                                        if (poll_voted.contains("true")) {
                                            voted = "yes";
                                        } else
                                            unvotedCount = unvotedCount + 1;
                                        String multiple_votes_str = "no";
                                        if (multiple_votes.equalsIgnoreCase("true"))
                                            multiple_votes_str = "yes";
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("post_title", name);
                                        map.put("author", description);
                                        map.put("thumbnail", img);
                                        map.put("url", url);
                                        map.put("poll_public", poll_public);
                                        map.put("ID", id);
                                        map.put("author_username", authorUser);
                                        map.put("voted", voted);
                                        map.put("multiple_votes", multiple_votes_str);
                                        // Adds ":00" when the time has no seconds. A value ending
                                        // in "18:30" splits into two parts on ':' and gains ":00",
                                        // while one ending in "18:30:15" has three parts and is
                                        // kept. The result passes through GlobalData.toLocalTime
                                        // before it is stored.
                                        map.put("post_date", GlobalData.toLocalTime(post_date + (post_date.trim().split(":").length > 2 ? "" : ":00")));
                                        map.put("end_date", GlobalData.toLocalTime(poll_endtime + (poll_endtime.trim().split(":").length > 2 ? "" : ":00")));
                                        map.put("secret_ballot", poll_secret_ballot);
                                        map.put("poll_geotag", poll_geotag);
                                        map.put("geofence", poll_geofence);
                                        map.put("geofence_area", poll_geofence_location);
                                        map.put("allow_verification", poll_allow_verification);
                                        map.put("verification_method", poll_verification_method);
                                        map.put("allow_vote_change", allow_vote_change);
                                        map.put("publish_result", poll_publish_result);
                                        map.put("poll_skip", skip);
                                        map.put("resultafterpollclose", result_after_poll_close);
                                        map.put("verify_user", author_verified);
                                        map.put("poll_save_voter_image", poll_save_voter_image);
                                        map.put("poll_election_type", election_type);
                                        pollItems.add(map);
                                    }

                                    if(!this.finished)
                                        refreshPollList();
                                } else if (page == 0) {
                                    refreshPollList();
                                }
                                // A success response with polls keeps paging enabled. An empty
                                // page or a non-success status stops further scroll loads.
                                hasMore = pollsArray.length() != 0;
                            } else {
                                // A non-success status stops paging. On page 0, the cleared list
                                // is refreshed so emptyView shows, and a server message, if
                                // present, appears as a toast.
                                hasMore = false;
                                if (page == 0)
                                    refreshPollList();
                                if (j.has("message")) {
                                    Toast.makeText(getActivity(), j.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Parse errors are logged under "Error Featured"; isLoading was already
                        // cleared on entry.
                        String[] msg= new String[2];
                        msg[0]="Error Featured";
                        msg[1]=e.getMessage();
                        Log.e(msg[0],msg[1]);
                    }
                }

                // Marks this handler finished before the library's own cancel handling, so
                // onSuccess drops any reply that still arrives.
                @Override
                public void onCancel() {
                    this.finished = true;
                    super.onCancel();
                }
            };
            client.get("https://polls-backend.example/wp-admin/admin-ajax.php", params, this.responseHandler);
        } catch (Exception e) {
            String[] msg=new String[2];
            msg[0]="Error Featured";
            msg[1]=e.getMessage();
            Log.e(msg[0],msg[1]);
        }
    }

    /**
     * Registers a LocationTracker with GlobalData once either location permission is held, and
     * records the GPS state. locationRequestState limits this to one registration per fragment
     * instance. Without permission nothing changes, so a later call tries again.
     */
    void ensureLocationPermission()
    {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            if(locationRequestState==0)
            {
                locationHelper = new LocationTracker(getActivity());
                GlobalData.setLocationTracker(locationHelper);
                checkGpsEnabled();
                locationRequestState=1;
            }
        }
    }
    // Becomes 1 once the location tracker has been registered
    private int locationRequestState = 0;
}
