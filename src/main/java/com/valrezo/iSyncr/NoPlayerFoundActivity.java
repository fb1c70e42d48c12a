/*
 * Activity that builds the no-supported-player dialog for dialog id 10000, in one of two forms
 * chosen by the platform level.
 */
package com.valrezo.iSyncr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;

public class NoPlayerFoundActivity extends Activity {

	protected Dialog createNoPlayerDialog() {

		AlertDialog.Builder build = new AlertDialog.Builder(this);
		// Build.VERSION.SDK is the API level as a string. Level 4 or above gets localized text
		// with OK and Cancel buttons; lower levels get a fixed English message and a single Cancel
		// button.
		if (Float.valueOf(Build.VERSION.SDK) >= 4.0F)
			build.setMessage(R.string.NoSupportedPlayerInstallMusic)
					.setTitle(R.string.NoSupportedPlayerFound)
					.setPositiveButton("OK", new OkListener(this))
					.setNegativeButton(R.string.Cancel, new NoPlayerCancelListener(this));
		else
			build.setMessage("No supported music player found.  Please install one and try again.")
					.setTitle(R.string.NoSupportedPlayerFound)
					.setNeutralButton(R.string.Cancel, new NoPlayerDismissListener(this));
		return build.create();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// 10000 is the only id built here. Any other id goes to the Activity default.
		case 10000:
			dialog = createNoPlayerDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
