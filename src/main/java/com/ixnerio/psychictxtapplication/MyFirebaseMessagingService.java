/*
 * Receives Firebase Cloud Messaging pushes and turns each one into an app notification, an
 * incoming-call hand-off or a stop of ringing, choosing the case in getData from the keys the data
 * map holds. Chat, subscription and live-chat pushes first build an Intent for MainActivity or
 * HomeScreenActivity and store its PendingIntent in the pendingIntent field; the notification
 * builders that run next read that field. For wzrk_pn pushes, handleCleverTapDeeplinks fills the
 * field instead. Twilio Voice pushes go to Voice.handleMessage and then to
 * IncomingCallNotificationService. The static push_id counter supplies request codes, notification
 * ids and per-notification channel ids, and new FCM tokens are registered with PubNub for the
 * user's channel.
 */
package com.ixnerio.psychictxtapplication;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.AdvisorActivities.AdvisorActivityManager;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.Object.Payload;
import com.ixnerio.psychictxtapplication.Object.PromoCodeReponse;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.twillio_voip.IncomingCallNotificationService;
import com.ixnerio.psychictxtapplication.twillio_voip.SoundPoolManager;
import com.ixnerio.psychictxtapplication.ui.AdvisorDetailActivity;
import com.ixnerio.psychictxtapplication.ui.BlogActivity;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;
import com.ixnerio.psychictxtapplication.ui.Credits_New;
import com.ixnerio.psychictxtapplication.ui.MainActivity;
import com.ixnerio.psychictxtapplication.ui.PromoCodeActivity;
import com.ixnerio.psychictxtapplication.ui.SplashActivity;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.LivechatActivities;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.twilio.voice.CallException;
import com.twilio.voice.CallInvite;
import com.twilio.voice.CancelledCallInvite;
import com.twilio.voice.MessageListener;
import com.twilio.voice.Voice;

