/*
 * The voice-call part of the back-end stand-in (ApiServer): the Twilio Voice access tokens it
 * issues (getTwillioToken), the conferences clients ask for (Twillio_VOIP_API/createConference),
 * the call legs it places through Twilio for them, Twilio's status callbacks on those legs
 * (callStatus, which Twilio POSTs to the back end), the advisors' missed calls (getMissedCalls)
 * and the clients an advisor may re-engage (getChatHeadReEngagement). Seeded from the data file's
 * "voice" section: past calls and missed calls, which join the call history standin.Messages keeps.
 *
 * A conference first rings the advisor ("advisor_<id>", from the client's name); when Twilio
 * reports that leg answered, the client is rung ("client_<id>", from the advisor's name). Twilio
 * delivers each leg to the device registered for its identity as a push; the legs placed are
 * listed as Twilio's REST resource lists them (Calls.json), for whoever stands for Twilio's cloud.
 * When a leg is completed the call goes into the history with its duration, charged to the client's
 * live seconds (2 credits a minute, so a credit is 30 seconds) at the conference's rate; when the
 * advisor's leg is busy, unanswered or cancelled it goes in as the advisor's missed call.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

final class Calls {
    /** The Twilio account the back end places its calls with. */
    private static final String ACCOUNT_SID = "AC5f1c0e8d2b7a4c39e6d1f0a2b3c4d5e6";
    /** Twilio call statuses that end a leg that was never answered. */
    private static final Set<String> UNANSWERED = Set.of("busy", "no-answer", "canceled", "failed");
    private static final int PAGE = 20;

    private final Accounts accounts;
    private final Advisors advisors;
    private final Supplier<Messages> messages;
    /** Token to the identity it was issued for. */
    private final Map<String, String> tokens = new HashMap<>();               // guarded by this
    private final Map<String, JsonObject> conferences = new LinkedHashMap<>(); // guarded by this
    /** Call sid to leg, in the order placed. */
    private final Map<String, JsonObject> legs = new LinkedHashMap<>();       // guarded by this

    /**
     * The history lives in Messages, made after the server starts; hence the supplier. The data
     * file's past and missed calls of the "voice" section join its "calls", which Messages seeds
     * its history from.
     */
    Calls(JsonObject data, Accounts accounts, Advisors advisors, Supplier<Messages> messages) {
        this.accounts = accounts;
        this.advisors = advisors;
        this.messages = messages;
        JsonArray history = data.getAsJsonArray("calls");
        for (JsonElement e : data.getAsJsonObject("voice").getAsJsonArray("calls")) {
            JsonObject call = e.getAsJsonObject().deepCopy();
            call.addProperty("id", String.valueOf(history.size() + 1));
            history.add(call);
        }
    }

    /** getTwillioToken: identity ("client_<id>" or "advisor_<id>" of an account). */
    synchronized Object token(Map<String, String> p) {
        String identity = p.getOrDefault("identity", "");
        if (party(identity) == null) return ApiServer.error("No such identity: " + identity);
        // Unlike Twilio's Voice access tokens, which are signed JWTs carrying the identity and a
        // voice grant, this stub issues an opaque "tw-" string with a random UUID that carries
        // neither.
        String token = "tw-" + UUID.randomUUID();
        tokens.put(token, identity);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("token", token);
        return reply;
    }

    /**
     * createConference: client_id, advisor_id, advisor_rate (credits a minute). Refused (result 0)
     * for an advisor not taking calls or a client whose live credits don't cover three minutes;
     * result 2 for an advisor on a call. Otherwise the advisor is rung.
     */
    synchronized Object createConference(Map<String, String> p) {
        JsonObject client = accounts.client(p.get("client_id"));
        JsonObject advisor = p.get("advisor_id") == null ? null : advisors.advisor(p.get("advisor_id"));
        if (client == null || advisor == null) return ApiServer.error("No such client or advisor");
        double rate;
        try {
            rate = Double.parseDouble(p.getOrDefault("advisor_rate", ""));
        } catch (NumberFormatException e) {
            return ApiServer.error("Bad rate: " + p.get("advisor_rate"));
        }
        String callStatus = advisor.get("call_status").getAsString();
        if (callStatus.equals("2")) {
            JsonObject reply = ApiServer.error("The advisor is on another call");
            reply.addProperty("result", 2);
            return reply;
        }
        if (!callStatus.equals("1") || advisor.get("deactivated").getAsString().equals("1")) {
            return ApiServer.error("The advisor is not taking calls now");
        }
        if (2.0 * seconds(client) / 60 < rate * 3) return ApiServer.error("You do not have enough credits for a call");

        JsonObject conference = new JsonObject();
        String id = String.valueOf(conferences.size() + 1);
        conference.addProperty("id", id);
        conference.addProperty("client_id", client.get("id").getAsString());
        conference.addProperty("advisor_id", advisor.get("id").getAsString());
        conference.addProperty("rate", rate);
        conference.addProperty("start_time", LocalDateTime.now(ZoneOffset.UTC).format(Advisors.TIME));
        conference.addProperty("status", "ringing");
        conferences.put(id, conference);
        place(conference, "client:" + client.get("username").getAsString(), "advisor_" + advisor.get("id").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "Your request was sent to " + advisor.get("username").getAsString());
        reply.addProperty("conference_id", id);
        return reply;
    }

    /**
     * callStatus, Twilio's status callback on a leg: CallSid, CallStatus (in-progress, completed,
     * busy, no-answer, canceled, failed), CallDuration (seconds, when completed).
     */
    synchronized Object callStatus(Map<String, String> p) {
        JsonObject leg = legs.get(p.getOrDefault("CallSid", ""));
        if (leg == null) return ApiServer.error("No such call");
        String status = p.getOrDefault("CallStatus", "");
        leg.addProperty("status", status);
        JsonObject conference = conferences.get(leg.get("conference").getAsString());
        boolean advisorLeg = leg.get("to").getAsString().startsWith("advisor_");
        if (conference.get("status").getAsString().equals("ringing") && advisorLeg && status.equals("in-progress")) {
            conference.addProperty("status", "in-progress");
            JsonObject advisor = advisors.advisor(conference.get("advisor_id").getAsString());
            place(conference, "client:" + advisor.get("username").getAsString(), "client_" + conference.get("client_id").getAsString());
        } else if (conference.get("status").getAsString().equals("ringing") && advisorLeg && UNANSWERED.contains(status)) {
            conference.addProperty("status", "missed");
            messages.get().addCall(history(conference, "missed", 0, 0, 0));
        } else if (!conference.get("status").getAsString().equals("ended") && status.equals("completed")) {
            conference.addProperty("status", "ended");
            long duration;
            try {
                duration = Math.max(0, Long.parseLong(p.getOrDefault("CallDuration", "0")));
            } catch (NumberFormatException e) {
                duration = 0;
            }
            messages.get().addCall(charge(conference, duration));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        return reply;
    }

    /** Calls.json, as Twilio's REST resource lists the calls placed: To (optional); newest first. */
    synchronized Object placed(Map<String, String> p) {
        // This stub returns every leg in one response with no paging, unlike Twilio's Calls list,
        // which pages its results and puts paging fields such as page, page_size and next_page_uri
        // beside "calls".
        JsonArray list = new JsonArray();
        List<JsonObject> all = new ArrayList<>(legs.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            if (!p.containsKey("To") || all.get(i).get("to").getAsString().equals(p.get("To"))) list.add(all.get(i).deepCopy());
        }
        JsonObject reply = new JsonObject();
        reply.add("calls", list);
        return reply;
    }

    /** getMissedCalls: advisor_id, page, limit; the advisor's missed calls, latest first. */
    synchronized Object missedCalls(Map<String, String> p) {
        String advisorId = p.getOrDefault("advisor_id", "");
        if (advisors.advisor(advisorId) == null) return ApiServer.error("No such advisor");
        List<JsonObject> missed = missed(advisorId);
        int size;
        int page;
        try {
            size = Integer.parseInt(p.getOrDefault("limit", String.valueOf(PAGE)));
            page = Integer.parseInt(p.getOrDefault("page", "0"));
        } catch (NumberFormatException e) {
            return ApiServer.error("Bad page");
        }
        JsonArray list = new JsonArray();
        for (int i = page * size; i >= 0 && i < Math.min(missed.size(), page * size + size); i++) {
            JsonObject call = missed.get(i);
            JsonObject row = new JsonObject();
            row.add("id", call.get("id"));
            row.add("client_id", call.get("client_id"));
            row.add("client_username", accounts.client(call.get("client_id").getAsString()).get("username"));
            row.add("session_date", call.get("start_time"));
            row.addProperty("session_type", "call");
            list.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "1");
        reply.addProperty("missed_count", String.valueOf(missed.size()));
        reply.add("message", list);
        return reply;
    }

    /**
     * getChatHeadReEngagement: id, user_type, page, search. For an advisor, one row for each client
     * with a call or missed call the advisor has not followed up (written to the client since):
     * the conversation's latest message, or the session itself when they have none.
     */
    synchronized Object reEngagement(Map<String, String> p) {
        String advisorId = p.getOrDefault("id", "");
        if (!"advisor".equals(p.get("user_type")) || advisors.advisor(advisorId) == null) return ApiServer.error("No such advisor");
        String search = p.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        Map<String, JsonObject> byClient = new LinkedHashMap<>();
        for (JsonObject call : messages.get().callsOf("advisor", advisorId)) {
            String clientId = call.get("client_id").getAsString();
            if (!byClient.containsKey(clientId)
                    && !messages.get().wroteSince(advisorId, clientId, epoch(call.get("start_time").getAsString()))) {
                byClient.put(clientId, call);
            }
        }
        JsonArray heads = messages.get().headsOf(advisorId, "advisor");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : byClient.entrySet()) {
            JsonObject row = null;
            for (JsonElement head : heads) {
                JsonObject h = head.getAsJsonObject();
                if (h.get("sender_id").getAsString().equals(entry.getKey()) || h.get("receiver_id").getAsString().equals(entry.getKey())) {
                    row = h;
                }
            }
            if (row == null) row = sessionRow(entry.getValue(), advisorId);
            String name = row.get("sender_id").getAsString().equals(advisorId) ? row.get("receiver_displayname").getAsString()
                    : row.get("sender_displayname").getAsString();
            if (search.isEmpty() || name.toLowerCase(Locale.ROOT).contains(search)) list.add(row);
        }
        JsonArray shown = new JsonArray();
        int page;
        try {
            page = Integer.parseInt(p.getOrDefault("page", "0"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        for (int i = page * PAGE; i >= 0 && i < Math.min(list.size(), page * PAGE + PAGE); i++) shown.add(list.get(i));
        JsonObject reply = new JsonObject();
        reply.addProperty("result", shown.isEmpty() ? 0 : 1);
        reply.add("message", shown);
        return reply;
    }

    /** A history call without a message yet, as a chat head from the client. */
    private JsonObject sessionRow(JsonObject call, String advisorId) {
        JsonObject client = accounts.client(call.get("client_id").getAsString());
        JsonObject advisor = advisors.advisor(advisorId);
        boolean missed = call.get("status").getAsString().equals("missed");
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(1_000_000 + Integer.parseInt(call.get("id").getAsString())));
        row.add("sender_id", client.get("id"));
        row.addProperty("sender_type", "client");
        row.add("sender_displayname", client.get("username"));
        row.addProperty("receiver_id", advisorId);
        row.addProperty("receiver_type", "advisor");
        row.add("receiver_displayname", advisor.get("username"));
        row.addProperty("msg_text", missed ? "Missed call" : "Call of " + call.get("duration").getAsString() + " seconds");
        row.addProperty("msg_date", call.get("start_time").getAsString() + " +0000");
        row.addProperty("status", "1");
        row.addProperty("video_url", "");
        row.addProperty("message_type", "text");
        row.addProperty("review_status", "0");
        row.addProperty("message_review_id", "call-" + call.get("id").getAsString());
        row.add("client_dob", client.get("dob"));
        row.add("client_gender", client.get("gender"));
        row.addProperty("response_time", "");
        row.addProperty("pending_messages_count", "0");
        row.addProperty("pending_timer_date", "");
        row.addProperty("is_rateable", 0);
        row.addProperty("is_advisor_info", 0);
        return row;
    }

    /** A leg Twilio rings: its sid, from, to and status, as Twilio lists it. */
    private void place(JsonObject conference, String from, String to) {
        JsonObject leg = new JsonObject();
        String sid = "CA" + UUID.randomUUID().toString().replace("-", "");
        leg.addProperty("sid", sid);
        leg.addProperty("account_sid", ACCOUNT_SID);
        leg.addProperty("from", from);
        leg.addProperty("to", to);
        leg.addProperty("status", "ringing");
        leg.addProperty("conference", conference.get("id").getAsString());
        legs.put(sid, leg);
    }

    /** The completed call, its cost taken from the client's free live seconds first, then paid. */
    private JsonObject charge(JsonObject conference, long duration) {
        double rate = conference.get("rate").getAsDouble();
        synchronized (accounts) {
            JsonObject client = accounts.client(conference.get("client_id").getAsString());
            long cost = Math.round(rate * duration / 60 * 30);
            long free = Math.min(cost, Long.parseLong(client.get("free_seconds").getAsString()));
            long paid = Math.min(cost - free, Long.parseLong(client.get("paid_seconds").getAsString()));
            client.addProperty("free_seconds", String.valueOf(Long.parseLong(client.get("free_seconds").getAsString()) - free));
            client.addProperty("paid_seconds", String.valueOf(Long.parseLong(client.get("paid_seconds").getAsString()) - paid));
            return history(conference, "completed", duration, paid / 30.0, free / 30.0);
        }
    }

    private JsonObject history(JsonObject conference, String status, long duration, double paid, double free) {
        JsonObject call = new JsonObject();
        call.addProperty("id", String.valueOf(messages.get().callsOf(null, null).size() + 1));
        call.add("client_id", conference.get("client_id"));
        call.add("advisor_id", conference.get("advisor_id"));
        call.addProperty("status", status);
        call.add("start_time", conference.get("start_time"));
        call.addProperty("duration", String.valueOf(duration));
        call.addProperty("usd_rate", String.format(Locale.US, "%.2f", conference.get("rate").getAsDouble()));
        call.addProperty("usd_charged", String.format(Locale.US, "%.2f", paid));
        call.addProperty("free_usd_charged", String.format(Locale.US, "%.2f", free));
        call.addProperty("is_refunded", "0");
        call.addProperty("review_status", "0");
        call.addProperty("re_engagement_done", "0");
        return call;
    }

    /** The advisor's missed calls, latest first. */
    private List<JsonObject> missed(String advisorId) {
        List<JsonObject> missed = new ArrayList<>();
        for (JsonObject call : messages.get().callsOf("advisor", advisorId)) {
            if (call.get("status").getAsString().equals("missed")) missed.add(call);
        }
        return missed;
    }

    private JsonObject party(String identity) {
        if (identity.startsWith("client_")) return accounts.client(identity.substring("client_".length()));
        if (identity.startsWith("advisor_")) return advisors.advisor(identity.substring("advisor_".length()));
        return null;
    }

    private static long seconds(JsonObject client) {
        return Long.parseLong(client.get("paid_seconds").getAsString()) + Long.parseLong(client.get("free_seconds").getAsString());
    }

    private static long epoch(String time) {
        return LocalDateTime.parse(time, Advisors.TIME).toEpochSecond(ZoneOffset.UTC);
    }
}
