/*
 * Signs a client in through StartApp, opens the home screen's Horoscope tab (index 3) and checks
 * which page DailyTarotAdvisorFragment shows. It shows either the web reading with a subscription
 * banner or the Horoscope+ feed held in DailyFragment children. Moves between screens go through
 * StartApp.follow and StartApp.back, and views are found by exact text or by id and clicked.
 * tabFor hosts the fragment alone with session values written directly, to test which subscription
 * combinations unlock Horoscope+. The tab does its checks after delays, so main-looper time is
 * advanced explicitly.
 */
package com.ixnerio.psychictxtapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Stand.host;
import static testing.Stand.idleFor;
import static testing.Stand.storeSession;
import static testing.Stand.waitFor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.app.horoscopeplus.Activities.CelebrityMatchActivity;
import com.app.horoscopeplus.Activities.ZodiacActivity;
import com.app.horoscopeplus.Fragments.DailyFragment;
import com.google.android.material.tabs.TabLayout;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.Credits_New;
import com.ixnerio.psychictxtapplication.ui.DailyTarotAdvisorFragment;
import com.ixnerio.psychictxtapplication.ui.SettingActivity;
import com.ixnerio.psychictxtapplication.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import start.StartApp;

/**
 * The Horoscope tab from the start: the free page with its subscription banner, Horoscope+ for
 * subscribers (after a purchase or by the account's data), and the subscription gate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class HoroscopeTabTest {

    private static Activity last(List<Activity> reached) {
        return reached.get(reached.size() - 1);
    }

    private static String screen(Activity activity) {
        return String.join("\n", StartApp.texts(activity, false));
    }

    /**
     * Depth-first search for the first shown TextView whose trimmed text matches exactly; hidden
     * subtrees are skipped.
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

    /** Taps the row or button showing the text. */
    private static void tap(Activity activity, String text) {
        // Only the activity's window is searched, not dialogs, so a text shown only in a dialog
        // fails with the screen's full text.
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no " + text + " on " + screen(activity));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        // The loop above climbs to the first ancestor with a click listener, so tapping a label
        // reaches its row's handler.
        view.performClick();
    }

    /** Runs the main looper and its clock on by the given time, for the tab's delayed checks. */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Selects the home screen's Horoscope tab; returns its title. */
    private static String horoscopeTab(Activity home) {
        // Tab 3 is Horoscope. Its title is read after 400 ms, because the tab sets it to Horoscope
        // or Horoscope+ by subscription.
        TabLayout.Tab tab = ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(3);
        tab.select();
        advance(400);
        return tab.getText().toString();
    }

    /** The Horoscope tab's page. */
    private static View tabPage(Activity home) {
        // Only the activity's top-level fragments are searched; the test fails if the tab's
        // fragment has not been created yet.
        for (Fragment f : ((AppCompatActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof DailyTarotAdvisorFragment) return f.getView();
        }
        throw new AssertionError("no Horoscope tab");
    }

    /** The horoscope feed DailyTarotAdvisorFragment shows, once it has its sign's feed. */
    private static DailyFragment feed(Activity home) {
        // A one-element array carries the found fragment out of the lambda.
        DailyFragment[] daily = new DailyFragment[1];
        waitFor("the Horoscope+ feed", () -> {
            for (Fragment f : ((AppCompatActivity) home).getSupportFragmentManager().getFragments()) {
                if (f instanceof DailyTarotAdvisorFragment) {
                    for (Fragment child : f.getChildFragmentManager().getFragments()) {
                        if (child instanceof DailyFragment && child.getView() != null
                                && child.getView().findViewById(com.app.horoscopeplus.R.id.view_feed).isShown()) {
                            // A DailyFragment counts only once its view_feed is shown, which is
                            // when its sign's feed has arrived; the last such child wins.
                            daily[0] = (DailyFragment) child;
                        }
                    }
                }
            }
            return daily[0] != null;
        });
        return daily[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String today() {
        // Formatted in the default time zone, which is the date the served reading and the feed
        // heading are expected to carry.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void aFreeClientReadsTheFreePageAndSubscribesFromItsBanner() throws Exception {
        host();
        storeSession("client:gia.moreau@example.com");
        Activity home = last(StartApp.start(3000, null));
        // A client without a subscription gets the plain title.
        assertEquals("Horoscope", horoscopeTab(home));
        WebView page = tabPage(home).findViewById(R.id.wvHoroscope);
        assertTrue(page.isShown());
        assertEquals(Constants.horoscope, shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView loads nothing: the address it was given answers with today's reading
        try (InputStream served = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            String reading = new String(served.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(reading, reading.contains("<h1>Horoscope for " + today() + "</h1><h2>Aquarius</h2><p>Aquarius, "));
        }
        View banner = tabPage(home).findViewById(R.id.iv_banner);
        assertTrue(banner.isShown());
        // The Horoscope+ container stays hidden while the web reading and banner show.
        assertFalse(tabPage(home).findViewById(R.id.container).isShown());

        banner.performClick();
        Activity store = last(StartApp.follow(home, 500));
        assertTrue(store instanceof Credits_New);
        RecyclerView plans = store.findViewById(R.id.rv_subscriptions);
        assertTrue(plans.isShown());
        // The plans arrive after the store opens, so the test waits for both rows.
        waitFor("the plans", () -> plans.getChildCount() == 2);
        assertTrue(screen(store), screen(store).contains("10 Text Credits + 20 Live Credits / month\nHoroscope+ with TXT and LIVE Credits every month\n$14.99 / month"));
        plans.getChildAt(1).findViewById(R.id.view_sub).performClick();
        // Queued after choosing the second plan and before the subscribe tap, so the billing flow
        // that tap starts finds a paid purchase for this id.
        BillingClient.queuePaidPurchaseForTest("gp-sub-407");
        store.findViewById(R.id.btn_subscribe).performClick();

        // the server sets the plan; the app, seeing it, starts the home screen again
        Activity plus = last(StartApp.follow(store, 2000));
        assertTrue(plus instanceof HomeScreenActivity);
        // The purchased plan is stored as type "2".
        assertEquals("2", new UserSession(plus).getSubscription_type());
        assertEquals("Horoscope+", horoscopeTab(plus));
        View daily = feed(plus).getView();
        assertEquals("Aries", text(daily, com.app.horoscopeplus.R.id.tv_sign));
        assertEquals("Aries for " + today(), text(daily, com.app.horoscopeplus.R.id.tv_overall));
        assertFalse(tabPage(plus).findViewById(R.id.wvHoroscope).isShown());
        // The new home screen shows the monthly text credits the plan grants.
        assertEquals("10 TXT Credits", ((TextView) plus.findViewById(R.id.view_credits).findViewById(R.id.textview_txtcredits)).getText().toString());
    }

    @Test
    public void aSubscriberReadsHoroscopePlusForTheirSignAndGoesOnFromIt() throws Exception {
        host();
        storeSession("client:esme.ward@example.com");
        Activity home = last(StartApp.start(3000, null));
        assertEquals("Horoscope+", horoscopeTab(home));
        DailyFragment daily = feed(home);
        // The feed opens on the sign that the account's data gives.
        assertEquals("Leo", text(daily.getView(), com.app.horoscopeplus.R.id.tv_sign));
        assertEquals("Leo for " + today(), text(daily.getView(), com.app.horoscopeplus.R.id.tv_overall));
        assertFalse(tabPage(home).findViewById(R.id.wvHoroscope).isShown());
        assertFalse(tabPage(home).findViewById(R.id.iv_banner).isShown());

        daily.getView().findViewById(com.app.horoscopeplus.R.id.btn_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the public link for today's reading of the shown sign.
        assertEquals(Constants.Base_url_link + "Horoscope/today/Leo", share.getStringExtra(Intent.EXTRA_TEXT));

        daily.getView().findViewById(com.app.horoscopeplus.R.id.view_zodiac).performClick();
        Activity zodiac = last(StartApp.follow(home, 500));
        assertTrue(zodiac instanceof ZodiacActivity);
        assertEquals(12, ((GridView) zodiac.findViewById(com.app.horoscopeplus.R.id.gv_stars)).getAdapter().getCount());
        // Finishing the screen and calling back returns control to home, whose feed view is reused
        // for the next tap.
        zodiac.finish();
        StartApp.back(zodiac, home, false);
        daily.getView().findViewById(com.app.horoscopeplus.R.id.view_cm).performClick();
        Activity match = last(StartApp.follow(home, 500));
        assertTrue(match instanceof CelebrityMatchActivity);
        GridView celebrities = match.findViewById(com.app.horoscopeplus.R.id.gv_stars);
        // The celebrities load after the screen opens, so the test waits for the adapter's six
        // entries.
        waitFor("the celebrities", () -> celebrities.getAdapter() != null && celebrities.getAdapter().getCount() == 6);
        assertEquals("Leo", text(match.getWindow().getDecorView(), com.app.horoscopeplus.R.id.tv_signyou));
        match.finish();
        StartApp.back(match, home, false);

        // a new date of birth in Personal Info: the tab shows the new sign when it is next opened
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(4).select();
        waitFor("the More tab", () -> screen(home).contains("Personal Info"));
        tap(home, "Personal Info");
        Activity settings = last(StartApp.follow(home, 500));
        assertTrue(settings instanceof SettingActivity);
        settings.findViewById(R.id.et_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so this sets 10 January 1990, which falls under Capricorn.
        picker.updateDate(1990, 0, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(settings, "Save");
        // Save finishes the settings screen only after the save completes, so finishing marks it
        // done.
        waitFor("the save", settings::isFinishing);
        StartApp.back(settings, home, false);
        assertEquals("Horoscope+", horoscopeTab(home));
        // The feed reloads for the new sign when the tab is reopened, so the test polls until the
        // sign shows Capricorn.
        waitFor("the new sign", () -> text(feed(home).getView(), com.app.horoscopeplus.R.id.tv_sign).equals("Capricorn"));
    }

    /** The tab's page for a signed-in client with these subscription values. */
    private static View tabFor(String type, String availability, String privileged) {
        host();
        storeSession("client:finn.rourke@example.com");
        UserSession session = new UserSession(org.robolectric.RuntimeEnvironment.getApplication());
        // Written after storeSession, so these values replace whatever the stored session set.
        session.setSubscription_type(type);
        session.setSubscription_availability(availability);
        session.setPrivileged_subscription(privileged);
        // A plain AppCompatActivity hosts the fragment alone, without the home screen's tabs.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        DailyTarotAdvisorFragment tab = new DailyTarotAdvisorFragment();
        // commitNow adds the fragment synchronously, so its view exists by the time the hint and
        // time are applied.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Marks the fragment as visible, as its tab being selected would, which starts its checks.
        tab.setUserVisibleHint(true);
        advance(400);
        return tab.getView();
    }

    @Test
    public void onlyASubscriptionTypeOtherThanZeroUnlocksHoroscopePlus() {
        // Each triple is type, availability, privileged. A type of "0" keeps the web reading,
        // whatever the other two are.
        for (String[] locked : new String[][]{{"0", "1", "0"}, {"0", "1", "1"}, {"0", "0", "0"}}) {
            View tab = tabFor(locked[0], locked[1], locked[2]);
            assertTrue(tab.findViewById(R.id.wvHoroscope).isShown());
            assertFalse(tab.findViewById(R.id.container).isShown());
            // the banner offers the subscription only where subscriptions are on sale
            assertEquals(locked[1].equals("1"), tab.findViewById(R.id.iv_banner).isShown());
        }
        // Any other type unlocks the feed and hides the banner, even when availability is "0" and
        // privileged is "1".
        for (String[] unlocked : new String[][]{{"1", "1", "0"}, {"2", "0", "1"}}) {
            View tab = tabFor(unlocked[0], unlocked[1], unlocked[2]);
            assertTrue(tab.findViewById(R.id.container).isShown());
            assertFalse(tab.findViewById(R.id.wvHoroscope).isShown());
            assertFalse(tab.findViewById(R.id.iv_banner).isShown());
        }
    }
}
