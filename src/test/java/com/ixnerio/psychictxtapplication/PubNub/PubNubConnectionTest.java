/*
 * Checks that PubNubConnection, once given a channel, passes what is published there to its
 * IPubNub callback: a chat message reaches getMessage as the exact raw JSON string, while an
 * update_credits message is split into its four payload fields for onUpdateCredits. A message on
 * another channel must not arrive, and setting the channel again after a different one must not
 * leave a second subscriber that would deliver each message twice.
 */
package com.ixnerio.psychictxtapplication.PubNub;

import static org.junit.Assert.assertEquals;
import static testing.Stand.idleFor;
import static testing.Stand.pubnub;
import static testing.Stand.waitFor;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Singletons.PubnubSingleton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PubNubServer;

/** The app's PubNub connection, over TLS to the PubNub stand-in: what is published on its channel reaches its listeners. */
@RunWith(RobolectricTestRunner.class)
public class PubNubConnectionTest {

    /**
     * Both singletons keep their PubNub clients between tests; forceDestroy shuts each down after
     * the test so none is left running into the next.
     */
    @After
    public void disconnect() {
        PubNubConnection.getInstance().pubNub.forceDestroy();
        PubnubSingleton.getInstance().getPubNub_channel().forceDestroy();
    }

    @Test
    public void messagesOnTheSubscribedChannelReachTheListener() throws Exception {
        PubNubServer server = pubnub();
        Context context = RuntimeEnvironment.getApplication();
        // The session holds a client with id 1 and its channel name, matching the channel
        // subscribed below.
        UserSession session = UserSession.getInstance(context);
        session.setUserType("client");
        session.setUserId("1");
        session.setUserChannelName("Channel_User_1");
        // recorded on PubNub's threads, asserted here
        List<String> messages = new CopyOnWriteArrayList<>();
        List<String> credits = new CopyOnWriteArrayList<>();
        PubNubConnection connection = PubNubConnection.getInstance();
        connection.setCallback(new IPubNub() {
            @Override
            public void getMessage(String message) {
                messages.add(message);
            }

            @Override
            public void onUpdateCredits(String free_credit, String paid_credit, String free_seconds, String paid_seconds) {
                credits.add(free_credit + " " + paid_credit + " " + free_seconds + " " + paid_seconds);
            }
        });
        connection.setPubnubChannel(context, "Channel_User_1");
        waitFor("the subscription", () -> server.isSubscribed("Channel_User_1"));

        // Published first on another client's channel; the exact list compared later proves it
        // never arrived.
        server.publish("Channel_User_2", "{\"message_type\":\"chat\",\"text\":\"for another client\"}");
        server.publish("Channel_User_1", "{\"message_type\":\"chat\",\"text\":\"hello / ünïcode\"}");
        JsonObject update = new JsonObject();
        update.addProperty("message_type", "update_credits");
        JsonObject payload = new JsonObject();
        payload.addProperty("free_credit", "1");
        payload.addProperty("paid_credit", "2");
        payload.addProperty("free_seconds", "30");
        payload.addProperty("paid_seconds", "60");
        update.add("payload", payload);
        // Sent through the app's own PubNub client and waited on with sync, so the credit update
        // travels the same path as a real one.
        connection.pubNub.publish().message(update).channel("Channel_User_1").sync();
        waitFor("the messages", () -> !messages.isEmpty() && !credits.isEmpty());

        // The non-ASCII text must come back unchanged, so the assertion also covers character
        // encoding.
        assertEquals(List.of("{\"message_type\":\"chat\",\"text\":\"hello / ünïcode\"}"), messages);
        // The four payload values come through in the order free_credit, paid_credit,
        // free_seconds, paid_seconds.
        assertEquals(List.of("1 2 30 60"), credits);

        // the channel set again after another keeps its one client, so a message arrives once
        connection.setPubnubChannel(context, "channel_application");
        connection.setPubnubChannel(context, "Channel_User_1");
        waitFor("the other subscription", () -> server.isSubscribed("channel_application"));
        idleFor(500);
        server.publish("Channel_User_1", "{\"message_type\":\"chat\",\"text\":\"once\"}");
        waitFor("the message", () -> messages.size() > 1);
        // The extra half second leaves a duplicate time to arrive; 2 is the earlier chat message
        // plus "once".
        idleFor(500);
        assertEquals(2, messages.size());
    }
}
