/*
 * Dashboard activity that sends the user to installation, live playlists, settings, help, a music
 * player or the store page, and runs license or trial checks at startup. onCreate wires the
 * buttons, records the current device and loads a checksum into AppState. onStart then sets the
 * logging and play-count preferences. onResume shows the lite-version prompts, then runs either
 * the license path on Honeycomb or later or the storage and install path on older releases.
 * checkLicense either starts LicenseCheckRunnable on a new thread behind progress dialog 1 or
 * falls back to checkTrialExpired, and the listener callbacks post their work back to uiHandler.
 * Numbered dialogs are built in onCreateDialog, and the static licenseChecking flag carries an
 * in-progress check across resumes.
 */
package com.valrezo.iSyncr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import codec.PackageUtils;
import com.valrezo.automount.BaseDevice;
import com.valrezo.automount.DeviceDetector;
import com.valrezo.automount.Logger;
import com.valrezo.automount.UmsSettings;
import com.valrezo.mediaWidget.MediaButtonHelper;
import com.valrezo.mediaWidget.players.DoubleTwistPlayer;
import com.valrezo.mediaWidget.players.PlayerControlBase;

public class Launcher
        extends
        NoPlayerFoundActivity implements DriveSelectionListener
{

	/**
	 * Set in onCreate from DeviceDetector; onStart reads it to choose the play-count default.
	 */
	private BaseDevice currentDevice = null;
	/**
	 * Built on the thread that constructs the activity, which is the main thread, so runnables
	 * posted to it from the listener callbacks run on the UI thread.
	 */
	Handler uiHandler = new Handler();
	/**
	 * Cancelled in onDestroy when it is non-null.
	 */
	LicenseChecker backgroundTask;
	/**
	 * Static, so it outlives this activity instance; set true when progress dialog 1 is built, and
	 * read in onResume to restart a license check.
	 */
	static boolean licenseChecking = false;
	private Button installationButton = null;
	private Button tutorialButton = null;
	private Button settingsButton = null;
	private Button helpButton = null;
	private Button musicButton = null;
	private Button rateButton = null;

	/**
	 * Starts this Launcher by explicit component name; FLAG_ACTIVITY_NEW_TASK lets a context that
	 * is not an activity start it.
	 */
	public static void openLauncher(final Context context)
	{
		try
		{
			final Intent managerIntent = new Intent();
			managerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			managerIntent.setComponent(new ComponentName(
			        context.getPackageName(),
			        "com.valrezo.iSyncr.Launcher"));
			context.startActivity(managerIntent);
		}
		catch (final Exception ex)
		{

		}
	}

	/**
	 * Shows the changelog at most once per versionCode unless force is set. The stored
	 * changelogVersion is compared with the installed versionCode, then overwritten with it
	 * whether or not the dialog showed. Example: stored 0 on a first run against versionCode 42
	 * shows the dialog and stores 42, so the next call with force false shows nothing.
	 */
	public static void showChangelog(final Context context, final boolean force)
	{
		try
		{
			final SharedPreferences prefs = PreferenceManager
			        .getDefaultSharedPreferences(context);
			final int currentVersion = context.getPackageManager().getPackageInfo(
			        context.getPackageName(), 0).versionCode;
			if (prefs.getInt("changelogVersion", 0) != currentVersion || force)
			{

				final AlertDialog.Builder builder = new AlertDialog.Builder(
				        context);
				builder.setMessage(context.getString(R.string.ChangeLog))
				        .setTitle(R.string.ChangeLogTitle)
				        .setNeutralButton(R.string.Done, new ChangelogDoneListener());
				final AlertDialog alert = builder.create();
				alert.show();
			}

			final SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("changelogVersion", currentVersion);
			// commit writes synchronously, so the new version is stored before the method returns.
			editor.commit();
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Sends a user who has already seen the tutorial (tutorialeverplayed true) to the Launcher,
	 * and otherwise starts ITunesSyncr; a missing preference counts as not seen.
	 */
	public static void launchTutorial(final Context context)
	{
		final SharedPreferences prefs = PreferenceManager
		        .getDefaultSharedPreferences(context);

		if (prefs.getBoolean("tutorialeverplayed", false))
		{
			openLauncher(context);
		}
		else
		{
			final Intent tutorialIntent = new Intent();
			tutorialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			tutorialIntent.setComponent(new ComponentName(context
			        .getPackageName(), "com.valrezo.iSyncr.ITunesSyncr"));
			context.startActivity(tutorialIntent);
		}
	}

	/**
	 * Reads exactly the first 32 bytes of the raw checksum resource, turns them into text with the
	 * platform charset and converts that text with LibraryFiles.hexToBytes. The loop is needed
	 * because read may return fewer bytes than asked for: if the first read returns 20, the next
	 * one asks for the remaining 12 at offset 20. Reaching end of stream first reports the
	 * exception through PackageUtils and then throws it.
	 */
	static byte[] readChecksum(final Context context) throws Exception
	{
		final InputStream in = context.getResources().openRawResource(R.raw.checksum);
		byte[] data = new byte[32];
		int total = 0;
		do
		{
			final int read = in.read(data, total, data.length - total);
			if (read == -1)
			{
				// The checksum resource is shorter than expected
				final Exception e = new Exception();
				PackageUtils.handleException(e);
				throw e;
			}
			total += read;
		}
		while (total < data.length);
		in.close();

		final String temp = new String(data);
		data = LibraryFiles.hexToBytes(temp);

		return data;
	}

	/**
	 * Full builds start LicenseCheckRunnable on its own thread, passing this activity twice, and
	 * show progress dialog 1. Other builds show dialog 5 when checkTrialExpired returns true and
	 * dialog 9 when it returns false; checkTrialExpired may itself show dialog 3 first.
	 */
	private void checkLicense()
	{
		if (getResources().getBoolean(R.bool.is_full_version))
		{
			final Thread thread = new Thread(new LicenseCheckRunnable(this,
			        this));
			thread.start();
			showDialog(1);
		}
		else if (checkTrialExpired())
		{
			showDialog(5);
		}
		else
		{
			showDialog(9);
		}
	}

	/**
	 * Opens the market listing for this app's own package through ACTION_VIEW, so whichever app
	 * handles the URL shows it.
	 */
	final void openMarketPage()
	{
		try
		{
			final Intent intent = new Intent(
			        Intent.ACTION_VIEW,
			        Uri.parse("http://market.android.com/details?id="
			                + getPackageName()));
			startActivity(intent);
		}
		catch (final Exception ex)
		{

		}
	}

	/**
	 * Startup path used by onResume on Honeycomb or later. When ExecutableInstaller.cleanupExpired
	 * returns false, the license check runs. When it returns true, only the trial check runs and
	 * the tutorial is offered; the trial result is discarded, though the check can still show
	 * dialog 3.
	 */
	private void runStartupChecks()
	{
		// Verify the install is installed correctly.
		final ExecutableInstaller exeInstaller = new ExecutableInstaller(this);
		final boolean expired = exeInstaller.cleanupExpired();
		if (!expired)
		{
			checkLicense();
		}
		else
		{
			checkTrialExpired();
			showTutorialIfNeeded();
		}

	}

	/**
	 * Starts ITunesSyncr only while tutorialeverplayed is false or missing; unlike launchTutorial,
	 * it does nothing once the tutorial has been seen.
	 */
	final void showTutorialIfNeeded()
	{
		final SharedPreferences prefs = PreferenceManager
		        .getDefaultSharedPreferences(this);

		if (!prefs.getBoolean("tutorialeverplayed", false))
		{
			final Intent tutorialIntent = new Intent();
			tutorialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			tutorialIntent.setComponent(new ComponentName(this.getPackageName(),
			        "com.valrezo.iSyncr.ITunesSyncr"));
			startActivity(tutorialIntent);
		}
	}

	/**
	 * The trial window ends at the last play date from MediaButtonHelper plus 604,800,000 ms (7 ×
	 * 24 × 60 × 60 × 1000, one week). Past that point, Honeycomb devices count as expired outright
	 * and get dialog 3; every other case returns ExecutableInstaller.verify(true). Example: a last
	 * play date of 1,000,000,000 ms ends the window at 1,604,800,000 ms, so a current time of
	 * 1,700,000,000 ms takes the outer branch.
	 */
	final boolean checkTrialExpired()
	{
		boolean expired = false;
		final long expirationTime = MediaButtonHelper
		        .getLastPlayDate(this) + (7 * 24 * 60 * 60 * 1000L);
		if (System.currentTimeMillis() > expirationTime)
		{
			if (MediaButtonHelper.isHoneycombDevice(this))
			{
				expired = true;
				showDialog(3);
			}
			else
			{
				final ExecutableInstaller eInstaller = new ExecutableInstaller(
				        this);
				expired = eInstaller.verify(true);
			}
		}
		else
		{
			final ExecutableInstaller eInstaller = new ExecutableInstaller(this);
			expired = eInstaller.verify(true);
		}
		return expired;
	}

	/**
	 * onTrialEnded, onLicenseStatus and onTrialStarted each only post a runnable to uiHandler, so
	 * they can be called from a background thread.
	 */
	@Override
	public void onTrialEnded()
	{
		uiHandler.post(new SyncCompletionRunnable(this));
	}

	@Override
	public void onLicenseStatus(final int status)
	{
		uiHandler.post(new SyncSuccessRunnable(this));
	}

	/**
	 * On Honeycomb or later, the install button reruns the license check. On older releases it
	 * opens SelectDriveActivity when StorageLocator reports storage, and otherwise shows the mount
	 * prompt, dialog 4.
	 */
	public void onInstallationClicked(final View v)
	{
		try
		{
			if (UmsSettings.isHoneycombOrLater()) {
				checkLicense();
			} else
			{
				// If there are any drives show the drive selection
				if (StorageLocator.isStorageAvailable())
				{
					final Intent selectDriveIntent = new Intent();
					selectDriveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.startActivity(
					        selectDriveIntent.setComponent(new ComponentName(this
					                .getPackageName(),
					                "com.valrezo.iSyncr.SelectDriveActivity")));
				}
				else
				{
					// Display a dialog to plug in or mount the device
					showDialog(4);
				}
			}
		}
		catch (final Exception ex)
		{

		}
	}

	@Override
	public void onTrialStarted()
	{
		uiHandler.post(new SyncErrorRunnable(this));
	}

	/**
	 * Opens LiveListListActivity only when storage is available; otherwise it shows dialog 4, the
	 * same mount prompt the install button uses.
	 */
	public void onPlaylistsClicked(final View v)
	{
		if (StorageLocator.isStorageAvailable())
		{
			final Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setComponent(new ComponentName(this.getPackageName(),
			        "com.valrezo.iSyncr.LiveListListActivity"));
			this.startActivity(i);
		}
		else
		{
			showDialog(4);
		}
	}

	public void onSettingsClicked(final View v)
	{
		try
		{
			final Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName(this.getPackageName(),
			        "com.valrezo.iSyncr.PreferencesFromCode"));
			this.startActivity(intent);
		}
		catch (final Exception ex)
		{

		}
	}

	public void onHelpClicked(final View v)
	{
		try
		{
			final Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName(this.getPackageName(),
			        "com.valrezo.iSyncr.Help"));
			this.startActivity(intent);
		}
		catch (final Exception ex)
		{

		}
	}

	/**
	 * Uses MediaButtonHelper's preferred handler first. Without one, it takes the last player in
	 * getAvailableHandlers that is not a DoubleTwistPlayer: [A, DoubleTwist, B] yields B, and a
	 * list holding only a DoubleTwistPlayer yields none. The chosen player is labelled and its
	 * component intent started; with no player, dialog 10000 is shown.
	 */
	public void onMusicClicked(final View v)
	{
		try
		{

			PlayerControlBase player = MediaButtonHelper
			        .findPreferredHandler(this);
			if (player != null)
			{
				player.autoDetectLabel(this);
			}
			else
			{
				final List<PlayerControlBase> installedPlayers = MediaButtonHelper
				        .getAvailableHandlers(this);
				if (installedPlayers.size() > 0)
				{
					for (final PlayerControlBase p : installedPlayers)
					{
						if ((p instanceof DoubleTwistPlayer) == false)
						{
							player = p;
						}
					}
				}
			}
			if (player != null)
			{
				player.autoDetectLabel(this);
				startActivity(player.getComponentIntent(this));
			}
			else
			{
				showDialog(10000);
			}
		}
		catch (final Exception ex)
		{

		}
	}

	/**
	 * Full builds that have not set AppState.skipRatingPrompt first ask, through dialog 8, whether
	 * to send an e-mail. Lite builds, and full builds with the flag set, go straight to the market
	 * page.
	 */
	public void onRateClicked(final View v)
	{
		try
		{
			if (getResources().getBoolean(R.bool.is_full_version)
			        && AppState.skipRatingPrompt == false)
			{
				showDialog(8);
			}
			else
			{
				openMarketPage();
			}
		}
		catch (final Exception ex)
		{

		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		// An Activity is a Context, so PackageUtils is initialized with the activity itself,
		// before super.onCreate.
		final Context _ctx = this;
		if (_ctx instanceof Context)
			PackageUtils.initialize(this);
		else if (_ctx instanceof Activity)
			PackageUtils.initialize(this.getBaseContext());
		super.onCreate(savedInstanceState);

		try
		{
			// Whether /mnt/external1 exists and is readable or writable is only logged.
			final File f = new File("/mnt/external1");
			if (f.exists())
			{
				Logger.logDebug("external1 exists");
				if (f.canRead())
				{
					Logger.logDebug("Can read");
				}
				else
				{
					Logger.logDebug("Can't read");
				}
				if (f.canWrite())
				{
					Logger.logDebug("Can write");
				}
				else
				{
					Logger.logDebug("Can't Write");
				}
			}
			else
			{
				Logger.logDebug("external1 doesn't exist");
			}

			// onStart dereferences currentDevice and runs after onCreate, so it must be set here.
			currentDevice = DeviceDetector.getCurrentDevice();
			// Each button is looked up and wired only when the layout contains it, so a layout
			// without one of these ids still loads.
			setContentView(R.layout.dashboard);

			installationButton = (Button) findViewById(R.id.home_btn_installation);
			if (installationButton != null)
				installationButton
				        .setOnClickListener(new InstallationClickListener(this));

			// The tutorial button gets the tutorial label but a PlaylistsClickListener.
			tutorialButton = (Button) findViewById(R.id.home_btn_tutorial);
			if (tutorialButton != null)
			{
				tutorialButton.setText(R.string.tutorialName);
				tutorialButton
				        .setOnClickListener(new PlaylistsClickListener(
				                this));
			}

			settingsButton = (Button) findViewById(R.id.home_btn_settings);
			if (settingsButton != null)
				settingsButton
				        .setOnClickListener(new SettingsClickListener(
				                this));

			helpButton = (Button) findViewById(R.id.home_btn_help);
			if (helpButton != null)
				helpButton
				        .setOnClickListener(new HelpClickListener(
				                this));

			// This read sits between the help and music buttons: if it throws, the catch below
			// ends onCreate here and the music and rate buttons get no listener.
			AppState.checksum = readChecksum(this);

			musicButton = (Button) findViewById(R.id.home_btn_music);
			if (musicButton != null)
				musicButton
				        .setOnClickListener(new MusicClickListener(
				                this));

			rateButton = (Button) findViewById(R.id.home_btn_rate);
			if (rateButton != null)
				rateButton
				        .setOnClickListener(new RateClickListener(
				                this));
		}
		catch (final Exception ex)
		{

		}

	}

	/**
	 * Managed dialogs: the activity calls this once per id and then reuses the result. Other ids,
	 * such as the no-player dialog 10000, go to NoPlayerFoundActivity; any exception while
	 * building gives null.
	 */
	@Override
	protected Dialog onCreateDialog(final int id)
	{
		Dialog dialog = null;
		try
		{

			// Shared by the cases that add buttons before calling create.
			AlertDialog.Builder builder;

			switch (id)
			{
				case 4:
					dialog = new AlertDialog.Builder(this)
					        .setMessage(getString(R.string.StorageMounted))
					        .setTitle(R.string.StorageStatus)
					        .setNeutralButton(
					                R.string.OK,
					                new DismissDialogListener(
					                        this)).create();
					break;

				case 1:
					// Marks a license check as in progress; onResume uses the flag to dismiss this
					// dialog and restart the check.
					licenseChecking = true;
					final ProgressDialog dial = new ProgressDialog(this);
					dial.setMessage(getString(R.string.GettingLicense));
					dial.setIndeterminate(true);
					// Not cancelable, so the back key cannot close it while the check runs.
					dial.setCancelable(false);
					dialog = dial;
					break;

				case 2:
					dialog = new AlertDialog.Builder(this)
					        .setMessage(R.string.LicenseFailure)
					        .setTitle(R.string.BadConnection)
					        .setNeutralButton(R.string.OK,
					                new ExitClickListener(this)).create();
					break;

				// Shown by onRateClicked for full builds: the positive button sends e-mail
				// feedback and the negative one uses RetryClickListener.
				case 8:
					builder = new AlertDialog.Builder(this);
					builder.setMessage("Before rating the app, is there something you would like to e-mail us about?")
					        .setTitle("Before Rating iSyncr")
					        .setPositiveButton(
					                "Send E-mail",
					                new EmailFeedbackClickListener(
					                        this))
					        .setNegativeButton("Rate iSyncr",
					                new RetryClickListener(this));
					dialog = builder.create();
					break;

				case 5:
					dialog = new AlertDialog.Builder(this)
					        .setMessage(
					                R.string.LicenseSuccess)
					        .setTitle(R.string.status)
					        .setNeutralButton(
					                R.string.OK,
					                new ShowDialogListener(
					                        this)).create();
					break;

				// Shown by checkLicense in builds that are not full when the trial is not expired.
				case 9:
					dialog = new AlertDialog.Builder(this)
					        .setMessage(getString(R.string.LicenseInstallFail))
					        .setTitle(R.string.InstallFailed)
					        .setNeutralButton(
					                R.string.OK,
					                new CancelDialogListener2(
					                        this)).create();
					break;

				// Shown by checkTrialExpired when a Honeycomb device is past the one-week window.
				case 3:
					dialog = new AlertDialog.Builder(this)
					        .setMessage(
					                getString(R.string.GooglesServer))
					        .setTitle(getString(R.string.InvalidLicense))
					        .setNeutralButton("OK",
					                new FinishDialogListener(this)).create();
					break;

				// Dialogs 6 and 7 come from onResume when the PC or Mac lite version is still
				// installed and the user has not yet been asked.
				case 6:
					builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.LiteStillInstalled)
					        .setTitle(R.string.LiteVersionFound)
					        .setPositiveButton(R.string.Yes,
					                new UninstallLiteListener(this))
					        .setNegativeButton("No",
					                new ActivateDialogListener(this));
					dialog = builder.create();
					break;

				case 10:
					builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.iSyncrHoneycombRequiresPCApp)
					        .setTitle(R.string.SendYourselfADownloadLink)
					        .setPositiveButton(
					                R.string.OK,
					                new HoneycombFeedbackClickListener(
					                        this))
					        .setNegativeButton(
					                R.string.Cancel,
					                new CancelThenHandleClickListener(
					                        this));
					dialog = builder.create();
					break;

				case 7:
					builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.LiteMacStillInstalled)
					        .setTitle(R.string.LiteVersionFound)
					        .setPositiveButton(R.string.Yes,
					                new UninstallLiteClickListener(this))
					        .setNegativeButton(R.string.No,
					                new RunMediaCheckClickListener(this));
					dialog = builder.create();
					break;

				default:
					dialog = super.onCreateDialog(id);
					break;
			}
		}
		catch (final Exception ex)
		{

		}
		return dialog;
	}

	/**
	 * Cancels backgroundTask after the superclass teardown, if one was assigned.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (backgroundTask != null)
		{
			backgroundTask.cancel();
		}
	}

	/**
	 * Runs on every return to the dashboard. Full builds prompt about a still-installed PC lite
	 * (6) or Mac lite (7) version until MediaButtonHelper records that the user was asked, and
	 * both prompts can appear. Honeycomb or later then either restarts an interrupted license
	 * check or runs the startup checks. Older releases act only when storage is available.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		if (getResources().getBoolean(R.bool.is_full_version))
		{
			if (MediaScanner.isLiteInstalled(this)
			        && (MediaButtonHelper.wasAskedAboutRemovingPcLite(this) == false))
			{
				showDialog(6);
			}
			if (MediaScanner.isMacLiteInstalled(this)
			        && (MediaButtonHelper.wasAskedAboutRemovingMacLite(this) == false))
			{
				showDialog(7);
			}
		}

		if (UmsSettings.isHoneycombOrLater())
		{
			if (licenseChecking == true)
			{
				// Dismisses the progress dialog from the earlier check before checkLicense shows
				// it again.
				dismissDialog(1);
				checkLicense();
			} else {
				runStartupChecks();
			}
		}
		else
		{
			if (StorageLocator.isStorageAvailable())
			{
				final ExecutableInstaller i = new ExecutableInstaller(this);
				// When an install is needed, the user goes straight to drive selection. finish()
				// does not leave this method, so the trial check below still runs.
				if (i.isInstallNeeded())
				{
					final Intent selectDriveIntent = new Intent();
					selectDriveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(
					        selectDriveIntent.setComponent(new ComponentName(
					                getPackageName(),
					                "com.valrezo.iSyncr.SelectDriveActivity")));
					finish();
				}
				checkTrialExpired();
			}
		}
	}

	/**
	 * Runs before onResume. The first time logging is found off, it is turned on and play counting
	 * is turned off. Full builds on a device before Ice Cream Sandwich then turn play counting on
	 * only when no playcountenabled preference exists yet, which keeps an earlier choice. Every
	 * other build or device has play counting set off. Default preferences are initialized before
	 * super.onStart.
	 */
	@Override
	public void onStart()
	{
		if (MediaButtonHelper.isLoggingEnabled(this) == false)
		{
			MediaButtonHelper.setLoggingEnabled(this, true);
			MediaButtonHelper.setPlayCountEnabled(this, false);
		}

		if (currentDevice.isBeforeIceCreamSandwich()
		        && getResources().getBoolean(R.bool.is_full_version))
		{

			final SharedPreferences sh = PreferenceManager
			        .getDefaultSharedPreferences(this);
			if (!sh.contains("playcountenabled"))
				MediaButtonHelper.setPlayCountEnabled(this, true);
		}
		else
		{
			MediaButtonHelper.setPlayCountEnabled(this, false);
		}

		MediaButtonHelper.initDefaultPreferences(this);
		super.onStart();
	}
}
