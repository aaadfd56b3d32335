/*
 * Robolectric tests for actions on a poll that is already live: sending further invites, reminding
 * those who have not voted, and moving the end time. Each test reaches the action from My Polls,
 * either through the poll's Respondents screen (UserGroupView) or through its Extend Time option.
 * It then confirms on ValueAddedServices, whose publish button label names the action. The outcome
 * is checked against the backend invitee set, the backend log read by PollSteps.sent, and toasts.
 */
package com.draveno.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draveno.mygroups.UserGroupView;
import com.draveno.righttovote.MainActivity;
import com.right2vote.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Set;

import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class LivePollTest {

    /**
     * Needed because moreInvitesGoToALivePoll types a number through PollSteps.addNumber, which
     * sets a country spinner.
     */
    @Rule
    public final ExternalResource spinners = Screens.realSpinners();

    /** The poll's respondents, opened from its options on My Polls. */
    static UserGroupView respondents(Polls.User author, String pollId) throws Exception {
        // The author is signed in and the poll's "Respondents" option is chosen on My Polls. The
        // helper waits for the contact list's adapter, because the list is loaded after the screen
        // starts.
        MainActivity main = PollSteps.myPolls(author);
        Flow.myPollsOption(main, pollId, "Respondents");
        UserGroupView respondents = Flow.next(UserGroupView.class);
        Backend.await(() -> ((ListView) respondents.findViewById(R.id.list_contact)).getAdapter() != null);
        return respondents;
    }

    @Test
    public void moreInvitesGoToALivePoll() throws Exception {
        Polls.User author = Polls.newUser();
        // The first invitee is stored with its "91" prefix at creation. The second is typed
        // without a prefix and is expected back as "91" plus the number.
        String first = "91" + Backend.newPhoneNumber();
        String more = Backend.newPhoneNumber();
        String pollId = Polls.live(author, "Street lights", first);
        UserGroupView respondents = respondents(author, pollId);
        respondents.findViewById(R.id.btn_snd_invite).performClick();
        RespondentList invites = Flow.next(RespondentList.class);
        PollSteps.addNumber(invites, more);
        ValueAddedServices services = PollSteps.valueAdded(invites);
        Button send = services.findViewById(R.id.btn_publish_poll);
        assertEquals("Send Invite", send.getText().toString());
        // After sending, invites returns to the respondents screen, which then finishes. The log
        // must show an invite only for the newly added number.
        send.performClick();
        Screens.returnTo(invites, services);
        Flow.answer(respondents, invites);
        assertTrue(respondents.isFinishing());
        assertEquals(Set.of(first, "91" + more), PollSteps.invitees(author, pollId));
        assertTrue(PollSteps.sent("invite to", pollId, "91" + more));
    }

    /**
     * Of two invitees only `two` has voted, so the reminder goes to one person. The toast says 1,
     * and the log has a reminder for `one` but none for `two`.
     */
    @Test
    public void thoseWhoHaveNotVotedAreReminded() throws Exception {
        Polls.User author = Polls.newUser();
        Polls.User one = Polls.newUser();
        Polls.User two = Polls.newUser();
        String pollId = Polls.live(author, "Canteen menu", one.login, two.login);
        PollSteps.vote(two, pollId, "Yes");
        UserGroupView respondents = respondents(author, pollId);
        respondents.findViewById(R.id.btn_snd_remind).performClick();
        ValueAddedServices services = Flow.next(ValueAddedServices.class);
        Backend.await(() -> services.findViewById(R.id.btn_publish_poll).isShown());
        Button send = services.findViewById(R.id.btn_publish_poll);
        assertEquals("Send Reminder", send.getText().toString());
        send.performClick();
        Backend.await(services::isFinishing);
        assertEquals("Reminder sent to 1 person.", ShadowToast.getTextOfLatestToast());
        assertTrue(PollSteps.sent("reminder for", pollId, one.login));
        assertFalse(PollSteps.sent("reminder for", pollId, two.login));
    }

    /**
     * The vote is cast after the respondents screen has opened, so the reminder path still reaches
     * ValueAddedServices. There the send is refused with a toast and the screen stays open.
     * Resetting toasts means the second assertion sees only the toast from the fresh respondents
     * screen, where the tap is refused at once.
     */
    @Test
    public void noOneIsLeftToRemind() throws Exception {
        Polls.User author = Polls.newUser();
        Polls.User voter = Polls.newUser();
        String pollId = Polls.live(author, "Open house", voter.login);
        UserGroupView respondents = respondents(author, pollId);
        PollSteps.vote(voter, pollId, "No");
        respondents.findViewById(R.id.btn_snd_remind).performClick();
        ValueAddedServices services = Flow.next(ValueAddedServices.class);
        Backend.await(() -> services.findViewById(R.id.btn_publish_poll).isShown());
        services.findViewById(R.id.btn_publish_poll).performClick();
        Backend.await(() -> "All invites have exercised their vote".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(services.isFinishing());

        ShadowToast.reset();
        respondents(author, pollId).findViewById(R.id.btn_snd_remind).performClick();
        assertEquals("All invites have exercised their vote", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The current end time is read from the My Polls row and parsed with the same pattern the row
     * uses. The date picker is set one day later and everyone is notified. The test checks that
     * the invitee's log entry is sent and that the reloaded row shows the later date with an
     * unchanged time of day.
     */
    @Test
    public void theEndTimeMovesToALaterDay() throws Exception {
        Polls.User author = Polls.newUser();
        String invitee = "91" + Backend.newPhoneNumber();
        String pollId = Polls.live(author, "Garden plan", invitee);
        MainActivity main = PollSteps.myPolls(author);
        String end = ((TextView) Flow.myPollsRow(main, pollId).findViewById(R.id.txtPollEnd)).getText().toString();
        Flow.myPollsOption(main, pollId, "Extend Time");
        AlertDialog extend = (AlertDialog) ShadowDialog.getLatestDialog();
        extend.findViewById(R.id.btnEndDateExtend).performClick();
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Calendar later = java.util.Calendar.getInstance();
        later.setTime(local.parse(end));
        // Calendar.add carries over into the month and year, so an end on a month's last day still
        // moves to the next day.
        later.add(java.util.Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, as Calendar.MONTH does, so the fields pass straight
        // through.
        date.updateDate(later.get(java.util.Calendar.YEAR), later.get(java.util.Calendar.MONTH),
                later.get(java.util.Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        extend.findViewById(R.id.radioNotifyAll).performClick();
        extend.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ValueAddedServices services = Flow.next(ValueAddedServices.class);
        Backend.await(() -> services.findViewById(R.id.btn_publish_poll).isShown());
        Button extendTime = services.findViewById(R.id.btn_publish_poll);
        assertEquals("Extend Time", extendTime.getText().toString());
        extendTime.performClick();
        Backend.await(services::isFinishing);
        assertTrue(PollSteps.sent("new end time", pollId, invitee));

        MainActivity again = PollSteps.myPolls(author);
        assertEquals(local.format(later.getTime()),
                ((TextView) Flow.myPollsRow(again, pollId).findViewById(R.id.txtPollEnd)).getText().toString());
    }
}
