/*
 * Shows a paged list of message threads fetched from a server, keeps a local copy in
 * DatabaseHelper and renders them through MessageCenterAdapter. Several triggers call
 * getLatestMessages with a zero-based page number: the tab becoming visible for clients, onResume
 * for advisors, the refresh button, a search submit, and scrolling to the bottom. A successful
 * response writes rows to the database, appends list rows to the shared msgs list, and then calls
 * receiveMessageFromMainScreen, which replaces the adapter. Local broadcasts either reload msgs
 * from the database after a new message arrives or redraw the promotion banner. onCreateView must
 * run before onActivityCreated and initialize, because those use the views and the session it sets
 * up.
 */
package com.ixnerio.psychictxtapplication.Reengagment;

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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.lb.auto_fit_textview.AutoResizeTextView;
import com.ixnerio.psychictxtapplication.Object.Message;
import com.ixnerio.psychictxtapplication.Object.MessageHistoryResponse;
import com.ixnerio.psychictxtapplication.Object.Payload;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.MessageCenterAdapter;
import com.ixnerio.psychictxtapplication.helper.APIService;
import com.ixnerio.psychictxtapplication.helper.DatabaseHelper;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.MainActivity;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.GetPromotionsAdvisorGroups;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ReengagementFragment extends Fragment {

    /**
     * Log tag passed to Util.loginfo when rebuilding the adapter fails.
     */
    private final String Tag = this.getClass().getSimpleName();
    DatabaseHelper databaseHelper;
    public EditText searchView;
    public static boolean reload =false;
    ListView messageList;
    ImageView refreshButton;
    private Retrofit retrofit;

    LinearLayout progressBar ;
    MessageCenterAdapter messageCenterAdapter ;

    private ProgressDialog progressDialog;

    /**
     * Scratch value reused for each row of a response; it holds the converted date that goes into
     * the database row.
     */
    String msg_Date;
    /**
     * date2 and date3 are written by isOnOrBefore and read back by the log lines in compareDates.
     */
    Date date1,date2,date3;
    int PAGE_NO = 0;
    /**
     * Last page number computed by pageNumber, which sets it on every scroll-state change. The
     * refresh buttons reset it to 0, and onResponse flushes the database whenever it is 0.
     */
    int page_;
    /**
     * While true, the scroll listener requests no further pages.
     */
    Boolean searchFlag = false;
    /**
     * Set only for clients in initialize. It allows the welcome placeholder to appear and lets
     * onStop clear msgs.
     */
    private boolean welcome = false ;



    /**
     * Set to true when a refresh button starts a full reload, and back to false after a successful
     * page is stored.
     */
    Boolean isRefreshing = false;
    /**
     * Page most recently requested by the scroll listener. A new request goes out only when the
     * computed page differs from it, so a repeated idle event at the list end does not fetch the
     * same page twice.
     */
    int previousPage = 0;
    UserSession userSession;
    private SwipeRefreshLayout swipeContainer;

    private View promotion_view;
    private AutoResizeTextView text_promotion;
    /**
     * Static flag set to true once a successful response contains more than one message; it is
     * also saved to the session.
     */
    public static Boolean canRate = false ;
    private View rootView ;
    LayoutInflater inflater_;


    public ReengagementFragment() {
    }

    /**
     * Rows backing the adapter. Fetches append to it, the refresh and reload paths clear it, and
     * the message broadcast replaces it with database contents.
     */
    ArrayList<Message> msgs = new ArrayList<>();
    /**
     * Set to true on every server response, whether it succeeds or not.
     */
    boolean refresh_click = false ;
    /**
     * Set to true once the client tab has become visible and a reload has started.
     */
    boolean visible = false ;

    // Converts a UTC date string to the device's default time zone
    public static String getDefaultTimeZone(String date) {
        // Returned unchanged when parsing or formatting fails, including when the input is null.
        String reportDate = "00-00-0000 00:00";
        try {
            // The input must match "yyyy-MM-dd HH:mm:ss Z", including an offset such as +0000. For
            // example, "... 10:00:00 +0000" on a device whose zone is +0530 comes back as "...
            // 15:30:00 +0530".
            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss Z");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date value = df.parse(date);

            SimpleDateFormat dateFormatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss Z");
            dateFormatter.setTimeZone(TimeZone.getDefault());
            reportDate = dateFormatter.format(value);
        } catch (Exception e) {
        }
        return reportDate;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                if (getActivity() != null) {
                    UserSession userSession = new UserSession(getActivity());
                    if (userSession.getUserType().equals("client")) {

                        // A discount promotion, when present, takes precedence over the general
                        // promotion banner.
                        if (PromoCodeDiscountSingleton.getInstance().getPromotion() != null)
                            PromoCodeDiscountSingleton.getInstance().setDiscountPromotionsGradient(promotion_view, text_promotion);
                        else
                            PromotionSingleton.getInstance().setPromotionsGradient(promotion_view, text_promotion);

                        // Refresh tab data:
                        msgs.clear();
                        progressDialog.show();
                        // The database is emptied before page 0 arrives so that rows from an
                        // earlier load do not mix with the new ones.
                        databaseHelper.FlushDatabase();
                        // Uses the userSession field set in onCreateView; the local session
                        // declared above is used only for the user-type check.
                        getLatestMessages(this.userSession.getUserId(),this.userSession.getUserType(),0);
                        visible = true;

                    }
                }
            }catch (Exception e){
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_center, null, false);

        userSession = new UserSession(getActivity());


        searchView = rootView.findViewById(R.id.message_center_searchview);
        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        View view_ = rootView.findViewById(R.id.viewNavigator);

        progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        databaseHelper = new DatabaseHelper(getActivity());
        messageList = rootView.findViewById(R.id.message_listview);

        // Starts with an empty list. Every later data change builds a new adapter instead of
        // updating this one.
        messageCenterAdapter = new MessageCenterAdapter(ReengagementFragment.this,getActivity(), new ArrayList<Message>());
        promotion_view = rootView.findViewById(R.id.text_promotion);
        text_promotion = promotion_view.findViewById(R.id.discount);

        inflater_ = inflater;

        userSession.getUserType().equals("client");

        handleToolbar();

        // Pressing search on the keyboard reloads from page 0; getLatestMessages sends the current
        // search text as the query.
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    progressDialog.show();
                    msgs.clear();
                    getLatestMessages(userSession.getUserId(),userSession.getUserType(),0);
                    handled = true;
                }
                return handled;
            }
        });

        // Advisors do not get the navigator view.
        if (userSession.getUserType().equals("advisor")) {
            view_.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Clients get a titled toolbar whose right-hand button becomes the refresh button. Advisors
     * get neither the toolbar nor the promotion banner. refreshButton is assigned only in the
     * client branch, and initialize depends on that for clients.
     */
    private void handleToolbar() {

        View layout = rootView.findViewById(R.id.toolbar);

        if (userSession.getUserType().equals("client")) {
            layout.setVisibility(View.VISIBLE);

            TextView toolbar_title = layout.findViewById(R.id.toolbar_title);
            View main_search_view = layout.findViewById(R.id.main_search_view);
            View toolbar_container = layout.findViewById(R.id.main_toolbar_view);

            EditText search_edittext = layout.findViewById(R.id.editext_search);
            TextView cancel = layout.findViewById(R.id.btn_cancel);
            toolbar_title.setText("Messages   ");
            toolbar_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "WorkSans-Medium.otf"), Typeface.BOLD);

            ImageView backBtn = layout.findViewById(R.id.btn_back);
            refreshButton = layout.findViewById(R.id.btn_search);
            backBtn.setVisibility(View.GONE);
            // The search button's icon is swapped for a refresh icon. initialize gives it the
            // reload handler.
            refreshButton.setImageResource(R.drawable.refresh);

            toolbar_container.setVisibility(View.VISIBLE);
            main_search_view.setVisibility(View.GONE);

        } else {
            layout.setVisibility(View.GONE);
            promotion_view.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records the inbox view through AppEventsLogger and Util.sendAppflyerevents.
        appboyeventsforTextMsg("VIEW_INBOX");

        text_promotion.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "WorkSans-Regular.otf"), Typeface.NORMAL);

        // The new-message receiver is registered for every user type, unlike the two client
        // receivers below.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mMessageReceiver, new IntentFilter("message_receiver"));

        // These two receivers are registered only for clients. promotion_reciever is registered
        // only if a discount promotion already exists at this moment. onDestroy unregisters both.
        if (userSession.getUserType().equals("client")) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    refresh_reciever, new IntentFilter("refresh_reciever"));

            if (PromoCodeDiscountSingleton.getInstance().getPromotion() != null)
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                        promotion_reciever, new IntentFilter("refreshlist"));
        }



        // If initialize throws, the exception is swallowed and the rest of initialize is skipped:
        // the dialog setup, the scroll listener and the adapter attachment.
        try {
            initialize();
        } catch (Exception e) {
        }



    }


    /**
     * Wires the refresh control, configures the progress dialog and the swipe colors, installs
     * scroll-based paging and attaches the adapter.
     */
    private void initialize() {

        if(userSession.getUserType().equals("advisor")){
            // Advisors use the refresh view exposed statically by MainActivity. Clients use the
            // toolbar button set in handleToolbar. Both handlers perform the same full reset.
            MainActivity.refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    databaseHelper.FlushDatabase();
                    msgs.clear();
                    isRefreshing = true;
                    showDialog();
                    // Resetting both counters to 0 makes onResponse flush the database for this
                    // page. It also lets the scroll listener request page 1 again once the list
                    // refills.
                    page_ = 0;
                    previousPage = 0;
                    getLatestMessages(userSession.getUserId(), userSession.getUserType(), 0);
                }
            });
        }else{
            welcome = true;
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    databaseHelper.FlushDatabase();
                    msgs.clear();
                    isRefreshing = true;
                    showDialog();
                    page_ = 0;
                    previousPage = 0;
                    getLatestMessages(userSession.getUserId(), userSession.getUserType(), 0);
                }
            });
        }


        progressDialog.setMessage("Please wait ...");
        // Advisors cannot cancel the dialog with the back key; clients can. The check reads the
        // shared session instance, not the field.
        if(UserSession.getInstance(getActivity()).getUserType().equals("advisor")){
            progressDialog.setCancelable(false);
        }else {
            progressDialog.setCancelable(true);
        }

        // Scheme colors for animation
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Pages by item count and assumes 20 rows per page. With 20 rows, pageNumber gives 1. When
        // scrolling stops with position 19 or later visible, page 1 is requested unless
        // previousPage is already 1. At 40 rows, page 2 is requested. An empty list computes page
        // 0, which matches the initial previousPage, so no request is made.
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int threshold = 1;
                int count = messageList.getCount();

                // This call overwrites page_ on every scroll-state change, even when no page is
                // requested.
                int page_IS = pageNumber(count);
                Log.e("page_IS", "" + page_IS);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (messageList.getLastVisiblePosition() >= count - threshold) {

                        Log.e("LOad", "loading more data");
                        if (!searchFlag) {

                            // Load the next page only once
                            if(previousPage == page_IS){
                                // do nothing
                            }else{
                                previousPage = page_IS;
                                showDialog();
                                getLatestMessages(userSession.getUserId(),userSession.getUserType(),page_IS);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        messageList.setAdapter(messageCenterAdapter);

    }

    /**
     * Rounds the item count up to 20-row pages, for example 41 rows gives ceil(2.05) = 3. It also
     * stores the result in page_.
     */
    public int pageNumber(int count) {

        page_ = (int) Math.ceil(count / 20.0);
        Log.e("page", "" + page_);
        return page_;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Static flag that reflects whether this fragment is between onStart and onPause/onStop.
        isActivityRunning = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityRunning = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityRunning = false;
        // Clients that have passed initialize drop their rows when stopped; setUserVisibleHint
        // reloads them later.
        if (userSession.getUserType().equals("client") && welcome)
            msgs.clear();


        // Hides the keyboard so it does not stay open from the search field.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Only advisors reload on every resume; clients reload through setUserVisibleHint instead.
        if (userSession.getUserType().equals("advisor")) {
            progressDialog.show();
            msgs.clear();
            PAGE_NO = 0;
            getLatestMessages(userSession.getUserId(), userSession.getUserType(), 0);
        }

    }

    private void appboyeventsforTextMsg(String msg) {

        // The event name is used as both the key and the value of the single parameter.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(msg,msg);
        Util.sendAppflyerevents(getActivity(),msg,eventValue);
        AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
        logger.logEvent(msg);
    }

    /**
     * Called after a successful page is added to msgs; it turns off swipe-to-refresh, dismisses
     * the dialog, reorders and redraws. If getActivity() returns null, the exception is caught and
     * logged by the outer handler.
     */
    public void receiveMessageFromMainScreen() {
        swipeContainer.setEnabled(false);
        try {

            if(getActivity()!=null){
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }

            progressDialog.dismiss();
            // Looks only at the first row whose type is advisor_com and stops there. If that row's
            // status is 0, it swaps places with row 0. For example, [A, B, C*] becomes [C*, B, A];
            // this is a swap, not a move.
            for (int i = 0; i < msgs.size(); i++) {
                if (msgs.get(i).getType().equals("advisor_com")) {
                    if (msgs.get(i).getStatus() == 0)
                        Collections.swap(msgs, i, 0);
                    break;
                }
            }

            // The old adapter's countdown timer is cancelled before the adapter is replaced, so it
            // does not keep running.
            if (messageCenterAdapter != null) {
                if (messageCenterAdapter.countDownTimer != null) {
                    messageCenterAdapter.countDownTimer.cancel();
                }
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Saving and restoring the list state keeps the scroll position across the
                        // adapter swap.
                        Parcelable state = messageList.onSaveInstanceState();
                        messageCenterAdapter = new MessageCenterAdapter(ReengagementFragment.this,getActivity(), msgs);
                        messageList.setAdapter(messageCenterAdapter);
                        messageList.onRestoreInstanceState(state);
                    } catch (Exception e) {
                         Util.loginfo(Tag, "receiveMessageFromMainScreen", e);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Exception_Msg_centre",e.toString() );
        }

    }

    /**
     * Builds a new Retrofit client for each call and requests one page of threads for this user
     * and type, filtered by the search text. Retrofit on Android delivers enqueue callbacks on the
     * main thread.
     */
    void getLatestMessages(String id, final String user_type, final int page_no) {
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.MESSAGES_PAGINATION)
                .client(new OkHttpClient.Builder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiService =
                retrofit.create(APIService.class);
        Call<MessageHistoryResponse> messageHistoryCall = apiService.getChatHeadReEngagement(id, user_type, page_no, searchView.getText().toString(), Constants.auth_key,
                Constants.device_type, Constants.app_version);

        messageHistoryCall.enqueue(new Callback<MessageHistoryResponse>() {
            @Override
            public void onResponse(Call<MessageHistoryResponse> call, Response<MessageHistoryResponse> response) {
                // Any non-null body stops the swipe spinner. A null body hides both the spinner
                // and the loading dialog.
                refresh_click = true;

                if (response.body() != null) {
                    swipeContainer.setRefreshing(false);

                    // A result of 1 means the body carries a message list; any other value is
                    // handled as no data.
                    if (response.body().getResult() == 1) {

                        // The database is flushed for page 0 and for any search, so it holds only
                        // the first page or the current search results before new rows are
                        // inserted.
                        if (page_ == 0) {
                            databaseHelper.FlushDatabase();
                        }
                        if (!searchView.getText().toString().equals("")) {
                            databaseHelper.FlushDatabase();
                        }

                        ArrayList<MessageHistoryResponse.Message> message = response.body().getMessage();

                        for (int i = 0; i < message.size(); i++) {
                            // Dates containing "epoc" are converted by toEpoch. If that throws,
                            // msg_Date keeps its previous value: the prior row's date, or null on
                            // the first use, which getDefaultTimeZone turns into the placeholder.
                            if (message.get(i).getMsgDate().contains("epoc")) {
                                try {
                                    msg_Date = toEpoch(message.get(i).getMsgDate());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                msg_Date = message.get(i).getMsgDate();
                            }
                            // Only the database copy gets the converted local-time date; the list
                            // row built below keeps the raw server string.
                            msg_Date = getDefaultTimeZone(msg_Date);
                                // The ids, the status and both user ids go through
                                // Integer.parseInt, so they must be numeric strings. The thread
                                // key is the sum of the receiver and sender ids as text, for
                                // example 12 and 30 give "42".
                                databaseHelper.insertMessageToDB(new Message(Integer.parseInt(message.get(i).getId()), message.get(i).getSenderId(), message.get(i).getSenderDisplayname(),
                                        message.get(i).getReceiverId(), message.get(i).getReceiverDisplayname(), message.get(i).getMsgText(), msg_Date, Integer.parseInt(message.get(i).getStatus()), message.get(i).getVideoUrl(), message.get(i).getMessageType(), message.get(i).getSenderType(), message.get(i).getReceiverType(), message.get(i).getReviewStatus(), message.get(i).getMessageReviewId(), "" + (Integer.parseInt(message.get(i).getReceiverId()) + Integer.parseInt(message.get(i).getSenderId())), "" + message.get(i).getClientDob(), "" + message.get(i).getClient_gender(), Integer.parseInt(message.get(i).getId()), message.get(i).getResponseTime(), message.get(i).getIs_advisor_info()), 0);
                        }
                        // Rating is enabled once a response holds at least two messages. The
                        // session write is guarded because getActivity() may be null after the
                        // fragment detaches.
                        if (message.size() > 1) {
                            canRate = true;

                            try {
                                UserSession.getInstance(getActivity()).setCanRate(true);
                            } catch (Exception e) {
                            }
                        }
                        isRefreshing = false;
                        // List rows are appended, not replaced, so successive pages accumulate.
                        // The reset paths clear msgs before page 0.
                        for (int i = 0; i < message.size(); i++) {
                            Message msg = new Message();
                            msg.setDate(message.get(i).getMsgDate());
                            msg.setId(Integer.parseInt(message.get(i).getId()));
                            msg.setSender_id(message.get(i).getSenderId());
                            msg.setSender_display_name(message.get(i).getSenderDisplayname());
                            msg.setDob(message.get(i).getClientDob());
                            msg.setMessage_review_id(message.get(i).getMessageReviewId());
                            msg.setReciever_display_name(message.get(i).getReceiverDisplayname());
                            msg.setReciever_id(message.get(i).getReceiverId());
                            msg.setReciever_type(message.get(i).getReceiverType());
                            msg.setSender_type(message.get(i).getSenderType());
                            msg.setText(message.get(i).getMsgText());
                            msg.setType(message.get(i).getMessageType());
                            msg.setStatus(Integer.parseInt(message.get(i).getStatus()));
                            msg.setMessage_review_id(message.get(i).getMessageReviewId());
                            msg.setResponse_time(message.get(i).getResponseTime());
                            msg.setIs_rateable(message.get(i).getIs_rateable());
                            msg.setGender(message.get(i).getClient_gender());
                            msgs.add(msg);
                        }
                        receiveMessageFromMainScreen();
                    } else {
                        hideDialog();
                        if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
                        // The welcome placeholder appears only for clients past initialize whose
                        // page-0 request returned no data while the list is empty.
                        if(msgs.size()<1 && welcome && page_no==0 && userSession.getUserType().equals("client")) setWelcomeMsg();
                    }
                    swipeContainer.setRefreshing(false);
                } else {
                    // Retrofit returns a null body for non-2xx responses; then both the dialog and
                    // the spinner are cleared.
                    hideDialog();
                    swipeContainer.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<MessageHistoryResponse> call, Throwable t) {
                // On a network failure only the dialog is hidden; the list and the spinner are
                // left as they are.
                hideDialog();
            }

        });
    }

    public static boolean isActivityRunning;
    /**
     * Handles "message_receiver" broadcasts whose "message" extra is JSON for a Payload. It acts
     * only when the receiver id equals the signed-in user's id, and then rebuilds msgs from the
     * database without a network call. Bad JSON, a null payload or a detached fragment raise
     * exceptions that are swallowed.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                Payload payload = new Gson().fromJson(intent.getStringExtra("message"), Payload.class);
                if (payload.getReceiverId().equals(UserSession.getInstance(getActivity()).getUserId())) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (userSession.getUserType().equals("client")) {
                                    // Clients read their threads with GetChatList, which replaces
                                    // the paged list held in msgs.
                                    msgs = databaseHelper.GetChatList(Integer.parseInt(userSession.getUserId()));

                                    if (messageCenterAdapter != null) {
                                        if (messageCenterAdapter.countDownTimer != null) {
                                            messageCenterAdapter.countDownTimer.cancel();
                                        }
                                    }
                                    Parcelable state = messageList.onSaveInstanceState();
                                    messageCenterAdapter = new MessageCenterAdapter(ReengagementFragment.this,getActivity(), msgs);
                                    messageList.setAdapter(messageCenterAdapter);
                                    messageList.onRestoreInstanceState(state);
                                } else {
                                    // Advisors read their threads with GetChatListforAdvisor and
                                    // get the same advisor_com reordering as
                                    // receiveMessageFromMainScreen.
                                    msgs = databaseHelper.GetChatListforAdvisor(Integer.parseInt(userSession.getUserId()));

                                    for (int i = 0; i < msgs.size(); i++) {
                                        if (msgs.get(i).getType().equals("advisor_com")) {
                                            if (msgs.get(i).getStatus() == 0)
                                                Collections.swap(msgs, i, 0);
                                            break;
                                        }
                                    }
                                    if (messageCenterAdapter != null) {
                                        if (messageCenterAdapter.countDownTimer != null)
                                            messageCenterAdapter.countDownTimer.cancel();
                                    }
                                    Parcelable state = messageList.onSaveInstanceState();
                                    messageCenterAdapter = new MessageCenterAdapter(ReengagementFragment.this, getActivity(), msgs);
                                    messageList.setAdapter(messageCenterAdapter);
                                    messageList.onRestoreInstanceState(state);
                                    messageCenterAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                Util.loginfo(Tag, "mMessageReceiver", e);
                            }
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Handles "refreshlist" broadcasts for clients whose extra mentions "promotion". It clears the
     * general promotion, lets GetPromotionsAdvisorGroups parse the message, then redraws the
     * banner with discount taking precedence.
     */
    private BroadcastReceiver refresh_reciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Payload payload = new Gson().fromJson(intent.getStringExtra("refreshlist"), Payload.class);
            String mymessage = intent.getStringExtra("refreshlist");

            if (userSession.getUserType().equals("client")) {
                if (mymessage.contains("promotion")) {

                    try {
                        // Building the JSONObject checks that the text is valid JSON. If it is
                        // not, the exception skips every promotion update below.
                        JSONObject json = new JSONObject(mymessage);

                        PromotionSingleton.getInstance().setPromotion(null);

                        if (json.toString().contains("discount")) {
                            new GetPromotionsAdvisorGroups(mymessage).addTextPromotion();

                            if (PromoCodeDiscountSingleton.getInstance().getPromotion() != null)
                                PromoCodeDiscountSingleton.getInstance().setDiscountPromotionsGradient(promotion_view, text_promotion);
                            else
                                PromotionSingleton.getInstance().setPromotionsGradient(promotion_view, text_promotion);

                        } else {
                            new GetPromotionsAdvisorGroups(mymessage).addTextPromotion();

                            if (PromoCodeDiscountSingleton.getInstance().getPromotion() != null)
                                PromoCodeDiscountSingleton.getInstance().setDiscountPromotionsGradient(promotion_view, text_promotion);
                            else
                                PromotionSingleton.getInstance().setPromotionsGradient(promotion_view, text_promotion);

                        }

                    } catch (Exception ex) {

                    }


                }


            }

        }
    };

    /**
     * Registered in onActivityCreated only when a discount promotion existed then. On the same
     * action it redraws the general promotion banner only.
     */
    private BroadcastReceiver promotion_reciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (userSession.getUserType().equals("client")) {
                PromotionSingleton.getInstance().setPromotionsGradient(promotion_view, text_promotion);
            }
        }
    };


    /**
     * Parses both strings with an explicit offset and stores them in date2 and date3. It returns
     * true when the first is the same instant as the second or earlier. A parse failure is
     * printed, and the comparison then uses whatever those fields held before.
     */
    public boolean isOnOrBefore(String enteredDate, String currentDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date2 = formatter.parse(enteredDate);
            date3 = formatter.parse(currentDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date2.compareTo(date3) <= 0;
    }

    /**
     * Adds a one-row placeholder with id 1 and rebuilds the adapter the same way the fetch path
     * does, cancelling the old timer and keeping the scroll position.
     */
    private void setWelcomeMsg() {
        Message welcomeMsg = new Message();
        welcomeMsg.setId(1);
        welcomeMsg.setSender_id(userSession.getUserId());
        welcomeMsg.setSender_display_name("welcome");
        welcomeMsg.setReciever_type("client");
        welcomeMsg.setReciever_display_name("Welcome to Psychic Txt!");
        welcomeMsg.setText("Please click on a psychic profile or press the Ask Question button to send your first question to an advisor.");
        msgs.add(welcomeMsg);

        if(messageCenterAdapter!=null){
            if(messageCenterAdapter.countDownTimer!=null){
                messageCenterAdapter.countDownTimer.cancel();
            }
        }
        Parcelable state = messageList.onSaveInstanceState();
        messageCenterAdapter = new MessageCenterAdapter(ReengagementFragment.this, getActivity(), msgs) ;
        messageList.setAdapter(messageCenterAdapter);
        messageList.onRestoreInstanceState(state);

    }

    /**
     * Returns true only when date1 is strictly later, so equal instants give false. The log lines
     * print the date2 and date3 fields, not the parameters.
     */
    public boolean compareDates(Date date1, Date date2) {
        if (date1.after(date2)) {
            Log.e("Dates-ToCompare TRUE", this.date2.toString() + "<= Date1 + Date2 => " + this.date3.toString());
            return true;
        } else {
            Log.e("Dates-ToCompare FALSE", this.date2.toString() + "<= Date1 + Date2 => " + this.date3.toString());
            return false;
        }
    }

    /**
     * Takes the text after the first "_" as seconds since the Unix epoch, for example "x_60" gives
     * 60 s, which is 60000 ms. It formats that instant in the device's default zone with its
     * offset. A string without "_" or with a non-numeric part throws, and the caller catches it.
     */
    public String toEpoch(String msgDate) throws Exception {
        String[] lastWord = msgDate.split("_");
        long epoch = Long.parseLong(lastWord[1]);
        Date date = new Date(epoch * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        formatter.format(date);
        long timeInMillis = formatter.parse(formatter.format(date)).getTime();
        return formatter.format(date);
    }

    // Progress dialog
    public void showDialog() {
        // The null and isShowing checks make repeated show and hide calls harmless.
        if (progressDialog!= null && !progressDialog.isShowing())
            progressDialog.show();
    }

    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        hideDialog();
        // All three receivers are unregistered here; refresh_reciever and promotion_reciever are
        // registered only for clients, and promotion_reciever only when a discount promotion
        // existed in onActivityCreated. The admin dialog is also dismissed if it is still open.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        if(dialog_!=null && dialog_.isShowing())dialog_.dismiss();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refresh_reciever);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(promotion_reciever);
    }


    /**
     * Created by setAlert and dismissed in onDestroy if it is still showing.
     */
    public  Dialog dialog_;
    /**
     * Shows a borderless dialog with a transparent background from admin_layout_dialog, with
     * custom fonts on its two texts. Its connect button only closes the dialog.
     */
    public   void setAlert() {
        dialog_ = new Dialog(getActivity());
        dialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_.setContentView(R.layout.admin_layout_dialog);
        dialog_.setCancelable(getAllowEnterTransitionOverlap());
        TextView livechat_txt = (TextView) dialog_.findViewById(R.id.livechatrequest_textview);
       TextView admin_text = (TextView) dialog_.findViewById(R.id.liverequest_textview);
        Button btn_connect = (Button) dialog_.findViewById(R.id.btn_connect);
        livechat_txt.setTypeface(Typeface
                .createFromAsset(getActivity().getAssets(),
                        "WorkSans-Bold.otf"),Typeface.NORMAL);
        admin_text.setTypeface(Typeface
                .createFromAsset(getActivity().getAssets(),
                        "WorkSans-Medium.otf"),Typeface.NORMAL);
        dialog_.show();
        btn_connect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog_.dismiss();
            }
        });

    }
}
