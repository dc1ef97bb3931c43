package com.brideno.core;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;

public class IntegrationVHX
{
    // ArrayLists to hold the ProductID and CollectionID values for the data source
    //
    private static ArrayList<String> productIDs = new ArrayList<String>();
    private static ArrayList<String> collectionIDs = new ArrayList<String>();

    // HTTP Basic Auth header built from the VHX API key in base 64 format, with a
    // colon appended to the API Key. The result is cached in the app properties.
    //
    public static String getVHXHttpBasicAuthCredentials()
    {
        // The cached value is returned as is, so a later change to VHXAPI has no effect once this
        // property is set.
        String auth = LVATabUtilities.getAppProperty("VHXHttpBasicAuthCredentials");

        if (TextUtils.isEmpty(auth))
        {
            // A trailing colon marks an empty password, so the key alone is the Basic auth user
            // name.
            String base64Creds = "Basic " + Base64.encodeToString((LVATabUtilities.appProperties.get("VHXAPI") + ":").getBytes(), Base64.NO_WRAP);

            LVATabUtilities.appProperties.put("VHXHttpBasicAuthCredentials", base64Creds);

            auth = base64Creds;
        }

        return auth;
    }

    /**
     * Callback contract for asynchronous VHX calls; each call should end in exactly one of success
     * or fail.
     */
    public interface ListenerResponse<T>
    {
        void success(T data);

        void fail();
    }
}
