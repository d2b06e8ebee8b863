/*
 * Robolectric tests of the app's advisor browsing screens, driven end to end. Each test stores a
 * client session, starts the app through StartApp and reads results by walking the shown view
 * tree, matching view ids or texts. Navigation always takes two steps: started takes the next
 * Intent from the current activity's shadow, and open builds that activity with Robolectric.
 * Status changes go through setStatus, which queues each one so the @After method can restore it
 * and wait for its PubNub messages before the next test begins. Group data is read straight from
 * AdvisorGroupSingleton, which the app fills.
 */
package com.ixnerio.psychictxtapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Stand.host;
import static testing.Stand.pubnub;
import static testing.Stand.server;
import static testing.Stand.storeSession;
import static testing.Stand.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnerio.psychictxtapplication.AdvisorSearch.AdvisorsSearchActivity;
import com.ixnerio.psychictxtapplication.AllAdvisors.AllAdvisorsActivity;
import com.ixnerio.psychictxtapplication.FilterAdvisors.FilterAdvisorsActivity;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroup;
import com.ixnerio.psychictxtapplication.PubNub.IPubNub;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.ui.AdvisorDetailActivity;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;
import com.ixnerio.psychictxtapplication.ui.VideoPlayerActivity;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorLivechatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.ConsultDialog;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorGroupSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorSingleton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import start.StartApp;

