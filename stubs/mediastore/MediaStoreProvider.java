package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the platform's media provider (authority "media"), which the test host lacks. It
 * keeps, in SQLite, the audio files, playlists and playlist members of the "external" and
 * "phoneStorage" volumes, the vendor mirror table audio/music_playlists with its members, and the
 * album art table (album_id, _data: the picture's file):
 *
 * content://media/VOLUME/audio/media[/ID]
 * content://media/VOLUME/audio/playlists[/ID[/members]]
 * content://media/VOLUME/audio/music_playlists[/ID[/members]]
 * content://media/VOLUME/audio/albumart[/ALBUM_ID]
 *
 * Playlist members are read joined with their audio file (_data, _data_hashcode, title, ...); the
 * mirror's members hold their own audio_data. A file's _data_hashcode is the hash code of its path.
 * Deleting a playlist deletes its members. An album's art opens read-only as its picture's file.
 */
public class MediaStoreProvider extends ContentProvider
{
	private SQLiteDatabase db;

	@Override
	public boolean onCreate()
	{
		// The database lives only in memory, so every row is lost when the process ends, unlike
		// the platform provider, which keeps its database on disk.
		db = SQLiteDatabase.create(null);
		// Only these two volumes get tables, so a URI on the internal volume names a table that
		// does not exist here, while the platform provider also serves internal audio.
		for (String v : new String[] { "external", "phoneStorage" })
		{
			db.execSQL("CREATE TABLE " + v + "_media (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _data_hashcode INTEGER,"
					+ " title TEXT, artist TEXT, album TEXT, album_id INTEGER, duration INTEGER, year INTEGER, track INTEGER,"
					+ " is_podcast INTEGER DEFAULT 0, is_music INTEGER DEFAULT 1)");
			for (String kind : new String[] { "playlists", "music_playlists" })
				db.execSQL("CREATE TABLE " + v + "_" + kind + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT)");
			db.execSQL("CREATE TABLE " + v + "_playlists_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
					+ " audio_id INTEGER, play_order INTEGER)");
			db.execSQL("CREATE VIEW " + v + "_playlists_members_view AS SELECT m._id AS _id, m.playlist_id AS playlist_id,"
					+ " m.audio_id AS audio_id, m.play_order AS play_order, a._data AS _data, a._data_hashcode AS _data_hashcode,"
					+ " a.title AS title, a.artist AS artist, a.album AS album FROM " + v + "_playlists_members m JOIN "
					+ v + "_media a ON a._id = m.audio_id");
			db.execSQL("CREATE TABLE " + v + "_music_playlists_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
					+ " audio_data TEXT, audio_data_hashcode INTEGER, play_order INTEGER)");
			db.execSQL("CREATE TABLE " + v + "_albumart (album_id INTEGER PRIMARY KEY, _data TEXT)");
		}
		return true;
	}

	/**
	 * The table a URI names, and the rows of it: {table, where, the URI's id or null}. The where
	 * takes the id as its parameter.
	 */
	private static String[] target(Uri uri)
	{
		List<String> path = uri.getPathSegments();
		String table = path.get(0) + "_" + path.get(2);
		if (path.size() == 3)
			return new String[] { table, null, null };
		if (path.size() == 4)
			return new String[] { table, "_id = ?", path.get(3) };
		return new String[] { table + "_members", "playlist_id = ?", path.get(3) };
	}

	private static String and(String where, String selection)
	{
		if (where == null)
			return selection;
		return selection == null ? where : where + " AND (" + selection + ")";
	}

	/**
	 * The parameters of and(where, selection): the URI's id first.
	 */
	private static String[] args(String[] target, String[] selectionArgs)
	{
		List<String> args = new ArrayList<String>();
		if (target[2] != null)
			args.add(target[2]);
		if (selectionArgs != null)
			args.addAll(Arrays.asList(selectionArgs));
		return args.toArray(new String[args.size()]);
	}

	private static void hashPath(String table, ContentValues values)
	{
		if (table.endsWith("_media") && values.containsKey("_data"))
			values.put("_data_hashcode", String.valueOf(values.getAsString("_data")).hashCode());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		String[] t = target(uri);
		String table = t[0].equals(uri.getPathSegments().get(0) + "_playlists_members") ? t[0] + "_view" : t[0];
		return db.query(table, projection, and(t[1], selection), args(t, selectionArgs), null, null, sortOrder,
				uri.getQueryParameter("limit"));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		String[] t = target(uri);
		values = new ContentValues(values);
		if (t[0].endsWith("_members"))
			values.put("playlist_id", Long.parseLong(t[2]));
		hashPath(t[0], values);
		long id = db.insert(t[0], null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		String[] t = target(uri);
		values = new ContentValues(values);
		hashPath(t[0], values);
		return db.update(t[0], values, and(t[1], selection), args(t, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		String[] t = target(uri);
		String where = and(t[1], selection);
		if (t[0].endsWith("playlists"))
		{
			db.execSQL("DELETE FROM " + t[0] + "_members WHERE playlist_id IN (SELECT _id FROM " + t[0]
					+ (where == null ? "" : " WHERE " + where) + ")", args(t, selectionArgs));
		}
		return db.delete(t[0], where, args(t, selectionArgs));
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		List<String> path = uri.getPathSegments();
		// Only album art opens here: an audio/media/ID URI throws FileNotFoundException, while the
		// platform provider opens that audio file itself.
		if (path.size() != 4 || !path.get(2).equals("albumart"))
			throw new FileNotFoundException(uri.toString());
		Cursor art = db.query(path.get(0) + "_albumart", new String[] { "_data" }, "album_id = ?", new String[] { path.get(3) },
				null, null, null);
		try
		{
			if (!art.moveToFirst())
				throw new FileNotFoundException(uri.toString());
			return ParcelFileDescriptor.open(new File(art.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
		}
		finally
		{
			art.close();
		}
	}

	@Override
	public String getType(Uri uri)
	{
		// No MIME type is given for any URI, unlike the platform provider, which returns the audio
		// and playlist types.
		return null;
	}
}
