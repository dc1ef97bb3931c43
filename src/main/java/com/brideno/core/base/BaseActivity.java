package com.brideno.core.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;

/**
 * Common base of the app's activities: the status bar takes the navigation bar colour of the app.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, once the window exists. The colour comes from the app
        // properties.
        LVATabUtilities.setStatusBarColor(this, GetPropertiesApp.getBackgroundNavBar());
    }
}
