/*
 * Runs a client's text thread with one advisor. onCreate wires the views, reads the advisor from
 * the intent, registers for PubNub messages and loads page 0. Every Presenter request comes back
 * through getResponse, keyed by its tag, or through onError. A photo takes this path: attach
 * click, choosePhoto, onActivityResult, ImageConverterTask, getConvertedFile, previewPhoto,
 * S3_utitlity, then hideProgress, which saves the message. The static helpers at the bottom hold
 * no activity state, and the public static fields are shared with the adapter and the rating
 * screen.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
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
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.IAmazonView;
import com.ixnerio.psychictxtapplication.utils.IConverter;
import com.ixnerio.psychictxtapplication.utils.ImageConverterTask;
import com.ixnerio.psychictxtapplication.utils.S3_utitlity;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.ixnerio.psychictxtapplication.utils.Utilities;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The client's text thread with one advisor: the history from getChatBody, a question with the
 * kind of reply wanted (text or audio), photos through ImageConverterTask and S3_utitlity, and
 * voice notes through ClientSendMessage. Each question costs the text rate of a reading
 * (textCost), checked against the TXT credits before sending, and the credits are refreshed from
 * the server after it is saved.
 */
public class ChatActivityforUser extends AppCompatActivity implements IPresenter, IPubNub, IAmazonView, IConverter, View.OnClickListener {

    /**
     * The player of the audio row being played (AdvisorChatActivityAdapter), its seek bar, the type
     * of the picture being prepared, and whether a rating was just left (PostRatingActivity), which
     * reloads the thread on resume.
     */
    public static MediaPlayer mediaPlayer;
    public static SeekBar seekbar;
    public static String MessageType = "";
    public static boolean notify = false;
    /**
     * The picture being uploaded; S3_utitlity clears it once the upload completes.
     */
    public Uri videoUri;

    /**
     * TXT credits a text question (a reading) costs before any discount, as ConsultDialog's reading
     * button shows it.
     */
    public static final String TEXT_RATE = "150";
    /**
     * Request codes matched in onActivityResult: choosePhoto returns CAMERA_RQ or
     * SELECT_SINGLE_PICTURE, and ClientSendMessage is started with VOICE_NOTE.
     */
    public static final int CAMERA_RQ = 6969, SELECT_SINGLE_PICTURE = 101, VOICE_NOTE = 7;
    /**
     * Message types of a text thread; live chat messages from the same person are left out.
     */
    public static final List<String> THREAD_TYPES = Arrays.asList("text", "photo", "audio", "info");

