/*
 * Help's feedback button; its static sendMail also serves other prefilled e-mails, taking subject
 * and body from string resources.
 */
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
		sendMail(launcher, new String[] { "info@vendor.example" }, R.string.emailMeTitle, R.string.helpEmailBody);
	}

	/**
	 * Opens the e-mail app with the message; to may be null, for the user to fill in.
	 */
	static void sendMail(Launcher launcher, String[] to, int subject, int body)
	{
		try
		{
			Intent mailIntent = new Intent(Intent.ACTION_SEND);
			mailIntent.setType("text/html");
			if (to != null)
				mailIntent.putExtra(Intent.EXTRA_EMAIL, to);
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, launcher.getString(subject));
			mailIntent.putExtra(Intent.EXTRA_TEXT, launcher.getString(body));
			// Any failure, such as no app handling ACTION_SEND, is swallowed, so the click then
			// does nothing.
			launcher.startActivity(mailIntent);
		}
		catch (Exception ignored)
		{
		}
	}
}
