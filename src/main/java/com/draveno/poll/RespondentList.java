/*
 * Lets the user build the invite list for the current poll and then submit it. Invitees live in
 * two local PollDatabase tables, a phonebook table and a selected-group table, both keyed by the
 * poll id from getPackageName(). refreshRespondentCount reads both tables into respondents and
 * shows how many distinct numbers there are. Picker screens open with request code 1, so
 * onActivityResult reloads the list when they return, while the ValueAddedServices hand-off uses
 * code 10. Several actions post to one server endpoint and share the same invalid-token handling:
 * adding or removing poll users, creating and filling a user group, and sending the poll for
 * approval.
 */
package com.draveno.poll;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draveno.globaldata.GlobalData;
import com.draveno.mygroups.ExistingGroupList;
import com.draveno.otherscreens.AddEmailId;
import com.draveno.otherscreens.AddPhoneNumber;
import com.draveno.phonebook.PhonebookNew;
import com.draveno.righttovote.MainActivity;
import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setup order matters. onCreate binds views, opens the database, syncs the own-number entry and
 * only then calls setupListeners. onResume recounts every time the screen is shown, so changes
 * written by other screens to the local tables show up here.
 */
public class RespondentList extends AppCompatActivity
{
    /**
     * Tappable rows that open the picker screens. Their click handlers are attached in
     * setupListeners, so onCreate must bind them before that call.
     */
    LinearLayout addNumberLayout;
    LinearLayout addEmailLayout;
    LinearLayout selectGroupLayout;
    LinearLayout phonebookLayout;
    LinearLayout viewAllLayout;
    Button goButton;
    /**
     * Shows the distinct-invitee count computed by refreshRespondentCount.
     */
    TextView respondentCount;
    public GlobalData globalData;
    /**
     * Created in onCreate from the base context. Every local read and write of invitees goes
     * through it, keyed by the poll id.
     */
    private PollDatabase database;
    /**
     * Working invite list whose phone numbers are what gets sent to the server.
     * refreshRespondentCount replaces it with the rows of both tables, so a number stored in both
     * tables appears twice here.
     */
    private ArrayList<Contact> respondents = new ArrayList<>();
    /**
     * Copies of respondents that keep the first entry for each phone number. It is rebuilt on
     * every refresh and feeds only the count.
     */
    private ArrayList<Contact> uniqueRespondents = new ArrayList<>();
    /**
     * When ticked, shows the group-name row so the current list can be saved as a new server-side
     * user group with the Go button.
     */
    private CheckBox uniqueGroupCheckBox;
    /**
     * Decides whether the user's own number, taken from getLatitude() and named You, is one of the
     * invitees. In additional-invites mode it is hidden and unticked.
     */
    private CheckBox addOwnCheckBox;
    private RelativeLayout addGroupLayout;
    private EditText groupNameEditText;
    /**
     * Records which screen to open once the contacts permission is granted: "phone", "group",
     * "view" or "number". It is static, so every instance of this activity shares it.
     */
    private static String pendingAction;
    /**
     * True when the launching intent carries a "type" extra. In this mode the own-number option is
     * skipped and the own number is never removed from the poll on the server. The numbers are
     * also handed to ValueAddedServices instead of being posted with add_user_to_poll.
     */
    boolean additionalInvites;
    /**
     * Numbers passed as the "data" extra to ValueAddedServices in additional-invites mode.
     */
    ArrayList<String> selectedNumbers;
    Button paymentButton;
    /**
     * Static id set as the analytics user id when onCreate sends its screen view.
     */
    public static String trackingUserId;
    
