/*
 * Robolectric tests cover what a voter sees around a finished vote: auction bid checks, the bid
 * record, the vote record that shows stored answers again, and the screen shown after voting. Each
 * test builds its poll for a new voter through Voter.poll, votes through Voter helpers, and moves
 * across screens with Voter.next. Bids are checked against the starting bid, the minimum step and
 * the no-decimals rule, and each accepted bid raises the minimum for the next one. The after-vote
 * screen must share the poll url, open CreatePoll, and show the results button only when the
 * poll's settings let respondents see results.
 */
package com.draveno.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draveno.otherscreens.PollFinishedView;
import com.draveno.otherscreens.ResultsView;
import com.draveno.righttovote.MyBidRecord;
import com.draveno.righttovote.MyVoteRecord;
import com.right2vote.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;
import testsupport.Polls;

@RunWith(RobolectricTestRunner.class)
public class VoteRecordTest {

    private static final String[] ABC = {"A", "B", "C"};

    /**
     * Types the amount into the auction field and submits it; a rejected amount leaves the toast
     * that the caller checks.
     */
    private static void bid(QuestionPollViewRevised screen, String amount) {
        ((EditText) screen.findViewById(R.id.edtAuctionAnswer)).setText(amount);
        screen.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void aBidIsCheckedRecordedAndListedWithTheOnesAfterIt() throws Exception {
        Voter bidder = new Voter();
        // The auction question has no options, a starting bid of 100, a minimum step of 5 and no
        // decimals, and multiple votes are allowed so that the voter can bid again.
        String pollId = Voter.poll((author, id) -> Polls.addQuestion(author, id, "Tea, 1 kg", new String[0],
                "bid", "true", "bidtype", "Regular", "startingbid", "100", "minbiddiff", "5", "allowdecimals", "no",
                "bidccy", "INR", "unit", "kg"), new String[] {"electiontypes", "Auction", "pollmultiplevotes", "true"},
                bidder.login);
        QuestionPollViewRevised screen = bidder.vote(pollId);
        // 99 fails the starting bid, 100.5 fails the no-decimals rule, and 100 is accepted and
        // leads to the finished view.
        bid(screen, "99");
        assertEquals("Bid should be greater than or equals to 100", ShadowToast.getTextOfLatestToast());
        bid(screen, "100.5");
        assertEquals("Decimal is not allowed", ShadowToast.getTextOfLatestToast());
        bid(screen, "100");
        PollFinishedView after = Voter.next(screen, PollFinishedView.class);
        // The close time must contain a four-digit year beginning with 20.
        assertTrue(Voter.text(after, R.id.auc_close_time).matches("Bidding closes at: .*20\\d\\d.*"));

        after.findViewById(R.id.auc_bid_again).performClick();
        screen = Voter.next(after, QuestionPollViewRevised.class);
        TextView best = screen.findViewById(R.id.txtHigestBid);
        Backend.await(() -> best.getText().toString().endsWith("INR 100 kg"));
        // With a best bid of 100 and a step of 5 the next bid must be at least 105, so 104 is
        // refused and 105 accepted.
        bid(screen, "104");
        assertEquals("Bid should be greater than or equals to 105", ShadowToast.getTextOfLatestToast());
        bid(screen, "105");
        after = Voter.next(screen, PollFinishedView.class);

        after.findViewById(R.id.auc_bid_record).performClick();
        MyBidRecord record = Voter.next(after, MyBidRecord.class);
        ListView bids = record.findViewById(R.id.llvoters);
        // The record lists both bids, oldest first, once the adapter has loaded two rows.
        Backend.await(() -> bids.getAdapter() != null && bids.getAdapter().getCount() == 2);
        assertEquals("INR 100 kg", result(bids, 0));
        assertEquals("INR 105 kg", result(bids, 1));
    }

    private static String result(ListView list, int row) {
        // Builds the row through the adapter with no view to reuse and reads its result text.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.result)).getText().toString();
    }

    @Test
    public void theVoteRecordShowsTheAnswersTheStandInHolds() throws Exception {
        Voter voter = new Voter();
        String pollId = Voter.poll((author, id) -> {
            Polls.addQuestion(author, id, "Single?", ABC);
            Polls.addQuestion(author, id, "Ranking?", ABC, "ranking", "1");
            Polls.addQuestion(author, id, "Why?", new String[0], "descriptive", "true");
        }, new String[0], voter.login);
        // Opening the vote record before voting only shows a toast.
        voter.tapInvite(pollId, "Vote Record");
        assertEquals("You have not voted", ShadowToast.getTextOfLatestToast());

        QuestionPollViewRevised screen = voter.vote(pollId);
        Voter.tap(screen, 1);
        Voter.next(screen);
        // Dragging the first ranked option into second place puts B at the top, which the record
        // shows again later.
        Voter.drag(screen, 0, 1);
        Voter.next(screen);
        ((EditText) screen.findViewById(R.id.edtQuestionAnswer)).setText("Because");
        Voter.next(screen);
        Backend.await(screen::isFinishing);

        MyVoteRecord record = Voter.next(voter.tapInvite(pollId, "Vote Record"), MyVoteRecord.class);
        RecyclerView options = Voter.options(record);
        // The test waits for all three option rows and for layout to finish, so the child views
        // are bound before they are read.
        Backend.await(() -> options.getChildCount() == 3 && !options.isLayoutRequested());
        assertEquals("Single?", Voter.text(record, R.id.txtPollQuestionPV));
        // Child 1 is B, the option tapped when voting.
        assertTrue(((RadioButton) options.getChildAt(1).findViewById(R.id.rdbOption1PV)).isChecked());
        Voter.next(record);
        Backend.await(() -> "Ranking?".equals(Voter.text(record, R.id.txtPollQuestionPV)) && !options.isLayoutRequested());
        assertEquals("B", ((TextView) options.getChildAt(0).findViewById(R.id.txtOptions)).getText().toString());
        Voter.next(record);
        assertEquals("Because", Voter.text(record, R.id.edtQuestionAnswer));
        // On the last question the skip control reads Exit.
        assertEquals("Exit", Voter.text(record, R.id.txtSkipPV));
    }

    @Test
    public void theAfterVoteScreenSharesThePollAndOpensResultsOnlyWhereRespondentsSeeThem() throws Exception {
        Voter voter = new Voter();
        String open = Voter.poll((author, id) -> Polls.addQuestion(author, id, "Single?", ABC), new String[0],
                voter.login);
        String closed = Voter.poll((author, id) -> Polls.addQuestion(author, id, "Single?", ABC),
                new String[] {"pollresulttorespondent", "0", "pollpublishresult", "false"}, voter.login);
        PollFinishedView after = voteFor(voter, open);
        assertEquals(View.VISIBLE, after.findViewById(R.id.result).getVisibility());
        after.findViewById(R.id.result).performClick();
        Voter.next(after, ResultsView.class);
        after.findViewById(R.id.share_btn).performClick();
        // The share chooser wraps the real intent, which carries the invitation text and the poll
        // url.
        Intent share = shadowOf(after).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String url = voter.record(open).getJSONObject("poll_data").getString("url");
        assertEquals("You have been invited to exercise your PollBox here - " + url,
                share.getStringExtra(Intent.EXTRA_TEXT));
        after.findViewById(R.id.create_poll).performClick();
        assertTrue(Voter.next(after, CreatePoll.class).getIntent().getBooleanExtra("isFromPollPublishOrResult", false));

        after = voteFor(voter, closed);
        assertEquals(View.GONE, after.findViewById(R.id.result).getVisibility());
    }

    /**
     * Opens the poll's vote screen, picks the first option, submits, and returns the after-vote
     * screen.
     */
    private static PollFinishedView voteFor(Voter voter, String pollId) throws Exception {
        QuestionPollViewRevised screen = voter.vote(pollId);
        Voter.tap(screen, 0);
        Voter.next(screen);
        return Voter.next(screen, PollFinishedView.class);
    }
}
