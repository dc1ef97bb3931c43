/*
 * ViewPager subclass that, when constructed, writes 5 into ViewPager's DEFAULT_OFFSCREEN_PAGES
 * field through reflection. A static block looks the field up once and stores it, or stores null
 * if the lookup fails; both constructors then try the write.
 */
package com.brideno.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Custom ViewPager that sets the private DEFAULT_OFFSCREEN_PAGES field of ViewPager through reflection.
 */
public class LVAViewPager extends ViewPager {
    public static final Field OVERRIDE_DEFAULT_OFFSCREEN_PAGES;

    static {
        // Stays null when the lookup fails, which makes both constructors skip the write.
        Field field = null;
        try {
            field = ViewPager.class.getDeclaredField("DEFAULT_OFFSCREEN_PAGES");
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.e("BRIDENO", "Error getting mChildFragmentManager field", e);
        }

        OVERRIDE_DEFAULT_OFFSCREEN_PAGES = field;
    }

    public LVAViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            if (OVERRIDE_DEFAULT_OFFSCREEN_PAGES != null) {
                OVERRIDE_DEFAULT_OFFSCREEN_PAGES.set(this, 5);
            }
        } catch (Exception e) {
            Log.d("BRIDENO", "Error setting OVERRIDE_DEFAULT_OFFSCREEN_PAGES field", e);
        }
    }

    public LVAViewPager(Context context) {
        super(context);

        try {
            if (OVERRIDE_DEFAULT_OFFSCREEN_PAGES != null) {
                OVERRIDE_DEFAULT_OFFSCREEN_PAGES.set(this, 5);
            }
        } catch (Exception e) {
            Log.d("BRIDENO", "Error setting OVERRIDE_DEFAULT_OFFSCREEN_PAGES field", e);
        }
    }
}
