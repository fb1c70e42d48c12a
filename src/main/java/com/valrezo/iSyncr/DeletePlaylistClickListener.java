/*
 * Confirm button of the delete question; the list to delete is found through
 * LiveListListActivity's static selectedIndex.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

/**
 * Deletes the live list picked from the context menu, and its playlist in the media library.
 */
class DeletePlaylistClickListener implements DialogInterface.OnClickListener
{
	final LiveListListActivity activity;

	DeletePlaylistClickListener(LiveListListActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// selectedIndex must still point at the list picked in the context menu; the saved store
		// is rewritten first, then the media playlist of the same name is removed, then the rows
		// reload.
		PlaylistData playlist = (PlaylistData) LiveListListActivity.livePlaylists.get(LiveListListActivity.selectedIndex);
		LiveListStore.deletePlaylist(activity, playlist);
		MediaPlaylistSync.removePlaylist(activity, playlist.name);
		activity.reloadPlaylists();
	}
}
