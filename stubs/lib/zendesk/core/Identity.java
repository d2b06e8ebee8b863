/*
 * Stand-in for zendesk.core.Identity of the Zendesk support SDK, which no registry serves:
 * the type of the user identity handed to Zendesk.INSTANCE.setIdentity.
 */
package zendesk.core;

public interface Identity {
}
