/*
 * Checks the polls screen of one category. It lists that category's polls with author and end
 * date, and a row opens voting, results and sharing. Private polls check the respondent and then
 * ask for identity, and a category without polls closes with a message. category opens the
 * drawer's categories list, taps the named row, builds the started screen and returns its
 * controller after setup.
 */
package com.draveno.righttovote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draveno.globaldata.GlobalData;
import com.draveno.otherscreens.ResultsView;
import com.draveno.poll.PollsWithinChannels;
import com.draveno.poll.QuestionPollViewRevised;
import com.google.android.material.navigation.NavigationView;
import com.right2vote.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class ChannelPollsTest {

    /** Opens the drawer's categories and taps the category's row, then opens the screen it starts. */
    static ActivityController<PollsWithinChannels> category(MainActivity main, String name) throws Exception {
        ((NavigationView) main.findViewById(R.id.activityView)).getMenu()
                .performIdentifierAction(R.id.nav_item_Channels, 0);
        // Waits until the categories list exists and has an adapter before the row is looked up.
        Backend.await(() -> main.findViewById(R.id.listChannels) != null
                && ((ListView) main.findViewById(R.id.listChannels)).getAdapter() != null);
        Screens.clear(main);
        Screens.row(main.findViewById(R.id.listChannels), R.id.txtPollTitleChannel, name)
                .findViewById(R.id.linearGoOnAnotherFrag).performClick();
        // Under Robolectric the tap only records the started intent; building it here gives the
        // real screen, created and resumed.
        return Robolectric.buildActivity(PollsWithinChannels.class, Screens.started(main, PollsWithinChannels.class))
                .setup();
    }

    @Test
    public void aCategoryListsItsPollsAndARowOpensTheVoteResultsAndShare() throws Exception {
        Polls.User author = Polls.newUser();
        String title = "Robots " + SearchTest.word();
        // The extra pollcategories[] field files the poll under Technology.
        String pollId = SearchTest.published(author, title, "pollpublic", "true", "pollcategories[]", "Technology");

        PollsWithinChannels screen = category(App.signIn(Backend.newPhoneNumber()), "Technology").get();
        assertEquals("Technology", ((TextView) screen.findViewById(R.id.head_txt)).getText().toString());
        ListView list = screen.findViewById(R.id.drag_list_viewPollTitle);
        // Rows arrive from the backend after setup, so the lookup is retried until the new poll's
        // row appears.
        Backend.await(() -> Screens.row(list, R.id.txt_title, title) != null);
        View row = Screens.row(list, R.id.txt_title, title);
        assertEquals(author.login, ((TextView) row.findViewById(R.id.txt_author_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txt_date)).getText().toString().startsWith("End Date"));

        row.performClick();
        Screens.started(screen, QuestionPollViewRevised.class);
        assertEquals(pollId, GlobalData.getPackageName());

        // The row's arrow opens its action menu. Results, like voting, is expected to set
        // GlobalData.getPackageName() to the poll id.
        row.findViewById(R.id.img_tright_arrow).performClick();
        Screens.choose("Results");
        Screens.started(screen, ResultsView.class);
        assertEquals(pollId, GlobalData.getPackageName());

        row.findViewById(R.id.img_tright_arrow).performClick();
        Screens.choose("Share");
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Only the ending is checked: the link built from the lowercased, hyphenated title and the
        // poll id.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(" - https://polls.example/poll/" + title.toLowerCase().replace(' ', '-') + "-" + pollId + "/"));
    }

    @Test
    public void aPrivatePollOfACategoryChecksTheRespondentThenTheIdentity() throws Exception {
        Polls.User author = Polls.newUser();
        String phone = Backend.newPhoneNumber();
        String word = SearchTest.word();
        // Each pair is a title and the number invited. The barred poll invites the viewer's login
        // with an extra digit appended, and the checked one invites the viewer's login itself.
        String[][] polls = {{word + " barred", "91" + phone + "0"}, {word + " checked", "91" + phone}};
        for (String[] poll : polls) {
            // Both polls turn on verification by mobile, which the identity dialog below depends
            // on.
            String pollId = Polls.create(author, poll[0], "pollcategories[]", "Education", "pollallowverification",
                    "yes", "pollverificationmethod", "mobile");
            Polls.addQuestion(author, pollId, "Do you agree?", new String[] {"Yes", "No"});
            Polls.invite(author, pollId, poll[1]);
            Polls.publish(author, pollId);
        }

        PollsWithinChannels screen = category(App.signIn(phone), "Education").get();
        ListView list = screen.findViewById(R.id.drag_list_viewPollTitle);
        Backend.await(() -> Screens.row(list, R.id.txt_title, word + " checked") != null);
        Screens.row(list, R.id.txt_title, word + " barred").performClick();
        Backend.await(() -> "You are not allowed to vote on this poll".equals(ShadowToast.getTextOfLatestToast()));
        Screens.row(list, R.id.txt_title, word + " checked").performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.uidMobile) != null);
        // Reaching the identity dialog starts no new screen.
        assertNull(Screens.nextScreen(screen));
    }

    @Test
    public void aCategoryWithoutPollsSaysSoAndCloses() throws Exception {
        PollsWithinChannels screen = category(App.signIn(Backend.newPhoneNumber()), "Society").get();
        // A category with no polls is expected to finish its screen and show this toast.
        Backend.await(screen::isFinishing);
        assertEquals("There is no poll for this category", ShadowToast.getTextOfLatestToast());
    }
}
