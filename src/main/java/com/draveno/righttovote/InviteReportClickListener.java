/*
 * Handles the confirm dialog for reporting a poll and sends the report when the user confirms. On
 * the positive button it shows a progress dialog on the fragment reached through the option
 * listener. It then posts a report_issue form built from the poll id, the listener's address as
 * title and the fragment's spamReason as message. The JSON reply goes to
 * InviteReportResponseHandler, which reaches back through this listener to the same fragment to
 * close the dialog.
 */
package com.draveno.righttovote;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import com.draveno.globaldata.GlobalData;

import java.util.ArrayList;

class InviteReportClickListener implements DialogInterface.OnClickListener {
    final PollOptionClickListener optionListener;
    final String pollId;

    InviteReportClickListener(PollOptionClickListener optionListener, String pollId) {
        this.optionListener = optionListener;
        this.pollId = pollId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Any other button does nothing, so no progress dialog appears and no request is sent.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // A fresh progress dialog replaces the fragment's field, so InviteReportResponseHandler
            // dismisses this one rather than an older one.
            optionListener.pollClickListener.this$0.progressDialog = new ProgressDialog(optionListener.pollClickListener.this$0.getActivity());
            optionListener.pollClickListener.this$0.progressDialog.setMessage("Reporting........");
            optionListener.pollClickListener.this$0.progressDialog.setIndeterminate(false);
            // Cancelling only hides the dialog; the post below keeps running.
            optionListener.pollClickListener.this$0.progressDialog.setCancelable(true);
            optionListener.pollClickListener.this$0.progressDialog.show();

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();
            String phoneNumber = GlobalData.getLatitude();

            requestParams.put("action", "report_issue");
            requestParams.put("user_login", phoneNumber);
            requestParams.put("poll_id", pollId);
            requestParams.put("poll_title", optionListener.address);
            // The reason is read at click time, so the fragment's spamReason must be set before
            // the user confirms.
            requestParams.put("message", optionListener.pollClickListener.this$0.spamReason);
            Log.e("requestParams:", requestParams.toString());

            new ArrayList<>();
            // The post returns at once; the handler's callbacks run when the reply arrives.
            client.post("https://polls-backend.example/wp-admin/admin-ajax.php",
                    requestParams, new InviteReportResponseHandler(this));
        }
    }
}
