/*
 * Shows the list of poll categories fetched from the server and lets the user follow or unfollow
 * each one or open its polls. onCreateView checks connectivity, finds the list and the done
 * button, starts loadChannels and then builds the two row click listeners. loadChannels fills the
 * shared channels list of maps and calls refreshChannelList, which creates the SimpleAdapter on
 * first use and otherwise only notifies it. The follow listener changes a row map in place before
 * posting, restores it when the request fails, and reloads the whole list when the server answers
 * with a non-success status.
 */
package com.draveno.righttovote;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.network.NetworkChecker;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.GlobalData;
import com.draveno.poll.PollsWithinChannels;
import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelsFragment extends Fragment
{
	/**
	 * Rows are HashMap<String,String> with keys name, followed, ID and image; the adapter is bound
	 * to this exact list object, so between loads rows are changed in place and then the adapter
	 * is notified.
	 */
	ArrayList channels;
	public View.OnClickListener followClickListener, channelClickListener;
	Button doneButton;
	SimpleAdapter adapter;
	ListView channelList;
	public GlobalData globalData;
	/**
	 * Holds only the image URL of the last row parsed; each row draws from its own map's "image"
	 * entry.
	 */
	String lastImageUrl;
	JSONArray channelsData = null;
	private ProgressDialog progressDialog;

	public ChannelsFragment()
	{
		this.lastImageUrl = "";
		this.channelsData = null;
	}


	/**
	 * Shows a non-cancelable progress dialog and sends a GET with action get_channels; the dialog
	 * is closed in onFinish, or in the catch block if setting up the request throws.
	 */
	public void loadChannels()
	{

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading Categories ...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		final ProgressDialog dialog = progressDialog;

		try
		{
			final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

			final RequestParams requestParams = new RequestParams();
			requestParams.put("action", "get_channels");
			// The "username" parameter takes globalData.getLatitude(), the same value the follow
			// request sends under that key.
			requestParams.put("username", globalData.getLatitude());

			// channels is replaced before the request, so every load starts from an empty list.
			// The adapter still holds the previous list, so it is dropped and rebuilt on the new
			// list when the response arrives.
			this.channels = new ArrayList();
			this.adapter = null;
			asyncHttpClient.get("https://poll-service.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler()
			{
				@Override
				public void onSuccess(final int n, Header[] headers, final JSONObject jsonObject)
				{
					try
					{
						// Any status other than "success" (ignoring case) shows the server's
						// message and leaves channels empty; a missing "status" key throws into
						// the JSONException handler.
						if (jsonObject.getString("status").equalsIgnoreCase("success"))
						{
							Log.e("Response>", jsonObject.toString());
							channelsData = jsonObject.getJSONArray("data");
							// Each element needs name, followed, term_id and image; one missing
							// key throws and ends the loop, keeping the rows parsed before it, and
							// term_id is stored under "ID".
							for (int i = 0; i < channelsData.length(); ++i)
							{
								final JSONObject jsonObject2 = channelsData.getJSONObject(i);
								final String name = jsonObject2.getString("name");
								final String followed = jsonObject2.getString("followed");
								final String string3 = jsonObject2.getString("term_id");
								lastImageUrl = jsonObject2.getString("image");
								final HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("name", name);
								hashMap.put("followed", followed);
								hashMap.put("ID", string3);
								hashMap.put("image", lastImageUrl);
								channels.add(hashMap);
							}
						}
						else
						{
							Toast.makeText(ChannelsFragment.this.getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
					}
					catch (final JSONException ex)
					{
						ex.getMessage();
						Toast.makeText(ChannelsFragment.this.getActivity(), "Could not load categories", Toast.LENGTH_SHORT).show();
					}
					// Runs after success, error status and parse error alike, so the done button
					// is re-enabled and a new adapter is bound to whatever was parsed, possibly
					// nothing.
					refreshChannelList();
				}

				@Override
				public void onFinish()
				{
					// onFinish follows both success and failure, so the dialog closes either way.
					dialog.dismiss();
				}

			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			dialog.dismiss();
		}



	}

	/**
	 * Re-enables the done button that the follow listener disables, then either binds a new
	 * adapter to channels or tells the existing one that rows changed.
	 */
	public void refreshChannelList()
	{
		doneButton.setEnabled(true);
		if (this.adapter == null)
		{
			// name, followed and ID fill three text views; the follow listener later reads the
			// title and followed text back from these views.
			adapter = new SimpleAdapter(this.getActivity(), this.channels, R.layout.content_channels, new String[]{"name", "followed", "ID"}, new int[]{R.id.txtPollTitleChannel, R.id.txtChannelFollowed, R.id.txtChannelId})
			{
				@Override
				public View getView(final int n, View v, final ViewGroup viewGroup)
				{
					v = super.getView(n, v, viewGroup);
					final TextView textView = (TextView) v.findViewById(R.id.txtPollTitleChannel);
					final ImageView imageView = (ImageView) v.findViewById(R.id.img_category);
					final ImageView imageView2 = (ImageView) v.findViewById(R.id.follow);
					// n is the row position in this adapter's own list.
					final HashMap<String, String> hashMap = (HashMap<String, String>) getItem(n);
					// Each row's own image URL is fitted, centre-cropped and made round by
					// CircleTransform.
					RequestCreator loadImage = Picasso.with(ChannelsFragment.this.getActivity()).load(hashMap.get("image"));
					loadImage.fit();
					loadImage.centerCrop();
					loadImage.transform(new CircleTransform());
					loadImage.into(imageView);
					// A followed value of "No" in any case shows the follow icon; anything else,
					// such as "Yes", shows the unfollow icon.
					imageView2.setImageResource((hashMap.get("followed").equalsIgnoreCase("No")) ? R.drawable.follow : R.drawable.unfollow);
					imageView2.setOnClickListener(ChannelsFragment.this.followClickListener);
					imageView2.setTag(n);
					final View viewById = v.findViewById(R.id.linearGoOnAnotherFrag);
					viewById.setTag(n);
					viewById.setOnClickListener(ChannelsFragment.this.channelClickListener);
					return v;
				}
			};
			this.channelList.setAdapter(this.adapter);
		}
		else
		{
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle)
	{

		// A screen view named "Categories" is sent every time the view is created.
		Tracker mTracker = GoogleAnalytics.getInstance(getContext()).newTracker("UA-XXXXXXXX-X");
		mTracker.setScreenName("Categories");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		final LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.nav_frag_channel, viewGroup, false);
		final Context context = linearLayout.getContext();
		NetworkChecker networkChecker = new NetworkChecker(context);
		try
		{
			// Without a connection only a toast is shown: the list, the button and both listeners
			// stay unset and nothing is loaded.
			if (networkChecker.isNetworkConnected())
			{
				this.channelList = (ListView) linearLayout.findViewById(R.id.listChannels);
				this.doneButton = (Button) linearLayout.findViewById(R.id.img_done);
				this.loadChannels();
				// The listener fields are assigned after loadChannels starts; rows read them in
				// getView, which runs only once the asynchronous response arrives.
				channelClickListener = new View.OnClickListener()
				{
					@Override
					public void onClick(final View view)
					{
						final TextView textView = (TextView) view.findViewById(R.id.txtPollTitleChannel);
						// The tapped row's title text is stored through setAuthToken before
						// PollsWithinChannels is started.
						globalData.setAuthToken(textView.getText().toString());
						final Intent intent = new Intent(ChannelsFragment.this.getActivity(), PollsWithinChannels.class);
						ChannelsFragment.this.startActivity(intent);
					}
				};

				// Done goes back from the current screen and then starts MainActivity.
				doneButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						getActivity().onBackPressed();
						Intent intent = new Intent(getActivity(), MainActivity.class);
						startActivity(intent);

					}
				});

				// The clicked view is a row's follow icon; the row's current state is read from
				// its text views rather than from the list.
				followClickListener = new View.OnClickListener()
				{
					@Override
					public void onClick(final View view)
					{
						// Expects the icon's grandparent to be a LinearLayout whose first child
						// holds the title and followed text views; a different row layout breaks
						// these casts.
						final LinearLayout linearLayout = (LinearLayout) ((LinearLayout) view.getParent()).getParent();
						// Stays disabled until refreshChannelList runs, which happens at once when
						// a row with this name is found below.
						ChannelsFragment.this.doneButton.setEnabled(false);
						final String name = ((TextView) linearLayout.getChildAt(0).findViewById(R.id.txtPollTitleChannel)).getText().toString();
						final String followed = ((TextView) linearLayout.getChildAt(0).findViewById(R.id.txtChannelFollowed)).getText().toString();
						final RequestParams requestParams = new RequestParams();
						final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
						requestParams.add("username", ChannelsFragment.this.globalData.getLatitude());
						requestParams.add("follow", name);
						requestParams.add("action", "follow_user_or_channel");
						requestParams.add("access_token", ChannelsFragment.this.globalData.getAccessToken());
						requestParams.add("version_info", ChannelsFragment.this.globalData.getOsVersion());
						String newFollowed;
						// For example "No" sends Follow and sets the row to "Yes"; "Yes" sends
						// Unfollow and sets it to "No".
						if (followed.contains("No"))
						{
							newFollowed = "Yes";
							requestParams.add("followstatus", "Follow");
						}
						else
						{
							newFollowed = "No";
							requestParams.add("followstatus", "Unfollow");
						}
						int n =0;
						// The loop body runs only once, since it ends in return.
						while (true)
						{
							// Rows are matched by name, not position; only the first match is
							// changed, and the list shows the new state before the request is
							// sent.
							for ( n = 0; n < ChannelsFragment.this.channels.size(); ++n)
							{
								final HashMap hashMap = (HashMap) ChannelsFragment.this.channels.get(n);
								if (hashMap.containsKey("name") && name.equals(hashMap.get("name")))
								{
									hashMap.put("followed", newFollowed);
									ChannelsFragment.this.refreshChannelList();
									break;
								}
							}
							asyncHttpClient.post("https://poll-service.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler()
							{
								@Override
								public void onFailure(final int n, final Header[] array, final String s, final Throwable t)
								{
									// Puts back the followed value read at click time, undoing the
									// change made before posting.
									for (int i = 0; i < ChannelsFragment.this.channels.size(); ++i)
									{
										final HashMap hashMap = (HashMap) ChannelsFragment.this.channels.get(i);
										if (name.equals(hashMap.get("name")))
										{
											hashMap.put("followed", followed);
											break;
										}
									}
									ChannelsFragment.this.refreshChannelList();
									Toast.makeText(ChannelsFragment.this.getActivity(), "Could not update the category, please try again", Toast.LENGTH_SHORT).show();
								}

								// Failures with a JSON body go through the String overload, so
								// both kinds restore the row.
								@Override
								public void onFailure(final int n, final Header[] array, final Throwable t, final JSONObject jsonObject)
								{
									onFailure(n, array, (String) null, t);
								}

								@Override
								public void onSuccess(final int n, final Header[] array, final JSONObject jsonObject)
								{
									try
									{
										// On success only the message is shown, since the row
										// already holds the new state.
										if (jsonObject.getString("status").equalsIgnoreCase("success"))
										{
											Toast.makeText(ChannelsFragment.this.getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
										}
										else
										{
											final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
											{
												@Override
												public void onClick(final DialogInterface dialogInterface, final int n)
												{
													// -1 is DialogInterface.BUTTON_POSITIVE, so only the
													// Ok button opens the splash screen.
													if (n == -1)
													{
														dialogInterface.cancel();
														final Intent intent = new Intent(ChannelsFragment.this.getActivity(), (Class) SplashScreen.class);
														intent.addFlags(335675392);
														ChannelsFragment.this.startActivity(intent);
													}
												}
											};
											// An auth_token of "Invalid" shows a dialog; an
											// auth_token with any other value shows nothing; with
											// no auth_token a toast shows the message.
											if (jsonObject.has("auth_token"))
											{
												if (jsonObject.getString("auth_token").equalsIgnoreCase("Invalid"))
												{
													final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ChannelsFragment.this.getActivity());
													alertDialog.setTitle("");
													alertDialog.setMessage(jsonObject.getString("message")).setPositiveButton("Ok", onClickListener).show();
												}
											}
											else
											{
												Toast.makeText(ChannelsFragment.this.getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
											}
											// Every non-success reply reloads all categories from
											// the server, so the optimistic change is replaced by
											// the server's data.
											ChannelsFragment.this.loadChannels();



										}
									}
									catch (final JSONException ex)
									{
										ex.printStackTrace();
									}
								}
							});
							return;
						}




					}
				};
			}
			else
			{
				Toast.makeText(this.getActivity(), "Please check the connection!", Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return linearLayout;

	}
}
