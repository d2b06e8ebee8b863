/*
 * The profile part of the back-end stand-in (ApiServer): a client's personal details (name, date
 * of birth, gender, email, password) and the interest tags they pick, kept in the client accounts
 * of Accounts. The tag questions and their values are seeded from the data file's "tags".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

final class Profiles {
    /** A date of birth as the app's pickers give it: year-month-day, with or without leading zeros. */
    private static final DateTimeFormatter DOB = DateTimeFormatter.ofPattern("uuuu-M-d").withResolverStyle(ResolverStyle.STRICT);
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final Accounts accounts;
    private final JsonArray tags;
    private final Set<String> tagIds = new HashSet<>();

    Profiles(JsonArray tags, Accounts accounts) {
        this.accounts = accounts;
        this.tags = tags;
        for (JsonElement question : tags) {
            for (JsonElement value : question.getAsJsonObject().getAsJsonArray("values")) {
                tagIds.add(value.getAsJsonObject().get("id").getAsString());
            }
        }
    }

    /**
     * updateClient: id, username, password, old_email, new_email, dob, gender, is_updated. Stores
     * the details in the client's account: result 1; result -1 when the new email belongs to
     * another client; result 0 with the reason for a name, date or email that can't be stored.
     * An empty password or new email leaves the stored one.
     */
    Object updateClient(Map<String, String> p) {
        synchronized (accounts) {
            JsonObject client = accounts.client(p.get("id"));
            if (client == null) return ApiServer.error("No such client");
            String username = p.getOrDefault("username", "").trim();
            if (username.isEmpty()) return ApiServer.error("Please provide your name");
            String dob;
            try {
                dob = LocalDate.parse(p.getOrDefault("dob", ""), DOB).toString();
            } catch (DateTimeParseException e) {
                return ApiServer.error("Please provide a valid date of birth");
            }
            String email = p.getOrDefault("new_email", "").trim().toLowerCase();
            if (!email.isEmpty() && !email.equals(client.get("email").getAsString())) {
                if (!EMAIL.matcher(email).matches()) return ApiServer.error("Please enter a valid email address");
                for (JsonObject other : accounts.clients.values()) {
                    if (other.get("email").getAsString().equalsIgnoreCase(email)) {
                        JsonObject reply = new JsonObject();
                        reply.addProperty("result", -1);
                        reply.addProperty("message", "Email already registered");
                        return reply;
                    }
                }
                client.addProperty("email", email);
            }
            client.addProperty("username", username);
            client.addProperty("dob", dob);
            client.addProperty("gender", p.getOrDefault("gender", ""));
            if (!p.getOrDefault("password", "").isEmpty()) client.addProperty("password", p.get("password"));
            if (p.containsKey("is_updated")) client.addProperty("is_updated", p.get("is_updated"));
            JsonObject reply = new JsonObject();
            reply.addProperty("result", 1);
            reply.addProperty("message", "Your details have been updated");
            return reply;
        }
    }

    /** getTags: the questions with the tags that answer them. */
    Object tags(Map<String, String> p) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.add("message", tags);
        return reply;
    }

    /**
     * saveTags: client_id, tags (comma-separated tag ids). Replaces the client's selected tags,
     * which login and getAdvisorGroups return; result 0 for an unknown client or tag.
     */
    Object saveTags(Map<String, String> p) {
        synchronized (accounts) {
            JsonObject client = accounts.client(p.get("client_id"));
            if (client == null) return ApiServer.error("No such client");
            JsonArray selected = new JsonArray();
            for (String id : p.getOrDefault("tags", "").split(",")) {
                if (id.isEmpty()) continue;
                if (!tagIds.contains(id)) return ApiServer.error("Unknown tag: " + id);
                selected.add(id);
            }
            client.add("client_selected_tags", selected);
            JsonObject reply = new JsonObject();
            reply.addProperty("result", 1);
            reply.addProperty("message", "Tags saved");
            return reply;
        }
    }
}
