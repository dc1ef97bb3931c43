/*
 * Names one purchasable item by type and id and works out which saleable products from
 * BillingHandler contain it, reading titles and product ids from the shared video and tab maps. A
 * product counts as saleable when its ready-for-sale value is anything but "no", "" or "never".
 * The id "-1111" also matches any saleable product whose type is exactly "email-capture" or
 * "subscription".
 */
package com.brideno.core;

import com.brideno.refactor.billing.BillingHandler;

import java.util.ArrayList;
import java.util.List;

public class ItemToPurchase
{
    private String itemType;
    private String itemId;


    public ItemToPurchase()
    {

    }

    public ItemToPurchase(String type, String id)
    {
        this.itemType = type;
        this.itemId = id;
    }

    public void setItemType(String type)
    {
        this.itemType = type;
    }

    public void setItemId(String id)
    {
        this.itemId = id;
    }

    public String getItemType() { return this.itemType; }

    public String getItemId() { return this.itemId; }

    /**
     * Returns true at the first saleable product that contains the item or matches the "-1111"
     * rule; returns false when none does or when there are no products.
     */
    public Boolean parentProductAvailableForPurchase()
    {
        boolean bolParentProductAvailable = false;

        for (Product product : BillingHandler.getInstance().getVidAppProducts().values())
        {
            if (!product.getReadyForSale().equals("no")
                && !product.getReadyForSale().equals("")
                && !product.getReadyForSale().equals("never"))
            {
                if (product.includesItem(itemType, itemId) ||
                   (itemId.equals("-1111") && product.getProductType().matches("email-capture|subscription")))
                {
                    return true;
                }
            }
        }

        return bolParentProductAvailable;
    }

    /**
     * Uses the same filter as parentProductAvailableForPurchase but collects every match, in the
     * iteration order of the products map. With the Pivotshare data source, every saleable product
     * is returned whatever the item.
     */
    public Product[] parentProducts()
    {
        List<Product> parentProducts = new ArrayList<Product>();

        for (Product product : BillingHandler.getInstance().getVidAppProducts().values())
        {
            if (!product.getReadyForSale().equals("no")
                    && !product.getReadyForSale().equals("")
                    && !product.getReadyForSale().equals("never"))
            {
                if (!parentProducts.contains(product.getProductId()))
                {
                    // For PivotShare, we include Collections under any saleable product tabs
                    //
                    if (LVATabUtilities.getDataSource().equals("Pivotshare"))
                    {
                        parentProducts.add(product);
                    } else {

                        // Only include Collections/Videos/Single Product tabs under ones
                        // that are directly related.
                        //
                        if (product.includesItem(itemType,itemId) ||
                                (itemId.equals("-1111") && product.getProductType().matches("email-capture|subscription")))
                        {
                            parentProducts.add(product);
                        }
                    }
                }
            }
        }

        return parentProducts.toArray(new Product[parentProducts.size()]);
    }

    /**
     * Videos are looked up in vidAppVideos and every other type in vidAppTabs by itemId. If the id
     * is missing from that map, get returns null and the call throws a NullPointerException.
     */
    public String getTitle()
    {
        if (itemType.equals("video"))
        {
            return LVATabUtilities.vidAppVideos.get(itemId).getTitle();
        } else {

            return LVATabUtilities.vidAppTabs.get(itemId).getName();
        }
    }

    /**
     * Only videos supply a product id here; any other item type returns an empty string.
     */
    public String getProductId()
    {
        if (itemType.equals("video"))
        {
            return LVATabUtilities.vidAppVideos.get(itemId).getProductId();
        } else {

            return "";
        }
    }
}
