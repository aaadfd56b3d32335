/*
 * On the report dialog's positive button, it shows a cancelable progress dialog stored on the
 * fragment. It then posts a "report_issue" form carrying the poll id, the poll's address as its
 * title and the fragment's spamText, which SpamReasonListener sets. The reply goes to
 * ReportResponseHandler, which reaches the same progress dialog through this listener to dismiss
 * it. Other buttons do nothing.
 */
package com.draveno.righttovote;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import com.draveno.globaldata.GlobalData;

import java.util.ArrayList;

class ReportDialogClickListener implements DialogInterface.OnClickListener {

    final VoteActionListener voteListener;
    final String pollId;

    ReportDialogClickListener(VoteActionListener voteClick, String pollIdStr) {
        voteListener = voteClick;
        pollId = pollIdStr;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The dialog is kept in a fragment field so the asynchronous response handler can
                // dismiss it later; starting another report replaces the reference.
                voteListener.pollItemListener.fragment.progressDialog = new ProgressDialog(voteListener.pollItemListener.fragment.getActivity());
                voteListener.pollItemListener.fragment.progressDialog.setMessage("Reporting........");
                voteListener.pollItemListener.fragment.progressDialog.setIndeterminate(false);
                voteListener.pollItemListener.fragment.progressDialog.setCancelable(true);
                voteListener.pollItemListener.fragment.progressDialog.show();
                String url = "https://poll-service.example/wp-admin/admin-ajax.php";
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams requestParams = new RequestParams();
                String userLogin = GlobalData.getLatitude();
                requestParams.put("action", "report_issue");
                requestParams.put("user_login", userLogin);
                requestParams.put("poll_id", pollId);
                requestParams.put("poll_title", voteListener.address);
                // Sends whatever reason the last radio selection wrote; if none was picked, the
                // fragment's current value is sent.
                requestParams.put("message", voteListener.pollItemListener.fragment.spamText);
                Log.e("requestParams:", requestParams.toString());

                final ArrayList<String> questions = new ArrayList<>();
                // The post returns at once; this listener is handed to the handler so it can find
                // the fragment when the reply arrives.
                client.post(url, requestParams, new ReportResponseHandler(this));
                break;
            default:
                break;
        }
    }
}
