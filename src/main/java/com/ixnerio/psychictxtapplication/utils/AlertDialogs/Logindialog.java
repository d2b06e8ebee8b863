/*
 * A login dialog that signs a client in through Google, Facebook, email, phone or an older login
 * screen, then stores the server's profile in UserSession and reports the login to analytics and
 * support services. Google and Facebook results both end up as Presenter requests whose replies
 * return through getResponse, dispatched by tag. A lookup tag decides between LoginNow for a known
 * account and createClient for a new one, and a successful createClient also ends in LoginNow. The
 * fields fb_id, auth_value, firebase_id and is_user_exists carry state between these asynchronous
 * steps, so the path taken depends on which of them was filled first.
 */
package com.ixnerio.psychictxtapplication.utils.AlertDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.Object.LoginResponse;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.FaqTosPp;
import com.ixnerio.psychictxtapplication.ui.TermsOfServices;
import com.ixnerio.psychictxtapplication.ui.Popups.LoginPopup;
import com.ixnerio.psychictxtapplication.ui.credentail.ClientLoginActivity;
import com.ixnerio.psychictxtapplication.ui.credentail.EmailSmsActivity;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Iregister;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PubnubSingleton;
import com.ixnerio.psychictxtapplication.utils.Transactiontype;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;

/**
 * Acts as its own click listener and as the IPresenter callback, so every server reply for
 * requests built with `this` arrives in getResponse or onError.
 */
public class Logindialog extends Dialog implements View.OnClickListener, IPresenter
{

    /**
     * The dialog's own context; network requests, receivers and launched activities all use
     * mActivity instead.
     */
    public Context mContext;
    public Activity mActivity;
    private AppCompatButton phone_btn;
    private ImageView iv_back, iv_phone, btn_email, btn_facebook, btn_google;
    private AppCompatTextView tv_tos, tv_pp;
    /**
     * fb_id stays empty unless a Facebook /me reply arrived, and LoginNow and createClient branch
     * on exactly that emptiness. auth_value holds the Google email, later replaced by the value
     * the server returns, and firebase_id holds the Google id.
     */
    private String firebase_id = "", auth_value = "", auth_type = "", fb_id = "";
    /**
     * Set only in setverifyCodeResponse, so the Facebook path always leaves it false and
     * setLoginResponse takes its new-user branch.
     */
    private boolean is_user_exists = false;
    private LoginButton login_button_facebook;
    /**
     * Receives sendorder(true) after an existing account logs in; it may be null.
     */
    private Iregister iregister;
    private SignInButton btn_google_signin;

    /**
     * Public, and the Facebook SDK delivers login results to the callback in registerfacebook only
     * after the host forwards its activity result to this manager.
     */
    public CallbackManager callbackManager;
    private GoogleSignInClient mGoogleSignInClient;
    private ProgressDialog mProgressDialog;
    private AppCompatTextView tvterms;
    private UserSession userSession;


    /**
     * context backs the Dialog itself, while activity is used for requests, receivers and starting
     * screens, so both must be live for the dialog's lifetime.
     */
    public Logindialog(@NonNull Context context, Activity activity, Iregister iregister)
    {
        super(context);
        mContext = context;
        mActivity = activity;
        this.iregister = iregister;
    }

