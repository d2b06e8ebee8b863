/*
 * The coupon part of the back-end stand-in (ApiServer): the coupons a client can redeem, seeded from
 * the data file's "coupons" and "promo_codes", each with its status and the time it runs, and the
 * prize wheel ("wheel_items"). A client uses a code once; a credit code or a wheel prize is a grant
 * the server keeps for the client until the app claims it (updateCredits, updateFreeSeconds,
 * updateWheelCredits), which raises the client's free balance by no more than was granted. A client
 * spins the wheel once a day.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Coupons {
    private final JsonArray coupons;
    private final List<JsonObject> codes = new ArrayList<>();
    private final JsonArray wheel;
    private final Accounts accounts;
    /** Guarded by accounts: the codes each client has used, by client id. */
    private final Map<String, Set<String>> used = new HashMap<>();
    /** Guarded by accounts: free text credits and live seconds granted and not yet claimed. */
    private final Map<String, long[]> granted = new HashMap<>();
    /** Guarded by accounts: the day each client last spun the wheel. */
    private final Map<String, LocalDate> spun = new HashMap<>();

    Coupons(JsonArray coupons, JsonArray promoCodes, JsonArray wheel, Accounts accounts) {
        this.coupons = coupons;
        this.wheel = wheel;
        this.accounts = accounts;
        for (JsonElement e : coupons) codes.add(e.getAsJsonObject());
        for (JsonElement e : promoCodes) codes.add(e.getAsJsonObject());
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

    /**
     * applyPromocode: user_id, promocode, is_wheel_promocode. status "1" with the code's offer for
     * a running code the client has not used, which is then used: a credit code ("text" or "live")
     * grants its credits, a discount code gives its percentage off for expiry_hours. A wheel's code
     * is taken only with is_wheel_promocode 1, from a client with the day's spin left, which it
     * uses. Otherwise status "0" and why.
     */
    Object applyPromocode(Map<String, String> p) {
        synchronized (accounts) {
            JsonObject client = accounts.client(p.get("user_id"));
            if (client == null) return refusal("Please sign in to use a coupon");
            String id = client.get("id").getAsString();
            String code = p.getOrDefault("promocode", "").trim();
            boolean fromWheel = "1".equals(p.get("is_wheel_promocode"));
            JsonObject coupon = null;
            for (JsonObject c : codes) {
                if (c.get("code").getAsString().equalsIgnoreCase(code)) coupon = c;
            }
            if (coupon == null || fromWheel != onWheel(coupon)) return refusal("Invalid coupon code");
            LocalDateTime now = LocalDateTime.now();
            if (!coupon.get("status").getAsString().equals("1")
                    || now.isBefore(LocalDateTime.parse(coupon.get("start_time").getAsString(), Advisors.TIME))
                    || !now.isBefore(LocalDateTime.parse(coupon.get("end_time").getAsString(), Advisors.TIME))) {
                return refusal("This coupon code has expired");
            }
            String key = coupon.get("code").getAsString().toUpperCase();
            if (used.computeIfAbsent(id, k -> new HashSet<>()).contains(key)) {
                return refusal("You have already used this coupon code");
            }
            if (fromWheel && !maySpin(id)) return refusal("You have already spun the wheel today");
            used.get(id).add(key);
            if (fromWheel) spun.put(id, LocalDate.now());
            String category = text(coupon, "category", "credit");
            String type = text(coupon, "type", "text");
            if (category.equals("credit")) {
                long[] grant = granted.computeIfAbsent(id, k -> new long[2]);
                if (type.equals("live")) {
                    grant[1] += Long.parseLong(text(coupon, "live_credit", "0")) * Purchases.SECONDS_PER_LIVE_CREDIT;
                } else {
                    grant[0] += Long.parseLong(text(coupon, "credit", "0"));
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "1");
            reply.addProperty("category", category);
            reply.addProperty("type", type);
            reply.addProperty("credit", text(coupon, "credit", "0"));
            reply.addProperty("live_credit", text(coupon, "live_credit", "0"));
            reply.addProperty("expiry_hours", text(coupon, "expiry_hours", "0"));
            reply.addProperty("discount_percentage", text(coupon, "discount_percentage", "0"));
            reply.addProperty("message", text(coupon, "message", "Your coupon has been applied"));
            reply.addProperty("description", text(coupon, "description", ""));
            reply.addProperty("gradient_text", text(coupon, "gradient_text", ""));
            return reply;
        }
    }

    /**
     * updateCredits: id, free_credit (the client's new free text credits; paid_credit,
     * paid_seconds and has_made_inapp_purchase are the server's own and left). Takes the rise in
     * free credits from what the client was granted; result 0 for more than that.
     */
    Object updateCredits(Map<String, String> p) {
        return claim(p.get("id"), "free_credit", p.get("free_credit"), 0);
    }

    /** updateFreeSeconds: id, free_seconds; as updateCredits, for the free live seconds. */
    Object updateFreeSeconds(Map<String, String> p) {
        return claim(p.get("id"), "free_seconds", p.get("free_seconds"), 1);
    }

    /**
     * getWheelItems: client_id, tarot_id, promocode_included. result "1", the wheel's prizes
     * (without the codes when promocode_included isn't "1") and should_spin_wheel: "1" while the
     * client has the day's spin left.
     */
    Object wheelItems(Map<String, String> p) {
        synchronized (accounts) {
            JsonObject client = accounts.client(p.get("client_id"));
            if (client == null) return ApiServer.error("Please sign in to spin the wheel");
            JsonArray items = new JsonArray();
            for (JsonElement e : wheel) {
                if ("1".equals(p.get("promocode_included")) || !isCode(e.getAsJsonObject())) items.add(e.deepCopy());
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("result", "1");
            reply.addProperty("should_spin_wheel", maySpin(client.get("id").getAsString()) ? "1" : "0");
            reply.add("wheel_items", items);
            return reply;
        }
    }

    /**
     * updateWheelCredits: id, credit_type ("text" or "live"), free_credit, free_seconds (the
     * client's new free balance). Takes the day's spin: the rise must be one prize of that type on
     * the wheel (a live prize in live credits of 30 seconds); result 0 otherwise or without a spin.
     */
    Object updateWheelCredits(Map<String, String> p) {
        synchronized (accounts) {
            JsonObject client = accounts.client(p.get("id"));
            if (client == null) return ApiServer.error("No such client");
            String id = client.get("id").getAsString();
            if (!maySpin(id)) return ApiServer.error("You have already spun the wheel today");
            boolean live = "live".equals(p.get("credit_type"));
            String field = live ? "free_seconds" : "free_credit";
            long rise;
            try {
                rise = Long.parseLong(p.getOrDefault(field, "")) - Purchases.number(client, field);
            } catch (NumberFormatException e) {
                return ApiServer.error("No credits given");
            }
            boolean prize = false;
            for (JsonElement e : wheel) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("status").getAsString().equals("1") && item.get("type").getAsString().equals(live ? "live" : "text")
                        && Long.parseLong(item.get("value").getAsString()) * (live ? Purchases.SECONDS_PER_LIVE_CREDIT : 1) == rise) {
                    prize = true;
                }
            }
            if (!prize) return ApiServer.error("This is no prize of the wheel");
            spun.put(id, LocalDate.now());
            Purchases.add(client, field, rise);
            JsonObject reply = new JsonObject();
            reply.addProperty("result", "1");
            reply.addProperty("message", "Prize added");
            return reply;
        }
    }

    private Object claim(String clientId, String field, String value, int kind) {
        synchronized (accounts) {
            JsonObject client = accounts.client(clientId);
            if (client == null) return ApiServer.error("No such client");
            long wanted;
            try {
                wanted = (long) Double.parseDouble(value);
            } catch (NumberFormatException | NullPointerException e) {
                return ApiServer.error("No credits given");
            }
            long rise = wanted - Purchases.number(client, field);
            long[] grant = granted.computeIfAbsent(client.get("id").getAsString(), k -> new long[2]);
            if (rise > grant[kind]) return ApiServer.error("These credits were not granted");
            if (rise > 0) {
                grant[kind] -= rise;
                Purchases.add(client, field, rise);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("result", "1");
            reply.addProperty("message", "Credits updated");
            return reply;
        }
    }

    private boolean maySpin(String clientId) {
        return !LocalDate.now().equals(spun.get(clientId));
    }

    private boolean onWheel(JsonObject coupon) {
        for (JsonElement e : wheel) {
            if (isCode(e.getAsJsonObject()) && e.getAsJsonObject().get("status").getAsString().equals("1")
                    && e.getAsJsonObject().get("promocode").getAsString().equalsIgnoreCase(coupon.get("code").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isCode(JsonObject item) {
        return item.get("type").getAsString().equals("discount_promocode");
    }

    private static String text(JsonObject coupon, String field, String otherwise) {
        return coupon.has(field) ? coupon.get(field).getAsString() : otherwise;
    }

    private static JsonObject refusal(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        reply.addProperty("message", message);
        return reply;
    }
}
