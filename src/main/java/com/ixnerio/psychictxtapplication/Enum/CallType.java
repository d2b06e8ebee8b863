/*
 * Three call type values: VOIP, CONFERENCE and VOIP_CONFERENCE.
 */
package com.ixnerio.psychictxtapplication.Enum;

public enum CallType {
    VOIP, CONFERENCE,VOIP_CONFERENCE
}
