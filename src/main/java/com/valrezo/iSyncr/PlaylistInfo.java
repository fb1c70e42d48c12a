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

    /**
     * Defaults survive for any column the cursor lacks: dataPath "userCreated", playlistId "-1",
     * name "none".
     */
    PlaylistInfo(Cursor cursor)
    {
        dataPath = "userCreated";
        playlistId = "-1";
        playlistName = "none";
        membersUri = null;
        playlistUri = null;
        String as[] = cursor.getColumnNames();
        int j = as.length;
        for(int i = 0; i < j; i++)
        {
            String s = as[i];
            String s1 = cursor.getString(cursor.getColumnIndex(s));
            if(s.equals("_data"))
            {
                // A null _data keeps "userCreated"; an empty one becomes "blank".
                if(s1 != null)
                {
                    if(s1.equals(""))
                        dataPath = "blank";
                    else
                        dataPath = s1;
                }
                continue;
            }
            if(s.equals("_id"))
                playlistId = s1;
            else if(s.equals("name"))
                playlistName = s1;
        }

        // With no _id column, both URIs point at playlist -1.
        membersUri = Uri.parse((new StringBuilder("content://media/external/audio/music_playlists/")).append(playlistId).append("/members").toString());
        playlistUri = Uri.parse((new StringBuilder("content://media/external/audio/music_playlists/")).append(playlistId).toString());
    }

    public void delete(Context context)
    {
        context.getContentResolver().delete(playlistUri, null, null);
    }

    public void addMembersTo(Context context, PlaylistRef playlistref)
    {
        // playlistId must parse as a long; the default "-1" does.
        MediaPlaylistSync.rebuildMembers(context, playlistref.playlistId, Long.parseLong(playlistId));
    }

    public boolean matches(PlaylistRef playlistref)
    {
        // Case-sensitive, unlike the name match in PlaylistXmlWriter.
        return playlistName.equals(playlistref.getName());
    }
}
