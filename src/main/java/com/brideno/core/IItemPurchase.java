/*
 * The purchase state of an item: whether it is owned and whether it can be bought.
 */
package com.brideno.core;

public interface IItemPurchase {
    String getItemId();

    boolean isPurchased();

    boolean isPurchasable();
}
