/*
 * Button of the changelog dialog; it only dismisses the dialog and keeps no state.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

/**
 * Closes the changelog.
 */
class ChangelogDoneListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
