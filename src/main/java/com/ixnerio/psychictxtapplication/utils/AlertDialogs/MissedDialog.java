/*
 * Tells the user that a live chat request was missed, greeting them by the user name stored in
 * UserSession and showing the request time from the payload. The texts are filled in setViews
 * during onCreate, so the payload must be set and non-null before the dialog is first shown. Back
 * press and outside touch do not close the dialog; its go-back button closes it through
 * hideDialog. showDialog and hideDialog check isShowing, so repeated calls do nothing.
 */
package com.ixnerio.psychictxtapplication.utils.AlertDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.ixnerio.psychictxtapplication.Object.Payload;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.MlRoundedImageView;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Util;

public class MissedDialog extends Dialog implements View.OnClickListener {
    /**
     * Holds the simple class name, MissedDialog.
     */
    public final String Tag = this.getClass().getSimpleName();
    public Activity mActivity;
    public TextView textview_time, textview_detail,tv_name;
    public MlRoundedImageView advisor_image;
    public Payload payload;

    public MissedDialog(Activity activity, Payload payload) {
        super(activity);
        this.mActivity = activity;
        this.payload = payload;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.missedcall_dialog);
        setViews();
        this.setCancelable(false);
    }

    public void setViews() {

       tv_name = findViewById(R.id.tv_name);
        textview_time = findViewById(R.id.textview_time);
        textview_detail = findViewById(R.id.textview_detail);

        AppCompatButton btn_goback = findViewById(R.id.btn_goback);
        btn_goback.setOnClickListener(this);

        tv_name.setText("Dear "+ UserSession.getInstance(mActivity).getUserName());
        textview_detail.setText("You have missed a Live chat request at ");
        // Util.getTimeFromSeconds turns the payload's request time into the text shown after the
        // detail sentence.
        textview_time.setText(Util.getTimeFromSeconds(payload.getRequest_time()));
    }

    public void hideDialog() {

        if (isShowing()) {
            dismiss();
        }
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_goback) {
            hideDialog();
        }
    }

}
