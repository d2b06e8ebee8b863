/*
 * Shows a horizontal list of review tags as toggleable checkboxes and tracks which tags are
 * checked. Each bind restores a tag's checked look from selectedClickableList before it attaches a
 * new change listener. Each toggle then updates the styling, the selection list and
 * AppController.selectedClicks, and hands the whole selection to ClickableRecyclerListener.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.Clickable;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.Ratings.ClickableRecyclerListener;
import com.ixnerio.psychictxtapplication.utils.IconCheckBox;

import java.util.ArrayList;
import java.util.List;

public class ClickablesRecycler extends RecyclerView.Adapter<ClickablesRecycler.ClickablesHolder> {

    private final String TAG = ClickablesRecycler.class.getSimpleName();
    private int mSelectedItem = -1;
    /**
     * The checked tags in the order they were checked. The listener gets this same list after
     * every change.
     */
    public List<Clickable> selectedClickableList = new ArrayList<>();
    List<Clickable> mData;
    ClickableRecyclerListener recyclerListener;

    public ClickablesRecycler(List<Clickable> data, ClickableRecyclerListener listener) {
        mData = data;
        this.recyclerListener = listener;
    }

    @NonNull
    @Override
    public ClickablesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        return new ClickablesHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_clickables_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ClickablesHolder holder, final int position) {

        final Context context = holder.itemView.getContext();
        // The item is read through getAdapterPosition rather than the bound position argument.
        Clickable clickable = mData.get(holder.getAdapterPosition());
        holder.tvTitle.setText(clickable.getTitle());

        // Tapping the title toggles the checkbox, so the whole label acts as one target.
        holder.tvTitle.setOnClickListener(v -> {
            holder.tvIcon.performClick();
        });
        // The listener is replaced on every bind. The checked state and its look are restored from
        // selectedClickableList before the new listener is attached.
        boolean selected = selectedClickableList.contains(clickable);
        // The old listener is removed before setChecked. Otherwise restoring a reused row's state
        // would fire the earlier item's listener and change the selection.
        holder.tvIcon.setOnCheckedChangeListener(null);
        holder.tvIcon.setChecked(selected);
        holder.viewParent.setBackgroundResource(selected ? R.drawable.btn_selector_gradeintbackgroud : R.drawable.border_grey);
        holder.tvTitle.setTextColor(context.getColor(selected ? R.color.white : R.color.textReviews));
        holder.tvIcon.setTextColor(context.getColor(selected ? R.color.white : R.color.tags_text_color));
        holder.tvIcon.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                holder.viewParent.setBackgroundResource(R.drawable.btn_selector_gradeintbackgroud);
                holder.tvTitle.setTextColor(context.getColor(R.color.white));
                holder.tvIcon.setTextColor(context.getColor(R.color.white));
                selectedClickableList.add(clickable);
                // Also records the checked state in a shared map keyed by adapter position, and
                // clears that key when unchecked.
                AppController.selectedClicks.put(holder.getAdapterPosition(), true);
            } else {
                holder.viewParent.setBackgroundResource(R.drawable.border_grey);
                holder.tvTitle.setTextColor(context.getColor(R.color.textReviews));
                holder.tvIcon.setTextColor(context.getColor(R.color.tags_text_color));
                selectedClickableList.remove(clickable);
                AppController.selectedClicks.remove(holder.getAdapterPosition());
            }
            // The listener is called on each toggle, whether it checks or unchecks a tag.
            recyclerListener.onClickableItemSelected(selectedClickableList);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The position serves as the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the checkbox, the title and the parent view whose background shows the selected state.
     */
    public class ClickablesHolder extends RecyclerView.ViewHolder {

        IconCheckBox tvIcon;
        AppCompatTextView tvTitle;
        View viewParent;

        public ClickablesHolder(View itemView) {
            super(itemView);

            tvIcon = itemView.findViewById(R.id.tv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            viewParent = itemView.findViewById(R.id.view_parent);
        }
    }

}
