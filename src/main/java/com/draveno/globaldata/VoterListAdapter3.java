/*
 * Shows a list of DateItem rows, each with its subtitle, its header and a checkbox, and tracks the
 * chosen rows by header in selectedIds. Three modes decide how rows are first checked as they
 * bind: checked by default at the start, select all, and deselect all. The public methods switch
 * between these modes. boundIds records which headers already had their first state applied, so
 * binding them again after scrolling keeps the user's clicks. Rows whose isSelected is true are
 * greyed and left out of the default selection. Each click updates the ids and the counter and
 * tells the fragment given to the constructor whether every row is chosen; saveSelection then adds
 * rows never bound and hands the ids to GlobalData.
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

import com.draveno.righttovote.MyPollsFragment;
import com.draveno.righttovote.PollInvitesFragment;
import com.right2vote.app.R;

import java.util.ArrayList;
import java.util.List;

public class VoterListAdapter3 extends RecyclerView.Adapter<VoterListAdapter3.VoterViewHolder> {


    /**
     * Rows in display order; getItemCount and the all-selected check both use this list's size.
     */
    List<DateItem> voters = new ArrayList<>();
    Context context;
    PollInvitesFragment selectAllListener;
    MyPollsFragment selectAllCallbackRef;
    /**
     * True from selectAll() until deselectAll(); it picks which branch of onBindViewHolder sets
     * the checkbox first.
     */
    boolean selectAll = false;
    public ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Headers whose first state was already applied; each mode switch clears it so the new mode
     * applies again on the next bind.
     */
    private ArrayList<String> boundIds = new ArrayList<>();
    /**
     * Only true values are ever added here, one for each checked greyed row, so its size counts
     * the greyed rows currently chosen.
     */
    public ArrayList<Boolean> selectedDisabled = new ArrayList<>();
    /**
     * Counts only additions made in this class, so it stays below voters.size() until every row
     * has been bound or clicked in.
     */
    int selectedCount = 0;
    /**
     * Starting mode, in which non-greyed rows start checked; both selectAll() and deselectAll()
     * turn it off.
     */
    public boolean checkedByDefault = true;


    /**
     * Each constructor sets just one of the two fragment fields; the other stays null and the
     * click handler skips it.
     */
    public VoterListAdapter3 (Context context, PollInvitesFragment selectAllCallback, List<DateItem> voters) {

        this.voters = voters;
        this.context = context;
        this.selectAllListener = selectAllCallback;


    }
    public VoterListAdapter3 (Context context, MyPollsFragment selectAllCallback, List<DateItem> voters) {

        this.voters = voters;
        this.context = context;
        this.selectAllCallbackRef = selectAllCallback;


    }

    @Override
    public VoterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View mView = LayoutInflater.from(context).inflate(R.layout.content_limited_voters_screen, parent, false);
        return new VoterViewHolder(mView);

    }

    @Override
    public void onBindViewHolder(final VoterViewHolder holder, int position) {

        final DateItem voterAtPos = voters.get(position);
        holder.voterName.setText(voterAtPos.getSubtitle());
        holder.uniqueId.setText(voterAtPos.getHeader());


        // The click listener reads the row's item back from this tag.
        holder.checkBox.setTag(voterAtPos);

        // Outside select-all mode each bind starts unchecked; when checkedByDefault holds,
        // non-greyed rows are checked again further down from selectedIds.
        if (selectAll == false) {
            holder.checkBox.setChecked(false);
            Log.e("Select all", "Select all called "+voterAtPos.getHeader());
        }
        else {

            // Each item is added only on its first bind in select-all mode, so later binds keep
            // the user's choice and do not duplicate ids. Greyed items locked by "no" are skipped.
            String header = voterAtPos.getHeader();
            if (!boundIds.contains(header)
                    && !(voterAtPos.isSelected() && DateItem.getLastText().equalsIgnoreCase("no"))) {
                boundIds.add(header);
                if (!selectedIds.contains(header)) {
                    selectedIds.add(header);

                    if (voterAtPos.isSelected())
                        selectedDisabled.add(voterAtPos.isSelected());

                    selectedCount++;
                }
            }
            holder.checkBox.setChecked(selectedIds.contains(header));
        }


        // A greyed row keeps its checkbox enabled unless DateItem.getLastText() is "no", which
        // forces it unchecked and disabled.
        if (voterAtPos.isSelected()) {

            holder.voterName.setTextColor(Color.parseColor("#CCCCCC"));
            holder.uniqueId.setTextColor(Color.parseColor("#CCCCCC"));

            if(DateItem.getLastText().equalsIgnoreCase("no")) {
                holder.checkBox.setChecked(false);
                holder.checkBox.setEnabled(false);
            }
            else
                holder.checkBox.setEnabled(true);


        }
        else {
            // Restores the colours saved in the holder, since a recycled holder may still carry
            // the grey of an earlier row.
            holder.voterName.setTextColor(holder.voterNameColors);
            holder.uniqueId.setTextColor(holder.uniqueIdColors);
            holder.checkBox.setEnabled(true);
        }

        // In the starting mode, for example 3 non-greyed rows all bound gives selectedIds of 3
        // headers and selectedCount 3.
        if (!voterAtPos.isSelected() && !selectAll && checkedByDefault ) {
            if (!boundIds.contains(voterAtPos.getHeader())) {
                boundIds.add(voterAtPos.getHeader());
                if(!selectedIds.contains(voterAtPos.getHeader())) {
                    selectedIds.add(voterAtPos.getHeader());
                    selectedCount++;
                }
            }
            holder.checkBox.setChecked(selectedIds.contains(voterAtPos.getHeader()));

        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // CompoundButton toggles itself before calling this listener, so isChecked is the
                // new state.
                boolean isChecked = holder.checkBox.isChecked();

                DateItem dI = (DateItem)holder.checkBox.getTag();

                if (isChecked) {

                    selectedIds.add(dI.getHeader());
                    selectedCount++;

                    if (dI.isSelected())
                        selectedDisabled.add(dI.isSelected());
                }
                else {

                    selectedIds.remove(dI.getHeader());
                    selectedCount--;

                    if (dI.isSelected())
                        selectedDisabled.remove(dI.isSelected());

                }

                // With 3 rows and selectedCount 3 the fragment gets (true, true); after one
                // uncheck, the count is 2 and it gets (false, false).
                if (selectAllListener != null)
                {
                    if (voters.size() == selectedCount)
                        selectAllListener.setSelectAllChecked(true, true);
                    else
                        selectAllListener.setSelectAllChecked(false, false);
                }



                if (selectAllCallbackRef != null)
                {
                    if (voters.size() == selectedCount)
                        selectAllCallbackRef.setSelectAllChecked(true, true);
                    else
                        selectAllCallbackRef.setSelectAllChecked(false, false);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return voters.size();
    }

    public class VoterViewHolder extends RecyclerView.ViewHolder {

        TextView voterName, uniqueId;
        CheckBox checkBox;
        ColorStateList voterNameColors, uniqueIdColors;

        public VoterViewHolder(View itemView) {
            super(itemView);

            voterName = (TextView) itemView.findViewById(R.id.txtVoterName);
            uniqueId = (TextView) itemView.findViewById(R.id.txtUniqueID);
            checkBox = (CheckBox) itemView.findViewById(R.id.chkVoter);
            // Colours captured when the holder is created, used to undo the greyed styling when a
            // normal row binds.
            voterNameColors = voterName.getTextColors();
            uniqueIdColors = uniqueId.getTextColors();

        }
    }

    /**
     * Clears all tracking so each row is added again the first time it binds in select-all mode.
     */
    public void selectAll(){

        selectedCount = 0;
        selectedIds.clear();
        selectedDisabled.clear();
        boundIds.clear();

        selectAll = true;
        notifyDataSetChanged();
        checkedByDefault = false;
    }

    public void saveSelection(){
        // Rows never bound that are not greyed are saved as they would bind, checked by default
        // or by select all. Greyed rows are left to the confirmation that selectedDisabled drives.
        for (DateItem voter : voters) {
            if (!voter.isSelected() && (selectAll || checkedByDefault) && !boundIds.contains(voter.getHeader())) {
                boundIds.add(voter.getHeader());
                selectedIds.add(voter.getHeader());
            }
        }
        // Publishes the list after the loop has added rows that never reached onBindViewHolder.
        GlobalData.setSelectedItems(selectedIds);
    }

    /**
     * With both modes off, every bind leaves the checkbox unchecked and only clicks add ids.
     */
    public void deselectAll(){

        selectedCount = 0;
        selectedIds.clear();
        selectedDisabled.clear();
        boundIds.clear();

        selectAll = false;
        checkedByDefault = false;
        notifyDataSetChanged();

    }





}
