/*
 * Runs a poll-access verification dialog in one of two modes. In the first, the backend sends an
 * OTP to the user's mobile or email and the user enters it. In the second, the user types or scans
 * an Aadhaar number from a QR code, then enters an Aadhaar OTP and a pin code in a second dialog.
 * The constructor picks the mode and stores the context in static fields that every instance
 * shares. checkCameraAndStart gets camera permission through Dexter where scanning needs it, then
 * calls showScannerDialog. Each step posts a form to one backend endpoint with AsyncHttpClient,
 * and the status saved in lastStatus decides whether Submit goes on to validateOtp or
 * verifyAadhaar.
 */
package com.draveno.globaldata;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draveno.poll.QuestionPollViewRevised;
import com.draveno.righttovote.MainActivity;
import com.right2vote.app.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

public class OtpVerificationFlow  {

    /**
     * Mode text given to the constructor; it is matched there ignoring case and surrounding
     * spaces, but sendAdditionalOtp compares it exactly with "Email".
     */
    String mode;
    BarcodeDetector barcodeDetector;
    CameraSource cameraSource;
    SurfaceView cameraPreview;
    TextView scanValueView;
    /**
     * Static, so the context from the most recently constructed instance is used by every instance
     * for dialogs, toasts, network callbacks and the instanceof checks on the hosting screen.
     */
    static Context appContext;
    /**
     * Status string from the latest OTP-send response; Submit proceeds only when it contains
     * "success", and it stays null until such a response arrives, so an earlier Submit only closes
     * the dialog.
     */
    static String lastStatus;
    /**
     * Reused by both dialogs; showScannerDialog and showOtpDialog each assign a fresh builder
     * before configuring it.
     */
    static androidx.appcompat.app.AlertDialog.Builder dialogBuilder;
    /**
     * True for "mobile" or "email" modes (OTP entry), false for any other mode (Aadhaar number
     * typed or scanned).
     */
    private static boolean useOtpMode;
    /**
     * Static reference to the field that Submit and the SMS fill methods read or write;
     * showScannerDialog points it at the layout field and showOtpDialog replaces it with a new
     * EditText, so later SMS fills land in the newest dialog.
     */
    static EditText otpInput;
    /**
     * Sets nothing: mode stays null and the static fields keep whatever an earlier instance
     * stored.
     */
    public OtpVerificationFlow()
    {

    }

    /**
     * Sets the retry count to 1 and fixes the mode for later calls. For example " Mobile " trims
     * to "Mobile" and matches "mobile" ignoring case, giving OTP mode, while "aadhaar" gives scan
     * mode.
     */
    public OtpVerificationFlow(Context context,String mode)
    {

        GlobalData.setRetryCount(1);
        this.mode = mode;
        appContext = context;

        if(mode.trim().equalsIgnoreCase("mobile") || mode.trim().equalsIgnoreCase("email")){
            useOtpMode = true;
        }
        else
        {
            useOtpMode = false;
        }

    }


