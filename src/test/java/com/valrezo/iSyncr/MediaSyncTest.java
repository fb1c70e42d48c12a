/*
 * Checks how files a desktop leaves on storage reach the media library once the media scanner
 * finishes. scan() broadcasts the scanner-finished intent and then runs the LiveListService that
 * the broadcast starts. Tests then read the results back from the media store, the app's own songs
 * database and the delta ratings file. The static helpers are shared with the other sync and
 * live-list tests, which depend on their file locations under the syncr folder and on their query
 * shapes. Every test starts with storage mounted and three songs in the library.
 */
package com.valrezo.iSyncr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.valrezo.Host;
import com.valrezo.mediaWidget.RatingsFiles;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The desktop's files on the storage come into the media library when the scanner finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSyncTest
{
	/**
	 * Four ratings entries: three match library files by filename, and lost.mp3 has no file, so
	 * only three rows reach the database. The second entry's song name differs from its library
	 * title, yet the test expects it matched, so matching does not need the exact title.
	 */
	static final String RATINGS = "<library>\n"
			+ "<song songName=\"First Song\" artistName=\"Ann\" albumName=\"Alpha\" rating=\"5\" playcount=\"7\" skipcount=\"1\""
			+ " filename=\"song1.mp3\" identifier=\"101\"/>\n"
			+ "<song songName=\"Secnod Song\" artistName=\"Bob\" albumName=\"Beta\" rating=\"4\" playcount=\"2\" skipcount=\"0\""
			+ " filename=\"song2.mp3\" identifier=\"102\"/>\n"
			+ "<song songName=\"Third Song\" artistName=\"Cat\" albumName=\"Gamma\" rating=\"2\" playcount=\"0\" skipcount=\"3\""
			+ " filename=\"song3.mp3\" identifier=\"103\"/>\n"
			+ "<song songName=\"Lost Song\" artistName=\"Dan\" albumName=\"Delta\" rating=\"3\" filename=\"lost.mp3\"/>\n"
			+ "</library>";
	/**
	 * One live list of songs rated above 3, capped at 1000 and sorted by title ascending; with
	 * RATINGS that gives song1 (rating 5) and song2 (rating 4).
	 */
	static final String TOP_RATED = "<lists><playlist name=\"Top Rated\" limit=\"1000\" limitby=\"highestRating\" sortby=\"title\""
			+ " ascending=\"true\"><rule required=\"false\" field=\"rating\" operation=\"isGreater\" value=\"3\"/></playlist></lists>";

	private File song1;
	private File song2;
	private File song3;

	@Before
	public void host() throws Exception
	{
		Host.mountStorage();
		Host.installMediaStore();
		song1 = Host.addSong("First Song", "Ann", "Alpha", "Music/song1.mp3");
		song2 = Host.addSong("Second Song", "Bob", "Beta", "Music/song2.mp3");
		song3 = Host.addSong("Third Song", "Cat", "Gamma", "Music/song3.mp3");
	}

	public static File syncr(String name)
	{
		return new File(StorageLocator.externalStorage, "syncr/" + name);
	}

	static void write(File file, String text) throws Exception
	{
		// The parent folder is created first because Files.write does not create missing
		// directories.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	/**
	 * The media scanner finishes on the storage; the sync it starts runs to its end.
	 */
	static void scan()
	{
		Host.broadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(StorageLocator.externalStorage)));
		// The broadcast only starts the service; running it here lets the sync finish before the
		// test reads results.
		Host.runStartedService(LiveListService.class);
	}

	/**
	 * The songs of a playlist in the media library, in play order, or null when there is none.
	 */
	static List<String> playlist(String name)
	{
		Cursor lists = Host.app().getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				new String[] { "_id" }, "name = ?", new String[] { name }, null);
		List<String> paths = null;
		if (lists.moveToFirst())
		{
			// Exactly one playlist of that name must exist, which is how repeated scans are shown
			// not to duplicate it.
			assertEquals(1, lists.getCount());
			paths = new ArrayList<String>();
			Cursor members = Host.app().getContentResolver().query(
					MediaStore.Audio.Playlists.Members.getContentUri("external", lists.getLong(0)), new String[] { "_data" },
					null, null, "play_order");
			while (members.moveToNext())
				paths.add(members.getString(0));
			members.close();
		}
		lists.close();
		return paths;
	}

	/**
	 * Path to {rating, play count, skip count, identifier} of every song in iSyncr.db.
	 */
	public static Map<String, List<Long>> database()
	{
		SQLiteDatabase db = SQLiteDatabase.openDatabase(syncr("iSyncr.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Map<String, List<Long>> rows = new HashMap<String, List<Long>>();
		// Each row is keyed by path and mapped to rating, play count, skip count and id, where the
		// id carries the identifier from the ratings file.
		Cursor c = db.rawQuery("SELECT _path, _rating, _playcount, _skipcount, _id FROM songs", null);
		while (c.moveToNext())
			rows.put(c.getString(0), List.of(c.getLong(1), c.getLong(2), c.getLong(3), c.getLong(4)));
		c.close();
		db.close();
		return rows;
	}

	public static Map<String, String> deltaRatings() throws Exception
	{
		NodeList songs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(syncr("DeltaRatings.xml"))
				.getElementsByTagName("song");
		Map<String, String> ratings = new HashMap<String, String>();
		for (int i = 0; i < songs.getLength(); i++)
		{
			Element song = (Element) songs.item(i);
			// Keyed by song name, so if a name appeared twice the later entry would replace the
			// earlier one.
			ratings.put(song.getAttribute("songName"), song.getAttribute("rating"));
		}
		return ratings;
	}

	@Test
	public void ratingsOfMatchedSongsGoIntoTheDatabase() throws Exception
	{
		write(syncr("Ratings.xml"), RATINGS);
		scan();
		Map<String, List<Long>> rows = database();
		// Three rows rather than four, because the lost.mp3 entry has no song on storage; the
		// ratings file is deleted once it has been imported.
		assertEquals(3, rows.size());
		assertEquals(List.of(5L, 7L, 1L, 101L), rows.get(song1.getAbsolutePath()));
		assertEquals(List.of(4L, 2L, 0L, 102L), rows.get(song2.getAbsolutePath()));
		assertEquals(List.of(2L, 0L, 3L, 103L), rows.get(song3.getAbsolutePath()));
		assertFalse(syncr("Ratings.xml").exists());
	}

	@Test
	public void playlistFilesBecomeLibraryPlaylistsOnce() throws Exception
	{
		File plb = new File(StorageLocator.externalStorage, "Music/Road.plb");
		// missing.mp3 has no file, so the library playlist keeps only song1 and song2, in file
		// order.
		write(plb, "song1.mp3\nmissing.mp3\nsong2.mp3\n");
		ContentValues old = new ContentValues();
		old.put("name", "Old");
		// This library playlist points at an m3u file that does not exist on storage, and the scan
		// removes it.
		old.put("_data", new File(StorageLocator.externalStorage, "Music/Old.m3u").getAbsolutePath());
		Host.app().getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, old);
		scan();
		List<String> road = List.of(song1.getAbsolutePath(), song2.getAbsolutePath());
		assertEquals(road, playlist("Road"));
		// Importing the plb file also writes an m3u copy next to it.
		assertTrue(new File(StorageLocator.externalStorage, "Music/Road.m3u").exists());
		assertEquals(null, playlist("Old"));
		scan();
		assertEquals(road, playlist("Road"));
	}

	@Test
	public void liveListFollowsRatingsAndTheDeltaFileKeepsEveryChange() throws Exception
	{
		write(new File(Host.app().getFilesDir(), "livelists.xml"), TOP_RATED);
		write(syncr("Ratings.xml"), RATINGS);
		scan();
		assertEquals(List.of(song1.getAbsolutePath(), song2.getAbsolutePath()), playlist("Top Rated"));

		// Rating song1 at 1 drops it below the threshold and leaves only song2; rating song3 at 5
		// then adds it after song2, because the list is sorted by title.
		RatingsFiles.sendRating(Host.app(), 1, "First Song", "Ann", "Alpha", song1.getAbsolutePath());
		Host.runStartedService(LiveListService.class);
		assertEquals(List.of(song2.getAbsolutePath()), playlist("Top Rated"));
		RatingsFiles.sendRating(Host.app(), 5, "Third Song", "Cat", "Gamma", song3.getAbsolutePath());
		Host.runStartedService(LiveListService.class);
		assertEquals(List.of(song2.getAbsolutePath(), song3.getAbsolutePath()), playlist("Top Rated"));
		// Both rating changes are kept in the delta file, not only the latest.
		Map<String, String> delta = deltaRatings();
		assertEquals("1", delta.get("First Song"));
		assertEquals("5", delta.get("Third Song"));
	}

	@Test
	public void ruleWithARangeThatIsNotOneLeavesTheOtherRulesWorking() throws Exception
	{
		// Either has an optional between rule with a single value, and Both has a required one.
		// Both lists are expected to hold song1 and song2, the same result as the isGreater 3 rule
		// alone, so a between rule lacking a second bound does not exclude songs.
		write(new File(Host.app().getFilesDir(), "livelists.xml"), "<lists>"
				+ "<playlist name=\"Either\" limit=\"1000\" limitby=\"highestRating\" sortby=\"title\" ascending=\"true\">"
				+ "<rule required=\"false\" field=\"rating\" operation=\"isGreater\" value=\"3\"/>"
				+ "<rule required=\"false\" field=\"lastSkipped\" operation=\"between\" value=\"2010\"/></playlist>"
				+ "<playlist name=\"Both\" limit=\"1000\" limitby=\"highestRating\" sortby=\"title\" ascending=\"true\">"
				+ "<rule required=\"true\" field=\"rating\" operation=\"between\" value=\"4\"/>"
				+ "<rule required=\"true\" field=\"rating\" operation=\"isGreater\" value=\"3\"/></playlist></lists>");
		write(syncr("Ratings.xml"), RATINGS);
		scan();
		assertEquals(List.of(song1.getAbsolutePath(), song2.getAbsolutePath()), playlist("Either"));
		assertEquals(List.of(song1.getAbsolutePath(), song2.getAbsolutePath()), playlist("Both"));
	}

	@Test
	public void scanNotificationShowsWhileTheScannerRuns()
	{
		// Notifications are shown only while this setting is on.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("show_notifications2", true).commit();
		NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		Host.broadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(StorageLocator.externalStorage)));
		// The scanner-started broadcast posts one notification, and the finished scan clears it.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		scan();
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void scanAfterAnMtpSessionStillImportsTheRatings() throws Exception
	{
		write(new File(Host.app().getFilesDir(), "livelists.xml"), TOP_RATED);
		// An MTP session end runs the service first; the later scan must still import the ratings
		// and rebuild the list.
		Host.broadcast(new Intent("android.provider.action.MTP_SESSION_END"));
		Host.runStartedService(LiveListService.class);
		write(syncr("Ratings.xml"), RATINGS);
		scan();
		assertEquals(3, database().size());
		assertFalse(syncr("Ratings.xml").exists());
		assertEquals(List.of(song1.getAbsolutePath(), song2.getAbsolutePath()), playlist("Top Rated"));
	}
}
