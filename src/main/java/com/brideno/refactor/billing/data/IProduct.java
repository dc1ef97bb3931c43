package com.brideno.refactor.billing.data;

/**
 * What the billing client needs to know of a product: whether it is on sale, its Google Play SKU and
 * the SKU type ("inapp" or "subs").
 */
public interface IProduct {

    boolean isReadyForSale();

    String getSku();

    String getSkuType();
}
