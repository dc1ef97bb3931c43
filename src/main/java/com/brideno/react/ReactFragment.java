/*
 * Base fragment that shows a React Native component inside a gesture-handler-enabled root view,
 * using the ReactInstanceManager owned by the hosting MainActivity. Subclasses name the component
 * and supply its initial props. getStandardProperties builds a common props bundle from
 * LVATabUtilities. onAttach registers a receiver for the unlock-videos broadcast, and onCreateView
 * starts the React app only when tabs are loaded. onDestroyView unmounts the app, and onDetach
 * unregisters the receiver. Each broadcast pushes freshly built props to the running component.
 */
package com.brideno.react;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.MainActivity;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.util.Map;
import java.util.Objects;

public abstract class ReactFragment extends LVAFragment {

    /**
     * Set only by setupReactView and stays null when no tabs were loaded. For that reason
     * reloadReact, updateUser and onDestroyView check it before use.
     */
    protected RNGestureHandlerEnabledRootView reactRootView;

    /**
     * Created once and reused across attach cycles. It is registered in onAttach and unregistered
     * in onDetach.
     */
    private UnlockOrLockVideos notificationUnlockVideos;

    /**
     * Called on every props push. reloadReact modifies the returned bundle, so implementations
     * should hand back a new Bundle on each call.
     */
    public abstract Bundle getInitialProperties();

    public abstract String getMainComponentName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerUnlockOrLockVideos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(getLayout(), container, false);
        // The React app starts only when the tab list is non-null and non-empty. Otherwise the
        // plain layout is returned and reactRootView stays null.
        if (LVATabUtilities.vidAppTabs != null && LVATabUtilities.vidAppTabs.size() != 0) {
            setupReactView(view);
        }
        return view;
    }

    protected int getLayout() {
        return R.layout.layout_react_fragment;
    }

    protected void setupReactView(View view) {
        // The manager is fetched first, so a host that is not a MainActivity throws before the
        // view is touched.
        ReactInstanceManager reactInstanceManager = createReactInstanceManager();
        reactRootView = view.findViewById(R.id.react_root_view);
        reactRootView.removeAllViews();
        // React Native uses its own root tag as the root view's id and rejects a root view that
        // already has an explicit id, so the id from the layout is cleared.
        reactRootView.setId(View.NO_ID);
        reactRootView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        reactRootView.startReactApplication(reactInstanceManager, getMainComponentName(), getInitialProperties());
    }

    protected boolean isDependentComponent() {
        return false;
    }

    /**
     * Throws IllegalArgumentException when the host is not a MainActivity. Throws
     * NullPointerException when that activity has not created its manager yet.
     */
    protected ReactInstanceManager createReactInstanceManager() {
        if (!(getActivity() instanceof MainActivity)) {
            throw new IllegalArgumentException("All of ReactFragment is just only created from MainActivity");
        }
        ReactInstanceManager reactInstanceManager = ((MainActivity) getActivity()).getCurrentReactInstanceManager();
        return Objects.requireNonNull(reactInstanceManager, "mReactInstanceManager has not been created");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void reloadReact() {
        if (reactRootView == null) {
            return;
        }
        // Toggle the flag so the JS side sees a change and reloads
        Bundle props = getInitialProperties();
        // Each setAppProperties call gets its own bundle from getInitialProperties. The second
        // push therefore does not change the bundle just handed to the view.
        props.putBoolean("reloadReact", true);
        reactRootView.setAppProperties(props);
        props = getInitialProperties();
        props.putBoolean("reloadReact", false);
        reactRootView.setAppProperties(props);
    }

    /**
     * Re-sends the full initial props, for example after an unlock broadcast. It does nothing when
     * no React view was started.
     */
    public void updateUser() {
        if (reactRootView != null) {
            reactRootView.setAppProperties(getInitialProperties());
        }
    }

    /**
     * Builds the standard props: a "Design" bundle of colour strings, AppId, CustomerId, a fixed
     * ViewType of "CalendarView", and a copy of every app property under "appProperties".
     */
    public static Bundle getStandardProperties() {

        Bundle properties = new Bundle();

        Bundle design = new Bundle();
        design.putString("ColorScheme", LVATabUtilities.getAppProperty("ColorScheme"));
        // Where a second argument is given, that hex string is passed to getAppProperty as a
        // default.
        design.putString("ScheduledHEX", LVATabUtilities.getAppProperty("ScheduledHEX", "#c0768f"));
        design.putString("JournalHEX", LVATabUtilities.getAppProperty("JournalHEX", "#33B5E5"));
        design.putString("WatchedHEX", LVATabUtilities.getAppProperty("WatchedHEX", "#2BBBAD"));
        // Only this value gets a "#" prepended here. The other entries are used exactly as
        // returned.
        design.putString("HighlightHEX", "#" + LVATabUtilities.getAppProperty("HighlightHEX"));
        design.putString("MissedHEX", LVATabUtilities.getAppProperty("MissedHEX", "#E75561"));
        design.putString("ContainerHEX", "#BBBBBB");

        Bundle appPropertiesBundle = new Bundle();
        // Copies each app property as a string entry, so the JS side receives the whole property
        // map.
        for (Map.Entry<String, String> entry : LVATabUtilities.appProperties.entrySet()) {
            appPropertiesBundle.putString(entry.getKey(), entry.getValue());
        }

        properties.putBundle("Design", design);
        properties.putString("AppId", LVATabUtilities.getAppId());
        properties.putString("CustomerId", Utilities.getExternalCustomerID());
        properties.putString("ViewType", "CalendarView");
        properties.putBundle("appProperties", appPropertiesBundle);

        return properties;
    }

    @Override
    public void onDestroyView() {
        // The component is unmounted and its views removed before super.onDestroyView tears down
        // the fragment's view.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView.removeAllViews();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterUnlockOrLockVideos();
    }

    /**
     * An inner class, so onReceive can call back into this fragment instance.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onUnlockOrLockVideos();
        }
    }

    /**
     * Hook for subclasses; by default it re-pushes the current props.
     */
    protected void onUnlockOrLockVideos() {
        updateUser();
    }

    public void registerUnlockOrLockVideos() {
        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new UnlockOrLockVideos();
        }
        // Listens only for the single action below.
        IntentFilter unlockPostFilter = new IntentFilter();
        unlockPostFilter.addAction("com.brideno.core.UNLOCKVIDEOS");
        // Registration is skipped when no context is available. Each call registers the same
        // receiver object again.
        if (getContext() != null) {
            getContext().registerReceiver(notificationUnlockVideos, unlockPostFilter);
        }
    }

    public void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null) {
            // Any exception from unregistering is swallowed, including one for a receiver that was
            // never registered.
            try {
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception ignored) {
            }
        }
    }
}
