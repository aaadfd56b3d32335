/*
 * Drives the group screens under Robolectric against a running backend and checks each result both
 * on screen and through backend calls. Before every test, a fresh number is signed in with
 * contacts permission and three device contacts, and the login and MainActivity are kept in fields
 * that the helpers share. Groups are mostly seeded straight through the backend with newGroup,
 * then reached from the drawer and worked with the Screens helpers, which take up each started
 * activity with next and come back with returnTo. The same sign-in also serves the respondent
 * screens of a poll and an auction, and the last test works PollDatabase directly.
 */
package com.draveno.mygroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.draveno.otherscreens.AddPhoneNumber;
import com.draveno.phonebook.PhonebookNew;
import com.draveno.poll.ValueAddedServices;

import com.draveno.globaldata.GlobalData;
import com.draveno.righttovote.MainActivity;
import com.draveno.signin.SplashScreen;
import com.draveno.righttovote.PollTabsFragment;
import com.google.android.material.navigation.NavigationView;
import com.right2vote.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import app.db.PollDatabase;

import testsupport.App;
import testsupport.Backend;
import testsupport.Contacts;
import testsupport.Polls;
import testsupport.Screens;

import static testsupport.Screens.choose;
import static testsupport.Screens.clickIn;
import static testsupport.Screens.frame;
import static testsupport.Screens.inRow;
import static testsupport.Screens.clickRow;
import static testsupport.Screens.next;
import static testsupport.Screens.returnTo;
import static testsupport.Screens.started;
import static testsupport.Screens.shows;

@RunWith(RobolectricTestRunner.class)
public class MyGroupsTest {

    private String login;
    private MainActivity main;

    /**
     * As a ClassRule it wraps the whole class once, not each test.
     */
    @ClassRule
    public static final ExternalResource SPINNERS = Screens.realSpinners();

    @Before
    public void signIn() throws Exception {
        // Granted before sign-in so that any contacts permission check the screens make passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // These are name and number pairs: the first two contacts carry the same digits, written
        // with and without spaces, which is why the phone book later counts 2 numbers and lists
        // that number once; the third has no country code.
        Contacts.register("Asha", "+91 98765 43210", "Asha work", "+919876543210", "Ravi", "98111 22333");
        String phone = Backend.newPhoneNumber();
        // Backend calls name the user by the number with India's code 91 in front, while
        // App.signIn takes the bare number.
        login = "91" + phone;
        main = App.signIn(phone);
    }

    /**
     * The group's details as view_usergroup answers them; tests read its "users" array in the
     * order the backend holds it.
     */
    static JSONObject members(String login, String groupId) throws Exception {
        return Backend.call("action", "view_usergroup", "username", login, "groupid", groupId).getJSONObject("data");
    }

    /**
     * Creates the group with the user's token and takes the new id from "data", then adds each
     * member in its own add_user_to_usergroup call as mobilenumbers[0]; members may be numbers or
     * e-mail addresses, and with none the group stays empty.
     */
    private String newGroup(String name, String... members) throws Exception {
        Polls.User user = Polls.user(login);
        JSONObject made = Backend.call("action", "create_usergroup", "username", login, "groupname", name,
                "access_token", user.token);
        String id = made.getString("data");
        for (String member : members) {
            Backend.call("action", "add_user_to_usergroup", "username", login, "groupid", id,
                    "mobilenumbers[0]", member, "access_token", user.token);
        }
        return id;
    }

    /**
     * Fires the drawer's My Groups item through its menu without opening the drawer, then takes up
     * the activity that main starts.
     */
    private MyGroups openMyGroups() throws Exception {
        NavigationView drawer = main.findViewById(R.id.activityView);
        drawer.getMenu().performIdentifierAction(R.id.nav_item_my_group, 0);
        return next(main, MyGroups.class);
    }

    @Test
    public void myGroupsListsEachGroupWithItsCountAndTheDevicesContacts() throws Exception {
        // Two numbers and one e-mail address, so the row's count below must read 3.
        newGroup("Family", "919876543210", "919811122333", "a@b.example");
        MyGroups groups = openMyGroups();
        // The list comes from the backend asynchronously, so the test waits for the row before
        // checking it.
        Backend.await(() -> shows(groups, "Family"));
        assertTrue(shows(groups, "3"));
        TextView contacts = groups.findViewById(R.id.txt_phonebook_count);
        // 2, not 3: the two contacts that share a number count once.
        assertEquals("2", contacts.getText().toString());
    }

