/*
 * Shows the respondents attached to the current poll as a checklist, lets the user uncheck the
 * ones to remove, and removes them either locally or through a server request. onCreate merges the
 * stored phonebook entries (plus selected-group entries when no Identifier extra is given), drops
 * repeated phone numbers, sorts the result and binds it to PhoneListAdapter. Row check state lives
 * in selectionStates, kept index-aligned with respondents and shared by the adapter, the
 * select-all box and the Add button. Pressing Add gathers the unchecked numbers. With a type extra
 * they are deleted from the local database at once; otherwise deleteRespondents posts them and
 * deletes locally only after the server reports success.
 */
package com.draveno.poll;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.FlagCount;
import com.draveno.globaldata.GlobalData;
import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;

import app.db.Contact;
import app.db.PollDatabase;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllNumber extends AppCompatActivity {

	/**
	 * After onCreate this holds the deduplicated, sorted contacts and is the same list object the
	 * adapter reads, so index i here, adapter position i and selectionStates index i all describe
	 * one contact.
	 */
	private ArrayList<Contact> respondents     = new ArrayList<>();
	private ArrayList<Contact> uniqueRespondents = new ArrayList<>();
	private ListView           phoneListView;
	private Button             addButton;
	private Button             cancelButton;
	private PollDatabase       dbHelper;
	public  GlobalData globalData;
	private PhoneListAdapter   adapter;
	private CheckBox            selectAllCheckBox;
	/**
	 * Its entries are never filled here; its length is the row count used by the loops. It is
	 * resized to respondents.size() after deduplication.
	 */
	public static String[]        phoneNumbers;
	/**
	 * One flag per row. enabled true means the row is checked and the contact is kept, while false
	 * marks it for removal when Add is pressed.
	 */
	private ArrayList<FlagCount>     selectionStates;
	CompoundButton.OnCheckedChangeListener selectAllListener;
	/**
	 * When true, Add deletes unchecked numbers from the local database only, without contacting
	 * the server.
	 */
	boolean hasTypeExtra;
	/**
	 * A null value means selected-group entries are merged into the list as well as phonebook
	 * entries.
	 */
	String identifier;

	/**
	 * Callers pass at least one number. The local rows are removed only after the server answers
	 * with status success, so a failed request leaves the database unchanged.
	 */
	private void deleteRespondents(final ArrayList<String> numbers) {
		//Show progress bar
		final ProgressDialog pDialog = new ProgressDialog(ViewAllNumber.this);
		pDialog.setMessage("Updating respondents..");
		// Not cancelable, so the user cannot act on the list while the request is pending.
		pDialog.setCancelable(false);
		pDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		RequestParams params = new RequestParams();
		params.put("action", "delete_user_from_poll");
		params.put("pollid", globalData.getPackageName());
		params.put("username", globalData.getLatitude());
		params.put("user", numbers);
		params.put("version_info", globalData.getOsVersion());
		params.put("access_token", globalData.getAccessToken());
		client.post("https://pollsite.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					String pollStatus = response.getString("status");
					// The status is compared case-insensitively, so "Success" also counts.
					if (pollStatus.equalsIgnoreCase("success")) {
						for (String number : numbers) {
							dbHelper.deletePhonebookEntry(globalData.getPackageName(), number);
							dbHelper.deleteSelectedGroupWithPollId(globalData.getPackageName(),number);
						}
						pDialog.dismiss();
						// Closing the activity returns the user to the previous screen once the
						// removal is stored.
						finish();
					} else {
						pDialog.dismiss();
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										dialog.cancel();
										Intent intent = new Intent(getApplication(), SplashScreen.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										startActivity(intent);
										ViewAllNumber.this.finish();
										break;
								}
							}
						};
						// An auth_token value of Invalid shows the server message with an Ok
						// button that reopens SplashScreen, clearing activities above it, and
						// closes this screen.
						if (response.has("auth_token")) {
							String status = response.getString("auth_token");
							if (status.equalsIgnoreCase("Invalid")) {
								AlertDialog.Builder builder = new AlertDialog.Builder(ViewAllNumber.this);
								builder.setTitle("");
								builder.setMessage(response.getString("message")).setPositiveButton("Ok", dialogClickListener).show();
							}
						} else {
							// Without an auth_token key, the server's message is shown as a toast
							// and the list stays open.
							Toast.makeText(ViewAllNumber.this, response.getString("message"), Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				pDialog.dismiss();
				Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Queries the device contacts by phone number and returns the display name of the first match.
	 * It returns an empty string when the query gives no cursor or no rows, and closes the cursor
	 * in every case.
	 */
	public String lookupContactName(String contactNumber) {
		String contactName = "";
		Cursor cursor = null;
		try {
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactNumber));
			cursor = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
			if (cursor == null) {
				return contactName;
			}
			String columnName = ContactsContract.PhoneLookup.DISPLAY_NAME;
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				contactName = cursor.getString(cursor.getColumnIndex(columnName));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactName;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_all_number);
		// Records a screen view named Invites each time the activity is created.
		Tracker mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
		mTracker.setScreenName("Invites");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		Intent intent = getIntent();
		identifier = intent.getStringExtra("Identifier");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setTitle("Respondent List");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		hasTypeExtra =  getIntent().hasExtra("type");
		selectAllCheckBox = (CheckBox) findViewById(R.id.chk_select_all);
		phoneListView = (ListView) findViewById(R.id.listPhoneBook);
		addButton = (Button) findViewById(R.id.btnAdd);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		TextView selectAllTextView = (TextView) findViewById(R.id.txt_select_all);

		dbHelper = new PollDatabase(getBaseContext());
		respondents = dbHelper.getPhonebookEntries(globalData.getPackageName());
		// Checked before the listener is attached at the end of onCreate, so this does not trigger
		// a rebuild of selectionStates.
		selectAllCheckBox.setChecked(true);
		if (identifier == null) {
			respondents.addAll(dbHelper.getSelectedGroupEntries(globalData.getPackageName()));
		}
		HashSet<String> nameSet = new HashSet<String>();
		HashSet<String> phoneSet = new HashSet<String>();
		//for Respondents size
		phoneNumbers = new String[respondents.size()];
		// Keeps the first contact seen for each phone number and copies only its number and name.
		// For example, (A,555),(B,555),(C,777) becomes (A,555),(C,777).
		for(int i = 0; i < phoneNumbers.length; i++) {
			if(phoneSet.add(respondents.get(i).getPhoneNumber())){
				nameSet.add(respondents.get(i).getName());
				Contact contactData = new Contact();
				contactData.setPhoneNumber(respondents.get(i).getPhoneNumber());
				contactData.setName(respondents.get(i).getName());
				uniqueRespondents.add(contactData);
			}
		}
		// This second pass relies on Contact's own equality and loses the list order, which is why
		// the sort follows.
		HashSet<Contact> taskListUnique = new HashSet<Contact>(uniqueRespondents);
		respondents.clear();
		respondents.addAll(taskListUnique);

		// Named contacts first by name, unnamed ones last by number
		Collections.sort(respondents, new Comparator<Contact>() {
			@Override
			public int compare(Contact lhs, Contact rhs) {
				// An unnamed contact compares as if named "zzzzzzzzzzzz". Comparing an empty name
				// with "Ravi" gives a positive result because 'z' is greater than 'R', so Ravi
				// comes first. Name comparison is case-sensitive, so "ravi" sorts after "Zoe".
				if (lhs.getName().trim().isEmpty()) {
					if (rhs.getName().trim().isEmpty()) {
						return lhs.getPhoneNumber().compareTo(rhs.getPhoneNumber());
					} else {
						return "zzzzzzzzzzzz".compareTo(rhs.getName());
					}
				} else {
					if (rhs.getName().trim().isEmpty()) {
						return lhs.getName().compareTo("zzzzzzzzzzzz");
					} else {
						return lhs.getName().compareTo(rhs.getName());
					}
				}

			}
		});
		// Every row starts checked, matching the checked select-all box.
		selectionStates = new ArrayList<>();
		phoneNumbers = new String[respondents.size()];
		for(int i = 0; i < phoneNumbers.length; i++) {
			selectionStates.add(new FlagCount(true, i));
		}
		adapter = new PhoneListAdapter(this, R.layout.content_phone_list, respondents);
		phoneListView.setAdapter(adapter);
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				finish();
			}
		});
		addButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// Collects the numbers whose rows are unchecked; these are the ones to remove.
				ArrayList<String> newRespondants = new ArrayList<>();
				for (int i = 0; i < selectionStates.size(); i++) {
					if (!selectionStates.get(i).enabled) {
						newRespondants.add(respondents.get(i).getPhoneNumber());
					}
				}
				if(hasTypeExtra){
					for(String number:newRespondants){
						dbHelper.deletePhonebookEntry(globalData.getPackageName(),number);
						dbHelper.deleteSelectedGroupWithPollId(globalData.getPackageName(),number);
					}
					finish();
				}else {
					// Without a type extra, at least one row must be unchecked before anything is
					// sent.
					if (newRespondants.size() >= 1) {
						deleteRespondents(newRespondants);
					} else {
						Toast.makeText(ViewAllNumber.this, "Please deselect atleast 1 Number", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		selectAllListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Replaces every row flag with the same value, so one tap checks or unchecks all
				// rows.
				if(isChecked){
					selectionStates.clear();
					for (int i = 0; i < phoneNumbers.length; i++) {
						selectionStates.add(new FlagCount(true,i));
					}
				}
				else{
					selectionStates.clear();
					for (int i = 0; i < phoneNumbers.length; i++) {
						selectionStates.add(new FlagCount(false,i));
					}
				}
				// Rebinds the visible rows so their checkboxes reflect the rebuilt flags.
				adapter.notifyDataSetChanged();
			}
		};
		selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar's up arrow just closes this screen.
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the activity's respondents list and selectionStates directly, so positions must stay
	 * aligned with both.
	 */
	public class PhoneListAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<Contact> respondents;

		public PhoneListAdapter(Context context, int resource, ArrayList<Contact> respondents) {
			this.context = context;
			this.respondents = respondents;
		}

		@Override
		public int getCount() {
			return respondents.size();
		}

		@Override
		public Object getItem(int i) {
			return respondents.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		public class ViewHolder {
			TextView titleView;
			TextView descriptionView;
			CheckBox checkBox;
		}

		@Override
		public android.view.View getView(final int position, android.view.View convertView, android.view.ViewGroup parent) {
			// Reuses a recycled row's ViewHolder when available, so views are looked up once per
			// inflated row.
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.content_phone_list, parent, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.txtPollTitle);
				holder.descriptionView = (TextView) convertView.findViewById(R.id.txtPollDesc);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.chkPhoneUser);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The title comes from a device-contacts lookup on every bind, not from the stored
			// name, and is blank when no contact matches.
			holder.titleView.setText(lookupContactName(respondents.get(position).getPhoneNumber()));
			holder.descriptionView.setPadding(0, 15, 0, 0);
			holder.descriptionView.setText(respondents.get(position).getPhoneNumber());
			// The listener is set again on each bind because a recycled row may now show a
			// different position.
			holder.checkBox.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					// The flag, not the checkbox's own state, decides the toggle. Unchecking any
					// row also unchecks select-all.
					if (selectionStates.get(position).enabled) {
						selectionStates.get(position).enabled = false;
						// Uncheck "select all" without triggering its listener
						selectAllCheckBox.setOnCheckedChangeListener(null);
						selectAllCheckBox.setChecked(false);
						selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
					} else {
						selectionStates.get(position).enabled = true;
					}
				}
			});
			// While select-all is checked, binding forces the row back to checked.
			if (selectAllCheckBox.isChecked()) {
				selectionStates.get(position).enabled = true;
			}
			if (selectionStates.get(position).enabled) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			return convertView;
		}
	}
}
