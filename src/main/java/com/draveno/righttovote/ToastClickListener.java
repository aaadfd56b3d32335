package com.draveno.righttovote;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Dialog handler that only toasts the fragment's delete-cancelled message, whichever button was
 * pressed.
 */
class ToastClickListener implements DialogInterface.OnClickListener
{
    final PollOptionClickListener listener;

    ToastClickListener(PollOptionClickListener listener)
    {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        Toast.makeText(listener.parent.fragment.getContext(), (listener.parent.fragment).deleteCancelledMessage, Toast.LENGTH_SHORT).show();
    }
}
