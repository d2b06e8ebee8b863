/*
 * Runs the advisor's side of a timed live chat with one client. onCreate reads the session from
 * the Intent, builds the views, shows a waiting dialog, starts a 66-second auto-close timer and
 * registers for PubNub messages. Incoming messages reach setPubNubMessage on the UI thread:
 * "livechat_*" types drive session state (start, pause, resume, continue, end, discard), and
 * "live_*" types become chat rows. The countdowns totaltimer, free_timer and countDownTimer share
 * the free_seconds and paid_seconds strings, which they rewrite as seconds are spent, while
 * suspendtimer ends an idle or suspended session. A photo goes from the camera or gallery through
 * ImageConverterTask, a preview dialog and an S3 upload, and is then published with sendPayload.
 */
package com.ixnerio.psychictxtapplication.Chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ixnerio.psychictxtapplication.AdvisorTemplates.ActiviyAdvisorTemplates;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.Object.Message;
import com.ixnerio.psychictxtapplication.Object.MessageHistoryResponse;
import com.ixnerio.psychictxtapplication.Object.Payload;
import com.ixnerio.psychictxtapplication.PubNub.IPubNub;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.AdvisorChatActivityAdapter;
import com.ixnerio.psychictxtapplication.helper.DatabaseHelper;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;
import com.ixnerio.psychictxtapplication.ui.MessageCenter;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.OutofCreditsDialog;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.IConverter;
import com.ixnerio.psychictxtapplication.utils.ImageConverterTask;
import com.ixnerio.psychictxtapplication.utils.Singletons.PubnubSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.ixnerio.psychictxtapplication.utils.Utilities;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.presence.PNSetStateResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;


/**
 * Four roles meet here: Presenter calls back through getResponse and onError, PubNubConnection
 * through getMessage, clicks on the send, template, camera, new-message, back and end views come
 * to onClick, and ImageConverterTask hands back its file through getConvertedFile.
 */
public class AdvisorLiveChatActivity extends  AppCompatActivity implements IPresenter , IPubNub, View.OnClickListener, IConverter {

