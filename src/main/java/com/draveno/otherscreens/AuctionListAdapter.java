package com.draveno.otherscreens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draveno.globaldata.AuctionListing;
import com.right2vote.app.R;

import org.json.JSONObject;

import java.util.List;

/**
 * Rows of the auction schedule (AuctionListFragment). A row with a PDF shows the file name as a
 * link; tapping it has the fragment download the file (startDownload) and open it. The URL and
 * file name are also kept in hidden txtLinkAttachment / txtLinkName two LinearLayouts above the
 * link, as the fragment's attachmentClickListener expects. The auction_pdf object carries "url"
 * and "filename" (the name falls back to the URL's last path segment).
 */
public class AuctionListAdapter extends RecyclerView.Adapter<AuctionListAdapter.ViewHolder> {

    /** Row tap: the tapped row view and its auction_pdf object (null when the row has none). */
    public interface OnItemClickListener {
        void onItemClick(View view, JSONObject obj);
    }

    private final Context context;
    private final AuctionListFragment fragment;
    private final List<AuctionListing> items;
    private OnItemClickListener onItemClickListener;

    public AuctionListAdapter(Context context, AuctionListFragment fragment, List<AuctionListing> items) {
        this.context = context;
        this.fragment = fragment;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.row_auction_list, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AuctionListing listing = items.get(position);
        holder.date.setText(listing.getAuctionDate());
        holder.title.setText(listing.getAuctionTitle());
        holder.item.setText(listing.getAuctionItem());
        holder.contact.setText(listing.getAuctionContact());

        JSONObject pdf = listing.getAuctionPdf();
        if (pdf != null) {
            String url = pdf.optString("url", "");
            String name = pdf.optString("filename", "");
            if (name.isEmpty()) {
                name = url.substring(url.lastIndexOf('/') + 1);
            }
            holder.linkUrl.setText(url);
            holder.linkName.setText(name);
            holder.attachment.setText(name);
            holder.attachmentRow.setVisibility(View.VISIBLE);
            final String pdfUrl = url;
            final String pdfName = name;
            holder.attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // startDownload also gives the download task the context its dialogs need.
                    fragment.startDownload(context, pdfUrl, pdfName);
                }
            });
        } else {
            holder.linkUrl.setText("");
            holder.linkName.setText("");
            holder.attachment.setOnClickListener(null);
            holder.attachmentRow.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, listing.getAuctionPdf());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView date, title, item, contact, attachment, linkUrl, linkName;
        final LinearLayout attachmentRow;

        ViewHolder(View row) {
            super(row);
            date = (TextView) row.findViewById(R.id.txtAuctionDate);
            title = (TextView) row.findViewById(R.id.txtAuctionTitle);
            item = (TextView) row.findViewById(R.id.txtAuctionItem);
            contact = (TextView) row.findViewById(R.id.txtAuctionContact);
            attachmentRow = (LinearLayout) row.findViewById(R.id.layoutAuctionAttachment);
            attachment = (TextView) row.findViewById(R.id.txtAuctionAttchment);
            linkUrl = (TextView) row.findViewById(R.id.txtLinkAttachment);
            linkName = (TextView) row.findViewById(R.id.txtLinkName);
        }
    }
}
