/*
 * Content provider that serves a single file: openFile ignores the uri and mode and opens the
 * app-private file named artwork read-only, returning null if that fails. query, insert, delete,
 * getType and update change nothing and return null or 0. onCreate stores the provider's uri,
 * parsed from a string resource, in the static contentUri.
 */
package com.valrezo.iSyncr;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;

public class WidgetProvider extends ContentProvider {

	public static Uri contentUri = null;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		contentUri = Uri.parse(context.getString(R.string.contentProvider));
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {

		ParcelFileDescriptor file = null;
		try {
			Context c = getContext();
			// getFileStreamPath resolves the name inside the app's private files directory. If the
			// file is missing, open throws FileNotFoundException, which the catch turns into a
			// null result.
			File fa = c.getFileStreamPath("artwork");
			file = ParcelFileDescriptor.open(fa,
					ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (Exception ex) {
		}
		return file;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		return 0;
	}
}
