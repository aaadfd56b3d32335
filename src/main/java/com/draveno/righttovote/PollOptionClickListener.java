/*
 * Handles a tap on one entry of a poll's pop-up menu. It reads the poll id and URL from the list
 * row that holds the anchor view, maps the entry's label to an action code, and then opens a
 * screen, shows a dialog or shows a toast. Every per-poll value arrives as a constructor string
 * and is tested by text matching. Screen-wide state such as pollClosed, canVote, multiVotesEnabled
 * and totalUniqueIds is read, and sometimes reset, through pollClickListener.this$0. Before each
 * screen or dialog opens, the poll's details are written through GlobalData's static setters. The
 * Bid and Vote path checks, in order: closed, already voted, start time, then location permission
 * and GPS.
 */
package com.draveno.righttovote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.util.Log;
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
import androidx.core.content.ContextCompat;

/**
 * Its fields are fixed at construction. The state it changes between taps, pollClosed and canVote,
 * lives on pollClickListener.this$0 and not here.
 */
class PollOptionClickListener implements DialogInterface.OnClickListener {
    /**
     * Route to the outer screen: every shared field, the context, getActivity() and every
     * startActivity call go through pollClickListener.this$0.
     */
    final PollClickListener pollClickListener;

    /**
     * The view the menu was opened from. onClick climbs two parents from it to reach the row whose
     * txtID, txtURL and authorUsername views it reads, so both parents must be LinearLayouts or
     * the casts throw ClassCastException.
     */
    final View anchorView;

    /**
     * Labels shown in the menu. onClick indexes this with the tapped position and then acts on the
     * label text, not on the position.
     */
    final CharSequence[] items;

    /**
     * Tested with contains("yes"), so any value that includes that text counts as participated,
     * and the test is case-sensitive.
     */
    final String participated;

    /**
     * Only a value equal to "no", ignoring case, lets the bid or vote record screens open; any
     * other value gives a not-available toast.
     */
    final String notRecorded;

    final String address;

    /**
     * Compared with "Auction", ignoring case, to choose the auction wording and the bid results
     * screen; it is also stored through setMessage before voting.
     */
    final String pollType;

    /**
     * Together with participated, "yes" here (ignoring case) sends a Bid or Vote tap to the
     * change-vote path; the value is also passed to showChangeDialog and showVoteDialog.
     */
    final String multiFlag;

    /**
     * "no", ignoring case, sets rated false; any other value sets it true and calls
     * initLocationIfNeeded. Only "yes" forces the location gate and picks the geo tag toast.
     */
    final String geoTag;

    /**
     * A value containing "no" clears dark mode and stores an empty session id. Otherwise dark mode
     * is set, sessionId is stored and location setup starts, which later also sends a poll that is
     * not geo-tagged through the location gate.
     */
    final String darkModeFlag;

    final String sessionId;

    final String verifiedFlag;

    final String loggedInFlag;

    /**
     * Only "false", ignoring case, blocks results and sets forceUpdate false; every other value,
     * including an empty one, lets results open.
     */
    final String forceFlag;

    final String tutorialFlag;

    /**
     * Passed to GlobalData.compareToNow, where this code treats a negative result as started, and
     * to formatTime and formatDate for the not-started toast.
     */
    final String startTime;

    /**
     * Used both as a flag, through contains("yes"), and as the value handed to
     * ExternalPollLauncher.
     */
    final String externalUrl;

    final String externalId;

    /**
     * "true", ignoring case, holds results back until pollClosed is true; any other value lets
     * results open once the poll has started.
     */
    final String showResults;

