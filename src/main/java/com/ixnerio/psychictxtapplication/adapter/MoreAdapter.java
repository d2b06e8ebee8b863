/*
 * Builds the "More" menu from a list of label strings and dispatches taps by comparing the tapped
 * label's text. getView styles each row. The "Response Email Notifications" row gets a switch
 * instead of an arrow, and separators at set positions become full-width bars. The switch's
 * checked state comes from UserSession, and tapping it sends the new subscription value through
 * Presenter. onViewClick opens the matching screen with an enter animation and records analytics
 * events through Util helpers. "Log Out" shows the LogoutDialog and wires its buttons so that
 * confirming tears down the Facebook login, the PubNub clients, the singletons and the session
 * before returning to LoginActivity.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.facebook.login.LoginManager;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.Credits_New;
import com.ixnerio.psychictxtapplication.ui.FaqTosPp;
import com.ixnerio.psychictxtapplication.ui.PromoCodeActivity;
import com.ixnerio.psychictxtapplication.ui.SettingActivity;
import com.ixnerio.psychictxtapplication.ui.SupportActivityHelp;
import com.ixnerio.psychictxtapplication.ui.TermsOfServices;
import com.ixnerio.psychictxtapplication.ui.credentail.LoginActivity;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.LogoutDialog;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorGroupSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PubnubSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushRemoveChannelResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MoreAdapter extends BaseAdapter implements IPresenter {

    /**
     * Labels in display order; separator positions and click dispatch both depend on the exact
     * text of these strings.
     */
    ArrayList<String> UserList;
    Context mContext;
    /**
     * Used to start screens and to finish on logout, while mContext serves inflation, resources
     * and the session.
     */
    Activity activity;
    /**
     * Shared dialog whose buttons are wired again on each Log Out tap.
     */
    LogoutDialog logoutDialog;

    public MoreAdapter(Context context, Activity activity, ArrayList<String> UserList, LogoutDialog logoutDialog) {
        this.mContext = context;
        this.UserList = UserList;
        this.activity = activity;
        this.logoutDialog = logoutDialog;

    }

    @Override
    public int getCount() {
        return UserList.size();
    }

    @Override
    public Object getItem(int position) {
        return UserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The row is inflated once, and its views are cached in the tag for later reuse.
        if (view == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.more_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView_name = (TextView) view.findViewById(R.id.name);
            viewHolder.line_view = view.findViewById(R.id.line_view);
            viewHolder.aSwitch = (SwitchCompat)view.findViewById(R.id.switch_text_status);
            viewHolder.img_arow = (ImageView)view.findViewById(R.id.img_arow);


            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.textView_name.setText(UserList.get(position));
        // The font is loaded from the assets each time a row is bound.
        viewHolder.textView_name.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "WorkSans-Regular.otf"), Typeface.NORMAL);
        // Only the row with exactly this label shows the switch; both branches set both
        // visibilities because rows are recycled.
        if (UserList.get(position).equals("Response Email Notifications")){
            viewHolder.aSwitch.setVisibility(View.VISIBLE);
            viewHolder.img_arow.setVisibility(View.GONE);

        }
        else {
            viewHolder.aSwitch.setVisibility(View.GONE);
            viewHolder.img_arow.setVisibility(View.VISIBLE);

        }
        // With "Activate Coupon" in the list, positions 2 and 4 get a full-width separator of
        // height margin_view; without it, positions 1 and 3 get it, one row earlier. All other
        // rows get a separator inset by 30 px on each side.
        if (UserList.contains("Activate Coupon")) {
            if (position==2) {
                // The cast requires line_view's parent to be a RelativeLayout; any other parent
                // makes it throw ClassCastException.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)  finalViewHolder.line_view.getLayoutParams();
                // getDimension returns pixels as a float, which the cast truncates to an int.
                param.height = (int) mContext.getResources().getDimension(R.dimen.margin_view);
                param.setMargins(0, 0, 0, 0);
               finalViewHolder. line_view.setLayoutParams(param);
            }
            else  if (position==4) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) finalViewHolder.line_view.getLayoutParams();
                param.height = (int) mContext.getResources().getDimension(R.dimen.margin_view);
                param.setMargins(0, 0, 0, 0);
                finalViewHolder.line_view.setLayoutParams(param);
            }
            else {

                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)  finalViewHolder.line_view.getLayoutParams();
                param.setMargins(30, 0, 30, 0);
                finalViewHolder.line_view.setLayoutParams(param);
            }
        } else {
            if (position==1) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) finalViewHolder.line_view.getLayoutParams();
                param.height = (int) mContext.getResources().getDimension(R.dimen.margin_view);
                param.setMargins(0, 0, 0, 0);
                finalViewHolder.line_view.setLayoutParams(param);
            }
            else  if (position==3) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)finalViewHolder. line_view.getLayoutParams();
                param.height = (int) mContext.getResources().getDimension(R.dimen.margin_view);
                param.setMargins(0, 0, 0, 0);
                finalViewHolder. line_view.setLayoutParams(param);
            }
            else {

                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) finalViewHolder.line_view.getLayoutParams();
                param.setMargins(30, 0, 30, 0);
                finalViewHolder.line_view.setLayoutParams(param);
            }
        }

        // A new listener is set on every bind, so it always carries the row's current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onViewClick(position);

            }
        });

        // A click listener rather than a checked-change listener, so only user taps send a
        // request; the setChecked calls in AdvisorStatus do not fire it. By the time onClick runs
        // the switch has already toggled, so checked sends "1" and unchecked sends "0".
        finalViewHolder.aSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalViewHolder.aSwitch.isChecked()) {
                    SubscribeNotification("1",finalViewHolder);
                }
                else {
                    SubscribeNotification("0",finalViewHolder);
                }
            }
        });


        // Runs for every row, including those whose switch is hidden, and after the listeners are
        // set.
        AdvisorStatus(viewHolder);

        return view;
    }

    /**
     * The request is sent only when a user id is stored; the switch is passed to Presenter along
     * with the endpoint and the tag "updateEmailSubscription".
     */
    private void SubscribeNotification(String aNotification,ViewHolder holder) {

        String userid = new UserSession(mContext).getUserId();
        if (userid != null) {
            new Presenter(activity, mContext,holder.aSwitch).SubscribeEmail(Constants.updateEmailSubscription, "updateEmailSubscription", aNotification);


        }
    }


    /**
     * Dispatch is by exact label text. A label with no match does nothing, and the
     * email-notification row does nothing here because its switch handles the change.
     */
    private void onViewClick(int position) {

        if (UserList.get(position).equals("Personal Info")) {
            setActionclevertap("Personal Info");
            Intent intent = new Intent(mContext, SettingActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_anim, 0);

        } else if (UserList.get(position).equals("Top Up My Balance")) {
            setActionclevertap("Top Up Balance");

            Intent intent = new Intent(mContext, Credits_New.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_anim, 0);

        } else if (UserList.get(position).equals("Activate Coupon")) {
            setActionclevertap("Activate Coupon");

            Intent intent = new Intent(mContext, PromoCodeActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_anim, 0);

        } else if (UserList.get(position).equals("Support")) {
            setActionclevertap("Support");

            Intent intent = new Intent(mContext, SupportActivityHelp.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_anim, 0);

        } else if (UserList.get(position).equals("Privacy Policy")) {
            setActionclevertap("Privacy Policy");

            Intent intent = new Intent(mContext, FaqTosPp.class);
            // The target screen receives its title and URL as extras under the keys "screenname"
            // and "url".
            intent.putExtra("screenname", "Privacy Policy   ");
            intent.putExtra("url", Constants.pp);
            activity.startActivity(intent);
            Util.getInstance().pushClevertapPageViewed(mContext, "Privacy Policy");
            setFirebase("privacy_policy", "Privacy Policy");
            activity.overridePendingTransition(R.anim.enter_anim, 0);

        } else if (UserList.get(position).equals("Terms of Service")) {
            setActionclevertap("Terms of Service");

            Intent intent = new Intent(mContext, TermsOfServices.class);
            intent.putExtra("screenname", "Terms of Service    ");
            intent.putExtra("url", Constants.tos);
            activity.startActivity(intent);
            Util.getInstance().pushClevertapPageViewed(mContext, "Terms of Service");
            setFirebase("terms_of_service", "Terms of Service");
            activity.overridePendingTransition(R.anim.enter_anim, 0);

        } else if (UserList.get(position).equals("Response Email Notifications")) {

        } else if (UserList.get(position).equals("Log Out")) {
            // This only opens the dialog; nothing is torn down until its logout button is pressed.
            // Each call replaces both button listeners, so they do not stack.
            setActionclevertap("Logout");
            logoutDialog.showDialog();
            Util.getInstance().pushClevertapPageViewed(mContext, "Log Out");
            setFirebase("log_out", "Log Out");

            logoutDialog.btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logoutDialog.hideDialog();
                }
            });

            logoutDialog.logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The logout steps run in order inside one try. If a step throws before the
                    // login screen is opened, the session is still destroyed and it is opened.
                    try {
                        logoutDialog.hideDialog();
                        LoginManager.getInstance().logOut();
                        Constants.subscribe_check = true;
                        if (PubnubSingleton.getInstance().getPubNub_application() != null) {
                            // Unsubscribe uses the blocking execute() form, and the application
                            // client is destroyed before the reference is cleared below.
                            PubnubSingleton.getInstance().getPubNub_application().unsubscribe().channels(Arrays.asList("channel_application")).execute();
                            PubnubSingleton.getInstance().getPubNub_application().destroy();
                        }

                        AdvisorGroupSingleton.getInstance().setAdvisorGroupModel(null);
                        if (AppController.getInstance().getActivityArrayList() != null) {
                            AppController.getInstance().getActivityArrayList().clear();
                        }
                        if (PubnubSingleton.getInstance().getPubNub_channel() != null) {
                            // The push removal has to run before the session is destroyed further
                            // down, because it reads the FCM token and the channel name from
                            // UserSession; its result callback ignores the outcome.
                            PubnubSingleton.getInstance()
                                    .getPubNub_channel()
                                    .removePushNotificationsFromChannels()
                                    .deviceId(UserSession.getInstance(mContext).getFCM_TOKEN())
                                    .channels(Arrays.asList(UserSession.getInstance(mContext).getUserChannelName()))
                                    .pushType(PNPushType.FCM)
                                    .async(new PNCallback<PNPushRemoveChannelResult>() {
                                        @Override
                                        public void onResponse(PNPushRemoveChannelResult result, PNStatus status) {

                                        }
                                    });
                            // The channel name is read again from a new UserSession, which still
                            // holds the values at this point.
                            PubnubSingleton.getInstance().getPubNub_channel().unsubscribe().channels(Arrays.asList(new UserSession(mContext.getApplicationContext()).getUserChannelName())).execute();
                        }
                        // Both PubNub references are cleared even when the clients were already
                        // null.
                        PubnubSingleton.getInstance().setPubNub_channel(null);
                        PubnubSingleton.getInstance().setPubNub_application(null);
                        new UserSession(mContext).destroyUserSession();
                        activity.startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        activity.finish();
                        // These steps still run after finish(), because finish only schedules the
                        // activity to close.
                        PromotionSingleton.getInstance().setPromotion(null);
                        PromoCodeDiscountSingleton.getInstance().setPromotion(null);
                        Constants.MyProfilePic = "";
                        if (AppController.getInstance().getAuth() != null) {
                            AppController.getInstance().getAuth().signOut();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Once finish() has run, isFinishing() is true, so a failure in the later
                        // cleanup steps does not open a second login screen.
                        if (!activity.isFinishing()) {
                            new UserSession(mContext).destroyUserSession();
                            activity.startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            activity.finish();
                        }
                    }

                }
            });
        }
    }
    /**
     * Sends an "Action" event with the given name as metadata; some names differ from the menu
     * text, e.g. "Top Up Balance" for "Top Up My Balance".
     */
    private void setActionclevertap(String aAction){
        HashMap<String, Object> chat_event = new HashMap<>();
        chat_event.put("name", aAction);
        Util.getInstance().cleverTap_Events_with_metadata(activity, EventName.Action, chat_event);
    }
    /**
     * The bundle key is the event name itself, e.g. the event "log_out" carries log_out="Log Out".
     */
    private void setFirebase(String name,String value){
        Bundle bundle = new Bundle();
        bundle.putString(name,value);
        Util.getInstance().pushFirebaseEvent(activity,name,bundle);
    }

    /**
     * Presenter responses and errors are ignored by this adapter.
     */
    public void getResponse(boolean isnull, String tag, String response) {

    }

    @Override
    public void onError(String tag, String error) {

    }
    class ViewHolder {
        TextView textView_name;
        SwitchCompat aSwitch;
        ImageView img_arow;
        View line_view;
    }


    /**
     * A stored subscription value of "1" checks the switch; any other value unchecks it.
     */
    private void AdvisorStatus(ViewHolder AdvisorStatus) {


        if (new UserSession(mContext).getEmail_subscription().equals("1")) {
            AdvisorStatus.aSwitch.setChecked(true);

        }
        else {
            AdvisorStatus.aSwitch.setChecked(false);
        }
    }

}
