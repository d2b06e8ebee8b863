/*
 * Stand-in for com.zendesk.logger.Logger of the Zendesk support SDK, which no registry serves.
 * The app only switches the SDK's logging on; the other support stand-ins log through d().
 */
package com.zendesk.logger;

import android.util.Log;

public final class Logger {
    private static boolean loggable;

    private Logger() {
    }

    public static void setLoggable(boolean loggable) {
        Logger.loggable = loggable;
    }

    public static void d(String tag, String message) {
        if (loggable) {
            Log.d(tag, message);
        }
    }
}
