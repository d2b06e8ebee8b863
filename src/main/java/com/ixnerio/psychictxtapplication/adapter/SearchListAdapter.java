/*
 * Shows advisors in a ListView, each row with a username, an unescaped HTML short description and
 * a picture loaded by Picasso, and narrows the rows by username. Two lists work together:
 * advisorInfoArrayList is what rows read and count, and arraylist is a full copy made at
 * construction that both filter paths search. filter() rebuilds the displayed list in place, while
 * the Filter from getFilter() builds a new list and swaps it in. Clicking a row works out the live
 * rate from the promo-code and promotion singletons, then opens AdvisorDetailActivity with the
 * advisor's details as extras.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.MlRoundedImageView;
import com.ixnerio.psychictxtapplication.ui.AdvisorDetailActivity;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;
import com.ixnerio.psychictxtapplication.utils.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter implements Filterable {
    /**
     * Caches the three row views so a recycled row skips findViewById; rank holds the username,
     * not a rank.
     */
    public class ViewHolder {
        TextView rank;
        TextView des;
        MlRoundedImageView flag;
    }

    /**
     * Written by the click handler and calculate_rate, then read straight away as the "live_rate"
     * extra; it holds formatted text, not a number.
     */
    private String live_rate;
    private String original_liverate;
    /**
     * This is the caller's own list object, so filter() clearing and refilling it changes the
     * caller's list too, while publishResults replaces the reference instead.
     */
    private ArrayList<AdvisorInfo> advisorInfoArrayList = null;
    Context mContext;
    LayoutInflater inflater;
    /**
     * A separate copy made at construction, so it keeps every advisor after either filter path has
     * shrunk the displayed list.
     */
    private ArrayList<AdvisorInfo> arraylist;
    private Activity activity;

    public SearchListAdapter(Context context, Activity activity, ArrayList<AdvisorInfo> advisorInfoArrayList) {
        this.mContext = context;
        this.advisorInfoArrayList = advisorInfoArrayList;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<AdvisorInfo>();
        // A null list leaves the copy empty rather than throwing here.
        if(advisorInfoArrayList!=null){
            this.arraylist.addAll(advisorInfoArrayList);
        }
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return advisorInfoArrayList.size();
    }

    @Override
    public AdvisorInfo getItem(int position) {
        return advisorInfoArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an advisor's id changes when filtering moves it.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Only a freshly inflated row looks its views up; a recycled row gets its holder back from
        // the tag set below.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.listview_items, null);
            holder.rank = view.findViewById(R.id.name);
            holder.des = view.findViewById(R.id.des);
            holder.flag = view.findViewById(R.id.image);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.rank.setText(advisorInfoArrayList.get(position).getUsername());
        Log.e("NAMES", advisorInfoArrayList.get(position).getUsername());
        // Java escape sequences are unescaped first and the result is then parsed as HTML, so
        // escaped markup renders as styling.
        holder.des.setText(Html.fromHtml(new Utilities(mContext).unescapeJavaString(advisorInfoArrayList.get(position).getShortDescription())));
        Picasso.get().load(advisorInfoArrayList.get(position).getDisplayPicture()).fit().into(holder.flag);


        // The listener captures position and reads the current list when clicked, so it acts on
        // whichever advisor sits at that index at that moment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // live_rate is a field shared by all rows, so it starts from this advisor's rate on
                // every click before any promotion is applied.
                original_liverate = advisorInfoArrayList.get(position).getLive_rate();
                live_rate = advisorInfoArrayList.get(position).getLive_rate();

                // When a promo code is set, the general promotion is never consulted and live_rate
                // stays at the advisor's undiscounted rate.
                if(PromoCodeDiscountSingleton.getInstance().getPromotion() != null){
                    if(PromoCodeDiscountSingleton.getInstance().getPromotion().getType().equals("live")){

                    }

                }else {
                    if(PromotionSingleton.getInstance().getPromotion()!=null){
                        // Only promotions of type "both" or "live" discount the live rate; any
                        // other type sends the plain rate.
                        if(PromotionSingleton.getInstance().getPromotion().getType().equals("both") || PromotionSingleton.getInstance().getPromotion().getType().equals("live")) {

                            // If the promotion has no discount, calculate_rate leaves live_rate
                            // at this advisor's undiscounted rate.
                            calculate_rate(advisorInfoArrayList.get(position).getLive_rate());
                            original_liverate = advisorInfoArrayList.get(position).getLive_rate();

                        }else {
                            live_rate = advisorInfoArrayList.get(position).getLive_rate();
                        }
                    }else {
                        live_rate = advisorInfoArrayList.get(position).getLive_rate();
                    }
                }


                Intent intent = new Intent(mContext, AdvisorDetailActivity.class);
                intent.putExtra("advisor_id", advisorInfoArrayList.get(position).getId());
                intent.putExtra("textview_busy", advisorInfoArrayList.get(position).getUsername());
                intent.putExtra("advisor_status", advisorInfoArrayList.get(position).getStatus());
                intent.putExtra("advisor_instruction", advisorInfoArrayList.get(position).getInstructions());
                intent.putExtra("advisor_description", advisorInfoArrayList.get(position).getShortDescription());
                intent.putExtra("advisor_picture", advisorInfoArrayList.get(position).getDisplayPicture());
                intent.putExtra("showDialog", advisorInfoArrayList.get(position).getlive_status());
                intent.putExtra("live_rate", live_rate);
                intent.putExtra("original_rate",original_liverate);
                // NEW_TASK lets startActivity run even when mContext is not an Activity; the
                // transition animation is then set on the activity passed in.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                activity.overridePendingTransition(R.anim.enter_anim, 0);
            }
        });

        return view;
    }

    /**
     * Applies the promotion's percentage discount to the given rate and stores it in live_rate
     * with two decimals. Example: rate "4.99" and discount "20" give 0.998 off, 3.992, formatted
     * as "3.99". Text that is not a number makes Float.parseFloat throw NumberFormatException.
     */
    private void calculate_rate(String live_rate_s) {

        if(PromotionSingleton.getInstance().getPromotion().getDiscount()!=null){
            float discount = Float.parseFloat(PromotionSingleton.getInstance().getPromotion().getDiscount());

            float original_live_rate = Float.parseFloat(live_rate_s);

            float discount_rate = ((discount/100)*original_live_rate);
            live_rate = original_live_rate - discount_rate + "";

            live_rate = ""+String.format("%.2f",Float.parseFloat(live_rate));

        }

    }

    // Filters the list by username
    public void filter(String charText) {
        // The query is lower-cased once so the contains test below ignores case.
        charText = charText.toLowerCase();
        advisorInfoArrayList.clear();
        // An empty query restores every advisor; otherwise a row is kept when its username
        // contains the query anywhere.
        if (charText.length() == 0) {
            advisorInfoArrayList.addAll(arraylist);
        } else {
            for (AdvisorInfo wp : arraylist) {
                if (wp.getUsername().toLowerCase().contains(charText)) {

                    advisorInfoArrayList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Each call makes a new Filter; android.widget.Filter runs performFiltering on a worker
        // thread and publishResults on the UI thread.
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults filterResults = new FilterResults();

                final ArrayList<AdvisorInfo> tempList = new ArrayList<AdvisorInfo>();
                try {
                    // With no backup copy, the displayed list itself becomes the list searched.
                    if (arraylist == null) {
                        arraylist = advisorInfoArrayList;
                    }
                    if (constraint != null) {

                        if (arraylist != null && arraylist.size() > 0) {
                            for (final AdvisorInfo pr : arraylist) {
                                // The same case-insensitive substring test as filter(), but
                                // matches go into a new list and the displayed one is left
                                // untouched.
                                if (pr.getUsername().toLowerCase().contains(constraint.toString().toLowerCase()))
                                    tempList.add(pr);
                            }
                        }
                        filterResults.values = tempList;
                    }
                } catch (Exception e) {

                }
                return filterResults;
            }

            @SuppressLint("DefaultLocale")
            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // Replaces the displayed list with the filtered one, while arraylist keeps the
                // full set for the next query.
                advisorInfoArrayList = (ArrayList<AdvisorInfo>) results.values;
                notifyDataSetChanged();
            }
        };

        return filter;
    }
}