    /**
     * Asks for CAMERA through Dexter and returns at once if Dexter already has a request running,
     * so two requests never overlap. If every permission is granted, the scanner dialog is opened
     * again; a denial does nothing further.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void requestCameraPermission() {

        String permission = Manifest.permission.CAMERA;

        if (Dexter.isRequestOngoing()) {
            return;
        }

        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                if(report.areAllPermissionsGranted()) {
                    showScannerDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permission, PermissionToken token) {
                showPermissionRationale(token);
            }
        },permission);
    }

    /**
     * Asks the backend to send an Aadhaar OTP. The progress dialog cannot be cancelled, and the
     * only place that dismisses it is the onFinish override below.
     */
    private void requestAadhaarOtp(final String aadhaarId){
        final ProgressDialog progress = new ProgressDialog(appContext);

        progress.setCancelable(false);
        progress.show();

        progress.setContentView(R.layout.progress_dialog_loader);
        progress.getWindow().setBackgroundDrawableResource(
                R.drawable.transparent_bg);

        try {
            AsyncHttpClient client = new AsyncHttpClient();
            // 60 second timeout
            client.setTimeout(60000);
            RequestParams params = new RequestParams();
            params.put("action", "generate_aadhaar_OTP");
            // The username field is filled from GlobalData.getLatitude(), as in every request in
            // this file.
            params.put("username", GlobalData.getLatitude());
            params.put("aadhaarid", aadhaarId);

            String url = "https://poll-backend.example/wp-admin/admin-ajax.php";

            client.post(url, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // Saved in the shared field because showOtpDialog's Submit checks it
                        // later; any status containing "error" shows the server message and no OTP
                        // dialog.
                        lastStatus = response.getString("status");
                        if (lastStatus.contains("error")) {
                            Toast.makeText(appContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            // OTP was sent; ask for it together with the pin code
                            showOtpDialog(aadhaarId);
                        }
                    } catch (JSONException e) {
                        // A response without a status or message key ends here with nothing shown
                        // to the user; onFinish still closes the progress dialog.
                        e.getMessage();
                    }
                }

                @Override
                public void onFinish() {
                    //hide progress dialog
                    if (progress.isShowing())
                        progress.dismiss();
                    super.onFinish();
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds two numeric fields stacked vertically in a dialog that cannot be cancelled. Because
     * otpInput is reassigned here, fillOtpFromSms and fillPinFromSms write into this dialog's OTP
     * field from now on.
     */
    private void showOtpDialog(final String aadhaarId){
        otpInput = new EditText(appContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        otpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        otpInput.setHint("Enter OTP");
        otpInput.setBackgroundResource(R.drawable.edit_box_with_border);
        // One LayoutParams object serves both fields, so they get the same size and margins.
        params.setMargins(20, 20, 20, 0);
        otpInput.setLayoutParams(params);
        otpInput.setPadding(5, 5, 5, 5);

        final EditText pinInput = new EditText(appContext);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        pinInput.setHint("Enter Pin Code");
        pinInput.setBackgroundResource(R.drawable.edit_box_with_border);
        params.setMargins(20, 20, 20, 0);
        pinInput.setLayoutParams(params);
        pinInput.setPadding(5, 5, 5, 5);

        LinearLayout layout = new LinearLayout(appContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(otpInput);
        layout.addView(pinInput);

        dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(appContext);
        dialogBuilder.setTitle("Enter One Time Password (OTP) and Pin Code");


        dialogBuilder.setView(layout);

        // Back and outside taps do not close it, so only Submit or Cancel ends the dialog.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(
                "Submit",

                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {


                        if (which == DialogInterface.BUTTON_POSITIVE) {

                            // Only verifies when the Aadhaar OTP request reported success;
                            // otherwise Submit just closes the dialog.
                            if(lastStatus!=null && lastStatus.contains("success"))
                            {
                                verifyAadhaar(otpInput.getText().toString().trim(),pinInput.getText().toString().trim(),aadhaarId);
                            }

                        }
                        // Reset on every button press, whether or not verification was sent.
                        GlobalData.setRetryCount(0);
                    }

                });

        dialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                    // Only a QuestionPollViewRevised host with a first name set is left: the name
                    // is cleared, MainActivity is started and the poll screen finishes. Any other
                    // host only sees the dialog close.
                    if(appContext instanceof QuestionPollViewRevised){
                        if(GlobalData.getFirstName()!=null) {
                            GlobalData.setFirstName(null);


                            Intent main = new Intent(appContext, MainActivity.class);
                            appContext.startActivity(main);

                            ((QuestionPollViewRevised) appContext).finish();
                        }
                    }

                }
                GlobalData.setRetryCount(0);
            }
        });

