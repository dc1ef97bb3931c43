/*
 * Lists the products that unlock an item, inside a purchase screen. The host must call
 * setListener, setColorHex and setItemToPurchase before the view is created, because onCreateView
 * reads those fields only once. The view holds a title, a description, one row per product from
 * getProductsOnOffer, a privacy note that depends on DownloadsAvailable, and a sign-in link that
 * calls the listener. A product tap stores its SKU in LVATabUtilities.productBeingPurchased. Then
 * either the listener is asked for sign-up, or billing starts.
 */
package com.brideno.core.purchase_screen;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.R;
import com.brideno.helper.CheckoutApp;
import com.brideno.refactor.billing.BillingHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The products that unlock an item, inside the full-screen purchase screen. The arguments
 * is_buy_to_own_purchase and is_subscription_purchase narrow the list to that kind; with neither or
 * both, every product is offered. The item id "-1111" stands for the app's general offer.
 */
public class FSPurchaseScreenChildFragment extends LVAFragment {

    /**
     * Optional: both calls to it are null-checked, so without a listener the sign-in link does
     * nothing, and a signed-out product tap only records the SKU.
     */
    private PurchaseScreenInterface listener;
    private ItemToPurchase itemToPurchase;
    /**
     * These colour fields are ints and default to 0, fully transparent, if setColorHex is never
     * called.
     */
    private int buttonHEX;
    private int buttonFontHEX;
    private int backgroundHEX;
    private int textHEX;

    public void setListener(PurchaseScreenInterface listener) {
        this.listener = listener;
    }

    public void setColorHex(int buttonHex, int buttonFontHex, int backgroundHex, int textHex) {
        this.buttonHEX = buttonHex;
        this.buttonFontHEX = buttonFontHex;
        this.backgroundHEX = backgroundHex;
        this.textHEX = textHex;
    }

    public void setItemToPurchase(ItemToPurchase itemToPurchase) {
        this.itemToPurchase = itemToPurchase;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_purchase_child_content, container, false);
        LinearLayout productList = rootView.findViewById(R.id.ll_purchase_button);
        TextView title = rootView.findViewById(R.id.text_video_title);
        TextView description = rootView.findViewById(R.id.text_purchase_description);
        TextView privacy = rootView.findViewById(R.id.text_purchase_privacy);
        TextView signIn = rootView.findViewById(R.id.text_purchase_login);

        // The background goes on the inner layout, not the root view.
        rootView.findViewById(R.id.purchase_child_main_ll).setBackgroundColor(backgroundHEX);
        title.setTextColor(textHEX);
        description.setTextColor(textHEX);
        privacy.setTextColor(textHEX);
        signIn.setTextColor(textHEX);

        List<Product> products = getProductsOnOffer();
        // A specific item shows its own title; a null item or the general-offer id shows the
        // "subscribe now" text.
        if (itemToPurchase != null && !"-1111".equals(itemToPurchase.getItemId())) {
            title.setText(itemToPurchase.getTitle());
        } else {
            title.setText(LVATabUtilities.getLocalizedString(getString(R.string.subscribe_now)));
        }
        // An empty list, for example when the item or its type is null, shows the no-products
        // message and adds no rows.
        if (products.isEmpty()) {
            description.setText(LVATabUtilities.getLocalizedString(getString(R.string.there_are_no_products_for_this_video)));
        } else {
            description.setText(LVATabUtilities.getLocalizedString(getString(R.string.which_option_to_purchase)));
        }
        for (Product product : products) {
            productList.addView(createProductView(inflater, productList, product));
        }

        String downloadsAvailable = LVATabUtilities.appProperties.get("DownloadsAvailable");
        // Only a present value of "" or "0" counts as no downloads; a missing key or any other
        // value, such as "1", shows the stream-and-download text.
        if (downloadsAvailable != null && (downloadsAvailable.equals("") || downloadsAvailable.equals("0"))) {
            privacy.setText(LVATabUtilities.getLocalizedString(getString(R.string.video_will_be_available_to_stream)));
        } else {
            privacy.setText(LVATabUtilities.getLocalizedString(getString(R.string.video_will_be_available_to_stream_and_download)));
        }

