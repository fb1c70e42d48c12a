/*
 * Wraps one TrackDatabase of songs that every SongStore instance shares, and offers rating and id
 * lookups, rule-field type and column mappings, and saves. Only one store may hold the database at
 * a time: the constructor waits until the previous holder calls close. Each instance must
 * therefore be closed when done, and a thread that opens a second store before closing its first
 * waits forever. Instance methods other than the constructor and close use the shared database
 * without locking. Name-based lookups pick the row whose album and artist match best by
 * matchScore.
 */
package com.valrezo.iSyncr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.widget.ArrayAdapter;

import java.util.Iterator;
import java.util.Set;

public class SongStore
{

    /**
     * Non-null exactly while some instance holds the database; the constructor sets it and close
     * clears it.
     */
    private static TrackDatabase sharedDatabase = null;
    Context context = null;

    public SongStore(Context con)
    {
        context = con;
        // Only one open database at a time; wait until the previous owner closes it
        synchronized (SongStore.class)
        {
            while (sharedDatabase != null)
            {
                try
                {
                    // Polls every 10 ms, letting go of the lock meanwhile. An interrupt is ignored
                    // and the wait goes on.
                    SongStore.class.wait(10);
                }
                catch (InterruptedException e)
                {
                }
            }
            // Opening while still holding the lock means no other constructor can claim the slot
            // between the loop ending and this assignment.
            sharedDatabase = new TrackDatabase(con);
        }
    }

    /**
     * Scores how closely two strings match, from 0 to 8. When both are non-empty, each of four
     * containment tests adds 2: either way round, case-sensitive and then lower-cased. For
     * example, "Abbey Road" and "abbey road" score 4, identical strings score 8, and "Abbey Road
     * (Remastered)" against "Abbey Road" scores 4. Two empty strings score 8. If exactly one is
     * empty, the score is 2 when either contains "unknown" in any case, otherwise 0.
     */
    static public int matchScore(String value1, String value2)
    {
        int score = 0;
        String value1Lower = value1.toLowerCase();
        String value2Lower = value2.toLowerCase();
        if (value2.length() != 0 && value1.length() != 0)
        {
            if (value1.contains(value2))
            {
                score += 2;
            }
            if (value2.contains(value1))
            {
                score += 2;
            }
            if (value1Lower.contains(value2Lower))
            {
                score += 2;
            }
            if (value2Lower.contains(value1Lower))
            {
                score += 2;
            }
        }
        else if (value2.length() == 0 && value1.length() == 0)
        {
            score = 8;
        }
        else if (value2Lower.contains("unknown") || value1Lower.contains("unknown"))
        {
            score += 2;
        }
        return score;
    }

    /**
     * Puts 0 for a column that is absent or null, leaving existing values alone.
     */
    static private void putDefaultLong(ContentValues cv, String name)
    {
        Long item = cv.getAsLong(name);
        if (item == null)
        {
            cv.put(name, Long.valueOf(0));
        }
    }

    /**
     * Gives every listed column a value before writing: empty text for text columns and 0 for
     * numeric ones. The caller's ContentValues is changed in place.
     */
    static private void fillDefaults(ContentValues cv)
    {
        putDefaultString(cv, "_name");
        putDefaultString(cv, "_artist");
        putDefaultString(cv, "_album");
        putDefaultLong(cv, "_rating");
        putDefaultLong(cv, "_id");
        putDefaultString(cv, "_genre");
        putDefaultLong(cv, "_playcount");
        putDefaultLong(cv, "_skipcount");
        putDefaultLong(cv, "_playedDate");
        putDefaultLong(cv, "_skippedDate");
        putDefaultLong(cv, "_year");
        putDefaultLong(cv, "_isPodcast");
        putDefaultLong(cv, "_dateAdded");
        putDefaultLong(cv, "_trackNumber");
    }

