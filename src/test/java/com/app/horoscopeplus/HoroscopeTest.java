/*
 * Robolectric tests that host DailyFragment in a bare AppCompatActivity, with arguments that point
 * every endpoint at the test server from testing.Stand. Each test clicks through to the feed,
 * zodiac or celebrity screen and builds the started activity from the recorded intent. It then
 * waits with waitFor or idleFor until the asynchronous responses have landed, and only then
 * asserts on the views and toasts.
 */
package com.app.horoscopeplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Stand.idleFor;
import static testing.Stand.server;
import static testing.Stand.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.horoscopeplus.Activities.CelebrityMatchActivity;
import com.app.horoscopeplus.Activities.SelectStarActivity;
import com.app.horoscopeplus.Activities.ZodiacActivity;
import com.app.horoscopeplus.Fragments.DailyFragment;
import com.tmall.ultraviewpager.UltraViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The horoscope screens against the server stand-in, reached as DailyFragment leads to them. */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {

    /** The arguments DailyTarotAdvisorFragment gives DailyFragment, its URLs at the stand-in. */
    private static Bundle arguments(String dob, String base) {
        // Each URL is base plus an endpoint name with nothing between them, so base must end with
        // a slash, as the closed-port base below does.
        Bundle bundle = new Bundle();
        bundle.putString("dob", dob);
        bundle.putString("getHoroscopeFeed", base + "getHoroscopeFeed");
        bundle.putString("Base_url_link", base);
        // Drawables come from the host application's R while view ids come from the horoscope
        // module's R, so the fragment styles itself with the ids passed here.
        bundle.putInt("btn_selector_red", com.ixnerio.psychictxtapplication.R.drawable.btn_selector_red);
        bundle.putString("getZodiacCompatibility", base + "getZodiacCompatibility");
        bundle.putInt("btn_selector_white", com.ixnerio.psychictxtapplication.R.drawable.btn_selector_white);
        bundle.putInt("phone_bg", com.ixnerio.psychictxtapplication.R.drawable.phone_bg);
        bundle.putString("app_version", "5.1.4");
        bundle.putString("device_type", "android");
        bundle.putString("auth_key", "test-auth-key");
        bundle.putString("getCelebrityCompatibility", base + "getCelebrityCompatibility");
        bundle.putString("celeberity_image_url", base + "celebrities/");
        bundle.putString("getCelebrities", base + "getCelebrities");
        bundle.putInt("activate_btn", com.ixnerio.psychictxtapplication.R.drawable.activate_btn);
        bundle.putInt("deactivate_btn", com.ixnerio.psychictxtapplication.R.drawable.deactivate_btn);
        bundle.putInt("arrow_back", com.ixnerio.psychictxtapplication.R.drawable.arrow_back);
        return bundle;
    }

    private static AppCompatActivity host(Bundle arguments) {
        // setup() drives the activity to resumed, so a fragment can be committed to it straight
        // away.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DailyFragment fragment = new DailyFragment();
        fragment.setArguments(arguments);
        // commitNow attaches the fragment synchronously, so its views exist and its first request
        // has started when host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String today(String pattern) {
        // Builds the expected date text from the current clock in the JVM's default locale and
        // time zone.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    @Test
    public void dailyFeedShowsTheUsersSignThenAnotherSignAndPeriod() {
        // A birth date of 25 July falls within 22 July to 22 Aug, so the user's sign is Leo.
        AppCompatActivity activity = host(arguments("1990-07-25", server().url()));
        waitFor("the feed", () -> shown(activity, R.id.view_feed));
        assertEquals("Leo", text(activity, R.id.tv_sign));
        assertEquals("22 July - 22 Aug", text(activity, R.id.tv_date));
        // The feed's overall text must name both the sign and today's date, which checks that the
        // request carried both.
        assertEquals("Leo for " + today("yyyy-MM-dd"), text(activity, R.id.tv_overall));
        // Only the shape is checked: the love figure must be all digits.
        assertTrue(text(activity, R.id.pgb_love).matches("\\d+"));

        // another sign, picked in SelectStarActivity
        activity.findViewById(R.id.iv_star).performClick();
        // The picker is started for a result, so it is read from the for-result queue rather than
        // the plain started-activity one.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("7", pick.getStringExtra("id"));
        // done without swiping keeps the user's sign
        SelectStarActivity kept = Robolectric.buildActivity(SelectStarActivity.class, pick).setup().get();
        kept.findViewById(R.id.btn_done).performClick();
        assertEquals("Leo", shadowOf(kept).getResultIntent().getStringExtra("star"));
        SelectStarActivity select = Robolectric.buildActivity(SelectStarActivity.class, pick).setup().get();
        ((UltraViewPager) select.findViewById(R.id.vp_stars)).setCurrentItem(2);
        select.findViewById(R.id.btn_done).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Delivers the picker's result intent back through onActivityResult, as the system would
        // once the picker finishes.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        waitFor("the Aries feed", () -> text(activity, R.id.tv_overall).startsWith("Aries"));
        assertEquals("21 Mar - 19 Apr", text(activity, R.id.tv_date));

        // another period: the month
        RecyclerView buttons = activity.findViewById(R.id.rv_btn);
        // findViewHolderForAdapterPosition returns null for items that are not laid out, so the
        // list is scrolled and idled first.
        buttons.scrollToPosition(3);
        idleFor(50);
        TextView monthly = (TextView) buttons.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Monthly", monthly.getText().toString());
        monthly.performClick();
        // The monthly feed is expected to name the year and month only, with no day.
        waitFor("the monthly feed", () -> text(activity, R.id.tv_overall).equals("Aries for " + today("yyyy-MM")));
    }

    @Test
    public void zodiacShowsTheCompatibilityOfTwoPickedSigns() {
        AppCompatActivity activity = host(arguments("1990-07-25", server().url()));
        activity.findViewById(R.id.view_zodiac).performClick();
        ZodiacActivity zodiac = Robolectric.buildActivity(ZodiacActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        GridView grid = zodiac.findViewById(R.id.gv_stars);

        // Children of the grid are taken in adapter order, so the indexes follow the sign order
        // the grid shows.
        grid.getChildAt(6).performClick(); // Leo
        zodiac.findViewById(R.id.btn_compatible).performClick();
        // With only one sign chosen, the compatibility button shows a toast instead of sending a
        // request.
        assertEquals("Please choose signs first", ShadowToast.getTextOfLatestToast());

        grid.getChildAt(0).performClick(); // Aquarius
        zodiac.findViewById(R.id.btn_compatible).performClick();
        waitFor("the compatibility", () -> shown(zodiac, R.id.tv_detail));
        assertEquals("Leo and Aquarius", text(zodiac, R.id.tv_detail_head));
        // The three figures and the two labels are the server's values for this pair.
        assertEquals("85", text(zodiac, R.id.pgb_love));
        assertEquals("80", text(zodiac, R.id.pgb_health));
        assertEquals("65", text(zodiac, R.id.pgb_career));
        assertEquals("Friendship", text(zodiac, R.id.tv_health));
        assertEquals("Loyalty", text(zodiac, R.id.tv_career));
        // Once the result appears the sign grid is hidden and sharing becomes available.
        assertFalse(shown(zodiac, R.id.gv_stars));
        assertTrue(shown(zodiac, R.id.btn_share));
    }

    @Test
    public void celebrityMatchListsCelebritiesAndMatchesOne() {
        AppCompatActivity activity = host(arguments("1990-07-25", server().url()));
        activity.findViewById(R.id.view_cm).performClick();
        CelebrityMatchActivity match = Robolectric.buildActivity(CelebrityMatchActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        GridView grid = match.findViewById(R.id.gv_stars);
        // Both the adapter and its count are polled, because the grid has no adapter until the
        // celebrity list arrives.
        waitFor("the celebrities", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        assertEquals("Leo", text(match, R.id.tv_signyou));

        match.findViewById(R.id.btn_male).performClick();
        // The male filter leaves three of the six celebrities, and it applies at once with no new
        // request.
        assertEquals(3, grid.getAdapter().getCount());
        // Gives the grid time to lay out its new children, so getChildAt(0) is not null.
        idleFor(20);
        grid.getChildAt(0).performClick(); // Marco Dune, an Aries
        assertEquals("Marco Dune", text(match, R.id.tv_cb));
        assertEquals("Aries", text(match, R.id.tv_cbsign));
        match.findViewById(R.id.btn_compatible_cb).performClick();
        waitFor("the match", () -> shown(match, R.id.tv_detail));
        assertTrue(text(match, R.id.tv_detail).startsWith("Marco Dune and Leo burn bright"));
        // The progress bar and its label must agree on the same love figure.
        assertEquals(88, ((ProgressBar) match.findViewById(R.id.pb_love)).getProgress());
        assertEquals("88", text(match, R.id.tv_love));
        assertTrue(shown(match, R.id.btn_share));
    }

    @Test
    public void celebrityMatchWithoutASignShowsTheServersMessage() {
        // a date of birth with no month name gives no sign, so the match is asked with an empty one
        AppCompatActivity activity = host(arguments("1990-13-01", server().url()));
        activity.findViewById(R.id.view_cm).performClick();
        CelebrityMatchActivity match = Robolectric.buildActivity(CelebrityMatchActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        GridView grid = match.findViewById(R.id.gv_stars);
        waitFor("the celebrities", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        idleFor(20);
        grid.getChildAt(0).performClick();
        match.findViewById(R.id.btn_compatible_cb).performClick();
        // The toast text is polled because it arrives only after the request with an empty sign
        // returns.
        waitFor("the message", () -> "Please choose your sign first".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(match, R.id.tv_detail));
        // The scroll view with the grid stays visible, so the user can still pick again.
        assertTrue(shown(match, R.id.view_scroll));
    }

    @Test
    public void serverDownLeavesTheFeedHiddenAndStopsTheSpinner() throws Exception {
        int closed;
        // Binding port 0 yields a free port, and closing the socket at once leaves nothing
        // listening there, so every request to it is refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        AppCompatActivity activity = host(arguments("1990-07-25", "http://127.0.0.1:" + closed + "/"));
        // Gives the failing request time to finish and the fragment time to react.
        idleFor(500);
        // The sign comes from the birth date alone, so it still shows when the server cannot be
        // reached.
        assertEquals("Leo", text(activity, R.id.tv_sign));
        assertFalse(shown(activity, R.id.view_feed));
        assertFalse(shown(activity, R.id.progress_bar));
    }
}
