/*
 * Binds a list of advisor entries to list rows, drawing position 0 in a featured layout and every
 * other position in a plain layout, both held in the same inflated item. getView fills each
 * recycled row through a ViewHolder and wires listeners that open the detail screen, the video
 * player or the chat screen. The call_disabled flag picks between consult buttons and
 * live-chat/text buttons, whose state checkStatus sets. A live-chat tap by a logged-in user goes
 * FetchAdvisor, getAdvisorWithoutReviews, Presenter, getResponse, parseAdvisor,
 * checkForAdvisorStatus, which ends in a busy dialog, a popup or a hand-off to IHomeItem. filter
 * narrows the rows by username against a copy taken at construction.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.HomeScreen.IHomeItem;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroupValues;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.PromoCodeReponse;
import com.ixnerio.psychictxtapplication.Object.Promotion;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.MlRoundedImageView;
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
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.ixnerio.psychictxtapplication.utils.Utilities;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Serves as the IPresenter callback for the advisor lookup started in getAdvisorWithoutReviews,
 * and as the Iregister listener handed to the login dialog.
 */
public class AllAdvisorsAdapter extends BaseAdapter implements IPresenter, Iregister {
    /**
     * Log tag used by getResponse when a response handler throws.
     */
    private final String tag = this.getClass().getSimpleName();
    /**
     * The list currently displayed; getCount, getItem and getView all index into it. setList
     * replaces it, and filter clears and refills it in place.
     */
    private ArrayList<AdvisorGroupValues> advisorArrayList;
  
    private Context context;
    private Activity activity;
    /**
     * Reassigned on every getView call. checkStatus and the live-chat listener read it, so at
     * least one row must be bound before they run.
     */
    UserSession userSession;
    private AdvisorLivechatDialog advisorLivechatDialog;
    private AdvisorBusychatDialog advisorBusychatDialog;
    public ConsultDialog consultDialog;
    private Promotion promotion;
    public Logindialog logindialog;
    /**
     * Copy of the constructor's entries that filter rebuilds the displayed list from. Filtering
     * never changes it, and setList does not update it.
     */
    private ArrayList<AdvisorGroupValues> arraylist;
    /**
     * Written by the detail and consult listeners just before being put in the intent. It is
     * shared by all rows, so it only holds the values from the last tap.
     */
    private String original_liverate;
    /**
     * "1" shows the live/text buttons and hides the call icons; "0" shows the consult buttons. Any
     * other value leaves button visibility as the recycled row had it.
     */
    private String call_disabled = "0";
    public GetPromotions getPromotions;
    private String live_rate;
    private IHomeItem iHomeItem;


  /**
   * Holds views for both the plain and the featured half of a row, so findViewById runs only when
   * a row is first inflated and not on every bind.
   */
  public class ViewHolder {
        public TextView textview_name;
        AppCompatTextView tvAvrating,tvAvratingFeat;
        public TextView textview_shortdescription;
        public TextView textview_description;
        public TextView availablity_txtview;
        public TextView availablity_txtview_featured;
        public MlRoundedImageView mlRoundedImageView;
        public TextView textview_featuredname;
        public TextView textview_featuredshortdescription;
        public TextView textview_description_featured;
        public SimpleRatingBar simpleRatingBar,ap_ratingbar_featured;
        public View advisor_view;
        public View featuredadvisor_view;
        CircleImageView mlRoundedImageView_imageview_featuredisplaypic;
        public ImageView video_imageview;
        public ImageView play_video;
        AppCompatTextView tv_locality,tv_locality_featured;
        private Button btnLive,btnLiveFeat,btnTxt,  btnTxtFeat;
        public AppCompatTextView rate_txtview,rate_txtview_feat;
        public View cross_rate,cross_rate_feat;
        public View advisoreadingsfeat;
        public AppCompatTextView tvReading,tvReadingfeat,tvYear,tvYearfeat;

        public AppCompatImageView iv_livechat,iv_livechat_feat;
        public AppCompatImageView iv_textchat,iv_textchat_feat;
        public AppCompatImageView iv_call,iv_call_feat;
        AppCompatButton btn_consult,btn_consult_featured;


    }

