/*
 * Lets the user list, create, view, edit and delete contact groups held on a remote server,
 * staging picked phone numbers in the local PollDatabase until a group is saved. Pick screens
 * return numbers through onActivityResult, which inserts them with db.insertGroup. The create
 * button combines db.getGroups() and db.getSelectedGroupNumbers() into contacts; createGroup then
 * posts the name and, on success, addUsersToGroup posts those numbers under the returned group id.
 * loadGroups fetches the server list into groups, which GroupAdapter shares by reference. Leaving
 * the screen or discarding an unsaved group wipes both staging tables.
 */
package com.draveno.mygroups;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.db.Contact;
import app.db.PollDatabase;
import app.network.NetworkChecker;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draveno.globaldata.GlobalData;
import com.draveno.otherscreens.AddPhoneNumber;
import com.draveno.phonebook.PhonebookNew;
import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGroups extends AppCompatActivity {
    private PollDatabase db;
    /**
     * Filled by loadGroups and handed to GroupAdapter as the same object, so it has to be cleared
     * and refilled in place; assigning a new list here would leave the adapter drawing the old
     * one.
     */
    private ArrayList<UserGroup> groups = new ArrayList<>();
    private Button homeButton;
    EditText groupName;
    private LinearLayout ll_add_group_details;
    private Button btnCreateGroup;
    private ExpandableListView listVIewGroup;
    private ProgressDialog progressDialog;
    /**
     * Set to true by the add-group toggle and by the first tap on create, and reset by the toggle,
     * the home button and a successful createGroup. The create button reads it to decide between
     * opening the panel and submitting.
     */
    boolean addGroupOpen = false;
    /**
     * Combined staged numbers, refreshed on each create tap and read later by addUsersToGroup once
     * the create request succeeds, so its contents must not change between those two steps.
     */
    private ArrayList<Contact> contacts = new ArrayList<Contact>();
    GroupAdapter groupAdapter;
    GlobalData userData;
    /**
     * Built by addUsersToGroup from contacts, in the same order, and sent as the mobilenumbers
     * parameter.
     */
    String mobileNumbers[];
    private int previousPos = -1;
    /**
     * Labels for the row menu; the menu handlers match a choice by this exact text, not by its
     * index.
     */
    CharSequence[] items = {"View", "Edit", "Delete"};

    /**
     * Builds the screen in a fixed order: connection check, staging cleanup, header views and
     * their listeners, header attached to the list, then the first loadGroups. The phonebook count
     * is filled only if READ_CONTACTS is already held at this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate", String.valueOf("onCreate"));
        setContentView(R.layout.my_group_activity);

        // Initializing resources
        Tracker mTracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_TRACKING_ID");
        // Reports a My Groups screen view, with the value of GlobalData.getLatitude() as the &uid
        // field of the hit.
        mTracker.setScreenName("My Groups");
        mTracker.set("&uid", GlobalData.getLatitude());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle("My Groups");
        // The toolbar has to become the support action bar first, or getSupportActionBar on the
        // next line has no bar on which to enable the up arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        //Check for internet connection
        final NetworkChecker nc = new NetworkChecker(this);
        // Without a connection the activity finishes at once, and none of the views, listeners or
        // the first loadGroups call below are set up.
        if (!nc.isNetworkConnected()) {
            Toast.makeText(this, "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
            finish();
        } else {

            // initialise database
            db = new PollDatabase(getBaseContext());

            // initialise list view
            listVIewGroup = (ExpandableListView) findViewById(R.id.list_group);
            // The two staged lists are joined only to test whether anything is left over from an
            // earlier visit; if so, both tables are emptied so a new group starts with no numbers.
            contacts = db.getGroups();
            contacts.addAll(db.getSelectedGroupNumbers());
            if (!contacts.isEmpty()) {
                db.deleteAllGroups();
                db.deleteAllSelectedGroups();
            }

            // initialise list view header
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The header is inflated with no parent and later added as the list header, so it
            // scrolls with the groups and carries the add-group panel, the pick buttons and the
            // phonebook row.
            View listHeader = inflater.inflate(R.layout.header_my_group, null);
            RelativeLayout rl_add_group = (RelativeLayout) listHeader.findViewById(R.id.rl_add_group);
            RelativeLayout rl_add_group_details = (RelativeLayout) listHeader.findViewById(R.id.rl_add_group_details);
            ll_add_group_details = (LinearLayout) listHeader.findViewById(R.id.ll_add_group_details);
            TextView txtAddGroup = (TextView) listHeader.findViewById(R.id.txt_add_group);
            groupName = (EditText) listHeader.findViewById(R.id.edt_group_name);
            LinearLayout ll_add_phone_book = (LinearLayout) listHeader.findViewById(R.id.ll_add_phone_book);
            TextView txtAddPhoneBook = (TextView) listHeader.findViewById(R.id.txt_add_phone_book);
            LinearLayout ll_add_number = (LinearLayout) listHeader.findViewById(R.id.ll_add_number);
            final TextView txtAddNumber = (TextView) listHeader.findViewById(R.id.txt_add_number);
            LinearLayout ll_existing_group = (LinearLayout) listHeader.findViewById(R.id.ll_existing_group);
            TextView txtExstingGroup = (TextView) listHeader.findViewById(R.id.txt_existing_group_member);
            RelativeLayout rl_myPhonebook = (RelativeLayout) listHeader.findViewById(R.id.rl_my_phonebook);
            TextView txtPhoneBook = (TextView) listHeader.findViewById(R.id.txt_my_phonebook);
            TextView txtPhoneBookCount = (TextView) listHeader.findViewById(R.id.txt_phonebook_count);
            TextView txtMembers = (TextView) listHeader.findViewById(R.id.txt_members);

            homeButton = (Button) listHeader.findViewById(R.id.img_home);
            btnCreateGroup = (Button) listHeader.findViewById(R.id.img_create_group);

            // show and count contacts
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                // Android version is lesser than 6.0 or the permission is already granted.
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                // Holds distinct numbers after spaces are removed, so "+1 555 0100" and
                // "+15550100" count once, while "555-0100" and "5550100" still count twice because
                // dashes are kept. Only the size of this list reaches the screen.
                List<String> storedContacts = new ArrayList<>();
                while (phones.moveToNext()) {
                    String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String strippedNumber = phoneNumber.replace(" ", "");
                    if (!storedContacts.contains(strippedNumber)) {
                        storedContacts.add(strippedNumber);
                    }
                }
                phones.close();
                txtPhoneBookCount.setText("" + storedContacts.size());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Permission is not yet granted, so request it.
                Dexter.initialize(getApplicationContext());
                // On Lollipop and later, Dexter is initialised and asked for READ_CONTACTS. The
                // phonebook count text is not filled in on this pass, since it is only set when
                // the permission was already held at creation.
                requestContactsPermission();
            }


            // initialise click listener
            rl_add_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the add-group panel. Opening it also clears the typed name, but
                    // numbers already staged in the database are kept.
                    if (addGroupOpen) {
                        addGroupOpen = false;
                        ll_add_group_details.setVisibility(View.GONE);
                    } else {
                        addGroupOpen = true;
                        ll_add_group_details.setVisibility(View.VISIBLE);
                        groupName.setText("");
                        if (previousPos != -1) {
                            listVIewGroup.collapseGroup(previousPos);
                        }
                    }
                }
            });

            ll_add_phone_book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The phone-book picker needs READ_CONTACTS; its picked numbers come back to
                    // onActivityResult under request code 2.
                    if (ContextCompat.checkSelfPermission(MyGroups.this, Manifest.permission.READ_CONTACTS)
                            == PackageManager.PERMISSION_GRANTED) {
                        Intent in = new Intent(MyGroups.this, PhonebookNew.class);
                        in.putExtra("Identifier", "MyGroup");// MyGroup For MyGroup class
                        startActivityForResult(in, 2);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Permission is not yet granted, so request it.
                        Dexter.initialize(getApplicationContext());
                        requestContactsPermission();
                    }
                }
            });

            ll_add_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(MyGroups.this, AddPhoneNumber.class);
                    in.putExtra("Identifier", "MyGroup"); // MyGroup For MyGroup class
                    // Request code 1 routes the typed numbers back through onActivityResult into
                    // the staging table.
                    startActivityForResult(in, 1);
                }
            });

            ll_existing_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(MyGroups.this, ExistingGroupList.class);
                    in.putExtra("Identifier", "MyGroup"); // MyGroup For MyGroup class
                    // Opened with request code 3; onActivityResult has no branch for that code, so
                    // any picks from this screen have to reach the database through the screen
                    // itself.
                    startActivityForResult(in, 3);
                }
            });

            rl_myPhonebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(MyGroups.this, Manifest.permission.READ_CONTACTS)
                            == PackageManager.PERMISSION_GRANTED) {

                        // An open panel with a non-blank name counts as an unsaved group.
                        // Confirming discards the name and both staging tables before the
                        // phonebook details screen opens; No leaves everything as it was. The same
                        // check guards group clicks and the row arrow.
                        if (ll_add_group_details.getVisibility() == View.VISIBLE && !groupName.getText().toString().trim().isEmpty()) {
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MyGroups.this);
                            builder.setIcon(R.drawable.ic_launcher);
                            builder.setMessage("You have not saved the group. All changes will be discarded." + "\n\nDo you want to continue?");
                            builder.setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ll_add_group_details.setVisibility(View.GONE);
                                            groupName.setText("");
                                            db.deleteAllGroups();
                                            db.deleteAllSelectedGroups();
                                            dialog.dismiss();
                                            startActivity(new Intent(MyGroups.this, MyPhoneBookDetails.class));
                                        }
                                    });
                            builder.setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.show();
                        } else {
                            // With nothing unsaved the panel is only hidden; any staged numbers
                            // stay in the database and addGroupOpen keeps its value.
                            ll_add_group_details.setVisibility(View.GONE);
                            if (previousPos != -1) {
                                listVIewGroup.collapseGroup(previousPos);
                            }
                            startActivity(new Intent(MyGroups.this, MyPhoneBookDetails.class));
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Permission is not yet granted, so request it.
                        Dexter.initialize(getApplicationContext());
                        requestContactsPermission();
                    }
                }
            });

            // The header is attached before setupGroupAdapter sets the adapter, the order older
            // ListView versions require for header views.
            listVIewGroup.addHeaderView(listHeader);

            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // home button onClick
                    db.deleteAllGroups();
                    db.deleteAllSelectedGroups();
                    ll_add_group_details.setVisibility(View.GONE);
                    addGroupOpen = false;
                }
            });

            btnCreateGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap on create only opens the panel and focuses the name; a tap
                    // while it is open submits. Submitting needs a non-empty name and at least one
                    // number in either staging table, otherwise a toast explains what is missing.
                    if (addGroupOpen) {
                        String group = groupName.getText().toString();
                        if (group.equalsIgnoreCase("")) {
                            Toast.makeText(MyGroups.this, "Enter Group Name", Toast.LENGTH_SHORT).show();
                        } else {
                            // contacts is refreshed here because addUsersToGroup reads it after
                            // the create request returns; calling createGroup without this step
                            // would upload whatever contacts last held.
                            contacts = db.getGroups();
                            contacts.addAll(db.getSelectedGroupNumbers());

                            if (!contacts.isEmpty()) {
                                createGroup(group);
                                InputMethodManager imm = (InputMethodManager) getSystemService(MyGroups.this.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(groupName.getWindowToken(), 0);
                            } else {
                                Toast.makeText(MyGroups.this, "Add Number to group list", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(MyGroups.this, "Enter Group Details", Toast.LENGTH_SHORT).show();
                        listVIewGroup.smoothScrollToPosition(0);
                        ll_add_group_details.setVisibility(View.VISIBLE);
                        groupName.requestFocus();
                        addGroupOpen = true;
                    }
                }
            });

            // The list is fetched once here; later reloads follow a successful member upload, a
            // failed member upload, and an edit screen that returns RESULT_OK.
            loadGroups();
        }
    }

    /**
     * Both pickers mark a finished pick with result code 2 and a "numbers" string array; each
     * entry is passed to db.insertGroup. Any other result code from those requests leaves the
     * staging tables unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            String[] numbers = data.getStringArrayExtra("numbers");
            for (int i = 0; i < numbers.length; i++) {
                Log.e("addNumbersData: ", numbers[i]);
                db.insertGroup(numbers[i]);
            }
        }

        // Same handling for numbers chosen from the phone book under request code 2.
        if (requestCode == 2 && resultCode == 2) {
            String[] numbers = data.getStringArrayExtra("numbers");
            for (int i = 0; i < numbers.length; i++) {
                Log.e("phoneBookData: ", numbers[i]);
                db.insertGroup(numbers[i]);
            }
        }

        // EditMyGroups mirrors the edited group into the staging table; however it closed, none of
        // those numbers is a pick for a new group.
        if (requestCode == 11) {
            db.deleteAllGroups();
        }
        // Only an edit that returns RESULT_OK triggers a reload of the server list; a cancelled
        // edit keeps the current rows.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            loadGroups();
        }
    }

    /**
     * @param groupname call create group api
     */
    private void createGroup(final String groupname) {

        // Sends create_usergroup with the name. On success the reply's data field becomes the
        // group id and the member upload follows in addUsersToGroup. When the connection check
        // fails only a toast is shown, and the panel and staged numbers are left as they are.
        final NetworkChecker nc = new NetworkChecker(this);
        if (!nc.isNetworkConnected()) {
            Toast.makeText(this, "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Creating Group...", Toast.LENGTH_LONG).show();
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("action", "create_usergroup");
            params.put("username", GlobalData.getLatitude());
            params.put("groupname", groupname);
            params.add("access_token", GlobalData.getAccessToken());
            params.add("version_info", GlobalData.getOsVersion());

            String url = "https://app.example/wp-admin/admin-ajax.php";

            client.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                    Log.e("create_usergroup:", obj.toString());
                    try {

                        // Any status other than success is an error: either the server message is
                        // toasted, or the user is sent back to the splash screen when auth_token
                        // says Invalid.
                        if (obj.getString("status").equalsIgnoreCase("success")) {
                            String groupID = "";
                            // If data is absent, groupID stays empty and addUsersToGroup still
                            // runs with that empty id.
                            try {
                                groupID = obj.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The panel closes before the upload starts, and with addGroupOpen
                            // false the next create tap reopens the panel rather than submitting
                            // again.
                            ll_add_group_details.setVisibility(View.GONE);
                            addGroupOpen = false;
                            addUsersToGroup(groupID);
                        } else {
                            // Only the positive button is handled: it starts SplashScreen with
                            // flags that clear activities above it and bring it forward, then
                            // finishes this screen.
                            DialogInterface.OnClickListener splashListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog.cancel();
                                            Intent i = new Intent(getApplication(), SplashScreen.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            startActivity(i);
                                            finish();
                                            break;
                                    }
                                }
                            };
                            // When auth_token is present but not Invalid, nothing is shown; only
                            // replies without auth_token fall back to a toast of the message.
                            if (obj.has("auth_token")) {
                                if (obj.getString("auth_token").equalsIgnoreCase("Invalid")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MyGroups.this);
                                    builder.setTitle("");
                                    builder.setMessage(obj.getString("message")).setPositiveButton("Ok", splashListener)
                                            .show();
                                }
                            } else {
                                Toast.makeText(MyGroups.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        // A reply without status or message ends here and is only printed, with no
                        // toast.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseData, Throwable error) {
                    Log.e("APN:", responseData);
                    Toast.makeText(MyGroups.this, "Something going wrong", Toast.LENGTH_SHORT).show();

                }

            });
        }
    }

    /**
     * @param groupID add users in group via api
     */
    private void addUsersToGroup(final String groupID) {
        // Copies each staged number into mobileNumbers in order, picked numbers first and selected
        // numbers after. For example, two numbers from getGroups and one from
        // getSelectedGroupNumbers give a three-element array.
        mobileNumbers = new String[contacts.size()];
        int i = 0;
        for (int j = 0; j < contacts.size(); j++) {
            mobileNumbers[i] = contacts.get(j).getPhoneNumber();
            i++;
        }

        // Both staging tables are emptied before the request is sent, so from here on the numbers
        // exist only in mobileNumbers for this one request.
        db.deleteAllGroups();
        db.deleteAllSelectedGroups();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("action", "add_user_to_usergroup");
        params.put("username", GlobalData.getLatitude());
        params.put("groupid", groupID);
        params.put("mobilenumbers", mobileNumbers);
        params.put("access_token", GlobalData.getAccessToken());
        params.put("version_info", GlobalData.getOsVersion());
        Log.e("saveNumberToGroup", params.toString());

        String url = "https://app.example/wp-admin/admin-ajax.php";

        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                try {
                    // On success the staging tables are emptied again and the list reloaded, so
                    // the new group's member count shown comes from the server.
                    if (obj.getString("status").equalsIgnoreCase("success")) {
                        Log.e("add_user_to_usergroup:", obj.toString());
                        Toast.makeText(MyGroups.this, "Loading your Group details", Toast.LENGTH_SHORT).show();
                        db.deleteAllGroups();
                        db.deleteAllSelectedGroups();
                        loadGroups();
                    } else {
                        DialogInterface.OnClickListener splashListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.cancel();
                                        Intent i = new Intent(getApplication(), SplashScreen.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(i);
                                        finish();
                                        break;
                                }
                            }
                        };
                        if (obj.has("auth_token")) {
                            if (obj.getString("auth_token").equalsIgnoreCase("Invalid")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MyGroups.this);
                                builder.setTitle("");
                                builder.setMessage(obj.getString("message")).setPositiveButton("Ok", splashListener)
                                        .show();
                            }
                        } else {
                            Toast.makeText(MyGroups.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.getMessage();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseData, Throwable error) {
                Log.e("APN:", responseData);
                Toast.makeText(MyGroups.this, "Something going wrong", Toast.LENGTH_SHORT).show();
                // A failed upload still reloads the list, since createGroup has already created
                // the group on the server.
                loadGroups();
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it also discards both staging tables.
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Skips the request while Dexter already has one in progress, so repeated taps do not stack
     * prompts. A rationale, when Dexter asks for one, is shown through showContactsRationale;
     * nothing here refreshes the count or opens a screen once the permission is granted.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void requestContactsPermission() {
        if (!Dexter.isRequestOngoing()) {
            Dexter.checkPermissions(new MultiplePermissionsListener() {
                                        @Override
                                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                                            report.areAllPermissionsGranted();
                                        }

                                        @Override
                                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                            showContactsRationale(token);
                                        }
                                    }, Manifest.permission.READ_CONTACTS
            );
        }
    }

    /**
     * Resumes the pending request only through Ok. Cancel calls cancelPermissionRequest directly,
     * and any dismissal of the dialog calls it again through the dismiss listener.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showContactsRationale(final PermissionToken token) {
        new AlertDialog.Builder(this).setTitle("")
                .setMessage("Allow PollApp to access your Contacts?")
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }


    /**
     * setup group adapter obejct and setListAdapter
     */
    private void setupGroupAdapter() {
        // The adapter is built once, on the first successful load, around the groups list; later
        // loads only notify it, which works because loadGroups refills that same list.
        if (groupAdapter == null) {
            groupAdapter = new GroupAdapter(getApplicationContext(), groups);
            listVIewGroup.setAdapter(groupAdapter);
            // Returns true so the list never expands the row by itself. Tapping a group opens
            // UserGroupView with its id and name, after the unsaved-group confirmation when the
            // panel holds a name.
            listVIewGroup.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(final ExpandableListView parent, View v, final int groupPosition, long id) {
                    if (ll_add_group_details.getVisibility() == View.VISIBLE && !groupName.getText().toString().trim().isEmpty()) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MyGroups.this);
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage("You have not saved the group. All changes will be discarded." + "\n\nDo you want to continue?");
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ll_add_group_details.setVisibility(View.GONE);
                                        groupName.setText("");
                                        db.deleteAllGroups();
                                        db.deleteAllSelectedGroups();
                                        // This expansion is reversed at once by the expand
                                        // listener set below.
                                        parent.expandGroup(groupPosition);
                                        startActivity(new Intent(MyGroups.this,
                                                UserGroupView.class).putExtra("group_id", groups.get(groupPosition).getId()).putExtra("group_name", groups.get(groupPosition).getName()));
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    } else {
                        ll_add_group_details.setVisibility(View.GONE);
                        startActivity(new Intent(MyGroups.this,
                                UserGroupView.class).putExtra("group_id", groups.get(groupPosition).getId()).putExtra("group_name", groups.get(groupPosition).getName()));
                    }
                    return true;
                }
            });
            // Every expansion is collapsed immediately, so the child row with the view, edit and
            // delete icons does not stay open through these paths.
            listVIewGroup.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    listVIewGroup.collapseGroup(groupPosition);
                }
            });
        } else {
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * load group details from api
     */
    public void loadGroups() {
        // A new dialog is created on each call, and it is dismissed when the request finishes.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading MyGroups ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // onFinish uses this final copy, so a newer loadGroups call that replaces progressDialog
        // cannot make this request close the newer dialog.
        final ProgressDialog loadingDialog = progressDialog;

        try {
            String url = "https://app.example/wp-admin/admin-ajax.php";

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            String username = GlobalData.getLatitude();
            params.put("action", "get_usergroup_json_data");
            params.put("username", username);
            // onFinish runs after both success and failure, so the dialog always closes. A
            // non-success status toasts the server message and leaves the previous rows in place.
            client.get(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {

                    try {
                        if (obj.getString("status").equalsIgnoreCase("success")) {
                            JSONArray data = obj.getJSONArray("data");

                            Log.e("Group List: ", obj.toString());
                            // groups is cleared in place rather than replaced so GroupAdapter,
                            // which holds the same reference, sees the new rows.
                            if (groups == null) {
                                groups = new ArrayList<>();
                            } else {
                                groups.clear();
                            }

                            // Each row takes ID, count and post_title. A missing key throws inside
                            // the loop, leaving the rows added so far in groups and skipping
                            // setupGroupAdapter, so the adapter is not notified of them.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.getJSONObject(i);
                                UserGroup userGroup = new UserGroup();
                                userGroup.setId(json.getString("ID"));
                                userGroup.setCount(json.getString("count"));
                                userGroup.setName(json.getString("post_title"));

                                // Each group gets exactly one Member with an empty number,
                                // matching the single child that getChildrenCount reports.
                                ArrayList<Member> array = new ArrayList<>();
                                Member member = new Member();
                                member.setNumber("");
                                array.add(member);
                                userGroup.setMembers(array);
                                groups.add(userGroup);
                            }
                            setupGroupAdapter();
                        } else {
                            Toast.makeText(MyGroups.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onFinish() {
                    loadingDialog.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onBackPressed() {
        // Leaving the screen discards both staging tables, so picks never carry over to the next
        // visit.
        db.deleteAllGroups();
        db.deleteAllSelectedGroups();
        super.onBackPressed();
    }

    /**
     * Draws each server group as a row with its name, member count and an arrow that opens a View,
     * Edit and Delete menu. Its groups field is the activity's own list, so removals here change
     * what the activity sees too.
     */
    public class GroupAdapter extends BaseExpandableListAdapter {
        private Context context;
        private ArrayList<UserGroup> groups;

        public GroupAdapter(Context context, ArrayList<UserGroup> groups) {
            this.context = context;
            this.groups = groups;
        }

        /**
         * Posts delete_usergroup for one group. On success it removes the row at position from the
         * shared list and redraws without another loadGroups call. position is the index captured
         * when the row was bound.
         */
        private void deleteGroup(String groupID, final int position) {
            final NetworkChecker nc = new NetworkChecker(MyGroups.this);
            if (!nc.isNetworkConnected()) {
                Toast.makeText(MyGroups.this, "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
            } else {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("action", "delete_usergroup");
                params.put("username", userData.getLatitude());
                params.put("groupid", groupID);
                params.put("access_token", userData.getAccessToken());
                params.put("version_info", userData.getOsVersion());

                String url = "https://app.example/wp-admin/admin-ajax.php";

                client.post(url, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                        try {
                            if (obj.getString("status").equalsIgnoreCase("success")) {
                                Log.e("add_user_to_usergroup:", obj.toString());
                                String responseMessage = "";
                                try {
                                    responseMessage = obj.getString("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The adapter's groups and the activity's groups are one list, so
                                // this removal also updates the list that later clicks index into.
                                groups.remove(position);
                                notifyDataSetChanged();
                                Toast.makeText(MyGroups.this, responseMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                DialogInterface.OnClickListener splashListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                dialog.cancel();
                                                Intent i = new Intent(getApplication(), SplashScreen.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                startActivity(i);
                                                finish();
                                                break;
                                        }
                                    }
                                };
                                if (obj.has("auth_token")) {
                                    if (obj.getString("auth_token").equalsIgnoreCase("Invalid")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(MyGroups.this);
                                        builder.setTitle("");
                                        builder.setMessage(obj.getString("message")).setPositiveButton("Ok", splashListener)
                                                .show();
                                    }
                                } else {
                                    Toast.makeText(MyGroups.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.getMessage();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseData, Throwable error) {
                        Log.e("APN:", responseData);
                        Toast.makeText(MyGroups.this, "Something going wrong", Toast.LENGTH_SHORT).show();
                    }

                });
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the group's single placeholder Member; childPosition can only be 0 because
            // getChildrenCount always reports one child.
            return groups.get(groupPosition).getMembers().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final Member member = (Member) getChild(groupPosition, childPosition);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_mygroup_child, null);
            }

            ImageView img_view = (ImageView) convertView.findViewById(R.id.img_view);
            ImageView img_edit = (ImageView) convertView.findViewById(R.id.img_edit);
            ImageView img_delete = (ImageView) convertView.findViewById(R.id.img_delete);

            img_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MyGroups.this,
                            UserGroupView.class).putExtra("group_id", groups.get(groupPosition).getId()).putExtra("group_name", groups.get(groupPosition).getName()));

                }
            });
            img_edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    groups.get(groupPosition).getId();
                    Toast.makeText(MyGroups.this, "img_edit" + groups.get(groupPosition).getName(), Toast.LENGTH_SHORT).show();


                }
            });
            // Deletion needs an explicit Yes or No, since setCancelable(false) stops the dialog
            // closing on an outside tap or back press.
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MyGroups.this);
                    builder.setMessage("Are you sure you want to delete group " + groups.get(groupPosition).getName() + "?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(MyGroups.this, "processing your request", Toast.LENGTH_SHORT).show();
                                    deleteGroup(groups.get(groupPosition).getId(), groupPosition);
                                }
                            }
                    );
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    //Alert Dialog Show
                    androidx.appcompat.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Fixed at one, matching the one placeholder Member that loadGroups gives each group.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final UserGroup userGroup = (UserGroup) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_my_group, null);
            }

            ImageView errow = (ImageView) convertView.findViewById(R.id.errow);
            final TextView txtPhoneBook = (TextView) convertView.findViewById(R.id.txt_my_phonebook);
            TextView txtCount = (TextView) convertView.findViewById(R.id.txt_count);
            TextView txtMember = (TextView) convertView.findViewById(R.id.txt_member);

            // Picks the arrow icon from the expanded state: down when expanded, right otherwise.
            // Because expansions are undone at once, the right arrow is what normally shows.
            int imageResourceId = isExpanded ? R.drawable.down_arrow : R.drawable.right_arrow;

            txtPhoneBook.setText(userGroup.getName());
            // The count is displayed as the string the server sent, without any parsing.
            txtCount.setText(userGroup.getCount());
            errow.setImageResource(imageResourceId);
            errow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the View, Edit and Delete menu, first asking to discard an unsaved
                    // group when the panel is open with a non-blank name; confirming also empties
                    // both staging tables.
                    if (ll_add_group_details.getVisibility() == View.VISIBLE && !groupName.getText().toString().trim().isEmpty()) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MyGroups.this);
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage("You have not saved the group. All changes will be discarded." + "\n\nDo you want to continue?");
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ll_add_group_details.setVisibility(View.GONE);
                                        groupName.setText("");
                                        db.deleteAllGroups();
                                        db.deleteAllSelectedGroups();

                                        androidx.appcompat.app.AlertDialog.Builder contextMenu = new androidx.appcompat.app.AlertDialog.Builder(MyGroups.this);
                                        contextMenu.setItems(items, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int item) {
                                                // Choices are matched by label text, so these cases
                                                // must keep the exact strings in items; renaming a
                                                // label in only one place makes that choice do
                                                // nothing.
                                                switch (items[item].toString()) {
                                                    case "View":
                                                        startActivity(new Intent(MyGroups.this,
                                                                UserGroupView.class).putExtra("group_id", groups.get(groupPosition).getId()).putExtra("group_name", groups.get(groupPosition).getName()));
                                                        break;
                                                    case "Edit":
                                                        groups.get(groupPosition).getId();
                                                        // Request code 11 lets onActivityResult empty the
                                                        // staging table when the edit screen closes and
                                                        // reload the list on RESULT_OK.
                                                        startActivityForResult(new Intent(MyGroups.this,
                                                                EditMyGroups.class).putExtra("isFromMyGroups", true).putExtra("group_name", groups.get(groupPosition).getName()).putExtra("group_id", groups.get(groupPosition).getId()), 11);
                                                        break;
                                                    case "Delete": {
                                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MyGroups.this);
                                                        builder.setMessage("Are you sure you want to delete group " + groups.get(groupPosition).getName() + "?");
                                                        builder.setCancelable(false);
                                                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        Toast.makeText(MyGroups.this, "processing your request", Toast.LENGTH_SHORT).show();
                                                                        // Deletion runs only after this second confirmation
                                                                        // and uses the group's server id with its current
                                                                        // list position.
                                                                        deleteGroup(groups.get(groupPosition).getId(), groupPosition);
                                                                    }
                                                                }
                                                        );
                                                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                        //Alert Dialog Show
                                                        androidx.appcompat.app.AlertDialog alert = builder.create();
                                                        alert.show();
                                                        break;
                                                    }
                                                }

                                            }
                                        });
                                        androidx.appcompat.app.AlertDialog menuDialog = contextMenu.show();
                                        menuDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

                                    }
                                });
                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    } else {
                        ll_add_group_details.setVisibility(View.GONE);
                        androidx.appcompat.app.AlertDialog.Builder contextMenu = new androidx.appcompat.app.AlertDialog.Builder(MyGroups.this);

                        contextMenu.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                // Same label matching as the menu above; the only difference
                                // between the two paths is the unsaved-group confirmation that
                                // precedes it.
                                switch (items[item].toString()) {
                                    case "View":
                                        startActivity(new Intent(MyGroups.this,
                                                UserGroupView.class).putExtra("group_id", groups.get(groupPosition).getId()).putExtra("group_name", groups.get(groupPosition).getName()));
                                        break;
                                    case "Edit":
                                        groups.get(groupPosition).getId();
                                        // Same edit launch as in the confirmation path, with
                                        // request code 11 so the result is handled in
                                        // onActivityResult.
                                        startActivityForResult(new Intent(MyGroups.this,
                                                EditMyGroups.class).putExtra("isFromMyGroups", true).putExtra("group_name", groups.get(groupPosition).getName()).putExtra("group_id", groups.get(groupPosition).getId()), 11);
                                        break;
                                    case "Delete": {
                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MyGroups.this);
                                        builder.setMessage("Are you sure you want to delete group " + groups.get(groupPosition).getName() + "?");
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Toast.makeText(MyGroups.this, "processing your request", Toast.LENGTH_SHORT).show();
                                                        deleteGroup(groups.get(groupPosition).getId(), groupPosition);
                                                    }
                                                }
                                        );
                                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        //Alert Dialog Show
                                        androidx.appcompat.app.AlertDialog alert = builder.create();
                                        alert.show();
                                        break;
                                    }
                                }

                            }
                        });
                        androidx.appcompat.app.AlertDialog menuDialog = contextMenu.show();
                        menuDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                }
            });

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * One server group as returned by get_usergroup_json_data: ID, post_title and count are kept
     * as strings, and members holds the child list built in loadGroups.
     */
    public class UserGroup {
        private String id;
        private String name;
        private String count;
        private ArrayList<Member> members;

        public String getCount() {
            return count;
        }

        public String getId() {
            return id;
        }

        public ArrayList<Member> getMembers() {
            return members;
        }

        public String getName() {
            return name;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMembers(ArrayList<Member> members) {
            this.members = members;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    /**
     * Child entry type for the expandable list; loadGroups creates exactly one per group, with an
     * empty number.
     */
    public class Member implements Serializable {
        public void setNumber(String number) {

        }
    }
}
