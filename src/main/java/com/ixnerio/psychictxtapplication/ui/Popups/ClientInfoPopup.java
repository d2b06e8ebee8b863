/*
 * Popup that shows one client's details taken from a ClientInfoPopUpObject. onCreate inflates the
 * layout and copies the title, username, date of birth, both wallet values and the allowed time
 * into their text views. The OK button sends a local broadcast asking listeners to reload and then
 * dismisses, while the close icon only dismisses.
 */
package com.ixnerio.psychictxtapplication.ui.Popups;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixnerio.psychictxtapplication.Object.ClientInfoPopUpObject;
import com.ixnerio.psychictxtapplication.R;

import java.util.Objects;

public class ClientInfoPopup extends Dialog {

    private TextView tvTitle, tvUserName, tvDob, tvFreeWallet, tvWallet, tvAllowedTime;
    public Button btnOK;
    ImageView ivClose;
    public Context c;
    ClientInfoPopUpObject clientInfoPopup;

    /**
     * clientInfoPopup must be non-null by the time the dialog is shown, because onCreate reads
     * every displayed value from it.
     */
    public ClientInfoPopup(@NonNull Context context, ClientInfoPopUpObject clientInfoPopup) {
        super(context);
        c = context;
        this.clientInfoPopup = clientInfoPopup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_client_info);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tvTitle = findViewById(R.id.tvTitle);
        tvUserName = findViewById(R.id.tvusername);
        tvDob = findViewById(R.id.tvdob);
        tvFreeWallet = findViewById(R.id.tvfreeWallet);
        tvWallet = findViewById(R.id.tvwallet);
        tvAllowedTime = findViewById(R.id.tvAllowedTime);

        ivClose = findViewById(R.id.ivClose);

        btnOK = findViewById(R.id.btnOK);

        tvTitle.setText(clientInfoPopup.getTitle());
        tvUserName.setText(clientInfoPopup.getUsername());
        tvDob.setText(clientInfoPopup.getDob());
        tvFreeWallet.setText(clientInfoPopup.getFreeWallet());
        tvWallet.setText(clientInfoPopup.getWallet());
        tvAllowedTime.setText(clientInfoPopup.getMaxAllowedTime());

        btnOK.setOnClickListener(v -> {
            // The broadcast with action "onDialogDismiss" and message "reload" reaches only
            // receivers registered for that action through LocalBroadcastManager in this app.
            Intent intent = new Intent("onDialogDismiss");
            intent.putExtra("message", "reload");
            LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
            dismiss();
        });

        // Closing through the icon sends no broadcast, so listeners are not asked to reload.
        ivClose.setOnClickListener(v -> dismiss());
    }
}
