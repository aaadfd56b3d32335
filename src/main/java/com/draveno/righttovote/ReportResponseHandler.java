/*
 * Handles the JSON reply to a report post. It dismisses the fragment's progress dialog, then
 * toasts either a thanks message or the server's own message. The toast is skipped if the fragment
 * no longer has an activity.
 */
package com.draveno.righttovote;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class ReportResponseHandler extends JsonHttpResponseHandler {

    final ReportDialogClickListener reportListener;

    ReportResponseHandler(ReportDialogClickListener reportClick) {
        reportListener = reportClick;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        try {
            // Dismissed before the activity check, so the dialog closes even when the fragment has
            // been detached.
            reportListener.voteListener.pollItemListener.fragment.progressDialog.dismiss();
            Log.e("requestParams:", response.toString());
            if (reportListener.voteListener.pollItemListener.fragment.getActivity() == null) {
                return;
            }
            Toast toast;
            // Any status other than "success", ignoring case, shows the server's message; a
            // missing "status" or "message" key throws JSONException instead.
            if (!response.getString("status").equalsIgnoreCase("success")) {
                toast = Toast.makeText(reportListener.voteListener.pollItemListener.fragment.getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(reportListener.voteListener.pollItemListener.fragment.getActivity(), "Thanks for Reporting", Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (JSONException e) {
            // On a malformed reply the dialog is still dismissed, but no toast is shown.
            reportListener.voteListener.pollItemListener.fragment.progressDialog.dismiss();
            String msg = e.getMessage();
        }
    }

}
