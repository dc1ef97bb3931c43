/*
 * Lazily created singleton that owns the BillingClient and the product map, matched by sku. When
 * the connection is set up, it queries sku details for products ready for sale and restores owned
 * purchases. launchPurchaseFlow needs a product's details before it can start. Restored and new
 * purchases both go through handlePurchases, which marks products purchased, acknowledges them and
 * sends the unlock action. Only products in the map when setup finishes get details, so the map
 * must be filled before then.
 */
package com.brideno.refactor.billing;

import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.ShowDialogMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's product catalogue and the Google Play purchase flow. Prices and purchases come from
 * Google Play; where its billing service is unavailable, a purchase attempt is answered with a
 * message and nothing is unlocked.
 */
public class BillingHandler implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Created on the first getInstance call, with the app-wide context.
     */
    private static BillingHandler instance;

    /**
     * Products by product id, filled by the app data loaders.
     */
    private final Map<String, Product> vidAppProducts = new LinkedHashMap<>();
    private final BillingClient billingClient;

    private BillingHandler(Context context) {
        // Purchase results reach onPurchasesUpdated. Pending purchases are allowed, which is why
        // handlePurchases checks the purchase state.
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The connection starts with the first getInstance call; the result arrives in
        // onBillingSetupFinished.
        billingClient.startConnection(this);
    }

    public static BillingHandler getInstance() {
        if (instance == null) {
            // LVATabUtilities.context must be set before the first call.
            instance = new BillingHandler(LVATabUtilities.context);
        }
        return instance;
    }

    public Map<String, Product> getVidAppProducts() {
        return vidAppProducts;
    }

    public void launchPurchaseFlow(String sku) {
        Product product = findProductBySku(sku);
        // A missing connection, an unknown sku and a product without details all give the same
        // message. Only a missing connection starts a reconnect, so the user must try again
        // afterwards.
        if (!billingClient.isReady() || product == null || product.getSkuDetails() == null) {
            showPurchasesUnavailable();
            if (!billingClient.isReady()) {
                billingClient.startConnection(this);
            }
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(product.getSkuDetails())
                .build();
        // The result only says whether the flow opened; its outcome arrives in onPurchasesUpdated.
        BillingResult result = billingClient.launchBillingFlow(LVATabUtilities.mainActivity, params);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            showPurchasesUnavailable();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // A failed setup leaves every product without details, so purchases show the message until
        // a later connection succeeds.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        // A sku details query takes one type, so subscriptions and one-time products are queried
        // separately.
        querySkuDetails(BillingClient.SkuType.SUBS);
        querySkuDetails(BillingClient.SkuType.INAPP);
        // One listener serves both purchase queries, and each answer is handled on its own.
        PurchasesResponseListener ownedPurchases = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    handlePurchases(purchases);
                }
            }
        };
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, ownedPurchases);
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, ownedPurchases);
    }

    @Override
    public void onBillingServiceDisconnected() {
        // The next purchase attempt reconnects.
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // OK with a null list does nothing, and a user cancel is silent. Any other code, such as
        // ITEM_ALREADY_OWNED, shows the message.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        } else if (responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
            showPurchasesUnavailable();
        }
    }

    private void querySkuDetails(String skuType) {
        List<String> skus = new ArrayList<>();
        for (Product product : vidAppProducts.values()) {
            // Products not ready for sale, or of the other type, get no details and cannot be
            // bought.
            if (product.isReadyForSale() && product.getSkuType().equals(skuType)) {
                skus.add(product.getSku());
            }
        }
        // Without any sku there is no query.
        if (skus.isEmpty()) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                    return;
                }
                for (SkuDetails skuDetails : skuDetailsList) {
                    // Details for skus missing from the map are dropped.
                    Product product = findProductBySku(skuDetails.getSku());
                    if (product != null) {
                        product.setSkuDetails(skuDetails);
                    }
                }
            }
        });
    }

    /**
     * Unlocks the products of completed purchases and acknowledges them to Google Play; pending
     * purchases unlock nothing until they complete.
     */
    private void handlePurchases(List<Purchase> purchases) {
        boolean unlocked = false;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // A purchase may carry several skus, and each one found in the map is unlocked.
            for (String sku : purchase.getSkus()) {
                Product product = findProductBySku(sku);
                if (product != null) {
                    product.setGooglePlayPurchase(purchase);
                    product.setPurchasedGooglePlay(true);
                    product.setPurchased(true);
                    unlocked = true;
                }
            }
            // Only purchases not yet acknowledged are sent.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult result) {
                        // A purchase left unacknowledged is acknowledged again at the next connection.
                    }
                });
            }
        }
        // Runs only when at least one product was unlocked. This includes restores of purchases
        // already owned, on every successful connection.
        if (unlocked) {
            // Mode 0 is a private preferences file named after the package.
            LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0).edit()
                    .putBoolean("AlreadyMadeAPurchase", true).apply();
            Utilities.sendActionUnlockVideos();
        }
    }

    /**
     * Linear search that returns the first product with that sku, or null.
     */
    private Product findProductBySku(String sku) {
        for (Product product : vidAppProducts.values()) {
            if (product.getSku().equals(sku)) {
                return product;
            }
        }
        return null;
    }

    private void showPurchasesUnavailable() {
        // Both texts are localized.
        ShowDialogMessage.showDialog(
                LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_text)),
                LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.purchases_unavailable)),
                null);
    }
}
