/*
 * Shows a non-cancellable spinner over one activity, reusing a single Dialog per instance. The
 * dialog is created on the first showCustomDialog and shown again on later calls only if it is not
 * already visible. The class never dismisses it; hiding relies on code with access to the public
 * mDialog.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner dialog for one screen. mDialog is created by the first showCustomDialog call and
 * stays null until then.
 */
public class CustomProgress {

    public Dialog mDialog;
    private final Activity activity;

    public CustomProgress(Activity activity) {
        this.activity = activity;
    }

    public void showCustomDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(activity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(new ProgressBar(activity));
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.setCancelable(false);
        }
        // This guard means a second call while the spinner is visible changes nothing.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
