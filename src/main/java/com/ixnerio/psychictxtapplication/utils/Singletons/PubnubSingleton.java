/*
 * Shared holder for three separate PubNub clients, used for presence, application and channel
 * traffic, each null until set. The instance is created when the class loads; the synchronized
 * getInstance rebuilds an empty one only if the public field is set to null.
 */
package com.ixnerio.psychictxtapplication.utils.Singletons;

import com.pubnub.api.PubNub;

public class PubnubSingleton {
    public static PubnubSingleton instance = new PubnubSingleton();
    private PubNub pubNub_presence;

    public PubNub getPubNub_presence() {
        return pubNub_presence;
    }

    public void setPubNub_presence(PubNub pubNub_presence) {
        this.pubNub_presence = pubNub_presence;
    }

    public PubNub getPubNub_application() {
        return pubNub_application;
    }

    public void setPubNub_application(PubNub pubNub_application) {
        this.pubNub_application = pubNub_application;
    }

    public PubNub getPubNub_channel() {
        return pubNub_channel;
    }

    public void setPubNub_channel(PubNub pubNub_channel) {
        this.pubNub_channel = pubNub_channel;
    }

    /**
     * These two fields belong to the same instance as the presence client; they are declared after
     * their accessors.
     */
    private PubNub pubNub_application;
    private PubNub pubNub_channel;

    public static synchronized PubnubSingleton getInstance(){
        if(instance == null){
            instance = new PubnubSingleton();
        }
        return instance;
    }
}
