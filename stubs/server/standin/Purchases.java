/*
 * The store part of the back-end stand-in (ApiServer): the credit packages and subscriptions it
 * sells (seeded from the data file's "store"), and the Google Play purchases clients send it. A
 * purchase token is taken once: validating it grants what the server's own catalogue says the
 * product gives (credits and live seconds, and for a subscription its plan), whatever the app
 * sends besides; a token seen before grants nothing. Nothing else here grants credits or a plan.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class Purchases {
    /** The app's package, which its purchases are made in. */
    private static final String PACKAGE = "com.ixnerio.psychictxtapplication";
    /** Seconds of live time one live credit buys (the app shows seconds * 2 / 60 live credits). */
    static final int SECONDS_PER_LIVE_CREDIT = 30;

    private final Accounts accounts;
    private final JsonObject store;
    private final Map<String, JsonObject> products = new HashMap<>();
    /** Purchase tokens taken, to the client id they were granted to; guarded by accounts. */
    private final Map<String, String> tokens = new HashMap<>();
    /** A subscription's purchase token to its product id; guarded by accounts. */
    private final Map<String, String> subscriptions = new HashMap<>();

    Purchases(JsonObject store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
        for (JsonElement e : store.getAsJsonArray("products")) {
            products.put(e.getAsJsonObject().get("product_id_android").getAsString(), e.getAsJsonObject());
        }
    }

    /** getInappCredits: the packages and subscriptions on sale, and whether subscriptions are. */
    Object products(Map<String, String> p) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "1");
        reply.add("subscription_availability", store.get("subscription_availability"));
        reply.add("message", store.getAsJsonArray("products").deepCopy());
        return reply;
    }

    /**
     * validateToken: client_id, package_name, product_id, purchase_token, prev_purchase_token,
     * auto_renew_product_id (and the app's own credits, seconds, subscription_type, not trusted).
     * A new token for a product on sale in the app's package grants the product's credits and live
     * credits to the client's paid balance; a subscription also becomes the client's plan,
     * replacing the one of prev_purchase_token.
     */
    Object validateToken(Map<String, String> p) {
        synchronized (accounts) {
            JsonObject client = accounts.client(p.get("client_id"));
            if (client == null) return ApiServer.error("No such client");
            JsonObject product = products.get(p.getOrDefault("product_id", ""));
            if (product == null || !PACKAGE.equals(p.get("package_name"))) {
                return ApiServer.error("This product is not sold here");
            }
            String token = p.getOrDefault("purchase_token", "");
            if (token.isEmpty()) return ApiServer.error("No purchase token given");
            if (tokens.containsKey(token)) return ApiServer.error("This purchase has already been used");
            tokens.put(token, client.get("id").getAsString());
            add(client, "paid_credit", number(product, "credits"));
            add(client, "paid_seconds", number(product, "minutes") * SECONDS_PER_LIVE_CREDIT);
            client.addProperty("has_made_inapp_purchase", "1");
            if (isSubscription(product)) {
                subscriptions.remove(p.getOrDefault("prev_purchase_token", ""));
                subscriptions.put(token, product.get("product_id_android").getAsString());
                subscribe(client, product);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("result", "1");
            reply.addProperty("message", "Purchase confirmed");
            return reply;
        }
    }

    /**
     * downgradeSubscriptionAndroid (the app's updateAutoRenewProductID): client_id,
     * purchase_token, prev_purchase_token, auto_renew_product_id. A smaller plan bought over the
     * client's current one starts at its renewal: the new token is kept for it, and the current
     * plan stays until then.
     */
    Object downgrade(Map<String, String> p) {
        synchronized (accounts) {
            JsonObject client = accounts.client(p.get("client_id"));
            if (client == null) return ApiServer.error("No such client");
            String previous = p.getOrDefault("prev_purchase_token", "");
            if (!client.get("id").getAsString().equals(tokens.get(previous)) || !subscriptions.containsKey(previous)) {
                return ApiServer.error("No current subscription to change");
            }
            String token = p.getOrDefault("purchase_token", "");
            if (token.isEmpty() || tokens.containsKey(token)) return ApiServer.error("This purchase has already been used");
            JsonObject product = products.get(p.getOrDefault("auto_renew_product_id", ""));
            if (product == null || !isSubscription(product)) return ApiServer.error("This product is not sold here");
            tokens.put(token, client.get("id").getAsString());
            subscriptions.put(token, product.get("product_id_android").getAsString());
            client.addProperty("auto_renew_product_id", product.get("product_id_android").getAsString());
            JsonObject reply = new JsonObject();
            reply.addProperty("result", "1");
            reply.addProperty("message", "Your plan changes at its renewal");
            return reply;
        }
    }

    /**
     * restorePurchaseAndroid: client_id, product_id, purchase_token. A subscription this server
     * validated before (on this or another account of the same Google account) becomes the
     * client's plan again; no credits are granted again.
     */
    Object restore(Map<String, String> p) {
        synchronized (accounts) {
            JsonObject client = accounts.client(p.get("client_id"));
            if (client == null) return ApiServer.error("No such client");
            String productId = subscriptions.get(p.getOrDefault("purchase_token", ""));
            if (productId == null || !productId.equals(p.get("product_id"))) {
                return ApiServer.error("No subscription was bought with this purchase");
            }
            JsonObject previousOwner = accounts.client(tokens.get(p.get("purchase_token")));
            if (previousOwner != null && previousOwner != client) {
                previousOwner.addProperty("subscription_type", "0");
                previousOwner.addProperty("subscription_device", "");
            }
            tokens.put(p.get("purchase_token"), client.get("id").getAsString());
            subscribe(client, products.get(productId));
            JsonObject reply = new JsonObject();
            reply.addProperty("result", "1");
            reply.addProperty("message", "Subscription restored");
            return reply;
        }
    }

    private static void subscribe(JsonObject client, JsonObject product) {
        client.addProperty("subscription_type", product.get("sub_name").getAsString());
        client.addProperty("subscription_device", "android");
    }

    private static boolean isSubscription(JsonObject product) {
        return product.get("product_type").getAsString().equals("subscription");
    }

    static void add(JsonObject client, String field, long amount) {
        client.addProperty(field, String.valueOf(number(client, field) + amount));
    }

    static long number(JsonObject object, String field) {
        return object.has(field) ? Long.parseLong(object.get(field).getAsString()) : 0;
    }
}
