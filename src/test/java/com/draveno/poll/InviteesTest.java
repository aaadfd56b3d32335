package com.draveno.poll;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draveno.mygroups.ExistingGroupList;
import com.draveno.otherscreens.AddEmailId;
import com.draveno.otherscreens.AddPhoneNumber;
import com.draveno.phonebook.PhonebookNew;
import com.right2vote.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;
import testsupport.Contacts;
import testsupport.Polls;

@RunWith(RobolectricTestRunner.class)
public class InviteesTest {

    /** Spinners select as on the device: a selection is reported on the next layout, once per change. */
    @Before
    public void deviceSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void robolectricSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void numbersEmailsPhoneBookGroupsAndOneselfAddUp() throws Exception {
        Polls.User author = Polls.newUser();
        String pollId = Polls.create(author, "Book club");
        Polls.addQuestion(author, pollId, "Which book?", new String[] {"Dune", "Emma"});
        String group = Screens.call(author, "action", "create_usergroup", "groupname", "Neighbours")
                .getString("data");
        Screens.call(author, "action", "add_user_to_usergroup", "groupid", group, "mobilenumbers[0]", "919000000011",
                "mobilenumbers[1]", "919000000012");
        Contacts.register("Asha", "+91 90000 00021", "Ravi", "+91 90000 00022");
        RespondentList invites = Screens.invites(author, pollId);
        TextView count = invites.findViewById(R.id.respondentCount);
        assertEquals("1", count.getText().toString());

        invites.findViewById(R.id.ll_add_number).performClick();
        AddPhoneNumber number = Screens.next(invites, AddPhoneNumber.class);
        Backend.await(() -> true);
        LinearLayout row = (LinearLayout) ((LinearLayout) number.findViewById(R.id.linearAddNumber)).getChildAt(1);
        ((EditText) row.getChildAt(1)).setText("9000000031");
        number.findViewById(R.id.btnDone).performClick();
        Screens.back(invites, number);
        assertEquals("2", count.getText().toString());

        invites.findViewById(R.id.ll_add_email).performClick();
        AddEmailId email = Screens.next(invites, AddEmailId.class);
        LinearLayout emailRow = (LinearLayout) ((LinearLayout) email.findViewById(R.id.linearAddNumber)).getChildAt(0);
        ((EditText) emailRow.getChildAt(0)).setText("mira@example.com");
        email.findViewById(R.id.btnDone).performClick();
        Screens.back(invites, email);
        assertEquals("3", count.getText().toString());

        invites.findViewById(R.id.ll_phonebook).performClick();
        PhonebookNew phoneBook = Screens.next(invites, PhonebookNew.class);
        ListView contacts = phoneBook.findViewById(R.id.listPhoneBook);
        Backend.await(() -> contacts.getChildCount() == 2);
        contacts.getChildAt(0).findViewById(R.id.chkPhoneUser).performClick();
        phoneBook.findViewById(R.id.btnPBSave).performClick();
        Backend.await(phoneBook::isFinishing);
        Screens.back(invites, phoneBook);
        assertEquals("4", count.getText().toString());

        invites.findViewById(R.id.ll_select_group).performClick();
        ExistingGroupList groups = Screens.next(invites, ExistingGroupList.class);
        ListView groupList = groups.findViewById(R.id.list_group);
        Backend.await(() -> groupList.getChildCount() == 1);
        groupList.getChildAt(0).performClick();
        groups.findViewById(R.id.img_done).performClick();
        Backend.await(groups::isFinishing);
        Screens.back(invites, groups);
        assertEquals("6", count.getText().toString());
    }
}
