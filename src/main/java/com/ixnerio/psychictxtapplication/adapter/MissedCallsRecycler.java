/*
 * Shows missed-session records (client name or id, a session-type label and the session date) in a
 * RecyclerView and lets the caller filter them by client username. Two lists are kept: mData,
 * which getItemCount and onBindViewHolder read, and arrayListFiltered, a full copy that the filter
 * searches. Repeated filtering therefore narrows from the complete set rather than from the
 * previous result. publishResults replaces mData with the matches, and setList resets both lists.
 * A tap on a row's info button hands that row's record to the IReEngagementDialog callback.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.ixnerio.psychictxtapplication.Interfaces.IReEngagementDialog;
import com.ixnerio.psychictxtapplication.Object.MissedCallResponse;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MissedCallsRecycler extends RecyclerView.Adapter<MissedCallsRecycler.MissedCallsHolder> {
    List<MissedCallResponse.MessageBean> mData;
    IReEngagementDialog iReEngagementDialog;
    /**
     * Filter source, filled by the constructor and setList; publishResults never writes it.
     */
    private List<MissedCallResponse.MessageBean> arrayListFiltered = new ArrayList<>();


    public MissedCallsRecycler(List<MissedCallResponse.MessageBean> mData,IReEngagementDialog iReEngagementDialog) {
        this.mData = mData;
        // The elements are copied rather than the list reference being shared, so reassigning
        // mData after a filter does not shrink this source.
        this.arrayListFiltered.addAll(mData);
        this.iReEngagementDialog = iReEngagementDialog;
    }

    @NonNull
    @Override
    public MissedCallsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MissedCallsHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.callog_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MissedCallsHolder holder, int i) {
        // The position indexes mData, which may be a filtered subset.
        MissedCallResponse.MessageBean mb = mData.get(i);

        // Rows are recycled, so every optional view is hidden first; the switch below shows
        // tvRefunded again only for the two known session types. Without this, a row reused after
        // showing "Call" would keep that label for another type.
        holder.tvRefunded.setVisibility(View.GONE);
        holder.viewmiddle.setVisibility(View.GONE);
        holder.tvTotalAmount.setVisibility(View.GONE);

        // With a username the row reads e.g. "sam(42)"; when it is null or empty only the id is
        // shown, and the concatenation with "" makes sure the String overload of setText is used.
        if (mb.getClient_username() != null && !mb.getClient_username().isEmpty())
            holder.tvName.setText(mb.getClient_username()+"("+mb.getClient_id()+")");
        else
            holder.tvName.setText(""+mb.getClient_id());
        holder.ivAvatar.setVisibility(View.GONE);
        holder.btnRateNow.setVisibility(View.GONE);
        holder.ratingBar.setVisibility(View.GONE);
        holder.btnCall.setVisibility(View.GONE);
        holder.tvCallDuraion.setVisibility(View.GONE);

        // Any other session type leaves the label hidden; a null session type throws
        // NullPointerException, as a switch on a String does.
        switch (mb.getSession_type()){
            case "call":
                holder.tvRefunded.setText("Call");
                holder.tvRefunded.setVisibility(View.VISIBLE);
                break;
            case "live_chat":
                holder.tvRefunded.setText("Live Chat");
                holder.tvRefunded.setVisibility(View.VISIBLE);
                break;
        }
        holder.tvCallStarted.setText(Util.getDefaultTimeZone(mb.getSession_date()));
        // The lambda captures mb, so the click reports the record that was bound at this time.
        holder.btnInfo.setOnClickListener(view ->
                iReEngagementDialog.onMessageClick(mb)
        );
    }
    /**
     * Replaces both the displayed list and the filter source, which also drops any filter in
     * effect.
     */
    public void setList(ArrayList<MissedCallResponse.MessageBean> list){
        mData = list;
        arrayListFiltered.clear();
        arrayListFiltered.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // The count follows mData, so after filtering only the matching records are counted.
        return mData.size();
    }

    public class MissedCallsHolder extends RecyclerView.ViewHolder {
        CircleImageView ivAvatar;
        TextView tvName, tvCallPlaced, tvCallStarted, tvCallEnded, tvCallDuraion, tvTotalAmount, tvFrom, btnRateNow,tvRefunded;
        SimpleRatingBar ratingBar;
        ImageButton btnCall,btnInfo;
        View viewmiddle,viewNoCallFound,viewDataFound;

        public MissedCallsHolder(@NonNull View itemView) {
            super(itemView);

            ivAvatar = itemView.findViewById(R.id.callogItem_ivAvatar);
            tvName = itemView.findViewById(R.id.callogItem_tvName);
            tvCallPlaced = itemView.findViewById(R.id.callogItem_tvTimePlaced);
            tvCallStarted = itemView.findViewById(R.id.callogItem_tvTimeStarted);
            tvCallEnded = itemView.findViewById(R.id.callogItem_tvTimeEnded);
            tvCallDuraion = itemView.findViewById(R.id.callogItem_tvDuration);
            tvTotalAmount = itemView.findViewById(R.id.callogItem_tvTotalAmount);
            btnRateNow = itemView.findViewById(R.id.callogItem_btnRateNow);
            ratingBar = itemView.findViewById(R.id.callogItem_RatingBar);
            viewNoCallFound = itemView.findViewById(R.id.no_message_view);
            viewDataFound = itemView.findViewById(R.id.view_dataFound);
            btnCall=itemView.findViewById(R.id.callogItem_btnCall);
            tvFrom=itemView.findViewById(R.id.callogItem_tvFrom);
            tvRefunded=itemView.findViewById(R.id.callogItem_tvRefunded);
            viewmiddle=itemView.findViewById(R.id.viewMiddle);
            btnInfo=itemView.findViewById(R.id.btnInfo);
        }
    }

    /**
     * A new Filter is returned on each call; performFiltering runs on a background thread and
     * publishResults on the UI thread.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                FilterResults results = new FilterResults();
                try {
                    ArrayList<MissedCallResponse.MessageBean> filteredList = new ArrayList<>();
                    if (arrayListFiltered == null) {
                        arrayListFiltered = mData;
                    }
                    // A null constraint leaves results.values unset.
                    if (constraint != null) {
                        if (arrayListFiltered != null && arrayListFiltered.size() > 0) {
                            for (final MissedCallResponse.MessageBean fb : arrayListFiltered) {
                                // The username is lowercased but the constraint is not, so a
                                // constraint "sa" matches "Sam" while "Sa" does not. An empty
                                // constraint matches every non-null username, and records with a
                                // null username never match.
                                if (fb.getClient_username() != null
                                        && fb.getClient_username().toLowerCase().contains(constraint.toString())) {
                                    filteredList.add(fb);
                                }
                            }
                        }
                        results.values = filteredList;
                    }
                } catch (Exception igg) {
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // mData now refers to the filtered list object itself.
                mData = (ArrayList<MissedCallResponse.MessageBean>) results.values;
                notifyDataSetChanged();
            }
        };

    }
}
