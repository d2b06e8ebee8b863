/*
 * Drives the app under Robolectric from a stored session, through StartApp.start, to the home
 * screen. From there it exercises the news feed, the More tab's settings, the support screens, the
 * locked-account screen and the maintenance screen. Taps search the visible view tree for an exact
 * text and click the nearest ancestor that has a click listener. Activities the app starts are
 * drained from the shadow start queues, resolved to an app activity and built with a Robolectric
 * controller, which is kept in a static map for later lifecycle calls. The server from
 * testing.Stand is shared between tests, so serverUp resets it after each one, and delayed work
 * runs only when main-looper time is advanced.
 */
package com.ixnerio.psychictxtapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Stand.host;
import static testing.Stand.idleFor;
import static testing.Stand.server;
import static testing.Stand.storeSession;
import static testing.Stand.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.tabs.TabLayout;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.AccountLocked;
import com.ixnerio.psychictxtapplication.ui.ActivityAccountMaintenance;
import com.ixnerio.psychictxtapplication.ui.BlogActivity;
import com.ixnerio.psychictxtapplication.ui.FaqTosPp;
import com.ixnerio.psychictxtapplication.ui.SupportActivityHelp;
import com.ixnerio.psychictxtapplication.ui.TermsOfServices;
import com.ixnerio.psychictxtapplication.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import start.StartApp;
import zendesk.core.Zendesk;

