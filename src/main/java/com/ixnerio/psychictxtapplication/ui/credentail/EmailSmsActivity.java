/*
 * Continue first asks Firebase Auth to send a link or a code. Once onCodeSent stores
 * verification_id, Continue signs in with the typed code instead. A Firebase success from a typed
 * code, an automatic phone check or an opened link all go through signedIn to verified. verified
 * starts server calls whose replies come back to getResponse by tag. getClientFromAuthValue
 * chooses login or createClient, a successful createClient goes on to login, and login stores the
 * session, joins channels and leaves the screen. auth_value is replaced at each stage: first the
 * typed address, then Firebase's, then the server's.
 */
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

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.Object.LoginResponse;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Singletons.PubnubSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Email (verify_user true) or phone (verify_user false) sign-in. Firebase Auth proves the address
 * is the user's: it mails a sign-in link, which opens this screen again, or texts a code, which
 * the user enters. The verified account (verified) then goes through the app's
 * getClientFromAuthValue, login or createClient sign-in.
 */
public class EmailSmsActivity extends AppCompatActivity implements View.OnClickListener, IPresenter {

    // Where a mailed sign-in link leads; the manifest opens this screen for it.
    private static final String EMAIL_LINK_URL = "https://app.example/emailSignIn";

    /**
     * Also names the private preferences file that holds the email between requesting and opening
     * a link.
     */
    private final String TAG = getClass().getSimpleName();
    private boolean verify_user;
    /**
     * verification_id stays null until a code is sent, and it decides what Continue does.
     * account_id holds the Firebase uid used by createClient.
     */
    private String auth_type, auth_value = "", account_id = "", verification_id;
    private AppCompatEditText et_email, et_phone, et_code;
    private CountryCodePicker ccp;
    private AppCompatTextView tv_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_sms);

        // Defaults to true, so a launch without the extra, such as one from a mailed link, runs in
        // email mode.
        verify_user = getIntent().getBooleanExtra("verify_user", true);
        auth_type = verify_user ? "email" : "phone";

        AppCompatTextView tv_title = findViewById(R.id.tv_title);
        et_email = findViewById(R.id.et_email);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        ccp = findViewById(R.id.ccp);
        tv_info = findViewById(R.id.tv_info);
        AppCompatButton btn_continue = findViewById(R.id.btn_continue);

        // Registering the field lets the picker check and format the typed number against the
        // selected country.
        ccp.registerCarrierNumberEditText(et_phone);
        tv_title.setText(verify_user ? "Sign in with Email" : "Sign in with Phone");
        tv_info.setText(verify_user ? "We will send you a link to confirm it is yours." : "We will send you a code to confirm it is yours.");
        et_email.setVisibility(verify_user ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_phone).setVisibility(verify_user ? View.GONE : View.VISIBLE);

        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_continue.setOnClickListener(this);
        // A launch from the mailed link carries the link as intent data. A plain launch has no
        // data, so signInWithLink does nothing.
        signInWithLink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the link reaches a screen that is already running, it comes here instead of
        // onCreate, and setIntent is not called.
        signInWithLink(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(0, R.anim.exit_anim);
                break;
            case R.id.btn_continue:
                // Only onCodeSent sets verification_id, so in email mode Continue always sends the
                // link again.
                if (verification_id != null) {
                    signInWithCode();
                } else {
                    sendVerification();
                }
                break;
        }
    }

    /** Asks Firebase Auth to mail a sign-in link to the email or to text a code to the phone. */
    private void sendVerification() {
        if (verify_user && !Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString().trim()).matches()) {
            et_email.setError("Enter a valid email");
            return;
        }
        if (!verify_user && !ccp.isValidFullNumber()) {
            et_phone.setError("Enter a valid phone number");
            return;
        }
        // Emails are lowercased so the saved and sent addresses match. A phone number becomes the
        // country code and number in one string starting with "+".
        auth_value = verify_user ? et_email.getText().toString().trim().toLowerCase() : ccp.getFullNumberWithPlus();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (verify_user) {
            // The link opens this screen afresh, which signs in with the address kept here.
            getSharedPreferences(TAG, MODE_PRIVATE).edit().putString("email", auth_value).apply();
            // Email-link sign-in requires handleCodeInApp to be true. The package name with true
            // asks for the app to be installed if it is missing when the link is opened.
            ActionCodeSettings settings = ActionCodeSettings.newBuilder().setUrl(EMAIL_LINK_URL)
                    .setHandleCodeInApp(true).setAndroidPackageName(getPackageName(), true, null).build();
            auth.sendSignInLinkToEmail(auth_value, settings).addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    tv_info.setText("Open the sign-in link we sent to " + auth_value + " on this phone.");
                } else {
                    Toast.makeText(this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Firebase waits up to 60 seconds for automatic code retrieval. Tying the callbacks to
            // this activity stops them once it is destroyed.
            PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(auth).setPhoneNumber(auth_value)
                    .setTimeout(60L, TimeUnit.SECONDS).setActivity(this)
                    .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                        @Override
                        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                            // Storing the id switches Continue to code entry, and the code field
                            // appears only now.
                            verification_id = verificationId;
                            et_code.setVisibility(View.VISIBLE);
                            tv_info.setText("Enter the code sent to " + auth_value);
                        }

                        // The service verified the number without a code being entered.
                        @Override
                        public void onVerificationCompleted(PhoneAuthCredential credential) {
                            // This goes through the same signedIn path as a typed code, so the
                            // user needs no Continue press.
                            FirebaseAuth.getInstance().signInWithCredential(credential)
                                    .addOnCompleteListener(EmailSmsActivity.this, task -> signedIn(task));
                        }

                        @Override
                        public void onVerificationFailed(FirebaseException e) {
                            // A failure leaves verification_id as it was; before any code is sent,
                            // Continue simply tries the send again.
                            Toast.makeText(EmailSmsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }).build());
        }
    }

    private void signInWithCode() {
        String code = et_code.getText().toString().trim();
        if (code.isEmpty()) {
            et_code.setError("Enter the code");
            return;
        }
        // The credential pairs the stored id with the typed code. A wrong or expired code fails
        // inside signedIn with Firebase's message.
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(verification_id, code))
                .addOnCompleteListener(this, this::signedIn);
    }

    private void signInWithLink(Intent intent) {
        String link = intent.getDataString();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (link != null && auth.isSignInWithEmailLink(link)) {
            // This reads the address saved when the link was requested; signInWithEmailLink needs
            // the same address the link was sent to.
            auth_value = getSharedPreferences(TAG, MODE_PRIVATE).getString("email", "");
            auth.signInWithEmailLink(auth_value, link).addOnCompleteListener(this, this::signedIn);
        }
    }

    private void signedIn(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            FirebaseUser user = task.getResult().getUser();
            // Email mode takes the Firebase account's email, phone mode its phone number. A link
            // launch has no verify_user extra, so it takes the email.
            verified(user.getUid(), verify_user ? user.getEmail() : user.getPhoneNumber());
        } else {
            Toast.makeText(this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The account Firebase Auth verified: its id and the email or phone number. From here the
     * app's own sign-in runs.
     */
    public void verified(String id, String value) {
        account_id = id;
        auth_value = value;
        Util.showProgress(this, true, "please wait");
        // The Presenter gets this activity as context and listener, and its replies arrive in
        // getResponse tagged with the call name.
        new Presenter(this, this, this).getClientFromAuthValue(Constants.getClientFromAuthValue, auth_value, account_id);
    }

    // A phone account has no email to send.
    private String email() {
        // Every login and createClient call below sends its email through this rule.
        return verify_user ? auth_value : "";
    }

    @Override
    public void getResponse(boolean success, String tag, String response) {
        try {
            switch (tag) {
                case "getClientFromAuthValue":
                    JSONObject client = new JSONObject(response);
                    // A reply without auth_value means the lookup failed. Its message is shown and
                    // the chain stops.
                    if (!client.has("auth_value")) {
                        Util.showProgress(this, false, "please wait");
                        Toast.makeText(this, client.getString("message"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The server's value replaces Firebase's for the login and createClient that
                    // follow.
                    auth_value = client.getString("auth_value");
                    // client_exist 1 logs in an existing account. Any other value creates one with
                    // the auth type and the Firebase uid.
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
                        // After registration is recorded with both analytics loggers, the new
                        // account logs in with the same values.
                        case "1":
                            Map<String, Object> eventValue = new HashMap<>();
                            eventValue.put("registration", "Registration");
                            Util.sendAppflyerevents(this, "registration", eventValue);
                            AppEventsLogger.newLogger(getApplicationContext()).logEvent("Registration");
                            new Presenter(this, this, this).login(Constants.CLIENT_API_BASE_URL + "login", auth_value, email());
                            break;
                        // -1 means an account with this email already exists.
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
                    // Progress is hidden before parsing, so it is hidden on both outcomes.
                    Util.showProgress(this, false, "please wait");
                    JSONObject login = new JSONObject(response);
                    if (login.getString("result").equals("1")) {
                        // The whole reply is parsed as LoginResponse and stored through the same
                        // startSession as password sign-in.
                        ClientLoginActivity.startSession(this, new Gson().fromJson(response, LoginResponse.class));
                        UserSession userSession = new UserSession(this);
                        // Stores the shared Constants.password, since no password is typed on this
                        // screen.
                        userSession.setUserPassword(Constants.password);
                        // true here, while password sign-in stores false.
                        userSession.setIsNewUser(true);
                        // The user's channels, as the sign-in dialog joins them.
                        if (PubnubSingleton.getInstance().getPubNub_channel() == null) {
                            PubNubConnection.getInstance().setPubnubChannel(this, userSession.getUserChannelName());
                        }
                        if (PubnubSingleton.getInstance().getPubNub_application() == null) {
                            PubNubConnection.getInstance().setPubnubChannel(this, "channel_application");
                        }
                        Util.getToken(this);
                        // From the home screen the signed-in client starts it afresh; from an
                        // advisor list the client goes back to it.
                        if (Constants.registerfrom.equals("home")) {
                            Intent intent = new Intent(this, HomeScreenActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finishAffinity();
                        } else {
                            // RESULT_OK tells the screen that launched this one that sign-in
                            // succeeded.
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        Toast.makeText(this, login.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            // A missing key or a reply that is not JSON ends up here: progress is hidden and the
            // error is logged, with no message shown to the user.
            Util.showProgress(this, false, "please wait");
            Log.e(TAG, tag, e);
        }
    }

    @Override
    public void onError(String message, String tag) {
        // Every tag ends the same way. State such as verification_id and auth_value is left as it
        // was, so the user can press Continue again.
        Util.showProgress(this, false, "please wait");
        Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
    }
}
