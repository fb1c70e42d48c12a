/*
 * Records one play or skip for a track: it sends an update to LiveListService, then rewrites the
 * library XML. The app-private copy is streamed through SongLibraryXmlHandler into a temp file,
 * the temp file replaces the copy, and the copy is then written to a sync folder chosen by the
 * install-selection setting. A static lock lets one write run at a time. Every exception is
 * swallowed, so callers cannot tell whether anything was written.
 */
package com.valrezo.MusicMonitor;

import android.content.Context;

import com.valrezo.iSyncr.LibraryFiles;
import com.valrezo.iSyncr.LiveListService;
import com.valrezo.iSyncr.R;
import com.valrezo.iSyncr.SongStore;
import com.valrezo.iSyncr.StorageLocator;
import com.valrezo.mediaWidget.MediaButtonHelper;
import com.valrezo.shared.Track;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class PlayLogWriter {
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Both static paths are rebuilt by initFilePaths on every write.
     */
    public static File internalSyncFile = null;
    public static File externalSyncFile = null;
    /**
     * 1 and 2 select a destination; any other value writes nothing, not even the live-list update.
     */
    private static int mediaSource = -1;

    public static void writePlayLog(Context context, Track track, int count, boolean skip) {
        // skip = false -- playcount should increase
        // skip = true -- skipcount should increase
        if (context != null) {
            if (track != null) {
                // Taken once so the live-list update and the XML carry the same last-played time.
                long lastPlayed = System.currentTimeMillis();
                lock.lock();
                try {
                    // set the file paths
                    initFilePaths(context);

                    // find out where the songs are located
                    mediaSource = MediaButtonHelper.getResolvedInstallSelection(context);
                    if (mediaSource == 1) // external
                    {
                        writeLibraryFile(context, LibraryFiles.getInternalSyncrDir(), externalSyncFile, track, count, skip, lastPlayed);
                    } else if (mediaSource == 2) // internal
                    {
                        writeLibraryFile(context, LibraryFiles.getSyncrDir(), internalSyncFile, track, count, skip, lastPlayed);
                    }
                } catch (Exception ex) {
                } finally {
                    lock.unlock();
                }
            }
        }
    }

    private static void initFilePaths(Context context) {
        String fileName = context.getString(R.string.xml_file_name);
        // Both paths are the storage root plus "/syncr/" and the library file name from resources.
        internalSyncFile = new File(StorageLocator.getPrimaryDir() + "/syncr/" + fileName);
        externalSyncFile = new File(StorageLocator.getSecondaryDir() + "/syncr/" + fileName);
    }

    /**
     * Context.deleteFile uses only the name, so this removes the same-named file in the app's
     * private files directory.
     */
    private static void removeStaleFile(Context context, File internalSyncFile, File externalSyncFile) {
        try {
            if (!externalSyncFile.exists()) {
                deleteFile(context, internalSyncFile);
            }
        } catch (Exception ex) {
        }
    }


    private static void writeLibraryFile(Context context, File destinationFolder, File destinationFile, Track track, int count, boolean skip, long lastPlayed) {
        try {
            // update live list
            LiveListService.sendPlayCountUpdate(context, track, count, skip, lastPlayed);

            // The working copy lives in the app's files directory; the temp file is that path with
            // "tmp" appended.
            File localSyncFile = new File(context.getFilesDir() + "/" + context.getString(R.string.xml_file_name));
            File rebuildNewLibraryFile = new File(localSyncFile.toString() + "tmp");

            // drop the local copy when the destination file is missing
            removeStaleFile(context, localSyncFile, destinationFile);

            // Each step must succeed for the next to run; if the rebuild or the rename fails, the
            // destination file is left as it was.
            if (LibraryFiles.ensureLibraryFile(context, localSyncFile)) {
                if (buildXmlFile(context, localSyncFile, rebuildNewLibraryFile, track, count, skip, lastPlayed)) {
                    if (renameFile(rebuildNewLibraryFile, localSyncFile)) {
                        if (destinationFolder != null) {
                            // mkdir creates only the last directory, and its result is ignored.
                            destinationFolder.mkdir();
                        }
                        LibraryFiles.copyFile(context, localSyncFile.getAbsolutePath(), destinationFile.getAbsolutePath());
                    }
                }
            }

        } catch (Exception ex) {
        }
    }

    private static boolean deleteFile(Context ctx, File f) {
        boolean success = false;
        try {
            ctx.deleteFile(f.getName());
            // Reports only that no exception occurred; Context.deleteFile's own result is
            // discarded.
            success = true;
        } catch (Exception ex) {
        }

        return success;
    }

    private static boolean buildXmlFile(Context context, File file, File tmpFile, Track track, int count, boolean skip, Long time) {
        boolean success = false;

        try {
            long identifier;
            // The store is closed even if the lookup throws, and that exception abandons the whole
            // rebuild.
            SongStore songStore = new SongStore(context);
            try {
                identifier = songStore.findSongId(track.getTrack(), track.getArtist(), track.getAlbum(), track.getSongPath());
            } finally {
                songStore.close();
            }
            boolean isVideo = track.getTrackType() == Track.VIDEO_PLAYER;

            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            // The temp file is started empty so no output from an earlier run remains.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            tmpFile.createNewFile();
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(tmpFile);
                SongLibraryXmlHandler xmlHandler = new SongLibraryXmlHandler(out, track.getTrack(), track.getArtist(), track.getAlbum(), count, skip, time, isVideo, identifier);
                SAXParser parser = saxFactory.newSAXParser();
                // Parsing drives the handler, which writes the new document to out as it reads the
                // old one.
                parser.parse(file, xmlHandler);
                success = xmlHandler.isSuccessful();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception ex) {
        }
        return success;
    }

    private static boolean renameFile(File srcFile, File dstFile) {
        return srcFile.renameTo(dstFile);
    }
}
