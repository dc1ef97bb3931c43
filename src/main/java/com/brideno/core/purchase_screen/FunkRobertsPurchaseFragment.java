package com.brideno.core.purchase_screen;

/**
 * The BrotherhoodShred app's purchase screen: the general offer under the app's feature graphic.
 */
public class FunkRobertsPurchaseFragment extends BasePurchaseFragment {

    /**
     * Returning true puts the app's feature graphic above the offer on this screen.
     */
    @Override
    protected boolean showsFeatureGraphic() {
        return true;
    }
}
