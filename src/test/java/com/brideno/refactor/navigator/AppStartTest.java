package com.brideno.refactor.navigator;

import static org.junit.Assert.assertEquals;

import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  @Test
  public void startLoadsSettingsAndTabs() throws Exception {
    MainActivity activity = AppRun.start().get();
    assertEquals("SampleFitness", LVATabUtilities.getAppId());
    assertEquals("VHX", LVATabUtilities.getDataSource());
    assertEquals(8, LVATabUtilities.mainTabs.size());
    assertEquals(5, LVATabUtilities.viewPager.getAdapter().getCount());
  }
}
