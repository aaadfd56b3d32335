/*
 * Sends the user back to SplashScreen when the positive button of an invalid-token alert is
 * tapped; VerifyEmailHandler attaches it to that alert's Ok button.
 */
package com.draveno.profile;

import android.content.DialogInterface;
import android.content.Intent;

import com.draveno.signin.SplashScreen;

class SplashRedirectListener implements DialogInterface.OnClickListener {
    final VerifyEmailHandler handler;

    SplashRedirectListener(VerifyEmailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (id == DialogInterface.BUTTON_POSITIVE) {
            dialog.cancel();
            Intent intent = new Intent(handler.profile.getApplication(), SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            handler.profile.startActivity(intent);
            // Finishing keeps the profile screen from staying open behind SplashScreen.
            handler.profile.finish();
        }
    }
}
