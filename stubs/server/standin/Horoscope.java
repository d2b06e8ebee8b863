/*
 * The horoscope part of the back-end stand-in (ApiServer): feeds, ratings and compatibility
 * composed from the data file's signs, elements and texts for the sign, period and date asked.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class Horoscope {
    private static final String[] SECTIONS = {"general", "health", "love", "work"};
    private static final String[] PERIODS = {null, "day", "month", "year"};

    private final JsonObject data;

    Horoscope(JsonObject data) {
        this.data = data;
    }

    /** getHoroscopeFeed: sign_id, horoscope_type 1 (day: date), 2 (month: month), 3 (year: year). */
    Object feed(Map<String, String> p) {
        JsonObject sign = sign(p.get("sign_id"));
        if (sign == null) return ApiServer.error("Unknown sign");
        int type = "1".equals(p.get("horoscope_type")) ? 1 : "2".equals(p.get("horoscope_type")) ? 2
                : "3".equals(p.get("horoscope_type")) ? 3 : 0;
        if (type == 0) return ApiServer.error("Unknown horoscope type");
        String when = p.get(type == 1 ? "date" : type == 2 ? "month" : "year");
        if (when == null || when.isEmpty()) return ApiServer.error("No " + (type == 1 ? "date" : type == 2 ? "month" : "year") + " given");
        String name = sign.get("name").getAsString();
        String key = name + "|" + when;

        JsonObject rating = new JsonObject();
        JsonObject base = data.getAsJsonObject("ratings").getAsJsonObject(sign.get("element").getAsString());
        for (String aspect : new String[]{"love", "health", "career"}) {
            rating.addProperty(aspect, String.valueOf(clamp(base.get(aspect).getAsInt() + pick(key + aspect, 21) - 10)));
        }
        JsonObject feed = new JsonObject();
        for (String section : SECTIONS) {
            JsonObject texts = data.getAsJsonObject("feed").getAsJsonObject(section);
            JsonArray choices = texts.getAsJsonArray(PERIODS[type]);
            JsonObject part = new JsonObject();
            part.addProperty("title", fill(texts.get("title").getAsString(), name, when));
            part.addProperty("description", fill(choices.get(pick(key + section, choices.size())).getAsString(), name, when));
            feed.add(section, part);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.add("rating", rating);
        reply.add("feed", feed);
        return reply;
    }

    /** getZodiacCompatibility: first_sign, second_sign. */
    Object zodiacCompatibility(Map<String, String> p) {
        JsonObject first = sign(p.get("first_sign")), second = sign(p.get("second_sign"));
        if (first == null || second == null) return ApiServer.error("Please choose two signs");
        return ok(match(first, second, first.get("name").getAsString()));
    }

    /** getCelebrities: every celebrity with the name of its sign. */
    Object celebrities(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("celebrities")) {
            JsonObject celebrity = e.getAsJsonObject().deepCopy();
            celebrity.addProperty("zodiac_name", sign(celebrity.get("sign_id").getAsString()).get("name").getAsString());
            list.add(celebrity);
        }
        return ok(list);
    }

    /** getCelebrityCompatibility: celebrity_id, sign_id (the user's). */
    Object celebrityCompatibility(Map<String, String> p) {
        JsonObject user = sign(p.get("sign_id"));
        if (user == null) return ApiServer.error("Please choose your sign first");
        for (JsonElement e : data.getAsJsonArray("celebrities")) {
            JsonObject celebrity = e.getAsJsonObject();
            if (celebrity.get("id").getAsString().equals(p.get("celebrity_id"))) {
                return ok(match(sign(celebrity.get("sign_id").getAsString()), user, celebrity.get("name").getAsString()));
            }
        }
        return ApiServer.error("No such celebrity");
    }

    /** The element pair's text and scores, told for the two signs; who is the first party's name. */
    private JsonObject match(JsonObject first, JsonObject second, String who) {
        String a = first.get("element").getAsString(), b = second.get("element").getAsString();
        JsonObject pair = data.getAsJsonObject("compatibility").getAsJsonObject(a.compareTo(b) <= 0 ? a + "+" + b : b + "+" + a);
        String other = second.get("name").getAsString();
        JsonObject message = new JsonObject();
        message.addProperty("title", first.get("name").getAsString() + " and " + other);
        message.addProperty("description", pair.get("description").getAsString().replace("{first}", who).replace("{second}", other));
        // Signs of the same element and neighbours on the wheel get closer scores than the pair's base
        int distance = Math.abs(first.get("id").getAsInt() - second.get("id").getAsInt());
        int bonus = Math.min(distance, 12 - distance) <= 1 ? 5 : 0;
        for (String aspect : new String[]{"love", "friendship", "loyalty"}) {
            message.addProperty(aspect, String.valueOf(clamp(pair.get(aspect).getAsInt() + bonus)));
        }
        return message;
    }

    private JsonObject sign(String id) {
        for (JsonElement e : data.getAsJsonArray("signs")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject ok(JsonElement message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.add("message", message);
        return reply;
    }

    private static String fill(String text, String sign, String when) {
        return text.replace("{sign}", sign).replace("{when}", when);
    }

    private static int pick(String key, int n) {
        return Math.floorMod(key.hashCode(), n);
    }

    private static int clamp(int score) {
        return Math.max(0, Math.min(100, score));
    }

    /**
     * The free horoscope page (the app's Constants.horoscope, GET pages/horoscope): today's general
     * reading of every sign, as HTML.
     */
    Object page(Map<String, String> p) {
        String today = java.time.LocalDate.now().toString();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Today's horoscope</title>"
                + "</head><body><h1>Horoscope for " + today + "</h1>");
        for (JsonElement e : data.getAsJsonArray("signs")) {
            JsonObject sign = e.getAsJsonObject();
            JsonObject general = ((JsonObject) feed(Map.of("sign_id", sign.get("id").getAsString(), "horoscope_type", "1",
                    "date", today))).getAsJsonObject("feed").getAsJsonObject("general");
            html.append("<h2>").append(sign.get("name").getAsString()).append("</h2><p>")
                    .append(general.get("description").getAsString()).append("</p>");
        }
        return html.append("</body></html>").toString();
    }
}
