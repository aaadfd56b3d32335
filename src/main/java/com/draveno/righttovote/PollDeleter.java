package com.draveno.righttovote;

import android.util.Log;

import c.e.a.a.k;
import c.e.a.a.s;

import com.draveno.globaldata.GlobalData;

import org.json.JSONException;
import org.json.JSONObject;

public class PollDeleter {
    /**
     * The poll id and user name are read from GlobalData when this is called. The request carries
     * the access token and version info with the delete_poll action.
     */
    public void deletePoll(){
        String url = "https://poll-backend.example/wp-admin/admin-ajax.php";
        final String pollID = GlobalData.getPollId();
        String userName = GlobalData.getUserName();
        c.e.a.a.a_2 client = new c.e.a.a.a_2();
        s params = new s();
        params.l("action","delete_poll");
        params.l("pollid", pollID);
        params.l("username", userName);
        params.l("access_token", GlobalData.getAccessToken());
        params.l("version_info", GlobalData.getVersionInfo());
        client.p(url,params,
                new k() {
                    @Override
                    public void N(int code, d.a.a.a.e_2[] headers, JSONObject bad) {
                        // The response body is logged before its status field is read.
                        Log.d("Poll for Delete", bad.toString());
                        try {
                            String status = bad.getString("status");
                            status.equalsIgnoreCase("success");

                        } catch (JSONException j) {
                            j.getMessage();
                        }
                    }
                });

    }
}
