/*
 * Shows a row of day buttons in a RecyclerView and keeps one of them marked as selected. Binding
 * sets each button's text and colors from its DaysObject's selected flag, and records the selected
 * item in daysObject. A click passes the day name to IHoroscopeButtons, logs a CleverTap "Action"
 * event through the DailyFragment, moves the selected flag to the clicked item and redraws every
 * row. setList swaps in a new list and redraws.
 */
package com.app.horoscopeplus.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.app.horoscopeplus.Fragments.DailyFragment;
import com.app.horoscopeplus.Objects.DaysObject;
import com.app.horoscopeplus.R;
import com.app.horoscopeplus.Util.IHoroscopeButtons;

import java.util.ArrayList;
import java.util.HashMap;

public class Hororscopebtns_Adapter extends RecyclerView.Adapter<Hororscopebtns_Adapter.ItemViewHolder> {
    private Context context;
    private Activity activity;
    DailyFragment dailyFragment;
    private ArrayList<DaysObject> days_ArrayList;
    /**
     * The last item seen as selected, either during binding or on a click; a click clears its flag
     * before marking the new one.
     */
    private DaysObject daysObject;
IHoroscopeButtons iHoroscopeButtons;
    public Hororscopebtns_Adapter(DailyFragment dailyFragment,Context context, Activity activity, ArrayList<DaysObject> days_ArrayList, IHoroscopeButtons iHoroscopeButtons) {
        this.context = context;
        this.days_ArrayList = days_ArrayList;
        this.activity = activity;
        this.iHoroscopeButtons = iHoroscopeButtons;
        this.dailyFragment=dailyFragment;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.days_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        // Any exception while binding is caught and ignored, leaving that row's views as they
        // were.
        try {
            setDatainViews(holder, position);
        } catch (Exception ex) {

        }

    }


    private void setDatainViews(ItemViewHolder holder, final int position) {

        holder.days_btn.setText(days_ArrayList.get(position).getName());
        holder.days_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback gets the day's name string, not the DaysObject or its position.
                iHoroscopeButtons.setButton(days_ArrayList.get(position).getName());
                /**
                 * CleverTap event
                 */
                HashMap<String, Object> prodView = new HashMap<String, Object>();
                prodView.put("name", days_ArrayList.get(position).getName());
                dailyFragment.cleverTap_Events_with_metadata("Action", prodView);
                // When there is an earlier selection, the new item is not stored here yet; it
                // becomes daysObject when its row is rebound as selected. notifyDataSetChanged
                // rebinds all rows, so the old button turns inactive and the new one active.
                if (daysObject != null) {
                    daysObject.setIs_selected(false);
                    days_ArrayList.get(position).setIs_selected(true);
                    notifyDataSetChanged();
                } else {
                    days_ArrayList.get(position).setIs_selected(true);
                    daysObject = days_ArrayList.get(position);
                    notifyDataSetChanged();

                }
            }
        });


        // Selected rows get the active background and white text, others the inactive background
        // and primary-colored text. Both branches set both properties, so a rebound holder keeps
        // no colors from its previous item.
        if (days_ArrayList.get(position).isIs_selected() == true) {
            daysObject = days_ArrayList.get(position);
            holder.days_btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.activate_btn));
            holder.days_btn.setTextColor(context.getColor(R.color.white_color));
        } else {
            holder.days_btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deactivate_btn));
            holder.days_btn.setTextColor(context.getColor(R.color.primary));
        }


    }


    @Override
    public int getItemCount() {
        return days_ArrayList.size();
    }


    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives each position its own type, so
        // RecyclerView reuses a holder only for the same position.
        return position;
    }

    public void setList(ArrayList<DaysObject> days_ArrayList) {
        // The old list is dropped, but daysObject may still point into it until a selected row of
        // the new list is bound.
        this.days_ArrayList = days_ArrayList;
        notifyDataSetChanged();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        private AppCompatButton days_btn;


        public ItemViewHolder(View itemView) {
            super(itemView);

            this.days_btn = itemView.findViewById(R.id.days_btn);

        }

    }
}
