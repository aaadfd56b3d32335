/*
 * Handles a tap in a poll's options menu. It reads the poll id and share URL from the tapped row,
 * matches the chosen label to one of fifteen actions, and for most actions copies the poll
 * settings it was built with into the fragment's globalData. Flag strings become booleans through
 * contains, equalsIgnoreCase or matches tests, so the same text can switch different settings in
 * different ways. Each action ends by starting the Intent built in its case, by showing a dialog
 * or toast, by asking the fragment for permissions, location or data, or by starting a background
 * download. Fragment fields such as tabSelected, showEmpty, refreshing and pollDate, and the
 * static GlobalData.retryCount, carry state from one tap to the next and steer the voting and
 * results paths.
 */
package com.draveno.righttovote;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.draveno.globaldata.ExternalPollLauncher;
import com.draveno.globaldata.GlobalData;
import com.draveno.globaldata.OtpVerificationFlow;
import com.draveno.globaldata.ResultKeyDialogs;
import com.draveno.mygroups.UserGroupView;
import com.draveno.otherscreens.ResultsView;
import com.draveno.poll.CreatePoll;
import com.draveno.poll.PollOptionVoters;
import com.draveno.poll.PollTitle;
import com.draveno.poll.QuestionPollViewRevised;
import com.draveno.poll.ValueAddedServices;
import com.right2vote.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles a tap on one entry of the per-poll options dialog. Every poll setting arrives as a
 * string at construction and is stored as given. The chosen option decides which of them are
 * copied into the fragment's globalData and whether a screen, a dialog, a permission request or a
 * background task follows.
 */
class PollMenuClickListener implements DialogInterface.OnClickListener {
    /**
     * The listener's this$0 is the fragment. Every globalData write, every fragment flag read and
     * every startActivity call goes through it. Flags changed here, such as tabSelected,
     * showEmpty, pollId or deleteCancelledMessage, stay on the fragment after this tap and affect
     * the next tap, even one handled by another instance of this listener.
     */
    final MyPollsClickListener pollClickListener;
    /**
     * The row view holding the txtID and txtURL text views. onClick reads both on every tap, so
     * the view must still hold that row's id and URL when the dialog entry is chosen, not some
     * other row's.
     */
    final LinearLayout layout;
    /**
     * The labels in the dialog's display order. onClick takes the entry at the tapped index and
     * matches its text against fixed strings, so the array and the dialog list must stay the same
     * length and order.
     */
    final CharSequence[] options;
    /**
     * Stored through setAddress by Review, Publish, Preview, Edit, Copy, Questions List and both
     * Respondents paths. Questions List also stores it as the search hint.
     */
    final String pollKey;
    /**
     * Stored through setMessage in most actions. A value equal to Auction in any case changes
     * three paths: Results opens the bid view, Extend Time is refused, and Delete uses the auction
     * wording.
     */
    final String pollType;
    final String authToken;
    /**
     * Copied as given by every block that sets the user email, except draft Respondents, which
     * stores an empty string instead.
     */
    final String userEmail;
    /**
     * Holds the poll start time but is also stored through setAppVersion. compareToNow on it
     * decides whether voting, bidding and results may go ahead, and formatTime and formatDate
     * build the not-yet-started voting message from it.
     */
    final String startDateTime;
    final String deviceId;
    /**
     * Stored through setCountryCode, twice in several blocks with the same value. It is also
     * passed to checkUserInvited, to the started-poll ExternalPollLauncher calls and to
     * OtpVerificationFlow.
     */
    final String countryCode;
    /**
     * Dialog showing is turned off only by a value containing no. A value such as none also turns
     * it off, and an empty value turns it on.
     */
    final String dialogShowing;
    /**
     * Decides the final loading state. Each block that reads it first calls setLoading with a
     * fixed value, and this test then overwrites it, so loading ends true only when this value
     * contains true.
     */
    final String limitedEnabled;
    /**
     * Read in two ways. Most blocks turn the tutorial setting off only when the value contains no.
     * The started-poll voting blocks turn it on only when the whole value is yes in any case. An
     * empty value therefore gives true in the first reading and false in the second.
     */
    final String tutorialEnabled;
    /**
     * Only a whole value of false, in any case, turns force update off. FALSE gives false, while
     * false1 or an empty value gives true.
     */
    final String forceUpdateFlag;
    /**
     * paidFlag, verifiedFlag, subscriptionFlag and adsFlag turn their settings on only when the
     * text contains yes. Any other text, empty text included, turns them off.
     */
    final String paidFlag;
    final String verifiedFlag;
    final String subscriptionFlag;
    final String adsFlag;
    /**
     * Decides two settings at once. A value containing yes allows the camera and stores emailValue
     * as the email. Anything else blocks the camera and stores the literal LoginID.
     */
    final String cameraFlag;
    final String emailValue;
    /**
     * Read in two ways. A value containing no sets rated to false, and any other value sets rated
     * to true and calls initLocationIfPermitted. In the voting paths, a whole value of yes in any
     * case marks a geo tag poll that needs location permission and a location fix before the vote
     * goes on.
     */
    final String ratedFlag;
    /**
     * A value containing no turns dark mode off and empties the session id. Any other value turns
     * it on, stores sessionId and calls initLocationIfPermitted.
     */
    final String darkModeFlag;
    final String sessionId;
    final String pushFlag;
    /**
     * Sets update available when it contains yes. In Bid and Vote it also takes part in the
     * change-vote test: only a whole value of yes in any case, together with multiVotesFlag
     * containing true, leads to the change-vote question.
     */
    final String updateFlag;
    /**
     * A value containing true stores ready as false and lets the started-poll voting go on. Any
     * other value stores ready as true, and in the voting paths it hands the tap to
     * checkUserInvited.
     */
    final String readyFlag;
    /**
     * A value containing yes turns location on, and in the voting paths it sends the vote to OTP
     * verification rather than the question view. The value is also passed to checkUserInvited and
     * to the started-poll ExternalPollLauncher calls.
     */
    final String locationFlag;
    /**
     * Logged in is set from whether this contains yes. In Results, a value containing yes together
     * with syncFlag equal to true limits non-auction results to the Scrutinizer.
     */
    final String loggedFlag;
    /**
     * Only a whole value of true in any case counts. When it does, Results and Download Result are
     * held back unless the fragment's refreshing flag is set. A value of yes counts as false.
     */
    final String connectedFlag;
    final String fcmToken;
    final String lastSync;
    /**
     * Sync enabled is true only for a whole value of true in any case. Results also pairs it with
     * loggedFlag for the Scrutinizer notice.
     */
    final String syncFlag;
    /**
     * Space-separated text that Publish splits into the contacts list. Empty tokens are kept.
     */
    final String contactsText;
    /**
     * Space-separated text that Publish splits into recent searches. Tokens that are blank after
     * trimming are dropped.
     */
    final String recentText;
    /**
     * A value containing no turns GPS off. In Results it also picks the route: with no, the
     * results screen opens directly, and otherwise the result key dialog is shown.
     */
    final String gpsFlag;
    final ArrayList favorites;
    /**
     * Read only by Bid, Vote and Preview, with a contains test for true. Without true, those taps
     * never reach the change-vote question.
     */
    final String multiVotesFlag;
    /**
     * Copied through setState only by Preview, Edit and Copy.
     */
    final String stateValue;
    /**
     * Read only by Edit, which logs its first comma-separated entry when gpsFlag lacks no.
     */
    final String keyList;
    /**
     * Read only by Extend Time. It is the base for hoursSince, and it supplies the date and time
     * texts of the extend dialog's two buttons.
     */
    final String pollEndTime;
    /**
     * Read only by Respondents. A value containing draft, for example draft_saved, takes the
     * fetchPollQuestions path, and any other value opens UserGroupView.
     */
    final String pollStatus;

    /**
     * Every string argument must be non-null. Each one is read with contains, equalsIgnoreCase,
     * split or matches when an option that uses it runs, and a null would throw
     * NullPointerException there. favorites is kept by reference and passed to setFavorites
     * exactly as received.
     */
    PollMenuClickListener(MyPollsClickListener clickListener, LinearLayout linearLayout, CharSequence[] charSequenceArr, String pollKey, String pollType, String authToken, String userEmail, String startDateTime, String deviceId, String countryCode, String dialogShowing, String limitedEnabled, String tutorialEnabled, String forceUpdateFlag, String paidFlag, String verifiedFlag, String subscriptionFlag, String adsFlag, String cameraFlag, String emailValue, String ratedFlag, String darkModeFlag, String sessionId, String pushFlag, String updateFlag, String readyFlag, String locationFlag, String loggedFlag, String connectedFlag, String fcmToken, String lastSync, String syncFlag, String contactsText, String recentText, String gpsFlag, ArrayList favorites, String multiVotesFlag, String stateValue, String keyList, String pollEndTime, String pollStatus) {
        // The values are stored without checks. Nothing is parsed until onClick runs, so a
        // malformed value, such as a pollEndTime with no space, shows up only when the option that
        // reads it is tapped.
        this.pollClickListener = clickListener;
        this.layout = linearLayout;
        this.options = charSequenceArr;
        this.pollKey = pollKey;
        this.pollType = pollType;
        this.authToken = authToken;
        this.userEmail = userEmail;
        this.startDateTime = startDateTime;
        this.deviceId = deviceId;
        this.countryCode = countryCode;
        this.dialogShowing = dialogShowing;
        this.limitedEnabled = limitedEnabled;
        this.tutorialEnabled = tutorialEnabled;
        this.forceUpdateFlag = forceUpdateFlag;
        this.paidFlag = paidFlag;
        this.verifiedFlag = verifiedFlag;
        this.subscriptionFlag = subscriptionFlag;
        this.adsFlag = adsFlag;
        this.cameraFlag = cameraFlag;
        this.emailValue = emailValue;
        this.ratedFlag = ratedFlag;
        this.darkModeFlag = darkModeFlag;
        this.sessionId = sessionId;
        this.pushFlag = pushFlag;
        this.updateFlag = updateFlag;
        this.readyFlag = readyFlag;
        this.locationFlag = locationFlag;
        this.loggedFlag = loggedFlag;
        this.connectedFlag = connectedFlag;
        this.fcmToken = fcmToken;
        this.lastSync = lastSync;
        this.syncFlag = syncFlag;
        this.contactsText = contactsText;
        this.recentText = recentText;
        this.gpsFlag = gpsFlag;
        this.favorites = favorites;
        this.multiVotesFlag = multiVotesFlag;
        this.stateValue = stateValue;
        this.keyList = keyList;
        this.pollEndTime = pollEndTime;
        this.pollStatus = pollStatus;
    }

