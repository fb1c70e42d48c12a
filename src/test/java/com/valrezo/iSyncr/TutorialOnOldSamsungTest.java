/*
 * Runs the tutorial activity and the UMS auto-mount path after Host.device and Host.mountStorage
 * have set up the device described in the class comment. The first two tests reuse TutorialTest's
 * open and click helpers to move through pages and read currentPage. The third test never opens
 * the tutorial: it goes from a stored preference, through a broadcast, to the service that the
 * broadcast starts.
 */
package com.valrezo.iSyncr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.valrezo.Host;
import com.valrezo.automount.AutoMountService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tutorial and auto-mount on a Samsung Vibrant with Froyo (API 8), which has USB mass storage.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialOnOldSamsungTest
{
	/**
	 * Runs before every test, so each test starts on the same device with storage already mounted.
	 */
	@Before
	public void device()
	{
		Host.device("SGH-T959", "vibrantmtd", 8);
		Host.mountStorage();
	}

	/**
	 * Five next presses reach page 5, where the box must be visible on this device, and clicking
	 * the box must store automountpref as true (the default read is false). With the box checked,
	 * one next press goes from 5 to 7 and one previous press goes from 7 back to 5, so page 6 is
	 * skipped in both directions.
	 */
	@Test
	public void autoMountBoxOnPageFiveSkipsPageSixBothWays()
	{
		ITunesSyncr tutorial = TutorialTest.open();
		TutorialTest.click(tutorial, R.id.next, 5);
		View box = tutorial.findViewById(R.id.autoMountEnable);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(tutorial).getBoolean("automountpref", false));
		TutorialTest.click(tutorial, R.id.next, 1);
		assertEquals(7, tutorial.currentPage);
		TutorialTest.click(tutorial, R.id.previous, 1);
		assertEquals(5, tutorial.currentPage);
	}

	@Test
	public void finishScreenMailsTheDriverLinkAndReturnsToTheDashboard()
	{
		ITunesSyncr tutorial = TutorialTest.open();
		TutorialTest.click(tutorial, R.id.next, 8);
		assertEquals(tutorial.getString(R.string.finished_screen_text), ((TextView) tutorial.findViewById(R.id.explanation)).getText().toString());
		View driverLink = tutorial.findViewById(R.id.send_driver_link_button);
		assertEquals(View.VISIBLE, driverLink.getVisibility());
		driverLink.performClick();
		Intent mail = Host.nextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(tutorial.getString(R.string.drive_link_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(tutorial.getString(R.string.begin_driver_email_text) + tutorial.getString(R.string.samsungvibrantdriverlink)
				+ tutorial.getString(R.string.end_driver_email_text) + tutorial.getString(R.string.samsungaddeum),
				mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("here: http://"));
		tutorial.findViewById(R.id.ReturnToMainMenu).performClick();
		// Host.nextStartedActivity returns started activities in turn, so this is the activity
		// started after the mail intent.
		assertEquals("com.valrezo.iSyncr.Launcher", Host.nextStartedActivity().getComponent().getClassName());
	}

	/**
	 * automountpref is committed before the broadcast, so the broadcast is handled with auto-mount
	 * turned on. No assertion follows handleIntent, so the test passes only if the service returns
	 * without throwing.
	 */
	@Test
	public void umsConnectionStartsAutoMountWhichFailsQuietlyWithoutAMountService()
	{
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("automountpref", true).commit();
		Host.broadcast(new Intent("android.intent.action.UMS_CONNECTED"));
		Intent started = shadowOf(Host.app()).getNextStartedService();
		assertEquals(AutoMountService.class.getName(), started.getComponent().getClassName());
		assertEquals("com.valrezo.automount.incoming", started.getAction());
		Robolectric.buildIntentService(AutoMountService.class, started).create().handleIntent();
	}
}