    /**
     * upload_url and caption are set in getConvertedFile before the upload starts, and read later
     * by the runnable that hideProgress posts.
     */
    private String advisor_id, advisor_name, upload_url = "", caption = "";
    private UserSession userSession;
    private DatabaseHelper databaseHelper;
    private ListView msgListView;
    private EditText messageEditText;
    private RadioButton rb_audio;
    private TextView title_text, tv_description, tv_instruction, tv_rating, textview_txtcredits, textview_livecredits;
    private ImageView advisor_image;
    /**
     * Replaced by each getChatBody page's full cached thread and appended to by getMessage; the
     * adapter is rebuilt around it each time.
     */
    private ArrayList<Message> messages = new ArrayList<>();
    /**
     * Raised by the list header to fetch older pages and reset to 0 after any send or rating; page
     * 0 is the one that clears the local cache in saveChatBody.
     */
    private int PAGE_NO = 0;
    /**
     * The camera target made on the attach click; a gallery pick is later copied into this same
     * file, so it must exist before either result returns.
     */
    private File file;
    private Uri picUri;
    /**
     * upload_failed is cleared by showProgress() when an upload starts and set by showError; the
     * posted send in hideProgress checks it.
     */
    private boolean isFrmGallery, upload_failed;
    /**
     * Only one dialog is kept; showProgress dismisses the current one before it shows another.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_user);
        userSession = new UserSession(this);
        databaseHelper = new DatabaseHelper(this);
        // Views must be bound before getDataFromIntent, because setAdvisor writes straight into
        // them.
        setViews();
        getDataFromIntent();
        PubNubConnection.getInstance().setCallback(this);
        // The dialog stays up until the getChatBody response or onError dismisses it.
        showProgress(true);
        getMessages();
    }

    private void setViews() {
        msgListView = findViewById(R.id.msgListView);
        messageEditText = findViewById(R.id.messageEditText);
        rb_audio = findViewById(R.id.rb_audio);
        title_text = findViewById(R.id.title_text);
        tv_description = findViewById(R.id.tv_description);
        tv_instruction = findViewById(R.id.tv_instruction);
        tv_rating = findViewById(R.id.tv_rating);
        advisor_image = findViewById(R.id.advisor_image);
        textview_txtcredits = findViewById(R.id.textview_txtcredits);
        textview_livecredits = findViewById(R.id.textview_livecredits);
        // Both balances first come from the session; refreshCredits later hands these two views to
        // the Presenter.
        textview_txtcredits.setText(userSession.getUserCredits() + " TXT Credits");
        textview_livecredits.setText(userSession.get_live_credits() + " LIVE Credits");
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.sendMessageButton).setOnClickListener(this);
        findViewById(R.id.iv_attach).setOnClickListener(this);
        findViewById(R.id.iv_voice).setOnClickListener(this);
        // Inflated against the list for its layout params but not attached, because addHeaderView
        // attaches it. As an unselectable header it takes position 0, so with 20 messages the rows
        // sit at 1 to 20 and setSelection(messages.size()) lands on the last one.
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.headerlistview, msgListView, false);
        msgListView.addHeaderView(header, null, false);
        // The header loads the next older page of the thread.
        header.setOnClickListener(v -> {
            // A page above 0 keeps the cached rows, and getResponse does not jump to the bottom
            // for it.
            PAGE_NO++;
            showProgress(true);
            getMessages();
        });
    }

    /**
     * The advisor lists pass the advisor's details; a deep link ("talkpok://inbox/<id>") passes
     * only the id, and the details are then fetched.
     */
    private void getDataFromIntent() {
        advisor_id = getIntent().getStringExtra("advisor_id");
        // The "textview_busy" extra is read first and "advisor_name" only when it is missing; with
        // neither, the profile is fetched by id and arrives under the "getAdvisorWithoutReviews"
        // tag.
        advisor_name = getIntent().getStringExtra("textview_busy");
        if (advisor_name == null) advisor_name = getIntent().getStringExtra("advisor_name");
        if (advisor_name == null) {
            new Presenter(this, this, this).getAdvisorWithoutReviews(Constants.getAdvisorWithoutReviews, advisor_id);
        } else {
            setAdvisor(advisor_name, getIntent().getStringExtra("advisor_picture"), getIntent().getStringExtra("advisor_description"),
                    getIntent().getStringExtra("advisor_instruction"), getIntent().getStringExtra("advisor_ratings"));
        }
    }

    private void setAdvisor(String name, String picture, String description, String instruction, String ratings) {
        advisor_name = name;
        title_text.setText(name);
        // A null or empty picture leaves the image view unchanged.
        if (picture != null && !picture.isEmpty()) Picasso.get().load(picture).into(advisor_image);
        if (description != null) tv_description.setText(description);
        if (instruction != null) tv_instruction.setText(instruction);
        if (ratings != null) tv_rating.setText("Rating " + ratings);
    }

