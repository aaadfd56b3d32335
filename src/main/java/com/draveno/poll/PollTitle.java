/*
 * Shows the questions of one poll in an expandable list and runs the actions around them. On each
 * resume it asks the server either to copy questions from another poll or to load this poll's
 * questions. It turns each question into a PollItem whose single PollChoice holds the raw choices
 * JSON, stores role and checker metadata in globalData, and passes the list to refreshPollList,
 * which builds a PollExpandableAdapter. The bottom buttons, the add button and the options menu
 * branch on globalData flags and on the hasQuestions/questionsCleared pair to open other screens,
 * send approval feedback or delete questions. Previewing a location-bound poll goes through a
 * Dexter permission check, a location-settings dialog answered in onActivityResult, and possibly a
 * voter selection dialog.
 */
package com.draveno.poll;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draveno.globaldata.DateItem;
import com.draveno.globaldata.GlobalData;
import com.draveno.globaldata.VoterListAdapter;
import com.draveno.mygroups.UserGroupView;
import com.draveno.profile.UpdateProfile;
import com.draveno.righttovote.MainActivity;
import com.draveno.righttovote.PollDeleter;
import com.draveno.righttovote.PollEventHandler;
import com.draveno.righttovote.PollTabsFragment;
import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The connection callbacks and LocationListener are implemented by empty overrides further down;
 * requestLocationSettings registers this activity as the client's connection callback.
 */
public class PollTitle extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener, LocationListener {


    /**
     * Save draft and publish make up the default bottom bar; approve and disapprove replace them
     * when the user is in the poll_checkers list, and the value-added button is shown as "Publish"
     * only in review mode.
     */
    Button btnSaveDraft;
    Button btnPublish;
    Button btnApprove;
    Button btnDisApprove;
    Button btnValueAdded;
    /**
     * Set to "yes" or "no" by the approve and disapprove handlers just before
     * sendApprovalFeedback, which sends it as the approved parameter.
     */
    String approvalValue;
    public ImageView expandImage;
    public View.OnClickListener expandClickListener;
    /**
     * Holds the last "data" array parsed from a load or copy response; refreshPollList reads its
     * length to seed globalData's count, so it must be assigned before refreshPollList runs.
     */
    JSONArray pollData = null;
    /**
     * Set true inside the parse loops, so it only becomes true when a response holds at least one
     * question; cleared by an empty refresh or by deleting the last question. Publish, respondents
     * and preview all test it.
     */
    boolean hasQuestions = false;
    /**
     * Set true only by the delete handler when the count reaches zero, and reset by any load that
     * yields a question; publish needs it false as well as hasQuestions true.
     */
    boolean questionsCleared = false;
    /**
     * Taken from the "review" intent extra in onCreate: null when the extra is absent, "review"
     * for review mode, and "" for any other value. That is why every use tests for null first.
     */
    String reviewFlag = "";


    private Context context;
    RecyclerView recyclerView;
    VoterListAdapter questionAdapter;
    LinearLayoutManager layoutManager;
    List<DateItem> questionList;
    CheckBox selectAllCheck;
    /**
     * While true, a change of the select-all box is applied to every adapter item. A false value
     * makes the next change skip the adapter and then restore true; see setSelectAll.
     */
    boolean suppressCheckEvent = true;
    DividerItemDecoration itemDecoration;
    private GoogleApiClient googleApiClient;
    LocationManager locationManager;
    /**
     * Refreshed only by updateLocationEnabled, from the GPS provider alone.
     */
    boolean locationEnabled;
    GlobalData globalData;

    /**
     * Static and sent to the analytics tracker as the "&uid" field in onCreate, so it must be set
     * before this activity is created to be reported.
     */
    public static String userId;
    FloatingActionButton fabAddQuestion;
    public TextView readText;
    LinearLayout bottomBar;
    /**
     * Assigned when needed and read only for the "profile" boolean, which decides whether
     * publishing and respondent lists first send the user to UpdateProfile.
     */
    SharedPreferences prefs;

