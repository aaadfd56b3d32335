package com.draveno.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.draveno.otherscreens.PollFinishedView;
import com.right2vote.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;
import testsupport.Polls;

@RunWith(RobolectricTestRunner.class)
public class VotingTest {

    private static final String[] ABC = {"A", "B", "C"};

    @Test
    public void anInviteeAnswersEveryQuestionTypeAndTheVoteIsRecorded() throws Exception {
        Voter voter = new Voter();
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
        assertEquals("1/7", Voter.text(screen, R.id.txt_progress));
        Voter.tap(screen, 1);
        Voter.next(screen);
        assertEquals("2/7", Voter.text(screen, R.id.txt_progress));
        Voter.tap(screen, 0, 2);
        Voter.next(screen);
        Voter.drag(screen, 0, 1);
        Voter.next(screen);
        Voter.rank(screen, "2", "", "1");
        Voter.next(screen);
        Voter.tap(screen, 0, 1);
        Voter.next(screen);
        Voter.tap(screen, 2);
        Voter.next(screen);
        assertEquals("Done", Voter.text(screen, R.id.txtSkipPV));
        ((android.widget.EditText) screen.findViewById(R.id.edtQuestionAnswer)).setText("Because");
        Voter.next(screen);
        Backend.await(screen::isFinishing);
        Voter.next(screen, PollFinishedView.class);

        JSONObject record = voter.record(pollId);
        assertEquals(",1,", Voter.votes(record, 0));
        assertEquals("1,,1", Voter.votes(record, 1));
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

        Voter.next(screen);
        assertEquals("Questions can't be skipped in this Poll", ShadowToast.getTextOfLatestToast());
        Voter.tap(screen, 0);
        Voter.next(screen);
        Voter.tap(screen, 0, 1, 2);
        assertEquals("Maximum 2 selections are allowed", ShadowToast.getTextOfLatestToast());
        Voter.next(screen);
        Voter.tap(screen, 0);
        Voter.next(screen);
        assertEquals("Select all 2 candidates", ShadowToast.getTextOfLatestToast());
        Voter.tap(screen, 1);
        Voter.next(screen);
        assertEquals("4/5", Voter.text(screen, R.id.txt_progress));
        String[][] wrong = {{"1", "1", ""}, {"2", "3", ""}, {"1", "3", ""}};
        String[] told = {"Duplicate numbers are not allowed", "Numbering must start with 1", "Number must be in sequence"};
        for (int i = 0; i < wrong.length; i++) {
            Voter.rank(screen, wrong[i]);
            Voter.next(screen);
            assertEquals(told[i], ShadowToast.getTextOfLatestToast());
        }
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
        Polls.User same = Polls.user(voter.login);
        Backend.call("action", "register_votes", "username", same.login, "access_token", same.token,
                "pollid", pollId);
        Voter.tap(screen, 1);
        Voter.next(screen);
        Backend.await(() -> "You have already voted in this poll.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());
    }
}
