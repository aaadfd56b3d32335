/*
 * Shows a short toast when the user declines the delete confirmation. The toast uses the listings
 * fragment's context, reached through the menu listener, and deletes nothing.
 */
package com.draveno.otherscreens;

import android.content.DialogInterface;
import android.widget.Toast;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final ListingMenuClickListener menuListener;

    CancelDeleteListener(ListingMenuClickListener listingMenuClickListener) {
        this.menuListener = listingMenuClickListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(this.menuListener.listingClickListener.fragment.getContext(), "Cancelled deleting the auction listing.", Toast.LENGTH_SHORT).show();
    }
}
