/*
 * Page-forward click handler: increments the syncer's currentPage and redraws it through showPage
 * with true, under this listener's lock; exceptions are swallowed.
 */
package com.valrezo.iSyncr;

import android.view.View;

class IncrementClickListener implements View.OnClickListener
{
	final ITunesSyncr syncr;

	IncrementClickListener(final ITunesSyncr is)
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
				syncr.currentPage++;
				syncr.showPage(syncr.currentPage, true);
			}
			catch (Exception ignored)
			{
			}
		}
	}
}
