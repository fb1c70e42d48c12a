/*
 * Supplies the player-picker list. Each row shows a PlayerControlBase entry's label and icon, and
 * a recycled row is reused through the PlayerViewHolder stored in its tag. New rows are inflated
 * with SelectMusicPlayerActivity's static inflater, so onCreate there must set it before the list
 * is drawn. Any exception while binding a row makes getView return null.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrezo.iSyncr.R;
import com.valrezo.mediaWidget.players.PlayerControlBase;

import java.util.List;

class PlayerListAdapter extends ArrayAdapter
{
	private PlayerListAdapter()
	{
		super(null, 0);
	}

	PlayerListAdapter(Context c, int radioButtonLayout, int textViewId, List theList)
	{
		super(c, radioButtonLayout, textViewId, theList);
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi;
		try
		{

			Context context = getContext();

			PlayerControlBase controlBase = (PlayerControlBase) getItem(position);
			PlayerViewHolder viewHolder;
			if (convertView == null)
			{
				// New rows are inflated without a parent; the holder caches their views so
				// recycled rows skip findViewById.
				vi = SelectMusicPlayerActivity.inflater.inflate(R.layout.icon_list_view, null);
				viewHolder = new PlayerViewHolder(this);
				viewHolder.title = (TextView) vi.findViewById(R.id.text);
				viewHolder.icon = (ImageView) vi.findViewById(R.id.icon);
				vi.setTag(viewHolder);
			}
			else
			{
				vi = convertView;
				// Only views this adapter created reach here, so the tag is always a
				// PlayerViewHolder.
				viewHolder = (PlayerViewHolder) vi.getTag();
			}

			viewHolder.title.setText(controlBase.getLabel(context));

			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageDrawable(controlBase.getIcon(context));
		}
		catch (Exception ex)
		{
			return null;
		}
		return vi;
	}
}