    /**
     * The list reference becomes the displayed list, and its contents are also copied into
     * arraylist for filtering. The promotion argument only decides, in the click listeners,
     * whether the PromotionSingleton discount is applied. call_disabled must be non-null because
     * getView calls equals on it.
     */
    public AllAdvisorsAdapter(Context context, Activity activity, ArrayList<AdvisorGroupValues> advisorsList, AdvisorLivechatDialog advisorLivechatDialog, AdvisorBusychatDialog advisorBusychatDialog, Promotion promotion, PromoCodeReponse promoCodeReponse, ConsultDialog consultDialog,String call_disabled,IHomeItem iHomeItem) {
        this.context = context;
        this.iHomeItem=iHomeItem;
        this.activity = activity;
        this.advisorArrayList = advisorsList;
        this.advisorLivechatDialog = advisorLivechatDialog;
        this.advisorBusychatDialog = advisorBusychatDialog;
        this.consultDialog = consultDialog;
        this.promotion = promotion;
        this.call_disabled=call_disabled;
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(advisorsList);

    }
    @Override
    public int getCount() {
        return advisorArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return advisorArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so ids follow row order and change when filter reorders
        // what is shown.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when no recycled view is offered. Because rows are reused,
        // every text, visibility and listener that differs between rows is set again further down
        // on each call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so no layout params from the ListView are applied at
            // inflation time.
            convertView = inflater.inflate(R.layout.alladvisors_view_item, null);
            holder = new ViewHolder();
            holder.iv_livechat = convertView.findViewById(R.id.iv_livechat);
            holder.iv_textchat = convertView.findViewById(R.id.iv_textchat);
            holder.iv_call = convertView.findViewById(R.id.iv_call);
            holder.iv_livechat_feat = convertView.findViewById(R.id.iv_livechat_feat);
            holder.iv_textchat_feat = convertView.findViewById(R.id.iv_textchat_feat);
            holder.iv_call_feat = convertView.findViewById(R.id.iv_call_feat);

            holder.tvAvratingFeat=convertView.findViewById(R.id.tvAvratingFeat);
            holder.tvAvrating=convertView.findViewById(R.id.tvAvrating);
            holder.textview_name = (TextView) convertView.findViewById(R.id.textview_name);
            holder.textview_shortdescription = (TextView) convertView.findViewById(R.id.textview_shortdescription);
            holder.textview_description = (TextView) convertView.findViewById(R.id.textview_description);
            holder.btnLive=convertView.findViewById(R.id.btnLive);
            holder.btnTxt=convertView.findViewById(R.id.btnTxt);
            holder.btnTxtFeat=convertView.findViewById(R.id.btnTxtFeat);
            holder.btnLiveFeat=convertView.findViewById(R.id.btnLiveFeat);
            holder.simpleRatingBar = (SimpleRatingBar) convertView.findViewById(R.id.ap_ratingbar);
            holder.mlRoundedImageView = (MlRoundedImageView) convertView.findViewById(R.id.imageview_displaypic);
            holder.textview_featuredname = (TextView) convertView.findViewById(R.id.textview_featuredname);
            holder.textview_featuredshortdescription = (TextView) convertView.findViewById(R.id.textview_featuredshortdescription);
            holder.availablity_txtview_featured = (TextView) convertView.findViewById(R.id.availablity_txtview);
            holder.textview_description_featured = (TextView) convertView.findViewById(R.id.textview_description_featured);
            holder.advisor_view = convertView.findViewById(R.id.simpleadvisor_view);
            holder.featuredadvisor_view = convertView.findViewById(R.id.featuredadvisor_view);
            holder.mlRoundedImageView_imageview_featuredisplaypic = (CircleImageView) convertView.findViewById(R.id.imageview_featuredisplaypic);
            holder.video_imageview = (ImageView) convertView.findViewById(R.id.video_imageview);
            holder.play_video = (ImageView) convertView.findViewById(R.id.play_btn);
            holder.ap_ratingbar_featured = (SimpleRatingBar) convertView.findViewById(R.id.ap_ratingbar_featured);
            holder.availablity_txtview = (TextView) convertView.findViewById(R.id.availablity_txtview_simple);
            holder.availablity_txtview_featured = (TextView) convertView.findViewById(R.id.availablity_txtview);
            holder.tv_locality = convertView.findViewById(R.id.tv_locality);
            holder.tv_locality_featured = convertView.findViewById(R.id.tv_locality_featured);
            holder.btn_consult = convertView.findViewById(R.id.btn_consult);
            holder.btn_consult_featured = convertView.findViewById(R.id.btn_consult_featured);
            holder.rate_txtview_feat = convertView.findViewById(R.id.rate_txtview_feat);
            holder.rate_txtview = convertView.findViewById(R.id.rate_txtview);
            holder.cross_rate = convertView.findViewById(R.id.cross_rate);
            holder.advisoreadingsfeat = convertView.findViewById(R.id.advisoreadingsfeat);
            holder.cross_rate_feat = convertView.findViewById(R.id.cross_rate_feat);
            holder.tvReading = convertView.findViewById(R.id.tvReading);
            holder.tvReadingfeat = convertView.findViewById(R.id.tvReadingfeat);
            holder.tvYear = convertView.findViewById(R.id.tvYear);
            holder.tvYearfeat = convertView.findViewById(R.id.tvYearfeat);

            // Stores the holder on the view so the else branch can recover it when this view is
            // recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        userSession = new UserSession(context);
        // Each bind loads the asset font again for all eight text views; the font file must exist
        // in assets, or createFromAsset fails.
        holder.textview_name.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        holder.textview_shortdescription.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        holder.textview_description.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        holder.textview_featuredname.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        holder.textview_featuredshortdescription.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        holder.availablity_txtview_featured.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        holder.textview_description_featured.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        holder.availablity_txtview.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);

