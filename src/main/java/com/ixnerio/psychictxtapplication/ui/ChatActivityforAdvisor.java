/*
 * Loads the thread page by page through ChatActivityforUser.saveChatBody, which also stores it in
 * the local database, and adds new questions from this client as PubNub delivers them. Each answer
 * is tied to the question held in order. A text answer is sent directly. A voice answer is
 * recorded to a cache file, previewed, uploaded with S3_utitlity and then sent as its bucket URL.
 * A successful save marks the question answered locally, closes the answer box and reloads the
 * first page, and a single progress dialog covers each network step.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.chibde.visualizer.BarVisualizer;
import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.Object.Message;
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
import com.ixnerio.psychictxtapplication.utils.PlayAudioPreview;
import com.ixnerio.psychictxtapplication.utils.S3_utitlity;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The advisor's side of a client's text thread (extras client_id, client_name). The answer box
 * (chat_view) stays hidden until the advisor taps "Reply Now" on a question in
 * AdvisorChatActivityAdapter, which opens the text answer (changedimen) or the voice answer
 * (ActivateRecordview) the client asked for. The answer is saved with the question's
 * message_review_id so the server closes that question.
 */
public class ChatActivityforAdvisor extends AppCompatActivity implements IPresenter, IPubNub, IAmazonView, View.OnClickListener {

    /**
     * The answer box, the recorded answer's preview, and whether an answer to a question is open.
     */
    public View chat_view, view_preview;
    /**
     * Read by onBackPressed to decide whether back closes the answer or the screen. Within this
     * class only closeAnswer sets it, and always to false.
     */
    public boolean onorderclick;

