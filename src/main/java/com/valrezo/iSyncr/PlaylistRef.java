/*
 * Looks up a named playlist's id in the external MediaStore and, when internal storage is
 * writable, in the phone-storage playlist table, keeping -1 for any side not looked up. hasMembers
 * adds the member rows of whichever ids are set. syncPlaylistId creates a playlist from the
 * external id and rebuilds its members under the new id.
 */
package com.valrezo.iSyncr;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

public class PlaylistRef 
{ 
	int playlistId = -1;
	int internalId = -1;
	String name = null;
	PlaylistRef (Context context, String name)
	{ 
		this.name = name;
		playlistId = MediaPlaylistSync.findPlaylistId (context, name, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
		if (StorageLocator.isEmmcWritable())
		{
			internalId = MediaPlaylistSync.findPlaylistId (context, name, MediaPlaylistSync.phoneStoragePlaylistsUri);
		}
	}
	public String getName () 
	{
		return name;
	}
	public void syncPlaylistId (Context context)
	{
		Uri playListUri = MediaPlaylistSync.insertPlaylistFor(context, playlistId);
		String lastSegment = playListUri.getLastPathSegment();
		// The new playlist id is the last URI segment; a non-numeric segment throws
		// NumberFormatException.
		Long newPlaylistId = Long.parseLong(lastSegment);
		MediaPlaylistSync.rebuildMembers (context, playlistId, newPlaylistId);
	}
	public boolean hasMembers (Context context)
	{
		long rows = 0;
		if (playlistId > -1)
		{
			rows += MediaPlaylistSync.countRows (context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId));
		}
		if (internalId > -1)
		{
			rows += MediaPlaylistSync.countRows (context, Uri.withAppendedPath(MediaPlaylistSync.phoneStoragePlaylistsUri, internalId + "/members"));
		}
		return rows > 0;
	}
}
