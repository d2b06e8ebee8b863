/*
 * Shows celebrities in a grid-style list. getView inflates or reuses a row, loads each celebrity's
 * picture with Glide from the base URL joined to the item's picture name, shows the name, and
 * passes the tapped item to the ICelebrity callback. Each row keeps its child views in a
 * ViewHolder stored as the view's tag, so recycled rows skip the view lookups.
 */
package com.app.horoscopeplus.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.horoscopeplus.Objects.CelebrityObject;
import com.app.horoscopeplus.R;
import com.app.horoscopeplus.Util.ICelebrity;
import com.app.horoscopeplus.Util.MlRoundedImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CelebrityAdapter extends BaseAdapter {


    private Context context;
    private Activity activity;
    private ArrayList<CelebrityObject> celebrity_list;
    private ICelebrity iCelebrity;
    /**
     * Prefix joined directly to each picture name, so "B/" and "x.jpg" load "B/x.jpg"; any
     * separator must already end this prefix.
     */
    private String celeberity_image_url;

    public CelebrityAdapter(Context context, Activity activity, ArrayList<CelebrityObject> celebrity_list,String celeberity_image_url,ICelebrity iCelebrity) {
        this.context = context;
        this.celebrity_list = celebrity_list;
        this.activity = activity;
        this.iCelebrity = iCelebrity;
        this.celeberity_image_url=celeberity_image_url;
    }

    @Override
    public int getCount() {
        return celebrity_list.size();
    }

    @Override
    public Object getItem(int i) {
        return celebrity_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than item identity.
        return i;
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            view = layoutInflater.inflate(R.layout.star_item_grid, null);

            holder = new ViewHolder();
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.iv_star = view.findViewById(R.id.iv_star);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();

        }


        // Glide shows the placeholder until the picture arrives, and loading into a recycled row's
        // image replaces any earlier request for that view.
        Glide.with(activity).load(celeberity_image_url+celebrity_list.get(position).getPicture()).placeholder(R.drawable.sign_placeholder).into(holder.iv_star);
        holder.tv_name.setText(celebrity_list.get(position).getName());


        // The listener is set on every call because a recycled view may now stand for another
        // position; the captured position picks the item passed to setCelebrity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iCelebrity.setCelebrity(celebrity_list.get(position));
            }
        });


        return view;
    }


    class ViewHolder {
        MlRoundedImageView iv_star;
        AppCompatTextView tv_name;
    }
}