        // Parses the rating string as a double and formats it to one decimal using the default
        // locale. For example, "4.25" becomes "4.3" and "3" becomes "3.0". A null or non-numeric
        // rating throws here and stops the bind.
        String averageratings=String.format("%.1f",Double.parseDouble(advisorArrayList.get(position).getRatings()));
        holder.tvAvratingFeat.setText(averageratings);
        holder.tvAvrating.setText(averageratings);

        // The first row is shown as the featured advisor
        if (position == 0) {
            // Both halves get their visibility set in both branches, because a recycled view may
            // last have been the featured row or a plain row.
            holder.advisor_view.setVisibility(View.GONE);
            holder.featuredadvisor_view.setVisibility(View.VISIBLE);
            holder.textview_featuredname.setText(advisorArrayList.get(position).getUsername());
            // Description strings first have their Java-style escapes removed and are then
            // rendered as HTML, so tags in the text are shown as formatting.
            holder.textview_featuredshortdescription.setText(Html.fromHtml(new Utilities(context).unescapeJavaString(advisorArrayList.get(position).getShortDescription())));
            holder.textview_description_featured.setText(Html.fromHtml(new Utilities(context).unescapeJavaString(advisorArrayList.get(position).getFeaturedText())));
            // The rating bar takes the raw rating string parsed as a float, not the one-decimal
            // text shown beside it.
            holder.ap_ratingbar_featured.setRating(Float.parseFloat(advisorArrayList.get(position).getRatings()));
            holder.tvYearfeat.setText(advisorArrayList.get(position).getYear_joined());
            holder.tvReadingfeat.setText(advisorArrayList.get(position).getTotal_orders());

        } else {
            // Plain-row branch. It fills the same fields as the featured branch, but into the
            // plain half's views.
            holder.advisor_view.setVisibility(View.VISIBLE);
            holder.featuredadvisor_view.setVisibility(View.GONE);
            holder.textview_name.setText(advisorArrayList.get(position).getUsername());
            holder.textview_shortdescription.setText(Html.fromHtml(new Utilities(context).unescapeJavaString(advisorArrayList.get(position).getShortDescription())));
            holder.textview_description.setText(Html.fromHtml(new Utilities(context).unescapeJavaString(advisorArrayList.get(position).getFeaturedText())));
            holder.simpleRatingBar.setRating(Float.parseFloat(advisorArrayList.get(position).getRatings()));
            holder.tvReading.setText(advisorArrayList.get(position).getTotal_orders());
            holder.tvYear.setText(advisorArrayList.get(position).getYear_joined());
        }
        try {
            if (advisorArrayList.get(position).getDisplayPicture() != null && !advisorArrayList.get(position).getDisplayPicture().isEmpty()) {
                // The picture is loaded into both the plain and the featured image view, since
                // only one half is visible and either may be showing.
                Picasso.get().load(advisorArrayList.get(position).getDisplayPicture()).into(holder.mlRoundedImageView);
                Picasso.get().load(advisorArrayList.get(position).getDisplayPicture()).into(holder.mlRoundedImageView_imageview_featuredisplaypic);
            }

            // When there is no video thumbnail, a placeholder drawable is set so a recycled row
            // does not keep a previous advisor's thumbnail.
            if (advisorArrayList.get(position).getVideoThumb() != null && !advisorArrayList.get(position).getVideoThumb().isEmpty()) {
                Picasso.get().load(advisorArrayList.get(position).getVideoThumb()).into(holder.video_imageview);
            } else {
                holder.video_imageview.setImageResource(R.drawable.placeholder);
            }
        } catch (Exception e) {}

