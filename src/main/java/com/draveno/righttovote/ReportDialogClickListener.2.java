package com.draveno.righttovote;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import c.e.a.a.AsyncHttpClient;
import c.e.a.a.RequestParams;

import com.draveno.globaldata.GlobalData;

import java.util.ArrayList;

/**
 * Sends a report for this poll when the positive button is pressed. Other buttons do nothing.
 */
class ReportDialogClickListener implements DialogInterface.OnClickListener {
    final PollOptionClickListener optionListener;
    final String pollId;

    ReportDialogClickListener(PollOptionClickListener optionListener, String pollId) {
        this.optionListener = optionListener;
        this.pollId = pollId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (which == DialogInterface.BUTTON_POSITIVE) {
            // A fresh progress dialog replaces the fragment's field, so ReportResponseHandler
            // dismisses this one rather than an older one.
            optionListener.pollListener.fragment.progressDialog = new ProgressDialog(optionListener.pollListener.fragment.getActivity());
            optionListener.pollListener.fragment.progressDialog.setMessage("Reporting........");
            optionListener.pollListener.fragment.progressDialog.setIndeterminate(false);
            // The dialog is cancelable, so the user can close it while the request is outstanding.
            // The handler's dismiss still runs when the response arrives.
            optionListener.pollListener.fragment.progressDialog.setCancelable(true);
            optionListener.pollListener.fragment.progressDialog.show();

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();
            String phoneNumber = GlobalData.getLatitude();

            requestParams.l("action", "report_issue");
            requestParams.l("user_login", phoneNumber);
            requestParams.l("poll_id", pollId);
            requestParams.l("poll_title", optionListener.pollTitle);
            // spamReason holds whatever ReportReasonListener last stored for the fragment.
            requestParams.l("message", optionListener.pollListener.fragment.spamReason);
            Log.e("requestParams:", requestParams.toString());

            new ArrayList<>();
            client.p("https://polls-backend.example/wp-admin/admin-ajax.php",
                    requestParams, new ReportResponseHandler(this));
        }
    }
}
