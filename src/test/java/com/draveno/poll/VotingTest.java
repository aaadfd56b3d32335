/*
 * Drives the app's voting flow end to end under Robolectric. Each test builds a published poll on
 * the backend, either with Voter.poll or step by step with Polls, and lets a Voter open it from
 * the invites tab. It then answers on QuestionPollViewRevised with Voter's tap, drag, rank and
 * next helpers and reads the stored vote back with Voter.record and Voter.votes. Votes come back
 * as one entry per option in option order, holding a 1 (or a rank) where chosen and empty
 * otherwise, so ",1," means the second option. The order of calls matters, because each next or
 * answer acts on whichever question or dialog is current at that moment.
 */
package com.draveno.poll;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draveno.otherscreens.PollFinishedView;
import com.draveno.righttovote.MyVoteRecord;
import com.right2vote.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import javax.imageio.ImageIO;

import testsupport.Backend;
import testsupport.Polls;

/**
 * Each test makes its own Voter and its own poll, so no test depends on a vote cast in another.
 */
@RunWith(RobolectricTestRunner.class)
public class VotingTest {

    /**
     * Most polls below use these three options, so positions 0, 1 and 2 in taps and in the
     * recorded votes stand for A, B and C.
     */
    private static final String[] ABC = {"A", "B", "C"};

    @Test
    public void anInviteeAnswersEveryQuestionTypeAndTheVoteIsRecorded() throws Exception {
        Voter voter = new Voter();
        // Seven questions, one of each type the screen handles; the trailing pairs are question
        // settings such as the type flag and, for STV and team elect, two seats, while the
        // descriptive one has no options.
        String pollId = Voter.poll((author, id) -> {
            Polls.addQuestion(author, id, "Single?", ABC);
            Polls.addQuestion(author, id, "Multiple?", ABC, "multiple", "1");
            Polls.addQuestion(author, id, "Ranking?", ABC, "ranking", "1");
            Polls.addQuestion(author, id, "STV?", ABC, "stv", "1", "seats", "2");
            Polls.addQuestion(author, id, "Team?", ABC, "teamelect", "1", "seats", "2");
            Polls.addQuestion(author, id, "AGM?", ABC, "agm", "1");
            Polls.addQuestion(author, id, "Why?", new String[0], "descriptive", "true");
        }, new String[0], voter.login);

        QuestionPollViewRevised screen = voter.vote(pollId);
        // Progress reads position over total, so 1/7 before the first answer and 2/7 after one
        // Next.
        assertEquals("1/7", Voter.text(screen, R.id.txt_progress));
        Voter.tap(screen, 1);
        Voter.next(screen);
        assertEquals("2/7", Voter.text(screen, R.id.txt_progress));
        Voter.tap(screen, 0, 2);
        Voter.next(screen);
        // Dragging row 0 a little past row 1 swaps A and B, which gives the choices B,A,C checked
        // below.
        Voter.drag(screen, 0, 1);
        Voter.next(screen);
        // Ranks A second and C first and leaves B unranked, which is stored as 2,,1.
        Voter.rank(screen, "2", "", "1");
        Voter.next(screen);
        Voter.tap(screen, 0, 1);
        Voter.next(screen);
        Voter.tap(screen, 2);
        Voter.next(screen);
        // On the last question the Next button reads Done.
        assertEquals("Done", Voter.text(screen, R.id.txtSkipPV));
        ((EditText) screen.findViewById(R.id.edtQuestionAnswer)).setText("Because");
        Voter.next(screen);
        // The screen finishes once the vote is accepted, and the finished screen is started from
        // it.
        Backend.await(screen::isFinishing);
        Voter.next(screen, PollFinishedView.class);

        JSONObject record = voter.record(pollId);
        assertEquals(",1,", Voter.votes(record, 0));
        assertEquals("1,,1", Voter.votes(record, 1));
        // A ranking question is checked through choices, the options in the voter's order, not
        // through votes.
        assertEquals("B,A,C", record.getJSONArray("data").getJSONObject(2).getJSONArray("choices").join(",")
                .replace("\"", ""));
        assertEquals("2,,1", Voter.votes(record, 3));
        assertEquals("1,1,", Voter.votes(record, 4));
        assertEquals(",,1", Voter.votes(record, 5));
        assertEquals("Because", record.getJSONArray("data").getJSONObject(6).getString("answer"));
    }

