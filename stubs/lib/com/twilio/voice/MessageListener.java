/*
 * Stand-in for com.twilio.voice.MessageListener of the Twilio Voice SDK (whose served build needs
 * native libraries that do not load here): what Voice.handleMessage found in a push message.
 */
package com.twilio.voice;

public interface MessageListener {
    void onCallInvite(CallInvite callInvite);

    void onCancelledCallInvite(CancelledCallInvite cancelledCallInvite, CallException callException);
}
