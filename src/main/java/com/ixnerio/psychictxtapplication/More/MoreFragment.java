/*
 * Shows the More screen: app version, account ID, the two credit balances and a menu list, plus a
 * login overlay for signed-out users. On view creation the list gets seven entries, then a
 * promo-code service is asked whether a coupon is available, and a result of 1 swaps in an
 * eight-entry list that adds "Activate Coupon". Credits are first shown from the stored session
 * and then fetched through Presenter, on setup and on every resume, and PubNub pushes further
 * updates through onUpdateCredits. The fragment registers itself with AppController when inflated
 * and with PubNubConnection in onViewCreated, and it removes the PubNub callback in onDestroy.
 */
package com.ixnerio.psychictxtapplication.More;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.Object.GetMyCreditsResponse;
import com.ixnerio.psychictxtapplication.PubNub.IPubNub;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.MoreAdapter;
import com.ixnerio.psychictxtapplication.helper.APIService;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.Popups.LoginPopup;
import com.ixnerio.psychictxtapplication.ui.SplashActivity;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.LogoutDialog;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements IPubNub so that PubNubConnection can deliver credit changes; the click listener
 * method is left empty.
 */
public class MoreFragment extends Fragment implements View.OnClickListener,IPubNub {
    /**
     * Kept so that setLogindialog can look up the login overlay's views after onCreateView has
     * returned.
     */
    private View rootView;
    View credits_view;
    private ListView more_list;
    /**
     * Overlay holding the login controls: made visible by setLogindialog and hidden when the user
     * is already logged in.
     */
    private View loginpopupview;
    /**
     * Replaced with a new instance each time setLogindialog runs.
     */
    public LoginPopup loginPopup;
    /**
     * Created in isCouponAvailable and dismissed on every response path, on failure, or in
     * onDestroy.
     */
    ProgressDialog progressDialog;
    /**
     * Replaced each time a list adapter is built; only the latest instance is dismissed in
     * onDestroy.
     */
    LogoutDialog logoutDialog;

