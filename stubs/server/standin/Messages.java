/*
 * The text-question part of the back-end stand-in (ApiServer): the messages between clients and
 * advisors and the call history. Seeded from the data file's "messages" and "calls"; every message
 * the app saves is kept as it comes. A client's question is charged to the client's text credits
 * (the balances standin.Accounts keeps) as the app declares them used, free and paid, and refused
 * when they fall short; an advisor's answer, which carries the question's message_review_id,
 * marks that question answered (status 1). Each saved message but a live chat's (the apps publish
 * those themselves) is announced on its receiver's channel (Channel_User_<id> or
 * Channel_Advisor_<id>) to whoever listens (the PubNub stand-in).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

final class Messages {
    /** The app's message dates: "yyyy-MM-dd HH:mm:ss Z". */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z", Locale.US);
    /** Rows per page of chat heads and of a thread. */
    private static final int PAGE = 20;
    /** What a client sends an advisor as a question: it is charged and waits for an answer. */
    private static final Set<String> QUESTIONS = Set.of("text", "photo", "audio");
    /** Message fields the app sends and reads back, kept as sent. */
    private static final String[] FIELDS = {"message_type", "msg_text", "msg_date", "video_url", "review_status",
            "message_review_id", "response_time"};

    private final Accounts accounts;
    private final Advisors advisors;
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> calls = new ArrayList<>();
    private final List<BiConsumer<String, String>> listeners = new CopyOnWriteArrayList<>();

    Messages(JsonObject data, Accounts accounts, Advisors advisors) {
        this.accounts = accounts;
        this.advisors = advisors;
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonObject seed = e.getAsJsonObject();
            Map<String, String> p = new LinkedHashMap<>();
            seed.entrySet().forEach(entry -> p.put(entry.getKey(), entry.getValue().getAsString()));
            JsonObject message = message(p);
            message.addProperty("status", seed.get("status").getAsString());
            message.addProperty("time", ZonedDateTime.parse(seed.get("msg_date").getAsString(), DATE).toEpochSecond());
            messages.add(message);
        }
        for (JsonElement e : data.getAsJsonArray("calls")) {
            calls.add(e.getAsJsonObject().deepCopy());
        }
    }

    /** Calls the listener with (channel, message JSON) for each message saved. */
    void onPublish(BiConsumer<String, String> listener) {
        listeners.add(listener);
    }

    /**
     * saveChatPayload: message_type, msg_text, msg_date, video_url, message_review_id,
     * response_time, sender_id/_type, receiver_id/_type; a client's question also free_used and
     * paid_used, the text credits it takes.
     */
    Object save(Map<String, String> p) {
        JsonObject message;
        synchronized (this) {
            if (party(p.get("sender_type"), p.get("sender_id")) == null || party(p.get("receiver_type"), p.get("receiver_id")) == null) {
                return ApiServer.error("No such sender or receiver");
            }
            String type = p.getOrDefault("message_type", "");
            if (type.equals("text") && p.getOrDefault("msg_text", "").trim().isEmpty()) return ApiServer.error("The message is empty");
            if ((type.equals("photo") || type.equals("audio")) && p.getOrDefault("video_url", "").isEmpty()) {
                return ApiServer.error("The message has no file");
            }
            boolean question = p.get("sender_type").equals("client") && QUESTIONS.contains(type);
            if (question && !charge(p.get("sender_id"), p.getOrDefault("free_used", "0"), p.getOrDefault("paid_used", "0"))) {
                return ApiServer.error("You do not have enough credits");
            }
            message = message(p);
            message.addProperty("status", question ? "0" : "1");
            message.addProperty("time", Instant.now().getEpochSecond());
            if (p.get("sender_type").equals("advisor")) {
                for (JsonObject asked : messages) {
                    if (asked.get("message_review_id").getAsString().equals(message.get("message_review_id").getAsString())
                            && between(asked, p.get("receiver_id"), p.get("sender_id")) && asked.get("sender_type").getAsString().equals("client")) {
                        asked.addProperty("status", "1");
                    }
                }
            }
            messages.add(message);
        }
        // a live chat's messages are published by the apps themselves
        if (!message.get("message_type").getAsString().startsWith("live_")) {
            announce((p.get("receiver_type").equals("client") ? "Channel_User_" : "Channel_Advisor_") + p.get("receiver_id"),
                    announcement(message).toString());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "Message saved");
        reply.addProperty("id", message.get("id").getAsString());
        return reply;
    }

    /**
     * getChatHead_v3: id, type (client or advisor), page, search. The latest message of each of the
     * user's conversations, newest first, with the conversation's unanswered questions (count and
     * when the first was asked); search keeps those whose other party's name or text holds it.
     * An advisor also gets the count of calls missed.
     */
    synchronized Object chatHeads(Map<String, String> p) {
        String id = p.getOrDefault("id", "");
        String type = p.getOrDefault("type", "");
        String search = p.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        Map<String, JsonObject> heads = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i);
            boolean sent = m.get("sender_id").getAsString().equals(id) && m.get("sender_type").getAsString().equals(type);
            boolean received = m.get("receiver_id").getAsString().equals(id) && m.get("receiver_type").getAsString().equals(type);
            if (sent || received) {
                heads.putIfAbsent(sent ? m.get("receiver_id").getAsString() : m.get("sender_id").getAsString(), m);
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject head : heads.values()) {
            boolean sent = head.get("sender_id").getAsString().equals(id);
            String name = head.get(sent ? "receiver_displayname" : "sender_displayname").getAsString();
            if (search.isEmpty() || name.toLowerCase(Locale.ROOT).contains(search)
                    || head.get("msg_text").getAsString().toLowerCase(Locale.ROOT).contains(search)) {
                found.add(head);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject head : page(found, p.get("page"), PAGE)) {
            JsonObject row = row(head);
            long pending = 0;
            long since = 0;
            for (JsonObject m : messages) {
                if (between(m, head.get("sender_id").getAsString(), head.get("receiver_id").getAsString())
                        && m.get("sender_type").getAsString().equals("client") && m.get("status").getAsString().equals("0")) {
                    if (pending++ == 0) since = m.get("time").getAsLong();
                }
            }
            row.addProperty("pending_messages_count", String.valueOf(pending));
            row.addProperty("pending_timer_date", pending == 0 ? "" : "epoc_" + since);
            list.add(row);
        }
        long missed = type.equals("advisor")
                ? calls.stream().filter(c -> c.get("advisor_id").getAsString().equals(id) && c.get("status").getAsString().equals("missed")).count()
                : 0;
        JsonObject reply = new JsonObject();
        reply.addProperty("result", list.isEmpty() ? 0 : 1);
        reply.add("message", list);
        reply.addProperty("missed_count", String.valueOf(missed));
        return reply;
    }

    /** getChatBody: user_a, user_b, page; their messages, newest first, a page at a time. */
    synchronized Object chatBody(Map<String, String> p) {
        List<JsonObject> thread = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (between(messages.get(i), p.getOrDefault("user_a", ""), p.getOrDefault("user_b", ""))) thread.add(messages.get(i));
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : page(thread, p.get("page"), PAGE)) {
            JsonObject row = row(m);
            row.addProperty("pending_messages_count", "");
            row.addProperty("pending_timer_date", "");
            list.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", list.isEmpty() ? 0 : 1);
        reply.add("message", list);
        return reply;
    }

    /** getCallsForClient: client_id, limit, page. */
    Object callsForClient(Map<String, String> p) {
        return calls("client", p.getOrDefault("client_id", ""), p);
    }

    /** getCallsForAdvisor: advisor_id, limit, page. */
    Object callsForAdvisor(Map<String, String> p) {
        return calls("advisor", p.getOrDefault("advisor_id", ""), p);
    }

    /**
     * The user's calls, latest first, limit a page, with the advisor's name and picture and the
     * client's name; and how many messages to the user wait unanswered (status 0).
     */
    private synchronized Object calls(String type, String id, Map<String, String> p) {
        if (party(type, id) == null) return ApiServer.error("No such " + type);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject call : calls) {
            if (call.get(type + "_id").getAsString().equals(id)) mine.add(call);
        }
        mine.sort(Comparator.comparing((JsonObject c) -> c.get("start_time").getAsString()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject call : page(mine, p.get("page"), Integer.parseInt(p.getOrDefault("limit", String.valueOf(PAGE))))) {
            JsonObject row = call.deepCopy();
            JsonObject advisor = advisors.advisor(call.get("advisor_id").getAsString());
            row.add("username", advisor.get("username"));
            row.add("display_picture", advisor.get("display_picture"));
            row.add("client_username", accounts.client(call.get("client_id").getAsString()).get("username"));
            list.add(row);
        }
        long unread = messages.stream().filter(m -> m.get("receiver_id").getAsString().equals(id)
                && m.get("receiver_type").getAsString().equals(type) && m.get("status").getAsString().equals("0")).count();
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("unread_message_count", String.valueOf(unread));
        reply.add("calls", list);
        return reply;
    }

    /**
     * Takes the credits from the client's balances in Accounts, if both cover them; a negative
     * or unreadable count is refused.
     */
    private boolean charge(String clientId, String freeUsed, String paidUsed) {
        synchronized (accounts) {
            JsonObject client = accounts.client(clientId);
            long free;
            long paid;
            try {
                free = Long.parseLong(freeUsed);
                paid = Long.parseLong(paidUsed);
            } catch (NumberFormatException e) {
                return false;
            }
            long freeLeft = client.get("free_credit").getAsLong() - free;
            long paidLeft = client.get("paid_credit").getAsLong() - paid;
            if (free < 0 || paid < 0 || freeLeft < 0 || paidLeft < 0) return false;
            client.addProperty("free_credit", String.valueOf(freeLeft));
            client.addProperty("paid_credit", String.valueOf(paidLeft));
            return true;
        }
    }

    /** A new stored message from the request: the parties' names and the client's details from the accounts. */
    private JsonObject message(Map<String, String> p) {
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(messages.size() + 1));
        for (String side : new String[]{"sender", "receiver"}) {
            JsonObject party = party(p.get(side + "_type"), p.get(side + "_id"));
            m.addProperty(side + "_id", p.get(side + "_id"));
            m.addProperty(side + "_type", p.get(side + "_type"));
            m.add(side + "_displayname", party.get("username"));
            if (p.get(side + "_type").equals("client")) {
                m.add("client_dob", party.get("dob"));
                m.add("client_gender", party.get("gender"));
            }
        }
        for (String field : FIELDS) {
            m.addProperty(field, p.getOrDefault(field, ""));
        }
        if (m.get("msg_date").getAsString().isEmpty()) {
            m.addProperty("msg_date", ZonedDateTime.now(ZoneOffset.UTC).format(DATE));
        }
        return m;
    }

    /** A client (from Accounts) or an advisor (from Advisors), or null. */
    private JsonObject party(String type, String id) {
        if (id == null) return null;
        if ("client".equals(type)) return accounts.client(id);
        if ("advisor".equals(type)) return advisors.advisor(id);
        return null;
    }

    private static boolean between(JsonObject m, String a, String b) {
        String sender = m.get("sender_id").getAsString();
        String receiver = m.get("receiver_id").getAsString();
        return sender.equals(a) && receiver.equals(b) || sender.equals(b) && receiver.equals(a);
    }

    /** The stored message as the app reads it. */
    private static JsonObject row(JsonObject m) {
        JsonObject row = m.deepCopy();
        row.remove("time");
        row.addProperty("is_rateable", 0);
        row.addProperty("is_advisor_info", 0);
        return row;
    }

    /** The message as published: its fields, with the push notification parts the apps read. */
    private static JsonObject announcement(JsonObject m) {
        JsonObject message = row(m);
        JsonObject aps = new JsonObject();
        aps.addProperty("alert", m.get("sender_displayname").getAsString() + " sent you a message");
        aps.add("sender_Id", m.get("sender_id"));
        aps.add("sender_displayname", m.get("sender_displayname"));
        aps.add("receiver_id", m.get("receiver_id"));
        aps.add("receiver_displayname", m.get("receiver_displayname"));
        aps.add("type", m.get("message_type"));
        aps.addProperty("sound", "default");
        JsonObject apns = new JsonObject();
        apns.add("aps", aps);
        message.add("pn_apns", apns);
        JsonObject data = new JsonObject();
        data.add("alert", aps.get("alert"));
        data.add("sender-id", m.get("sender_id"));
        data.add("sender-displayname", m.get("sender_displayname"));
        data.add("receiver-id", m.get("receiver_id"));
        data.add("receiver-displayname", m.get("receiver_displayname"));
        data.add("message-type", m.get("message_type"));
        JsonObject gcm = new JsonObject();
        gcm.add("data", data);
        message.add("pn_gcm", gcm);
        return message;
    }

    /** Page number page (from 0) of size rows; past the end, none. */
    private static <T> List<T> page(List<T> rows, String page, int size) {
        int from;
        try {
            from = Integer.parseInt(page == null ? "0" : page) * size;
        } catch (NumberFormatException e) {
            from = 0;
        }
        return from >= rows.size() ? List.of() : rows.subList(Math.max(0, from), Math.min(rows.size(), from + size));
    }

    /** Adds a call (standin.Calls: a completed or missed one) to the history. */
    synchronized void addCall(JsonObject call) {
        calls.add(call);
    }

    /** The history's calls of a client or advisor (type null: every call), latest first. */
    synchronized List<JsonObject> callsOf(String type, String id) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject call : calls) {
            if (type == null || call.get(type + "_id").getAsString().equals(id)) found.add(call);
        }
        found.sort(Comparator.comparing((JsonObject c) -> c.get("start_time").getAsString()).reversed());
        return found;
    }

    /** Whether the advisor has written to the client at or after the time (epoch seconds). */
    synchronized boolean wroteSince(String advisorId, String clientId, long since) {
        return messages.stream().anyMatch(m -> m.get("sender_type").getAsString().equals("advisor")
                && m.get("sender_id").getAsString().equals(advisorId) && m.get("receiver_id").getAsString().equals(clientId)
                && m.get("time").getAsLong() >= since);
    }

    /** The first page of the user's chat heads, as getChatHead_v3 lists them. */
    synchronized JsonArray headsOf(String id, String type) {
        return ((JsonObject) chatHeads(Map.of("id", id, "type", type))).getAsJsonArray("message");
    }

    /** Copies of the messages the advisor sent or received. */
    synchronized List<JsonObject> messagesOf(String advisorId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : messages) {
            if (m.get("sender_type").getAsString().equals("advisor") && m.get("sender_id").getAsString().equals(advisorId)
                    || m.get("receiver_type").getAsString().equals("advisor") && m.get("receiver_id").getAsString().equals(advisorId)) {
                found.add(m.deepCopy());
            }
        }
        return found;
    }

    /**
     * Records the client's review of a call: its review_status becomes the stars given. Null if
     * done, else why not (no such call of the client with the advisor, or already reviewed).
     */
    synchronized String reviewCall(String callId, String clientId, String advisorId, String stars) {
        for (JsonObject call : calls) {
            if (call.get("id").getAsString().equals(callId) && call.get("client_id").getAsString().equals(clientId)
                    && call.get("advisor_id").getAsString().equals(advisorId)) {
                if (!call.get("review_status").getAsString().equals("0")) return "This call has already been rated";
                call.addProperty("review_status", stars);
                return null;
            }
        }
        return "No such call";
    }

    /**
     * An admin's notice to an advisor (message type advisor_com, from sender "admin" 0), stored
     * unread and announced on the advisor's channel; returns it.
     */
    JsonObject addNotice(String advisorId, String text) {
        JsonObject m = new JsonObject();
        synchronized (this) {
            JsonObject advisor = advisors.advisor(advisorId);
            m.addProperty("id", String.valueOf(messages.size() + 1));
            m.addProperty("sender_id", "0");
            m.addProperty("sender_type", "admin");
            m.addProperty("sender_displayname", "Psychic Txt Admin");
            m.addProperty("receiver_id", advisorId);
            m.addProperty("receiver_type", "advisor");
            m.add("receiver_displayname", advisor.get("username"));
            m.addProperty("message_type", "advisor_com");
            m.addProperty("msg_text", text);
            m.addProperty("msg_date", ZonedDateTime.now(ZoneOffset.UTC).format(DATE));
            m.addProperty("video_url", "");
            m.addProperty("review_status", "0");
            m.addProperty("message_review_id", "notice-" + m.get("id").getAsString());
            m.addProperty("response_time", "");
            m.addProperty("status", "0");
            m.addProperty("time", Instant.now().getEpochSecond());
            messages.add(m);
        }
        String published = announcement(m).toString();
        for (BiConsumer<String, String> listener : listeners) {
            listener.accept("Channel_Advisor_" + advisorId, published);
        }
        return m;
    }

    /** Marks the advisor's notice (by id and message_review_id) read; false if there is none such. */
    synchronized boolean acknowledge(String advisorId, String messageReviewId, String id) {
        for (JsonObject m : messages) {
            if (m.get("id").getAsString().equals(id) && m.get("message_type").getAsString().equals("advisor_com")
                    && m.get("receiver_id").getAsString().equals(advisorId) && m.get("message_review_id").getAsString().equals(messageReviewId)) {
                m.addProperty("status", "1");
                return true;
            }
        }
        return false;
    }

    /** Tells the listeners of a message (JSON) to announce on a channel. */
    void announce(String channel, String json) {
        for (BiConsumer<String, String> listener : listeners) {
            listener.accept(channel, json);
        }
    }
}