    private void getMessages() {
        // The page is sent as a string; the "getChatBody" tag routes the reply to saveChatBody in
        // getResponse.
        new Presenter(this, this, this).loadMessages(Constants.getChatBody, "getChatBody", userSession.getUserId(), advisor_id, "" + PAGE_NO);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A rating left from this thread changes its rows, so the first page is fetched again.
        if (notify) {
            notify = false;
            // Page 0 makes saveChatBody drop the cached thread before storing the fresh rows.
            PAGE_NO = 0;
            getMessages();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground; the player is released only in
        // onDestroy.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the shared PubNubConnection from calling back into a finished
        // activity.
        PubNubConnection.getInstance().removeCallback(this);
        // Any open progress dialog is dismissed before the window goes.
        showProgress(false);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // The field is static, so it is cleared to keep a released player from being used by
            // the next chat screen.
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                overridePendingTransition(0, R.anim.exit_anim);
                break;
            case R.id.sendMessageButton:
                // Trimmed, so a message of only spaces counts as empty.
                String text = messageEditText.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(this, "message cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (hasTextCredit(this, userSession)) {
                    sendMessage("text", text, "");
                }
                break;
            case R.id.iv_attach:
                if (hasTextCredit(this, userSession)) {
                    // A new target file and its content URI are made on every attach, before the
                    // source is chosen.
                    file = Util.getfile(this);
                    // FileProvider resolves the file only if this authority matches a provider
                    // declared in the manifest.
                    picUri = FileProvider.getUriForFile(this, "com.ixnerio.psychictxtapplication.fileprovider", file);
                    choosePhoto(this, picUri);
                }
                break;
            case R.id.iv_voice:
                if (hasTextCredit(this, userSession)) {
                    Intent intent = new Intent(this, ClientSendMessage.class);
                    intent.putExtra("advisor_id", advisor_id);
                    intent.putExtra("advisor_name", advisor_name);
                    // The reply kind chosen with the radio button goes to the voice note screen,
                    // which saves the message itself.
                    intent.putExtra("response_time", responseTime());
                    startActivityForResult(intent, VOICE_NOTE);
                }
                break;
        }
    }

    /**
     * The reply the client asks for; the advisor's thread shows it as "Requires Audio/Text Reply".
     */
    private String responseTime() {
        return rb_audio.isChecked() ? "audio" : "text";
    }

