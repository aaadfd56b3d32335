/*
 * Lets the user pick phone contacts from the device contacts provider, filtered by a search box,
 * and then either stores the picks in the local database or hands them back to the launching
 * screen. loadContacts finds the contacts whose display name contains the query, fills the static
 * parallel arrays phoneNumbers and contactNames, gives each row a FlagCount, and installs a fresh
 * PhoneBookListAdapter that reads those arrays by position. The picks are kept in selectedNumbers
 * and selectedNames, index-aligned, and a search reload keeps them. The select-all box, the row
 * check boxes and the adapter all edit these lists. Save either inserts each picked pair with
 * result 1 when no "Identifier" extra was passed, or returns the picks with result 2.
 */
package com.draveno.phonebook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.db.PollDatabase;

import com.loopj.android.http.AsyncHttpClient;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.FlagCount;
import com.draveno.globaldata.GlobalData;
import com.right2vote.app.R;

import java.util.ArrayList;

public class PhoneBook extends AppCompatActivity {
    /**
     * Static so the adapter and the listeners reach the same list view; set once in onCreate.
     */
    public static ListView listView;
    /**
     * Numbers of the rows now listed, rebuilt by each loadContacts; row i of the adapter shows
     * phoneNumbers[i] under contactNames[i].
     */
    public static String[] phoneNumbers;
    public static String[] contactNames;
    public static String userId;
    public String searchQuery;
    public String identifier;
    public ArrayList numberList;
    public ArrayList nameList;
    /**
     * One flag per listed row position, saying whether that row's box is drawn checked; recreated
     * unchecked on every load.
     */
    private ArrayList<FlagCount> numberFlags;
    private ArrayList<FlagCount> nameFlags;
    public GlobalData globalData;
    private PollDatabase database;
    private CheckBox selectAll;
    CompoundButton.OnCheckedChangeListener selectAllListener;
    /**
     * Numbers the user has picked. The search reload does not clear this list, so picks made under
     * one filter survive a change of filter; selectedNames holds the matching names at the same
     * indexes.
     */
    ArrayList<String> selectedNumbers = new ArrayList<>();
    private ArrayList<String> selectedNames = new ArrayList<>();

    /**
     * Result code 1, sent with the launching intent, tells the caller the picks went into the
     * database rather than into the result.
     */
    private void finishAdding() {
        setResult(1, getIntent());
        finish();
    }

