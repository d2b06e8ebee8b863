/*
 * Hosts the app's main screen: a five-page tab bar (readers, orders/messages, feed, horoscope,
 * more) held in a non-swipeable pager. onCreate restores any saved promotion, reads deep-link and
 * notification extras into c_item and advisorid, then calls setViews. setViews either builds the
 * pager and tab icons or, for a logged-in user missing a date of birth or name, shows the account
 * details dialog instead. Tab changes drive the toolbar title, icons and analytics events, and
 * leaving a tab records a server transaction. On each resume a maintenance status request is made,
 * and getResponse opens the maintenance screen when the result is 0.
 */
package com.ixnerio.psychictxtapplication.HomeScreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.More.MoreFragment;
import com.ixnerio.psychictxtapplication.Object.PromoCodeReponse;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.ViewPager.ViewPagerAdapter;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.twillio_voip.SoundPoolManager;
import com.ixnerio.psychictxtapplication.ui.ActivityAccountMaintenance;
import com.ixnerio.psychictxtapplication.ui.BlogFragment;
import com.ixnerio.psychictxtapplication.ui.DailyTarotAdvisorFragment;
import com.ixnerio.psychictxtapplication.ui.MessageCenter;
import com.ixnerio.psychictxtapplication.ui.TermsOfServices;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.Accountdetailsdialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.Logindialog;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.CustomViewPager;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorGroupSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PubnubSingleton;
import com.ixnerio.psychictxtapplication.utils.Transactiontype;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also acts as the IPresenter callback, so server replies for the maintenance check and tab
 * transactions come back into getResponse and onError.
 */
public class HomeScreenActivity extends AppCompatActivity implements IPresenter {

    private final String Tag = getClass().getSimpleName();
    private static HomeScreenActivity sInstance;
    private static final int REQUEST_STORAGE = 122;
    private static final int REQUEST_Mic = 123;
    private static final int REQUEST_CAMERA = 124;
    private static final int MIC_PERMISSION_REQUEST_CODE = 1;
    /**
     * Static reference set in onCreate; openTermsPage starts its activity from it, so that method
     * does nothing until a home screen has been created.
     */
    public static Activity homeActivity;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * Static flag raised as soon as onCreate runs and never lowered in this class.
     */
    public static boolean setscreen = false;
    public Logindialog logindialog;
    private Accountdetailsdialog accountdetailsdialog;
    /**
     * Target page from a notification or deep link: 4 opens More, 1 marks an advisor link and is
     * reset to 0 after 500 ms, 0 means no override.
     */
    int c_item = 0;
    UserSession mUserSession;
    TextView title;
    View tollview;

    /**
     * Default birth date fields, set to 1 January 1980 when the stored date of birth is missing.
     */
    int day1, month1, year1;
    /**
     * Advisor id taken from the deep-link extra and handed to the readers fragment in its
     * arguments bundle.
     */
    String advisorid = "";

    /**
     * Keeps the Orders page instance that is added to the pager adapter.
     */
    Fragment messageCenter;

