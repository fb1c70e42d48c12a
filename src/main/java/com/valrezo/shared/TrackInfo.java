/*
 * Value holder for one song: text fields, numeric fields and a flag, plus a case-insensitive key
 * built from title, artist, album and the genre field.
 */
package com.valrezo.shared;

/**
 * One song of the desktop's Ratings.xml, as SongXmlHandler reads it. The field names are those of
 * a playing track; what they hold here: position the rating, playTime the skip count, totalTime
 * the play count, scrobbleTime the last played date, lastPlayed the last skipped date, startTime
 * the date added, trackNumber the desktop's identifier, scrobbled the podcast flag and genre the
 * file name.
 */
public class TrackInfo
{
	/**
	 * Text fields start as "", so getKey never contains the word null for a field that was never
	 * set.
	 */
	public String track = "";
	public String artist = "";
	public String album = "";
	public String genre = "";
	public long position;
	public long playTime;
	public long totalTime;
	public long scrobbleTime;
	public long lastPlayed;
	public long startTime;
	public long trackNumber;
	public boolean scrobbled;

	/**
	 * Key of a song: title, artist, album and file name, compared without case.
	 */
	public static String buildKey(String title, String artist, String album, String fileName)
	{
		// Joining with newlines keeps fields apart, so ("ab","c",…) and ("a","bc",…) give
		// different keys. For example buildKey("Song","Ann","Alpha","a.mp3") gives
		// "song\nann\nalpha\na.mp3", lowercased with the default locale.
		return (title + "\n" + artist + "\n" + album + "\n" + fileName).toLowerCase();
	}

	public String getKey()
	{
		// genre is passed as the file-name part of the key.
		return buildKey(track, artist, album, genre);
	}
}