    static private void putDefaultString(ContentValues cv, String name)
    {
        String item = cv.getAsString(name);
        if (item == null)
        {
            cv.put(name, "");
        }
    }

    /**
     * Returns a column name's type code: 1 numeric, 2 date, 3 boolean, and 0 (text) for every
     * other name, including the empty string toColumnName returns for unknown fields.
     */
    static public int getFieldType(String field)
    {
        int type = 0;
        if (field.equals("_playcount"))
        {
            type = 1;
        }
        else if (field.equals("_rating"))
        {
            type = 1;
        }
        else if (field.equals("_skipcount"))
        {
            type = 1;
        }
        else if (field.equals("_year"))
        {
            type = 1;
        }
        else if (field.equals("_isPodcast"))
        {
            type = 3;
        }
        else if (field.equals("_dateAdded"))
        {
            type = 2;
        }
        else if (field.equals("_playedDate"))
        {
            type = 2;
        }
        else if (field.equals("_skippedDate"))
        {
            type = 2;
        }
        else if (field.equals("_trackNumber"))
        {
            type = 1;
        }
        return type;
    }

    /**
     * Only the four "most" and "highest" sort options sort descending; any other option, known or
     * not, is ascending.
     */
    static public boolean isAscending(String option)
    {
        boolean isAscending = true;
        if (option.equals("highestRating"))
        {
            isAscending = false;
        }
        else if (option.equals("mostRecentlyPlayed"))
        {
            isAscending = false;
        }
        else if (option.equals("mostOftenPlayed"))
        {
            isAscending = false;
        }
        else if (option.equals("mostRecentlyAdded"))
        {
            isAscending = false;
        }
        return isAscending;
    }

    /**
     * Maps a rule field or sort option key to its songs column, and gives "" for unknown keys.
     * Paired sort options share a column: highestRating and lowestRating both give _rating, and
     * isAscending supplies the direction.
     */
    static public String toColumnName(String field)
    {
        String columnName = "";
        if (field.equals("artist"))
        {
            columnName = "_artist";
        }
        else if (field.equals("album"))
        {
            columnName = "_album";
        }
        else if (field.equals("genre"))
        {
            columnName = "_genre";
        }
        else if (field.equals("playCount"))
        {
            columnName = "_playcount";
        }
        else if (field.equals("lastPlayed"))
        {
            columnName = "_playedDate";
        }
        else if (field.equals("lastSkipped"))
        {
            columnName = "_skippedDate";
        }
        else if (field.equals("rating"))
        {
            columnName = "_rating";
        }
        else if (field.equals("skipCount"))
        {
            columnName = "_skipcount";
        }
        else if (field.equals("title"))
        {
            columnName = "_name";
        }
        else if (field.equals("year"))
        {
            columnName = "_year";
        }
        else if (field.equals("dateAdded"))
        {
            columnName = "_dateAdded";
        }
        else if (field.equals("isPodcast"))
        {
            columnName = "_isPodcast";
        }
        else if (field.equals("album"))
        {
            columnName = "_album";
        }
        else if (field.equals("artist"))
        {
            columnName = "_artist";
        }
        else if (field.equals("genre"))
        {
            columnName = "_genre";
        }
        else if (field.equals("highestRating"))
        {
            columnName = "_rating";
        }
        else if (field.equals("lowestRating"))
        {
            columnName = "_rating";
        }
        else if (field.equals("mostRecentlyPlayed"))
        {
            columnName = "_playedDate";
        }
        else if (field.equals("leastRecentlyPlayed"))
        {
            columnName = "_playedDate";
        }
        else if (field.equals("mostOftenPlayed"))
        {
            columnName = "_playcount";
        }
        else if (field.equals("leastOftenPlayed"))
        {
            columnName = "_playcount";
        }
        else if (field.equals("mostRecentlyAdded"))
        {
            columnName = "_dateAdded";
        }
        else if (field.equals("leastRecentlyAdded"))
        {
            columnName = "_dateAdded";
        }
        return columnName;
    }