    public static HomeScreenActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homescreen);

        setscreen = true;

        // When launched from the launcher while this task already has activities beneath, this
        // copy closes so a second home screen is not stacked on top.
        if (!HomeScreenActivity.this.isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            finish();
            return;
        }

        // Cleared here so a leftover "show" value cannot reopen the account details dialog on the
        // first onResume.
        Constants.saved_string = "";

        mUserSession = new UserSession(this);

        AppController.getInstance().setHomescreenActivity(this);

        // "0" is the stored marker for no promotion; any other value is JSON parsed into a
        // PromoCodeReponse and shared through the discount singleton.
        if (!mUserSession.getPromocode().equals("0")) {
            Gson gson = new Gson();
            PromoCodeReponse promoCodeReponse = gson.fromJson(mUserSession.getPromocode(), PromoCodeReponse.class);
            PromoCodeDiscountSingleton.getInstance().setPromotion(promoCodeReponse);
        }

        homeActivity = this;

        //Push notification for more screen
        try {
            if (getIntent() != null) {

                // If the extra is absent, getStringExtra returns null and contains throws; the
                // empty catch then leaves c_item at 0. A value containing the key string itself
                // selects More (4); any other value is kept as an advisor id and selects page 1.
                if (getIntent().getStringExtra("/DeepLinks/moreTab").contains("/DeepLinks/moreTab")) {
                    c_item = 4;
                } else {
                    advisorid = getIntent().getStringExtra("/DeepLinks/moreTab");
                    c_item = 1;
                }
            }
        } catch (Exception e) {
        }
        // Must run before setViews, because createTabIcons hides tollview and the toolbar title is
        // set from the tab listener.
        setTollView();
        Util.setFirebaseuserid(mUserSession.getUserId());
        setViews();
        // A push token is requested only for a logged-in user.
        if (mUserSession.getIsUserLoggedIn()) {
            Util.getToken(this);
        }

        // Runs after the pager and tabs exist; the 500 ms delay lets setViews finish before
        // notification extras move the pager again. The intent is the one this screen was opened
        // with: a deep link handled meanwhile clears getIntent().
        final Intent opened = getIntent();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                getIntentsFromNotifications(opened);

            }
        }, 500);

        // The user's own channel is opened only once per process, since the singleton keeps the
        // channel after the first call.
        if (mUserSession.getIsUserLoggedIn() && PubnubSingleton.getInstance().getPubNub_channel() == null) {
            PubNubConnection.getInstance().setPubnubChannel(this, mUserSession.getUserChannelName());
        }

        // A logged-out instance is added to the app controller's activity list.
        if (!mUserSession.getIsUserLoggedIn()) {
            AppController.getInstance().getActivityArrayList().add(this);
        }

        // The shared application channel is opened regardless of login state, again only when the
        // singleton has none yet.
        if (PubnubSingleton.getInstance().getPubNub_application() == null) {
            PubNubConnection.getInstance().setPubnubChannel(this, "channel_application");
        }

    }


    /**
     * Wires the tab bar to the pager, applies notification extras, and then decides between
     * building the pager and asking for account details.
     */
    private void setViews() {

        viewPager = findViewById(R.id.viewpager);
        viewPager.setEnableSwipe(false);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Only intents with a non-empty from_notification extra change the starting page here; the
        // type extra picks the route.
        if (getIntent().getStringExtra("from_notification") != null && !getIntent().getStringExtra("from_notification").isEmpty()) {
            if (getIntent().getStringExtra("type") != null) {
                if (getIntent().getStringExtra("type").equals("subscription")) {

                    Log.e("Test", getIntent().getStringExtra("type"));
                    Constants.notify_type = getIntent().getStringExtra("type");
                    Constants.notify_id = getIntent().getStringExtra("advisor_id");
                    getIntentsFromNotifications(getIntent());

                    // The restart carries no extras and clears the task, so the notification type
                    // and advisor id survive only through the static Constants fields set just
                    // above.
                    Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    HomeScreenActivity.this.startActivity(intent);

                } else if (getIntent().getStringExtra("type").equals("zendesk")) {
                    Log.e("Test", getIntent().getStringExtra("type"));
                    c_item = 4;
                    viewPager.setCurrentItem(c_item);
                } else
                    viewPager.setCurrentItem(1);

            } else
                viewPager.setCurrentItem(1);
        }

        if (mUserSession.getIsUserLoggedIn()) {
            // An empty date or "0000-00-00" counts as missing; then the details dialog is shown
            // and the pager and tab icons are not built here.
            if (mUserSession.getUserDOB().isEmpty() || mUserSession.getUserDOB().equals("0000-00-00")) {
                year1 = 1980;
                month1 = 1;
                day1 = 1;
                setdetailsdialog();
            } else {
                // With a valid date but no user name, the details dialog is shown as well.
                if (mUserSession.getUserName().isEmpty()) {
                    setdetailsdialog();
                } else {
                    createViewPager();
                    createTabIcons();
                }
            }
        } else {
            // Logged-out users always get the pager, since no profile details are checked.
            createViewPager();
            createTabIcons();
        }

    }

    private void setdetailsdialog() {
        accountdetailsdialog = new Accountdetailsdialog(this, this);
        accountdetailsdialog.show();
    }

    /**
     * Converts the integer extra newsfeed into the page index handed to the readers fragment; for
     * example 2 gives 3, 1 gives 2, 14 gives 1, 15 gives 4, 10 stays 10, and any other value gives
     * 0.
     */
    private int handleDeepLinks() {
        int screen_int = 0;

        if (getIntent() != null) {

            int screen = getIntent().getIntExtra("newsfeed", 0);

            switch (screen) {
                case 10:
                    screen_int = 10;
                    break;
                case 2:
                    screen_int = 3;
                    break;
                case 1:
                    screen_int = 2;
                    break;
                case 14:
                    screen_int = 1;
                    break;
                case 15:
                    screen_int = 4;
                    break;
                default:
                    break;
            }
        }

        return screen_int;

    }

    /**
     * The toolbar's search button is hidden and registered as the shared refresh button, which the
     * Feed tab later shows with a refresh icon.
     */
    private void setTollView() {
        tollview = findViewById(R.id.toolbar_homeactivity);
        title = (TextView) tollview.findViewById(R.id.toolbar_title);
        ImageView imageView = (ImageView) tollview.findViewById(R.id.btn_search);
        imageView.setVisibility(View.GONE);
        AppController.getInstance().setRefresh_button(imageView);
        // Loading the font from assets throws if the file is missing from the APK.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf");
        title.setTypeface(typeface, Typeface.BOLD);
    }

    /**
     * Sets unselected icons for positions 1 to 4 and the selected icon for position 0, hides the
     * toolbar, attaches the tab listener and then picks the first page.
     */
    private void createTabIcons() {
        tabLayout.getTabAt(0).setIcon(R.drawable.readers_selected);
        tabLayout.getTabAt(1).setIcon(R.drawable.messages);
        tabLayout.getTabAt(2).setIcon(R.drawable.news);
        tabLayout.getTabAt(3).setIcon(R.drawable.horoscope_icon);
        tabLayout.getTabAt(4).setIcon(R.drawable.more);
        tollview.setVisibility(View.GONE);
        // The listener is attached before the page is chosen, so the setCurrentItem calls below
        // fire the selection handlers.
        setTabs();
        // The checks run in order: newsfeed 1, 2 and 4 win over c_item, while 14 and 15 are only
        // reached when c_item is neither 4 nor 1.
        if (getIntent().getIntExtra("newsfeed", 0) == 1) {
            viewPager.setCurrentItem(2);
        } else if (getIntent().getIntExtra("newsfeed", 0) == 2) {
            viewPager.setCurrentItem(3);
        } else if (getIntent().getIntExtra("newsfeed", 0) == 4) {
            viewPager.setCurrentItem(4);
        } else if (c_item == 4) {
            c_item = 0;
            viewPager.setCurrentItem(4);
        } else if (c_item == 1) {
            // For an advisor link the page is left unchanged, and c_item is only cleared after 500
            // ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    c_item = 0;
                }
            }, 500);
        } else if (getIntent().getIntExtra("newsfeed", 0) == 14) {
            c_item = 0;
            // For newsfeed 14 the switch to page 1 is delayed by 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1);
                }
            }, 1000);

        } else if (getIntent().getIntExtra("newsfeed", 0) == 15) {
            c_item = 0;
            viewPager.setCurrentItem(4);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Sends one analytics event named by key, with a single parameter holding the value under that
     * same key.
     */
    private void setFirebase(String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);

        Util.getInstance().pushFirebaseEvent(this, key, params);
    }

    /**
     * The order of addFrag calls sets each page's position, which the tab icons and listener
     * switch cases rely on.
     */
    private void createViewPager() {
        // The readers page counts as viewed when the pager is built, because it is the default
        // page.
        Util.getInstance().pushClevertapPageViewed(this, "View Readers");
        setActionclevertap("Readers");

        setFirebase("view_readers", "View Readers");

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The readers fragment is added only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Bundle bundle = new Bundle();
            bundle.putString("advisor_id", advisorid);

            if (getIntent() != null) {
                //Push notification static values according to deep links
                Constants.fromnotificationclick = true;
                // The readers fragment gets the mapped deep-link index under newsfeed, along with
                // advisor_id.
                bundle.putInt("newsfeed", handleDeepLinks());
            }
            HomeScreenFragmentNew fragUsers = new HomeScreenFragmentNew();
            fragUsers.setArguments(bundle);
            adapter.addFrag(fragUsers, "Readers");

        }

        adapter.addFrag(messageCenter = new MessageCenter(), "Orders");

        adapter.addFrag(new BlogFragment(), "Feed ");

        // A subscription type of "0" titles the page Horoscope and any other value Horoscope+; the
        // fragment class is the same either way.
        if (mUserSession.getSubscription_type().equals("0"))
            adapter.addFrag(new DailyTarotAdvisorFragment(), "Horoscope");
        else
            adapter.addFrag(new DailyTarotAdvisorFragment(), "Horoscope+");


        adapter.addFrag(new MoreFragment(), "More");


        viewPager.setAdapter(adapter);
        // With five pages a limit of 4 keeps every page alive, so switching tabs never recreates a
        // fragment.
        viewPager.setOffscreenPageLimit(4);
        // Shares the pager through a singleton, so code outside this activity can switch tabs.
        AdvisorGroupSingleton.getInstance().setViewPager(viewPager);

    }

    @Override
    protected void onStart() {
        super.onStart();


    }


    @Override
    protected void onStop() {
        super.onStop();

    }


    /**
     * Each selected position swaps in its highlighted icon, sets toolbar title and visibility,
     * shows or hides the refresh button and logs analytics; unselecting restores the plain icon.
     */
    private void setTabs() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:

                        appboyevents("VIEW_READERS");
                        Util.getInstance().pushClevertapPageViewed(HomeScreenActivity.this, "View Readers");

                        setActionclevertap("Readers");

                        setFirebase("view_readers", "View Readers");
                        tabLayout.getTabAt(0).setIcon(R.drawable.readers_selected);
                        tollview.setVisibility(View.GONE);
                        AppController.getInstance().getRefresh_button().setVisibility(View.GONE);
                        // Returns the readers page to its "Home" sub-page, scrolls its button row
                        // to the start and marks the first button selected; any failure is only
                        // logged.
                        try {
                            if (AdvisorGroupSingleton.getInstance().getHomeFragment() != null) {
                                AdvisorGroupSingleton.getInstance().getHomeFragment().rv_btns.scrollToPosition(0);
                                AdvisorGroupSingleton.getInstance().getHomeFragment().openHomeFragment("Home");
                                HomeScreenFragmentNew.buttonsViewAdapter.setList(HomeScreenFragmentNew.mFragmentTitleList);
                                HomeScreenFragmentNew.mFragmentTitleList.get(0).setIsselected(true);
                            }
                        } catch (Exception e) {

                            Log.e("Ex", "Tabs", e);
                        }
                        break;
                    case 1:
                        tabLayout.getTabAt(1).setIcon(R.drawable.messages_selected);
                        AppController.getInstance().getRefresh_button().setVisibility(View.GONE);
                        tollview.setVisibility(View.GONE);

                        Util.getInstance().pushClevertapPageViewed(HomeScreenActivity.this, "Inbox");
                        setActionclevertap("Orders");

                        setFirebase("Inbox", "Inbox");
                        break;
                    case 2:
                        tabLayout.getTabAt(2).setIcon(R.drawable.news_selected);
                        title.setText("Feed");
                        tollview.setVisibility(View.VISIBLE);
                        appboyevents("VIEW_NEWSFEED");
                        Util.getInstance().pushClevertapPageViewed(HomeScreenActivity.this, "Newsfeed");
                        setActionclevertap("Feed");

                        setFirebase("Newsfeed", "Newsfeed");
                        AppController.getInstance().getRefresh_button().setVisibility(View.VISIBLE);
                        AppController.getInstance().getRefresh_button().setImageResource(R.drawable.refresh);
                        break;
                    case 3:
                        tabLayout.getTabAt(3).setIcon(R.drawable.horoscope_selected);
                        if (mUserSession.getSubscription_type().equals("0")) {
                            title.setText("Horoscope  ");
                            setActionclevertap("Horoscope");
                        } else {
                            title.setText("Horoscope+  ");
                            setActionclevertap("Horoscope+");
                        }
                        appboyevents("VIEW_HOROSCOPE");
                        AppController.getInstance().getRefresh_button().setVisibility(View.GONE);
                        Util.getInstance().pushClevertapPageViewed(HomeScreenActivity.this, "Horoscope");
                        setFirebase("Horoscope", "Horoscope");
                        tollview.setVisibility(View.VISIBLE);
                        break;
                    case 4:

                        // Leaving More resets the inner advisors pager to its first page when one
                        // exists.
                        if (AdvisorGroupSingleton.getInstance().getViewPager_advisors() != null) {
                            AdvisorGroupSingleton.getInstance().getViewPager_advisors().setCurrentItem(0);
                        }

                        AppController.getInstance().getRefresh_button().setVisibility(View.GONE);
                        appboyevents("VIEW_MORE");
                        setActionclevertap("More");
                        Util.getInstance().pushClevertapPageViewed(HomeScreenActivity.this, "More Menu");
                        setFirebase("more_menu", "More Menu");
                        tabLayout.getTabAt(4).setIcon(R.drawable.more_selected);
                        title.setText("More   ");
                        tollview.setVisibility(View.VISIBLE);

                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // Transactions are recorded when the user leaves a tab, not when entering it;
                // leaving position 0 records nothing.
                switch (tab.getPosition()) {
                    case 0:
                        tabLayout.getTabAt(0).setIcon(R.drawable.readers);
                        break;
                    case 1:
                        setTransaction("inbox_opened");
                        tabLayout.getTabAt(1).setIcon(R.drawable.messages);
                        break;
                    case 2:
                        setTransaction("news_opened");
                        tabLayout.getTabAt(2).setIcon(R.drawable.news);
                        break;
                    case 3:
                        setTransaction("horoscope_opened");
                        tabLayout.getTabAt(3).setIcon(R.drawable.horoscope_icon);
                        break;
                    case 4:
                        setTransaction("more_opened");
                        tabLayout.getTabAt(4).setIcon(R.drawable.more);
                        break;
                }


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                // Only a second tap on the readers tab does anything, resetting it to its Home
                // sub-page like a fresh selection.
                switch (tab.getPosition()) {
                    case 0:
                        tabLayout.getTabAt(0).setIcon(R.drawable.readers_selected);
                        tollview.setVisibility(View.GONE);
                        try {
                            if (AdvisorGroupSingleton.getInstance().getHomeFragment() != null) {
                                AdvisorGroupSingleton.getInstance().getHomeFragment().openHomeFragment("Home");
                                HomeScreenFragmentNew.mFragmentTitleList.get(0).setIsselected(true);
                                HomeScreenFragmentNew.buttonsViewAdapter.setList(HomeScreenFragmentNew.mFragmentTitleList);
                                AdvisorGroupSingleton.getInstance().getHomeFragment().rv_btns.scrollToPosition(0);
                            }

                        } catch (Exception e) {

                            Log.e("ExTabs", e.toString());
                        }

                        break;
                }
            }
        });

        // Makes the tab bar available through the singleton to code outside this activity.
        AdvisorGroupSingleton.getInstance().setTabLayout(tabLayout);
    }

    /**
     * Sends an Action event whose metadata holds the tab or screen name under the key name.
     */
    private void setActionclevertap(String name) {
        final HashMap<String, Object> action = new HashMap<String, Object>();
        action.put("name", name);
        Util.getInstance().cleverTap_Events_with_metadata(this, EventName.Action, action);
    }

    /**
     * Runs on every resume; this activity is passed to the Presenter as both context and callback.
     */
    private void getMaintenanceUpdate() {
        Presenter presenter = new Presenter(HomeScreenActivity.this, this, this);
        presenter.getMaintenanceUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMaintenanceUpdate();
        // The "show" value in Constants asks for the details dialog; it is cleared first so the
        // dialog appears only once.
        if (Constants.saved_string.equals("show")) {
            Constants.saved_string = "";
            accountdetailsdialog = new Accountdetailsdialog(this, this);
            accountdetailsdialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this activity and those below it with the same affinity, so back closes the
        // app's stack instead of returning to an earlier screen.
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops any ringing started through the sound pool manager so it does not outlive the
        // screen.
        SoundPoolManager.getInstance(HomeScreenActivity.this).stopRinging();

        // Showing dialogs are dismissed because a dialog left open on a destroyed activity leaks
        // its window.
        if (logindialog != null && logindialog.isShowing())
            logindialog.dismiss();
        if (accountdetailsdialog != null && accountdetailsdialog.isShowing())
            accountdetailsdialog.dismiss();

    }

    /**
     * Acts only on intents with a non-empty from_notification extra: subscription stores type and
     * advisor id in Constants, zendesk opens More (4), and any other or missing type opens page 1.
     */
    private void getIntentsFromNotifications(Intent data_click) {
        if (data_click.getStringExtra("from_notification") != null && !data_click.getStringExtra("from_notification").isEmpty()) {
            if (data_click.getStringExtra("type") != null && data_click.getStringExtra("type").equals("subscription")) {
                Constants.notify_type = data_click.getStringExtra("type");
                Constants.notify_id = data_click.getStringExtra("advisor_id");
            } else if (data_click.getStringExtra("type") != null && data_click.getStringExtra("type").equals("zendesk")) {
                Log.e("Test", data_click.getStringExtra("type"));
                c_item = 4;
                viewPager.setCurrentItem(c_item);
            } else
                viewPager.setCurrentItem(1);
        }
    }

    public void setLogindialog() {
    }

    @Override
    public void getResponse(boolean success, String tag, String response) {

        try {
            switch (tag) {
                case "getAppStatus":
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("result") == 0) {
                        Intent mainIntent = new Intent(this, ActivityAccountMaintenance.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                    }
                    break;

            }
        } catch (Exception e) {

            Log.e("ex_introvideo", e.toString());
        }

    }

    @Override
    public void onError(String tag, String error) {

    }

    /**
     * Maps the event key to a message taken from Transactiontype and sends it with the user id and
     * name; a key not in the switch is sent as it is.
     */
    private void setTransaction(String event) {
        String message = event;

        Transactiontype transactiontype = new Transactiontype();
        switch (event) {
            case "inbox_opened":
                message = transactiontype.inbox_opened;
                break;
            case "news_opened":
                message = transactiontype.news_opened;
                break;
            case "horoscope_opened":
                message = transactiontype.horoscope_opened;
                break;
            case "more_opened":
                message = transactiontype.news_opened;
                break;

        }

        Presenter presenter = new Presenter(this, this);
        presenter.createTransaction_Request(Constants.CREATE_TRANSACTION, "createTransaction", mUserSession.getUserId(),
                "", "", "", "", "", "", mUserSession.getUserName(), "", "", "", message);
    }

    private void proceedtologin() {
        Constants.registerfrom = "home";
        if (!mUserSession.getIsUserLoggedIn()) {

            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setLogindialog();
                }
            }, 500);

        }

    }

    /**
     * Logs the event name to the Facebook app events logger, then passes it, with the name as both
     * key and value, to a second analytics call through Util.
     */
    private void appboyevents(String event) {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent(event);
        Map<String, Object> messagedata = new HashMap<String, Object>();
        messagedata.put(event, event);

        Util.sendAppflyerevents(this, event, messagedata);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request code 101 carries a Google sign-in result.
            if (requestCode == 101) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
                Log.e("test", task.toString());
            }
            // The same result is then passed to only the first login popup callback manager found,
            // checked in the order orders, feed, horoscope, more; any exception is ignored.
            if (AppController.getInstance().getMessageCenter() != null)
                AppController.getInstance().getMessageCenter().loginPopup.callbackManager.onActivityResult(requestCode, resultCode, data);
            else if (AppController.getInstance().getBlogFragment() != null)
                AppController.getInstance().getBlogFragment().loginPopup.callbackManager.onActivityResult(requestCode, resultCode, data);
            else if (AppController.getInstance().getDailyTarotAdvisorFragment() != null)
                AppController.getInstance().getDailyTarotAdvisorFragment().loginPopup.callbackManager.onActivityResult(requestCode, resultCode, data);
            else if (AppController.getInstance().getMoreFragment() != null)
                AppController.getInstance().getMoreFragment().loginPopup.callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ignored) {
        }

    }

    /**
     * getResult throws ApiException when sign-in failed; on success the account id and email are
     * sent as a local google_receiver broadcast for receivers registered elsewhere in the app.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Intent intent = new Intent("google_receiver");
            intent.putExtra("g_id", account.getId());
            intent.putExtra("g_email", account.getEmail());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.e("D", "d", e);
        }
    }

    /**
     * Static entry point so other screens can open the terms page using the stored home activity,
     * passing the given url and a fixed screen name.
     */
    public static void openTermsPage(String url) {
        //Open Terms of services
        if (homeActivity != null) {
            Intent intent = new Intent(homeActivity, TermsOfServices.class);
            intent.putExtra("screenname", "IXNERIO ");
            intent.putExtra("url", url);
            homeActivity.startActivity(intent);
        }
    }

}
