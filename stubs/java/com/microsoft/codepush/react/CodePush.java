// Stand-in for react-native-code-push (not served): registers nothing; updates are only fetched when
// the JS side syncs, and no JS runs here.
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;

public class CodePush implements ReactPackage {

    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
    }
}
