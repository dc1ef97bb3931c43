/*
 * Static helpers for per-tab navigation. A shared array holds one root fragment per pager page and
 * is indexed by the view pager's current item. Each root's child fragment manager holds the
 * screens pushed onto that tab. The public add sends a fragment either to the full-screen
 * navigator or onto the current root's child back stack, with an animation chosen by its tag. The
 * back, count and lookup methods read that same child manager, and the refresh methods detach and
 * reattach a root to rebuild its view. Most methods index the array without a null check, so it
 * has to be assigned before they run. The login helper works on the main activity's container
 * instead.
 */
package com.brideno.refactor.navigator;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.purchase_screen.SignInScreen;
import com.brideno.helper.BackgroundFragment;

/** This class controls the tabs and the fragments of the view pager */
public class TabLayoutNavigator {

    /**
     * The count, back and lookup methods index the array without a null guard, so this check lets
     * callers avoid them until the array is assigned.
     */
    public static boolean isNullFragments(){
        return fragments == null;
    }

    /**
     * Compares the exact runtime class of the current tab's root with type, so a subclass of type
     * yields false. It throws if the array or the current root is null, or if the current item
     * lies past the end of the array.
     */
    public static boolean compareIndexFragmentIsTheSameClass(Class type){
        return fragments[LVATabUtilities.viewPager.getCurrentItem()].getClass().equals(type);
    }

    /**
     * Returns 0 instead of throwing when the array has not been assigned yet.
     */
    public static int getLengthFragments(){
        return fragments != null ? fragments.length : 0;
    }

    /**
     * Root fragments, one per pager page, indexed by the pager's current item. The field is
     * package-private, so code in this package can assign it.
     */
    static Fragment[] fragments;

    /**
     * Returns the shared array itself, so any change the caller makes to its slots is seen by
     * every method here.
     */
    public static Fragment[] getFragments() {
        return fragments;
    }

    /**
     * Skips null or already-added fragments and does nothing until the pager exists. The pushed
     * fragment always targets the tab currently shown.
     */
    public static void add(final Fragment fragment, String tag){
        if (fragment != null && !fragment.isAdded() && LVATabUtilities.viewPager != null)
            add(fragment, tag, LVATabUtilities.viewPager.getCurrentItem());
    }

    /**
     * Pushes a fragment onto the child back stack of the current tab's root fragment, the entry
     * named and the fragment tagged by tag. The index only gates the push; the target tab is
     * always the pager's current item.
     */
    private static void add(Fragment fragment, String tag, int index){
        // While the fix-screen navigator is added, LVAFragment instances go to the full-screen
        // navigator instead of onto a tab's stack.
        if (FixScreenNavigator.getInstance().isAdded() &&
                fragment instanceof LVAFragment) {//is Fix Screen Container
            FullScreenNavigator.open(fragment, tag);
            return;
        }

        // For this one data source, every push goes to the full-screen navigator and tabs are
        // bypassed entirely.
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            FullScreenNavigator.open(fragment, tag);
            return;
        }

