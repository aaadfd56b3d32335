package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Reads and taps what a screen shows, as its user does: a list's rows, a dialog's items and buttons, the screen it
 * started next, the results it hands back.
 */
public final class Screens {

    private Screens() {
    }

    /** The row of a list whose view with textId reads text, laid out as the device lays it out. */
    public static View row(ListView list, int textId, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The position of the poll in the list's adapter, or -1. */
    public static int position(ListView list, String pollId) {
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (pollId.equals(((Map<?, ?>) adapter.getItem(i)).get("ID"))) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the poll's row on the list (read anew, as the tab may rebuild it) and scrolls it into view. */
    public static View row(Supplier<ListView> list, String pollId) throws Exception {
        Backend.await(() -> position(list.get(), pollId) >= 0 && list.get().isShown());
        ListView view = list.get();
        int position = position(view, pollId);
        view.setSelection(position);
        Backend.await(() -> view.getChildAt(position - view.getFirstVisiblePosition()) != null);
        return view.getChildAt(position - view.getFirstVisiblePosition());
    }

    /** Forgets the screens started so far (the host keeps one list of them for the whole app). */
    public static void clear(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop it
        }
    }

    /** The class name of the next screen the app started, passing over Dexter's permission screen; null if none. */
    public static String nextScreen(Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && !next.getComponent().getClassName().startsWith("com.karumi.dexter")) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    /** Waits until the app starts a screen of that class and returns the intent it started it with. */
    public static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        Backend.await(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                found[0] = next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())
                        ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The screen that the activity started, built with the very intent it started it with. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Whether a view showing this text is on the activity's screen. */
    public static boolean shows(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) {
                return true;
            }
        }
        return false;
    }

    /** A spinner's selection as the device makes it: Robolectric's own calls the listener on every setSelection. */
    public static ExternalResource realSpinners() {
        return new ExternalResource() {
            @Override
            protected void before() {
                System.setProperty("robolectric.useRealSpinnerSelection", "true");
            }

            @Override
            protected void after() {
                System.clearProperty("robolectric.useRealSpinnerSelection");
            }
        };
    }

    /** Lets the time of one frame pass, so that windows are laid out and drawn (always true, for await). */
    public static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    /** The view with this id in the row (or other parent) that shows the text. */
    public static View inRow(Activity activity, String text, int id) {
        assertTrue(text, shows(activity, text));
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** Clicks the view with this id in the row (or other parent) that shows the text. */
    public static void clickIn(Activity activity, String text, int id) {
        inRow(activity, text, id).performClick();
    }

    /** Clicks the list row that shows the text. */
    public static void clickRow(Activity activity, String text) {
        assertTrue(text, shows(activity, text));
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        if (!row.performClick()) {
            list.performItemClick(row, list.getPositionForView(row), 0);
        }
    }

    /** Hands the finished screen's result back to the screen that started it for one. */
    public static void returnTo(Activity caller, Activity finished) throws Exception {
        Backend.await(finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Picks an item or a button of the dialog that the app showed last (a menu or a question). */
    public static void choose(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items;
        Button[] buttons;
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) dialog;
            items = alert.getListView();
            buttons = new Button[] {alert.getButton(DialogInterface.BUTTON_POSITIVE),
                alert.getButton(DialogInterface.BUTTON_NEGATIVE)};
        } else {
            android.app.AlertDialog alert = (android.app.AlertDialog) dialog;
            items = alert.getListView();
            buttons = new Button[] {alert.getButton(DialogInterface.BUTTON_POSITIVE),
                alert.getButton(DialogInterface.BUTTON_NEGATIVE)};
        }
        for (int i = 0; items != null && i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(items.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        for (Button button : buttons) {
            if (button != null && item.contentEquals(button.getText())) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + item + " in " + dialog);
    }

    /** Types the keyboard's delete key at the end of a dialog's field, the way a keyboard's keys reach it. */
    public static void typeDelete(Dialog dialog, EditText field) {
        shadowOf(Looper.getMainLooper()).idle();
        field.requestFocus();
        field.setSelection(field.length());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
