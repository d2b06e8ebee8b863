/*
 * Wraps one dialog that reports a wheel result. Construct it, call SetDialog to inflate the layout
 * and bind the public views, fill txtview_credits and txtview_text, set btn_gotit's listener, then
 * call showDialog and later hideDialog. Both show and hide check the dialog's current state, so
 * repeated calls do nothing extra.
 */
package com.ixnerio.psychictxtapplication.utils.AlertDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.ixnerio.psychictxtapplication.R;

/**
 * Shows what the wheel landed on. The views are public: the caller fills the credit amount and
 * text and attaches the button's listener.
 */
public class SpinAWheelDialog {
    public Context mContext;
    /**
     * The dialog is built on mActivity, so it must be an activity that is still alive when
     * SetDialog and showDialog run.
     */
    public Activity mActivity;
    public Dialog dialog;
    public AppCompatButton btn_gotit;
    public ImageView image_coin;
    public TextView txtview_credits, txtview_text;

    public SpinAWheelDialog(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
    }

    /**
     * Builds a new dialog and looks up its views; it is not cancellable, so only the button (or
     * hideDialog) closes it.
     */
    public void SetDialog() {
        // Each call replaces dialog and every view field. A dialog already on screen is not
        // dismissed here, so call hideDialog before calling SetDialog again.
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape show without the
        // platform's default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.spin_a_wheel_dialog);
        dialog.setCancelable(false);
        btn_gotit = dialog.findViewById(R.id.btn_gotit);
        image_coin = dialog.findViewById(R.id.image_coin);
        txtview_credits = dialog.findViewById(R.id.txtview_credits);
        txtview_text = dialog.findViewById(R.id.txtview_text);
    }

    /**
     * Does nothing until SetDialog has run.
     */
    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
