/*
 * Shows a consult dialog for one advisor with three buttons: live chat, text order and call. Each
 * label shows a rate, with a second, discounted line and a strike-through view when a promo-code
 * or global promotion applies, and each button is enabled or disabled from the advisor's status
 * strings. After show() runs onCreate and binds the views, callers fill the dialog with
 * set_Buttons and can refresh availability with either setStatus overload. The live chat and call
 * clicks both fetch the advisor again through Presenter. The reply reaches getResponse, is parsed
 * into AdvisorInfo, and checkForAdvisorStatus then opens a busy dialog, a live-chat dialog, a call
 * or the credits screen, using isCallPressed to tell the call path from the chat path.
 */
package com.ixnerio.psychictxtapplication.utils.AlertDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.MlRoundedImageView;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.QuickCall;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.twillio_voip.VoiceActivity;
import com.ixnerio.psychictxtapplication.ui.Credits_New;
import com.ixnerio.psychictxtapplication.ui.Popups.MakeConferenceDialog;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.CustomProgressHome;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultDialog extends Dialog implements View.OnClickListener, IPresenter {
    public Dialog alertDialog;
    public int position = 0;
    public String id;
    public String rate;
    public String name;
    public String live_status;
    public String call_status;
    public String call_rate;
    /**
     * Undiscounted and effective live rates, both filled by getRates from the freshly fetched
     * advisor before the live-chat dialog reads them; until then they stay empty.
     */
    public String live_rate = "";
    public String discounted_rate = "";
    public AppCompatTextView live_chat, ap_button_video_reading;

    private Context context;
    private Activity activity;
    private UserSession userSession;
    /**
     * Origin screen tag, empty unless the five-argument constructor is used; it picks the
     * analytics event names in setLiveChat and is passed on to the text-order and busy-chat flows.
     */
    private String from="";
    public MlRoundedImageView iv_advisorimage;
    public AppCompatTextView tv_name, tv_cancel;
    public AppCompatTextView btn_call;
    public String txt_status;
    /**
     * Advisor parsed most recently from the fetch reply; startCall reads this field rather than
     * the argument given to checkForAdvisorStatus.
     */
    private AdvisorInfo userInfo;
    private String TAG=getClass().getName();
    /**
     * Set by onClick before the fetch starts, so that when the asynchronous reply arrives
     * checkForAdvisorStatus knows whether to start a call or open live chat.
     */
    private boolean isCallPressed=false;
    private View cross_line_liverate;
    private View cross_line_textrate;
    private View cross_line_callrate;
    /**
     * Held so this dialog can dismiss or replace them; checkForAdvisorStatus overwrites both with
     * new instances.
     */
    public AdvisorLivechatDialog advisorLivechatDialog;
    public AdvisorBusychatDialog advisorBusychatDialog;

    public ConsultDialog(Context context, Activity activity) {
        super(context);
        this.context = context;
        this.activity=activity;
        userSession=UserSession.getInstance(context);

    }

    /**
     * Used when the caller already holds the busy-chat and live-chat dialogs and needs `from` for
     * analytics; the two-argument form leaves those fields null and `from` empty.
     */
    public ConsultDialog(Context context, Activity activity, AdvisorBusychatDialog advisorBusychatDialog, AdvisorLivechatDialog advisorLivechatDialog, String from) {
        super(context);
        this.context = context;
        this.activity=activity;
        userSession=UserSession.getInstance(context);
        this.advisorLivechatDialog=advisorLivechatDialog;
        this.advisorBusychatDialog=advisorBusychatDialog;
        this.from=from;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, and the transparent
        // background lets the layout's own shape show instead of the default dialog frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.consult_dialog);
        setViews();
    }

    /**
     * Binds the layout views and wires the clicks: cancel only dismisses, while the other three
     * buttons go through onClick in this class.
     */
    private void setViews() {
        tv_cancel= (AppCompatTextView) findViewById(R.id.tv_cancel);
        tv_name= findViewById(R.id.tv_name);
        live_chat=findViewById(R.id.live_chat);
        ap_button_video_reading=findViewById(R.id.ap_button_video_reading);
        btn_call=findViewById(R.id.btn_call);
        tv_cancel=findViewById(R.id.tv_cancel);
        cross_line_liverate=findViewById(R.id.cross_line_liverate);
        cross_line_textrate=findViewById(R.id.cross_line_textrate);
        cross_line_callrate=findViewById(R.id.cross_line_callrate);
        iv_advisorimage=findViewById(R.id.iv_advisorimage);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDialog();
            }
        });
        live_chat.setOnClickListener(this);
        ap_button_video_reading.setOnClickListener(this);
        btn_call.setOnClickListener(this);


    }

    /**
     * Needs the views from onCreate, so it must run after the first show() or create(). The status
     * setters run first and fix enabled state and background. The rate setters then fill the
     * labels. The image loads asynchronously through Picasso.
     */
    public void set_Buttons(String rate, String name, String live_status, String txt_status, String id, String call_rate, String call_status, String image) {
        tv_name.setText(name);
        this.rate = rate;
        this.name = name;
        this.live_status = live_status;
        this.txt_status = txt_status;
        this.id = id;
        this.call_rate=call_rate;
        this.call_status=call_status;
        setTextStatus(txt_status);
        setLiveStatus(live_status);
        setCallStatus(call_status);
        setLiveRate(rate);
        setTextRate();
        setRatesforcall(call_rate);
        Picasso.get().load(image).into(iv_advisorimage);
    }

    /**
     * Picks the label from the promotion state. A promo-code promotion is checked first and wins
     * even when its type is not "live", in which case the plain rate is shown and the global
     * promotion is ignored. A global promotion applies on "live" or "both". Example: rate "3" with
     * an applicable promotion gives two lines, "3 Live Cr/min" and the discounted value from
     * Util.calculate_discount_rate, with the strike-through view shown.
     */
    private void setLiveRate(String rate) {
        if (PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {
            if (Util.getInstance().getDiscountPromoType().equals("live")) {
                live_chat.setText(rate + " Live Cr/min" + '\n' + Util.calculate_discount_rate(rate, PromoCodeDiscountSingleton.getInstance().getPromotion().getDiscountPercentage()) + " Live Cr/min");
                cross_line_liverate.setVisibility(View.VISIBLE);
            } else {
                live_chat.setText(rate + " Live Cr/min");
                cross_line_liverate.setVisibility(View.GONE);
            }
        } else if (PromotionSingleton.getInstance().getPromotion() != null) {
            if (Util.getInstance().getGlobalPromoType().equals("live") || Util.getInstance().getGlobalPromoType().equals("both")) {
                live_chat.setText(rate + " Live Cr/min" + '\n' + Util.calculate_discount_rate(rate, PromotionSingleton.getInstance().getPromotion().getDiscount()) + " Live Cr/min");
                cross_line_liverate.setVisibility(View.VISIBLE);
            } else {
                live_chat.setText(rate + " Live Cr/min");
                cross_line_liverate.setVisibility(View.GONE);
            }
        } else {
            live_chat.setText(rate + " Live Cr/min");
            cross_line_liverate.setVisibility(View.GONE);
        }
    }

    /**
     * Same precedence and type rules as setLiveRate, applied to the call button, which also shows
     * its rates in live credits per minute.
     */
    private void setRatesforcall(String call_rate) {

        if (PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {
            if (Util.getInstance().getDiscountPromoType().equals("live")) {
                btn_call.setText(call_rate + " Live Cr/min" + '\n' + Util.calculate_discount_rate(call_rate, PromoCodeDiscountSingleton.getInstance().getPromotion().getDiscountPercentage()) + " Live Cr/min");
                cross_line_callrate.setVisibility(View.VISIBLE);

            } else {
                btn_call.setText(call_rate + " Live Cr/min");
                cross_line_callrate.setVisibility(View.GONE);

            }
        } else if (PromotionSingleton.getInstance().getPromotion() != null) {
            if (Util.getInstance().getGlobalPromoType().equals("live") || Util.getInstance().getGlobalPromoType().equals("both")) {
                btn_call.setText(call_rate + " Live Cr/min" + '\n' + Util.calculate_discount_rate(call_rate, PromotionSingleton.getInstance().getPromotion().getDiscount()) + " Live Cr/min");
                cross_line_callrate.setVisibility(View.VISIBLE);
            } else {
                btn_call.setText(call_rate + " Live Cr/min");
                cross_line_callrate.setVisibility(View.GONE);
            }
        } else {
            btn_call.setText(call_rate + " Live Cr/min");
            cross_line_callrate.setVisibility(View.GONE);
        }
    }


    /**
     * The text price is fixed at 150 credits rather than taken from the advisor. A promo-code
     * promotion applies only when its type is "text", a global one on "text" or "both".
     */
    private void setTextRate() {
        if (PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {
            if (Util.getInstance().getDiscountPromoType().equals("text")) {
                // The discount result is parsed as a float and printed with no decimals, so a
                // result such as 127.5 is shown as 128.
                ap_button_video_reading.setText("150" + " Txt Credits" + '\n' + String.format("%.0f", Float.parseFloat(Util.calculate_discount_rate("150", PromoCodeDiscountSingleton.getInstance().getPromotion().getDiscountPercentage()))) + " Txt Credits");
                cross_line_textrate.setVisibility(View.VISIBLE);

            } else {
                ap_button_video_reading.setText("150" + " Txt Credits");
                cross_line_textrate.setVisibility(View.GONE);
            }
        } else if (PromotionSingleton.getInstance().getPromotion() != null) {
            if (Util.getInstance().getGlobalPromoType().equals("text") || Util.getInstance().getGlobalPromoType().equals("both")) {
                ap_button_video_reading.setText("150" + " Txt Credits" + '\n' + String.format("%.0f", Float.parseFloat(Util.calculate_discount_rate("150", PromotionSingleton.getInstance().getPromotion().getDiscount()))) + " Txt Credits");
                cross_line_textrate.setVisibility(View.VISIBLE);
            } else {
                ap_button_video_reading.setText("150" + " Txt Credits");
                cross_line_textrate.setVisibility(View.GONE);
            }
        } else {
            ap_button_video_reading.setText("150" + " Txt Credits");
            cross_line_textrate.setVisibility(View.GONE);
        }

    }

    /**
     * Only "1" enables the text button; any other value, including "2", disables it and gives it
     * the offline background.
     */
    private void setTextStatus(String txt_status) {
        if (txt_status.equals("1")) {
            ap_button_video_reading.setBackgroundDrawable(activity.getDrawable(R.drawable.phone_bg));
            ap_button_video_reading.setEnabled(true);
        } else {
            ap_button_video_reading.setBackgroundDrawable(activity.getDrawable(R.drawable.offlinetxt_bg));
            ap_button_video_reading.setEnabled(false);
        }
    }

    /**
     * "1" and "2" both enable the button here, and any other value disables it.
     */
    private void setLiveStatus(String live_status) {
        if (live_status.equals("1") || live_status.equals("2")) {
            live_chat.setBackgroundDrawable(activity.getDrawable(R.drawable.phone_bg));
            live_chat.setEnabled(true);
        } else {
            live_chat.setBackgroundDrawable(activity.getDrawable(R.drawable.offlinetxt_bg));
            live_chat.setEnabled(false);
        }
    }

    private void setCallStatus(String callStatus) {
        if (callStatus.equals("1") || callStatus.equals("2")) {
            btn_call.setBackgroundDrawable(activity.getDrawable(R.drawable.phone_bg));
            btn_call.setEnabled(true);
        } else {
            btn_call.setBackgroundDrawable(activity.getDrawable(R.drawable.offlinetxt_bg));
            btn_call.setEnabled(false);
        }
    }

    /**
     * Reads the call status from the call_status field set by set_Buttons, not from a parameter,
     * so set_Buttons must have run first. Here only "1" enables the call button, while
     * setCallStatus also accepts "2". When live status is neither "1" nor "2", text is not "1" and
     * call is "1", the live and text buttons keep whatever state they had.
     */
    public void setStatus(String live_status, String txt_status) {
        if (live_status.equals ( "1" ) || live_status.equals ( "2" )) {
            live_chat.setBackgroundDrawable(activity.getDrawable(R.drawable.phone_bg));
            live_chat.setEnabled(true);

            if(txt_status.equals("1")){
                ap_button_video_reading.setBackgroundDrawable(activity.getDrawable(R.drawable.phone_bg));
                ap_button_video_reading.setEnabled(true);
            }else{
                ap_button_video_reading.setBackgroundDrawable(activity.getDrawable(R.drawable.offlinetxt_bg));
                ap_button_video_reading.setEnabled(false);
            }
            if(call_status.equals("1")){
                btn_call.setBackgroundDrawable(activity.getDrawable(R.drawable.phone_bg));
                btn_call.setEnabled(true);
            }else{
                btn_call.setBackgroundDrawable(activity.getDrawable(R.drawable.offlinetxt_bg));
                btn_call.setEnabled(false);
            }
        } else {
            if(txt_status.equals("1")){
                ap_button_video_reading.setBackgroundDrawable(activity.getDrawable(R.drawable.phone_bg));
                ap_button_video_reading.setEnabled(true);
                live_chat.setBackgroundDrawable(activity.getDrawable(R.drawable.offlinetxt_bg));
                live_chat.setEnabled(false);
                if(call_status.equals("1")) {
                    btn_call.setBackgroundDrawable(activity.getDrawable(R.drawable.phone_bg));
                    btn_call.setEnabled(true);
                }else{
                    btn_call.setBackgroundDrawable(activity.getDrawable(R.drawable.offlinetxt_bg));
                    btn_call.setEnabled(false);
                }
            }else if(call_status.equals("1")){
                btn_call.setBackgroundDrawable(activity.getDrawable(R.drawable.phone_bg));
                btn_call.setEnabled(true);
            }else{
                btn_call.setBackgroundDrawable(activity.getDrawable(R.drawable.offlinetxt_bg));
                btn_call.setEnabled(false);
                live_chat.setBackgroundDrawable(activity.getDrawable(R.drawable.offlinetxt_bg));
                live_chat.setEnabled(false);
                ap_button_video_reading.setBackgroundDrawable(activity.getDrawable(R.drawable.offlinetxt_bg));
                ap_button_video_reading.setEnabled(false);
            }

        }
    }


    /**
     * Same decision for live and text as the string overload, but read from the AdvisorInfo
     * getters. The call button is handled separately and is enabled for any call status except
     * "0".
     */
    public void setStatus(AdvisorInfo up_adv_live_status) {
        if (up_adv_live_status.getLive_status().equals ( "1" ) || up_adv_live_status.getLive_status().equals ( "2" )) {
            live_chat.setBackgroundDrawable(activity.getDrawable(R.drawable.phone_bg));
            live_chat.setEnabled(true);
            if(up_adv_live_status.getStatus().equals("1")){
                ap_button_video_reading.setBackgroundDrawable(activity.getDrawable(R.drawable.phone_bg));
                ap_button_video_reading.setEnabled(true);
            }else{
                ap_button_video_reading.setBackgroundDrawable(activity.getDrawable(R.drawable.offlinetxt_bg));
                ap_button_video_reading.setEnabled(false);
            }
        } else {
            if(up_adv_live_status.getStatus().equals("1")){
                ap_button_video_reading.setBackgroundDrawable(activity.getDrawable(R.drawable.phone_bg));
                ap_button_video_reading.setEnabled(true);
                live_chat.setBackgroundDrawable(activity.getDrawable(R.drawable.offlinetxt_bg));
                live_chat.setEnabled(false);
            }else{
                live_chat.setBackgroundDrawable(activity.getDrawable(R.drawable.offlinetxt_bg));
                live_chat.setEnabled(false);
                ap_button_video_reading.setBackgroundDrawable(activity.getDrawable(R.drawable.offlinetxt_bg));
                ap_button_video_reading.setEnabled(false);
            }
        }
        if(up_adv_live_status.getCallStatus().equals("0")){
            btn_call.setBackgroundDrawable(activity.getDrawable(R.drawable.offlinetxt_bg));
            btn_call.setEnabled(false);
        }else{
            btn_call.setBackgroundDrawable(activity.getDrawable(R.drawable.phone_bg));
            btn_call.setEnabled(true);
        }
    }

    /**
     * Dismisses only when showing, so it is a no-op on a dialog that is already closed.
     */
    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }


    /**
     * Works out the effective call rate, then either starts the call or sends the user to buy
     * credits. Credits come from the session string, and the rate starts as the advisor's call
     * rate. A promo-code "live" discount wins over a global "live" or "both" one, and each branch
     * assumes the matching promotion singleton is set. Example: 10.0 credits at an effective rate
     * of 3.0 passes because 10 ≥ 9, while at 4.0 it fails because 12 > 10.
     */
    private void startCall(AdvisorInfo advisor) {
        Log.e(TAG, "startCall() called with: advisor = [" + advisor + "]");
        Double credits = Double.parseDouble(UserSession.getInstance(context).get_live_credits());
        Double rate = Double.parseDouble(advisor.getCall_rate());
        if(Util.getInstance().getDiscountPromoType().equals("live")){
            rate=Double.parseDouble(Util.calculate_discount_rate(advisor.getCall_rate(), PromoCodeDiscountSingleton.getInstance().getPromotion().getDiscountPercentage()));
        }else if(Util.getInstance().getGlobalPromoType().equals("live")){
            rate=Double.parseDouble(Util.calculate_discount_rate(advisor.getCall_rate(), PromotionSingleton.getInstance().getPromotion().getDiscount()));
        }else if(Util.getInstance().getGlobalPromoType().equals("both")){
            rate=Double.parseDouble(Util.calculate_discount_rate(advisor.getCall_rate(), PromotionSingleton.getInstance().getPromotion().getDiscount()));

        }

        String uid = UserSession.getInstance(context).getUserId();
        // A call needs credits for at least three minutes at the effective rate
        if (credits >= rate * 3) {
            MakeConferenceDialog makeConferenceDialog;
            Intent intent;
            // The route depends on the global Constants.callType. CONFERENCE opens a dialog that
            // takes the credits and effective rate as strings. VOIP starts VoiceActivity with the
            // original call rate as ORATE and the effective one as RATE.
            switch (Constants.callType) {

                case CONFERENCE:
                    makeConferenceDialog = new MakeConferenceDialog(context, uid, advisor.getId(), String.valueOf(credits), String.valueOf(rate), advisor.getUsername(), advisor.getDisplayPicture());
                    makeConferenceDialog.show();
                    makeConferenceDialog.setCanceledOnTouchOutside(false);
                    // The layout is set after show(), when the dialog window exists, to make it
                    // full width and as tall as its content.
                    makeConferenceDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    break;
                case VOIP:
                    intent = new Intent(context,  VoiceActivity.class);
                    intent.putExtra("TO", advisor.getId());
                    intent.putExtra("NAME", advisor.getUsername());
                    intent.putExtra("ORATE",  advisor.getCall_rate());
                    intent.putExtra("RATE", String.valueOf(rate));
                    intent.putExtra("PICTURE", advisor.getDisplayPicture());
                    intent.putExtra("STATUS", advisor.getStatus());
                    context.startActivity(intent);
                    break;
            }
            // Runs after either call route; a callType matching neither case still dismisses the
            // dialog without starting anything.
            dismiss();

        } else {
            Intent intent = new Intent(context, Credits_New.class);
            // Stores the pending call in the QuickCall singleton before opening the credits
            // screen, including the effective rate and the advisor's live rate as the original
            // rate. The extras tell Credits_New which fragment to show and that the cause is low
            // credit.
            QuickCall.getInstance().setCallPressed(true);
            QuickCall.getInstance().setAdvisorID(advisor.getId());
            QuickCall.getInstance().setAdvisorName(advisor.getUsername());
            QuickCall.getInstance().setOrignalRate(advisor.getLive_rate());
            QuickCall.getInstance().setAdvisorRate(rate);
            QuickCall.getInstance().setAdvisorPicture(advisor.getDisplayPicture());
            QuickCall.getInstance().setAdvisorStatus(advisor.getStatus());
            intent.putExtra("message", "You do not have enough credits. A minimum of 4.00 live credits is required to enter a live chat");
            intent.putExtra("change_fragments", 1);
            intent.putExtra("lowcredit", 1);
            context.startActivity(intent);
        }

    }


    private void setTextOrder() {
        // Hands the whole text-order flow to Util, passing this dialog, the advisor name and id,
        // and the origin tag; onClick has already dismissed the dialog by then.
        Util.setTextOrder(activity,  context, this, name, id, from);
    }

    /**
     * Sends two analytics events, one generic and one suffixed with the advisor name, whose step
     * number depends on the origin. Any other origin, including the empty default, sends none. It
     * then fetches the advisor either way.
     */
    private void setLiveChat() {
        if(from.equals ( "home" )){
            Util.sendEvents(context, "Chat_Live_Step_0");
            Util.sendEvents(context, "Chat_Live_Step_0_" + name);
        }else if(from.equals ( "groups" )){
            Util.sendEvents(context, "Chat_Live_Step_2");
            Util.sendEvents(context, "Chat_Live_Step_2_" + name);
        }else if(from.equals ( "profile" )){
            Util.sendEvents(context, "Chat_Live_Step_1");
            Util.sendEvents(context, "Chat_Live_Step_1_" + name);
        }
        getAdvisorwithoutReviews();
    }


    /**
     * Shows the progress dialog, then asks Presenter for the advisor with this id. The reply comes
     * back through getResponse with the method type "getAdvisorWithoutReviews".
     */
    private void getAdvisorwithoutReviews() {
        CustomProgressHome.showCustomDialog(activity);
        new  Presenter ( activity, activity, this).getAdvisorWithoutReviews(Constants.getAdvisorWithoutReviews,id);
    }


    /**
     * Expects a "message" object whose values are advisor objects keyed by arbitrary names. Each
     * one is converted with Gson and checked in turn. An empty "message" makes names() return
     * null, so like any parse error it ends in the catch block with a popup.
     */
    private void getAdvisorDetail(String response) {
        try {
            JSONObject object=new JSONObject(response);
            userInfo=null;
            JSONObject jsonObject=object.getJSONObject("message");
            JSONArray jsonArray=jsonObject.names();
            for (int i=0;i<jsonArray.length();i++) {
                JSONObject jsonObject1 = jsonObject.getJSONObject(jsonArray.getString(i));
                userInfo= new Gson().fromJson ( jsonObject1.toString (), AdvisorInfo.class );
                // The progress dialog is hidden here for each entry parsed, or in the catch block
                // otherwise.
                CustomProgressHome.hideProgress();
                checkForAdvisorStatus (userInfo);
            }

        } catch (Exception e) {
            Log.e ( TAG, "withoutreviews", e );
            CustomProgressHome.hideProgress();
            Util.setpopup(activity, "Something went wrong. Please try again.");
        }
    }

    /**
     * getRates runs first so that discounted_rate is ready for the credit check below. A live or
     * call status of "2" takes the busy branch: the busy-chat dialog opens only when the text
     * status is "1", otherwise a busy popup is shown.
     */
    private void checkForAdvisorStatus(AdvisorInfo temp) {
        getRates(temp);
        if(temp.getlive_status().equals ( "2" )|| temp.getCallStatus ().equals ( "2" )){
                if(temp.getStatus().equals("1")){

                advisorBusychatDialog=null;
                advisorBusychatDialog = new AdvisorBusychatDialog(context, activity,  from);
                advisorBusychatDialog.showDialog();
                advisorBusychatDialog.setDetials(name,id);
            }else{
                Util.setpopup(activity, "Sorry the Advisor is currently Busy.");
            }
        }else {
                if (isCallPressed) {
                    startCall(userInfo);
                } else {

                    // Commas are replaced with dots before parsing so that decimal-comma strings
                    // work. The live chat needs at least two minutes at the discounted rate; for
                    // example, a discounted rate "2,50" needs 5.0 live credits.
                    if (Float.parseFloat(userSession.get_live_credits().replace(",", ".")) < Float.parseFloat(discounted_rate.replace(",", ".")) * 2) {

                        Intent intent = new Intent(context, Credits_New.class);
                        intent.putExtra("message", "You do not have enough credits. A minimum of 4.00 live credits is required to enter a live chat");
                        intent.putExtra("change_fragments", 1);
                        intent.putExtra("lowcredit", 1);
                        context.startActivity(intent);
                        advisorLivechatDialog.dismiss();
                    } else {

                        // This dialog closes first, then a new live-chat dialog replaces the
                        // field. setDetails runs after showDialog, with the undiscounted and
                        // discounted rates side by side.
                        dismiss();
                        advisorLivechatDialog=null;
                        advisorLivechatDialog = new AdvisorLivechatDialog(context, activity, 1);
                        advisorLivechatDialog.setCancelable(true);
                        advisorLivechatDialog.showDialog();
                        advisorLivechatDialog.setDetails(live_rate, temp.getUsername(), temp.getDisplayPicture(), discounted_rate, id);
                    }

                }
        }
    }

    /**
     * Both rates start as the advisor's live rate, so with no applicable promotion the discounted
     * rate equals the original. A promo-code "live" type takes precedence over a global "live" or
     * "both" one.
     */
    private void getRates(AdvisorInfo temp) {
        live_rate = temp.getLive_rate();
        discounted_rate=temp.getLive_rate();
        if (Util.getDiscountPromoType().equals("live")) {
            discounted_rate = Util.calculate_discount_rate(temp.getLive_rate(), PromoCodeDiscountSingleton.getInstance().getPromotion().getDiscountPercentage());
        } else if (Util.getGlobalPromoType().equals("live") || Util.getGlobalPromoType().equals("both")) {
            discounted_rate = Util.calculate_discount_rate(temp.getLive_rate(), PromotionSingleton.getInstance().getPromotion().getDiscount());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId ()) {
            case R.id.live_chat:
                isCallPressed=false;
                setLiveChat();
                break;

            case R.id.ap_button_video_reading:
                // The flag is cleared on the text path too, so a later asynchronous reply is not
                // treated as a call.
                isCallPressed=false;
                dismiss ();
                setTextOrder();
                break;

            case R.id.btn_call:
                // The call path skips the analytics events and only fetches, so that startCall
                // acts on fresh status and rates.
                isCallPressed=true;
                getAdvisorwithoutReviews();
                break;
        }
    }

    @Override
    public void getResponse(boolean status, String methodtype, String response) {
        switch (methodtype) {
            case "getAdvisorWithoutReviews":
                getAdvisorDetail(response);
                break;
        }
    }

    @Override
    public void onError(String error, String tag) {

    }
}