    public MoreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_more,container,false);
        // Fills the fields that onViewCreated and handleCredits rely on, so it has to run before
        // the view is returned.
        setViews(rootView);
        AppController.getInstance().setMoreFragment(this);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The login check runs only when the page becomes visible, and it waits 200 ms before
        // running.
        if (isVisibleToUser) {
            final Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    // getView is null before onCreateView has returned or after the view is
                    // destroyed; the check is skipped then, because rootView and loginpopupview
                    // may not belong to a live view.
                    if (getView() == null) {
                        return;
                    }
                    if (!UserSession.getInstance(getActivity()).getIsUserLoggedIn()) {
                        setLogindialog();

                    }else {
                        loginpopupview.setVisibility(View.GONE);
                    }

                }
            };

            handler.postDelayed(r, 200);
        }
    }

    private void setViews(View rootView) {
        more_list = (ListView) rootView.findViewById(R.id.more_list);
        TextView tv_version = (TextView) rootView.findViewById(R.id.appversion);
        credits_view=rootView.findViewById(R.id.view_credits);
        loginpopupview=rootView.findViewById(R.id.loginpopupview);
        TextView tv_userid = (TextView) rootView.findViewById(R.id.user_id);
        // Both labels load the same WorkSans font from the app's assets.
        tv_version.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "WorkSans-Regular.otf"), Typeface.NORMAL);
        tv_userid.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "WorkSans-Regular.otf"), Typeface.NORMAL);

        PackageInfo pInfo = null;
        try {
            // The version name is read from the installed package's own PackageInfo.
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName + "";
        tv_version.setText("Version: " + version);
        // The account ID comes from a fresh UserSession and not from the shared getInstance one.
        tv_userid.setText("Account ID : " + new UserSession(getActivity()).getUserId());
        handleCredits();


    }

    /**
     * Writes the stored balances into the two credit labels right away, then passes both labels to
     * a Presenter, which is asked to fetch credits from the getCredits endpoint for this user ID.
     */
    private void handleCredits() {
        UserSession userSession = new UserSession(getActivity());
        TextView textviewtxtcredits, textview_livecredits;
        textviewtxtcredits = (TextView) credits_view.findViewById(R.id.textview_txtcredits);
        textview_livecredits = (TextView) credits_view.findViewById(R.id.textview_livecredits);
        textview_livecredits.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "WorkSans-Regular.otf"), Typeface.BOLD);
        textviewtxtcredits.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "WorkSans-Regular.otf"), Typeface.BOLD);
        // A stored value of 5 shows as "5 TXT Credits"; live credits follow the same pattern with
        // "LIVE Credits".
        textviewtxtcredits.setText(userSession.getUserCredits() + " TXT Credits");
        textview_livecredits.setText(userSession.get_live_credits() + " LIVE Credits");

        Presenter presenter = new Presenter(getActivity(), getContext(), textviewtxtcredits, textview_livecredits);
        presenter.fetch_credits(Constants.CLIENT_API_BASE_URL + "getCredits", userSession.getUserId(),
                "getCredits");

    }

    /**
     * Asks the promo-code API whether a coupon can be activated and picks the eight-entry or
     * seven-entry menu from the answer.
     */
    void isCouponAvailable() {
        progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        progressDialog
                .setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Loading...");
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                // The spinner is shown only to logged-in users, but the request is sent either
                // way.
                if(UserSession.getInstance(getActivity()).getIsUserLoggedIn()) {
                    progressDialog.show();
                }
            }
        }
        // A separate Retrofit client is built on each call, using the promo-code base URL and the
        // OkHttp client from SplashActivity.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.Promocode_API_URL).client(SplashActivity.getUnsafeOkHttpClient().build())
                .addConverterFactory(GsonConverterFactory.create()).build();
        APIService apiService = retrofit.create(APIService.class);
        // The request carries only the auth key, device type and app version constants; no user ID
        // is sent.
        Call<GetMyCreditsResponse> call = apiService.isCoupunAvailable(Constants.auth_key,Constants.device_type,Constants.app_version);
        // The call is asynchronous; on Android, Retrofit delivers these callbacks on the main
        // thread, so they can change the list directly.
        call.enqueue(new Callback<GetMyCreditsResponse>() {
            @Override
            public void onResponse(Call<GetMyCreditsResponse> call, Response<GetMyCreditsResponse> response) {
                try {
                    if (response.body() != null) {
                        // A result of 1 means a coupon is available, so the list that includes
                        // "Activate Coupon" is installed.
                        if (response.body().getResult()== 1) {
                            PopulateList();
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        } else {
                            // Any other result rebuilds the same seven entries that onViewCreated
                            // set, with a new LogoutDialog.
                            ArrayList<String> more_arraylist = new ArrayList<>();
                            more_arraylist.add("Personal Info");
                            more_arraylist.add("Top Up My Balance");
                            more_arraylist.add("Support");
                            more_arraylist.add("Response Email Notifications");
                            more_arraylist.add("Privacy Policy");
                            more_arraylist.add("Terms of Service");
                            more_arraylist.add("Log Out");
                            logoutDialog=new LogoutDialog(getActivity(), getActivity());

                            MoreAdapter more_adapter = new MoreAdapter(getActivity(), getActivity(), more_arraylist, logoutDialog);
                            more_list.setAdapter(more_adapter);
                            Log.e("Coupon", "Unavailable");

                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        }
                    } else if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {

                }

            }

            // On a network failure the list stays as onViewCreated left it, and only the spinner
            // is closed.
            @Override
            public void onFailure(Call<GetMyCreditsResponse> call, Throwable t) {

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });

    }




    @Override
    public void onViewCreated(View view, Bundle savedInstaneState) {
        super.onViewCreated(view, savedInstaneState);
        // A default list goes in at once, so the menu can be used while the coupon check is still
        // running.
        ArrayList<String> more_arraylist = new ArrayList<>();
        more_arraylist.add("Personal Info");
        more_arraylist.add("Top Up My Balance");
        more_arraylist.add("Support");
        more_arraylist.add("Response Email Notifications");
        more_arraylist.add("Privacy Policy");
        more_arraylist.add("Terms of Service");
        more_arraylist.add("Log Out");
        logoutDialog=new LogoutDialog(getActivity(), getActivity());
        more_list.setAdapter(new MoreAdapter(getActivity(), getActivity(), more_arraylist, logoutDialog));

        // The coupon check may replace this adapter once the server answers.
        isCouponAvailable();
        // Registers for credit pushes; this callback is removed again in onDestroy.
        PubNubConnection.getInstance().setCallback(this);
    }

    /**
     * Adds "Activate Coupon" as the third entry, which moves every later entry down one place:
     * "Support" is at index 3 here, but at index 2 in the seven-entry list.
     */
    private void PopulateList() {
        ArrayList<String> more_arraylist = new ArrayList<>();
        more_arraylist.add("Personal Info");
        more_arraylist.add("Top Up My Balance");
        more_arraylist.add("Activate Coupon");
        more_arraylist.add("Support");
        more_arraylist.add("Response Email Notifications");
        more_arraylist.add("Privacy Policy");
        more_arraylist.add("Terms of Service");
        more_arraylist.add("Log Out");
        logoutDialog=new LogoutDialog(getActivity(), getActivity());

        MoreAdapter more_adapter = new MoreAdapter(getActivity(), getActivity(), more_arraylist, logoutDialog);
        more_list.setAdapter(more_adapter);

    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onResume() {
        super.onResume();
        // Credits are shown and fetched again on every resume, not only when the view is first
        // created.
        handleCredits();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Open dialogs are closed before the fragment goes away, so no dialog window stays
        // attached to an activity that is ending.
        if(logoutDialog!=null){
            if(logoutDialog.dialog!=null){
                if(logoutDialog.dialog.isShowing()){
                    logoutDialog.dialog.dismiss();
                }
            }
        }
        if(progressDialog!=null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
        // Stops PubNub from calling this fragment after it is destroyed.
        PubNubConnection.getInstance().removeCallback(this);
    }

    /**
     * Shows the login overlay and connects its buttons, links and back arrow to a new LoginPopup.
     */
    public void setLogindialog() {
        // Records "home" as the place the registration started from, in a shared static field.
        Constants.registerfrom = "home";

        AppCompatButton phone_btn =  rootView.findViewById(R.id.phone_btn);
        AppCompatTextView tvterms =  rootView.findViewById(R.id.tvterms);
        ImageView iv_phone =  rootView.findViewById(R.id.iv_phone);
        ImageView btn_email =  rootView.findViewById(R.id.btn_email);
        ImageView btn_google =  rootView.findViewById(R.id.btn_google);
        ImageView btn_facebook =  rootView.findViewById(R.id.btn_facebook);
        SignInButton mGoogleLoginButton = rootView.findViewById(R.id.btn_google_signin);
        AppCompatTextView login_txt =  rootView.findViewById(R.id.login_txt);
        ImageView iv_back =  rootView.findViewById(R.id.iv_back);
        AppCompatTextView tv_pp =  rootView.findViewById(R.id.tv_pp);
        AppCompatTextView tv_tos =  rootView.findViewById(R.id.tv_tos);
        final LoginButton loginButton_facebook =  rootView.findViewById(R.id.login_button_facebook);
        // The overlay is made visible before LoginPopup sets up its views.
        loginpopupview.setVisibility(View.VISIBLE);

        loginPopup = new LoginPopup(getActivity(), iv_phone,  btn_email, btn_facebook, mGoogleLoginButton, login_txt, loginButton_facebook, iv_back, btn_google, phone_btn, tvterms, tv_tos, tv_pp);
        loginPopup.setViews();
    }

    /**
     * PubNub may call this off the main thread, so the label update is posted to the UI thread.
     */
    @Override
    public void onUpdateCredits(String free_credits, String paid_credits, String free_seconds, String paid_seconds) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    TextView textviewtxtcredits, textview_livecredits;
                    textviewtxtcredits = (TextView) credits_view.findViewById(R.id.textview_txtcredits);
                    textview_livecredits = (TextView) credits_view.findViewById(R.id.textview_livecredits);

                    // Util receives the free and paid credits and seconds as strings and writes
                    // the results into both labels; any exception it raises is ignored.
                    Util.getInstance().setCredits(getActivity(), free_credits, paid_credits, free_seconds, paid_seconds, textview_livecredits, textviewtxtcredits);

                }catch (Exception e){

                }

            }
        });
    }

}
