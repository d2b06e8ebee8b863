/*
 * Runs the launch screen. It sets up analytics and support SDKs, records the device id and app
 * version in Constants, and can hand a deep link straight to the home screen. Otherwise it asks
 * the server for the current version. checkVersion is the hub: a newer remote version opens the
 * update screen; a logged-in advisor goes through LogIn; a logged-in client goes through
 * getCredits; anyone not logged in goes through getSignUpBonus. Most of these paths end by
 * starting the next screen and finishing this one. UserSession is the shared state that init reads
 * and the network callbacks rewrite before navigating, and every network reply arrives on a
 * callback after init has returned.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixnerio.psychictxtapplication.AdvisorActivities.AdvisorActivityManager;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.Object.CheckVersionResponse;
import com.ixnerio.psychictxtapplication.Object.GetMyCreditsResponse;
import com.ixnerio.psychictxtapplication.Object.LoginResponse;
import com.ixnerio.psychictxtapplication.Object.PromoCodeReponse;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.APIService;
import com.ixnerio.psychictxtapplication.helper.DatabaseHelper;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.credentail.LoginActivity;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Transactiontype;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;

/**
 * Launch activity that also acts as an IPresenter, so presenter replies created with this as
 * listener come back through getResponse and onError.
 */
public class SplashActivity extends AppCompatActivity implements IPresenter {

    public static int threshold=0;
    private static final String TAG = "SplashScreen";
    /**
     * Session wrapper created in init; the network callbacks read and write it, so it must exist
     * before any request is sent.
     */
    private UserSession mUserSession;
    int PAGE_NO = 0;
    private DatabaseHelper databaseHelper;
    private Retrofit retrofitgetclient;
    private Retrofit retrofit_Update;
    /**
     * Built in init only when there is no deep link, then always rebuilt in checkVersion against
     * Constants.Application_API_URL before use.
     */
    Retrofit retrofit;
    /**
     * Client API Retrofit instance built at the top of init for every launch; LogIn creates its
     * APIService from it.
     */
    private Retrofit retrofit1;
    String msg_Date;

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the superclass runs here and setIntent is not called, so getIntent() keeps
        // returning the intent that created the activity.
        super.onNewIntent(intent);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // Marks later registration as starting from the home flow; this is set before init so
        // every path below sees it.
        Constants.registerfrom = "home";

