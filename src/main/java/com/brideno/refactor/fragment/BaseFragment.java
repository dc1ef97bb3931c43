/*
 * Base fragment that inflates the layout id given by getLayout without attaching it to the
 * container. It paints the root with the app separator color and keeps it in contentView for
 * subclasses.
 */
package com.brideno.refactor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.LVAFragment;
import com.brideno.helper.GetPropertiesApp;

public abstract class BaseFragment extends LVAFragment {

  protected View contentView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView = inflater.inflate(getLayout(), container, false);
    contentView.setBackgroundColor(GetPropertiesApp.getSeparatorColor());
    return contentView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  protected abstract int getLayout();

}
