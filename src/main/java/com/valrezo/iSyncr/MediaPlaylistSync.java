/*
 * Keeps MediaStore audio playlists in step with playlist files and with song sets chosen in the
 * app. It imports playlist files found in folders that hold indexed audio, writes ordered member
 * rows for exported songs, deletes playlist rows whose file is missing or empty, and, when the
 * current device reports MTP support, copies members into the separate music_playlists table keyed
 * by path hash. Two static path-to-id maps are filled lazily by loadPathCaches and dropped
 * whenever the media scanner is running. syncAll runs the steps in a fixed order: optional import,
 * optional clean, then refresh. All resolver calls go through wrappers that swallow exceptions, so
 * a failure shows up as a null result or as nothing done.
 */
package com.valrezo.iSyncr;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.valrezo.automount.BaseDevice;
import com.valrezo.automount.DeviceDetector;
import com.valrezo.mediaWidget.MediaButtonHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * All members are static, so the caches and the storage flag are shared by every caller in the
 * process.
 */
public class MediaPlaylistSync {
    /**
     * Read once, when the class loads; later changes in storage state are not seen here. scanAll
     * and removePlaylist ask StorageLocator again instead.
     */
    private static final boolean secondaryStorageEnabled;
    public static final Uri phoneStoragePlaylistsUri;
    public static final Uri phoneStorageMediaUri;
    public static final Uri externalPlaylistsUri;
    /**
     * Maps each audio file's _data path to its _id. Null means not loaded yet, cleared, or the
     * last query returned no rows.
     */
    private static Map externalPathIds;
    private static Map phoneStoragePathIds;
    /**
     * Its only use is being handed to each ValueHolder built in rebuildMembers.
     */
    private static final MediaStoreSync scanGuard;
    private static PlaylistFileFilter playlistFileFilter;
    /**
     * Selects every column, so allPathsValid looks up _data, name and _id by name rather than by
     * position.
     */
    private static final String[] allColumns;

    static {
        allColumns = new String[]{"*"};
        secondaryStorageEnabled = StorageLocator.isEmmcWritable();
        phoneStoragePlaylistsUri = Uri.parse("content://media/phoneStorage/audio/playlists");
        phoneStorageMediaUri = Uri.parse("content://media/phoneStorage/audio/media");
        externalPlaylistsUri = Uri.parse("content://media/external/audio/music_playlists/");
        externalPathIds = null;
        phoneStoragePathIds = null;
        scanGuard = new MediaStoreSync();
        playlistFileFilter = new PlaylistFileFilter();
    }

    /**
     * Loads the caches first, then adds the sizes of both maps, counting a null map as zero. For
     * example, 120 external paths and 30 phone-storage paths give 150. While a scan runs, both
     * maps are null and the result is 0.
     */
    public static int countCachedPaths(Context context) {
        int count;
        loadPathCaches(context);
        int externalCount = 0;
        if (externalPathIds != null) {
            externalCount = externalPathIds.size() + 0;
        }
        if (phoneStoragePathIds != null) {
            count = externalCount + phoneStoragePathIds.size();
        } else {
            count = externalCount;
        }
        return count;
    }

    /**
     * Returns the _id of the first row whose name matches exactly, or -1 when there is no such row
     * or the query fails. When several playlists share a name they all sort equal, so any one of
     * them may come back.
     */
    public static int findPlaylistId(Context context, String name, Uri uri) {
        Cursor cursor = queryNoLimit(context, uri, new String[]{"_id"}, "name=?", new String[]{name}, "name");
        int id = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Returns the number of rows under the uri, for example a playlist's members uri. A failed
     * query or an empty table gives 0.
     */
    public static long countRows(Context context, Uri uri) {
        Cursor cursor = querySafe(context, uri, new String[]{"audio_id"}, null, null, null);
        long count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getCount();
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Any exception from the provider becomes a null cursor, so every caller must treat null as
     * "no data". The caller owns the returned cursor and must close it.
     */
    public static Cursor querySafe(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception ignored) {
        }
        return cursor;
    }

    /**
     * A positive limit is appended as a query parameter, so limit 50 turns the uri into one ending
     * in ?limit=50. A limit of zero or less leaves the uri unchanged; queryNoLimit always passes
     * 0.
     */
    private static Cursor queryLimited(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int limit) {
        Cursor cursor = null;
        try {
            if (limit > 0) {
                uri = uri.buildUpon().appendQueryParameter("limit", limit + "").build();
            }
            cursor = querySafe(context, uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException ignored) {
        }
        return cursor;
    }

    /**
     * Copies the name and _data of a playlist from the external MediaStore table into a new row of
     * externalPlaylistsUri. Returns the new row's uri, or null when the source playlist has no
     * name (so no insert happens) or when the insert fails. A missing source row yields an empty
     * _data.
     */
    public static Uri insertPlaylistFor(Context context, long playlistId) {
        Uri uri = null;
        String playlistName = getPlaylistName(context, playlistId, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        Cursor cursor = queryNoLimit(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"_data"}, "_id = " + playlistId, null, null);
        String data;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                data = cursor.getString(0);
            } else {
                data = "";
            }
            cursor.close();
        } else {
            data = "";
        }
        if (playlistName.length() > 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", playlistName);
            contentValues.put("_data", data);
            uri = insertSafe(context, externalPlaylistsUri, contentValues);
        }
        return uri;
    }

