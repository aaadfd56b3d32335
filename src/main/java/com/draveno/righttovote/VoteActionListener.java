/*
 * Handles the choice picked from a poll item's options dialog, dispatching on the exact label text
 * of the chosen entry. A PollItemClickListener builds it with one poll's flags as strings, and
 * onClick reads that poll's URL and key from the item layout two levels above the anchor view. For
 * Vote or Bid it writes the poll's settings into GlobalData setters, then checks the start time,
 * location permission and GPS before routing to ExternalPollLauncher, OtpVerificationFlow or
 * QuestionPollViewRevised. The record and Results options check participation, hidden and results
 * flags before opening their screens, and Report, Share and author profile open a dialog, a share
 * chooser or a profile. The fragment's canVote, pollClosed, geoTagFlag, geoFenceFlag, pollAuthor
 * and pollEndDate are read from the owning fragment, and canVote and pollClosed are also written.
 */
package com.draveno.righttovote;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.draveno.globaldata.ExternalPollLauncher;
import com.draveno.globaldata.GlobalData;
import com.draveno.globaldata.OtpVerificationFlow;
import com.draveno.otherscreens.ResultsView;
import com.draveno.poll.PollOptionVoters;
import com.draveno.poll.QuestionPollViewRevised;
import com.draveno.profile.ViewProfile;
import com.right2vote.app.R;

// Action listener for options
class VoteActionListener implements DialogInterface.OnClickListener {
    /**
     * The view the options were opened from; its grandparent must be a LinearLayout holding
     * txtURL, txtID and authorUsername, or the cast in onClick fails with a ClassCastException.
     */
    final View anchor;
    /**
     * Labels shown in the dialog, indexed by the clicked position; onClick matches them against
     * fixed case-sensitive texts, so a label with no matching case does nothing.
     */
    final CharSequence[] options;
    /**
     * Tested with contains("yes"), which is case-sensitive: "yes" or "voted yes" passes, but "Yes"
     * does not.
     */
    final String participated;
    final String recordHidden;
    final String address;
    final String voteRecordHidden;
    final String type;
    /**
     * Compared to "yes" ignoring case, so "YES" also allows the change-vote prompt.
     */
    final String canChangeVote;
    /**
     * Only the text "false", in any case, disables results; any other value, even an empty string,
     * counts as enabled.
     */
    final String resultsEnabled;
    final String tutorialShown;
    final String verified;
    final String geoTagPoll;
    /**
     * A value containing "no" clears dark mode and the session id; any other value sets both and
     * also triggers location setup.
     */
    final String darkModeFlag;
    final String sessionId;
    /**
     * Passed to GlobalData.compareToNow, formatTime and formatDate; only a negative compareToNow
     * result lets Vote, Bid or Results go on.
     */
    final String startTime;
    final String externalFlag;
    final String pollRef;
    /**
     * When "true" in any case, results open only while the fragment's pollClosed flag is set.
     */
    final String resultsAfterClose;
    /**
     * Gives access to the owning fragment, whose state flags, context and startActivity every
     * option uses.
     */
    final PollItemClickListener pollItemListener;

