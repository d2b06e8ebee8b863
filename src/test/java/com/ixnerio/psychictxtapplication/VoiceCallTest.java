/*
 * Exercises voice calls across the app and the back end: a client calls, talks and rates the call,
 * an advisor receives and answers, the call list rates and redials, an advisor pages missed calls
 * and sends a follow-up the client reads, and the re-engage list reloads; then low credit, busy
 * and call-disabled advisors, a refused microphone, and rejected or cancelled invites. The test
 * reads each leg the back end placed from the server's Twilio-style call list, hands it to the app
 * as an FCM data message through MyFirebaseMessagingService, and posts status callbacks back. The
 * voice field tracks the one call screen; launch, tapNotification and launchStarted keep it as
 * Android would, and runServices runs the notification service the app starts.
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
import static testing.Stand.server;
import static testing.Stand.storeSession;
import static testing.Stand.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnerio.psychictxtapplication.Ratings.PostRatingActivity;
import com.ixnerio.psychictxtapplication.twillio_voip.IncomingCallNotificationService;
import com.ixnerio.psychictxtapplication.twillio_voip.VoiceActivity;
import com.ixnerio.psychictxtapplication.ui.Credits_New;
import com.ixnerio.psychictxtapplication.ViewPager.ViewPagerAdapter;
import com.ixnerio.psychictxtapplication.ui.MainActivity;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorBusychatDialog;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import start.StartApp;

/**
 * Voice calls (jobs C10, A3, A4 and the call list of C11): a client calls an advisor, the advisor
 * receives a call, the call history, an advisor's missed calls and re-engagement; then the rules
 * they rest on. Twilio's cloud can't be had: the test stands for it where its work reaches the
 * app and the back end, handing the app the push of each call leg the back end placed (listed as
 * Twilio lists them) and the back end Twilio's status callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi")
public class VoiceCallTest {
    /**
     * Session strings for the client and advisor that most call tests share; each holds a role and
     * an account.
     */
    private static final String WREN = "client:wren.calloway@example.com";
    private static final String JUNO = "advisor:juno@advisors.example.com";

    /** The call screen on top and its controller, as Android keeps one per task. */
    private ActivityController<VoiceActivity> voice;

    /** A device plays the app's own sounds (the ringtone); Robolectric's media player knows none. */
    @Before
    public void deviceSounds() {
        // Registers a 30-second length for each of the app's three sounds, so the media player can
        // prepare them by resource URI.
        for (int sound : new int[]{R.raw.incoming, R.raw.outgoing_ring, R.raw.disconnect}) {
            Uri uri = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + sound);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                    new ShadowMediaPlayer.MediaInfo(30_000, 0));
        }
    }

    @Test
    public void aClientCallsAnAdvisorTalksAndHangsUpThenRatesTheCall() throws Exception {
        host();
        storeSession(WREN);
        Activity home = last(StartApp.start(3000, null));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceActivity call = openCallScreen(home, "Mystic Amara");
        // The rate shows once the advisor's prices load, and its "Cr/Min" ending marks that
        // moment.
        waitFor("the rate", () -> text(call, R.id.tvDiscountedRate).endsWith("Cr/Min"));

        call.findViewById(R.id.civ_placeCall).performClick();
        // The request-sent dialog appears only after the three server calls checked below: a token
        // for the client's identity, a conference with the advisor and a transaction.
        waitFor("the request sent", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text("The psychic will call you in a few minutes")) != null);
        assertTrue(requested("getTwillioToken", "identity=client_301"));
        assertTrue(requested("createConference", "advisor_id=1"));
        assertTrue(requested("createTransaction", "client_id=301"));

        // Twilio rings the advisor, who answers; the back end then has Twilio ring the client
        JsonObject advisorLeg = placed("advisor_1");
        assertEquals("client:Wren", advisorLeg.get("from").getAsString());
        // Reports the advisor leg as answered; in response, the back end places the client's leg.
        twilio(advisorLeg, "in-progress", null);
        JsonObject clientLeg = placed("client_301");
        // Hands the client leg to the app as its invite push.
        push(clientLeg);
        // The push started the incoming-call notification service; running it posts the
        // notification that is tapped next.
        runServices();
        // The notification's text names the advisor who rings, and the call screen then shows the
        // same name.
        assertEquals("Mystic Amara is calling.", tapNotification());
        assertEquals("Incoming call\n\nMystic Amara", text(voice.get(), R.id.tvName));

        // Accepting starts services and asks for the call screen again; both are run and launched
        // before the status is awaited.
        voice.get().findViewById(R.id.civ_accept).performClick();
        runServices();
        launchStarted();
        waitFor("the call connected", () -> "Connected".equals(text(voice.get(), R.id.tvCallStatus)));
        assertEquals(View.VISIBLE, voice.get().findViewById(R.id.chronometer).getVisibility());
        voice.get().findViewById(R.id.speaker_Action_fab).performClick();
        // The speaker button's icon switches to speaker_on after one click.
        assertEquals(R.drawable.speaker_on, shadowOf(((ImageView) voice.get().findViewById(R.id.speaker_Action_fab)).getDrawable()).getCreatedFromResId());
        // Hanging up finishes the call screen at once.
        voice.get().findViewById(R.id.civ_hangup).performClick();
        assertTrue(voice.get().isFinishing());

        // Twilio reports the call ended after six minutes; the client rates it from the call list
        twilio(clientLeg, "completed", "360");
        // Starts again as the same client to reach the call list.
        host();
        storeSession(WREN);
        Activity again = last(StartApp.start(3000, null));
        ViewGroup calls = callList(again);
        waitFor("the call in the list", () -> rateNow(calls, "6 Min 0 sec") != null);
        rateNow(calls, "6 Min 0 sec").performClick();
        Intent rating = shadowOf(again).getNextStartedActivity();
        assertEquals(PostRatingActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals("1", rating.getStringExtra("advisor_id"));
        // The rating is opened for advisor 1 with review_type 1.
        assertEquals(1, rating.getIntExtra("review_type", 0));
    }

    @Test
    public void anAdvisorReceivesACallAnswersAndHangsUp() throws Exception {
        host();
        storeSession(JUNO);
        StartApp.start(3000, null);
        // Another client asks for a call with the advisor; the returned leg rings the advisor.
        JsonObject leg = clientAsks("304");
        // Counts the logging requests before the push, so the rise that follows proves the push
        // logged one.
        int activities = count("createActivity");

        push(leg);
        waitFor("the call request logged", () -> count("createActivity") > activities);
        assertTrue(requested("createActivity", "received call request"));
        runServices();
        assertEquals("Piers is calling.", tapNotification());
        // The caller's display name from the invite appears on the call screen.
        assertEquals("Incoming call\n\nPiers", text(voice.get(), R.id.tvName));

        voice.get().findViewById(R.id.civ_accept).performClick();
        runServices();
        launchStarted();
        waitFor("the call connected", () -> "Connected".equals(text(voice.get(), R.id.tvCallStatus)));
        voice.get().findViewById(R.id.civ_hangup).performClick();
        assertTrue(voice.get().isFinishing());
    }

    @Test
    public void theCallListRatesACallAndCallsTheAdvisorAgain() throws Exception {
        host();
        storeSession(WREN);
        Activity home = last(StartApp.start(3000, null));
        ViewGroup calls = callList(home);
        waitFor("the calls", () -> rateNow(calls, "8 Min 0 sec") != null);
        // A call that was already reviewed shows its rating bar.
        View reviewed = row(find(calls, text("Medium Juno")), R.id.callogItem_RatingBar);
        assertEquals(View.VISIBLE, reviewed.findViewById(R.id.callogItem_RatingBar).getVisibility());

        rateNow(calls, "8 Min 0 sec").performClick();
        Intent rating = shadowOf(home).getNextStartedActivity();
        assertEquals(PostRatingActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals("1", rating.getStringExtra("advisor_id"));

        // The call button in the same row calls that advisor again.
        row(rateNow(calls, "8 Min 0 sec"), R.id.callogItem_btnCall).findViewById(R.id.callogItem_btnCall).performClick();
        Intent callAgain = shadowOf(home).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), callAgain.getComponent().getClassName());
        // TO carries the advisor id and ORATE the rate, both as strings.
        assertEquals("1", callAgain.getStringExtra("TO"));
        assertEquals("3.99", callAgain.getStringExtra("ORATE"));
    }

    @Test
    public void anAdvisorPagesMissedCallsAndFollowsOneUpWhichTheClientReads() throws Exception {
        host();
        storeSession(JUNO);
        MainActivity main = (MainActivity) last(StartApp.start(3000, null));
        ListView reEngage = reEngage(main);
        waitFor("the clients to re-engage", () -> find(reEngage, text("Ilse")) != null && find(reEngage, text("Piers")) != null);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        RecyclerView missed = main.findViewById(R.id.rvMissedCalls);
        // A first page holds at least 20 rows.
        waitFor("the first page", () -> missed.getAdapter() != null && missed.getAdapter().getItemCount() >= 20);
        // The missed count reads 22 to 99 (the regex allows 22–29 or 30–99), more than a page, so
        // a second page exists.
        assertTrue(((TextView) main.findViewById(R.id.tv_missed_count)).getText().toString().matches("2[2-9]|[3-9]\\d"));
        int firstPage = missed.getAdapter().getItemCount();
        // Scrolls to the last row, then 10 pixels further, so the list registers a scroll past its
        // end and loads the next page.
        missed.scrollToPosition(firstPage - 1);
        missed.scrollBy(0, 10);
        waitFor("the next page", () -> missed.getAdapter().getItemCount() > firstPage);

        missed.scrollToPosition(0);
        // Back to the top, with time for layout, so the row sought below is bound and shown.
        idleFor(100);
        // Missed-call rows show the client's name with the client id in parentheses.
        View ilse = row(find(missed, text("Ilse(303)")), R.id.btnInfo);
        ilse.findViewById(R.id.btnInfo).performClick();
        Dialog followUp = ShadowDialog.getLatestDialog();
        // The follow-up dialog names the client in its title.
        assertNotNull(view(followUp.getWindow().getDecorView(), text("Follow up your call with Ilse")));
        ((EditText) followUp.findViewById(R.id.et_text)).setText("Sorry I missed you, Ilse. I am free tonight at eight.");
        followUp.findViewById(R.id.btn_send).performClick();
        waitFor("the message sent", () -> "Message sent to Ilse".equals(ShadowToast.getTextOfLatestToast()));
        // The follow-up was saved as a chat message flagged re_engagement=1.
        assertTrue(requested("saveChatPayload", "re_engagement=1"));

        // Signs in as that client to read the follow-up in the inbox under the advisor's name.
        host();
        storeSession("client:ilse.varga@example.com");
        Activity home = last(StartApp.start(3000, null));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        View inbox = home.findViewById(R.id.message_listview);
        waitFor("the follow-up in the inbox", () -> find(inbox, text("Sorry I missed you, Ilse. I am free tonight at eight.")) != null);
        assertNotNull(find(inbox, text("Medium Juno")));
    }

    @Test
    public void theReEngageListReloadsWhenAClientsMessageArrives() throws Exception {
        host();
        storeSession(JUNO);
        MainActivity main = (MainActivity) last(StartApp.start(3000, null));
        ListView reEngage = reEngage(main);
        waitFor("the clients to re-engage", () -> find(reEngage, text("Piers")) != null);
        // Lets pending loads settle, so the adapter captured next is the final one and an early
        // reload cannot pass the check below.
        idleFor(500);
        Adapter loaded = reEngage.getAdapter();
        // Piers's app sends Medium Juno a question; the back end announces it on the advisor's channel
        post("Messages/saveChatPayload", "message_type=text&msg_text=Are+you+free+to+talk+tonight%3F&sender_id=304&sender_type=client"
                + "&receiver_id=31&receiver_type=advisor&free_used=0&paid_used=0");
        // A reload sets a new adapter, so a change of identity is the sign that it happened.
        waitFor("the Re-engage list reloaded", () -> reEngage.getAdapter() != loaded);
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void aCallTheLiveCreditsDoNotCoverOpensTheCreditStore() throws Exception {
        host();
        storeSession("client:tamsin.reed@example.com");
        Activity home = last(StartApp.start(3000, null));
        Activity profile = profile(home, "Mystic Amara");
        Dialog consult = consult(profile);
        consult.findViewById(R.id.btn_call).performClick();
        // The credit check runs before the store opens, so the test waits for the start request.
        waitFor("the credit store", () -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent store = shadowOf(profile).getNextStartedActivity();
        assertEquals(Credits_New.class.getName(), store.getComponent().getClassName());
        assertEquals(1, store.getIntExtra("lowcredit", 0));
        // No conference was requested for this client, client 302.
        assertFalse(requested("createConference", "client_id=302"));
    }

    @Test
    public void aBusyAdvisorIsNotCalledAndACallDisabledOneCannotBe() throws Exception {
        host();
        storeSession(WREN);
        Activity home = last(StartApp.start(3000, null));
        Activity orlan = profile(home, "Seer Orlan");
        consult(orlan).findViewById(R.id.btn_call).performClick();
        // A busy advisor gets the AdvisorBusychatDialog, and nothing is started from the profile.
        waitFor("the busy notice", () -> ShadowDialog.getLatestDialog() instanceof AdvisorBusychatDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(orlan).peekNextStartedActivity());

        // Tarot Ines takes no calls
        Activity ines = profile(home, "Tarot Ines");
        // Waits for the status first, so the disabled call button is not read before the status
        // has loaded.
        waitFor("the profile's status", () -> ines.findViewById(R.id.btnTxt).isEnabled());
        assertFalse(ines.findViewById(R.id.btn_call).isEnabled());
    }

    @Test
    public void aRefusedMicrophoneAsksNoTokenAndPlacesNoCall() throws Exception {
        host();
        storeSession(WREN);
        Activity home = last(StartApp.start(3000, null));
        // The microphone is denied before the call screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceActivity call = openCallScreen(home, "Mystic Amara");
        // Counts token requests now, so the check below is relative.
        int tokens = count("getTwillioToken");

        call.findViewById(R.id.civ_placeCall).performClick();
        // Dexter asks for permissions through its own activity, started from the application.
        Intent asking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), asking.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, asking).setup().get();
        String[] permissions = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        // Answers the permission request as denied, with the code and names it was made with.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, permissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor("the notice", () -> "Microphone permissions needed. Please allow in your application settings."
                .equals(ShadowToast.getTextOfLatestToast()));
        // Idles a while so a token request arriving late would still be counted.
        idleFor(300);
        assertEquals(tokens, count("getTwillioToken"));
        // The place-call button stays visible after the denial.
        assertEquals(View.VISIBLE, call.findViewById(R.id.civ_placeCall).getVisibility());
    }

    @Test
    public void aRejectedOrCancelledInviteClosesTheCallScreen() throws Exception {
        host();
        storeSession(JUNO);
        StartApp.start(3000, null);
        push(clientAsks("304"));
        runServices();
        tapNotification();
        // Rejecting finishes the call screen at once.
        voice.get().findViewById(R.id.civ_reject).performClick();
        assertTrue(voice.get().isFinishing());
        runServices();
        // Tears down the rejected screen and clears the field, so the next launch builds a fresh
        // screen instead of delivering to a finished one.
        voice.pause().stop().destroy();
        voice = null;

        JsonObject leg = clientAsks("303");
        push(leg);
        runServices();
        tapNotification();
        // A cancel carries the same keys as the leg's invite, with only the message type changed.
        Map<String, String> cancel = invite(leg);
        cancel.put("twi_message_type", "twilio.voice.cancel");
        deliver(cancel);
        runServices();
        waitFor("the screen closed", () -> voice.get().isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static Activity last(List<Activity> reached) {
        // Throws IndexOutOfBoundsException when the list is empty.
        return reached.get(reached.size() - 1);
    }

    /** Launches the activity that the one given (or the application) asked to start last. */
    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws Exception {
        // Looks at the given activity first, then at the application; each get consumes the intent
        // it returns.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity started", intent);
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The advisor's profile, from the row's CONSULT button on the home screen. */
    private static Activity profile(Activity home, String advisor) throws Exception {
        // Waits for the advisor list, which loads after the home screen.
        waitFor("the advisors", () -> view(home.getWindow().getDecorView(), text(advisor)) != null);
        // The climb that follows stops at the row holding a plain or a featured CONSULT button,
        // whichever the row has.
        View row = view(home.getWindow().getDecorView(), text(advisor));
        while (row.findViewById(R.id.btn_consult) == null && row.findViewById(R.id.btn_consult_featured) == null) row = (View) row.getParent();
        (row.findViewById(R.id.btn_consult) != null ? row.findViewById(R.id.btn_consult) : row.findViewById(R.id.btn_consult_featured)).performClick();
        // The profile is whatever the click started.
        return next(home);
    }

    /** The consult dialog of the profile's CALL button. */
    private static Dialog consult(Activity profile) {
        // The CALL button acts only after the advisor's status arrives; the TXT button enabling
        // marks that.
        waitFor("the advisor's status", () -> profile.findViewById(R.id.btnTxt).isEnabled());
        profile.findViewById(R.id.btn_call).performClick();
        // The dialog the click showed is the latest one.
        return ShadowDialog.getLatestDialog();
    }

    /** The call screen, from the advisor's profile and its consult dialog's CALL. */
    private VoiceActivity openCallScreen(Activity home, String advisor) throws Exception {
        Activity profile = profile(home, advisor);
        consult(profile).findViewById(R.id.btn_call).performClick();
        // The call screen may be started after a server reply, so the test waits for it.
        waitFor("the call screen", () -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), intent.getComponent().getClassName());
        // Keeps the controller in voice, so later launches can deliver new intents to this screen
        // or replace it.
        voice = Robolectric.buildActivity(VoiceActivity.class, intent).setup();
        return voice.get();
    }

    /** Goes on with the call screen the app asked for last (Robolectric hands the latest first). */
    private void launchStarted() {
        // Drains every started intent and keeps the first call-screen one, which is the latest
        // asked for; the others are discarded.
        Intent intent = null;
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
             i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (intent == null && i.getComponent() != null && i.getComponent().getClassName().equals(VoiceActivity.class.getName())) intent = i;
        }
        assertNotNull("the call screen asked for", intent);
        launch(intent);
    }

    /** The user taps the incoming call's notification; returns its text. */
    private String tapNotification() {
        // The latest posted notification is taken as the ringing one.
        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification ringing = posted.get(posted.size() - 1);
        // Launches the intent saved in the notification's content intent, as a tap would.
        launch(shadowOf(ringing.contentIntent).getSavedIntent());
        return ringing.extras.getString(Notification.EXTRA_TEXT);
    }

    /**
     * Launches the call screen as Android does: the one on top gets the intent when it is asked
     * for as single top; one asked for with clear top replaces it.
     */
    private void launch(Intent intent) {
        // With a live screen and a single-top intent, the intent goes to the existing screen
        // through onNewIntent.
        if (voice != null && !voice.get().isFinishing() && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            voice.newIntent(intent);
        } else {
            // Otherwise a screen that is still alive is torn down, and a new one is built from the
            // intent.
            if (voice != null && !voice.get().isDestroyed()) voice.pause().stop().destroy();
            voice = Robolectric.buildActivity(VoiceActivity.class, intent).setup();
        }
        // Gives the screen's posted work time to run.
        idleFor(100);
    }

    /** Runs the services the app started, in turn, as Android would. */
    @SuppressWarnings("unchecked")
    private static void runServices() throws Exception {
        // Drains the started services in order; only IncomingCallNotificationService is run, and
        // the others are dropped.
        for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); intent != null;
             intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (type == IncomingCallNotificationService.class) {
                // Creates the service and delivers the intent with flags 0 and start id 1.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        }
        idleFor(50);
    }

    /** What FCM hands the app for a call leg Twilio rings: the leg's invite as a data message. */
    private static void push(JsonObject leg) throws Exception {
        deliver(invite(leg));
    }

    private static Map<String, String> invite(JsonObject leg) {
        // The data keys of a voice invite: the account, the message type, the call sid and the
        // from and to identities.
        Map<String, String> data = new HashMap<>();
        data.put("twi_account_sid", leg.get("account_sid").getAsString());
        data.put("twi_message_type", "twilio.voice.call");
        data.put("twi_call_sid", leg.get("sid").getAsString());
        data.put("twi_from", leg.get("from").getAsString());
        data.put("twi_to", leg.get("to").getAsString());
        return data;
    }

    private static void deliver(Map<String, String> data) {
        // A fresh service is created for each message, which is then handed straight to
        // onMessageReceived.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("fcm@gcm.googleapis.com").setData(data).build());
        idleFor(50);
    }

    /** Another client's app asks the back end for a call with Medium Juno; the leg Twilio rings him with. */
    private static JsonObject clientAsks(String clientId) throws Exception {
        // Asks for advisor 31 at a rate of 2.50; a result of 1 means the conference was created.
        JsonObject reply = post("Twillio_VOIP_API/createConference", "client_id=" + clientId + "&advisor_id=31&advisor_rate=2.50");
        assertEquals(1, reply.get("result").getAsInt());
        return placed("advisor_31");
    }

    /** The latest leg the back end had Twilio place to the identity, as Twilio lists it. */
    private static JsonObject placed(String to) throws Exception {
        // Lists the calls placed to the identity, filtered by To; the first entry is taken as the
        // latest.
        HttpURLConnection get = (HttpURLConnection) new URL(server().url() + "2010-04-01/Accounts/calls/Calls.json?To=" + to).openConnection();
        try (InputStream in = get.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("calls").get(0).getAsJsonObject();
        }
    }

    /** Twilio's status callback on a leg, as it POSTs it to the back end. */
    private static void twilio(JsonObject leg, String status, String duration) throws Exception {
        // CallDuration is added only when a duration is given.
        post("Twillio_VOIP_API/callStatus", "CallSid=" + leg.get("sid").getAsString() + "&CallStatus=" + status
                + (duration == null ? "" : "&CallDuration=" + duration));
    }

    private static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server().url() + path).openConnection();
        // setDoOutput makes the connection send a body, so the request goes out as a POST.
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response completes the request; its body must be a JSON object.
        try (InputStream in = post.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static boolean requested(String endpoint, String part) {
        // The server records each request as its endpoint, a space, then its parameters; the space
        // keeps one endpoint from matching a longer one that shares its start.
        return server().requests.stream().anyMatch(r -> r.startsWith(endpoint + " ") && r.contains(part));
    }

    private static int count(String endpoint) {
        // Counts requests to exactly that endpoint, using the same prefix rule as requested.
        return (int) server().requests.stream().filter(r -> r.startsWith(endpoint + " ")).count();
    }

    /** The client's call list in the inbox tab. */
    /** Selects the advisor home's Re-engage tab; returns its list. */
    private static ListView reEngage(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // Takes the list from the view of the pager's fourth fragment: other tabs' views may also
        // hold message_listview, and a search from the activity could return one of those.
        return ((ViewPagerAdapter) ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewpager)).getAdapter())
                .getItem(3).getView().findViewById(R.id.message_listview);
    }

    private static ViewGroup callList(Activity home) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1 is the inbox; tvCalls switches its shared list to call rows.
        home.findViewById(R.id.tvCalls).performClick();
        return home.findViewById(R.id.message_listview);
    }

    /** The Rate Now button shown on a call row showing the text (an advisor, a duration), if any. */
    private static View rateNow(ViewGroup calls, String shown) {
        // Looks only at the list's direct children, the rows laid out now; a row qualifies when it
        // shows the text and its Rate Now button is shown, and null comes back when none does.
        for (int i = 0; i < calls.getChildCount(); i++) {
            View row = calls.getChildAt(i);
            if (find(row, text(shown)) != null && row.findViewById(R.id.callogItem_btnRateNow).isShown()) {
                return row.findViewById(R.id.callogItem_btnRateNow);
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A text shown, not one typed. */
    private static Predicate<View> text(String text) {
        // Excludes EditTexts, so typed input never matches, and trims the shown text before the
        // exact comparison.
        return v -> v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().trim().equals(text);
    }

    private static View view(View root, Predicate<View> match) {
        return find(root, match);
    }

    private static View find(View view, Predicate<View> match) {
        // Skips a hidden view and everything under it; the first match in a depth-first walk wins.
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
