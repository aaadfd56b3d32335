package com.draveno.globaldata;

import org.json.JSONObject;

/**
 * One row of the auction schedule as AuctionListFragment builds it from get_all_auctions: the
 * texts shown on the row and the row's PDF attachment (null when it has none).
 */
public class AuctionListing {
    private String auctionDate;
    private String auctionTitle;
    private String auctionItem;
    private String auctionContact;
    private JSONObject auctionPdf;

    public String getAuctionDate() {
        return auctionDate;
    }

    public void setAuctionDate(String auctionDate) {
        this.auctionDate = auctionDate;
    }

    public String getAuctionTitle() {
        return auctionTitle;
    }

    public void setAuctionTitle(String auctionTitle) {
        this.auctionTitle = auctionTitle;
    }

    public String getAuctionItem() {
        return auctionItem;
    }

    public void setAuctionItem(String auctionItem) {
        this.auctionItem = auctionItem;
    }

    public String getAuctionContact() {
        return auctionContact;
    }

    public void setAuctionContact(String auctionContact) {
        this.auctionContact = auctionContact;
    }

    public JSONObject getAuctionPdf() {
        return auctionPdf;
    }

    public void setAuctionPdf(JSONObject auctionPdf) {
        this.auctionPdf = auctionPdf;
    }
}
