/*
 * Stand-in for com.twilio.voice.ConnectOptions of the Twilio Voice SDK (whose served build needs
 * native libraries that do not load here): the access token and parameters of an outgoing call.
 */
package com.twilio.voice;

import java.util.HashMap;
import java.util.Map;

public class ConnectOptions {
    final String accessToken;
    final Map<String, String> params;

    private ConnectOptions(Builder builder) {
        accessToken = builder.accessToken;
        params = builder.params;
    }

    public static class Builder {
        private final String accessToken;
        private Map<String, String> params = new HashMap<>();

        public Builder(String accessToken) {
            this.accessToken = accessToken;
        }

        public Builder params(Map<String, String> params) {
            this.params = new HashMap<>(params);
            return this;
        }

        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
