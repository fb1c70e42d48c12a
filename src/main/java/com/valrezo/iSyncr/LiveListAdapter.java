/*
 * Reads LiveListListActivity's static livePlaylists on every call, so after that list changes
 * refresh only needs to notify the list view.
 */
package com.valrezo.iSyncr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of LiveListListActivity: the name of each saved live list, then one row for a new list.
 */
class LiveListAdapter extends BaseAdapter
{
	final LiveListListActivity activity;

	LiveListAdapter(LiveListListActivity activity)
	{
		this.activity = activity;
	}

	final void refresh()
	{
		notifyDataSetChanged();
	}

	public int getCount()
	{
		// One more than the saved lists: with 3 lists, positions 0 to 2 are lists and 3 is the
		// new-list row.
		return LiveListListActivity.livePlaylists.size() + 1;
	}

	/**
	 * The new-list row has no item.
	 */
	public Object getItem(int position)
	{
		if (position < LiveListListActivity.livePlaylists.size())
			return LiveListListActivity.livePlaylists.get(position);
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows are reused as they are; every row uses the same TextView layout, so the
		// cast holds.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
		PlaylistData playlist = (PlaylistData) getItem(position);
		// A null item is the extra last row, which shows the NewPlaylist text.
		row.setText(playlist != null ? playlist.name : activity.getString(R.string.NewPlaylist));
		return row;
	}
}
