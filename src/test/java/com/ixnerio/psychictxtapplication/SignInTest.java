/*
 * Runs every sign-up and sign-in path of the app from a fresh start. guestHome gives each start a
 * new device name and ends on the guest home screen. signInScreen starts a second time on the same
 * device to reach LoginActivity. The outside sign-in services' results are handed to the app
 * through StartApp.answer or EmailSmsActivity.verified. signedIn then checks the stored
 * UserSession and its channel name, and waits for the PubNub subscription. The refusal tests check
 * toasts, field errors, that no one is signed in, and that the server's request count is
 * unchanged.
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
import static testing.Stand.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.tabs.TabLayout;
import com.hbb20.CountryCodePicker;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.AdvisorDetailActivity;
import com.ixnerio.psychictxtapplication.ui.MainActivity;
import com.ixnerio.psychictxtapplication.ui.credentail.ClientLoginActivity;
import com.ixnerio.psychictxtapplication.ui.credentail.EmailSmsActivity;
import com.ixnerio.psychictxtapplication.ui.credentail.LoginActivity;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.Accountdetailsdialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.Logindialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import start.StartApp;
import testing.FacebookGraph;
import testing.Stand;

/**
 * Sign-up and sign-in from the start, each way the app offers, against the stand-ins; the sign-in
 * services' answers are handed to the app where it receives them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SignInTest {

    /**
     * The count lasts for the whole run, so each guestHome call gives a device name not used
     * before, such as signin-device-1 and then signin-device-2.
     */
    private static int devices;

    /** Starts the app on a device new to the server: the guest home screen. */
    private static Activity guestHome() throws Exception {
        // The property is set before host() and the start, so that start runs under the new name.
        System.setProperty("host.device", "signin-device-" + (++devices));
        host();
        Activity home = last(StartApp.start(3000, null));
        assertTrue(home instanceof HomeScreenActivity);
        return home;
    }

    /** Starts the app again on a device that has had its bonus as a guest: the sign-in screen. */
    private static Activity signInScreen() throws Exception {
        // The device count is not raised again, so this second start is on the device that was
        // just a guest.
        guestHome();
        host();
        Activity login = last(StartApp.start(3000, null));
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    private static Activity last(List<Activity> reached) {
        return reached.get(reached.size() - 1);
    }

    private static String screen(Activity activity) {
        // Shown texts are joined with line breaks so the tests can check them with contains.
        return String.join("\n", StartApp.texts(activity, false));
    }

    /** Opens a tab of the home screen, as a tap on it does; returns the screen's views. */
    private static View tab(Activity home, String name) {
        TabLayout tabs = home.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // A tab is selected only when its label matches exactly. A name with no match changes
            // nothing, and the failure only shows later.
            if (String.valueOf(tabs.getTabAt(i).getText()).equals(name)) tabs.getTabAt(i).select();
        }
        // Idling lets the selected tab's content load before its views are searched.
        idleFor(1000);
        return home.getWindow().getDecorView();
    }

    /**
     * Works like a search by id, but hidden views and their children are skipped, so an id inside
     * a tab that is not shown is not found.
     */
    private static View shown(View root, int id) {
        if (!root.isShown()) return null;
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void click(View root, int id) {
        View view = shown(root, id);
        // The error gives the id's resource name, which makes it clear which button was missing.
        if (view == null) throw new AssertionError("no view shown with id " + root.getResources().getResourceEntryName(id));
        view.performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A signed-in client or advisor: the session and the user's channel at PubNub. */
    private static UserSession signedIn(Activity activity, String channelPrefix) {
        UserSession session = new UserSession(activity);
        assertTrue(session.getIsUserLoggedIn());
        // The channel is the role prefix followed by the user id; for example, user 101 gets
        // Channel_User_101.
        assertEquals(channelPrefix + session.getUserId(), session.getUserChannelName());
        // The subscription happens after the session is stored, so it is awaited.
        waitFor("the user's channel", () -> pubnub().isSubscribed(session.getUserChannelName()));
        return session;
    }

    /** Opens the email and password sign-in from the "Log in" link of the screen's sign-in buttons. */
    private static ClientLoginActivity passwordScreen(Activity from) throws Exception {
        click(from.getWindow().getDecorView(), R.id.login_txt);
        // The password screen is opened from the "Log in" link, and last keeps the screen it ends
        // on.
        return (ClientLoginActivity) last(StartApp.follow(from, 500));
    }

    private static void submit(ClientLoginActivity login, String email, String password) {
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        // The tap on login checks the fields first; the refusal test relies on this.
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Taps Google among the sign-in buttons and answers as Google's sign-in would, with this account. */
    private static void google(Activity activity, View buttons, String id, String email) {
        // The Google button must be shown under the given root, which can be a screen or a
        // dialog's window.
        click(buttons, R.id.btn_google);
        // The app starts Google's sign-in for a result, and the check requires request code 101.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, signIn.requestCode);
        // built by Google's own factory, as its sign-in builds the account it returns
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, null, email, null, null, null, null,
                Long.MAX_VALUE / 1000, id, new HashSet<>());
        // The account and the success status go back as result extras on the same intent and with
        // RESULT_OK, as Google's sign-in returns them.
        StartApp.answer(activity, signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
    }

    @Test
    public void emailSignUpFromTheOrdersTab() throws Exception {
        Activity home = guestHome();
        // The email sign-up button is used from the Orders tab of the guest home screen.
        click(tab(home, "Orders"), R.id.btn_email);
        EmailSmsActivity emailSms = (EmailSmsActivity) last(StartApp.follow(home, 500));
        type(emailSms, R.id.et_email, "wren.new@example.com");
        emailSms.findViewById(R.id.btn_continue).performClick();
        // The app waits for the sign-in link to be opened, which is shown as a prompt naming the
        // address.
        waitFor("the link sent", () -> screen(emailSms).contains("Open the sign-in link we sent to wren.new@example.com"));

        // Firebase Auth's answer once the link is opened: the verified account
        emailSms.verified("firebase-wren", "wren.new@example.com");
        // After the verification the flow may pass through several screens, and the last one must
        // be the home screen.
        Activity newHome = last(StartApp.follow(emailSms, 3000));
        assertTrue(newHome instanceof HomeScreenActivity);
        UserSession session = signedIn(newHome, "Channel_User_");
        assertEquals("wren.new@example.com", session.getUserEmail());
        // A new account on a new device keeps the 3 free credits.
        assertEquals("3", session.getFreeCredits());
        // the sign-up bonus and live bonus the start stored for the device go with the new account
        assertTrue(server().requests.stream().anyMatch(r -> r.startsWith("createClient ")
                && r.contains("free_credit=3") && r.contains("live_bonus=120")));
        // a new client is asked for a name and date of birth before the home screen
        assertTrue(ShadowDialog.getLatestDialog() instanceof Accountdetailsdialog);
        // The new account's email appears on the home screen behind the dialog.
        assertTrue(screen(newHome).contains("wren.new@example.com"));
    }

    @Test
    public void phoneSignUpFromTheSignInScreen() throws Exception {
        Activity login = signInScreen();
        click(login.getWindow().getDecorView(), R.id.phone_btn);
        EmailSmsActivity emailSms = (EmailSmsActivity) last(StartApp.follow(login, 500));
        ((CountryCodePicker) emailSms.findViewById(R.id.ccp)).setCountryForPhoneCode(44);
        type(emailSms, R.id.et_phone, "7400 123456");
        emailSms.findViewById(R.id.btn_continue).performClick();
        waitFor("the code sent", () -> screen(emailSms).contains("Enter the code sent to +447400123456"));

        // Firebase Auth's answer once the texted code is entered: the verified account
        emailSms.verified("firebase-phone", "+447400123456");
        Activity home = last(StartApp.follow(emailSms, 3000));
        assertTrue(home instanceof HomeScreenActivity);
        UserSession session = signedIn(home, "Channel_User_");
        // An account made by phone has an empty email.
        assertEquals("", session.getUserEmail());
        // the device had its bonus as a guest before
        assertEquals("0", session.getFreeCredits());
    }

    @Test
    public void googleSignInFromAnAdvisorsLiveButton() throws Exception {
        Activity home = guestHome();
        // The guest opens an advisor's profile from the home screen and waits for its LIVE button.
        click(home.getWindow().getDecorView(), R.id.btn_consult);
        Activity profile = last(StartApp.follow(home, 1000));
        assertTrue(profile instanceof AdvisorDetailActivity);
        waitFor("the advisor", () -> shown(profile.getWindow().getDecorView(), R.id.btnLive) != null);
        click(profile.getWindow().getDecorView(), R.id.btnLive);
        // For a guest, LIVE opens the sign-in dialog instead of a call, and the Google button is
        // taken from that dialog's window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Logindialog);
        google(profile, dialog.getWindow().getDecorView(), "google-ember", "ember.hollis@example.com");
        // The dialog closes only once the sign-in has succeeded.
        waitFor("the sign-in", () -> !dialog.isShowing());
        UserSession session = signedIn(profile, "Channel_User_");
        assertEquals("103", session.getUserId());
        // The credits are compared as a number with no tolerance, so "3" and "3.0" both pass.
        assertEquals(3.0, Double.parseDouble(session.getUserCredits()), 0);

        StartApp.back(profile, home, false);
        // The home screen refreshes when the user returns and must show the new account's TXT and
        // LIVE credits.
        waitFor("the client's credits", () -> screen(home).contains("3 TXT Credits") && screen(home).contains("4.00 LIVE Credits"));
    }

    @Test
    public void facebookSignInFromTheMoreTab() throws Exception {
        Activity home = guestHome();
        // The Facebook button is used from the More tab.
        click(tab(home, "More"), R.id.btn_facebook);
        facebookAnswersAsSilas(home);

        Activity signedInHome = last(StartApp.follow(home, 3000));
        // Signing in replaces the guest home screen with a new one, so the screen must differ from
        // the old one.
        assertTrue(signedInHome != home && signedInHome instanceof HomeScreenActivity);
        assertEquals("104", signedIn(signedInHome, "Channel_User_").getUserId());
        waitFor("the client's credits", () -> screen(signedInHome).contains("8 TXT Credits"));
    }

    /**
     * Facebook's sign-in screen, which the activity started, answers for Silas: its login result,
     * then the account's id and email from its Graph service.
     */
    private static void facebookAnswersAsSilas(Activity activity) throws Exception {
        ShadowActivity.IntentForResult login;
        // The app may start its own screens for a result before Facebook's. These are passed over,
        // and at least one Facebook screen must have been started.
        do {   // past the app's own screens started before it
            login = shadowOf(activity).getNextStartedActivityForResult();
        } while (!login.intent.getComponent().getClassName().equals("com.facebook.FacebookActivity"));
        // The login result must be built from the request the app sent, so that request is read
        // from the started intent.
        LoginClient.Request request = login.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // The token's expiry dates lie far in the future, so it stays valid throughout the test.
        AccessToken token = new AccessToken("token-silas", FacebookSdk.getApplicationId(), "fb-730215", Set.of("email"),
                Set.of(), Set.of(), AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(Long.MAX_VALUE / 2), new Date(), new Date(Long.MAX_VALUE / 2));
        // The Graph answer for this token is registered before the result is given, because the
        // app looks up the account's id and email from it.
        FacebookGraph.signedIn("token-silas", new JSONObject().put("id", "fb-730215").put("email", "silas.wren@example.com"));
        StartApp.answer(activity, login.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
    }

    /** A guest taps LIVE on a row of the list (a featured one's or another's): the sign-in dialog it opens. */
    private static Dialog liveDialog(Activity list) {
        // A one-element array lets the lambda keep the button it found.
        View[] live = new View[1];
        // An ordinary row's LIVE button is tried first, then a featured row's.
        waitFor("a row's LIVE", () -> (live[0] = shown(list.getWindow().getDecorView(), R.id.btnLive)) != null
                || (live[0] = shown(list.getWindow().getDecorView(), R.id.btnLiveFeat)) != null);
        live[0].performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be the sign-in dialog and must still be showing.
        assertTrue(dialog instanceof Logindialog && dialog.isShowing());
        return dialog;
    }

    /** A guest taps LIVE on a row of the list and signs in with Facebook in the dialog it opens. */
    private static void liveThenFacebook(Activity list) throws Exception {
        Dialog dialog = liveDialog(list);
        click(dialog.getWindow().getDecorView(), R.id.btn_facebook);
        // The Facebook answer goes to the list activity, because the dialog's button starts the
        // login from it.
        facebookAnswersAsSilas(list);
        waitFor("the dialog closed", () -> !dialog.isShowing());
    }

    /** A new device's guest opens All Psychics from the home screen. */
    private static Activity allPsychics() throws Exception {
        Activity guest = guestHome();
        // Each call starts from a new device, so the list is always opened by a guest.
        click(guest.getWindow().getDecorView(), R.id.btn_allpsychics);
        return last(StartApp.follow(guest, 1000));
    }

    @Test
    public void signInFromARowsLiveButtonOnTheHomeListAndAllPsychics() throws Exception {
        // Server state lasts across tests, so the finally block restores the setting even when an
        // assertion fails.
        server().setCallDisabled("1");   // the rows show LIVE and TXT
        try {
            Activity home = guestHome();
            liveThenFacebook(home);
            assertEquals("104", signedIn(home, "Channel_User_").getUserId());

            // The session is cleared so the next start is a guest again. The same Facebook account
            // then signs in from All Psychics.
            new UserSession(home).destroyUserSession();
            Activity all = allPsychics();
            liveThenFacebook(all);
            assertEquals("104", signedIn(all, "Channel_User_").getUserId());

            new UserSession(all).destroyUserSession();
            Activity list = allPsychics();
            Dialog dialog = liveDialog(list);
            // The third pass signs in with Google from the same dialog and must return a different
            // user.
            google(list, dialog.getWindow().getDecorView(), "google-ember", "ember.hollis@example.com");
            waitFor("the sign-in", () -> !dialog.isShowing());
            assertEquals("103", signedIn(list, "Channel_User_").getUserId());
        } finally {
            server().setCallDisabled("0");
        }
    }

    @Test
    public void passwordSignInFromTheSignInScreen() throws Exception {
        ClientLoginActivity login = passwordScreen(signInScreen());
        submit(login, "rowan.ashby@example.com", "moonstone7");
        Activity home = last(StartApp.follow(login, 3000));
        assertTrue(home instanceof HomeScreenActivity);
        // Rowan's password sign-in gives user 101, whose home screen shows 28 TXT credits.
        assertEquals("101", signedIn(home, "Channel_User_").getUserId());
        waitFor("the client's credits", () -> screen(home).contains("28 TXT Credits"));
    }

    @Test
    public void anAdvisorSignsInToTheAdvisorsHome() throws Exception {
        Activity home = guestHome();
        // The password link is used from the More tab. An advisor's account ends on MainActivity,
        // not on the client home screen.
        tab(home, "More");
        ClientLoginActivity login = passwordScreen(home);
        submit(login, "amara@advisors.example.com", "crystal-ball");
        Activity main = last(StartApp.follow(login, 3000));
        assertTrue(main instanceof MainActivity);
        // An advisor's channel uses the Channel_Advisor_ prefix, and the session records the
        // advisor role.
        UserSession session = signedIn(main, "Channel_Advisor_");
        assertEquals("advisor", session.getUserType());
        assertEquals("1", session.getUserId());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        ClientLoginActivity login = passwordScreen(signInScreen());
        submit(login, "rowan.ashby@example.com", "sunstone");
        // The wrong-password toast is the server's own message, and the login screen stays open
        // without a session.
        waitFor("the server's answer", () -> "The password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(new UserSession(login).getIsUserLoggedIn());
    }

    @Test
    public void emptyOrInvalidFieldsAreRefusedOnTheScreen() throws Exception {
        Activity login = signInScreen();
        ClientLoginActivity password = passwordScreen(login);
        // The request count is noted here, and the final check shows that none of the refused
        // attempts reached the server.
        int requests = server().requests.size();
        submit(password, "rowan.ashby@example.com", "");
        // An empty password and an email without a domain are each refused with an error on their
        // own field.
        assertEquals("Enter your password", ((EditText) password.findViewById(R.id.et_password)).getError().toString());
        submit(password, "rowan.ashby", "moonstone7");
        assertEquals("Enter a valid email", ((EditText) password.findViewById(R.id.et_email)).getError().toString());

        // The back icon closes the password screen, and StartApp.back returns to the sign-in
        // screen.
        password.findViewById(R.id.iv_back).performClick();
        StartApp.back(password, login, false);
        click(login.getWindow().getDecorView(), R.id.btn_email);
        EmailSmsActivity emailSms = (EmailSmsActivity) last(StartApp.follow(login, 500));
        // An empty email on the email screen is refused in the same way.
        emailSms.findViewById(R.id.btn_continue).performClick();
        assertEquals("Enter a valid email", ((EditText) emailSms.findViewById(R.id.et_email)).getError().toString());
        // The idle gives any request time to arrive before the count is compared.
        idleFor(500);
        assertEquals(requests, server().requests.size());
    }

    @Test
    public void anEmailAlreadyRegisteredIsRefused() throws Exception {
        Activity home = guestHome();
        // an account made with a password before social sign-in
        google(home, tab(home, "Orders"), "google-rowan", "rowan.ashby@example.com");
        waitFor("the server's answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(
                "There is already an account registered with this email address"));
        assertFalse(new UserSession(home).getIsUserLoggedIn());
    }

    @Test
    public void withTheServerDownTheSignInSaysSo() throws Exception {
        ClientLoginActivity login = passwordScreen(signInScreen());
        // The server is stopped only after the sign-in screen has loaded, so only the submit fails
        // and shows the general error toast.
        Stand.stopServer();
        submit(login, "rowan.ashby@example.com", "moonstone7");
        waitFor("the failure", () -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new UserSession(login).getIsUserLoggedIn());
    }
}
