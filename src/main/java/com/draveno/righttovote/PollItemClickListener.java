/*
 * Handles taps on one row of the hot-polls list. Each tap reads the poll's attributes from hidden
 * TextViews in the row, recomputes whether the user may vote and whether the poll has ended, and
 * stores several values on the HotPollsFragment. A tap on the menu button opens a dialog of
 * actions that VoteActionListener handles. A tap on the row either shows a toast (poll closed,
 * vote already used, or not yet started), asks through VoteChangeListener whether to change an
 * existing vote, or copies the poll into the fragment's globalData and opens a poll screen after
 * location and verification checks.
 */
package com.draveno.righttovote;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.draveno.globaldata.ExternalPollLauncher;
import com.draveno.globaldata.GlobalData;
import com.draveno.globaldata.OtpVerificationFlow;
import com.draveno.poll.QuestionPollViewRevised;
import com.right2vote.app.R;

import java.text.ParseException;

/**
 * One instance serves every row; nothing row-specific is kept between clicks except what is
 * written onto the fragment.
 */
class PollItemClickListener implements android.view.View.OnClickListener
{

    /**
     * Fragment whose public fields (canVote, pollClosed, poll flags) and globalData this listener
     * writes, and whose activity hosts the dialogs, toasts and launched screens.
     */
    final HotPollsFragment fragment;

    PollItemClickListener(HotPollsFragment hotpollsfragment)
    {
        super();
        fragment = hotpollsfragment;
    }

