package com.brideno.refactor.navigator;

/**
 * Counts the fix-screen fragments that are showing; while any is, TabLayoutNavigator opens new
 * screens full screen instead of inside the tab.
 */
public class FixScreenNavigator {
    private static FixScreenNavigator instance;
    /**
     * A count rather than a flag, so full-screen opening holds until the last of several fix
     * screens detaches.
     */
    private int attachedScreens = 0;

    public static FixScreenNavigator getInstance() {
        if (instance == null) {
            instance = new FixScreenNavigator();
        }
        return instance;
    }

    public boolean isAdded() {
        return attachedScreens > 0;
    }

    public void attach() {
        attachedScreens++;
    }

    public void detach() {
        // Floors at zero: a detach without a matching attach is ignored.
        if (attachedScreens > 0) {
            attachedScreens--;
        }
    }
}
