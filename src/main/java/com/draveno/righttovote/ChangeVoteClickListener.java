/*
 * Handles the buttons of a change-vote confirmation dialog, reading the poll's flags from the
 * PollMenuClickListener it was built with and reaching the screen through its
 * pollClickListener.this$0. Accepting before the poll's start only shows a toast with the start
 * time and date. Otherwise the flags are first copied into that screen's globalData, and then the
 * vote is routed. When readyFlag holds "true", the vote passes a location gate if ratedFlag is
 * "yes" or dark mode was just set, then goes to OtpVerificationFlow or QuestionPollViewRevised by
 * locationFlag; any other readyFlag goes to checkUserInvited. Declining cancels the dialog.
 */
package com.draveno.righttovote;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.draveno.globaldata.GlobalData;
import com.draveno.globaldata.OtpVerificationFlow;
import com.draveno.poll.QuestionPollViewRevised;

class ChangeVoteClickListener implements DialogInterface.OnClickListener
{
    /**
     * Every flag field read from this listener must be non-null, since each is tested with
     * contains or equalsIgnoreCase.
     */
    final PollMenuClickListener listener;

    ChangeVoteClickListener(PollMenuClickListener listener)
    {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                // A negative result lets voting go ahead; zero or any positive value falls to the
                // toast naming the start time and date.
                int value=GlobalData.compareToNow(listener.startDateTime);
                if (value<0)
                {
                    // Force update is on unless the flag is exactly "false" ignoring case, so
                    // "FALSE" turns it off while "no" or "" turns it on. The tests differ:
                    // loggedFlag and the flags below use a case-sensitive contains("yes"), and
                    // tutorialEnabled needs an exact "yes" ignoring case.
                    listener.pollClickListener.this$0.globalData.setForceUpdate(!listener.forceUpdateFlag.equalsIgnoreCase("false"));
                    listener.pollClickListener.this$0.globalData.setLoggedIn(listener.loggedFlag.contains("yes"));
                    listener.pollClickListener.this$0.globalData.setTutorialShown(listener.tutorialEnabled.equalsIgnoreCase("yes"));
                    listener.pollClickListener.this$0.globalData.setMessage(listener.pollType);
                    if (listener.paidFlag.contains("yes"))
                        listener.pollClickListener.this$0.globalData.setPaid(true);
                    else
                        listener.pollClickListener.this$0.globalData.setPaid(false);

                    if (listener.verifiedFlag.contains("yes"))
                        listener.pollClickListener.this$0.globalData.setVerified(true);
                    else
                        listener.pollClickListener.this$0.globalData.setVerified(false);

                    if (listener.subscriptionFlag.contains("yes"))
                        listener.pollClickListener.this$0.globalData.setHasSubscription(true);
                    else
                        listener.pollClickListener.this$0.globalData.setHasSubscription(false);

                    if (listener.adsFlag.contains("yes"))
                        listener.pollClickListener.this$0.globalData.setAdsEnabled(true);
                    else
                        listener.pollClickListener.this$0.globalData.setAdsEnabled(false);
                    // The stored email follows cameraFlag: the poll's emailValue when it contains
                    // "yes", otherwise the literal "LoginID".
                    if (listener.cameraFlag.contains("yes"))
                    {
                        listener.pollClickListener.this$0.globalData.setCameraAllowed(true);
                        listener.pollClickListener.this$0.globalData.setEmail(listener.emailValue);
                    }
                    else
                    {
                        listener.pollClickListener.this$0.globalData.setCameraAllowed(false);
                        listener.pollClickListener.this$0.globalData.setEmail("LoginID");
                    }

                    // Any ratedFlag that does not contain "no" counts as set here. The routing
                    // below instead needs an exact "yes", ignoring case.
                    if (listener.ratedFlag.contains("no"))
                        listener.pollClickListener.this$0.globalData.setRated(false);
                    else
                    {
                        listener.pollClickListener.this$0.globalData.setRated(true);
                        // initLocationIfPermitted can run here and again in the dark-mode branch
                        // when neither ratedFlag nor darkModeFlag contains "no".
                        listener.pollClickListener.this$0.initLocationIfPermitted();
                    }

                    // This must come before the routing check below, which reads isDarkMode() back
                    // from globalData rather than darkModeFlag. Any flag without "no", such as
                    // "yes" or "", turns dark mode on and stores sessionId; otherwise the session
                    // id is cleared to "".
                    if (listener.darkModeFlag.contains("no"))
                    {
                        listener.pollClickListener.this$0.globalData.setDarkMode(false);
                        listener.pollClickListener.this$0.globalData.setSessionId("");
                    }
                    else
                    {
                        listener.pollClickListener.this$0.globalData.setDarkMode(true);
                        listener.pollClickListener.this$0.globalData.setSessionId(listener.sessionId);
                        listener.pollClickListener.this$0.initLocationIfPermitted();
                    }

                    // readyFlag is matched with contains. Any value without "true", including
                    // "false", leaves the decision to checkUserInvited with the raw ratedFlag,
                    // locationFlag and countryCode.
                    if (listener.readyFlag.contains("true"))
                    {
                        if (listener.ratedFlag.equalsIgnoreCase("yes")
                                || (listener.pollClickListener.this$0.globalData.isDarkMode()))
                        {
                            // Either a fine or a coarse grant is enough to go on; the flow stops
                            // here to ask only when both are missing.
                            if (ContextCompat. checkSelfPermission(listener.pollClickListener.this$0.context,  Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED && ContextCompat. checkSelfPermission(listener.pollClickListener.this$0.context,  Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                            {
                                if (Build.VERSION.SDK_INT >= 21)
                                {
                                    // Dexter is initialized with the app context before the
                                    // permission request. Below SDK 21 the denial message is shown
                                    // instead of asking.
                                    Dexter.initialize(GlobalData.getAppContext());
                                    listener.pollClickListener.this$0.requestLocationPermission();
                                }
                                else
                                {
                                    listener.pollClickListener.this$0.showLocationPermissionDenied();
                                }
                            }
                            else
                            {
                                listener.pollClickListener.this$0.updateGpsEnabled();
                                // gpsEnabled is read right after updateGpsEnabled, so this test
                                // reflects that call.
                                if (!listener.pollClickListener.this$0.gpsEnabled)
                                {
                                    // The wording follows ratedFlag. A poll routed here only by
                                    // darkMode gets the geo fence text.
                                    if (listener.ratedFlag.equalsIgnoreCase("yes"))
                                        Toast.makeText(listener.pollClickListener.this$0.getActivity(), "\t\tThis poll is geo tag poll\n" +
                                                "Your location is required to vote", Toast.LENGTH_LONG).show();
                                    else
                                        Toast.makeText(listener.pollClickListener.this$0.getActivity(), "\t\tThis poll is geo fence poll\n" +
                                                "Your location is required to vote", Toast.LENGTH_LONG).show();
                                    // After the toast, the user is sent to location settings and
                                    // nothing more happens in this click, so the vote needs
                                    // another confirmation.
                                    listener.pollClickListener.this$0.requestLocationSettings();
                                }
                                else
                                {
                                    if (listener.locationFlag.contains("yes"))
                                    {
                                        // OTP verification starts only while GlobalData.retryCount
                                        // is zero; with any other count this click opens nothing.
                                        if (GlobalData.retryCount==0)
                                        {
                                            OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(listener.pollClickListener.this$0.getActivity(), listener.countryCode);
                                            otpVerificationFlow.checkCameraAndStart();
                                        }
                                    }
                                    else
                                    {
                                        listener.pollClickListener.this$0.startActivity(new Intent(listener.pollClickListener.this$0.getActivity(), QuestionPollViewRevised.class));
                                    }
                                }
                            }
                        }
                        else
                        {
                            // A poll that needs no location check is routed the same way as in the
                            // located case: a locationFlag with "yes" goes to OtpVerificationFlow
                            // (only at retryCount 0), otherwise straight to
                            // QuestionPollViewRevised.
                            if (listener.locationFlag.contains("yes"))
                            {
                                if (GlobalData.retryCount==0)
                                {
                                    OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(listener.pollClickListener.this$0.getActivity(), listener.countryCode);
                                    otpVerificationFlow.checkCameraAndStart();
                                }
                            }
                            else
                            {
                                listener.pollClickListener.this$0.startActivity(new Intent(listener.pollClickListener.this$0.getActivity(), QuestionPollViewRevised.class));
                            }
                        }
                    }
                    else
                    {
                        listener.pollClickListener.this$0.checkUserInvited(listener.ratedFlag, listener.locationFlag, listener.countryCode);
                    }
                }
                else
                    Toast.makeText(listener.pollClickListener.this$0.getActivity().getApplicationContext(), "Voting for the poll will begin at " + GlobalData.formatTime(listener.startDateTime) + " on " + GlobalData.formatDate(listener.startDateTime), Toast.LENGTH_LONG).show();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                // Only the positive and negative buttons are handled; any other button value does
                // nothing.
                dialog.cancel();
                break;
        }
    }
}
