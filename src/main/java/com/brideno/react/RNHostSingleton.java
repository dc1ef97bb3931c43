/*
 * Provides one shared React Native host for the app and builds the ReactInstanceManager that runs
 * the JavaScript bundle. The first call to getInstance fixes the Application, and later calls
 * return that same host. When the base host needs an instance manager, createReactInstanceManager
 * delegates to getAndCreateReactInstanceManager. That method assembles a builder from the
 * overrides below: the package list, the custom UI implementation provider, the bundle location
 * and the main module name. Developer support is turned off and passed to the builder.
 */
package com.brideno.react;

import android.app.Application;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.brentvatne.react.ReactVideoPackage;
import com.corbt.keepawake.KCKeepAwakePackage;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.github.yamill.orientation.OrientationPackage;
import com.guichaguri.trackplayer.TrackPlayer;
import com.horcrux.svg.SvgPackage;
import com.jayli3n.toggleimmersivemode.ToggleImmersiveModePackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.brideno.react.nativeModule.NativeComponentPackage;
import com.brideno.react.nativeModule.ReactNativeUIImplementationProvider;
import com.microsoft.codepush.react.CodePush;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.art.ARTPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.toolbarandroid.ReactToolbarPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.rnfs.RNFSPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;

import java.util.Arrays;
import java.util.List;

import org.linusu.RNGetRandomValuesPackage;
import org.wonday.pdf.RCTPdfView;

public class RNHostSingleton extends ReactNativeHost {

    /**
     * Set lazily by getInstance and static, so every caller in the process shares one host object.
     */
    private static RNHostSingleton instance;

    private RNHostSingleton(Application application) {
        super(application);
    }

    /**
     * Only the Application from the first call is used. For example, a later call with a different
     * Application still returns the host built with the first one.
     */
    public static RNHostSingleton getInstance(Application application) {
        if (instance == null) {
            instance = new RNHostSingleton(application);
        }
        return instance;
    }

    /**
     * This value is read again in getAndCreateReactInstanceManager and handed to the builder.
     */
    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // Each call creates a new list and new package objects, so every instance manager built
        // from this host gets its own package instances. The builder adds them in this order.
        return Arrays.<ReactPackage>asList(
                new RNDeviceInfo(),
                new PickerPackage(),
                new RNFSPackage(),
                new AsyncStoragePackage(),
                new MainReactPackage(),
                new NetInfoPackage(),
                new NativeComponentPackage(),
                new LinearGradientPackage(),
                new OrientationPackage(),
                new ARTPackage(),
              new ReactVideoPackage(),
                new RNGestureHandlerPackage(),
                new RNCViewPagerPackage(),
                new KCKeepAwakePackage(),
                new ReactToolbarPackage(),
                new SafeAreaContextPackage(),
                new SvgPackage(),
                new TrackPlayer(),
                new RNFetchBlobPackage(),
                new ReanimatedPackage(),
                new RNGetRandomValuesPackage(),
                new LottiePackage(),
                new RCTPdfView(),
                new ToggleImmersiveModePackage(),
                new CodePush("CODEPUSH_DEPLOYMENT_KEY_PLACEHOLDER", getApplication(), false)
        );
    }

    /**
     * A fresh provider is returned on each call and installed on the builder.
     */
    @Override
    protected UIImplementationProvider getUIImplementationProvider() {
        return new ReactNativeUIImplementationProvider();
    }

    /**
     * Routes the base host's lazy creation through the builder configuration below instead of the
     * default one.
     */
    @Override
    protected ReactInstanceManager createReactInstanceManager() {
        return getAndCreateReactInstanceManager();
    }


    /**
     * Public, so other code can call it directly. Each call builds a new, independent
     * ReactInstanceManager and does not return a cached one.
     */
    public ReactInstanceManager getAndCreateReactInstanceManager() {
        // The start and end markers bracket the whole build, so the build can be timed through
        // ReactMarker listeners.
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_START);
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSMainModulePath(getJSMainModuleName())
                .setUseDeveloperSupport(getUseDeveloperSupport())
                .setRedBoxHandler(getRedBoxHandler())
                .setJavaScriptExecutorFactory(getJavaScriptExecutorFactory())
                .setUIImplementationProvider(getUIImplementationProvider())
                .setJSIModulesPackage(getJSIModulePackage())
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

        // Registers every package from getPackages in list order.
        for (ReactPackage reactPackage : getPackages()) {
            builder.addPackage(reactPackage);
        }

        // getJSBundleFile is not overridden here, so the base host's value decides. When that
        // value is null, the asset name below is used instead.
        String jsBundleFile = getJSBundleFile();
        if (jsBundleFile != null) {
            builder.setJSBundleFile(jsBundleFile);
        } else {
            // assertNotNull throws if the asset name is null. Here it is always "index.bundle".
            builder.setBundleAssetName(Assertions.assertNotNull(getBundleAssetName()));
        }
        ReactInstanceManager reactInstanceManager = builder.build();
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_END);
        return reactInstanceManager;
    }

    /**
     * Name of the bundle in the app's assets. It is used only when no bundle file path is
     * supplied.
     */
    @Override
    protected String getBundleAssetName() {
        return "index.bundle";
    }

    /**
     * Passed to setJSMainModulePath as the main module path.
     */
    @Override
    protected String getJSMainModuleName() {
        return "index";
    }
}
