/*
 * The account part of the back-end stand-in (ApiServer): client and advisor accounts, the devices
 * the app runs on (each takes the sign-up bonus once), sign-up, sign-in, credit balances and the
 * transaction log. Seeded from the data file's "clients", "advisor_accounts" and "signup_bonus";
 * what the app sends is kept in memory.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the client and advisor accounts in memory, and each handler is a synchronized method that
 * takes the request's parameter map and returns a JSON reply or an ApiServer.error. The devices
 * map links the calls in order: the first signUpBonus for a device records it with "" and parks
 * its bonus in unclaimedBonus. A later createClient removes that entry and caps the free credits
 * and live seconds asked for by it, so with a bonus of "3" and free_credit 5 the client gets 3,
 * and a second account made on that device gets 0. Both login and createClient then point the
 * device at the client, and clientFromDevice reads that back. Every lookup goes through find,
 * which returns null for a null or empty value and compares without regard to case, so an empty
 * auth value or Facebook id never counts as taken. A new client's id is one above the largest
 * numeric id already held, or 101 when there are no clients.
 */
final class Accounts {
    /** Request fields every call carries; not part of what is stored. */
    private static final List<String> AUTH = List.of("auth_key", "device_type", "app_version");

    private final Advisors advisors;
    private final JsonObject bonus;
    final Map<String, JsonObject> clients = new LinkedHashMap<>();   // guarded by this; Profiles updates them
    private final List<JsonObject> advisorAccounts = new ArrayList<>();
    /** Device id to the id of the client signed in on it, "" for a guest's device. */
    private final Map<String, String> devices = new HashMap<>();
    /** The sign-up bonus given to a device and not yet taken by an account made on it. */
    private final Map<String, JsonObject> unclaimedBonus = new HashMap<>();
    private final List<JsonObject> transactions = new ArrayList<>();

    Accounts(JsonObject data, Advisors advisors) {
        this.advisors = advisors;
        bonus = data.getAsJsonObject("signup_bonus");
        for (JsonElement e : data.getAsJsonArray("clients")) {
            JsonObject client = e.getAsJsonObject().deepCopy();
            clients.put(client.get("id").getAsString(), client);
            devices.put(client.get("tarot_id").getAsString(), client.get("id").getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("advisor_accounts")) {
            advisorAccounts.add(e.getAsJsonObject().deepCopy());
        }
    }

    /** The client with this id, or null (a guest sends no id). */
    synchronized JsonObject client(String id) {
        return id == null ? null : clients.get(id);
    }

    /**
     * getSignUpBonus: deviceId. A device new to the server gets the bonus (free text credits and
     * live seconds) once; a device seen before, as a guest's or a client's, gets bonus "0".
     */
    synchronized Object signUpBonus(Map<String, String> p) {
        String device = p.get("deviceId");
        if (device == null || device.isEmpty()) return ApiServer.error("No device id given");
        JsonObject message = new JsonObject();
        if (devices.containsKey(device)) {
            message.addProperty("bonus", "0");
            message.addProperty("live_bonus", "0");
        } else {
            devices.put(device, "");
            message.addProperty("bonus", bonus.get("bonus").getAsString());
            message.addProperty("live_bonus", bonus.get("live_bonus").getAsString());
            unclaimedBonus.put(device, message.deepCopy());
        }
        return ok(message);
    }

    /** getClientFromDeviceId: deviceId; the client last signed in on that device. */
    synchronized Object clientFromDevice(Map<String, String> p) {
        String device = p.getOrDefault("deviceId", "");
        JsonObject client = clients.get(devices.getOrDefault(device, ""));
        if (client == null) return ApiServer.error("No client on this device");
        JsonObject record = new JsonObject();
        record.addProperty("id", client.get("id").getAsString());
        record.addProperty("udid", device);
        record.addProperty("deviceId", device);
        record.addProperty("tarot_id", client.get("tarot_id").getAsString());
        record.addProperty("total_credit", String.valueOf(number(client, "paid_credit") + number(client, "free_credit")));
        record.addProperty("is_enabled", client.get("enabled").getAsString());
        for (String key : new String[]{"total_orders", "username", "password", "dob", "email", "created_at", "uid",
                "full_name", "gender", "is_updated"}) {
            record.add(key, client.get(key));
        }
        JsonArray message = new JsonArray();
        message.add(record);
        return ok(message);
    }

    /**
     * login: a client by fb_accountkit_id, auth_value (an email or phone a sign-in service
     * verified) or email, else an advisor by email; the password must match. A client's device
     * (tarot_id) is remembered as theirs.
     */
    synchronized Object login(Map<String, String> p) {
        String password = p.getOrDefault("password", "");
        JsonObject client = find(clients.values(), "fb_accountkit_id", p.get("fb_accountkit_id"));
        if (client == null) client = find(clients.values(), "auth_value", p.get("auth_value"));
        if (client == null) client = find(clients.values(), "email", p.get("email"));
        JsonObject account = client != null ? client : find(advisorAccounts, "email", p.get("email"));
        if (account == null) return ApiServer.error("No account is registered with these details");
        if (!account.get("password").getAsString().equals(password)) return ApiServer.error("The password is incorrect");

        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "Signed in");
        JsonObject user = new JsonObject();
        user.addProperty("id", account.get("id").getAsString());
        user.add("email", account.get("email"));
        user.add("dob", account.get("dob"));
        user.add("super_advisor", account.get("super_advisor"));
        if (client != null) {
            String device = p.getOrDefault("tarot_id", "");
            if (!device.isEmpty()) devices.put(device, client.get("id").getAsString());
            reply.addProperty("type", "client");
            user.add("username", client.get("username"));
            user.add("totalOrders", client.get("total_orders"));
            user.add("isenabled", client.get("enabled"));
            for (String key : new String[]{"email_subscription", "gender", "subscription_type", "subscription_device",
                    "privileged_subscription", "subscription_availability", "is_test_client", "has_made_inapp_purchase",
                    "paid_credit", "free_credit"}) {
                user.add(key, client.get(key));
            }
            reply.add("client_selected_tags", client.get("client_selected_tags"));
        } else {
            JsonObject profile = advisors.advisor(account.get("id").getAsString());
            reply.addProperty("type", "advisor");
            user.add("username", profile.get("username"));
            user.add("totalOrders", profile.get("total_orders"));
            user.add("live_chat_deep_link", profile.get("live_chat_deep_link"));
            user.add("profilePicture", profile.get("display_picture"));
            user.add("show_pay", account.get("show_pay"));
            user.add("status", profile.get("status"));
            reply.add("client_selected_tags", new JsonArray());
        }
        reply.add("user", user);
        return reply;
    }

