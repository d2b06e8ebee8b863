/*
 * The account part of the back-end stand-in (ApiServer): client and advisor accounts, the devices
 * the app runs on (each takes the sign-up bonus once), sign-in, credit balances and the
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

final class Accounts {
    /** Request fields every call carries; not part of what is stored. */
    private static final List<String> AUTH = List.of("auth_key", "device_type", "app_version");

    private final Advisors advisors;
    private final JsonObject bonus;
    final Map<String, JsonObject> clients = new LinkedHashMap<>();   // guarded by this; Profiles updates them
    private final List<JsonObject> advisorAccounts = new ArrayList<>();
    /** Device id to the id of the client signed in on it, "" for a guest's device. */
    private final Map<String, String> devices = new HashMap<>();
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
     * login: a client by fb_accountkit_id, auth_value (Google) or email, else an advisor by email;
     * the password must match. A client's device (tarot_id) is remembered as theirs.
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

    private static JsonObject ok(JsonElement message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.add("message", message);
        return reply;
    }
}
