/*
 * Binds a list of call records to reusable list rows and reacts to taps on each row. A record
 * whose status is "000" shows an empty-state view, and any other record shows its times, duration,
 * charges and rating state. The rows look different for the "client" and "advisor" user types held
 * in UserSession. For a client, the advisor's availability comes from AdvisorSingleton, and
 * tapping the call button leads either to a deep link or to initiateCall. initiateCall applies any
 * active promotion to the rate and checks credits before it starts a call or opens the credits
 * screen. filterforAdvisor and filterForClient rebuild the shown list from a saved copy.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.ixnerio.psychictxtapplication.Enum.StatusType;
import com.ixnerio.psychictxtapplication.Interfaces.IReEngagementDialog;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.CallLogs.Call;
import com.ixnerio.psychictxtapplication.Object.PromoCodeReponse;
import com.ixnerio.psychictxtapplication.Object.Promotion;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.Ratings.PostRatingActivity;
import com.ixnerio.psychictxtapplication.helper.QuickCall;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.twillio_voip.VoiceActivity;
import com.ixnerio.psychictxtapplication.ui.Credits_New;
import com.ixnerio.psychictxtapplication.ui.Popups.GotoMAAPopup;
import com.ixnerio.psychictxtapplication.ui.Popups.MakeConferenceDialog;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorGroupSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallLogsAdapter extends BaseAdapter {
    final String TAG = CallLogsAdapter.class.getSimpleName();

    /**
     * The list the rows are drawn from. It is the same list object given to the constructor or
     * setList, and the filter methods clear and refill it in place.
     */
    private ArrayList<Call> mData;
    private Context mContext;
    /**
     * Filtering copies from this list into mData. It holds a copy of the list given to the
     * constructor or to setList.
     */
    private List<Call> arrayListFiltered = new ArrayList<>();

    /**
     * Gets the call record when an advisor taps a row's info button.
     */
    IReEngagementDialog iReEngagementDialog;

    public CallLogsAdapter(Context context, ArrayList<Call> data, IReEngagementDialog iReEngagementDialog) {
        mContext = context;
        mData = data;
        // A null list is not copied, so the filter source stays empty.
        if (data != null) arrayListFiltered.addAll(data);
        this.iReEngagementDialog = iReEngagementDialog;
    }

    /**
     * Replaces both the shown list and the filter source, then redraws. Any active filter text is
     * dropped until a filter method runs again.
     */
    public void setList(ArrayList<Call> data) {
        mData = data;
        arrayListFiltered.clear();
        if (data != null) arrayListFiltered.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    /**
     * The row position serves as the id, so ids are not stable across filtering.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches a row's child views so that findViewById runs only when a row is first inflated, not
     * on each bind.
     */
    public class ViewHolder {
        CircleImageView ivAvatar;
        AppCompatTextView tvName, tvCallPlaced, tvCallStarted, tvCallEnded, tvCallDuraion, tvTotalAmount, btnRateNow, tvFrom, tvRefunded;
        AppCompatImageButton btnCall, btnInfo;
        SimpleRatingBar ratingBar;
        View viewNoCallFound;
        View viewmiddle;
        View viewDataFound;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its holder is stored as the tag. A reused row gets the
        // holder back from the tag. Every field set below must be set in each branch, or the
        // reused row keeps its earlier state.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.callog_item, parent, false);
            holder = new ViewHolder();
            holder.ivAvatar = view.findViewById(R.id.callogItem_ivAvatar);
            holder.tvName = view.findViewById(R.id.callogItem_tvName);
            holder.tvCallPlaced = view.findViewById(R.id.callogItem_tvTimePlaced);
            holder.tvCallStarted = view.findViewById(R.id.callogItem_tvTimeStarted);
            holder.tvCallEnded = view.findViewById(R.id.callogItem_tvTimeEnded);
            holder.tvCallDuraion = view.findViewById(R.id.callogItem_tvDuration);
            holder.tvTotalAmount = view.findViewById(R.id.callogItem_tvTotalAmount);
            holder.btnRateNow = view.findViewById(R.id.callogItem_btnRateNow);
            holder.ratingBar = view.findViewById(R.id.callogItem_RatingBar);
            holder.viewNoCallFound = view.findViewById(R.id.no_message_view);
            holder.viewDataFound = view.findViewById(R.id.view_dataFound);
            holder.btnCall = view.findViewById(R.id.callogItem_btnCall);
            holder.tvFrom = view.findViewById(R.id.callogItem_tvFrom);
            holder.tvRefunded = view.findViewById(R.id.callogItem_tvRefunded);
            holder.viewmiddle = view.findViewById(R.id.viewMiddle);
            holder.btnInfo = view.findViewById(R.id.btnInfo);

            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        // Any failure while binding, such as a number string that does not parse, is caught at the
        // end. The row is then returned with only part of its data bound.
        try {

            Call call = mData.get(position);

            // "000" marks a placeholder entry with no call, so only the no-call view is shown.
            if (call.getStatus().equals("000")) {
                holder.viewNoCallFound.setVisibility(View.VISIBLE);
                holder.viewDataFound.setVisibility(View.GONE);
            } else {
                holder.viewNoCallFound.setVisibility(View.GONE);
                holder.viewDataFound.setVisibility(View.VISIBLE);


                // The rating choice applies only to calls of at least 300 seconds. For example,
                // 299 hides both the rating bar and the button, and 300 shows one of them.
                if (Integer.parseInt(call.getDuration()) >= 300) {

                    //show rating
                    if (Integer.parseInt(call.getReviewStatus()) > 0) {

                        //hide Rate Now Button and Show Rating Bar
                        holder.btnRateNow.setVisibility(View.GONE);
                        holder.ratingBar.setVisibility(View.VISIBLE);
                        // A review status above zero is read as the star value itself. For
                        // example, "4" shows four stars.
                        holder.ratingBar.setRating(Float.parseFloat(call.getReviewStatus()));
                    } else {
                        //show rate now button
                        holder.btnRateNow.setVisibility(View.VISIBLE);
                        holder.ratingBar.setVisibility(View.GONE);
                    }
                } else {
                    //hide rating and title
                    holder.btnRateNow.setVisibility(View.GONE);
                    holder.ratingBar.setVisibility(View.GONE);
                }

                //do not allow editing the rating
                holder.ratingBar.setIndicator(true);
                holder.ratingBar.setClickable(false);

                // Client branch: it shows the advisor's avatar, name, refund label and a call
                // button whose color follows the advisor's current state.
                if (UserSession.getInstance(mContext).getUserType().equals("client")) {
                    holder.btnInfo.setVisibility(View.GONE);

                    // Every advisor whose id matches this call is checked. If none matches, the
                    // button keeps the enabled state and icon from the row's last bind.
                    for (AdvisorInfo model : AdvisorSingleton.getInstance().getAdvisorArrayList()) {
                        Log.d(TAG, "onBindcallLogHolder: AdvisorName" + model.getUsername() + "Deactivate Status" + model.getDeactivated());
                        if (model.getId().equals(mData.get(position).getAdvisorId())) {
                            // The button is green and enabled only when call status is "1" and the
                            // advisor is not deactivated ("0").
                            if (model.getCallStatus().equals("1") && model.getDeactivated().equals("0")) {
                                holder.btnCall.setEnabled(true);
                                holder.btnCall.setImageResource(R.drawable.ic_local_phone_green);
                            } else {
                                holder.btnCall.setEnabled(false);
                                holder.btnCall.setImageResource(R.drawable.ic_local_phone_red);
                            }
                        }
                    }

                    if (call.getDisplayPicture() != null && !(call.getDisplayPicture().isEmpty()))
                        Picasso.get().load(call.getDisplayPicture()).into(holder.ivAvatar);

                    holder.tvName.setText(call.getUsername());
                    holder.tvFrom.setVisibility(View.GONE);
                    if (call.getIsRefunded().equals("1")) {
                        holder.tvRefunded.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvRefunded.setVisibility(View.GONE);
                    }


                    // A group-wide switch hides the call button. A value other than "1" or "0"
                    // leaves its visibility unchanged.
                    if (AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getCall_disabled().equals("1")) {
                        holder.btnCall.setVisibility(View.GONE);
                    } else if (AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getCall_disabled().equals("0")) {
                        holder.btnCall.setVisibility(View.VISIBLE);

                    }


                } else {
                    // Advisor branch: it hides the client-only views and names the client as
                    // "username(id)", or by id alone when there is no username.
                    holder.tvRefunded.setVisibility(View.GONE);
                    holder.viewmiddle.setVisibility(View.GONE);
                    holder.tvTotalAmount.setVisibility(View.GONE);
                    if (call.getClientUsername() != null && !(call.getClientUsername().isEmpty()))
                        holder.tvName.setText(call.getClientUsername() + "(" + call.getClientId() + ")");
                    else {
                        holder.tvName.setText("" + call.getClientId());
                    }

                    holder.ivAvatar.setVisibility(View.GONE);
                    holder.btnRateNow.setVisibility(View.GONE);
                    holder.ratingBar.setVisibility(View.GONE);
                    holder.btnCall.setVisibility(View.GONE);
                }

                holder.tvCallStarted.setText(Util.getDefaultTimeZone(call.getStartTime()));

                // The total is paid plus free charges, shown with two decimals. For example, "3.5"
                // + "1.25" gives "4.75 Live Cr.".
                Double dTotalCharges = (Double.parseDouble(call.getUsdCharged()) + Double.parseDouble(call.getFreeUsdCharged()));
                DecimalFormat df = new DecimalFormat("0.00");
                String formattedCharges = df.format(dTotalCharges);

                holder.tvTotalAmount.setText(String.format("%s Live Cr.", formattedCharges));
                this.setCalculatedTime(call.getDuration(), holder.tvCallDuraion);

                if (UserSession.getInstance(mContext).getUserType().equals("advisor")) {
                    // Advisors see the info button only while re-engagement is "0" for this call.
                    if (call.getReEngagementDone().equals("0")) {
                        holder.btnInfo.setVisibility(View.VISIBLE);
                    } else {
                        holder.btnInfo.setVisibility(View.GONE);
                    }
                } else {
                    holder.btnInfo.setVisibility(View.GONE);

                }


                // Opens the rating screen for this call. The call's id is passed as "message_id",
                // and the review type is set to CALL.
                holder.btnRateNow.setOnClickListener(view1 -> {
                    Intent i = new Intent(mContext, PostRatingActivity.class);
                    i.putExtra("message_id", call.getId());
                    i.putExtra("advisor_name", call.getUsername());
                    i.putExtra("advisor_id", call.getAdvisorId());
                    i.putExtra("advisor_image", call.getDisplayPicture());
                    i.putExtra(PostRatingActivity.REVIEW_TYPE, PostRatingActivity.CALL);

                    mContext.startActivity(i);
                });
            }
            // This is attached outside the status check, so placeholder rows get it too. It looks
            // up the advisor by the row's advisor id at tap time.
            holder.btnCall.setOnClickListener(view12 -> {

                //code for GoTo to check Advisor data
                for (AdvisorInfo item : AdvisorSingleton.getInstance().getAdvisorArrayList()) {
                    if (item.getId().equals(mData.get(position).getAdvisorId())) {

                        // An advisor with a live-chat deep link is handled here and the tap ends.
                        // The user either sees a popup, when UserSession says to show the switch,
                        // or is taken straight to the link.
                        if (item.getLive_chat_deep_link() != null && !item.getLive_chat_deep_link().isEmpty()) {

                            if (UserSession.getInstance(mContext).shouldShowGotoSwitch()) {

                                GotoMAAPopup popup = new GotoMAAPopup(mContext, StatusType.CALL, item);
                                popup.setCanceledOnTouchOutside(false);
                                popup.show();
                                popup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            } else {
                                Util.navigateToDeeplink(mContext, item.getLive_chat_deep_link(), item.getPlaystore_app_url());

                            }

                            return;
                        }
                        // A matching advisor without a deep link ends the search and goes on to
                        // the call path below.
                        break;
                    }
                }

                // Builds an analytics event. A "live" promo code counts as "Promo Code" before a
                // "live" or "both" global sale is checked.
                HashMap<String, Object> prop21 = new HashMap<>();
                prop21.put("name", "Voice Call");
                prop21.put("advisor_name", (mData.get(position).getUsername()));
                prop21.put("rate", mData.get(position).getUsdRate());
                if (Util.getDiscountPromoType().equals("live"))
                    prop21.put("is_promo_applied", "Promo Code");
                else if (Util.getGlobalPromoType().equals("live") || Util.getGlobalPromoType().equals("both"))
                    prop21.put("is_promo_applied", "Sale");
                else
                    prop21.put("is_promo_applied", "None");

                Util.getInstance().cleverTap_Events_with_metadata(mContext, EventName.Action, prop21);

                // A second lookup finds the advisor again to start the call. If no advisor
                // matches, nothing happens after the event is logged.
                for (AdvisorInfo item : AdvisorSingleton.getInstance().getAdvisorArrayList()) {

                    if (item.getId().equals(mData.get(position).getAdvisorId())) {
                        initiateCall(item);
                        break;
                    }
                }

            });

            // Passes the bound call record to the host through the re-engagement interface.
            holder.btnInfo.
                    setOnClickListener(view1 -> {

                        iReEngagementDialog.onMessageClick(call);


                    });
        } catch (Exception e) {

            // Binding errors are only logged, and the row is still returned.
            Log.e(TAG, "onBindcallLogHolder: ", e);
        }

        return view;
    }

    /**
     * Works out the per-unit live rate. The promo code discount goes first, then the global
     * promotion, then the advisor's plain rate. Nothing happens unless the user is logged in. If
     * credits cover three units, the call starts in the form set by Constants.callType. Otherwise
     * the advisor is stored in QuickCall and the credits screen opens.
     */
    private void initiateCall(AdvisorInfo item) {

        Double advisorRate = Double.parseDouble(item.getCall_rate());
        Double liveRate;
        Double userLiveCredits = Double.parseDouble(UserSession.getInstance(mContext).get_live_credits());
        if (PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {
            // getDiscountRate returns null when the promo has no percentage. The plain rate is
            // then used below.
            liveRate = getDiscountRate(String.valueOf(advisorRate));
            Log.d("HomeAdapter", "Promotion active: btnCall clicked liveRate [" + liveRate + "]");
        } else if (PromotionSingleton.getInstance().getPromotion() != null) {
            liveRate = getGlobalPromotionRate(String.valueOf(advisorRate));
            Log.d("HomeAdapter", "Promotion active: btnCall clicked liveRate [" + liveRate + "]");
        } else {
            liveRate = Double.parseDouble(item.getCall_rate());
            Log.d("HomeAdapter", "Promotion Deactive: btnCall clicked liveRate [" + liveRate + "]");
        }
        if (liveRate == null) liveRate = advisorRate;

        if (UserSession.getInstance(mContext).getIsUserLoggedIn()) {

            // Needs credits of at least three times the rate. For example, a rate of 1.50 needs
            // 4.50 credits, so 4.49 goes to the credits screen.
            if (userLiveCredits >= (liveRate * 3)) {

                // A call type other than VOIP or CONFERENCE does nothing here.
                switch (Constants.callType) {

                    case VOIP:
                        Intent callIntent = new Intent(mContext, VoiceActivity.class);
                        callIntent.putExtra("TO", item.getId());
                        callIntent.putExtra("NAME", item.getUsername());
                        callIntent.putExtra("ORATE", item.getCall_rate());
                        callIntent.putExtra("RATE", String.valueOf(liveRate));
                        callIntent.putExtra("PICTURE", item.getDisplayPicture());
                        callIntent.putExtra("STATUS", item.getStatus());
                        mContext.startActivity(callIntent);
                        break;

                    case CONFERENCE: {
                        MakeConferenceDialog makeConferenceDialog = new MakeConferenceDialog(mContext,
                                UserSession.getInstance(mContext).getUserId(),
                                item.getId(),
                                String.valueOf(userLiveCredits), String.valueOf(liveRate), item.getUsername(), item.getDisplayPicture()
                        );
                        makeConferenceDialog.show();
                        makeConferenceDialog.setCanceledOnTouchOutside(false);
                        makeConferenceDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    }
                }

            } else {

                Intent credit = new Intent(mContext, Credits_New.class);
                // Saves the chosen advisor and rate in QuickCall before the credits screen opens.
                QuickCall.getInstance().setCallPressed(true);
                QuickCall.getInstance().setAdvisorID(item.getId());
                QuickCall.getInstance().setAdvisorName(item.getUsername());
                QuickCall.getInstance().setAdvisorPicture(item.getDisplayPicture());

                QuickCall.getInstance().setAdvisorRate(liveRate);
                credit.putExtra("message", "You do not have enough credits. A minimum of 4.00 live credits is required to enter a live chat");
                credit.putExtra("change_fragments", 1);
                credit.putExtra("lowcredit", 1);
                mContext.startActivity(credit);

            }
        }
    }

    /**
     * Takes the global promotion's percentage off the rate. For example, a discount of "20" on a
     * rate of "10" gives 10 − 2 = 8.0. Returns null when the promotion has no discount.
     */
    private Double getGlobalPromotionRate(String rate) {
        Promotion promotion = PromotionSingleton.getInstance().promotion;
        Double discount = null;
        if (promotion.getDiscount() != null) {
            Double promoDiscount = Double.parseDouble(promotion.getDiscount());
            Double percentage = Double.parseDouble(rate);
            discount = ((promoDiscount / 100) * percentage);
            Double remainingPercentage = percentage - discount;
            discount = remainingPercentage;
        }
        return discount;
    }

    /**
     * Same calculation as getGlobalPromotionRate, but it uses the promo code's discount
     * percentage. For example, "25" on a rate of 4.0 gives 3.0.
     */
    private Double getDiscountRate(String rate) {
        PromoCodeReponse promotion = PromoCodeDiscountSingleton.getInstance().promotion;
        Double discount = null;
        if (promotion.getDiscountPercentage() != null) {
            Double promoDiscount = Double.parseDouble(promotion.getDiscountPercentage());
            Double percentage = Double.parseDouble(rate);
            discount = ((promoDiscount / 100) * percentage);
            Double remainingPercentage = percentage - discount;
            discount = remainingPercentage;
        }
        return discount;
    }

    /**
     * Writes a duration in seconds as text. For example, 45 gives "45 Sec", 125 gives "2 Min 5
     * sec", and 3725 gives "1 hr 2 Min 5 sec". Zero or a negative value leaves the view's text as
     * it was.
     */
    private void setCalculatedTime(String lastTime, TextView view) {
        int duration = Integer.parseInt(lastTime);

        if (duration > 0 && duration < 60) {
            view.setText(duration + " Sec");
        } else if (duration >= 60 && duration < 3600) {
            int minutes = (duration % 3600) / 60; // since both are ints, you get an int
            int seconds = duration % 60;

            view.setText(minutes + " Min " + seconds + " sec");
        } else if (duration >= 3600) {
            int hours = duration / 3600; // since both are ints, you get an int
            int minutes = (duration % 3600) / 60; // since both are ints, you get an int
            int seconds = duration % 60;

            view.setText(hours + " hr " + minutes + " Min " + seconds + " sec");
        }
    }


    /**
     * Shows only calls whose client username contains the text, ignoring case. Empty text restores
     * every saved call. It does nothing when mData is null.
     */
    public void filterforAdvisor(String text) {
        if (mData != null) {
            mData.clear();
            if (text.length() == 0) {
                mData.addAll(arrayListFiltered);
            } else {
                for (Call item : arrayListFiltered) {
                    if (item.getClientUsername().toLowerCase().contains(text.toLowerCase())) {
                        mData.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Same as filterforAdvisor, but it matches each call's username field instead of the client
     * username.
     */
    public void filterForClient(String text) {
        if (mData != null) {
            mData.clear();
            if (text.length() == 0) {
                mData.addAll(arrayListFiltered);
            } else {
                for (Call item : arrayListFiltered) {
                    if (item.getUsername().toLowerCase().contains(text.toLowerCase())) {
                        mData.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
}
