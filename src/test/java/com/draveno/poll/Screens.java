package com.draveno.poll;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.draveno.righttovote.MainActivity;
import com.draveno.righttovote.PollTabsFragment;
import com.right2vote.app.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;

/** What the invitee and publishing tests share: the author's way to a poll's screens, and screens for a result. */
final class Screens {

    private Screens() {
    }

    /** Signs the author in (contacts allowed) and opens the tab of their own polls. */
    static MainActivity myPolls(Polls.User author) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = App.signIn(author.login.substring(2));
        PollTabsFragment.viewPager.setCurrentItem(0);
        return main;
    }

    /** The poll's row on My Polls, scrolled into view. */
    static View row(MainActivity main, String pollId) throws Exception {
        Backend.await(() -> position(main.findViewById(R.id.listMyPolls), pollId) >= 0);
        ListView list = main.findViewById(R.id.listMyPolls);
        int position = position(list, pollId);
        list.setSelection(position);
        Backend.await(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static int position(ListView list, String pollId) {
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (pollId.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("ID"))) {
                return i;
            }
        }
        return -1;
    }

    /** The author's draft opened from My Polls, and its invitee screen as the poll's publish button opens it. */
    static RespondentList invites(Polls.User author, String pollId) throws Exception {
        MainActivity main = myPolls(author);
        row(main, pollId).findViewById(R.id.linearGoOnAnotherFrag).performClick();
        assertEquals(PollTitle.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        return Robolectric.buildActivity(RespondentList.class,
                new Intent(RuntimeEnvironment.getApplication(), RespondentList.class)).setup().get();
    }

    /** The screen that the activity started last, built with the very intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    static void back(Activity from, Activity done) {
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                shadowOf(done).getResultIntent());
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
