/*
 * Receives the server's reply to the email verification started by UpdateProfile.verifyEmail. A
 * success status opens a dialog asking for the OTP sent to the new address; OtpDialogShowListener
 * wires its buttons, and OtpSubmitListener later writes the code back to the profile and reruns
 * validateAndSubmit. Any other status shows the server message, with a way back to SplashScreen
 * when the token is invalid. The progress dialog opened by verifyEmail is closed here.
 */
package com.draveno.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyEmailHandler extends JsonHttpResponseHandler {

    final String email;
    final ProgressDialog progressDialog;
    /**
     * The owning screen; the OTP listeners reach its otp, canSubmit and validateAndSubmit through
     * this field.
     */
    final UpdateProfile profile;

    VerifyEmailHandler(UpdateProfile profile, String email, ProgressDialog pgdialog) {
        this.profile = profile;
        this.email = email;
        this.progressDialog = pgdialog;
    }

    /**
     * Nothing on the profile screen changes here, so canSubmit stays true and the next Update tap
     * requests verification again; onFinish closes the progress dialog.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
        super.onFailure(statusCode, headers, responseString, throwable);
        Toast.makeText(profile.getApplicationContext(),
                "Verification failed\nPlease try again",
                Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
        // called when response HTTP status is "200 OK"
        super.onSuccess(statusCode, headers, res);
        try {
            if (res.getString("status").equalsIgnoreCase("success")) {

                // A new input field is made per reply and handed to OtpDialogShowListener, which
                // is how the submit listener reads the typed code.
                final EditText input = new EditText(profile);
                LinearLayout.LayoutParams les = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                input.setLayoutParams(les);

                // Null listeners still make the dialog create both buttons; their real handlers
                // are attached when it is shown.
                AlertDialog alert = new AlertDialog.Builder(profile)
                        .setView(input)
                        .setTitle("Enter OTP")
                        .setMessage("For Email ID verification, Please enter the OTP sent on " + email)
                        .setPositiveButton(android.R.string.ok, null)
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();

                alert.setOnShowListener(new OtpDialogShowListener(this, alert, input));

                alert.show();
            } else {
                DialogInterface.OnClickListener listener = new SplashRedirectListener(this);
                // An "auth_token" of "Invalid" offers a way back to SplashScreen. Otherwise,
                // only the server message is shown.
                if (res.has("auth_token")
                        && res.getString("auth_token").equalsIgnoreCase("Invalid")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(profile);
                        builder.setTitle("");
                        builder.setMessage(res.getString("message"))
                                .setPositiveButton("Ok", listener)
                                .show();
                } else {
                    Toast.makeText(
                            profile.getApplicationContext(),
                            res.getString("message"),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Closes the dialog for every reply that reached onSuccess, including one with a
            // missing key.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onFinish() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        super.onFinish();
    }
}
