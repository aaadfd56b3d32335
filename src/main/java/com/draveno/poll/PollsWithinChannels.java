/*
 * Lists the polls of one channel and starts voting from a tap. On create and on every resume, if
 * the network is up, LoadPollsTask posts the channel name from GlobalData.getAuthToken, turns the
 * returned JSON array into PollItem objects and binds them through PollAdapter. An empty or failed
 * load closes the screen. A tap on a row runs the vote checks directly, while a tap on its arrow
 * goes through PollItemClickListener's dialog; both share the canVote, pollClosed, voteFlag and
 * channelId fields. Location-restricted polls pass through the permission, GPS and
 * location-settings helpers, and the Dexter callback or onActivityResult resumes the vote from
 * voteFlag and channelId.
 */
package com.draveno.poll;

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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.network.http.HttpJsonRequest;
import app.network.NetworkChecker;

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
import com.draveno.righttovote.CircleTransform;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as a Google API client and location listener, but those overrides have empty bodies;
 * the settings check uses its own anonymous failure listener and a ResultCallback.
 */
public class PollsWithinChannels extends AppCompatActivity
implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    /**
     * Created at most once, by ensureLocationAccess, and handed to GlobalData as its data
     * listener.
     */
    private LocationTracker locationHelper;
    LocationManager locationManager;
    /**
     * Only as fresh as the last updateGpsStatus call, so callers refresh it just before reading
     * it.
     */
    boolean gpsEnabled;
    /**
     * Set to the activity in onCreate; updateGpsStatus reads it, so that method must not run
     * earlier.
     */
    private Context context;
    /**
     * Replaced on each requestLocationSettings call after the old client is disconnected, and
     * disconnected in onDestroy.
     */
    private GoogleApiClient googleApiClient;
    ListView pollList;
    TextView headText;
    /**
     * Rebuilt on each successful load, so a click listener made earlier keeps the older adapter
     * and its own items list.
     */
    PollAdapter adapter;
    /**
     * Supplies the reload flag read by LoadPollsTask and the ready and isDarkMode flags used by
     * checkRespondentsAndVote.
     */
    public GlobalData appData;
    private NetworkChecker networkChecker;
    private boolean connected = false;
    /**
     * Verification switch and method of the poll last tapped for voting. Both tap handlers set
     * them before any branch can reach the permission or settings callbacks that read them.
     */
    String channelId, voteFlag;
    /**
     * canVote and pollClosed are set afresh by each click on a row or its arrow, and the branch
     * that shows the matching toast puts them back to their defaults.
     */
    Boolean canVote = true, pollClosed = false;


    /**
     * OptionDialogClickListener switches on these exact labels, so renaming an entry leaves its
     * dialog row doing nothing.
     */
    CharSequence[] dialogOptions = new CharSequence[]{"Vote", "Results", "Share"};
    /**
     * The first LoadPollsTask always shows its progress dialog; later ones show it only while
     * appData reports isNetworkAvailable.
     */
    private boolean firstLoad = true;
    /**
     * 0 until ensureLocationAccess has built the tracker, then 1 for the rest of this activity's
     * life.
     */
    private int locationPrompted = 0;


    public class UrlHolder implements Serializable {

        public void setUrl(String url) {
        }

    }

    /**
     * Holds one poll from the server as raw strings. Flags stay text and are tested later with
     * equalsIgnoreCase or contains, so their exact spelling decides each branch. Only the values
     * that have a getter are stored.
     */
    public class PollItem {


        private String pollId;
        private String title;
        private String thumbnail;
        private String author;
        private String pollPublic;
        private String verificationMethod;
        /**
         * Parsed with the pattern yyyy-MM-dd HH:mm:ss by the click handlers and formatPollDate; a
         * value in another shape skips the closed check or is shown unchanged.
         */
        private String pollEndTime;
        private String allowVoteChange;
        private String allowVerification;
        private String url;
        private String multipleVotes;
        private String publishResult;
        /**
         * Tested with contains("no") when the session flag is stored, but with
         * equalsIgnoreCase("yes") when the location path is chosen.
         */
        private String geotag;
        private String skip;
        /**
         * Tested with contains("true"), so any text holding true marks the row as voted.
         */
        private String voted;
        /**
         * Compared with now through GlobalData.compareToNow to decide whether voting has begun,
         * and formatted for the row's time label.
         */
        private String postDate;
        private String geofence;
        /**
         * Copied into the session id when geofence does not contain "no".
         */
        private String geofenceLocation;
        private String saveVoterImage;
        private String resultAfterPollClose;
        private String electionType;


        public void setGuid(String guid) {
        }

        public String getPollId() {
            return pollId;
        }

        public void setPollId(String id) {
            this.pollId = id;
        }

        public void setMenuOrder(String menu_order) {
        }

        public void setPingStatus(String ping_status) {
        }

        public void setPinged(String pinged) {
        }

        public void setPollInvites(String poll_invites) {
        }

        public void setPollAlertPaid(String poll_alert_paid) {
        }

        public void setPollAllowNominations(String poll_allow_nominations) {
        }




        public void setPollAllowVerification(String poll_allow_verification) {
            this.allowVerification = poll_allow_verification;
        }

        public String getAllowVerification() {
            return allowVerification;
        }

        public void setPollAllowVoteChange(String poll_allow_vote_change) {
            this.allowVoteChange = poll_allow_vote_change;
        }

        public String getAllowVoteChange() {
            return allowVoteChange;
        }

        public void setPollClosedGroup(String poll_closed_group) {
        }

        public void setPollEndTime(String poll_end_time) {
            this.pollEndTime = poll_end_time;
        }

        public String getPollEndTime() {
            return pollEndTime;
        }



        public void setPollGeofence(String geofence) {
            this.geofence = geofence;
        }

        public String getGeofence() {
            return geofence;
        }

        public void setPollGeofenceLocation(String location) {
            this.geofenceLocation = location;
        }

        public String getGeofenceLocation() {
            return geofenceLocation;
        }

        public void setPollGeotag(String geotag) {
            this.geotag = geotag;
        }

        public String getGeotag() {
            return geotag;
        }

        public String getMultipleVotes() {
            return multipleVotes;
        }

        public void setPollMaxNominations(String poll_max_nominations) {
        }

        public void setPollMultipleVotes(String poll_multiple_votes) {

            this.multipleVotes = poll_multiple_votes;
        }

        public void setPollPremiumPayToken(String poll_premium_pay_token) {
        }

        public void setPollPublic(String poll_public) {
            this.pollPublic = poll_public;
        }

        public String getPollPublic() {
            return pollPublic;
        }

        public void setPollPublishResult(String poll_publish_result) {
            this.publishResult = poll_publish_result;
        }

        public String getPublishResult() {
            return publishResult;
        }



        public void setPollSaveVoterImage(String poll_save_voter_image) {

            this.saveVoterImage = poll_save_voter_image;
        }

        public String getSaveVoterImage() {
            return saveVoterImage;
        }

        public void setPollSecretBallot(String poll_secret_ballot) {
        }

        public void setPollSkip(String skip) {

            this.skip = skip;
        }

        public String getSkip() {
            return skip;
        }

        public void setPollSmsPaid(String poll_sms_paid) {
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setPostAuthor(String post_author) {
        }

        public void setAuthorUsername(String author_username) {
        }

        public void setAuthorVerified(String author_verified) {
        }

        public void setCategories(String categories) {
        }

        public void setCommentCount(String comment_count) {
        }

        public void setCommentStatus(String comment_status) {
        }

        public void setAttachments(ArrayList<UrlHolder> attachments) {
        }

        public void setElectionType(String electionType) {
            this.electionType = electionType;
        }

        public String getElectionType() {
            return electionType;
        }

        public void setResultAfterPollClose(String resultAfterPollClose) {
            this.resultAfterPollClose = resultAfterPollClose;
        }

        public String getResultAfterPollClose() {
            return resultAfterPollClose;
        }

        public void setFilter(String filter) {
        }

        public String getPostDate() {
            return postDate;
        }

        public void setPostDate(String post_date) {
            this.postDate = post_date;
        }

        public void setPostContent(String post_content) {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle4(String post_title) {
            this.title = post_title;
        }

        public void setPostExcerpt(String post_excerpt) {
        }

        public void setPostStatus(String post_status) {
        }

        public void setPostPassword(String post_password) {
        }

        public void setPostName(String post_name) {
        }

        public void setPostModified(String post_modified) {
        }

        public void setPostModifiedGmt(String post_modified_gmt) {
        }

        public void setPostContentFiltered(String post_content_filtered) {
        }

        public void setPostParent(String post_parent) {
        }

        public void setPostType(String post_type) {
        }

        public void setPostMimeType(String post_mime_type) {
        }

        public void setPollTag(String poll_tag) {
        }

        public void setPollTotalVoters(String poll_total_voters) {
        }

        public void setPollTotalVotes(String poll_total_votes) {
        }

        public void setPollType(String poll_type) {
        }

        public void setPollVoted(String poll_voted) {
            this.voted = poll_voted;
        }

        public String getVoted() {
            return voted;
        }

        public void setThumbnail(String thumb) {
            this.thumbnail = thumb;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String pri_link) {
            this.url = pri_link;
        }

        public void setToPing(String to_ping) {
        }

        public void setVerificationMethod(String verification_method) {
            this.verificationMethod = verification_method;
        }

        public String getVerificationMethod() {
            return verificationMethod;
        }

        public void setVotes(String votes) {
        }

    }

    /**
     * Binds PollItems to channels_list rows and attaches both tap handlers to each row.
     */
    public class PollAdapter extends BaseAdapter {

        private Context context;


        /**
         * Read by index from click listeners long after getView has run, so replacing or
         * shortening this list would make a stored position point at another poll or past the end.
         */
        ArrayList<PollItem> items;
        /**
         * Receives the tapped poll's fields for the screens opened next; both the row handler and
         * OptionDialogClickListener write to it.
         */
        public GlobalData session;


        public PollAdapter(Context context, ArrayList<PollItem> items) {
            this.context = context;
            this.items = items;

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public PollItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, so each view property set by a condition below
            // must be set in both branches, as the colours are.
            if (convertView == null) {
                convertView = View.inflate(context, com.right2vote.app.R.layout.channels_list, null);
            }
            ImageView imgThumb = (ImageView) convertView.findViewById(com.right2vote.app.R.id.img_thumb);
            ImageView imgRightArrow = (ImageView) convertView.findViewById(com.right2vote.app.R.id.img_tright_arrow);
            TextView mTitle = (TextView) convertView.findViewById(com.right2vote.app.R.id.txt_title);
            TextView txtAuthor = (TextView) convertView.findViewById(com.right2vote.app.R.id.txt_author_name);
            TextView txtDate = (TextView) convertView.findViewById(com.right2vote.app.R.id.txt_date);
            TextView txtTime = (TextView) convertView.findViewById(com.right2vote.app.R.id.txt_time);
            mTitle.setText(items.get(position).getTitle());
            txtAuthor.setText(items.get(position).getAuthor());

            // Polls already voted on are greyed out
            if (getItem(position).getVoted().contains("true")) {
                mTitle.setTextColor(Color.parseColor("#CCCCCC"));
                mTitle.setTextSize(15);
                txtAuthor.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
               mTitle.setTextColor(getResources().getColor(androidx.appcompat.R.color.material_blue_grey_800));
                mTitle.setTextSize(15);
              txtAuthor.setTextColor(getResources().getColor(androidx.appcompat.R.color.abc_hint_foreground_material_light));
            }
            // The post date fills the time label (a time if today, a date if earlier, or "upcoming
            // poll") and the end time fills the date label (the end date, or "closed poll").
            txtTime.setText(formatPollDate(getItem(position).getPostDate(), true));
            txtDate.setText(formatPollDate(getItem(position).getPollEndTime(), false));

            String urlThumb = items.get(position).getThumbnail();
            // Picasso fits and centre-crops the thumbnail before CircleTransform runs, and loads
            // it into the row's image view asynchronously.
            RequestCreator request = Picasso.with(context).load(urlThumb);
            request.fit();
            request.centerCrop();
            request.transform(new CircleTransform());
            request.into(imgThumb);

            // A new listener is attached on each bind so that it carries this row's position; the
            // arrow opens the option dialog, while a tap elsewhere on the row votes directly.
            imgRightArrow.setOnClickListener(new PollItemClickListener(this, position));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Repeats PollItemClickListener's flag computation, then acts on the flags at
                    // once instead of waiting for a dialog choice.
                    canVote = true;
                    // A poll opened from the list is voted in: a preview left open earlier no longer applies.
                    GlobalData.setDebugMode(false);
                    if (getItem(position).getVoted().contains("true")) {
                        if (getItem(position).getMultipleVotes().equalsIgnoreCase("false") &&
                                getItem(position).getAllowVoteChange().equalsIgnoreCase("no")) {
                            canVote = false;
                        }


                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date pollEnd = sdf.parse(getItem(position).getPollEndTime());
                        // A parse failure leaves pollClosed as an earlier tap left it; this
                        // handler resets it to false whenever it shows the closed toast.
                        pollClosed = (System.currentTimeMillis() > pollEnd.getTime()) ? true : false;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Example: a voted poll with multipleVotes "false" and allowVoteChange "No"
                    // gives canVote false, so the voted toast shows even when the poll is also
                    // closed.
                    if (!canVote) {
                        Toast.makeText(getApplicationContext(), "You have exercised your Ballotly", Toast.LENGTH_LONG).show();
                        canVote = true;
                    } else if (pollClosed) {
                        Toast.makeText(getApplicationContext(), "The poll has been closed", Toast.LENGTH_SHORT).show();
                        pollClosed = false;
                    } else {

                        // The same session copy as the Vote branch of OptionDialogClickListener,
                        // except that the geofence location here goes through the session object's
                        // setSessionId.
                        session.setAddress(getItem(position).getTitle());
                        session.setMessage(getItem(position).getElectionType());
                        session.setLastError(getItem(position).getUrl());
                        session.setPackageName(items.get(position).getPollId());
                        // A publishResult of "false" in any case stores false; anything else, such
                        // as "no", stores true.
                        if (!getItem(position).getPublishResult().equalsIgnoreCase("false")) {
                           session.setForceUpdate(true);
                        }
                        else {
                           session.setForceUpdate(false);
                        }



                        if (getItem(position).getSkip().equalsIgnoreCase("yes")) {
                            session.setTutorialShown(true);
                        } else {
                            session.setTutorialShown(false);
                        }
                        // ensureLocationAccess builds the tracker only if a location permission is
                        // already granted and it has not done so before; otherwise the permission
                        // request further down takes over.
                        if (getItem(position).getGeotag().contains("no")) {
                            session.setRated(false);
                        } else {
                            session.setRated(true);
                            ensureLocationAccess();
                        }
                        if (getItem(position).getGeofence().contains("no")) {
                            session.setDarkMode(false);
                            session.setSessionId("");
                        } else {
                            session.setDarkMode(true);
                            session.setSessionId(getItem(position).getGeofenceLocation());
                            ensureLocationAccess();
                        }

                        if (getItem(position).getSaveVoterImage().contains("yes")) {
                          session.setVerified(true);
                        } else {
                         session.setVerified(false);
                        }

                        // Stored on the activity so the Dexter callback and onActivityResult can
                        // finish the vote without this row's item.
                        getOwner().voteFlag = getItem(position).getAllowVerification();
                        getOwner().channelId = getItem(position).getVerificationMethod();

                        // This branch tree repeats the Vote branch of OptionDialogClickListener
                        // and the tail of checkRespondentsAndVote, so a change to the voting rules
                        // has to be made in all three places.
                        if (GlobalData.compareToNow(getItem(position).getPostDate()) < 0) {
                            // The location checks run when geotag is exactly "yes" ignoring case,
                            // or when the geofence flag was stored just above.
                            if (!getItem(position).getGeotag().equalsIgnoreCase("yes") && !session.isDarkMode()) {
                                if (getItem(position).getPollPublic().contains("true")) {
                                    if (getItem(position).getAllowVerification().contains("yes")) {

                                        new OtpVerificationFlow(getOwner(), getItem(position).getVerificationMethod()).checkCameraAndStart();

                                    } else {

                                        Intent intent = new Intent(PollsWithinChannels.this, QuestionPollViewRevised.class);
                                        startActivity(intent);

                                    }
                                } else {

                                    getOwner().checkRespondentsAndVote("no", getItem(position).getAllowVerification(), getItem(position).getVerificationMethod());


                                }
                            } else {
                                // With both permissions missing, the request is made and the vote
                                // resumes from the Dexter callback, which reads the voteFlag and
                                // channelId set above.
                                if (ContextCompat.checkSelfPermission(PollsWithinChannels.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                        != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(PollsWithinChannels.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                        != PackageManager.PERMISSION_GRANTED) {

                                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                                        Dexter.initialize(GlobalData.getAppContext());
                                        getOwner().requestLocationPermissions();
                                    }
                                    else if (android.os.Build.VERSION.SDK_INT < 21) {
                                        getOwner().showLocationPermissionDialog();
                                    }
                                } else {

                                    // Refreshes gpsEnabled from the GPS provider before it is
                                    // tested.
                                    getOwner().updateGpsStatus();
                                    if (!getOwner().gpsEnabled) {
if (getItem(position).getGeotag().equalsIgnoreCase("yes")) {
    Toast.makeText(PollsWithinChannels.this, "\t\tThis poll is geo tag poll\n" +
            "Your location is required to vote", Toast.LENGTH_LONG).show();
} else {
    Toast.makeText(PollsWithinChannels.this, "\t\tThis poll is geo fence poll\n" +
            "Your location is required to vote", Toast.LENGTH_LONG).show();
}
                                        getOwner().requestLocationSettings();


                                    } else if (!getItem(position).getPollPublic().contains("true")) {
                                        // Non-public location polls check respondents first,
                                        // passing "yes" so the respondent handler goes back into
                                        // the location checks.
                                        getOwner().checkRespondentsAndVote("yes", getItem(position).getAllowVerification(), getItem(position).getVerificationMethod());

                                    } else if (getItem(position).getAllowVerification().contains("yes")) {

                                        new OtpVerificationFlow(getOwner(), getItem(position).getVerificationMethod()).checkCameraAndStart();

                                    } else {
                                        Intent intent = new Intent(PollsWithinChannels.this, QuestionPollViewRevised.class);
                                        startActivity(intent);

                                    }
                                }
                            }
                        } else {
                            // When the view exists, the toast text is centred just as in
                            // OptionDialogClickListener.
                            Toast t = Toast.makeText(PollsWithinChannels.this, "Voting for the poll will begin at " + GlobalData.formatTime(getItem(position).getPostDate()) + " on " + GlobalData.formatDate(getItem(position).getPostDate()), Toast.LENGTH_LONG);
                            TextView tv = t.getView() != null ? (TextView) t.getView().findViewById(android.R.id.message) : null;
                            if (tv != null) tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                            t.show();

                        }

                    }

                }
            });
            return convertView;
        }

        /**
         * Lets the listener classes reach the activity's fields and helpers through the adapter.
         */
        final PollsWithinChannels getOwner() {return PollsWithinChannels.this;
        }
    }

    /**
     * Turns a yyyy-MM-dd HH:mm:ss string into a row label using the default locale. With fromLive
     * true (post date), a past time gives HH:mm if it is today and dd MMM yyyy otherwise, while a
     * future time gives "upcoming poll". With fromLive false (end time), a future time gives the
     * end-date prefix plus HH:mm or dd MMM yyyy, while a past time gives "closed poll". For
     * example, an end time of 18:30 later today gives the prefix followed by 18:30.
     */
    private String formatPollDate(String date, boolean fromLive) {
        // An unparsable date is returned unchanged
        String d = date;
        SimpleDateFormat timeFormat;
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            c.setTime(sdf.parse(date));
            Calendar today = Calendar.getInstance();
            if (fromLive) {
                if (today.after(c)) {
                    // isToday compares calendar days in the device's time zone, so a post time
                    // from earlier today shows only hours and minutes.
                    if (android.text.format.DateUtils.isToday(c.getTimeInMillis())) {
                        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    } else {
                        timeFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                    }
                    d = timeFormat.format(c.getTime());
                } else {
                    d = "upcoming poll";
                }
            } else {
                if (today.before(c)) {
                    if (android.text.format.DateUtils.isToday(c.getTimeInMillis())) {
                         d = "End Date (IST): " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(c.getTime());
                    } else {
                        d = "End Date (IST): " + new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(c.getTime());
                    }
                } else {
                    d = "closed poll";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    // Loads the polls of the current channel
    private class LoadPollsTask extends AsyncTask<String, String, ArrayList<PollItem>> {
        /**
         * Built on every run, but shown only when the check in onPreExecute lets it through;
         * onPostExecute dismisses it only if it is showing.
         */
        ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PollsWithinChannels.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            // The progress dialog is only shown on the first load or when a reload was requested
            if (!firstLoad && !appData.isNetworkAvailable()) {
                return;
            }
            progressDialog.show();
            // After this, firstLoad is false and the reload flag is cleared, so the next load runs
            // without a dialog unless something sets isNetworkAvailable back to true.
            firstLoad = false;
            appData.setNetworkAvailable(false);
        }


        @Override
        protected ArrayList<PollItem> doInBackground(String... args) {
            LinkedHashMap<String, Object> m = new LinkedHashMap<String, Object>();
            ArrayList<PollItem> p = new ArrayList<PollItem>();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "get_channel_poll");
            // The channel name is read from GlobalData.getAuthToken, the same value onCreate shows
            // as the heading.
            params.put("channel", GlobalData.getAuthToken());


            // Runs the blocking POST on the background thread; a null result would throw at
            // getString below, be caught, and leave the list empty.
            JSONObject json = HttpJsonRequest.makeHttpRequest(
                    "https://polls.example/wp-admin/admin-ajax.php", "POST",
                    params);
            try {

                LinkedHashMap<String, Object> jsons = new LinkedHashMap<String, Object>();
                // Only a status of "success", trimmed and in any case, reads the data array;
                // otherwise p stays empty and onPostExecute treats the load as having no polls.
                if (json.getString("status").trim().equalsIgnoreCase("success")) {
                    JSONArray posts = json.getJSONArray("data");
                    // Each missing key throws JSONException, which ends the loop; polls completed
                    // before it are still returned, while the failing one and all later ones are
                    // dropped.
                    for (int i = 0; i < posts.length(); i++) {
                        PollItem pi = new PollItem();
                        JSONObject post = posts.getJSONObject(i);
                        pi.setPollId(post.getString("ID"));
                        pi.setPostAuthor(post.getString("post_author"));
                        // A timestamp with fewer than three colon-separated parts gets ":00"
                        // before conversion. For example, one ending in 10:30 splits into two
                        // parts and is padded, while one ending in 10:30:15 splits into three and
                        // is converted as it is.
                        if (post.getString("post_date").trim().split(":").length > 2) {
                            pi.setPostDate(GlobalData.toLocalTime(post.getString("post_date")));
                        }
                        else {
                            pi.setPostDate(GlobalData.toLocalTime(post.getString("post_date") + ":00"));
                        }
                        pi.setPostContent(post.getString("post_content"));
                        pi.setTitle4(post.getString("post_title"));
                        pi.setPostExcerpt(post.getString("post_excerpt"));
                        pi.setPostStatus(post.getString("post_status"));
                        pi.setCommentStatus(post.getString("comment_status"));
                        pi.setPingStatus(post.getString("ping_status"));
                        pi.setPostPassword(post.getString("post_password"));
                        pi.setPostName(post.getString("post_name"));
                        pi.setToPing(post.getString("to_ping"));
                        pi.setPinged(post.getString("pinged"));
                        pi.setPostModified(post.getString("post_modified"));
                        pi.setPostModifiedGmt(post.getString("post_modified_gmt"));
                        pi.setPostContentFiltered(post.getString("post_content_filtered"));
                        pi.setPostParent(post.getString("post_parent"));
                        pi.setGuid(post.getString("guid"));
                        pi.setMenuOrder(post.getString("menu_order"));
                        pi.setPostType(post.getString("post_type"));
                        pi.setPostMimeType(post.getString("post_mime_type"));
                        pi.setCommentCount(post.getString("comment_count"));
                        pi.setFilter(post.getString("filter"));
                        pi.setAuthor(post.getString("author"));
                        pi.setAuthorUsername(post.getString("author_username"));
                        pi.setPollPublic(post.getString("poll_public"));
                        pi.setPollTag(post.getString("poll_tag"));
                        // The end time gets the same seconds padding, since the click handlers
                        // parse it with a pattern that requires seconds.
                        if (post.getString("poll_end_time").trim().split(":").length > 2) {
                            pi.setPollEndTime(GlobalData.toLocalTime(post.getString("poll_end_time")));
                        }
                        else {
                            pi.setPollEndTime(GlobalData.toLocalTime(post.getString("poll_end_time") + ":00"));
                        }
                        pi.setPollClosedGroup(post.getString("poll_closed_group"));
                        pi.setPollAllowVerification(post.getString("poll_allow_verification"));
                        pi.setVerificationMethod(post.getString("poll_verification_method"));
                        pi.setPollAllowVoteChange(post.getString("poll_allow_vote_change"));
                        pi.setPollMultipleVotes(post.getString("poll_multiple_votes"));
                        pi.setPollTotalVoters(post.getString("poll_total_voters"));
                        pi.setPollTotalVotes(post.getString("poll_total_votes"));
                        pi.setPollPremiumPayToken(post.getString("poll_premium_pay_token"));
                        pi.setPollPublishResult(post.getString("poll_publish_result"));
                        pi.setPollSecretBallot(post.getString("poll_secret_ballot"));
                        pi.setPollAllowNominations(post.getString("poll_allow_nominations"));
                        pi.setPollMaxNominations(post.getString("poll_max_nominations"));
                        pi.setPollGeotag(post.getString("poll_geotag"));
                        pi.setPollSkip(post.getString("poll_skip"));
                        pi.setPollSmsPaid(post.getString("poll_sms_paid"));
                        pi.setPollAlertPaid(post.getString("poll_alert_paid"));
                        pi.setPollType(post.getString("poll_type"));
                        pi.setPollInvites(post.getString("poll_invites"));
                        pi.setPollVoted(post.getString("poll_voted"));
                        pi.setThumbnail(post.getString("thumbnail"));
                        pi.setUrl(post.getString("url"));
                        pi.setCategories(post.getString("categories"));
                        pi.setVotes(post.getString("votes"));
                        pi.setPollGeofence(post.getString("poll_geofence"));
                        pi.setPollGeofenceLocation(post.getString("poll_geofence_location"));
                        pi.setAuthorVerified(post.getString("author_verified"));
                        pi.setResultAfterPollClose(post.getString("result_after_poll_close"));
                        pi.setPollSaveVoterImage(post.getString("poll_save_voter_image"));
                        pi.setElectionType(post.getString("poll_election_type"));

                        ArrayList<UrlHolder> urls = new ArrayList<UrlHolder>();
                        UrlHolder lh = new UrlHolder();
                        lh.setUrl(post.getString("url"));
                        urls.add(lh);
                        pi.setAttachments(urls);
                        p.add(pi);

                    }
                } else {
                    jsons.put("status", json.getString("status"));
                    jsons.put("error", json.getString("error"));

                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return p;
        }

        @Override
        protected void onPostExecute(ArrayList<PollItem> p) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // An empty list, whether from no polls, a failed status or a parse error, shows a
            // toast and closes the activity.
            if (!p.isEmpty() && p.size() != 0) {

                // A fresh adapter is built on each successful load, including the one started by
                // every onResume.
                adapter = new PollAdapter(PollsWithinChannels.this, p);
                pollList.setAdapter(adapter);
            } else {
                Toast.makeText(getApplicationContext(), "There is no poll for this category", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }


    // Checks that the current user is a respondent of the selected poll before letting them vote
    final void checkRespondentsAndVote(final String geotag, final String allowVerification, final String verificationMethod) {

        // The ready flag stays set while the request runs and is cleared in the finally block of
        // onSuccess.
        appData.setReady(true);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        // The username sent and matched below is GlobalData.getLatitude(), and the poll id is read
        // from GlobalData.getPackageName instead of being passed in.
        final String username = GlobalData.getLatitude();
        requestParams.put("action", "poll_respondents");
        requestParams.put("username", username);
        requestParams.put("pollid", GlobalData.getPackageName());
        Log.e("requestParams:", requestParams.toString());
        ArrayList<String> list = new ArrayList<>();

        // The request is asynchronous, so this method returns at once and the vote continues in
        // onSuccess.
        asyncHttpClient.get("https://polls.example/wp-admin/admin-ajax.php",

                requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
try {
    if (response.getString("status")
            .equalsIgnoreCase("success")) {
        Log.e("RespondentResponse:", response.toString());
        JSONArray j = response.getJSONArray("data");
        boolean valid = false;
        // The user is a respondent when any entry's nested data.user_login equals the username
        // ignoring case. The loop stops at the first match, and an empty array means voting is not
        // allowed.
        for (int i = 0; i < j.length(); i++) {
            JSONObject j1 = j.getJSONObject(i);
            JSONObject j2 = j1.getJSONObject("data");
            if (j2.getString("user_login").equalsIgnoreCase(username)) {
                valid = true;
                break;

            }
        }
        if (valid) {
            // geotag here is the caller's "yes" or "no"; with "no", an isDarkMode of true still
            // sends a geofence poll to the location checks.
            if (!geotag.equalsIgnoreCase("yes") && !appData.isDarkMode()) {
                if (allowVerification.contains("yes")) {
                    new OtpVerificationFlow(PollsWithinChannels.this, verificationMethod).checkCameraAndStart();
                } else {
                    Intent intent = new Intent(PollsWithinChannels.this, QuestionPollViewRevised.class);
                    PollsWithinChannels.this.startActivity(intent);
                }
            } else {

                // As in the tap handlers, holding either fine or coarse location skips the request
                // and goes on to the GPS check.
                if (ContextCompat.checkSelfPermission(PollsWithinChannels.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(PollsWithinChannels.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        Dexter.initialize(GlobalData.getAppContext());
                        PollsWithinChannels.this.requestLocationPermissions();
                    }
                    else if (android.os.Build.VERSION.SDK_INT < 21) {
                        PollsWithinChannels.this.showLocationPermissionDialog();
                    }
                } else {

                    updateGpsStatus();
                    if (!gpsEnabled) {
                        // The toast names geotag only when the caller passed "yes", and geofence
                        // otherwise.
                        if (geotag.equalsIgnoreCase("yes")) {
                            Toast.makeText(PollsWithinChannels.this, "\t\tThis poll is geo tag poll\n" +
                                    "Your location is required to vote", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PollsWithinChannels.this, "\t\tThis poll is geo fence poll\n" +
                                    "Your location is required to vote", Toast.LENGTH_LONG).show();
                        }

                        requestLocationSettings();


                    } else if (allowVerification.contains("yes")) {

                        new OtpVerificationFlow(PollsWithinChannels.this, verificationMethod).checkCameraAndStart();
                    } else {

                        Intent voteIntent = new Intent(PollsWithinChannels.this, QuestionPollViewRevised.class);
                        startActivity(voteIntent);


                    }
                }
            }
        } else {

            // A success response without the user's login in the respondent list ends here and
            // opens no screen.
            Toast.makeText(getApplicationContext(), "You are not allowed to vote on this poll", Toast.LENGTH_SHORT).show();



        }
    } else {



            // A status other than success shows the server's message; if the message key is
            // missing, the JSONException is caught below and nothing is shown.
            Toast.makeText(PollsWithinChannels.this, response.getString("message"), Toast.LENGTH_LONG).show();

    }
}
catch (JSONException e) {

    e.getMessage();
}
                        finally {


                            appData.setReady(false);



                        }
                    }
                });


    }

    /**
     * Asks for fine and coarse location through Dexter, returning early while another Dexter
     * request is running, so callers initialise Dexter first. Once both are granted, it sets up
     * tracking. If a location can be read, it continues the vote from voteFlag and channelId; if
     * not, it shows the geotag toast and asks for location settings. A partial or denied grant
     * ends here with nothing further.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) final void requestLocationPermissions() {
        if (Dexter.isRequestOngoing()) {
            return;
        }
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                showPermissionRationale(token);
            }
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    LocationTracker tracker = new LocationTracker(PollsWithinChannels.this);
                    ensureLocationAccess();
                    if (tracker.canGetLocation()) {
                        // voteFlag is the raw allow-verification text; any value containing yes
                        // starts OTP verification with channelId as the method.
                        if (voteFlag.contains("yes")) {
                            new OtpVerificationFlow(PollsWithinChannels.this, channelId).checkCameraAndStart();
                        } else {
                            Intent intent = new Intent(PollsWithinChannels.this, QuestionPollViewRevised.class);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(PollsWithinChannels.this, "\t\tThis poll is geo tag poll\n" +
                                "Your location is required to vote", Toast.LENGTH_LONG).show();
                        requestLocationSettings();
                    }
                }
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    // Asks the user to turn on location services
    final void requestLocationSettings() {



        // The earlier client is disconnected before a new one replaces it, so repeated prompts do
        // not leave clients connected.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.e("Location error ", "" + connectionResult.getErrorCode());
                    }
                }).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // High accuracy with a 30 000 ms interval and a 5 000 ms fastest interval; here the
        // request is passed only to the settings check.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);


        // Asks Play services to always show the resolution dialog to the user.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {


            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();

                // Only RESOLUTION_REQUIRED is handled here; other status codes fall through with
                // no action.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Request code 199 links the dialog's answer to onActivityResult, so
                            // the two values must stay equal.
                            PollsWithinChannels.this.startIntentSenderForResult(
                                    status.getResolution().getIntentSender(),
                                    199, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;

                }

            }


        });

    }

    // Result of the location settings dialog
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 199:
                switch (resultCode) {
                    // RESULT_OK means location was turned on; the vote resumes as in the Dexter
                    // callback, from voteFlag and channelId.
                    case Activity.RESULT_OK:

                        ensureLocationAccess();
                        if (voteFlag.contains("yes")) {
                            new OtpVerificationFlow(PollsWithinChannels.this, channelId).checkCameraAndStart();
                        } else {
                            Intent intent = new Intent(PollsWithinChannels.this, QuestionPollViewRevised.class);
                            startActivity(intent);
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



    // Shown instead of the runtime permission request below API 21
    final void showLocationPermissionDialog() {

        // The dialog only tells the user where to grant the permission; OK closes it and the vote
        // does not resume.
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Permission required");
        alertDialogBuilder
                .setMessage("Location permission is required to fetch your location.\n\n" +
                        "Go to App Setting>Permission and allow Location")
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        dialog.dismiss();

                    }

                });
        alertDialogBuilder.show();
    }


    /**
     * Answers Dexter's rationale token: OK continues the request and cancel cancels it. The
     * dismiss listener cancels the token as well whenever the dialog closes, including after
     * either button.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showPermissionRationale(final PermissionToken token) {
        new AlertDialog.Builder(PollsWithinChannels.this).setTitle("")
                .setMessage("Allow Ballotly to access your Location?")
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
     * Stores only whether the GPS provider is switched on, regardless of permissions or the
     * network provider. It uses context, so onCreate must have run.
     */
    public void updateGpsStatus() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // Sets up the location tracker once a location permission has been granted
    void ensureLocationAccess() {
        // Either fine or coarse permission is enough. Without one, nothing happens and
        // locationPrompted stays 0, so a later call can try again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // locationPrompted makes the tracker creation and listener registration happen once
            // per activity instance, however many taps call this.
            if (locationPrompted == 0) {
                locationHelper = new LocationTracker(this);
                GlobalData.setDataListener(locationHelper);
                updateGpsStatus();
                locationPrompted = 1;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.right2vote.app.R.layout.activity_polls_within_channels);
        Tracker mTracker;
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        mTracker= analytics.newTracker("YOUR_GA_TRACKING_ID");
        mTracker.setScreenName("PollsWithinChannels");
        // The analytics user id sent with the screen view is GlobalData.latitude.
        mTracker.set("&uid",GlobalData.latitude);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        Toolbar mToolbar = (Toolbar) findViewById(com.right2vote.app.R.id.toolbar);
        mToolbar.setNavigationIcon(com.right2vote.app.R.drawable.abc_ic_ab_back_material);
        // The click listener is set on the Toolbar view itself, not through
        // setNavigationOnClickListener.
        mToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // context must be set here before any updateGpsStatus call.
        context = PollsWithinChannels.this;
        pollList = (ListView) findViewById(com.right2vote.app.R.id.drag_list_viewPollTitle);
        headText = (TextView) findViewById(com.right2vote.app.R.id.head_txt);
        headText.setText(GlobalData.getAuthToken());
        networkChecker = new NetworkChecker(this);
        connected = networkChecker.isNetworkConnected();
        // onResume also starts a load right after onCreate. Because onPreExecute runs inside
        // execute, firstLoad is already false when that second load starts, so it runs without a
        // dialog.
        if (connected) {
            new LoadPollsTask().execute();
        } else {
            Toast.makeText(PollsWithinChannels.this, "Please Check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onConnected(Bundle arg0) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
    }

    @Override
    public void onConnectionSuspended(int arg0) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including the return from the voting screens, reloads the list so the voted
        // flags come fresh from the server.
        connected = networkChecker.isNetworkConnected();
        if (connected) {
            new LoadPollsTask().execute();
        } else {
            Toast.makeText(PollsWithinChannels.this, "Please Check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Disconnects the settings client created by requestLocationSettings, if any, before the
        // activity is destroyed.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
    }


}
