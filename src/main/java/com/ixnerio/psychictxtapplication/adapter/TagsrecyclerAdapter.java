/*
 * Renders each Tags entry as a styled text chip in a RecyclerView and turns taps into selection
 * changes stored on the TagsActivity passed in. The activity's tags_list holds the selected ids
 * and tags_list_text the matching labels. After each change, both lists are joined with commas
 * into selected_tags and selected_tags_text. Binding reads tags_list to choose the selected or
 * unselected look, and the click listener writes back to it. Tags whose label contains "Doesn't
 * Matter", "Female" or "Male" form a single-choice group tracked by holderitem and mposition,
 * while every other tag toggles on its own.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.auto_fit_textview.AutoResizeTextView;
import com.ixnerio.psychictxtapplication.Object.Tags;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.UserTags.TagsActivity;

import java.util.ArrayList;

public class TagsrecyclerAdapter extends RecyclerView.Adapter<TagsrecyclerAdapter.ItemViewHolder> {

    /**
     * Holder of the group chip last selected by a tap, or null when no group chip has been picked
     * by a tap; only the click listener sets it, never binding.
     */
    ItemViewHolder holderitem;
    /**
     * Adapter position of holderitem's tag, used to look up the id to remove from tags_list when
     * that chip is deselected or replaced.
     */
    int mposition = 0;
    private ArrayList<Tags> tags;
    TagsActivity tagsActivity;
    private Context context;


    /**
     * The list is stored as given, not copied, so getItemCount and every click read whatever the
     * caller's list holds at that moment.
     */
    public TagsrecyclerAdapter(Context context, TagsActivity tagsActivity, ArrayList<Tags> tags) {
        this.context = context;
        this.tags = tags;
        this.tagsActivity = tagsActivity;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tags_view, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        setDatainViews(holder, position);
    }

    private void setDatainViews(final ItemViewHolder holder, final int position) {
        // The font is created from the asset on every bind, so each rebind reapplies it to the
        // recycled view.
        holder.tag_item.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        holder.tag_item.setText(tags.get(position).getTag());
        // A null tags_list counts as nothing selected; otherwise membership of this tag's id picks
        // the selected look (tags_bg, white text) over the unselected one (grey border,
        // tags_text_color).
        boolean selected = tagsActivity.tags_list != null && tagsActivity.tags_list.contains(tags.get(position).getId());
        holder.tag_item.setBackgroundResource(selected ? R.drawable.tags_bg : R.drawable.btn_selector_grey_border);
        holder.tag_item.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.tags_text_color));
        holder.tag_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gender tags are single-select; all other tags toggle independently
                if (tags.get(position).getTag().contains("Doesn't Matter") || tags.get(position).getTag().contains("Female") || tags.get(position).getTag().contains("Male")) {
                    // A non-null holderitem means some group chip is already selected through a
                    // tap, so it must be cleared before anything else in the group changes.
                    if (holderitem != null) {
                        // Chips are compared by their displayed label, so tapping the already
                        // selected chip again clears it and leaves the group with nothing chosen.
                        if (holderitem.tag_item.getText().toString().equals(holder.tag_item.getText().toString())) {
                            tagsActivity.tags_list.remove(tags.get(mposition).getId());
                            tagsActivity.selected_tags = TextUtils.join(",", tagsActivity.tags_list);
                            tagsActivity.tags_list_text.remove(holderitem.tag_item.getText().toString());
                            tagsActivity.selected_tags_text = TextUtils.join(",", tagsActivity.tags_list_text);
                            holderitem.tag_item.setBackgroundResource(R.drawable.btn_selector_grey_border);
                            holderitem.tag_item.setTextColor(context.getResources().getColor(R.color.tags_text_color));
                            holderitem = null;
                        } else {
                            // A different group chip was tapped: drop the old id (found through
                            // mposition) and label, restyle the old chip as unselected, then add
                            // and highlight the tapped one, so taps keep at most one group entry.
                            tagsActivity.tags_list.remove(tags.get(mposition).getId());
                            tagsActivity.selected_tags = TextUtils.join(",", tagsActivity.tags_list);
                            tagsActivity.tags_list_text.remove(holderitem.tag_item.getText().toString());
                            tagsActivity.selected_tags_text = TextUtils.join(",", tagsActivity.tags_list_text);
                            holderitem.tag_item.setBackgroundResource(R.drawable.btn_selector_grey_border);
                            holderitem.tag_item.setTextColor(context.getResources().getColor(R.color.tags_text_color));
                            holderitem = null;
                            tagsActivity.tags_list.add(tags.get(position).getId());
                            tagsActivity.tags_list_text.add(holder.tag_item.getText().toString());
                            tagsActivity.selected_tags = TextUtils.join(",", tagsActivity.tags_list);
                            tagsActivity.selected_tags_text = TextUtils.join(",", tagsActivity.tags_list_text);
                            holder.tag_item.setBackgroundResource(R.drawable.tags_bg);
                            holder.tag_item.setTextColor(context.getResources().getColor(R.color.white));
                            holderitem = holder;
                            mposition = position;
                        }
                    } else {
                        // First pick in the group: record the holder and position so a later tap
                        // can find and undo it.
                        holderitem = holder;
                        mposition = position;
                        tagsActivity.tags_list.add(tags.get(position).getId());
                        tagsActivity.tags_list_text.add(holder.tag_item.getText().toString());
                        tagsActivity.selected_tags = TextUtils.join(",", tagsActivity.tags_list);
                        tagsActivity.selected_tags_text = TextUtils.join(",", tagsActivity.tags_list_text);
                        holder.tag_item.setBackgroundResource(R.drawable.tags_bg);
                        holder.tag_item.setTextColor(context.getResources().getColor(R.color.white));
                    }
                } else {
                    if (tagsActivity.tags_list != null) {
                        if (!tagsActivity.tags_list.isEmpty()) {
                            // The loop acts as a membership test: on a matching id it removes and
                            // deselects, and only on reaching the last index without a match does
                            // it add and select. Example: with tags_list [3, 7] and tapped id 5,
                            // index 0 misses, then at index 1 (the last) 5 is added, giving [3, 7,
                            // 5]; tapping id 7 instead removes it, leaving [3].
                            for (int i = 0; i < tagsActivity.tags_list.size(); i++) {
                                if (tagsActivity.tags_list.get(i).equals(tags.get(position).getId())) {
                                    // Each branch breaks straight after editing tags_list, so the
                                    // loop never keeps indexing a list whose size it has just
                                    // changed.
                                    tagsActivity.tags_list.remove(tags.get(position).getId());
                                    tagsActivity.tags_list_text.remove(holder.tag_item.getText().toString());
                                    tagsActivity.selected_tags = TextUtils.join(",", tagsActivity.tags_list);
                                    tagsActivity.selected_tags_text = TextUtils.join(",", tagsActivity.tags_list_text);
                                    holder.tag_item.setBackgroundResource(R.drawable.btn_selector_grey_border);
                                    holder.tag_item.setTextColor(context.getResources().getColor(R.color.tags_text_color));
                                    break;
                                } else {
                                    if (i == tagsActivity.tags_list.size() - 1) {
                                        tagsActivity.tags_list.add(tags.get(position).getId());
                                        tagsActivity.tags_list_text.add(holder.tag_item.getText().toString());
                                        tagsActivity.selected_tags = TextUtils.join(",", tagsActivity.tags_list);
                                        tagsActivity.selected_tags_text = TextUtils.join(",", tagsActivity.tags_list_text);
                                        holder.tag_item.setBackgroundResource(R.drawable.tags_bg);
                                        holder.tag_item.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    }
                                }
                            }
                        } else {
                            // An empty list would run the loop zero times and never add anything,
                            // so the first selection is handled here instead.
                            tagsActivity.tags_list.add(tags.get(position).getId());
                            tagsActivity.tags_list_text.add(holder.tag_item.getText().toString());
                            tagsActivity.selected_tags = TextUtils.join(",", tagsActivity.tags_list);
                            tagsActivity.selected_tags_text = TextUtils.join(",", tagsActivity.tags_list_text);
                            holder.tag_item.setBackgroundResource(R.drawable.tags_bg);
                            holder.tag_item.setTextColor(context.getResources().getColor(R.color.white));
                        }
                    } else {
                        tagsActivity.tags_list.add(tags.get(position).getId());
                        tagsActivity.tags_list_text.add(holder.tag_item.getText().toString());
                        tagsActivity.selected_tags = TextUtils.join(",", tagsActivity.tags_list);
                        holder.tag_item.setBackgroundResource(R.drawable.tags_bg);
                        holder.tag_item.setTextColor(context.getResources().getColor(R.color.white));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor; the class has no method to swap it, so
        // changes to that list need a notify call from outside.
        return tags.size();
    }

    /**
     * Holds the single AutoResizeTextView from tags_view, which serves as both the label and the
     * clickable chip.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private AutoResizeTextView tag_item;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tag_item = (AutoResizeTextView) itemView.findViewById(R.id.tag_item);
        }
    }
}