        // The locality labels show only when is_spanish is exactly "1"; equals is called on the
        // value, so a null flag throws.
        if(advisorArrayList.get(position).getIs_spanish().equals("1")){
            holder.tv_locality.setVisibility(View.VISIBLE);
            holder.tv_locality_featured.setVisibility(View.VISIBLE);
        }else{
            holder.tv_locality.setVisibility(View.GONE);
            holder.tv_locality_featured.setVisibility(View.GONE);
        }
        // Logs a "Play Video" action with the advisor name, then opens VideoPlayerActivity with
        // the intro video under the "advisor_video" extra.
        holder.play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,Object> params= new HashMap<>();
                params.put("name","Play Video");
                params.put("advisor_name",advisorArrayList.get(position).getUsername());
                Util.getInstance().cleverTap_Events_with_metadata(activity, EventName.Action,params);

                Intent intent=new Intent(context, VideoPlayerActivity.class);
                intent.putExtra("advisor_video", advisorArrayList.get(position).getIntroVideo());
                context.startActivity(intent);
            }
        });


      // Works out the live rate to pass on. A promo-code discount comes first and applies only
      // when its type is "live"; any other type gives the full rate. Without a promo code, if the
      // adapter was given a promotion, the PromotionSingleton discount is applied. Otherwise the
      // full rate is used. original_rate always carries the undiscounted live rate.
      View.OnClickListener  destailclicklistener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                original_liverate=advisorArrayList.get(position).getLiveRate();
                if (PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {
                    if (PromoCodeDiscountSingleton.getInstance().getPromotion().getType().equals("live")) {
                        live_rate = Util.calculate_discount_rate(advisorArrayList.get(position).getLiveRate(), PromoCodeDiscountSingleton.getInstance().getPromotion().getDiscountPercentage());
                    } else {
                        live_rate = advisorArrayList.get(position).getLiveRate();
                    }
                } else {
                    if (promotion != null) {
                        live_rate = Util.calculate_discount_rate(advisorArrayList.get(position).getLiveRate(), PromotionSingleton.getInstance().getPromotion().getDiscount());
                        original_liverate = advisorArrayList.get(position).getLiveRate();
                    } else {
                        live_rate = advisorArrayList.get(position).getLiveRate();
                    }

                }
                    // The extra keys are what AdvisorDetailActivity reads. "textview_busy" carries
                    // the username and "showDialog" carries the live status.
                    Intent intent = new Intent(context, AdvisorDetailActivity.class);
                    intent.putExtra("advisor_id", advisorArrayList.get(position).getId());
                    intent.putExtra("textview_busy", advisorArrayList.get(position).getUsername());
                    intent.putExtra("advisor_status", advisorArrayList.get(position).getStatus());
                    intent.putExtra("advisor_instruction", advisorArrayList.get(position).getInstructions());
                    intent.putExtra("advisor_description", advisorArrayList.get(position).getShortDescription());
                    intent.putExtra("advisor_picture", advisorArrayList.get(position).getDisplayPicture());
                    intent.putExtra("showDialog", advisorArrayList.get(position).getLiveStatus());
                    intent.putExtra("live_rate", live_rate);
                    intent.putExtra("original_rate", original_liverate);
                    // NEW_TASK lets startActivity work even when the stored context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // Applies the enter animation to the new screen and no exit animation to this
                    // one.
                    activity.overridePendingTransition(R.anim.enter_anim, 0);


            }
        };
        // Same rate calculation and detail-screen launch as the detail listener, preceded by a
        // "Consult Now" analytics event with the advisor name.
        View.OnClickListener consulcicklistener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String,Object> params= new HashMap<>();
                params.put("name","Consult Now");
                params.put("advisor_name",advisorArrayList.get(position).getUsername());
                Util.getInstance().cleverTap_Events_with_metadata(context, EventName.Action,params);
                original_liverate=advisorArrayList.get(position).getLiveRate();
                if (PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {
                    if (PromoCodeDiscountSingleton.getInstance().getPromotion().getType().equals("live")) {
                        live_rate = Util.calculate_discount_rate(advisorArrayList.get(position).getLiveRate(), PromoCodeDiscountSingleton.getInstance().getPromotion().getDiscountPercentage());
                    } else {
                        live_rate = advisorArrayList.get(position).getLiveRate();
                    }
                } else {
                    if (promotion != null) {
                        live_rate = Util.calculate_discount_rate(advisorArrayList.get(position).getLiveRate(), PromotionSingleton.getInstance().getPromotion().getDiscount());
                        original_liverate = advisorArrayList.get(position).getLiveRate();
                    } else {
                        live_rate = advisorArrayList.get(position).getLiveRate();
                    }

                }
                    Intent intent = new Intent(context, AdvisorDetailActivity.class);
                    intent.putExtra("advisor_id", advisorArrayList.get(position).getId());
                    intent.putExtra("textview_busy", advisorArrayList.get(position).getUsername());
                    intent.putExtra("advisor_status", advisorArrayList.get(position).getStatus());
                    intent.putExtra("advisor_instruction", advisorArrayList.get(position).getInstructions());
                    intent.putExtra("advisor_description", advisorArrayList.get(position).getShortDescription());
                    intent.putExtra("advisor_picture", advisorArrayList.get(position).getDisplayPicture());
                    intent.putExtra("showDialog", advisorArrayList.get(position).getLiveStatus());
                    intent.putExtra("live_rate", live_rate);
                    intent.putExtra("original_rate", original_liverate);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.enter_anim, 0);

            }
        };
        // Listeners are reassigned on every bind, so a recycled row's views always act on the
        // current position, not the one the view was first made for.
        holder.textview_description.setOnClickListener(destailclicklistener);
        holder.textview_featuredname.setOnClickListener(destailclicklistener);
        holder.textview_description_featured.setOnClickListener(destailclicklistener);
        holder.textview_featuredshortdescription.setOnClickListener(destailclicklistener);
        holder.mlRoundedImageView.setOnClickListener(destailclicklistener);
        holder.textview_description.setOnClickListener(destailclicklistener);
        holder.availablity_txtview.setOnClickListener(destailclicklistener);


        // The consult listener covers both consult buttons, the featured readings area, the
        // featured picture and the video thumbnail.
        holder.btn_consult.setOnClickListener(consulcicklistener);
        holder.btn_consult_featured.setOnClickListener(consulcicklistener);
        holder.advisoreadingsfeat.setOnClickListener(consulcicklistener);
        holder.mlRoundedImageView_imageview_featuredisplaypic.setOnClickListener(consulcicklistener);
        holder.video_imageview.setOnClickListener(consulcicklistener);
        // Rating bars are display-only, so touches are consumed
        holder.ap_ratingbar_featured.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        holder.simpleRatingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Rows named "viewall" skip status and rate setup. A null username throws here.
        if (!advisorArrayList.get(position).getUsername().equals("viewall")) {
            try {
                // Any exception from these two status helpers is caught, so the rate setup below
                // still runs.
                Util.setadvisorstatus(holder, advisorArrayList.get(position).getLiveStatus(),advisorArrayList.get(position).getCallStatus(),advisorArrayList.get(position).getStatus());
                Util.setbusystatus(holder.availablity_txtview,holder.availablity_txtview_featured,advisorArrayList.get(position));
            } catch (Exception exception) {
            }

            // Rates are set first and visibility after. When both live and call status are "0",
            // the rate labels and cross views are hidden. Otherwise only the rate labels are made
            // visible, and the cross views keep whatever state setratesonhomescreen gave them.
            Util.setratesonhomescreen(holder.rate_txtview,holder.rate_txtview_feat,advisorArrayList.get(position).getLiveRate(),holder.cross_rate_feat,holder.cross_rate);
            if(advisorArrayList.get(position).getLiveStatus().equals("0") && advisorArrayList.get(position).getCallStatus().equals("0")){
              holder.rate_txtview.setVisibility(View.GONE);
              holder.rate_txtview_feat.setVisibility(View.GONE);
              holder.cross_rate_feat.setVisibility(View.GONE);
              holder.cross_rate.setVisibility(View.GONE);
            }else{
              holder.rate_txtview_feat.setVisibility(View.VISIBLE);
              holder.rate_txtview.setVisibility(View.VISIBLE);
            }

        }
        if(call_disabled.equals("1")){
            holder.btn_consult.setVisibility(View.INVISIBLE);
            holder.btn_consult_featured.setVisibility(View.INVISIBLE);
            holder.btnLive.setVisibility(View.VISIBLE);
            holder.btnLiveFeat.setVisibility(View.VISIBLE);
            holder.btnTxt.setVisibility(View.VISIBLE);
            holder.btnTxtFeat.setVisibility(View.VISIBLE);
            // Button state and listeners are set only in mode "1", the only mode in which the live
            // and text buttons are visible.
            checkStatus(holder,position);
            onClickLiveAndCallButton(holder,position);
        }else if(call_disabled.equals("0")){
            holder.btn_consult.setVisibility(View.VISIBLE);
            holder.btn_consult_featured.setVisibility(View.VISIBLE);
            holder.btnLive.setVisibility(View.GONE);
            holder.btnLiveFeat.setVisibility(View.GONE);
            holder.btnTxt.setVisibility(View.GONE);
            holder.btnTxtFeat.setVisibility(View.GONE);
        }

        // In mode "1" the call icons of both halves are hidden. Other modes leave them as they
        // were.
        if (call_disabled.equals("1")) {
            holder.iv_call.setVisibility(View.GONE);
            holder.iv_call_feat.setVisibility(View.GONE);
        }

        return convertView;
    }

  /**
   * Sets labels and buttons in three steps. First, when live and text status are both "0", the
   * labels read "offline" and all buttons are disabled. Otherwise the labels read "online", and
   * each button is enabled only when its own status is "1". Finally, a live status of "2"
   * overrides the labels and the live button. Example: live "2" with text "0" reads online, then
   * disables both buttons, then shows "Busy" with live chat enabled and text still disabled.
   */
  private void checkStatus(ViewHolder holder ,int position) {

      AdvisorGroupValues advisorvalues = advisorArrayList.get(position);

      if (advisorvalues.getLiveStatus().equals("0") && advisorvalues.getStatus().equals("0")) {
          holder.availablity_txtview_featured.setText("offline");
          holder.availablity_txtview_featured.setBackgroundResource(R.drawable.offlinetxt_bg);
          holder.availablity_txtview.setText("offline");
          holder.availablity_txtview.setBackgroundResource(R.drawable.offlinetxt_bg);
          holder.btnLive.setBackgroundResource(R.drawable.btn_selector_oflfine);
          holder.btnLiveFeat.setBackgroundResource(R.drawable.btn_selector_oflfine);
          holder.btnLive.setText("LIVE CHAT");
          holder.btnLiveFeat.setText("LIVE CHAT");
          holder.btnTxt.setBackgroundResource(R.drawable.btn_selector_oflfine);
          holder.btnTxtFeat.setBackgroundResource(R.drawable.btn_selector_oflfine);
          holder.btnTxt.setText("TXT");
          holder.btnTxtFeat.setText("TXT");
          // Logged-out users see "Free TXT" in place of "TXT", whether or not the button is
          // enabled.
          if (!userSession.getIsUserLoggedIn()) {
              holder.btnTxt.setText("Free TXT");
              holder.btnTxtFeat.setText("Free TXT");
          }

          holder.btnLiveFeat.setEnabled(false);
          holder.btnLive.setEnabled(false);
          holder.btnTxt.setEnabled(false);
          holder.btnTxtFeat.setEnabled(false);
          holder.btnLiveFeat.setEnabled(false);
          holder.btnLive.setEnabled(false);
      }else{
          holder.availablity_txtview_featured.setText("online");
          holder.availablity_txtview_featured.setBackgroundResource(R.drawable.onlinetxt_bg);
          holder.availablity_txtview.setText("online");
          holder.availablity_txtview.setBackgroundResource(R.drawable.onlinetxt_bg);
          if(advisorvalues.getLiveStatus().equals("1")){
              holder.btnLive.setBackgroundResource(R.drawable.btn_selector_primary);
              holder.btnLiveFeat.setBackgroundResource(R.drawable.btn_selector_primary);
              holder.btnLive.setText("LIVE CHAT");
              holder.btnLiveFeat.setText("LIVE CHAT");
              holder.btnLiveFeat.setEnabled(true);
              holder.btnLive.setEnabled(true);
          }else{
              holder.btnLive.setBackgroundResource(R.drawable.btn_selector_oflfine);
              holder.btnLiveFeat.setBackgroundResource(R.drawable.btn_selector_oflfine);
              holder.btnLive.setText("LIVE CHAT");
              holder.btnLiveFeat.setText("LIVE CHAT");
              holder.btnLiveFeat.setEnabled(false);
              holder.btnLive.setEnabled(false);
          }
          if(advisorvalues.getStatus().equals("1")){
              holder.btnTxt.setBackgroundResource(R.drawable.btn_selector_primary);
              holder.btnTxtFeat.setBackgroundResource(R.drawable.btn_selector_primary);
              holder.btnTxt.setText("TXT");
              holder.btnTxtFeat.setText("TXT");
              holder.btnTxt.setEnabled(true);
              holder.btnTxtFeat.setEnabled(true);
              if(!userSession.getIsUserLoggedIn()){
                 holder.btnTxt.setText("Free TXT");
                holder.btnTxtFeat.setText("Free TXT");
            }
        }else{
            holder.btnTxt.setBackgroundResource(R.drawable.btn_selector_oflfine);
            holder.btnTxtFeat.setBackgroundResource(R.drawable.btn_selector_oflfine);
            holder.btnTxt.setText("TXT");
            holder.btnTxtFeat.setText("TXT");
            if(!userSession.getIsUserLoggedIn()){
                holder.btnTxt.setText("Free TXT");
                holder.btnTxtFeat.setText("Free TXT");
            }
            holder.btnTxt.setEnabled(false);
            holder.btnTxtFeat.setEnabled(false);
        }
      }

      // A busy advisor can still be reached through live chat
      if (advisorvalues.getLiveStatus().equals("2")) {
          // This runs after the if/else above, so for live status "2" it overrides the labels and
          // the live button while leaving the text buttons as set there.
          holder.availablity_txtview.setText("Busy");
          holder.availablity_txtview_featured.setText("Busy");
          holder.availablity_txtview.setBackgroundResource(R.drawable.btn_selector_primary);
          holder.availablity_txtview_featured.setBackgroundResource(R.drawable.btn_selector_primary);
          holder.btnLive.setBackgroundResource(R.drawable.btn_selector_primary);
          holder.btnLiveFeat.setBackgroundResource(R.drawable.btn_selector_primary);
          holder.btnLive.setText("LIVE CHAT");
          holder.btnLiveFeat.setText("LIVE CHAT");
          holder.btnLiveFeat.setEnabled(true);
          holder.btnLive.setEnabled(true);
      }
    }

    /**
     * The advisor is captured at bind time for both listeners. A live-chat tap needs a logged-in
     * session: it fetches the advisor, or otherwise shows the login dialog. A text tap logs events
     * and opens ChatActivityforUser with the advisor's details, with no login check here.
     */
    private void onClickLiveAndCallButton(ViewHolder holder ,int position ) {
        AdvisorGroupValues advisor_groupvalues = advisorArrayList.get(position);

        View.OnClickListener livecliclistener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userSession.getIsUserLoggedIn()){
                    FetchAdvisor(advisor_groupvalues);
                }else{
                    setLogindialog();
                }


            }
        };
        holder.btnLive.setOnClickListener(livecliclistener);
        holder.btnLiveFeat.setOnClickListener(livecliclistener);
        View.OnClickListener txtcliclistener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String,Object> params= new HashMap<>();
                params.put("name","Video Order");
                params.put("advisor_name",advisor_groupvalues.getUsername());
                Util.getInstance().cleverTap_Events_with_metadata(activity, EventName.Action,params);
                // Sends each step event twice: once under a generic name and once with the
                // advisor's username appended, so counts exist both overall and per advisor.
                Util.sendevents(context, "Order_Reading_Step_0");
                Util.sendevents(context, "Order_Reading_Step_0_"+advisor_groupvalues.getUsername());
                Intent intent = new Intent(context, ChatActivityforUser.class);
                intent.putExtra("textview_busy", advisor_groupvalues.getUsername());
                intent.putExtra("advisor_id", advisor_groupvalues.getId());
                intent.putExtra("advisor_name", advisor_groupvalues.getUsername());
                intent.putExtra("advisor_description", advisor_groupvalues.getShortDescription());
                intent.putExtra("advisor_instruction", advisor_groupvalues.getInstructions());
                intent.putExtra("advisor_picture", advisor_groupvalues.getDisplayPicture());
                intent.putExtra("advisor_ratings", advisor_groupvalues.getRatings());
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.enter_anim, 0);
            }
        };
        holder.btnTxt.setOnClickListener(txtcliclistener);
        holder.btnTxtFeat.setOnClickListener(txtcliclistener);
    }

    private void consult_btn_click(String call_status, String position, String method_call_status, String txtchat_status, String a_method_callstatus, String methodlivestatus, String a_live_rates, String live_status) {
    }

    /**
     * Logs "Live Chat" analytics events around the lookup request. The lookup result is handled
     * later in getResponse, not here.
     */
    private void FetchAdvisor(AdvisorGroupValues advisorGroupValues) {


        HashMap<String,Object> params= new HashMap<>();
        params.put("name","Live Chat");
        params.put("advisor_name",advisorGroupValues.getUsername());
        Util.getInstance().cleverTap_Events_with_metadata(activity, EventName.Action,params);
        Util.sendevents(context, "Chat_Live_Step_0");
        getAdvisorWithoutReviews(advisorGroupValues.getId());
        Util.sendevents(context, "Chat_Live_Step_0_"+advisorGroupValues.getUsername());
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("advisor-name", advisorGroupValues.getUsername());

    }
    private void getAdvisorWithoutReviews(String advisorid) {

        // Shows a progress indicator before the request; parseAdvisor hides it once a response
        // arrives.
        Util.showProgress(activity, true, "");

        // A new Presenter is made per request with this adapter as the callback, and the method
        // name comes back to getResponse.
        new Presenter(activity, context, this).getAdvisorWithoutReviews(Constants.getAdvisorWithoutReviews, advisorid);
    }

    /**
     * For live status "2": text status "1" opens the busy-chat dialog, and any other text status
     * shows a busy popup. Live status "1" hands the advisor to IHomeItem. Any other value does
     * nothing.
     */
    private void checkForAdvisorStatus(AdvisorInfo advisor) {

        if (advisor.getlive_status().equals("2")) {
            if (advisor.getStatus().equals("1")) {
                setOrderStatus(advisor);
            } else {
                Util.setpopup(activity, "Sorry the Advisor is currently Busy.");
            }

        } else if (advisor.getlive_status().equals("1")) {

            iHomeItem.getAdvisor(advisor);

        }
    }

    private void setOrderStatus(AdvisorInfo advisorModel) {

        // Replaces the stored dialog with a new one for this advisor, created with the "groups"
        // source label.
        advisorBusychatDialog=null;
        advisorBusychatDialog=new AdvisorBusychatDialog(activity, advisorModel, "groups");
        advisorBusychatDialog.showDialog();
    }

    /**
     * Hides the first progress indicator before parsing. If getadvisor throws, the exception
     * reaches getResponse and CustomProgressHome.hideProgress and the status check are skipped.
     */
    private void parseAdvisor(String response) throws JSONException {
        Util.showProgress(activity, false, "");
        AdvisorInfo advisor = Util.getadvisor(response);
        CustomProgressHome.hideProgress();

        checkForAdvisorStatus(advisor);


    }
    /**
     * Replaces the displayed list and redraws, but leaves arraylist untouched. A later filter
     * therefore rebuilds from the constructor's entries and clears the list passed here.
     */
    public void setList(ArrayList<AdvisorGroupValues> advisorsList) {
        this.advisorArrayList = advisorsList;
        notifyDataSetChanged();
    }

    /**
     * Records "homeList" in the shared Constants.registerfrom before showing the dialog. This
     * adapter is passed as its Iregister listener.
     */
    public void setLogindialog() {
        Constants.registerfrom="homeList";
        logindialog = new Logindialog(context, activity, this);
        logindialog.show();
    }

    /**
     * Dispatches on the method name; only "getAdvisorWithoutReviews" is handled and others are
     * ignored. Any exception from parsing is logged with the class tag.
     */
    @Override
    public void getResponse(boolean isSuccess, String method, String response) {

        try {
            switch (method) {
                case "getAdvisorWithoutReviews":
                    parseAdvisor(response);
                    break;

            }

        } catch (Exception e) {
            Log.e(tag, "EXCEPTION_ADVISORGRID", e);
            e.printStackTrace();
        }
    }

    /**
     * Matches case-insensitively on a substring of the username; an empty query restores every
     * entry from arraylist. Example: "Ann" becomes "ann" and matches "Joanna". The first match
     * then sits at position 0, so it is drawn as the featured row. Because the displayed list is
     * cleared in place, the list handed to the constructor or setList changes too.
     */
    public void filter(String query) {
        query = query.toLowerCase();
        advisorArrayList.clear();
        if (query.length() == 0) {
            advisorArrayList.addAll(arraylist);
        } else {
            for (AdvisorGroupValues wp : arraylist) {
                if (wp.getUsername().toLowerCase().contains(query)) {
                    advisorArrayList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public void sendorder(boolean orderStatus) {


    }
}
