/*
 * Shows a dialog about a busy advisor with two actions: one closes it and passes the stored name,
 * id and origin to Util.setTextOrder, and the other just closes it. Callers must call setDetials
 * before the button is tapped, because name and id are passed on as they are; from comes from
 * either constructor. With the second constructor, mContext stays null, and that null is what
 * Util.setTextOrder receives.
 */
package com.ixnerio.psychictxtapplication.utils.AlertDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.MlRoundedImageView;
import com.ixnerio.psychictxtapplication.utils.Util;

public class AdvisorBusychatDialog extends Dialog implements View.OnClickListener {

    public Activity mActivity;
    public String id;
    public String name;
    public Context mContext;
    public String from;
    private Button btn_txtmequestion;
    private TextView textview_busy,textview_cancel;
    public MlRoundedImageView advisor_image;


    public AdvisorBusychatDialog(Context context, Activity a, String from) {
        super(context);
        this.mContext = context;
        this.mActivity = a;
        this.from = from;

    }

    public AdvisorBusychatDialog(Activity a, AdvisorInfo advisorInfo, String from) {
        super(a);
        this.from = from;
        this.mActivity = a;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.txtchat_dialog);


        setViews();


    }


    public void setViews() {

        textview_busy = findViewById(R.id.textview_busy);
        btn_txtmequestion = findViewById(R.id.btn_txtmequestion);
        textview_cancel = findViewById(R.id.textview_cancel);

        textview_cancel.setOnClickListener(this);
        btn_txtmequestion.setOnClickListener(this);


    }

    /**
     * Stores the advisor name and id that the text-order button later passes to Util.setTextOrder.
     */
    public void setDetials(String name, String advisor_id) {
        this.name = name;
        this.id = advisor_id;

    }

    public void hideDialog() {
        // Checking isShowing first makes repeated calls harmless.
        if (isShowing())
            this.dismiss();


    }

    public void showDialog() {
        if (!isShowing())
            this.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_txtmequestion:
                // The dialog is dismissed before the hand-off, so Util.setTextOrder receives an
                // instance that is no longer showing.
                hideDialog();

                //ToDO:Used to set text Order

                Util.setTextOrder(mActivity, mContext, this, name, id, from);
                break;
            case R.id.textview_cancel:
                hideDialog();
                break;
        }
    }
}
