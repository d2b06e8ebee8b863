/*
 * Shows a non-cancellable dialog built from the audio_limit layout, with its text and cancel
 * button in a semibold asset font. Each showDialog call first closes the previous dialog, then
 * builds and shows a new one. No click listeners are set here, so callers handle cancel_btn and
 * send_btn through the public fields after showDialog has run.
 */
package com.ixnerio.psychictxtapplication.utils.AlertDialogs;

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
    public Button cancel_btn;
    public ImageView send_btn;
    public TextView audio_txt;

    public AudioLimitClass(Context context, Activity activity){
        mContext = context;
        mActivity = activity;
    }

    public void showDialog(){
        // The field is overwritten below, so an earlier dialog is closed first to keep it from
        // staying on screen.
        hideDialog();
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.audio_limit);

        setViews(dialog);

        // Back and outside taps cannot close it; only hideDialog or the caller's own handlers can.
        dialog.setCancelable(false);

        if(mActivity!=null){
            dialog.show();
        }
    }

    public void setViews(Dialog dialog){
        audio_txt = dialog.findViewById(R.id.record_txt);
        cancel_btn = dialog.findViewById(R.id.button_cancel);
        send_btn = dialog.findViewById(R.id.send_btn);

        audio_txt.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "open-sans.semibold.ttf"), Typeface.NORMAL);
        cancel_btn.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "open-sans.semibold.ttf"), Typeface.NORMAL);
        // The underline flag is ORed into the current flags so the button's other paint settings
        // are kept.
        cancel_btn.setPaintFlags(cancel_btn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void hideDialog(){
        if(dialog != null){
            if(dialog.isShowing())
                dialog.dismiss();
        }

    }

}