    /**
     * Rebuilds the listed rows for the current searchQuery and rebinds the list, keeping the
     * existing selection.
     */
    private void loadContacts() {
        String[] strArr;
        this.numberList = new ArrayList<>();
        this.nameList = new ArrayList<>();
        this.numberFlags = new ArrayList<>();
        this.nameFlags = new ArrayList<>();
        String str = "display_name like ?";
        // The query is wrapped in % so any display name containing it matches; rows come back in
        // the provider's sort-key order.
        Cursor query = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, str, new String[]{"%" + this.searchQuery + "%"}, "sort_key ASC");
        while (query.moveToNext()) {
            String string = query.getString(query.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // On phone rows the "data1" column holds the number itself.
            String string2 = query.getString(query.getColumnIndex("data1"));
            this.nameList.add(string);
            this.numberList.add(string2);
        }
        query.close();
        // The lists are copied into the static arrays, because the adapter and the select-all
        // listener read only the arrays.
        phoneNumbers = new String[this.numberList.size()];
        contactNames = new String[this.nameList.size()];
        for (int i = 0; i < this.numberList.size(); i++) {
            phoneNumbers[i] = this.numberList.get(i).toString();
        }
        for (int i2 = 0; i2 < this.nameList.size(); i2++) {
            contactNames[i2] = this.nameList.get(i2).toString();
        }
        // Every row starts unchecked; the adapter later turns on the flag of any row whose number
        // is already in selectedNumbers.
        for (int i3 = 0; i3 < phoneNumbers.length; i3++) {
            this.numberFlags.add(new FlagCount(false, i3));
        }
        for (int i4 = 0; i4 < contactNames.length; i4++) {
            this.nameFlags.add(new FlagCount(false, i4));
        }
        // While select-all is on, rows that newly match the filter join the selection; the
        // contains check stops a number picked under an earlier filter from being added twice.
        if (this.selectAll.isChecked()) {
            for (int i5 = 0; i5 < phoneNumbers.length; i5++) {
                if (!this.selectedNumbers.contains(phoneNumbers[i5])) {
                    this.selectedNumbers.add(phoneNumbers[i5]);
                    this.selectedNames.add(contactNames[i5]);
                }
            }
        }
        // A new adapter is set on every load so that the list redraws from the rebuilt arrays.
        listView.setAdapter(new PhoneBookListAdapter());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_book);
        try {
            listView = (ListView) findViewById(R.id.listPhoneBook);
            // A screen-view hit is sent with the static userId as the user id field.
            Tracker t = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
            t.setScreenName("Phone Book");
            t.set("&uid", userId);
            t.send(new HitBuilders.ScreenViewBuilder().build());
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
            toolbar.setTitle("Phone Book");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.database = new PollDatabase(getBaseContext());
            this.selectAll = (CheckBox) findViewById(R.id.chk_select_all);
            TextView txtSelect = (TextView) findViewById(R.id.txt_select_all);
            // Both branches detach the adapter, clear the flags and both selection lists, rebuild
            // one flag per listed row, and then reattach a new adapter so that every row redraws.
            // Checking the box makes the selection exactly the listed rows. Unchecking it leaves
            // the selection empty. In both cases, picks made under other filters are dropped.
            this.selectAllListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The counter is shared by the name loop of whichever branch runs.
                    int i = 0;
                    if (isChecked) {
                        PhoneBook.listView.setAdapter(null);
                        PhoneBook.this.numberFlags.clear();
                        PhoneBook.this.nameFlags.clear();
                        PhoneBook.this.selectedNumbers.clear();
                        PhoneBook.this.selectedNames.clear();
                        for (int i2 = 0; i2 < PhoneBook.phoneNumbers.length; i2++) {
                            PhoneBook.this.numberFlags.add(new FlagCount(true, i2));
                            PhoneBook.this.selectedNumbers.add(PhoneBook.phoneNumbers[i2]);
                        }
                        Log.e("Checkbox all: ", PhoneBook.this.selectedNumbers.toString());
                        while (i < PhoneBook.contactNames.length) {
                            PhoneBook.this.nameFlags.add(new FlagCount(true, i));
                            PhoneBook.this.selectedNames.add(PhoneBook.contactNames[i]);
                            i++;
                        }
                        PhoneBook.listView.setAdapter(new PhoneBookListAdapter());
                        return;
                    }
                    PhoneBook.listView.setAdapter(null);
                    PhoneBook.this.numberFlags.clear();
                    PhoneBook.this.nameFlags.clear();
                    PhoneBook.this.selectedNumbers.clear();
                    PhoneBook.this.selectedNames.clear();
                    for (int i3 = 0; i3 < PhoneBook.phoneNumbers.length; i3++) {
                        PhoneBook.this.numberFlags.add(new FlagCount(false, i3));
                        PhoneBook.this.selectedNumbers.remove(PhoneBook.phoneNumbers[i3]);
                    }
                    Log.e("Checkbox all: ", PhoneBook.this.selectedNumbers.toString());
                    while (i < PhoneBook.contactNames.length) {
                        PhoneBook.this.nameFlags.add(new FlagCount(false, i));
                        PhoneBook.this.selectedNames.remove(PhoneBook.contactNames[i]);
                        i++;
                    }
                    PhoneBook.listView.setAdapter(new PhoneBookListAdapter());
                }
            };
            // Attached before loadContacts runs, so the initial load sees the box unchecked.
            this.selectAll.setOnCheckedChangeListener(this.selectAllListener);
            // Whether this extra is present decides the save mode below: with it absent the picks
            // are stored; with it present they are returned.
            this.identifier = getIntent().getStringExtra("Identifier");
            this.searchQuery = "";
            loadContacts();
            ((SearchView) findViewById(R.id.phoneBookSearch)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each change to the text re-queries the provider, so the list narrows as the
                    // user types.
                    PhoneBook.this.searchQuery = newText;
                    PhoneBook.this.loadContacts();
                    // Returning false leaves the search view to its default handling.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    PhoneBook.this.searchQuery = query;
                    PhoneBook.this.loadContacts();
                    return false;
                }
            });
            ((Button) findViewById(R.id.btnPBCancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneBook.this.finish();
                }
            });
            ((Button) findViewById(R.id.btnPBSave)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = 0;
                    new AsyncHttpClient();
                    // Without an identifier, each picked number is inserted with the name at the
                    // same index, which relies on the two selection lists staying aligned.
                    if (PhoneBook.this.identifier == null) {
                        ProgressDialog respondentDialog = new ProgressDialog(PhoneBook.this);
                        respondentDialog.setMessage("Adding respondent");
                        respondentDialog.setCancelable(false);
                        respondentDialog.show();
                        while (i < PhoneBook.this.selectedNumbers.size()) {
                            PhoneBook.this.database.insertPhonebookEntry(GlobalData.getPackageName(), PhoneBook.this.selectedNumbers.get(i), PhoneBook.this.selectedNames.get(i));
                            i++;
                        }
                        respondentDialog.dismiss();
                        PhoneBook.this.finishAdding();
                        return;
                    }
                    // With an identifier, nothing is stored; the picks go back in the result
                    // intent instead.
                    ProgressDialog contactsDialog = new ProgressDialog(PhoneBook.this);
                    contactsDialog.setMessage("Adding contacts...");
                    contactsDialog.setCancelable(false);
                    contactsDialog.show();
                    // The numbers are sent twice: as a String array under "numbers" and as a list
                    // under "number". The names go under "names".
                    String[] listOfNumbers = new String[PhoneBook.this.selectedNumbers.size()];
                    int k = 0;
                    for (int i2 = 0; i2 < PhoneBook.this.selectedNumbers.size(); i2++) {
                        listOfNumbers[k] = PhoneBook.this.selectedNumbers.get(i2);
                        k++;
                    }
                    contactsDialog.dismiss();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("numbers", listOfNumbers);
                    returnIntent.putStringArrayListExtra("number", PhoneBook.this.selectedNumbers);
                    returnIntent.putStringArrayListExtra("names", PhoneBook.this.selectedNames);
                    // Result code 2 marks a result that carries picked numbers, as opposed to code
                    // 1 from the database path.
                    PhoneBook.this.setResult(2, returnIntent);
                    PhoneBook.this.finish();
                }
            });
        } catch (Exception e) {
            // Any failure while setting up the screen is only printed, so the activity stays open
            // with whatever had been wired before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the matching menu id is handled here; it ends the screen with result 1, the same
        // code finishAdding uses.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        setResult(1, getIntent());
        finish();
        return true;
    }

    
    /**
     * Draws one row per entry of the static arrays, with a check box that edits the shared
     * selection.
     */
    public class PhoneBookListAdapter extends BaseAdapter {
        public PhoneBookListAdapter() {
        }

        @Override
        public int getCount() {
            // The row count follows the static array, so it changes only when loadContacts
            // rebuilds the arrays.
            return PhoneBook.phoneNumbers.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows are read by position from the static arrays, so no item object or stable id is
            // supplied.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so no listener or
            // check state from a recycled row carries over.
            View v = View.inflate(PhoneBook.this, R.layout.content_phone_list, null);
            final CheckBox check = (CheckBox) v.findViewById(R.id.chkPhoneUser);
            TextView title = (TextView) v.findViewById(R.id.txtPollTitle);
            TextView desc = (TextView) v.findViewById(R.id.txtPollDesc);
            title.setText(PhoneBook.contactNames[position]);
            desc.setText(PhoneBook.phoneNumbers[position]);
            // The number is compared case-insensitively against every picked number; a match draws
            // the row checked and turns on its flag.
            for (int z = 0; z < PhoneBook.this.selectedNumbers.size(); z++) {
                if (PhoneBook.phoneNumbers[position].equalsIgnoreCase(PhoneBook.this.selectedNumbers.get(z))) {
                    check.setChecked(true);
                    ((FlagCount) PhoneBook.this.numberFlags.get(position)).enabled = true;
                }
            }
            // The row's flag decides the direction of the toggle: a set flag means this click
            // unchecks the row.
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((FlagCount) PhoneBook.this.numberFlags.get(position)).enabled) {
                        ((FlagCount) PhoneBook.this.numberFlags.get(position)).enabled = false;
                        if (PhoneBook.this.selectAll.isChecked()) {
                            // The listener is detached while select-all is unchecked in code;
                            // otherwise its unchecked branch would run and clear the whole
                            // selection.
                            PhoneBook.this.selectAll.setOnCheckedChangeListener(null);
                            PhoneBook.this.selectAll.setChecked(false);
                            PhoneBook.this.selectAll.setOnCheckedChangeListener(PhoneBook.this.selectAllListener);
                        }
                        // The name is removed at the same index as the number, which keeps the two
                        // lists aligned; indexOf returns -1 when the number is absent, and then
                        // nothing is removed.
                        int idx = PhoneBook.this.selectedNumbers.indexOf(PhoneBook.phoneNumbers[position]);
                        if (idx >= 0) {
                            PhoneBook.this.selectedNumbers.remove(idx);
                            PhoneBook.this.selectedNames.remove(idx);
                        }
                        Log.e("Checkbox UN checked: ", PhoneBook.this.selectedNumbers.toString());
                        return;
                    }
                    ((FlagCount) PhoneBook.this.numberFlags.get(position)).enabled = true;
                    // Checking a row appends the number and the name together, so the two lists
                    // stay aligned.
                    PhoneBook.this.selectedNumbers.add(PhoneBook.phoneNumbers[position]);
                    PhoneBook.this.selectedNames.add(PhoneBook.contactNames[position]);
                }
            });
            // While select-all is on, every row is drawn checked, whatever its earlier flag was.
            if (PhoneBook.this.selectAll.isChecked()) {
                ((FlagCount) PhoneBook.this.numberFlags.get(position)).enabled = true;
            }
            if (((FlagCount) PhoneBook.this.numberFlags.get(position)).enabled) {
                check.setChecked(true);
            } else {
                check.setChecked(false);
            }
            return v;
        }
    }
}
