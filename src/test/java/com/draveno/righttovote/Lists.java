package com.draveno.righttovote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.Backend;
import testsupport.Polls;

/** What the poll list tests share: a poll's row on a tab's list, a menu's item, the stand-in's log. */
final class Lists {

    private Lists() {
    }

    /** Scrolls the list to its end, as its user does, until the condition holds. */
    static void scrollUntil(Supplier<ListView> list, BooleanSupplier condition) throws Exception {
        Backend.await(() -> {
            ListView view = list.get();
            if (view != null && view.getCount() > 0) {
                view.setSelection(view.getCount() - 1);
            }
            return condition.getAsBoolean();
        });
    }

    /** A published poll with one question and these invitees; create_poll settings may follow. */
    static String poll(Polls.User author, String title, String[] invitees, String... settings) throws Exception {
        String pollId = Polls.create(author, title, settings);
        Polls.addQuestion(author, pollId, "Yes or no?", new String[] {"Yes", "No"});
        if (invitees.length > 0) {
            Polls.invite(author, pollId, invitees);
        }
        Polls.publish(author, pollId);
        return pollId;
    }

    /**
     * Votes "Yes" in each question of the poll (or bids 500 in a bid question) through the stand-in's register_votes;
     * more parameters (selected_unique_ids[0], ...) may follow.
     */
    static void vote(Polls.User voter, String pollId, String... extra) throws Exception {
        JSONArray questions = Backend.call("action", "get_poll_questions", "username", voter.login, "pollid", pollId)
                .getJSONArray("data");
        List<String> form = new ArrayList<>(Arrays.asList("action", "register_votes", "username", voter.login,
                "access_token", voter.token, "pollid", pollId));
        for (int i = 0; i < questions.length(); i++) {
            String id = questions.getJSONObject(i).getString("ID");
            form.addAll(questions.getJSONObject(i).getString("bid").equals("true")
                    ? Arrays.asList("bid[" + id + "]", "500") : Arrays.asList("userchoice[" + id + "][0]", "Yes"));
        }
        form.addAll(Arrays.asList(extra));
        String status = Backend.call(form.toArray(new String[0])).getString("status");
        if (!status.equals("success")) {
            throw new AssertionError(status);
        }
    }

    /** A published poll that closes two seconds from now; more create_poll settings may follow. */
    static String closing(Polls.User author, String title, String[] invitees, String... settings) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        List<String> form = new ArrayList<>(Arrays.asList("pollendtime",
                format.format(new Date(System.currentTimeMillis() + 2000))));
        form.addAll(Arrays.asList(settings));
        return poll(author, title, invitees, form.toArray(new String[0]));
    }

    /** Waits for the next screen the activity starts (after those it started before), passing over Dexter's. */
    static Intent started(Activity activity, Runnable action) throws Exception {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // earlier screens
        }
        action.run();
        Intent[] next = new Intent[1];
        Backend.await(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getClassName().startsWith("com.karumi.dexter"))) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Whether get_channels answers that the user follows the category. */
    static boolean followsCategory(String login, String name) {
        try {
            JSONArray categories = Backend.call("action", "get_channels", "username", login).getJSONArray("data");
            for (int i = 0; i < categories.length(); i++) {
                if (categories.getJSONObject(i).getString("name").equals(name)) {
                    return categories.getJSONObject(i).getString("followed").equals("Yes");
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The labels of the list dialog shown last. */
    static String items() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < items.getCount(); i++) {
            labels.append(i == 0 ? "" : ", ").append(items.getItemAtPosition(i));
        }
        return labels.toString();
    }

    /** The first group of the last line of the stand-in's log that matches, or null. */
    static String logged(String regex) throws IOException {
        Matcher matcher = Pattern.compile(regex).matcher(new String(Files.readAllBytes(
                Paths.get("target/backend.log")), StandardCharsets.UTF_8));
        String found = null;
        while (matcher.find()) {
            found = matcher.group(1);
        }
        return found;
    }
}
