/*
 * Runs the app under Robolectric through live chat flows, one side on screen and the other side's
 * traffic produced directly: form posts to the test server through post, and messages published
 * from device clients. Each test starts the app with startClient or startAdvisor, reaches screens
 * with opened, and waits with waitFor on one of three things. These are the server's recorded
 * request lines, read by requests and lastRequest; JSON messages captured by listen and matched by
 * await; or visible views found by view and find. Time-based rules are driven by advance, which
 * steps the main looper's clock.
 */
package com.ixnerio.psychictxtapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Stand.deliver;
import static testing.Stand.device;
import static testing.Stand.host;
import static testing.Stand.listen;
import static testing.Stand.pubnub;
import static testing.Stand.server;
import static testing.Stand.storeSession;
import static testing.Stand.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnerio.psychictxtapplication.AdvisorTemplates.ActiviyAdvisorTemplates;
import com.ixnerio.psychictxtapplication.Chat.AdvisorLiveChatActivity;
import com.ixnerio.psychictxtapplication.Chat.LiveChatActivityForuser;
import com.ixnerio.psychictxtapplication.Object.Payload;
import com.ixnerio.psychictxtapplication.Ratings.PostRatingActivity;
import com.ixnerio.psychictxtapplication.ui.Credits_New;
import com.ixnerio.psychictxtapplication.ui.MainActivity;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorBusychatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorLivechatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.LivechatRequestDialog;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.LivechatActivities;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.pubnub.api.PubNub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import start.StartApp;

