/*
 * ModularTab variant that only inflates fragment_modular_inside as its layout.
 */
package com.brideno.refactor.fragment;

import com.brideno.core.R;

public class ModularTabInside extends ModularTab{
    @Override
    protected int getLayout() {
        return R.layout.fragment_modular_inside;
    }

}
