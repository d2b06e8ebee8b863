/*
 * Stand-in for com.twilio.voice.RegistrationException of the Twilio Voice SDK (whose served build
 * needs native libraries that do not load here). An error of Voice.register, with a numeric code
 * and a message.
 */
package com.twilio.voice;

public class RegistrationException extends Exception {
    /** The access token given for registration is missing. */
    public static final int ERROR_ACCESS_TOKEN_INVALID = 20101;
    /** The push token given for registration is missing. */
    public static final int ERROR_PUSH_TOKEN_INVALID = 31301;

    private final int errorCode;

    RegistrationException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
