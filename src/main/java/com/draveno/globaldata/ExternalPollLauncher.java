package com.draveno.globaldata;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.draveno.poll.QuestionPollViewRevised;

/**
 * The step before voting in a poll whose terms and conditions the voter has not accepted yet.
 * It shows the terms the caller put in GlobalData (heading in shareLink, text in supportEmail).
 * Once the voter accepts them it goes on to the vote: through OtpVerificationFlow with the
 * verification method when the poll's verification flag holds "yes", else straight to
 * QuestionPollViewRevised. Declining only closes the dialog.
 */
public class ExternalPollLauncher
{
    private final Activity activity;
    private final String verificationFlag;
    private final String verificationMethod;

    public ExternalPollLauncher(Activity activity, String verificationFlag, String verificationMethod)
    {
        this.activity = activity;
        this.verificationFlag = verificationFlag;
        this.verificationMethod = verificationMethod;
    }

    /** Shows the poll's terms; accepting them goes on to the vote. */
    public void launch()
    {
        String heading = GlobalData.getShareLink();
        String text = GlobalData.getSupportEmail();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(heading == null || heading.trim().isEmpty() ? "Terms and Conditions" : heading);
        builder.setMessage(text == null ? "" : text);
        builder.setCancelable(false);
        builder.setPositiveButton("Accept", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                goToVote();
            }
        });
        builder.setNegativeButton("Decline", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /** Same step as launch(), under the name some callers use. */
    public void start()
    {
        launch();
    }

    private void goToVote()
    {
        if (verificationFlag != null && verificationFlag.contains("yes"))
        {
            new OtpVerificationFlow(activity, verificationMethod).checkCameraAndStart();
        }
        else
        {
            activity.startActivity(new Intent(activity, QuestionPollViewRevised.class));
        }
    }
}
