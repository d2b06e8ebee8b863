/*
 * Base activity that listens for PubNub events while alive and checks the app status on every
 * resume. It registers itself with the PubNubConnection singleton in onCreate and removes itself
 * in onDestroy. Each onResume builds a Presenter that requests the maintenance update, and a
 * "getAppStatus" reply is handed to Util.getAppStatus. Credit updates pushed over PubNub are
 * written to the two credit TextViews for client users.
 */
package com.ixnerio.psychictxtapplication.CustomCompact;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.PubNub.IPubNub;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Util;

public class CustomCompact extends AppCompatActivity implements IPubNub, IPresenter {

    /**
     * Not assigned in this class; they are passed to Util.setCredits as they stand whenever
     * credits update.
     */
    public TextView tv_livecredits,tv_txtcredits;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PubNubConnection.getInstance().setCallback(this);

    }
    private void getMaintenanceUpdate() {
        Presenter presenter = new Presenter(this,this,this);
        presenter.getMaintenanceUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMaintenanceUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the singleton from calling back into this destroyed activity;
        // any progress dialog shown through Util is hidden too.
        PubNubConnection.getInstance().removeCallback(this);
        Util.showProgress(CustomCompact.this,false,"");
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

    @Override
    public void onUpdateCredits(String free_credit, String paid_credit, String free_credit_time, String paid_credit_second) {

        // The update is posted with runOnUiThread because it touches views; only the "client" user
        // type updates them, and any exception is swallowed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String userType = UserSession.getInstance(CustomCompact.this).getUserType();
                    if(userType.equals("client")){
                        Util.getInstance().setCredits(CustomCompact.this, free_credit, paid_credit, free_credit_time, paid_credit_second,tv_livecredits,tv_txtcredits);
                    }


                }catch (Exception e){

                }
            }
        });
    }

}
