/*
 * Imports ratings and play history into a SongStore and rebuilds smart playlists from it. runSync
 * loads the rating files via RatingsFiles and matches each entry to MediaStore audio rows
 * (matchTracks, matchByFileName, matchByFilePath). Each match passes through applyTagFixes, and
 * all matches are saved together. syncPlaylists then loads the playlist definitions and
 * filterUnchangedFields drops those the changed field cannot affect. applySmartRules turns each
 * remaining playlist's rules into SQL, then limits, sorts and exports the result. Field codes are
 * 0 for a full sync, 1 for rating, 2 for play and 3 for skip, and most steps call throwIfScanning
 * so a running media scan aborts the work.
 */
package com.valrezo.iSyncr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.valrezo.mediaWidget.RatingsFiles;
import com.valrezo.shared.Track;
import com.valrezo.shared.TrackInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MediaStoreSync {
	/**
	 * Parses the Build.VERSION.SDK string as a float, so this is true on API level 8 and up;
	 * applyTagFixes writes the IS_PODCAST column only when it is set.
	 */
	private static final boolean sdkSupportsNewApi = Float.valueOf(Build.VERSION.SDK) >= 8.0F;
	
	/**
	 * Scores how well a MediaStore row's tags fit a ratings entry, where a higher score is a
	 * better fit. The title counts double; if it scores 0, the entry's genre field (a file name
	 * everywhere in this class) is compared with the title instead, still doubled. Artist and
	 * album add once each. Example: if SongStore.matchScore gives 1 for title, artist and album,
	 * the total is 2 + 1 + 1 = 4.
	 */
	public static int matchScore(TrackInfo ratings, String track, String artist, String album)
	{
		int score = 0;
		
		score += 2 * SongStore.matchScore(ratings.track, track);
		
		// if the track name is completely off, look at the filename
		if (score == 0)
		{
			score += 2 * SongStore.matchScore(ratings.genre, track);
		}
		
		score += SongStore.matchScore(ratings.artist, artist);
		score += SongStore.matchScore(ratings.album, album);
		
		return score;
	}
	
	/**
	 * Maps a ratings entry plus the row's current tags onto SongStore column names. Several
	 * TrackInfo fields land under different names: position to _rating, trackNumber to _id,
	 * totalTime to _playcount, playTime to _skipcount, scrobbleTime to _playedDate, lastPlayed to
	 * _skippedDate and startTime to _dateAdded. The scrobbled flag is stored in _isPodcast as 1 or
	 * 0.
	 */
	private static ContentValues buildContentValues(TrackInfo ratings, String track, String artist, String genre, String album, String file, Long year, Long trackNumber)
	{
		ContentValues values = new ContentValues();
		
		values.put("_path", file);
		values.put("_name", track);
		values.put("_artist", artist);
		values.put("_album", album);
		
		values.put("_rating", ratings.position);
		values.put("_id", ratings.trackNumber);
		values.put("_genre", genre);
		values.put("_playcount", ratings.totalTime);
		values.put("_skipcount", ratings.playTime);
		values.put("_year", year);
		values.put("_playedDate", ratings.scrobbleTime);
		values.put("_skippedDate", ratings.lastPlayed);
		values.put("_isPodcast", (ratings.scrobbled ? 1L : 0L));
		values.put("_dateAdded", ratings.startTime);
		values.put("_trackNumber", trackNumber);
		
		return values;
	}
	
	/**
	 * Throws MediaScannerRunningError while MediaScanner reports a scan, and otherwise yields the
	 * thread. Long loops call it between steps, so a sync stops soon after a scan begins, and the
	 * public entry points catch the error and return quietly.
	 */
	public static void throwIfScanning() throws MediaScannerRunningError
	{
		if (MediaScanner.isScanning())
		{
			throw new MediaScannerRunningError();
		}
		else
		{
			Thread.yield();
		}
	}
	
	/**
	 * Rebuilds every playlist whose rules or limit can depend on the given field. Callers pass 0
	 * for a full sync, 1 after a rating change, 2 after a play and 3 after a skip.
	 */
	private static void syncPlaylists(Context context, int field) throws MediaScannerRunningError, IOException, ParserConfigurationException, SAXException
	{
		// throw if the media scanner is running
		throwIfScanning();
		
		// load relevent playlists
		List<PlaylistData> playlists = new ArrayList<PlaylistData>();
		LiveListStore.loadPlaylists(context, playlists);
		// Checked again because loading the playlists may take long enough for a scan to start.
		throwIfScanning();
		
		// An empty list skips filtering, and a list emptied by the filter skips the rule pass.
		if (playlists.size() > 0)
		{
			// remove all playlists without a change
			filterUnchangedFields(playlists, field);
			
			// apply smart rules
			if (playlists.size() > 0)
				applySmartRules(context, playlists, field);
		}
	}
	
	/**
	 * For each entry not yet matched that has a non-empty file name, queries the MediaStore rows
	 * whose _data ends with that name. It scores every row with matchScore and keeps all rows tied
	 * for the best score. Each kept row goes through applyTagFixes into matches, and the entry
	 * leaves searchMap. Example: rows scoring 4, 6 and 6 keep both rows that score 6.
	 */
	private static void matchByFilePath(Context context, Uri contentUri, String[] cols, Map<String, TrackInfo> searchMap, List<ContentValues> matches)
	{
		// Old style check of filename
		Set<String> genres = new HashSet<String>(searchMap.keySet());
		// Iterates a copy of the keys because matched entries are removed from searchMap inside
		// the loop.
		for (String genre : genres)
		{
			TrackInfo ratings = searchMap.get(genre);
			
			if (ratings.genre.length() != 0)
			{
				// The wildcard sits only at the front, so this is a suffix match: "song.mp3" fits
				// both "/music/song.mp3" and "/music/mysong.mp3".
				String where = "_data LIKE "
					+ DatabaseUtils.sqlEscapeString("%" + ratings.genre);
				Cursor cursor = MediaPlaylistSync.querySafe(context, contentUri, cols, where, null, null);
				if (cursor != null)
				{
					List<ContentValues> oldStyleMatches = new ArrayList<ContentValues>();
					// Starts below any real score so the first row always opens the list.
					int score = -1;
					if (cursor.moveToFirst())
					{
						int titleColumn = cursor.getColumnIndex("title");
						int artistColumn = cursor.getColumnIndex("artist");
						int albumColumn = cursor.getColumnIndex("album");
						int dataColumn = cursor.getColumnIndex("_data");
						int yearColumn = cursor.getColumnIndex("year");
						int trackNumberColumn = cursor.getColumnIndex("track");
						do
						{
							// Null, empty and "<unknown>" tags all become "unknown", which is the
							// value applyTagFixes tests before filling in artist and album.
							String title = cursor.getString(titleColumn);
							if ((title == null) || (title.length() == 0)
								|| title.equals("<unknown>"))
							{
								title = "unknown";
							}
							else
							{
								title = title.trim();
							}
							
							String artist = cursor.getString(artistColumn);
							if ((artist == null) || (artist.length() == 0)
								|| artist.equals("<unknown>"))
							{
								artist = "unknown";
							}
							else
							{
								artist = artist.trim();
							}
							
							String album = cursor.getString(albumColumn);
							if ((album == null) || (album.length() == 0)
								|| album.equals("<unknown>"))
							{
								album = "unknown";
							}
							else
							{
								album = album.trim();
							}
							int curScore = matchScore(ratings, title, artist, album);
							
							// A strictly better score discards the earlier candidates, while an
							// equal score adds to them below.
							if (curScore > score)
							{
								// This one scored higher than our previous guess
								// so replace it
								score = curScore;
								oldStyleMatches = new ArrayList<ContentValues>();
								oldStyleMatches.add(buildContentValues(ratings, title, artist, "", album,
									cursor.getString(dataColumn), cursor
										.getLong(yearColumn), cursor
										.getLong(trackNumberColumn)));
							}
							else if (curScore == score)
							{
								// Equally good matches are all kept
								oldStyleMatches.add(buildContentValues(ratings, title, artist, "", album,
									cursor.getString(dataColumn), cursor
										.getLong(yearColumn), cursor
										.getLong(trackNumberColumn)));
							}
						} while (cursor.moveToNext());
					}
					cursor.close();
					
					int nthMediaList = oldStyleMatches.size();
					// Only matched entries leave searchMap, so unmatched ones stay for the other
					// matching pass.
					if (nthMediaList > 0)
					{
						for (ContentValues values : oldStyleMatches)
							applyTagFixes(context, ratings, matches, values, contentUri);
						searchMap.remove(genre);
					}
				}
			}
		}
	}
	
	/**
	 * Runs only while MediaPlaylistSync holds cached paths. Each playlist candidate whose
	 * tieBreaker path is not cached is dropped from songKeys and its row is removed from the
	 * SongStore. It iterates a copy of the keys because songKeys shrinks in the loop.
	 */
	private static void pruneMissingTracks(Context context, SongStore data, Map<RuleRowComparator, RuleRowComparator> songKeys) throws MediaScannerRunningError
	{
		throwIfScanning();
		if (MediaPlaylistSync.countCachedPaths(context) > 0)
		{
			Set<RuleRowComparator> entries = new HashSet<RuleRowComparator>(songKeys.keySet());
			for (RuleRowComparator entry : entries)
			{
				throwIfScanning();
				if (MediaPlaylistSync.isCached(context, entry.tieBreaker) == false)
				{
					data.removePath(entry.tieBreaker);
					songKeys.remove(entry);
				}
			}
		}
	}

	/**
	 * Updates the stored counts first, then rebuilds only the playlists that depend on skips (3)
	 * or plays (2). A running scan ends it quietly, while IO and XML errors from loading playlists
	 * reach the caller.
	 */
	public static void recordPlayback(Context context, Track track, int playInc, boolean skipped, Long eventTime) throws IOException, ParserConfigurationException, SAXException
	{
		try
		{
			updatePlayStats(context, track, skipped, playInc, eventTime);
			
			if (skipped)
			{
				syncPlaylists(context, 3);
			}
			else
			{
				syncPlaylists(context, 2);
			}
		}
		catch (MediaScannerRunningError e)
		{
			// do nothing
		}
	}
	
	/**
	 * Resolves the track to a stored path, reads the current count and writes back the new count
	 * with eventTime as the date. A skip adds 1, and a play adds playInc only when playInc is
	 * above 0. Example: a stored _playcount of 5 and playInc 2 writes 7. If update reports false,
	 * the path and basic tags are added and a new row is saved. Every exception is swallowed, and
	 * the store is always closed.
	 */
	public static void updatePlayStats(Context context, Track track, boolean skipped, int playInc, Long eventTime)
	{
		SongStore data = new SongStore(context);
		try
		{
			String path = MediaPlaylistSync.resolveTrackPath(context, track.getTrack(), track.getArtist(), track.getAlbum(), track.getSongPath());
			
			ContentValues values = new ContentValues();
			if (skipped)
			{
				String[] cols = {"_skipcount"};
				// A missing row counts from 0, so the first recorded skip stores 1.
				Long skipped_n = 0L;
				Cursor c = data.query(cols, "_path = " + DatabaseUtils.sqlEscapeString(path), null);
				if (c != null)
				{
					if (c.moveToFirst())
						skipped_n = c.getLong(0);
					c.close();
				}
				skipped_n++;
				
				values.put("_skipcount", skipped_n);
				
				values.put("_skippedDate", eventTime);
			}
			
			if (playInc > 0)
			{
				String[] cols = {"_playcount"};
				Long played_n = 0L;
				Cursor c = data.query(cols, "_path = " + DatabaseUtils.sqlEscapeString(path), null);
				if (c != null)
				{
					if (c.moveToFirst())
						played_n = c.getLong(0);
					c.close();
				}
				played_n += playInc;
				
				values.put("_playcount", played_n);
				
				values.put("_playedDate", eventTime);
			}
			
			// Only the changed columns go to update; the insert path adds the identifying columns
			// the new row needs.
			if (data.update(path, values) == false)
			{
				values.put("_path", path);
				values.put("_name", track.getTrack());
				values.put("_artist", track.getArtist());
				values.put("_album", track.getAlbum());
				data.save(values);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			// Closed in finally so the store is released even when resolving or saving throws.
			data.close();
		}
	}
	
	/**
	 * Fills gaps in a matched MediaStore row from the ratings entry and always appends values to
	 * matches. It sets the podcast flag on API 8 and up, replaces the title when it equals the
	 * file name without its extension, and sets artist and album where the row has "unknown". Each
	 * change goes both into values and into a MediaStore update keyed by the file path. Any
	 * exception skips the remaining fixes but not the append.
	 */
	private static void applyTagFixes(Context context, TrackInfo ratings, List<ContentValues> matches, ContentValues values, Uri contentUri)
	{
		try
		{
			ContentValues songSync = new ContentValues();
			
			String trackName = values.getAsString("_path");
			
			if (sdkSupportsNewApi)
			{
				Long isPodcast = values.getAsLong("_isPodcast");
				if ((isPodcast != null) && (isPodcast == 1) && (trackName != null))
				{
					songSync.put(MediaStore.Audio.Media.IS_PODCAST, 1L);
				}
			}
			
			// is no track name set?
			String name = values.getAsString("_name");
			// Cuts the extension: "track01.mp3" becomes "track01". A name with no dot makes
			// substring throw, which the catch absorbs, so values is added unchanged.
			String genreName = ratings.genre.substring(0, ratings.genre
				.lastIndexOf('.'));
			// A title equal to the bare file name is treated as no real title and replaced with
			// the one from the ratings entry.
			if (name.equals(genreName) && !genreName.equals(ratings.track)
				&& (ratings.track != null))
			{
				songSync.put(MediaStore.Audio.Media.TITLE, ratings.track);
				values.put("_name", ratings.track);
			}
			// is no artist set?
			if (values.getAsString("_artist").equals("unknown")
				&& (ratings != null) && !ratings.artist.equals("unknown"))
			{
				songSync.put(MediaStore.Audio.Media.ARTIST, ratings.artist);
				values.put("_artist", ratings.artist);
			}
			// is no album set?
			if (values.getAsString("_album").equals("unknown")
				&& (ratings != null) && !ratings.album.equals("unknown"))
			{
				songSync.put(MediaStore.Audio.Media.ALBUM, ratings.album);
				values.put("_album", ratings.album);
			}
			
			// Push the changes!
			if (songSync.size() > 0)
			{
				// Limits the MediaStore update to the row whose DATA column equals the matched
				// file path.
				String where = MediaStore.Audio.Media.DATA + " = "
					+ DatabaseUtils.sqlEscapeString(trackName);
				context.getContentResolver()
					.update(contentUri, songSync, where, null);
			}
			
		}
		catch (Exception e)
		{
		}
		
		// Outside the try, so a failed fix still records the match for saving.
		matches.add(values);
	}
	
	/**
	 * Full sync: imports the rating files and rebuilds every playlist, then runs
	 * MediaPlaylistSync.syncAll, then clears the scan notification. Each block has its own catch,
	 * so a failure in the first block does not stop the second.
	 */
	public static void runSync(Context context, String mediaLoc)
	{
		try
		{
			// load ratings and sync from Media Widget files
			try
			{
				throwIfScanning();
				refreshMediaWidget(context, mediaLoc);
				throwIfScanning();
				// Field 0 keeps every playlist in the filter and clears the playlist caches in
				// applySmartRules.
				syncPlaylists(context, 0);
			}
			catch (Exception e)
			{
				
			}
			
			try
			{
				throwIfScanning();
				MediaPlaylistSync.syncAll(context);
			}
			catch (Exception e)
			{
				
			}
			
			// clear the scan notification
			ScanNotifier.cancelScanNotification(context);
		}
		catch (MediaScannerRunningError e)
		{
			// do nothing
		}
	}
	
	/**
	 * Rebuilds only the playlists that depend on ratings (field 1); a running scan ends it
	 * quietly.
	 */
	public static void runRatingSync(Context context, String song, String artist, String album, Long rating) throws IOException, ParserConfigurationException, SAXException
	{
		// Now sync...
		try
		{
			syncPlaylists(context, 1);
		}
		catch (MediaScannerRunningError e)
		{
			// nothing
		}
	}
	
	/**
	 * For each playlist, runs the optional (OR) rules and required (AND) rules as SQL against the
	 * SongStore. Candidates are kept in a TreeMap keyed by the limit column, so the first entries
	 * are the ones the limit keeps. Their values hold the sort column plus artist, artist and
	 * track number for the final order. Up to playlist.limit entries are exported, and a playlist
	 * with no matches is deleted. The store is closed in finally.
	 */
	private static void applySmartRules(Context context, List<PlaylistData> playlists, int field) throws MediaScannerRunningError
	{
		// clear playlist cache
		if (field == 0)
		{
			MediaPlaylistSync.clearCaches();
		}
		
		throwIfScanning();
		SongStore data = new SongStore(context);
		try
		{
			for (PlaylistData playlist : playlists)
			{
				Map<RuleRowComparator, RuleRowComparator> songKeys = new TreeMap<RuleRowComparator, RuleRowComparator>();
				
				// separate OR rules from required (AND) rules
				List<RuleBuilder> orRules = playlist.rules;
				List<RuleBuilder> andRules = new ArrayList<RuleBuilder>();
				List<RuleBuilder> handlerList = new ArrayList<RuleBuilder>();
				for (RuleBuilder rule : orRules)
				{
					if (rule.required)
					{
						andRules.add(rule);
					}
					else
					{
						// Inserting at index 0 reverses the order of the OR rules, which only
						// changes the order of terms in the WHERE text.
						handlerList.add(0, rule);
					}
				}
				orRules = handlerList;
				
				// getFieldType codes 1 to 3 are read from the cursor as longs and all others as
				// strings, so numeric columns compare as numbers.
				String sortCol = SongStore.toColumnName(playlist.sortBy);
				int sortColType = SongStore.getFieldType(sortCol);
				boolean sortAsc = playlist.ascending;
				
				String limitCol = SongStore.toColumnName(playlist.limitBy);
				int limitColType = SongStore.getFieldType(limitCol);
				boolean limitAsc = SongStore.isAscending(playlist.limitBy);
				
				// The code below reads these by position: 0 path, 1 limit column, 2 sort column, 3
				// and 4 artist, 5 track number.
				String[] cols = {"_path", limitCol, sortCol, "_artist", "_artist", "_trackNumber"};
				
				// handle the or statement(s)
				String where = "";
				// With no OR rules this block is skipped and songKeys is filled by the AND pass
				// alone.
				int nthMediaList = orRules.size();
				if (nthMediaList > 0)
				{
					int handlerIndex = 0;
					for (RuleBuilder rule : orRules)
					{
						String exec = SongStore.toColumnName(rule.field);
						
						// An operation matching none of these branches leaves only the column name
						// as its term.
						if (rule.operation.equals("contains"))
						{
							// contains
							exec += " LIKE " + DatabaseUtils.sqlEscapeString("%" + rule.value.replace("%", "_") + "%");
						}
						else if (rule.operation.equals("isNot"))
						{
							// is not
							exec += " != " + DatabaseUtils.sqlEscapeString(rule.value);
						}
						else if (rule.operation.equals("is"))
						{
							// is
							exec += " = " + DatabaseUtils.sqlEscapeString(rule.value);
						}
						else if (rule.operation.equals("isGreater"))
						{
							// is greater
							exec += " > " + DatabaseUtils.sqlEscapeString(rule.value);
						}
						else if (rule.operation.equals("isLess"))
						{
							// is less
							exec += " < " + DatabaseUtils.sqlEscapeString(rule.value);
						}
						else if (rule.operation.equals("doesNotContain"))
						{
							// does not contain
							exec += " NOT LIKE " + DatabaseUtils.sqlEscapeString("%" + rule.value.replace("%", "_") + "%");
						}
						else if (rule.operation.equals("between"))
						{
							// between
							String[] rangeArr = rule.value.split("-");
							// Splits on "-": "1990-1999" gives BETWEEN '1990' AND '1999'. A value
							// with no dash or several dashes, such as a negative bound, gives a
							// split length other than 2.
							if (rangeArr.length == 2)
							{
								String lowerString = rangeArr[0];
								String upperString = rangeArr[1];
								exec += " BETWEEN " + DatabaseUtils.sqlEscapeString(lowerString) + " AND " + DatabaseUtils.sqlEscapeString(upperString);
							}
							else
							{
								// malformed range: only the column name is added, as a condition of
								// its own
							}
						}
						
						where += exec;
						handlerIndex++;
						// Joins the terms with OR, with no separator after the last one.
						if (handlerIndex < nthMediaList)
						{
							where += " OR ";
						}
					}
					
					Cursor cursor = data.query(cols, where, null);
					if (cursor != null)
					{
						// Each flag list has one entry per element of the matching key or value
						// list: one for the limit key and four for the sort values.
						List<Boolean> ties = new ArrayList<Boolean>();
						ties.add(limitAsc);
						List<Boolean> sorts = new ArrayList<Boolean>();
						// orders
						sorts.add(sortAsc);
						sorts.add(true);
						sorts.add(true);
						sorts.add(true);
						
						if (cursor.moveToFirst())
						{
							do
							{
								String match = cursor.getString(0);
								
								List<Object> key = new ArrayList<Object>();
								// The type of the limit column decides whether the key holds a
								// long or a string.
								switch (limitColType)
								{
									case 1:
									case 2:
									case 3:
										key.add(cursor.getLong(1));
										break;
									default:
										key.add(cursor.getString(1));
										break;
								}
								
								RuleRowComparator songKey = new RuleRowComparator(match, key, ties);
								
								List<Object> values = new ArrayList<Object>();
								switch (sortColType)
								{
									case 1:
									case 2:
									case 3:
										values.add(cursor.getLong(2));
										break;
									default:
										values.add(cursor.getString(2));
										break;
								}
								
								values.add(cursor.getString(3));
								values.add(cursor.getString(4));
								values.add(cursor.getLong(5));
								
								RuleRowComparator songVals = new RuleRowComparator(match, values, sorts);
								
								// TreeMap keeps one entry per key that compares equal, so a later
								// row with an equal key replaces the earlier value.
								songKeys.put(songKey, songVals);
							} while (cursor.moveToNext());
						}
						cursor.close();
					}
				}
				
				// handle and statements
				where = "";
				// Required rules are joined with AND into one separate query over the same
				// columns.
				nthMediaList = andRules.size();
				if (nthMediaList > 0)
				{
					int handlerIndex = 0;
					for (RuleBuilder rule : andRules)
					{
						String exec = SongStore.toColumnName(rule.field);
						
						if (rule.operation.equals("contains"))
						{
							// contains
							exec += " LIKE " + DatabaseUtils.sqlEscapeString("%" + rule.value.replace("%", "_") + "%");
						}
						else if (rule.operation.equals("is"))
						{
							// ==
							exec += " = " + DatabaseUtils.sqlEscapeString(rule.value);
						}
						else if (rule.operation.equals("isNot"))
						{
							// !=
							exec += " != " + DatabaseUtils.sqlEscapeString(rule.value);
						}
						else if (rule.operation.equals("isGreater"))
						{
							// >
							exec += " > " + DatabaseUtils.sqlEscapeString(rule.value);
						}
						else if (rule.operation.equals("isLess"))
						{
							// <
							exec += " < " + DatabaseUtils.sqlEscapeString(rule.value);
						}
						else if (rule.operation.equals("doesNotContain"))
						{
							// NOT LIKE
							exec += " NOT LIKE " + DatabaseUtils.sqlEscapeString("%" + rule.value.replace("%", "_") + "%");
						}
						else if (rule.operation.equals("between"))
						{
							// BETWEEN
							String[] rangeArr = rule.value.split("-");
							if (rangeArr.length == 2)
							{
								String lowerString = rangeArr[0];
								String upperString = rangeArr[1];
								exec += " BETWEEN " + DatabaseUtils.sqlEscapeString(lowerString) + " AND " + DatabaseUtils.sqlEscapeString(upperString);
							}
							else
							{
								// malformed range: only the column name is added, as a condition of
								// its own
							}
						}
						
						where += exec;
						handlerIndex++;
						// Joins the terms with AND, with no separator after the last one.
						if (handlerIndex < nthMediaList)
						{
							where += " AND ";
						}
					}
					
					Cursor cursor = data.query(cols, where, null);
					if (cursor != null)
					{
						List<RuleRowComparator> andMatches = new ArrayList<RuleRowComparator>();
						List<Boolean> ties = new ArrayList<Boolean>();
						ties.add(limitAsc);
						List<Boolean> sorts = new ArrayList<Boolean>();
						sorts.add(sortAsc);
						sorts.add(true);
						sorts.add(true);
						sorts.add(true);
						
						if (cursor.moveToFirst())
						{
							do
							{
								String match = cursor.getString(0);
								
								List<Object> key = new ArrayList<Object>();
								switch (limitColType)
								{
									case 1:
									case 2:
									case 3:
										key.add(cursor.getLong(1));
										break;
									default:
										key.add(cursor.getString(1));
										break;
								}
								
								// When OR rules exist, this query only records which rows pass
								// every required rule, and the intersection is taken below.
								// Without OR rules, its rows become the candidates directly.
								RuleRowComparator songKey = new RuleRowComparator(match, key, ties);
								
								// if there is a prepending OR statement...
								if (orRules.size() > 0)
								{
									// just remember which songs matched
									andMatches.add(songKey);
								}
								else
								{
									List<Object> values = new ArrayList<Object>();
									switch (sortColType)
									{
										case 1:
										case 2:
										case 3:
											values.add(cursor.getLong(2));
											break;
										default:
											values.add(cursor.getString(2));
											break;
									}
									
									values.add(cursor.getString(3));
									values.add(cursor.getString(4));
									values.add(cursor.getLong(5));
									
									RuleRowComparator songVals = new RuleRowComparator(match, values, sorts);
									
									songKeys.put(songKey, songVals);
								}
							} while (cursor.moveToNext() != false);
							
							// remove any songs that haven't met every criteria
							// remember; we're dealing with an AND rule here
							if (orRules.size() > 0)
							{
								// sort the list of matches...
								Collections.sort(andMatches);
								
								// reiterate and remove any songs that were not
								// matched by the AND rules
								Set<RuleRowComparator> fixMa = new HashSet<RuleRowComparator>(songKeys.keySet());
								// binarySearch needs andMatches sorted by the same ordering as the
								// keys, which is why it was sorted just above. Example: OR rows A,
								// B, C and AND rows B, C, D keep B and C, and D is never added.
								for (RuleRowComparator key : fixMa)
								{
									int val = Collections.binarySearch(andMatches, key);
									if (val < 0)
									{
										songKeys.remove(key);
									}
								}
							}
						}
						
						cursor.close();
					}
				}
				
				// now handle the smartness factor
				throwIfScanning();
				
				MediaPlaylistSync.playlistExists(context, playlist.name);
				
				// A playlist whose rules match nothing is deleted.
				if (songKeys.size() > 0)
				{
					// prune missing files
					if (field == 0)
						pruneMissingTracks(context, data, songKeys);
					
					// Walks the keys in TreeMap order and takes the first limitLen, so a limit of
					// 25 over 300 candidates keeps 25. The TreeSet then reorders those by the sort
					// values for export. A limit of 0 or less exports an empty set.
					int limitLen = playlist.limit;
					Set<RuleRowComparator> tieBreakerKeys = new TreeSet<RuleRowComparator>();
					
					int count = 0;
					for (Iterator<RuleRowComparator> it = songKeys.keySet().iterator(); it.hasNext() && (count < limitLen);)
					{
						RuleRowComparator c = it.next();
						tieBreakerKeys.add(songKeys.get(c));
						count++;
					}
					
					throwIfScanning();
					// Checked again just before export so no playlist is written once a scan has
					// begun.
					MediaPlaylistSync.exportPlaylist(context, tieBreakerKeys, playlist.name);
				}
				else
				{
					MediaPlaylistSync.deletePlaylist(context, playlist.name);
				}
			}
		}
		finally
		{
			// Closed in finally so the store is released even when a scan check throws partway
			// through.
			data.close();
		}
	}
	
	/**
	 * Picks the order of the two matching passes by workload. With more than 100 unmatched
	 * entries, the single full-table file-name pass runs first and the per-entry path pass handles
	 * the rest. Otherwise the path pass runs first and the name pass follows. Example: 150 entries
	 * run name, then path; 40 entries run path, then name. mediaListSort records that the name
	 * pass already ran so it does not run twice.
	 */
	private static void matchTracks(Context context, Map<String, TrackInfo> searchMap, List<ContentValues> matches, SongStore data, Uri contentUri)
	{
		if (searchMap.size() > 0)
		{
			// Both passes look these columns up by name with getColumnIndex, not by position.
			String[] cols = {"_data", "title", "artist", "album", "year", "track"};
			
			boolean mediaListSort = false;
			if (searchMap.size() > 100)
			{
				mediaListSort = true;
				matchByFileName(context, contentUri, cols, searchMap, matches);
			}
			
			if (searchMap.size() > 0)
			{
				matchByFilePath(context, contentUri, cols, searchMap, matches);
			}
			
			if (!mediaListSort && (searchMap.size() > 0))
			{
				matchByFileName(context, contentUri, cols, searchMap, matches);
			}
		}
	}
	
	/**
	 * Removes, in place, the playlists a change to the given field cannot affect, and field 0
	 * keeps all of them. A playlist is kept when its limitBy depends on the field or any rule
	 * names one of the field's columns. Field 3 checks only rules (skipCount, lastSkipped).
	 * Example: for field 1, a playlist limited by "highestRating" stays, while one with only a
	 * "playCount" rule is removed.
	 */
	private static void filterUnchangedFields(List<PlaylistData> playlists, int field)
	{
		List<PlaylistData> playlistsCpy = playlists;
		if (field != 0)
		{
			List<PlaylistData> rmMe = new ArrayList<PlaylistData>();
			List<String> rmFlds = new ArrayList<String>();
			
			switch (field)
			{
				case 3:
					rmFlds.add("skipCount");
					rmFlds.add("lastSkipped");
					break;
				case 2:
					rmFlds.add("playCount");
					rmFlds.add("lastPlayed");
					break;
				case 1:
					rmFlds.add("rating");
					break;
			}
			
			int index = 0;
			for (PlaylistData playlist : playlists)
			{
				String limitBy = playlist.limitBy;
				boolean rm = false;
				switch (field)
				{
					case 3:
						break;
					case 2:
						if (limitBy.equals("leastOftenPlayed") 
							|| limitBy.equals("mostOftenPlayed") 
							|| limitBy.equals("leastRecentlyPlayed") 
							|| limitBy.equals("mostRecentlyPlayed"))
						{
							rm = true;
						}
						break;
					case 1:
						if (limitBy.equals("highestRating") 
							|| limitBy.equals("lowestRating"))
						{
							rm = true;
						}
						break;
				}
				
				if (rm == false)
				{
					// Examine playlist rules
					List<RuleBuilder> rules = playlist.rules;
					for (RuleBuilder rule : rules)
					{
						for (String fld : rmFlds)
						{
							if (rule.field.equals(fld))
							{
								rm = true;
								break;
							}
						}
					}
				}
				
				if (rm == false)
				{
					rmMe.add(playlist);
				}
				
				index++;
			}
			
			// Removal happens after the loop because removing from a list while a for-each loop
			// walks it throws ConcurrentModificationException.
			for (PlaylistData rm : rmMe)
			{
				playlistsCpy.remove(rm);
			}
		}
	}
	
	/**
	 * One full-table query in two passes over the cursor. The first pass collects file names that
	 * occur more than once. The second pass builds a key from the normalized tags and the file
	 * name and looks it up in a copy of searchMap, so an entry can match several rows. An entry
	 * leaves searchMap only when its file name is unique, and the loop stops once searchMap is
	 * empty.
	 */
	private static void matchByFileName(Context context, Uri contentUri, String[] cols, Map<String, TrackInfo> searchMap, List<ContentValues> matches)
	{
		Cursor cursor = MediaPlaylistSync.querySafe(context, contentUri, cols, null, null, null);
		// copy of the map, so tracks already removed from it can still be matched
		Map<String, TrackInfo> searchMapBackup = new HashMap<String, TrackInfo>(searchMap);
		if (cursor != null)
		{
			// make sure we have no duplicates
			List<String> clean = new ArrayList<String>();
			// A name seen a second time goes here; a name seen three times is added twice.
			List<String> dirty = new ArrayList<String>();
			
			if (cursor.moveToFirst())
			{
				int secondGuessColumn = cursor.getColumnIndex("_data");
				do
				{
					String file = cursor.getString(secondGuessColumn);
					File f = new File(file);
					String name = f.getName();
					if (!clean.contains(name))
					{
						clean.add(name);
					}
					else
					{
						dirty.add(name);
					}
				} while (cursor.moveToNext());
			}
			
			// Rewinds the cursor for the second pass.
			if (cursor.moveToFirst())
			{
				int fixColumn = cursor.getColumnIndex("title");
				int artistColumn = cursor.getColumnIndex("artist");
				int secondGuessColumn = cursor.getColumnIndex("_data");
				int yearColumn = cursor.getColumnIndex("year");
				int trackNumberColumn = cursor.getColumnIndex("track");
				do
				{
					String title = cursor.getString(fixColumn);
					if ((title == null) || (title.length() == 0)
						|| title.equals("<unknown>"))
					{
						title = "unknown";
					}
					else
					{
						title = title.trim();
					}
					
					String artist = cursor.getString(artistColumn);
					if ((artist == null) || (artist.length() == 0)
						|| artist.equals("<unknown>"))
					{
						artist = "unknown";
					}
					else
					{
						artist = artist.trim();
					}
					
					String album = cursor.getString(cursor.getColumnIndex("album"));
					if ((album == null) || (album.length() == 0)
						|| album.equals("<unknown>"))
					{
						album = "unknown";
					}
					else
					{
						album = album.trim();
					}
					
					// Maybe we formed a match
					String file = cursor.getString(secondGuessColumn);
					String filename = new File(file).getName();
					
					// The key must be built exactly as the rating files build theirs, or no row
					// will match.
					String key = TrackInfo.buildKey(title, artist, album, filename);
					
					TrackInfo rates = searchMapBackup.get(key);
					if (rates != null)
					{
						// Tag fixes and the append to matches happen for every matching row,
						// including repeats of a duplicated file name.
						applyTagFixes(context, rates, matches, buildContentValues(rates, title, artist, "", album, file, cursor.getLong(yearColumn), cursor.getLong(trackNumberColumn)), contentUri);
						
						// Remove if not a dirty file name
						if (!dirty.contains(rates.genre) && searchMap.containsKey(key))
						{
							// Entries with a duplicated file name stay in searchMap so the path
							// pass can still match them.
							searchMap.remove(key);
						}
					}
					
					// Stops scanning once every entry has been matched.
					if (searchMap.size() == 0)
					{
						break;
					}
				} while (cursor.moveToNext());
			}
			
			cursor.close();
		}
	}
	
	/**
	 * Loads the rating entries and, when there are any, matches them against external storage and,
	 * if writable, phone storage. Everything matched so far is saved in one saveAll even if
	 * matching throws. In finally, the store is closed and a scan check runs. The rating files at
	 * mediaLoc and every scanned path are then deleted and the scanned path list cleared. An empty
	 * map skips all of this, deletion included.
	 */
	private static void refreshMediaWidget(Context context, String mediaLoc) throws MediaScannerRunningError
	{
		// sync the media widget files
		Map<String, TrackInfo> searchMap = RatingsFiles.loadRatings(context);
		if (searchMap.size() > 0)
		{
			// load up the content values and send them off
			SongStore data = new SongStore(context);
			try
			{
				List<ContentValues> matches = new ArrayList<ContentValues>();
				try
				{
					// extern storage
					matchTracks(context, searchMap, matches, data, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
					
					// phone storage
					if (StorageLocator.isEmmcWritable())
					{
						// searchMap is shared with the first call, so this pass only sees entries
						// still unmatched.
						matchTracks(context, searchMap, matches, data, Uri.parse("content://media/phoneStorage/audio/media"));
					}
				}
				catch (Exception e)
				{
				}
				
				for (String id : searchMap.keySet())
				{
				}
				
				data.saveAll(matches);
			}
			catch (Exception e)
			{
			}
			finally
			{
				data.close();
				
				// delete the media widget ratings file
				throwIfScanning();
				// Runs only when the scan check above passes, so the rating files are kept if a
				// scan has started.
				RatingsFiles.deleteRatings(context, mediaLoc);
				
				// delete the ratings of any other scanned paths
				List<String> scannedPaths = MediaScanner.getScannedPaths();
				for (String scannedPath : scannedPaths)
					RatingsFiles.deleteRatings(context, scannedPath);
				// Cleared after the deletions so those paths are not processed again.
				MediaScanner.clearScannedPaths();
			}
		}
	}
	
}
