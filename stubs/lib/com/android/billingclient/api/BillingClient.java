/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient), which no registry
 * serves. Only the calls the credits screen makes, with the library's names and shapes. It talks
 * to no store and ANSWERS UNPAID: launchBillingFlow never makes a purchase; the listener gets
 * USER_CANCELED and no purchase. Every product id the app asks about is reported as existing,
 * a subscription with one base plan named after the product. Only a test's own call to
 * queuePaidPurchaseForTest makes the next launchBillingFlow answer paid, with that purchase token.
 * Callbacks arrive on the main thread, as the library's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_DISCONNECTED = -1;
        int ITEM_NOT_OWNED = 8;
    }

    private static final ArrayDeque<String> paidTokensForTest = new ArrayDeque<>();
    /** Purchases answered paid and not consumed yet, as the store would still list them. */
    private static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the library's builder keeps it in order to bind to the Play
     * Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the next launchBillingFlow answers paid, with this purchase token. */
    public static void queuePaidPurchaseForTest(String purchaseToken) {
        synchronized (paidTokensForTest) {
            paidTokensForTest.add(purchaseToken);
        }
    }

    /**
     * Setup always succeeds at once here and onBillingServiceDisconnected is never called, whereas
     * the library can report an unavailable service or a later disconnection.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.products) {
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        main.post(() -> detailsListener.onProductDetailsResponse(result(), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result();
        }
        String token;
        synchronized (paidTokensForTest) {
            token = paidTokensForTest.poll();
        }
        if (token == null) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED,
                    "Stand-in for Google Play billing: no purchase is made"), null));
        } else {
            ProductDetails bought = params.productDetailsParamsList.get(0).productDetails;
            Purchase purchase = new Purchase(bought.getProductId(), bought.getProductType(), token);
            synchronized (owned) {
                // A plan change replaces the subscription bought before.
                if (params.subscriptionUpdateParams != null) {
                    owned.removeIf(old -> old.getPurchaseToken().equals(params.subscriptionUpdateParams.oldPurchaseToken));
                }
                owned.add(purchase);
            }
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                    Collections.singletonList(purchase)));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.productType.equals(params.productType)) {
                    purchases.add(purchase);
                }
            }
        }
        main.post(() -> purchasesListener.onQueryPurchasesResponse(result(), purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean removed;
        synchronized (owned) {
            removed = owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        }
        BillingResult consumed = !ready ? result()
                : new BillingResult(removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, "");
        main.post(() -> consumeListener.onConsumeResponse(consumed, params.purchaseToken));
    }

    private BillingResult result() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Records nothing in this stub, unlike the library, where it enables pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even without a listener, where the library's build throws
         * IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
