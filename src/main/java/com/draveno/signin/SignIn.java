/*
 * Runs a one-time-password sign-in: the user picks mobile or email, Get OTP posts the login id to
 * the server, and the code is then either typed and sent with the sign-in button or filled in by
 * onSmsReceived, which starts authentication itself. Server replies are parsed into fields
 * (otpStatus, serverMessage, statusMessage, userId, authToken) that the follow-up handlers
 * onOtpSent and onLoginResult read, so each handler depends on the parse before it. Several fields
 * are static and the current activity and login id are kept in GlobalData, which is where the SMS
 * path reads them from. A countdown timer gates the resend link, and a shared text watcher resets
 * the OTP stage whenever either input changes.
 */
package com.draveno.signin;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.network.NetworkChecker;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draveno.globaldata.Receiver;
import com.draveno.globaldata.GlobalData;
import com.draveno.righttovote.MainActivity;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignIn extends AppCompatActivity {

    /**
     * Registered in onCreate only on API 21 and above, so it can stay null; onDestroy checks for
     * that before unregistering.
     */
    Receiver smsReceiver;
    TextView termsText;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ProgressBar progressBar;
    RelativeLayout otpLayout;
    TextView otpMessageText;

    EditText emailInput;
    public EditText phoneInput;
    /**
     * Kept as fields so each watcher can detach the other while it clears the other input, which
     * stops the two watchers from triggering each other.
     */
    private InputWatcher emailWatcher, phoneWatcher;
    DonutProgress otpTicker;
    /**
     * Null when no countdown runs; the watchers cancel and null it whenever either input changes.
     */
    OtpTimer otpTimer;
    // 0: signed in with the button, 1: signed in from a received SMS
    private int loginMode = 0;

    LinearLayout mobileLayout, emailLayout, signInLayout;
    RadioGroup loginTypeGroup;
    RadioButton mobileRadio, emailRadio;
    /**
     * Completes the "Please enter your ..." prompt; the radio group listener switches it between
     * the mobile and email wording.
     */
    String loginHint = "Mobile Number";
    public Button getOtpButton, signInButton;
    public TextView  resendOtpButton, countryCodeText, countryLabel;

    /**
     * Static and reassigned by each onCreate, so it refers to the OTP field of the most recently
     * created SignIn; onSmsReceived writes the code into it.
     */
    public static EditText otpInput;

    /**
     * Country code digits followed by the phone number, or the email text; sent as username in
     * both the OTP and the auth request.
     */
    String loginId;
    /**
     * Status string from the OTP request; onOtpSent treats any value containing "success" as a
     * sent code.
     */
    public static String otpStatus;
    private String serverMessage;
    /**
     * Sent as the password in user_auth; set from the OTP field by the sign-in button or from the
     * SMS text by onSmsReceived.
     */
    public static String otp;
    public static String userId;
    public String statusMessage;
    public static String authToken;
    public Spinner countryCodeSpinner;
    public String[] countryCodes;
    /**
     * Sent as logintype with the OTP request; "Mobile" or "Email" once Get OTP has been pressed,
     * empty before that.
     */
    String loginType = "";
    public static String userName;
    public ProgressDialog progressDialog;
    /**
     * Held in a field so onLoginResult can attach it to the sign-in button again after a rejected
     * login.
     */
    private View.OnClickListener signInClickListener;

    /**
     * Asks for RECEIVE_SMS through Dexter, returning at once if a Dexter request is already in
     * progress; when the system wants a rationale, showSmsRationale decides whether the request
     * goes on. Dexter has to be initialized first, which onCreate does just before calling this.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void requestSmsPermission() {
        // check permission is given
        if (Dexter.isRequestOngoing()) {
            return;
        }
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {

                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                showSmsRationale(token);
            }
        }, Manifest.permission.RECEIVE_SMS);
    }

    /**
     * Shows the dialog when hidden and hides it when shown, so calls must come in pairs: one
     * before a request and one in whichever result path runs. The loader layout and transparent
     * background are set after show(), once the dialog's window exists.
     */
    private void toggleProgressDialog(Context context) {
        progressDialog.setCancelable(true);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog_loader);
            progressDialog.getWindow().setBackgroundDrawableResource(
                    R.drawable.transparent_bg);
        }
    }

    /**
     * OK continues the pending permission request, while Cancel or dismissing the dialog cancels
     * it, so the request is resolved however the dialog closes.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showSmsRationale(final PermissionToken token) {
        new AlertDialog.Builder(this).setTitle("")
                .setMessage("Allow Pollster to access your phone sms?")
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                token.continuePermissionRequest();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                token.cancelPermissionRequest();
            }
        }).show();
    }

    /**
     * Posts call_to_generate_otp with the login id and type. It first stores the login id and this
     * activity in GlobalData, where onSmsReceived later reads them back. When status lacks
     * "success", the server's message is kept in serverMessage for onOtpSent to show. A parse
     * error still falls through to onOtpSent, whereas any HTTP failure goes to onOtpFailed.
     */
    public void sendOtp() {
        try {


            GlobalData.setUserAgent(loginId);
            GlobalData.setCurrentActivity(SignIn.this);

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();

            requestParams.put("action", "call_to_generate_otp");
            requestParams.put("username", loginId);
            requestParams.put("logintype", loginType);

            Log.e("OTP_GENERATE", requestParams.toString());

            client.post("https://pollster.example/wp-admin/admin-ajax.php",
                    requestParams, new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                            try {
                                Log.e("OTP_GENERATE", response.toString());
                                otpStatus = response.getString("status");
                                if (!otpStatus.contains("success")) {
                                    serverMessage = response.getString("message");
                                }

                            } catch (JSONException je) {
                                je.getMessage();
                            }

                            // Runs even if parsing threw, in which case onOtpSent sees the
                            // otpStatus value from before this request.
                            onOtpSent();


                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            onOtpFailed();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            onOtpFailed();
                        }


                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends user_auth with username loginId and password otp. In SMS mode (loginMode 1) loginId is
     * also copied into userName; the button path relies on userName set by the Get OTP click. The
     * progress dialog is toggled on here and toggled off by onLoginResult or onLoginFailed. A
     * status containing "success" stores the data and token fields as userId and authToken; any
     * other status replaces statusMessage with the server's message, which onLoginResult then
     * shows.
     */
    public void authenticateUser() {
        try {
            Activity currentActivity = null;

            if (loginMode == 1) {

                userName = loginId;
                currentActivity = GlobalData.getCurrentActivity();
            } else {
                currentActivity = GlobalData.getCurrentActivity();
            }


            // Opens the dialog that the result handlers close again.
            toggleProgressDialog(currentActivity);

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();


            requestParams.put("action", "user_auth");
            requestParams.put("password", otp);
            requestParams.put("username", loginId);


            client.post("https://pollster.example/wp-admin/admin-ajax.php", requestParams,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {


                            try {

                                statusMessage = response.getString("status");

                                if (statusMessage.contains("success")) {
                                    userId = response.getString("data");
                                    authToken = response.getString("token");
                                } else {
                                    statusMessage = response.getString("message");
                                }


                            } catch (JSONException je) {
                                je.getMessage();
                            }

                            onLoginResult();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            onLoginFailed();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            onLoginFailed();
                        }


                    });
        } catch (Exception e) {
            Log.e("SignIn", e.getMessage());
        }

    }

    /**
     * Hides the spinner and brings back the Get OTP button that the click handler had swapped out,
     * so the user can retry.
     */
    private void onOtpFailed() {
        progressBar.setVisibility(View.GONE);
        getOtpButton.setVisibility(View.VISIBLE);
        Toast.makeText(getApplication(), "Unable to send OTP, please try again", Toast.LENGTH_LONG).show();
    }

    /**
     * Toggles off the dialog that authenticateUser opened before posting.
     */
    private void onLoginFailed() {
        toggleProgressDialog(GlobalData.getCurrentActivity());
        Toast.makeText(GlobalData.getCurrentActivity(), "Unable to sign in, please try again", Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses Android's built-in email pattern, and the whole text must match, not just part of it.
     */
    boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Takes the text after the first "is " as the code and strips ". Happy voting."; for example
     * "Your OTP is 4821. Happy voting." yields "4821". It then switches to SMS mode, reads the
     * login id that sendOtp stored in GlobalData, builds a fresh progress dialog on the activity
     * stored there and starts authentication. When "is " is absent, indexOf returns -1 and the
     * substring starts at index 2.
     */
    public void onSmsReceived(String message) {
        try {
            String cleanMessage = message.substring(message.indexOf("is ") + 3).replace(". Happy voting.", "");
            otpInput.setText(cleanMessage);
            otp = otpInput.getText().toString();
            loginMode = 1;
            loginId=GlobalData.getUserAgent();
            progressDialog= new ProgressDialog(GlobalData.getCurrentActivity());
            authenticateUser();
            Activity currentActivity = GlobalData.getCurrentActivity();
            signInButton.setVisibility(View.VISIBLE);
             progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.d("Received SMS", e.getMessage());
        }
    }

    /**
     * Called from sendOtp's success handler. When otpStatus contains "success" it shows the
     * ticker, starts the resend countdown and tells the user where the OTP went; otherwise it
     * toasts the server's message. The progress bar shown by the Get OTP click is hidden in both
     * cases.
     */
    public void onOtpSent() {

        try {

            if (otpStatus.contains("success")) {

                Toast.makeText(getApplication(), "Generating OTP ...", Toast.LENGTH_SHORT).show();
                otpTicker.setVisibility(View.VISIBLE);






            /* Start CountDown Timer For 1 Minute to resend otp */


                 otpTimer = new OtpTimer(60000L, 1000);
                 // 60000 ms with 1000 ms ticks gives about sixty onTick calls before onFinish
                 // shows the resend link.
                 otpTimer.start();

             /* End CountDown Timer For 1 Minute to resend otp */

                String message = "OTP has been delivered on: <b>" + loginId + "</b>";
                // Html.fromHtml renders the b tags, so the login id appears in bold.
                otpMessageText.setText(Html.fromHtml(message));
            } else {
                Toast.makeText(getApplication(), serverMessage, Toast.LENGTH_LONG).show();
            }
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * On success it writes UserID, UserName and UserToken to the private MyPrefs file, hands the
     * token to GlobalData.setApiKey, closes the dialog, opens the next screen and finishes. SMS
     * mode takes the preferences and the starting context from the activity stored in GlobalData
     * instead of this instance. On any other status it closes the dialog, shows the server's
     * message and sets the sign-in listener again so another code can be tried.
     */
    public void onLoginResult() {
        try {
            if (statusMessage.contains("success")) {
                if (loginMode != 1) {
                    prefs = (getSharedPreferences("MyPrefs", MODE_PRIVATE));
                } else {
                    prefs = (GlobalData.getCurrentActivity().getSharedPreferences("MyPrefs", MODE_PRIVATE));
                }


/* Start Saving user informations */
                prefsEditor = prefs.edit();
                prefsEditor.putString("UserID", userId);
                prefsEditor.putString("UserName", userName);
                prefsEditor.putString("UserToken", authToken);


                // commit writes synchronously and returns only after the values are stored, before
                // the next screen is started.
                prefsEditor.commit();


                GlobalData.setApiKey(authToken);

/* End Saving user informations  */


                /* Invoke Main Activity  */
                if (loginMode != 1) {
                    toggleProgressDialog(GlobalData.getCurrentActivity());
                    // A null first name in GlobalData picks MainActivity; any other value picks
                    // SplashScreen.
                    Intent loginSuccess = new Intent(getApplication(), GlobalData.getFirstName() == null ? MainActivity.class : SplashScreen.class);
                    loginSuccess.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    this.overridePendingTransition(R.anim.trans_left_in,
                            R.anim.trans_left_out);
                    startActivity(loginSuccess);
                } else {
                    toggleProgressDialog(GlobalData.getCurrentActivity());
                    Context context = GlobalData.getCurrentActivity();
                    // Same screen choice as the button path, started from the stored activity with
                    // NEW_TASK and CLEAR_TASK, which together clear the task the new screen starts
                    // in.
                    Intent i = new Intent(context, GlobalData.getFirstName() == null ? MainActivity.class : SplashScreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                }
                // Runs in both modes, removing the sign-in screen from the back stack.
                finish();

            } else {
                toggleProgressDialog(GlobalData.getCurrentActivity());
                Toast.makeText(GlobalData.getCurrentActivity(), statusMessage, Toast.LENGTH_SHORT).show();
                signInButton.setOnClickListener(signInClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Order matters here: the layout must be set before any findViewById, GlobalData's current
     * activity must be set before the progress dialog is built from it, and the permission request
     * needs Dexter initialized first. The Dexter setup and the SMS receiver only run on API 21 and
     * above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Google Analytics */
        Tracker tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        tracker.setScreenName("Sign In");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Dexter.initialize(getApplicationContext());
            requestSmsPermission();
        }

        setContentView(R.layout.activity_sign_in);
        GlobalData.setCurrentActivity(SignIn.this);

        progressDialog = new ProgressDialog(GlobalData.getCurrentActivity());

        // Looked up by name; its entries must line up by position with Country_Code_2, the array
        // the spinner shows, because onItemSelected indexes countryCodes with the spinner
        // position.
        int orig_id = getResources().getIdentifier("Country_Code", "array", getPackageName());
        countryCodes = getResources().getStringArray(orig_id);
        otpMessageText = (TextView) findViewById(R.id.txt_otpMsg);

        loginTypeGroup = (RadioGroup) findViewById(R.id.loginRadioGroup);
        mobileRadio = (RadioButton) findViewById(R.id.mobile);
        emailRadio = (RadioButton) findViewById(R.id.email);
        signInLayout = (LinearLayout) findViewById(R.id.signInLayout);
        // Starts with no divider; the Mobile branch of the radio listener adds the white underline
        // and the Email branch removes it again.
        signInLayout.setDividerDrawable(null);
        emailLayout = (LinearLayout) findViewById(R.id.emailLayout);
        mobileLayout = (LinearLayout) findViewById(R.id.mobileLayout);

        getOtpButton = (Button) findViewById(R.id.btnGetOTP);
        signInButton = (Button) findViewById(R.id.btnSignIn);
        phoneInput = (EditText) findViewById(R.id.edtPhoneNumber);
        otpInput = (EditText) findViewById(R.id.editOTP);
        countryCodeSpinner = (Spinner) findViewById(R.id.spnCountryCode);
        countryCodeText = (TextView) findViewById(R.id.txtCountryCodeSignIn);
        progressBar = (ProgressBar) findViewById(R.id.insideProgress);
        otpLayout = (RelativeLayout)findViewById(R.id.relativeOTP);
        countryLabel = (TextView)findViewById(R.id.txt_country);
        TextView SignInText = (TextView)findViewById(R.id.txt_signin);
        TextView enterMobileNoText = (TextView)findViewById(R.id.txt_mobile_no);
        TextView otpLabel = (TextView)findViewById(R.id.txt_otp);

        otpTicker = (DonutProgress) findViewById(R.id.otp_ticker);
        resendOtpButton = (TextView) findViewById(R.id.btn_resend_otp);

        emailInput = (EditText) findViewById(R.id.edtEmailId);
        // Both inputs share the InputWatcher class, which branches on the watched field's view id.
        emailWatcher = new InputWatcher(emailInput);
        emailInput.addTextChangedListener(emailWatcher);

        termsText = (TextView) findViewById(R.id.txtTermsService);

        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        phoneWatcher = new InputWatcher(phoneInput);
        phoneInput.addTextChangedListener(phoneWatcher);


        ArrayAdapter<CharSequence> adapter = ArrayAdapter.
                createFromResource(this, R.array.Country_Code_2, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Keeps the keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        countryCodeSpinner.setAdapter(adapter);
        countryCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                parent.getItemAtPosition(position);
                // Selecting position 3 shows "+" followed by countryCodes[3]; the Get OTP handler
                // later drops that "+" with substring(1).
                String code = countryCodes[position];
                countryCodeText.setText("+" + code);
                // Only recolors the selected row when a row view was passed in.
                if (view != null) {
                    TextView myText = (TextView) parent.getSelectedView();
                    myText.setTextColor(Color.WHITE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // On the Enter key or the Next action, hides the keyboard; returning false leaves
                // the default handling of the action in place.
                if (event != null&& (event.getKeyCode() ==
                        KeyEvent.KEYCODE_ENTER)||(actionId== EditorInfo.IME_ACTION_NEXT)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    emailInput.setCursorVisible(false);

                }
                return false;


            }
        });

        final Resources resources = getResources();
        loginTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Chooses the layout by the checked button's text: text containing "Mobile" shows
                // the phone and country inputs, and text containing "Email" shows the email input.
                // Each branch also clears the other field.
                RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);
                RadioButton emailButton = (RadioButton) loginTypeGroup.getChildAt(1);
                if (checkedButton != null)
                {
                    String loginType = checkedButton.getText().toString();

                    if(loginType.contains("Mobile")){
                        emailLayout.setVisibility(View.GONE);
                        countryLabel.setVisibility(View.VISIBLE);
                        countryCodeSpinner.setVisibility(View.VISIBLE);
                        mobileLayout.setVisibility(View.VISIBLE);
                        loginHint="Mobile Number";
                        emailInput.setText("");
                        signInLayout.setDividerDrawable(resources.getDrawable(R.drawable.underline_white));

                    }

                    if(loginType.contains("Email")){
                        emailLayout.setVisibility(View.VISIBLE);
                        countryLabel.setVisibility(View.GONE);
                        countryCodeSpinner.setVisibility(View.GONE);
                        mobileLayout.setVisibility(View.GONE);
                        loginHint="Email Id";
                        phoneInput.setText("");
                        signInLayout.setDividerDrawable(null);

                    }

                }
            }
        });

        // Both states map to white, so the radio circles stay white whether enabled or disabled.
        if (Build.VERSION.SDK_INT >= 21) {
            //for Lollipop
            // we need to use ColorStateList for
            // buttonTint attribute now with API 21

            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled}, //disabled
                            new int[]{android.R.attr.state_enabled} //enabled
                    },
                    new int[]{
                            Color.WHITE //disabled
                            , Color.WHITE //enabled

                    }
            );

            mobileRadio.setButtonTintList(colorStateList);//set the color tint list
            mobileRadio.invalidate();
            emailRadio.setButtonTintList(colorStateList);//set the color tint list
            emailRadio.invalidate();
        }



        // Needs a network connection and an empty OTP field; if a code is already typed, the click
        // does nothing. An email wins when both fields have text. On valid input it sets userName
        // and loginId, records the login type, hides the keyboard, calls sendOtp and swaps the Get
        // OTP button for the OTP layout, sign-in button and progress bar; onOtpSent or onOtpFailed
        // settles the bar afterwards.
        getOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NetworkChecker checker = new NetworkChecker(SignIn.this);
                if (checker.isNetworkConnected()) {
                    if (otpInput.getText().toString().equals("")) {
                    } else {
                        return;
                    }

                    if (!phoneInput.getText().toString().trim().isEmpty()
                            ||
                            !emailInput.getText().toString().trim().isEmpty()) {
                        try {
                            if(!emailInput.getText().toString().trim().isEmpty()) {
                                if(isValidEmail(emailInput.getText().toString().trim())){
                                    Toast.makeText(SignIn.this, "Processing request ... ", Toast.LENGTH_SHORT).show();
                                    // call to generate OTP
                                    userName = emailInput.getText().toString();
                                    loginId = emailInput.getText().toString();
                                    loginType = "Email";
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                                    sendOtp();
                                    getOtpButton.setVisibility(View.GONE);
                                    otpLayout.setVisibility(View.VISIBLE);
                                    if(otpInput.getVisibility()!= View.VISIBLE){
                                        otpInput.setVisibility(View.VISIBLE);
                                    }
                                    signInButton.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.VISIBLE);
                                }else{
                                    Toast.makeText(SignIn.this, "Please enter valid email id!", Toast.LENGTH_SHORT).show();
                                }
                            }else {

                                // substring(1) drops the leading "+" from the spinner label, so
                                // with "+91" any number other than 10 characters is rejected, such
                                // as "98765"; other country codes accept any length.
                                if ((countryCodeText.getText().toString().substring(1)).equalsIgnoreCase("91") &&
                                        phoneInput.getText().toString().length() != 10) {
                                    Toast.makeText(SignIn.this, "Number should be 10 digit", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(SignIn.this, "Processing request ... ", Toast.LENGTH_SHORT).show();
                                // call to generate OTP
                                userName = (countryCodeText.getText().toString().substring(1)) + phoneInput.getText().toString();
                                // For example "+44" and "7700900123" give the login id
                                // "447700900123".
                                loginId = (countryCodeText.getText().toString().substring(1)) + phoneInput.getText().toString();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                                loginType = "Mobile";
                                sendOtp();
                                getOtpButton.setVisibility(View.GONE);
                                otpLayout.setVisibility(View.VISIBLE);
                                if(otpInput.getVisibility()!= View.VISIBLE){
                                    otpInput.setVisibility(View.VISIBLE);
                                }

                                signInButton.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Neither field has text, so the prompt names the input chosen by the
                        // radio group.
                        Toast.makeText(getApplicationContext(),
                                "Please enter your " + loginHint, Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(SignIn.this, "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Login button click event


        signInClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NetworkChecker checker = new NetworkChecker(SignIn.this);
                if (checker.isNetworkConnected()) {
                    try {
                        // Resets to button mode so onLoginResult takes this activity's path rather
                        // than the SMS one.
                        loginMode = 0;
                        // Trimmed, so a code made only of spaces counts as empty.
                        otp = otpInput.getText().toString().trim();
                        if (otp.isEmpty()) {
                            Toast.makeText(getApplicationContext(),
                                    "Enter OTP", Toast.LENGTH_SHORT).show();
                        } else {
                            authenticateUser();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    Toast.makeText(SignIn.this, "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
                }

            }
        };

        signInButton.setOnClickListener(signInClickListener);

        resendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkChecker checker = new NetworkChecker(SignIn.this);
                if (checker.isNetworkConnected()) {
                    // Clearing the OTP field first passes the Get OTP handler's empty-field check,
                    // so performClick resends to whatever is in the phone or email field.
                    otpInput.setText("");
                    getOtpButton.performClick();
                    resendOtpButton.setVisibility(View.GONE);
                }
                else {

                    Toast.makeText(SignIn.this, "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Listens for SMS_RECEIVED broadcasts at priority 100 and accepts them only from senders
        // holding BROADCAST_SMS.
        if (Build.VERSION.SDK_INT >= 21) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            filter.setPriority(100);
            smsReceiver = new Receiver();
            registerReceiver(smsReceiver, filter, Manifest.permission.BROADCAST_SMS, null);
        }

    }

    /**
     * Any edit to either input puts the screen back at the Get OTP stage: it clears the other
     * input, hides the OTP layout and the sign-in and resend controls, empties the OTP and message
     * text, cancels a running timer and hides the ticker. The other input's watcher is removed
     * around its setText, so clearing that input does not run this method again for it.
     */
    class InputWatcher implements TextWatcher {
        private EditText watchedField;

        private InputWatcher(EditText watchedField) {
            this.watchedField = watchedField;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            switch (watchedField.getId()) {
                case R.id.edtEmailId:
                    // Restores the cursor that the phone field's editor action hid on the email
                    // field.
                    emailInput.setCursorVisible(true);
                    phoneInput.removeTextChangedListener(phoneWatcher);
                    phoneInput.setText("");
                    phoneInput.addTextChangedListener(phoneWatcher);

                    getOtpButton.setVisibility(View.VISIBLE);
                    otpLayout.setVisibility(View.GONE);
                    otpInput.setText("");
                    signInButton.setVisibility(View.GONE);
                    resendOtpButton.setVisibility(View.GONE);
                    otpMessageText.setText("");

                    if (otpTimer != null) {
                        otpTimer.cancel();
                        otpTimer = null;
                    }

                    break;
                case R.id.edtPhoneNumber:
                    emailInput.removeTextChangedListener(emailWatcher);
                    emailInput.setText("");
                    emailInput.addTextChangedListener(emailWatcher);

                    String mobNo = "";
                    mobNo += s;
                    //Initiate get Otp
                    getOtpButton.setVisibility(View.VISIBLE);
                    otpLayout.setVisibility(View.GONE);
                    otpInput.setText("");
                    signInButton.setVisibility(View.GONE);
                    otpMessageText.setText("");
                    resendOtpButton.setVisibility(View.GONE);

                    if (otpTimer != null) {
                        otpTimer.cancel();
                        otpTimer = null;
                    }
                    break;
                // Fields other than these two return before the ticker is hidden.
                default:
                    return;
            }
            otpTicker.setVisibility(View.GONE);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }


    /**
     * Unregisters only if onCreate registered the receiver, which happens on API 21 and above.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }

    }

    /**
     * Drives the ticker during the wait and reveals resend when the time runs out; if either input
     * changes first, the watchers cancel and discard it.
     */
    public class OtpTimer extends CountDownTimer {


        public OtpTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated: 45600 ms left shows 45.
            otpTicker.setProgress((int) (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // The resend click hides this link again, so it only comes back after the next
            // countdown finishes.
            otpTicker.setVisibility(View.GONE);
            resendOtpButton.setVisibility(View.VISIBLE);
        }

    }
}