    @Test
    public void aGroupIsMadeFromThePhoneBookATypedNumberAndAnotherGroup() throws Exception {
        String family = newGroup("Family", "919876543210");
        MyGroups groups = openMyGroups();
        Backend.await(() -> shows(groups, "Family"));
        // The first tap on this icon opens the new-group form, and a later tap submits it, as
        // happens further down.
        groups.findViewById(R.id.img_create_group).performClick();
        ((EditText) groups.findViewById(R.id.edt_group_name)).setText("Friends");

        groups.findViewById(R.id.ll_add_phone_book).performClick();
        PhonebookNew book = next(groups, PhonebookNew.class);
        // Ticks the third contact, whose 98111 22333 reaches the group as 9811122333, with no code
        // added.
        clickIn(book, "Ravi", R.id.chkPhoneUser);
        book.findViewById(R.id.btnPBSave).performClick();
        returnTo(groups, book);

        // Goes in as 919900011122, because the typed-number screen puts 91 in front.
        addTyped(groups, "9900011122");

        groups.findViewById(R.id.ll_existing_group).performClick();
        ExistingGroupList existing = next(groups, ExistingGroupList.class);
        Backend.await(() -> shows(existing, "Family"));
        // Picking the seeded group brings its member 919876543210 into the new one.
        clickRow(existing, "Family");
        existing.findViewById(R.id.img_done).performClick();
        Backend.await(existing::isFinishing);

        groups.findViewById(R.id.img_create_group).performClick();
        Backend.await(() -> shows(groups, "Friends"));
        // Phone book number first, then the typed one, then the one taken from the other group,
        // each once.
        assertEquals("[\"9811122333\",\"919900011122\",\"919876543210\"]", lastGroupMembers());
        assertTrue(shows(groups, "3"));
        // Once the group is made, the icon opens the form again, so the name field shows.
        groups.findViewById(R.id.img_create_group).performClick();
        assertTrue(groups.findViewById(R.id.edt_group_name).isShown());
    }

    @Test
    public void aGroupShowsItsMembersWithTheirContactNames() throws Exception {
        newGroup("Family", "919876543210", "a@b.example");
        MyGroups groups = openMyGroups();
        Backend.await(() -> shows(groups, "Family"));
        clickRow(groups, "Family");
        UserGroupView view = next(groups, UserGroupView.class);
        // 919876543210 matches the first contact's +91 98765 43210, so that row carries the
        // contact's name, while the e-mail address has no contact and shows as it stands.
        Backend.await(() -> shows(view, "Asha"));
        assertTrue(shows(view, "919876543210"));
        assertTrue(shows(view, "a@b.example"));
        assertEquals("Family", view.getTitle().toString());
    }

    @Test
    public void aGroupIsRenamedGainsAMemberAndLosesOne() throws Exception {
        String id = newGroup("Family", "919876543210", "a@b.example");
        MyGroups groups = openMyGroups();
        Backend.await(() -> shows(groups, "Family"));
        // The row's arrow icon opens a menu whose Edit item starts the edit screen.
        clickIn(groups, "Family", R.id.errow);
        choose("Edit");
        EditMyGroups edit = next(groups, EditMyGroups.class);
        Backend.await(() -> shows(edit, "Asha"));

        // Unticking the e-mail address drops it from the group on save.
        clickIn(edit, "a@b.example", R.id.chkPhoneUser);
        edit.findViewById(R.id.btn_phonebook).performClick();
        PhonebookNew book = next(edit, PhonebookNew.class);
        clickIn(book, "Ravi", R.id.chkPhoneUser);
        book.findViewById(R.id.btnPBSave).performClick();
        returnTo(edit, book);
        ((EditText) edit.findViewById(R.id.edt_group_name)).setText("Kin");
        edit.findViewById(R.id.btnAdd).performClick();

        Backend.await(edit::isFinishing);
        assertEquals("Group has been updated", ShadowToast.getTextOfLatestToast());
        // The kept number stays first and the added one follows; the unticked address is gone.
        assertEquals("[\"919876543210\",\"9811122333\"]", members(login, id).getJSONArray("users").toString());
        returnTo(groups, edit);
        Backend.await(() -> shows(groups, "Kin"));
        assertTrue(shows(groups, "2"));
    }

