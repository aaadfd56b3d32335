/*
 * Activity that creates a new auction question or edits an existing one, with a form of text
 * fields and spinners filled from string-array resources. When the launching intent carries
 * "QuestionID", it fetches the poll's questions and pre-fills the form from the entry with that
 * ID. The submit button runs three steps in a fixed order. readInputs copies widget values into
 * fields, validateAndSubmit checks them and builds the shared static requestParams, and
 * submitQuestion posts those params. Each step reads what the one before it wrote. The toolbar's
 * home button posts each saved cart request with an order index before leaving.
 */
package com.draveno.poll;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.util.Pair;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.GlobalData;
import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionAddQuestion extends AppCompatActivity {

    public EditText questionInput;
    String questionId;
    GlobalData globalData;
    ArrayAdapter<CharSequence> unitTypeAdapter, currencyAdapter, bidTypeAdapter, decimalPlacesAdapter;
    EditText basePriceInput, decimalPlacesInput, bidIncrementInput, currencyBaseInput, unitBaseInput, currencyIncrInput, unitIncrInput;
    Spinner bidTypeSpinner;

    Button submitButton;
    /**
     * Static, so it is shared by every instance of this activity. validateAndSubmit and
     * loadQuestion each replace it with a new object, and submitQuestion adds keys to whichever
     * object is current at that moment.
     */
    public static RequestParams requestParams;
    /**
     * Snapshots written by readInputs and read only by validateAndSubmit. Because they are static,
     * they keep the last values read until the next click overwrites them.
     */
    private static String unitType, basePrice, decimalPlaces, bidIncrement, bidType, bidCurrency;
    String questionText;
    /**
     * Set by each required-field check so that every empty field gets its own error mark before a
     * single summary toast is shown. It is reset to false at the start of validation and again
     * after the report.
     */
    boolean hasValidationError = false;
    ArrayList<RequestParams> savedRequests;
    public ArrayList<Pair<Long, String>> pendingEntries;
    public ArrayList<String> optionList;
    Spinner unitTypeSpinner, currencySpinner, decimalPlacesSpinner;
    /**
     * loadQuestion sets this synchronously, so onCreate's choice of toolbar title sees it before
     * any network reply arrives.
     */
    boolean isEditMode = false;
    String existingQuestionId;
    JSONArray questionsArray = null;

    /**
     * Reads each spinner's selected item and each field's text. Price strings are trimmed; the
     * question text is taken exactly as typed.
     */
    private void readInputs() {
        unitType = unitTypeSpinner.getSelectedItem().toString();
        decimalPlaces = decimalPlacesSpinner.getSelectedItem().toString();
        bidType = bidTypeSpinner.getSelectedItem().toString();
        bidCurrency = currencySpinner.getSelectedItem().toString();
        basePrice = basePriceInput.getText().toString().trim();
        bidIncrement = bidIncrementInput.getText().toString().trim();
        questionText = questionInput.getText().toString();
    }

    public void setupViews(){

        submitButton = (Button)findViewById(R.id.btnBidFinal);
        questionInput = (EditText)findViewById(R.id.edtBidQuestion);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snapshot must come first, because validation reads the static copies, not
                // the widgets.
                readInputs();
                validateAndSubmit();
            }
        });
    }

    /**
     * Posts the params built by validateAndSubmit under a modal, non-cancelable progress dialog.
     * The response handler decides whether to leave the screen, show a message, or send the user
     * back to SplashScreen.
     */
    public void submitQuestion(){

        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(60000);
        // Sets pollid again, this time from GlobalData.getPackageName(), on top of the value
        // validateAndSubmit may already have added.
        requestParams.put("pollid", GlobalData.getPackageName());
        if(GlobalData.getLatitude()!=null)
            requestParams.put("username", GlobalData.getLatitude());

        final ProgressDialog progressDialog = new ProgressDialog(AuctionAddQuestion.this);

        progressDialog.setMessage("Adding your auction details...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        httpClient.post("https://poll.example/wp-admin/admin-ajax.php", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int _code, Header[] _header, byte[] _responseBody) {


                String jsonString = new String(_responseBody);
                Log.d("questions", jsonString);

                try {
                    JSONObject jsonObject = new JSONObject(jsonString);

                    String status = jsonObject.getString("status");
                    // Any status other than "error" (case-insensitive) counts as success. If the
                    // status key is missing, getString throws and the catch below handles it.
                    if(!status.equalsIgnoreCase("error")){
                        // Clears the cart list that the home-button handler would otherwise post,
                        // so leaving after a successful save sends nothing more.
                        globalData.setCartItems(null);
                        // The transition is set before onBackPressed, so the slide animation
                        // applies to leaving this screen.
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        onBackPressed();
                    }
                    else{
                        // After a failed save, the button is enabled again and the form keeps
                        // the user's edits.
                        submitButton.setEnabled(true);
                            // Only the positive button does anything. It restarts the app at
                            // SplashScreen with flags that clear the current task, so Back cannot
                            // return to this form.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){

                                        case DialogInterface.BUTTON_POSITIVE:
                                            //Yes button clicked
                                            dialog.cancel();

                                            Intent i = new Intent(getApplication(), SplashScreen.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                            finish();
                                            break;
                                    }
                                }
                            };
                        // Only an auth_token equal to "Invalid" (any case) opens the dialog. Any
                        // other auth_token value shows nothing, and a reply without auth_token
                        // shows its message as a toast.
                        if(jsonObject.has("auth_token")) {
                            String authToken = jsonObject.getString("auth_token");
                            if (authToken.equalsIgnoreCase("Invalid")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AuctionAddQuestion.this);
                                builder.setTitle("");
                                builder.setMessage(jsonObject.getString("message"))
                                        .setPositiveButton("Ok", dialogClickListener).show();
                            }
                        }
                        else{
                            Toast.makeText(getApplicationContext(),jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure, or a missing status or message key, is only printed; the
                    // form stays open.
                    e.printStackTrace();
                }
                // This sits after the try/catch, so the dialog closes on every successful HTTP
                // reply, including ones that fail to parse.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(int _code, Header[] _header, byte[] _erroeByte, Throwable _error) {
                // A transport or HTTP failure is only logged; no message reaches the user apart
                // from the progress dialog closing.
                Log.d("questions", _error.toString());
                Log.d("statusCode", String.valueOf(_code));
                progressDialog.dismiss();
            }
        });
    }


    public void validateAndSubmit(){
        // A new params object on each attempt means keys from an earlier, rejected attempt do not
        // carry over.
        requestParams = new RequestParams();
        hasValidationError = false;
        // Runs on every attempt, including ones that later fail validation.
        GlobalData.setLegacyFlag(true);
        try {
            if(GlobalData.getLanguageCode() != null) {
                String languageCode = GlobalData.getLanguageCode();
                requestParams.put("pollid", languageCode);
            }
            if(GlobalData.getLatitude() != null) {
                String username = GlobalData.getLatitude();
                requestParams.put("username", username);
            }

            // An empty base price is flagged but does not stop the other checks, so all missing
            // fields are marked at once.
            if(basePrice.isEmpty()){
                basePriceInput.setText(basePrice);
                basePriceInput.setError("Base Value is required to proceed!");
                hasValidationError = true;
            }
            else{
                // With "No" selected, a fraction is rejected only if it parses above zero. For
                // example, "12.50" splits into "12" and "50", and 50 > 0 is rejected. "12.0" gives
                // 0 and passes. "12." splits into one part and also passes.
                if(decimalPlaces.equalsIgnoreCase("No")) {
                    if (basePrice.contains(".")) {
                        String[] splitArray = basePrice.split("\\.");
                        if (splitArray.length > 1) {
                            if (Integer.parseInt(splitArray[1]) > 0){
                                Toast.makeText(this, "Decimal value is not allowed", Toast.LENGTH_SHORT).show();
                                basePriceInput.setError("Decimal value is not allowed!");
                                return;
                            }
                        }
                    }
                }
                else{
                    // For any other decimal choice, only the digit count is limited. For example,
                    // "12.345" has a three-character fraction and is rejected, while "12.34"
                    // passes.
                    if(basePrice.contains(".")) {
                        String[] splitArray = basePrice.split("\\.");
                        if (splitArray.length > 1) {
                            if (splitArray[1].length() > 2) {
                                Toast.makeText(this, "Only two digits are allowed after decimal.",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }
            }

            // decimalPlaces comes from the spinner's item text, so this check triggers only if the
            // selected resource entry is an empty string.
            if(decimalPlaces.isEmpty()){

                decimalPlacesInput.setText(decimalPlaces);
                decimalPlacesInput.setError("Decimal Place is required to proceed!");
                hasValidationError = true;
            }

            if(bidIncrement.isEmpty()){
                bidIncrementInput.setText(bidIncrement);
                bidIncrementInput.setError("Incremental value is required to proceed!");
                hasValidationError = true;
            }
            else{
                // Same fraction rule as the base price. For example, "0.5" gives fraction 5 > 0
                // and is rejected. "2.0" passes the fraction check and then faces the minimum
                // check below.
                if(decimalPlaces.equalsIgnoreCase("No")) {
                    if (bidIncrement.contains(".")) {
                        String[] splitArray = bidIncrement.split("\\.");
                        if (splitArray.length > 1) {
                            if (Integer.parseInt(splitArray[1]) > 0){
                                Toast.makeText(this, "Decimal value is not allowed", Toast.LENGTH_SHORT).show();
                                bidIncrementInput.setError("Decimal value is not allowed!");
                                return;
                            }
                        }
                    }

                    // Whole-number mode needs at least 1, so "0" is rejected here. Non-numeric
                    // text throws, and the outer catch reports it.
                    if(Double.parseDouble(bidIncrement) < 1){
                        Toast.makeText(this, "Incremental value should be greater than or equals to 1",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                else{
                    // Decimal mode tests for zero before counting digits. "0.00" parses to 0 and
                    // is rejected; "0.125" is non-zero but has three fraction digits, so the next
                    // check rejects it.
                    if(Double.parseDouble(bidIncrement) == 0){
                        Toast.makeText(this, "Incremental value is required to proceed!",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(bidIncrement.contains(".")) {
                        String[] splitArray = bidIncrement.split("\\.");
                        if (splitArray.length > 1) {
                            if (splitArray[1].length() > 2) {
                                Toast.makeText(this, "Only two digits are allowed after decimal.",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }
            }

            // The untrimmed text is tested, so only a truly empty string is flagged.
            if(questionText.isEmpty()){
                questionInput.setText(questionText);
                questionInput.setError("Auction details are required to proceed!");
                hasValidationError = true;
            }

            // The payload is built only when no required field was empty. The early returns above
            // exit before reaching this point, so nothing is sent for format errors.
            if(!hasValidationError) {

                requestParams.put("action", "create_poll_question");
                requestParams.put("access_token", GlobalData.getAccessToken());
                requestParams.put("version_info", GlobalData.getOsVersion());

                requestParams.put("bid", "true");
                requestParams.put("bidtype", bidType);
                requestParams.put("startingbid", basePrice);
                requestParams.put("minbiddiff", bidIncrement);
                // Sent lowercased, for example "No" becomes "no".
                requestParams.put("allowdecimals", decimalPlaces.toLowerCase());
                requestParams.put("bidccy", bidCurrency);
                // The unit key is left out entirely for the placeholder and "None" entries, rather
                // than sent empty.
                if(!unitType.equalsIgnoreCase("Select an option") && !unitType.equalsIgnoreCase("None"))
                    requestParams.put("unit", unitType);
                Log.e("Unit Type", "================= " + unitType);
                // Always two empty options; a new list is created on each submit.
                optionList = new ArrayList<>();
                optionList.add("");
                optionList.add("");
                requestParams.put("optionlist", optionList);
                requestParams.put("question", questionText);
                // questionid is present only when the screen was opened with a QuestionID, which
                // tells the request apart from a new creation.
                if(questionId!=null) {
                    requestParams.put("questionid", questionId);
                }
                submitQuestion();
            }
            else{
                // Shown once for all empty fields, after each one got its own error mark above.
                Toast.makeText(getApplicationContext(), "All fields are compulsory", Toast.LENGTH_SHORT).show();
                hasValidationError = false;
                submitButton.setEnabled(true);
            }

        }catch (Exception e){
            // Catches NumberFormatException from parseInt or parseDouble, for example a base price
            // of "1.a". All such input errors map to this one toast, and nothing is sent.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Please enter a valid number", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches every question of the poll and fills the form from the entry whose ID equals
     * questionId. requestParams is replaced here too, so a later submit must rebuild it in
     * validateAndSubmit.
     */
    public void loadQuestion(){

        isEditMode = true;
        AsyncHttpClient httpClient = new AsyncHttpClient();
        requestParams = new RequestParams();
        requestParams.put("action", "get_poll_questions");
        requestParams.put("username", GlobalData.getLatitude());
        requestParams.put("pollid", GlobalData.getPackageName());
        requestParams.put("access_token", GlobalData.getAccessToken());
        requestParams.put("version_info", GlobalData.getOsVersion());
        requestParams.put("castingvote", "no");
        httpClient.get("https://poll.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int _code, Header[] _header, JSONObject jsonObject) {
                new ArrayList<>();
                if (jsonObject != null) {
                    try {
                        // Any status other than "success" shows the server's message as a long
                        // toast.
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            questionsArray = jsonObject.getJSONArray("data");
                            Log.e("User type", "User type ============ in cond if " + jsonObject.toString());
                            // Scans the whole array, comparing IDs as strings with equals, so the
                            // ID must match exactly.
                            for (int index = 0; index < questionsArray.length(); index++) {

                                JSONObject question = questionsArray.getJSONObject(index);

                                if (question.getString("ID").equals(questionId)){
                                    existingQuestionId = question.getString("ID");
                                    questionInput.setText(question.getString("post_title"));
                                    // Spinners and prices are filled only when the bid field
                                    // contains "true"; otherwise only the question text is set.
                                    if (question.getString("bid").contains("true")){

                                        // Each spinner loop selects the first adapter item whose
                                        // text appears inside the server value. If an earlier item
                                        // is a substring of a later one, the earlier item wins. If
                                        // nothing matches, the selection is left as it was.
                                        for(int ind=0; ind<bidTypeAdapter.getCount(); ind++){
                                            if(question.getString("bid_type").contains(bidTypeAdapter.getItem(ind).toString())){
                                                bidTypeSpinner.setSelection(ind);
                                                break;
                                            }
                                        }

                                        for(int ind=0; ind<unitTypeAdapter.getCount(); ind++){
                                            if(question.getString("bid_unit").contains(unitTypeAdapter.getItem(ind).toString())){
                                                unitTypeSpinner.setSelection(ind);
                                                break;
                                            }
                                        }

                                        for(int ind=0; ind<decimalPlacesAdapter.getCount(); ind++){
                                            if(question.getString("allow_decimals").contains(decimalPlacesAdapter.getItem(ind).toString())){
                                                decimalPlacesSpinner.setSelection(ind);
                                                break;
                                            }
                                        }

                                        for(int ind=0; ind<currencyAdapter.getCount(); ind++){
                                            if(question.getString("bid_ccy").contains(currencyAdapter.getItem(ind).toString())){
                                                currencySpinner.setSelection(ind);
                                                break;
                                            }
                                        }

                                        // The server strings are placed as-is, so they go through
                                        // the normal validation on submit.
                                        basePriceInput.setText(question.getString("starting_bid"));
                                        bidIncrementInput.setText(question.getString("min_bid_difference"));

                                    }
                                }

                            }
                        } else {
                            Toast toast = Toast.makeText(AuctionAddQuestion.this, jsonObject.getString("message"), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                    catch (JSONException e){
                        // JSON errors are swallowed; whatever fields were already filled stay
                        // filled.
                        e.getMessage();
                    }
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_add_question);
        Toolbar tToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(tToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get tracker.
        Tracker t = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        // Set screen name.
        t.setScreenName("Auction Add Question");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        Intent intent = getIntent();
        // A non-null QuestionID switches the screen into edit mode.
        questionId = intent.getStringExtra("QuestionID");
        if (questionId != null) {
            // Runs before the views and adapters below are assigned, but its success callback uses
            // them. Those assignments must therefore stay in onCreate so they happen before the
            // reply is handled.
            loadQuestion();
        }

        questionInput = (EditText)findViewById(R.id.edtBidQuestion);

        basePriceInput = (EditText)findViewById(R.id.edtBasePrice);
        bidIncrementInput = (EditText)findViewById(R.id.edtBidIncrementalVal);
        currencyBaseInput = (EditText)findViewById(R.id.edtCurrencyBase);
        unitBaseInput = (EditText)findViewById(R.id.edtUnitBase);
        currencyIncrInput = (EditText)findViewById(R.id.edtCurrencyIncr);
        unitIncrInput = (EditText)findViewById(R.id.edtUnitIncr);

        submitButton = (Button) findViewById(R.id.btnBidFinal);

        bidTypeSpinner = (Spinner)findViewById(R.id.spnBidType);
        unitTypeSpinner = (Spinner)findViewById(R.id.spnUnitType);
        currencySpinner = (Spinner)findViewById(R.id.spnAuctionCurrency);
        decimalPlacesSpinner = (Spinner)findViewById(R.id.spnDecimalPlaces);

        // Adapters are kept in fields because loadQuestion's matching loops read items from them.
        bidTypeAdapter = ArrayAdapter.createFromResource(this, R.array.Bid_Type, R.layout.auction_spinner);
        bidTypeSpinner.setAdapter(bidTypeAdapter);

        unitTypeAdapter = ArrayAdapter.createFromResource(this, R.array.UnitType, R.layout.auction_spinner);
        unitTypeSpinner.setAdapter(unitTypeAdapter);

        currencyAdapter = ArrayAdapter.createFromResource(this, R.array.Currency, R.layout.auction_spinner);
        currencySpinner.setAdapter(currencyAdapter);

        decimalPlacesAdapter = ArrayAdapter.createFromResource(this, R.array.Decimal_Places, R.layout.auction_spinner);
        decimalPlacesSpinner.setAdapter(decimalPlacesAdapter);

        // Mirrors the chosen unit into both unit fields; the placeholder and "None" clear them
        // instead.
        unitTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String unitText = unitTypeSpinner.getSelectedItem().toString();
                if(unitText.equalsIgnoreCase("Select an option") || unitText.equalsIgnoreCase("None")){
                    unitBaseInput.setText("");
                    unitIncrInput.setText("");
                }
                else{
                    unitBaseInput.setText(unitText);
                    unitIncrInput.setText(unitText);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Mirrors the chosen currency into both currency fields on every selection, including the
        // one setSelection triggers below.
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String unitText = currencySpinner.getSelectedItem().toString();
                currencyBaseInput.setText(unitText);
                currencyIncrInput.setText(unitText);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        tToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        SpannableString s1 = new SpannableString("Edit Auction Details");
        SpannableString s2 = new SpannableString("Add Auction Details");
        // True only when loadQuestion was called above.
        if(isEditMode)
            getSupportActionBar().setTitle(s1);
        else{
            getSupportActionBar().setTitle(s2);
            // New auctions start on the third currency entry. This selection fires the currency
            // listener, which fills both currency fields.
            currencySpinner.setSelection(2);
        }

        // Sets the submit click handler. It also looks up submitButton and questionInput again,
        // assigning the same views as above.
        setupViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem _item) {

        switch (_item.getItemId()) {
            case android.R.id.home:

                // GlobalData.setPairList is given whatever pendingEntries holds at this moment.
                GlobalData.setPairList(pendingEntries);
                savedRequests = GlobalData.getCartItems();
                if(savedRequests!=null) {
                    // Each saved request gets its list position as "order"; for example, three
                    // saved entries are posted with order 0, 1 and 2. The stored RequestParams
                    // objects are modified directly.
                    for(int i=0; i<savedRequests.size(); i++) {
                        RequestParams orderParams = new RequestParams();
                        orderParams = savedRequests.get(i);
                        orderParams.put("order", i);
                        orderParams.put("pollid", GlobalData.getPackageName());

                        AsyncHttpClient httpClient = new AsyncHttpClient();
                        // Posts are sent without waiting for or handling any reply, and their
                        // results are ignored.
                        httpClient.post("https://poll.example/wp-admin/admin-ajax.php", orderParams, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int _code, Header[] _header, byte[] _resquestBody) {

                            }

                            @Override
                            public void onFailure(int _code, Header[] _header, byte[] _resquestBody, Throwable _error) {
                            }
                        });
                    }
                }
                // Cleared right after queuing, so pressing Back again does not send the same
                // requests twice.
                GlobalData.setCartItems(null);
                onBackPressed();
                return true;
            default:
                // Other menu items go to the default handling.
                return super.onOptionsItemSelected(_item);
        }
    }

}
