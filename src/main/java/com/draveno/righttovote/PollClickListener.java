/*
 * Handles taps on one row of the poll invites list and routes the user into voting, changing a
 * vote, or a per-poll options menu. Each click reads the row's hidden TextViews and copies many of
 * their values into fields of the owning fragment and into its appData. It then decides whether
 * the poll has ended and whether another vote is allowed, and switches on which view was tapped.
 * Later steps read those fragment fields rather than the views, so they must be assigned first.
 * The helper listeners created here receive the row values as constructor arguments.
 */
package com.draveno.righttovote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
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
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Click listener bound to a PollInvitesFragment; the same instance can serve many rows because
 * every click re-reads its values from the tapped view.
 */
class PollClickListener implements View.OnClickListener {

    /**
     * The owning fragment, which receives the row's values and runs the dialogs, permission checks
     * and navigation this listener starts.
     */
    final PollInvitesFragment this$0;

    /**
     * Create a poll click listener for the provided fragment instance.
     */
    PollClickListener(PollInvitesFragment fragment) {
        // Every later click writes into this fragment, so the listener must not outlive it.
        this.this$0 = fragment;
    }

    /**
     * Reads the row, updates the fragment's canVote and pollClosed, then acts on v's id; an id
     * other than the two cases below only updates those fields and shows nothing.
     */
    @Override
    public void onClick(View v) {
        // A vote from this list is never a preview, whatever a preview left in GlobalData.
        GlobalData.setDebugMode(false);
        // The row root is taken to be the LinearLayout two levels above the tapped view; a
        // different nesting makes one of these casts throw ClassCastException.
        LinearLayout nestedParent = (LinearLayout) ((LinearLayout) v.getParent()).getParent();
        final String question = ((TextView) nestedParent.findViewById(R.id.txtPollTitle)).getText().toString();
        final TextView linearLayout = (TextView) nestedParent.findViewById(R.id.txtPollTitle);
        // chTyp is compared case-insensitively with "Auction" to choose auction wording and menu
        // entries, and it is also copied into appData.
        final String chTyp = ((TextView) nestedParent.findViewById(R.id.txtElectionType)).getText().toString();
        // endTime is parsed below to decide pollClosed.
        final String endTime = ((TextView) nestedParent.findViewById(R.id.txtPollEnd)).getText().toString();
        String Poll_Public = ((TextView) nestedParent.findViewById(R.id.txtPollPublic)).getText().toString();
        String Poll_vote_changed = ((TextView) nestedParent.findViewById(R.id.txtVoted)).getText().toString();
        PollInvitesFragment currentFragment = this.this$0;
        // The row's txtVoted text is stored as allowVoteChange; its "yes" value is tested below to
        // see whether a vote is already recorded.
        currentFragment.allowVoteChange = Poll_vote_changed;
        // These three fragment fields feed the limited multi-vote checks, where totalUniqueIds and
        // pollSelection must hold integer text once the method is "limited".
        currentFragment.multiVotesEnabled = ((TextView) nestedParent.findViewById(R.id.txtMyPollsFlagForMultipleVotes)).getText().toString();
        this.this$0.multiVotesMethod = ((TextView) nestedParent.findViewById(R.id.txtMyPollsValForMultiLtdVotes)).getText().toString();
        this.this$0.totalUniqueIds = ((TextView) nestedParent.findViewById(R.id.txtMultiPollsUniqueId)).getText().toString();
        this.this$0.pollSelection = ((TextView) nestedParent.findViewById(R.id.txtMultiLtdVotedCount)).getText().toString();
        String txtflagForSecretBallot = ((TextView) nestedParent.findViewById(R.id.txtMyPollsFlagForSecretBallot)).getText().toString();
        String txtflagForVerification = ((TextView) nestedParent.findViewById(R.id.txtMyPollsFlagForVerification)).getText().toString();
        PollInvitesFragment currentFragment2 = this.this$0;
        // The verification flag and key are kept on the fragment as votedFlag and pollKey, so the
        // ExternalPollLauncher branches can later read the same values from the fragment instead
        // of from these locals.
        currentFragment2.votedFlag = txtflagForVerification;
        String txtflagForPollKey = ((TextView) nestedParent.findViewById(R.id.txtMyPollsVerificationValue)).getText().toString();
        this.this$0.pollKey = txtflagForPollKey;
        String txtflagForShareholder = ((TextView) nestedParent.findViewById(R.id.txtMyPollsFlagForShareholder)).getText().toString();
        String txtflagForResultToRespondent = ((TextView) nestedParent.findViewById(R.id.txtMyPollsFlagForResultToRespondent)).getText().toString();
        String txtflagForComputeResult = ((TextView) nestedParent.findViewById(R.id.txtMyPollsFlagForComputeResult)).getText().toString();
        String strVoterSelfie = ((TextView) nestedParent.findViewById(R.id.txtVoterSelfie)).getText().toString();
        // pollSkipped, pollHasTerms, pollUsername and pollVersion come from the terms views. When
        // pollSkipped contains "yes" and pollHasTerms contains "no", voting goes through
        // ExternalPollLauncher, and the last two become appData's share link and support email.
        this.this$0.pollSkipped = ((TextView) nestedParent.findViewById(R.id.txtTermsCond)).getText().toString();
        this.this$0.pollHasTerms = ((TextView) nestedParent.findViewById(R.id.txtVoterTermsStatus)).getText().toString();
        this.this$0.pollUsername= ((TextView) nestedParent.findViewById(R.id.txtTermsHeading)).getText().toString();
        this.this$0.pollVersion= ((TextView) nestedParent.findViewById(R.id.txtTermsText)).getText().toString();
        String voteChangesFlag = ((TextView) nestedParent.findViewById(R.id.txtMyPollsFlagForVoteChanges)).getText().toString();
        // Stored on the fragment and also kept as voteChangesFlag, which decides both the block on
        // a repeat vote and the change-vote path.
        this.this$0.pollVoterIds = voteChangesFlag;
        String txtflagForGEotag = ((TextView) nestedParent.findViewById(R.id.txtMyPollsFlagForGeoTag)).getText().toString();
        String txtflagForGEotFence = ((TextView) nestedParent.findViewById(R.id.txtMyPollsFlagForGeoFence)).getText().toString();
        // The geo-fence area is passed to appData.setSessionId only when the fence flag is on.
        String txtflagForGEotFennceArea = ((TextView) nestedParent.findViewById(R.id.txtMyPollsFlagForGeoFenceArea)).getText().toString();
        String txtflagForTutOrSkip = ((TextView) nestedParent.findViewById(R.id.txtMyPollsFlagForSkip)).getText().toString();
        // Despite its name, this value comes from the start-date view; GlobalData.compareToNow on
        // it gates voting, and when that result is not negative a toast shows when voting begins.
        String strFilterEndTime = ((TextView) nestedParent.findViewById(R.id.txtMyPollsStartDate)).getText().toString();
        // Logs the geo-tag flag at error level under the tag "strGeoTag".
        Log.e("strGeoTag", txtflagForGEotag);
        // Blocks another vote when a vote is recorded and vote changes are off. This covers a
        // single-vote poll, a limited multi-vote poll allowing one choice, and one whose used
        // count equals its total. matches("yes") needs the whole string to be exactly "yes".
        // Integer.parseInt only runs once the "limited" test passes, and throws
        // NumberFormatException on non-numeric text. Otherwise canVote is set to true, so each
        // click starts from the clicked row.
        if ((Poll_vote_changed.matches("yes") && this.this$0.multiVotesEnabled.matches("no") && voteChangesFlag.equalsIgnoreCase("no")) || (Poll_vote_changed.matches("yes") && this.this$0.multiVotesEnabled.matches("yes") && this.this$0.multiVotesMethod.equalsIgnoreCase("limited") && Integer.parseInt(this.this$0.totalUniqueIds) == 1 && voteChangesFlag.equalsIgnoreCase("no")) || (Poll_vote_changed.matches("yes") && this.this$0.multiVotesEnabled.matches("yes") && this.this$0.multiVotesMethod.equalsIgnoreCase("limited") && Integer.parseInt(this.this$0.totalUniqueIds) == Integer.parseInt(this.this$0.pollSelection) && voteChangesFlag.equalsIgnoreCase("no"))) {
            // Example: txtVoted "yes", multiple votes "yes", method "Limited", totalUniqueIds "3",
            // pollSelection "3", changes "No". The third clause holds (3 == 3), so canVote becomes
            // false. With "Yes" in the multiple-votes view, matches("yes") fails and the vote
            // stays allowed.
            this.this$0.canVote = Boolean.valueOf(false);
        } else {
            this.this$0.canVote = Boolean.valueOf(true);
        }
        // The end time must be in the form yyyy-MM-dd HH:mm:ss and is read in the device's default
        // time zone. If parsing fails, the exception is only printed and pollClosed keeps its
        // earlier value.
        Date date = null;
        // SimpleDateFormat also uses the default locale, and a new instance is made on each click.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = formatter.parse(endTime);
            // pollClosed is true when the poll has already ended.
            if (System.currentTimeMillis() > date.getTime()) {
                this.this$0.pollClosed = Boolean.valueOf(true);
            } else {
                this.this$0.pollClosed = Boolean.valueOf(false);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The case labels are R.id values, so the row body and its context-menu button each get
        // their own branch.
        switch (v.getId()) {
            case R.id.linearGoOnAnotherFrag:
                // For the row-body case the title, image URL, id and counts are read from v
                // itself, so v must contain these TextViews as well as sit inside the row root.
                TextView txtTitle = (TextView) v.findViewById(R.id.txtPollTitle);
                TextView txtimgUrl = (TextView) v.findViewById(R.id.txtImgURL);
                String votedFlag = ((TextView) v.findViewById(R.id.txtMyPollsFlagForMultipleVotes)).getText().toString();
                // votedValue is tested with contains("yes"), so any text holding "yes" counts as
                // voted here, unlike the whole-string matches() used for canVote.
                String votedValue = ((TextView) v.findViewById(R.id.txtVoted)).getText().toString();
                String selectedPolltitle = txtTitle.getText().toString();
                String selectedPollImgUrl = txtimgUrl.getText().toString();

                // txtID supplies both the fragment's pollId and the id passed to
                // appData.setPackageName below.
                TextView txtID = (TextView) v.findViewById(R.id.txtID);
                // Set the poll id for use in another fragment
                this.this$0.pollId = txtID.getText().toString();
                // Refresh the voted count from the clicked row
                this.this$0.pollSelection = ((TextView) v.findViewById(R.id.txtMultiLtdVotedCount)).getText().toString();

                // The closed check comes first, so an ended poll never reaches the vote or change
                // paths. pollClosed is cleared after the notice, so a later click whose date fails
                // to parse does not reuse it.
                if(this.this$0.pollClosed.booleanValue()) {
                    Context activity;
                    // Only the wording differs between auctions and polls; neither opens anything.
                    if (chTyp.equalsIgnoreCase("Auction")) {
                        activity = this.this$0.getActivity();
                        Toast.makeText(activity, "The auction has been closed", Toast.LENGTH_SHORT).show();
                    } else {
                        activity = this.this$0.getActivity();
                        Toast.makeText(activity, "The poll has been closed", Toast.LENGTH_SHORT).show();
                    }
                    this.this$0.pollClosed = Boolean.valueOf(false);
                } else if(!this.this$0.canVote) {
                    // Shown when canVote is false; canVote is then set back to true, and the next
                    // click recomputes it from its row anyway.
                    Toast toast2 = Toast.makeText(this.this$0.getContext(), "You have exercised your Right2Vote", Toast.LENGTH_LONG);
                    toast2.show();
                    this.this$0.canVote = Boolean.valueOf(true);
                } else {
                        // A recorded vote with changes allowed takes the change path; everything
                        // else, including a first vote, takes the new-vote path further down.
                        if (votedValue.contains("yes") && voteChangesFlag.equalsIgnoreCase("yes")) {
                            // Limited multi-vote polls with more than one id set up appData and
                            // open the fragment's change dialog. Other polls first ask "Do you
                            // want to change your vote?" through VoteConfirmClickListener.
                            if (this.this$0.multiVotesEnabled.matches("yes") && this.this$0.multiVotesMethod.equalsIgnoreCase("limited") && Integer.parseInt(this.this$0.totalUniqueIds) > 1) {
                                try {
                                    // The geo-tag flag goes to setRated. Only a case-insensitive
                                    // "no" turns it off, and any other text also calls
                                    // initLocationIfNeeded.
                                    if (txtflagForGEotag.equalsIgnoreCase("no")) {
                                        this.this$0.appData.setRated(false);
                                    } else {
                                        this.this$0.appData.setRated(true);
                                        this.this$0.initLocationIfNeeded();
                                    }
                                    // The geo-fence flag uses contains("no"), so any text holding
                                    // "no" counts as off; when on, setDarkMode(true) marks it and
                                    // the fence area becomes the session id.
                                    if (txtflagForGEotFence.contains("no")) {
                                        this.this$0.appData.setDarkMode(false);
                                        this.this$0.appData.setSessionId("");
                                    } else {
                                        this.this$0.appData.setDarkMode(true);
                                        this.this$0.appData.setSessionId(txtflagForGEotFennceArea);
                                        this.this$0.initLocationIfNeeded();
                                    }

                                    // Selfie verification: "yes" enables it
                                    if (strVoterSelfie.contains("yes"))
                                        this.this$0.appData.setVerified(true);
                                    else
                                        this.this$0.appData.setVerified(false);

                                    // Poll type, title and image URL go into appData through
                                    // setMessage, setAddress and setLastError.
                                    this.this$0.appData.setMessage(chTyp);
                                    this.this$0.appData.setAddress(selectedPolltitle);
                                    this.this$0.appData.setLastError(selectedPollImgUrl);
                                    // Result-to-respondent is on unless the text equals "false"
                                    // ignoring case; for example, "FALSE" gives false and "no"
                                    // gives true.
                                    this.this$0.appData.setForceUpdate(!txtflagForResultToRespondent.equalsIgnoreCase("false"));

                                    if (txtflagForTutOrSkip.equalsIgnoreCase("yes")) {
                                        this.this$0.appData.setTutorialShown(true);
                                    } else {
                                        this.this$0.appData.setTutorialShown(false);
                                    }
                                    String strPollId = txtID.getText().toString();
                                    this.this$0.appData.setPackageName(strPollId);
                                    // Shareholder is on when the text contains "yes";
                                    // compute-result is on only for a case-insensitive "true".
                                    this.this$0.appData.setLoggedIn(txtflagForShareholder.contains("yes"));
                                    if (txtflagForComputeResult.equalsIgnoreCase("true")) {
                                        this.this$0.appData.setSoundEnabled(true);
                                    } else {
                                        this.this$0.appData.setSoundEnabled(false);
                                    }
                                } catch (Exception e) {
                                    // Any exception in the appData setup is only printed; the
                                    // steps after it still run, with appData left as far as it
                                    // got.
                                    e.printStackTrace();
                                }

                                if (GlobalData.compareToNow(strFilterEndTime) < 0) {
                                    // Location is needed when the geo-tag flag is exactly "yes"
                                    // ignoring case, or when isDarkMode reports the geo-fence set
                                    // above; otherwise the change dialog opens at once.
                                    if (!txtflagForGEotag.equalsIgnoreCase("yes")
                                            && !this.this$0.appData.isDarkMode()) {
                                        this.this$0.showChangeDialog(this.this$0.pollId, voteChangesFlag);
                                    } else if (ContextCompat.checkSelfPermission(this.this$0.getActivity(), "android.permission.ACCESS_FINE_LOCATION") == 0
                                            || ContextCompat.checkSelfPermission(this.this$0.getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                                        // The check above passes when either fine or coarse
                                        // location is granted (0 is PERMISSION_GRANTED);
                                        // updateGpsState refreshes gpsEnabled before it is read.
                                        this.this$0.updateGpsState();
                                        if (this.this$0.gpsEnabled) {
                                            this.this$0.showChangeDialog(this.this$0.pollId, voteChangesFlag);
                                        } else {
                                            // The message names geo tag when that flag is "yes",
                                            // else geo fence; requestLocationSettings runs in both
                                            // cases, and the dialog is not shown until a later
                                            // click.
                                            if (txtflagForGEotag.equalsIgnoreCase("yes")) {
                                                Toast toast = Toast.makeText(this.this$0.getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG);
                                                toast.show();
                                            } else {
                                                Toast toast2 = Toast.makeText(this.this$0.getActivity(), "\t\tThis poll is geo fence poll\nYour location is required to vote", Toast.LENGTH_LONG);
                                                toast2.show();
                                            }
                                            this.this$0.requestLocationSettings();
                                        }
                                    } else if (Build.VERSION.SDK_INT >= 21) {
                                        // Without a granted location permission on API 21 or
                                        // later, Dexter is initialized with the application
                                        // context before the fragment's permission check.
                                        Dexter.initialize(GlobalData.getAppContext());
                                        this.this$0.checkPermissionsThenVote();
                                    } else {
                                        // Below API 21 the fragment's own location-permission
                                        // dialog is shown instead.
                                        this.this$0.showLocationPermissionDialog();
                                    }
                                } else {
                                    // The start time and date in the toast come from
                                    // GlobalData.formatTime and formatDate on the same start
                                    // value.
                                    Toast.makeText(this.this$0.getActivity().getApplicationContext(), "Voting for the poll will begin at " + GlobalData.formatTime(strFilterEndTime) + " on " + GlobalData.formatDate(strFilterEndTime), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // All row values and v go to one listener, which serves both the
                                // Yes and the No button.
                                VoteConfirmClickListener changeVoteListener = new VoteConfirmClickListener(this, txtflagForGEotag, txtflagForGEotFence, txtflagForGEotFennceArea, strVoterSelfie, chTyp, selectedPolltitle, selectedPollImgUrl, txtflagForResultToRespondent, txtflagForTutOrSkip, v, txtflagForShareholder, txtflagForComputeResult, strFilterEndTime, txtflagForVerification, txtflagForPollKey, voteChangesFlag);
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.this$0.getActivity());
                                alertDialog.setTitle((CharSequence) "");
                                // The dialog has an empty title and is shown at once; the vote
                                // change happens only after the user picks a button.
                                alertDialog.setMessage((CharSequence) "Do you want to change your vote?").setPositiveButton((CharSequence) "Yes", changeVoteListener).setNegativeButton((CharSequence) "No", changeVoteListener).show();
                            }
                        } else {
                            // The new-vote path fills appData like the change path, and also
                            // copies the terms values.
                            try {
                                if (txtflagForGEotag.equalsIgnoreCase("no")) {
                                    this.this$0.appData.setRated(false);
                                } else {
                                    this.this$0.appData.setRated(true);
                                    this.this$0.initLocationIfNeeded();
                                }
                                if (txtflagForGEotFence.contains("no")) {
                                    this.this$0.appData.setDarkMode(false);
                                    this.this$0.appData.setSessionId("");
                                } else {
                                    this.this$0.appData.setDarkMode(true);
                                    this.this$0.appData.setSessionId(txtflagForGEotFennceArea);
                                    this.this$0.initLocationIfNeeded();
                                }

                                // Selfie verification: "yes" enables it
                                if (strVoterSelfie.contains("yes"))
                                    this.this$0.appData.setVerified(true);
                                else
                                    this.this$0.appData.setVerified(false);

                                // Only setAdShown depends on pollSkipped; the share link and
                                // support email are set to the same values in both branches.
                                if (this.this$0.pollSkipped.contains("yes")) {
                                    this.this$0.appData.setAdShown(true);
                                    this.this$0.appData.setShareLink(this.this$0.pollUsername);
                                    this.this$0.appData.setSupportEmail(this.this$0.pollVersion);
                                } else {
                                    this.this$0.appData.setAdShown(false);
                                    this.this$0.appData.setShareLink(this.this$0.pollUsername);
                                    this.this$0.appData.setSupportEmail(this.this$0.pollVersion);
                                }

                                this.this$0.appData.setMessage(chTyp);
                                this.this$0.appData.setAddress(selectedPolltitle);
                                this.this$0.appData.setLastError(selectedPollImgUrl);
                                this.this$0.appData.setForceUpdate(!txtflagForResultToRespondent.equalsIgnoreCase("false"));
                                if (txtflagForTutOrSkip.equalsIgnoreCase("yes")) {
                                    this.this$0.appData.setTutorialShown(true);
                                } else {
                                    this.this$0.appData.setTutorialShown(false);
                                }
                                String strPollId = txtID.getText().toString();
                                this.this$0.appData.setPackageName(strPollId);
                                this.this$0.appData.setLoggedIn(txtflagForShareholder.contains("yes"));
                                if (txtflagForComputeResult.equalsIgnoreCase("true")) {
                                    this.this$0.appData.setSoundEnabled(true);
                                } else {
                                    this.this$0.appData.setSoundEnabled(false);
                                }

                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            // The same start-time gate as the change path, with the same toast
                            // when voting has not begun.
                            if (GlobalData.compareToNow(strFilterEndTime) < 0) {
                                if (!txtflagForGEotag.equalsIgnoreCase("yes")
                                        && !this.this$0.appData.isDarkMode()) {
                                    // With verification on, the poll runs through an external
                                    // launcher when terms are skipped and pollHasTerms contains
                                    // "no"; otherwise an OTP flow starts after checking the
                                    // camera.
                                    if (txtflagForVerification.contains("yes")) {
                                        if (this.this$0.pollSkipped.contains("yes") &&
                                                this.this$0.pollHasTerms.contains("no")) {

                                            ExternalPollLauncher launcher = new ExternalPollLauncher(this.this$0.getActivity(), txtflagForVerification, txtflagForPollKey);
                                            launcher.launch();

                                        } else {

                                            OtpVerificationFlow obj = new OtpVerificationFlow(this.this$0.getActivity(), txtflagForPollKey);
                                            obj.checkCameraAndStart();
                                        }
                                    } else {

                                        // Limited multi-vote polls with more than one id open the
                                        // fragment's vote dialog; other polls use the external
                                        // launcher or open QuestionPollViewRevised.
                                        if (this.this$0.multiVotesEnabled.matches("yes") && this.this$0.multiVotesMethod.equalsIgnoreCase("limited") && Integer.parseInt(this.this$0.totalUniqueIds) > 1) {
                                            this.this$0.showVoteDialog(this.this$0.pollId, voteChangesFlag);
                                        } else {
                                            if (this.this$0.pollSkipped.contains("yes")
                                                    && this.this$0.pollHasTerms.contains("no")) {

                                                // votedFlag and pollKey on the fragment were set
                                                // from this row's verification views at the top of
                                                // onClick, so they equal txtflagForVerification and
                                                // txtflagForPollKey here.
                                                ExternalPollLauncher launcher = new ExternalPollLauncher(this.this$0.getActivity(), this.this$0.votedFlag, this.this$0.pollKey);
                                                launcher.launch();
                                            } else {
                                                // QuestionPollViewRevised is started with no extras,
                                                // so it must get the poll through the appData values
                                                // set above.
                                                Intent go_vote_nav = new Intent(this.this$0.getActivity(),
                                                        QuestionPollViewRevised.class);
                                                this.this$0.startActivity(go_vote_nav);
                                            }
                                        }
                                    }
                                } else if (ContextCompat.checkSelfPermission(this.this$0.getActivity(), "android.permission.ACCESS_FINE_LOCATION") == 0
                                        || ContextCompat.checkSelfPermission(this.this$0.getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                                    // Same decisions as the no-location branch, reached only after
                                    // a granted location permission and an enabled GPS.
                                    this.this$0.updateGpsState();
                                    if (this.this$0.gpsEnabled) {
                                        if (txtflagForVerification.contains("yes")) {
                                            if (this.this$0.pollSkipped.contains("yes") &&
                                                    this.this$0.pollHasTerms.contains("no")) {
                                                ExternalPollLauncher launcher = new ExternalPollLauncher(this.this$0.getActivity(), txtflagForVerification, txtflagForPollKey);
                                                launcher.launch();
                                            } else {
                                                OtpVerificationFlow obj = new OtpVerificationFlow(this.this$0.getActivity(), txtflagForPollKey);
                                                obj.checkCameraAndStart();
                                            }
                                        } else {
                                            if (this.this$0.multiVotesEnabled.matches("yes") && this.this$0.multiVotesMethod.equalsIgnoreCase("limited") && Integer.parseInt(this.this$0.totalUniqueIds) > 1) {
                                                this.this$0.showVoteDialog(this.this$0.pollId, voteChangesFlag);
                                            } else {
                                                if (this.this$0.pollSkipped.contains("yes")
                                                        && this.this$0.pollHasTerms.contains("no")) {

                                                    ExternalPollLauncher launcher = new ExternalPollLauncher(this.this$0.getActivity(), this.this$0.votedFlag, this.this$0.pollKey);
                                                    launcher.launch();
                                                } else {
                                                    Intent go_vote_nav = new Intent(this.this$0.getActivity(),
                                                            QuestionPollViewRevised.class);
                                                    this.this$0.startActivity(go_vote_nav);
                                                }
                                            }
                                        }
                                    } else {
                                        // With GPS off, the toast names the poll kind and the
                                        // settings request follows; the vote itself needs another
                                        // click.
                                        if (txtflagForGEotag.equalsIgnoreCase("yes")) {
                                            Toast toast = Toast.makeText(this.this$0.getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG);
                                            toast.show();
                                        } else {
                                            Toast toast2 = Toast.makeText(this.this$0.getActivity(), "\t\tThis poll is geo fence poll\nYour location is required to vote", Toast.LENGTH_LONG);
                                            toast2.show();
                                        }
                                        this.this$0.requestLocationSettings();
                                    }
                                } else if (Build.VERSION.SDK_INT >= 21) {
                                    // Missing permission: on API 21 and up the fragment requests
                                    // it through Dexter, below that its own dialog asks.
                                    Dexter.initialize(GlobalData.getAppContext());
                                    this.this$0.checkPermissionsThenVote();
                                } else {
                                    this.this$0.showLocationPermissionDialog();
                                }
                            } else {
                                // Reached when compareToNow on the start value is not negative.
                                Toast.makeText(this.this$0.getActivity().getApplicationContext(), "Voting for the poll will begin at " + GlobalData.formatTime(strFilterEndTime) + " on " + GlobalData.formatDate(strFilterEndTime), Toast.LENGTH_LONG).show();
                            }
                        }


                }
                break;
            // Opens a list dialog of actions for the row; the tapped item is handled by
            // PollOptionClickListener.
            case R.id.btnContextMenuGroup:
                CharSequence[] mList;
                // Auctions get three entries; every other branch builds the same five entries, so
                // only the Auction type changes the list.
                if (chTyp.equalsIgnoreCase("Auction")) {
                    mList = new CharSequence[]{"Bid", "Bid Record", "Results"};
                } else if (Poll_Public.contains("true")) {
                    if (!Poll_vote_changed.contains("yes")) {
                        // pollClosed here holds this click's parse result, or its earlier value if
                        // the end time failed to parse.
                        if (this.this$0.pollClosed.booleanValue()) {
                            mList = new CharSequence[]{"Vote", "Vote Record", "Results", "Share", "Report"};
                        } else {
                            mList = new CharSequence[]{"Vote", "Vote Record", "Results", "Share", "Report"};
                        }
                    } else if (this.this$0.pollClosed.booleanValue()) {
                        mList = new CharSequence[]{"Vote", "Vote Record", "Results", "Share", "Report"};
                    } else {
                        mList = new CharSequence[]{"Vote", "Vote Record", "Results", "Share", "Report"};
                    }
                } else if (this.this$0.pollClosed.booleanValue()) {
                    mList = new CharSequence[]{"Vote", "Vote Record", "Results", "Share", "Report"};
                } else {
                    mList = new CharSequence[]{"Vote", "Vote Record", "Results", "Share", "Report"};
                }

                // The androidx AlertDialog builder is used here, unlike the framework builder in
                // the change-vote prompt.
                androidx.appcompat.app.AlertDialog.Builder changedThree = new androidx.appcompat.app.AlertDialog.Builder(this.this$0.getActivity());
                // Receives this listener, the tapped view, the item list and the row's flags,
                // since the dialog callback runs after onClick returns.
                PollOptionClickListener changedFour = new PollOptionClickListener(PollClickListener.this, v, mList, Poll_vote_changed, txtflagForSecretBallot, question, chTyp, voteChangesFlag, txtflagForGEotag, txtflagForGEotFence, txtflagForGEotFennceArea, strVoterSelfie, txtflagForShareholder, txtflagForResultToRespondent, txtflagForTutOrSkip, strFilterEndTime, txtflagForVerification, txtflagForPollKey, txtflagForComputeResult);

                changedThree.setItems(mList, changedFour);
                // show() returns the dialog, and -2 for both sizes is
                // ViewGroup.LayoutParams.WRAP_CONTENT, so the window shrinks to fit the list.
                changedThree.show().getWindow().setLayout(-2, -2);
                break;

        }
    }
}