    /**
     * The view is either the row's menu button or the row's clickable area; the two ids in the
     * switch pick the path.
     */
    public void onClick(View view)
    {
        // A vote from this list is never a preview, whatever a preview left in GlobalData.
        GlobalData.setDebugMode(false);
        // The clicked view must sit inside a LinearLayout whose parent LinearLayout holds the
        // row's hidden TextViews; any other nesting throws ClassCastException here, before any
        // flag is read.
        final LinearLayout linearLayout = (LinearLayout)((LinearLayout)view.getParent()).getParent();
        String address = ((TextView)linearLayout.findViewById(R.id.txtPollTitle)).getText().toString();

        String PollTitleMenu = ((TextView)linearLayout.findViewById(R.id.txtPollPublic)).getText().toString();

        String voted = ((TextView)linearLayout.findViewById(R.id.txtVoted)).getText().toString();
        String lastErrorMyPolls = ((TextView)linearLayout.findViewById(R.id.txtPollEnd)).getText().toString();

        final String forceUpdateFlagMyPolls = ((TextView)linearLayout.findViewById(R.id.txtMyPollsFlagForMultipleVotes)).getText().toString();
        final String tutorialFlagMyPolls = ((TextView)linearLayout.findViewById(R.id.txtMyPollsFlagForSecretBallot)).getText().toString();
        final TextView txtTitle = (TextView)linearLayout.findViewById(R.id.txtPollTitle);
        final String electionTypeMyPolls = ((TextView)linearLayout.findViewById(R.id.txtElectionType)).getText().toString();
        final String geoTagFlagMyPolls = ((TextView)linearLayout.findViewById(R.id.txtMyPollsFlagForGeoTag)).getText().toString();
        final String geoFenceFlagMyPolls = ((TextView)linearLayout.findViewById(R.id.txtMyPollsFlagForGeoFence)).getText().toString();
        final String geoFenceAreaMyPolls = ((TextView)linearLayout.findViewById(R.id.txtMyPollsFlagForGeoFenceArea)).getText().toString();
        final String verificationFlagMyPolls = ((TextView)linearLayout.findViewById(R.id.txtMyPollsFlagForVerification)).getText().toString();
        final String verificationValueMyPolls = ((TextView)linearLayout.findViewById(R.id.txtMyPollsVerificationValue)).getText().toString();

        // pollTypeFlag and pollId are set before the switch because a later launch passes these
        // fragment fields, not the locals, to ExternalPollLauncher.
        fragment.pollTypeFlag = verificationFlagMyPolls;
        fragment.pollId = verificationValueMyPolls;

        final String resultToRespondentFlagMyPolls = ((TextView)linearLayout.findViewById(R.id.txtMyPollsFlagForResultToRespondent)).getText().toString();
        final String computeResultFlagMyPolls = ((TextView)linearLayout.findViewById(R.id.txtMyPollsFlagForComputeResult)).getText().toString();
        final String verifiedFlagMyPolls = ((TextView)linearLayout.findViewById(R.id.txtVoterSelfie)).getText().toString();
        final String changesFlagMyPolls = ((TextView)linearLayout.findViewById(R.id.txtMyPollsFlagForVoteChanges)).getText().toString();
        final String skipFlagMyPolls = ((TextView)linearLayout.findViewById(R.id.txtMyPollsFlagForSkip)).getText().toString();
        final String startDate = ((TextView)linearLayout.findViewById(R.id.txtMyPollsStartDate)).getText().toString();
        // These four fragment fields come from the terms TextViews and are separate from the geo
        // tag and geo fence locals read above; the launch choice later tests the fragment
        // geoTagFlag and geoFenceFlag.
        fragment.geoTagFlag = ((TextView)linearLayout.findViewById(R.id.txtTermsCond)).getText().toString();
        fragment.geoFenceFlag = ((TextView)linearLayout.findViewById(R.id.txtVoterTermsStatus)).getText().toString();
        fragment.pollAuthor = ((TextView)linearLayout.findViewById(R.id.txtTermsHeading)).getText().toString();
        fragment.pollEndDate = ((TextView)linearLayout.findViewById(R.id.txtTermsText)).getText().toString();

        // canVote is recomputed here on every click. matches() needs a full, case-sensitive match, so "Yes"
        // does not count, while the changes flag is compared ignoring case.
        fragment.canVote = true;
        if(voted.matches("yes"))
        {
            // Example: voted "yes", multiple-votes flag "no" and changes flag "NO" give canVote
            // false; the same row with multiple-votes "yes" or changes "yes" keeps it true.
            if(forceUpdateFlagMyPolls.matches("no"))
            {
                if(changesFlagMyPolls.equalsIgnoreCase("no"))
                {
                    fragment.canVote = false;
                }
            }

        }

        // SimpleDateFormat is lenient by default and reads the text in the device's default time
        // zone; parse(String) stops after the pattern, so trailing text is ignored.
        java.text.SimpleDateFormat sdf =
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            java.util.Date mDate = sdf.parse(lastErrorMyPolls);
            long timeInMilliseconds = mDate.getTime();
            // The comparison is strict, so at the exact end millisecond the poll still counts as
            // open.
            if(System.currentTimeMillis()>timeInMilliseconds)
            {
                fragment.pollClosed = true;
            }
            else
            {
                fragment.pollClosed = false;
            }
        }catch(ParseException con){
            con.printStackTrace();
            // An end date that cannot be parsed leaves the poll treated as open instead of
            // blocking the click.
            fragment.pollClosed = false;
        }

