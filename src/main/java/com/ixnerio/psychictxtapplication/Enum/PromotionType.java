/*
 * Four promotion type values: CHAT, CALL, BOTH, or NONE.
 */
package com.ixnerio.psychictxtapplication.Enum;

public enum PromotionType {
    CHAT, CALL,BOTH,NONE
}
