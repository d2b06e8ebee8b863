/*
 * The rating part of the back-end stand-in (ApiServer): the rating form's options (one per star
 * value, each with its clickables and follow-up questions), seeded from the data file's
 * "review_metadata"; a client's review of a call or live chat, checked against those options and
 * stored with the advisor's reviews (standin.Advisors, which counts it into the advisor's rating);
 * and the advisor's reply to a review.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Reviews {
    private final JsonArray metadata;
    private final Accounts accounts;
    private final Advisors advisors;
    /** The live chats (message_id) already rated. */
    private final Set<String> ratedChats = new HashSet<>();

    Reviews(JsonArray metadata, Accounts accounts, Advisors advisors) {
        this.metadata = metadata;
        this.accounts = accounts;
        this.advisors = advisors;
    }

    /** getReviewMetadata: the options, one per star value from "0" (not yet rated) to "5". */
    Object metadata(Map<String, String> p) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.add("message", metadata.deepCopy());
        return reply;
    }

    /**
     * createReview: advisor_id, client_id, option_id, option_value (the stars), comment, clickable
     * and question (JSON arrays of the chosen clickable_id and of question_id with
     * question_option_id, each of the option's own), and conference_id (a call of the client's with
     * the advisor) or message_id (a live chat); a session is rated once.
     */
    Object create(Map<String, String> p, Messages messages) {
        JsonObject client = accounts.client(p.get("client_id"));
        if (client == null || advisors.advisor(p.get("advisor_id")) == null) return ApiServer.error("No such client or advisor");
        JsonObject option = null;
        for (JsonElement e : metadata) {
            if (e.getAsJsonObject().get("option_id").getAsString().equals(p.get("option_id"))) option = e.getAsJsonObject();
        }
        if (option == null || !option.get("option_value").getAsString().equals(p.get("option_value"))
                || option.get("option_value").getAsString().equals("0")) {
            return ApiServer.error("Please rate the session");
        }
        if (p.getOrDefault("comment", "").trim().isEmpty()) return ApiServer.error("Please add a comment");
        JsonArray clickables;
        JsonArray answers;
        try {
            clickables = chosen(p.get("clickable"), option.getAsJsonArray("clickables"), "clickable_id", null);
            answers = chosen(p.get("question"), option.getAsJsonArray("questions"), "question_id", "question_option_id");
        } catch (RuntimeException e) {
            return ApiServer.error("Invalid choices");
        }
        String stars = option.get("option_value").getAsString();
        String conference = p.getOrDefault("conference_id", "");
        String chat = p.getOrDefault("message_id", "");
        if (conference.isEmpty() == chat.isEmpty()) return ApiServer.error("No session to rate");
        if (!conference.isEmpty()) {
            String refused = messages.reviewCall(conference, p.get("client_id"), p.get("advisor_id"), stars);
            if (refused != null) return ApiServer.error(refused);
        } else {
            synchronized (ratedChats) {
                if (!ratedChats.add(p.get("client_id") + "/" + chat)) return ApiServer.error("This chat has already been rated");
            }
        }
        JsonObject review = new JsonObject();
        review.add("client_username", client.get("username"));
        review.addProperty("review", stars);
        review.addProperty("comment", p.get("comment").trim());
        review.addProperty("option_id", option.get("option_id").getAsString());
        review.add("clickables", clickables);
        review.add("answers", answers);
        review.addProperty(conference.isEmpty() ? "message_id" : "conference_id", conference.isEmpty() ? chat : conference);
        advisors.addReview(p.get("advisor_id"), review);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "Thank you for your feedback");
        return reply;
    }

    /**
     * createAdvisorReply: comment, submission_id, advisor_id, advisor_username; the advisor's one
     * reply to a review of its own.
     */
    Object reply(Map<String, String> p) {
        String comment = p.getOrDefault("comment", "").trim();
        if (comment.isEmpty()) return ApiServer.error("Please write a reply");
        String refused = advisors.reply(p.get("advisor_id"), p.get("submission_id"), comment);
        if (refused != null) return ApiServer.error(refused);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "Your reply has been posted");
        return reply;
    }

    /**
     * The choices sent (a JSON array, or nothing), each of which must name one of the offered
     * items by key (and, for a question, one of its options by optionKey); each item once.
     */
    private static JsonArray chosen(String sent, JsonArray offered, String key, String optionKey) {
        JsonArray choices = sent == null || sent.isEmpty() ? new JsonArray() : JsonParser.parseString(sent).getAsJsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement e : choices) {
            String id = e.getAsJsonObject().get(key).getAsString();
            JsonObject item = null;
            for (JsonElement o : offered) {
                if (o.getAsJsonObject().get(key).getAsString().equals(id)) item = o.getAsJsonObject();
            }
            if (item == null || !seen.add(id)) throw new IllegalArgumentException(id);
            if (optionKey != null) {
                String option = e.getAsJsonObject().get(optionKey).getAsString();
                boolean known = false;
                for (JsonElement o : item.getAsJsonArray("question_options")) {
                    known |= o.getAsJsonObject().get(optionKey).getAsString().equals(option);
                }
                if (!known) throw new IllegalArgumentException(option);
            }
        }
        return choices;
    }
}
