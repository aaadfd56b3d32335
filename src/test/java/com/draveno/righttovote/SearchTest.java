package com.draveno.righttovote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draveno.globaldata.GlobalData;
import com.draveno.otherscreens.ResultsView;
import com.draveno.poll.QuestionPollViewRevised;
import com.draveno.profile.ViewProfile;
import com.right2vote.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** A word that no other poll or name of the run holds. */
    public static String word() {
        return "w" + Long.toString(System.nanoTime(), 36);
    }

    /** Submits the query in the main screen's search box and opens the results screen it starts. */
    public static SearchPolls search(MainActivity main, String query) throws Exception {
        Screens.clear(main);
        ((SearchView) main.findViewById(R.id.pollSearch)).setQuery(query, true);
        Intent results = Screens.started(main, SearchPolls.class);
        SearchPolls screen = Robolectric.buildActivity(SearchPolls.class, results).setup().get();
        ListView list = screen.findViewById(R.id.listPolls);
        Backend.await(() -> list.getAdapter() != null
                || screen.findViewById(R.id.searchResult).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void aWordOfTheTitleFindsThePollAndItsRowOpensTheVote() throws Exception {
        String phone = Backend.newPhoneNumber();
        Polls.User author = Polls.newUser();
        String word = word();
        String pollId = Polls.live(author, "Budget " + word + " vote", "91" + phone);

        SearchPolls results = search(App.signIn(phone), word.toUpperCase());
        View row = Screens.row(results.findViewById(R.id.listPolls), R.id.txtPollTitle, "Budget " + word + " vote");
        assertNotNull(row);
        assertEquals("By " + author.login, ((TextView) row.findViewById(R.id.txtPollDesc)).getText().toString());

        row.findViewById(R.id.linearGoOnAnotherFrag).performClick();
        Screens.started(results, QuestionPollViewRevised.class);
        assertEquals(pollId, GlobalData.getPackageName());
    }

    /** A published poll with one question; settings are create_poll parameters. */
    public static String published(Polls.User author, String title, String... settings) throws Exception {
        String pollId = Polls.create(author, title, settings);
        Polls.addQuestion(author, pollId, "Do you agree?", new String[] {"Yes", "No"});
        Polls.publish(author, pollId);
        return pollId;
    }

    /** A published private poll with an identity check by mobile OTP, to which the login is invited. */
    public static String verified(Polls.User author, String title, String invitee) throws Exception {
        String pollId = Polls.create(author, title, "pollallowverification", "yes", "pollverificationmethod", "mobile");
        Polls.addQuestion(author, pollId, "Do you agree?", new String[] {"Yes", "No"});
        Polls.invite(author, pollId, invitee);
        Polls.publish(author, pollId);
        return pollId;
    }

    static void tap(SearchPolls results, String title) {
        Screens.row(results.findViewById(R.id.listPolls), R.id.txtPollTitle, title)
                .findViewById(R.id.linearGoOnAnotherFrag).performClick();
    }

    @Test
    public void theWayIntoAVoteStopsAtEachGateInTheAppsOrder() throws Exception {
        String phone = Backend.newPhoneNumber();
        Polls.User author = Polls.newUser();
        String word = word();
        long closing = System.currentTimeMillis() + 4000;
        SimpleDateFormat ist = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        ist.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        published(author, word + " closed", "pollpublic", "true", "pollendtime", ist.format(new Date(closing)));
        published(author, word + " later", "pollpublic", "true", "pollopentime", Polls.inMinutes(60));
        Polls.live(author, word + " barred");
        verified(author, word + " checked", "91" + phone);
        String located = published(author, word + " located", "pollpublic", "true", "pollgeotag", "yes");

        SearchPolls results = search(App.signIn(phone), word);
        Backend.await(() -> System.currentTimeMillis() > closing);
        tap(results, word + " closed");
        assertEquals("The poll has been closed", ShadowToast.getTextOfLatestToast());
        tap(results, word + " later");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Voting for the poll will begin at "));
        tap(results, word + " barred");
        Backend.await(() -> "You are not allowed to vote on this poll".equals(ShadowToast.getTextOfLatestToast()));
        tap(results, word + " checked");
        Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.uidMobile) != null);
        EditText otp = ShadowDialog.getLatestDialog().findViewById(R.id.uidMobile);
        assertEquals("Enter OTP", otp.getHint().toString());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(results, word + " located");
        assertEquals("\t\tThis poll is geo tag poll\nYour location is required to vote",
                ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextScreen(results));
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap(results, word + " located");
        Screens.started(results, QuestionPollViewRevised.class);
        assertEquals(located, GlobalData.getPackageName());
    }

    @Test
    public void aRowsMenuShowsResultsSharesReportsAndOpensTheAuthor() throws Exception {
        Polls.User author = Polls.newUser();
        String word = word();
        String pollId = published(author, word + " open", "pollpublic", "true");
        published(author, word + " hidden", "pollpublic", "true", "pollresulttorespondent", "0");

        MainActivity main = App.signIn(Backend.newPhoneNumber());
        assertEquals(View.VISIBLE, search(main, word()).findViewById(R.id.searchResult).getVisibility());
        SearchPolls results = search(main, word);
        ListView list = results.findViewById(R.id.listPolls);
        View row = Screens.row(list, R.id.txtPollTitle, word + " open");
        row.findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Results");
        Screens.started(results, ResultsView.class);
        assertEquals(pollId, GlobalData.getPackageName());

        Screens.row(list, R.id.txtPollTitle, word + " hidden").findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Results");
        assertEquals("Result is unavailable for this poll", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Share");
        Intent chooser = shadowOf(results).getNextStartedActivity();
        assertEquals("You have been invited to exercise your Ballotly here - "
                        + ((TextView) row.findViewById(R.id.txtURL)).getText(),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        row.findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Report");
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        report.findViewById(R.id.radioReportInappropriate).performClick();
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "Thanks for Reporting".equals(ShadowToast.getTextOfLatestToast()));

        row.findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Show author's profile");
        Screens.started(results, ViewProfile.class);
        assertEquals(author.login, GlobalData.getAppName());
    }
}
