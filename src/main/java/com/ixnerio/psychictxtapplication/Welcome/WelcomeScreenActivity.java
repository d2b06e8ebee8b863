/*
 * Shows the welcome screen that leads to sign-up or sign-in, and reports analytics events through
 * Util and the app events logger when the screen opens and when each button is pressed. Both
 * buttons open LoginActivity, and they differ only in the login extra. Each time the screen
 * resumes it asks Presenter for the app status, and getResponse moves to the maintenance screen
 * when that status has a result of 0. Pressing back closes the whole task instead of returning to
 * an earlier screen.
 */
package com.ixnerio.psychictxtapplication.Welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.appevents.AppEventsLogger;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.ui.ActivityAccountMaintenance;
import com.ixnerio.psychictxtapplication.ui.credentail.LoginActivity;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WelcomeScreenActivity extends AppCompatActivity implements View.OnClickListener, IPresenter {


    private TextView welcometxt_textview;
    private AppCompatButton signup_btn, login_btn;

    /**
     * Set to the current instance in onCreate so code elsewhere can reach this screen; nothing
     * here clears it.
     */
    public static Activity welcomescreenActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcomescreen);

        welcomescreenActivity = this;

        // The same event name goes both to the app events logger and to Util inside appboyevents.
        appboyevents("Welcome_Scrn_Shown");
        Util.setSplash(WelcomeScreenActivity.this);
        Util.getInstance().pushClevertapPageViewed(WelcomeScreenActivity.this,"Welcome");


        setViews();
        setFirebase();
    }

    private void setFirebase() {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name","Welcome");
        // Sends a screen_view event whose screen_name is Welcome through Util.
        Util.getInstance().pushFirebaseEvent(WelcomeScreenActivity.this,"screen_view", bundle);
    }



    private void setViews() {

        welcometxt_textview = findViewById(R.id.welcometxt);
        signup_btn = findViewById(R.id.signup_btn);
        login_btn = findViewById(R.id.login_btn);

        AppCompatTextView  signuplogin = findViewById(R.id.signuplogin);
        AppCompatTextView textview_free = findViewById(R.id.textview_free);


        // This activity listens to both buttons, and onClick tells them apart by view id.
        login_btn.setOnClickListener(this);
        signup_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.signup_btn) {
            appboyevents("Welcome_Scrn_SignUp_ButPress");
            Intent loginintent = new Intent(WelcomeScreenActivity.this, LoginActivity.class);
            // The login extra is 0 for the sign-up button and 1 for the sign-in button;
            // LoginActivity decides what each value means.
            loginintent.putExtra("login", 0);
            startActivity(loginintent);
            // Only the entering animation is set; 0 means this screen plays no exit animation.
            overridePendingTransition(R.anim.enter_anim, 0);
        } else if (view.getId() == R.id.login_btn) {
            appboyevents("Welcome_Scrn_SignIn_ButPress");
            Intent loginintent = new Intent(WelcomeScreenActivity.this, LoginActivity.class);
            loginintent.putExtra("login", 1);
            startActivity(loginintent);
            overridePendingTransition(R.anim.enter_anim, 0);
        }
    }

    private void getMaintenanceUpdate(){
        // One instance fills all three arguments, and because it implements IPresenter its
        // getResponse below handles the getAppStatus reply.
        Presenter presenter = new Presenter(WelcomeScreenActivity.this,WelcomeScreenActivity.this,WelcomeScreenActivity.this);
        presenter.getMaintenanceUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running this on every resume, not only in onCreate, checks maintenance again each time
        // the user comes back to this screen.
        getMaintenanceUpdate();
    }

    private void appboyevents(String eventName) {
        // A new logger is created for each event.
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent(eventName);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The event map uses the name as both its key and its value.
        eventValue.put(eventName, eventName);
        Util.sendAppflyerevents(this,eventName, eventValue);
    }

    @Override
    public void onBackPressed() {
        // Finishes this activity and every one below it in the same task, so back leaves the app
        // rather than showing earlier screens.
        finishAffinity();
    }

    @Override
    public void getResponse(boolean isSuccess, String apiCall, String response) {
        try {
            // Replies from any other API call are ignored.
            if (apiCall.equals("getAppStatus")) {
                JSONObject jsonObject = new JSONObject(response);
                int result = jsonObject.getInt("result");
                // Example: a body of {"result":0} opens the maintenance screen, and any other
                // number leaves the user here. A missing result key or a body that is not JSON
                // throws and is only logged.
                if (result == 0){
                    Intent intent = new Intent(this, ActivityAccountMaintenance.class);
                    // CLEAR_TOP finishes any activities above an existing maintenance screen in
                    // this task instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }
        } catch (Exception ex) {
            Log.e("ex_introvideo",ex.toString());
        }
    }

    /**
     * Errors from the presenter are ignored, and the user stays on the welcome screen.
     */
    @Override
    public void onError(String errorCode, String message) {

    }

}
