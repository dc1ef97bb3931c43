package com.brideno.core;

import android.content.Context;

import com.brideno.utilities.ObjectPool;

/**
 * The app's own backend. Builds installed from Google Play talk to the production server, every
 * other install (side-loaded, test tracks) to the test server. The API key is the app property
 * "VidAppAPIKey"; it stays empty when the app has none.
 */
public class IntegrationVidApp {
    private static final String GOOGLE_PLAY_INSTALLER = "com.android.vending";
    private static final String PRODUCTION_BASE_URL = "https://api.vidapp.example/";
    private static final String TEST_BASE_URL = "https://api-test.vidapp.example/";

    /**
     * Production until configApiInstallerGooglePlayOrNot runs; any request made earlier uses it.
     */
    public static String appBaseURL = PRODUCTION_BASE_URL;
    public static String apiKey = "";

    public static void configApiInstallerGooglePlayOrNot(Context context) {
        // Null when the installer is unknown, as for side-loaded installs; equals on the constant
        // then picks the test server.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        appBaseURL = GOOGLE_PLAY_INSTALLER.equals(installer) ? PRODUCTION_BASE_URL : TEST_BASE_URL;
        apiKey = ObjectPool.valueString(LVATabUtilities.readPropertiesFile("properties_app").get("VidAppAPIKey"));
    }
}