        switch(view.getId())
        {
            // Auctions get three items and every other branch yields the same five. The public
            // flag, voted flag and pollClosed do not change the menu.
            case R.id.btnContextMenuGroup:
                CharSequence[] menuItems;
                // The comparison ignores case, so "auction" or "AUCTION" also gets the bid menu.
                if(electionTypeMyPolls.equalsIgnoreCase("Auction"))
                {
                    menuItems = (new CharSequence[] {
                            "Bid", "Bid Record",  "Results"
                    });
                }
                else
                {
                    String publicFlag = PollTitleMenu;
                    if(publicFlag.contains("true"))
                    {
                        String votedFlag = voted;
                        if(votedFlag.contains("yes"))
                        {
                            if(fragment.pollClosed)
                            {
                                menuItems = (new CharSequence[] {
                                        "Vote", "Vote Record",  "Results", "Share", "Report"
                                });
                            }
                            else
                            {
                                menuItems = (new CharSequence[] {
                                        "Vote", "Vote Record",  "Results", "Share", "Report"
                                });
                            }
                        }
                        else
                        {
                            if(fragment.pollClosed)
                            {
                                menuItems = (new CharSequence[] {
                                        "Vote", "Vote Record",  "Results", "Share", "Report"
                                });
                            }
                            else
                            {
                                menuItems = (new CharSequence[] {
                                        "Vote", "Vote Record",  "Results", "Share", "Report"
                                });
                            }
                        }
                    }
                    else
                    {
                        if(fragment.pollClosed)
                        {
                            menuItems = (new CharSequence[] {
                                    "Vote", "Vote Record",  "Results", "Share", "Report"
                            });
                        }
                        else
                        {
                            menuItems = (new CharSequence[] {
                                    "Vote", "Vote Record",  "Results", "Share", "Report"
                            });
                        }
                    }
                }
                VoteActionListener voteacrlistener;
                // The listener receives the menu array and every row value because these locals do
                // not outlive onClick. setLayout(-2, -2) sets WRAP_CONTENT for width and height,
                // and runs after show() so that it applies to the dialog window that is now
                // displayed.
                new androidx.appcompat.app.AlertDialog.Builder(fragment.getActivity()).setItems(menuItems, voteacrlistener = new VoteActionListener(this,
                        view, menuItems, voted, tutorialFlagMyPolls, address, forceUpdateFlagMyPolls, electionTypeMyPolls, changesFlagMyPolls, resultToRespondentFlagMyPolls, skipFlagMyPolls, verifiedFlagMyPolls,
                        geoTagFlagMyPolls, geoFenceFlagMyPolls,geoFenceAreaMyPolls, startDate, verificationFlagMyPolls, verificationValueMyPolls, computeResultFlagMyPolls)).show().getWindow().setLayout(-2, -2);
                break;

            case R.id.linearGoOnAnotherFrag:
                View view1 = view;
                // These lookups search inside the clicked view itself, not the outer row layout,
                // so txtPollTitle, txtImgURL and txtID must be descendants of
                // linearGoOnAnotherFrag.
                String clickedAddress = ((TextView)view1.findViewById(R.id.txtPollTitle)).getText().toString();
                String lastError = ((TextView)view1.findViewById(R.id.txtImgURL)).getText().toString();
                ((TextView)view1.findViewById(R.id.txtMyPollsFlagForMultipleVotes)).getText().toString();
                ((TextView)view1.findViewById(R.id.txtVoted)).getText().toString();
                // pollClosed is recomputed from the end date on each click. Clearing it here does
                // not carry over to the next click.
                if(fragment.pollClosed == true)
                {
                    if(electionTypeMyPolls.equalsIgnoreCase("Auction"))
                    {
                        Toast.makeText(fragment.getActivity(), "The auction has been closed", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(fragment.getActivity(), "The poll has been closed", Toast.LENGTH_SHORT).show();
                    }
                    fragment.pollClosed = false;
                }
                else if(!fragment.canVote)
                {
                    Toast.makeText(fragment.getContext(), "You have exercised your Right2Vote", Toast.LENGTH_LONG).show();
                    // Resetting canVote has no lasting effect, because the next click recomputes
                    // it before this test.
                    fragment.canVote = true;
                }
                else if(voted.contains("yes") && changesFlagMyPolls.equalsIgnoreCase("yes"))
                {
                    final String voterSts = verifiedFlagMyPolls;
                    final String geoStatus = geoTagFlagMyPolls;
                    final String geoFence = geoFenceFlagMyPolls;
                    final String geoSession = geoFenceAreaMyPolls;
                    final String computeResult = computeResultFlagMyPolls;
                    final VoteChangeListener myListener = new VoteChangeListener(this, clickedAddress, lastError, resultToRespondentFlagMyPolls, skipFlagMyPolls, electionTypeMyPolls, view1,voterSts, geoStatus, geoFence, geoSession, computeResult, startDate, verificationFlagMyPolls, verificationValueMyPolls);
                    // One listener object serves both buttons and tells them apart by the button
                    // constant it receives.
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                    builder.setTitle("");
                    builder.setMessage("Do you want to change your vote?").setPositiveButton("Yes", myListener).setNegativeButton("No", myListener).show();
                }
                else
                {
                    // Writes the row into the fragment's globalData, because the intents below
                    // carry no extras. An exception anywhere here is only printed: the remaining
                    // setters are skipped, and the launch checks below still run against whatever
                    // globalData already held.
                    try{
                    fragment.globalData.setAddress(clickedAddress);
                    fragment.globalData.setLastError(lastError);
                    // Example: "false" or "FALSE" gives false; "true", an empty string or any
                    // other text gives true.
                    fragment.globalData.setForceUpdate(!resultToRespondentFlagMyPolls.equalsIgnoreCase("false"));
                    // Only "yes", ignoring case, gives true; an empty string gives false.
                    fragment.globalData.setTutorialShown(skipFlagMyPolls.equalsIgnoreCase("yes"));
                    final String str = ((TextView)view1.findViewById(R.id.txtID)).getText().toString();
                    fragment.globalData.setPackageName(str);
                    fragment.globalData.setMessage(electionTypeMyPolls);
                    // contains() is case-sensitive, so "Yes" marks the voter unverified while
                    // "yes" anywhere in the text marks them verified.
                    if(verifiedFlagMyPolls.contains("yes"))
                    {
                        fragment.globalData.setVerified(true);
                    }
                    else
                    {
                        fragment.globalData.setVerified(false);
                    }
                    // Only "no", ignoring case, turns geo tagging off. Any other text, including
                    // an empty string, sets rated and starts location through
                    // initLocationIfPermitted.
                    if(geoTagFlagMyPolls.equalsIgnoreCase("no"))
                    {
                        fragment.globalData.setRated(false);
                    }
                    else
                    {
                        fragment.globalData.setRated(true);
                        fragment.initLocationIfPermitted();
                    }
                    // contains("no") is case-sensitive, so "No" counts as a geo fence. Example:
                    // "no" gives darkMode false and an empty sessionId, while "No" gives darkMode
                    // true and the fence area as sessionId.
                    if(geoFenceFlagMyPolls.contains("no"))
                    {
                        fragment.globalData.setDarkMode(false);
                        fragment.globalData.setSessionId("");
                    }
                    else
                    {
                        fragment.globalData.setDarkMode(true);
                        fragment.globalData.setSessionId(geoFenceAreaMyPolls);
                        fragment.initLocationIfPermitted();
                    }
                    // Share link and support email get the same values in both branches; only
                    // adShown depends on the flag.
                    if(fragment.geoTagFlag.contains("yes"))
                    {
                        fragment.globalData.setAdShown(true);
                        fragment.globalData.setShareLink(fragment.pollAuthor);
                        fragment.globalData.setSupportEmail(fragment.pollEndDate);
                    }
                    else
                    {
                        fragment.globalData.setAdShown(false);
                        fragment.globalData.setShareLink(fragment.pollAuthor);
                        fragment.globalData.setSupportEmail(fragment.pollEndDate);
                    }
                    if(computeResultFlagMyPolls.equalsIgnoreCase("true"))
                    {
                        fragment.globalData.setSoundEnabled(true);
                    }
                    else
                    {
                        fragment.globalData.setSoundEnabled(false);
                    }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                        // Voting goes ahead only when compareToNow(startDate) is negative. Any
                        // other result shows when voting begins, formatted from the same start
                        // date string.
                        if (fragment.globalData.compareToNow(startDate) < 0) {
                            // Location checks run when the geo tag flag is exactly "yes" ignoring
                            // case, or when the geo fence step set darkMode. A geo tag value that
                            // is neither yes nor no, such as an empty string, sets rated above but
                            // skips these checks unless a fence is set.
                            if (geoTagFlagMyPolls.equalsIgnoreCase("yes") || fragment.globalData.isDarkMode()) {
                                int permissionCheck = ContextCompat.checkSelfPermission(fragment.getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
                                int permissionCheck1 = ContextCompat.checkSelfPermission(fragment.getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
                                // The gate closes only when both fine and coarse location are
                                // denied; either grant is enough to continue.
                                if (permissionCheck != PackageManager.PERMISSION_GRANTED && permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                                    // On Lollipop and later, Dexter is initialised with the
                                    // application context before checkPermissionsAndOpenPoll asks
                                    // for permission. Older versions get
                                    // showLocationPermissionDialog instead.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        Dexter.initialize(GlobalData.getAppContext());
                                        fragment.checkPermissionsAndOpenPoll();
                                    } else {
                                        fragment.showLocationPermissionDialog();
                                    }
                                } else {
                                    // updateGpsState must run before gpsEnabled is read, or the
                                    // test uses the state from an earlier click.
                                    fragment.updateGpsState();
                                    if (!fragment.gpsEnabled) {
                                        // The message follows the geo tag flag; the fence wording
                                        // covers the case where only darkMode triggered the check.
                                        if (geoTagFlagMyPolls.equalsIgnoreCase("yes")) {
                                            Toast.makeText(fragment.getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(fragment.getActivity(), "\t\tThis poll is geo fence poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                        }
                                        fragment.requestLocationSettings();
                                    } else {
                                        // There are three targets. With verification on,
                                        // ExternalPollLauncher runs when the fragment's geoTagFlag
                                        // contains "yes" and geoFenceFlag contains "no"; otherwise
                                        // the OTP flow starts with the verification value. With
                                        // verification off, the same test picks
                                        // ExternalPollLauncher with pollTypeFlag and pollId, which
                                        // hold the same verification flag and value set at the
                                        // start of onClick. In every other case
                                        // QuestionPollViewRevised opens.
                                        if (verificationFlagMyPolls.contains("yes")) {
                                            if (fragment.geoTagFlag.contains("yes") && fragment.geoFenceFlag.contains("no")) {
                                                ExternalPollLauncher jumpOutPoll = new ExternalPollLauncher(fragment.getActivity(), verificationFlagMyPolls, verificationValueMyPolls);
                                                jumpOutPoll.launch();
                                            } else {
                                                OtpVerificationFlow otpFlow = new OtpVerificationFlow(fragment.getActivity(), verificationValueMyPolls);
                                                otpFlow.checkCameraAndStart();
                                            }
                                        } else if (fragment.geoTagFlag.contains("yes") && fragment.geoFenceFlag.contains("no")) {
                                            ExternalPollLauncher jumpOutPoll = new ExternalPollLauncher(fragment.getActivity(), fragment.pollTypeFlag, fragment.pollId);
                                            jumpOutPoll.launch();
                                        } else {
                                            Intent intent = new Intent(fragment.getActivity(), QuestionPollViewRevised.class); //--------poll view screen
                                            fragment.startActivity(intent);
                                        }
                                    }
                                }
                            } else {
                                // This is the same three-way choice of launch target, reached
                                // without any permission or GPS check.
                                if (verificationFlagMyPolls.contains("yes")) {
                                    if (fragment.geoTagFlag.contains("yes") && fragment.geoFenceFlag.contains("no")) {
                                        ExternalPollLauncher jumpOutPoll = new ExternalPollLauncher(fragment.getActivity(), verificationFlagMyPolls, verificationValueMyPolls);
                                        jumpOutPoll.launch();
                                    } else {
                                        OtpVerificationFlow otpFlow = new OtpVerificationFlow(fragment.getActivity(), verificationValueMyPolls);
                                        otpFlow.checkCameraAndStart();
                                    }
                                } else if (fragment.geoTagFlag.contains("yes") && fragment.geoFenceFlag.contains("no")) {
                                    ExternalPollLauncher jumpOutPoll = new ExternalPollLauncher(fragment.getActivity(), fragment.pollTypeFlag, fragment.pollId);
                                    jumpOutPoll.launch();
                                } else {
                                    Intent intent = new Intent(fragment.getActivity(), QuestionPollViewRevised.class); //--------poll view screen
                                    fragment.startActivity(intent);
                                }
                            }
                        } else {
                            // The toast uses the application context rather than the activity.
                            Toast.makeText(fragment.getActivity().getApplicationContext(), "Voting for the poll will begin at " + fragment.globalData.formatTime(startDate) + " on " + fragment.globalData.formatDate(startDate), Toast.LENGTH_LONG).show();
                        }
                    }
                break;
        }
    }
}
