/*
 * Shows a contact form, fills in the sender's name, email and login ID from the server's get_user
 * action, and posts the form to the contact_us action. onCreate first checks connectivity and
 * closes the screen when offline. Otherwise it starts the profile request, binds the views, marks
 * required labels with a red asterisk and wires the send button. The button handler checks name,
 * email and subject before calling sendContactMessage, and a success response to that call closes
 * the screen. Both requests go to the same admin-ajax endpoint and are read as JSON objects with a
 * status field.
 */
package com.draveno.profile;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.network.NetworkChecker;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.GlobalData;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUs extends AppCompatActivity
{
    /**
     * Bound in onCreate only when the network check passes; read by the profile callback, the send
     * handler and sendContactMessage.
     */
    public EditText nameField,emailField,subjectField,messageField, mobileField;
    TextView nameLabel,emailLabel, subjectLabel,messageLabel;
    Button  sendButton;
    /**
     * Set to true on each send click and cleared by any failed check, so sendContactMessage runs
     * only when every check passes.
     */
    public boolean valid = false;
    /**
     * These three hold the field text as it was read on the latest send click.
     */
    public String email;
    public String name;
    public String subject;
    /**
     * Filled from the get_user response; firstName being non-null is what lets the form be filled
     * in.
     */
    String userEmail;
    String firstName;
    String lastName;
    GlobalData session = new GlobalData();
    public String typedEmail;

    /**
     * Getting User Profile from Server Side and Setting the fields
     */
    public void loadUserProfile()
    {
        try
        {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("action","get_user");
            // The value returned by GlobalData.getLatitude() is sent as the username, and the same
            // value later fills mobileField.
            String login = GlobalData.getLatitude();
            params.put("username", login);
            // The request is asynchronous, and its handler is delivered on the main thread, so
            // onSuccess cannot run until onCreate has returned.
            httpClient.get("https://api.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler()
            {
                @Override
                public void onSuccess(int status, Header[] headers, JSONObject response)
                {
                    try
                    {
                        if (response.getString("status").equalsIgnoreCase("success"))
                        {
                            // The user record sits two levels deep, under data.data.
                            JSONObject responseData = response.getJSONObject("data");
                            JSONObject jsonObject = responseData.getJSONObject("data");
                            userEmail = jsonObject.getString("user_email");
                            firstName = jsonObject.getString("fname");
                            lastName = jsonObject.getString("lname");
                        } else
                        {
                            // A non-success status shows the server's message and leaves firstName
                            // null, so the fill below is skipped.
                            Toast.makeText(ContactUs.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e)
                    {
                        // A missing key stops reading at that point; the fill below depends only
                        // on fname having been read before the failure.
                        e.getMessage();
                    }
                    if(firstName != null)
                    {
                        // First and last name are joined by one space, so fname A and lname B give
                        // "A B".
                        nameField.setText(firstName+" "+lastName);
                        emailField.setText(userEmail);
                        mobileField.setText(session.getLatitude());
                    }
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sending Contact Us Message to the Server Side
     */
    private void sendContactMessage()
    {
        // All five fields are sent as typed, including message and contact number, which the send
        // handler does not check.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("action", "contact_us");
        params.add("name", nameField.getText().toString());
        params.add("email", String.valueOf(emailField.getText().toString()));
        params.add("subject", String.valueOf(subjectField.getText().toString()));
        params.add("message", String.valueOf(messageField.getText().toString()));
        params.add("contact_num", String.valueOf(mobileField.getText().toString()));

        // Posted to the same endpoint as the profile lookup; only the action parameter differs.
        httpClient.post("https://api.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("status").equalsIgnoreCase("success"))
                    {
                        Toast.makeText(getApplicationContext(), "Message sent successfully", Toast.LENGTH_SHORT).show();
                        // The screen closes only on success, so after a failure message the form
                        // stays filled in for another try.
                        ContactUs.this.finish();
                    }
                    else
                    {
                        Toast.makeText(ContactUs.this, response.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e)
                {
                    // A response without a status key is only logged; the screen stays open and
                    // the user sees no message.
                    Log.e("View Profile", e.getMessage());
                }

            }
        });
    }

    boolean isValidEmail(CharSequence target) {
        // Matches the whole text against the platform's email pattern, so an empty string fails
        // too.
        return  Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Adding Google Analytics
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        // A screen view is sent with the GlobalData.getLatitude() value as the user id.
        Tracker tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.setScreenName("Contact Us");
        tracker.set("&uid",session.getLatitude());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        setContentView(R.layout.contact_us);
        NetworkChecker connCheck = new NetworkChecker(this);
        // When offline the screen closes before any view is bound or any request is made.
        if(!connCheck.isNetworkConnected())
        {
            Toast.makeText(ContactUs.this, "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
            finish();
        }
        else
        {
            // Called before the views below are bound; this works because the response cannot be
            // handled until onCreate has finished binding them.
            loadUserProfile();
            sendButton = (Button) findViewById(R.id.send);
            nameField = (EditText) findViewById(R.id.Name);
            emailField = (EditText) findViewById(R.id.EmailId);
            subjectField = (EditText) findViewById(R.id.Subject);
            messageField = (EditText) findViewById(R.id.edtContactMessage);
            mobileField = (EditText) findViewById(R.id.Mobile);
            TextView txtHead = (TextView) findViewById(R.id.txt_head);
            nameLabel = (TextView) findViewById(R.id.txt_name);
            emailLabel = (TextView) findViewById(R.id.txt_email_id);
            subjectLabel = (TextView) findViewById(R.id.txt_subject);
            messageLabel = (TextView) findViewById(R.id.txt_msg);
            TextView headTxt = (TextView) findViewById(R.id.head_txt);

            // Required labels get a red asterisk. Message has none and is not checked on send.
            nameLabel.setHint(Html.fromHtml("<font color='#37474F'>Name</font><font color='#cc0000'> *</font>"));
            emailLabel.setHint(Html.fromHtml("<font color='#37474F'>Email ID</font><font color='#cc0000'> *</font>"));
            subjectLabel.setHint(Html.fromHtml("<font color='#37474F'>Subject</font><font color='#cc0000'> *</font>"));
            messageLabel.setText(Html.fromHtml("<font color='#37474F'>Message</font>"));
            ((TextView) findViewById(R.id.txt_mobile_no))
                    .setText(Html.fromHtml("<font color='#37474F'>Login ID</font><font color='#cc0000'> *</font>"));

            sendButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Every check runs even after an earlier one fails, so an empty email both
                    // raises the toast and marks the email field with an error.
                    valid = true;
                    name = nameField.getText().toString();
                    email = emailField.getText().toString();
                    subject = subjectField.getText().toString();

                    if (name.equals("") || email.equals("") || subject.equals(""))
                    {
                        Toast.makeText(getApplicationContext(), "Fill mandatory fields", Toast.LENGTH_SHORT).show();
                        valid = false;
                    }
                    try
                    {
                        if(!isValidEmail(email)){
                            emailField.setError("Invalid email Id!");
                            valid = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached with valid still true only when all three fields are non-empty and
                    // the email matches.
                    if(valid)
                        sendContactMessage();
                }
            });

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            SpannableString s = new SpannableString("Contact Us");
            getSupportActionBar().setTitle(s);
            // Resizes the layout around the keyboard and shows the keyboard when the screen opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            // The toolbar back arrow arrives as android.R.id.home and acts like the system back
            // key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