    /**
     * Simple class name passed as the log tag in the Util.loginfo calls.
     */
    private final String Tag = getClass().getSimpleName();
    View toolbar, chat_layout, view_intro, view_suspendchat;
    private TextView timer, paid_credits, free_credits, typing_indicator;
    private EditText messageEditText;
    private ImageButton video_capture_advisor;
    private ImageView sendMessageButton;
    TextView tv_suspend;
    AppCompatTextView tv_newmsg, tv_totalduraiton, tv_detailcredits;
    private ProgressDialog progressDialogAmazon;
    public ImageView iv_template;
    private Button EndChat;
    /**
     * Values come in as strings from the launching Intent and are parsed wherever they are used.
     * The free and paid counters overwrite them on every tick, so after a pause a restart of
     * totalTimer counts from what is left, not from the starting balance.
     */
    public String free_seconds, paid_seconds, live_rate, session_id;
    String client_id = "", client_name = "";
    UserSession userSession;
    DatabaseHelper databaseHelper;
    /**
     * History page index: 0 clears the local copy of this conversation before storing, and each
     * tap on the list header asks for the next older page.
     */
    int PAGE_NO = 0;
    AdvisorChatActivityAdapter advisorChatActivityAdapter;
    ArrayList<Message> messages = new ArrayList<>();
    ListView msgListView;
    /**
     * Seconds left in the whole session. totalTimer sets it and lowers it by one on each tick to
     * drive the toolbar clock and the duration label.
     */
    int count = 0;
    CountDownTimer countDownTimer, free_timer, totaltimer, suspendtimer;
    private static final int CAMERA_RQ = 6969;
    private static final int SELECT_SINGLE_PICTURE = 101;
    /**
     * startchat turns true only in livechatstart and decides whether onStart, onStop and the end
     * button report a running chat. isExtended marks that the out-of-credits dialog has been
     * shown, so an expiring suspend timer ends the chat rather than just closing the screen.
     */
    private boolean startchat = false, isExtended = false, pause_fromadvisor;
    Uri picUri = null;
    boolean isFrmGallery = false;
    /**
     * Static flag set by the picker dialog: true for the camera choice and false for the gallery
     * choice.
     */
    public static boolean camera;
    private boolean openphotocheck = false;
    /**
     * True from livechatstart until a publish succeeds or the end button is pressed. While it is
     * true, onDestroy still reports live_chat_end.
     */
    public boolean timer_running = false;
    Dialog Preview_dialog;
    private File file;
    String VideoName = "", msgtxt = "";
    ProgressDialog mProgressDialog, Progress;
    long total_free_duration = 0, total_duration = 0;
    AlertDialog alertDialog;
    private boolean timeout = false;
    private TransferUtility transferUtility;
    AmazonS3Client s3Client;
    /**
     * Total degrees turned in the open preview. Each rotate press adds 90, and each new preview
     * resets it to 0.
     */
    int r_angle = 0;
    Uri videoUri = null;
    private  String session_channel=""; //for advisor setting state
    /**
     * exception carries an upload setup failure from doInBackground to onPostExecute.
     * validate_typing lets only one isTyping=true go out until the field is empty again.
     * show_dialog lets the out-of-credits dialog open once until livechatcontinue re-arms it.
     */
    private boolean exception=false, validate_typing=true, show_dialog=true;
    /**
     * endlist is kept by the scroll listener and tells new incoming rows whether to scroll into
     * view or only raise the new-message label. opentemplates lets opentemplates() launch the
     * templates screen only once.
     */
    public boolean endlist=false, opentemplates = true;
    OutofCreditsDialog outofCreditsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the Intent extras must be read before setViews, because setHeader
        // shows client_name and setState publishes on session_channel, which both come from
        // getDataFromIntent.
        super.onCreate(savedInstanceState);
        Log.e("show", "show");
        setContentView(R.layout.advisor_live_chat);
        getDataFromIntent();
        setViews();
        // The blocking wait dialog stays up until a livechat_start message reaches livechatstart.
        showwaitProgress(true);
        // 66 seconds for the client to start. The end button shows once 60 seconds or fewer
        // remain, and if no start arrives the timer's onFinish closes the screen, since startchat
        // and isExtended are still false.
        suspendTimer(65+1);
        // Makes this Activity the receiver of getMessage. onDestroy removes it again so a closed
        // screen gets no more messages.
        PubNubConnection.getInstance().setCallback(this);
    }

    private void getDataFromIntent() {
        // Global marker that a live chat screen is open. onDestroy sets it back to 0.
        Constants.live_check=1;
        client_id = getIntent().getStringExtra("client_id");
        free_seconds = getIntent().getStringExtra("free_seconds");
        paid_seconds = getIntent().getStringExtra("paid_seconds");
        live_rate = getIntent().getStringExtra("live_rate");
        client_name = getIntent().getStringExtra("client_name");
        session_id = getIntent().getStringExtra("session_id");
        // The presence channel name. For example, a session_id of "42" gives "live_session_42",
        // which is used for the typing state and for unsubscribing on destroy.
        session_channel= "live_session_"+session_id;
    }

    /**
     * userSession and databaseHelper are created before getMessages and setState, which both use
     * them. transferUtility is created here for later use by PhotoUploadTask.
     */
    private void setViews() {
        setHeader();
        tv_suspend = (TextView) findViewById(R.id.tv_suspend);
        chat_layout = findViewById(R.id.chat_layout);
        TextView description = (TextView) findViewById(R.id.description);
        TextView time_des = (TextView) findViewById(R.id.time_des);
        TextView cr_des = (TextView) findViewById(R.id.cr_des);
        msgListView = (ListView) findViewById(R.id.msgListView);
        sendMessageButton = (ImageView) findViewById(R.id.sendMessageButton);
        view_suspendchat = findViewById(R.id.view_suspendchat);
        video_capture_advisor = (ImageButton) findViewById(R.id.video_capture_advisor);
        tv_newmsg = (AppCompatTextView) findViewById(R.id.tv_newmsg);
        tv_totalduraiton = (AppCompatTextView) findViewById(R.id.tv_totalduraiton);
        tv_detailcredits = (AppCompatTextView) findViewById(R.id.tv_detailcredits);
        messageEditText = (EditText) findViewById(R.id.messageEditText);
        view_intro = findViewById(R.id.view_intro);
        typing_indicator = (TextView) findViewById(R.id.typing_indicator);
        transferUtility = Util.getTransferUtility(this);
        time_des.setVisibility(View.GONE);
        cr_des.setVisibility(View.INVISIBLE);
        // The input area stays hidden until livechatstart makes it visible, so nothing can be sent
        // before the client starts.
        chat_layout.setVisibility(View.GONE);
        video_capture_advisor.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
        tv_newmsg.setOnClickListener(this);
        tv_newmsg.setVisibility(View.GONE);
        description.setText("Chat will be started once client send message");
        iv_template = (ImageView) findViewById(R.id.iv_template);
        setCredits();
        iv_template.setOnClickListener(this);
        databaseHelper = new DatabaseHelper(this);
        userSession = new UserSession(this);
        setHeaderForListview();
        getMessages();
        setState();
        setScroll();

    }

    private void setScroll() {
        msgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Treats the list as scrolled to its end once the last row is in view. For example,
            // with 20 rows, first visible 12 and 8 visible, 12+1+8=21>20 gives true; with first
            // visible 10, 19 is not greater than 20 and gives false. At the end, the new-message
            // label is hidden.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
                        endlist=true;
                        tv_newmsg.setVisibility(View.GONE);
                    } else {
                        endlist=false;
                    }
            }
        });
    }

    /**
     * Fills the toolbar. Its Credit_textview button works as the end-chat control, and the back
     * icon forwards to it through onClick.
     */
    private void setHeader() {
        Util.setTheme(this);
        toolbar = findViewById(R.id.tool_bar_livechat);
        EndChat = (Button) toolbar.findViewById(R.id.Credit_textview);
        ImageView btn_close = (ImageView) toolbar.findViewById(R.id.btn_back);
        TextView title = (TextView) toolbar.findViewById(R.id.title_text);
        timer = (TextView) toolbar.findViewById(R.id.timer);
        title.setText(client_name);
        EndChat.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_close.setVisibility(View.VISIBLE);
        EndChat.setVisibility(View.VISIBLE);
        timer.setVisibility(View.GONE);

    }

    /**
     * Shows the session length and the split between free and paid time. For example, free "30"
     * and paid "90.5" give 120 seconds for the duration label and the text "(30 free seconds + 90
     * paid seconds)", because each part is cut to a whole number. A null or non-numeric value is
     * logged and both labels keep their old text.
     */
    private void setCredits() {
        View view_credits = findViewById(R.id.view_credits);
        paid_credits = (TextView) view_credits.findViewById(R.id.textview_txtcredits);
        free_credits = (TextView) view_credits.findViewById(R.id.textview_livecredits);

        try {
            double paid = Double.parseDouble(paid_seconds);
            double free = Double.parseDouble(free_seconds);
            view_credits.setVisibility(View.GONE);
            tv_totalduraiton.setText("Duration : " + Util.countTime(TimeUnit.SECONDS.toMillis((long) free + (long) paid)));
            tv_detailcredits.setText("(" + (long) free + " free seconds" + " + " + (long) paid + " paid seconds" + ")");
        } catch (Exception e) {
            Log.e("ex_calculate_cr", e.toString());
        }
    }

    private void getMessages() {
        // Asks for one page of history for this advisor/client pair. The reply returns through
        // getResponse with the tag "getChatBody" and is then stored by setMessages.
        new Presenter(this, this, this).loadMessages(Constants.getChatBody, "getChatBody", userSession.getUserId(), client_id, "" + PAGE_NO);
    }

    /**
     * Uses its own PubNub client to set the advisor's presence state on session_channel while the
     * text field changes. One JsonObject is reused, so each setPresenceState sends the latest
     * isTyping value with type "advisor".
     */
    private void setState() {
        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey(Constants.PUBNUB_SUBSCRIBE_KEY);
        pnConfiguration.setPublishKey(Constants.PUBNUB_PUBLISH_KEY);
        pnConfiguration.setSecure(true);
        pnConfiguration.setOrigin(Constants.PUBNUB_ORIGIN);

        final JsonObject state = new JsonObject();

        final PubNub pubnub = new PubNub(pnConfiguration);


        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field reports isTyping=false and re-arms validate_typing so that the
                // next first character reports typing again.
                if(s.length()<1){
                    validate_typing=true;
                    try {
                        state.addProperty("isTyping",false);
                        state.addProperty("type","advisor");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    pubnub.setPresenceState()
                            .channels(Arrays.asList(session_channel))
                            .state(state)
                            .async(new PNCallback<PNSetStateResult>() {
                                @Override
                                public void onResponse(PNSetStateResult result, PNStatus status) {
                                    Log.e("Pstatus",status.toString());
                                }
                            });

                }
                // Reports typing only when a change leaves exactly one character and the flag is
                // armed. The flag is then cleared, so later keystrokes send nothing until the
                // field is emptied. A paste that goes straight from empty to several characters
                // sends no typing event.
                if(s.length()==1 && validate_typing){
                    try {
                        state.addProperty("isTyping",true);
                        state.addProperty("type","advisor");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    pubnub.setPresenceState()
                            .channels(Arrays.asList(session_channel))
                            .state(state)
                            .async(new PNCallback<PNSetStateResult>() {
                                @Override
                                public void onResponse(PNSetStateResult result, PNStatus status) {
                                    Log.e("Pstatus", status.toString());
                                }
                            });
                validate_typing=false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Asks for the camera permission and opens the picker only when it is granted. A denial is
     * only logged. When a rationale would be due, the request goes ahead at once.
     */
    private void setPreRPermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                Log.e("got", "" + report.areAllPermissionsGranted());
                if (report.areAllPermissionsGranted()) {
                    setBtnCamera();

                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Log.e("Dexter", "There was an error: " + error.toString());
            }
        }).check();
    }

    private void setBtnCamera() {
        addVideo();
    }

    /**
     * The inflated view goes in as a non-selectable list header and works as a "load older"
     * button: each tap moves to the next page, shows the progress dialog and fetches again, and
     * setMessages hides the dialog when the reply arrives.
     */
    private void setHeaderForListview() {

        final ViewGroup footer = (ViewGroup) getLayoutInflater().inflate(R.layout.headerlistview, msgListView, false);
        msgListView.addHeaderView(footer, null, false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAGE_NO++;
                showProgress(true);
                getMessages();
            }
        });
    }

    /**
     * Only one suspend countdown runs at a time, because any earlier one is cancelled first. Ticks
     * come about every 1010 ms and show the end button in the last 60 seconds. On expiry, a chat
     * that never started and was never extended just closes; otherwise live_chat_end goes to the
     * server.
     */
    private void suspendTimer(long suspendtime) {
        try {
            if (suspendtimer != null) {
                suspendtimer.cancel();
                suspendtimer = null;
            }
            suspendtimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(suspendtime), 1010) {
                public void onTick(long millisUntilFinished) {
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                    Log.e("TIME", "" + seconds);
                    if (seconds <= 60) {
                        EndChat.setVisibility(View.VISIBLE);
                    }
                }

                public void onFinish() {
                    if (!startchat && !isExtended) {
                        finish();
                    }else {
                        updateChatRoom("live_chat_end");
                    }
                }
            }.start();

        } catch (Exception e) {
            Log.e("Exception_free_timer", e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * On return to the foreground, a started chat is reported as resumed. The counters themselves
     * start again only when a livechat_resume or livechat_continue message arrives.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (startchat) {
            updateChatRoom("live_chat_resume");
        }

    }

    /**
     * Leaving the foreground reports a pause for a started chat and always stops the three balance
     * counters. opentemplates clears startchat before it finishes the screen, so that closing does
     * not report a pause.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (startchat) {
            updateChatRoom("live_chat_pause");
        }
        stopTimers();
    }

    /**
     * Teardown: clears the global flags, closes every dialog, drops the presence subscription,
     * cancels all timers, reports live_chat_end if the session was still counting, and detaches
     * from PubNubConnection. Everything runs in a single try, so a failure skips the steps after
     * it without a trace, while super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            Constants.live_check=0;
            Constants.showchatpopup =false;
            showProgress(false);
            showwaitProgress(false);
            if(PubnubSingleton.getInstance().getPubNub_presence() != null)
            PubnubSingleton.getInstance().getPubNub_presence().unsubscribe()
                    .channels(Arrays.asList(session_channel))
                    .execute();

            if (suspendtimer!=null)
                suspendtimer.cancel();
            if(alertDialog!=null && alertDialog.isShowing())alertDialog.dismiss();
            if(outofCreditsDialog!=null && outofCreditsDialog.dialog.isShowing())outofCreditsDialog.hideDialog();
            stopTimers();

            if (timer_running) updateChatRoom("live_chat_end");
            PubNubConnection.getInstance().removeCallback(this);
        }catch(Exception ex){}
        super.onDestroy();
    }

    //set typing status state
    private void setTypingstatus(Payload payload) {
        // The typing flag is turned into a string, so only "true" and "false" change the label;
        // anything else, including "null", leaves it as it is.
        String type = "" + payload.getTyping();
        switch (type) {
            case "true":
                typing_indicator.setVisibility(View.VISIBLE);
                typing_indicator.setText(client_name + " is typing");
                break;
            case "false":
                typing_indicator.setText("");
                typing_indicator.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Stores one page of history and redraws the list. A reply with result 1 is parsed with Gson,
     * page 0 first deletes this pair's stored messages, each entry is inserted into the local
     * database, and then every stored message for the client is read back and sorted. Any parsing
     * error ends the page in the outer catch.
     */
    private void setMessages(String response_getMessages) {
        try {
            if (response_getMessages != null) {

                if (new JSONObject(response_getMessages).getInt("result") == 1) {

                    if (PAGE_NO == 0) //First Page
                        databaseHelper.deleteSpecificIDMessage(client_id, userSession.getUserId());
                    MessageHistoryResponse message_pojo = new Gson().fromJson(response_getMessages, MessageHistoryResponse.class);
                    ArrayList<MessageHistoryResponse.Message> messageList = message_pojo.getMessage();
                    String datesend = "";
                    for (int i = 0; i < messageList.size(); i++) {
                        // Dates containing "epoc" go through Utilities.toEpoch; others are used as
                        // they are. Both then go to MessageCenter.getDefaultTimeZone. If toEpoch
                        // throws, datesend keeps the value from the previous entry, or "" for the
                        // first one.
                        if (messageList.get(i).getMsgDate().contains("epoc")) { //message with epoch

                            try {
                                datesend = "" + new Utilities(this).toEpoch(messageList.get(i).getMsgDate());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {    //plain date string

                            datesend = messageList.get(i).getMsgDate();
                        }
                        datesend = MessageCenter.getDefaultTimeZone(datesend);
                        Message msg = new Message(Integer.parseInt(messageList.get(i).getId()),
                                messageList.get(i).getSenderId(),
                                messageList.get(i).getSenderDisplayname(),
                                messageList.get(i).getReceiverId(),
                                messageList.get(i).getReceiverDisplayname(),
                                messageList.get(i).getMsgText(),
                                datesend,
                                Integer.parseInt(messageList.get(i).getStatus()),
                                messageList.get(i).getVideoUrl(),
                                messageList.get(i).getMessageType(),
                                messageList.get(i).getSenderType(),
                                messageList.get(i).getReceiverType(),
                                messageList.get(i).getReviewStatus(),
                                messageList.get(i).getMessageReviewId(),
                                "" + (Integer.parseInt(messageList.get(i).getReceiverId()) + Integer.parseInt(messageList.get(i).getSenderId())),
                                messageList.get(i).getClientDob(),
                                userSession.getGender(),
                                0,
                                Integer.parseInt(messageList.get(i).getId()), 0, messageList.get(i).getResponseTime()
                        );
                        databaseHelper.insertMessageToDB(msg, 1);
                    }
                    messages = databaseHelper.getAllMessages(client_id);
                    Log.e(PAGE_NO + "", messages.size() + "");
                    // Compares the date strings as text, so the order follows their string form.
                    Collections.sort(messages, new Comparator<Message>() {
                        @Override
                        public int compare(Message lhs, Message rhs) {
                            return lhs.getDate().compareTo(rhs.getDate());
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The first page scrolls to the newest row. Older pages set a new
                                // adapter without a selection, so the list shows from its top,
                                // where the older rows just loaded sit.
                                if (PAGE_NO == 0) {
                                    advisorChatActivityAdapter = new AdvisorChatActivityAdapter(AdvisorLiveChatActivity.this, AdvisorLiveChatActivity.this, messages, client_id, userSession.getUserId(), AdvisorLiveChatActivity.this);
                                    msgListView.setAdapter(advisorChatActivityAdapter);
                                    msgListView.setSelection(advisorChatActivityAdapter.getCount() - 1);
                                } else {
                                    advisorChatActivityAdapter = new AdvisorChatActivityAdapter(AdvisorLiveChatActivity.this, AdvisorLiveChatActivity.this, messages, client_id, userSession.getUserId(), AdvisorLiveChatActivity.this);
                                    msgListView.setAdapter(advisorChatActivityAdapter);
                                }

                            } catch (Exception e) {
                                Util.loginfo(Tag, "setMessages_ runOnUiThread", e);
                            }
                        }
                    });
                }
            }
            // Runs whether or not the result was 1, so the header's progress dialog always closes
            // when a reply is handled.
            showProgress(false);
        } catch (Exception e) {
            Util.loginfo(Tag, "setMessages", e);

        }
    }

    /**
     * Counts the whole session down and then starts the free/paid split through paid_sec_timer.
     * stopTimers runs first so that a restart after a resume or continue never leaves two sets
     * running. Each part is parsed as a float and cut to whole seconds before adding; for example,
     * paid "90.7" and free "30" give 120.
     */
    private void totalTimer() {
        try {
            stopTimers();
            long total_duration = Long.valueOf((long) Float.parseFloat(paid_seconds)) + Long.valueOf((long) Float.parseFloat(free_seconds));
            count = (int) total_duration;
            totaltimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(total_duration), 1010) {
                @Override
                public void onTick(long l) {
                    // Each tick checks the network. When it is offline, a blocking dialog opens
                    // and the counters stop, but this tick still lowers count once more.
                    if (!Utilities.isNetworkAvailable(AdvisorLiveChatActivity.this)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AdvisorLiveChatActivity.this);
                        builder.setTitle("Message");
                        builder.setMessage("No Internet Connection").setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        if (totaltimer != null)
                                            totaltimer.cancel();
                                        if (free_timer != null)
                                            free_timer.cancel();
                                        if (totaltimer != null)
                                            totaltimer.cancel();
                                        Constants.check_credits =true;
                                        overridePendingTransition(0, R.anim.exit_anim);
                                        dialog.dismiss();
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("MESSAGE", 1);
                                        setResult(2, returnIntent);
                                        finish();
                                    }
                                });
                        alertDialog = builder.create();
                        alertDialog.show();
                        stopTimers();
                    }
                    count--;
                    timer.setText(Util.countTime(TimeUnit.SECONDS.toMillis(count)));
                    tv_totalduraiton.setText("Duration : " + Util.countTime(TimeUnit.SECONDS.toMillis(count)));

                }

                @Override
                public void onFinish() {
                    try {
                        // At zero, less than 2 paid seconds left counts as out of credits: the
                        // balance is zeroed, the out-of-credits dialog opens once, the chat input
                        // is hidden and a 121-second suspend timer starts. Because isExtended is
                        // now true, its expiry sends live_chat_end unless livechatcontinue cancels
                        // it first.
                        if (Double.parseDouble(paid_seconds) < 2) {
                            paid_seconds = "0";
                            AdvisorLiveChatActivity.this.total_duration = 0;
                            if (show_dialog) {
                                show_dialog=false;
                                isExtended=true;
                                suspendTimer(120+1);
                                outofCreditsDialog = new OutofCreditsDialog(AdvisorLiveChatActivity.this, AdvisorLiveChatActivity.this);
                                outofCreditsDialog.createDialog();
                                outofCreditsDialog.showDialog();
                                outofCreditsDialog.textview_client.setText("Client :" + client_name);
                                chat_layout.setVisibility(View.GONE);
                                stopTimers();
                            }
                        }
                    }catch (Exception ex){}
                }
            }.start();
            paid_sec_timer();
        } catch (Exception e) {

            Log.e("Exception_TotalTimer", e.toString());
        }
    }

    /**
     * Counts down the free part. The single-element array holds the free-second count so that the
     * anonymous timer can update it. Each tick stores the whole seconds left minus one back into
     * free_seconds; for example, 25,400 ms left stores 24. The label is refreshed only while that
     * value is above 0.
     */
    private void paid_sec_timer() {
        try {

            final long[] paid_seconds_long = {Long.valueOf((long) Float.parseFloat(free_seconds))};
            total_free_duration = paid_seconds_long[0];
            free_timer = new CountDownTimer(TimeUnit.SECONDS.toMillis(paid_seconds_long[0]), 1010) {
                public void onTick(long millisUntilFinished) {
                    paid_seconds_long[0] = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - 1;
                    free_seconds = "" + paid_seconds_long[0];
                    if (paid_seconds_long[0] > 0) {
                        tv_detailcredits.setText("(" + free_seconds + " free seconds" + " + " + paid_seconds + " paid seconds" + ")");
                    }
                }

                // When the free part ends, a remainder below 2 is set to "0" and the paid
                // countdown begins, so the paid counter only starts once the free time is used up.
                public void onFinish() {
                    if (Double.parseDouble(free_seconds) < 2) {
                        free_seconds = "0";
                    }
                    Timer();
                }
            }.start();

        } catch (Exception e) {
        }
    }

    /**
     * Counts down the paid part over paid_seconds plus one second. Each tick writes the whole
     * seconds left minus one into paid_seconds, which totalTimer's onFinish reads to decide
     * whether credits have run out and which a later restart uses as its paid balance.
     */
    private void Timer() {
        try {
            final long[] paid_seconds_long = {Long.valueOf((long) Float.parseFloat(paid_seconds)) + 1};
            countDownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(paid_seconds_long[0]), 1010) {
                public void onTick(long millisUntilFinished) {
                    paid_seconds_long[0] = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - 1;
                    paid_seconds = "" + paid_seconds_long[0];
                    if (paid_seconds_long[0] > 0) {
                        tv_detailcredits.setText("(" + free_seconds + " free seconds" + " + " + paid_seconds + " paid seconds" + ")");

                    }
                }

                public void onFinish() {
                }
            }.start();

        } catch (Exception e) {
            Log.e("Exception_paid_timer", e.toString());
        }
    }

    /**
     * Stops only the three balance counters. suspendtimer is left alone, so a pause or
     * out-of-credits wait can still expire while the balance is frozen.
     */
    private void stopTimers() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (free_timer != null)
            free_timer.cancel();
        if (totaltimer != null)
            totaltimer.cancel();
    }

    /**
     * Builds a Payload from the shared fields msgtxt and VideoName and hands it to performevents
     * for the server side. It then publishes it on PubNub and, for sent text or photos, adds the
     * row locally straight away. Most payload fields go out as empty strings, and the review id
     * made here is reused in the local row.
     */
    private void sendPayload(String messageType, boolean fromsummary) {

        final String review_id = Util.getReview_id();
        Payload payload = new Payload();
        payload.setReviewId(review_id);
        payload.setMsgDate(Util.setDate());
        payload.setPaidseconds("");
        payload.setFree_seconds("");
        payload.setReponseTime("live");
        if(timeout){
            payload.setFree_seconds("");
            payload.setPaidseconds("");
            payload.setFree_seconds("");
            payload.setReponseTime("");
            payload.setSave_session("");
        }
        payload.setSenderType("advisor");
        if (!messageType.equals("livechat_discard") || !messageType.equals("live_text") || !messageType.equals("livechat_photo")) {
            payload.setPaidSeconds("");
            payload.setFreeSeconds("");
            payload.setDuration("");
            payload.setCredits_used("");
        }

        payload.setReceiverType("client");
        payload.setReceiverDisplayname(client_name);
        payload.setSenderDisplayname(userSession.getUserName());
        payload.setSenderId(userSession.getUserId());
        payload.setReceiverId(client_id);
        payload.setLive_rate("");
        payload.setUserminutes("");
        payload.setVideoUrl("");
        payload.setIs_free("");
        payload.setDob("");
        payload.setStatus("1");
        // The text and media URL are read from fields at send time: onClick or the preview dialog
        // fills msgtxt, and PhotoUploadTask fills VideoName.
        payload.setMsgText(msgtxt);
        payload.setVideoUrl(VideoName);
        payload.setMessageType(messageType);
        payload.setApp_Version(Constants.app_version);
        payload.setDevice_Type(Constants.device_type);
        payload.setAuth_key(Constants.auth_key);
        payload.setEmail_notification_enabled("");
        payload.setPaid_used("");
        payload.setFree_used("");
        payload.setFlow_version("");
        payload.setSummary_credits("");
        payload.setSummary_minutes("");
        payload.setSummary_minutes("");
        payload.setReviewStatus("0");
        payload.setClient_gender("");
        // Runs before publishing, so for livechat_resume the caption it sets is the text that gets
        // published.
        performevents(payload);

        PNConfiguration pnConfiguration = new PNConfiguration();

        pnConfiguration.setSubscribeKey(Constants.PUBNUB_SUBSCRIBE_KEY);
        pnConfiguration.setPublishKey(Constants.PUBNUB_PUBLISH_KEY);
        pnConfiguration.setSecure(true);
        pnConfiguration.setOrigin(Constants.PUBNUB_ORIGIN);
        String client = "Channel_User_" + client_id;
        PubNub pubnute = new PubNub(pnConfiguration);

        String channel="";

        // Start, pause and resume controls go to the shared session channel; everything else goes
        // to the client's own channel. For example, "livechat_pause" with session 42 goes to
        // "live_session_42", and "live_text" for client 7 goes to "Channel_User_7".
        if ((messageType.equals("livechat_start") || (messageType.equals("livechat_pause") || (messageType.equals("livechat_resume"))))) {
            channel = "live_session_" + session_id;
        } else {
            channel = client;
        }
        pubnute.publish()
                .message(payload)
                .channel(channel)
                .async(new PNCallback<PNPublishResult>() {
                    @Override
                    public void onResponse(PNPublishResult result, PNStatus status) {
                        if (status.isError()) {
                            System.out.println("error happened while publishing: " + status.toString());
                            System.out.println("error happened while publishing: " + status.getErrorData().getInformation());
                            System.out.println("error happened while publishing: " + status.getErrorData());

                            // A failed publish resends the same request, and its result comes back
                            // through this same callback.
                            status.retry();
                        } else {
                            // Every successful publish, a plain text included, clears
                            // timer_running, so onDestroy will not report live_chat_end after
                            // that.
                            timer_running=false;
                            // Follow-ups after a successful publish: an ended chat from the
                            // summary stops the counters and moves on to templates, a discard
                            // closes the screen, an advisor resume not caused by a pause hides the
                            // suspend timer, and a pause shows the suspended text and freezes the
                            // counters.
                            if (messageType.equals("livechat_ended") && fromsummary) {
                                stopTimers();
                                if (outofCreditsDialog != null) {
                                    outofCreditsDialog.hideDialog();
                                }
                                try {
                                    opentemplates();
                                } catch (Exception ex) {
                                    Log.e("exc_sum_dilaog", ex.toString());
                                }
                            }else if(messageType.equals("livechat_discard")){
                                finish();
                                overridePendingTransition(0,R.anim.exit_anim);

                            }
                            else if(messageType.equals("livechat_resume")){
                                if (!pause_fromadvisor) {
                                    EndChat.setVisibility(View.VISIBLE);
                                    if (suspendtimer != null){
                                        suspendtimer.cancel();
                                        suspendtimer=null;
                                    }
                                }
                            }else if(messageType.equals("livechat_pause")){
                                EndChat.setVisibility(View.INVISIBLE);
                                tv_suspend.setText("Chat has been suspended.Waiting for client to resume chat");
                                stopTimers();
                            }
                        }
                    }
                });
        // Sent text and photos are shown at once with placeholder id Constants.Message_Server_ID
        // and the next local sid; they are added to the list only, not to the local database.
        if ((messageType.equals("live_text") || messageType.equals("live_photo"))) {
            // The local row takes the next number after the latest stored one, while the server id
            // is the shared placeholder value.
            int sid = databaseHelper.LatestSID();
            Message msg = new Message(Constants.Message_Server_ID,
                    payload.getSenderId(),
                    payload.getSenderDisplayname(),
                    payload.getReceiverId(),
                    payload.getReceiverDisplayname(),
                    payload.getMsgText(),
                    Util.getDefaultTimeZonez(payload.getMsgDate()),
                    Integer.parseInt(payload.getStatus()),
                    payload.getVideoUrl(),
                    payload.getMessageType(),
                    payload.getSenderType(),
                    payload.getReceiverType(),
                    payload.getReviewStatus(),
                    review_id,
                    "" + (Integer.parseInt(payload.getReceiverId()) + Integer.parseInt(payload.getSenderId())),
                    payload.getDob(),
                    userSession.getGender(),
                    0,
                    sid + 1);
            messages.add(msg);
            messageEditText.setText("");
            VideoName="";
            // Rebuilds the adapter to include the new row and scrolls to it. If the last row is
            // still not in view afterwards, the new-message label stays visible.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        advisorChatActivityAdapter = new AdvisorChatActivityAdapter(AdvisorLiveChatActivity.this, AdvisorLiveChatActivity.this, messages, client_id, userSession.getUserId(), AdvisorLiveChatActivity.this);
                        msgListView.setAdapter(advisorChatActivityAdapter);
                        msgListView.smoothScrollToPosition(advisorChatActivityAdapter.getCount()-1);
                        msgListView.setSelection(advisorChatActivityAdapter.getCount() - 1);

                        if((msgListView.getLastVisiblePosition() == advisorChatActivityAdapter.getCount() -1))
                            tv_newmsg.setVisibility(View.GONE);
                        else
                            tv_newmsg.setVisibility(View.VISIBLE);

                    }catch (Exception e){
                        Util.loginfo(Tag, "sendPayload_ runOnUiThread", e);
                    }
                }
            });
        }
    }

    /**
     * Hands off to the templates screen with the follow-up extras and closes this one. startchat
     * is cleared first so that onStop does not report a pause, and the opentemplates flag makes
     * repeated end events open the screen only once.
     */
    private void opentemplates() {
        startchat = false;
        Intent intent = new Intent(this, ActiviyAdvisorTemplates.class);
        if(opentemplates){
            opentemplates=false;
        intent.putExtra("followup", "followup");
        intent.putExtra("client_id", client_id);
        intent.putExtra("client_name", client_name);
        intent.putExtra("response_time", "response_time");
        intent.putExtra("fromvideo", 0);

        this.overridePendingTransition(0, R.anim.exit_anim);
        startActivity(intent);
        finish();
        }
    }

    /**
     * Text and photo messages are also saved to the server. An advisor-side resume also reports
     * live_chat_resume and sets the published caption. Pause has no server step here.
     */
    private void performevents(Payload payload) {

        if (payload.getMessageType().equals("live_text")) {
            SendMessageToServer(payload); //save text message
        } else if (payload.getMessageType().equals("live_photo")) {
            SendMessageToServer(payload);// save message
        } else if (payload.getMessageType().equals("livechat_pause")) {

        } else if (payload.getMessageType().equals("livechat_resume")) {
            updateChatRoom("live_chat_resume");
            payload.setMsgText("chat paused by advisor");
        }
    }

    /**
     * Reports a session status such as live_chat_end or live_chat_pause for session_id. Only
     * live_chat_start shows the progress dialog. getResponse has no case for the "updateChatRoom"
     * tag, so the reply is not acted on in this class.
     */
    public void updateChatRoom(String chatstatus) {
        if(chatstatus.equals("live_chat_start"))showProgress(true);
        new Presenter(this, this, this).updateChatRoom(
                Constants.updateChatRoom, "updateChatRoom", session_id, chatstatus, userSession.getUserType(), "0", "0");
    }

    /**
     * Like opentemplates, but with no once-only guard and an empty response_time. It refreshes the
     * advisor info through AppController before leaving.
     */
    private void setSummaryDialog() {
        startchat = false;
        AppController.getInstance().getAdvisorInfo();
        startchat = false;
        Intent intent = new Intent(this, ActiviyAdvisorTemplates.class);
        intent.putExtra("followup", "followup");
        intent.putExtra("client_id", client_id);
        intent.putExtra("client_name", client_name);
        intent.putExtra("response_time", "");
        intent.putExtra("fromvideo", 0);
        this.overridePendingTransition(0, R.anim.exit_anim);
        startActivity(intent);
        finish();
    }

    //********************************Send Payload**************************************************************************

    void SendMessageToServer(Payload payload) {
        new Presenter(this, this, this).setPayloadToServer(Constants.saveChatPayload, payload);
    }

