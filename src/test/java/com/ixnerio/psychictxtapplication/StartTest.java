/*
 * Starts the app from SplashActivity with different device ids, stored sessions, store versions
 * and app statuses, and checks which screen the start ends on from the list StartApp.start
 * returns. Tests change the server's store version and app status, and the @After method restores
 * both seeded values. The web-link test builds SplashActivity directly with a VIEW intent and
 * collects the activities started within three seconds.
 */
package com.ixnerio.psychictxtapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Stand.host;
import static testing.Stand.idleFor;
import static testing.Stand.pubnub;
import static testing.Stand.server;
import static testing.Stand.storeSession;
import static testing.Stand.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.ui.ActivityAccountMaintenance;
import com.ixnerio.psychictxtapplication.ui.MainActivity;
import com.ixnerio.psychictxtapplication.ui.SplashActivity;
import com.ixnerio.psychictxtapplication.ui.UpdateAppActivity;
import com.ixnerio.psychictxtapplication.ui.credentail.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import start.StartApp;

/** The program's start from the launcher, against the stand-ins, on each path the code takes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartTest {

    @After
    public void serverAsSeeded() {
        // Restores the seeded store version and app status after every test, since tests change
        // both.
        server().setStoreVersion("5.1.4");
        server().setAppStatus(1);
    }

    private static Activity last(List<Activity> reached) {
        return reached.get(reached.size() - 1);
    }

    private static String screen(Activity activity) {
        return String.join("\n", StartApp.texts(activity, false));
    }

    @Test
    public void newDeviceGetsTheBonusAndTheGuestHomeWithTheAdvisors() throws Exception {
        // A device id the server has not seen before gets the guest home with the three-credit
        // bonus.
        System.setProperty("host.device", "new-device-1");
        host();
        List<Activity> reached = StartApp.start(3000, null);
        assertTrue(reached.get(0) instanceof SplashActivity);
        Activity home = last(reached);
        assertTrue(home instanceof HomeScreenActivity);
        waitFor("the advisors", () -> screen(home).contains("Tarot Ines"));
        String texts = screen(home);
        // The guest bonus shows as 3 credits. A stored client session shows that client's seeded
        // 28 instead.
        assertTrue(texts, texts.contains("3 TXT Credits"));
        assertTrue(texts, texts.contains("Live Psychics"));
        // The home screen has five tabs, and ProfileTest relies on this when it selects index 4.
        assertEquals(5, ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void theSameDeviceStartedAgainIsAskedToSignIn() throws Exception {
        System.setProperty("host.device", "new-device-2");
        host();
        assertTrue(last(StartApp.start(3000, null)) instanceof HomeScreenActivity);
        // A second start with the same device id, now known to the server, ends on the sign-in
        // screen instead of the guest home.
        host();
        assertTrue(last(StartApp.start(3000, null)) instanceof LoginActivity);
    }

    @Test
    public void aStoredClientSessionOpensTheHomeWithTheClientsCredits() throws Exception {
        host();
        storeSession("client:rowan.ashby@example.com");
        Activity home = last(StartApp.start(3000, null));
        assertTrue(home instanceof HomeScreenActivity);
        waitFor("the client's credits", () -> screen(home).contains("28 TXT Credits"));
    }

    @Test
    public void aStoredAdvisorSessionOpensTheAdvisorsHome() throws Exception {
        host();
        storeSession("advisor:amara@advisors.example.com");
        // An advisor session ends on MainActivity, not on the client's home screen.
        assertTrue(last(StartApp.start(3000, null)) instanceof MainActivity);
    }

    @Test
    public void aNewerStoreVersionAsksForTheUpdate() throws Exception {
        // A store version newer than the installed app's ends the start on the update screen.
        server().setStoreVersion("5.2.0");
        host();
        assertTrue(last(StartApp.start(3000, null)) instanceof UpdateAppActivity);
        // older, though its digits run together make the larger number
        server().setStoreVersion("5.0.10");
        host();
        // The comparison is part by part: 5.0.10 is older than 5.1.4 even though 5010 is larger
        // than 514, so no update is asked for.
        assertFalse(last(StartApp.start(3000, null)) instanceof UpdateAppActivity);
    }

    @Test
    public void aWebLinkOpensItsScreenOnceAndASignedInAdvisorsLinkTheAdvisorsHome() throws Exception {
        host();
        storeSession("client:rowan.ashby@example.com");
        List<Intent> started = opened("https://app.example/DeepLinks/moreTab");
        // Exactly one screen starts, so the link is not handled twice.
        assertEquals(1, started.size());
        assertEquals(HomeScreenActivity.class.getName(), started.get(0).getComponent().getClassName());
        // The link's path is passed as an extra whose key and value are both that path.
        assertEquals("/DeepLinks/moreTab", started.get(0).getStringExtra("/DeepLinks/moreTab"));

        host();
        storeSession("advisor:amara@advisors.example.com");
        started = opened("https://app.example/DeepLinks/moreTab");
        // For an advisor, the last screen started is the advisor's home, whatever the link named.
        assertEquals(MainActivity.class.getName(), started.get(started.size() - 1).getComponent().getClassName());
    }

    /** Opens the web link with the app, as a browser hands it on; returns the screens it starts in 3 s. */
    private static List<Intent> opened(String link) {
        // The server and pubnub helpers are reached before the splash is built, so they are ready
        // for its first requests.
        server();
        pubnub();
        // Drains activities left over from earlier starts, so only those started by this link are
        // counted.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        List<Intent> started = new ArrayList<>();
        // Polls for three seconds, idling 50 ms at a time and draining every activity started
        // since the last poll.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            idleFor(50);
            for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                 i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                started.add(i);
            }
        }
        return started;
    }

    @Test
    public void anAppStatusOfZeroShowsTheMaintenanceScreen() throws Exception {
        // App status 0 wins over a stored client session: the start ends on the maintenance
        // screen.
        server().setAppStatus(0);
        host();
        storeSession("client:rowan.ashby@example.com");
        assertTrue(last(StartApp.start(3000, null)) instanceof ActivityAccountMaintenance);
    }
}
