/*
 * Handles the buttons of a vote confirmation dialog. The positive button copies poll flags into
 * GlobalData's static setters; these flags were captured as strings when the dialog was built.
 * Once the start date has passed, it then routes the user. Polls that are neither geo-tagged nor
 * in dark mode go straight to OTP verification, the change dialog for limited multi-vote polls, or
 * QuestionPollViewRevised; the others first need a location permission and GPS switched on.
 * Routing reads these captured strings, live fields on pollListener.this$0, and the dark-mode
 * value set a few steps earlier.
 */
package com.draveno.righttovote;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.draveno.globaldata.GlobalData;
import com.draveno.globaldata.OtpVerificationFlow;
import com.draveno.poll.QuestionPollViewRevised;
import com.right2vote.app.R;

class VoteConfirmClickListener implements DialogInterface.OnClickListener {
    /**
     * Compared with "no" when setting the rated flag and with "yes" when routing, so a value such
     * as "maybe" marks the poll rated yet, with dark mode off, takes the path without location
     * checks.
     */
    final String geoTag;
    final PollClickListener pollListener;
    /**
     * Tested with contains("no"), a substring match: "no" or "none" turn dark mode off and clear
     * the session id, while a value like "yes" turns it on and stores sessionId.
     */
    final String darkMode;
    final String sessionId;
    final String verified;
    final  String message;
    final String address;
    final String lastError;
    final String forceUpdate ;
    final String tutorialShown;
    final String loggedIn;
    final String soundEnabled;
    final View view;
    final String startDate;
    final String otpRequired;
    final String aadhaar;
    final  String changeText ;

