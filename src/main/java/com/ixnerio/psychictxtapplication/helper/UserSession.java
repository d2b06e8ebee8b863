/*
 * Keeps the signed-in user's profile, credit and time balances, subscription state and UI flags in
 * the app's default SharedPreferences, one key per value. Each setter takes a fresh editor, writes
 * one key and calls apply. The new value is visible to the next getter at once, while the disk
 * write runs in the background. Each getter supplies its own default for a missing key.
 * getInstance hands out one shared instance, though every instance reads the same default
 * preferences file. destroyUserSession ends a session: it detaches the user's PubNub channel,
 * removes most per-user keys in one batch and flushes a local database through DatabaseHelper.
 */
package com.ixnerio.psychictxtapplication.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixnerio.psychictxtapplication.utils.Constants;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushRemoveChannelResult;

import java.util.Arrays;

/**
 * No stored value lives in instance fields; every getter goes straight to sp. Two instances made
 * from contexts of the same app therefore see the same data.
 */
public class UserSession {
    /**
     * Created on the first getInstance call and never replaced, so it keeps the context passed on
     * that first call.
     */
    private static UserSession instance;
    /**
     * The string literal, not the field name, identifies each entry in the preferences file.
     * Renaming a literal makes values already saved under the old text unreachable.
     */
    private final String IS_ENABLED = "is_enabled";
    private final String ADVISOR_PROFILE_PIC="";
    private final String UID="";
    private final String IS_UPDATED="is_updated";
    private final String SUPER_ADVISOR="super_advisor";
    /**
     * Time balances are stored as strings, and their getters default to "0", so callers must parse
     * the text themselves.
     */
    private final String free_seconds="free_seconds";
    private final String paid_seconds="paid_seconds";
    /**
     * The field name differs from its key text: set_live_credits and get_live_credits read and
     * write the entry "live_credits".
     */
    private final String live_chat_credits="live_credits";
    private final String paid_live_credits="paid_live_credits";
    private final String free_live_credits="free_live_credits";
    private final String USER_CAN_GET_CREDITS="user_can_get_credits";
    private final String CAN_RATE="can_rate";
    private final String Can_Rate_Summary="can_rate_summary";
    private final String PENDING_CREDITS="pending_credits";
    private final String LIVE_BONUS="live_bonus";
    /**
     * This is one of the few keys held as an int, through setSubscribe_check and
     * getSubscribe_check. Mixing a string write with an int read on one key would fail with a type
     * error in SharedPreferences.
     */
    private final String subscribe_check="subscribe_check";
    private final String promocode="promocode";
    private final String promocode_time="promocode_time";
    private final String has_made_inapp_purchase="has_made_inapp_purchase";
    /**
     * No method in this class reads or writes this key.
     */
    private final String save_frag_value="save_frag_value";
    /**
     * No method in this class reads or writes this key.
     */
    private final String subscribe_btn_value="subscribe_btn_value";
    private final String save_btn_value="save_btn_value";
    private final String FACEBOOKID="facebook_id";
    private final String IsNewUser="is_newuser";
    private final String welcome_msg="welcome_msg";
    private final String show_quiz="show_quiz";
    private final String email_subscription="email_subscription";
    private final String gender="gender";
    private final String pushprofile="pushprofile";
    private final String show_pay="show_pay";
    private final String subscribed="subscribed";
    private final String subscription_type="subscription_type";
    private final String privileged_subscription="privileged_subscription";
    private final String subscription_availability="subscription_availability";
    private final String subscription_device="subscription_device";
    private final String spin_date="spin_date";
    private final String paid_credits="paid_credits";
    private final String free_credits="free_credits";
    /**
     * Core account keys; destroyUserSession removes all of these except FULL_NAME.
     */
    private final String USER_TYPE = "user_type";
    private final String USER_ID = "user_id";
    private final String USER_NAME = "user_name";
    private final String FULL_NAME = "full_name";
    private final String USER_EMAIL = "user_email";
    private final String USER_DOB = "user_dob";
    private final String USER_CREDITS = "user_credits";
    private final String USER_BONUS = "user_bonus";
    private final String USER_ORDERS = "user_orders";
    private final String IS_LOGGED_IN = "is_logged_in";
    private final String USER_MINUTES = "user_minutes";
    private final String UPDATE_APP = "update_app";
    private final String USER_CHANNEL_NAME = "user_channel_name";
    private final String ADVISOR_STATUS = "advisor_status";
    private final String FCM_TOKEN = "fcm_token";
    private final String USER_PASSWORD = "user_password";
    /**
     * Stored with putInt, unlike most keys here, so it must be read with getInt.
     */
    private final String USER_THRESHOLD = "user_threshold";
    private final String USER_VIDEO = "user_video";
    /**
     * destroyUserSession removes this entry by repeating its literal rather than through this
     * field, so both must change together.
     */
    private final String is_test_client="is_test_client";
    private final String should_show_live_Switch="should_show_live_Switch";
    /**
     * The field name says popup but the key text ends in "_Switch"; shouldShowGotoSwitch uses this
     * field for both reading and writing.
     */
    private final String should_show_goto_popup="should_show_goto_Switch";