        dialogBuilder.create().show();

    }

    /**
     * Explains why the camera is needed and lets the user continue or cancel Dexter's pending
     * request; closing the dialog any other way cancels it through the dismiss listener.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showPermissionRationale(final PermissionToken token) {

        new AlertDialog.Builder(appContext).setTitle("")
                .setMessage("Allow Ballotly to access your Camera?")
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
     * Final Aadhaar check with the OTP, pin code and number. On success, an existing
     * QuestionPollViewRevised host has fetchPollQuestions() called on it; any other host starts
     * that activity instead.
     */
    private void verifyAadhaar(String otp,String pin,String aadhaarId)
    {
        final ProgressDialog progress = new ProgressDialog(appContext);
        progress.setMessage("Verifying..");
        progress.setCancelable(false);
        progress.show();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Sends the OTP from the dialog, the pin code, the Aadhaar number and the username value
        // to the verification action.
        params.put("action", "aadhar_verification");
        params.put("aadhaarOTP", otp);
        params.put("username", GlobalData.getLatitude());
        params.put("aadhaarid",aadhaarId);
        params.put("pincode",pin);
        String url = "https://poll-backend.example/wp-admin/admin-ajax.php";
        client.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String status = response.getString("status");

                    // A substring match, so any status containing "success" counts as verified.
                    if(status.contains("success")) {

                        if(appContext instanceof QuestionPollViewRevised)
                        {
                            ((QuestionPollViewRevised)appContext).fetchPollQuestions();
                        }
                        else {
                            Intent main = new Intent(appContext, QuestionPollViewRevised.class);
                            appContext.startActivity(main);
                        }
                    }

                    else {
                        // Failure shows the server's message and leaves the user on the current
                        // screen.
                        Toast.makeText(appContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                }
                catch(JSONException e){
                    e.getMessage();
                }
                finally
                {
                    // In finally, so the dialog closes even when status or message is missing. The
                    // isShowing guard in onFinish makes a second dismissal do nothing.
                    progress.dismiss();
                }
            }

            @Override
            public void onFinish() {
                // Runs after the success or failure callback; the isShowing check covers failures,
                // where onSuccess and its finally never run.
                super.onFinish();
                if (progress.isShowing())
                    progress.dismiss();
            }
        });

    }

    /**
     * Asks the backend to send an OTP for the current poll, identified by
     * GlobalData.getPackageName(), along with the access token and OS version. The mobile branch
     * adds additionalverification=yes. The email branch, on success, shows the address from the
     * response's "data" key in emailOtpView, which showScannerDialog assigns right after calling
     * this method. Either branch saves the status for showScannerDialog's Submit.
     */
    public void sendAdditionalOtp()
    {

        // Exact comparison: "Email" takes the email branch, while "email", "mobile" or any other
        // text takes the mobile branch.
        boolean isEmail = mode.equals("Email")?true:false;

        try {

            if(!isEmail) {
                AsyncHttpClient client = new AsyncHttpClient();

                RequestParams params = new RequestParams();

                params.put("action", "additional_otp_verification");
                params.put("username", GlobalData.getLatitude());
                params.put("additionalverification", "yes");
                params.put("pollid", GlobalData.getPackageName());
                params.put("access_token",GlobalData.getAccessToken());
                params.put("version_info", GlobalData.getOsVersion());

                String url = "https://poll-backend.example/wp-admin/admin-ajax.php";

                client.post(url, params, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // Saved for the Submit check; an error status shows the server message
                            // and leaves lastStatus without "success", so Submit will not
                            // validate.
                            lastStatus = response.getString("status");
                            if (lastStatus.contains("error")) {
                                Toast.makeText(appContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.getMessage();
                        }
                    }
                });
            }
            else
            {
                AsyncHttpClient client = new AsyncHttpClient();

                RequestParams params = new RequestParams();

                params.put("action", "additional_otp_verification");
                params.put("username", GlobalData.getLatitude());
                params.put("pollid", GlobalData.getPackageName());
                params.put("pollid", GlobalData.getPackageName());
                params.put("access_token",GlobalData.getAccessToken());
                params.put("version_info", GlobalData.getOsVersion());

                String url = "https://poll-backend.example/wp-admin/admin-ajax.php";

                client.post(url, params, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // Same gate as the mobile branch; only the email branch tells the user
                            // where the OTP went.
                            lastStatus = response.getString("status");
                            if (lastStatus.contains("error")) {
                                Toast.makeText(appContext, response.getString("message"),Toast.LENGTH_LONG).show();
                            } else {
                                // show where the OTP was sent
                                emailOtpView.setVisibility(View.VISIBLE);
                                String email = response.getString("data");
                                emailOtpView.setText("OTP is sent successfully on "+email);
                            }
                        } catch (JSONException e) {
                            e.getMessage();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Only failures while building the request land here; response errors are handled
            // inside the callbacks.
            e.printStackTrace();

        }
    }

    /**
     * Set by showScannerDialog to the emailOtp view of the dialog it inflates.
     */
    static TextView emailOtpView;

    /**
     * Takes the text from just after the first "s " up to the first "and" and writes it into
     * otpInput. For "Your pin is 4821 and OTP is 9934. Happy voting." the first "s " is in "is",
     * so the result is " 4821 ", spaces included. Text without "and" makes substring throw, and
     * the error is only logged.
     */
    public void fillPinFromSms(String input)
    {

        try
        {
            String mobile_otp = input.substring(input.indexOf("is ")+3).replace(". Happy voting.","");
            String pin = input.substring((input.indexOf("s ")+1),(input.indexOf("and")));
            otpInput.setText(pin);

        }
        catch(Exception e)
        {
            Log.d("Received SMS",e.getMessage());
        }
    }

    /**
     * Keeps everything after the first "is " and removes ". Happy voting.". For example, "Your OTP
     * is 9934. Happy voting." becomes "9934", which is written into otpInput.
     */
    public void fillOtpFromSms(String input)
    {
        try
        {
            String mobile_otp = input.substring(input.indexOf("is ")+3).replace(". Happy voting.","");
            otpInput.setText(mobile_otp);
        }
        catch(Exception e)
        {
            Log.d("Received SMS",e.getMessage());
        }
    }

    /**
     * Inflates content_qr_code_reader and shows it as one dialog. In OTP mode it first requests an
     * OTP and the field takes the code. In scan mode it also starts back-camera QR scanning that
     * fills the field with the Aadhaar number. Submit then calls validateOtp or requestAadhaarOtp,
     * and every close path resets the retry count. Any exception while building the dialog is
     * printed and no dialog appears.
     */
    public void showScannerDialog()
    {

        try {
            if(useOtpMode)
            {
                sendAdditionalOtp();
            }

            dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(appContext);
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(R.layout.content_qr_code_reader, null);
            dialogBuilder.setView(dialogView);
            emailOtpView = (TextView) dialogView.findViewById(R.id.emailOtp);
            otpInput = (EditText) dialogView.findViewById(R.id.uidMobile);
            scanValueView = (TextView) dialogView.findViewById(R.id.scanval);
            // The same layout field serves both modes; only its hint changes.
            otpInput.setHint(useOtpMode?"Enter OTP":"Aadhaar Number");

            // In scan mode, tapping the field hides the camera preview so the user can type the
            // number instead.
            otpInput.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // the user is typing the number, hide the camera preview

                    if(!useOtpMode)
                    {
                        cameraPreview.setVisibility(View.GONE);
                    }

                }
            });

            if(!useOtpMode) {

                cameraPreview = (SurfaceView) dialogView.findViewById(R.id.cameraView);
                cameraPreview.setZOrderMediaOverlay(true);
                SurfaceHolder sfHolder = cameraPreview.getHolder();

                cameraPreview.setVisibility(View.VISIBLE);

                // Only QR codes are decoded.
                barcodeDetector = new BarcodeDetector.Builder(appContext)
                        .setBarcodeFormats(Barcode.QR_CODE).build();

                if (!barcodeDetector.isOperational()) {
                    //Cannot scan
                }


                //Initialize Camera

                //Build Camera source
                cameraSource =  new CameraSource.Builder(appContext,barcodeDetector)
                        .setFacing(CameraSource.CAMERA_FACING_BACK)
                        .setRequestedFps(35.0f)
                        .setAutoFocusEnabled(true).setRequestedPreviewSize(1920,1024).setAutoFocusEnabled(true)
                        .build();


                cameraPreview.setVisibility(View.VISIBLE);

                //Start camera
                cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {

                        try {

                            // Both branches start the camera only with CAMERA granted. On Lollipop
                            // and later, a missing permission starts a Dexter request whose grant
                            // opens a new scanner dialog, and this surface stays without a camera.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                if (androidx.core.content.ContextCompat.checkSelfPermission(appContext,
                                        Manifest.permission.CAMERA)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    cameraSource.start(cameraPreview.getHolder());

                                }
                                else
                                {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        Dexter.initialize(appContext);
                                        requestCameraPermission();
                                    }
                                    return;


                                }

                            }
                            else
                            {
                                if (androidx.core.content.ContextCompat.checkSelfPermission(appContext,
                                        Manifest.permission.CAMERA)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    cameraSource.start(cameraPreview.getHolder());

                                }

                            }

                        } catch (IOException ie){
                            ie.printStackTrace();
                        }
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        // A released CameraSource cannot be started again, so each new scanner
                        // dialog builds its own.
                        cameraSource.stop();
                        cameraSource.release();
                    }
                });

                // Process data when barcode is detected
                barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
                    @Override
                    public void release() {

                    }

                    // Called on the detector's worker thread for every processed frame, including
                    // frames with no code, which the size check filters out.
                    @Override
                    public void receiveDetections(Detector.Detections<Barcode> detections) {
                        //processing detected barcode
                        final SparseArray<Barcode> qr_code = detections.getDetectedItems();
                        if (qr_code.size() > 0){

                            // Detections arrive off the UI thread, so the views are updated from a
                            // task posted to the UI thread.


                            Runnable threadRunner = new Runnable()
                            {

                                public void run()
                                {
                                    // Looks the field up again in this dialog's view, so a scan
                                    // fills this dialog even if otpInput was reassigned since.
                                    otpInput = (EditText) dialogView.findViewById(R.id.uidMobile);
                                    if (qr_code.size() > 0){
                                        scanValueView.setText(qr_code.valueAt(0).displayValue);
                                        String xmlString = scanValueView.getText().toString();

                                        Log.e("Uid Data","Data = "+xmlString);

                                        // The payload is split on a quote followed by a space, and
                                        // the value after the second =" in the second piece is
                                        // used. For <?xml version="1.0" encoding="UTF-8"?><D
                                        // id="42" n="x"/>, the second piece is
                                        // encoding="UTF-8"?><D id="42, which yields 42. A code
                                        // whose piece lacks two =" leaves the field as it is.
                                        String[] str = xmlString.split("\" ");
                                        if(str.length>2){
                                            String[] myValue = str[1].split("=\"");
                                            if(myValue.length>2){
                                                otpInput.setText(myValue[2]);
                                            }
                                        }
                                    }
                                }

                            };


                            // post runs the task on the UI thread through the view's handler.
                            scanValueView.post(threadRunner);



                        }


                    }
                });
            }

            // The title matches the mode chosen in the constructor.
            dialogBuilder.setTitle(useOtpMode? "Enter One Time Password (OTP)" : "Enter your Aadhaar number or Scan it");


            dialogBuilder.setPositiveButton(
                    "Submit",

                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int which) {

                            if (which == DialogInterface.BUTTON_POSITIVE) {

                                if(useOtpMode)
                                {
                                    // Validates only after the OTP send reported success;
                                    // otherwise Submit only closes the dialog.
                                    if(lastStatus!=null && lastStatus.contains("success"))
                                    {
                                        //mobile wise validation
                                        validateOtp(otpInput.getText().toString().trim());
                                    }
                                }
                                else {

                                    // Sends the number as typed or as filled in by a scan, then
                                    // stops the camera, because the dialog is closing.
                                    requestAadhaarOtp(otpInput.getText().toString().trim());
                                    cameraSource.stop();

                                }

                            }

                            GlobalData.setRetryCount(0);
                        }

                    });

            dialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss();
                        // Same exit as showOtpDialog's Cancel: only a QuestionPollViewRevised host
                        // with a first name set is sent back to MainActivity and finished.
                        if(appContext instanceof QuestionPollViewRevised){
                            if(GlobalData.getFirstName()!=null) {
                                GlobalData.setFirstName(null);
                                Intent main = new Intent(appContext, MainActivity.class);
                                appContext.startActivity(main);
                                ((QuestionPollViewRevised) appContext).finish();
                            }
                        }
                        // Only scan mode built a camera, so only that mode stops one.
                        if(!useOtpMode) {
                            // stop the camera used for scanning
                            cameraSource.stop();
                        }
                    }

                    GlobalData.setRetryCount(0);
                }
            });

            // Also covers closes that bypass the buttons, so the retry count ends at 0 however the
            // dialog goes away.
            dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    GlobalData.setRetryCount(0);
                }
            });


            // Only Back is consumed, so other keys reach the input field.
            dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        GlobalData.setRetryCount(0);
                        dialog.dismiss();
                    }

                    // Returns true only for Back, so other keys reach the input field.
                    return keyCode == KeyEvent.KEYCODE_BACK;

                }
            });

            dialogBuilder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Scan mode needs CAMERA before the dialog opens, while OTP mode opens it at once. On Lollipop
     * and later a missing permission starts a Dexter request that opens the dialog when granted.
     * Below Lollipop, nothing is shown without permission.
     */
    public void checkCameraAndStart()
    {
        if(!useOtpMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(appContext,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    showScannerDialog();

                } else {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Dexter.initialize(appContext);
                        requestCameraPermission();
                    }
                    return;


                }

            } else {
                if (androidx.core.content.ContextCompat.checkSelfPermission(appContext,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    showScannerDialog();

                }

            }
        }
        else
            showScannerDialog();

    }

    /**
     * Posts the entered OTP with the username value, access token and OS version. On success, a
     * QuestionPollViewRevised host loads its questions and any other host starts that screen. On
     * failure, the server message is shown as a toast.
     */
    public void validateOtp(String otp)
    {
        try
        {
            final ProgressDialog progress = new ProgressDialog(appContext);
            progress.setMessage("Verifying..");
            progress.setCancelable(false);
            progress.show();
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("action", "additional_otp_validation");
            params.put("user_otp", otp);
            params.put("username", GlobalData.getLatitude());
            params.put("access_token", GlobalData.getAccessToken());
            params.put("version_info", GlobalData.getOsVersion());
            String url = "https://poll-backend.example/wp-admin/admin-ajax.php";
            client.post(url, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        Log.e("TetingApi",response.toString());
                        String status = response.getString("status");

                        if(status.contains("success")) {
                            Log.e("TetingApi",response.toString());
                            if(appContext instanceof QuestionPollViewRevised)
                            {
                                ((QuestionPollViewRevised)appContext).fetchPollQuestions();
                            }
                            else {
                                Intent main = new Intent(appContext, QuestionPollViewRevised.class);
                                appContext.startActivity(main);
                            }
                        }

                        else
                        {
                            Toast toast;
                            // The server's "Please check your login details" (ignoring case) is
                            // shown as "OTP is incorrect"; any other message is shown unchanged.
                            if(response.getString("message").equalsIgnoreCase("Please check your login details"))
                                toast = Toast.makeText(appContext,"OTP is incorrect",Toast.LENGTH_SHORT);
                           else
                            toast = Toast.makeText(appContext,""+response.getString("message"),Toast.LENGTH_SHORT);
                            toast.show();
                        }

                    }
                    catch(JSONException e){
                        e.printStackTrace();
                        e.getMessage();
                    }
                    finally
                    {
                        // Closes the dialog even when status or message is missing; onFinish's
                        // isShowing check makes its later dismissal do nothing.
                        progress.dismiss();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (progress.isShowing())
                        progress.dismiss();
                }

            });

        }
        catch(Exception ie)
        {
            // Reached only if building the request fails, in which case the progress dialog shown
            // above stays on screen.
            Log.e("SignIn",ie.getMessage());
        }

    }

}
