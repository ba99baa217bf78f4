/*
 * Builds a preference screen in code with two checkboxes whose values are saved to the adsDebug
 * preferences file. AdsDebugUiUtils reads that same file, so the keys and the file name here must
 * match the ones there.
 */
package com.ixtenix.talkingfriends.gui;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/** The debug settings screen: the two ad switches that AdsDebugUiUtils reads. */
public class AdsDebugSettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the preferences are added, so that the checkboxes save to PREFS rather
        // than the default file, where AdsDebugUiUtils would never find them.
        getPreferenceManager().setSharedPreferencesName(AdsDebugUiUtils.PREFS);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        screen.addPreference(checkBox(AdsDebugUiUtils.IGNORE_ADS_TIMEOUTS, "Ignore ads timeouts"));
        screen.addPreference(checkBox(AdsDebugUiUtils.DISABLE_HARD_CODED_AD_IDS, "Disable hard-coded ad ids"));
        setPreferenceScreen(screen);
    }

    /**
     * No default value is set, so until a box is ticked the key is absent and AdsDebugUiUtils
     * reads its getBoolean default of false.
     */
    private CheckBoxPreference checkBox(String key, String title) {
        CheckBoxPreference preference = new CheckBoxPreference(this);
        preference.setKey(key);
        preference.setTitle(title);
        return preference;
    }
}
