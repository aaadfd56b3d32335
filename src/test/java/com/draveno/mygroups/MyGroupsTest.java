package com.draveno.mygroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.draveno.otherscreens.AddPhoneNumber;
import com.draveno.phonebook.PhonebookNew;

import com.draveno.righttovote.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.right2vote.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import testsupport.App;
import testsupport.Backend;
import testsupport.Contacts;
import testsupport.Polls;

import static testsupport.Screens.choose;
import static testsupport.Screens.clickIn;
import static testsupport.Screens.clickRow;
import static testsupport.Screens.next;
import static testsupport.Screens.returnTo;
import static testsupport.Screens.shows;

@RunWith(RobolectricTestRunner.class)
public class MyGroupsTest {

    private String login;
    private MainActivity main;

    /** A spinner's selection as the device makes it: Robolectric's own calls the listener on every setSelection. */
    @BeforeClass
    public static void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void robolectricSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void signIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Contacts.register("Asha", "+91 98765 43210", "Asha work", "+919876543210", "Ravi", "98111 22333");
        String phone = Backend.newPhoneNumber();
        login = "91" + phone;
        main = App.signIn(phone);
    }

    static JSONObject members(String login, String groupId) throws Exception {
        return Backend.call("action", "view_usergroup", "username", login, "groupid", groupId).getJSONObject("data");
    }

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

    private MyGroups openMyGroups() {
        NavigationView drawer = main.findViewById(R.id.activityView);
        drawer.getMenu().performIdentifierAction(R.id.nav_item_my_group, 0);
        return next(main, MyGroups.class);
    }

    @Test
    public void myGroupsListsEachGroupWithItsCountAndTheDevicesContacts() throws Exception {
        newGroup("Family", "919876543210", "919811122333", "a@b.example");
        MyGroups groups = openMyGroups();
        Backend.await(() -> shows(groups, "Family"));
        assertTrue(shows(groups, "3"));
        TextView contacts = groups.findViewById(R.id.txt_phonebook_count);
        assertEquals("2", contacts.getText().toString());
    }

    @Test
    public void aGroupIsMadeFromThePhoneBookATypedNumberAndAnotherGroup() throws Exception {
        String family = newGroup("Family", "919876543210");
        MyGroups groups = openMyGroups();
        Backend.await(() -> shows(groups, "Family"));
        groups.findViewById(R.id.img_create_group).performClick();
        ((EditText) groups.findViewById(R.id.edt_group_name)).setText("Friends");

        groups.findViewById(R.id.ll_add_phone_book).performClick();
        PhonebookNew book = next(groups, PhonebookNew.class);
        clickIn(book, "Ravi", R.id.chkPhoneUser);
        book.findViewById(R.id.btnPBSave).performClick();
        returnTo(groups, book);

        groups.findViewById(R.id.ll_add_number).performClick();
        AddPhoneNumber typed = next(groups, AddPhoneNumber.class);
        LinearLayout row = (LinearLayout) ((LinearLayout) typed.findViewById(R.id.linearAddNumber)).getChildAt(1);
        Backend.await(() -> shows(typed, "India (+91)") && "+91".contentEquals(((EditText) row.getChildAt(0)).getText()));
        ((EditText) row.getChildAt(1)).setText("9900011122");
        typed.findViewById(R.id.btnDone).performClick();
        returnTo(groups, typed);

        groups.findViewById(R.id.ll_existing_group).performClick();
        ExistingGroupList existing = next(groups, ExistingGroupList.class);
        Backend.await(() -> shows(existing, "Family"));
        clickRow(existing, "Family");
        existing.findViewById(R.id.img_done).performClick();
        Backend.await(existing::isFinishing);

        groups.findViewById(R.id.img_create_group).performClick();
        Backend.await(() -> shows(groups, "Friends"));
        JSONArray all = Backend.call("action", "get_usergroup_json_data", "username", login).getJSONArray("data");
        JSONObject friends = all.getJSONObject(all.length() - 1);
        assertEquals("Friends", friends.getString("post_title"));
        assertEquals("[\"9811122333\",\"919900011122\",\"919876543210\"]",
                members(login, friends.getString("ID")).getJSONArray("users").toString());
        assertTrue(shows(groups, "3"));
    }

    @Test
    public void aGroupShowsItsMembersWithTheirContactNames() throws Exception {
        newGroup("Family", "919876543210", "a@b.example");
        MyGroups groups = openMyGroups();
        Backend.await(() -> shows(groups, "Family"));
        clickRow(groups, "Family");
        UserGroupView view = next(groups, UserGroupView.class);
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
        clickIn(groups, "Family", R.id.errow);
        choose("Edit");
        EditMyGroups edit = next(groups, EditMyGroups.class);
        Backend.await(() -> shows(edit, "Asha"));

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
        choose("Yes");
        Backend.await(() -> !shows(groups, "Family"));
        assertEquals("Group Family deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals("This group does not exist.", Backend.call("action", "view_usergroup", "username", login,
                "groupid", id).getString("message"));
    }

    @Test
    public void myPhoneBookListsEachNumberOnceAndSearchesByName() throws Exception {
        MyGroups groups = openMyGroups();
        groups.findViewById(R.id.rl_my_phonebook).performClick();
        MyPhoneBookDetails book = next(groups, MyPhoneBookDetails.class);
        assertTrue(shows(book, "Asha"));
        assertTrue(shows(book, "+919876543210"));
        assertTrue(!shows(book, "Asha work"));
        assertTrue(shows(book, "Ravi"));
        ((SearchView) book.findViewById(R.id.phoneBookSearch)).setQuery("Rav", false);
        assertTrue(shows(book, "9811122333"));
        assertTrue(!shows(book, "Asha"));
    }
}
