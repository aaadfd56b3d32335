package com.draveno.righttovote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draveno.globaldata.GlobalData;
import com.draveno.poll.QuestionPollViewRevised;
import com.right2vote.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;

@RunWith(RobolectricTestRunner.class)
public class PollTabsTest {

    /** The list row showing the poll with that id, or null. */
    static View row(ListView list, String pollId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (pollId.contentEquals(((TextView) row.findViewById(R.id.txtID)).getText())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void tappingAnInviteOpensTheVotingScreenOnThatPoll() throws Exception {
        Polls.User author = Polls.newUser();
        String phone = Backend.newPhoneNumber();
        String pollId = Polls.live(author, "Lunch place", "91" + phone);
        MainActivity main = App.signIn(phone);
        Backend.await(() -> PollInvitesFragment.pollListView != null && row(PollInvitesFragment.pollListView, pollId) != null);
        row(PollInvitesFragment.pollListView, pollId).findViewById(R.id.linearGoOnAnotherFrag).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionPollViewRevised.class.getName(), next.getComponent().getClassName());
        assertEquals(pollId, GlobalData.getPackageName());
    }
}
