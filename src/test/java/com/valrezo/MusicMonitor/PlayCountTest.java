/*
 * Checks play and skip counting end to end. Each test simulates player broadcasts, advances the
 * simulated clock between them, and reads the app's play-count XML to check the counts. broadcast
 * pushes every intent through the receiver, MusicInterpretationService and then
 * MusicMonitoringService. The setup loads three 3-minute songs, which the media store numbers 1 to
 * 3 in insertion order.
 */
package com.valrezo.MusicMonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.valrezo.Host;
import com.valrezo.MusicMonitor2.MusicInterpretationService;
import com.valrezo.iSyncr.LiveListService;
import com.valrezo.iSyncr.MediaSyncTest;
import com.valrezo.mediaWidget.RatingsHandlerRetrieverService;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Play and skip counting on a Nexus S with Gingerbread (API 10), from the players' broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayCountTest
{
	/**
	 * Files of the three songs in TITLES order, filled by host before every test.
	 */
	private File[] songs = new File[3];
	private static final String[] TITLES = { "First Song", "Second Song", "Third Song" };

	@Before
	public void host() throws Exception
	{
		Host.device("Nexus S", "crespo", 10);
		Host.mountStorage();
		Host.installMediaStore();
		songs[0] = Host.addSong(TITLES[0], "Ann", "Alpha", "Music/song1.mp3");
		songs[1] = Host.addSong(TITLES[1], "Bob", "Beta", "Music/song2.mp3");
		songs[2] = Host.addSong(TITLES[2], "Cat", "Gamma", "Music/song3.mp3");
	}

	/**
	 * A player broadcasts; the app takes it in as far as the play counter.
	 */
	private static void broadcast(Intent intent)
	{
		Host.broadcast(intent);
		// The two services run one after the other; the test fails if either is not started or
		// never stops itself.
		Host.runStartedService(MusicInterpretationService.class);
		Host.runStartedService(MusicMonitoringService.class);
	}

	/**
	 * The stock player starts playing song n (0-based); the media store numbers songs from 1.
	 */
	private static void songChanges(int n)
	{
		// The id goes as a long. For example, songChanges(1) sends id 2, the second song added.
		broadcast(new Intent("com.android.music.metachanged").putExtra("id", (long) n + 1).putExtra("track", TITLES[n]));
	}

	private static void wait(Duration time)
	{
		// Moves the simulated clock forward, which the app reads as elapsed play time.
		ShadowSystemClock.advanceBy(time);
	}

	/**
	 * The play-count file's songs, by name: {playcount, skipcount, lastPlayed, isVideo}.
	 */
	private static Map<String, String[]> playCounts() throws Exception
	{
		// The file name comes from the app's string resource, resolved inside the syncr folder.
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(MediaSyncTest.syncr(Host.app().getString(com.valrezo.iSyncr.R.string.xml_file_name)))
				.getElementsByTagName("song");
		Map<String, String[]> counts = new HashMap<String, String[]>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Element song = (Element) nodes.item(i);
			// put returns the previous value, so a second song element with the same songName
			// fails the test.
			assertNull("one entry a song", counts.put(song.getAttribute("songName"), new String[] { song.getAttribute("playcount"),
					song.getAttribute("skipcount"), song.getAttribute("lastPlayed"), song.getAttribute("isVideo") }));
		}
		return counts;
	}

	@Test
	public void songPlayedToTheEndCountsOnePlay() throws Exception
	{
		songChanges(0);
		wait(Duration.ofMinutes(3));
		songChanges(1);
		String[] first = playCounts().get(TITLES[0]);
		assertEquals("1", first[0]);
		// the app runs on the simulated clock
		assertEquals(String.valueOf(SystemClock.uptimeMillis() / 1000), first[2]);
		// LiveListService carries the count into the database, where index 1 of the song's row
		// holds 1.
		Host.runStartedService(LiveListService.class);
		assertEquals(1L, (long) MediaSyncTest.database().get(songs[0].getAbsolutePath()).get(1));
	}

	@Test
	public void songsLeftEarlyCountNothingOrASkip() throws Exception
	{
		songChanges(0);
		wait(Duration.ofSeconds(2));
		songChanges(1);
		wait(Duration.ofSeconds(30));
		songChanges(2);
		Map<String, String[]> counts = playCounts();
		assertNull(counts.get(TITLES[0]));
		assertEquals("0", counts.get(TITLES[1])[0]);
		assertEquals("1", counts.get(TITLES[1])[1]);
	}

	@Test
	public void songOnRepeatCountsItsLoopsRoundedFromAHalf() throws Exception
	{
		songChanges(0);
		wait(Duration.ofSeconds(324));
		songChanges(1);
		wait(Duration.ofSeconds(432));
		songChanges(2);
		Map<String, String[]> counts = playCounts();
		assertEquals("2", counts.get(TITLES[0])[0]);
		assertEquals("2", counts.get(TITLES[1])[0]);
	}

	@Test
	public void secondPlayAddsToTheSameEntry() throws Exception
	{
		// Song 0 plays twice, song 1 plays between and after, and each play lasts the full 3
		// minutes.
		for (int song : new int[] { 0, 1, 0, 1 })
		{
			songChanges(song);
			wait(Duration.ofMinutes(3));
		}
		// Both plays of song 0 end up in one entry with count 2, and playCounts would fail on a
		// duplicate entry.
		assertEquals("2", playCounts().get(TITLES[0])[0]);
	}

	@Test
	public void songNamedByItsContentUriOutlivesTheServiceBetweenBroadcasts() throws Exception
	{
		broadcast(new Intent("com.android.music.metachanged").putExtra("id", Uri.parse("content://media/external/audio/media/1"))
				.putExtra("track", TITLES[0]));
		wait(Duration.ofMinutes(3));
		songChanges(1);
		assertEquals("1", playCounts().get(TITLES[0])[0]);
	}

	@Test
	public void playersOwnBroadcastRepeatingTheScrobblersSongIsIgnored() throws Exception
	{
		Intent scrobbler = new Intent("com.example.aslfms.notify.playstatechanged").putExtra("state", 0).putExtra("duration", 180);
		broadcast(new Intent(scrobbler).putExtra("track", TITLES[0]).putExtra("artist", "Ann").putExtra("album", "Alpha"));
		wait(Duration.ofSeconds(150));
		songChanges(0);
		wait(Duration.ofSeconds(30));
		broadcast(new Intent(scrobbler).putExtra("track", TITLES[1]).putExtra("artist", "Bob").putExtra("album", "Beta"));
		assertEquals("1", playCounts().get(TITLES[0])[0]);
	}

	@Test
	public void videoPlayIsLoggedAsAVideoAndStaysOffTheWidgets() throws Exception
	{
		Intent video = new Intent("com.valrezo.VideoPlaycountBroadcast").putExtra("track", "Holiday").putExtra("artist", "Me")
				.putExtra("album", "Home").putExtra("secs", 60);
		broadcast(new Intent(video).putExtra("playing", true));
		wait(Duration.ofMinutes(1));
		broadcast(new Intent(video).putExtra("playing", false));
		String[] holiday = playCounts().get("Holiday");
		assertEquals("1", holiday[0]);
		assertEquals("true", holiday[3]);
		// RatingsHandlerRetrieverService must not have been started for the video.
		for (Intent started : shadowOf(Host.app()).getAllStartedServices())
			assertTrue(!started.getComponent().getClassName().equals(RatingsHandlerRetrieverService.class.getName()));
	}
}
