/*
 * A contact picker like the older screen, except that rows are Contact objects with spaces
 * stripped from their numbers, duplicates removed and names sorted, and the picks are tracked by
 * number alone. The first loadContacts keeps the full list in allContacts and allNumbers and
 * creates one FlagCount per entry. Later searches replace only contacts, the rows on show. The
 * adapter maps each shown row back to its position in the full list by number, and keeps that
 * row's flag in step with selectedNumbers. Save runs SaveContactsTask, which inserts every flagged
 * contact when no "Identifier" extra was passed, and otherwise returns the picked numbers with
 * result 2.
 */
package com.draveno.phonebook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.db.Contact;
import app.db.PollDatabase;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.FlagCount;
import com.draveno.globaldata.GlobalData;
import com.right2vote.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class PhonebookNew extends AppCompatActivity {
    private ListView listView;
    private CheckBox selectAll;
    private PollDatabase database;
    /**
     * Indexed by position in allContacts and allNumbers, not by the shown row, so a flag stays
     * tied to its contact across searches.
     */
    private ArrayList<FlagCount> flags;
    private String identifier;
    private String searchQuery;
    /**
     * Rows on show for the current search, replaced on every load; allContacts holds the full list
     * captured on the first load.
     */
    private ArrayList<Contact> contacts;
    private ArrayList<Contact> allContacts;
    private String[] allNumbers;
    private CompoundButton.OnCheckedChangeListener selectAllListener;
    // Set when "select all" was checked on a filtered list; the box is reset on the next reload.
    private boolean selectAllFiltered;
    private ProgressDialog progressDialog;

    /**
     * Picked numbers with spaces removed; search reloads keep them, and they are the source the
     * flags are synced from.
     */
    private ArrayList<String> selectedNumbers = new ArrayList<>();
    private boolean firstLoad = true;

    /**
     * Dismisses the save dialog and ends the screen with result code 1, which means the picks went
     * into the database.
     */
    private void dismissAndFinish() {
        progressDialog.dismiss();
        setResult(1, getIntent());
        finish();
    }

    /**
     * Re-queries the provider for the current search, cleans and orders the rows, and rebinds the
     * list.
     */
    private void loadContacts() {
        this.contacts = new ArrayList<>();

        if (selectAllFiltered) {
            // The listener is detached so that unchecking the box here leaves the selection alone.
            selectAll.setOnCheckedChangeListener(null);
            selectAll.setChecked(false);
            selectAll.setOnCheckedChangeListener(selectAllListener);
        }

        String str = "display_name like ?";
        Cursor query = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, str, new String[]{"%" + searchQuery + "%"}, "sort_key ASC");

        while (query.moveToNext()) {
            String name = query.getString(query.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = query.getString(query.getColumnIndex("data1"));

            Contact c = new Contact();
            c.setName(name);
            // Stripping spaces makes the same number, written with different spacing, into one
            // string, which is the form that selectedNumbers and allNumbers compare.
            c.setPhoneNumber(phoneNumber.replace(" ", ""));

            contacts.add(c);
        }
        query.close();

        // The set collapses the contacts it treats as equal; because iteration order over the set
        // is not fixed, the sort below restores the order.
        HashSet hs = new HashSet();

        hs.addAll(contacts);

        contacts.clear();
        contacts.addAll(hs);

        // Contacts without a name are sorted after named ones.
        Collections.sort(contacts, new Comparator<Contact>() {
            // In this comparison a blank name is replaced with a run of z's, so that it sorts
            // after ordinary names. For example, a blank name against "Ann" compares the z's with
            // "Ann" and gives a positive result. Two blank names are ordered by their numbers
            // instead.
            public int compare(Contact s1, Contact s2) {
                String name1 = "";
                String name2 = "";

                if (s1.getName().trim().isEmpty()) {
                    if (s2.getName().trim().isEmpty()) {
                        return s1.getPhoneNumber().compareTo(s2.getPhoneNumber());
                    }
                    name1 = "zzzzzzzzzzzz";
                    name2 = s2.getName();
                } else if (s2.getName().trim().isEmpty()) {
                    name1 = s1.getName();
                    name2 = "zzzzzzzzzzzz";
                } else {
                    name1 = s1.getName();
                    name2 = s2.getName();
                }
                return name1.compareTo(name2);
            }
        });

        // Only the load made in onCreate, before any search, captures the full list; the flags and
        // allNumbers are never rebuilt after it.
        if (firstLoad) {
            firstLoad = false;

            flags = new ArrayList<>();
            allContacts = new ArrayList<>();
            allContacts.addAll(contacts);

            allNumbers = new String[contacts.size()];

            for (int i = 0; i < allNumbers.length; i++) {
                allNumbers[i] = contacts.get(i).getPhoneNumber();
            }

            // Each entry of the full list gets one unchecked flag at the same index.
            for (int i = 0; i < allNumbers.length; i++) {
                flags.add(new FlagCount(false, i));
            }
        }

        // A new adapter on every load redraws the list from the new contacts.
        listView.setAdapter(new PhonebookNewListAdapter());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_book);
        listView = (ListView) findViewById(R.id.listPhoneBook);

        Tracker t = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        t.setScreenName("Phone Book");
        t.set("&uid", GlobalData.getLatitude());
        t.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = findViewById(R.id.toolbar1);
        toolbar.setTitle("Phone Book");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        database = new PollDatabase(getBaseContext());

        selectAll = findViewById(R.id.chk_select_all);

        // Checking the box adds every shown number that is not yet picked. Unchecking it removes
        // only the shown numbers, so picks made under other filters stay.
        selectAllListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    listView.setAdapter(null);

                    for (Contact c : contacts) {
                        if (!selectedNumbers.contains(c.getPhoneNumber())) {
                            selectedNumbers.add(c.getPhoneNumber());
                        }
                    }

                    // A select-all made while the search text is not blank is remembered, so that
                    // the next load unchecks the box.
                    selectAllFiltered = !searchQuery.trim().isEmpty();

                    listView.setAdapter(new PhonebookNewListAdapter());
                } else {
                    listView.setAdapter(null);

                    for (Contact c : contacts) {
                        selectedNumbers.remove(c.getPhoneNumber());
                    }

                    selectAllFiltered = false;

                    listView.setAdapter(new PhonebookNewListAdapter());
                }

                // Flags cover the full list and follow selectedNumbers, so rows outside the
                // current filter or not yet shown are saved only when selected.
                for (int i = 0; i < allNumbers.length; i++) {
                    flags.get(i).enabled = selectedNumbers.contains(allNumbers[i]);
                }
            }
        };

        // Attached before the first load, so that load sees the box unchecked.
        selectAll.setOnCheckedChangeListener(selectAllListener);

        // Without this extra the save stores the picks; with it the save returns them.
        identifier = getIntent().getStringExtra("Identifier");
        searchQuery = "";

        loadContacts();

        ((SearchView) findViewById(R.id.phoneBookSearch)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                searchQuery = newText;
                // Each change to the text reloads, so the list narrows as the user types.
                loadContacts();

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchQuery = query;
                loadContacts();

                return false;
            }
       });

        findViewById(R.id.btnPBCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btnPBSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save runs as a background task behind a dialog that the user cannot cancel.
                new SaveContactsTask().execute();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        setResult(1, getIntent());
        finish();
        return true;
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground does the save, and
     * onPostExecute dismisses the dialog.
     */
    class SaveContactsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (identifier == null) {
                    // The loop walks the flags of the whole list, so contacts picked under an
                    // earlier filter are stored as long as their flags are set.
                    for (int i = 0; i < flags.size(); i++) {
                        if (flags.get(i).enabled) {
                            database.insertPhonebookEntry(GlobalData.getPackageName(), allContacts.get(i).getPhoneNumber(), allContacts.get(i).getName());
                        }
                    }
                    // This also dismisses the dialog and ends the screen with result code 1.
                    dismissAndFinish();
                } else {
                    // The array copy mirrors selectedNumbers in order, with k stepping along with
                    // i.
                    String[] listOfNumbers = new String[selectedNumbers.size()];
                    for (int i = 0, k = 0; i < selectedNumbers.size(); i++, k++) {
                        listOfNumbers[k] = selectedNumbers.get(i);
                    }
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("numbers", listOfNumbers);
                    returnIntent.putStringArrayListExtra("number", selectedNumbers);
                    // Result code 2 tells the caller that the picked numbers are in this intent.
                    setResult(2, returnIntent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The dialog is dismissed after the background work returns, including when it has
            // thrown and only printed its exception.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(PhonebookNew.this);
            progressDialog.setMessage("Adding contacts...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    
    public class PhonebookNewListAdapter extends BaseAdapter {
        public PhonebookNewListAdapter() {
        }

        @Override
        public int getCount() {
            // The count follows the shown contacts, not the full list.
            return contacts.size();
        }

        @Override
        public String getItem(int arg0) {
            // The row's number serves as its key for the selection and for the lookup in the full
            // list.
            return contacts.get(arg0).getPhoneNumber();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so no listener or
            // check state from a recycled row carries over.
            View v = View.inflate(PhonebookNew.this, R.layout.content_phone_list, null);
            final CheckBox check = (CheckBox) v.findViewById(R.id.chkPhoneUser);
            final TextView title = (TextView) v.findViewById(R.id.txtPollTitle);
            TextView desc = (TextView) v.findViewById(R.id.txtPollDesc);
            title.setText(contacts.get(position).getName());
            desc.setText(contacts.get(position).getPhoneNumber());

            // Position of this row's number in the full contact list from the first load.
            final int[] index = new int[1];

            // The row's number is matched case-insensitively against the full list, and the first
            // match gives the flag index.
            for (int z = 0; z < allNumbers.length; z++) {
                if (allNumbers[z].equalsIgnoreCase(getItem(position))) {
                    index[0] = z;
                    break;
                }
            }

            // Each time the row is drawn, both its box and its flag are set from whether its
            // number is in the selection.
            if (!(selectedNumbers == null || selectedNumbers.isEmpty())) {
                if (selectedNumbers.contains(getItem(position))) {
                    check.setChecked(true);
                    flags.get(index[0]).enabled = true;
                } else {
                    check.setChecked(false);
                    flags.get(index[0]).enabled = false;
                }
            } else {
                check.setChecked(false);
                flags.get(index[0]).enabled = false;
            }

            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag decides the direction of the toggle: a set flag means this click
                    // unchecks the row.
                    if (flags.get(index[0]).enabled) {
                        flags.get(index[0]).enabled = false;
                        if (selectAll.isChecked()) {
                            // The listener is detached so that unchecking select-all here does not
                            // remove every shown number from the selection.
                            selectAll.setOnCheckedChangeListener(null);
                            selectAll.setChecked(false);
                            selectAll.setOnCheckedChangeListener(selectAllListener);
                        }
                        // The number is removed by value, so its first matching entry leaves the
                        // selection.
                        selectedNumbers.remove(getItem(position));
                        Log.e("Checkbox UN checked: ", selectedNumbers.toString());
                    } else {
                        flags.get(index[0]).enabled = true;
                        selectedNumbers.add(getItem(position));
                    }
                }
            });

            // While select-all is on, every drawn row has its flag forced on, including rows whose
            // number is not in the selection.
            if (selectAll.isChecked()) {
                flags.get(index[0]).enabled = true;
            }

            return v;
        }
    }
}
