/*
 * Robolectric tests of the row menus on the Invites, Hot (page 2) and Following (page 3) tabs:
 * what Following lists, reporting, and sharing. Polls and follows are set up on the backend before
 * the user signs in. Each list is passed as a supplier of the fragment's static list field, so it
 * is read when needed. menu taps a row's menu button; open and shared then choose an option and
 * capture the started Intent through Lists.started; report chooses Report, picks a reason and
 * confirms.
 */
package com.draveno.righttovote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.draveno.globaldata.GlobalData;
import com.draveno.poll.QuestionPollViewRevised;
import com.right2vote.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.Supplier;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class PollMenusTest {

    /** A published public poll with one question; create_poll settings may follow. */
    static String publicPoll(Polls.User author, String title, String... settings) throws Exception {
        // Two slots are added after the given settings for the public flag: {"pollcategories[]",
        // "Sports"} becomes four entries ending "pollpublic", "true".
        String[] all = Arrays.copyOf(settings, settings.length + 2);
        all[settings.length] = "pollpublic";
        all[settings.length + 1] = "true";
        // A public poll gets no invitees.
        return Lists.poll(author, title, new String[0], all);
    }

    static void follow(Polls.User user, String whom) throws Exception {
        // The status is asserted so a failed follow shows up here and not as a missing row later.
        assertEquals("success", Backend.call("action", "follow_user_or_channel", "username", user.login,
                "access_token", user.token, "follow", whom, "followstatus", "Follow").getString("status"));
    }

    /** Opens the row menu of the poll on the list. */
    static void menu(Supplier<ListView> list, String pollId) throws Exception {
        Screens.row(list, pollId).findViewById(R.id.btnContextMenuGroup).performClick();
    }

    static Intent open(MainActivity main, Supplier<ListView> list, String pollId, String option) throws Exception {
        // Only the menu lookup throws a checked exception, so only that part is wrapped before the
        // option is chosen.
        return Lists.started(main, () -> {
            try {
                menu(list, pollId);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            Screens.choose(option);
        });
    }

    @Test
    public void followedAuthorsAndCategoriesShowTheirPollsInFollowing() throws Exception {
        Polls.User author = Polls.newUser();
        Polls.User other = Polls.newUser();
        String phone = Backend.newPhoneNumber();
        // The user is invited by an author they will follow; of the two public polls only the
        // Sports one is in a followed category.
        String invite = Polls.live(author, "By a followed author", "91" + phone);
        String sports = publicPoll(other, "In a followed category", "pollcategories[]", "Sports");
        String unfollowed = publicPoll(other, "Neither followed", "pollcategories[]", "Politics");
        Polls.User voter = Polls.user("91" + phone);
        follow(voter, author.login);
        follow(voter, "Sports");
        MainActivity main = App.signIn(phone);
        PollTabsFragment.viewPager.setCurrentItem(3);

        // The followed category's poll must have a row, and the unfollowed one none.
        Screens.row(() -> FollowingPollsFragment.featuredList, sports);
        assertEquals(-1, Screens.position(FollowingPollsFragment.featuredList, unfollowed));
        menu(() -> FollowingPollsFragment.featuredList, invite);
        assertEquals("Vote, Vote Record, Results, Share, Report", Lists.items());
        // Vote starts the vote screen for the invited poll, whose ID is left in
        // GlobalData.getPackageName().
        assertEquals(QuestionPollViewRevised.class.getName(),
                open(main, () -> FollowingPollsFragment.featuredList, invite, "Vote").getComponent().getClassName());
        assertEquals(invite, GlobalData.getPackageName());
    }

    /** Reports the poll from its row menu with the reason given, as the signed-in user. */
    static void report(Supplier<ListView> list, String pollId, int reason) throws Exception {
        menu(list, pollId);
        Screens.choose("Report");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // reason is the ID of the radio button to pick in the report dialog.
        dialog.findViewById(reason).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "Thanks for Reporting".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing toasts lets the next report's wait see only its own thanks.
        ShadowToast.reset();
    }

    @Test
    public void reportingFromInvitesAndPublicPollsReachesTheServer() throws Exception {
        Polls.User author = Polls.newUser();
        String phone = Backend.newPhoneNumber();
        String invite = Polls.live(author, "Rude invite", "91" + phone);
        String open = publicPoll(author, "Rude public poll");
        App.signIn(phone);
        report(() -> PollInvitesFragment.pollListView, invite, R.id.radioReportInappropriate);
        // The backend log must record the reason text for this poll and reporter.
        assertEquals("It's inappropriate", Lists.logged("report on poll " + invite + " by 91" + phone + ": (.*)"));
        PollTabsFragment.viewPager.setCurrentItem(2);
        report(() -> HotPollsFragment.featuredList, open, R.id.radioReportSpam);
        assertEquals("It's spam", Lists.logged("report on poll " + open + " by 91" + phone + ": (.*)"));
    }

    static String shared(MainActivity main, Supplier<ListView> list, String pollId) throws Exception {
        Intent chooser = open(main, list, pollId, "Share");
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void sharingFromEachListGivesThePollsLink() throws Exception {
        Polls.User author = Polls.newUser();
        String phone = Backend.newPhoneNumber();
        String invite = Polls.live(author, "Shared invite", "91" + phone);
        String open = publicPoll(author, "Shared public poll");
        follow(Polls.user("91" + phone), author.login);
        MainActivity main = App.signIn(phone);
        assertTrue(shared(main, () -> PollInvitesFragment.pollListView, invite).endsWith("-" + invite + "/"));
        PollTabsFragment.viewPager.setCurrentItem(2);
        assertTrue(shared(main, () -> HotPollsFragment.featuredList, open).endsWith("-" + open + "/"));
        PollTabsFragment.viewPager.setCurrentItem(3);
        // The public poll also appears on Following, since the user follows its author.
        assertTrue(shared(main, () -> FollowingPollsFragment.featuredList, open).endsWith("-" + open + "/"));
    }
}
