/*
 * Exercises text questions through the UI, then the rules behind them: a client sends a question
 * from an advisor's profile and is charged, reads and searches the inbox of threads and calls, an
 * advisor answers, and a voice note is uploaded with its URL saved; then low credit, empty input,
 * inbox ordering and the local store. Tests find views by their shown text with a recursive search
 * of visible views, and launch the activity an activity asked for with next. The server is
 * observed through the request strings it records and the channels it publishes to. Server data
 * carries over between tests, so checks are made relative to a balance or request count read
 * before acting.
 */
package com.ixnerio.psychictxtapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Stand.host;
import static testing.Stand.listen;
import static testing.Stand.pubnub;
import static testing.Stand.server;
import static testing.Stand.stopDevices;
import static testing.Stand.storeSession;
import static testing.Stand.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.helper.DatabaseHelper;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforAdvisor;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;
import com.ixnerio.psychictxtapplication.ui.Credits_New;
import com.ixnerio.psychictxtapplication.ui.MainActivity;
import com.ixnerio.psychictxtapplication.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;

import start.StartApp;

/**
 * Text questions (jobs C8, C11): a client asks an advisor, reads the inbox, the advisor answers;
 * then the rules they rest on. Against the stand-ins, whose state lasts across tests: each test
 * has its own client and advisor, or counts from what it finds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi")
public class TextQuestionTest {
    /**
     * Stops what the test's devices listen on, so a subscription from one test does not keep
     * receiving messages in the next.
     */
    @After
    public void stopListening() {
        stopDevices();
    }

    @Test
    public void aClientAsksAnAdvisorATextQuestionFromTheProfile() throws Exception {
        host();
        storeSession("client:noor.vale@example.com");
        Activity home = last(StartApp.start(3000, null));
        // The advisor list fills in after the home screen appears; view returns null until the
        // name shows.
        waitFor("the advisors", () -> view(home, text("Tarot Ines")) != null);
        // row climbs from the name to the list row that holds a CONSULT button, so the click hits
        // this advisor's button and not the first one in the list.
        row(view(home, text("Tarot Ines")), R.id.btn_consult).findViewById(R.id.btn_consult).performClick();
        Activity profile = next(home);
        // The TXT button stays disabled until the advisor's status arrives; a click before then
        // would start nothing, and next would fail its assertion.
        waitFor("the advisor's status", () -> profile.findViewById(R.id.btnTxt).isEnabled());
        profile.findViewById(R.id.btnTxt).performClick();
        Activity chat = next(profile);
        assertTrue(chat instanceof ChatActivityforUser);
        TextView credits = chat.findViewById(R.id.textview_txtcredits);
        // Reads the balance before sending, so the charge is checked as a difference; the client's
        // credits carry over from other tests.
        long before = balance(credits);
        // Subscribes before sending so the advisor's channel catches the publish the question
        // triggers; the list fills as messages arrive.
        List<String> advisorChannel = listen("Channel_Advisor_4");

        ((EditText) chat.findViewById(R.id.messageEditText)).setText("Will I find my way back to painting?");
        chat.findViewById(R.id.sendMessageButton).performClick();

        waitFor("the question in the thread", () -> view(chat, text("Will I find my way back to painting?")) != null);
        // A text question costs 150 credits: a balance of 1000 must come to read 850.
        waitFor("the credits charged", () -> balance(credits) == before - 150);
        waitFor("the advisor told", () -> advisorChannel.stream().anyMatch(m -> m.contains("Will I find my way back to painting?")));
    }

    @Test
    public void aClientReadsTheInboxOfThreadsAndCalls() throws Exception {
        host();
        storeSession("client:rowan.ashby@example.com");
        HomeScreenActivity home = (HomeScreenActivity) last(StartApp.start(3000, null));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        View inbox = home.findViewById(R.id.message_listview);
        // Both of this client's threads must show before the search narrows them.
        waitFor("the threads", () -> find(inbox, text("Seer Orlan")) != null && find(inbox, text("Mystic Amara")) != null);
        assertNotNull(find(inbox, text("Take it: the move brings the growth you have been waiting for.")));

        ((EditText) home.findViewById(R.id.message_center_searchview)).setText("orl");
        waitFor("the search", () -> find(inbox, text("Mystic Amara")) == null);
        assertNotNull(find(inbox, text("Seer Orlan")));

        // tvCalls switches the same list to call rows; one of them shows a seven-minute duration.
        home.findViewById(R.id.tvCalls).performClick();
        waitFor("the calls", () -> find(inbox, text("Sage Millie")) != null);
        assertNotNull(find(inbox, text("Mystic Amara")));
        assertNotNull(find(inbox, text("7 Min 0 sec")));

        home.findViewById(R.id.tvMessages).performClick();
        waitFor("the threads again", () -> find(inbox, text("Seer Orlan")) != null);
        ((View) find(inbox, text("Seer Orlan")).getParent()).performClick();
        Activity thread = next(home);
        // The opened thread shows both the question and its earlier answer.
        waitFor("the thread", () -> view(thread, text("Should I take the job offer in Lisbon?")) != null);
        assertNotNull(view(thread, text("Take it: the move brings the growth you have been waiting for.")));
    }

    @Test
    public void theAdvisorAnswersAndTheClientSeesTheAnswer() throws Exception {
        host();
        storeSession("advisor:amara@advisors.example.com");
        MainActivity main = (MainActivity) last(StartApp.start(3000, null));
        View inbox = main.findViewById(R.id.message_listview);
        // This test relies on the advisor's inbox holding an unanswered question from the client
        // it later signs in as.
        waitFor("the question in the inbox", () -> find(inbox, text("Will my sister and I make peace this year?")) != null);
        ((View) find(inbox, text("Will my sister and I make peace this year?")).getParent()).performClick();
        Activity chat = next(main);
        assertTrue(chat instanceof ChatActivityforAdvisor);
        // The prompt's text holds a line break followed by a space; text() trims only the ends, so
        // the inner space must match exactly.
        waitFor("the reply prompt", () -> view(chat, text("Reply Now\n Requires Text Reply")) != null);

        // The prompt is tapped first, then the reply is typed and sent.
        view(chat, text("Reply Now\n Requires Text Reply")).performClick();
        ((EditText) chat.findViewById(R.id.messageEditText)).setText("Yes: by the autumn you will talk as you used to.");
        chat.findViewById(R.id.sendMessageButton).performClick();
        waitFor("the answer in the thread", () -> view(chat, text("Yes: by the autumn you will talk as you used to.")) != null);
        // After the answer is sent, the reply box chat_view is hidden and the prompt is gone.
        assertEquals(View.GONE, ((ChatActivityforAdvisor) chat).chat_view.getVisibility());
        assertTrue(view(chat, text("Reply Now\n Requires Text Reply")) == null);

        // Restarts as the client who asked, to see the answer reach the other side.
        host();
        storeSession("client:rowan.ashby@example.com");
        HomeScreenActivity home = (HomeScreenActivity) last(StartApp.start(3000, null));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        View clientInbox = home.findViewById(R.id.message_listview);
        waitFor("the answer in the client's inbox", () -> find(clientInbox, text("Yes: by the autumn you will talk as you used to.")) != null);
    }

    @Test
    public void aVoiceNoteGoesToTheFileStorageAndTheQuestionCarriesItsUrl() throws Exception {
        host();
        storeSession("client:noor.vale@example.com");
        StartApp.start(3000, null);
        // RECORD_AUDIO is granted before the chat opens, so recording does not stop to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Client 106 writes to advisor 5; openChat returns only after the thread was fetched for
        // that client.
        Activity chat = openChat("106", "5", "Oracle Bram");
        TextView credits = chat.findViewById(R.id.textview_txtcredits);
        long before = balance(credits);
        ((RadioButton) chat.findViewById(R.id.rb_audio)).setChecked(true);
        chat.findViewById(R.id.iv_voice).performClick();
        // The request intent is kept so the note's result can later be handed back to the chat
        // against it.
        Intent compose = shadowOf(chat).peekNextStartedActivityForResult().intent;
        Activity note = next(chat);

        note.findViewById(R.id.btn_record).performClick();
        // The record button's icon switches to the mic-off drawable once recording runs; that is
        // the signal to write the file.
        waitFor("the recording", () -> shadowOf(((ImageView) note.findViewById(R.id.btn_record)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_mic_white_off_24dp);
        // what the microphone records, written where the recorder was told to
        byte[] voice = "a recorded voice".getBytes(StandardCharsets.UTF_8);
        // Writes the bytes to the file the recorder was given, under external storage; the upload
        // must carry exactly these bytes.
        Files.write(new File(Environment.getExternalStorageDirectory(), "audio_test4.mp3").toPath(), voice);
        // A second click stops the recording before the note is sent.
        note.findViewById(R.id.btn_record).performClick();
        note.findViewById(R.id.sendMessageButton).performClick();

        // The note screen finishes once the question has been saved.
        waitFor("the question saved", note::isFinishing);
        // Takes the last saveChatPayload request from sender 106 with the audio type, since
        // earlier tests may have saved others.
        String saved = server().requests.stream().filter(r -> r.startsWith("saveChatPayload") && r.contains("sender_id=106")
                && r.contains("message_type=audio")).reduce((first, second) -> second).get();
        // Pulls the video_url value out of the request's text, up to the next comma or closing
        // brace: "…, video_url=X, …" gives X.
        String url = saved.replaceAll(".*video_url=([^,}]*).*", "$1");
        // The stored file's name starts with the sender and receiver ids, here "106-to-5-".
        assertTrue(url, url.startsWith(Constants.BUCKET_URL + "106-to-5-"));
        assertTrue(saved, saved.contains("response_time=audio"));
        // Downloads the URL to prove that the storage holds the recorded bytes.
        try (InputStream stored = new URL(url).openStream()) {
            assertArrayEquals(voice, stored.readAllBytes());
        }
        // Activities built separately with Robolectric do not pass results to each other, so the
        // note's result is delivered to the chat by hand; the charge shows only after this.
        shadowOf(chat).receiveResult(compose, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        waitFor("the credits charged", () -> balance(credits) == before - 150);
    }

    @Test
    public void aQuestionTheCreditsDoNotCoverOpensTheCreditStore() throws Exception {
        host();
        storeSession("client:rowan.ashby@example.com");
        StartApp.start(3000, null);
        Activity chat = openChat("101", "7", "Dream Kestrel");
        ((EditText) chat.findViewById(R.id.messageEditText)).setText("Which house is my moon in?");
        chat.findViewById(R.id.sendMessageButton).performClick();

        // getNextStartedActivity also consumes the intent, so it is read once and then inspected.
        Intent store = shadowOf(chat).getNextStartedActivity();
        assertEquals(Credits_New.class.getName(), store.getComponent().getClassName());
        // lowcredit=1 tells the store it was opened for a shortfall.
        assertEquals(1, store.getIntExtra("lowcredit", 0));
        assertEquals("You do not have enough credits. A minimum of 150 TXT credits is required to send a question", store.getStringExtra("message"));
        // No save request carries the question, so the credit check stopped it before it reached
        // the server.
        assertFalse(server().requests.stream().anyMatch(r -> r.startsWith("saveChatPayload") && r.contains("Which house is my moon in?")));
    }

    @Test
    public void anEmptyQuestionIsNotSent() throws Exception {
        host();
        storeSession("client:noor.vale@example.com");
        StartApp.start(3000, null);
        Activity chat = openChat("106", "7", "Dream Kestrel");
        // Counts the requests before sending, so only the ones that follow are checked.
        int requests = server().requests.size();
        ((EditText) chat.findViewById(R.id.messageEditText)).setText("   ");
        chat.findViewById(R.id.sendMessageButton).performClick();

        assertEquals("message cannot be empty", ShadowToast.getTextOfLatestToast());
        // Looks only at the requests made after the click: none of them is a save.
        assertTrue(server().requests.subList(requests, server().requests.size()).stream().noneMatch(r -> r.startsWith("saveChatPayload")));
    }

    @Test
    public void anUnansweredQuestionIsNewWithAPendingTimerAnAnsweredOneNeither() throws Exception {
        host();
        storeSession("advisor:orlan@advisors.example.com");
        MainActivity main = (MainActivity) last(StartApp.start(3000, null));
        ViewGroup inbox = main.findViewById(R.id.message_listview);
        // Waits for both client rows: one with a pending question, one already answered.
        waitFor("the inbox", () -> find(inbox, text("Quinn")) != null && find(inbox, text("Rowan")) != null);

        // row climbs from the name to the row holding the timer, the list item that is compared
        // below.
        View pending = row(find(inbox, text("Quinn")), R.id.mc_timer);
        assertEquals(View.VISIBLE, pending.findViewById(R.id.mc_timer).getVisibility());
        // The timer reads hours, minutes and seconds with at least two hour digits, e.g.
        // "05:12:40" or "123:00:01".
        assertTrue(((TextView) pending.findViewById(R.id.mc_timer)).getText().toString().matches("\\d{2,}:\\d{2}:\\d{2}"));
        assertEquals("New", ((TextView) pending.findViewById(R.id.mc_status)).getText().toString());
        View answered = row(find(inbox, text("Rowan")), R.id.mc_timer);
        // An answered row hides both its timer and its status.
        assertEquals(View.GONE, answered.findViewById(R.id.mc_timer).getVisibility());
        assertEquals(View.GONE, answered.findViewById(R.id.mc_status).getVisibility());
        // the unanswered question comes first
        assertTrue(indexIn(inbox, pending) < indexIn(inbox, answered));
    }

    @Test
    public void theLocalStoreKeepsOneHeadPerThreadAndALiveMessageReplacesIt() throws Exception {
        host();
        storeSession("client:quinn.marlow@example.com");
        HomeScreenActivity home = (HomeScreenActivity) last(StartApp.start(3000, null));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        View inbox = home.findViewById(R.id.message_listview);
        waitFor("the thread", () -> find(inbox, text("Seer Orlan")) != null);
        // A publish made before the subscription is live would be missed, so the test waits for
        // it.
        waitFor("the subscription", () -> pubnub().isSubscribed("Channel_User_102"));
        DatabaseHelper store = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The local store holds one entry for this client's thread with advisor 102's
        // conversation, before any live message.
        assertEquals(1, store.GetChatList(102).size());

        // Publishes an advisor message on the client's own channel, as the back end would.
        pubnub().publish("Channel_User_102", "{\"message_type\":\"text\",\"msg_text\":\"Yes, and start with small commissions.\","
                + "\"msg_date\":\"2024-05-04 10:00:00 +0000\",\"sender_id\":\"2\",\"sender_type\":\"advisor\",\"sender_displayname\":\"Seer Orlan\","
                + "\"receiver_id\":\"102\",\"receiver_type\":\"client\",\"receiver_displayname\":\"Quinn\",\"status\":\"1\",\"video_url\":\"\","
                + "\"review_status\":\"0\",\"message_review_id\":\"seed-0003\",\"client_dob\":\"1987-11-02\",\"client_gender\":\"Male\","
                + "\"response_time\":\"\",\"is_rateable\":0,\"is_advisor_info\":0,"
                + "\"pn_apns\":{\"aps\":{\"sender_Id\":\"2\",\"sender_displayname\":\"Seer Orlan\"}}}");
        waitFor("the live message", () -> find(inbox, text("Yes, and start with small commissions.")) != null);
        // Still one entry: the live message replaced the thread's head instead of adding a row.
        assertEquals(1, store.GetChatList(102).size());
        assertEquals("Yes, and start with small commissions.", store.GetChatList(102).get(0).getText());
    }

    // ---------------------------------------------------------------- helpers

    private static Activity last(List<Activity> reached) {
        // Throws IndexOutOfBoundsException when the list is empty.
        return reached.get(reached.size() - 1);
    }

    /** Launches the activity that the one given (or the application) asked to start last. */
    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws Exception {
        // Looks at the given activity first, then at the application, since some screens are
        // started from the application context; each get consumes the intent it returns.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity started", intent);
        // Builds the class named by the intent with that intent and runs it through create, start
        // and resume, so it reads its extras as the app would.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The client's chat screen as a TXT button opens it. */
    private static Activity openChat(String clientId, String advisorId, String advisorName) {
        // Opens the chat directly with the extras a TXT button supplies, skipping the home and
        // profile screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivityforUser.class);
        intent.putExtra("advisor_id", advisorId);
        intent.putExtra("advisor_name", advisorName);
        // textview_busy receives the advisor's name as well.
        intent.putExtra("textview_busy", advisorName);
        Activity chat = Robolectric.buildActivity(ChatActivityforUser.class, intent).setup().get();
        // Waits for this client's thread fetch; returning earlier would let a send race the load.
        waitFor("the thread", () -> server().requests.stream().anyMatch(r -> r.startsWith("getChatBody") && r.contains("user_a=" + clientId)));
        return chat;
    }

    private static long balance(TextView credits) {
        // Strips the suffix, parses a double and truncates: "850.0 TXT Credits" gives 850.
        return (long) Double.parseDouble(credits.getText().toString().replace(" TXT Credits", ""));
    }

    /** A text shown, not one typed. */
    private static Predicate<View> text(String text) {
        // Excludes EditTexts so typed input never matches; the shown text is trimmed before the
        // exact comparison.
        return v -> v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().trim().equals(text);
    }

    /** The first view shown in the activity (or its latest dialog) that matches. */
    private static View view(Activity activity, Predicate<View> match) {
        // Searches from the activity window's decor view.
        return find(activity.getWindow().getDecorView(), match);
    }

    private static View find(View view, Predicate<View> match) {
        // Skips a hidden view and everything under it; isShown also needs every ancestor to be
        // visible, so rows in a gone container never match.
        if (!view.isShown()) return null;
        // A depth-first, pre-order walk: the first match in child order wins.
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

    private static int indexIn(ViewGroup list, View row) {
        // Compares by identity with direct children only; returns -1 for a view nested deeper or
        // not in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) == row) return i;
        }
        return -1;
    }
}
