/*
 * Passes a notification on to Robolectric's recording notify only when it names a channel that was
 * created in this manager; anything else returns early and is never recorded.
 */
package testing;

import android.app.Notification;
import android.app.NotificationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The notification service as a device running Android 8 or later has it, where Robolectric's
 * shows every notification posted: one posted on no channel, or on a channel the app has not
 * created, is dropped, not shown (set for all tests in src/test/resources/robolectric.properties).
 */
@Implements(NotificationManager.class)
public class DeviceNotifications extends ShadowNotificationManager {

    @Implementation
    @Override
    protected void notify(String tag, int id, Notification notification) {
        // getNotificationChannel gives null for an id never created, so a missing id and an
        // unknown one are both discarded.
        if (notification.getChannelId() == null || getNotificationChannel(notification.getChannelId()) == null) return;
        super.notify(tag, id, notification);
    }
}
