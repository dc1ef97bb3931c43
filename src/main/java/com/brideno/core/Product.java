/*
 * Holds one sellable product's catalog data, its Google Play details and its purchase state. It
 * answers whether the product grants access to a video, tab or collection by checking the global
 * video and tab maps in LVATabUtilities against its own ProductItem map. Most string getters pass
 * their field through ObjectPool.valueString before returning it. The purchase state combines an
 * in-memory flag with a per-product boolean in the app's shared preferences, so a purchase
 * recorded through setPurchased is also seen by later Product objects with the same id. The
 * IProduct methods derive the billing SKU and its type from the product id, the product type and
 * the price tier.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.brideno.refactor.billing.data.IProduct;
import com.brideno.utilities.ObjectPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Product implements IProduct {

    /**
     * Starts empty and is replaced wholesale by setProductItems. includesItem reads only its
     * values, never its keys.
     */
    Map<String, ProductItem> productItems = new HashMap<>();

    // Basic
    private String productId; //"DF7E8D8EC4"
    private String dataSource; //"ts"
    private String referenceName; //"my product 1"
    private String productType; //"subscription","collection","video","tab","purchase","email-capture"
    private String description;
    private String displayName; //"Subscription (Tiered)",
    private String customDisplayName; // "Video Access Only"
    private String finalDisplayName;
    private String readyForSale; //"yes"

    // Item
    private String isIndividualPurchase; //YES
    private String sourceProductId; // "400B5495B3"

    // Price
    private String priceTier;//"tier 1","tier 2"
    private String rentalDays; //"4"(Purchase)
    private String trialDisplay; //"Free Trial 31days"
    private String subscriptionTrial; //"1"
    private String subscriptionDuration; //"Monthly"
    private String subscriptionDisplay; //"Monthly (Tier 1, Share)"
    private String subscriptionGroup; // "GooglePlay subscription group"
    private String price; //"$9.99/m with a $31.9 signup fee" // Replaced by SkuDetails
    private String priceUSD; //"$9.99/m with a $31.9 signup fee"
    private double priceFloatUSD;

    // Purchase Status
    private Boolean purchased;
    private Boolean purchasedGooglePlay;
    private Boolean purchasedExternal;
    private Purchase googlePlayPurchase;

    // Date
    private String purchaseDate;

    /**
     * When set, its price replaces the stored price field in getPrice.
     */
    private SkuDetails skuDetails;


    public Product(){
        purchased = false;
        purchasedGooglePlay = false;
        purchasedExternal = false;
    }

    // Basic
    public String getFinalDisplayName() {
        return ObjectPool.valueString(finalDisplayName);
    }
    public void setFinalDisplayName(String finalDisplayName) {
        this.finalDisplayName = finalDisplayName;
    }

    public double getPriceFloatUSD() {
        return priceFloatUSD;
    }
    public void setPriceFloatUSD(double priceFloatUSD) {
        this.priceFloatUSD = priceFloatUSD;
    }

    public String getCustomDisplayName() {
        return ObjectPool.valueString(customDisplayName);
    }
    public void setCustomDisplayName(String customDisplayName) {
        this.customDisplayName = customDisplayName;
    }

    public String getSubscriptionGroup() {
        return ObjectPool.valueString(subscriptionGroup);
    }
    public void setSubscriptionGroup(String subscriptionGroup) {
        this.subscriptionGroup = subscriptionGroup;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    /**
     * Returns true on the first match among three checks. The first is a video whose own product
     * id matches. The second is an item of type "all", or of a compatible type with the same child
     * id. The third is an item whose child id names a tab that contains id.
     */
    public boolean includesItem(String type, String id){

        if(type.equals("video")){
            Video video = LVATabUtilities.vidAppVideos.get(id);

            if(video != null){
                // The product ids are compared case-insensitively.
                if(this.getProductId().toLowerCase().equals(video.getProductId().toLowerCase())) {
                    return true;
                }
            }
        }


        for(Map.Entry<String, ProductItem> entry : productItems.entrySet()){
            ProductItem productItem = entry.getValue();

            // Only "all" ignores case; the other type checks below are case-sensitive.
            Boolean typeIsAll = productItem.getType().toLowerCase().equals("all");

            Boolean itemIsVideoAndIsVideo = productItem.getType().equals("video") && type.equals("video");
            // Tab and collection count as the same kind, and matches needs the whole string. For
            // example, item type "collection" with query type "tab" passes, but "tabs" would not.
            Boolean itemIsTabOrCollectionAndIsTabOrCollection = productItem.getType().matches("tab|collection") && type.matches("tab|collection");
            Boolean typeIsCorrectType = itemIsVideoAndIsVideo || itemIsTabOrCollectionAndIsTabOrCollection;

            // Child ids must match exactly, including case.
            Boolean itemIDIsCorrect = productItem.getChildId().equals(id);

            if(typeIsAll || (typeIsCorrectType && itemIDIsCorrect)){
               return true;
            }else {
                // Check the video in the tab

                Tab tab = LVATabUtilities.vidAppTabs.get(entry.getValue().getChildId());

                // This fallback runs for every item type. It treats the item's child id as a tab
                // id and asks that tab whether it holds id.
                if(tab != null){
                    if(tab.containsChildId(id)){
                        return true;
                    }
                }

            }
        }
        // Reached when nothing matches, including when the item map is empty.
        return false;
    }

    public boolean isSubscription(){
        return this.getProductType().equals("subscription");
    }

    public boolean isBuyToOwn(){
        return this.getProductType().equals("purchase");
    }

    public String getProductId() {
        return ObjectPool.valueString(productId);
    }

    /**
     * Lower-cased product id, with ".<price tier>" appended for subscriptions.
     */
    public String getProductIdWithPriceTierAppendedForSubscriptions(){
        // For example, id "AB12" with tier "tier 1" gives "ab12.tier 1" for a subscription and
        // "ab12" for any other type. The tier text is not lower-cased here.
        if(this.getProductType().equals("subscription")){
            return getProductId().toLowerCase() + "." + getPriceTier();
        }else{
            return getProductId().toLowerCase();
        }
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getReferenceName() {
        return ObjectPool.valueString(referenceName);
    }

    public void setReferenceName(String referenceName) {
        this.referenceName = referenceName;
    }

    public String getProductType() {
        return ObjectPool.valueString(productType);
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getReadyForSale() {
        return ObjectPool.valueString(readyForSale);
    }

    public void setReadyForSale(String readyForSale) {
        this.readyForSale = readyForSale;
    }

    public String getPriceTier() {
        return ObjectPool.valueString(priceTier);
    }

    public void setPriceTier(String priceTier) {
        this.priceTier = priceTier;
    }

    public String getDisplayName() {
        // A custom name wins when it is neither null nor empty, and it is returned as stored.
        // Otherwise displayName goes through valueString.
        if(!TextUtils.isEmpty(customDisplayName)) {
            return customDisplayName;
        }else {
            return ObjectPool.valueString(displayName);
        }
    }


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return ObjectPool.valueString(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRentalDays() {
        return ObjectPool.valueString(rentalDays);
    }

    public void setRentalDays(String rentalDays) {
        this.rentalDays = rentalDays;
    }

    public String getSubscriptionDuration() {
        return ObjectPool.valueString(subscriptionDuration);
    }

    public void setSubscriptionDuration(String subscriptionDuration) {
        this.subscriptionDuration = subscriptionDuration;
    }

    public String getSubscriptionTrial() {
        return ObjectPool.valueString(subscriptionTrial);
    }

    public void setSubscriptionTrial(String subscriptionTrial) {
        this.subscriptionTrial = subscriptionTrial;
    }

    public String getIsIndividualPurchase() {
        return ObjectPool.valueString(isIndividualPurchase);
    }

    public void setIsIndividualPurchase(String isIndividualPurchase) {
        this.isIndividualPurchase = isIndividualPurchase;
    }

    public String getDataSource() {
        return ObjectPool.valueString(dataSource);
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getSourceProductId() {
        return ObjectPool.valueString(sourceProductId);
    }

    public void setSourceProductId(String sourceProductId) {
        this.sourceProductId = sourceProductId;
    }

    public String getSubscriptionDisplay() {
        return ObjectPool.valueString(subscriptionDisplay);
    }

    public void setSubscriptionDisplay(String subscriptionDisplay) {
        this.subscriptionDisplay = subscriptionDisplay;
    }

    public String getTrialDisplay() {
        return ObjectPool.valueString(trialDisplay);
    }

    public void setTrialDisplay(String trialDisplay) {
        this.trialDisplay = trialDisplay;
    }

    // Item
    public Map<String, ProductItem> getProductItems() {
        return productItems;
    }

    public void setProductItems(Map<String, ProductItem> productItems) {
        this.productItems = productItems;
    }

    // Purchase Status
    public Boolean getPurchased() {
         // True if the in-memory flag is set, or if this is an email-capture product and the user
         // is signed in, or if the preference "Purchased" plus productId is true. For example, a
         // fresh object for an id marked earlier reads true from the preference.
         return (    (   purchased    ||
                            (this.getProductType().equals("email-capture") && Utilities.userIsSignedIn())
                     ) || LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), 0).getBoolean("Purchased" + productId, false) );
    }

    public void setPurchased(Boolean purchased) {

        this.purchased = purchased;

        // commit writes synchronously on the caller's thread. The key uses the raw productId
        // field, matching getPurchased. Storing false cannot hide an email-capture product from a
        // signed-in user.
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), 0).edit()
                .putBoolean("Purchased" + productId, purchased).commit();
    }


    /**
     * The Google Play price when SKU details are set, otherwise the stored price.
     */
    public String getPrice() {
        if(skuDetails != null) {
            return skuDetails.getPrice();
        }else{
            return ObjectPool.valueString(price);
        }
    }

    public void setSkuDetails(SkuDetails skuDetails){
        this.skuDetails = skuDetails;
    }

    /**
     * Fallback price, used when no SKU details are set.
     */
    @Deprecated
    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceUSD() {
        return ObjectPool.valueString(priceUSD);
    }

    public void setPriceUSD(String priceUSD) {
        this.priceUSD = priceUSD;
    }

    /**
     * These two flags are stored separately, and getPurchased does not consult them.
     */
    public Boolean getPurchasedGooglePlay() {
        return purchasedGooglePlay;
    }

    public void setPurchasedGooglePlay(Boolean purchasedGooglePlay) {
        this.purchasedGooglePlay = purchasedGooglePlay;
    }

    public Boolean getPurchasedExternal() {
        return purchasedExternal;
    }

    public void setPurchasedExternal(Boolean purchasedExternal) {
        this.purchasedExternal = purchasedExternal;
    }

    public Purchase getGooglePlayPurchase() {
        return googlePlayPurchase;
    }

    public void setGooglePlayPurchase(Purchase googlePlayPurchase) {
        this.googlePlayPurchase = googlePlayPurchase;
    }

    // Helpers
    public Boolean hasTrialPeriod(){
        // For example, "1" gives true, while "", "0" and any text containing "No free" give false.
        if(!this.getSubscriptionTrial().isEmpty() && !this.getSubscriptionTrial().equals("0") && !this.getSubscriptionTrial().contains("No free")){
            return true;
        }else{
            return false;
        }
    }

    public Boolean isAvailableForSale(){
        // This check is case-sensitive, unlike isReadyForSale. "Yes" fails here but passes there.
        if(this.getReadyForSale().equals("yes")){
            return true;
        }else{
            return false;
        }
    }

     public String getPurchaseDate() {
        return ObjectPool.valueString(purchaseDate);
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    @Override
    public boolean isReadyForSale() {
        return this.getReadyForSale().toLowerCase().equals("yes");
    }

    @Override
    public String getSku() {
        // Lower-casing again also lowers the tier, so id "AB12" with tier "Tier 1" gives
        // "ab12.tier 1".
        return this.getProductIdWithPriceTierAppendedForSubscriptions().toLowerCase();
    }

    @Override
    public String getSkuType() {
        // Only "purchase" maps to the one-time "inapp" type; every other product type, video and
        // tab included, maps to "subs".
        return this.getProductType().equals("purchase")? "inapp" : "subs";
    }


}
