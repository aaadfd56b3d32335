/*
 * Shows a form for listing an auction: a company name, an item, a start date, and up to three
 * mobile numbers and three email ids. Each contact kind is one fixed field plus up to two added
 * rows. When GlobalData.isRefreshing() is true, onCreate refills the form from GlobalData values
 * that an earlier successful submit stored. Each submit button reads the fields into static
 * strings, runs validateInput to fill mobileNumbers and emailIds, joins them with commas and posts
 * an add_auction form request. A successful response stores the values back into GlobalData and
 * opens a next screen chosen by the clicked button's label.
 */
package com.draveno.otherscreens;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.GlobalData;
import com.draveno.poll.ValueAddedServices;
import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListEAuctionActivity extends AppCompatActivity {

    /**
     * Holds the typed company name. In Publish mode populateFromSession fills it and disables it,
     * so the stored name is what gets resubmitted.
     */
    EditText companyNameField;
    EditText auctionItemField;
    /**
     * These are the fixed first mobile and email inputs. Extra entries live in rows added to
     * mobileContainer and emailContainer, and validation always puts the fixed field's value first
     * in the joined list.
     */
    EditText mobileField;
    EditText emailField;
    /**
     * The button's label doubles as the date value. The picker listener and initStartDate write
     * dd-MM-yyyy text to it, and readFormFields reads it back for the submit handlers to parse, so
     * any other text makes the request step throw.
     */
    Button startDateButton;
    /**
     * The labels of nextButton and saveDraftButton select behaviour. populateFromSession relabels
     * them Done and Cancel in Publish mode, and the click handlers compare the labels ignoring
     * case.
     */
    Button nextButton;
    Button saveDraftButton;

    /**
     * Each submit click replaces this dialog. The response callbacks dismiss whichever instance
     * the field holds when they run.
     */
    private ProgressDialog progressDialog;
    /**
     * year, month and dayOfMonth are written only by initStartDate. month is Calendar's zero-based
     * value, so January is 0 and the label adds one.
     */
    public int year;
    public int month;
    public int dayOfMonth;
    /**
     * The date picker shares this calendar: the dialog opens at its date and the set listener
     * writes the picked day back, so reopening starts at the last choice. initStartDate swaps in a
     * fresh instance set to now.
     */
    Calendar calendar;


    /**
     * Collects the EditText of every added mobile and email row in creation order, both kinds in
     * one list. The trash handlers remove the first entry whose text equals the deleted row's
     * text.
     */
    public List<EditText> editTexts;
    ImageView addNumberButton;
    ImageView addEmailButton;
    /**
     * Rises once per added row of either kind. It serves as the row's tag, the EditText's tag and
     * the trash button's id; onCreate resets it to 0.
     */
    int idCounter;
    FragmentManager fragmentManager;
    /**
     * A transaction is begun in onCreate, but the draft button's success handler starts its own
     * transaction before replacing the fragment.
     */
    FragmentTransaction fragmentTransaction;
    /**
     * Made visible only in the draft button's success handler, where an AuctionTabFragment is
     * placed in it.
     */
    FrameLayout fragmentContainer;
    /**
     * Filled by validateMobiles and validateEmails and joined into the request. validateInput
     * clears them first, so they hold only what the current click stored.
     */
    String[] mobileNumbers;
    String[] emailIds;

    /**
     * These hold the pieces of the comma-joined mobile and email strings read in
     * populateFromSession. Element 0 goes to the fixed field and the rest go to added rows in
     * order.
     */
    String[] draftMobileNumbers;
    String[] draftEmailIds;
    /**
     * These count added rows only, not the fixed fields. The add buttons and populateFromSession
     * raise them, the trash handlers lower them, and validateInput picks its branch by whether
     * each is zero.
     */
    int mobileCount = 0;
    int emailCount = 0;
    /**
     * Comma-joined values of the last submit. They are rebuilt before each request and read again
     * by storeSessionData in the success callback.
     */
    StringBuilder mobileBuilder;
    StringBuilder emailBuilder;
    /**
     * validateMobiles and validateEmails rebuild these on each call. They are raw lists holding
     * only String values, cast back when copied into the arrays.
     */
    public ArrayList mobileList, emailList;
    private LinearLayout mobileContainer;
    private LinearLayout emailContainer;
    /**
     * readFormFields sets these at the start of every submit click; the request builder and
     * storeSessionData read them. Being static, they are shared by every instance of this activity
     * in the process.
     */
    private static String companyName;
    private static String auctionItem;
    private static String auctionDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_e_auction);
        idCounter = 0;
        Toolbar myToolbar = (Toolbar) findViewById(R.id.elistingtoolbar);
        // The title is blanked and the up arrow enabled; onOptionsItemSelected maps that arrow to
        // onBackPressed.
        myToolbar.setTitle("");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Google analytics
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        Tracker mTracker = analytics.newTracker("UA-XXXXXXXX-X");
        mTracker.setScreenName("List New Auction");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The fragment manager is kept for the draft success handler, which begins a fresh
        // transaction from it.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentContainer = (FrameLayout) findViewById(R.id.framelayout_activity);

        companyNameField = (EditText) findViewById(R.id.edtCompanyName);
        auctionItemField = (EditText) findViewById(R.id.edtAuctionItem);
        mobileField = (EditText) findViewById(R.id.edtMobileNumber);
        emailField = (EditText) findViewById(R.id.edtEmailId);
        startDateButton = (Button) findViewById(R.id.btnStartDate);
        saveDraftButton = (Button) findViewById(R.id.btnSaveDraft);
        nextButton = (Button) findViewById(R.id.btnNext);
        calendar = Calendar.getInstance();
        editTexts = new ArrayList<EditText>();
        new ArrayList();
        mobileContainer = (LinearLayout) findViewById(R.id.layoutMobile);
        emailContainer = (LinearLayout) findViewById(R.id.layoutEmail);
        String[] arrayContaCode = getResources().getStringArray(R.array.Country_Code);
        int res = getResources().getIdentifier("Country_Code", "array",
                getPackageName());
        arrayContaCode = getResources().getStringArray(res);
        // These calls only attach click listeners. populateFromSession adds restored rows directly
        // and raises the counts itself, so the add buttons' limit of two also counts those rows.
        bindAddNumberButton();
        bindAddEmailButton();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatt = new SimpleDateFormat("dd-MM-yyyy");
        String reg_date = "2020-12-15";
        Date stringDate = null;
        try {
            stringDate = format.parse(reg_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Writes the picked day into the shared calendar and shows it as dd-MM-yyyy, the same
        // pattern the submit handlers parse. monthOfYear is zero-based, and the formatter prints
        // it one-based.
        final DatePickerDialog.OnDateSetListener dateDialog = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat formater = new SimpleDateFormat("dd-MM-yyyy");
                startDateButton.setText(formater.format(calendar.getTime()));
            }
        };

        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens at the shared calendar's date: today on a fresh form, otherwise the last
                // picked day.
                DatePickerDialog dialogue = new DatePickerDialog(ListEAuctionActivity.this,dateDialog,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                Calendar c = Calendar.getInstance();
                // Sets the earliest selectable moment one second before now, so today stays
                // selectable and every earlier day is disabled.
                dialogue.getDatePicker().setMinDate(c.getTimeInMillis() -1000);
                dialogue.show();
            }
        });

        // Restored values go in before bindButtons, and initStartDate runs only on a fresh form,
        // so a restored date label is not overwritten with today. The same flag also makes the
        // submit handlers send auction_id.
        if(GlobalData.isRefreshing()){
            populateFromSession();
        }
        bindButtons();
        if(!GlobalData.isRefreshing()){
            initStartDate();
        }
    }

    /**
     * Resets the shared calendar to now and writes today's date to the button. Day 5 and month
     * index 2 give "05-03-" followed by the year and a trailing space. readFormFields trims that
     * space before the label is parsed as dd-MM-yyyy.
     */
    public void initStartDate() {
        startDateButton = (Button) this.findViewById(R.id.btnStartDate);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        startDateButton.setText(new StringBuilder()
                .append(formatTwoDigits(dayOfMonth)).append("-").append(formatTwoDigits(month+1))
                .append("-").append(year).append(" "));
    }

    /**
     * Pads values below 10 with a leading zero, so 7 gives "07" and 12 gives "12". Only day and
     * month numbers are passed in, so inputs stay between 1 and 31.
     */
    private static String formatTwoDigits(int n) {
        return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
    }

    /**
     * Refills the form from the GlobalData fields that storeSessionData wrote. getImagePath is the
     * company name, getSharingUrl the item, getRedirectUrl the date label, getOrderId the joined
     * mobiles and getCallbackUrl the joined emails. A page title of Publish, ignoring case, also
     * locks the company name and date and relabels the buttons.
     */
    public void populateFromSession() {
        if (GlobalData.getPageTitle().equalsIgnoreCase("Publish")) {
            companyNameField.setText(GlobalData.getImagePath());
            companyNameField.setEnabled(false);
            auctionItemField.setText(GlobalData.getSharingUrl());
            // One row is added per extra part, and mobileCount rises with it. With "a,b,c" two
            // rows are added; part 0 goes to mobileField and parts 1 and 2 go to rows 0 and 1.
            // Child i pairs with part i+1, which holds while the container started empty.
            if (GlobalData.getOrderId().contains(",")) {
                // String.split drops trailing empty strings, so "a," yields one part: no row is
                // added and the fixed field gets "a".
                draftMobileNumbers = GlobalData.getOrderId().split(",");
                for (int i = 0; i < draftMobileNumbers.length - 1; i++) {
                    addMobileField();
                    mobileCount++;
                }
                mobileField.setText(draftMobileNumbers[0]);
                int value = 1;
                for (int i = 0; i < mobileContainer.getChildCount(); i++) {
                    // Child 0 of each row is its EditText, because addMobileField adds the field
                    // before the trash button. The validators read rows the same way.
                    LinearLayout inputRow = (LinearLayout) mobileContainer.getChildAt(i);
                    EditText field = (EditText) inputRow.getChildAt(0);
                    field.setText(draftMobileNumbers[value]);
                    value++;
                }
            } else {
                // Without a comma, the whole stored string, empty or not, goes into the fixed
                // field and no rows are added.
                mobileField.setText(GlobalData.getOrderId());
            }
            // Emails are restored the same way: "x,y" adds one row, puts x in emailField and y in
            // row 0, and raises emailCount to 1.
            if (GlobalData.getCallbackUrl().contains(",")) {
                draftEmailIds = GlobalData.getCallbackUrl().split(",");
                for (int i = 0; i < draftEmailIds.length - 1; i++) {
                    addEmailField();
                    emailCount++;
                }
                emailField.setText(draftEmailIds[0]);
                int value = 1;
                for (int i = 0; i < emailContainer.getChildCount(); i++) {
                    LinearLayout inputRow = (LinearLayout) emailContainer.getChildAt(i);
                    EditText field = (EditText) inputRow.getChildAt(0);
                    field.setText(draftEmailIds[value]);
                    value++;
                }
            } else {
                emailField.setText(GlobalData.getCallbackUrl());
            }
            // The stored date label is shown unchanged and disabled here, so the picker cannot
            // open and the resubmitted date stays the stored one.
            startDateButton.setText(GlobalData.getRedirectUrl());
            startDateButton.setEnabled(false);
            // These labels drive the click handlers. Done posts and then returns to
            // ListAuctionMainActivity, while Cancel opens that screen without posting.
            nextButton.setText("Done");
            saveDraftButton.setText("Cancel");
        } else {
            // Any other page title restores the same values but leaves every field editable and
            // keeps the button labels the layout set.
            companyNameField.setText(GlobalData.getImagePath());
            auctionItemField.setText(GlobalData.getSharingUrl());
            if (GlobalData.getOrderId().contains(",")) {
                draftMobileNumbers = GlobalData.getOrderId().split(",");
                for (int i = 0; i < draftMobileNumbers.length - 1; i++) {
                    addMobileField();
                    mobileCount++;
                }
                mobileField.setText(draftMobileNumbers[0]);
                int value = 1;
                for (int i = 0; i < mobileContainer.getChildCount(); i++) {
                    LinearLayout inputRow = (LinearLayout) mobileContainer.getChildAt(i);
                    EditText field = (EditText) inputRow.getChildAt(0);
                    field.setText(draftMobileNumbers[value]);
                    value++;
                }
            } else {
                mobileField.setText(GlobalData.getOrderId());
            }
            if (GlobalData.getCallbackUrl().contains(",")) {
                draftEmailIds = GlobalData.getCallbackUrl().split(",");
                for (int i = 0; i < draftEmailIds.length - 1; i++) {
                    addEmailField();
                    emailCount++;
                }
                emailField.setText(draftEmailIds[0]);
                int value = 1;
                for (int i = 0; i < emailContainer.getChildCount(); i++) {
                    LinearLayout inputRow = (LinearLayout) emailContainer.getChildAt(i);
                    EditText field = (EditText) inputRow.getChildAt(0);
                    field.setText(draftEmailIds[value]);
                    value++;
                }
            } else {
                emailField.setText(GlobalData.getCallbackUrl());
            }
            startDateButton.setText(GlobalData.getRedirectUrl());
        }
    }

    /**
     * Both handlers call readFormFields first, so the static values follow the current text even
     * when validation then fails. All three posting paths send the same parameter keys; they
     * differ in progress text, in the GlobalData ids they save and in the screen they open.
     */
    public void bindButtons() {
        saveDraftButton = (Button) findViewById(R.id.btnSaveDraft);
        nextButton = (Button) findViewById(R.id.btnNext);
        saveDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readFormFields();
                // Cancel appears only after populateFromSession in Publish mode. It opens
                // ListAuctionMainActivity without validating or posting.
                if(saveDraftButton.getText().toString().equalsIgnoreCase("Cancel")){
                    Intent eListing = new Intent(getApplicationContext(),ListAuctionMainActivity.class);
                    startActivity(eListing);
                } else {
                    // validateInput shows its own message on failure and fills mobileNumbers and
                    // emailIds on success; the joins below depend on that.
                    if (!validateInput()) {
                        return;
                    }
                    try {
                        progressDialog = new ProgressDialog(ListEAuctionActivity.this);
                        progressDialog.setMessage("Please wait ...");
                        progressDialog.setIndeterminate(true);
                        // The dialog is cancelable, so Back hides it, but the request still runs
                        // and its callbacks still act.
                        progressDialog.setCancelable(true);
                        progressDialog.show();

                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams requestParams = new RequestParams();
                        // Joins with a comma only between elements, so ["a","b"] becomes "a,b" and
                        // a single entry has no comma. A null array, left by validateInput when
                        // that kind was not entered, yields an empty string.
                        if (mobileNumbers != null) {
                            mobileBuilder = new StringBuilder("");
                            for (int i = 0; i < mobileNumbers.length; i++) {
                                mobileBuilder.append(mobileNumbers[i]);
                                if (mobileNumbers.length - 1 != i) {
                                    mobileBuilder.append(",");
                                }
                                Log.e("Value check", " Values of Num and Emailid " + mobileBuilder.toString());
                            }

                        } else {
                            mobileBuilder = new StringBuilder("");
                        }

                        // Emails join the same way and give empty text when validateInput left
                        // emailIds null.
                        if (emailIds != null) {
                            emailBuilder = new StringBuilder("");
                            for (int i = 0; i < emailIds.length; i++) {
                                emailBuilder.append(emailIds[i]);
                                if (emailIds.length - 1 != i) {
                                    emailBuilder.append(",");
                                }
                            }
                        } else {
                            emailBuilder = new StringBuilder("");
                        }
                        Log.e("Value check", " Values of Num and Emailid " + mobileBuilder.toString());
                        // These are sent as form fields. emailid and mobilenumber carry the
                        // comma-joined strings that storeSessionData later saves.
                        requestParams.put("access_token", GlobalData.getAccessToken());
                        requestParams.put("version_info", GlobalData.getOsVersion());
                        requestParams.put("action", "add_auction");
                        requestParams.put("username", GlobalData.getLatitude());
                        requestParams.put("companyname", companyName);
                        requestParams.put("emailid", emailBuilder.toString());
                        requestParams.put("mobilenumber", mobileBuilder.toString());

                        // The label, trimmed by readFormFields, is parsed as dd-MM-yyyy and
                        // re-emitted with a short month name in the default locale, so "05-03-"
                        // and a year becomes "05-Mar-" and that year in English. Text that does
                        // not parse throws ParseException, which the outer catch takes, and
                        // nothing is posted.
                        String dateInString = auctionDate;
                        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = inputFormat.parse(dateInString);
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        String dateInTimeFormat = outputFormat.format(date);

                        requestParams.put("auctiondate", dateInTimeFormat.toString());
                        requestParams.put("auctionitem", auctionItem);
                        // auction_id is sent only in refreshing mode. It comes from
                        // GlobalData.getDescription, which each success handler sets from the
                        // response's auction_id.
                        if(GlobalData.isRefreshing()){
                            requestParams.put("auction_id", GlobalData.getDescription());
                        }
                        Log.e("requestParams", "params===" + requestParams);

                        // The post is started on the main thread, so the handler's callbacks are
                        // delivered there and may touch views and start activities.
                        client.post("https://auctions.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                Toast.makeText(getApplicationContext(), "" + responseString, Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                Toast.makeText(getApplicationContext(), "" + (errorResponse != null ? errorResponse : throwable.getMessage()), Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                progressDialog.dismiss();
                                try {
                                    if (response.getString("status").equalsIgnoreCase("success")) {
                                        // Saves the submitted values and sets refreshing before
                                        // navigating, so the next creation of this form restores
                                        // them. Unlike the other two success paths, this one sets
                                        // only the description id, not the package name.
                                        storeSessionData();
                                        GlobalData.setDescription(response.getString("auction_id"));
                                        Log.e("requestParams", "response   ==== ===" + response.toString());
                                        Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();

                                        Intent eListing = new Intent(getApplicationContext(),ListAuctionMainActivity.class);
                                        startActivity(eListing);

                                        // Also shows the container in this activity and puts an
                                        // AuctionTabFragment in it on the back stack, so a Back
                                        // press on this activity pops that fragment first.
                                        fragmentContainer.setVisibility(View.VISIBLE);
                                        fragmentTransaction = fragmentManager.beginTransaction();
                                        AuctionTabFragment listAuctionFragment = new AuctionTabFragment();
                                        fragmentTransaction.replace(R.id.framelayout_activity, listAuctionFragment);
                                        fragmentTransaction.addToBackStack(null);
                                        fragmentTransaction.commit();
                                    } else {

                                        // Only the positive button is handled. It closes the
                                        // dialog, starts SplashScreen with flags that clear
                                        // activities above an existing instance, and finishes this
                                        // form.
                                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        dialog.cancel();
                                                        Intent intent = new Intent(getApplication(), SplashScreen.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                        startActivity(intent);
                                                        finish();
                                                        break;

                                                }
                                            }
                                        };

                                        // An auth_token of Invalid, ignoring case, shows the
                                        // server's message in a dialog that leads back to
                                        // SplashScreen. Any other auth_token value shows nothing,
                                        // and a response with no auth_token shows the message as a
                                        // toast.
                                        if (response.has("auth_token")) {

                                            if (response.getString("auth_token").equalsIgnoreCase("Invalid")) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(ListEAuctionActivity.this);
                                                builder.setTitle("");
                                                builder.setMessage(response.getString("message"))
                                                        .setPositiveButton("Ok", dialogClickListener)
                                                        .show();
                                            }

                                        } else {

                                            Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // A Done label, set in Publish mode, posts and returns to ListAuctionMainActivity. Any
        // other label posts and, on success, opens ValueAddedServices.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readFormFields();
                if(nextButton.getText().toString().equalsIgnoreCase("Done")){
                    if (!validateInput()) {
                        return;
                    }
                    try {
                        progressDialog = new ProgressDialog(ListEAuctionActivity.this);
                        progressDialog.setMessage("Please wait while we are updating eAuction Listings ...");
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(true);
                        progressDialog.show();

                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams requestParams = new RequestParams();
                        // Same join as the draft path: entries separated by commas, and empty text
                        // when the array is null.
                        if (mobileNumbers != null) {
                            mobileBuilder = new StringBuilder("");
                            for (int i = 0; i < mobileNumbers.length; i++) {
                                mobileBuilder.append(mobileNumbers[i]);
                                if (mobileNumbers.length - 1 != i) {
                                    mobileBuilder.append(",");
                                }
                            }
                        } else {
                            mobileBuilder = new StringBuilder("");
                        }

                        if (emailIds != null) {
                            emailBuilder = new StringBuilder("");
                            for (int i = 0; i < emailIds.length; i++) {
                                emailBuilder.append(emailIds[i]);
                                if (emailIds.length - 1 != i) {
                                    emailBuilder.append(",");
                                }
                            }
                        } else {
                            emailBuilder = new StringBuilder("");
                        }
                        requestParams.put("action", "add_auction");
                        requestParams.put("access_token", GlobalData.getAccessToken());
                        requestParams.put("version_info", GlobalData.getOsVersion());
                        requestParams.put("username", GlobalData.getLatitude());
                        requestParams.put("companyname", companyName);
                        requestParams.put("emailid", emailBuilder);
                        requestParams.put("mobilenumber", mobileBuilder);
                        String dateInString = auctionDate;
                        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = inputFormat.parse(dateInString);
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        String dateInTimeFormat = outputFormat.format(date);
                        requestParams.put("auctiondate", dateInTimeFormat.toString());
                        requestParams.put("auctionitem", auctionItem);
                        if(GlobalData.isRefreshing()){
                            requestParams.put("auction_id", GlobalData.getDescription());
                        }

                        client.post("https://auctions.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                Toast.makeText(getApplicationContext(), "" + responseString, Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                Toast.makeText(getApplicationContext(), "" + (errorResponse != null ? errorResponse : throwable.getMessage()), Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                progressDialog.dismiss();
                                try {
                                    Log.e("requestParams", "response   ==== ===" + response.toString());
                                    // Stores the values, then saves the returned auction_id as
                                    // both package name and description before returning to
                                    // ListAuctionMainActivity.
                                    if (response.getString("status").equalsIgnoreCase("success")) {
                                        storeSessionData();
                                        Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                        GlobalData.setPackageName(response.getString("auction_id"));
                                        GlobalData.setDescription(response.getString("auction_id"));
                                        Intent eListing = new Intent(getApplicationContext(),ListAuctionMainActivity.class);
                                        startActivity(eListing);

                                    } else {

                                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        dialog.cancel();
                                                        Intent intent = new Intent(getApplication(), SplashScreen.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                        startActivity(intent);
                                                        finish();
                                                        break;
                                                }
                                            }
                                        };

                                        if (response.has("auth_token")) {

                                            if (response.getString("auth_token").equalsIgnoreCase("Invalid")) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(ListEAuctionActivity.this);
                                                builder.setTitle("");
                                                builder.setMessage(response.getString("message"))
                                                        .setPositiveButton("Ok", dialogClickListener)
                                                        .show();
                                            }

                                        } else {

                                            Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!validateInput()) {
                        return;
                    }
                    try {

                        progressDialog = new ProgressDialog(ListEAuctionActivity.this);
                        progressDialog.setMessage("Please wait while we setup eAuction Listings ...");
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(true);
                        progressDialog.show();

                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams requestParams = new RequestParams();
                        if (mobileNumbers != null) {
                            mobileBuilder = new StringBuilder("");
                            for (int i = 0; i < mobileNumbers.length; i++) {
                                mobileBuilder.append(mobileNumbers[i]);
                                if (mobileNumbers.length - 1 != i) {
                                    mobileBuilder.append(",");
                                }
                            }
                        } else {
                            mobileBuilder = new StringBuilder("");
                        }

                        if (emailIds != null) {
                            emailBuilder = new StringBuilder("");
                            for (int i = 0; i < emailIds.length; i++) {
                                emailBuilder.append(emailIds[i]);
                                if (emailIds.length - 1 != i) {
                                    emailBuilder.append(",");
                                }
                            }
                        } else {
                            emailBuilder = new StringBuilder("");
                        }
                        requestParams.put("action", "add_auction");
                        requestParams.put("access_token", GlobalData.getAccessToken());
                        requestParams.put("version_info", GlobalData.getOsVersion());
                        requestParams.put("username", GlobalData.getLatitude());
                        requestParams.put("companyname", companyName);
                        requestParams.put("emailid", emailBuilder);
                        requestParams.put("mobilenumber", mobileBuilder);

                        String dateInString = auctionDate;
                        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = inputFormat.parse(dateInString);
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        String dateInTimeFormat = outputFormat.format(date);

                        requestParams.put("auctiondate", dateInTimeFormat.toString());
                        requestParams.put("auctionitem", auctionItem);
                        if(GlobalData.isRefreshing()){
                            requestParams.put("auction_id", GlobalData.getDescription());
                        }
                        Log.e("requestParams", "params===" + requestParams);

                        client.post("https://auctions.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                Toast.makeText(getApplicationContext(), "" + responseString, Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                Toast.makeText(getApplicationContext(), "" + (errorResponse != null ? errorResponse : throwable.getMessage()), Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                progressDialog.dismiss();
                                try {
                                    Log.e("requestParams", "response   ==== ===" + response.toString());
                                    if (response.getString("status").equalsIgnoreCase("success")) {
                                        Log.e("requestParams", "response   ==== ===" + response.toString());
                                        storeSessionData();
                                        Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                        // The returned auction_id is kept as both package name and
                                        // description before ValueAddedServices opens with the
                                        // type extra list_auction.
                                        GlobalData.setPackageName(response.getString("auction_id"));
                                        GlobalData.setDescription(response.getString("auction_id"));
                                        Intent packageIntent = new Intent(getApplicationContext(), ValueAddedServices.class);
                                        packageIntent.putExtra("type","list_auction");
                                        startActivity(packageIntent);
                                    } else {

                                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        dialog.cancel();
                                                        Intent intent = new Intent(getApplication(), SplashScreen.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                        startActivity(intent);
                                                        finish();
                                                        break;
                                                }
                                            }
                                        };

                                        if (response.has("auth_token")) {

                                            if (response.getString("auth_token").equalsIgnoreCase("Invalid")) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(ListEAuctionActivity.this);
                                                builder.setTitle("");
                                                builder.setMessage(response.getString("message"))
                                                        .setPositiveButton("Ok", dialogClickListener)
                                                        .show();
                                            }

                                        } else {

                                            Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });
    }

    /**
     * Writes the submitted values into the GlobalData fields that populateFromSession reads back,
     * and sets refreshing so the next onCreate restores them. The date label goes to both the
     * redirect URL and device id fields. It reads mobileBuilder and emailBuilder, so it must run
     * after a request built them.
     */
    private void storeSessionData() {
        GlobalData.setRefreshing(true);
        GlobalData.setImagePath(companyName);
        GlobalData.setSharingUrl(auctionItem);
        GlobalData.setRedirectUrl(auctionDate);
        GlobalData.setDeviceId(auctionDate);
        GlobalData.setOrderId(mobileBuilder.toString());
        GlobalData.setCallbackUrl(emailBuilder.toString());
    }

    /**
     * Clears mobileNumbers and emailIds, checks company name and item, then picks a branch by
     * whether any mobile or email rows were added. A passing branch returns true at once. A
     * failing one either returns after a validator's own message or sets toast and falls through
     * to the shared show at the end.
     */
    private boolean validateInput() {
        Toast toast = null;
        mobileNumbers = null;
        emailIds = null;

        if (companyNameField.getText().toString().trim().isEmpty()) {
            toast = Toast.makeText(this, "Please enter Company Name", Toast.LENGTH_SHORT);
        } else if (auctionItemField.getText().toString().trim().isEmpty()) {
            toast = Toast.makeText(this, "Please enter Auction Item", Toast.LENGTH_SHORT);
        }

        else if(emailCount == 0 && mobileCount == 0){
            Log.e("Check val" , emailCount + " email emID==0 && mNum==0  mobile "+mobileCount);
            if((mobileField.getText().toString().trim().isEmpty()) && mobileField.getText().toString().equalsIgnoreCase("") && (emailField.getText().toString().trim().isEmpty()) && emailField.getText().toString().equalsIgnoreCase("")){
                toast = Toast.makeText(this, "Please enter mobile number or email.", Toast.LENGTH_SHORT);
            } else {
                // The untrimmed length must be exactly 10, so spaces count. With no added rows and
                // a 10-character field, validateMobiles cannot fail, so its result is not needed
                // here; it fills mobileNumbers with that one value.
                if(!mobileField.getText().toString().trim().isEmpty()){
                    if((mobileField.getText().toString().length() == 10)){
                        validateMobiles();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mobileField.getWindowToken(), 0);
                    } else {
                        toast = Toast.makeText(this,"Number should be 10 digit", Toast.LENGTH_SHORT);
                        toast.show();
                        return false;
                    }
                }
                // Email is optional once a mobile passed. An empty mobile with a valid email also
                // passes here, after validateEmails fills emailIds.
                if (emailField.getText().toString().trim().isEmpty()) {
                    return true;
                } else if(isValidEmail(emailField.getText().toString().trim())) {
                    validateEmails();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                    return true;
                } else
                    toast = Toast.makeText(this, "Please enter valid email id", Toast.LENGTH_SHORT);
            }

        } else if(mobileCount != 0 && emailCount == 0){
            Log.e("Check val" , emailCount + " email mNum != 0 && emID ==0  mobile "+mobileCount);
            if(!validateMobiles()){
                return false;
            }
            if (emailField.getText().toString().trim().isEmpty()) {
                return true;
            } else if(!emailField.getText().toString().trim().isEmpty()){
                if(isValidEmail(emailField.getText().toString().trim())) {
                    validateEmails();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                    return true;
                } else
                    toast = Toast.makeText(this, "Please enter valid email id", Toast.LENGTH_SHORT);
            }

        } else if(mobileCount == 0 && emailCount != 0){
            Log.e("Check val" , emailCount + " email emID != 0 && mNum ==0  mobile "+mobileCount);
            if(!validateEmails()){
                return false;
            }
            if((mobileField.getText().toString().trim().isEmpty())){
                return true;
            } else if (mobileField.getText().toString().trim().length() > 0 && mobileField.getText().toString().length() == 10){
                validateMobiles();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mobileField.getWindowToken(), 0);
                return true;
            } else {
                toast =Toast.makeText(this,"Number should be 10 digit", Toast.LENGTH_SHORT);
            }
        } else if(emailCount != 0 && mobileCount != 0){
            Log.e("Check val" , emailCount + " email emID !=0 && mNum !=0  mobile "+mobileCount);
            if(!validateMobiles()){
                return false;
            }
            if(!validateEmails()){
                return false;
            }
            return true;
        } else {
            if(!validateMobiles()){
                return false;
            }
            if(!validateEmails()){
                return false;
            }
            return true;
        }
        toast.show();
        return false;
    }

    /**
     * Requires a valid emailField, then every added row to be non-empty and valid, then no two
     * entries equal ignoring case. Shows its own message and returns false at the first failure.
     * Checks and stored values use trimmed text. On success emailIds holds
     * the fixed field first, then the rows in container order.
     */
    boolean validateEmails() {
        emailList = new ArrayList();

        if (!emailField.getText().toString().trim().isEmpty()) {
            if(!isValidEmail(emailField.getText().toString().trim())){
                Toast.makeText(this, "Please enter valid email id", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                emailList.add(emailField.getText().toString().trim());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                // Stops at the first empty or invalid row and marks only that row with setError.
                for(int i=0;i<emailContainer.getChildCount();i++) {
                    LinearLayout inputRow = (LinearLayout) emailContainer.getChildAt(i);
                    EditText field = (EditText) inputRow.getChildAt(0);
                    if(field.getText().toString().trim().isEmpty()){
                        Log.e("requestParams", "response   ==== ===");
                        Toast.makeText(getApplicationContext(), "Please Enter Email Id", Toast.LENGTH_SHORT).show();
                        field.setError("Please Enter Email Id");
                        return false;
                    } else if(!isValidEmail(field.getText().toString().trim())){
                        Toast.makeText(getApplicationContext(), "Please enter valid email id!", Toast.LENGTH_SHORT).show();
                        field.setError("Please enter valid email id!");
                        return false;
                    } else {
                        if (field.getText().toString().trim().isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Email id should not be empty", Toast.LENGTH_SHORT).show();
                            return false;
                        } else {
                            GlobalData.isRefreshing();
                            emailList.add(field.getText().toString().trim());
                        }
                    }
                }
                // The array is assigned before the duplicate scan, so after a duplicate it holds
                // only the entries copied so far. With entries "p" and "P", entry 0 is copied,
                // then at i = 1 it matches ignoring case and the check fails.
                emailIds = new String[emailList.size()];
                for (int i = 0; i < emailList.size(); i++) {
                    // compare against every earlier entry
                    for (int j = 0; j < i; j++) {
                        if (emailIds[j].equalsIgnoreCase((String) emailList.get(i))) {
                            Toast.makeText(getApplicationContext(), "Email id must be unique", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    emailIds[i] = (String) emailList.get(i);
                }

            }
        } else {
            Toast.makeText(this, "Please enter valid email id", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Requires the fixed field to have non-blank text of untrimmed length 10, then checks every
     * added row, showing its own message and returning false at the first failure. Unlike
     * validateEmails it stores untrimmed text. On success mobileNumbers holds the fixed field
     * first, then the rows in container order.
     */
    boolean validateMobiles() {
        mobileList = new ArrayList();
        if (!mobileField.getText().toString().trim().isEmpty()) {
            if (mobileField.getText().toString().length() != 10) {
                Toast.makeText(this, "Number should be 10 digit", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                mobileList.add(mobileField.getText().toString());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mobileField.getWindowToken(), 0);
                // This first pass marks every row whose length is not 10, so all bad rows show an
                // error at once even though the second pass stops at the first failure.
                for (int i = 0; i < mobileContainer.getChildCount(); i++) {
                    LinearLayout inputRow = (LinearLayout) mobileContainer.getChildAt(i);
                    EditText field = (EditText) inputRow.getChildAt(0);
                    if (field.getText().toString().length() != 10) {
                        field.setError("Indian Number should be 10 digit");
                    }
                }
                for (int i = 0; i < mobileContainer.getChildCount(); i++) {
                    LinearLayout inputRow = (LinearLayout) mobileContainer.getChildAt(i);
                    EditText field = (EditText) inputRow.getChildAt(0);
                    GlobalData.isRefreshing();
                    // The row's text is added before it is checked; any failure returns before
                    // mobileNumbers is rebuilt, leaving it as validateInput cleared it.
                    mobileList.add(field.getText().toString());
                    if (field.getText().toString().trim().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Please Enter mobile number", Toast.LENGTH_SHORT).show();
                        field.setError("Please Enter mobile number");
                        return false;
                    } else if (field.getText().toString().length() != 10) {
                        Toast.makeText(getApplicationContext(), "Indian Number should be 10 digit", Toast.LENGTH_SHORT).show();
                        field.setError("Indian Number should be 10 digit");
                        return false;
                    } else {
                        if (field.getText().toString().trim().isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Mobile number should not be empty", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }

                // Digits have no case, so equalsIgnoreCase acts as an exact match: a row equal to
                // the fixed field fails at i = 1.
                mobileNumbers = new String[mobileList.size()];
                for (int i = 0; i < mobileList.size(); i++) {
                    // compare against every earlier entry
                    for (int j = 0; j < i; j++) {
                        if (mobileNumbers[j].equalsIgnoreCase((String) mobileList.get(i))) {
                            Toast.makeText(getApplicationContext(), "Mobile number must be unique", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    mobileNumbers[i] = (String) mobileList.get(i);
                }


            }
        } else {
            Toast.makeText(this, "Please Enter mobile number ", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Builds one removable email row, an EditText taking the spare width beside a 100-pixel trash
     * button, and appends it to emailContainer. It does not change emailCount; bindAddEmailButton
     * and populateFromSession raise the count after calling this.
     */
    public void addEmailField () {
        try {
            final EditText emailId = new EditText(this);
            editTexts.add(emailId);
            final ImageButton imageButton = new ImageButton(this);
            final LinearLayout row = new LinearLayout(this);


            idCounter++;

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams imBtnParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            imBtnParam.gravity= Gravity.CENTER;

            View v = new View(this);
            v.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 3));
            v.setBackgroundColor(Color.parseColor("#B3B3B3"));

            // The row is attached before its children are added, so container order, and thus the
            // order validateEmails reads, follows call order.
            emailContainer.addView(row);

            LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
            emailId.setTag(idCounter);
            emailId.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            emailId.setHint("Enter The Email Id");
            emailId.setHintTextColor(getResources().getColor(
                    R.color.input_login_hint));
            emailId.setWidth(350);
            emailId.setBackground(getResources().getDrawable(R.drawable.edit_box_with_border));
            emailId.setEllipsize(TextUtils.TruncateAt.END);

            imageButton.setBackground(getResources().getDrawable(R.drawable.edit_box));
            imageButton.setId(idCounter);
            imageButton.setImageResource(R.drawable.trash);
            emailId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Width 0 with weight 1 lets the EditText fill whatever width the trash button leaves;
            // the height of 110 is in pixels.
            LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(0,110);
            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(100,LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.topMargin=5;
            linearLayoutParams.rightMargin=10;
            linearLayoutParams.leftMargin=0;
            editParam.rightMargin=20;
            editParam.leftMargin=5;
            editParam.weight =1;

            emailId.setLayoutParams(editParam);
            emailId.setPadding(15,20,20,20);
            imageButton.setLayoutParams(imgParam);
            row.setLayoutParams(linearLayoutParams);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(emailId);
            row.addView(imageButton);
            row.setTag(idCounter);

            // Removes the row from the container, then removes the first editTexts entry whose
            // text equals this row's text and lowers emailCount once. If no entry matches, the
            // count stays as it was.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((LinearLayout) row.getParent()).removeView(row);
                        String texT = emailId.getText().toString();

                        for (int i = 0; i < editTexts.size(); i++) {
                            if (editTexts.get(i).getText().toString().equals(texT)) {
                                editTexts.remove(i);
                                emailCount--;
                                break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Accepts an add only while emailCount is 0 or 1, so two added rows plus the fixed field make
     * the three the message names. Rows restored by populateFromSession are not capped: four
     * stored emails add three rows and set emailCount to 3, after which this button refuses.
     */
    public void bindAddEmailButton() {
        addEmailButton = (ImageView) findViewById(R.id.addEmail);
        addEmailButton.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                if(emailCount <2) {
                    addEmailField();
                    emailCount++;
                } else {
                    Toast.makeText(ListEAuctionActivity.this, "Only 3 Email id can be added" , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Builds a mobile row the same way as addEmailField and appends it to mobileContainer; the
     * caller raises mobileCount.
     */
    public void addMobileField () {
        try {
            final EditText mobile = new EditText(this);
            editTexts.add(mobile);
            final ImageButton imageButton = new ImageButton(this);
            final LinearLayout row = new LinearLayout(this);

            idCounter++;

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams imBtnParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            imBtnParam.gravity= Gravity.CENTER;


            mobileContainer.addView(row);

            LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
            mobile.setTag(idCounter);
            // Digits only, so the 10-character length check counts digits.
            mobile.setInputType(InputType.TYPE_CLASS_NUMBER);
            mobile.setHint("Enter The Mobile Number");
            mobile.setHintTextColor(getResources().getColor(
                    R.color.input_login_hint));
            mobile.setWidth(350);
            mobile.setBackground(getResources().getDrawable(R.drawable.edit_box_with_border));
            mobile.setEllipsize(TextUtils.TruncateAt.END);

            imageButton.setBackground(getResources().getDrawable(R.drawable.edit_box));
            imageButton.setId(idCounter);
            imageButton.setImageResource(R.drawable.trash);
            mobile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(0,110);
            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(100,LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.topMargin=5;
            linearLayoutParams.rightMargin=10;
            linearLayoutParams.leftMargin=0;
            editParam.rightMargin=20;
            editParam.leftMargin=5;
            editParam.weight =1;

            mobile.setLayoutParams(editParam);
            mobile.setPadding(15,20,20,20);
            imageButton.setLayoutParams(imgParam);
            row.setLayoutParams(linearLayoutParams);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(mobile);
            row.addView(imageButton);
            row.setTag(idCounter);

            // Deleting a row lowers mobileCount only when an editTexts entry with the same text is
            // found, and it removes that entry, the first match of either kind.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((LinearLayout) row.getParent()).removeView(row);
                        String texT = mobile.getText().toString();

                        for (int i = 0; i < editTexts.size(); i++) {
                            if (editTexts.get(i).getText().toString().equals(texT)) {
                                editTexts.remove(i);
                                mobileCount--;
                                break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same cap as the email button: additions are allowed while mobileCount is below 2.
     */
    public void bindAddNumberButton() {
        addNumberButton = (ImageView) findViewById(R.id.addNumber);
        addNumberButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                if(mobileCount <2) {
                    addMobileField();
                    mobileCount++;
                } else {
                    Toast.makeText(ListEAuctionActivity.this, "Only 3 Mobile number can be added" , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Trims the three values into the static fields; trimming the date drops the trailing space
     * that initStartDate appends. Both submit handlers call this before anything else.
     */
    public void readFormFields(){
        companyName = companyNameField.getText().toString().trim();
        auctionItem = auctionItemField.getText().toString().trim();
        auctionDate = startDateButton.getText().toString().trim();
    }

    /**
     * Requires a full match against the platform email pattern. Callers pass trimmed text, so
     * surrounding spaces never fail it.
     */
    boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and acts like the Back key; other items
     * go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
