/*
 * Drives the dashboard activity under Robolectric through the shared Host helper. Each test
 * installs whatever licensing service, players or packages it needs, starts the activity from the
 * launcher intent, then waits for the static Launcher.licenseChecking flag to drop before
 * inspecting anything. Dialogs are found through Robolectric's record of shown dialogs and
 * answered with Host.press. Started activities are read in order from Host.nextStartedActivity, so
 * tests that click a button first empty that queue; the next intent read is then the one the click
 * produced.
 */
package com.valrezo.iSyncr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.android.vending.licensing.ILicensingService;
import com.valrezo.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest
{
	/**
	 * Runs before every test so external storage reads as mounted; the live-lists button check
	 * relies on that until it switches the state to shared.
	 */
	@Before
	public void host()
	{
		Host.mountStorage();
	}

	/**
	 * Starts the dashboard as the launcher does and lets its license check finish.
	 */
	private static Launcher start()
	{
		// The license server is bound before the activity starts, so the check begun on startup
		// reaches it; the refusal test shows this server answers with an invalid license.
		Host.installLicenseServer();
		Launcher launcher = Host.start(Host.launcherIntent());
		// Blocks until the static licenseChecking flag is cleared, so any dialog raised by the
		// license answer exists before the caller looks for it.
		Host.runUntil(() -> !Launcher.licenseChecking);
		return launcher;
	}

	private static AlertDialog shownDialog(String title)
	{
		// Scans every dialog shown so far, not only the latest, because startup can stack several
		// alert dialogs; matching is on title text, and no match fails the test.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
				return (AlertDialog) dialog;
		}
		throw new AssertionError("no dialog " + title);
	}

	private static void click(Launcher launcher, int id)
	{
		((Button) launcher.findViewById(id)).performClick();
	}

	@Test
	public void dashboardShowsItsSixButtons()
	{
		Launcher launcher = start();
		int[] ids = { R.id.home_btn_installation, R.id.home_btn_tutorial, R.id.home_btn_settings, R.id.home_btn_help,
				R.id.home_btn_music, R.id.home_btn_rate };
		String[] labels = { "Installation", "Live Lists", "Settings", "Help", "Music", "Rate" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(labels[i], ((Button) launcher.findViewById(ids[i])).getText().toString());
	}

	@Test
	public void licenseServerRefusalClosesTheDashboard()
	{
		Launcher launcher = start();
		// The first dialog shown is the progress dialog opened for the license check, and it must
		// be dismissed once the answer arrives.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(launcher.getString(R.string.GettingLicense), shadowOf(progress).getMessage().toString());
		assertFalse(progress.isShowing());
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(launcher.getString(R.string.InvalidLicense), shadowOf(refusal).getTitle().toString());
		// Pressing the neutral button on the refusal must finish the activity, so the dashboard is
		// not left open without a license.
		Host.press(refusal, AlertDialog.BUTTON_NEUTRAL);
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void unreachableLicenseServerIsALicenseFailure()
	{
		// No license server is installed here, so the check cannot reach one and ends in the
		// failure message rather than the invalid-license title.
		Launcher launcher = Host.start(Host.launcherIntent());
		Host.runUntil(() -> !Launcher.licenseChecking);
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(launcher.getString(R.string.LicenseFailure), shadowOf(failure).getMessage().toString());
		Host.press(failure, AlertDialog.BUTTON_NEUTRAL);
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void licensedAnswerThatDoesNotVerifyWithTheKeyIsRefused()
	{
		// Binds a hand-written licensing service that answers LICENSED with data carrying the
		// caller's own nonce and package, paired with a signature string the key does not verify;
		// the expected refusal shows that the signature decides, not the response code.
		Intent licensing = new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending");
		shadowOf(Host.app()).setComponentNameAndServiceForBindServiceForIntent(licensing,
				new ComponentName("com.android.vending", "LicensingService"), new ILicensingService.Stub()
				{
					public void checkLicense(long nonce, String packageName, IBinder listener) throws RemoteException
					{
						Parcel data = Parcel.obtain();
						data.writeInterfaceToken("com.android.vending.licensing.ILicenseResultListener");
						data.writeInt(LicenseValidator.LICENSED);
						// Pipe-separated fields in the order response code, nonce, package,
						// version code, user id, timestamp; echoing the nonce and package keeps
						// those checks passing, so only the signature can fail.
						data.writeString("0|" + nonce + "|" + packageName + "|1|user|0");
						data.writeString("c2lnbmF0dXJl");
						// Transaction code 1 with the one-way flag invokes the listener's result
						// method without waiting for a reply.
						listener.transact(1, data, null, IBinder.FLAG_ONEWAY);
					}
				});
		Launcher launcher = Host.start(Host.launcherIntent());
		Host.runUntil(() -> !Launcher.licenseChecking);
		assertEquals(launcher.getString(R.string.InvalidLicense),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void installationRunsTheLicenseCheckAgain()
	{
		Launcher launcher = start();
		// Installation starts a fresh license check: a progress dialog shows at once, and once it
		// closes an alert carrying the answer is showing.
		click(launcher, R.id.home_btn_installation);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		Host.runUntil(() -> !progress.isShowing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void musicWithoutAPlayerShowsTheNoPlayerDialog()
	{
		Launcher launcher = start();
		// No player package is installed in this test, so the music button has nothing to launch
		// and raises the no-player dialog instead.
		click(launcher, R.id.home_btn_music);
		assertEquals(launcher.getString(R.string.NoSupportedPlayerFound),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void musicOpensTheInstalledPlayer()
	{
		Host.installPlayer("com.maxmpz.audioplayer", null);
		Launcher launcher = start();
		// Drains the intents started during startup, so the next one read is the one the music
		// click produced.
		while (Host.nextStartedActivity() != null)
			;
		click(launcher, R.id.home_btn_music);
		assertEquals("com.maxmpz.audioplayer.MainActivity", Host.nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rateOffersAnEmailBeforeTheStorePage()
	{
		Launcher launcher = start();
		click(launcher, R.id.home_btn_rate);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Before Rating iSyncr", shadowOf(rate).getTitle().toString());
		// The positive button composes an email with ACTION_SEND; the negative one then opens the
		// store page for this package.
		Host.press(rate, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_SEND, Host.nextStartedActivity().getAction());
		Host.press(rate, AlertDialog.BUTTON_NEGATIVE);
		Intent store = Host.nextStartedActivity();
		assertEquals("http://market.android.com/details?id=com.valrezo.iSyncr", store.getDataString());
	}

	@Test
	public void settingsHelpAndLiveListButtonsOpenTheirScreens()
	{
		Launcher launcher = start();
		// Same drain as in the music test, for the three buttons checked next.
		while (Host.nextStartedActivity() != null)
			;
		click(launcher, R.id.home_btn_settings);
		assertEquals("com.valrezo.iSyncr.PreferencesFromCode", Host.nextStartedActivity().getComponent().getClassName());
		click(launcher, R.id.home_btn_help);
		assertEquals("com.valrezo.iSyncr.Help", Host.nextStartedActivity().getComponent().getClassName());
		click(launcher, R.id.home_btn_tutorial);
		assertEquals("com.valrezo.iSyncr.LiveListListActivity", Host.nextStartedActivity().getComponent().getClassName());
		// With storage shared to a computer, the live-lists button starts nothing and shows the
		// storage-mounted message instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
		click(launcher, R.id.home_btn_tutorial);
		assertNull(Host.nextStartedActivity());
		assertEquals(launcher.getString(R.string.StorageMounted),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void litePackagesAreOfferedForUninstall()
	{
		// Installs both lite packages so startup raises one uninstall offer for each.
		for (String lite : new String[] { "com.valrezo.iSyncrLite", "com.valrezo.iSyncr4MacLite" })
		{
			PackageInfo info = new PackageInfo();
			info.packageName = lite;
			shadowOf(Host.app().getPackageManager()).installPackage(info);
		}
		Launcher launcher = start();
		AlertDialog pcLite = shownDialog(launcher.getString(R.string.LiteVersionFound));
		assertEquals(launcher.getString(R.string.LiteStillInstalled), shadowOf(pcLite).getMessage().toString());
		// Accepting the first offer starts an ACTION_DELETE intent for that package; other intents
		// started during startup are skipped until that one is found.
		Host.press(pcLite, AlertDialog.BUTTON_POSITIVE);
		Intent uninstall = Host.nextStartedActivity();
		while (uninstall != null && !Intent.ACTION_DELETE.equals(uninstall.getAction()))
			uninstall = Host.nextStartedActivity();
		assertEquals("package:com.valrezo.iSyncrLite", uninstall.getDataString());

		AlertDialog macLite = null;
		// The second offer is found by its message rather than its title, because both offers
		// share the lite-version-found title.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog instanceof AlertDialog && launcher.getString(R.string.LiteMacStillInstalled)
					.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
				macLite = (AlertDialog) dialog;
		}
		// Declining records that the second offer was asked, while accepting the first leaves that
		// offer's own flag unset.
		Host.press(macLite, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean("askedaboutremovingmaclite", false));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean("askedaboutremovingpclite", false));
	}
}