    VoteConfirmClickListener(PollClickListener pollListener, String geoTag, String darkMode, String sessionId, String verified, String message, String address, String lastError, String forceUpdate, String tutorialShown, View view, String loggedIn, String soundEnabled, String startDate, String otpRequired, String aadhaar, String changeText) {
        this.pollListener = pollListener;
        this.geoTag = geoTag;
        this.darkMode = darkMode;
        this.sessionId = sessionId;
        this.verified = verified;
        this.message = message;
        this.address = address;
        this.lastError = lastError;
        this.forceUpdate = forceUpdate;
        this.tutorialShown = tutorialShown;
        this.view=view;
        this.loggedIn = loggedIn;
        this.soundEnabled=soundEnabled;
        this.startDate=startDate;
        this.otpRequired=otpRequired;
        this.aadhaar=aadhaar;
        this.changeText=changeText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                // An exception from these steps, such as one from a null flag string or a missing
                // txtID view, is printed and skips the remaining setters, but the start-date
                // routing below still runs.
                try {
                    if (geoTag.equalsIgnoreCase("no")) {
                        GlobalData.setRated(false);

                    } else {
                        GlobalData.setRated(true);
                        pollListener.this$0.initLocationIfNeeded();
                    }
                    if (darkMode.contains("no")) {
                        GlobalData.setDarkMode(false);
                        GlobalData.setSessionId("");
                    } else {
                        GlobalData.setDarkMode(true);
                        GlobalData.setSessionId(sessionId);
                        pollListener.this$0.initLocationIfNeeded();
                    }
                    if (verified.contains("yes")) {
                        GlobalData.setVerified(true);
                    } else {
                        GlobalData.setVerified(false);
                    }
                    GlobalData.setMessage(message);
                    GlobalData.setAddress(address);
                    GlobalData.setLastError(lastError);
                    // Only "false" in any case disables force update; "yes", "true" or any other
                    // text enables it.
                    GlobalData.setForceUpdate(!forceUpdate.equalsIgnoreCase("false"));
                    GlobalData.setTutorialShown(tutorialShown.equalsIgnoreCase("yes"));

                    // The package name is read from the txtID text view inside the dialog's view,
                    // not from a constructor argument.
                    String packageName = ((TextView) view.findViewById(R.id.txtID)).getText().toString();
                    GlobalData.setPackageName(packageName);
                    GlobalData.setLoggedIn(loggedIn.contains("yes"));
                    if (soundEnabled.equalsIgnoreCase("true")) {
                        GlobalData.setSoundEnabled(true);
                    } else {
                        GlobalData.setSoundEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Routing proceeds only when compareToNow returns a negative value for startDate;
                // otherwise the else branch just shows a toast with the formatted start time and
                // date.
                if(GlobalData.compareToNow(startDate)<0) {
                    // isDarkMode() reads the flag set in the try block above, so those setters
                    // must run first; geoTag must equal "yes", ignoring case, to demand location
                    // on its own.
                    if(!geoTag.equalsIgnoreCase("yes") && !GlobalData.isDarkMode()) {

                        // Substring test: any otpRequired containing "yes" hands off to
                        // OtpVerificationFlow with the aadhaar value instead of opening the vote
                        // screen.
                        if(otpRequired.contains("yes"))
                        {
                            OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(
                                    pollListener.this$0.getActivity(), aadhaar);
                            otpVerificationFlow.checkCameraAndStart();

                        }
                        else
                        {
                            // matches("yes") needs the whole string to be exactly "yes",
                            // case-sensitive; with method "limited" and totalUniqueIds parsing to,
                            // say, 3, the change dialog opens for pollId, while "1" opens
                            // QuestionPollViewRevised directly.
                            if (pollListener.this$0.multiVotesEnabled.matches("yes") && pollListener.this$0.multiVotesMethod.equalsIgnoreCase("limited") && Integer.parseInt(pollListener.this$0.totalUniqueIds) > 1) {
                                pollListener.this$0.showChangeDialog(pollListener.this$0.pollId,changeText);
                            }
                            else {
                                Intent intent = new Intent(pollListener.this$0.getActivity(), QuestionPollViewRevised.class);
                                pollListener.this$0.startActivity(intent);
                            }
                        }
                    }
                    else
                    {
                        // Permission is requested only when both fine and coarse location are
                        // denied; either one granted is enough to go on to the GPS check.
                        if (ContextCompat.checkSelfPermission(pollListener.this$0.getActivity(),
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(pollListener.this$0.getActivity(),
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Dexter.initialize(GlobalData.getAppContext());
                                pollListener.this$0.checkPermissionsThenVote();
                            } else
                                pollListener.this$0.showLocationPermissionDialog();
                        } else {
                            // updateGpsState refreshes gpsEnabled, which the next line reads, so
                            // it must come first.
                            pollListener.this$0.updateGpsState();
                            if ((pollListener.this$0.gpsEnabled) == false) {
                                // A geoTag of "yes" gets the geo tag wording; other values reach
                                // this branch only through dark mode and get the geo fence
                                // wording.
                                if (geoTag.equalsIgnoreCase("yes"))
                                    Toast.makeText(pollListener.this$0.getActivity(), "\t\tThis poll is geo tag poll" +
                                            "\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(pollListener.this$0.getActivity(), "\t\tThis poll is geo fence poll" +
                                            "\nYour location is required to vote", Toast.LENGTH_LONG).show();

                                // After the toast the user is sent to location settings, and this
                                // click does not go on to voting.
                                pollListener.this$0.requestLocationSettings();
                            } else {
                                if(otpRequired.contains("yes"))
                                {
                                    OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(
                                            pollListener.this$0.getActivity(), aadhaar);
                                    otpVerificationFlow.checkCameraAndStart();
                                }
                                else
                                {
                                    if (pollListener.this$0.multiVotesEnabled.matches("yes") && pollListener.this$0.multiVotesMethod.equalsIgnoreCase("limited") && Integer.parseInt(pollListener.this$0.totalUniqueIds) > 1) {
                                        pollListener.this$0.showChangeDialog(pollListener.this$0.pollId,changeText);

                                    }
                                    else {
                                        Intent intent = new Intent(pollListener.this$0.getActivity(), QuestionPollViewRevised.class);
                                        pollListener.this$0.startActivity(intent);
                                    }
                                }
                            }
                        }


                    }
                }
                else
                    Toast.makeText(
                            pollListener.this$0.getActivity().getApplicationContext(), "Voting for the poll will begin at " + GlobalData.formatTime(startDate)
                            +" on "+GlobalData.formatDate(startDate),
                            Toast.LENGTH_LONG).show();

            }
            break;
            case DialogInterface.BUTTON_NEGATIVE:
            {
                // Only the positive and negative buttons are handled; any other button value does
                // nothing.
                dialog.cancel();
            }
            break;
        }
    }
}
