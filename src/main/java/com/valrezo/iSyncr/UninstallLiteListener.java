/*
 * Dialog button handler that cancels the dialog, then starts an ACTION_DELETE activity for a fixed
 * package URI, which asks the system to uninstall that package; a failure to start it is ignored.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UninstallLiteListener implements DialogInterface.OnClickListener
{
	final Launcher launcher;

	UninstallLiteListener(final Launcher l)
	{
		launcher = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		try
		{
			Intent intent = new Intent(Intent.ACTION_DELETE);
			intent.setData(Uri.fromParts("package", "com.valrezo.iSyncrLite", null));
			launcher.startActivity(intent);
		}
		catch (Exception ignored)
		{
		}
	}
}
