/*
 * Tests open shared poll and result links the way a browser hands them to the app, then check
 * which screen the app lands on. The open helper follows the hand-off chain App_indexing, then
 * SplashScreen, then the next screen. Along the way the link's poll id ends up in GlobalData,
 * where the tests read it back. Each poll is created on the backend through Polls under a fresh
 * author, so tests share no poll state. The tests that reach the voting screen end with
 * leaveVoting.
 */
package com.draveno.signin;

import static com.draveno.signin.StartTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

import com.draveno.globaldata.GlobalData;
import com.draveno.otherscreens.ResultsView;
import com.draveno.poll.QuestionPollViewRevised;
import com.draveno.righttovote.App_indexing;
import com.draveno.righttovote.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;

/** Shared poll and result links, opened as the browser opens them: App_indexing with the link's VIEW intent. */
@RunWith(RobolectricTestRunner.class)
public class SharedLinkTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Running before the first test, so url and the Polls calls have a server to talk to.
        Backend.ensureRunning();
    }

    /** The URL that the stand-in gives the poll. */
    static String url(String pollId) throws Exception {
        // Asks the backend for the poll object and reads the URL from its data field. The
        // result-link test builds its link from this URL.
        return Backend.call("action", "get_poll_object", "pollid", pollId).getJSONObject("data").getString("url");
    }

    /** Opens the link and follows the splash screen it starts until it leaves; the screen it opens next. */
    static String open(String link) throws Exception {
        // App_indexing only forwards the link: it must start SplashScreen.
        App_indexing indexing = Robolectric.buildActivity(App_indexing.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent splashIntent = shadowOf(indexing).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splashIntent.getComponent().getClassName());
        // The splash is built with the forwarded intent so the link data reaches it. Its next
        // screen is read once it finishes, skipping Dexter's permission screen through
        // nextStarted.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, splashIntent).setup().get();
        Backend.await(splash::isFinishing);
        return nextStarted(splash);
    }

    /** Leaves the voting screen as its user does (Back, then Yes), which drops the link. */
    static void leaveVoting() throws Exception {
        // A fresh voting screen is built because open only returns a class name and never builds
        // the screen it names.
        QuestionPollViewRevised voting = Robolectric.buildActivity(QuestionPollViewRevised.class).setup().get();
        voting.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(voting::isFinishing);
    }

    @Test
    public void aSharedPollLinkOpensThatPollForVoting() throws Exception {
        String phone = Backend.newPhoneNumber();
        App.signIn(phone);
        // The poll is published and invites the signed-in login, "91" followed by the number.
        String pollId = Polls.live(Polls.newUser(), "Shared link poll", "91" + phone);

        assertEquals(QuestionPollViewRevised.class.getName(), open(url(pollId)));
        // After a link is handled, GlobalData's getPackageName holds the poll id.
        assertEquals(pollId, GlobalData.getPackageName());
        leaveVoting();
    }

    @Test
    public void aGeoTaggedPollOpensWithTheDevicesLocationOn() throws Exception {
        String phone = Backend.newPhoneNumber();
        MainActivity main = App.signIn(phone);
        Polls.User author = Polls.newUser();
        // The poll is built step by step so it can carry the pollgeotag option, set to "yes".
        String pollId = Polls.create(author, "Geo tagged", "pollgeotag", "yes");
        Polls.addQuestion(author, pollId, "Here?", new String[] {"Yes", "No"});
        Polls.invite(author, pollId, "91" + phone);
        Polls.publish(author, pollId);
        // Location permissions are granted and GPS switched on before the link opens, so the
        // location-dependent path runs.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        assertEquals(QuestionPollViewRevised.class.getName(), open(url(pollId)));
        // For this poll, handling the link sets GlobalData's rated flag and a data listener.
        assertTrue(GlobalData.isRated());
        assertNotNull(GlobalData.getDataListener());
        leaveVoting();
    }

    @Test
    public void signedOutTheLinkWaitsForSignInThenOpensThePoll() throws Exception {
        String phone = Backend.newPhoneNumber();
        String pollId = Polls.live(Polls.newUser(), "Link before sign-in", "91" + phone);

        // With no session, the link first leads to the introduction.
        assertEquals(IntroductionScreen.class.getName(), open(url(pollId)));
        // After sign-in, the app goes back through SplashScreen instead of straight to
        // MainActivity, which shows the link was kept while the user signed in.
        Intent next = shadowOf(StartTest.signIn(phone)).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, next).setup().get();
        Backend.await(splash::isFinishing);
        assertEquals(QuestionPollViewRevised.class.getName(), nextStarted(splash));
        assertEquals(pollId, GlobalData.getPackageName());
        leaveVoting();
    }

    @Test
    public void aSharedResultLinkOpensThatPollsResults() throws Exception {
        App.signIn(Backend.newPhoneNumber());
        String pollId = Polls.live(Polls.newUser(), "Shared results");
        // A result link is the poll URL with /poll/ replaced by /result/.
        String result = url(pollId).replace("/poll/", "/result/");

        // The link is tried both without its last character and as given, and both must open the
        // results.
        for (String link : new String[] {result.substring(0, result.length() - 1), result}) {
            assertEquals(ResultsView.class.getName(), open(link));
            assertEquals(pollId, GlobalData.getPackageName());
            Activity results = Robolectric.buildActivity(ResultsView.class).setup().get();
            // The results screen shows a loading dialog while it fetches. The test waits for the
            // dialog to close before pressing Back, so Back acts on the loaded screen.
            Dialog loading = ShadowDialog.getLatestDialog();
            Backend.await(() -> !loading.isShowing());
            results.onBackPressed();
            Backend.await(results::isFinishing);
        }
    }

    @Test
    public void aPollNotOpenAlreadyVotedOrUnknownGoesToTheMainScreenWithAMessage() throws Exception {
        String phone = Backend.newPhoneNumber();
        App.signIn(phone);
        Polls.User author = Polls.newUser();
        // The opening time is set 60 minutes ahead, so the poll is published but not yet open.
        String later = Polls.create(author, "Opens later", "pollopentime", Polls.inMinutes(60));
        Polls.addQuestion(author, later, "Ready?", new String[] {"Yes", "No"});
        Polls.invite(author, later, "91" + phone);
        Polls.publish(author, later);
        assertEquals(MainActivity.class.getName(), open(url(later)));
        assertEquals("This poll is closed", ShadowToast.getTextOfLatestToast());

        String voted = Polls.create(author, "Voted already");
        String question = Polls.addQuestion(author, voted, "Agree?", new String[] {"Yes", "No"});
        Polls.invite(author, voted, "91" + phone);
        Polls.publish(author, voted);
        Polls.User voter = Polls.user("91" + phone);
        // The invited user votes Yes through the server, under the form key userchoice[question
        // id][], before the link is opened.
        Backend.call("action", "register_votes", "username", voter.login, "access_token", voter.token,
                "pollid", voted, "userchoice[" + question + "][]", "Yes");
        assertEquals(MainActivity.class.getName(), open(url(voted)));
        assertEquals("You have exercised your BallotBox", ShadowToast.getTextOfLatestToast());

        // The poll is never published, so for the link it does not exist.
        String draft = Polls.create(author, "Never published");
        assertEquals(MainActivity.class.getName(), open(url(draft)));
        assertEquals("This poll does not exist.", ShadowToast.getTextOfLatestToast());
    }
}
