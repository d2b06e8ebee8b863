/*
 * Announces an incoming live chat request with accept and reject buttons, and withdraws it on its
 * own after 35 seconds. onCreate shows the sender name and takes the session channel from
 * MainActivity, or builds one from the payload session id and sets it on PubNubConnection. It then
 * starts a countdown that is also stored in AppController. Accepting reports live_chat_accept
 * through Presenter and opens AdvisorLiveChatActivity with the payload details. Rejecting reports
 * live_chat_reject and unsubscribes the channel, and the timeout cancels the notification and
 * unsubscribes. showDialog and hideDialog start and stop the ringtone along with visibility, and
 * all three paths clear LivechatActivities.payload.
 */
package com.ixnerio.psychictxtapplication.utils.AlertDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.Chat.AdvisorLiveChatActivity;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.MyFirebaseMessagingService;
import com.ixnerio.psychictxtapplication.Object.Payload;
import com.ixnerio.psychictxtapplication.PubNub.IPubNub;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.twillio_voip.SoundPoolManager;
import com.ixnerio.psychictxtapplication.ui.MainActivity;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.LivechatActivities;
import com.ixnerio.psychictxtapplication.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

public class LivechatRequestDialog extends Dialog implements View.OnClickListener, IPubNub, IPresenter {
    public Activity mActivity;
    private Payload payload;
    public CircleImageView btn_acceptcall, btn_rejectcall;
    private AppCompatTextView tv_clientname;

    private UserSession userSession;
    private CountDownTimer countDownTimer;
    /**
     * Empty until onCreate fills it; the timeout and reject paths unsubscribe whatever value it
     * holds at that point.
     */
    private String session_channel = "";

    private MainActivity mainActivity;


    /**
     * The payload must be non-null, because onCreate and the accept and reject handlers read
     * sender and session fields from it.
     */
    public LivechatRequestDialog(MainActivity mainActivity, Activity activity, Payload payload) {
        super(activity);
        this.mActivity = activity;
        this.payload = payload;
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.live_chat_request_dialog);
        setViews();
        this.setCancelable(false);
        tv_clientname.setText(payload.getSenderDisplayname() + " is calling");
        session_channel = mainActivity.session_channel;
        // An existing channel on MainActivity is reused as is. Otherwise the name comes from the
        // session id, so session 57 gives live_session_57, which is unsubscribed and then set on
        // PubNubConnection for this activity.
        if (session_channel.equals("")) {
            session_channel = "live_session_" + payload.getSession_id();
            PubNubConnection.getInstance().unsubscribeChannel(session_channel);
            PubNubConnection.getInstance().setPubnubChannel(mActivity, session_channel);
        }

        Timer();
    }

    /**
     * userSession is created in setViews, so this only works after onCreate. The call sends the
     * session id, the given status and the user type, with both trailing values fixed at "0". This
     * dialog passes itself as the IPresenter, and its response callbacks take no action.
     */
    public void updateChatRoom(String chat_status) {
        new Presenter(mActivity, mActivity, this).updateChatRoom(Constants.updateChatRoom,
                "updateChatRoom", payload.getSession_id(), chat_status, userSession.getUserType(), "0", "0");
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }

    public void setViews() {
        tv_clientname = findViewById(R.id.tv_clientname);
        btn_acceptcall = findViewById(R.id.btn_acceptcall);
        btn_rejectcall = findViewById(R.id.btn_rejectcall);
        btn_rejectcall.setOnClickListener(this);
        btn_acceptcall.setOnClickListener(this);
        userSession = new UserSession(mActivity);
    }

    /**
     * Stops the ringtone whether or not the dialog is visible, then dismisses it only when it is
     * showing.
     */
    public void hideDialog() {
        SoundPoolManager.getInstance(mActivity).stopRinging();
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Ringing starts on every call, but the dialog is shown only once; calling show() directly
     * would display it without ringing.
     */
    public void showDialog() {
        SoundPoolManager.getInstance(mActivity).playRinging();
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Runs for 35000 ms with a tick every 1000 ms that does nothing, so only onFinish matters: if
     * neither button is pressed, it fires 35 seconds after onCreate. The timer is stored both in
     * the field, which reject cancels, and in AppController, which Acceptrequest cancels.
     */
    public void Timer() {
        countDownTimer = new CountDownTimer(35000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Any exception during this cleanup is caught and ignored inside the timer's
                // finish callback.
                try {
                    hideDialog();
                    if (AppController.getInstance().getNotificationManager() != null) {
                        AppController.getInstance().getNotificationManager().cancel(MyFirebaseMessagingService.push_id);
                    }
                    LivechatActivities.payload = null;
                    PubNubConnection.getInstance().unsubscribeChannel(session_channel);
                    hideDialog();
                } catch (Exception e) {
                }
            }
        }.start();
        AppController.getInstance().setCountDownTimer(countDownTimer);
    }

    /**
     * Cancels the timer held by AppController, which is the one Timer() registered, so the timeout
     * does not later unsubscribe the channel the chat is about to use. It also clears the
     * notification with MyFirebaseMessagingService.push_id.
     */
    private void Acceptrequest() {
        if (AppController.getInstance().getCountDownTimer() != null) {
            AppController.getInstance().getCountDownTimer().cancel();
        }
        if (AppController.getInstance().getNotificationManager() != null) {
            AppController.getInstance().getNotificationManager().cancel(MyFirebaseMessagingService.push_id);
        }
        // Passes the payload fields and the resolved session channel as extras. Request code 2 is
        // what the calling activity receives in onActivityResult when the chat activity returns.
        Intent intent = new Intent(mActivity, AdvisorLiveChatActivity.class);
        intent.putExtra("client_id", payload.getSenderId());
        intent.putExtra("free_seconds", payload.getFree_seconds());
        intent.putExtra("session_channel", session_channel);
        intent.putExtra("paid_seconds", payload.getPaidseconds());
        intent.putExtra("live_rate", payload.getLive_rate());
        intent.putExtra("client_name", payload.getSenderDisplayname());
        intent.putExtra("session_id", payload.getSession_id());
        mActivity.startActivityForResult(intent, 2);
        mActivity.overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_acceptcall) {
            // hideDialog runs first, so ringing stops and the dialog closes before the status is
            // reported and the chat activity starts.
            hideDialog();
            LivechatActivities.payload = null;
            updateChatRoom("live_chat_accept");
            Acceptrequest();

        } else if (i == R.id.btn_rejectcall) {
            // Cancelling first keeps onFinish from running later and repeating the cleanup.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            LivechatActivities.payload = null;
            hideDialog();
            updateChatRoom("live_chat_reject");
            // On reject the session channel is left, because no chat will use it; the timer is
            // cancelled.
            PubNubConnection.getInstance().unsubscribeChannel(session_channel);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.hide();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onError(String request, String message) {
    }

    @Override
    public void getResponse(boolean MirrorLogin, String Request, String Result) {
    }

}
