package com.draveno.poll;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.draveno.righttovote.MainActivity;
import com.draveno.righttovote.PollTabsFragment;
import com.right2vote.app.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

/** The creation screens as the app chains them: the next screen is built with the intent the app started. */
final class Flow {

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    private Flow() {
    }

    /** Lets the main thread run what is due (layout passes, posted work). */
    static void idle() throws Exception {
        Backend.await(() -> true);
    }

    /** Waits until the app starts cls (other started screens are passed over) and builds it with that intent. */
    static <T extends Activity> T next(Class<T> cls) throws Exception {
        Intent[] found = new Intent[1];
        Backend.await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        ActivityController<T> controller = Robolectric.buildActivity(cls, found[0]).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** Brings a screen back to the front, as when the screen it opened closes (its onResume reloads). */
    static void back(Activity screen) throws Exception {
        CONTROLLERS.get(screen).pause().resume();
        idle();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void answer(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    /** Signs a new user in and opens Create Poll from the main screen's button. */
    static CreatePoll openCreatePoll(String phone) throws Exception {
        MainActivity main = App.signIn(phone);
        main.findViewById(R.id.fabMain).performClick();
        return next(CreatePoll.class);
    }

    /** Taps the poll's row on the main screen's My Polls tab and picks an option of the row's dialog. */
    static void myPollsOption(MainActivity main, String pollId, String option) throws Exception {
        myPollsRow(main, pollId).findViewById(R.id.btnContextMenuGroup).performClick();
        idle();
        Screens.choose(option);
    }

    /** The poll's row on the main screen's My Polls tab, scrolled into view. */
    static View myPollsRow(MainActivity main, String pollId) throws Exception {
        PollTabsFragment.tabLayout.getTabAt(0).select();
        return Screens.row(() -> main.findViewById(R.id.listMyPolls), pollId);
    }

    /** A new user's draft made through Create Poll: its question list (PollTitle) once loaded. */
    static PollTitle newDraft(String phone, String title, int... taps) throws Exception {
        CreatePoll create = openCreatePoll(phone);
        ((EditText) create.findViewById(R.id.edtTilePoll)).setText(title);
        for (int id : taps) {
            create.findViewById(id).performClick();
        }
        create.findViewById(R.id.btnAddQuestions).performClick();
        PollTitle list = next(PollTitle.class);
        Backend.await(() -> list.hasQuestions || list.findViewById(R.id.txtRead).isShown());
        return list;
    }

    /** The user's My Polls list on the stand-in (no "data" when it is empty). */
    static JSONObject myPolls(String login) throws Exception {
        return Backend.call("action", "get_user_created_polls_paged", "username", login, "access_token",
                Polls.user(login).token);
    }

    /** The id of the user's newest poll, from their My Polls list on the stand-in. */
    static String pollId(String login) throws Exception {
        return myPolls(login).getJSONArray("data").getJSONObject(0).getString("ID");
    }

    /** The device-local day and time as the stand-in keeps it (Asia/Kolkata, "yyyy-MM-dd HH:mm:ss"). */
    static String ist(Calendar day, int hour, int minute) {
        Calendar local = (Calendar) day.clone();
        local.set(Calendar.HOUR_OF_DAY, hour);
        local.set(Calendar.MINUTE, minute);
        local.set(Calendar.SECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        return format.format(local.getTime());
    }

    /** Whether the stand-in serves a JPEG at an upload URL it gave. */
    static boolean served(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        return connection.getResponseCode() == 200 && connection.getContentType().equals("image/jpeg");
    }

    /** The stand-in's answer to get_poll_questions for the poll, asked by the user. */
    static JSONObject questions(String login, String pollId) throws Exception {
        Polls.User user = Polls.user(login);
        return Backend.call("action", "get_poll_questions", "username", login, "pollid", pollId,
                "castingvote", "no", "forpreview", "yes", "access_token", user.token);
    }
}
