/*
 * Five call status values: WAITING, BUSY, STARTED, ENDED and OTHER.
 */
package com.ixnerio.psychictxtapplication.Enum;

public enum CallStatus {
    WAITING, BUSY,STARTED,ENDED,OTHER
}
