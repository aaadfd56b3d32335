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

/**
 * Handles the vote confirmation dialog. The positive button copies the poll's string flags into
 * globalData, then routes to location permission, location settings, OTP or voting. The negative
 * button cancels.
 */
class VoteConfirmClickListener implements DialogInterface.OnClickListener
{
    final PollOptionClickListener listener;

    VoteConfirmClickListener(PollOptionClickListener listener)
    {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                // A negative result lets voting go on. Zero or positive falls through to the toast
                // giving the start time.
                int value=GlobalData.compareToNow(listener.startDateTime);
                if (value<0)
                {
                    // Each flag has its own test. forceUpdate is true for anything but "false" in
                    // any case, tutorialShown needs exactly "yes" in any case, and the rest test
                    // for the substring "yes". A null flag throws.
                    listener.parent.fragment.globalData.setForceUpdate(!listener.forceUpdate.equalsIgnoreCase("false"));
                    listener.parent.fragment.globalData.setLoggedIn(listener.loggedIn.contains("yes"));
                    listener.parent.fragment.globalData.setTutorialShown(listener.tutorialShown.equalsIgnoreCase("yes"));
                    listener.parent.fragment.globalData.setMessage(listener.message);
                    if (listener.paid.contains("yes"))
                        listener.parent.fragment.globalData.setPaid(true);
                    else
                        listener.parent.fragment.globalData.setPaid(false);

                    if (listener.verified.contains("yes"))
                        listener.parent.fragment.globalData.setVerified(true);
                    else
                        listener.parent.fragment.globalData.setVerified(false);

                    if (listener.hasSubscription.contains("yes"))
                        listener.parent.fragment.globalData.setHasSubscription(true);
                    else
                        listener.parent.fragment.globalData.setHasSubscription(false);

                    if (listener.adsEnabled.contains("yes"))
                        listener.parent.fragment.globalData.setAdsEnabled(true);
                    else
                        listener.parent.fragment.globalData.setAdsEnabled(false);
                    // When cameraAllowed lacks "yes", the stored email becomes the literal
                    // "LoginID" instead of the listener's email.
                    if (listener.cameraAllowed.contains("yes"))
                    {
                        listener.parent.fragment.globalData.setCameraAllowed(true);
                        listener.parent.fragment.globalData.setEmail(listener.email);
                    }
                    else
                    {
                        listener.parent.fragment.globalData.setCameraAllowed(false);
                        listener.parent.fragment.globalData.setEmail("LoginID");
                    }

                    // Any geoPollFlag that does not contain "no" counts as set here. The routing
                    // below instead needs an exact "yes", ignoring case.
                    if (listener.geoPollFlag.contains("no"))
                        listener.parent.fragment.globalData.setRated(false);
                    else
                    {
                        listener.parent.fragment.globalData.setRated(true);
                        listener.parent.fragment.initLocationIfPermitted();
                    }

                    // darkMode also decides the session id. It is cleared when the flag contains
                    // "no" and copied from the listener otherwise, with location setup run in that
                    // case too.
                    if (listener.darkMode.contains("no"))
                    {
                        listener.parent.fragment.globalData.setDarkMode(false);
                        listener.parent.fragment.globalData.setSessionId("");
                    }
                    else
                    {
                        listener.parent.fragment.globalData.setDarkMode(true);
                        listener.parent.fragment.globalData.setSessionId(listener.sessionId);
                        listener.parent.fragment.initLocationIfPermitted();
                    }

                    // Only an active poll goes on to voting. Otherwise checkUserInvited takes over
                    // with the geo flag, the OTP flag and the poll id.
                    if (listener.pollActive.contains("true"))
                    {
                        // isDarkMode is read back from globalData, so this check must stay after
                        // setDarkMode above.
                        if (listener.geoPollFlag.equalsIgnoreCase("yes")
                                || (listener.parent.fragment.globalData.isDarkMode()))
                        {
                            // Permission counts as missing only when both fine and coarse location
                            // are denied. Either one alone is enough to continue.
                            if (ContextCompat. checkSelfPermission(listener.parent.fragment.context,  Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED && ContextCompat. checkSelfPermission(listener.parent.fragment.context,  Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                            {
                                // From API 21 on, Dexter is initialised before the request. Older
                                // versions only show the denied message.
                                if (Build.VERSION.SDK_INT >= 21)
                                {
                                    Dexter.initialize(GlobalData.getAppContext());
                                    listener.parent.fragment.requestLocationPermission();
                                }
                                else
                                {
                                    listener.parent.fragment.showLocationPermissionDenied();
                                }
                            }
                            else
                            {
                                // gpsEnabled is refreshed first so the check below sees the
                                // current state.
                                listener.parent.fragment.updateGpsEnabled();
                                if (!listener.parent.fragment.gpsEnabled)
                                {
                                    // The wording follows geoPollFlag. A poll routed here only by
                                    // darkMode gets the geo fence text.
                                    if (listener.geoPollFlag.equalsIgnoreCase("yes"))
                                        Toast.makeText(listener.parent.fragment.getActivity(), "\t\tThis poll is geo tag poll\n" +
                                                "Your location is required to vote", Toast.LENGTH_LONG).show();
                                    else
                                        Toast.makeText(listener.parent.fragment.getActivity(), "\t\tThis poll is geo fence poll\n" +
                                                "Your location is required to vote", Toast.LENGTH_LONG).show();
                                    // Voting does not continue on this tap after asking for
                                    // location settings.
                                    listener.parent.fragment.requestLocationSettings();
                                }
                                else
                                {
                                    if (listener.otpRequired.contains("yes"))
                                    {
                                        // The OTP flow starts only while GlobalData.retryCount is
                                        // zero. Otherwise this tap does nothing.
                                        if (GlobalData.retryCount==0)
                                        {
                                            OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(listener.parent.fragment.getActivity(), listener.pollId);
                                            otpVerificationFlow.checkCameraAndStart();
                                        }
                                    }
                                    else
                                    {
                                        listener.parent.fragment.startActivity(new Intent(listener.parent.fragment.getActivity(), QuestionPollViewRevised.class));
                                    }
                                }
                            }
                        }
                        else
                        {
                            if (listener.otpRequired.contains("yes"))
                            {
                                if (GlobalData.retryCount==0)
                                {
                                    OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(listener.parent.fragment.getActivity(), listener.pollId);
                                    otpVerificationFlow.checkCameraAndStart();
                                }
                            }
                            else
                            {
                                listener.parent.fragment.startActivity(new Intent(listener.parent.fragment.getActivity(), QuestionPollViewRevised.class));
                            }
                        }
                    }
                    else
                    {
                        listener.parent.fragment.checkUserInvited(listener.geoPollFlag, listener.otpRequired, listener.pollId);
                    }
                }
                else
                    Toast.makeText(listener.parent.fragment.getActivity().getApplicationContext(), "Voting for the poll will begin at " + GlobalData.formatTime(listener.startDateTime) + " on " + GlobalData.formatDate(listener.startDateTime), Toast.LENGTH_LONG).show();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialog.cancel();
                break;
        }
    }
}