/**
 * The news feed, the More tab's settings (response emails, privacy policy and terms, support) and
 * the locked-account and maintenance screens, against the stand-ins, from where each job starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class FeedAndSettingsTest {

    /**
     * Runs after every test, so a test that took the server down or set the app status to 0 leaves
     * the next test with a reachable server that reports status 1.
     */
    @After
    public void serverUp() {
        server().setDown(false);
        server().setAppStatus(1);
    }

    /** The controllers of the activities next() launched. */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new IdentityHashMap<>();

    /**
     * Takes the final activity of the list that StartApp returns; an empty list would ask for
     * index -1 and throw.
     */
    private static Activity last(List<Activity> reached) {
        return reached.get(reached.size() - 1);
    }

    /**
     * Joins StartApp.texts with newlines, so an assertion can look for a title and the line under
     * it as one string, and a failure message shows the whole screen.
     */
    private static String screen(Activity activity) {
        return String.join("\n", StartApp.texts(activity, false));
    }

    /** Waits for the activity to start one of this app's activities and launches it, as Android would. */
    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws Exception {
        // A one-element array because the lambda can only capture effectively final locals; it
        // carries the chosen intent out of waitFor.
        Intent[] started = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(), () -> {
            // Drains every intent the activity started and keeps the last one that resolves to an
            // app activity. Intents bound for other packages are dropped, and draining means a
            // later call never sees the same intent twice.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (resolved(i) != null) started[0] = resolved(i);
            }
            // Starts made through the application context land in the application's queue rather
            // than the activity's, so that queue is drained the same way.
            for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                 i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                if (resolved(i) != null) started[0] = resolved(i);
            }
            return started[0] != null;
        });
        // The unchecked cast holds because resolved only returns intents that name a class of this
        // app; setup drives the new activity through create, start and resume before it is
        // returned.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName()), started[0]).setup();
        // Keyed by identity, so a test can later find the exact controller of an activity it
        // holds, as the maintenance test does to pause and resume it.
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * The intent with the app's activity it reaches, as Android resolves it (an explicit one as it
     * is, a link by the manifest's filters); null when it is for no activity of the app.
     */
    private static Intent resolved(Intent intent) {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // An explicit intent is kept unchanged only when its component is in this app's package;
        // one naming another package yields null.
        if (intent.getComponent() != null) return intent.getComponent().getPackageName().equals(app) ? intent : null;
        // For an implicit intent, the package manager lists the activities whose manifest filters
        // match, and the first one in this app is chosen. The intent is copied with that class
        // set, so Class.forName in next can load it.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.packageName.equals(app)) return new Intent(intent).setClassName(app, info.activityInfo.name);
        }
        // Null means no activity of this app would receive the intent, so next skips it and keeps
        // waiting.
        return null;
    }

    /** Taps the row or button showing the text. */
    private static void tap(Activity activity, String text) {
        // The activity's own window is searched first, and the latest dialog only when the text is
        // not found there, so a match on the activity wins over one in a dialog.
        View view = find(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null) view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no " + text + " on " + screen(activity));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        // The loop above climbs from the matched TextView to the first ancestor with a click
        // listener, such as a list row or button; if none has one, the topmost view is clicked.
        view.performClick();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose trimmed text equals
     * the given text exactly. Subtrees that are not shown are skipped, because isShown is false
     * under any hidden ancestor.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The home screen of a client signed in earlier, on the given tab once it shows the text. */
    private static Activity tab(String session, int tab, String shown) throws Exception {
        host();
        storeSession(session);
        // The session is stored before start, so the app opens signed in, and the last activity it
        // reaches is taken as the home screen.
        Activity home = last(StartApp.start(3000, null));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Gives the tab 200 ms of main-looper time for its delayed loading before polling for the
        // text.
        later(200);
        waitFor("the tab showing " + shown, () -> screen(home).contains(shown));
        return home;
    }

    /** A finger drags the list up and lets go, as a user scrolls to its end. */
    private static void dragUp(ListView list) {
        // All events share the down time as the gesture start. Ten moves 30 ms apart lift the
        // finger 40 px each, 400 px in all; for a list 500 px high, y starts at 400 and ends at 0,
        // where the up arrives at 1000 ms.
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 30, MotionEvent.ACTION_MOVE, x, y - step * 40, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, y - 400, 0));
        // Lets the list's scroll handling, and any page request that reaching the end triggers,
        // run before the caller checks the count.
        idleFor(300);
    }

    /** Time passes on the main thread, for what the app does after a delay. */
    private static void later(long millis) {
        // Moves the main looper's clock on by the given time and runs the tasks posted to fall
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String get(String url) throws Exception {
        // Fetches the address directly and returns the content type, a newline, then the UTF-8
        // body, so callers can check the type with startsWith and the markup with contains.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return connection.getContentType() + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theFeedTabPagesThroughTheBlogAndAPostOpensInTheBlogScreen() throws Exception {
        // The feed is tab 2; its first page holds ten posts, and dragging up from the last row
        // loads a second page of three, giving 13.
        Activity home = tab("client:wren.ashdown@example.com", 2, "Reading the Moon's Phases");
        ListView feed = home.findViewById(R.id.lv_newsfeed);
        assertEquals(10, feed.getCount());
        feed.setSelection(9);
        idleFor(100);
        dragUp(feed);
        waitFor("the second page", () -> feed.getCount() == 13);
        feed.setSelection(12);
        idleFor(100);
        assertTrue(screen(home), screen(home).contains("A Week of Gratitude Rituals"));

        feed.setSelection(0);
        idleFor(100);
        // getChildAt counts only the rows on screen, so the selection is moved back to 0 first,
        // making child 0 the first post.
        View first = feed.getChildAt(0);
        assertEquals("Reading the Moon's Phases", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        first.findViewById(R.id.tv_continue).performClick();
        Activity blog = next(home);
        assertTrue(blog instanceof BlogActivity);
        assertEquals("https://app.example/blog/moon-phases", blog.getIntent().getDataString());
        // The blog screen is handed the /blog/ link as intent data, but its WebView loads the
        // address without that path segment.
        assertEquals("https://app.example/moon-phases", shadowOf((WebView) blog.findViewById(R.id.faq_webview)).getLastLoadedUrl());
    }

    @Test
    public void theFeedSaysWhenItCannotBeLoadedAndLoadsWhenTheUserComesBack() throws Exception {
        host();
        storeSession("client:wren.ashdown@example.com");
        Activity home = last(StartApp.start(3000, null));
        // The server goes down only after start, so sign-in succeeds and only the feed's request
        // fails.
        server().setDown(true);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        later(200);
        waitFor("the failure", () -> "Check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
        // The failed load leaves the adapter empty rather than keeping any rows.
        assertEquals(0, ((ListView) home.findViewById(R.id.lv_newsfeed)).getCount());

        server().setDown(false);
        // coming back to the tab, the user finds it loaded
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(4).select();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        later(200);
        waitFor("the first page", () -> ((ListView) home.findViewById(R.id.lv_newsfeed)).getCount() == 10);
    }

    @Test
    public void theResponseEmailSwitchTurnsTheClientsEmailsOffAndOn() throws Exception {
        host();
        storeSession("client:wren.ashdown@example.com");
        // Stored as "1" before start, so the More tab's switch must come up checked from the
        // session.
        new UserSession(RuntimeEnvironment.getApplication()).setEmail_subscription("1");   // as her sign-in stored it
        Activity home = last(StartApp.start(3000, null));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(4).select();
        waitFor("the More tab", () -> screen(home).contains("Response Email Notifications"));
        SwitchCompat emails = (SwitchCompat) ((View) find(home.getWindow().getDecorView(), "Response Email Notifications")
                .getParent()).findViewById(R.id.switch_text_status);
        assertTrue(emails.isChecked());

        // Turning the switch off sends updateEmailSubscription for client 601 with status 0. After
        // the answer, the switch stays enabled and the stored flag becomes "0".
        emails.performClick();
        waitFor("the answer", () -> "You will no longer get emails when an advisor answers you".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(emails.isChecked());
        assertTrue(emails.isEnabled());
        assertEquals("0", new UserSession(home).getEmail_subscription());
        // The request log serves as the failure message, so a miss shows every call the app made.
        assertTrue(server().requests.toString(), server().requests.stream().anyMatch(r ->
                r.startsWith("updateEmailSubscription") && r.contains("client_id=601") && r.contains("status=0")));

        emails.performClick();
        waitFor("the answer", () -> "You will get an email when an advisor answers you".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(emails.isChecked());
        assertEquals("1", new UserSession(home).getEmail_subscription());
    }

    @Test
    public void thePrivacyPolicyAndTermsShowTheServicesPages() throws Exception {
        Activity home = tab("client:wren.ashdown@example.com", 4, "Support");
        ListView more = home.findViewById(R.id.more_list);
        // Moves the More list to its last row, because find skips rows that are not laid out and
        // shown.
        more.setSelection(more.getCount() - 1);
        idleFor(100);
        tap(home, "Privacy Policy");
        Activity privacy = next(home);
        assertTrue(privacy instanceof FaqTosPp);
        assertTrue(screen(privacy).contains("Privacy Policy"));
        String page = shadowOf((WebView) privacy.findViewById(R.id.faq_webview)).getLastLoadedUrl();
        assertEquals(Constants.pp, page);
        // Robolectric's WebView loads nothing, so the loaded address is fetched directly to check
        // that the server serves HTML with the heading.
        assertTrue(get(page).startsWith("text/html"));
        assertTrue(get(page).contains("<h1>Privacy Policy</h1>"));

        // Home is still searchable after the privacy screen was built, and next has already
        // drained its start, so this tap yields only the terms screen.
        tap(home, "Terms of Service");
        Activity terms = next(home);
        assertTrue(terms instanceof TermsOfServices);
        assertTrue(screen(terms).contains("Terms of Service"));
        page = shadowOf((WebView) terms.findViewById(R.id.faq_webview)).getLastLoadedUrl();
        assertEquals(Constants.tos, page);
        assertTrue(get(page).contains("<h1>Terms of Service</h1>"));
    }

    @Test
    public void supportOpensTheHelpCentreANewRequestAndTheRequestListForTheClient() throws Exception {
        Activity home = tab("client:wren.ashdown@example.com", 4, "Support");
        tap(home, "Support");
        Activity support = next(home);
        assertTrue(support instanceof SupportActivityHelp);
        // Once the support screen starts, the identity the app set is the client id 601.
        assertEquals("601", Zendesk.INSTANCE.describeIdentity());

        tap(support, "Help Center");
        Activity helpCentre = next(support);
        assertEquals("zendesk.support.guide.HelpCenterActivity", helpCentre.getClass().getName());
        assertTrue(screen(helpCentre), screen(helpCentre).contains("Help desk: " + Constants.zendesk_url + "\nUser: 601"));
        // Each tap goes back to the support activity, which stays live while the help screens are
        // built from it.
        tap(support, "Report an Issue");
        Activity request = next(support);
        assertTrue(screen(request).contains("Contact us"));
        tap(support, "My Tickets");
        Activity requests = next(support);
        assertEquals("zendesk.support.requestlist.RequestListActivity", requests.getClass().getName());
        assertTrue(screen(requests).contains("User: 601"));
    }

    @Test
    public void aLockedAccountMailsSupport() throws Exception {
        host();
        storeSession("client:ada.locke@example.com");
        // This account's start ends on the locked screen instead of home.
        Activity locked = last(StartApp.start(3000, null));
        assertTrue(locked instanceof AccountLocked);
        tap(locked, "Email Support");
        // The chooser is read straight from the activity's queue; the mail intent sits inside it
        // as EXTRA_INTENT.
        Intent chooser = shadowOf(locked).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Account Blocked", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void supportGivesWayToTheMaintenanceScreenWhichClosesWhenTheServiceIsBack() throws Exception {
        Activity home = tab("client:wren.ashdown@example.com", 4, "Support");
        tap(home, "Support");
        // Set to 0 after the tap but before next builds the support screen, so support's own start
        // sees maintenance and starts the maintenance screen.
        server().setAppStatus(0);
        Activity support = next(home);
        Activity maintenance = next(support);
        assertTrue(maintenance instanceof ActivityAccountMaintenance);
        assertTrue(screen(maintenance).contains("Dear Wren, our servers are upgrading"));

        // While the status stays 0, half a second passes without the screen closing.
        idleFor(500);
        assertFalse(maintenance.isFinishing());
        server().setAppStatus(1);
        // The stored controller drives this exact instance; on resume with status 1, the screen
        // finishes itself.
        controllers.get(maintenance).pause().resume();   // the user comes back to it
        waitFor("the maintenance screen closed", maintenance::isFinishing);
    }
}
