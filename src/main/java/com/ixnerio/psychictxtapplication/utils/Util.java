/*
 * Gathers static helpers used across screens, plus a lazily created singleton for the analytics
 * calls that are instance methods. Rate helpers read the current promo code and general promotion
 * from their singletons, and a live promo code takes precedence. Credit helpers write balances
 * into UserSession and then display what was stored. The other groups wrap intents, window flags,
 * date formats and SDK setup for S3, PubNub push and analytics. The only static UI state is
 * progressDialog, which showProgress shares across activities.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.app.horoscopeplus.Util.Utils;
import com.appsflyer.AppsFlyerLib;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroupValues;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.PromoCodeReponse;
import com.ixnerio.psychictxtapplication.Object.Promotion;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.AllAdvisorsAdapter;
import com.ixnerio.psychictxtapplication.adapter.HomeAdapter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.ActivityAccountMaintenance;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;
import com.ixnerio.psychictxtapplication.ui.MessageCenter;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.DisableLiveChatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.Logindialog;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventProperties;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers: rates and promotions, credits, advisor status badges, dialogs, dates, media
 * intents, push token, S3 uploads and analytics (CleverTap, Firebase, Facebook, AppsFlyer).
 * Static helpers are called on the class; the analytics helpers on getInstance().
 */
public class Util {

    private static final String TAG = "Util";
    /**
     * Created on the first getInstance call; that method is synchronized, so concurrent first
     * calls still yield one instance.
     */
    private static Util instance;
    /**
     * Static, so showProgress can find and dismiss a dialog shown by an earlier call, even one
     * made from another activity.
     */
    private static ProgressDialog progressDialog;

    public static synchronized Util getInstance() {
        if (instance == null) {
            instance = new Util();
        }
        return instance;
    }

    // ---------------------------------------------------------------- rates and promotions

    /**
     * The rate less discount percent, e.g. ("2.00", "20") gives "1.60".
     */
    public static String calculate_discount_rate(String rate, String discount) {
        // parseFloat throws NumberFormatException on empty or non-numeric text, so both arguments
        // must be numeric strings.
        float live_rate = Float.parseFloat(rate);
        // Float arithmetic, then rounding to two places by the format: ("1.99", "15") gives 1.99 -
        // 0.2985 = 1.6915, shown as "1.69".
        float discount_rate = live_rate - (Float.parseFloat(discount) / 100) * live_rate;
        // Locale.US keeps '.' as the decimal separator, so the result parses back with parseFloat
        // or parseDouble under any device locale.
        return String.format(Locale.US, "%.2f", discount_rate);
    }

    /**
     * The type ("text", "live", "wallet") of the active promo code, or "none".
     */
    public static String getDiscountPromoType() {
        PromoCodeReponse promo = PromoCodeDiscountSingleton.getInstance().getPromotion();
        return promo != null && promo.getType() != null ? promo.getType() : "none";
    }

    /**
     * The type ("text", "live", "both") of the general promotion, or "none".
     */
    public static String getGlobalPromoType() {
        Promotion promotion = PromotionSingleton.getInstance().getPromotion();
        return promotion != null && promotion.getType() != null ? promotion.getType() : "none";
    }

    /**
     * The discount percent that applies to live sessions: a live promo code first, then a live or
     * both general promotion, otherwise "0".
     */
    public static String getDiscount() {
        if (getDiscountPromoType().equals("live")) {
            // getDiscountPromoType returns "live" only for a non-null promotion, so getPromotion
            // is not null here.
            return PromoCodeDiscountSingleton.getInstance().getPromotion().getDiscountPercentage();
        }
        // A "text" promo code does not block this branch. e.g. promo code "text" with a general
        // promotion "both" at "10" yields "10".
        if (getGlobalPromoType().equals("live") || getGlobalPromoType().equals("both")) {
            return PromotionSingleton.getInstance().getPromotion().getDiscount();
        }
        return "0";
    }

