/*
 * Shows who voted for one option of a poll question. onCreate reads the option, question, poll and
 * user from GlobalData static getters and the isDescriptive and isBid extras, then sends one
 * asynchronous GET request. Its success callback fills in the question title and the option's vote
 * count and share, builds the voters list of HashMap rows, and binds that list to the ListView
 * through a SimpleAdapter whose row layout depends on the poll kind. The static voterList and
 * voterAdapter are shared with that callback and cleared in onDestroy. A tap on a row opens a
 * dialog built from the same voters list.
 */
package com.draveno.poll;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollOptionVoters extends AppCompatActivity {
    public JSONObject pollDetails;
    TextView totalVoteCount;
    public String optionName, questionId, pollId, username, questionText;
    TextView questionView, optionNameView, percentageView, questionDescView, votersLabel;
    LinearLayout descriptionLayout;
    ProgressBar voteProgressBar;
    /**
     * Static, so these outlive the activity instance; onDestroy clears them only while they still
     * belong to this instance.
     */
    public static SimpleAdapter voterAdapter;
    /**
     * Replaced with a new list on each successful response. A row's index here is the tag stored
     * on its views and read back by itemClickListener.
     */
    public ArrayList voters;
    static ListView voterList;
    public GlobalData globalData;
    boolean isDescriptive, isBid ;
    public View.OnClickListener itemClickListener;

    /**
     * Binds voters to the auction row layout, putting login, avatar URL, name and the composed bid
     * string into four text views. Call it only after voters is filled and voterList has been
     * found in onCreate.
     */
    private void showBidders() {

        voterAdapter = new SimpleAdapter(
                getApplicationContext(),
                voters,
                R.layout.content_auction_result_list,
                new String[]{"login", "avatar", "name", "bid"},
                new int[]{R.id.txtPollDesc, R.id.txtImgURL, R.id.txtPollTitle, R.id.result}) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);
                try {
                    ImageView item_img = (ImageView) v.findViewById(R.id.Item_Img);

                    TextView txtIrl = (TextView) v.findViewById(R.id.txtImgURL);
                    // The base adapter bound the avatar URL as text, so it is read back here and
                    // loaded by Picasso into the image view, fitted, centre-cropped and cut to a
                    // circle.
                    String tempUrl = (String) txtIrl.getText();
                    Log.e("Url", "tempUrl  ===" + tempUrl);

                    RequestCreator makeImage = Picasso.with(getApplicationContext()).load(tempUrl);
                    makeImage.transform(new CircleTransform());
                    makeImage.fit();
                    makeImage.centerCrop();
                    makeImage.into(item_img);
                    // Rows with an address show it in a lighter hint colour. Other rows hide the
                    // view, so a recycled row view does not keep an earlier row's address.
                    if (((HashMap) voters.get(position)).containsKey("address")) {
                        v.findViewById(R.id.authorUsername).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.authorUsername).setVisibility(View.VISIBLE);
                        ((TextView) v.findViewById(R.id.authorUsername)).setText((String) ((HashMap) voters.get(position)).get("address"));
                        ((TextView) v.findViewById(R.id.authorUsername)).setTextColor(getResources().getColor(com.karumi.dexter.R.color.hint_foreground_material_light));
                    } else {
                        v.findViewById(R.id.authorUsername).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any failure while decorating the row is only logged, and the click wiring
                    // below still runs.
                    Log.d("Poll Option Voters", e.getMessage());
                }
                // The tag holds the row position so the click listener can look up the same
                // HashMap.
                View pollResultButton = v.findViewById(R.id.linearGoOnAnotherFrag);
                pollResultButton.setOnClickListener(itemClickListener);
                pollResultButton.setTag(position);
                return v;
            }
        };

        voterList.setAdapter(voterAdapter);
    }

    // Replaces all but the last two characters of the login with asterisks
    private String maskLogin(String login) {
        // Example: "alice" becomes "***ce". A login shorter than two characters is shown
        // unmasked.
        int len = login.length();
        StringBuilder sb = new StringBuilder();
        // For a login of two characters or fewer this loop does not run, and Math.max keeps the
        // substring start at zero, so "ab" stays "ab".
        for (int i = 0; i < len - 2; i++) {
            sb.append("*");
        }
        sb.append(login.substring(Math.max(len - 2, 0), len));
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends one screen-view hit whose user id field comes from the same GlobalData getter that
        // supplies username below.
        Tracker t = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        t.setScreenName("Poll Option Detail");
        t.set("&uid", GlobalData.getLatitude());
        t.send(new HitBuilders.ScreenViewBuilder().build());

        setContentView(R.layout.option_voters);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Vote Details");
        TextView txtVotes = (TextView) findViewById(R.id.txt_votes);
        totalVoteCount = (TextView) findViewById(R.id.txt_total_vote_count);
        votersLabel = (TextView) findViewById(R.id.txtVoters);
        voterList = (ListView) findViewById(R.id.llvoters);
        voteProgressBar = (ProgressBar) findViewById(R.id.progressBarPV);

        // The request fields are read through GlobalData's static getters. The instance created
        // here is stored but not used for them.
        globalData = new GlobalData();
        optionName = GlobalData.getImageUrl();
        questionId = GlobalData.getDeviceModel();
        pollId = GlobalData.getPackageName();
        username = GlobalData.getLatitude();
        questionText = GlobalData.getAddress();

        questionView = (TextView) findViewById(R.id.question);
        optionNameView = (TextView) findViewById(R.id.OptionName);
        percentageView = (TextView) findViewById(R.id.OptionPercentage);
        questionDescView = (TextView) findViewById(R.id.question);

        optionNameView.setText(optionName);
        questionDescView.setText(questionText);
        // Both extras default to false when absent, which selects the plain poll path.
        isDescriptive = getIntent().getBooleanExtra("isDescriptive", false);
        isBid = getIntent().getBooleanExtra("isBid", false);
        descriptionLayout =(LinearLayout)findViewById(R.id.optionDescription);
        // isDescriptive is checked first, so it wins if both extras are true.
        if(isDescriptive)
        {
            //Descriptive Poll
            descriptionLayout.setVisibility(View.GONE);
        }
        else if (isBid) {
            //Auction poll
            descriptionLayout.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Bid Details");
        }

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A tap on a row shows that voter's whole entry: name, masked login and the answer, bid or address.
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each getView tags row views with the row position as an Integer.
                HashMap row = (HashMap) voters.get((Integer) v.getTag());
                // The login comes first and is empty if absent. Each of answer, bid and address
                // present in the row adds a line, so a bid row with an address shows login, bid
                // and address.
                StringBuilder entry = new StringBuilder(String.valueOf(row.getOrDefault("login", "")));
                for (String key : new String[]{"answer", "bid", "address"}) {
                    if (row.containsKey(key))
                        entry.append("\n").append(row.get(key));
                }
                new AlertDialog.Builder(PollOptionVoters.this).setTitle((String) row.get("name")).setMessage(entry).show();
            }
        };

        try {
            // The request runs asynchronously. Everything that depends on the response happens in
            // onSuccess, after onCreate has returned.
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams jsonParam = new RequestParams();
            jsonParam.add("action", "get_question_details");
            jsonParam.add("username", username);
            jsonParam.add("pollid", pollId);
            jsonParam.add("questionid", questionId);
            jsonParam.add("option", optionName);
            jsonParam.put("version_info", GlobalData.getOsVersion());
            Log.e("poll details", "Details == " + jsonParam.toString());
            client.get("https://poll-service.example/wp-admin/admin-ajax.php", jsonParam, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The response can arrive after the activity has been destroyed. Returning
                    // early avoids touching that screen's views.
                    if (PollOptionVoters.this.isDestroyed())
                        return;
                    // The bytes are decoded with the platform default charset.
                    String responseString = new String(response);
                    try {
                        Log.e("poll details", "Details == " + responseString);
                        pollDetails = new JSONObject(responseString);
                        // Extract status from JSON response
                        if (pollDetails.getString("status").equalsIgnoreCase("success")) {

                            JSONObject pollData = pollDetails.getJSONObject("data");
                            questionView.setText(pollData.getString("post_title"));
                            JSONArray options = pollData.getJSONArray("choices");
                            JSONArray counters = pollData.getJSONArray("counters");
                            int votes = 0, total_votes = 0;

                            // choices and counters are parallel arrays, with counter i belonging
                            // to choice i, and each counter must be a numeric JSON string.
                            // Example: choices ["A","B"] with counters ["3","1"] and optionName
                            // "B" give votes 1 and total_votes 4.
                            for (int i = 0; i < counters.length(); i++) {
                                String counter = (String) counters.get(i);
                                String option = (String) options.get(i);
                                total_votes += Integer.parseInt(counter);
                                if (option.equals(optionName))
                                    votes = Integer.parseInt(counter);
                            }


                            percentageView.setText(votes + "");
                            // The example above gives round(0.25 * 100) = 25. With total_votes 0,
                            // 0f/0 is NaN and Math.round returns 0.
                            voteProgressBar.setProgress(Math.round(((float) votes / total_votes) * 100));
                            voters = new ArrayList();
                            if (isDescriptive) {
                                // Each descriptive_voters entry holds a voter object and that
                                // voter's free-text answer.
                                JSONArray dvoterList = pollData.getJSONArray("descriptive_voters");
                                for (int x = 0; x < dvoterList.length(); x++) {
                                    JSONObject dvoterItem = dvoterList.getJSONObject(x);
                                    HashMap v = new HashMap();
                                    try {
                                        JSONObject voter = dvoterItem.getJSONObject("voter");
                                        v.put("name", voter.getString("name"));
                                        v.put("avatar", voter.getString("avatar"));
                                        v.put("login", maskLogin(voter.getString("login")));
                                        if (voter.has("address"))
                                            v.put("address", voter.getString("address"));
                                    } catch (JSONException e) {
                                        v.put("name", "");
                                        v.put("avatar", "");
                                    }
                                    // This read is outside the inner try, so a missing answer
                                    // throws to the outer catch and no list is shown.
                                    v.put("answer", dvoterItem.getString("answer"));
                                    voters.add(v);
                                }
                            } else if (isBid) {
                                JSONArray dvoterList = pollData.getJSONArray("descriptive_voters");
                                totalVoteCount.setVisibility(View.VISIBLE);
                                // The server supplies the unique bidder count directly; it is not
                                // counted from the list.
                                totalVoteCount.setText("Unique Bidders: " + pollData.getString("unique_voters"));
                                for (int x = 0; x < dvoterList.length(); x++) {
                                    JSONObject dvoterItem = dvoterList.getJSONObject(x);
                                    HashMap v = new HashMap();
                                    try {
                                        JSONObject voter = dvoterItem.getJSONObject("voter");
                                        v.put("name", voter.getString("name"));
                                        v.put("avatar", voter.getString("avatar"));
                                        v.put("login", maskLogin(voter.getString("login")));
                                        // Joins currency, amount and unit with spaces. For
                                        // example, bid_ccy "$", answer "40" and bid_unit "each"
                                        // give "$ 40 each".
                                        v.put("bid", "" + pollData.getString("bid_ccy") + " " + dvoterItem.getString("answer") + " " + pollData.getString("bid_unit"));
                                        if (voter.has("address"))
                                            v.put("address", voter.getString("address"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        v.put("name", "");
                                        v.put("avatar", "");
                                    }
                                    voters.add(v);
                                }
                            } else {
                                // This local array shadows the static voterList ListView only
                                // inside this block. The adapter code further down still uses the
                                // field.
                                JSONArray voterList = pollData.getJSONArray("voters");
                                for (int i = 0; i < voterList.length(); i++) {
                                    JSONObject voterItem = voterList.getJSONObject(i);
                                    String login = voterItem.getString("login");
                                    login = maskLogin(login);
                                    String avatar = "";
                                    // Verified users get the voter_image field; everyone else gets
                                    // the avatar field.
                                    if (GlobalData.isVerified())
                                        avatar = voterItem.getString("voter_image");
                                    else
                                        avatar = voterItem.getString("avatar");
                                    String name = voterItem.getString("name");
                                    HashMap row = new HashMap();
                                    row.put("login", login);
                                    row.put("avatar", avatar);
                                    row.put("name", name);
                                    if (voterItem.has("address"))
                                        row.put("address", voterItem.getString("address"));
                                    voters.add(row);
                                }
                            }
                            // The layout choice checks only isBid: bidders get their own row
                            // layout and label, and every other kind uses the poll list row.
                            if(isBid){
                                showBidders();
                                votersLabel.setText("Bidders");
                            } else {
                                // Uses the standard poll row layout, so only login, avatar URL and
                                // name are bound directly. answer and address are set by hand in
                                // getView.
                                voterAdapter = new SimpleAdapter(
                                        getApplicationContext(),
                                        voters,
                                        R.layout.content_polls_list,
                                        new String[]{"login", "avatar", "name"},
                                        new int[]{R.id.txtPollDesc, R.id.txtImgURL, R.id.txtPollTitle}) {

                                    @Override
                                    public View getView(final int position, View convertView, ViewGroup parent) {
                                        View v = super.getView(position, convertView, parent);
                                        View pollResultButton = v.findViewById(R.id.btnContextMenuGroup);

                                        try {
                                            // The status icon and the menu icon from the shared
                                            // poll row are hidden for voter rows.
                                            ImageView pollStatus = (ImageView) v.findViewById(R.id.Poll_status);
                                            pollStatus.setVisibility(View.GONE);
                                            ImageView buttonMenuGroup = (ImageView) v.findViewById(R.id.btnContextMenuGroup);
                                            buttonMenuGroup.setVisibility(View.GONE);

                                            ImageView item_img = (ImageView) v.findViewById(R.id.Item_Img);

                                            TextView txtIrl = (TextView) v.findViewById(R.id.txtImgURL);
                                            String tempUrl = (String) txtIrl.getText();

                                            RequestCreator makeImage = Picasso.with(getApplicationContext()).load(tempUrl);
                                            makeImage.transform(new CircleTransform());
                                            makeImage.fit();
                                            makeImage.centerCrop();
                                            makeImage.into(item_img);
                                            // Descriptive answers go into the authorUsername view.
                                            // It is hidden when the row has none, so recycled
                                            // views do not show a stale answer.
                                            if(((HashMap) voters.get(position)).containsKey("answer")){
                                                v.findViewById(R.id.authorUsername).setVisibility(View.VISIBLE);
                                                ((TextView) v.findViewById(R.id.authorUsername)).setText((String) ((HashMap) voters.get(position)).get("answer"));
                                                ((TextView) v.findViewById(R.id.authorUsername)).setTextColor(getResources().getColor(com.karumi.dexter.R.color.material_blue_grey_800));
                                            } else {
                                                v.findViewById(R.id.authorUsername).setVisibility(View.GONE);
                                            }
                                            // The address goes into the end-date text view in the
                                            // hint colour, and the authorUsername view is also
                                            // made visible.
                                            if(((HashMap) voters.get(position)).containsKey("address")) {
                                                v.findViewById(R.id.authorUsername).setVisibility(View.VISIBLE);
                                                v.findViewById(R.id.txtMyPollsEndDate).setVisibility(View.VISIBLE);
                                                ((TextView) v.findViewById(R.id.txtMyPollsEndDate)).setText((String) ((HashMap) voters.get(position)).get("address"));
                                                ((TextView) v.findViewById(R.id.txtMyPollsEndDate)).setTextColor(getResources().getColor(com.karumi.dexter.R.color.hint_foreground_material_light));
                                            } else {
                                                v.findViewById(R.id.txtMyPollsEndDate).setVisibility(View.GONE);
                                            }
                                        } catch (Exception e) {
                                            Log.d("Poll Option Voters", e.getMessage());
                                        }
                                        // The hidden menu button and the row container both carry
                                        // the position tag and open the same dialog.
                                        pollResultButton.setOnClickListener(itemClickListener);
                                        pollResultButton.setTag(position);
                                        View linearGotoNextFrag = v.findViewById(R.id.linearGoOnAnotherFrag);
                                        linearGotoNextFrag.setOnClickListener(itemClickListener);
                                        linearGotoNextFrag.setTag(position);
                                        return v;
                                    }
                                };
                                voterList.setAdapter(voterAdapter);
                            }
                        }
                        // Else display error message
                        else {
                            // The server's message is shown as given.
                            Toast.makeText(PollOptionVoters.this,
                                    pollDetails.getString("message"), Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                              byte[] errorResponse, Throwable e) {
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request are only printed.
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // The static fields are cleared only if they still point at this activity's list. This
        // keeps a newer instance that has already reassigned them from being wiped.
        if (voterList == findViewById(R.id.llvoters)) {
            voterList = null;
            voterAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the previous one.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
