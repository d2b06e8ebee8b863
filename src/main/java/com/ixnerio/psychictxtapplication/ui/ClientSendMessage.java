/*
 * Records a voice note into one fixed file, lets the client play or discard it, then uploads it
 * and saves a chat question that points to the upload. The record button toggles
 * VoiceNoteRecorder, and stopping a take shows the preview. Sending checks TXT credit, builds
 * upload_name and starts S3_utitlity, which calls showProgress, hideProgress and showError here.
 * hideProgress posts the save unless showError has set upload_failed. A save answered with result
 * 1 closes the screen with RESULT_OK. The shared state is the file, upload_name, upload_failed and
 * the static ChatActivityforUser.seekbar.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.horoscopeplus.Util.Utils;
import com.ixnerio.psychictxtapplication.Chat.AdvisorLiveChatActivity;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.IAmazonView;
import com.ixnerio.psychictxtapplication.utils.PlayAudio;
import com.ixnerio.psychictxtapplication.utils.S3_utitlity;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.io.File;

import org.json.JSONObject;

/**
 * Composes a voice note from the client to an advisor (opened from ChatActivityforUser): records
 * it to the file PlayAudio previews, uploads it with S3_utitlity under a name that carries its
 * length after "~" (read back by AdvisorChatActivityAdapter), then saves an "audio" question that
 * costs the TXT credits of any question (ChatActivityforUser.textCost).
 */
public class ClientSendMessage extends AppCompatActivity implements IPresenter, IAmazonView, View.OnClickListener {

    /**
     * upload_name is set just before the upload starts and read again in hideProgress to build the
     * saved URL, so both must use the same value.
     */
    private String advisor_id, advisor_name, response_time, upload_name;
    private UserSession userSession;
    /**
     * Every take overwrites this one file, and cancel deletes it, so only one voice note exists at
     * a time.
     */
    private final File file = new File(Environment.getExternalStorageDirectory(), "audio_test4.mp3");
    private VoiceNoteRecorder voiceNote;
    /**
     * Reset in showProgress, set by showError and read by the runnable that hideProgress posts; it
     * decides whether the question is saved.
     */
    private boolean upload_failed;
    private ImageView btn_record, iv_play;
    private Chronometer record_timer;
    private TextView tv_timer;
    private View view_preview;
    private Button btn_cancel;
    private PlayAudio playAudio;
    private ProgressDialog mProgressDialog;
    /**
     * Never started: only its path lookup is used. Created with this screen, on the main thread,
     * since getPath may be called from ImageConverterTask's background thread.
     */
    private final AdvisorLiveChatActivity pathResolver = new AdvisorLiveChatActivity();

    /**
     * Same escapes as the horoscope module's decoder, which does the work.
     */
    public static String unescapeJavaString(String st) {
        return Utils.unescapeJavaString(st);
    }

