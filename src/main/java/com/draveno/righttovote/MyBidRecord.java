/*
 * Shows the signed-in user's own bids for one poll. onCreate reads the poll id, voter id and title
 * from GlobalData, records an analytics screen view and inflates the layout. It then sends an
 * asynchronous "get_my_vote_details" request, and its success callback fills the header views and
 * rebuilds bidRecords. refreshBidList wraps bidRecords in a SimpleAdapter on the static
 * votersList. votersList and bidAdapter are static, so they are shared by every instance;
 * onDestroy clears them only while they still belong to this activity, and refreshBidList does
 * nothing once they are cleared.
 */
package com.draveno.righttovote;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.GlobalData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.right2vote.app.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBidRecord extends AppCompatActivity {
    /**
     * Replaced with a new adapter on every refresh and set to null in onDestroy.
     */
    public static SimpleAdapter bidAdapter;
    /**
     * Set in onCreate and cleared in onDestroy; refreshBidList returns early when it is null, for
     * example when a response arrives after the activity is gone.
     */
    static ListView votersList;
    /**
     * Read only in onCreate, after hideOptionDescription, to hide the option panel and retitle the
     * bar.
     */
    boolean bidDetailsMode;
    /**
     * One HashMap per bid with keys "avatar", "bid" and "date"; a row's position indexes it
     * directly.
     */
    public ArrayList bidRecords;
    private TextView authorText;
    private TextView authorIdText;
    private TextView startTimeText;
    private TextView endTimeText;
    public String voterId;
    public String pollId;
    public String pollTitle;
    TextView questionLabel;
    TextView questionView;
    public GlobalData globalData;
    LinearLayout optionDescriptionLayout;
    /**
     * Attached to each row's navigation panel, with the row position as the view tag so one
     * listener can tell rows apart.
     */
    public View.OnClickListener optionClickListener;
    /**
     * Holds the last parsed response body, kept after the callback returns.
     */
    public JSONObject responseJson;
    boolean hideOptionDescription;

    /**
     * Maps "avatar" to txtImgURL, "bid" to result and "date" to txtBidDate, and overrides getView
     * to load the image and adjust row visibility.
     */
    private void refreshBidList() {
        if (votersList == null) {
            return;
        }
        bidAdapter = new SimpleAdapter(getApplicationContext(), bidRecords, R.layout.content_auction_result_list, new String[]{"avatar", "bid", "date"}, new int[]{R.id.txtImgURL, R.id.result, R.id.txtBidDate}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The superclass binds the three map values into their text views, including the
                // image URL text, before the extra setup below.
                View view = super.getView(position, convertView, parent);
                try {
                    ImageView imageView = (ImageView) view.findViewById(R.id.Item_Img);
                    // The avatar URL is read back from the bound text view rather than from
                    // bidRecords.
                    String tempUrl = (String) ((TextView) view.findViewById(R.id.txtImgURL)).getText();
                    Log.e("Url", "tempUrl  ===" + tempUrl);
                    // Picasso loads the URL with a circular crop, scaled to the image view's size
                    // and centre-cropped.
                    Picasso picasso = Picasso.with(MyBidRecord.this.getApplicationContext());
                    RequestCreator request = picasso.load(tempUrl);
                    request.transform(new CircleTransform());
                    request.fit();
                    request.centerCrop();
                    request.into(imageView);
                    // The image and the navigation panel are hidden on every row, while the bid
                    // date is always shown.
                    view.findViewById(R.id.Item_Img).setVisibility(View.GONE);
                    view.findViewById(R.id.linearGoOnAnotherFrag).setVisibility(View.GONE);
                    view.findViewById(R.id.txtBidDate).setVisibility(View.VISIBLE);
                    // Only maps with an "address" key show the author line; the maps built in
                    // onCreate hold just avatar, bid and date.
                    if (((HashMap) MyBidRecord.this.bidRecords.get(position)).containsKey("address")) {
                        view.findViewById(R.id.authorUsername).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.authorUsername).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.authorUsername)).setText((CharSequence) ((HashMap) MyBidRecord.this.bidRecords.get(position)).get("address"));
                        ((TextView) view.findViewById(R.id.authorUsername)).setTextColor(MyBidRecord.this.getResources().getColor(androidx.appcompat.R.color.abc_hint_foreground_material_light));
                    }
                } catch (Exception e) {
                    // Any binding error is only logged, and the row is still returned.
                    Log.d("Poll Option Voters", e.getMessage());
                }
                // The listener and tag are set outside the try, so they apply even when the image
                // or address setup throws.
                View goOnAnotherFrag = view.findViewById(R.id.linearGoOnAnotherFrag);
                goOnAnotherFrag.setOnClickListener(MyBidRecord.this.optionClickListener);
                goOnAnotherFrag.setTag(Integer.valueOf(position));
                return view;
            }
        };
        votersList.setAdapter(bidAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The poll id, voter id and title come from static GlobalData getters, so they must be set
        // before this activity starts.
        this.globalData = new GlobalData();
        this.pollId = GlobalData.getPackageName();
        this.voterId = GlobalData.getLatitude();
        this.pollTitle = GlobalData.getAddress();
        // The analytics hit carries the voter id as its user id.
        Tracker t = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        t.setScreenName("My Bid Record");
        t.set("&uid", this.voterId);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // The layout must be inflated before the toolbar and the findViewById calls below.
        setContentView(R.layout.activity_my_bid_record);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Bid Record");
        votersList = (ListView) findViewById(R.id.llvoters);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBarPV);
        // questionLabel and questionView are the same view: it shows the passed title now and
        // post_title once the response arrives.
        this.questionLabel = (TextView) findViewById(R.id.question);
        this.questionView = (TextView) findViewById(R.id.question);
        this.questionView.setText(this.pollTitle);
        this.authorText = (TextView) findViewById(R.id.txtAuthor);
        this.authorIdText = (TextView) findViewById(R.id.txtAuthorId);
        this.startTimeText = (TextView) findViewById(R.id.txtPollStartTime);
        this.endTimeText = (TextView) findViewById(R.id.txtPollEndTime);
        this.optionDescriptionLayout = (LinearLayout) findViewById(R.id.optionDescription);
        // hideOptionDescription takes precedence; bidDetailsMode also renames the screen "Bid
        // Details".
        if (this.hideOptionDescription) {
            this.optionDescriptionLayout.setVisibility(View.GONE);
        } else if (this.bidDetailsMode) {
            this.optionDescriptionLayout.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Bid Details");
        }
        // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the soft keyboard stays closed when the screen
        // opens.
        getWindow().setSoftInputMode(3);
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.add("action", "get_my_vote_details");
            params.add("username", this.voterId);
            params.add("pollid", this.pollId);
            Log.e("poll details", "Details == " + params.toString());
            // The callbacks are delivered on the UI thread, which lets them update views directly.
            client.get("https://ballot-hub.example/wp-admin/admin-ajax.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String str = new String(responseBody);
                    try {
                        Log.e("poll details", "Details == " + str);
                        MyBidRecord.this.responseJson = new JSONObject(str);
                        // The status is compared ignoring case; any other value shows the server's
                        // "message" in a toast, and the list is left unchanged.
                        if (MyBidRecord.this.responseJson.getString("status").equalsIgnoreCase("success")) {
                            JSONArray result = MyBidRecord.this.responseJson.getJSONArray("data");
                            JSONObject authorDetails = MyBidRecord.this.responseJson.getJSONObject("poll_data");
                            // Only the first "data" entry is used; an empty array throws
                            // JSONException, which is caught below, so no bids are listed.
                            JSONObject dataObj = result.getJSONObject(0);
                            MyBidRecord.this.questionLabel.setText(dataObj.getString("post_title"));
                            // Both results are discarded, but getJSONArray throws if either key is
                            // missing, and that ends the handler before any bid is listed.
                            dataObj.getJSONArray("choices");
                            dataObj.getJSONArray("counters");
                            MyBidRecord.this.authorText.setText(new StringBuilder().append("Created By    : ").append(authorDetails.getString("author")).toString());
                            MyBidRecord.this.authorIdText.setText(new StringBuilder().append("Voter ID         : ").append(MyBidRecord.this.voterId).toString());
                            // times without seconds get ":00" appended before conversion
                            MyBidRecord.this.startTimeText.setText(GlobalData.toLocalTime(dataObj.getString("post_date") + (dataObj.getString("post_date").trim().split(":").length > 2 ? "" : ":00")));
                            // The localized time is read back from the view and formatted again
                            // with a label, so the view briefly holds the unlabelled value.
                            String formattedStartTime = MyBidRecord.this.startTimeText.getText().toString();
                            MyBidRecord.this.startTimeText.setText(new StringBuilder().append("Start Time     : ").append(GlobalData.formatDateTime(formattedStartTime)).toString());
                            // The end time comes from "poll_data", not from the data entry, with
                            // the same padding: "18:45" becomes "18:45:00".
                            MyBidRecord.this.endTimeText.setText(GlobalData.toLocalTime(authorDetails.getString("poll_end_time") + (authorDetails.getString("poll_end_time").trim().split(":").length > 2 ? "" : ":00")));
                            String formattedEndTime = MyBidRecord.this.endTimeText.getText().toString();
                            MyBidRecord.this.endTimeText.setText(new StringBuilder().append("End Time       : ").append(GlobalData.formatDateTime(formattedEndTime)).toString());
                            // A fresh list replaces the old one, so a repeated response does not
                            // append duplicates.
                            MyBidRecord.this.bidRecords = new ArrayList();
                            JSONArray bids = dataObj.getJSONArray("bids");
                            int bidCount = bids.length();
                            for (int b = 0; b < bidCount; b++) {
                                JSONObject bid = bids.getJSONObject(b);
                                HashMap map = new HashMap();
                                try {
                                    // Every row gets the poll author's thumbnail, not a per-bid
                                    // image.
                                    map.put("avatar", authorDetails.getString("thumbnail"));
                                    // Currency, value and unit are joined with spaces, e.g. "USD",
                                    // "25", "kg" gives "USD 25 kg".
                                    map.put("bid", new StringBuilder().append(dataObj.getString("bid_ccy")).append(" " + bid.getString("bid_value") + " " + dataObj.getString("bid_unit")).toString());
                                    // "09:05" splits into 2 parts, so ":00" is appended;
                                    // "09:05:30" has 3 parts and is used as is.
                                    map.put("date", GlobalData.formatDateTime(GlobalData.toLocalTime(new StringBuilder().append(bid.getString("bid_time")).append(bid.getString("bid_time").trim().split(":").length > 2 ? "" : ":00").toString())));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.e("Print bid record", "map====== " + map);
                                MyBidRecord.this.bidRecords.add(map);
                            }
                            // The adapter is built once, after all rows are collected.
                            MyBidRecord.this.refreshBidList();
                        } else {
                            Toast.makeText(MyBidRecord.this, MyBidRecord.this.responseJson.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e2) {
                        // A parse error only prints a stack trace; views already set before the
                        // failing key keep their new text.
                        e2.printStackTrace();
                    }
                }
            });
        } catch (Exception e2) {
            // This catches only exceptions thrown while building and sending the request, not
            // errors inside the callback.
            e2.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static list; clearing it only while it is
        // this activity's view avoids wiping the newer screen.
        if (votersList != null && votersList == findViewById(R.id.llvoters)) {
            votersList.setAdapter(null);
            votersList = null;
            bidAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled; it closes this screen.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
