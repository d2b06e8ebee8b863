/*
 * Lists in-app subscription offers and keeps one row highlighted as the chosen offer, remembering
 * that row's holder in item_holder. A click dims the previously highlighted row, highlights the
 * clicked one and reports the offer to ISubscription. During bind, each row is first reset to the
 * dimmed style, and offers flagged as selected are highlighted and reported again. getItemViewType
 * returns the position, so RecyclerView never reuses one position's holder for another position.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnerio.psychictxtapplication.Object.InAppPurchases;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.billing.ISubscription;

import java.util.ArrayList;

public class SubscriptionViewAdapter extends RecyclerView.Adapter<SubscriptionViewAdapter.ItemViewHolder> {


    class ItemViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView tv_packageinfo,tv_credits_detail,tv_credits_des,tv_price;
        private View view_sub;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_packageinfo = itemView.findViewById(R.id.tv_packageinfo);
            tv_credits_detail = itemView.findViewById(R.id.tv_credits_detail);
            tv_credits_des = itemView.findViewById(R.id.tv_credits_des);
            tv_price = itemView.findViewById(R.id.tv_price);
            view_sub = itemView.findViewById(R.id.view_sub);

        }
    }

    private Context context;
    private ISubscription iSubscription;
    private ArrayList<InAppPurchases.Message> credits_list ;
    /**
     * Holder of the row currently highlighted. It is null until a row is selected by click or by
     * the selected flag, and setList does not clear it.
     */
    private ItemViewHolder item_holder;

    public SubscriptionViewAdapter(Context context,  ArrayList<InAppPurchases.Message> credits_list, ISubscription iSubscription) {
        this.context = context;
        this.credits_list = credits_list;
        this.iSubscription = iSubscription;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_child, parent, false);
        ItemViewHolder tvh = new ItemViewHolder(view);
        return tvh;

    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Any exception while filling the row is only logged under the tag "ex", leaving that row
        // partly filled.
        try {
            setDatainViews(holder, position);
        } catch (Exception e) {
            Log.e("ex", e.toString());
        }
    }

    private void setDatainViews(ItemViewHolder holder, int position) {
        // The label colour is reset to grey before anything else, so a holder never starts with
        // the white selected colour.
        holder.tv_packageinfo.setTextColor(Color.parseColor("#ACABA9"));

        // Only products of type "subscription" get a package label and credit text. "pt_sub1" gets
        // no label, "pt_sub2" gets "Most popular" and "pt_sub3" gets "Best Value". Minutes of "0"
        // give a text-only line such as "\n30 Text/ month", and otherwise a line such as "30 Text
        // Credits + 10 Live Credits / month". Other products leave these two views unchanged.
        if(credits_list.get(position).getProductType().equals("subscription")){
            if(credits_list.get(position).getProductId().equals("pt_sub1")){
                holder.tv_packageinfo.setText("");
                if(credits_list.get(position).getMinutes().equals("0"))
                    holder.tv_credits_detail.setText("\n" + credits_list.get(position).getCredits() + " Text/ month");
                else
                    holder.tv_credits_detail.setText(credits_list.get(position).getCredits() + " Text Credits + " + credits_list.get(position).getMinutes() + " Live Credits / month");
            }
            else if(credits_list.get(position).getProductId().equals("pt_sub2")){
                holder.tv_packageinfo.setText("Most popular");
                if(credits_list.get(position).getMinutes().equals("0"))
                    holder.tv_credits_detail.setText("\n" + credits_list.get(position).getCredits() + " Text/ month");
                else
                    holder.tv_credits_detail.setText(credits_list.get(position).getCredits() + " Text Credits + " + credits_list.get(position).getMinutes() + " Live Credits / month");
            }
            else if(credits_list.get(position).getProductId().equals("pt_sub3")){
                holder.tv_packageinfo.setText("Best Value");
                if(credits_list.get(position).getMinutes().equals("0"))
                    holder.tv_credits_detail.setText("\n" + credits_list.get(position).getCredits() + " Text/ month");
                else
                    holder.tv_credits_detail.setText(credits_list.get(position).getCredits() + " Text Credits + " + credits_list.get(position).getMinutes() + " Live Credits / month");
            }
        }
        holder.tv_price.setText(credits_list.get(position).getPrice()+" / month");
        holder.tv_credits_des.setText(credits_list.get(position).getDescription());


        holder.view_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When another row is highlighted, it is restored to the dimmed style first.
                // Clicking the already highlighted row dims it and then highlights it again. Both
                // branches end with the clicked holder stored as item_holder.
                if (item_holder != null) {
                    item_holder.tv_packageinfo.setBackgroundResource(0);
                    item_holder.view_sub.setBackgroundResource(0);
                    item_holder.view_sub.setAlpha(0.5f);
                    item_holder.tv_packageinfo.setTextColor(Color.parseColor("#ACABA9"));
                    holder.tv_packageinfo.setBackground(context.getResources().getDrawable(R.drawable.sub_textbg));
                    holder.view_sub.setBackground(context.getResources().getDrawable(R.drawable.sub_tab));
                    holder.view_sub.setAlpha(1f);
                    holder.tv_packageinfo.setTextColor(Color.parseColor("#ffffff"));
                    item_holder = holder;
                } else {
                    holder.tv_packageinfo.setBackground(context.getResources().getDrawable(R.drawable.sub_textbg));
                    holder.view_sub.setBackground(context.getResources().getDrawable(R.drawable.sub_tab));
                    holder.view_sub.setAlpha(1f);
                    holder.tv_packageinfo.setTextColor(Color.parseColor("#ffffff"));
                    item_holder = holder;
                }
                // The offer is reported on every click, even when that row was already selected.
                iSubscription.getSubscription(credits_list.get(position));

            }
        });
        // Sets the unselected style before the selected-flag check. Otherwise a rebound holder
        // would keep its earlier highlight.
        holder.view_sub.setAlpha(0.5f);
        holder.tv_packageinfo.setBackgroundResource(0);
        holder.view_sub.setBackgroundResource(0);
        holder.tv_packageinfo.setTextColor(Color.parseColor("#ACABA9"));
        // A flagged offer is highlighted and reported to ISubscription on every bind of that row,
        // not only the first time.
        if(credits_list.get(position).getIs_selected()){
            holder.tv_packageinfo.setBackground(context.getResources().getDrawable(R.drawable.sub_textbg));
            holder.view_sub.setBackground(context.getResources().getDrawable(R.drawable.sub_tab));
            holder.view_sub.setAlpha(1f);
            holder.tv_packageinfo.setTextColor(Color.parseColor("#ffffff"));
            item_holder = holder;
            iSubscription.getSubscription(credits_list.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return credits_list.size();
    }

    /**
     * Replaces the whole list and rebinds all rows. Selection state comes only from each offer's
     * getIs_selected.
     */
    public void setList(ArrayList<InAppPurchases.Message> credits_list) {
        this.credits_list = credits_list;
        notifyDataSetChanged();
    }


    @Override
        public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are pooled per position.
        return position;
    }
}
