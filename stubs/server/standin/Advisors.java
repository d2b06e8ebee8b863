/*
 * The advisor part of the back-end stand-in (ApiServer): the advisors with their current live,
 * call and text status, the home screen's groups, spotlights and promotion, the clients' reviews
 * of each advisor, and the activity log advisors' apps send. Seeded from the data file's
 * "advisors" section; status changes (an advisor's app going live or on a call, or a test's own
 * call) are kept and announced to whoever listens (the PubNub stand-in, on channel_application).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

final class Advisors {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The field each status_type of the app's status messages changes. */
    private static final Map<String, String> STATUS_FIELDS = Map.of(
            "live", "live_status", "call", "call_status", "normal", "status", "activation", "deactivated");
    /** Fields holding a path under the server's base address; the app loads them as full URLs. */
    private static final String[] URL_FIELDS = {"display_picture", "video_thumb", "intro_video", "s3_image"};

    private final Supplier<String> base;
    private volatile String callDisabled;
    private final Map<String, JsonObject> advisors = new LinkedHashMap<>();
    private final JsonArray groups;
    private final JsonArray spotlights;
    private final JsonObject promotion;
    /** Every review, newest first. */
    private final List<JsonObject> reviews = new ArrayList<>();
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
        for (JsonElement e : data.getAsJsonArray("reviews")) {
            reviews.add(e.getAsJsonObject().deepCopy());
        }
        reviews.sort(Comparator.comparing((JsonObject r) -> r.get("created_at").getAsString()).reversed());
    }

    /** Sets the back end's call_disabled: "1" has the lists show LIVE and TXT buttons, "0" a consult button. */
    void setCallDisabled(String value) {
        callDisabled = value;
    }

    /** The advisor as the app gets it, or null. */
    synchronized JsonObject advisor(String id) {
        JsonObject advisor = advisors.get(id);
        return advisor == null ? null : withUrls(advisor);
    }

    /**
     * getAdvisorWithoutReviews: with id that advisor; without, every advisor keyed by id but the
     * test advisors. The list request names no client, so it carries only what every client may
     * see; a test client learns of a test advisor from its status messages, which the app filters.
     */
    synchronized Object withoutReviews(Map<String, String> p) {
        String id = p.get("id");
        JsonObject message = new JsonObject();
        if (id != null && !id.isEmpty()) {
            if (!advisors.containsKey(id)) return ApiServer.error("No such advisor");
            message.add(id, withUrls(advisors.get(id)));
        } else {
            advisors.forEach((key, advisor) -> {
                if (advisor.get("is_test_advisor").getAsString().equals("0")) message.add(key, withUrls(advisor));
            });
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

    /**
     * getReviewsForAdvisor: advisor_id, page (from 0). The advisor's reviews, newest first, 20 a
     * page, with its rating and review count; an advisor's reviews it may still answer (no reply
     * yet) have can_reply "1".
     */
    synchronized Object reviews(Map<String, String> p) {
        JsonObject advisor = advisors.get(p.get("advisor_id"));
        if (advisor == null) return ApiServer.error("No such advisor");
        int page;
        try {
            page = Integer.parseInt(p.getOrDefault("page", "0"));
        } catch (NumberFormatException e) {
            return ApiServer.error("Bad page: " + p.get("page"));
        }
        JsonArray message = new JsonArray();
        int index = 0;
        for (JsonObject review : reviews) {
            if (!review.get("advisor_id").getAsString().equals(p.get("advisor_id"))) continue;
            if (index >= page * 20 && index < page * 20 + 20) {
                JsonObject shown = review.deepCopy();
                shown.addProperty("can_reply", review.get("reply_text").getAsString().isEmpty() ? "1" : "0");
                message.add(shown);
            }
            index++;
        }
        JsonObject ratings = new JsonObject();
        ratings.add("review_count", advisor.get("review_count"));
        ratings.add("rating", advisor.get("ratings"));
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.add("ratings", ratings);
        reply.add("message", message);
        return reply;
    }

    /** updateLiveStatus: id, live_status ("0" off, "1" available, "2" busy), from the advisor's app. */
    Object updateLiveStatus(Map<String, String> p) {
        return updateStatus(p.get("id"), "live", p.get("live_status"));
    }

    /** updateCallStatus: id, call_status ("0" off, "1" available, "2" on a call), from the advisor's app. */
    Object updateCallStatus(Map<String, String> p) {
        return updateStatus(p.get("id"), "call", p.get("call_status"));
    }

    private Object updateStatus(String id, String statusType, String value) {
        synchronized (this) {
            if (id == null || !advisors.containsKey(id)) return ApiServer.error("No such advisor");
        }
        if (!List.of("0", "1", "2").contains(String.valueOf(value))) return ApiServer.error("Bad status: " + value);
        setStatus(id, statusType, value);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "Status updated");
        return reply;
    }

    /**
     * The picture at the path of an advisor's picture or video thumbnail or of the promotion's
     * image (the data holds none), as PNG: a placeholder figure, or for the promotion a plain
     * banner, on a colour of the path's own; null for any other path.
     */
    synchronized byte[] picture(String path) {
        boolean banner = path.equals(promotion.get("s3_image").getAsString());
        boolean known = banner;
        for (JsonObject advisor : advisors.values()) {
            known |= path.equals(advisor.get("display_picture").getAsString()) || path.equals(advisor.get("video_thumb").getAsString());
        }
        if (!known) return null;
        BufferedImage image = new BufferedImage(banner ? 720 : 96, banner ? 240 : 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.8f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        if (!banner) {
            g.setColor(new Color(0xF2F2F7));
            g.fillOval(30, 14, 36, 36);
            g.fillOval(14, 54, 68, 60);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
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
     * message {"message_type": "refreshAdvisorList", "status_type": statusType, "advisor": {id: advisor}}.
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
            message.addProperty("message_type", "refreshAdvisorList");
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

    /**
     * Stores a client's review of the advisor (with the review's own fields added, such as the
     * chosen clickables and answers) under a new submission id, newest first, and counts it into
     * the advisor's rating and review count; returns the stored review.
     */
    synchronized JsonObject addReview(String advisorId, JsonObject review) {
        JsonObject advisor = advisors.get(advisorId);
        int last = 0;
        for (JsonObject r : reviews) last = Math.max(last, Integer.parseInt(r.get("submission_id").getAsString()));
        JsonObject stored = review.deepCopy();
        stored.addProperty("submission_id", String.valueOf(last + 1));
        stored.addProperty("advisor_id", advisorId);
        stored.addProperty("reply_text", "");
        stored.addProperty("created_at", LocalDateTime.now().format(TIME));
        reviews.add(0, stored);
        int count = advisor.get("review_count").getAsInt();
        double rating = (advisor.get("ratings").getAsDouble() * count + stored.get("review").getAsInt()) / (count + 1);
        advisor.addProperty("review_count", String.valueOf(count + 1));
        advisor.addProperty("ratings", String.format(java.util.Locale.US, "%.1f", rating));
        return stored;
    }

    /** The advisor's own reply to one of its reviews, once; null if done, else why not. */
    synchronized String reply(String advisorId, String submissionId, String text) {
        for (JsonObject review : reviews) {
            if (!review.get("submission_id").getAsString().equals(submissionId)) continue;
            if (!review.get("advisor_id").getAsString().equals(advisorId)) return "This review is not yours";
            if (!review.get("reply_text").getAsString().isEmpty()) return "This review already has your reply";
            review.addProperty("reply_text", text);
            return null;
        }
        return "No such review";
    }
}
