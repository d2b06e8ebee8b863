/*
 * Listener for credit product results: the raw server response, then the parsed product list.
 */
package com.ixnerio.psychictxtapplication.CreditsPurchase_MVP;

import com.ixnerio.psychictxtapplication.Object.InAppPurchaseServer;

import java.util.ArrayList;

public interface ICredits_Presenter {
    void getResponse(String response);

    void getList(ArrayList<InAppPurchaseServer> inapps);
}