/**
 * Live chat (jobs C9, A1, A2): a client asks an advisor for a live chat and they chat, from each
 * side; the advisor's reply templates; then the rules (credits, rejection, timeout, a busy advisor,
 * running out of time). One side runs the app; the other is played by the test doing what that
 * side's app does: its calls to the back end and what it publishes on PubNub. The stand-ins' state
 * lasts across tests, so each test has its own client and advisor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi")
public class LiveChatTest {
    /** PubNub clients standing for the other side's device. */

    @After
    public void stopDevices() {
        // Runs after every test, passed or failed, so that the devices a test opened do not
        // outlive it.
        testing.Stand.stopDevices();
    }

    @Test
    public void aClientChatsLiveWithAnAdvisorFromTheLivePsychics() throws Exception {
        // The client logs in and advisor 21 is set live; the activity returned is the last screen
        // the app reached at start.
        Activity home = startClient("wren.alder@example.com", "21", "1");
        // Capture starts before connecting, so the livechat_request published on connect is among
        // the captured messages.
        List<String> advisorChannel = listen("Channel_Advisor_21");
        Activity profile = openLiveDialog(home, "Vesper Lune");
        AdvisorLivechatDialog dialog = liveDialog();
        assertEquals("24.00 Live Chat Credits", ((TextView) dialog.findViewById(R.id.balance_textview)).getText().toString());
        // Connecting publishes the request on the advisor's channel, and its sender_id must be
        // 201.
        dialog.findViewById(R.id.btn_connect).performClick();
        JsonObject request = await(advisorChannel, "livechat_request");
        assertEquals("201", request.get("sender_id").getAsString());
        // The session id names the live_session_ channel and is what every later updateChatRoom
        // for this chat refers to.
        String session = request.get("session_id").getAsString();

        // the advisor's app accepts (LivechatRequestDialog)
        updateChatRoom(session, "live_chat_accept", "advisor");
        // The chat screen is started from the profile only after the accept, so opened waits for
        // the start rather than assuming it.
        LiveChatActivityForuser chat = (LiveChatActivityForuser) opened(profile);
        assertEquals("Vesper Lune", ((TextView) chat.findViewById(R.id.title_text)).getText().toString());

        say(chat, "Will my new job be a good one?");
        // The check is a plain substring match on the raw captured messages.
        waitFor("the message at the advisor", () -> advisorChannel.stream().anyMatch(m -> m.contains("Will my new job be a good one?")));
        // the advisor's app: typing, then the reply (AdvisorLiveChatActivity.setState, sendPayload)
        PubNub advisor = device("advisor_21");
        // Typing travels as PubNub presence state on the session channel, not as a message:
        // isTyping true with type advisor makes the client show the typing line.
        JsonObject typing = new JsonObject();
        typing.addProperty("isTyping", true);
        typing.addProperty("type", "advisor");
        advisor.setPresenceState().channels(List.of("live_session_" + session)).state(typing).sync();
        waitFor("the advisor typing", () -> view(chat, text("Vesper Lune is typing")) != null);
        // The reply is published to the client's own channel, built like the advisor app's
        // payload.
        advisor.publish().channel("Channel_User_201").message(advisorMessage("21", "Vesper Lune", "201", "Wren", "It will, give it three months.")).sync();
        waitFor("the reply", () -> view(chat, text("It will, give it three months.")) != null);

        // Thirty seconds pass on the main looper's clock, so the chat has used time to bill.
        advance(30);
        // On the client's side the credit label brings up the Live Chat Summary and makes the app
        // send a live_chat_summary payload to saveChatPayload.
        chat.findViewById(R.id.Credit_textview).performClick();
        waitFor("the summary", () -> ShadowDialog.getLatestDialog() != null && view(ShadowDialog.getLatestDialog(), text("Live Chat Summary")) != null);
        String summary = lastRequest("saveChatPayload", "message_type=live_chat_summary");
        // The regex keeps only the digits after free_used=; for a request holding free_used=30 it
        // yields 30.
        long freeUsed = Long.parseLong(summary.replaceAll(".*free_used=(\\d+).*", "$1"));
        // One second of margin either side of the 30 seconds advanced.
        assertTrue(summary, freeUsed >= 29 && freeUsed <= 31);
        // live credits are 2 a minute; the chat's rate, 2.00 less the week's 20%, 1.60
        assertEquals(String.valueOf(120 - (long) Math.ceil(freeUsed * 1.60 / 2)), post("Client/getCredits", "id", "201").get("freeSeconds").getAsString());
        // With free_used 30 the free balance asserted just above is 120 - ceil(30 × 1.60 / 2) =
        // 120 - 24 = 96, while the paid balance must stay at 600.
        assertEquals("600", post("Client/getCredits", "id", "201").get("paidSeconds").getAsString());

        // Closing the summary must start the rating screen with advisor_id 21.
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_ok).performClick();
        Intent rating = shadowOf(chat).getNextStartedActivity();
        assertEquals(PostRatingActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals("21", rating.getStringExtra("advisor_id"));
    }

    @Test
    public void anAdvisorAcceptsALiveChatAndChatsWithTheClient() throws Exception {
        // The advisor's app counts as ready once it subscribes to its Channel_Advisor_ channel.
        MainActivity main = startAdvisor("corin@advisors.example.com", "22");
        // Captures what the advisor's app sends to client 202.
        List<String> clientChannel = listen("Channel_User_202");
        // the client's app asks (AdvisorLivechatDialog.createChatRoom)
        String session = post("LiveChat/createChatRoom", "client_id", "202", "advisor_id", "22", "discount", "0").get("session_id").getAsString();
        waitFor("the request", () -> requestDialog() != null);
        Dialog request = requestDialog();
        assertNotNull(view(request, text("Sol is calling")));
        // Accept is pressed only once the app listens on the session's channel, the same
        // precondition updateChatRoom waits for.
        waitFor("the app on the chat's channel", () -> pubnub().isSubscribed("live_session_" + session));
        request.findViewById(R.id.btn_acceptcall).performClick();
        AdvisorLiveChatActivity chat = (AdvisorLiveChatActivity) opened(main);
        // Accepting must set the advisor's live_status on the back end to 2.
        waitFor("the advisor busy", () -> advisorStatus("22").equals("2"));

        // The client's side marks the chat started, then sends the first message.
        clientSays(session, "22", "Corin Ash", "202", "Sol", "Is it time to sell the house?");
        waitFor("the client's message", () -> view(chat, text("Is it time to sell the house?")) != null);
        // The chat layout must be visible once the client's message has arrived.
        assertTrue(chat.findViewById(R.id.chat_layout).isShown());
        ((EditText) chat.findViewById(R.id.messageEditText)).setText("Not before spring.");
        // The typed answer is sent as the advisor would send it.
        chat.findViewById(R.id.sendMessageButton).performClick();
        // The answer is published to the client's channel.
        waitFor("the answer at the client", () -> clientChannel.stream().anyMatch(m -> m.contains("Not before spring.")));
        assertNotNull(view(chat, text("Not before spring.")));

        // On the advisor's side the credit label opens the templates screen with the extra
        // followup set to followup.
        chat.findViewById(R.id.Credit_textview).performClick();
        Activity templates = opened(chat);
        assertTrue(templates instanceof ActiviyAdvisorTemplates);
        assertEquals("followup", templates.getIntent().getStringExtra("followup"));
    }

    @Test
    public void theAdvisorRepliesWithTemplatesAndSendsAFollowUp() throws Exception {
        MainActivity main = startAdvisor("tova@advisors.example.com", "27");
        List<String> clientChannel = listen("Channel_User_206");
        String session = post("LiveChat/createChatRoom", "client_id", "206", "advisor_id", "27", "discount", "0").get("session_id").getAsString();
        waitFor("the request", () -> requestDialog() != null);
        waitFor("the app on the chat's channel", () -> pubnub().isSubscribed("live_session_" + session));
        requestDialog().findViewById(R.id.btn_acceptcall).performClick();
        AdvisorLiveChatActivity chat = (AdvisorLiveChatActivity) opened(main);
        // Listening from here, after the accept, captures the pause and resume the app publishes
        // on the session channel.
        List<String> sessionChannel = listen("live_session_" + session);
        clientSays(session, "27", "Tova Reed", "206", "Ada", "Hello Tova!");
        waitFor("the client's message", () -> view(chat, text("Hello Tova!")) != null);

        // Opening the templates in the middle of the chat.
        chat.iv_template.performClick();
        Activity live = opened(chat);
        await(sessionChannel, "livechat_pause");   // the chat waits while the advisor is away
        waitFor("the live templates", () -> view(live, text("Welcome! What would you like to ask the cards today?")) != null);
        ((View) view(live, text("Let me look at this more closely.")).getParent()).performClick();
        // The template was picked by clicking its text's parent, the row that takes the tap; going
        // back to the chat then publishes livechat_resume.
        StartApp.back(live, chat, true);
        await(sessionChannel, "livechat_resume");
        // The chosen template waits in the input field; it is not sent until the send button is
        // pressed.
        assertEquals("Let me look at this more closely.", ((EditText) chat.findViewById(R.id.messageEditText)).getText().toString());
        chat.findViewById(R.id.sendMessageButton).performClick();
        waitFor("the template at the client", () -> clientChannel.stream().anyMatch(m -> m.contains("Let me look at this more closely.")));

        // Ending the chat from the credit label opens the follow-up templates, and the advisor's
        // live_status returns to 1.
        chat.findViewById(R.id.Credit_textview).performClick();
        ActiviyAdvisorTemplates followup = (ActiviyAdvisorTemplates) opened(chat);
        waitFor("the advisor live again", () -> advisorStatus("27").equals("1"));
        waitFor("the follow-up templates", () -> view(followup, text("Come back to me when the new moon rises.")) != null);
        ((View) view(followup, text("Come back to me when the new moon rises.")).getParent()).performClick();
        // Picking a follow-up, again through the text's parent, only fills et_templates.
        assertEquals("Come back to me when the new moon rises.", followup.et_templates.getText().toString());
        followup.findViewById(R.id.btn_send).performClick();
        // A follow-up goes out with message_type text, not the live_text used inside the chat.
        waitFor("the follow-up at the client", () -> clientChannel.stream().anyMatch(m -> m.contains("Come back to me when the new moon rises.")
                && m.contains("\"message_type\":\"text\"")));
    }

    @Test
    public void aRequestPushedWhileTheAdvisorsAppIsClosedRingsWhenItOpens() throws Exception {
        // Host, a stored advisor session, the server and PubNub are set up without starting any
        // activity, so the app is closed when the request arrives.
        host();
        storeSession("advisor:wyn@advisors.example.com");
        server();
        pubnub();
        List<String> advisorChannel = listen("Channel_Advisor_28");
        post("LiveChat/createChatRoom", "client_id", "207", "advisor_id", "28", "discount", "0");
        // The published request carries a pn_gcm section; its data object is what the push
        // delivers.
        JsonObject data = await(advisorChannel, "livechat_request").getAsJsonObject("pn_gcm").getAsJsonObject("data");
        // FCM hands the data message to the app's messaging service, as Firebase does
        List<String> fields = new ArrayList<>();
        // Flattens the data object into key, value, key, value order for deliver, every value read
        // as a string.
        data.entrySet().forEach(e -> fields.addAll(List.of(e.getKey(), e.getValue().getAsString())));
        deliver(fields.toArray(new String[0]));
        List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is shown, its text the push's alert, on the app's default
        // notification channel.
        assertEquals(1, shown.size());
        assertEquals(data.get("alert").getAsString(), shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_notification_channel_id), shown.get(0).getChannelId());
        // The messaging service must also keep the request's payload, with the pushed sessionId,
        // in LivechatActivities.payload.
        assertEquals(data.get("sessionId").getAsString(), LivechatActivities.payload.getSession_id());

        // Starting the app after the push must still show the request dialog naming the caller.
        List<Activity> reached = StartApp.start(3000, null);
        MainActivity main = (MainActivity) reached.get(reached.size() - 1);
        waitFor("the request", () -> requestDialog() != null);
        assertNotNull(view(requestDialog(), text("Lio is calling")));
        waitFor("the app on the chat's channel", () -> pubnub().isSubscribed("live_session_" + data.get("sessionId").getAsString()));
        requestDialog().findViewById(R.id.btn_acceptcall).performClick();
        AdvisorLiveChatActivity chat = (AdvisorLiveChatActivity) opened(main);
        // The chat opens on the pushed session, and the advisor reads as busy.
        assertEquals(data.get("sessionId").getAsString(), chat.session_id);
        assertEquals("2", advisorStatus("28"));
    }

    @Test
    public void withoutTwoMinutesOfCreditsTheClientIsSentToTheStore() throws Exception {
        Activity home = startClient("tam.lowry@example.com", "23", "1");
        Activity profile = openLiveDialog(home, "Ilse Marrow");
        liveDialog().findViewById(R.id.btn_connect).performClick();
        // Instead of a chat the profile starts Credits_New with lowcredit set to 1.
        Intent store = shadowOf(profile).getNextStartedActivity();
        assertEquals(Credits_New.class.getName(), store.getComponent().getClassName());
        assertEquals(1, store.getIntExtra("lowcredit", 0));
        // No chat room was requested with client_id=203.
        assertTrue(lastRequest("createChatRoom", "client_id=203") == null);
    }

    @Test
    public void aRejectedOrUnansweredRequestEndsAndTheCreditsStay() throws Exception {
        Activity home = startClient("bea.quill@example.com", "24", "1");
        List<String> advisorChannel = listen("Channel_Advisor_24");
        Activity profile = openLiveDialog(home, "Oren Vale");
        liveDialog().findViewById(R.id.btn_connect).performClick();
        String session = await(advisorChannel, "livechat_request").get("session_id").getAsString();
        // While the request rings, paidSeconds reads 0, so the credits are held for the chat.
        assertEquals("0", post("Client/getCredits", "id", "204").get("paidSeconds").getAsString());
        // The advisor's side rejects the request.
        updateChatRoom(session, "live_chat_reject", "advisor");
        waitFor("the message", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && view(ShadowDialog.getLatestDialog(), text("Unable to connect")) != null);
        // After the rejection the 900 paid seconds are back.
        assertEquals("900", post("Client/getCredits", "id", "204").get("paidSeconds").getAsString());

        // Dismissing the message and tapping LIVE again must reopen the connect dialog for a
        // second request.
        ShadowDialog.getLatestDialog().dismiss();
        profile.findViewById(R.id.btnLive).performClick();
        waitFor("the live chat dialog again", () -> ShadowDialog.getLatestDialog() instanceof AdvisorLivechatDialog
                && ShadowDialog.getLatestDialog().isShowing());
        liveDialog().findViewById(R.id.btn_connect).performClick();
        // Skips any livechat_request of the first session, so the second request's id is read.
        String second = await(advisorChannel, "livechat_request", session).get("session_id").getAsString();
        // Forty seconds pass with no answer, so the second request times out.
        advance(40);
        // The client's app must tell the advisor to stop ringing for the second session and record
        // the chat as live_chat_miss.
        waitFor("the advisor told", () -> advisorChannel.stream().anyMatch(m -> m.contains("stop_ringing") && m.contains(second)));
        assertNotNull(lastRequest("updateChatRoom", "activity=live_chat_miss"));
        // A missed request leaves the 900 paid seconds as they were.
        assertEquals("900", post("Client/getCredits", "id", "204").get("paidSeconds").getAsString());
    }

    @Test
    public void aBusyAdvisorOffersAMessageInstead() throws Exception {
        // Live status 2 marks the advisor busy before the client looks.
        Activity home = startClient("bea.quill@example.com", "25", "2");
        profile(home, "Rook Hale").findViewById(R.id.btnLive).performClick();
        waitFor("the busy dialog", () -> ShadowDialog.getLatestDialog() instanceof AdvisorBusychatDialog && ShadowDialog.getLatestDialog().isShowing());
        // The busy dialog takes the request's place: no createChatRoom is sent for advisor_id=25.
        assertTrue(lastRequest("createChatRoom", "advisor_id=25") == null);
    }

    @Test
    public void whenTheTimeRunsOutTheClientIsOfferedExtendedCredits() throws Exception {
        Activity home = startClient("cy.marsh@example.com", "26", "1");
        List<String> advisorChannel = listen("Channel_Advisor_26");
        Activity profile = openLiveDialog(home, "Sable Finch");
        liveDialog().findViewById(R.id.btn_connect).performClick();
        String session = await(advisorChannel, "livechat_request").get("session_id").getAsString();
        updateChatRoom(session, "live_chat_accept", "advisor");
        LiveChatActivityForuser chat = (LiveChatActivityForuser) opened(profile);
        say(chat, "Quick question about my cat.");

        advance(151);   // 2.00 live credits at 1.00 a minute less the week's 20%: two and a half minutes
        // The offer's TextView is matched with contains, since the line holds more than the offer.
        waitFor("the offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && view(ShadowDialog.getLatestDialog(), v -> v instanceof TextView && ((TextView) v).getText().toString().contains("5 more minutes (4.00 credits) for $4.99")) != null);
        // The offer must have been fetched with the chat's rate, 0.80.
        assertNotNull(lastRequest("getExtendedCredits", "chat_rate=0.80"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, a one-element array lets the lambda below record the store's
        // intent.
        Intent[] opened = new Intent[1];
        waitFor("the store", () -> {
            // Drains the activities started for result until one is Credits_New; intents of other
            // classes are consumed and passed over.
            for (org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
                 opened[0] == null && started != null; started = shadowOf(chat).getNextStartedActivityForResult()) {
                if (started.intent.getComponent().getClassName().equals(Credits_New.class.getName())) opened[0] = started.intent;
            }
            return opened[0] != null;
        });
        Intent store = opened[0];

        // back from the store without buying: nothing to go on with, the offer again
        int offers = requests("getExtendedCredits").size();
        // The getExtendedCredits count taken just before lets the next wait tell a fresh fetch of
        // the offer from the first; the store returns RESULT_CANCELED with no data.
        shadowOf(chat).receiveResult(store, Activity.RESULT_CANCELED, null);
        waitFor("the offer again", () -> requests("getExtendedCredits").size() > offers
                && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining the renewed offer ends the chat, and the summary must show the 2.00 live
        // credits used.
        waitFor("the summary", () -> view(ShadowDialog.getLatestDialog(), text("Credits used : 2.00")) != null);
        // The chat left the client no paid seconds.
        assertEquals("0", post("Client/getCredits", "id", "205").get("paidSeconds").getAsString());
    }

    // ------------------------------------------------------------------ the two sides

    /**
     * The client's app started, and the advisor's app going live (or busy, "2"), which the client
     * learns on channel_application (test advisors are in no list the client is given).
     */
    private static Activity startClient(String email, String advisorId, String liveStatus) throws Exception {
        // Host and the stored session must be in place before StartApp.start launches the app.
        host();
        storeSession("client:" + email);
        // start returns the screens reached in order; the last is where the app settled and is
        // what this returns.
        List<Activity> reached = StartApp.start(3000, null);
        // The live status is posted only after the app listens on channel_application, so the
        // update it causes reaches the app.
        waitFor("the app on channel_application", () -> pubnub().isSubscribed("channel_application"));
        // The status is passed as given, "1" for live or "2" for busy.
        post("Advisor/updateLiveStatus", "id", advisorId, "live_status", liveStatus);
        return reached.get(reached.size() - 1);
    }

    private static MainActivity startAdvisor(String email, String id) throws Exception {
        // Same order as startClient, with an advisor session.
        host();
        storeSession("advisor:" + email);
        List<Activity> reached = StartApp.start(3000, null);
        // Subscription to Channel_Advisor_ plus the id is taken as the sign the app can receive
        // requests.
        waitFor("the advisor's channel", () -> pubnub().isSubscribed("Channel_Advisor_" + id));
        return (MainActivity) reached.get(reached.size() - 1);
    }

    /**
     * The advisor's profile from the row of the live psychics (CONSULT), LIVE there, and the live
     * chat dialog it opens; returns the profile.
     */
    private static Activity openLiveDialog(Activity home, String advisor) throws Exception {
        Activity profile = profile(home, advisor);
        profile.findViewById(R.id.btnLive).performClick();
        // Waits until AdvisorLivechatDialog is the latest dialog and showing; a later dialog on
        // top keeps it waiting.
        waitFor("the live chat dialog", () -> ShadowDialog.getLatestDialog() instanceof AdvisorLivechatDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return profile;
    }

    private static Activity profile(Activity home, String advisor) throws Exception {
        // The advisor's name must be visible on the home screen before it is used.
        waitFor(advisor + " among the advisors", () -> view(home, text(advisor)) != null);
        // From the name's TextView the loop below climbs through the parents until one holds
        // btn_consult, the row's own button; findViewById also matches the view itself.
        View row = view(home, text(advisor));
        while (row.findViewById(R.id.btn_consult) == null) row = (View) row.getParent();
        row.findViewById(R.id.btn_consult).performClick();
        Activity profile = opened(home);
        // The profile is returned only once its LIVE button is enabled.
        waitFor("the advisor's status", () -> profile.findViewById(R.id.btnLive).isEnabled());
        return profile;
    }

    /** The screen the activity opens, once it has, launched as Android does. */
    private static Activity opened(Activity from) throws Exception {
        // A start may be recorded on the activity or on the application, so both are checked
        // before following it.
        waitFor("a screen from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The first activity StartApp.follow returns is taken as the screen opened.
        return StartApp.follow(from, 300).get(0);
    }

    /** The live chat request the advisor's app shows, if it does. */
    private static Dialog requestDialog() {
        // All shown dialogs are searched, not only the latest, so another dialog on top does not
        // hide the request.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LivechatRequestDialog && dialog.isShowing()) return dialog;
        }
        // Null while no request dialog is showing, which callers wait on with waitFor.
        return null;
    }

    private static AdvisorLivechatDialog liveDialog() {
        // Callers use this right after openLiveDialog has checked that the latest dialog is the
        // live chat dialog.
        return (AdvisorLivechatDialog) ShadowDialog.getLatestDialog();
    }

    /** The client types and sends a message in the live chat. */
    private static void say(LiveChatActivityForuser chat, String text) {
        ((EditText) chat.findViewById(R.id.messageEditText)).setText(text);
        chat.findViewById(R.id.sendMessageButton).performClick();
        // Returns once the sent text shows in the chat; text ignores input fields, so the typed
        // text does not count.
        waitFor("the message in the chat", () -> view(chat, text(text)) != null);
    }

    /** What the client's app does with its first message (LiveChatActivityForuser.sendPayload). */
    private void clientSays(String session, String advisorId, String advisorName, String clientId, String clientName, String text) throws Exception {
        // live_chat_start is posted first, so the back end has the chat started before the first
        // message.
        updateChatRoom(session, "live_chat_start", "client");
        Payload payload = new Payload();
        payload.setMessageType("live_text");
        payload.setMsgText(text);
        // Date and review id come from Util as the app makes them.
        payload.setMsgDate(Util.setDate());
        payload.setReviewId(Util.getReview_id());
        payload.setSenderId(clientId);
        payload.setSenderType("client");
        payload.setSenderDisplayname(clientName);
        payload.setReceiverId(advisorId);
        payload.setReceiverType("advisor");
        payload.setReceiverDisplayname(advisorName);
        payload.setStatus("1");
        payload.setReviewStatus("0");
        payload.setVideoUrl("");
        payload.setReponseTime("live");
        payload.setDob("1990-01-01");
        // Published from the client's device to the advisor's channel, the path the client app's
        // messages take.
        device("client_" + clientId).publish().channel("Channel_Advisor_" + advisorId).message(payload).sync();
    }

    /** A live message as the advisor's app publishes it (AdvisorLiveChatActivity.sendPayload). */
    private static Payload advisorMessage(String advisorId, String advisorName, String clientId, String clientName, String text) {
        // The fields of clientSays with an empty dob and no updateChatRoom; the payload is
        // returned for the caller to publish.
        Payload payload = new Payload();
        payload.setReviewId(Util.getReview_id());
        payload.setMsgDate(Util.setDate());
        payload.setReponseTime("live");
        payload.setSenderType("advisor");
        payload.setReceiverType("client");
        payload.setReceiverDisplayname(clientName);
        payload.setSenderDisplayname(advisorName);
        payload.setSenderId(advisorId);
        payload.setReceiverId(clientId);
        payload.setStatus("1");
        payload.setMsgText(text);
        payload.setVideoUrl("");
        payload.setDob("");
        payload.setMessageType("live_text");
        payload.setReviewStatus("0");
        return payload;
    }

    /**
     * The app's updateChatRoom, as the other side's app sends it; a step of the chat once the app
     * on this side listens on the chat's channel, as it does a moment after the request.
     */
    private static void updateChatRoom(String session, String activity, String type) throws Exception {
        // Waits for the subscription so the app on this side receives what the back end publishes
        // for this step.
        waitFor("the app on the chat's channel", () -> pubnub().isSubscribed("live_session_" + session));
        JsonObject reply = post("LiveChat/updateChatRoom", "session_id", session, "activity", activity, "type", type,
                "extended_credits", "0", "discount", "0");
        // A result of 1 means the back end took the step; the whole reply goes into the failure
        // message.
        assertEquals(reply.toString(), 1, reply.get("result").getAsInt());
    }

    private static String advisorStatus(String id) {
        // Reads message.<id>.live_status from the back end's answer: "1" live and "2" busy in
        // these tests.
        try {
            return post("Advisor/getAdvisorWithoutReviews", "id", id).getAsJsonObject("message").getAsJsonObject(id)
                    .get("live_status").getAsString();
        } catch (Exception e) {
            // Rethrown unchecked so callers, including waitFor conditions, need not handle a
            // checked exception.
            throw new IllegalStateException(e);
        }
    }

    /** Lets the given seconds pass on the main thread's clock, running what falls due. */
    private static void advance(long seconds) {
        // One-second steps let a task scheduled by another within the span still run when due;
        // advance(30) makes 30 steps.
        for (long s = 0; s < seconds; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            testing.Stand.idleFor(10);
        }
    }

    // ------------------------------------------------------------------ the back end and PubNub

    private static JsonObject post(String path, String... params) throws Exception {
        // auth_key is always the first field; the rest follow as name=value pairs joined by &.
        StringBuilder form = new StringBuilder("auth_key=" + Constants.auth_key);
        // params come in name, value pairs and only values are URL-encoded:
        // post("Client/getCredits", "id", "201") sends auth_key=…&id=201.
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        // The path is appended to the server's url as given.
        HttpURLConnection connection = (HttpURLConnection) new URL(server().url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole response body is read as UTF-8 and must be a JSON object.
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static List<String> requests(String endpoint) {
        List<String> found = new ArrayList<>();
        // Recorded requests start with the endpoint name and a space; the space keeps a shorter
        // name from matching a longer one.
        for (String request : server().requests) {
            if (request.startsWith(endpoint + " ")) found.add(request);
        }
        return found;
    }

    /** The last request to the endpoint holding the text, or null. */
    private static String lastRequest(String endpoint, String holding) {
        String last = null;
        for (String request : requests(endpoint)) {
            // Later matches overwrite earlier ones, so the newest matching request wins.
            if (request.contains(holding)) last = request;
        }
        return last;
    }

    /** The first message of this type on the channel, but for those of the given sessions. */
    private static JsonObject await(List<String> channel, String type, String... notSessions) {
        // A one-element array carries the match out of the lambda.
        JsonObject[] found = new JsonObject[1];
        waitFor(type, () -> {
            // Each check rescans from the first captured message, so the earliest match is
            // returned.
            for (String message : channel) {
                JsonObject json = JsonParser.parseString(message).getAsJsonObject();
                // Messages without a session_id are never excluded, and with no notSessions every
                // session matches.
                if (json.has("message_type") && json.get("message_type").getAsString().equals(type)
                        && (!json.has("session_id") || !List.of(notSessions).contains(json.get("session_id").getAsString()))) {
                    found[0] = json;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    // ------------------------------------------------------------------ views

    private static Predicate<View> text(String text) {
        // Input fields never match, so typed text does not count as shown; the text is trimmed and
        // must then match exactly.
        return v -> v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().trim().equals(text);
    }

    private static View view(Activity activity, Predicate<View> match) {
        // Searches the activity's whole window, starting from its decor view.
        return find(activity.getWindow().getDecorView(), match);
    }

    private static View view(Dialog dialog, Predicate<View> match) {
        return find(dialog.getWindow().getDecorView(), match);
    }

    private static View find(View view, Predicate<View> match) {
        // A view not shown, itself or through a hidden ancestor, is skipped with all its children.
        if (!view.isShown()) return null;
        // Depth-first with parents before children; the first match wins.
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }
}
