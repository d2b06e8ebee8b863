/*
 * Runs the home screen: it fetches the advisor groups, builds a row of tab buttons from them, and
 * swaps a Home or group fragment into the child container as the user taps or swipes. The flow
 * starts in onViewCreated, which requests the data through HomeScreen_Presenter. The presenter
 * answers through getResponse or showError, and getResponse builds the tab list, the button row,
 * the button listener and the swipe listener in setRecyclerview. The tab list, its adapter and the
 * selected index are static, so they outlive this instance and are shared by every instance.
 * Realtime messages are queued, merged into the last fetched model after a delay, and handed to
 * HomeScreenAsyncTask. The credits header is rebuilt on each resume and refreshed by a local
 * broadcast and by realtime credit callbacks.
 */
package com.ixnerio.psychictxtapplication.HomeScreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.ixnerio.psychictxtapplication.AdvisorSearch.AdvisorsSearchActivity;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroup;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroupModel;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.SpotLights;
import com.ixnerio.psychictxtapplication.Object.TabsObject;
import com.ixnerio.psychictxtapplication.PubNub.IPubNub;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.SpinAWheel.SpinAWheelActivity;
import com.ixnerio.psychictxtapplication.ViewPager.ViewPagerAdapterCategories;
import com.ixnerio.psychictxtapplication.adapter.ButtonsViewAdapter;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.CustomProgress;
import com.ixnerio.psychictxtapplication.utils.OnSwipeTouchListener;
import com.ixnerio.psychictxtapplication.utils.SavingViewStateViewPager;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorGroupSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorSingleton;
import com.ixnerio.psychictxtapplication.utils.Transactiontype;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.ixnerio.psychictxtapplication.utils.recycler.ClickListener;
import com.ixnerio.psychictxtapplication.utils.recycler.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The implemented interfaces route the fetch result, progress toggles, fetch errors, realtime
 * messages and credit updates to the overridden methods below, and route the credits-header button
 * click to onClick.
 */
