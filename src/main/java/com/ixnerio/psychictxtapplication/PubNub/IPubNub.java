/*
 * Realtime event listener; both methods default to no-ops, so implementers override only what they
 * need.
 */
package com.ixnerio.psychictxtapplication.PubNub;

public interface IPubNub {

    default void getMessage(String message) {

    }

    default void onUpdateCredits(String free_credit, String paid_credit, String free_seconds, String paid_seconds){

    }

}