    @Test
    public void eachTypesChecksHoldTheAnswerBackUntilItIsRight() throws Exception {
        Voter voter = new Voter();
        // A single choice question and two pairs of team elect and STV questions, where the second
        // of each pair carries the setting that demands a full answer.
        String pollId = Voter.poll((author, id) -> {
            Polls.addQuestion(author, id, "Single?", ABC);
            Polls.addQuestion(author, id, "Team?", ABC, "teamelect", "1", "seats", "2");
            Polls.addQuestion(author, id, "All of the team?", ABC, "teamelect", "1", "seats", "2",
                    "max_selections_status", "Yes");
            Polls.addQuestion(author, id, "STV?", ABC, "stv", "1", "seats", "2");
            Polls.addQuestion(author, id, "Every rank?", ABC, "stv", "1", "seats", "2",
                    "stv_seats_selection_status", "Yes");
        }, new String[0], voter.login);
        QuestionPollViewRevised screen = voter.vote(pollId);

        // Next with nothing picked is refused, because this poll does not allow skipping.
        Voter.next(screen);
        assertEquals("Questions can't be skipped in this Poll", ShadowToast.getTextOfLatestToast());
        Voter.tap(screen, 0);
        Voter.next(screen);
        // The third tap goes over the two seats and is refused with a toast; the record below
        // keeps only A and B.
        Voter.tap(screen, 0, 1, 2);
        assertEquals("Maximum 2 selections are allowed", ShadowToast.getTextOfLatestToast());
        Voter.next(screen);
        Voter.tap(screen, 0);
        // With the full answer setting, one pick out of two seats is refused; adding B lets Next
        // pass, and the progress of 4/5 confirms it.
        Voter.next(screen);
        assertEquals("Select all 2 candidates", ShadowToast.getTextOfLatestToast());
        Voter.tap(screen, 1);
        Voter.next(screen);
        assertEquals("4/5", Voter.text(screen, R.id.txt_progress));
        // Three wrong rankings, each refused with its own message: 1,1 repeats a number, 2,3 does
        // not start at 1, and 1,3 skips 2. The screen stays on the same question, so each row
        // overwrites the boxes.
        String[][] wrong = {{"1", "1", ""}, {"2", "3", ""}, {"1", "3", ""}};
        String[] told = {"Duplicate numbers are not allowed", "Numbering must start with 1", "Number must be in sequence"};
        for (int i = 0; i < wrong.length; i++) {
            Voter.rank(screen, wrong[i]);
            Voter.next(screen);
            assertEquals(told[i], ShadowToast.getTextOfLatestToast());
        }
        // 1,,2 passes the plain STV question; the same ranks on the next question are refused
        // because that one asks for every candidate to be ranked, and 1,3,2 then passes.
        Voter.rank(screen, "1", "", "2");
        Voter.next(screen);
        Voter.rank(screen, "1", "", "2");
        Voter.next(screen);
        assertEquals("Rank all the candidates", ShadowToast.getTextOfLatestToast());
        Voter.rank(screen, "1", "3", "2");
        Voter.next(screen);
        Backend.await(screen::isFinishing);

        JSONObject record = voter.record(pollId);
        assertEquals("1,1,", Voter.votes(record, 1));
        assertEquals("1,1,", Voter.votes(record, 2));
        assertEquals("1,,2", Voter.votes(record, 3));
        assertEquals("1,3,2", Voter.votes(record, 4));
    }

    @Test
    public void aPollThatAllowsSkippingTakesUnansweredQuestions() throws Exception {
        Voter voter = new Voter();
        String pollId = Voter.poll((author, id) -> {
            Polls.addQuestion(author, id, "Single?", ABC);
            Polls.addQuestion(author, id, "Why?", new String[0], "descriptive", "true");
        }, new String[] {"pollskip", "yes"}, voter.login);
        // With pollskip on, Next on an unanswered question moves on, and the backend records empty
        // votes and an empty answer.
        QuestionPollViewRevised screen = voter.vote(pollId);
        Voter.next(screen);
        Voter.next(screen);
        Backend.await(screen::isFinishing);

        JSONObject record = voter.record(pollId);
        assertEquals(",,", Voter.votes(record, 0));
        assertEquals("", record.getJSONArray("data").getJSONObject(1).getString("answer"));
    }

