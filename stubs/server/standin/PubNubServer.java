/*
 * Stand-in for PubNub's real-time messaging service, which can't be had here: an HTTPS server on this
 * machine (127.0.0.1, JDK com.sun.net.httpserver) speaking the part of PubNub's REST protocol that the
 * app's SDK (pubnub-gson 5.2.1) uses: publish, subscribe long-poll, presence heartbeat, leave and
 * state, push-channel registration and time. The app reaches it through its origin setting
 * (Constants.PUBNUB_ORIGIN, system property pubnub.origin). Its certificate comes from the keystore
 * keytool makes in the build (system property stub.tls.keystore), which the test JVM also trusts.
 * It runs with the tests and the start only; it is not on the app's class path.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PubNubServer implements AutoCloseable {
    static final String KEYSTORE = System.getProperty("stub.tls.keystore", "target/stub-tls.p12");
    private static final char[] PASSWORD = "changeit".toCharArray();
    /** How long a subscribe long-poll is held before an empty answer, as PubNub does. */
    private static final long HOLD_MILLIS = 280_000;

    /** A published message: its timetoken, channel and entry of the subscribe answer. */
    private record Message(long timetoken, String channel, JsonObject entry) {
    }

    private final HttpsServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<Message> messages = new ArrayList<>();             // guarded by this
    /** Channel to the uuids of the subscribers listening on it. */
    private final Map<String, Set<String>> subscribed = new HashMap<>();  // guarded by this
    private final Map<String, Set<String>> pushChannels = new HashMap<>(); // guarded by this
    private long lastTimetoken;                                           // guarded by this
    private boolean closed;                                               // guarded by this
    /** "METHOD path?query" of every request, in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public PubNubServer(int port) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, PASSWORD);
        // The first security provider's TLS: Conscrypt under Robolectric. The JDK's own (SunJSSE)
        // would fail there on Conscrypt's EC parameters and break TLS for the whole JVM.
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(pool);   // each held long-poll takes a thread
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Announces a message on a channel as a publisher would (a back end has no publisher uuid);
     * returns its timetoken.
     */
    public long publish(String channel, String json) {
        return publish(channel, JsonParser.parseString(json), null);
    }

    /** Whether a subscriber is listening on the channel (past its first, timetoken-only answer). */
    public synchronized boolean isSubscribed(String channel) {
        return !subscribed.getOrDefault(channel, Set.of()).isEmpty();
    }

    /** The channels whose push notifications are registered for a device token. */
    public synchronized Set<String> pushChannels(String token) {
        return new HashSet<>(pushChannels.getOrDefault(token, Set.of()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();   // raw: a message segment may hold %2F
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        Map<String, String> params = ApiServer.form(query == null ? "" : query);
        String[] s = path.substring(1).split("/");
        Object reply;
        try {
            // The publish and subscribe keys in the path are never checked, unlike PubNub, which
            // refuses a request whose key it does not know.
            if (s.length == 7 && s[0].equals("publish")) {
                // publish/{pubKey}/{subKey}/0/{channel}/0/{message}
                reply = List.of(1, "Sent", String.valueOf(publish(dec(s[4]), JsonParser.parseString(dec(s[6])), params.get("uuid"))));
            } else if (s.length == 5 && s[0].equals("v2") && s[1].equals("subscribe")) {
                // v2/subscribe/{subKey}/{channel,channel-pnpres,...}/0?tt=...
                reply = subscribe(s[2], Arrays.asList(dec(s[3]).split(",")), Long.parseLong(params.getOrDefault("tt", "0")),
                        params.getOrDefault("uuid", ""));
            } else if (s.length == 7 && s[1].equals("presence") && (s[6].equals("heartbeat") || s[6].equals("leave"))) {
                // v2/presence/sub-key/{subKey}/channel/{channels}/heartbeat|leave
                if (s[6].equals("leave")) leave(Arrays.asList(dec(s[5]).split(",")), params.getOrDefault("uuid", ""));
                // A leave only removes the uuid from the channel's subscribers here, unlike
                // PubNub, which also announces a leave event on the channel's -pnpres channel; a
                // heartbeat records nothing at all.
                reply = presence(s[6].equals("leave") ? "leave" : null, null);
            } else if (s.length == 9 && s[1].equals("presence") && s[8].equals("data")) {
                // v2/presence/sub-key/{subKey}/channel/{channels}/uuid/{uuid}/data?state={...}
                JsonElement state = JsonParser.parseString(params.getOrDefault("state", "{}"));
                for (String channel : dec(s[5]).split(",")) {
                    JsonObject event = new JsonObject();
                    event.addProperty("action", "state-change");
                    event.addProperty("uuid", dec(s[7]));
                    event.addProperty("timestamp", System.currentTimeMillis() / 1000);
                    event.add("data", state);
                    publish(channel + "-pnpres", event, null);
                }
                // The state is only echoed back and announced as a state-change event, unlike
                // PubNub, which also keeps it for the uuid on those channels.
                reply = presence(null, state);
            } else if (s[0].equals("v1") && s[1].equals("push") && (s.length == 6 || s.length == 7 && s[6].equals("remove"))) {
                // v1/push/sub-key/{subKey}/devices/{token}?add=...|remove=..., or .../remove for all
                registerPush(dec(s[5]), params.get("add"), s.length == 7 ? null : params.get("remove"), s.length == 7);
                reply = List.of(1, "Modified Channels");
            } else if (s.length == 2 && s[0].equals("time")) {
                reply = List.of(nextTimetoken());
            } else {
                JsonObject error = new JsonObject();
                error.addProperty("status", 404);
                error.addProperty("error", true);
                error.addProperty("message", "Not Found");
                reply(exchange, 404, error);
                return;
            }
        } catch (InterruptedException e) {
            exchange.close();
            return;
        }
        reply(exchange, 200, reply);
    }

    private synchronized long nextTimetoken() {
        // a 17-digit PubNub timetoken (tenths of microseconds), strictly increasing
        lastTimetoken = Math.max(lastTimetoken + 1, System.currentTimeMillis() * 10_000L);
        return lastTimetoken;
    }

    private synchronized long publish(String channel, JsonElement payload, String publisher) {
        long timetoken = nextTimetoken();
        JsonObject entry = new JsonObject();
        entry.addProperty("a", "1");
        entry.addProperty("f", 0);
        if (publisher != null) entry.addProperty("i", publisher);
        entry.add("p", timetoken(timetoken));
        entry.addProperty("c", channel);
        entry.add("d", payload);
        messages.add(new Message(timetoken, channel, entry));
        notifyAll();
        return timetoken;
    }

    /**
     * A subscribe answer: with timetoken 0 just the current timetoken (a subscriber sees only what
     * is published after it); otherwise the messages on its channels newer than its timetoken,
     * waiting for one to come.
     */
    private synchronized JsonObject subscribe(String subKey, List<String> channels, long since, String uuid) throws InterruptedException {
        JsonObject envelope = new JsonObject();
        JsonArray due = new JsonArray();
        long next = since == 0 ? nextTimetoken() : since;
        if (since != 0) {
            for (String channel : channels) subscribed.computeIfAbsent(channel, c -> new HashSet<>()).add(uuid);
            long deadline = System.currentTimeMillis() + HOLD_MILLIS;
            while (due.isEmpty() && !closed && System.currentTimeMillis() < deadline) {
                for (Message message : messages) {
                    if (message.timetoken() > since && channels.contains(message.channel())) {
                        JsonObject entry = message.entry().deepCopy();
                        entry.addProperty("k", subKey);
                        due.add(entry);
                        next = Math.max(next, message.timetoken());
                    }
                }
                if (due.isEmpty()) wait(Math.max(1, deadline - System.currentTimeMillis()));
            }
        }
        envelope.add("t", timetoken(next));
        envelope.add("m", due);
        return envelope;
    }

    /** The subscriber with this uuid leaves the channels: it no longer listens on them. */
    private synchronized void leave(List<String> channels, String uuid) {
        for (String channel : channels) subscribed.getOrDefault(channel, new HashSet<>()).remove(uuid);
    }

    /**
     * Registrations are kept by device token alone; the push type parameter, which PubNub
     * requires, is never read here.
     */
    private synchronized void registerPush(String token, String add, String remove, boolean removeAll) {
        Set<String> channels = pushChannels.computeIfAbsent(token, t -> new HashSet<>());
        if (add != null) channels.addAll(Arrays.asList(add.split(",")));
        if (remove != null) channels.removeAll(Arrays.asList(remove.split(",")));
        if (removeAll) channels.clear();
    }

    private static JsonObject timetoken(long timetoken) {
        JsonObject t = new JsonObject();
        t.addProperty("t", String.valueOf(timetoken));
        t.addProperty("r", 1);
        return t;
    }

    /** PubNub's presence answer, with the action or the state it reports. */
    private static JsonObject presence(String action, JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.addProperty("message", "OK");
        if (action != null) reply.addProperty("action", action);
        if (payload != null) reply.add("payload", payload);
        reply.addProperty("service", "Presence");
        return reply;
    }

    private static void reply(HttpExchange exchange, int status, Object reply) throws IOException {
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String dec(String segment) {
        return URLDecoder.decode(segment, StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        server.stop(0);   // ends every open connection: held long-polls see the connection drop
        synchronized (this) {
            closed = true;
            notifyAll();
        }
        pool.shutdownNow();
    }
}
