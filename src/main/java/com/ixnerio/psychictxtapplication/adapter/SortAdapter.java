/*
 * Backs a ListView-style widget with plain strings, one per sort_item row. Each row's TextView is
 * found once at inflation and kept in a ViewHolder tag, so recycled rows skip findViewById. Item
 * ids are simply positions.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnerio.psychictxtapplication.R;

import java.util.ArrayList;

public class SortAdapter extends BaseAdapter {
    ArrayList<String> UserList;
    Context mContext;

    public SortAdapter(Context mContext,ArrayList<String> userList) {
        this.mContext = mContext;
        this.UserList = userList;

    }

    @Override
    public int getCount() {
        return UserList.size();
    }

    @Override
    public Object getItem(int position) {
        return UserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final ViewHolder holder;

        // A recycled convertView already carries its ViewHolder in the tag, so only new rows are
        // inflated and looked up.
        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.sort_item, null);


            // well set up the ViewHolder
            holder = new ViewHolder();
            holder.textViewDescription = convertView.findViewById(R.id.item_text);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

                        // Now we can fill the layout with the right values
        holder.textViewDescription.setText(UserList.get(position));



        return convertView;
    }
    class ViewHolder {
        TextView textViewDescription;
    }
}
