/*
 * Application class that starts up the app's SDKs and acts as a process-wide holder for shared
 * objects. onCreate stores the instance for getInstance, then sets up Facebook, CleverTap
 * lifecycle tracking and Zendesk support. Other components reach the live screens, dialogs,
 * fragments, Firebase auth, timers and counters through its getters and setters. It also owns a
 * lazily built Volley queue that addToRequestQueue feeds. Nothing here fills these fields; each
 * stays null until some caller sets it.
 */
package com.ixnerio.psychictxtapplication;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.auth.FirebaseAuth;
import com.ixnerio.psychictxtapplication.More.MoreFragment;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.adapter.CallLogsAdapter;
import com.ixnerio.psychictxtapplication.ui.AdvisorDetailActivity;
import com.ixnerio.psychictxtapplication.ui.BlogFragment;
import com.ixnerio.psychictxtapplication.ui.DailyTarotAdvisorFragment;
import com.ixnerio.psychictxtapplication.ui.MainActivity;
import com.ixnerio.psychictxtapplication.ui.MessageCenter;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorLivechatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.DisableLiveChatDialog;
import com.ixnerio.psychictxtapplication.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

import zendesk.core.Zendesk;
import zendesk.support.Support;

/**
 * ACRA crash reports are limited to the stack trace field and posted to the configured form
 * endpoint.
 */
