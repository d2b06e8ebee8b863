/*
 * Drives the client's profile flows in Robolectric: the tutorial pager into the welcome screen,
 * the details dialog shown over the home screen, the Personal Info screen, the interests
 * questions, and logging out. Each test prepares the host and a stored session with the
 * testing.Stand helpers, starts the app with StartApp, then follows each new screen with
 * StartApp.next. Views are found by the text they show and clicked, and waitFor polls until the
 * server's answers appear. Tests put the shared server into a failing state or a zero app status,
 * so the @After method puts it back.
 */
package com.ixnerio.psychictxtapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Stand.host;
import static testing.Stand.idleFor;
import static testing.Stand.pubnub;
import static testing.Stand.server;
import static testing.Stand.storeSession;
import static testing.Stand.waitFor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.UserTags.TagsActivity;
import com.ixnerio.psychictxtapplication.Welcome.WelcomeScreenActivity;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.ActivityAccountMaintenance;
import com.ixnerio.psychictxtapplication.ui.SettingActivity;
import com.ixnerio.psychictxtapplication.ui.TutorialActivity;
import com.ixnerio.psychictxtapplication.ui.credentail.LoginActivity;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.Accountdetailsdialog;
import com.ixnerio.psychictxtapplication.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import start.StartApp;

/**
 * The tutorial and welcome screens, completing and editing the client's profile, picking interests
 * and logging out, against the stand-ins, from where each job starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ProfileTest {

    /**
     * Runs after every test, so a test that left the server down or at app status 0 does not
     * change what the next test sees.
     */
    @After
    public void serverUp() {
        server().setDown(false);
        server().setAppStatus(1);
    }

    /**
     * Returns the screen a StartApp start ended on, which is the last activity in its list; an
     * empty list throws.
     */
    private static Activity last(List<Activity> reached) {
        return reached.get(reached.size() - 1);
    }

    /**
     * Joins every text StartApp.texts collects from the activity, one per line. It is used both in
     * waitFor conditions and as assertion messages, so a failure prints the whole screen.
     */
    private static String screen(Activity activity) {
        return String.join("\n", StartApp.texts(activity, false));
    }

    /** Taps the row or button showing the text. */
    private static void tap(Activity activity, String text) {
        // Searches the activity's window first and falls back to the latest dialog only when
        // nothing matched there, so a text shown in both places resolves to the activity's view.
        View view = find(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null) view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no " + text + " on " + screen(activity));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        // The loop above has climbed to the nearest ancestor with a click listener, because the
        // text usually sits in a TextView inside a clickable row or button layout. If no ancestor
        // has a listener, the topmost view reached gets the click.
        view.performClick();
    }

    private static View find(View view, String text) {
        // Search is depth-first. A hidden view is skipped together with its whole subtree, so text
        // on an unselected tab or a dismissed dialog never matches.
        if (!view.isShown()) return null;
        // The match is exact after trimming and is case-sensitive. The logout test relies on this
        // to tell the "Log Out" row from the "Log out" button in the confirmation dialog.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The home screen of a client signed in earlier, on its More tab. */
    private static Activity moreTab(String email) throws Exception {
        host();
        storeSession("client:" + email);
        // The session stored just before makes the start end on the home screen, as a signed-in
        // client.
        Activity home = last(StartApp.start(3000, null));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(4).select();
        // Index 4 is the fifth and last tab, and StartTest expects five. The tab's rows fill in
        // after selection, so the method waits for "Personal Info" to show.
        waitFor("the More tab", () -> screen(home).contains("Personal Info"));
        return home;
    }

    /** The home screen of a client without name or date of birth, with the details dialog over it. */
    private static Dialog detailsDialog() throws Exception {
        host();
        // This client is seeded without a name or date of birth, which is why the start leaves the
        // Accountdetailsdialog showing over the home screen.
        storeSession("client:noor.vance@example.com");
        StartApp.start(3000, null);
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details instanceof Accountdetailsdialog && details.isShowing());
        return details;
    }

    private static void pickDate(Dialog details, int year, int month, int day) {
        details.findViewById(R.id.et_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in DatePickerDialog, so (1993, 4, 9) means 9 May 1993, and
        // the session later holds "1993-5-9".
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback run and fill et_dob before the caller submits.
        idleFor(50);
    }

    @Test
    public void theTutorialsFourPagesLeadToTheWelcomeScreensSignUpAndSignIn() throws Exception {
        host();
        // The helper is reached before any screen starts, so it is ready when the welcome screen
        // makes its status request.
        server();   // the welcome screen asks it for the service status
        Activity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        View getStarted = tutorial.findViewById(R.id.btn_getstarted);
        assertEquals(4, pager.getAdapter().getCount());
        // On the first page Get Started starts nothing, as the assertion below shows. The button
        // only leads on from the last of the four pages.
        getStarted.performClick();
        idleFor(100);
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        // Steps through pages 1 to 3, ending on index 3, the last page.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            idleFor(50);
        }
        assertEquals(View.VISIBLE, getStarted.getVisibility());
        assertTrue(screen(tutorial), screen(tutorial).contains("Find Your Personal Psychic Advisor Today"));
        getStarted.performClick();
        Activity welcome = StartApp.next(tutorial);
        assertTrue(welcome instanceof WelcomeScreenActivity);
        // Leaving the tutorial finishes it, so back does not return to it.
        assertTrue(tutorial.isFinishing());

        // The sign-up and sign-in buttons both open LoginActivity. The two modes are told apart
        // only by the title text.
        welcome.findViewById(R.id.signup_btn).performClick();
        Activity signUp = StartApp.next(welcome);
        assertTrue(signUp instanceof LoginActivity);
        assertEquals("Sign Up", ((TextView) signUp.findViewById(R.id.tv_title)).getText().toString());
        welcome.findViewById(R.id.login_btn).performClick();
        Activity signIn = StartApp.next(welcome);
        assertEquals("Sign In", ((TextView) signIn.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aClientWithoutNameOrBirthDateCompletesTheProfileOnTheHomeScreen() throws Exception {
        Dialog details = detailsDialog();
        // The dialog holds the activity it was shown from in mActivity, which gives the test the
        // home screen without searching for it.
        Activity home = ((Accountdetailsdialog) details).mActivity;
        assertTrue(home instanceof HomeScreenActivity);
        ((EditText) details.findViewById(R.id.et_name)).setText("Noor");
        pickDate(details, 1993, 4, 9);
        details.findViewById(R.id.iv_female).performClick();
        details.findViewById(R.id.button_submit).performClick();

        // Submitting valid details replaces the home screen with the interests screen, and the
        // home screen finishes.
        Activity tags = StartApp.next(home);
        assertTrue(tags instanceof TagsActivity);
        assertTrue(home.isFinishing());
        UserSession session = new UserSession(home);
        assertEquals("Noor", session.getUserName());
        // The session stores the date without zero padding. The settings screen shows a seeded
        // date as "1992-08-19", so the two formats differ.
        assertEquals("1993-5-9", session.getUserDOB());
        assertEquals("Female", session.getGender());
        waitFor("the first question", () -> screen(tags).contains("What are you seeking guidance on?"));
    }

    @Test
    public void theClientEditsTheProfileInPersonalInfoFromTheMoreTab() throws Exception {
        Activity home = moreTab("iris.calder@example.com");
        tap(home, "Personal Info");
        Activity settings = StartApp.next(home);
        assertTrue(settings instanceof SettingActivity);
        EditText name = settings.findViewById(R.id.et_name);
        assertEquals("Iris", name.getText().toString());
        // These values come from the seeded profile of this client, loaded when the settings
        // screen opens.
        assertEquals("1992-08-19", ((EditText) settings.findViewById(R.id.et_dob)).getText().toString());
        name.setText("Iris Calder");
        settings.findViewById(R.id.iv_other).performClick();
        tap(settings, "Save");
        // Saving runs a server request, so the test waits for the screen to close before it checks
        // the toast and the session.
        waitFor("the save", settings::isFinishing);
        assertEquals("Your details have been updated", ShadowToast.getTextOfLatestToast());
        UserSession session = new UserSession(settings);
        assertEquals("Iris Calder", session.getUserName());
        assertEquals("Other", session.getGender());
    }

    @Test
    public void logOutFromTheMoreTabLeavesTheChannelsAndOpensSignIn() throws Exception {
        Activity home = moreTab("ember.hollis@example.com");
        // The test waits until the client's channel is subscribed, so the final check that it was
        // left means something.
        waitFor("the client's channel", () -> pubnub().isSubscribed("Channel_User_103"));
        ListView more = home.findViewById(R.id.more_list);
        // Scrolls to the last row. ListView only creates views for rows on screen, and find skips
        // views that are not shown, so "Log Out" could not be tapped otherwise.
        more.setSelection(more.getCount() - 1);
        idleFor(100);
        tap(home, "Log Out");
        assertTrue(screen(home).contains("Are you sure you want to log out?"));
        // The confirmation dialog's button reads "Log out", in lower case, unlike the "Log Out"
        // row.
        tap(home, "Log out");
        Activity login = StartApp.next(home);
        assertTrue(login instanceof LoginActivity);
        assertTrue(home.isFinishing());
        assertFalse(new UserSession(home).getIsUserLoggedIn());
        waitFor("the channels left", () -> !pubnub().isSubscribed("Channel_User_103"));
    }

    @Test
    public void pickedInterestsAreSavedAndComeBackWithTheClientOnSignIn() throws Exception {
        host();
        storeSession("client:quinn.marlow@example.com");
        Activity home = last(StartApp.start(3000, null));
        // A signed-in client with no saved interests is shown this prompt on the home screen.
        waitFor("the interests prompt", () -> screen(home).contains("What are you seeking?"));
        tap(home, "Get Started");
        Activity tags = StartApp.next(home);
        assertTrue(tags instanceof TagsActivity);
        waitFor("the first question", () -> screen(tags).contains("What are you seeking guidance on?"));
        tap(tags, "Love");
        tap(tags, "Health");
        tap(tags, "Next");
        waitFor("the second question", () -> screen(tags).contains("Would you rather talk to a female or a male advisor?"));
        tap(tags, "Female");
        tap(tags, "I'm Done");
        waitFor("the save", tags::isFinishing);
        assertEquals("Successfully added Tags", ShadowToast.getTextOfLatestToast());

        // signing in again on the client's own device, with the app new on it
        System.setProperty("host.device", "9c4b7e2a10f3d658");
        // The finally block clears the device property, so later tests do not start with this
        // device id.
        try {
            host();
            // Clearing the default preferences removes the stored session, which makes the next
            // start behave like a fresh install on this device.
            PreferenceManager.getDefaultSharedPreferences(home).edit().clear().commit();
            Activity login = last(StartApp.start(3000, null));
            assertTrue(login instanceof LoginActivity);
            tap(login, "Have a password? Log in");
            Activity password = StartApp.next(login);
            ((EditText) password.findViewById(R.id.et_email)).setText("quinn.marlow@example.com");
            ((EditText) password.findViewById(R.id.et_password)).setText("tester-quinn");
            password.findViewById(R.id.btn_login).performClick();
            Activity signedIn = StartApp.next(password);
            assertTrue(signedIn instanceof HomeScreenActivity);
            waitFor("the home screen's groups", () -> screen(signedIn).contains("Love & Relationships"));
            // The prompt is absent because the interests saved above come back from the server
            // with the sign-in.
            assertFalse(screen(signedIn).contains("What are you seeking?"));
        } finally {
            System.clearProperty("host.device");
        }
    }

    @Test
    public void theWelcomeScreenOpensTheMaintenanceScreenWhileTheServiceIsDown() throws Exception {
        host();
        // App status 0 makes the welcome screen's status check open the maintenance screen.
        server().setAppStatus(0);
        Activity welcome = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get();
        assertTrue(StartApp.next(welcome) instanceof ActivityAccountMaintenance);
    }

    @Test
    public void theDetailsDialogAndSettingsRefuseEmptyOrUnderageDetails() throws Exception {
        Dialog details = detailsDialog();
        // With both fields empty the date of birth is checked first, so that is the message shown.
        // The name is checked next.
        details.findViewById(R.id.button_submit).performClick();
        assertEquals("Please Provide  Date of Birth", ShadowToast.getTextOfLatestToast());
        pickDate(details, 1993, 4, 9);
        details.findViewById(R.id.button_submit).performClick();
        assertEquals("Please Provide Your Name", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.et_name)).setText("Noor");
        // Born on 1 January of the year seventeen years back, the client is seventeen on any day
        // of the current year, so the age check always refuses.
        pickDate(details, LocalDate.now().getYear() - 17, 0, 1);
        details.findViewById(R.id.button_submit).performClick();
        assertEquals("Adults Only.Restricted to age 18 and above.", ShadowToast.getTextOfLatestToast());
        // Waiting half a second shows that the refusal keeps the dialog open rather than closing
        // it later.
        idleFor(500);
        assertTrue(details.isShowing());

        // The same test goes on to the settings screen with a fresh start for another seeded
        // client.
        Activity home = moreTab("iris.calder@example.com");
        tap(home, "Personal Info");
        Activity settings = StartApp.next(home);
        ((EditText) settings.findViewById(R.id.et_name)).setText("");
        tap(settings, "Save");
        // The settings screen reports an empty name as an error on the field, not as a toast.
        assertEquals("enter valid user name", ((EditText) settings.findViewById(R.id.et_name)).getError().toString());
        idleFor(500);
        assertFalse(settings.isFinishing());
    }

    @Test
    public void whileTheServerIsDownTheProfileAndTagsScreensSayWhatFailedAndCanTryAgain() throws Exception {
        Dialog details = detailsDialog();
        Activity home = ((Accountdetailsdialog) details).mActivity;
        ((EditText) details.findViewById(R.id.et_name)).setText("Noor");
        pickDate(details, 1993, 4, 9);
        // With the server down, submitting shows a failure toast and leaves the dialog open, so
        // the same submit can be retried once the server is back.
        server().setDown(true);
        details.findViewById(R.id.button_submit).performClick();
        waitFor("the failure", () -> "Something went wrong please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(details.isShowing());
        server().setDown(false);
        details.findViewById(R.id.button_submit).performClick();
        waitFor("the details saved", () -> new UserSession(home).getUserName().equals("Noor"));
        // The server is taken down again before the interests screen loads, so its first request
        // fails and it offers Try Again.
        server().setDown(true);
        Activity tags = StartApp.next(home);
        waitFor("the tags' failure", () -> screen(tags).contains("check your internet connection"));
        server().setDown(false);
        tap(tags, "Try Again");
        waitFor("the first question", () -> screen(tags).contains("What are you seeking guidance on?"));

        Activity more = moreTab("iris.calder@example.com");
        tap(more, "Personal Info");
        Activity settings = StartApp.next(more);
        // A failed save on the settings screen shows "Error" and keeps the screen open.
        server().setDown(true);
        tap(settings, "Save");
        waitFor("the failure", () -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(settings.isFinishing());

        // the More tab keeps its rows, Log Out among them, when the coupon check gets no answer
        server().setDown(false);
        host();
        storeSession("client:iris.calder@example.com");
        // Binding port 0 gets a free local port, and the try block closes the socket straight
        // away. The coupon URL then points at a port with nothing listening, so its request gets
        // no answer.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            Constants.Promocode_API_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        Activity offline = last(StartApp.start(3000, null));
        ((TabLayout) offline.findViewById(R.id.tabs)).getTabAt(4).select();
        ListView rows = offline.findViewById(R.id.more_list);
        // The wait ends once the adapter exists and its last item is "Log Out", which shows the
        // rows were filled without the coupon answer.
        waitFor("the More tab's rows", () -> rows.getAdapter() != null && rows.getAdapter().getItem(rows.getCount() - 1).equals("Log Out"));
        host();
    }

    @Test
    public void settingsShowsTheServersAnswerToAnEmailItCannotTake() throws Exception {
        Activity home = moreTab("iris.calder@example.com");
        tap(home, "Personal Info");
        Activity settings = StartApp.next(home);
        EditText email = settings.findViewById(R.id.et_email);
        // An address without a top-level domain is refused by the server, whose message is shown
        // as a toast.
        email.setText("iris.calder@mail");
        tap(settings, "Save");
        waitFor("the answer", () -> "Please enter a valid email address".equals(ShadowToast.getTextOfLatestToast()));
        // This address belongs to another seeded client, so the server refuses it as already
        // registered.
        email.setText("rowan.ashby@example.com");
        tap(settings, "Save");
        waitFor("the answer", () -> ("There is already an account registered with this email address, please sign in using "
                + "your password").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(settings.isFinishing());
        // After both refusals the session still holds the original email.
        assertEquals("iris.calder@example.com", new UserSession(settings).getUserEmail());
    }
}
