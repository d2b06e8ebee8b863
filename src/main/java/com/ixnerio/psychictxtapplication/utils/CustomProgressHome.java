/*
 * Keeps one spinner dialog in a static field for the whole process. Every show first dismisses
 * whatever is showing, then builds a fresh dialog on the given activity, so only the latest
 * caller's spinner is visible and hideProgress can close it from anywhere.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One app-wide spinner dialog, shown while an advisor's status is fetched. A new show replaces
 * the dialog of an earlier one.
 */
public class CustomProgressHome {

    public static Dialog mDialog;

    public static void showCustomDialog(Activity activity) {
        // The earlier dialog must be dismissed before mDialog is overwritten; otherwise it would
        // stay on screen with no reference left to dismiss it.
        hideProgress();
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(new ProgressBar(activity));
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public static void hideProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
