/*
 * Two status type values: CALL and CHAT.
 */
package com.ixnerio.psychictxtapplication.Enum;

public enum StatusType {
    CALL, CHAT
}
