package com.valrezo.iSyncr;

import android.view.View;

class CheckedToggleListener implements View.OnClickListener
{
	final ITunesSyncr syncr;

	CheckedToggleListener(final ITunesSyncr is)
	{
		syncr = is;
	}

	/**
	 * we listen for when this checkbox is clicked/touched an react accordingly
	 */
	@Override
	public void onClick(View view)
	{
		try
		{
			// The box's state is read after the click, so the new checked value is what gets
			// applied.
			syncr.setAutoMount(syncr.autoMountBox.isChecked());
		}
		catch (Exception ignored)
		{
		}
	}
}
