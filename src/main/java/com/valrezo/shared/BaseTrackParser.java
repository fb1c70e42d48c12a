/*
 * Resolves the song named by a player broadcast against the Android media store and caches the
 * result in static fields that every parser subclass shares. Subclasses implement parseBroadcast,
 * call matchTrack, and read currentTitle and the other current fields when it returns true.
 * matchTrack uses the intent's media-store id when one is valid, and otherwise runs a title search
 * ranked by MediaStoreSync.matchScore. Each lookup tries external storage first and tries the
 * phone-storage volume only when StorageLocator.isEmmcWritable says it is writable. Because the
 * cache is static and unsynchronized, a lookup made by one parser changes the short-cut checks of
 * all the others.
 */
package com.valrezo.shared;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;

import com.valrezo.MusicMonitor2.SongIdentifier;
import com.valrezo.iSyncr.MediaPlaylistSync;
import com.valrezo.iSyncr.MediaStoreSync;
import com.valrezo.iSyncr.StorageLocator;

public abstract class BaseTrackParser
{
    /**
     * Cache of the most recently matched song, shared by all subclasses and overwritten by the
     * next query. currentDuration may hold null when the store reports a zero length.
     */
    protected static String currentTitle;
    protected static String currentArtist;
    protected static String currentAlbum;
    protected static Long currentDuration;
    protected static long currentAlbumId;
    protected static SongIdentifier currentSongId;
    protected static String currentPath;

    /**
     * These starting values are the same defaults that queryByMetadata resets the cache to before
     * each title search.
     */
    static
    {
        currentTitle = "Unknown";
        currentArtist = "Unknown";
        currentAlbum = "Unknown";
        currentDuration = -1L;
        currentAlbumId = -1;
        currentSongId = new SongIdentifier(-2, false);
        currentPath = "Unknown";
    }

    public BaseTrackParser()
    {
    }

    /**
     * Reads the "id" extra as a Long, an Integer or a content Uri. A missing extra or any other
     * type gives the invalid identifier. If the intent has no extras at all, getExtras returns
     * null and the get call throws NullPointerException.
     */
    protected static SongIdentifier getSongIdentifier(Intent intent)
    {
        SongIdentifier s = SongIdentifier.getInvalidIdentifier();
        Object value = intent.getExtras().get("id");
        if (value != null)
        {
            // Both numeric forms become an identifier whose second argument, the phone-storage
            // flag used the same way in queryByMetadata, is false.
            if (value instanceof Long)
            {
                s = new SongIdentifier(((Long)value).longValue(), false);
            }
            else if (value instanceof Integer)
            {
                s = new SongIdentifier(((Integer)value).intValue(), false);
            }
            else if (value instanceof Uri)
            {
                s = new SongIdentifier((Uri) value);
            }
        }
        return s;
    }

    /**
     * Turns one broadcast into a bundle from Track.buildTrackBundle; the parsers here return null
     * when a broadcast is dropped or fails.
     */
    public abstract Bundle parseBroadcast(Context context, Intent intent);

    /**
     * The track bundle of a broadcast that names its song by "id", or by the "track", "artist" and
     * "album" extras with its length in seconds under secondsKey. A song found in the media store
     * is described as the store has it; otherwise the extras stand, "Unknown" where missing.
     */
    protected Bundle buildBroadcastBundle(Context context, Intent intent, String secondsKey, int playState, int trackType)
    {
        SongIdentifier id = getSongIdentifier(intent);
        String title = intent.getStringExtra("track") != null ? intent.getStringExtra("track") : "Unknown";
        String artist = intent.getStringExtra("artist") != null ? intent.getStringExtra("artist") : "Unknown";
        String album = intent.getStringExtra("album") != null ? intent.getStringExtra("album") : "Unknown";
        // Seconds become milliseconds in long arithmetic, so 215 becomes 215000. A missing key
        // gives -1 * 1000 = -1000, not -1.
        long duration = intent.getIntExtra(secondsKey, -1) * 1000L;
        long albumID = -1;
        String path = "Unknown";
        // When the id is valid, the names take no part in the search; the title only filters the
        // store rows that the id returns.
        if (matchTrack(context, title, artist, album, id, -1))
        {
            title = currentTitle;
            artist = currentArtist;
            album = currentAlbum;
            duration = currentDuration;
            albumID = currentAlbumId;
            // The id is replaced as well, so a title search hands back the store's own row id
            // paired with the volume it was found on.
            id = currentSongId;
            path = currentPath;
        }
        return Track.buildTrackBundle(title, artist, album, id, albumID, duration, playState, trackType, path);
    }

