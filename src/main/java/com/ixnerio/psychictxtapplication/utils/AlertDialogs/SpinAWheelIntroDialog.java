/*
 * Builds a non-cancellable dialog whose only exit is btn_ok, and acts as that button's click
 * listener. Call SetDialog once, then showDialog; onClick then tears down both the dialog and
 * mActivity.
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

import com.ixnerio.psychictxtapplication.R;

/**
 * Shown instead of a spin when the server says this client may not spin the wheel now. Its button
 * closes the dialog and the wheel screen, whose spin button is already disabled.
 */
public class SpinAWheelIntroDialog implements View.OnClickListener {
    public Context mContext;
    public Activity mActivity;
    public Dialog dialog;
    public AppCompatButton btn_ok;

    public SpinAWheelIntroDialog(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
    }

    public void SetDialog() {
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.spin_a_wheel_intro_dialog);
        dialog.setCancelable(false);
        btn_ok = dialog.findViewById(R.id.btn_ok);
        // The listener is attached only to btn_ok, so onClick receives only its clicks; the id
        // check still keeps any other view wired to this listener from closing the screen.
        btn_ok.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            hideDialog();
            // overridePendingTransition must follow finish to apply to it: 0 gives the screen
            // underneath no enter animation, and exit_anim plays on the screen that closes.
            mActivity.finish();
            mActivity.overridePendingTransition(0, R.anim.exit_anim);
        }
    }
}
