/*
 * Hosts the sign-in strip. It hands LoginPopup every button in the layout and routes back the
 * results of the activities the strip starts. A Google result goes out as a local broadcast, and
 * every result is passed to the strip's static Facebook callback manager. The static credit and
 * live-time fields are read by createClient requests made elsewhere.
 */
package com.ixnerio.psychictxtapplication.ui.credentail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.ui.Popups.LoginPopup;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;

/**
 * Sign-in screen for a device that has had its sign-up bonus, and after log-out. The sign-in
 * strip runs the app's Google, Facebook, email, phone and password sign-ins; a signed-in client
 * continues to the home screen.
 */
public class LoginActivity extends AppCompatActivity {

    // Sign-up credits and live seconds sent with createClient; filled just before each request.
    public static String Credits__ = "0";
    public static String live_time = "0";

    /**
     * Held for the life of the screen, since its static callback manager receives the results
     * below.
     */
    private LoginPopup loginPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // With "home" a new account continues to the home screen.
        Constants.registerfrom = "home";

        // The welcome screen asks for sign-up with login 0 and for sign-in with login 1.
        AppCompatTextView tv_title = findViewById(R.id.tv_title);
        // Defaults to 1, so a launch without the extra is titled Sign In. Only the title changes;
        // the strip is the same for both.
        tv_title.setText(getIntent().getIntExtra("login", 1) == 0 ? "Sign Up" : "Sign In");

        loginPopup = new LoginPopup(this, findViewById(R.id.iv_phone), findViewById(R.id.btn_email),
                findViewById(R.id.btn_facebook), findViewById(R.id.btn_google_signin), findViewById(R.id.login_txt),
                findViewById(R.id.login_button_facebook), findViewById(R.id.iv_back), findViewById(R.id.btn_google),
                findViewById(R.id.phone_btn), findViewById(R.id.tvterms), findViewById(R.id.tv_tos),
                findViewById(R.id.tv_pp));
        loginPopup.setViews();
        Util.getInstance().pushClevertapPageViewed(this, "Sign In");
    }

    /**
     * Request 101 is the Google sign-in: its account goes out as "google_receiver" for the running
     * sign-in dialog. Facebook results go to the strip's callback manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked here. A cancelled or failed Google sign-in is handled
        // inside sendGoogleAccount.
        if (requestCode == 101) {
            sendGoogleAccount(this, data);
        }
        // Every result is passed on, including request 101. The Facebook callback manager acts
        // only on its own request codes.
        LoginPopup.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Broadcasts the account of a Google sign-in result as "google_receiver" (g_id, g_email), which
     * the sign-in dialog listens to, as the home screen does; a failed sign-in sends nothing.
     */
    public static void sendGoogleAccount(Context context, Intent data) {
        try {
            // getResult with ApiException.class throws when the sign-in was cancelled or failed,
            // so the broadcast goes out only for a signed-in account.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            Intent intent = new Intent("google_receiver");
            intent.putExtra("g_id", account.getId());
            intent.putExtra("g_email", account.getEmail());
            // LocalBroadcastManager delivers only inside this app process, to receivers registered
            // for the "google_receiver" action.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (ApiException e) {
            Log.e("LoginActivity", "google sign-in", e);
        }
    }
}
