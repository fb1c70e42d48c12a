package com.valrezo.iSyncr;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens an e-mail to support, as Help's e-mail entry does.
 */
class EmailFeedbackClickListener implements DialogInterface.OnClickListener
{
	final Launcher launcher;

	EmailFeedbackClickListener(final Launcher l)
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
			mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@vendor.example" });
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, launcher.getString(R.string.emailMeTitle));
			mailIntent.putExtra(Intent.EXTRA_TEXT, launcher.getString(R.string.helpEmailBody));
			launcher.startActivity(mailIntent);
		}
		catch (Exception ignored)
		{
		}
	}
}
