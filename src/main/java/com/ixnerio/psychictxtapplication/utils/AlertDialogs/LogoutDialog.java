/*
 * Builds a new non-cancelable dialog from logout_dialog on each showDialog call and applies
 * WorkSans fonts from the app assets to its logout and cancel buttons and its prompt. The views
 * are public fields, and this class sets no click listeners on them. hideDialog closes the most
 * recently built dialog and does nothing before the first showDialog.
 */
package com.ixnerio.psychictxtapplication.utils.AlertDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixnerio.psychictxtapplication.R;

public class LogoutDialog implements View.OnClickListener {
	public Activity mActivity;
	public Context mContext;
	public Dialog dialog;
	public Button logout,btn_cancel;
	public TextView textview_ask;

	public LogoutDialog(Context context, Activity activity) {
		this.mContext = context;
		this.mActivity = activity;
	}

	/**
	 * Each call replaces the dialog field, so an earlier instance that is still open can no longer
	 * be reached through hideDialog.
	 */
	public void showDialog() {
		dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.logout_dialog);
		setViews(dialog);
		dialog.setCancelable(false);

		if (mActivity != null)
			dialog.show();

	}

	public void setViews(Dialog dialog) {
		logout=dialog.findViewById(R.id.btn_logout);
		btn_cancel=dialog.findViewById(R.id.btn_cancel);
		textview_ask=dialog.findViewById(R.id.textview_ask);


		// Typeface.createFromAsset throws if the named font file is missing from the assets of
		// mContext.
		logout.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"WorkSans-Bold.otf"), Typeface.NORMAL);
		btn_cancel.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"WorkSans-Bold.otf"), Typeface.NORMAL);
		textview_ask.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"WorkSans-SemiBold.otf"), Typeface.BOLD
		);

	}

	public void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

	}

}
