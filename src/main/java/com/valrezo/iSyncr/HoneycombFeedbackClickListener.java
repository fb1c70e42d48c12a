/*
 * Reuses EmailFeedbackClickListener.sendMail with no recipients, so the user enters their own
 * address; subject and body are the download-link strings.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

/**
 * Opens an e-mail, for the user to send to themselves, with the desktop program's download link.
 */
class HoneycombFeedbackClickListener implements DialogInterface.OnClickListener
{
	final Launcher launcher;

	HoneycombFeedbackClickListener(final Launcher l)
	{
		launcher = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		EmailFeedbackClickListener.sendMail(launcher, null, R.string.SendYourselfADownloadLink, R.string.desktop_download_body);
	}
}
