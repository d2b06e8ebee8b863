/*
 * createDialog builds a non-cancelable dialog from msglimit_dialog, keeps its edit and send
 * buttons in public fields and shows it at once. showDialog and hideDialog act only on that built
 * instance and do nothing until createDialog has run. No click listeners are set here.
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

public class MsgLimitDialog implements View.OnClickListener {
	public Activity mActivity;
	public Context mContext;
	public AppCompatButton btn_editmsg;public AppCompatButton btn_sendmsg;
	public Dialog dialog;
	public MsgLimitDialog(Context context, Activity activity) {
		this.mContext = context;
		this.mActivity = activity;
	}
	/**
	 * Each call builds a new dialog and replaces the field, so hideDialog then closes only the
	 * latest one.
	 */
	public void createDialog(){
		dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.msglimit_dialog);
		setViews(dialog);
		dialog.setCancelable(false);

		if (mActivity != null) {
			dialog.show();
		}

	}
	public  void setViews(Dialog dialgg){
		btn_editmsg=dialgg.findViewById(R.id.btn_editmsg);
		btn_sendmsg=dialgg.findViewById(R.id.btn_sendmsg);


	}
	public void hideDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	public  void showDialog(){

			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}

	}
	@Override
	public void onClick(View view) {

	}
}
