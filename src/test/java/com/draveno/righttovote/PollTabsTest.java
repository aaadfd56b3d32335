package com.draveno.righttovote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draveno.globaldata.GlobalData;
import com.draveno.poll.QuestionPollViewRevised;
import com.right2vote.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;

@RunWith(RobolectricTestRunner.class)
public class PollTabsTest {

    @Test
    public void theTabsOpenOnInvitesAndShowFollowingAsTheFourth() throws Exception {
        MainActivity main = App.signIn(Backend.newPhoneNumber());
        Backend.await(() -> PollTabsFragment.tabLayout.getTabCount() == 4);
        assertEquals("Following Polls", PollTabsFragment.tabLayout.getTabAt(3).getText().toString());
        assertEquals(1, PollTabsFragment.viewPager.getCurrentItem());
        Backend.await(() -> empty(PollInvitesFragment.pollListView).isShown());

        PollTabsFragment.tabLayout.getTabAt(3).select();
        Backend.await(() -> empty(FollowingPollsFragment.featuredList).isShown());
    }

    /** The text that a tab's list shows when it has no polls. */
    static View empty(ListView list) {
        return ((View) list.getParent()).findViewById(R.id.txtNoInvite);
    }

    /** The ids that the list's adapter holds, each once. */
    static Set<String> ids(ListView list) {
        Set<String> ids = new HashSet<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            assertTrue(ids.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("ID")));
        }
        return ids;
    }

    @Test
    public void invitesAndPublicPollsComePageByPage() throws Exception {
        Polls.User author = Polls.newUser();
        String phone = Backend.newPhoneNumber();
        Set<String> invited = new HashSet<>();
        Set<String> open = new HashSet<>();
        for (int i = 0; i < 13; i++) {
            invited.add(Polls.live(author, "Invite " + i, "91" + phone));
            String pollId = Polls.create(author, "Public " + i, "pollpublic", "true");
            Polls.addQuestion(author, pollId, "Yes or no?", new String[] {"Yes", "No"});
            Polls.publish(author, pollId);
            open.add(pollId);
        }
        App.signIn(phone);
        Lists.scrollUntil(() -> PollInvitesFragment.pollListView, () -> PollInvitesFragment.pollListView.getCount() == 13);
        assertEquals(invited, ids(PollInvitesFragment.pollListView));

        View row = Lists.row(() -> PollInvitesFragment.pollListView, invited.iterator().next());
        assertTrue(((TextView) row.findViewById(R.id.txtPollTitle)).getText().toString().startsWith("Invite "));
        assertEquals("By " + author.login, ((TextView) row.findViewById(R.id.txtPollDesc)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txtMyPollsEndDate)).getText().toString().startsWith("End Date : "));
        assertEquals(R.mipmap.bell, shadowOf(((ImageView) row.findViewById(R.id.Poll_status)).getDrawable())
                .getCreatedFromResId());
        assertEquals(View.GONE, row.findViewById(R.id.verified).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txtVotedCount).getVisibility());

        PollTabsFragment.viewPager.setCurrentItem(2);
        Lists.scrollUntil(() -> HotPollsFragment.featuredList, () -> ids(HotPollsFragment.featuredList).containsAll(open));
    }

    @Test
    public void tappingAnInviteOpensTheVotingScreenOnThatPoll() throws Exception {
        Polls.User author = Polls.newUser();
        String phone = Backend.newPhoneNumber();
        String pollId = Polls.live(author, "Lunch place", "91" + phone);
        MainActivity main = App.signIn(phone);
        Lists.row(() -> PollInvitesFragment.pollListView, pollId).findViewById(R.id.linearGoOnAnotherFrag).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionPollViewRevised.class.getName(), next.getComponent().getClassName());
        assertEquals(pollId, GlobalData.getPackageName());
    }
}
