/*
 * Handles the buttons of a poll dialog. The positive button copies the dialog's text fields and
 * the poll's string flags into the globalData of pollClickListener.this$0, turning strings into
 * booleans by matching "yes", "no", "true" or "false". It then requires a negative compareToNow
 * result for pollDate. After that, canVote, location permission and GPS state for geo polls,
 * verifyRequired and GlobalData.retryCount decide the next step: open QuestionPollViewRevised,
 * start an OTP flow, ask for location, or check the invitation. The location step reads isDarkMode
 * back from globalData, so the writes must come first. The negative button cancels the dialog.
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

class VoteClickListener implements DialogInterface.OnClickListener {
    final MyPollsClickListener pollClickListener;
    final View dialogView;
    final String message;
    final String loggedIn;
    final String forceUpdate;
    final String tutorialShown;
    final String paid;
    final String verified;
    final String hasSubscription;
    final String adsEnabled;
    final String cameraAllowed;
    final String email;
    final String geoTag;
    final String darkMode;
    final String sessionId;
    final String soundEnabled;
    final String fcmToken;
    final String lastSync;
    final String syncEnabled;
    final String pollDate;
    final String canVote;
    final String verifyRequired;
    final String otpTarget;

    /**
     * Stores each value as given; nothing is parsed or checked until onClick.
     */
    VoteClickListener(MyPollsClickListener pollClickListener, View dialogView, String message,
                      String loggedIn, String forceUpdate, String tutorialShown, String paid,
                      String verified, String hasSubscription, String adsEnabled,
                      String cameraAllowed, String email, String geoTag, String darkMode,
                      String sessionId, String soundEnabled, String fcmToken, String lastSync,
                      String syncEnabled, String pollDate, String canVote, String verifyRequired,
                      String otpTarget) {
        this.pollClickListener = pollClickListener;
        this.dialogView = dialogView;
        this.message = message;
        this.loggedIn = loggedIn;
        this.forceUpdate = forceUpdate;
        this.tutorialShown = tutorialShown;
        this.paid = paid;
        this.verified = verified;
        this.hasSubscription = hasSubscription;
        this.adsEnabled = adsEnabled;
        this.cameraAllowed = cameraAllowed;
        this.email = email;
        this.geoTag = geoTag;
        this.darkMode = darkMode;
        this.sessionId = sessionId;
        this.soundEnabled = soundEnabled;
        this.fcmToken = fcmToken;
        this.lastSync = lastSync;
        this.syncEnabled = syncEnabled;
        this.pollDate = pollDate;
        this.canVote = canVote;
        this.verifyRequired = verifyRequired;
        this.otpTarget = otpTarget;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The title, image URL and id are read from the dialog view when the button is
                // pressed, so they include any edits the user made.
                TextView txtPollTitle =
                        dialogView.findViewById(R.id.txtPollTitle);
                TextView txtImgURL = dialogView.findViewById(R.id.txtImgURL);
                String pollTitle = txtPollTitle.getText().toString();
                String imgURL = txtImgURL.getText().toString();
                // If any flag is null, its contains or equals call throws and the remaining
                // setters are skipped. The click then stops here, and the date check below does
                // not run.
                try {
                    pollClickListener.this$0.globalData.setAddress(pollTitle);
                    pollClickListener.this$0.globalData.setMessage(message);
                    pollClickListener.this$0.globalData.setLastError(imgURL);
                    // contains is case-sensitive and matches substrings: "yes" and "yes please"
                    // give true, but "Yes" gives false.
                    pollClickListener.this$0.globalData.setLoggedIn(loggedIn.contains("yes"));
                    // The only test here is for "false", with case ignored: "FALSE" gives false,
                    // while "no", "0" or "" all give true.
                    pollClickListener.this$0.globalData.setForceUpdate(!forceUpdate.equalsIgnoreCase("false"));
                    pollClickListener.this$0.globalData.setTutorialShown(tutorialShown.equalsIgnoreCase("yes"));
                    TextView txtBlogID =
                            dialogView.findViewById(R.id.txtID);
                    String blogID = txtBlogID.getText().toString();
                    pollClickListener.this$0.globalData.setPackageName(blogID);
                    pollClickListener.this$0.globalData.setDebugMode(false);

                    if (paid.contains("yes")) {
                        pollClickListener.this$0.globalData.setPaid(true);
                    } else {
                        pollClickListener.this$0.globalData.setPaid(false);
                    }
                    if (verified.contains("yes")) {
                        pollClickListener.this$0.globalData.setVerified(true);
                    } else {
                        pollClickListener.this$0.globalData.setVerified(false);
                    }
                    // The geoTagPoll value of pollClickListener.this$0 sets only the ad flag; both
                    // branches store the same share link and support email.
                    if (pollClickListener.this$0.geoTagPoll.contains("yes")) {
                        pollClickListener.this$0.globalData.setAdShown(true);
                        pollClickListener.this$0.globalData.setShareLink(pollClickListener.this$0.pollTypeLabel);
                        pollClickListener.this$0.globalData.setSupportEmail(pollClickListener.this$0.pollStatusLabel);
                    } else {
                        pollClickListener.this$0.globalData.setAdShown(false);
                        pollClickListener.this$0.globalData.setShareLink(pollClickListener.this$0.pollTypeLabel);
                        pollClickListener.this$0.globalData.setSupportEmail(pollClickListener.this$0.pollStatusLabel);
                    }
                    if (hasSubscription.contains("yes")) {
                        pollClickListener.this$0.globalData.setHasSubscription(true);
                    } else {
                        pollClickListener.this$0.globalData.setHasSubscription(false);
                    }
                    if (adsEnabled.contains("yes")) {
                        pollClickListener.this$0.globalData.setAdsEnabled(true);
                    } else {
                        pollClickListener.this$0.globalData.setAdsEnabled(false);
                    }
                    // With no "yes", the stored email is the literal "LoginID" in place of the
                    // passed email.
                    if (cameraAllowed.contains("yes")) {
                        pollClickListener.this$0.globalData.setCameraAllowed(true);
                        pollClickListener.this$0.globalData.setEmail(email);
                    } else {
                        pollClickListener.this$0.globalData.setCameraAllowed(false);
                        pollClickListener.this$0.globalData.setEmail("LoginID");
                    }
                    // Any value without "no" counts as yes, and initLocationIfPermitted is called.
                    // Example: "yes" gives rated true, while "unknown" contains "no" and gives
                    // false.
                    if (geoTag.contains("no")) {
                        pollClickListener.this$0.globalData.setRated(false);
                    } else {
                        pollClickListener.this$0.globalData.setRated(true);
                        pollClickListener.this$0.initLocationIfPermitted();
                    }
                    // The vote step below reads isDarkMode() back, so a value without "no" makes
                    // the vote need location, and the toast calls it a geo fence poll. When
                    // neither geoTag nor darkMode contains "no", initLocationIfPermitted runs
                    // twice.
                    if (darkMode.contains("no")) {
                        pollClickListener.this$0.globalData.setDarkMode(false);
                        pollClickListener.this$0.globalData.setSessionId("");
                    } else {
                        pollClickListener.this$0.globalData.setDarkMode(true);
                        pollClickListener.this$0.globalData.setSessionId(sessionId);
                        pollClickListener.this$0.initLocationIfPermitted();
                    }
                    if (soundEnabled.equalsIgnoreCase("true")) {
                        pollClickListener.this$0.globalData.setSoundEnabled(true);
                    } else {
                        pollClickListener.this$0.globalData.setSoundEnabled(false);
                    }
                    pollClickListener.this$0.globalData.setFcmToken(fcmToken);
                    pollClickListener.this$0.globalData.setLastSync(lastSync);
                    if (syncEnabled.equalsIgnoreCase("true")) {
                        pollClickListener.this$0.globalData.setSyncEnabled(true);
                    } else {
                        pollClickListener.this$0.globalData.setSyncEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Only a negative difference lets voting go ahead; zero or positive shows the
                // start-time toast below.
                long dateDif = GlobalData.compareToNow(pollDate);
                if (dateDif < 0) {
                    // The test is a substring match: "true" passes, "True" does not, and then
                    // checkUserInvited decides.
                    if (canVote.contains("true")) {
                        Intent intent;
                        // Geo tag and geo fence polls need a location permission and an enabled location
                        if ((geoTag.equalsIgnoreCase("yes") ||
                                pollClickListener.this$0.globalData.isDarkMode())) {
                            // Either fine or coarse location permission is enough.
                            if ((ContextCompat.checkSelfPermission(pollClickListener.this$0.context,
                                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                                    (ContextCompat.checkSelfPermission(pollClickListener.this$0.context,
                                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                                // gpsEnabled is refreshed first, so the check below sees the
                                // current location setting and not a stale one.
                                pollClickListener.this$0.updateGpsEnabled();
                                if (!pollClickListener.this$0.gpsEnabled) {
                                    // Only the toast text depends on geoTag; both paths ask for
                                    // location settings, and this click does not open the poll.
                                    if (geoTag.equalsIgnoreCase("yes")) {
                                        Toast.makeText(pollClickListener.this$0.getActivity(),
                                                "\t\tThis poll is geo tag poll\n" +
                                                        "Your location is required to vote", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(pollClickListener.this$0.getActivity(),
                                                "\t\tThis poll is geo fence poll\n" +
                                                        "Your location is required to vote", Toast.LENGTH_LONG).show();
                                    }
                                    pollClickListener.this$0.requestLocationSettings();
                                } else {
                                    // The OTP flow starts only when GlobalData.retryCount is 0.
                                    // With any other count, this click neither verifies nor opens
                                    // the poll.
                                    if (verifyRequired.contains("yes")) {
                                        if (GlobalData.retryCount==0) {
                                            OtpVerificationFlow otpFlow =
                                                    new OtpVerificationFlow(pollClickListener.this$0.getActivity(),
                                                            otpTarget);
                                            otpFlow.checkCameraAndStart();
                                        }
                                    } else {
                                        // The intent carries no extras; the poll's data is what
                                        // the setters above stored in globalData.
                                        intent = new Intent
                                                (pollClickListener.this$0.getActivity(),
                                                        QuestionPollViewRevised.class);
                                        pollClickListener.this$0.startActivity(intent);
                                    }
                                }
                            } else {
                                // On Lollipop and later, Dexter is initialized with the
                                // application context before requestLocationPermission runs; older
                                // versions go straight to the denied message.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Dexter.initialize(GlobalData.getAppContext());
                                    pollClickListener.this$0.requestLocationPermission();
                                } else {
                                    pollClickListener.this$0.showLocationPermissionDenied();
                                }
                            }
                        } else {

                            // Same verify-or-open choice as in the location branch, used when the
                            // poll needs no location.
                            if (verifyRequired.contains("yes")) {
                                if (GlobalData.retryCount==0) {
                                OtpVerificationFlow otpFlow =
                                        new OtpVerificationFlow(pollClickListener.this$0.getActivity(),
                                                otpTarget);
                                otpFlow.checkCameraAndStart();
                                }
                            } else {
                                intent = new Intent
                                        (pollClickListener.this$0.getActivity(),
                                                QuestionPollViewRevised.class);
                                pollClickListener.this$0.startActivity(intent);
                            }
                        }
                    } else {
                        pollClickListener.this$0.checkUserInvited(geoTag,
                                verifyRequired, otpTarget);
                    }
                } else {
                    // Start time and date are both formatted from pollDate; the toast uses the
                    // application context of the activity.
                    Toast.makeText(pollClickListener.this$0.getActivity().
                                    getApplicationContext(),
                            "Voting for the poll will begin at " +
                                    GlobalData.formatTime(pollDate) + " on " +
                                    GlobalData.formatDate(pollDate),
                            Toast.LENGTH_LONG).show();
                }
                break;

            // Only the positive and negative buttons are handled; any other button value falls out
            // of the switch with no action.
            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.cancel();
                break;
        }
    }
}
