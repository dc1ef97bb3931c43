package com.brideno;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.navigator.MainActivity;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import stubs.StubServers;

/** Starts the app as Android does, with the stub servers up, and waits for work on other threads. */
public final class AppRun {
  private AppRun() {
  }

  /** Runs the main looper until the condition holds, giving background threads real time. */
  public static boolean idleUntil(BooleanSupplier condition, long millis) {
    // The deadline is in real time, because idling the looper only moves simulated time.
    long end = System.currentTimeMillis() + millis;
    // A condition that already holds skips the loop. With () -> true this just runs the pending
    // main-thread tasks once.
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      // Moves the paused main looper 100 ms ahead, so delayed posts run.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      try {
        // Gives network and disk threads real time to progress.
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // Runs the tasks posted by the work that made the condition true.
    shadowOf(Looper.getMainLooper()).idle();
    return true;
  }

  /** The launcher activity, started after the app data has loaded. */
  public static ActivityController<MainActivity> start() throws Exception {
    StubServers.start();
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    // The result is ignored. start returns after 15 s even if loading has not finished.
    idleUntil(() -> LVATabUtilities.isDoneLoadData && LVATabUtilities.viewPager != null, 15000);
    return controller;
  }

  /** Opens the tab of the row of the "More" page, as a tap on the row does. */
  public static void openFromMore(int row) {
    // Pager page 4 is taken to be the More page.
    LVATabUtilities.viewPager.setCurrentItem(4);
    // Lets the More page build its list before the tap.
    idleUntil(() -> true, 0);
    ((ListView) LVATabUtilities.mainActivity.findViewById(R.id.list_view)).performItemClick(null, row, row);
    idleUntil(() -> true, 0);
  }
}
