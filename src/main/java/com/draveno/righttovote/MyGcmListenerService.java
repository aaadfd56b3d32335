/*
 * Receives Firebase messages and tokens. A data message that carries a non-empty "token" stores it
 * in the "MyPrefs" preferences and GlobalData. Otherwise, a non-empty "user" value triggers a
 * notification, using it as the large-icon URL unless it contains "---". handleIntent applies the
 * same rules to intent extras. A new registration token is saved under "FCM" and posted to the
 * server by sendTokenToServer.
 */
package com.draveno.righttovote;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.draveno.globaldata.GlobalData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends FirebaseMessagingService {

    /**
     * The notification always uses id 0, so each one replaces the previous. Tapping it opens
     * MainActivity and clears the activities above it, through a one-shot pending intent. imageurl
     * must not be null; callers pass "" when there is no image.
     */
    private void showNotification(String message, String imageurl) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Invite")
                .setSmallIcon(R.drawable.ic_stat_r2v)
                .setContentTitle("Ballot Hub")
                .setContentText(message)
                .setAutoCancel(true)
                .setTicker(message);
        // This first style is replaced at once by style2, so the expanded text shown is the
        // message.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText("Ballot Hub");
        notificationBuilder.setStyle(bigTextStyle);
        NotificationCompat.BigTextStyle style2 = new NotificationCompat.BigTextStyle();
        style2.bigText(message);
        notificationBuilder.setStyle(style2);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);
        // An empty URL skips the download; otherwise the image is fetched synchronously on the
        // calling thread.
        if (imageurl.length() > 0) {
            try {
                URL url = new URL(imageurl);
                // try-with-resources closes the stream; on an I/O error the notification is still
                // posted, just without a large icon.
                try (InputStream in = url.openConnection().getInputStream()) {
                    notificationBuilder.setLargeIcon(BitmapFactory.decodeStream(in));
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            } catch (MalformedURLException e3) {
                e3.printStackTrace();
            }
        }
        ((NotificationManager) getSystemService("notification")).notify(0, notificationBuilder.build());
    }

    /**
     * Posts the token along with the username, access token and OS version; the server response is
     * only logged.
     */
    private void sendTokenToServer(String token) {
        boolean loggedIn = GlobalData.loggedIn;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("action", "savetoken");
        params.put("username", GlobalData.getLatitude());
        params.put("token", token);
        params.put("access_token", GlobalData.getAccessToken());
        params.put("version_info", GlobalData.getOsVersion());
        params.put("is_fcm", "true");
        try {
            // JsonHttpResponseHandler parses the body as a JSON object; with no failure override,
            // a failed post is not retried.
            client.post("https://ballot-hub.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e("ResponseToken", new StringBuilder().append("ResponseToken ============================").append(response.toString()).toString());
                    try {
                        // Both outcomes only log the response, and nothing is stored.
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            Log.e("ResponseToken", new StringBuilder().append("ResponseToken ============================").append(response.toString()).toString());
                        } else {
                            Log.e("ResponseToken", new StringBuilder().append("ResponseToken failed ============================").append(response.toString()).toString());
                        }
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // firebase-messaging 20.1.5 dispatches every intent itself (its own handleIntent is final and
    // not overridable), so this is no override: FCM data messages reach onMessageReceived and new
    // tokens onNewToken below. This reads the same extras from an intent that carries them.
    public void handleIntent(Intent intent) {
        // Logs the raw "user" and "message" extras before they are normalized.
        Log.e("MyGcmListenerService", intent.getStringExtra("user") + " intent details --" + intent.getStringExtra("message"));
        String message = intent.getStringExtra("message");
        // the "user" extra carries the image URL for the notification's large icon
        String imageurl = (intent.getStringExtra("user") == null || intent.getStringExtra("user").isEmpty() || intent.getStringExtra("user").contains("---")) ? "" : intent.getStringExtra("user");
        // A null token extra becomes "", so the check below reduces to an emptiness test.
        String NotificationData = (intent.getStringExtra("token") == null || intent.getStringExtra("token").isEmpty()) ? "" : intent.getStringExtra("token");
        if (NotificationData.isEmpty() || NotificationData.equalsIgnoreCase("") || NotificationData == null) {
            // The raw "user" value decides whether to notify: "---" still shows the notification,
            // but imageurl is "", so there is no large icon.
            if (intent.getStringExtra("user") != null && !intent.getStringExtra("user").isEmpty()) {
                showNotification(message, imageurl);
                return;
            }
            return;
        }
        // commit writes synchronously; GlobalData then gets the same value, so code in this
        // process sees it without reading preferences.
        SharedPreferences.Editor Ed = getApplicationContext().getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
        Ed.putString("UserToken", NotificationData);
        Ed.commit();
        GlobalData.setApiKey(NotificationData);
        // The token value itself is kept out of the log.
        Log.e("Notification data1", "Data = <hidden>");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every data entry is logged verbosely, except that the "token" value is masked.
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        for (Map.Entry entry : data.entrySet()) {
            Log.v("MyGcmListenerService", new StringBuilder().append("entry ").append((String) entry.getKey()).append(" : ").append("token".equals(entry.getKey()) ? "<hidden>" : (String) entry.getValue()).toString());
        }
        String message = data.get("message");
        // The image URL is derived the same way as in handleIntent.
        String imageurl = (data.get("user") == null || data.get("user").isEmpty() || data.get("user").contains("---")) ? "" : data.get("user");
        String NotificationData = (data.get("token") == null || data.get("token").isEmpty()) ? "" : data.get("token");
        // Same decision as in handleIntent: a non-empty token is stored, otherwise a notification
        // is shown only when "user" is non-empty.
        if (NotificationData.isEmpty() || NotificationData.equalsIgnoreCase("") || NotificationData == null) {
            if (data.get("user") != null && !data.get("user").isEmpty()) {
                showNotification(message, imageurl);
                return;
            }
            return;
        }
        // The token replaces any earlier "UserToken" and is mirrored into GlobalData.
        SharedPreferences.Editor Ed = getApplicationContext().getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
        Ed.putString("UserToken", NotificationData);
        Ed.commit();
        GlobalData.setApiKey(NotificationData);
        Log.e("Notification data", "Data = <hidden>");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is saved locally, asynchronously, before any server call, and an empty token
        // is saved too.
        getSharedPreferences("FCM", MODE_PRIVATE).edit().putString("FCMToken", token).apply();
        // An empty token is kept locally but is not sent to the server.
        if (!"".equals(token)) {
            sendTokenToServer(token);
        }
    }
}
