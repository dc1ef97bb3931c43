/*
 * Shows a full-screen purchase flow. Building the view wires the close and back controls and puts
 * a child purchase fragment into a container, passing it colors, the shared static item and two
 * purchase-type flags from the arguments. Login and sign-up fragments replace that child on the
 * back stack under one tag, and both the arrow and the back key pop them before anything else
 * closes. Closing animates the root out and then navigates back, and the optional listener hears
 * when that fade starts and when a purchase completes.
 */
package com.brideno.core.purchase_screen;

import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TermsScreen;
import com.brideno.core.Utilities;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.animation.ShowBlurBackgroundViewBehind;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class FullScreenPurchaseScreen extends ShowBlurBackgroundViewBehind implements PurchaseScreenInterface {

	/**
	 * These colors must be set before the view is created, because setUpView reads them for the
	 * background and passes them to the child and sign-up fragments.
	 */
	public int buttonHEX;
	public int backgroundHEX;
	public int textHEX;
	public int buttonFontHEX;
	private ConstraintLayout parentConstraintLayout;
	private ConstraintLayout subConstraintLayout;
	private ImageView icClose;
	private static final int REQUEST_CODE_EMAIL = 1;
	/**
	 * Created once per instance and reused: login and sign-up hide it, and popping the back stack
	 * shows it again.
	 */
	private FSPurchaseScreenChildFragment childFragment = new FSPurchaseScreenChildFragment();
    /**
     * Static, so one item is shared by every instance; setUpView hands whatever is stored here to
     * the child fragment when the view is built.
     */
    public static ItemToPurchase itemToPurchase;
    public static final String IS_BUY_TO_OWN_PURCHASE =  "is_buy_to_own_purchase";
    public static final String IS_SUBSCRIPTION_PURCHASE =  "is_subscription_purchase";
    private ImageView ivArrBack;
	private AnimationInterface listener;
	
	public void setListener(AnimationInterface listener) {
		this.listener = listener;
	}
    
	public ItemToPurchase getItemToPurchase() {
		return itemToPurchase;
	}

	public static void setItemToPurchase(ItemToPurchase itemToPurchase) {
		FullScreenPurchaseScreen.itemToPurchase = itemToPurchase;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.e("BRIDENO", "FullScreenPurchaseScreen onCreateView");

		return setUpPurchaseFragment(inflater,container);
	}

	@Override
	protected View getMainView() {
		return subConstraintLayout;
	}

	@Override
	protected View getRootView() {
		return parentConstraintLayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("BRIDENO", "LVAPurchaseFragment onActivityResult");
		Log.e("BRIDENO", "requestCode - " + requestCode);
		Log.e("BRIDENO", "REQUEST_CODE_EMAIL - " + REQUEST_CODE_EMAIL);
		// Only the email request is handled; a null data intent throws here and is caught, so the
		// account name is at most logged.
		if (requestCode == REQUEST_CODE_EMAIL) {
			try {
				Log.e("BRIDENO", "ACCOUNT NAME RETURNED - " + data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception printFailure) {
					printFailure.printStackTrace();
				}
			}
		}
	}

	public ViewGroup setUpPurchaseFragment(LayoutInflater inflater, ViewGroup container) {
		Log.e("BRIDENO", "FullScreenPurchaseScreen setUpPurchaseScreen");

		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_purchase_full_screen, container, false);

		parentConstraintLayout = rootView.findViewById(R.id.parent_constraint);
		icClose = rootView.findViewById(R.id.ic_close);
		ivArrBack = rootView.findViewById(R.id.iv_arrBack);
		subConstraintLayout = rootView.findViewById(R.id.subConstraint);

		// setUpView must run after the lookups above, because it uses every one of those views.
		setUpView();

		// When the feature allows it, the terms screen opens over this one each time the view is
		// built.
		if (ConditionUsingFeature.allowUseTermsScreen()) {
			FullScreenNavigator.open(TermsScreen.newInstance(Utilities.getListenerTermActions(),
					this.getClass().getName()), "TermsScreen");
		}

		return rootView;
	}

	private void setUpView(){

        subConstraintLayout.setBackgroundColor(backgroundHEX);

	    icClose.setColorFilter(GetPropertiesApp.getPrimaryItemHEX());
		ivArrBack.setColorFilter(GetPropertiesApp.getPrimaryItemHEX());

		ivArrBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("BRIDENO", "Closing purchase fragment!");
				ivArrBack.setVisibility(View.GONE);

				if (isFragmentChildLoginOrSignUpAdded()) {
					getChildFragmentManager().popBackStack();
				}

				LVATabUtilities.hideKeyboard();
			}
		});

		icClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("BRIDENO", "Closing purchase fragment!");
					closePurchaseFullScreen();
			}
		});

		childFragment.setListener(this);
        childFragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        childFragment.setItemToPurchase(itemToPurchase);


		Bundle bundle = null;

		// Only the two purchase flags are copied, and a missing flag reads as false; with no
		// arguments at all the child gets none.
		if(getArguments() !=null){
			bundle = new Bundle();

			bundle.putBoolean(IS_BUY_TO_OWN_PURCHASE, getArguments().getBoolean(IS_BUY_TO_OWN_PURCHASE));
			bundle.putBoolean(IS_SUBSCRIPTION_PURCHASE, getArguments().getBoolean(IS_SUBSCRIPTION_PURCHASE));


            childFragment.setArguments(bundle);
		}


		// commitAllowingStateLoss lets the swap go through even after state is saved, and any
		// exception from the transaction is dropped.
		try {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_purchase_child_content, childFragment)
                    .commitAllowingStateLoss();
        } catch (Exception ignored) {
        }
	}

	/**
	 * Login and sign-up are both added under this tag, so this reports whether either of them is
	 * showing.
	 */
	private boolean isFragmentChildLoginOrSignUpAdded () {
    	Fragment child = getChildFragmentManager().findFragmentByTag("PurchaseScreenChildFragmentLoginOrSignUp");
    	if (child == null) return false;
    	else return child.isAdded();
	}

	@Override
	public void showLoginScreen() {
		// The arrow is visible only while a login or sign-up child is up; the arrow handler and
		// onBackPressed hide it again.
		ivArrBack.setVisibility(View.VISIBLE);
		SignInChildFragment signInChildFragment = SignInChildFragment.newInstanceCalledFromPurchase();
		signInChildFragment.setListener(this);

        // addToBackStack(null) lets a pop bring back the hidden purchase child, using the reverse
        // slide animations.
        try {
            getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            R.anim.slide_in_left,
                            R.anim.slide_out_right)
                    .hide(childFragment)
                    .replace(R.id.fl_purchase_child_content, signInChildFragment, "PurchaseScreenChildFragmentLoginOrSignUp")
                    .addToBackStack(null)
                    .commitAllowingStateLoss();

        } catch (Exception ignored) {
        }
    }

	@Override
	public void showSignUpScreen() {
		ivArrBack.setVisibility(View.VISIBLE);
		PurchaseScreen2SignUpFragment purchaseScreen2SignUpFragment = new PurchaseScreen2SignUpFragment();

		purchaseScreen2SignUpFragment.setListener(this);

		purchaseScreen2SignUpFragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);

		try {
			getChildFragmentManager()
			.beginTransaction()
			.setCustomAnimations(
					R.anim.slide_in_right,
					R.anim.slide_out_left,
					R.anim.slide_in_left,
					R.anim.slide_out_right)
			.hide(childFragment)
			.replace(R.id.fl_purchase_child_content, purchaseScreen2SignUpFragment, "PurchaseScreenChildFragmentLoginOrSignUp")
			.addToBackStack(null)
			.commitAllowingStateLoss();
		} catch (Exception ignored) {

		}
	}

	@Override
	public void returnToAppAfterPurchaseComplete() {

		// Shared cleanup runs first, then the drawer and this screen close, and the listener is
		// told last.
		Utilities.returnToAppAfterPurchaseComplete();

		LVATabUtilities.hideKeyboard();
		LVATabUtilities.mainActivity.closeDrawerLayout();
		exit();
		if(listener!= null){
			listener.returnToAppAfterPurchaseComplete();
		}

	}

	@Override
	public void reloadCurrentScreen() {
		FullScreenNavigator.refreshFragment(this);
	}

    @Override
    public boolean onBackPressed() {
		// Always consumes the back press: it pops a login or sign-up child if one is present,
		// otherwise it runs the close animation.
		if (isFragmentChildLoginOrSignUpAdded()) {
			ivArrBack.setVisibility(View.GONE);
			getChildFragmentManager().popBackStack();
		}
		else
			closePurchaseFullScreen();

        return true;
    }

    public void exit() {
		// When this screen is current, it is popped, and so is a remaining screen tagged
		// "PurchaseScreenWithoutFadeIn"; otherwise one back is done and the keyboard hidden.
		if (FullScreenNavigator.isTypeCurrentFragmentInstanceof(this.getClass())) {
			FullScreenNavigator.back();
			// also leave the purchase screen opened without fade-in, if one is still there
			if(FullScreenNavigator.findFragmentByTag("PurchaseScreenWithoutFadeIn") != null){
				FullScreenNavigator.back();
			}
		} else {
			FullScreenNavigator.back();
			LVATabUtilities.hideKeyboard();
		}
    }

    private void closePurchaseFullScreen(){
		LVATabUtilities.hideKeyboard();
        // A null root means the view was never built, so the back press goes to the activity
        // instead.
        if ((parentConstraintLayout != null)) {

            // Under the "PurchaseScreen" tag the root fades and slides down by half the screen
            // height over 400 ms (960 px on a 1920 px tall screen), and navigation back waits for
            // the end.
            if (getTag().equals("PurchaseScreen")) {
					parentConstraintLayout.animate()
							.alpha(0f)
							.translationY((float) (LVATabUtilities.getScreenSize()[1] * 0.5))
							.setDuration(400)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									FullScreenNavigator.back();
									super.onAnimationEnd(animation);
								}

								@Override
								public void onAnimationStart(Animator animation) {
									// Signalled at the start, so whatever lies behind can fade in
									// while this screen leaves.
									if(listener!= null){
										listener.fadeInView();
									}
									super.onAnimationStart(animation);
								}
							})
							.start();
            } else if (isFragmentChildLoginOrSignUpAdded()) {

                // With a login or sign-up child showing, navigation back happens at the start of a
                // short 100 ms fade rather than at its end.
                parentConstraintLayout
                        .animate()
                        .alpha(0f)
                        .setDuration(100)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                FullScreenNavigator.back();
                                super.onAnimationStart(animation);
                            }
                        })
                        .start();
            }else{
                FullScreenNavigator.back();
            }
        } else if(getActivity() != null) getActivity().onBackPressed();
    }
}
