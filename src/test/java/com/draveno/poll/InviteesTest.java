/*
 * Robolectric tests for the invitee screen, RespondentList, on a draft poll whose author, poll and
 * questions are set up through the backend helpers before the screen opens. Each test adds
 * invitees by typed number, email, phone book, saved group or a new group, reading the shown
 * respondent count after each step. It then submits and compares the invitee set that
 * poll_respondents reports. Sub-screens are opened by clicks and handed back to RespondentList
 * before the count is read, so each step depends on the one before it. Every test makes a fresh
 * author and poll, so the tests share no server data.
 */
package com.draveno.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.draveno.otherscreens.AddEmailId;
import com.draveno.righttovote.MainActivity;
import com.draveno.phonebook.PhonebookNew;
import com.right2vote.app.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import testsupport.Backend;
import testsupport.Contacts;
import testsupport.Polls;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class InviteesTest {

    /**
     * An instance rule, so it wraps each test; PollSteps.addNumber picks a country on the number
     * screen's spinner and says it needs Screens.realSpinners().
     */
    @Rule
    public final ExternalResource spinners = Screens.realSpinners();

    /**
     * Each kind of invitee adds to the count: 1 for the author, 2 after a typed number, 3 after an
     * email, 4 after one ticked phone-book contact, and 6 after a group holding two numbers.
     */
    @Test
    public void numbersEmailsPhoneBookGroupsAndOneselfAddUp() throws Exception {
        Polls.User author = Polls.newUser();
        String pollId = Polls.create(author, "Book club");
        Polls.addQuestion(author, pollId, "Which book?", new String[] {"Dune", "Emma"});
        // The group is made on the backend and its id is read from "data"; it gets two members so
        // that picking it later adds 2 to the count.
        String group = PollSteps.call(author, "action", "create_usergroup", "groupname", "Neighbours")
                .getString("data");
        PollSteps.call(author, "action", "add_user_to_usergroup", "groupid", group, "mobilenumbers[0]", "919000000011",
                "mobilenumbers[1]", "919000000012");
        Contacts.register("Asha", "+91 90000 00021", "Ravi", "+91 90000 00022");
        RespondentList invites = PollSteps.invites(author, pollId);
        TextView count = invites.findViewById(R.id.respondentCount);
        // Before anything is added the count is already 1, the author, whom
        // submittingInvitesThemAndLeavesOutOneself removes by unticking chk_add_own.
        assertEquals("1", count.getText().toString());

        PollSteps.addNumber(invites, "9000000031");
        assertEquals("2", count.getText().toString());

        invites.findViewById(R.id.ll_add_email).performClick();
        AddEmailId email = Flow.next(AddEmailId.class);
        // The email screen's first row holds the address field as its first child.
        LinearLayout emailRow = (LinearLayout) ((LinearLayout) email.findViewById(R.id.linearAddNumber)).getChildAt(0);
        ((EditText) emailRow.getChildAt(0)).setText("mira@example.com");
        email.findViewById(R.id.btnDone).performClick();
        // The email screen's result has to be handed back before RespondentList can count the new
        // address.
        Flow.answer(invites, email);
        assertEquals("3", count.getText().toString());

        invites.findViewById(R.id.ll_phonebook).performClick();
        PhonebookNew phoneBook = Flow.next(PhonebookNew.class);
        ListView contacts = phoneBook.findViewById(R.id.listPhoneBook);
        // The contact list fills after the screen opens, so the test waits for both rows before
        // ticking the first one.
        Backend.await(() -> contacts.getChildCount() == 2);
        contacts.getChildAt(0).findViewById(R.id.chkPhoneUser).performClick();
        phoneBook.findViewById(R.id.btnPBSave).performClick();
        Screens.returnTo(invites, phoneBook);
        assertEquals("4", count.getText().toString());

        // The saved group has two numbers, so the count moves from 4 to 6.
        PollSteps.addGroup(invites);
        assertEquals("6", count.getText().toString());
    }

    /**
     * Tapping select all twice ticks and then unticks everything, so saving adds no one and the
     * count stays at 1. A search then narrows the list to one contact, and select all ticks only
     * that row, so the count becomes 2.
     */
    @Test
    public void thePhoneBookSavesOnlyTheContactsLeftTickedBySelectAll() throws Exception {
        Polls.User author = Polls.newUser();
        String pollId = Polls.create(author, "Street party");
        Polls.addQuestion(author, pollId, "Which day?", new String[] {"Sat", "Sun"});
        String[] book = new String[40];
        for (int i = 0; i < 20; i++) {
            book[2 * i] = "Neighbour " + (10 + i);
            book[2 * i + 1] = "+91 90000 000" + (10 + i);
        }
        Contacts.register(book);
        RespondentList invites = PollSteps.invites(author, pollId);
        TextView count = invites.findViewById(R.id.respondentCount);

        invites.findViewById(R.id.ll_phonebook).performClick();
        PhonebookNew phoneBook = Flow.next(PhonebookNew.class);
        phoneBook.findViewById(R.id.chk_select_all).performClick();
        phoneBook.findViewById(R.id.chk_select_all).performClick();
        phoneBook.findViewById(R.id.btnPBSave).performClick();
        Screens.returnTo(invites, phoneBook);
        assertEquals("1", count.getText().toString());

        invites.findViewById(R.id.ll_phonebook).performClick();
        PhonebookNew search = Flow.next(PhonebookNew.class);
        ((SearchView) search.findViewById(R.id.phoneBookSearch)).setQuery("Neighbour 29", false);
        search.findViewById(R.id.chk_select_all).performClick();
        search.findViewById(R.id.btnPBSave).performClick();
        Screens.returnTo(invites, search);
        assertEquals("2", count.getText().toString());
    }

    /**
     * 919000000041 is invited on the backend before the screen opens and is then typed again,
     * along with 9000000042. Unticking 041 on the view-all screen leaves a count of 2, the author
     * plus 042. The backend then reports no invitees: 041 is gone and nothing has been submitted
     * yet.
     */
    @Test
    public void anUntickedInviteeIsRemovedFromThePoll() throws Exception {
        Polls.User author = Polls.newUser();
        String pollId = Polls.create(author, "Chess night");
        Polls.addQuestion(author, pollId, "Which day?", new String[] {"Fri", "Sat"});
        Polls.invite(author, pollId, "919000000041");
        RespondentList invites = PollSteps.invites(author, pollId);
        PollSteps.addNumber(invites, "9000000041");
        PollSteps.addNumber(invites, "9000000042");
        invites.findViewById(R.id.ll_view_all).performClick();
        ViewAllNumber all = Flow.next(ViewAllNumber.class);
        // PollSteps.row scrolls the list until it finds a row whose txtPollDesc text matches, so
        // the row for 041 is found even when it is off screen.
        PollSteps.row(all.findViewById(R.id.listPhoneBook), R.id.txtPollDesc, "919000000041")
                .findViewById(R.id.chkPhoneUser).performClick();
        all.findViewById(R.id.btnAdd).performClick();
        Screens.returnTo(invites, all);
        assertEquals("2", ((TextView) invites.findViewById(R.id.respondentCount)).getText().toString());
        assertEquals(Set.of(), PollSteps.invitees(author, pollId));
    }

    /**
     * Ticking chk_unique_group and naming it saves the current invitees as a new group. The group
     * holds the typed number followed by the author's login, in that order, and the count stays at
     * 2.
     */
    @Test
    public void theInviteesBecomeANewGroup() throws Exception {
        Polls.User author = Polls.newUser();
        String pollId = Polls.create(author, "Quiz");
        Polls.addQuestion(author, pollId, "Which round?", new String[] {"One", "Two"});
        RespondentList invites = PollSteps.invites(author, pollId);
        PollSteps.addNumber(invites, "9000000051");
        invites.findViewById(R.id.chk_unique_group).performClick();
        ((EditText) invites.findViewById(R.id.edt_group_name)).setText("Quizzers");
        invites.findViewById(R.id.btn_go).performClick();
        // Hiding rl_add_group is the sign that the group request has finished, so the backend is
        // queried only after that.
        Backend.await(() -> invites.findViewById(R.id.rl_add_group).getVisibility() == View.GONE);
        // The author is new, so the first group returned is the one just created.
        JSONObject group = PollSteps.call(author, "action", "get_usergroup_json_data").getJSONArray("data")
                .getJSONObject(0);
        assertEquals("Quizzers", group.getString("post_title"));
        assertEquals("[\"919000000051\",\"" + author.login + "\"]", PollSteps.call(author, "action", "view_usergroup",
                "groupid", group.getString("ID")).getJSONObject("data").getJSONArray("users").toString());
        assertEquals("2", ((TextView) invites.findViewById(R.id.respondentCount)).getText().toString());
    }

    /**
     * The author is already invited on the backend. Unticking chk_add_own drops the count from 2
     * to 1, and submitting stores only the typed number, with the 91 prefix added.
     */
    @Test
    public void submittingInvitesThemAndLeavesOutOneself() throws Exception {
        Polls.User author = Polls.newUser();
        String pollId = Polls.create(author, "Picnic");
        Polls.addQuestion(author, pollId, "Which park?", new String[] {"North", "South"});
        Polls.invite(author, pollId, author.login);
        RespondentList invites = PollSteps.invites(author, pollId);
        PollSteps.addNumber(invites, "9000000061");
        invites.findViewById(R.id.chk_add_own).performClick();
        assertEquals("1", ((TextView) invites.findViewById(R.id.respondentCount)).getText().toString());
        invites.findViewById(R.id.btnGoForPayment).performClick();
        Screens.started(invites, ValueAddedServices.class);
        assertEquals(Set.of("919000000061"), PollSteps.invitees(author, pollId));
    }

    /**
     * With only the author counted, submitting shows the "invite more" prompt. The negative answer
     * saves no invitees. The positive answer goes on to ValueAddedServices with the author as the
     * one invitee.
     */
    @Test
    public void onlyOneselfInvitedAsksForMore() throws Exception {
        Polls.User author = Polls.newUser();
        String pollId = Polls.create(author, "Diary");
        Polls.addQuestion(author, pollId, "Keep it?", new String[] {"Yes", "No"});
        RespondentList invites = PollSteps.invites(author, pollId);
        invites.findViewById(R.id.btnGoForPayment).performClick();
        assertEquals("Would you like to invite more people?", shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                .getMessage().toString());
        Voter.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Set.of(), PollSteps.invitees(author, pollId));
        invites.findViewById(R.id.btnGoForPayment).performClick();
        Voter.answer(DialogInterface.BUTTON_POSITIVE);
        Screens.started(invites, ValueAddedServices.class);
        assertEquals(Set.of(author.login), PollSteps.invitees(author, pollId));
    }

    /**
     * With additional roles and a checker set on the poll, the submit button reads "Send For
     * Approval". It returns to MainActivity instead of the value-added services, and the poll's
     * approval status becomes SENT_FOR_APPROVAL.
     */
    @Test
    public void aMakerCheckerPollGoesForApproval() throws Exception {
        Polls.User author = Polls.newUser();
        Polls.User checker = Polls.newUser();
        String pollId = Polls.create(author, "Budget", "polladditionalroles", "true", "pollcheckers[0]", checker.login);
        Polls.addQuestion(author, pollId, "Approve it?", new String[] {"Yes", "No"});
        RespondentList invites = PollSteps.invites(author, pollId);
        Button send = invites.findViewById(R.id.btnGoForPayment);
        assertEquals("Send For Approval", send.getText().toString());
        PollSteps.addNumber(invites, "9000000071");
        send.performClick();
        Screens.started(invites, MainActivity.class);
        assertEquals("SENT_FOR_APPROVAL", PollSteps.call(author, "action", "get_poll_object", "pollid", pollId)
                .getJSONObject("data").getString("poll_approval_status"));
    }

    /**
     * The addNumber overload returns the number screen; if that screen is not finishing, the input
     * was refused. The country place changes the stored prefix: place 0 gives "91" elsewhere in
     * this class, and place 1 stores "12025550100" for "2025550100".
     */
    @Test
    public void numbersAndEmailsAreChecked() throws Exception {
        Polls.User author = Polls.newUser();
        String pollId = Polls.create(author, "Carpool");
        RespondentList invites = PollSteps.invites(author, pollId);
        // At place 0, five digits are refused with the 10-digit toast.
        assertFalse(PollSteps.addNumber(invites, 0, "98765").isFinishing());
        assertEquals("Indian Number should be 10 digit", ShadowToast.getTextOfLatestToast());
        assertFalse(PollSteps.addNumber(invites, 1, "").isFinishing());
        assertEquals("Please Enter mobile number", ShadowToast.getTextOfLatestToast());
        assertTrue(PollSteps.addNumber(invites, 1, "2025550100").isFinishing());

        invites.findViewById(R.id.ll_add_email).performClick();
        AddEmailId email = Flow.next(AddEmailId.class);
        EditText address = (EditText) ((LinearLayout) ((LinearLayout) email.findViewById(R.id.linearAddNumber))
                .getChildAt(0)).getChildAt(0);
        address.setText("mira@");
        email.findViewById(R.id.btnDone).performClick();
        assertEquals("Please enter valid email id", ShadowToast.getTextOfLatestToast());
        assertFalse(email.isFinishing());

        invites.findViewById(R.id.btnGoForPayment).performClick();
        Screens.started(invites, ValueAddedServices.class);
        assertEquals(Set.of(author.login, "12025550100"), PollSteps.invitees(author, pollId));
    }
}
