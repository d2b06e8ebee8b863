/*
 * Five popup button types: PURCHASE, CALL, OK and two NOTIFICATION variants.
 */
package com.ixnerio.psychictxtapplication.Enum;

public enum PopUpButtonType {
    PURCHASE, CALL, OK,NOTIFICATION_FROM_HOME,NOTIFICATION_FROM_DETAILS
}
