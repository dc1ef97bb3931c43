/*
 * Library screen used inside a tab, so FixScreenNavigator is never attached.
 */
package com.brideno.react;

public class MyLibraryTab extends MyLibraryFullScreen {

    @Override
    public boolean isFixScreenFragment() {
        return false;
    }
}
