/*
 * Application subclass that prepares process-wide state before any activity runs: multidex, the
 * React Native host, the shared LVATabUtilities context and app properties, optional bundled
 * purchase and Vimeo data, login, and crash and push reporting. onCreate sets the shared context
 * and the app properties before login, the optional data reads and the Sentry tags.
 */
package com.brideno.core;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brideno.helper.AutoLoginCredential;
import com.brideno.helper.LoginHandler;
import com.brideno.react.RNHostSingleton;
import com.onesignal.OneSignal;

import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;

public class LVAApplication extends MultiDexApplication implements ReactApplication
{
    /**
     * Copy of getPackageName() for static access elsewhere; it stays null until onCreate reaches
     * its assignment.
     */
    public static String packageName;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate so that classes outside the main dex
        // can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // SoLoader must be initialised before React Native loads its native libraries, so this
        // runs before the instance manager is created.
        SoLoader.init(this, /* native exopackage */ false);

        // Create the React instance manager up front.
        RNHostSingleton.getInstance(this).getReactInstanceManager();

        // Stores the application object, which outlives every activity, for the static helpers in
        // LVATabUtilities.
        LVATabUtilities.context = this;

        IntegrationVidApp.configApiInstallerGooglePlayOrNot(this);

        LVATabUtilities.setAppProperties(LVATabUtilities.readPropertiesFile("properties_app"));

        LoginHandler.launchApp(getApplicationContext());

        // getIdentifier returns 0 when no raw resource has that name, so each optional file is
        // read only when the build bundles it.
        if (getResources().getIdentifier("iap", "raw", getPackageName()) != 0)
            LVATabUtilities.readIap();

        if (getResources().getIdentifier("vimeo", "raw", getPackageName()) != 0)
            LVATabUtilities.readVimeo();

        if (getResources().getIdentifier("iap_bundles", "raw", getPackageName()) != 0)
            LVATabUtilities.readIapBundles();

        if (getResources().getIdentifier("iap_upgrades", "raw", getPackageName()) != 0)
            LVATabUtilities.readIapUpgrades();

        packageName = getPackageName();

        AutoLoginCredential.initialize(getApplicationContext());

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        // Sets the release to the commit-message string resource; the scope tags below are
        // attached to every later event.
        SentryAndroid.init(this, options -> {
            options
                    .setRelease(getResources().getString(R.string.ANDROID_COMMIT_MESSAGE));
        });

        Sentry.configureScope(scope -> {
            scope.setTag("AppId", LVATabUtilities.getAppId());
            scope.setTag("DataSource", LVATabUtilities.getDataSource());
            scope.setTag("AndroidCommitHash", getResources().getString(R.string.ANDROID_COMMIT_HASH));
            scope.setTag("AndroidMergeDate", getResources().getString(R.string.ANDROID_MERGE_DATE));
            scope.setTag("AndroidBranch", getResources().getString(R.string.ANDROID_BRANCH));
            scope.setTag("AndroidCommitMessage", getResources().getString(R.string.ANDROID_COMMIT_MESSAGE));
            scope.setTag("RNBranch", getResources().getString(R.string.RN_BRANCH));
            scope.setTag("RNCommitHash", getResources().getString(R.string.RN_COMMIT_HASH));
            scope.setTag("RNMergeDate", getResources().getString(R.string.RN_MERGE_DATE));
            scope.setTag("AppBuildDate", getResources().getString(R.string.APP_BUILD_DATE));
            scope.setTag("Environment", "Production");
        });
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Returns the host from RNHostSingleton.getInstance, the same call onCreate makes when it
        // creates the instance manager.
        return RNHostSingleton.getInstance(this);
    }
}
