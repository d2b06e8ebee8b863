/*
 * Shows a live-chat offer for one advisor and carries the request from the Connect tap to the chat
 * screen. Connect checks the stored live credits, then fetches the advisor's current record. The
 * reply, routed by method name through getResponse, leads to a disabled notice, a busy popup, the
 * credits screen or a new chat room. A new room stores session_id and the paid and free seconds,
 * shows a progress dialog held in a static field of HomeAdapter, starts a 40-second timer and
 * subscribes to the session channel. An accepted or rejected PubNub payload ends the wait; Cancel
 * and the timer send a status through updateChatRoom instead.
 */
package com.ixnerio.psychictxtapplication.utils.AlertDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.Chat.LiveChatActivityForuser;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.Payload;
import com.ixnerio.psychictxtapplication.PubNub.IPubNub;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.HomeAdapter;
import com.ixnerio.psychictxtapplication.helper.MlRoundedImageView;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.Credits_New;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.CustomProgressHome;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvisorLivechatDialog extends Dialog implements  View.OnClickListener, IPresenter, IPubNub {

    /**
     * Tag under which getMessage logs payloads that fail to parse.
     */
    private String TAG = this.getClass().getSimpleName();
    public Context context;
    public Activity activity;
    /**
     * Set to true when Cancel is pressed on the progress dialog, and reset each time onCreate
     * runs.
     */
    public boolean is_btn_clicked = false;
    /**
     * Filled from the createChatRoom reply and cleared after any successful status update. The
     * PubNub channel is named "live_session_" plus this value, so it must be set before
     * subscribing or unsubscribing.
     */
    public String session_id = "";
    /**
     * Taken from the createChatRoom reply, written to UserSession when the advisor accepts, and
     * zeroed after a successful status update.
     */
    public long free_seconds, paid_seconds;
    /**
     * Last advisor record parsed from the server. It stays null until Connect has fetched it, yet
     * the Cancel handler, the accept intent and the cancel event all read it.
     */
    AdvisorInfo userInfo = null;
    /**
     * Last status sent by updateChatRoom; updatechatroomresponse checks it to tell a cancel from a
     * miss.
     */
    String message = "";
    /**
     * Sent to the chat screen as the "fromHome" extra; it stays 0 when the other constructor is
     * used.
     */
    int fromhome = 0;
    private String live_rate;
    private String name;
    /**
     * Set when Connect passes the credit check, cleared on accept or reject.
     */
    private boolean live_request = false;
    private String id;
    /**
     * Per-minute rate after any promotion. setDetails sets it first, and getRates replaces it once
     * the fresh record arrives. The credit checks and the chat-screen extras read it, so it must
     * be set before Connect is tapped.
     */
    private String discounted_rate;
    /**
     * Popup shown for a busy advisor whose status is "1"; it is null when the home-list
     * constructor is used.
     */
    public AdvisorBusychatDialog advisorBusychatDialog;
    public UserSession userSession;
    public CountDownTimer countDownTimer;
    public MlRoundedImageView advisor_image;
    public AppCompatTextView advisor_name,advisor_rate,livechatrequest_textview,liverequest_textview,balance_textview,cancel_textview,discount_rate;
    public View cross_line_dialog;
    public AppCompatButton btn_connect;
    /**
     * This dialog as registered with PubNubConnection, so that payloads reach getMessage.
     */
    private IPubNub iPubNub;

    /**
     * Used from the home list; fromhome is passed on to the chat screen. advisorBusychatDialog
     * stays null here, so a busy advisor whose status is "1" gets the plain busy popup in
     * checkForAdvisorStatus.
     */
    public AdvisorLivechatDialog(Context context, Activity activity, int fromhome) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.userSession = new UserSession(activity);
        this.fromhome = fromhome;
    }

    /**
     * fromhome keeps its default of 0 here, so the chat screen receives that value.
     */
    public AdvisorLivechatDialog(Context context, Activity activity, AdvisorBusychatDialog advisorBusychatDialog) {
        super(context);
        this.context = context;
        this.activity=activity;
        this.activity=activity;
        this.advisorBusychatDialog = advisorBusychatDialog;
        userSession=new UserSession(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.live_chat_dialog);
        session_id = "";
        free_seconds = 0;
        paid_seconds = 0;
        is_btn_clicked = false;
        setViews();
        // Registers for session payloads each time onCreate runs; the dismiss override
        // unregisters, so only a shown dialog reacts to accept or reject.
        iPubNub=this ;
        PubNubConnection.getInstance().setCallback(iPubNub);
    }

    public void setViews() {
        advisor_image = findViewById(R.id.advisor_image);
        advisor_name = findViewById(R.id.advisor_name);
        advisor_rate = findViewById(R.id.advisor_rate);
        livechatrequest_textview = findViewById(R.id.livechatrequest_textview);
        liverequest_textview = findViewById(R.id.liverequest_textview);
        balance_textview = findViewById(R.id.balance_textview);
        btn_connect = findViewById(R.id.btn_connect);
        cancel_textview=findViewById(R.id.cancel_textview);
        discount_rate = findViewById(R.id.discount_rate);
        cross_line_dialog=findViewById(R.id.cross_line);
        cross_line_dialog.setVisibility(View.GONE);

        cancel_textview.setOnClickListener(this);
        btn_connect.setOnClickListener(this);
    }

    /**
     * Needs the views found in onCreate, so it works only after the dialog has been shown. The
     * rates are compared as text, so "3.00" against "2.40" shows 2.40 and strikes through 3.00,
     * while equal strings leave a single rate.
     */
    public void setDetails(String rate, String name, String display_pic, String discounted_rate, String advisor_id) {
            this.id = advisor_id;
            this.name=name;
            this.live_rate=rate;
            this.discounted_rate = discounted_rate;

            advisor_rate.setText(rate + " Cr/Min");
            // The live credit balance is shown exactly as UserSession stores it.
            balance_textview.setText(userSession.get_live_credits() + " Live Chat Credits");

            advisor_name.setText(name);
            Picasso.get().load(display_pic).into(advisor_image);

            if(!rate.equals(discounted_rate))
               {
                   advisor_rate.setText(rate + " Cr/Min");
                   discount_rate.setText(discounted_rate + " Cr/Min");
                   advisor_rate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.cross_line));
               }
    }

    /**
     * The progress indicator stays up until getAdvisorDetail hides it, whether parsing succeeds or
     * fails.
     */
    private void getAdvisorwithoutReviews() {
        CustomProgressHome.showCustomDialog(activity);
        new Presenter(activity,activity,this).getAdvisorWithoutReviews(Constants.getAdvisorWithoutReviews, id);
    }

    /**
     * The "message" object is keyed by advisor; every entry is parsed and checked in turn, so
     * several entries would each trigger a status check. A parse failure hides the progress
     * indicator and tells the user.
     */
    private void getAdvisorDetail(String response) {
        try {
            JSONObject object = new JSONObject(response).getJSONObject("message");
            JSONArray mainNames = object.names();
            for (int i = 0; i < mainNames.length(); i++) {
                JSONObject jsonObject = object.getJSONObject(mainNames.getString(i));
                userInfo = new Gson().fromJson(jsonObject.toString(), AdvisorInfo.class);
                CustomProgressHome.hideProgress();
                checkForAdvisorStatus(userInfo);
            }
        } catch (Exception e) {
            CustomProgressHome.hideProgress();
            Util.setpopup(activity, "Something went wrong. Please try again.");
        }
    }


    /**
     * getRates runs first so the credit check uses current promotions. A disabled advisor closes
     * this dialog. live_status "2" means busy and "1" means available; any other value does
     * nothing. An available advisor needs at least twice the discounted rate: at 2.00 Cr/Min, a
     * balance of "3,50" becomes 3.5 < 4.0 and opens the credits screen, while 4.00 or more creates
     * the room.
     */
    private void checkForAdvisorStatus(AdvisorInfo userInfo) {

        getRates(userInfo);

        if (userInfo.getLive_disabled().equals("1")) {
            dismiss();

            Util.getInstance().disablelivechat(userInfo.getLive_disable_reason(),activity,context);

        } else {
            if (userInfo.getlive_status().equals("2")) {
                if (userInfo.getStatus().equals("1") && advisorBusychatDialog != null) {
                    advisorBusychatDialog.showDialog();
                } else {
                    Util.setpopup(activity, "Sorry the Advisor is currently Busy.");
                }
            } else if (userInfo.getlive_status().equals("1")) {

                // Commas become dots so balances and rates written with a decimal comma can still
                // be parsed.
                if (Float.parseFloat(userSession.get_live_credits().replace(",", ".")) < (Float.parseFloat(discounted_rate.replace(",", ".")) * 2)) {
                    Intent credits=new Intent(context, Credits_New.class);
                    credits.putExtra("message","You do not have enough credits. A minimum of 4.00 live credits is required to enter a live chat");
                    credits.putExtra("change_fragments",1);
                    credits.putExtra("lowcredit",1);
                    activity.startActivity(credits);

                } else {
                    createChatRoom();
                }
            }
        }
    }


    /**
     * Both rates start at the advisor's live rate. A live promo-code discount takes precedence
     * over the global promotion, which applies when its type is "live" or "both". Any other
     * promotion leaves the discounted rate equal to the live rate.
     */
    private void getRates(AdvisorInfo userInfo) {

        live_rate=userInfo.getLive_rate();
        discounted_rate=userInfo.getLive_rate();

        if (Util.getDiscountPromoType().equals("live")){
            discounted_rate = Util.calculate_discount_rate(userInfo.getLive_rate(),
                    PromoCodeDiscountSingleton.getInstance().getPromotion().getDiscountPercentage());
        }else if(Util.getGlobalPromoType().equals("live"))
        {
            discounted_rate = Util.calculate_discount_rate(userInfo.getLive_rate(),
                    PromotionSingleton.getInstance().getPromotion().getDiscount());
        }else if(Util.getGlobalPromoType().equals("both"))
        {
            discounted_rate = Util.calculate_discount_rate(userInfo.getLive_rate(),
                    PromotionSingleton.getInstance().getPromotion().getDiscount());
        }
    }

    /**
     * The dialog lives in a static field of HomeAdapter, so hideProgress and showProgress act on
     * whichever dialog was built last. It cannot be dismissed by Back, and its Cancel button
     * records the action, reports "live_chat_cancel" to the server and leaves the session channel.
     */
    private void setProgress() {
        HomeAdapter.progressDialog_request = new ProgressDialog(activity, R.style.AppTheme_Dark_Dialog);
        HomeAdapter.progressDialog_request.setMessage("Connecting to Advisor");
        HomeAdapter.progressDialog_request.setCancelable(false);
        HomeAdapter.progressDialog_request.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                is_btn_clicked = true;

                HashMap<String, Object> map = new HashMap<>();
                map.put("name", "Cancel");
                map.put("advisor_name", userInfo.getUsername());
                Util.getInstance().cleverTap_Events_with_metadata(activity, EventName.Action, map);

                updateChatRoom("live_chat_cancel");
                PubNubConnection.getInstance().unsubscribeChannel("live_session_"+session_id);
            }

        });
        showProgress();
    }


    /**
     * The server's reply is handled by createchatroomresponse through getResponse.
     */
    public void createChatRoom() {

        Util.sendEvents(context, "LiveChat_Request", name);
        new Presenter(activity, context, this).createChatRoom(Constants.createChatRoom, "createChatRoom", userSession.getUserId(),id,Util.getDiscount());
    }


    /**
     * The status is stored before sending because updatechatroomresponse decides what to do from
     * it.
     */
    public void updateChatRoom(String message ) {
        this.message=message;
        if(message.equals("live_chat_miss"))
        {
        }
        Util.sendEvents(context, "LiveChat_Request", name);

        new Presenter(activity, context, this).updateChatRoom(Constants.updateChatRoom, "updateChatRoom", session_id, message,userSession.getUserType(),"0","0");

    }


    /**
     * Waits 40 seconds for the advisor and only logs the remaining seconds on each tick. Without
     * an answer it closes the progress dialog, reports "live_chat_miss" and leaves the channel.
     */
    public void Timer() {
        countDownTimer = new CountDownTimer(40000, 1000) {
            public void onTick(long millisUntilFinished) {

                Log.e("timer", "" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                hideProgress();

                updateChatRoom("live_chat_miss");
                PubNubConnection.getInstance().unsubscribeChannel("live_session_"+session_id);
            }
        }.start();
    }


    /**
     * Stopping the timer on accept, reject or a successful update keeps onFinish from reporting a
     * miss afterwards.
     */
    public void stopTimer() {
        if (countDownTimer!=null){

            countDownTimer.cancel();
        }
    }


    public void hideProgress() {
        if (HomeAdapter.progressDialog_request != null && HomeAdapter.progressDialog_request.isShowing()) {
            HomeAdapter.progressDialog_request.dismiss();
        }
    }

    public void showProgress() {
        // The isShowing guard lets showProgress be called right after setProgress has already
        // shown the dialog.
        if (HomeAdapter.progressDialog_request != null && !HomeAdapter.progressDialog_request.isShowing())
            HomeAdapter.progressDialog_request.show();
    }

    public void hideDialog() {
        if (isShowing())
            dismiss();
    }

    public void showDialog (){
    if (!isShowing())
        show();

}

    @Override
    public void onError(String title, String message) {

    }

//Handling CallBack From PubNubClass

    @Override
    public void getMessage(final String payload_json) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {

                    Payload payload = new Gson().fromJson(payload_json, Payload.class);
                    switch (payload.getMessageType()) {
                        case "livechat_accepted":
                            onAcceptRequest();
                            break;

                        case "livechat_rejected":
                            onRejectRequest();
                            break;
                    }

                } catch (Exception e) {

                    Util.loginfo(TAG, "parsepayload", e);
                }

            }
        });
    }

    /**
     * The timer is stopped first so it cannot later report a miss for a session that has started.
     * The seconds from createchatroomresponse are saved to UserSession. Both rates go to the chat
     * screen with two decimals, so "2.4" becomes "2.40".
     */
    private void onAcceptRequest() {


        Constants.presence = "get";
        live_request = false;
        Constants.broadcast_message = "broadcast_message";
        stopTimer();
        dismiss();
        hideProgress();

        Util.sendEvents(context, "LiveSession_Started", name);

        Log.e("" + paid_seconds, "" + free_seconds);
        userSession.set_paid_seconds(paid_seconds + "");
        userSession.set_free_seconds(free_seconds + "");

        Intent intent = new Intent(activity, LiveChatActivityForuser.class);
        intent.putExtra("advisor_id", id);
        intent.putExtra("textview_busy", name);
        intent.putExtra("session_id", session_id);
        intent.putExtra("advisor_description",userInfo.getShortDescription());
        intent.putExtra("advisor_instruction",userInfo.getInstructions());
        intent.putExtra("fromHome",fromhome);
        intent.putExtra("advisor_picture",userInfo.getDisplayPicture());
        intent.putExtra("live_rate", String.format("%.2f",Double.parseDouble(discounted_rate)));
        intent.putExtra("original_rate", String.format("%.2f",Double.parseDouble(live_rate)));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_anim,0);
    }

    /**
     * Stops the timer and closes both dialogs before leaving the session channel and telling the
     * user.
     */
    private void onRejectRequest() {
        stopTimer();
        hideProgress();
        live_request = false;

        dismiss();
        PubNubConnection.getInstance().unsubscribeChannel("live_session_"+session_id);
        Util.setpopup(activity, "Unable to connect");
    }


    @Override
    public void dismiss() {
        super.dismiss();
        PubNubConnection.getInstance().removeCallback(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cancel_textview:

                HashMap<String, Object> map1 = new HashMap<>();
                map1.put("name", "Cancel");
                map1.put("advisor_name", name);
                Util.getInstance().cleverTap_Events_with_metadata(activity, EventName.Action, map1);

                Util.sendEvents(context,"Chat_Live_Popup_Cancel_ButPress");
                Util.sendEvents(context,"Chat_Live_Popup_Cancel_ButPress_"+name);
                hideDialog();
                break;

            case R.id.btn_connect:

                HashMap<String, Object> map = new HashMap<>();
                map.put("name", "Connect");
                map.put("advisor_name", name);
                Util.getInstance().cleverTap_Events_with_metadata(activity, EventName.Action, map);

                if (Float.parseFloat(userSession.get_live_credits().replace(",", ".")) < (Float.parseFloat(discounted_rate.replace(",", ".")) * 2)) {

                    Intent credits=new Intent(context, Credits_New.class);
                    credits.putExtra("message","You do not have enough credits. A minimum of 4.00 live credits is required to enter a live chat");
                    credits.putExtra("change_fragments",1);
                    credits.putExtra("lowcredit",1);
                    activity.startActivity(credits);

                } else {
                    live_request = true;
                    Util.sendEvents(context, "Chat_Live_Press_Connect");
                    getAdvisorwithoutReviews();
                }
                break;
        }

    }

    @Override
    public void getResponse(boolean result, String method_name, String response) {
        switch (method_name) {


            case "createChatRoom":
                createchatroomresponse(response);
                break;


            case "updateChatRoom":
                updatechatroomresponse(response);
                break;


            case "getAdvisorWithoutReviews":
                getAdvisorDetail(response);
                break;
        }
    }

    /**
     * With result 1, the session is stored, the progress dialog and timer start, and the channel
     * is subscribed. If the app is not visible at that moment, "live_chat_cancel" is sent at once,
     * before subscribing. With result 0, the server's message is shown. Parse errors are caught
     * without any feedback.
     */
    private void createchatroomresponse(String response) {

        try {
            JSONObject object = new JSONObject(response);
            if (object.getInt("result") == 1) {
                session_id = object.getString("session_id");

                paid_seconds= Util.getlong(object.getString("paid_seconds"));
                // Util.getlong turns the server's text values into the second counts later saved
                // on accept.
                free_seconds= Util.getlong(object.getString("free_seconds"));

                userSession.set_live_credits(object.getString("total_credits"));

                setProgress();
                showProgress();
                Timer();


                if (!Util.isAppVisible()) {
                    updateChatRoom("live_chat_cancel");
                }
                PubNubConnection.getInstance().setPubnubChannel(activity,"live_session_" + session_id);

            }
            else if (object.getInt("result") == 0) {
                Util.setpopup(activity, object.getString("message"));
                PubNubConnection.getInstance().unsubscribeChannel("live_session_"+session_id);
            }

        }
        catch (Exception e)
        {

        }
    }

    /**
     * A successful update clears both second counts, the progress dialog, the timer and
     * session_id. A cancel also sends an AppsFlyer event and leaves the channel. A miss already
     * left the channel in the timer's onFinish.
     */
    private void updatechatroomresponse(String response)
    {

        try {
            JSONObject object = new JSONObject(response);
            if (object.getInt("result") == 1) {
                paid_seconds=0;   free_seconds= 0;
            hideProgress();
                stopTimer();

                if (message.equals("live_chat_cancel")) {

                    Map<String, String> chatrequest_parameters = new HashMap<>();
                    chatrequest_parameters.put("advisor-name", userInfo.getUsername());

                    Map<String, Object> chatrequest_event = new HashMap<>();
                    chatrequest_event.put("LiveChat_Request", userInfo.getUsername());
                    Util.sendAppflyerevents(context, "LiveChat_Request:", chatrequest_event);

                    PubNubConnection.getInstance().unsubscribeChannel("live_session_"+session_id);
                }

                session_id = "";

                }

        }
        catch (Exception e)
        {

        }
    }


    /**
     * Writes the given text as is, without the " Live Chat Credits" suffix that setDetails adds.
     * The exception raised before onCreate has found the view is caught.
     */
    public void updateBalance(String credits) {
        try {
            balance_textview.setText(credits);
        } catch (Exception e) {

        }
    }


}
