/*
 * Holds the app's shared static state and the helpers that fill and read it: configuration,
 * purchase records, VHX catalog data, fonts and the main activity. Most setup reads raw resources:
 * "key|value" property files, a quoted-pair strings file, and tab-separated tables for purchases,
 * bundles, upgrades and video links, each table with its header line skipped. Purchase checks
 * combine the loaded inAppPurchases array, the bundle map and the upgrade table, and flags saved
 * in the app's preferences carry purchased state between runs. VHX data arrives through a Volley
 * chain in which each response handler starts the next request: products, then collection pages,
 * then items per product. Rental status comes from a background GET whose reply rewrites the
 * purchased flags. The context, mainActivity and appProperties fields must be set before almost
 * any other member is called, and setupVolley must run before getVHXData.
 */
package com.brideno.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bugsense.trace.BugSenseHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brideno.event.Event;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.DataProvider;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every caller shares one copy of each field for the life of the
 * process.
 */
public class LVATabUtilities {

    /**
     * Used for resources, preferences and system services throughout; every file reader here
     * resolves its raw resource by name through this context, so it must be assigned before any of
     * them runs.
     */
    public static Context context;
    /**
     * Null until setAppProperties runs, and the getAppProperty overloads dereference it without a
     * check, so that call has to come first.
     */
    public static Map<String, String> appProperties;

    /**
     * Host activity for intents, dialogs, system services, fonts and the tab bar lookup;
     * isConnected reads its service from here rather than from context.
     */
    public static MainActivity mainActivity;
    public static ViewPager viewPager;
    public static int lastSavedOrientation;
    public static Cache volleyCache;
    public static Network volleyNetwork;
    public static RequestQueue volleyRequestQueue;
    public static Map<String, Tab> vidAppTabs = new HashMap<>();
    public static Map<String, Video> vidAppVideos = new HashMap<String, Video>();
    public static Map<String, String> currentViewProperties;
    public static Map<String, String> appBasicInfo = new HashMap<>();
    public static Map<String, String> localizedStrings;
    public static Map<String, String> iapBundles;
    /**
     * Filled by the VHX handlers: collections and categories grow page by page, while titles is
     * replaced on each products response.
     */
    public static LVAVideo[] vhxCollections;
    public static LVAVideo[] vhxTitles;
    public static LVAVideo[] vhxCategories;
    public static ArrayList<Event> currentMonthEvents = new ArrayList<>();
    public static ArrayList<Tab> mainTabs = new ArrayList<>();
    public static ArrayList<String> previewItems = new ArrayList<>();
    public static String appId = "";
    public static String dataSource = "";
    public static String sourceChannelId = "";
    public static String productBeingPurchased = "";
    public static String vidappCustomerId = "";
    public static boolean isDoneLoadData = false;
    public static boolean isChangedWatchList = false;
    public static boolean isChangedFavourites = false;
    public static Boolean videoLoadingErrorAlreadyDisplayed = false;
    /**
     * Item lists keyed by a raw VHX product id, by "VHXProduct" plus an id, or by "VHXCollection"
     * plus an id, depending on which handler stored them.
     */
    public static Map<String, LVAVideo[]> vhxItems = new HashMap<>();
    /**
     * Shared by every getVHXData call: any successful response sets it back to zero and each
     * NoConnectionError retry adds one, so concurrent requests draw on one budget.
     */
    private static int numberOfVHXDataRetries = 0;
    /**
     * Retry ceiling: a request is tried again only while the shared counter is below this, giving
     * at most 30 retries in a row with no success in between.
     */
    private static int MAXnumberOfVHXDATARetries = 30;
    /**
     * Replaced wholesale by readIap from the raw file or by updateIAPFromVHXRequest from the VHX
     * response; whichever ran last defines the product list every purchase check scans.
     */
    public static LVAInAppPurchase[] inAppPurchases;
    public static LVAInAppPurchaseUpgrade[] inAppPurchaseUpgrades;
    /**
     * Keyed by the first column of the vimeo table; the three maps share keys and differ only in
     * which column they hold.
     */
    public static Map<String, String> vimeoLD;
    public static Map<String, String> vimeoSD;
    public static Map<String, String> vimeoHD;
    /**
     * Created lazily by the font getters and then kept for the process; nothing here resets them.
     */
    private static Typeface defaultTypeFace;
    private static Typeface defaultTypeFace2;
    private static Typeface mainTypeFace;
    private static Typeface subTypeFace;

    // ------------------------------
    // START of Methods for the tabs and videos
    // ------------------------------

    public static void setAppProperties(Map<String, String> properties) {
        // Stored as given, with no copy, so this map and the caller's are one object; the
        // VHXSubscriptionProductID put in updateIAPFromVHXRequest therefore lands in the caller's
        // map too.
        appProperties = properties;
        GetPropertiesApp.init();
    }

    public static String getAppProperty(String propertyName) {
        // Returns "" when the key is missing or maps to null, so callers can test with equals or
        // isEmpty without a null check; an empty value stored in the map is returned as is.
        String result = "";
        if (appProperties.get(propertyName) != null) {
            result = appProperties.get(propertyName);
        }
        return result;
    }

    public static String getAppProperty(String propertyName, String optionalDefaultValue) {
        // Same lookup, but a missing or null entry yields the caller's default, which may itself
        // be null.
        String result = optionalDefaultValue;
        if (appProperties.get(propertyName) != null) {
            result = appProperties.get(propertyName);
        }
        return result;
    }

    public static String getAppProperty(String propertyName, int optionalDefaultValue) {
        // The int is a string resource id; it is resolved through context only when the property
        // is absent, so an invalid id fails only in that case.
        String result;
        if (appProperties.get(propertyName) != null) {
            result = appProperties.get(propertyName);
        } else {
            result = context.getString(optionalDefaultValue);
        }
        return result;
    }