    /**
     * Stores each reference as given, with no checks; a null flag throws a NullPointerException
     * only when onClick reaches the case that reads it.
     */
    VoteActionListener(PollItemClickListener pollItemListener,
                       View anchor,
                       CharSequence[] options,
                       String participated,
                       String recordHidden,
                       String address,
                       String voteRecordHidden,
                       String type,
                       String canChangeVote,
                       String resultsEnabled,
                       String tutorialShown,
                       String verified,
                       String geoTagPoll,
                       String darkModeFlag,
                       String sessionId,
                       String startTime,
                       String externalFlag,
                       String pollRef,
                       String resultsAfterClose) {
        this.pollItemListener = pollItemListener;
        this.anchor = anchor;
        this.options = options;
        this.participated = participated;
        this.recordHidden = recordHidden;
        this.address = address;
        this.voteRecordHidden = voteRecordHidden;
        this.type = type;
        this.canChangeVote = canChangeVote;
        this.resultsEnabled = resultsEnabled;
        this.tutorialShown = tutorialShown;
        this.verified = verified;
        this.geoTagPoll = geoTagPoll;
        this.darkModeFlag = darkModeFlag;
        this.sessionId = sessionId;
        this.startTime = startTime;
        this.externalFlag = externalFlag;
        this.pollRef = pollRef;
        this.resultsAfterClose = resultsAfterClose;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Goes up two parents from the anchor to reach the whole list item, where the URL, key and
        // author views live.
        LinearLayout itemLayout = (LinearLayout) anchor.getParent().getParent();

        String pollUrl = ((TextView)itemLayout.findViewById(R.id.txtURL)).getText().toString();
        String pollKey = ((TextView)itemLayout.findViewById(R.id.txtID)).getText().toString();

        // which must be a valid index into options; the dialog supplies the position of the tapped
        // entry.
        String selectedOption = options[which].toString();
        Intent intent;
        // open poll
        switch (selectedOption) {
            case "Vote":
            case "Bid":
                // When canVote is false, the first Vote or Bid tap only shows the message and
                // sets the flag, so the poll opens only on a later tap.
                if (!pollItemListener.fragment.canVote) {
                    Toast.makeText(pollItemListener.fragment.getContext(), "You have exercised your Right2Vote", Toast.LENGTH_LONG).show();
                    pollItemListener.fragment.canVote = true;
                    break;
                }

                // When pollClosed is set, the tap only shows the closed message and clears the
                // flag, so a following tap goes on to the open flow. The Results option reads the
                // same flag, so clearing it here changes what Results allows.
                if (pollItemListener.fragment.pollClosed) {
                    String msgText = type.equalsIgnoreCase("Auction") ?
                            "The auction has been closed" : "The poll has been closed";
                    Toast.makeText(pollItemListener.fragment.getActivity(), msgText, Toast.LENGTH_SHORT).show();
                    pollItemListener.fragment.pollClosed = false;
                    break;
                }

                // User has already participated
                if (participated.contains("yes") && canChangeVote.equalsIgnoreCase("yes")) {
                    DialogInterface.OnClickListener dialogClickListener =
                            new PollConfirmListener(this, pollUrl, pollKey);

                    AlertDialog.Builder builder = new AlertDialog.Builder(pollItemListener.fragment.getActivity());
                    builder.setTitle("");
                    builder.setMessage("Do you want to change your vote?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                    break;
                }
                // Redirect to poll view
                GlobalData.setAddress(address);
                GlobalData.setLastError(pollUrl);
                GlobalData.setPackageName(pollKey);
                // Stores true unless resultsEnabled equals "false" ignoring case: "False" gives
                // false, "" gives true.
                GlobalData.setForceUpdate(!(resultsEnabled.equalsIgnoreCase("false")));
                GlobalData.setTutorialShown(tutorialShown.equalsIgnoreCase("yes"));
                GlobalData.setMessage(type);

                // Uses contains, so any text holding lowercase "yes" marks the poll verified.
                if (verified.contains("yes")) {
                    GlobalData.setVerified(true);
                } else {
                    GlobalData.setVerified(false);
                }
                // Only an exact "no", in any case, stores false; any other value stores true and
                // starts location setup.
                if (geoTagPoll.equalsIgnoreCase("no")) {
                    GlobalData.setRated(false);
                } else {
                    GlobalData.setRated(true);
                    pollItemListener.fragment.initLocationIfPermitted();
                }
                // When geoTagPoll is not "no" and this value lacks "no", initLocationIfPermitted
                // runs twice in one tap.
                if (darkModeFlag.contains("no")) {
                    GlobalData.setDarkMode(false);
                    GlobalData.setSessionId("");
                } else {
                    GlobalData.setDarkMode(true);
                    GlobalData.setSessionId(sessionId);
                    pollItemListener.fragment.initLocationIfPermitted();
                }
                // Reads the fragment's geoTagFlag, not this listener's geoTagPoll, so the value
                // comes from the fragment's state.
                if (pollItemListener.fragment.geoTagFlag.contains("yes")) {
                    GlobalData.setAdShown(true);
                } else {
                    GlobalData.setAdShown(false);
                }
                // These come from the fragment's fields rather than this poll's constructor
                // values.
                GlobalData.setShareLink(pollItemListener.fragment.pollAuthor);
                GlobalData.setSupportEmail(pollItemListener.fragment.pollEndDate);

                // Negative means the start time has passed; zero or a positive result falls
                // through to the toast that gives the start time.
                long timeDiff = GlobalData.compareToNow(startTime);
                if (timeDiff < 0) {
                    // Check current status
                    if (geoTagPoll.equalsIgnoreCase("yes") || GlobalData.isDarkMode()) {
                        // Check if location permission is granted
                        if (androidx.core.content.ContextCompat.checkSelfPermission(pollItemListener.fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                androidx.core.content.ContextCompat.checkSelfPermission(pollItemListener.fragment.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // On LOLLIPOP and newer, Dexter is initialised before the fragment's
                            // permission check; opening the poll after a grant is left to the
                            // fragment.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Dexter.initialize(GlobalData.getAppContext());
                                pollItemListener.fragment.checkPermissionsAndOpenPoll();
                            } else {
                                pollItemListener.fragment.showLocationPermissionDialog();
                            }
                        } else {
                            // Refreshes gpsEnabled so the next line reads the device's current
                            // state.
                            pollItemListener.fragment.updateGpsState();
                            if (!pollItemListener.fragment.gpsEnabled) {
                                String msg = geoTagPoll.equalsIgnoreCase("yes") ?
                                        "\t\tThis poll is geo tag poll\nYour location is required to vote" :
                                        "\t\tThis poll is geo fence poll\nYour location is required to vote";
                                Toast.makeText(pollItemListener.fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
                                pollItemListener.fragment.requestLocationSettings();
                                // Leaves the switch without opening the poll, so the user must tap
                                // Vote again after turning location on.
                                break;
                            }

                            // Routing used in each branch: external "yes" with geoTagFlag "yes"
                            // and geoFenceFlag "no" starts ExternalPollLauncher, other external
                            // polls go to OTP verification, and non-external polls use the same
                            // geo test to pick ExternalPollLauncher or QuestionPollViewRevised.
                            if (externalFlag.contains("yes")) {
                                if (pollItemListener.fragment.geoTagFlag.contains("yes") &&
                                        pollItemListener.fragment.geoFenceFlag.contains("no")) {
                                    ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(pollItemListener.fragment.getActivity(), externalFlag, pollRef);
                                    externalPollLauncher.start();
                                } else {
                                    OtpVerificationFlow verificationFlow = new OtpVerificationFlow(pollItemListener.fragment.getActivity(), pollRef);
                                    verificationFlow.checkCameraAndStart();
                                }
                            } else {
                                if (pollItemListener.fragment.geoTagFlag.contains("yes") &&
                                        pollItemListener.fragment.geoFenceFlag.contains("no")) {
                                    ExternalPollLauncher externalPollLauncher =
                                            new ExternalPollLauncher(pollItemListener.fragment.getActivity(), externalFlag, pollRef);
                                    externalPollLauncher.start();
                                } else {
                                    intent = new Intent(pollItemListener.fragment.getActivity(), QuestionPollViewRevised.class);
                                    pollItemListener.fragment.startActivity(intent);
                                }
                            }
                        }
                    } else {
                        // Not geo tagged or dark mode
                        if (externalFlag.contains("yes")) {
                            if (pollItemListener.fragment.geoTagFlag.contains("yes") &&
                                    pollItemListener.fragment.geoFenceFlag.contains("no")) {
                                ExternalPollLauncher externalPollLauncher =
                                        new ExternalPollLauncher(pollItemListener.fragment.getActivity(), externalFlag, pollRef);
                                externalPollLauncher.start();
                            } else {
                                OtpVerificationFlow verificationFlow = new OtpVerificationFlow(pollItemListener.fragment.getActivity(), pollRef);
                                verificationFlow.checkCameraAndStart();
                            }
                        } else {
                            if (pollItemListener.fragment.geoTagFlag.contains("yes") &&
                                    pollItemListener.fragment.geoFenceFlag.contains("no")) {
                                ExternalPollLauncher externalPollLauncher =
                                        new ExternalPollLauncher(pollItemListener.fragment.getActivity(), externalFlag, pollRef);
                                externalPollLauncher.start();
                            } else {
                                intent = new Intent(pollItemListener.fragment.getActivity(), QuestionPollViewRevised.class);
                                pollItemListener.fragment.startActivity(intent);
                            }
                        }
                    }
                } else {
                    // Uses the application context, and formats the same startTime twice, once as
                    // a time and once as a date.
                    Toast toast = Toast.makeText(pollItemListener.fragment.getActivity().getApplicationContext(),
                            "Voting for the poll will begin at " + GlobalData.formatTime(startTime)
                                    + " on " + GlobalData.formatDate(startTime), Toast.LENGTH_LONG);

                    toast.show();
                }
                break;
            case "Bid Record":
                // A bid record opens only when the user has participated and recordHidden equals
                // "no" ignoring case; only the key and address are stored for MyBidRecord.
                if (participated.contains("yes")) {
                    if (recordHidden.equalsIgnoreCase("no")) {
                        GlobalData.setPackageName(pollKey);
                        GlobalData.setAddress(address);
                        intent = new Intent(pollItemListener.fragment.getActivity(), MyBidRecord.class);
                        pollItemListener.fragment.startActivity(intent);
                    } else {
                        Toast.makeText(pollItemListener.fragment.getContext(), "Bid record is not available for this auction", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(pollItemListener.fragment.getContext(), "You have not bid yet", Toast.LENGTH_LONG).show();
                }
                break;
            case "Vote Record":
                if (participated.contains("yes")) {
                    // Both hidden flags must be "no"; if either holds any other value, including
                    // an empty string, the record stays closed.
                    if (voteRecordHidden.equalsIgnoreCase("no") &&
                            recordHidden.equalsIgnoreCase("no")) {
                        GlobalData.setPackageName(pollKey);
                        GlobalData.setAddress(address);
                        intent = new Intent(pollItemListener.fragment.getActivity(), MyVoteRecord.class);
                        pollItemListener.fragment.startActivity(intent);
                    } else {
                        Toast.makeText(pollItemListener.fragment.getContext(),
                                "Vote record is not available for this poll", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(pollItemListener.fragment.getContext(), "You have not voted", Toast.LENGTH_LONG).show();
                }
                break;
            // Auctions open PollOptionVoters with isBid set to true, while other types open
            // ResultsView; both need a passed start time and resultsEnabled not equal to "false".
            case "Results":
                if (type.equalsIgnoreCase("Auction")) {
                    // Cleared on every auction Results tap, even when a later check only shows a
                    // toast.
                    GlobalData.setDeviceModel(null);
                    long timeToStart = GlobalData.compareToNow(startTime);

                    if (timeToStart < 0) {
                        if (!resultsEnabled.equalsIgnoreCase("false")) {
                            intent = new Intent(pollItemListener.fragment.getActivity(), PollOptionVoters.class);
                            intent.putExtra("isBid", true);

                            // With results-after-close set, the screen opens only while pollClosed
                            // is set, and a Vote or Bid tap clears that flag.
                            if(resultsAfterClose.equalsIgnoreCase("true")) {
                                if (pollItemListener.fragment.pollClosed) {
                                    // Sets the verified flag the same way the Vote path does, so
                                    // the results screen sees this poll's value.
                                    if (!verified.contains("yes"))
                                        GlobalData.setVerified(false);
                                    else
                                        GlobalData.setVerified(true);

                                    GlobalData.setPackageName(pollKey);
                                    // The auction path also stores the type as the message; the
                                    // poll path below does not.
                                    GlobalData.setMessage(type);
                                    pollItemListener.fragment.startActivity(intent);
                                } else {
                                    Toast.makeText(pollItemListener.fragment.getActivity(),
                                            "Result for this bid will be available after poll gets closed",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (!verified.contains("yes"))
                                    GlobalData.setVerified(false);
                                else
                                    GlobalData.setVerified(true);

                                GlobalData.setPackageName(pollKey);
                                GlobalData.setMessage(type);
                                pollItemListener.fragment.startActivity(intent);
                            }

                        } else {
                            Toast.makeText(pollItemListener.fragment.getActivity(),
                                    "Result is unavailable for this Auction", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(pollItemListener.fragment.getActivity(),
                                "The Bidding has not yet started", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Built before the time check, so it goes unused when the poll has not
                    // started.
                    intent = new Intent(pollItemListener.fragment.getActivity(), ResultsView.class);

                    long timeToStart = GlobalData.compareToNow(startTime);

                    if (timeToStart < 0) {
                        if (!resultsEnabled.equalsIgnoreCase("false")) {
                            if (!resultsAfterClose.equalsIgnoreCase("true")){
                                if (!verified.contains("yes"))
                                    GlobalData.setVerified(false);
                                else
                                    GlobalData.setVerified(true);

                                GlobalData.setPackageName(pollKey);
                                pollItemListener.fragment.startActivity(intent);
                            } else {
                                if (pollItemListener.fragment.pollClosed) {
                                    if (!verified.contains("yes"))
                                        GlobalData.setVerified(false);
                                    else
                                        GlobalData.setVerified(true);

                                    GlobalData.setPackageName(pollKey);
                                    pollItemListener.fragment.startActivity(intent);
                                } else {
                                    Toast.makeText(pollItemListener.fragment.getActivity(),
                                            "Result for this poll will be available after poll gets closed",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(pollItemListener.fragment.getActivity(),
                                    "Result is unavailable for this poll", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(pollItemListener.fragment.getActivity(),
                                "The Poll has not yet started", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case "Report":
                androidx.appcompat.app.AlertDialog.Builder reportDialogBuilder =
                        new androidx.appcompat.app.AlertDialog.Builder(pollItemListener.fragment.getActivity());
                // The inflater comes from the fragment's context field, while the dialog builder
                // uses the activity.
                LayoutInflater reportInflater = (LayoutInflater) pollItemListener.fragment.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View reportView = reportInflater.inflate(R.layout.content_report, null);
                reportDialogBuilder.setView(reportView);
                // The title is built from HTML so it shows in a red font.
                reportDialogBuilder.setTitle(Html.fromHtml("<font color='#cc0000'>Why are you reporting this?</font>"));
                RadioGroup reportGroup = reportView.findViewById(R.id.radioReport);
                // SpamReasonListener gets this listener and receives each change of the selected
                // report reason.
                reportGroup.setOnCheckedChangeListener(new SpamReasonListener(this));

                // Submitting is handled by ReportDialogClickListener with the poll key; this
                // dialog has no negative button.
                DialogInterface.OnClickListener reportDialogClickListener =
                        new ReportDialogClickListener(this, pollKey);

                reportDialogBuilder.setPositiveButton("Submit", reportDialogClickListener);

                reportDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                // Returns true for every key, so the dialog consumes all key events and only Back
                // dismisses it.
                reportDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            arg0.dismiss();
                        }
                        return true;
                    }
                });
                reportDialogBuilder.create().show();
                break;
            case "Share":
                // Show chooser for share
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text carries the poll URL read from the item's txtURL view.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "You have been invited to exercise your Right2Vote here - " + pollUrl);
                sendIntent.setType("text/plain");
                // Wrapping in a chooser lets the user pick the target app each time.
                intent = Intent.createChooser(sendIntent, "Share via");
                pollItemListener.fragment.startActivity(intent);
                break;
            case "Show author's profile":
                // The author name is read from the item view and passed to ViewProfile only
                // through GlobalData.setAppName.
                String author =  ((TextView)itemLayout.findViewById(R.id.authorUsername)).getText().toString();
                GlobalData.setAppName(author);
                intent = new Intent(pollItemListener.fragment.getActivity(), ViewProfile.class);
                pollItemListener.fragment.startActivity(intent);
                break;
        }
    }
}