/**
 * Browsing the advisors from the Readers tab against the stand-ins: the groups, spotlights and
 * promotion, status changes arriving through PubNub, search, filter and sort, and an advisor's
 * profile; then the rules the lists rest on. A tall, wide screen lays out every section and tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h3000dp-mdpi")
public class BrowseTest {
    /**
     * Sessions in the "client:" plus email form that storeSession takes; the second client is the
     * one the test-advisor test expects to see advisor 9.
     */
    private static final String ROWAN = "client:rowan.ashby@example.com";
    private static final String QUINN = "client:quinn.marlow@example.com";

    /** Status changes a test made at the stand-in, undone afterwards: {id, type, seeded value}. */
    private final List<String[]> changed = new ArrayList<>();

    /**
     * Undoes the test's status changes and waits until PubNub has delivered their announcements, so
     * none reaches the next test's app.
     */
    @After
    public void advisorsAsSeeded() {
        // The wait below counts every message received, not only those for the restored statuses,
        // so it assumes at least one announcement per restoration.
        List<String> announced = new CopyOnWriteArrayList<>();   // recorded on PubNub's thread
        // Records the text of each message and ignores credit updates.
        IPubNub listener = new IPubNub() {
            @Override
            public void getMessage(String message) {
                announced.add(message);
            }

            @Override
            public void onUpdateCredits(String free_credit, String paid_credit, String free_seconds, String paid_seconds) {
            }
        };
        // Registered before any status is restored, so no announcement can arrive before there is
        // a listener to count it.
        PubNubConnection.getInstance().setCallback(listener);
        // Walks newest first, so when one status was changed twice the last write is the seeded
        // value given with the earliest change. For example, live set to 1 with seeded 0 and then
        // to 0 with seeded 1 restores 1 first and then 0.
        for (String[] change : changed) server().setAdvisorStatus(change[0], change[1], change[2]);
        // With no changes the condition already holds at zero and the wait returns at once.
        waitFor("the restored statuses announced", () -> announced.size() >= changed.size());
        // Messages arriving after this are no longer recorded by the test.
        PubNubConnection.getInstance().removeCallback(listener);
    }

    @Test
    public void theReadersTabShowsTheGroupsSpotlightsAndPromotionAndFollowsAStatusChange() throws Exception {
        // The first client; its home screen is returned only once the Live Psychics section is
        // filled and PubNub is subscribed.
        Activity home = start(ROWAN);
        assertTrue(screen(home), screen(home).contains("20% off every live chat minute this week."));
        assertEquals(List.of("Seer Orlan", "Tarot Ines", "Sage Millie", "Rune Talia"), advisors(home, "Live Psychics"));
        // the pictures the stand-in serves, once fetched and Picasso's batched deliveries are due
        waitFor("the advisors' pictures", () -> {
            // Each poll advances the main looper clock by 50 ms so that deliveries queued on the
            // main thread get their turn to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            List<View> pictures = visible(home.getWindow().getDecorView(), R.id.userimage);
            // Holds only when at least one picture is shown and every shown one holds a
            // BitmapDrawable, meaning the image was fetched rather than a placeholder.
            return !pictures.isEmpty() && pictures.stream().allMatch(picture -> ((ImageView) picture).getDrawable() instanceof BitmapDrawable);
        });

        setStatus("3", "live", "1", "0");   // Luna Vey's app goes live
        waitFor("Luna Vey among the live psychics", () -> advisors(home, "Live Psychics").contains("Luna Vey"));
        // The advisor lands second rather than last, so the section's order is set by the app and
        // not by arrival time.
        assertEquals(List.of("Seer Orlan", "Luna Vey", "Tarot Ines", "Sage Millie", "Rune Talia"), advisors(home, "Live Psychics"));

        // Tabs are tapped with a synthesized touch, through tap, and not with performClick.
        tap(home.findViewById(R.id.rv_btns), "Career & Money");
        // The group screen's rows use the featured-name and plain-name ids, so both are read.
        waitFor("the group's advisors", () -> names(home, R.id.textview_featuredname, R.id.textview_name).equals(
                List.of("Seer Orlan", "Tarot Ines", "Dream Kestrel", "Oracle Bram")));
        // a status change while a group is shown moves the advisor in the live group alone
        setStatus("3", "live", "0", "1");   // Luna Vey's app goes offline again
        // Waits on the singleton's data rather than the screen, because the check concerns group
        // membership only.
        waitFor("Luna Vey out of the live group", () -> groups().stream().anyMatch(group ->
                group.getSlug().equals("live") && !group.getAdvisor_ids().contains("3")));
        // Lets any follow-up work on the main thread run before the groups are read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The slug order is unchanged, and the fifth group still lists ids 1 through 8, so only
        // the live group lost advisor 3.
        assertEquals(List.of("live", "love", "career", "tarot", "all"), groups().stream().map(AdvisorGroup::getSlug).collect(Collectors.toList()));
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8"), groups().get(4).getAdvisor_ids());
        // a text status change leaves the groups as they are
        List<?> members = groups().stream().map(group -> new ArrayList<>(group.getAdvisor_ids())).collect(Collectors.toList());
        setStatus("3", "normal", "0", "1");   // Luna Vey stops taking text questions
        // A text-status change is seen here as status "0" on advisor 3.
        waitFor("Luna Vey's status", () -> AdvisorSingleton.getInstance().getAdvisorArrayList().stream()
                .anyMatch(advisor -> advisor.getId().equals("3") && advisor.getStatus().equals("0")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Equal lists mean the text-status change left every group's membership and order as it
        // was.
        assertEquals(members, groups().stream().map(AdvisorGroup::getAdvisor_ids).collect(Collectors.toList()));

        tap(home.findViewById(R.id.rv_btns), "Home");
        waitFor("the home list", () -> !advisors(home, "Live Psychics").isEmpty());
        home.findViewById(R.id.btn_allpsychics).performClick();
        // The button starts the activity; open then builds it from the captured Intent.
        Activity all = open(started(home));
        assertTrue(all instanceof AllAdvisorsActivity);
        String list = screen(all);
        assertTrue(list, list.contains("All Psychics") && list.contains("Mystic Amara") && list.contains("Oracle Bram"));
        assertEquals("online", badge(row(all, "Tarot Ines")));
        setStatus("4", "live", "2", "1");   // Tarot Ines's app starts a session
        // Uses the View overload of row, which returns null instead of throwing, so the wait can
        // keep polling while the list rebinds.
        waitFor("Tarot Ines busy on All Psychics", () -> row(all.getWindow().getDecorView(), "Tarot Ines") != null
                && badge(row(all.getWindow().getDecorView(), "Tarot Ines")).equals("Busy"));
    }

    @Test
    public void searchingByNameNarrowsTheAdvisorsAndOpensTheOnePicked() throws Exception {
        // Opens search from the toolbar, types an upper-case query and opens the advisor picked
        // from the results.
        Activity home = start(ROWAN);
        home.findViewById(R.id.view_toolbar).findViewById(R.id.btn_search).performClick();
        Activity search = open(started(home));
        assertTrue(search instanceof AdvisorsSearchActivity);
        ((TextView) search.findViewById(R.id.editext_search)).setText("INES");
        // The upper-case query "INES" still finds the advisor, so the search ignores case.
        waitFor("the match", () -> names(search, R.id.name).equals(List.of("Tarot Ines")));

        ((ViewGroup) search.findViewById(R.id.listview)).getChildAt(0).performClick();
        Intent profile = started(search);
        assertEquals(AdvisorDetailActivity.class.getName(), profile.getComponent().getClassName());
        // The profile Intent names its advisor only through the advisor_id extra.
        assertEquals("4", profile.getStringExtra("advisor_id"));
    }

    @Test
    public void filterAndSortShowTheirChoicesAndApplyCloses() throws Exception {
        // Checks that the filter and sort screens list their options in this order and that Apply
        // finishes each screen.
        Activity home = start(ROWAN);
        home.findViewById(R.id.btn_allpsychics).performClick();
        Activity all = open(started(home));

        all.findViewById(R.id.textview_filter).performClick();
        Activity filter = open(started(all));
        assertTrue(filter instanceof FilterAdvisorsActivity);
        // Joining with newlines makes this an order check: the labels must appear as adjacent
        // shown texts in this sequence.
        assertTrue(screen(filter), screen(filter).contains(String.join("\n", "Gender", "Male", "Female", "Rating",
                "1-3.5 stars", "3.5-4 stars", "4-5 stars", "Visibility Status", "Only Online", "All")));
        filter.findViewById(R.id.apply_textview).performClick();
        // isFinishing proves Apply called finish, without having to return to the list.
        assertTrue(filter.isFinishing());

        all.findViewById(R.id.textview_sortText).performClick();
        Activity sort = open(started(all));
        assertTrue(screen(sort), screen(sort).contains(String.join("\n", "Recommended", "Most Popular", "New Readers",
                "Price: Low to High", "Price: High to Low")));
        sort.findViewById(R.id.apply_textview).performClick();
        assertTrue(sort.isFinishing());
    }

    @Test
    public void theProfileShowsTheAdvisorWithReviewsAndItsButtonsLeadOn() throws Exception {
        // Walks the profile opened from the featured row: its texts and reviews, then the text,
        // live, call and video buttons.
        Activity home = start(ROWAN);
        row(home, "Mystic Amara").findViewById(R.id.btn_consult_featured).performClick();
        Intent opened = started(home);
        assertEquals("1", opened.getStringExtra("advisor_id"));
        Activity profile = open(opened);
        // Reviews load after the profile is shown, so the wait targets one review text before the
        // rest are read.
        waitFor("the reviews", () -> screen(profile).contains("Amara saw straight to the heart of it. Spot on about my sister."));
        String texts = screen(profile);
        for (String shown : List.of("Mystic Amara", "Third-generation tarot reader with twenty years of readings on love and family.",
                "Tell me your name, date of birth and your question.", "1284 reviews", "online",
                "Third reading with her; always honest.", "Kind and clear, if a little brief.",
                "RESPONSE BY MYSTIC AMARA", "Thank you, Rowan. Give her my love.")) {
            assertTrue(shown + " in\n" + texts, texts.contains(shown));
        }

        profile.findViewById(R.id.btnTxt).performClick();
        Intent chat = started(profile);
        assertEquals(ChatActivityforUser.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("advisor_id"));

        profile.findViewById(R.id.btnLive).performClick();
        // The live-chat offer may appear after a delay, so it is waited for.
        waitFor("the live chat offer", () -> ShadowDialog.getLatestDialog() instanceof AdvisorLivechatDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Each dialog is dismissed so the next getLatestDialog check refers to the dialog its own
        // button opened.
        ShadowDialog.getLatestDialog().dismiss();
        profile.findViewById(R.id.btn_call).performClick();
        // The call button's ConsultDialog shows at once, so no wait is needed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConsultDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        profile.findViewById(R.id.view_video).performClick();
        Activity video = open(started(profile));
        assertTrue(video instanceof VideoPlayerActivity);
        // The video path is built on the test server's URL, so the player receives the address the
        // profile was given.
        assertEquals(server().url() + "videos/amara_intro.mp4",
                shadowOf((android.widget.VideoView) video.findViewById(R.id.mp_video_view)).getVideoPath());
    }

    @Test
    public void anAdvisorsNotificationOpensItsProfile() throws Exception {
        // The pieces are set up by hand because this test opens the home screen from a
        // notification Intent and not through start.
        host();
        storeSession(ROWAN);
        server();
        pubnub();
        // what tapping a notification of an advisor the client follows starts
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class)
                .putExtra("from_notification", "from_notification").putExtra("type", "subscription").putExtra("advisor_id", "2");
        Activity home = open(tap);
        // the home screen starts itself afresh (a new task) and, its list loaded, the profile
        Intent opened = started(home, AdvisorDetailActivity.class);
        assertEquals("2", opened.getStringExtra("advisor_id"));
        // In this Intent, the extra named textview_busy carries the advisor's name.
        assertEquals("Seer Orlan", opened.getStringExtra("textview_busy"));
        Activity profile = open(opened);
        waitFor("the profile", () -> screen(profile).contains("Clairvoyant and astrologer who reads career paths and money matters."));
        // The name and badge are adjacent texts, so the newline shows the Busy label sits right
        // under the name.
        assertTrue(screen(profile).contains("Seer Orlan\nBusy"));
    }

    @Test
    public void aLivePromotionStrikesTheListRateAndDiscountsTheProfilesRate() throws Exception {
        Activity home = start(ROWAN);
        View ines = row(home, "Tarot Ines");
        // The list shows the undiscounted rate and marks it with the cross_rate view.
        assertEquals("2.49 Cr/Min", ((TextView) ines.findViewById(R.id.rate_txtview)).getText().toString());
        assertTrue(ines.findViewById(R.id.cross_rate).isShown());

        ines.findViewById(R.id.btn_consult).performClick();
        Activity profile = open(started(home));
        // 2.49 less the banner's 20% is 1.992, which is shown as 1.99.
        waitFor("the discounted rate", () -> screen(profile).contains("1.99 Cr/Min"));
        TextView original = profile.findViewById(R.id.tvOrignalRate);
        assertTrue(original.isShown());
        assertEquals("2.49 Cr/Min", original.getText().toString());
    }

    @Test
    public void theBadgesShowBusyOnlineAndOfflineAndRatesOnlyForLiveAdvisors() throws Exception {
        // Reads badges, channel icons and rates from All Psychics rows in several availability
        // states.
        Activity home = start(ROWAN);
        home.findViewById(R.id.btn_allpsychics).performClick();
        Activity all = open(started(home));

        View orlan = row(all, "Seer Orlan"), ines = row(all, "Tarot Ines"), luna = row(all, "Luna Vey"), bram = row(all, "Oracle Bram");
        assertEquals("Busy", badge(orlan));
        assertEquals("online", badge(ines));
        assertEquals("online", badge(luna));
        assertEquals("offline", badge(bram));
        // Icons are compared by the drawable resource each was created from, as Robolectric's
        // shadow records it.
        assertEquals(R.drawable.active, icon(ines, R.id.iv_livechat));
        assertEquals(R.drawable.inactive, icon(ines, R.id.iv_call));
        assertEquals(R.drawable.active, icon(luna, R.id.iv_textchat));
        assertEquals(R.drawable.inactive, icon(luna, R.id.iv_livechat));
        assertEquals(R.drawable.inactive, icon(bram, R.id.iv_textchat));
        assertTrue(ines.findViewById(R.id.rate_txtview).isShown());
        // An advisor who is online for text but not for live chat shows no rate.
        assertFalse(luna.findViewById(R.id.rate_txtview).isShown());
        assertFalse(bram.findViewById(R.id.rate_txtview).isShown());
    }

    @Test
    public void aTestAdvisorIsShownToTestClientsOnly() throws Exception {
        Activity home = start(ROWAN);
        // Advisor 9's change is sent first; waiting on the next change gives it time to be applied
        // before the absence checks.
        setStatus("9", "live", "2", "1");   // Test Reader's app starts a session
        setStatus("3", "live", "1", "0");   // then Luna Vey goes live
        waitFor("Luna Vey among the live psychics", () -> advisors(home, "Live Psychics").contains("Luna Vey"));
        assertFalse(screen(home).contains("Test Reader"));
        home.findViewById(R.id.view_toolbar).findViewById(R.id.btn_search).performClick();
        Activity search = open(started(home));
        ((TextView) search.findViewById(R.id.editext_search)).setText("t");
        waitFor("the matches", () -> names(search, R.id.name).contains("Tarot Ines"));
        assertFalse(names(search, R.id.name).contains("Test Reader"));

        // A second start in the same test replaces the home screen, this time with the second
        // client's session.
        Activity testersHome = start(QUINN);
        assertFalse(screen(testersHome).contains("Test Reader"));
        setStatus("9", "live", "1", "1");   // Test Reader is free again
        // Setting the first value to 1 brings advisor 9 back to the live group, where this
        // client's list shows it.
        waitFor("Test Reader among the live psychics", () -> advisors(testersHome, "Live Psychics").contains("Test Reader"));
        assertEquals("online", badge(row(testersHome, "Test Reader")));
    }

    @Test
    public void anAdvisorActivatedAgainKeepsTheAdvisorsBesideIt() throws Exception {
        Activity home = start(ROWAN);
        // The advisor count before the change; the activated advisor is expected at index count
        // minus 1, the last place.
        int count = AdvisorSingleton.getInstance().getAdvisorArrayList().size();
        setStatus("1", "activation", "0", "0");   // Mystic Amara, listed just before Seer Orlan
        waitFor("the update", () -> AdvisorSingleton.getInstance().getAdvisorArrayList().get(count - 1).getId().equals("1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The same size after the move shows the activation did not add a second entry for the
        // advisor.
        assertEquals(count, AdvisorSingleton.getInstance().getAdvisorArrayList().size());
        assertEquals(List.of("Seer Orlan", "Tarot Ines", "Sage Millie", "Rune Talia"), advisors(home, "Live Psychics"));
    }

    @Test
    public void tabsFollowTheGroupsDisplayOrderAndSkipInactiveAndSmallGroups() throws Exception {
        // Reads the tab labels and, for each laid-out section, its label followed by the names
        // shown in it.
        Activity home = start(ROWAN);
        // the stand-in lists "All Psychics" (display order 6) first, "Dream Analysis" inactive and
        // "En Español" with one advisor
        assertEquals(List.of("Home", "Love & Relationships", "Career & Money", "Tarot Readings", "All Psychics"), tabs(home));
        List<String> sections = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.sectioned_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> names = texts(list.getChildAt(i), R.id.advisor_name_txtview, R.id.textview_featuredname);
            // A section without a label adds an empty string, so such entries begin with a space,
            // as " [...]" in the expected list.
            sections.add(((TextView) list.getChildAt(i).findViewById(R.id.section_label)).getText() + " " + names);
        }
        assertEquals(List.of(
                "Live Psychics [Seer Orlan, Tarot Ines, Sage Millie, Rune Talia]",
                "Advisor of the Week [Mystic Amara]",
                " [Luna Vey, Dream Kestrel]",
                "Rising Star [Sage Millie]",
                " []"), sections);
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app with a stored session and returns the home screen once its list is there. */
    private static Activity start(String session) throws Exception {
        // The host and session must be in place before StartApp.start launches the app.
        host();
        storeSession(session);
        List<Activity> reached = StartApp.start(2000, null);
        // The home screen is the last activity StartApp reached.
        Activity home = reached.get(reached.size() - 1);
        assertTrue(home instanceof HomeScreenActivity);
        waitFor("the advisors", () -> !advisors(home, "Live Psychics").isEmpty());
        // Waiting for the PubNub subscription means status changes made after start reach the app.
        waitFor("the app on channel_application", () -> pubnub().isSubscribed("channel_application"));
        return home;
    }

    /** The advisor groups the app's screens share. */
    private static List<AdvisorGroup> groups() {
        // Returns the singleton's live list, so callers see later changes unless they copy it.
        return AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups();
    }

    /** Changes an advisor's status at the stand-in, to be undone after the test. */
    private void setStatus(String id, String type, String value, String seeded) {
        // Inserting at the front gives the restore order that the @After method relies on.
        changed.add(0, new String[]{id, type, seeded});
        server().setAdvisorStatus(id, type, value);
    }

    private static String screen(Activity activity) {
        // One shown text per line, so a contains check across a newline matches two adjacent
        // views.
        return String.join("\n", StartApp.texts(activity, false));
    }

    private static List<String> tabs(Activity home) {
        return texts(home.findViewById(R.id.rv_btns), R.id.cardname);
    }

    /** The names in the home list's section headed by the label. */
    private static List<String> advisors(Activity home, String label) {
        // Only rows currently laid out count as children, so a section beyond the screen is not
        // seen; the tall screen qualifier keeps every section laid out.
        RecyclerView list = home.findViewById(R.id.sectioned_recycler_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.section_label);
            // The label must be shown and match exactly; without a match, or with no list, the
            // result is an empty list.
            if (title.isShown() && title.getText().toString().equals(label)) {
                return texts(list.getChildAt(i), R.id.advisor_name_txtview, R.id.textview_featuredname);
            }
        }
        return List.of();
    }

    /** The shown texts of the views with these ids under the view, in order. */
    private static List<String> texts(View view, int... ids) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        for (int id : ids) {
            if (view.getId() == id && view instanceof TextView) texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i), ids));
        }
        return texts;
    }

    private static List<String> names(Activity activity, int... ids) {
        return texts(activity.getWindow().getDecorView(), ids);
    }

    /** Taps the item of the list showing the text, as a finger would. */
    private static void tap(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (texts(item, R.id.cardname).contains(text)) {
                long now = SystemClock.uptimeMillis();
                float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        // Fails the test when no laid-out item shows the text.
        throw new AssertionError("no item " + text);
    }

    /** The innermost list row showing the advisor's name. */
    private static View row(Activity activity, String name) {
        // The throwing variant, whose message includes the screen's texts.
        View row = row(activity.getWindow().getDecorView(), name);
        if (row == null) throw new AssertionError("no row of " + name + " in\n" + screen(activity));
        return row;
    }

    /**
     * Children are searched before the view itself, so the innermost match wins. A view counts as
     * a row only when its parent is an AdapterView or a RecyclerView and it shows the name under
     * one of the three name ids.
     */
    private static View row(View view, String name) {
        if (!view.isShown() || !(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), name);
            if (found != null) return found;
        }
        if (view.getParent() instanceof android.widget.AdapterView || view.getParent() instanceof RecyclerView) {
            return texts(view, R.id.advisor_name_txtview, R.id.textview_featuredname, R.id.textview_name).contains(name) ? view : null;
        }
        return null;
    }

    /** The availability label of a row of the advisor lists. */
    private static String badge(View row) {
        // A row normally shows one of the two label ids; an empty string means neither is shown.
        return String.join("", texts(row, R.id.availablity_txtview, R.id.availablity_txtview_simple));
    }

    private static int icon(View row, int id) {
        // Takes the first shown view with the id; fails when none is shown.
        for (View view : visible(row, id)) return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
        throw new AssertionError("no icon");
    }

    private static List<View> visible(View view, int id) {
        List<View> views = new ArrayList<>();
        if (!view.isShown()) return views;
        if (view.getId() == id) views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views.addAll(visible(((ViewGroup) view).getChildAt(i), id));
        }
        return views;
    }

    /** The screen of this app the activity asked for last. */
    private static Intent started(Activity activity) {
        // Activity.class accepts any started screen whose class is on the test classpath.
        return started(activity, Activity.class);
    }

    /** The screen of this kind the app asked for last, once it has. */
    private static Intent started(Activity activity, Class<? extends Activity> kind) {
        // A one-slot array lets the lambda hand the match back. Each poll drains started Intents
        // until one matches; the ones passed over are consumed and can't be taken again, while
        // those after the match stay queued.
        Intent[] next = new Intent[1];
        waitFor("a " + kind.getSimpleName() + " to open from " + activity.getClass().getSimpleName(), () -> {
            for (Intent intent = shadowOf(activity).getNextStartedActivity(); next[0] == null && intent != null;
                 intent = shadowOf(activity).getNextStartedActivity()) {
                try {
                    // Intents without a component, or naming a class that can't be loaded, are
                    // skipped.
                    if (intent.getComponent() != null && kind.isAssignableFrom(Class.forName(intent.getComponent().getClassName()))) {
                        next[0] = intent;
                    }
                } catch (ClassNotFoundException e) {
                    // another app's screen
                }
            }
            return next[0] != null;
        });
        return next[0];
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // setup runs the activity through the lifecycle up to visible, with the Intent attached.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        // Gives the new screen 200 ms of time to run its first loads.
        testing.Stand.idleFor(200);
        return activity;
    }
}