    // Reads a raw resource of "key|value" lines into a Map.
    public static Map<String, String> readPropertiesFile(String propertiesFilename) {
        // Opens the raw resource by name; getIdentifier yields 0 when no such resource exists, and
        // openRawResource then throws the NotFoundException passed up below, which is how
        // getTabProperties detects a missing file. Other read errors are printed and whatever was
        // parsed so far is returned.
        Map<String, String> properties = new HashMap<>();
        try {
            InputStream propertiesStream;
            propertiesStream = context.getResources().openRawResource(context.getResources().getIdentifier(propertiesFilename, "raw", context.getPackageName()));
            BufferedReader reader;
            reader = new BufferedReader(new InputStreamReader(propertiesStream));
            String line;
            String[] keyvalue;
            while ((line = reader.readLine()) != null) {
                try {
                    // Splits on a literal pipe: "Title|My App" stores Title → My App, and for
                    // "a|b|c" only b is kept. A line with no pipe, or "key|" whose trailing empty
                    // piece split drops, has one element, throws on index 1 and is skipped. A
                    // repeated key keeps its last value.
                    keyvalue = line.split("\\|");
                    properties.put(keyvalue[0], keyvalue[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            reader.close();
        } catch (Resources.NotFoundException e) {
            // A missing file is told to the caller, which may fall back to another one.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    public static String getAppId() {
        // An empty field means not yet read; after the first successful read the cached value is
        // returned without touching resources.
        if(!appId.equals("")) return appId;

        try {
            InputStream appIdStream;
            appIdStream = context.getResources().openRawResource(context.getResources().getIdentifier("appid", "raw", context.getPackageName()));
            BufferedReader reader;
            reader = new BufferedReader(new InputStreamReader(appIdStream));
            // Only the first line of the raw appid resource is used; on a read failure the field
            // keeps its previous value.
            appId = reader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appId;
    }

    public static String getDataSource() {
        // Read lazily; while the property is missing the field stays empty, so each call looks it
        // up again.
        if (TextUtils.isEmpty(dataSource)) {
            dataSource = getAppProperty("MembershipDataSource");
        }
        return dataSource;
    }

    public static String getSourceChannelId() {
        // Same lazy pattern as getDataSource, using the SourceChannelId property.
        if (TextUtils.isEmpty(sourceChannelId)) {
            sourceChannelId = getAppProperty("SourceChannelId");
        }
        return sourceChannelId;
    }

    public static void readLocalizedStringsFile() {
        // A fresh map is made on every call, so entries from an earlier load never survive a
        // reload, even when no file opens.
        localizedStrings = new HashMap<>();
        InputStream stringsStream = null;
        try {
            // The per-app file is named from the appId field as it stands, not through getAppId,
            // so the id has to be loaded before this runs for that file to be found.
            stringsStream = context.getResources().openRawResource(context.getResources().getIdentifier("localizable_" + appId.toLowerCase(), "raw", context.getPackageName()));
        } catch (Resources.NotFoundException exception) {
            try {
                // Fallback order for the language: the AppLanguage property, then the Language
                // entry of appBasicInfo, then english.
                String language = getAppProperty("AppLanguage");

                if (TextUtils.isEmpty(language)) {
                    language = appBasicInfo.get("Language");
                }
                if (TextUtils.isEmpty(language)) {
                    language = "english";
                }
                // The character class removes parentheses and spaces: "English (UK)" becomes
                // "EnglishUK", and after lowercasing the resource looked up is
                // localizable_strings_englishuk.
                language = language.replaceAll("[( )]", "");
                stringsStream = context.getResources().openRawResource(context.getResources().getIdentifier("localizable_strings_" + language.toLowerCase(), "raw", context.getPackageName()));
            } catch (Exception e) {
                //If both localizable files fail to load - use default "English" binding
            }
        }
        // When neither file opens the map stays empty, and getLocalizedString then returns every
        // text unchanged.
        if (stringsStream != null) {
            BufferedReader reader;
            reader = new BufferedReader(new InputStreamReader(stringsStream));
            String line;
            String[] keyvalue;
            String key;
            String value;
            try {
                while ((line = reader.readLine()) != null) {
                    try {
                        // Splits on double quotes: the line "Play" = "Abspielen"; gives the pieces
                        // empty, Play, " = ", Abspielen and ";", so index 1 is the key and index 3
                        // the value. A line with fewer than four quotes throws and is skipped
                        // without stopping the read.
                        keyvalue = line.split("\"");
                        key = keyvalue[1];
                        value = keyvalue[3];
                        localizedStrings.put(key, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (localizedStrings.size() > 0) {
            // Runs only after at least one entry loaded; the localized form of the scheduled-start
            // text is then saved through the app's SharedPreferences helper.
            SharedPreferences.setIsScheduledToStart(context, getLocalizedString(context.getString(R.string.is_scheduled_to_start_in)));
        }
    }

    public static String getLocalizedString(String defaultText) {
        // The English default text doubles as the lookup key; with no map loaded, or no entry for
        // the text, the input comes back unchanged.
        Log.e("BRIDENO", "getLocalizedString - " + defaultText);
        if (localizedStrings != null) {
            if (localizedStrings.get(defaultText) != null) {
                defaultText = localizedStrings.get(defaultText);
            }
        }
        return defaultText;
    }

    public static int[] getScreenSize() {
        // Returns width and height in pixels, with the height reduced by the theme's action bar
        // height when the theme defines one and by the system status bar height when that
        // dimension exists. Example: 1080 by 1920 with a 168 px action bar and a 72 px status bar
        // gives 1080 by 1680.
        int[] screenSize = {0, 0};
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenSize[0] = metrics.widthPixels;
        screenSize[1] = metrics.heightPixels;

        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            screenSize[1] -= actionBarHeight;
        }

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            screenSize[1] -= context.getResources().getDimensionPixelSize(resourceId);
        }
        return screenSize;
    }

    public static void readIap() {
        // The iap table is opened before the try, so a missing resource throws out of this method
        // to the caller.
        InputStream m = context.getResources().openRawResource(context.getResources().getIdentifier("iap", "raw", context.getPackageName()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(m));
        String line;
        String[] columns;
        LVAInAppPurchase thisPurchase;
        List<LVAInAppPurchase> purchaseList = new ArrayList<>();
        Log.e("BRIDENO", "LVATabUtilities readIap");
        try {
            reader.readLine(); // Reading the header line
            while ((line = reader.readLine()) != null) {
                try {
                    // Columns: 0 product id (lowercased), 1 title, also used as the description, 3
                    // purchase type, 4 rental days or NA, 5 rental length in words, 6 free trial
                    // period; column 2 is not read. A line with fewer than seven columns throws
                    // ArrayIndexOutOfBounds and is skipped, while a non-numeric day count throws
                    // NumberFormatException, which only the outer catch handles, ending the read
                    // before inAppPurchases is assigned.
                    columns = line.split("\\t");
                    thisPurchase = new LVAInAppPurchase();
                    thisPurchase.setProductId(columns[0].toLowerCase());
                    thisPurchase.setTitle(columns[1]);
                    thisPurchase.setDescription(columns[1]);
                    thisPurchase.setPurchaseType(columns[3]);
                    // NA is stored as a rental duration of -1.
                    if (columns[4].equals("NA")) {
                        thisPurchase.setRentalDurationInDays(-1);
                    } else {
                        thisPurchase.setRentalDurationInDays(Integer.parseInt(columns[4]));
                    }
                    thisPurchase.setRentalDurationInWords(columns[5]);
                    thisPurchase.setFreeTrialPeriod(columns[6]);
                    // Restores the flag saved by saveIAPPurchasedValues under StoredPurchasedValue
                    // plus the lowercased id; a product never saved reads false.
                    thisPurchase.setPurchased(context.getSharedPreferences(
                            context.getPackageName(), Context.MODE_PRIVATE)
                            .getBoolean("StoredPurchasedValue" + thisPurchase.getProductId(), false));

                    purchaseList.add(thisPurchase);
                } catch (ArrayIndexOutOfBoundsException exception) {
                    // If there are somehow blank lines in the read file, don't try to read them
                }
            }

            // Adds a dummy product when the number of products is a multiple of 20
            if ((purchaseList.size() % 20) == 0) {
                Log.e("BRIDENO", "Adding a dummy product ID.");
                thisPurchase = new LVAInAppPurchase();
                thisPurchase.setTitle("Dummy IAP");
                thisPurchase.setProductId("com.vidapp.dummyproduct");
                purchaseList.add(thisPurchase);
            } else {
                Log.e("BRIDENO", "NOT adding a dummy ID.");
            }
            // Assigned only after the whole file parsed, so a failure above leaves the previous
            // array in place.
            inAppPurchases = purchaseList.toArray(new LVAInAppPurchase[]{});
            Log.e("BRIDENO", "Product ID - " + String.valueOf(inAppPurchases[5].getProductId()));
            Log.e("BRIDENO", "Display Name - " + String.valueOf(inAppPurchases[5].getTitle()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveIAPPurchasedValues() {
        // Writes one boolean per product with commit, which blocks until each write completes; the
        // key is the one readIap and updateIAPFromVHXRequest read back. The array must already be
        // loaded.
        for (int iAdder = 0; iAdder < inAppPurchases.length; iAdder++) {
            context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE).edit().putBoolean("StoredPurchasedValue" +
                    inAppPurchases[iAdder].getProductId(), inAppPurchases[iAdder].getPurchased()).commit(); // Save changed Purchase value
            Log.d("BRIDENO", "Purchased value for " + inAppPurchases[iAdder].getProductId() +
                    " saved as - " + inAppPurchases[iAdder].getPurchased());
        }
    }

    public static void readIapBundles() {
        // The bundle table is opened before the try, so a missing resource throws to the caller.
        InputStream m = context.getResources().openRawResource(context.getResources().getIdentifier("iap_bundles", "raw", context.getPackageName()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(m));
        String line;
        String[] columns;
        try {
            // A LinkedHashMap keeps file order, which is the order isIAPPurchased walks the
            // bundles in; the first purchased match ends that walk.
            iapBundles = new LinkedHashMap<>();
            reader.readLine(); // Reading the header line
            while ((line = reader.readLine()) != null) {
                columns = line.split("\\t");
                // Column 0 is the bundle product id and column 1 its contents, a comma-separated
                // id list or the phrase all videos, both lowercased. A short or blank line throws
                // out of the loop into the outer catch, so reading stops there but earlier bundles
                // stay in the map.
                iapBundles.put(columns[0].toLowerCase(), columns[1].toLowerCase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void readIapUpgrades() {
        InputStream m = context.getResources().openRawResource(context.getResources().getIdentifier("iap_upgrades", "raw", context.getPackageName()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(m));
        // Counts only lines after the header, so the array length equals the number of data lines,
        // blank ones included.
        int totalLines = 0;
        // The file is read twice: once to count the lines, once to fill the array.
        InputStream fileInputStream = context.getResources().openRawResource(context.getResources().getIdentifier("iap_upgrades", "raw", context.getPackageName()));
        BufferedReader linesReader = new BufferedReader(new InputStreamReader(fileInputStream));
        String line;
        String[] columns;
        try {
            reader.readLine(); // Reading the header line
            while ((line = reader.readLine()) != null) {
                totalLines++;
            }
            inAppPurchaseUpgrades = new LVAInAppPurchaseUpgrade[totalLines];
            int lineNumber = 0;
            linesReader.readLine(); // Reading the header line
            while ((line = linesReader.readLine()) != null) {
                try {
                    // Columns: 0 upgrade product id, 1 product the upgrade leads to, 2
                    // comma-separated ids already owned, 3 title, 4 integer price; the three ids
                    // are lowercased so replaceBundleWithUpgradeProductIfNecessary can compare
                    // them with lowercased ids.
                    columns = line.split("\\t");
                    inAppPurchaseUpgrades[lineNumber] = new LVAInAppPurchaseUpgrade();
                    inAppPurchaseUpgrades[lineNumber].setUpgradeProductID(columns[0].toLowerCase());
                    inAppPurchaseUpgrades[lineNumber].setUpgradeToProductID(columns[1].toLowerCase());
                    inAppPurchaseUpgrades[lineNumber].setAlreadyPurchasedProductIDs(columns[2].toLowerCase());
                    inAppPurchaseUpgrades[lineNumber].setTitle(columns[3]);
                    inAppPurchaseUpgrades[lineNumber].setPrice(Integer.parseInt(columns[4]));
                } catch (ArrayIndexOutOfBoundsException exception) {
                    // If there are somehow blank lines in the read file, don't try to read them
                }
                // Advances even when a short line was skipped, so each entry stays at its line's
                // index and a skipped line leaves a null slot.
                lineNumber++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void readVimeo() {
        // Opens before the try, so a missing vimeo resource throws out of the method; the three
        // maps are rebuilt from empty on every call.
        InputStream vimeoStream = context.getResources().openRawResource(context.getResources().getIdentifier("vimeo", "raw", context.getPackageName()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(vimeoStream));
        String line;
        String[] columns;
        vimeoLD = new HashMap<>();
        vimeoSD = new HashMap<>();
        vimeoHD = new HashMap<>();
        try {
            reader.readLine(); // Reading the header line
            while ((line = reader.readLine()) != null) {
                try {
                    columns = line.split("\\t");
                    // Column 1 is the HD link, 2 the SD link and 3 the LD link, all under the key
                    // in column 0; each http: in a link is turned into https:.
                    vimeoLD.put(columns[0], columns[3].replace("http:", "https:"));
                    vimeoSD.put(columns[0], columns[2].replace("http:", "https:"));
                    vimeoHD.put(columns[0], columns[1].replace("http:", "https:"));
                } catch (ArrayIndexOutOfBoundsException exception) {
                    // If there are somehow blank lines in the read file, don't try to read them
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Boolean isIAPPurchased(String productID) {
        Boolean itemPurchased = false;
        // The literal product id free always counts as owned, before any array lookup.
        if (productID.equals("free")) { // Free videos don't need to be purchased
            itemPurchased = true;
        } else {
            try {
                // Case-insensitive scan: an exact id match counts, and so does any product whose
                // id contains the requested id followed by a dot, so asking for season1 accepts a
                // purchased season1.monthly. Only a purchased match ends the loop early.
                for (int purchasesAdder = 0; purchasesAdder < inAppPurchases.length; purchasesAdder++) {
                    if (inAppPurchases[purchasesAdder].getProductId().toLowerCase().equals(productID.toLowerCase())) {
                        if (inAppPurchases[purchasesAdder].getPurchased()) {
                            itemPurchased = true;
                            break;
                        }
                    } else if (inAppPurchases[purchasesAdder].getProductId().toLowerCase().contains(productID.toLowerCase() + ".")) {
                        // Also accept purchased product IDs that extend the requested ID with a "." suffix
                        if (inAppPurchases[purchasesAdder].getPurchased()) {
                            itemPurchased = true;
                            break;
                        }
                    }
                }

                // Bundles are consulted only after no direct match; a null inAppPurchases throws
                // into the catch below and the answer is false.
                if (!itemPurchased) {
                    if (iapBundles != null) {
                        for (Map.Entry<String, String> thisBundle : iapBundles.entrySet()) {
                            String thisKey = thisBundle.getKey();
                            String thisValue = thisBundle.getValue();

                            // A bundle covers the id if its list contains the id followed by a
                            // comma, ends with the id, or is all videos. With bundle pack →
                            // ep1,ep2, asking for ep2 matches through endsWith, and the answer
                            // then depends on whether pack itself is purchased.
                            if (thisValue.contains(productID.toLowerCase() + ",") || thisValue.endsWith(productID.toLowerCase()) || thisValue.equals("all videos")) {
                                if (isBundlePurchased(thisKey)) {
                                    itemPurchased = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                itemPurchased = false;
            }
        }
        return itemPurchased;
    }

    public static Boolean isBundlePurchased(String bundleProductID) {
        // Exact, case-insensitive id match only, without the dot-suffix rule of isIAPPurchased;
        // the array must be loaded, since a null array throws here.
        Boolean itemPurchased = false;

        for (int purchasesAdder = 0; purchasesAdder < inAppPurchases.length; purchasesAdder++) {
            if (inAppPurchases[purchasesAdder].getProductId().toLowerCase().equals(bundleProductID.toLowerCase())) {
                // If videos productId is in purchasesActivity array, include it
                if (inAppPurchases[purchasesAdder].getPurchased()) {
                    itemPurchased = true;
                    break;
                }
            }
        }
        return itemPurchased;
    } // End isBundlePurchased

    public static String replaceBundleWithUpgradeProductIfNecessary(String bundleID) {
        Log.d("BRIDENO", "replaceBundleWithUpgradeProduct - " + bundleID);
        // If the user is upgrading, the bundle ID is replaced with the ID from the upgrade in app purchases
        if (inAppPurchaseUpgrades != null) {
            for (int upgradesAdder = 0; upgradesAdder < inAppPurchaseUpgrades.length; upgradesAdder++) {
                if (inAppPurchaseUpgrades[upgradesAdder].getUpgradeToProductID().equals(bundleID.toLowerCase())) {
                    for (int purchasesAdder = 0; purchasesAdder < inAppPurchases.length; purchasesAdder++) {
                        if (inAppPurchases[purchasesAdder].getPurchased()) { // If it's already purchased
                            // The four tests cover the owned id as the first list entry, as a
                            // middle entry between commas, as the end of the list, or as the whole
                            // list.
                            if (inAppPurchaseUpgrades[upgradesAdder].getAlreadyPurchasedProductIDs().toLowerCase().startsWith(inAppPurchases[purchasesAdder].getProductId().toLowerCase() + ",") ||
                                    inAppPurchaseUpgrades[upgradesAdder].getAlreadyPurchasedProductIDs().toLowerCase().contains("," + inAppPurchases[purchasesAdder].getProductId().toLowerCase() + ",") ||
                                    inAppPurchaseUpgrades[upgradesAdder].getAlreadyPurchasedProductIDs().toLowerCase().endsWith(inAppPurchases[purchasesAdder].getProductId().toLowerCase()) ||
                                    inAppPurchaseUpgrades[upgradesAdder].getAlreadyPurchasedProductIDs().toLowerCase().equals(inAppPurchases[purchasesAdder].getProductId().toLowerCase())) {
                                bundleID = inAppPurchaseUpgrades[upgradesAdder].getUpgradeProductID();
                                return bundleID;
                            }
                        }
                    }
                }
            }
        }
        Log.d("BRIDENO", "replaceBundleWithUpgradeProduct - NOT FOUND Returning " + bundleID);
        // With no match the id comes back unchanged, in the case the caller passed.
        return bundleID;
    }

    public static boolean isPivotshareUserLoggedIn() {
        // Logged in means an external customer id is stored and is not empty.
        boolean userHasCreds = !TextUtils.isEmpty(Utilities.getExternalCustomerID());
        return userHasCreds;
    }

    public static String getDeviceSizeCategory() {
        // Takes the bar-adjusted size from getScreenSize, keeps the longer side and converts it to
        // dp; over 800 dp is large. Example: 1080 by 1680 px at density 2.625 gives a longer side
        // of 640 dp, so small; a landscape tablet 2560 px wide at density 2 gives 1280 dp, so
        // large.
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        int[] screenDimensions = getScreenSize();
        Integer longerSidePixels = Math.max(screenDimensions[0], screenDimensions[1]);
        Float density = context.getResources().getDisplayMetrics().density;
        int longerSideDp = (int) (longerSidePixels / density);
        if (longerSideDp > 800) {
            return "large";
        } else {
            return "small";
        }
    }

    public static void playVideoFromFile(Video video, String momentToStartInMilliseconds) {
        String videoFilename = video.getVideoId();
        Log.e("BRIDENO", "playVideoFromFile - videoFilename - " + videoFilename);
        Log.e("BRIDENO", "playVideoFromFile - videoEntryTime - " + momentToStartInMilliseconds);
        // The start moment is passed on as the string it arrived as, together with the video and
        // tab ids, with the main activity as host.
        PreviewVideoActivity.play(mainActivity, momentToStartInMilliseconds, video.getVideoId(), video.getTabId());
    } // End playVideoFromFile

    public static Boolean isConnected() {
        // Reads the service from mainActivity; if that is null the NullPointerException is caught
        // and the result is false. True only when an active network exists and reports connected.
        Boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null)
            {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                connected = activeNetwork != null &&
                        activeNetwork.isConnected();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            connected = false;
        }
        return connected;
    }

    public static Boolean isConnectedWifi() {
        // True only for an active, connected network of the Wi-Fi type; mobile data or any
        // exception gives false. Unlike isConnected this reads the service from context.
        Boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isConnected();
            if (connected) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    connected = true;
                } else {
                    connected = false;
                }
            } else {
                connected = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            connected = false;
        }
        return connected;
    }

    public static float getScreenDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(float dps) {
        // Truncates toward zero: 10 dp at density 2.625 is 26.25 and becomes 26 px.
        return (int) (dps * context.getResources().getDisplayMetrics().density);
    }

    // Opens the given URL; if no app handles it, the Play Store page is opened in the browser.
    static void goToAppStoreViaUrl(String appUrl) {
        // The fallback store address is rebuilt from the parsed uri's host and query, so a uri
        // with host details and query id=X leads to the store's web details page for X.
        Uri uri = Uri.parse(appUrl);
        try {
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            try {
                openBrowser("http://play.google.com/store/apps/" + uri.getHost() + "?" +
                        uri.getQuery());
            } catch (Exception e1) {
                e1.printStackTrace();
                Toast.makeText(context, "Not found the Browser app in your device",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    // Opens the Play Store page for the given package name.
    public static void goToAppStoreViaPackageName(String packageName) {
        // The market scheme is tried first so a store app can take it; only
        // ActivityNotFoundException leads to the web fallback through openBrowser.
        try {
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                openBrowser("http://play.google.com/store/apps/details?id=" + packageName);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Not found the Browser app in your device", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static int numberOfSocialMediaButtons(final Map<String, String> finalViewProperties) {
        // Counts the same six keys that socialMediaButtonLayout turns into buttons, with the same
        // non-empty test, so the count equals the number of buttons that method adds.
        int numberOfButtons = 0;
        if (propertyExists("FacebookURL", finalViewProperties)) {
            Log.d("BRIDENO", "Has facebook button!");
            numberOfButtons++;
        }
        if (propertyExists("TwitterURL", finalViewProperties)) {
            numberOfButtons++;
        }
        if (propertyExists("YouTubeURL", finalViewProperties)) {
            numberOfButtons++;
        }
        if (propertyExists("InstagramURL", finalViewProperties)) {
            numberOfButtons++;
        }
        if (propertyExists("PinterestURL", finalViewProperties)) {
            numberOfButtons++;
        }
        if (propertyExists("HuffingtonPostURL", finalViewProperties)) {
            numberOfButtons++;
        }
        return numberOfButtons;
    }

    // If the Facebook, Twitter or Instagram app is not installed, the URL opens in the in-app web view.
    public static LinearLayout socialMediaButtonLayout(final Map<String, String> finalViewProperties, int socialMediaButtonWidth) {
        // Builds a horizontal row: a zero-width space with weight 1 first, then each button
        // followed by a fixed 30 px space, so the buttons are pushed toward the end of the row.
        Log.d("BRIDENO", "socialMediaButtonLayout");
        final AppCompatActivity finalActivity = mainActivity;
        int screenWidth = finalActivity.getResources().getDisplayMetrics().widthPixels;
        LinearLayout socialMediaButtonContainer = new LinearLayout(mainActivity);
        RelativeLayout.LayoutParams socialMediaButtonContainerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        socialMediaButtonContainer.setLayoutParams(socialMediaButtonContainerParams);

        // Left-to-right order of the buttons is fixed by this array, not by the map; a key whose
        // value is missing or empty produces no button and no trailing space.
        final String[] socialMediaButtons = {"FacebookURL", "TwitterURL", "YouTubeURL", "InstagramURL", "PinterestURL", "HuffingtonPostURL"};

        Space mySpace = new Space(context);
        LinearLayout.LayoutParams mySpaceLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mySpace.setLayoutParams(mySpaceLayoutParams);
        socialMediaButtonContainer.addView(mySpace);

        for (int thisSocialMediaButtonAdder = 0; thisSocialMediaButtonAdder < socialMediaButtons.length; thisSocialMediaButtonAdder++) {
            ImageButton nextButton = null;
            if (socialMediaButtons[thisSocialMediaButtonAdder].equals("FacebookURL")) {
                if (propertyExists("FacebookURL", finalViewProperties)) {
                    // Each call passes the background colour and a white symbol colour to
                    // createRoundButton, which paints the oval with the first and tints the symbol
                    // with the second.
                    nextButton = createRoundButton("facebook", socialMediaButtonWidth, Color.parseColor("#3b5998"), Color.WHITE);
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Uri intentUri = null;
                                // Any failure in the outer try, whether the app is missing,
                                // disabled or the intent cannot start, falls to the in-app web
                                // view, which replaces the full-screen content under the tag
                                // Preview.
                                try {
                                    ApplicationInfo facebook = finalActivity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                                    if (facebook.enabled) {
                                        // The page URL is wrapped in the fb facewebmodal form for
                                        // the installed app; an app that is present but disabled
                                        // leaves intentUri null and so reaches the web view.
                                        intentUri = Uri.parse("fb://facewebmodal/f?href=" + finalViewProperties.get("FacebookURL"));
                                    }
                                } catch (PackageManager.NameNotFoundException e1) {
                                }
                                if (intentUri == null) {
                                    throw new Exception("Facebook App is not installed");
                                }
                                Intent startIntent = new Intent(Intent.ACTION_VIEW, intentUri);
                                finalActivity.startActivity(startIntent);
                            } catch (Exception e) {
                                LVAWebViewFragment webViewFragment = new LVAWebViewFragment();
                                webViewFragment.setUrl(finalViewProperties.get("FacebookURL"));
                                FullScreenNavigator.replace(webViewFragment, "Preview");
                            }
                        }
                    });
                }
            } else if (socialMediaButtons[thisSocialMediaButtonAdder].equals("TwitterURL")) {
                if (propertyExists("TwitterURL", finalViewProperties)) {
                    nextButton = createRoundButton("twitter", socialMediaButtonWidth, Color.parseColor("#56a3d9"), Color.WHITE);
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Uri intentUri = null;
                                try {
                                    ApplicationInfo twitter = finalActivity.getPackageManager().getApplicationInfo("com.twitter.android", 0);
                                    if (twitter.enabled) {
                                        // The page URL itself is handed to the installed app
                                        // through a view intent.
                                        intentUri = Uri.parse(finalViewProperties.get("TwitterURL"));
                                    }
                                } catch (PackageManager.NameNotFoundException e1) {
                                }
                                if (intentUri == null) {
                                    throw new Exception("Twitter App is not installed");
                                }
                                Intent startIntent = new Intent(Intent.ACTION_VIEW, intentUri);
                                finalActivity.startActivity(startIntent);
                            } catch (Exception e) {
                                LVAWebViewFragment webViewFragment = new LVAWebViewFragment();
                                webViewFragment.setUrl(finalViewProperties.get("TwitterURL"));
                                FullScreenNavigator.replace(webViewFragment, "Preview");
                            }
                        }
                    });
                }
            } else if (socialMediaButtons[thisSocialMediaButtonAdder].equals("YouTubeURL")) {
                if (propertyExists("YouTubeURL", finalViewProperties)) {
                    nextButton = createRoundButton("youtube", socialMediaButtonWidth, Color.parseColor("#bf221f"), Color.WHITE);
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This button and the two after it never try an installed app; they
                            // always open their URL in the web view.
                            LVAWebViewFragment webViewFragment = new LVAWebViewFragment();
                            webViewFragment.setUrl(finalViewProperties.get("YouTubeURL"));
                            FullScreenNavigator.replace(webViewFragment, "Preview");
                        }
                    });
                }
            } else if (socialMediaButtons[thisSocialMediaButtonAdder].equals("InstagramURL")) {
                if (propertyExists("InstagramURL", finalViewProperties)) {
                    nextButton = createRoundButton("instagram", socialMediaButtonWidth, Color.parseColor("#cd5959"), Color.WHITE);
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Uri intentUri = null;
                                try {
                                    ApplicationInfo instagram = finalActivity.getPackageManager().getApplicationInfo("com.instagram.android", 0);
                                    if (instagram.enabled) {
                                        String instagramURL = finalViewProperties.get("InstagramURL");
                                        // Drops one trailing slash and keeps the text after the
                                        // last slash as the account name, which is appended to the
                                        // _u path of the instagram.com address for the installed
                                        // app; a URL ending in /someaccount/ yields someaccount.
                                        if (instagramURL.endsWith("/")) {
                                            instagramURL = instagramURL.substring(0, instagramURL.length() - 1);
                                        }
                                        intentUri = Uri.parse("https://instagram.com/_u/" + instagramURL.substring(instagramURL.lastIndexOf("/") + 1));
                                    }
                                } catch (PackageManager.NameNotFoundException e1) {
                                }
                                if (intentUri == null) {
                                    throw new Exception("Instagram App is not installed");
                                }
                                Intent startIntent = new Intent(Intent.ACTION_VIEW, intentUri);
                                finalActivity.startActivity(startIntent);
                            } catch (Exception e) {
                                LVAWebViewFragment webViewFragment = new LVAWebViewFragment();
                                webViewFragment.setUrl(finalViewProperties.get("InstagramURL"));
                                FullScreenNavigator.replace(webViewFragment, "Preview");
                            }
                        }
                    });
                }
            } else if (socialMediaButtons[thisSocialMediaButtonAdder].equals("PinterestURL")) {
                if (propertyExists("PinterestURL", finalViewProperties)) {
                    nextButton = createRoundButton("pinterest", socialMediaButtonWidth, Color.parseColor("#cb211d"), Color.WHITE);
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LVAWebViewFragment webViewFragment = new LVAWebViewFragment();
                            webViewFragment.setUrl(finalViewProperties.get("PinterestURL"));
                            FullScreenNavigator.replace(webViewFragment, "Preview");
                        }
                    });
                }
            } else if (socialMediaButtons[thisSocialMediaButtonAdder].equals("HuffingtonPostURL")) {
                if (propertyExists("HuffingtonPostURL", finalViewProperties)) {
                    nextButton = createRoundButton("huffingtonpost", socialMediaButtonWidth, Color.parseColor("#317160"), Color.WHITE);
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LVAWebViewFragment webViewFragment = new LVAWebViewFragment();
                            webViewFragment.setUrl(finalViewProperties.get("HuffingtonPostURL"));
                            FullScreenNavigator.replace(webViewFragment, "Preview");
                        }
                    });
                }
            }

            // nextButton stays null when the property is missing or empty, so nothing is added for
            // that key.
            if (nextButton != null) {
                socialMediaButtonContainer.addView(nextButton);
                Space nextSpace = new Space(context);
                LinearLayout.LayoutParams nextSpaceParams = new LinearLayout.LayoutParams(30, LinearLayout.LayoutParams.WRAP_CONTENT);
                nextSpace.setLayoutParams(nextSpaceParams);
                socialMediaButtonContainer.addView(nextSpace);
            }
        }
        return socialMediaButtonContainer;
    } // end of socialMediaButtonLayout

    public static void goToAppInAppStore(String appid) {
        try {
            // Tries the store scheme first, then the https store page; only
            // ActivityNotFoundException from the first call leads to the second.
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appid)));
        } catch (ActivityNotFoundException exception) {
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appid)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //
    // This returns true if the Map<String, String> contains a value for the given String key.
    //
    public static Boolean propertyExists(String propertyName, Map<String, String> localProperties) {
        // A null map throws here; an empty-string value counts as absent, the same as a missing
        // key.
        boolean propertyExists;
        if (localProperties.get(propertyName) == null) {
            propertyExists = false;
        } else if (localProperties.get(propertyName).equals("")) {
            propertyExists = false;
        } else {
            propertyExists = true;
        }
        return propertyExists;
    }

    public static String getVimeoFilename(String filenameOriginal) {
        // The result is the S3Bucket property minus a fixed-length prefix (14 characters when the
        // bucket contains the text checked below, 15 otherwise), then the filename with everything
        // but letters, digits, hyphens and dots removed, cut at its last dot, then -VAP. Example:
        // My Video (1).mp4 becomes MyVideo1.mp4, then MyVideo1, giving the trimmed bucket followed
        // by MyVideo1-VAP.
        String newFilename = "";
        try {
            Log.d("BRIDENO", "getVimeoFilename ORIGINAL - " + filenameOriginal);
            int prefixLength;
            if (getAppProperty("S3Bucket").contains("vidapp-bucket")) {
                prefixLength = 14;
            } else {
                prefixLength = 15;
            }
            Log.d("BRIDENO", "getVimeoFilename getAppProperty(\"S3Bucket\") - " + getAppProperty("S3Bucket"));
            Log.d("BRIDENO", "getVimeoFilename getAppProperty(\"S3Bucket\").substring(prefixLength) - " + getAppProperty("S3Bucket").substring(prefixLength));
            newFilename = getAppProperty("S3Bucket").substring(prefixLength) + filenameOriginal.replaceAll("[^a-zA-Z0-9-.]", "").substring(0, filenameOriginal.replaceAll("[^a-zA-Z0-9-.]", "").lastIndexOf(".")) + "-VAP";
        } catch (Exception e) {
            BugSenseHandler.sendExceptionMessage("Error in getVimeoFilename - " + filenameOriginal, "Error in getVimeoFilename - " + filenameOriginal, e);
            e.printStackTrace();
        }
        return newFilename;
    }

    public static void updateRentalIAPStatusesFromVidappServer() {
        // This pings the VidApp server for the rental info.
        HTTPGetTask rentalInfoRequest = new HTTPGetTask();
        String getRentalsURL = IntegrationVidApp.appBaseURL + "get_purchase_details.php";
        // The customer email is URL-encoded into the query; the request is sent only when an email
        // is known and is not the No Email Address Found text. The reply is applied later, on the
        // background thread of HTTPGetTask.
        String parameters = "?user_email=" + Uri.encode(Utilities.getCustomerEmail());
        getRentalsURL += parameters;
        Log.d("BRIDENO", "updateRentalIAPStatusesFromVidappServer - " + getRentalsURL);
        if (!Utilities.getCustomerEmail().equals("") && !Utilities.getCustomerEmail().equals("No Email Address Found")) {
            rentalInfoRequest.execute(getRentalsURL);
        }
    }

    public static void updatePurchasesAlreadyMadeWithRentalInfo(String response) { // Each line of the response: productId|purchaseDate|rentalDuration
        // For each well-formed line the rental end is the purchase time plus the duration in days;
        // while now is before that end the id stays in the comma list PurchasesAlreadyMade in
        // preferences and matching inAppPurchases entries are marked purchased, otherwise it is
        // taken out and they are unmarked. Example: bought five days ago for seven days is still
        // paid; bought eight days ago is not.
        Log.d("BRIDENO", "updatePurchasesAlreadyMade - " + response);
        String productId;
        String purchaseDate;
        String rentalDuration;
        int daysToAdd;
        Calendar now;
        Calendar c;
        SimpleDateFormat dateFormat;
        Boolean productStillPaidFor;
        String purchasesAlreadyMade;
        // Lines are split on newlines; a line with too few fields, or a date or count that fails
        // to parse, throws into the inner catch and is skipped without affecting the others.
        String[] rentalLines = response.split("\n");
        Log.d("BRIDENO", "updatePurchasesAlreadyMade ROWS LENGTH - " + rentalLines.length);
        for (int linesIncrementer = 0; linesIncrementer < rentalLines.length; linesIncrementer++) {
            try {
                String[] productPurchaseDate = rentalLines[linesIncrementer].split("\\|");
                productId = productPurchaseDate[0].toLowerCase();
                purchaseDate = productPurchaseDate[1];
                rentalDuration = productPurchaseDate[2];
                Log.d("BRIDENO", "updatePurchasesAlreadyMade Product ID - " + productId);
                Log.d("BRIDENO", "updatePurchasesAlreadyMade Date - " + purchaseDate);
                Log.d("BRIDENO", "updatePurchasesAlreadyMade Rental Duration - " + rentalDuration);

                // Dates are parsed with the pattern yyyy-M-dd hh:mm:ss in the default time zone,
                // and days are added through the calendar, so month and year ends roll over.
                dateFormat = new SimpleDateFormat("yyyy-M-dd hh:mm:ss");
                c = new GregorianCalendar();
                c.setTime(dateFormat.parse(purchaseDate));
                daysToAdd = Integer.parseInt(rentalDuration.trim());
                c.add(Calendar.DATE, daysToAdd);

                now = new GregorianCalendar();
                now.setTime(new Date());
                // The list is reread from preferences for each line and written back at the end of
                // the same iteration, so each line sees the changes made by the lines before it.
                purchasesAlreadyMade = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("PurchasesAlreadyMade", "");
                if (now.before(c)) { // If the rental is still good
                    // Membership is tested with contains on the whole comma list before an id is
                    // appended.
                    if (!purchasesAlreadyMade.contains(productId)) {
                        purchasesAlreadyMade += "," + productId;
                    }
                    productStillPaidFor = true;
                } else {
                    purchasesAlreadyMade = purchasesAlreadyMade.replace(productId, "");
                    productStillPaidFor = false;
                }

                // Also matches the product ID without its last dot-separated segment
                String shorterProductId = productId.contains(".") ? productId.substring(0, productId.lastIndexOf('.')) : productId;

                // An entry matches on the full id or on the shortened one: for season1.rent,
                // entries with id season1.rent and season1 are both updated; an id without a dot
                // is compared as is. Entries that match neither keep their flag.
                for (int IAPIncrementer = 0; IAPIncrementer < inAppPurchases.length; IAPIncrementer++) { // If the productId is for a rental, then update the inAppPurchases purchased status
                    if (inAppPurchases[IAPIncrementer].getProductId().toLowerCase().equals(productId) ||
                            inAppPurchases[IAPIncrementer].getProductId().toLowerCase().equals(shorterProductId)) {
                        inAppPurchases[IAPIncrementer].setPurchased(productStillPaidFor);
                    }
                }
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().
                        putString("PurchasesAlreadyMade", purchasesAlreadyMade).commit();
            } catch (Exception e) {
                e.printStackTrace();
                // Malformed string in the Rentals File
            }
        } // End for linesIncrementer
        // Flags are persisted once after every line is handled, including lines that failed.
        saveIAPPurchasedValues();
    }

    public static String getPropertyTabAppDefault(String property, Map<String, String> tabProperties, String vidappDefault) {
        // Precedence: a non-empty tab value, then a non-empty app value, then the given default.
        // Example: if the tab leaves a property empty and the app sets it, the app value is
        // returned; if both are empty or absent the default is.
        String propertyValue = vidappDefault;
        if (tabProperties.get(property) != null && !tabProperties.get(property).equals("")) {
            propertyValue = tabProperties.get(property);
        } else if (appProperties.get(property) != null && !appProperties.get(property).equals("")) {
            propertyValue = appProperties.get(property);
        }
        return propertyValue;
    }

    public static int getTabBarHeight() {
        // Pivotshare data sources report 0. Otherwise the measured height of the tab bar container
        // is used; before layout it measures 0, so 50 dp in pixels is returned instead, 150 px at
        // density 3.
        int tabBarHeight = 0;
        if (getDataSource().equals("Pivotshare")) {
            tabBarHeight = 0;
        } else {
            RelativeLayout tabBarContainer = mainActivity.findViewById(R.id.slidingTabLayoutContainer);
            if (tabBarContainer.getHeight() > 0) {
                tabBarHeight = tabBarContainer.getHeight();
            } else {
                tabBarHeight = (int) (getScreenDensity() * 50);
            }
        }

        return tabBarHeight;
    }

    //
    // This loads the Map of local file properties, based on whether the tab has a submenu and sub-submenu
    //
    public static Map<String, String> getTabProperties(int tabNumber, int subMenuNumber, int subSubMenuNumber) {
        // Fallback chain by depth: a top-level tab (submenu -1) reads properties_tabN or keeps an
        // empty map; a submenu reads its own file, then submenu0; a sub-submenu tries its own
        // file, then its submenu, then submenu0. Example: tab 2, submenu 1, sub-submenu 3 tries
        // properties_tab2_submenu1_subsubmenu3, properties_tab2_submenu1, then
        // properties_tab2_submenu0. When every file is missing an empty map is returned.
        Map<String, String> tabProperties = new HashMap<>();
        if (subMenuNumber == -1) {
            try {
                tabProperties = readPropertiesFile("properties_tab" + tabNumber);
            } catch (Resources.NotFoundException exception) {
                // A tab without a settings file of its own has no properties.
            }
        } else if (subSubMenuNumber == -1) {
            try {
                tabProperties = readPropertiesFile("properties_tab" + String.valueOf(tabNumber) + "_submenu" + String.valueOf(subMenuNumber));
            } catch (Resources.NotFoundException exception) {
                try {
                    tabProperties = readPropertiesFile("properties_tab" + String.valueOf(tabNumber) + "_submenu0");
                } catch (Resources.NotFoundException exception1) {
                    exception.printStackTrace();
                }
            }
        } else {
            try {
                tabProperties = readPropertiesFile("properties_tab" + String.valueOf(tabNumber) + "_submenu" + String.valueOf(subMenuNumber) + "_subsubmenu" + String.valueOf(subSubMenuNumber));
            } catch (Resources.NotFoundException exception1) {
                try {
                    tabProperties = readPropertiesFile("properties_tab" + String.valueOf(tabNumber) + "_submenu" + String.valueOf(subMenuNumber));
                } catch (Resources.NotFoundException exception2) {
                    try {
                        tabProperties = readPropertiesFile("properties_tab" + String.valueOf(tabNumber) + "_submenu0");
                    } catch (Resources.NotFoundException exception3) {
                        exception2.printStackTrace();
                    }
                }
            }
        }
        return tabProperties;
    }

    // ------------------------------
    // END of Methods for the tabs and videos
    // ------------------------------

    // ------------------------------
    // START of Methods for creating and changing the views
    // ------------------------------

    public static ImageButton createRoundButton(String
                                                        typeOfButton, int buttonWidth, int buttonColor, int symbolColor) {
        // Builds a square ImageButton of buttonWidth pixels on an oval ShapeDrawable, with the
        // symbol chosen by typeOfButton; an unknown type gets the background and default padding
        // but no image.
        ImageButton returningButton;
        returningButton = new ImageButton(context);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                buttonWidth,
                buttonWidth);
        returningButton.setLayoutParams(buttonParams);
        ShapeDrawable roundButton;
        OvalShape drawableRect = new OvalShape();
        roundButton = new ShapeDrawable(drawableRect);
        roundButton.setIntrinsicHeight(buttonWidth);
        roundButton.setIntrinsicWidth(buttonWidth);

        // Most types paint the oval in buttonColor and tint the symbol with symbolColor.
        // goToAnotherView2 and play2 get a transparent oval instead; goToAnotherView2 is tinted
        // white under the Dark colour scheme and black otherwise, and play2 keeps its image's own
        // colours.
        if (!typeOfButton.equals("goToAnotherView2") && !typeOfButton.equals("play2")) {
            roundButton.getPaint().setColor(buttonColor);
            returningButton.setColorFilter(symbolColor);
        } else {
            if (typeOfButton.equals("goToAnotherView2")) {
                int color;
                if ("Dark".equals(appProperties.get("ColorScheme"))) {
                    color = Color.WHITE;
                } else {
                    color = Color.BLACK;
                }
                returningButton.setColorFilter(color);
            }
            roundButton.getPaint().setColor(Color.TRANSPARENT);
        }
        returningButton.setBackground(roundButton);
        returningButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Default padding is a quarter of the width, 30 px for a 120 px button; the branches below
        // override it, for example a third for goToAnotherView, stop and delete (40 px) or the
        // width divided by 3.5 and truncated for purchase and downloadLine (34 px).
        int paddingAmount = buttonWidth / 4;
        returningButton.setPadding(paddingAmount, paddingAmount, paddingAmount, paddingAmount);

        ((RelativeLayout.LayoutParams) returningButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout.LayoutParams) returningButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (typeOfButton.equals("play")) {
            // Glide loads the drawable asynchronously into the button; the play variants drop all
            // padding so the symbol fills the oval.
            Glide.with(context).load(R.drawable.ic_play).fitCenter().into(returningButton);
            returningButton.setPadding(0, 0, 0, 0);
        } else if (typeOfButton.equals("play2")) {
            Glide.with(context).load(R.drawable.white_play_symbol).fitCenter().into(returningButton);
            returningButton.setPadding(0, 0, 0, 0);
        } else if (typeOfButton.equals("goToAnotherView") || typeOfButton.equals("goToAnotherView2")) {
            Glide.with(context).load(R.drawable.open).fitCenter().into(returningButton);
            if (!typeOfButton.equals("goToAnotherView2")) {
                paddingAmount = buttonWidth / 3;
                returningButton.setPadding(paddingAmount, paddingAmount, paddingAmount, paddingAmount);
            }

        } else if (typeOfButton.equals("purchase")) {
            Glide.with(context).load(R.drawable.unlock_filled).fitCenter().into(returningButton);
            paddingAmount = (int) (buttonWidth / 3.5);
            returningButton.setPadding(paddingAmount, paddingAmount, paddingAmount, paddingAmount);
        } else if (typeOfButton.equals("facebook")) {
            Glide.with(context).load(R.drawable.facebook_symbol).fitCenter().into(returningButton);
        } else if (typeOfButton.equals("twitter")) {
            Glide.with(context).load(R.drawable.twitter_symbol).fitCenter().into(returningButton);
        } else if (typeOfButton.equals("youtube")) {
            Glide.with(context).load(R.drawable.youtube_symbol3).fitCenter().into(returningButton);
            paddingAmount = buttonWidth / 6;
            returningButton.setPadding(paddingAmount, paddingAmount, paddingAmount, paddingAmount);
        } else if (typeOfButton.equals("instagram")) {
            Glide.with(context).load(R.drawable.instagram_symbol).fitCenter().into(returningButton);
        } else if (typeOfButton.equals("pinterest")) {
            Glide.with(context).load(R.drawable.pinterest_symbol).fitCenter().into(returningButton);
        } else if (typeOfButton.equals("huffingtonpost")) {
            // This symbol alone skips Glide's disk and memory caches, so it is decoded again each
            // time a button is made.
            Glide.with(context).load(R.drawable.huffpost_symbol).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).fitCenter().into(returningButton);
            paddingAmount = buttonWidth / 6;
            returningButton.setPadding(paddingAmount, paddingAmount, paddingAmount, paddingAmount);
        } else if (typeOfButton.equals("close")) {
            Glide.with(context).load(R.drawable.delete_filled).fitCenter().into(returningButton);
        } else if (typeOfButton.equals("details")) {
            Glide.with(context).load(R.drawable.details).fitCenter().into(returningButton);
        } else if (typeOfButton.equals("download")) {
            // download and lock set the drawable directly and synchronously rather than through
            // Glide, with no padding.
            returningButton.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_add_download));
            returningButton.setPadding(0, 0, 0, 0);
        } else if (typeOfButton.equals("lock")) {
            returningButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_lock));
            returningButton.setPadding(0, 0, 0, 0);
        } else if (typeOfButton.equals("downloadLine")) {
            Glide.with(context).load(R.drawable.download_icon).fitCenter().into(returningButton);
            paddingAmount = (int) (buttonWidth / 3.5);
            returningButton.setPadding(paddingAmount, paddingAmount, paddingAmount, paddingAmount);
        } else if (typeOfButton.equals("stop")) {
            Glide.with(context).load(R.drawable.stop).fitCenter().into(returningButton);
            paddingAmount = buttonWidth / 3;
            returningButton.setPadding(paddingAmount, paddingAmount, paddingAmount, paddingAmount);
        } else if (typeOfButton.equals("delete")) {
            Glide.with(context).load(R.drawable.delete_filled).fitCenter().into(returningButton);
            paddingAmount = buttonWidth / 3;
            returningButton.setPadding(paddingAmount, paddingAmount, paddingAmount, paddingAmount);
        } else if (typeOfButton.equals("more")) {
            Glide.with(context).load(R.drawable.more).fitCenter().into(returningButton);
        } else if (typeOfButton.equals("crossInCircle")) {
            Glide.with(context).load(R.drawable.cross_in_circle).fitCenter().into(returningButton);
        } else if (typeOfButton.equals("forward")) {
            // Forward uses the width divided by 3.5 on the left and a quarter on the other three
            // sides: 34 and 30 px for a 120 px button.
            paddingAmount = (int) (buttonWidth / 3.5);
            Glide.with(context).load(R.drawable.ic_action_forward2).fitCenter().into(returningButton);
            int bottomPadding = buttonWidth / 4;
            returningButton.setPadding(paddingAmount, bottomPadding, bottomPadding, bottomPadding);
        }

        return returningButton;
    }

    // Removes the tagged fragment from the current ViewPager tab and navigates back.
    public static void removeFragmentFromCurrentViewPagerTab(String fragmentTag) {
        // Lookup goes through TabLayoutNavigator; back is called whether or not the fragment was
        // found.
        Fragment removeFragment = TabLayoutNavigator.findFragmentByTag(fragmentTag);
        if (removeFragment != null) {
            TabLayoutNavigator.removeFragment(removeFragment);
        }
        TabLayoutNavigator.back();
    }

    public static boolean checkAndRemoveSearchTab (String searchTabTag) {
        // Checks every tab rather than stopping at the first hit: for each tab's root fragment it
        // finds the fragment on top and compares its tag. A hit on the visible page is closed with
        // the activity's back press, a hit elsewhere with TabLayoutNavigator.back on that tab. The
        // array index is compared with the pager's current item, so fragment order must match page
        // order.
        boolean isActiveSearch = false;
        Fragment[] removeFragments = TabLayoutNavigator.getFragments();
        if (removeFragments != null && removeFragments.length > 0) {
            for (int i = 0, n = removeFragments.length; i < n; i++) {
                Fragment fragment = removeFragments[i];
                Fragment lastFragment = TabLayoutNavigator.getCurrentFragmentBy(fragment);
                String fragmentTAG = (lastFragment != null)?lastFragment.getTag():"";
                if (fragmentTAG != null && fragmentTAG.equals(searchTabTag)) {
                    if (i == LVATabUtilities.viewPager.getCurrentItem()) {
                        mainActivity.onBackPressed();
                    } else{
                        TabLayoutNavigator.back(fragment);
                    }
                    isActiveSearch = true;
                }
            }
        }
        return isActiveSearch;
    }

    public static void detachAndAttachCurrentFragment() {
        Log.d("BRIDENO", "detachAndAttachCurrentFragment");
        // Delegates entirely to TabLayoutNavigator, which refreshes the current fragment.
        TabLayoutNavigator.refreshFragment();
    }

    public static void detachAndAttachFragment(int fragment) {
        Log.d("BRIDENO", "detachAndAttachFragment - " + fragment);
        TabLayoutNavigator.refreshFragment(fragment);
    }

    // This returns False on any exception, including the purchase screen not being loaded.
    public static Boolean purchaseScreenAlreadyLoaded() {
        // Searches TabLayoutNavigator, whereas the details and welcome checks below search
        // FullScreenNavigator.
        Log.d("BRIDENO", "purchaseScreenAlreadyLoaded");
        boolean isLoaded = false;
        try {
            Fragment fragment = TabLayoutNavigator.findFragmentByTag("PurchaseScreen");

            if (fragment == null) {
                isLoaded = false;
            } else {
                isLoaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isLoaded = false;
        }
        return isLoaded;
    }

    // This returns False on any exception, including the details screen not being loaded.
    public static Boolean detailsScreenAlreadyLoaded() {
        // Looks only in FullScreenNavigator, by the DetailsScreen tag.
        Log.d("BRIDENO", "detailScreenAlreadyLoaded");
        boolean isLoaded = false;
        try {
            if (FullScreenNavigator.findFragmentByTag("DetailsScreen") == null) {
                isLoaded = false;
            } else {
                isLoaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isLoaded = false;
        }
        return isLoaded;
    }

    // This returns False on any exception, including the welcome screen not being loaded.
    public static Boolean welcomeScreenAlreadyLoaded() {
        Log.d("BRIDENO", "welcomeScreenAlreadyLoaded");
        boolean isLoaded = false;
        try {
            if (FullScreenNavigator.findFragmentByTag("WelcomeScreen") == null) {
                isLoaded = false;
            } else {
                isLoaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isLoaded = false;
        }
        return isLoaded;
    }

    // VHX CODE
    public static void getVHXData(final String typeOfRequest) {
        // The request string names both the kind and its argument: products, collections (bare for
        // the first page, or followed by a next-page URL), items, itemsForProduct plus an id,
        // itemsForCollection plus an id, videosForItem plus an id, and checkVHXPurchasedProducts.
        // When no URL results, dataURL stays empty and nothing is sent.
        Log.e("BRIDENO", "getVHXData - " + typeOfRequest);

        String dataURL = "";

        if (typeOfRequest.equals("products")) {
            dataURL = "https://api.vhx.tv/products";
        } else if (typeOfRequest.startsWith("collections")) { // A longer request carries the URL of the next page
            // collections is exactly 11 characters, so anything longer carries a next-page URL.
            // The first page is filtered by the digits of a product id that has a monthly price,
            // and the last such product wins; VHXProduct12345 contributes 12345. With no monthly
            // product no request is made.
            if (typeOfRequest.length() <= 11) {
                for (int purchasesAdder = 0; purchasesAdder < inAppPurchases.length; purchasesAdder++) {
                    if (inAppPurchases[purchasesAdder].getMonthlyPrice() != null) {
                        dataURL = "https://api.vhx.tv/collections" + "?product=" + "https://api.vhx.tv/products/" + inAppPurchases[purchasesAdder].getProductId().replaceAll("[^\\d]", "");
                    }
                }
            } else {
                // Removes the 11-character collections prefix, leaving the full next-page URL.
                dataURL = typeOfRequest.substring(11);
                Log.e("BRIDENO", "Collections URL - " + dataURL);
            }
        } else if (typeOfRequest.equals("items")) {
            Log.e("BRIDENO", "Collections length - " + vhxCollections.length);
            Log.e("BRIDENO", "Purchases length - " + inAppPurchases.length);
            // Fans out one itemsForProduct request per product; this call sends nothing itself,
            // since its own dataURL remains empty.
            for (int inAppPurchaseAdder = 0; inAppPurchaseAdder < inAppPurchases.length; inAppPurchaseAdder++) { // Get all videos for each in-app purchase
                getVHXData("itemsForProduct" + inAppPurchases[inAppPurchaseAdder].getProductId().replaceAll("[^\\d]", ""));
            }
        } else if (typeOfRequest.startsWith("itemsForProduct")) {
            // 15 is the length of itemsForProduct; only digits of the remainder are kept, and one
            // page of up to 100 videos is requested.
            dataURL = "https://api.vhx.tv/videos?page=1&per_page=100&product=https://api.vhx.tv/products/" + typeOfRequest.substring(15).replaceAll("[^\\d]", "");
        } else if (typeOfRequest.startsWith("itemsForCollection")) {
            // 18 is the length of itemsForCollection, and 13 below is that of videosForItem, so
            // whatever follows each prefix is used as the id.
            dataURL = "https://api.vhx.tv/collections/" + typeOfRequest.substring(18) + "/items";
        } else if (typeOfRequest.startsWith("videosForItem")) {
            dataURL = "https://api.vhx.tv/videos/" + typeOfRequest.substring(13);
        } else if (typeOfRequest.startsWith("checkVHXPurchasedProducts")) {
            // Uses the customer id saved under VHXCustomerID and the digits of the first product's
            // id, so inAppPurchases must hold at least one entry.
            dataURL = "https://api.vhx.tv/customers/" + context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE).getString("VHXCustomerID", "") + "?product=" + inAppPurchases[0].getProductId().replaceAll("[^\\d]", "");
        }

        if (isConnected()) {
            JsonObjectRequest jsonRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, dataURL, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A success resets the shared retry counter before handing the body to
                            // processVHXDataResponse, which may start the next request in the
                            // chain.
                            numberOfVHXDataRetries = 0;
                            processVHXDataResponse(typeOfRequest, response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only NoConnectionError is retried, by issuing the same request type again
                    // while the shared counter stays below the ceiling; any other error is logged
                    // and the chain stops there.
                    if (error.getClass().equals(NoConnectionError.class) && numberOfVHXDataRetries < MAXnumberOfVHXDATARetries) {
                        // Retry a limited number of times on NoConnectionError
                        Log.d("BRIDENO", "getVHXData - Received NoConnectionError when there should be an internet connection. Trying again.");
                        numberOfVHXDataRetries++;
                        getVHXData(typeOfRequest);
                    } else {
                        Log.d("BRIDENO", "getVHXData JSON Request Error");
                        error.printStackTrace();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Every VHX request carries the basic-auth value from IntegrationVHX.
                    headers.put("Authorization", IntegrationVHX.getVHXHttpBasicAuthCredentials());
                    return headers;
                }

                @Override
                protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // The cache entry is built by hand rather than from the response's cache
                        // headers: the body, ETag and server Date are kept and the lifetime is a
                        // fixed offset from now, so the offline branch below can replay it. The
                        // body is decoded with the platform default charset.
                        String jsonString = new String(response.data);
                        JSONObject json = new JSONObject(jsonString);
                        Map<String, String> headers = response.headers;
                        long now = System.currentTimeMillis();
                        Cache.Entry entry = new Cache.Entry();
                        entry.data = response.data;
                        entry.etag = headers.get("ETag");
                        entry.ttl = now + 118719488L;
                        entry.serverDate = HttpHeaderParser.parseDateAsEpoch(headers.get("Date"));
                        entry.responseHeaders = headers;
                        return com.android.volley.Response.success(json, entry);
                    } catch (JSONException je) {
                        je.printStackTrace();
                        // Unparseable JSON becomes a plain VolleyError and reaches the error
                        // listener, where it is not retried.
                        return com.android.volley.Response.error(new VolleyError("Error parsing network response"));
                    }
                }
            };
            // Any cached copy of the URL is removed before queuing, so Volley goes to the network
            // instead of answering from cache; the new response then takes its place.
            if (!dataURL.equals("")) {
                volleyRequestQueue.getCache().remove(dataURL);
                volleyRequestQueue.add(jsonRequest);
            }
        } else {
            // Offline, the last cached body for the same URL is fed to processVHXDataResponse as
            // if it had just arrived; with no entry nothing happens and the chain ends.
            Log.d("BRIDENO", "No internet connection, getting cached result");
            try {
                Cache.Entry entry = volleyRequestQueue.getCache().get(dataURL);
                if (entry != null) {
                    String response = new String(entry.data, "UTF-8");
                    processVHXDataResponse(typeOfRequest, new JSONObject(response));
                }
            } catch (Exception e) {
                Log.d("BRIDENO", "Error loading cached result");
                e.printStackTrace();
            }
        }
    }

    public static void processVHXDataResponse(String typeOfRequest, JSONObject response) {
        // Routes by the same prefixes getVHXData used. A products response updates the purchase
        // list and then starts the collections chain, whose last page in turn starts the items
        // fan-out.
        if (typeOfRequest.equals("products")) {
            updateIAPFromVHXRequest(response);
            getVHXData("collections");
        } else if (typeOfRequest.startsWith("collections")) {
            updateCollectionsFromVHXRequest(response);
        } else if (typeOfRequest.startsWith("itemsForProduct")) {
            // Item lists are stored under VHXProduct or VHXCollection plus the id, so product keys
            // have the same form as the productId values updateIAPFromVHXRequest gives products.
            updateItemsFromVHXProductRequest("VHXProduct" + typeOfRequest.substring(15), response);
        } else if (typeOfRequest.startsWith("itemsForCollection")) {
            updateItemsFromVHXProductRequest("VHXCollection" + typeOfRequest.substring(18), response);
        } else if (typeOfRequest.startsWith("checkVHXPurchasedProducts")) {
            updatePurchasedProductsFromVHXRequest(response);
        }
    }

    public static void updateIAPFromVHXRequest(JSONObject response) {
        // Rebuilds the purchase list from active products only; inactive ones are dropped. A
        // response lacking total or the embedded products array throws before anything is
        // replaced, leaving inAppPurchases and vhxTitles as they were.
        Log.d("BRIDENO", "updateIAPFromVHXRequest - " + response);
        try {
            int total = response.getInt("total");
            ArrayList<LVAInAppPurchase> tempProducts = new ArrayList<>();
            ArrayList<LVAVideo> tempTitles = new ArrayList<>();
            JSONObject product;
            JSONArray items = response.getJSONObject("_embedded").getJSONArray("products");
            for (int i = 0; i < items.length(); i++) {
                product = items.getJSONObject(i);
                if (product.getBoolean("is_active")) {
                    LVAInAppPurchase lvaInAppPurchase = new LVAInAppPurchase();
                    lvaInAppPurchase.setTitle(product.getString("name"));
                    lvaInAppPurchase.setDescription(product.getString("description"));
                    // Ids take the form VHXProduct plus the VHX id, the same form
                    // saveIAPPurchasedValues writes keys for, so purchased flags carry across
                    // launches.
                    lvaInAppPurchase.setProductId("VHXProduct" + product.getString("id"));
                    lvaInAppPurchase.setPurchased(context.getSharedPreferences(
                            context.getPackageName(), Context.MODE_PRIVATE)
                            .getBoolean("StoredPurchasedValue" + lvaInAppPurchase.getProductId(), false));

                    JSONObject price = product.getJSONObject("price");
                    // A purchase price makes it a one-time product; prices are whole units rounded
                    // from cents, so 1999 cents becomes 19.99 and then 20.
                    if (price.has("purchase")) { // One-time purchase
                        lvaInAppPurchase.setPrice(String.valueOf(Math.round(price.getJSONObject("purchase").getInt("cents") / 100.0)));

                        // Each one-time product also becomes a tile that opens another view, kept
                        // in vhxTitles; thumbnail sizes are read one by one so a missing size
                        // leaves only that one unset.
                        LVAVideo lvaVideo = new LVAVideo();
                        lvaVideo.setVideoType("goToAnotherView");
                        lvaVideo.setFilename("VHX Product");
                        lvaVideo.setDisplayName(product.getString("name"));
                        lvaVideo.setUnformattedDescription(product.getString("description"));
                        lvaVideo.setProductId("VHXProduct" + product.getString("id"));
                        lvaVideo.setID(product.getString("id"));

                        try {
                            lvaVideo.setThumbnailSmall(product.getJSONObject("thumbnail").getString("small"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            lvaVideo.setThumbnailMedium(product.getJSONObject("thumbnail").getString("medium"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            lvaVideo.setThumbnailLarge(product.getJSONObject("thumbnail").getString("large"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        tempTitles.add(lvaVideo);
                        // The array stored under this product's raw id is the titles list built so
                        // far, so it holds every earlier one-time product of this response as well
                        // as this one.
                        vhxItems.put(product.getString("id"), tempTitles.toArray(new LVAVideo[]{}));
                    } else { // Subscription purchase
                        // Without a purchase price the product is read as a subscription with
                        // monthly and yearly prices; its id is written into appProperties, so with
                        // several subscriptions the last one is kept.
                        lvaInAppPurchase.setMonthlyPrice(String.valueOf(Math.round(price.getJSONObject("monthly").getInt("cents") / 100.0)));
                        lvaInAppPurchase.setAnnualPrice(String.valueOf(Math.round(price.getJSONObject("yearly").getInt("cents") / 100.0)));
                        appProperties.put("VHXSubscriptionProductID", product.getString("id"));
                    }
                    tempProducts.add(lvaInAppPurchase);
                }
            } // end of for (int i = 0; i < items.length(); i++) {
            // Replaces the whole purchase list, so products loaded earlier from the raw iap file
            // are gone after this.
            inAppPurchases = tempProducts.toArray(new LVAInAppPurchase[]{});
            vhxTitles = tempTitles.toArray(new LVAVideo[]{});
        } catch (Exception e) {
            Log.d("BRIDENO", "updateIAPFromVHXRequest ERROR");
            e.printStackTrace();
        }
    }

    public static void updateCollectionsFromVHXRequest(JSONObject response) {
        // Appends one page of collections: the arrays grow by copying into longer ones, so earlier
        // pages stay in front. Example: a first page of 25 collections, 3 of them categories,
        // gives lengths 25 and 3; a second page of 10 with 1 category brings them to 35 and 4.
        Log.d("BRIDENO", "updateCollectionsFromVHXRequest - " + response);
        try {
            JSONObject metadata;
            JSONArray items = response.getJSONObject("_embedded").getJSONArray("collections");

            int itemIncrementer;
            if (vhxCollections == null) {
                vhxCollections = new LVAVideo[items.length()];
                itemIncrementer = 0;
            } else {
                itemIncrementer = vhxCollections.length;
                LVAVideo[] vhxCollectionsTemp = vhxCollections.clone();
                vhxCollections = new LVAVideo[vhxCollectionsTemp.length + items.length()];
                System.arraycopy(vhxCollectionsTemp, 0, vhxCollections, 0, vhxCollectionsTemp.length);
            }
            // Categories are counted in the first pass so the second pass can size vhxCategories
            // exactly before filling it.
            int numberOfCategories = 0;
            for (int i = 0; i < items.length(); i++) {
                metadata = items.getJSONObject(i);
                vhxCollections[itemIncrementer] = new LVAVideo();
                vhxCollections[itemIncrementer].setVideoType("goToAnotherView");
                vhxCollections[itemIncrementer].setProductId("free");
                vhxCollections[itemIncrementer].setFilename("VHX Collection");
                vhxCollections[itemIncrementer].setDisplayName(metadata.getString("name"));
                vhxCollections[itemIncrementer].setUnformattedDescription(metadata.getString("description"));
                vhxCollections[itemIncrementer].setID(metadata.getString("id"));
                vhxCollections[itemIncrementer].setThumbnailBlurred(metadata.getJSONObject("thumbnail").getString("blurred"));
                vhxCollections[itemIncrementer].setThumbnailSmall(metadata.getJSONObject("thumbnail").getString("small"));
                vhxCollections[itemIncrementer].setThumbnailMedium(metadata.getJSONObject("thumbnail").getString("medium"));
                vhxCollections[itemIncrementer].setThumbnailLarge(metadata.getJSONObject("thumbnail").getString("large"));
                if(metadata.getString("type").equals("category")) numberOfCategories++;
                itemIncrementer++;
            }
            itemIncrementer = 0;
            if(vhxCategories == null) {
                vhxCategories = new LVAVideo[numberOfCategories];
            } else {
                LVAVideo[] vhxCategoriesTemp = vhxCategories.clone();
                vhxCategories = new LVAVideo[vhxCategoriesTemp.length + numberOfCategories];
                System.arraycopy(vhxCategoriesTemp, 0, vhxCategories, 0, vhxCategoriesTemp.length);
                itemIncrementer = vhxCategoriesTemp.length;
            }
            for (int i = 0; i < items.length(); i++) {
                metadata = items.getJSONObject(i);
                if(metadata.getString("type").equals("category")) {
                    vhxCategories[itemIncrementer] = new LVAVideo();
                    vhxCategories[itemIncrementer].setVideoType("goToAnotherView");
                    vhxCategories[itemIncrementer].setProductId("free");
                    vhxCategories[itemIncrementer].setFilename("VHX Collection");
                    vhxCategories[itemIncrementer].setDisplayName(metadata.getString("name"));
                    vhxCategories[itemIncrementer].setUnformattedDescription(metadata.getString("description"));
                    vhxCategories[itemIncrementer].setID(metadata.getString("id"));
                    vhxCategories[itemIncrementer].setThumbnailBlurred(metadata.getJSONObject("thumbnail").getString("blurred"));
                    vhxCategories[itemIncrementer].setThumbnailSmall(metadata.getJSONObject("thumbnail").getString("small"));
                    vhxCategories[itemIncrementer].setThumbnailMedium(metadata.getJSONObject("thumbnail").getString("medium"));
                    vhxCategories[itemIncrementer].setThumbnailLarge(metadata.getJSONObject("thumbnail").getString("large"));
                    itemIncrementer++;
                }
            }
            // Android's org.json returns a JSON null as the text null from getString, so that text
            // marks the last page; otherwise the next page is fetched, and after the last one the
            // items fan-out starts. A missing next object throws, ending the chain in the catch.
            String nextLink = response.getJSONObject("_links").getJSONObject("next").getString("href");
            Log.e("BRIDENO", "nextLink - " + nextLink);
            if(!nextLink.equals("null")) {
                Log.e("BRIDENO", "There's another page of collection results, so pulling those.");
                getVHXData("collections" + nextLink);
            } else {
                Log.e("BRIDENO", "This was the last page of collections, so now get all items for the collections.");
                getVHXData("items");
            }
        } catch (Exception e) {
            Log.d("BRIDENO", "updateVideosFromVHXCollectionsRequest ERROR");
            e.printStackTrace();
        }
    }

    public static void updatePurchasedProductsFromVHXRequest(JSONObject response) {
        // Builds a comma-bounded list such as ,12,345, so the check for VHXProduct12 looks for
        // ,12, and cannot match 123 or 512.
        Log.d("BRIDENO", "updatePurchasedProductsFromVHXRequest - " + response);
        try {
            JSONObject product;
            JSONArray items = response.getJSONObject("_embedded").getJSONArray("products");
            String productsAlreadyPurchased = ",";
            for (int i = 0; i < items.length(); i++) {
                product = items.getJSONObject(i);
                productsAlreadyPurchased = productsAlreadyPurchased + product.getString("id") + ",";
            }
            for (int i = 0; i < inAppPurchases.length; i++) { // Set isPurchased to true for all products already purchased
                // Products absent from the customer's list are set to false, so this response
                // overrides any flag loaded from preferences.
                if (productsAlreadyPurchased.contains("," + inAppPurchases[i].getProductId().replace("VHXProduct", "") + ",")) {
                    inAppPurchases[i].setPurchased(true);
                } else {
                    inAppPurchases[i].setPurchased(false);
                }
            }
            detachAndAttachCurrentFragment();
        } catch (Exception e) {
            Log.d("BRIDENO", "updatePurchasedProductsFromVHXRequest ERROR");
            e.printStackTrace();
        }
        // Saving and the rental refresh run even when parsing failed above, so the saved flags are
        // rewritten from whatever the array holds at that point.
        saveIAPPurchasedValues();
        // The rentals still paid for are applied again over the VHX products, so both stand.
        updateRentalIAPStatusesFromVidappServer();
    }

    public static void updateItemsFromVHXProductRequest(String productOrCollectionID, JSONObject response) {
        // Rebuilds the whole list for one key and stores it only at the end; an error before then
        // leaves the earlier list for that key untouched. Product responses list videos and
        // collection responses list items, which is why the array is looked up under both names.
        try {
            int totalResults = response.getInt("total");
            ArrayList<LVAVideo> tempItems = new ArrayList<>();
            JSONObject item;
            JSONArray items;

            try { // For typeOfRequest beginning with "itemsForProduct", using videos
                items = response.getJSONObject("_embedded").getJSONArray("videos");
            } catch (JSONException e) { // For typeOfRequest beginning with "itemsForCollection", using items
                items = response.getJSONObject("_embedded").getJSONArray("items");
            }

            for (int i = 0; i < items.length(); i++) {
                item = items.getJSONObject(i);
                LVAVideo lvaVideo = new LVAVideo();

                // Videos carry a title and other item kinds a name.
                try {
                    lvaVideo.setDisplayName(item.getString("title"));
                } catch (JSONException e) {
                    lvaVideo.setDisplayName(item.getString("name"));
                }
                lvaVideo.setUnformattedDescription(item.getString("description"));

                try {
                lvaVideo.setThumbnailSmall(item.getJSONObject("thumbnail").getString("small"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    lvaVideo.setThumbnailMedium(item.getJSONObject("thumbnail").getString("medium"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    lvaVideo.setThumbnailLarge(item.getJSONObject("thumbnail").getString("large"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A free item is marked free; in a collection, a paid item takes the
                    // subscription product recorded in appProperties; otherwise it takes the
                    // product key itself. A missing is_free field applies the same rules without
                    // the free case.
                    if (item.getBoolean("is_free")) {
                        lvaVideo.setProductId("free");
                    } else if (productOrCollectionID.contains("VHXCollection")) { // These are subscription collections
                        lvaVideo.setProductId("VHXProduct" + getAppProperty("VHXSubscriptionProductID"));
                    } else {
                        lvaVideo.setProductId(productOrCollectionID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (productOrCollectionID.contains("VHXCollection")) { // These are subscription collections
                        lvaVideo.setProductId("VHXProduct" + getAppProperty("VHXSubscriptionProductID"));
                    } else {
                        lvaVideo.setProductId(productOrCollectionID);
                    }
                }

                // Only video, file and playlist items are kept; other types are dropped. Videos
                // get playVideo, a filename of VHX plus the id, the running time in seconds and
                // the commenting flag.
                if (item.getString("type").equals("video")) {
                    lvaVideo.setVideoType("playVideo");
                    lvaVideo.setFilename("VHX" + item.getString("id"));
                    lvaVideo.setRunningTime(item.getJSONObject("duration").getInt("seconds"));
                    lvaVideo.setCommentingEnabled(item.getBoolean("is_commenting_enabled"));

                    tempItems.add(lvaVideo);
                } else if (item.getString("type").equals("file")) {
                    // Files become an open action named from the upper-cased format, pdf giving
                    // openPDF, with the source link as filename; the product id is set to the key,
                    // replacing any free set above.
                    lvaVideo.setVideoType("open" + item.getString("format").toUpperCase());
                    lvaVideo.setFilename(item.getJSONObject("_links").getJSONObject("source").getString("href"));
                    lvaVideo.setProductId(productOrCollectionID);

                    tempItems.add(lvaVideo);
                } else if (item.getString("type").equals("playlist")) {
                    // Playlists open another view and are identified by their VHX id.
                    lvaVideo.setVideoType("goToAnotherView");
                    lvaVideo.setFilename("VHX Collection");
                    lvaVideo.setID(item.getString("id"));
                    Log.e("BRIDENO", "Setting filename to VHX" + item.getString("id"));

                    tempItems.add(lvaVideo);
                }
            }

            vhxItems.put(productOrCollectionID, tempItems.toArray(new LVAVideo[]{}));
        } catch (Exception e) {
            Log.d("BRIDENO", "updateVideosFromVHXCollectionsRequest ERROR - " + e.toString());
            e.printStackTrace();
        }
    } // END VHX CODE

    public static class HTTPPostParams {
        /**
         * Plain holder of a script name and the form fields for it; the fields are public and also
         * offered through getters.
         */
        public String script;
        public List<NameValuePair> nameValuePairs;

        HTTPPostParams(String thisScript, List<NameValuePair> thisNameValuePair) {
            script = thisScript;
            nameValuePairs = thisNameValuePair;
        }

        public String getScript() {
            return script;
        }

        public List<NameValuePair> getNameValuePairs() {
            return nameValuePairs;
        }
    }

    public static class HTTPGetParams {
        /**
         * Plain holder for a list of name-value parameters.
         */
        public List<NameValuePair> nameValuePairs;

        HTTPGetParams(List<NameValuePair> thisNameValuePair) {
            nameValuePairs = thisNameValuePair;
        }

        public List<NameValuePair> getNameValuePairs() {
            return nameValuePairs;
        }
    }

    /**
     * Fetches one URL off the main thread with Apache HttpClient and hands the body to
     * updatePurchasesAlreadyMadeWithRentalInfo on that background thread; the result is always
     * null, so nothing is delivered back to the UI thread.
     */
    static class HTTPGetTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... getURL) {
            try {
                Log.d("BRIDENO", "getData - " + getURL[0]);

                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(getURL[0]);
                // Registers the platform SSL socket factory for https on port 443 in this client's
                // scheme registry before the request runs.
                httpclient.getConnectionManager().getSchemeRegistry().register(new
                        Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                HttpResponse response;
                String responseString;
                try {
                    response = httpclient.execute(httpGet);
                    // Reads the whole response entity as text; ClientProtocolException,
                    // IOException and any other failure are only printed, so the purchase flags
                    // stay unchanged.
                    responseString = EntityUtils.toString(response.getEntity());
                    Log.d("BRIDENO", responseString);

                    List<NameValuePair> nameValuePairs = new ArrayList<>(2);
                    nameValuePairs.add(new BasicNameValuePair("productID", "Test PRODUCT ID"));
                    String rentalDuration = "Test DURATION";
                    nameValuePairs.add(new BasicNameValuePair("rentalDuration", rentalDuration));
                    HTTPGetParams parameters = new HTTPGetParams(nameValuePairs);
                    LVATabUtilities.updatePurchasesAlreadyMadeWithRentalInfo(responseString);
                    if (purchaseScreenAlreadyLoaded()) {
                        Log.d("BRIDENO", "Purchase screen is loaded!");
                        TabLayoutNavigator.findFragmentByTag("PurchaseScreen");
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }
    } // end of class HTTPGetTask extends AsyncTask<String, Integer, String>

    public static void showKeyboard(final EditText edt) {
        // Focus comes first so the input method has a target; SHOW_IMPLICIT asks for the keyboard
        // without forcing it.
        edt.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard() {
        // Runs on the UI thread, so it can be called from background callbacks; when no view has
        // focus a new View supplies the window token.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentView;
                currentView = mainActivity.getCurrentFocus();
                if (currentView == null) {
                    currentView = new View(mainActivity);
                }
                inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
            }
        });
    }

    public static void hideSoftKeyboard(final View v) {
        // A null view is ignored; otherwise the hide is posted to the view's message queue and
        // uses the view's own window token.
        if (v != null)
            v.post(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            });
    }

    // ------------------------------
    // END of Methods for creating the views
    // ------------------------------

    public static void setupVolley() {
        // Set up the cache
        if (volleyCache == null) {
            // Each Volley piece is created only once and reused on later calls; the disk cache
            // sits in the app's cache directory, capped at 100 MiB. start runs on every call, and
            // Volley's start stops any running dispatchers before launching new ones. Must run
            // before getVHXData, which uses the queue and its cache.
            volleyCache = new DiskBasedCache(mainActivity.getCacheDir(), 100 * 1024 * 1024); // 100MB limit on disk cache
        }
        if (volleyNetwork == null) {
            volleyNetwork = new BasicNetwork(new HurlStack());
        }
        // Set up the network to use
        if (volleyRequestQueue == null) {
            volleyRequestQueue = new RequestQueue(volleyCache, volleyNetwork);
        }
        // Start the queue
        volleyRequestQueue.start();
    }

    public static void loadMainTabsIntoList(int expectedTabPosition, ArrayList<Tab> unsortedTabs, ArrayList<Tab> sortedTabs) {
        // Recursive ordering by position text: each call appends the first tab whose getPosition
        // equals the expected number, then moves to the next number, until the sorted list is as
        // long as the input or the number passes the input size. Example: positions 2, 0, 1
        // starting from 0 give 0, 1, 2. A missing number is skipped, a tab whose position exceeds
        // the input size is never added, and positions must be plain decimal text such as 3, not
        // 03.
        if(expectedTabPosition <= unsortedTabs.size()) {
            for (int i = 0; i < unsortedTabs.size(); i++) {
                if(unsortedTabs.get(i).getPosition().equals(String.valueOf(expectedTabPosition))) {
                    if(sortedTabs.size() < unsortedTabs.size()) {
                        sortedTabs.add(unsortedTabs.get(i));
                    }
                    break;
                }
            }
            expectedTabPosition++;
            if(sortedTabs.size() < unsortedTabs.size()) {
                loadMainTabsIntoList(expectedTabPosition, unsortedTabs, sortedTabs);
            }
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // -1 means leave the colour alone, and API levels below Lollipop are skipped. The
        // translucent flag is cleared and the system-bar background flag added before the colour
        // is set, as window.setStatusBarColor requires.
        if (-1 != color && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public static String getUrlPDF(String originalFilename) {
        // The path is the app id, read through getAppId, then the filename exactly as given,
        // without encoding.
        return String.format("https://s3.amazonaws.com/vidapp-bucket/%s/%s", getAppId(), originalFilename);
    }

    public static void unlockProductsForPivotshare() {
        // for pivotShare
        Collection<Product> products = BillingHandler.getInstance().getVidAppProducts().values();
        // Marks purchased only the BillingHandler products whose data source is Pivotshare and
        // whose type is subscription; all others are left as they are.
        for (Product product : products) {
            if (product.getDataSource().equals(IntegrationPivotshare.PIVOT_SHARE) && product.getProductType().equals(IntegrationPivotshare.SUBSCRIPTION)) {
                Log.e("BRIDENO", "Unlock products for Pivotshare - " + product.getProductId());
                product.setPurchased(true);
            }
        }
    }

    public static void clearUnlockProductsForPivotshare() {
        // for pivotShare
        Collection<Product> products = BillingHandler.getInstance().getVidAppProducts().values();
        // Clears exactly the subset that unlockProductsForPivotshare sets.
        for (Product product : products) {
            if (product.getDataSource().equals(IntegrationPivotshare.PIVOT_SHARE) && product.getProductType().equals(IntegrationPivotshare.SUBSCRIPTION)) {
                product.setPurchased(false);
            }
        }
    }

    public static void clearUnlockProducts() {
        Collection<Product> products = BillingHandler.getInstance().getVidAppProducts().values();
        for (Product product : products) {
            // Clears every product regardless of data source or type.
            product.setPurchased(false);
        }
    }

    /**
     * Clears the resize flag from the main window's soft input mode; setSoftInputMode ignores the
     * unspecified mode that this can leave, so the attributes are set instead.
     */
    public static void clearSoftInputResize() {
        // Only the resize bit is cleared and the state bits stay: ADJUST_RESIZE with STATE_HIDDEN,
        // 0x12, becomes 0x02.
        WindowManager.LayoutParams attributes = mainActivity.getWindow().getAttributes();
        attributes.softInputMode &= ~WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        mainActivity.getWindow().setAttributes(attributes);
    }

    /**
     * Method checks if the passed in CharSequence is a valid email using the
     * Android Patterns class email matcher
     */
    public static boolean isEmailValid(CharSequence email) {
        // The whole sequence must match the platform email pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Shows the "coming soon" label in CustomFont1 when the item is in the coming-soon set.
     */
    public static void showOrHideComingSoon(View txtComingSoon, String contentId, View comingSoonTarget) {
        // The label is cast to TextView, so it must be one. Both the label and comingSoonTarget
        // get the same listener, which shows a light dialog whose only button cancels it.
        if (txtComingSoon == null) return;
        if (DataProvider.getProvider().isSetContainItemId(contentId)) {
            txtComingSoon.setVisibility(View.VISIBLE);
            ((TextView) txtComingSoon).setTypeface(getCustomFont1());
            ((TextView) txtComingSoon).setText(getLocalizedString(mainActivity.getString(R.string.coming_soon)));

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(getLocalizedString(mainActivity.getString(R.string.easy_tiger)))
                            .setMessage(getLocalizedString(mainActivity.getString(R.string.this_content_not_available)))
                            .setNegativeButton(getLocalizedString(mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            };
            comingSoonTarget.setOnClickListener(listener);
            txtComingSoon.setOnClickListener(listener);

        } else {
            txtComingSoon.setVisibility(View.GONE);
        }
    }

    public static Typeface getCustomFont1() {
        // Built once and cached: the CustomFont1 asset is used only when the property is set and
        // ConditionUsingFeature allows fonts from the API, and any load failure keeps the default
        // font. Later changes to the property have no effect once cached.
        if (mainTypeFace == null) {
            String customFont = appProperties.get("CustomFont1");
            Typeface font = getDefaultFont();

            if (customFont != null) {
                try {
                    if (ConditionUsingFeature.isUsingFontFromAPI()){
                        font = Typeface.createFromAsset(mainActivity.getResources().getAssets(), "fonts/" + customFont + ".ttf");
                    }
                } catch (Exception e) {
                    //Fallback to default font
                }
            }

            mainTypeFace = font;
        }

        return mainTypeFace;
    }

    public static Typeface getCustomFont2() {
        // Same rules as getCustomFont1, with CustomFont2 and the bold default.
        if (subTypeFace == null) {
            String customFont = appProperties.get("CustomFont2");
            Typeface font = getDefault2Font();

            if (customFont != null) {
                try {
                    if (ConditionUsingFeature.isUsingFontFromAPI()){
                        font = Typeface.createFromAsset(mainActivity.getResources().getAssets(), "fonts/" + customFont + ".ttf");
                    }
                } catch (Exception e) {
                    //Fallback to default font
                }
            }

            subTypeFace = font;
        }

        return subTypeFace;
    }

    public static Typeface getDefaultFont() {
        // Falls back to the system normal typeface if the asset cannot be loaded.
        if (defaultTypeFace == null) {
            try {
                defaultTypeFace = Typeface.createFromAsset(mainActivity.getResources().getAssets(), "fonts/latoregular.ttf");
            } catch (Exception e) {
                e.printStackTrace();
                defaultTypeFace = Typeface.defaultFromStyle(Typeface.NORMAL);
            }
        }
        return defaultTypeFace;
    }

    public static Typeface getDefault2Font() {
        // No fallback here: a failure to load the bold asset propagates to the caller, including
        // getCustomFont2, which calls this outside its try.
        if (defaultTypeFace2 == null) {
            defaultTypeFace2 = Typeface.createFromAsset(mainActivity.getResources().getAssets(), "fonts/lato_bold.ttf");
        }
        return defaultTypeFace2;
    }

    /**
     * Set show/clear button for EditText
     */
    public static void setUpInputEdt(final EditText edt, final ImageView icClear) {
        // The clear icon follows the text: shown while there is text, hidden when it is empty, and
        // always hidden when the field loses focus.
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    icClear.setVisibility(View.GONE);
                } else {
                    icClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On regaining focus the icon comes back only if text is already present.
                if (hasFocus) {
                    if (edt.getText().toString().isEmpty()) {
                        icClear.setVisibility(View.GONE);
                    } else {
                        icClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    icClear.setVisibility(View.GONE);
                }
            }
        });
        icClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText also fires onTextChanged with empty text, which hides the icon as well.
                edt.setText("");
                icClear.setVisibility(View.GONE);
            }
        });
    }

    public static void setUpShowPasswordButton(final SwitchCompat showPasswordBtn, final EditText password, int colorHEX) {
        // The thumb stays white in both states; the track uses colorHEX when checked and light
        // grey otherwise. The first matching state wins, so the checked state must precede the
        // empty catch-all.
        DrawableCompat.setTintList(showPasswordBtn.getThumbDrawable(), new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{Color.WHITE, Color.WHITE}
        ));
        DrawableCompat.setTintList(showPasswordBtn.getTrackDrawable(), new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{colorHEX, Color.LTGRAY}
        ));
        showPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked shows the password as plain text without suggestions; unchecked adds the
                // password variation to hide it.
                if (showPasswordBtn.isChecked()) {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    /**
     * Check the Google Play Service is available
     * true : yes it is
     * */
    public static boolean checkGooglePlayAvailable() {
        // When Play services are not ready, the platform prompt to make them available is started
        // and false is returned at once, without waiting for the user.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            googleAPI.makeGooglePlayServicesAvailable(mainActivity);
            return false;
        }
        return true;
    }

    public static void openAppInGooglePlay() {
        try {
            // The intent is restricted to the Play Store package; if that fails a toast is shown,
            // but only when mainActivity exists.
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mainActivity.getPackageName())).setPackage("com.android.vending"));
        } catch (Exception ignored) {
            if (mainActivity != null) {
                Toast.makeText(mainActivity.getApplicationContext(), "Google Play Store cannot be found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**Go to management screen of Google Play */
    public static void openMySubscriptionsInGooglePlay(){
        // Tries the Play Store app first, then any handler for the page, started from context with
        // NEW_TASK, which Android requires outside an activity; failures of the second attempt are
        // silent.
        try {
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")).setPackage("com.android.vending"));
        } catch (Exception ignored) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (Exception e) {
                //Can not open Google Play management screen on Chrome/in-app Web browser
            }
        }
    }

    public static void openBrowser(String url){
        // Prefers Chrome by package; if it is absent or fails, any handler is started through
        // context with NEW_TASK. All failures are swallowed, so callers never see an exception
        // from here.
        try {
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage("com.android.chrome"));
        } catch (Exception ignored) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (Exception e) {
                //No app can open the URL
            }
        }
    }

    public static void reloadAPIs() {
        // A null main activity makes this a no-op.
        if (mainActivity != null) {
            mainActivity.reloadAPIs();
        }
    }

    public static void showPurchaseOption(Video video) {
        if (video == null) return;
        Log.d("BRIDENO", "purchaseButton Clicked!");
        Log.d("BRIDENO", "Product ID " + video.getProductId());

        // When the purchase screen is already showing, the call acts as a toggle: back closes it
        // and nothing else happens.
        if (LVATabUtilities.purchaseScreenAlreadyLoaded()) {
            mainActivity.onBackPressed();
            return;
        }

        // Outside Pivotshare, a video with no product id, or whose id is the text of two double
        // quotes while the app's DataSource is not Kajabi, gets a no-products dialog instead of
        // the purchase screen; its OK button only dismisses it.
        if (!getDataSource().equals("Pivotshare") && (TextUtils.isEmpty(video.getProductId()) || (video.getProductId().equals("\"\"") && !appBasicInfo.get("DataSource").equals("Kajabi")))) {
            androidx.appcompat.app.AlertDialog.Builder menuAlertDialog = new androidx.appcompat.app.AlertDialog.Builder(mainActivity, R.style.FullScreenDialogStyle)
                    .setMessage(getLocalizedString(mainActivity.getString(R.string.there_are_no_products_for_this_video)))
                    .setPositiveButton(getLocalizedString(mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            menuAlertDialog.show();
            return;
        }

        // The item is described as a video with its video id for Utilities.showPurchaseScreen.
        Utilities.showPurchaseScreen(new ItemToPurchase("video", video.getVideoId()));
    }

    public static void showPurchaseOption(Tab tab) {
        if (tab == null) return;
        Log.d("BRIDENO", "purchaseButton Clicked!");

        if (LVATabUtilities.purchaseScreenAlreadyLoaded()) {
            mainActivity.onBackPressed();
            return;
        }

        // Same toggle as the video version but with no product check; the tab's type names the
        // kind of item.
        Utilities.showPurchaseScreen(new ItemToPurchase(tab.getType(), tab.getTabId()));
    }
}
