/*
 * Robolectric tests for the main screen's four poll tabs. They check which page opens first and
 * what an empty list shows, that every list loads all its polls page by page, which screen a row
 * tap or menu option starts, and the order of the checks that come before voting. Each test builds
 * its polls on the backend through the testsupport helpers and signs in with App.signIn. It then
 * reads the fragments' static view fields, waiting on Backend.await where content arrives after
 * the call. The static helpers empty, ids, status, voteFrom and tap are also used by
 * VotedPollsTest.
 */
package com.draveno.righttovote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draveno.globaldata.GlobalData;
import com.draveno.poll.QuestionPollViewRevised;
import com.right2vote.app.R;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

/**
 * Robolectric runs the activities, dialogs and toasts on the JVM, so the tests inspect them
 * through shadowOf instead of a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PollTabsTest {

    @Test
    public void theTabsOpenOnInvitesAndShowFollowingAsTheFourth() throws Exception {
        // A newly created number is signed in, and the test then expects its invite list to show
        // the no-polls text.
        MainActivity main = App.signIn(Backend.newPhoneNumber());
        // The tabs are not all present right after sign-in, so the count is awaited first;
        // getTabAt(3) returns null while fewer than four tabs exist.
        Backend.await(() -> PollTabsFragment.tabLayout.getTabCount() == 4);
        assertEquals("Following Polls", PollTabsFragment.tabLayout.getTabAt(3).getText().toString());
        // Page 1 is the invites list, so the pager does not open on page 0. Page 0 is My Polls,
        // which eachListComesPageByPage reads after setting item 0.
        assertEquals(1, PollTabsFragment.viewPager.getCurrentItem());
        Backend.await(() -> empty(PollInvitesFragment.pollListView).isShown());

        // The tab is selected rather than the pager page set, so this also checks that the fourth
        // tab is wired to the Following page.
        PollTabsFragment.tabLayout.getTabAt(3).select();
        Backend.await(() -> empty(FollowingPollsFragment.featuredList).isShown());
    }

    /** The text that a tab's list shows when it has no polls. */
    static View empty(ListView list) {
        // The no-polls text is looked up in the list's parent under the id txtNoInvite, and the
        // first test uses it for both the invites and following lists.
        return ((View) list.getParent()).findViewById(R.id.txtNoInvite);
    }

    /** The ids that the list's adapter holds, each once. */
    static Set<String> ids(ListView list) {
        Set<String> ids = new HashSet<>();
        // A null adapter ends the loop at once, so a list that has not loaded yields an empty set
        // rather than an exception.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a Map read under the key "ID". The add call returns false for
            // an id already seen, so a poll listed twice fails the test here.
            assertTrue(ids.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("ID")));
        }
        return ids;
    }

    /** The icon of a row's poll status. */
    static int status(View row) {
        // The shadow reports the resource id that the drawable was created from, which can be
        // compared directly with R.mipmap constants.
        return shadowOf(((ImageView) row.findViewById(R.id.Poll_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachListComesPageByPage() throws Exception {
        Polls.User author = Polls.newUser();
        String phone = Backend.newPhoneNumber();
        Set<String> invited = new HashSet<>();
        Set<String> open = new HashSet<>();
        // The invites come to 13: one closing poll plus twelve live ones. The public polls also
        // come to 13: twelve from the loop and one more after it.
        String closed = Lists.closing(author, "Closed invite", new String[] {"91" + phone});
        invited.add(closed);
        for (int i = 0; i < 12; i++) {
            invited.add(Polls.live(author, "Invite " + i, "91" + phone));
            open.add(PollMenusTest.publicPoll(author, "Public " + i));
        }
        open.add(PollMenusTest.publicPoll(author, "Public 12"));
        // Once the voter follows the author, all of the author's polls are eligible for the
        // Following list, including the invites.
        PollMenusTest.follow(Polls.user("91" + phone), author.login);
        App.signIn(phone);
        // The wait uses equals, not containsAll, so the invites list must reach all 13 ids with
        // nothing extra. That only happens if every page loads.
        Lists.scrollUntil(() -> PollInvitesFragment.pollListView,
                () -> ids(PollInvitesFragment.pollListView).equals(invited));
        View row = Screens.row(() -> PollInvitesFragment.pollListView, closed);
        assertEquals("By " + author.login, ((TextView) row.findViewById(R.id.txtPollDesc)).getText().toString());
        // A closed invite shows "closed poll" in place of an end date, with the cross icon.
        assertEquals("closed poll", ((TextView) row.findViewById(R.id.txtMyPollsEndDate)).getText().toString());
        assertEquals(R.mipmap.cross, status(row));
        // Removing the closed poll leaves only the twelve live invites. Both the next row lookup
        // and the final My Polls check use this smaller set.
        invited.remove(closed);
        row = Screens.row(() -> PollInvitesFragment.pollListView, invited.iterator().next());
        assertTrue(((TextView) row.findViewById(R.id.txtMyPollsEndDate)).getText().toString()
                .startsWith("End Date : "));
        assertEquals(R.mipmap.bell, status(row));
        // An invite that is unverified and not yet voted hides both the verified badge and the
        // voted count.
        assertEquals(View.GONE, row.findViewById(R.id.verified).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txtVotedCount).getVisibility());

        PollTabsFragment.viewPager.setCurrentItem(2);
        // containsAll is used because the Hot list may also hold other users' public polls.
        Lists.scrollUntil(() -> HotPollsFragment.featuredList,
                () -> ids(HotPollsFragment.featuredList).containsAll(open));
        PollTabsFragment.viewPager.setCurrentItem(3);
        Lists.scrollUntil(() -> FollowingPollsFragment.featuredList,
                () -> ids(FollowingPollsFragment.featuredList).size() == 26);
        assertTrue(ids(FollowingPollsFragment.featuredList).containsAll(open));

        // Dropping the first two characters of the login gives back the phone number, the reverse
        // of building a login as "91" + phone.
        App.signIn(author.login.substring(2));
        PollTabsFragment.viewPager.setCurrentItem(0);
        Lists.scrollUntil(() -> MyPollsFragment.myPollsListView,
                () -> ids(MyPollsFragment.myPollsListView).size() == 26);
        assertTrue(ids(MyPollsFragment.myPollsListView).containsAll(invited));
    }

    /** The screen that a tap on the poll's row body, or on its menu's option, starts. */
    static String voteFrom(MainActivity main, Supplier<ListView> list, String pollId, String option) throws Exception {
        // With an option, the row's menu is used through PollMenusTest.open. Without one, the row
        // body is tapped and Lists.started captures the intent it fires. Either way the started
        // component's class name is returned.
        if (option != null) {
            return PollMenusTest.open(main, list, pollId, option).getComponent().getClassName();
        }
        return Lists.started(main, () -> tap(list, pollId)).getComponent().getClassName();
    }

    static void tap(Supplier<ListView> list, String pollId) {
        try {
            Screens.row(list, pollId).findViewById(R.id.linearGoOnAnotherFrag).performClick();
        } catch (Exception e) {
            // The failure is rethrown as an unchecked AssertionError, so tap can be used inside
            // the lambdas passed to Lists.started and Backend.await.
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachListsRowAndVoteOptionOpenTheVotingScreenOnThatPoll() throws Exception {
        Polls.User author = Polls.newUser();
        String phone = Backend.newPhoneNumber();
        String invite = Polls.live(author, "Lunch place", "91" + phone);
        String open = PollMenusTest.publicPoll(author, "Open lunch place");
        PollMenusTest.follow(Polls.user("91" + phone), author.login);
        // The voter's own public poll appears on page 0 (My Polls) and is the poll that the
        // Preview option is used on.
        String own = PollMenusTest.publicPoll(Polls.user("91" + phone), "My own open poll");
        MainActivity main = App.signIn(phone);
        String voting = QuestionPollViewRevised.class.getName();
        PollTabsFragment.viewPager.setCurrentItem(0);
        assertEquals(voting, voteFrom(main, () -> MyPollsFragment.myPollsListView, own, null));
        // When the voting screen starts, GlobalData.getPackageName holds the id of the poll it
        // opens.
        assertEquals(own, GlobalData.getPackageName());
        // The first pass taps the row body (null option) and the second uses the "Vote" menu
        // option.
        for (String option : new String[] {null, "Vote"}) {
            int tab = 1;
            // tab starts at 1 and rises with each list, matching the order of LISTS: invites on
            // page 1, Hot on 2, Following on 3.
            for (Supplier<ListView> list : VotedPollsTest.LISTS) {
                // Preview turns debug mode on before each list is tried. The isDebugMode false
                // check after opening from another list then shows that preview mode does not
                // carry over.
                assertEquals(voting, voteFrom(main, () -> MyPollsFragment.myPollsListView, own, "Preview"));
                assertTrue(GlobalData.isDebugMode());
                PollTabsFragment.viewPager.setCurrentItem(tab++);
                // Only the Hot list is expected to show the open public poll; the invites and
                // Following lists are tapped on the invite.
                String pollId = list.get() == HotPollsFragment.featuredList ? open : invite;
                assertEquals(voting, voteFrom(main, list, pollId, option));
                assertEquals(pollId, GlobalData.getPackageName());
                assertFalse(GlobalData.isDebugMode());
                PollTabsFragment.viewPager.setCurrentItem(0);
            }
        }
    }

    @Test
    public void theGatesBeforeVotingComeInTheAppsOrderWithEachRowsOwnValues() throws Exception {
        Polls.User author = Polls.newUser();
        String phone = Backend.newPhoneNumber();
        String[] voter = {"91" + phone};
        // Each poll carries the setting for one check. The closed poll also has terms, and the
        // later poll also has a geo tag, so passing shows that the closed and not-yet-open checks
        // come before those gates.
        String closed = Lists.closing(author, "Closed", voter, "poll_terms_condition", "yes");
        String later = Lists.poll(author, "Later", voter, "pollopentime", Polls.inMinutes(60), "pollgeotag", "yes");
        String geo = Lists.poll(author, "Geo-tagged", voter, "pollgeotag", "yes");
        String terms = Lists.poll(author, "With terms", voter, "poll_terms_condition", "yes", "terms_heading",
                "House rules", "terms_text", "Be fair");
        String checked = Lists.poll(author, "Checked", voter, "pollallowverification", "yes",
                "pollverificationmethod", "mobile");
        Thread.sleep(2000);
        MainActivity main = App.signIn(phone);
        Application app = RuntimeEnvironment.getApplication();
        // Location is granted and GPS turned off, so the geo poll is stopped only by the disabled
        // provider. The test turns the provider on before trying that poll again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Supplier<ListView> invites = () -> PollInvitesFragment.pollListView;

        tap(invites, closed);
        assertEquals("The poll has been closed", ShadowToast.getTextOfLatestToast());
        tap(invites, later);
        // The later poll opens sixty minutes ahead, so its toast gives the opening time.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Voting for the poll will begin at "));
        tap(invites, geo);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("This poll is geo tag poll"));
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(QuestionPollViewRevised.class.getName(), voteFrom(main, invites, geo, null));
        // Passing the geo gate leaves GlobalData.isRated set.
        assertTrue(GlobalData.isRated());

        tap(invites, terms);
        // The terms dialog shows terms_text as its message, and its positive button is what starts
        // the voting screen.
        AlertDialog termsDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Be fair", ((TextView) termsDialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(QuestionPollViewRevised.class.getName(), Lists.started(main,
                () -> termsDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick())
                .getComponent().getClassName());
        assertEquals(terms, GlobalData.getPackageName());

        tap(invites, checked);
        // The comparison with termsDialog makes sure a new dialog opened for the checked poll, not
        // the terms one still recorded as latest.
        Backend.await(() -> ShadowDialog.getLatestDialog() != termsDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // No activity is started while identity checking is pending.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