    /**
     * Runs once for each tap on a dialog entry. i is that entry's position in options. The method
     * resolves the entry to a case number, prepares globalData for that case, and then either
     * returns early or falls to the shared startActivity after the switch.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Java's definite assignment rule requires every path that breaks out of the switch to
        // have set this variable, because the startActivity call after the switch reads it. Paths
        // that return never touch it.
        Intent intent;
        // txtID and txtURL are read from the tapped row's own layout. The id is stored on the
        // fragment and as the globalData package name for every option, including those that
        // return early.
        String charSequence = ((TextView) this.layout.findViewById(R.id.txtID)).getText().toString();
        // pollId is overwritten on each tap, so after any option it holds the id of the row tapped
        // last, even when the option then stops with a toast.
        this.pollClickListener.this$0.pollId = charSequence;
        // The row's URL text. Only Share, which puts it into the invitation message, and the
        // voting path, which stores it through setLastError, read it.
        String charSequence2 = ((TextView) this.layout.findViewById(R.id.txtURL)).getText().toString();
        this.pollClickListener.this$0.globalData.setPackageName(charSequence);
        // i indexes options, so this array must be the one the dialog lists, in the same order.
        String charSequence3 = this.options[i].toString();
        int i2 = -1;
        // Labels must match the dialog text exactly and case-sensitively, and the Edit label
        // carries a trailing space. A label not listed here leaves -1, and the default case
        // returns without doing anything.
        switch (charSequence3) {
            // The case numbers only link the two switches. Each of the fifteen labels maps to its
            // own number from 0 to 14, and the order of the numbers has no meaning of its own.
            case "Results":
                i2 = 5;
                break;
            case "Review":
                i2 = 0;
                break;
            case "Copy Auction":
                i2 = 11;
                break;
            case "Download Result":
                i2 = 13;
                break;
            case "Copy Poll":
                i2 = 12;
                break;
            case "Bid":
                i2 = 3;
                break;
            case "Vote":
                i2 = 4;
                break;
            case "Preview":
                i2 = 2;
                break;
            case "Edit ":
                i2 = 6;
                break;
            case "Share":
                i2 = 7;
                break;
            case "Delete":
                i2 = 14;
                break;
            case "Questions List":
                i2 = 8;
                break;
            case "Extend Time":
                i2 = 9;
                break;
            case "Respondents":
                i2 = 10;
                break;
            case "Publish":
                i2 = 1;
                break;
        }
        // Cases 2, 3 and 4 share code through fall-through, as do 11 and 12. Every other case ends
        // with its own break or return.
        switch (i2) {
            case 0:
                this.pollClickListener.this$0.globalData.setLoading(true);
                // Review first copies the poll key, type, token, email, start time, device and
                // country as given. The setLoading(true) just above is later overwritten by the
                // limitedEnabled test.
                this.pollClickListener.this$0.globalData.setAddress(this.pollKey);
                this.pollClickListener.this$0.globalData.setMessage(this.pollType);
                this.pollClickListener.this$0.globalData.setAuthToken(this.authToken);
                this.pollClickListener.this$0.globalData.setUserEmail(this.userEmail);
                this.pollClickListener.this$0.globalData.setAppVersion(this.startDateTime);
                this.pollClickListener.this$0.globalData.setDeviceId(this.deviceId);
                this.pollClickListener.this$0.globalData.setCountryCode(this.countryCode);
                // The string flags are read in three ways. contains("no") turns a setting off only
                // when no appears, so an empty or unrecognised value turns it on. contains("yes")
                // or contains("true") turns a setting on only when that word appears.
                // equalsIgnoreCase needs the whole value in any case: forceUpdateFlag "False"
                // gives false, but an empty value gives true.
                if (this.dialogShowing.contains("no")) {
                    this.pollClickListener.this$0.globalData.setDialogShowing(false);
                } else {
                    this.pollClickListener.this$0.globalData.setDialogShowing(true);
                }
                // Loading is set a second time here, so its final value follows limitedEnabled and
                // not the setLoading(true) at the top of the block. With limitedEnabled false,
                // loading ends false and city is Unlimited.
                if (this.limitedEnabled.contains("true")) {
                    this.pollClickListener.this$0.globalData.setLoading(true);
                    // With limited votes, the city holds the fragment's multiVotesMethod.
                    // Otherwise it is the literal Unlimited.
                    this.pollClickListener.this$0.globalData.setCity(this.pollClickListener.this$0.multiVotesMethod);
                } else {
                    this.pollClickListener.this$0.globalData.setLoading(false);
                    this.pollClickListener.this$0.globalData.setCity("Unlimited");
                }
                if (this.tutorialEnabled.contains("no")) {
                    this.pollClickListener.this$0.globalData.setTutorialShown(false);
                } else {
                    this.pollClickListener.this$0.globalData.setTutorialShown(true);
                }
                // Unlike the contains tests around it, this test compares the whole string. True
                // gives force update on, and so does an empty value.
                if (this.forceUpdateFlag.equalsIgnoreCase("false")) {
                    this.pollClickListener.this$0.globalData.setForceUpdate(false);
                } else {
                    this.pollClickListener.this$0.globalData.setForceUpdate(true);
                }
                if (this.paidFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setPaid(true);
                } else {
                    this.pollClickListener.this$0.globalData.setPaid(false);
                }
                if (this.verifiedFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setVerified(true);
                } else {
                    this.pollClickListener.this$0.globalData.setVerified(false);
                }
                // geoTagPoll is a fragment field, not one of this listener's values. It sets
                // adShown here, and in the voting paths it decides whether ExternalPollLauncher
                // runs.
                if (this.pollClickListener.this$0.geoTagPoll.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setAdShown(true);
                } else {
                    this.pollClickListener.this$0.globalData.setAdShown(false);
                }
                // The fragment's pollTypeLabel and pollStatusLabel are stored unchanged as the
                // share link and the support email.
                this.pollClickListener.this$0.globalData.setShareLink(this.pollClickListener.this$0.pollTypeLabel);
                this.pollClickListener.this$0.globalData.setSupportEmail(this.pollClickListener.this$0.pollStatusLabel);
                if (this.subscriptionFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setHasSubscription(true);
                } else {
                    this.pollClickListener.this$0.globalData.setHasSubscription(false);
                }
                if (this.adsFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setAdsEnabled(true);
                } else {
                    this.pollClickListener.this$0.globalData.setAdsEnabled(false);
                }
                if (this.cameraFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setCameraAllowed(true);
                    // The email comes from emailValue only when cameraFlag contains yes. Otherwise
                    // it is the literal LoginID.
                    this.pollClickListener.this$0.globalData.setEmail(this.emailValue);
                } else {
                    this.pollClickListener.this$0.globalData.setCameraAllowed(false);
                    this.pollClickListener.this$0.globalData.setEmail("LoginID");
                }
                // A ratedFlag without no both sets rated and calls initLocationIfPermitted on the
                // fragment, so a value such as yes or an empty value triggers the location step.
                if (this.ratedFlag.contains("no")) {
                    this.pollClickListener.this$0.globalData.setRated(false);
                } else {
                    this.pollClickListener.this$0.globalData.setRated(true);
                    this.pollClickListener.this$0.initLocationIfPermitted();
                }
                if (this.darkModeFlag.contains("no")) {
                    this.pollClickListener.this$0.globalData.setDarkMode(false);
                    // The session id is emptied when this flag contains no, and copied from
                    // sessionId only otherwise.
                    this.pollClickListener.this$0.globalData.setSessionId("");
                } else {
                    this.pollClickListener.this$0.globalData.setDarkMode(true);
                    this.pollClickListener.this$0.globalData.setSessionId(this.sessionId);
                    // If neither ratedFlag nor darkModeFlag contains no, initLocationIfPermitted runs
                    // twice in one tap.
                    this.pollClickListener.this$0.initLocationIfPermitted();
                }
                // Push is turned off only by text containing no. An empty value leaves it on.
                if (this.pushFlag.contains("no")) {
                    this.pollClickListener.this$0.globalData.setPushEnabled(false);
                } else {
                    this.pollClickListener.this$0.globalData.setPushEnabled(true);
                }
                // The update setting is on only when the text contains yes, so the contains test
                // for no used by push does not apply here.
                if (this.updateFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setUpdateAvailable(true);
                } else {
                    this.pollClickListener.this$0.globalData.setUpdateAvailable(false);
                }
                // The stored ready value is the opposite of the contains test. For example,
                // readyFlag true stores false, and an empty readyFlag stores true.
                if (this.readyFlag.contains("true")) {
                    this.pollClickListener.this$0.globalData.setReady(false);
                } else {
                    this.pollClickListener.this$0.globalData.setReady(true);
                }
                if (this.locationFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setLocationEnabled(true);
                } else {
                    this.pollClickListener.this$0.globalData.setLocationEnabled(false);
                }
                // The country code is written again with the same value it received at the top of
                // the block.
                this.pollClickListener.this$0.globalData.setCountryCode(this.countryCode);
                // Logged in is stored as one boolean expression: true exactly when loggedFlag
                // contains yes.
                this.pollClickListener.this$0.globalData.setLoggedIn(this.loggedFlag.contains("yes"));
                // Review, Publish and Edit set first launch and paused to false. The preview path
                // sets paused to true, and Copy sets first launch to true.
                this.pollClickListener.this$0.globalData.setFirstLaunch(false);
                // Paused is false here. Preview is the only path that sets it to true.
                this.pollClickListener.this$0.globalData.setPaused(false);
                // connectedFlag and syncFlag both need the whole value true in any case. A value
                // of yes leaves both off.
                if (this.connectedFlag.equalsIgnoreCase("true")) {
                    this.pollClickListener.this$0.globalData.setConnected(true);
                } else {
                    this.pollClickListener.this$0.globalData.setConnected(false);
                }
                // The FCM token and last sync time are copied exactly as received, without any
                // test.
                this.pollClickListener.this$0.globalData.setFcmToken(this.fcmToken);
                this.pollClickListener.this$0.globalData.setLastSync(this.lastSync);
                if (this.syncFlag.equalsIgnoreCase("true")) {
                    this.pollClickListener.this$0.globalData.setSyncEnabled(true);
                } else {
                    this.pollClickListener.this$0.globalData.setSyncEnabled(false);
                }
                // The Intent targets the fragment's current activity and is started by the shared
                // call after the switch.
                intent = new Intent(this.pollClickListener.this$0.getActivity(), PollTitle.class);
                // This extra is the only difference from the PollTitle Intent that Edit builds.
                intent.putExtra("review", "review");
                break;
            // Publish first builds the contacts and recent-search lists from the two
            // space-separated texts. It then copies the same settings as Review, plus GPS and
            // favorites, before deciding between ValueAddedServices and a toast.
            case 1:
                // A new list is built on every Publish tap, so the contacts stored earlier are
                // replaced, not added to.
                ArrayList<String> arrayList = new ArrayList<>();
                // split(" ") keeps empty tokens between repeated spaces. For contacts, "a  b"
                // gives a, an empty entry and b, while the loop below drops blank tokens from
                // recent searches and gives a and b. An empty string yields one empty contact and
                // no recent searches.
                String[] split = this.contactsText.split(" ");
                // A value with no spaces gives a one-item array. For example, alice gives one
                // recent search, alice.
                String[] split2 = this.recentText.split(" ");
                if (split != null) {
                    for (String s : split) {
                        arrayList.add(s);
                    }
                    this.pollClickListener.this$0.globalData.setContacts(arrayList);
                }
                // A separate list instance for recent searches, unlike Edit and Copy, which store
                // one shared empty list in both places.
                ArrayList<String> arrayList2 = new ArrayList<>();
                if (split2 != null) {
                    for (String s2 : split2) {
                        // Tokens are trimmed only for the test, and the stored token keeps its
                        // original text. A token of a tab character is dropped, while " x" cannot
                        // occur because split(" ") never leaves a leading space inside a token.
                        if (!s2.trim().equalsIgnoreCase("")) {
                            arrayList2.add(s2);
                        }
                    }
                    this.pollClickListener.this$0.globalData.setRecentSearches(arrayList2);
                }
                // GPS is turned off only by text containing no, as in the other blocks that set
                // it.
                if (this.gpsFlag.contains("no")) {
                    this.pollClickListener.this$0.globalData.setGpsEnabled(false);
                } else {
                    this.pollClickListener.this$0.globalData.setGpsEnabled(true);
                }
                // favorites is passed as the same list object this listener received, so later
                // changes to that list are seen through globalData too.
                this.pollClickListener.this$0.globalData.setFavorites(this.favorites);
                // Loading starts true, and the limitedEnabled test further down decides its final
                // value.
                this.pollClickListener.this$0.globalData.setLoading(true);
                this.pollClickListener.this$0.globalData.setMessage(this.pollType);
                this.pollClickListener.this$0.globalData.setAddress(this.pollKey);
                this.pollClickListener.this$0.globalData.setAuthToken(this.authToken);
                this.pollClickListener.this$0.globalData.setUserEmail(this.userEmail);
                this.pollClickListener.this$0.globalData.setAppVersion(this.startDateTime);
                this.pollClickListener.this$0.globalData.setDeviceId(this.deviceId);
                this.pollClickListener.this$0.globalData.setCountryCode(this.countryCode);
                if (this.dialogShowing.contains("no")) {
                    this.pollClickListener.this$0.globalData.setDialogShowing(false);
                } else {
                    this.pollClickListener.this$0.globalData.setDialogShowing(true);
                }
                // As in Review, this overwrites the earlier loading value. A limitedEnabled of
                // true keeps loading on and stores multiVotesMethod as the city.
                if (this.limitedEnabled.contains("true")) {
                    this.pollClickListener.this$0.globalData.setLoading(true);
                    this.pollClickListener.this$0.globalData.setCity(this.pollClickListener.this$0.multiVotesMethod);
                } else {
                    this.pollClickListener.this$0.globalData.setLoading(false);
                    this.pollClickListener.this$0.globalData.setCity("Unlimited");
                }
                if (this.tutorialEnabled.contains("no")) {
                    this.pollClickListener.this$0.globalData.setTutorialShown(false);
                } else {
                    this.pollClickListener.this$0.globalData.setTutorialShown(true);
                }
                if (this.forceUpdateFlag.equalsIgnoreCase("false")) {
                    this.pollClickListener.this$0.globalData.setForceUpdate(false);
                } else {
                    this.pollClickListener.this$0.globalData.setForceUpdate(true);
                }
                if (this.paidFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setPaid(true);
                } else {
                    this.pollClickListener.this$0.globalData.setPaid(false);
                }
                if (this.verifiedFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setVerified(true);
                } else {
                    this.pollClickListener.this$0.globalData.setVerified(false);
                }
                if (this.pollClickListener.this$0.geoTagPoll.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setAdShown(true);
                } else {
                    this.pollClickListener.this$0.globalData.setAdShown(false);
                }
                this.pollClickListener.this$0.globalData.setShareLink(this.pollClickListener.this$0.pollTypeLabel);
                this.pollClickListener.this$0.globalData.setSupportEmail(this.pollClickListener.this$0.pollStatusLabel);
                if (this.subscriptionFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setHasSubscription(true);
                } else {
                    this.pollClickListener.this$0.globalData.setHasSubscription(false);
                }
                if (this.adsFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setAdsEnabled(true);
                } else {
                    this.pollClickListener.this$0.globalData.setAdsEnabled(false);
                }
                if (this.cameraFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setCameraAllowed(true);
                    this.pollClickListener.this$0.globalData.setEmail(this.emailValue);
                } else {
                    this.pollClickListener.this$0.globalData.setCameraAllowed(false);
                    this.pollClickListener.this$0.globalData.setEmail("LoginID");
                }
                if (this.ratedFlag.contains("no")) {
                    this.pollClickListener.this$0.globalData.setRated(false);
                } else {
                    this.pollClickListener.this$0.globalData.setRated(true);
                    this.pollClickListener.this$0.initLocationIfPermitted();
                }
                if (this.darkModeFlag.contains("no")) {
                    this.pollClickListener.this$0.globalData.setDarkMode(false);
                    this.pollClickListener.this$0.globalData.setSessionId("");
                } else {
                    this.pollClickListener.this$0.globalData.setDarkMode(true);
                    this.pollClickListener.this$0.globalData.setSessionId(this.sessionId);
                    this.pollClickListener.this$0.initLocationIfPermitted();
                }
                if (this.pushFlag.contains("no")) {
                    this.pollClickListener.this$0.globalData.setPushEnabled(false);
                } else {
                    this.pollClickListener.this$0.globalData.setPushEnabled(true);
                }
                if (this.updateFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setUpdateAvailable(true);
                } else {
                    this.pollClickListener.this$0.globalData.setUpdateAvailable(false);
                }
                if (this.readyFlag.contains("true")) {
                    this.pollClickListener.this$0.globalData.setReady(false);
                } else {
                    this.pollClickListener.this$0.globalData.setReady(true);
                }
                if (this.locationFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setLocationEnabled(true);
                } else {
                    this.pollClickListener.this$0.globalData.setLocationEnabled(false);
                }
                // The country code is written a second time with the same value.
                this.pollClickListener.this$0.globalData.setCountryCode(this.countryCode);
                this.pollClickListener.this$0.globalData.setLoggedIn(this.loggedFlag.contains("yes"));
                // First launch and paused are cleared, as in Review and Edit.
                this.pollClickListener.this$0.globalData.setFirstLaunch(false);
                this.pollClickListener.this$0.globalData.setPaused(false);
                if (this.connectedFlag.equalsIgnoreCase("true")) {
                    this.pollClickListener.this$0.globalData.setConnected(true);
                } else {
                    this.pollClickListener.this$0.globalData.setConnected(false);
                }
                this.pollClickListener.this$0.globalData.setFcmToken(this.fcmToken);
                this.pollClickListener.this$0.globalData.setLastSync(this.lastSync);
                if (this.syncFlag.equalsIgnoreCase("true")) {
                    this.pollClickListener.this$0.globalData.setSyncEnabled(true);
                } else {
                    this.pollClickListener.this$0.globalData.setSyncEnabled(false);
                }
                // Publish opens ValueAddedServices only while isLoggedIn is false. A logged-in
                // user gets the website-only toast and stays on this screen.
                if (!GlobalData.isLoggedIn()) {
                    // Publish ends at the shared startActivity with a ValueAddedServices Intent
                    // that carries no extras.
                    intent = new Intent(this.pollClickListener.this$0.getActivity(), ValueAddedServices.class);
                    break;
                } else {
                    // The toast ends the tap after all the globalData writes above have been made.
                    // Those writes stay in place even though no screen opens.
                    Toast.makeText(this.pollClickListener.this$0.getContext(), "For Shareholder poll Publish feature is available on website only.", Toast.LENGTH_LONG).show();
                    return;
                }
            case 2:
                // A preview is marked through the fragment's tabSelected flag. The guard below
                // lets a preview through, and the flag is cleared inside the preview block.
                this.pollClickListener.this$0.tabSelected = true;
                // a preview continues through the voting flow below
            case 3:
            case 4:
                // A Bid or Vote tap that meets neither flag shows the exercised notice, sets
                // showEmpty and stops. Because showEmpty stays set on the fragment, a later tap
                // gets past this check. A Preview always passes because tabSelected was set just
                // before the fall-through.
                if (!this.pollClickListener.this$0.showEmpty && !this.pollClickListener.this$0.tabSelected) {
                    // showEmpty is set after the toast and before returning, so the fragment
                    // remembers that this notice has been shown.
                    Toast.makeText(this.pollClickListener.this$0.getContext(), "You have exercised your Ballotly", Toast.LENGTH_LONG).show();
                    this.pollClickListener.this$0.showEmpty = true;
                    return;
                }
                // Assigned only on the two not-yet-started paths. Every other path in these cases
                // returns or breaks before the toast at the end.
                String message;
                // Preview, polls whose own multiVotesFlag lacks true, and polls whose updateFlag
                // is not yes in any case all take this branch. Only a poll with multiVotesFlag
                // containing true and updateFlag equal to yes reaches the change-vote branch
                // further down.
                if (this.pollClickListener.this$0.tabSelected || !this.multiVotesFlag.contains("true") || !this.updateFlag.equalsIgnoreCase("yes")) {
                    // The address is written here, before the branch, and written again inside the
                    // preview block.
                    this.pollClickListener.this$0.globalData.setAddress(this.pollKey);
                    // The row's URL is stored through setLastError and the id through
                    // setPackageName before the branch splits.
                    this.pollClickListener.this$0.globalData.setLastError(charSequence2);
                    this.pollClickListener.this$0.globalData.setPackageName(charSequence);
                    // Debug mode records whether this is a preview before tabSelected is reset
                    // inside the block below. Moving this line after the reset would always store
                    // false.
                    this.pollClickListener.this$0.globalData.setDebugMode(this.pollClickListener.this$0.tabSelected);
                    // Only a preview enters this block. A Bid or Vote that reached this branch
                    // because of multiVotesFlag or updateFlag skips straight to the start-time
                    // check below.
                    if (this.pollClickListener.this$0.tabSelected) {
                        // tabSelected is cleared first so that the next Bid or Vote tap is not
                        // handled as a preview.
                        this.pollClickListener.this$0.tabSelected = false;
                        // A preview sets loading to false, where Review, Publish and Edit set it
                        // to true.
                        this.pollClickListener.this$0.globalData.setLoading(false);
                        // The preview then copies the same identity and settings values as Review.
                        // Loading, set false just above, is overwritten by the limitedEnabled
                        // test.
                        this.pollClickListener.this$0.globalData.setAddress(this.pollKey);
                        this.pollClickListener.this$0.globalData.setMessage(this.pollType);
                        this.pollClickListener.this$0.globalData.setAuthToken(this.authToken);
                        this.pollClickListener.this$0.globalData.setUserEmail(this.userEmail);
                        this.pollClickListener.this$0.globalData.setAppVersion(this.startDateTime);
                        this.pollClickListener.this$0.globalData.setDeviceId(this.deviceId);
                        this.pollClickListener.this$0.globalData.setCountryCode(this.countryCode);
                        // Dialog showing follows the same contains no rule as the other blocks.
                        if (this.dialogShowing.contains("no")) {
                            this.pollClickListener.this$0.globalData.setDialogShowing(false);
                        } else {
                            this.pollClickListener.this$0.globalData.setDialogShowing(true);
                        }
                        if (this.limitedEnabled.contains("true")) {
                            this.pollClickListener.this$0.globalData.setLoading(true);
                            this.pollClickListener.this$0.globalData.setCity(this.pollClickListener.this$0.multiVotesMethod);
                        } else {
                            this.pollClickListener.this$0.globalData.setLoading(false);
                            this.pollClickListener.this$0.globalData.setCity("Unlimited");
                        }
                        if (this.tutorialEnabled.contains("no")) {
                            this.pollClickListener.this$0.globalData.setTutorialShown(false);
                        } else {
                            this.pollClickListener.this$0.globalData.setTutorialShown(true);
                        }
                        if (this.forceUpdateFlag.equalsIgnoreCase("false")) {
                            this.pollClickListener.this$0.globalData.setForceUpdate(false);
                        } else {
                            this.pollClickListener.this$0.globalData.setForceUpdate(true);
                        }
                        if (this.paidFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setPaid(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setPaid(false);
                        }
                        if (this.verifiedFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setVerified(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setVerified(false);
                        }
                        if (this.pollClickListener.this$0.geoTagPoll.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setAdShown(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setAdShown(false);
                        }
                        this.pollClickListener.this$0.globalData.setShareLink(this.pollClickListener.this$0.pollTypeLabel);
                        this.pollClickListener.this$0.globalData.setSupportEmail(this.pollClickListener.this$0.pollStatusLabel);
                        // Unlike Review, the preview also sets GPS and favorites from this
                        // listener's values.
                        if (this.gpsFlag.contains("no")) {
                            this.pollClickListener.this$0.globalData.setGpsEnabled(false);
                        } else {
                            this.pollClickListener.this$0.globalData.setGpsEnabled(true);
                        }
                        this.pollClickListener.this$0.globalData.setFavorites(this.favorites);
                        // Subscription, ads and camera follow the same yes rules as the other
                        // blocks.
                        if (this.subscriptionFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setHasSubscription(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setHasSubscription(false);
                        }
                        if (this.adsFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setAdsEnabled(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setAdsEnabled(false);
                        }
                        if (this.cameraFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setCameraAllowed(true);
                            this.pollClickListener.this$0.globalData.setEmail(this.emailValue);
                        } else {
                            this.pollClickListener.this$0.globalData.setCameraAllowed(false);
                            this.pollClickListener.this$0.globalData.setEmail("LoginID");
                        }
                        // In this flow, state is copied only on the preview path, as Edit and Copy
                        // also do.
                        this.pollClickListener.this$0.globalData.setState(this.stateValue);
                        // rated and darkMode may each call initLocationIfPermitted, so a preview
                        // can run it twice, once, or not at all.
                        if (this.ratedFlag.contains("no")) {
                            this.pollClickListener.this$0.globalData.setRated(false);
                        } else {
                            this.pollClickListener.this$0.globalData.setRated(true);
                            this.pollClickListener.this$0.initLocationIfPermitted();
                        }
                        if (this.darkModeFlag.contains("no")) {
                            this.pollClickListener.this$0.globalData.setDarkMode(false);
                            this.pollClickListener.this$0.globalData.setSessionId("");
                        } else {
                            this.pollClickListener.this$0.globalData.setDarkMode(true);
                            this.pollClickListener.this$0.globalData.setSessionId(this.sessionId);
                            this.pollClickListener.this$0.initLocationIfPermitted();
                        }
                        if (this.pushFlag.contains("no")) {
                            this.pollClickListener.this$0.globalData.setPushEnabled(false);
                        } else {
                            this.pollClickListener.this$0.globalData.setPushEnabled(true);
                        }
                        if (this.updateFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setUpdateAvailable(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setUpdateAvailable(false);
                        }
                        if (this.readyFlag.contains("true")) {
                            this.pollClickListener.this$0.globalData.setReady(false);
                        } else {
                            this.pollClickListener.this$0.globalData.setReady(true);
                        }
                        if (this.locationFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setLocationEnabled(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setLocationEnabled(false);
                        }
                        // The country code is written again with the same value.
                        this.pollClickListener.this$0.globalData.setCountryCode(this.countryCode);
                        this.pollClickListener.this$0.globalData.setLoggedIn(this.loggedFlag.contains("yes"));
                        // Preview marks globalData as paused, unlike Review, Publish and Edit.
                        this.pollClickListener.this$0.globalData.setPaused(true);
                        // Connection and sync follow the whole-value true rule used in the other
                        // blocks.
                        if (this.connectedFlag.equalsIgnoreCase("true")) {
                            this.pollClickListener.this$0.globalData.setConnected(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setConnected(false);
                        }
                        // Last sync and the FCM token are copied as given.
                        this.pollClickListener.this$0.globalData.setFcmToken(this.fcmToken);
                        this.pollClickListener.this$0.globalData.setLastSync(this.lastSync);
                        if (this.syncFlag.equalsIgnoreCase("true")) {
                            this.pollClickListener.this$0.globalData.setSyncEnabled(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setSyncEnabled(false);
                        }
                        // Polls that are neither geo tag (ratedFlag equal to yes in any case) nor
                        // geo fence skip every location and permission step.
                        if (!this.ratedFlag.equalsIgnoreCase("yes") && !GlobalData.isDarkMode()) {
                            // matches needs the whole string to be true, unlike the contains test
                            // on this listener's own multiVotesFlag. A value with extra characters
                            // passes that test but fails this one.
                            if (this.pollClickListener.this$0.multiVotesEnabled.matches("true") && this.pollClickListener.this$0.multiVotesMethod.equalsIgnoreCase("limited")) {
                                // The dialog receives the poll id read from the row. Returning
                                // here means that neither the external launcher nor the question
                                // view is considered.
                                this.pollClickListener.this$0.showLimitedVoterDialog(charSequence);
                                return;
                            }
                            // In the preview path, ExternalPollLauncher receives the fragment's
                            // votingMode and pollAccessKey. The started-poll paths pass
                            // locationFlag and countryCode instead.
                            if (this.pollClickListener.this$0.geoTagPoll.contains("yes")) {
                                // launch hands control to the launcher, and the return stops the
                                // shared startActivity from running.
                                new ExternalPollLauncher(this.pollClickListener.this$0.getActivity(), this.pollClickListener.this$0.votingMode, this.pollClickListener.this$0.pollAccessKey).launch();
                                return;
                            }
                            // This is the default target when neither the vote limit check nor the
                            // external launcher applies.
                            intent = new Intent(this.pollClickListener.this$0.getActivity(), QuestionPollViewRevised.class);
                            // QuestionPollViewRevised opens with no extras. Everything it is given
                            // went through globalData above.
                            break;
                        }
                        // PERMISSION_GRANTED is 0, so permissions are requested only when both
                        // fine and coarse location are missing. Either one being granted is enough
                        // to go on to updateGpsEnabled.
                        if (ContextCompat.checkSelfPermission(this.pollClickListener.this$0.context, "android.permission.ACCESS_FINE_LOCATION") != 0
                                && ContextCompat.checkSelfPermission(this.pollClickListener.this$0.context, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                            // On API 21 and later, Dexter is initialised with the application
                            // context before the fragment's preview permission request. Older
                            // devices take showLocationPermissionDenied instead. Both paths end the
                            // tap here.
                            if (Build.VERSION.SDK_INT >= 21) {
                                // Dexter is set up with the application context from GlobalData,
                                // not with the fragment's context, before the permission request
                                // is made.
                                Dexter.initialize(GlobalData.getAppContext());
                                // The request runs on the fragment. This tap ends here whatever
                                // the user later answers.
                                this.pollClickListener.this$0.requestLocationPermissionAndVote();
                                return;
                            }
                            // On API levels below 21, the tap ends with the fragment's
                            // permission-denied handling and no request is made.
                            this.pollClickListener.this$0.showLocationPermissionDenied();
                            return;
                        }
                        // gpsEnabled is read right after updateGpsEnabled returns, so only a
                        // location available by that point counts. When it is false, the user gets
                        // a toast saying location is required and is then prompted for it.
                        this.pollClickListener.this$0.updateGpsEnabled();
                        // A true gpsEnabled repeats the no-location-needed routing, so a location
                        // poll with a fix is routed the same way as a poll without location rules.
                        if (this.pollClickListener.this$0.gpsEnabled) {
                            // The same order as before the permission step: first the limited vote
                            // dialog, then the question view for polls whose geoTagPoll lacks yes,
                            // and otherwise the external launcher.
                            if (this.pollClickListener.this$0.multiVotesEnabled.matches("true") && this.pollClickListener.this$0.multiVotesMethod.equalsIgnoreCase("limited")) {
                                this.pollClickListener.this$0.showLimitedVoterDialog(charSequence);
                                return;
                            }
                            // A geoTagPoll without yes opens the question view. With yes, control
                            // goes on to the external launcher below.
                            if (!this.pollClickListener.this$0.geoTagPoll.contains("yes")) {
                                intent = new Intent(this.pollClickListener.this$0.getActivity(), QuestionPollViewRevised.class);
                                break;
                            }
                            // The launcher gets votingMode and pollAccessKey, the same arguments
                            // as the pre-permission preview path.
                            new ExternalPollLauncher(this.pollClickListener.this$0.getActivity(), this.pollClickListener.this$0.votingMode, this.pollClickListener.this$0.pollAccessKey).launch();
                            return;
                        }
                        // A poll reaching this point has ratedFlag equal to yes or is a geo fence
                        // poll. ratedFlag equal to yes picks the geo tag wording, and anything
                        // else came through isDarkMode (the geo fence flag).
                        if (this.ratedFlag.equalsIgnoreCase("yes")) {
                            // The two leading tab characters indent the first line of the toast.
                            // Only the first line differs between the two notices.
                            Toast.makeText(this.pollClickListener.this$0.getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this.pollClickListener.this$0.getActivity(), "\t\tThis poll is geo fence poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                        }
                        // After the toast, the fragment is asked to bring up location settings,
                        // and the tap ends without an Intent.
                        this.pollClickListener.this$0.requestLocationSettings();
                        return;
                    }
                    // A negative compareToNow result lets voting go ahead. Any other result falls
                    // through to the start-time message built after this block.
                    if (GlobalData.compareToNow(this.startDateTime) < 0) {
                        // Only part of the settings is copied before voting. Dialog, limited-vote,
                        // push, update, location, connection and sync flags are left as globalData
                        // already holds them.
                        this.pollClickListener.this$0.globalData.setForceUpdate(!this.forceUpdateFlag.equalsIgnoreCase("false"));
                        // Logged in follows loggedFlag containing yes, the same rule as everywhere
                        // else.
                        this.pollClickListener.this$0.globalData.setLoggedIn(this.loggedFlag.contains("yes"));
                        // Here the tutorial setting is on only for a value equal to yes in any
                        // case. The other blocks turn it on for any value without no.
                        this.pollClickListener.this$0.globalData.setTutorialShown(this.tutorialEnabled.equalsIgnoreCase("yes"));
                        // The poll type is stored as the message before the readiness and location
                        // checks, so it is set even when checkUserInvited takes over.
                        this.pollClickListener.this$0.globalData.setMessage(this.pollType);
                        if (this.paidFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setPaid(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setPaid(false);
                        }
                        if (this.verifiedFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setVerified(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setVerified(false);
                        }
                        // The fragment's geoTagPoll sets adShown, and the two labels below are
                        // copied as in the other blocks.
                        if (this.pollClickListener.this$0.geoTagPoll.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setAdShown(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setAdShown(false);
                        }
                        this.pollClickListener.this$0.globalData.setShareLink(this.pollClickListener.this$0.pollTypeLabel);
                        this.pollClickListener.this$0.globalData.setSupportEmail(this.pollClickListener.this$0.pollStatusLabel);
                        if (this.subscriptionFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setHasSubscription(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setHasSubscription(false);
                        }
                        if (this.adsFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setAdsEnabled(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setAdsEnabled(false);
                        }
                        if (this.cameraFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setCameraAllowed(true);
                            this.pollClickListener.this$0.globalData.setEmail(this.emailValue);
                        } else {
                            this.pollClickListener.this$0.globalData.setCameraAllowed(false);
                            this.pollClickListener.this$0.globalData.setEmail("LoginID");
                        }
                        // Either flag may call initLocationIfPermitted before the readiness check
                        // runs.
                        if (this.ratedFlag.contains("no")) {
                            this.pollClickListener.this$0.globalData.setRated(false);
                        } else {
                            this.pollClickListener.this$0.globalData.setRated(true);
                            this.pollClickListener.this$0.initLocationIfPermitted();
                        }
                        if (this.darkModeFlag.contains("no")) {
                            this.pollClickListener.this$0.globalData.setDarkMode(false);
                            this.pollClickListener.this$0.globalData.setSessionId("");
                        } else {
                            this.pollClickListener.this$0.globalData.setDarkMode(true);
                            this.pollClickListener.this$0.globalData.setSessionId(this.sessionId);
                            this.pollClickListener.this$0.initLocationIfPermitted();
                        }
                        // When readyFlag lacks true, checkUserInvited takes over, and none of the
                        // location, OTP or question-view steps below run.
                        if (!this.readyFlag.contains("true")) {
                            // checkUserInvited receives ratedFlag, locationFlag and countryCode as
                            // given, and the fragment continues the vote from there.
                            this.pollClickListener.this$0.checkUserInvited(this.ratedFlag, this.locationFlag, this.countryCode);
                            return;
                        }
                        // Polls that are neither geo tag nor geo fence need no location permission
                        // and are routed straight away.
                        if (!this.ratedFlag.equalsIgnoreCase("yes") && !GlobalData.isDarkMode()) {
                            // A poll whose locationFlag contains yes goes to OTP verification
                            // rather than the question view, unless the external launcher applies
                            // first.
                            if (this.locationFlag.contains("yes")) {
                                // The external launcher is used only when the poll has terms and the
                                // voter has not accepted them (geofencePoll contains no).
                                if (this.pollClickListener.this$0.geoTagPoll.contains("yes") && this.pollClickListener.this$0.geofencePoll.contains("no")) {
                                    // The launcher here gets locationFlag and countryCode, not the
                                    // votingMode and pollAccessKey used by the preview path.
                                    new ExternalPollLauncher(this.pollClickListener.this$0.getActivity(), this.locationFlag, this.countryCode).launch();
                                    return;
                                }
                                // The OTP flow starts only while retryCount is 0. Otherwise the
                                // tap ends with nothing shown.
                                if (GlobalData.retryCount == 0) {
                                    // checkCameraAndStart begins the OTP flow for the fragment's
                                    // activity with this poll's country code.
                                    new OtpVerificationFlow(this.pollClickListener.this$0.getActivity(), this.countryCode).checkCameraAndStart();
                                }
                                // The return follows the OTP step whether or not it ran, so the
                                // question view is never opened for a poll whose locationFlag
                                // contains yes.
                                return;
                            }
                            // Without locationFlag yes, the same terms test still comes first.
                            // Only when it fails does the question view open.
                            if (this.pollClickListener.this$0.geoTagPoll.contains("yes") && this.pollClickListener.this$0.geofencePoll.contains("no")) {
                                new ExternalPollLauncher(this.pollClickListener.this$0.getActivity(), this.locationFlag, this.countryCode).launch();
                                return;
                            }
                            // The question view opens with no extras, at the shared startActivity.
                            intent = new Intent(this.pollClickListener.this$0.getActivity(), QuestionPollViewRevised.class);
                            break;
                        }
                        // Permission handling matches the preview path, but on API 21 and later it
                        // calls requestLocationPermission instead of requestLocationPermissionAndVote.
                        if (ContextCompat.checkSelfPermission(this.pollClickListener.this$0.context, "android.permission.ACCESS_FINE_LOCATION") != 0
                                && ContextCompat.checkSelfPermission(this.pollClickListener.this$0.context, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                            // As in the preview path, API 21 and later set up Dexter before
                            // asking.
                            if (Build.VERSION.SDK_INT >= 21) {
                                // Dexter is given the application context from GlobalData.
                                Dexter.initialize(GlobalData.getAppContext());
                                this.pollClickListener.this$0.requestLocationPermission();
                                return;
                            }
                            this.pollClickListener.this$0.showLocationPermissionDenied();
                            return;
                        }
                        // The location state is refreshed before gpsEnabled is read on the next
                        // line.
                        this.pollClickListener.this$0.updateGpsEnabled();
                        // With a location found, polls whose locationFlag lacks yes open the
                        // question view or the external launcher. The rest go on to the external
                        // launcher check and then OTP verification.
                        if (this.pollClickListener.this$0.gpsEnabled) {
                            // With a location fix, a poll whose locationFlag lacks yes goes to the
                            // question view unless the terms test sends it to the external
                            // launcher.
                            if (!this.locationFlag.contains("yes")) {
                                // This is the negation of the terms test: geoTagPoll without yes,
                                // or geofencePoll without no, opens the question view.
                                if (!this.pollClickListener.this$0.geoTagPoll.contains("yes") || !this.pollClickListener.this$0.geofencePoll.contains("no")) {
                                    intent = new Intent(this.pollClickListener.this$0.getActivity(), QuestionPollViewRevised.class);
                                    break;
                                }
                                new ExternalPollLauncher(this.pollClickListener.this$0.getActivity(), this.locationFlag, this.countryCode).launch();
                                return;
                            }
                            // A poll whose locationFlag contains yes still checks the terms case
                            // before OTP.
                            if (this.pollClickListener.this$0.geoTagPoll.contains("yes") && this.pollClickListener.this$0.geofencePoll.contains("no")) {
                                new ExternalPollLauncher(this.pollClickListener.this$0.getActivity(), this.locationFlag, this.countryCode).launch();
                                return;
                            }
                            // A non-zero retryCount ends the tap with nothing shown, as in the
                            // check before the permission step.
                            if (GlobalData.retryCount != 0) {
                                return;
                            }
                            new OtpVerificationFlow(this.pollClickListener.this$0.getActivity(), this.countryCode).checkCameraAndStart();
                            return;
                        }
                        // Without a location fix, the notice wording is chosen by ratedFlag alone.
                        // Anything other than yes gets the geo fence text.
                        if (this.ratedFlag.equalsIgnoreCase("yes")) {
                            Toast.makeText(this.pollClickListener.this$0.getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this.pollClickListener.this$0.getActivity(), "\t\tThis poll is geo fence poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                        }
                        // The tap ends after asking the fragment for location settings.
                        this.pollClickListener.this$0.requestLocationSettings();
                        return;
                    }
                    // Reached only when the start time has not passed. The message is shown by the
                    // toast after the branch.
                    message = "Voting for the poll will begin at " + GlobalData.formatTime(this.startDateTime) + " on " + GlobalData.formatDate(this.startDateTime);
                } else {
                    // The order of this test matters. totalUniqueIds is parsed only when the fragment's
                    // multiVotesEnabled is exactly true and the method is limited, and in that case
                    // it must be a plain integer or parseInt throws NumberFormatException. For
                    // example, a totalUniqueIds of 1 still asks whether to change the vote, while 3 goes
                    // on to the voting steps below.
                    if (!this.pollClickListener.this$0.multiVotesEnabled.matches("true") || !this.pollClickListener.this$0.multiVotesMethod.equalsIgnoreCase("limited")
                            || Integer.parseInt(this.pollClickListener.this$0.totalUniqueIds) <= 1) {
                        // Both buttons share one ChangeVoteClickListener, which receives the index
                        // of the button pressed.
                        ChangeVoteClickListener changeVoteListener = new ChangeVoteClickListener(this);
                        // The dialog is built with the fragment's activity and an empty title, so
                        // only the question and the two buttons appear.
                        AlertDialog.Builder changeVoteBuilder = new AlertDialog.Builder(this.pollClickListener.this$0.getActivity());
                        changeVoteBuilder.setTitle("");
                        // show is called on the builder chain, so the dialog appears at once and
                        // the tap returns without waiting for the answer.
                        changeVoteBuilder.setMessage("Do you want to change your vote?").setPositiveButton("Yes", changeVoteListener)
                                .setNegativeButton("No", changeVoteListener).show();
                        // What happens after Yes or No is left to ChangeVoteClickListener.
                        return;
                    }
                    // This branch is reached only by limited multi-vote polls allowing more than
                    // one vote. It repeats the started-poll steps without any external launcher
                    // path.
                    if (GlobalData.compareToNow(this.startDateTime) < 0) {
                        // Only the same partial set of settings as the earlier started-poll block
                        // is copied. Force update uses the whole-value false test written as a
                        // negation.
                        this.pollClickListener.this$0.globalData.setForceUpdate(!this.forceUpdateFlag.equalsIgnoreCase("false"));
                        this.pollClickListener.this$0.globalData.setLoggedIn(this.loggedFlag.contains("yes"));
                        this.pollClickListener.this$0.globalData.setTutorialShown(this.tutorialEnabled.equalsIgnoreCase("yes"));
                        this.pollClickListener.this$0.globalData.setMessage(this.pollType);
                        if (this.paidFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setPaid(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setPaid(false);
                        }
                        if (this.verifiedFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setVerified(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setVerified(false);
                        }
                        // Unlike the earlier started-poll block, this one does not copy
                        // geoTagPoll, pollTypeLabel or pollStatusLabel into globalData.
                        if (this.subscriptionFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setHasSubscription(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setHasSubscription(false);
                        }
                        if (this.adsFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setAdsEnabled(true);
                        } else {
                            this.pollClickListener.this$0.globalData.setAdsEnabled(false);
                        }
                        if (this.cameraFlag.contains("yes")) {
                            this.pollClickListener.this$0.globalData.setCameraAllowed(true);
                            this.pollClickListener.this$0.globalData.setEmail(this.emailValue);
                        } else {
                            this.pollClickListener.this$0.globalData.setCameraAllowed(false);
                            this.pollClickListener.this$0.globalData.setEmail("LoginID");
                        }
                        // As before, each of these two flags may call initLocationIfPermitted
                        // before the readiness check.
                        if (this.ratedFlag.contains("no")) {
                            this.pollClickListener.this$0.globalData.setRated(false);
                        } else {
                            this.pollClickListener.this$0.globalData.setRated(true);
                            this.pollClickListener.this$0.initLocationIfPermitted();
                        }
                        if (this.darkModeFlag.contains("no")) {
                            this.pollClickListener.this$0.globalData.setDarkMode(false);
                            this.pollClickListener.this$0.globalData.setSessionId("");
                        } else {
                            this.pollClickListener.this$0.globalData.setDarkMode(true);
                            this.pollClickListener.this$0.globalData.setSessionId(this.sessionId);
                            this.pollClickListener.this$0.initLocationIfPermitted();
                        }
                        // A readyFlag without true hands the vote to checkUserInvited with the
                        // same three values as in the other branch.
                        if (!this.readyFlag.contains("true")) {
                            this.pollClickListener.this$0.checkUserInvited(this.ratedFlag, this.locationFlag, this.countryCode);
                            return;
                        }
                        // Polls that are neither geo tag nor geo fence are routed without any
                        // permission step.
                        if (!this.ratedFlag.equalsIgnoreCase("yes") && !GlobalData.isDarkMode()) {
                            // In this branch a locationFlag containing yes leads only to the OTP
                            // step, still guarded by retryCount.
                            if (this.locationFlag.contains("yes")) {
                                // The OTP flow starts only while retryCount is 0. This branch has
                                // no terms test with geoTagPoll and geofencePoll before it.
                                if (GlobalData.retryCount == 0) {
                                    new OtpVerificationFlow(this.pollClickListener.this$0.getActivity(), this.countryCode).checkCameraAndStart();
                                }
                                return;
                            }
                            // A poll whose locationFlag lacks yes goes straight to the question
                            // view here.
                            intent = new Intent(this.pollClickListener.this$0.getActivity(), QuestionPollViewRevised.class);
                            break;
                        }
                        // Location permission is requested only when both fine and coarse are
                        // missing, as in the other branches.
                        if (ContextCompat.checkSelfPermission(this.pollClickListener.this$0.context, "android.permission.ACCESS_FINE_LOCATION") != 0
                                && ContextCompat.checkSelfPermission(this.pollClickListener.this$0.context, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                            // API 21 and later set up Dexter and call requestLocationPermission.
                            // Older levels get the denied handling.
                            if (Build.VERSION.SDK_INT >= 21) {
                                Dexter.initialize(GlobalData.getAppContext());
                                this.pollClickListener.this$0.requestLocationPermission();
                                return;
                            }
                            this.pollClickListener.this$0.showLocationPermissionDenied();
                            return;
                        }
                        // gpsEnabled is refreshed here and read on the next line.
                        this.pollClickListener.this$0.updateGpsEnabled();
                        if (this.pollClickListener.this$0.gpsEnabled) {
                            // This branch has no external launcher check. Without locationFlag
                            // yes, the question view opens directly.
                            if (!this.locationFlag.contains("yes")) {
                                intent = new Intent(this.pollClickListener.this$0.getActivity(), QuestionPollViewRevised.class);
                                break;
                            }
                            // A non-zero retryCount ends the tap with nothing shown.
                            if (GlobalData.retryCount != 0) {
                                return;
                            }
                            new OtpVerificationFlow(this.pollClickListener.this$0.getActivity(), this.countryCode).checkCameraAndStart();
                            return;
                        }
                        // The same two location-required notices as the other branches, chosen by
                        // ratedFlag.
                        if (this.ratedFlag.equalsIgnoreCase("yes")) {
                            Toast.makeText(this.pollClickListener.this$0.getActivity(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this.pollClickListener.this$0.getActivity(), "\t\tThis poll is geo fence poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                        }
                        // The tap ends after the location settings request.
                        this.pollClickListener.this$0.requestLocationSettings();
                        return;
                    }
                    // The same start-time message as the other branch, built from the formatted
                    // time and date of startDateTime.
                    message = "Voting for the poll will begin at " + GlobalData.formatTime(this.startDateTime) + " on " + GlobalData.formatDate(this.startDateTime);
                }
                // Toast duration 1 is LENGTH_LONG. The toasts in this listener that pass 0 use
                // LENGTH_SHORT.
                Toast.makeText(this.pollClickListener.this$0.getActivity().getApplicationContext(), message, Toast.LENGTH_LONG).show();
                // The toast uses the application context of the fragment's activity, and the tap
                // then ends with no Intent.
                return;
            // Results splits by poll type, and both branches run their checks in a fixed order
            // before either opening a screen or showing the result key dialog.
            case 5:
                // The device model is cleared on every Results tap, before any of the early
                // returns below.
                this.pollClickListener.this$0.globalData.setDeviceModel(null);
                // Assigned in both branches on the path where gpsFlag lacks no, and shown once
                // after the branch.
                ResultKeyDialogs resultKeyDialogs;
                // Auction is matched case-insensitively, so any casing of the type takes the bid
                // path.
                if (this.pollType.equalsIgnoreCase("Auction")) {
                    // GPS and favorites are stored before the start-time check, so they change
                    // even when the tap ends with the not-started toast.
                    if (this.gpsFlag.contains("no")) {
                        this.pollClickListener.this$0.globalData.setGpsEnabled(false);
                    } else {
                        this.pollClickListener.this$0.globalData.setGpsEnabled(true);
                    }
                    // The same favorites list object is stored again.
                    this.pollClickListener.this$0.globalData.setFavorites(this.favorites);
                    // Auctions check the start time before anything else, so no Intent is built
                    // until bidding has begun.
                    if (GlobalData.compareToNow(this.startDateTime) >= 0) {
                        // A compareToNow result of zero or more counts as not started, so a start
                        // time equal to now still gets this toast.
                        Toast.makeText(this.pollClickListener.this$0.getActivity(), "The Bidding has not yet started", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // PollOptionVoters is the results target for auctions. Other polls use
                    // ResultsView.
                    intent = new Intent(this.pollClickListener.this$0.getActivity(), PollOptionVoters.class);
                    // The isBid extra is set before the closed check, and the Intent is dropped if
                    // that check returns.
                    intent.putExtra("isBid", true);
                    // While connectedFlag is true, the result is held back unless the fragment is
                    // refreshing.
                    if (this.connectedFlag.equalsIgnoreCase("true") && !this.pollClickListener.this$0.refreshing) {
                        // The short toast ends the tap, and the isBid Intent is dropped.
                        Toast.makeText(this.pollClickListener.this$0.getActivity(), "Result for this auction will be available after auction gets closed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Verification is stored only after the start-time and closed checks have
                    // passed.
                    if (this.verifiedFlag.contains("yes")) {
                        this.pollClickListener.this$0.globalData.setVerified(true);
                    } else {
                        this.pollClickListener.this$0.globalData.setVerified(false);
                    }
                    // The package name is written again with the same poll id already stored at
                    // the top of onClick.
                    this.pollClickListener.this$0.globalData.setPackageName(charSequence);
                    // The poll type is stored as the message right before the screen or dialog.
                    this.pollClickListener.this$0.globalData.setMessage(this.pollType);
                    // With a gps flag containing no, the results open at once. Any other value
                    // shows the result key dialog instead, and the Intent built above is not
                    // started here.
                    if (this.gpsFlag.contains("no")) {
                        // The results screen is started here and the method returns, so the shared
                        // startActivity after the switch is not reached.
                        this.pollClickListener.this$0.startActivity(intent);
                        return;
                    }
                    // The dialog is built with the fragment's activity and shown after the branch.
                    resultKeyDialogs = new ResultKeyDialogs(this.pollClickListener.this$0.getActivity());
                } else {
                    // Non-auction results make the same GPS and favorites writes before any check.
                    if (this.gpsFlag.contains("no")) {
                        this.pollClickListener.this$0.globalData.setGpsEnabled(false);
                    } else {
                        this.pollClickListener.this$0.globalData.setGpsEnabled(true);
                    }
                    this.pollClickListener.this$0.globalData.setFavorites(this.favorites);
                    // The ResultsView Intent is built before the checks and dropped if one of them
                    // returns.
                    intent = new Intent(this.pollClickListener.this$0.getActivity(), ResultsView.class);
                    // The checks run in a fixed order: not yet started, then the Scrutinizer-only
                    // case, then not yet closed.
                    if (GlobalData.compareToNow(this.startDateTime) >= 0) {
                        // As for auctions, a start time at or after the current moment ends the
                        // tap.
                        Toast.makeText(this.pollClickListener.this$0.getActivity(), "The Poll has not yet started", Toast.LENGTH_LONG).show();
                        return;
                    } else if (this.loggedFlag.contains("yes") && this.syncFlag.equalsIgnoreCase("true")) {
                        Toast.makeText(this.pollClickListener.this$0.getActivity(), "Result is available only to the Scrutinizer", Toast.LENGTH_LONG).show();
                        return;
                    } else if (this.connectedFlag.equalsIgnoreCase("true") && !this.pollClickListener.this$0.refreshing) {
                        // The closed check comes last, and it is passed when connectedFlag is not
                        // true or the fragment is refreshing.
                        Toast.makeText(this.pollClickListener.this$0.getActivity(), "Result for this poll will be available after poll gets closed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Verification is stored only once all three checks have passed.
                    if (this.verifiedFlag.contains("yes")) {
                        this.pollClickListener.this$0.globalData.setVerified(true);
                    } else {
                        this.pollClickListener.this$0.globalData.setVerified(false);
                    }
                    // The same id and type writes as the auction branch, just before the results
                    // are shown.
                    this.pollClickListener.this$0.globalData.setPackageName(charSequence);
                    this.pollClickListener.this$0.globalData.setMessage(this.pollType);
                    // With gpsFlag containing no, ResultsView starts at once. Any other value
                    // leads to the result key dialog.
                    if (this.gpsFlag.contains("no")) {
                        this.pollClickListener.this$0.startActivity(intent);
                        return;
                    }
                    resultKeyDialogs = new ResultKeyDialogs(this.pollClickListener.this$0.getActivity());
                }
                // Reached by both branches when gpsFlag lacks no. The built Intent is not used on
                // this path.
                resultKeyDialogs.showKeyResultDialog();
                return;
            // Edit copies the fullest set of settings of any option, including state, and opens
            // PollTitle without the review extra.
            case 6:
                // Contacts and recent searches both receive this same empty list instance, so Edit
                // starts with neither.
                ArrayList<String> arrayList3 = new ArrayList<>();
                // Storing one list in both places means that a change made through either getter
                // shows in the other, since they are the same object.
                this.pollClickListener.this$0.globalData.setContacts(arrayList3);
                this.pollClickListener.this$0.globalData.setRecentSearches(arrayList3);
                // GPS is set here and again further down from the same flag, so both writes store
                // the same value.
                if (this.gpsFlag.contains("no")) {
                    this.pollClickListener.this$0.globalData.setGpsEnabled(false);
                } else {
                    this.pollClickListener.this$0.globalData.setGpsEnabled(true);
                }
                // favorites is stored as the same object received by the constructor.
                this.pollClickListener.this$0.globalData.setFavorites(this.favorites);
                // Loading starts true and is then overwritten by the limitedEnabled test.
                this.pollClickListener.this$0.globalData.setLoading(true);
                this.pollClickListener.this$0.globalData.setMessage(this.pollType);
                this.pollClickListener.this$0.globalData.setAddress(this.pollKey);
                this.pollClickListener.this$0.globalData.setAuthToken(this.authToken);
                this.pollClickListener.this$0.globalData.setUserEmail(this.userEmail);
                this.pollClickListener.this$0.globalData.setAppVersion(this.startDateTime);
                this.pollClickListener.this$0.globalData.setDeviceId(this.deviceId);
                this.pollClickListener.this$0.globalData.setCountryCode(this.countryCode);
                // Edit stores stateValue, which Review does not.
                this.pollClickListener.this$0.globalData.setState(this.stateValue);
                // Dialog showing follows the contains no rule.
                if (this.dialogShowing.contains("no")) {
                    this.pollClickListener.this$0.globalData.setDialogShowing(false);
                } else {
                    this.pollClickListener.this$0.globalData.setDialogShowing(true);
                }
                if (this.limitedEnabled.contains("true")) {
                    this.pollClickListener.this$0.globalData.setLoading(true);
                    this.pollClickListener.this$0.globalData.setCity(this.pollClickListener.this$0.multiVotesMethod);
                } else {
                    this.pollClickListener.this$0.globalData.setLoading(false);
                    this.pollClickListener.this$0.globalData.setCity("Unlimited");
                }
                if (this.tutorialEnabled.contains("no")) {
                    this.pollClickListener.this$0.globalData.setTutorialShown(false);
                } else {
                    this.pollClickListener.this$0.globalData.setTutorialShown(true);
                }
                if (this.forceUpdateFlag.equalsIgnoreCase("false")) {
                    this.pollClickListener.this$0.globalData.setForceUpdate(false);
                } else {
                    this.pollClickListener.this$0.globalData.setForceUpdate(true);
                }
                if (this.paidFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setPaid(true);
                } else {
                    this.pollClickListener.this$0.globalData.setPaid(false);
                }
                // Verification follows the contains yes rule.
                if (this.verifiedFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setVerified(true);
                } else {
                    this.pollClickListener.this$0.globalData.setVerified(false);
                }
                // The fragment's geoTagPoll sets adShown, as in the other blocks.
                if (this.pollClickListener.this$0.geoTagPoll.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setAdShown(true);
                } else {
                    this.pollClickListener.this$0.globalData.setAdShown(false);
                }
                // The share link and support email come from the fragment's two labels, unchanged.
                this.pollClickListener.this$0.globalData.setShareLink(this.pollClickListener.this$0.pollTypeLabel);
                this.pollClickListener.this$0.globalData.setSupportEmail(this.pollClickListener.this$0.pollStatusLabel);
                // This second GPS test repeats the first one. Its only extra effect is the log
                // line when the flag lacks no.
                if (this.gpsFlag.contains("no")) {
                    this.pollClickListener.this$0.globalData.setGpsEnabled(false);
                } else {
                    this.pollClickListener.this$0.globalData.setGpsEnabled(true);
                    // split(",")[0] is the text before the first comma. For example, k1,k2 logs
                    // k1, and a value with no comma logs the whole value.
                    Log.e("Key value", "================" + this.keyList.split(",")[0]);
                }
                if (this.subscriptionFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setHasSubscription(true);
                } else {
                    this.pollClickListener.this$0.globalData.setHasSubscription(false);
                }
                if (this.adsFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setAdsEnabled(true);
                } else {
                    this.pollClickListener.this$0.globalData.setAdsEnabled(false);
                }
                if (this.cameraFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setCameraAllowed(true);
                    this.pollClickListener.this$0.globalData.setEmail(this.emailValue);
                } else {
                    this.pollClickListener.this$0.globalData.setCameraAllowed(false);
                    this.pollClickListener.this$0.globalData.setEmail("LoginID");
                }
                // Either flag may call initLocationIfPermitted during Edit.
                if (this.ratedFlag.contains("no")) {
                    this.pollClickListener.this$0.globalData.setRated(false);
                } else {
                    this.pollClickListener.this$0.globalData.setRated(true);
                    this.pollClickListener.this$0.initLocationIfPermitted();
                }
                if (this.darkModeFlag.contains("no")) {
                    this.pollClickListener.this$0.globalData.setDarkMode(false);
                    this.pollClickListener.this$0.globalData.setSessionId("");
                } else {
                    this.pollClickListener.this$0.globalData.setDarkMode(true);
                    this.pollClickListener.this$0.globalData.setSessionId(this.sessionId);
                    this.pollClickListener.this$0.initLocationIfPermitted();
                }
                if (this.pushFlag.contains("no")) {
                    this.pollClickListener.this$0.globalData.setPushEnabled(false);
                } else {
                    this.pollClickListener.this$0.globalData.setPushEnabled(true);
                }
                if (this.updateFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setUpdateAvailable(true);
                } else {
                    this.pollClickListener.this$0.globalData.setUpdateAvailable(false);
                }
                // As elsewhere, readyFlag containing true stores ready as false.
                if (this.readyFlag.contains("true")) {
                    this.pollClickListener.this$0.globalData.setReady(false);
                } else {
                    this.pollClickListener.this$0.globalData.setReady(true);
                }
                if (this.locationFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setLocationEnabled(true);
                } else {
                    this.pollClickListener.this$0.globalData.setLocationEnabled(false);
                }
                // The country code is written a second time with the same value.
                this.pollClickListener.this$0.globalData.setCountryCode(this.countryCode);
                this.pollClickListener.this$0.globalData.setLoggedIn(this.loggedFlag.contains("yes"));
                // First launch and paused are cleared, matching Review.
                this.pollClickListener.this$0.globalData.setFirstLaunch(false);
                this.pollClickListener.this$0.globalData.setPaused(false);
                if (this.connectedFlag.equalsIgnoreCase("true")) {
                    this.pollClickListener.this$0.globalData.setConnected(true);
                } else {
                    this.pollClickListener.this$0.globalData.setConnected(false);
                }
                // The FCM token and last sync are copied as given.
                this.pollClickListener.this$0.globalData.setFcmToken(this.fcmToken);
                this.pollClickListener.this$0.globalData.setLastSync(this.lastSync);
                if (this.syncFlag.equalsIgnoreCase("true")) {
                    this.pollClickListener.this$0.globalData.setSyncEnabled(true);
                } else {
                    this.pollClickListener.this$0.globalData.setSyncEnabled(false);
                }
                // The same PollTitle target as Review, but without the review extra.
                intent = new Intent(this.pollClickListener.this$0.getActivity(), PollTitle.class);
                break;
            // Share ends with the system chooser and never reaches the shared startActivity.
            case 7:
                // Share touches no globalData state. It sends the row's URL as plain text through
                // the system chooser, where the user picks the target app.
                Intent intent2 = new Intent();
                // ACTION_SEND with a plain-text type offers every app that accepts shared text.
                intent2.setAction("android.intent.action.SEND");
                // The row's URL is appended to a fixed invitation sentence.
                intent2.putExtra("android.intent.extra.TEXT", "You have been invited to exercise your Ballotly here - " + charSequence2);
                intent2.setType("text/plain");
                // createChooser wraps the send Intent, so the app picker appears even when the
                // user has a default app set for sharing text.
                this.pollClickListener.this$0.startActivity(Intent.createChooser(intent2, "Share via"));
                return;
            // Questions List writes only three globalData values before opening PollTitle.
            case 8:
                // Loading is set true with no later override in this case.
                this.pollClickListener.this$0.globalData.setLoading(true);
                this.pollClickListener.this$0.globalData.setAddress(this.pollKey);
                // Questions List sets only loading, address and search hint, the latter two both
                // from pollKey.
                this.pollClickListener.this$0.globalData.setSearchHint(this.pollKey);
                // PollTitle opens with no extras.
                intent = new Intent(this.pollClickListener.this$0.getActivity(), PollTitle.class);
                break;
            // Extend Time is refused for auctions and for polls that closed 24 or more hours ago.
            // Otherwise it opens a dialog to choose a new end date and time.
            case 9:
                // Auctions are refused before the time window is checked.
                if (this.pollType.equalsIgnoreCase("Auction")) {
                    // A short toast ends the tap before hoursSince is called.
                    Toast.makeText(this.pollClickListener.this$0.getActivity(), "Extend time is not applicable for Auction", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Extension is allowed while fewer than 24 hours have passed since pollEndTime. At
                // 24 or more the user gets the refusal toast below.
                if (GlobalData.hoursSince(this.pollEndTime) < 24) {
                    // The calendar starts at the current moment. The date picker overwrites only
                    // year, month and day, so the time of day stays as it was.
                    final Calendar instance = Calendar.getInstance();
                    // The dialog uses the appcompat AlertDialog builder and the fragment's
                    // activity.
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.pollClickListener.this$0.getActivity());
                    // The layout is inflated through the fragment's context with a null parent,
                    // then set as the dialog's view.
                    View inflate = ((LayoutInflater) this.pollClickListener.this$0.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.content_extend_time, null);
                    builder.setView(inflate);
                    // Html.fromHtml applies the font colour to the title text.
                    builder.setTitle(Html.fromHtml("<font color='#cc0000'>Extend Poll End Time</font>"));
                    // The date button, whose text is rewritten by the picker callback.
                    final Button button = (Button) inflate.findViewById(R.id.btnEndDateExtend);
                    final Button button2 = (Button) inflate.findViewById(R.id.btnEndTimeExtend);
                    // The radio group gets its own listener below.
                    RadioGroup radioGroup = (RadioGroup) inflate.findViewById(R.id.radioGroup);
                    // pollEndTime must hold a date and a time separated by a space. Without a
                    // space, split4[1] throws ArrayIndexOutOfBoundsException before the dialog is
                    // shown. For a value of the form yyyy-MM-dd HH:mm, the date button shows the
                    // date part as dd-MM-yyyy and the time button shows the time part unchanged.
                    String[] split4 = this.pollEndTime.split(" ");
                    // The time button shows the time part of pollEndTime unchanged, before any
                    // date parsing.
                    button2.setText(split4[1]);
                    // Parses the date part of pollEndTime, which must be in yyyy-MM-dd form.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // Formats the date for display as dd-MM-yyyy.
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
                    try {
                        // The date part is parsed twice. The first result sets the button text and
                        // the second is stored on the fragment, and both hold the same date.
                        Date parse = simpleDateFormat.parse(split4[0]);
                        // The fragment's pollDate is set only when parsing succeeds.
                        this.pollClickListener.this$0.pollDate = simpleDateFormat.parse(split4[0]);
                        // The date button shows the parsed date in dd-MM-yyyy form.
                        button.setText(simpleDateFormat2.format(parse));
                    } catch (ParseException e2) {
                        // On a parse failure, the date button keeps its layout text, pollDate
                        // keeps its previous value, and the dialog is still built and shown.
                        e2.printStackTrace();
                    }
                    final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. The
                            // picker's month is zero-based like Calendar's, so no offset is
                            // applied.
                            instance.set(1, year);
                            // Setting the month before the day lets the calendar hold a day that
                            // exists in the new month, such as 31 after choosing a 31-day month.
                            instance.set(2, month);
                            instance.set(5, dayOfMonth);
                            // The button is rewritten in dd-MM-yyyy, the same form as its first
                            // text, so Save always receives one format.
                            button.setText(new SimpleDateFormat("dd-MM-yyyy").format(instance.getTime()));
                        }
                    };
                    // The date button's opener shares the calendar instance that onDateSet writes
                    // to, so reopening the picker works on the same calendar.
                    button.setOnClickListener(new DatePickerOpener(this, dateSetListener, instance));
                    // NotifyOptionListener is given this listener and handles radio button
                    // changes.
                    radioGroup.setOnCheckedChangeListener(new NotifyOptionListener(this));
                    // TimePickerOpener gets both buttons, the date button for reading and the time
                    // button for showing the chosen time.
                    button2.setOnClickListener(new TimePickerOpener(this, button, button2));
                    // Save is given both buttons. The date button's text is in dd-MM-yyyy form,
                    // whether it came from pollEndTime or from the picker.
                    builder.setPositiveButton("Save", new ExtendTimeClickListener(this, button, button2));
                    // The dismiss listener does nothing.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                        }
                    });
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            // Key code 4 is KEYCODE_BACK. Every key event is consumed, so Back is
                            // the only key that closes this dialog.
                            if (keyCode != 4) {
                                // Other keys are consumed and ignored, so they do not reach the
                                // dialog.
                                return true;
                            }
                            // Back dismisses the dialog and the event is reported as handled.
                            dialogInterface.dismiss();
                            return true;
                        }
                    });
                    // The dialog is created and shown, and the tap ends without an Intent.
                    builder.create().show();
                    return;
                }
                // At 24 hours or more the tap ends with this long toast.
                Toast.makeText(this.pollClickListener.this$0.getActivity(), "Time extention is not allowed after 24 hours of poll close", Toast.LENGTH_LONG).show();
                return;
            // Respondents takes one of two paths, chosen by whether pollStatus contains draft.
            case 10:
                // A status containing draft stays on this screen through fetchPollQuestions. Any
                // other status opens UserGroupView.
                if (this.pollStatus.contains("draft")) {
                    // Draft Respondents copy most of Review's settings but skip readyFlag, first
                    // launch, paused, connection, FCM token, last sync and sync.
                    this.pollClickListener.this$0.globalData.setLoading(true);
                    this.pollClickListener.this$0.globalData.setMessage(this.pollType);
                    this.pollClickListener.this$0.globalData.setAddress(this.pollKey);
                    this.pollClickListener.this$0.globalData.setAuthToken(this.authToken);
                    // For a draft, the user email is cleared rather than copied from userEmail as
                    // in the other blocks.
                    this.pollClickListener.this$0.globalData.setUserEmail("");
                    // The start time is stored as the app version, as in the other blocks.
                    this.pollClickListener.this$0.globalData.setAppVersion(this.startDateTime);
                    this.pollClickListener.this$0.globalData.setDeviceId(this.deviceId);
                    this.pollClickListener.this$0.globalData.setCountryCode(this.countryCode);
                    if (this.dialogShowing.contains("no")) {
                        this.pollClickListener.this$0.globalData.setDialogShowing(false);
                    } else {
                        this.pollClickListener.this$0.globalData.setDialogShowing(true);
                    }
                    // The limitedEnabled test overwrites the loading value set at the top of this
                    // block.
                    if (this.limitedEnabled.contains("true")) {
                        this.pollClickListener.this$0.globalData.setLoading(true);
                        this.pollClickListener.this$0.globalData.setCity(this.pollClickListener.this$0.multiVotesMethod);
                    } else {
                        this.pollClickListener.this$0.globalData.setLoading(false);
                        this.pollClickListener.this$0.globalData.setCity("Unlimited");
                    }
                    if (this.tutorialEnabled.contains("no")) {
                        this.pollClickListener.this$0.globalData.setTutorialShown(false);
                    } else {
                        this.pollClickListener.this$0.globalData.setTutorialShown(true);
                    }
                    if (this.forceUpdateFlag.equalsIgnoreCase("false")) {
                        this.pollClickListener.this$0.globalData.setForceUpdate(false);
                    } else {
                        this.pollClickListener.this$0.globalData.setForceUpdate(true);
                    }
                    if (this.paidFlag.contains("yes")) {
                        this.pollClickListener.this$0.globalData.setPaid(true);
                    } else {
                        this.pollClickListener.this$0.globalData.setPaid(false);
                    }
                    if (this.verifiedFlag.contains("yes")) {
                        this.pollClickListener.this$0.globalData.setVerified(true);
                    } else {
                        this.pollClickListener.this$0.globalData.setVerified(false);
                    }
                    if (this.pollClickListener.this$0.geoTagPoll.contains("yes")) {
                        this.pollClickListener.this$0.globalData.setAdShown(true);
                    } else {
                        this.pollClickListener.this$0.globalData.setAdShown(false);
                    }
                    this.pollClickListener.this$0.globalData.setShareLink(this.pollClickListener.this$0.pollTypeLabel);
                    this.pollClickListener.this$0.globalData.setSupportEmail(this.pollClickListener.this$0.pollStatusLabel);
                    if (this.subscriptionFlag.contains("yes")) {
                        this.pollClickListener.this$0.globalData.setHasSubscription(true);
                    } else {
                        this.pollClickListener.this$0.globalData.setHasSubscription(false);
                    }
                    if (this.adsFlag.contains("yes")) {
                        this.pollClickListener.this$0.globalData.setAdsEnabled(true);
                    } else {
                        this.pollClickListener.this$0.globalData.setAdsEnabled(false);
                    }
                    // Camera and email follow the cameraFlag rule.
                    if (this.cameraFlag.contains("yes")) {
                        this.pollClickListener.this$0.globalData.setCameraAllowed(true);
                        this.pollClickListener.this$0.globalData.setEmail(this.emailValue);
                    } else {
                        this.pollClickListener.this$0.globalData.setCameraAllowed(false);
                        this.pollClickListener.this$0.globalData.setEmail("LoginID");
                    }
                    // Either flag may call initLocationIfPermitted here too.
                    if (this.ratedFlag.contains("no")) {
                        this.pollClickListener.this$0.globalData.setRated(false);
                    } else {
                        this.pollClickListener.this$0.globalData.setRated(true);
                        this.pollClickListener.this$0.initLocationIfPermitted();
                    }
                    if (this.darkModeFlag.contains("no")) {
                        this.pollClickListener.this$0.globalData.setDarkMode(false);
                        this.pollClickListener.this$0.globalData.setSessionId("");
                    } else {
                        this.pollClickListener.this$0.globalData.setDarkMode(true);
                        this.pollClickListener.this$0.globalData.setSessionId(this.sessionId);
                        this.pollClickListener.this$0.initLocationIfPermitted();
                    }
                    if (this.pushFlag.contains("no")) {
                        this.pollClickListener.this$0.globalData.setPushEnabled(false);
                    } else {
                        this.pollClickListener.this$0.globalData.setPushEnabled(true);
                    }
                    if (this.updateFlag.contains("yes")) {
                        this.pollClickListener.this$0.globalData.setUpdateAvailable(true);
                    } else {
                        this.pollClickListener.this$0.globalData.setUpdateAvailable(false);
                    }
                    // Location follows the contains yes rule.
                    if (this.locationFlag.contains("yes")) {
                        this.pollClickListener.this$0.globalData.setLocationEnabled(true);
                    } else {
                        this.pollClickListener.this$0.globalData.setLocationEnabled(false);
                    }
                    // The country code is written again with the same value.
                    this.pollClickListener.this$0.globalData.setCountryCode(this.countryCode);
                    // Logged in is stored just before the fetch starts.
                    this.pollClickListener.this$0.globalData.setLoggedIn(this.loggedFlag.contains("yes"));
                    // The fragment fetches the questions itself. This branch builds no Intent and
                    // returns.
                    this.pollClickListener.this$0.fetchPollQuestions();
                    return;
                }
                // Non-draft polls copy only location, country, camera, verification, ad, share,
                // login, address and sync settings before opening UserGroupView.
                if (this.locationFlag.contains("yes")) {
                    // Only location, country, camera, verification, ad, share and login settings
                    // are copied for a non-draft poll.
                    this.pollClickListener.this$0.globalData.setLocationEnabled(true);
                } else {
                    this.pollClickListener.this$0.globalData.setLocationEnabled(false);
                }
                // The country code is written once in this path.
                this.pollClickListener.this$0.globalData.setCountryCode(this.countryCode);
                // Camera and email follow the same rule as in the draft path.
                if (this.cameraFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setCameraAllowed(true);
                    this.pollClickListener.this$0.globalData.setEmail(this.emailValue);
                } else {
                    this.pollClickListener.this$0.globalData.setCameraAllowed(false);
                    this.pollClickListener.this$0.globalData.setEmail("LoginID");
                }
                if (this.verifiedFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setVerified(true);
                } else {
                    this.pollClickListener.this$0.globalData.setVerified(false);
                }
                if (this.pollClickListener.this$0.geoTagPoll.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setAdShown(true);
                } else {
                    this.pollClickListener.this$0.globalData.setAdShown(false);
                }
                this.pollClickListener.this$0.globalData.setShareLink(this.pollClickListener.this$0.pollTypeLabel);
                this.pollClickListener.this$0.globalData.setSupportEmail(this.pollClickListener.this$0.pollStatusLabel);
                if (this.adsFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setAdsEnabled(true);
                } else {
                    this.pollClickListener.this$0.globalData.setAdsEnabled(false);
                }
                // The poll type is stored as the message before UserGroupView opens.
                this.pollClickListener.this$0.globalData.setMessage(this.pollType);
                // Logged in follows loggedFlag containing yes.
                this.pollClickListener.this$0.globalData.setLoggedIn(this.loggedFlag.contains("yes"));
                // The poll key is stored as the address.
                this.pollClickListener.this$0.globalData.setAddress(this.pollKey);
                // The FCM token and last sync are copied as given.
                this.pollClickListener.this$0.globalData.setFcmToken(this.fcmToken);
                this.pollClickListener.this$0.globalData.setLastSync(this.lastSync);
                // Sync follows the whole-value true rule.
                if (this.syncFlag.equalsIgnoreCase("true")) {
                    this.pollClickListener.this$0.globalData.setSyncEnabled(true);
                } else {
                    this.pollClickListener.this$0.globalData.setSyncEnabled(false);
                }
                // UserGroupView opens with two boolean extras.
                intent = new Intent(this.pollClickListener.this$0.getActivity(), UserGroupView.class);
                // isFromMyPoll is always true on this path.
                intent.putExtra("isFromMyPoll", true);
                // pollOpen is the inverse of the fragment's refreshing flag at the moment of the
                // tap.
                intent.putExtra("pollOpen", !this.pollClickListener.this$0.refreshing);
                // Ends at the shared startActivity with the UserGroupView Intent.
                break;
            // Copy Auction and Copy Poll start with the same empty contact and recent-search list
            // stored in both places, as Edit does.
            case 11:
            // Copy Auction and Copy Poll share one path. What differs for CreatePoll is only
            // pollType, passed through setMessage.
            case 12:
                // A fresh empty list is made on each Copy tap, so no contacts carry over from
                // earlier taps.
                ArrayList<String> arrayList4 = new ArrayList<>();
                // The same list instance goes to contacts and to recent searches.
                this.pollClickListener.this$0.globalData.setContacts(arrayList4);
                this.pollClickListener.this$0.globalData.setRecentSearches(arrayList4);
                // GPS follows the contains no rule, as in the other blocks.
                if (this.gpsFlag.contains("no")) {
                    this.pollClickListener.this$0.globalData.setGpsEnabled(false);
                } else {
                    this.pollClickListener.this$0.globalData.setGpsEnabled(true);
                }
                // favorites is stored as the same object received by the constructor.
                this.pollClickListener.this$0.globalData.setFavorites(this.favorites);
                // Copy stores stateValue, as Edit and Preview do.
                this.pollClickListener.this$0.globalData.setState(this.stateValue);
                // Copy sets loading to false, where Review, Publish and Edit set it to true.
                this.pollClickListener.this$0.globalData.setLoading(false);
                // The poll id read from the row is passed on through setFullName.
                this.pollClickListener.this$0.globalData.setFullName(charSequence);
                // The logged value is the poll id from the row.
                Log.e("setCopyPollID", "========================user_role   " + charSequence);
                // Copy then copies the poll key, type, token, email, start time, device and
                // country, as Review does.
                this.pollClickListener.this$0.globalData.setAddress(this.pollKey);
                this.pollClickListener.this$0.globalData.setMessage(this.pollType);
                this.pollClickListener.this$0.globalData.setAuthToken(this.authToken);
                this.pollClickListener.this$0.globalData.setUserEmail(this.userEmail);
                this.pollClickListener.this$0.globalData.setAppVersion(this.startDateTime);
                this.pollClickListener.this$0.globalData.setDeviceId(this.deviceId);
                this.pollClickListener.this$0.globalData.setCountryCode(this.countryCode);
                if (this.dialogShowing.contains("no")) {
                    this.pollClickListener.this$0.globalData.setDialogShowing(false);
                } else {
                    this.pollClickListener.this$0.globalData.setDialogShowing(true);
                }
                // The limitedEnabled test overwrites the loading value set just above.
                if (this.limitedEnabled.contains("true")) {
                    this.pollClickListener.this$0.globalData.setLoading(true);
                    this.pollClickListener.this$0.globalData.setCity(this.pollClickListener.this$0.multiVotesMethod);
                } else {
                    this.pollClickListener.this$0.globalData.setLoading(false);
                    this.pollClickListener.this$0.globalData.setCity("Unlimited");
                }
                if (this.tutorialEnabled.contains("no")) {
                    this.pollClickListener.this$0.globalData.setTutorialShown(false);
                } else {
                    this.pollClickListener.this$0.globalData.setTutorialShown(true);
                }
                if (this.forceUpdateFlag.equalsIgnoreCase("false")) {
                    this.pollClickListener.this$0.globalData.setForceUpdate(false);
                } else {
                    this.pollClickListener.this$0.globalData.setForceUpdate(true);
                }
                if (this.paidFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setPaid(true);
                } else {
                    this.pollClickListener.this$0.globalData.setPaid(false);
                }
                if (this.verifiedFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setVerified(true);
                } else {
                    this.pollClickListener.this$0.globalData.setVerified(false);
                }
                if (this.pollClickListener.this$0.geoTagPoll.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setAdShown(true);
                } else {
                    this.pollClickListener.this$0.globalData.setAdShown(false);
                }
                this.pollClickListener.this$0.globalData.setShareLink(this.pollClickListener.this$0.pollTypeLabel);
                this.pollClickListener.this$0.globalData.setSupportEmail(this.pollClickListener.this$0.pollStatusLabel);
                if (this.subscriptionFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setHasSubscription(true);
                } else {
                    this.pollClickListener.this$0.globalData.setHasSubscription(false);
                }
                if (this.adsFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setAdsEnabled(true);
                } else {
                    this.pollClickListener.this$0.globalData.setAdsEnabled(false);
                }
                if (this.cameraFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setCameraAllowed(true);
                    this.pollClickListener.this$0.globalData.setEmail(this.emailValue);
                } else {
                    this.pollClickListener.this$0.globalData.setCameraAllowed(false);
                    this.pollClickListener.this$0.globalData.setEmail("LoginID");
                }
                // Either flag may call initLocationIfPermitted during Copy.
                if (this.ratedFlag.contains("no")) {
                    this.pollClickListener.this$0.globalData.setRated(false);
                } else {
                    this.pollClickListener.this$0.globalData.setRated(true);
                    this.pollClickListener.this$0.initLocationIfPermitted();
                }
                if (this.darkModeFlag.contains("no")) {
                    this.pollClickListener.this$0.globalData.setDarkMode(false);
                    this.pollClickListener.this$0.globalData.setSessionId("");
                } else {
                    this.pollClickListener.this$0.globalData.setDarkMode(true);
                    this.pollClickListener.this$0.globalData.setSessionId(this.sessionId);
                    this.pollClickListener.this$0.initLocationIfPermitted();
                }
                if (this.pushFlag.contains("no")) {
                    this.pollClickListener.this$0.globalData.setPushEnabled(false);
                } else {
                    this.pollClickListener.this$0.globalData.setPushEnabled(true);
                }
                if (this.updateFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setUpdateAvailable(true);
                } else {
                    this.pollClickListener.this$0.globalData.setUpdateAvailable(false);
                }
                if (this.readyFlag.contains("true")) {
                    this.pollClickListener.this$0.globalData.setReady(false);
                } else {
                    this.pollClickListener.this$0.globalData.setReady(true);
                }
                if (this.locationFlag.contains("yes")) {
                    this.pollClickListener.this$0.globalData.setLocationEnabled(true);
                } else {
                    this.pollClickListener.this$0.globalData.setLocationEnabled(false);
                }
                this.pollClickListener.this$0.globalData.setCountryCode(this.countryCode);
                // Logged in follows loggedFlag containing yes.
                this.pollClickListener.this$0.globalData.setLoggedIn(this.loggedFlag.contains("yes"));
                // Copying marks first launch true, unlike Review and Edit, which set it false. A copy is
                // a new poll, not an edit of the one loaded last.
                this.pollClickListener.this$0.globalData.setFirstLaunch(true);
                // Copy is the only option that clears cache loaded.
                this.pollClickListener.this$0.globalData.setCacheLoaded(false);
                // Paused is cleared, as in Review, Publish and Edit.
                this.pollClickListener.this$0.globalData.setPaused(false);
                // Copy stores last sync but not the FCM token.
                this.pollClickListener.this$0.globalData.setLastSync(this.lastSync);
                // Sync and connection follow the whole-value true rule.
                if (this.syncFlag.equalsIgnoreCase("true")) {
                    this.pollClickListener.this$0.globalData.setSyncEnabled(true);
                } else {
                    this.pollClickListener.this$0.globalData.setSyncEnabled(false);
                }
                if (this.connectedFlag.equalsIgnoreCase("true")) {
                    this.pollClickListener.this$0.globalData.setConnected(true);
                } else {
                    this.pollClickListener.this$0.globalData.setConnected(false);
                }
                // The CreatePoll Intent is built with the application context of the fragment's
                // activity rather than the activity itself.
                intent = new Intent(this.pollClickListener.this$0.getActivity().getApplicationContext(), CreatePoll.class);
                break;
            // Download Result stores the poll id and starts the fragment's ExcelDownloadTask,
            // unless connectedFlag holds the download back.
            case 13:
                // With connectedFlag equal to true, the download runs only while the fragment is
                // refreshing. With any other value it runs at once.
                if (this.connectedFlag.equalsIgnoreCase("true")) {
                    // For example, connectedFlag TRUE with refreshing false gives the short toast,
                    // while TRUE with refreshing true starts the download.
                    if (this.pollClickListener.this$0.refreshing) {
                        // The poll id is stored as the package name just before the task starts.
                        this.pollClickListener.this$0.globalData.setPackageName(charSequence);
                        // The task is an inner class of the fragment, created with the fragment as
                        // its outer instance and run with one URL argument.
                        this.pollClickListener.this$0.new ExcelDownloadTask().execute(new String[]{"https://polls.example/wp-admin/admin-ajax.php"});
                        return;
                    }
                    // The short toast ends the tap without starting the task.
                    Toast.makeText(this.pollClickListener.this$0.getActivity(), "Result for this poll will be available after poll gets closed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // When connectedFlag is anything but true, the id is stored and the download
                // starts straight away.
                this.pollClickListener.this$0.globalData.setPackageName(charSequence);
                // Started the same way as the refreshing path, with the same single URL argument.
                this.pollClickListener.this$0.new ExcelDownloadTask().execute(new String[]{"https://polls.example/wp-admin/admin-ajax.php"});
                return;
            // Delete asks for confirmation in a dialog. Its wording and the cancel message depend
            // on whether the poll type is Auction.
            case 14:
                // The poll wording is the default. Auctions replace the message, the title and the
                // cancel text.
                String str2 = "Are you sure you want to delete this poll?";
                // The default title, kept for every poll type other than Auction.
                String str3 = "Delete Poll";
                // Auction is matched case-insensitively, as in Results and Extend Time.
                if (this.pollType.equalsIgnoreCase("Auction")) {
                    // Only auctions change the cancel message. For other polls, the fragment's
                    // current deleteCancelledMessage is left as it is.
                    this.pollClickListener.this$0.deleteCancelledMessage = "Cancelled deleting the Auction.";
                    // The message and title change together for auctions.
                    str2 = "Are you sure you want to delete this Auction?";
                    str3 = "Delete Auction";
                }
                // The dialog uses the appcompat builder and the fragment's activity.
                androidx.appcompat.app.AlertDialog.Builder builder2 = new androidx.appcompat.app.AlertDialog.Builder(this.pollClickListener.this$0.getActivity());
                // The message and title chosen above are applied here.
                builder2.setMessage(str2);
                builder2.setTitle(str3);
                // Yes goes to VoteStartClickListener and Cancel to ToastClickListener, and both
                // receive this listener.
                builder2.setPositiveButton("Yes", new VoteStartClickListener(this));
                // Cancel goes to ToastClickListener, which receives this listener.
                builder2.setNegativeButton("Cancel", new ToastClickListener(this));
                // The dialog is created and shown, and the tap ends without an Intent.
                builder2.create().show();
                return;
            // The -1 left by an unmatched label ends here with nothing done, after the poll id has
            // already been stored.
            default:
                return;
        }
        // Only cases that break reach this line, and each assigns intent before breaking. Every
        // other path has already returned.
        this.pollClickListener.this$0.startActivity(intent);
    }
}
