/*
 * Walks the tutorial activity page by page and provides open and click, which
 * TutorialOnOldSamsungTest also uses. open launches ITunesSyncr by class name through Host.start,
 * click presses a view a given number of times, and each test reads currentPage or view state
 * after the presses.
 */
package com.valrezo.iSyncr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.valrezo.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tutorial on a device like this host: eight pages, no auto-mount box.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest
{
	/**
	 * Each call launches through Host.start again, so a test can call it after finish to see which
	 * state carried over.
	 */
	static ITunesSyncr open()
	{
		return Host.start(new Intent().setClassName(Host.app(), "com.valrezo.iSyncr.ITunesSyncr"));
	}

	/**
	 * Looks the view up by id on every press instead of once; a times of zero or less presses
	 * nothing.
	 */
	static void click(ITunesSyncr tutorial, int id, int times)
	{
		for (int i = 0; i < times; i++)
			tutorial.findViewById(id).performClick();
	}

	/**
	 * Pages count from 0 at launch. Eight next presses must give pages 1 to 8, and on page 8 next
	 * is disabled, the return button is shown, the switcher is gone and tutorialeverplayed is
	 * stored. Eight previous presses then give 7 down to 0, where previous is disabled.
	 */
	@Test
	public void nextWalksToTheFinishScreenAndPreviousWalksBack()
	{
		ITunesSyncr tutorial = open();
		assertEquals(View.GONE, tutorial.findViewById(R.id.autoMountEnable).getVisibility());
		for (int page = 1; page <= 8; page++)
		{
			click(tutorial, R.id.next, 1);
			assertEquals(page, tutorial.currentPage);
		}
		assertFalse(tutorial.findViewById(R.id.next).isEnabled());
		assertEquals(View.VISIBLE, tutorial.findViewById(R.id.ReturnToMainMenu).getVisibility());
		assertEquals(View.GONE, tutorial.findViewById(R.id.switcher).getVisibility());
		assertEquals(tutorial.getString(R.string.tutorial_finished), ((TextView) tutorial.findViewById(R.id.explanation)).getText().toString());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(tutorial).getBoolean("tutorialeverplayed", false));
		for (int page = 7; page >= 0; page--)
		{
			click(tutorial, R.id.previous, 1);
			assertEquals(page, tutorial.currentPage);
		}
		assertFalse(tutorial.findViewById(R.id.previous).isEnabled());
	}

	/**
	 * Three presses leave the tutorial on page 3; the second open must start on page 3, not 0, so
	 * the page outlives the finished instance.
	 */
	@Test
	public void reopeningResumesAtTheSavedPage()
	{
		ITunesSyncr tutorial = open();
		click(tutorial, R.id.next, 3);
		tutorial.finish();
		assertEquals(3, open().currentPage);
	}

	/**
	 * The store button stays hidden after six presses and appears after the seventh; tapping it
	 * must start an ACTION_VIEW intent for this app's store page.
	 */
	@Test
	public void lastImagePageOffersTheStorePage()
	{
		ITunesSyncr tutorial = open();
		click(tutorial, R.id.next, 6);
		assertEquals(View.GONE, tutorial.findViewById(R.id.BuyRatingsWidget).getVisibility());
		click(tutorial, R.id.next, 1);
		assertEquals(View.VISIBLE, tutorial.findViewById(R.id.BuyRatingsWidget).getVisibility());
		click(tutorial, R.id.BuyRatingsWidget, 1);
		Intent store = Host.nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://market.android.com/details?id=com.valrezo.iSyncr", store.getDataString());
	}
}
