/*
 * Acts on the option picked in the listing chooser. Edit stores the row's captured values in
 * GlobalData and opens ListEAuctionActivity. Delete opens a Yes/Cancel dialog whose listeners
 * reach back through this object to the fragment and the auction id. The values are fixed at
 * construction, so the action applies to the row as it was when tapped.
 */
package com.draveno.otherscreens;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.draveno.globaldata.GlobalData;

class ListingMenuClickListener implements DialogInterface.OnClickListener {
    /**
     * Row values captured when the chooser opened; auctionId is what a confirmed delete sends to
     * the server.
     */
    final String company, author, item, date, mobile, email, auctionId, status;
    final ListingClickListener listingClickListener;
    /**
     * The same array shown in the dialog, so the index passed to onClick selects its label here.
     */
    final CharSequence[] options;

    ListingMenuClickListener(ListingClickListener aListingClickListener, CharSequence[] options, String company, String author, String item, String date, String mobile, String email, String auctionId, String status) {
        this.listingClickListener = aListingClickListener;
        this.options = options;
        this.company = company;
        this.author = author;
        this.item = item;
        this.date = date;
        this.mobile = mobile;
        this.email = email;
        this.auctionId = auctionId;
        this.status = status;
    }

    public void onClick(DialogInterface dialog, int which) {

        /* Switch for option Selected */
        String item = this.options[which].toString();
        // Stays -1 unless the label is exactly "Edit" (0) or "Delete" (1). Each hash case is
        // confirmed with equals, so a hash match alone picks nothing, and any other label falls
        // through both switches.
        int obj = -1;
        switch (item.hashCode()) {
            case 2155050:
                if (item.equals("Edit")) {
                    obj = 0;
                    break;
                }
                break;
            case 2043376075:
                if (item.equals("Delete")) {
                    obj = 1;
                    break;
                }
                break;
        }
        switch (obj) {
            /* Edit: open the listing form with this listing's details */
            case 0:
                try {
                    // These GlobalData slots match the row-body tap in ListingClickListener, so
                    // the activity receives identical data on both paths.
                    GlobalData.setRefreshing(true);
                    GlobalData.setImagePath(this.company);
                    GlobalData.setSearchQuery(this.author);
                    GlobalData.setSharingUrl(this.item);
                    GlobalData.setRedirectUrl(this.date);
                    GlobalData.setOrderId(this.mobile);
                    GlobalData.setCallbackUrl(this.email);
                    GlobalData.setDescription(this.auctionId);
                    GlobalData.setPackageName(this.auctionId);
                    GlobalData.setPageTitle(this.status);
                    Intent intentA = new Intent(this.listingClickListener.fragment.getActivity(), ListEAuctionActivity.class);
                    this.listingClickListener.fragment.startActivity(intentA);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            /* Delete: ask for confirmation first */
            case 1:
                // The delete request runs only from the Yes button, through ConfirmDeleteListener;
                // dismissing the dialog another way sends nothing.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.listingClickListener.fragment.getActivity());
                alertDialogBuilder.setMessage("Are you sure you want to delete this auction listing ?");
                alertDialogBuilder.setTitle("Delete Auction Listing");
                alertDialogBuilder.setPositiveButton("Yes", new ConfirmDeleteListener(this));
                alertDialogBuilder.setNegativeButton("Cancel", new CancelDeleteListener(this));
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;

        }
    }
}
