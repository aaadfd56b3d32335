package com.draveno.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draveno.globaldata.GlobalData;
import com.draveno.otherscreens.ResultsView;
import com.draveno.poll.QuestionPollViewRevised;
import com.draveno.righttovote.MainActivity;
import com.draveno.righttovote.SearchPolls;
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

    /** A word that no other poll or name of the run holds. */
    static String word() {
        return "w" + Long.toString(System.nanoTime(), 36);
    }

    /** A published public poll with one question. */
    static String published(Polls.User author, String title) throws Exception {
        String pollId = Polls.create(author, title, "pollpublic", "true");
        Polls.addQuestion(author, pollId, "Do you agree?", new String[] {"Yes", "No"});
        Polls.publish(author, pollId);
        return pollId;
    }

    /** Searches from the main screen and opens the author's profile from the found row's menu. */
    static ViewProfile authorOf(MainActivity main, String title) throws Exception {
        Screens.clear(main);
        ((android.widget.SearchView) main.findViewById(R.id.pollSearch)).setQuery(title, true);
        SearchPolls results = Robolectric.buildActivity(SearchPolls.class, Screens.started(main, SearchPolls.class))
                .setup().get();
        ListView list = results.findViewById(R.id.listPolls);
        Backend.await(() -> list.getAdapter() != null);
        Screens.row(list, R.id.txtPollTitle, title).findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Show author's profile");
        ViewProfile profile = Robolectric.buildActivity(ViewProfile.class, Screens.started(results, ViewProfile.class))
                .setup().get();
        Backend.await(() -> text(profile, R.id.Followers).endsWith("Followers"));
        return profile;
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the followers or following list from the profile and waits for its rows. */
    static ViewFollowers list(ViewProfile profile, int id) throws Exception {
        Screens.clear(profile);
        profile.findViewById(id).performClick();
        ViewFollowers screen = Robolectric.buildActivity(ViewFollowers.class,
                Screens.started(profile, ViewFollowers.class)).setup().get();
        ListView list = screen.findViewById(R.id.listFollowers);
        Backend.await(() -> list.getAdapter() != null
                || screen.findViewById(R.id.noFollowers).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void followingAnAuthorMovesTheirCountListsMeAsFollowerAndFeedsMyFollowingTab() throws Exception {
        Polls.User author = Polls.newUser();
        String title = "Parks " + word();
        String pollId = published(author, title);
        String phone = Backend.newPhoneNumber();

        ViewProfile profile = authorOf(App.signIn(phone), title);
        assertEquals("0\n Followers", text(profile, R.id.Followers));
        assertEquals("Follow", text(profile, R.id.follow));
        profile.findViewById(R.id.Follow).performClick();
        Backend.await(() -> "Unfollow".equals(text(profile, R.id.follow)));
        assertEquals("1\n Followers", text(profile, R.id.Followers));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You Followed "));

        ViewProfile again = Robolectric.buildActivity(ViewProfile.class, new Intent()).setup().get();
        Backend.await(() -> "1\n Followers".equals(text(again, R.id.Followers)));
        assertEquals("Unfollow", text(again, R.id.follow));
        JSONArray following = Backend.call("action", "get_user_following_poll_paged", "username", "91" + phone,
                "numberofpolls", "12", "paged", "0").getJSONArray("data");
        assertEquals(pollId, following.getJSONObject(0).getString("ID"));

        ViewFollowers followers = list(again, R.id.Followers);
        View row = Screens.row(followers.findViewById(R.id.listFollowers), R.id.txtPollDesc,
                "**********" + phone.substring(8));
        assertEquals("", ((TextView) row.findViewById(R.id.txtPollTitle)).getText().toString());

        again.findViewById(R.id.Follow).performClick();
        Backend.await(() -> "0\n Followers".equals(text(again, R.id.Followers)));
        assertEquals("Follow", text(again, R.id.follow));
        assertEquals(View.VISIBLE, list(again, R.id.Followers).findViewById(R.id.noFollowers).getVisibility());
    }

    /** Opens the profile's list of the user's polls and waits for its rows. */
    static ViewUserPoll polls(ViewProfile profile) throws Exception {
        Screens.clear(profile);
        profile.findViewById(R.id.ll_polls).performClick();
        ViewUserPoll polls = Robolectric.buildActivity(ViewUserPoll.class, Screens.started(profile, ViewUserPoll.class))
                .setup().get();
        ListView list = polls.findViewById(R.id.list_poll);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return polls;
    }

    @Test
    public void theAuthorsPollsListOpensTheVoteResultsAndShare() throws Exception {
        Polls.User author = Polls.newUser();
        String title = "Roads " + word();
        String pollId = published(author, title);

        ViewUserPoll polls = polls(authorOf(App.signIn(Backend.newPhoneNumber()), title));
        View row = Screens.row(polls.findViewById(R.id.list_poll), R.id.txtPollTitle, title);
        assertTrue(((TextView) row.findViewById(R.id.authorUsername)).getText().toString().startsWith("End Date : "));

        row.performClick();
        Screens.started(polls, QuestionPollViewRevised.class);
        assertEquals(pollId, GlobalData.getPackageName());

        row.findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Results");
        Screens.started(polls, ResultsView.class);

        row.findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Share");
        Intent share = org.robolectric.Shadows.shadowOf(polls).getNextStartedActivity();
        assertEquals("You have been invited to exercise your PollPal here - https://polls.example/poll/"
                        + title.toLowerCase().replace(' ', '-') + "-" + pollId + "/",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPrivatePollFromTheAuthorsListChecksTheRespondentThenTheIdentity() throws Exception {
        Polls.User author = Polls.newUser();
        String phone = Backend.newPhoneNumber();
        String word = word();
        Polls.live(author, word + " barred", "91" + phone + "0");
        String checked = Polls.create(author, word + " checked", "pollallowverification", "yes",
                "pollverificationmethod", "mobile");
        Polls.addQuestion(author, checked, "Do you agree?", new String[] {"Yes", "No"});
        Polls.invite(author, checked, "91" + phone);
        Polls.publish(author, checked);

        ViewUserPoll polls = polls(authorOf(App.signIn(phone), word + " checked"));
        ListView list = polls.findViewById(R.id.list_poll);
        Screens.row(list, R.id.txtPollTitle, word + " barred").performClick();
        Backend.await(() -> "You are not allowed to vote on this poll".equals(ShadowToast.getTextOfLatestToast()));
        Screens.row(list, R.id.txtPollTitle, word + " checked").performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.uidMobile) != null);
        assertNull(Screens.nextScreen(polls));
    }
}