        if (fragments != null && LVATabUtilities.viewPager != null) {
            // Guards the array access below. Through the public overload the index is the current
            // item, so this only returns when that item lies past the end of the array.
            if (index >= fragments.length || index < 0)
                return;

            Log.e("BRIDENO", "Navigator.tabBeingDisplayed - " + LVATabUtilities.viewPager.getCurrentItem());
            Fragment parent = fragments[LVATabUtilities.viewPager.getCurrentItem()];

            // A root that is not attached has no usable child fragment manager or view, so the
            // push is dropped silently.
            if (!parent.isAdded())
                return;

            FragmentManager fm = parent.getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            // The root's own view id serves as the container for child fragments, so pushed
            // screens are layered inside the root's view. If the view is missing or has no id, the
            // transaction is left unused and nothing is pushed.
            int fragmentContainerId = parent.getView() != null ? parent.getView().getId() : 0;
            if (fragmentContainerId != 0 && fragmentContainerId != View.NO_ID) {
                // The tag selects the enter, exit, pop-enter and pop-exit animations. Switching on
                // a null String throws, so tag must not be null here.
                switch (tag){
                    case "SearchView":
                    case "BrowseTab":
                    case "DetailsScreen":
                        transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                        break;
                    case "PurchaseScreen":
                        // A purchase screen first gets a full-screen background fragment,
                        // committed in its own back stack entry beneath it. The background and the
                        // screen therefore each need their own pop.
                        FragmentTransaction backgroundTransaction = fm.beginTransaction();
                        BackgroundFragment backgroundFragment = new BackgroundFragment();
                        backgroundFragment.setFullScreen(true);
                        backgroundTransaction.add(fragmentContainerId, backgroundFragment, "BackgroundFragment").addToBackStack(null).commitAllowingStateLoss();
                        // The purchase screen slides up when it enters and slides down when it is
                        // popped.
                        transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_down, R.anim.slide_out_down);
                        break;
                    case "NewScreen":
                        // no animation for the new screen
                        break;
                    default:
                        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
                        break;
                }

                // The back stack entry is named by the tag. Committing with state loss allowed
                // lets the push go through even after the activity has saved its state, but such a
                // change is not restored.
                try {
                    transaction.add(fragmentContainerId, fragment, tag)
                            .addToBackStack(tag).commitAllowingStateLoss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pops each entry of the fragment's child back stack inclusively by its id. The count and the
     * ids are read while the loop runs, and popBackStack only enqueues the pop, so entries stay in
     * place until the loop ends.
     */
    public static void removeAllChildFragment(Fragment fragment){
        if (fragment.isAdded()){
            FragmentManager fm = fragment.getChildFragmentManager();
            int count = fm.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                fm.popBackStack(fm.getBackStackEntryAt(i).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * Throws if the array is null or index is out of range.
     */
    public static void refreshFragment(int index){
        refreshFragment(fragments[index]);
    }

    /**
     * Detaching and then reattaching destroys and recreates the fragment's view, rebuilding its UI
     * without replacing the instance. Reordering is turned off on API 26 and later. Exceptions,
     * such as a plain commit after state is saved, are swallowed.
     */
    public static void refreshFragment(final Fragment fragment){
        if (fragment != null && fragment.isAdded()){
            try {
                FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ft.setReorderingAllowed(false);
                }
                ft.detach(fragment).attach(fragment).commit();
            }catch (Exception ex){

            }
        }
    }

    public static void removeCurrentFragment(){
        if (LVATabUtilities.viewPager != null) {
            Fragment root = fragments[LVATabUtilities.viewPager.getCurrentItem()];
            if (root != null && root.isAdded()) {
                try {
                    fragments[LVATabUtilities.viewPager.getCurrentItem()]
                            .getChildFragmentManager()
                            .beginTransaction()
                            .remove(root);
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Removes through the current tab root's child manager, which is where add places pushed
     * screens. Exceptions are ignored.
     */
    public static void removeFragment(Fragment fragment){
        if (fragment != null && fragment.isAdded() && LVATabUtilities.viewPager != null){
            try {
                fragments[LVATabUtilities.viewPager.getCurrentItem()]
                        .getChildFragmentManager()
                        .beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }catch (Exception ex){

            }
        }
    }

    /**
     * Rebuilds the current root's view through the activity's fragment manager, not the root's own
     * manager. The bounds check returns early when the current item lies past the end of the
     * array.
     */
    public static void refreshFragment(){
        if (LVATabUtilities.viewPager != null && fragments != null && LVATabUtilities.viewPager.getCurrentItem() < fragments.length) {
            Fragment root = fragments[LVATabUtilities.viewPager.getCurrentItem()];
            if (root.isAdded()) {
                try {
                    LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction()
                            .detach(root)
                            .attach(root)
                            .commitAllowingStateLoss();
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Returns -1 when there is no pager, so callers can tell that case apart from an empty stack,
     * which returns 0.
     */
    public static int countFragments(){
        if (LVATabUtilities.viewPager != null) {
            FragmentManager fm = fragments[LVATabUtilities.viewPager.getCurrentItem()].getChildFragmentManager();
            return fm.getBackStackEntryCount();
        } else {
            return -1;
        }
    }

    /**
     * Pops only the top child entry of the shown tab. On an empty stack nothing happens, and the
     * root stays in place.
     */
    public static void back(){
        if (LVATabUtilities.viewPager != null) {
            FragmentManager fm = fragments[LVATabUtilities.viewPager.getCurrentItem()].getChildFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
        }
    }

    public static void back(Fragment fragment){
        if (fragment != null) {
            FragmentManager fm = fragment.getChildFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
        }
    }

    public static View getCurrentViewFragment(){
        if (LVATabUtilities.viewPager != null)
            return fragments[LVATabUtilities.viewPager.getCurrentItem()].getView();
        return null;
    }

    /**
     * Returns null when the pager is absent, and also when the current slot was never filled.
     */
    public static Fragment getRootFragmentCurrentIndex(){
        if (LVATabUtilities.viewPager != null)
            return fragments[LVATabUtilities.viewPager.getCurrentItem()];
        return null;
    }

    /**
     * With an empty child back stack, the root itself is the top screen. Otherwise the fragment
     * most recently added to the root's view container is returned.
     */
    public static Fragment getTheTopFragment(){
        if (LVATabUtilities.viewPager != null) {
            Fragment parentFragment = fragments[LVATabUtilities.viewPager.getCurrentItem()];
            if (parentFragment != null && parentFragment.isAdded()) {
                if (parentFragment.getChildFragmentManager().getBackStackEntryCount() == 0)
                    return parentFragment;
                return parentFragment.getChildFragmentManager().findFragmentById(parentFragment.getView().getId());
            }
        }
        return null;
    }

    /**
     * Same as getTheTopFragment, but it also requires the root's view id to be nonzero.
     */
    public static Fragment getCurrentFragment(){
        if (LVATabUtilities.viewPager != null) {
            Fragment root = fragments[LVATabUtilities.viewPager.getCurrentItem()];
            if (root != null && root.isAdded() && root.getView().getId() != 0) {
                if (root.getChildFragmentManager().getBackStackEntryCount() == 0)
                    return root;
                return root.getChildFragmentManager().findFragmentById(root.getView().getId());
            }
        }
        return null;
    }

    /**
     * Searches only the current tab root's child manager, so tags pushed on other tabs are not
     * found.
     */
    public static Fragment findFragmentByTag(String tag){
        if (LVATabUtilities.viewPager != null && fragments[LVATabUtilities.viewPager.getCurrentItem()].isAdded()) {
            return fragments[LVATabUtilities.viewPager.getCurrentItem()]
                    .getChildFragmentManager()
                    .findFragmentByTag(tag);
        }
        return null;
    }

    public static Fragment findFragmentByTag(Fragment parent, String tag){
        if (parent != null && parent.isAdded()) {
            return parent.getChildFragmentManager().findFragmentByTag(tag);
        }
        return null;
    }

    /**
     * Returns the fragment occupying the parent's view container directly, without the fallback to
     * the parent that getCurrentFragment uses for an empty stack.
     */
    public static Fragment getCurrentFragmentBy(Fragment parent) {
        if (parent != null && parent.isAdded()) {
            FragmentManager fm = parent.getChildFragmentManager();
            if (parent.getView() != null)
                return fm.findFragmentById(parent.getView().getId());
        }
        return null;
    }

    /** Clear all fragments that were added to the More tab. */
    public static void popToRootMoreTab() {
        // Takes the More tab to be the last slot shown along the bottom, so its root is read at
        // that count minus one. The pops only run when that slot holds an added
        // LVATabBarOverflowTab.
        Fragment fragmentMore = fragments[LVAConstants.getMaxNumberOfTabIconsDisplayedAlongBottom() - 1];
        if (fragmentMore != null && fragmentMore instanceof LVATabBarOverflowTab && fragmentMore.isAdded()) {
            FragmentManager childFragmentManager = fragmentMore.getChildFragmentManager();
            int count = childFragmentManager.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                childFragmentManager.popBackStack(childFragmentManager.getBackStackEntryAt(i).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * Creates the sign-in screen only when the login container has no children, then toggles its
     * visibility. GONE frees its layout space. Nothing happens if the main activity's layout has
     * no such container.
     */
    public static void showLoginScreen(boolean isShowLoginScreen) {
        ViewGroup container = LVATabUtilities.mainActivity.findViewById(R.id.loginContainer);
        if (container != null) {
            if (container.getChildCount() == 0) {
                try {
                    LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction()
                            .add(R.id.loginContainer, SignInScreen.newInstanceInTab())
                            .commitAllowingStateLoss();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            if (isShowLoginScreen) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }
}
