/*
 * Lets the user edit an existing contact group. It fetches the group's member numbers from the
 * server and shows them as a checklist. When Add is pressed, it sends the additions, removals and
 * a rename to the server before closing. Members live in the members list and are mirrored into a
 * local PollDatabase table, which is cleared on Cancel, on Up and on every save path that sets
 * RESULT_OK. The selections list holds one FlagCount per row, and loadMembers, onActivityResult,
 * the select-all listener and ContactAdapter all read or rebuild it. Server calls run in the fixed
 * order add, remove, rename, close, and each later call starts only from the previous call's
 * callback.
 */
package com.draveno.mygroups;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.draveno.otherscreens.AddPhoneNumber;
import com.draveno.phonebook.PhonebookNew;
import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;

import app.db.Contact;
import app.db.PollDatabase;

import cz.msebera.android.httpclient.Header;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen activity for one group. The group id and current name arrive as the intent extras
 * group_id and group_name, and every server request re-reads group_id from the intent rather than
 * storing it.
 */
public class EditMyGroups extends AppCompatActivity {

    private ListView phoneList;
    private CheckBox selectAllCheckBox;
    private EditText groupNameField;
    private ImageButton phonebookButton,addNumberButton;
    private Button addButton,cancelButton;
    private ContactAdapter adapter;
    private CompoundButton.OnCheckedChangeListener selectAllListener;
    /**
     * Only its length is used. It sets how many FlagCount entries the select-all listener
     * rebuilds, and it is resized to members.size() after the load and after picked numbers
     * return. Being static, it is shared by every instance of this activity.
     */
    public static String[] selectionSlots;
    /**
     * One entry per row, in member order: count is the index into members and enabled is whether
     * the row stays in the group. The adapter reads it by list position, so entry i must describe
     * members.get(i).
     */
    private ArrayList<FlagCount> selections = new ArrayList<FlagCount>();
    /**
     * Phone numbers shown in the list. The adapter holds this same list object, so numbers
     * appended here appear once notifyDataSetChanged is called.
     */
    private ArrayList<Contact> members = new ArrayList<Contact>();
    private PollDatabase groupDatabase;
    /**
     * The new name is compared to this one ignoring case, so changing only the letter case does
     * not trigger a rename.
     */
    private String originalGroupName;
    /**
     * Set once numbers come back from either picker screen. It makes the Add button send the add
     * request before any removal or rename.
     */
    private boolean numbersAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_groups);

        // Reports a screen view named Edit Group to the analytics tracker each time the activity
        // is created.
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        Tracker t = analytics.newTracker("UA-00000000-0");

        t.setScreenName("Edit Group");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // The toolbar becomes the action bar so the Up arrow appears; pressing it is handled in
        // onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        groupNameField = (EditText)findViewById(R.id.edt_group_name);
        selectAllCheckBox = (CheckBox)findViewById(R.id.chk_select_all);
        phoneList = (ListView)findViewById(R.id.listPhoneBook);
        addButton = (Button)findViewById(R.id.btnAdd);
        cancelButton = (Button)findViewById(R.id.btnCancel);
        TextView selectAll = (TextView)findViewById(R.id.txt_select_all);
        phonebookButton = (ImageButton) findViewById(R.id.btn_phonebook);
        addNumberButton = (ImageButton) findViewById(R.id.btn_add_number);

        setTitle("Edit Group");
        // Prefills the name field with the current name, so an untouched field counts as no
        // rename.
        originalGroupName = getIntent().getStringExtra("group_name");
        groupNameField.setText(originalGroupName);

        // Local table of the group's numbers. loadMembers refills it from the server, and each
        // picked number is inserted into it.
        groupDatabase = new PollDatabase(getBaseContext());

        /********* Retrieve old members ****************/
        loadMembers();

        // Cancel returns result 0, the value of RESULT_CANCELED, and clears the local group table
        // before closing, the same as the Up arrow.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(0);
                groupDatabase.deleteAllGroups();
                finish();
            }
        });

        // Opens the phonebook picker with request code 2 only when contacts may be read. Otherwise
        // a dialog explains how to grant the permission in settings.
        phonebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(EditMyGroups.this, Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(EditMyGroups.this, PhonebookNew.class);
                    intent.putExtra("Identifier", "MyGroup");
                    startActivityForResult(intent, 2);
                } else {
                    showContactsPermissionDialog();
                }
            }
        });

        // Opens manual number entry with request code 1. Both picker screens receive the
        // Identifier extra MyGroup.
        addNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditMyGroups.this, AddPhoneNumber.class);
                intent.putExtra("Identifier", "MyGroup");
                startActivityForResult(intent, 1);
            }
        });

        // Decides from the selections which server call to make first; that call then starts the
        // rest from its own callback.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> contsToRemove = new ArrayList<>();
                ArrayList<String> allContacts = new ArrayList<>();
                // Each selection maps through its count to a member number. Example: members a, b,
                // c with b unchecked gives contsToRemove [b] and allContacts [a, b, c], since
                // every number, checked or not, goes into allContacts.
                for(FlagCount count: selections){
                    if(!count.enabled){//to remove
                        contsToRemove.add(members.get(count.count).getPhoneNumber());
                    }
                    allContacts.add(members.get(count.count).getPhoneNumber());
                }

                // With new numbers, addUsersToGroup runs first and itself moves on to removals and
                // the rename, so neither is started here.
                if(numbersAdded){//call adduserstogroup first

                    addUsersToGroup(allContacts,contsToRemove);

                }else {
                    // Without new numbers, removals come next, and removeUsersFromGroup handles
                    // the rename after a successful response.
                    if(contsToRemove.size()>0){
                        //call remove users, if members were added do it there.
                        removeUsersFromGroup(contsToRemove);
                    }else {
                        // With nothing added or removed, only the name is checked. A blank name
                        // shows a toast and keeps the screen, and a changed name is sent to the
                        // server. An unchanged name closes the screen without calling setResult or
                        // clearing the local table.
                        String newGroupName = groupNameField.getText().toString().trim();
                        if(!newGroupName.isEmpty()) {
                            if(!originalGroupName.equalsIgnoreCase(newGroupName)){
                                //update groupname
                                updateGroupName(newGroupName);
                            }else {
                                finish();
                            }
                        }else {
                            Toast.makeText(getApplicationContext(),"Please add group name",Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });

        /*****************Add Select All listener********************/
        selectAllCheckBox.setChecked(true);
        // The select-all box is checked before this listener is attached, so that initial check
        // does not run it before the members are loaded.
        selectAllListener = new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ignores changes until loadMembers has built the adapter, since before then there
                // are no rows to update.
                if(adapter == null) return;
                // Rebuilds selections rather than flipping flags: one entry per slot, with counts
                // 0 up to length minus one. With 5 slots the counts are 0, 1, 2, 3, 4 and all
                // share the new checked state, so the list stays aligned with row positions.
                if(b){
                    selections.clear();

                    for(int i=0;i<selectionSlots.length;i++){
                        selections.add(new FlagCount(true,i));
                    }
                }else{
                    selections.clear();
                    for(int i=0;i<selectionSlots.length;i++){
                        selections.add(new FlagCount(false,i));
                    }
                }
                // Redraws the rows so every checkbox shows the new state.
                adapter.notifyDataSetChanged();
            }
        };

        selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);


    }

    /**
     * Handles numbers returned by the two pickers: request code 1 is manual entry and 2 is the
     * phonebook. Both must return result code 2 with a numbers string array. Any other combination
     * adds nothing but still replaces selectionSlots with an array of the same size.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1 && resultCode == 2){
            String[] phoneBookData = data.getStringArrayExtra("numbers");

            for (int i = 0; i < phoneBookData.length; i++) {
                Log.e("addNumbersData: ", phoneBookData[i]);
                groupDatabase.insertGroup(phoneBookData[i]);

                Contact contact=new Contact();
                contact.setPhoneNumber(phoneBookData[i]);
                members.add(contact);

                // Each new number gets a checked selection whose count is its new index. Example:
                // with 3 loaded members, two added numbers take indices 3 and 4, matching their
                // list positions.
                selections.add(new FlagCount(true,members.size()-1));
            }
            numbersAdded = true;
        }

        // Same handling as request code 1, for numbers chosen from the phonebook.
        if(requestCode == 2 && resultCode == 2){
            String[] phoneBookData = data.getStringArrayExtra("numbers");
            for (int i = 0; i < phoneBookData.length; i++) {
                Log.e("phoneBookData: ", phoneBookData[i]);

                groupDatabase.insertGroup(phoneBookData[i]);

                Contact contact=new Contact();
                contact.setPhoneNumber(phoneBookData[i]);
                members.add(contact);

                selections.add(new FlagCount(true,members.size()-1));
            }
            numbersAdded = true;
        }

        // Keeps the slot count equal to the number of members, so a later select-all rebuild
        // covers the new rows too.
        selectionSlots = new String[members.size()];
        // The adapter is still null if the load has not succeeded. In that case the new numbers
        // are kept in members, but nothing is drawn.
        if(adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves like Cancel: result 0, local table cleared, screen closed.
        if (item.getItemId() == android.R.id.home) {
            setResult(0);
            groupDatabase.deleteAllGroups();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the group's member numbers with a GET request whose action is view_usergroup. It
     * sends the value from GlobalData.getLatitude() as username and the group_id extra as groupid.
     * The response arrives later on a callback, so the list stays empty until then.
     */
    public void loadMembers(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        String mobile_number = GlobalData.getLatitude();

        requestParams.put("action","view_usergroup");
        requestParams.put("username",mobile_number);
        requestParams.put("groupid",getIntent().getStringExtra("group_id"));
        Log.e("requestParams:", requestParams.toString());

        final ArrayList<String> con_ids=new ArrayList<String>();
        client.get("https://api.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler(){
            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A success status must carry data.users as an array of number strings. A
                    // missing key throws JSONException and ends in the catch below.
                    if (response.getString("status").equalsIgnoreCase("success")) {

                        JSONObject obj = response.getJSONObject("data");
                        Log.e("view_usergroup",obj.toString());
                        JSONArray jsonArray = obj.getJSONArray("users");

                        // Clears the local table before inserting the server's numbers, so after
                        // the loop it holds the server's list. The numbers are appended to
                        // members, which is not cleared here.
                        groupDatabase.deleteAllGroups();

                        for(int i = 0;i<jsonArray.length();i++){
                            Contact contact=new Contact();
                            contact.setPhoneNumber(jsonArray.getString(i));
                            groupDatabase.insertGroup(jsonArray.getString(i));
                            members.add(contact);
                        }

                        // selections is rebuilt, and selectionSlots and the adapter are created,
                        // only here, after a successful load. Both selections and slots are sized from members, one
                        // enabled entry per loaded number.
                        selections=new ArrayList<FlagCount>();
                        selectionSlots=new String[members.size()];
                        for(int i=0;i<selectionSlots.length;i++){
                            selections.add(new FlagCount(true,i));
                        }

                        // The adapter shares members, so later appends only need
                        // notifyDataSetChanged.
                        adapter=new ContactAdapter(getApplicationContext(), R.layout.content_phone_list,members);
                        phoneList.setAdapter(adapter);

                    }else {
                        // Any other status shows the server's message and leaves no adapter. That
                        // also keeps the select-all box inert.
                        Toast.makeText(EditMyGroups.this, response.getString("message"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EditMyGroups.this, "Could not load group members", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**updating the group
     *
     * */
    private void updateGroupName(String groupName) {
        // Posts action edit_usergroup with the new name and the access token. This is the last
        // server call in every save chain, so its success ends the screen.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        String mobile_number = GlobalData.getLatitude();

        requestParams.put("action","edit_usergroup");
        requestParams.put("username",mobile_number);
        requestParams.put("groupid",getIntent().getStringExtra("group_id"));
        requestParams.put("groupname",groupName);
        requestParams.put("access_token", GlobalData.getAccessToken());
        requestParams.put("version_info", GlobalData.getOsVersion());

        Toast.makeText(getApplicationContext(),"Changing group name...",Toast.LENGTH_SHORT).show();

        final ArrayList<String> con_ids=new ArrayList<String>();
        client.post("https://api.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler(){
            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Success returns RESULT_OK, clears the local table and closes the screen.
                    if (response.getString("status").equalsIgnoreCase("success")) {

                        Toast.makeText(getApplicationContext(),"Group has been updated",Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        groupDatabase.deleteAllGroups();
                        finish();

                    }else {
                        // Handles OK on the invalid-token dialog: it opens SplashScreen with the
                        // NEW_TASK, CLEAR_TOP and REORDER_TO_FRONT flags and finishes this screen.
                        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.cancel();
                                        //open login screen
                                        Intent schoolIntent = new Intent(getApplication(), SplashScreen.class);
                                        schoolIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(schoolIntent);
                                        finish();
                                        break;
                                }
                            }
                        };
                        // A failure whose auth_token equals Invalid, ignoring case, shows a dialog
                        // whose OK leads to SplashScreen. An auth_token with any other value shows
                        // nothing, and a failure without auth_token shows the message as a toast.
                        if (response.has("auth_token")) {
                            if (response.getString("auth_token").equalsIgnoreCase("Invalid")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(EditMyGroups.this);
                                builder.setTitle("");
                                builder.setMessage(response.getString("message")).setPositiveButton("Ok", dialogClickListener)
                                        .show();
                            }
                        }else {
                            Toast.makeText(EditMyGroups.this, response.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**adding users to a group**/
    private void addUsersToGroup(final ArrayList<String> allMembers,final ArrayList<String> removeMembers) {
        // Posts action add_user_to_usergroup with every listed number, then continues the save
        // chain. allMembers holds all rows, checked or not; removeMembers holds the unchecked
        // ones, which the next step removes.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        String mobile_number = GlobalData.getLatitude();


        requestParams.put("action","add_user_to_usergroup");
        requestParams.put("username",mobile_number);
        requestParams.put("groupid",getIntent().getStringExtra("group_id"));
        requestParams.put("access_token", GlobalData.getAccessToken());
        requestParams.put("version_info", GlobalData.getOsVersion());
        // Numbers go out as indexed keys mobilenumbers[0], mobilenumbers[1] and so on, one per
        // entry. An empty list sends no number keys.
        for (int i = 0; i < allMembers.size(); i++) {
            requestParams.put("mobilenumbers["+i+"]", allMembers.get(i));
        }

        Toast.makeText(getApplicationContext(),"Adding new users...",Toast.LENGTH_SHORT).show();

        client.post("https://api.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {

                    Log.e("Response:",response.toString());
                    // A non-success status only shows the server's message; unlike removal, the
                    // chain below still continues.
                    if (!response.getString("status").equalsIgnoreCase("success")) {
                        Toast.makeText(getApplicationContext(),response.getString("message"),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // The finally block runs whether or not the status is success, and also after
                    // a JSON error in this method. So removal and the rename follow any response
                    // handled here, and only onFailure stops the chain.
                    if(removeMembers.size()>0){//call remove users, if members were added do it there.
                        removeUsersFromGroup(removeMembers);
                    }else {
                        // Same name handling as the Add button, except that an unchanged name now
                        // reports success, sets RESULT_OK and clears the local table.
                        String newGroupName = groupNameField.getText().toString().trim();
                        if(!newGroupName.isEmpty()) {
                            if(!originalGroupName.equalsIgnoreCase(newGroupName)){
                                //update groupname
                                updateGroupName(newGroupName);
                            }else {
                                Toast.makeText(getApplicationContext(),"Group has been updated",Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                groupDatabase.deleteAllGroups();
                                finish();
                            }
                        }else {
                            Toast.makeText(getApplicationContext(),"Please add group name",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            // A failed request shows an error and stops the chain. No removal, rename or close
            // follows, so the user stays on the screen.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e("Error:",responseString);
                Toast.makeText(getApplicationContext(),"Error while updating",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**removing users from a selected group
     *
     * mobilenumbers - users with mobile number which needs to be removed is passed
     * username - mobile number of the logged in user
     *
     * */
    public void removeUsersFromGroup(ArrayList<String> members) {
        // Posts action remove_user_from_usergroup with the unchecked numbers as indexed
        // mobilenumbers keys. The parameter shadows the members field, so the loop below reads
        // only the numbers to remove.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        String mobile_number = GlobalData.getLatitude();

        requestParams.put("action","remove_user_from_usergroup");
        requestParams.put("username",mobile_number);
        requestParams.put("groupid",getIntent().getStringExtra("group_id"));
        requestParams.put("access_token", GlobalData.getAccessToken());
        requestParams.put("version_info", GlobalData.getOsVersion());

        for (int i = 0; i < members.size(); i++) {
            requestParams.put("mobilenumbers["+i+"]", members.get(i));
        }

        Toast.makeText(getApplicationContext(),"Removing unselected users...",Toast.LENGTH_SHORT).show();


        client.post("https://api.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Becomes true only on a success status. It gates the rename and close in the
                // finally block, so a refused removal keeps the screen open.
                boolean removed = false;
                try {
                    Log.e("Response:",response.toString());
                    if (response.getString("status").equalsIgnoreCase("success")) {

                        Toast.makeText(getApplicationContext(),response.getString("message"),Toast.LENGTH_SHORT).show();
                        removed = true;

                    }else {
                        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.cancel();
                                        //open login screen
                                        Intent schoolIntent = new Intent(getApplication(), SplashScreen.class);
                                        schoolIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(schoolIntent);
                                        finish();
                                        break;
                                }
                            }
                        };
                        // Same invalid-token handling as in updateGroupName.
                        if (response.has("auth_token")) {
                            if (response.getString("auth_token").equalsIgnoreCase("Invalid")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(EditMyGroups.this);
                                builder.setTitle("");
                                builder.setMessage(response.getString("message")).setPositiveButton("Ok", dialogClickListener)
                                        .show();
                            }
                        }else {
                            Toast.makeText(EditMyGroups.this, response.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs even when parsing failed; in that case removed is still false and
                    // nothing further happens.
                    final String newGroupName = groupNameField.getText().toString().trim();

                    if(!removed) {
                        // The server's message or the login dialog above stays on screen.
                    }else if(!newGroupName.isEmpty()) {
                        // A changed name goes to updateGroupName, which closes the screen itself;
                        // an unchanged name reports success here.
                        if(!originalGroupName.equalsIgnoreCase(newGroupName)){
                            //update groupname
                            updateGroupName(newGroupName);
                        }else {
                            Toast.makeText(getApplicationContext(),"Group has been updated",Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            groupDatabase.deleteAllGroups();
                            finish();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(),"Please add group name",Toast.LENGTH_SHORT).show();
                    }
                }

            }

            // As in addUsersToGroup, a failed request stops the chain and keeps the screen open.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e("Error:",responseString);
                Toast.makeText(getApplicationContext(),"Error while updating",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * As an inner class, it reads the activity's selections and selectAllCheckBox directly. Each
     * row's checkbox state comes from the selections entry at the same position.
     */
    public class ContactAdapter extends BaseAdapter {

        private ArrayList<Contact> contacts;
        private Context context;

        /**
         * Keeps a reference to the given list, not a copy, so changes to members show after
         * notifyDataSetChanged.
         */
        public ContactAdapter(Context c, int textViewResourceId, ArrayList<Contact> listContacts) {
            this.contacts=listContacts;
            context=c;
        }

        @Override
        public Contact getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when convertView is null. Its child views
            // are cached in a ViewHolder tag, so reuse skips findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView =  LayoutInflater.from(context).inflate(R.layout.content_phone_list, parent, false);

                holder = new ViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.txtPollTitle);
                holder.description = (TextView)convertView.findViewById(R.id.txtPollDesc);
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.chkPhoneUser);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // The title is the contacts-book name for the number, or empty when none is found,
            // with the number itself below. This runs a contacts query each time a row is drawn.
            holder.title.setText(getContactName(getItem(position).getPhoneNumber()));
            holder.description.setPadding(0, 15, 0, 0);
            holder.description.setText(contacts.get(position).getPhoneNumber());

            // While select-all is checked, every drawn row is forced on, which keeps the flags in
            // line with the box.
            if(selectAllCheckBox.isChecked())
            selections.get(position).enabled=true;

            // The click listener is set again on each bind because a recycled view may have shown
            // another position. The captured position makes the toggle hit the right selection.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selections.get(position).enabled){
                        selections.get(position).enabled=false;
                        // Unchecking one row while select-all is checked unticks the select-all
                        // box. Its listener is removed around setChecked; otherwise it would
                        // rebuild selections and uncheck every row.
                        if(selectAllCheckBox.isChecked()){
                            selectAllCheckBox.setOnCheckedChangeListener(null);
                            selectAllCheckBox.setChecked(false);
                            selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
                        }
                    }else{
                        selections.get(position).enabled=true;
                    }
                }
            });

            // Setting the checkbox here does not fire the click listener above, which reacts only
            // to taps, so drawing a row never changes selections.
            if(selections.get(position).enabled)
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);

            return convertView;
        }

        public class ViewHolder{
            TextView title;
            TextView description;
            CheckBox checkBox;
        }
    }

    /**
     * Returns the display name of the first contact matching the number, or an empty string when
     * there is no match, contacts permission is not granted or the query returns no cursor.
     */
    public String getContactName(String phoneNumber) {
        // The number is URI-encoded before being appended to PhoneLookup.CONTENT_FILTER_URI, so
        // characters such as + or spaces reach the provider intact.
        String result = "";
        // define the columns I want the query to return
        String[] projection = new String[] {
                ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME,
        };

        // encode the phone number and build the filter URI
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        // Checked before the query, because querying contacts without the permission throws a
        // SecurityException.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return result;
        }

        // query time
        Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);

        if(cursor != null) {
            try {
                if (cursor.getCount() <= 0) {
                    result = "";
                } else {
                    // Reads only the first row, so when several contacts share the number, the
                    // first one returned supplies the name.
                    cursor.moveToNext();
                    result = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                }
            }

            finally {
                // Closed in finally so the cursor is released even if reading the column fails.
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Only informs the user and closes on OK. It does not request the permission, so the user must
     * allow it in the app settings and tap the phonebook button again.
     */
    private void showContactsPermissionDialog() {
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
        alert.setTitle("Permission required");
        alert.setMessage("Contacts permission is required to populate your contacts.\n\nGo to App Setting>Permission and allow Contacts");
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }
}
