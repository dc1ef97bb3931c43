/*
 * Launches the app as Android would, resolving the launcher activity from the package manager's
 * launch intent rather than naming it, with the stub servers running first. Once the main tab
 * pager exists and three more seconds have passed, the window's decor view is drawn into a bitmap
 * and saved as a PNG.
 */
package com.brideno;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.brideno.core.LVATabUtilities;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stubs.StubServers;

/**
 * Starts the app as Android would (the Application from the manifest, then its launcher activity), with the
 * stub servers up, and writes the first screen to target/first-screen.png. Run by tools/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    // The stubs start before the activity so requests made during its setup reach them.
    StubServers.start();
    Application app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() takes the activity through create, start and resume, so its views are laid out and
    // have the size the bitmap needs.
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    AppRun.idleUntil(() -> LVATabUtilities.viewPager != null, 15000);
    // The condition is always false, so this runs the full three seconds, giving images and later
    // replies time to land before the capture.
    AppRun.idleUntil(() -> false, 3000);
    View root = activity.getWindow().getDecorView();
    Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(screen));
    try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
      // PNG is lossless, so the quality argument has no effect on the file.
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
