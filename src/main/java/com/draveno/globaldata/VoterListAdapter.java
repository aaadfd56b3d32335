/*
 * Binds DateItem rows (subtitle as name, header as unique id) to checkboxes and keeps checked
 * headers in selectedIds. In select-all mode, rows bind checked and their headers are collected as
 * they bind; submitSelectedIds adds the rows never shown and publishes the list to GlobalData.
 * Items already marked selected are greyed, and they are also unchecked and disabled when
 * DateItem.getLastText() is "no". After each click, the host screen's select-all control is set
 * from counter plus the count of already-selected items.
 */
package com.draveno.globaldata;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draveno.poll.PollTitle;
import com.right2vote.app.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VoterListAdapter extends RecyclerView.Adapter<VoterListAdapter.VoterViewHolder> {

    Context context;
    PollTitle pollTitle;
    List<DateItem> items = new ArrayList<>();

    com.draveno.righttovote.PollInvitesFragment screenOne;
    com.draveno.righttovote.MyPollsFragment screenTwo;
    /**
     * Starts true, matching the constructors that tell the host to show select-all checked.
     */
    boolean selectAll = true;
    /**
     * Headers to publish. In select-all mode it grows as rows bind, and clicks add or remove
     * single headers.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Headers of the rows bound in select-all mode since it was last set.
     */
    private final HashSet<String> boundIds = new HashSet<>();
    /**
     * Net count of headers this adapter added, either on bind in select-all mode or by clicks,
     * minus unchecks. Both mode switches reset it to zero.
     */
    int counter = 0;


    // Constructor to initialize values
    public VoterListAdapter(Context context, PollTitle pollTitle, List<DateItem> items) {
        // Each constructor stores one host and leaves the other two host fields null. The click
        // listener uses that to decide which host to update.
        this.items = items;
        this.context = context;
        this.pollTitle = pollTitle;
        this.pollTitle.setSelectAll(true, true);
    }

    // Constructor to initialize values
    public VoterListAdapter(Context context, com.draveno.righttovote.PollInvitesFragment screenOne, List<DateItem> items) {
        this.items = items;
        this.context = context;
        this.screenOne = screenOne;
        this.screenOne.setSelectAllChecked(true, true);
    }

    // Constructor to initialize values
    public VoterListAdapter(Context context, com.draveno.righttovote.MyPollsFragment screenTwo, List<DateItem> items) {
        this.items = items;
        this.context = context;
        this.screenTwo = screenTwo;
        this.screenTwo.setSelectAllChecked(true, true);
    }

    @Override
    public VoterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.content_limited_voters_screen, parent, false);
        return new VoterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final VoterViewHolder holder, final int position) {

        // Holders are recycled, so enabled state and text colors are reset here from the cached
        // defaults before the greyed cases change them again.
        DateItem item = items.get(position);
        holder.title.setText(item.getSubtitle());
        holder.uniqueId.setText(item.getHeader());
        // The click listener reads the item from this tag, so it acts on whatever item the holder
        // is bound to at click time.
        holder.chkVoter.setTag(item);
        holder.chkVoter.setEnabled(true);
        holder.title.setTextColor(holder.titleColors);
        holder.uniqueId.setTextColor(holder.uniqueIdColors);
        if (!selectAll) {
            holder.chkVoter.setChecked(false);
            Log.e("check vlue", "Select all Remove uniqe ids " + selectedIds.toString());
        } else {

            holder.chkVoter.setChecked(true);
            boundIds.add(item.getHeader());

            // In select-all mode, headers are collected as rows are bound, and submitSelectedIds
            // adds the rows never shown. Items already marked selected are never added here.
            if (!selectedIds.contains(item.getHeader())) {
                if (!item.isSelected()) {
                    // Adds a header only once and never for an already-selected item; counter
                    // rises with each header added.
                    selectedIds.add(item.getHeader());
                    counter++;
                }
            }

            if (item.isSelected()) {
                // An already-selected item stays greyed. When the last text is "no", it is also
                // shown unchecked and cannot be toggled.
                if (DateItem.getLastText().equalsIgnoreCase("no")) {
                    holder.chkVoter.setChecked(false);
                    holder.chkVoter.setEnabled(false);
                } else {
                    holder.chkVoter.setEnabled(true);
                }
                holder.title.setTextColor(Color.parseColor("#CCCCCC"));
                holder.uniqueId.setTextColor(Color.parseColor("#CCCCCC"));
            }
            Log.e("check vlue", counter + " Select all add uniqe id " + selectedIds.toString());
        }
        // In deselect mode the same greying and locking applies to already-selected items.
        if (item.isSelected() && !selectAll) {
            if (DateItem.getLastText().equalsIgnoreCase("no")) {
                holder.chkVoter.setChecked(false);
                holder.chkVoter.setEnabled(false);
            } else {
                holder.chkVoter.setEnabled(true);
            }
            holder.title.setTextColor(Color.parseColor("#CCCCCC"));
            holder.uniqueId.setTextColor(Color.parseColor("#CCCCCC"));

        }
        Log.e("check vlue", " counter================= " + counter);
        holder.chkVoter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isCheck = holder.chkVoter.isChecked();
                DateItem contact = (DateItem) holder.chkVoter.getTag();
                if (isCheck) {
                    selectedIds.add(contact.getHeader());
                    counter++;
                } else {
                    selectedIds.remove(contact.getHeader());
                    counter--;
                }
                Log.e("check vlue", " counter================= " + counter);

                if(screenOne != null){
                    // With 5 items, 1 of them already selected, counter reaching 4 gives 4 + 1 =
                    // 5, so the host shows select-all checked. One uncheck gives 3 + 1 = 4, so the
                    // host shows it unchecked.
                    if (items.size() == counter + countSelectedItems()) {
                        screenOne.setSelectAllChecked(true,true);
                    } else {
                        screenOne.setSelectAllChecked(false,false);
                    }
                }
                else if(screenTwo  != null){
                    if (items.size() == counter + countSelectedItems()) {
                        screenTwo.setSelectAllChecked(true,true);
                    } else {
                        screenTwo.setSelectAllChecked(false,false);
                    }
                }
                else {
                    if (items.size() == counter + countSelectedItems()) {
                        pollTitle.setSelectAll(true,true);
                    } else {
                        pollTitle.setSelectAll(false,false);
                    }
                }


            }
        });

    }

    /**
     * Clears all tracking and rebinds every visible row checked, which refills selectedIds and
     * counter.
     */
    public void selectAllItems() {
        counter = 0;
        selectedIds.clear();
        boundIds.clear();
        selectAll = true;
        this.notifyDataSetChanged();
    }

    /**
     * Publishes selectedIds to GlobalData. In select-all mode the rows never bound are added
     * first, as their rows would bind checked.
     */
    public void submitSelectedIds() {
        // boundIds.add is false for headers already bound, so a row that was bound and then
        // unchecked stays out. Headers ["a","b","c"] with only "a" bound add "b" and "c".
        if (selectAll) {
            for (DateItem item : items) {
                if (!item.isSelected() && boundIds.add(item.getHeader())) {
                    selectedIds.add(item.getHeader());
                }
            }
        }
        GlobalData.setSelectedItems(this.selectedIds);
    }

    /**
     * Leaves boundIds as it is. That set is read only in select-all mode, and selectAllItems
     * clears it before that mode returns.
     */
    public void deselectAllItems() {
        counter = 0;
        selectedIds.clear();
        selectAll = false;
        this.notifyDataSetChanged();
    }

    private int countSelectedItems() {
        // Counts items that arrived already selected; they are never placed in selectedIds but
        // still count toward "all" in the click check.
        int count = 0;
        for (DateItem item : items) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }


    /**
     * Caches each view's default text colors when the holder is created, so a recycled row that
     * was greyed can be restored.
     */
    public class VoterViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView uniqueId;
        CheckBox chkVoter;
        ColorStateList titleColors;
        ColorStateList uniqueIdColors;

        public VoterViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.txtVoterName);
            uniqueId = (TextView) v.findViewById(R.id.txtUniqueID);
            chkVoter = (CheckBox) v.findViewById(R.id.chkVoter);
            titleColors = title.getTextColors();
            uniqueIdColors = uniqueId.getTextColors();
        }


    }

}
