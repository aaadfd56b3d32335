/*
 * Shows a poll's priced add-on services, fetched as a rate card from the server, and totals their
 * cost. It then either runs the requested action directly or sends the user to WebPayment and runs
 * the same action once payment returns RESULT_OK. The "type" intent extra picks the mode: with no
 * extra the poll is published, "reminder" sends reminders, "extend_time" extends the poll, and any
 * other value sends invites. onCreate wires the buttons and calls loadRateCard, whose response
 * fills the unit counters, rateCardItems and totalPrice, and then hands the list to
 * ServicesAdapter through showRateCard. The adapter's rows and checkboxes write each item's
 * "check" entry and change the shared totalPrice, and the payment button reads both when it builds
 * the billing query. Every request goes to one endpoint, told apart by its "action" parameter, and
 * the requests that show progress reuse the single progressDialog field.
 */
package com.draveno.poll;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.db.PollDatabase;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.GlobalData;
import com.draveno.otherscreens.PollPublished;
import com.draveno.otherscreens.WebPayment;
import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValueAddedServices extends AppCompatActivity {
    private ListView servicesList;
    private TextView totalPriceText;
    private Button publishButton;
    /**
     * Supplies the account, poll and date values read everywhere below: getPackageName() is sent
     * as pollid, getLatitude() as username, and getAccessToken()/getOsVersion() as credentials.
     */
    GlobalData globalData;
    /**
     * Unit counts read from the rate card's "poll-data" object. They multiply per-unit prices and
     * are sent as billing quantities; any counter the current mode doesn't read stays 0, which
     * zeroes the rates it multiplies.
     */
    int days,votes,questions,platformUsage,premiumFeatureVotes;
    /**
     * Local store whose phonebook and selected-group rows for this poll are deleted after a
     * successful publish or invite.
     */
    private PollDatabase pollDatabase;
    /**
     * Text of the SC01 row's edit field, copied in when that row is bound, and appended to the
     * short link sent with billing.
     */
    String shortCode;
    /**
     * Shared by extendPoll, publishPoll, sendInvites and sendReminders; each overwrites it before
     * its request and dismisses it in the callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * One map per rate card entry with the keys price, name, sku and check ("yes"/"no"). The
     * adapter holds this same list, so its writes to "check" are what the payment button later
     * reads.
     */
    ArrayList<HashMap<String,String>> rateCardItems;
    ServicesAdapter adapter;
    private Button paymentButton;
    /**
     * True when the activity was started with a "type" extra. It switches pricing, labels and the
     * final action away from publishing a new poll.
     */
    boolean hasTypeExtra;
    /**
     * Defaults to an empty string so the many equalsIgnoreCase checks run without a null test when
     * no "type" extra is present.
     */
    String addType="";
    /**
     * Users from the "data" extra. It is only read in from that extra when the type is neither
     * extend_time nor list_auction, and stays null otherwise.
     */
    ArrayList<String> selectedUsers;
    /**
     * Length tracking shared between OTHSRV row binds and that row's text watcher, used to decide
     * when totalPrice must be adjusted for the typed amount.
     */
    private int lastTextLength=0;
    /**
     * Companion to lastTextLength; the watcher compares it with the current text length to tell a
     * removal at the end of the amount.
     */
    private int lastChangeIndex=0;
    /**
     * Latest text of the OTHSRV amount field, updated on every keystroke and sent as
     * others_services_amt when that row is checked.
     */
    private String othersServicesText="";
    /**
     * Running total in rupees shown in the footer. loadRateCard recomputes it from scratch, and
     * checkbox and amount-field changes then add to or subtract from it in place.
     */
    int totalPrice=0;


    /**
     * Posts extend_poll_time with the new end date from globalData.getLongitude() and the
     * notification option from getInviteMessage(). A "success" status toasts the server message
     * and returns RESULT_OK to the caller. Any other status shows a dialog routing to SplashScreen
     * when auth_token is "Invalid", or toasts the message when auth_token is absent.
     */
    private void extendPoll() {
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Extending poll ....");
        progressDialog.setIndeterminate(false);
        // Non-cancelable, so the user can't leave or resubmit until a callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams requestParams=new RequestParams();
        String phone_num=globalData.getLatitude();
        requestParams.put("action","extend_poll_time");
        requestParams.put("username",phone_num);
        requestParams.put("access_token",globalData.getAccessToken());
        requestParams.put("version_info",globalData.getOsVersion());
        requestParams.put("pollid",globalData.getPackageName());
        requestParams.put("extend_notification_option",globalData.getInviteMessage());
        requestParams.put("newpollenddate",globalData.getLongitude());//updated date time is here
        ArrayList<String> recipientList=new ArrayList<>();
        String URL="https://polls.example/wp-admin/admin-ajax.php";
        client.post(URL, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Dismissed before any JSON is read, so a parse failure below still clears the
                    // dialog.
                    progressDialog.dismiss();
                    String status=response.getString("status");
                    if(status.equalsIgnoreCase("success"))
                    {
                        Toast.makeText(getApplicationContext(),response.getString("message"),Toast.LENGTH_SHORT).show();
                        // The result is set before onBackPressed finishes the activity, so the
                        // caller sees RESULT_OK.
                        setResult(RESULT_OK);
                        onBackPressed();
                    }
                    else
                    {
                        // Acts only on the positive button: it cancels the dialog, opens
                        // SplashScreen on top of a cleared stack and finishes this screen.
                        DialogInterface.OnClickListener error = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.cancel();
                                        Intent gotoPage1 = new Intent(getApplication(), SplashScreen.class);
                                        gotoPage1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(gotoPage1);
                                        ValueAddedServices.this.finish();
                                        break;
                                }
                            }
                        };

                        // The dialog appears only when the response carries auth_token equal to
                        // "Invalid"; a response with no auth_token key gets a plain toast instead.
                        if(response.has("auth_token"))
                        {
                            if (response.getString("auth_token").equalsIgnoreCase("Invalid")) {
                                AlertDialog.Builder al = new AlertDialog.Builder(ValueAddedServices.this);
                                al.setTitle("");
                                al.setMessage(response.getString("message")).setPositiveButton("Ok", error).show();
                            }
                        }
                        else {
                            Toast.makeText(ValueAddedServices.this,response.getString("message"),Toast.LENGTH_SHORT).show();
                        }

                    }

                } catch (JSONException e) {
                    e.getMessage();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // Called when the body isn't JSON; the raw body is logged before the dialog is
                // dismissed.
                Log.e("APN:",res);
                progressDialog.dismiss();
                Toast.makeText(ValueAddedServices.this,"Something going wrong",Toast.LENGTH_SHORT).show();
            }

            // Called when the server returns an error status with a JSON body; the user gets the
            // same generic toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                progressDialog.dismiss();
                Toast.makeText(ValueAddedServices.this,"Something going wrong",Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Joins the map into key=value pairs separated by "&", URL-encoding every key and value as
     * UTF-8. Pair order follows HashMap iteration, not insertion order. For example {"a":"1 2"}
     * gives "a=1+2", because URLEncoder writes a space as "+", and an empty map gives "".
     */
    private static String buildQueryString(HashMap<String,String> data)
            throws UnsupportedEncodingException {
        StringBuilder queryString = new StringBuilder();
        // Keeps the separator off the first pair, so "&" only ever sits between pairs.
        boolean first = true;
        for(Map.Entry<String,String> entry : data.entrySet()) {
            if(first)
                first = false;
            else
                queryString.append("&");
            queryString.append(URLEncoder.encode(entry.getKey(),
                    "UTF-8"));
            queryString.append("=");
            queryString.append(URLEncoder.encode(entry.getValue(),
                    "UTF-8"));
        }
        return queryString.toString();
    }

    /**
     * GETs get_poll_object for the current poll. On "success" it reads data.url, opens
     * PollPublished with it as "pollurl" and finishes this screen. It shows no progress dialog and
     * overrides no failure callback, so a transport error produces no message here.
     */
    private void fetchPollUrl()
    {
        String pollid=globalData.getPackageName();
        String phone_num=globalData.getLatitude();

        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams requestParams=new RequestParams();
        requestParams.put("action","get_poll_object");
        requestParams.put("pollid", pollid);
        requestParams.put("username",phone_num);
        Log.e("Link: URL ", requestParams.toString());
        String URL="https://polls.example/wp-admin/admin-ajax.php";
        client.get(URL, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                try {
                    String status=jsonObject.getString("status");
                    if(status.equalsIgnoreCase("success"))
                    {
                        Log.e("get_poll_object:",jsonObject.toString());
                        String pollurl= jsonObject.getJSONObject("data").getString("url");
                        // The cache flag is cleared only if it is currently set.
                        if(globalData.isCacheLoaded())
                        {
                            globalData.setCacheLoaded(false);
                        }
                        Intent publish=new Intent(getApplication(),PollPublished.class);
                        publish.putExtra("pollurl",pollurl);
                        startActivity(publish);
                        // Finishing here removes the rate card from the back stack once the
                        // published screen is shown.
                        ValueAddedServices.this.finish();
                    }
                    else{
                        Toast.makeText(ValueAddedServices.this,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A missing "data" or "url" key lands here and leaves the user on this screen.
                    Log.e("Error","13"+e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts publish_the_poll for the current poll with the account credentials. On "success" it
     * clears the poll's local selections and chains to fetchPollUrl, which moves on to the
     * published screen. Failure statuses follow the same auth_token handling as extendPoll.
     */
    private void publishPoll() {
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Publishing poll ........");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams requestParams=new RequestParams();
        requestParams.put("action","publish_the_poll");
        requestParams.put("username",globalData.getLatitude());
        requestParams.put("pollid",globalData.getPackageName());
        requestParams.put("access_token",globalData.getAccessToken());
        requestParams.put("version_info",globalData.getOsVersion());
        String URL="https://polls.example/wp-admin/admin-ajax.php";
        client.post(URL, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                // Dismissed first so the dialog is gone before fetchPollUrl starts, since that
                // request shows none of its own.
                progressDialog.dismiss();
                try {
                    if(jsonObject.getString("status").equalsIgnoreCase("success"))
                    {
                        // The local phonebook and group selections for the poll are cleared only
                        // after the server confirms publication, so a failed publish keeps them.
                        pollDatabase.deletePhonebookByPollId(globalData.getPackageName());
                        pollDatabase.deleteSelectedGroupsByPollId(globalData.getPackageName());
                        fetchPollUrl();
                    }
                    else
                    {
                        DialogInterface.OnClickListener error = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.cancel();
                                        Intent gotoPage1 = new Intent(getApplication(), SplashScreen.class);
                                        gotoPage1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(gotoPage1);
                                        ValueAddedServices.this.finish();
                                        break;
                                }
                            }
                        };

                        if(jsonObject.has("auth_token"))
                        {
                            if (jsonObject.getString("auth_token").equalsIgnoreCase("Invalid")) {
                                AlertDialog.Builder al = new AlertDialog.Builder(ValueAddedServices.this);
                                al.setTitle("");
                                al.setMessage(jsonObject.getString("message")).setPositiveButton("Ok", error).show();
                            }
                        }
                        else {
                            Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("APN:",res);
                progressDialog.dismiss();
                Toast.makeText(ValueAddedServices.this,"Something going wrong",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                progressDialog.dismiss();
                Toast.makeText(ValueAddedServices.this,"Something going wrong",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts add_users_and_send_invites with selectedUsers as "newusers". Any status text
     * containing "success" counts as success: the server message is toasted, the poll's local
     * selections are cleared, and RESULT_OK is returned to the caller.
     */
    private void sendInvites() {
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Sending invites....");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams requestParams=new RequestParams();
        requestParams.put("action","add_users_and_send_invites");
        // selectedUsers comes from the "data" extra; this method is reached in modes other than
        // reminder and extend_time.
        requestParams.put("newusers",selectedUsers);
        requestParams.put("pollid",globalData.getPackageName());
        requestParams.put("username",globalData.getLatitude());
        requestParams.put("access_token",globalData.getAccessToken());
        requestParams.put("version_info",globalData.getOsVersion());
        String URL="https://polls.example/wp-admin/admin-ajax.php";
        client.post(URL, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                progressDialog.dismiss();
                try {
                    // contains() rather than equalsIgnoreCase(), so only a lower-case "success"
                    // anywhere in the status passes.
                    if(jsonObject.getString("status").contains("success"))
                    {
                        Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        pollDatabase.deletePhonebookByPollId(globalData.getPackageName());
                        pollDatabase.deleteSelectedGroupsByPollId(globalData.getPackageName());
                        // setResult must come before onBackPressed so the caller sees RESULT_OK
                        // when this screen closes.
                        setResult(RESULT_OK);
                        onBackPressed();
                    }else
                    {
                        DialogInterface.OnClickListener error = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.cancel();
                                        Intent gotoPage1 = new Intent(getApplication(), SplashScreen.class);
                                        gotoPage1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(gotoPage1);
                                        ValueAddedServices.this.finish();
                                        break;
                                }
                            }
                        };

                        if(jsonObject.has("auth_token"))
                        {
                            if (jsonObject.getString("auth_token").equalsIgnoreCase("Invalid")) {
                                AlertDialog.Builder al = new AlertDialog.Builder(ValueAddedServices.this);
                                al.setTitle("");
                                al.setMessage(jsonObject.getString("message")).setPositiveButton("Ok", error).show();
                            }
                        }
                        else {
                            Toast.makeText(ValueAddedServices.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("APN:",res);
                progressDialog.dismiss();
                Toast.makeText(ValueAddedServices.this,"Something going wrong",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                progressDialog.dismiss();
                Toast.makeText(ValueAddedServices.this,"Something going wrong",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts send_reminder with selectedUsers as "reminderusers" and the poll id, and sends no
     * username or access token. The server message is toasted for every parsed response, and only
     * a status containing "success" returns RESULT_OK and closes the screen; there is no
     * auth_token handling.
     */
    private void sendReminders() {
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Sending reminders.......");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams requestParams=new RequestParams();
        requestParams.put("action","send_reminder");
        requestParams.put("reminderusers",selectedUsers);
        requestParams.put("pollid",globalData.getPackageName());
        String URL="https://polls.example/wp-admin/admin-ajax.php";
        client.post(URL, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                progressDialog.dismiss();
                try {
                    // Shown before the status check, so failure messages reach the user too.
                    Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    if(jsonObject.getString("status").contains("success"))
                    {
                        setResult(RESULT_OK);
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("APN:",res);
                progressDialog.dismiss();
                Toast.makeText(ValueAddedServices.this,"Something going wrong",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                progressDialog.dismiss();
                Toast.makeText(ValueAddedServices.this,"Something going wrong",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests get_ratecard and, on "success", turns its "data" array into rateCardItems while
     * summing totalPrice, then calls showRateCard. Each line's rate is its listed price times the
     * unit count its SKU uses: questions, days, platformUsage, votes or premiumFeatureVotes. SKUs
     * not matched below are priced by mode. The counters are read from "poll-data" first, so every
     * multiplier is in place before the loop.
     */
    public void loadRateCard()
    {
        try
        {
            String pollId= globalData.getPackageName();
            // A new list is assigned before the request, so items from any earlier load are not
            // reused; the response fills this list.
            rateCardItems = new ArrayList<>();
            AsyncHttpClient client=new AsyncHttpClient();
            RequestParams requestParams=new RequestParams();
            requestParams.put("action","get_ratecard");
            requestParams.put("pollid",pollId);
            requestParams.put("access_token",globalData.getAccessToken());
            requestParams.put("version_info",globalData.getOsVersion());
            requestParams.put("username",globalData.getLatitude());
            // invokedfor and voter_count are sent only in typed modes, so a plain publish asks for
            // the default rate card.
            if(hasTypeExtra)
            {
                if(!addType.equalsIgnoreCase("list_auction"))
                {
                    requestParams.put("invokedfor",getIntent().getStringExtra("type"));
                }

                if(!(addType.equalsIgnoreCase("extend_time")||addType.equalsIgnoreCase("list_auction")))
                {
                    // selectedUsers.size() needs the "data" extra; if it is missing, the
                    // NullPointerException is caught by the outer catch and no request is sent.
                    requestParams.put("voter_count",selectedUsers.size());
                }

            }
            String URL="https://polls.example/wp-admin/admin-ajax.php";
            client.get(URL, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                    try {
                        String status=jsonObject.getString("status");
                        if(status.equalsIgnoreCase("success"))
                        {
                            Log.e("VAS: ",jsonObject.toString());
                            // Publish mode reads all five counters. The typed modes below each
                            // read only the counter they price by, and the rest keep their
                            // previous values (0 on a fresh activity).
                            if(!hasTypeExtra)
                            {
                                JSONObject data= jsonObject.getJSONObject("poll-data");

                                days=data.getInt("days");
                                votes=data.getInt("votes");
                                premiumFeatureVotes=data.getInt("premium_feature_vote_count");
                                questions=data.getInt("questions");
                                platformUsage=data.getInt("platform_usage");
                            }
                            // additionalinvites, reminder and list_auction each need "poll-data"
                            // in the response; without it getJSONObject throws and the catch
                            // leaves the list unshown.
                            if(addType.equalsIgnoreCase("additionalinvites"))
                            {
                                JSONObject data= jsonObject.getJSONObject("poll-data");

                                votes=data.getInt("votes");
                            }

                            if(addType.equalsIgnoreCase("reminder"))
                            {
                                JSONObject data= jsonObject.getJSONObject("poll-data");

                                votes=data.getInt("votes");
                            }

                            if(addType.equalsIgnoreCase("list_auction"))
                            {
                                JSONObject data= jsonObject.getJSONObject("poll-data");

                                platformUsage=data.getInt("platform_usage");
                            }

                            JSONArray responseArray= jsonObject.getJSONArray("data");
                            // Reset before summing, so running loadRateCard again doesn't stack a
                            // new total on the old one.
                            totalPrice =0;
                            for(int i=0;i<responseArray.length();i++)
                            {
                                JSONObject jsonObject1 = responseArray.getJSONObject(i);

                                //HashMap for ListView
                                HashMap<String, String> price = new HashMap<String, String>();
                                // The listed unit price is stored as a string; the adapter parses
                                // it again with Integer.parseInt, so it must be an integer.
                                price.put("price", jsonObject1.getString("price"));
                                price.put("name", jsonObject1.getString("name"));
                                price.put("sku", jsonObject1.getString("sku"));
                                // Typed modes start every item checked and publish mode unchecked.
                                // The adapter overrides this for SKUs it forces on or off.
                                price.put("check",hasTypeExtra?"yes":"no");
                                // getInt rejects a price that isn't numeric, which ends the whole
                                // load in the JSONException handler.
                                int rate=jsonObject1.getInt("price");
                                if(jsonObject1.getString("sku").equalsIgnoreCase("QUES01"))
                                {
                                    // Price times question count. For example, price 10 with
                                    // questions 3 gives 30, and questions 0 gives 0.
                                    if(questions==0)
                                    {
                                        rate=0;
                                    }

                                    else {
                                        rate=rate*questions;
                                    }
                                }

                                else if(jsonObject1.getString("sku").equalsIgnoreCase("TIME01"))
                                {
                                    // Price times days, so extending by 5 days at 20 adds 100.
                                    if(days==0)
                                    {
                                        rate=0;
                                    }

                                    else {
                                        rate=rate*days;
                                    }
                                }

                                else if(jsonObject1.getString("sku").equalsIgnoreCase("PUC01"))
                                {
                                    // PUC01 and PUC03 both scale by platformUsage. In modes that
                                    // never read platform_usage it stays 0 and the line adds
                                    // nothing.
                                    if(platformUsage==0)
                                    {
                                        rate=0;
                                    }

                                    else {
                                        rate=rate*platformUsage;
                                    }
                                }

                                else if(jsonObject1.getString("sku").equalsIgnoreCase("PUC03"))
                                {
                                    if(platformUsage==0)
                                    {
                                        rate=0;
                                    }

                                    else {
                                        rate=rate*platformUsage;
                                    }
                                }

                                else if(jsonObject1.getString("sku").equalsIgnoreCase("AIB200"))
                                {
                                    // Price times votes. For example, votes 200 at price 1 adds
                                    // 200.
                                    if(votes==0)
                                    {
                                        rate=0;
                                    }

                                    else {
                                        rate=rate*votes;
                                    }
                                }

                                else if(jsonObject1.getString("sku").equalsIgnoreCase("SPTSRV"))
                                {
                                    // listed price, no multiplier
                                }

                                else if(jsonObject1.getString("sku").equalsIgnoreCase("VOTSLF"))
                                {
                                    // listed price, no multiplier
                                }

                                else if(jsonObject1.getString("sku").equalsIgnoreCase("GEOTNF"))
                                {
                                    // listed price, no multiplier
                                }

                                else if(jsonObject1.getString("sku").equalsIgnoreCase("DOAUTH"))
                                {
                                    // listed price, no multiplier
                                }

                                else if(jsonObject1.getString("sku").equalsIgnoreCase("ISSTVQ"))
                                {
                                    // listed price, no multiplier
                                }

                                else if(jsonObject1.getString("sku").equalsIgnoreCase("VSLF01"))
                                {
                                    // VSLF01, GEOT01, DATH01 and STVQ01 scale by
                                    // premiumFeatureVotes without a zero guard; a zero count still
                                    // yields 0.
                                    rate=rate*premiumFeatureVotes;
                                }

                                else if(jsonObject1.getString("sku").equalsIgnoreCase("GEOT01"))
                                {
                                    rate=rate*premiumFeatureVotes;
                                }

                                else if(jsonObject1.getString("sku").equalsIgnoreCase("DATH01"))
                                {
                                    rate=rate*premiumFeatureVotes;
                                }

                                else if(jsonObject1.getString("sku").equalsIgnoreCase("STVQ01"))
                                {
                                    rate=rate*premiumFeatureVotes;
                                }

                                else if(jsonObject1.getString("sku").equalsIgnoreCase("ISAUCL01"))
                                {
                                    // Scaled by platformUsage, which list_auction mode reads from
                                    // "poll-data".
                                    rate=rate*platformUsage;
                                }

                                else if(jsonObject1.getString("sku").equalsIgnoreCase("RESMK"))
                                {
                                    // listed price, no multiplier
                                }
                                else if(jsonObject1.getString("sku").equalsIgnoreCase("OTHSRV"))
                                {
                                    // listed price, no multiplier
                                }

                                else {

                                    // SKUs not matched above cost nothing in publish mode. In
                                    // typed modes the price scales by votes for additionalinvites,
                                    // stays as listed for extend_time, and otherwise scales by the
                                    // number of selected users. For example, a reminder to 4 users
                                    // at price 2 adds 8.
                                    if(!hasTypeExtra)
                                    {
                                        rate=0;
                                    }
                                    else {
                                        if(addType.equalsIgnoreCase("additionalinvites"))
                                        {
                                            rate = votes*rate;
                                        }
                                        else if(addType.equalsIgnoreCase("extend_time"))
                                        {

                                        }else {
                                            // Both arms of the ternary give selectedUsers.size(),
                                            // so every mode reaching this line prices per selected
                                            // user.
                                            rate=(addType.equalsIgnoreCase("reminder")?selectedUsers.size():selectedUsers.size())*rate;
                                        }
                                    }
                                }
                                // Every item adds to the total, zero-rated ones included.
                                totalPrice += rate;

                                // Zero-rated items are still listed, so the adapter can show them
                                // as available or unavailable.
                                rateCardItems.add(price);
                            }
                            // Called only after the loop, so totalPrice is complete when
                            // showRateCard picks which button to show.
                            showRateCard(rateCardItems);
                            Log.e("Total Price:",""+totalPrice);
                        }
                        else{
                            Toast.makeText(ValueAddedServices.this,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A malformed entry here drops the whole rate card; rateCardItems may be
                        // partly filled but is never shown.
                        Log.e("Error","11"+e.getMessage());
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e)
        {
            Log.e("Error","12"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * An empty list toasts "Data not found" and leaves the adapter and buttons as they were.
     * Otherwise it binds a new ServicesAdapter over the list and shows the total. A zero total
     * shows the publish button, which runs the action without payment; any other total shows the
     * payment button.
     */
    public void showRateCard(ArrayList<HashMap<String, String>> rateCardItems)
    {
        try{
            if (rateCardItems.isEmpty()) {
                Toast.makeText(getBaseContext(),"Data not found",Toast.LENGTH_SHORT).show();
            }
            else {
                // The adapter gets the same list object, so its "check" writes are visible to the
                // payment button through rateCardItems.
                adapter=new ServicesAdapter(getApplicationContext(),rateCardItems);
                servicesList.setAdapter(adapter);

                totalPriceText.setText("TOTAL \u20b9 "+ totalPrice);

                if(totalPrice ==0)
                {
                    paymentButton.setVisibility(View.GONE);
                    publishButton.setVisibility(View.VISIBLE);
                    if(hasTypeExtra)
                    {
                        // Relabels the free-action button by mode. For example, "reminder" reads
                        // "Send Reminder" and an unrecognised type reads "Send Invites". In
                        // publish mode the layout's own label is kept.
                        publishButton.setText(addType.equalsIgnoreCase("additionalinvites")?"Send Invite":addType.equalsIgnoreCase("reminder")?"Send Reminder":addType.equalsIgnoreCase("extend_time")?"Extend Time":addType.equalsIgnoreCase("list_auction")?"Make Payment":"Send Invites");
                    }
                }

                else
                {
                    paymentButton.setVisibility(View.VISIBLE);
                    publishButton.setVisibility(View.GONE);
                }

            }

        }catch(Exception e)
        {
            e.printStackTrace();

        }
    }

    /**
     * Runs after WebPayment returns. Any RESULT_OK, whatever the request code, triggers the same
     * action the free publish button would. Unlike that button, publishPoll is called here without
     * the end-date check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode==RESULT_OK)
        {
            Toast.makeText(getApplicationContext(),"Payment Successful",Toast.LENGTH_SHORT).show();

            if(hasTypeExtra)
            {
                // Compares the raw "type" extra, which equals addType because onCreate copies it
                // when hasTypeExtra is set.
                if(getIntent().getStringExtra("type").equalsIgnoreCase("reminder"))
                {
                    sendReminders();
                }
                else if(getIntent().getStringExtra("type").equalsIgnoreCase("extend_time"))
                {
                    extendPoll();
                }
                else {
                    sendInvites();
                }
            }
            else {
                publishPoll();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(),"Transaction Cancelled",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the layout and toolbar, reads the mode from the "type" extra, attaches the publish and
     * payment handlers, and starts the rate card load last. The response callbacks use
     * servicesList, the buttons and the mode fields, so all of these are set before the request
     * goes out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value_added_services);

        // Google Analytics tracker that records a single screen view named "Invites" on each
        // creation.
        Tracker t = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");

        // Set screen name.
        t.setScreenName("Invites");

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());


        String Identifier=getIntent().getStringExtra("Identifier");
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setTitle("Value Added Services");
        setSupportActionBar(toolbar);
        // Shows the up arrow; onOptionsItemSelected handles it by finishing without a result.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pollDatabase =new PollDatabase(getBaseContext());
        servicesList=(ListView)findViewById(R.id.listServices);
        totalPriceText=(TextView)findViewById(R.id.txt_total_price);
        publishButton=(Button)findViewById(R.id.btn_publish_poll);
        paymentButton=(Button)findViewById(R.id.btn_make_payment);
        // Sets the mode fields before loadRateCard runs, since that method's parameters and
        // pricing depend on them.
        if(getIntent().hasExtra("type"))
        {
            hasTypeExtra=true;

            addType=getIntent().getStringExtra("type");

            // Only the user-based modes carry a user list; extend_time and list_auction leave
            // selectedUsers null.
            if(!(addType.equalsIgnoreCase("extend_time")||addType.equalsIgnoreCase("list_auction")))
            {
                selectedUsers=getIntent().getStringArrayListExtra("data");
            }

            Log.e("addType: ", "addType ========= "+addType.toString());
        }



        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publish mode goes ahead only when
                // globalData.compareToNow(globalData.getDeviceId()) is positive; otherwise it
                // toasts about the end date. The typed modes skip that check on this button.
                if(!hasTypeExtra)
                {
                    if( globalData.compareToNow(globalData.getDeviceId())>0)
                        publishPoll();
                    else
                        Toast.makeText(ValueAddedServices.this, "Poll end date must be grater than current date", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The same dispatch as onActivityResult: reminder, then extend_time, and every
                    // other type (list_auction included) sends invites.
                    if(getIntent().getStringExtra("type").equalsIgnoreCase("reminder"))
                    {
                        sendReminders();
                    }

                    else if(getIntent().getStringExtra("type").equalsIgnoreCase("extend_time"))
                    {
                        extendPoll();
                    }

                    else {
                        sendInvites();
                    }
                }
            }
        });

        // Goes ahead only when the end-date comparison is positive. It turns each rate card item
        // into billing parameters, encodes them as a query string and opens WebPayment for a
        // result. Some SKUs send a quantity whenever they are listed, and others only when their
        // "check" is "yes".
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (globalData.compareToNow(globalData.getDeviceId()) > 0) {
                    Toast.makeText(ValueAddedServices.this, "Processing your request..", Toast.LENGTH_SHORT).show();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("action", "billing");
                    params.put("username", globalData.getLatitude());
                    params.put("pollid", globalData.getPackageName());
                    // Fixed markers sent with every billing request alongside the action, user and
                    // poll.
                    params.put("semaphore", "1");
                    params.put("fromapp", "yes");
                    String url = "";
                    // This local shadows the field, which is why the short-code branch reads
                    // ValueAddedServices.this.shortCode.
                    String shortCode = "";
                    // HashMap.put replaces earlier values, so when two listed SKUs share a key
                    // (SMS02 and SMS03 on reminder1, AUCI01 and AUCI02 on auction_invites) the
                    // later item in list order wins.
                    for (int k = 0; k < rateCardItems.size(); k++) {
                        if (rateCardItems.get(k).get("sku").equalsIgnoreCase("EXP01")) {
                            if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                            params.put("data_export", "" + 1);}

                            else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("QUES01")) {
                                // QUES01, TIME01, AIB200, PUC01, PUC03, AUCI01, AUCI02 and EXDTME
                                // send their quantity without consulting "check"; the adapter
                                // forces most of them checked whenever their count is non-zero.
                                params.put("addi_quest", "" + questions);
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("TIME01")) {
                                params.put("extent_time", "" + days);
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("SC01")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes")) {
                                    // The short link is built only when the SC01 row is checked,
                                    // using the edit text captured at that row's last bind.
                                    shortCode = "http://polls.example/" + ValueAddedServices.this.shortCode;
                                    params.put("shortcode", "" + 1);
                                    params.put("shortcodelink", shortCode);
                                } else {
                                    shortCode = "";
                                }
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("AIB200")) {
                                // Sends the votes counter, which is 0 unless publish,
                                // additionalinvites or reminder mode read it from "poll-data".
                                params.put("additional_invites", "" + votes);
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("PUC01")) {
                                params.put("platform_usage", "" + platformUsage);
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("PUC03")) {
                                params.put("auction_platform_usage", "" + platformUsage);
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("RESMK")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("result_multikey", "1");
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("FTR01")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("featured", "" + 1);
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("VOTSLF")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("voter_selfi_premium_feature", "1");
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("SPTSRV")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("support_services_custom", "1");
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("ISSTVQ")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("stv_premium_feature", "1");
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("DOAUTH")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("double_auth_premium_feature", "1");
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("GEOTNF")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("geo_tag_fencing_premium_feature", "1");
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("VSLF01")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("voter_selfi_01_premium_feature", "" + premiumFeatureVotes);
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("STVQ01")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("stv_01_premium_feature", "" + premiumFeatureVotes);
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("DATH01")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("double_auth_01_premium_feature", "" + premiumFeatureVotes);
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("GEOT01")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("geo_tag_fencing_01_premium_feature", "" + premiumFeatureVotes);
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("ISAUCL01")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("auction_list_platform_usage", "" + platformUsage);
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("OTHSRV")) {
                                // A checked OTHSRV sends the typed amount as a string,
                                // unvalidated. An unchecked one sends the same three keys with
                                // empty values, so the server always receives them when the row
                                // exists.
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes")) {
                                    params.put("OTHSRV", "1");
                                    params.put("others_services", "1");
                                    params.put("others_services_amt", othersServicesText);
                                }

                                 else {

                                    params.put("OTHSRV", "");
                                    params.put("others_services", "");
                                    params.put("others_services_amt", "");
                                }
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("ISMS01")) {
                                // In typed modes the SMS quantities come from votes or the
                                // selected-user count; in publish mode they are fixed at 1.
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("sms_invite2", "" + (hasTypeExtra?votes:1));
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("SMS01")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("sms_invite1", "" + (hasTypeExtra?selectedUsers.size():1));
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("ISMS02")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("reminder2", "" + (hasTypeExtra?selectedUsers.size():1));
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("SMS02")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("reminder1", "" + (hasTypeExtra?selectedUsers.size():1));
                            } else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("SMS03")) {
                                if (rateCardItems.get(k).get("check").equalsIgnoreCase("yes"))
                                    params.put("reminder1", "" + (hasTypeExtra?selectedUsers.size():1));
                            }
                            else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("AUCI01")) {
                                params.put("auction_invites", "" + (votes));
                            }
                            else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("AUCI02")) {
                                params.put("auction_invites", "" + (votes));
                            }
                            else if (rateCardItems.get(k).get("sku").equalsIgnoreCase("EXDTME")) {
                                params.put("extend_time", "1");
                            }
                    }
                    // UTF-8 is a required charset, so this catch is not expected to run; if it
                    // did, url would stay empty.
                    try {
                        url = buildQueryString(params);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Intent i = new Intent(getApplicationContext(), WebPayment.class);
                    i.putExtra("url_data", url);

                    if (hasTypeExtra) {
                        // Forwarded so WebPayment receives the same mode and user list.
                        i.putExtra("type", getIntent().getStringExtra("type"));
                    }

                    if (getIntent().hasExtra("data")) {
                        i.putExtra("data", getIntent().getStringArrayListExtra("data"));
                    }

                    Log.e("Url patam: ", url);
                    // A running PollTitle instance, if one is held, is finished before payment
                    // starts.
                    if (PollTitle.instance != null) {
                        PollTitle.instance.finish();
                    }
                    // The request code 1 is not checked in onActivityResult; only the result code
                    // matters there.
                    startActivityForResult(i, 1);
                } else {
                    Toast.makeText(ValueAddedServices.this, "Poll end date must be grater than current date", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Started last, after the views and listeners exist, because the response callback touches
        // them.
        loadRateCard();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without setting a result, so the caller sees RESULT_CANCELED.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Binds each rate card map to a row showing name, quantity, unit price and line total. It also
     * writes the row's "check" state back into the shared map and changes the outer totalPrice
     * when a checkbox changes. Rows are recycled through ViewHolder tags, so getView reassigns
     * checkbox state and texts on every bind.
     */
    public class ServicesAdapter extends BaseAdapter
    {
        private Context context;
        private ArrayList<HashMap<String, String>> items;
        public ServicesAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Returns the live map, so put() on it updates rateCardItems directly.
         */
        @Override
        public HashMap<String, String> getItem(int i) {
            return items.get(i);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id; the list has no stable ids of its own.
            return i;
        }

        /**
         * Resets a row's shared defaults, then applies per-SKU rules. Count-based SKUs are forced
         * on or off by their counter, and flat-price or premium SKUs are forced on whenever their
         * price is non-zero; both kinds are made non-clickable. OTHSRV gets an editable amount,
         * and every other SKU follows its stored "check". The old checkbox listener is detached
         * before setChecked and a fresh one is attached afterwards.
         */
        @Override
        public View getView( final int position, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            if (view == null) {
                LayoutInflater inflater=LayoutInflater.from(context);
                view=inflater.inflate(R.layout.row_value_added_services,viewGroup,false);
                viewHolder = new ViewHolder();
                viewHolder.contentText=(TextView)view.findViewById(R.id.txt_content);
                viewHolder.changeSettingText=(TextView)view.findViewById(R.id.txt_change_setting);
                viewHolder.checkBox=(CheckBox)view.findViewById(R.id.chkCheck);
                viewHolder.urlText=(TextView)view.findViewById(R.id.txt_url);
                viewHolder.quantityText=(TextView)view.findViewById(R.id.txt_qty);
                viewHolder.priceText=(TextView)view.findViewById(R.id.txt_price);
                viewHolder.othersPriceEdit=(EditText)view.findViewById(R.id.edt_others_price);
                viewHolder.rupeesSymbol=(TextView)view.findViewById(R.id.txt_rupees_symbol);
                viewHolder.totalText=(TextView)view.findViewById(R.id.txt_total_price);
                viewHolder.shortCodeEdit=(EditText)view.findViewById(R.id.edt_short_code);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)view.getTag();
            }

            // The short-code field is shown only on the SC01 row. Its text is copied to the outer
            // shortCode only when that row binds, since there is no text listener on it.
            if(items.get(position).get("sku").equalsIgnoreCase("SC01"))
            {
                viewHolder.urlText.setVisibility(View.VISIBLE);
                viewHolder.shortCodeEdit.setVisibility(View.VISIBLE);
                shortCode=viewHolder.shortCodeEdit.getText().toString();
            }
            else {
                viewHolder.urlText.setVisibility(View.GONE);
                viewHolder.shortCodeEdit.setVisibility(View.GONE);
            }
            viewHolder.contentText.setText(items.get(position).get("name"));
            // Default "0 X" and ₹0 for every row; the branches below overwrite them for items that
            // are on.
            viewHolder.quantityText.setText(0 + "\t X");
            viewHolder.priceText.setText("\u20b9 " + items.get(position).get("price"));
            int rate=Integer.parseInt(items.get(position).get("price")) * 0;
            // The OTHSRV row keeps whatever total its watcher last wrote instead of this ₹0
            // default.
            if(!items.get(position).get("sku").equalsIgnoreCase("OTHSRV"))
            {
                viewHolder.totalText.setText("\u20b9 " + rate);
            }
            // Detaching the listener stops the setChecked calls below from firing a recycled row's
            // listener and shifting totalPrice.
            viewHolder.checkBox.setOnCheckedChangeListener(null);


            if(items.get(position).get("sku").equalsIgnoreCase("QUES01"))
            {
                // A zero count forces the item off and locked. A non-zero count forces it on and
                // locked with the count as quantity; for example, questions 2 at price 50 shows "2
                // X" and ₹100.
                if(questions ==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(questions+"\t X");
                    int amount=questions*Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }

            else if(items.get(position).get("sku").equalsIgnoreCase("TIME01"))
            {
                // TIME01 follows the days counter in the same way; its total is days times price.
                if(days ==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(days+"\t X");
                    int amount=days*Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }

            else if(items.get(position).get("sku").equalsIgnoreCase("PUC01"))
            {
                // PUC01 and PUC03 follow platformUsage and show platformUsage times price.
                if(platformUsage ==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(platformUsage+"\t X");
                    int amount=platformUsage *Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }

            else if(items.get(position).get("sku").equalsIgnoreCase("PUC03"))
            {
                if(platformUsage ==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(platformUsage+"\t X");
                    int amount=platformUsage *Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }

            else if(items.get(position).get("sku").equalsIgnoreCase("AIB200"))
            {
                // AIB200, AUCI01 and AUCI02 all follow votes; for example, votes 100 at price 2
                // shows ₹200.
                if(votes ==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(votes+"\t X");
                    int amount=votes*Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }
            else if(items.get(position).get("sku").equalsIgnoreCase("AUCI01"))
            {
                if(votes ==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(votes+"\t X");
                    int amount=votes*Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }

            else if(items.get(position).get("sku").equalsIgnoreCase("AUCI02"))
            {
                if(votes ==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(votes+"\t X");
                    int amount=votes*Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }

            else if(items.get(position).get("sku").equalsIgnoreCase("SPTSRV"))
            {
                // Flat-price SKUs (SPTSRV, VOTSLF, GEOTNF, DOAUTH, ISSTVQ, RESMK) are on and
                // locked at quantity 1 when their price is non-zero, and off and locked at price
                // 0.
                if(Integer.parseInt(items.get(position).get("price"))==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(1+"\t X");
                    int amount=Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }
            else if(items.get(position).get("sku").equalsIgnoreCase("VOTSLF"))
            {
                if(Integer.parseInt(items.get(position).get("price"))==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(1+"\t X");
                    int amount=Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }

            else if(items.get(position).get("sku").equalsIgnoreCase("GEOTNF"))
            {
                if(Integer.parseInt(items.get(position).get("price"))==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(1+"\t X");
                    int amount=Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }

            else if(items.get(position).get("sku").equalsIgnoreCase("DOAUTH"))
            {
                if(Integer.parseInt(items.get(position).get("price"))==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(1+"\t X");
                    int amount=Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }

            else if(items.get(position).get("sku").equalsIgnoreCase("ISSTVQ"))
            {
                if(Integer.parseInt(items.get(position).get("price"))==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(1+"\t X");
                    int amount=Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }

            else if(items.get(position).get("sku").equalsIgnoreCase("VSLF01"))
            {
                // The premium SKUs VSLF01, GEOT01, DATH01 and STVQ01 are gated on a non-zero
                // price, but their quantity and total use premiumFeatureVotes. For example, 50
                // votes at price 3 shows ₹150.
                if(Integer.parseInt(items.get(position).get("price"))==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(premiumFeatureVotes +"\t X");
                    int amount=premiumFeatureVotes *Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }

            else if(items.get(position).get("sku").equalsIgnoreCase("GEOT01"))
            {
                if(Integer.parseInt(items.get(position).get("price"))==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(premiumFeatureVotes +"\t X");
                    int amount=premiumFeatureVotes *Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }

            else if(items.get(position).get("sku").equalsIgnoreCase("DATH01"))
            {
                if(Integer.parseInt(items.get(position).get("price"))==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(premiumFeatureVotes +"\t X");
                    int amount=premiumFeatureVotes *Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }

            else if(items.get(position).get("sku").equalsIgnoreCase("STVQ01"))
            {
                if(Integer.parseInt(items.get(position).get("price"))==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(premiumFeatureVotes +"\t X");
                    int amount=premiumFeatureVotes *Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }

            else if(items.get(position).get("sku").equalsIgnoreCase("ISAUCL01"))
            {
                // Gated on price like the premium SKUs, but shows platformUsage as its quantity.
                if(Integer.parseInt(items.get(position).get("price"))==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(platformUsage+"\t X");
                    Log.e("Plateform","Values of plateform usage "+platformUsage);
                    int amount=platformUsage*Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }

            else if(items.get(position).get("sku").equalsIgnoreCase("RESMK"))
            {
                if(Integer.parseInt(items.get(position).get("price"))==0) {
                    getItem(position).put("check", "no");
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(false);
                }

                else {
                    getItem(position).put("check", "yes");
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setClickable(false);
                    viewHolder.quantityText.setText(1+"\t X");
                    int amount=Integer.parseInt(items.get(position).get("price"));
                    viewHolder.totalText.setText("\u20b9 "+amount);
                }
            }

            else if(items.get(position).get("sku").equalsIgnoreCase("OTHSRV"))
            {
                // The fixed price text is replaced by an editable amount field with a rupee
                // symbol.
                viewHolder.othersPriceEdit.setVisibility(View.VISIBLE);
                viewHolder.rupeesSymbol.setVisibility(View.VISIBLE);
                viewHolder.priceText.setVisibility(View.GONE);

                // A final copy lets the anonymous watcher reach this row's views.
                final ViewHolder holderCopy=viewHolder;
                Log.e("On Uncheck","check toatal value on uncheck  == ======="+getItem(position).get("check"));

                // An unchecked row disables the field. If an amount had been counted
                // (lastTextLength non-zero), that amount is taken back out of totalPrice and the
                // field cleared, so an untick removes the typed cost; for example, a total of 150
                // with 50 typed drops to 100.
                if(getItem(position).get("check").equalsIgnoreCase("no")) {

                    viewHolder.quantityText.setText(0 + "\t X");

                    if(lastTextLength!=0)
                    {
                        lastTextLength=0;
                        lastChangeIndex=8;

                        String others_price=viewHolder.othersPriceEdit.getText().toString();
                        if(!others_price.equalsIgnoreCase("")&&others_price!=null)
                        {
                            totalPrice-=Integer.parseInt(others_price);

                            Log.e("On Uncheck","check toatal value on uncheck  == "+totalPrice);
                            totalPriceText.setText("TOTAL \u20b9 " + totalPrice);
                        }
                        viewHolder.othersPriceEdit.setText("");
                    }


                    viewHolder.totalText.setText("\u20b9 0");
                    viewHolder.othersPriceEdit.setEnabled(false);
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(true);

                }

                else {
                    // A checked row enables the field. While it is empty or zero, the listed price
                    // shows as the line total and both trackers reset to 0, so the next keystroke
                    // is treated as a first entry.
                    viewHolder.quantityText.setText(1+"\t X");
                    viewHolder.checkBox.setClickable(true);
                    viewHolder.othersPriceEdit.setEnabled(true);
                    viewHolder.othersPriceEdit.setCursorVisible(true);
                   int amount=1*Integer.parseInt(items.get(position).get("price"));

                    String others_price=viewHolder.othersPriceEdit.getText().toString();

                    int others_price_total=0;

                    // Integer.parseInt throws on non-numeric text, so the field must only hold
                    // digits.
                    if(!others_price.equalsIgnoreCase("")&&others_price!=null)
                    {
                        others_price_total=Integer.parseInt(others_price);
                    }

                    if(others_price_total==0)
                    {
                        viewHolder.totalText.setText("\u20b9 " + amount);

                        lastTextLength=0;
                        lastChangeIndex=0;
                    }
                }


                // Each keystroke mirrors the text into the row total and othersServicesText.
                // onTextChanged then sets isDeleting when a character is added at the end, or
                // isAdding when the last character is removed, tracking length in the outer
                // fields. afterTextChanged takes the previously counted amount out of totalPrice
                // and adds the new parsed amount. For example, from empty, typing "5" adds 5;
                // typing "0" removes 5 and adds 50; deleting back to "5" removes 50 and adds 5.
                viewHolder.othersPriceEdit.addTextChangedListener(new TextWatcher() {
                    String others_price="";
                    boolean isDeleting=false;
                    boolean isAdding=false;
                    // The amount this watcher last added to totalPrice, so the next edit can
                    // subtract exactly that before adding the new amount.
                    int others_price_total=0;
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        holderCopy.totalText.setText("\u20b9 " +s);
                        othersServicesText=""+s;
                        Log.e("Value of I", othersServicesText+"Changing i Value = " + start);
                        int num=othersServicesText.length();
                        // before==0 marks an insertion. When lastTextLength equals the length
                        // before it, the insertion is at the end and isDeleting is toggled, with
                        // lastTextLength advanced to the new length.
                        if(before==0)
                        {

                            num-=1;
                            Log.e("Value of num", othersServicesText+" Changing num minus Value = " + num);
                            if(lastTextLength==num)
                            {
                                isDeleting=!isDeleting;
                                lastTextLength=num+1;
                            }
                            lastChangeIndex=num;
                        }
                        else
                        {
                            Log.e("Value of num", othersServicesText+" Changing plus Value = " + num);
                            // A removal that brings the length down to lastChangeIndex toggles
                            // isAdding and lowers lastChangeIndex by one.
                            if(lastChangeIndex==num)
                            {
                                isAdding=!isAdding;
                                lastChangeIndex=lastChangeIndex-1;
                            }
                            lastTextLength=num;
                        }


                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(isDeleting){

                            // On the very first character (lastTextLength 1) nothing has been
                            // counted yet, so only the addition below runs.
                            if(lastTextLength!=1)
                            {
                                totalPrice-=others_price_total;
                                totalPriceText.setText("TOTAL \u20b9 " + totalPrice);
                            }

                            others_price=holderCopy.othersPriceEdit.getText().toString();
                            if (!others_price.equalsIgnoreCase("")&&others_price!=null) {
                                // The new amount is added and remembered; the flag clears only
                                // when there is text, so an emptied field leaves it set.
                                totalPrice+=Integer.parseInt(others_price);
                                totalPriceText.setText("TOTAL \u20b9 " + totalPrice);
                                others_price_total=Integer.parseInt(others_price);

                                isDeleting=false;
                            }
                        }
                        if(isAdding)
                        {

                            // Removes the amount counted before the deletion, then adds whatever
                            // remains; an emptied field adds nothing and shows "0" as the line
                            // total.
                            totalPrice-=others_price_total;
                            totalPriceText.setText("TOTAL \u20b9 "+totalPrice );

                            others_price=holderCopy.othersPriceEdit.getText().toString();
                            if(!others_price.equalsIgnoreCase("")&&others_price!=null) {

                                totalPrice += Integer.parseInt(others_price);
                                totalPriceText.setText("TOTAL \u20b9 "+totalPrice );
                                others_price_total=Integer.parseInt(others_price);

                                isAdding=false;
                            }

                            if(lastTextLength==0)
                            {
                                holderCopy.totalText.setText("0");
                            }



                        }


                    }
                });



            }

            else {

                // The remaining SKUs follow the stored "check". Unchecked rows show 0 and can be
                // toggled.
                if(getItem(position).get("check").equalsIgnoreCase("no")) {
                    viewHolder.quantityText.setText(0 + "\t X");
                    rate=Integer.parseInt(items.get(position).get("price")) * 0;
                    viewHolder.totalText.setText("\u20b9 " + rate);
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setClickable(true);
                }

                else {
                    // Checked rows in typed modes are locked. Their quantity is the selected-user
                    // count, 1 for extend_time, or votes for additionalinvites, matching how
                    // loadRateCard priced them.
                    if(hasTypeExtra)
                    {
                        if(!addType.equalsIgnoreCase("extend_time"))
                        {
                            viewHolder.quantityText.setText(selectedUsers.size() + "\t X");
                        }
                        else {
                            viewHolder.quantityText.setText(1 + "\t X");
                        }
                        viewHolder.checkBox.setClickable(false);
                        if(addType.equalsIgnoreCase("additionalinvites"))
                        {
                            viewHolder.quantityText.setText(votes + "\t X");
                            viewHolder.checkBox.setClickable(false);
                            rate=votes*Integer.parseInt(items.get(position).get("price"));

                        }


                        else  if(addType.equalsIgnoreCase("extend_time"))
                        {
                            rate=Integer.parseInt(items.get(position).get("price"));
                        }
                        else {
                            rate=selectedUsers.size()*Integer.parseInt(items.get(position).get("price"));

                        }

                    }
                    else {
                        // Checked rows in publish mode stay clickable at quantity 1 and show the
                        // listed price.
                        viewHolder.quantityText.setText(1 + "\t X");
                        viewHolder.checkBox.setClickable(true);
                        rate=1 * Integer.parseInt(items.get(position).get("price"));
                    }

                    viewHolder.totalText.setText("\u20b9 " +rate);


                    viewHolder.checkBox.setChecked(true);
                }
            }




            // Only QUES01, TIME01 and AIB200 get the change-setting link, matching the three
            // screens the click handler below can open.
            if(items.get(position).get("sku").equalsIgnoreCase("QUES01")||items.get(position).get("sku").equalsIgnoreCase("TIME01")||items.get(position).get("sku").equalsIgnoreCase("AIB200"))
            {
                viewHolder.changeSettingText.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.changeSettingText.setVisibility(View.GONE);
            }

            // Ticking adds the single listed price to totalPrice and unticking subtracts it,
            // without any multiplier. The footer and the choice between publish and payment
            // buttons are then refreshed. For example, a total of 0 plus an item priced 99 becomes
            // 99 and switches to the payment button.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked)
                    {
                        getItem(position).put("check","yes");
                        // Rebinding lets getView redraw quantity and line total from the new
                        // "check" value.
                        ServicesAdapter.this.notifyDataSetChanged();
                        totalPrice +=Integer.parseInt(getItem(position).get("price"));
                    }
                    else {
                        getItem(position).put("check","no");
                        ServicesAdapter.this.notifyDataSetChanged();
                        totalPrice -=Integer.parseInt(getItem(position).get("price"));
                    }

                   totalPriceText.setText("TOTAL \u20b9 "+ totalPrice);

                    if(totalPrice ==0)
                    {
                        publishButton.setVisibility(View.VISIBLE);
                        paymentButton.setVisibility(View.GONE);
                    }

                    else
                    {
                        paymentButton.setVisibility(View.VISIBLE);
                        publishButton.setVisibility(View.GONE);
                    }
                }
            });

            // Opens PollTitle, CreatePoll or RespondentList for the matching SKU without waiting
            // for a result.
            viewHolder.changeSettingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(items.get(position).get("sku").equalsIgnoreCase("QUES01"))
                    {
                        Intent i=new Intent(ValueAddedServices.this,PollTitle.class);
                        startActivity(i);
                    }
                    if(items.get(position).get("sku").equalsIgnoreCase("TIME01"))
                    {
                        Intent i=new Intent(ValueAddedServices.this,CreatePoll.class);
                        startActivity(i);
                    }
                    if(items.get(position).get("sku").equalsIgnoreCase("AIB200"))
                    {
                        Intent i=new Intent(ValueAddedServices.this,RespondentList.class);
                        startActivity(i);
                    }
                }
            });
            return view;
        }

        /**
         * Caches a row's views as its tag so recycled rows skip findViewById.
         */
        public class ViewHolder
        {
            TextView contentText,totalText,priceText,quantityText,urlText,changeSettingText,rupeesSymbol;
            EditText shortCodeEdit,othersPriceEdit;
            CheckBox checkBox;
        }
    }


    /**
     * The rate card is loaded only from onCreate, so returning to this screen does not refresh
     * prices or counts.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
