/*
 * Modal popup that reports the state of a call request. The constructors store a CallStatus and an
 * optional message, and onCreate inflates the popup layout and picks texts and visibility for that
 * status. The action button and the close icon both dismiss the popup. When a DialogInterface was
 * passed to the second constructor, both first dismiss that one and then this dialog, which chains
 * the caller's own dismissal to this one.
 */
package com.ixnerio.psychictxtapplication.ui.Popups;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixnerio.psychictxtapplication.Enum.CallStatus;
import com.ixnerio.psychictxtapplication.R;

import java.util.Objects;

public class CallStatusDialog extends Dialog {

    private TextView tvBold, tvNormal;
    ImageView ivClose,ivAvatar;
    public Button btnCall;
    public Dialog d;
    public Context c;
    DialogInterface dialogInterface;
    CallStatus callStatus;
    String msg;

    /**
     * Use this form when nothing else needs closing; dialogInterface stays null, so the click
     * handlers skip it.
     */
    public CallStatusDialog(@NonNull Context context, CallStatus callStatus, String msg) {
        super(context);
        c = context;
        this.callStatus = callStatus;
        this.msg = msg;
    }

    /**
     * The extra DialogInterface is only held here, not shown; it is dismissed from the click
     * handlers just before this dialog itself closes.
     */
    public CallStatusDialog(@NonNull Context context, CallStatus callStatus, String msg, DialogInterface dialogInterface) {
        super(context);
        c = context;
        this.callStatus = callStatus;
        this.msg = msg;
        this.dialogInterface = dialogInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature can no longer be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_popup_call_started);
        // The transparent window background replaces the default dialog background, so only the
        // layout's own drawing is visible.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tvBold = findViewById(R.id.tvBold);
        tvNormal = findViewById(R.id.tvNormal);
        btnCall = findViewById(R.id.callConnectDialog_btn);
        ivClose = findViewById(R.id.enterPhoneNo_ivClose);
        ivAvatar = findViewById(R.id.enterPhoneNo_iv);

        // callStatus must be non-null, because switching on a null enum throws
        // NullPointerException. BUSY and OTHER hide the bold line and the avatar and put all text
        // in tvNormal, and OTHER shows the caller's msg exactly as given.
        switch (callStatus){//Switch case will set the views as  per the call status.
            case WAITING:
                tvBold.setText("Your Request For a Reading Was Received");
                tvNormal.setText("The psychic will call you in a few minutes");
                btnCall.setText("OK");
                break;
            case STARTED:
                tvBold.setText("Your call has started");
                tvNormal.setVisibility(View.GONE);
                btnCall.setText("Next");
                break;
            case ENDED:
                tvBold.setText("Your call has ended");
                tvNormal.setVisibility(View.GONE);
                btnCall.setText("Next");
                break;
            case BUSY:
                tvBold.setText("Advisor is currently busy");
                // The bold text set on the line above is hidden straight away, so for BUSY only
                // tvNormal's message is seen.
                tvBold.setVisibility(View.GONE);
                tvNormal.setVisibility(View.VISIBLE);
                ivAvatar.setVisibility(View.GONE);
                tvNormal.setText("The Advisor is busy at the moment.Please try again later.");
                btnCall.setText("OK");
                break;
            case OTHER:
                tvBold.setVisibility(View.GONE);
                ivAvatar.setVisibility(View.GONE);
                tvNormal.setVisibility(View.VISIBLE);
                tvNormal.setText(msg);
                btnCall.setText("OK");
                break;

        }

        btnCall.setOnClickListener(v -> {
            if(dialogInterface!=null){//dialogInterface is only set when the caller wants to be notified of the dismissal.
               dialogInterface.dismiss();
            }
            dismiss();
        });

        ivClose.setOnClickListener(v -> {
            if(dialogInterface!=null){
                dialogInterface.dismiss();
            }
            dismiss();
        });
    }
}
