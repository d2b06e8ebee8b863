/*
 * Fills a ListView with template strings and lets a tap either insert the template or return it.
 * getView reuses rows through a ViewHolder stored in the row's tag, sets the text and hides v_line
 * on the final row. On a tap, when the ActiviyAdvisorTemplates instance's followup field equals
 * "followup", the text goes into its et_templates field. Otherwise the template is sent back as
 * the "template" extra with RESULT_OK, and the hosting activity finishes with an exit animation.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixnerio.psychictxtapplication.AdvisorTemplates.ActiviyAdvisorTemplates;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.billing.Inventory;

import java.util.ArrayList;

public class TemplatesAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<String> templatesArrayList;
    Activity activity;
    ActiviyAdvisorTemplates activiyAdvisorTemplates;
    Inventory inventory;

    public TemplatesAdapter(Context context, ArrayList<String> templatesArrayList, Activity activity,ActiviyAdvisorTemplates activiyAdvisorTemplates) {
        mContext = context;
        this.templatesArrayList = templatesArrayList;
        this.activity = activity;
        this.activiyAdvisorTemplates = activiyAdvisorTemplates;

    }

    @Override
    public int getCount() {
        return templatesArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return templatesArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change meaning when SetUserList swaps in a different
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and look up child views only for a new row; a recycled convertView already
        // carries its ViewHolder in the tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.template_child, null);
            holder = new ViewHolder();
            setViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_template.setText(templatesArrayList.get(position));

        // Only the last position touches v_line, setting it GONE; no other row changes its
        // visibility here.
        if (position == templatesArrayList.size() - 1) {
            holder.v_line.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activiyAdvisorTemplates.followup.equals("followup")) {
                    activiyAdvisorTemplates.et_templates.setText(templatesArrayList.get(position));
                } else {
                    // The result intent carries only the chosen text; overridePendingTransition
                    // runs after finish so the closing plays R.anim.exit_anim with no entering
                    // animation.
                    Intent intent = new Intent();
                    intent.putExtra("template", templatesArrayList.get(position));
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.exit_anim);
                }
            }
        });

        return convertView;
    }

    private void setViews(ViewHolder holder, View convertView) {
        holder.tv_template = (AppCompatTextView) convertView.findViewById(R.id.tv_template);
        holder.v_line = convertView.findViewById(R.id.v_line);
    }

    /**
     * Replaces the list reference rather than copying it, then notifies so getCount and getView
     * read the new list.
     */
    public void SetUserList(ArrayList<String> callList) {
        templatesArrayList = callList;
        notifyDataSetChanged();
    }

    class ViewHolder {
        AppCompatTextView tv_template;
        View v_line;
    }
}