        init();
    }

    /**
     * Order matters here: SDKs first, then device and version globals, then HTTP clients,
     * deep-link routing, analytics events, and finally the version check that drives navigation.
     */
    private void init() {
        try {
            // The CleverTap calls share one try block with the launcher check below, so an
            // exception from CleverTap also skips that check.
            CleverTapAPI.getDefaultInstance(getApplicationContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Notification channels exist only from Android O on, so the channel is created
                // only on those versions.
                CleverTapAPI.createNotificationChannel(getApplicationContext(), "101", "FM99", "Description", NotificationManager.IMPORTANCE_MAX, "", true);
            }
            CleverTapAPI.getDefaultInstance(this).enableDeviceNetworkInfoReporting(true);

            // When a launcher tap starts this activity on top of an existing task, finishing it
            // brings back the task that is already running. Returning here skips all later setup,
            // including checkVersion.
            if (!isTaskRoot()
                    && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
                finish();
                return;
            }
        } catch (Exception e) {

        }

        // Forces light mode for the whole app, whatever the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        Util.setSplash(this);

        // ANDROID_ID becomes the deviceId parameter in the sign-up bonus, device lookup and login
        // requests.
        Constants.deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("id",Constants.deviceid);

        mUserSession = new UserSession(this);
        // Flags the advisor list for a refresh on the next MainActivity visit; the no-deep-link
        // branch sets it again.
        MainActivity.advListRefresh = true;

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Concatenating with an empty string turns a null versionName into the text "null" and
        // never yields null itself.
        String versionName = "" + pInfo.versionName;

        if (versionName != null) {
            Constants.app_version = versionName;
        } else {
            Constants.app_version = "5.1.4";
        }
        Constants.device_type = "android";

        // Built before the deep-link branch because LogIn needs it on every path that reaches
        // checkVersion.
        retrofit1 = new Retrofit.Builder()
                .baseUrl(Constants.CLIENT_API_BASE_URL) //Setting the Root URL
                .client(getUnsafeOkHttpClient().build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // for deep links
        if (getIntent().getData() != null) {
            // A deep link for a logged-in client may start HomeScreenActivity and finish this
            // activity; the isFinishing check at the end of init then stops the version check.
            setDataFromIntent();
        } else {
            MainActivity.advListRefresh = true;
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.MESSAGE_API_URL) //Setting the Root URL
                    .client(getUnsafeOkHttpClient().build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            retrofitgetclient = new Retrofit.Builder()
                    .baseUrl(Constants.GET_CLIENT_FROM_UDID) //Setting the Root URL
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            retrofit_Update = new Retrofit.Builder()
                    .baseUrl(Constants.Application_API_URL) //Setting the Root URL
                    .client(getUnsafeOkHttpClient().build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // The database helper and the other Retrofit clients are created only on non-deep-link
            // launches.
            databaseHelper = new DatabaseHelper(getApplicationContext());
        }

        // Runs on every launch that gets past the launcher check, deep link or not.
        setAppFlyer();

        if(UserSession.getInstance(this).getUserType()!= null) {
            if (UserSession.getInstance(this).getUserType().equals("client")) {
                if (UserSession.getInstance(this).getIsUserLoggedIn()) {
                    // Only logged-in clients record an "application opened" transaction; advisors
                    // are reported separately below.
                    setTransaction();
                }

                // The stored promo code holds "0" when none is saved; otherwise it is JSON that
                // Gson turns into a PromoCodeReponse for the shared discount singleton.
                if (!mUserSession.getPromocode().equals("0")) {
                    PromoCodeReponse codeReponse = new Gson().fromJson(mUserSession.getPromocode(), PromoCodeReponse.class);
                    PromoCodeDiscountSingleton.getInstance().setPromotion(codeReponse);

                }
            }
        }

        // Logged-in advisors send an "application opened" activity through AdvisorActivityManager,
        // with this activity serving as context and listener.
        if (UserSession.getInstance(this).getIsUserLoggedIn()) {
            if (UserSession.getInstance(this).getUserType().equals("advisor")) {
                AdvisorActivityManager manager = new AdvisorActivityManager(this, this, this);
                manager.sendActivity("application opened", "");
            }
        }

        // a deep link that opened its screen has finished this one
        if (!isFinishing()) checkVersion();
    }

    /**
     * Registers with AppsFlyer using an attribution listener whose four callbacks do nothing, so
     * attribution data is received but ignored.
     */
    private void setAppFlyer() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {

            }

            @Override
            public void onConversionDataFail(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        };

        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener,this);
        // init only configures the SDK; start begins tracking and must follow it.
        AppsFlyerLib.getInstance().start(getApplication(), "YOUR_APPSFLYER_DEV_KEY");

        Map<String , Object> map = new HashMap<>();
        map.put("af_app_open","");
        // Sends the af_app_open event with one key mapped to an empty value, then tags the
        // CleverTap profile with the bundle identifier.
        Util.sendAppflyerevents(this,"af_app_open",map);
        Util.setcleverTapBundleIdentifier(this);
    }

    /**
     * The three-argument Presenter sends its reply to getResponse, where a result of 0 opens the
     * maintenance screen.
     */
    private void getMaintenanceUpdate() {
        Presenter presenter = new Presenter(this,this,this);
        presenter.getMaintenanceUpdate();
    }

    /**
     * Routes deep links only when the stored user id is non-null, non-empty and of type client;
     * any other user falls through, and init's version check then runs.
     */
    private void setDataFromIntent() {
        UserSession mUserSession = new UserSession(this);
        if (mUserSession.getUserId() != null) {
            if (!mUserSession.getUserId().equals("")) {
                if (mUserSession.getUserType().equals("client")) {
                    try {
                        if (getIntent().getData() != null) {
                            // Cleared before routing so the home screen does not take the new-FM
                            // path for this deep-linked launch.
                            Constants.setnewfm = false;

                            Uri uri = getIntent().getData();
                            // A moreTab link passes its own path as the extra value, which the
                            // home screen receives under the same key.
                            if (uri.toString().contains("/DeepLinks/moreTab")) {

                                Intent intent = new Intent(this, HomeScreenActivity.class);
                                intent.putExtra("/DeepLinks/moreTab", "/DeepLinks/moreTab");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.enter_anim, 0);
                            } else if (uri.toString().contains("/DeepLinks/inbox")) {

                                // For an inbox link such as ".../DeepLinks/inbox/123", splitting
                                // on "inbox" gives "/123" as the second part, and splitting that
                                // on "/" gives "" and "123", so "123" is passed on. A link with
                                // nothing after "inbox" throws here and the catch ignores it.
                                String[] arrStr = uri.toString().split("inbox");
                                String[] arrStr1 = arrStr[1].split("/");

                                Intent intent = new Intent(this, HomeScreenActivity.class);
                                // The inbox id reuses the moreTab extra key; the home screen tells
                                // the two apart by the value.
                                intent.putExtra("/DeepLinks/moreTab", arrStr1[1]);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.enter_anim, 0);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Records an application_opened transaction carrying only the user id and user name; every
     * other field is sent as an empty string.
     */
    private void setTransaction() {
        Transactiontype transactiontype = new Transactiontype();
        Presenter presenter = new Presenter(this,this);
        presenter.createTransaction_Request(Constants.CREATE_TRANSACTION, "createTransaction", mUserSession.getUserId(), "", "", "", "", "", "", mUserSession.getUserName(), "", "", "", transactiontype.application_opened);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Asks the server for a sign-up bonus for this device when no user is logged in. On result "1"
     * it resets the session, stores the bonus, and opens home when the bonus is non-zero or login
     * when it is "0". Any other result leaves the splash screen open.
     */
    void getSignUpBonus() {
        final String auth_key = Constants.auth_key;
        final AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        // Both the socket and connect timeouts are 120000 ms, twice the 60 s used by the Retrofit
        // clients.
        client.setTimeout(120000);
        client.setConnectTimeout(120000);

        params.put("deviceId", Constants.deviceid);
        params.put("auth_key", auth_key);
        params.put("device_type", Constants.device_type);
        params.put("app_version", Constants.app_version);

        client.post(Constants.SIGNUPBONUSURL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                jsonObject.optInt("code", -1);
                Log.e("bonus",jsonObject.toString());
                if (jsonObject.optString("result").equals("1")) {
                    JSONObject jsonObjectMessage;
                    try {
                        // The message field holds a JSON object encoded as a string, so it is
                        // parsed a second time here.
                        jsonObjectMessage = new JSONObject(jsonObject.optString("message"));

                        String bonus = jsonObjectMessage.getString("bonus");
                        // The live bonus is written before destroyUserSession runs on the next
                        // line.
                        UserSession.getInstance(getApplicationContext()).setLiveBonus(jsonObjectMessage.getString("live_bonus"));

                        new UserSession(getApplicationContext()).destroyUserSession();
                        UserSession.getInstance(SplashActivity.this).setFreeCredits(bonus);
                        UserSession.getInstance(getApplicationContext()).setSignupBonus(bonus);
                        // Total credits are the stored free and paid counts parsed as integers and
                        // summed; for example, free "3" and paid "2" store "5". A non-integer
                        // value throws NumberFormatException, which this catch block does not
                        // handle.
                        UserSession.getInstance(getApplicationContext()).setUserCredits("" + (Integer.parseInt(UserSession.getInstance(getApplicationContext()).getFreeCredits()) + Integer.parseInt(UserSession.getInstance(getApplicationContext()).getPaidCredits())));

                        // A non-zero bonus marks a new device. The user gets a text promotion with
                        // an effectively unlimited expiry and 0% discount, then goes to the home
                        // screen.
                        if(!bonus.equals("0")) {
                            Util.getInstance().pushclevertap_event(SplashActivity.this,"No Tarot ID");
                            PromoCodeReponse mPromo= new PromoCodeReponse();
                            mPromo.setExpiryHours("9999999");
                            mPromo.setDiscountPercentage("0");
                            mPromo.setType("text");
                            mPromo.setDescription(getResources().getString(R.string.free_user_credits));
                            mPromo.setGradient_text(getResources().getString(R.string.free_user_credits));
                            PromoCodeDiscountSingleton.getInstance().setPromotion(mPromo);

                            new UserSession(getApplicationContext()).setFirstTimeStatus();
                            Intent mIntent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                            mIntent.putExtra("fromSideMenu", "fromSplash");
                            startActivity(mIntent);
                            finish();
                            overridePendingTransition(R.anim.enter_anim, 0);
                        } else {
                            // A zero bonus is reported as an existing Tarot ID and sends the user
                            // to login instead.
                            Util.getInstance().pushclevertap_event(SplashActivity.this,"Tarot ID Exists");
                            new UserSession(getApplicationContext()).setFirstTimeStatus();
                            Intent mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                            mIntent.putExtra("fromSideMenu", "fromSplash");
                            startActivity(mIntent);
                            finish();
                            overridePendingTransition(R.anim.enter_anim, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                Toast.makeText(SplashActivity.this, "Something went wrong. Try Again!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                super.onFailure(statusCode, headers, res, throwable);
                // res can be null when the server sends no body, and then this log call throws.
                Log.e("bonus",res.toString());
            }
        });
    }

    /**
     * Looks up an existing client account by device id. On success it copies the account into the
     * session and lets whatToDoNow choose the screen; result "0" goes to login; any other result
     * just finishes.
     */
    void GetClientFromUDID_() {
        final String auth_key = Constants.auth_key;
        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("deviceId", Constants.deviceid);
        params.put("auth_key", auth_key);
        params.put("device_type", "android");
        params.put("app_version", Constants.app_version);

        client.post(Constants.GET_CLIENT_FROM_UDID + "/getClientFromDeviceId", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                jsonObject.optInt("code", -1);

                if (jsonObject.optString("result").equals("1")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("message");
                    JSONObject jobj;
                    try {
                        // Only the first account in the message array is used; a missing or empty
                        // array throws and the session is left unchanged.
                        jobj = jsonArray.getJSONObject(0);
                        String id = jobj.getString("id");
                        // Fields read but not stored still throw JSONException when absent, which
                        // skips the session update and navigation.
                        jobj.getString("udid");
                        String total_orders = jobj.getString("total_orders");
                        String total_credit = jobj.getString("total_credit");
                        String users_name = jobj.getString("username");
                        String pass = jobj.getString("password");
                        String dob = jobj.getString("dob");
                        String email = jobj.getString("email");
                        jobj.getString("created_at");
                        jobj.getString("tarot_id");
                        String uid = jobj.getString("uid");
                        String full_name = jobj.getString("full_name");
                        jobj.getString("gender");
                        String isUpdated = jobj.getString("is_updated");
                        String isEnabled = jobj.getString("is_enabled");

                        jobj.getString("deviceId");

                        mUserSession.setUserId(id);
                        mUserSession.setUserEmail(email);
                        mUserSession.setUserDOB(dob);
                        mUserSession.setUserName(users_name);
                        mUserSession.setFullName(full_name);
                        mUserSession.setUserCredits(total_credit);
                        mUserSession.setUserOrders(total_orders);
                        mUserSession.setUserType("client");
                        mUserSession.setUserPassword(pass);
                        mUserSession.setIS_UPDATED(isUpdated);
                        mUserSession.setIsEnabled(isEnabled);
                        // A device that already has an account cannot claim free credits; the
                        // result "0" branch below sets this to true instead.
                        mUserSession.setCanGetCredits(false);
                        mUserSession.setUID(uid);
                        // The channel name is built from the stored id, for example id "42" gives
                        // "Channel_User_42".
                        mUserSession.setUserChannelName("Channel_User_" + mUserSession.getUserId());

                        whatToDoNow();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (jsonObject.optString("result").equals("0")) {
                    String message = jsonObject.optString("message");
                    Log.e("Failure", message);
                    mUserSession.setCanGetCredits(true);
                    new UserSession(getApplicationContext()).setFirstTimeStatus();
                    Intent mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    mIntent.putExtra("fromSideMenu", "fromSplash");
                    startActivity(mIntent);
                    finish();
                    overridePendingTransition(R.anim.enter_anim, 0);
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                Toast.makeText(SplashActivity.this, "Something went wrong. Try Again!", Toast.LENGTH_SHORT).show();
                Log.e("mylog", "user/deviceId_verify onFailure1");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
            }

        });
    }


    /**
     * Picks the next screen from the stored session. Clients that are both enabled ("1") and
     * updated ("1") go to home if logged in, else to login. Clients with updated "0" go to
     * PasswordUpdate. Clients with enabled "0" go to AccountLocked. Everyone else goes to login.
     * Because the updated check comes first, a client that is both not updated and disabled sees
     * PasswordUpdate.
     */
    void whatToDoNow() {
        if (mUserSession.getUserType().equals("client") && mUserSession.getIS_ENABLED().equals("1") && mUserSession.getIS_UPDATED().equals("1")) {
            if (mUserSession.getIsUserLoggedIn()) {
                Log.e("client", "CLIENT");
                Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.enter_anim, 0);
            } else if (new UserSession(this).getFirstTimeStatus()) {
                new UserSession(this).setFirstTimeStatus();
                Log.e("SplashScreenGet-Status", String.valueOf(new UserSession(this).getFirstTimeStatus()));
                Intent mIntent = new Intent(this, LoginActivity.class);
                mIntent.putExtra("fromSideMenu", "fromSplash");
                startActivity(mIntent);
                finish();
                overridePendingTransition(R.anim.enter_anim, 0);

            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.enter_anim, 0);

            }
        } else if (mUserSession.getUserType().equals("client") && mUserSession.getIS_UPDATED().equals("0")) {
            Intent intent = new Intent(getApplicationContext(), PasswordUpdate.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.enter_anim, 0);
        } else if (mUserSession.getUserType().equals("client") && mUserSession.getIS_ENABLED().equals("0")) {
            Intent intent = new Intent(getApplicationContext(), AccountLocked.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.enter_anim, 0);

        } else if (new UserSession(this).getFirstTimeStatus()){
            new UserSession(this).setFirstTimeStatus();
            Intent mIntent = new Intent(this, LoginActivity.class);
            mIntent.putExtra("fromSideMenu", "fromSplash");
            startActivity(mIntent);
            finish();
            overridePendingTransition(R.anim.enter_anim, 0);
		}
        else {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.enter_anim, 0);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Logs in again with the stored email and password and refreshes the session from the reply.
     * Only an advisor reply navigates, to MainActivity. A client reply updates credits and the
     * channel name but starts no screen. A null body does nothing.
     */
    void LogIn() {
        APIService service = retrofit1.create(APIService.class);


        Call<LoginResponse> requestCall = service.LoginUser(mUserSession.getUserEmail(), mUserSession.getUSER_PASSWORD(), Constants.auth_key, Constants.deviceid, Constants.device_type, Constants.app_version);
        requestCall.enqueue(new retrofit2.Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                if (response.body() != null) {
                    if (response.body().getResult() == 1) {
                        mUserSession.setIsLoggedIn(true);

                        mUserSession.setUserId(response.body().getUser().getId());
                        mUserSession.setUserEmail(response.body().getUser().getEmail());
                        mUserSession.setUserDOB(response.body().getUser().getDob());
                        mUserSession.setUserName(response.body().getUser().getUsername());
                        mUserSession.setUserOrders(response.body().getUser().getTotalOrders());
                        mUserSession.setUserType(response.body().getType());
                        mUserSession.setSuperAdvisor(response.body().getUser().getSuper_advisor());

                        // The live switch is shown only when the reply has no live chat deep link,
                        // meaning it is null or empty.
                        mUserSession.shouldShowLiveSwitch(!(response.body().getUser().getLive_chat_deep_link() != null &&
                                !response.body().getUser().getLive_chat_deep_link().isEmpty()));
                        // The support SDK identity uses the stored user id, which the line above
                        // has just overwritten with the server's id.
                        Identity identity = new AnonymousIdentity.Builder()
                                .withNameIdentifier(new UserSession(getApplicationContext()).getUserId())
                                .build();
                        Zendesk.INSTANCE.setIdentity(identity);

                        if (response.body().getType().equals("client")) {
                            try {
                                mUserSession.setPaidCredits(response.body().getUser().getPaid_credit());
                                mUserSession.setFreeCredits(response.body().getUser().getFree_credit());
                                // Credits are summed as doubles, so paid "10" and free "2" store
                                // "12.0", and "10" with "2.5" store "12.5". A bad number is only
                                // logged, and the channel name is still set.
                                mUserSession.setUserCredits("" + (Double.parseDouble(response.body().getUser().getPaid_credit()) + Double.parseDouble(response.body().getUser().getFree_credit())));
                            } catch (Exception e) {
                                Log.e("Number_format_exception", e.toString());
                            }

                            mUserSession.setUserChannelName("Channel_User_" + response.body().getUser().getId());

                        } else if (response.body().getType().equals("advisor")) {

                            mUserSession.setAdvisorProfileImg(response.body().getUser().getProfilePicture());
                            mUserSession.setShowPay(response.body().getUser().getShow_pay());
                            mUserSession.setUserChannelName("Channel_Advisor_" + response.body().getUser().getId());
                            mUserSession.setADVISOR_STATUS(response.body().getUser().getStatus());
                            Intent mainintent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(mainintent);
                            finish();
                            overridePendingTransition(R.anim.enter_anim, 0);
                        } else {
                            Toast.makeText(SplashActivity.this, "Invalid Login attempt", Toast.LENGTH_SHORT).show();
                        }

                    } else if (response.body().getResult() == 0) {
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                Log.e("Failure", "While Login");
            }
        });

    }

    /**
     * Asks the application API for the current store version and decides where the launch goes.
     * Any reply with result other than 1 skips the version comparison and routes advisors to
     * MainActivity and everyone else to getCredits. A null body or a network failure shows a toast
     * and leaves the splash screen up.
     */
    void checkVersion() {
        new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        // Reassigns the shared retrofit field, replacing the message-API client built in init.
        retrofit = new Retrofit.Builder()

                .baseUrl(Constants.Application_API_URL) //Setting the Root URL
                .client(getUnsafeOkHttpClient().build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService service = retrofit.create(APIService.class);

        Call<CheckVersionResponse> requestCall = service.checkVersion();
        requestCall.enqueue(new retrofit2.Callback<CheckVersionResponse>() {
            @Override
            public void onResponse(Call<CheckVersionResponse> call, Response<CheckVersionResponse> response) {
                if (response.body() != null) {

                        if (response.body().getResult() == 1) {
                            PackageInfo pInfo = null;
                            try {
                                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            String versionName = "" + pInfo.versionName;
                            String Store_Version = response.body().getMessage();

                            // compared part by part, a missing part counting as 0
                            String[] current = versionName.split("\\.");
                            // The reply message is read as the store version string in dotted
                            // numeric form.
                            String[] remote = Store_Version.split("\\.");
                            int order = 0;
                            for (int i = 0; order == 0 && i < Math.max(current.length, remote.length); i++) {
                                // A positive order means the remote version is newer. For example,
                                // current "5.1.4" against remote "5.2" ties at 5 and then compares
                                // 2 with 1, giving 1. Current "5.2" against remote "5.2.0" stays 0
                                // because the missing part counts as 0. A non-numeric part throws
                                // NumberFormatException.
                                order = Integer.compare(i < remote.length ? Integer.parseInt(remote[i]) : 0,
                                        i < current.length ? Integer.parseInt(current[i]) : 0);
                            }

                            // Only a strictly newer remote version forces the update screen; an
                            // equal or older one continues to normal routing.
                            if (order > 0) {
                                ///go to update screen
                                finish();
                                Intent intent = new Intent(SplashActivity.this, UpdateAppActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // Login state is read from a fresh UserSession, while the user
                                // type is read from mUserSession.
                                if (new UserSession(SplashActivity.this).getIsUserLoggedIn()) {    // If Logged In

                                    if(mUserSession.getUserType().equals("advisor")){
                                        LogIn();
                                    }else {
                                        try {
                                            if(new UserSession(getApplicationContext()).getUserId()!=null){
                                                Identity identity = new AnonymousIdentity.Builder()
                                                        .withNameIdentifier(new UserSession(getApplicationContext()).getUserId())
                                                        .build();
                                                Zendesk.INSTANCE.setIdentity(identity);
                                            }
                                            // The flag is set before the push, so the profile is
                                            // sent at most once per stored flag even if
                                            // setProfileToCleverTap throws; that exception lands
                                            // in the catch below and getCredits is skipped.
                                            if(!new UserSession(getApplicationContext()).getPushProfile()){ // Push profile one time for App User
                                                new UserSession(getApplicationContext()).setPushProfile(true);
                                                setProfileToCleverTap();
                                            }

                                            getCredits();

                                        } catch (Exception e) {
                                            Log.e("Exception_Splash", e.toString());
                                        }
                                    }

                                } else if (!new UserSession(SplashActivity.this).getIsUserLoggedIn()) {
                                    // A user who is not logged in goes through the sign-up bonus
                                    // request, which picks home or login.
                                    getSignUpBonus();
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                try {
                                    // Blocks the calling thread for one second after the routing
                                    // calls have been started.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The constant is compared first, so a null user type is treated as a
                            // non-advisor here.
                            if("advisor".equals(mUserSession.getUserType())) {
                                Intent mainintent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(mainintent);
                                finish();
                            } else {
                                getCredits();
                            }
                    }
                }else {
                    Log.e("ERRROROR", "error");
                    Toast.makeText(SplashActivity.this, "Something went wrong. Try Again!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CheckVersionResponse> call, Throwable t) {
                Log.e("ERRROROR", t.toString());
                Toast.makeText(getApplicationContext(), "Failed to connect.Check your Internet Connection!", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Returns a builder rather than a client so each caller calls build() itself. Every client
     * built from it has 60 s read and connect timeouts.
     */
    public static OkHttpClient.Builder getUnsafeOkHttpClient() {
        // Uses the platform's default certificate and hostname verification
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        return builder;
    }

    /**
     * Builds the CleverTap profile from the session and pushes it through Util. Identity is the
     * user id parsed as an int, so a non-numeric id throws before anything is sent.
     */
    private void setProfileToCleverTap()
    {
        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
        profileUpdate.put("Identity",Integer.parseInt(UserSession.getInstance(getApplicationContext()).getUserId()));
        profileUpdate.put("Name", UserSession.getInstance(getApplicationContext()).getUserName());   // String
        profileUpdate.put("Email", UserSession.getInstance(getApplicationContext()).getUserEmail()); // Email address of the user

        profileUpdate.put("client_id", UserSession.getInstance(getApplicationContext()).getUserId());
        profileUpdate.put("client_name", UserSession.getInstance(getApplicationContext()).getUserName());

        Date dob = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        try
        {
            // Expects "yyyy-MM-dd", for example "1990-04-12". On a parse failure dob stays null
            // and is still put into the map.
            dob = simpleDateFormat.parse(UserSession.getInstance(getApplicationContext()).getUserDOB());
        }
        catch (Exception e)
        {
            Log.e("Exception",e.getLocalizedMessage());
        }
        TimeZone tz = TimeZone.getDefault();
        profileUpdate.put("DOB",dob);  // Date of Birth
        // Sends the device's default time zone id.
        profileUpdate.put("Tz",tz.getID());

        // Only "Male" and "Female" map to "M" and "F"; a missing, empty or other value leaves
        // Gender out of the profile.
        if(UserSession.getInstance(getApplicationContext()).getGender() != null&&!UserSession.getInstance(getApplicationContext()).getGender().equals(""))
        {
            String gender = UserSession.getInstance(getApplicationContext()).getGender();
            if(gender.equals("Male"))
                profileUpdate.put("Gender","M");  // Can be either M or F
            else if(gender.equals("Female"))
                profileUpdate.put("Gender","F");
        }

        Util.getInstance().pushCleverTapProfile(getApplicationContext(),profileUpdate);
    }


    @Override
    public void getResponse(boolean status, String apiname, String jsonString)
    {
        try{
            JSONObject jsonObject = new JSONObject(jsonString);
            int result = jsonObject.getInt("result");
            if(result == 0)
            {
                Intent intent = new Intent(this, ActivityAccountMaintenance.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }catch (Exception e)
        {
            Log.e("Ex",e.toString());
        }
    }

    @Override
    public void onError(String apiName, String error) {

    }
    /**
     * Fetches the client's subscription data by user id through Volley. On result 1 it stores
     * subscription type, privileged flag and availability, then opens the home screen and finishes
     * the whole task affinity. Other results are only logged, a Gson failure logs the raw body,
     * and an HTTP error shows a toast.
     */
    private void getCredits() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,Constants.CLIENT_API_BASE_URL + "getCredits",  new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    GetMyCreditsResponse creditsResponse = new GetMyCreditsResponse();
                    creditsResponse = new Gson().fromJson(response, GetMyCreditsResponse.class);
                    if (creditsResponse.getResult() == 1) {
                        UserSession.getInstance(SplashActivity.this).setSubscription_type(creditsResponse.getSubscription_type());
                        UserSession.getInstance(SplashActivity.this). setPrivileged_subscription(creditsResponse.getPrivileged_subscription());
                        mUserSession.setSubscription_availability(creditsResponse.getSubscription_availability());
                        Intent intent = new Intent(SplashActivity.this, HomeScreenActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finishAffinity();
                    } else {
                        Log.e("E R R O R", "In Getting Credits");

                    }

                } catch (Exception e) {
                    Log.e("Da", response);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SplashActivity.this, "Something went wrong. Try Again!", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("id", UserSession.getInstance(SplashActivity.this).getUserId());
                params.put("auth_key", Constants.auth_key);
                params.put("app_version", Constants.app_version);
                params.put("device_type", Constants.device_type);
                return params;

            }
        };
        // Sets a 60 s timeout with zero retries, so one timeout goes straight to the error
        // listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60*1000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued under the "adviser" tag on the app-wide queue.
        AppController.getInstance().addToRequestQueue(stringRequest, "adviser");
    }
}
