/*
 * Ends a promo-code discount when an alarm fires: onReceive always tells in-app listeners the
 * offer has ended, and if a promo code is still stored it clears both the shared promotion and the
 * stored code, then posts a notification that opens the home screen and cancels the matching
 * alarm. The "0" code is the marker for having no promo code, so the clearing and the notification
 * happen once per stored code. printDifference is a separate check that clears the same state once
 * the elapsed whole hours between two dates reach the promotion's expiry hours.
 */
package com.ixnerio.psychictxtapplication.utils.PromocodeDiscountUtils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
    String TAG = "AlarmReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        // "advisorInfoArrayList" is the intent action name
        Intent returnIntent = new Intent("advisorInfoArrayList");
        // The "end" value of the "offer" extra is broadcast on every alarm, even when no promo
        // code is stored, so listeners registered for this action are always told.
        returnIntent.putExtra("offer", "end");
        LocalBroadcastManager.getInstance(context).sendBroadcast(returnIntent);
        String promocode = new UserSession(context).getPromocode();
        // After the first run the code is "0", so a repeated alarm only sends the broadcast above.
        if (!promocode.equals("0")) {
            // Clearing the in-memory promotion and the persisted code together keeps both in
            // agreement.
            PromoCodeDiscountSingleton.getInstance().setPromotion(null);
            new UserSession(context).setPromocode("0");
            handleNotification(context, intent);
        }

    }

    private void handleNotification(Context context, Intent intent) {
        Intent activityIntent = new Intent(context, HomeScreenActivity.class);
        // The back stack built from HomeScreenActivity's declared parents lets Back from the
        // tapped notification return through them rather than leave the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(HomeScreenActivity.class);
        stackBuilder.addNextIntent(activityIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(300, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.notiy_icon);
        // The drawable must be a BitmapDrawable; any other drawable type makes this cast throw
        // ClassCastException.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap b = bitmapDrawable.getBitmap();
        Bitmap bitmap = Bitmap.createScaledBitmap(b, 120, 120, false);

        // From Android O a notification needs a channel id; the channel itself is created further
        // down, before notify is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }

        Notification notification = builder
                .setContentTitle("IxneRio")
                .setContentText("Promo Discount Offer Ended")
                .setSmallIcon(R.drawable.logo)
                .setAutoCancel(true)
                .setLargeIcon(bitmap)
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "NotificationDemo", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The fixed id 0 makes each new notification replace the earlier one with the same id.
        notificationManager.notify(0, notification);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling matches an alarm whose PendingIntent has request code 300 and an Intent aimed
        // at this receiver (extras are not compared), so that alarm does not fire again.
        am.cancel(PendingIntent.getBroadcast(context, 300, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Only the total whole hours are compared. For example, 27.5 hours apart is 99,000,000 ms: 1
     * day, remainder 12,600,000 ms, 3 hours, so hours = 24 + 3 = 27; with expiry "24", 27 >= 24
     * clears the promotion.
     */
    public void printDifference(Date startDate, Date endDate, Context context) {

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        long hours = (elapsedDays * 24) + elapsedHours;
        // Requires a stored promotion whose expiry hours parse as an int, otherwise this throws
        // NullPointerException or NumberFormatException.
        int hoursShown = Integer.parseInt(PromoCodeDiscountSingleton.getInstance().getPromotion().getExpiryHours());
        if (hours >= hoursShown) {
            PromoCodeDiscountSingleton.getInstance().setPromotion(null);
            new UserSession(context).setPromocode("0");
        }
    }

    private static final String CHANNEL_ID = "com.singhajit.notificationDemo.channelId";
}
