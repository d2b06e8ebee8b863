/*
 * Stand-in for firebase-auth's ActionCodeSettings (see FirebaseAuth): where an email sign-in link
 * leads back to the app.
 */
package com.google.firebase.auth;

public class ActionCodeSettings {
    private final String url;

    private ActionCodeSettings(Builder builder) {
        url = builder.url;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private String url;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * The flag is ignored here, as are the package arguments of setAndroidPackageName, whereas
         * Firebase keeps all of them in the built settings.
         */
        public Builder setHandleCodeInApp(boolean status) {
            return this;
        }

        public Builder setAndroidPackageName(String androidPackageName, boolean installIfNotAvailable, String minimumVersion) {
            return this;
        }

        public ActionCodeSettings build() {
            return new ActionCodeSettings(this);
        }
    }
}
