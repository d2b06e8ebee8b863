/*
 * Stand-in for zendesk.core.Zendesk of the Zendesk support SDK, which no registry serves.
 * Holds the help-desk configuration given at start-up and the current user identity; the
 * support screen stand-ins read both from here.
 */
package zendesk.core;

import android.content.Context;

import com.zendesk.logger.Logger;

public enum Zendesk {
    INSTANCE;

    private static final String TAG = "Zendesk";

    private Context context;
    private String zendeskUrl;
    private String applicationId;
    private String oauthClientId;
    private Identity identity;

    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
        this.context = context.getApplicationContext();
        this.zendeskUrl = zendeskUrl;
        this.applicationId = applicationId;
        this.oauthClientId = oauthClientId;
        Logger.d(TAG, "Initialised for " + zendeskUrl + " (app " + applicationId + ", client " + oauthClientId + ")");
    }

    public boolean isInitialized() {
        return context != null;
    }

    public String getZendeskUrl() {
        return zendeskUrl;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
        Logger.d(TAG, "Identity set: " + describeIdentity());
    }

    /** The name identifier of the current anonymous identity, or null when none is set. */
    public String describeIdentity() {
        return identity instanceof AnonymousIdentity ? ((AnonymousIdentity) identity).getNameIdentifier() : null;
    }
}
