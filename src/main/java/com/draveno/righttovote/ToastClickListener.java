/*
 * Shows the fragment's deleteCancelledMessage as a short toast when the dialog button is clicked,
 * whichever button that is.
 */
package com.draveno.righttovote;

import android.content.DialogInterface;
import android.widget.Toast;

class ToastClickListener implements DialogInterface.OnClickListener
{
    final PollMenuClickListener listener;

    ToastClickListener(PollMenuClickListener listener)
    {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        Toast.makeText(listener.pollClickListener.this$0.getContext(), (listener.pollClickListener.this$0).deleteCancelledMessage, Toast.LENGTH_SHORT).show();
    }
}
