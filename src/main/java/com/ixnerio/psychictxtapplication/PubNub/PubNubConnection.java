/*
 * Manages realtime subscriptions: setPubnubChannel builds one client per channel, records it per
 * channel, subscribes with presence and attaches a listener that routes incoming data to the
 * registered IPubNub callbacks. Messages whose message_type is update_credits go to
 * onUpdateCredits with four payload strings, while other messages and presence state go to
 * getMessage as JSON text. The callback list, the retry counter and the latest-client field are
 * shared by every channel's listener. Callers register receivers with setCallback and drop them
 * with removeCallback or removeallCallbacks.
 */
package com.ixnerio.psychictxtapplication.PubNub;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnerio.psychictxtapplication.Object.Data;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Singletons.PubnubSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNReconnectionPolicy;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult;
import com.pubnub.api.models.consumer.presence.PNSetStateResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PubNubConnection {

    /**
     * Created eagerly, so getInstance builds a new one only if this public field has been set to
     * null.
     */
    public static PubNubConnection instance = new PubNubConnection();
    /**
     * Holds the most recently created client and is reassigned to whichever client last reports a
     * connection; sendState and the fallbacks in unsubscribeChannel and checkChannelexistence act
     * on it.
     */
    public PubNub pubNub;

    /**
     * Receivers of every channel's events, notified in insertion order; setCallback adds a
     * receiver only when no equal one is present.
     */
    public ArrayList<IPubNub> callbacks_connection = new ArrayList<>();

    /**
     * Maps each subscribed channel name to the client that subscribed it, so unsubscribing reaches
     * that client; unsubscribeChannel removes the entry.
     */
    private final Map<String, PubNub> channelClients = new HashMap<>();

    public final String TAG = this.getClass().getSimpleName();
    /**
     * Counts retries after error statuses across all listeners; reset to zero whenever any client
     * connects.
     */
    private int count = 0;

    public static synchronized PubNubConnection getInstance() {
        if (instance == null) {
            instance = new PubNubConnection();
        }
        return instance;

    }

    /**
     * Appends the callback unless an equal one is registered. Example with [A, B]: adding C
     * reaches i = 1, the last index, with no match and appends; adding B matches at i = 1 and
     * breaks before the last-index check can append it.
     */
    public void setCallback(IPubNub pubnub_connection) {
        if (callbacks_connection != null && !callbacks_connection.isEmpty()) {

            for (int i = 0; i < callbacks_connection.size(); i++) {
                if (pubnub_connection.equals(callbacks_connection.get(i))) {
                    break;

                }
                if (i == (callbacks_connection.size() - 1)) {
                    callbacks_connection.add(pubnub_connection);

                    break;
                }
            }
        } else {
            callbacks_connection.add(pubnub_connection);
        }

    }

    /**
     * Builds the configuration, returns early when the channel is already subscribed, and
     * otherwise creates, records and subscribes a new client and attaches its listener. The
     * channel must not be null, since equals is called on it.
     */
    public void setPubnubChannel(final Context context, String channel) {
        final PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey(Constants.PUBNUB_SUBSCRIBE_KEY);
        pnConfiguration.setPublishKey(Constants.PUBNUB_PUBLISH_KEY);
        pnConfiguration.setReconnectionPolicy(PNReconnectionPolicy.LINEAR);

        if (!channel.equals(UserSession.getInstance(context).getUserChannelName()) ||
                !channel.equals("channel_application")) {
            pnConfiguration.setPresenceTimeoutWithCustomInterval(40, 18);
            // The uuid joins user type and user id with an underscore, so type 2 and id 15 give
            // "2_15".
            pnConfiguration.setUuid(new UserSession(context).getUserType() + "_" + new UserSession(context).getUserId());
        }
        pnConfiguration.setSecure(true);
        pnConfiguration.setOrigin(Constants.PUBNUB_ORIGIN);

        // Returns before building a new client when a client already subscribes to this
        // channel; the check must come after configuration only because it needs no config.
        if (checkChannelexistence(channel)) {
            return;
        }
        // Replaces the field, so only the most recently created client is reachable through this
        // field; sendState acts on it, while unsubscribeChannel uses the channel's own client.
        pubNub = new PubNub(pnConfiguration);
        channelClients.put(channel, pubNub);

        pubNub.subscribe().channels(Arrays.asList(channel)).withPresence().execute();

        // Publishes the client to PubnubSingleton under the matching role; other channels' clients
        // are reachable only through channelClients and the pubNub field.
        if (channel.equals(UserSession.getInstance(context).getUserChannelName()))
            PubnubSingleton.getInstance().setPubNub_channel(pubNub);
        else if (channel.equals("channel_application")) {
            PubnubSingleton.getInstance().setPubNub_application(pubNub);
        }


        // Each client gets its own listener, but all listeners share count, callbacks_connection
        // and the pubNub field.
        pubNub.addListener(new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
                try {
                    if (status.isError()) {
                        // Retries while count is 0 to 30, so at most 31 retries happen between two
                        // connections; exceptions thrown by retry are ignored by the catch.
                        if (count <= 30) {
                            status.retry();
                            count++;

                        }
                    }
                } catch (Exception e) {

                }

                if (status.getCategory() == PNStatusCategory.PNConnectedCategory) {
                    // Connected: keep this instance and reset the retry count
                    PubNubConnection.this.pubNub = pubnub;
                    count = 0;
                }
            }

            @Override
            public void message(PubNub pubnub, PNMessageResult message) {
                Util.loginfo(TAG, "message    " + message.getMessage().toString());
                try {
                    // The payload must be a JSON object with a message_type string; otherwise
                    // getString throws, the catch prints it and no callback is told.
                    JSONObject json = new JSONObject(message.getMessage().toString());

                    if (json.getString("message_type").equals("update_credits")) {
                        // Credit updates go only to onUpdateCredits, never to getMessage.
                        updateCredits(message.getMessage().toString());
                    } else {
                        if (callbacks_connection != null && !callbacks_connection.isEmpty()) {
                            for (int i = 0; i < callbacks_connection.size(); i++) {
                                // Each callback receives the raw JSON text rather than the parsed
                                // object.
                                callbacks_connection.get(i).getMessage(message.getMessage().toString());
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {
                // handle incoming presence data
                if (presence.getState() != null)
                    setState(presence.getState().toString());
            }


            @Override
            public void signal(PubNub pnObj, PNSignalResult pnSignalResult) {

            }

            @Override
            public void uuid(PubNub pnObj, PNUUIDMetadataResult pnUuidMetadataResult) {

            }

            @Override
            public void channel(PubNub pnObj, PNChannelMetadataResult pnChannelMetadataResult) {

            }

            @Override
            public void membership(PubNub pnObj,
                                   PNMembershipResult pnMembershipResult) {

            }

            @Override
            public void messageAction(PubNub pnObj,
                                      PNMessageActionResult pnMessageActionResult) {

            }

            @Override
            public void file(PubNub pnObj, PNFileEventResult pnFileEventResult) {

            }
        });
    }


    public void unsubscribeChannel(String channelname) {
        // Uses and forgets the channel's recorded client; when none is recorded it falls back to
        // the latest client in pubNub.
        PubNub client = channelClients.containsKey(channelname) ? channelClients.remove(channelname) : pubNub;
        client.unsubscribe().channels(Arrays.asList(channelname)).execute();
        client.getSubscribedChannels().remove(channelname);
    }

    /**
     * Checks the channel's recorded client first and then the latest client's subscribed list, so
     * a channel subscribed by an earlier client is found only through channelClients.
     */
    private boolean checkChannelexistence(String channelName) {
        PubNub client = channelClients.get(channelName);
        if (client != null && client.getSubscribedChannels().contains(channelName)) {
            return true;
        }
        if (pubNub != null) {
            for (int i = 0; i < pubNub.getSubscribedChannels().size(); i++) {
                if (channelName.equals(pubNub.getSubscribedChannels().get(i))) {
                    return true;

                }

            }
        }

        return false;
    }

    public void removeallCallbacks() {
        if (callbacks_connection != null)
            callbacks_connection.clear();
    }

    /**
     * Removes the first equal entry; a callback that is not registered leaves the list unchanged.
     */
    public void removeCallback(IPubNub iPubNub) {
        try {
            if (callbacks_connection != null && !callbacks_connection.isEmpty()) {
                callbacks_connection.remove(iPubNub);

            }
        } catch (Exception e) {
            Util.loginfo(TAG, "removecallbackerror", e);
        }
    }

    /**
     * Parses the presence state both with Gson into Data and as a JSONObject, then copies Data's
     * type into message_type and its typing flag into isTyping, so receivers handle presence
     * through the same getMessage path as messages.
     */
    private void setState(String presence) {
        Util.loginfo(TAG, presence);
        Data data = new Gson().fromJson(presence, Data.class);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(presence);
            jsonObject.put("message_type", data.getType());
            jsonObject.put("isTyping", data.getIsTyping());
        } catch (Exception e) {
            e.printStackTrace();
            Util.loginfo(TAG, "setState", e);

        }
        if (callbacks_connection != null && !callbacks_connection.isEmpty()) {
            for (int i = 0; i < callbacks_connection.size(); i++) {
                callbacks_connection.get(i).getMessage(jsonObject.toString());
            }
        }
    }

    /**
     * Sets presence state on the named channel through the latest client in pubNub, whatever
     * channel that client subscribed; the result status is only logged.
     */
    public void sendState(String channelname, JsonObject jsonObject) {
        pubNub.setPresenceState().channels(Arrays.asList(channelname))
                .state(jsonObject)
                .async(new PNCallback<PNSetStateResult>() {
                    @Override
                    public void onResponse(PNSetStateResult result, PNStatus status) {

                        Util.loginfo(TAG, status.toString());
                    }
                });

    }

    /**
     * Reads free_credit, paid_credit, free_seconds and paid_seconds from the payload object. The
     * strings are read inside the loop for each callback, so a missing key throws at the first
     * callback and none is notified.
     */
    public void updateCredits(String message) {
        try {
            JSONObject update_credits = new JSONObject(message);
            JSONObject payload = update_credits.getJSONObject("payload");
            if (callbacks_connection != null && !callbacks_connection.isEmpty()) {
                for (int i = 0; i < callbacks_connection.size(); i++) {
                    callbacks_connection.get(i).onUpdateCredits(
                            payload.getString("free_credit"),
                            payload.getString("paid_credit"),
                            payload.getString("free_seconds"),
                            payload.getString("paid_seconds")

                    );
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