public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, IHomeScreen_Presenter, HomeScreen_View, IPubNub {
    public SavingViewStateViewPager viewpager;
    public ViewPagerAdapterCategories adapter;
    public CustomProgress progress;
    public View credits_view;
    public SharedPreferences preferences;
    public static String category = "";
    public TabLayout tabs;
    public TextView tv;
    public Fragment mCurrentFragment;
    /**
     * Holds only the Home fragment built in setRecyclerview, which replaces this list with a new
     * one each time data arrives.
     */
    public static ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Tab entries in button order; index 0 is always Home, followed by the qualifying groups in
     * the order the model lists them. Every index stored in position refers to this list.
     */
    public static ArrayList<TabsObject> mFragmentTitleList = new ArrayList<>();
    public View container_view;
    public RecyclerView rv_btns;
    /**
     * Static, so the button row shown by any instance is the one built by the latest
     * setRecyclerview call.
     */
    public static ButtonsViewAdapter buttonsViewAdapter;
    /**
     * Kept so ButtonsClick can remove the previous listener before adding a new one; otherwise
     * each rebuild would stack another listener and one tap would switch tabs several times.
     */
    private RecyclerView.OnItemTouchListener buttonsTouchListener;
    /**
     * position is the selected tab index into mFragmentTitleList and is shared by taps, swipes and
     * rebuilds. setRecyclerview clamps it back to 0 when the list has shrunk below it.
     */
    public static int currentItem = 0, position = 0;
    /**
     * Last model received in getResponse; realtime updates edit it in place. While it is null no
     * queued realtime message is scheduled for processing, and onStart sets it back to null before
     * refetching.
     */
    public AdvisorGroupModel advisorGroupModel_global;
    public View progress_bar, main_view;
    /**
     * Raw realtime messages waiting for the delayed drain in handleStatusFromPubnub; they are
     * removed from the front, so the oldest is applied first.
     */
    ArrayList<String> notifications = new ArrayList<>();
    int count = 0;

    public int sortItem = 0;

    public boolean sort = false, status = false;
    public boolean check = true;

    public String currentcategory = "";
    private TextView txt_credits_textview;
    private TextView live_credits_textview;
    private String TAG = getClass().getSimpleName();


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.homscreenfragmentnew, container, false);
        // The views must be looked up before returning, since onViewCreated starts the fetch and
        // every callback expects main_view, progress_bar and rv_btns to be set.
        setViews(view);
        return view;
    }

    /**
     * Looks up the views that later methods use and starts in the loading state: content hidden,
     * spinner shown, until hideProgress swaps them.
     */
    private void setViews(View view) {
        setSearch(view);
        credits_view = view.findViewById(R.id.view_credits);
        container_view = view.findViewById(R.id.container);
        progress_bar = view.findViewById(R.id.progress_bar_home);
        rv_btns = (RecyclerView) view.findViewById(R.id.rv_btns);
        main_view = view.findViewById(R.id.main_view_home);
        main_view.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroy, so credit broadcasts reach this fragment from
        // view creation until the fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((update_credits),
                new IntentFilter("update_credits"));
        preferences = getActivity().getSharedPreferences(
                "images", Context.MODE_PRIVATE);
        // Starts the advisor-group fetch; the result comes back through getResponse, or a failure
        // through showError.
        getAdvisorWithoutReviews();
        // Raising this flag makes the first setRecyclerview after view creation put a fresh
        // HomeFragment into the container instead of restoring the saved position.
        Constants.setnewfm = true;
        // Records a home-screen-loaded transaction carrying the user's id and name, with every
        // other field left empty.
        setTransaction();
        // Registers for realtime messages; removeCallback in onDestroy undoes this so a destroyed
        // fragment stops receiving them.
        PubNubConnection.getInstance().setCallback(this);
    }


    /**
     * Shows the titled toolbar with the search field hidden. The search button logs an analytics
     * action named "Search" and opens the advisor search screen.
     */
    private void setSearch(View view) {
        View include_toolbar = view.findViewById(R.id.view_toolbar);
        View main_search_view = include_toolbar.findViewById(R.id.main_search_view);
        View main_toolbar_view = include_toolbar.findViewById(R.id.main_toolbar_view);
        TextView toolbar_title = include_toolbar.findViewById(R.id.toolbar_title);
        ImageView btn_search = include_toolbar.findViewById(R.id.btn_search);
        main_toolbar_view.setVisibility(View.VISIBLE);
        main_search_view.setVisibility(View.GONE);
        toolbar_title.setText("Psychic Readers");
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> eventName = new HashMap<>();
                eventName.put("name", "Search");
                Util.getInstance().cleverTap_Events_with_metadata(getActivity(), EventName.Action, eventName);
                getActivity().startActivity(new Intent(getActivity(), AdvisorsSearchActivity.class));
            }
        });
    }

    /**
     * Rebuilds the credits header from the cached session values and then, for client users,
     * requests fresh values. The Presenter is given both text views so it can write the server
     * result into them. For example, if the session holds 12 TXT and 3 LIVE credits, the header
     * first reads "12 TXT Credits" and "3 LIVE Credits".
     */
    private void handleCredits() {
        UserSession userSession;
        userSession = new UserSession(getActivity());
        credits_view.setBackgroundColor(Color.parseColor("#7D86CF"));
        txt_credits_textview = credits_view.findViewById(R.id.textview_txtcredits);
        live_credits_textview = credits_view.findViewById(R.id.textview_livecredits);
        ImageView btn_back = credits_view.findViewById(R.id.btn_back);
        LinearLayout gift_view = credits_view.findViewById(R.id.gift_view);
        LinearLayout creditsviewdetail = credits_view.findViewById(R.id.creditsviewdetail);

        gift_view.setVisibility(View.VISIBLE);
        creditsviewdetail.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        credits_view.setVisibility(View.GONE);
        credits_view.setVisibility(View.VISIBLE);

        // The gift button is shown only to logged-in users, although onClick also handles the
        // logged-out case by sending the user to login.
        if (UserSession.getInstance(getActivity()).getIsUserLoggedIn()) {
            btn_back.setVisibility(View.VISIBLE);
        } else {
            btn_back.setVisibility(View.GONE);
        }

        // The click goes to this fragment's onClick, which picks the handler by view id.
        btn_back.setOnClickListener(this);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "WorkSans-Regular.otf");
        live_credits_textview.setTypeface(font, Typeface.BOLD);
        txt_credits_textview.setTypeface(font, Typeface.BOLD);
        txt_credits_textview.setText(userSession.getUserCredits() + " TXT Credits");
        live_credits_textview.setText(userSession.get_live_credits() + " LIVE Credits");

        // A server fetch is made only when the session user type is exactly "client" and
        // Constants.check_credits is false; every other case keeps the cached numbers.
        if (userSession.getUserType().equals("client") && !Constants.check_credits) {
            Presenter presenter = new Presenter(getActivity(), getContext(), txt_credits_textview, live_credits_textview);
            presenter.fetch_credits(Constants.CLIENT_API_BASE_URL + "getCredits", userSession.getUserId(), "getCredits");
        }
    }

    /**
     * When another screen has set Constants.update_tag, the flag is consumed once and the data is
     * reloaded from scratch. The cached advisors, the group singleton and the local model are
     * cleared before the refetch. If the advisor list is null the flag is still cleared, but
     * nothing is refetched.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Constants.update_tag) {
            Constants.update_tag = false;
            if (AdvisorSingleton.getInstance().getAdvisorArrayList() != null) {
                AdvisorSingleton.getInstance().getAdvisorArrayList().clear();
                AdvisorGroupSingleton.getInstance().clearModel();
                advisorGroupModel_global = null;
                getAdvisorWithoutReviews();
            }
        }
    }

    /**
     * Shows the spinner first and builds a new presenter on each call, so retries from the error
     * snackbar and from onStart behave like the first load.
     */
    private void getAdvisorWithoutReviews() {
        showProgress();
        HomeScreen_Presenter presenter = new HomeScreen_Presenter(this, getActivity(), this);
        presenter.getAdvisorWithoutReviews(Constants.Advisor_API_BASE_URL + "getAdvisorWithoutReviews", "getAdvisorWithoutReviews");
    }

    /**
     * Builds the tabs and reveals the content before looking at the launch arguments, so a failure
     * in the advisor_id check only skips opening the chat. Null arguments or a missing key throw
     * there, and the outer catch only logs the exception. A non-empty advisor_id opens the chat
     * screen for that advisor 500 ms later.
     */
    @Override
    public void getResponse(AdvisorGroupModel advisorGroupModel) {
        try {
            setRecyclerview(advisorGroupModel);
            hideProgress();
            if (!getArguments().get("advisor_id").equals(""))
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            startActivity(new Intent(getActivity(), ChatActivityforUser.class).putExtra("advisor_id",
                                    getArguments().getString("advisor_id")));
                        } catch (Exception e) {

                        }
                    }
                }, 500);

        } catch (Exception e) {
            Log.e("ExceptionHome", e + "");
        }
    }

    /**
     * Hides the content and shows the spinner, the inverse of hideProgress.
     */
    @Override
    public void showProgress() {
        main_view.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the model into tab entries, picks the fragment to show, and rebuilds the button row
     * and touch handling. It must run on the UI thread because it changes views and commits
     * fragment transactions.
     */
    private void setRecyclerview(AdvisorGroupModel advisorGroupModel) {
        advisorGroupModel_global = advisorGroupModel;
        mFragmentList = new ArrayList<>();
        mFragmentTitleList = new ArrayList<>();
        mFragmentList.clear();
        mFragmentTitleList.clear();
        Bundle bundle1 = new Bundle();
        bundle1.putString("position", "home");
        // getInt returns 0 for a missing key, so newsfeed is forwarded only when the caller
        // supplied a non-zero value.
        if (getArguments() != null && getArguments().getInt("newsfeed") != 0) {
            bundle1.putInt("newsfeed", getArguments().getInt("newsfeed"));
        }
        // This instance only goes into mFragmentList; the container is filled separately below.
        mFragmentList.add(Fragment.instantiate(getActivity(), HomeFragment.class.getName(), bundle1));
        TabsObject tabsObject = new TabsObject();
        tabsObject.setName("Home");
        tabsObject.setIsselected(true);
        mFragmentTitleList.add(tabsObject);
        AdvisorGroupSingleton.getInstance().setHomeFragment(this);

        // A group gets a tab only if its values list is non-null, non-empty and holds at least 4
        // entries, its slug is neither "foryou" nor "live", and its status is "1". For example,
        // "foryou" with 8 values, "Love" with 5 values and "Career" with 3 values, all with status
        // "1", give the tabs Home and Love. The null test must come first, because the later calls
        // read the same list.
        for (int i = 0; i < advisorGroupModel.getMessage().getAdvisorGroups().size(); i++) {
            if (!(advisorGroupModel.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues() == null) &&
                    !advisorGroupModel.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().isEmpty() &&
                    !advisorGroupModel.getMessage().getAdvisorGroups().get(i).getSlug().equals("foryou") &&
                    !advisorGroupModel.getMessage().getAdvisorGroups().get(i).getSlug().equals("live") &&
                    advisorGroupModel.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().size() >= 4 &&
                    advisorGroupModel.getMessage().getAdvisorGroups().get(i).getStatus().equals("1")) {
                TabsObject tabsObject1 = new TabsObject();
                tabsObject1.setIsselected(false);
                tabsObject1.setName(advisorGroupModel.getMessage().getAdvisorGroups().get(i).getCategory());
                mFragmentTitleList.add(tabsObject1);
            }
        }

        Bundle bundle = new Bundle();
        FragmentManager childFragmentManager;
        // The first build after onViewCreated puts a new HomeFragment in the container and leaves
        // position unapplied; only tab 0 is marked selected. Later builds, with the flag already
        // false, take the else branch and reopen the tab at the saved position. Any exception from
        // this transaction is ignored.
        if (Constants.setnewfm) {
            Constants.setnewfm = false;
            Log.e("position", position + "");
            childFragmentManager = getChildFragmentManager();
            if (childFragmentManager != null) {
                try {
                    FragmentTransaction mTransaction = childFragmentManager.beginTransaction();
                    mTransaction.remove(HomeFragment.getInstance());
                    mTransaction.replace(R.id.container,
                            new HomeFragment()).addToBackStack(null).commit();
                    mTransaction.addToBackStack("Home");
                } catch (Exception e) {
                }
            }
        } else {
            // If the group count shrank since position was saved, the stale index falls back to
            // the Home tab.
            if (position >= mFragmentTitleList.size()) {
                position = 0;
            }
            // Index 0 goes through openHomeFragment, which prefers popping the back stack. Any
            // other index opens the shared group fragment, keyed by the tab's category name.
            if (position == 0) {
                mFragmentTitleList.get(position).setIsselected(true);
                bundle.putString("test", "Home");
                openHomeFragment("Home");
            } else {
                mFragmentTitleList.get(position).setIsselected(true);
                openGroupFragment(mFragmentTitleList.get(position).getName());
            }
        }

        // The adapter, the item-touch listener and the swipe listener are all rebuilt from the
        // current title list, so they never index an older list.
        buttonsViewAdapter = new ButtonsViewAdapter(getActivity(), mFragmentTitleList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_btns.setLayoutManager(layoutManager);
        rv_btns.setAdapter(buttonsViewAdapter);
        ButtonsClick();
        swipe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header and, for clients, the server credit fetch are
        // repeated each time the screen comes back.
        handleCredits();
    }

    /**
     * A right swipe moves to the previous tab and a left swipe to the next. The same listener is
     * placed on the container and also stored in the group singleton.
     */
    private void swipe() {
        OnSwipeTouchListener eventLisrnerView_AFS = new OnSwipeTouchListener(getActivity()) {
            public void onSwipeRight() {
                setswiperight();
            }

            public void onSwipeLeft() {
                setswipeleft();
            }
        };
        AdvisorGroupSingleton.getInstance().setOnSwipeTouchListener(eventLisrnerView_AFS);
        container_view.setOnTouchListener(eventLisrnerView_AFS);

    }

    /**
     * Moves one tab forward. Past the last tab, position is clamped to the last index and nothing
     * is reopened. For example, with 3 tabs at index 2, a left swipe makes position 3, which is
     * clamped back to 2 with no visible change.
     */
    public void setswipeleft() {
        position++;
        Log.e("Right", position + "");
        if (position == 0) {
            if (position < 0) {
                position = 0;
            } else {
                mFragmentTitleList.get(position).setIsselected(true);
                buttonsViewAdapter.setList(mFragmentTitleList);
                openHomeFragment("Home");
                rv_btns.scrollToPosition(position);
            }
        } else {
            if (position > mFragmentTitleList.size() - 1) {
                position = mFragmentTitleList.size() - 1;
            } else {
                mFragmentTitleList.get(position).setIsselected(true);
                buttonsViewAdapter.setList(mFragmentTitleList);
                openGroupFragment(mFragmentTitleList.get(position).getName());
                rv_btns.scrollToPosition(position);
            }
        }
    }


    /**
     * Moves one tab back. Below 0 it clamps to 0 without reopening; reaching 0 shows Home; any
     * other index opens that group. For example, from index 1 a right swipe makes position 0 and
     * calls openHomeFragment("Home").
     */
    public void setswiperight() {
        position = position - 1;
        if (position <= 0) {
            if (position < 0) {
                position = 0;
            } else {
                if (mFragmentTitleList != null) {
                    mFragmentTitleList.get(position).setIsselected(true);
                    buttonsViewAdapter.setList(mFragmentTitleList);
                    openHomeFragment("Home");
                    rv_btns.scrollToPosition(position);
                }
            }
        } else {
            if (mFragmentTitleList != null) {
                if (position > mFragmentTitleList.size() - 1) {
                    position = mFragmentTitleList.size() - 1;
                } else {
                    mFragmentTitleList.get(position).setIsselected(true);
                    buttonsViewAdapter.setList(mFragmentTitleList);
                    openGroupFragment(mFragmentTitleList.get(position).getName());
                    rv_btns.scrollToPosition(position);
                }
            }
        }
    }


    /**
     * The previous listener is removed first, because setRecyclerview calls this on every rebuild.
     */
    private void ButtonsClick() {
        if (buttonsTouchListener != null) {
            rv_btns.removeOnItemTouchListener(buttonsTouchListener);
        }
        rv_btns.addOnItemTouchListener(buttonsTouchListener = new RecyclerTouchListener(getActivity(), rv_btns, new ClickListener() {
            @Override
            public void onClick(View view_, int position_) {
                HashMap<String, Object> eventName = new HashMap<>();
                eventName.put("name", "Advisor Group");
                // The analytics event carries the tapped tab's name and is sent before the
                // fragment switch.
                eventName.put("group_name", mFragmentTitleList.get(position_).getName());
                Util.getInstance().cleverTap_Events_with_metadata(getActivity(), EventName.Action, eventName);

                // Storing the tapped index in the shared position lets later swipes continue from
                // the tapped tab.
                position = position_;
                if (position_ == 0) {
                    if (mFragmentTitleList != null) {
                        mFragmentTitleList.get(position_).setIsselected(true);
                        buttonsViewAdapter.setList(mFragmentTitleList);
                        openHomeFragment("Home");
                        rv_btns.scrollToPosition(position_);
                    }
                } else {
                    if (mFragmentTitleList != null) {
                        mFragmentTitleList.get(position_).setIsselected(true);
                        buttonsViewAdapter.setList(mFragmentTitleList);
                        openGroupFragment(mFragmentTitleList.get(position_).getName());
                        rv_btns.scrollToPosition(position_);
                    }
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * When the child back stack has entries, this pops everything above the entry named text and
     * leaves that entry showing. Only an empty stack leads to a replace with the shared
     * HomeFragment instance, which also becomes mCurrentFragment.
     */
    public void openHomeFragment(String text) {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack(text, 0);
        } else
            replaceFragment((mCurrentFragment = HomeFragment.getInstance()), text);
    }

    /**
     * Reuses the single group fragment instance and only changes its "position" argument to the
     * category name, so the fragment reads which group to show from its arguments.
     */
    public void openGroupFragment(String position_) {
        Bundle bundle = new Bundle();
        bundle.putString("position", position_);

        mCurrentFragment = HomScreenFragmentGroup.getInstance();
        mCurrentFragment.setArguments(bundle);
        replaceFragment(mCurrentFragment, position_);
    }

    /**
     * Replacing a fragment with one of the same class skips the back stack, so moving from one
     * group tab to another adds no entry. Moving between Home and a group adds one. Any exception
     * from the transaction is swallowed.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager != null) {
            try {
                FragmentTransaction mTransaction = childFragmentManager.beginTransaction();
                Fragment concurrentFragment = childFragmentManager.findFragmentById(R.id.container);
                if (concurrentFragment != null && concurrentFragment.getClass().equals(fragment.getClass())) {
                    mTransaction.replace(R.id.container, fragment).commit();
                } else {
                    mTransaction.replace(R.id.container, fragment).addToBackStack(null).commit();
                    mTransaction.addToBackStack(tag);
                }
                // Keeps the selected button in view after every switch, using the shared position
                // rather than the fragment passed in.
                rv_btns.scrollToPosition(position);
            } catch (Exception e) {

            }
        }
    }


    /**
     * Undoes both registrations from onViewCreated, so neither the realtime callback nor the
     * credit broadcast keeps a reference to this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PubNubConnection.getInstance().removeCallback(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(update_credits);
    }

    /**
     * Shows the content and hides the spinner; getResponse calls this after the tabs are built.
     */
    @Override
    public void hideProgress() {
        main_view.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.GONE);
    }

    /**
     * Records the home-screen-loaded transaction, with two fresh sessions supplying the user id
     * and user name.
     */
    private void setTransaction() {
        Transactiontype transactiontype = new Transactiontype();
        Presenter presenter = new Presenter(getActivity(), getActivity());
        presenter.createTransaction_Request(Constants.CREATE_TRANSACTION, "createTransaction", new UserSession(getActivity()).getUserId(),
                "", "", "", "", "", "", new UserSession(getActivity()).getUserName(), "", "", "", transactiontype.home_screen_loaded);
    }

    /**
     * Every error shows a snackbar that stays until acted on. Its "Try Again" action calls
     * getAdvisorWithoutReviews, which shows the spinner again. No-connection and timeout errors
     * share one message; every other VolleyError gets a generic one. Exceptions from building the
     * snackbar are ignored.
     */
    @Override
    public void showError(VolleyError e) {
        try {
            if (e instanceof NoConnectionError) {
                Snackbar.make(main_view, "check your internet connection", Snackbar.LENGTH_INDEFINITE).setAction("Try Again", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getAdvisorWithoutReviews();

                    }
                }).show();
            } else if (e instanceof TimeoutError) {
                Snackbar.make(main_view, "check your internet connection", Snackbar.LENGTH_INDEFINITE).setAction("Try Again", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getAdvisorWithoutReviews();
                    }
                }).show();
            } else {
                Snackbar.make(main_view, "something went wrong", Snackbar.LENGTH_INDEFINITE).setAction("Try Again", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getAdvisorWithoutReviews();
                    }
                }).show();
            }
        } catch (Exception e1) {

        }
    }

    /**
     * Expects the "message" extra to be a JSON string with message_type "update_credits", and
     * passes the raw string to Util.setCredits with both header text views. A missing extra or bad
     * JSON throws inside the try and is only logged.
     */
    BroadcastReceiver update_credits = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String message = intent.getStringExtra("message");
                JSONObject object = new JSONObject(message);
                String message_type = object.getString("message_type");
                if (message_type.equals("update_credits")) {
                    TextView txt_credits = credits_view.findViewById(R.id.textview_txtcredits);
                    TextView live_credits = credits_view.findViewById(R.id.textview_livecredits);
                    Util.setCredits(txt_credits,live_credits,intent.getStringExtra("message"),getContext());
                }
            } catch (Exception e) {
                Log.e("excpop",e.toString());
                e.printStackTrace();
            }
        }
    };

    /**
     * Only the gift button is handled. A logged-in user gets an analytics event and the spin-wheel
     * screen with an enter animation. Otherwise the login origin is set to "home" before the login
     * flow starts.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            if (UserSession.getInstance(getActivity()).getIsUserLoggedIn()) {
                HashMap<String, Object> eventName = new HashMap<>();
                eventName.put("name", "Spin Wheel");
                Util.getInstance().cleverTap_Events_with_metadata(getActivity(), EventName.Action, eventName);
                Intent i = new Intent(getActivity(), SpinAWheelActivity.class);
                getActivity().startActivity(i);
                getActivity().overridePendingTransition(R.anim.enter_anim, 0);
            } else {
                Constants.registerfrom = "home";
                Util.proceedtologin(getActivity());
            }
        }
    }

    /**
     * Every message is queued. A drain is scheduled 3500 ms later only while the model is loaded.
     * If several messages arrive close together, each schedules a run: the first run applies them
     * all in order, and the later runs find the queue empty. A message queued while the model is
     * null waits for the next scheduled drain.
     */
    private void handleStatusFromPubnub(String message) {
        notifications.add(message);
        if (notifications.size() > 0 && count < 1) {
            if (advisorGroupModel_global != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each delayed run handles every queued message, oldest first, so the
                        // queue order is kept.
                        while (!notifications.isEmpty()) {
                            getAdvisorfrombroadcast(notifications.remove(0));
                        }
                    }
                }, 3500);
            }
        }
    }

    /**
     * Merges one realtime message into advisorGroupModel_global and then hands the merged model to
     * HomeScreenAsyncTask, with this fragment as both callbacks. The types handled are group
     * status, group advisors and group sorting; any other status_type, or a message without
     * "status_type", changes nothing. A parse failure or a non-numeric display_order stops the
     * message where it fails, keeps the edits already made and skips the async task.
     */
    private void getAdvisorfrombroadcast(String message) {
        AdvisorInfo advisorInfo = new AdvisorInfo();
        if (message != null) {
            try {
                if (message.contains("status_type")) {
                    JSONObject jsonObject = new JSONObject(message);
                    String status_type = jsonObject.getString("status_type");
                    // For a status update, a matching group with an incoming status other than "1"
                    // keeps its place but gets status "0". That status makes setRecyclerview leave
                    // it out of the tabs.
                    if (status_type.equals("group_status_update")) {
                        status = true;
                        JSONArray advisor_groups = jsonObject.getJSONArray("advisor_groups");
                        for (int i = 0; i < advisor_groups.length(); i++) {
                            JSONObject jsonobject = advisor_groups.getJSONObject(i);
                            AdvisorGroup advisorGroup = new AdvisorGroup();

                            advisorGroup.setCategory(jsonobject.getString("category"));

                            advisorGroup.setSlug(jsonobject.getString("slug"));

                            advisorGroup.setStatus(jsonobject.getString("status"));
                            advisorGroup.setDisplay_order(jsonobject.getString("display_order"));
                            ArrayList<String> advisor_ids = new ArrayList<>();
                            JSONArray advisor_array_list = jsonobject.getJSONArray("values");
                            for (int k = 0; k < advisor_array_list.length(); k++) {
                                advisor_ids.add(advisor_array_list.getString(k));
                            }
                            advisorGroup.setAdvisor_ids(advisor_ids);
                            // The scan matches by slug. A match with status "1" is removed and
                            // reinserted at display_order, or appended when display_order is past
                            // the last index. For example, with [a,b,c,d] and incoming b at order
                            // 3, removing b gives [a,c,d]; 3 is beyond index 2, so the result is
                            // [a,c,d,b]. Reaching the last index without a match adds the group
                            // only if its status is 1. An empty stored list never enters the loop,
                            // so nothing is added.
                            for (int j = 0; j < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); j++) {
                                if (advisorGroup.getSlug().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(j).getSlug())) {
                                    if (advisorGroup.getStatus().equals("1")) {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().remove(j);
                                        if ((Integer.parseInt(advisorGroup.getDisplay_order())) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroup.getDisplay_order()), advisorGroup);
                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);
                                        }
                                    } else {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().get(j).setStatus("0");
                                    }
                                    break;
                                } else if (j == advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                    if (Integer.parseInt(advisorGroup.getStatus()) == 1) {
                                        if ((Integer.parseInt(advisorGroup.getDisplay_order())) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroup.getDisplay_order()), advisorGroup);
                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);
                                        }
                                    }
                                    break;
                                }
                            }

                        }
                        new HomeScreenAsyncTask(getActivity(), HomeScreenFragmentNew.this, HomeScreenFragmentNew.this, advisorGroupModel_global).execute();

                    } else if (status_type.equals("group_advisors_update")) {
                        JSONArray advisor_groups = jsonObject.getJSONArray("advisor_groups");
                        for (int i = 0; i < advisor_groups.length(); i++) {
                            JSONObject jsonobject = advisor_groups.getJSONObject(i);
                            AdvisorGroup advisorGroup = new AdvisorGroup();

                            advisorGroup.setCategory(jsonobject.getString("category"));

                            advisorGroup.setSlug(jsonobject.getString("slug"));

                            advisorGroup.setStatus(jsonobject.getString("status"));
                            advisorGroup.setDisplay_order(jsonobject.getString("display_order"));
                            ArrayList<String> advisor_ids = new ArrayList<>();
                            JSONArray advisor_array_list = jsonobject.getJSONArray("values");
                            for (int k = 0; k < advisor_array_list.length(); k++) {
                                advisor_ids.add(advisor_array_list.getString(k));
                            }
                            advisorGroup.setAdvisor_ids(advisor_ids);

                            for (int j = 0; j < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); j++) {
                                if (advisorGroup.getSlug().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(j).getSlug())) {
                                    if (advisorGroup.getStatus().equals("1")) {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().remove(j);
                                        if ((Integer.parseInt(advisorGroup.getDisplay_order())) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroup.getDisplay_order()), advisorGroup);
                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);
                                        }
                                    } else {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().remove(j);
                                    }
                                    break;
                                } else if (j == advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                    if (Integer.parseInt(advisorGroup.getStatus()) == 1) {
                                        if ((Integer.parseInt(advisorGroup.getDisplay_order())) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroup.getDisplay_order()), advisorGroup);
                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);
                                        }
                                        break;
                                    }
                                    break;
                                }
                            }
                        }
                        // Spotlights are replaced only when the array is non-empty; an empty array
                        // leaves the current spotlights in place.
                        if (message.contains("spotlights")) {
                            ArrayList<SpotLights> spotLights = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("spotlights");
                            if (jsonArray.length() > 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject json_data = jsonArray.getJSONObject(j);
                                    SpotLights spotLights_Object = new SpotLights();
                                    spotLights_Object.setName(json_data.getString("name"));
                                    spotLights_Object.setAdvisor_ids(json_data.getString("advisor_id"));
                                    spotLights_Object.setDisplay_order(json_data.getString("display_order"));
                                    spotLights.add(spotLights_Object);
                                }
                                advisorGroupModel_global.getMessage().setSpotlights(spotLights);
                            }
                        }
                        new HomeScreenAsyncTask(getActivity(), HomeScreenFragmentNew.this, HomeScreenFragmentNew.this, advisorGroupModel_global).execute();
                    } else if (status_type.equals("update_group_sorting")) {
                        JSONArray advisor_groups = jsonObject.getJSONArray("advisor_groups");
                        sort = true;
                        for (int i = 0; i < advisor_groups.length(); i++) {
                            JSONObject jsonobject = advisor_groups.getJSONObject(i);
                            AdvisorGroup advisorGroup = new AdvisorGroup();

                            advisorGroup.setCategory(jsonobject.getString("category"));

                            advisorGroup.setSlug(jsonobject.getString("slug"));

                            advisorGroup.setStatus(jsonobject.getString("status"));
                            advisorGroup.setDisplay_order(jsonobject.getString("display_order"));
                            ArrayList<String> advisor_ids = new ArrayList<>();
                            JSONArray advisor_array_list = jsonobject.getJSONArray("values");
                            for (int k = 0; k < advisor_array_list.length(); k++) {
                                advisor_ids.add(advisor_array_list.getString(k));
                            }
                            advisorGroup.setAdvisor_ids(advisor_ids);

                            for (int j = 0; j < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); j++) {
                                if (advisorGroup.getSlug().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(j).getSlug())) {
                                    if (advisorGroup.getStatus().equals("1")) {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().remove(j);
                                        if ((Integer.parseInt(advisorGroup.getDisplay_order())) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroup.getDisplay_order()), advisorGroup);
                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);
                                        }
                                    } else {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().remove(j);
                                    }
                                    break;
                                } else if (j == advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                    if (Integer.parseInt(advisorGroup.getStatus()) == 1) {
                                        if ((Integer.parseInt(advisorGroup.getDisplay_order())) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroup.getDisplay_order()), advisorGroup);
                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);
                                        }
                                        break;
                                    }
                                    break;
                                }
                            }
                        }
                        new HomeScreenAsyncTask(getActivity(), HomeScreenFragmentNew.this, HomeScreenFragmentNew.this, advisorGroupModel_global).execute();
                    }

                }

            } catch (Exception e) {
                Log.e("Nu", e.toString());
            }
        }
    }

    /**
     * Hops to the UI thread, because the handlers touch views and create a Handler that needs a
     * looper. Only messages with message_type "refreshAdvisorList" are queued for the group merge,
     * and parse errors are logged through Util.loginfo.
     */
    @Override
    public void getMessage(String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(msg);
                    String message_type = object.getString("message_type");
                    if (message_type.equals("refreshAdvisorList")) {
                        Util.loginfo(TAG,msg);
                        handleStatusFromPubnub(msg);
                        if(new JSONObject(msg).getString("message_type").equals("pop-up")){
                            handleCredits();
                        }
                    }
                } catch (Exception e) {
                    Util.loginfo(TAG,"getMessage", e);
                }
            }
        });
    }

    /**
     * Runs on the UI thread and writes the four values into the header views, which are looked up
     * in handleCredits during onResume.
     */
    @Override
    public void onUpdateCredits(String free_credit, String paid_credit, String free_sec, String paid_sec) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Util.getInstance().setCredits(getActivity(), free_credit, paid_credit, free_sec, paid_sec, live_credits_textview, txt_credits_textview);
            }
        });
    }

}
