/*
 * The pay part of the back-end stand-in (ApiServer): an advisor's pay statement for a range of
 * days, computed from what standin.Messages has recorded for the advisor in it: completed calls
 * not refunded (their charge), live chats (the credits their summaries name) and text answers
 * (each an answer to a client's question), at the rates of the data file's "pay" (a share of the
 * calls' and chats' charges, an amount per answer).
 */
package standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Pay {
    /** The app's picked dates: year-month-day, unpadded ("2024-6-3"). */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");
    private static final DateTimeFormatter MESSAGE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z", Locale.US);
    /** What a live chat's summary says it cost: "..., 14.95 credits used". */
    private static final Pattern CHAT_CREDITS = Pattern.compile("([0-9]+(?:\\.[0-9]+)?) credits used");
    private static final Set<String> ANSWERS = Set.of("text", "photo", "audio");

    private final double callShare;
    private final double chatShare;
    private final double perAnswer;
    private final Advisors advisors;

    Pay(JsonObject rates, Advisors advisors) {
        callShare = rates.get("call_share").getAsDouble();
        chatShare = rates.get("chat_share").getAsDouble();
        perAnswer = rates.get("text_answer").getAsDouble();
        this.advisors = advisors;
    }

    /**
     * getPay: advisor_id, from_date, to_date (both days included). The statement as message_html;
     * result 0 with an error when the dates are unreadable or out of order, or the range holds
     * nothing to pay.
     */
    Object statement(Map<String, String> p, Messages messages) {
        String advisorId = p.get("advisor_id");
        if (advisorId == null || advisors.advisor(advisorId) == null) return error("No such advisor");
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(p.getOrDefault("from_date", ""), DAY);
            to = LocalDate.parse(p.getOrDefault("to_date", ""), DAY);
        } catch (DateTimeParseException e) {
            return error("Invalid dates");
        }
        if (from.isAfter(to)) return error("The start date is after the end date");

        int calls = 0;
        long callSeconds = 0;
        double callCharged = 0;
        for (JsonObject call : messages.callsOf("advisor", advisorId)) {
            LocalDate day = LocalDateTime.parse(call.get("start_time").getAsString(), Advisors.TIME).toLocalDate();
            if (day.isBefore(from) || day.isAfter(to) || !call.get("status").getAsString().equals("completed")
                    || call.get("is_refunded").getAsString().equals("1")) {
                continue;
            }
            calls++;
            callSeconds += call.get("duration").getAsLong();
            callCharged += call.get("usd_charged").getAsDouble() + call.get("free_usd_charged").getAsDouble();
        }
        int chats = 0;
        double chatCredits = 0;
        int answers = 0;
        List<JsonObject> recorded = messages.messagesOf(advisorId);
        for (JsonObject m : recorded) {
            LocalDate day = ZonedDateTime.parse(m.get("msg_date").getAsString(), MESSAGE_DATE).withZoneSameInstant(ZoneOffset.UTC).toLocalDate();
            if (day.isBefore(from) || day.isAfter(to)) continue;
            String type = m.get("message_type").getAsString();
            if (type.equals("live_chat_summary")) {
                chats++;
                Matcher credits = CHAT_CREDITS.matcher(m.get("msg_text").getAsString());
                if (credits.find()) chatCredits += Double.parseDouble(credits.group(1));
            } else if (ANSWERS.contains(type) && m.get("sender_type").getAsString().equals("advisor") && answers(m, recorded)) {
                answers++;
            }
        }
        if (calls + chats + answers == 0) return error("Nothing to pay between " + from + " and " + to);

        double callPay = callCharged * callShare;
        double chatPay = chatCredits * chatShare;
        double answerPay = answers * perAnswer;
        String html = String.format(Locale.US, "<b>Pay statement</b><br>%s to %s<br><br>"
                        + "Calls: %d (%d min), $%.2f charged, pay $%.2f<br>"
                        + "Live chats: %d, %.2f credits, pay $%.2f<br>"
                        + "Text answers: %d, pay $%.2f<br><br><b>Total pay: $%.2f</b>",
                from, to, calls, callSeconds / 60, callCharged, callPay, chats, chatCredits, chatPay, answers, answerPay,
                callPay + chatPay + answerPay);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message_html", html);
        return reply;
    }

    /** Whether the advisor's message answers a client's question (the same message_review_id). */
    private static boolean answers(JsonObject answer, List<JsonObject> recorded) {
        for (JsonObject m : recorded) {
            if (m.get("sender_type").getAsString().equals("client")
                    && m.get("sender_id").getAsString().equals(answer.get("receiver_id").getAsString())
                    && m.get("message_review_id").getAsString().equals(answer.get("message_review_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The pay screen's failure shape: result 0 and the error it shows. */
    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("error", message);
        return reply;
    }
}
