package com.brideno.refactor.navigator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * Stack of screens in the main activity's full-screen container, above the tab pager and the tab
 * bar. Each screen is its own back-stack entry, named by its tag.
 */
public class FullScreenNavigator {

    private static FragmentManager getFragmentManager() {
        return LVATabUtilities.mainActivity.getSupportFragmentManager();
    }

    public static void open(Fragment fragment) {
        // The simple class name becomes the tag, so it also picks the animation in setAnimations.
        open(fragment, fragment.getClass().getSimpleName());
    }

    public static void open(Fragment fragment, String tag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        setAnimations(transaction, tag);
        // The tag names both the fragment and its back-stack entry; openSingleFragment finds it
        // and pops to it by that name.
        transaction.add(R.id.full_screen_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Opens the screen with every screen from an earlier one of the same tag upwards closed first,
     * so at most one screen of that tag is open.
     */
    public static void openSingleFragment(Fragment fragment, String tag) {
        if (findFragmentByTag(tag) != null) {
            // The inclusive pop removes the entry with this tag and every entry above it. It is
            // queued before the new transaction, so the two run in that order.
            getFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        open(fragment, tag);
    }

    /**
     * Shows the screen in place of the current one; going back brings the current one again.
     */
    public static void replace(Fragment fragment, String tag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        setAnimations(transaction, tag);
        transaction.replace(R.id.full_screen_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Closes the top screen; with none open full screen, the top screen of the current tab (so a
     * screen pushed on a tab, such as the purchase screen and its background, closes the same way).
     */
    public static void back() {
        // Counts entries of the activity's own fragment manager, where each full-screen screen is
        // one entry.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            TabLayoutNavigator.back();
        }
    }

    /**
     * Detaching and attaching again rebuilds the screen's view.
     */
    public static void refreshFragment(Fragment fragment) {
        // Does nothing for a null fragment or one that is not added.
        if (fragment != null && fragment.isAdded()) {
            fragment.getFragmentManager().beginTransaction()
                    .detach(fragment)
                    .attach(fragment)
                    .commitAllowingStateLoss();
        }
    }

    public static LVAFragment getCurrentFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.full_screen_container);
        // Null when the container is empty or holds a fragment that is not an LVAFragment.
        return fragment instanceof LVAFragment ? (LVAFragment) fragment : null;
    }

    public static boolean isTypeCurrentFragmentInstanceof(Class<?> type) {
        return type.isInstance(getFragmentManager().findFragmentById(R.id.full_screen_container));
    }

    public static Fragment findFragmentByTag(String tag) {
        return getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Detail and purchase screens slide up and down, a purchase screen opened without fade-in
     * appears at once, every other screen slides in from the right.
     */
    private static void setAnimations(FragmentTransaction transaction, String tag) {
        // tag must not be null: a switch on a null String throws NullPointerException.
        switch (tag) {
            case "DetailsScreen":
            case "PurchaseScreen":
                transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down, R.anim.slide_in_up, R.anim.slide_out_down);
                break;
            case "PurchaseScreenWithoutFadeIn":
                break;
            default:
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
                break;
        }
    }
}
