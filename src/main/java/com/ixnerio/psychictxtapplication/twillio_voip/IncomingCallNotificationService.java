/*
 * Runs as a started service that turns incoming-call intents into a call notification, a
 * foreground state and a hand-off to VoiceActivity. onStartCommand reads the action, the
 * CallInvite and the notification id from the intent, then sends them to the accept, reject,
 * cancel or incoming-call handler. For an incoming call on Android O and later, the service enters
 * the foreground with a notification whose answer and decline buttons send ACTION_ACCEPT and
 * ACTION_REJECT back to this same service. Accept, reject and cancel each first drop the
 * foreground state, which also removes that notification.
 */
package com.ixnerio.psychictxtapplication.twillio_voip;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixnerio.psychictxtapplication.R;
import com.twilio.voice.CallInvite;

import java.util.Objects;

public class IncomingCallNotificationService extends Service {
  private static final String TAG = IncomingCallNotificationService.class.getSimpleName();

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Any exception from the handlers is logged here instead of ending the service, including one
    // thrown while the caller id is parsed in createNotification.
    try {
      String action = intent.getAction();

      if (action != null) {
        CallInvite callInvite = intent.getParcelableExtra("INCOMING_CALL_INVITE");
        // The id defaults to 0 when the extra is absent. The same id is reused for
        // startForeground, as the content PendingIntent's request code and in the extras passed
        // onward.
        int notificationId = intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0);

        switch (action) {
          case "ACTION_ACCEPT":
            accept(callInvite, notificationId);
            break;
          case "ACTION_REJECT":
            reject(callInvite);
            break;
          case "ACTION_CANCEL_CALL":
            handleCancelledCall(intent);
            break;
          case "ACTION_INCOMING_CALL":
            handleIncomingCall(callInvite, notificationId);
            break;
          default:
            break;
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "onStartCommand: ", e);
    }

