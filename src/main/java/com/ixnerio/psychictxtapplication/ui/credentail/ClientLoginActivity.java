/*
 * Checks an email and password, then posts them with the auth key, device id, device type and app
 * version to the LoginUser call. On result 1 it stores the reply in UserSession through
 * startSession, clears the task and opens the advisor or the client home screen. Result 0 shows
 * the server's message. Anything else, including a missing body or a network failure, shows a
 * generic error. startSession is static and package-visible so the email and phone screen stores
 * its own login reply the same way.
 */
package com.ixnerio.psychictxtapplication.ui.credentail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.Object.LoginResponse;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.APIService;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.MainActivity;
import com.ixnerio.psychictxtapplication.ui.SplashActivity;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;

/**
 * Email and password sign-in for accounts made before social sign-in, advisors included.
 */
public class ClientLoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read only when the login button is pressed.
     */
    private AppCompatEditText et_email, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_login);

        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        AppCompatButton btn_login = findViewById(R.id.btn_login);
        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener and are told apart by view id.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(0, R.anim.exit_anim);
                break;
            case R.id.btn_login:
                // The email is trimmed, but the password is not, so spaces typed in it are sent as
                // part of it.
                String email = et_email.getText().toString().trim();
                String password = et_password.getText().toString();
                // The email format is checked first, so with both fields wrong only the email
                // error shows.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    et_email.setError("Enter a valid email");
                } else if (password.isEmpty()) {
                    et_password.setError("Enter your password");
                } else {
                    LogIn(email, password);
                }
                break;
        }
    }

    private void LogIn(String email, String password) {
        // Every branch of the callback below hides this progress again, on success, on a server
        // error and on a failure.
        Util.showProgress(this, true, "please wait");
        // A Retrofit instance is built for each attempt. The Gson converter maps the JSON reply
        // onto LoginResponse.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.CLIENT_API_BASE_URL)
                .client(SplashActivity.getUnsafeOkHttpClient().build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService service = retrofit.create(APIService.class);
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch views
        // and start activities directly.
        service.LoginUser(email, password, Constants.auth_key, Constants.deviceid, Constants.device_type, Constants.app_version)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        Util.showProgress(ClientLoginActivity.this, false, "please wait");
                        // The body can be null when the HTTP status is not successful or the reply
                        // cannot be parsed; that case falls through to the generic message.
                        if (response.body() != null && response.body().getResult() == 1) {
                            startSession(ClientLoginActivity.this, response.body());
                            UserSession userSession = new UserSession(ClientLoginActivity.this);
                            // The splash screen signs advisors in again with these.
                            userSession.setUserPassword(password);
                            // false marks an account that already existed; the email and phone
                            // flow sets true after its own login.
                            userSession.setIsNewUser(false);
                            // Any type other than "advisor" goes to the client home screen.
                            Class<?> home = response.body().getType().equals("advisor") ? MainActivity.class : HomeScreenActivity.class;
                            Intent intent = new Intent(ClientLoginActivity.this, home);
                            // CLEAR_TOP together with finishAffinity leaves the home screen alone
                            // in the task, so back cannot return to sign-in.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finishAffinity();
                            // overridePendingTransition applies to the transition just started, so
                            // it has to follow startActivity and finishAffinity.
                            overridePendingTransition(R.anim.enter_anim, 0);
                        } else if (response.body() != null && response.body().getResult() == 0) {
                            Toast.makeText(ClientLoginActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ClientLoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        Util.showProgress(ClientLoginActivity.this, false, "please wait");
                        Toast.makeText(ClientLoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Stores a successful login reply in the session, as the splash screen and the sign-in dialog
     * do, for a client or an advisor.
     */
    static void startSession(Activity activity, LoginResponse loginResponse) {
        // Only writes to the session; it does not navigate, so each caller chooses the next screen
        // itself.
        UserSession userSession = new UserSession(activity);
        userSession.setIsLoggedIn(true);
        userSession.setUserId(loginResponse.getUser().getId());
        userSession.setUserEmail(loginResponse.getUser().getEmail());
        userSession.setUserDOB(loginResponse.getUser().getDob());
        userSession.setUserName(loginResponse.getUser().getUsername());
        userSession.setUserOrders(loginResponse.getUser().getTotalOrders());
        // The stored type is the same string the branch below and the home choice test against
        // "advisor".
        userSession.setUserType(loginResponse.getType());
        userSession.setSuperAdvisor(loginResponse.getUser().getSuper_advisor());

        if (loginResponse.getType().equals("advisor")) {
            userSession.setAdvisorProfileImg(loginResponse.getUser().getProfilePicture());
            userSession.setShowPay(loginResponse.getUser().getShow_pay());
            userSession.setADVISOR_STATUS(loginResponse.getUser().getStatus());
            // The live switch is shown only when the reply has no live chat deep link. A null or
            // empty link stores true; a non-empty one stores false.
            userSession.shouldShowLiveSwitch(!(loginResponse.getUser().getLive_chat_deep_link() != null &&
                    !loginResponse.getUser().getLive_chat_deep_link().isEmpty()));
            // Channel names are built from the user id. For example, id 42 gives
            // "Channel_Advisor_42", or "Channel_User_42" for a client below; the email and phone
            // screen joins the stored name.
            userSession.setUserChannelName("Channel_Advisor_" + loginResponse.getUser().getId());
        } else {
            userSession.setEmail_subscription(loginResponse.getUser().getEmail_subscription());
            userSession.setGender(loginResponse.getUser().getGender());
            userSession.setSubscription_type(loginResponse.getUser().getSubscription_type());
            userSession.setSubscription_device(loginResponse.getUser().getSubscription_device());
            userSession.setPrivileged_subscription(loginResponse.getUser().getPrivileged_subscription());
            userSession.setSubscription_availability(loginResponse.getUser().getSubscription_availability());
            userSession.set_test_client(loginResponse.getUser().getIs_test_client());
            userSession.setIsEnabled(loginResponse.getUser().getIsenabled());
            userSession.sethas_made_inapp_purchase(loginResponse.getUser().getHas_made_inapp_purchase());
            userSession.setPaidCredits(loginResponse.getUser().getPaid_credit());
            userSession.setFreeCredits(loginResponse.getUser().getFree_credit());
            try {
                // The total is stored as the string of a double. For example, paid "10" and free
                // "2.5" give "12.5", and "10" and "2" give "12.0". A value that is null or not a
                // number throws, and the total already stored stays as it was.
                userSession.setUserCredits(String.valueOf(Double.parseDouble(loginResponse.getUser().getPaid_credit())
                        + Double.parseDouble(loginResponse.getUser().getFree_credit())));
            } catch (Exception e) {
                Log.e("Number_format_exception", e.toString());
            }
            userSession.setUserChannelName("Channel_User_" + loginResponse.getUser().getId());
            // The guest's sign-up offer ends with the sign-in.
            PromoCodeDiscountSingleton.getInstance().setPromotion(null);
            userSession.setSignupBonus("0");
            userSession.setPromocode("0");
        }
        // Both account types get a Zendesk anonymous identity named by the user id just stored.
        Zendesk.INSTANCE.setIdentity(new AnonymousIdentity.Builder().withNameIdentifier(userSession.getUserId()).build());
    }
}