    /**
     * Returns true when the static cache describes the requested song, either because it already
     * did or because a query has just filled it. A null context fails at once, and
     * currentPlaybackPosition is never read. The id path and the names path each check the cache
     * first and then query external storage, followed by phone storage.
     */
    protected boolean matchTrack(Context context, String encodedTrackName, String encodedArtistName, String encodedAlbumName, SongIdentifier id, long currentPlaybackPosition)
    {
        // This is only a scheduling hint; the result does not depend on it.
        Thread.yield();

        if (context == null)
        {
            return false;
        }

        if (id.isValid())
        {
            // A null title becomes empty, which queryByIdentifier accepts for any row, and this
            // also keeps matchesCurrentIdentifier from calling equals on null.
            if (encodedTrackName == null)
            {
                encodedTrackName = "";
            }

            if (matchesCurrentIdentifier(id, encodedTrackName))
            {
                return true;
            }
            else
            {
                // The id is cached before the query runs. A failed lookup therefore leaves
                // currentSongId set to this id, while currentTitle holds whatever title the last
                // row read carried.
                currentSongId = id;
                boolean isMatched = queryByIdentifier(context, false, id, encodedTrackName);
                if (!isMatched)
                {
                    // The phone-storage pass runs only after the external pass finds nothing and
                    // the internal volume is writable.
                    if (StorageLocator.isEmmcWritable())
                    {
                        isMatched = queryByIdentifier(context, true, id, encodedTrackName);
                    }
                }
                return isMatched;
            }
        }
        else
        {
            // All three names must be non-null and must equal the cache, ignoring case, for the
            // query to be skipped.
            if (matchesCurrentMetadata(encodedTrackName, encodedArtistName, encodedAlbumName))
            {
                return true;
            }
            // A search whose cursor is non-null resets the cache to the "Unknown" defaults first.
            // After two failed passes, the cache therefore no longer describes the previous song.
            boolean isMatched = queryByMetadata(context, false, encodedTrackName, encodedArtistName, encodedAlbumName);
            if (!isMatched && StorageLocator.isEmmcWritable())
            {
                isMatched = queryByMetadata(context, true, encodedTrackName, encodedArtistName, encodedAlbumName);
            }
            return isMatched;
        }
    }

    /**
     * The title comparison here is exact and case-sensitive, unlike the one in
     * matchesCurrentMetadata.
     */
    protected boolean matchesCurrentIdentifier(SongIdentifier id, String encodedTrackName)
    {
        return (id.equals(currentSongId)) && (encodedTrackName.equals(currentTitle));
    }

    protected boolean matchesCurrentMetadata(String encodedTrackName, String encodedArtistName, String encodedAlbumName)
    {
        if (encodedTrackName != null && encodedArtistName != null && encodedAlbumName != null)
        {
            return encodedTrackName.equalsIgnoreCase(currentTitle) && encodedArtistName.equalsIgnoreCase(currentArtist) && encodedAlbumName.equalsIgnoreCase(currentAlbum);
        }
        return false;
    }

    /**
     * Loads the rows behind the identifier's content URI on one volume into the cache. Each title
     * is normalised, with null, empty or "<unknown>" becoming "Unknown", before it is compared
     * with encodedTrackName. For example, a broadcast title "Unknown" matches a row stored as
     * "<unknown>". If several rows pass, the last one wins. Any exception turns the result into
     * false.
     */
    private boolean queryByIdentifier(Context context, boolean isPhoneStorage, SongIdentifier id, String encodedTrackName)
    {
        boolean result = false;

        Uri baseUri;
        if (isPhoneStorage)
            baseUri = Media.getContentUri("phoneStorage");
        else
            baseUri = Media.EXTERNAL_CONTENT_URI;

        final String[] trackInfoColumns = new String[] { Audio.Media.ARTIST, Audio.Media.TITLE, Audio.Media.ALBUM, Audio.Media.DURATION, Audio.Media.ALBUM_ID, Audio.Media.DATA };
        Cursor c = null;
        try
        {
            final Uri contentUri = id.getContentURI(baseUri);
            c = MediaPlaylistSync.querySafe(context, contentUri, trackInfoColumns, null, null, null);
            if (c != null)
            {
                if (c.moveToFirst())
                {
                    do
                    {
                        currentTitle = c.getString(c.getColumnIndex(Audio.Media.TITLE));
                        if (currentTitle == null || currentTitle.length() == 0 || currentTitle.equals("<unknown>"))
                        {
                            currentTitle = "Unknown";
                        }
                        // An empty or null name accepts the first row and every row after it.
                        if (encodedTrackName == null || encodedTrackName.equals("") || currentTitle.equals(encodedTrackName))
                        {
                            currentDuration = c.getLong(c.getColumnIndex(Audio.Media.DURATION));
                            // A zero length is stored as null, so readers must allow for it.
                            // Unboxing it into a long throws, and Track.buildTrackBundle returns
                            // null for it.
                            if (currentDuration.longValue() == 0)
                            {
                                currentDuration = null;
                            }
                            currentArtist = c.getString(c.getColumnIndex(Audio.Media.ARTIST));
                            if (currentArtist == null || currentArtist.length() == 0 || currentArtist.equals("<unknown>"))
                            {
                                currentArtist = "Unknown";
                            }
                            currentAlbum = c.getString(c.getColumnIndex(Audio.Media.ALBUM));
                            if (currentAlbum == null || currentAlbum.length() == 0 || currentAlbum.equals("<unknown>"))
                            {
                                currentAlbum = "Unknown";
                            }
                            currentAlbumId = c.getLong(c.getColumnIndex(Audio.Media.ALBUM_ID));

                            currentPath = c.getString(c.getColumnIndex(Audio.Media.DATA));
                            // Records which volume answered on the caller's id object, which
                            // matchTrack has already placed in currentSongId.
                            id.setIsPhoneStorage(isPhoneStorage);

                            result = true;
                        }
                    }
                    while (c.moveToNext());
                }
                c.close();
            }
        }
        catch (Exception ex)
        {
            result = false;
        }

        return result;
    }

