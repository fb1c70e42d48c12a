/*
 * Caches a row's title and icon views so getView skips repeated lookups.
 */
package com.valrezo.mediaWidget;

import android.widget.ImageView;
import android.widget.TextView;

class PlayerViewHolder
{
	TextView title;
	ImageView icon;

	final PlayerListAdapter adapter;

	PlayerViewHolder(PlayerListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
