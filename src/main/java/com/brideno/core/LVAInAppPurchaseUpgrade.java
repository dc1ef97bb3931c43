/*
 * A mutable holder with one field per column of an upgrade row, filled through setters. Buying
 * upgradeProductID turns the products listed in alreadyPurchasedProductIDs into
 * upgradeToProductID.
 */
package com.brideno.core;

/**
 * One row of the raw "iap_upgrades" file: the product that upgrades the already purchased
 * products to another product.
 */
public class LVAInAppPurchaseUpgrade {
    private String upgradeProductID;
    private String upgradeToProductID;
    /**
     * One string holding several ids, so callers split it themselves.
     */
    private String alreadyPurchasedProductIDs;
    private String title;
    /**
     * An integer here, while LVAInAppPurchase keeps its prices as strings.
     */
    private int price;

    public String getUpgradeProductID() {
        return upgradeProductID;
    }

    public void setUpgradeProductID(String upgradeProductID) {
        this.upgradeProductID = upgradeProductID;
    }

    public String getUpgradeToProductID() {
        return upgradeToProductID;
    }

    public void setUpgradeToProductID(String upgradeToProductID) {
        this.upgradeToProductID = upgradeToProductID;
    }

    /** Comma-separated product ids. */
    public String getAlreadyPurchasedProductIDs() {
        return alreadyPurchasedProductIDs;
    }

    public void setAlreadyPurchasedProductIDs(String alreadyPurchasedProductIDs) {
        this.alreadyPurchasedProductIDs = alreadyPurchasedProductIDs;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
