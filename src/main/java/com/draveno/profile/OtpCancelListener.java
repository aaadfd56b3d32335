/*
 * Dismisses the OTP dialog held by its OtpDialogShowListener when Cancel is tapped, so nothing is
 * submitted.
 */
package com.draveno.profile;

import android.view.View;

class OtpCancelListener implements View.OnClickListener {
    final OtpDialogShowListener dialogListener;

    OtpCancelListener(OtpDialogShowListener parent) {
        this.dialogListener = parent;
    }

    @Override
    public void onClick(View view) {
        dialogListener.dialog.dismiss();
    }
}
