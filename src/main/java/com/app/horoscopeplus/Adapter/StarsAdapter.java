/*
 * Shows zodiac signs in a grid-style list. getView inflates or reuses a star_item_grid row, fills
 * its image from the item's drawable resource, sets its name and date, and hands the tapped
 * StarsObject to the ISign callback. Child views are cached in a ViewHolder kept as the row's tag,
 * so recycled rows skip the lookups.
 */
package com.app.horoscopeplus.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.horoscopeplus.Helper.ISign;
import com.app.horoscopeplus.Objects.StarsObject;
import com.app.horoscopeplus.R;

import java.util.ArrayList;

public class StarsAdapter extends BaseAdapter {


    private Context context;
    private Activity activity;
    private ArrayList<StarsObject> starsObjectArrayList;
    private ISign iSign;

    public StarsAdapter(Context context, Activity activity, ArrayList<StarsObject> starsObjectArrayList, ISign iSign) {
        this.context = context;
        this.starsObjectArrayList = starsObjectArrayList;
        this.activity = activity;
        this.iSign = iSign;
    }

    @Override
    public int getCount() {
        return starsObjectArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return starsObjectArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids follow list order rather than item identity.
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
            // With a null parent, the root's layout parameters from the XML are not applied.
            view = layoutInflater.inflate(R.layout.star_item_grid, null);

            holder = new ViewHolder();
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_date = view.findViewById(R.id.tv_date);
            holder.iv_star = view.findViewById(R.id.iv_star);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();

        }


        // The image comes from a local drawable resource id, so it is set directly, with no loader
        // or placeholder.
        holder.iv_star.setImageResource(starsObjectArrayList.get(position).getStar_image());
        holder.tv_name.setText(starsObjectArrayList.get(position).getName());
        holder.tv_date.setText(starsObjectArrayList.get(position).getDate());


        // Set again on every call because a reused view may now show another position; the
        // captured position selects the item sent to setSign.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iSign.setSign(starsObjectArrayList.get(position));
            }
        });


        return view;
    }


    class ViewHolder {
        ImageView iv_star;
        AppCompatTextView tv_name, tv_date;
    }
}
