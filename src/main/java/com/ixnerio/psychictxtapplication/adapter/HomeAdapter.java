/*
 * Binds a list of advisor entries to RecyclerView rows and wires each row's actions. Each row is
 * either a "view all" link that opens the category's full list, or an advisor shown in a normal or
 * featured layout with photo, rating, rates, video and chat buttons. Pressing live chat while
 * logged in logs events, shows progress and asks a Presenter for the advisor. The Presenter
 * answers through getResponse, which goes to parseAdvisor; that writes the fresh rate into the
 * pressed row and then opens a busy dialog, shows a popup or hands the advisor to IHomeItem.
 * Binding, click handlers and the rate helpers share the holder, liveChatHolder and rate fields,
 * and the last write to each one wins.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.ixnerio.psychictxtapplication.AllAdvisors.AllAdvisorsActivity;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.HomeScreen.IHomeItem;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroupValues;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.PromoCodeReponse;
import com.ixnerio.psychictxtapplication.Object.Promotion;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.AdvisorDetailActivity;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;
import com.ixnerio.psychictxtapplication.ui.VideoPlayerActivity;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorBusychatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorLivechatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.ConsultDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.Logindialog;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.CustomProgressHome;
import com.ixnerio.psychictxtapplication.utils.GetPromotions;
import com.ixnerio.psychictxtapplication.utils.Iregister;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.ixnerio.psychictxtapplication.utils.Utilities;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * This adapter is used to disply the items on the HomeFragment list.
 */

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.SectionViewHolder> implements IPresenter, Iregister {

    /**
     * Used as the log tag when getResponse catches an exception.
     */
    private final String tag = this.getClass().getSimpleName();
    private Context context;
    private Activity activity;
    private SectionViewHolder holder;
    /**
     * Assigned in liveClick just before FetchAdvisor runs, and read in parseAdvisor. It must be
     * set before the Presenter replies, because parseAdvisor dereferences it without a null check.
     */
    private SectionViewHolder liveChatHolder; // Row whose live chat button started the current advisor fetch.
    /**
     * One entry per row. An entry whose username is "viewall" becomes a link row, and every other
     * entry is an advisor. setList swaps this reference and redraws the list.
     */
    private ArrayList<AdvisorGroupValues> advisorGroupValues;
    public Dialog alertDialog;
    public Logindialog logindialog;
    public int v = 0;
    /**
     * "1" shows the LIVE CHAT and TXT buttons and hides consult, while "0" does the reverse. Any
     * other value leaves these buttons as the recycled row last had them.
     */
    private String call_disabled = "";
    public static boolean onstop;

    public AdvisorLivechatDialog advisorLivechatDialog;//Object used to intate the LivechatDialog.
    public AdvisorBusychatDialog advisorBusychatDialog;//Object used to intate the BusychatDialog.
    public GetPromotions getPromotions;
    /**
     * Used for rates only when PromoCodeDiscountSingleton holds no promotion. Its discount is a
     * percentage that calculate_rate applies to the live rate.
     */
    private Promotion promotion;
    /**
     * Its discount percentage is used by calculate_rate_Promocode_discount when the singleton
     * promotion has type "live".
     */
    private PromoCodeReponse promoCodeReponse;

    public ConsultDialog consultDialog;
    /**
     * Receives the AdvisorInfo once the fetched advisor has live_status "1".
     */
    private IHomeItem iHomeItem;
    /**
     * Rebuilt on every bind. checkStatus and the live chat listener read the logged-in flag from
     * it.
     */
    UserSession userSession;
    public static ProgressDialog progressDialog;
    public static ProgressDialog progressDialog_request;
    /**
     * Written during binding, in detailClick and by both rate helpers. It holds the value from the
     * most recent of these calls, whichever row made it.
     */
    private String live_rate;
    private String original_liverate;//live_rate is used to carry the liverate and original_liverate is used to carry the original live rate,ie withot the discount.


    /*
    * The construtor is used to initiate the variables.*/
    public HomeAdapter(Context context, Activity activity, ArrayList<AdvisorGroupValues> advisorGroupValues, AdvisorLivechatDialog advisorLivechatDialog, AdvisorBusychatDialog advisorBusychatDialog, Promotion promotion,PromoCodeReponse promoCodeReponse, ConsultDialog consultDialog, String call_disabled,IHomeItem iHomeItem) {

        // Stores the collaborators exactly as given, and the list reference is kept as-is.
        // promotion and promoCodeReponse may be null, and the binding code checks for that before
        // using them.
        this.context = context;
        this.activity = activity;
        this.advisorGroupValues = advisorGroupValues;
        this.advisorLivechatDialog = advisorLivechatDialog;
        this.advisorBusychatDialog = advisorBusychatDialog;
        this.promotion = promotion;
        this.promoCodeReponse = promoCodeReponse;
        this.consultDialog = consultDialog;
        this.call_disabled = call_disabled;
        this.iHomeItem=iHomeItem;
    }


    /**
     * Every row inflates the same layout, which holds the normal, featured and view-all sections.
     * onBindViewHolder picks which sections are visible, so viewType plays no part.
     */
    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.homefragment_child_view, parent, false);


        return new SectionViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final SectionViewHolder holder, final int position) {

        // Keeps the most recently bound holder. checkStatus, onClickLiveAndCallButton and the rate
        // helpers all write through this field, so they reach whichever row was
        // bound last, not necessarily the row that started the action.
        this.holder=holder;
        // A fresh session object per bind means each row reads the current login state when it is
        // drawn.
        userSession = new UserSession(context);

        //To check whether this item is the "view all" entry.
        if (advisorGroupValues.get(position).getUsername().equals("viewall")) {

            //View normal means advisor view then normalview is gone


            holder.view_normal.setVisibility(View.GONE);
            // Only the link section shows. Both advisor layouts are hidden because a recycled row
            // may have shown one of them.
            holder.view_all.setVisibility(View.VISIBLE);
            holder.featuredadvisor_view.setVisibility(View.GONE);
            // The username is checked again at click time against the current list, so a list
            // swapped by setList is looked up at the same position. The "catgory_name" extra key
            // is spelled as the receiving screen must read it.
            holder.view_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if (advisorGroupValues.get(position).getUsername().equals("viewall")) {

                        Intent intent = new Intent(activity, AllAdvisorsActivity.class);
                        intent.putExtra("catgory_name", advisorGroupValues.get(position).getC_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.enter_anim, 0);

                    }
                }
            });
        } else
        {

            // Advisor rows hide the link section, which a recycled "view all" row may have left
            // visible.
            holder.view_all.setVisibility(View.GONE);

            // The featured layout needs both spotlight == 1 and a category of "spotlight1" or
            // "spotlight2". For example, spotlight 1 in category "top" still gets the normal
            // layout.
            if (advisorGroupValues.get(position).getSpotlight() == 1 && (advisorGroupValues.get(position).getC_name().equals("spotlight1") || advisorGroupValues.get(position).getC_name().equals("spotlight2"))) {
                holder.featuredadvisor_view.setVisibility(View.VISIBLE);
                holder.view_normal.setVisibility(View.GONE);
            }
            else {

                //Showing the normal advisor view instead of the featured one.
                holder.featuredadvisor_view.setVisibility(View.GONE);
                holder.view_normal.setVisibility(View.VISIBLE);
            }

            // The typeface is loaded from assets for three text views on every bind.
            holder.name_txtview.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
            holder.availablity_txtview.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
            holder.description_txtview.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);

            // "1" shows the locality label in both layouts, and any other value hides both. Both
            // cases are set because rows are reused.
            if (advisorGroupValues.get(position).getIs_spanish().equals("1")) {

                holder.tv_locality.setVisibility(View.VISIBLE);
                holder.tv_locality_featured.setVisibility(View.VISIBLE);
            } else {
                holder.tv_locality.setVisibility(View.GONE);
                holder.tv_locality_featured.setVisibility(View.GONE);
            }

            //Adding the data to the respective views.
            holder.name_txtview.setText(advisorGroupValues.get(position).getUsername());
            // The short description is unescaped first and then parsed as HTML, so escaped markup
            // from the data renders as formatting.
            holder.description_txtview.setText(Html.fromHtml(new Utilities(context).unescapeJavaString(advisorGroupValues.get(position).getShortDescription())));

            //for additional details
            holder.tvYearfeat.setText(advisorGroupValues.get(position).getYear_joined());
            holder.tvYear.setText(advisorGroupValues.get(position).getYear_joined());
            holder.tvReadingfeat.setText(advisorGroupValues.get(position).getTotal_orders());
            holder.tvReading.setText(advisorGroupValues.get(position).getTotal_orders());
            // The rating string is parsed as a double and shown with one decimal, so "4.56"
            // displays as "4.6". A null or non-numeric rating throws here, outside any try block.
            String ratings=String.format("%.1f",Double.parseDouble(advisorGroupValues.get(position).getRatings()));
            holder.tvAvrating.setText(ratings);
            holder.tvAvratingFeat.setText(ratings);

            // Picasso loads both images asynchronously, and any exception is swallowed so the rest
            // of the row still binds. Nothing is loaded when the picture URL is null or empty.
            try {

                if (advisorGroupValues.get(position).getDisplayPicture() != null
                        && !advisorGroupValues.get(position).getDisplayPicture()
                        .isEmpty()) {
                    Picasso.get().load(advisorGroupValues.get(position).getDisplayPicture())
                            .into(holder.userimage_imageview);
                    // fit() scales the image to the circular featured view's measured size.
                    Picasso.get().load(advisorGroupValues.get(position).getDisplayPicture()).fit()
                            .into(holder.imageview_featuredisplaypic);

                }

             }catch (Exception e){}


            // Both rating bars take the same string parsed as a float, for example "4.5" shows
            // four and a half stars.
            holder.simpleRatingBar.setRating(Float.parseFloat(advisorGroupValues.get(position).getRatings()));
            holder.ap_ratingbar_featured.setRating(Float.parseFloat(advisorGroupValues.get(position).getRatings()));
            holder.textview_featuredname.setText(advisorGroupValues.get(position).getUsername());
            // The featured short description uses HtmlCompat in legacy mode with the static
            // unescape helper, while the normal description above uses Html.fromHtml.
            holder.textview_featuredshortdescription
                    .setText(HtmlCompat.fromHtml(Util
                                    .unescapeJavaString(advisorGroupValues.get(position)
                                            .getShortDescription()),
                            HtmlCompat.FROM_HTML_MODE_LEGACY));
            holder.textview_description_featured.setText(Html.fromHtml(new Utilities(context).unescapeJavaString(advisorGroupValues.get(position).getFeaturedText())));
            // Writes the undiscounted rate first. The promotion branch below may overwrite it or
            // add a discounted label.
            holder.advisor_liverate_txtview_featured.setText(advisorGroupValues.get(position).getLiveRate() + " Cr/Min");

            try {

                if (advisorGroupValues.get(position).getVideoThumb() != null
                        && !advisorGroupValues.get(position).getVideoThumb()
                        .isEmpty()) {
                    Picasso.get().load(advisorGroupValues.get(position).getVideoThumb()).fit()
                            .into(holder.video_imageview);
                }

            }catch (Exception e){}


            // Shows the discount label whenever an adapter promotion exists. The branch below and
            // the hide step near the end of binding can still hide it.
            if (promotion != null) {

                holder.advisor_liverate_txtview_discount_featured.setVisibility(View.VISIBLE);
            } else {

                holder.advisor_liverate_txtview_discount_featured.setVisibility(View.GONE);
            }

            //Cleck whether the promotion is of  livechat or Text chat,if livechat then display the calculated rate else just discount.
            //Get Current promotion from PromocodeDiscountSingleton.
            if (PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {

                if (PromoCodeDiscountSingleton.getInstance().getPromotion().getType().equals("live")) {

                    // Example: a rate of "4.00" with a 25 percent promo discount shows "4.00
                    // Cr/Min" struck through and "3.00 Cr/Min" as the discounted rate.
                    calculate_rate_Promocode_discount(advisorGroupValues.get(position).getLiveRate(), holder);
                } else {//PRomotion is text chat.

                    holder.advisor_liverate_txtview_discount_featured.setVisibility(View.GONE);
                    // A text-chat promotion leaves the live rate undiscounted.
                    live_rate = advisorGroupValues.get(position).getLiveRate();
                    holder.advisor_liverate_txtview_featured.setText(advisorGroupValues.get(position).getLiveRate() + " Cr/Min");
                }
            } else if (promotion != null) {
                // Applies the adapter promotion's percentage to this advisor's live rate and
                // stores the result in live_rate.
                calculate_rate(advisorGroupValues.get(position).getLiveRate(), holder);
            } else {

                holder.advisor_liverate_txtview_discount_featured.setVisibility(View.GONE);
                live_rate = advisorGroupValues.get(position).getLiveRate();
                holder.advisor_liverate_txtview_featured.setText(advisorGroupValues.get(position).getLiveRate() + " Cr/Min");
            }

            // One listener serves both play controls. It logs an action event with the advisor
            // name, then opens the video player with the intro video URL.
            View.OnClickListener playClick=new  View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String,Object> mp=new HashMap<>();
                    mp.put("name","Play Video");
                    mp.put("advisor_name",advisorGroupValues.get(position).getUsername());
                    Util.getInstance().cleverTap_Events_with_metadata(activity,EventName.Action,mp);
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra("advisor_video", advisorGroupValues.get(position).getIntroVideo());
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.enter_anim, 0);

                }
            };

            holder.play_imageview.setOnClickListener(playClick);
            holder.play_btn.setOnClickListener(playClick);

            // The rate is recomputed at click time for this row's advisor, so the detail screen
            // gets this advisor's rate rather than whatever a later bind left in live_rate.
            View.OnClickListener detailClick=new  View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //if there is no promotion thn also keep the original livrate also same as promo rate

                    original_liverate=advisorGroupValues.get(position).getLiveRate();

                    //Cleck whether the promotion is of  livechat or Text chat,if livechat then display the calculated rate else just discount.
                    //Get Current promotion from PromocodeDiscountSingleton.
                    if (PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {

                        if (PromoCodeDiscountSingleton.getInstance().getPromotion().getType().equals("live")) {

                            // This also rewrites the row's rate labels while computing live_rate.
                            calculate_rate_Promocode_discount(advisorGroupValues.get(position).getLiveRate(), holder);
                        } else {//PRomotion is text chat.

                            live_rate = advisorGroupValues.get(position).getLiveRate();

                        }
                    } else if (promotion != null) {

                        // calculate_rate only sets live_rate and the label styling. The
                        // undiscounted rate is kept separately in original_liverate.
                        calculate_rate(advisorGroupValues.get(position).getLiveRate(), holder);

                        //global variable
                        original_liverate=advisorGroupValues.get(position).getLiveRate();

                    } else {

                        live_rate = advisorGroupValues.get(position).getLiveRate();
                    }


                    // "showDialog" carries the undiscounted live rate and "live_rate" the possibly
                    // discounted one. "textview_busy" carries the username.
                    Intent intent = new Intent(context, AdvisorDetailActivity.class);
                    intent.putExtra("advisor_id", advisorGroupValues.get(position).getId());
                    intent.putExtra("textview_busy", advisorGroupValues.get(position).getUsername());
                    intent.putExtra("advisor_status", advisorGroupValues.get(position).getStatus());
                    intent.putExtra("advisor_instruction", advisorGroupValues.get(position).getInstructions());
                    intent.putExtra("advisor_description", advisorGroupValues.get(position).getShortDescription());
                    intent.putExtra("advisor_picture", advisorGroupValues.get(position).getDisplayPicture());
                    intent.putExtra("showDialog", advisorGroupValues.get(position).getLiveRate());
                    intent.putExtra("live_rate",live_rate);
                    intent.putExtra("original_rate",original_liverate);
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.enter_anim, 0);

                }
            };

            // Logs a "Consult Now" action, then simulates a tap on the photo. That runs
            // detailClick, so consulting opens the detail screen.
            View.OnClickListener consult_now=new  View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    HashMap<String,Object> mp=new HashMap<>();
                    mp.put("name","Consult Now");
                    mp.put("advisor_name",advisorGroupValues.get(position).getUsername());
                    Util.getInstance().cleverTap_Events_with_metadata(context,EventName.Action,mp);
                    holder.userimage_imageview.performClick();



                }
            };

            // Six views in the row share detailClick, so each opens the same detail screen.
            holder.userimage_imageview.setOnClickListener(detailClick);
            holder.imageview_featuredisplaypic.setOnClickListener(detailClick);
            holder.video_imageview.setOnClickListener(detailClick);
            holder.textview_description_featured.setOnClickListener(detailClick);
            holder.advisoreadingsfeat.setOnClickListener(detailClick);
            holder.advisoreadings.setOnClickListener(detailClick);
            holder.btn_consult.setOnClickListener(consult_now);
            holder.btn_consult_featured.setOnClickListener(consult_now);

        }

        // Status and rate views exist only for advisor rows, so link rows skip this section.
        if (!advisorGroupValues.get(position).getUsername().equals("viewall")) {

            try {
                // Util sets the status views and busy labels from the live, call and text
                // statuses. Exceptions are ignored so the remaining views still bind.
                Util.setadvisorstatus(holder, advisorGroupValues.get(position).getLiveStatus(),
                        advisorGroupValues.get(position).getCallStatus(),
                        advisorGroupValues.get(position).getStatus());

                Util.setbusystatus(holder.availablity_txtview, holder.availablity_featured, advisorGroupValues.get(position));

            }catch(Exception e){}


            // Util fills the rate and strike-through views. The check below then hides them when
            // neither live chat nor call is available.
            Util.setratesonhomescreen(holder.rate_txtview, holder.rate_txtview_feat, advisorGroupValues.get(position).getLiveRate(),
                    holder.cross_rate_feat,holder.cross_rate);

            // Example: live "0" with call "1" keeps the rates visible. Only the rate texts are
            // re-shown in the else branch, and the cross views stay as Util left them.
            if (advisorGroupValues.get(position).getLiveStatus().equals("0") &&
                    advisorGroupValues.get(position).getCallStatus().equals("0")){
                holder.rate_txtview.setVisibility(View.GONE);
                holder.rate_txtview_feat.setVisibility(View.GONE);
                holder.cross_rate_feat.setVisibility(View.GONE);
                holder.cross_rate.setVisibility(View.GONE);
            }else  {
                holder.rate_txtview_feat.setVisibility(View.VISIBLE);
                holder.rate_txtview.setVisibility(View.VISIBLE);
            }
        }

        //To hide  cross  and textview_promotion which display the promotional rates
        holder.advisor_liverate_txtview_discount_featured.setVisibility(View.GONE);
        // This runs for every row, after the promotion branch, so both featured rate labels end up
        // hidden in every promotion case. live_rate still keeps the value computed above.
        holder.advisor_liverate_txtview_featured.setVisibility(View.GONE);

        try {

            // Values other than "1" and "0" match neither branch. For such values, button
            // visibility and listeners are left as the recycled row had them.
            if (call_disabled.equals("1")) {
                holder.btn_consult.setVisibility(View.INVISIBLE);
                holder.btn_consult_featured.setVisibility(View.INVISIBLE);
                holder.btnLive.setVisibility(View.VISIBLE);
                holder.btnLiveFeat.setVisibility(View.VISIBLE);
                holder.btnTxt.setVisibility(View.VISIBLE);
                holder.btnTxtFeat.setVisibility(View.VISIBLE);
                // Status is applied before the listeners are attached, so disabled buttons already
                // ignore taps when the listeners go on.
                checkStatus(holder, position);
                onClickLiveAndCallButton(holder, position);
            } else if (call_disabled.equals("0")) {
                holder.btn_consult.setVisibility(View.VISIBLE);
                holder.btn_consult_featured.setVisibility(View.VISIBLE);
                holder.btnLive.setVisibility(View.GONE);
                holder.btnLiveFeat.setVisibility(View.GONE);
                holder.btnTxt.setVisibility(View.GONE);
                holder.btnTxtFeat.setVisibility(View.GONE);
            }


            // Call icons are hidden only for "1". For "0" they keep their layout or recycled
            // visibility.
            if (call_disabled.equals("1"))
            {
                holder.iv_call.setVisibility(View.GONE);
                holder.iv_call_feat.setVisibility(View.GONE);
            }

        }catch (Exception e){}

    }


    /**
     * Maps an advisor's statuses to availability labels, button backgrounds, button texts and
     * enabled state. Live "0" with status "0" means offline and every button is disabled.
     * Otherwise the row shows online, live "1" enables live chat and status "1" enables TXT. Live
     * "2" is checked last and overrides to Busy. Logged-out users see "Free TXT" on the TXT
     * buttons.
     */
    private void checkStatus(SectionViewHolder holder, int position){

        AdvisorGroupValues advisorGroup=advisorGroupValues.get(position);

        if (advisorGroup.getLiveStatus().equals("0") && advisorGroup.getStatus().equals("0")) {//offline
            this.holder.availablity_featured.setText("offline");
            this.holder.availablity_featured.setBackgroundResource(R.drawable.offlinetxt_bg);
            this.holder.availablity_txtview.setText("offline");
            this.holder.availablity_txtview.setBackgroundResource(R.drawable.offlinetxt_bg);
            holder.btnLive.setBackgroundResource(R.drawable.btn_selector_oflfine);
            holder.btnLive.setBackgroundResource(R.drawable.btn_selector_oflfine);
            holder.btnLive.setText("LIVE CHAT");
            holder.btnLiveFeat.setText("LIVE CHAT");
            holder.btnTxt.setBackgroundResource(R.drawable.btn_selector_oflfine);
            holder.btnTxtFeat.setBackgroundResource(R.drawable.btn_selector_oflfine);
            holder.btnTxt.setText("TXT");
            holder.btnTxtFeat.setText("TXT");
            // The label changes for logged-out users, but the buttons stay disabled while the
            // advisor is offline.
            if (!userSession.getIsUserLoggedIn()){
                holder.btnTxt.setText("Free TXT");
                holder.btnTxtFeat.setText("Free TXT");
            }
            holder.btnLiveFeat.setEnabled(false);
            holder.btnLive.setEnabled(false);
            holder.btnTxt.setEnabled(false);
            holder.btnTxtFeat.setEnabled(false);
            holder.btnLiveFeat.setEnabled(false);
            holder.btnLive.setEnabled(false);

        } else {//Online

            // Reached whenever either status is non-zero, for example live "0" with status "1".
            this.holder.availablity_featured.setText("online");
            this.holder.availablity_featured.setBackgroundResource(R.drawable.onlinetxt_bg);
            this.holder.availablity_txtview.setText("online");
            this.holder.availablity_txtview.setBackgroundResource(R.drawable.onlinetxt_bg);
             if (advisorGroup.getLiveStatus().equals("1")) {//available for live chat
                holder.btnLive.setBackgroundResource(R.drawable.btn_selector_primary);
                holder.btnLiveFeat.setBackgroundResource(R.drawable.btn_selector_primary);
                holder.btnLive.setText("LIVE CHAT");
                holder.btnLiveFeat.setText("LIVE CHAT");
                holder.btnLiveFeat.setEnabled(true);
                holder.btnLive.setEnabled(true);
            }else {//not available for live chat
                 holder.btnLive.setBackgroundResource(R.drawable.btn_selector_oflfine);
                 holder.btnLiveFeat.setBackgroundResource(R.drawable.btn_selector_oflfine);
                 holder.btnLive.setText("LIVE CHAT");
                 holder.btnLiveFeat.setText("LIVE CHAT");
                 holder.btnLiveFeat.setEnabled(false);
                 holder.btnLive.setEnabled(false);
             }

             // TXT availability depends only on the text status, independent of live status.
             if (advisorGroup.getStatus().equals("1")){//split for reading
                holder.btnTxt.setBackgroundResource(R.drawable.btn_selector_primary);
                holder.btnTxtFeat.setBackgroundResource(R.drawable.btn_selector_primary);
                holder.btnTxt.setText("TXT");
                holder.btnTxtFeat.setText("TXT");
                 holder.btnTxt.setEnabled(true);
                 holder.btnTxtFeat.setEnabled(true);
                if (!userSession.getIsUserLoggedIn()){
                    holder.btnTxt.setText("Free TXT");
                    holder.btnTxtFeat.setText("Free TXT");
                }
            }else { //not available for reading
                holder.btnTxt.setBackgroundResource(R.drawable.btn_selector_oflfine);
                holder.btnTxtFeat.setBackgroundResource(R.drawable.btn_selector_oflfine);
                holder.btnTxt.setText("TXT");
                holder.btnTxtFeat.setText("TXT");
                if (!userSession.getIsUserLoggedIn()){
                    holder.btnTxt.setText("Free TXT");
                    holder.btnTxtFeat.setText("Free TXT");
                }
                holder.btnTxt.setEnabled(false);
                holder.btnTxtFeat.setEnabled(false);
            }

        }



        // Runs after the online or offline branch, so it overrides it. Example: live "2" with
        // status "0" first becomes online with both buttons disabled. This block then labels the
        // row Busy and re-enables LIVE CHAT, while TXT stays disabled.
        if (advisorGroup.getLiveStatus().equals("2")){

            this.holder.availablity_txtview.setText("Busy");
            this.holder.availablity_featured.setText("Busy");
            this.holder.availablity_txtview.setBackgroundResource(R.drawable.btn_selector_primary);
            this.holder.availablity_featured.setBackgroundResource(R.drawable.btn_selector_primary);

            holder.btnLive.setBackgroundResource(R.drawable.btn_selector_primary);
            holder.btnLiveFeat.setBackgroundResource(R.drawable.btn_selector_primary);
            holder.btnLive.setText("LIVE CHAT");
            holder.btnLiveFeat.setText("LIVE CHAT");
            holder.btnLiveFeat.setEnabled(true);
            holder.btnLive.setEnabled(true);
        }

    }

    /**
     * liveClick captures this row's advisor entry at bind time, while textClick looks the advisor
     * up by position at click time. Both listeners are attached through the holder field.
     */
    private void onClickLiveAndCallButton(SectionViewHolder holder, final int position) {
        final AdvisorGroupValues advisorGroup=advisorGroupValues.get(position);
        View.OnClickListener liveClick= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get the login dialog instead of a fetch.
                if (userSession.getIsUserLoggedIn()){
                    // Must be set before the fetch, because the Presenter's reply is written to
                    // this row in parseAdvisor.
                    liveChatHolder = holder;
                    FetchAdvisor(advisorGroup);
                }else{
                    setLogindialog();
                }
            }
        };
        this.holder.btnLive.setOnClickListener(liveClick);
        this.holder.btnLiveFeat.setOnClickListener(liveClick);

        // Sends an action event and two order-step events, then opens the chat screen with the
        // advisor's details. Unlike live chat, this path has no login check.
        View.OnClickListener textClick= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,Object> mp=new HashMap<>();
                mp.put("name","Video Order");
                mp.put("advisor_name",advisorGroupValues.get(position).getUsername());
                Util.getInstance().cleverTap_Events_with_metadata(activity,EventName.Action,mp);
                Util.sendevents(context,"Order_Reading_Step_0");
                Util.sendevents(context,"Order_Reading_Step_0_"+advisorGroupValues.get(position).getUsername());

                Intent intent_advisorlist = new Intent(context, ChatActivityforUser.class);
                intent_advisorlist.putExtra("textview_busy", advisorGroupValues.get(position).getUsername());
                intent_advisorlist.putExtra("advisor_id", advisorGroupValues.get(position).getId());
                intent_advisorlist.putExtra("advisor_name", advisorGroupValues.get(position).getUsername());
                intent_advisorlist.putExtra("advisor_description", advisorGroupValues.get(position).getShortDescription());
                intent_advisorlist.putExtra("advisor_instruction", advisorGroupValues.get(position).getInstructions());
                intent_advisorlist.putExtra("advisor_picture", advisorGroupValues.get(position).getDisplayPicture());
                intent_advisorlist.putExtra("advisor_ratings", advisorGroupValues.get(position).getRatings());

                 context.startActivity(intent_advisorlist);
                activity.overridePendingTransition(R.anim.enter_anim, 0);
            }
        };
        this.holder.btnTxt.setOnClickListener(textClick);
        this.holder.btnTxtFeat.setOnClickListener(textClick);
    }

    /**
     * Sets Constants.registerfrom to "homelist" before the dialog opens. The adapter is passed in
     * as the dialog's Iregister callback, whose sendorder here does nothing.
     */
    public void setLogindialog() {

        Constants.registerfrom = "homelist";
        logindialog = new Logindialog(context, activity, HomeAdapter.this);
        logindialog.show();

    }


    /**
     * Logs the live chat action and step event before starting the request. The advisor-specific
     * step event is sent after the request has been issued.
     */
    private void FetchAdvisor(AdvisorGroupValues advisorGroup) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", "Live Chat");
        map.put("advisor_name", advisorGroup.getUsername());
        Util.getInstance().cleverTap_Events_with_metadata(activity, EventName.Action, map);
        Util.sendevents(context, "Chat_Live_Step_0");
        getAdvisorWithoutReviews(advisorGroup.getId());
        Util.sendevents(context,"Chat_Live_Step_0_"+advisorGroup.getUsername());
        HashMap<String,Object> map2 = new HashMap<>();
        map2.put("advisor-name", advisorGroup.getUsername());
    }

    /**
     * Shows progress, then asks a new Presenter for the advisor. The Presenter replies through
     * getResponse with the tag "getAdvisorWithoutReviews", and the progress is hidden again in
     * parseAdvisor.
     */
    private void getAdvisorWithoutReviews(String advisor_id){
        Util.showProgress(activity, true, "");
        Presenter presenter = new Presenter(activity, context, HomeAdapter.this);
        presenter.getAdvisorWithoutReviews(Constants.getAdvisorWithoutReviews, advisor_id);
    }



    /**
     * This method checks for advisor whether the status is busy or online
     */
    private void checkForAdvisorStatus(AdvisorInfo advisorInfo) {

        // Busy advisors with text status "1" get the busy-chat dialog, and any other busy advisor
        // gets a popup. Live "1" hands the advisor to iHomeItem. Any other live_status, such as
        // "0", does nothing.
        if (advisorInfo.getlive_status().equals("2")) {

            if (advisorInfo.getStatus().equals("1"))

            {
                //if the advisor is on busy status then show the below dialog
                setOrderStatus(advisorInfo);


            } else {
                Util.setpopup(activity, "Sorry the Advisor is currently Busy.");
            }
        } else if (advisorInfo.getlive_status().equals("1")) {

            //else if advisor is online then pass the advisor on
            iHomeItem.getAdvisor(advisorInfo);
        }

    }


    /**
     * This method is used to show the Dialog.
     */

    private void setOrderStatus(AdvisorInfo advisorInfo) {

        // Each call builds a new dialog for the fetched advisor and replaces the previous one in
        // the field.
        advisorBusychatDialog = null;
        advisorBusychatDialog = new AdvisorBusychatDialog(activity, advisorInfo, "home");
        advisorBusychatDialog.showDialog();

    }

    /**
     * This method is used to show the Consult dialog.
     */
    private void consult_btn_click( String username, String livechatprice, String audiocallprice, String busystatus,String mininumcharchedlivechat,String minimumchargedcall,String offerdiscount,String message)
    {

        // A new dialog is built per call from the current busy and live dialogs. set_Buttons runs
        // after show, so the texts are filled in once the dialog is visible.
        consultDialog = null;
        consultDialog = new ConsultDialog(context, activity,advisorBusychatDialog,advisorLivechatDialog, "home");
        consultDialog.setCancelable(true);
        consultDialog.show();
        consultDialog.set_Buttons(username,livechatprice,audiocallprice,busystatus,mininumcharchedlivechat,minimumchargedcall,offerdiscount,message);


    }


    /*
     * This fucntion is used to calculate the promo code discount rate if there is a promotion.
     * @param liverate If there is a promotion then do liverate- rate of liverate.
     * */
    private void calculate_rate_Promocode_discount(String liverate, SectionViewHolder holder) {
        // Exceptions from parsing are swallowed, which leaves the row's labels unchanged. Example:
        // rate "2.50" with discount "20" gives 2.50 - 0.20 × 2.50 = 2.00, shown as "2.00 Cr/Min".
        // A null percentage also changes nothing.
        try {

            if(promoCodeReponse.getDiscountPercentage()!=null){
                float discount = Float.parseFloat(promoCodeReponse.getDiscountPercentage());//get the percentage of discount.
                float live_rate = Float.parseFloat(liverate);

                float discount_rate = live_rate - ((discount / 100) * live_rate);
                String final_rate = String.format("%.2f", discount_rate);
                this.holder.advisor_liverate_txtview_discount_featured.setVisibility(View.VISIBLE);
                holder.advisor_liverate_txtview_featured.setText(liverate + " Cr/Min");
                holder.advisor_liverate_txtview_featured.setBackgroundResource(R.drawable.cross_line);
                holder.advisor_liverate_txtview_discount_featured.setText(final_rate + " Cr/Min");
                // Stores the two-decimal string, so the detail screen receives the same rounded
                // value that the label shows.
                this.live_rate = "" + final_rate;
            }
        }catch (Exception e){}

    }

    /*
        * This fucntion is used to calculate the discount if there is a promotion.
        * @param liverate If there is a promotion then do liverate- rate of liverate.
        * */
    private void calculate_rate(String liverate, SectionViewHolder holder) {

        // Nothing here catches errors, so a non-numeric discount or rate throws to the caller.
        // Callers invoke this only when promotion is non-null. Example: rate "3" with discount
        // "10" gives 3 - 0.1 × 3 = 2.70, stored as "2.70".
        if (promotion.getDiscount() != null) {
            float discount = Float.parseFloat(promotion.getDiscount());//get the percentage of dicsount.
            float live_rate = Float.parseFloat(liverate);

            float discount_rate = live_rate - ((discount / 100) * live_rate);

            String final_rate = String.format("%.2f", discount_rate);

            this.holder.advisor_liverate_txtview_discount_featured.setVisibility(View.VISIBLE);
            holder.advisor_liverate_txtview_featured.setBackgroundResource(R.drawable.cross_line);
            this.live_rate = "" + final_rate;
        }

    }

    @Override
    public int getItemCount() {
        // The count includes the "view all" entries, since they are rows too.
        return advisorGroupValues.size();
    }

    /**
     * Dispatches Presenter replies by tag, and any other tag is ignored. JSON, null or view errors
     * from parsing are logged rather than thrown. The success flag is not consulted.
     */
    @Override
    public void getResponse(boolean b, String message, String message1) {

        try {
            switch (message) {

                case "getAdvisorWithoutReviews":
                    parseAdvisor(message1);
                    break;

            }
        } catch (Exception e) {
            Log.e(tag, "EXCEPTION_ADVISORGRID", e);
            e.printStackTrace();
        }

    }


    /**
     * Util's progress is hidden before parsing, so it is already dismissed if parsing throws. In
     * that case CustomProgressHome.hideProgress and the status check do not run.
     */
    private void parseAdvisor(String message1) throws JSONException {

        Util.showProgress(activity, false, "");
        AdvisorInfo advisorInfo= Util.getadvisor(message1);

        // These writes go to the row whose live chat button was pressed.
        liveChatHolder.rate_txtview.setText(advisorInfo.getLive_rate() + " Cr/Min");
        liveChatHolder.advisor_liverate_txtview_featured.setText(advisorInfo.getLive_rate() + " Cr/Min");

        CustomProgressHome.hideProgress();
        // Runs last, so the row already shows the freshly fetched rate when any dialog or popup
        // appears.
        checkForAdvisorStatus(advisorInfo);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id. No stable-id setting is made here.
        return position;
    }

    /**
     * The Iregister callback from the login dialog performs no action in this adapter.
     */
    @Override
    public void sendorder(boolean isdone) {

    }


    /**
     * Replaces the backing list and redraws every row. Listeners bound by position read from this
     * new list when clicked.
     */
    public void setList(ArrayList<AdvisorGroupValues> advisorGroupValues) {

        this.advisorGroupValues = advisorGroupValues;
        notifyDataSetChanged();
    }


    /**
     * The SectionViewHolder class is to assign the values to every single item of recyclerview.
     */

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the views of both the normal and featured layouts plus the link section. Binding
         * fills both layouts and toggles which one shows.
         */
        private TextView name_txtview, description_txtview, availablity_txtview, textview_view_all;
        public AppCompatImageView iv_livechat,iv_textchat,iv_call,iv_livechat_feat,iv_textchat_feat,iv_call_feat;
        private ImageView userimage_imageview, play_imageview;
        private SimpleRatingBar simpleRatingBar;
        private View view_normal, featuredadvisor_view, view_all;
        ImageView play_btn, video_imageview;

        AppCompatTextView tv_locality, tv_locality_featured;

        private SimpleRatingBar ap_ratingbar_featured;
        private CircleImageView imageview_featuredisplaypic;
        private TextView textview_featuredname, textview_featuredshortdescription, advisor_liverate_txtview_featured,
                availablity_featured, textview_description_featured, advisor_liverate_txtview_discount_featured;
        AppCompatButton btn_consult_featured, btn_consult;
        public AppCompatTextView rate_txtview_feat,rate_txtview;
        View cross_rate, cross_rate_feat;
        private Button btnLive, btnTxt,btnTxtFeat, btnLiveFeat;

        public AppCompatTextView  tvReading,tvReadingfeat,tvYear,tvYearfeat;
        AppCompatTextView tvAvrating,tvAvratingFeat;
        View advisoreadingsfeat,advisoreadings;


        /**
         * Every view is looked up once here, so binding only sets values and visibility.
         */
        public SectionViewHolder(final View v) {
            super(v);
            name_txtview = (TextView) v.findViewById(R.id.advisor_name_txtview);

            iv_livechat=(AppCompatImageView)v.findViewById(R.id.iv_livechat);
            iv_textchat=(AppCompatImageView)v.findViewById(R.id.iv_textchat);
            iv_call=(AppCompatImageView)v.findViewById(R.id.iv_call);

            iv_livechat_feat=(AppCompatImageView)v.findViewById(R.id.iv_livechat_feat);
            iv_textchat_feat=(AppCompatImageView)v.findViewById(R.id.iv_textchat_feat);
            iv_call_feat=(AppCompatImageView)v.findViewById(R.id.iv_call_feat);

            description_txtview = (TextView) v.findViewById(R.id.advisor_description_txtview);
            availablity_txtview = (TextView) v.findViewById(R.id.availablity_txtview);
            userimage_imageview = (ImageView) v.findViewById(R.id.userimage);
            play_imageview = (ImageView) v.findViewById(R.id.play_video);
            simpleRatingBar = (SimpleRatingBar) v.findViewById(R.id.ratingbar);
            view_normal = (View) v.findViewById(R.id.view_normal);
            featuredadvisor_view = (View) v.findViewById(R.id.featuredadvisor_view);
            textview_view_all = (TextView) v.findViewById(R.id.viewall_txt);
            view_all = v.findViewById(R.id.view_all);

            tv_locality = (AppCompatTextView) v.findViewById(R.id.tv_locality);
            tv_locality_featured = (AppCompatTextView) v.findViewById(R.id.tv_locality_featured);
            ap_ratingbar_featured = (SimpleRatingBar) v.findViewById(R.id.ap_ratingbar_featured);
            imageview_featuredisplaypic = (CircleImageView) v.findViewById(R.id.imageview_featuredisplaypic);
            textview_featuredname = (TextView) v.findViewById(R.id.textview_featuredname);
            textview_featuredshortdescription = (TextView) v.findViewById(R.id.textview_featuredshortdescription);
            advisor_liverate_txtview_featured = (TextView) v.findViewById(R.id.advisor_liverate_txtview_featured);
            advisor_liverate_txtview_discount_featured = (TextView) v.findViewById(R.id.advisor_liverate_txtview_discount_featured);
            availablity_featured = (TextView) v.findViewById(R.id.availablity_featured);
            textview_description_featured = (TextView) v.findViewById(R.id.textview_description_featured);

            play_btn = (ImageView) v.findViewById(R.id.play_btn);
            video_imageview = (ImageView) v.findViewById(R.id.video_imageview);

            btn_consult_featured = (AppCompatButton) v.findViewById(R.id.btn_consult_featured);
            btn_consult = (AppCompatButton) v.findViewById(R.id.btn_consult);

            // These use the generic findViewById, so no cast is written.
            rate_txtview_feat= v.findViewById(R.id.rate_txtview_feat);
            rate_txtview= v.findViewById(R.id.rate_txtview);
            cross_rate= v.findViewById(R.id.cross_rate);
            cross_rate_feat= v.findViewById(R.id.cross_rate_feat);

            // The LIVE CHAT and TXT buttons for both layouts. checkStatus sets their text,
            // background and enabled state.
            btnLive=(Button) v.findViewById(R.id.btnLive);
            btnTxt=(Button)v.findViewById(R.id.btnTxt);
            btnTxtFeat=(Button)v.findViewById(R.id.btnTxtFeat);
            btnLiveFeat=(Button) v.findViewById(R.id.btnLiveFeat);

            tvReading=(AppCompatTextView)v.findViewById(R.id.tvReading);
            tvReadingfeat=(AppCompatTextView)v.findViewById(R.id.tvReadingfeat);
            tvYear=(AppCompatTextView)v.findViewById(R.id.tvYear);
            tvYearfeat=(AppCompatTextView)v.findViewById(R.id.tvYearfeat);
            tvAvrating=(AppCompatTextView)v.findViewById(R.id.tvAvrating);
            tvAvratingFeat=(AppCompatTextView)v.findViewById(R.id.tvAvratingFeat);
            // These containers open the detail screen through detailClick.
            advisoreadingsfeat=(View)v.findViewById(R.id.advisoreadingsfeat);
            advisoreadings=(View)v.findViewById(R.id.advisoreadings);

        }

    }

}
