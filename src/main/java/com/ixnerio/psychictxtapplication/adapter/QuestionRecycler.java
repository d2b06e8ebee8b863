/*
 * Lists review questions, with each row showing the question text above a horizontal RecyclerView
 * of its answer options, handled by AnswerRecycler. Each holder builds its inner adapter once,
 * around its own extendedOption list and the adapter's shared AnswerRecyclerListener. On bind,
 * that list is refilled in place with QuestionOptionExtended entries tagged with the question id
 * and row position. The inner adapter is then told to redraw.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.Question;
import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.QuestionOption;
import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.QuestionOptionExtended;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.Ratings.AnswerRecyclerListener;

import java.util.ArrayList;
import java.util.List;

public class QuestionRecycler extends RecyclerView.Adapter<QuestionRecycler.QuestionHolder> {
    List<Question> mData;


    /**
     * Shared by every row's AnswerRecycler; the non-static QuestionHolder reads it from the
     * enclosing adapter.
     */
    AnswerRecyclerListener answerRecyclerListener;

    public QuestionRecycler(List<Question> mData, AnswerRecyclerListener answerRecyclerListener) {
        this.mData = mData;
        this.answerRecyclerListener = answerRecyclerListener;
    }

    @NonNull
    @Override
    public QuestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View questionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_questions, parent, false);

        return new QuestionHolder(questionView);
    }

    @Override
    public void onBindViewHolder(@NonNull final QuestionHolder holder, int position) {
        Question question = mData.get(position);
        holder.tvQuestion.setText(question.getQuestionText());

        holder.questionOptions.clear();

        holder.extendedOption.clear();
        // Rebuilt from scratch because holders are recycled, so a reused row does not keep the
        // options of the question it showed before. A question with three options yields three
        // entries, each carrying that question's id and this row's adapter position.
        for (QuestionOption opt : question.getQuestionOptions()) {
            holder.extendedOption.add(
                    new QuestionOptionExtended(opt.getQuestionOptionId(), opt.getSlug(), question.getQuestionId(), holder.getAdapterPosition()));
        }

        // The list was changed in place, so only the inner adapter needs notifying; it is the same
        // object passed to AnswerRecycler when the holder was created.
        holder.answerRecycler.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Non-static so its constructor can reach the adapter's answerRecyclerListener field.
     */
    public class QuestionHolder extends RecyclerView.ViewHolder {
        TextView tvQuestion;
        RecyclerView rvAnswers;
        AnswerRecycler answerRecycler;

        List<QuestionOption> questionOptions = new ArrayList<>();
        /**
         * Never reassigned, which keeps it the same object AnswerRecycler was built with.
         */
        List<QuestionOptionExtended> extendedOption = new ArrayList<>();

        public QuestionHolder(@NonNull View itemView) {
            super(itemView);
            tvQuestion = itemView.findViewById(R.id.tv_question);
            rvAnswers = itemView.findViewById(R.id.rv_answer);
            rvAnswers.setHasFixedSize(true);
            rvAnswers.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            answerRecycler = new AnswerRecycler(extendedOption, answerRecyclerListener);
            rvAnswers.setAdapter(answerRecycler);
        }
    }
}
