/*
 * Spinner that opens a multi-choice dialog over items when clicked, keeping a parallel array
 * selectedFlags that the dialog's clicks write to in place. Closing the dialog with OK or by
 * cancelling runs onCancel. It swaps in a one-entry adapter showing the chosen items joined by ",
 * ", or the title when none are chosen, and passes the flags to the listener. items,
 * selectedFlags, title and selectionListener must be set before the first click.
 */
package com.draveno.multispinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.right2vote.app.R;

import java.util.List;

public class MultiSpinner extends Spinner implements
        android.content.DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

    private List<String> items;
    /**
     * selectedFlags[i] tells whether items.get(i) is chosen; both must have the same length or the
     * index loops go out of range.
     */
    private boolean[] selectedFlags;
    private String title;
    private MultiSpinner.OnItemsSelectedListener selectionListener;

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the live array, so later dialog clicks show up in it and writes by the caller change
     * the selection.
     */
    public boolean[] getSelectedOptions() {

        return selectedFlags;
    }



    /**
     * For items [A, B, C] with flags [true, false, true], the buffer builds "A, C, " and the
     * trailing ", " is cut to give "A, C".
     */
    public void onCancel(DialogInterface dialog) {
        // refresh text on spinner
        StringBuffer spinnerBuffer = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            if (selectedFlags[i] == true) {
                spinnerBuffer.append(items.get(i));
                spinnerBuffer.append(", ");
            }
        }

        String spinnerText;

        String temp = spinnerBuffer.toString();
        // Each chosen item adds at least ", ", so a length of 2 or less means nothing visible was
        // chosen and the title is shown.
        if (temp.length() > 2)
            spinnerText = temp.substring(0, temp.length() -2);
        else
            spinnerText = title;

        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(getContext(),
                R.layout.textview_for_spinner, new String[] { spinnerText });

        setAdapter(adapterSpinner);

        // The listener is called only for a non-empty flag array, and it must not be null at that
        // point.
        if (selectedFlags.length > 0)
            selectionListener.onItemsSelected(selectedFlags);

    }

    /**
     * which is the index of the clicked item in items.
     */
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked)
            selectedFlags[which] = true;
        else
            selectedFlags[which] = false;

    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);

        builder.setMultiChoiceItems(
                items.toArray(new CharSequence[items.size()]), selectedFlags, this);

        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // cancel() rather than dismiss() makes the OnCancelListener run, so OK
                        // also refreshes the spinner text.
                        dialog.cancel();
                    }
                });

        builder.setOnCancelListener(this);
        builder.show();
        return true;
    }

    public interface OnItemsSelectedListener {

        void onItemsSelected(boolean[] selected);
    }
}
