/*
 * Lets the user pick one zodiac sign from a RecyclerView list and returns it to the caller of
 * SelectStarActivity. Each row shows the sign's image, name and date, in the primary color when
 * its StarsObject is flagged selected and grey otherwise. A tap on the image, name or date moves
 * the flag to that sign, keeps the chosen item in starsObject and redraws the list. Binding also
 * installs the listener on the activity's done button, which puts the first selected sign's name,
 * id, image resource and date into the result intent and closes the activity with an exit
 * animation.
 */
package com.app.horoscopeplus.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.horoscopeplus.Activities.SelectStarActivity;
import com.app.horoscopeplus.Objects.StarsObject;
import com.app.horoscopeplus.R;

import java.util.ArrayList;

public class SelectStar_Adapter extends RecyclerView.Adapter<SelectStar_Adapter.ItemViewHolder> {
    private Context context;
    private Activity activity;
    private ArrayList<StarsObject> starsObjectArrayList;
    /**
     * The most recently selected item, set by clicks and by binding a row whose flag is on; a
     * click clears its flag first.
     */
    StarsObject starsObject;
    SelectStarActivity selectStarActivity;

    public SelectStar_Adapter(Context context, Activity activity, ArrayList<StarsObject> starsObjectArrayList, SelectStarActivity selectStarActivity) {
        this.context = context;
        this.starsObjectArrayList = starsObjectArrayList;
        this.activity = activity;
        this.selectStarActivity = selectStarActivity;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        try {
            setDatainViews(holder, position);
        } catch (Exception ex) {

        }

    }


    private void setDatainViews(ItemViewHolder holder, final int position) {

        holder.iv_star.setImageResource(starsObjectArrayList.get(position).getStar_image());
        holder.tv_name.setText(starsObjectArrayList.get(position).getName());
        holder.tv_date.setText(starsObjectArrayList.get(position).getDate());

        // One listener is shared by the image, name and date views, so a tap on any of them
        // selects the row.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an earlier choice, its flag is cleared, the clicked item is flagged and
                // stored, and its texts are colored at once. notifyDataSetChanged then rebinds
                // every row, so the previous row turns grey.
                if (starsObject != null) {

                    starsObject.setIs_selected(false);
                    for (int i = 0; i < starsObjectArrayList.size(); i++) {
                        if (starsObject.getName().toLowerCase().equals(starsObjectArrayList.get(i).getName().toLowerCase())){
                            starsObjectArrayList.get(position).setIs_selected(false);
                            break;
                        }
                    }
                    starsObjectArrayList.get(position).setIs_selected(true);
                    starsObject = starsObjectArrayList.get(position);
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    holder.tv_date.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    notifyDataSetChanged();

                } else {
                    // On the first click no earlier choice is known, so only the clicked item is
                    // marked and stored.
                    starsObjectArrayList.get(position).setIs_selected(true);
                    starsObject = starsObjectArrayList.get(position);
                    notifyDataSetChanged();

                }

            }
        };

        // Both branches set both text colors, so a recycled holder keeps no color from the item it
        // showed before.
        if (starsObjectArrayList.get(position).isIs_selected() == true) {
            starsObject = starsObjectArrayList.get(position);
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.tv_date.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.tv_name.setTextColor(Color.parseColor("#FF9496A0"));
            holder.tv_date.setTextColor(Color.parseColor("#FF9496A0"));
        }
        holder.iv_star.setOnClickListener(onClickListener);
        holder.tv_name.setOnClickListener(onClickListener);
        holder.tv_date.setOnClickListener(onClickListener);

        // The done button's listener is replaced on every bind. Each replacement reads the list
        // field at click time, so the last one set acts the same as any earlier one.
        selectStarActivity.btn_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Only the first flagged item is copied into the result. If none is flagged, the
                // intent carries no extras but the result is still RESULT_OK.
                for (int i = 0; i < starsObjectArrayList.size(); i++) {
                    if (starsObjectArrayList.get(i).isIs_selected()) {
                        intent.putExtra("star", starsObjectArrayList.get(i).getName());
                        intent.putExtra("sign_id", starsObjectArrayList.get(i).getSign_id());
                        // sign_image is the drawable resource id, an int, not image data.
                        intent.putExtra("sign_image", starsObjectArrayList.get(i).getStar_image());
                        intent.putExtra("sign_date", starsObjectArrayList.get(i).getDate());
                        break;
                    }
                }
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                // Called after finish so the closing screen uses exit_anim, with 0 meaning no
                // enter animation for the screen underneath.
                activity.overridePendingTransition(0, R.anim.exit_anim);
            }
        });


    }


    @Override
    public int getItemCount() {
        return starsObjectArrayList.size();
    }


    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused for the same position.
        return position;
    }

    public void setList(ArrayList<StarsObject> starsObjectArrayList) {
        // Replaces the list and redraws; starsObject may still refer to an item of the old list
        // until a selected row from the new one is bound.
        this.starsObjectArrayList = starsObjectArrayList;
        notifyDataSetChanged();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_star;
        private AppCompatTextView tv_name, tv_date;
        RelativeLayout star_view;

        public ItemViewHolder(View itemView) {
            super(itemView);

            this.tv_name = itemView.findViewById(R.id.tv_name);
            this.tv_date = itemView.findViewById(R.id.tv_date);
            this.iv_star = itemView.findViewById(R.id.iv_star);
            this.star_view = itemView.findViewById(R.id.star_v);
        }

    }
}
