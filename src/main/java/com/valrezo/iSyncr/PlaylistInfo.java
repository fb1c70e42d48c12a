/*
 * Snapshot of one playlist row taken from a media store cursor. It reads the _data, _id and name
 * columns, keeping a default for any column that is missing. From the id it derives the playlist's
 * content URI and its members URI. delete uses the content URI, and addMembersTo hands the ids to
 * MediaPlaylistSync.
 */
package com.valrezo.iSyncr;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

class PlaylistInfo
{
    String dataPath;
    String playlistId;
    String playlistName;
    Uri membersUri;
    Uri playlistUri;

    PlaylistInfo(Cursor cursor)
    {
        // These defaults survive when the cursor lacks a column. An id left at "-1" produces URIs
        // ending in music_playlists/-1.
        dataPath = "userCreated";
        playlistId = "-1";
        playlistName = "none";
        membersUri = null;
        playlistUri = null;
        String columns[] = cursor.getColumnNames();
        int count = columns.length;
        for(int i = 0; i < count; i++)
        {
            String column = columns[i];
            // Every column is read as a string at the cursor's current row, so the cursor must
            // already point at a row.
            String value = cursor.getString(cursor.getColumnIndex(column));
            if(column.equals("_data"))
            {
                // A null _data keeps "userCreated", while an empty one becomes "blank", so the
                // three cases stay distinct.
                if(value != null)
                {
                    if(value.equals(""))
                        dataPath = "blank";
                    else
                        dataPath = value;
                }
                continue;
            }
            if(column.equals("_id"))
                playlistId = value;
            else if(column.equals("name"))
                playlistName = value;
        }

        membersUri = Uri.parse("content://media/external/audio/music_playlists/" + playlistId + "/members");
        playlistUri = Uri.parse("content://media/external/audio/music_playlists/" + playlistId);
    }

    public void delete(Context context)
    {
        context.getContentResolver().delete(playlistUri, null, null);
    }

    public void addMembersTo(Context context, PlaylistRef playlistref)
    {
        // The target playlist's id is passed first and this playlist's id second, parsed as a
        // long. A null or non-numeric id throws NumberFormatException.
        MediaPlaylistSync.rebuildMembers(context, playlistref.playlistId, Long.parseLong(playlistId));
    }

    public boolean matches(PlaylistRef playlistref)
    {
        // Matching is by exact, case-sensitive name.
        return playlistName.equals(playlistref.getName());
    }
}
