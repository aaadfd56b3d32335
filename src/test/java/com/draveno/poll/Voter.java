package com.draveno.poll;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draveno.righttovote.MainActivity;
import com.draveno.righttovote.PollTabsFragment;
import com.right2vote.app.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;

/** An invitee who votes through the app: the invites tab, the voting screen and its option rows. */
public final class Voter {

    final String phone = Backend.newPhoneNumber();
    public final String login = "91" + phone;
    MainActivity main;

    /**
     * Opens the main screen (signing in the first time) and taps the poll's row in the invites tab, or the row's
     * menu button and then the menu item with this label.
     */
    MainActivity tapInvite(String pollId, String... menuItem) throws Exception {
        return tapRow(1, R.id.listMyPollsInvites, pollId, menuItem);
    }

    /** The same on the list of a tab (0 My Polls, 1 invites). */
    MainActivity tapRow(int tab, int listId, String pollId, String... menuItem) throws Exception {
        main = main == null ? App.signIn(phone) : Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the sign-in and earlier screens started is past
        }
        PollTabsFragment.viewPager.setCurrentItem(tab);
        Backend.await(() -> main.findViewById(listId) != null && row(main.findViewById(listId), pollId) != null);
        View row = row(main.findViewById(listId), pollId);
        row.findViewById(menuItem.length == 0 ? R.id.linearGoOnAnotherFrag : R.id.btnContextMenuGroup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (menuItem.length > 0) {
            ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            for (int i = 0; i < items.getCount(); i++) {
                if (menuItem[0].equals(items.getItemAtPosition(i).toString())) {
                    items.performItemClick(items.getChildAt(i), i, i);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    /** The text fields of a dialog, in order. */
    static EditText[] editTexts(Dialog dialog) {
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        return fields.toArray(new EditText[0]);
    }

    private static void collect(View view, java.util.List<EditText> into) {
        if (view instanceof EditText) {
            into.add((EditText) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The host's part: the public Pictures folder inside the external storage, as on a device, and made. */
    static void storage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(
                android.os.Environment.getExternalStorageDirectory().toPath());
        android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).mkdirs();
    }

    /** The file in the external storage behind one of the app's FileProvider URIs (its root is external_files). */
    static java.io.File file(android.net.Uri uri) {
        return new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                uri.getPath().substring("/external_files".length()));
    }

    /** Clicks a button (DialogInterface.BUTTON_...) of the dialog shown last. */
    static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ListView list, String pollId) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (pollId.contentEquals(((TextView) row.findViewById(R.id.txtID)).getText())) {
                return row;
            }
        }
        return null;
    }

    /** Waits for the app to start a screen of this type, and builds it from the very intent that was started. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Backend.await(() -> {
            Intent top = shadowOf(from).peekNextStartedActivity();
            while (top != null && top.getComponent().getClassName().startsWith("com.karumi.dexter")) {
                shadowOf(from).getNextStartedActivity();
                top = shadowOf(from).peekNextStartedActivity();
            }
            return top != null && top.getComponent().getClassName().equals(type.getName());
        });
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Taps the invite and waits for the voting screen it opens to show the first question. */
    public QuestionPollViewRevised vote(String pollId) throws Exception {
        QuestionPollViewRevised screen = next(tapInvite(pollId), QuestionPollViewRevised.class);
        awaitQuestion(screen);
        return screen;
    }

    static void awaitQuestion(QuestionPollViewRevised screen) throws InterruptedException {
        TextView question = screen.findViewById(R.id.txtPollQuestionPV);
        Backend.await(() -> question.getText().length() > 0);
    }

    static RecyclerView options(Activity screen) {
        return screen.findViewById(R.id.listPollQOptions);
    }

    /** Taps the option rows at these positions, once each. */
    public static void tap(Activity screen, int... positions) throws InterruptedException {
        RecyclerView options = options(screen);
        Backend.await(() -> options.getChildCount() > 0 && !options.isLayoutRequested());
        for (int position : positions) {
            options.getChildAt(position).findViewById(R.id.ll_container).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types a rank into the option rows' rank boxes (STV), position by position; "" leaves a box empty. */
    static void rank(Activity screen, String... ranks) throws InterruptedException {
        RecyclerView options = options(screen);
        Backend.await(() -> options.getChildCount() == ranks.length && !options.isLayoutRequested());
        for (int i = 0; i < ranks.length; i++) {
            ((EditText) options.getChildAt(i).findViewById(R.id.shareHolder)).setText(ranks[i]);
        }
    }

    /** Drags the option at one position by its handle a little past another position, within the list. */
    public static void drag(Activity screen, int from, int to) throws InterruptedException {
        RecyclerView options = options(screen);
        Backend.await(() -> options.getChildCount() > Math.max(from, to) && !options.isLayoutRequested());
        View handle = options.getChildAt(from).findViewById(R.id.img);
        int[] list = new int[2];
        int[] at = new int[2];
        options.getLocationInWindow(list);
        handle.getLocationInWindow(at);
        float x = at[0] - list[0] + handle.getWidth() / 2f;
        float y = at[1] - list[1] + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        options.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        float rowHeight = options.getChildAt(0).getHeight();
        int steps = Math.abs(to - from) * 4 + 1;
        for (int step = 1; step <= steps; step++) {
            float moved = y + Math.signum(to - from) * rowHeight * step / 4f;
            options.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, moved, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        options.dispatchTouchEvent(MotionEvent.obtain(down, down + steps * 20 + 20, MotionEvent.ACTION_UP, x,
                y + (to - from) * rowHeight, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps Next (or Done) under the question. */
    public static void next(Activity screen) {
        screen.findViewById(R.id.txtSkipPV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The vote that the stand-in holds for this voter, as get_my_vote_details answers. */
    JSONObject record(String pollId, String... uniqueId) throws Exception {
        return Backend.call("action", "get_my_vote_details", "username", login, "pollid", pollId, "unique_id",
                uniqueId.length == 0 ? "" : uniqueId[0]);
    }

    /** The voter's answer to a question in the stand-in's record: the per-option votes, joined by commas. */
    static String votes(JSONObject record, int question) throws Exception {
        return record.getJSONArray("data").getJSONObject(question).getJSONArray("votes").join(",")
                .replace("\"", "");
    }

    /** The last OTP that the stand-in's log shows as sent to someone for a purpose other than signing in. */
    static String otp(String to, String purpose) {
        String log;
        try {
            log = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/backend.log")));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        Matcher matcher = Pattern.compile("OTP for " + Pattern.quote(to) + " \\(" + purpose + "\\): (\\d+)").matcher(log);
        String otp = null;
        while (matcher.find()) {
            otp = matcher.group(1);
        }
        return otp;
    }

    /** A published poll by a new author for these invitees, built by the given questions. */
    interface Questions {
        void add(Polls.User author, String pollId) throws Exception;
    }

    static String poll(Questions questions, String[] settings, String... invitees) throws Exception {
        Polls.User author = Polls.newUser();
        String pollId = Polls.create(author, "Poll " + System.nanoTime(), settings);
        questions.add(author, pollId);
        Polls.invite(author, pollId, invitees);
        Polls.publish(author, pollId);
        return pollId;
    }
}
