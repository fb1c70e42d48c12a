/*
 * Keeps track ratings in XML files: loadRatings parses Ratings.xml from the primary and secondary
 * sync folders into one map, and updateRating resolves a song id, escapes the track fields, and
 * merges the new rating into an app-private file before copying it to DeltaRatings.xml in the
 * chosen sync folder. encodeFileName and decodeFileName swap nine reserved characters for escape
 * code points and back. deleteRatings removes Ratings.xml files that match a path filter, and
 * sendRating forwards a change to LiveListService. Most file steps catch and drop their own
 * exceptions, so callers see no errors from failed reads or writes.
 */
package com.valrezo.mediaWidget;

import android.content.Context;

import com.valrezo.iSyncr.LibraryFiles;
import com.valrezo.iSyncr.LiveListService;
import com.valrezo.iSyncr.SongStore;
import com.valrezo.iSyncr.StorageLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RatingsFiles extends DefaultHandler {
    /**
     * Name of the app-private working copy under getFilesDir; the sync folders use Ratings.xml and
     * DeltaRatings.xml instead.
     */
    public static final String RATINGS_FILE_NAME = "DRatings.xml";

    /**
     * Each escape code point pairs with the character on the line after it. encodeFileName and
     * decodeFileName swap the pairs both ways.
     */
    static final String QUOTE_ESCAPE = Character.toString((char) 1984);
    static final String QUOTE = Character.toString('"');
    static final String STAR_ESCAPE = Character.toString((char) 1985);
    static final String STAR = Character.toString('*');
    static final String COLON_ESCAPE = Character.toString((char) 1986);
    static final String COLON = Character.toString(':');
    static final String LESS_THAN_ESCAPE = Character.toString((char) 1987);
    static final String LESS_THAN = Character.toString('<');
    static final String GREATER_THAN_ESCAPE = Character.toString((char) 1988);
    static final String GREATER_THAN = Character.toString('>');
    static final String QUESTION_ESCAPE = Character.toString((char) 1989);
    static final String QUESTION = Character.toString('?');
    static final String PIPE_ESCAPE = Character.toString((char) 1990);
    static final String PIPE = Character.toString('|');
    static final String BACKSLASH_ESCAPE = Character.toString((char) 1991);
    static final String BACKSLASH = Character.toString('\\');
    static final String SLASH_ESCAPE = Character.toString((char) 1992);
    static final String SLASH = Character.toString('/');

    /**
     * Builds dir/syncr/Ratings.xml by string concatenation; the file need not exist.
     */
    private static File getRatingsFile(File aSyncDir) {
        return new File(getSyncDir(aSyncDir) + "/Ratings.xml");
    }

    /**
     * Trims, then replaces every reserved character with its escape code point, e.g. "AC/DC: Live"
     * becomes "AC", SLASH_ESCAPE, "DC", COLON_ESCAPE, " Live". The order of replacements does not
     * matter because no escape is itself a reserved character. Null input throws a
     * NullPointerException, unlike decodeFileName.
     */
    public static String encodeFileName(String aString) {
        String s = aString.trim();
        if (s.contains(QUOTE)) {
            s = s.replace(QUOTE, QUOTE_ESCAPE);
        }
        if (s.contains(STAR)) {
            s = s.replace(STAR, STAR_ESCAPE);
        }
        if (s.contains(COLON)) {
            s = s.replace(COLON, COLON_ESCAPE);
        }
        if (s.contains(LESS_THAN)) {
            s = s.replace(LESS_THAN, LESS_THAN_ESCAPE);
        }
        if (s.contains(GREATER_THAN)) {
            s = s.replace(GREATER_THAN, GREATER_THAN_ESCAPE);
        }
        if (s.contains(QUESTION)) {
            s = s.replace(QUESTION, QUESTION_ESCAPE);
        }
        if (s.contains(PIPE)) {
            s = s.replace(PIPE, PIPE_ESCAPE);
        }
        if (s.contains(BACKSLASH)) {
            s = s.replace(BACKSLASH, BACKSLASH_ESCAPE);
        }
        if (s.contains(SLASH)) {
            s = s.replace(SLASH, SLASH_ESCAPE);
        }
        return s;
    }

    /**
     * Both files feed the same map, primary first; each is read only if its storage is reported
     * available and the file exists. A parse failure in one file does not stop the other from
     * being read, and with neither present the map is empty.
     */
    public static Map loadRatings(Context aContext) {
        Map songMap = new HashMap();

        if (StorageLocator.isSdStorageAvailable()) {
            File ratingFile = getRatingsFile(StorageLocator.getPrimaryDir());
            if (ratingFile.exists()) {
                try {
                    readRatings(aContext, ratingFile, songMap);
                } catch (Exception e) {
                }
            }
        }

        if (StorageLocator.isExternalPresent()) {
            File ratingFile = getRatingsFile(StorageLocator.getSecondaryDir());
            if (ratingFile.exists()) {
                try {
                    readRatings(aContext, ratingFile, songMap);
                } catch (Exception e) {
                }
            }
        }

        return songMap;
    }

    /**
     * Drops any exception from LiveListService.sendRatingUpdate; note the rating argument moves
     * after album in that call.
     */
    public static void sendRating(Context aContext, long rating, String aSong, String aArtist,
            String aAlbum, String aFilePath) {
        try {
            LiveListService.sendRatingUpdate(aContext, aSong, aArtist, aAlbum, rating, aFilePath);
        } catch (Exception e) {
        }
    }

    /**
     * Removes the app-private copy, by bare name through Context.deleteFile, only when the
     * reference file does not exist; if it exists, nothing happens.
     */
    private static void deleteStaleFile(Context aContext, File aStaleFilePath,
            File aPathReference) {
        try {
            if (!aPathReference.exists()) {
                aContext.deleteFile(aStaleFilePath.getName());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Parses the private ratings file through LibraryXmlWriter, which writes merged XML to a tmp
     * sibling. Only after the writer reports success and the tmp file passes ensureLibraryFile is
     * it renamed over the original and copied to the delta path, so any failure before the rename
     * leaves the original untouched.
     */
    private static void mergeRatings(Context aContext, File aSyncDir, File aDeltaFilePath,
            long rating, String song, String artist, String album, Long songId) {
        File localFile = new File(aContext.getFilesDir() + "/" + RATINGS_FILE_NAME);
        String workingFileName = localFile.toString() + "tmp";
        File workingFile = new File(workingFileName);

        // Clears a tmp file left by an earlier call before anything else.
        try {
            if (workingFile.exists()) {
                workingFile.delete();
            }
        } catch (Exception e1) {
        }
        deleteStaleFile(aContext, localFile, aDeltaFilePath);

        // Nothing is merged if ensureLibraryFile reports false for the private file.
        if (!LibraryFiles.ensureLibraryFile(aContext, localFile)) {
            return;
        }

        try {
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            // LibraryXmlWriter copies elements by their local name.
            saxParserFactory.setNamespaceAware(true);

            if (workingFile.exists()) {
                workingFile.delete();
            }
            workingFile.createNewFile();

            FileOutputStream localFOS = null;
            LibraryXmlWriter libraryXmlWriter = null;
            try {
                localFOS = new FileOutputStream(workingFile);
                libraryXmlWriter =
                        new LibraryXmlWriter(localFOS, song, artist, album, rating, songId);
                // The parse reads localFile while the handler writes to workingFile, so the two
                // must differ, which the tmp suffix ensures.
                saxParserFactory.newSAXParser().parse(localFile, libraryXmlWriter);
            } finally {
                // Closed even when the parse throws, before control reaches the outer catch.
                if (localFOS != null) {
                    localFOS.close();
                }
            }

            // If the parse threw, control has already jumped to the outer catch and this check is
            // skipped.
            if (libraryXmlWriter.isSuccessful()) {
                if (LibraryFiles.ensureLibraryFile(aContext, workingFile)) {
                    // The delta copy happens only after a successful rename.
                    if (workingFile.renameTo(localFile)) {
                        // mkdir creates only the last path element and its result is ignored; an
                        // existing folder is fine.
                        aSyncDir.mkdir();
                        LibraryFiles.copyFile(aContext, localFile.getAbsolutePath(),
                                aDeltaFilePath.getAbsolutePath());
                    }
                }
            }


        } catch (Exception e) {

        }

    }

    /**
     * Uses a factory that is not namespace aware, unlike mergeRatings; SongXmlHandler fills
     * rateMap during the parse. Exceptions propagate to loadRatings, which drops them.
     */
    private static void readRatings(Context aCntx, File source, Map rateMap)
            throws ParserConfigurationException, SAXException, IOException {
        SAXParserFactory spf = SAXParserFactory.newInstance();

        SongXmlHandler songXmlHandler = new SongXmlHandler(rateMap);
        SAXParser saxParser = spf.newSAXParser();

        saxParser.parse(source, songXmlHandler);
    }

    public static void deleteRatings(Context context, String excludeRatings) {
        boolean deleteAll = false;
        if (excludeRatings.equals("$$$")) {
            deleteAll = true;
        }
        // Runs after the "$$$" check, so that marker is matched exactly as passed.
        excludeRatings = excludeRatings.replace("file://", "");
        excludeRatings = excludeRatings.toLowerCase();

        if (StorageLocator.isSdStorageAvailable()) {
            File deleteFile = getRatingsFile(StorageLocator.getPrimaryDir());
            boolean fileExists = deleteFile.exists();
            String filePath = deleteFile.getAbsolutePath();
            filePath = filePath.toLowerCase();
            // A primary path containing "emmc" is deleted whatever the filter is; the next branch
            // applies the filter otherwise.
            if (fileExists && (deleteAll || filePath.contains("emmc"))) {
                deleteFile.delete();
            } else if (fileExists && (deleteAll || filePath.contains(excludeRatings))) {
                deleteFile.delete();
            }
        }

        if (StorageLocator.isExternalPresent()) {
            File deleteFile = getRatingsFile(StorageLocator.getSecondaryDir());

            if (deleteFile.exists()) {
                String filePath = deleteFile.getAbsolutePath();
                filePath = filePath.toLowerCase();
                // The secondary file is matched only against the filter, with no "emmc" rule.
                if (deleteAll || filePath.contains(excludeRatings)) {
                    deleteFile.delete();
                }
            }
        }
    }

    /**
     * dir/syncr/DeltaRatings.xml, the destination mergeRatings copies the merged file to.
     */
    private static File getDeltaRatingsFile(File aSyncDir) {
        return new File(getSyncDir(aSyncDir) + "/DeltaRatings.xml");
    }

    /**
     * Inverse of encodeFileName: null passes through, other input is trimmed and each escape code
     * point turned back into its character. Text that already held an escape code point before
     * encoding decodes to the reserved character, so the round trip is exact only without them.
     */
    public static String decodeFileName(String aString) {
        if (aString == null) {
            return null;
        }
        String s = aString.trim();
        if (s.contains(QUOTE_ESCAPE)) {
            s = s.replace(QUOTE_ESCAPE, QUOTE);
        }
        if (s.contains(STAR_ESCAPE)) {
            s = s.replace(STAR_ESCAPE, STAR);
        }
        if (s.contains(COLON_ESCAPE)) {
            s = s.replace(COLON_ESCAPE, COLON);
        }
        if (s.contains(LESS_THAN_ESCAPE)) {
            s = s.replace(LESS_THAN_ESCAPE, LESS_THAN);
        }
        if (s.contains(GREATER_THAN_ESCAPE)) {
            s = s.replace(GREATER_THAN_ESCAPE, GREATER_THAN);
        }
        if (s.contains(QUESTION_ESCAPE)) {
            s = s.replace(QUESTION_ESCAPE, QUESTION);
        }
        if (s.contains(PIPE_ESCAPE)) {
            s = s.replace(PIPE_ESCAPE, PIPE);
        }
        if (s.contains(BACKSLASH_ESCAPE)) {
            s = s.replace(BACKSLASH_ESCAPE, BACKSLASH);
        }
        if (s.contains(SLASH_ESCAPE)) {
            s = s.replace(SLASH_ESCAPE, SLASH);
        }
        return s;
    }

    /**
     * Looks up songId before escaping, so SongStore sees the fields as given; the store is closed
     * even if findSongId throws. Any exception skips the merge entirely.
     */
    public static void updateRating(Context aContext, long rating, String song, String artist,
            String album, String filePath) {
        long songId = 0;
        try {
            SongStore songStore = new SongStore(aContext);
            try {
                songId = songStore.findSongId(song, artist, album, filePath);
            } finally {
                songStore.close();
            }

            // Escaped so the stored names cannot hold the nine reserved characters.
            song = RatingsFiles.encodeFileName(song);
            artist = RatingsFiles.encodeFileName(artist);
            album = RatingsFiles.encodeFileName(album);

            // 1 selects the secondary storage, 2 the primary one
            int installSelection = MediaButtonHelper.getResolvedInstallSelection(aContext);
            // Both stay null if installSelection is neither 1 nor 2.
            File syncDir = null;
            File deltaRatingsFilePath = null;
            if (installSelection == 1) {
                File secondaryDir = StorageLocator.getSecondaryDir();
                syncDir = getSyncDir(secondaryDir);
                deltaRatingsFilePath = getDeltaRatingsFile(secondaryDir);
            } else if (installSelection == 2) {
                File primaryDir = StorageLocator.getPrimaryDir();
                syncDir = getSyncDir(primaryDir);
                deltaRatingsFilePath = getDeltaRatingsFile(primaryDir);
            }

            mergeRatings(aContext, syncDir, deltaRatingsFilePath, rating, song, artist, album,
                    songId);
        } catch (Exception e) {
        }
    }

    /**
     * Appends "/syncr" to the given directory; every ratings path in this class is built under it.
     */
    private static File getSyncDir(File aDir) {
        return new File(aDir + "/syncr");
    }
}
