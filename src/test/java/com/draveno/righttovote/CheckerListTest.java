package com.draveno.righttovote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draveno.globaldata.GlobalData;
import com.draveno.otherscreens.ResultsView;
import com.draveno.poll.PollTitle;
import com.draveno.poll.QuestionPollViewRevised;
import com.google.android.material.navigation.NavigationView;
import com.right2vote.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class CheckerListTest {

    /** A maker-checker poll with one question, as its author makes it; settings are create_poll parameters. */
    static String rolePoll(Polls.User author, String title, String checker, String scrutinizer, String... settings)
            throws Exception {
        String[] roles = {"polladditionalroles", "true", "pollcheckers[0]", checker, "pollscrutinizers[0]",
                scrutinizer};
        String[] all = new String[roles.length + settings.length];
        System.arraycopy(roles, 0, all, 0, roles.length);
        System.arraycopy(settings, 0, all, roles.length, settings.length);
        String pollId = Polls.create(author, title, all);
        Polls.addQuestion(author, pollId, "Do you agree?", new String[] {"Yes", "No"});
        Backend.call("action", "send_poll_for_approval", "username", author.login, "access_token", author.token,
                "pollid", pollId);
        return pollId;
    }

    /** A maker-checker poll that its checker approved and its author published. */
    static String livePoll(Polls.User author, String title, Polls.User checker, String scrutinizer,
            String... settings) throws Exception {
        String pollId = rolePoll(author, title, checker.login, scrutinizer, settings);
        Backend.call("action", "send_poll_approval_feedback", "username", checker.login, "access_token",
                checker.token, "pollid", pollId, "approved", "yes");
        Polls.publish(author, pollId);
        return pollId;
    }

    /** Opens the drawer's Checker/Scrutinizer list and waits for its rows. */
    static ListView open(MainActivity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.activityView)).getMenu()
                .performIdentifierAction(R.id.nav_item_CheckerScrut, 0);
        Backend.await(() -> main.findViewById(R.id.listCheckerScrutinizerPolls) != null);
        ListView list = main.findViewById(R.id.listCheckerScrutinizerPolls);
        Backend.await(() -> list.getAdapter() != null
                || main.findViewById(R.id.txtNoChekScrut).getVisibility() == View.VISIBLE);
        return list;
    }

    static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.Poll_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aCheckerSeesThePollSentForApprovalAndAScrutinizerTheLivePoll() throws Exception {
        String phone = Backend.newPhoneNumber();
        Polls.User author = Polls.newUser();
        Polls.User checker = Polls.newUser();
        String draftId = rolePoll(author, "Draft " + SearchTest.word(), "91" + phone, checker.login);
        String liveTitle = "Live " + SearchTest.word();
        String liveId = livePoll(author, liveTitle, checker, "91" + phone);

        MainActivity main = App.signIn(phone);
        ListView list = open(main);
        View draft = Screens.row(list, R.id.txtID, draftId);
        View live = Screens.row(list, R.id.txtID, liveId);
        assertEquals(R.mipmap.bell, icon(draft));
        assertTrue(((TextView) draft.findViewById(R.id.txtMyPollsEndDate)).getText().toString()
                .startsWith("Received on : "));
        assertEquals(R.mipmap.red_tick, icon(live));
        assertEquals(liveTitle, ((TextView) live.findViewById(R.id.txtPollTitle)).getText().toString());

        Screens.clear(main);
        draft.findViewById(R.id.linearGoOnAnotherFrag).performClick();
        Screens.started(main, PollTitle.class);
        assertEquals(draftId, GlobalData.getPackageName());

        live.findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Preview");
        Screens.started(main, QuestionPollViewRevised.class);
        assertEquals(liveId, GlobalData.getPackageName());

        live.findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Results");
        Screens.started(main, ResultsView.class);
        assertEquals(liveId, GlobalData.getPackageName());
    }

    @Test
    public void resultsFollowTheShareholderAndClosingRules() throws Exception {
        String phone = Backend.newPhoneNumber();
        Polls.User author = Polls.newUser();
        Polls.User other = Polls.newUser();
        Polls.User me = Polls.user("91" + phone);
        String scrutinized = livePoll(author, "Shares " + SearchTest.word(), other, me.login, "pollshareholder", "yes");
        String checked = livePoll(author, "Shares " + SearchTest.word(), me, other.login, "pollshareholder", "yes");
        String held = livePoll(author, "Held " + SearchTest.word(), me, other.login, "resultafterpollclose", "true");
        String later = livePoll(author, "Later " + SearchTest.word(), me, other.login,
                "pollopentime", Polls.inMinutes(60));

        MainActivity main = App.signIn(phone);
        ListView list = open(main);
        Screens.clear(main);
        Screens.row(list, R.id.txtID, scrutinized).findViewById(R.id.linearGoOnAnotherFrag).performClick();
        Screens.started(main, ResultsView.class);
        assertEquals(scrutinized, GlobalData.getPackageName());
        assertNull("ResultsView opened twice", Screens.nextScreen(main));

        int toasts = ShadowToast.shownToastCount();
        for (int tap = 1; tap <= 2; tap++) {
            Screens.row(list, R.id.txtID, checked).findViewById(R.id.linearGoOnAnotherFrag).performClick();
            assertEquals("Result is available only to the Scrutinizer", ShadowToast.getTextOfLatestToast());
            assertEquals(toasts + tap, ShadowToast.shownToastCount());
        }
        Screens.row(list, R.id.txtID, held).findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Results");
        assertEquals("Result for this poll will be available after poll gets closed",
                ShadowToast.getTextOfLatestToast());
        Screens.row(list, R.id.txtID, later).findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Results");
        assertEquals("The Poll has not yet started", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 4, ShadowToast.shownToastCount());
        assertNull(Screens.nextScreen(main));
    }

    @Test
    public void theNextPageLoadsWhenTheListIsScrolledToItsEnd() throws Exception {
        String phone = Backend.newPhoneNumber();
        Polls.User author = Polls.newUser();
        String first = rolePoll(author, "Page " + SearchTest.word(), "91" + phone, author.login);
        for (int i = 0; i < 20; i++) {
            rolePoll(author, "Page " + SearchTest.word(), "91" + phone, author.login);
        }

        ListView list = open(App.signIn(phone));
        assertEquals(20, list.getAdapter().getCount());
        Backend.await(() -> {
            list.setSelection(list.getCount() - 1);
            return list.getAdapter().getCount() == 21;
        });
        assertEquals(first, ((Map<?, ?>) list.getAdapter().getItem(20)).get("ID"));
    }
}
