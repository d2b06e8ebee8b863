/*
 * Lists an advisor's client reviews by binding each AdvisorRatingModel.Message to a rating_item
 * row. Each row shows the client name, comment, date, star rating and a reply label. The label
 * reads View Reply when a reply exists, Reply when the message allows replying, and is hidden
 * otherwise. Tapping the label opens AdvisorDetailRating with the review's fields as extras.
 * setList replaces the backing list by reference and redraws every row.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.AdvisorRatingModel;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.Ratings.AdvisorDetailRating;

import java.util.ArrayList;

public class AdvisorReviewsRecycler extends RecyclerView.Adapter<AdvisorReviewsRecycler.ItemViewHolder> {
    ArrayList<AdvisorRatingModel.Message> ratingsList;
    private Activity activity;


    public AdvisorReviewsRecycler(Activity activity, ArrayList<AdvisorRatingModel.Message> ratingsList) {
        this.activity = activity;
        this.ratingsList = ratingsList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.rating_item, viewGroup, false);
       return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        // Any exception during binding is swallowed, such as a review string that is not a number,
        // and the row keeps whatever was set before the failure.
        try {
            setDatainViews(itemViewHolder, position);
        } catch (Exception ex) {
        }

    }

    private void setDatainViews(ItemViewHolder holder, int position) {
            holder.tv_clientname.setText(ratingsList.get(position).getClientUsername());
            holder.tv_comment.setText(ratingsList.get(position).getComment());
            holder.tv_date.setText(ratingsList.get(position).getCreatedAt());
            // The review is stored as text; for example "4.5" gives four and a half stars, subject
            // to the bar's step size.
            holder.rb_clientrating.setRating(Float.parseFloat(ratingsList.get(position).getReview()));
            holder.tv_reply.setVisibility(View.VISIBLE);
            // Existing reply text takes priority over the can-reply flag, so a message with a
            // reply and canReply "0" still shows View Reply. A null reply text throws here and
            // ends the bind inside the catch above.
            if (!ratingsList.get(position).getReplyText().isEmpty()){
               holder. tv_reply.setText("View Reply");
            }
            else {
                 // Only the exact string "1" turns on the Reply label.
                 if (ratingsList.get(position).getCanReply().equals("1")){
                     holder.tv_reply.setText("Reply");
                }
                else {
                     // The label is hidden only in this branch and shown again at the start of
                     // each bind; the unique view types below stop rows from sharing views.
                     holder.tv_reply.setVisibility(View.GONE);
                     holder.tv_reply.setText("");

                }
            }
            // The listener captures this bind's position and reads the review at that index when
            // tapped; each bind installs a new listener.
            holder.tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(activity, AdvisorDetailRating.class);
                    // The rating is sent as a float, and the other fields are sent as the message
                    // returns them.
                    i.putExtra("rating",Float.parseFloat(ratingsList.get(position).getReview()));
                   i.putExtra("comment",ratingsList.get(position).getComment());
                    i.putExtra("can_reply",ratingsList.get(position).getCanReply());
                    i.putExtra("reply",ratingsList.get(position).getReplyText());
                    i.putExtra("submission_id",ratingsList.get(position).getSubmissionId());
                    i.putExtra("client_name",ratingsList.get(position).getClientUsername());
                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.enter_anim, 0);
                }
            });
    }

    /**
     * Looks up the row's views once per holder so that binding does not search for them again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView tv_clientname;
        AppCompatTextView tv_comment;
        AppCompatTextView tv_date;
        AppCompatTextView tv_reply;
        RatingBar rb_clientrating;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_clientname = (AppCompatTextView) itemView.findViewById(R.id.tv_clientname);
            tv_comment = (AppCompatTextView) itemView.findViewById(R.id.tv_comment);
            tv_date = (AppCompatTextView) itemView.findViewById(R.id.tv_date);
            rb_clientrating = (RatingBar) itemView.findViewById(R.id.rb_clientrating);
            tv_reply = (AppCompatTextView) itemView.findViewById(R.id.tv_reply);
        }
    }
    public void setList(ArrayList<AdvisorRatingModel.Message> ratingsList) {
        this.ratingsList = ratingsList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ratingsList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same id can point to a different review after setList.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
