/*
 * The notice part of the back-end stand-in (ApiServer): an admin's notice to an advisor, sent
 * from the admin console (sendAdminNotification, which a test posts as the admin would), is kept
 * with the advisor's messages (standin.Messages, message type advisor_com, unread) and announced on
 * the advisor's channel; the advisor's app acknowledges it (acknowledgeAdminNotification), which
 * marks it read.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

final class Notices {
    private final Advisors advisors;

    Notices(Advisors advisors) {
        this.advisors = advisors;
    }

    /** sendAdminNotification (the admin console): advisor_id, msg_text. */
    Object send(Map<String, String> p, Messages messages) {
        if (p.get("advisor_id") == null || advisors.advisor(p.get("advisor_id")) == null) return ApiServer.error("No such advisor");
        if (p.getOrDefault("msg_text", "").trim().isEmpty()) return ApiServer.error("The notice is empty");
        JsonObject notice = messages.addNotice(p.get("advisor_id"), p.get("msg_text").trim());
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "Notice sent");
        reply.add("id", notice.get("id"));
        return reply;
    }

    /** acknowledgeAdminNotification: advisor_id, message_review_id, notification_id (the notice's id). */
    Object acknowledge(Map<String, String> p, Messages messages) {
        if (!messages.acknowledge(p.get("advisor_id"), p.get("message_review_id"), p.get("notification_id"))) {
            return ApiServer.error("No such notice");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "Acknowledged");
        return reply;
    }
}
