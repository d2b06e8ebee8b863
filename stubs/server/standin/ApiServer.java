/*
 * Stand-in for the app's HTTP back end, which can't be had here: a small server on this machine
 * (JDK com.sun.net.httpserver) that answers the app's POSTed form parameters (or GET query
 * parameters) from its own data file and state. It runs with the tests and the start only; it is
 * not on the app's class path.
 * Each request is routed by the last segment of its path (the endpoint name the app's URLs end in),
 * but for the file storage's paths /s3/ and /cognito (standin.Uploads); paths under images/ are
 * the pictures the data names (Advisors.picture).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

public final class ApiServer implements AutoCloseable {
    /** The data file the server seeds itself from. */
    static final String DATA = System.getProperty("stub.data", "stubs/data/server.json");

    private final HttpServer server;
    private final AppStatus app;
    private final Advisors advisors;
    private final Messages messages;
    private final Map<String, Function<Map<String, String>, Object>> endpoints = new HashMap<>();
    private volatile boolean down;
    /** "endpoint params" of every request, in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public ApiServer(int port) throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        Horoscope horoscope = new Horoscope(data.getAsJsonObject("horoscope"));
        endpoints.put("getHoroscopeFeed", horoscope::feed);
        endpoints.put("getZodiacCompatibility", horoscope::zodiacCompatibility);
        endpoints.put("getCelebrities", horoscope::celebrities);
        endpoints.put("getCelebrityCompatibility", horoscope::celebrityCompatibility);
        app = new AppStatus(data.getAsJsonObject("app"));
        endpoints.put("checkVersion", app::checkVersion);
        endpoints.put("getAppStatus", app::appStatus);
        advisors = new Advisors(data.getAsJsonObject("advisors"), this::url);
        Accounts accounts = new Accounts(data, advisors);
        endpoints.put("getAdvisorWithoutReviews", advisors::withoutReviews);
        endpoints.put("getAdvisorGroups", p -> advisors.groups(accounts.client(p.get("client_id"))));
        endpoints.put("createActivity", advisors::createActivity);
        endpoints.put("updateLiveStatus", advisors::updateLiveStatus);
        endpoints.put("updateCallStatus", advisors::updateCallStatus);
        endpoints.put("getReviewsForAdvisor", advisors::reviews);
        endpoints.put("getSignUpBonus", accounts::signUpBonus);
        endpoints.put("getClientFromDeviceId", accounts::clientFromDevice);
        endpoints.put("login", accounts::login);
        endpoints.put("getClientFromAuthValue", accounts::clientFromAuthValue);
        endpoints.put("getClientFromAccountId", accounts::clientFromAccountId);
        endpoints.put("createClient", accounts::createClient);
        endpoints.put("getCredits", accounts::credits);
        endpoints.put("createTransaction", accounts::createTransaction);
        Profiles profiles = new Profiles(data.getAsJsonArray("tags"), accounts);
        endpoints.put("updateClient", profiles::updateClient);
        endpoints.put("getTags", profiles::tags);
        endpoints.put("saveTags", profiles::saveTags);
        // Voice calls: Twilio tokens, conferences, Twilio's status callbacks, missed calls, re-engagement
        Calls calls = new Calls(data, accounts, advisors, new java.util.function.Supplier<Messages>() {
            @Override
            public Messages get() {
                return messages;
            }
        });
        endpoints.put("getTwillioToken", calls::token);
        endpoints.put("createConference", calls::createConference);
        endpoints.put("callStatus", calls::callStatus);
        endpoints.put("Calls.json", calls::placed);
        endpoints.put("getMissedCalls", calls::missedCalls);
        endpoints.put("getChatHeadReEngagement", calls::reEngagement);
        // Credits, subscriptions, promo codes and the prize wheel
        Purchases purchases = new Purchases(data.getAsJsonObject("store"), accounts);
        endpoints.put("getInappCredits", purchases::products);
        endpoints.put("validateToken", purchases::validateToken);
        endpoints.put("downgradeSubscriptionAndroid", purchases::downgrade);
        endpoints.put("restorePurchaseAndroid", purchases::restore);
        Coupons promos = new Coupons(data.getAsJsonArray("coupons"), data.getAsJsonArray("promo_codes"),
                data.getAsJsonArray("wheel_items"), accounts);
        endpoints.put("isCoupunAvailable", promos::available);
        endpoints.put("applyPromocode", promos::applyPromocode);
        endpoints.put("updateCredits", promos::updateCredits);
        endpoints.put("updateFreeSeconds", promos::updateFreeSeconds);
        endpoints.put("getWheelItems", promos::wheelItems);
        endpoints.put("updateWheelCredits", promos::updateWheelCredits);
        endpoints.put("horoscope", horoscope::page);

        // Ratings, pay and notices: standin.Reviews, standin.Pay, standin.Notices;
        // the messages they read are made below, so these look them up when asked
        Reviews reviews = new Reviews(data.getAsJsonArray("review_metadata"), accounts, advisors);
        endpoints.put("getReviewMetadata", reviews::metadata);
        endpoints.put("createReview", p -> reviews.create(p, ApiServer.this.messages));
        endpoints.put("createAdvisorReply", reviews::reply);
        Pay pay = new Pay(data.getAsJsonObject("pay"), advisors);
        endpoints.put("getPay", p -> pay.statement(p, ApiServer.this.messages));
        Notices notices = new Notices(advisors);
        endpoints.put("sendAdminNotification", p -> notices.send(p, ApiServer.this.messages));
        endpoints.put("acknowledgeAdminNotification", p -> notices.acknowledge(p, ApiServer.this.messages));

        // news feed, More tab settings and the privacy-policy and terms pages
        Blogs blogs = new Blogs(data.getAsJsonArray("blogs"), data.getAsJsonObject("pages"));
        endpoints.put("getBlogs", blogs::blogs);
        endpoints.put("updateEmailSubscription", new Settings(accounts)::updateEmailSubscription);

        // live chat: chat rooms, extended credits, the advisor's templates (standin.LiveChats), relayed
        // on PubNub through the listeners of the messages
        LiveChats liveChats = new LiveChats(data, accounts, advisors, new BiConsumer<String, String>() {
            @Override
            public void accept(String channel, String json) {
                messages.announce(channel, json);
            }
        });
        endpoints.put("createChatRoom", liveChats::createChatRoom);
        endpoints.put("updateChatRoom", liveChats::updateChatRoom);
        endpoints.put("getExtendedCredits", liveChats::extendedCredits);
        endpoints.put("getAdvisorFullProfile", liveChats::fullProfile);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        // seeding the messages looks their advisors up, whose URLs take the server's address
        messages = new Messages(data, accounts, advisors);
        endpoints.put("saveChatPayload", p -> liveChats.save(p, messages::save));
        endpoints.put("getChatHead_v3", messages::chatHeads);
        endpoints.put("getChatBody", messages::chatBody);
        endpoints.put("getCallsForClient", messages::callsForClient);
        endpoints.put("getCallsForAdvisor", messages::callsForAdvisor);
        Uploads uploads = new Uploads();
        server.createContext("/s3/", uploads::s3);
        server.createContext("/cognito", uploads::cognito);
        server.createContext("/pages/", exchange -> {
            if (down) exchange.close();
            else if (exchange.getRequestURI().getPath().equals("/pages/horoscope")) handle(exchange);
            else blogs.page(exchange);
        });
        server.start();
    }

    /** The base address, ending in '/'; the app's endpoint URLs are this followed by their name. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Sets the version the store offers (checkVersion); one above the app's leads to the update screen. */
    public void setStoreVersion(String version) {
        app.setStoreVersion(version);
    }

    /** Takes the back end down (every connection is dropped unanswered) or brings it up again. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Sets call_disabled, which getAdvisorWithoutReviews reports: "1" LIVE and TXT buttons on the lists' rows, "0" CONSULT. */
    public void setCallDisabled(String value) {
        advisors.setCallDisabled(value);
    }

    /** Sets the service status (getAppStatus): 1 up, 0 down for maintenance. */
    public void setAppStatus(int status) {
        app.setStatus(status);
    }

    /**
     * Changes an advisor's status, statusType being "live", "call", "normal" (text) or "activation"
     * (value "1" deactivates), and announces it to the listeners of onAdvisorStatus.
     */
    public void setAdvisorStatus(String advisorId, String statusType, String value) {
        advisors.setStatus(advisorId, statusType, value);
    }

    /**
     * Calls the listener on each advisor status change with the app's status message
     * {"message_type": "refreshAdvisorList", "status_type": ..., "advisor": {id: advisor}} (for the
     * PubNub stand-in to publish on channel_application).
     */
    public void onAdvisorStatus(Consumer<JsonObject> listener) {
        advisors.onStatus(listener);
    }

    /**
     * Calls the listener with (channel, message JSON) for each chat message saved, announced on
     * its receiver's channel (for the PubNub stand-in to publish).
     */
    public void onMessage(BiConsumer<String, String> listener) {
        messages.onPublish(listener);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (down) {
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/images/")) {
            byte[] picture = advisors.picture(path.substring(1));
            requests.add("GET " + path);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(picture == null ? 404 : 200, picture == null ? -1 : picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (picture != null) out.write(picture);
            }
            return;
        }
        Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (exchange.getRequestURI().getRawQuery() != null) {
            params.putAll(form(exchange.getRequestURI().getRawQuery()));
        }
        requests.add(name + " " + params);
        Function<Map<String, String>, Object> endpoint = endpoints.get(name);
        int status = endpoint == null ? 404 : 200;
        Object reply;
        try {
            reply = endpoint == null ? error("No such endpoint: " + name) : endpoint.apply(params);
        } catch (RuntimeException e) {
            status = 500;
            reply = error(String.valueOf(e.getMessage()));
        }
        byte[] body = (reply instanceof String ? (String) reply : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
        boolean page = reply instanceof String && ((String) reply).startsWith("<!DOCTYPE html>");
        exchange.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** The app's failure shape: result 0 and a message it shows. */
    static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("message", message);
        return reply;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
