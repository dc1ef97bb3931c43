// Stand-in for rn-fetch-blob (React Native package, not served): registers nothing, as no JS runs here.
package com.RNFetchBlob;

import com.facebook.react.ReactPackage;

/**
 * The library's package, unlike this one, registers a native module.
 */
public class RNFetchBlobPackage implements ReactPackage {
}
