/*
 * Robolectric tests of what the workout download does when the network is missing or lost, and
 * when it resumes. network fakes the active connection through Robolectric's ConnectivityManager
 * shadow and broadcasts the change. tapDownloadCardio reaches the download button through
 * CollectionDownloadJobTest's navigation, and dialogMessage reads the latest alert. Both tests use
 * collection "13" and its video "105".
 */
package com.brideno.refactor.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.download.collection.CollectionDownloadJobTest;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class DownloadConnectionJobTest {

  /**
   * A null type means no active network; any other value is a ConnectivityManager TYPE_ constant
   * reported as connected.
   */
  public static void network(Integer type) {
    ConnectivityManager manager = (ConnectivityManager) LVATabUtilities.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    // The shadow alone does not tell the app; the broadcast makes its connectivity receivers act
    // on the change, and the wait lets them run.
    LVATabUtilities.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    AppRun.idleUntil(() -> false, 300);
  }

  /** Taps "Download workout" on the Cardio Series workout screen. */
  private static void tapDownloadCardio() {
    ((TextView) CollectionDownloadJobTest.openCardio().getView().findViewById(R.id.workout_text)).performClick();
  }

  /**
   * Returns null when no alert was shown or the latest one was dismissed, so a missing dialog
   * fails assertEquals with null.
   */
  private static String dialogMessage() {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : null;
  }

  @Test
  public void offlineTapSaysNoConnection() throws Exception {
    AppRun.start();
    network(null);
    tapDownloadCardio();
    assertEquals("No internet connection", dialogMessage());
    // An empty status means the tap recorded nothing for collection "13".
    assertEquals("", DownloadSharePreferences.getInstance().getStatusCollection("13"));
  }

  @Test
  public void lostConnectionResumesOnWifiOnlyWhenSettingSaysSo() throws Exception {
    AppRun.start();
    // commit writes synchronously, so the Wi-Fi-only setting is stored before the tap reads it.
    LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE)
        .edit().putBoolean("DownloadViaWifi", true).commit();
    network(ConnectivityManager.TYPE_WIFI);
    // With the stub servers stopped, requests fail while the app still sees Wi-Fi; finally
    // restarts them even if the wait fails, since later tests need them.
    StubServers.stop();
    try {
      tapDownloadCardio();
      assertTrue(AppRun.idleUntil(() -> "No internet connection".equals(dialogMessage()), 10000));
    } finally {
      StubServers.start();
    }
    assertEquals("Download will continue when you are connected", ShadowToast.getTextOfLatestToast());
    assertEquals("waiting", DownloadSharePreferences.getInstance().getStatusVideo("105"));

    // On mobile data the Wi-Fi-only setting keeps video 105 waiting; only the switch back to Wi-Fi
    // lets the collection finish.
    network(ConnectivityManager.TYPE_MOBILE);
    assertEquals("waiting", DownloadSharePreferences.getInstance().getStatusVideo("105"));

    network(ConnectivityManager.TYPE_WIFI);
    assertTrue(AppRun.idleUntil(() -> "downloaded".equals(DownloadSharePreferences.getInstance().getStatusCollection("13")), 10000));
    assertEquals("downloaded", DownloadSharePreferences.getInstance().getStatusVideo("105"));
  }
}
