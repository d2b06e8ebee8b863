/*
 * The advisor part of the back-end stand-in (ApiServer): the advisors with their current live,
 * call and text status, the home screen's groups, spotlights and promotion, and the activity log
 * advisors' apps send. Seeded from the data file's "advisors" section; status changes are kept and
 * announced to whoever listens (the PubNub stand-in).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

final class Advisors {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The field each status_type of the app's status messages changes. */
    private static final Map<String, String> STATUS_FIELDS = Map.of(
            "live", "live_status", "call", "call_status", "normal", "status", "activation", "deactivated");
    /** Fields holding a path under the server's base address; the app loads them as full URLs. */
    private static final String[] URL_FIELDS = {"display_picture", "video_thumb", "intro_video", "s3_image"};

    private final Supplier<String> base;
    private final String callDisabled;
    private final Map<String, JsonObject> advisors = new LinkedHashMap<>();
    private final JsonArray groups;
    private final JsonArray spotlights;
    private final JsonObject promotion;
    private final List<JsonObject> activities = new ArrayList<>();
    private final List<Consumer<JsonObject>> listeners = new CopyOnWriteArrayList<>();

    Advisors(JsonObject data, Supplier<String> base) {
        this.base = base;
        callDisabled = data.get("call_disabled").getAsString();
        for (JsonElement e : data.getAsJsonArray("list")) {
            advisors.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().deepCopy());
        }
        groups = data.getAsJsonArray("groups");
        spotlights = data.getAsJsonArray("spotlights");
        promotion = data.getAsJsonObject("promotion");
    }

    /** The advisor as the app gets it, or null. */
    synchronized JsonObject advisor(String id) {
        JsonObject advisor = advisors.get(id);
        return advisor == null ? null : withUrls(advisor);
    }

    /** getAdvisorWithoutReviews: every advisor keyed by id, or with id only that advisor. */
    synchronized Object withoutReviews(Map<String, String> p) {
        String id = p.get("id");
        JsonObject message = new JsonObject();
        if (id != null && !id.isEmpty()) {
            if (!advisors.containsKey(id)) return ApiServer.error("No such advisor");
            message.add(id, withUrls(advisors.get(id)));
        } else {
            advisors.forEach((key, advisor) -> message.add(key, withUrls(advisor)));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("call_disabled", callDisabled);
        reply.add("message", message);
        return reply;
    }

    /**
     * getAdvisorGroups for the client (null for a guest): the groups with their advisor ids, the
     * "live" group being whoever is live or on call now; spotlights; the promotion while it runs;
     * the client's selected tags. Test advisors are left out for all but test clients.
     */
    synchronized Object groups(JsonObject client) {
        boolean testClient = client != null && client.get("is_test_client").getAsString().equals("1");
        JsonArray list = new JsonArray();
        for (JsonElement e : groups) {
            JsonObject group = e.getAsJsonObject().deepCopy();
            JsonArray shown = new JsonArray();
            for (JsonElement id : group.get("slug").getAsString().equals("live") ? live() : group.getAsJsonArray("values")) {
                JsonObject advisor = advisors.get(id.getAsString());
                if (advisor.get("deactivated").getAsString().equals("0")
                        && (testClient || advisor.get("is_test_advisor").getAsString().equals("0"))) {
                    shown.add(id);
                }
            }
            group.add("values", shown);
            list.add(group);
        }
        JsonObject message = new JsonObject();
        message.add("advisor_groups", list);
        message.add("spotlights", spotlights);
        message.add("client_selected_tags", client == null ? new JsonArray() : client.getAsJsonArray("client_selected_tags"));
        LocalDateTime now = LocalDateTime.now();
        if (promotion.get("status").getAsString().equals("1")
                && !now.isBefore(LocalDateTime.parse(promotion.get("start_time").getAsString(), TIME))
                && !now.isAfter(LocalDateTime.parse(promotion.get("end_time").getAsString(), TIME))) {
            message.add("promotion", withUrls(promotion));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.add("message", message);
        return reply;
    }

    /** createActivity: advisor_id, advisor_username, activity_type, description; kept in the log. */
    synchronized Object createActivity(Map<String, String> p) {
        if (!advisors.containsKey(p.get("advisor_id"))) return ApiServer.error("No such advisor");
        JsonObject activity = new JsonObject();
        activity.addProperty("id", String.valueOf(activities.size() + 1));
        for (String key : new String[]{"advisor_id", "advisor_username", "activity_type", "description"}) {
            activity.addProperty(key, p.getOrDefault(key, ""));
        }
        activity.addProperty("created_at", LocalDateTime.now().format(TIME));
        activities.add(activity);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "Activity recorded");
        reply.addProperty("id", activity.get("id").getAsString());
        return reply;
    }

    /**
     * Changes one advisor's status: statusType "live" (live_status), "call" (call_status), "normal"
     * (text status) or "activation" (deactivated); then tells the listeners, with the app's status
     * message {"status_type": statusType, "advisor": {id: advisor}}.
     */
    void setStatus(String id, String statusType, String value) {
        JsonObject message = new JsonObject();
        synchronized (this) {
            JsonObject advisor = advisors.get(id);
            String field = STATUS_FIELDS.get(statusType);
            if (advisor == null) throw new IllegalArgumentException("No such advisor: " + id);
            if (field == null) throw new IllegalArgumentException("No such status type: " + statusType);
            advisor.addProperty(field, value);
            JsonObject keyed = new JsonObject();
            keyed.add(id, withUrls(advisor));
            message.addProperty("status_type", statusType);
            message.add("advisor", keyed);
        }
        for (Consumer<JsonObject> listener : listeners) {
            listener.accept(message);
        }
    }

    void onStatus(Consumer<JsonObject> listener) {
        listeners.add(listener);
    }

    /** The ids of the advisors who are live or on call now. */
    private JsonArray live() {
        JsonArray ids = new JsonArray();
        advisors.forEach((id, advisor) -> {
            if (available(advisor, "live_status") || available(advisor, "call_status")) ids.add(id);
        });
        return ids;
    }

    /** Live or call status "1" (available) or "2" (busy in a session). */
    private static boolean available(JsonObject advisor, String field) {
        String status = advisor.get(field).getAsString();
        return status.equals("1") || status.equals("2");
    }

    private JsonObject withUrls(JsonObject item) {
        JsonObject copy = item.deepCopy();
        for (String field : URL_FIELDS) {
            if (copy.has(field) && !copy.get(field).getAsString().isEmpty()) {
                copy.addProperty(field, base.get() + copy.get(field).getAsString());
            }
        }
        return copy;
    }
}
