/*
 * Tests the app's Firebase messaging handling: data messages are fed in as key/value pairs through
 * deliver and a new token through handle, then the test inspects the notifications held by the
 * NotificationManager shadow, the activity each notification's content intent starts, and the
 * extras it carries. Campaign messages carry wzrk_ keys and route by their wzrk_dl link; chat and
 * subscription messages route by their type keys and appType. The stored session decides where a
 * tap leads: a client reaches the linked screen, an advisor lands on MainActivity. Tests that
 * check a home-screen tab build the started activity and advance the main looper, because the
 * screen reads its extras after a delay.
 */
package com.ixnerio.psychictxtapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Stand.deliver;
import static testing.Stand.handle;
import static testing.Stand.host;
import static testing.Stand.pubnub;
import static testing.Stand.server;
import static testing.Stand.storeSession;
import static testing.Stand.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.ui.AdvisorDetailActivity;
import com.ixnerio.psychictxtapplication.ui.BlogActivity;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;
import com.ixnerio.psychictxtapplication.ui.Credits_New;
import com.ixnerio.psychictxtapplication.ui.MainActivity;
import com.ixnerio.psychictxtapplication.ui.PromoCodeActivity;
import com.ixnerio.psychictxtapplication.ui.SplashActivity;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.LivechatActivities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Push notifications as Firebase delivers them to the app's messaging service (the data messages
 * it handles, a new token), the notifications and channels it builds, where their taps lead, and
 * the app's own links, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PushTest {
    @Before
    public void standIns() {
        server();
        pubnub();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The one notification showing. */
    private static Notification shown() {
        // Exactly one notification must be showing, so a test that shows several must cancel the
        // earlier ones first.
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String title(Notification notification) {
        // String.valueOf gives "null" for a missing extra instead of throwing, so the assertion
        // names what was missing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Collects the names of every notification channel created; a chat push creates a channel
     * named after its alert text.
     */
    private static List<String> channels() {
        List<String> names = new ArrayList<>();
        for (Object channel : shadowOf(notifications()).getNotificationChannels()) {
            names.add(((NotificationChannel) channel).getName().toString());
        }
        return names;
    }

    /** Taps the notification: the activity its content intent starts. */
    private static Intent tap(Notification notification) throws Exception {
        // Sending the content PendingIntent records the started activity on the application's
        // shadow, and getNextStartedActivity takes it off; null means the tap started nothing.
        notification.contentIntent.send();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Where a campaign notification carrying the link leads when tapped (the intent it starts). */
    private static Intent campaignTo(String link) throws Exception {
        // Clears earlier notifications so shown() sees only this campaign's; with no link the
        // wzrk_dl key is left out entirely rather than sent empty.
        notifications().cancelAll();
        if (link == null) deliver("wzrk_pn", "true", "nt", "Psychic Txt", "nm", "See what is new", "wzrk_acct_id", "TEST-ACCOUNT");
        else deliver("wzrk_pn", "true", "nt", "Psychic Txt", "nm", "See what is new", "wzrk_dl", link, "wzrk_acct_id", "TEST-ACCOUNT");
        return tap(shown());
    }

    /** Time passes on the main thread, for what the app does after a delay. */
    private static void later(long millis) {
        // Advances the main looper's clock, running every task posted with a delay that falls
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int tab(Activity home) {
        return ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private static Intent resolved(Intent intent) {
        // Asks the manifest which activity handles the intent, requires exactly one, and returns a
        // copy naming that class so buildActivity can create it, keeping the data URI.
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        return new Intent(intent).setClassName(app(), found.get(0).activityInfo.name);
    }

    @Test
    public void aChatPushShowsANotificationWhoseTapOpensTheOrdersTab() throws Exception {
        host();
        storeSession("client:milo.fenwick@example.com");
        // sender_Id arrives on the tap's intent as the advisor_id extra.
        deliver("type", "message", "sender_displayname", "Mystic Amara", "alert", "Mystic Amara answered your question",
                "sender_Id", "1", "appType", "client");
        Notification notification = shown();
        assertEquals("Mystic Amara answered your question", title(notification));
        assertTrue(channels().contains("Mystic Amara answered your question"));

        Intent tapped = tap(notification);
        assertEquals(HomeScreenActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("1", tapped.getStringExtra("advisor_id"));
        Activity home = Robolectric.buildActivity(HomeScreenActivity.class, tapped).setup().get();
        later(600);   // the home screen reads the tap's extras half a second after it opens
        // Tab 1 is the Orders tab.
        waitFor("the Orders tab", () -> tab(home) == 1);
    }

    @Test
    public void aCampaignPushOpensTheBlogPostItLinksTo() throws Exception {
        host();
        storeSession("client:milo.fenwick@example.com");
        deliver("wzrk_pn", "true", "nt", "New on the blog", "nm", "Reading the Moon's Phases",
                "wzrk_dl", "talkpok://blog/moon-phases", "wzrk_acct_id", "TEST-ACCOUNT");
        Notification notification = shown();
        assertEquals("New on the blog", title(notification));
        assertEquals("Reading the Moon's Phases", text(notification));

        Intent tapped = tap(notification);
        assertEquals(BlogActivity.class.getName(), tapped.getComponent().getClassName());
        Activity blog = Robolectric.buildActivity(BlogActivity.class, tapped).setup().get();
        // The blog screen turns the talkpok link into a web address keeping the same last path
        // segment, and loads it into its WebView.
        assertEquals("https://app.example/moon-phases", shadowOf((WebView) blog.findViewById(R.id.faq_webview)).getLastLoadedUrl());
    }

    @Test
    public void anAdvisorsSubscriptionAlertOpensTheHomeScreenForThatAdvisor() throws Exception {
        host();
        storeSession("client:milo.fenwick@example.com");
        // Subscription alerts use hyphenated keys, unlike the underscored keys of a chat push.
        deliver("message-type", "subscription", "sender-displayname", "Mystic Amara", "sender-id", "1",
                "alert", "Mystic Amara is online now", "appType", "advisor");
        Intent tapped = tap(shown());
        assertEquals(HomeScreenActivity.class.getName(), tapped.getComponent().getClassName());
        // The home screen itself goes on to start the advisor's profile, so the test looks for
        // that start instead of a tab.
        Robolectric.buildActivity(HomeScreenActivity.class, tapped).setup();
        Intent[] profile = new Intent[1];
        waitFor("the advisor's profile", () -> {
            // Drains every activity started so far on each check, since others can be started
            // before the profile, and keeps the profile's intent.
            for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) {
                if (i.getComponent().getClassName().equals(AdvisorDetailActivity.class.getName())) profile[0] = i;
            }
            return profile[0] != null;
        });
        assertEquals("1", profile[0].getStringExtra("advisor_id"));
        // The advisor's display name travels in the textview_busy extra.
        assertEquals("Mystic Amara", profile[0].getStringExtra("textview_busy"));
    }

    @Test
    public void stopRingingClearsTheAppsNotifications() throws Exception {
        host();
        storeSession("advisor:sol@advisors.example.com");
        deliver("message-type", "subscription", "sender-displayname", "Milo", "sender-id", "602",
                "alert", "Milo subscribed to you", "appType", "advisor");
        shown();
        // stop_ringing, under the messageType key, removes every notification the app shows and
        // also leaves LivechatActivities.payload null.
        deliver("messageType", "stop_ringing");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertNull(LivechatActivities.payload);
    }

    @Test
    public void aNewTokenIsRegisteredForPushOnTheUsersChannel() throws Exception {
        host();
        storeSession("client:milo.fenwick@example.com");
        // The intent Firebase sends to the messaging service when it issues a new token, carrying
        // the token as its extra.
        handle(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-602")
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND));
        // Done when the token is registered for push on the signed-in client's channel.
        waitFor("the registration", () -> pubnub().pushChannels("fcm-token-602").contains("Channel_User_602"));
    }

    @Test
    public void dismissingANotificationReachesTheAppboyReceiver() throws Exception {
        host();
        storeSession("client:milo.fenwick@example.com");
        deliver("type", "message", "sender_displayname", "Mystic Amara", "alert", "Mystic Amara answered your question",
                "sender_Id", "1", "appType", "client");
        // Logs are cleared so that exactly one entry under that tag can only come from the delete
        // intent.
        ShadowLog.clear();
        shown().deleteIntent.send();
        waitFor("the receiver", () -> ShadowLog.getLogsForTag("AppboyBroadcastReceiver").size() == 1);
    }

    @Test
    public void aClientsCampaignLinksOpenTheirScreens() throws Exception {
        host();
        storeSession("client:milo.fenwick@example.com");
        // Each row: the link, the activity it must open, the extra to check (null checks none) and
        // its value. The newsfeed numbers are codes, not tab indexes: as the last test shows, 1
        // opens tab 2, 14 opens tab 1 and 15 opens tab 4.
        Object[][] routes = {
                {"talkpok://newsfeed", HomeScreenActivity.class, "newsfeed", 1},
                {"talkpok://horoscope", HomeScreenActivity.class, "newsfeed", 2},
                {"talkpok://inbox", HomeScreenActivity.class, "newsfeed", 14},
                {"talkpok://moreTab", HomeScreenActivity.class, "newsfeed", 15},
                {"talkpok://purchase", Credits_New.class, null, null},
                {"talkpok://subscriptions", Credits_New.class, "purchase", 1},
                {"talkpok://view_profile/4", AdvisorDetailActivity.class, "advisor_id", "4"},
                {"talkpok://blog/moon-phases", BlogActivity.class, "link", "talkpok://blog/moon-phases"},
                {"talkpok://coupon", PromoCodeActivity.class, "link", "talkpok://coupon"},
                {"talkpok://inbox/3", ChatActivityforUser.class, "advisor_id", "3"},
                {"https://www.youtube.com/watch?v=moon", HomeScreenActivity.class, "deeplinkother", "https://www.youtube.com/watch?v=moon"},
        };
        for (Object[] route : routes) {
            Intent to = campaignTo((String) route[0]);
            // The link is the assertion message, so a failing row names itself.
            assertEquals((String) route[0], ((Class<?>) route[1]).getName(), to.getComponent().getClassName());
            // Values compare by type too: the Integer 1 would not equal the String "1".
            if (route[2] != null) assertEquals((String) route[0], route[3], to.getExtras().get((String) route[2]));
        }
    }

    @Test
    public void anAdvisorsCampaignLinksOpenTheAdvisorHomeAndNoLinkOpensTheStart() throws Exception {
        host();
        storeSession("advisor:sol@advisors.example.com");
        // For an advisor every link opens MainActivity; a campaign without any link opens
        // SplashActivity instead.
        for (String link : new String[]{"talkpok://newsfeed", "talkpok://purchase", "talkpok://view_profile/4", "talkpok://blog/moon-phases",
                "talkpok://coupon", "talkpok://inbox/3", "talkpok://moreTab"}) {
            assertEquals(link, MainActivity.class.getName(), campaignTo(link).getComponent().getClassName());
        }
        assertEquals(SplashActivity.class.getName(), campaignTo(null).getComponent().getClassName());
    }

    @Test
    public void dataMessagesAreToldApartByTheirKeys() throws Exception {
        host();
        // The session lives in the default shared preferences, so clearing them leaves nobody
        // signed in.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().clear().commit();   // nobody signed in
        // a call invite reaches no one while nobody is signed in
        deliver("twi_account_sid", "AC00000000000000000000000000000000", "twi_call_sid", "CA1", "twi_from", "client:602",
                "twi_to", "advisor61", "twi_message_type", "twilio.voice.call");
        // Neither a notification nor a started service comes of the call invite.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertNull(shadowOf(app()).getNextStartedService());

        storeSession("client:milo.fenwick@example.com");
        // "type" wins over the other keys
        deliver("type", "message", "twi_account_sid", "AC00000000000000000000000000000000", "sender_displayname", "Seer Orlan",
                "alert", "Seer Orlan answered you", "sender_Id", "2", "appType", "client");
        assertEquals(HomeScreenActivity.class.getName(), tap(shown()).getComponent().getClassName());
        // an untyped message is shown as a chat message; appType "user" leads to the advisor's home
        notifications().cancelAll();
        deliver("sender_displayname", "Milo", "alert", "Milo sent you a question", "sender_Id", "602", "appType", "user");
        assertEquals("Milo sent you a question", title(shown()));
        // appType "user" leads the tap to MainActivity rather than the client's home screen.
        assertEquals(MainActivity.class.getName(), tap(shown()).getComponent().getClassName());
    }

    @Test
    public void theAppsLinksOpenTheHomeScreensTabs() throws Exception {
        host();
        storeSession("client:milo.fenwick@example.com");
        // Resolved through the manifest's intent filters, as the system would resolve a tapped
        // link.
        Intent link = resolved(new Intent(Intent.ACTION_VIEW, Uri.parse("talkpok://moreTab")));
        assertEquals(HomeScreenActivity.class.getName(), link.getComponent().getClassName());
        Activity more = Robolectric.buildActivity(HomeScreenActivity.class, link).setup().get();
        // Index 4 is the More tab.
        waitFor("the More tab", () -> tab(more) == 4);
        later(600);   // half a second on, the screen reads the notification extras it was opened with: none
        assertEquals(4, tab(more));

        // the tabs a notification's tap names
        int[][] tabs = {{1, 2}, {14, 1}, {15, 4}};
        for (int[] extra : tabs) {
            Activity opened = Robolectric.buildActivity(HomeScreenActivity.class,
                    new Intent(app(), HomeScreenActivity.class).putExtra("newsfeed", extra[0])).setup().get();
            later(1100);   // the Orders tab is chosen a second after the screen opens
            waitFor("tab " + extra[1] + " for " + extra[0], () -> tab(opened) == extra[1]);
        }
    }
}
