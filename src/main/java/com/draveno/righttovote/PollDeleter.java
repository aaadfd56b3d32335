/*
 * Sends a delete_poll request for the current poll and logs the reply. The poll id, user name,
 * access token and version info are read from GlobalData when deletePoll runs, so they must be
 * stored first; VoteClickListener stores the poll id through setPackageName. The POST is
 * asynchronous, so deletePoll returns before any reply arrives.
 */
package com.draveno.righttovote;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.draveno.globaldata.GlobalData;

import org.json.JSONException;
import org.json.JSONObject;

public class PollDeleter {
    public void deletePoll(){
        String url = "https://poll-backend.example/wp-admin/admin-ajax.php";
        // Declared final so the callback below can use it in its log lines.
        final String pollID = GlobalData.getPackageName();
        // The username parameter is taken from GlobalData.getLatitude, as the code stands.
        String userName = GlobalData.getLatitude();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("action","delete_poll");
        params.put("pollid", pollID);
        params.put("username", userName);
        params.put("access_token", GlobalData.getAccessToken());
        params.put("version_info", GlobalData.getVersionInfo());
        client.post(url,params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, cz.msebera.android.httpclient.Header[] headers, JSONObject bad) {
                        Log.d("Poll for Delete", bad.toString());
                        try {
                            // A reply without a status key throws JSONException and reaches the
                            // catch below.
                            String status = bad.getString("status");
                            // The match ignores case, so "Success" passes and any other status is
                            // logged as a failure.
                            if (!status.equalsIgnoreCase("success")) {
                                Log.e("Poll for Delete", "Delete failed for poll " + pollID + ": " + status);
                            }

                        } catch (JSONException j) {
                            Log.e("Poll for Delete", "Delete reply for poll " + pollID + " could not be read", j);
                        }
                    }
                });

    }
}
