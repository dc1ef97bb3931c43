/*
 * Provides factory methods for the terms fragment. If ConditionUsingFeature.allowUseLocalTerms()
 * returns true, a TermsScreenLocal is built, and otherwise a TermsScreen. Both factories set the
 * action listener and the parent class name, with null turned into "", and attach an arguments
 * bundle. This class itself supplies only its layout id.
 */
package com.brideno.core;

import android.os.Bundle;

import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.ListenerTermActions;
import com.brideno.refactor.terms.BaseTermsScreen;
import com.brideno.refactor.terms.TermsScreenLocal;

public class TermsScreen  extends BaseTermsScreen {

    /**
     * The arguments bundle is empty here, so the fragment sees no "close_one" flag.
     */
    public static BaseTermsScreen newInstance(ListenerTermActions  listenerTermActions, String classNameParent) {
        Bundle args = new Bundle();
        BaseTermsScreen baseTermsScreen = null;

        if(ConditionUsingFeature.allowUseLocalTerms()){
            baseTermsScreen  = new TermsScreenLocal();
        }else{
            baseTermsScreen  = new TermsScreen();
        }

        baseTermsScreen.listenerTermActions = listenerTermActions;
        baseTermsScreen.classNameParent = classNameParent == null ? "" : classNameParent;
        baseTermsScreen.setArguments(args);
        return baseTermsScreen;
    }

    public static BaseTermsScreen newInstanceCloseOne(ListenerTermActions listenerTermActions, String classNameParent) {
        Bundle args = new Bundle();
        // This is the only difference from newInstance: the fragment receives "close_one" set to
        // true.
        args.putBoolean("close_one", true);
        BaseTermsScreen baseTermsScreen = null;
        if(ConditionUsingFeature.allowUseLocalTerms()){
            baseTermsScreen  = new TermsScreenLocal();
        }else{
            baseTermsScreen  = new TermsScreen();
        }
        baseTermsScreen.listenerTermActions = listenerTermActions;
        baseTermsScreen.classNameParent = classNameParent == null ? "" : classNameParent;
        baseTermsScreen.setArguments(args);
        return baseTermsScreen;
    }


    @Override
    protected int getLayoutId() {
        // Layout inflated by BaseTermsScreen for the non-local variant.
        return R.layout.fragment_terms_screen;
    }
}
