/*
 * Shows the user's groups from the server as a checklist, pre-checks the ones already stored in
 * the local PollDatabase, and applies the changes when Done is tapped. onCreate loads the stored
 * group ids into existingMembers before loadGroups runs, because each fetched row is marked
 * checked by looking up its id there. On Done, stored groups that are now unchecked are deleted
 * locally, and each newly checked group starts an addGroupMembers fetch that writes its member
 * numbers to the database. The static pendingRequests counter, shared by all those callbacks,
 * decides when the screen finishes. A null "Identifier" extra selects the calls keyed by
 * globalData.getPackageName(); otherwise the unkeyed database calls are used.
 */
package com.draveno.mygroups;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.db.PollDatabase;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.GlobalData;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one list of GroupItem objects, groupItems, which both the adapter and the Done handler
 * use, so row toggles reach Done without copying.
 */
public class ExistingGroupList extends AppCompatActivity {
    private ListView listView;
    private Button doneButton;
    GroupListAdapter adapter;
    private ArrayList<GroupItem> groupItems = new ArrayList<>();
    private PollDatabase dbHelper;
    // Number of group fetches still running; the last one to finish closes the screen
    private static int pendingRequests=-1;
    private ArrayList<String> existingMembers;
    String identifier;
    GlobalData globalData;
    /**
     * Requests the member list of one group and inserts one database row per member. It counts
     * toward pendingRequests only when the response status is "success"; any other status just
     * shows the server's message.
     */
    private void addGroupMembers(final String groupId) {

        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        final String username = globalData.getLatitude();
        params.put("action", "view_usergroup");
        params.put("username",username);
        params.put("groupid",groupId);

        Toast.makeText(getApplicationContext(), "Fetching and saving group data..", Toast.LENGTH_SHORT).show();
        client.get("https://groups-app.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject data) {
                try {
                    if ((data.getString("status")).equalsIgnoreCase("success")) {
                        JSONObject recordsObj = data.getJSONObject("data");
                        // The users value is read as a string and parsed into its own JSONArray,
                        // so the response carries the array text inside the data object.
                        String users=recordsObj.getString("users");
                        JSONArray jsonArray = new JSONArray(users);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // In keyed mode each row also gets the device contact name for the
                            // number, which is an empty string when no contact matches.
                            if(identifier==null){
                                dbHelper.insertSelectedGroupWithPollId(globalData.getPackageName(), groupId,jsonArray.getString(i) , getContactName(jsonArray.getString(i)));
                            }else {
                                dbHelper.insertSelectedGroup(groupId, jsonArray.get(i)+"");
                            }
                        }
                        // The last fetch finishes the screen instead of decrementing. For example,
                        // two new groups set the count to 2; the first success drops it to 1, and
                        // the second sees 1 and calls finish().
                        if (pendingRequests == 1)
                            finish();
                        else
                        pendingRequests--;

                    } else
                        Toast.makeText(ExistingGroupList.this, data.getString("message"), Toast.LENGTH_LONG).show();


                } catch (JSONException e) {
                    e.getMessage();
                }
            }

        });

    }

    /**
     * The adapter keeps a reference to groupItems, so a row toggle changes the same objects the
     * Done handler reads.
     */
    private void setupAdapter() {
        adapter = new GroupListAdapter(getApplicationContext(), groupItems);
        listView.setAdapter(adapter);
    }

    /**
     * Fetches every group for the user and builds one GroupItem per entry from its ID, count and
     * post_title fields, then attaches the adapter once all rows are added.
     */
    public void loadGroups() {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            final RequestParams params = new RequestParams();
            final String username = globalData.getLatitude();
            params.put("action", "get_usergroup_json_data");
            params.put("username", username);
            client.get("https://groups-app.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler() {


                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject data) {
                    try {
                        if ((data.getString("status")).equalsIgnoreCase("success")) {
                            JSONArray jsonArray = data.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobj = jsonArray.getJSONObject(i);

                                GroupItem item = new GroupItem();
                                item.setId(jobj.getString("ID"));
                                item.setCount(jobj.getString("count"));
                                item.setTitle(jobj.getString("post_title"));
                                // Rows whose id is already stored start as "yes", so unchanged
                                // rows cause no database work on Done.
                                item.setSelected(existingMembers.contains(jobj.getString("ID"))?"yes":"no");
                                groupItems.add(item);
                            }
                            setupAdapter();

                        } else
                            Toast.makeText(ExistingGroupList.this, data.getString("message"), Toast.LENGTH_LONG).show();


                    } catch (JSONException e) {
                        e.getMessage();
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Looks up a device contact by phone number through PhoneLookup, which matches stored numbers
     * against the encoded number. It returns the display name of the first matching row, or ""
     * when the cursor is null or empty.
     */
    public String getContactName(String phoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
        String contactName = "";
        Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null)
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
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
        setContentView(R.layout.activity_existing_group);

        Tracker mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        mTracker.setScreenName("Group Members");
        mTracker.set("&uid", globalData.getLatitude());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle("Group Members");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);


        // A null extra selects the database calls keyed by globalData.getPackageName() throughout
        // this screen.
        identifier=getIntent().getStringExtra("Identifier");
        dbHelper = new PollDatabase(getBaseContext());
        listView = (ListView) findViewById(R.id.list_group);
        doneButton = (Button) findViewById(R.id.img_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> selGroups=new ArrayList<>();
                ArrayList<String> removedGroups=new ArrayList<>();

                // Splits every row by its flag; anything other than "yes" (case-insensitive)
                // counts as removed.
                for (GroupItem item : groupItems) {
                    boolean isSelected=item.getSelected().equalsIgnoreCase("yes");
                    String id=item.getId();

                    if (isSelected) {
                        selGroups.add(id);
                    } else {
                        removedGroups.add(id);
                    }
                }

                if (!removedGroups.isEmpty()) {
                    for (String removedGroupId : removedGroups) {
                        // Only groups that were stored before are deleted, so unchecking a group
                        // that was never saved does nothing.
                        if (existingMembers.contains(removedGroupId)) {
                            if(identifier==null){
                                dbHelper.deleteSelectedGroupByGroupAndPoll(globalData.getPackageName(), removedGroupId);
                            }
                            else
                            dbHelper.deleteSelectedGroupsByGroupId(removedGroupId);
                            // Keeps existingMembers matching the database so the add loop below
                            // sees the current state.
                            existingMembers.remove(removedGroupId);
                        }
                    }

                }
                // Resets the counter before counting, because it is static and may hold a value
                // left over from an earlier tap.
                pendingRequests=0;
                if(!selGroups.isEmpty()) {
                    for (String groupId : selGroups) {
                        // Groups that are already stored are skipped, so only newly checked groups
                        // are fetched. For example, stored [5, 7] and checked [7, 9] delete 5,
                        // fetch 9, and leave the count at 1.
                        if (!existingMembers.contains(groupId)) {
                            pendingRequests++;
                            addGroupMembers(groupId);
                        }
                    }
                    // When fetches are running, the last callback closes the screen; with none, it
                    // closes here at once.
                    if(pendingRequests!=0)
                        return;
                }
                finish();


            }
        });

        // This has to run before loadGroups, whose callback reads existingMembers to pre-check
        // rows.
        if (identifier==null)
            existingMembers = dbHelper.getSelectedGroupIdsByPollId(globalData.packageName);
        else
         existingMembers = dbHelper.getSelectedGroupIds();

        loadGroups();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Going back skips the Done handler, so selection changes are discarded.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Binds GroupItem rows to views that show the title, member count and a checkbox. Tapping a
     * row toggles its flag in the shared list.
     */
    public class GroupListAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<GroupItem> items;

        public GroupListAdapter(Context context, ArrayList<GroupItem> items) {

            this.context = context;
            this.items = items;

        }

        public class ViewHolder {
            TextView nameView,countView;

            CheckBox checkBox;

        }

        @Override
        public GroupItem getItem(int position) {

            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id; the group id is applied to the row view
            // instead.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Inflates and caches the child views only for new rows; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {

                LayoutInflater inflater = LayoutInflater.from(this.context);

                convertView = inflater.inflate(R.layout.row_existing_group_list, parent, false);

                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.txt_my_phonebook);
                holder.countView = (TextView) convertView.findViewById(R.id.txt_count);

                TextView txtMember = (TextView) convertView.findViewById(R.id.txt_member);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.chk);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(items.get(position).getTitle());
            holder.countView.setText(items.get(position).getCount());
            // A value other than "no" shows as checked, so only an explicit "no" leaves the box
            // clear.
            boolean isSelected = !items.get(position).getSelected().equalsIgnoreCase("no");

            holder.checkBox.setChecked(isSelected);

            // Integer.parseInt throws NumberFormatException if a group ID is not a decimal
            // integer.
            convertView.setId(Integer.parseInt(this.getItem(position).getId()));

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    String selected = getItem(position).getSelected();
                    if (selected.equalsIgnoreCase("yes")) {
                        getItem(position).setSelected("no");
                    } else {
                         // Groups whose count is the string "0" cannot be checked; the return
                         // skips the redraw because nothing changed.
                         if (getItem(position).getCount().equalsIgnoreCase("0")) {

                            Toast.makeText(ExistingGroupList.this, "Group is empty..", Toast.LENGTH_SHORT).show();

                            return;
                        }
                        getItem(position).setSelected("yes");
                    }

                    // Redraws every visible row so the checkbox matches the new flag.
                    notifyDataSetChanged();

                }
            });

            return convertView;

        }

    }

    /**
     * Row model with every field held as a String: selected is "yes" or "no", and count is
     * compared as text against "0".
     */
    public class GroupItem {

        private String id;
        private String title;

        private String selected;
        private String count;

        public String getSelected() {

            return this.selected;
        }

        public String getCount() {
            return this.count;
        }

        public String getId() {

            return this.id;
        }

        public String getTitle() {

            return this.title;
        }

        public void setSelected(String value) {

            this.selected = value;

        }

        public void setCount(String value) {

            this.count = value;
        }

        public void setId(String value) {

            this.id = value;

        }

        public void setTitle(String value) {

            this.title = value;

        }

    }
}
