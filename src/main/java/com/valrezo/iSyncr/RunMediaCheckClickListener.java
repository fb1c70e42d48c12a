/*
 * Handles a dialog button by recording that the Mac Lite question has been answered and then
 * closing the dialog; it reaches the app state through the Launcher it was built with.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

import com.valrezo.mediaWidget.MediaButtonHelper;

/**
 * Keeps the Mac Lite package: the question is marked as asked, so it is not asked again.
 */
class RunMediaCheckClickListener implements DialogInterface.OnClickListener
{
	/**
	 * Context passed to MediaButtonHelper when the answer is recorded.
	 */
	final Launcher launcher;

	RunMediaCheckClickListener(final Launcher l)
	{
		launcher = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The answer is recorded whichever button was pressed, because which is never read; it is
		// stored before the dialog closes.
		MediaButtonHelper.markAskedAboutRemovingMacLite(launcher);
		dialog.cancel();
	}
}
