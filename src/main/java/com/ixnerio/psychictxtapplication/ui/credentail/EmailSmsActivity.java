package com.ixnerio.psychictxtapplication.ui.credentail;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.Object.LoginResponse;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Email (verify_user true) or phone (verify_user false) sign-in. The server sends a code to the
 * address; the verified account (its id and the address) then goes through the app's
 * getClientFromAuthValue, login or createClient sign-in.
 */
public class EmailSmsActivity extends AppCompatActivity implements View.OnClickListener, IPresenter {

    private final String TAG = getClass().getSimpleName();
    private boolean verify_user;
    private boolean code_sent = false;
    private String auth_type, auth_value = "", account_id = "";
    private AppCompatEditText et_email, et_phone, et_code;
    private CountryCodePicker ccp;
    private AppCompatTextView tv_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_sms);

        verify_user = getIntent().getBooleanExtra("verify_user", true);
        auth_type = verify_user ? "email" : "phone";

        AppCompatTextView tv_title = findViewById(R.id.tv_title);
        et_email = findViewById(R.id.et_email);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        ccp = findViewById(R.id.ccp);
        tv_info = findViewById(R.id.tv_info);
        AppCompatButton btn_continue = findViewById(R.id.btn_continue);

        ccp.registerCarrierNumberEditText(et_phone);
        tv_title.setText(verify_user ? "Sign in with Email" : "Sign in with Phone");
        et_email.setVisibility(verify_user ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_phone).setVisibility(verify_user ? View.GONE : View.VISIBLE);

        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_continue.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(0, R.anim.exit_anim);
                break;
            case R.id.btn_continue:
                if (code_sent) {
                    verifyCode();
                } else {
                    sendCode();
                }
                break;
        }
    }

    private void sendCode() {
        if (verify_user && !Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString().trim()).matches()) {
            et_email.setError("Enter a valid email");
            return;
        }
        if (!verify_user && !ccp.isValidFullNumber()) {
            et_phone.setError("Enter a valid phone number");
            return;
        }
        auth_value = verify_user ? et_email.getText().toString().trim().toLowerCase() : ccp.getFullNumberWithPlus();

        Map<String, String> params = new HashMap<>();
        params.put("auth_value", auth_value);
        params.put("auth_type", auth_type);
        post(Constants.CLIENT_API_BASE_URL + "sendVerificationCode", params, reply -> {
            code_sent = true;
            et_code.setVisibility(View.VISIBLE);
            tv_info.setText("Enter the code sent to " + auth_value);
        });
    }

    private void verifyCode() {
        Map<String, String> params = new HashMap<>();
        params.put("auth_value", auth_value);
        params.put("code", et_code.getText().toString().trim());
        post(Constants.CLIENT_API_BASE_URL + "verifyCode", params, reply -> {
            account_id = reply.optString("id");
            Util.showProgress(this, true, "please wait");
            new Presenter(this, this, this).getClientFromAuthValue(Constants.getClientFromAuthValue, auth_value, account_id);
        });
    }

    /**
     * POSTs the verification request; a "result" of 1 goes to onSuccess, anything else shows the
     * server's message.
     */
    private void post(String url, Map<String, String> params, Response.Listener<JSONObject> onSuccess) {
        Util.showProgress(this, true, "please wait");
        params.put("auth_key", Constants.auth_key);
        params.put("device_type", Constants.device_type);
        params.put("app_version", Constants.app_version);
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            Util.showProgress(this, false, "please wait");
            try {
                JSONObject reply = new JSONObject(response);
                if (reply.getString("result").equals("1")) {
                    onSuccess.onResponse(reply);
                } else {
                    Toast.makeText(this, reply.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e(TAG, url, e);
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            Util.showProgress(this, false, "please wait");
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    // A phone account has no email to send.
    private String email() {
        return verify_user ? auth_value : "";
    }

    @Override
    public void getResponse(boolean success, String tag, String response) {
        try {
            switch (tag) {
                case "getClientFromAuthValue":
                    JSONObject client = new JSONObject(response);
                    auth_value = client.getString("auth_value");
                    if (client.getInt("client_exist") == 1) {
                        new Presenter(this, this, this).login(Constants.CLIENT_API_BASE_URL + "login", auth_value, email());
                    } else {
                        new Presenter(this, this, this).createClient(Constants.CLIENT_API_BASE_URL + "createClient",
                                email(), auth_value, auth_type, account_id);
                    }
                    break;
                case "createClient":
                    JSONObject created = new JSONObject(response);
                    switch (created.getString("result")) {
                        case "1":
                            Map<String, Object> eventValue = new HashMap<>();
                            eventValue.put("registration", "Registration");
                            Util.sendAppflyerevents(this, "registration", eventValue);
                            AppEventsLogger.newLogger(getApplicationContext()).logEvent("Registration");
                            new Presenter(this, this, this).login(Constants.CLIENT_API_BASE_URL + "login", auth_value, email());
                            break;
                        case "-1":
                            Util.showProgress(this, false, "please wait");
                            Toast.makeText(this, "There is already an account registered with this email address, please sign in using your password", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Util.showProgress(this, false, "please wait");
                            Toast.makeText(this, created.getString("message"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                case "login":
                    Util.showProgress(this, false, "please wait");
                    JSONObject login = new JSONObject(response);
                    if (login.getString("result").equals("1")) {
                        ClientLoginActivity.startSession(this, new Gson().fromJson(response, LoginResponse.class));
                        UserSession userSession = new UserSession(this);
                        userSession.setUserPassword(Constants.password);
                        userSession.setIsNewUser(true);
                        // From the home screen the signed-in client starts it afresh; from an
                        // advisor list the client goes back to it.
                        if (Constants.registerfrom.equals("home")) {
                            Intent intent = new Intent(this, HomeScreenActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finishAffinity();
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        Toast.makeText(this, login.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            Util.showProgress(this, false, "please wait");
            Log.e(TAG, tag, e);
        }
    }
}
