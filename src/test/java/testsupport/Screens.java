package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

/** Reads and taps what a screen shows: a list's rows, a dialog's items, the screen it started next. */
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

    /** Taps the item of the dialog on screen that reads label. */
    public static void choose(String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.contentEquals((CharSequence) items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + label);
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
}