    /**
     * The live rate after the discount of getDiscount; the rate itself when no discount applies.
     */
    public static String CalculatedLiveRate(String rate) {
        String discount = getDiscount();
        // Compares against the exact string "0". e.g. with discount "20", rate "2.00" becomes
        // "1.60"; with no discount the rate is returned unchanged.
        return discount.equals("0") ? rate : calculate_discount_rate(rate, discount);
    }

    public static double getCalculatedLiveRate(String rate) {
        // Throws NumberFormatException if the rate string is not numeric.
        return Double.parseDouble(CalculatedLiveRate(rate));
    }

    /**
     * Cuts to two decimals, e.g. "1.239" gives "1.23".
     */
    public static String roundUpToTwoDecimalsWithoutRounding(String value) {
        // RoundingMode.DOWN truncates toward zero, so "-1.239" gives "-1.23", and shorter values
        // are padded, so "5" gives "5.00". trim removes surrounding spaces; other non-numeric text
        // throws NumberFormatException.
        return new BigDecimal(value.trim()).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    public static String roundUpToTwoDecimalsWithoutRounding(double value) {
        // BigDecimal.valueOf goes through the double's shortest decimal form, so 0.1 gives "0.10"
        // rather than digits of its binary expansion.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    /**
     * Shows the live rate of a list row. With a discount the original rate is shown struck through
     * by the cross views; the discounted rate is shown on the detail screens.
     */
    public static void setratesonhomescreen(TextView rate, TextView rateFeatured, String liveRate, View crossFeatured, View cross) {
        rate.setText(liveRate + " Cr/Min");
        rateFeatured.setText(liveRate + " Cr/Min");
        // The crosses show whenever the computed string differs from liveRate. e.g. discount "20"
        // turns "2.00" into "1.60", so they become VISIBLE; with no discount the strings match and
        // they are GONE.
        int crossVisibility = CalculatedLiveRate(liveRate).equals(liveRate) ? View.GONE : View.VISIBLE;
        cross.setVisibility(crossVisibility);
        crossFeatured.setVisibility(crossVisibility);
    }

    // ---------------------------------------------------------------- credits

    /**
     * Applies an "update_credits" message, whose "payload" holds free_credit, paid_credit,
     * free_seconds and paid_seconds.
     */
    public static void setCredits(TextView txt_credits, TextView live_credits, String message, Context context) throws JSONException {
        // The values are read with getString, so they arrive as strings; a missing key or payload
        // throws JSONException.
        JSONObject payload = new JSONObject(message).getJSONObject("payload");
        getInstance().setCredits(context, payload.getString("free_credit"), payload.getString("paid_credit"),
                payload.getString("free_seconds"), payload.getString("paid_seconds"), live_credits, txt_credits);
    }

    /**
     * Stores new credit balances in the session and shows them. Live credits are the seconds left
     * at 2 credits a minute, e.g. 90 seconds give "3.00".
     */
    public void setCredits(Context context, String free_credit, String paid_credit, String free_seconds, String paid_seconds,
                           TextView live_credits, TextView txt_credits) {
        UserSession session = UserSession.getInstance(context);
        // Long.parseLong rejects decimals such as "90.0", so the seconds must be whole-number
        // strings.
        long seconds = Long.parseLong(paid_seconds) + Long.parseLong(free_seconds);
        // The cast applies to 2 before the multiply, so the division is in float, not integer: 45
        // seconds give 90/60 = 1.5, shown as "1.50".
        session.set_live_credits(String.format(Locale.US, "%.2f", (float) 2 * seconds / 60));
        session.set_paid_seconds(paid_seconds);
        session.set_free_seconds(free_seconds);
        session.setPaidCredits(paid_credit);
        session.setFreeCredits(free_credit);
        // The long sum is taken before "" + turns it into a string, e.g. paid "3" and free "4"
        // store "7", not "34".
        session.setUserCredits("" + (Long.parseLong(paid_credit) + Long.parseLong(free_credit)));
        // The labels are read back from the session, so they show exactly what was stored.
        txt_credits.setText(session.getUserCredits() + " TXT Credits");
        live_credits.setText(session.get_live_credits() + " LIVE Credits");
    }

    // ---------------------------------------------------------------- advisors

    /**
     * The first advisor under "message" of a getAdvisorWithoutReviews reply.
     */
    public static AdvisorInfo getadvisor(String response) throws JSONException {
        JSONObject message = new JSONObject(response).getJSONObject("message");
        Iterator<String> keys = message.keys();
        // keys().next() throws NoSuchElementException when "message" is empty. JSONObject key
        // order is not guaranteed, so with several advisors this takes whichever key comes out
        // first.
        return getInstance().setAdvisorInfo(message.getJSONObject(keys.next()));
    }

    public AdvisorInfo setAdvisorInfo(JSONObject advisor) {
        // Gson fills AdvisorInfo's fields by JSON name; fields absent from the JSON keep their
        // defaults.
        return new Gson().fromJson(advisor.toString(), AdvisorInfo.class);
    }

    /**
     * Live chat and call icons are active for status "1" (online) and "2" (busy), the text icon
     * for text status "1".
     */
    public static void setadvisorstatus(HomeAdapter.SectionViewHolder holder, String liveStatus, String callStatus, String status) {
        // The two overloads differ only in holder type; each passes its regular and featured icons
        // to the same setter.
        setStatusIcons(liveStatus, callStatus, status, holder.iv_livechat, holder.iv_livechat_feat,
                holder.iv_call, holder.iv_call_feat, holder.iv_textchat, holder.iv_textchat_feat);
    }

    public static void setadvisorstatus(AllAdvisorsAdapter.ViewHolder holder, String liveStatus, String callStatus, String status) {
        setStatusIcons(liveStatus, callStatus, status, holder.iv_livechat, holder.iv_livechat_feat,
                holder.iv_call, holder.iv_call_feat, holder.iv_textchat, holder.iv_textchat_feat);
    }

    private static void setStatusIcons(String liveStatus, String callStatus, String status, ImageView live, ImageView liveFeatured,
                                       ImageView call, ImageView callFeatured, ImageView text, ImageView textFeatured) {
        // equals is called on the status strings, so a null status throws NullPointerException.
        int liveIcon = liveStatus.equals("1") || liveStatus.equals("2") ? R.drawable.active : R.drawable.inactive;
        int callIcon = callStatus.equals("1") || callStatus.equals("2") ? R.drawable.active : R.drawable.inactive;
        int textIcon = status.equals("1") ? R.drawable.active : R.drawable.inactive;
        live.setImageResource(liveIcon);
        liveFeatured.setImageResource(liveIcon);
        call.setImageResource(callIcon);
        callFeatured.setImageResource(callIcon);
        text.setImageResource(textIcon);
        textFeatured.setImageResource(textIcon);
    }

    /**
     * The availability label: "Busy" when live chat or call status is "2", "online" when any
     * service is "1", otherwise "offline".
     */
    public static void setbusystatus(TextView availability, TextView availabilityFeatured, AdvisorGroupValues advisor) {
        String label;
        int background;
        // Busy is tested first, so it wins over any online service: live "2" with text status "1"
        // shows "Busy".
        if (advisor.getLiveStatus().equals("2") || advisor.getCallStatus().equals("2")) {
            label = "Busy";
            background = R.drawable.btn_selector_primary;
        } else if (advisor.getLiveStatus().equals("1") || advisor.getCallStatus().equals("1") || advisor.getStatus().equals("1")) {
            label = "online";
            background = R.drawable.onlinetxt_bg;
        } else {
            label = "offline";
            background = R.drawable.offlinetxt_bg;
        }
        availability.setText(label);
        availability.setBackgroundResource(background);
        availabilityFeatured.setText(label);
        availabilityFeatured.setBackgroundResource(background);
    }

    /**
     * Starts a text question to the advisor from a consult or busy dialog.
     */
    public static void setTextOrder(Activity activity, Context context, Dialog dialog, String name, String id, String from) {
        dialog.dismiss();
        // "groups" maps to Step_2, "profile" to Step_1, anything else to Step_0. Two events are
        // sent: the step, and the step with the advisor name appended.
        String step = from.equals("groups") ? "Order_Reading_Step_2" : from.equals("profile") ? "Order_Reading_Step_1" : "Order_Reading_Step_0";
        sendEvents(context, step);
        sendEvents(context, step + "_" + name);
        Intent intent = new Intent(context, ChatActivityforUser.class);
        intent.putExtra("advisor_id", id);
        // The advisor name goes into both "textview_busy" and "advisor_name".
        intent.putExtra("textview_busy", name);
        intent.putExtra("advisor_name", name);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_anim, 0);
    }

    /**
     * Tells the user why the advisor's live chat is off; the dialog is kept in AppController so
     * the screens can close it.
     */
    public void disablelivechat(String reason, Activity activity, Context context) {
        DisableLiveChatDialog dialog = new DisableLiveChatDialog(context, activity);
        AppController.getInstance().setDisableLiveChatDialog(dialog);
        dialog.showDialog(reason);
    }

    /**
     * Opens the advisor's own app by its deep link, or its store page when nothing handles it.
     */
    public static void navigateToDeeplink(Context context, String deepLink, String playstoreUrl) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context.
            // ActivityNotFoundException is thrown when no installed app handles the link.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // If nothing handles the store URL either, this second start throws
            // ActivityNotFoundException out of the method.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playstoreUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Opens a YouTube link from a push in the YouTube app or browser; other links are ignored.
     */
    public static void handleYoutubeLink(Activity activity, String link) {
        // Matched by substring anywhere in the link, so both the full and the short YouTube
        // domains pass.
        if (link != null && (link.contains("youtube.com") || link.contains("youtu.be"))) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    public static void proceedtologin(Activity activity) {
        new Logindialog(activity, activity, null).show();
    }

    // ---------------------------------------------------------------- screens and dialogs

    /**
     * A result of 0 from getAppStatus means maintenance.
     */
    public static void getAppStatus(Activity activity, String response) throws JSONException {
        // getInt throws JSONException when "result" is missing or not numeric. Any non-zero result
        // leaves the user on the current screen.
        if (new JSONObject(response).getInt("result") == 0) {
            Intent intent = new Intent(activity, ActivityAccountMaintenance.class);
            // If the maintenance screen is already in the task, the activities above it close and
            // it comes forward instead of being stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    public static void setpopup(Activity activity, String message) {
        // A null listener on OK means the button only dismisses the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
    }

    /**
     * Shows a progress dialog, or hides the one shown for this activity.
     */
    public static void showProgress(Activity activity, boolean show, String message) {
        // A visible dialog is dismissed when a new one replaces it (show true), or on hide only if
        // the calling activity owns it. e.g. activity A shows, B hides: it stays up; A hides: it
        // closes.
        if (progressDialog != null && progressDialog.isShowing() && (show || progressDialog.getOwnerActivity() == activity)) {
            progressDialog.dismiss();
        }
        if (show) {
            // The field is overwritten only after the old dialog was dismissed above, so no
            // visible dialog loses its reference.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setOwnerActivity(activity);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public static void hideKeyboard(Activity activity) {
        // Falls back to a new View when nothing has focus, so getWindowToken is never called on
        // null.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void finishactivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(0, R.anim.exit_anim);
    }

    /**
     * Status bar in the app colour.
     */
    public static void setTheme(Activity activity) {
        Window window = activity.getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
    }

    /**
     * The call screen draws under a transparent status bar.
     */
    public static void setVoiceTheme(Activity activity) {
        Window window = activity.getWindow();
        // LAYOUT_FULLSCREEN lays content out under the status bar; LAYOUT_STABLE keeps the insets
        // the same when system bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Full screen, without the status bar.
     */
    public static void setSplash(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Wakes the screen for 20 seconds.
     */
    public static void turnOnScreen(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The wake lock is taken only while the screen is off.
        if (!powerManager.isInteractive()) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on, and the timeout releases the lock by
            // itself after 20 000 ms. ON_AFTER_RELEASE resets the user-activity timer on release,
            // so the screen does not go dark at once.
            powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                    "psychictxt:screen").acquire(20 * 1000);
        }
    }

    /**
     * True while one of the app's screens is in the foreground.
     */
    public static boolean isAppVisible() {
        // ProcessLifecycleOwner reaches STARTED when any activity starts, and reports stopping
        // only after a short delay once the last activity stops.
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * True when this process has not opened a home screen, i.e. it was started by a push after the
     * app had been killed.
     */
    public static boolean isAppkilled() {
        return AppController.getInstance().getHomescreenActivity() == null && AppController.getInstance().getMainActivity() == null;
    }

    // ---------------------------------------------------------------- media and uploads

    /**
     * A new image file in the app's pictures folder, for the camera or a picked image.
     */
    public static File getfile(Activity activity) {
        // Only a path is built; the file is not created. getExternalFilesDir is private to the
        // app, and the name carries the local time to the second.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
    }

    public static void TakeAPic(Activity activity, Uri picUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to picUri rather than returning a
        // thumbnail; the grant flags let the camera app write there. The result arrives in
        // onActivityResult under requestCode.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void GalleryPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The chooser makes the user pick a source app each time instead of using a remembered
        // default.
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }

    /**
     * Uploads to S3 with the Cognito identity pool credentials, both reached at the endpoints of
     * Constants (S3_ENDPOINT, COGNITO_ENDPOINT); objects are addressed path-style, as BUCKET_URL
     * reads them back.
     */
    public static TransferUtility getTransferUtility(Context context) {
        // Anonymous credentials are used because the identity lookup is itself unauthenticated;
        // the endpoint set below replaces the default AWS host.
        AmazonCognitoIdentityClient identityPool = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), new ClientConfiguration());
        identityPool.setRegion(Region.getRegion(Regions.US_EAST_1));
        identityPool.setEndpoint(Constants.COGNITO_ENDPOINT);
        CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(
                context.getApplicationContext(), null, Constants.COGNITO_POOL_ID, null, null, identityPool, null);
        AmazonS3Client s3Client = new AmazonS3Client(credentials, Region.getRegion(Regions.US_EAST_1));
        // setEndpoint runs after construction, so it replaces the region's default S3 host.
        s3Client.setEndpoint(Constants.S3_ENDPOINT);
        s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        // The application context keeps the TransferUtility from holding on to an activity.
        return TransferUtility.builder().context(context.getApplicationContext()).s3Client(s3Client).build();
    }

    // ---------------------------------------------------------------- push token

    /**
     * Stores the FCM token and registers it for push on the user's PubNub channel and with
     * CleverTap.
     */
    public static void getToken(Context context) {
        // Asynchronous, and only a success listener is attached, so a failed token fetch stores
        // and registers nothing.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            UserSession session = UserSession.getInstance(context);
            session.setFCM_TOKEN(token);
            PNConfiguration pnConfiguration = new PNConfiguration();
            pnConfiguration.setSubscribeKey(Constants.PUBNUB_SUBSCRIBE_KEY);
            pnConfiguration.setPublishKey(Constants.PUBNUB_PUBLISH_KEY);
            // setSecure(true) makes PubNub use TLS to PUBNUB_ORIGIN.
            pnConfiguration.setSecure(true);
            pnConfiguration.setOrigin(Constants.PUBNUB_ORIGIN);
            // A new PubNub client is created on every call. It registers the token as an FCM
            // device on the user's channel, so messages published there can also arrive as pushes.
            new PubNub(pnConfiguration).addPushNotificationsOnChannels()
                    .pushType(PNPushType.FCM)
                    .channels(Arrays.asList(session.getUserChannelName()))
                    .deviceId(token)
                    .async(new PNCallback<PNPushAddChannelResult>() {
                        @Override
                        public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                            // Only whether the call failed is logged; nothing retries.
                            loginfo(TAG, "push registration error: " + status.isError());
                        }
                    });
            CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
            if (cleverTap != null) {
                // true registers the token with CleverTap; false would unregister it.
                cleverTap.pushFcmRegistrationId(token, true);
            }
        });
    }