    /**
     * Returns the rating of a song whose trimmed title equals the stored name and whose album and
     * artist both score above 0. It returns 0 when no row qualifies, and rows with a null album or
     * artist are skipped.
     */
    public int findRating(final String name, final String artist, final String album)
    {
        int rating = 0;

        final String trimName = name.trim();
        final String trimArt = artist.trim();
        final String trimAlbum = album.trim();

        final String[] columns = { "_artist", "_album", "_rating" };

        // sqlEscapeString quotes the title, so quotes inside names stay part of the value in the
        // SQL text.
        android.database.Cursor cur = sharedDatabase.query("songs", columns, "_name=" + DatabaseUtils.sqlEscapeString(trimName), null, null, null, null);
        if (cur != null)
        {
            int bestScore = -1;
            if (cur.moveToFirst())
            {
                final int artIndex = cur.getColumnIndex("_artist");
                final int albumIndex = cur.getColumnIndex("_album");

                do
                {
                    String rowAlbum = cur.getString(albumIndex);
                    if (rowAlbum != null)
                    {
                        // Album is scored first; the artist is only read and scored for rows whose
                        // album scores above 0.
                        int albumScore = matchScore(trimAlbum, rowAlbum);
                        if (albumScore > 0)
                        {
                            String rowArtist = cur.getString(artIndex);
                            if (rowArtist != null)
                            {
                                int artistScore = matchScore(trimArt, rowArtist);
                                if (artistScore > 0)
                                {
                                    final int totalScore = albumScore + artistScore;
                                    // The comparison is strictly greater, so the first of equally
                                    // scored rows keeps its rating: album 8 plus artist 4,
                                    // totalling 12, beats a later 4 + 4 = 8.
                                    if (totalScore > bestScore)
                                    {
                                        rating = cur.getInt(cur.getColumnIndex("_rating"));
                                        bestScore = totalScore;
                                    }
                                }
                            }
                        }
                    }
                }
                while (cur.moveToNext());
            }
            cur.close();
        }
        return rating;
    }

