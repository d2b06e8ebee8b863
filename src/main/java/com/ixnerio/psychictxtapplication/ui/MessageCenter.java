/*
 * Shows the signed-in user's conversations and call log in one ListView. Clients switch between
 * the two with tabs, while advisors get the mode from the fragment arguments. Requests go through
 * Presenter with a task tag, and getResponse dispatches on that tag: chat-head pages are written
 * into DatabaseHelper and the list is rebuilt from the database, while call-log pages become
 * CallLogsAdapter instances directly. Realtime messages arrive through getMessage, are stored in
 * the same database, and trigger the same rebuild, and local broadcasts repaint the promotion
 * banner. Every reload first resets page_, previousPage, msgs and callArrayList, then calls
 * handleNavigator.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.google.gson.Gson;
import com.lb.auto_fit_textview.AutoResizeTextView;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.Interfaces.IReEngagementDialog;
import com.ixnerio.psychictxtapplication.Object.CallLogs.Call;
import com.ixnerio.psychictxtapplication.Object.CallLogs.CallLogs;
import com.ixnerio.psychictxtapplication.Object.Message;
import com.ixnerio.psychictxtapplication.Object.MessageHistoryResponse;
import com.ixnerio.psychictxtapplication.Object.Payload;
import com.ixnerio.psychictxtapplication.PubNub.IPubNub;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.CallLogsAdapter;
import com.ixnerio.psychictxtapplication.adapter.MessageCenterAdapter;
import com.ixnerio.psychictxtapplication.helper.DatabaseHelper;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.Popups.LoginPopup;
import com.ixnerio.psychictxtapplication.ui.Popups.ReEngagementDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.Logindialog;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.GetPromotionsAdvisorGroups;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * The overridden callbacks below serve the implemented interfaces: onClick for the two tabs,
 * getResponse and onError for Presenter results, onMessageClick and onDialogDismiss for the
 * re-engagement flow, and getMessage for realtime messages.
 */
public class MessageCenter extends Fragment implements View.OnClickListener, IPresenter, IReEngagementDialog, IPubNub {
    int PAGE_NO = 0;
    public static boolean reload = true;
    /**
     * Static, so every instance of this fragment shares one dialog. showProgress dismisses
     * whatever dialog is showing before it creates a new one.
     */
    public static ProgressDialog progressDialog;
    UserSession userSession;
    /**
     * Set to true in initialize for any non-advisor session. It gates the welcome row in
     * setMessages and the list clearing in onStop.
     */
    private boolean welcome = false;
    private SwipeRefreshLayout swipeContainer;
    MessageCenterAdapter messageCenterAdapter;
    ListView message_listview;
    EditText searchView;
    DatabaseHelper databaseHelper;
    /**
     * Set to true by the refresh buttons and back to false once setMessages has stored a
     * successful page.
     */
    Boolean isRefreshing = false;
    public LoginPopup loginPopup;
    Logindialog logindialog;
    /**
     * Zero-based page index sent with both list requests. Fresh loads reset it to 0, and during
     * scrolling pageNumber recomputes it from the number of rows already shown.
     */
    int page_;
    /**
     * Page number of the last scroll-triggered request. setScroll compares against it so that the
     * same page is not requested twice while the row count stays the same.
     */
    int previousPage = 0;
    public Dialog dialog_;
    String msg_Date;

    private AppCompatTextView tvCalls, tvMessages,tvBadge;
    /**
     * Backing rows for the message adapter. Some code clears and refills it, and other code
     * replaces it with a new list from the database.
     */
    ArrayList<Message> msgs = new ArrayList<>();
    /**
     * Becomes true the first time the fragment is shown to a client. onStart reloads client data
     * only after that.
     */
    boolean visible = false;
    /**
     * True means the call-log tab is active, false means the messages tab. handleNavigator,
     * setScroll and updateListFromPubnub all branch on it.
     */
    private boolean navigator = false;
    /**
     * Always this fragment. It is handed to CallLogsAdapter so that a tapped call row reaches
     * onMessageClick.
     */
    IReEngagementDialog iReEngagementDialog;
    /**
     * Call rows accumulated across pages. getCalls appends each page, and tab switches and reloads
     * clear it.
     */
    ArrayList<Call> callArrayList=new ArrayList<>();
    private CallLogsAdapter callLogsAdapter;


    ImageView refreshButton;
    View loginpopupview;
    private String TAG=getClass().getSimpleName();
    private View rootview;
    private View promotion_view;
    private AutoResizeTextView text_promotion;

    /**
     * Registered for clients under the "refresh_reciever" action. It reads the "refreshlist" extra
     * as JSON and acts only when the text contains "promotion". Whether or not it also mentions
     * "discount", the same steps run: the current promotion is cleared, the JSON is handed to
     * GetPromotionsAdvisorGroups, and then the discount banner is painted if
     * PromoCodeDiscountSingleton holds a promotion, otherwise the general one. Any exception is
     * swallowed and the banner stays as it was.
     */
    private BroadcastReceiver refresh_reciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Gson gson = new Gson();
            Payload  payload = gson.fromJson(intent.getStringExtra("refreshlist"), Payload.class);


            String jsonstring =intent.getStringExtra("refreshlist");

