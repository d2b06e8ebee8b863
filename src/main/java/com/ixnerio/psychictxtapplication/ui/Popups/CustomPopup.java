/*
 * Shows an advisor popup with an avatar, title, message and one action button whose label and
 * click behaviour come from a PopUpButtonType. For CALL, both onCreate and the click handler look
 * the advisor up by id in AdvisorSingleton's list. An available advisor leads to initiateCall,
 * which picks the per-minute rate (promo code first, then global promotion, then the advisor's own
 * rate) and checks live credits against three minutes of it. It then opens a VoIP screen, a
 * MakeConferenceDialog or the credits screen. The other types open the credits screen or the
 * advisor details screen, or just close dialogs.
 */
package com.ixnerio.psychictxtapplication.ui.Popups;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnerio.psychictxtapplication.Enum.CallStatus;
import com.ixnerio.psychictxtapplication.Enum.PopUpButtonType;
import com.ixnerio.psychictxtapplication.Interfaces.IPopup;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.PromoCodeReponse;
import com.ixnerio.psychictxtapplication.Object.Promotion;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.QuickCall;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.twillio_voip.VoiceActivity;
import com.ixnerio.psychictxtapplication.ui.AdvisorDetailActivity;
import com.ixnerio.psychictxtapplication.ui.Credits_New;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;
import com.squareup.picasso.Picasso;

import java.util.Objects;

public class CustomPopup extends Dialog implements IPopup {

    public Context c;
    public Dialog d;
    public Button btnCall;
    ImageView ivAvatar;
    String title;
    String message;
    String img,btnTitle;
    private TextView tvBold;
    private TextView tvNormal;
    ImageView ivClose;
    String  advisor_id;
    /**
     * Read again by the click handler at click time, so onCreate's switch to OK for an unavailable
     * advisor changes what a click does.
     */
    PopUpButtonType popUpButtonType;
    /**
     * The dialog closed by the NOTIFICATION_FROM_DETAILS action; only the seven-argument
     * constructor sets it, otherwise it stays null.
     */
    DialogInterface dialogInterface;

    /**
     * Leaves dialogInterface null, so it does not fit the NOTIFICATION_FROM_DETAILS type, whose
     * action dismisses that dialog.
     */
    public CustomPopup(Context context,
                       String title,
                       String message,
                       String img,
                       String advisor_id,
                       PopUpButtonType popUpButtonType)
    {
        super(context);
        this.title=title;
        this.message=message;
        this.c = context;
        this.img = img;
        this.advisor_id = advisor_id;
        this.popUpButtonType = popUpButtonType;
    }
    /**
     * Same as the six-argument form, plus the dialog that NOTIFICATION_FROM_DETAILS closes
     * together with this one.
     */
    public CustomPopup(Context context,
                       String title,
                       String message,
                       String img,
                       String advisor_id,
                       PopUpButtonType popUpButtonType, DialogInterface dialogInterface)
    {
        super(context);
        this.title=title;
        this.message=message;
        this.c = context;
        this.img = img;
        this.advisor_id = advisor_id;
        this.popUpButtonType = popUpButtonType;
        this.dialogInterface =  dialogInterface;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_popup_call_started);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tvBold = (TextView) findViewById(R.id.tvBold);
        tvNormal = (TextView) findViewById(R.id.tvNormal);
        btnCall = (Button) findViewById(R.id.callConnectDialog_btn);
        ivClose = findViewById(R.id.enterPhoneNo_ivClose);
        ivAvatar = findViewById(R.id.enterPhoneNo_iv);

        switch (popUpButtonType){
            case CALL:
                // An offline advisor turns the call button into a plain "OK"
                for(AdvisorInfo info : AdvisorSingleton.getInstance().getAdvisorArrayList())
                {
                    // Ids match by exact string and the break keeps only the first match; an id
                    // missing from the list leaves the layout's button text and the CALL type
                    // unchanged.
                    if(info.getId().equals(advisor_id))
                    {
                        // Any status other than "1" counts as unavailable; for example "0"
                        // relabels the button and sets the type to OK, so a click only closes the
                        // popup.
                        if (!info.getStatus().equals("1")) {
                            btnCall.setText("OK");
                            popUpButtonType = PopUpButtonType.OK;
                        }
                        break;
                    }
                }
                break;
            case PURCHASE:
                btnCall.setText("Purchase");
                break;
            case OK:
                btnCall.setText("OK");
                break;
            case NOTIFICATION_FROM_HOME:
                btnCall.setText("Setup Notification");
                break;
            case NOTIFICATION_FROM_DETAILS:
                btnCall.setText("Setup Notification");
                break;
        }

