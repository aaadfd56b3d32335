package com.draveno.poll;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.draveno.mygroups.ExistingGroupList;
import com.draveno.righttovote.MainActivity;
import com.draveno.righttovote.PollTabsFragment;
import com.right2vote.app.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

/** What the invitee and publishing tests share: the author's way to a poll's screens, and screens for a result. */
final class PollSteps {

    private PollSteps() {
    }

    /** Signs the author in (contacts allowed) and opens the tab of their own polls. */
    static MainActivity myPolls(Polls.User author) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = App.signIn(author.login.substring(2));
        PollTabsFragment.viewPager.setCurrentItem(0);
        testsupport.Screens.clear(main);
        return main;
    }

    /** The author's draft opened from My Polls, and its invitee screen as the poll's publish button opens it. */
    static RespondentList invites(Polls.User author, String pollId) throws Exception {
        MainActivity main = myPolls(author);
        Flow.myPollsRow(main, pollId).findViewById(R.id.linearGoOnAnotherFrag).performClick();
        testsupport.Screens.started(main, PollTitle.class);
        return Robolectric.buildActivity(RespondentList.class,
                new Intent(RuntimeEnvironment.getApplication(), RespondentList.class)).setup().get();
    }

    /** Submits the invitees (answering "No" when asked to invite more) and opens the value-added services. */
    static ValueAddedServices valueAdded(RespondentList invites) throws Exception {
        invites.findViewById(R.id.btnGoForPayment).performClick();
        if (org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()) {
            Voter.answer(android.content.DialogInterface.BUTTON_POSITIVE);
        }
        ValueAddedServices services = Flow.next(ValueAddedServices.class);
        Backend.await(() -> ((ListView) services.findViewById(R.id.listServices)).getAdapter() != null);
        return services;
    }

    /** Whether one of the screen's lists holds the poll. */
    static boolean shows(Activity activity, String pollId) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(
                java.util.List.of(activity.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View view = views.pop();
            if (view instanceof ListView && Screens.position((ListView) view, pollId) >= 0) {
                return true;
            }
            for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                views.push(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        return false;
    }

    /** Picks the user's one saved group in ExistingGroupList and hands it back to the invitee screen. */
    static void addGroup(RespondentList invites) throws Exception {
        invites.findViewById(R.id.ll_select_group).performClick();
        ExistingGroupList groups = Flow.next(ExistingGroupList.class);
        ListView groupList = groups.findViewById(R.id.list_group);
        Backend.await(() -> groupList.getChildCount() == 1);
        groupList.getChildAt(0).performClick();
        groups.findViewById(R.id.img_done).performClick();
        Screens.returnTo(invites, groups);
    }

    /** Adds an Indian number on the invitee screen, as AddPhoneNumber takes it. */
    static void addNumber(RespondentList invites, String number) throws Exception {
        addNumber(invites, 0, number);
    }

    /**
     * Types a number for the country at that place of AddPhoneNumber's spinner and taps Done; a number that it
     * takes is handed back to the invitee screen. Gives the number screen. Needs Screens.realSpinners().
     */
    static com.draveno.otherscreens.AddPhoneNumber addNumber(RespondentList invites, int country, String number)
            throws Exception {
        invites.findViewById(R.id.ll_add_number).performClick();
        com.draveno.otherscreens.AddPhoneNumber add = Flow.next(com.draveno.otherscreens.AddPhoneNumber.class);
        android.widget.LinearLayout numbers = add.findViewById(R.id.linearAddNumber);
        android.widget.LinearLayout row = (android.widget.LinearLayout) numbers.getChildAt(1);
        ((android.widget.Spinner) ((android.view.ViewGroup) numbers.getChildAt(0)).getChildAt(0))
                .setSelection(country);
        String code = "+" + add.getResources().getStringArray(R.array.Country_Code)[country];
        Backend.await(() -> code.contentEquals(((android.widget.EditText) row.getChildAt(0)).getText()));
        ((android.widget.EditText) row.getChildAt(1)).setText(number);
        add.findViewById(R.id.btnDone).performClick();
        if (add.isFinishing()) {
            Flow.answer(invites, add);
        }
        return add;
    }

    /** The screen's own total (the rows have a total of the same id). */
    static String total(ValueAddedServices services) {
        return ((android.widget.TextView) ((android.view.ViewGroup) services.findViewById(R.id.listServices)
                .getParent()).getChildAt(2)).getText().toString();
    }

    /** The row of the list that holds the text in the view with that id, scrolled into view. */
    static View row(ListView list, int id, String text) throws Exception {
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            Backend.await(() -> list.getChildCount() > 0);
            for (int c = 0; c < list.getChildCount(); c++) {
                View child = list.getChildAt(c);
                if (text.contentEquals(((android.widget.TextView) child.findViewById(id)).getText())) {
                    return child;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Whether the stand-in's log tells of that message for the poll sent to the login. */
    static boolean sent(String what, String pollId, String login) throws Exception {
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("target/backend.log"))) {
            if (line.contains(what) && line.contains(" poll " + pollId + " ") && line.endsWith(" sent to " + login)) {
                return true;
            }
        }
        return false;
    }

    /** The poll's invitees as the stand-in holds them (poll_respondents). */
    static java.util.Set<String> invitees(Polls.User author, String pollId) throws Exception {
        org.json.JSONArray rows = call(author, "action", "poll_respondents", "pollid", pollId).getJSONArray("data");
        java.util.Set<String> logins = new java.util.TreeSet<>();
        for (int i = 0; i < rows.length(); i++) {
            logins.add(rows.getJSONObject(i).getJSONObject("data").getString("user_login"));
        }
        return logins;
    }

    /** The voter's vote for an option of the poll's first question, straight through the stand-in. */
    static void vote(Polls.User voter, String pollId, String option) throws Exception {
        String question = Backend.call("action", "get_poll_questions", "username", voter.login, "pollid", pollId)
                .getJSONArray("data").getJSONObject(0).getString("ID");
        assertEquals("success", call(voter, "action", "register_votes", "pollid", pollId,
                "userchoice[" + question + "][0]", option, "desc[" + question + "]", "").getString("status"));
    }

    /** The stand-in's answer to one of the author's own actions. */
    static org.json.JSONObject call(Polls.User author, String... keysAndValues) throws Exception {
        String[] form = new String[keysAndValues.length + 4];
        form[0] = "username";
        form[1] = author.login;
        form[2] = "access_token";
        form[3] = author.token;
        System.arraycopy(keysAndValues, 0, form, 4, keysAndValues.length);
        return Backend.call(form);
    }
}