            // Broadcasts are ignored for advisors, whose banner handleToolbar hides.
            if(userSession.getUserType().equals("client")) {
                if (jsonstring.contains("promotion")) {
                    try {
                        JSONObject object = new JSONObject(jsonstring);
                        // The general promotion is cleared before the new JSON is processed, so
                        // the branch below sees only what addTextPromotion sets.
                        PromotionSingleton.getInstance().setPromotion(null);
                        if (object.toString().contains("discount")) {
                        new GetPromotionsAdvisorGroups(jsonstring).addTextPromotion();

                        if (PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {
                            PromoCodeDiscountSingleton.getInstance().setDiscountPromotionsGradient(promotion_view, text_promotion);
                        } else
                            PromotionSingleton.getInstance().setPromotionsGradient(promotion_view, text_promotion);

                    }  else {
                            new GetPromotionsAdvisorGroups(jsonstring).addTextPromotion();


                        if (PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {
                            PromoCodeDiscountSingleton.getInstance().setDiscountPromotionsGradient(promotion_view, text_promotion);
                        } else
                            PromotionSingleton.getInstance().setPromotionsGradient(promotion_view, text_promotion);

                    }
                    } catch (Exception e) {}
                }
            }
        }
    };
    /**
     * Registered under the "refreshlist" action, and only when a discount promotion existed at
     * creation. For clients it repaints the banner from PromotionSingleton.
     */
    private BroadcastReceiver promotion_reciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(userSession.getUserType().equals("client")) {
            PromotionSingleton.getInstance().setPromotionsGradient(promotion_view, text_promotion);
            }
        }
    };

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss Z" string and writes it back in the same pattern, but in the
     * device zone. Because the input carries its own offset, that offset decides the instant. For
     * example, a time part of 12:00:00 +0000 comes back as 17:30:00 +0530 on a device at UTC+5:30,
     * with the day adjusted if the hour wraps. If parsing fails, the method returns the
     * placeholder "00-00-0000 00:00" instead of throwing.
     */
    public static String getDefaultTimeZone(String inputDate) {
        String date = "00-00-0000 00:00";
        try {
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
            simpledateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date1 = simpledateformat.parse(inputDate);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
            df.setTimeZone(TimeZone.getDefault());
            date = df.format(date1);

        } catch (Exception parseException) {
        }
        return date;
    }
    /**
     * Same conversion for strings without an offset. The input is read as UTC and printed in the
     * device zone, still without an offset. For example, 12:00:00 becomes 17:30:00 on a UTC+5:30
     * device. On a parse failure it returns the same placeholder as getDefaultTimeZone.
     */
    public static String getTimeZone(String inputDate) {
        String date = "00-00-0000 00:00";
        try {
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpledateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date1 = simpledateformat.parse(inputDate);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            df.setTimeZone(TimeZone.getDefault());
            date = df.format(date1);

        } catch (Exception parseException) {
        }
        return date;
    }
    /**
     * Runs when the pager shows or hides this page. Only the show case does work.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // For clients, the code rebuilds the toolbar and banner, empties both lists and the local
        // database, forces the messages tab, and requests page 0 again. The server data therefore
        // replaces anything that was shown before. Any exception, such as views not yet being
        // created, is swallowed, and that reload is skipped.
        if (isVisibleToUser) {
            try {
                if (getActivity() != null) {
                    if (new UserSession(getActivity()).getUserType().equals("client")) {

                        handleToolbar(rootview);

                        if(PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {
                            PromoCodeDiscountSingleton.getInstance().setDiscountPromotionsGradient(promotion_view, text_promotion);
                        } else
                            PromotionSingleton.getInstance().setPromotionsGradient(promotion_view, text_promotion);

                        msgs.clear();
                        callArrayList.clear();
                        showProgress(true);
                        // The database is flushed before the request so that setMessages and
                        // receiveMessageFromMainScreen start from an empty table.
                        databaseHelper.FlushDatabase();
                        navigator = false;
                        handleNavigator();

                        if (navigator)
                            setActionclevertap("Calls Tab");
                        else setActionclevertap("Messages Tab");
                        // Allows onStart to reload clients from now on.
                        visible = true;
                    }
                }
                // The login overlay is shown for any logged-out session, client or advisor, and
                // hidden otherwise.
                if(!UserSession.getInstance(getActivity()).getIsUserLoggedIn())
                {
                    setLogindialog();
                }else
                    loginpopupview.setVisibility(View.GONE);
            } catch (Exception E) {

            }
        }
    }

    /**
     * Inflates the layout, binds the views, and sets up search. Clients filter the current adapter
     * as they type. Advisors submit with the keyboard search key, which reloads the messages tab
     * from page 0 with the typed text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_message_center, container, false);
        setViews(rootview);
        handleToolbar(rootview);
        if(userSession.getUserType().equals("client")){
            searchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The field is read on every keystroke, so the filter always applies to
                    // whichever MessageCenterAdapter is current after the list rebuilds.
                    messageCenterAdapter.getFilter().filter(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        else
        {   searchView.setImeOptions(3);
            searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (actionId == 3) {
                        setActionclevertap("Search");
                        if(!navigator) {
                            showProgress(true);
                    // Starts the search results from the first page. getchathead sends the search
                    // box text for advisors.
                    page_ = 0;
                    getchathead();
                        }
                        else
                        {
                            // In the call-log tab a search submit requests nothing. The action is
                            // still consumed below.
                            if(!textView.getText().toString().isEmpty())
                           {


                           }
                        }


                        // Returning true marks the search action as handled. Any other action id
                        // returns false and falls through to default handling.
                        return true;
                    }
                    return false;
                }
            });

        }
        // AppController keeps a reference to this fragment so that code elsewhere can call into
        // it, for example receiveMessageFromMainScreen.
        AppController.getInstance().setMessageCenter(MessageCenter.this);
        return rootview;

    }

    /**
     * Binds views and creates the helpers. databaseHelper and userSession are created here only
     * when null, and handleToolbar and onCreateView read userSession immediately afterwards, so
     * this must run first. The message adapter starts with an empty list.
     */
    private void setViews(View rootview) {
        promotion_view = rootview.findViewById(R.id.text_promotion);
        // text_promotion is looked up inside promotion_view, not in the root layout.
        text_promotion = promotion_view.findViewById(R.id.discount);
        searchView = (EditText) rootview.findViewById(R.id.message_center_searchview);
        swipeContainer = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeContainer);
        message_listview = (ListView) rootview.findViewById(R.id.message_listview);
        View relativeLayout=rootview.findViewById(R.id.viewNavigator);
        // Uses the field rather than the parameter. Both refer to the same view because
        // onCreateView assigns rootview before calling this method.
        loginpopupview = this.rootview.findViewById(R.id.loginpopupview);
        tvCalls = rootview.findViewById(R.id.tvCalls);
        tvMessages = rootview.findViewById(R.id.tvMessages);
        tvBadge = rootview.findViewById(R.id.tv_badge);

        // The constructor receives the fragment itself plus the activity twice.
        messageCenterAdapter = new MessageCenterAdapter(MessageCenter.this, getActivity(), getActivity(), new ArrayList<Message>());
        if (databaseHelper == null)
            databaseHelper = new DatabaseHelper(getActivity());
        if (userSession == null)
            userSession = new UserSession(getActivity());
        tvCalls.setOnClickListener(this);
        tvMessages.setOnClickListener(this);
        iReEngagementDialog=this;
        // Advisors never see the tab bar. Their mode comes from the "navigation" argument, so an
        // advisor instance must be created with arguments that include it.
        if(userSession.getUserType().equals("advisor"))
        {
            relativeLayout.setVisibility(View.GONE);
            navigator= getArguments().getBoolean("navigation");
        }

    }


    /**
     * Configures the shared toolbar. Clients get a visible "Orders" title, no back button, and the
     * btn_search view turned into a refresh icon. Advisors get no toolbar when logged in, a titled
     * one when logged out, and a hidden promotion banner in both cases.
     */
    private void handleToolbar(View rootview) {
        View toolbar = rootview.findViewById(R.id.toolbar);
        // Assigned for both user types. Only the client path in initialize attaches a click
        // handler to it.
        refreshButton=toolbar.findViewById(R.id.btn_search);
        if(userSession.getUserType().equals("client"))
        {
            toolbar.setVisibility(View.VISIBLE);
            TextView title=toolbar.findViewById(R.id.toolbar_title);
            View mainSearchView=toolbar.findViewById(R.id.main_search_view);
            View mainToolbarView=toolbar.findViewById(R.id.main_toolbar_view);
            EditText editextSearch=toolbar.findViewById(R.id.editext_search);
            TextView cancelBtn=toolbar.findViewById(R.id.btn_cancel);
            title.setText("Orders");
            // The font is loaded from the assets folder on every call, and setUserVisibleHint
            // calls this method each time the page is shown.
            title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "WorkSans-Medium.otf"), Typeface.BOLD);
            ImageView imageView=toolbar.findViewById(R.id.btn_back);
            imageView.setVisibility(View.GONE);
            refreshButton.setImageResource(R.drawable.refresh);
            mainToolbarView.setVisibility(View.VISIBLE);
            mainSearchView.setVisibility(View.GONE);
        }
        else
        {
            if(UserSession.getInstance(getActivity()).getIsUserLoggedIn())
            {
                toolbar.setVisibility(View.GONE);
            }
            else
            {
                toolbar.setVisibility(View.VISIBLE);
                TextView title=toolbar.findViewById(R.id.toolbar_title);
                View mainSearchView=toolbar.findViewById(R.id.main_search_view);
                View mainToolbarView=toolbar.findViewById(R.id.main_toolbar_view);
                EditText editextSearch=toolbar.findViewById(R.id.editext_search);
                TextView cancelBtn=toolbar.findViewById(R.id.btn_cancel);
                title.setText("Orders");
            }
            promotion_view.setVisibility(View.GONE);

        }

    }


    /**
     * Runs after onCreateView. It logs the "VIEW_INBOX" event, applies the banner font, registers
     * the client broadcast receivers, wires the refresh handlers, and subscribes to realtime
     * messages.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The event name is sent as both key and value. See appboyeventsforTextMsg.
        appboyeventsforTextMsg("VIEW_INBOX");
        text_promotion.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "WorkSans-Regular.otf"),Typeface.NORMAL);
        if (userSession.getUserType().equals("client")) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refresh_reciever,
                    new IntentFilter("refresh_reciever"));
            // promotion_reciever is registered only when a discount promotion exists when the
            // fragment is created. onDestroy unregisters both receivers.
            if(PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(promotion_reciever,
                        new IntentFilter("refreshlist"));
            }
        }
        try {
            // Any failure while wiring handlers or the adapter is swallowed, and the realtime
            // callback below is still registered.
            initialize();
        } catch (Exception e) {
        }
        // Incoming realtime messages are delivered to getMessage from now on. onDestroy removes
        // the callback.
        PubNubConnection.getInstance().setCallback(this);
    }



    /**
     * Attaches the refresh action. Non-advisors use the toolbar button from handleToolbar, and
     * advisors use the static refresh view on MainActivity. Both paths flush the database, clear
     * the lists, reset both paging counters, and reload the active tab. The method then configures
     * the progress dialog and attaches the empty message adapter.
     */
    private void initialize() {
        if (!userSession.getUserType().equals("advisor")) {
            welcome = true;

            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setActionclevertap("Reload Messages");
                    databaseHelper.FlushDatabase();
                    msgs.clear();
                    callArrayList.clear();
                    isRefreshing = true;
                    showProgress(true);
                    // page_ and previousPage are reset together. Otherwise the scroll guard in
                    // setScroll could suppress the first page-1 request after a reload.
                    page_ = 0;
                    previousPage = 0;
                    handleNavigator();

                }
            });
        }


        else {
            MainActivity.refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    databaseHelper.FlushDatabase();
                    msgs.clear();
                    callArrayList.clear();
                    isRefreshing = true;
                    showProgress(true);
                    page_ = 0;
                    previousPage = 0;

                        handleNavigator();



                }
            });
        }

        // Configures whichever dialog showProgress last created. A later showProgress(true) builds
        // a new dialog with "please wait" and cancelable set to true, so these settings last only
        // until then.
        progressDialog.setMessage("Please wait ...");
        if (UserSession.getInstance(getActivity()).getUserType().equals("advisor")) {
            progressDialog.setCancelable(false);
        } else progressDialog.setCancelable(true);
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The list starts on the empty adapter from setViews. Real rows arrive through
        // receiveMessageFromMainScreen or getCalls.
        message_listview.setAdapter(messageCenterAdapter);

    }

    /**
     * Converts a row count into the next page index at 20 rows per page, rounding up. For example,
     * 45 rows give 3, 40 give 2, and 0 gives 0. It also stores the result in page_, so the next
     * request asks for that page.
     */
    public int pageNumber(int total_records) {
        page_ = (int) Math.ceil(total_records / 20.0);
        Log.e("page", "" + page_);
        return page_;
    }

    /**
     * Installs the paging listener, replacing any earlier one. It is called after every message
     * rebuild and every call-log page.
     */
    private void setScroll() {
        message_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A threshold of 1 means loading starts only when the very last row is visible.
                int threshold = 1;
                int count = message_listview.getCount();
                // Runs on every scroll-state change, not only at the bottom, so page_ is
                // recomputed from the current row count each time.
                int p = pageNumber(count);
                Log.e("page_IS", "" + p);
                // Load the next page once the list comes to rest at its last item
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (message_listview.getLastVisiblePosition() >= count - threshold) {
                        Log.e("LOad", "loading more data");

                        // If the row count has not changed since the last load, the page number is
                        // the same and nothing is requested. For example, 20 rows give p = 1,
                        // which triggers the request for page 1. If that returns nothing new, 20
                        // rows give p = 1 again and the load stops here.
                        if (previousPage == p)
                            return;
                        previousPage = p;
                        showProgress(true);
                        // The same listener serves both tabs and requests the next page of
                        // whichever one is active.
                        if (navigator) {
                            getCallslist();
                        } else
                            getchathead();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


    }

    /**
     * With true, it dismisses any visible dialog and shows a new cancellable one. With false, it
     * only dismisses. All exceptions are swallowed, for example when the fragment has no activity.
     */
    private void showProgress(boolean b) {

        try {
            if (b) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
                progressDialog.setMessage("please wait");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(true);
                progressDialog.show();

            } else {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        } catch (Exception e)

        {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clients with the welcome flag drop the backing rows when leaving, and the next reload
        // refills them.
        if (userSession.getUserType().equals("client")) {
            if (welcome) {
                msgs.clear();
            }
        }

        // Hides the keyboard that the search box may have opened.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * Repaints or hides the banner, resets paging, and disables pull-to-refresh. Advisors always
     * reload here. Clients reload only once visible is set, so a client page that has never been
     * shown makes no request.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (new UserSession(getActivity()).getUserType().equals("client")) {
            if(PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {
                PromoCodeDiscountSingleton.getInstance().setDiscountPromotionsGradient(promotion_view, text_promotion);
            } else
                PromotionSingleton.getInstance().setPromotionsGradient(promotion_view, text_promotion);

        } else promotion_view.setVisibility(View.GONE);

        previousPage = 0;
        // Pull-to-refresh stays off, and refreshes come only from the refresh buttons.
        swipeContainer.setEnabled(false);
        page_ = 0;

        if (userSession.getUserType().equals("client")) {

            msgs.clear();
            callArrayList.clear();
            page_ = 0;

            if (visible) {
                // Swaps in a new list object rather than only clearing the old one.
                callArrayList=new ArrayList<>();
                showProgress(true);
                databaseHelper.FlushDatabase();
                handleNavigator();
            }


        } else if (userSession.getUserType().equals("advisor")) {
            showProgress(true);
            databaseHelper.FlushDatabase();
            msgs.clear();
            callArrayList.clear();
            page_ = 0;
            handleNavigator();

        }

    }

    /**
     * Records a named event with two analytics sinks: Util.sendAppflyerevents, with the name as
     * both key and value, and the Facebook AppEventsLogger.
     */
    private void appboyeventsforTextMsg(String send_message) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(send_message, send_message);
        Util.sendAppflyerevents(getActivity(), send_message, eventValue);
        AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
        logger.logEvent(send_message);

    }

    /**
     * Rebuilds the message list from the local database after setMessages has stored a page.
     * Clients get GetChatList as returned. Advisors get unanswered client rows first, sorted by
     * timer, then the rest in database order, with an unread "advisor_com" row moved to the top.
     * Before the adapter is replaced, any countdown timer on the old adapter is cancelled. The
     * paging listener is reattached at the end.
     */
    public void receiveMessageFromMainScreen() {
        swipeContainer.setEnabled(false);
        if (userSession.getUserType().equals("client")) {
            try {

                if (userSession.getUserId() != null) {
                    int id;
                    // A user id that is not numeric throws here. The exception is logged, and for
                    // clients the progress dialog is still hidden afterwards.
                    id = Integer.parseInt(userSession.getUserId());

                    msgs = databaseHelper.GetChatList(id);
                    if (messageCenterAdapter != null) {
                        if (messageCenterAdapter.countDownTimer != null) {
                            messageCenterAdapter.countDownTimer.cancel();
                        }
                    }
                    Parcelable state = message_listview.onSaveInstanceState();
                    messageCenterAdapter = new MessageCenterAdapter(this, getActivity(), getActivity(), msgs);
                    message_listview.setAdapter(messageCenterAdapter);
                    // Scroll position is restored only past the first page, so a fresh load opens
                    // at the top while a further page keeps the user's place.
                    if (page_ != 0)
                        message_listview.onRestoreInstanceState(state);
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

                }
            } catch (Exception e) {

                Log.e("Ex_Msg_centre_client", e.toString());

            }
            // Outside the try, so the client dialog closes even when the rebuild fails.
            showProgress(false);
        } else {

            try {
                if (messageCenterAdapter != null) {
                    if (messageCenterAdapter.countDownTimer != null) {
                        messageCenterAdapter.countDownTimer.cancel();
                    }
                }
                if (getActivity() != null) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
                if (userSession.getUserId() != null) {
                    int id;
                    id = Integer.parseInt(userSession.getUserId());


                    if (!searchView.getText().toString().equals("")) {
                        msgs.clear();
                    }
                    // Advisor rows arrive unsorted here, and the loops below impose the order.
                    ArrayList<Message> result = databaseHelper.GetChatListforAdvisor(id);

                    msgs.clear();
                    ArrayList<Message> pendingMessages = new ArrayList<>();

                    // Unanswered client messages go first, ordered by their pending timer
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i).getStatus() == 0) {
                            if (result.get(i).getSender_type().equals("client")) {
                                pendingMessages.add(result.get(i));
                            }
                        }
                    }
                    // Walks backwards so that removing a row does not shift rows not yet visited.
                    // The rows removed are exactly those copied into pendingMessages above.
                    for (int i = result.size() - 1; i >= 0; i--) {
                        if (result.get(i).getStatus() == 0) {
                            if (result.get(i).getSender_type().equals("client")) {
                                result.remove(result.get(i));
                            }
                        }

                    }
                    if (!pendingMessages.isEmpty()) {
                        Collections.sort(pendingMessages, new Comparator<Message>() {
                            @Override
                            public int compare(Message s1, Message s2) {
                                // Timers are compared as strings. This is chronological only while
                                // all of them share a zero-padded "yyyy-MM-dd HH:mm:ss" layout.
                                return s1.getPending_timer_date().compareTo(s2.getPending_timer_date());
                            }
                        });
                    }
                    // The final order is the sorted unanswered client rows followed by every other
                    // row in database order.
                    pendingMessages.addAll(result);
                    msgs.addAll(pendingMessages);
                    showProgress(false);
                    // An unread "advisor_com" message is moved to the top
                    for (int i = 0; i < msgs.size(); i++) {
                        if (msgs.get(i).getType().equals("advisor_com")) {
                            if (msgs.get(i).getStatus() == 0) {

                                // Only the first "advisor_com" row is examined, because the loop
                                // breaks whether or not it is unread. The swap moves the old first
                                // row into its place. For example, an unread row at index 4 goes
                                // to 0, and the old index-0 row goes to 4.
                                Collections.swap(msgs, i, 0);
                            }
                            break;
                        }
                    }

                    Parcelable state = message_listview.onSaveInstanceState();
                    messageCenterAdapter = new MessageCenterAdapter(this, getActivity(), getActivity(), msgs);
                    message_listview.setAdapter(messageCenterAdapter);
                    // Advisors restore the scroll position on every page, including page 0.
                    message_listview.onRestoreInstanceState(state);

                }
            } catch (Exception e) {
                Log.e("Exception_Msg_centre", e.toString());

            }


        }
      // Reattached after both branches, so paging keeps working with the new adapter.
      setScroll();


    }

    /**
     * Requests one page of chat heads under the task tag "getChatHead_v3", which getResponse
     * routes to setMessages. Clients always send an empty search term, while advisors send the
     * search box contents.
     */
    public void getchathead() {
        String text = searchView.getText().toString();
        if (userSession.getUserType().equals("client"))
            text = "";
        new Presenter(getActivity(), getContext(), this).getchathead(
                Constants.getChatHead_v3, "getChatHead_v3",
                userSession.getUserId(), userSession.getUserType(), "" + page_, text);
    }
    /**
     * Requests one page of calls. The URL and task tag depend on the user type, and both tags
     * reach getCalls. The page size "20" matches the divisor in pageNumber.
     */
    public void getCallslist() {
        String url=Constants.getCallsForClient,tag="getCallsForClient";
        if (userSession.getUserType().equals("advisor"))
        {
            url=Constants.getCallsForAdvisor;
            tag="getCallsForAdvisor";
        }

        new Presenter(getActivity(), getContext(), this).getCallsForClientAdvisor(
                url, tag,
                userSession.getUserId(), "20" , "" + page_);

    }

    /**
     * Shows the in-page login overlay and hands its buttons to a new LoginPopup. It sets the
     * shared Constants.registerfrom to "home" first, and it builds a new popup each time a
     * logged-out user sees the page.
     */
    public void setLogindialog() {
        Constants.registerfrom ="home";
        AppCompatButton btphone = (AppCompatButton) rootview.findViewById(R.id.phone_btn);
        AppCompatTextView tvTerms = (AppCompatTextView) rootview.findViewById(R.id.tvterms);
        AppCompatTextView tvpp = (AppCompatTextView) rootview.findViewById(R.id.tv_pp);
        AppCompatTextView tvtos = (AppCompatTextView) rootview.findViewById(R.id.tv_tos);
        ImageView btnphone = (ImageView) rootview.findViewById(R.id.iv_phone);
        ImageView btnemail = (ImageView) rootview.findViewById(R.id.btn_email);
        ImageView btnGoogle = (ImageView) rootview.findViewById(R.id.btn_google);
        ImageView btnFacebook = (ImageView) rootview.findViewById(R.id.btn_facebook);
        SignInButton btnGooglesign = (SignInButton) rootview.findViewById(R.id.btn_google_signin);
        AppCompatTextView tvLogin = (AppCompatTextView) rootview.findViewById(R.id.login_txt);
        ImageView backBtn = (ImageView) rootview.findViewById(R.id.iv_back);
        LoginButton loginBtn = (LoginButton) rootview.findViewById(R.id.login_button_facebook);
        loginpopupview.setVisibility(View.VISIBLE);
        loginPopup = new LoginPopup(getActivity(), btnphone, btnemail, btnFacebook, btnGooglesign, tvLogin, loginBtn, backBtn, btnGoogle, btphone, tvTerms, tvtos, tvpp);
        loginPopup.setViews();

    }

    /**
     * Adds one local row with id 1, sender display name "welcome", and a fixed title and text,
     * then shows it with a new adapter. setMessages calls this only for a client whose first page
     * came back without a success result while no rows were showing.
     */
    private void setWelcomeMsg() {
        Message m = new Message();
        m.setId(1);
        m.setSender_id(userSession.getUserId());
        m.setSender_display_name("welcome");
        m.setReciever_type("client");
        m.setReciever_display_name("Welcome to Psychic Txt!");
        m.setText("Please click on a psychic profile or press the Ask Question button to send your first question to an advisor.");
        msgs.add(m);
        Parcelable state = message_listview.onSaveInstanceState();
        messageCenterAdapter = new MessageCenterAdapter(this, getActivity(), getActivity(), msgs);
        message_listview.setAdapter(messageCenterAdapter);
        message_listview.onRestoreInstanceState(state);

    }

    // Converts "<prefix>_<seconds>" into a formatted date string
    public static String toEpoch(String pending_timer_date) throws Exception {
        // The part after the first "_" is seconds since the epoch, multiplied by 1000 for
        // milliseconds. For example, "epoc_60" becomes 60000 ms, formatted in the device zone with
        // its offset. A value without "_" or with non-numeric seconds throws, and callers catch
        // that. The output uses the same pattern that getDefaultTimeZone expects.
        long d = Long.parseLong(pending_timer_date.split("_")[1]);
        Date result = new Date(d * 1000);
        DateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        String simp = simple.format(result);
        Date date = simple.parse(simp);
        long epochTime = date.getTime();
        return simp;
    }

    @Override
    public void onDestroy() {
        // Closes both dialogs and detaches every listener that onActivityCreated attached, so that
        // no broadcast or realtime message reaches this fragment after it is destroyed.
        super.onDestroy();
        showProgress(false);
        if ((dialog_ != null) && (dialog_.isShowing()))
            dialog_.dismiss();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refresh_reciever);
        // Unregistered even though onActivityCreated registers it only when a discount promotion
        // exists.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(promotion_reciever);
        PubNubConnection.getInstance().removeCallback(this);

    }

    /**
     * Shows the admin dialog without a title and with a transparent background so that the layout
     * supplies its own shape. It is kept in dialog_ so that onDestroy can dismiss it, and the
     * connect button only closes it.
     */
    public void setAlert() {
        dialog_ = new Dialog(getActivity());
        dialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog_.setContentView(R.layout.admin_layout_dialog);
        dialog_.setCancelable(getAllowEnterTransitionOverlap());

        TextView tvchatrequest = (TextView) dialog_.findViewById(R.id.livechatrequest_textview);
        TextView tvliverequest = (TextView) dialog_.findViewById(R.id.liverequest_textview);
        Button btnconnect = (Button) dialog_.findViewById(R.id.btn_connect);
        tvchatrequest.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "WorkSans-Bold.otf"), Typeface.NORMAL);
        tvliverequest.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);


        dialog_.show();

        btnconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_.dismiss();

            }
        });
    }

    /**
     * Parses one call-log page. When result is non-zero, the unread badge is updated, the calls
     * are appended to callArrayList, and a new CallLogsAdapter is built and shared through
     * AppController. An empty first page shows a single placeholder row instead. When result is 0,
     * nothing here changes, and only the scroll listener is reattached.
     */
    private void getCalls(String response) {

        ArrayList<Call> calls=new ArrayList<>();

        Gson gson = new Gson();
        CallLogs callLogs = gson.fromJson(response, CallLogs.class);

        if(callLogs.getResult()!=0)
        {
            // The badge changes only when the server sends a count. A positive count shows it,
            // zero or less hides it, and a null count leaves it unchanged.
            if(callLogs.getUnread_message_count()!=null) {
                if (Integer.parseInt(callLogs.getUnread_message_count()) > 0) {
                    tvBadge.setVisibility(View.VISIBLE);
                    tvBadge.setText(callLogs.getUnread_message_count());
                } else tvBadge.setVisibility(View.GONE);
            }

        if (callLogs.getCalls().size()>0) {
            callArrayList.addAll(callLogs.getCalls());
            // The first page is shown from the top. Later pages save and restore the scroll
            // position so that appended rows do not jump the list back to the top.
            if (page_ == 0) {
                callLogsAdapter = new CallLogsAdapter(getContext(), callArrayList, iReEngagementDialog);
                AppController.getInstance().setCallLogsAdapter(callLogsAdapter);
                message_listview.setAdapter(callLogsAdapter);
            } else {
                Parcelable state = message_listview.onSaveInstanceState();
                callLogsAdapter = new CallLogsAdapter(getContext(), callArrayList, iReEngagementDialog);
                AppController.getInstance().setCallLogsAdapter(callLogsAdapter);
                message_listview.setAdapter(callLogsAdapter);
                message_listview.onRestoreInstanceState(state);
            }
            // Search is re-enabled once real rows exist, reversing the placeholder case below.
            searchView.setEnabled(true);


        }

        else if(callArrayList.isEmpty())
        {
            // Placeholder item for an empty call log
            Call zeroitem=new Call("000");
            // The placeholder row has id "000", and search is disabled while it is shown.
            calls.add(zeroitem);
            searchView.setEnabled(false);

            callLogsAdapter = new CallLogsAdapter(getActivity(), calls, this);
            AppController.getInstance().setCallLogsAdapter(callLogsAdapter);
            message_listview.setAdapter(callLogsAdapter);
        }

        showProgress(false);
        }
        setScroll();

    }

    /**
     * Loads the active tab and highlights it white, greying the other. The messages path also
     * makes the list visible.
     */
    private void handleNavigator() {
        {
            if (navigator) {
                showProgress(true);
                tvCalls.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                tvMessages.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_20));
                getCallslist();
            } else {
                showProgress(true);
                getchathead();
                tvMessages.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                tvCalls.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_20));
                message_listview.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onError(String tag, String err) {

    }

    /**
     * Routes Presenter results by task tag. The two call-log tags share getCalls, and any
     * exception from either handler is logged and dropped.
     */
    @Override
    public void getResponse(boolean b, String task, String response) {

        try{
        switch (task) {
            case "getChatHead_v3":
                setMessages(response);
                break;
            case "getCallsForAdvisor":
            case "getCallsForClient":
                getCalls(response);
                break;
        }}catch (Exception e)
        {Log.e("msg_call_log_ex",

                    "ex",e);
      }
    }

    /**
     * A tapped call row opens the re-engagement dialog for that call.
     */
    @Override
    public void onMessageClick(Call c) {
        showReEngagementDialog(c);
    }

    private void showReEngagementDialog(Call c) {
        // Passes the call id, client id, client username, and the type "call". Passing this means
        // that onDialogDismiss runs when the dialog closes.
        ReEngagementDialog reEngagementDialog=new ReEngagementDialog(getActivity(),c.getId(),c.getClientId(),c.getClientUsername(),"call",this);
        reEngagementDialog.show();
        reEngagementDialog.setCanceledOnTouchOutside(true);
        // Called after show() so that the full-width size applies to the window being displayed.
        reEngagementDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


    }

    /**
     * Stores one page of chat heads and rebuilds the list. Constants.showpopup is set true when
     * the page is empty. On a success result, the dates are normalized and each message is
     * inserted before receiveMessageFromMainScreen reads the table back. Advisors also get the
     * missed-call counter on MainActivity updated. Every exception is logged under "parse_msg".
     */
    private void setMessages(String response){
        try {
        Gson gson = new Gson();
        MessageHistoryResponse v3 = gson.fromJson(response, MessageHistoryResponse.class);

        if (v3.getMessage().size() > 0) {
            Constants.showpopup = false;
        } else {
            Constants.showpopup = true;
        }

        swipeContainer.setRefreshing(false);
        // Only result 1 stores rows. Any other result just closes the dialog and may show the
        // welcome row.
        if (v3.getResult() == 1) {
            // The first page replaces the table contents, and later pages append to it.
            if (page_ == 0) {
                databaseHelper.FlushDatabase();
            }

            if (userSession.getUserType().equals("advisor")) {
                // While a search term is present, the advisor's table is cleared before every
                // page, so the list shows only this response's rows.
                if (!searchView.getText().toString().equals("")) {
                    databaseHelper.FlushDatabase();
                }
            }

            ArrayList<MessageHistoryResponse.Message> new_Messages = v3.getMessage();
            String date="";
            for (int i = 0; i < new_Messages.size(); i++) {

                // Values tagged "epoc" carry seconds and go through toEpoch. Others are taken as
                // already formatted. Either way, the next step converts the message date to the
                // device zone.
                if(new_Messages.get(i).getMsgDate().contains("epoc"))
                {
                    try {
                        msg_Date=toEpoch(new_Messages.get(i).getMsgDate());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else msg_Date=new_Messages.get(i).getMsgDate();

                if(new_Messages.get(i).getPending_timer_date().contains("epoc"))
                {
                    try {
                        date=toEpoch(new_Messages.get(i).getPending_timer_date());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else { date=new_Messages.get(i).getPending_timer_date();}
                msg_Date =getDefaultTimeZone(msg_Date);

                // An empty timer stays empty, and only non-empty timers are shifted to the device
                // zone.
                if(!date.equals("")) {
                    date =getTimeZone(date);
                }
                // The chat key is the sum of receiver and sender ids. For example, ids 12 and 30
                // give "42", which is the same in both directions. The server id is passed both as
                // the row id and as the later integer argument. Ids that are not numeric throw and
                // abort the whole page.
                databaseHelper.insertMessageToDB(new Message(Integer.parseInt(new_Messages.get(i).getId()), new_Messages.get(i).getSenderId(), new_Messages.get(i).getSenderDisplayname(), new_Messages.get(i).getReceiverId(), new_Messages.get(i).getReceiverDisplayname(), new_Messages.get(i).getMsgText(), msg_Date, Integer.parseInt(new_Messages.get(i).getStatus()), new_Messages.get(i).getVideoUrl(), new_Messages.get(i).getMessageType(), new_Messages.get(i).getSenderType(), new_Messages.get(i).getReceiverType(), new_Messages.get(i).getReviewStatus(), new_Messages.get(i).getMessageReviewId(), "" + ((Integer.parseInt(new_Messages.get(i).getReceiverId())) + (Integer.parseInt(new_Messages.get(i).getSenderId()))), ""+new_Messages.get(i).getClientDob(), ""+new_Messages.get(i).getClient_gender(), Integer.parseInt(new_Messages.get(i).getId()), new_Messages.get(i).getResponseTime(), new_Messages.get(i).getIs_advisor_info(),""+new_Messages.get(i).getPending_messages_count(), date),0);
            }


            isRefreshing = false;

            try {

                // Rebuilds the visible list from what was just stored.
                receiveMessageFromMainScreen();
            } catch (Exception e) {
                Log.e("string", "reason", e);
            }

        } else {
            showProgress(false);
            // The welcome row appears only for a client with the welcome flag on page 0 and
            // nothing already listed.
            if (msgs.size() < 1) {
                if (welcome) {
                    if (page_ == 0) {
                        if (userSession.getUserType().equals("client")) {
                            setWelcomeMsg();
                        }
                    }
                }
            }
        }

        swipeContainer.setRefreshing(false);
        if (userSession.getUserType().equals("advisor")) {
            // For advisors the host must be MainActivity, whose missed-count label is shown with
            // the count when it is above zero and hidden otherwise.
            if (Integer.parseInt(v3.getMissed_count()) > 0) {
                ((MainActivity) getActivity()).tv_missed_count.setText(v3.getMissed_count());
                ((MainActivity) getActivity()).tv_missed_count.setVisibility(View.VISIBLE);
            } else {
                ((MainActivity) getActivity()).tv_missed_count.setVisibility(View.GONE);
            }
        }
    } catch (Exception e) {
        Log.e("msg_center", "parse_msg", e);
    }
    }

    /**
     * Sends an Action analytics event with this label as "name", for example "Calls Tab" or
     * "Reload Messages".
     */
    private void setActionclevertap(String from) {
        HashMap<String, Object> data=new HashMap<>();
        data.put("name", from);
        Util.getInstance().cleverTap_Events_with_metadata(getActivity(), EventName.Action,data);
    }



    /**
     * Each tab resets paging and both lists before switching mode, so the new tab always starts
     * from its first page.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCalls:
                page_=0;
                navigator=true;
                msgs.clear();
                callArrayList.clear();
                previousPage=0;
                handleNavigator();
                setActionclevertap("Calls Tab");
                break;

            case R.id.tvMessages:
                setActionclevertap("Messages Tab");
                page_=0;
                previousPage=0;
                navigator=false;
                msgs.clear();
                callArrayList.clear();
                handleNavigator();
                break;
        }
    }

    /**
     * Turns a realtime payload into a Message, stores it, and refreshes the list. The local
     * sequence id is one above databaseHelper.LatestSID(). For advisors, the pending count and
     * timer are carried over from the existing row for the same sender, and a new timer is stamped
     * from Util.getTime when none exists. Clients use a constructor that takes the rateable flag
     * instead.
     */
    private void handleMessageFromPubnub(String json) {
        Message message;
        Gson gson = new Gson();

        Payload payload = gson.fromJson(json, Payload.class);
        // Read before insertion, so the new row's sequence id comes right after the highest stored
        // one.
        int latest_sid= databaseHelper.LatestSID();
        if(!UserSession.getInstance(getActivity()).getUserType().equals("client")) {


            message = new Message(Constants.Message_Server_ID, payload.getPnApns().getAps().getSenderId(), payload.getPnApns().getAps().getSenderDisplayname(),
                    payload.getReceiverId(), payload.getReceiverDisplayname(), payload.getMsgText(), getDefaultTimeZone(payload.getMsgDate()), Integer.parseInt(payload.getStatus()), payload.getVideoUrl(), payload.getMessageType(), payload.getSenderType(),
                    payload.getReceiverType(), payload.getReviewStatus(), payload.getReviewId(),""+( Integer.parseInt(payload.getReceiverId())+ Integer.parseInt(payload.getSenderId())),payload.getDob(),payload.getClient_gender(),latest_sid+1,payload.getReponseTime(),payload.getIs_advisor_info(),"","");

            // With an empty result, the loop below does not run, and the pending count and timer
            // keep the empty values set in the constructor.
            ArrayList<Message> result = databaseHelper.GetChatListforAdvisor(Integer.parseInt(UserSession.getInstance(getActivity()).getUserId()));

            // Carry over the pending count and timer of the existing chat with this sender
            for (int i = 0; i < result.size(); i++) {
                if (message.getSender_id().equals(result.get(i).getSender_id())) {
                    // Counts this message onto the sender's unanswered total. For example, "2"
                    // becomes "3".
                    message.setPending_messages_count(""+(Integer.parseInt(result.get(i).getPending_messages_count())+1));
                    // An existing timer is kept, so the advisor ordering measures from the first
                    // unanswered message. A timer is started now only when the chat has none.
                    if (result.get(i).getPending_timer_date().equals("")) {
                        message.setPending_timer_date(Util.getInstance().getTime());
                        if (message.getPending_timer_date().contains("epoc")) {
                            try {
                                String p = toEpoch(message.getPending_timer_date());
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else message.setPending_timer_date(message.getPending_timer_date());

                    } else message.setPending_timer_date(result.get(i).getPending_timer_date());

                    break;
                }

                // Reached only when no earlier row matched this sender. The new chat gets the
                // current time as its timer.
                if (i == result.size() - 1) {

                    message.setPending_timer_date(Util.getInstance().getTime());
                    message.setPending_messages_count(""+(Integer.parseInt(result.get(i).getPending_messages_count())+1));

                    String date="";
                    if (message.getPending_timer_date().contains("epoc")) {
                        try {
                            date = toEpoch(message.getPending_timer_date());
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } else date=message.getPending_timer_date();
                    Log.e("RECEIVED MESSAGE",date);

                    if (!date.equals(""))
                        message.setPending_timer_date(message.getPending_timer_date());
                }

            }
        }
        else{

            message = new Message(Constants.Message_Server_ID, payload.getPnApns().getAps().getSenderId(), payload.getPnApns().getAps().getSenderDisplayname(),
                    payload.getReceiverId(), payload.getReceiverDisplayname(), payload.getMsgText(), getDefaultTimeZone(payload.getMsgDate()), Integer.parseInt(payload.getStatus()), payload.getVideoUrl(), payload.getMessageType(), payload.getSenderType(),
                    payload.getReceiverType(), payload.getReviewStatus(), payload.getReviewId(),""+(Integer.parseInt(payload.getReceiverId())+ Integer.parseInt(payload.getSenderId())),payload.getDob(),payload.getClient_gender(),payload.getIs_rateable(),latest_sid+1);


        }
        // Stored before the list refresh, because updateListFromPubnub reads rows back from the
        // database.
        databaseHelper.insertMessageToDB(message,0);
        updateListFromPubnub(json);
    }

    /**
     * Rebuilds the message list after a realtime message, but only on the messages tab, only for
     * the listed message types, and only when this user is the receiver. Advisors get the same
     * ordering as in receiveMessageFromMainScreen, and clients reload GetChatList. Either way, the
     * old adapter's countdown timer is cancelled and the scroll position is kept.
     */
    private void updateListFromPubnub(String jsonstring) {
        if(!navigator) {
            Gson gson = new Gson();

            Payload payload = gson.fromJson(jsonstring, Payload.class);
            // "video_normal" passes getMessage and is stored, but it does not match this list, so
            // no rebuild follows for it. "info" matches here but is filtered out earlier in
            // getMessage.
            if ((payload.getMessageType().equals("text") || payload.getMessageType().equals("photo") || payload.getMessageType().equals("info") || payload.getMessageType().equals("text") || payload.getMessageType().equals("audio"))) {
                if (payload.getReceiverId().equals(UserSession.getInstance(getActivity()).getUserId())) {

                    if (!userSession.getUserType().equals("client")) {
                        // Same ordering as in receiveMessageFromMainScreen: unanswered client rows
                        // sorted by timer, then the rest, then the first unread "advisor_com" row
                        // moved to the top. Change the two places together.
                        msgs.clear();
                        ArrayList<Message> pending_msgs = new ArrayList<Message>();
                        ArrayList<Message> result = databaseHelper.GetChatListforAdvisor(Integer.parseInt(userSession.getUserId()));
                        ArrayList<Message> companyMsgs = new ArrayList<Message>();
                        for (int i = 0; i < result.size(); i++) {
                            if (result.get(i).getStatus() == 0) {
                                if (result.get(i).getSender_type().equals("client")) {
                                    pending_msgs.add(result.get(i));
                                }
                            }
                        }
                        for (int i = result.size() - 1; i >= 0; i--) {
                            if (result.get(i).getStatus() == 0) {
                                if (result.get(i).getSender_type().equals("client")) {
                                    result.remove(result.get(i));
                                }
                            }

                        }
                        if (!pending_msgs.isEmpty()) {
                            Collections.sort(pending_msgs, new Comparator<Message>() {
                                @Override
                                public int compare(Message s1, Message s2) {
                                    return s1.getPending_timer_date().compareTo(s2.getPending_timer_date());
                                }
                            });
                        }
                        pending_msgs.addAll(result);
                        msgs.addAll(pending_msgs);
                        for (int i = 0; i < msgs.size(); i++) {
                            if (msgs.get(i).getType().equals("advisor_com")) {
                                if (msgs.get(i).getStatus() == 0) {

                                    Collections.swap(msgs, i, 0);
                                }
                                break;
                            }
                        }

                        if (messageCenterAdapter != null) {
                            if (messageCenterAdapter.countDownTimer != null) {
                                messageCenterAdapter.countDownTimer.cancel();
                            }
                        }

                        Parcelable state = message_listview.onSaveInstanceState();
                        messageCenterAdapter = new MessageCenterAdapter(this, getActivity(), getActivity(), msgs);
                        message_listview.setAdapter(messageCenterAdapter);
                        message_listview.onRestoreInstanceState(state);
                        Log.e("ms", "" + msgs.size());
                    } else {
                        msgs = databaseHelper.GetChatList(Integer.parseInt(userSession.getUserId()));
                        if (messageCenterAdapter != null) {
                            if (messageCenterAdapter.countDownTimer != null) {
                                messageCenterAdapter.countDownTimer.cancel();
                            }
                        }
                        Parcelable state = message_listview.onSaveInstanceState();
                        messageCenterAdapter = new MessageCenterAdapter(this, getActivity(), getActivity(), msgs);
                        message_listview.setAdapter(messageCenterAdapter);
                        message_listview.onRestoreInstanceState(state);
                    }

                }
            }
        }
    }

    /**
     * Realtime callback registered in onActivityCreated. The work is posted to the UI thread
     * because the handlers replace adapters and update views. Only "text", "photo", "audio" and
     * "video_normal" messages are handled, and a malformed JSON body is logged and dropped.
     */
    @Override
    public void getMessage(String message) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            try {

                JSONObject obj = new JSONObject(message);
                if (obj.getString("message_type").equals("text") || obj.getString("message_type").equals("photo") || obj.getString("message_type").equals("audio") || obj.getString("message_type").equals("video_normal")) {

                    Util.loginfo(TAG,message);
                            handleMessageFromPubnub(message);


                }
            }
            catch (Exception e)
            {
                Util.loginfo(TAG,"getMessage",e);
            }
            }
        });
    }


    /**
     * Reruns onStart to reload the list after the re-engagement dialog closes. For clients this
     * reloads only once the page has been shown.
     */
    @Override
    public void onDialogDismiss() {

        onStart();

    }
}
