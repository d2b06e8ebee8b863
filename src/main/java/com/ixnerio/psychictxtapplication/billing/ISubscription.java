/*
 * A callback through which a subscription picker hands the chosen InAppPurchases.Message to its
 * listener.
 */
package com.ixnerio.psychictxtapplication.billing;

import com.ixnerio.psychictxtapplication.Object.InAppPurchases;

/**
 * Told which subscription product the user picked (or which one is shown as selected).
 */
public interface ISubscription {

    void getSubscription(InAppPurchases.Message subscription);
}