    /**
     * Finds a song's id by exact path first. If that gives 0, it searches by title with the same
     * album and artist scoring as findRating. A null, empty or "Unknown" path goes straight to the
     * title search.
     */
    public long findSongId(final String name, final String artist, final String album, final String path)
    {
        long songId = 0;

        if (path != null)
        {
            if (path.length() > 0)
            {
                if (!path.equals("Unknown"))
                {
                    final String columns[] = { "_id" };
                    android.database.Cursor cur = sharedDatabase.query("songs", columns, "_path=" + DatabaseUtils.sqlEscapeString(path), null, null, null, null);
                    if (cur != null)
                    {

                        if (cur.moveToFirst())
                        {
                            // When several rows share one path, the last row's id is kept.
                            do
                            {
                                songId = cur.getLong(cur.getColumnIndex("_id"));
                            }
                            while (cur.moveToNext());
                        }
                        cur.close();
                    }
                }
            }
        }
        // Also reached when the path matched a row whose id is 0.
        if (songId == 0)
        {
            final String trimName = name.trim();
            final String trimArt = artist.trim();
            final String trimAlbum = album.trim();

            final String[] columns = { "_artist", "_album", "_id" };

            android.database.Cursor cur = sharedDatabase.query("songs", columns, "_name=" + DatabaseUtils.sqlEscapeString(trimName), null, null, null, null);
            if (cur != null)
            {
                int bestScore = -1;

                if (cur.moveToFirst())
                {
                    final int artIndex = cur.getColumnIndex("_artist");
                    final int albumIndex = cur.getColumnIndex("_album");
                    do
                    {
                        String rowAlbum = cur.getString(albumIndex);
                        if (rowAlbum != null)
                        {
                            int albumScore = matchScore(trimAlbum, rowAlbum);
                            if (albumScore > 0)
                            {

                                String rowArtist = cur.getString(artIndex);
                                if (rowArtist != null)
                                {
                                    int artistScore = matchScore(trimArt, rowArtist);

                                    if (artistScore > 0)
                                    {
                                        final int totalScore = albumScore + artistScore;
                                        if (totalScore > bestScore)
                                        {
                                            songId = cur.getLong(cur.getColumnIndex("_id"));
                                            bestScore = totalScore;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    while (cur.moveToNext());
                }
                cur.close();
            }
        }
        return songId;
    }

    /**
     * Any exception from the query is swallowed and null is returned, so callers must check for
     * null.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs)
    {
        android.database.Cursor c = null;
        try
        {
            c = sharedDatabase.query("songs", projection, selection, selectionArgs, null, null, null);
        }
        catch (Exception e)
        {

        }
        return c;
    }

    /**
     * Builds dropdown suggestions from the distinct non-null values of the field's column, in
     * HashSet order rather than sorted. Returns null when the context is null, the column has no
     * values, or the query fails.
     */
    public ArrayAdapter createValueAdapter(Context ctx, String lookupType)
    {
        String[] values = null;
        String columnName = toColumnName(lookupType);
        String[] projection = { columnName };
        android.database.Cursor cursor = query(projection, null, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                // Sized to the row count, which is an upper bound on the number of distinct
                // values.
                Set<String> valueList = new java.util.HashSet<String>(cursor.getCount());
                do
                {
                    String val = cursor.getString(0);
                    if (val != null)
                    {
                        valueList.add(val);
                    }
                }
                while (cursor.moveToNext());
                if (valueList.size() > 0)
                {
                    values = new String[valueList.size()];
                    int i = 0;
                    for (Iterator<String> it = valueList.iterator(); it.hasNext();)
                    {
                        values[i] = it.next();
                        i++;
                    }
                }
            }
            cursor.close();
        }
        ArrayAdapter adapter = null;
        if (ctx != null && values != null)
        {
            adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_dropdown_item_1line, values);
        }
        return adapter;
    }

    /**
     * Frees the shared slot so a constructor waiting in another thread can open the database. A
     * second call does nothing to the database: context is cleared by the first, so a newer
     * instance's database is left open.
     */
    public void close()
    {
        synchronized (SongStore.class)
        {
            if (context != null && sharedDatabase != null)
            {
                sharedDatabase.close();
                sharedDatabase = null;
            }
        }
        context = null;
    }

    /**
     * Deletes by path through TrackDatabase, and needs an open store.
     */
    public void removePath(String path)
    {
        sharedDatabase.deleteTrack(path);
    }

    /**
     * Fills defaults in every row, then hands the whole list to replaceAll in one call.
     */
    public void saveAll(java.util.List<ContentValues> values)
    {
        for (ContentValues cv : values)
        {
            fillDefaults(cv);
        }
        sharedDatabase.replaceAll(values);
    }

    /**
     * Fills defaults, then inserts; returns false only when the insert returns -1.
     */
    public boolean save(ContentValues values)
    {
        boolean status = true;
        fillDefaults(values);
        if (sharedDatabase.insert(values) == -1)
        {
            status = false;
        }
        return status;
    }

    public boolean update(String path, ContentValues values)
    {
        boolean status = sharedDatabase.updateTrack(path, values);
        return status;
    }

    /**
     * Returns the rating stored for the exact path, or -1 when no row matches; with several rows,
     * the last one wins.
     */
    public int getRatingByPath(String path)
    {
        int id = -1;
        final String columns[] = { "_rating" };
        android.database.Cursor cur = sharedDatabase.query("songs", columns, "_path=" + DatabaseUtils.sqlEscapeString(path), null, null, null, null);
        if (cur != null)
        {
            if (cur.moveToFirst())
            {
                do
                {
                    id = cur.getInt(cur.getColumnIndex("_rating"));
                }
                while (cur.moveToNext());
            }
            cur.close();
        }
        return id;
    }
}