        // fromHtml is used only to underline the sign-in words, but the click listener is on the
        // whole TextView, so tapping anywhere on the line opens sign-in.
        signIn.setText(Html.fromHtml(LVATabUtilities.getLocalizedString(getString(R.string.already_have_an_account))
                + " <u>" + LVATabUtilities.getLocalizedString(getString(R.string.sign_in)) + "</u>."));
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showLoginScreen();
                }
            }
        });
        return rootView;
    }

    private List<Product> getProductsOnOffer() {
        List<Product> offered = new ArrayList<>();
        // Without an item or an item type, parentProducts is never called and nothing is offered.
        if (itemToPurchase == null || itemToPurchase.getItemType() == null) {
            return offered;
        }
        // A missing arguments bundle makes both filters false.
        boolean buyToOwn = getArguments() != null && getArguments().getBoolean(FullScreenPurchaseScreen.IS_BUY_TO_OWN_PURCHASE);
        boolean subscription = getArguments() != null && getArguments().getBoolean(FullScreenPurchaseScreen.IS_SUBSCRIPTION_PURCHASE);
        for (Product product : itemToPurchase.parentProducts()) {
            // Worked cases: with only buyToOwn set, a buy-to-own product is offered and a
            // subscription-only one is skipped; with both flags equal, the first test passes and
            // every product is kept in parentProducts order.
            if (buyToOwn == subscription
                    || (buyToOwn && product.isBuyToOwn())
                    || (subscription && product.isSubscription())) {
                offered.add(product);
            }
        }
        return offered;
    }

    private View createProductView(LayoutInflater inflater, ViewGroup parent, final Product product) {
        View item = inflater.inflate(R.layout.layout_item_purchase, parent, false);
        TextView content = item.findViewById(R.id.tv_content);
        TextView price = item.findViewById(R.id.tv_price);
        ImageView icon = item.findViewById(R.id.iv_purchase);
        content.setTextColor(textHEX);
        // The price text and the round icon background share the button colour, and the icon is
        // tinted with the button font colour so it stands out on that circle.
        price.setTextColor(buttonHEX);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(buttonHEX);
        icon.setBackground(circle);
        icon.setColorFilter(buttonFontHEX);

        String text = product.getDisplayName();
        // Subscriptions show the localized period, then any trial in brackets, then the product
        // name in small type on a second line, for example "Monthly (7 day trial)<br
        // /><small>Name</small>"; other products show only the name, which is not localized.
        if (product.isSubscription()) {
            text = LVATabUtilities.getLocalizedString(product.getSubscriptionDisplay());
            if (product.hasTrialPeriod()) {
                text += " (" + LVATabUtilities.getLocalizedString(product.getTrialDisplay()) + ")";
            }
            text += "<br /><small>" + product.getDisplayName() + "</small>";
        }
        content.setText(Html.fromHtml(text));
        price.setText(LVATabUtilities.getLocalizedString(product.getPrice()));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SKU is captured when the row is built, so each row buys its own product.
                purchaseProduct(product.getSku());
            }
        });
        return item;
    }

    /**
     * A purchase needs an account, so a signed-out customer is sent to sign up first; the sign-up
     * screen then buys LVATabUtilities.productBeingPurchased.
     */
    private void purchaseProduct(String sku) {
        // Stored before the login check so both paths see the same SKU; a later tap on another
        // product overwrites it.
        LVATabUtilities.productBeingPurchased = sku;
        if (!CheckoutApp.loggedIn()) {
            if (listener != null) {
                listener.showSignUpScreen();
            }
        } else {
            // A signed-in customer goes straight to the billing flow with this SKU.
            BillingHandler.getInstance().launchPurchaseFlow(sku);
        }
    }
}