    @Test
    public void theStandInRefusesASecondVoteThatThePollDoesNotAllow() throws Exception {
        Voter voter = new Voter();
        String pollId = Voter.poll((author, id) -> Polls.addQuestion(author, id, "Single?", ABC),
                new String[0], voter.login);
        QuestionPollViewRevised screen = voter.vote(pollId);
        // Registers a vote for this same login directly on the backend while the screen is open,
        // so the app's own submission is refused as a second vote and the screen stays open.
        Polls.User same = Polls.user(voter.login);
        Backend.call("action", "register_votes", "username", same.login, "access_token", same.token,
                "pollid", pollId);
        Voter.tap(screen, 1);
        Voter.next(screen);
        Backend.await(() -> "You have already voted in this poll.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void aNominationBecomesAnOptionAndThePick() throws Exception {
        Voter voter = new Voter();
        // pollallownominations lets the voter add an option to an AGM question.
        String pollId = Voter.poll((author, id) -> Polls.addQuestion(author, id, "Chair?", ABC, "agm", "1"),
                new String[] {"pollallownominations", "yes"}, voter.login);
        QuestionPollViewRevised screen = voter.vote(pollId);
        // A is picked first so that the checks below show the nomination taking over the pick.
        Voter.tap(screen, 0);
        screen.findViewById(R.id.btn_nominination).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_nomination)).setText("Dana");
        dialog.findViewById(R.id.btn_go).performClick();
        RecyclerView options = Voter.options(screen);
        Backend.await(() -> options.getChildCount() == 4 && !options.isLayoutRequested());
        // The nomination is appended as the fourth row and becomes the checked radio button, which
        // the record shows as ,,,1.
        assertEquals("Dana", ((TextView) options.getChildAt(3).findViewById(R.id.txtOptions)).getText().toString());
        assertTrue(((RadioButton) options.getChildAt(3).findViewById(R.id.rdbOption1PV)).isChecked());
        assertFalse(((RadioButton) options.getChildAt(0).findViewById(R.id.rdbOption1PV)).isChecked());
        Voter.next(screen);
        Backend.await(screen::isFinishing);
        assertEquals(",,,1", Voter.votes(voter.record(pollId), 0));
    }

    @Test
    public void aVoteSavedForConfirmationIsShownThenChangedOrConfirmed() throws Exception {
        Voter voter = new Voter();
        String pollId = Voter.poll((author, id) -> Polls.addQuestion(author, id, "Single?", ABC),
                new String[] {"pollvoteconfirmation", "yes"}, voter.login);
        QuestionPollViewRevised screen = voter.vote(pollId);
        Voter.tap(screen, 0);
        Voter.next(screen);
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.listPollQOptions) != null);
        RecyclerView saved = ShadowDialog.getLatestDialog().findViewById(R.id.listPollQOptions);
        Backend.await(() -> saved.getChildCount() == 1);
        assertEquals("A", ((TextView) saved.getChildAt(0).findViewById(R.id.txtOptions)).getText().toString());
        assertEquals("You have not voted in this poll.", voter.record(pollId).getString("message"));

        // The negative button starts a new voting screen from the old one for another try; the
        // positive button on the second dialog sends the vote, so only C is recorded.
        Voter.answer(DialogInterface.BUTTON_NEGATIVE);
        QuestionPollViewRevised again = Voter.next(screen, QuestionPollViewRevised.class);
        Voter.awaitQuestion(again);
        Voter.tap(again, 2);
        Voter.next(again);
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listPollQOptions) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Voter.answer(DialogInterface.BUTTON_POSITIVE);
        Backend.await(again::isFinishing);
        Voter.next(again, PollFinishedView.class);
        assertEquals(",,1", Voter.votes(voter.record(pollId), 0));
    }

    @Test
    public void aVoteChangedWhereThePollAllowsItReplacesTheEarlierOne() throws Exception {
        Voter voter = new Voter();
        String pollId = Voter.poll((author, id) -> {
            Polls.addQuestion(author, id, "Single?", ABC);
            Polls.addQuestion(author, id, "Ranking?", ABC, "ranking", "1");
            Polls.addQuestion(author, id, "Why?", new String[0], "descriptive", "true");
        }, new String[] {"pollallowvotechange", "yes"}, voter.login);
        QuestionPollViewRevised screen = voter.vote(pollId);
        Voter.tap(screen, 0);
        Voter.next(screen);
        // Goes past the ranking question without dragging, which leaves its options in their given
        // order.
        Voter.next(screen);
        ((EditText) screen.findViewById(R.id.edtQuestionAnswer)).setText("First");
        Voter.next(screen);
        Backend.await(screen::isFinishing);

        // Tapping the invite again after voting shows a dialog, and its positive button opens a
        // fresh voting screen from the main screen.
        voter.tapInvite(pollId);
        Voter.answer(DialogInterface.BUTTON_POSITIVE);
        screen = Voter.next(voter.main, QuestionPollViewRevised.class);
        Voter.awaitQuestion(screen);
        Voter.tap(screen, 1);
        Voter.next(screen);
        Voter.drag(screen, 0, 1);
        Voter.next(screen);
        ((EditText) screen.findViewById(R.id.edtQuestionAnswer)).setText("Second");
        Voter.next(screen);
        Backend.await(screen::isFinishing);

        JSONObject record = voter.record(pollId);
        assertEquals(",1,", Voter.votes(record, 0));
        assertEquals("B,A,C", record.getJSONArray("data").getJSONObject(1).getJSONArray("choices").join(",")
                .replace("\"", ""));
        assertEquals("Second", record.getJSONArray("data").getJSONObject(2).getString("answer"));
        // voted_count stays at 1, because the second submission replaced the first instead of
        // adding a vote.
        assertEquals("1", record.getJSONObject("poll_data").getString("voted_count"));
    }

    @Test
    public void anAuthorInvitedToTheirOwnPollChangesTheVoteFromMyPolls() throws Exception {
        Voter voter = new Voter();
        Backend.ensureRunning();
        // The author is created from the voter's own login, so the poll appears both under My
        // Polls and in the invites tab.
        Polls.User author = Polls.user(voter.login);
        String pollId = Polls.create(author, "Own poll", "pollallowvotechange", "yes");
        Polls.addQuestion(author, pollId, "Single?", ABC);
        Polls.invite(author, pollId, voter.login);
        Polls.publish(author, pollId);
        QuestionPollViewRevised screen = voter.vote(pollId);
        Voter.tap(screen, 0);
        Voter.next(screen);
        Backend.await(screen::isFinishing);

        // On tab 0, My Polls, the row's Vote menu item asks whether to change the vote, and yes
        // opens the voting screen again.
        voter.tapRow(0, R.id.listMyPolls, pollId, "Vote");
        assertEquals("Do you want to change your vote?", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        Voter.answer(DialogInterface.BUTTON_POSITIVE);
        screen = Voter.next(voter.main, QuestionPollViewRevised.class);
        Voter.awaitQuestion(screen);
        Voter.tap(screen, 1);
        Voter.next(screen);
        Backend.await(screen::isFinishing);
        assertEquals(",1,", Voter.votes(voter.record(pollId), 0));
    }

    /**
     * The tick box of one row in the record picker that a poll with limited voters shows.
     */
    private static CheckBox voterBox(RecyclerView ids, int row) {
        return ids.getChildAt(row).findViewById(R.id.chkVoter);
    }

    @Test
    public void aLimitedVotersPickersVoteForTheTickedRecordsTheyNeverShowed() throws Exception {
        Voter voter = new Voter();
        Polls.User author = Polls.newUser();
        // A poll in which one login votes once per record, named by its unique id, and may change
        // those votes.
        String pollId = Polls.create(author, "Plots", "pollmultiplevotes", "true", "poll_multi_votes_method",
                "limited", "pollallowvotechange", "yes");
        Polls.addQuestion(author, pollId, "Single?", ABC);
        java.util.List<String> plots = new java.util.ArrayList<>(java.util.List.of("action", "add_limited_voters",
                "username", author.login, "access_token", author.token, "pollid", pollId));
        // Thirty records, Plot 1 to Plot 30, all for the same voter, sent in one call as indexed
        // user and unique_id pairs.
        for (int i = 0; i < 30; i++) {
            plots.addAll(java.util.List.of("user[" + i + "]", voter.login, "unique_id[" + i + "]", "Plot " + (i + 1)));
        }
        Backend.call(plots.toArray(new String[0]));
        Polls.publish(author, pollId);
        // Unticks only the first row; Plot 30, a row the list need not lay out, keeps its default
        // tick and gets the vote.
        voteInPicker(voter, pollId, ids -> voterBox(ids, 0).performClick());
        assertEquals("1,,", Voter.votes(voter.record(pollId, "Plot 30"), 0));

        // in the picker that greys the voted records, the unvoted ones are ticked, added ones too
        Backend.call("action", "add_limited_voters", "username", author.login, "access_token", author.token,
                "pollid", pollId, "user[0]", voter.login, "unique_id[0]", "New plot");
        voteInPicker(voter, pollId, ids -> { });
        assertEquals("1,,", Voter.votes(voter.record(pollId, "New plot"), 0));
    }

    /** Opens the invite's record picker, changes its ticks, goes on and votes A. */
    private static void voteInPicker(Voter voter, String pollId, java.util.function.Consumer<RecyclerView> ticks)
            throws Exception {
        // Tapping the invite brings up the picker dialog, and its positive button starts the
        // voting screen from the main screen.
        voter.tapInvite(pollId);
        RecyclerView ids = ShadowDialog.getLatestDialog().findViewById(R.id.allUniqeId);
        Backend.await(() -> ids.getChildCount() > 0 && !ids.isLayoutRequested());
        ticks.accept(ids);
        Voter.answer(DialogInterface.BUTTON_POSITIVE);
        QuestionPollViewRevised screen = Voter.next(voter.main, QuestionPollViewRevised.class);
        Voter.awaitQuestion(screen);
        Voter.tap(screen, 0);
        Voter.next(screen);
        Backend.await(screen::isFinishing);
    }

    @Test
    public void aLimitedVoterPicksRecordsVotesForThemViewsOneAndChangesSome() throws Exception {
        Voter voter = new Voter();
        Polls.User author = Polls.newUser();
        String pollId = Polls.create(author, "Flats", "pollmultiplevotes", "true", "poll_multi_votes_method",
                "limited", "pollallowvotechange", "yes");
        Polls.addQuestion(author, pollId, "Single?", ABC);
        // Three records, Flat 1 to Flat 3, all for this voter.
        Backend.call("action", "add_limited_voters", "username", author.login, "access_token", author.token,
                "pollid", pollId, "user[0]", voter.login, "unique_id[0]", "Flat 1", "user[1]", voter.login,
                "unique_id[1]", "Flat 2", "user[2]", voter.login, "unique_id[2]", "Flat 3");
        Polls.publish(author, pollId);

        voter.tapInvite(pollId);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView ids = picker.findViewById(R.id.allUniqeId);
        CheckBox all = picker.findViewById(R.id.selectAllChk);
        Backend.await(() -> ids.getChildCount() == 3 && !ids.isLayoutRequested());
        // Every record starts ticked and the select-all box follows the rows: unticking one clears
        // it, and ticking it back sets it again.
        assertTrue(all.isChecked());
        voterBox(ids, 2).performClick();
        assertFalse(all.isChecked());
        voterBox(ids, 2).performClick();
        assertTrue(all.isChecked());
        // Waits until the list is laid out again before row 2 is clicked once more.
        Backend.await(() -> !ids.isLayoutRequested());
        voterBox(ids, 2).performClick();
        // Flat 3 ends unticked, so this vote for A goes to Flat 1 and Flat 2 only.
        assertFalse(all.isChecked());
        Voter.answer(DialogInterface.BUTTON_POSITIVE);
        QuestionPollViewRevised screen = Voter.next(voter.main, QuestionPollViewRevised.class);
        Voter.awaitQuestion(screen);
        Voter.tap(screen, 0);
        Voter.next(screen);
        Backend.await(screen::isFinishing);
        assertEquals("1,,", Voter.votes(voter.record(pollId, "Flat 2"), 0));
        assertEquals("You have not voted in this poll.", voter.record(pollId, "Flat 3").getString("message"));

        // The Vote Record menu item opens a picker with radio buttons; Flat 3 has no vote, so its
        // button is disabled, and choosing Flat 2 opens its record.
        voter.tapInvite(pollId, "Vote Record");
        RecyclerView records = ShadowDialog.getLatestDialog().findViewById(R.id.allUniqeId);
        Backend.await(() -> records.getChildCount() == 3 && !records.isLayoutRequested());
        assertFalse(records.getChildAt(2).findViewById(R.id.rdbVoter).isEnabled());
        records.getChildAt(1).findViewById(R.id.rdbVoter).performClick();
        Voter.answer(DialogInterface.BUTTON_POSITIVE);
        MyVoteRecord record = Voter.next(voter.main, MyVoteRecord.class);
        TextView uniqueId = record.findViewById(R.id.txtMultiPollUniqId);
        Backend.await(() -> uniqueId.isShown());
        assertEquals("Unique ID       : Flat 2", uniqueId.getText().toString());

        // In the next picker the voted Flat 1 starts unticked and the unvoted Flat 3 ticked;
        // ticking Flat 1 as well brings a warning that a vote will change.
        voter.tapInvite(pollId);
        RecyclerView change = ShadowDialog.getLatestDialog().findViewById(R.id.allUniqeId);
        Backend.await(() -> change.getChildCount() == 3 && !change.isLayoutRequested());
        assertFalse(voterBox(change, 0).isChecked());
        assertTrue(voterBox(change, 2).isChecked());
        voterBox(change, 0).performClick();
        Voter.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("One or more votes will be changed. Are you sure you want to proceed?", ((TextView)
                ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        Voter.answer(DialogInterface.BUTTON_POSITIVE);
        screen = Voter.next(voter.main, QuestionPollViewRevised.class);
        Voter.awaitQuestion(screen);
        Voter.tap(screen, 2);
        Voter.next(screen);
        Backend.await(screen::isFinishing);
        // C goes to Flat 1 and Flat 3, while Flat 2, which stayed unticked, keeps its earlier A.
        assertEquals(",,1", Voter.votes(voter.record(pollId, "Flat 1"), 0));
        assertEquals("1,,", Voter.votes(voter.record(pollId, "Flat 2"), 0));
        assertEquals(",,1", Voter.votes(voter.record(pollId, "Flat 3"), 0));
    }

    @Test
    public void aQuestionsPdfOpensInAViewerAndAnOptionsImageOpensLarge() throws Exception {
        // A few bytes with a PDF header and a blank 64 by 48 JPEG, both sent to the backend Base64
        // encoded.
        byte[] pdf = "%PDF-1.4\n1 0 obj << >> endobj\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        BufferedImage logo = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(logo, "jpg", jpeg);
        Voter voter = new Voter();
        String pollId = Voter.poll((author, id) -> {
            // addQuestion returns the new question's id, which the PDF upload needs.
            String question = Polls.addQuestion(author, id, "Which logo?", ABC, "image_text_pic[0]",
                    Base64.getEncoder().encodeToString(jpeg.toByteArray()));
            Backend.call("action", "add_question_pdf", "username", author.login, "access_token", author.token,
                    "pollid", id, "questionid", question, "pdf", Base64.getEncoder().encodeToString(pdf),
                    "pdfname", "agenda.pdf");
        }, new String[0], voter.login);
        // The app writes the PDF into external storage before viewing it, so the write permission
        // is granted and Voter.storage creates the public Pictures folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Voter.storage();
        QuestionPollViewRevised screen = voter.vote(pollId);
        screen.findViewById(R.id.txt_view_attachment).performClick();
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The viewer intent's URI points to the written file, and its bytes match what was
        // uploaded.
        assertArrayEquals(pdf, Files.readAllBytes(Voter.file(viewer.getData()).toPath()));

        RecyclerView options = Voter.options(screen);
        Backend.await(() -> options.getChildCount() == 3 && !options.isLayoutRequested());
        // Tapping the first option's image opens a dialog that is expected to show the image
        // large.
        options.getChildAt(0).findViewById(R.id.imageckh1).performClick();
        ImageView large = ShadowDialog.getLatestDialog().findViewById(R.id.largeImageViewProfile);
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // time passes for the image loader
            return large.getDrawable() != null;
        });
    }
}
