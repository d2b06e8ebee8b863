/*
 * Sells credit packages and subscriptions by matching the server's product rows with Google Play
 * product details. onCreate starts the Play connection and the server fetch in parallel.
 * getResponse then fills products and the two lists, and getList and onBillingSetupFinished each
 * try queryProductDetails, which runs only once both are ready. A list tap or Subscribe calls
 * launchPurchase, and Play answers through onPurchasesUpdated. handlePurchase then sends the token
 * to the server, and onPurchaseConfirmed finishes the purchase. previousPurchase and deferred
 * carry a plan change from launchPurchase to handlePurchase.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.AdvisorList_MVP.Advisorlist_View;
import com.ixnerio.psychictxtapplication.CreditsPurchase_MVP.Credits_Presenter;
import com.ixnerio.psychictxtapplication.CreditsPurchase_MVP.ICredits_Presenter;
import com.ixnerio.psychictxtapplication.CustomCompact.CustomCompact;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.Object.InAppPurchaseServer;
import com.ixnerio.psychictxtapplication.Object.InAppPurchases;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.ListBuyCreditAdapter;
import com.ixnerio.psychictxtapplication.adapter.SubscriptionViewAdapter;
import com.ixnerio.psychictxtapplication.billing.ISubscription;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.product.ProductMetadata;
import com.ixnerio.psychictxtapplication.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The store: credit packages and subscriptions as the server lists them, bought through Google
 * Play. A purchase only counts once the server has validated its token; then a credit package is
 * consumed (so it can be bought again) and the balance is fetched anew. Until then the session's
 * pending-credits flag stays set, which brings the client back here, where unconsumed credit
 * purchases are validated again.
 * Extras: "purchase" = 1 opens the subscriptions; "lowcredit" = 1 shows "message" on top.
 */