    /**
     * Returns the inserted row's uri, or null when the provider throws.
     */
    public static Uri insertSafe(Context context, Uri uri, ContentValues contentValues) {
        Uri inserted = null;
        try {
            inserted = context.getContentResolver().insert(uri, contentValues);
        } catch (Exception ignored) {
        }
        return inserted;
    }

    /**
     * Returns an empty string when the row is missing or the query fails, and callers test the
     * length to tell the two cases apart from a real name.
     */
    private static String getPlaylistName(Context context, long playlistId, Uri uri) {
        String name;
        Cursor cursor = queryNoLimit(context, uri, new String[]{"name"}, "_id = " + playlistId, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            } else {
                name = "";
            }
            cursor.close();
        } else {
            name = "";
        }
        return name;
    }

    /**
     * Scans every row whose title matches exactly, with the title SQL-escaped, and scores each row
     * by SongStore.matchScore on artist plus album. Null or "<unknown>" values become "Unknown"
     * before scoring. Returns the _data of the best row, or null when no row has that title.
     */
    private static String findBestPath(Context context, Uri uri, String title, String artist, String album) {
        Cursor cursor = querySafe(context, uri, new String[]{"artist", "album", "_id", "_data"}, "title=" + DatabaseUtils.sqlEscapeString(title), null, null);
        String bestPath = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int bestScore = -1;
                do {
                    // Yields on every row so other threads get a turn during a long scan.
                    Thread.yield();
                    String rowArtist = cursor.getString(cursor.getColumnIndex("artist"));
                    if (rowArtist == null || rowArtist.equalsIgnoreCase("<unknown>")) {
                        rowArtist = "Unknown";
                    }
                    String rowAlbum = cursor.getString(cursor.getColumnIndex("album"));
                    if (rowAlbum == null || rowAlbum.equalsIgnoreCase("<unknown>")) {
                        rowAlbum = "Unknown";
                    }
                    int matchScore = SongStore.matchScore(artist, rowArtist) + 0 + SongStore.matchScore(album, rowAlbum);
                    // Only a strictly higher score replaces the current best, so the first row
                    // wins a tie. Scores 1, 3, 3 pick the second row's path.
                    if (matchScore > bestScore) {
                        bestPath = cursor.getString(cursor.getColumnIndex("_data"));
                        bestScore = matchScore;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return bestPath;
    }

    /**
     * A usable path is returned as given. Only null, empty or "Unknown" triggers a lookup by
     * title, artist and album: phone storage first when it is enabled, then the external volume.
     * Returns "" when neither finds a match.
     */
    public static String resolveTrackPath(Context context, String title, String artist, String album, String path) {
        String findBestPath;
        if (path != null && path.length() > 0 && !path.equals("Unknown")) {
            return path;
        }
        if (secondaryStorageEnabled) {
            String phonePath = findBestPath(context, phoneStorageMediaUri, title, artist, album);
            if (phonePath != null) {
                return phonePath;
            }
        }
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        findBestPath = findBestPath(context, uri, title, artist, album);
        if (findBestPath != null) {
            return findBestPath;
        }
        return "";
    }

    /**
     * Forces the next loadPathCaches call to query both tables again.
     */
    public static void clearCaches() {
        externalPathIds = null;
        phoneStoragePathIds = null;
    }

    /**
     * Negative ids are skipped, so passing the -1 that findPlaylistId returns for a missing
     * playlist does nothing.
     */
    private static void deleteById(Context context, int id, Uri uri) {
        if (id >= 0) {
            try {
                deleteSafe(context, Uri.withAppendedPath(uri, id + ""), null, null);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reads the members of external MediaStore playlist playlistId into a map keyed by
     * _data_hashcode. Each value holds the path and the play order. It then hands the map to
     * syncMembersByHash for targetPlaylistId in the music_playlists table.
     */
    public static void rebuildMembers(Context context, long playlistId, long targetPlaylistId) {
        Long hashCode;
        HashMap members = new HashMap();
        String[] projection = {"_data", "_data_hashcode", "play_order"};
        Long maxOrder = -1L;
        Cursor cursor = querySafe(context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // stringValue keeps the member's path and longValue its play_order. A second
                    // row with the same hash code replaces the first in the map.
                    ValueHolder valueHolder = new ValueHolder(Objects.requireNonNull(scanGuard));
                    valueHolder.longValue = cursor.getLong(2);
                    hashCode = cursor.getLong(1);
                    valueHolder.stringValue = cursor.getString(0);
                    members.put(hashCode, valueHolder);
                    if (valueHolder.longValue > maxOrder) {
                        maxOrder = valueHolder.longValue;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        if (true) {
            // Reverse the play order relative to the highest entry
            for (Long key : (Set<Long>) members.keySet()) {
                ValueHolder member = (ValueHolder) members.get(key.longValue());
                // Orders 0, 1 and 2 with a maximum of 2 become 2, 1 and 0. The key is unboxed and
                // boxed again, which still matches the Long keys.
                member.longValue = maxOrder - member.longValue;
            }
        }
        // An empty source playlist sends nothing, so the target's members are left as they are.
        if (members.size() > 0) {
            syncMembersByHash(context, members, Long.valueOf(targetPlaylistId));
        }
    }

    /**
     * Provider exceptions are swallowed, and the number of rows updated is discarded.
     */
    public static void updateSafe(Context context, Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        try {
            context.getContentResolver().update(uri, contentValues, selection, selectionArgs);
        } catch (Exception ignored) {
        }
    }

    /**
     * Provider exceptions are swallowed, and the number of rows deleted is discarded.
     */
    public static void deleteSafe(Context context, Uri uri, String selection, String[] selectionArgs) {
        try {
            context.getContentResolver().delete(uri, selection, selectionArgs);
        } catch (Exception ignored) {
        }
    }

    /**
     * First pass only checks. If every table checked reports true (no rows, or only rows whose
     * file is missing or empty), the method returns without deleting anything. Otherwise a second
     * pass over the same tables deletes the rows whose file is missing or empty. For example, one
     * row with a real file and one with a missing file make the check false, and the missing-file
     * row is then deleted.
     */
    private static void cleanStaleEntries(Context context, BaseDevice baseDevice) {
        boolean valid = true;
        if (baseDevice.isMtpSupported()) {
            // The non-short-circuit & keeps the result combined across the music_playlists and
            // MediaStore checks.
            valid = true & allPathsValid(context, externalPlaylistsUri, true);
        }
        if (valid & allPathsValid(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, true)) {
            if (!secondaryStorageEnabled || allPathsValid(context, phoneStoragePlaylistsUri, true)) {
                return;
            }
        }
        if (baseDevice.isMtpSupported()) {
            allPathsValid(context, externalPlaylistsUri, false);
        }
        allPathsValid(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, false);
        if (secondaryStorageEnabled) {
            allPathsValid(context, phoneStoragePlaylistsUri, false);
        }
    }

    /**
     * Checks for a running scan before the directory walk and again before importing, because the
     * walk can take long enough for a scan to start. In either case it throws
     * MediaScannerRunningError.
     */
    private static void importPlaylistFiles(Context context, File dir, Uri mediaUri, Uri playlistsUri) throws MediaScannerRunningError {
        MediaStoreSync.throwIfScanning();
        ArrayList playlistFiles = new ArrayList();
        collectPlaylistFiles(context, dir, playlistFiles);
        if (playlistFiles.size() > 0) {
            MediaStoreSync.throwIfScanning();
            importPlaylists(context, playlistFiles, mediaUri, playlistsUri);
        }
    }

    /**
     * Builds the set of every ancestor directory of every indexed audio file, from phone storage
     * when enabled and from the external volume. It then lists each directory through
     * playlistFileFilter. A file at /a/b/song.mp3 adds /a/b, /a and /. The set means each
     * directory is listed only once.
     */
    private static void collectPlaylistFiles(Context context, File dir, List result) {
        ArrayList mediaPaths = new ArrayList();
        if (secondaryStorageEnabled) {
            collectPaths(context, mediaPaths, phoneStorageMediaUri);
        }
        collectPaths(context, mediaPaths, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        HashSet directories = new HashSet();
        for (String mediaPath : (List<String>) mediaPaths) {
            File parentFile = new File(mediaPath).getParentFile();
            do {
                directories.add(parentFile);
                parentFile = parentFile.getParentFile();
            } while (parentFile != null);
        }
        for (File directory : (Set<File>) directories) {
            try {
                File[] listFiles = directory.listFiles(playlistFileFilter);
                if (listFiles != null) {
                    for (File playlistFile : listFiles) {
                        result.add(playlistFile);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reads the file line by line, skipping empty lines and lines starting with '#'. Each line
     * that resolves to an indexed audio file gets the next order, starting from 0. Lines that
     * don't resolve use up no order number. The lines "#EXTM3U", "a.mp3", "missing.mp3" and
     * "b.mp3" give a:0 and b:1.
     */
    private static void readPlaylistEntries(Context context, File file, Map entries, Uri mediaUri) {
        BufferedReader reader = null;
        try {
            if (file.exists()) {
                // Entries are resolved relative to the playlist file's own folder.
                String baseDir = file.getParentFile().getAbsolutePath();
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)), 8192);
                String line = reader.readLine();
                Long order = 0L;
                while (line != null) {
                    if (line.length() > 0 && line.charAt(0) != '#' && addPlaylistEntry(context, line, baseDir, entries, order, mediaUri)) {
                        order = Long.valueOf(order.longValue() + 1);
                    }
                    line = reader.readLine();
                }
            }
        } catch (IOException ignored) {
            // On a read error the reader is closed and the entries read so far are kept.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignoredClose) {
                }
            }
            return;
        } catch (Throwable t) {
            // Any other throwable is rethrown after the reader is closed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignoredClose) {
                }
            }
            throw t;
        }
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Appends the _data of every row in table order. Rows with a null _data are added as null.
     */
    private static void collectPaths(Context context, List paths, Uri uri) {
        Cursor cursor = querySafe(context, uri, new String[]{"_data"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                do {
                    paths.add(cursor.getString(cursor.getColumnIndex("_data")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Each file becomes a map from audio id to order. Files with no resolvable entries are
     * skipped.
     */
    private static void importPlaylists(Context context, List files, Uri mediaUri, Uri playlistsUri) {
        for (File file : (List<File>) files) {
            HashMap entries = new HashMap();
            readPlaylistEntries(context, file, entries, mediaUri);
            if (entries.size() > 0) {
                // Drops the last four characters, so "Road Trip.plb" gives "Road Trip".
                String name = file.getName().substring(0, file.getName().length() - 4);
                // The regex matches the literal ".plb" anywhere in the path, not only at the end.
                String m3uPath = file.getAbsolutePath().replaceAll("\\.plb", ".m3u");
                int playlistId = findPlaylistId(context, name, playlistsUri);
                // playlistExists creates the name in the external table, and also in phone storage
                // when it is enabled. The lookup is then repeated in playlistsUri.
                if (playlistId < 0) {
                    playlistExists(context, name);
                    playlistId = findPlaylistId(context, name, playlistsUri);
                }
                if (playlistId >= 0) {
                    // The copy sits beside the source file, and the playlist's _data is pointed at
                    // it before the members are synced.
                    LibraryFiles.copyFile(context, file.getAbsolutePath(), m3uPath);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_data", m3uPath);
                    updateSafe(context, Uri.withAppendedPath(playlistsUri, playlistId + ""), contentValues, null, null);
                    syncMembers(context, entries, Uri.withAppendedPath(playlistsUri, playlistId + "/members"), (long) playlistId);
                }
            }
        }
    }

    /**
     * For each MediaStore playlist that has members, every matching music_playlists entry receives
     * them through addMembersTo. When no entry matches, syncPlaylistId is called instead. For a
     * playlist with no members, matching entries are deleted and taken out of the list, so later
     * playlists no longer see them.
     */
    private static void reconcileFiles(Context context, List entries, List playlists) {
        Iterator it = playlists.iterator();
        while (it.hasNext()) {
            PlaylistRef playlistRef = (PlaylistRef) it.next();
            if (playlistRef.hasMembers(context)) {
                ArrayList<PlaylistInfo> entriesCopy = new ArrayList(entries);
                boolean matched = false;
                for (PlaylistInfo entry : entriesCopy) {
                    if (entry.matches(playlistRef)) {
                        entry.addMembersTo(context, playlistRef);
                        matched = true;
                    }
                }
                if (!matched) {
                    playlistRef.syncPlaylistId(context);
                }
            } else {
                // Loops over a copy because entries is modified inside the loop.
                for (PlaylistInfo playlistInfo : new ArrayList<PlaylistInfo>(entries)) {
                    if (playlistInfo.matches(playlistRef)) {
                        playlistInfo.delete(context);
                        entries.remove(playlistInfo);
                    }
                }
            }
        }
    }

    /**
     * members maps audio id to the wanted play_order and is emptied as it is processed. Current
     * rows in the right order are dropped from the map. Rows with a different order are updated,
     * and rows missing from the map are deleted. Whatever is left is bulk-inserted. Current {5:0,
     * 7:1, 9:2} and wanted {7:0, 5:1, 11:2} update 5 and 7, delete 9 and insert 11 at 2.
     */
    private static void syncMembers(Context context, Map members, Uri uri, long playlistId) {
        Cursor cursor = querySafe(context, uri, new String[]{"audio_id", "play_order"}, null, null, null);
        boolean changed = true;
        if (cursor != null) {
            ArrayList removed = new ArrayList();
            ArrayList reordered = new ArrayList();
            if (cursor.moveToFirst()) {
                do {
                    long audioId = cursor.getLong(0);
                    long playOrder = cursor.getLong(1);
                    if (members.containsKey(Long.valueOf(audioId))) {
                        if (playOrder == ((Long) members.get(Long.valueOf(audioId))).longValue()) {
                            members.remove(Long.valueOf(audioId));
                        } else {
                            reordered.add(Long.valueOf(audioId));
                        }
                    } else {
                        removed.add(Long.valueOf(audioId));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (removed.size() > 0 || reordered.size() > 0) {
                Iterator it = removed.iterator();
                while (it.hasNext()) {
                    deleteSafe(context, uri, "audio_id=" + ((Long) it.next()).longValue(), null);
                }
                // One ContentValues is reused; each put replaces play_order before its update.
                ContentValues contentValues = new ContentValues();
                Iterator it2 = reordered.iterator();
                while (it2.hasNext()) {
                    Long audioId = (Long) it2.next();
                    contentValues.put("play_order", (Long) members.get(audioId));
                    updateSafe(context, uri, contentValues, "audio_id=" + audioId, null);
                    members.remove(audioId);
                }
            } else {
                changed = false;
            }
        } else {
            // When the query fails, every member still goes to the bulk insert below, which sets
            // changed back to true.
            changed = false;
        }
        int size = members.size();
        if (size > 0) {
            ContentValues[] contentValuesArr = new ContentValues[size];
            int i = 0;
            for (Long audioId : (Set<Long>) members.keySet()) {
                ContentValues insertValues = new ContentValues();
                insertValues.put("play_order", (Long) members.get(audioId));
                insertValues.put("audio_id", audioId);
                contentValuesArr[i] = insertValues;
                i++;
            }
            changed = true;
            try {
                context.getContentResolver().bulkInsert(uri, contentValuesArr);
            } catch (Exception ignored) {
            }
        }
        // The music_playlists copy is rebuilt only when something was written and the device
        // reports MTP support.
        if (!changed || !DeviceDetector.getCurrentDevice().isMtpSupported()) {
            return;
        }
        String playlistName = getPlaylistName(context, playlistId, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        long targetId = -1;
        if (playlistName.length() > 0) {
            targetId = (long) findPlaylistId(context, playlistName, externalPlaylistsUri);
        }
        // When no copy with this name exists, one is created from the MediaStore row and then
        // looked up again by name.
        if (targetId < 0) {
            insertPlaylistFor(context, playlistId);
            targetId = (long) findPlaylistId(context, playlistName, externalPlaylistsUri);
        }
        if (targetId > -1) {
            rebuildMembers(context, playlistId, targetId);
        }
    }

    /**
     * Does the same diff as syncMembers, but on the music_playlists members of playlistId, keyed
     * by audio_data_hashcode. The values come from ValueHolders, and new rows also carry the
     * audio_data path. The map is emptied as it is processed.
     */
    private static void syncMembersByHash(Context context, Map members, Long playlistId) {
        Uri membersUri = Uri.withAppendedPath(externalPlaylistsUri, playlistId + "/members");
        Cursor cursor = querySafe(context, membersUri, new String[]{"audio_data_hashcode", "play_order"}, null, null, null);
        if (cursor != null) {
            ArrayList removed = new ArrayList();
            ArrayList reordered = new ArrayList();
            if (cursor.moveToFirst()) {
                do {
                    long hashCode = cursor.getLong(0);
                    long playOrder = cursor.getLong(1);
                    if (members.containsKey(Long.valueOf(hashCode))) {
                        if (playOrder == ((ValueHolder) members.get(Long.valueOf(hashCode))).longValue.longValue()) {
                            members.remove(Long.valueOf(hashCode));
                        } else {
                            reordered.add(Long.valueOf(hashCode));
                        }
                    } else {
                        removed.add(Long.valueOf(hashCode));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            // The delete and update loops run unconditionally; with nothing removed or reordered
            // they do nothing.
            Iterator it = removed.iterator();
            while (it.hasNext()) {
                deleteSafe(context, membersUri, "audio_data_hashcode = " + ((Long) it.next()).longValue(), null);
            }
            ContentValues contentValues = new ContentValues();
            Iterator it2 = reordered.iterator();
            while (it2.hasNext()) {
                Long hashCode = (Long) it2.next();
                contentValues.put("play_order", ((ValueHolder) members.get(hashCode)).longValue);
                updateSafe(context, membersUri, contentValues, "audio_data_hashcode = " + hashCode.longValue(), null);
                members.remove(hashCode);
            }
        }
        int size = members.size();
        if (size > 0) {
            ContentValues[] contentValuesArr = new ContentValues[size];
            int i = 0;
            for (Long hashCode : (Set<Long>) members.keySet()) {
                ContentValues insertValues = new ContentValues();
                insertValues.put("audio_data", ((ValueHolder) members.get(hashCode)).stringValue);
                insertValues.put("play_order", ((ValueHolder) members.get(hashCode)).longValue);
                insertValues.put("audio_data_hashcode", hashCode);
                contentValuesArr[i] = insertValues;
                i++;
            }
            context.getContentResolver().bulkInsert(membersUri, contentValuesArr);
        }
    }

    /**
     * Maps each song's tieBreaker path to an audio id through the path caches and uses the Set's
     * iteration order as play_order. The result is then synced into the named playlist. A song
     * whose path is not cached is left out.
     */
    public static void exportPlaylist(Context context, Set songs, String name) {
        int playlistId = findPlaylistId(context, name, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        Uri membersUri = Uri.withAppendedPath(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlistId + "/members");
        loadPathCaches(context);
        HashMap members = new HashMap();
        // With secondary storage, paths that contain "/emmc/" (in any case) go to the
        // phone-storage playlist and all others to the external one. The counter advances for
        // every song, so the two playlists share one numbering with gaps: external A, phone B and
        // external C give external {A:0, C:2} and phone {B:1}.
        if (secondaryStorageEnabled) {
            int phonePlaylistId = findPlaylistId(context, name, phoneStoragePlaylistsUri);
            Uri phoneMembersUri = Uri.withAppendedPath(phoneStoragePlaylistsUri, phonePlaylistId + "/members");
            HashMap phoneMembers = new HashMap();
            Long order = 0L;
            for (RuleRowComparator song : (Set<RuleRowComparator>) songs) {
                String path = song.tieBreaker;
                // A map left null by loadPathCaches holds nothing.
                if (path != null && !path.toLowerCase().contains("/emmc/")) {
                    Long audioId = externalPathIds == null ? null : (Long) externalPathIds.get(path);
                    if (audioId != null) members.put(audioId, order);
                } else if (path != null) {
                    Long audioId = phoneStoragePathIds == null ? null : (Long) phoneStoragePathIds.get(path);
                    if (audioId != null) phoneMembers.put(audioId, order);
                }
                order = Long.valueOf(order.longValue() + 1);
            }
            syncMembers(context, phoneMembers, phoneMembersUri, (long) phonePlaylistId);
            syncMembers(context, members, membersUri, (long) playlistId);
        } else {
            // Without secondary storage, the order advances only for matched songs, so the orders
            // run 0 to n-1 with no gaps.
            Long order = 0L;
            for (RuleRowComparator song : (Set<RuleRowComparator>) songs) {
                String path = song.tieBreaker;
                if (path != null) {
                    Long audioId = externalPathIds == null ? null : (Long) externalPathIds.get(path);
                    if (audioId != null) {
                        members.put(audioId, order);
                        order = Long.valueOf(order.longValue() + 1);
                    }
                }
            }
            syncMembers(context, members, membersUri, (long) playlistId);
        }
    }

    // Rows whose file is missing or empty are deleted unless checkOnly is set; returns false
    // when any row points at an existing non-empty file or the query fails.
    private static boolean allPathsValid(Context context, Uri uri, boolean checkOnly) {
        boolean valid;
        try {
            // A null cursor, or a table with no rows, counts as valid.
            Cursor cursor = querySafe(context, uri, allColumns, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int dataIndex = cursor.getColumnIndex("_data");
                        int nameIndex = cursor.getColumnIndex("name");
                        int idIndex = cursor.getColumnIndex("_id");
                        valid = true;
                        do {
                            String path = cursor.getString(dataIndex);
                            // Rows with a null _data are skipped: they are neither deleted nor
                            // counted.
                            if (path != null) {
                                boolean stale = path.length() <= 0;
                                if (!stale) {
                                    File file = new File(path);
                                    // A path that exists but has length zero counts as stale, the
                                    // same as a missing file.
                                    if (!file.exists() || file.length() == 0L) {
                                        stale = true;
                                    }
                                }
                                if (stale) {
                                    if (!checkOnly) {
                                        cursor.getString(nameIndex);
                                        // Each stale row is deleted by its own _id, appended to
                                        // the table uri.
                                        deleteSafe(context, ContentUris.withAppendedId(uri, (long) cursor.getInt(idIndex)), null, null);
                                    }
                                } else {
                                    valid = false;
                                }
                            }
                        } while (cursor.moveToNext());
                    } else {
                        valid = true;
                    }
                } finally {
                    cursor.close();
                }
            } else {
                valid = true;
            }
        } catch (Exception ignored) {
            valid = false;
        }
        return valid;
    }

    /**
     * Makes sure the playlist exists in the external table, creating it if needed. When that
     * succeeds and secondary storage is enabled, it does the same in phone storage and returns
     * that second result. Otherwise it returns the first result.
     */
    public static boolean playlistExists(Context context, String name) {
        boolean ensurePlaylist = ensurePlaylist(context, name, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        return ensurePlaylist && secondaryStorageEnabled ? ensurePlaylist(context, name, phoneStoragePlaylistsUri) : ensurePlaylist;
    }

    /**
     * Trims trailing whitespace only. Rejects lines shorter than 3 characters and files that don't
     * exist. Returns true only when an audio row with the exact path is found and recorded. A
     * repeated file overwrites its earlier order but still returns true: the lines a, b, a give
     * a:2 and b:1, and order 0 is left unused.
     */
    private static boolean addPlaylistEntry(Context context, String line, String baseDir, Map entries, Long order, Uri uri) {
        int length = line.length();
        while (length > 0 && Character.isWhitespace(line.charAt(length - 1))) {
            length--;
        }
        if (length < 3) {
            return false;
        }
        File file = new File(baseDir + "/" + (length < line.length() ? line.substring(0, length) : line));
        if (file.exists()) {
            // Doubled slashes are collapsed so the path can match the _data stored in MediaStore.
            String path = file.getAbsolutePath().replace("//", "/");
            Cursor cursor = querySafe(context, uri, new String[]{"_id"}, "_data = " + DatabaseUtils.sqlEscapeString(path), null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        long audioId = cursor.getLong(0);
                        try {
                            entries.put(audioId, order);
                            return true;
                        } catch (Exception ignored) {
                            return false;
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return false;
    }

    private static Cursor queryNoLimit(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return queryLimited(context, uri, projection, selection, selectionArgs, sortOrder, 0);
    }

    /**
     * Reads the auto-clean flag before any work starts. A scan check comes before each step, so a
     * scan that starts part way through throws MediaScannerRunningError and the remaining steps
     * are skipped.
     */
    public static void syncAll(Context context) throws MediaScannerRunningError {
        BaseDevice currentDevice = DeviceDetector.getCurrentDevice();
        boolean isAutoCleanEnabled = MediaButtonHelper.isAutoCleanEnabled(context);
        if (MediaButtonHelper.isForcePlaylistsEnabled(context)) {
            MediaStoreSync.throwIfScanning();
            scanAll(context);
        }
        if (isAutoCleanEnabled) {
            MediaStoreSync.throwIfScanning();
            cleanStaleEntries(context, currentDevice);
        }
        MediaStoreSync.throwIfScanning();
        refreshPlaylists(context);
    }

    /**
     * A null selection deletes every row under the uri. Callers pass a members uri, so this
     * empties a playlist but keeps its row.
     */
    private static void deleteAll(Context context, Uri uri) {
        deleteSafe(context, uri, null, null);
    }

    /**
     * Removes only the members in the external table and, when enabled, in phone storage. The
     * playlist rows stay; removePlaylist is the method that deletes them.
     */
    public static void deletePlaylist(Context context, String name) {
        int playlistId = findPlaylistId(context, name, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        if (playlistId >= 0) {
            deleteAll(context, Uri.withAppendedPath(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlistId + "/members"));
        }
        if (secondaryStorageEnabled) {
            int phonePlaylistId = findPlaylistId(context, name, phoneStoragePlaylistsUri);
            if (phonePlaylistId >= 0) {
                deleteAll(context, Uri.withAppendedPath(phoneStoragePlaylistsUri, phonePlaylistId + "/members"));
            }
        }
    }

    /**
     * Returns true at once when the name already exists. Otherwise it inserts the name and detects
     * failure by looking it up again rather than by checking the insert result. It then sets the
     * new row's _data to null.
     */
    private static boolean ensurePlaylist(Context context, String name, Uri uri) {
        if (findPlaylistId(context, name, uri) < 0) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put("name", name);
            insertSafe(context, uri, contentValues);
            long id = (long) findPlaylistId(context, name, uri);
            if (id < 0) {
                return false;
            }
            ContentValues dataValues = new ContentValues(1);
            dataValues.put("_data", (String) null);
            updateSafe(context, uri, dataValues, "_id = " + id, null);
        }
        return true;
    }

    /**
     * Without MTP support, loadPlaylistEntries returns an empty list and no reconciliation
     * happens.
     */
    public static void refreshPlaylists(Context context) {
        boolean isMtpSupported = DeviceDetector.getCurrentDevice().isMtpSupported();
        List loadPlaylists = loadPlaylists(context);
        List loadPlaylistEntries = loadPlaylistEntries(context);
        if (isMtpSupported) {
            reconcileFiles(context, loadPlaylistEntries, loadPlaylists);
        }
    }

    public static boolean isCached(Context context, String path) {
        loadPathCaches(context);
        // The "/emmc/" routing applies only when secondary storage is enabled. Otherwise every
        // path is checked against the external map. A map left null holds nothing.
        Map pathIds = secondaryStorageEnabled && path.toLowerCase().contains("/emmc/") ? phoneStoragePathIds : externalPathIds;
        // While a scan runs, both maps are null and every path reports false.
        return pathIds != null && pathIds.containsKey(path);
    }

    /**
     * When phone storage is writable, the primary directory's call targets the phone-storage
     * tables, if SD storage is available, and the secondary directory's call targets the external
     * tables, if external storage is present. Otherwise every call targets the external tables. A
     * fully mounted state makes a single call; failing that, each available location gets its own
     * call.
     */
    private static void scanAll(Context context) throws MediaScannerRunningError {
        if (StorageLocator.isEmmcWritable()) {
            if (StorageLocator.isSdStorageAvailable()) {
                importPlaylistFiles(context, StorageLocator.getPrimaryDir(), phoneStorageMediaUri, phoneStoragePlaylistsUri);
            }
            if (StorageLocator.isExternalPresent()) {
                importPlaylistFiles(context, StorageLocator.getSecondaryDir(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
                return;
            }
            return;
        }
        if (StorageLocator.isFullyMounted()) {
            importPlaylistFiles(context, StorageLocator.getPrimaryDir(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
            return;
        }
        if (StorageLocator.isSdStorageAvailable()) {
            importPlaylistFiles(context, StorageLocator.getPrimaryDir(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        }
        if (StorageLocator.isExternalPresent()) {
            importPlaylistFiles(context, StorageLocator.getSecondaryDir(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        }
    }

    /**
     * Deletes the playlist row by name from the external table, from phone storage when
     * StorageLocator reports it writable, and from music_playlists when the device supports MTP.
     * deleteById ignores the -1 returned for a missing name.
     */
    public static void removePlaylist(Context context, String name) {
        int playlistId = findPlaylistId(context, name, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        if (playlistId > -1) {
            deleteById(context, playlistId, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        }
        if (StorageLocator.isEmmcWritable()) {
            int phonePlaylistId = findPlaylistId(context, name, phoneStoragePlaylistsUri);
            if (phonePlaylistId > -1) {
                deleteById(context, phonePlaylistId, phoneStoragePlaylistsUri);
            }
        }
        if (DeviceDetector.getCurrentDevice().isMtpSupported()) {
            int mtpPlaylistId = findPlaylistId(context, name, externalPlaylistsUri);
            if (mtpPlaylistId >= -1) {
                deleteById(context, mtpPlaylistId, externalPlaylistsUri);
            }
        }
    }

    /**
     * Builds one PlaylistRef per row of the external MediaStore playlist table, in the provider's
     * order. A failed query gives an empty list.
     */
    private static List loadPlaylists(Context context) {
        ArrayList playlists = new ArrayList();
        Cursor cursor = querySafe(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"name"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    playlists.add(new PlaylistRef(context, cursor.getString(0)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return playlists;
    }

    /**
     * Each PlaylistInfo is built from the cursor while it is on its row, so the projection must
     * include _data, _id and name.
     */
    private static List loadPlaylistEntries(Context context) {
        String[] projection = {"_data", "_id", "name"};
        ArrayList entries = new ArrayList();
        if (DeviceDetector.getCurrentDevice().isMtpSupported()) {
            Cursor cursor = querySafe(context, externalPlaylistsUri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        entries.add(new PlaylistInfo(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return entries;
    }

    /**
     * When no scan is running, fills each null map with _data to _id. A table with no rows leaves
     * its map null, so it is queried again on the next call. The phone-storage map is loaded only
     * when secondary storage is enabled. If two rows share a path, the later row's id wins.
     */
    private static void loadPathCaches(Context context) {
        if (!MediaScanner.isScanning()) {
            if (externalPathIds == null) {
                Cursor cursor = querySafe(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id"}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        externalPathIds = new HashMap(cursor.getCount());
                        do {
                            externalPathIds.put(cursor.getString(0), cursor.getLong(1));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
            if (secondaryStorageEnabled && phoneStoragePathIds == null) {
                Cursor phoneCursor = querySafe(context, phoneStorageMediaUri, new String[]{"_data", "_id"}, null, null, null);
                if (phoneCursor != null) {
                    if (phoneCursor.moveToFirst()) {
                        phoneStoragePathIds = new HashMap(phoneCursor.getCount());
                        do {
                            phoneStoragePathIds.put(phoneCursor.getString(0), phoneCursor.getLong(1));
                        } while (phoneCursor.moveToNext());
                    }
                    phoneCursor.close();
                }
            }
        }
        // Checked again after loading so that a scan that started during the queries discards the
        // new maps.
        if (MediaScanner.isScanning()) {
            clearCaches();
        }
    }
}
