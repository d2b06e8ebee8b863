/*
 * Two message center destinations to navigate to: CALLS and MESSAGES.
 */
package com.ixnerio.psychictxtapplication.Enum;

public enum MessageCenterNavigator {
    CALLS, MESSAGES
}
