/*
 * Shows a status message in a dialog that can only be closed with its cancel button, since
 * onCreate makes it non-cancelable. The views are looked up in setViews during onCreate, so
 * setTextfordetail and setDimen rely on the dialog having been created first, for example by
 * calling show() before them. setDimen resizes the view_statuys container between a normal and a
 * large height while keeping one fixed width.
 */
package com.ixnerio.psychictxtapplication.utils.AlertDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixnerio.psychictxtapplication.R;

public class DisableStatusDialog extends Dialog implements
        View.OnClickListener {
    public Activity mActivity;
    public Context mContext;
    public Button btn_cancel;
    public TextView textview_ask;
    public AppCompatTextView textview_detail;
    /**
     * The context supplies the dimension resources read in setDimen.
     */
    public DisableStatusDialog(@NonNull Context context,Activity activity) {
        super(context);
        this.mContext=context;
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.disablestatusdialog);
        setViews();
        this.setCancelable(false);
    }
    public void setViews(){
        btn_cancel=findViewById(R.id.btn_cancel);
        textview_ask=findViewById(R.id.textview_ask);
        textview_detail=findViewById(R.id.textview_detail);

        btn_cancel.setOnClickListener(this);
    }
    public void setTextfordetail(String message){
        textview_detail.setText(message);
    }
    /**
     * getDimension returns a pixel value scaled for the screen density, and the int cast drops the
     * fraction, so 240.5 px becomes a height of 240. Passing true picks the large height and false
     * the normal one.
     */
    public void setDimen(boolean calltobtn){
        RelativeLayout relativeLayout=findViewById(R.id.view_statuys);
        ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
        if (calltobtn) {
         params.height = (int) mContext.getResources().getDimension(R.dimen.statusdialogheightlarge);
        }else {
            params.height = (int) mContext.getResources().getDimension(R.dimen.statusdialogheight);
        }
        params.width = (int) mContext.getResources().getDimension(R.dimen.statusdialogwidth);
        relativeLayout.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the cancel button is handled, and the isShowing check means a click after the
        // dialog is gone does nothing.
        if (i == R.id.btn_cancel) {
            if (isShowing()){
                dismiss();
            }
        }
    }
}