//        ******************************************ADD IMAGE*************************************************
    private void addVideo() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dark_Dialog);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.add_video_pic, null);
        AppCompatButton record_new = (AppCompatButton) view.findViewById(R.id.record_new);
        Button take_pic = (Button) view.findViewById(R.id.take_pic);
        AppCompatButton gallery = (AppCompatButton) view.findViewById(R.id.gallery);
        AppCompatButton btn_order_reading=(AppCompatButton) view.findViewById(R.id.btn_order_reading);
        AppCompatTextView btncancel=(AppCompatTextView) view.findViewById(R.id.btncancel);
        btn_order_reading.setVisibility(View.GONE);
        record_new.setVisibility(View.GONE);
        gallery.setVisibility(View.VISIBLE);
        take_pic.setVisibility(View.VISIBLE);
        btncancel.setVisibility(View.VISIBLE);

        builder.setView(view);
        TextView label_field = (TextView) view.findViewById(R.id.label_field);
        label_field.setText("Would you like to");
        label_field.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Regular.otf"), Typeface.NORMAL);
        record_new.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-SemiBold.otf"), Typeface.NORMAL);
        take_pic.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-SemiBold.otf"), Typeface.NORMAL);
        gallery.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-SemiBold.otf"), Typeface.NORMAL);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        take_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                camera = true;
                TakeAPic();
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                camera = false;
                GalleryPic();
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Marks that a picture is being chosen, which the preview methods clear. The picked image
     * returns with SELECT_SINGLE_PICTURE.
     */
    public void GalleryPic() {
        openphotocheck = true;
        Util.GalleryPic(this, SELECT_SINGLE_PICTURE);
    }

    /**
     * Makes a fresh target file and shares it through the app's FileProvider authority so that the
     * camera app can write into it. The result returns with CAMERA_RQ.
     */
    public void TakeAPic() {
        file = Util.getfile(this);
        picUri = FileProvider.getUriForFile(this,"com.ixnerio.psychictxtapplication.fileprovider",file);
        Util.TakeAPic(this,picUri,CAMERA_RQ);
    }

    /**
     * Preview dialog for an image Uri. Rotation works on a 500-pixel copy taken from the
     * ImageView's drawing cache 500 ms after display, so it only works once that delayed capture
     * has run. Send starts PhotoUploadTask with the caption typed in the dialog.
     */
    private void setImageFromGaley(final Uri uri) throws IOException {
        if (openphotocheck) {
            openphotocheck = false;
        }
        r_angle = 0;
        Preview_dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Preview_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Preview_dialog.setCancelable(false);
        Preview_dialog.setContentView(R.layout.preview_image_ask);
        View main = Preview_dialog.findViewById(R.id.dialogview);
        final Button close = (Button) Preview_dialog.findViewById(R.id.btnIvClose);
        final ImageView imageView = (ImageView) Preview_dialog.findViewById(R.id.iv_preview_image);
        final EditText messageEditText = (EditText) Preview_dialog.findViewById(R.id.messageEditText);
        Button sendMessageButton = (Button) Preview_dialog.findViewById(R.id.sendMessageButton);
        ImageView rotate_btn = (ImageView) Preview_dialog.findViewById(R.id.rotate_btn);
        close.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        messageEditText.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Regular.otf"), Typeface.NORMAL);
        sendMessageButton.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        imageView.setImageURI(uri);
        imageView.setDrawingCacheEnabled(true);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Single-element arrays let the delayed runnable and the click listeners share the matrix
        // and bitmap that are filled in later.
        final Matrix[] matrix = new Matrix[1];
        final Bitmap[] bitmap_orig = new Bitmap[1];

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                matrix[0] = new Matrix();
                bitmap_orig[0] = getResizedBitmap(imageView.getDrawingCache(), 500);
            }
        }, 500);

        Preview_dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rotate_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showProgress(true);
                new Thread() {
                    public void run() {
                        try {
                            // r_angle adds up while the same matrix turns a further 90 degrees on
                            // each press; the result overwrites file as PNG.
                            r_angle = r_angle + 90;
                            matrix[0].postRotate(90);
                            Bitmap bitmap_new = Bitmap.createBitmap(
                                    bitmap_orig[0], 0, 0, bitmap_orig[0].getWidth(),
                                    bitmap_orig[0].getHeight(), matrix[0], false);

                            if (file.exists()) {
                                Log.e("file exist", "" + r_angle);
                            }
                            OutputStream fOutputStream = null;
                            // Overwrites the shared file, which PhotoUploadTask later uploads, so
                            // the rotated image is the one that gets sent.
                            fOutputStream = new FileOutputStream(file);
                            bitmap_new.compress(Bitmap.CompressFormat.PNG, 50, fOutputStream);
                            fOutputStream.flush();
                            fOutputStream.close();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    SimpleTarget<Drawable> target2 = new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            imageView.setImageDrawable(resource);
                                            imageView.setImageURI(null);
                                            imageView.setImageResource(0);
                                            showProgress(false);
                                        }
                                    };

                                    // Memory and disk caching are turned off because the file path
                                    // stays the same after each rotation; a cached load would show
                                    // the picture before the turn.
                                    Glide
                                            .with(getApplicationContext())
                                            .load(Uri.fromFile(file))
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .into(target2);


                                }
                            });

                        } catch (Exception e) {

                            Util.loginfo("setImageFromGaley", "err", e);

                        }

                    }
                }.start();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The image file is deleted only when the picture did not come from the gallery.
                if (!isFrmGallery) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                Preview_dialog.dismiss();
            }

        });

        Preview_dialog.show();
        main.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                        (Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
        });

        // Hides the keyboard, closes the preview, copies the caption into msgtxt and starts the
        // upload. sendPayload publishes later, once the upload completes.
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            AdvisorLiveChatActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                Preview_dialog.dismiss();
                imageView.setDrawingCacheEnabled(true);
                msgtxt = messageEditText.getText().toString();
                new PhotoUploadTask().execute();
            }
        });
        showProgress(false);
    }

    /**
     * Preview used after ImageConverterTask has produced file. It draws the file with Glide as the
     * view background and, unlike the Uri preview, decodes and shrinks the bitmap right away, so
     * rotation needs no delay. Send and close behave as in setImageFromGaley.
     */
    private void ImagePreview() throws IOException {
        if (openphotocheck) {
            openphotocheck = false;
        }
        r_angle = 0;
        Preview_dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Preview_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Preview_dialog.setCancelable(false);
        Preview_dialog.setContentView(R.layout.preview_image_ask);
        View main = Preview_dialog.findViewById(R.id.dialogview);
        final Button close = (Button) Preview_dialog.findViewById(R.id.btnIvClose);
        final ImageView imageView = (ImageView) Preview_dialog.findViewById(R.id.iv_preview_image);
        final EditText messageEditText = (EditText) Preview_dialog.findViewById(R.id.messageEditText);
        Button sendMessageButton = (Button) Preview_dialog.findViewById(R.id.sendMessageButton);
        ImageView rotate_btn = (ImageView) Preview_dialog.findViewById(R.id.rotate_btn);
        close.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        messageEditText.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Regular.otf"), Typeface.NORMAL);
        sendMessageButton.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);

        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imageView.setBackground(resource);
            }
        };
        Glide
                .with(getApplicationContext())
                .load(file.toString())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);


        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The full-size decode is cut down to a longest side of 500 pixels, and that smaller copy
        // is what every rotation writes back to file.
        Bitmap bitmap_orig = BitmapFactory.decodeFile(Uri.fromFile(file).getPath(), options);
        final Matrix matrix = new Matrix();
        final Bitmap bitmap_orig2 = getResizedBitmap(bitmap_orig, 500);

        Preview_dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!isFrmGallery) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                Preview_dialog.dismiss();
            }

        });
        Preview_dialog.show();
        Preview_dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rotate_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showProgress(true);
                new Thread() {

                    public void run() {
                        try {
                            r_angle = r_angle + 90;
                            matrix.postRotate(90);
                            Bitmap bitmap_new = Bitmap.createBitmap(
                                    bitmap_orig2, 0, 0, bitmap_orig2.getWidth(),
                                    bitmap_orig2.getHeight(), matrix, false);

                            if (file.exists()) {
                                Log.e("file exist", "" + r_angle);
                            }
                            OutputStream fOutputStream = null;
                            fOutputStream = new FileOutputStream(file);
                            bitmap_new.compress(Bitmap.CompressFormat.PNG, 50, fOutputStream);
                            fOutputStream.flush();
                            fOutputStream.close();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    SimpleTarget<Drawable> target2 = new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            imageView.setBackground(resource);
                                            showProgress(false);
                                        }
                                    };
                                    Glide
                                            .with(getApplicationContext())
                                            .load(Uri.fromFile(file))
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .into(target2);


                                }
                            });
                        } catch (Exception e) {
                            Log.e("THREADEXCE", "er", e);
                        }

                    }
                }.start();

            }
        });
        main.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                        (Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
        });

        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            AdvisorLiveChatActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                Preview_dialog.dismiss();
                imageView.setDrawingCacheEnabled(true);
                msgtxt = messageEditText.getText().toString();
                new PhotoUploadTask().execute();
            }
        });
        showProgress(false);
    }

    /**
     * Uploads file to S3 while a horizontal percent dialog is shown. doInBackground only starts
     * the transfer and returns; publishing the photo happens in the listener when the transfer
     * reports COMPLETED.
     */
    private class PhotoUploadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                TransferNetworkLossHandler.getInstance(AdvisorLiveChatActivity.this);
                showProgress(false);
                progressDialogAmazon = new ProgressDialog(AdvisorLiveChatActivity.this, R.style.AppTheme_Dark_Dialog);

                progressDialogAmazon.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialogAmazon.setProgressNumberFormat(null);
                progressDialogAmazon.setProgressPercentFormat(NumberFormat.getPercentInstance());
                progressDialogAmazon.setIndeterminate(false);
                progressDialogAmazon.setCancelable(false);

                if(progressDialogAmazon != null && !progressDialogAmazon.isShowing()) progressDialogAmazon.show();
            }catch (Exception e){
                Log.e("EX_progressDialogAmazon", ""+e);
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                final File f = file;
                final String currentDateandTime = DateFormat.getDateTimeInstance().
                        format(Calendar.getInstance().getTime()).replaceAll("\\s", "");
                Calendar rightNow = Calendar.getInstance();
                // The timestamp uses unpadded fields, and the month gets +1 because Calendar
                // months start at 0. For example, 9:05:03 gives "-9-5-3" at the end.
                String timestamp = rightNow.get(Calendar.YEAR) + "-" + (rightNow.get(Calendar.MONTH) + 1)
                        + "-" + rightNow.get(Calendar.DAY_OF_MONTH)
                        + "-" + rightNow.get(Calendar.HOUR_OF_DAY)
                        + "-" + rightNow.get(Calendar.MINUTE)
                        + "-" + rightNow.get(Calendar.SECOND);
                // Object key in the form "<advisor id>-to-<client id>-<timestamp>.png"; for
                // example, "12-to-30-...png". VideoName gets the bucket URL plus this key before
                // the upload, and sendPayload later sends it as the photo's URL.
                String path = userSession.getUserId() + "-to-" + client_id + "-" + timestamp + ".png";
                VideoName = Constants.BUCKET_URL + path;
                ClientConfiguration clientConfiguration = new ClientConfiguration();
                clientConfiguration.setMaxErrorRetry(5);
                clientConfiguration.setConnectionTimeout(30000);
                clientConfiguration.setSocketTimeout(30000);
                clientConfiguration.setProtocol(Protocol.HTTPS);

                s3Client = new AmazonS3Client(new CognitoCachingCredentialsProvider(
                        getApplicationContext(),
                        Constants.COGNITO_POOL_ID,
                        Regions.US_EAST_1, clientConfiguration
                ));
                TransferObserver observer = transferUtility.upload(
                        Constants.BUCKET_NAME,     /* The bucket to upload to */
                        path,    /* The key for the uploaded object */
                        f,        /* The file where the data to upload exists */
                        CannedAccessControlList.PublicRead
                );
                observer.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int _id, TransferState state) {

                        // On completion, a camera file is deleted and the stored user video is
                        // reset. Then the dialog closes and the live_photo payload goes out, using
                        // VideoName and msgtxt, before the gallery flag is cleared for the next
                        // pick.
                        if (state == TransferState.COMPLETED) {

                            if (f.exists() && !isFrmGallery) {
                                if (f.delete()) {
                                    System.out.println("file Deleted :" + videoUri);
                                    userSession.setUserVideo(""); // reset
                                }
                            }
                            if (progressDialogAmazon != null && progressDialogAmazon.isShowing())
                                progressDialogAmazon.dismiss();
                            videoUri = null;
                            sendPayload("live_photo", false);
                            isFrmGallery = false;
                        }
                    }

                    @Override
                    public void onProgressChanged(int _id, long current, long total) {
                        // Percent of bytes sent; for example, 512 of 2048 gives 25.0, shown as 25.
                        float getpercentage = (current * 100.0f / total);
                        String text = String.format("onProgressChanged: %d, total: %d, current: %d", _id, total, current);
                        Log.e("Uploading", text);
                        progressDialogAmazon.setProgress((int) getpercentage);
                    }

                    @Override
                    public void onError(int _id, Exception ex) {
                        Log.e("Uploading Failed", ex.toString());
                        progressDialogAmazon.dismiss();
                        Toast.makeText(AdvisorLiveChatActivity.this, "sending failed", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                Log.e("mUploaderror", e.toString());
                exception = true;
                if (progressDialogAmazon != null && progressDialogAmazon.isShowing())
                    progressDialogAmazon.dismiss();
            }
            return null;
        }

        /**
         * Runs as soon as the transfer has been started, so it only reports errors from setting up
         * the upload, not from the transfer itself.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (exception) {
                exception=false;
                Toast.makeText(AdvisorLiveChatActivity.this, "Image Not Supported", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Scales the image so its longer side becomes maxSize while keeping the aspect ratio, growing
     * smaller images too. For example, 1000×800 (ratio 1.25) becomes 500×400, 600×900 becomes
     * 333×500, and a square becomes 500×500 through the else branch.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Turns a Uri into a file path. Document Uris on API 19+ are handled by provider: primary
     * external storage maps to the storage root plus the relative part, downloads and media are
     * looked up by id, and other storage volumes fall through to null. Plain content Uris are
     * queried directly, file Uris return their path, and anything else returns null.
     */
    public String getPath(Context context, Uri uri) {
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= 19;
        Uri contentUri = null;
        if (needToCheckUri && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // For example, the id "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg",
                // which gives the external storage directory + "/DCIM/a.jpg".
                final String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" +
                            split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // The document id must be numeric here; otherwise Long.valueOf throws
                // NumberFormatException.
                return getDataColumn(context, ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(id)), null, null);
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // For example, "image:57" selects the Images table and queries the row with _id
                // 57. A type other than image, video or audio leaves contentUri null for the
                // query.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?",
                        new String[]{
                                split[1]
                        });
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents"
                .equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents"
                .equals(uri.getAuthority());
    }

    /**
     * Reads the "_data" column of the first matching row, or returns null when there is no row.
     * The cursor is closed in finally, even when the query or the read throws.
     */
    public String getDataColumn(Context context, Uri uri,
                                   String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection,
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor
                        .getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    public boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Routes picker results. A successful camera shot marks the message type and converts picUri
     * into file. A gallery pick with data, whatever its result code, marks isFrmGallery and
     * converts into a fresh file. Both conversions return through getConvertedFile. Request 5 puts
     * the chosen template text into the input field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == CAMERA_RQ && resultCode == Activity.RESULT_OK) {
                ChatActivityforUser.MessageType="live_photo";
                new ImageConverterTask(this, this, picUri, false, this, file).execute();
            }

            if (requestCode == SELECT_SINGLE_PICTURE && data != null) {
                isFrmGallery = true;
                data.getData();
                picUri = data.getData();
                if (picUri != null) {
                    file = Util.getfile(this);
                    try {
                        new ImageConverterTask(this, this, picUri, false, this, file).execute();

                    } catch (Exception e) {
                        Log.e("Ex_IO", e.toString());
                    }
                }
            }

            if(requestCode==5){
                messageEditText.setText(data.getStringExtra("template"));
            }
        } catch (Exception e) {
            Log.e("Ex_onActivityL", e.toString());
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Only a getChatBody callback whose first argument is true is acted on; its response is passed
     * to setMessages.
     */
    @Override
    public void getResponse(boolean error, String Tag, String response) {

        if (error) {
            switch (Tag) {
                case "getChatBody":
                    setMessages(response);
                    break;
                case "createVideoRoom":
                    break;

            }
        }
    }

    /**
     * A getAccessToken failure shows a toast and closes the screen. Other tags are only logged.
     */
    @Override
    public void onError(String error, String tag) {
        Log.e("createVideoRoomResponse", tag);
        switch (tag) {
            case "createVideoRoom":
                break;

            case "getAccessToken":
                Toast.makeText(this, "Something went wrong try again", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    /**
     * Keeps at most one general progress dialog in mProgressDialog by closing any showing one
     * before it makes a new one. The waiting dialog has its own field, so both can be on screen
     * together.
     */
    private void showProgress(boolean flag) {
        if (flag) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
            mProgressDialog.setMessage("please wait");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Blocking dialog shown from onCreate until livechatstart hides it. It cannot be cancelled, so
     * the wait ends only through a start message, the suspend timer or the Activity ending.
     */
    private void showwaitProgress(boolean flag) {
        if (flag) {
            if (Progress != null && Progress.isShowing()) {
                Progress.dismiss();
            }
            Progress = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
            Progress.setMessage("Waiting for client to send his first message.... Please wait");
            Progress.setIndeterminate(false);
            Progress.setCancelable(false);
            Progress.show();
        } else {
            if (Progress != null && Progress.isShowing()) {
                Progress.dismiss();
            }
        }
    }

    /**
     * Starts the live session: the input area and end button become visible, the running flags are
     * set, the waiting dialog closes and the counters start. Cancelling suspendtimer stops the
     * 66-second auto-close from firing during the chat.
     */
    private void livechatstart() {
        stopTimers();
        view_intro.setVisibility(View.GONE);
        EndChat.setVisibility(View.VISIBLE);
        chat_layout.setVisibility(View.VISIBLE);
        timer_running = true;
        startchat = true;
        showwaitProgress(false);
        totalTimer();
        if (suspendtimer != null)
            suspendtimer.cancel();
    }

    /**
     * Adds an incoming chat row to the list and to the local database, numbered after the latest
     * stored row. The list state is saved before the adapter is rebuilt, so the reader keeps their
     * place unless this is the start message, which jumps to the end.
     */
    private void savemessageinlistview(final Payload payload) {
        int sid = databaseHelper.LatestSID();
        final Message msg = new Message(Constants.Message_Server_ID,
                payload.getSenderId(),
                payload.getSenderDisplayname(),
                payload.getReceiverId(),
                payload.getReceiverDisplayname(),
                payload.getMsgText(),
                Util.getDefaultTimeZonez(payload.getMsgDate()),
                Integer.parseInt(payload.getStatus()),
                payload.getVideoUrl(),
                payload.getMessageType(),
                payload.getSenderType(),
                payload.getReceiverType(),
                payload.getReviewStatus(),
                payload.getReviewId(),
                "" + (Integer.parseInt(payload.getReceiverId()) + Integer.parseInt(payload.getSenderId())),
                payload.getDob(),
                userSession.getGender(),
                0,
                sid + 1);
        messages.add(msg);
        databaseHelper.insertMessageToDB(msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Parcelable state = msgListView.onSaveInstanceState();

                    advisorChatActivityAdapter = new AdvisorChatActivityAdapter(AdvisorLiveChatActivity.this, AdvisorLiveChatActivity.this, messages, client_id, userSession.getUserId(), AdvisorLiveChatActivity.this);
                    msgListView.setAdapter(advisorChatActivityAdapter);

                    if (payload.getMessageType().equals("live_chat_start")) {
                        msgListView.setSelection(messages.size() - 1);
                    } else {
                        msgListView.onRestoreInstanceState(state);
                    }

                    //show latest Message icon

                    if (!endlist) {
                        tv_newmsg.setVisibility(View.VISIBLE);
                    } else {
                        tv_newmsg.setVisibility(View.GONE);
                        msgListView.setSelection(messages.size() - 1);
                    }
                }catch (Exception e){
                    Util.loginfo(Tag,"savemessageinlistview_runOnUiThread",e);
                }
            }
        });

    }

    /**
     * Suspends the session: the suspended banner shows, the end button hides, the counters freeze
     * and a 121-second suspend timer starts, and because startchat is true, its expiry ends the
     * chat. The banner text differs depending on whether the sender's type matches this user's
     * type.
     */
    private void livechatpause(Payload payload) {
        view_suspendchat.setVisibility(View.VISIBLE);
        pause_fromadvisor = true;
        EndChat.setVisibility(View.INVISIBLE);
        if (!userSession.getUserType().equals(payload.getSenderType())) {
            tv_suspend.setText("Chat has been suspended.Waiting for client to resume chat");
        } else {
            tv_suspend.setText("Chat has been suspended");
        }
        stopTimers();
        suspendTimer(120 + 1);
    }

    /**
     * Restarts the counters from the balances left in free_seconds and paid_seconds and drops the
     * suspend countdown.
     */
    private void livechatresume() {
        pause_fromadvisor = false;
        view_suspendchat.setVisibility(View.GONE);
        EndChat.setVisibility(View.VISIBLE);
        totalTimer();
        if (suspendtimer != null) {
            suspendtimer.cancel();
            suspendtimer=null;
        }
    }
    /**
     * Handles extra credits: paid_seconds comes from the payload, show_dialog is re-armed for the
     * next run-out, the labels are recomputed and counting restarts. outofCreditsDialog must
     * already exist from totalTimer's onFinish; if it does not, hideDialog throws, the catch in
     * setPubNubMessage absorbs it, and the steps after it are skipped.
     */
    private void livechatcontinue(Payload payload) {

        view_suspendchat.setVisibility(View.GONE);
        show_dialog=true;
        stopTimers();
            paid_seconds = ""+Util.getlong(payload.getPaidseconds());
            chat_layout.setVisibility(View.VISIBLE);
            outofCreditsDialog.hideDialog();
            setCredits();
            totalTimer();
            isExtended = false;
        if (suspendtimer != null){
            suspendtimer.cancel();
            suspendtimer=null;
        }
    }

    private void setPubNubMessage(String message) {

                        // Two families of types arrive here: "live_chat_*" and
                        // "live_text"/"live_photo" become stored chat rows, while "livechat_*" and
                        // "user" change screen state. JSON that fails to parse, a null type or an
                        // unknown type is silently ignored.
                        try {
                            Payload payload = new Gson().fromJson(message, Payload.class);
                            switch (payload.getMessageType()) {
                                case "user":
                                    setTypingstatus(payload);
                                    break;
                                case "live_chat_start":
                                    showProgress(false);
                                    savemessageinlistview(payload);
                                    break;
                                case "live_chat_continue":
                                    savemessageinlistview(payload);
                                    break;
                                case "livechat_start":
                                    livechatstart();
                                    break;
                                case "livechat_continue":
                                    livechatcontinue(payload);
                                    break;
                                case "live_chat_pause":
                                    savemessageinlistview(payload);
                                    break;
                                case "livechat_pause":
                                    livechatpause(payload);
                                    break;
                                case "live_chat_resume":
                                    savemessageinlistview(payload);
                                    break;
                                case "livechat_resume":
                                    livechatresume();
                                    break;
                                // An end from the other side stops counting and moves on to the
                                // templates screen. The running flags are cleared first, so onStop
                                // and onDestroy send no pause or end report.
                                case "livechat_ended":
                                    if(PubnubSingleton.getInstance().getPubNub_presence() != null)
                                    PubnubSingleton.getInstance().getPubNub_presence().unsubscribe()
                                            .channels(Arrays.asList(session_channel));
                                    startchat = false;
                                    timer_running = false;
                                    stopTimers();
                                    opentemplates();
                                    break;
                                case "live_text":
                                    // Only client messages are added here; the advisor's own text
                                    // and photos were already added locally by sendPayload.
                                    if(payload.getSenderType().equals("client")){
                                    savemessageinlistview(payload);
                                    }
                                    break;
                                case "live_photo":
                                    if(payload.getSenderType().equals("client")){
                                        savemessageinlistview(payload);
                                    }
                                    break;
                                case "livechat_discard":
                                    finish();
                                    break;
                            }
                        } catch (Exception e) {
                        }




    }

    /**
     * Click dispatch for every view that has this Activity as its listener. The back icon and the
     * hardware back key both forward to the end button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_capture_advisor:
              setPreRPermissions();
                break;
            case R.id.btn_back:
                EndChat.performClick();
                break;
            // Ending reports a discard if the chat never started and an end otherwise. The
            // progress dialog stays up, and this handler itself does not close the screen.
            case R.id.Credit_textview:
                showProgress(true);
                timer_running=false;
                if (!startchat) {
                    updateChatRoom("live_chat_discard");
                } else {
                    updateChatRoom("live_chat_end");
                }
                break;
            case R.id.iv_template:
                Intent intent = new Intent(this, ActiviyAdvisorTemplates.class);
                intent.putExtra("followup", "live");
                startActivityForResult(intent, 5);
                break;
            // Only non-empty text is sent, as a live_text payload. Empty input gets a toast.
            case R.id.sendMessageButton:
                msgtxt = messageEditText.getText().toString();
                if (!msgtxt.isEmpty()) {
                    sendPayload("live_text", false);
                } else {
                    Toast.makeText(this, "message cannot be empty", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_newmsg:
                tv_newmsg.setVisibility(View.GONE);
                // Jumps to the newest row and hides the new-message label.
                msgListView.setSelection(advisorChatActivityAdapter.getCount() - 1);
                break;
        }

    }

    /**
     * Receives the converted image from ImageConverterTask and opens ImagePreview on it. The
     * progress shown here is hidden at the end of ImagePreview.
     */
    @Override
    public void getConvertedFile(File filee){
        try {
            file=filee;
            showProgress(true);
            ImagePreview();
        }
        catch (Exception e)
        {
            Log.e("EXc",e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Moves each PubNub message onto the UI thread, because every handler reached from
     * setPubNubMessage touches views.
     */
    @Override
    public void getMessage(final String Message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPubNubMessage(Message);

            }
        });
    }

    /**
     * Back acts like the end button instead of just closing, so the server is always told about a
     * discard or end.
     */
    @Override
    public void onBackPressed() {
        EndChat.performClick();
    }


}