    // ---------------------------------------------------------------- dates and numbers

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss Z", the format of message dates.
     */
    public static String setDate() {
        // Z gives a numeric zone offset such as +0530; Locale.getDefault may change the digits on
        // some locales.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault()).format(new Date());
    }

    public static String getdate() {
        return setDate();
    }

    /**
     * The current time as "epoc_<seconds>", the form of pending timer dates.
     */
    public String getTime() {
        // Whole seconds, truncated: 5 999 ms gives "epoc_5".
        return "epoc_" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" UTC date in the device zone (MessageCenter.getTimeZone).
     */
    public static String getDefaultTimeZone(String date) {
        return MessageCenter.getTimeZone(date);
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss Z" date in the device zone (MessageCenter.getDefaultTimeZone).
     */
    public static String getDefaultTimeZonez(String date) {
        return MessageCenter.getDefaultTimeZone(date);
    }

    /**
     * Epoch milliseconds of a "yyyy-MM-dd HH:mm:ss" date in the device zone.
     */
    public static long toEpoch(String date) throws ParseException {
        // No zone is set on the format, so the device zone applies. Text of another shape throws
        // ParseException, and parse ignores anything after the seconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date.trim()).getTime();
    }

    /**
     * The clock time ("hh:mm a") of an epoch-milliseconds string.
     */
    public static String getTimeFromSeconds(String time) {
        // Long.parseLong requires whole milliseconds, so decimal text throws
        // NumberFormatException.
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(Long.parseLong(time)));
    }

    /**
     * Elapsed milliseconds as "HH:mm:ss".
     */
    public static String countTime(long millis) {
        // e.g. 3 725 000 ms is 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, giving
        // "01:02:05". Hours are not wrapped, so 100 hours print as "100".
        return String.format(Locale.US, "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % 60, TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
    }

    /**
     * Whole seconds of a number that may carry decimals, e.g. "120.0" gives 120.
     */
    public static long getlong(String value) {
        // The cast truncates toward zero: "120.9" gives 120 and "-1.5" gives -1.
        return (long) Double.parseDouble(value);
    }

    /**
     * The next page of a list loaded 20 items a page, e.g. 40 items give page 2.
     */
    public static int pageNumber(int size) {
        // Dividing by 20.0 keeps the fraction for ceil: 41 gives ceil(2.05) = 3, and 0 gives 0.
        return (int) Math.ceil(size / 20.0);
    }

    /**
     * A new id for a chat message.
     */
    public static String getReview_id() {
        // A random UUID, 36 characters with hyphens.
        return UUID.randomUUID().toString();
    }

    public static String unescapeJavaString(String st) {
        return Utils.unescapeJavaString(st);
    }

    /**
     * The character of a code point given in hex, e.g. "1F600" or "U+1F600".
     */
    public String getEmojiByUnicode(String unicode) {
        // Every "U+" is removed before a base-16 parse. Code points above 0xFFFF become a two-char
        // surrogate pair; values over 0x10FFFF make toChars throw IllegalArgumentException.
        return new String(Character.toChars(Integer.parseInt(unicode.replace("U+", ""), 16)));
    }

    // ---------------------------------------------------------------- logging and analytics

    public static void loginfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void loginfo(String tag, String message, Exception e) {
        // This overload logs at error level, with the exception's stack trace.
        Log.e(tag, message, e);
    }

    public static void sendAppflyerevents(Context context, String eventName, Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
    }

    /**
     * Logs the event to Facebook and AppsFlyer.
     */
    public static void sendEvents(Context context, String eventName) {
        AppEventsLogger.newLogger(context).logEvent(eventName);
        Map<String, Object> eventValue = new HashMap<>();
        // AppsFlyer requires a value map, so the event name is used as both key and value.
        eventValue.put(eventName, eventName);
        sendAppflyerevents(context, eventName, eventValue);
    }

    public static void sendevents(Context context, String eventName) {
        sendEvents(context, eventName);
    }

    /**
     * Logs the event with the advisor's name to Facebook and AppsFlyer.
     */
    public static void sendEvents(Context context, String eventName, String advisorName) {
        Bundle params = new Bundle();
        params.putString(EventProperties.ADVISOR_NAME, advisorName);
        // The same EventProperties.ADVISOR_NAME key names the advisor for both Facebook and
        // AppsFlyer.
        AppEventsLogger.newLogger(context).logEvent(eventName, params);
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(EventProperties.ADVISOR_NAME, advisorName);
        sendAppflyerevents(context, eventName, eventValue);
    }

    /**
     * Passes the CleverTap id to AppsFlyer, so installs can be matched to CleverTap profiles.
     */
    public static void setcleverTapBundleIdentifier(Context context) {
        CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
        if (cleverTap != null) {
            // The id arrives in a callback, so AppsFlyer receives it some time after this method
            // returns.
            cleverTap.getCleverTapID(id -> {
                Map<String, Object> data = new HashMap<>();
                data.put("clevertapAttributionId", id);
                AppsFlyerLib.getInstance().setAdditionalData(data);
            });
        }
    }

    public static void setFirebaseuserid(String userId) {
        // Uses the application instance, so it works without an activity.
        FirebaseAnalytics.getInstance(AppController.getInstance()).setUserId(userId);
    }

    public static void setFirebaseProfile(Activity activity) {
        UserSession session = UserSession.getInstance(activity);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        analytics.setUserId(session.getUserId());
        // The session values are sent as stored, including empty ones.
        analytics.setUserProperty("gender", session.getGender());
        analytics.setUserProperty("dob", session.getUserDOB());
    }

    public void pushFirebase(Context context, String eventName, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
    }

    public void pushFirebaseEvent(Context context, String eventName, Bundle params) {
        // Same as pushFirebase.
        pushFirebase(context, eventName, params);
    }

    public void cleverTap_Events_with_metadata(Context context, String eventName, HashMap<String, Object> metadata) {
        // getDefaultInstance returns null when CleverTap is not set up, and every CleverTap helper
        // here then does nothing.
        CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
        if (cleverTap != null) {
            cleverTap.pushEvent(eventName, metadata);
        }
    }

    public void pushclevertap_event(Context context, String eventName) {
        CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
        if (cleverTap != null) {
            cleverTap.pushEvent(eventName);
        }
    }

    /**
     * An "Action" event named after the user's choice, e.g. the login method.
     */
    public void pushClevertapAction(Context context, String action) {
        HashMap<String, Object> metadata = new HashMap<>();
        metadata.put("name", action);
        // The event is always EventName.Action; only the "name" property changes from call to
        // call.
        cleverTap_Events_with_metadata(context, EventName.Action, metadata);
    }

    public void pushClevertapPageViewed(Context context, String pageName) {
        // Delegates to the Utils singleton, which does the actual CleverTap call.
        Utils.getIntstance().pushClevertapPageViewed(context, pageName);
    }

    public void pushCleverTapProfile(Context context, HashMap<String, Object> profile) {
        CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
        if (cleverTap != null) {
            cleverTap.pushProfile(profile);
        }
    }
}
