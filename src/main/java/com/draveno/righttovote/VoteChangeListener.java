/*
 * Handles the Yes and No buttons of the "change your vote" dialog that PollItemClickListener
 * builds. It keeps the row's poll values captured at tap time. On Yes it copies them into the
 * fragment's globalData, then runs the same start-time, location-permission and GPS checks as the
 * direct vote path before opening the OTP flow or QuestionPollViewRevised. Unlike that path, it
 * does not set adShown, shareLink or supportEmail and never uses ExternalPollLauncher.
 */
package com.draveno.righttovote;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.draveno.globaldata.OtpVerificationFlow;
import com.right2vote.app.R;

class VoteChangeListener implements android.content.DialogInterface.OnClickListener
{

    /**
     * Used only to reach the fragment, its globalData and its activity.
     */
    final PollItemClickListener pollItemClickListener;
    final String pollTitle;
    /**
     * Holds the constructor's lastError argument, which the caller reads from txtImgURL; it is
     * written back as globalData lastError.
     */
    final String imageUrl;
    /**
     * These two fields receive the result-to-respondent flag and the skip flag respectively, in
     * the caller's argument order.
     */
    final String forceUpdateFlag;
    final String tutorialFlag;
    final String electionType;
    /**
     * The clicked row area, kept so txtID is read only when Yes is pressed; if the row view has
     * been rebound by then, its current text is what gets stored.
     */
    final View view;
    final String verifiedFlag;
    final String geoTagFlag;
    final String geoFenceFlag;
    final String geoFenceArea;
    final String computeResultFlag;
    final String startDate;
    final String verificationFlag;
    final String verificationValue;


    VoteChangeListener(PollItemClickListener listener, String address, String lastError, String
                       forceUpdate, String tutorialShown, String pollFlag, View itemView, String voterStatus, String
                       geoStatus, String geoFence, String geoSession, String computeResult, String date, String verification,
                       String verificationValue)
    {
        super();
        pollItemClickListener = listener;
        pollTitle = address;
        imageUrl = lastError;
        forceUpdateFlag = forceUpdate;
        tutorialFlag = tutorialShown;
        electionType = pollFlag;
        view = itemView;
        verifiedFlag = voterStatus;
        geoTagFlag = geoStatus;
        geoFenceFlag = geoFence;
        geoFenceArea = geoSession;
        computeResultFlag = computeResult;
        startDate = date;
        verificationFlag = verification;
        this.verificationValue = verificationValue;
    }

    public void onClick(android.content.DialogInterface dialoginterface, int i)
    {
        // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE. Any other value, such
        // as the neutral button, does nothing.
        switch(i)
        {
            case -2:
                dialoginterface.cancel();
                break;
            case -1:
                // Passes every field explicitly; myPollView works only from its parameters, not
                // from the fields.
                myPollView(pollTitle, imageUrl, forceUpdateFlag, tutorialFlag, electionType, view, verifiedFlag, geoTagFlag, geoFenceFlag, geoFenceArea, computeResultFlag, startDate, verificationFlag, verificationValue);
                break;
        }
    }

