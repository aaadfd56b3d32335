/*
 * Handles the buttons of a poll confirmation dialog. On the positive button it copies the tapped
 * poll's string flags from the shared VoteActionListener into static GlobalData state. It then
 * checks the poll's start time. If voting has begun, it opens the poll directly, through an
 * OtpVerificationFlow, or only after location permission and GPS checks; otherwise it toasts the
 * start time. The negative button cancels the dialog.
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

/**
 * Holds the tapped item's VoteActionListener, whose string fields describe the poll, plus two
 * strings that are only stored into GlobalData on confirm.
 */
class PollConfirmListener implements DialogInterface.OnClickListener {

    final VoteActionListener voteListener;
    final String lastError;
    final String packageName;

    PollConfirmListener(VoteActionListener voteClick, String lastErrorArg, String packageNameArg) {
        voteListener = voteClick;
        lastError = lastErrorArg;
        packageName = packageNameArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                GlobalData.setAddress(voteListener.address);
                GlobalData.setLastError(lastError);
                GlobalData.setPackageName(packageName);
                // Force update is true for any resultsEnabled value except "false" in any case, so
                // "no" or an empty string still gives true.
                GlobalData.setForceUpdate(!voteListener.resultsEnabled.equalsIgnoreCase("false"));
                // Only the whole value "yes", ignoring case, counts; "y" or "yes " gives false.
                GlobalData.setTutorialShown((voteListener.tutorialShown.equalsIgnoreCase("yes")));
                GlobalData.setMessage(voteListener.type);
                // This is a case-sensitive substring test, so "YES" gives false while any value
                // containing lowercase "yes" gives true.
                if (voteListener.verified.contains("yes")) {
                    GlobalData.setVerified(true);
                } else {
                    GlobalData.setVerified(false);
                }
                // Every geoTagPoll value other than "no" (ignoring case), including an empty
                // string, marks the poll rated and starts the fragment's location setup.
                if (voteListener.geoTagPoll.equalsIgnoreCase("no")) {
                    GlobalData.setRated(false);
                } else {
                    GlobalData.setRated(true);
                    voteListener.pollItemListener.fragment.initLocationIfPermitted();
                }
                // Substring test: any darkModeFlag containing "no", such as "none", clears the
                // session id; everything else stores the poll's session id and starts location
                // setup.
                if (voteListener.darkModeFlag.contains("no")) {
                    GlobalData.setDarkMode(false);
                    GlobalData.setSessionId("");
                } else {
                    GlobalData.setDarkMode(true);
                    GlobalData.setSessionId(voteListener.sessionId);
                    voteListener.pollItemListener.fragment.initLocationIfPermitted();
                }

                // A negative result is taken to mean the start time has passed, since the other
                // branch tells the user voting will begin later.
                int result = GlobalData.compareToNow(voteListener.startTime);
                if (result < 0) {
                    // Location checks are skipped only when geoTagPoll is not "yes" and the dark
                    // mode just set above is off; for example, geoTagPoll "YES" or darkModeFlag
                    // "on" goes to the location branch.
                    if (!voteListener.geoTagPoll.equalsIgnoreCase("yes") && !GlobalData.isDarkMode()) {
                        // A poll whose externalFlag contains "yes" goes through the OTP flow built
                        // for its pollRef; any other poll opens the question screen directly.
                        if (voteListener.externalFlag.contains("yes")) {
                            OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(voteListener.pollItemListener.fragment.getActivity(), voteListener.pollRef);
                            otpVerificationFlow.checkCameraAndStart();
                        } else {
                            Intent openPollIntent = new Intent(voteListener.pollItemListener.fragment.getActivity(), QuestionPollViewRevised.class);
                            voteListener.pollItemListener.fragment.startActivity(openPollIntent);
                        }
                    } else {
                        // This branch runs only when both fine and coarse location are denied;
                        // either one granted skips the request.
                        if ((ContextCompat.checkSelfPermission(voteListener.pollItemListener.fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(voteListener.pollItemListener.fragment.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED)) {
                            // On API 21 and up, Dexter is initialized with the app context before
                            // the fragment's permission routine; older versions show the
                            // fragment's own dialog instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Dexter.initialize(GlobalData.getAppContext());
                                voteListener.pollItemListener.fragment.checkPermissionsAndOpenPoll();
                            } else {
                                voteListener.pollItemListener.fragment.showLocationPermissionDialog();
                            }
                        } else {
                            // gpsEnabled is read right after updateGpsState refreshes it, so the
                            // check uses the current GPS state.
                            voteListener.pollItemListener.fragment.updateGpsState();
                            if (!voteListener.pollItemListener.fragment.gpsEnabled) {
                                // Here geoTagPoll "yes" gets the geo tag text; otherwise this
                                // branch was reached because dark mode is on, and the text says
                                // geo fence.
                                if (voteListener.geoTagPoll.equalsIgnoreCase("yes")) {
                                    Toast.makeText(voteListener.pollItemListener.fragment.getActivity(), "\t\tThis poll is geo tag poll\n" +
                                            "Your location is required to vote", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(voteListener.pollItemListener.fragment.getActivity(), "\t\tThis poll is geo fence poll\n" +
                                            "Your location is required to vote", Toast.LENGTH_LONG).show();
                                }
                                // The poll is not opened on this path; the user is asked to turn
                                // on location and must confirm again.
                                voteListener.pollItemListener.fragment.requestLocationSettings();
                            } else {
                                if (voteListener.externalFlag.contains("yes")) {
                                    OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(voteListener.pollItemListener.fragment.getActivity(), voteListener.pollRef);
                                    otpVerificationFlow.checkCameraAndStart();
                                } else {
                                    Intent openPollIntent = new Intent(voteListener.pollItemListener.fragment.getActivity(), QuestionPollViewRevised.class);
                                    voteListener.pollItemListener.fragment.startActivity(openPollIntent);
                                }
                            }
                        }
                    }
                } else {
                    // Start time not yet reached, so only a toast with its formatted time and date
                    // is shown, using the application context.
                    Toast.makeText(voteListener.pollItemListener.fragment.getActivity().getApplicationContext(), "Voting for the poll will begin at " + GlobalData.formatTime(voteListener.startTime)
                            + " on " + GlobalData.formatDate(voteListener.startTime), Toast.LENGTH_LONG).show();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // Any other button, such as neutral, falls through the switch without doing
                // anything.
                dialog.cancel();
                break;
        }
    }
}
