/*
 * Sends the user to the app's store page with an ACTION_VIEW intent built from the package name.
 */
package com.valrezo.iSyncr;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's store page from the tutorial's last page.
 */
class BuyClickListener implements View.OnClickListener
{
	final ITunesSyncr syncr;

	BuyClickListener(final ITunesSyncr is)
	{
		syncr = is;
	}

	@Override
	public void onClick(View arg0)
	{
		// When nothing can open the page, the exception is swallowed and the click does nothing.
		try
		{
			syncr.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://market.android.com/details?id=" + syncr.getPackageName())));
		}
		catch (Exception ignored)
		{
		}
	}
}
