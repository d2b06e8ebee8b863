/*
 * The application part of the back-end stand-in (ApiServer): the version the store offers and
 * whether the service is up, seeded from the data file's "app" section and changeable by a test.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

final class AppStatus {
    private final String maintenanceMessage;
    private volatile String storeVersion;
    private volatile int status;

    AppStatus(JsonObject data) {
        storeVersion = data.get("store_version").getAsString();
        status = data.get("status").getAsInt();
        maintenanceMessage = data.get("maintenance_message").getAsString();
    }

    void setStoreVersion(String version) {
        storeVersion = version;
    }

    void setStatus(int status) {
        this.status = status;
    }

    /** checkVersion (GET, no parameters): the store version in "message". */
    Object checkVersion(Map<String, String> p) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", storeVersion);
        return reply;
    }

    /** getAppStatus: app_id; result 1 while the service is up, 0 during maintenance. */
    Object appStatus(Map<String, String> p) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", status);
        reply.addProperty("message", status == 1 ? "Up" : maintenanceMessage);
        return reply;
    }
}