    @Test
    public void aDeletedGroupIsGoneHereAndOnTheServer() throws Exception {
        String id = newGroup("Family", "919876543210");
        MyGroups groups = openMyGroups();
        Backend.await(() -> shows(groups, "Family"));
        clickIn(groups, "Family", R.id.errow);
        choose("Delete");
        // Delete asks for confirmation, and Yes sends the delete to the backend.
        choose("Yes");
        Backend.await(() -> !shows(groups, "Family"));
        assertEquals("Group Family deleted.", ShadowToast.getTextOfLatestToast());
        // Reading the deleted id back gives the backend's missing-group message instead of data.
        assertEquals("This group does not exist.", Backend.call("action", "view_usergroup", "username", login,
                "groupid", id).getString("message"));
    }

    @Test
    public void myPhoneBookListsEachNumberOnceAndSearchesByName() throws Exception {
        MyGroups groups = openMyGroups();
        groups.findViewById(R.id.rl_my_phonebook).performClick();
        MyPhoneBookDetails book = next(groups, MyPhoneBookDetails.class);
        assertTrue(shows(book, "Asha"));
        // The two contacts that share a number make one row, under the first name and in the
        // unspaced +919876543210 form.
        assertTrue(shows(book, "+919876543210"));
        assertTrue(!shows(book, "Asha work"));
        assertTrue(shows(book, "Ravi"));
        ((SearchView) book.findViewById(R.id.phoneBookSearch)).setQuery("Rav", false);
        assertTrue(shows(book, "9811122333"));
        assertTrue(!shows(book, "Asha"));
    }

    /** Opens the respondents of one of my polls from its row's menu on the My Polls tab. */
    private UserGroupView respondents(String title) throws Exception {
        // The pager is static, so this moves whichever poll tabs set it last onto My Polls, at
        // index 0.
        PollTabsFragment.viewPager.setCurrentItem(0);
        Backend.await(() -> frame() && shows(main, title));
        clickIn(main, title, R.id.btnContextMenuGroup);
        choose("Respondents");
        return next(main, UserGroupView.class);
    }

    @Test
    public void myPollsRespondentsShowWhoVotedWithTheirSelfies() throws Exception {
        Polls.User author = Polls.user(login);
        Polls.User voter = Polls.newUser();
        // The option pair asks the poll to store each voter's image, which the respondent row
        // shows later.
        String pollId = Polls.create(author, "Lunch place", "pollsavevoterimage", "yes");
        String question = Polls.addQuestion(author, pollId, "Do you agree?", new String[] {"Yes", "No"});
        // There are two invitees: the first contact's number, which will not vote, and the new
        // user, who will.
        Polls.invite(author, pollId, "919876543210", voter.login);
        Polls.publish(author, pollId);
        // The vote goes straight through the backend, choosing "Yes" on the question and sending
        // an image string with it.
        Backend.call("action", "register_votes", "username", voter.login, "access_token", voter.token, "pollid",
                pollId, "userchoice[" + question + "][0]", "Yes", "voterimage", "c2VsZmll");

        UserGroupView respondents = respondents("Lunch place");
        Backend.await(() -> shows(respondents, "Voted: 1/2"));
        assertTrue(shows(respondents, "Asha") && shows(respondents, "Not Voted") && shows(respondents, "Voted"));
        // Only the voter's row is checked for a shown image.
        assertTrue(inRow(respondents, voter.login, R.id.Resp_Img).isShown());
        assertEquals("Respondent List", respondents.getTitle().toString());
        respondents.findViewById(R.id.btn_snd_remind).performClick();
        Intent remind = started(respondents, ValueAddedServices.class);
        assertEquals("reminder", remind.getStringExtra("type"));
        // Only the number that has not voted is passed on for reminding.
        assertEquals("[919876543210]", remind.getStringArrayListExtra("data").toString());
    }

    @Test
    public void anAuctionsRespondentsShowTheirBids() throws Exception {
        Polls.User author = Polls.user(login);
        Polls.User voter = Polls.newUser();
        String auction = Polls.create(author, "Tea lot", "electiontypes", "Auction", "pollmultiplevotes", "true");
        // The lot has no options, bidding on, a starting bid of 100 and a least step of 5.
        String lot = Polls.addQuestion(author, auction, "Tea, 1 kg", new String[0], "bid", "true", "startingbid",
                "100", "minbiddiff", "5");
        Polls.invite(author, auction, voter.login, "919876543210");
        Polls.publish(author, auction);
        Backend.call("action", "register_votes", "username", voter.login, "access_token", voter.token, "pollid",
                auction, "bid[" + lot + "]", "120");
        UserGroupView bidders = respondents("Tea lot");
        // The bidder's row counts 1 bid and the other invitee's counts 0; the summary gives 1 bid
        // received and 2 bidders, matching the two invitees.
        Backend.await(() -> shows(bidders, "Number of Bids. 1"));
        assertTrue(shows(bidders, "Number of Bids. 0") && shows(bidders, "Bids Received      : 1")
                && shows(bidders, "Number of bidders: 2"));
    }

