/*
 * Drives the rating and advisor screens end to end under Robolectric. Each test calls host(),
 * stores a session, starts the app with StartApp, and taps real views. It then waits with waitFor
 * for the server's answers and checks toasts, shown texts, the local database and the server's
 * request log. Shown views are found by an exact text predicate, and row climbs from a found text
 * to the list row that holds a wanted id, so a click reaches that row's own button. Negative tests
 * note the size of server().requests before acting and check only the requests made after it.
 */
package com.ixnerio.psychictxtapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Stand.host;
import static testing.Stand.server;
import static testing.Stand.storeSession;
import static testing.Stand.waitFor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixnerio.psychictxtapplication.AdvisorPay.AdvisorPayActivity;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.Ratings.AdvisorDetailRating;
import com.ixnerio.psychictxtapplication.Ratings.AdvisorRating;
import com.ixnerio.psychictxtapplication.Ratings.PostRatingActivity;
import com.ixnerio.psychictxtapplication.helper.DatabaseHelper;
import com.ixnerio.psychictxtapplication.ui.AdvisorDetailActivity;
import com.ixnerio.psychictxtapplication.ui.MainActivity;
import com.ixnerio.psychictxtapplication.ui.WelcomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Predicate;

import start.StartApp;

/**
 * Rating a session and the advisor's side of it (jobs C12, A5, A6, A7): a client rates a call
 * from the inbox, the advisor reads its ratings and replies, reads its pay statement and
 * acknowledges an admin's notice; then the rules they rest on. Against the stand-ins, whose state
 * lasts across tests: the client Wren (501) and the advisors Celeste (51) and Hollis (52) are
 * these tests' own, and none counts on another test's changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi")
public class RatingTest {

    @Test
    public void aClientRatesACallFromTheInboxAndTheProfileShowsTheReview() throws Exception {
        // host() runs first in every test that starts the app. The stored client session makes
        // StartApp.start end on the client's home screen, which the cast below depends on.
        host();
        storeSession("client:wren.talbot@example.com");
        // StartApp.start returns the screens reached in order, and last takes the final one.
        HomeScreenActivity home = (HomeScreenActivity) last(StartApp.start(3000, null));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        // The inbox is taken once; the finds below search it again on every poll because its rows
        // arrive later.
        View inbox = home.findViewById(R.id.message_listview);
        home.findViewById(R.id.tvCalls).performClick();
        waitFor("the call", () -> find(inbox, text("Celeste Marr")) != null);
        // Climbing from the advisor's name to the row holding the rate button makes the click hit
        // that call's button and not the first one in the list.
        row(find(inbox, text("Celeste Marr")), R.id.callogItem_btnRateNow).findViewById(R.id.callogItem_btnRateNow).performClick();
        // Robolectric records the start request without running it, so next builds the requested
        // activity from its intent.
        Activity rating = next(home);
        assertTrue(rating instanceof PostRatingActivity);
        waitFor("the form", () -> rating.findViewById(R.id.btn_save).isShown());

        ((RatingBar) rating.findViewById(R.id.ratingbar)).setRating(5);
        // The choices load only after stars are set, so the wait comes before the tap on "Caring".
        waitFor("the choices for five stars", () -> view(rating, text("Caring")) != null);
        view(rating, text("Caring")).performClick();
        // The "Yes" search is confined to the answer list of this question's row, since another
        // question could also offer "Yes".
        View again = row(view(rating, text("Would you consult this advisor again?")), R.id.rv_answer);
        find(again, text("Yes")).performClick();
        ((EditText) rating.findViewById(R.id.et_text)).setText("Celeste was right about the move.");
        rating.findViewById(R.id.btn_save).performClick();

        // The form finishes itself only after the review is accepted, so isFinishing marks the
        // post as done.
        waitFor("the review posted", rating::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // The profile is opened directly with the advisor's id extra. This checks that the server
        // now returns the new review with the profile.
        Activity profile = Robolectric.buildActivity(AdvisorDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdvisorDetailActivity.class).putExtra("advisor_id", "51")).setup().get();
        waitFor("the review on the profile", () -> view(profile, text("Celeste was right about the move.")) != null);
        // The review count must include the new review along with those already present.
        assertNotNull(view(profile, text("3 reviews")));
    }

    @Test
    public void theAdvisorReadsItsRatingsAndRepliesToOne() throws Exception {
        host();
        storeSession("advisor:hollis@advisors.example.com");
        MainActivity main = (MainActivity) last(StartApp.start(3000, null));
        main.findViewById(R.id.tv_ratings).performClick();
        Activity ratings = last(StartApp.follow(main, 1000));
        assertTrue(ratings instanceof AdvisorRating);
        waitFor("the reviews", () -> view(ratings, text("Still the one I call first.")) != null);
        // The total count and the average are shown as text exactly as the server formats them.
        assertEquals("21", ((TextView) ratings.findViewById(R.id.tv_rating)).getText().toString());
        assertEquals("4.6", ((TextView) ratings.findViewById(R.id.tv_averagerating)).getText().toString());

        // The review's own row is found so that its reply label is read, and not another review's.
        View review = row(view(ratings, text("Still the one I call first.")), R.id.tv_reply);
        assertEquals("Reply", ((TextView) review.findViewById(R.id.tv_reply)).getText().toString());
        review.findViewById(R.id.tv_reply).performClick();
        // StartApp.follow launches what the tap started, and last keeps the screen it ends on.
        Activity detail = last(StartApp.follow(ratings, 1000));
        assertTrue(detail instanceof AdvisorDetailRating);
        assertNotNull(view(detail, text("Vic")));
        ((EditText) detail.findViewById(R.id.et_reply)).setText("Thank you, Vic. Talk soon.");
        detail.findViewById(R.id.btn_send).performClick();

        // The reply screen finishes only after the server accepts the reply.
        waitFor("the reply posted", detail::isFinishing);
        assertEquals("Your reply has been posted", ShadowToast.getTextOfLatestToast());
        // After returning, the list reloads on its own, so the label change is awaited before it
        // is asserted.
        StartApp.back(detail, ratings, false);
        waitFor("the reply in the list", () -> view(ratings, text("View Reply")) != null);
        // The label changes from "Reply" to "View Reply" only on the row that was answered.
        assertEquals("View Reply", ((TextView) row(view(ratings, text("Still the one I call first.")), R.id.tv_reply)
                .findViewById(R.id.tv_reply)).getText().toString());
    }

    @Test
    public void theAdvisorReadsItsPayStatementForARange() throws Exception {
        host();
        storeSession("advisor:celeste@advisors.example.com");
        MainActivity main = (MainActivity) last(StartApp.start(3000, null));
        main.findViewById(R.id.tv_pay).performClick();
        Activity pay = last(StartApp.follow(main, 1000));
        assertTrue(pay instanceof AdvisorPayActivity);

        // pick takes months counting from 1, so these two calls select the first and last day of
        // one month.
        pick(pay, R.id.et_datefrom, 2024, 6, 1);
        pick(pay, R.id.et_dateto, 2024, 6, 30);
        // The statement is filled in later from the server's answer, so its text is awaited and
        // not read at once.
        pay.findViewById(R.id.btn_getpay).performClick();

        TextView statement = pay.findViewById(R.id.tv_paydetails);
        waitFor("the statement", () -> statement.getText().toString().contains("Total pay"));
        String shown = statement.getText().toString();
        assertTrue(shown, shown.contains("2024-06-01 to 2024-06-30"));
        assertTrue(shown, shown.contains("Calls: 1 (10 min), $30.00 charged, pay $9.00"));
        assertTrue(shown, shown.contains("Text answers: 1, pay $1.50"));
        // The total is the sum of the two lines above: call pay 9.00 plus text answers 1.50 gives
        // 10.50.
        assertTrue(shown, shown.contains("Total pay: $10.50"));
    }

    @Test
    public void theAdvisorAcknowledgesAnAdminNotice() throws Exception {
        // The notice is posted to the server before the app starts, so the inbox's first load
        // already includes it.
        server();
        adminSends("52", "Please confirm your payout details by Friday.");
        host();
        storeSession("advisor:hollis@advisors.example.com");
        MainActivity main = (MainActivity) last(StartApp.start(3000, null));
        View inbox = main.findViewById(R.id.message_listview);
        waitFor("the notice", () -> find(inbox, text("Please confirm your payout details by Friday.")) != null);
        // Climbing from the notice text to its row gives its status label, which reads "New" while
        // the notice is unacknowledged.
        View notice = row(find(inbox, text("Please confirm your payout details by Friday.")), R.id.mc_status);
        assertEquals("New", ((TextView) notice.findViewById(R.id.mc_status)).getText().toString());
        // Tapping the row, and not its text, opens the notice screen.
        notice.performClick();
        Activity welcome = last(StartApp.follow(main, 1000));
        assertTrue(welcome instanceof WelcomeScreen);
        assertNotNull(view(welcome, text("Please confirm your payout details by Friday.")));

        welcome.findViewById(R.id.btn_acknowledge).performClick();
        waitFor("the notice acknowledged", welcome::isFinishing);
        // The local database must hold the advisor's notice with status 1 once it has been
        // acknowledged.
        DatabaseHelper store = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(store.GetChatListforAdvisor(52).stream().anyMatch(m -> m.getType().equals("advisor_com") && m.getStatus() == 1));
        StartApp.back(welcome, main, false);
        // Both views are looked up again on every poll because the list rebuilds its rows after
        // the return. The read state shows as the status label being GONE.
        waitFor("the notice read", () -> find(inbox, text("Please confirm your payout details by Friday.")) != null
                && row(find(inbox, text("Please confirm your payout details by Friday.")), R.id.mc_status)
                .findViewById(R.id.mc_status).getVisibility() == View.GONE);
    }

    @Test
    public void aRatingWithoutStarsIsNotSent() throws Exception {
        host();
        storeSession("client:wren.talbot@example.com");
        server();
        // The form is opened directly with the extras it reads, so no inbox navigation is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostRatingActivity.class)
                .putExtra("message_id", "51").putExtra("advisor_name", "Celeste Marr").putExtra("advisor_id", "51")
                .putExtra("advisor_image", "").putExtra("review_type", PostRatingActivity.CALL);
        Activity rating = Robolectric.buildActivity(PostRatingActivity.class, intent).setup().get();
        waitFor("the form", () -> rating.findViewById(R.id.btn_save).isShown());
        // The count is taken after the form has loaded, so only requests caused by the save tap
        // are checked.
        int requests = server().requests.size();
        ((EditText) rating.findViewById(R.id.et_text)).setText("No stars from me.");
        rating.findViewById(R.id.btn_save).performClick();

        // Saving without stars is refused on the device. The form stays open and no createReview
        // request reaches the server.
        assertEquals("Please rate to continue", ShadowToast.getTextOfLatestToast());
        assertFalse(rating.isFinishing());
        assertTrue(server().requests.subList(requests, server().requests.size()).stream().noneMatch(r -> r.startsWith("createReview")));
    }

    @Test
    public void anEmptyReplyIsNotSentAndTheRatingsPageToTheirEnd() throws Exception {
        host();
        storeSession("advisor:hollis@advisors.example.com");
        MainActivity main = (MainActivity) last(StartApp.start(3000, null));
        main.findViewById(R.id.tv_ratings).performClick();
        Activity ratings = last(StartApp.follow(main, 1000));
        RecyclerView list = ratings.findViewById(R.id.rv_ratinglist);
        // The first page holds 20 reviews. The second page adds one more, which makes 21 and ends
        // the list.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        ratings.findViewById(R.id.show_more).performClick();
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 21);
        // The page after the first is requested for this advisor with page=1.
        assertTrue(server().requests.stream().anyMatch(r -> r.startsWith("getReviewsForAdvisor") && r.contains("advisor_id=52") && r.contains("page=1")));
        int requests = server().requests.size();
        // With the list at its end, the tap shows a toast and must not request another page; the
        // check below covers this.
        ratings.findViewById(R.id.show_more).performClick();
        assertEquals("No More Reviews", ShadowToast.getTextOfLatestToast());

        // view returns the first match in tree order, which is the first row still showing
        // "Reply".
        view(ratings, text("Reply")).performClick();
        Activity detail = last(StartApp.follow(ratings, 1000));
        // The reply field is left empty, so the send is refused on the screen.
        detail.findViewById(R.id.btn_send).performClick();
        assertEquals("Please Fill Reply Field", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertTrue(server().requests.subList(requests, server().requests.size()).stream()
                .noneMatch(r -> r.startsWith("getReviewsForAdvisor") || r.startsWith("createAdvisorReply")));
    }

    @Test
    public void aPayRangeOutOfOrderOrWithNothingShowsTheServersError() throws Exception {
        host();
        storeSession("advisor:celeste@advisors.example.com");
        MainActivity main = (MainActivity) last(StartApp.start(3000, null));
        main.findViewById(R.id.tv_pay).performClick();
        Activity pay = last(StartApp.follow(main, 1000));
        TextView statement = pay.findViewById(R.id.tv_paydetails);

        // The start date is later than the end date. The error toast is the server's message, so
        // it is awaited.
        pick(pay, R.id.et_datefrom, 2024, 6, 30);
        pick(pay, R.id.et_dateto, 2024, 6, 1);
        pay.findViewById(R.id.btn_getpay).performClick();
        waitFor("the error", () -> "The start date is after the end date".equals(ShadowToast.getTextOfLatestToast()));

        // A range with nothing to pay gets its own server message, and the statement stays empty.
        pick(pay, R.id.et_datefrom, 2024, 7, 1);
        pick(pay, R.id.et_dateto, 2024, 7, 31);
        pay.findViewById(R.id.btn_getpay).performClick();
        waitFor("the error", () -> "Nothing to pay between 2024-07-01 and 2024-07-31".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", statement.getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Picks a day (month from 1) in the date field's picker, as the user does. */
    private static void pick(Activity activity, int field, int year, int month, int day) {
        // The tap opens the field's date picker, and getLatestDialog takes that dialog.
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker counts months from 0, so June, passed as 6, becomes 5.
        picker.updateDate(year, month - 1, day);
        // Only the positive button passes the chosen date to the field's listener.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending work lets the field show the date before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The admin console sends the advisor a notice through the back end. */
    private static void adminSends(String advisorId, String text) throws Exception {
        // The notice goes straight to the server's admin endpoint, in the way the admin console
        // would send it.
        HttpURLConnection post = (HttpURLConnection) new URL(server().url() + "Admin/sendAdminNotification").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // Only the message is URL-encoded; the advisor id is written as given.
            out.write(("advisor_id=" + advisorId + "&msg_text=" + URLEncoder.encode(text, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code completes the request, and the test fails here if the server
        // does not answer 200.
        assertEquals(200, post.getResponseCode());
    }

    private static Activity last(List<Activity> reached) {
        // An empty list throws IndexOutOfBoundsException, so a start that reached no screen fails
        // here.
        return reached.get(reached.size() - 1);
    }

    /** Launches the activity that the one given (or the application) asked to start last. */
    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws Exception {
        // The activity's own start request is checked first, then the application's. Each read
        // takes that request off the queue.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity started", intent);
        // The class comes from the intent's component, and the intent itself is passed so the new
        // activity gets its extras. setup() runs it through to resumed.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** A text shown, not one typed. */
    private static Predicate<View> text(String text) {
        // Edit fields are left out so that typed text never counts as shown text, and the
        // comparison is exact after trimming.
        return v -> v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().trim().equals(text);
    }

    /** The first view shown in the activity that matches. */
    private static View view(Activity activity, Predicate<View> match) {
        // The search starts from the activity window's root, so views in separate dialog windows
        // are not searched.
        return find(activity.getWindow().getDecorView(), match);
    }

    private static View find(View view, Predicate<View> match) {
        // A view that is not shown is skipped along with all its children. The search is
        // depth-first and returns the first match.
        if (!view.isShown()) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The nearest view around the one given that holds a view of the id: its list row. */
    private static View row(View inside, int id) {
        View row = inside;
        while (row.findViewById(id) == null) row = (View) row.getParent();
        return row;
    }
}
