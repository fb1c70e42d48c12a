/*
 * Tests, on a simulated Froyo phone with a card, the launcher's hand-off to drive selection, the
 * install paths with their license file and dialogs, the play-count drive choice, the license
 * refusal, and the settings screen. Each test starts from a mounted, empty storage with the card
 * inside it, and checks the results through started-activity intents, the latest alert dialog,
 * license files and saved preferences.
 */
package com.valrezo.iSyncr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.valrezo.Host;
import com.valrezo.MusicMonitor2.MusicInterpretationService;
import com.valrezo.mediaWidget.MediaButtonHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drive selection, install and settings on a Nexus One with Froyo (API 8) and a memory card.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSelectionTest
{
	/**
	 * Card folder made by insertCard; install paths put syncr/iSyncr.lic under it.
	 */
	private File card;

	@Before
	public void device()
	{
		Host.device("Nexus One", "passion", 8);
		Host.mountStorage();
		card = Host.insertCard();
	}

	/**
	 * The dashboard sends a phone with nothing installed to the drive screen.
	 */
	private static SelectDriveActivity openDriveScreen()
	{
		// Without an install the launcher finishes itself. Started activities are then walked
		// until the drive screen comes up, which throws NullPointerException if it never appears.
		assertTrue(Host.start(Host.launcherIntent()).isFinishing());
		Intent next = Host.nextStartedActivity();
		while (!next.getComponent().getClassName().endsWith("SelectDriveActivity"))
			next = Host.nextStartedActivity();
		SelectDriveActivity drives = Host.start(next);
		// driveListener is set only once the screen has finished its background start-up, and
		// before that the Next button does not act.
		Host.runUntil(() -> drives.driveListener != null);
		return drives;
	}

	private static AlertDialog latest()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog)
	{
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	private static void choose(SelectDriveActivity drives, int radio)
	{
		((RadioGroup) drives.findViewById(R.id.select_drive_radio_group)).check(radio);
		drives.findViewById(R.id.next).performClick();
	}

	@Test
	public void changelogShowsOncePerVersionOnTheDriveScreen()
	{
		openDriveScreen();
		assertEquals("What's New", String.valueOf(shadowOf(latest()).getTitle()));
		Host.press(latest(), AlertDialog.BUTTON_NEUTRAL);
		// Opening the drive screen again must add no dialog, because the changelog was already
		// shown for this version.
		int shown = ShadowDialog.getShownDialogs().size();
		openDriveScreen();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void sdCardInstallWalksSuccessWarningAndTutorial() throws Exception
	{
		SelectDriveActivity drives = openDriveScreen();
		// Next stays disabled until a drive is chosen.
		assertFalse(drives.findViewById(R.id.next).isEnabled());
		choose(drives, R.id.sd_card_selection);
		File license = new File(card, "syncr/iSyncr.lic");
		assertEquals("00000000000000000000000000000000", new String(Files.readAllBytes(license.toPath())));
		// The dialogs come in order: the success message, then the friendly warning, then the
		// tutorial activity starts and the drive screen finishes.
		assertEquals(drives.getString(R.string.EXEStatusSuccess), message(latest()));
		Host.press(latest(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(drives.getString(R.string.friendly_warning), message(latest()));
		Host.press(latest(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals("com.valrezo.iSyncr.ITunesSyncr", Host.nextStartedActivity().getComponent().getClassName());
		assertTrue(drives.isFinishing());
	}

	@Test
	public void dashboardHandsOverToDriveSelectionOnlyWhileAnInstallIsNeeded()
	{
		// Marking the tutorial as played keeps the dashboard from going to the tutorial, so it
		// stays open after the install.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("tutorialeverplayed", true).commit();
		choose(openDriveScreen(), R.id.sd_card_selection);
		Launcher dashboard = Host.start(Host.launcherIntent());
		assertFalse(dashboard.isFinishing());
		// Drains every activity started so far, so the next intent read comes from the settings
		// click.
		while (Host.nextStartedActivity() != null)
			;
		dashboard.findViewById(R.id.home_btn_settings).performClick();
		assertEquals("com.valrezo.iSyncr.PreferencesFromCode", Host.nextStartedActivity().getComponent().getClassName());
		// With the license file gone an install is needed again; choosing not to install must
		// still let the dashboard stay open.
		new File(card, "syncr/iSyncr.lic").delete();
		choose(openDriveScreen(), R.id.do_not_install);
		assertFalse(Host.start(Host.launcherIntent()).isFinishing());
	}

	/**
	 * A process that the dashboard did not start: the drive screen restored, a player's broadcast.
	 */
	@Test
	public void installerReadsItsChecksumWhereTheDashboardDidNotRun()
	{
		// Clearing the cached checksum makes the drive screen read it itself, as in a fresh
		// process.
		AppState.checksum = null;
		SelectDriveActivity drives = Host.start(new Intent().setClassName(Host.app(), SelectDriveActivity.class.getName()));
		choose(drives, R.id.sd_card_selection);
		File license = new File(card, "syncr/iSyncr.lic");
		assertEquals(drives.getString(R.string.EXEStatusSuccess), message(latest()));
		assertTrue(license.delete());
		AppState.checksum = null;
		// Resetting the service's static flag makes it do its start-up again on the next
		// broadcast, which is expected to write the deleted license file back.
		ReflectionHelpers.setStaticField(MusicInterpretationService.class, "initialized", false);
		Host.broadcast(new Intent("com.android.music.metachanged").putExtra("id", 1L));
		Host.runStartedService(MusicInterpretationService.class);
		assertTrue(license.exists());
	}

	@Test
	public void bothDrivesAskWhichKeepsThePlayCounts()
	{
		SelectDriveActivity drives = openDriveScreen();
		// Both is expected to write a license file on the card and on the internal storage alike.
		choose(drives, R.id.both_selection);
		assertTrue(new File(card, "syncr/iSyncr.lic").exists());
		assertTrue(new File(StorageLocator.externalStorage, "syncr/iSyncr.lic").exists());
		// Two neutral presses pass the success and warning dialogs before the play-count drive
		// screen opens.
		Host.press(latest(), AlertDialog.BUTTON_NEUTRAL);
		Host.press(latest(), AlertDialog.BUTTON_NEUTRAL);
		SelectPlayCountActivity playCounts = Host.start(Host.nextStartedActivity());
		((RadioGroup) playCounts.findViewById(R.id.select_playcount_drive_radio_group)).check(R.id.internal_memory_selection);
		playCounts.findViewById(R.id.next).performClick();
		// Choosing internal memory for play counts is expected to resolve the install selection to
		// 2.
		assertEquals(2, MediaButtonHelper.getResolvedInstallSelection(playCounts));
		assertTrue(playCounts.isFinishing());
	}

	@Test
	public void storageThatCannotBeWrittenShowsTheStorageDialog()
	{
		SelectDriveActivity drives = openDriveScreen();
		// The storage turns read-only only after the drive screen is open, so writing fails at
		// install time and the storage dialog appears.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		choose(drives, R.id.sd_card_selection);
		assertEquals(drives.getString(R.string.StorageMounted), message(latest()));
	}

	@Test
	public void doNotInstallShowsTheUninstallMessage()
	{
		SelectDriveActivity drives = openDriveScreen();
		choose(drives, R.id.do_not_install);
		assertEquals(drives.getString(R.string.uninstall_message), message(latest()));
		// Not installing must leave the card without a license file.
		assertFalse(new File(card, "syncr/iSyncr.lic").exists());
	}

	@Test
	public void licenseRefusalOffersThePurchase()
	{
		Host.installLicenseServer();
		SelectDriveActivity drives = openDriveScreen();
		// The refusal arrives from a background check, so the test waits for the message before
		// pressing the positive button, which opens the address the assertion gives.
		Host.runUntil(() -> drives.getString(R.string.invalid_license_message).equals(message(latest())));
		Host.press(latest(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://market.android.com/details?id=com.valrezo.iSyncr", Host.nextStartedActivity().getDataString());
	}

	@Test
	public void settingsOfAnOldFullVersionIncludePlayCountsAndAutoMount()
	{
		PreferencesFromCode settings = Host.start(new Intent().setClassName(Host.app(), "com.valrezo.iSyncr.PreferencesFromCode"));
		// Each box is clicked once, and the saved boolean must flip from its value before the
		// click.
		for (String key : new String[] { "automountpref", "playcountenabled", "skipthresholdkey", "autoclean", "forceplaylists",
				"show_notifications2" })
		{
			CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(key);
			assertTrue(key, box.isEnabled());
			boolean before = box.isChecked();
			Host.clickRow(settings.getListView(), box);
			assertEquals(key, !before, PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(key, before));
		}
		Host.clickRow(settings.getListView(), settings.findPreference("playcountsense2"));
		Dialog slider = ShadowDialog.getLatestDialog();
		SeekBar bar = (SeekBar) slider.findViewById(R.id.sensebar);
		// The slider opens at the saved default of 75 out of 100. After moving it to 40, the
		// positive button is expected to save 40.
		assertEquals(75, bar.getProgress());
		assertEquals(100, bar.getMax());
		bar.setProgress(40);
		Host.press((AlertDialog) slider, AlertDialog.BUTTON_POSITIVE);
		assertEquals(40, PreferenceManager.getDefaultSharedPreferences(settings).getInt("playcountsense2", 75));
	}
}
