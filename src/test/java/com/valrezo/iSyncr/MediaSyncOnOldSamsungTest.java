/*
 * Runs the media sync on an emulated API 8 device whose media library keeps a second copy of each
 * playlist under music_playlists. That copy is read back by playlist name, with its members
 * ordered by path. The test checks that two scans of the same playlist file leave each song in the
 * copy once. It also checks that a song dropped from the file disappears from the copy after the
 * next scan.
 */
package com.valrezo.iSyncr;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.valrezo.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Media sync on a Samsung Vibrant with Froyo (API 8), whose media library mirrors its playlists
 * for MTP.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSyncOnOldSamsungTest
{
	private static final Uri MIRROR = Uri.parse("content://media/external/audio/music_playlists");

	@Before
	public void host()
	{
		// Sets the device model, device name and API level that the code under test reads.
		Host.device("SGH-T959", "vibrantmtd", 8);
		Host.mountStorage();
		Host.installMediaStore();
		// before Honeycomb, playlist files are imported only with this setting
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("forceplaylists", true).commit();
	}

	/**
	 * The files of a playlist's mirror, by path.
	 */
	private static List<String> mirror(String name)
	{
		// Assumes the playlist exists: moveToFirst is not checked, so a missing name fails when
		// column 0 is read.
		Cursor list = Host.app().getContentResolver().query(MIRROR, new String[] { "_id" }, "name = ?", new String[] { name }, null);
		list.moveToFirst();
		Cursor members = Host.app().getContentResolver().query(Uri.withAppendedPath(MIRROR, list.getLong(0) + "/members"),
				new String[] { "audio_data" }, null, null, "audio_data");
		list.close();
		List<String> paths = new ArrayList<String>();
		while (members.moveToNext())
			paths.add(members.getString(0));
		members.close();
		return paths;
	}

	@Test
	public void playlistMirrorHoldsEachMemberOnceAndLosesTheOneTakenOut() throws Exception
	{
		String[] songs = new String[3];
		for (int i = 0; i < 3; i++)
			songs[i] = Host.addSong("Song " + i, "Ann", "Alpha", "Music/song" + i + ".mp3").getAbsolutePath();
		File plb = new File(StorageLocator.externalStorage, "Music/Road.plb");
		MediaSyncTest.write(plb, "song0.mp3\nsong1.mp3\nsong2.mp3\n");
		MediaSyncTest.scan();
		// Scanning twice is deliberate, because a second import of the same file must not add its
		// songs again.
		MediaSyncTest.scan();
		assertEquals(List.of(songs), mirror("Road"));
		MediaSyncTest.write(plb, "song0.mp3\nsong2.mp3\n");
		MediaSyncTest.scan();
		assertEquals(List.of(songs[0], songs[2]), mirror("Road"));
	}
}
