/*
 * Runs the advisor's home screen: it builds a four-tab pager, joins the advisor's PubNub channel
 * and registers itself as the receiver of its messages, then asks the server for the advisor
 * profile. PubNub messages reach getMessage, which turns them into live chat request dialogs,
 * hides a dialog when a request is canceled, or rebroadcasts chat messages. Server answers reach
 * getResponse, which handles both the maintenance check run on every resume and the profile, which
 * sets the live switch. At most one request dialog exists at a time, and onDestroy detaches the
 * PubNub callback, stops ringing and dismisses that dialog.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.AdvisorPay.AdvisorPayActivity;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.Payload;
import com.ixnerio.psychictxtapplication.PubNub.IPubNub;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.Ratings.AdvisorRating;
import com.ixnerio.psychictxtapplication.Reengagment.MissedCallsFragment;
import com.ixnerio.psychictxtapplication.Reengagment.ReengagementFragment;
import com.ixnerio.psychictxtapplication.ViewPager.ViewPagerAdapter;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.twillio_voip.SoundPoolManager;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.LivechatRequestDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.MissedDialog;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.LivechatActivities;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.CustomViewPager;
import com.ixnerio.psychictxtapplication.utils.Singletons.PubnubSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Advisor home: the inbox (messages and calls), missed calls and re-engagement tabs, plus the
 * advisor's ratings, pay and live-status controls. Incoming live chat requests are shown here.
 */
public class MainActivity extends AppCompatActivity implements IPresenter, IPubNub, View.OnClickListener {

    /**
     * Log tag for the exceptions caught in getMessage and getResponse.
     */
    private final String TAG = getClass().getSimpleName();
    // A live chat request older than the request dialog's 35 s timer counts as missed.
    private static final long REQUEST_TIMEOUT = 35000;

    public static boolean advListRefresh;
    // Toolbar refresh control; each tab fragment attaches its own reload to it.
    public static ImageView refresh;
    // Empty until a live session channel is open; LivechatRequestDialog then opens one itself.
    public String session_channel = "";
    public TextView tv_missed_count;

