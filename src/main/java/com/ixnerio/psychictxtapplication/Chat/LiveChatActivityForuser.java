/*
 * Runs the client's side of a live chat from the first message to the rating screen. Two paths
 * feed it. The UI sends messages and photos, and server and PubNub replies come back through
 * getResponse and getMessage. Both paths change shared state: the remaining free and paid seconds,
 * the counts already used, and the startchat, ending and ended flags. The countdown adds up used
 * seconds from the remaining time. The order matters at the end: updateChatRoom("live_chat_end")
 * only sets the ending flag. The summary is built in onChatEnded, and that runs only once, whether
 * the server's reply or a livechat_ended event reaches it first.
 */
package com.ixnerio.psychictxtapplication.Chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnerio.psychictxtapplication.AdvisorList_MVP.Advisorlist_View;
import com.ixnerio.psychictxtapplication.ExtendedCredits_MVP.ExtendedCredits_Presenter;
import com.ixnerio.psychictxtapplication.ExtendedCredits_MVP.IExtendedCredits_Presenter;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.Object.Message;
import com.ixnerio.psychictxtapplication.Object.Payload;
import com.ixnerio.psychictxtapplication.PubNub.IPubNub;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.Ratings.PostRatingActivity;
import com.ixnerio.psychictxtapplication.adapter.AdvisorChatActivityAdapter;
import com.ixnerio.psychictxtapplication.helper.DatabaseHelper;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;
import com.ixnerio.psychictxtapplication.ui.Credits_New;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.SummaryDialog;
import com.ixnerio.psychictxtapplication.utils.Amazonutils.IAmazon;
import com.ixnerio.psychictxtapplication.utils.Amazonutils.S3Async;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.IConverter;
import com.ixnerio.psychictxtapplication.utils.ImageConverterTask;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client side of a live chat the advisor accepted (opened by AdvisorLivechatDialog). The client's
 * first message starts the session (updateChatRoom live_chat_start); from then on the free and
 * then the paid seconds granted by createChatRoom count down. Session events (livechat_*) arrive
 * from the server on "live_session_" + session_id, the advisor's messages on the user channel, and
 * the typing state as PubNub presence. When the seconds run out the extended credits offer is
 * shown; the session ends with a summary saved through saveChatPayload and the rating screen.
 */
