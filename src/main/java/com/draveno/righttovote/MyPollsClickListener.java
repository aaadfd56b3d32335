/*
 * Handles a tap inside one poll-list row. It reads many labelled TextViews from the row layout,
 * copies chosen values into fields of the owning MyPollsFragment and into its globalData, then
 * branches on the tapped view's id. The context-menu button builds a label array from poll type,
 * draft status, approval state and the end-time check, and hands it with the row values to
 * PollMenuClickListener. The row-body id routes to a toast, a draft or preview screen, a
 * change-vote dialog, the invitation check, location requests, OTP verification,
 * ExternalPollLauncher or QuestionPollViewRevised. The Intents started here carry no extras, so
 * the row reaches later code through what was stored beforehand.
 */
package com.draveno.righttovote;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.draveno.globaldata.ExternalPollLauncher;
import com.draveno.globaldata.GlobalData;
import com.draveno.globaldata.OtpVerificationFlow;
import com.draveno.poll.PollTitle;
import com.draveno.poll.QuestionPollViewRevised;
import com.draveno.poll.ValueAddedServices;
import com.right2vote.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Click handler for one row of the fragment's poll list. It reads the row's TextViews, copies
 * their values into fragment fields and globalData, and then opens the options menu or the
 * matching poll screen.
 */
class MyPollsClickListener implements View.OnClickListener {

    /**
     * The owning fragment. Every row value this class keeps is written into it or its globalData,
     * and every toast, dialog, activity start and permission request goes through it, so the code
     * relies on the fragment being attached to an activity when a row is tapped.
     */
    final MyPollsFragment this$0;

    /**
     * Keeps no per-row state of its own, so one instance can serve any number of rows; each tap
     * re-reads everything it needs from the tapped row's views.
     */
    MyPollsClickListener(MyPollsFragment myPollsFragment) {
        this.this$0 = myPollsFragment;
    }