    private UserSession mUserSession;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private TextView title;
    private SwitchCompat switch_live;
    /**
     * The request dialog currently on screen, if any; showLivechatRequest replaces it, cancel and
     * stop_ringing messages hide it, and onDestroy dismisses it.
     */
    private LivechatRequestDialog livechatRequestDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_advisor);

        mUserSession = new UserSession(this);
        // Registered before anything else so that other code reaching the activity through
        // AppController finds this instance.
        AppController.getInstance().setMainActivity(this);

        // setViews must run before createViewPager, which writes the first tab's name into title,
        // and before any getResponse, which sets switch_live.
        setViews();
        createViewPager();

        // The advisor channel ("Channel_Advisor_<id>", stored at login) carries live chat requests.
        if (PubnubSingleton.getInstance().getPubNub_channel() == null) {
            // The channel is only set when the singleton holds none, so a screen created again in
            // the same process keeps the existing one.
            PubNubConnection.getInstance().setPubnubChannel(this, mUserSession.getUserChannelName());
        }
        // Set on every creation so that messages go to the current instance; onDestroy removes it
        // again.
        PubNubConnection.getInstance().setCallback(this);
        Util.getToken(this);

        // The answer comes back through getResponse under the tag "getAdvisorWithoutReviews",
        // where it sets the live switch.
        new Presenter(this, this, this).getAdvisorWithoutReviews(Constants.getAdvisorWithoutReviews, mUserSession.getUserId());

        // A request opened from its notification carries the payload; one that arrived while the
        // app was killed was parked in LivechatActivities. A recreated screen has handled it already.
        if (savedInstanceState == null) {
            // The parked payload is the default, and a notification launch with frompush equal to
            // 2 replaces it with the payload it carries.
            Payload payload = LivechatActivities.payload;
            if (getIntent().getIntExtra("frompush", 0) == 2) {
                payload = new Gson().fromJson(getIntent().getStringExtra("payload"), Payload.class);
            }
            if (payload != null) {
                handleLivechatRequest(payload);
            }
        }
    }

    private void setViews() {
        title = findViewById(R.id.toolbar_title);
        refresh = findViewById(R.id.btn_search);
        tv_missed_count = findViewById(R.id.tv_missed_count);
        switch_live = findViewById(R.id.switch_live);
        TextView tv_ratings = findViewById(R.id.tv_ratings);
        TextView tv_pay = findViewById(R.id.tv_pay);

        tv_ratings.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        switch_live.setOnClickListener(this);

        tv_pay.setVisibility(mUserSession.getShowPay().equals("1") ? View.VISIBLE : View.GONE);
        // Advisors whose live chat runs in another app have no live switch here.
        switch_live.setVisibility(mUserSession.shouldShowLiveSwitch() ? View.VISIBLE : View.GONE);
    }

    private void createViewPager() {
        viewPager = findViewById(R.id.viewpager);
        viewPager.setEnableSwipe(false);
        tabLayout = findViewById(R.id.tabs);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(inbox(false), "Messages");
        adapter.addFrag(inbox(true), "Calls");
        adapter.addFrag(new MissedCallsFragment(), "Missed");
        adapter.addFrag(new ReengagementFragment(), "Re-engage");
        viewPager.setAdapter(adapter);
        // With four pages and a limit of 3, every tab stays loaded once it has been created.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        title.setText(tabLayout.getTabAt(0).getText());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                title.setText(tab.getText());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * For advisors MessageCenter reads "navigation": false lists messages, true lists calls.
     */
    private MessageCenter inbox(boolean calls) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("navigation", calls);
        MessageCenter messageCenter = new MessageCenter();
        messageCenter.setArguments(bundle);
        return messageCenter;
    }

    private void handleLivechatRequest(Payload payload) {
        // Cleared first so that a parked request is handled only once, even if the activity is
        // created again later.
        LivechatActivities.payload = null;
        // request_time is a millisecond timestamp held as a string. If a request was made at T and
        // is opened at T+20000, 20000 < 35000, so the request dialog is shown; if it is opened at
        // T+40000, the missed dialog is shown instead.
        if (System.currentTimeMillis() - Long.parseLong(payload.getRequest_time()) < REQUEST_TIMEOUT) {
            showLivechatRequest(payload);
        } else {
            new MissedDialog(this, payload).showDialog();
        }
    }

    private void showLivechatRequest(Payload payload) {
        // The previous request is hidden before the new dialog replaces the field, so only one
        // request is on screen.
        if (livechatRequestDialog != null) {
            livechatRequestDialog.hideDialog();
        }
        livechatRequestDialog = new LivechatRequestDialog(this, this, payload);
        livechatRequestDialog.showDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ratings:
                startActivity(new Intent(this, AdvisorRating.class));
                overridePendingTransition(R.anim.enter_anim, 0);
                break;
            case R.id.tv_pay:
                startActivity(new Intent(this, AdvisorPayActivity.class));
                overridePendingTransition(R.anim.enter_anim, 0);
                break;
            case R.id.switch_live:
                // The click arrives after the switch has toggled, so isChecked is the new state:
                // on sends "1", off sends "0".
                new Presenter(this, this, this).UpdateLiveStatus(Constants.updateLiveStatus, "updateLiveStatus",
                        mUserSession.getUserId(), switch_live.isChecked() ? "1" : "0");
                break;
        }
    }

    /**
     * PubNub delivers on its own thread, so the dialogs are handled on the UI thread.
     */
    @Override
    public void getMessage(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // A message without message_type throws here; the exception is caught below
                    // and logged, and the message is dropped.
                    switch (jsonObject.getString("message_type")) {
                        case LivechatActivities.livechat_request:
                            Payload payload = new Gson().fromJson(message, Payload.class);
                            // A request from PubNub is stamped with its arrival time and shown at
                            // once; only requests handled in handleLivechatRequest are checked
                            // against REQUEST_TIMEOUT.
                            payload.setRequest_time(String.valueOf(System.currentTimeMillis()));
                            showLivechatRequest(payload);
                            break;
                        case LivechatActivities.livechat_canceled:
                        case LivechatActivities.stop_ringing:
                            if (livechatRequestDialog != null) {
                                livechatRequestDialog.hideDialog();
                            }
                            break;
                        default:
                            // a chat message: the Re-engage list reloads if it is addressed to this advisor
                            if (ChatActivityforUser.THREAD_TYPES.contains(jsonObject.getString("message_type"))) {
                                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("message_receiver").putExtra("message", message));
                            }
                    }
                } catch (Exception e) {
                    Util.loginfo(TAG, "getMessage", e);
                }
            }
        });
    }

    private void getMaintenanceUpdate() {
        Presenter presenter = new Presenter(this, this, this);
        presenter.getMaintenanceUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, returning to this screen checks the app status again
        // each time.
        getMaintenanceUpdate();
    }

    @Override
    public void getResponse(boolean success, String tag, String response) {
        try {
            switch (tag) {
                case "getAppStatus":
                    JSONObject jsonObject = new JSONObject(response);
                    // A result of 0 opens the maintenance screen; any other result leaves the
                    // advisor here.
                    if (jsonObject.getInt("result") == 0) {
                        Intent mainIntent = new Intent(this, ActivityAccountMaintenance.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                    }
                    break;
                case "getAdvisorWithoutReviews":
                    // "message" is keyed by advisor id; the templates screen reads this profile
                    // back from AppController.
                    JSONObject advisors = new JSONObject(response).getJSONObject("message");
                    // The first key is used. For {"message":{"42":{...}}}, ids is ["42"] and the
                    // profile under "42" is parsed. An empty "message" object gives null here, and
                    // the exception that follows is logged.
                    JSONArray ids = advisors.names();
                    AdvisorInfo advisorInfo = new Gson().fromJson(advisors.getJSONObject(ids.getString(0)).toString(), AdvisorInfo.class);
                    AppController.getInstance().setAdvisorInfo(advisorInfo);
                    // Live status "1" is available and "2" busy in a live chat; both mean live.
                    switch_live.setChecked(advisorInfo.getlive_status().equals("1") || advisorInfo.getlive_status().equals("2"));
                    break;
            }
        } catch (Exception e) {
            // On any parse failure the switch and the stored profile are left as they were.
            Log.e(TAG, tag, e);
        }
    }

    @Override
    public void onError(String tag, String error) {

    }

    @Override
    public void onBackPressed() {
        // Back closes this activity and the ones below it in its task, rather than returning to an
        // earlier screen.
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, PubNub messages no longer reach this destroyed instance.
        PubNubConnection.getInstance().removeCallback(this);
        // Stops any ringing a pending request started, since its dialog is closed just below.
        SoundPoolManager.getInstance(this).stopRinging();
        if (livechatRequestDialog != null && livechatRequestDialog.isShowing()) {
            livechatRequestDialog.dismiss();
        }
    }
}
