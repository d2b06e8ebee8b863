/*
 * createDialog builds a full-screen, title-less, non-cancelable dialog from outofcredits_dialog
 * without showing it. showDialog then displays that instance and hideDialog closes it, and both do
 * nothing before createDialog has run. The detail and client text views are public fields set
 * during createDialog.
 */
package com.ixnerio.psychictxtapplication.utils.AlertDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixnerio.psychictxtapplication.Chat.AdvisorLiveChatActivity;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.MlRoundedImageView;

public class OutofCreditsDialog implements View.OnClickListener {
	AdvisorLiveChatActivity advisorLiveChatActivity;
	public MlRoundedImageView advisor_image;
	public Activity mActivity;
	public Context mContext;
	public Dialog dialog;
	public TextView textview_detail,textview_client;
	public OutofCreditsDialog(Context context, Activity activity) {
		this.mContext = context;
		this.mActivity = activity;
	}
	public void createDialog(){
		// The full-screen theme makes the dialog window cover the whole screen, and the
		// transparent background lets the layout's own drawing show through.
		dialog = new Dialog(mActivity,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.outofcredits_dialog);
		setViews(dialog);

		dialog.setCancelable(false);
	}
	public  void setViews(Dialog dialgg){
		textview_detail=dialgg.findViewById(R.id.textview_detail);
		textview_client=dialgg.findViewById(R.id.textview_client);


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
	public void onClick(View v) {

	}
}