public class LiveChatActivityForuser extends AppCompatActivity implements IPresenter, IPubNub, IConverter, IAmazon,
        Advisorlist_View, IExtendedCredits_Presenter, View.OnClickListener {

    /**
     * Public URL of the last photo uploaded by S3Async.
     */
    public static String VideoName = "";

    /**
     * Lets onActivityResult tell the return from Credits_New apart from the camera and gallery
     * results.
     */
    private static final int CREDITS_RQ = 9;
    /**
     * caption holds the photo caption from the preview until the upload reports success in
     * sendimagetoserver.
     */
    private String advisor_id, advisor_name, advisor_picture, session_id, session_channel, live_rate, caption = "";
    /**
     * free_seconds and paid_seconds are the seconds left. base_paid is the paid balance when the
     * current timer started. free_used and paid_used add up what was spent across every timer run.
     */
    private long free_seconds, paid_seconds, base_paid, free_used, paid_used;
    /**
     * startchat turns true at the first message. ending marks that an end was asked for, ended
     * makes the summary happen only once, and paused records that onStop paused a running session.
     */
    private boolean startchat, timer_running, paused, ending, ended, isFrmGallery, validate_typing = true;
    private UserSession userSession;
    private DatabaseHelper databaseHelper;
    private TextView timer, tv_detailcredits, tv_suspend, typing_indicator, textview_txtcredits, textview_livecredits;
    private View view_intro, view_suspendchat;
    private Button EndChat;
    private EditText messageEditText;
    private ListView msgListView;
    /**
     * getChatBody replaces this list with the stored history followed by the rows already on
     * screen.
     */
    private ArrayList<Message> messages = new ArrayList<>();
    private CountDownTimer creditTimer;
    private final Handler handler = new Handler();
    private File file;
    private Uri picUri;
    private ProgressDialog mProgressDialog;
    /**
     * Kept so the offer can be closed when bought credits arrive or the session ends.
     */
    private AlertDialog offerDialog;

    /**
     * The advisor waits about a minute for the first message; without it the session is dropped.
     */
    private final Runnable discard = () -> {
        updateChatRoom("live_chat_discard", "0");
        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_chat_user);
        // Keeps the "Reply Now" prompts of text orders out of the live chat list.
        Constants.live_check = 1;
        userSession = new UserSession(this);
        databaseHelper = new DatabaseHelper(this);
        getDataFromIntent();
        setViews();
        // Messages reach getMessage only while this callback is registered; onDestroy removes it.
        PubNubConnection.getInstance().setCallback(this);
        // The reply arrives in getResponse under the tag "getChatBody".
        new Presenter(this, this, (IPresenter) this).loadMessages(Constants.getChatBody, "getChatBody", userSession.getUserId(), advisor_id, "0");
        // This is cancelled by the first message, by an early endChat or by onDestroy; if none of
        // those happens, the session is discarded after 60 seconds.
        handler.postDelayed(discard, TimeUnit.SECONDS.toMillis(60));
    }

    private void getDataFromIntent() {
        advisor_id = getIntent().getStringExtra("advisor_id");
        // The advisor's name is read from the extra keyed "textview_busy".
        advisor_name = getIntent().getStringExtra("textview_busy");
        session_id = getIntent().getStringExtra("session_id");
        advisor_picture = getIntent().getStringExtra("advisor_picture");
        live_rate = getIntent().getStringExtra("live_rate");
        // Typing state goes out on this channel, and onChatEnded unsubscribes from it.
        session_channel = "live_session_" + session_id;
        // AdvisorLivechatDialog stored the seconds createChatRoom granted for this session.
        free_seconds = Util.getlong(userSession.get_free_seconds());
        paid_seconds = Util.getlong(userSession.get_paid_seconds());
    }

    private void setViews() {
        ((TextView) findViewById(R.id.title_text)).setText(advisor_name);
        timer = findViewById(R.id.timer);
        EndChat = findViewById(R.id.Credit_textview);
        tv_detailcredits = findViewById(R.id.tv_detailcredits);
        tv_suspend = findViewById(R.id.tv_suspend);
        typing_indicator = findViewById(R.id.typing_indicator);
        textview_txtcredits = findViewById(R.id.textview_txtcredits);
        textview_livecredits = findViewById(R.id.textview_livecredits);
        view_intro = findViewById(R.id.view_intro);
        view_suspendchat = findViewById(R.id.view_suspendchat);
        messageEditText = findViewById(R.id.messageEditText);
        msgListView = findViewById(R.id.msgListView);
        Picasso.get().load(advisor_picture).into((ImageView) findViewById(R.id.advisor_image));
        ((TextView) findViewById(R.id.description)).setText(getIntent().getStringExtra("advisor_description"));
        ((TextView) findViewById(R.id.tv_instruction)).setText(getIntent().getStringExtra("advisor_instruction"));
        TextView tv_rate = findViewById(R.id.tv_rate);
        String original_rate = getIntent().getStringExtra("original_rate");
        // The intent must carry live_rate, because it is compared here and parsed in onChatEnded.
        // For example, a live_rate of "2" and an original_rate of "3" show "2 Cr/Min (instead of 3
        // Cr/Min)".
        tv_rate.setText(live_rate.equals(original_rate) ? live_rate + " Cr/Min"
                : live_rate + " Cr/Min (instead of " + original_rate + " Cr/Min)");
        textview_txtcredits.setText(userSession.getUserCredits() + " TXT Credits");
        textview_livecredits.setText(userSession.get_live_credits() + " LIVE Credits");
        // The suspended overlay stays hidden until a livechat_pause event arrives.
        view_suspendchat.setVisibility(View.GONE);
        // Shows the granted seconds before any timer runs.
        showCredits();
        EndChat.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.sendMessageButton).setOnClickListener(this);
        findViewById(R.id.video_capture).setOnClickListener(this);
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing is announced once per burst and cleared when the field is emptied.
                if (s.length() == 0) {
                    validate_typing = true;
                    sendTyping(false);
                } else if (validate_typing) {
                    validate_typing = false;
                    sendTyping(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The presence state the advisor's screen reads as a "user" message.
     */
    private void sendTyping(boolean typing) {
        JsonObject state = new JsonObject();
        state.addProperty("isTyping", typing);
        state.addProperty("type", "user");
        // The "type" of "user" is what marks this state as coming from the client.
        PubNubConnection.getInstance().sendState(session_channel, state);
    }

    /**
     * Every change to the session goes through here, and each reply comes back tagged
     * "updateChatRoom". extended_credits is "0" except for live_chat_continue, which sends the new
     * paid seconds.
     */
    private void updateChatRoom(String activity, String extended_credits) {
        new Presenter(this, this, (IPresenter) this).updateChatRoom(Constants.updateChatRoom, "updateChatRoom", session_id, activity,
                userSession.getUserType(), extended_credits, "0");
    }

    @Override
    public void onClick(View view) {
        // Both the back button and the end button take the same end path.
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.Credit_textview:
                endChat();
                break;
            case R.id.sendMessageButton:
                String text = messageEditText.getText().toString();
                // Only an empty field is refused, so a message of spaces is still sent.
                if (text.isEmpty()) {
                    Toast.makeText(this, "message cannot be empty", Toast.LENGTH_SHORT).show();
                } else {
                    sendPayload("live_text", text, "");
                    // Clearing the field fires onTextChanged with length 0. That sends typing
                    // false and re-arms the next typing announcement.
                    messageEditText.setText("");
                }
                break;
            case R.id.video_capture:
                // The camera writes into this file, and a gallery pick is copied into it.
                file = Util.getfile(this);
                // FileProvider needs a provider registered under this authority, or the call
                // throws.
                picUri = FileProvider.getUriForFile(this, "com.ixnerio.psychictxtapplication.fileprovider", file);
                ChatActivityforUser.choosePhoto(this, picUri);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never simply closes the screen; it always goes through endChat.
        endChat();
    }

    /**
     * Before the first message the session is discarded; after it the end is reported and the
     * summary follows once the server confirms.
     */
    private void endChat() {
        if (!startchat) {
            handler.removeCallbacks(discard);
            updateChatRoom("live_chat_discard", "0");
            finish();
            // The screen has already been closed by finish(); this only sets the exit animation.
            overridePendingTransition(0, R.anim.exit_anim);
        } else {
            // With ending set, the reply to live_chat_end calls onChatEnded.
            ending = true;
            // The progress dialog stays up until onChatEnded or onError hides it.
            showProgress(true);
            updateChatRoom("live_chat_end", "0");
        }
    }

    /**
     * Saves the message, sends it to the advisor's channel and shows it. The first message of the
     * session starts it.
     */
    private void sendPayload(String type, String text, String url) {
        if (!startchat) {
            startchat = true;
            // The discard is cancelled before the start is reported, so it cannot fire once the
            // session is running.
            handler.removeCallbacks(discard);
            updateChatRoom("live_chat_start", "0");
            // The timer starts locally without waiting for the server's livechat_start. The
            // timer_running check inside livechatstart keeps that later event from restarting it.
            livechatstart();
        }
        Payload payload = ChatActivityforUser.newPayload(userSession, advisor_id, advisor_name, "advisor", type, text, url);
        payload.setReponseTime("live");
        payload.setLive_rate(live_rate);
        payload.setDob(userSession.getUserDOB());
        payload.setClient_gender(userSession.getGender());
        // Saving to the server and publishing to the advisor run on their own, and neither waits
        // for the other.
        new Presenter(this, this, (IPresenter) this).setPayloadToServer(Constants.saveChatPayload, payload);
        PubNubConnection.getInstance().pubNub.publish().message(payload).channel("Channel_Advisor_" + advisor_id)
                .async(new PNCallback<PNPublishResult>() {
                    @Override
                    public void onResponse(PNPublishResult result, PNStatus status) {
                        // A failed publish is retried, and a retry that also fails is retried
                        // again from this callback.
                        if (status.isError()) status.retry();
                    }
                });
        // The client's own rows are shown but not written to the local database; only incoming
        // rows are stored.
        addRow(payload, false);
    }

    private void addRow(Payload payload, boolean store) {
        // The row gets an id one past the latest id in the database.
        Message msg = ChatActivityforUser.toMessage(payload, databaseHelper.LatestSID() + 1, userSession.getGender());
        if (store) databaseHelper.insertMessageToDB(msg);
        messages.add(msg);
        setAdapter();
    }

    private void setAdapter() {
        // A new adapter is built on every change, and then the list scrolls to the newest row.
        msgListView.setAdapter(new AdvisorChatActivityAdapter(this, this, messages, advisor_id, userSession.getUserId(), (AdvisorLiveChatActivity) null));
        msgListView.setSelection(messages.size() - 1);
    }

    private void livechatstart() {
        view_intro.setVisibility(View.GONE);
        // The check keeps a second start from resetting a countdown that is already running.
        if (!timer_running) startTimer();
    }

    /**
     * Counts the session down second by second, free seconds first and then paid ones, and
     * remembers how many of each were used.
     */
    private void startTimer() {
        // Any earlier timer is cancelled first, so two timers never count at once.
        stopTimer();
        timer_running = true;
        // count uses this snapshot to split the remaining time so the free seconds drain before
        // the paid ones.
        base_paid = paid_seconds;
        creditTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(free_seconds + paid_seconds), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are left over. Because count works from what remains, a skipped
                // tick is still counted in full.
                count(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Setting the remaining time to zero books the last seconds as used before the
                // offer appears.
                count(0);
                timer_running = false;
                // The offer reply arrives in getResponse(String), or in showError when the request
                // fails.
                showExtendOffer();
            }
        }.start();
    }

    private void count(long left) {
        // Example: 30 free and 60 paid give a base_paid of 60 and a total of 90. At 80 left, free
        // is max(0, 20) = 20 and paid is min(60, 80) = 60. At 50 left, free is 0 and paid is 50.
        long free = Math.max(0, left - base_paid), paid = Math.min(base_paid, left);
        // Adding the drop since the last tick makes the used counts grow across pauses and
        // restarts. Continuing the example, the tick at 80 adds 10 free used, and the tick at 50
        // adds 20 free used and 10 paid used.
        free_used += free_seconds - free;
        paid_used += paid_seconds - paid;
        free_seconds = free;
        paid_seconds = paid;
        showCredits();
    }

    private void showCredits() {
        // The clock shows free and paid seconds together.
        timer.setText(Util.countTime(TimeUnit.SECONDS.toMillis(free_seconds + paid_seconds)));
        tv_detailcredits.setText("(" + free_seconds + " free seconds + " + paid_seconds + " paid seconds)");
    }

    private void stopTimer() {
        // creditTimer is null until the first start.
        if (creditTimer != null) creditTimer.cancel();
        timer_running = false;
    }

    private void showExtendOffer() {
        new ExtendedCredits_Presenter(this, this, this).fetch_extended_credits_list(Constants.CLIENT_API_BASE_URL + "getExtendedCredits", live_rate);
    }

    /**
     * The extended credits offered for this advisor's rate; buying them continues the session.
     */
    @Override
    public void getResponse(String response) {
        // The offer text stays empty when the result is not "1" or the reply cannot be parsed. The
        // dialog is then shown without the list.
        StringBuilder offer = new StringBuilder();
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("result").equals("1")) {
                JSONArray array = object.getJSONArray("message");
                for (int i = 0; i < array.length(); i++) {
                    // Each offer's description goes on its own line after the main message.
                    offer.append("\n").append(array.getJSONObject(i).getString("description"));
                }
            }
        } catch (Exception e) {
            Util.loginfo("LiveChatActivityForuser", "extended credits", e);
        }
        showOffer(offer.toString());
    }

    private void showOffer(String offer) {
        // No offer is shown once the session has ended, so it never covers the summary.
        if (ended) return;
        // The dialog cannot be cancelled, so the client has to either add credits or end the chat.
        offerDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dark_Dialog)
                .setTitle("Out of credits")
                .setMessage("Your live chat time with " + advisor_name + " is over. Add credits to continue." + offer)
                .setCancelable(false)
                .setPositiveButton("Add Credits", (dialog, which) -> {
                    Intent credits = new Intent(this, Credits_New.class);
                    credits.putExtra("message", "Add live credits to continue your chat with " + advisor_name);
                    credits.putExtra("change_fragments", 1);
                    credits.putExtra("lowcredit", 1);
                    // The credits are fetched again on return whatever the result code, so coming
                    // back without buying still re-checks the balance.
                    startActivityForResult(credits, CREDITS_RQ);
                })
                .setNegativeButton("End Chat", (dialog, which) -> endChat())
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == CREDITS_RQ) {
                // Refreshes both credit labels; the reply arrives tagged "getCredits".
                new Presenter(this, this, textview_txtcredits, textview_livecredits, this)
                        .fetch_credits(Constants.CLIENT_API_BASE_URL + "getCredits", userSession.getUserId(), "getCredits");
            } else if (requestCode == ChatActivityforUser.CAMERA_RQ && resultCode == Activity.RESULT_OK) {
                isFrmGallery = false;
                // Converts the camera picture held in file; the converted file comes back in
                // getConvertedFile.
                new ImageConverterTask(this, this, picUri, false, this, file).execute();
            } else if (requestCode == ChatActivityforUser.SELECT_SINGLE_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
                isFrmGallery = true;
                picUri = data.getData();
                // The picked image is copied into file before it is converted.
                new ImageConverterTask(this, this, picUri, true, this, ChatActivityforUser.copyToFile(this, picUri, file)).execute();
            }
        } catch (Exception e) {
            Util.loginfo("LiveChatActivityForuser", "onActivityResult", e);
        }
    }

    @Override
    public void getConvertedFile(File converted) {
        // The converted file replaces the original. The upload starts only after the preview
        // returns a caption.
        file = converted;
        ChatActivityforUser.previewPhoto(this, file, text -> {
            caption = text;
            // The upload result arrives in sendimagetoserver.
            new S3Async(this, null, file, advisor_id, isFrmGallery, this).execute();
        });
    }

    @Override
    public void sendimagetoserver(boolean isSuccess) {
        // The photo URL is read from VideoName, which the upload sets; after a failed upload
        // nothing is sent.
        if (isSuccess) sendPayload("live_photo", caption, VideoName);
    }

    @Override
    public void getResponse(boolean success, String tag, String response) {
        try {
            switch (tag) {
                case "getChatBody":
                    // A null result leaves the list unchanged. Otherwise the history is put before
                    // the rows already on screen, so the order on screen stays the same.
                    ArrayList<Message> list = ChatActivityforUser.saveChatBody(this, databaseHelper, response, 0, advisor_id, userSession.getUserId());
                    if (list != null) {
                        list.addAll(messages);
                        messages = list;
                        setAdapter();
                    }
                    break;
                case "getCredits":
                    // Credits bought from the offer: the new paid seconds extend the session.
                    paid_seconds = Util.getlong(userSession.get_paid_seconds());
                    if (ended) break;
                    // With no paid seconds, the offer is fetched and shown again, so the client
                    // loops back to it until credits arrive or the chat ends.
                    if (paid_seconds > 0) {
                        if (offerDialog != null) offerDialog.dismiss();
                        updateChatRoom("live_chat_continue", "" + paid_seconds);
                        // startTimer takes the new paid seconds as base_paid. The free seconds are
                        // whatever is left, which is 0 after the timer has finished.
                        startTimer();
                    } else {
                        showExtendOffer();
                    }
                    break;
                case "updateChatRoom":
                    // Only a confirmed end (result 1) after endChat leads to the summary; other
                    // updateChatRoom replies are ignored.
                    if (ending && new JSONObject(response).getInt("result") == 1) onChatEnded();
                    break;
            }
        } catch (Exception e) {
            Util.loginfo("LiveChatActivityForuser", "getResponse " + tag, e);
        }
    }

    @Override
    public void onError(String message, String tag) {
        // Hides a pending progress dialog so the screen can be used after a failed request.
        showProgress(false);
        Toast.makeText(this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getMessage(String message) {
        // The callback may arrive off the main thread, so parsing and view updates run on the main
        // thread.
        runOnUiThread(() -> {
            try {
                setPubNubMessage(new Gson().fromJson(message, Payload.class));
            } catch (Exception e) {
                Util.loginfo("LiveChatActivityForuser", "getMessage", e);
            }
        });
    }

    /**
     * "live_chat_*" types are rows of the list, "livechat_*" types change the session, "advisor"
     * is the advisor's typing state.
     */
    private void setPubNubMessage(Payload payload) {
        switch (payload.getMessageType()) {
            case "advisor":
                // Turning the value into a string before comparing handles a Boolean, a string or
                // null the same way.
                typing_indicator.setText("true".equals("" + payload.getTyping()) ? advisor_name + " is typing" : "");
                break;
            case "live_chat_start":
            case "live_chat_pause":
            case "live_chat_resume":
            case "live_chat_continue":
                // These server notices are stored and shown as rows of the chat.
                addRow(payload, true);
                break;
            case "livechat_start":
                livechatstart();
                break;
            case "livechat_pause":
                stopTimer();
                view_suspendchat.setVisibility(View.VISIBLE);
                tv_suspend.setText(userSession.getUserType().equals(payload.getSenderType())
                        ? "Chat has been suspended" : "Chat has been suspended. Waiting for advisor to resume chat");
                break;
            case "livechat_resume":
                view_suspendchat.setVisibility(View.GONE);
                // A resume does not restart a timer that is already running.
                if (!timer_running) startTimer();
                break;
            case "livechat_continue":
                // If the getCredits reply has already restarted the timer, this event is ignored.
                if (!timer_running) {
                    paid_seconds = Util.getlong(payload.getPaidseconds());
                    startTimer();
                }
                break;
            case "livechat_ended":
                onChatEnded();
                break;
            case "livechat_discard":
                finish();
                break;
            case "live_text":
            case "live_photo":
                // Only rows sent by this advisor are added, so the client's own published messages
                // are not shown twice.
                if (advisor_id.equals(payload.getSenderId())) addRow(payload, true);
                break;
        }
    }

    /**
     * Runs once: saves the session summary (seconds and credits used at the session's rate per
     * minute), shows it, and OK leads to the rating of the chat.
     */
    private void onChatEnded() {
        // Both livechat_ended and the reply to live_chat_end can arrive; the guard makes only the
        // first one count.
        if (ended) return;
        ended = true;
        // Clearing startchat stops onDestroy from reporting the end a second time.
        startchat = false;
        stopTimer();
        showProgress(false);
        if (offerDialog != null) offerDialog.dismiss();
        PubNubConnection.getInstance().unsubscribeChannel(session_channel);
        String duration = Util.countTime(TimeUnit.SECONDS.toMillis(free_used + paid_used));
        // Only paid seconds cost credits. For example, 90 paid seconds at a rate of "2" give 90 ×
        // 2 / 60 = "3.00", and the US locale keeps the decimal point a dot.
        String credits = String.format(Locale.US, "%.2f", paid_used * Double.parseDouble(live_rate) / 60);
        Payload summary = ChatActivityforUser.newPayload(userSession, advisor_id, advisor_name, "advisor", "live_chat_summary",
                "Duration " + duration + ", " + credits + " credits used", "");
        summary.setReponseTime("live");
        summary.setLive_rate(live_rate);
        summary.setDuration("" + (free_used + paid_used));
        summary.setFree_used("" + free_used);
        summary.setPaid_used("" + paid_used);
        // The session counts as free when no paid second was used.
        summary.setIs_free(paid_used == 0 ? "1" : "0");
        // The seconds still left are saved along with the seconds used.
        summary.setFree_seconds("" + free_seconds);
        summary.setPaidseconds("" + paid_seconds);
        new Presenter(this, this, (IPresenter) this).setPayloadToServer(Constants.saveChatPayload, summary);

        SummaryDialog summaryDialog = new SummaryDialog(this, this);
        summaryDialog.createDialog();
        summaryDialog.textview_head.setText("Live Chat Summary");
        summaryDialog.textview_client_name.setText(advisor_name);
        summaryDialog.textview_duration.setText("Duration : " + duration);
        summaryDialog.textview_credits.setText("Credits used : " + credits);
        summaryDialog.textview_ok.setOnClickListener(v -> {
            summaryDialog.hideDialog();
            Intent rating = new Intent(this, PostRatingActivity.class);
            // The review is linked through the summary payload's review id.
            rating.putExtra("message_id", summary.getReviewId());
            rating.putExtra("advisor_name", advisor_name);
            rating.putExtra("advisor_id", advisor_id);
            rating.putExtra("advisor_image", advisor_picture);
            rating.putExtra("review_type", PostRatingActivity.LIVE_CHAT);
            startActivity(rating);
            // The chat screen closes once the rating screen has been started.
            finish();
        });
        summaryDialog.showDialog();
    }

    /**
     * Leaving the screen pauses a running session, coming back resumes it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Only a running timer is paused, so leaving while the offer is shown does not pause
        // anything.
        if (timer_running) {
            paused = true;
            updateChatRoom("live_chat_pause", "0");
            stopTimer();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A session that ended while the screen was away is not resumed.
        if (paused && !ended) {
            paused = false;
            updateChatRoom("live_chat_resume", "0");
            startTimer();
        }
    }

    @Override
    protected void onDestroy() {
        // Lets text-order "Reply Now" prompts through again.
        Constants.live_check = 0;
        handler.removeCallbacks(discard);
        stopTimer();
        showProgress(false);
        PubNubConnection.getInstance().removeCallback(this);
        // A session destroyed without a summary is still reported as ended, but no summary is
        // saved.
        if (startchat && !ended) updateChatRoom("live_chat_end", "0");
        super.onDestroy();
    }

    @Override
    public void showProgress() {
        showProgress(true);
    }

    @Override
    public void hideProgress() {
        showProgress(false);
    }

    /**
     * Without the offer list the client can still add credits or end the chat.
     */
    @Override
    public void showError(VolleyError error) {
        // Shows the offer without the list of extended credits.
        showOffer("");
    }

    private void showProgress(boolean flag) {
        // Any dialog already showing is closed first, so at most one is ever on screen.
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        if (flag) {
            mProgressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
            mProgressDialog.setMessage("please wait");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }
}
