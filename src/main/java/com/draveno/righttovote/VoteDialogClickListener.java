/*
 * Handles the buttons of the vote dialog opened from a poll option. The positive button writes the
 * option listener's poll flags, plus the lastError and packageName given here, into GlobalData,
 * and routes the user once the start time has passed. Geo-tagged or dark-mode polls need a
 * location permission and GPS on before voting; other polls go straight on. Voting itself is
 * either OtpVerificationFlow, when externalUrl contains "yes", or QuestionPollViewRevised. This
 * path offers no change dialog for limited multi-vote polls.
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

class VoteDialogClickListener implements DialogInterface.OnClickListener {

    final PollOptionClickListener optionListener;
    final String lastError;
    final String packageName;

    VoteDialogClickListener(PollOptionClickListener optionListener, String lastError, String packageName) {
        this.optionListener = optionListener;
        this.lastError = lastError;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {

               // Only "no", ignoring case, clears the rated flag; any other geoTag marks the poll
               // rated and starts location setup through initLocationIfNeeded.
               if(optionListener.geoTag.equalsIgnoreCase("no"))
               {
                   GlobalData.setRated(false);
               }
               else
               {
                   GlobalData.setRated(true);
                   optionListener.pollClickListener.this$0.initLocationIfNeeded();
               }
                // Substring test: a darkModeFlag containing "no" turns dark mode off and clears
                // the session id; otherwise sessionId is stored and location setup is also
                // started.
                if(optionListener.darkModeFlag.contains("no"))
                {
                    GlobalData.setDarkMode(false);
                    GlobalData.setSessionId("");
                }
                else
                {
                    GlobalData.setDarkMode(true);
                    GlobalData.setSessionId(optionListener.sessionId);
                    optionListener.pollClickListener.this$0.initLocationIfNeeded();
                }
                GlobalData.setAddress(optionListener.address);
                if(optionListener.verifiedFlag.contains("yes"))
                    GlobalData.setVerified(true);
                else
                    GlobalData.setVerified(false);

                // The global message is taken from the option listener's pollType.
                GlobalData.setMessage(optionListener.pollType);
                GlobalData.setLastError(lastError);
                GlobalData.setPackageName(packageName);
                GlobalData.setLoggedIn(optionListener.loggedInFlag.contains("yes"));
                // Force update is off only for "false" in any case; tutorialShown needs exactly
                // "yes", ignoring case.
                GlobalData.setForceUpdate(!optionListener.forceFlag.equalsIgnoreCase("false"));
                GlobalData.setTutorialShown(optionListener.tutorialFlag.equalsIgnoreCase("yes"));

                // Routing happens only when compareToNow returns a negative value for startTime;
                // otherwise a toast gives the formatted start time and date.
                if(GlobalData.compareToNow(optionListener.startTime)<0) {
                    // isDarkMode() reads the value set a few lines above, so those setters must
                    // run before this check; for example, geoTag "no" with a darkModeFlag of "yes"
                    // still requires location.
                    if(optionListener.geoTag.equalsIgnoreCase("yes") || GlobalData.isDarkMode()) {

                        // Permission is requested only when both fine and coarse location are
                        // denied; on API 21 and above Dexter is initialized with the application
                        // context before checkPermissionsThenVote.
                        if (ContextCompat.checkSelfPermission(optionListener.pollClickListener.this$0.getActivity(),
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(optionListener.pollClickListener.this$0.getActivity(),
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Dexter.initialize(GlobalData.getAppContext());
                                optionListener.pollClickListener.this$0.checkPermissionsThenVote();
                            } else
                                optionListener.pollClickListener.this$0.showLocationPermissionDialog();
                        } else {
                            // updateGpsState refreshes gpsEnabled before the next line reads it.
                            optionListener.pollClickListener.this$0.updateGpsState();
                            if ((optionListener.pollClickListener.this$0.gpsEnabled) == false) {
                                // A geoTag of "yes" gets the geo tag wording; polls that reach
                                // here only through dark mode get the geo fence wording, and
                                // requestLocationSettings follows without voting.
                                if (optionListener.geoTag.equalsIgnoreCase("yes"))
                                    Toast.makeText(optionListener.pollClickListener.this$0.getActivity(), "\t\tThis poll is geo tag poll" +
                                            "\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(optionListener.pollClickListener.this$0.getActivity(), "\t\tThis poll is geo fence poll" +
                                            "\nYour location is required to vote", Toast.LENGTH_LONG).show();

                                optionListener.pollClickListener.this$0.requestLocationSettings();
                            } else {
                                // An externalUrl containing "yes" starts OTP verification with
                                // externalId instead of opening the vote screen.
                                if(optionListener.externalUrl.contains("yes"))
                                {
                                    OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(
                                            optionListener.pollClickListener.this$0.getActivity(), optionListener.externalId);
                                    otpVerificationFlow.checkCameraAndStart();
                                }
                                else
                                {
                                    Intent intent = new Intent(optionListener.pollClickListener.this$0.getActivity(), QuestionPollViewRevised.class);
                                    optionListener.pollClickListener.this$0.startActivity(intent);
                                }
                            }
                        }

                    }
                    else
                    {
                        // Polls that are neither geo-tagged nor in dark mode skip every location
                        // check and make the same OTP or vote-screen choice.
                        if(optionListener.externalUrl.contains("yes"))
                        {
                            OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(
                                    optionListener.pollClickListener.this$0.getActivity(), optionListener.externalId);
                            otpVerificationFlow.checkCameraAndStart();
                        }
                        else
                        {
                            Intent intent = new Intent(optionListener.pollClickListener.this$0.getActivity(), QuestionPollViewRevised.class);
                            optionListener.pollClickListener.this$0.startActivity(intent);
                        }
                    }
                }
                else
                    Toast.makeText(
                            optionListener.pollClickListener.this$0.getActivity().getApplicationContext(), "Voting for the poll will begin at " + GlobalData.formatTime(optionListener.startTime)
                            +" on "+GlobalData.formatDate(optionListener.startTime),
                            Toast.LENGTH_LONG).show();
            }

            break;

            // Only the positive and negative buttons are handled; other button values fall through
            // the switch with no effect.
            case DialogInterface.BUTTON_NEGATIVE:
                //Negative button clicked
                dialog.cancel();
                break;
        }
    }

}
