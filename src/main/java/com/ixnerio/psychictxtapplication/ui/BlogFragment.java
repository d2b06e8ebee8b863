/*
 * Lists news feed entries in a paged ListView for logged-in users and shows a login panel over the
 * screen for users who are not. Pages are requested through Presenter.getnewsfeed with this
 * fragment as the callback; getResponse parses the JSON "message" array into NewsfeedObject items,
 * appends them to newsfeedObjectArrayList, and hands that list to the adapter on the UI thread. A
 * fetch starts when the fragment becomes visible with an empty list, when scrolling stops at the
 * bottom, on swipe-to-refresh, from AppController's refresh button, and when getMessage is called.
 * One ProgressDialog covers each fetch and is hidden on response, error or destroy.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.Object.NewsfeedObject;
import com.ixnerio.psychictxtapplication.PubNub.IPubNub;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.Newsfeed_Adapter;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.Popups.LoginPopup;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogFragment extends Fragment implements IPresenter, View.OnClickListener, IPubNub {
    View view,loginpopupview;

    private final String Tag = getClass().getSimpleName();
    /**
     * Last page index computed by pageNumber, which writes this field, or reset to 0 by the reload
     * paths.
     */
    private int page = 0;
    private int previousPage = 0;
    private ListView lv_newsfeed;
    /**
     * Shared with the adapter: setViews passes this list to Newsfeed_Adapter, and parsed items are
     * appended to it.
     */
    private ArrayList<NewsfeedObject> newsfeedObjectArrayList = new ArrayList<>();
    private String TAG = getClass().getSimpleName();
    private Newsfeed_Adapter newsfeed_adapter;
    public LoginPopup loginPopup;
    SwipeRefreshLayout swipe;
    ProgressDialog progressDialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Handler() posts to the current thread's looper after 100 ms. The fetch needs only
            // the activity, but the login panel is touched only once getView() is non-null, since
            // setViews assigns loginpopupview.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (newsfeedObjectArrayList != null) {
                        if (newsfeedObjectArrayList.isEmpty()) {
                            page = 0;
                            getnewsfeed("0");

                        }
                    }
                    if (getView() == null) {
                        return;
                    }
                    if (!UserSession.getInstance(BlogFragment.this.getActivity()).getIsUserLoggedIn()) {
                        setLogindialog();
                    }else {

                        // Only reached once the view exists, so loginpopupview is set here.
                        loginpopupview.setVisibility(View.GONE);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_clever_tap_inbox, container, false);
        setViews(view);
        AppController.getInstance().setBlogFragment(this);

        return view;
    }

    private void setViews(View view) {
        lv_newsfeed = (ListView) view.findViewById(R.id.lv_newsfeed);
        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        loginpopupview = view.findViewById(R.id.loginpopupview);
        // A new list on each view creation means the adapter starts empty and items from an
        // earlier view are dropped.
        newsfeedObjectArrayList = new ArrayList<NewsfeedObject>();
        newsfeed_adapter = new Newsfeed_Adapter(getActivity(), getActivity(), newsfeedObjectArrayList);
        lv_newsfeed.setAdapter(newsfeed_adapter);

        setScroll();
        // A new list object is assigned here, but the adapter keeps the old one until
        // setNewsResponse calls setList with the new list.
        AppController.getInstance().getRefresh_button().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 0;
                setActionclevertap("Reload");
                newsfeedObjectArrayList = new ArrayList<NewsfeedObject>();
                getnewsfeed("0");

            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setActionclevertap("Reload");
                // Swipe does not clear the list; it asks for the page after the items shown, e.g.
                // 20 items gives page 2, so results are appended.
                int itemcount = lv_newsfeed.getCount();
                int page = pageNumber(itemcount);
                getnewsfeed(page + "");

            }
        });

    }

    private void setActionclevertap(String sectionName) {
        HashMap<String, Object> eventValue = new HashMap<>();
        eventValue.put("name", sectionName);
        Util.getInstance().cleverTap_Events_with_metadata(getActivity(), EventName.Action, eventValue);
    }

    private void getnewsfeed(String page) {
        // Nothing is fetched and no progress is shown unless the session reports a logged-in user.
        if (UserSession.getInstance(getActivity()).getIsUserLoggedIn()) {
            showProgress(true);
            new Presenter(getActivity(), getActivity(), BlogFragment.this).getnewsfeed(page + "");
        }
    }

    private void setScroll() {
        lv_newsfeed.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: 20 items gives page 2, and the pre-decrement makes the count the last
                // index, 19; once scrolling stops with position 19 visible, page 2 is requested
                // unless it equals previousPage.
                int itemcount = lv_newsfeed.getCount();

                int page = pageNumber(itemcount);
                // load the next page once scrolling stops at the bottom of the list
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lv_newsfeed.getLastVisiblePosition() >= --itemcount) {
                    if (previousPage == page) {
                        return;
                    } else {
                        getnewsfeed(page + "");

                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


    }

    /**
     * Any dialog already showing is dismissed before a new one is made, so at most one stays up;
     * exceptions from showing or dismissing are caught and ignored.
     */
    private void showProgress(boolean show) {
        try {
            if (show) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
                progressDialog.setMessage("please wait");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);

                progressDialog.show();
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception exception) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showProgress(false);
    }

    /**
     * Rounds count/10 up, treating each page as ten items: 0 gives 0, 10 gives 1, 11 gives 2.
     */
    public int pageNumber(int listcount) {
        double c = listcount / 10.0;
        page = (int) Math.ceil(c);
        Log.e("page", "" + page);
        return page;


    }



    @Override
    public void getResponse(boolean status, String className, String Response) {

        setNewsResponse(Response);

    }

    private void setNewsResponse(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            int result = jsonObject.getInt("result");
            if (result == 1) {
                // All seven string fields are required; a missing one throws JSONException, which
                // leaves earlier items in the list but skips the adapter update.
                JSONArray cast = jsonObject.getJSONArray("message");
                for (int i = 0; i < cast.length(); i++) {
                    NewsfeedObject newsfeedObject = new NewsfeedObject();
                    String title, url, picture, description, created_on, created_by, id;
                    JSONObject data = cast.getJSONObject(i);
                    id = data.getString("id");
                    title = data.getString("title");
                    url = data.getString("url");
                    picture = data.getString("s3_picture");
                    description = data.getString("description");
                    created_on = data.getString("created_on");
                    created_by = data.getString("created_by");
                    newsfeedObject.setId(id);
                    newsfeedObject.setTitle(title);
                    newsfeedObject.setUrl(url);
                    newsfeedObject.setPicture(picture);
                    newsfeedObject.setDescription(description);
                    newsfeedObject.setCreated_on(created_on);
                    newsfeedObject.setCreated_by(created_by);
                    newsfeedObjectArrayList.add(newsfeedObject);


                }

                // Views and the adapter are updated inside runOnUiThread whatever thread delivers
                // the response; a null activity throws into the outer catch.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            newsfeed_adapter.setList(newsfeedObjectArrayList);
                            showProgress(false);
                            if (swipe.isRefreshing()) {
                                swipe.setRefreshing(false);
                            }
                        } catch (Exception e) {
                            Util.loginfo(Tag, "setNewsResponse", e);
                        }
                    }
                });
            } else {
                // A result other than 1 adds no items and only stops the progress dialog and swipe
                // spinner.
                showProgress(false);
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            Log.e("News_response", e.toString());
            showProgress(false);
            if (swipe != null && swipe.isRefreshing()) {
                swipe.setRefreshing(false);
            }
        }

    }

    @Override
    public void onError(String responseName, String ErrorMessage) {
        showProgress(false);
        // Only this exact name gives the generic error toast; every other name is reported as a
        // connection problem.
        if (responseName.equals("com.android.volley.ServerError")) {
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Sets Constants.registerfrom to "home", shows the panel and passes its widgets, found in the
     * fragment view, to a new LoginPopup that replaces any earlier one.
     */
    public void setLogindialog() {
        Constants.registerfrom = "home";
        AppCompatButton signUpButton = (AppCompatButton) view.findViewById(R.id.phone_btn);
        ImageView freePremium = (ImageView) view.findViewById(R.id.iv_phone);
        ImageView email_btn = (ImageView) view.findViewById(R.id.btn_email);
        ImageView google_btn = (ImageView) view.findViewById(R.id.btn_google);
        AppCompatTextView privacy = (AppCompatTextView) view.findViewById(R.id.tv_pp);
        AppCompatTextView terms = (AppCompatTextView) view.findViewById(R.id.tv_tos);
        ImageView fc_btn = (ImageView) view.findViewById(R.id.btn_facebook);
        SignInButton signInButton = (SignInButton) view.findViewById(R.id.btn_google_signin);
        AppCompatTextView tv_login = view.findViewById(R.id.login_txt);
        AppCompatTextView tvterms = view.findViewById(R.id.tvterms);
        ImageView btnclose = (ImageView) view.findViewById(R.id.iv_back);
        LoginButton loginButton = (LoginButton) view.findViewById(R.id.login_button_facebook);
        loginpopupview.setVisibility(View.VISIBLE);

        loginPopup = new LoginPopup(getActivity(),freePremium,email_btn, fc_btn, signInButton, tv_login, loginButton, btnclose, google_btn, signUpButton, tvterms, terms, privacy);
        loginPopup.setViews();
    }

    @Override
    public void getMessage(final String data) {
        // Clears the list in place, which the adapter also holds, and fetches page 0 again on the
        // UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    page = 0;
                    newsfeedObjectArrayList.clear();
                    getnewsfeed("0");
                } catch (Exception e) {
                    Util.loginfo(TAG, "getMessage", e);
                }
            }
        });

    }
}
