package com.draveno.righttovote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.Backend;

/** What the poll list tests share: a poll's row on a tab's list, a menu's item, the stand-in's log. */
final class Lists {

    private Lists() {
    }

    /** The position of the poll in the list's adapter, or -1. */
    static int position(ListView list, String pollId) {
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (pollId.equals(((Map<?, ?>) adapter.getItem(i)).get("ID"))) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the poll's row on the list (read anew, as the tab may rebuild it) and scrolls it into view. */
    static View row(Supplier<ListView> list, String pollId) throws Exception {
        Backend.await(() -> position(list.get(), pollId) >= 0 && list.get().isShown());
        ListView view = list.get();
        int position = position(view, pollId);
        view.setSelection(position);
        Backend.await(() -> view.getChildAt(position - view.getFirstVisiblePosition()) != null);
        return view.getChildAt(position - view.getFirstVisiblePosition());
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

    /** Picks the item with that label in the list dialog shown last. */
    static void pick(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(items.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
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
