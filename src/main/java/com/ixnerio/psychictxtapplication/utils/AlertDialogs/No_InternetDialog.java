/*
 * Shows a non-cancelable message dialog whose heading and instruction texts come from the caller,
 * built fresh from the no_internet layout on each showDialog call. setViews sets fonts by family
 * name and must run before the texts are set, because it is where the views are looked up.
 * Exceptions while showing are caught silently and those while dismissing are logged, so neither
 * reaches the caller.
 */
package com.ixnerio.psychictxtapplication.utils.AlertDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixnerio.psychictxtapplication.R;

public class No_InternetDialog {
	public Activity mActivity;
	public Context mContext;
	public Dialog dialog;
	public Button ok_btn;
	public TextView instruction_textview,head_textview;


	public No_InternetDialog(Context context, Activity activity) {
		this.mContext = context;
		this.mActivity = activity;
	}

	/**
	 * msg1 becomes the heading and msg2 the instruction text.
	 */
	public void showDialog(String msg1,String msg2) {
		dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.no_internet);
		setViews(dialog);
        head_textview.setText(msg1);
        instruction_textview.setText(msg2);

		dialog.setCancelable(false);
		try {
			if (mActivity != null) {
				dialog.show();
			}
		} catch (Exception e) {
		}

	}

	public void setViews(Dialog dialog) {
		head_textview = dialog.findViewById(R.id.record_txt);
		instruction_textview=dialog.findViewById(R.id.instruction);
		ok_btn=dialog.findViewById(R.id.button_ok);
		// Typeface.create picks the MyriadPro-Cond family in bold for the heading and in normal
		// style for the other two views.
		head_textview.setTypeface(Typeface.create("MyriadPro-Cond",
                Typeface.BOLD));
		instruction_textview.setTypeface(Typeface.create("MyriadPro-Cond",
				Typeface.NORMAL));
		ok_btn.setTypeface(Typeface.create("MyriadPro-Cond",
				Typeface.NORMAL));



	}

	public void hideDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			Log.e("Ex_internet_dialog",
					e.toString());
		}
	}
}