    private AppCompatTextView login_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.logindialog);
        // Google sign-in results reach this dialog only as a local broadcast with action
        // google_receiver; this registration is undone in onDetachedFromWindow.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(MessageReceiver, new IntentFilter("google_receiver"));
        Util.getInstance().pushClevertapPageViewed(mActivity, "Sign In PopUp");
        setViews();
    }

    /**
     * Looks up every view, wires clicks to onClick and prepares both sign-in clients. It must run
     * after setContentView, or findViewById returns null.
     */
    public void setViews()
    {
        // Created before registerfacebook, which hands it to the hidden Facebook button.
        callbackManager = CallbackManager.Factory.create();
        userSession = new UserSession(mActivity);
        iv_back = findViewById(R.id.iv_back);
        phone_btn = findViewById(R.id.phone_btn);


        btn_email = findViewById(R.id.btn_email);
        btn_google = findViewById(R.id.btn_google);
        btn_facebook = findViewById(R.id.btn_facebook);
        tv_tos = findViewById(R.id.tv_tos);
        tv_pp = findViewById(R.id.tv_pp);

        iv_phone = findViewById(R.id.iv_phone);
        phone_btn = findViewById(R.id.phone_btn);
        btn_google_signin = findViewById(R.id.btn_google_signin);

        login_txt = findViewById(R.id.login_txt);

        login_button_facebook = findViewById(R.id.login_button_facebook);

        iv_back.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        phone_btn.setOnClickListener(this);
        tv_tos.setOnClickListener(this);
        tv_pp.setOnClickListener(this);
        btn_email.setOnClickListener(this);
        btn_facebook.setOnClickListener(this);
        btn_google.setOnClickListener(this);
        btn_google_signin.setOnClickListener(this);
        login_txt.setOnClickListener(this);

        initGoogleSignIn();
        // Opened from the home screen the dialog can be cancelled and hides the back arrow; from
        // anywhere else it cannot be cancelled, and the back arrow is the only way to close it.
        if (Constants.registerfrom.equals("home"))
        {
            setCancelable(true);
            iv_back.setVisibility(View.INVISIBLE);
        }
        else
        {
            setCancelable(false);
            iv_back.setVisibility(View.VISIBLE);
        }

        // Asking for the email permission lets the /me request in RequestGraphAPIFacebook return
        // an email field.
        login_button_facebook.setReadPermissions("email");
        login_button_facebook.setHeight(300);
        registerfacebook();

        tvterms = findViewById(R.id.tvterms);
        tvterms.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * On a successful Facebook login, three Graph requests start asynchronously. Only
     * RequestGraphAPIFacebook leads anywhere, by setting fb_id and starting the account lookup.
     */
    private void registerfacebook()
    {
        login_button_facebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                try
                {
                    // An exception thrown while building or starting this request is swallowed, so
                    // the two requests below still run.
                    RequestGraphAPIFacebook(loginResult.getAccessToken());
                }
                catch (Exception e)
                {
                }
                Log.e("TOKEN", "" + AccessToken.getCurrentAccessToken());
                RequestGraphAPIFacebook2(loginResult.getAccessToken());
                UserAPICallFacebook(loginResult.getAccessToken().getUserId());

            }

            @Override
            public void onCancel()
            {
            }

            @Override
            public void onError(FacebookException exception)
            {
                Log.e("error", exception.toString());
            }
        });
    }

    /**
     * Requests id and email for the logged-in user. The callback stores the id in fb_id and the
     * email in the session, then asks the server for a client with that account id.
     */
    private void RequestGraphAPIFacebook(AccessToken loginResult)
    {
        GraphRequest request = GraphRequest.newMeRequest(loginResult, new GraphRequest.GraphJSONObjectCallback()
        {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response)
            {
                try
                {
                    Bundle bFacebookData = new Bundle();
                    fb_id = object.getString("id");
                    try
                    {
                        URL profile_pic = new URL("https://graph.facebook.com/" + fb_id + "/picture?width=200&height=150");
                        bFacebookData.putString("profile_pic", profile_pic.toString());
                    }
                    catch (MalformedURLException e)
                    {
                        e.printStackTrace();
                    }
                    bFacebookData.putString("idFacebook", fb_id);
                    if (object.has("email"))
                    {
                        bFacebookData.putString("email", object.getString("email"));
                    }
                    // getString throws when the reply has no email, and the catch below then skips
                    // the lookup, so the flow stops here without a toast.
                    String email = object.getString("email");
                    userSession.setUserEmail(email);
                    Log.e("name", fb_id);
                    getClientFromAccountId(fb_id);

                }
                catch (Exception e)
                {
                    Log.e("name", "D", e);
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Shows the progress dialog, then sends the Facebook id to the server; the reply comes back
     * under tag getClientFromAccountId.
     */
    private void getClientFromAccountId(String accountid)
    {
        showProgress(true);
        new Presenter(mActivity, mActivity, this).getClientFromAccountId(Constants.getClientFromAccountId, accountid);
    }

    /**
     * Runs a /me request and a friends request together as one asynchronous batch; none of the
     * callbacks read the replies.
     */
    private void RequestGraphAPIFacebook2(AccessToken currentAccessToken)
    {
        GraphRequestBatch batch = new GraphRequestBatch(
                GraphRequest.newMeRequest(
                        currentAccessToken,
                        new GraphRequest.GraphJSONObjectCallback()
                        {
                            @Override
                            public void onCompleted(
                                    JSONObject jsonObject,
                                    GraphResponse response)
                            {
                            }
                        }),
                GraphRequest.newMyFriendsRequest(
                        currentAccessToken,
                        new GraphRequest.GraphJSONArrayCallback()
                        {
                            @Override
                            public void onCompleted(
                                    JSONArray jsonArray,
                                    GraphResponse response)
                            {
                            }
                        })
        );
        batch.addCallback(new GraphRequestBatch.Callback()
        {
            @Override
            public void onBatchCompleted(GraphRequestBatch graphRequests)
            {
            }
        });
        batch.executeAsync();
    }

    /**
     * Sends a GET for UserID/photos with the current access token; the reply is not read.
     */
    private void UserAPICallFacebook(final String UserID)
    {
        GraphRequest request = new GraphRequest
                (
                        AccessToken.getCurrentAccessToken(),
                        UserID + "/photos",
                        null,
                        HttpMethod.GET,
                        new GraphRequest.Callback()
                        {
                            public void onCompleted(GraphResponse response)
                            {
                            }
                        }
                );

        request.executeAsync();
    }

    /**
     * Sets auth_type to google before any button is pressed, so every auth_value-based
     * createClient call sends google. It also builds the client that btn_google and
     * btn_google_signin launch.
     */
    private void initGoogleSignIn()
    {
        auth_type = "google";
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID")
                .requestEmail().build();
        // Revokes any access the app held through a client on the application context before
        // building the activity-bound client used for sign-in.
        GoogleSignIn.getClient(mActivity.getApplicationContext(), gso).revokeAccess();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    /**
     * Expects extras g_email and g_id. The email goes to auth_value and the id to firebase_id,
     * then the server lookup starts with fb_id still empty, so the Google branches of LoginNow and
     * createClient are the ones taken.
     */
    private BroadcastReceiver MessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.e(intent.getStringExtra("g_id"), intent.getStringExtra("g_email"));
            auth_value = intent.getStringExtra("g_email");
            firebase_id = intent.getStringExtra("g_id");
            getClientFromAuthValue();
        }
    };

    /**
     * Each show replaces any visible progress dialog, so at most one exists at a time; hide only
     * dismisses it. Any exception while showing or dismissing is swallowed, so the login flow
     * never stops here.
     */
    private void showProgress(boolean show)
    {
        try
        {
            if (show)
            {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = new ProgressDialog(mActivity, R.style.AppTheme_Dark_Dialog);
                mProgressDialog.setMessage("please wait");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
            else
            {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                {
                    mProgressDialog.dismiss();
                }
            }
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Shows progress and asks the server about auth_value and firebase_id; the reply arrives under
     * tag getClientFromAuthValue.
     */
    private void getClientFromAuthValue()
    {
        showProgress(true);
        Presenter presenter = new Presenter(mActivity, mActivity, this);
        presenter.getClientFromAuthValue(Constants.getClientFromAuthValue, auth_value, firebase_id);
    }

    /**
     * With an empty fb_id, the Google account is registered by sending auth_value twice along with
     * auth_type and firebase_id; otherwise only the Facebook id is sent. The reply arrives under
     * tag createClient.
     */
    private void createClient()
    {
        if (fb_id == null || fb_id.isEmpty())
        {
            Presenter presenter = new Presenter(mActivity, mActivity, this);
            presenter.createClient(Constants.CLIENT_API_BASE_URL + "createClient", auth_value, auth_value, auth_type, firebase_id);
        }
        else
        {
            Presenter presenter = new Presenter(mActivity, mActivity, this);
            presenter.createClient(Constants.CLIENT_API_BASE_URL + "createClient", fb_id);
        }


    }

    /**
     * Chooses credentials the same way as createClient: the Google path sends auth_value twice,
     * the Facebook path sends only fb_id. The reply arrives under tag login.
     */
    private void LoginNow()
    {
        if (fb_id == null || fb_id.isEmpty())
        {
            Presenter presenter = new Presenter(mActivity, mActivity, this);
            presenter.login(Constants.CLIENT_API_BASE_URL + "login", auth_value, auth_value);
        }
        else
        {
            Presenter presenter = new Presenter(mActivity, mActivity, this);
            presenter.login(Constants.CLIENT_API_BASE_URL + "login", fb_id);
        }

    }

    /**
     * Records a login_successful transaction for the user id and name just saved in the session.
     * The Presenter is built without this dialog as listener.
     */
    private void setTransaction()
    {
        Transactiontype transactiontype = new Transactiontype();
        Presenter presenter = new Presenter(mActivity, mActivity);
        presenter.createTransaction_Request(Constants.CREATE_TRANSACTION, "createTransaction", UserSession.getInstance(mActivity).getUserId(), "", "", "", "", "", "", UserSession.getInstance(mActivity).getUserName(), "", "", "", transactiontype.login_successful);
    }

    /**
     * Runs whenever the dialog leaves the window, including every dismiss in onClick and
     * setLoginResponse. It hides the progress dialog and removes the receiver, so no Google
     * broadcast reaches a dismissed dialog.
     */
    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        showProgress(false);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(MessageReceiver);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Request code 101 goes to mActivity, so the Google result arrives at the activity,
            // not at this dialog; the dialog only hears of it through the google_receiver
            // broadcast.
            case R.id.btn_google:
                Util.getInstance().pushClevertapAction(mActivity, "Google");
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                mActivity.startActivityForResult(signInIntent, 101);
                break;
            case R.id.btn_facebook:
            {
                Util.getInstance().pushClevertapAction(mActivity, "Facebook");
                // Stores this dialog in a static field of LoginPopup before the hidden Facebook
                // button is clicked.
                LoginPopup.logindialog = this;
                login_button_facebook.performClick();
                break;
            }
            // Email and phone share EmailSmsActivity with request code 300; verify_user true picks
            // email and false picks phone. The dialog dismisses itself at once, which also
            // unregisters the Google receiver.
            case R.id.btn_email:
            {
                Util.getInstance().pushClevertapAction(mActivity, "Email");
                Intent intent = new Intent(mActivity, EmailSmsActivity.class);
                intent.putExtra("verify_user", true);
                mActivity.startActivityForResult(intent, 300);
                mActivity.overridePendingTransition(R.anim.enter_anim, 0);
                dismiss();
                break;
            }
            case R.id.phone_btn:
            {
                Util.getInstance().pushClevertapAction(mActivity, "Phone");
                Intent intent2 = new Intent(mActivity, EmailSmsActivity.class);
                intent2.putExtra("verify_user", false);
                mActivity.startActivityForResult(intent2, 300);
                mActivity.overridePendingTransition(R.anim.enter_anim, 0);
                dismiss();
                break;
            }
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.iv_phone:
            {
                Util.getInstance().pushClevertapAction(mActivity, "Phone");
                Intent intent = new Intent(mActivity, EmailSmsActivity.class);
                intent.putExtra("verify_user", false);
                mActivity.startActivityForResult(intent, 300);
                mActivity.overridePendingTransition(R.anim.enter_anim, 0);
                dismiss();
                break;
            }
            // Launches the same Google flow as btn_google, but without the analytics action.
            case R.id.btn_google_signin:
            {
                Intent signInIntent2 = mGoogleSignInClient.getSignInIntent();
                mActivity.startActivityForResult(signInIntent2, 101);
                break;
            }
            case R.id.tv_pp:
                Intent intent2 = new Intent(mActivity, FaqTosPp.class);
                intent2.putExtra("screenname", "      Privacy Policy");
                intent2.putExtra("url", Constants.pp);
                mActivity.startActivity(intent2);
                break;
            case R.id.tv_tos:

                Intent intent3 = new Intent(mActivity, TermsOfServices.class);
                intent3.putExtra("screenname", "      Terms of Service");
                intent3.putExtra("url", Constants.tos);
                mActivity.startActivity(intent3);

                break;
            // Opens ClientLoginActivity without waiting for a result and closes this dialog.
            case R.id.login_txt:
                Util.getInstance().pushClevertapAction(mActivity, "Legacy");
                Intent intent = new Intent(mActivity, ClientLoginActivity.class);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.enter_anim, 0);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Routes each Presenter reply by tag; issuccess is not read, and unknown tags are ignored.
     * Failures arrive in onError instead.
     */
    @Override
    public void getResponse(boolean issuccess, String tag, String response)
    {
        switch (tag)
        {
            case "getClientFromAuthValue":
                setverifyCodeResponse(response);
                break;
            case "login":
                setLoginResponse(response);
                break;
            case "getClientFromAccountId":
                getClientfromaccount(response);
                break;
            case "createClient":
                setCreateClientResponse(response);
                break;
        }
    }

    /**
     * status 1 means the Facebook id belongs to an existing client. The first entry of the user
     * array is copied into the session and LoginNow runs. status 0 means no such client, so
     * createClient registers one. Any other status, malformed JSON or a missing user array falls
     * into a catch and ends the flow silently.
     */
    private void getClientfromaccount(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optString("status").equals("1"))
            {
                JSONArray jsonArray = jsonObject.optJSONArray("user");
                try
                {
                    JSONObject profile = jsonArray.getJSONObject(0);
                    String id = profile.getString("id");
                    String udid = profile.getString("udid");
                    String total_credit = profile.getString("total_credit");
                    String total_orders = profile.getString("total_orders");
                    String username = profile.getString("username");
                    // Every field is read with getString, so one missing key throws JSONException
                    // and skips both the session update and LoginNow.
                    String password = profile.getString("password");
                    String email = profile.getString("email");
                    String dob = profile.getString("dob");
                    String created_at = profile.getString("created_at");
                    String tarot_id = profile.getString("tarot_id");
                    String fb_accountkit_id = profile.getString("fb_accountkit_id");

                    userSession.setUserId(id);
                    userSession.setUserEmail(email);
                    userSession.setUserDOB(dob);
                    userSession.setUserName(username);
                    userSession.setUserCredits(total_credit);
                    userSession.setUserOrders(total_orders);
                    userSession.setUserType("client");
                    userSession.setUserPassword(password);
                    userSession.setFacebookId(fb_accountkit_id);
                    // For a user id of 42 this gives Channel_User_42, the same channel format
                    // setLoginResponse and setCreateClientResponse use.
                    String channel = "Channel_User_" + userSession.getUserId();
                    userSession.setUserChannelName(channel);
                    userSession.setIsNewUser(true);
                    LoginNow();

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else if (jsonObject.optString("status").equals("0"))
            {
                createClient();
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Handles the reply to the Google lookup. auth_value is replaced by the server's value before
     * LoginNow or createClient sends it, and client_exist equal to 1 marks the user as existing.
     * An empty reply hides progress, closes the dialog through the back arrow and shows an error
     * toast.
     */
    private void setverifyCodeResponse(String response)
    {
        try
        {
            if (response != null && !response.equals(""))
            {
                JSONObject ob = new JSONObject(response);
                auth_value = ob.getString("auth_value");
                int response_client = ob.getInt("client_exist");

                if (response_client == 1)
                {
                    is_user_exists = true;
                    LoginNow();
                }
                else
                {
                    is_user_exists = false;
                    createClient();
                }
            }
            else
            {
                showProgress(false);
                iv_back.performClick();
                Toast.makeText(mActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            Log.e("Exce", e.toString());
        }

    }


    /**
     * result 1 means the login succeeded. The whole profile is then written to the session, the
     * realtime channels, analytics and the support identity are set up, the promo state is reset,
     * and the dialog closes through one of two branches. Any other result hides progress and shows
     * the server's message. An exception at any step is only logged, and the steps after it are
     * skipped.
     */
    private void setLoginResponse(String response)
    {
        try
        {
            showProgress(true);
            // A fresh UserSession shadows the field. Later reads elsewhere go through
            // UserSession.getInstance, so these writes must reach whatever storage that instance
            // reads.
            UserSession userSession = new UserSession(mActivity);
            Gson gson = new Gson();
            JSONObject ob = new JSONObject(response);
            String result = ob.getString("result");
            if (result.equals("1"))
            {
                userSession.setIsLoggedIn(true);
                Constants.subscribe_check = true;
                LoginResponse loginResponse = gson.fromJson(response, LoginResponse.class);
                userSession.setUserId(loginResponse.getUser().getId());
                userSession.setUserEmail(loginResponse.getUser().getEmail());
                userSession.setUserDOB(loginResponse.getUser().getDob());
                userSession.setUserName(loginResponse.getUser().getUsername());
                userSession.setUserOrders(loginResponse.getUser().getTotalOrders());
                userSession.setUserType(loginResponse.getType());
                userSession.setEmail_subscription(loginResponse.getUser().getEmail_subscription());
                userSession.setUserPassword(Constants.password);
                userSession.setGender(loginResponse.getUser().getGender());

                userSession.setSuperAdvisor(loginResponse.getUser().getSuper_advisor());
                userSession.setSubscription_type(loginResponse.getUser().getSubscription_type());
                userSession.setSubscription_device(loginResponse.getUser().getSubscription_device());
                userSession.setPrivileged_subscription(loginResponse.getUser().getPrivileged_subscription());
                userSession.setSubscription_availability(loginResponse.getUser().getSubscription_availability());
                userSession.setIsNewUser(true);
                if (loginResponse.getType().equals("client"))
                {
                    try
                    {
                        userSession.set_test_client(loginResponse.getUser().getIs_test_client());
                        userSession.setIsEnabled(loginResponse.getUser().getIsenabled());
                        userSession.sethas_made_inapp_purchase(loginResponse.getUser().getHas_made_inapp_purchase());
                        userSession.setPaidCredits(loginResponse.getUser().getPaid_credit());
                        userSession.setFreeCredits(loginResponse.getUser().getFree_credit());
                        // Total credits are paid plus free credits as doubles, so "5" and "2.5"
                        // give "7.5". A value that is not a number is only logged, and the other
                        // client fields set inside this try may already be partly written.
                        userSession.setUserCredits(String.valueOf(Double.parseDouble(loginResponse.getUser().getPaid_credit()) + Double.parseDouble(loginResponse.getUser().getFree_credit())));

                    }
                    catch (Exception e)
                    {
                        Log.e("Number_format_exception", e.toString());
                    }

                    String channel = "Channel_User_" + loginResponse.getUser().getId();
                    userSession.setUserChannelName(channel);
                }
                // Subscribes to the user channel and to channel_application only when the
                // singleton holds no channel of that kind yet, so a repeat login does not
                // subscribe twice.
                if (PubnubSingleton.getInstance().getPubNub_channel() == null)
                {
                    PubNubConnection.getInstance().setPubnubChannel(mActivity, userSession.getUserChannelName());
                }
                if (PubnubSingleton.getInstance().getPubNub_application() == null)
                {
                    PubNubConnection.getInstance().setPubnubChannel(mActivity, "channel_application");
                }
                Util.getToken(mActivity);

                // The array is sized to the list, so toArray fills it in place rather than
                // allocating a new one.
                String benefits[] = new String[loginResponse.getClient_selected_tags().size()];
                benefits = loginResponse.getClient_selected_tags().toArray(benefits);

                // setProfileToCleverTap parses the user id as an int. A non-numeric id throws into
                // this method's catch, which skips the support identity, the broadcast and the
                // dialog closing below.
                setTransaction();
                setProfileToCleverTap(benefits);
                Identity identity = new AnonymousIdentity.Builder().withNameIdentifier(new UserSession(mActivity).getUserId()).build();
                Zendesk.INSTANCE.setIdentity(identity);

                Intent intent = new Intent("advisorInfoArrayList");
                intent.putExtra("offer", "end");
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

                // Clears any promotion and sets the signup bonus and promo code to "0" once a
                // login succeeds; the existing-user branch below repeats the same reset.
                PromoCodeDiscountSingleton.getInstance().setPromotion(null);
                UserSession.getInstance(mActivity).setSignupBonus("0");
                UserSession.getInstance(mActivity).setPromocode("0");
                Constants.promocodediscount = true;
                mActivity.overridePendingTransition(R.anim.enter_anim, 0);

                // New users, and every Facebook login, set RESULT_OK on the host. From home,
                // HomeScreenActivity restarts with CLEAR_TOP and finishAffinity closes the current
                // task's activities; from anywhere else the dialog closes with update_tag set.
                if (!is_user_exists)
                {

                    Intent returnIntent = new Intent();
                    mActivity.setResult(Activity.RESULT_OK, returnIntent);

                    Bundle bundle = new Bundle();
                    Constants.saved_string = "show";
                    if (Constants.registerfrom.equals("home"))
                    {
                        Intent intent1 = new Intent(mActivity, HomeScreenActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mActivity.startActivity(intent1);
                        mActivity.finishAffinity();
                    }
                    else
                    {
                        Constants.update_tag = true;
                        dismiss();
                    }
                }
                else
                {
                    Constants.update_tag = true;

                    Intent intent2 = new Intent("advisorInfoArrayList");
                    intent2.putExtra("offer", "end");
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent2);

                    PromoCodeDiscountSingleton.getInstance().setPromotion(null);
                    UserSession.getInstance(mActivity).setSignupBonus("0");
                    UserSession.getInstance(mActivity).setPromocode("0");
                    Constants.promocodediscount = true;
                    // Existing users stay on the current screen, and the host is told to continue
                    // with sendorder(true).
                    if (iregister != null)
                        iregister.sendorder(true);
                }
                dismiss();
            }
            else
            {
                showProgress(false);
                Toast.makeText(mActivity, ob.getString("message"), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            Log.e("Ex_login", e.toString());
        }
    }

    /**
     * Builds the analytics profile from the session: id, name, email, DOB, time zone, interests
     * and gender. The id goes in once as an int under Identity and once as a string under
     * client_id.
     */
    private void setProfileToCleverTap(String benefitsString[])
    {
        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
        profileUpdate.put("Identity", Integer.parseInt(UserSession.getInstance(mActivity).getUserId()));
        profileUpdate.put("Name", UserSession.getInstance(mActivity).getUserName());
        profileUpdate.put("Email", UserSession.getInstance(mActivity).getUserEmail());
        profileUpdate.put("client_id", UserSession.getInstance(mActivity).getUserId());
        profileUpdate.put("client_name", UserSession.getInstance(mActivity).getUserName());

        // DOB is parsed as yyyy-MM-dd in the device time zone, so 1990-04-12 becomes local
        // midnight of that day. An empty or malformed DOB is only logged, and DOB is then stored
        // as null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getDefault());
        Date date = null;
        try
        {
            date = format.parse(UserSession.getInstance(mActivity).getUserDOB());
        }
        catch (Exception e)
        {
            Log.e("Exception", e.getLocalizedMessage());
        }
        TimeZone tz = TimeZone.getDefault();
        profileUpdate.put("DOB", date);
        profileUpdate.put("Tz", tz.getID());
        // Interests are added only when the login reply listed at least one selected tag.
        if (benefitsString != null && benefitsString.length > 0)
            profileUpdate.put("Interests", benefitsString);
        // Male, Female and Other become M, F and O; any other non-empty value leaves Gender out.
        if (UserSession.getInstance(mActivity).getGender() != null && !UserSession.getInstance(mActivity).getGender().equals(""))
        {
            String gender_cleverTap = UserSession.getInstance(mActivity).getGender();
            if (gender_cleverTap.equals("Male"))
                profileUpdate.put("Gender", "M");
            else if (gender_cleverTap.equals("Female"))
                profileUpdate.put("Gender", "F");
            else if (gender_cleverTap.equals("Other"))
                profileUpdate.put("Gender", "O");
        }
        Util.getInstance().pushCleverTapProfile(mActivity, profileUpdate);

    }

    /**
     * Handles the reply to createClient. result 1 stores a new client session from the returned id
     * and auth_value, with empty name and DOB, then sends the registration events and logs in.
     * result 0 shows the server's message, and -1 means the email is already registered. An empty
     * reply only shows a toast, and the progress dialog stays up.
     */
    private void setCreateClientResponse(String response)
    {
        try
        {
            if (response != null && !response.isEmpty())
            {
                JSONObject ob = new JSONObject(response);
                String result = ob.getString("result");
                switch (result)
                {
                    case "1":
                        UserSession userSession = new UserSession(mActivity);
                        userSession.setIsLoggedIn(true);
                        userSession.setUserId(ob.getString("id") + "");
                        // On the Facebook path auth_value is still empty, so the stored email is
                        // empty too, and the AppsFlyer email below is skipped.
                        userSession.setUserEmail(auth_value);
                        userSession.setUserDOB("");
                        userSession.setUserName("");
                        userSession.setUserOrders(Constants.TOTAL_ORDERS);
                        userSession.setUserType("client");
                        String channel = "Channel_User_" + ob.getString("id");
                        userSession.setUserChannelName(channel);
                        userSession.setUserPassword(Constants.password);
                        userSession.setIsNewUser(true);
                        userSession.setWelcomeMsg("1");
                        // The fixed string 0000-00-00 always parses to year 0, month -1 and day 0;
                        // nothing below reads these values.
                        int bdyear = 0, mnth = 0, day = 0;
                        String b = "0000-00-00";
                        StringTokenizer st = new StringTokenizer(b, "-");
                        bdyear = Integer.parseInt(st.nextToken());
                        mnth = Integer.parseInt(st.nextToken()) - 1;
                        day = Integer.parseInt(st.nextToken());

                        // Starts the attribution SDK before the registration event is sent through
                        // Util.
                        setAppFlyer();

                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("registration", "Registration");

                        Util.sendAppflyerevents(mActivity, "registration", eventValue);
                        AppEventsLogger logger = AppEventsLogger.newLogger(mActivity.getApplicationContext());
                        // Also logs Registration through the Facebook app events logger,
                        // independent of which sign-in path was used.
                        logger.logEvent("Registration");

                        if (!userSession.getUserEmail().isEmpty())
                        {
                            AppsFlyerLib.getInstance().setUserEmails(userSession.getUserEmail());
                        }
                        LoginNow();
                        break;
                    case "0":
                        showProgress(false);
                        Toast.makeText(mActivity.getApplicationContext(), ob.get("message").toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case "-1":
                        showProgress(false);
                        Toast.makeText(mActivity.getApplicationContext(), "There is already an account registered with this email address, please sign in using your password", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
            else
            {
                Toast.makeText(mActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            Log.e("ex_createclient", e.toString());
        }
    }

    /**
     * Starts AppsFlyer with a listener that ignores every callback, sends an af_app_open event
     * through Util, then calls Util.setcleverTapBundleIdentifier.
     */
    private void setAppFlyer()
    {
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener()
        {
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData)
            {
            }

            @Override
            public void onAttributionFailure(String errorMessage)
            {
            }

            @Override
            public void onConversionDataFail(String errorMessage)
            {
            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData)
            {
            }
        };
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, mActivity);
        AppsFlyerLib.getInstance().start(mActivity.getApplication(), "YOUR_APPSFLYER_DEV_KEY");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_app_open", "");
        Util.sendAppflyerevents(mActivity, "af_app_open", eventValue);
        Util.setcleverTapBundleIdentifier(mActivity);
    }

    /**
     * Handles a failure for any tag the same way: hide progress and show a generic error toast,
     * leaving the dialog open so the user can try again.
     */
    @Override
    public void onError(String tag, String message)
    {
        showProgress(false);
        Toast.makeText(mActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
    }

}
