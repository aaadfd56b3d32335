/*
 * Decides which screen follows the splash at launch. onCreate sets up analytics, crash reporting
 * and the error panel, then, if the network is up, navigateOnStart routes by the stored login
 * prefs: a saved user with a token is checked by verifyToken, which leads to logout or to
 * checkPollStatus, while a user without login goes to the intro or sign-in screen after one
 * second. checkPollStatus fetches poll details, copies their flags into the static globalData and
 * opens the poll, results or main screen. For geotagged or geofenced polls it first obtains
 * location permission and GPS, through Dexter, a settings dialog and onActivityResult.
 */
package com.draveno.signin;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.network.NetworkChecker;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import com.draveno.otherscreens.ResultsView;
import com.draveno.poll.QuestionPollViewRevised;
import com.draveno.righttovote.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for displaying the Application's Splash Screen
 *
 */


public class SplashScreen extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener{

    //Various Objects used
    Context appContext;
    /**
     * Created in onCreate and reused by navigateOnStart on each retry to check connectivity again.
     */
    NetworkChecker connectionDetector;
    /**
     * Error panel holding the retry and close buttons; shown when offline or a request fails,
     * hidden once token verification gets an answer.
     */
    private LinearLayout errorLayout;
    private TextView errorText;
    private Button closeButton;
    private Button retryButton;
    /**
     * Built once by initLocationHelper and handed to globalData.
     */
    private LocationTracker locationHelper;
    /**
     * Only created by requestLocationSettings and null until then, which is why onDestroy checks
     * it before disconnecting.
     */
    private GoogleApiClient googleClient;
    SharedPreferences prefs;
    /**
     * Public static and filled from the UserName pref in onCreate; sent as the username in the
     * token and poll requests.
     */
    public static String username;
    LocationManager locationManager;
    /**
     * Refreshed by updateGpsEnabled; reflects the GPS provider only, so network-based location
     * alone leaves it false.
     */
    boolean gpsEnabled;
    /**
     * Recreated on every onResume; onLocationChanged dismisses whichever instance is current.
     */
    ProgressDialog progressDialog;
    SharedPreferences.Editor prefsEditor;
    /**
     * 0 until initLocationHelper builds the tracker, then 1, so the tracker is built at most once
     * per activity instance.
     */
    private int locationInitialized = 0;
    /**
     * Public static so the state gathered here is reachable as SplashScreen.globalData; replaced
     * with a fresh object on every onCreate.
     */
    public static GlobalData globalData;

