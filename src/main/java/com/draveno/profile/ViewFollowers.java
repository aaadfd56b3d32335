/*
 * Lists either the users who follow the current user or the users they follow, chosen by the
 * "title" intent extra, with each login masked down to its last two characters. onCreate binds the
 * toolbar, the list and the empty label, then calls loadFollowers. loadFollowers sends
 * get_followers or get_following, with the GlobalData.getAppName() value as the username. Each
 * successful response becomes a list of maps with login, name and avatar keys, held in followers.
 * setupAdapter binds that list to a reused poll-row layout and loads each avatar as a circular
 * image.
 */
package com.draveno.profile;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewFollowers extends Activity{

    public ListView followersListView;
    /**
     * Raw list of HashMap rows with login, name and avatar keys; it is replaced on every
     * successful response and read by setupAdapter.
     */
    public ArrayList followers;
    TextView emptyView;
    /**
     * Rebuilt on each request; it holds only the parameters of the latest call.
     */
    public RequestParams requestParams;
    /**
     * Set from the intent extra and used both as the toolbar text and to choose which list to
     * load.
     */
    public String title;
    GlobalData session = new GlobalData();

    /**
     * Loading followers or followed users, depending on the title, from the server
     */
    public void loadFollowers(){
        // matches is a whole-string regex test, so only the exact text Followers selects this
        // branch; any other title loads the users being followed.
        if(title.matches("Followers")){
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            requestParams = new RequestParams();
            requestParams.put("action","get_followers");
            // The GlobalData.getAppName() value is sent as the username.
            requestParams.put("username",session.getAppName());
            asyncHttpClient.get("https://api.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler()
            {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    try
                    {
                        if(response.getString("status").equalsIgnoreCase("success"))
                        {
                            // A success response must carry a data array; each element needs name,
                            // avatar and login keys.
                            JSONArray root = response.getJSONArray("data");
                            followers = new ArrayList();
                            if(root!=null && root.length() > 0)
                            {
                                for (int i = 0; i < root.length(); ++i)
                                {
                                    JSONObject jsonObj = root.getJSONObject(i);
                                    String name = jsonObj.getString("name");
                                    String avatar = jsonObj.getString("avatar");
                                    HashMap<String, String> userFollower = new HashMap<String, String>();
                                    String login = jsonObj.getString("login");
                                    // Keeps the last two characters, or the whole login if it is
                                    // shorter: login abcdef gives ef, and login x gives x.
                                    String substringCount = login.substring(Math.max(login.length() - 2, 0));
                                    // With a display name, the masked login goes in the title slot
                                    // and the name below it. With a blank name, the title is empty
                                    // and the masked login, such as **********ef, takes the name
                                    // slot.
                                    if( !name.trim().equalsIgnoreCase("") && name != null)
                                    {
                                        userFollower.put("login", "**********" + substringCount);
                                        userFollower.put("name", name);
                                    }
                                    else
                                    {
                                        userFollower.put("login", "");
                                        userFollower.put("name", "**********" + substringCount);
                                    }
                                    userFollower.put("avatar", avatar);
                                    followers.add(userFollower);
                                }
                                // An empty data array shows emptyView instead.
                                setupAdapter();
                            }
                            else
                            {
                                // With no rows the adapter is not set, so the list keeps whatever
                                // it showed before.
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            // A non-success status shows the server's message and leaves both the
                            // list and the empty label unchanged.
                            Toast.makeText(ViewFollowers.this, response.getString("message"),Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e)
                    {
                        // A missing key aborts the whole list: the rows built so far are never
                        // passed to setupAdapter.
                        e.printStackTrace();
                    }
                }
            });
        }
       else{
            // Same parsing and masking as the followers branch; only the action differs,
            // get_following.
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            requestParams = new RequestParams();
            requestParams.put("action","get_following");
            requestParams.put("username",session.getAppName());
            asyncHttpClient.get("https://api.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler()
            {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    try
                    {
                        if(response.getString("status").equalsIgnoreCase("success"))
                        {
                            JSONArray root = response.getJSONArray("data");
                            followers = new ArrayList();
                            if(root!=null && root.length() > 0)
                            {
                                for (int i = 0; i < root.length(); ++i)
                                {
                                    JSONObject jsonObj = root.getJSONObject(i);
                                    String name = jsonObj.getString("name");
                                    String avatar = jsonObj.getString("avatar");
                                    HashMap<String, String> userFollower = new HashMap<String, String>();
                                    String login = jsonObj.getString("login");
                                    String substringCount = login.substring(Math.max(login.length() - 2, 0));

                                    if( !name.trim().equalsIgnoreCase("") && name != null)
                                    {
                                        userFollower.put("login", "**********" + substringCount);
                                        userFollower.put("name", name);
                                    }
                                    else
                                    {
                                        userFollower.put("login", "");
                                        userFollower.put("name", "**********" + substringCount);
                                    }
                                    userFollower.put("avatar", avatar);
                                    followers.add(userFollower);
                                }
                                // Called only after every row has parsed, so the list never shows
                                // part of a response.
                                setupAdapter();
                            }
                            else
                            {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            Toast.makeText(ViewFollowers.this, response.getString("message"),Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Setting Followers to a ListView
     */

    public void setupAdapter(){
        // Keys map in order to views: login to txtPollTitle, name to txtPollDesc, and avatar to
        // txtImgURL.
        SimpleAdapter adapter = new SimpleAdapter(getApplication(), followers, R.layout.content_polls_list, new String[] {"login", "name", "avatar"},
                new int[] { R.id.txtPollTitle, R.id.txtPollDesc, R.id.txtImgURL }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // SimpleAdapter binds the three texts first, so the avatar URL can be read back
                // from txtImgURL below.
                View view = super.getView(position, convertView, parent);
                try {
                    TextView txtDescription = (TextView) view.findViewById(R.id.txtPollDesc);
                    // setTextSize with one argument uses scaled pixels.
                    txtDescription.setTextSize(15);
                    ImageView imgitem = (ImageView) view.findViewById(R.id.Item_Img);
                    TextView txtImgUrl = (TextView) view.findViewById(R.id.txtImgURL);
                    TextView txtPollTitle = (TextView) view.findViewById(R.id.txtPollTitle);
                    ImageView btnContextMenuGroup = (ImageView) view.findViewById(R.id.btnContextMenuGroup);
                    ImageView PollStatus = (ImageView) view.findViewById(R.id.Poll_status);
                    // The poll row's context-menu button and status icon have no use for a user
                    // row, so they are hidden.
                    btnContextMenuGroup.setVisibility(View.GONE);
                    PollStatus.setVisibility(View.GONE);

                    String temp = (String) txtImgUrl.getText();
                    // Picasso sizes the image to the view, crops it centred and cuts it to a
                    // circle before loading it into Item_Img.
                    RequestCreator request = Picasso.with(getApplicationContext()).load(temp);
                    request.fit();
                    request.centerCrop();
                    request.transform(new CircleTransform());
                    request.into(imgitem);
                    imgitem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                } catch (Exception e) {
                    // Any failure while setting up the row is logged, and the row is still
                    // returned with its texts bound.
                    Log.e("MyPolls", e.getMessage());
                }
                return view;
            }
        };
        followersListView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Adding Google Analytics
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        // A screen view is sent with the GlobalData.getLatitude() value as the user id.
        Tracker tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.setScreenName("View Followers");
        tracker.set("&uid",session.getLatitude());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        setContentView(R.layout.activity_view_followers);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // A null extra leaves the toolbar title empty.
        title = getIntent().getStringExtra("title");
        toolbar.setTitle(title);
        followersListView = (ListView)findViewById(R.id.listFollowers);
        emptyView = (TextView)findViewById(R.id.noFollowers);
        // Loading starts only after the list and the empty label are bound, because both callbacks
        // write to them.
        loadFollowers();
    }
}
