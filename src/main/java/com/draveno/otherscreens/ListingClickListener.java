/*
 * Handles taps on the two clickable parts of a listing row. It reads the row's hidden and visible
 * text fields, including the date text that the adapter's getView may already have reformatted.
 * The menu button opens an Edit/Delete chooser handled by ListingMenuClickListener. The row body
 * copies the values into GlobalData and opens ListEAuctionActivity.
 */
package com.draveno.otherscreens;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draveno.globaldata.GlobalData;
import com.right2vote.app.R;

import java.text.SimpleDateFormat;

class ListingClickListener implements View.OnClickListener {
    final MyListingsFragment fragment;

    ListingClickListener(MyListingsFragment aFragment) {
        this.fragment = aFragment;
    }

    public void onClick(View v) {
        // The tapped view sits inside a LinearLayout whose parent is the row, so the row is two
        // levels up. The row's TextViews are looked up from there.
        LinearLayout listItemParent = (LinearLayout) ((LinearLayout) v.getParent())
                .getParent();
        String pLink = ((TextView) listItemParent.findViewById(R.id.txtURL)).getText().toString();
        String auction_company = ((TextView) listItemParent.findViewById(R.id.txtAuctionCompany)).getText().toString();
        String auction_id = ((TextView) listItemParent.findViewById(R.id.txtID)).getText().toString();
        String auction_auther = ((TextView)
                listItemParent.findViewById(R.id.authorUsername)).getText().toString();
        String auction_item = ((TextView) listItemParent.findViewById(R.id.txtAuctionItem)).getText().toString();
        // This is the text that getView writes in dd-MM-yyyy form; if parsing failed there, it
        // keeps the layout's own text.
        String auction_date = ((TextView) listItemParent.findViewById(R.id.txtAuctionStartDate)).getText().toString();
        String auction_mobile_no = ((TextView) listItemParent.findViewById(R.id.txtAuctionMobile)).getText().toString();
        String auction_email_id = ((TextView) listItemParent.findViewById(R.id.txtAuctionEmailId)).getText().toString();
        String auction_status = ((TextView) listItemParent.findViewById(R.id.txtAuctionStatus)).getText().toString();
        SimpleDateFormat stdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The row's TextViews are read before the switch, so a tap from any other view id reads
        // them and then does nothing.
        switch (v.getId()) {
            case R.id.btnContextMenuGroup:

                final CharSequence[] options = {"Edit", "Delete"};

                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                // The menu listener receives the row's values as they are now, so an Edit later
                // uses these values even if the list reloads.
                builder.setItems(options, new ListingMenuClickListener(this, options, auction_company, auction_auther,
                        auction_item, auction_date, auction_mobile_no, auction_email_id, auction_id, auction_status));
                AlertDialog dialog = builder.show();
                // The window exists only once the dialog is shown, so the size is set after
                // show().
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                break;
            case R.id.linearGoOnAnotherFrag:

                try {
                    // These GlobalData slots are the same ones the Edit option fills, and the
                    // auction id goes into two of them. The activity reads the listing from there
                    // rather than from intent extras.
                    GlobalData.setRefreshing(true);
                    GlobalData.setImagePath(auction_company);
                    GlobalData.setSearchQuery(auction_auther);
                    GlobalData.setSharingUrl(auction_item);
                    GlobalData.setRedirectUrl(auction_date);
                    GlobalData.setOrderId(auction_mobile_no);
                    GlobalData.setCallbackUrl(auction_email_id);
                    GlobalData.setDescription(auction_id);
                    GlobalData.setPackageName(auction_id);
                    GlobalData.setPageTitle(auction_status);
                    Intent intentA = new Intent(fragment.getActivity(), ListEAuctionActivity.class);
                    fragment.startActivity(intentA);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