    private void myPollView(String clickedAddress, String lastError, String forceUpdate, String tutorialShown, String electionTypeMyPolls, View view1, String verifiedFlagMyPolls, String geoTagFlagMyPolls, String geoFenceFlagMyPolls, String geoFenceAreaMyPolls, String computeResultFlagMyPolls, String startDate, String verificationFlagMyPolls, String verificationValueMyPolls) {
        try {
        pollItemClickListener.fragment.globalData.setAddress(clickedAddress);
        pollItemClickListener.fragment.globalData.setLastError(lastError);
        // Example: "false" in any case gives false; any other text, including an empty string,
        // gives true.
        pollItemClickListener.fragment.globalData.setForceUpdate(!forceUpdate.equalsIgnoreCase("false"));
        pollItemClickListener.fragment.globalData.setTutorialShown(tutorialShown.equalsIgnoreCase("yes"));
        // Here the message is set before the txtID lookup, so a failure in that lookup still
        // leaves the election type stored but skips the verified, geo and sound setters.
        pollItemClickListener.fragment.globalData.setMessage(electionTypeMyPolls);
        final String str = ((TextView)view1.findViewById(R.id.txtID)).getText().toString();
        pollItemClickListener.fragment.globalData.setPackageName(str);
        if(verifiedFlagMyPolls.contains("yes"))
        {
            pollItemClickListener.fragment.globalData.setVerified(true);
        }
        else
        {
            pollItemClickListener.fragment.globalData.setVerified(false);
        }
        if(geoTagFlagMyPolls.equalsIgnoreCase("no"))
        {
            pollItemClickListener.fragment.globalData.setRated(false);
        }
        else
        {
            pollItemClickListener.fragment.globalData.setRated(true);
            pollItemClickListener.fragment.initLocationIfPermitted();
        }
        // contains("no") is case-sensitive, so "No" enables the fence with the area as sessionId.
        if(geoFenceFlagMyPolls.contains("no"))
        {
            pollItemClickListener.fragment.globalData.setDarkMode(false);
            pollItemClickListener.fragment.globalData.setSessionId("");
        }
        else
        {
            pollItemClickListener.fragment.globalData.setDarkMode(true);
            pollItemClickListener.fragment.globalData.setSessionId(geoFenceAreaMyPolls);
            pollItemClickListener.fragment.initLocationIfPermitted();
        }
        if(computeResultFlagMyPolls.equalsIgnoreCase("true"))
        {
            pollItemClickListener.fragment.globalData.setSoundEnabled(true);
        }
        else
        {
            pollItemClickListener.fragment.globalData.setSoundEnabled(false);
        }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Voting goes ahead only when compareToNow(startDate) is negative; otherwise a toast shows
        // the formatted start time and date.
        if(pollItemClickListener.fragment.globalData.compareToNow(startDate) < 0)
        {
            // isDarkMode reads back the fence setting written above, unless an exception stopped
            // the setters first.
            if(geoTagFlagMyPolls.equalsIgnoreCase("yes") || pollItemClickListener.fragment.globalData.isDarkMode())
            {
                int permissionCheck = ContextCompat.checkSelfPermission(pollItemClickListener.fragment.getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
                int permissionCheck1 = ContextCompat.checkSelfPermission(pollItemClickListener.fragment.getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
                // The gate closes only when both fine and coarse location are denied.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED && permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Dexter.initialize(pollItemClickListener.fragment.globalData.getAppContext());
                        pollItemClickListener.fragment.checkPermissionsAndOpenPoll();
                    } else {
                        pollItemClickListener.fragment.showLocationPermissionDialog();
                    }
                } else {
                    // updateGpsState refreshes gpsEnabled, and must run before the test on the
                    // next line reads it.
                    pollItemClickListener.fragment.updateGpsState();
                    if (!pollItemClickListener.fragment.gpsEnabled) {
                        if (geoTagFlagMyPolls.equalsIgnoreCase("yes")) {
                            Toast.makeText(pollItemClickListener.fragment.getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(pollItemClickListener.fragment.getActivity(), "\t\tThis poll is geo fence poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                        }
                        pollItemClickListener.fragment.requestLocationSettings();
                    } else {
                        // With verification on, this path always starts the OTP flow, whatever the
                        // fragment's geo flags hold.
                        if (verificationFlagMyPolls.contains("yes")) {
                            OtpVerificationFlow otpFlow = new OtpVerificationFlow(pollItemClickListener.fragment.getActivity(), verificationValueMyPolls);
                            otpFlow.checkCameraAndStart();
                        } else {
                            Intent intent = new Intent(pollItemClickListener.fragment.getActivity(), com.draveno.poll.QuestionPollViewRevised.class);
                            pollItemClickListener.fragment.startActivity(intent);
                        }
                    }
                }
            }else{
                // Without location checks the choice is only between the OTP flow and
                // QuestionPollViewRevised.
                if(verificationFlagMyPolls.contains("yes")){
                    OtpVerificationFlow otpFlow = new OtpVerificationFlow(pollItemClickListener.fragment.getActivity(),verificationValueMyPolls);
                    otpFlow.checkCameraAndStart();
                }else {
                    Intent intent = new Intent(pollItemClickListener.fragment.getActivity(), com.draveno.poll.QuestionPollViewRevised.class);
                    pollItemClickListener.fragment.startActivity(intent);
                }
            }
        }
        else
        {
            Toast.makeText(pollItemClickListener.fragment.getActivity().getApplicationContext(), "Voting for the poll will begin at " + pollItemClickListener.fragment.globalData.formatTime(startDate) + " on " + pollItemClickListener.fragment.globalData.formatDate(startDate), Toast.LENGTH_LONG).show();
        }
    }
}