    /** Types a number on the AddPhoneNumber screen (India's code) and presses Done. */
    private static void type(AddPhoneNumber typed, String number) throws Exception {
        // The second child of the number layout is the entry row: its first field holds the
        // country code and its second the number.
        LinearLayout row = (LinearLayout) ((LinearLayout) typed.findViewById(R.id.linearAddNumber)).getChildAt(1);
        EditText code = (EditText) row.getChildAt(0);
        // Waits until the country list shows India and +91 is in the code field, so the number is
        // entered under that code.
        Backend.await(() -> shows(typed, "India (+91)") && "+91".contentEquals(code.getText()));
        ((EditText) row.getChildAt(1)).setText(number);
        // Done returns the number to the caller, or, when the number is not 10 digits, shows a
        // toast and stays open.
        typed.findViewById(R.id.btnDone).performClick();
    }

    /** Adds a typed number (AddPhoneNumber, India's code) to the new group on My Groups. */
    private static void addTyped(MyGroups groups, String number) throws Exception {
        groups.findViewById(R.id.ll_add_number).performClick();
        AddPhoneNumber typed = next(groups, AddPhoneNumber.class);
        type(typed, number);
        returnTo(groups, typed);
    }

    private String lastGroupMembers() throws Exception {
        // Reads the members of the last group the backend lists, so it must run right after the
        // group being checked was made.
        JSONArray all = Backend.call("action", "get_usergroup_json_data", "username", login).getJSONArray("data");
        return members(login, all.getJSONObject(all.length() - 1).getString("ID")).getJSONArray("users").toString();
    }

    @Test
    public void pickedAndTypedNumbersReachTheGroupOnceEachInOneForm() throws Exception {
        MyGroups groups = openMyGroups();
        groups.findViewById(R.id.img_create_group).performClick();
        ((EditText) groups.findViewById(R.id.edt_group_name)).setText("Work");
        groups.findViewById(R.id.ll_add_phone_book).performClick();
        PhonebookNew book = next(groups, PhonebookNew.class);
        // Ticking the third contact, then Select All, then unticking it again leaves only the
        // shared number of the first two contacts picked.
        clickIn(book, "Ravi", R.id.chkPhoneUser);
        ((CheckBox) book.findViewById(R.id.chk_select_all)).setChecked(true);
        clickIn(book, "Ravi", R.id.chkPhoneUser);
        book.findViewById(R.id.btnPBSave).performClick();
        returnTo(groups, book);

        groups.findViewById(R.id.ll_add_number).performClick();
        AddPhoneNumber typed = next(groups, AddPhoneNumber.class);
        // Five digits fail the 10-digit rule: a toast shows and the screen stays open.
        type(typed, "98765");
        assertEquals("Indian Number should be 10 digit", ShadowToast.getTextOfLatestToast());
        assertTrue(!typed.isFinishing());
        type(typed, "9876543210");
        returnTo(groups, typed);

        groups.findViewById(R.id.img_create_group).performClick();
        Backend.await(() -> shows(groups, "Work"));
        // The picked +91 98765 43210 and the typed 9876543210 both become 919876543210, and the
        // group holds it once.
        assertEquals("[\"919876543210\"]", lastGroupMembers());
    }

