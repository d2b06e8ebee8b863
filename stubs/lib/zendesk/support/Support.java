/*
 * Stand-in for zendesk.support.Support of the Zendesk support SDK, which no registry serves.
 * Binds the support screens to the initialised Zendesk instance.
 */
package zendesk.support;

import com.zendesk.logger.Logger;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    private Zendesk zendesk;

    public void init(Zendesk zendesk) {
        if (!zendesk.isInitialized()) {
            throw new IllegalStateException("Zendesk must be initialised before Support");
        }
        this.zendesk = zendesk;
        Logger.d("Support", "Support initialised for " + zendesk.getZendeskUrl());
    }

    /** The Zendesk instance given to init, or null before init. */
    public Zendesk getZendesk() {
        return zendesk;
    }
}
