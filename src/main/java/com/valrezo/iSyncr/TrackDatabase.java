/*
 * Lazily opened SQLite store of track rows keyed by file path. The file is iSyncr.db in a syncr
 * folder on primary storage, or on secondary storage when only that is present. Every data method
 * first opens the database under the object's lock, so all calls share one connection until close
 * drops it and the next call reopens. Failures are swallowed and reported as -1, null or false.
 */
package com.valrezo.iSyncr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class TrackDatabase
{
	/**
	 * Stays null when no storage is available; the data methods then fall back to their failure
	 * value.
	 */
	SQLiteDatabase database = null;
	Context context = null;

	public TrackDatabase(Context c)
	{
		context = c;
	}

	private void openDatabase()
	{
		if (database == null)
		{
			File sdCard;

			// Primary storage wins when available. With neither storage present the method returns
			// and database stays null.
			if (StorageLocator.isSdStorageAvailable())
			{
				sdCard = StorageLocator.getPrimaryDir();
			}
			else if (StorageLocator.isExternalPresent())
			{
				sdCard = StorageLocator.getSecondaryDir();
			}
			else return;

			// Both folders are created so openOrCreateDatabase below can create the file when it
			// is absent.
			sdCard.mkdirs();
			sdCard = new File(sdCard + "/syncr");
			sdCard.mkdirs();
			final String searchFile = sdCard + "/iSyncr.db";
			final File file = new File(searchFile);

			if (file.exists() && !file.canWrite())
			{
				// copy the read-only database aside and put the copy in its place
				final String searchFile2 = sdCard + "/iSyncr.db2";
				final File file2 = new File(searchFile2);
				boolean c = true;
				if (file2.exists()) c = file2.delete();
				// The original is deleted only after a copy is made. If an old copy can't be
				// removed, no new copy is made and the original stays.
				if (c) c = LibraryFiles.copyFile(context, searchFile, searchFile2);
				if (c && file.delete())
					file2.renameTo(file);
			}

			database = SQLiteDatabase.openOrCreateDatabase(searchFile, null);

			if (database != null)
			{
				// Rows are keyed by _path, so insert returns -1 for a path already stored, while
				// replaceAll overwrites that row.
				database.execSQL("CREATE TABLE IF NOT EXISTS " + "songs" + " ( " + "_path" + " TEXT PRIMARY KEY, "
						+ "_name" + " TEXT, " + "_artist" + " TEXT, " + "_album" + " TEXT, " + "_rating" + " INTEGER, " +
						"_id" + " INTEGER, " + "_genre" + " TEXT, " + "_playcount" + " INTEGER, " + "_skipcount" + " INTEGER, " +
						"_year" + " INTEGER, " + "_playedDate" + " INTEGER, " + "_isPodcast" + " INTEGER, " + "_dateAdded" + " INTEGER, " +
						"_skippedDate" + " INTEGER, " + "_trackNumber" + " INTEGER )");
			}
		}
	}

	public long insert(final ContentValues values)
	{
		synchronized (this)
		{
			long ret = -1;
			try
			{
				openDatabase();
				ret = database.insert("songs", null, values);
			}
			catch (Exception ignored)
			{
			}
			return ret;
		}
	}

	public synchronized Cursor query(final String table,
									 final String[] columns, final String selection,
									 final String[] selectionArgs, final String groupBy,
									 final String having, final String orderBy)
	{
		Cursor ret = null;
		try
		{
			openDatabase();
			ret = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
		catch (Exception ignored)
		{
		}
		return ret;
	}

	public void close()
	{
		synchronized (this)
		{
			if (database != null)
			{
				database.close();
				// Clearing the field lets the next data call open the database again.
				database = null;
			}
		}
	}

	public synchronized void replaceAll(final List list)
	{
		openDatabase();
		// With no storage, the list is dropped without an error.
		if (database == null) return;
		database.beginTransaction();
		try
		{
			final Iterator i = list.iterator();
			while (i.hasNext())
			{
				final ContentValues cv = (ContentValues) i.next();
				if (database.replace("songs", null, cv) == -1)
				{
				}
			}
			// Reached only if every replace ran without throwing; otherwise endTransaction rolls
			// back the whole list, so the rows are stored all or none.
			database.setTransactionSuccessful();
		}
		catch (Exception ignored)
		{
		}
		finally
		{
			database.endTransaction();
		}
	}

	public synchronized boolean deleteTrack(final String path)
	{
		boolean rv = false;
		try
		{
			openDatabase();
			// sqlEscapeString quotes the path, so quotes inside file names stay within the
			// literal; true means at least one row was removed.
			rv = database.delete("songs", "_path=" + DatabaseUtils.sqlEscapeString(path), null) > 0;
		}
		catch (Exception ignored)
		{
		}
		return rv;
	}

	public synchronized boolean updateTrack(final String path, final ContentValues cv)
	{
		boolean rv = false;
		try
		{
			openDatabase();
			// Same escaped match on _path; true when at least one row changed.
			rv = database.update("songs", cv, "_path = " + DatabaseUtils.sqlEscapeString(path), null) > 0;
		}
		catch (Exception ignored)
		{
		}
		return rv;
	}
}
