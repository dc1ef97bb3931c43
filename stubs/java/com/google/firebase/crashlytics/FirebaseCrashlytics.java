// Stand-in for Firebase Crashlytics (needs a configured FirebaseApp, which this build has not): while
// collection is enabled, recorded non-fatal exceptions go to the device log instead of Firebase.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    /**
     * Collection starts off here, while Crashlytics collects by default.
     */
    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void recordException(Throwable throwable) {
        if (collectionEnabled) {
            Log.w("FirebaseCrashlytics", "Non-fatal exception", throwable);
        }
    }
}