    /**
     * getClientFromAuthValue: auth_value (an email or phone number a sign-in service verified),
     * firebase_id (that service's account id). Whether a client signs in with that value; one who
     * does and has no service account id on record gets this one. Accounts made before social
     * sign-in have no auth value and sign in with their password.
     */
    synchronized Object clientFromAuthValue(Map<String, String> p) {
        String authValue = p.getOrDefault("auth_value", "").trim();
        if (authValue.isEmpty()) return ApiServer.error("No email or phone number given");
        JsonObject client = find(clients.values(), "auth_value", authValue);
        String firebaseId = p.getOrDefault("firebase_id", "");
        if (client != null && !client.has("firebase_id") && !firebaseId.isEmpty()) {
            client.addProperty("firebase_id", firebaseId);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("auth_value", client != null ? client.get("auth_value").getAsString() : authValue);
        reply.addProperty("client_exist", client != null ? 1 : 0);
        return reply;
    }

    /**
     * getClientFromAccountId: fb_accountkit_id, password. status "1" and the client with that
     * Facebook account id, "0" when there is none; a wrong password is refused.
     */
    synchronized Object clientFromAccountId(Map<String, String> p) {
        JsonObject client = find(clients.values(), "fb_accountkit_id", p.get("fb_accountkit_id"));
        JsonObject reply = new JsonObject();
        if (client == null) {
            reply.addProperty("status", "0");
            reply.addProperty("message", "No client with this account id");
            return reply;
        }
        if (!client.get("password").getAsString().equals(p.getOrDefault("password", ""))) {
            return ApiServer.error("The password is incorrect");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", client.get("id").getAsString());
        record.addProperty("udid", client.get("tarot_id").getAsString());
        record.addProperty("total_credit", String.valueOf(number(client, "paid_credit") + number(client, "free_credit")));
        for (String key : new String[]{"total_orders", "username", "password", "email", "dob", "created_at", "tarot_id",
                "fb_accountkit_id"}) {
            record.add(key, client.get(key));
        }
        JsonArray user = new JsonArray();
        user.add(record);
        reply.addProperty("status", "1");
        reply.add("user", user);
        return reply;
    }

    /**
     * createClient: auth_type, auth_value, firebase_id, fb_accountkit_id, email, password,
     * username, dob, udid, tarot_id, paid_credit, free_credit, live_bonus, is_updated,
     * total_orders, discount_cents. A new client needs an email, a verified auth value or a
     * Facebook account id not registered before (result -1 for an email, 0 otherwise) and a
     * password. The free credits and live seconds asked for are given up to the sign-up bonus the
     * device (tarot_id) got and no account made on it has taken yet; a device gives it once.
     */
    synchronized Object createClient(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        String authValue = p.getOrDefault("auth_value", "").trim();
        String fbId = p.getOrDefault("fb_accountkit_id", "").trim();
        if (email.isEmpty() && authValue.isEmpty() && fbId.isEmpty()) {
            return ApiServer.error("An email, phone number or Facebook account is needed");
        }
        if (p.getOrDefault("password", "").isEmpty()) return ApiServer.error("A password is needed");
        if (!email.isEmpty() && (find(clients.values(), "email", email) != null || find(advisorAccounts, "email", email) != null)) {
            JsonObject reply = ApiServer.error("There is already an account registered with this email address, please sign in using your password");
            reply.addProperty("result", -1);
            return reply;
        }
        if (find(clients.values(), "auth_value", authValue) != null) {
            return ApiServer.error("There is already an account registered with " + authValue);
        }
        if (find(clients.values(), "fb_accountkit_id", fbId) != null) {
            return ApiServer.error("There is already an account registered with this Facebook account");
        }
        String device = p.getOrDefault("tarot_id", p.getOrDefault("udid", ""));
        JsonObject granted = unclaimedBonus.remove(device);
        long freeCredit = granted == null ? 0 : Math.min(count(p, "free_credit"), number(granted, "bonus"));
        long freeSeconds = granted == null ? 0 : Math.min(count(p, "live_bonus"), number(granted, "live_bonus"));

        String id = String.valueOf(clients.keySet().stream().mapToLong(Long::parseLong).max().orElse(100) + 1);
        JsonObject client = new JsonObject();
        client.addProperty("id", id);
        client.addProperty("email", email);
        client.addProperty("password", p.get("password"));
        client.addProperty("auth_type", p.getOrDefault("auth_type", ""));
        client.addProperty("auth_value", authValue);
        client.addProperty("fb_accountkit_id", fbId);
        if (!p.getOrDefault("firebase_id", "").isEmpty()) client.addProperty("firebase_id", p.get("firebase_id"));
        client.addProperty("username", p.getOrDefault("username", ""));
        client.addProperty("full_name", "");
        client.addProperty("dob", p.getOrDefault("dob", ""));
        client.addProperty("gender", "");
        client.addProperty("paid_credit", String.valueOf(count(p, "paid_credit")));
        client.addProperty("free_credit", String.valueOf(freeCredit));
        client.addProperty("paid_seconds", "0");
        client.addProperty("free_seconds", String.valueOf(freeSeconds));
        client.addProperty("discount_cents", p.getOrDefault("discount_cents", "0"));
        client.addProperty("subscription_type", "0");
        client.addProperty("subscription_device", "");
        client.addProperty("privileged_subscription", "0");
        client.addProperty("subscription_availability", "1");
        client.addProperty("is_test_client", "0");
        client.addProperty("enabled", "1");
        client.addProperty("is_updated", p.getOrDefault("is_updated", "1"));
        client.addProperty("total_orders", String.valueOf(count(p, "total_orders")));
        client.addProperty("email_subscription", "1");
        client.addProperty("has_made_inapp_purchase", "0");
        client.addProperty("super_advisor", "0");
        client.addProperty("tarot_id", device);
        client.addProperty("uid", "u-" + id);
        client.addProperty("created_at", LocalDateTime.now().format(Advisors.TIME));
        client.add("client_selected_tags", new JsonArray());
        clients.put(id, client);
        if (!device.isEmpty()) devices.put(device, id);

        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("id", id);
        reply.addProperty("message", "Client created");
        return reply;
    }

    /** getCredits: id; the client's balance of credits and live seconds, and subscription. */
    synchronized Object credits(Map<String, String> p) {
        JsonObject client = client(p.get("id"));
        if (client == null) return ApiServer.error("No such client");
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.add("paid_credit", client.get("paid_credit"));
        reply.add("free_credit", client.get("free_credit"));
        reply.add("paidSeconds", client.get("paid_seconds"));
        reply.add("freeSeconds", client.get("free_seconds"));
        reply.add("enabled", client.get("enabled"));
        reply.add("subscription_type", client.get("subscription_type"));
        reply.add("privileged_subscription", client.get("privileged_subscription"));
        reply.add("subscription_availability", client.get("subscription_availability"));
        return reply;
    }

    /** createTransaction: client_id and the transaction's fields, kept as sent. */
    synchronized Object createTransaction(Map<String, String> p) {
        if (client(p.get("client_id")) == null) return ApiServer.error("No such client");
        JsonObject transaction = new JsonObject();
        transaction.addProperty("id", String.valueOf(transactions.size() + 1));
        p.forEach((key, value) -> {
            if (!AUTH.contains(key)) transaction.addProperty(key, value);
        });
        transaction.addProperty("created_at", LocalDateTime.now().format(Advisors.TIME));
        transactions.add(transaction);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "Transaction recorded");
        reply.addProperty("transaction_id", transaction.get("id").getAsString());
        return reply;
    }

    private static JsonObject find(Iterable<JsonObject> accounts, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject account : accounts) {
            if (account.get(field).getAsString().equalsIgnoreCase(value)) return account;
        }
        return null;
    }

    private static long number(JsonObject client, String field) {
        return Long.parseLong(client.get(field).getAsString());
    }

    /** A whole number the app sent; 0 when absent or not a number. */
    private static long count(Map<String, String> p, String field) {
        try {
            return Math.max(0, (long) Double.parseDouble(p.getOrDefault(field, "0")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok(JsonElement message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.add("message", message);
        return reply;
    }
}
