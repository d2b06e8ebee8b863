/*
 * Shows a server-maintenance message, greeting the user by the session's stored name when there is
 * one, and asks for the maintenance status again each time the screen resumes. The request goes
 * through a Presenter that reports back to this activity's getResponse, and a JSON reply with
 * "result" equal to 1 finishes the screen, showing whatever lies beneath it in the back stack.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;

import org.json.JSONObject;

public class ActivityAccountMaintenance extends AppCompatActivity implements IPresenter {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_maintainance);
        setViews();
    }

    private void setViews() {
        AppCompatTextView tv_msg = findViewById(R.id.tv_msg);
        // A null or empty stored name falls back to the generic "Dear User" greeting.
        if (UserSession.getInstance(ActivityAccountMaintenance.this).getUserName() != null &&
                !UserSession.getInstance(ActivityAccountMaintenance.this).getUserName().isEmpty()) {
            String welc = "Dear " + UserSession.getInstance(ActivityAccountMaintenance.this).getUserName() + ", our servers are upgrading and we will be back shortly. We apologize for the inconvenience.";
            tv_msg.setText(welc);
        } else {
            String welc = "Dear User, our servers are upgrading and we will be back shortly. We apologize for the inconvenience.";
            tv_msg.setText(welc);
        }
    }

    private void getMaintenanceUpdate() {

        new Presenter(ActivityAccountMaintenance.this, ActivityAccountMaintenance.this, ActivityAccountMaintenance.this).getMaintenanceUpdate();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asking in onResume rather than onCreate means the status is checked again whenever the
        // user returns to this screen, not only the first time.
        getMaintenanceUpdate();
    }

    @Override
    public void getResponse(boolean status, String className, String Response) {
        try {
            JSONObject jsonObject = new JSONObject(Response);

            int result = jsonObject.getInt("result");
            // Any other result, or a body that is not JSON or has no integer "result", leaves the
            // screen open because the exception is caught and ignored.
            if (result == 1) {
                finish();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    public void onError(String responseName, String ErrorMessage) {

    }
}