public class Credits_New extends CustomCompact implements ICredits_Presenter, Advisorlist_View, ISubscription,
        PurchasesUpdatedListener, View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * The product_type value that marks a subscription row; any other value makes the row a credit
     * package.
     */
    private static final String SUBSCRIPTION = "subscription";

    private UserSession userSession;
    /**
     * Built in onCreate and ended in onDestroy; isReady decides whether details can be queried or
     * a purchase launched.
     */
    private BillingClient billingClient;
    /** The server's product rows by Google Play product id. */
    private final HashMap<String, JSONObject> products = new HashMap<>();
    /**
     * Filled by queryProductDetails; launchPurchase refuses any product id missing here.
     */
    private final HashMap<String, ProductDetails> productDetails = new HashMap<>();
    /**
     * Both lists are cleared and refilled in place on each fetch, so the adapters given them in
     * setViews keep seeing the same objects.
     */
    private final ArrayList<ProductMetadata> credits_list = new ArrayList<>();
    private final ArrayList<InAppPurchases.Message> subscription_list = new ArrayList<>();
    /**
     * Set through getSubscription by the subscription adapter; stays null until a plan is chosen,
     * and Subscribe then only shows a hint.
     */
    private InAppPurchases.Message selectedSubscription;
    /** The subscription a plan change replaces, and whether the change waits for its renewal. */
    private Purchase previousPurchase;
    /**
     * Set by launchPurchase when a plan change moves to a plan with fewer credits; handlePurchase
     * reads it only while previousPurchase is non-null.
     */
    private boolean deferred;

    private ListBuyCreditAdapter listBuyCreditAdapter;
    private SubscriptionViewAdapter subscriptionViewAdapter;
    private TextView tv_message, tv_empty, tab_credits, tab_subscriptions;
    private ListView lv_credits;
    private View view_subscriptions;
    private AppCompatButton btn_subscribe;
    private ProgressBar progress_bar;

    /**
     * The same listener is passed again when launchPurchase reconnects, so a later successful
     * setup also loads product details.
     */
    private final BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // Any other result leaves productDetails empty, so every purchase attempt reports the
            // package as not available.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                queryProductDetails();
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Nothing reconnects here; launchPurchase starts a new connection on the next tap when
            // the client is not ready.
            Log.e(TAG, "Google Play billing disconnected");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits_new);
        userSession = UserSession.getInstance(this);
        setViews();

        if (getIntent().getIntExtra("lowcredit", 0) == 1) {
            showMessage(getIntent().getStringExtra("message"));
        }
        // "purchase" = 1 only picks the starting tab; getList may still force the credits tab.
        showSubscriptions(getIntent().getIntExtra("purchase", 0) == 1);

        // enablePendingPurchases lets Play deliver purchases still in PENDING state;
        // handlePurchase holds those back until they are paid.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(billingClientStateListener);
        // The answer arrives first in getResponse, with the raw JSON, and then in getList.
        new Credits_Presenter(this, this, this).fetch_credits_list(Constants.CLIENT_API_BASE_URL + "getInappCredits", userSession.getUserType());
    }

    private void setViews() {
        // These are the balance views that the getCredits fetch refreshes after a confirmed
        // purchase.
        tv_txtcredits = findViewById(R.id.textview_txtcredits);
        tv_livecredits = findViewById(R.id.textview_livecredits);
        tv_txtcredits.setText(userSession.getUserCredits() + " TXT Credits");
        tv_livecredits.setText(userSession.get_live_credits() + " LIVE Credits");
        tv_message = findViewById(R.id.tv_message);
        tv_empty = findViewById(R.id.tv_empty);
        tab_credits = findViewById(R.id.tab_credits);
        tab_subscriptions = findViewById(R.id.tab_subscriptions);
        lv_credits = findViewById(R.id.lv_credits);
        view_subscriptions = findViewById(R.id.view_subscriptions);
        btn_subscribe = findViewById(R.id.btn_subscribe);
        progress_bar = findViewById(R.id.progress_bar);

        listBuyCreditAdapter = new ListBuyCreditAdapter(this, R.layout.dialog_buy_credits_list_row, credits_list);
        lv_credits.setAdapter(listBuyCreditAdapter);
        lv_credits.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes credits_list, which is the list this adapter shows.
                launchPurchase(credits_list.get(position).getItemSku(), null);
            }
        });

        RecyclerView rv_subscriptions = findViewById(R.id.rv_subscriptions);
        rv_subscriptions.setLayoutManager(new LinearLayoutManager(this));
        subscriptionViewAdapter = new SubscriptionViewAdapter(this, subscription_list, this);
        rv_subscriptions.setAdapter(subscriptionViewAdapter);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_restore).setOnClickListener(this);
        tab_credits.setOnClickListener(this);
        tab_subscriptions.setOnClickListener(this);
        btn_subscribe.setOnClickListener(this);
    }

    private void showSubscriptions(boolean show) {
        lv_credits.setVisibility(show ? View.GONE : View.VISIBLE);
        view_subscriptions.setVisibility(show ? View.VISIBLE : View.GONE);
        // The active tab gets the sub_tab background; 0 removes the background from the other tab.
        tab_subscriptions.setBackgroundResource(show ? R.drawable.sub_tab : 0);
        tab_credits.setBackgroundResource(show ? 0 : R.drawable.sub_tab);
    }

    private void showMessage(String message) {
        tv_message.setText(message);
        tv_message.setVisibility(View.VISIBLE);
    }

    /**
     * The raw answer arrives before the presenter parses it; the rows are kept whole, since a
     * purchase later needs fields the list does not show.
     */
    @Override
    public void getResponse(String response) {
        // Clearing first means a refused or unparsable answer leaves both lists and the product
        // map empty.
        products.clear();
        credits_list.clear();
        subscription_list.clear();
        try {
            JSONObject object = new JSONObject(response);
            // The result is compared as the string "1".
            if (object.getString("result").equals("1")) {
                JSONArray array = object.getJSONArray("message");
                Gson gson = new Gson();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    // Rows are keyed by product_id_android; a repeated id keeps only the later row
                    // in products, though both rows are still listed.
                    products.put(row.getString("product_id_android"), row);
                    if (row.getString("product_type").equals(SUBSCRIPTION)) {
                        // Gson maps the whole row onto InAppPurchases.Message, field by field.
                        subscription_list.add(gson.fromJson(row.toString(), InAppPurchases.Message.class));
                    } else {
                        ProductMetadata productMetadata = new ProductMetadata();
                        productMetadata.setItemSku(row.getString("product_id_android"));
                        productMetadata.setNumberOfCoins(row.getString("credits"));
                        productMetadata.setPrice(row.getString("price"));
                        productMetadata.setDetails(row.getString("description"));
                        credits_list.add(productMetadata);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getResponse", e);
        }
    }

    /**
     * Called after every fetch, also a failed parse; subscriptions are offered only where the
     * server says they are available.
     */
    @Override
    public void getList(ArrayList<InAppPurchaseServer> inapps) {
        listBuyCreditAdapter.notifyDataSetChanged();
        subscriptionViewAdapter.setList(subscription_list);
        // The empty text follows the presenter's parsed list, not the two lists filled above.
        tv_empty.setVisibility(inapps.isEmpty() ? View.VISIBLE : View.GONE);
        // When the session's subscription availability is not "1", the tab is hidden and the
        // credits view is forced, even if "purchase" = 1 opened the subscriptions.
        if (!userSession.getSubscription_availability().equals("1")) {
            tab_subscriptions.setVisibility(View.GONE);
            showSubscriptions(false);
        }
        // This is one of the two triggers; the other is a successful billing setup.
        queryProductDetails();
    }

    /**
     * Runs once both the server's list and the Play connection are there, whichever comes last.
     * Credit purchases still unconsumed (paid, but not yet confirmed by the server) are then sent
     * for validation again.
     */
    private void queryProductDetails() {
        // Whichever of the two arrives first returns here, and the later one does the query.
        if (!billingClient.isReady() || products.isEmpty()) {
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : products.keySet()) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(isSubscription(productId) ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP)
                    .build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(),
                (billingResult, detailsList) -> {
                    // Ids that Play does not return are never added, so buying them shows the
                    // not-available toast.
                    for (ProductDetails details : detailsList) {
                        productDetails.put(details.getProductId(), details);
                    }
                    // Only INAPP purchases are replayed; a credit package still owned after an
                    // unconfirmed purchase goes through handlePurchase again, while subscriptions
                    // are only restored on request.
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                            (result, purchases) -> {
                                for (Purchase purchase : purchases) {
                                    handlePurchase(purchase);
                                }
                            });
                });
    }

    private boolean isSubscription(String productId) {
        // Called only with ids taken from products or checked against it; the type is the
        // server's, not Play's.
        return products.get(productId).optString("product_type").equals(SUBSCRIPTION);
    }

    @Override
    public void getSubscription(InAppPurchases.Message subscription) {
        selectedSubscription = subscription;
    }

    /**
     * A client who already subscribes changes plan: a bigger plan replaces the old one at once, a
     * smaller one from the old plan's renewal on.
     */
    private void subscribe() {
        if (selectedSubscription == null) {
            Toast.makeText(this, "Choose a subscription first", Toast.LENGTH_SHORT).show();
            return;
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (billingResult, purchases) -> {
                    // Only the first subscription Play returns counts as the current one to
                    // replace.
                    Purchase current = purchases.isEmpty() ? null : purchases.get(0);
                    // Choosing the plan already held opens no billing flow.
                    if (current != null && current.getProducts().get(0).equals(selectedSubscription.getProductId())) {
                        Toast.makeText(this, "You already have this subscription", Toast.LENGTH_SHORT).show();
                    } else {
                        launchPurchase(selectedSubscription.getProductId(), current);
                    }
                });
    }

    /**
     * Purchases are granted to the logged-in client, so a guest is asked to log in first.
     */
    private boolean isLoggedIn() {
        // Every purchase and restore goes through this check; a guest only sees the toast.
        if (!userSession.getIsUserLoggedIn()) {
            Toast.makeText(this, "Please log in to buy credits", Toast.LENGTH_SHORT).show();
        }
        return userSession.getIsUserLoggedIn();
    }

    private void launchPurchase(String productId, Purchase current) {
        if (!isLoggedIn()) {
            return;
        }
        if (!billingClient.isReady()) {
            // The client must tap again after reconnecting; a successful setup also loads the
            // product details again.
            billingClient.startConnection(billingClientStateListener);
            Toast.makeText(this, "Connecting to Google Play, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        ProductDetails details = productDetails.get(productId);
        if (details == null) {
            Toast.makeText(this, "This package is not available on Google Play right now", Toast.LENGTH_SHORT).show();
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details);
        // Only subscriptions carry offer details, so credit packages get no offer token; a
        // subscription always uses its first offer.
        if (details.getSubscriptionOfferDetails() != null) {
            productParams.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams.build()));
        // A credit package passes null here, so it never counts as a plan change.
        previousPurchase = current;
        if (current != null) {
            JSONObject old = products.get(current.getProducts().get(0));
            // Example: current plan 100 credits, chosen 50: 50 < 100, so deferred is true and the
            // change starts at renewal (DEFERRED); chosen 200 gives WITH_TIME_PRORATION at once.
            // An old plan missing from products gives false.
            deferred = old != null && Integer.parseInt(products.get(productId).optString("credits", "0"))
                    < Integer.parseInt(old.optString("credits", "0"));
            flowParams.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(current.getPurchaseToken())
                    .setSubscriptionReplacementMode(deferred
                            ? BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED
                            : BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION)
                    .build());
        }
        BillingResult billingResult = billingClient.launchBillingFlow(this, flowParams.build());
        // Only a failure to open the flow is handled here; the outcome of the flow arrives in
        // onPurchasesUpdated.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Toast.makeText(this, "Google Play could not start the purchase", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Every result other than OK with purchases, or a user cancel, is shown with Play's debug
        // message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            showMessage("Purchase cancelled. Nothing was bought.");
        } else {
            showMessage("The purchase did not go through. Nothing was bought. " + billingResult.getDebugMessage());
        }
    }

    /**
     * Sends a paid purchase's token to the server, which grants the credits or subscription.
     */
    private void handlePurchase(Purchase purchase) {
        // A pending payment sends nothing; it returns through onPurchasesUpdated, or, for a credit
        // package, through the purchase query the next time this screen opens.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            showMessage("Your payment is pending. Your credits will be added once it completes.");
            return;
        }
        String sku = purchase.getProducts().get(0);
        JSONObject row = products.get(sku);
        // A product without a server row is ignored, and the pending flag stays as it was.
        if (row == null) {
            return;
        }
        // The flag is set before the request and cleared only when onPurchaseConfirmed sees result
        // 1.
        userSession.setPendingCredits(true);
        showMessage("Confirming your purchase…");
        // An empty token means there is no plan change.
        String previous_token = previousPurchase == null ? "" : previousPurchase.getPurchaseToken();
        // Each anonymous callback keeps its own purchase, so the reply consumes the right token.
        Presenter presenter = new Presenter(this, this, new IPresenter() {
            @Override
            public void getResponse(boolean success, String message, String data) {
                onPurchaseConfirmed(purchase, data);
            }
        });
        if (isSubscription(sku)) {
            String base_plan_id = productDetails.get(sku).getSubscriptionOfferDetails().get(0).getBasePlanId();
            // A deferred plan change goes to the downgrade endpoint with the new and old tokens; a
            // new plan or a larger plan is validated with its base plan id and the old token.
            if (previousPurchase != null && deferred) {
                presenter.updateAutoRenewProductID(Constants.CLIENT_API_BASE_URL + "downgradeSubscriptionAndroid", "downgradeSubscriptionAndroid",
                        sku, row.optString("sub_name"), purchase.getPurchaseToken(), previous_token);
            } else {
                presenter.validateToken(Constants.CLIENT_API_BASE_URL + "validateToken", "validateToken", row.optString("credits"),
                        row.optString("minutes", "0"), row.optString("sub_name"), sku, purchase.getPurchaseToken(), base_plan_id, previous_token);
            }
            // Cleared so a later purchase is not taken for the same plan change.
            previousPurchase = null;
        } else {
            // A credit package sends its subscription_type field where a subscription sends
            // sub_name, with no base plan id and no previous token.
            presenter.validateToken(Constants.CLIENT_API_BASE_URL + "validateToken", "validateToken", row.optString("credits"),
                    row.optString("minutes", "0"), row.optString("subscription_type"), sku, purchase.getPurchaseToken(), "", "");
        }
    }

    /**
     * Looks for a subscription Google Play still holds for this account and has the server
     * restore it.
     */
    private void restorePurchases() {
        if (!isLoggedIn()) {
            return;
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (billingResult, purchases) -> {
                    // Each subscription found is sent to the server on its own, and its reply goes
                    // through onPurchaseConfirmed.
                    if (purchases.isEmpty()) {
                        showMessage("No subscription was found on Google Play to restore.");
                    }
                    for (Purchase purchase : purchases) {
                        String sku = purchase.getProducts().get(0);
                        // Falls back to the product id as the base plan id when Play details are
                        // not loaded.
                        String base_plan_id = productDetails.containsKey(sku)
                                ? productDetails.get(sku).getSubscriptionOfferDetails().get(0).getBasePlanId() : sku;
                        showMessage("Restoring your subscription…");
                        new Presenter(this, this, new IPresenter() {
                            @Override
                            public void getResponse(boolean success, String message, String data) {
                                onPurchaseConfirmed(purchase, data);
                            }
                        }).restorePurchaseAndroid(Constants.CLIENT_API_BASE_URL + "restorePurchaseAndroid", "restorePurchaseAndroid",
                                sku, purchase.getPurchaseToken(), base_plan_id);
                    }
                });
    }

    /**
     * Only a server that accepted the token ends the purchase: credit packages are consumed and the
     * balance is fetched again; a refusal leaves the purchase to be validated again later.
     */
    private void onPurchaseConfirmed(Purchase purchase, String response) {
        try {
            JSONObject object = new JSONObject(response);
            // optString also turns a numeric 1 into "1", so either form counts as accepted.
            if (object.optString("result").equals("1")) {
                String sku = purchase.getProducts().get(0);
                // Subscriptions are never consumed; consuming a credit package lets it be bought
                // again.
                if (products.containsKey(sku) && !isSubscription(sku)) {
                    billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                            (billingResult, purchaseToken) -> Log.e(TAG, "consumed " + purchaseToken + ": " + billingResult.getResponseCode()));
                }
                userSession.setPendingCredits(false);
                // Marks the client as someone who has bought in-app at least once.
                userSession.sethas_made_inapp_purchase("1");
                showMessage("Thank you! Your purchase is complete.");
                // Refreshes the balance into the two credit views set up in setViews.
                new Presenter(this, this, tv_txtcredits, tv_livecredits, this)
                        .fetch_credits(Constants.CLIENT_API_BASE_URL + "getCredits", userSession.getUserId(), "getCredits");
            } else {
                showMessage("Your purchase could not be confirmed. " + object.optString("message"));
            }
        } catch (Exception e) {
            Log.e(TAG, "onPurchaseConfirmed", e);
            // A reply that can't be parsed leaves the pending flag set, so the purchase is checked
            // again later.
            showMessage("Your purchase could not be confirmed. We will try again next time you open this screen.");
        }
    }

    @Override
    public void showProgress() {
        progress_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress_bar.setVisibility(View.GONE);
    }

    @Override
    public void showError(VolleyError error) {
        // Replaces the empty-list text so the client can tell a failed load from an empty store.
        tv_empty.setText("The packages could not be loaded. Check your connection and try again.");
        tv_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                // Uses the exit animation, with no enter animation, for the screen being revealed.
                overridePendingTransition(0, R.anim.exit_anim);
                break;
            case R.id.tab_credits:
                showSubscriptions(false);
                break;
            case R.id.tab_subscriptions:
                showSubscriptions(true);
                break;
            case R.id.btn_subscribe:
                subscribe();
                break;
            case R.id.tv_restore:
                restorePurchases();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Play connection opened in onCreate or again in launchPurchase.
        billingClient.endConnection();
    }
}