@ReportsCrashes(
        formUri = "http://crash-reports.example/API/Crashes_API/insertCrash",
        customReportContent = {ReportField.STACK_TRACE}
)
public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();
    public Activity activity;
    public Activity currentActivity;
    public MainActivity main_activity;
    public Dialog dialog;
    public AdvisorLivechatDialog advisorLivechatDialog;
    public DailyTarotAdvisorFragment dailyTarotAdvisorFragment;
    public BlogFragment blogFragment;
    public MoreFragment moreFragment;
    public DisableLiveChatDialog disableLiveChatDialog;
    public AdvisorDetailActivity advisorDetailActivity;
    public MessageCenter messageCenter;
    public MainActivity mainActivityclass;
    public Activity homescreenActivity;
    public Activity mainActivity;
    public ImageView refresh_button;

    // Set only in onCreate, so getInstance returns null for code that runs before the Application
    // is created.
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    public AdvisorInfo advisorInfo;
    public FirebaseAuth auth;


    // Starts empty, but setActivityArrayList can replace the whole list, and getActivityArrayList
    // hands callers the live list rather than a copy.
    private ArrayList<Activity> activityArrayList = new ArrayList<>();
    public BroadcastReceiver session_reciever;

    private CountDownTimer countDownTimer;
    NotificationManager notificationManager;
    CallLogsAdapter callLogsAdapter;

    // AppboyBroadcastReceiver resets this to 0 when a livechat request arrives.
    private int call_count = 0;

    // Static maps keyed by Integer that the whole process shares, apart from any AppController
    // instance.
    public static HashMap<Integer, Boolean> selectedClicks = new HashMap<Integer, Boolean>();
    public static HashMap<Integer, String> selectedOptions = new HashMap<Integer, String>();

    public static synchronized AppController getInstance() {
        return mInstance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate runs, so that classes in secondary dex
        // files can load on older runtimes.
        MultiDex.install(this);

    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so that the SDK setup that follows and any later caller can already
        // reach this instance through getInstance.
        mInstance = this;
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
        // Registers CleverTap's activity lifecycle callbacks so that it can track activity starts
        // and stops across the app.
        ActivityLifecycleCallback.register(this);
        setZendesk();

    }

    private void setZendesk() {
        Zendesk.INSTANCE.init(this, Constants.zendesk_url, Constants.zendesk_app_id, Constants.zendesk_auth_id);
        // Support is built from the Zendesk instance, so it must be initialized after
        // Zendesk.INSTANCE.init.
        Support.INSTANCE.init(Zendesk.INSTANCE);
    }

    // Builds the queue on first use from the application context. The method is not synchronized,
    // unlike getInstance.
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to the class name, so every request carries a tag it can
        // be looked up or cancelled by.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
        // The cache is cleared after the request is queued, which drops cached responses for all
        // requests sharing this queue.
        getRequestQueue().getCache().clear();
    }


    // Writes mCurrentActivity, a different field from the one setCurrentActivity and
    // getCurrentActivity use, so the two pairs do not see each other's values.
    public void SetActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    Activity mCurrentActivity;


    public Activity GetActivity() {
        return mCurrentActivity;
    }

    public FirebaseAuth getAuth() {
        return auth;
    }

    public void setAuth(FirebaseAuth auth) {
        this.auth = auth;
    }

    public ImageView getRefresh_button() {
        return refresh_button;
    }

    public void setRefresh_button(ImageView refresh_button) {
        this.refresh_button = refresh_button;
    }

    // Returns the Activity-typed mainActivity field. That field is separate from main_activity and
    // mainActivityclass, each of which has its own setter.
    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public Activity getHomescreenActivity() {
        return homescreenActivity;
    }

    public void setHomescreenActivity(Activity homescreenActivity) {
        this.homescreenActivity = homescreenActivity;
    }


    public AdvisorInfo getAdvisorInfo() {
        return advisorInfo;
    }

    public void setAdvisorInfo(AdvisorInfo advisorInfo) {
        this.advisorInfo = advisorInfo;
    }

    public MessageCenter getMessageCenter() {
        return messageCenter;
    }

    public void setMessageCenter(MessageCenter messageCenter) {
        this.messageCenter = messageCenter;
    }


    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public void setNotificationManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    public MainActivity getMainActivityclass() {
        return mainActivityclass;
    }

    public void setMainActivityclass(MainActivity mainActivityclass) {
        this.mainActivityclass = mainActivityclass;
    }

    public ArrayList<Activity> getActivityArrayList() {
        return activityArrayList;
    }

    public void setActivityArrayList(ArrayList<Activity> activityArrayList) {
        this.activityArrayList = activityArrayList;
    }

    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    public void setCountDownTimer(CountDownTimer countDownTimer) {
        this.countDownTimer = countDownTimer;
    }

    public int getCall_count() {
        return call_count;
    }

    public void setCall_count(int call_count) {
        this.call_count = call_count;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public MainActivity getMain_activity() {
        return main_activity;
    }

    public void setMain_activity(MainActivity main_activity) {
        this.main_activity = main_activity;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public CallLogsAdapter getCallLogsAdapter() {
        return callLogsAdapter;
    }

    public void setCallLogsAdapter(CallLogsAdapter callLogsAdapter) {
        this.callLogsAdapter = callLogsAdapter;
    }

    public AdvisorDetailActivity getAdvisorDetailActivity() {
        return advisorDetailActivity;
    }

    public void setAdvisorDetailActivity(AdvisorDetailActivity advisorDetailActivity) {
        this.advisorDetailActivity = advisorDetailActivity;
    }

    public DisableLiveChatDialog getDisableLiveChatDialog() {
        return disableLiveChatDialog;
    }

    public void setDisableLiveChatDialog(DisableLiveChatDialog disableLiveChatDialog) {
        this.disableLiveChatDialog = disableLiveChatDialog;
    }

    public AdvisorLivechatDialog getAdvisorLivechatDialog() {
        return advisorLivechatDialog;
    }

    public void setAdvisorLivechatDialog(AdvisorLivechatDialog advisorLivechatDialog) {
        this.advisorLivechatDialog = advisorLivechatDialog;
    }

    public DailyTarotAdvisorFragment getDailyTarotAdvisorFragment() {
        return dailyTarotAdvisorFragment;
    }

    public void setDailyTarotAdvisorFragment(DailyTarotAdvisorFragment dailyTarotAdvisorFragment) {
        this.dailyTarotAdvisorFragment = dailyTarotAdvisorFragment;
    }

    public BlogFragment getBlogFragment() {
        return blogFragment;
    }

    public void setBlogFragment(BlogFragment blogFragment) {
        this.blogFragment = blogFragment;
    }

    public MoreFragment getMoreFragment() {
        return moreFragment;
    }

    public void setMoreFragment(MoreFragment moreFragment) {
        this.moreFragment = moreFragment;
    }

    public BroadcastReceiver getSession_reciever() {
        return session_reciever;
    }

    public void setSession_reciever(BroadcastReceiver session_reciever) {
        this.session_reciever = session_reciever;
    }
}
