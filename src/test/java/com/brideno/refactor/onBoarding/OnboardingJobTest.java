/*
 * The first start of MainActivity starts OnBoardingActivity for a result. Onboarding has two pages
 * with one indicator dot each, and the current page's dot is marked by a color filter on its
 * background. Skip finishes the activity. A MainActivity built afterwards starts no activity for a
 * result, so the skip is remembered beyond the first instance.
 */
package com.brideno.refactor.onBoarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.brideno.AppRun;
import com.brideno.core.R;
import com.brideno.refactor.navigator.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnboardingJobTest {
  @Test
  public void firstStartShowsTheConfiguredPagesThenTheMainScreen() throws Exception {
    MainActivity main = AppRun.start().get();
    Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
    assertEquals(OnBoardingActivity.class.getName(), intent.getComponent().getClassName());

    OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup().get();
    ViewPager pages = onboarding.findViewById(R.id.container);
    LinearLayout dots = onboarding.findViewById(R.id.intro_indicator_list);
    assertEquals(2, pages.getAdapter().getCount());
    assertEquals(2, dots.getChildCount());
    // On page 0, only dot 0 carries a color filter.
    assertNotNull(dots.getChildAt(0).getBackground().getColorFilter());

    pages.setCurrentItem(1, true);
    AppRun.idleUntil(() -> true, 0);
    // After the move to page 1, the filter has gone from dot 0 and is on dot 1.
    assertNull(dots.getChildAt(0).getBackground().getColorFilter());
    assertNotNull(dots.getChildAt(1).getBackground().getColorFilter());

    onboarding.findViewById(R.id.intro_btn_skip).performClick();
    assertTrue(onboarding.isFinishing());
    // A fresh MainActivity is built in the same test so it can be checked that skipping stops
    // onboarding from starting again.
    MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertNull(shadowOf(again).getNextStartedActivityForResult());
  }
}
