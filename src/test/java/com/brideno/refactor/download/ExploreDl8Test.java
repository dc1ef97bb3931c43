package com.brideno.refactor.download;

import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.core.Resource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreDl8Test {
  @Test
  public void explore() throws Exception {
    AppRun.start().get();
    AppRun.idleUntil(() -> false, 3000);
    for (Video v : LVATabUtilities.vidAppVideos.values()) {
      System.out.println("VIDEO " + v.getVideoId() + " src=" + v.getSourceId() + " ds=" + v.getDataSource() + " fn=" + v.getOriginalFilename() + " files=" + (v.getFiles() == null ? null : v.getFiles().keySet()) + " tab=" + v.getTabId());
    }
    for (Tab t : LVATabUtilities.vidAppTabs.values()) {
      System.out.println("TAB " + t.getTabId() + " " + t.getName() + " tmpl=" + t.getTemplateName() + " purchasable=" + t.isPurchasable() + " purchased=" + t.isPurchased() + " res=" + t.hasResources());
      if (t.hasResources()) for (Resource r : t.getResources()) System.out.println("  RES " + r.getResourceId() + " " + r.getType() + " " + r.getFullUrl() + " pdfurl=" + LVATabUtilities.getUrlPDF(r.getUrl()));
    }
    System.out.println("CONNECTED " + LVATabUtilities.isConnected() + " wifi " + LVATabUtilities.isConnectedWifi());
  }
}
