/*
 * Shows the options of one review question as buttons and lets the user pick one. A tap stores the
 * row index in mSelectedItem, reports the option to the listener, records its question option id
 * in AppController.selectedOptions under the option's position, and redraws every row so that only
 * the picked one has the yes style.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.QuestionOptionExtended;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.Ratings.AnswerRecyclerListener;

import java.util.List;

public class AnswerRecycler extends RecyclerView.Adapter<AnswerRecycler.AnswerHolder> {
    List<QuestionOptionExtended> optionList;
    AnswerRecyclerListener answerRecyclerListener;
    /**
     * -1 means nothing is picked yet, so every row starts with the unselected style.
     */
    private int mSelectedItem = -1;

    public AnswerRecycler(List<QuestionOptionExtended> optionList, AnswerRecyclerListener answerRecyclerListener) {
        this.optionList = optionList;
        this.answerRecyclerListener = answerRecyclerListener;
}

    @NonNull
    @Override
    public AnswerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answers, parent, false);
        return new AnswerHolder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerHolder holder, int position) {
        Context context = holder.itemView.getContext();

        QuestionOptionExtended questionOptionExtended = optionList.get(position);
        // The option's slug is the button text.
        holder.btnOption.setText(questionOptionExtended.getSlug());


        // Both branches set the style because holders are reused; leaving one out would carry
        // another row's look over.
        if (position == mSelectedItem) {

            holder.btnOption.setBackgroundResource(R.drawable.border_btn_yes);
            // Context.getColor needs API level 23 or higher.
            holder.btnOption.setTextColor(context.getColor(R.color.white));

        } else {
            holder.btnOption.setBackgroundResource(R.drawable.border_btn_no);
            holder.btnOption.setTextColor(context.getColor(R.color.textReviews));
        }
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }

    public class AnswerHolder extends RecyclerView.ViewHolder {
        TextView btnOption;

        public AnswerHolder(@NonNull View itemView) {
            super(itemView);
            btnOption = itemView.findViewById(R.id.btn_answer);

            // The listener is set once per holder and reads getAdapterPosition at tap time, so it
            // stays correct after the holder is rebound to another row.
            btnOption.setOnClickListener(view -> {
                mSelectedItem = getAdapterPosition();
                answerRecyclerListener.onAnswerSelected(optionList.get(getAdapterPosition()));
                // Writing to the shared static AppController.selectedOptions lets code outside
                // this adapter read the pick, keyed by the option's getPosition value.
                AppController.selectedOptions.put(optionList.get(getAdapterPosition()).getPosition(),optionList.get(getAdapterPosition()).getQuestionOptionId());
                // A full refresh is needed because the previously picked row must also switch back
                // to the no style.
                notifyDataSetChanged();
            });
        }
    }
}
