/*
 * Wraps a borderless Dialog that shows the reason text above an OK button. showDialog builds and
 * shows it, while hideDialog and the OK button dismiss it. Only the Dialog built last is kept in
 * the public field, so hideDialog reaches only that one.
 */
package com.ixnerio.psychictxtapplication.utils.AlertDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixnerio.psychictxtapplication.R;

/**
 * Tells the client that the advisor has live chat switched off, with the reason the advisor gave.
 * AppController keeps the instance so screens can close it when they go away.
 */
public class DisableLiveChatDialog implements View.OnClickListener {
    public Activity mActivity;
    public Context mContext;
    public Dialog dialog;
    public AppCompatTextView textview_detail;
    public AppCompatButton button_ok;

    public DisableLiveChatDialog(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
    }

    /**
     * Builds a new dialog on each call, showing the given reason.
     */
    public void showDialog(String live_disable_reason) {
        // Each call replaces the field, so an earlier dialog still on screen can no longer be
        // dismissed through hideDialog.
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape and corners show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.disable_live_chat_dialog);
        textview_detail = dialog.findViewById(R.id.textview_detail);
        button_ok = dialog.findViewById(R.id.button_ok);
        textview_detail.setText(live_disable_reason);
        button_ok.setOnClickListener(this);
        if (mActivity != null) {
            dialog.show();
        }
    }

    /**
     * Safe to call before showDialog or twice in a row.
     */
    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only button_ok is registered with this listener, so other clicks never arrive here.
        if (v.getId() == R.id.button_ok) {
            hideDialog();
        }
    }
}