        // Picasso loads the image URL into the avatar asynchronously.
        Picasso.get().load(img)
                .into(ivAvatar);

        tvBold.setText(title);
        tvNormal.setText(message);

        btnCall.setOnClickListener(v -> {
            Intent i ;
            switch (popUpButtonType){
                case OK:
                // OK, and any type without its own case, only closes this popup.
                default:
                    dismiss();
                    break;
                case NOTIFICATION_FROM_HOME:
                    // Opens the advisor's details screen with notify_menu set; this path does not
                    // dismiss the popup.
                    i = new Intent(c, AdvisorDetailActivity.class);
                    i.putExtra("advisor_id", advisor_id);
                    i.putExtra("notify_menu", true);
                    c.startActivity(i);
                    break;
                case NOTIFICATION_FROM_DETAILS:
                    // dialogInterface must be non-null here, which only the seven-argument
                    // constructor provides; both dialogs close.
                    dialogInterface.dismiss();
                    dismiss();
                    break;
                case PURCHASE:
                    // Opens the credits screen with a low-credit message and flags, then closes
                    // the popup.
                    i = new Intent(c, Credits_New.class);
                    i.putExtra("message", "You do not have enough credits. A minimum of 4.00 live credits is required to enter a live chat");
                    i.putExtra("change_fragments",1);
                    i.putExtra("lowcredit",1);
                    c.startActivity(i);
                    dismiss();
                    break;
                case CALL:
                    // Status is rechecked from the shared advisor list at click time instead of
                    // reusing the result from onCreate.
                    for(AdvisorInfo info : AdvisorSingleton.getInstance().getAdvisorArrayList())
                    {
                        if(info.getId().equals(advisor_id))
                        {
                            // Status "1" starts the call flow; any other status opens a BUSY
                            // CallStatusDialog that a touch outside it cannot cancel.
                            if (info.getStatus().equals("1")) {
                                initiateCall(info);
                            }
                            else{

                                CallStatusDialog  cdd = new CallStatusDialog(c, CallStatus.BUSY,"");
                                cdd.show();
                                cdd.setCanceledOnTouchOutside(false);
                                // Width matches the parent and height wraps the content.
                                cdd.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);


                            }
                            return;
                        }
                        else{
                            dismiss();
                        }
                    }
                    break;
            }
        });

        ivClose.setOnClickListener(v -> {
            dismiss();
        });

    }

    /**
     * Works out the effective per-minute rate. For a logged-in user with enough live credits it
     * starts the call through the configured call type; otherwise it records the advisor in
     * QuickCall and opens the credits screen. The call rate and the live credits must parse as
     * numbers, or parseDouble throws.
     */
    private void initiateCall(AdvisorInfo info){
        Intent i;
        Double adviserRate = Double.parseDouble(info.getCall_rate());
        Double userCredits = Double.parseDouble(UserSession.getInstance(c).get_live_credits());
        Double fixedRate = adviserRate;

        // A promo code takes precedence over a global promotion; for example, a 2.00 rate with a
        // 25% code gives 1.50 even while a global promotion exists.
        if (PromoCodeDiscountSingleton.getInstance().getPromotion()!=null)
        {

            fixedRate = getDiscountRate(String.valueOf(fixedRate));

            Log.d("HomeAdapter", "Promotion active: btnCall clicked liveRate ["+fixedRate+"]");

        }
        else if (PromotionSingleton.getInstance().getPromotion()!=null){

            fixedRate = getGlobalPromotionRate(String.valueOf(fixedRate));

            Log.d("HomeAdapter", "Promotion active: btnCall clicked liveRate ["+fixedRate+"]");

        }else {

            // With no promotion, the advisor's own rate is used, parsed again and equal to
            // adviserRate.
            fixedRate = Double.parseDouble(info.getCall_rate());
            Log.d("HomeAdapter", "Promotion Deactive: btnCall clicked liveRate ["+fixedRate+"]");
        }
        if (fixedRate == null) {
            fixedRate = adviserRate;
        }

        // A user who is not logged in gets no action. Example of the check below: at 1.50 per
        // minute the threshold is 4.50, so 4.00 credits leads to the credits screen and 5.00
        // starts the call.
        if(UserSession.getInstance(c).getIsUserLoggedIn()){

            // At least three minutes at the effective rate are required to start a call
            if(userCredits >= fixedRate * 3) {
                // Only VOIP and CONFERENCE start anything; any other call type passes through the
                // switch with no action.
                switch (Constants.callType){
                    case VOIP:
                        i = new Intent(c, VoiceActivity.class);
                        i.putExtra("TO",info.getId());
                        i.putExtra("NAME",info.getUsername());
                        // ORATE carries the advisor's listed rate and RATE the effective rate
                        // after any discount.
                        i.putExtra("ORATE",info.getCall_rate());
                        i.putExtra("RATE",String.valueOf(fixedRate));
                        i.putExtra("PICTURE",info.getDisplayPicture());
                        i.putExtra("STATUS",info.getStatus());
                        c.startActivity(i);
                        break;
                    case CONFERENCE:
                        // The conference dialog receives the user id, current credits and
                        // effective rate as strings.
                        MakeConferenceDialog cdd = new MakeConferenceDialog(c,  UserSession.getInstance(c).getUserId(),
                                info.getId(), String.valueOf(userCredits), String.valueOf(fixedRate), info.getUsername(), info.getDisplayPicture());
                        cdd.show();
                        cdd.setCanceledOnTouchOutside(false);
                        cdd.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        break;
                }
            } else {
                i = new Intent(c, Credits_New.class);
                // QuickCall holds the advisor and effective rate in shared state while the credits
                // screen opens.
                QuickCall.getInstance().setCallPressed(true);
                QuickCall.getInstance().setAdvisorID(info.getId());
                QuickCall.getInstance().setAdvisorName(info.getUsername());
                QuickCall.getInstance().setAdvisorPicture(info.getDisplayPicture());
                QuickCall.getInstance().setAdvisorRate(fixedRate);
                i.putExtra("message", "You do not have enough credits. A minimum of 4.00 live credits is required to enter a live chat");
                i.putExtra("change_fragments",1);
                i.putExtra("lowcredit",1);
                c.startActivity(i);
            }
        }

    }
    /**
     * Applies the global promotion's percentage as rate minus rate × percent / 100, so 3.00 at 20
     * gives 2.40. The caller checks that PromotionSingleton's promotion is non-null before
     * calling.
     */
    private Double getGlobalPromotionRate(String normalCallRate) {


        Promotion mPromotion = PromotionSingleton.getInstance().promotion;
        Double discountPercentage = null;
        // The discount goes through String.valueOf and is parsed back; the null check below keeps
        // the text of a null discount from being parsed.
        String discountPercentageString = String.valueOf(mPromotion.getDiscount());
        if (mPromotion.getDiscount() != null) {

            Double percentage = Double.parseDouble(discountPercentageString);
            Double liveRate = Double.parseDouble(normalCallRate);
            Double discount = liveRate * (percentage / 100);

            discountPercentage = liveRate - discount;

        }
        // A null return passes up to initiateCall, which then falls back to the undiscounted rate.
        return discountPercentage;

    }
    /**
     * Same percentage formula for the promo code held by PromoCodeDiscountSingleton, whose
     * percentage is already a string; for example 2.00 at 10 gives 1.80. Returns null when the
     * code has no percentage.
     */
    private Double getDiscountRate(String normalCallRate) {


        PromoCodeReponse mPromotion = PromoCodeDiscountSingleton.getInstance().promotion;
        Double discountPercentage = null;
        String discountPercentageString = mPromotion.getDiscountPercentage();
        if (mPromotion.getDiscountPercentage() != null) {

            Double percentage = Double.parseDouble(discountPercentageString);
            Double liveRate = Double.parseDouble(normalCallRate);
            Double discount = liveRate * (percentage / 100);

            discountPercentage = liveRate - discount;

        }
        return discountPercentage;

    }

    /**
     * Required by IPopup; the body is empty, and the popup's content comes from the constructor
     * arguments.
     */
    @Override
    public void setViews(String userName, String advisor_id, String rate) {

    }
}