    /**
     * upload_name is the name of the latest voice upload, read when that upload completes to build
     * the answer's URL.
     */
    private String client_id, client_name, upload_name;
    private UserSession userSession;
    private DatabaseHelper databaseHelper;
    private ListView msgListView;
    private EditText messageEditText;
    private View text_view, record_view;
    private ImageView btn_record, iv_play, imageView_bar;
    private Chronometer record_timer;
    private TextView tv_timer;
    private BarVisualizer visualizer;
    /**
     * Replaced wholesale by each page that loads, and grown in place as PubNub messages arrive.
     */
    private ArrayList<Message> messages = new ArrayList<>();
    /**
     * The question being answered. It is set when an answer opens and cleared by closeAnswer, and
     * sendAnswer needs it non-null for the review id.
     */
    private Message order;
    /**
     * Page counter: the header tap raises it, and a successful answer resets it to 0.
     */
    private int PAGE_NO = 0;
    private File file;
    private VoiceNoteRecorder voiceNote;
    private PlayAudioPreview playAudioPreview;
    /**
     * Set by showError, cleared by showProgress() when an upload starts, and read by the callback
     * queued in hideProgress.
     */
    private boolean upload_failed;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_advisor);
        client_id = getIntent().getStringExtra("client_id");
        client_name = getIntent().getStringExtra("client_name");
        userSession = new UserSession(this);
        databaseHelper = new DatabaseHelper(this);
        // PlayAudioPreview plays the recording from this file.
        file = new File(getExternalCacheDir(), "audio_test4.mp3");
        setViews();
        // Registers for PubNub messages; onDestroy removes the registration.
        PubNubConnection.getInstance().setCallback(this);
        showProgress(true);
        getMessages();
    }

    private void setViews() {
        ((TextView) findViewById(R.id.title_text)).setText(client_name);
        msgListView = findViewById(R.id.msgListView);
        chat_view = findViewById(R.id.chat_view);
        view_preview = findViewById(R.id.view_preview);
        text_view = findViewById(R.id.text_view);
        record_view = findViewById(R.id.record_view);
        messageEditText = findViewById(R.id.messageEditText);
        btn_record = findViewById(R.id.btn_record);
        record_timer = findViewById(R.id.record_timer);
        // The recorder writes into file and drives the record button and timer itself.
        voiceNote = new VoiceNoteRecorder(this, file, btn_record, record_timer);
        iv_play = findViewById(R.id.iv_play);
        tv_timer = findViewById(R.id.tv_timer);
        visualizer = findViewById(R.id.visualizer);
        imageView_bar = findViewById(R.id.imageView_bar);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.sendMessageButton).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_send_audio).setOnClickListener(this);
        btn_record.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        // Both stay hidden until an answer opens.
        chat_view.setVisibility(View.GONE);
        view_preview.setVisibility(View.GONE);
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.headerlistview, msgListView, false);
        msgListView.addHeaderView(header, null, false);
        // The header row above the messages asks for the next page each time it is tapped.
        header.setOnClickListener(v -> {
            PAGE_NO++;
            showProgress(true);
            getMessages();
        });
    }

    private void getMessages() {
        // Page 0 is the first page. The reply comes back in getResponse as "getChatBody".
        new Presenter(this, this, this).loadMessages(Constants.getChatBody, "getChatBody", userSession.getUserId(), client_id, "" + PAGE_NO);
    }

    private void setAdapter() {
        // A new adapter is set on every load and every incoming message, instead of the existing
        // one being refreshed.
        msgListView.setAdapter(new AdvisorChatActivityAdapter(this, this, messages, client_id, userSession.getUserId(), this));
    }

    /**
     * Opens the voice answer to msg: the record button, then a preview of the recording.
     */
    public void ActivateRecordview(Message msg, int type) {
        order = msg;
        text_view.setVisibility(View.GONE);
        record_view.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the text answer to msg, with the input grown to several lines.
     */
    public void changedimen(Message msg, int type) {
        order = msg;
        record_view.setVisibility(View.GONE);
        text_view.setVisibility(View.VISIBLE);
        // Gives the text answer at least five lines to write in.
        messageEditText.setMinLines(5);
        messageEditText.requestFocus();
    }

    /**
     * Resets everything an open answer set up, so the next question starts blank.
     */
    private void closeAnswer() {
        onorderclick = false;
        order = null;
        messageEditText.setText("");
        chat_view.setVisibility(View.GONE);
        view_preview.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.sendMessageButton:
                // Trimmed, so input made only of whitespace counts as empty and is not sent.
                String text = messageEditText.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(this, "message cannot be empty", Toast.LENGTH_SHORT).show();
                } else {
                    sendAnswer("text", text, "");
                }
                break;
            case R.id.btn_record:
                if (voiceNote.isRecording()) {
                    stopRecording();
                } else {
                    voiceNote.askAndRecord(() -> { });
                }
                break;
            case R.id.iv_play:
                // A tap during playback stops it; otherwise a new preview player starts from the
                // recorded file.
                if (playAudioPreview != null && playAudioPreview.mediaPlayer.isPlaying()) {
                    stopPlaying();
                } else {
                    visualizer.setVisibility(View.VISIBLE);
                    imageView_bar.setVisibility(View.GONE);
                    playAudioPreview = new PlayAudioPreview(this, iv_play, tv_timer, voiceNote.length(), visualizer, imageView_bar);
                    playAudioPreview.execute();
                }
                break;
            case R.id.btn_delete:
                stopPlaying();
                // Deleting the file and showing the record button again lets the advisor record
                // anew for the same question.
                file.delete();
                view_preview.setVisibility(View.GONE);
                record_view.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_send_audio:
                stopPlaying();
                // For example, advisor "12", client "34" and a 9-second recording give
                // "12-to-34-<current millis>~9.mp3". The millisecond time keeps each name
                // distinct.
                upload_name = userSession.getUserId() + "-to-" + client_id + "-" + System.currentTimeMillis() + "~" + voiceNote.seconds + ".mp3";
                // S3_utitlity reports back through showProgress, hideProgress and showError below.
                new S3_utitlity(this, this, this, file, client_id, false, upload_name).execute();
                break;
        }
    }

    private void stopRecording() {
        // Stopping swaps the record button for the preview and shows the recording's length.
        voiceNote.stop();
        tv_timer.setText(voiceNote.length());
        record_view.setVisibility(View.GONE);
        view_preview.setVisibility(View.VISIBLE);
    }

    private void stopPlaying() {
        // Acts only while the preview is playing, so back, pause, delete and send can all call it
        // at any time.
        if (playAudioPreview != null && playAudioPreview.mediaPlayer.isPlaying()) {
            playAudioPreview.mediaPlayer.stop();
            iv_play.setImageResource(R.drawable.play_preview);
            visualizer.setVisibility(View.GONE);
            imageView_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The answer goes to the client under the question's message_review_id, with no reply asked
     * in return.
     */
    private void sendAnswer(String type, String text, String url) {
        // Built the same way the user's screen builds payloads, addressed to this client.
        Payload payload = ChatActivityforUser.newPayload(userSession, client_id, client_name, "client", type, text, url);
        payload.setReviewId(order.getMessage_review_id());
        showProgress(true);
        // The reply comes back in getResponse as "saveChatPayload".
        new Presenter(this, this, this).setPayloadToServer(Constants.saveChatPayload, payload);
    }

    @Override
    public void showProgress() {
        // A new upload starts with no failure recorded.
        upload_failed = false;
        showProgress(true);
    }

    /**
     * S3_utitlity calls this when the upload completes and also right before showError, so the
     * answer is saved a moment later, and only if no error followed.
     */
    @Override
    public void hideProgress() {
        showProgress(false);
        new Handler().post(() -> {
            if (!upload_failed) sendAnswer("audio", "", Constants.BUCKET_URL + upload_name);
        });
    }

    @Override
    public void showError() {
        upload_failed = true;
        Toast.makeText(this, "sending failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getResponse(boolean success, String tag, String response) {
        try {
            switch (tag) {
                case "getChatBody":
                    // When saveChatBody returns null, the thread already shown is left unchanged.
                    ArrayList<Message> list = ChatActivityforUser.saveChatBody(this, databaseHelper, response, PAGE_NO, client_id, userSession.getUserId());
                    if (list != null) {
                        messages = list;
                        setAdapter();
                        // The header sits at position 0, so with 10 messages, position 10 is the
                        // last one. Only the first page scrolls there.
                        if (PAGE_NO == 0) msgListView.setSelection(messages.size());
                    }
                    showProgress(false);
                    break;
                case "saveChatPayload":
                    showProgress(false);
                    if (new JSONObject(response).getInt("result") == 1) {
                        // Uses order before closeAnswer nulls it, so the local copy of the
                        // question is marked answered first.
                        databaseHelper.UpdateMessageStatus(order.getId());
                        closeAnswer();
                        // Returns to the first page so the reloaded thread includes the answer
                        // just sent.
                        PAGE_NO = 0;
                        getMessages();
                    } else {
                        Toast.makeText(this, "sending failed", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            showProgress(false);
            Util.loginfo("ChatActivityforAdvisor", "getResponse " + tag, e);
        }
    }

    @Override
    public void onError(String message, String tag) {
        // Every failed request shows the same connection message, whatever its tag.
        showProgress(false);
        Toast.makeText(this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * A new question from this client arriving on the advisor channel is added to the thread.
     */
    @Override
    public void getMessage(String message) {
        // The list and its adapter are changed only on the UI thread, whichever thread delivers
        // the message.
        runOnUiThread(() -> {
            try {
                Payload payload = new Gson().fromJson(message, Payload.class);
                // Only messages from this client and of a thread type are added; everything else
                // is ignored.
                if (client_id.equals(payload.getSenderId()) && ChatActivityforUser.THREAD_TYPES.contains(payload.getMessageType())) {
                    // The new local id is one past the latest stored id, so 57 follows 56.
                    Message msg = ChatActivityforUser.toMessage(payload, databaseHelper.LatestSID() + 1, payload.getClient_gender());
                    databaseHelper.insertMessageToDB(msg);
                    messages.add(msg);
                    setAdapter();
                    msgListView.setSelection(messages.size());
                }
            } catch (Exception e) {
                Util.loginfo("ChatActivityforAdvisor", "getMessage", e);
            }
        });
    }

    /**
     * Back first closes an open answer, then the screen.
     */
    @Override
    public void onBackPressed() {
        if (onorderclick) {
            // An unfinished recording is stopped before the answer closes.
            if (voiceNote.isRecording()) stopRecording();
            stopPlaying();
            closeAnswer();
        } else {
            super.onBackPressed();
            overridePendingTransition(0, R.anim.exit_anim);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends recording and preview, and also stops any playback on
        // ChatActivityforUser's static player.
        if (voiceNote.isRecording()) stopRecording();
        stopPlaying();
        if (ChatActivityforUser.mediaPlayer != null && ChatActivityforUser.mediaPlayer.isPlaying()) ChatActivityforUser.mediaPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so no late message reaches this screen after it is gone.
        PubNubConnection.getInstance().removeCallback(this);
        // Dismisses any dialog still showing, so it is not left on a finished window.
        showProgress(false);
        super.onDestroy();
    }

    private void showProgress(boolean flag) {
        // Any dialog already showing is dismissed first, so repeated calls never stack dialogs;
        // false only dismisses.
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        if (flag) {
            mProgressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
            mProgressDialog.setMessage("please wait");
            // Not cancelable, so it stays until a reply or error hides it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }
}
