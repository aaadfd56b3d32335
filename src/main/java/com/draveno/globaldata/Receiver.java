package com.draveno.globaldata;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.draveno.signin.SignIn;

/**
 * Reads incoming SMS while SignIn waits for its OTP (SignIn registers it for
 * "android.provider.Telephony.SMS_RECEIVED"). The text of the message, its parts joined, goes to
 * the SignIn screen that GlobalData holds as the current activity, which fills the OTP field from
 * it and signs in.
 */
public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts == null || parts.length == 0) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            if (part != null && part.getMessageBody() != null) {
                body.append(part.getMessageBody());
            }
        }
        if (body.length() == 0) {
            return;
        }
        Activity current = GlobalData.getCurrentActivity();
        if (current instanceof SignIn && !current.isFinishing()) {
            ((SignIn) current).onSmsReceived(body.toString());
        } else {
            Log.d("Receiver", "SMS received with no sign-in waiting for it");
        }
    }
}
