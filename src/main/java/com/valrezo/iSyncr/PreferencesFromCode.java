/*
 * Builds the settings screen entirely in code: one category holding checkboxes and a seek bar,
 * whose keys name values in the default SharedPreferences. The device's capabilities, the platform
 * level and the is_full_version resource decide which controls appear and whether the play count
 * controls are enabled.
 */
package com.valrezo.iSyncr;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.valrezo.automount.BaseDevice;
import com.valrezo.automount.DeviceDetector;
import com.valrezo.automount.UmsSettings;

/**
 * The settings screen is built in code. currentDevice must be set before buildPreferenceScreen
 * runs, as onCreate does.
 */
public class PreferencesFromCode extends PreferenceActivity {

	BaseDevice currentDevice = null;

	private PreferenceScreen buildPreferenceScreen() {
		PreferenceScreen wrapper = getPreferenceManager()
				.createPreferenceScreen(this);

		PreferenceCategory settingsCategory = new PreferenceCategory(this);
		settingsCategory.setTitle(R.string.settingsHeader);
		wrapper.addPreference(settingsCategory);

		// Before the checkbox exists, the stored automountpref value is overwritten with
		// UmsSettings' current state and committed synchronously. The checkbox then shows the
		// actual setting rather than an old stored value.
		if (currentDevice.isUmsSupported()) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("automountpref",
					UmsSettings.isAutoMountEnabled(this));
			editor.commit();

			CheckBoxPreference automountPref = new CheckBoxPreference(this);
			automountPref.setKey("automountpref");
			automountPref.setTitle(R.string.AutoMount);
			automountPref.setSummary(R.string.AutoMountSummary);
			automountPref.setOnPreferenceClickListener(new AutoMountPreferenceClickListener(this));
			automountPref.setEnabled(true);
			settingsCategory.addPreference(automountPref);
		}

		// Play count controls are enabled only for a full version on a device before Ice Cream
		// Sandwich. For example, a full version on a newer device shows them greyed out.
		boolean enablePlaycount = false;

		final boolean isFullVersion = getResources().getBoolean(R.bool.is_full_version);

		if (isFullVersion && currentDevice.isBeforeIceCreamSandwich()) {
			enablePlaycount = true;
		}
		CheckBoxPreference playCountPref = new CheckBoxPreference(this);
		playCountPref.setKey("playcountenabled");
		playCountPref.setTitle(R.string.PlayCountLogging);
		playCountPref.setSummary(R.string.EnablePlaycountSyncing);
		playCountPref.setEnabled(enablePlaycount);
		settingsCategory.addPreference(playCountPref);
		
		// Preference.setDependency looks up playcountenabled in the attached hierarchy, so the
		// seek bar is added to the category before the dependency is set. Any exception here is
		// swallowed and building continues with the next control.
		try {
            SeekBarPreference pas = new SeekBarPreference(this, null);
            settingsCategory.addPreference(pas);
            pas.setKey("playcountsense2");
            pas.setTitle(R.string.PlaycountSensitivity);
	    pas.setSummary(R.string.PlaycountSensitivitySummary);
	    pas.setEnabled(enablePlaycount);
	    // With the dependency set, this control is disabled whenever playcountenabled is
	    // unchecked.
	    pas.setDependency("playcountenabled");
        } catch (Exception e) {
        }
		
		// skip threshold
		try {
			CheckBoxPreference playCountSkip = new CheckBoxPreference(this);
			playCountSkip.setKey("skipthresholdkey");
			// The default of true applies only while no value is stored under skipthresholdkey.
			playCountSkip.setDefaultValue(true);
			playCountSkip.setTitle(R.string.SkipThreshold);
			playCountSkip.setSummary(R.string.SkipThresholdSummary);
			playCountSkip.setEnabled(enablePlaycount);
			settingsCategory.addPreference(playCountSkip);
			playCountSkip.setDependency("playcountenabled");
		} catch (Exception e) {
		}

		CheckBoxPreference autoClean = new CheckBoxPreference(this);
		autoClean.setKey("autoclean");
		autoClean.setDefaultValue(true);
		autoClean.setTitle(R.string.AutoClean);
		autoClean.setSummary(R.string.AutoCleanSummary);
		autoClean.setEnabled(true);
		settingsCategory.addPreference(autoClean);

		// Force playlists is offered only below Honeycomb.
		final boolean isHoneycomb = UmsSettings.isHoneycombOrLater();
		if (!isHoneycomb) {
			CheckBoxPreference forcePlaylist = new CheckBoxPreference(this);
			forcePlaylist.setKey("forceplaylists");
			forcePlaylist.setDefaultValue(false);
			forcePlaylist.setTitle(R.string.ForcePlaylists);
			forcePlaylist.setSummary(R.string.ForcePlaylistsSummary);
			forcePlaylist.setEnabled(true);
			settingsCategory.addPreference(forcePlaylist);
		}

		// Notifications are offered only on devices without MTP support, the same case in which
		// MediaScanner may show its scan notification.
		if (!DeviceDetector.getCurrentDevice().isMtpSupported()) {
			CheckBoxPreference showToast = new CheckBoxPreference(this);
			showToast.setKey("show_notifications2");
			showToast.setDefaultValue(false);
			showToast.setTitle(R.string.Notifications);
			showToast.setSummary(R.string.NotificationsSummary);
			showToast.setEnabled(true);
			settingsCategory.addPreference(showToast);
		}
		return wrapper;
	}

	/**
	 * setPreferenceScreen is deprecated on the activity, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		currentDevice = DeviceDetector.getCurrentDevice();
		PreferenceScreen preferences = buildPreferenceScreen();
		setPreferenceScreen(preferences);
	}
}
