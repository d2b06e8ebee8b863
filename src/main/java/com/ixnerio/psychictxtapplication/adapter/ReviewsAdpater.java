/*
 * Binds Review objects to themed review_item rows in a list widget, reusing recycled rows through
 * a ViewHolder kept in each row's tag. Each row shows the client name, the advisor name in upper
 * case, the unescaped comment with an optional reply, a star rating parsed from text, and a
 * relative age. For the age, the creation timestamp passes through Util.getDefaultTimeZone, is
 * parsed and re-formatted in the device time zone, and is then converted by Util.toEpoch into the
 * reference time of a RelativeTimeTextView. SetReviewList replaces the whole list.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatTextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.ixnerio.psychictxtapplication.Object.Review;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ReviewsAdpater extends BaseAdapter {
    Context mContext;
    Activity mActivity;
    ArrayList<Review> reviewArrayList;

    public ReviewsAdpater(Context mContext, ArrayList<Review> reviewArrayList, Activity mActivity) {
        this.mContext = mContext;
        this.reviewArrayList = reviewArrayList;
        this.mActivity = mActivity;
    }

    @Override
    public int getCount() {
        return reviewArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return reviewArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating through this wrapper applies AdvisorAvailableTheme to the row's views.
            ContextThemeWrapper ctw = new ContextThemeWrapper( mContext, R.style.AdvisorAvailableTheme);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = LayoutInflater.from(ctw).inflate(R.layout.review_item, null);
            holder = new ViewHolder();
            setViews(holder, convertView);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_clientname.setText(reviewArrayList.get(position).getClientUsername());
        // For example, an advisor name of "jo" shows as "RESPONSE BY JO"; getAdvisorname must not
        // return null because toUpperCase is called on it.
        holder.tv_advisorname.setText("RESPONSE BY " + reviewArrayList.get(position).getAdvisorname().toUpperCase());
        holder.tv_comment.setText(Util.unescapeJavaString(reviewArrayList.get(position).getComment()));
        // Both branches set visibility explicitly because rows are recycled, so a row that once
        // showed a reply does not keep it for a review without one. Null and empty reply text both
        // hide the reply block.
        if (reviewArrayList.get(position).getReply_text() != null){
            if (reviewArrayList.get(position).getReply_text().isEmpty()){
                holder.viewreply.setVisibility(View.GONE);
            }
            else {
                holder.viewreply.setVisibility(View.VISIBLE);
                holder.tv_reply.setText(Util.unescapeJavaString(reviewArrayList.get(position).getReply_text()));
            }
        }else {
            holder.viewreply.setVisibility(View.GONE);
        }

        // getReview must hold numeric text such as "4.5", because this parse sits outside any try
        // and other text throws out of getView.
        holder.rb_clientrating.setRating(Float.parseFloat(reviewArrayList.get(position).getReview()));
        String pasttime = reviewArrayList.get(position).getCreatedAt();
        String setTimeZone = Util.getDefaultTimeZone(pasttime);
        String myFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat f = new SimpleDateFormat(myFormat);

        // Stays 0 when parsing fails, and the row then measures its age from the start of the
        // epoch.
        long milis = 0;
        try {
            // The pattern has no zone field, so the text returned by Util.getDefaultTimeZone is
            // read as device-local time.
            milis = f.parse(setTimeZone).getTime();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Calendar cl = Calendar.getInstance();
        cl.setTime(new Date(milis));
        TimeZone tz1 = TimeZone.getDefault();
        cl.setTimeZone(tz1);
        System.out.println(f.format(cl.getTime()));
        // s is the parsed instant written back in the same pattern by the same formatter.
        String s = f.format(cl.getTime());

        try {
            // The substring spans the whole string, and Util.toEpoch turns it into the instant the
            // view counts its relative age from. If this throws, a recycled row keeps the
            // reference time it was given before.
            holder.tv_date.setReferenceTime(Util.toEpoch(s.substring(0, s.length())));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;

    }

    /**
     * Looks up each child once, at inflation, so recycled rows can skip findViewById.
     */
    private void setViews(ViewHolder holder, View findid) {
        holder.tv_clientname = findid.findViewById(R.id.tv_clientname);
        holder.tv_comment = findid.findViewById(R.id.tv_comment);
        holder.tv_reply = findid.findViewById(R.id.tv_reply);
        holder.rb_clientrating = findid.findViewById(R.id.rb_clientrating);
        holder.tv_date = findid.findViewById(R.id.tv_date);
        holder.tv_advisorname = findid.findViewById(R.id.tv_advisorname);
        holder.viewreply = findid.findViewById(R.id.viewreply);
    }

    class ViewHolder {

        AppCompatTextView tv_clientname, tv_comment, tv_reply ,tv_advisorname;
        RatingBar rb_clientrating;
        RelativeTimeTextView tv_date;
        View viewreply;
    }

    /**
     * Swaps the list reference rather than its contents, and notifies so the visible rows rebind.
     */
    public void SetReviewList(ArrayList<Review> reviewArrayList) {
        this.reviewArrayList = reviewArrayList;
        notifyDataSetChanged();
    }
}
