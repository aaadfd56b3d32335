/*
 * Robolectric tests drive a poll through its invite list, its extras and payment screen and its
 * published screen, and then read the poll's post_status back from the backend to see what was
 * kept. Each test creates a fresh author and poll through Polls, reaches the screen under test
 * with PollSteps and Flow, clicks real views, and checks text, visibility and started intents. A
 * free poll must reach the published screen with its share link and become visible to an invitee.
 * A paid extra, or days beyond the free plan, must lead to payment instead. A poll with no
 * questions, or one whose payment is cancelled, stays a draft.
 */
package com.draveno.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draveno.otherscreens.PollPublished;
import com.draveno.otherscreens.WebPayment;
import com.draveno.righttovote.MainActivity;
import com.right2vote.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Rule
    public final ExternalResource spinners = Screens.realSpinners();

    /**
     * Asks the backend for the poll object as the author and returns data.post_status, which the
     * tests compare with "publish" or "draft".
     */
    static String status(Polls.User author, String pollId) throws Exception {
        return PollSteps.call(author, "action", "get_poll_object", "pollid", pollId).getJSONObject("data")
                .getString("post_status");
    }

    @Test
    public void aFreePollWithANumberAndAGroupIsPublishedForItsInvitees() throws Exception {
        Polls.User author = Polls.newUser();
        String invitee = Backend.newPhoneNumber();
        String pollId = Polls.create(author, "Annual meet");
        Polls.addQuestion(author, pollId, "Which venue?", new String[] {"Hall", "Lawn"});
        // The new group's id comes back as the plain data string, and one number with a 91 prefix
        // is added to it, so the group has a member when it is added to the invites.
        String group = PollSteps.call(author, "action", "create_usergroup", "groupname", "Members").getString("data");
        PollSteps.call(author, "action", "add_user_to_usergroup", "groupid", group, "mobilenumbers[0]",
                "91" + Backend.newPhoneNumber());
        RespondentList invites = PollSteps.invites(author, pollId);
        PollSteps.addNumber(invites, invitee);
        PollSteps.addGroup(invites);
        // The respondent count is read from the invite screen after both the single number and the
        // group are added, and must read 3.
        assertEquals("3", ((TextView) invites.findViewById(R.id.respondentCount)).getText().toString());

        ValueAddedServices services = PollSteps.valueAdded(invites);
        // With no paid extras picked the total is zero, so publishing needs no payment step.
        assertEquals("TOTAL \u20b9 0", PollSteps.total(services));
        services.findViewById(R.id.btn_publish_poll).performClick();
        PollPublished published = Flow.next(PollPublished.class);
        assertEquals("Annual meet", ((TextView) published.findViewById(R.id.pollName)).getText().toString());
        // The share link joins the poll title in lower case with hyphens and the poll id, for
        // example "Annual meet" and id 12 give .../poll/annual-meet-12/.
        assertEquals("https://polls.example/poll/annual-meet-" + pollId + "/",
                ((EditText) published.findViewById(R.id.share_url)).getText().toString());
        assertEquals("publish", status(author, pollId));

        MainActivity guest = App.signIn(invitee);
        // Publishing is checked from the invitee's side as well: that number signs in and the test
        // waits until the poll shows for it.
        Backend.await(() -> PollSteps.shows(guest, pollId));
    }

    @Test
    public void aPaidExtraEndsUnpaidAndThePollStaysADraft() throws Exception {
        Polls.User author = Polls.newUser();
        String pollId = Polls.create(author, "Club vote");
        Polls.addQuestion(author, pollId, "Who leads?", new String[] {"Ann", "Bo"});
        ValueAddedServices services = PollSteps.valueAdded(PollSteps.invites(author, pollId));
        ListView list = services.findViewById(R.id.listServices);
        // Rows in the services list are found by their label text, so these steps depend on those
        // exact labels.
        PollSteps.row(list, R.id.txt_content, "Data export").findViewById(R.id.chkCheck).performClick();
        View shortCode = PollSteps.row(list, R.id.txt_content, "Short code link");
        ((EditText) shortCode.findViewById(R.id.edt_short_code)).setText("club");
        shortCode.findViewById(R.id.chkCheck).performClick();
        Backend.await(() -> true);
        assertEquals("TOTAL \u20b9 300", PollSteps.total(services));
        // Once the total is above zero the publish button is hidden and only the payment button
        // leads on.
        assertEquals(View.GONE, services.findViewById(R.id.btn_publish_poll).getVisibility());

        services.findViewById(R.id.btn_make_payment).performClick();
        WebPayment payment = Flow.next(WebPayment.class);
        String query = payment.getIntent().getStringExtra("url_data");
        for (String sent : new String[] {"action=billing", "pollid=" + pollId, "data_export=1", "shortcode=1",
                "shortcodelink=http%3A%2F%2Fpolls.example%2Fclub"}) {
            // The query and each expected pair are wrapped in '&' so that only a whole parameter
            // matches; a bare contains would let "pollid=12" match inside "pollid=123".
            assertTrue(query, ("&" + query + "&").contains("&" + sent + "&"));
        }
        TextView paid = payment.findViewById(R.id.txt_payment_status);
        Backend.await(() -> "Payment status: unpaid".contentEquals(paid.getText()));
        payment.findViewById(R.id.btn_payment_close).performClick();
        // The payment screen's result is handed back to the services screen, which shows the
        // cancel toast; the poll must then still be a draft.
        Flow.answer(services, payment);
        assertEquals("Transaction Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("draft", status(author, pollId));
    }

    @Test
    public void daysBeyondTheFreePlanArePricedAndBilled() throws Exception {
        Polls.User author = Polls.newUser();
        // The poll ends (40 * 24 + 12) * 60 minutes from now, that is 40.5 days.
        String pollId = Polls.create(author, "Long survey", "pollendtime", Polls.inMinutes((40 * 24 + 12) * 60));
        Polls.addQuestion(author, pollId, "Happy?", new String[] {"Yes", "No"});
        ValueAddedServices services = PollSteps.valueAdded(PollSteps.invites(author, pollId));
        View days = PollSteps.row(services.findViewById(R.id.listServices), R.id.txt_content,
                "Additional day (each beyond 30)");
        // The quantity shown is 11 for the 40.5-day poll. The row label gives 30 days as the
        // limit, so the half day past 40 is counted as a whole day.
        assertEquals("11\t X", ((TextView) days.findViewById(R.id.txt_qty)).getText().toString());
        assertEquals("TOTAL \u20b9 220", PollSteps.total(services));
        assertEquals(View.GONE, services.findViewById(R.id.btn_publish_poll).getVisibility());
        services.findViewById(R.id.btn_make_payment).performClick();
        // The billing request must carry the same 11 as extent_time.
        assertTrue(Screens.started(services, WebPayment.class).getStringExtra("url_data").contains("extent_time=11"));
    }

    @Test
    public void aPollWithoutQuestionsIsRefused() throws Exception {
        Polls.User author = Polls.newUser();
        String pollId = Polls.create(author, "Empty");
        ValueAddedServices services = PollSteps.valueAdded(PollSteps.invites(author, pollId));
        services.findViewById(R.id.btn_publish_poll).performClick();
        // A poll with no questions is refused with a toast rather than published, and its status
        // stays draft.
        Backend.await(() -> "Please add at least one question.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("draft", status(author, pollId));
    }

    @Test
    public void thePublishedScreenSharesTheLinkAndGoesOn() throws Exception {
        Polls.User author = Polls.newUser();
        String pollId = Polls.live(author, "Tea or coffee");
        String url = PollSteps.call(author, "action", "get_poll_object", "pollid", pollId).getJSONObject("data")
                .getString("url");
        MainActivity main = PollSteps.myPolls(author);
        Flow.myPollsRow(main, pollId).findViewById(R.id.linearGoOnAnotherFrag).performClick();
        // The published screen is started directly with the url read from the backend, under the
        // "pollurl" extra, after the main screen's started activities are cleared.
        Intent opened = new Intent(main, PollPublished.class).putExtra("pollurl", url);
        Screens.clear(main);
        PollPublished published = org.robolectric.Robolectric.buildActivity(PollPublished.class, opened).setup().get();
        published.findViewById(R.id.share_btn).performClick();
        // Sharing opens a system chooser whose wrapped intent carries the invitation text followed
        // by the url.
        Intent chooser = shadowOf(published).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("You have been invited to exercise your PollPoint here - " + url,
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        published.findViewById(R.id.create_another_poll).performClick();
        // Creating another poll opens CreatePoll with isFromPollPublishOrResult set and finishes
        // the published screen.
        assertTrue(Screens.started(published, CreatePoll.class).getBooleanExtra("isFromPollPublishOrResult", false));
        assertTrue(published.isFinishing());
        // The screen is built again because the previous one is already finishing.
        published = org.robolectric.Robolectric.buildActivity(PollPublished.class, opened).setup().get();
        published.findViewById(R.id.view_poll).performClick();
        // Viewing the poll goes back to MainActivity with FLAG_ACTIVITY_CLEAR_TOP as the only
        // flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, Screens.started(published, MainActivity.class).getFlags());
    }
}
