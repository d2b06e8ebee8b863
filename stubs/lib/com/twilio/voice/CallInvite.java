/*
 * Stand-in for com.twilio.voice.CallInvite of the Twilio Voice SDK (whose served build needs
 * native libraries that do not load here). An incoming call taken from a push message; it travels
 * between the service and the call screen inside intents, with whether it was rejected.
 */
package com.twilio.voice;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class CallInvite implements Parcelable {
    private final String callSid;
    private final String from;
    private final String to;
    private final Map<String, String> customParameters;
    private boolean rejected;

    CallInvite(String callSid, String from, String to, Map<String, String> customParameters) {
        this.callSid = callSid;
        this.from = from;
        this.to = to;
        this.customParameters = customParameters;
    }

    private CallInvite(Parcel in) {
        callSid = in.readString();
        from = in.readString();
        to = in.readString();
        customParameters = new HashMap<>();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            customParameters.put(in.readString(), in.readString());
        }
        rejected = in.readInt() != 0;
    }

    public String getCallSid() {
        return callSid;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getCustomParameters() {
        return customParameters;
    }

    /** The returned call reports connected on the main looper, or fails if the invite was rejected. */
    public Call accept(Context context, Call.Listener listener) {
        Call call = new Call(from, to, listener);
        if (rejected) {
            call.fail(new CallException(CallException.ERROR_CALL_INVITE_REJECTED, "Call invite was rejected"));
        } else {
            call.connect();
        }
        return call;
    }

    public void reject(Context context) {
        // Only marks the invite, so that a later accept() fails, unlike the Twilio Voice SDK,
        // where reject() sends the rejection on and ends the incoming call for the caller.
        rejected = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callSid);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeInt(customParameters.size());
        for (Map.Entry<String, String> parameter : customParameters.entrySet()) {
            dest.writeString(parameter.getKey());
            dest.writeString(parameter.getValue());
        }
        dest.writeInt(rejected ? 1 : 0);
    }

    public static final Creator<CallInvite> CREATOR = new Creator<CallInvite>() {
        @Override
        public CallInvite createFromParcel(Parcel in) {
            return new CallInvite(in);
        }

        @Override
        public CallInvite[] newArray(int size) {
            return new CallInvite[size];
        }
    };
}