    /**
     * Stores the arguments without checks. A null string fails only later, with
     * NullPointerException, when onClick calls contains or equalsIgnoreCase on it.
     */
    PollOptionClickListener(PollClickListener pollClickListener, View view, CharSequence[] items, String participated, String notRecorded, String address, String pollType, String multiFlag, String geoTag, String darkModeFlag, String sessionId, String verifiedFlag, String loggedInFlag, String forceFlag, String tutorialFlag, String startTime, String externalUrl, String externalId, String showResults) {
        this.pollClickListener = pollClickListener;
        this.anchorView = view;
        this.items = items;
        this.participated = participated;
        this.notRecorded = notRecorded;
        this.address = address;
        this.pollType = pollType;
        this.multiFlag = multiFlag;
        this.geoTag = geoTag;
        this.darkModeFlag = darkModeFlag;
        this.sessionId = sessionId;
        this.verifiedFlag = verifiedFlag;
        this.loggedInFlag = loggedInFlag;
        this.forceFlag = forceFlag;
        this.tutorialFlag = tutorialFlag;
        this.startTime = startTime;
        this.externalUrl = externalUrl;
        this.externalId = externalId;
        this.showResults = showResults;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LinearLayout parent;
        // Row lookup: the anchor sits two LinearLayouts below the row. If the row has no txtID or
        // txtURL view, getText throws NullPointerException.
        parent = (LinearLayout) ((LinearLayout) this.anchorView.getParent()).getParent();
        TextView oneMethod = (TextView) parent.findViewById(R.id.txtID);
        String deletepollid = oneMethod.getText().toString();
        // The id is written to the outer pollId before any label is checked, so even an unknown
        // label updates it.
        this.pollClickListener.this$0.pollId = deletepollid;
        TextView oneMethod2 = (TextView) parent.findViewById(R.id.txtURL);
        String pollURL = oneMethod2.getText().toString();
        // which is the tapped position in the menu, so items must have at least which + 1 entries.
        String selectedOption = this.items[which].toString();
        int optionIndex;
        // Labels are matched exactly and case-sensitively. The codes do not follow menu order:
        // "Vote Record" gives 1 and "Bid" gives 2. An unlisted label gives -1, which the default
        // case ignores.
        switch (selectedOption) {
            case "Bid Record":
                optionIndex = 0;
                break;
            case "Report":
                optionIndex = 5;
                break;
            case "Results":
                optionIndex = 6;
                break;
            case "Show author's profile":
                optionIndex = 7;
                break;
            case "Bid":
                optionIndex = 2;
                break;
            case "Vote":
                optionIndex = 3;
                break;
            case "Share":
                optionIndex = 4;
                break;
            case "Vote Record":
                optionIndex = 1;
                break;
            default:
                optionIndex = -1;
                break;
        }
        switch (optionIndex) {
            case 0:
                // A bid record needs both participation and a recorded bid. The id and address are
                // stored before MyBidRecord opens, and the two failures give different toasts.
                if (this.participated.contains("yes")) {
                    if (this.notRecorded.equalsIgnoreCase("no")) {
                        GlobalData globalData = this.pollClickListener.this$0.appData;
                        GlobalData.setPackageName(deletepollid);
                        GlobalData globalData2 = this.pollClickListener.this$0.appData;
                        GlobalData.setAddress(this.address);
                        this.pollClickListener.this$0.startActivity(new Intent(this.pollClickListener.this$0.getActivity(), MyBidRecord.class));
                        return;
                    }
                    Toast.makeText(this.pollClickListener.this$0.getContext(), "Bid record is not available for this auction", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(this.pollClickListener.this$0.getContext(), "You have not bid yet", Toast.LENGTH_LONG).show();
                return;
            case 1:
                // Three multi-vote modes are tried in turn. If none matches, or notRecorded is not
                // "no", control falls to the shared not-available toast. multiVotesEnabled is
                // compared with "no" ignoring case, but with matches("yes"), which needs the exact
                // lowercase text.
                if (this.participated.contains("yes")) {
                    if (this.pollClickListener.this$0.multiVotesEnabled.equalsIgnoreCase("no")) {
                        if (this.notRecorded.equalsIgnoreCase("no")) {
                            GlobalData globalData3 = this.pollClickListener.this$0.appData;
                            GlobalData.setPackageName(deletepollid);
                            GlobalData globalData4 = this.pollClickListener.this$0.appData;
                            GlobalData.setAddress(this.address);
                            this.pollClickListener.this$0.startActivity(new Intent(this.pollClickListener.this$0.getActivity(), MyVoteRecord.class));
                            return;
                        }
                    } else if (this.pollClickListener.this$0.multiVotesEnabled.matches("yes") && this.pollClickListener.this$0.multiVotesMethod.equalsIgnoreCase("limited")) {
                        if (this.notRecorded.equalsIgnoreCase("no")) {
                            // With more than one unique id, a chooser dialog is shown instead of
                            // the screen. For example, totalUniqueIds "3" calls showRecordDialog
                            // with "limited", while "1" opens MyVoteRecord directly.
                            // Integer.parseInt throws NumberFormatException if the text is not a
                            // plain integer.
                            if (Integer.parseInt(this.pollClickListener.this$0.totalUniqueIds) > 1) {
                                GlobalData globalData5 = this.pollClickListener.this$0.appData;
                                GlobalData.setPackageName(deletepollid);
                                GlobalData globalData6 = this.pollClickListener.this$0.appData;
                                GlobalData.setAddress(this.address);
                                this.pollClickListener.this$0.showRecordDialog(deletepollid, "limited");
                                return;
                            }
                            GlobalData globalData7 = this.pollClickListener.this$0.appData;
                            GlobalData.setPackageName(deletepollid);
                            GlobalData globalData8 = this.pollClickListener.this$0.appData;
                            GlobalData.setAddress(this.address);
                            this.pollClickListener.this$0.startActivity(new Intent(this.pollClickListener.this$0.getActivity(), MyVoteRecord.class));
                            return;
                        }
                    } else if (this.pollClickListener.this$0.multiVotesEnabled.matches("yes") && this.pollClickListener.this$0.multiVotesMethod.equalsIgnoreCase("unlimited") && this.notRecorded.equalsIgnoreCase("no")) {
                        Log.e("Ulimited", deletepollid + "Uniq id Value =============" + this.pollClickListener.this$0.totalUniqueIds);
                        if (Integer.parseInt(this.pollClickListener.this$0.totalUniqueIds) > 1) {
                            GlobalData globalData9 = this.pollClickListener.this$0.appData;
                            GlobalData.setPackageName(deletepollid);
                            GlobalData globalData10 = this.pollClickListener.this$0.appData;
                            GlobalData.setAddress(this.address);
                            this.pollClickListener.this$0.showRecordDialog(deletepollid, "unlimited");
                            return;
                        }
                        GlobalData globalData11 = this.pollClickListener.this$0.appData;
                        GlobalData.setPackageName(deletepollid);
                        GlobalData globalData12 = this.pollClickListener.this$0.appData;
                        GlobalData.setAddress(this.address);
                        this.pollClickListener.this$0.startActivity(new Intent(this.pollClickListener.this$0.getActivity(), MyVoteRecord.class));
                        return;
                    }
                    // Reached after participation when no record branch returned, including a
                    // multiVotesEnabled value that is neither "no" nor exactly "yes".
                    Toast.makeText(this.pollClickListener.this$0.getContext(), "Vote record is not available for this poll", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(this.pollClickListener.this$0.getContext(), "You have not voted", Toast.LENGTH_LONG).show();
                return;
            case 2:
            // Bid and Vote share one path; pollType only changes the wording of the closed toast.
            case 3: {
                // pollClosed being true is what this code treats as closed, as the toasts here and
                // under Results show. It is reset to false after the toast, so the next tap goes
                // past this check. A null value would throw NullPointerException when unboxed.
                if (this.pollClickListener.this$0.pollClosed) {
                    if (this.pollType.equalsIgnoreCase("Auction")) {
                        Toast.makeText(this.pollClickListener.this$0.getActivity(), "The auction has been closed", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.pollClickListener.this$0.getActivity(), "The poll has been closed", Toast.LENGTH_SHORT).show();
                    }
                    this.pollClickListener.this$0.pollClosed = Boolean.valueOf(false);
                    return;
                }
                // When canVote is false, the tap only shows this toast and sets it to true. The
                // next tap goes on to voting.
                if (!this.pollClickListener.this$0.canVote) {
                    Toast.makeText(this.pollClickListener.this$0.getContext(), "You have exercised your Right2Vote", Toast.LENGTH_LONG).show();
                    this.pollClickListener.this$0.canVote = Boolean.valueOf(true);
                    return;
                }
                // Change-vote path. It is taken only when the user has participated and multiFlag
                // is "yes"; every other tap goes to the first-vote path below.
                if (this.participated.contains("yes") && this.multiFlag.equalsIgnoreCase("yes")) {
                    // Unless multi-vote is on, limited and totalUniqueIds is above one, the user
                    // is asked whether to change the vote, and VoteDialogClickListener handles the
                    // answer using this listener, the URL and the id. parseInt runs only when the
                    // first two tests pass; for example, limited with "2" skips the question.
                    if (!this.pollClickListener.this$0.multiVotesEnabled.matches("yes") || !this.pollClickListener.this$0.multiVotesMethod.equalsIgnoreCase("limited") || Integer.parseInt(this.pollClickListener.this$0.totalUniqueIds) <= 1) {
                        VoteDialogClickListener changeVoteListener = new VoteDialogClickListener(this, pollURL, deletepollid);
                        new AlertDialog.Builder(this.pollClickListener.this$0.getActivity()).setTitle("").setMessage("Do you want to change your vote?").setPositiveButton("Yes", changeVoteListener).setNegativeButton("No", changeVoteListener).show();
                        return;
                    }
                    // initLocationIfNeeded is called once for each of geoTag and darkModeFlag that
                    // asks for it, so up to twice per tap.
                    if (this.geoTag.equalsIgnoreCase("no")) {
                        GlobalData globalData13 = this.pollClickListener.this$0.appData;
                        GlobalData.setRated(false);
                    } else {
                        GlobalData globalData14 = this.pollClickListener.this$0.appData;
                        GlobalData.setRated(true);
                        this.pollClickListener.this$0.initLocationIfNeeded();
                    }
                    if (this.darkModeFlag.contains("no")) {
                        GlobalData globalData15 = this.pollClickListener.this$0.appData;
                        GlobalData.setDarkMode(false);
                        GlobalData globalData16 = this.pollClickListener.this$0.appData;
                        GlobalData.setSessionId("");
                    } else {
                        GlobalData globalData17 = this.pollClickListener.this$0.appData;
                        GlobalData.setDarkMode(true);
                        GlobalData globalData18 = this.pollClickListener.this$0.appData;
                        GlobalData.setSessionId(this.sessionId);
                        this.pollClickListener.this$0.initLocationIfNeeded();
                    }
                    // The poll's details are stored before the start-time check, so they are set
                    // even when the tap ends at the not-started toast. The URL goes through
                    // setLastError and the id through setPackageName.
                    GlobalData globalData19 = this.pollClickListener.this$0.appData;
                    GlobalData.setAddress(this.address);
                    if (this.verifiedFlag.contains("yes")) {
                        GlobalData globalData20 = this.pollClickListener.this$0.appData;
                        GlobalData.setVerified(true);
                    } else {
                        GlobalData globalData21 = this.pollClickListener.this$0.appData;
                        GlobalData.setVerified(false);
                    }
                    GlobalData globalData22 = this.pollClickListener.this$0.appData;
                    GlobalData.setMessage(this.pollType);
                    GlobalData globalData23 = this.pollClickListener.this$0.appData;
                    GlobalData.setLastError(pollURL);
                    GlobalData globalData24 = this.pollClickListener.this$0.appData;
                    GlobalData.setPackageName(deletepollid);
                    GlobalData globalData25 = this.pollClickListener.this$0.appData;
                    GlobalData.setLoggedIn(this.loggedInFlag.contains("yes"));
                    GlobalData globalData26 = this.pollClickListener.this$0.appData;
                    // Uses the same "false" test that blocks results, so forceUpdate is true for
                    // every other value.
                    GlobalData.setForceUpdate(!this.forceFlag.equalsIgnoreCase("false"));
                    GlobalData globalData27 = this.pollClickListener.this$0.appData;
                    GlobalData.setTutorialShown(this.tutorialFlag.equalsIgnoreCase("yes"));
                    // A negative compareToNow result is treated as started. Otherwise control
                    // leaves the branch and reaches the start-time toast at the end of this case.
                    if (GlobalData.compareToNow(this.startTime) < 0) {
                        // The location gate is skipped only when geoTag is not "yes" and dark mode
                        // was just set false from darkModeFlag. geoTag "no" with darkModeFlag "no"
                        // goes straight to showChangeDialog, while geoTag "no" with darkModeFlag
                        // "yes" must pass the permission and GPS checks.
                        if (!this.geoTag.equalsIgnoreCase("yes")) {
                            GlobalData globalData28 = this.pollClickListener.this$0.appData;
                            if (!GlobalData.isDarkMode()) {
                                this.pollClickListener.this$0.showChangeDialog(deletepollid, this.multiFlag);
                                return;
                            }
                        }
                        // checkSelfPermission returns 0 for a granted permission. The request path
                        // runs only when neither fine nor coarse location is granted, so either
                        // one is enough to go on.
                        if (ContextCompat.checkSelfPermission(this.pollClickListener.this$0.getActivity(), "android.permission.ACCESS_FINE_LOCATION") != 0 && ContextCompat.checkSelfPermission(this.pollClickListener.this$0.getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                            // From API level 21 the Dexter permission library is initialised with
                            // the application context before checkPermissionsThenVote is called;
                            // older levels call showLocationPermissionDialog instead. Either way,
                            // this tap ends there.
                            if (Build.VERSION.SDK_INT >= 21) {
                                Dexter.initialize(GlobalData.getAppContext());
                                this.pollClickListener.this$0.checkPermissionsThenVote();
                                return;
                            }
                            this.pollClickListener.this$0.showLocationPermissionDialog();
                            return;
                        }
                        // With permission held, GPS must be on, as given by gpsEnabled after
                        // updateGpsState, to reach showChangeDialog. Otherwise a toast names the
                        // kind of poll and requestLocationSettings is called.
                        this.pollClickListener.this$0.updateGpsState();
                        if (this.pollClickListener.this$0.gpsEnabled) {
                            this.pollClickListener.this$0.showChangeDialog(deletepollid, this.multiFlag);
                            return;
                        }
                        // The geo fence wording covers polls that reach this gate only through the
                        // dark-mode flag, since geoTag is then not "yes".
                        if (this.geoTag.equalsIgnoreCase("yes")) {
                            Toast.makeText(this.pollClickListener.this$0.getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this.pollClickListener.this$0.getActivity(), "\t\tThis poll is geo fence poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                        }
                        this.pollClickListener.this$0.requestLocationSettings();
                        return;
                    }
                } else {
                    // First-vote path: the same geoTag, darkModeFlag, address and verified setup
                    // as the change-vote path, plus the ad, share-link and support-email values,
                    // before choosing how the vote is taken.
                    if (this.geoTag.equalsIgnoreCase("no")) {
                        GlobalData globalData29 = this.pollClickListener.this$0.appData;
                        GlobalData.setRated(false);
                    } else {
                        GlobalData globalData30 = this.pollClickListener.this$0.appData;
                        GlobalData.setRated(true);
                        this.pollClickListener.this$0.initLocationIfNeeded();
                    }
                    if (this.darkModeFlag.contains("no")) {
                        GlobalData globalData31 = this.pollClickListener.this$0.appData;
                        GlobalData.setDarkMode(false);
                        GlobalData globalData32 = this.pollClickListener.this$0.appData;
                        GlobalData.setSessionId("");
                    } else {
                        GlobalData globalData33 = this.pollClickListener.this$0.appData;
                        GlobalData.setDarkMode(true);
                        GlobalData globalData34 = this.pollClickListener.this$0.appData;
                        GlobalData.setSessionId(this.sessionId);
                        this.pollClickListener.this$0.initLocationIfNeeded();
                    }
                    GlobalData globalData35 = this.pollClickListener.this$0.appData;
                    GlobalData.setAddress(this.address);
                    if (this.verifiedFlag.contains("yes")) {
                        GlobalData globalData36 = this.pollClickListener.this$0.appData;
                        GlobalData.setVerified(true);
                    } else {
                        GlobalData globalData37 = this.pollClickListener.this$0.appData;
                        GlobalData.setVerified(false);
                    }
                    // pollSkipped is tested with contains("yes") here and again in each launcher
                    // choice below, so the stored adShown value matches those later tests.
                    if (this.pollClickListener.this$0.pollSkipped.contains("yes")) {
                        GlobalData globalData38 = this.pollClickListener.this$0.appData;
                        GlobalData.setAdShown(true);
                    } else {
                        GlobalData globalData39 = this.pollClickListener.this$0.appData;
                        GlobalData.setAdShown(false);
                    }
                    GlobalData globalData40 = this.pollClickListener.this$0.appData;
                    // The outer pollUsername and pollVersion are stored through setShareLink and
                    // setSupportEmail; the change-vote path does not store them.
                    GlobalData.setShareLink(this.pollClickListener.this$0.pollUsername);
                    GlobalData globalData41 = this.pollClickListener.this$0.appData;
                    GlobalData.setSupportEmail(this.pollClickListener.this$0.pollVersion);
                    GlobalData globalData42 = this.pollClickListener.this$0.appData;
                    GlobalData.setMessage(this.pollType);
                    GlobalData globalData43 = this.pollClickListener.this$0.appData;
                    GlobalData.setLastError(pollURL);
                    GlobalData globalData44 = this.pollClickListener.this$0.appData;
                    GlobalData.setPackageName(deletepollid);
                    GlobalData globalData45 = this.pollClickListener.this$0.appData;
                    GlobalData.setLoggedIn(this.loggedInFlag.contains("yes"));
                    GlobalData globalData46 = this.pollClickListener.this$0.appData;
                    GlobalData.setForceUpdate(!this.forceFlag.equalsIgnoreCase("false"));
                    GlobalData globalData47 = this.pollClickListener.this$0.appData;
                    GlobalData.setTutorialShown(this.tutorialFlag.equalsIgnoreCase("yes"));
                    if (GlobalData.compareToNow(this.startTime) < 0) {
                        if (!this.geoTag.equalsIgnoreCase("yes")) {
                            GlobalData globalData48 = this.pollClickListener.this$0.appData;
                            if (!GlobalData.isDarkMode()) {
                                // Checked in this order. An external poll goes to
                                // ExternalPollLauncher when pollSkipped holds "yes" and
                                // pollHasTerms holds "no", and to OtpVerificationFlow otherwise. A
                                // limited multi-vote poll with more than one unique id goes to
                                // showVoteDialog. Any other poll uses ExternalPollLauncher under
                                // the same skip-and-no-terms test, or else opens
                                // QuestionPollViewRevised.
                                if (this.externalUrl.contains("yes")) {
                                    if (this.pollClickListener.this$0.pollSkipped.contains("yes") && this.pollClickListener.this$0.pollHasTerms.contains("no")) {
                                        new ExternalPollLauncher(this.pollClickListener.this$0.getActivity(), this.externalUrl, this.externalId).launch();
                                        return;
                                    }
                                    new OtpVerificationFlow(this.pollClickListener.this$0.getActivity(), this.externalId).checkCameraAndStart();
                                    return;
                                }
                                if (this.pollClickListener.this$0.multiVotesEnabled.matches("yes") && this.pollClickListener.this$0.multiVotesMethod.equalsIgnoreCase("limited") && Integer.parseInt(this.pollClickListener.this$0.totalUniqueIds) > 1) {
                                    this.pollClickListener.this$0.showVoteDialog(deletepollid, this.multiFlag);
                                    return;
                                }
                                if (this.pollClickListener.this$0.pollSkipped.contains("yes") && this.pollClickListener.this$0.pollHasTerms.contains("no")) {
                                    new ExternalPollLauncher(this.pollClickListener.this$0.getActivity(), this.externalUrl, this.externalId).launch();
                                    return;
                                }
                                this.pollClickListener.this$0.startActivity(new Intent(this.pollClickListener.this$0.getActivity(), QuestionPollViewRevised.class));
                                return;
                            }
                        }
                        // Same permission gate as the change-vote path: a poll that is geo-tagged,
                        // or has dark mode set, needs fine or coarse location.
                        if (ContextCompat.checkSelfPermission(this.pollClickListener.this$0.getActivity(), "android.permission.ACCESS_FINE_LOCATION") != 0 && ContextCompat.checkSelfPermission(this.pollClickListener.this$0.getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                Dexter.initialize(GlobalData.getAppContext());
                                this.pollClickListener.this$0.checkPermissionsThenVote();
                                return;
                            }
                            this.pollClickListener.this$0.showLocationPermissionDialog();
                            return;
                        }
                        this.pollClickListener.this$0.updateGpsState();
                        // With GPS on, the choice matches the one made without the location gate,
                        // with the tests written in negated form. For example, an external poll
                        // with pollSkipped "yes" and pollHasTerms "no" reaches
                        // ExternalPollLauncher, and any other external poll reaches
                        // OtpVerificationFlow.
                        if (this.pollClickListener.this$0.gpsEnabled) {
                            if (!this.externalUrl.contains("yes")) {
                                if (this.pollClickListener.this$0.multiVotesEnabled.matches("yes") && this.pollClickListener.this$0.multiVotesMethod.equalsIgnoreCase("limited") && Integer.parseInt(this.pollClickListener.this$0.totalUniqueIds) > 1) {
                                    this.pollClickListener.this$0.showVoteDialog(deletepollid, this.multiFlag);
                                    return;
                                }
                                if (!this.pollClickListener.this$0.pollSkipped.contains("yes") || !this.pollClickListener.this$0.pollHasTerms.contains("no")) {
                                    this.pollClickListener.this$0.startActivity(new Intent(this.pollClickListener.this$0.getActivity(), QuestionPollViewRevised.class));
                                    return;
                                }
                                new ExternalPollLauncher(this.pollClickListener.this$0.getActivity(), this.externalUrl, this.externalId).launch();
                                return;
                            }
                            if (!this.pollClickListener.this$0.pollSkipped.contains("yes") || !this.pollClickListener.this$0.pollHasTerms.contains("no")) {
                                new OtpVerificationFlow(this.pollClickListener.this$0.getActivity(), this.externalId).checkCameraAndStart();
                                return;
                            }
                            new ExternalPollLauncher(this.pollClickListener.this$0.getActivity(), this.externalUrl, this.externalId).launch();
                            return;
                        }
                        // GPS is off, so the vote is not taken on this tap; the toast explains
                        // why, and requestLocationSettings is called.
                        if (this.geoTag.equalsIgnoreCase("yes")) {
                            Toast.makeText(this.pollClickListener.this$0.getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this.pollClickListener.this$0.getActivity(), "\t\tThis poll is geo fence poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                        }
                        this.pollClickListener.this$0.requestLocationSettings();
                        return;
                    }
                }
                // Voting has not started yet
                Toast.makeText(this.pollClickListener.this$0.getActivity().getApplicationContext(), "Voting for the poll will begin at " + GlobalData.formatTime(this.startTime) + " on " + GlobalData.formatDate(this.startTime), Toast.LENGTH_LONG).show();
                return;
            }
            case 4: {
                // Builds an ACTION_SEND plain-text intent that carries the poll URL and wraps it
                // in a chooser titled "Share via". Sharing stores nothing in GlobalData.
                Intent lIntent = new Intent();
                lIntent.setAction("android.intent.action.SEND");
                lIntent.putExtra("android.intent.extra.TEXT", "You have been invited to exercise your Right2Vote here - " + pollURL);
                lIntent.setType("text/plain");
                this.pollClickListener.this$0.startActivity(Intent.createChooser(lIntent, "Share via"));
                return;
            }
            case 5: {
                // The report form is inflated with no parent view, placed in the dialog and titled
                // in red through Html.fromHtml. Radio choices go to ReportReasonListener, and
                // Submit goes to InviteReportClickListener with the poll id.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.pollClickListener.this$0.getActivity());
                // The inflater comes from this$0.context, while the dialog is built on
                // getActivity().
                LayoutInflater inflater = (LayoutInflater) this.pollClickListener.this$0.context.getSystemService("layout_inflater");
                View view = inflater.inflate(R.layout.content_report, null);
                builder.setView(view);
                builder.setTitle(Html.fromHtml("<font color='#cc0000'>Why are you reporting this?</font>"));
                ((RadioGroup) view.findViewById(R.id.radioReport)).setOnCheckedChangeListener(new ReportReasonListener(this));
                builder.setPositiveButton("Submit", new InviteReportClickListener(this, deletepollid));
                // The dismiss listener does nothing.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Key code 4 is KeyEvent.KEYCODE_BACK, which dismisses the dialog.
                        // Returning true for every key marks all keys as handled by this listener.
                        if (keyCode != 4) {
                            return true;
                        }
                        dialog.dismiss();
                        return true;
                    }
                });
                builder.create().show();
                return;
            }
            case 6:
                // Auction results open PollOptionVoters; every other poll type opens ResultsView.
                // Both use the same started, forceFlag and showResults gates.
                if (this.pollType.equalsIgnoreCase("Auction")) {
                    GlobalData globalData49 = this.pollClickListener.this$0.appData;
                    // setDeviceModel(null) runs on every auction Results tap, before any check, so
                    // it happens even when a toast follows.
                    GlobalData.setDeviceModel(null);
                    // The gates run in order: started, forceFlag not "false", then pollClosed true
                    // when showResults is "true". For example, showResults "TRUE" with pollClosed
                    // false gives the after-closed toast and opens nothing.
                    if (GlobalData.compareToNow(this.startTime) < 0) {
                        if (!this.forceFlag.equalsIgnoreCase("false")) {
                            Intent intent = new Intent(this.pollClickListener.this$0.getActivity(), PollOptionVoters.class);
                            // The isBid extra is set to true for PollOptionVoters. The id and
                            // pollType are stored through setPackageName and setMessage just
                            // before startActivity.
                            intent.putExtra("isBid", true);
                            // showResults "true" holds results back until pollClosed is true, the
                            // closed state. Otherwise results open at any time after the start.
                            if (this.showResults.equalsIgnoreCase("true")) {
                                // Unlike the Bid and Vote path, this code only reads pollClosed
                                // and never resets it.
                                if (this.pollClickListener.this$0.pollClosed) {
                                    if (!this.verifiedFlag.contains("yes")) {
                                        GlobalData globalData50 = this.pollClickListener.this$0.appData;
                                        GlobalData.setVerified(false);
                                    } else {
                                        GlobalData globalData51 = this.pollClickListener.this$0.appData;
                                        GlobalData.setVerified(true);
                                    }
                                } else {
                                    Toast.makeText(this.pollClickListener.this$0.getActivity(), "Result for this bid will be available after auction gets closed", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if (!this.verifiedFlag.contains("yes")) {
                                GlobalData globalData52 = this.pollClickListener.this$0.appData;
                                GlobalData.setVerified(false);
                            } else {
                                GlobalData globalData53 = this.pollClickListener.this$0.appData;
                                GlobalData.setVerified(true);
                            }
                            GlobalData globalData54 = this.pollClickListener.this$0.appData;
                            GlobalData.setPackageName(deletepollid);
                            GlobalData globalData55 = this.pollClickListener.this$0.appData;
                            GlobalData.setMessage(this.pollType);
                            this.pollClickListener.this$0.startActivity(intent);
                            return;
                        }
                        Toast.makeText(this.pollClickListener.this$0.getActivity(), "Result is unavailable for this Auction", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(this.pollClickListener.this$0.getActivity(), "The Bidding has not yet started", Toast.LENGTH_LONG).show();
                    return;
                } else if (GlobalData.compareToNow(this.startTime) < 0) {
                    if (!this.forceFlag.equalsIgnoreCase("false")) {
                        Intent resultIntent = new Intent(this.pollClickListener.this$0.getActivity(), ResultsView.class);
                        if (!this.showResults.equalsIgnoreCase("true")) {
                            if (!this.verifiedFlag.contains("yes")) {
                                GlobalData globalData56 = this.pollClickListener.this$0.appData;
                                GlobalData.setVerified(false);
                            } else {
                                GlobalData globalData57 = this.pollClickListener.this$0.appData;
                                GlobalData.setVerified(true);
                            }
                            GlobalData globalData58 = this.pollClickListener.this$0.appData;
                            GlobalData.setPackageName(deletepollid);
                            this.pollClickListener.this$0.startActivity(resultIntent);
                            return;
                        } else if (this.pollClickListener.this$0.pollClosed) {
                            if (!this.verifiedFlag.contains("yes")) {
                                GlobalData globalData59 = this.pollClickListener.this$0.appData;
                                GlobalData.setVerified(false);
                            } else {
                                GlobalData globalData60 = this.pollClickListener.this$0.appData;
                                GlobalData.setVerified(true);
                            }
                            GlobalData globalData61 = this.pollClickListener.this$0.appData;
                            GlobalData.setPackageName(deletepollid);
                            this.pollClickListener.this$0.startActivity(resultIntent);
                            return;
                        } else {
                            Toast.makeText(this.pollClickListener.this$0.getActivity(), "Result for this poll will be available after poll gets closed", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(this.pollClickListener.this$0.getActivity(), "Result is unavailable for this poll", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(this.pollClickListener.this$0.getActivity(), "The Poll has not yet started", Toast.LENGTH_LONG).show();
                    return;
                }
            case 7: {
                // authorUsername is read from the same row as the id and stored through setAppName
                // before ViewProfile opens. If the row lacks that view, getText throws
                // NullPointerException.
                TextView authorUsername = (TextView) parent.findViewById(R.id.authorUsername);
                String username = authorUsername.getText().toString();
                GlobalData globalData62 = this.pollClickListener.this$0.appData;
                GlobalData.setAppName(username);
                this.pollClickListener.this$0.startActivity(new Intent(this.pollClickListener.this$0.getActivity(), ViewProfile.class));
                return;
            }
            // Code -1, from an unlisted label, ends here with no action beyond the pollId update
            // made before the switch.
            default:
                return;
        }
    }
}
