/*
 * Base activity for advisor screens that listens for PubNub events while alive, checks the app
 * status on every resume, and shows a pending inactivity message once. Registration with
 * PubNubConnection happens in onCreate and is removed in onDestroy. On resume, a Presenter
 * requests the maintenance update, whose "getAppStatus" reply goes to Util.getAppStatus; then, for
 * advisor users, a non-empty Constants.inActiveMessageBody is shown in a popup and cleared.
 */
package com.ixnerio.psychictxtapplication.CustomCompact;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnerio.psychictxtapplication.AdvisorActivities.AdvisorActivityManager;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.PubNub.IPubNub;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;

public class CustomCompactAdvisor extends AppCompatActivity implements IPubNub, IPresenter {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PubNubConnection.getInstance().setCallback(this);
    }
    private void getMaintenanceUpdate() {
        Presenter presenter = new Presenter(this,this,this);
        presenter.getMaintenanceUpdate();
    }

    /**
     * Shows a dialog that back or an outside touch cannot dismiss; only OK closes it, and pressing
     * it reports "is active request acknowledged" through AdvisorActivityManager.
     */
    private void showReactivatePopup(String title, String message) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.view_simple_dialog);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        Button btnOK = dialog.findViewById(R.id.btnOK);
        tvTitle.setText(title);
        tvMessage.setText(message);
        btnOK.setOnClickListener(v -> {
            dialog.dismiss();
            new AdvisorActivityManager(this,this,this).sendActivity("is active request acknowledged","");
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMaintenanceUpdate();
        String userType = UserSession.getInstance(CustomCompactAdvisor.this).getUserType();
        if(userType.equals("advisor")){
            // The static message is cleared right after the popup is created, so it appears once
            // and is not shown again on the next resume of this or any other activity reading it.
            if(!Constants.inActiveMessageBody.isEmpty()){
                showReactivatePopup("Message",Constants.inActiveMessageBody);
                Constants.inActiveMessageBody = "";
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback keeps the singleton from calling this activity after destruction.
        PubNubConnection.getInstance().removeCallback(this);
        Util.showProgress(CustomCompactAdvisor.this,false,"");
    }

    @Override
    public void getMessage(String message) {

    }

    @Override
    public void getResponse(boolean IsSuccess, String ServiceType, String Response) {
        try {
            switch (ServiceType){
                case "getAppStatus":
                    Util.getAppStatus(this, Response);
                    break;
            }
        } catch (Exception e){

        }

    }

    @Override
    public void onError(String error, String Message) {

    }

}