    /**
     * Input comes entirely from the view tree around the tapped view and never from adapter data,
     * so the row layout's TextViews are the source for every flag tested below.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The view is detached here and only gets a listener back on the last line, which attaches
        // the fragment's itemClickListener rather than this instance. Anything thrown in between
        // leaves the row with no click listener, because that line is not in a finally block.
        // Examples are a missing view id, a failed cast, or the parseInt in the change-vote
        // condition.
        view.setOnClickListener(null);
        // The clicked view must sit two LinearLayout levels below the row layout, and that row
        // must contain every id looked up below. A wrong nesting throws ClassCastException. A
        // missing id gives a null from findViewById and a NullPointerException on getText.
        LinearLayout linearLayout = (LinearLayout) ((LinearLayout) view.getParent()).getParent();
        // Status text is later tested with contains("draft"), so any status holding that substring
        // counts as a draft in both the menu and the row-body routes.
        String charSequence4 = ((TextView) linearLayout.findViewById(R.id.txtPollStatus)).getText().toString();
        // The row title goes to pollName and, on the preview and draft routes, to setAddress; the
        // vote routes instead read the title again from the clicked view.
        String charSequence5 = ((TextView) linearLayout.findViewById(R.id.txtPollTitle)).getText().toString();
        // Election type is compared with "Auction", ignoring case, to pick the auction menu labels
        // and the auction closed message, and it is stored with setMessage on every route that
        // fills globalData.
        String charSequence6 = ((TextView) linearLayout.findViewById(R.id.txtElectionType)).getText().toString();
        MyPollsFragment myPollsFragment2 = this.this$0;
        myPollsFragment2.pollType = charSequence6;
        myPollsFragment2.pollName = charSequence5;
        // The hashtag text is stored with setUserEmail, and the categories text below with
        // setAuthToken, on the preview and draft routes; both also go to PollMenuClickListener.
        String charSequence7 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsHashTag)).getText().toString();
        String charSequence8 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsCategories)).getText().toString();
        // Start date text is passed unchanged to GlobalData.compareToNow, formatTime and
        // formatDate on the vote routes, stored with setAppVersion on the preview and draft
        // routes, and given to both listener constructors.
        String charSequence9 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsStartDate)).getText().toString();
        ((TextView) linearLayout.findViewById(R.id.txtMyPollsEndDate)).getText().toString();
        // Extend-time text is read here only to be passed to PollMenuClickListener.
        String charSequence11 = ((TextView) linearLayout.findViewById(R.id.txtExtendTime)).getText().toString();
        // Poll end text is parsed below to set refreshing and is stored with setDeviceId on the
        // preview and draft routes.
        String charSequence12 = ((TextView) linearLayout.findViewById(R.id.txtPollEnd)).getText().toString();
        // Secret-ballot flag: text containing "no" stores setDialogShowing(false) on the preview
        // and draft routes, and any other text, empty included, stores true.
        String charSequence13 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsFlagForSecretBallot)).getText().toString();
        // Multiple-votes flag. The same view is read again into multiVotesEnabled below, so both
        // hold equal text, but this copy is tested with contains("true") while that one is tested
        // with equalsIgnoreCase and matches.
        String charSequence14 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsFlagForMultipleVotes)).getText().toString();
        MyPollsFragment myPollsFragment3 = this.this$0;
        // These fragment fields are written on every click, before routing, so any branch and any
        // later callback see this row's values. This includes ids that fall through without
        // action.
        myPollsFragment3.multiVotesMethod = ((TextView) linearLayout.findViewById(R.id.txtMyPollsValForMultiLtdVotes)).getText().toString();
        MyPollsFragment myPollsFragment4 = this.this$0;
        // totalUniqueIds is parsed with Integer.parseInt only in the last row-body condition, and
        // only after multiVotesEnabled matches "true" and multiVotesMethod equals "limited"; with
        // multiVotesEnabled "false" the parse is never reached.
        myPollsFragment4.totalUniqueIds = ((TextView) linearLayout.findViewById(R.id.txtMultiPollsUniqueId)).getText().toString();
        MyPollsFragment myPollsFragment5 = this.this$0;
        myPollsFragment5.pollFlag = ((TextView) linearLayout.findViewById(R.id.txtMultiLtdVotedCount)).getText().toString();
        // Skip flag. It reaches globalData through setTutorialShown and is passed unchanged to
        // both listener constructors.
        String charSequence15 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsFlagForSkip)).getText().toString();
        String charSequence16 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsFlagForVerification)).getText().toString();
        MyPollsFragment myPollsFragment6 = this.this$0;
        // votingMode and charSequence16 hold the verification flag. On the vote routes,
        // contains("yes") on it leads to OTP or ExternalPollLauncher and never straight to
        // QuestionPollViewRevised.
        myPollsFragment6.votingMode = charSequence16;
        String verificationValue = ((TextView) linearLayout.findViewById(R.id.txtMyPollsVerificationValue)).getText().toString();
        // The verification value is written through myPollsFragment6 as pollAccessKey. It is the
        // second argument to every OtpVerificationFlow and the third to every ExternalPollLauncher
        // here, and on the preview and draft routes it is stored with setCountryCode.
        myPollsFragment6.pollAccessKey = verificationValue;
        // Result-to-respondent flag: only "false", in any case, turns setForceUpdate off, and
        // every route that fills globalData tests it the same way.
        String charSequence17 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsFlagForResultToRespondent)).getText().toString();
        // Compute-result flag, tested with equalsIgnoreCase("true"); which globalData setter
        // receives it depends on the route taken.
        String charSequence18 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsFlagForComputeResult)).getText().toString();
        // User role text is stored unchanged with setLastSync on every route that fills
        // globalData.
        String charSequence19 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsUserRole)).getText().toString();
        // Checker-maker state. Case-insensitive matches against SENT_FOR_APPROVAL, APPROVED and
        // REJECTED pick the row-body route and the draft menu labels, and the raw text is stored
        // with setFcmToken.
        String charSequence20 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsFlagForChekerMaker)).getText().toString();
        // Additional-roles flag. "true" in any case enables the approval-aware draft labels and
        // the approved-draft route, and the same test sets setSyncEnabled.
        String charSequence21 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsAdditionalroles)).getText().toString();
        ((TextView) linearLayout.findViewById(R.id.txtPollStatus)).getText().toString();
        // Checker and scrutinizer texts are used here only as PollMenuClickListener arguments.
        String charSequence23 = ((TextView) linearLayout.findViewById(R.id.txtChecker)).getText().toString();
        String charSequence24 = ((TextView) linearLayout.findViewById(R.id.txtScrutinizer)).getText().toString();
        // The next six texts map one-to-one onto globalData: audit trail to setPaid, voter selfie
        // to setVerified, weighted vote to setAdsEnabled, server confirmation to
        // setHasSubscription, receipt to setCameraAllowed and receipt method to setEmail; the five
        // flags among them are substring tests on "yes".
        String charSequence25 = ((TextView) linearLayout.findViewById(R.id.txtAuditTrail)).getText().toString();
        String charSequence26 = ((TextView) linearLayout.findViewById(R.id.txtVoterSelfie)).getText().toString();
        String charSequence27 = ((TextView) linearLayout.findViewById(R.id.txtWeightedVote)).getText().toString();
        String charSequence28 = ((TextView) linearLayout.findViewById(R.id.txtServerConfirmation)).getText().toString();
        String charSequence29 = ((TextView) linearLayout.findViewById(R.id.txtVoterReciept)).getText().toString();
        String charSequence30 = ((TextView) linearLayout.findViewById(R.id.txtVoterRecieptMethod)).getText().toString();
        // Geo tag flag. It decides whether location permission and GPS are checked on the preview
        // and vote routes, which toast text a disabled GPS gets, and it is passed to
        // checkUserInvited for private polls.
        String charSequence31 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsFlagForGeoTag)).getText().toString();
        // Geofence flag. Text containing "no" stores dark mode off, and the routes then test that
        // stored value through isDarkMode rather than this text.
        String charSequence32 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsFlagForGeoFence)).getText().toString();
        // Geofence area text becomes the session id only while the geofence flag does not contain
        // "no".
        String charSequence33 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsFlagForGeoFenceArea)).getText().toString();
        // Nominations flag, stored with setPushEnabled; text containing "no" turns it off.
        String charSequence34 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsFlagForNominations)).getText().toString();
        String voteChangesFlag = ((TextView) linearLayout.findViewById(R.id.txtMyPollsFlagForVoteChanges)).getText().toString();
        MyPollsFragment myPollsFragment7 = this.this$0;
        // allowVoteChange gets the vote-change flag on every tap; the same text also decides
        // showEmpty and whether a voted row reaches the change-vote routes.
        myPollsFragment7.allowVoteChange = voteChangesFlag;
        // Shareholder flag, stored with setLoggedIn(contains("yes")); the approved-draft route
        // reads it back through isLoggedIn to choose between its toast and ValueAddedServices.
        String charSequence35 = ((TextView) linearLayout.findViewById(R.id.txtMyPollsFlagForShareholder)).getText().toString();
        ImageView imageView2 = (ImageView) linearLayout.findViewById(R.id.Item_Img);
        // matches("true") is exact and case-sensitive, so "True" counts as enabled for the
        // showEmpty test, which only rejects "false", yet fails the multi-limited test near the
        // end.
        this.this$0.multiVotesEnabled = ((TextView) linearLayout.findViewById(R.id.txtMyPollsFlagForMultipleVotes)).getText().toString();
        MyPollsFragment myPollsFragment8 = this.this$0;
        // Voted status, tested with contains("true"); it decides showEmpty and which row-body
        // route a tap reaches.
        String charSequence36 = ((TextView) linearLayout.findViewById(R.id.txtVoted)).getText().toString();
        myPollsFragment8.votedStatus = charSequence36;
        TextView textView4 = (TextView) linearLayout.findViewById(R.id.txtPollTitle);
        // Public flag: contains("true") marks a public poll, which the vote routes let through to
        // location and verification, while any other text sends them to checkUserInvited.
        String pollPublic = ((TextView) linearLayout.findViewById(R.id.txtPollPublic)).getText().toString();
        MyPollsFragment myPollsFragment9 = this.this$0;
        // geoTagPoll, geofencePoll, pollTypeLabel and pollStatusLabel are filled from
        // txtTermsCond, txtVoterTermsStatus, txtTermsHeading and txtTermsText respectively.
        myPollsFragment9.geoTagPoll = ((TextView) linearLayout.findViewById(R.id.txtTermsCond)).getText().toString();
        MyPollsFragment myPollsFragment10 = this.this$0;
        // geoTagPoll and geofencePoll are read together on the vote routes: ExternalPollLauncher
        // is chosen when the first contains "yes" and the second contains "no"; geoTagPoll alone
        // also sets setAdShown.
        myPollsFragment10.geofencePoll = ((TextView) linearLayout.findViewById(R.id.txtVoterTermsStatus)).getText().toString();
        MyPollsFragment myPollsFragment11 = this.this$0;
        // pollTypeLabel and pollStatusLabel go to setShareLink and setSupportEmail on every route
        // that fills globalData.
        myPollsFragment11.pollTypeLabel = ((TextView) linearLayout.findViewById(R.id.txtTermsHeading)).getText().toString();
        MyPollsFragment myPollsFragment12 = this.this$0;
        myPollsFragment12.pollStatusLabel = ((TextView) linearLayout.findViewById(R.id.txtTermsText)).getText().toString();
        // Multi-key lock flag; on both draft routes it decides setGpsEnabled, with text containing
        // "no" storing false.
        String charSequence37 = ((TextView) linearLayout.findViewById(R.id.txtMultiKeyLock)).getText().toString();
        // Keys text, split into arrayList below; the raw text also goes to PollMenuClickListener.
        String charSequence38 = ((TextView) linearLayout.findViewById(R.id.txtMultiKeys)).getText().toString();
        // Vote-confirm-only flag, stored with setState on the preview and draft routes and passed
        // to the menu listener.
        String charSequence39 = ((TextView) linearLayout.findViewById(R.id.txtVoteConfirmOnly)).getText().toString();
        // Splits on single spaces. Empty text gives one empty entry, and doubled spaces give empty
        // entries between keys; for example "a  b" gives three entries.
        String[] split = charSequence38.split(" ");
        // Built on every tap, though only the draft routes and the menu listener receive the list.
        ArrayList<String> arrayList = new ArrayList<>();
        if (split != null) {
            for (int i = 0; i < split.length; i++) {
                arrayList.add(split[i]);
            }
        }
        // showEmpty is cleared only for a voted row that allows neither multiple votes nor vote
        // changes. It is set true for every other row, so each click decides it afresh. The voted
        // test is a substring match on "true", while the other two are whole-word and
        // case-insensitive.
        if (charSequence36.contains("true") && this.this$0.multiVotesEnabled.equalsIgnoreCase("false") && voteChangesFlag.equalsIgnoreCase("no")) {
            // For example, voted "true", multiple votes "FALSE" and vote change "No" give false
            // here, so a row-body tap shows the already-voted toast.
            this.this$0.showEmpty = false;
        } else {
            this.this$0.showEmpty = true;
        }
        Calendar instance = Calendar.getInstance();
        // Expects text such as "yyyy-MM-dd HH:mm:ss" in the device's default time zone. If
        // txtPollEnd does not parse, refreshing keeps whatever value the fragment already had.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            instance.setTime(simpleDateFormat.parse(charSequence12));
            // refreshing is true once the poll end time is in the past, to the millisecond. It is
            // recomputed on every click before routing. The menu uses it to drop "Vote", "Bid" and
            // "Share", and the open-poll path uses it to show the closed toast.
            this.this$0.refreshing = System.currentTimeMillis() > instance.getTimeInMillis();
        } catch (ParseException e) {
            // The failure is only printed, so routing goes on with the previous refreshing value,
            // which may have been set by a tap on another row.
            e.printStackTrace();
        }
        // Only btnContextMenuGroup and linearGoOnAnotherFrag are handled. Any other id still gets
        // its listener restored below.
        int id = view.getId();
        // Each route ends with break handled or by running off the end of its branch; either way
        // control reaches the re-attach line after this block, which is why no route uses return.
        handled:
        {
            // The menu button takes the final else, so every other id first meets the row-body
            // test.
            if (id != R.id.btnContextMenuGroup) {
                if (id != R.id.linearGoOnAnotherFrag) {
                    break handled;
                }
                // txtID is read from the row here; the vote routes read txtID again from the
                // clicked view and store that copy with setPackageName as well.
                String charSequence40 = ((TextView) linearLayout.findViewById(R.id.txtID)).getText().toString();
                // The poll id from txtID is stored as the package name and also kept in the
                // fragment.
                this.this$0.globalData.setPackageName(charSequence40);
                this.this$0.pollId = charSequence40;
                // Branch order decides precedence: the already-voted toast, then the checker-maker
                // preview, then the approved draft, then any other draft, then the closed check,
                // then voting. A draft is therefore never reported as closed.
                if (!this.this$0.showEmpty) {
                    // Tapping an already-voted row only shows this toast; apart from the package
                    // name stored above, no globalData value is set on this route.
                    Toast.makeText(this.this$0.getContext(), "You have exercised your Right2Vote", Toast.LENGTH_LONG).show();
                    // showEmpty is recomputed before routing on every tap, so this reset only
                    // matters to code that reads the field before the next tap.
                    this.this$0.showEmpty = true;
                } else if (charSequence20.equalsIgnoreCase("SENT_FOR_APPROVAL")) {
                    // Preview of a poll sent for approval: debug mode on, tabSelected and cache
                    // loaded cleared, and paused set true further down, while both draft routes
                    // store cache loaded true and paused false.
                    this.this$0.globalData.setDebugMode(true);
                    this.this$0.tabSelected = false;
                    this.this$0.globalData.setCacheLoaded(false);
                    this.this$0.globalData.setAddress(charSequence5);
                    this.this$0.globalData.setMessage(charSequence6);
                    this.this$0.globalData.setAuthToken(charSequence8);
                    this.this$0.globalData.setUserEmail(charSequence7);
                    this.this$0.globalData.setAppVersion(charSequence9);
                    this.this$0.globalData.setDeviceId(charSequence12);
                    this.this$0.globalData.setCountryCode(verificationValue);
                    this.this$0.globalData.setState(charSequence39);
                    // Flags tested with contains("no") default to enabled when the text is empty
                    // or unexpected, while flags tested with contains("yes") default to disabled.
                    // Both are substring tests, so a value like "none" counts as "no".
                    if (charSequence13.contains("no")) {
                        this.this$0.globalData.setDialogShowing(false);
                    } else {
                        this.this$0.globalData.setDialogShowing(true);
                    }
                    // With multiple votes on, city holds the text from
                    // txtMyPollsValForMultiLtdVotes; otherwise it holds the literal "Unlimited".
                    if (charSequence14.contains("true")) {
                        this.this$0.globalData.setLoading(true);
                        this.this$0.globalData.setCity(this.this$0.multiVotesMethod);
                    } else {
                        this.this$0.globalData.setLoading(false);
                        this.this$0.globalData.setCity("Unlimited");
                    }
                    if (charSequence15.contains("no")) {
                        this.this$0.globalData.setTutorialShown(false);
                    } else {
                        this.this$0.globalData.setTutorialShown(true);
                    }
                    // Anything other than "false", ignoring case and including empty text, stores
                    // true.
                    if (charSequence17.equalsIgnoreCase("false")) {
                        this.this$0.globalData.setForceUpdate(false);
                    } else {
                        this.this$0.globalData.setForceUpdate(true);
                    }
                    if (charSequence25.contains("yes")) {
                        this.this$0.globalData.setPaid(true);
                    } else {
                        this.this$0.globalData.setPaid(false);
                    }
                    if (charSequence26.contains("yes")) {
                        this.this$0.globalData.setVerified(true);
                    } else {
                        this.this$0.globalData.setVerified(false);
                    }
                    if (this.this$0.geoTagPoll.contains("yes")) {
                        this.this$0.globalData.setAdShown(true);
                    } else {
                        this.this$0.globalData.setAdShown(false);
                    }
                    this.this$0.globalData.setShareLink(this.this$0.pollTypeLabel);
                    this.this$0.globalData.setSupportEmail(this.this$0.pollStatusLabel);
                    if (charSequence28.contains("yes")) {
                        this.this$0.globalData.setHasSubscription(true);
                    } else {
                        this.this$0.globalData.setHasSubscription(false);
                    }
                    if (charSequence27.contains("yes")) {
                        this.this$0.globalData.setAdsEnabled(true);
                    } else {
                        this.this$0.globalData.setAdsEnabled(false);
                    }
                    // Without a voter receipt, email is set to the literal "LoginID" instead of
                    // the receipt method text.
                    if (charSequence29.contains("yes")) {
                        this.this$0.globalData.setCameraAllowed(true);
                        this.this$0.globalData.setEmail(charSequence30);
                    } else {
                        this.this$0.globalData.setCameraAllowed(false);
                        this.this$0.globalData.setEmail("LoginID");
                    }
                    // When both geo tag and geofence are enabled, initLocationIfPermitted runs
                    // twice, once here and once in the geofence block.
                    if (charSequence31.contains("no")) {
                        this.this$0.globalData.setRated(false);
                    } else {
                        this.this$0.globalData.setRated(true);
                        this.this$0.initLocationIfPermitted();
                    }
                    // isDarkMode() is read further down to decide whether location is needed, so
                    // this flag must be set before that test. With geofence off, the session id is
                    // cleared to "".
                    if (charSequence32.contains("no")) {
                        this.this$0.globalData.setDarkMode(false);
                        this.this$0.globalData.setSessionId("");
                    } else {
                        this.this$0.globalData.setDarkMode(true);
                        this.this$0.globalData.setSessionId(charSequence33);
                        this.this$0.initLocationIfPermitted();
                    }
                    if (charSequence34.contains("no")) {
                        this.this$0.globalData.setPushEnabled(false);
                    } else {
                        this.this$0.globalData.setPushEnabled(true);
                    }
                    if (voteChangesFlag.contains("yes")) {
                        this.this$0.globalData.setUpdateAvailable(true);
                    } else {
                        this.this$0.globalData.setUpdateAvailable(false);
                    }
                    // The stored value is the inverse of the public flag: a public poll stores
                    // ready false.
                    if (pollPublic.contains("true")) {
                        this.this$0.globalData.setReady(false);
                    } else {
                        this.this$0.globalData.setReady(true);
                    }
                    if (charSequence16.contains("yes")) {
                        this.this$0.globalData.setLocationEnabled(true);
                    } else {
                        this.this$0.globalData.setLocationEnabled(false);
                    }
                    this.this$0.globalData.setCountryCode(verificationValue);
                    this.this$0.globalData.setLoggedIn(charSequence35.contains("yes"));
                    // Paused is stored true only on this preview route.
                    this.this$0.globalData.setPaused(true);
                    if (charSequence18.equalsIgnoreCase("true")) {
                        this.this$0.globalData.setConnected(true);
                    } else {
                        this.this$0.globalData.setConnected(false);
                    }
                    // setFcmToken receives the checker-maker text, which on this route equals
                    // SENT_FOR_APPROVAL in some letter case.
                    this.this$0.globalData.setFcmToken(charSequence20);
                    this.this$0.globalData.setLastSync(charSequence19);
                    if (charSequence21.equalsIgnoreCase("true")) {
                        this.this$0.globalData.setSyncEnabled(true);
                    } else {
                        this.this$0.globalData.setSyncEnabled(false);
                    }
                    // Location is skipped only when geo tag is not exactly "yes" and geofence was
                    // stored off above. Because setRated used contains("no"), an empty geo tag
                    // field still starts location init yet skips the permission check here.
                    if (!charSequence31.equalsIgnoreCase("yes")) {
                        if (!this.this$0.globalData.isDarkMode()) {
                            // No start-time, invitation or OTP check runs on the preview route;
                            // the poll screen opens directly when location is not needed.
                            Intent intent2 = new Intent(this.this$0.getActivity(), QuestionPollViewRevised.class);
                            this.this$0.startActivity(intent2);
                            break handled;
                        }
                    }
                    // Permission handling starts only when both checks return nonzero; either one
                    // returning 0 moves on to the GPS check. Below API 21 the denial message is
                    // shown instead of a request. Dexter is initialized with the application
                    // context before each request.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(this.this$0.context, "android.permission.ACCESS_FINE_LOCATION") != 0
                            && androidx.core.content.ContextCompat.checkSelfPermission(this.this$0.context, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            Dexter.initialize(this.this$0.globalData.getAppContext());
                            this.this$0.requestLocationPermissionAndVote();
                        } else {
                            this.this$0.showLocationPermissionDenied();
                        }
                    } else {
                        // gpsEnabled is refreshed here and must be updated before it is read.
                        this.this$0.updateGpsEnabled();
                        if (!this.this$0.gpsEnabled) {
                            // The geo tag message is chosen only when that field is exactly "yes";
                            // every other case shows the geofence message.
                            if (charSequence31.equalsIgnoreCase("yes")) {
                                Toast.makeText(this.this$0.getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                this.this$0.requestLocationSettings();
                            } else {
                                Toast.makeText(this.this$0.getActivity(), "\t\tThis poll is geo fence poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                this.this$0.requestLocationSettings();
                            }
                        } else {
                            // With GPS on, the preview opens QuestionPollViewRevised whatever the
                            // verification flag holds.
                            Intent intent3 = new Intent(this.this$0.getActivity(), QuestionPollViewRevised.class);
                            this.this$0.startActivity(intent3);
                        }
                    }
                } else if (charSequence21.equalsIgnoreCase("true") && charSequence4.contains("draft") && charSequence20.equalsIgnoreCase("APPROVED")) {
                    // One new empty list is passed to both setContacts and setRecentSearches,
                    // replacing what an earlier tap stored there.
                    ArrayList<String> emptyList = new ArrayList<>();
                    this.this$0.globalData.setContacts(emptyList);
                    this.this$0.globalData.setRecentSearches(emptyList);
                    // Both branches store the same split key list; only the lock flag differs.
                    if (charSequence37.contains("no")) {
                        this.this$0.globalData.setGpsEnabled(false);
                        this.this$0.globalData.setFavorites(arrayList);
                    } else {
                        this.this$0.globalData.setGpsEnabled(true);
                        this.this$0.globalData.setFavorites(arrayList);
                    }
                    // Cache loaded true marks the draft routes; the preview route stores false.
                    this.this$0.globalData.setCacheLoaded(true);
                    this.this$0.globalData.setMessage(charSequence6);
                    this.this$0.globalData.setAddress(charSequence5);
                    this.this$0.globalData.setAuthToken(charSequence8);
                    this.this$0.globalData.setUserEmail(charSequence7);
                    this.this$0.globalData.setAppVersion(charSequence9);
                    this.this$0.globalData.setDeviceId(charSequence12);
                    this.this$0.globalData.setCountryCode(verificationValue);
                    if (charSequence13.contains("no")) {
                        this.this$0.globalData.setDialogShowing(false);
                    } else {
                        this.this$0.globalData.setDialogShowing(true);
                    }
                    if (charSequence14.contains("true")) {
                        this.this$0.globalData.setLoading(true);
                        this.this$0.globalData.setCity(this.this$0.multiVotesMethod);
                    } else {
                        this.this$0.globalData.setLoading(false);
                        this.this$0.globalData.setCity("Unlimited");
                    }
                    if (charSequence15.contains("no")) {
                        this.this$0.globalData.setTutorialShown(false);
                    } else {
                        this.this$0.globalData.setTutorialShown(true);
                    }
                    if (charSequence17.equalsIgnoreCase("false")) {
                        this.this$0.globalData.setForceUpdate(false);
                    } else {
                        this.this$0.globalData.setForceUpdate(true);
                    }
                    if (charSequence25.contains("yes")) {
                        this.this$0.globalData.setPaid(true);
                    } else {
                        this.this$0.globalData.setPaid(false);
                    }
                    if (charSequence26.contains("yes")) {
                        this.this$0.globalData.setVerified(true);
                    } else {
                        this.this$0.globalData.setVerified(false);
                    }
                    if (this.this$0.geoTagPoll.contains("yes")) {
                        this.this$0.globalData.setAdShown(true);
                    } else {
                        this.this$0.globalData.setAdShown(false);
                    }
                    this.this$0.globalData.setShareLink(this.this$0.pollTypeLabel);
                    this.this$0.globalData.setSupportEmail(this.this$0.pollStatusLabel);
                    if (charSequence28.contains("yes")) {
                        this.this$0.globalData.setHasSubscription(true);
                    } else {
                        this.this$0.globalData.setHasSubscription(false);
                    }
                    if (charSequence27.contains("yes")) {
                        this.this$0.globalData.setAdsEnabled(true);
                    } else {
                        this.this$0.globalData.setAdsEnabled(false);
                    }
                    if (charSequence29.contains("yes")) {
                        this.this$0.globalData.setCameraAllowed(true);
                        this.this$0.globalData.setEmail(charSequence30);
                    } else {
                        this.this$0.globalData.setCameraAllowed(false);
                        this.this$0.globalData.setEmail("LoginID");
                    }
                    if (charSequence31.contains("no")) {
                        this.this$0.globalData.setRated(false);
                    } else {
                        this.this$0.globalData.setRated(true);
                        this.this$0.initLocationIfPermitted();
                    }
                    if (charSequence32.contains("no")) {
                        this.this$0.globalData.setDarkMode(false);
                        this.this$0.globalData.setSessionId("");
                    } else {
                        this.this$0.globalData.setDarkMode(true);
                        this.this$0.globalData.setSessionId(charSequence33);
                        this.this$0.initLocationIfPermitted();
                    }
                    if (charSequence34.contains("no")) {
                        this.this$0.globalData.setPushEnabled(false);
                    } else {
                        this.this$0.globalData.setPushEnabled(true);
                    }
                    if (voteChangesFlag.contains("yes")) {
                        this.this$0.globalData.setUpdateAvailable(true);
                    } else {
                        this.this$0.globalData.setUpdateAvailable(false);
                    }
                    if (pollPublic.contains("true")) {
                        this.this$0.globalData.setReady(false);
                    } else {
                        this.this$0.globalData.setReady(true);
                    }
                    if (charSequence16.contains("yes")) {
                        this.this$0.globalData.setLocationEnabled(true);
                    } else {
                        this.this$0.globalData.setLocationEnabled(false);
                    }
                    this.this$0.globalData.setCountryCode(verificationValue);
                    this.this$0.globalData.setState(charSequence39);
                    this.this$0.globalData.setLoggedIn(charSequence35.contains("yes"));
                    // First launch and paused are stored false on both draft routes.
                    this.this$0.globalData.setFirstLaunch(false);
                    this.this$0.globalData.setPaused(false);
                    if (charSequence18.equalsIgnoreCase("true")) {
                        this.this$0.globalData.setConnected(true);
                    } else {
                        this.this$0.globalData.setConnected(false);
                    }
                    this.this$0.globalData.setFcmToken(charSequence20);
                    this.this$0.globalData.setLastSync(charSequence19);
                    if (charSequence21.equalsIgnoreCase("true")) {
                        this.this$0.globalData.setSyncEnabled(true);
                    } else {
                        this.this$0.globalData.setSyncEnabled(false);
                    }
                    // Shareholder polls only get a toast here, and no activity is started.
                    if (this.this$0.globalData.isLoggedIn()) {
                        Toast.makeText(this.this$0.getContext(), "For Shareholder poll Publish feature is available on website only.", Toast.LENGTH_LONG).show();
                    } else {
                        // Approved drafts whose shareholder flag lacks "yes" open
                        // ValueAddedServices.
                        Intent intent6 = new Intent(this.this$0.getActivity(), ValueAddedServices.class);
                        this.this$0.startActivity(intent6);
                    }
                } else if (charSequence4.contains("draft")) {
                    // Every other draft, including rejected ones and any draft whose
                    // additional-roles flag is not "true", gets the same globalData copy and then
                    // PollTitle.
                    ArrayList<String> emptyList = new ArrayList<>();
                    this.this$0.globalData.setContacts(emptyList);
                    this.this$0.globalData.setRecentSearches(emptyList);
                    if (charSequence37.contains("no")) {
                        this.this$0.globalData.setGpsEnabled(false);
                        this.this$0.globalData.setFavorites(arrayList);
                    } else {
                        this.this$0.globalData.setGpsEnabled(true);
                        this.this$0.globalData.setFavorites(arrayList);
                    }
                    this.this$0.globalData.setCacheLoaded(true);
                    this.this$0.globalData.setMessage(charSequence6);
                    this.this$0.globalData.setAddress(charSequence5);
                    this.this$0.globalData.setAuthToken(charSequence8);
                    this.this$0.globalData.setUserEmail(charSequence7);
                    this.this$0.globalData.setAppVersion(charSequence9);
                    this.this$0.globalData.setDeviceId(charSequence12);
                    this.this$0.globalData.setCountryCode(verificationValue);
                    this.this$0.globalData.setState(charSequence39);
                    if (charSequence13.contains("no")) {
                        this.this$0.globalData.setDialogShowing(false);
                    } else {
                        this.this$0.globalData.setDialogShowing(true);
                    }
                    if (charSequence14.contains("true")) {
                        this.this$0.globalData.setLoading(true);
                        this.this$0.globalData.setCity(this.this$0.multiVotesMethod);
                    } else {
                        this.this$0.globalData.setLoading(false);
                        this.this$0.globalData.setCity("Unlimited");
                    }
                    if (charSequence15.contains("no")) {
                        this.this$0.globalData.setTutorialShown(false);
                    } else {
                        this.this$0.globalData.setTutorialShown(true);
                    }
                    if (charSequence17.equalsIgnoreCase("false")) {
                        this.this$0.globalData.setForceUpdate(false);
                    } else {
                        this.this$0.globalData.setForceUpdate(true);
                    }
                    if (charSequence25.contains("yes")) {
                        this.this$0.globalData.setPaid(true);
                    } else {
                        this.this$0.globalData.setPaid(false);
                    }
                    if (charSequence26.contains("yes")) {
                        this.this$0.globalData.setVerified(true);
                    } else {
                        this.this$0.globalData.setVerified(false);
                    }
                    if (this.this$0.geoTagPoll.contains("yes")) {
                        this.this$0.globalData.setAdShown(true);
                    } else {
                        this.this$0.globalData.setAdShown(false);
                    }
                    this.this$0.globalData.setShareLink(this.this$0.pollTypeLabel);
                    this.this$0.globalData.setSupportEmail(this.this$0.pollStatusLabel);
                    if (charSequence28.contains("yes")) {
                        this.this$0.globalData.setHasSubscription(true);
                    } else {
                        this.this$0.globalData.setHasSubscription(false);
                    }
                    if (charSequence27.contains("yes")) {
                        this.this$0.globalData.setAdsEnabled(true);
                    } else {
                        this.this$0.globalData.setAdsEnabled(false);
                    }
                    if (charSequence29.contains("yes")) {
                        this.this$0.globalData.setCameraAllowed(true);
                        this.this$0.globalData.setEmail(charSequence30);
                    } else {
                        this.this$0.globalData.setCameraAllowed(false);
                        this.this$0.globalData.setEmail("LoginID");
                    }
                    if (charSequence31.contains("no")) {
                        this.this$0.globalData.setRated(false);
                    } else {
                        this.this$0.globalData.setRated(true);
                        this.this$0.initLocationIfPermitted();
                    }
                    if (charSequence32.contains("no")) {
                        this.this$0.globalData.setDarkMode(false);
                        this.this$0.globalData.setSessionId("");
                    } else {
                        this.this$0.globalData.setDarkMode(true);
                        this.this$0.globalData.setSessionId(charSequence33);
                        this.this$0.initLocationIfPermitted();
                    }
                    if (charSequence34.contains("no")) {
                        this.this$0.globalData.setPushEnabled(false);
                    } else {
                        this.this$0.globalData.setPushEnabled(true);
                    }
                    if (voteChangesFlag.contains("yes")) {
                        this.this$0.globalData.setUpdateAvailable(true);
                    } else {
                        this.this$0.globalData.setUpdateAvailable(false);
                    }
                    if (pollPublic.contains("true")) {
                        this.this$0.globalData.setReady(false);
                    } else {
                        this.this$0.globalData.setReady(true);
                    }
                    if (charSequence16.contains("yes")) {
                        this.this$0.globalData.setLocationEnabled(true);
                        // Both branches store the same access key; only the location flag differs.
                        this.this$0.globalData.setCountryCode(verificationValue);
                    } else {
                        this.this$0.globalData.setLocationEnabled(false);
                        this.this$0.globalData.setCountryCode(verificationValue);
                    }
                    this.this$0.globalData.setLoggedIn(charSequence35.contains("yes"));
                    this.this$0.globalData.setFirstLaunch(false);
                    this.this$0.globalData.setPaused(false);
                    if (charSequence18.equalsIgnoreCase("true")) {
                        this.this$0.globalData.setConnected(true);
                    } else {
                        this.this$0.globalData.setConnected(false);
                    }
                    this.this$0.globalData.setFcmToken(charSequence20);
                    this.this$0.globalData.setLastSync(charSequence19);
                    if (charSequence21.equalsIgnoreCase("true")) {
                        this.this$0.globalData.setSyncEnabled(true);
                    } else {
                        this.this$0.globalData.setSyncEnabled(false);
                    }
                    // Drafts open PollTitle without any start-time, invitation or location check.
                    Intent intent4 = new Intent(this.this$0.getActivity(), PollTitle.class);
                    this.this$0.startActivity(intent4);
                } else if (this.this$0.refreshing) {
                    // A closed non-draft poll reaches this toast before any vote route; the
                    // auction wording is chosen when the type equals "Auction" ignoring case.
                    androidx.fragment.app.FragmentActivity activity;
                    String str12;
                    if (charSequence6.equalsIgnoreCase("Auction")) {
                        activity = this.this$0.getActivity();
                        str12 = "The auction has been closed";
                    } else {
                        activity = this.this$0.getActivity();
                        str12 = "The poll has been closed";
                    }
                    Toast.makeText(activity, str12, Toast.LENGTH_SHORT).show();
                    // Cleared after the toast; because the next tap recomputes it from its own
                    // row's end time, this only matters when that parse fails.
                    this.this$0.refreshing = false;
                } else if (!charSequence36.contains("true") || !voteChangesFlag.equalsIgnoreCase("yes")) {
                    // Title, image URL and txtID are read from the clicked view itself, not from
                    // the row. So txtPollTitle and txtImgURL must exist inside the clicked view;
                    // these two lookups are outside the try and are not caught.
                    TextView textView6 = (TextView) view.findViewById(R.id.txtPollTitle);
                    TextView textView7 = (TextView) view.findViewById(R.id.txtImgURL);
                    // Reaching this route means the row is not marked voted or its vote-change
                    // flag is not "yes"; a voted row with "Yes" goes to the confirmation below
                    // instead.
                    String charSequence41 = textView6.getText().toString();
                    String charSequence42 = textView7.getText().toString();
                    // An exception inside this block is only printed, so the rest of the state
                    // after the failing line is skipped. The start-time and routing checks below
                    // still run with whatever was stored before.
                    try {
                        // Setters run in order, so a failure such as a missing txtID in the
                        // clicked view stops at that lookup, leaving the earlier values of this
                        // tap stored and the later ones from before.
                        this.this$0.globalData.setMessage(charSequence6);
                        this.this$0.globalData.setAddress(charSequence41);
                        // The image URL text is stored with setLastError on both vote routes.
                        this.this$0.globalData.setLastError(charSequence42);
                        this.this$0.globalData.setLoggedIn(charSequence35.contains("yes"));
                        // Unlike the draft paths, the skip flag here is true only for exactly
                        // "yes", so empty text stores false.
                        this.this$0.globalData.setForceUpdate(!charSequence17.equalsIgnoreCase("false"));
                        this.this$0.globalData.setTutorialShown(charSequence15.equalsIgnoreCase("yes"));
                        String charSequence43 = ((TextView) view.findViewById(R.id.txtID)).getText().toString();
                        this.this$0.globalData.setPackageName(charSequence43);
                        // Debug mode false marks the vote routes; the preview route stores true.
                        this.this$0.globalData.setDebugMode(false);
                        this.this$0.globalData.setPaid(charSequence25.contains("yes"));
                        this.this$0.globalData.setVerified(charSequence26.contains("yes"));
                        // Only setAdShown depends on geoTagPoll; both branches store the same
                        // share link and support email.
                        if (this.this$0.geoTagPoll.contains("yes")) {
                            this.this$0.globalData.setAdShown(true);
                            this.this$0.globalData.setShareLink(this.this$0.pollTypeLabel);
                            this.this$0.globalData.setSupportEmail(this.this$0.pollStatusLabel);
                        } else {
                            this.this$0.globalData.setAdShown(false);
                            this.this$0.globalData.setShareLink(this.this$0.pollTypeLabel);
                            this.this$0.globalData.setSupportEmail(this.this$0.pollStatusLabel);
                        }
                        if (charSequence28.contains("yes")) {
                            this.this$0.globalData.setHasSubscription(true);
                        } else {
                            this.this$0.globalData.setHasSubscription(false);
                        }
                        if (charSequence27.contains("yes")) {
                            this.this$0.globalData.setAdsEnabled(true);
                        } else {
                            this.this$0.globalData.setAdsEnabled(false);
                        }
                        if (charSequence29.contains("yes")) {
                            this.this$0.globalData.setCameraAllowed(true);
                            this.this$0.globalData.setEmail(charSequence30);
                        } else {
                            this.this$0.globalData.setCameraAllowed(false);
                            this.this$0.globalData.setEmail("LoginID");
                        }
                        if (charSequence31.contains("no")) {
                            this.this$0.globalData.setRated(false);
                        } else {
                            this.this$0.globalData.setRated(true);
                            this.this$0.initLocationIfPermitted();
                        }
                        if (charSequence32.contains("no")) {
                            this.this$0.globalData.setDarkMode(false);
                            this.this$0.globalData.setSessionId("");
                        } else {
                            this.this$0.globalData.setDarkMode(true);
                            this.this$0.globalData.setSessionId(charSequence33);
                            this.this$0.initLocationIfPermitted();
                        }
                        // On the vote paths this flag goes to setSoundEnabled, while the other
                        // paths store it with setConnected.
                        if (charSequence18.equalsIgnoreCase("true")) {
                            this.this$0.globalData.setSoundEnabled(true);
                        } else {
                            this.this$0.globalData.setSoundEnabled(false);
                        }
                        // The checker-maker text and user role are stored here in the same way as
                        // on the draft routes.
                        this.this$0.globalData.setFcmToken(charSequence20);
                        this.this$0.globalData.setLastSync(charSequence19);
                        this.this$0.globalData.setSyncEnabled(charSequence21.equalsIgnoreCase("true"));
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                    // A result of zero or more means voting has not begun. The start-time toast is
                    // shown and nothing else happens.
                    if (GlobalData.compareToNow(charSequence9) >= 0) {
                        Toast.makeText(this.this$0.getActivity().getApplicationContext(), "Voting for the poll will begin at " + GlobalData.formatTime(charSequence9) + " on " + GlobalData.formatDate(charSequence9), Toast.LENGTH_LONG).show();
                        break handled;
                    } else if (!pollPublic.contains("true")) {
                        // Private polls hand off to checkUserInvited with the geo tag flag,
                        // verification flag and access key; no location or OTP step runs on this
                        // tap.
                        this.this$0.checkUserInvited(charSequence31, charSequence16, verificationValue);
                        break handled;
                    } else if (!charSequence31.equalsIgnoreCase("yes")) {
                        // Reached when geo tag is not exactly "yes". isDarkMode reads the geofence
                        // value stored in the try above, so if that try failed before setDarkMode,
                        // whatever globalData held before decides.
                        if (!this.this$0.globalData.isDarkMode()) {
                            if (charSequence16.contains("yes")) {
                                // Example: geoTagPoll "yes" with geofencePoll "no" launches
                                // externally even with verification on, while geofencePoll "yes"
                                // falls through to OTP.
                                if (this.this$0.geoTagPoll.contains("yes") && this.this$0.geofencePoll.contains("no")) {
                                    ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(this.this$0.getActivity(), charSequence16, verificationValue);
                                    externalPollLauncher.launch();
                                } else if (GlobalData.retryCount == 0) {
                                    OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(this.this$0.getActivity(), verificationValue);
                                    otpVerificationFlow.checkCameraAndStart();
                                }
                                break handled;
                            } else if (this.this$0.geoTagPoll.contains("yes") && this.this$0.geofencePoll.contains("no")) {
                                ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(this.this$0.getActivity(), charSequence16, verificationValue);
                                externalPollLauncher.launch();
                                break handled;
                            } else {
                                Intent intent = new Intent(this.this$0.getActivity(), QuestionPollViewRevised.class);
                                this.this$0.startActivity(intent);
                                break handled;
                            }
                        }
                    }
                    // Only geo-tagged or geofenced public polls get here. This path calls
                    // requestLocationPermission, while the preview path calls
                    // requestLocationPermissionAndVote.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(this.this$0.context, "android.permission.ACCESS_FINE_LOCATION") != 0
                            && androidx.core.content.ContextCompat.checkSelfPermission(this.this$0.context, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                        // Below API 21 no request is made, only the denial message.
                        if (Build.VERSION.SDK_INT < 21) {
                            this.this$0.showLocationPermissionDenied();
                        } else {
                            Dexter.initialize(this.this$0.globalData.getAppContext());
                            this.this$0.requestLocationPermission();
                        }
                        // Without fine or coarse permission the tap ends after the request or the
                        // message.
                        break handled;
                    }
                    // Reached with fine or coarse permission granted; gpsEnabled is refreshed
                    // before it is read.
                    this.this$0.updateGpsEnabled();
                    // GPS off: a toast chosen by the geo tag flag plus a settings request, and
                    // voting does not continue on this tap.
                    if (!this.this$0.gpsEnabled) {
                        if (charSequence31.equalsIgnoreCase("yes")) {
                            Toast.makeText(this.this$0.getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                            this.this$0.requestLocationSettings();
                        } else {
                            Toast.makeText(this.this$0.getActivity(), "\t\tThis poll is geo fence poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                            this.this$0.requestLocationSettings();
                        }
                    } else if (charSequence16.contains("yes")) {
                        // Same choice as the route without location, with the test written
                        // inverted: unless geoTagPoll contains "yes" and geofencePoll contains
                        // "no", OTP starts when retryCount is zero.
                        if (!this.this$0.geoTagPoll.contains("yes") || !this.this$0.geofencePoll.contains("no")) {
                            if (GlobalData.retryCount == 0) {
                                OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(this.this$0.getActivity(), verificationValue);
                                otpVerificationFlow.checkCameraAndStart();
                            }
                        } else {
                            ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(this.this$0.getActivity(), charSequence16, verificationValue);
                            externalPollLauncher.launch();
                        }
                    } else if (this.this$0.geoTagPoll.contains("yes") && this.this$0.geofencePoll.contains("no")) {
                        ExternalPollLauncher externalPollLauncher = new ExternalPollLauncher(this.this$0.getActivity(), charSequence16, verificationValue);
                        externalPollLauncher.launch();
                    } else {
                        Intent intent = new Intent(this.this$0.getActivity(), QuestionPollViewRevised.class);
                        this.this$0.startActivity(intent);
                    }
                } else if (!this.this$0.multiVotesEnabled.matches("true") || !this.this$0.multiVotesMethod.equalsIgnoreCase("limited") || Integer.parseInt(this.this$0.totalUniqueIds) <= 1) {
                    // One VoteClickListener serves both the Yes and No buttons, and the dialog
                    // title is empty.
                    VoteClickListener voteClickListener = new VoteClickListener(this, view, charSequence6, charSequence35, charSequence17, charSequence15, charSequence25, charSequence26, charSequence28, charSequence27, charSequence29, charSequence30, charSequence31, charSequence32, charSequence33, charSequence18, charSequence20, charSequence19, charSequence21, charSequence9, pollPublic, charSequence16, verificationValue);
                    // Reached by a voted row whose vote-change flag is "yes" in any case, unless
                    // multi-limited voting applies. Example: multiVotesEnabled "true", method
                    // "Limited" and totalUniqueIds "1" give 1 <= 1, so the dialog appears; "2"
                    // skips to the route below.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.this$0.getActivity());
                    builder.setTitle("");
                    // No further globalData value is set before the dialog; VoteClickListener
                    // receives the clicked view and the row values instead.
                    builder.setMessage("Do you want to change your vote?").setPositiveButton("Yes", voteClickListener).setNegativeButton("No", voteClickListener).show();
                } else {
                    // Multi-limited voting with more than one unique id skips the confirmation.
                    // Unlike the path above, it has no ExternalPollLauncher branch.
                    String charSequence44 = ((TextView) view.findViewById(R.id.txtPollTitle)).getText().toString();
                    // Same reads from the clicked view as the earlier vote route; here the title
                    // is stored before the type.
                    String charSequence45 = ((TextView) view.findViewById(R.id.txtImgURL)).getText().toString();
                    try {
                        this.this$0.globalData.setAddress(charSequence44);
                        this.this$0.globalData.setMessage(charSequence6);
                        this.this$0.globalData.setLastError(charSequence45);
                        this.this$0.globalData.setLoggedIn(charSequence35.contains("yes"));
                        this.this$0.globalData.setForceUpdate(!charSequence17.equalsIgnoreCase("false"));
                        this.this$0.globalData.setTutorialShown(charSequence15.equalsIgnoreCase("yes"));
                        String charSequence46 = ((TextView) view.findViewById(R.id.txtID)).getText().toString();
                        this.this$0.globalData.setPackageName(charSequence46);
                        this.this$0.globalData.setDebugMode(false);
                        this.this$0.globalData.setPaid(charSequence25.contains("yes"));
                        this.this$0.globalData.setVerified(charSequence26.contains("yes"));
                        if (this.this$0.geoTagPoll.contains("yes")) {
                            this.this$0.globalData.setAdShown(true);
                            this.this$0.globalData.setShareLink(this.this$0.pollTypeLabel);
                            this.this$0.globalData.setSupportEmail(this.this$0.pollStatusLabel);
                        } else {
                            this.this$0.globalData.setAdShown(false);
                            this.this$0.globalData.setShareLink(this.this$0.pollTypeLabel);
                            this.this$0.globalData.setSupportEmail(this.this$0.pollStatusLabel);
                        }
                        if (charSequence28.contains("yes")) {
                            this.this$0.globalData.setHasSubscription(true);
                        } else {
                            this.this$0.globalData.setHasSubscription(false);
                        }
                        if (charSequence27.contains("yes")) {
                            this.this$0.globalData.setAdsEnabled(true);
                        } else {
                            this.this$0.globalData.setAdsEnabled(false);
                        }
                        if (charSequence29.contains("yes")) {
                            this.this$0.globalData.setCameraAllowed(true);
                            this.this$0.globalData.setEmail(charSequence30);
                        } else {
                            this.this$0.globalData.setCameraAllowed(false);
                            this.this$0.globalData.setEmail("LoginID");
                        }
                        if (charSequence31.contains("no")) {
                            this.this$0.globalData.setRated(false);
                        } else {
                            this.this$0.globalData.setRated(true);
                            this.this$0.initLocationIfPermitted();
                        }
                        if (charSequence32.contains("no")) {
                            this.this$0.globalData.setDarkMode(false);
                            this.this$0.globalData.setSessionId("");
                        } else {
                            this.this$0.globalData.setDarkMode(true);
                            this.this$0.globalData.setSessionId(charSequence33);
                            this.this$0.initLocationIfPermitted();
                        }
                        if (charSequence18.equalsIgnoreCase("true")) {
                            this.this$0.globalData.setSoundEnabled(true);
                        } else {
                            this.this$0.globalData.setSoundEnabled(false);
                        }
                        this.this$0.globalData.setFcmToken(charSequence20);
                        this.this$0.globalData.setLastSync(charSequence19);
                        this.this$0.globalData.setSyncEnabled(charSequence21.equalsIgnoreCase("true"));
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                    if (GlobalData.compareToNow(charSequence9) >= 0) {
                        Toast.makeText(this.this$0.getActivity().getApplicationContext(), "Voting for the poll will begin at " + GlobalData.formatTime(charSequence9) + " on " + GlobalData.formatDate(charSequence9), Toast.LENGTH_LONG).show();
                        break handled;
                    } else if (!pollPublic.contains("true")) {
                        this.this$0.checkUserInvited(charSequence31, charSequence16, verificationValue);
                        break handled;
                    } else if (!charSequence31.equalsIgnoreCase("yes")) {
                        // Reached when geo tag is not exactly "yes" and the stored geofence is
                        // off: OTP when verification contains "yes" and retryCount is zero,
                        // otherwise the poll screen.
                        if (!this.this$0.globalData.isDarkMode()) {
                            if (charSequence16.contains("yes")) {
                                if (GlobalData.retryCount == 0) {
                                    OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(this.this$0.getActivity(), verificationValue);
                                    otpVerificationFlow.checkCameraAndStart();
                                }
                                break handled;
                            }
                            Intent intent5 = new Intent(this.this$0.getActivity(), QuestionPollViewRevised.class);
                            this.this$0.startActivity(intent5);
                            break handled;
                        }
                    }
                    // Location check for public polls that are geo-tagged or geofenced: with both
                    // permissions denied the tap ends with a request or, below API 21, the denial
                    // message.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(this.this$0.context, "android.permission.ACCESS_FINE_LOCATION") != 0
                            && androidx.core.content.ContextCompat.checkSelfPermission(this.this$0.context, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                        if (Build.VERSION.SDK_INT < 21) {
                            this.this$0.showLocationPermissionDenied();
                        } else {
                            Dexter.initialize(this.this$0.globalData.getAppContext());
                            this.this$0.requestLocationPermission();
                        }
                        break handled;
                    }
                    // gpsEnabled is refreshed before reading, as on the other routes.
                    this.this$0.updateGpsEnabled();
                    if (!this.this$0.gpsEnabled) {
                        androidx.fragment.app.FragmentActivity activity1;
                        String locationMessage;
                        // Geo tag exactly "yes" picks the geo tag wording; a poll here only
                        // through the geofence setting gets the geofence wording.
                        if (charSequence31.equalsIgnoreCase("yes")) {
                            activity1 = this.this$0.getActivity();
                            locationMessage = "\t\tThis poll is geo tag poll\nYour location is required to vote";
                        } else {
                            activity1 = this.this$0.getActivity();
                            locationMessage = "\t\tThis poll is geo fence poll\nYour location is required to vote";
                        }
                        Toast.makeText(activity1, locationMessage, Toast.LENGTH_LONG).show();
                        this.this$0.requestLocationSettings();
                    } else if (charSequence16.contains("yes")) {
                        if (GlobalData.retryCount == 0) {
                            OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(this.this$0.getActivity(), verificationValue);
                            otpVerificationFlow.checkCameraAndStart();
                        }
                    } else {
                        Intent intent = new Intent(this.this$0.getActivity(), QuestionPollViewRevised.class);
                        this.this$0.startActivity(intent);
                    }
                }
            } else {
                // Auctions use "Bid" and "Copy Auction" and never "Share". A past end time drops
                // "Vote", "Bid" and "Share". For non-drafts both additional-roles branches build
                // the same arrays.
                CharSequence[] items;
                if (charSequence6.equalsIgnoreCase("Auction")) {
                    // Drafts get approval-dependent items only when the additional-roles flag is
                    // "true". For example, APPROVED gives four items and SENT_FOR_APPROVAL gives
                    // two.
                    if (charSequence4.contains("draft")) {
                        // With the additional-roles flag not "true", a draft gets only Edit and
                        // Delete whatever its approval state.
                        if (charSequence21.equalsIgnoreCase("true")) {
                            // REJECTED and any unlisted state give the same two labels.
                            if (charSequence20.equalsIgnoreCase("REJECTED")) {
                                items = new CharSequence[]{"Edit ", "Delete"};
                            } else if (charSequence20.equalsIgnoreCase("SENT_FOR_APPROVAL")) {
                                items = new CharSequence[]{"Preview", "Delete"};
                            } else if (charSequence20.equalsIgnoreCase("APPROVED")) {
                                items = new CharSequence[]{"Review", "Edit ", "Publish", "Delete"};
                            } else {
                                items = new CharSequence[]{"Edit ", "Delete"};
                            }
                        } else {
                            items = new CharSequence[]{"Edit ", "Delete"};
                        }
                    } else if (charSequence21.equalsIgnoreCase("true")) {
                        // Example: a non-draft auction with refreshing false gets nine labels,
                        // Preview then Bid first; with refreshing true the Bid label is dropped,
                        // leaving eight.
                        if (this.this$0.refreshing) {
                            items = new CharSequence[]{"Preview", "Results", "Download Result", "Respondents", "Questions List", "Extend Time",
                                    "Copy Auction", "Delete"};
                        } else {
                            items = new CharSequence[]{"Preview", "Bid", "Results", "Download Result", "Respondents", "Questions List", "Extend Time",
                                    "Copy Auction", "Delete"};
                        }
                    } else if (this.this$0.refreshing) {
                        items = new CharSequence[]{"Preview", "Results", "Download Result", "Respondents", "Questions List", "Extend Time",
                                "Copy Auction", "Delete"};
                    } else {
                        items = new CharSequence[]{"Preview", "Bid", "Results", "Download Result", "Respondents", "Questions List", "Extend Time",
                                "Copy Auction", "Delete"};
                    }
                } else if (charSequence4.contains("draft")) {
                    // Non-auction drafts get exactly the same label choices as auction drafts.
                    if (charSequence21.equalsIgnoreCase("true")) {
                        if (charSequence20.equalsIgnoreCase("REJECTED")) {
                            items = new CharSequence[]{"Edit ", "Delete"};
                        } else if (charSequence20.equalsIgnoreCase("SENT_FOR_APPROVAL")) {
                            items = new CharSequence[]{"Preview", "Delete"};
                        } else if (charSequence20.equalsIgnoreCase("APPROVED")) {
                            items = new CharSequence[]{"Review", "Edit ", "Publish", "Delete"};
                        } else {
                            items = new CharSequence[]{"Edit ", "Delete"};
                        }
                    } else {
                        items = new CharSequence[]{"Edit ", "Delete"};
                    }
                } else if (charSequence21.equalsIgnoreCase("true")) {
                    // Open non-auction polls get ten labels, with Vote second and Share eighth;
                    // closed ones drop both, leaving eight.
                    if (this.this$0.refreshing) {
                        items = new CharSequence[]{"Preview", "Results", "Download Result", "Respondents", "Questions List", "Extend Time", "Copy Poll",
                                "Delete"};
                    } else {
                        items = new CharSequence[]{"Preview", "Vote", "Results", "Download Result", "Respondents", "Questions List", "Extend Time",
                                "Share", "Copy Poll", "Delete"};
                    }
                } else if (this.this$0.refreshing) {
                    items = new CharSequence[]{"Preview", "Results", "Download Result", "Respondents", "Questions List", "Extend Time", "Copy Poll",
                            "Delete"};
                } else {
                    items = new CharSequence[]{"Preview", "Vote", "Results", "Download Result", "Respondents", "Questions List", "Extend Time", "Share",
                            "Copy Poll", "Delete"};
                }
                // The menu uses the AppCompat builder, while the change-vote confirmation uses
                // android.app.AlertDialog.
                androidx.appcompat.app.AlertDialog.Builder menuBuilder = new androidx.appcompat.app.AlertDialog.Builder(this.this$0.getActivity());
                // The items array is handed to PollMenuClickListener together with the chosen
                // position, so the order and text of each label, including the trailing space in
                // "Edit ", are part of what it receives.
                menuBuilder.setItems(items,
                        new PollMenuClickListener(this, linearLayout, items, charSequence5, charSequence6, charSequence8,
                                charSequence7, charSequence9, charSequence12, verificationValue, charSequence13,
                                charSequence14, charSequence15, charSequence17, charSequence25, charSequence26,
                                charSequence28, charSequence27, charSequence29, charSequence30, charSequence31,
                                charSequence32, charSequence33, charSequence34, voteChangesFlag, pollPublic,
                                charSequence16, charSequence35, charSequence18, charSequence20, charSequence19,
                                charSequence21, charSequence23, charSequence24, charSequence37, arrayList,
                                charSequence36, charSequence39, charSequence38, charSequence11, charSequence4));
                // -2 is WRAP_CONTENT for both width and height, so the menu window sizes to its
                // items.
                menuBuilder.show().getWindow().setLayout(-2, -2);
            }
        }
        // Re-attach the click listener that was removed at the start of the handler
        view.setOnClickListener(this.this$0.itemClickListener);
    }
}