    /**
     * Searches one volume for rows whose title is LIKE the given name, escaped with
     * sqlEscapeString so that quotes cannot end the literal. A % or _ in the name still acts as a
     * wildcard, and SQLite's LIKE ignores ASCII case. Every row is scored by
     * MediaStoreSync.matchScore against the title, artist and album the broadcast sent.
     */
    private static boolean queryByMetadata(Context context, boolean isPhoneStorage, String encodedTrackName, String encodedArtistName, String encodedAlbumName)
    {
        final Uri baseUri;
        if (isPhoneStorage)
            baseUri = Media.getContentUri("phoneStorage");
        else
            baseUri = Media.EXTERNAL_CONTENT_URI;
        final String[] columns = new String[] { Audio.Media.TITLE, Audio.Media.ARTIST, Audio.Media.ALBUM, Audio.Media._ID, Audio.Media.DURATION, Audio.Media.ALBUM_ID, Audio.Media.DATA };
        Cursor c = MediaPlaylistSync.querySafe(context, baseUri, columns, Audio.Media.TITLE + " LIKE " + DatabaseUtils.sqlEscapeString(encodedTrackName), null, null);

        if (c != null)
        {
            try
            {
                // The cache is cleared before scanning, so a search with no qualifying row leaves
                // these defaults rather than the previous song.
                currentDuration = -1l;
                currentTitle = "Unknown";
                currentArtist = "Unknown";
                currentAlbum = "Unknown";
                currentSongId = new SongIdentifier(-2, false);
                currentAlbumId = -1l;
                currentPath = "Unknown";

                TrackInfo searched = null;

                if (c.moveToFirst())
                {
                    searched = new TrackInfo();
                    searched.track = encodedTrackName;
                    searched.artist = encodedArtistName;
                    searched.album = encodedAlbumName;

                    final int colNdxTrackName = c.getColumnIndex(Audio.Media.TITLE);
                    final int colNdxArtist = c.getColumnIndex(Audio.Media.ARTIST);
                    final int colNdxAlbum = c.getColumnIndex(Audio.Media.ALBUM);
                    final int colNdxAlbumId = c.getColumnIndex(Audio.Media.ALBUM_ID);
                    final int colNdxDuration = c.getColumnIndex(Audio.Media.DURATION);
                    final int colNdxId = c.getColumnIndex(Audio.Media._ID);
                    final int colNdxPath = c.getColumnIndex(Audio.Media.DATA);

                    // The first row that scores above -1 and each later row with a strictly higher
                    // score overwrite the cache, so on a tie the earlier row stays. For example,
                    // scores 3, 5, 5 keep the second row.
                    int score = -1;
                    do
                    {
                        final String newTitle = c.getString(colNdxTrackName);
                        final String newArtist = c.getString(colNdxArtist);
                        final String newAlbum = c.getString(colNdxAlbum);

                        final int newScore = MediaStoreSync.matchScore(searched, newTitle, newArtist, newAlbum);
                        if (newScore > score)
                        {
                            score = newScore;
                            final long id = c.getLong(colNdxId);
                            final long songAlbumId = c.getLong(colNdxAlbumId);
                            currentDuration = c.getLong(colNdxDuration);
                            if (currentDuration == null)
                            {
                                currentDuration = -1l;
                            }

                            // "<unknown>" in any case becomes "Unknown". A NULL name column throws
                            // here; the finally still closes the cursor, and the exception reaches
                            // matchTrack's caller.
                            if (newTitle.toLowerCase().equals("<unknown>"))
                                currentTitle = "Unknown";
                            else
                                currentTitle = newTitle;
                            if (newArtist.toLowerCase().equals("<unknown>"))
                                currentArtist = "Unknown";
                            else
                                currentArtist = newArtist;
                            if (newAlbum.toLowerCase().equals("<unknown>"))
                                currentAlbum = "Unknown";
                            else
                                currentAlbum = newAlbum;

                            // The store's row id is paired with the volume that was searched.
                            currentSongId = new SongIdentifier(id, isPhoneStorage);
                            currentAlbumId = songAlbumId;

                            currentPath = c.getString(colNdxPath);
                        }
                    }
                    while (c.moveToNext());

                    // True only when some row scored 0 or more; if every row scored -1 or lower,
                    // the cache keeps the cleared defaults.
                    if (score > -1)
                    {
                        return true;
                    }
                }

            }
            finally
            {
                c.close();
            }

        }
        return false;
    }
}
