/*
 * Lists device contacts whose display name contains the search text, one row per distinct phone
 * number, and reloads the list on every change to the search box. loadContacts queries the
 * contacts provider and fills the static parallel arrays phoneNumbers and contactNames, which
 * ContactAdapter reads by position. Each reload replaces those arrays and attaches a new adapter.
 */
package com.draveno.mygroups;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.FlagCount;
import com.draveno.globaldata.GlobalData;
import com.right2vote.app.R;

import java.util.ArrayList;
import java.util.List;

public class MyPhoneBookDetails extends AppCompatActivity {
    public String searchQuery;
    public ListView listView;
    public List numberList;
    public List nameList;
    public static String[] phoneNumbers;
    public static String[] contactNames;
    private ArrayList<FlagCount> selectedNumbers;
    private ArrayList<FlagCount> selectedNames;

    private void loadContacts() {
        numberList = new ArrayList<String>();
        nameList = new ArrayList<String>();
        selectedNumbers = new ArrayList<>();
        selectedNames = new ArrayList<>();
        // The LIKE pattern wraps the query in % on both sides, so an empty query becomes "%%" and
        // matches every name, sorted by sort_key.
        String filter = "display_name like ?";
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, filter, new String[]{"%" + searchQuery + "%"}, "sort_key ASC");
        while (phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Numbers are compared with spaces removed, so "98 765" and "98765" give one row,
            // named after the contact that sorts first.
            if (!numberList.contains(phoneNumber.replace(" ",""))) {

                nameList.add(name);
                numberList.add(phoneNumber.replace(" ",""));

            }

        }
        phones.close();
        // Both arrays have the same length, because a name is added only together with its number,
        // so index i refers to the same contact in both.
        phoneNumbers = new String[numberList.size()];
        contactNames = new String[nameList.size()];
        for (int i = 0; i < numberList.size(); i++)

            phoneNumbers[i] = numberList.get(i).toString();

        for (int i = 0; i < nameList.size(); i++) {

            contactNames[i] = nameList.get(i).toString();

        }

        // Builds one FlagCount per entry, each with false and the entry's index.
        for (int i = 0; i < phoneNumbers.length; i++) {

            selectedNumbers.add(new FlagCount(false, i));

        }
        for (int i = 0; i < contactNames.length; i++) {


            selectedNames.add(new FlagCount(false, i));


        }
        // A fresh adapter is set on each reload so the list picks up the newly assigned static
        // arrays.
        listView.setAdapter(new ContactAdapter());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_phonebook_details);
        try {


            listView = (ListView) findViewById(R.id.listPhoneBook);

            Tracker mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
            mTracker.setScreenName("My Phonebook");
            mTracker.set("&uid", GlobalData.getLatitude());
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
            toolbar.setTitle("My Phonebook");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            // The initial load uses an empty query, which lists all contacts.
            searchQuery = "";
            loadContacts();
            SearchView s = (SearchView) findViewById(R.id.phoneBookSearch);
            s.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {

                    // Every keystroke runs a new provider query and rebuilds the list.
                    searchQuery = newText;
                    loadContacts();


                    // Returning false lets the SearchView apply its default handling.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {


                    searchQuery = query;
                    loadContacts();
                    return false;
                }
            });
        }
        catch (Exception e){
            // Any failure during setup, including the first contact query, is logged and reported
            // with a toast instead of closing the app.
            e.printStackTrace();
            Toast.makeText(this, "Unable to load contacts", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads the static arrays directly; getItem and getItemId return fixed values, so rows are
     * identified only by position.
     */
    public class ContactAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return phoneNumbers.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row view on every call and ignores the recycled view that is passed
            // in.
            View view1 = View.inflate(MyPhoneBookDetails.this, R.layout.row_my_phonebook_details, null);
            TextView tv = (TextView) view1.findViewById(R.id.txtPollTitle);
            TextView tv1 = (TextView) view1.findViewById(R.id.txtPollDesc);
                tv.setText(contactNames[i]);
                tv1.setText(phoneNumbers[i]);
            return view1;
        }
    }
}