    /**
     * Dexter.initialize must have been called before this runs, as the preview menu does. A
     * request already in progress makes this return at once, so a second permission prompt is
     * never stacked on the first.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void checkLocationPermissions(){
        if(Dexter.isRequestOngoing()) {
            return;
        }
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // The token stays with the rationale dialog, whose buttons decide whether Dexter
                // goes on to the system prompt or drops the request.
                showPermissionRationale(token);
            }
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Only the all-granted case has a branch; if either location permission is
                // refused, nothing further happens in this listener.
                if(report.areAllPermissionsGranted()) {



                    // A granted permission does not turn on the GPS provider, so its state is read
                    // again before choosing the next step.
                    updateLocationEnabled();
                    if (locationEnabled){
                        // The same choice as in the preview menu and onActivityResult: a poll for
                        // which isLoading() holds and getCity() equals "limited" goes to the voter
                        // dialog first; anything else opens the preview screen directly.
                        if (globalData.isLoading() && globalData.getCity().equalsIgnoreCase("limited")) {
                            showVotersDialog(globalData.getPackageName());
                        }else{
                            Intent j = new Intent(PollTitle.this, QuestionPollViewRevised.class);
                            startActivity(j);
                        }


                    }else {
                        Toast.makeText(PollTitle.this, "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                        // The settings request may show the system dialog, and accepting it
                        // continues in onActivityResult under request code 199.
                        requestLocationSettings();
                    }
                }
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
    /**
     * The client is built once and reused on later calls; connect() is called every time before
     * the settings check is queued against it.
     */
    private void requestLocationSettings(){
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    Log.e("Location error ", String.valueOf(connectionResult.getErrorCode()));
                }
            }).build();
        }
        googleApiClient.connect();


        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval is 30 * 1000 = 30000 ms, with 5 * 1000 = 5000 ms as the fastest rate; high
        // accuracy is what makes the settings check require GPS.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true); //this is the key ingredient

        // The check result arrives asynchronously in onResult; of the three handled codes, only
        // RESOLUTION_REQUIRED leads to any action.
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
                    // The resolution intent is started with request code 199, the value
                    // onActivityResult matches; changing one without the other breaks the resume
                    // of the preview flow.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog and check the result in onActivityResult().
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
     * Builds and shows the voter selection dialog, using the context field, so it must run after
     * onCreate has assigned it. The dialog's adapter receives this activity together with the list
     * it displays.
     */
    private void showVotersDialog(String packageName) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.content_verify_limited_voters , null);
        alertDialogBuilder.setView(promptsView);


        selectAllCheck = (CheckBox) promptsView.findViewById(R.id.selectAllChk);
        recyclerView = (RecyclerView) promptsView.findViewById(R.id.allUniqeId);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The divider follows the layout manager's vertical orientation, so lines are drawn
        // between rows.
        itemDecoration  = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        questionList = new ArrayList<>();
        // The adapter receives the same list instance that the loop below fills, so rows added
        // later appear once notifyDataSetChanged is called.
        questionAdapter = new VoterListAdapter(context, this, (ArrayList<DateItem>) questionList);
        recyclerView.addItemDecoration(itemDecoration);
        selectAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // With the flag true, checking the box selects every item and unchecking deselects
                // every item. With it false, the adapter is left alone and the flag is set back to
                // true for the next change.
                if(suppressCheckEvent) {
                    if(isChecked) {

                        questionAdapter.selectAllItems();
                    }else{
                        questionAdapter.deselectAllItems();

                    }
                }else{


                    suppressCheckEvent = true;
                }
            }
        });

        recyclerView.setAdapter(questionAdapter);            // set adapter on recyclerview
        // Runs four times, for i = 0 to 3, so the headers are "Property 1" to "Property 4" and the
        // subtitles "xxx1" to "xxx4"; the adapter is notified after each add.
        for (int i = 0; i < 4; i++) {               // set data in arraylist
            DateItem md = new DateItem();
            md.setHeader("Property " + (i + 1));
            md.setSubtitle("xxx" + (i + 1));
            md.setDateTime("");
            questionList.add(md);
            questionAdapter.notifyDataSetChanged();
        }


        // This positive-button listener is replaced after show() below. An AlertDialog button
        // dismisses the dialog on click by default, and the replacement keeps it open when nothing
        // is selected.
        alertDialogBuilder
                .setPositiveButton("Next",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        if (questionAdapter.selectedIds.size() > 0) {
                            questionAdapter.submitSelectedIds();

                            Intent j = new Intent(PollTitle.this, QuestionPollViewRevised.class);
                            startActivity(j);

                        }else {
                            Toast.makeText(context,"Select at least one record to vote",Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Exit",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();

                    }
                });

        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        // Returning true for every key consumes all key events while the dialog is open; only the
        // back key also dismisses it.
        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        // show() must come before getButton, because the dialog's buttons exist only after it has
        // been shown.
        final androidx.appcompat.app.AlertDialog questionDialog = alertDialogBuilder.create();
        questionDialog.show();
        questionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one selected id is required; the selection is submitted through the
                // adapter before the preview opens, and the dialog is then dismissed by hand
                // because the default dismiss was overridden.
                if (questionAdapter.selectedIds.size() > 0) {
                    questionAdapter.submitSelectedIds();

                    Intent j = new Intent(PollTitle.this, QuestionPollViewRevised.class);
                    startActivity(j);
                    questionDialog.dismiss();
                }else {
                    Toast.makeText(context,"Select at least one record to vote",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * OK lets Dexter continue to the system permission prompt; Cancel, or closing the dialog in
     * any other way, cancels the request through the dismiss listener.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showPermissionRationale(final PermissionToken token) {
        // Built on this activity: a dialog needs an activity window to attach to.
        new AlertDialog.Builder(PollTitle.this)
                .setTitle("")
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
     * In this activity the text holds the whole "choices" JSON array as one string; getChildView
     * parses it back into lines.
     */
    public class PollChoice implements Serializable{
        private String text;


        public String getText() {
            return text;
        }
        public void setText(String text) {
            this.text = text;
        }
    }


    /**
     * One question of the poll: its server "ID", its "post_title" and a list holding a single
     * PollChoice.
     */
    public class PollItem {
        private String id;

        private String title;
        private ArrayList<PollChoice> choices;


        public String getId() {
            return id;
        }
        public ArrayList<PollChoice> getChoices(){
            return choices;
        }
        public String getTitle(){
            return title;
        }

        public void setId(String id) {
            this.id = id;
        }
        public void setChoices(ArrayList<PollChoice> choices) {
            this.choices = choices;
        }
        public void setTitle(String title){
            this.title = title;
        }
    }


    /**
     * pollList is the on-screen list; adapter is replaced on every refresh, and pollItems is
     * rebuilt from scratch by each load or copy response.
     */
    private ExpandableListView pollList;
    private PollExpandableAdapter adapter;
    private ArrayList<PollItem> pollItems;
    /**
     * Only the GPS provider is checked, so a device using network location alone counts as
     * disabled; it reads the context field assigned in onCreate.
     */
    public void updateLocationEnabled() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * Sends an asynchronous GET with action get_poll_questions, the value of getLatitude() as
     * username and getPackageName() as pollid, flagged as a preview and not a vote. The list only
     * changes when the response arrives, through refreshPollList.
     */
    public void loadPollQuestions() {

        try {

            ArrayList<String> choices = new ArrayList<String>();
            final String username = globalData.getLatitude();
            final String pollId = globalData.getPackageName();

            AsyncHttpClient client = new AsyncHttpClient();

            RequestParams requestParams = new RequestParams();
            requestParams.put("action", "get_poll_questions");
            requestParams.put("username", username);
            requestParams.put("pollid", pollId);
            requestParams.put("castingvote", "no");
            requestParams.put("forpreview", "yes");
            requestParams.put("version_info", GlobalData.getOsVersion());
            requestParams.put("access_token", GlobalData.getAccessToken());
            client.get("https://pollhost.example/wp-admin/admin-ajax.php",requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers,String   responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString,throwable);
                    // The raw response string is shown as it is; an empty prefix turns a null into
                    // the text "null" instead of throwing.
                    Toast.makeText(PollTitle.this, "" + responseString, Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject responseJSON) {

                    // refresh the poll list once the update completes.
                    try {


                        // "success" is matched case-insensitively; any other status shows the
                        // server's "message" and leaves the list unchanged.
                        if(responseJSON.getString("status").equalsIgnoreCase("success")) {


                            if (responseJSON != null) {
                                pollData = responseJSON.getJSONArray("data");
                                pollItems = new ArrayList<PollItem>();
                                // Each element must have "ID", "post_title" and "choices". A
                                // missing key throws JSONException, which is caught below, so a
                                // single bad element abandons the whole refresh.
                                for (int i =0; i < pollData.length(); i++) {


                                    JSONObject pollJSON = pollData.getJSONObject(i);

                                    PollItem poll = new PollItem();
                                    HashMap<String, Integer> items = new HashMap<String, Integer>();
                                    poll.setId(pollJSON.getString("ID"));

                                    poll.setTitle(pollJSON.getString("post_title"));
                                    String choiceCount = String.valueOf(pollJSON.getJSONArray("choices").length());
                                    ArrayList<PollChoice> choiceItems = new ArrayList<PollChoice>();
                                    if(choiceCount.length()>0){
                                        PollChoice choice = new PollChoice();
                                        // The choices array is kept as its JSON text, for example
                                        // ["Yes","No"], in one PollChoice; the adapter splits it
                                        // into lines.
                                        choice.setText(pollJSON.getString("choices"));

                                        choiceItems.add(choice);

                                        poll.setChoices(choiceItems);
                                    }

                                    // Set inside the loop, so an empty "data" array leaves both
                                    // flags as they were, and refreshPollList then clears
                                    // hasQuestions.
                                    hasQuestions = true;
                                    questionsCleared = false;
                                    pollItems.add(poll);
                                }

                                // The "poll_data" object feeds global state: poll_approval_status
                                // goes to setFcmToken, user_role to setLastSync (compared with
                                // "CHECKER" elsewhere), and the text "true" in
                                // poll_additional_roles turns setSyncEnabled on.
                                JSONObject metaJSON = responseJSON.getJSONObject("poll_data");
                                GlobalData.setFcmToken(metaJSON.getString("poll_approval_status"));
                                globalData.setLastSync(metaJSON.getString("user_role"));
                                if(metaJSON.getString("poll_additional_roles").equalsIgnoreCase("true")){
                                    globalData.setSyncEnabled(true);
                                }else{
                                    globalData.setSyncEnabled(false);
                                }
                                JSONArray contactsArray;
                                ArrayList<String> contacts = new ArrayList<String>();
                                // The checker usernames are kept in globalData, where getChildView
                                // reads them to hide the edit and delete icons.
                                contactsArray = metaJSON.getJSONArray("poll_checkers");

                                if (contactsArray != null) {
                                    for (int i = 0; i < contactsArray.length(); i++) {
                                        contacts.add((contactsArray.getString(i)));
                                    }
                                    globalData.setContacts(contacts);
                                }
                                // A user listed as a checker gets approve and disapprove in place
                                // of save and publish, and cannot add questions.
                                if(contacts.contains(username)) {
                                    btnSaveDraft.setVisibility(View.GONE);
                                    btnPublish.setVisibility(View.GONE);
                                    btnApprove.setVisibility(View.VISIBLE);
                                    btnDisApprove.setVisibility(View.VISIBLE);
                                    fabAddQuestion.hide();
                                }
                                JSONArray scrutinizersArray;
                                ArrayList<String> scrutinizers = new ArrayList<String>();
                                // The scrutinizer usernames are stored with setRecentSearches.
                                scrutinizersArray = metaJSON.getJSONArray("poll_scrutinizers");

                                if (scrutinizersArray != null) {
                                    for (int i = 0; i < scrutinizersArray.length(); i++) {
                                        scrutinizers.add((scrutinizersArray.getString(i)));
                                    }
                                    globalData.setRecentSearches(scrutinizers);
                                }


                                refreshPollList(pollItems);
                            }
                        }else{
                            Toast.makeText(PollTitle.this, responseJSON.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }

                }

            });
        } catch (Exception jsonException) {
            Log.e ("Error", jsonException .getMessage());
            jsonException .printStackTrace();
        }
    }

    /**
     * Lets a caller set the box without side effects. For example, setSelectAll(true, false)
     * clears the flag, so the listener skips selectAllItems and restores the flag. The last line
     * restores it again for the case where the state did not change and no listener fired.
     */
    public void setSelectAll(boolean isChecked, boolean suppressEvent) {
        suppressCheckEvent = suppressEvent;
        selectAllCheck.setChecked(isChecked);
        suppressCheckEvent = true;
    }
    /**
     * Posts delete_poll_question for the current poll. The delete icon removes the row and lowers
     * the count locally before this response arrives, so the list does not wait on the server.
     */
    public void deletePollQuestion(String questionId) {
        final String pollId = globalData.getPackageName();
        final String username = globalData.getLatitude();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("action", "delete_poll_question");
        requestParams.put("pollid", pollId);
        requestParams.put("questionid", questionId);
        requestParams.put("username", username);
        requestParams.put("access_token", GlobalData.getAccessToken());
        requestParams.put("version_info", GlobalData.getOsVersion());
        client.post("https://pollhost.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("Question for Delete",response.toString());

                try {
                    Log.d("Question for Delete","try entry"+globalData.getMessage());

                    if(response.getString("status").equalsIgnoreCase("success")) {
                        Log.d("Question for Delete",globalData.getMessage());
                        // Auction polls hide the add button while questions exist (see
                        // refreshPollList); a successful delete brings it back.
                        if (globalData.getMessage().equalsIgnoreCase("Auction")){
                            fabAddQuestion.show();
                        }
                    }else{
                        Toast.makeText(PollTitle.this, ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.d("Question for Delete","catch entry"+globalData.getMessage());
                    e.printStackTrace();
                    String message = e.getMessage();
                }
            }


        });
    }
    /**
     * Posts send_poll_approval_feedback with approvalValue, so that field must be set first. On
     * success it opens MainActivity and finishes this activity, taking it off the back stack.
     */
    void sendApprovalFeedback() {
        try {
            final String username = globalData.getLatitude();
            final String pollId = globalData.getPackageName();
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();

            requestParams .put("action", "send_poll_approval_feedback");
            requestParams.put("username", username);
            requestParams.put("pollid", pollId);
            requestParams.put("approved", approvalValue);
            requestParams.put("access_token", GlobalData.getAccessToken());
            requestParams.put("version_info", GlobalData.getOsVersion());
            // Only the poll id and the approval value are written to the log, not the token or the
            // username.
            Log.e("Data","requestParams pollid=" + pollId + " approved=" + approvalValue);

            client.post("https://pollhost.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers,String   responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString,throwable);
                    Toast.makeText(PollTitle.this, "" + responseString, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject responseJSON) {
                    try {

                        if(responseJSON.getString("status").equalsIgnoreCase("success")) {
                            if (responseJSON != null) {
                                Intent intent = new Intent(PollTitle.this, MainActivity.class );
                                startActivity(intent);
                                finish();
                            }
                        }else{
                            Toast.makeText(PollTitle.this, responseJSON.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            });
        } catch (Exception jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Left empty: the shown flows use the location client only for the settings check, and nothing
     * here reacts to connection state.
     */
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

    /**
     * An empty list shows the hint text and hides the bottom bar. A non-empty list gets bottom
     * padding equal to the add button's measured height, so the last row can scroll clear of the
     * button.
     */
    public void refreshPollList(ArrayList<PollItem> pollItems) {
        try {
            if(pollItems.isEmpty()){
                GlobalData.setLegacyFlag(false);
                hasQuestions = false;
                adapter = new PollExpandableAdapter(getApplicationContext(), pollItems);
                pollList.setAdapter(adapter);
                readText.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);

            }else {
                // getMeasuredHeight is 0 until the button has been laid out, so the padding only
                // takes effect on refreshes after the first layout pass.
                pollList.setPadding(0,0,0, fabAddQuestion.getMeasuredHeight());
                adapter = new PollExpandableAdapter(getApplicationContext(), pollItems);

                pollList.setAdapter(adapter);
            }
            // An empty load resets hasQuestions, so the bar shows only when questions were
            // loaded.
            if(hasQuestions) {
                readText.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                // Auction polls hide the add button once questions exist; deletePollQuestion shows
                // it again after a successful delete.
                if (globalData.getMessage().equalsIgnoreCase("Auction")){
                    fabAddQuestion.hide();
                }
            }

            // The count seeded here is the number of elements in the last response, and the delete
            // icon lowers it by one per delete. A null pollData throws, and the exception is
            // caught below.
            globalData.setCount(pollData.length());
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Only request code 199, from the location-settings resolution, is handled. RESULT_OK repeats
     * the branch used by preview: the voter dialog for a poll for which isLoading() holds and
     * getCity() equals "limited", or else the preview screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 199:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made


                        if(globalData.isLoading() && globalData.getCity().equalsIgnoreCase("limited")){
                            showVotersDialog(globalData.getPackageName());
                        }else{
                            Intent j = new Intent(this, QuestionPollViewRevised.class);
                            startActivity(j);
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        break;
                    default:
                        break;
                }
                break;
        }
    }


    /**
     * Points to the most recently created instance, since onCreate assigns it each time.
     */
    public static PollTitle instance;


    @Override
    public void onBackPressed()  {
        // When launched with isFromPollPublishOrResult, back does not return to the caller. It
        // starts MainActivity with NEW_TASK and CLEAR_TASK, which replaces the whole task.
        if(getIntent().getBooleanExtra("isFromPollPublishOrResult", false)) {
            Intent i = new Intent(PollTitle.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Assigned before the analytics setup and the view setup, so the static reference exists
        // even if the view setup below throws.
        instance = this;

        Tracker mTracker;
        mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");

        mTracker.setScreenName("Poll Title");

        mTracker.set("&uid", userId);

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        // All view lookups and listeners sit in one try; an exception stops setup at that point
        // and leaves the remaining button fields unassigned.
        try {

            setContentView(R.layout.activity_add_poll_title);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Assigned before any listener runs; showVotersDialog and updateLocationEnabled read
            // this field and not the activity directly.
            this.context = this;

            fabAddQuestion = findViewById(R.id.fabAddQuestion);
            readText = (TextView)findViewById(R.id.txtRead);
            // The add button opens AuctionAddQuestion when getMessage() equals "Auction", and
            // AddPollQuestions otherwise.
            fabAddQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    readText.setVisibility(View.GONE);

                    Intent intent;
                    if (globalData.getMessage().equalsIgnoreCase("Auction")){

                        intent = new Intent(getApplicationContext(), AuctionAddQuestion.class);
                    }else {
                        intent = new Intent(getApplicationContext(), AddPollQuestions.class);
                    }
                    startActivity(intent);
                }
            });

            pollList = (ExpandableListView) findViewById(R.id.drag_list_viewPollTitle);



            expandClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandImage=(ImageView) getParent().getParent().findViewById(R.id.imgbtnexpand);
                    expandImage.setOnClickListener(expandClickListener);
                    v.getId();

                }
            };


            bottomBar = findViewById(R.id.ll_btn_save_publish);
            btnSaveDraft =(Button)findViewById(R.id.saveDraft);
            btnSaveDraft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Coming from publish or results, it sets setRegistered(true) and restarts
                    // MainActivity in a fresh task. Otherwise it resets the static
                    // PollTabsFragment.viewPager to tab 0 and goes back.
                    if(getIntent().getBooleanExtra("isFromPollPublishOrResult", false)) {
                        globalData.setRegistered(true);
                        Intent i = new Intent(PollTitle.this, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }else{
                        PollTabsFragment.viewPager.setCurrentItem(0);
                        onBackPressed();
                    }
                }
            });
            btnPublish =(Button)findViewById(R.id.btnPublish);
            if (globalData.getMessage().equalsIgnoreCase("Auction")){
                btnPublish.setText("Add Bidders");
            }
            // Publish follows a fixed order of checks. Pending cart items are cleared first and
            // lead to the profile or the respondent list. Without them, it needs loaded questions,
            // then a saved profile, then none of the website-only poll kinds; only then does
            // RespondentList open.
            btnPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        ArrayList<RequestParams> cartItems = GlobalData.getCartItems();
                        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                        Boolean isProfile  = prefs.getBoolean("profile", false);
                        // Any cart list counts, even an empty one, and setCartItems(null) clears
                        // it so the next tap takes the normal path.
                        if(cartItems!=null){
                            globalData.setCartItems(null);
                            if(!isProfile) {
                                Intent j = new Intent(getApplication(), UpdateProfile.class);
                                j.putExtra("isFrom","PublishPoll");
                                startActivity(j);
                                Toast.makeText(getApplicationContext(),"Please Update Your Profile", Toast.LENGTH_SHORT).show();
                            }else{
                                Intent intent;
                                intent= new Intent(getApplicationContext(), RespondentList.class);
                                startActivity(intent);

                            }
                        }else {

                            if (hasQuestions && !questionsCleared) {

                                if(!isProfile) {
                                    Intent j = new Intent(getApplication(), UpdateProfile.class);
                                    j.putExtra("isFrom","PublishPoll");
                                    startActivity(j);
                                    Toast.makeText(getApplicationContext(),"Please Update Your Profile", Toast.LENGTH_SHORT).show();

                                }else{
                                    // The first matching condition wins. For example, with
                                    // isLoggedIn() false and getEmail() equal to "SMS", the SMS
                                    // toast is shown and the later checks are skipped.
                                    if(globalData.isLoggedIn()){
                                        Toast.makeText(getApplicationContext(),
                                                "For Shareholder poll Add Voters and Publish feature is available on website only.", Toast.LENGTH_LONG).show();

                                    }else {
                                        if (globalData.getEmail().equalsIgnoreCase("Email")) {
                                            Toast.makeText(getApplicationContext(),
                                                    "For voter receipt from email Add Voters and Publish feature is available on website only.", Toast.LENGTH_LONG).show();

                                        } else if (globalData.getEmail().equalsIgnoreCase("SMS")) {
                                            Toast.makeText(getApplicationContext(),
                                                    "For voter receipt from SMS Add Voters and Publish feature is available on website only.", Toast.LENGTH_LONG).show();

                                        } else if (globalData.getCountryCode().equalsIgnoreCase("Email")) {
                                            Toast.makeText(getApplicationContext(),
                                                    "For additional verfication from email Add Voters and Publish feature is available on website only.", Toast.LENGTH_LONG).show();

                                        } else if (globalData.isAdsEnabled()){


                                            Toast.makeText(getApplicationContext(),
                                                    "For Weighted Vote poll Add Voters and Publish feature is available on website only.", Toast.LENGTH_LONG).show();
                                        }else {

                                            Log.e("Value ", " Value of multiple poll is "+globalData.getCity());
                                            // Only a poll whose getCity() is not "Limited" (in any
                                            // case) reaches RespondentList from this chain.
                                            if(!globalData.getCity().equalsIgnoreCase("Limited")) {
                                                Intent intent;
                                                intent= new Intent(getApplicationContext(), RespondentList.class);
                                                startActivity(intent);
                                            } else{
                                                Toast.makeText(getApplicationContext(),
                                                        "For Multiple Limited Vote poll Add Voters and Publish feature is available on website only.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }

                            }else {
                                Toast.makeText(getApplicationContext(), "Please enter at least one question",Toast.LENGTH_LONG).show();

                            }
                        }
                    }catch (NullPointerException nee){
                        Log.e("Questions List",nee.getMessage());
                    }

                    globalData.getLatitude();
                    globalData.getLanguageCode();
                }
            });


            btnApprove = (Button)findViewById(R.id.chkApprove);
            btnApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both approval buttons share sendApprovalFeedback and differ only in the
                    // value they set first.
                    approvalValue = "yes";
                    sendApprovalFeedback();
                }
            });
            btnDisApprove = (Button)findViewById(R.id.chkDisApprove);
            btnDisApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    approvalValue = "no";
                    sendApprovalFeedback();
                }
            });
            btnValueAdded = (Button)findViewById(R.id.chkPublish);
            btnValueAdded.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent j = new Intent(PollTitle.this, ValueAddedServices.class);
                    startActivity(j);
                }
            });

        } catch (Exception je) {

            je.printStackTrace();
        }

        // Runs after the try and uses the role stored at creation time; a load that later marks
        // the user as a checker hides the button through its own branch.
        if (globalData.getLastSync().equalsIgnoreCase("CHECKER")) {
            fabAddQuestion.hide();
        }
        reviewFlag = getIntent().getStringExtra("review");
        // In review mode every edit and publish control is hidden, and the value-added button is
        // shown, labelled "Publish".
        if (reviewFlag != null) {
            if (reviewFlag.equalsIgnoreCase("review")) {
                btnSaveDraft.setVisibility(View.GONE);
                btnPublish.setVisibility(View.GONE);
                btnApprove.setVisibility(View.GONE);
                btnDisApprove.setVisibility(View.GONE);
                fabAddQuestion.hide();
                btnValueAdded.setVisibility(View.VISIBLE);
                btnValueAdded.setText("Publish");
            } else {
                reviewFlag = "";
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_poll_title, menu);
        return true;
    }

    /**
     * The home arrow goes through onBackPressed, so it follows the same restart rule as the back
     * key.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
// Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_poll_setting:
                GlobalData.setPaused(false);

                // The "review" extra is forwarded whenever reviewFlag is not null.
                Intent k = new Intent(getApplicationContext(), CreatePoll.class);
                if (reviewFlag != null) {
                    k.putExtra("review", "review");
                }
                startActivity(k);
                return true;

            case R.id.action_delete_poll:
                androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(
                        this);
                // Setting Dialog Message
                alertDialog.setMessage("Are you sure you want to delete this poll?");
// Setting Dialog Title
                alertDialog.setTitle("Delete Poll");
// Setting Positive "Yes" Button
                alertDialog.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        // The poll is deleted through PollDeleter, then navigation matches save
                        // draft: a fresh MainActivity task, or tab 0 and back.
                        PollDeleter deleter = new PollDeleter();
                        deleter.deletePoll();
                        if(getIntent().getBooleanExtra("isFromPollPublishOrResult", false)) {
                            globalData.setRegistered(true);
                            Intent i = new Intent(PollTitle.this, MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }else{
                            PollTabsFragment.viewPager.setCurrentItem(0);
                            onBackPressed();
                        }
                    }
                }); // Setting Negative "NO" Button
                alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                    }
                });
// Showing Alert Message
                alertDialog .show();
                return true;
            case R.id.action_respondent_poll:

                    // Respondents branch first on the poll kind, then on the profile, then on the
                    // role. Logged-in polls and polls with isAdsEnabled() only get a view or edit
                    // toast, chosen by whether getLastSync() equals "CHECKER".
                    prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                    Boolean isProfile  = prefs.getBoolean("profile", false);
                    if(globalData.isLoggedIn()){
                        if (globalData.getLastSync().equalsIgnoreCase("CHECKER")) {

                            Toast.makeText(getApplicationContext(),
                                    "Respondents for Shareholder poll can only be viewed from our website", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getApplicationContext(),
                                    "Respondents for Shareholder poll can only be edited from our website", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        if (globalData.isAdsEnabled()){
                            if (globalData.getLastSync().equalsIgnoreCase("CHECKER")) {

                                Toast.makeText(getApplicationContext(),
                                        "Respondents for Weighted Vote poll can only be viewed from our website", Toast.LENGTH_SHORT).show();
                            }else{

                                Toast.makeText(getApplicationContext(),
                                        "Respondents for Weighted Vote poll can only be edited from our website", Toast.LENGTH_LONG).show();
                            }
                        }else {

                            if(isProfile){

                                if (hasQuestions) {
                                    Intent i;
                                    // A checker, or review mode, gets the read-only UserGroupView
                                    // with pollOpen false. Otherwise the same email, SMS and
                                    // country-code checks as publish run before RespondentList
                                    // opens.
                                    if (reviewFlag != null) {
                                        if (globalData.getLastSync().equalsIgnoreCase("CHECKER")
                                                || reviewFlag.equalsIgnoreCase("review")) {
                                            i = new Intent(getApplicationContext(), UserGroupView.class);
                                            i.putExtra("isFromMyPoll",true);
                                            i.putExtra("pollOpen", false);
                                            startActivity(i);

                                        } else {
                                            if (globalData.getEmail().equalsIgnoreCase("Email")) {
                                                Toast.makeText(getApplicationContext(),
                                                        "For voter receipt from email Add Voters and Publish feature is available on website only.", Toast.LENGTH_LONG).show();

                                            } else if (globalData.getEmail().equalsIgnoreCase("SMS")) {
                                                Toast.makeText(getApplicationContext(),
                                                        "For voter receipt from SMS Add Voters and Publish feature is available on website only.", Toast.LENGTH_LONG).show();

                                            } else if (globalData.getCountryCode().equalsIgnoreCase("Email")) {
                                                Toast.makeText(getApplicationContext(),
                                                        "For additional verfication from email Add Voters and Publish feature is available on website only.", Toast.LENGTH_LONG).show();

                                            } else {
                                                i = new Intent(getApplicationContext(), RespondentList.class);
                                                startActivity(i);
                                            }
                                        }
                                    } else {
                                        if (globalData.getLastSync().equalsIgnoreCase("CHECKER")) {
                                            i = new Intent(getApplicationContext(), UserGroupView.class);
                                            i.putExtra("isFromMyPoll",true);
                                            i.putExtra("pollOpen", false);
                                            startActivity(i);
                                        } else {
                                            if (globalData.getEmail().equalsIgnoreCase("Email")) {
                                                Toast.makeText(getApplicationContext(),
                                                        "For voter receipt from email Add Voters and Publish feature is available on website only.", Toast.LENGTH_LONG).show();

                                            } else if (globalData.getEmail().equalsIgnoreCase("SMS")) {
                                                Toast.makeText(getApplicationContext(),
                                                        "For voter receipt from SMS Add Voters and Publish feature is available on website only.", Toast.LENGTH_LONG).show();

                                            } else if (globalData.getCountryCode().equalsIgnoreCase("Email")) {
                                                Toast.makeText(getApplicationContext(),
                                                        "For additional verfication from email Add Voters and Publish feature is available on website only.", Toast.LENGTH_LONG).show();

                                            } else {
                                                i = new Intent(getApplicationContext(), RespondentList.class);
                                                startActivity(i);
                                            }
                                        }
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please enter at least one question", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Intent j = new Intent(getApplication(), UpdateProfile.class);
                                j.putExtra("isFrom","PublishPoll");
                                startActivity(j);
                                Toast.makeText(getApplicationContext(),"Please Update Your profile", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                return true;
            case R.id.action_preview_poll:
                // setDebugMode(true) and setPaused(true) are set before any branch;
                // copyPollQuestions sets paused back to false. Location is needed when isRated()
                // or isDarkMode() is true.
                if (hasQuestions) {
                    globalData.setDebugMode(true);
                    globalData.setPaused(true);
                    Intent j = new Intent(getApplicationContext(), QuestionPollViewRevised.class);
                    if (globalData.isRated() || globalData.isDarkMode()) {
                        // The permission flow starts only when both fine and coarse location are
                        // denied; holding either one skips straight to the GPS check.
                        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


                            // Dexter is initialized with the application context just before it is
                            // used. Below Lollipop this branch does nothing, and the tap has no
                            // visible effect.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Dexter.initialize(GlobalData.getAppContext());
                                checkLocationPermissions();
                            }

                        } else {
                            updateLocationEnabled();
                            if (locationEnabled){
                                if (globalData.isLoading() && globalData.getCity().equalsIgnoreCase("limited")) {
                                    showVotersDialog(globalData.getPackageName());
                                }else{

                                    startActivity(j);
                                }


                            }else {

                                // isRated() selects the geo tag message and anything else the geo
                                // fence message; both then ask for the location setting.
                                if (globalData.isRated()) {
                                    Toast.makeText(this, "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(this, "\t\tThis poll is geo fence poll\nYour location is required to vote", Toast.LENGTH_LONG).show();

                                }
                                requestLocationSettings();
                            }
                        }

                    } else {
                        if(globalData.isLoading() && globalData.getCity().equalsIgnoreCase("limited")){
                            showVotersDialog(globalData.getPackageName());
                        }else{
                            startActivity(j);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter at least one question", Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    /**
     * Each group is one PollItem shown as a title row, with one child row that lists all its
     * choices.
     */
    public class PollExpandableAdapter extends BaseExpandableListAdapter {
        private Context context;
        private ArrayList<PollItem> items;



        public PollExpandableAdapter(Context context, ArrayList<PollItem> items) {
            this.context = context;
            this.items = items;
        }


        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the PollChoice holding the choices JSON; childPosition is 0 in practice,
            // because getChildrenCount reports one child.
            ArrayList<PollChoice> productList = items.get(groupPosition).getChoices();
            return productList.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final PollChoice product = (PollChoice) getChild(groupPosition, childPosition);
            // Recycled rows keep their inflated layout; only new rows are inflated from
            // poll_title_option.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.poll_title_option, null);
            }
            String choiceItems= product.getText();
            JSONArray choiceJson = null;
            try {
                choiceJson = new JSONArray(choiceItems);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String options = "";
            for (int i =0; i < choiceJson .length(); i++) {
                try {

                    // Choices are joined with newlines and no trailing one: ["Yes","No","Maybe"]
                    // becomes "Yes\nNo\nMaybe".
                    options += (i == choiceJson.length()-1)?(String.valueOf(choiceJson.get(i))):(String.valueOf(choiceJson.get(i)) + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            TextView textView = (TextView) convertView.findViewById(R.id.txt_option);
            ImageView imgviewEdit = (ImageView)convertView.findViewById(R.id.img_edit_questions);
            ImageView imgviewDelete = (ImageView) convertView.findViewById(R.id.img_delete_questions);
            textView.setText(options);

            ArrayList<String> contacts = globalData.getContacts();
            String username = globalData.getLatitude();

            // Edit and delete are hidden for a user found in the checker list stored by the last
            // load, or in review mode.
            boolean isSuperCheckerOrReview = false;
            if (reviewFlag != null) {
                isSuperCheckerOrReview = (contacts.contains(username) || reviewFlag.equalsIgnoreCase("review"));
            } else {
                isSuperCheckerOrReview = contacts.contains(username);
            }

            if(isSuperCheckerOrReview) {
                imgviewEdit.setVisibility(View.GONE);
                imgviewDelete.setVisibility(View.GONE);
            }

            imgviewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deleting notifies PollEventHandler, posts the server delete and lowers
                    // globalData's count. When the count reaches zero the screen returns to the
                    // empty state: for example, a count of 1 becomes 0, and questionsCleared
                    // blocks publishing.
                    String questionId = items.get(groupPosition).getId();


                    new PollEventHandler().onEvent(questionId);


                    deletePollQuestion(questionId);
                    int count = (int) globalData.getCount();
                    --count;
                    globalData.setCount(count);
                    if (globalData.getCount()==0){
                        questionsCleared = true;
                        hasQuestions = false;
                        readText.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.GONE);
                    }
                    // groupPosition was captured when this row was bound; notifyDataSetChanged
                    // rebinds the rows, so the remaining ones get listeners with their new
                    // positions.
                    items.remove(groupPosition);
                    notifyDataSetChanged();


                }
            });
            imgviewEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The question's server id is passed as the "QuestionID" extra, and the editor
                    // is chosen by getMessage() the same way as for the add button.
                    String questionId = items.get(groupPosition).getId();
                    Intent k;
                    if (globalData.getMessage().equalsIgnoreCase("Auction")){
                        k= new Intent(getApplicationContext(), AuctionAddQuestion.class).putExtra("QuestionID",questionId);
                    }else {
                        k= new Intent(PollTitle.this, AddPollQuestions.class).putExtra("QuestionID",questionId);
                    }

                    startActivity(k);
                }
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            ArrayList<PollChoice> productList = items.get(groupPosition).getChoices();
            // Every group reports exactly one child, whatever the number of choices, because that
            // single row renders all of them.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds returns false, so the list does not keep
            // expansion state across removals by id.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            PollItem item = (PollItem) getGroup(groupPosition);

            if (convertView == null) {
                LayoutInflater inf = LayoutInflater.from(context);
                convertView = inf.inflate(R.layout.list_item, null);
            }
            int image;
            ImageView imgbtnexpand = (ImageView) convertView.findViewById(R.id.imgbtnexpand);

            TextView title = (TextView) convertView.findViewById(R.id.txtPollTitle);
            // The arrow points down when the group is expanded and right when it is collapsed, and
            // is reset on every bind.
            if (isExpanded) {
                image = R.drawable.down_arrow;
            } else {
                image = R.drawable.right_arrow;
            }

            title.setText(item.getTitle());


            imgbtnexpand.setImageResource(image);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


    }

    @Override
    protected void onResume() {
        // The title comes from getAddress() on every resume. Then a first launch copies questions
        // and any other launch reloads them; both requests update the list only when their
        // response arrives.
        String pollAddress = globalData.getAddress();
        setTitle(pollAddress);

        if (globalData.isFirstLaunch()) {
            copyPollQuestions();
        }else {
            loadPollQuestions();
        }
        super.onResume();
    }

    /**
     * Posts copy_questions_from_poll with getFullName() as old_poll_id and getPackageName() as
     * new_poll_id. Whether or not the copy succeeds, firstLaunch is cleared, so the next resume
     * takes the normal load path instead of copying again.
     */
    public void copyPollQuestions() {
        try {
            ArrayList<String> choices = new ArrayList<String>();
            final String username = globalData.getLatitude();
            final String pollId = globalData.getPackageName();
            final String oldPollId = globalData.getFullName();

            AsyncHttpClient client = new AsyncHttpClient();

            RequestParams requestParams = new RequestParams();
            requestParams.put("action", "copy_questions_from_poll");
            requestParams.put("username", username);
            requestParams.put("old_poll_id", oldPollId);
            requestParams.put("new_poll_id", pollId);
            requestParams.put("access_token", GlobalData.getAccessToken());
            requestParams.put("version_info", GlobalData.getOsVersion());
            client.post("https://pollhost.example/wp-admin/admin-ajax.php",requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers,String   responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString,throwable);
                    Toast.makeText(PollTitle.this, "" + responseString, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject responseJSON) {
                    // refresh the poll list once the update completes.
                    try {
                        if (responseJSON != null) {
                            // The list is reset before the status check, so the error branch can
                            // still collect whatever questions the server returned.
                            pollItems = new ArrayList<PollItem>();
                            Log.e("List Poll Que copy",responseJSON.toString());
                            if(responseJSON.getString("status").equalsIgnoreCase("success")) {

                                pollData = responseJSON.getJSONArray("data");

                                for (int i = 0; i < pollData.length(); i++) {

                                    JSONObject que = pollData.getJSONObject(i);
                                    PollItem poll = new PollItem();
                                    HashMap<String, Integer> items = new HashMap<String, Integer>();
                                    poll.setId(que.getString("ID"));

                                    poll.setTitle(que.getString("post_title"));
                                    String choiceCount = String.valueOf(que.getJSONArray("choices").length());
                                    ArrayList<PollChoice> choiceItems = new ArrayList<PollChoice>();
                                    if(choiceCount.length()>0){
                                        PollChoice choice = new PollChoice();
                                        choice.setText(que.getString("choices"));

                                        choiceItems.add(choice);

                                        poll.setChoices(choiceItems);
                                    }
                                    hasQuestions = true;
                                    questionsCleared = false;
                                    pollItems.add(poll);
                                }
                                JSONObject metaJSON = responseJSON.getJSONObject("poll_data");
                                globalData.setFcmToken(metaJSON.getString("poll_approval_status"));
                                globalData.setLastSync(metaJSON.getString("user_role"));
                                if(metaJSON.getString("poll_additional_roles").equalsIgnoreCase("true")){
                                    globalData.setSyncEnabled(true);
                                }else{
                                    globalData.setSyncEnabled(false);
                                }
                                JSONArray contactsArray;
                                ArrayList<String> contacts = new ArrayList<String>();
                                contactsArray = metaJSON.getJSONArray("poll_checkers");

                                if (contactsArray != null) {
                                    for (int i = 0; i < contactsArray.length(); i++) {
                                        contacts.add((contactsArray.getString(i)));
                                    }
                                    globalData.setContacts(contacts);
                                }
                                if(contacts.contains(username)) {
                                    btnSaveDraft.setVisibility(View.GONE);
                                    btnPublish.setVisibility(View.GONE);
                                    btnApprove.setVisibility(View.VISIBLE);
                                    btnDisApprove.setVisibility(View.VISIBLE);
                                    fabAddQuestion.hide();
                                }

                                JSONArray scrutinizersArray;
                                ArrayList<String> scrutinizers = new ArrayList<String>();
                                scrutinizersArray = metaJSON.getJSONArray("poll_scrutinizers");

                                if (scrutinizersArray != null) {
                                    for (int i = 0; i < scrutinizersArray.length(); i++) {
                                        scrutinizers.add((scrutinizersArray.getString(i)));
                                    }
                                    globalData.setRecentSearches(scrutinizers);
                                }
                                // Clearing the first-launch flag here makes later resumes call
                                // loadPollQuestions.
                                globalData.setFirstLaunch(false);

                            }else{
                                // The dialog's only button sends the user to SplashScreen and
                                // finishes this activity; it is shown only when "auth_token" is
                                // "Invalid".
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                dialog.cancel();
                                                Intent i = new Intent(getApplication(), SplashScreen.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                startActivity(i);
                                                finish();
                                                break;

                                        }
                                    }
                                };
                                if(responseJSON.has("auth_token")) {

                                    if (responseJSON.getString("auth_token").equalsIgnoreCase("Invalid")) {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(PollTitle.this);
                                        builder.setTitle("");
                                        builder.setMessage(responseJSON.getString("message")).setPositiveButton("Ok", dialogClickListener).show();

                                    }
                                }


                                // An error response may still carry the questions copied so far,
                                // and they are parsed the same way so the list shows them.
                                pollData = responseJSON.getJSONArray("data");


                                if (pollData.length() > 0) {
                                    for (int i = 0; i < pollData.length(); i++) {

                                        JSONObject que = pollData.getJSONObject(i);
                                        PollItem poll = new PollItem();
                                        HashMap<String, Integer> items = new HashMap<String, Integer>();
                                        poll.setId(que.getString("ID"));

                                        poll.setTitle(que.getString("post_title"));
                                        String choiceCount = String.valueOf(que.getJSONArray("choices").length());
                                        ArrayList<PollChoice> choiceItems = new ArrayList<PollChoice>();
                                        if (choiceCount.length() > 0) {
                                            PollChoice choice = new PollChoice();
                                            choice.setText(que.getString("choices"));

                                            choiceItems.add(choice);

                                            poll.setChoices(choiceItems);
                                        }
                                        hasQuestions = true;
                                        questionsCleared = false;
                                        pollItems.add(poll);
                                    }
                                }
                                JSONObject err_data = null;
                                Toast toast = null;
                                // A JSON null reads as the text "null" through getString, so this
                                // test avoids calling getJSONObject on a null "err_data".
                                if(!responseJSON.getString("err_data").equalsIgnoreCase("null")){
                                    err_data = responseJSON.getJSONObject("err_data");
                                }

                                if (err_data != null) {
                                    // With error details, the failing question's title is
                                    // appended; for example, the message plus " " plus "Question
                                    // 2".
                                    toast = Toast.makeText(PollTitle.this, responseJSON.getString("message") + " " + err_data.getString("post_title"), Toast.LENGTH_LONG);
                                } else {
                                    toast = Toast.makeText(PollTitle.this, "" + responseJSON.getString("message"), Toast.LENGTH_LONG);
                                }
                                toast.show();
                                globalData.setFirstLaunch(false);

                            }
                            // Clears the paused flag that preview sets, then refreshes the list
                            // from whichever branch filled pollItems.
                            globalData.setPaused(false);
                            refreshPollList(pollItems);
                        }
                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception jsonException) {
            Log.e ("Error", jsonException .getMessage());
            jsonException .printStackTrace();
        }
    }

}
