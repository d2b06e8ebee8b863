/*
 * Binds a list of NewsfeedObject items to rows of the newsfeed_child layout for a list widget.
 * Recycled rows are reused through a ViewHolder kept in each row's tag. Each row shows the title,
 * description, creation date and a picture loaded by Glide. Its "continue" view records a
 * page-view event through Util's two event helpers and then opens the item's URL with an
 * ACTION_VIEW intent. setList swaps the whole list and triggers a redraw.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.joooonho.SelectableRoundedImageView;
import com.ixnerio.psychictxtapplication.Object.NewsfeedObject;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class Newsfeed_Adapter extends BaseAdapter {
    Context mContext;
    /**
     * Held by reference, not copied, so getCount, getItem and every bind read the caller's list
     * directly.
     */
    ArrayList<NewsfeedObject> newslist;
    /**
     * Used for the event helpers and to start the viewing activity, while mContext serves
     * inflation and Glide.
     */
    Activity activity;

    public Newsfeed_Adapter(Activity activity,Context mContext, ArrayList<NewsfeedObject> newslist) {
        this.mContext = mContext;
        this.newslist = newslist;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return newslist.size();
    }

    @Override
    public Object getItem(int position) {
        return newslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay with an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views looked up once and stored in the tag; later binds fetch them back through getTag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.newsfeed_child, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tv_continue = (TextView) convertView.findViewById(R.id.tv_continue);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_picture = (SelectableRoundedImageView) convertView.findViewById(R.id.tv_picture);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_title.setText(newslist.get(position).getTitle());
        holder.tv_description.setText(newslist.get(position).getDescription());
        holder.tv_date.setText(newslist.get(position).getCreated_on());
        try {
            if (newslist.get(position).getPicture()!=null){
                if (!newslist.get(position).getPicture().isEmpty()){

                }
            }

            // Loads the picture into the rounded image view with memory caching on and the
            // transformed result cached on disk; the surrounding catch keeps a failing load from
            // stopping the rest of the bind.
            Glide.with(mContext)
                    .load(newslist.get(position).getPicture())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(holder.tv_picture);
        }catch (Exception ex){

        }
        // A new listener is set on each bind and replaces the one from the row's previous item, so
        // a recycled row opens the item it currently shows.
        holder.tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    String source=newslist.get(position).getUrl();
                    // Takes the piece after the first "blog" as the article slug: for a URL ending
                    // in blog/my-post/, split[1] is "/my-post/" and removing slashes gives
                    // "my-post". With no "blog" in the URL, split[1] throws, the catch logs it and
                    // no event is sent.
                    String[] split=source.split("blog");
                    HashMap<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put("Article", split[1].replace("/",""));
                    eventValue.put("Page Names", "Article");
                    Util.getInstance().cleverTap_Events_with_metadata(activity, EventName.Page_Viewed, eventValue);

                    Bundle params = new Bundle();
                    params.putString("article", split[1].replace("/",""));
                    params.putString("page_names", "Article");
                    // Sends the same slug again, with any spaces in the event name turned into
                    // underscores for this second helper.
                    Util.getInstance().pushFirebase(activity, EventName.PageViewed.replace(" ", "_"), params);
                }catch (Exception ex){
                    Log.e("Ex",ex.toString());

                }

                // Kept in its own try so the URL still opens when the event step above fails.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(newslist.get(position).getUrl()));
                    activity.startActivity(i);
                }catch (Exception e){}
            }
        });

        return convertView;

    }

    //create a view holder inner class
    class ViewHolder {
        TextView tv_title, tv_description, tv_continue, tv_date;
        SelectableRoundedImageView tv_picture;
    }
    /**
     * Replaces the list reference rather than filling the old list, then notifies so the widget
     * rebinds the visible rows.
     */
    public void setList(ArrayList<NewsfeedObject> newslist) {
        this.newslist = newslist;
        this.notifyDataSetChanged();
    }
}
