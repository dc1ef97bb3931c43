/*
 * A mutable holder whose fields are filled through setters after construction. Only the product
 * id, title, purchase flag and monthly price can be read back here.
 */
package com.brideno.core;

/**
 * One in-app purchase from the raw "iap" file or from the VHX products.
 */
public class LVAInAppPurchase {
    private String productId;
    private String title;
    private String description;
    private String purchaseType;
    /**
     * Whole days; see the setter for the value that marks a non-rental.
     */
    private int rentalDurationInDays;
    private String rentalDurationInWords;
    private String freeTrialPeriod;
    /**
     * Starts false and changes only through setPurchased; the getter is named getPurchased, not
     * isPurchased.
     */
    private boolean purchased;
    /**
     * Kept as text, unlike the integer price in LVAInAppPurchaseUpgrade.
     */
    private String price;
    private String monthlyPrice;
    private String annualPrice;

    /**
     * The key that ties this purchase to its product elsewhere, for example in the upgrade rows'
     * product ids.
     */
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    /** -1 when the purchase is not a rental. */
    public void setRentalDurationInDays(int rentalDurationInDays) {
        this.rentalDurationInDays = rentalDurationInDays;
    }

    public void setRentalDurationInWords(String rentalDurationInWords) {
        this.rentalDurationInWords = rentalDurationInWords;
    }

    public void setFreeTrialPeriod(String freeTrialPeriod) {
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public boolean getPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /** Null unless the product is a subscription. */
    public String getMonthlyPrice() {
        return monthlyPrice;
    }

    public void setMonthlyPrice(String monthlyPrice) {
        this.monthlyPrice = monthlyPrice;
    }

    public void setAnnualPrice(String annualPrice) {
        this.annualPrice = annualPrice;
    }
}
