/*
 * Shows a non-cancelable, title-less dialog from the audio_limit layout with a text label, a
 * cancel button and a send image, and exposes them as public fields for callers to wire up.
 */
package com.ixnerio.psychictxtapplication.utils.AudioLimitDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnerio.psychictxtapplication.R;

public class AudioLimitClass {

    public Context mContext;
    public Activity mActivity;
    public Dialog dialog;
    public TextView audio_txt;
    public Button cancel_btn;
    public ImageView  send_btn;
    public AudioLimitClass(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
    }
    /**
     * Each call dismisses a dialog still showing, then builds a new one.
     */
    public void showDialog() {
        hideDialog();
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.audio_limit);

        setViews(dialog);
        dialog.setCancelable(false);
        // The dialog is shown only when an activity was supplied.
        if (mActivity != null) {
            dialog.show();
        }
    }

    /**
     * Must run after setContentView on the given dialog so the ids resolve; the text view and the
     * cancel button each get the semibold font, loaded from assets once per view.
     */
    public void setViews(Dialog dialog) {
        audio_txt = (TextView) dialog.findViewById(R.id.record_txt);
        cancel_btn = (Button) dialog.findViewById(R.id.button_cancel);
        send_btn = (ImageView) dialog.findViewById(R.id.send_btn);
        audio_txt.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "open-sans.semibold.ttf"), Typeface.NORMAL);
        cancel_btn.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "open-sans.semibold.ttf"), Typeface.NORMAL);
        // ORing in the underline flag keeps the paint flags the button already had.
        cancel_btn.setPaintFlags(cancel_btn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Does nothing when no dialog exists yet or it is not showing.
     */
    public void hideDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