    /**
     * The file path behind a document, content or file Uri, resolved as the live chat does.
     */
    public String getPath(Context context, Uri uri) {
        return pathResolver.getPath(context, uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_send_message);
        userSession = new UserSession(this);
        // advisor_id goes into both the upload name and the saved message; response_time is passed
        // on unchanged to the saved message.
        advisor_id = getIntent().getStringExtra("advisor_id");
        advisor_name = getIntent().getStringExtra("advisor_name");
        response_time = getIntent().getStringExtra("response_time");
        ((TextView) findViewById(R.id.title_text)).setText(advisor_name);
        btn_record = findViewById(R.id.btn_record);
        iv_play = findViewById(R.id.iv_play);
        record_timer = findViewById(R.id.record_timer);
        // The recorder writes into the same file that is previewed and uploaded; its length() text
        // and seconds value feed the preview timer and the upload name.
        voiceNote = new VoiceNoteRecorder(this, file, btn_record, record_timer);
        tv_timer = findViewById(R.id.tv_timer);
        view_preview = findViewById(R.id.view_preview);
        btn_cancel = findViewById(R.id.btn_cancel);
        // The static field now holds this screen's seek bar, which PlayAudio receives below, in
        // place of any bar set earlier.
        ChatActivityforUser.seekbar = findViewById(R.id.seek);
        btn_record.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        findViewById(R.id.sendMessageButton).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // The preview stays hidden until a take is stopped; its visibility is also the only check
        // that a recording exists when Send is pressed.
        view_preview.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_record:
                if (voiceNote.isRecording()) {
                    stopRecording();
                } else {
                    // The callback stops any playing preview and hides the old preview, so an
                    // earlier take can't be sent while a new one is being recorded.
                    voiceNote.askAndRecord(() -> {
                        stopPlaying();
                        view_preview.setVisibility(View.GONE);
                    });
                }
                break;
            case R.id.iv_play:
                // A tap while playing stops playback; any other tap builds a new PlayAudio, so the
                // preview plays again from the start.
                if (playAudio != null && playAudio.mediaPlayer.isPlaying()) {
                    playAudio.mediaPlayer.stop();
                    iv_play.setImageResource(R.mipmap.ic_play_preview);
                } else {
                    // PlayAudio only keeps the dialog and cancel button; the preview is on this screen.
                    playAudio = new PlayAudio(this, iv_play, tv_timer, ChatActivityforUser.seekbar, voiceNote.length(), btn_cancel, null);
                    playAudio.execute();
                }
                break;
            case R.id.btn_cancel:
                stopPlaying();
                // Deleting the file and hiding the preview means Send refuses until a new take is
                // recorded.
                file.delete();
                view_preview.setVisibility(View.GONE);
                break;
            case R.id.sendMessageButton:
                if (view_preview.getVisibility() != View.VISIBLE) {
                    Toast.makeText(this, "record a voice note first", Toast.LENGTH_SHORT).show();
                } else if (ChatActivityforUser.hasTextCredit(this, userSession)) {
                    stopPlaying();
                    // Example: user 12, advisor 7, millisecond 1234, a 15-second take gives
                    // "12-to-7-1234~15.mp3"; the part after "~" carries the length.
                    upload_name = userSession.getUserId() + "-to-" + advisor_id + "-" + System.currentTimeMillis() + "~" + voiceNote.seconds + ".mp3";
                    // This screen fills the task's context and both callback roles, so the upload
                    // result comes back through showProgress, hideProgress and showError.
                    new S3_utitlity(this, this, this, file, advisor_id, false, upload_name).execute();
                }
                break;
        }
    }

    /**
     * Stopping shows the final length on the preview timer and makes the preview, and with it
     * Send, available.
     */
    private void stopRecording() {
        voiceNote.stop();
        tv_timer.setText(voiceNote.length());
        view_preview.setVisibility(View.VISIBLE);
    }

    private void stopPlaying() {
        if (playAudio != null && playAudio.mediaPlayer.isPlaying()) playAudio.mediaPlayer.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen during a take ends the recording, so the file is complete and
        // previewable on return; playback stops too.
        if (voiceNote.isRecording()) stopRecording();
        stopPlaying();
    }

    @Override
    public void showProgress() {
        // Cleared for each upload, so an earlier failure can't block this save.
        upload_failed = false;
        mProgressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        mProgressDialog.setMessage("please wait");
        // Not cancelable, so the dialog stays until hideProgress dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Also called right before showError, so the message is saved a moment later, and only if no
     * error followed.
     */
    @Override
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        // new Handler() here is bound to the main looper, so the post runs after the current
        // callback, by which time a following showError has already set upload_failed.
        new Handler().post(() -> {
            if (!upload_failed) {
                new Presenter(this, this, this).setPayloadToServer(Constants.saveChatPayload,
                        ChatActivityforUser.clientMessage(userSession, advisor_id, advisor_name, "audio", "",
                                Constants.BUCKET_URL + upload_name, response_time));
            }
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
            // Only a saveChatPayload answer with result 1 closes the screen; a parse error is
            // logged without a toast, and the screen stays open.
            if (tag.equals("saveChatPayload") && new JSONObject(response).getInt("result") == 1) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, "sending failed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Util.loginfo("ClientSendMessage", "getResponse", e);
        }
    }

    @Override
    public void onError(String message, String tag) {
        // Every presenter error shows the connection toast, whatever the message or tag.
        Toast.makeText(this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
    }
}
