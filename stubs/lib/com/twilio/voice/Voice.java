/*
 * Stand-in for com.twilio.voice.Voice of the Twilio Voice SDK. The served SDK needs native
 * libraries that do not load here and was removed from the build. Everything runs locally: no
 * audio, nothing leaves the machine. Registration succeeds for any non-empty tokens, an outgoing
 * call rings and connects, and push data messages carrying the twi_* keys become call invites or
 * cancellations.
 */
package com.twilio.voice;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class Voice {

    public enum RegistrationChannel {
        FCM
    }

    private static final String KEY_MESSAGE_TYPE = "twi_message_type";
    private static final String KEY_CALL_SID = "twi_call_sid";
    private static final String KEY_FROM = "twi_from";
    private static final String KEY_TO = "twi_to";
    private static final String KEY_PARAMS = "twi_params";
    private static final String TYPE_CALL = "twilio.voice.call";
    private static final String TYPE_CANCEL = "twilio.voice.cancel";

    private Voice() {
    }

    public static void register(String accessToken, RegistrationChannel channel, String fcmToken, RegistrationListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (accessToken == null || accessToken.isEmpty()) {
            RegistrationException error = new RegistrationException(RegistrationException.ERROR_ACCESS_TOKEN_INVALID, "Invalid access token");
            mainHandler.post(() -> listener.onError(error, accessToken, fcmToken));
        } else if (fcmToken == null || fcmToken.isEmpty()) {
            RegistrationException error = new RegistrationException(RegistrationException.ERROR_PUSH_TOKEN_INVALID, "Invalid " + channel + " token");
            mainHandler.post(() -> listener.onError(error, accessToken, fcmToken));
        } else {
            mainHandler.post(() -> listener.onRegistered(accessToken, fcmToken));
        }
    }

    /** The call's from and to are the "from" and "to" parameters of the options. */
    public static Call connect(Context context, ConnectOptions options, Call.Listener listener) {
        Call call = new Call(options.params.get("from"), options.params.get("to"), listener);
        if (options.accessToken == null || options.accessToken.isEmpty()) {
            call.fail(new CallException(CallException.ERROR_ACCESS_TOKEN_INVALID, "Invalid access token"));
        } else {
            call.ring();
            call.connect();
        }
        return call;
    }

    /**
     * Returns false, telling nobody, for a message that is not a call invite or cancellation with
     * a call sid. Custom parameters come URL-encoded in twi_params ("a=1&b=2").
     */
    public static boolean handleMessage(Context context, Map<String, String> data, MessageListener listener) {
        String type = data.get(KEY_MESSAGE_TYPE);
        String callSid = data.get(KEY_CALL_SID);
        if (callSid == null) {
            return false;
        }
        if (TYPE_CALL.equals(type)) {
            listener.onCallInvite(new CallInvite(callSid, data.get(KEY_FROM), data.get(KEY_TO), customParameters(data.get(KEY_PARAMS))));
            return true;
        }
        if (TYPE_CANCEL.equals(type)) {
            listener.onCancelledCallInvite(new CancelledCallInvite(callSid, data.get(KEY_FROM), data.get(KEY_TO)), null);
            return true;
        }
        return false;
    }

    private static Map<String, String> customParameters(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null) {
            Uri query = Uri.parse("?" + encoded);
            for (String name : query.getQueryParameterNames()) {
                params.put(name, query.getQueryParameter(name));
            }
        }
        return params;
    }
}
