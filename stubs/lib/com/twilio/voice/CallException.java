/*
 * Stand-in for com.twilio.voice.CallException of the Twilio Voice SDK. The served SDK needs native
 * libraries that do not load here and was removed from the build; this stand-in runs calls
 * locally. An error of a call, with a numeric code and a message.
 */
package com.twilio.voice;

public class CallException extends Exception {
    /** The access token given for the call is missing. */
    public static final int ERROR_ACCESS_TOKEN_INVALID = 20101;
    /** The call invite was already rejected. */
    public static final int ERROR_CALL_INVITE_REJECTED = 31486;

    private final int errorCode;

    CallException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