    @Test
    public void theSaveChainSendsOnlyWhatChangedAndLeavesNothingStaged() throws Exception {
        String id = newGroup("Family", "919876543210", "a@b.example");
        MyGroups groups = openMyGroups();
        Backend.await(() -> shows(groups, "Family"));
        // Four edits in turn on one group: a rename, an unticked member, a blank name that is
        // refused and then cancelled, and a save with no change.
        String[] steps = {"rename", "untick", "blank name", "nothing"};
        for (String step : steps) {
            // Only the first pass finds the old name; after that the row reads Kin.
            clickIn(groups, step.equals("rename") ? "Family" : "Kin", R.id.errow);
            choose("Edit");
            EditMyGroups edit = next(groups, EditMyGroups.class);
            Backend.await(() -> shows(edit, "Asha"));
            EditText name = edit.findViewById(R.id.edt_group_name);
            if (step.equals("rename")) {
                name.setText("Kin");
            } else if (step.equals("untick")) {
                clickIn(edit, "a@b.example", R.id.chkPhoneUser);
            } else if (step.equals("blank name")) {
                name.setText(" ");
            }
            edit.findViewById(R.id.btnAdd).performClick();
            if (step.equals("blank name")) {
                assertEquals("Please add group name", ShadowToast.getTextOfLatestToast());
                assertTrue(!edit.isFinishing());
                // The refused edit is left through Cancel, and the wait below shows that the name
                // is still Kin.
                edit.findViewById(R.id.btnCancel).performClick();
            }
            returnTo(groups, edit);
            // Only the untick pass must have shown the removal toast; on the other passes the
            // check is true at once.
            assertTrue(!step.equals("untick") || ShadowToast.showedToast("1 users removed from the group."));
            Backend.await(() -> shows(groups, "Kin"));
        }
        // After all four passes only the number is left, because the e-mail address went in the
        // untick pass.
        assertEquals("[\"919876543210\"]", members(login, id).getJSONArray("users").toString());

        groups.findViewById(R.id.img_create_group).performClick();
        ((EditText) groups.findViewById(R.id.edt_group_name)).setText("Solo");
        // A new group made after the edits must hold only its own typed number, with nothing
        // carried over from the edit screens.
        addTyped(groups, "9900011122");
        groups.findViewById(R.id.img_create_group).performClick();
        Backend.await(() -> shows(groups, "Solo"));
        assertEquals("[\"919900011122\"]", lastGroupMembers());
    }

    @Test
    public void aGroupNeedsANameNumbersAndALiveSession() throws Exception {
        MyGroups groups = openMyGroups();
        groups.findViewById(R.id.img_create_group).performClick();
        // The first tap opened the form, so this tap submits it with no name; after a name is set,
        // the empty member list is refused next.
        groups.findViewById(R.id.img_create_group).performClick();
        assertEquals("Enter Group Name", ShadowToast.getTextOfLatestToast());
        ((EditText) groups.findViewById(R.id.edt_group_name)).setText("Family");
        groups.findViewById(R.id.img_create_group).performClick();
        assertEquals("Add Number to group list", ShadowToast.getTextOfLatestToast());

        addTyped(groups, "9876543210");
        // Logs out the token kept in the MyPrefs preferences on the backend, which ends the
        // session while the screen still holds it.
        Backend.call("action", "do_logout", "access_token", groups.getSharedPreferences("MyPrefs", 0)
                .getString("UserToken", ""));
        groups.findViewById(R.id.img_create_group).performClick();
        // The backend's refusal shows as a dialog, and its Ok sends the user back to the splash
        // screen.
        Backend.await(() -> "Your session is not valid. Please sign in again.".contentEquals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        choose("Ok");
        started(groups, SplashScreen.class);
        // The backend holds no group for the user, so none of the attempts created one.
        assertEquals("[]", Backend.call("action", "get_usergroup_json_data", "username", login).getString("data"));
    }

    @Test
    public void theLocalTablesKeepThePickersRules() {
        PollDatabase db = new PollDatabase(RuntimeEnvironment.getApplication());
        // insertGroup returns a positive row id the first time and -1 for the same number again.
        assertTrue(db.insertGroup("919876543210") > 0 && db.insertGroup("919876543210") == -1);
        assertEquals(1, db.getGroups().size());
        db.insertSelectedGroup("7", "919876543210");
        db.insertSelectedGroup("7", "919876543210");
        db.insertSelectedGroup("8", "a@b.example");
        // The repeated group 7 row is kept: ids come back distinct as [7, 8], while all 3 number
        // rows count.
        assertEquals("[7, 8]", db.getSelectedGroupIds().toString());
        assertEquals(3, db.getSelectedGroupNumbers().size());
        db.deleteSelectedGroupsByGroupId("7");
        assertEquals("[8]", db.getSelectedGroupIds().toString());

        assertTrue(db.insertSelectedGroupWithPollId("501", "7", "919876543210", "Asha") > 0);
        // The same poll, group and number under another name is refused with -1.
        assertEquals(-1, db.insertSelectedGroupWithPollId("501", "7", "919876543210", "Asha work"));
        // The same number under another group of that poll is accepted, so the poll lists groups 7
        // and 8.
        db.insertSelectedGroupWithPollId("501", "8", "919876543210", "Asha");
        assertEquals("[7, 8]", db.getSelectedGroupIdsByPollId("501").toString());
    }
}