    //Initialize various objects here.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup sits in one try block, so a failure in any step is only printed and the
        // connectivity check after the catch still runs.
        try {
            super.onCreate(savedInstanceState);
            com.google.firebase.FirebaseApp.initializeApp(this);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
            globalData = new GlobalData();
            // One tracker per launch; it sends a single screen-view hit for this screen below.
            Tracker tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");

            // Set the tracker's screen name so that we know where the hit came from
            tracker.setScreenName("SplashScreen");

            //Set a userID so that separate users can be told apart.
            username = getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("UserName", null);
            tracker.set("&uid",username);
            // username is loaded from prefs just above, so this hit carries the stored user name.
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Must run before setContentView, because the framework rejects window feature
            // requests once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_splash_screen);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);// to make the screen full screen
            errorLayout = (LinearLayout) findViewById(R.id.linearLayout2);
            errorText = (TextView) findViewById(R.id.errTxt);
            closeButton = (Button) findViewById(R.id.closeButton);
            retryButton = (Button) findViewById(R.id.retryButton);
            // Close ends only this activity.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });

            // Retry reruns the whole routing, including the connectivity check, rather than only
            // the request that failed.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //Navigate to next page based on the case.
                    navigateOnStart();
                }
            });
            prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            // Reads the same UserName value as above, now through the prefs field that
            // navigateOnStart also uses.
            username = prefs.getString("UserName", null);
            // The username is passed to setLatitude; logout reads it back with getLatitude as its
            // username parameter.
            globalData.setLatitude(username);
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The version code becomes a string, so 42 becomes "42", and is sent as version_info
            // by verifyToken and logout.
            globalData.setOsVersion(pInfo.versionCode + "");
            // appContext is what updateGpsEnabled uses; it is set only when every earlier step in
            // the try block succeeded.
            appContext = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        connectionDetector = new NetworkChecker(this);
        //Internet Connectivity Check
        if(connectionDetector.isNetworkConnected())
        {
            //Navigate to next page based on the case.
            navigateOnStart();
        }else
        {
            //If no internet connection, display the message and the retry dialog.
            Toast.makeText(this,"Please Check the connection!!!", Toast.LENGTH_SHORT).show();
            // Offline at start: the panel stays up and nothing navigates until Retry finds a
            // connection.
            errorLayout.setVisibility(View.VISIBLE);  ///Make Failed Layout Visible
            errorText.setVisibility(View.VISIBLE);
        }
        // Runs on every launch, whichever branch was taken above.
        createNotificationChannel2();
    }

    /**
     * Registers the high-importance "Invite" channel; calling this again with the same id on later
     * launches does not add a second channel.
     */
    private void createNotificationChannel2() {

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("Invite",name, importance);
            channel.setDescription("Channel for poll invitation");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    //Next Screen is decided based on the stored login data.
    private void navigateOnStart() {
        // Connectivity is checked again here because Retry calls this method directly.
        if (connectionDetector.isNetworkConnected()) {
            //Internet Connection is Present
            if (this.prefs.contains("UserID")) {
                //If value for key "UserID" exist then next screen is loaded
                // after verifying the token in "MyPrefs".
                SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                if (prefs.contains("UserToken")) {
                    // The stored token goes to setApiKey before verifyToken sends its request.
                    globalData.setApiKey(prefs.getString("UserToken", null));
                    try {
                        verifyToken();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }else {
                    //If value of key "UserToken" does not exist then user is logged out immediately
                    logout();
                }
            }else
            {
                //Case when the user is not logged in.
                Thread timerThread = new Thread() {
                    public void run() {
                        try {
                            // The one-second sleep keeps the splash visible; it runs on a worker
                            // thread so the UI thread is not blocked while waiting.
                            sleep(1000);
                            // IntroFlag defaults to true when missing, so a fresh install or
                            // cleared prefs shows the intro once; the flag is then written false
                            // and later launches go straight to sign-in.
                            if (prefs.getBoolean("IntroFlag", true)) {
                                Intent i = new Intent(getBaseContext(), IntroductionScreen.class);
                                startActivity(i);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("IntroFlag", false);
                                editor.apply();
                            } else {
                                Intent signInIntent = new Intent(getBaseContext(),
                                        SignIn.class);
                                startActivity(signInIntent);
                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            }
                            finish();// Don't press BACK button for the Splash Screen
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                timerThread.start();
            }
        }else
        {
            //If no internet connection, display the message and the retry dialog.
            Toast.makeText(this,"Please Check the connection!!!", Toast.LENGTH_SHORT).show();
        }
    }
    //Script to show certain items based on if location services are enabled or not
    public void updateGpsEnabled() {
        // Callers read gpsEnabled right after calling this, so the value reflects the provider
        // state at that moment.
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onLocationChanged(Location location) {
        // GPS must still be on when a fix arrives; only then does the poll screen replace the
        // splash.
        updateGpsEnabled();
        if(gpsEnabled)
        {
            progressDialog.dismiss();
            Intent QuestionPollView = new Intent(getBaseContext(), QuestionPollViewRevised.class);
            startActivity(QuestionPollView);
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new dialog per resume, so the instance onLocationChanged dismisses belongs to the
        // current foreground session.
        progressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Disconnects the settings client only if requestLocationSettings created one.
        if (googleClient != null) {
            googleClient.disconnect();
        }
        super.onDestroy();
    }


    //Verify the token by making an API Call
    private void verifyToken()
    {
        try
        {
            // A new queue per call; both listeners stop it once the single request has completed.
            final RequestQueue requestQueue = Volley.newRequestQueue(this);
            String url = "https://vote-portal.example/wp-admin/admin-ajax.php";
                StringRequest stringRequest = new StringRequest(Request.Method.POST,url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                requestQueue.stop();
                                //Update the UI components according to the data received from the API Service Call.
                                errorLayout.setVisibility(View.GONE); //Make failed Layout invisible
                                errorText.setVisibility(View.GONE);
                                try {
                                    JSONObject jsonObj = new JSONObject(s);
                                    String status = jsonObj.getString("status");
                                    // Only status "error" logs out; any other value, for example
                                    // "success", moves on to checkPollStatus. A body that is not
                                    // JSON or lacks status is only printed and the splash stays.
                                    if(status.equalsIgnoreCase("error")) {
                                        logout();
                                    }else
                                    {
                                        checkPollStatus();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                        // Only a NoConnectionError without an HTTP response brings the panel back;
                        // an HTTP 500, for example, carries a networkResponse and leaves the
                        // screen unchanged.
                        if (volleyError.networkResponse == null) {
                            if (volleyError.getClass().equals(NoConnectionError.class))
                            {
                                retryButton.setEnabled(true);
                                errorLayout.setVisibility(View.VISIBLE);  ///Make Failed Layout Visible
                                errorText.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }) {
                    //Overriding getParams() to pass the parameters to the API Call.
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley sends these entries as a form-encoded POST body with action
                        // check_token.
                        Map<String, String> params = new HashMap<>();
                        params.put("action","check_token");
                        params.put("username",username);
                        params.put("version_info",globalData.getOsVersion());
                        params.put("access_token",globalData.getAccessToken());
                        return params;
                    }
                };
                //Adding the request object to our requestQueue.
                requestQueue.add(stringRequest);
        }catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Routes a verified user by poll slug: the value from getFirstName is sent as the slug, and
     * with no slug the main screen opens after a one-second pause.
     */
    private void checkPollStatus()
    {
        NetworkChecker networkChecker = new NetworkChecker(this);
        if(globalData.getFirstName() != null) {
            if (networkChecker.isNetworkConnected()) {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("action", "get_poll_id_from_slug");
                params.put("slug", globalData.getFirstName());
                params.put("username", username);
                // The loopj handler calls back on the looper of the thread that sent the request,
                // here the UI thread, so views and startActivity are used directly.
                client.post("https://vote-portal.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                        // called when the request fails
                        Log.e("LOOPJ:", responseBody);
                        // A failed request re-enables Retry and shows the error panel so the user
                        // can rerun the routing.
                        retryButton.setEnabled(true);
                        errorLayout.setVisibility(View.VISIBLE);  ///Make Failed Layout Visible
                        errorText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                        // called when the request fails without a readable body
                        retryButton.setEnabled(true);
                        errorLayout.setVisibility(View.VISIBLE);  ///Make Failed Layout Visible
                        errorText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        try {

                            String res;
                            // status "error" means the slug was rejected: the slug is cleared, the
                            // server message is shown and the main screen opens.
                            if (response.getString("status").equalsIgnoreCase("error")) {
                                globalData.setFirstName(null);
                                res = response.getString("message");
                                Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
                                Intent poll_intent = new Intent(getBaseContext(),
                                        MainActivity.class);
                                startActivity(poll_intent);
                                finish();
                            } else if (globalData.getPhone().equalsIgnoreCase("poll")) {
                                if (response.getString("pollstatus").equalsIgnoreCase("open")) {
                                    // The returned data is kept in globalData through
                                    // setPackageName.
                                    globalData.setPackageName(response.getString("data"));

                                    JSONObject pollObject = response.getJSONObject("poll_obj");

                                    // Voting is blocked only when all three hold; for example
                                    // voted true, multiple votes "false" and vote change "no"
                                    // blocks, while vote change "yes" lets the user continue to
                                    // vote again.
                                    if (pollObject.getBoolean("poll_voted") && pollObject.getString("poll_multiple_votes").equalsIgnoreCase("false") && pollObject.getString("poll_allow_vote_change").equalsIgnoreCase("no")) {
                                        Toast.makeText(getApplicationContext(), "You have exercised your BallotBox", Toast.LENGTH_LONG).show();
                                        globalData.setFirstName(null);
                                        Intent poll_intent = new Intent(getApplication(), MainActivity.class);
                                        startActivity(poll_intent);
                                        finish();
                                        return;
                                    }
                                    // Each string flag becomes a boolean by a case-insensitive
                                    // comparison with "yes", so "YES" is true and "no" is false.
                                    String is_shareholder = pollObject.getString("poll_shareholder");
                                    globalData.setLoggedIn(is_shareholder.equalsIgnoreCase("yes"));
                                    // poll_geofence is stored through setDarkMode and read back
                                    // with isDarkMode a few lines below.
                                    String is_darkMode = pollObject.getString("poll_geofence");
                                    globalData.setDarkMode(is_darkMode.equalsIgnoreCase("yes"));
                                    // The geofence location, verification method and election type
                                    // are copied as plain strings for later screens to read from
                                    // globalData.
                                    globalData.setSessionId(pollObject.getString("poll_geofence_location"));
                                    boolean isLocationEnable = pollObject.getString("poll_allow_verification").equalsIgnoreCase("yes");
                                    globalData.setLocationEnabled(isLocationEnable);
                                    globalData.setCountryCode(pollObject.getString("poll_verification_method"));
                                    boolean isVerified = pollObject.getString("poll_save_voter_image").equalsIgnoreCase("yes");
                                    globalData.setVerified(isVerified);
                                    globalData.setMessage(pollObject.getString("poll_election_type"));
                                    final String isGeoTagged = pollObject.getString("poll_geotag");
                                    // Any poll_geotag value other than "no" sets rated true and
                                    // starts location setup.
                                    if (isGeoTagged.equalsIgnoreCase("no")) {
                                        globalData.setRated(false);
                                    } else {
                                        globalData.setRated(true);
                                        initLocationHelper();
                                    }
                                    // A poll that is both geotagged and geofenced calls
                                    // initLocationHelper twice; the locationInitialized flag makes
                                    // the second call do nothing.
                                    if (pollObject.getString("poll_geofence").equalsIgnoreCase("yes")) {
                                        initLocationHelper();
                                    }
                                    // Location is required when the poll is geotagged or
                                    // geofenced; otherwise the poll opens at once in the else
                                    // branch.
                                    if (isGeoTagged.equalsIgnoreCase("yes") || globalData.isDarkMode()) {

                                        // Permission is requested only when neither fine nor
                                        // coarse is granted; holding either one is enough to go on
                                        // to the GPS check.
                                        if (ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                                ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                            // Should we show an explanation?
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                // Dexter needs this activity before
                                                // checkPermissions; on devices below API 21 no
                                                // request is made and the splash stays open.
                                                Dexter.initialize(SplashScreen.this);
                                                requestLocationPermission();
                                            }
                                        } else {
                                            // Permission already held: GPS must be on, otherwise
                                            // the settings dialog is requested and the poll opens
                                            // later from onActivityResult.
                                            updateGpsEnabled();
                                            if (!gpsEnabled) {
                                                Toast.makeText(SplashScreen.this, "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                                requestLocationSettings();
                                            } else {
                                                Intent QuestionPollView = new Intent(getBaseContext(), QuestionPollViewRevised.class);
                                                startActivity(QuestionPollView);
                                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                                finish();
                                            }

                                        }
                                    } else {
                                        // No location requirement, so the poll screen opens
                                        // directly.
                                        Intent QuestionPollView = new Intent(getBaseContext(), QuestionPollViewRevised.class);
                                        startActivity(QuestionPollView);
                                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                        finish();
                                    }
                                } else {
                                    // Any pollstatus other than "open", such as "closed" or
                                    // "pending", counts as closed and also clears the slug.
                                    res = "This poll is closed";
                                    Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
                                    Intent poll_intent = new Intent(getBaseContext(),
                                            MainActivity.class);
                                    startActivity(poll_intent);
                                    globalData.setFirstName(null);
                                    finish();
                                }
                            } else {
                                // Non-poll mode keeps the returned data the same way and opens the
                                // results screen instead.
                                globalData.setPackageName(response.getString("data"));

                                Intent i = new Intent(getApplicationContext(),
                                        ResultsView.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                finish();
                            }
                        } catch (JSONException e) {
                            // A missing key in the response is only printed; no screen change
                            // happens and the splash stays.
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Offline at this point finishes the splash instead of showing the retry panel.
                Toast.makeText(this, "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
                finish();
            }
        }else {
            Thread timerThread = new Thread() {

                public void run() {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // The navigation sits in finally so the main screen opens even if the
                        // sleep is interrupted.
                        Intent signInIntent = new Intent(getBaseContext(),
                                MainActivity.class);
                        startActivity(signInIntent);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        finish();// Don't press BACK button for the Splash Screen, hence finish()
                    }
                }
            };
            timerThread.start();
        }

    }

    /**
     * Needs fine or coarse permission; without it nothing is built, and a later call, e.g. after
     * Dexter reports a grant, builds the tracker then.
     */
    void initLocationHelper() {
        if(((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                && (locationInitialized == 0))
        {
            locationHelper = new LocationTracker(this);
            globalData.setLocationTracker(locationHelper);
            updateGpsEnabled();
            locationInitialized = 1;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void requestLocationPermission() {
        // Returns early while a Dexter request is open, so a second request is not started on top
        // of it.
        if(Dexter.isRequestOngoing()) {
            return;
        }else {
            Dexter.checkPermissions(new MultiplePermissionsListener() {
                @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // Both permissions must be granted; a partial grant, such as coarse only, goes
                    // to the main screen.
                    if (report.areAllPermissionsGranted()) {
                        initLocationHelper();
                        updateGpsEnabled();
                        if(!gpsEnabled) {
                            Toast.makeText(SplashScreen.this, "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                            requestLocationSettings();
                            // The return skips finish, so the splash stays until onActivityResult
                            // answers the settings dialog.
                            return;
                        }
                        Intent QuestionPollView = new Intent(getBaseContext(), QuestionPollViewRevised.class);
                        startActivity(QuestionPollView);
                    } else {
                        Intent QuestionPollView = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(QuestionPollView);
                    }
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    finish();
                }
                @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Dexter asks for a rationale when the user denied before; the dialog decides
                    // whether the request continues.
                    showLocationRationale(token);
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showLocationRationale(final PermissionToken token) {
        // OK continues the system permission prompt and Cancel ends it. The dismiss listener also
        // cancels, so closing the dialog without a button, for instance with back, ends the flow.
        new android.app.AlertDialog.Builder(this).setTitle("")
                .setMessage("Allow BallotBox to access your Location?")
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
     * Required by the GoogleApiClient callback interfaces; the settings check is issued right
     * after connect, so connection events need no action here.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    /**
     * Asks the server to end the session and clears the local login only when it reports success.
     */
    private void logout()
    {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("action", "do_logout");
            // The username comes back through getLatitude, where onCreate stored it.
            params.put("username", globalData.getLatitude());
            params.put("access_token", globalData.getAccessToken());
            params.put("version_info",globalData.getOsVersion());
            client.post("https://vote-portal.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // Only status "success" clears prefs; any other status shows the server
                        // message in one of two ways below.
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            String res = response.getString("message");
                            Toast.makeText(SplashScreen.this, res, Toast.LENGTH_SHORT).show();
                            prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                            prefsEditor = prefs.edit();
                            // clear removes every MyPrefs key, including UserID, UserToken and
                            // IntroFlag, so the next launch without login shows the intro again;
                            // commit writes at once, before SignIn opens.
                            prefsEditor.clear();
                            prefsEditor.commit();
                            startActivity(new Intent(SplashScreen.this, SignIn.class));
                            finish();
                        }
                        else {
                            String res = response.getString("message");
                            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog.cancel();
                                            // OK restarts the splash with CLEAR_TOP, so the
                                            // routing runs again from a fresh activity.
                                            Intent i = new Intent(getApplication(), SplashScreen.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            startActivity(i);
                                            finish();
                                            break;
                                    }
                                }
                            };
                            // An auth_token equal to "Invalid" gets the dialog, any other
                            // auth_token shows nothing, and with no auth_token the message is
                            // toasted.
                            if (response.has("auth_token")) {
                                String message = response.getString("auth_token");
                                if(message.equalsIgnoreCase("Invalid")){
                                    // Use the Builder class for convenient dialog construction
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                                    builder.setTitle("");
                                    message = response.getString("message");
                                    builder.setMessage(message)
                                            .setPositiveButton("Ok", listener).show();
                                }
                            } else {
                                Toast.makeText(SplashScreen.this, res, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed response is dropped here; no screen change follows.
                        e.getMessage();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("SignIn", e.getMessage());
        }
    }

    private void requestLocationSettings() {
        // The client is kept in a field so onDestroy can disconnect it.
        googleClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.e("Location error ",""+connectionResult.getErrorCode());
                    }
                }).build();
        googleClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Interval 30 000 ms and fastest 5 000 ms, high accuracy; the request only describes what
        // the settings check must allow.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // setAlwaysShow(true) asks for the settings dialog without a "never" option.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // Only RESOLUTION_REQUIRED is handled here; other outcomes such as SUCCESS
                    // take no action. The code 199 must match the case in onActivityResult.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                    SplashScreen.this,
                                    199);
                        } catch(IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 199 is the code passed to startResolutionForResult; other request codes are ignored.
        switch (requestCode) {
            case 199:
                switch (resultCode) {
                    // Settings now satisfy the request, so the poll screen opens without
                    // rechecking GPS.
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        startActivity(new Intent(getBaseContext(), QuestionPollViewRevised.class));
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        finish();
                        break;
                    // Declining leaves no way to vote, so the splash just closes.
                    case Activity.RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
