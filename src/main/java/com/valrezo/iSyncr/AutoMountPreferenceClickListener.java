/*
 * Writes the "automountpref" checkbox value into the auto-mount setting when the preference is
 * clicked. This happens only on devices where UmsSettings reports Gingerbread or below.
 */
package com.valrezo.iSyncr;

import android.preference.Preference;

import com.valrezo.automount.UmsSettings;

class AutoMountPreferenceClickListener
        implements android.preference.Preference.OnPreferenceClickListener
{

    AutoMountPreferenceClickListener(PreferencesFromCode preferencesfromcode)
    {
        super();
        preferencesActivity = preferencesfromcode;
    }

    /**
     * Reads the value already saved in the preference's shared preferences, defaulting to false
     * when absent. Returning true marks the click as handled.
     */
    public boolean onPreferenceClick(Preference preference)
    {
        if(UmsSettings.isGingerbreadOrBelow())
            UmsSettings.setAutoMountEnabled(preferencesActivity, preference.getSharedPreferences().getBoolean("automountpref", false));
        return true;
    }

    final PreferencesFromCode preferencesActivity;
}
