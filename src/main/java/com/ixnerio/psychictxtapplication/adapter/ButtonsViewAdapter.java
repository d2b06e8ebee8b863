/*
 * Draws TabsObject labels in btn_view items and keeps one tab marked as selected with an underline
 * and the primary color. The holder and index of the marked tab are kept in itemViewHolder and
 * s_position. When a bind finds a different tab flagged as selected, it first removes the kept
 * holder's underline and color and unsets the old TabsObject's flag, then marks the new tab. A tab
 * becomes marked when its flag is set and it is bound again, for example after setList.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnerio.psychictxtapplication.Object.TabsObject;
import com.ixnerio.psychictxtapplication.R;

import java.util.ArrayList;

public class ButtonsViewAdapter extends RecyclerView.Adapter<ButtonsViewAdapter.ItemViewHolder> {

    private Context context;


/**
 * Index of the tab marked most recently; it starts at 0.
 */
private int s_position = 0;
    private ArrayList<TabsObject> btns;


    /**
     * Holder currently drawn as selected, or null before any tab is marked; it is used to undo
     * that styling when another tab is marked.
     */
    private ItemViewHolder itemViewHolder;

    public ButtonsViewAdapter(Context context, ArrayList<TabsObject> btns) {
        this.context = context;
        this.btns = btns;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.btn_view, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        try {
            // Binding exceptions are dropped without notice, including an index error if
            // s_position falls outside a shorter list.
            setDatainViews(itemViewHolder, position);
        } catch (Exception ex) {
        }

    }



    private void setDatainViews(ItemViewHolder holder, int position) {
        // The font is loaded from assets on every bind.
        holder.name_txtview.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-SemiBold.otf"), Typeface.NORMAL);
        holder.name_txtview.setText(btns.get(position).getName());
        if (btns.get(position).isIsselected()){
            // Clear the previously selected tab before marking this one
            if (itemViewHolder != null){
                itemViewHolder.view_line.setVisibility(View.GONE);
                // Rebinding the same tab keeps its flag, so it is marked again below. Example: tab
                // 0 is marked and tab 2 is flagged and bound. Tab 0's holder loses its line and
                // takes the fixed color, btns[0] is unflagged, then tab 2 is marked and s_position
                // becomes 2.
                if (s_position != position) {
                    btns.get(s_position).setIsselected(false);
                }
                // Unmarked text gets a fixed parsed color rather than a color resource.
                itemViewHolder.name_txtview.setTextColor(Color.parseColor("#B2BACF"));
                itemViewHolder=null;

            }
           holder.view_line.setVisibility(View.VISIBLE);
            holder.name_txtview.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            this.itemViewHolder = holder;
            this.s_position = position;


        }
        else {
            // An unflagged tab only hides its underline; its text color stays as the layout or an
            // earlier unmarking left it.
            holder.view_line.setVisibility(View.GONE);
        }
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView name_txtview;
        private View view_line;

        public ItemViewHolder(View itemView) {
            super(itemView);
            name_txtview = (TextView) itemView.findViewById(R.id.cardname);
            view_line = (View) itemView.findViewById(R.id.view_line);

        }
    }

    @Override
    public int getItemCount() {
        return btns.size();
    }

    public void setList(ArrayList<TabsObject> btns) {
        // The list is replaced by reference, and s_position and itemViewHolder keep their old
        // values.
        this.btns = btns;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so a holder is only recycled for the same position
        // and the kept itemViewHolder goes on showing tab s_position.
        return position;
    }
}
