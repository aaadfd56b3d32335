/*
 * Handles OK in the OTP dialog: the typed code is stored on the profile screen, and a non-empty
 * code closes the dialog and runs validateAndSubmit again.
 */
package com.draveno.profile;

import android.view.View;
import android.widget.Toast;

class OtpSubmitListener implements View.OnClickListener {
    final OtpDialogShowListener dialogListener;

    OtpSubmitListener(OtpDialogShowListener parent) {
        this.dialogListener = parent;
    }

    @Override
    public void onClick(View view) {
        dialogListener.handler
                .profile.otp = dialogListener.input.getText()
                .toString();
        if (dialogListener.handler.profile.otp.isEmpty()) {
            Toast.makeText(dialogListener.handler.profile, "Please enter valid OTP", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // With canSubmit false, the rerun skips the email-change check, so it goes straight to
            // validation and submits with this OTP.
            dialogListener.handler.profile.canSubmit = false;
            dialogListener.dialog.dismiss();
            dialogListener.handler.profile.validateAndSubmit();
        }
    }
}
