/*
 * Wires the OTP dialog's buttons once it is shown: OK gets an OtpSubmitListener and Cancel an
 * OtpCancelListener, and both reach the handler, dialog and input through this object.
 */
package com.draveno.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class OtpDialogShowListener implements DialogInterface.OnShowListener {
    final VerifyEmailHandler handler;
    final AlertDialog dialog;
    final EditText input;

    OtpDialogShowListener(VerifyEmailHandler handler, AlertDialog dialog, EditText input) {
        this.handler = handler;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

        // AlertDialog builds its buttons only when shown, and a View listener replaces the
        // dialog's own handling, so OK no longer closes it automatically.
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final Button c = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        b.setOnClickListener(new OtpSubmitListener(this));
        c.setOnClickListener(new OtpCancelListener(this));


    }
}
