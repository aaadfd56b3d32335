/*
 * Handles incoming app-link VIEW intents. For a link containing "/poll/" or "/result/", it stores
 * the text after that marker in a new GlobalData instance: the link kind goes into the phone field
 * and the identifier into the first-name field. It then opens SplashScreen and closes itself.
 * onCreate passes its launch intent through onNewIntent, so a first launch and a re-delivered link
 * take the same path.
 */
package com.draveno.righttovote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.draveno.globaldata.GlobalData;
import com.draveno.signin.SplashScreen;

public class App_indexing extends Activity {
	public GlobalData g;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoogleApiClient client = new GoogleApiClient.Builder(this).addApi(AppIndex.APP_INDEX_API).build();
		Intent appLinkIntent = getIntent();
		onNewIntent(appLinkIntent);
	}
	
	@Override
	protected void onNewIntent(Intent appLinkIntent) {
		String appLinkAction = appLinkIntent.getAction();
		String appLinkData = appLinkIntent.getDataString();
		if (Intent.ACTION_VIEW.equals(appLinkAction) && appLinkData != null){
		    if(appLinkData.contains("/poll/")){
			String linkStrSplit=appLinkData.substring(appLinkData.indexOf("/poll/")+6,appLinkData.length()-1);
			g=new GlobalData();
			g.setPhone("poll");
			g.setFirstName(linkStrSplit);
		    }
		    if(appLinkData.contains("/result/")){
				String linkStrSplit=appLinkData.substring(appLinkData.indexOf("/result/")+8,appLinkData.length());
				g=new GlobalData();
				g.setPhone("result");
				g.setFirstName(linkStrSplit);
			    }
			startActivity(new Intent(getApplicationContext(), SplashScreen.class));
			finish();
		}
	}
}
