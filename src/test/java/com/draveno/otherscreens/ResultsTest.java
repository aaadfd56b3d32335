/*
 * Runs the results screens end to end. Polls are created, published and partly voted on directly
 * through Backend and the Polls helpers, and each test then reaches the results as a user does:
 * from the My Polls row menu, a shared /result/ link, the chart screen or the result-key OTP
 * dialogs. Static helpers are shared by the tests: vote posts register_votes, open builds the
 * screen the app just started, myPolls and link lead to a ResultsView, and options and voters wait
 * for their lists to load. Each test makes new users, numbers and titles carrying System.nanoTime,
 * so no two runs share a poll.
 */
package com.draveno.otherscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draveno.poll.PollOptionVoters;
import com.draveno.poll.QuestionPollViewRevised;
import com.draveno.poll.Voter;
import com.draveno.righttovote.App_indexing;
import com.draveno.righttovote.MainActivity;
import com.draveno.righttovote.PollTabsFragment;
import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

/** Results, their voters, charts and result keys, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once before any test, because every helper here talks to the backend.
        Backend.ensureRunning();
    }

    /**
     * Answer texts of the two-option question that poll and the chart test both ask.
     */
    private static final String[] YES_NO = {"Yes", "No"};

    /** A vote sent as the voting screen sends register_votes: question id, then answer keys and values. */
    static void vote(Polls.User voter, String pollId, String... form) throws Exception {
        // The fixed fields come first and the caller's pairs are appended, giving one flat key,
        // value, key, value list for Backend.call; for example, vote(u, "7", "userchoice[3][0]",
        // "Yes") sends action, register_votes, pollid, 7 … then userchoice[3][0], Yes.
        List<String> sent = new ArrayList<>(Arrays.asList("action", "register_votes", "pollid", pollId,
                "username", voter.login, "access_token", voter.token, "version_info", "ANDROID-1"));
        sent.addAll(Arrays.asList(form));
        // Any status other than success fails the test at once, so a refused vote cannot pass
        // unnoticed.
        assertEquals("success", Backend.call(sent.toArray(new String[0])).getString("status"));
    }

    /** Waits for the app to start a screen of this type and builds it with that intent. */
    static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        // Screens.started supplies the intent that the source screen launched for this type, and
        // setup takes the new activity through creation to resumed.
        return Robolectric.buildActivity(type, Screens.started(from, type)).setup().get();
    }

    /** Taps the menu of the poll's row on the main screen's My Polls tab and then the item. */
    static void myPolls(MainActivity main, String pollId, String item) throws Exception {
        // My Polls is page 0 of the shared view pager, so selecting it makes listMyPolls the list
        // that is searched.
        PollTabsFragment.viewPager.setCurrentItem(0);
        // A one-element array lets the await lambda hand the found row back out.
        View[] row = new View[1];
        Backend.await(() -> {
            ListView list = main.findViewById(R.id.listMyPolls);
            // The list may not exist yet or may sit on a page that is not shown, so either case
            // counts as not found and await tries again.
            row[0] = list == null || !list.isShown() ? null : Screens.row(list, R.id.txtID, pollId);
            return row[0] != null;
        });
        Screens.clear(main);
        row[0].findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose(item);
    }

    /** Opens the poll's shared /result/ link as the browser does; the ResultsView that the splash screen starts. */
    static ResultsView link(String pollId) throws Exception {
        // The poll's url comes from get_poll_object, and swapping its /poll/ segment for /result/
        // gives the result link that App_indexing receives as a VIEW intent.
        String url = Backend.call("action", "get_poll_object", "pollid", pollId).getJSONObject("data").getString("url");
        App_indexing indexing = Robolectric.buildActivity(App_indexing.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("/poll/", "/result/")))).setup().get();
        // App_indexing passes the link on to the splash screen, and the screen that the splash
        // screen then starts is the ResultsView returned.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                shadowOf(indexing).getNextStartedActivity()).setup().get();
        return open(splash, ResultsView.class);
    }

    static ListView options(ResultsView results) throws Exception {
        ListView list = results.findViewById(R.id.list);
        // The wait ends only when at least one option row exists, so later row lookups never run
        // against an empty list.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The voters screen's rows, once loaded. */
    static ListView voters(PollOptionVoters screen, int count) throws Exception {
        ListView list = screen.findViewById(R.id.llvoters);
        // The wait is for the exact count, because a list still loading would show fewer rows.
        // populateItems then makes the list build its child views, so getChildAt returns real
        // rows.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void afterTwoInviteesVoteDifferentlyTheAuthorSeesCountsShareRanksVotersAndAnswers() throws Exception {
        String authorPhone = Backend.newPhoneNumber();
        Polls.User author = Polls.user("91" + authorPhone);
        // The first invitee votes through the real voting screens, and the second through the vote
        // helper. Both paths feed the same results.
        Voter first = new Voter();
        Polls.User second = Polls.newUser();
        String pollId = Polls.create(author, "Team lunch " + System.nanoTime());
        // Question 1 has two text options, with a picture on the first option only, and its
        // returned id builds the userchoice keys below.
        String day = Polls.addQuestion(author, pollId, "Which day?", new String[] {"Monday", "Friday"},
                "image_text_pic[0]", "aGVsbG8=", "image_text_pic[1]", "");
        // The ranking question has three dishes, and the descriptive question that follows has no
        // options at all.
        String dish = Polls.addQuestion(author, pollId, "Order the dishes", new String[] {"A", "B", "C"},
                "ranking", "1");
        String note = Polls.addQuestion(author, pollId, "Anything else?", new String[0], "descriptive", "true");
        Polls.invite(author, pollId, first.login, second.login);
        Polls.publish(author, pollId);

        // The first voter picks option 0 (Monday), drags the first dish to second place to give B,
        // A, C, writes an answer and reaches the finished screen.
        QuestionPollViewRevised screen = first.vote(pollId);
        Voter.tap(screen, 0);
        Voter.next(screen);
        Voter.drag(screen, 0, 1);
        Voter.next(screen);
        ((EditText) screen.findViewById(R.id.edtQuestionAnswer)).setText("Bring tea");
        Voter.next(screen);
        PollFinishedView after = Voter.next(screen, PollFinishedView.class);
        after.findViewById(R.id.result).performClick();
        ResultsView own = open(after, ResultsView.class);
        // With only the first vote counted, Monday holds 100%.
        assertEquals("100%", text(Screens.row(options(own), R.id.OptionName, "Monday"), R.id.OptionPercentage));
        // The second invitee picks Friday, ranks A, B, C in that order and writes No thanks, so
        // Monday and Friday each hold one of the two votes.
        vote(second, pollId, "userchoice[" + day + "][0]", "Friday", "userchoice[" + dish + "][0]", "A",
                "userchoice[" + dish + "][1]", "B", "userchoice[" + dish + "][2]", "C", "desc[" + note + "]", "No thanks");

        MainActivity main = App.signIn(authorPhone);
        myPolls(main, pollId, "Results");
        ResultsView results = open(main, ResultsView.class);
        View monday = Screens.row(options(results), R.id.OptionName, "Monday");
        assertEquals("Voted : 2", ((TextView) results.findViewById(R.id.txt_total_vote_count)).getText().toString());
        // 1/3 says that the first of the three questions is on show.
        assertEquals("1/3", ((TextView) results.findViewById(R.id.txt_progress)).getText().toString());
        // One vote out of two gives 50% as text and 50 on the progress bar.
        assertEquals("50%", text(monday, R.id.OptionPercentage));
        assertEquals("1", text(monday, R.id.txt_votes));
        assertEquals(50, ((ProgressBar) monday.findViewById(R.id.progressBarPV)).getProgress());
        // img_one shows only for Monday, the one option that was given a picture.
        assertEquals(View.VISIBLE, monday.findViewById(R.id.img_one).getVisibility());
        assertEquals(View.GONE, Screens.row(options(results), R.id.OptionName, "Friday")
                .findViewById(R.id.img_one).getVisibility());

        monday.performClick();
        PollOptionVoters voters = open(results, PollOptionVoters.class);
        View voter = voters(voters, 1).getChildAt(0);
        // The row's description masks the login as ten asterisks followed by the login from index
        // 10 on, while the title shows the whole login.
        assertEquals("**********" + first.login.substring(10), text(voter, R.id.txtPollDesc));
        assertEquals(first.login, text(voter, R.id.txtPollTitle));
        assertEquals("1", ((TextView) voters.findViewById(R.id.OptionPercentage)).getText().toString());
        voter.findViewById(R.id.linearGoOnAnotherFrag).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The next arrow moves to the ranking question, which is shown as an expandable list.
        results.findViewById(R.id.ib_next).performClick();
        ExpandableListView ranks = results.findViewById(R.id.expand_list);
        assertEquals(View.VISIBLE, ranks.getVisibility());
        Backend.await(() -> ranks.getChildCount() > 0);
        shadowOf(ranks).populateItems();
        // Group rows carry OptionName and give "name#rank". Child rows give their rank label,
        // followed by the percent only when that percent view is shown.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < ranks.getChildCount(); i++) {
            View row = ranks.getChildAt(i);
            shown.add(row.findViewById(R.id.OptionName) != null ? text(row, R.id.OptionName) + "#" + text(row, R.id.txtRank)
                    : text(row, R.id.txt_rank) + (row.findViewById(R.id.txt_percent).isShown()
                    ? " " + text(row, R.id.txt_percent) : ""));
        }
        // B,A,C and A,B,C: A and B share the top place, each half at rank 1 and half at rank 2; C is last twice.
        assertEquals("A#1, Rank 1 50%, Rank 2 50%, Rank 3, B#1, Rank 1 50%, Rank 2 50%, Rank 3, "
                + "C#3, Rank 1, Rank 2, Rank 3 100%", String.join(", ", shown));

        // A second tap reaches the last question, where the button reads Done.
        results.findViewById(R.id.ib_next).performClick();
        assertEquals("Done", ((TextView) results.findViewById(R.id.ib_next)).getText().toString());
        results.findViewById(R.id.btn_view_details).performClick();
        PollOptionVoters answers = open(results, PollOptionVoters.class);
        assertTrue(answers.getIntent().getBooleanExtra("isDescriptive", false));
        // Both written answers are loaded. Their order is not fixed, hence containsAll.
        ListView written = voters(answers, 2);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            texts.add(text(written.getChildAt(i), R.id.authorUsername));
        }
        assertTrue(texts.containsAll(Arrays.asList("Bring tea", "No thanks")));

        // Tapping Done leaves the results for the share screen.
        results.findViewById(R.id.ib_next).performClick();
        PollFinishedView share = open(results, PollFinishedView.class);
        String url = ((EditText) share.findViewById(R.id.share_url)).getText().toString();
        // The shared url is the result path, then the title's slug with the nanoTime digits, then
        // the poll id.
        assertTrue(url, url.matches("https://polls\\.example/result/team-lunch-\\d+-" + pollId + "/"));
        share.findViewById(R.id.share_btn).performClick();
        // The share button starts a chooser, and the intent it wraps carries the prefixed url as
        // its text.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals("See this result! - " + url,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A published poll with the Yes/No question for the invitee; create_poll settings may follow. */
    static String poll(String invitee, String... settings) throws Exception {
        Polls.User author = Polls.newUser();
        // Any settings pairs go unchanged to Polls.create.
        String pollId = Polls.create(author, "Rules " + System.nanoTime(), settings);
        Polls.addQuestion(author, pollId, "Do you agree?", YES_NO);
        Polls.invite(author, pollId, invitee);
        // When extra roles are asked for, the poll is sent for approval and approved by its
        // checker before publishing.
        if (Arrays.asList(settings).contains("polladditionalroles")) {
            // The checker's login is the value following the pollcheckers[0] key. For
            // {"pollshareholder", "yes", "polladditionalroles", "true", "pollcheckers[0]", login},
            // indexOf gives 4, so settings[5] is the login.
            Polls.User checker = Polls.user(settings[Arrays.asList(settings).indexOf("pollcheckers[0]") + 1]);
            Backend.call("action", "send_poll_for_approval", "username", author.login, "access_token", author.token,
                    "pollid", pollId);
            Backend.call("action", "send_poll_approval_feedback", "username", checker.login, "access_token",
                    checker.token, "pollid", pollId, "approved", "yes");
        }
        Polls.publish(author, pollId);
        return pollId;
    }

    @Test
    public void aResultLinkKeepsToWhoMaySeeTheResultsAndWhen() throws Exception {
        String phone = Backend.newPhoneNumber();
        App.signIn(phone);
        String me = "91" + phone;
        // Each row holds the expected toast first, then the create_poll settings that should cause
        // it.
        String[][] refused = {
                {"The Poll has not yet started", "pollopentime", Polls.inMinutes(60)},
                {"Result for this poll will be available after poll gets closed", "resultafterpollclose", "true"},
                {"Result is unavailable for this poll", "pollresulttorespondent", "0"},
                {"Result is available only to the Scrutinizer", "pollshareholder", "yes", "polladditionalroles",
                        "true", "pollcheckers[0]", Polls.newUser().login}};
        // For every rule, the results screen finishes itself, shows the refusal toast and sends
        // the user on to MainActivity.
        for (String[] rule : refused) {
            // copyOfRange drops the message, leaving only the settings pairs.
            ResultsView results = link(poll(me, Arrays.copyOfRange(rule, 1, rule.length)));
            Backend.await(results::isFinishing);
            assertEquals(rule[0], ShadowToast.getTextOfLatestToast());
            assertEquals(MainActivity.class.getName(), Screens.nextScreen(results));
        }

        // A poll with no restriction and no votes still opens, with zero counts. Tapping Yes still
        // opens its voters, showing 0.
        ResultsView open = link(poll(me));
        View yes = Screens.row(options(open), R.id.OptionName, "Yes");
        assertEquals("Voted : 0", ((TextView) open.findViewById(R.id.txt_total_vote_count)).getText().toString());
        assertEquals("0%", text(yes, R.id.OptionPercentage));
        yes.performClick();
        PollOptionVoters nobody = open(open, PollOptionVoters.class);
        TextView count = nobody.findViewById(R.id.OptionPercentage);
        Backend.await(() -> "0".contentEquals(count.getText()));
        assertEquals(0, ((ProgressBar) nobody.findViewById(R.id.progressBarPV)).getProgress());

        // On a secret ballot the results show, but tapping an option only raises a toast and
        // starts no screen.
        ResultsView secret = link(poll(me, "pollsecretballot", "yes"));
        Screens.row(options(secret), R.id.OptionName, "No").performClick();
        assertEquals("This is a Secret Ballot poll. Indivdual vote details is secret.", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextScreen(secret));
    }

    @Test
    public void theChartsDrawEachQuestionAndABarOrLabelOpensItsVoters() throws Exception {
        String phone = Backend.newPhoneNumber();
        App.signIn(phone);
        Polls.User author = Polls.newUser();
        Polls.User yes = Polls.newUser();
        Polls.User no = Polls.newUser();
        String pollId = Polls.create(author, "Charts " + System.nanoTime());
        String question = Polls.addQuestion(author, pollId, "Do you agree?", YES_NO);
        // The signed-in user is invited along with two voters, one of whom answers Yes and the
        // other No, so each option has exactly one voter.
        Polls.invite(author, pollId, "91" + phone, yes.login, no.login);
        Polls.publish(author, pollId);
        vote(yes, pollId, "userchoice[" + question + "][0]", "Yes");
        vote(no, pollId, "userchoice[" + question + "][0]", "No");
        // The result link is opened for this poll first. GraphView is then built from a bare
        // intent with no poll extras.
        link(pollId);

        GraphView graph = Robolectric.buildActivity(GraphView.class,
                new Intent(RuntimeEnvironment.getApplication(), GraphView.class)).setup().get();
        LinearLayout charts = graph.findViewById(R.id.llResults);
        // The layout should hold three children: the numbered question heading, the chart, and the
        // row of labels.
        Backend.await(() -> charts.getChildCount() == 3);
        assertEquals("1) Do you agree?", ((TextView) charts.getChildAt(0)).getText().toString());
        // The second label entry's second child is tapped, which opens the voters of No.
        LinearLayout labels = (LinearLayout) charts.getChildAt(2);
        ((LinearLayout) labels.getChildAt(1)).getChildAt(1).performClick();
        PollOptionVoters voters = open(graph, PollOptionVoters.class);
        assertEquals("No", ((TextView) voters.findViewById(R.id.OptionName)).getText().toString());
        assertEquals(no.login, text(voters(voters, 1).getChildAt(0), R.id.txtPollTitle));

        View chart = charts.getChildAt(1);
        Backend.await(() -> chart.getWidth() > 0);
        // The chart is drawn once onto an offscreen bitmap. The tap that follows is a down then up
        // at half its width and a quarter of its height, which the asserts show lands on Yes.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, chart.getWidth() / 2f,
                chart.getHeight() / 4f, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, chart.getWidth() / 2f,
                chart.getHeight() / 4f, 0));
        voters = open(graph, PollOptionVoters.class);
        assertEquals("Yes", ((TextView) voters.findViewById(R.id.OptionName)).getText().toString());
        assertEquals(yes.login, text(voters(voters, 1).getChildAt(0), R.id.txtPollTitle));
    }

    /** The OTP that the stand-in's log shows as last sent to a result key holder. */
    static String keyOtp(String key) {
        // The whole log is read on every call and the last match is kept, so a resent OTP replaces
        // an older one. When nothing matches, the result is null.
        Matcher otp;
        try {
            otp = Pattern.compile("OTP for " + key + " \\(result key\\): (\\d+)")
                    .matcher(new String(Files.readAllBytes(Paths.get("target/backend.log"))));
        } catch (java.io.IOException e) {
            // The IOException is rethrown unchecked so that the method can be called from await
            // lambdas.
            throw new java.io.UncheckedIOException(e);
        }
        String last = null;
        while (otp.find()) {
            last = otp.group(1);
        }
        return last;
    }

    @Test
    public void aKeyLockedResultOpensWithEveryKeyHoldersOtpOnly() throws Exception {
        String phone = Backend.newPhoneNumber();
        Polls.User author = Polls.user("91" + phone);
        String[] keys = {"91" + Backend.newPhoneNumber(), "keeper" + System.nanoTime() + "@mail.example"};
        // Results are hidden from respondents and locked by two keys, a phone number and an email
        // address.
        String pollId = Polls.create(author, "Locked " + System.nanoTime(), "pollresulttorespondent", "0",
                "poll_result_multikey_lock", "yes", "poll_result_keys[0]", keys[0], "poll_result_keys[1]", keys[1]);
        Polls.addQuestion(author, pollId, "Do you agree?", YES_NO);
        Polls.publish(author, pollId);

        MainActivity main = App.signIn(phone);
        myPolls(main, pollId, "Results");
        AlertDialog keyList = (AlertDialog) ShadowDialog.getLatestDialog();
        // The key dialog lists the holders numbered in the order they were given.
        assertEquals("1. " + keys[0] + "\n2. " + keys[1] + "\n",
                ((TextView) keyList.findViewById(R.id.txtResultKeys)).getText().toString());
        keyList.findViewById(R.id.btnGetOtp).performClick();
        // The wait needs both a new dialog in place of the key list and an OTP logged for the
        // second key.
        Backend.await(() -> ShadowDialog.getLatestDialog() != keyList && keyOtp(keys[1]) != null);
        AlertDialog otps = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout rows = otps.findViewById(R.id.otpField);
        assertEquals(2, rows.getChildCount());
        // In each row, the second child is the OTP field. The first holder gets the logged OTP and
        // the second a wrong "1".
        for (int i = 0; i < 2; i++) {
            ((EditText) ((LinearLayout) rows.getChildAt(i)).getChildAt(1)).setText(i == 0 ? keyOtp(keys[0]) : "1");
        }
        otps.findViewById(R.id.btnGetResult).performClick();
        // A wrong OTP for the second holder is named in a toast and leaves the dialog open.
        Backend.await(() -> ("The OTP of " + keys[1] + " is incorrect.").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(otps.isShowing());
        ((EditText) ((LinearLayout) rows.getChildAt(1)).getChildAt(1)).setText(keyOtp(keys[1]));
        // With both OTPs correct, the results open for the author and the dialog closes.
        otps.findViewById(R.id.btnGetResult).performClick();
        ResultsView results = open(main, ResultsView.class);
        assertEquals("0%", text(Screens.row(options(results), R.id.OptionName, "No"), R.id.OptionPercentage));
        assertFalse(otps.isShowing());
    }

    @Test
    public void anAuctionsResultListsTheBidsBestFirstWithTheNumberOfBidders() throws Exception {
        String phone = Backend.newPhoneNumber();
        Polls.User author = Polls.user("91" + phone);
        Polls.User low = Polls.newUser();
        Polls.User high = Polls.newUser();
        // The auction allows multiple votes, so the same bidder can bid more than once.
        String pollId = Polls.create(author, "Tea auction " + System.nanoTime(), "electiontypes", "Auction",
                "pollmultiplevotes", "true");
        String lot = Polls.addQuestion(author, pollId, "Tea, 1 kg", new String[0], "bid", "true", "bidtype",
                "Regular", "startingbid", "100", "minbiddiff", "5", "allowdecimals", "no", "bidccy", "INR", "unit", "kg");
        Polls.invite(author, pollId, low.login, high.login);
        Polls.publish(author, pollId);
        // Each bid sends its amount with an empty userchoice entry. The low bidder bids 110 and
        // 125, and the high bidder 120.
        vote(low, pollId, "bid[" + lot + "]", "110", "userchoice[" + lot + "][]", "");
        vote(high, pollId, "bid[" + lot + "]", "120", "userchoice[" + lot + "][]", "");
        vote(low, pollId, "bid[" + lot + "]", "125", "userchoice[" + lot + "][]", "");

        MainActivity main = App.signIn(phone);
        myPolls(main, pollId, "Results");
        PollOptionVoters bids = open(main, PollOptionVoters.class);
        assertTrue(bids.getIntent().getBooleanExtra("isBid", false));
        ListView rows = voters(bids, 3);
        // Three bids from two logins count as 2 unique bidders.
        assertEquals("Unique Bidders: 2", ((TextView) bids.findViewById(R.id.txt_total_vote_count)).getText().toString());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            shown.add(text(rows.getChildAt(i), R.id.txtPollTitle) + " " + text(rows.getChildAt(i), R.id.result));
        }
        // The rows come best first, 125, 120, 110, each shown with its currency and unit.
        assertEquals(Arrays.asList(low.login + " INR 125 kg", high.login + " INR 120 kg", low.login + " INR 110 kg"),
                shown);
    }
}
