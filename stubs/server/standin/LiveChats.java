/*
 * The live-chat part of the back-end stand-in (ApiServer): the chat rooms between a client and an
 * advisor, the offers of extended credits, and the advisor's full profile with its reply templates
 * (the data file's "advisor_templates" and "extended_credits"). It stores what the apps send and
 * relays it on PubNub, and never answers for either party:
 * - createChatRoom (the client's app) takes the client's live seconds into the room (live credits
 *   are 2 a minute: the seconds at the advisor's rate, less the discount, are what the room grants)
 *   and relays the request to the advisor (livechat_request on Channel_Advisor_<id>, with the FCM
 *   data message PubNub's push gateway would send the advisor's device);
 * - updateChatRoom relays each party's step on the room's channel live_session_<id> (accept,
 *   reject, start, pause, resume, continue, end, discard: livechat_accepted, livechat_rejected,
 *   livechat_<step>, livechat_ended, with a live_chat_<step> row for the thread) or, for the
 *   client's cancel and miss, on the advisor's channel (livechat_canceled, stop_ringing). The
 *   advisor's accept makes the advisor busy (live status 2); a discard makes the advisor available
 *   again; after a chat the advisor's app does (updateLiveStatus). A room that ends without a
 *   chat gives the client's seconds back;
 * - the client's summary of the chat (saveChatPayload live_chat_summary) settles it: the seconds
 *   it says were used, free and paid, are charged at the room's rate and the rest given back.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

final class LiveChats {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z", Locale.US);
    /** Live credits a minute of live seconds is worth in the client's balance. */
    private static final double BALANCE_RATE = 2;

    private final Accounts accounts;
    private final Advisors advisors;
    private final JsonObject templates;
    private final JsonArray offers;
    private final BiConsumer<String, String> publish;
    private final List<Room> rooms = new ArrayList<>();   // guarded by this

    /** A chat room: its parties, rate, the balance seconds it holds and its state. */
    private static final class Room {
        final String id;
        final String clientId;
        final String advisorId;
        final double rate;
        long heldFree;
        long heldPaid;
        /** requested, accepted, running, paused, ended or closed (ended without a chat, or settled). */
        String state = "requested";

        Room(String id, String clientId, String advisorId, double rate) {
            this.id = id;
            this.clientId = clientId;
            this.advisorId = advisorId;
            this.rate = rate;
        }
    }

    LiveChats(JsonObject data, Accounts accounts, Advisors advisors, BiConsumer<String, String> publish) {
        this.accounts = accounts;
        this.advisors = advisors;
        this.templates = data.getAsJsonObject("advisor_templates");
        this.offers = data.getAsJsonArray("extended_credits");
        this.publish = publish;
    }

    /**
     * createChatRoom: client_id, advisor_id, discount (percent). Refused when the advisor is not
     * available for live chat or the client's live credits don't cover two minutes.
     */
    Object createChatRoom(Map<String, String> p) {
        JsonObject request;
        Room room;
        synchronized (this) {
            JsonObject advisor = advisors.advisor(p.get("advisor_id"));
            JsonObject client = accounts.client(p.get("client_id"));
            if (advisor == null || client == null) return ApiServer.error("No such client or advisor");
            if (advisor.get("live_disabled").getAsString().equals("1")) {
                return ApiServer.error(advisor.get("live_disable_reason").getAsString());
            }
            if (advisor.get("live_status").getAsString().equals("2")) return ApiServer.error("Sorry the Advisor is currently Busy.");
            if (!advisor.get("live_status").getAsString().equals("1")) return ApiServer.error("The advisor is not available for live chat");
            double discount = number(p.get("discount"));
            double rate = Double.parseDouble(advisor.get("live_rate").getAsString()) * (100 - discount) / 100;
            synchronized (accounts) {
                long free = Long.parseLong(client.get("free_seconds").getAsString());
                long paid = Long.parseLong(client.get("paid_seconds").getAsString());
                double credits = BALANCE_RATE * (free + paid) / 60;
                if (credits < rate * 2) return ApiServer.error("You do not have enough credits for a live chat");
                room = new Room(String.valueOf(1000 + rooms.size() + 1), client.get("id").getAsString(), advisor.get("id").getAsString(), rate);
                room.heldFree = free;
                room.heldPaid = paid;
                client.addProperty("free_seconds", "0");
                client.addProperty("paid_seconds", "0");
                rooms.add(room);
                request = payload(room, "livechat_request", "client", client.get("username").getAsString() + " wants to chat live");
                request.addProperty("free_seconds", String.valueOf(atRate(free, rate)));
                request.addProperty("paid_seconds", String.valueOf(atRate(paid, rate)));
                request.addProperty("live_rate", String.format(Locale.US, "%.2f", rate));
                // what PubNub's push gateway hands FCM for the advisor's device, as its data message
                JsonObject data = new JsonObject();
                data.addProperty("messageType", "livechat_request");
                data.addProperty("sessionId", room.id);
                data.addProperty("senderId", room.clientId);
                data.add("senderDisplayname", client.get("username"));
                data.addProperty("receiverId", room.advisorId);
                data.add("receiverDisplayname", advisor.get("username"));
                data.add("paidSeconds", request.get("paid_seconds"));
                data.add("freeSeconds", request.get("free_seconds"));
                data.add("alert", request.get("msg_text"));
                data.addProperty("appType", "user");
                JsonObject gcm = new JsonObject();
                gcm.add("data", data);
                request.add("pn_gcm", gcm);
                JsonObject reply = new JsonObject();
                reply.addProperty("result", 1);
                reply.addProperty("session_id", room.id);
                reply.addProperty("free_seconds", String.valueOf(atRate(free, rate)));
                reply.addProperty("paid_seconds", String.valueOf(atRate(paid, rate)));
                reply.addProperty("total_credits", String.format(Locale.US, "%.2f", credits));
                reply.addProperty("message", "Chat room created");
                publish.accept("Channel_Advisor_" + room.advisorId, request.toString());
                return reply;
            }
        }
    }

    /**
     * updateChatRoom: session_id, activity (live_chat_<step>), type (the user type of the party
     * taking it), extended_credits (live_chat_continue: the paid seconds the client added).
     */
    Object updateChatRoom(Map<String, String> p) {
        String activity = p.getOrDefault("activity", "");
        String type = p.getOrDefault("type", "");
        Room room;
        List<String[]> announce = new ArrayList<>();
        String status = null;
        synchronized (this) {
            room = rooms.stream().filter(r -> r.id.equals(p.get("session_id"))).findFirst().orElse(null);
            if (room == null) return ApiServer.error("No such chat room");
            String session = "live_session_" + room.id;
            String advisorChannel = "Channel_Advisor_" + room.advisorId;
            switch (activity) {
                case "live_chat_accept":
                case "live_chat_reject":
                    if (!room.state.equals("requested")) return ApiServer.error("The request has ended");
                    boolean accepted = activity.equals("live_chat_accept");
                    room.state = accepted ? "accepted" : "closed";
                    if (accepted) status = "2";
                    else giveBack(room, 0, 0);
                    announce.add(new String[]{session, payload(room, accepted ? "livechat_accepted" : "livechat_rejected", "advisor", "").toString()});
                    break;
                case "live_chat_cancel":
                case "live_chat_miss":
                    if (!room.state.equals("requested")) return ApiServer.error("The request has ended");
                    room.state = "closed";
                    giveBack(room, 0, 0);
                    announce.add(new String[]{advisorChannel,
                            payload(room, activity.equals("live_chat_cancel") ? "livechat_canceled" : "stop_ringing", "client", "").toString()});
                    break;
                case "live_chat_start":
                case "live_chat_pause":
                case "live_chat_resume":
                case "live_chat_continue":
                    String step = activity.substring("live_chat_".length());
                    String from = step.equals("start") ? "accepted" : step.equals("resume") ? "paused" : "running";
                    if (!room.state.equals(from) && !(step.equals("continue") && room.state.equals("paused"))) {
                        return ApiServer.error("The chat can't " + step + " now");
                    }
                    room.state = step.equals("pause") ? "paused" : "running";
                    JsonObject event = payload(room, "livechat_" + step, type, "");
                    if (step.equals("continue")) {
                        long added = hold(room, (long) number(p.get("extended_credits")));
                        event.addProperty("paid_seconds", String.valueOf(added));
                    }
                    announce.add(new String[]{session, payload(room, activity, type, "Chat " + pastTense(step) + " by " + type).toString()});
                    announce.add(new String[]{session, event.toString()});
                    break;
                case "live_chat_end":
                case "live_chat_discard":
                    if (room.state.equals("ended") || room.state.equals("closed") || room.state.equals("requested")) {
                        return ApiServer.error("The chat has ended");
                    }
                    boolean discard = activity.equals("live_chat_discard") || room.state.equals("accepted");
                    if (discard) {
                        room.state = "closed";
                        giveBack(room, 0, 0);
                        status = "1";
                    } else {
                        room.state = "ended";
                    }
                    announce.add(new String[]{session, payload(room, discard ? "livechat_discard" : "livechat_ended", type, "").toString()});
                    break;
                default:
                    return ApiServer.error("No such activity: " + activity);
            }
        }
        if (status != null) advisors.setStatus(room.advisorId, "live", status);
        for (String[] message : announce) publish.accept(message[0], message[1]);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "Chat room updated");
        return reply;
    }

    /**
     * saveChatPayload, passed on to the store; a client's live_chat_summary of an ended chat then
     * settles it: free_used and paid_used, seconds at the room's rate, are charged.
     */
    Object save(Map<String, String> p, Function<Map<String, String>, Object> store) {
        Object reply = store.apply(p);
        if ("live_chat_summary".equals(p.get("message_type")) && "client".equals(p.get("sender_type"))
                && reply instanceof JsonObject && ((JsonObject) reply).get("result").getAsInt() == 1) {
            synchronized (this) {
                for (int i = rooms.size() - 1; i >= 0; i--) {
                    Room room = rooms.get(i);
                    if (room.state.equals("ended") && room.clientId.equals(p.get("sender_id")) && room.advisorId.equals(p.get("receiver_id"))) {
                        room.state = "closed";
                        giveBack(room, (long) Math.ceil(number(p.get("free_used")) * room.rate / BALANCE_RATE),
                                (long) Math.ceil(number(p.get("paid_used")) * room.rate / BALANCE_RATE));
                        break;
                    }
                }
            }
        }
        return reply;
    }

    /**
     * getExtendedCredits: chat_rate; the packages of minutes a client can add to a chat at that
     * rate, with the credits they take.
     */
    Object extendedCredits(Map<String, String> p) {
        double rate = number(p.get("chat_rate"));
        if (rate <= 0) return ApiServer.error("No chat rate given");
        JsonArray list = new JsonArray();
        for (JsonElement e : offers) {
            JsonObject offer = e.getAsJsonObject().deepCopy();
            String credits = String.format(Locale.US, "%.2f", Integer.parseInt(offer.get("minutes").getAsString()) * rate);
            offer.addProperty("credits", credits);
            offer.addProperty("description", offer.get("minutes").getAsString() + " more minutes (" + credits + " credits) for $"
                    + offer.get("price").getAsString());
            list.add(offer);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.add("message", list);
        return reply;
    }

    /** getAdvisorFullProfile: id; the advisor with its reply templates, live, text and followup. */
    Object fullProfile(Map<String, String> p) {
        JsonObject advisor = advisors.advisor(p.get("id"));
        if (advisor == null) return ApiServer.error("No such advisor");
        JsonObject template = new JsonObject();
        JsonObject own = templates.has(p.get("id")) ? templates.getAsJsonObject(p.get("id")) : new JsonObject();
        for (String kind : new String[]{"live", "text", "followup"}) {
            template.add(kind, own.has(kind) ? own.get(kind).deepCopy() : new JsonArray());
        }
        advisor.add("template", template);
        JsonObject message = new JsonObject();
        message.add(p.get("id"), advisor);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.add("message", message);
        return reply;
    }

    /** Takes up to the paid seconds asked for from the client's balance into the room; how many. */
    private long hold(Room room, long paid) {
        synchronized (accounts) {
            JsonObject client = accounts.client(room.clientId);
            long taken = Math.max(0, Math.min(paid, Long.parseLong(client.get("paid_seconds").getAsString())));
            client.addProperty("paid_seconds", String.valueOf(Long.parseLong(client.get("paid_seconds").getAsString()) - taken));
            room.heldPaid += taken;
            return taken;
        }
    }

    /** Gives the client the seconds the room holds but those charged back. */
    private void giveBack(Room room, long freeCharged, long paidCharged) {
        synchronized (accounts) {
            JsonObject client = accounts.client(room.clientId);
            long free = Math.max(0, room.heldFree - freeCharged);
            long paid = Math.max(0, room.heldPaid - paidCharged);
            client.addProperty("free_seconds", String.valueOf(Long.parseLong(client.get("free_seconds").getAsString()) + free));
            client.addProperty("paid_seconds", String.valueOf(Long.parseLong(client.get("paid_seconds").getAsString()) + paid));
            room.heldFree = 0;
            room.heldPaid = 0;
        }
    }

    /** A message of the room from the party of this user type to the other, as the apps read it. */
    private JsonObject payload(Room room, String type, String senderType, String text) {
        boolean client = !senderType.equals("advisor");
        JsonObject clientAccount = accounts.client(room.clientId);
        JsonObject advisor = advisors.advisor(room.advisorId);
        JsonObject m = new JsonObject();
        m.addProperty("message_type", type);
        m.addProperty("session_id", room.id);
        m.addProperty("sender_id", client ? room.clientId : room.advisorId);
        m.addProperty("sender_type", client ? "client" : "advisor");
        m.add("sender_displayname", (client ? clientAccount : advisor).get("username"));
        m.addProperty("receiver_id", client ? room.advisorId : room.clientId);
        m.addProperty("receiver_type", client ? "advisor" : "client");
        m.add("receiver_displayname", (client ? advisor : clientAccount).get("username"));
        m.addProperty("msg_text", text);
        m.addProperty("msg_date", ZonedDateTime.now(ZoneOffset.UTC).format(DATE));
        m.addProperty("status", "1");
        m.addProperty("review_status", "0");
        m.addProperty("video_url", "");
        m.addProperty("message_review_id", type + "_" + room.id + "_" + System.nanoTime());
        m.addProperty("response_time", "live");
        m.add("client_dob", clientAccount.get("dob"));
        return m;
    }

    private static long atRate(long balanceSeconds, double rate) {
        return (long) Math.floor(balanceSeconds * BALANCE_RATE / rate);
    }

    private static String pastTense(String step) {
        return step.equals("start") ? "started" : step.equals("pause") ? "paused" : step.equals("resume") ? "resumed" : "continued";
    }

    /** A number the app sent; 0 when absent or not a number. */
    private static double number(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