    /**
     * Holds only the editor from the most recent write. Every writer replaces it with a new
     * sp.edit() before use, so no half-made edit carries over from one call to the next.
     */
    private  SharedPreferences.Editor spEditor;
    /**
     * Read only by destroyUserSession, to build the DatabaseHelper that flushes local data.
     */
    private  Context mContext;


    /**
     * If context is null, sp and mContext stay null, and any later getter or setter on this
     * instance throws NullPointerException.
     */
    public UserSession(Context context) {
        if (context != null) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            mContext = context;
        }

    }
    /**
     * The context argument matters only on the first call; later calls return the cached instance
     * and ignore it. That first context is the one later used by destroyUserSession.
     */
    public static UserSession getInstance(Context context) {
        if (instance == null) {
            instance = new UserSession(context);
        }
        return instance;
    }

    /**
     * Defaults to true, so the live switch is shown until something stores false. The key is not
     * cleared on logout.
     */
    public boolean shouldShowLiveSwitch(){

        return sp.getBoolean(should_show_live_Switch, true);
    }

    /**
     * Overloads the getter name; the boolean parameter picks the writer.
     */
    public void shouldShowLiveSwitch(boolean should_show)
    {
        spEditor = sp.edit();
        spEditor.putBoolean(should_show_live_Switch,should_show);
        spEditor.apply();
    }

    /**
     * Like the live switch, this defaults to true and survives destroyUserSession.
     */
    public boolean shouldShowGotoSwitch(){

        return sp.getBoolean(should_show_goto_popup, true);
    }

    public void shouldShowGotoSwitch(boolean should_show_popup)
    {
        spEditor = sp.edit();
        spEditor.putBoolean(should_show_goto_popup,should_show_popup);
        spEditor.apply();
    }

    public String getADVISOR_STATUS() {
        return sp.getString(ADVISOR_STATUS, "");
    }

    /**
     * The push token is not removed by destroyUserSession, so it stays available for the next
     * login on this device.
     */
    public String getFCM_TOKEN() {
        return sp.getString(FCM_TOKEN, "");
    }

    /**
     * Always returns true. apply reports no failure, so the result says nothing about whether the
     * disk write succeeded.
     */
    public boolean setFCM_TOKEN(String fcm_token) {
        spEditor = sp.edit();
        spEditor.putString(FCM_TOKEN, fcm_token);
        spEditor.apply();
        return true;
    }

    /**
     * Stored as free text; getADVISOR_STATUS returns "" when unset, and this key also survives
     * logout.
     */
    public boolean setADVISOR_STATUS(String advisor_status) {
        spEditor = sp.edit();
        spEditor.putString(ADVISOR_STATUS, advisor_status);
        spEditor.apply();
        return true;
    }
    public boolean setUserId(String userid) {
        spEditor = sp.edit();
        spEditor.putString(USER_ID, userid);
        spEditor.apply();
        return true;
    }

    public String getUserId() {
        return sp.getString(USER_ID, "");
    }

    /**
     * The value is stored as given, with no numeric check. Callers that parse get_paid_seconds
     * must cope with text that is not a number.
     */
    public boolean set_paid_seconds(String paid) {
        spEditor = sp.edit();
        spEditor.putString(paid_seconds,paid);
        spEditor.apply();
        return true;
    }

    public String get_paid_seconds() {
        return sp.getString(paid_seconds, "0");
    }

    public boolean set_live_credits(String live) {
        spEditor = sp.edit();
        spEditor.putString(live_chat_credits,live);
        spEditor.apply();
        return true;
    }

    public String get_live_credits() {
        return sp.getString(live_chat_credits, "0");
    }

    /**
     * Paired with remove_paid_live_credits; after removal the getter falls back to "0".
     */
    public boolean set_paid_live_credits(String live) {
        spEditor = sp.edit();
        spEditor.putString(paid_live_credits,live);
        spEditor.apply();
        return true;
    }

    public String get_paid_live_credits() {
        return sp.getString(paid_live_credits, "0");
    }
    /**
     * Kept as a string flag with default "0", not as a boolean.
     */
    public boolean set_test_client(String is_test_user) {
        spEditor = sp.edit();
        spEditor.putString(is_test_client,is_test_user);
        spEditor.apply();
        return true;
    }

    public String get_test_client() {
        return sp.getString(is_test_client, "0");
    }

    public boolean set_free_live_credits(String live) {
        spEditor = sp.edit();
        spEditor.putString(free_live_credits,live);
        spEditor.apply();
        return true;
    }

    public String get_free_live_credits() {
        return sp.getString(free_live_credits, "0");
    }

    public boolean set_free_seconds(String free) {
        spEditor = sp.edit();
        spEditor.putString(free_seconds,free);
        spEditor.apply();
        return true;
    }

    public String get_free_seconds() {
        return sp.getString(free_seconds, "0");
    }

    /**
     * Minutes are saved as text; getUSER_Minutes returns "0" when the key is missing.
     */
    public boolean setUserMinutes(String minutes) {
        spEditor = sp.edit();
        spEditor.putString(USER_MINUTES, minutes);
        spEditor.apply();
        return true;
    }

    public String getUSER_Minutes() {
        return sp.getString(USER_MINUTES, "0");
    }

    public boolean setUserName(String userName) {
        spEditor = sp.edit();
        spEditor.putString(USER_NAME, userName);
        spEditor.apply();
        return true;
    }

    /**
     * Returns "" when unset, and the key is not part of the logout cleanup.
     */
    public String getIS_ENABLED() {
        return sp.getString(IS_ENABLED, "");
    }

    public boolean setIsEnabled(String is_enabled) {
        spEditor = sp.edit();
        spEditor.putString(IS_ENABLED, is_enabled);
        spEditor.apply();
        return true;
    }
    public String getADVISOR_PROFILE_PIC()
    {
        return sp.getString(ADVISOR_PROFILE_PIC, "");
    }

    public boolean setAdvisorProfileImg(String advisorProfileUrl)
    {
        spEditor=sp.edit();
        spEditor.putString(ADVISOR_PROFILE_PIC, advisorProfileUrl);
        spEditor.apply();
        return true;
    }
    public String getUID() {
        return sp.getString(UID, "");
    }

    public boolean setUID(String uid) {
        spEditor = sp.edit();
        spEditor.putString(UID, uid);
        spEditor.apply();
        return true;
    }

    /**
     * Not cleared by destroyUserSession, so the value outlives a logout.
     */
    public String getIS_UPDATED() {
        return sp.getString(IS_UPDATED, "");
    }

    public boolean setIS_UPDATED(String is_updated) {
        spEditor = sp.edit();
        spEditor.putString(IS_UPDATED, is_updated);
        spEditor.apply();
        return true;
    }

    /**
     * Saved as a string flag, with "" as the getter default.
     */
    public boolean setSuperAdvisor(String super_advisor) {
        spEditor = sp.edit();
        spEditor.putString(SUPER_ADVISOR, super_advisor);
        spEditor.apply();
        return true;
    }
    public String getSUPER_ADVISOR() {
        return sp.getString(SUPER_ADVISOR, "");
    }

    public String getUserName() {
        return sp.getString(USER_NAME, "");
    }
    /**
     * FULL_NAME is left in place by destroyUserSession, unlike USER_NAME.
     */
    public boolean setFullName(String fullName) {
        spEditor = sp.edit();
        spEditor.putString(FULL_NAME, fullName);
        spEditor.apply();
        return true;
    }
    public String getGender() {
        return sp.getString(gender, "");
    }
    public boolean setGender(String Gender) {
        spEditor = sp.edit();
        spEditor.putString(gender, Gender);
        spEditor.apply();
        return true;
    }
    /**
     * Defaults to "0", while subscription_device and subscription_availability default to "".
     * Callers testing for "unset" must use the matching default.
     */
    public String getSubscription_type() {
        return sp.getString(subscription_type, "0");
    }
    public boolean setSubscription_type(String Subscription_type) {
        spEditor = sp.edit();
        spEditor.putString(subscription_type, Subscription_type);
        spEditor.apply();
        return true;
    }
    public String getPrivileged_subscription() {
        return sp.getString(privileged_subscription, "0");
    }
    public boolean setPrivileged_subscription(String Privileged_subscription) {
        spEditor = sp.edit();
        spEditor.putString(privileged_subscription, Privileged_subscription);
        spEditor.apply();
        return true;
    }

    public String getSubscription_device() {
        return sp.getString(subscription_device, "");
    }
    public boolean setSubscription_device(String Subscription_device) {
        spEditor = sp.edit();
        spEditor.putString(subscription_device, Subscription_device);
        spEditor.apply();
        return true;
    }

    public String getSubscription_availability() {
        return sp.getString(subscription_availability, "");
    }
    public boolean setSubscription_availability(String Subscription_availablity) {
        spEditor = sp.edit();
        spEditor.putString(subscription_availability, Subscription_availablity);
        spEditor.apply();
        return true;
    }

    public String getFULL_NAME() {
        return sp.getString(FULL_NAME, "");
    }

    public boolean setUserEmail(String userEmail) {
        spEditor = sp.edit();
        spEditor.putString(USER_EMAIL, userEmail);
        spEditor.apply();
        return true;
    }

    public String getUserEmail() {
        return sp.getString(USER_EMAIL, "");
    }

    public boolean setUserType(String userType) {
        spEditor = sp.edit();
        spEditor.putString(USER_TYPE, userType);
        spEditor.apply();
        return true;
    }

    public String getUserType() {
        return sp.getString(USER_TYPE, "");
    }

    public boolean setUserDOB(String userDob) {
        spEditor = sp.edit();
        spEditor.putString(USER_DOB, userDob);
        spEditor.apply();
        return true;
    }

    public String getUserDOB() {
        return sp.getString(USER_DOB, "");
    }
    /**
     * Defaults to "0", not "", although the name suggests message text.
     */
    public boolean setWelcomeMsg(String welcomemsg) {
        spEditor = sp.edit();
        spEditor.putString(welcome_msg, welcomemsg);
        spEditor.apply();
        return true;
    }

    public String getWelcomeMsg() {
        return sp.getString(welcome_msg, "0");
    }
    /**
     * Stored as a string flag; getShowQuiz returns "0" when missing.
     */
    public boolean setShowQuiz(String showQuiz) {
        spEditor = sp.edit();
        spEditor.putString(show_quiz, showQuiz);
        spEditor.apply();
        return true;
    }

    public String getShowQuiz() {
        return sp.getString(show_quiz, "0");
    }

    /**
     * The total balance is kept separately from the free and paid credit keys. Nothing here
     * derives one from the others, so callers keep them consistent.
     */
    public boolean setUserCredits(String userCredits) {
        spEditor = sp.edit();
        spEditor.putString(USER_CREDITS, userCredits);
        spEditor.apply();
        return true;
    }

    public String getUserCredits() {
        return sp.getString(USER_CREDITS, "0");
    }

    public boolean setFreeCredits(String freecredits) {
        spEditor = sp.edit();
        spEditor.putString(free_credits, freecredits);
        spEditor.apply();
        return true;
    }

    public String getFreeCredits() {
        return sp.getString(free_credits, "0");
    }

    public boolean setPaidCredits(String paidcredits) {
        spEditor = sp.edit();
        spEditor.putString(paid_credits, paidcredits);
        spEditor.apply();
        return true;
    }

    public String getPaidCredits() {
        return sp.getString(paid_credits, "0");
    }
    /**
     * Writes the key "user_bonus"; getSignupBonus reads the same entry.
     */
    public boolean setSignupBonus(String signupBonus) {
        spEditor = sp.edit();
        spEditor.putString(USER_BONUS, signupBonus);
        spEditor.apply();
        return true;
    }
    /**
     * LIVE_BONUS is not in the logout removal list, so a stored live bonus stays after
     * destroyUserSession.
     */
    public boolean setLiveBonus(String Livebonus) {
        spEditor = sp.edit();
        spEditor.putString(LIVE_BONUS, Livebonus);
        spEditor.apply();
        return true;
    }

    public String getLiveBonus() {
        return sp.getString(LIVE_BONUS, "0");
    }
    public String getSignupBonus() {
        return sp.getString(USER_BONUS, "0");
    }

    public boolean setUserPassword(String pass) {
        spEditor = sp.edit();
        spEditor.putString(USER_PASSWORD, pass);
        spEditor.apply();
        return true;
    }

    public String getUSER_PASSWORD() {
        return sp.getString(USER_PASSWORD, "");
    }

    /**
     * Has no return value, unlike most setters, and stores an int.
     */
    public void setThreshold(int threshold) {
        spEditor = sp.edit();
        spEditor.putInt(USER_THRESHOLD, threshold);
        spEditor.apply();
    }

    /**
     * Returns -1 when no threshold was ever stored or after destroyUserSession removes it. This
     * lets callers tell "unset" apart from a stored 0.
     */
    public int getThreshold() {
        return sp.getInt(USER_THRESHOLD, -1);
    }

    /**
     * Orders are kept as a string count; getUserOrders defaults to "0".
     */
    public boolean setUserOrders(String orders) {
        spEditor = sp.edit();
        spEditor.putString(USER_ORDERS, orders);
        spEditor.apply();
        return true;
    }

    public String getUserOrders() {
        return sp.getString(USER_ORDERS, "0");
    }

    public boolean setIsLoggedIn(boolean userIsLoggedIn) {
        spEditor = sp.edit();
        spEditor.putBoolean(IS_LOGGED_IN, userIsLoggedIn);
        spEditor.apply();
        return true;
    }

    /**
     * Returns false when the key is missing, so a fresh install, or a state right after
     * destroyUserSession, reads as logged out.
     */
    public boolean getIsUserLoggedIn() {
        return sp.getBoolean(IS_LOGGED_IN, false);
    }

    /**
     * UPDATE_APP is not cleared at logout, so a stored update flag persists across sessions.
     */
    public boolean setUpdateApp(boolean update) {
        spEditor = sp.edit();
        spEditor.putBoolean(UPDATE_APP, update);
        spEditor.apply();
        return true;
    }

    public boolean getUpdateApp() {
        return sp.getBoolean(UPDATE_APP, false);
    }
    /**
     * A boolean marker, false when missing. Logout removes it.
     */
    public boolean setPendingCredits(boolean credits) {
        spEditor = sp.edit();
        spEditor.putBoolean(PENDING_CREDITS, credits);
        spEditor.apply();
        return true;
    }

    public boolean getPendingCredits() {
        return sp.getBoolean(PENDING_CREDITS, false);
    }
    /**
     * Separate from CAN_RATE; each has its own key, and both are cleared at logout.
     */
    public boolean setCanRateSum(boolean rate) {
        spEditor = sp.edit();
        spEditor.putBoolean(Can_Rate_Summary, rate);
        spEditor.apply();
        return true;
    }

    public boolean getCanRateSum() {
        return sp.getBoolean(Can_Rate_Summary, false);
    }
    public boolean setCanRate(boolean rate) {
        spEditor = sp.edit();
        spEditor.putBoolean(CAN_RATE, rate);
        spEditor.apply();
        return true;
    }

    public boolean getCanRate() {
        return sp.getBoolean(CAN_RATE, false);
    }

    /**
     * This flag survives destroyUserSession because USER_CAN_GET_CREDITS is not in its removal
     * list.
     */
    public boolean setCanGetCredits(boolean canGetCredits) {
        spEditor = sp.edit();
        spEditor.putBoolean(USER_CAN_GET_CREDITS, canGetCredits);
        spEditor.apply();
        return true;
    }

    public boolean getCanGetCredits() {
        return sp.getBoolean(USER_CAN_GET_CREDITS, false);
    }

    /**
     * destroyUserSession reads this value to know which PubNub channel to leave, so it must be set
     * while logged in for that cleanup to target a real channel.
     */
    public boolean setUserChannelName(String userChannelName) {
        spEditor = sp.edit();
        spEditor.putString(USER_CHANNEL_NAME, userChannelName);
        spEditor.apply();
        return true;
    }

    public String getUserChannelName() {
        return sp.getString(USER_CHANNEL_NAME, "");
    }

    /**
     * The video URL key is not removed at logout.
     */
    public boolean setUserVideo(String VideoUrl) {
        spEditor = sp.edit();
        spEditor.putString(USER_VIDEO, VideoUrl);
        spEditor.apply();
        return true;
    }

    public String getUSER_VIDEO() {
        return sp.getString(USER_VIDEO, "");
    }

    /**
     * Stored as a string despite the yes/no name; gethas_made_inapp_purchase defaults to "0".
     */
    public boolean sethas_made_inapp_purchase(String made_inapp_purchase) {
        spEditor = sp.edit();
        spEditor.putString(has_made_inapp_purchase, made_inapp_purchase);
        spEditor.apply();
        return true;
    }
    public String getPromocode() {
        return sp.getString(promocode, "0");
    }
    public boolean setPromocode(String promocode_str) {
        spEditor = sp.edit();
        spEditor.putString(promocode, promocode_str);
        spEditor.apply();
        return true;
    }
    public String getPromocode_Time() {
        return sp.getString(promocode_time, "0");
    }
    /**
     * Unlike promocode, this key is not removed at logout.
     */
    public boolean setPromocode_Time(String promocode_time_str) {
        spEditor = sp.edit();
        spEditor.putString(promocode_time, promocode_time_str);
        spEditor.apply();
        return true;
    }

    /**
     * Kept as an int; getSubscribe_check defaults to 0, and logout leaves it as it is.
     */
    public void setSubscribe_check(int subscribe_check_int) {
        spEditor = sp.edit();
        spEditor.putInt(subscribe_check, subscribe_check_int);
        spEditor.apply();
    }
    /**
     * Clears the key entirely rather than writing "0". The getter returns "0" for both, but
     * contains() on the preferences would tell them apart.
     */
    public void remove_paid_live_credits() {
        spEditor = sp.edit();
        spEditor.remove(paid_live_credits);
        spEditor.apply();
    }
    public void remove_free_live_credits() {
        spEditor = sp.edit();
        spEditor.remove(free_live_credits);
        spEditor.apply();
    }
    public String gethas_made_inapp_purchase() {
        return sp.getString(has_made_inapp_purchase, "0");
    }

    public int getSubscribe_check() {
        return sp.getInt(subscribe_check, 0);
    }

    /**
     * Always returns true, whatever the outcome of the PubNub calls or the database flush.
     */
    public boolean destroyUserSession() {
        spEditor = sp.edit();
        // Builds a new PubNub client from the keys in Constants for this cleanup alone;
        // setSecure(true) makes it use TLS.
        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey(Constants.PUBNUB_SUBSCRIBE_KEY);
        pnConfiguration.setPublishKey(Constants.PUBNUB_PUBLISH_KEY);
        pnConfiguration.setSecure(true);
        pnConfiguration.setOrigin(Constants.PUBNUB_ORIGIN);
        final PubNub pubNub = new PubNub(pnConfiguration);
        // Read before the removals below are applied. After apply the getter would return "" and
        // the unsubscribe and push removal would target the wrong channel.
        final String channelName = getUserChannelName();
        // Stops this client listening on the user's channel.
        pubNub.unsubscribe().channels(Arrays.asList(channelName)).execute();
        // Removes this device's GCM push registration, keyed by the stored FCM token, from the
        // channel. It runs asynchronously with an empty callback, so the key removal below
        // proceeds without waiting for its result.
        pubNub.removePushNotificationsFromChannels()
                .deviceId(getFCM_TOKEN())
                .channels(Arrays.asList(channelName))
                .pushType(PNPushType.GCM)
                .async(new PNCallback<PNPushRemoveChannelResult>() {
                    @Override
                    public void onResponse(PNPushRemoveChannelResult result, PNStatus status) {

                    }
                });
        // Every removal is queued on one editor and committed by the single apply further down, so
        // readers see all keys vanish together. Keys not listed, such as the FCM token, advisor
        // status, full name, switch flags, first-time flag, spin date and button value, survive
        // logout.
        spEditor.remove(IS_LOGGED_IN);
        spEditor.remove(USER_EMAIL);
        spEditor.remove(USER_CREDITS);
        spEditor.remove(USER_DOB);
        spEditor.remove(USER_ID);
        spEditor.remove(USER_MINUTES);
        spEditor.remove(USER_TYPE);
        spEditor.remove(USER_NAME);
        spEditor.remove(USER_ORDERS);
        spEditor.remove(USER_CHANNEL_NAME);
        spEditor.remove(USER_PASSWORD);
        spEditor.remove(USER_THRESHOLD);
        spEditor.remove(CAN_RATE);
        spEditor.remove(Can_Rate_Summary);
        spEditor.remove(USER_BONUS);
        spEditor.remove(SUPER_ADVISOR);
        spEditor.remove(free_seconds);
        spEditor.remove(paid_seconds);
        spEditor.remove(live_chat_credits);
        spEditor.remove(has_made_inapp_purchase);
        spEditor.remove(PENDING_CREDITS);
        spEditor.remove(free_live_credits);
        spEditor.remove(welcome_msg);
        spEditor.remove(paid_live_credits);
        spEditor.remove(FACEBOOKID);
        spEditor.remove(promocode);
        spEditor.remove(IsNewUser);
        spEditor.remove(show_quiz);
        spEditor.remove(gender);
        spEditor.remove(email_subscription);
        spEditor.remove(pushprofile);
        spEditor.remove(subscription_type);
        spEditor.remove(privileged_subscription);
        spEditor.remove(subscription_availability);
        spEditor.remove(show_pay);
        spEditor.remove(subscribed);
        spEditor.remove(subscription_device);
        // This literal equals the value of the is_test_client field, so it removes the same entry
        // that set_test_client writes.
        spEditor.remove("is_test_client");
        spEditor.remove(paid_credits);
        spEditor.remove(free_credits);
        spEditor.apply();
        // Runs after the preferences apply and uses the context kept from construction.
        DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
        databaseHelper.FlushDatabase();
        return true;
    }


    /**
     * The caller chooses the key. These entries are not cleared by destroyUserSession unless a key
     * happens to match one removed there.
     */
    public void setThumbnailUri(String key, String thumbnailUri) {
        spEditor = sp.edit();
        spEditor.putString(key, thumbnailUri);
        spEditor.apply();
    }

    public String getThumbnailUri(String key) {
        // A missing key yields a fixed media content URI instead of "", so callers always receive
        // a string shaped like a URI.
        return sp.getString(key, "content://media/external/images/media/465");
    }

    /**
     * Works the same way as setThumbnailUri; passing the same key to both makes them overwrite
     * each other.
     */
    public void setUserProfilePictureUrl(String key, String pictureUrl) {
        spEditor = sp.edit();
        spEditor.putString(key, pictureUrl);
        spEditor.apply();
    }

    /**
     * Shares the same fixed fallback URI as getThumbnailUri.
     */
    public String getUserProfilePictureUrl(String key) {
        return sp.getString(key, "content://media/external/images/media/465");
    }
    public String getbtn_value() {
        return sp.getString(save_btn_value, "0");
    }

    public boolean setbtn_value(String btn_value) {
        spEditor = sp.edit();
        spEditor.putString(save_btn_value, btn_value);
        spEditor.apply();
        return true;
    }

    /**
     * After removal, getbtn_value returns "0" again.
     */
    public void remove_btn_value() {
        spEditor = sp.edit();
        spEditor.remove(save_btn_value);
        spEditor.apply();
    }

    /**
     * Only ever writes false, and nothing here sets it back. The key is also absent from the
     * logout cleanup, so once set it stays set for the install.
     */
    public void setFirstTimeStatus(){
        spEditor= sp.edit();
        spEditor.putBoolean("firstime", false);
        spEditor.apply();
    }

    /**
     * Returns true until setFirstTimeStatus has run once.
     */
    public boolean getFirstTimeStatus(){
        return sp.getBoolean("firstime", true);
    }

    /**
     * Has no return value, unlike most string setters here; logout removes show_pay.
     */
    public void setShowPay(String show){
        spEditor= sp.edit();
        spEditor.putString(show_pay, show);
        spEditor.apply();
    }

    public String getShowPay(){

        return sp.getString(show_pay, "");
    }

    public String getFACEBOOKID() {
        return sp.getString(FACEBOOKID, "");
    }

    public boolean setFacebookId(String FacebookId) {
        spEditor = sp.edit();
        spEditor.putString(FACEBOOKID, FacebookId);
        spEditor.apply();
        return true;
    }

    /**
     * Defaults to false on read, and destroyUserSession removes the key.
     */
    public boolean setIsNewUser(boolean isnewuser) {
        spEditor = sp.edit();
        spEditor.putBoolean(IsNewUser, isnewuser);
        spEditor.apply();
        return true;
    }

    public boolean getIsNewUser() {
        return sp.getBoolean(IsNewUser, false);
    }
    /**
     * Boolean flag, false when missing, cleared at logout.
     */
    public boolean setPushProfile(boolean pushed) {
        spEditor = sp.edit();
        spEditor.putBoolean(pushprofile, pushed);
        spEditor.apply();
        return true;
    }

    public boolean getPushProfile() {
        return sp.getBoolean(pushprofile, false);
    }
    /**
     * Stored as a string with default "0", and removed at logout.
     */
    public boolean setEmail_subscription(String emailsubscription) {
        spEditor = sp.edit();
        spEditor.putString(email_subscription, emailsubscription);
        spEditor.apply();
        return true;
    }

    public String getEmail_subscription() {
        return sp.getString(email_subscription, "0");
    }

    /**
     * Saves the date text as given; no format is checked or parsed, so getSpinDate returns exactly
     * what was stored, or "" if never set.
     */
    public boolean setSpinDate(String date)
    {
        spEditor = sp.edit();
        spEditor.putString(spin_date, date);
        spEditor.apply();

        return true;
    }

    public String getSpinDate() {
        return sp.getString(spin_date,"");
    }

    /**
     * Declared here but set only in the constructor; every getter and setter uses it directly.
     */
    private SharedPreferences sp;

    /**
     * Defaults to false on read through isSubscribed, and destroyUserSession removes it.
     */
    public boolean setSubscribed(boolean subscribe) {
        spEditor = sp.edit();
        spEditor.putBoolean(subscribed, subscribe);
        spEditor.apply();
        return true;
    }

    public boolean isSubscribed() {
        return sp.getBoolean(subscribed, false);
    }


}
