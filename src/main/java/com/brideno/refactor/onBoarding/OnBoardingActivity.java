/*
 * Shows a swipeable onboarding sequence whose pages come from a JSON array in the app properties.
 * Background entries set the backdrop, and image entries become pages backed by either a drawable
 * resource id or a thumbnail URI. onCreate wires the views, fills the pager adapter, and finishes
 * at once if no page was produced. Otherwise it builds one dot indicator per page, loads the
 * background, and keeps the highlighted dot and the skip button in step with the selected page.
 * Skip and close both clear the static first-load flag and finish.
 */
package com.brideno.refactor.onBoarding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.base.BaseActivity;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnBoardingActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_CODE_ON_BOARDING = 18;
    /**
     * Cleared when the user skips or closes. Because it is static, it lasts for the life of the
     * process rather than of this activity.
     */
    public static boolean isFirstLoad = true;
    SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Index of the current page
     */
    private int page = 0;

    private LinearLayout indicators;

    private TextView mSkipBtn;

    public ImageButton mCloseBtn;

    private ImageView backgroundImage;

    private ViewPager mViewPager;

    /**
     * When true, the next page change reloads the background and then clears this flag.
     */
    private boolean isBlurred = false;
    /**
     * Holds the background image name when it matched no bundled drawable, so it is loaded from a
     * thumbnail URI instead.
     */
    private String backgroundResourceString;
    /**
     * Bundled drawable id for the background; 0 means none has been found yet.
     */
    private int backgroundResourceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        // Hides the status bar so the onboarding screens run full screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        setUpViews();

        // The adapter must exist before loadDataForOnBoarding runs, because that method adds pages
        // to it.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        loadDataForOnBoarding();
        // With no usable image entries there is nothing to show, so the activity closes before any
        // indicator or listener is set up.
        if (mSectionsPagerAdapter.getCount() == 0) {
            finish();
            return;
        }

        // Indicators are created only after loading, so their count matches the page count.
        setUpIndicatorsAndButtons();

        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(page);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                page = position;
                updateIndicatorsAndButtons(page);
                if (isBlurred) {
                    loadBackground();
                    isBlurred = false;
                }
                // Dismisses any open soft keyboard whenever the user changes page.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mSkipBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        // The listener was added after setCurrentItem, so it has not run for the starting page,
        // and the first highlight is applied here.
        updateIndicatorsAndButtons(page);
    }

    /**
     * Repaints every indicator: the one at position gets the selected drawable tinted with the
     * highlight colour, and the others get the unselected one. The skip button's styling and
     * localised text are reapplied on each call. The highlight property must be hex without a
     * leading '#', because '#' is prepended before parsing; a value of 1E90FF becomes #1E90FF.
     */
    void updateIndicatorsAndButtons(int position) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            Drawable indicator = null;
            if (i == position) {
                String highlightColorHex = LVATabUtilities.getAppProperty("HighlightHEX");

                indicator = getResources().getDrawable(R.drawable.indicator_selected);
                indicator.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#" + highlightColorHex), PorterDuff.Mode.SRC_IN));
            } else {
                indicator = getResources().getDrawable(R.drawable.indicator_unselected);
            }
            if (indicator != null) {
                indicators.getChildAt(i).setBackground(indicator);
            }
        }
        GradientDrawable skipBackground = new GradientDrawable();
        skipBackground.setCornerRadius(9f);
        skipBackground.setColor(GetPropertiesApp.getHighlightHEX());

        mSkipBtn.setBackground(skipBackground);
        mSkipBtn.setTypeface(LVATabUtilities.getCustomFont1());
        mSkipBtn.setTextSize(14);
        mSkipBtn.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.skip)));
    }

    private void loadDataForOnBoarding() {
        // Expects an array of objects, each with Type and ImageName. Entries of other types are
        // ignored, and a parse error stops the loop while keeping the pages added before it.
        String json = LVATabUtilities.appProperties.get("OnboardingScreens");
        if (json != null) {
            try {
                JSONArray arrImage = new JSONArray(json);
                for (int i = 0; i < arrImage.length(); i++) {
                    JSONObject image = arrImage.getJSONObject(i);
                    String type = image.getString("Type");
                    int id = 0;
                    String nameWithoutExtension = "";
                    if (type.equals("background")) {
                        // A name such as bg.png is looked up as the bundled drawable bg.
                        // getIdentifier returns 0 when no such drawable exists.
                        nameWithoutExtension = getFileNameWithoutExtension(image.getString("ImageName"));
                        id = getResources().getIdentifier(nameWithoutExtension, "drawable", getPackageName());
                        backgroundResourceId = id;

                        // Names that match no drawable are kept so they can be loaded remotely
                        // through the thumbnail URI.
                        if (id == 0) {
                            backgroundResourceString = image.getString("ImageName");
                        }
                    } else if (type.equals("image")) {
                        nameWithoutExtension = getFileNameWithoutExtension(image.getString("ImageName"));
                        id = getResources().getIdentifier(nameWithoutExtension, "drawable", getPackageName());
                        // An unmatched image with a non-empty name becomes a URL page. An empty
                        // name adds no page.
                        if (id == 0) {
                            if (!TextUtils.isEmpty(image.getString("ImageName"))) {
                                String imageURI = Config.getThumbnailURI(image.getString("ImageName"));

                                mSectionsPagerAdapter.add(PlaceholderFragment.getPlaceHolder(imageURI));
                            }
                        } else {
                            mSectionsPagerAdapter.add(PlaceholderFragment.getPlaceHolder(id));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setUpIndicatorsAndButtons() {
        // Dots are 16 by 16 with 16 of trailing margin, all in raw pixels rather than dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
        lp.setMarginEnd(16);
        int size = mSectionsPagerAdapter.getCount();
        if (LVATabUtilities.getDataSource().equals("VidApp")) {
            size = mSectionsPagerAdapter.getCount();
        }
        for (int i = 0; i < size; i++) {
            ImageView imageview = new ImageView(this);
            imageview.setLayoutParams(lp);
            imageview.setBackgroundResource(R.drawable.indicator_unselected);
            imageview.setElevation(LVATabUtilities.dpToPx(5f));
            indicators.addView(imageview);
        }
        loadBackground();
    }

    private void setUpViews() {
        mSkipBtn = findViewById(R.id.intro_btn_skip);
        mCloseBtn = findViewById(R.id.intro_btn_close);
        indicators = findViewById(R.id.intro_indicator_list);
        backgroundImage = findViewById(R.id.bg_on_boarding);
        mViewPager = findViewById(R.id.container);
    }

    /**
     * Loads the background from a drawable resource and/or from its thumbnail URI.
     */
    public void loadBackground() {
        // Falls back to the separate background property only when no background entry resolved to
        // a drawable.
        String backgroundImageRawValue = LVATabUtilities.appProperties.get("OnboardingScreenBackground");
        if (backgroundResourceId == 0 && backgroundImageRawValue != null) {
            String nameWithoutExtension = getFileNameWithoutExtension(backgroundImageRawValue);
            backgroundResourceId = getResources().getIdentifier(nameWithoutExtension, "drawable", getPackageName());
        }
        // When both a drawable id and a remote name are set, both loads target the same view, and
        // Glide lets the later URI request replace the first.
        if (backgroundResourceId != 0) {
            Glide.with(LVATabUtilities.context).load(backgroundResourceId).centerCrop().into(backgroundImage);
        }
        if (!TextUtils.isEmpty(backgroundResourceString)) {
            Glide.with(LVATabUtilities.context).load(Config.getThumbnailURI(backgroundResourceString)).centerCrop().into(backgroundImage);
        }
    }

    /**
     * Returns everything before the last dot. photo.bg.png gives photo.bg, while .png and photo
     * both give an empty string. A null name throws.
     */
    public static String getFileNameWithoutExtension(String resourceName) {
        String nameWithoutExtension = "";
        int lastDotIndex = resourceName.lastIndexOf(".");
        if (lastDotIndex > 0) {
            nameWithoutExtension = resourceName.substring(0, lastDotIndex);
        }
        return nameWithoutExtension;
    }

    @Override
    public void onClick(View view) {
        // Skip and close share one action.
        switch (view.getId()) {
            case R.id.intro_btn_close:
            case R.id.intro_btn_skip:
                isFirstLoad = false;
                finish();
                break;
        }
    }
}
