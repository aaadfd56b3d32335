/*
 * Runs when the user confirms deletion, passing the menu listener's auction id to the fragment,
 * which posts the delete request and reloads the listings.
 */
package com.draveno.otherscreens;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final ListingMenuClickListener menuListener;

    ConfirmDeleteListener(ListingMenuClickListener listingMenuClickListener) {
        this.menuListener = listingMenuClickListener;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        this.menuListener.listingClickListener.fragment.deleteAuction(this.menuListener.auctionId);
    }
}
