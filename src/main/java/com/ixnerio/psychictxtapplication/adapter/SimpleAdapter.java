/*
 * Shows a list of AdvisorInfo records as cards in a RecyclerView, each with name, rating, online
 * state, HTML description and picture, and opens the advisor detail screen or the chat screen on
 * taps. UserList drives both getItemCount and binding. mOriginalValues holds the set that
 * getFilter searches. publishResults hands matches back through SetUserList, so UserList becomes
 * the filtered list while mOriginalValues keeps the full one. A tap on the picture works out the
 * live rate from the promo code response or the promotion, stores it in shared fields and passes
 * it to the detail screen. addItem and removeItem work on mItems, which only SetUserList and
 * SetSearchList create.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.joooonho.SelectableRoundedImageView;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.PromoCodeReponse;
import com.ixnerio.psychictxtapplication.Object.Promotion;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.ui.AdvisorDetailActivity;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;
import com.ixnerio.psychictxtapplication.ui.ClientSendMessage;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.SimpleViewHolder>  {
    private static final int COUNT = 100;
    private final Context mContext;
    private List<Integer> mItems;
    /**
     * Running counter for the ids that addItem hands out. It is never reset, so ids keep growing
     * across repeated SetUserList calls.
     */
    private int mCurrentItemId = 0;
    ArrayList<AdvisorInfo> UserList;
    /**
     * mOriginalValues is the source list for filtering, and mDisplayedValues holds the last list
     * set or published.
     */
    private ArrayList<AdvisorInfo> mOriginalValues,mDisplayedValues;


    Promotion promotion;
    PromoCodeReponse promoCodeReponse;
    /**
     * Set in the picture click handler just before they are put into the intent. They are shared
     * by all rows, so each click overwrites them.
     */
    String live_rate,original_liverate;

    /**
     * All three list fields point at the same list object, so a filter run before any setter
     * searches the list given here. mItems stays null until SetUserList or SetSearchList runs.
     */
    public SimpleAdapter(Context context, ArrayList<AdvisorInfo> userList, Promotion promotion, PromoCodeReponse promoCodeReponse) {
        mContext = context;
        this.UserList = userList;
        this.mOriginalValues = userList;
        this.mDisplayedValues = userList;

        this.promotion = promotion;
        this.promoCodeReponse = promoCodeReponse;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.video_item, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        holder.userName.setText(UserList.get(position).getUsername());
        // The typeface is created from the asset on every bind, not cached.
        holder.userName.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"Pacifico.ttf"));

        // When the rating is null the bar is not touched. A non-numeric string makes parseFloat
        // throw NumberFormatException.
        if(UserList.get(position).getRatings() != null && UserList.get(position).getRatings() != "0"){
            Float rating = Float.parseFloat(UserList.get(position).getRatings());
            holder.ratingBar.setRating(rating);
        }
        holder.live_chat.setBackgroundResource(R.drawable.btn_selector);

        holder.live_chat.setText("Txt Me a Question");
        holder.live_chat.setVisibility(View.VISIBLE);
        holder.live_chat.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"open-sans.semibold.ttf"));

        // A live_status of "1" or "2" marks the advisor available whatever status says, and
        // otherwise status "1" decides. Every branch sets the icon, overlay, enabled flag and
        // alpha, so a recycled holder never keeps the previous row's state. Offline rows get a
        // disabled button dimmed to 0.4.
        if(UserList.get(position).getlive_status().equals("1") ||UserList.get(position).getlive_status().equals( "2")) {
            holder.userStatusImg.setImageResource(R.drawable.active);
            holder.linearLayout_offlineoverlay.setVisibility(View.GONE);
            holder.live_chat.setEnabled(true);
            holder.live_chat.setAlpha(1f);

        }else{
            if (UserList.get(position).getStatus().equals("1")) {
                holder.userStatusImg.setImageResource(R.drawable.active);
                holder.linearLayout_offlineoverlay.setVisibility(View.GONE);
                holder.live_chat.setEnabled(true);
                holder.live_chat.setAlpha(1f);

            } else {
                holder.userStatusImg.setImageResource(R.drawable.inactive);
                holder.linearLayout_offlineoverlay.setVisibility(View.VISIBLE);
                holder.live_chat.setEnabled(false);
                holder.live_chat.setAlpha(0.4f);
            }
        }


        // Each pair of backslash characters becomes one before the text goes through
        // ClientSendMessage.unescapeJavaString and then Html.fromHtml.
        String short_Description = UserList.get(position).getShortDescription().replace("\\\\", "\\");
        holder.textViewDescription.setText(Html.fromHtml(ClientSendMessage.unescapeJavaString(short_Description)));

        String imagePath = UserList.get(position).getDisplayPicture();
        // Picasso loads the picture asynchronously and scales it to 160 by 160 pixels before it is
        // set on the rounded image view.
        Picasso.get()
                .load(imagePath).resize(160, 160)
                .into(holder.selectableRoundedImageView);


        holder.selectableRoundedImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Hides the soft keyboard of the window the tapped view belongs to before leaving
                // the screen.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                original_liverate = UserList.get(position).getLive_rate();
                // A promo code of type "live" takes precedence over a promotion, and a promotion
                // applies only with type "both" or "live". Otherwise the full rate is passed
                // through. If the chosen discount string is null, the calculate method leaves
                // live_rate as an earlier click stored it.
                if(promoCodeReponse != null && promoCodeReponse.getType().equals("live")){
                    calculate_rate_Promocode_discount(UserList.get(position).getLive_rate());
                }
                else if (promotion != null && (promotion.getType().equals("both") || promotion.getType().equals("live"))){
                    calculate_rate(UserList.get(position).getLive_rate());
                }
                else{
                    live_rate = UserList.get(position).getLive_rate();
                }


                Intent intent = new Intent(mContext, AdvisorDetailActivity.class);
                intent.putExtra("advisor_id", UserList.get(position).getId());
                intent.putExtra("textview_busy", UserList.get(position).getUsername());
                intent.putExtra("advisor_status", UserList.get(position).getStatus());

                intent.putExtra("advisor_instruction", UserList.get(position).getInstructions());
                intent.putExtra("advisor_description",UserList.get(position).getShortDescription());
                intent.putExtra("advisor_picture", UserList.get(position).getDisplayPicture());
                intent.putExtra("showDialog",UserList.get(position).getlive_status());

                // Both the computed rate and the undiscounted rate are sent, so the detail screen
                // receives the two values.
                intent.putExtra("live_rate",live_rate);
                intent.putExtra("original_rate",original_liverate);

                mContext.startActivity(intent);
            }
        });

        // Returning true consumes every touch, so the rating bar only displays and cannot be
        // changed by the user.
        holder.ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Only fires for available advisors, because offline rows disable this button during bind.
        // Logs a general event and a per-username event, then opens the chat screen with the
        // advisor's details.
        holder.live_chat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                appboyeventsforTextMsg("Txt_Msg_Step_0");
                appboyeventsforTextMsg("Txt_Msg_Step_0_"+UserList.get(position).getUsername());

                Intent intent = new Intent(mContext, ChatActivityforUser.class);
                intent.putExtra("advisor_id", UserList.get(position).getId());
                intent.putExtra("textview_busy", UserList.get(position).getUsername());
                intent.putExtra("advisor_description", UserList.get(position).getShortDescription());
                intent.putExtra("advisor_instruction", UserList.get(position).getInstructions());
                intent.putExtra("advisor_picture", UserList.get(position).getDisplayPicture());

                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Sends the event name through Util.sendAppflyerevents with a one-entry map whose key and
     * value are both the name. It also logs the same name through the Facebook AppEventsLogger.
     */
    private void appboyeventsforTextMsg(String name) {

        Map<String, Object> eventValuesap = new HashMap<>();
        eventValuesap.put(name, name);
        Util.sendAppflyerevents(mContext,name,eventValuesap);
        AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
        logger.logEvent(name);


    }



    /**
     * Inserts the next id at the given position and notifies that single insertion. mItems must
     * already exist.
     */
    public void addItem(int position) {
        final int id = mCurrentItemId++;
        mItems.add(position, id);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Replaces the shown list but not mOriginalValues, so later filtering still searches the full
     * set. The fields are assigned before the null check, so a null argument skips only the mItems
     * rebuild and the refresh. Each addItem call posts an insert notification, and
     * notifyDataSetChanged then refreshes everything.
     */
    public void SetUserList(ArrayList<AdvisorInfo> UserList) {

        this.UserList = UserList;
        mDisplayedValues = UserList;
        if(UserList != null){

            this.mItems = new ArrayList<>(this.UserList.size());
            if (!UserList.isEmpty()) {
                for (int i = 0; i < this.UserList.size(); i++) {
                    addItem(i);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Unlike SetUserList, this also resets mOriginalValues, so later filtering searches this new
     * list. A null argument throws on size().
     */
    public void SetSearchList(ArrayList<AdvisorInfo> UserList) {
        this.UserList = UserList;
        mOriginalValues = UserList;
        mDisplayedValues = UserList;
        mItems = new ArrayList<>(this.UserList.size());
        if (!UserList.isEmpty()) {
            for (int i = 0; i < this.UserList.size(); i++) {
                addItem(i);
            }
        }

        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // The count comes from UserList, not from mItems.
        return UserList.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        SelectableRoundedImageView selectableRoundedImageView;
        SimpleRatingBar ratingBar;
        TextView userName,textViewDescription;
        ImageView userStatusImg,linearLayout_offlineoverlay;
        Button live_chat;



        public SimpleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            selectableRoundedImageView = itemView.findViewById(R.id.advisor_image);
            ratingBar = itemView.findViewById(R.id.ratingbar);
            textViewDescription = itemView.findViewById(R.id.tvoutertext);
            linearLayout_offlineoverlay = itemView.findViewById(R.id.oflline_overlay);
            userName = itemView.findViewById(R.id.tvusername);
            userStatusImg = itemView.findViewById(R.id.vi_verified_status);
            live_chat = itemView.findViewById(R.id.live_chat);

        }
    }


    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread, so only publishResults touches the adapter's visible state.
     */
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                mDisplayedValues = (ArrayList<AdvisorInfo>) results.values; // has the filtered values
                // Every non-null result is applied, including an empty one, so later results
                // still replace the shown list.
                if(mDisplayedValues != null)
                SetUserList(mDisplayedValues);

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();  // Holds the results of a filtering operation in values
                ArrayList<AdvisorInfo> FilteredArrList = new ArrayList<AdvisorInfo>();

                // Falls back to the current UserList when no source list is held or it is empty.
                if (mOriginalValues == null || mOriginalValues.size()==0) {
                    mOriginalValues = UserList; // saves the original data in mOriginalValues
                }

                /*********
                 *
                 *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                 *  else does the Filtering and returns FilteredArrList(Filtered)
                 *
                 ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    // The constraint is lowercased and compared with the lowercased concatenation
                    // of username, short description and rendered bio. For example, "Star" becomes
                    // "star" and matches the username "StarGazer" through the first check.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        String data = mOriginalValues.get(i).getUsername()+mOriginalValues.get(i).getShortDescription()+Html.fromHtml(ClientSendMessage.unescapeJavaString(mOriginalValues.get(i).getBioData().replace("\\\\", "\\")));
                        if (data.toLowerCase().contains(constraint.toString()) || mOriginalValues.get(i).getUsername().contains(constraint.toString())) {
                            FilteredArrList.add(mOriginalValues.get(i));
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
    }
    /**
     * Applies a percentage discount from the promotion. A rate of "20" with a discount of "25"
     * gives 20 - 25 / 100 * 20 = 15, stored as "15.00". String.format uses the default locale, so
     * the decimal separator follows the device settings. Either string failing to parse throws
     * NumberFormatException.
     */
    private void calculate_rate(String new_rate) {
        if(promotion.getDiscount() != null){
            float discount = Float.parseFloat(promotion.getDiscount());
            float rate = Float.parseFloat(new_rate);
            float new_rate_f = rate - discount / 100 * rate;
            live_rate = ""+String.format("%.2f",new_rate_f);
        }
    }
    /**
     * Same calculation with the promo code's percentage. For example, a rate of "3.99" at "10"
     * gives 3.591, stored as "3.59".
     */
    private void calculate_rate_Promocode_discount(String new_rate) {
        if(promoCodeReponse.getDiscountPercentage() != null){
            float discount = Float.parseFloat(promoCodeReponse.getDiscountPercentage());
            float rate = Float.parseFloat(new_rate);
            float new_rate_f = rate - discount / 100 * rate;
            live_rate = ""+String.format("%.2f",new_rate_f);
        }
    }


}
