/*
 * Drives the author-profile screens under Robolectric against a running backend. Each test creates
 * users and polls through backend calls, signs in a fresh phone number, searches for a poll and
 * opens its author's profile from the row's menu. authorOf chains SearchTest.search and open; list
 * and polls then open child screens from that profile and wait for their rows. The tests check
 * follower counts, follow state, both people lists, the author's poll list with its vote, results,
 * share and bid actions, and the respondent check on private polls.
 */
package com.draveno.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draveno.globaldata.GlobalData;
import com.draveno.otherscreens.ResultsView;
import com.draveno.poll.PollOptionVoters;
import com.draveno.poll.QuestionPollViewRevised;
import com.draveno.righttovote.MainActivity;
import com.draveno.righttovote.SearchPolls;
import com.draveno.righttovote.SearchTest;
import com.right2vote.app.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Taps the view (none when id is 0) and opens the screen that the tap starts, as the app starts it. */
    static <T extends Activity> T open(Activity from, int id, Class<T> screen) throws Exception {
        // An id of 0 skips the tap, for callers whose screen was already started some other way,
        // as authorOf does through the row's menu. The started intent is then built into a real
        // activity and taken through setup.
        if (id != 0) {
            Screens.clear(from);
            from.findViewById(id).performClick();
        }
        return Robolectric.buildActivity(screen, Screens.started(from, screen)).setup().get();
    }

    static ViewProfile authorOf(MainActivity main, String title) throws Exception {
        // The title doubles as the search query.
        return authorOf(main, title, title);
    }

    /** Searches from the main screen and opens the author's profile from the menu of the row found by its title. */
    static ViewProfile authorOf(MainActivity main, String query, String title) throws Exception {
        SearchPolls results = SearchTest.search(main, query);
        Screens.row(results.findViewById(R.id.listPolls), R.id.txtPollTitle, title)
                .findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Show author's profile");
        // The menu choice above already started the profile, so open only builds it from that
        // intent.
        ViewProfile profile = open(results, 0, ViewProfile.class);
        // The Followers label reads like "0\n Followers" once the counts have loaded, so waiting
        // for its suffix keeps callers from reading it earlier.
        Backend.await(() -> text(profile, R.id.Followers).endsWith("Followers"));
        return profile;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the followers or following list from the profile and waits for its rows. */
    static ViewFollowers list(ViewProfile profile, int id) throws Exception {
        ViewFollowers screen = open(profile, id, ViewFollowers.class);
        ListView list = screen.findViewById(R.id.listFollowers);
        // Either a set adapter or the visible noFollowers view ends the wait, so an empty list
        // does not stall it.
        Backend.await(() -> list.getAdapter() != null
                || screen.findViewById(R.id.noFollowers).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Opens the profile's list of the user's polls and waits for its rows. */
    static ViewUserPoll polls(ViewProfile profile) throws Exception {
        ViewUserPoll polls = open(profile, R.id.ll_polls, ViewUserPoll.class);
        ListView list = polls.findViewById(R.id.list_poll);
        // Unlike list, this waits for at least one row, since every caller's author has published
        // a poll.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return polls;
    }

    @Test
    public void followingAnAuthorMovesTheirCountListsMeAsFollowerAndFeedsMyFollowingTab() throws Exception {
        Polls.User author = Polls.newUser();
        String title = "Parks " + SearchTest.word();
        String pollId = SearchTest.published(author, title, "pollpublic", "true");
        String phone = Backend.newPhoneNumber();
        Polls.User followed = Polls.newUser();
        // The followed user gets a name so the Following list can be checked by it. The author
        // then follows that user, which gives the author a Following count of 1 and leaves
        // Followers at 0.
        Backend.call("action", "set_user", "username", followed.login, "access_token", followed.token, "fname", "Ravi",
                "lname", "Rao", "qualifi", "0", "profession", "0");
        Backend.call("action", "follow_user_or_channel", "follow", followed.login, "followstatus", "Follow",
                "username", author.login, "access_token", author.token);

        ViewProfile profile = authorOf(App.signIn(phone), title);
        assertEquals("0\n Followers", text(profile, R.id.Followers));
        assertEquals("1\n Following", text(profile, R.id.Following));
        assertEquals("Follow", text(profile, R.id.follow));
        // R.id.Follow is the tapped control and R.id.follow its label. The tap flips the label
        // from Follow to Unfollow and raises Followers from 0 to 1.
        profile.findViewById(R.id.Follow).performClick();
        Backend.await(() -> "Unfollow".equals(text(profile, R.id.follow)));
        assertEquals("1\n Followers", text(profile, R.id.Followers));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You Followed "));

        // Although it is built from an empty intent, this second profile is expected to show the
        // same author with the new follow.
        ViewProfile again = Robolectric.buildActivity(ViewProfile.class, new Intent()).setup().get();
        Backend.await(() -> "1\n Followers".equals(text(again, R.id.Followers)));
        assertEquals("Unfollow", text(again, R.id.follow));
        // The viewer's login is "91" plus the phone number; the backend's following feed for that
        // login is expected to start with the author's poll.
        JSONArray following = Backend.call("action", "get_user_following_poll_paged", "username", "91" + phone,
                "numberofpolls", "12", "paged", "0").getJSONArray("data");
        assertEquals(pollId, following.getJSONObject(0).getString("ID"));

        ViewFollowers followers = list(again, R.id.Followers);
        // The viewer has set no name, so their follower row is expected to show an empty title.
        // Its description is expected to be ten asterisks followed by the phone number from index
        // 8 on.
        View row = Screens.row(followers.findViewById(R.id.listFollowers), R.id.txtPollDesc,
                "**********" + phone.substring(8));
        assertEquals("", ((TextView) row.findViewById(R.id.txtPollTitle)).getText().toString());
        View named = Screens.row(list(again, R.id.Following).findViewById(R.id.listFollowers), R.id.txtPollDesc,
                "Ravi Rao");
        // The named user's row keeps the name in the description and puts the masked login in the
        // title: ten asterisks, then the login from index 10.
        assertEquals("**********" + followed.login.substring(10),
                ((TextView) named.findViewById(R.id.txtPollTitle)).getText().toString());

        // Unfollowing returns the count to 0, and the followers list then shows its empty-state
        // view.
        again.findViewById(R.id.Follow).performClick();
        Backend.await(() -> "0\n Followers".equals(text(again, R.id.Followers)));
        assertEquals("Follow", text(again, R.id.follow));
        assertEquals(View.VISIBLE, list(again, R.id.Followers).findViewById(R.id.noFollowers).getVisibility());
    }

    @Test
    public void theAuthorsNameFindsTheirPollAndTheirProfileShowsWhatTheySet() throws Exception {
        Polls.User author = Polls.newUser();
        String surname = SearchTest.word();
        // The birth date is sent in month-day-year order, with qualification code 3 and profession
        // code 4. The assertions below expect these codes shown as "Under Graduate" and
        // "Professional".
        Backend.call("action", "set_user", "username", author.login, "access_token", author.token, "fname", "Asha",
                "lname", surname, "dob", "08-15-1990", "city", "Pune", "gender", "Female", "qualifi", "3",
                "profession", "4", "user_type", "Individual", "twturl", "https://twitter.example/asha",
                "user_url", "https://asha.example");
        String title = "Rivers " + SearchTest.word();
        SearchTest.published(author, title, "pollpublic", "true");

        // The lowercase full name is the query and the poll title picks the row, so search must
        // match on the author's name.
        ViewProfile profile = authorOf(App.signIn(Backend.newPhoneNumber()), "asha " + surname, title);
        assertEquals("Asha " + surname, text(profile, R.id.Name));
        assertEquals("Asha " + surname, profile.getSupportActionBar().getTitle().toString());
        // The stored "08-15-1990" is expected to appear day first, with the month unpadded and the
        // year masked.
        assertEquals("15/8/****", text(profile, R.id.edtdateOfBirth));
        assertEquals("Pune", text(profile, R.id.edtCity));
        assertEquals("Female", text(profile, R.id.edtGender));
        assertEquals("Under Graduate", text(profile, R.id.edtQualification));
        assertEquals("Professional", text(profile, R.id.edtProfession));
        assertEquals("https://twitter.example/asha", text(profile, R.id.edtTwitter));
        assertEquals("Asha", text(profile, R.id.edtOrganization));
        assertEquals("https://asha.example", text(profile, R.id.edtWebsite));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.llIndividualProfile).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.llCorporateProfile).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.verified1).getVisibility());
    }

    @Test
    public void theAuthorsPollsListOpensTheVoteResultsAndShare() throws Exception {
        Polls.User author = Polls.newUser();
        String title = "Roads " + SearchTest.word();
        String pollId = SearchTest.published(author, title, "pollpublic", "true");
        String auctionId = SearchTest.auction(author, title + " lot");

        ViewUserPoll polls = polls(authorOf(App.signIn(Backend.newPhoneNumber()), title));
        View row = Screens.row(polls.findViewById(R.id.list_poll), R.id.txtPollTitle, title);
        // In this list the authorUsername view holds the poll's end date.
        assertTrue(((TextView) row.findViewById(R.id.authorUsername)).getText().toString().startsWith("End Date : "));

        row.performClick();
        Screens.started(polls, QuestionPollViewRevised.class);
        // GlobalData.getPackageName() is expected to hold the id of the poll the vote screen was
        // opened for.
        assertEquals(pollId, GlobalData.getPackageName());

        row.findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Results");
        Screens.started(polls, ResultsView.class);

        row.findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Share");
        Intent share = shadowOf(polls).getNextStartedActivity();
        // The link is the title lowercased with spaces turned to hyphens, then the poll id. For
        // example, a title "Roads abc" with id 42 gives ".../poll/roads-abc-42/".
        assertEquals("You have been invited to exercise your PollPal here - https://polls.example/poll/"
                        + title.toLowerCase().replace(' ', '-') + "-" + pollId + "/",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        View lot = Screens.row(polls.findViewById(R.id.list_poll), R.id.txtPollTitle, title + " lot");
        lot.findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Bid");
        // An auction row's menu offers Bid, which opens the same vote screen keyed by the auction
        // id. Its Results opens the voters screen with isBid set.
        Screens.started(polls, QuestionPollViewRevised.class);
        assertEquals(auctionId, GlobalData.getPackageName());
        lot.findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Results");
        assertTrue(Screens.started(polls, PollOptionVoters.class).getBooleanExtra("isBid", false));
    }

    @Test
    public void aPrivatePollFromTheAuthorsListChecksTheRespondentThenTheIdentity() throws Exception {
        Polls.User author = Polls.newUser();
        String phone = Backend.newPhoneNumber();
        String word = SearchTest.word();
        // The barred poll lists only the viewer's login with an extra digit appended, so the
        // viewer is not its respondent. The checked poll lists the viewer's login itself.
        Polls.live(author, word + " barred", "91" + phone + "0");
        SearchTest.verified(author, word + " checked", "91" + phone);

        ViewUserPoll polls = polls(authorOf(App.signIn(phone), word + " checked"));
        ListView list = polls.findViewById(R.id.list_poll);
        Screens.row(list, R.id.txtPollTitle, word + " barred").performClick();
        Backend.await(() -> "You are not allowed to vote on this poll".equals(ShadowToast.getTextOfLatestToast()));
        Screens.row(list, R.id.txtPollTitle, word + " checked").performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.uidMobile) != null);
        // The checked poll stops at an identity dialog with a mobile field, and no new screen
        // starts.
        assertNull(Screens.nextScreen(polls));
    }
}
