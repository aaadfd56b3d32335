/*
 * Lists DateItem records with a radio button each and allows at most one choice. The chosen row's
 * header goes into the static selectedVoterId, and saveSelection copies it to GlobalData's
 * referral code, then clears it. Rows whose isSelected() is false are greyed out and their buttons
 * disabled. Binding re-checks a row from selectedVoterId, and a click unchecks the last checked
 * button, so recycled views still show a single choice.
 */
package com.draveno.globaldata;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draveno.righttovote.PollInvitesFragment;
import com.right2vote.app.R;

import java.util.ArrayList;
import java.util.List;

public class VoterListAdapter2 extends RecyclerView.Adapter<VoterListAdapter2.VoterViewHolder> {
    /**
     * Replaced by the list given to the constructor, which is used without copying.
     */
    List<DateItem> voters = new ArrayList<>();
    Context context;
    /**
     * Static, so a choice survives new adapters until saveSelection clears it; an empty string
     * means nothing is chosen.
     */
    public static String selectedVoterId = "";
    /**
     * The button most recently checked, which a click on another button unchecks.
     */
    private RadioButton selectedButton = null;

    public class VoterViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, uniqueIdView, votingTimeView;
        RadioButton radioButton;
        /**
         * Captured when the holder is created so a recycled row greyed out for one item can get
         * its normal colours back for the next.
         */
        ColorStateList defaultNameColors, defaultUniqueIdColors;

        public VoterViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.txtVoterName);
            uniqueIdView = (TextView) view.findViewById(R.id.txtUniqueID);
            votingTimeView = (TextView) view.findViewById(R.id.txtVotingDtTm);
            radioButton = (RadioButton) view.findViewById(R.id.rdbVoter);
            defaultNameColors = nameView.getTextColors();
            defaultUniqueIdColors = uniqueIdView.getTextColors();
            LinearLayout voterListItem = (LinearLayout) view.findViewById(R.id.votingRecordLayout);
        }


    }


    public VoterListAdapter2(Context context, PollInvitesFragment pollInvitesFragment, List<DateItem> voters) {

        this.voters = voters;
        this.context = context;
    }

    /**
     * Stores the chosen header, or an empty string when none was chosen, as the referral code and
     * resets the choice for the next use.
     */
    public void saveSelection(){
        GlobalData.setReferralCode(selectedVoterId);
        selectedVoterId = "";
    }
    @Override

    public void onBindViewHolder(final VoterViewHolder holder, int position) {

        final DateItem voter = voters.get(position);

        holder.nameView.setText(voter.getSubtitle());
        holder.uniqueIdView.setText(voter.getHeader());
        holder.votingTimeView.setText(voter.getFormattedDate());

        holder.radioButton.setTag(voter);

        // Items with isSelected() false cannot be chosen: the button is disabled and name and ID
        // turn grey (#CCCCCC); enabled rows get their captured colours back.
        if (!voter.isSelected()) {
            holder.radioButton.setEnabled(false);
            holder.nameView.setTextColor(Color.parseColor("#CCCCCC"));
            holder.uniqueIdView.setTextColor(Color.parseColor("#CCCCCC"));
        } else {
            holder.radioButton.setEnabled(true);
            holder.nameView.setTextColor(holder.defaultNameColors);
            holder.uniqueIdView.setTextColor(holder.defaultUniqueIdColors);
        }

        // For example, with selectedVoterId "V12", only the row whose header is "V12" is bound
        // checked, and it becomes selectedButton.
        boolean isChosen = !selectedVoterId.isEmpty() && selectedVoterId.equals(voter.getHeader());
        holder.radioButton.setChecked(isChosen);
        if (isChosen) {
            selectedButton = holder.radioButton;
        }

        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read after the click has changed the button, so it reflects the new state.
                boolean bState = holder.radioButton.isChecked();
                DateItem voterInfo = (DateItem) holder.radioButton.getTag();
                RadioButton selectedRadio = (RadioButton) v;

                // Unchecks the button checked earlier, since the buttons sit in separate rows and
                // no RadioGroup links them.
                if (selectedButton !=null && selectedButton != selectedRadio){
                    selectedButton.setChecked(false);

                }

                selectedButton = selectedRadio;

                // A checked button records its item's header and an unchecked one clears the
                // choice.
                selectedVoterId = (bState) ? voterInfo.getHeader() : "";

            }
        });

    }
    /**
     * Inflated with attachToRoot false because RecyclerView attaches the view itself.
     */
    @Override
    public VoterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View recordView = LayoutInflater.from(context).inflate(R.layout.content_vote_record_limited_voters, parent, false);

        VoterViewHolder vh = new VoterViewHolder(recordView);
        return vh;
    }

    @Override
    public int getItemCount() {
        return voters.size();
    }

}
