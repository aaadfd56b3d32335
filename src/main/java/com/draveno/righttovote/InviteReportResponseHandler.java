/*
 * Handles the JSON reply to the poll report: it closes the fragment's progress dialog and toasts
 * either the server's message or a thanks, depending on the reply's status.
 */
package com.draveno.righttovote;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class InviteReportResponseHandler  extends JsonHttpResponseHandler {

    final InviteReportClickListener dialogListener;
    InviteReportResponseHandler(InviteReportClickListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {

            // Closed before parsing, so the dialog goes away even when a key below is missing.
            dialogListener.optionListener.pollClickListener.this$0.progressDialog.dismiss();
            Log.e("requestParams:", response.toString());
            String status = response.getString("status");

            // The check ignores case, so "SUCCESS" also thanks the user, while "error" shows the
            // server's message.
            if (!status.equalsIgnoreCase("success")) {
                Toast.makeText(dialogListener.optionListener.pollClickListener.this$0.getActivity(), response.getString("message") + "", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(dialogListener.optionListener.pollClickListener.this$0.getActivity(), "Thanks for Reporting", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A reply without "status" or "message" closes the dialog again but shows no toast.
            dialogListener.optionListener.pollClickListener.this$0.progressDialog.dismiss();

            e.getMessage();

        }
    }
}
