/*
 * The settings part of the back-end stand-in (ApiServer): whether a client gets an email when an
 * advisor answers (the More tab's "Response Email Notifications"), kept in the client accounts of
 * Accounts as "email_subscription".
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

final class Settings {
    private final Accounts accounts;

    Settings(Accounts accounts) {
        this.accounts = accounts;
    }

    /** updateEmailSubscription: client_id, status ("1" on, "0" off); stores it in the account. */
    Object updateEmailSubscription(Map<String, String> p) {
        synchronized (accounts) {
            JsonObject client = accounts.client(p.get("client_id"));
            if (client == null) return ApiServer.error("No such client");
            String status = p.getOrDefault("status", "");
            if (!status.equals("0") && !status.equals("1")) return ApiServer.error("Unknown subscription status");
            client.addProperty("email_subscription", status);
            JsonObject reply = new JsonObject();
            reply.addProperty("result", 1);
            reply.addProperty("message", status.equals("1") ? "You will get an email when an advisor answers you"
                    : "You will no longer get emails when an advisor answers you");
            return reply;
        }
    }
}
