/*
 * Page-back click handler: decrements the syncer's currentPage and redraws it through showPage
 * with false, under this listener's lock; exceptions are swallowed.
 */
package com.valrezo.iSyncr;

import android.view.View;

class DecrementClickListener implements View.OnClickListener
{
	final ITunesSyncr syncr;

	DecrementClickListener(final ITunesSyncr is)
	{
		syncr = is;
	}

	@Override
	public void onClick(View arg0)
	{
		synchronized (this)
		{
			try
			{
				syncr.currentPage--;
				syncr.showPage(syncr.currentPage, false);
			}
			catch (Exception ignored)
			{
			}
		}
	}
}
