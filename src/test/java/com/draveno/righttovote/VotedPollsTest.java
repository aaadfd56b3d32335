/*
 * Tests for rows of polls the user has already voted in, across the invites, Hot and Following
 * lists. They cover the voted icon and its toast, the change-vote question for polls that allow
 * it, limited multi-vote polls whose voter holds several unique ids, and the vote and bid record
 * screens. Fixtures are set up on the backend before sign-in, then each list is reached by setting
 * the pager page. INVITES and LISTS are shared with PollTabsTest; LISTS is ordered like pages 1 to
 * 3, which is why it is indexed as tab - 1.
 */
package com.draveno.righttovote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.draveno.globaldata.GlobalData;
import com.draveno.poll.QuestionPollViewRevised;
import com.right2vote.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Supplier;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class VotedPollsTest {

    /**
     * The supplier reads the static field each time it is called, so it sees the list that is
     * current at that point, not the value at class load.
     */
    static final Supplier<ListView> INVITES = () -> PollInvitesFragment.pollListView;

    /**
     * The entries follow pager pages 1, 2 and 3: invites, Hot, Following.
     */
    static final List<Supplier<ListView>> LISTS = List.of(INVITES, () -> HotPollsFragment.featuredList,
            () -> FollowingPollsFragment.featuredList);

    /** The screen that confirming "Do you want to change your vote?" starts, asked on a row tap or its option. */
    static String changeFrom(MainActivity main, Supplier<ListView> list, String pollId, String option)
            throws Exception {
        // A row tap and a menu option both lead to the same confirmation dialog, which is read
        // next.
        if (option == null) {
            PollTabsTest.tap(list, pollId);
        } else {
            PollMenusTest.menu(list, pollId);
            Screens.choose(option);
        }
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to change your vote?",
                ((TextView) asked.findViewById(android.R.id.message)).getText().toString());
        // android.R.id.button1 is the positive button, so this confirms the change and captures
        // the screen it starts.
        return screen(Lists.started(main, () -> asked.findViewById(android.R.id.button1).performClick()));
    }

    /** A limited multi-vote poll in which the voter holds the unique ids F-1 and F-2. */
    static String limited(Polls.User author, Polls.User voter, String title) throws Exception {
        String pollId = Lists.poll(author, title, new String[] {voter.login}, "pollmultiplevotes", "true",
                "poll_multi_votes_method", "limited");
        // Two unique ids, F-1 and F-2, are registered for the same voter, listed by index as
        // user[n] and unique_id[n].
        Backend.call("action", "add_limited_voters", "username", author.login, "access_token", author.token,
                "pollid", pollId, "user[0]", voter.login, "unique_id[0]", "F-1", "user[1]", voter.login,
                "unique_id[1]", "F-2");
        return pollId;
    }

    @Test
    public void votedRowsShowTheirStateAndLeadToAChangeOrTheUnusedIds() throws Exception {
        Polls.User author = Polls.newUser();
        Polls.User voter = Polls.newUser();
        String once = Lists.poll(author, "Voted once", new String[] {voter.login});
        Lists.vote(voter, once);
        String change = Lists.poll(author, "Vote may change", new String[] {voter.login}, "pollallowvotechange", "yes",
                "pollpublic", "true");
        Lists.vote(voter, change);
        String ids = limited(author, voter, "Two records");
        // Voting with F-1 leaves only F-2 unused, which the invite row reports as "Voted 1/2".
        Lists.vote(voter, ids, "selected_unique_ids[0]", "F-1");
        PollMenusTest.follow(voter, author.login);
        MainActivity main = App.signIn(voter.login.substring(2));

        View row = Screens.row(INVITES, once);
        // A poll voted in once, without change allowed, shows the correct icon and answers a tap
        // with a toast instead of a screen.
        assertEquals(R.mipmap.correct, shadowOf(((ImageView) row.findViewById(R.id.Poll_status)).getDrawable())
                .getCreatedFromResId());
        PollTabsTest.tap(INVITES, once);
        assertEquals("You have exercised your Right2Vote", ShadowToast.getTextOfLatestToast());

        // The change-allowed poll is public and by a followed author, so it appears on all three
        // pages and both routes are tried on each.
        for (int tab = 1; tab <= 3; tab++) {
            PollTabsFragment.viewPager.setCurrentItem(tab);
            for (String option : new String[] {null, "Vote"}) {
                assertEquals(QuestionPollViewRevised.class.getName(),
                        changeFrom(main, LISTS.get(tab - 1), change, option));
                assertEquals(change, GlobalData.getPackageName());
            }
        }
        // The pager goes back to page 1 before the invites list is read again.
        PollTabsFragment.viewPager.setCurrentItem(1);

        TextView voted = Screens.row(INVITES, ids).findViewById(R.id.txtVotedCount);
        assertEquals(View.VISIBLE, voted.getVisibility());
        assertEquals("Voted 1/2", voted.getText().toString());
        PollTabsTest.tap(INVITES, ids);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView records = picker.findViewById(R.id.allUniqeId);
        // The records load after the picker opens, so the wait is for both rows.
        Backend.await(() -> records.getChildCount() == 2);
        assertEquals(QuestionPollViewRevised.class.getName(), Lists.started(main,
                () -> picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()).getComponent().getClassName());
        // Confirming without choosing a record selects the unused id, so the selection is F-2
        // alone.
        assertEquals("[F-2]", GlobalData.getSelectedItems().toString());
    }

    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void voteAndBidRecordsOpenForThatPoll() throws Exception {
        Polls.User author = Polls.newUser();
        Polls.User voter = Polls.newUser();
        String voted = Lists.poll(author, "Recorded vote", new String[] {voter.login}, "pollpublic", "true");
        Lists.vote(voter, voted);
        String auction = Polls.create(author, "Recorded bid", "electiontypes", "AUCTION");
        Polls.addQuestion(author, auction, "Your bid?", new String[0], "bid", "true");
        Polls.invite(author, auction, voter.login);
        Polls.publish(author, auction);
        Lists.vote(voter, auction);
        String ids = limited(author, voter, "Recorded records");
        Lists.vote(voter, ids, "selected_unique_ids[0]", "F-1");
        String open = Lists.poll(author, "Not voted yet", new String[] {voter.login});
        PollMenusTest.follow(voter, author.login);
        MainActivity main = App.signIn(voter.login.substring(2));

        // On the voted row, the "Vote Record" option starts MyVoteRecord and stores that poll's
        // id.
        assertEquals(MyVoteRecord.class.getName(), screen(PollMenusTest.open(main, INVITES, voted, "Vote Record")));
        assertEquals(voted, GlobalData.getPackageName());
        // The voted row's menu leaves no block behind: the next row tapped is one not voted in.
        assertEquals(QuestionPollViewRevised.class.getName(),
                screen(Lists.started(main, () -> PollTabsTest.tap(INVITES, open))));
        // For the auction, the matching option is "Bid Record", which starts MyBidRecord.
        assertEquals(MyBidRecord.class.getName(), screen(PollMenusTest.open(main, INVITES, auction, "Bid Record")));
        assertEquals(auction, GlobalData.getPackageName());
        PollMenusTest.menu(INVITES, ids);
        Screens.choose("Vote Record");
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView records = picker.findViewById(R.id.allUniqeId);
        Backend.await(() -> records.getChildCount() == 2);
        // Picking the first record (F-1) makes the record intent carry that unique id and the
        // limited type.
        records.getChildAt(0).findViewById(R.id.rdbVoter).performClick();
        Intent record = Lists.started(main, () -> picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals("F-1", record.getStringExtra("uniqid"));
        assertEquals("limited", record.getStringExtra("type"));

        PollTabsFragment.viewPager.setCurrentItem(2);
        Intent recorded = PollMenusTest.open(main, () -> HotPollsFragment.featuredList, voted, "Vote Record");
        // The record screen is built from the captured intent so that its question text can be
        // checked once it loads.
        TextView question = Robolectric.buildActivity(MyVoteRecord.class, recorded).setup().get()
                .findViewById(R.id.txtPollQuestionPV);
        Backend.await(() -> question.getText().toString().contains("Yes or no?"));
        // The Following page offers the same record options for the followed author's polls.
        PollTabsFragment.viewPager.setCurrentItem(3);
        assertEquals(MyBidRecord.class.getName(),
                screen(PollMenusTest.open(main, () -> FollowingPollsFragment.featuredList, auction, "Bid Record")));
        assertEquals(auction, GlobalData.getPackageName());
        assertEquals(MyVoteRecord.class.getName(),
                screen(PollMenusTest.open(main, () -> FollowingPollsFragment.featuredList, voted, "Vote Record")));
        assertEquals(voted, GlobalData.getPackageName());
    }
}
