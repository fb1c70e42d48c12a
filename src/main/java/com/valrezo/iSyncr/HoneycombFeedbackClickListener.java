package com.valrezo.iSyncr;

import android.content.DialogInterface;
import android.content.Intent;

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
		try
		{
			Intent mailIntent = new Intent(Intent.ACTION_SEND);
			mailIntent.setType("text/html");
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, launcher.getString(R.string.SendYourselfADownloadLink));
			mailIntent.putExtra(Intent.EXTRA_TEXT, launcher.getString(R.string.desktop_download_body));
			launcher.startActivity(mailIntent);
		}
		catch (Exception ignored)
		{
		}
	}
}
