/*
 * Home screen with a navigation drawer and a fragment container that shows the poll tabs by
 * default. It loads the signed-in user's profile into the drawer header, sends the Firebase token
 * to the server, and routes drawer items to other activities or fragments. onCreate must copy the
 * stored user name and token from "MyPrefs" into GlobalData before any server call, because every
 * request sends them. The title text "PollPoint" marks the polls screen, and onBackPressed uses it
 * to choose between restarting home and asking to exit. onResume reloads the profile when
 * GlobalData is flagged offline.
 */
package com.draveno.righttovote;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.network.NetworkChecker;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draveno.globaldata.GlobalData;
import com.draveno.mygroups.MyGroups;
import com.draveno.otherscreens.ListAuctionMainActivity;
import com.draveno.otherscreens.RateCard;
import com.draveno.poll.CreatePoll;
import com.draveno.profile.ContactUs;
import com.draveno.profile.UpdateProfile;
import com.draveno.signin.SignIn;
import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * Read from the "UserName" entry of "MyPrefs" in onCreate. It is sent as the username in
     * get_user and is also copied into GlobalData's latitude slot, which the other requests send
     * as the username.
     */
    public static String userName;
    /**
     * Registered for "registrationComplete" local broadcasts in onResume and unregistered in
     * onPause, so it only listens while the activity is in the foreground.
     */
    private BroadcastReceiver tokenReceiver;
    public ImageView userImage;
    /**
     * Filled by loadUserProfile from the profile's "avatar" field. onActivityResult reuses it to
     * redraw the header image.
     */
    public static String avatarUrl;
    /**
     * Its text is compared with "PollPoint" in onBackPressed, so every drawer branch that swaps
     * fragments sets it.
     */
    public static TextView titleView;
    public static int profileRequestCode=5;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public String searchQuery;
    /**
     * Holds the Firebase token once retrieval succeeds. If retrieval fails, it holds the exception
     * message instead.
     */
    private String fcmToken="";
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Hidden when the checker or category fragments are shown, and shown again when the poll tabs
     * fragment is re-added.
     */
    public static FloatingActionButton fabMain;
    public static boolean isPollsScreen;
    GlobalData globalData;
    /**
     * Posts a "savetoken" request with is_fcm set to "true". The username comes from GlobalData's
     * latitude slot, and the access token and app version also come from GlobalData. The outcome
     * is only logged: neither success nor failure changes any state, and nothing retries.
     */
    private void sendTokenToServer(String token) {
        boolean registered=globalData.loggedIn;
        final AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams requestParams = new RequestParams();
        requestParams.put("action", "savetoken");
        requestParams.put("username", globalData.getLatitude());
        requestParams.put("token", token);
        requestParams.put("access_token",globalData.getAccessToken());
        requestParams.put("version_info", globalData.getOsVersion());
        requestParams.put("is_fcm","true");
        Log.e("Before call","requestParams ============================");
        try {
            client.post("https://poll-app.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int status, Header[] headers, JSONObject response) {
                    Log.e("Server resp","Token ============================" + response.toString());
                    try {
                        // The server reports its outcome in a "status" string, compared without
                        // regard to case. A response without that key throws JSONException, which
                        // the catch below logs.
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            Log.e("ResponseToken","ResponseToken ============================" + response.toString());

                        } else {
                            Log.e("ResponseToken","ResponseToken failed ============================" + response.toString());
                        }
                    } catch (JSONException ex) {
                        Log.e("Eception call in","Token ============================");
                        ex.getMessage();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            Log.e("Eception call","Token ============================");
            ex.getMessage();
        }
    }
    /**
     * Returns true only when Play Services reports SUCCESS. A user-resolvable error shows the
     * platform dialog with request code 9000. Any other error logs and finishes the activity. Both
     * error paths return false, so onCreate skips the token fetch and the listener service.
     */
    private boolean checkPlayServices() {

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Log.i("Home Screen", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Posts "do_logout" for the current user. On success it shows the server message, wipes every
     * "MyPrefs" entry (user name, token, profile flag) and moves to SignIn. On failure, an
     * "auth_token" of "Invalid" brings up a dialog whose OK restarts at SplashScreen. A failure
     * with no auth_token shows a toast. A failure whose auth_token has any other value shows
     * nothing.
     */
    private void logout() {
        try {
            final AsyncHttpClient client = new AsyncHttpClient();
            final RequestParams requestParams = new RequestParams();
            requestParams.put("action", "do_logout");
            requestParams.put("username", globalData.getLatitude());
            requestParams.put("access_token", globalData.getAccessToken());
            requestParams.put("version_info", globalData.getOsVersion());
            client.post("https://poll-app.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int status, Header[] headers, JSONObject response) {
                    try {
                        String message = null;
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            message = response.getString("message");
                            Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                            prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                            prefsEditor = prefs.edit();
                            // commit writes synchronously, so the prefs are empty before SignIn
                            // starts and reads them.
                            prefsEditor.clear();
                            prefsEditor.commit();
                            globalData.setUserAgent("");
                            startActivity(new Intent(MainActivity.this, SignIn.class));
                            finish();
                        } else {
                            message = response.getString("message");
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog.cancel();
                                            Intent mainIntent=new Intent(getApplication(),SplashScreen.class);
                                            // CLEAR_TOP and NEW_TASK make SplashScreen start fresh
                                            // from the application context. This activity is then
                                            // finished, so it is not left behind.
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(mainIntent);
                                            finish();
                                            break;
                                    }
                                }
                            };
                            if (response.has("auth_token")) {
                                if(response.getString("auth_token").equalsIgnoreCase("Invalid")){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                    builder.setTitle("");
                                    message = response.getString("message");
                                    builder.setMessage(message).setPositiveButton("Ok", dialogClickListener).show();
                                }
                            } else
                                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException ex) {
                        ex.getMessage();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            Log.e("SignIn", ex.getMessage());
        }
    }
    /**
     * Returns early when Dexter already has a request in progress, so two permission requests
     * never run at once. MyGroups opens only if READ_CONTACTS is granted. A denial does nothing
     * further.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void requestContactsPermission() {
        if (Dexter.isRequestOngoing()) {
            return;
        }
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    Intent i = new Intent(MainActivity.this, MyGroups.class);
                    startActivity(i);
                }
            }

            @Override public void onPermissionRationaleShouldBeShown(
                    List<PermissionRequest> permission, PermissionToken token) {
                // Dexter stays paused until the token is continued or cancelled, which the
                // rationale dialog does.
                showContactsRationale(token);
            }
        }, Manifest.permission.READ_CONTACTS);
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showContactsRationale(final PermissionToken token) {

        new AlertDialog.Builder(this).setTitle("")
                .setMessage("Allow PollPoint to access your Contacts?")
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
     * Fetches "get_user" for userName and reads the profile from response.data.data. The trimmed
     * first name plus last name becomes the display name: "Ana" and "" give "Ana ", which trims to
     * "Ana". When both names are empty, the label is "Update Profile". That label is also stored
     * in GlobalData's push-sender-id slot, which onCreate uses for the header. A non-success
     * status shows the server message. Parse errors are logged.
     */
    public void loadUserProfile(){
        try{
            AsyncHttpClient client=new AsyncHttpClient();
            RequestParams requestParams=new RequestParams();
            requestParams.put("action","get_user");
            requestParams.put("username",userName);
            requestParams.put("access_token",globalData.getAccessToken());
            requestParams.put("version_info",globalData.getOsVersion());
            client.get("https://poll-app.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int status, Header[] headers, JSONObject response) {
                    try {
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            String userDisplayName;
                            if (response != null) {
                                JSONObject userInfo;
                                userInfo = response.getJSONObject("data")
                                        .getJSONObject("data");
                                // optString returns null here when "avatar" is absent, unlike the
                                // other fields, which default to "".
                                avatarUrl = userInfo.optString("avatar", null);
                                userDisplayName = (userInfo.optString("fname")+" "+userInfo.optString("lname")).trim();
                                TextView navUserName = (TextView) findViewById(R.id.userDisplayName);
                                TextView mobileName=(TextView)findViewById(R.id.userDisplayMobile);
                                mobileName.setText(userName);
                                if (userDisplayName.length()>0) {
                                    globalData.setPushSenderId(userDisplayName);
                                    navUserName.setText(userDisplayName);
                                }
                                else {
                                    globalData.setPushSenderId("Update Profile");
                                    navUserName.setText("Update Profile");
                                }
                                String fname=userInfo.optString("fname").trim();
                                String lname=userInfo.optString("lname");
                                String birthdate=userInfo.optString("user_birth_date");
                                String city=userInfo.optString("user_city");
                                prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                                prefsEditor = prefs.edit();
                                // The "profile" flag is false only when first name, last name,
                                // birth date and city are all empty. For example, a profile with
                                // only a city set stores true.
                                if(fname.equalsIgnoreCase("") && lname.equalsIgnoreCase("")
                                        && birthdate.equalsIgnoreCase("")
                                        && city.equalsIgnoreCase(""))
                                {
                                    prefsEditor.putBoolean("profile",false);
                                }
                                else
                                    prefsEditor.putBoolean("profile",true);
                                prefsEditor.commit();
                                // userImage is only assigned here, after a successful load.
                                // onActivityResult relies on this field.
                                userImage = (ImageView) findViewById(R.id.user_image);
                                userImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getApplication(), UpdateProfile.class).putExtra("isFrom", "slider");
                                        drawerLayout.closeDrawers();
                                        // UpdateProfile is started for a result, and any RESULT_OK
                                        // return redraws the avatar in onActivityResult.
                                        startActivityForResult(intent,profileRequestCode);
                                    }
                                });
                                // Picasso scales the image to the view, crops it centred, and
                                // masks it to a circle before showing it.
                                RequestCreator request = Picasso
                                        .with(getApplicationContext())
                                        .load(avatarUrl);
                                request.fit();
                                request.centerCrop();
                                request.transform(new CircleTransform());
                                request.into(userImage);
                            } else {
                                globalData.setPushSenderId("Update Profile");
                            }
                        }
                        else
                        {
                            Toast.makeText(MainActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Log.e("Main", "Profile load failed", e);
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The drawer closes first, then the chosen item acts. Items that open an activity leave
        // this activity's fragment untouched.
        drawerLayout.closeDrawers();
        final SearchView searchView=(SearchView)findViewById(R.id.pollSearch);
        switch (menuItem.getItemId()) {
            case R.id.nav_item_my_group:
                // If contacts access is already granted, MyGroups opens at once. Otherwise, on API
                // 21 and above, Dexter is initialized right before its request, because
                // checkPermissions needs it. Older versions only get a toast.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(MainActivity.this, MyGroups.class);
                    startActivity(i);
                }
                else if (Build.VERSION.SDK_INT >= 21) {
                    Dexter.initialize(getApplicationContext());
                    requestContactsPermission();
                }
                else {
                    Toast.makeText(MainActivity.this,"Please allow PollPoint read your contact numbers.",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.nav_item_CreatePoll:
                final Application application = getApplication();
                boolean isConnected = new NetworkChecker(application).isNetworkConnected();
                // The GlobalData flags are reset only when a network is available, matching the
                // floating button's handler in onCreate.
                if (isConnected) {
                    globalData.setFirstLaunch(false);
                    globalData.setCacheLoaded(false);
                    globalData.setPaused(false);
                    Intent intent = new Intent(getApplicationContext(), CreatePoll.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_item_PollsCreated:
                titleView.setText("PollPoint");
                searchView.setVisibility(View.VISIBLE);
                // If the container already holds PollTabsFragment, the code only moves its static
                // viewPager to the first tab. Otherwise it swaps the fragment in, shows the FAB,
                // and records the polls state in GlobalData's registered flag.
                if(fragmentManager.findFragmentById(R.id.containerView) instanceof PollTabsFragment){
                    PollTabsFragment.viewPager.setCurrentItem(0);
                }
                else
                {
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.containerView, new PollTabsFragment());
                    fragmentTransaction.commit();
                    isPollsScreen = true;
                    fabMain.show();
                    globalData.setRegistered(isPollsScreen);
                }
                break;
            case R.id.nav_item_CheckerScrut:
                titleView.setText("PollPoint");
                searchView.setVisibility(View.GONE);
                // Pushed onto the back stack, and the title stays "PollPoint". The search view and
                // FAB are hidden.
                FragmentTransaction checkerScrutinizerTransaction = fragmentManager.beginTransaction();
                CheckerScrutinizerFragment checkerScrutinizerFragment = new CheckerScrutinizerFragment();
                checkerScrutinizerTransaction.replace(R.id.containerView, checkerScrutinizerFragment);
                checkerScrutinizerTransaction.addToBackStack(null);
                checkerScrutinizerTransaction.commit();
                fabMain.hide();
                break;
            case R.id.nav_item_Channels:
                // The title "Category" differs from "PollPoint", so back from here restarts
                // MainActivity.
                titleView.setText("Category");
                searchView.setVisibility(View.GONE);
                FragmentTransaction channelsTransaction = fragmentManager.beginTransaction();
                ChannelsFragment channelsFragment = new ChannelsFragment();
                channelsTransaction.replace(R.id.containerView, channelsFragment);
                channelsTransaction.addToBackStack(null);
                channelsTransaction.commit();
                fabMain.hide();
                break;
            case R.id.nav_item_my_listing:
                Intent listing = new Intent(this,ListAuctionMainActivity.class);
                startActivity(listing);
                break;
            case R.id.nav_item_logout:
                logout();
                break;
            case R.id.nav_item_contact_us:
                Intent intent = new Intent(getApplicationContext(), ContactUs.class);
                startActivity(intent);
                break;
            case R.id.nav_item_terms_of_service:
                Intent intentTerms = new Intent(Intent.ACTION_VIEW, Uri.parse("https://poll-app.example/terms-of-service/"));
                startActivity(intentTerms);
                break;
            case R.id.nav_item_rate_card:
                Intent rateCard = new Intent(getApplicationContext(), RateCard.class);
                startActivity(rateCard);
                break;
        }
        // The drawer is closed again through a fresh lookup. Returning true marks the tapped item
        // as the selected one.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request returning RESULT_OK redraws the header image from the avatarUrl of the last
        // profile load. Nothing is fetched again here.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            RequestCreator request = Picasso
                    .with(getApplicationContext())
                    .load(avatarUrl);
            request.fit();
            request.centerCrop();
            request.transform(new CircleTransform());
            request.into(userImage);
        }
    }

    @Override
    public void onBackPressed() {
        // matches treats its argument as a regex, but "PollPoint" has no special characters, so
        // this is an exact comparison. Any other title restarts MainActivity on the poll tabs and
        // finishes this instance. The fragment back stack is not popped here.
        if (!titleView.getText().toString().matches("PollPoint")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        else
        {
            // Yes finishes the activity, and No just closes the dialog.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.cancel();
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("Exit");
            String message = "Do you want to exit the app?";
            builder.setMessage(message).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is caught at the end, logged, and closes the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            globalData.setAppContext(this);
            // The version code becomes version_info, which every server request in this class
            // sends.
            globalData.setOsVersion("" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            // The stored "UserToken" is copied into GlobalData's API key, but only if the entry
            // exists.
            if(prefs.contains("UserToken")) {
                String apiToken = prefs.getString("UserToken", null);
                globalData.setApiKey(apiToken);
            }
            prefs = getApplication().getSharedPreferences("MyPrefs", MODE_PRIVATE);
            userName = prefs.getString("UserName", null);
            fabMain = (FloatingActionButton) findViewById(R.id.fabMain);
            fabMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Application application = getApplication();
                    boolean isConnected = new NetworkChecker(application).isNetworkConnected();
                    if (isConnected) {
                        globalData.setFirstLaunch(false);
                        globalData.setCacheLoaded(false);
                        globalData.setPaused(false);
                        Intent intent = new Intent(getApplicationContext(), CreatePoll.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The user name is stored in GlobalData's latitude slot here, before any request,
            // because sendTokenToServer and logout read the username from it.
            globalData.setLatitude(userName);

            // The request runs asynchronously. Its callback looks up the header views by id once
            // the response arrives, after the rest of onCreate has set them up.
            loadUserProfile();
            // Reads the "sentTokenToServer" flag from the default shared preferences whenever a
            // "registrationComplete" broadcast arrives during onResume..onPause.
            tokenReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                    SharedPreferences sharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(context);
                    sharedPreferences.getBoolean("sentTokenToServer", false);
                }
            };

            // Sends a single "Home Screen" screen view, tagged with the user name as the user id.
            Tracker tracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
            tracker.setScreenName("Home Screen");
            tracker.set("&uid", userName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            // The token fetch and the listener service run only when Play Services is available.
            // checkPlayServices may already have finished the activity.
            if (checkPlayServices()) {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                // On failure, the exception message is kept in fcmToken and
                                // nothing is sent. On success, the token is saved under "FCMToken"
                                // in the "FCM" prefs and then sent to the server.
                                if (!task.isSuccessful()) {
                                    Exception exception = task.getException();
                                    fcmToken = exception.getMessage();
                                } else  {
                                    InstanceIdResult result = task.getResult();
                                    fcmToken = result.getToken();
                                    Log.e("FCM TOKEN", "token received");
                                    getSharedPreferences("FCM", MODE_PRIVATE).edit().putString("FCMToken", fcmToken).apply();
                                    sendTokenToServer(fcmToken);
                                }
                            }
                        });
                startService(new Intent(this, MyGcmListenerService.class));
            }
            drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
            titleView = (TextView) findViewById(R.id.txtTitleOfCall);
            navigationView = (NavigationView) findViewById(R.id.activityView);
            navigationView.setNavigationItemSelectedListener(this);

            // The header is first filled from GlobalData's push-sender-id slot. loadUserProfile
            // overwrites it when its response arrives.
            View headerView = navigationView.getHeaderView(0);
            TextView navUserName=(TextView) headerView.findViewById(R.id.userDisplayName);
            navUserName.setText(globalData.getPushSenderId());

            // The poll tabs are the default content. onBackPressed and the "Polls created" item
            // assume the title "PollPoint" goes with this screen.
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            PollTabsFragment pollTabFragment = new PollTabsFragment();
            fragmentTransaction.replace(R.id.containerView, pollTabFragment);
            fragmentTransaction.commit();
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            // getSupportActionBar is non-null here because setSupportActionBar was just called
            // with the toolbar.
            getSupportActionBar().setElevation(0);
            ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }
            };
            drawerLayout.setDrawerListener(actionBarDrawerToggle);
            // syncState matches the toolbar's drawer icon to the drawer's current open or closed
            // state.
            actionBarDrawerToggle.syncState();
            searchQuery = "";
            final SearchView searchView=(SearchView)findViewById(R.id.pollSearch);
            // Submitting collapses the search view and opens SearchPolls with the query under
            // "searchName". Returning false lets SearchView run its default submit handling.
            // Typing alone does nothing.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchQuery = query;
                    if (!searchView.isIconified()) {
                        searchView.setIconified(true);
                    }
                    if (!searchView.isIconified()) {
                        searchView.setIconified(true);
                    }
                    Intent intent = new Intent(getApplicationContext(), SearchPolls.class);
                    intent.putExtra("searchName", searchQuery);
                    startActivity(intent);
                    return false;
                }
                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }
            });
        } catch (Exception ex) {
            Log.e("Main Activity Error: ", "Setup failed", ex);
            finish();
        }
    }
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A profile reload runs only when GlobalData is flagged offline, and the flag is then
        // cleared.
        boolean isOffline=globalData.isOffline();
        if(isOffline){
            loadUserProfile();
            globalData.setOffline(false);
        }
        // Registration pairs with the unregistration in onPause, so the receiver is never
        // registered twice.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("registrationComplete"));
    }
}
