/*
 * The coupon part of the back-end stand-in (ApiServer): the coupons a client can redeem, seeded from
 * the data file's "coupons", each with its status and the time it runs.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Map;

final class Coupons {
    private final JsonArray coupons;

    Coupons(JsonArray coupons) {
        this.coupons = coupons;
    }

    /** isCoupunAvailable: result 1 while some active coupon runs, else 0. */
    Object available(Map<String, String> p) {
        LocalDateTime now = LocalDateTime.now();
        int result = 0;
        for (JsonElement e : coupons) {
            JsonObject coupon = e.getAsJsonObject();
            if (coupon.get("status").getAsString().equals("1")
                    && !now.isBefore(LocalDateTime.parse(coupon.get("start_time").getAsString(), Advisors.TIME))
                    && now.isBefore(LocalDateTime.parse(coupon.get("end_time").getAsString(), Advisors.TIME))) {
                result = 1;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.addProperty("message", result == 1 ? "Coupons available" : "No coupons available");
        return reply;
    }
}
