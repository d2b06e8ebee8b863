/*
 * Stand-in for com.twilio.voice.Call of the Twilio Voice SDK. The served SDK needs native
 * libraries that do not load here and was removed from the build. This call runs locally with no
 * audio and nothing sent anywhere: its state changes are posted to the main looper and reported
 * to its listener (connecting, then ringing for outgoing calls, then connected; disconnected once
 * disconnect() is called).
 */
package com.twilio.voice;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class Call {

    public enum State {
        CONNECTING, RINGING, CONNECTED, DISCONNECTED
    }

    /** Media quality warnings; a call without a media path never raises any. */
    public enum CallQualityWarning {
    }

    public interface Listener {
        void onConnectFailure(Call call, CallException callException);

        void onRinging(Call call);

        void onConnected(Call call);

        void onReconnecting(Call call, CallException callException);

        void onReconnected(Call call);

        void onDisconnected(Call call, CallException callException);

        void onCallQualityWarningsChanged(Call call, Set<CallQualityWarning> currentWarnings, Set<CallQualityWarning> previousWarnings);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String from;
    private final String to;
    private final Listener listener;
    private State state = State.CONNECTING;
    private boolean muted;
    private boolean onHold;

    Call(String from, String to, Listener listener) {
        this.from = from;
        this.to = to;
        this.listener = listener;
    }

    /** Outgoing: the other side is alerted. Skipped if the call ended first. */
    void ring() {
        mainHandler.post(() -> {
            if (state == State.CONNECTING) {
                state = State.RINGING;
                listener.onRinging(this);
            }
        });
    }

    void connect() {
        mainHandler.post(() -> {
            if (state != State.DISCONNECTED) {
                state = State.CONNECTED;
                listener.onConnected(this);
            }
        });
    }

    void fail(CallException error) {
        mainHandler.post(() -> {
            if (state != State.DISCONNECTED) {
                state = State.DISCONNECTED;
                listener.onConnectFailure(this, error);
            }
        });
    }

    public State getState() {
        return state;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void disconnect() {
        if (state != State.DISCONNECTED) {
            state = State.DISCONNECTED;
            mainHandler.post(() -> listener.onDisconnected(this, null));
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public void mute(boolean mute) {
        // Only records the flag, unlike the Twilio Voice SDK, where mute(true) stops sending the
        // microphone's audio on the call.
        muted = mute;
    }

    public boolean isOnHold() {
        return onHold;
    }

    public void hold(boolean hold) {
        // Only records the flag, unlike the Twilio Voice SDK, where hold(true) puts the call on
        // hold and pauses its audio.
        onHold = hold;
    }
}