    /**
     * Requests READ_CONTACTS through Dexter and, once every requested permission is granted, opens
     * the screen named by pendingAction with request code 1, so onActivityResult reloads the list
     * on return. It returns at once if a Dexter request is already running, so repeated taps don't
     * start a second one. Callers set pendingAction and call Dexter.initialize before calling it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void checkContactsPermission()
    {
        if(Dexter.isRequestOngoing())
        {
            return;
        }
        
        // check the permission state
        Dexter.checkPermissions(new MultiplePermissionsListener()
        {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report)
            {
                // Only the all-granted case acts. A denial leaves the user on this screen with
                // nothing opened.
                if (report.areAllPermissionsGranted())
                {
                    Intent intent;
                    if (pendingAction.equalsIgnoreCase("phone"))
                    {
                        intent = new Intent(RespondentList.this, PhonebookNew.class);
                    }
                    else if (pendingAction.equalsIgnoreCase("group"))
                    {
                        intent = new Intent(RespondentList.this, ExistingGroupList.class);
                    }
                    else if (pendingAction.equalsIgnoreCase("view"))
                    {
                        // The empty check made before the prompt is repeated, because the list can
                        // change while the permission prompt is up.
                        if (respondents.isEmpty())
                        {
                            Toast.makeText(getBaseContext(), "Please Add Number", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        else
                        {
                            intent = new Intent(RespondentList.this, ViewAllNumber.class);
                            // Passes the mode on so ViewAllNumber can treat the list as additional
                            // invites.
                            if (additionalInvites)
                            {
                                intent.putExtra("type", "additionalinvites");
                            }
                        }
                    }
                    else if (pendingAction.equalsIgnoreCase("number"))
                    {
                        intent = new Intent(RespondentList.this, AddPhoneNumber.class);
                    }
                    else
                    {
                        // An unrecognised pendingAction opens nothing.
                        return;
                    }
                    // Request code 1 is the picker code: any result for it makes onActivityResult
                    // reload the list and recount.
                    startActivityForResult(intent, 1);
                }
            }
            
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token)
            {
                // Dexter calls this when a rationale should be shown, and the dialog then either
                // continues or cancels the request through the token.
                showPermissionRationale(token);
            }
        }, Manifest.permission.READ_CONTACTS);
    }
    
    /**
     * Saves the current invitees as a new server-side user group in two chained requests.
     * create_usergroup returns the new group id in "data", and addUserToGroup then sends the
     * numbers. The loader dialog stays up across both requests. This method dismisses it only when
     * the first request fails, and addUserToGroup closes it after the second one.
     */
    private void createUserGroup(String groupNameEntered)
    {
        
        final ProgressDialog p_dialog = new ProgressDialog(RespondentList.this);
        // Not cancellable, so the user can't change the list while the group is being created.
        p_dialog.setCancelable(false);
        p_dialog.show();
        // Set after show(), because the dialog builds its default content when it is first shown
        // and would replace a layout set earlier.
        p_dialog.setContentView(R.layout.progress_dialog_loader);
        // Makes the window background transparent so only the loader layout is visible.
        p_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("action", "create_usergroup");
        params.put("username", GlobalData.getLatitude());
        params.put("groupname", groupNameEntered);
        params.put("access_token", GlobalData.getAccessToken());
        params.put("version_info", GlobalData.getOsVersion());
        client.post("https://polls.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler()
        {
            /**
             * Called when request succeeds
             *
             * @param statusCode http response status line
             * @param headers    HTTP response headers
             * @param response   HTTP response body
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                
                // Stays empty if "data" can't be read, and addUserToGroup is still called with the
                // empty id.
                String group_id = "";
                try
                {
                    String status = response.getString("status");
                    if (status.equalsIgnoreCase("success"))
                    {
                        
                        Log.e("create_usergroup:", response.toString());
                        try
                        {
                            group_id = response.getString("data");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        // The loader is handed on rather than dismissed, so it keeps covering the
                        // screen during the second request.
                        addUserToGroup(group_id, p_dialog);
                    }
                    else
                    {
                        
                        // Handler for the invalid-token dialog. OK cancels the dialog, opens
                        // SplashScreen with CLEAR_TOP, NEW_TASK and REORDER_TO_FRONT, and finishes
                        // this activity.
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                switch (which)
                                {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.cancel();
                                        Intent in = new Intent(RespondentList.this.getApplication(), SplashScreen.class);
                                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(in);
                                        finish();
                                        break;
                                    
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                        // With an auth_token field, the sign-in dialog appears only when its value
                        // is Invalid; any other value just closes the loader. Without the field,
                        // the server's message is shown as a toast.
                        if (response.has("auth_token"))
                        {
                            p_dialog.dismiss();
                            
                            if (response.getString("auth_token").equalsIgnoreCase("Invalid"))
                            {
                                
                                AlertDialog.Builder builder = new AlertDialog.Builder(RespondentList.this);
                                builder.setTitle("");
                                builder.setMessage(response.getString("message")).setPositiveButton("Ok", dialogClickListener).show();
                            }
                        }
                        else
                        {
                            p_dialog.dismiss();
                            Toast.makeText(getApplicationContext(),response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    
                }
                catch (JSONException e)
                {
                    // A response missing "status" or "message" only closes the loader and prints
                    // the stack trace.
                    p_dialog.dismiss();
                    e.printStackTrace();
                }
            }
            
            // Failure with a text body: closes the loader, logs the body and shows a generic
            // toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable)
            {
                p_dialog.dismiss();
                Log.e("APN:", response);
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            
            // Failure with a JSON body: same outcome for the user without logging.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                p_dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            
        });
    }
    
    /**
     * Removes the given numbers from the current poll on the server. On success it deletes each
     * number from both local tables, so the next refresh no longer counts them. It does not touch
     * respondents; the only caller removes the own entry from the list before calling. Server
     * errors follow the same invalid-token and message handling as the other requests, without a
     * loader.
     */
    private void deleteUsersFromPoll(final ArrayList<String> users)
    {
        
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        RequestParams params = new RequestParams();
        params.put("action", "delete_user_from_poll");
        params.put("pollid", GlobalData.getPackageName());
        params.put("username", GlobalData.getLatitude());
        params.put("user", users);
        params.put("access_token", GlobalData.getAccessToken());
        params.put("version_info", GlobalData.getOsVersion());
        client.post("https://polls.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                try
                {
                    
                    
                    String status = response.getString("status");
                    if (status.equalsIgnoreCase("success"))
                    {
                        
                        // Deletes from both tables because a number may have been added from the
                        // phonebook or through a chosen group.
                        for (String groupNumber : users)
                        {
                            database.deletePhonebookEntry(globalData.getPackageName(), groupNumber);
                            database.deleteSelectedGroupWithPollId(globalData.getPackageName(), groupNumber);
                        }

                        
                    }
                    else
                    {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                switch (which)
                                {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.cancel();
                                        Intent in = new Intent(RespondentList.this.getApplication(), SplashScreen.class);
                                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(in);
                                        finish();
                                        break;
                                    
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                        
                        // No loader is shown for this request, so the error paths only report.
                        if (response.has("auth_token"))
                        {
                            
                            if (response.getString("auth_token").equalsIgnoreCase("Invalid"))
                            {
                                
                                AlertDialog.Builder builder = new AlertDialog.Builder(RespondentList.this);
                                builder.setTitle("");
                                builder.setMessage(response.getString("message")).setPositiveButton("Ok", dialogClickListener).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(),response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    
                }
                catch (Exception e)
                {
                    // Any exception, including a response without "status", ends the handler with
                    // no message to the user.
                    e.getMessage();
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable)
            {
                // Only text-body failures are overridden here, and they show a generic toast.
                super.onFailure(statusCode, headers, response, throwable);
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Second step of group creation. It first makes the own number match addOwnCheckBox, then
     * sends every number in respondents to group_id. On success it rewrites the local tables so
     * the poll's invitees are stored only as members of that group. p_dialog is the loader shown
     * by createUserGroup, and onFinish closes it whatever the outcome.
     */
    private void addUserToGroup(final String group_id, final ProgressDialog p_dialog)
    {
        // Removing before adding relies on Contact.equals to find any earlier own entry, so it is
        // replaced by a single fresh one. The phonebook row is deleted and inserted again for the
        // same reason.
        if (addOwnCheckBox.isChecked())
        {
            Contact user = new Contact();
            user.setPhoneNumber(globalData.getLatitude());
            user.setName("You");
            respondents.remove(user);
            respondents.add(user);
            
            database.deletePhonebookEntry(globalData.getPackageName(), globalData.getLatitude());
            database.insertPhonebookEntry(globalData.getPackageName(), globalData.getLatitude(), "You");
        }
        else
        {
            // Unticked: the own number is taken out of both the list and the phonebook, so it is
            // not sent to the group.
            Contact user = new Contact();
            user.setPhoneNumber(globalData.getLatitude());
            user.setName("You");
            respondents.remove(user);
            
            database.deletePhonebookEntry(globalData.getPackageName(), globalData.getLatitude());
            
        }
        
        // One slot per respondent in list order. count always equals i, so each number lands at
        // its own index; for example, three respondents give a three-element array with their
        // numbers at indexes 0, 1 and 2.
        String[] allMobileNumbers = new String[respondents.size()];
        
        int count = 0;
        for (int i = 0; i < respondents.size(); i++)
        {
            allMobileNumbers[count] = respondents.get(i).getPhoneNumber();
            count++;
        }
        
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        RequestParams params = new RequestParams();
        params.put("action", "add_user_to_usergroup");
        params.put("username", globalData.getLatitude());
        params.put("groupid", group_id);
        params.put("mobilenumbers", allMobileNumbers);
        params.put("access_token", GlobalData.getAccessToken());
        params.put("version_info", GlobalData.getOsVersion());
        
        // Shown as the request starts, alongside the loader that is already up.
        Toast.makeText(getApplicationContext(), "Populating your group...", Toast.LENGTH_LONG).show();
        client.post("https://polls.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                try
                {
                    String status = response.getString("status");
                    if (status.equalsIgnoreCase("success"))
                    {
                        
                        // Both tables are cleared before the members are written back, so numbers
                        // that came from the phonebook are now stored as group rows tied to
                        // group_id. The count after the next refresh is unchanged because
                        // refreshRespondentCount reads both tables and dedupes by number.
                        database.deletePhonebookByPollId(globalData.getPackageName());
                        database.deleteSelectedGroupsByPollId(globalData.getPackageName());
                        for (Contact respondent : respondents)
                        {
                            database.insertSelectedGroupWithPollId(globalData.getPackageName(), group_id, respondent.getPhoneNumber(), respondent.getName());
                        }
                        if (p_dialog.isShowing())
                            p_dialog.dismiss();
                        // Resets the form. Unticking the box hides the group-name row through its
                        // listener.
                        groupNameEditText.setText("");
                        uniqueGroupCheckBox.setChecked(false);
                    }
                    else
                    {
                        p_dialog.dismiss();
                        
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                switch (which)
                                {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.cancel();
                                        Intent in = new Intent(RespondentList.this.getApplication(), SplashScreen.class);
                                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(in);
                                        finish();
                                        break;
                                    
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                        
                        // Same invalid-token handling as createUserGroup, except that the loader
                        // is already closed at this point.
                        if (response.has("auth_token"))
                        {
                            
                            if (response.getString("auth_token").equalsIgnoreCase("Invalid"))
                            {
                                
                                AlertDialog.Builder builder = new AlertDialog.Builder(RespondentList.this);
                                builder.setTitle("");
                                builder.setMessage(response.getString("message")).setPositiveButton("Ok", dialogClickListener).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(RespondentList.this, response.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    }
                    
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable)
            {
                // Logs the text body and reports the failure; onFinish closes the loader.
                Log.e("APN:", response);
                Toast.makeText(getApplicationContext(), "Populating your group failed", Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onFinish()
            {
                // onFinish runs after either outcome, and the success or error branch may already
                // have dismissed the loader, hence the isShowing check.
                if (p_dialog.isShowing())
                {
                    p_dialog.dismiss();
                }
                super.onFinish();
            }
        });
    }
    
    /**
     * Attaches handlers to the controls bound in onCreate, so it must run after those fields are
     * set. The three contact-based pickers and View all share one pattern: with READ_CONTACTS
     * held, they open the screen directly with request code 1. Otherwise, on Lollipop and later,
     * they record pendingAction and go through checkContactsPermission; on older versions without
     * the grant the tap does nothing. The payment button is the submit path and the Go button
     * saves the list as a group.
     */
    public void setupListeners()
    {
        ImageView selectGroupImage = (ImageView) findViewById(R.id.imgSelectGroupRespondents);
        ImageView phonebookImage = (ImageView) findViewById(R.id.imgAddPhonebookRespondents);
        ImageView addPhoneImage = (ImageView) findViewById(R.id.imgAddNoRespondents);
        LinearLayout txt_go = (LinearLayout) findViewById(R.id.linearspngrop);
        ArrayList<Contact> contacts = new ArrayList<>();
        ArrayList<String> selectedGroups = new ArrayList<>();
        
        // Opens the existing-group picker; chosen groups come back through onActivityResult.
        selectGroupLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ContextCompat.checkSelfPermission(RespondentList.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent(RespondentList.this, ExistingGroupList.class);
                    startActivityForResult(intent, 1);
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    pendingAction = "group";
                    Dexter.initialize(getApplicationContext());
                    checkContactsPermission();
                }
                
            }
        });
        // Opens the phonebook picker, following the same permission pattern.
        phonebookLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            
                if (ContextCompat.checkSelfPermission(RespondentList.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent(RespondentList.this, PhonebookNew.class);
                    startActivityForResult(intent, 1);
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    pendingAction = "phone";
                    Dexter.initialize(getApplicationContext());
                    checkContactsPermission();
                }
                
            }
        });
        // Opens manual number entry, which also goes through the contacts permission check.
        addNumberLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                
                if (ContextCompat.checkSelfPermission(RespondentList.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent(RespondentList.this, AddPhoneNumber.class);
                    startActivityForResult(intent, 1);
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    pendingAction = "number";
                    Dexter.initialize(getApplicationContext());
                    checkContactsPermission();
                }
                
            }
        });
        // Adding an email needs no contacts permission, so it opens directly.
        addEmailLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                
                Intent intent = new Intent(RespondentList.this, AddEmailId.class);
                startActivityForResult(intent, 1);
                
            }
        });
        viewAllLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty list is refused before any permission check is made.
                if (respondents.isEmpty())
                {
                    Toast.makeText(getBaseContext(), "Please Add Number", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (ContextCompat.checkSelfPermission(RespondentList.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                    {
                        Intent intent = new Intent(RespondentList.this, ViewAllNumber.class);
                        // The mode is forwarded so the view-all screen knows these are additional
                        // invites.
                        if (additionalInvites)
                        {
                            intent.putExtra("type", "additionalinvites");
                        }
                        startActivityForResult(intent, 1);
                    }
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        pendingAction = "view";
                        Dexter.initialize(getApplicationContext());
                        checkContactsPermission();
                    }
                }
                
            }
        });
        // Submits the invite list. It first makes the own number match addOwnCheckBox, then
        // refuses an empty list when the poll is ready or in additional-invites mode. If the only
        // number left is the user's own, it asks whether to invite more; otherwise it goes
        // straight on. Going on means handing the numbers to ValueAddedServices in
        // additional-invites mode, or posting them with add_user_to_poll and then either
        // requesting approval or opening ValueAddedServices.
        paymentButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (addOwnCheckBox.isChecked())
                {
                    // Ticked: any earlier own entry is removed and a fresh one appended, and its
                    // phonebook row is rewritten, so the own number is sent once from this step.
                    Contact user = new Contact();
                    user.setPhoneNumber(globalData.getLatitude());
                    user.setName("You");
                    respondents.remove(user);
                    
                    Contact user2 = new Contact();
                    user2.setPhoneNumber(globalData.getLatitude());
                    user2.setName("You");
                    respondents.add(user2);
                    
                    database.deletePhonebookEntry(globalData.getPackageName(), globalData.getLatitude());
                    
                    database.insertPhonebookEntry(globalData.getPackageName(), globalData.getLatitude(), "You");
                }
                else
                {
                    // Unticked: the own entry is dropped from the list, and for a normal poll the
                    // number is also removed from the poll on the server.
                    Contact user = new Contact();
                    user.setPhoneNumber(globalData.getLatitude());
                    user.setName("You");
                    respondents.remove(user);
                    
                    ArrayList<String> numbers = new ArrayList<>();
                    numbers.add(GlobalData.getLatitude());
                    if (!additionalInvites)
                        deleteUsersFromPoll(numbers);
                }
                // The empty-list refusal applies only when globalData.isReady() or in
                // additional-invites mode. Otherwise an empty list goes on to the length-zero
                // branch below, which skips the server.
                if (globalData.isReady() || additionalInvites)
                {
                    if (respondents.isEmpty())
                    {
                        Toast.makeText(getApplicationContext(), "You need to add invites to continue", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Declared final so the dialog's click handler can read it; it is filled in list
                // order, as in addUserToGroup.
                final String[] allMobileNumbers;
                int count = 0;
                allMobileNumbers = new String[respondents.size()];
                for (int i = 0; i < respondents.size(); i++)
                {
                    allMobileNumbers[count] = respondents.get(i).getPhoneNumber();
                    count++;
                }
                
                // Example: with the box ticked and no other invitees, the array holds just the own
                // number, so the user is asked whether to invite more. Pressing Yes only closes
                // the dialog and leaves them on this screen to add people.
                if (allMobileNumbers.length == 1 && allMobileNumbers[0].toString().equalsIgnoreCase(GlobalData.getLatitude()))
                {
                        
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                switch (which)
                                {
                                    // "No" is the positive button: go on without inviting more people
                                    case DialogInterface.BUTTON_POSITIVE:
                                           dialog.cancel();
                                        if(allMobileNumbers.length==0)
                                        {
                                            // Approval is requested only when sync is enabled and
                                            // the FCM token is empty, PENDING_FOR_APPROVAL or
                                            // REJECTED. In every other case the flow moves on to
                                            // ValueAddedServices.
                                            if(GlobalData.isSyncEnabled() && (GlobalData.getFcmToken().equalsIgnoreCase("") || GlobalData.getFcmToken().equalsIgnoreCase("PENDING_FOR_APPROVAL") || GlobalData.getFcmToken().equalsIgnoreCase("REJECTED")))
                                            {
                                                sendPollForApproval();
                                            }
                                            else
                                            {
                                                Intent intent = new Intent(getApplicationContext(), ValueAddedServices.class);
                                                startActivity(intent);
                                            }
                                        }
                                        else if (additionalInvites)
                                        {
                                            // Arrays.asList gives a fixed-size view, so the
                                            // numbers are copied into a new ArrayList, which can
                                            // go into the intent as a serializable extra.
                                            List<String> list = Arrays.asList((allMobileNumbers));
                                            selectedNumbers = new ArrayList<>();
                                            selectedNumbers.addAll(list);
                                            Intent intent = new Intent(getApplicationContext(), ValueAddedServices.class);
                                            // The launching intent's type is forwarded.
                                            // onActivityResult watches request code 10 and closes
                                            // this screen when that flow ends with RESULT_OK.
                                            intent.putExtra("type", getIntent().getStringExtra("type"));
                                            intent.putExtra("data", selectedNumbers);
                                            startActivityForResult(intent, 10);
                                        }
                                        else
                                        {
                                            // Normal mode: the numbers are posted to the poll
                                            // while a non-cancellable progress dialog blocks the
                                            // screen.
                                            final ProgressDialog progressDialog = new ProgressDialog(RespondentList.this);
                                            progressDialog.setMessage("Adding respondents...");
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                            AsyncHttpClient client = new AsyncHttpClient();
                                            client.setTimeout(60000);
                                            RequestParams requestParams = new RequestParams();
                                            requestParams.put("action", "add_user_to_poll");
                                            requestParams.put("username", globalData.getLatitude());
                                            requestParams.put("user", allMobileNumbers);
                                            requestParams.put("pollid", globalData.getPackageName());
                                            requestParams.put("access_token", GlobalData.getAccessToken());
                                            requestParams.put("version_info", GlobalData.getOsVersion());
                                            client.post("https://polls.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler()
                                            {
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                                                {
                                                    try
                                                    {
                                                        String status = response.getString("status");
                                                        if (status.equalsIgnoreCase("success"))
                                                        {
                                                            Log.e("add_user_to_usergroup:", response.toString());
                                                            progressDialog.dismiss();
                                                            // Same approval rule as above, checked again only
                                                            // after the server has accepted the numbers.
                                                            if(GlobalData.isSyncEnabled() && (GlobalData.getFcmToken().equalsIgnoreCase("") || GlobalData.getFcmToken().equalsIgnoreCase("PENDING_FOR_APPROVAL") || GlobalData.getFcmToken().equalsIgnoreCase("REJECTED")))
                                                            {
                                                                sendPollForApproval();
                                                            }
                                                            else
                                                            {
                                                                Intent intent = new Intent(getApplicationContext(), ValueAddedServices.class);
                                                                startActivity(intent);
                                                            }
                                                        }
                                                        else
                                                        {
                                                            progressDialog.dismiss();
                                                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                                                            {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which)
                                                                {
                                                                    switch (which)
                                                                    {
                                                                        case DialogInterface.BUTTON_POSITIVE:
                                                                            dialog.cancel();
                                                                            Intent in = new Intent(RespondentList.this.getApplication(), SplashScreen.class);
                                                                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                                            startActivity(in);
                                                                            finish();
                                                                            break;
                                                                        
                                                                        case DialogInterface.BUTTON_NEGATIVE:
                                                                            break;
                                                                    }
                                                                }
                                                            };
                                                            // Server-side rejection: an Invalid auth_token leads
                                                            // to the sign-in dialog, and any other error shows
                                                            // the server's message.
                                                            if (response.has("auth_token"))
                                                            {
                                                                
                                                                if (response.getString("auth_token").equalsIgnoreCase("Invalid"))
                                                                {
                                                                    
                                                                    AlertDialog.Builder builder = new AlertDialog.Builder(RespondentList.this);
                                                                    builder.setTitle("");
                                                                    builder.setMessage(response.getString("message")).setPositiveButton("Ok", dialogClickListener).show();
                                                                }
                                                            }
                                                            else
                                                            {
                                                                Toast.makeText(getApplicationContext(),response.getString("message"), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                        
                                                        
                                                    }
                                                    catch (JSONException e)
                                                    {
                                                        e.getMessage();
                                                    }
                                                }
                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable)
                                                {
                                                    Log.e("APN:", response);
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getApplicationContext(), "Something going wrong", Toast.LENGTH_SHORT).show();
                                                }
                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                                                {
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getApplicationContext(), "Something going wrong", Toast.LENGTH_SHORT).show();
                                                }

                                            });
                                        }
                                        
                                        break;
                                    
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                        // When the own number is the sole invitee, this dialog is the only way
                        // onward from the submit tap.
                        AlertDialog.Builder builder = new AlertDialog.Builder(RespondentList.this);
                        builder.setTitle("");
                        builder.setMessage("Would you like to invite more people?").setPositiveButton("No", dialogClickListener).setNegativeButton("Yes", dialogClickListener).show();
                }
                else
                {
                        // Reached when the list is empty, which the check above allows only when
                        // the poll is not ready and not in additional-invites mode, or when it
                        // holds anything other than the own number alone. With nothing to send,
                        // the flow skips the server and goes straight to approval or
                        // ValueAddedServices.
                        if(allMobileNumbers.length==0)
                        {
                            if(GlobalData.isSyncEnabled() && (GlobalData.getFcmToken().equalsIgnoreCase("") || GlobalData.getFcmToken().equalsIgnoreCase("PENDING_FOR_APPROVAL") || GlobalData.getFcmToken().equalsIgnoreCase("REJECTED")))
                            {
                                sendPollForApproval();
                            }
                            else
                            {
                                Intent intent = new Intent(getApplicationContext(), ValueAddedServices.class);
                                startActivity(intent);
                            }
                        }
                        else if (additionalInvites)
                        {
                            // Same hand-off as in the dialog branch: nothing is posted here, and
                            // the numbers travel to ValueAddedServices.
                            List<String> list = Arrays.asList((allMobileNumbers));
                            selectedNumbers = new ArrayList<>();
                            selectedNumbers.addAll(list);
                            Intent intent = new Intent(getApplicationContext(), ValueAddedServices.class);
                            intent.putExtra("type", getIntent().getStringExtra("type"));
                            intent.putExtra("data",selectedNumbers);
                            startActivityForResult(intent, 10);
                        }
                        else
                        {
                            // Normal mode: every number is posted to the poll, and the flow
                            // continues only on a success status.
                            final ProgressDialog progressDialog = new ProgressDialog(RespondentList.this);
                            progressDialog.setMessage("Adding respondents...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            AsyncHttpClient client = new AsyncHttpClient();
                            client.setTimeout(60000);
                            RequestParams requestParams = new RequestParams();
                            requestParams.put("action", "add_user_to_poll");
                            requestParams.put("username", globalData.getLatitude());
                            requestParams.put("user", allMobileNumbers);
                            requestParams.put("pollid", globalData.getPackageName());
                            requestParams.put("access_token", GlobalData.getAccessToken());
                            requestParams.put("version_info", GlobalData.getOsVersion());
                            client.post("https://polls.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler()
                            {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                                {
                                    try
                                    {
                                        String status = response.getString("status");
                                        if (status.equalsIgnoreCase("success"))
                                        {
                                            Log.e("add_user_to_usergroup:", response.toString());
                                            progressDialog.dismiss();
                                            // Uses the same rule onCreate uses to relabel the
                                            // button, so the label matches where the tap leads.
                                            if(GlobalData.isSyncEnabled() && (GlobalData.getFcmToken().equalsIgnoreCase("") || GlobalData.getFcmToken().equalsIgnoreCase("PENDING_FOR_APPROVAL") || GlobalData.getFcmToken().equalsIgnoreCase("REJECTED")))
                                            {
                                                sendPollForApproval();
                                            }
                                            else
                                            {
                                                Intent intent = new Intent(getApplicationContext(), ValueAddedServices.class);
                                                startActivity(intent);
                                            }
                                        }
                                        else
                                        {
                                            progressDialog.dismiss();
                                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                    switch (which)
                                                    {
                                                        case DialogInterface.BUTTON_POSITIVE:
                                                            dialog.cancel();
                                                            Intent in = new Intent(RespondentList.this.getApplication(), SplashScreen.class);
                                                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                            startActivity(in);
                                                            finish();
                                                            break;
                                                        
                                                        case DialogInterface.BUTTON_NEGATIVE:
                                                            break;
                                                    }
                                                }
                                            };
                                            // An Invalid auth_token sends the user back through
                                            // SplashScreen after OK; any other error shows the
                                            // server's message as a toast.
                                            if (response.has("auth_token"))
                                            {
                                                
                                                if (response.getString("auth_token").equalsIgnoreCase("Invalid"))
                                                {
                                                    
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(RespondentList.this);
                                                    builder.setTitle("");
                                                    builder.setMessage(response.getString("message")).setPositiveButton("Ok", dialogClickListener).show();
                                                }
                                            }
                                            else
                                            {
                                                Toast.makeText(getApplicationContext(),response.getString("message"), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        
                                        
                                    }
                                    catch (JSONException e)
                                    {
                                        e.getMessage();
                                    }
                                }
                                @Override
                                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable)
                                {
                                    Log.e("APN:", response);
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Something going wrong", Toast.LENGTH_SHORT).show();
                                }
                                // JSON-body failures close the progress dialog too, so the screen
                                // is never left blocked after an HTTP error.
                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                                {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Something going wrong", Toast.LENGTH_SHORT).show();
                                }

                            });
                        }
                }
            }
        });
        // Only toggles the group-name row; the group itself is created by the Go button.
        uniqueGroupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    addGroupLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    addGroupLayout.setVisibility(View.GONE);
                }
            }
        });
        goButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both at least one invitee and a non-blank trimmed name are required, and the
                // trimmed name is what gets sent.
                if (!respondents.isEmpty())
                {
                    if (!groupNameEditText.getText().toString().trim().isEmpty())
                    {
                        createUserGroup(groupNameEditText.getText().toString().trim());
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Enter group name to continue..", Toast.LENGTH_SHORT).show();
                    }
                }
                
                else
                {
                    Toast.makeText(getApplicationContext(), "Add respondent to continue..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        
    }
    
    /**
     * Reloads respondents from both local tables for the current poll and sets respondentCount to
     * the number of distinct invitees. Entries are deduped by phone number, keeping the first in
     * phonebook-then-group order, and the shown count is the size of a HashSet over those copies,
     * so it also depends on Contact's equals and hashCode. Example: phonebook rows A 111 and B 222
     * plus a group row C 111 give three respondents, two unique copies and a count of 2.
     */
    public void refreshRespondentCount()
    {
        respondents.clear();
        uniqueRespondents.clear();
        // The list returned by getPhonebookEntries becomes respondents, and group rows are
        // appended after the phonebook rows, which sets the first-wins order used below.
        respondents = database.getPhonebookEntries(globalData.getPackageName());
        respondents.addAll(database.getSelectedGroupEntries(globalData.getPackageName()));
        HashSet<String> phoneNumbers = new HashSet<>();
        HashSet<String> names = new HashSet<>();
        
        String allMobileNumbers[] = new String[respondents.size()];
        for (int i = 0; i < allMobileNumbers.length; i++)
        {
            // HashSet.add returns false for a number already seen, so only the first entry for
            // each number is copied.
            if (phoneNumbers.add(respondents.get(i).getPhoneNumber()))
            {
                names.add(respondents.get(i).getName());
                // The copies carry only the number and the name.
                Contact unique = new Contact();
                unique.setPhoneNumber(respondents.get(i).getPhoneNumber());
                unique.setName(respondents.get(i).getName());
                uniqueRespondents.add(unique);
            }
        }
        HashSet<Contact> hashSet = new HashSet<>(uniqueRespondents);
        respondentCount.setText(hashSet.size() + "");
            
    }
    /**
     * The system creates activities through this no-argument constructor; all setup happens in
     * onCreate.
     */
    public RespondentList()
    {
    }
    
    /**
     * Asks the server to send the current poll for approval. On success it opens MainActivity and
     * finishes this screen; otherwise it shows the server's message. It is called from the submit
     * flow when sync is enabled and the FCM token is empty, PENDING_FOR_APPROVAL or REJECTED. It
     * shows no progress dialog and has no invalid-token dialog.
     */
    void sendPollForApproval()
    {
        try
        {
            String phoneNo = GlobalData.getLatitude();
            String pollId = GlobalData.getPackageName();
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("action", "send_poll_for_approval");
            params.put("username", phoneNo);
            params.put("pollid", pollId);
            params.put("access_token", GlobalData.getAccessToken());
            params.put("version_info", GlobalData.getOsVersion());
            client.post("https://polls.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler()
            {
                
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    try
                    {
                        
                        String status = response.getString("status");
                        if (status.equalsIgnoreCase("success"))
                        {
                            JSONObject jobj = response;
                            if (jobj != null)
                            {
                                // Leaving for MainActivity and finishing means Back does not
                                // return to the invite list once approval is requested.
                                Intent intent = new Intent(RespondentList.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                                
                            }
                        }
                        else
                        {
                            Toast.makeText(RespondentList.this,response.getString("message"), Toast.LENGTH_LONG).show();
                        }
                        
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable)
                {
                    super.onFailure(statusCode, headers, response, throwable);
                    // Concatenating with an empty string shows null instead of throwing when the
                    // failure carries no body.
                    Toast.makeText(RespondentList.this, response+"", Toast.LENGTH_SHORT).show();
                }
            });
            
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Explains the contacts request before Dexter goes on. OK continues the request and Cancel
     * cancels it, and closing the dialog with Back also cancels it through the dismiss listener.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showPermissionRationale(final PermissionToken token)
    {
        new AlertDialog.Builder(this).setTitle("")
                .setMessage("Allow PollApp to access your Contacts?").setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                token.cancelPermissionRequest();
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                token.continuePermissionRequest();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                token.cancelPermissionRequest();
            }
        }).show();
    }
    /**
     * Request code 10 is the ValueAddedServices flow. A RESULT_OK there is passed on to this
     * screen's caller and the screen closes, while other results leave it open. Any other code,
     * such as 1 from the pickers, reloads the list, because a picker may have changed the tables.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10)
        {
            if (resultCode == RESULT_OK)
            {
                setResult(RESULT_OK);
                onBackPressed();
            }
        }
        else
        {
            // Reloaded from the phonebook table only for the own-number check;
            // refreshRespondentCount at the end reads both tables again.
            respondents.clear();
            respondents = database.getPhonebookEntries(globalData.getPackageName());
            Contact user = new Contact();
            user.setPhoneNumber(globalData.getLatitude());
            user.setName("You");
            // contains uses Contact.equals. If the own number is missing from the phonebook, the
            // box is unticked, and because setChecked fires the listener when the state changes,
            // that also removes the own entry and refreshes.
            if (!respondents.contains(user))
            {
                addOwnCheckBox.setChecked(false);
            }
            // Still ticked means the own number is present, so its list entry and phonebook row
            // are replaced with fresh ones before the recount.
            if (addOwnCheckBox.isChecked())
            {
                Contact user2 = new Contact();
                user2.setPhoneNumber(globalData.getLatitude());
                user2.setName("You");
                respondents.remove(user2);
                
                Contact user3 = new Contact();
                user3.setPhoneNumber(globalData.getLatitude());
                user3.setName("You");
                respondents.add(user3);
                
                database.deletePhonebookEntry(globalData.getPackageName(), globalData.getLatitude());
                
                database.insertPhonebookEntry(globalData.getPackageName(), globalData.getLatitude(), "You");
                
            }
            refreshRespondentCount();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Views are found only after the layout is set, and every field below depends on this
        // call.
        setContentView(R.layout.activity_respondent_list);
        
        // Sends one screen-view hit named Invites, tagged with trackingUserId as the user id.
        Tracker mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        mTracker.setScreenName("Invites");
        mTracker.set("&uid",trackingUserId);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        
        
        respondentCount = (TextView) findViewById(R.id.respondentCount);
        TextView viewAll = (TextView) findViewById(R.id.viewAllRespondents);
        paymentButton = (Button) findViewById(R.id.btnGoForPayment);
        addNumberLayout = (LinearLayout) findViewById(R.id.ll_add_number);
        addEmailLayout = (LinearLayout) findViewById(R.id.ll_add_email);
        phonebookLayout = (LinearLayout) findViewById(R.id.ll_phonebook);
        selectGroupLayout = (LinearLayout) findViewById(R.id.ll_select_group);
        viewAllLayout = (LinearLayout) findViewById(R.id.ll_view_all);
        uniqueGroupCheckBox = (CheckBox) findViewById(R.id.chk_unique_group);
        addOwnCheckBox = (CheckBox) findViewById(R.id.chk_add_own);
        addGroupLayout = (RelativeLayout) findViewById(R.id.rl_add_group);
        groupNameEditText = (EditText) findViewById(R.id.edt_group_name);
        goButton = (Button) findViewById(R.id.btn_go);
        
        
        // Must exist before any listener or refresh runs, since all of them read or write through
        // it.
        database = new PollDatabase(getBaseContext());
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(GlobalData.getAddress());
        setSupportActionBar(toolbar);
        // The up arrow is handled in onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Any "type" extra switches on additional-invites mode, and its value is later forwarded
        // to ValueAddedServices.
        additionalInvites = getIntent().hasExtra("type");
        if (additionalInvites)
        {
            // Unticked before its listener is attached below, so this change does not touch the
            // list or the database.
            addOwnCheckBox.setVisibility(View.GONE);
            addOwnCheckBox.setChecked(false);
        }
        // If the box starts ticked, the own number is written to the phonebook table now so the
        // first count includes it.
        if (addOwnCheckBox.isChecked())
        {
            Contact user = new Contact();
            user.setPhoneNumber(globalData.getLatitude());
            user.setName("You");
            respondents.remove(user);
            
            Contact user2 = new Contact();
            user2.setPhoneNumber(globalData.getLatitude());
            user2.setName("You");
            respondents.add(user2);
            
            database.deletePhonebookEntry(globalData.getPackageName(), globalData.getLatitude());
            
            database.insertPhonebookEntry(globalData.getPackageName(), globalData.getLatitude(), "You");
            refreshRespondentCount();
            
        }
        // Attached only after the initial sync above. Ticking adds the own entry and a phonebook
        // row, unticking removes both, and each change recounts. It also runs when
        // onActivityResult unticks the box.
        addOwnCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    Contact user = new Contact();
                    user.setPhoneNumber(globalData.getLatitude());
                    user.setName("You");
                    respondents.add(user);
                    
                    database.insertPhonebookEntry(globalData.getPackageName(), globalData.getLatitude(), "You");
                }
                else
                {
                    Contact user = new Contact();
                    user.setPhoneNumber(globalData.getLatitude());
                    user.setName("You");
                    respondents.remove(user);
                    database.deletePhonebookEntry(globalData.getPackageName(), globalData.getLatitude());
                }
                refreshRespondentCount();
            }
        });
        // Runs after all views and the database are ready, since every handler it attaches uses
        // them.
        setupListeners();
        
        // Same approval rule as the submit flow, so the button label tells the user that tapping
        // it will send the poll for approval.
        if(GlobalData.isSyncEnabled() && (GlobalData.getFcmToken().equalsIgnoreCase("") || GlobalData.getFcmToken().equalsIgnoreCase("PENDING_FOR_APPROVAL") || GlobalData.getFcmToken().equalsIgnoreCase("REJECTED")))
        {
            paymentButton.setText("Send For Approval");
        }
    
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        
        int id = item.getItemId();
        
        // The toolbar's up arrow closes the screen without setting a result.
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Recounts on every return to the screen, including after the pickers have written to the
        // local tables.
        refreshRespondentCount();
    }
}