import java.util.Arrays;
import java.util.Calendar;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements IPresenter {
    /**
     * Holds the tap target that the intent-building methods store and that the notification
     * builders read right after. A builder that runs before any target was built gets whatever an
     * earlier message left here, or null.
     */
    PendingIntent pendingIntent;
    /**
     * Static, so it keeps counting across messages for the life of the process. Each
     * PendingIntent.getActivity call uses push_id++ as its request code, which gives every tap
     * target its own slot so an update or cancel flag does not rewrite an earlier notification's
     * extras. The notify calls then use the incremented value: with push_id 4, the request code is
     * 4 and the notification id is 5.
     */
    public static int push_id;
    AppController appController;
    /**
     * getData sets this for live-chat and subscription pushes before handle_notification runs. The
     * two-argument sendNotificationForOreoAndAbove reads it for the sender name and the
     * delete-intent JSON.
     */
    Payload payload;
    /**
     * getData sets this to the service itself at its start. turnOnScreen, stopringing, the call
     * listener and handleCleverTapDeeplinks all read it, so they depend on getData having run
     * first.
     */
    private Context context;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Holds the wzrk_dl value of the current wzrk_pn push; it is null when that key is absent.
     * getData stores it just before sendNotificationForClevertap passes it to
     * handleCleverTapDeeplinks.
     */
    private String deeplink;
    Intent intent;

    /* Executes when received a message from the cloud. */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // The cast requires the application object to be an AppController. A failure here is
            // swallowed without logging, while getData catches and logs its own errors.
            appController = (AppController) getApplicationContext();
            getData(remoteMessage);

        } catch (Exception e) {
        }
    }

    /**
     * Routes one push by the keys of its data map and catches every exception the branches throw,
     * so a bad push is logged and dropped.
     */
    private void getData(RemoteMessage remoteMessage) {
        try {
            // This must come before any branch below, because turnOnScreen, stopringing and the
            // call listener read the context field.
            context = this;
            remoteMessage.getData().get("sender_Id");
            // The branches are tried in this order and only the first match runs, so a push
            // carrying "type" is treated as a chat push even if it also has messageType or
            // twi_account_sid. The data map already holds Strings, so the casts change nothing.
            if (remoteMessage.getData().containsKey("type")) {
                // Argument order is (sender_name, msg_text, get_user_id, appType, advisorName,
                // pushType); "appType" picks the target activity.
                sendNotification((String) remoteMessage.getData().get("sender_displayname"),
                        (String) remoteMessage.getData().get("alert"),
                        (String) remoteMessage.getData().get("sender_Id"),
                        (String) remoteMessage.getData().get("appType"),
                        (String) remoteMessage.getData().get("sender_displayname"),
                        (String) remoteMessage.getData().get("type"));
            } else if (remoteMessage.getData().containsKey("twi_account_sid")) {
                // While no user is logged in, call pushes are ignored and nothing rings.
                if (UserSession.getInstance(context).getIsUserLoggedIn()) {
                    // Voice.handleMessage parses the map and reports either a new invite or the
                    // cancellation of one through the listener below.
                    Voice.handleMessage(this,
                            remoteMessage.getData(), new MessageListener() {
                                @Override
                                public void onCallInvite(@NonNull CallInvite callInvite) {
                                    // Casting milliseconds since the epoch to int keeps only the
                                    // low 32 bits, giving a changing and possibly negative id for
                                    // the call notification.
                                    final int notificationId = (int) System.currentTimeMillis();
                                    // handleInvite stops any ringing first, so the playRinging
                                    // call on the next line restarts the ringtone for this call.
                                    handleInvite(callInvite, notificationId);
                                    SoundPoolManager.getInstance(context).playRinging();
                                }

                                @Override
                                public void onCancelledCallInvite(@NonNull CancelledCallInvite cancelledCallInvite, @Nullable CallException callException) {
                                    // The sound is stopped before the service hears of the
                                    // cancellation, so the ringtone ends even if starting the
                                    // service throws.
                                    SoundPoolManager.getInstance(context).stopRinging();
                                    handleCanceledCallInvite(cancelledCallInvite);
                                }
                            });
                }
            } else if (remoteMessage.getData().containsKey("wzrk_pn")) {
                Log.e(TAG, "onMessageReceived: CleverTap Notification ");
                // The deeplink goes into a field rather than an argument, and
                // handleCleverTapDeeplinks reads it from there. In the call below, nt becomes the
                // title and nm the body text.
                deeplink = remoteMessage.getData().get("wzrk_dl");
                sendNotificationForClevertap((String) remoteMessage.getData().get("nt"),
                        (String) remoteMessage.getData().get("nm"),
                        (String) remoteMessage.getData().get("wzrk_cid"),
                        (String) remoteMessage.getData().get("wzrk_pivot"),
                        (String) remoteMessage.getData().get("nt"),
                        (String) remoteMessage.getData().get("wzrk_acct_id"));
            } else if (remoteMessage.getData().containsKey("messageType") && remoteMessage.getData().get("messageType").equals("livechat_request")) {
                Log.e(TAG, remoteMessage.getData().toString());
                // Copies the live-chat fields into a new Payload. request_time is the local
                // receive time in epoch milliseconds, written as a decimal string.
                Payload payload = new Payload();
                payload.setPaidseconds((String) remoteMessage.getData().get("paidSeconds"));
                payload.setFree_seconds((String) remoteMessage.getData().get("freeSeconds"));
                payload.setMessageType((String) remoteMessage.getData().get("messageType"));
                payload.setReceiverDisplayname((String) remoteMessage.getData().get("receiverDisplayname"));
                payload.setReceiverId((String) remoteMessage.getData().get("receiverId"));
                payload.setSenderDisplayname((String) remoteMessage.getData().get("senderDisplayname"));
                payload.setSenderId((String) remoteMessage.getData().get("senderId"));
                payload.setSession_id((String) remoteMessage.getData().get("sessionId"));
                payload.setMsgText((String) remoteMessage.getData().get("alert"));
                payload.setRequest_time(Calendar.getInstance().getTimeInMillis()+"");
                this.payload = payload;
                // When Util.isAppkilled() returns true, the request is also put in the static
                // LivechatActivities.payload; a later stop_ringing push clears it.
                if (Util.isAppkilled()) {
                    LivechatActivities.payload = payload;
                }
                // A notification appears only while the app is not visible. With the app in the
                // foreground, this branch only stores the payload.
                if (!Util.isAppVisible()) {
                    handle_notification(payload, (String) remoteMessage.getData().get("appType"));
                }
            } else if(remoteMessage.getData().containsKey("message-type") && remoteMessage.getData().get("message-type").equals("subscription")){
                // Subscription pushes use hyphenated keys and fill only four Payload fields. They
                // reach handle_notification whether or not the app is visible.
                Log.e(TAG, remoteMessage.getData().toString());
                Payload payload = new Payload();
                payload.setSenderDisplayname((String) remoteMessage.getData().get("sender-displayname"));
                payload.setSenderId((String) remoteMessage.getData().get("sender-id"));
                payload.setMsgText((String) remoteMessage.getData().get("alert"));
                payload.setMessageType((String) remoteMessage.getData().get("message-type"));
                this.payload = payload;
                // appType picks the target in handle_notification; any value other than user,
                // client or advisor builds no new tap target.
                handle_notification(payload, (String) remoteMessage.getData().get("appType"));
            }else if(remoteMessage.getData().containsKey("messageType") && remoteMessage.getData().get("messageType").equals("stop_ringing")){
                Log.e(TAG, remoteMessage.getData().toString());
                // Clears any stored live-chat request, then stopringing cancels the timer, the
                // notifications and the sound.
                LivechatActivities.payload=null;
                stopringing();
            } else {
                // Fallback for chat pushes without "type". Passing "no type" matches neither
                // string that sendNotification checks, so no "type" extra is added.
                sendNotification((String) remoteMessage.getData().get("sender_displayname"),
                        (String) remoteMessage.getData().get("alert"),
                        (String) remoteMessage.getData().get("sender_Id"),
                        (String) remoteMessage.getData().get("appType"),
                        (String) remoteMessage.getData().get("sender_displayname"),"no type");
            }
        } catch (Exception e) {
            // Anything thrown in the branches above lands here, so a push that fails midway is
            // logged under this tag and handled no further.
            Log.e("AppBoyNotification", e.toString());
        }
    }

    /**
     * Ends a ringing live-chat request: cancels the countdown timer held by AppController, cancels
     * every notification of the NotificationManager stored by handle_notification or the
     * two-argument Oreo method, and stops the ringtone. If no manager was stored, notifications
     * stay up and only the sound stops.
     */
    private void stopringing() {
        if(AppController.getInstance().getCountDownTimer()!=null){
            AppController.getInstance().getCountDownTimer().cancel();
        }
        NotificationManager manager= AppController.getInstance().getNotificationManager();
        if(manager!=null){
            manager.cancelAll();
        }
        SoundPoolManager.getInstance(context).stopRinging();
    }

    /**
     * Builds the tap target for a Payload push, then posts its notification. tousertype must be
     * non-null. User and client targets open MainActivity with the payload as JSON and frompush 2,
     * while advisor targets open HomeScreenActivity with the sender id. On Android O and later the
     * Oreo overload posts; below O the notification is built here.
     */
    private void handle_notification(Payload payload, String tousertype) {
        if (tousertype.equals("user") || tousertype.equals("client")) {
            Gson gson = new Gson();
            String jsonInString = gson.toJson(payload);
            Bundle extras = new Bundle();
            extras.putString("type", payload.getMessageType());
            extras.putString("payload", jsonInString);
            extras.putInt("frompush", 2);
            intent = new Intent(this, MainActivity.class);
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A fresh request code from push_id++ together with FLAG_UPDATE_CURRENT keeps each
            // notification's payload extra apart from the others.
            pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (tousertype.equals("advisor")) {
            Constants.notify_type = "type";
            Constants.notify_id = "id";
            intent = new Intent(this, HomeScreenActivity.class);
            Bundle extras = new Bundle();
            extras.putString("advisor_id", payload.getSenderId());
            extras.putString("type", payload.getMessageType());
            extras.putString("from_notification", "from_notification");
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // This sound is used only below O for non-live-chat pushes; the Oreo overloads set their
        // own.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the notification is built by the two-argument overload. Its
            // second argument is the message type for livechat_request, which selects the ringing
            // channel, and the sender name otherwise, which is shown as the title.
            if (payload.getMessageType().equals("livechat_request")) {
                sendNotificationForOreoAndAbove(payload.getMsgText(), payload.getMessageType());
            } else {
                sendNotificationForOreoAndAbove(payload.getMsgText(), payload.getSenderDisplayname());
            }
        } else {
            // From Lollipop the screen is woken and the icon is scaled to 100 by 100 pixels as the
            // large icon. On older versions the same icon becomes the small icon and no large icon
            // is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                turnOnScreen();
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.notiy_icon);
                // The cast needs notiy_icon to resolve to a BitmapDrawable; any other drawable
                // type throws ClassCastException, which getData catches.
                Bitmap icon = ((BitmapDrawable) drawable).getBitmap();
                Bitmap largeIcon = Bitmap.createScaledBitmap(icon, 100, 100, false);
                mBuilder.setSmallIcon(R.drawable.logo);
                mBuilder.setLargeIcon(largeIcon);
            } else {
                mBuilder.setSmallIcon(R.drawable.notiy_icon);
            }


            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setPriority(3);
            // For live chat the delete intent sends the payload JSON, with action
            // notification_cancelled, to AppboyBroadcastReceiver, so a dismissal is reported.
            // setCustomNotification posts at once with the message text as title and, for sender
            // Sam, "Sam is calling" as text. The title and text set after it change only the
            // builder, not the posted notification.
            Intent brintent = new Intent(this, AppboyBroadcastReceiver.class);
            if (payload.getMessageType().equals("livechat_request")) {
                brintent.putExtra("payload", new Gson().toJson(payload));
                brintent.setAction("notification_cancelled");
                mBuilder.setDeleteIntent(PendingIntent.getBroadcast(getApplicationContext(), 1, brintent, PendingIntent.FLAG_CANCEL_CURRENT));
                setCustomNotification(mBuilder, payload.getMsgText(), payload.getSenderDisplayname() + " is calling");
            }
            mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            mBuilder.setContentTitle(payload.getMsgText());
            mBuilder.setContentText(payload.getMsgText());
            mBuilder.setAutoCancel(true);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Live-chat requests start the in-app ringtone and are posted by
            // setCustomNotification. Other types are posted with the default sound.
            if (payload.getMessageType().equals("livechat_request")) {
                SoundPoolManager.getInstance(this).playRinging();
            } else {
                mBuilder.setSound(soundUri);
                notificationManager.notify(push_id, mBuilder.build());
            }
            // Stored for stopringing, which cancels all notifications through it. This happens on
            // every pre-O pass, not only for live chat.
            AppController.getInstance().setNotificationManager(notificationManager);
        }
    }

    /**
     * appType chooses the destination. Any value containing "user" opens MainActivity, and
     * everything else, including "client", opens HomeScreenActivity. A null appType throws.
     */
    private void sendNotification(String sender_name, String msg_text, String
            get_user_id, String appType, String advisorName, String pushType) {
        // The user target is added to the current task and updates a matching PendingIntent in
        // place.
        if (appType.contains("user")) {
            intent = new Intent(this, MainActivity.class);
            Bundle extras = new Bundle();
            extras.putString("advisor_id", get_user_id);
            extras.putString("textview_busy", advisorName);
            // pushType.equals requires pushType to be non-null. A push whose "type" key is present
            // but maps to null throws here.
            if (pushType.equals("subscription")) {
                extras.putString("type", pushType);
            }
            extras.putString("from_notification", "from_notification");
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Every appType without "user", including advisor and client values, takes this
            // branch.
            intent = new Intent(this, HomeScreenActivity.class);
            Bundle extras = new Bundle();
            extras.putString("advisor_id", get_user_id);
            extras.putString("textview_busy", advisorName);
            // Only two pushType values add the type extra here; any other value, such as the
            // fallback "no type", leaves it out.
            if (pushType.equals("subscription")) {
                extras.putString("type", pushType);
            }
            else if (pushType.equals("zendesk")) {
                extras.putString("type", pushType);
            }

            extras.putString("from_notification", "from_notification");
            intent.putExtras(extras);
            // CLEAR_TASK together with NEW_TASK discards the existing task, so HomeScreenActivity
            // starts as its only activity. FLAG_CANCEL_CURRENT drops any older PendingIntent with
            // the same request code and intent instead of updating it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);


        // On O and later, the one-argument overload builds and posts its own notification on a new
        // channel. The two branches after it only give mBuilder its icons for older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendNotificationForOreoAndAbove(msg_text);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            turnOnScreen();
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.notiy_icon);
            Bitmap icon = ((BitmapDrawable) drawable).getBitmap();
            Bitmap largeIcon = Bitmap.createScaledBitmap(icon, 100, 100, false);
            mBuilder.setSmallIcon(R.drawable.logo);
            mBuilder.setLargeIcon(largeIcon);
        } else {
            mBuilder.setSmallIcon(R.drawable.notiy_icon);
        }

        mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        // Only msg_text is set, as the body; this builder gets no title.
        mBuilder.setContentText(msg_text);

        mBuilder.setAutoCancel(true).setAutoCancel(true);
        mBuilder.setSound(soundUri);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setPriority(3);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(push_id, mBuilder.build());
    }

    /**
     * Prepares the tap target from the stored deeplink, then posts a notification titled
     * sender_name with msg_text as its body. handleCleverTapDeeplinks must run first because both
     * version paths read the pendingIntent field it sets.
     */
    private void sendNotificationForClevertap(String sender_name, String msg_text, String
            get_user_id, String body, String type, String from) {

        handleCleverTapDeeplinks(deeplink);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // sender_name is passed as the type argument, so it becomes the notification title.
            sendNotificationForOreoAndAbove(msg_text, sender_name);
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                turnOnScreen();
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.notiy_icon);
                Bitmap icon = ((BitmapDrawable) drawable).getBitmap();
                Bitmap largeIcon = Bitmap.createScaledBitmap(icon, 100, 100, false);
                mBuilder.setSmallIcon(R.drawable.logo);
                mBuilder.setLargeIcon(largeIcon);
            } else {
                mBuilder.setSmallIcon(R.drawable.notiy_icon);
            }

            mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            mBuilder.setContentTitle(sender_name);
            mBuilder.setContentText(msg_text);

            mBuilder.setAutoCancel(true).setAutoCancel(true);
            mBuilder.setSound(soundUri);
            mBuilder.setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(push_id, mBuilder.build());
        }
    }

    /**
     * Posts a notification with msg_text as its title on a new high-importance channel. The
     * channel id is the current push_id and its visible name is msg_text. If a channel with that
     * id already exists, creating it again changes only the name and description, so a repeated
     * push_id reuses the first channel's other settings.
     */
    private void sendNotificationForOreoAndAbove(String msg_text) {
        turnOnScreen();
        NotificationManager nmgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // This repeats the caller's check, so NotificationChannel, which needs API 26, is never
        // touched on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(push_id + "", msg_text, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(msg_text);
            channel.setShowBadge(true);
            nmgr.createNotificationChannel(channel);
        }

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.notiy_icon);
        Bitmap icon = ((BitmapDrawable) drawable).getBitmap();
        // The large icon is a 120-pixel square; the other builders use 100 or 70.
        int bit_map_size = 120;
        Bitmap largeIcon = Bitmap.createScaledBitmap(icon, bit_map_size, bit_map_size, false);
        // The delete intent carries no payload or action and uses request code 1, so swiping the
        // notification away sends a plain broadcast to AppboyBroadcastReceiver.
        Intent brintent = new Intent(this, AppboyBroadcastReceiver.class);
        PendingIntent deleteintent = PendingIntent.getBroadcast(getApplicationContext(), 1, brintent, PendingIntent.FLAG_CANCEL_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The builder's channel id push_id + "" matches the channel created above; on O and later
        // a notification is shown only on an existing channel. For example, push_id 7 gives
        // channel "7" and notification id 7.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, push_id + "").
                setSound(soundUri).
                setSmallIcon(R.drawable.logo)
                .setLargeIcon(largeIcon)
                .setDeleteIntent(deleteintent)
                .setContentTitle(msg_text)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setAutoCancel(true)
                .setPriority(3)
                .setContentIntent(pendingIntent);

        nmgr.notify(push_id, builder.build());
    }

    /**
     * For livechat_request the channel uses the fixed default_notification_channel_id, which
     * setCustomNotification posts the ringing notification on.
     */
    private void sendNotificationForOreoAndAbove(String msg_text, String type) {
        turnOnScreen();
        NotificationManager nmgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Other pushes get a channel named after the current push_id, such as "7". Live-chat
            // requests always use the single channel from the string resource, and
            // setCustomNotification moves the builder onto that channel.
            String channel_id = push_id + "";
            if (type.equals("livechat_request")) {
                channel_id = getString(R.string.default_notification_channel_id);
            }
            NotificationChannel channel = new NotificationChannel(channel_id, msg_text, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(msg_text);
            channel.setShowBadge(true);
            // High importance and public lock-screen visibility let this channel's notifications
            // show their content on a locked screen.
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            nmgr.createNotificationChannel(channel);
        }
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.notiy_icon);
        Bitmap icon = ((BitmapDrawable) drawable).getBitmap();
        Bitmap largeIcon = Bitmap.createScaledBitmap(icon, 70, 70, false);
        // The builder starts on the push_id channel. For live chat that channel is not created in
        // this call, and setCustomNotification switches the builder to the default channel before
        // posting.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, push_id + "").
                setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).
                setSmallIcon(R.drawable.logo)
                .setLargeIcon(largeIcon)
                .setContentTitle(type)
                .setContentText(msg_text)
                .setPriority(3)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Live-chat requests start the ringtone, attach the payload JSON to the delete broadcast
        // with action notification_cancelled, and post through setCustomNotification with the
        // sender name as title. Other pushes post directly under push_id with the default sound.
        if (type.equals("livechat_request")) {
            SoundPoolManager.getInstance(this).playRinging();
            Intent brintent = new Intent(this, AppboyBroadcastReceiver.class);
            // This reads the payload field, not an argument, so getData must already have stored
            // the Payload for this push.
            brintent.putExtra("payload", new Gson().toJson(payload));
            brintent.setAction("notification_cancelled");
            builder.setDeleteIntent(PendingIntent.getBroadcast(getApplicationContext(), 1, brintent, PendingIntent.FLAG_CANCEL_CURRENT));
            setCustomNotification(builder, payload.getSenderDisplayname(), msg_text);
        } else {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(soundUri);
            nmgr.notify(push_id, builder.build());
        }
        // Stored on every pass for stopringing, which cancels all notifications through this
        // manager.
        AppController.getInstance().setNotificationManager(nmgr);

    }

    /** Posts a live-chat request's notification, type as its title and msg_text as its text, on the live-chat channel. */
    private void setCustomNotification(NotificationCompat.Builder builder, String type, String msg_text) {
        // The channel id is set here because callers may start the builder on a push_id channel.
        // Posting under push_id replaces any earlier notification with the same id.
        builder.setContentTitle(type).setContentText(msg_text).setChannelId(getString(R.string.default_notification_channel_id));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(push_id, builder.build());
    }

    /**
     * Wakes a dark screen for up to 20 seconds (20 * 1000 ms). Both wake locks are acquired with
     * that timeout, so the system releases them on its own, and a lit screen takes no lock. Any
     * failure, including a null context field, is logged and ignored.
     */
    private void turnOnScreen() {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(context.POWER_SERVICE);
            boolean isScreenOn = powerManager.isScreenOn();
            if (isScreenOn == false) {
                // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the display on, and
                // ON_AFTER_RELEASE keeps it lit briefly after the lock ends. The partial lock on
                // the next lines keeps the CPU running for the same 20 seconds.
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "MyLock");
                wakeLock.acquire(20 * 1000);
                PowerManager.WakeLock wakeLock1 = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
                wakeLock1.acquire(20 * 1000);
            }
        } catch (Exception e) {
            Util.loginfo(TAG, "err", e);
        }
    }

    /**
     * Turns the deeplink and the stored user type into the pendingIntent field without starting
     * anything. Advisors get MainActivity with newsfeed 0, and clients get a screen per link.
     * Exact links are matched with equals and others with contains, in the order written. A
     * non-null user type other than advisor or client leaves pendingIntent as it was, and a null
     * link opens SplashActivity.
     */
    public void handleCleverTapDeeplinks(String deeplinks) {
        if (deeplinks != null) {
            if (deeplinks.equals("talkpok://newsfeed")) {
                // Newsfeed is the only link that handles a missing user type by falling back to
                // MainActivity. Horoscope, inbox, blog, coupon and moreTab do nothing in that
                // case.
                if (new UserSession(context).getUserType() != null) {
                    if (new UserSession(context).getUserType().equals("advisor")) {

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("newsfeed", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);


                    } else if (new UserSession(context).getUserType().equals("client")) {

                        Intent intent = new Intent(context, HomeScreenActivity.class);
                        intent.putExtra("newsfeed", 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("newsfeed", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                }
            } else if (deeplinks.equals("talkpok://purchase")) {
                // purchase, subscriptions, view_profile and the final fallback call equals on
                // getUserType directly. A null user type throws NullPointerException there; it
                // reaches getData's catch and no notification is posted.
                if ((new UserSession(context).getUserType().equals("advisor"))) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("newsfeed", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                } else if ((new UserSession(context).getUserType().equals("client"))) {
                    // Clients open Credits_New for both purchase and subscriptions links; only
                    // subscriptions adds purchase 1.
                    Intent intent = new Intent(context, Credits_New.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
            } else if (deeplinks.equals("talkpok://subscriptions")) {
                if ((new UserSession(context).getUserType().equals("advisor"))) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("newsfeed", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                } else if ((new UserSession(context).getUserType().equals("client"))) {
                    Intent intent = new Intent(context, Credits_New.class);
                    intent.putExtra("purchase", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                }
            } else if (deeplinks.contains("talkpok://view_profile")) {
                // Matching uses contains, so any link that includes this prefix, such as one
                // ending in an advisor id, lands here.
                if ((new UserSession(context).getUserType().equals("advisor"))) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("newsfeed", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                } else if ((new UserSession(context).getUserType().equals("client"))) {

                    // A stored promo code other than the string "0" is parsed as PromoCodeReponse
                    // JSON and loaded into PromoCodeDiscountSingleton before the advisor screen
                    // opens.
                    if(!new UserSession(context).getPromocode().equals("0")) {
                         PromoCodeReponse promoCodeReponse = new Gson().fromJson(new UserSession(context).getPromocode(), PromoCodeReponse.class);
                         PromoCodeDiscountSingleton.getInstance().setPromotion(promoCodeReponse);
                    }
                    // Extracts the advisor id. For a link ending in view_profile/123, split("_")
                    // yields "profile/123" and split("/") yields "123". The "advisoridtrim:"
                    // prefix and split(":") give back "123", unless the id contains a colon, in
                    // which case only the part before it is kept. A link with no "/" after the
                    // first "_" throws ArrayIndexOutOfBoundsException.
                    String[] parts=deeplinks.split("_");
                    String string1 = parts[1];
                    String[] parts1 = string1.split("/");
                    String string2 = parts1[1];
                    String string3 = "advisoridtrim:"+string2;
                    String string4 = string3.split(":")[1];
                    // Constants.frombraze is a static flag that is set before the client screens
                    // open for view_profile, blog, coupon and inbox/ links.
                    Constants.frombraze=true;
                    Intent intent = new Intent(context, AdvisorDetailActivity.class);
                    intent.putExtra("advisor_id", string4);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);

                }
            } else if (deeplinks.equals("talkpok://horoscope")) {

                if (new UserSession(context).getUserType() != null) {
                    if ((new UserSession(context).getUserType().equals("advisor"))) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("newsfeed", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                    } else if ((new UserSession(context).getUserType().equals("client"))) {
                        Intent intent = new Intent(context, HomeScreenActivity.class);
                        intent.putExtra("newsfeed", 2);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);

                    }
                }

            } else if (deeplinks.equals("talkpok://inbox")) {
                // This is an exact match, so an inbox link with a path after it fails here and
                // reaches the contains("inbox/") branch further down.
                if (new UserSession(context).getUserType() != null) {
                    if ((new UserSession(context).getUserType().equals("advisor"))) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("newsfeed", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                    } else if ((new UserSession(context).getUserType().equals("client"))) {
                        Intent intent = new Intent(context, HomeScreenActivity.class);
                        intent.putExtra("newsfeed", 14);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                }
            } else if (deeplinks.contains("talkpok://blog")) {

                // Matching uses contains, so a blog link with any path lands here, and the whole
                // link is passed to BlogActivity as "link".
                if (new UserSession(this).getUserType() != null) {
                    if ((new UserSession(this).getUserType().equals("advisor"))) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("newsfeed", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                    } else if ((new UserSession(this).getUserType().equals("client"))) {
                        Constants.frombraze=true;
                        Intent intent = new Intent(this, BlogActivity.class);
                        intent.putExtra("link", deeplinks);
                        intent.putExtra("frompush", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                }
            } else if (deeplinks.equals("talkpok://coupon")) {
                if (new UserSession(this).getUserType() != null) {
                    if ((new UserSession(this).getUserType().equals("advisor"))) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("newsfeed", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                    } else if ((new UserSession(this).getUserType().equals("client"))) {
                        Constants.frombraze=true;
                        Intent intent = new Intent(this, PromoCodeActivity.class);
                        intent.putExtra("link",deeplinks);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                }
            } else if (deeplinks.contains("talkpok://inbox/")) {

                if (new UserSession(this).getUserType() != null) {
                    if ((new UserSession(this).getUserType().equals("advisor"))) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("newsfeed", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                    } else if ((new UserSession(this).getUserType().equals("client"))) {
                        Constants.frombraze=true;
                        Intent intent = new Intent(this, ChatActivityforUser.class);
                        // For a link ending in inbox/42, split("inbox") yields "/42", and removing
                        // slashes and trimming leaves "42" as advisor_id. The log line prints the
                        // same value.
                        String[] parts=deeplinks.split("inbox");
                        String string = parts[1];
                        Log.e("DDD",string.replace("/","").trim());
                        intent.putExtra("advisor_id",string.replace("/","").trim());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                }

            } else if (deeplinks.equals("talkpok://moreTab")) {
                if (new UserSession(context).getUserType() != null) {
                    if ((new UserSession(context).getUserType().equals("advisor"))) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("newsfeed", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                    } else if ((new UserSession(context).getUserType().equals("client"))) {
                        Intent intent = new Intent(context, HomeScreenActivity.class);
                        intent.putExtra("newsfeed", 15);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                }
            } else {
                // Any other non-null link: advisors get MainActivity, and clients get
                // HomeScreenActivity with the raw link as deeplinkother.
                if ((new UserSession(context).getUserType().equals("advisor"))) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("newsfeed", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                } else if ((new UserSession(context).getUserType().equals("client"))) {
                    Intent intent = new Intent(context, HomeScreenActivity.class);
                    intent.putExtra("deeplinkother", deeplinks);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);

                }
            }
        } else {
            // A push without wzrk_dl opens SplashActivity on top of a cleared stack.
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, push_id++, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
    }

    /**
     * Stops ringing, reports the request through AdvisorActivityManager, and then passes the
     * invite and notification id to IncomingCallNotificationService. The caller name is the second
     * colon-separated part of getFrom, so "client:abc" gives "abc". A value with no colon throws
     * ArrayIndexOutOfBoundsException.
     */
    private void handleInvite(final CallInvite callInvite, int notificationId) {
        SoundPoolManager.getInstance(context).stopRinging();
        String from[] = callInvite.getFrom().split(":");
        String message = "";
        message = UserSession.getInstance(this).getUserName() + " " + "has received call request from client" + " " + from[1];
        new AdvisorActivityManager(this, this).sendActivity("received call request", message);
        Intent intent = new Intent(this, IncomingCallNotificationService.class);
        intent.setAction("ACTION_INCOMING_CALL");
        intent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        intent.putExtra("INCOMING_CALL_INVITE", callInvite);
        startService(intent);
    }

    /**
     * Stops the ringtone and forwards the cancelled invite to IncomingCallNotificationService with
     * action ACTION_CANCEL_CALL.
     */
    private void handleCanceledCallInvite(@NonNull CancelledCallInvite cancelledCallInvite) {
        SoundPoolManager.getInstance(context).stopRinging();
        Intent intent = new Intent(this, IncomingCallNotificationService.class);
        intent.setAction("ACTION_CANCEL_CALL");
        intent.putExtra("CANCELLED_CALL_INVITE", cancelledCallInvite);
        startService(intent);
    }

    /**
     * Firebase calls this whenever a token is issued or replaced, and the new token is registered
     * with PubNub straight away.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sendRegistrationToServer(token);
    }

    /**
     * Builds a PubNub client from the keys and origin in Constants, then asks PubNub to deliver
     * FCM pushes for the user's channel to this device token. The request runs asynchronously, and
     * the callback does nothing with the result or status.
     */
    private void sendRegistrationToServer(String deviceToken) {

        // Initialize PubNub object
        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey(Constants.PUBNUB_SUBSCRIBE_KEY);
        pnConfiguration.setPublishKey(Constants.PUBNUB_PUBLISH_KEY);
        // setSecure(true) sends the PubNub requests over TLS.
        pnConfiguration.setSecure(true);
        pnConfiguration.setOrigin(Constants.PUBNUB_ORIGIN);
        PubNub pubnub = new PubNub(pnConfiguration);

        // The channel name comes from UserSession; pushes published to that channel reach this
        // device through FCM.
        String channel = new UserSession(getApplicationContext()).getUserChannelName();

        pubnub.addPushNotificationsOnChannels()
                .pushType(PNPushType.FCM)
                .channels(Arrays.asList(channel))
                .deviceId(deviceToken)
                .async(new PNCallback<PNPushAddChannelResult>() {
                    @Override
                    public void onResponse(PNPushAddChannelResult result, PNStatus status) {

                    }
                });
    }

    /**
     * Intercepts the raw start intent and runs getData on any RemoteMessage found in the "message"
     * extra. The message then reaches onMessageReceived as well, so it can be handled twice.
     * Firebase's own start intent carries no such extra.
     */
    @Override
    protected Intent getStartCommandIntent(@NonNull Intent intent) {
        try {
            RemoteMessage remoteMessage = intent.getParcelableExtra("message");
            if (remoteMessage != null) {
                getData(remoteMessage);
                Util.loginfo("data", remoteMessage.getData().toString());
            }
        } catch (Exception e) {
            Util.loginfo(TAG, "getStartCommandIntent", e);
        }
        // Returning the parent's result keeps Firebase's normal handling of the start intent.
        return super.getStartCommandIntent(intent);
    }
}