    // START_STICKY asks the system to recreate the service after it is killed.
    return Service.START_STICKY;
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    // The service is only started through intents; binding returns no interface.
    return null;
  }

  private Notification createNotification(CallInvite callInvite, int notificationId, int channelImportance) {
    Log.e(TAG, "createNotification() called with: callInvite = [" + callInvite + "], notificationId = [" + notificationId + "], channelImportance = [" + channelImportance + "]");
    /*
     * Pass the notification id and call sid to use as an identifier to open the notification
     */
    Intent notificationIntent = new Intent(this, VoiceActivity.class);
    notificationIntent.setAction("ACTION_INCOMING_CALL_NOTIFICATION");
    notificationIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
    notificationIntent.putExtra("INCOMING_CALL_INVITE", callInvite);
    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


    // Using the notification id as the request code keeps the PendingIntents for different calls
    // apart. Extras take no part in PendingIntent matching, so with FLAG_UPDATE_CURRENT a shared
    // code would overwrite an earlier call's extras.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId,
        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    Bundle extras = new Bundle();
    extras.putString("CALL_SID", callInvite.getCallSid());

    String from = callInvite.getFrom();
    // Keeps the text between the first and second colon, e.g. "client:alice" becomes "alice". A
    // null caller or a value with no colon throws, and onStartCommand catches it.
    from = Objects.requireNonNull(from).split(":")[1];

    Notification notification = null;
    // Notification channels exist only from O on. Older releases build a framework notification
    // whose full-screen intent opens VoiceActivity directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String channelId = createChannel(channelImportance);
      String notificationText = from + " is calling.";

      notification = buildNotification(notificationText, pendingIntent, extras, callInvite, notificationId, channelId);
    } else {
      Notification.Builder builder = new Notification.Builder(this)
          .setSmallIcon(R.drawable.ic_call_end_white_24dp)
          .setContentTitle(getString(R.string.app_name))
          .setContentText(from + " is calling.")
          .setAutoCancel(true)
          .setExtras(extras)
          .setContentIntent(pendingIntent)
          .setFullScreenIntent(pendingIntent, true)
          .setColor(Color.rgb(214, 10, 37));
      notification = builder.build();
    }

    return notification;
  }

  private Notification buildNotification(String text, PendingIntent pendingIntent, Bundle extras,
                                         CallInvite callInvite, int notificationId,
                                         String channelId) {
    // The accept and reject PendingIntents both use request code 0, but their actions differ, so
    // the system keeps them separate and neither replaces the other.
    Intent rejectIntent = new Intent(getApplicationContext(), IncomingCallNotificationService.class);
    rejectIntent.setAction("ACTION_REJECT");
    rejectIntent.putExtra("INCOMING_CALL_INVITE", callInvite);
    rejectIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(rejectIntent);
    PendingIntent piRejectIntent = PendingIntent.getService(getApplicationContext(), 0, rejectIntent , PendingIntent.FLAG_UPDATE_CURRENT);

    Intent acceptIntent = new Intent(getApplicationContext(), IncomingCallNotificationService.class);
    acceptIntent.setAction("ACTION_ACCEPT");
    acceptIntent.putExtra("INCOMING_CALL_INVITE", callInvite);
    acceptIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
    PendingIntent piAcceptIntent = PendingIntent.getService(getApplicationContext(), 0, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    NotificationCompat.Action answerAction = new NotificationCompat.Action.Builder(android.R.drawable.ic_menu_call, getString(R.string.answer), piAcceptIntent).build();

    NotificationCompat.Action declineAction =  new NotificationCompat.Action.Builder(android.R.drawable.ic_delete, getString(R.string.decline), piRejectIntent).build();
    // Only O and later reach this point. API 27 and above get a content intent opened on tap,
    // while API 26 gets a full-screen intent that can show VoiceActivity straight away.
    if (Build.VERSION.SDK_INT > 26) {
      return new NotificationCompat.Builder(getApplicationContext(), channelId)
          .setSmallIcon(R.drawable.ic_call_end_white_24dp)
          .setContentTitle(getString(R.string.app_name))
          .setContentText(text)
          .setCategory(NotificationCompat.CATEGORY_CALL)
          .setExtras(extras)
          .setAutoCancel(true)
          .setContentIntent(pendingIntent)
          .addAction(answerAction)
          .addAction(declineAction)
          .build();
    } else {
      return new NotificationCompat.Builder(getApplicationContext(), channelId)
          .setSmallIcon(R.drawable.ic_call_end_white_24dp)
          .setContentTitle(getString(R.string.app_name))
          .setContentText(text)
          .setCategory(NotificationCompat.CATEGORY_CALL)
          .setFullScreenIntent(pendingIntent, true)
          .setExtras(extras)
          .setAutoCancel(true)
          .addAction(answerAction)
          .addAction(declineAction).build();
    }
  }

  @RequiresApi(Build.VERSION_CODES.O)
  private String createChannel(int channelImportance) {
    // Each importance gets its own channel id because an app cannot change a channel's importance
    // once it is created. Reusing one id would keep whichever importance was registered first.
    String callInviteChannelId = "notification-channel-high-importance";
    int importance = NotificationManager.IMPORTANCE_HIGH;

    NotificationChannel callInviteChannel = new NotificationChannel(callInviteChannelId, "Primary Voice Channel",
        importance);

    if (channelImportance == NotificationManager.IMPORTANCE_LOW) {
      callInviteChannelId = "notification-channel-low-importance";
      callInviteChannel = new NotificationChannel(callInviteChannelId, "Primary Voice Channel",
          channelImportance);
    }
    callInviteChannel.setLightColor(Color.GREEN);
    callInviteChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    notificationManager.createNotificationChannel(callInviteChannel);

    return callInviteChannelId;
  }

  private void accept(CallInvite callInvite, int notificationId) {

    // stopForeground(true) also cancels the call notification before control passes to the
    // activity.
    endForeground();
    Log.e(TAG, "accept() called with: callInvite = [" + callInvite + "], notificationId = [" + notificationId + "]");

    Intent activityIntent = new Intent(this, VoiceActivity.class);

    // NEW_TASK is required to start an activity from a service context. SINGLE_TOP lets a
    // VoiceActivity already on top receive this intent through onNewIntent instead of a new
    // instance being created.
    activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    activityIntent.putExtra("INCOMING_CALL_INVITE", callInvite);
    activityIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
    activityIntent.setAction("ACTION_ACCEPT");
    startActivity(activityIntent);
  }

  private void reject(CallInvite callInvite) {
    endForeground();
    // Stops the shared ringtone in SoundPoolManager, then rejects the invite through the Twilio
    // SDK.
    SoundPoolManager.getInstance(this).stopRinging();
    callInvite.reject(getApplicationContext());
  }

  private void handleCancelledCall(Intent intent) {
    endForeground();
    // Re-sends the received intent unchanged, still carrying ACTION_CANCEL_CALL and its extras, to
    // local broadcast receivers in this process.
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  private void handleIncomingCall(CallInvite callInvite, int notificationId) {
    // Below O no foreground notification is posted, and the call is shown only by starting
    // VoiceActivity.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      setCallInProgressNotification(callInvite, notificationId);
    sendCallInviteToActivity(callInvite, notificationId);
  }

  private void endForeground() {
    stopForeground(true);
  }

  private void setCallInProgressNotification(CallInvite callInvite, int notificationId) {
    // A visible app gets the low-importance channel, which posts without a heads-up alert. In the
    // background the high-importance channel lets the call alert pop up and make sound.
    if (isAppVisible()) {
      Log.i(TAG, "setCallInProgressNotification - app is visible.");
      startForeground(notificationId, createNotification(callInvite, notificationId, NotificationManager.IMPORTANCE_LOW));
    } else {
      Log.i(TAG, "setCallInProgressNotification - app is NOT visible.");
      startForeground(notificationId, createNotification(callInvite, notificationId, NotificationManager.IMPORTANCE_HIGH));
    }
  }

  private void sendCallInviteToActivity(CallInvite callInvite, int notificationId) {
    // From Android 10 (Q), background apps generally cannot start activities, so there the
    // notification alone announces the call. Below Q the activity is always started.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isAppVisible())
      return;

    Intent intent = new Intent(this, VoiceActivity.class);
    intent.setAction("ACTION_INCOMING_CALL");
    intent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
    intent.putExtra("INCOMING_CALL_INVITE", callInvite);

    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    startActivity(intent);
  }

  private boolean isAppVisible() {
    // STARTED or RESUMED for the whole process means at least one of the app's activities is on
    // screen.
    return ProcessLifecycleOwner
        .get()
        .getLifecycle()
        .getCurrentState()
        .isAtLeast(Lifecycle.State.STARTED);
  }

}
