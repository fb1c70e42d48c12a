/*
 * Dialog button handler that closes its dialog and then asks the system to uninstall a fixed
 * package, using an ACTION_DELETE intent with a package: URI.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the system uninstall screen for the Mac Lite package, as UninstallLiteListener does for
 * the PC Lite one.
 */
class UninstallLiteClickListener implements DialogInterface.OnClickListener
{
	final Launcher launcher;

	UninstallLiteClickListener(final Launcher l)
	{
		launcher = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The dialog closes first, so it is gone even when the uninstall screen cannot be started.
		dialog.cancel();
		try
		{
			// The data URI names the package to remove, for example
			// package:com.valrezo.iSyncr4MacLite.
			Intent intent = new Intent(Intent.ACTION_DELETE);
			intent.setData(Uri.fromParts("package", "com.valrezo.iSyncr4MacLite", null));
			// Any failure to start the screen, such as no activity handling ACTION_DELETE, is
			// swallowed and the click simply ends.
			launcher.startActivity(intent);
		}
		catch (Exception ignored)
		{
		}
	}
}
