/*
 * Wraps a title-less, transparent-backed dialog that inflates the summary_dialog layout and
 * exposes its text views as public fields for callers to fill in. Callers run createDialog first,
 * then showDialog and hideDialog, which both do nothing while the dialog has not been created.
 */
package com.ixnerio.psychictxtapplication.utils.AlertDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.MlRoundedImageView;

public class SummaryDialog implements View.OnClickListener {

    public Context mContext;
    public Activity mActivity;
    public Dialog dialog;
    public TextView textview_head,textview_client_name,textview_credits,textview_ok,textview_duration;
    public MlRoundedImageView advisor_image;
    public SummaryDialog(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    /**
     * Builds a fresh dialog on each call; setViews must follow setContentView because findViewById
     * only searches the inflated layout.
     */
    public void createDialog() {
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.summary_dialog);
        setViews(dialog);
        // The back key and outside touches will not dismiss it, so it stays until hideDialog or
        // dismiss is called.
        dialog.setCancelable(false);
    }




    public void setViews(Dialog dialog) {
        textview_head = (TextView) dialog.findViewById(R.id.textview_head);
        textview_client_name = (TextView) dialog.findViewById(R.id.textview_client_name);
        textview_credits = (TextView) dialog.findViewById(R.id.textview_credits);
        textview_ok= (TextView) dialog.findViewById(R.id.textview_ok);
        textview_duration= (TextView) dialog.findViewById(R.id.textview_duration);
    }


    /**
     * Checks isShowing, so repeated calls, or calls made before createDialog, find nothing to
     * dismiss.
     */
    public void hideDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void showDialog() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }


}
