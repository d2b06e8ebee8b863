/*
 * Shows the daily horoscope tab, choosing its content from the login and subscription state held
 * in UserSession. When the tab becomes visible, setUserVisibleHint logs view events and posts two
 * 300 ms delayed tasks. One runs checkSubscription at most once per arming of the chec flag. The
 * other refreshes the banner and the inline login popup. checkSubscription either hosts a
 * DailyFragment child in R.id.container, configured entirely through a Bundle, or loads a web page
 * into the WebView under a clickable banner. A local "loadhp+" broadcast with load=1 re-arms the
 * check; the receiver lives from onActivityCreated to onDestroy.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.horoscopeplus.Fragments.DailyFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.Popups.LoginPopup;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class DailyTarotAdvisorFragment extends Fragment implements View.OnClickListener  {
    private View rootView;
    private WebView wvHoroscopeContent;
    private View loginpopupview;
    public LoginPopup loginPopup;
    ImageView iv_banner;
    ProgressBar progress_bar;
    private ProgressDialog progressDialog;
    Retrofit retrofit;
    View view_hpplus;
    /**
     * Gates checkSubscription so it runs once per arming. It starts true, so the first visible
     * event while logged in runs the check. It then stays false until the broadcast receiver sets
     * it back.
     */
    private boolean chec = true;
    // Re-enables the subscription check on the next time the fragment becomes visible
    private BroadcastReceiver load_hp = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "load" extra defaults to 0, which leaves chec unchanged; only the exact
            // value 1 re-arms the check.
            int load = intent.getIntExtra("load", 0);
            if (load == 1) {
                chec = true;
            }
        }
    };

    /**
     * Must run after rootView is inflated in onCreateView, since every lookup dereferences it. The
     * progress bar starts hidden and is toggled later by the WebViewClient; banner taps go to
     * onClick.
     */
    private void setViews() {
        view_hpplus = rootView.findViewById(R.id.container);
        wvHoroscopeContent = (WebView) rootView.findViewById(R.id.wvHoroscope);
        loginpopupview = rootView.findViewById(R.id.loginpopupview);
        iv_banner = rootView.findViewById(R.id.iv_banner);
        progress_bar = rootView.findViewById(R.id.progress_bar);
        progress_bar.setVisibility(View.GONE);
        iv_banner.setOnClickListener(this);

    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            Map<String, Object> messageParam2 = new HashMap<>();
            messageParam2.put("Horoscope_Viewed", "Horoscope_Viewed");
            Util.sendAppflyerevents(getActivity(), "Horoscope_Viewed", messageParam2);
            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
            logger.logEvent("Horoscope_Viewed");
            if (isVisibleToUser) {
                if (UserSession.getInstance(getActivity()).getIsUserLoggedIn()) {
                    // chec is cleared before the task is posted, so repeated visibility toggles
                    // inside the 300 ms window post only one check.
                    if (chec) {
                        chec = false;
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        // Login state is read again when the delayed task fires,
                                        // so a logout during the delay skips the check.
                                        if (UserSession.getInstance(getActivity()).getIsUserLoggedIn()) {
                                            checkSubscription();
                                        }
                                    }
                                }, 300);

                    }

                }
                // Unlike the first task, this one runs on every visible event, whatever chec
                // holds. Both are posted with the same 300 ms delay on the calling thread's
                // looper, so the subscription check, when posted, runs first and this task can
                // then override the banner visibility it set.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {

                                // Only for free users (type "0") does banner visibility follow
                                // availability: "1" shows it, and any other value hides it. For
                                // paid types the banner keeps whatever checkSubscription set.
                                if (UserSession.getInstance(getActivity()).getSubscription_type().equals("0")) {
                                    if (!UserSession.getInstance(getActivity()).getSubscription_availability().equals("1")) {
                                        iv_banner.setVisibility(View.GONE);
                                    } else {
                                        iv_banner.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Logged-out users get the inline login popup built over the
                                // content; logged-in users have that overlay hidden.
                                if (!UserSession.getInstance(getActivity()).getIsUserLoggedIn()) {
                                    setLogindialog();
                                } else {

                                    loginpopupview.setVisibility(View.GONE);
                                }
                            }
                        }, 300);

            }

        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because setViews and setLogindialog look up their views from it.
        rootView = inflater.inflate(R.layout.fragment_daily_tarot_advisor, container, false);
        setViews();
        // Registers this instance with the AppController singleton so it can be reached from
        // outside the fragment.
        AppController.getInstance().setDailyTarotAdvisorFragment(DailyTarotAdvisorFragment.this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered on the LocalBroadcastManager and paired with the unregister in onDestroy;
        // only the "loadhp+" action reaches load_hp.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(load_hp, new IntentFilter("loadhp+"));
        Util.sendAppflyerevents(getActivity(), "HOROSCOPE", null);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(load_hp);
        super.onDestroy();
    }

    /**
     * Any subscription_type other than "0" counts as subscribed. Example: "2" shows the container
     * with a DailyFragment and hides the WebView and banner, while "0" hides the container and
     * loads the web page instead.
     */
    private void checkSubscription() {

        if (!UserSession.getInstance(getActivity()).getSubscription_type().equals("0")) {
            view_hpplus.setVisibility(View.VISIBLE);
            wvHoroscopeContent.setVisibility(View.GONE);
            iv_banner.setVisibility(View.GONE);
            // DailyFragment receives everything it uses through its arguments: the user's DOB,
            // endpoint constants, the auth key, the app version and drawable resource ids.
            DailyFragment dailyFragment = new DailyFragment();
            Bundle bundle = new Bundle();
            bundle.putString("dob", UserSession.getInstance(getActivity()).getUserDOB());
            bundle.putString("getHoroscopeFeed", Constants.getHoroscopeFeed);
            bundle.putString("Base_url_link", Constants.Base_url_link);
            bundle.putInt("btn_selector_red", R.drawable.btn_selector_red);
            bundle.putString("getZodiacCompatibility", Constants.getZodiacCompatibility);
            bundle.putInt("btn_selector_white", R.drawable.btn_selector_white);
            bundle.putInt("phone_bg", R.drawable.phone_bg);
            bundle.putString("app_version", Constants.app_version);
            bundle.putString("device_type", Constants.device_type);
            bundle.putString("auth_key", Constants.auth_key);
            bundle.putString("getCelebrityCompatibility", Constants.getCelebrityCompatibility);
            bundle.putString("celeberity_image_url", Constants.celeberity_image_url);
            bundle.putString("getCelebrities", Constants.getCelebrities);
            bundle.putInt("activate_btn", R.drawable.activate_btn);
            bundle.putInt("deactivate_btn", R.drawable.deactivate_btn);
            bundle.putInt("arrow_back", R.drawable.arrow_back);

            dailyFragment.setArguments(bundle);
            // Each subscribed check builds a fresh DailyFragment; replaceFragment decides whether
            // the swap adds a back stack entry.
            replaceFragment(dailyFragment, "hplus");
        } else {
            view_hpplus.setVisibility(View.GONE);
            iv_banner.setVisibility(View.VISIBLE);
            wvHoroscopeContent.setVisibility(View.VISIBLE);
            loadurl();
        }

    }

    private void setActionclevertap(String name) {
        HashMap<String, Object> prop = new HashMap<>();
        prop.put("name", name);
        Util.getInstance().cleverTap_Events_with_metadata(getActivity(), EventName.Action, prop);
    }

    private void loadurl() {
        // DiskCacheStrategy.NONE makes Glide fetch the banner from Constants.img_url again instead
        // of serving a disk-cached copy.
        Glide.with(getActivity()).load(Constants.img_url).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_banner);
        iv_banner.setVisibility(View.VISIBLE);
        progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        progressDialog.setMessage("Please Wait...");
        wvHoroscopeContent.setVisibility(View.VISIBLE);
        wvHoroscopeContent.getSettings().setJavaScriptEnabled(true);
        wvHoroscopeContent.getSettings().setAllowFileAccess(false);
        // Passing false clears only the WebView's in-memory cache, leaving cached files on disk.
        wvHoroscopeContent.clearCache(false);
        wvHoroscopeContent.loadUrl(Constants.horoscope);
        wvHoroscopeContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress_bar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress_bar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }


        });
    }


    public void setLogindialog() {
        // Stores "home" in the static Constants.registerfrom field before the popup is built.
        Constants.registerfrom = "home";
        AppCompatTextView tvterms = (AppCompatTextView) rootView.findViewById(R.id.tvterms);
        AppCompatButton facebook_btn = rootView.findViewById(R.id.phone_btn);
        ImageView btn_phone = rootView.findViewById(R.id.iv_phone);
        ImageView iv_emailLogin = rootView.findViewById(R.id.btn_email);
        ImageView btn_google = rootView.findViewById(R.id.btn_google);
        ImageView iv_facebook = rootView.findViewById(R.id.btn_facebook);
        SignInButton google_btn = rootView.findViewById(R.id.btn_google_signin);
        AppCompatTextView btn_login = rootView.findViewById(R.id.login_txt);
        ImageView btn_back = rootView.findViewById(R.id.iv_back);
        AppCompatTextView tv_pp = rootView.findViewById(R.id.tv_pp);
        AppCompatTextView tv_tos = rootView.findViewById(R.id.tv_tos);
        LoginButton loginButton = rootView.findViewById(R.id.login_button_facebook);
        loginpopupview.setVisibility(View.VISIBLE);
        // LoginPopup is wired to views already inflated in this fragment's layout. A new instance
        // replaces the public loginPopup field each time a logged-out user sees the tab.
        loginPopup = new LoginPopup(getActivity(), btn_phone, iv_emailLogin, iv_facebook, google_btn, btn_login, loginButton, btn_back, btn_google, facebook_btn, tvterms, tv_tos, tv_pp);
        loginPopup.setViews();

    }

    /**
     * Uses the child fragment manager, so the fragment lives inside this fragment's
     * R.id.container. If the fragment already there has the same class, it is replaced without a
     * back stack entry, so repeated checks don't pile up entries. Any exception from the
     * transaction is logged under "das" and swallowed, leaving the container as it was.
     */
    public void replaceFragment(Fragment fragment, String fragmentTag) {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            try {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment currentFrag = fragmentManager.findFragmentById(R.id.container);
                if (currentFrag != null && currentFrag.getClass().equals(fragment.getClass())) {
                    ft.replace(R.id.container, fragment).commit();
                } else {
                    ft.replace(R.id.container, fragment).addToBackStack(null).commit();
                    ft.addToBackStack(fragmentTag);
                }
            } catch (Exception e) {
                Log.e("das", e.toString());
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_banner:
                setActionclevertap("Subscription Banner");
                // Opens the Credits_New screen with purchase=1, sliding it in with the enter
                // animation.
                Intent credits = new Intent(getActivity(), Credits_New.class);
                credits.putExtra("purchase", 1);
                getActivity().startActivity(credits);
                getActivity().overridePendingTransition(R.anim.enter_anim, 0);
                break;
        }


    }
}
