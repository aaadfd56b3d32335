/*
 * Shows another user's public profile. On creation it either hands off to UpdateProfile, when the
 * value from GlobalData.getLatitude() matches the profile name from GlobalData.getAppName()
 * ignoring case, or calls loadProfile. loadProfile fetches the user with an action=get_user
 * request, copies the JSON fields into static fields and then calls showProfile, which fills the
 * views from those fields. The follow icon posts a follow_user_or_channel request and, on success,
 * flips the icon and label and adjusts the follower count in place. Taps on the counts and on the
 * polls row open other screens, and the Up button closes the activity.
 */
package com.draveno.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.GlobalData;
import com.draveno.righttovote.CircleTransform;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewProfile extends AppCompatActivity {
    TextView nameView;
    ImageView profilePic;
    EditText dobEdit, cityEdit, genderEdit, facebookEdit, twitterEdit, linkedinEdit, qualificationEdit, professionEdit,
            organizationEdit, websiteEdit;
    /**
     * These are static, so their values outlive an instance and are reachable from any class. The
     * success callback in loadProfile writes them and showProfile reads them, so showProfile is
     * called only after they are set.
     */
    public static String isFollower , userType, facebookProfile, twitterProfile, linkedinProfile, avatarUrl,
            firstName, lastName, birthDate, city, gender, organizationName, website, verifiedUser;
    /**
     * The follow handler also rewrites followersCount after each successful toggle, so it stays
     * equal to the number shown in followersView.
     */
    public static int followersCount , followingCount, qualificationIndex, professionIndex;
    TextView followersView, followingView, followButtonText;
    /**
     * Sent as the &uid analytics field in onCreate.
     */
    public static String userId;
    ImageView followIcon;
    /**
     * Set when the instance is built, before onCreate runs. It names the profile requested in
     * loadProfile and is compared with the GlobalData.getLatitude() value to choose between
     * viewing and editing.
     */
    String profileUser = GlobalData.getAppName();
    LinearLayout pollsLayout;
    /**
     * Rebuilt from scratch on every tap of the follow icon.
     */
    public RequestParams followRequest;

    GlobalData globalData;

    public ProgressDialog progressDialog;
    public LinearLayout individualLayout, corporateLayout;
    ImageView verifiedBadge;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /******
         * Google Analytics Code
         ****/
        Tracker mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        // The screen view is sent before the layout is set, so it is recorded even when the
        // activity hands off to UpdateProfile straight away.
        mTracker.setScreenName("View Profile");
        mTracker.set("&uid",userId);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        /****
         * End of Analytics Code
         ****/
        setContentView(R.layout.activity_view_profile);
        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        setSupportActionBar(toolbar);
        // The Up arrow this enables is handled in onOptionsItemSelected through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        nameView = findViewById(R.id.Name);
        dobEdit = findViewById(R.id.edtdateOfBirth);
        cityEdit = findViewById(R.id.edtCity);
        genderEdit = findViewById(R.id.edtGender);
        followersView = findViewById(R.id.Followers);
        followingView = findViewById(R.id.Following);
        profilePic = findViewById(R.id.profilePic);
        facebookEdit = findViewById(R.id.edtFacebook);
        twitterEdit = findViewById(R.id.edtTwitter);
        linkedinEdit = findViewById(R.id.edtLinkedIn);
        qualificationEdit = findViewById(R.id.edtQualification);
        professionEdit = findViewById(R.id.edtProfession);
        individualLayout = findViewById(R.id.llIndividualProfile);
        corporateLayout = findViewById(R.id.llCorporateProfile);
        followIcon = findViewById(R.id.Follow);
        followButtonText = findViewById(R.id.follow);
        TextView polltv = findViewById(R.id.polls);
        TextView follow = findViewById(R.id.follow);
        TextView name = findViewById(R.id.Name);
        TextView followers = findViewById(R.id.Followers);
        TextView following = findViewById(R.id.Following);
        TextView usrname = findViewById(R.id.txtUsername);
        TextView website = findViewById(R.id.txtWebsite);
        TextView gender = findViewById(R.id.txt_gender);
        TextView dateofbirth = findViewById(R.id.txtDateofbirth);
        TextView city = findViewById(R.id.City);
        TextView qualification = findViewById(R.id.txtQualification);
        TextView profession = findViewById(R.id.txtProfession);
        organizationEdit = findViewById(R.id.edtOrganization);
        websiteEdit = findViewById(R.id.edtWebsite);
        pollsLayout = findViewById(R.id.ll_polls);
        verifiedBadge = findViewById(R.id.verified1);
        // The comparison ignores case. On a match the profile opens for editing and this activity
        // finishes without loading anything. The listeners below are still attached, because
        // finish does not return early from onCreate.
        if (GlobalData.getLatitude().equalsIgnoreCase(profileUser)) {
            startActivity(new Intent(ViewProfile.this, UpdateProfile.class));
            finish();
        } else {
            loadProfile();
        }

        followersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both count views open ViewFollowers and differ only in the title extra,
                // "Followers" or "Following".
                startActivity(new Intent(getApplicationContext(), ViewFollowers.class).putExtra("title","Followers"));
            }
        });
        followingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ViewFollowers.class).putExtra("title","Following"));
            }
        });
        followIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AsyncHttpClient client = new AsyncHttpClient();
                followRequest = new RequestParams();
                followRequest.put("action", "follow_user_or_channel");
                followRequest.put("follow", GlobalData.getAppName());
                // followstatus carries the label as it stands before the request, "Follow" or
                // "Unfollow", so the server gets the action the button currently shows.
                followRequest.put("followstatus", followButtonText.getText().toString());
                followRequest.put("username", GlobalData.getLatitude());
                followRequest.put("access_token", GlobalData.getAccessToken());
                followRequest.put("version_info", GlobalData.getOsVersion());
                client.post("https://polls.example/wp-admin/admin-ajax.php", followRequest, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, JSONObject response) {
                        try {
                            if (response.getString("status").equalsIgnoreCase("success")) {
                                Toast.makeText(ViewProfile.this, response.getString("message"), Toast.LENGTH_LONG).show();

                                // Starts from the count last loaded or adjusted, for example 10.
                                int followersInt = Integer.parseInt(String.valueOf(followersCount));
                                // Built from the label before it is flipped, so a tap on
                                // "Unfollow" gives "You Unfollowed " followed by the shown name.
                                Toast.makeText(ViewProfile.this, "You " + followButtonText.getText() + "ed " + nameView.getText(), Toast.LENGTH_SHORT).show();
                                // The direction comes from comparing the icon's drawable state
                                // with unfollow1, not from the label. If unfollow1 was showing,
                                // the icon switches to follow1 and 10 becomes 9. Otherwise it
                                // switches to unfollow1 and 10 becomes 11.
                                if (followIcon.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.unfollow1).getConstantState()) {
                                    followIcon.setImageDrawable(getResources().getDrawable(R.drawable.follow1));
                                    followButtonText.setText("Follow");
                                    followersInt = followersInt - 1;
                                    followersCount = Integer.parseInt(Integer.toString(followersInt));
                                    followersView.setText(Integer.toString(followersInt) + "\n Followers");

                                } else {
                                    followIcon.setImageDrawable(getResources().getDrawable(R.drawable.unfollow1));
                                    followButtonText.setText("Unfollow");
                                    followersInt = followersInt + 1;
                                    followersCount = Integer.parseInt(Integer.toString(followersInt));
                                    followersView.setText(Integer.toString(followersInt) + "\n Followers");
                                }
                            } else {
                                // A status other than success only shows the server message and
                                // leaves the icon, label and count unchanged.
                                Toast.makeText(ViewProfile.this, response.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        // A failed request is only logged, and the screen keeps its current follow
                        // state.
                        Log.e("Follow/Unfollow", res);
                    }
                });
            }
        });
        pollsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the polls screen with no extras.
                startActivity(new Intent(ViewProfile.this, ViewUserPoll.class));
            }
        });
    }

    public void loadProfile() {
        // Each call creates and shows a new dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading profile details ...");
        progressDialog.setIndeterminate(false);
        // The dialog cannot be dismissed by the user. It closes in showProfile, when the status
        // is not "success", or when the request or its parsing fails.
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("action", "get_user");
            // username is the profile to fetch and viewer is the GlobalData.getLatitude() value.
            // The response's is_follower field is read from the same reply.
            params.put("username", profileUser);
            params.put("viewer", GlobalData.getLatitude());
            client.get("https://polls.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, JSONObject res) {
                    try {
                        if (res.getString("status").equalsIgnoreCase("success")) {
                            // The user object sits two levels down, under data and then data
                            // again. A missing key at any step throws JSONException, which
                            // dismisses the dialog below without calling showProfile.
                            JSONObject userData = res.getJSONObject("data").getJSONObject("data");
                              Log.e("Data : " ,userData.toString()+"" );
                            userType = userData.getString("user_type");
                            avatarUrl = userData.getString("avatar");
                            city = userData.getString("user_city");
                            gender = userData.getString("user_gender");
                            firstName = userData.getString("fname");
                            lastName = userData.getString("lname");
                            followersCount = userData.getInt("number_of_followers");
                            followingCount = userData.getInt("number_of_users_following");
                            facebookProfile = userData.getString("facebook_profile");
                            linkedinProfile = userData.getString("linkedin_profile");
                            twitterProfile = userData.getString("twitter_profile");
                            birthDate = userData.getString("user_birth_date");
                            qualificationIndex = userData.getInt("user_qualification");
                            professionIndex = userData.getInt("user_profession");
                            isFollower = userData.getString("is_follower");
                            organizationName = userData.getString("fname");
                            website = userData.getString("user_url");
                            verifiedUser = userData.getString("verified_user");
                            // Any value containing "true" shows the badge, for example "true".
                            // Anything else, including "false", hides it.
                            if(verifiedUser.contains("true")){
                                verifiedBadge.setVisibility(View.VISIBLE);
                                verifiedBadge.setImageResource(R.drawable.view_verified);
                            }
                            else {
                                verifiedBadge.setVisibility(View.GONE);
                            }
                            // Reached only after every field above was read. If a read fails
                            // partway, the static fields already assigned keep their new values
                            // but the views are not refreshed.
                            showProfile();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(ViewProfile.this, res.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Log.e("View Profile", e.getMessage());
                    }
                }

                // Both failure overloads, one for a JSON error body and one for a text error body,
                // only close the dialog, so the views keep their layout defaults.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    progressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Covers only errors while building and sending the request. Errors inside the
            // callbacks are handled there.
            Log.e("View Profile", e.getMessage());
        }
    }

    public void showProfile() {
        progressDialog.dismiss();
        // Positions map to qualificationIndex, so 0 gives "Primary" and 4 gives "Post Graduate".
        String[] qualificationArray = new String[]{"Primary", "Secondary", "Higher Secondary", "Under Graduate", "Post Graduate"};

        String[] professions = getResources().getStringArray(R.array.Profession);
        // The adapters are used only to look up a label by index in the lines further down.
        ArrayAdapter<String> indAdapter = new ArrayAdapter<>(getApplicationContext(), androidx.appcompat.R.layout.support_simple_spinner_dropdown_item, professions);
        ArrayAdapter<String> qualificationAdapter = new ArrayAdapter<>(getApplicationContext(), androidx.appcompat.R.layout.support_simple_spinner_dropdown_item, qualificationArray);

        facebookEdit.setText(facebookProfile);
        twitterEdit.setText(twitterProfile);
        linkedinEdit.setText(linkedinProfile);
        // The count and the label are on separate lines, so 12 shows as "12" above "Followers".
        followersView.setText(followersCount + "\n Followers");
        followingView.setText(followingCount + "\n Following");
        cityEdit.setText(city);
        genderEdit.setText(gender);
        nameView.setText(firstName + " " + lastName);

        organizationEdit.setText(organizationName);
        websiteEdit.setText(website);

          /*Set the user's full name as the toolbar title*/
        SpannableString s = new SpannableString(nameView.getText().toString());
        // The title is the combined text just set, first name then a space then last name.
        getSupportActionBar().setTitle(nameView.getText().toString());

        try {
            Calendar calendar = Calendar.getInstance();
            String dt = birthDate;
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
            calendar.setTime(dateFormat.parse(dt));
            String tempDate = "";
            tempDate += calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/****";
            dobEdit.setText(tempDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The numeric indexes from the server are turned into labels by position. For example,
        // qualificationIndex 3 gives "Under Graduate".
        professionEdit.setText(indAdapter.getItem(professionIndex));
        qualificationEdit.setText(qualificationAdapter.getItem(qualificationIndex));

        // Picasso loads the avatar asynchronously, scales it to fill profilePic, crops it to the
        // centre, then makes it circular with CircleTransform.
        RequestCreator request = Picasso.with(getApplicationContext()).load(avatarUrl);
        request.fit();
        request.centerCrop();
        request.transform(new CircleTransform());
        request.into(profilePic);

        // A type containing "Individual" shows the individual section and any other type shows the
        // corporate section. A null type leaves both sections as the layout defines them.
        if (userType != null) {
            if (userType.contains("Individual")) {
                individualLayout.setVisibility(View.VISIBLE);
                corporateLayout.setVisibility(View.GONE);
            } else {
                individualLayout.setVisibility(View.GONE);
                corporateLayout.setVisibility(View.VISIBLE);
            }
        }
        // An is_follower value containing "1" means the viewer already follows this user, so the
        // button offers "Unfollow". The follow handler later reads this icon state to choose the
        // direction.
        if (isFollower != null && isFollower.contains("1")) {
            followIcon.setImageDrawable(getResources().getDrawable(R.drawable.unfollow1));
            followButtonText.setText("Unfollow");
        } else {
            followIcon.setImageDrawable(getResources().getDrawable(R.drawable.follow1));
            followButtonText.setText("Follow");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
