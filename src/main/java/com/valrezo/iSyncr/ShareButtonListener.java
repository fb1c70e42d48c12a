/*
 * Click handler that asks the syncer's current device for a driver email. Only when one exists and
 * is marked valid does it start an ACTION_SEND activity with its subject and body as HTML text,
 * then finish the syncer; any exception is swallowed.
 */
package com.valrezo.iSyncr;

import android.content.Intent;
import android.view.View;

import com.valrezo.automount.DriverEmail;

class ShareButtonListener implements View.OnClickListener
{
	final ITunesSyncr syncr;

	ShareButtonListener(final ITunesSyncr is)
	{
		syncr = is;
	}

	@Override
	public void onClick(View arg0)
	{
		try
		{
			final DriverEmail email = syncr.currentDevice.getDriverEmail(syncr);
			if (email != null && email.valid)
			{
				final Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/html");
				send.putExtra(Intent.EXTRA_SUBJECT, email.subject);
				send.putExtra(Intent.EXTRA_TEXT, email.body);
				syncr.startActivity(send);
				syncr.finish();
			}
		}
		catch (Exception ignored)
		{
		}
	}
}
