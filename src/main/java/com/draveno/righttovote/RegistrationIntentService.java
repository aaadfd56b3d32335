package com.draveno.righttovote;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.draveno.globaldata.GlobalData;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background worker that forwards the stored FCM token to the poll service and then broadcasts
 * "registrationComplete".
 */
public class RegistrationIntentService extends IntentService
{

	public RegistrationIntentService()
	{
		super("RegIntentService");
	}

	/**
	 * The server reply is logged, and a "success" status records that the token was sent. Nothing
	 * here retries. A reply without a "status" field ends in the JSONException handler.
	 */
	private void sendTokenToServer(final String tokenString)
	{

		boolean isValidSession = GlobalData.loggedIn;

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();


		RequestParams requestParams = new RequestParams();
		requestParams.put("action", "savetoken");

		requestParams.put("username", GlobalData.getLatitude());
		requestParams.put("token", tokenString);
		requestParams.put("access_token", GlobalData.getAccessToken());
		requestParams.put("version_info", GlobalData.getOsVersion());


		requestParams.put("is_fcm","true");

		// The request parameters carry the access token, so they are not logged
		Log.e("Before call", "requestParams ============================");
		try
		{
			asyncHttpClient.post("https://poll-service.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler()
			{
				@Override
				public void onSuccess(int code, Header[] headers, JSONObject jsonObject)
				{

					Log.e("Server resp", "Token ============================" + jsonObject.toString());
					try
					{
						String getStatus = jsonObject.getString("status");

						if (getStatus.equalsIgnoreCase("success"))
						{
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("sentTokenToServer", true).apply();
							Log.e("ResponseToken", "ResponseToken ============================" + jsonObject.toString());
						}
						else
						{
							Log.e("ResponseToken", "ResponseToken failed ============================" + jsonObject.toString());
						}
					}
					catch (JSONException e)
					{
						Log.e("Eception call in", "Token ============================");
						e.getMessage();
					}

				}
			});
		}
		catch (Exception e)
		{
			Log.e("Eception call", "Token ============================");
			e.getMessage();
		}
	}


	@Override
	protected void onHandleIntent(Intent intent)
	{

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		try
		{
			SharedPreferences sharedPreferencesFCM;
			sharedPreferencesFCM = getSharedPreferences("FCM", MODE_PRIVATE);
			// An empty string means no token is stored, and the request is then skipped.
			String tokenfcm = sharedPreferencesFCM.getString("FCMToken", "");
			Log.e("ResponseToken", "registration ============================");
			// The token counts as sent only once the server reply confirms it
			sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
			if (!"".equals(tokenfcm))
			{
				Log.e("Calling Api", "Tokrn ============================");
				sendTokenToServer(tokenfcm);
			}
		}
		catch (Exception e)
		{
			// The flag is also set to false here when reading preferences or starting the request
			// throws. The server reply is never awaited before this point.
			Log.d("RegIntentService", "Failed to complete token refresh", e);
			sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
		}
		// Notify UI that registration has completed.
		Intent registrationComplete = new Intent("registrationComplete");
		// Sent on both the success and exception paths, so listeners hear about completion either
		// way.
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

	}


}