    private void sendMessage(String type, String text, String url) {
        // The dialog stays up until the "saveChatPayload" response arrives.
        showProgress(true);
        new Presenter(this, this, this).setPayloadToServer(Constants.saveChatPayload,
                clientMessage(userSession, advisor_id, advisor_name, type, text, url, responseTime()));
        // The field is cleared as soon as the request is made, before the server answers.
        messageEditText.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == CAMERA_RQ && resultCode == Activity.RESULT_OK) {
                // MessageType is read again in hideProgress once the upload ends, so the saved
                // message is of type "photo".
                MessageType = "photo";
                isFrmGallery = false;
                new ImageConverterTask(this, this, picUri, false, this, file).execute();
            } else if (requestCode == SELECT_SINGLE_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
                MessageType = "photo";
                isFrmGallery = true;
                // The picked content URI replaces the camera URI; its bytes are copied into the
                // file from the attach click, which ImageConverterTask then reads.
                picUri = data.getData();
                new ImageConverterTask(this, this, picUri, true, this, copyToFile(this, picUri, file)).execute();
            } else if (requestCode == VOICE_NOTE && resultCode == Activity.RESULT_OK) {
                // The voice note was saved by ClientSendMessage, so only a reload of page 0 and
                // the balances remain.
                PAGE_NO = 0;
                getMessages();
                refreshCredits();
            }
        } catch (Exception e) {
            // Failures here, such as a copy that cannot open the picked URI, are logged only; the
            // user sees nothing.
            Util.loginfo("ChatActivityforUser", "onActivityResult", e);
        }
    }

    /**
     * The converted picture is previewed; sending uploads it and then saves a photo message with
     * the caption.
     */
    @Override
    public void getConvertedFile(File converted) {
        // The converted file replaces the original, so the preview and the upload both use it.
        file = converted;
        previewPhoto(this, file, text -> {
            caption = text;
            // With user 12 and advisor 34 this gives "12-to-34-<millis>.png"; the time keeps each
            // upload's name distinct.
            String name = userSession.getUserId() + "-to-" + advisor_id + "-" + System.currentTimeMillis() + ".png";
            // The message stores this bucket address, not the local file.
            upload_url = Constants.BUCKET_URL + name;
            videoUri = picUri;
            new S3_utitlity(this, this, this, file, advisor_id, isFrmGallery, this, name).execute();
        });
    }

    @Override
    public void showProgress() {
        // Clears a failure left from an earlier upload, which would otherwise block this one's
        // send.
        upload_failed = false;
        showProgress(true);
    }

    /**
     * S3_utitlity calls this when the transfer completes and also right before showError, so the
     * message is saved a moment later, and only if no error followed.
     */
    @Override
    public void hideProgress() {
        showProgress(false);
        // The Handler belongs to the main thread, so the runnable runs only after the current
        // callback returns. A showError called straight after this method has set upload_failed by
        // then.
        new Handler().post(() -> {
            if (!upload_failed) sendMessage(MessageType, caption, upload_url);
        });
    }

    @Override
    public void showError() {
        // Read by the runnable posted in hideProgress, which then skips the send.
        upload_failed = true;
        Toast.makeText(this, "sending failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getResponse(boolean success, String tag, String response) {
        try {
            switch (tag) {
                case "getChatBody":
                    ArrayList<Message> list = saveChatBody(this, databaseHelper, response, PAGE_NO, advisor_id, userSession.getUserId());
                    // A null list (the server reported no success) leaves the shown thread as it
                    // is.
                    if (list != null) {
                        messages = list;
                        msgListView.setAdapter(new AdvisorChatActivityAdapter(this, this, messages, advisor_id, userSession.getUserId(), (ChatActivityforAdvisor) null));
                        // Only page 0 scrolls to the newest row; an older page keeps the reader
                        // where the header was tapped.
                        if (PAGE_NO == 0) msgListView.setSelection(messages.size());
                    }
                    // The dialog closes whether or not the page held rows.
                    showProgress(false);
                    break;
                case "getAdvisorWithoutReviews":
                    AdvisorInfo advisor = Util.getadvisor(response);
                    setAdvisor(advisor.getUsername(), advisor.getDisplayPicture(), advisor.getShortDescription(), advisor.getInstructions(), advisor.getRatings());
                    break;
                case "saveChatPayload":
                    showProgress(false);
                    // Result 1 means the question was stored; the thread is reloaded from page 0
                    // and the balances are fetched again.
                    if (new JSONObject(response).getInt("result") == 1) {
                        PAGE_NO = 0;
                        getMessages();
                        refreshCredits();
                    } else {
                        Toast.makeText(this, "sending failed", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            // A reply that does not parse still closes the dialog, so the screen is not left
            // blocked.
            showProgress(false);
            Util.loginfo("ChatActivityforUser", "getResponse " + tag, e);
        }
    }

    @Override
    public void onError(String message, String tag) {
        // Every failed request gets the same connectivity toast, whichever tag it carried.
        showProgress(false);
        Toast.makeText(this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
    }

    private void refreshCredits() {
        new Presenter(this, this, textview_txtcredits, textview_livecredits, this)
                .fetch_credits(Constants.CLIENT_API_BASE_URL + "getCredits", userSession.getUserId(), "getCredits");
    }

    /**
     * A message from this advisor arriving on the user channel is added to the thread.
     */
    @Override
    public void getMessage(String message) {
        // The body runs on the UI thread because it changes the list and the adapter.
        runOnUiThread(() -> {
            try {
                Payload payload = new Gson().fromJson(message, Payload.class);
                // Messages from other advisors and types outside THREAD_TYPES are dropped. A
                // "text" from advisor 34 while viewing 34 is shown; a live chat message is not.
                if (advisor_id.equals(payload.getSenderId()) && THREAD_TYPES.contains(payload.getMessageType())) {
                    // The local id is one above the highest stored, which keeps new rows distinct
                    // until the server ids replace them on reload.
                    Message msg = toMessage(payload, databaseHelper.LatestSID() + 1, userSession.getGender());
                    databaseHelper.insertMessageToDB(msg);
                    messages.add(msg);
                    msgListView.setAdapter(new AdvisorChatActivityAdapter(this, this, messages, advisor_id, userSession.getUserId(), (ChatActivityforAdvisor) null));
                    // The header offset makes this index the newly added row.
                    msgListView.setSelection(messages.size());
                }
            } catch (Exception e) {
                Util.loginfo("ChatActivityforUser", "getMessage", e);
            }
        });
    }

    private void showProgress(boolean flag) {
        // Calling with false only dismisses; calling with true swaps in a fresh dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        if (flag) {
            mProgressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
            mProgressDialog.setMessage("please wait");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    // ******************************* shared by the chat screens *******************************

    /**
     * Receives the caption typed under a previewed picture.
     */
    public interface OnCaption {
        /**
         * Called once with the caption text, which may be empty, when Send is tapped in
         * previewPhoto.
         */
        void send(String caption);
    }

    /**
     * A message from the logged-in user with every field the server form needs set (Volley
     * refuses empty parameters); callers fill in what their kind of message adds.
     */
    public static Payload newPayload(UserSession session, String receiverId, String receiverName, String receiverType,
                              String type, String text, String url) {
        // Review id and date are made fresh for every payload.
        Payload payload = new Payload();
        payload.setReviewId(Util.getReview_id());
        payload.setMsgDate(Util.setDate());
        payload.setMessageType(type);
        payload.setMsgText(text);
        payload.setVideoUrl(url);
        payload.setSenderId(session.getUserId());
        payload.setSenderDisplayname(session.getUserName());
        payload.setSenderType(session.getUserType());
        payload.setReceiverId(receiverId);
        payload.setReceiverDisplayname(receiverName);
        payload.setReceiverType(receiverType);
        // Defaults for a plain message; clientMessage sets status to 0 for a question.
        payload.setStatus("1");
        payload.setReviewStatus("0");
        payload.setReponseTime("");
        payload.setDob("");
        payload.setClient_gender("");
        payload.setEmail_notification_enabled("");
        payload.setPaidseconds("");
        payload.setFree_seconds("");
        payload.setLive_rate("");
        payload.setIs_free("");
        payload.setDuration("");
        payload.setFree_used("");
        payload.setPaid_used("");
        // The app version, device type and auth key from Constants go with every message.
        payload.setApp_Version(Constants.app_version);
        payload.setDevice_Type(Constants.device_type);
        payload.setAuth_key(Constants.auth_key);
        return payload;
    }

    /**
     * The TXT credits a question costs: the text rate less the discount ConsultDialog shows on it,
     * that of a text promo code, else (with no promo code) that of a text or both promotion, to
     * whole credits.
     */
    public static long textCost() {
        String rate = TEXT_RATE;
        // A promo code takes precedence even when its type is not "text": the full rate is then
        // kept, and the global promotion is not checked.
        if (PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {
            if (Util.getDiscountPromoType().equals("text")) {
                rate = Util.calculate_discount_rate(TEXT_RATE, PromoCodeDiscountSingleton.getInstance().getPromotion().getDiscountPercentage());
            }
        } else if (Util.getGlobalPromoType().equals("text") || Util.getGlobalPromoType().equals("both")) {
            rate = Util.calculate_discount_rate(TEXT_RATE, PromotionSingleton.getInstance().getPromotion().getDiscount());
        }
        // The rate is rounded half up to whole credits, so "127.5" gives 128 and "120.0" gives
        // 120. Locale.US fixes the decimal form for Long.parseLong.
        return Long.parseLong(String.format(Locale.US, "%.0f", Float.parseFloat(rate)));
    }

    /**
     * A client's question in a text thread: unanswered (status 0) with the reply kind asked for,
     * and paid from free credits first, as live time is.
     */
    public static Payload clientMessage(UserSession session, String advisorId, String advisorName, String type, String text,
                                 String url, String responseTime) {
        Payload payload = newPayload(session, advisorId, advisorName, "advisor", type, text, url);
        long cost = textCost();
        // The free balance is truncated, then capped at the cost. With a cost of 150, free credits
        // of 40.7 give 40 free and 110 paid, while 200 give 150 free and 0 paid.
        long free_used = Math.min(cost, (long) Double.parseDouble(session.getFreeCredits()));
        payload.setStatus("0");
        payload.setReponseTime(responseTime);
        payload.setDob(session.getUserDOB());
        payload.setClient_gender(session.getGender());
        payload.setEmail_notification_enabled(session.getEmail_subscription());
        // is_free is "1" only when free credits cover the whole cost, which includes a cost of 0.
        payload.setIs_free(free_used == cost ? "1" : "0");
        payload.setFree_used("" + free_used);
        payload.setPaid_used("" + (cost - free_used));
        return payload;
    }

    /**
     * True when the TXT balance pays for a question; otherwise the credit store opens.
     */
    public static boolean hasTextCredit(Activity activity, UserSession session) {
        // The balance is compared as a double with the rounded cost, so "149.5" against a cost of
        // 150 fails.
        if (Double.parseDouble(session.getUserCredits()) >= textCost()) return true;
        Intent credits = new Intent(activity, Credits_New.class);
        credits.putExtra("message", "You do not have enough credits. A minimum of " + textCost() + " TXT credits is required to send a question");
        // The extra flag and message tell Credits_New why it was opened.
        credits.putExtra("lowcredit", 1);
        activity.startActivity(credits);
        activity.overridePendingTransition(R.anim.enter_anim, 0);
        return false;
    }

    /**
     * A list row for a message sent or received over PubNub (placeholder id until the thread is
     * reloaded from the server).
     */
    public static Message toMessage(Payload payload, int sid, String gender) {
        // The thread key is the sum of the two numeric ids, so sender 12 and receiver 34 give "46"
        // in either direction. A non-numeric id throws, and getMessage catches and logs it.
        Message msg = new Message(Constants.Message_Server_ID, payload.getSenderId(), payload.getSenderDisplayname(), payload.getReceiverId(),
                payload.getReceiverDisplayname(), payload.getMsgText(), Util.getDefaultTimeZonez(payload.getMsgDate()),
                Integer.parseInt(payload.getStatus()), payload.getVideoUrl(), payload.getMessageType(), payload.getSenderType(),
                payload.getReceiverType(), payload.getReviewStatus(), payload.getReviewId(),
                "" + (Integer.parseInt(payload.getReceiverId()) + Integer.parseInt(payload.getSenderId())),
                payload.getDob(), gender, 0, sid);
        // The reply kind is copied separately, because the constructor takes no response time.
        msg.setResponse_time(payload.getReponseTime());
        return msg;
    }

    /**
     * Stores one getChatBody page (page 0 replaces the cached thread) and returns the whole cached
     * thread sorted by date, or null when the server reports no success.
     */
    public static ArrayList<Message> saveChatBody(Context context, DatabaseHelper databaseHelper, String response, int page,
                                           String otherId, String myId) throws Exception {
        // Anything but result 1 returns null before the cache is touched, so a failed page keeps
        // the cached thread intact.
        if (new JSONObject(response).getInt("result") != 1) return null;
        // Page 0 replaces the cache for this pair of users; later pages only add older rows to it.
        if (page == 0) databaseHelper.deleteSpecificIDMessage(otherId, myId);
        for (MessageHistoryResponse.Message m : new Gson().fromJson(response, MessageHistoryResponse.class).getMessage()) {
            // Dates containing "epoc" are converted with Utilities.toEpoch first; others go to
            // MessageCenter.getDefaultTimeZone as given.
            String date = m.getMsgDate().contains("epoc") ? new Utilities(context).toEpoch(m.getMsgDate()) : m.getMsgDate();
            // The server id fills both the id and the sid, and the user's own gender goes on every
            // row.
            databaseHelper.insertMessageToDB(new Message(Integer.parseInt(m.getId()), m.getSenderId(), m.getSenderDisplayname(),
                    m.getReceiverId(), m.getReceiverDisplayname(), m.getMsgText(), MessageCenter.getDefaultTimeZone(date),
                    Integer.parseInt(m.getStatus()), m.getVideoUrl(), m.getMessageType(), m.getSenderType(), m.getReceiverType(),
                    m.getReviewStatus(), m.getMessageReviewId(),
                    "" + (Integer.parseInt(m.getReceiverId()) + Integer.parseInt(m.getSenderId())),
                    m.getClientDob(), new UserSession(context).getGender(), 0, Integer.parseInt(m.getId()), 0, m.getResponseTime()), 1);
        }
        // The whole cached thread with the other party is returned, not only this page, so callers
        // can swap the adapter's list wholesale.
        ArrayList<Message> list = databaseHelper.getAllMessages(otherId);
        // Oldest first, so the newest message is last, which is what setSelection(messages.size())
        // relies on.
        Collections.sort(list, (lhs, rhs) -> lhs.getDate().compareTo(rhs.getDate()));
        return list;
    }

    /**
     * Camera (after the camera permission) into cameraUri, or the gallery; the result comes back
     * as CAMERA_RQ or SELECT_SINGLE_PICTURE.
     */
    public static void choosePhoto(Activity activity, Uri cameraUri) {
        new AlertDialog.Builder(activity, R.style.AppTheme_Dark_Dialog)
                .setTitle("Would you like to")
                .setItems(new String[]{"Take a photo", "Choose from gallery"}, (dialog, which) -> {
                    // Item 1 is the gallery, which needs no camera permission; item 0 goes on to
                    // the permission request.
                    if (which == 1) {
                        Util.GalleryPic(activity, SELECT_SINGLE_PICTURE);
                        return;
                    }
                    Dexter.withActivity(activity).withPermissions(Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // A denied permission ends the flow with no message and no result.
                            if (report.areAllPermissionsGranted()) Util.TakeAPic(activity, cameraUri, CAMERA_RQ);
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // The request goes on without showing an explanation first.
                            token.continuePermissionRequest();
                        }
                    }).check();
                }).show();
    }

    /**
     * ImageConverterTask reads the orientation from a file, so a picked picture is copied into
     * one first.
     */
    public static File copyToFile(Activity activity, Uri uri, File file) throws Exception {
        // try-with-resources closes the stream even when the copy fails, and the exception passes
        // to the caller.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // The copy overwrites the file made on the attach click, so the camera target is
            // reused.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * Full-screen preview of a picture with a caption field; Send passes the caption on.
     */
    public static void previewPhoto(Activity activity, File file, OnCaption onCaption) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the close button or Send ends the preview.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.preview_image_ask);
        ((ImageView) dialog.findViewById(R.id.iv_preview_image)).setImageURI(Uri.fromFile(file));
        // Rotation is not offered here; the picture is shown as ImageConverterTask left it.
        dialog.findViewById(R.id.rotate_btn).setVisibility(View.GONE);
        EditText captionText = dialog.findViewById(R.id.messageEditText);
        // Closing dismisses without calling back, so nothing is uploaded or sent.
        dialog.findViewById(R.id.btnIvClose).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.sendMessageButton).setOnClickListener(v -> {
            // Dismissed before the callback, so the upload's progress dialog is not covered by the
            // preview.
            dialog.dismiss();
            onCaption.send(captionText.getText().toString());
        });
        dialog.show();
    }
}
