/*
 * Copies album artwork for a track into the app-private file "artwork" and shrinks it when the
 * copy is large. saveTrackArtwork is the entry point: loadAlbumArtForSong first tries the song's
 * own art URI, then the media store albumart URI for the album id. Every source stream goes
 * through writeArtworkFile, which copies the raw bytes with copyStream. If the result is over
 * 245000 bytes, it decodes the image, scales the longer side down to 350 px and re-encodes it
 * through saveBitmap. All copies go through one static buffer.
 */
package com.valrezo.mediaWidget;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.valrezo.MusicMonitor2.SongIdentifier;
import com.valrezo.shared.Track;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import codec.PackageUtils;

public class AlbumArtWriter
{
	/**
	 * A 100000-byte scratch array used by copyStream; because it is static, every copy reads into
	 * this same array.
	 */
	static final byte[] buffer = new byte[100000];

	private static void loadAlbumArtFromUri(Context context, Uri artworkUri, long albumId) throws IOException
	{
		Thread.yield();
		// withAppendedId adds the album id as the last path segment, so album 42 on the external
		// table gives ".../audio/albumart/42".
		Uri artwork = ContentUris.withAppendedId(artworkUri, albumId);
		// openInputStream throws FileNotFoundException when nothing can be opened for that album,
		// and the exception passes straight to the caller.
		InputStream in = context.getContentResolver().openInputStream(artwork);
		writeArtworkFile(context, in);
	}

	private static void loadAlbumArt(Context context, SongIdentifier identifier) throws Exception
	{
		Thread.yield();
		Uri artwork = identifier.getAlbumArtUri();

		// Each failed check below reports a bare Exception to PackageUtils.handleException and
		// rethrows it, so loadAlbumArtForSong's catch moves on to the album-id route.
		ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(artwork, "r");
		if (pfd == null)
		{
			Exception ex = new Exception();
			PackageUtils.handleException(ex);
			throw ex;
		}
		FileDescriptor fd = pfd.getFileDescriptor();

		if ((fd == null) || (fd.valid() == false))
		{
			Exception ex = new Exception();
			PackageUtils.handleException(ex);
			throw ex;
		}

		FileInputStream fileInputStream = new FileInputStream(fd);
		if (fileInputStream == null)
		{
			Exception ex = new Exception();
			PackageUtils.handleException(ex);
			throw ex;
		}
		writeArtworkFile(context, fileInputStream);

	}

	private static void loadAlbumArtForSong(Context context, SongIdentifier identifier, long albumId) throws IOException
	{
		Thread.yield();
		// At least one source is required: a negative album id together with an invalid song id is
		// rejected with an unchecked exception.
		if ((albumId < 0) && (identifier.isValid() == false))
			throw new IllegalArgumentException("Must specify an album or a song id");

		// A valid song id tries its own URI first; any exception switches to the albumart table on
		// the same storage volume the song reports.
		if (identifier.isValid())
		{
			try
			{
				loadAlbumArt(context, identifier);
			}
			catch (Exception ex)
			{
				if (identifier.isPhoneStorage())
				{
					loadAlbumArtFromUri(context, Uri.parse("content://media/phoneStorage/audio/albumart"), albumId);
				}
				else
				{
					loadAlbumArtFromUri(context, Uri.parse("content://media/external/audio/albumart"), albumId);
				}
			}

		}
		else
		{
			// With only an album id, external storage is tried first and phoneStorage second; if
			// the second attempt fails, its exception propagates.
			try
			{
				loadAlbumArtFromUri(context, Uri.parse("content://media/external/audio/albumart"), albumId);
			}
			catch (Exception ex)
			{
				loadAlbumArtFromUri(context, Uri.parse("content://media/phoneStorage/audio/albumart"), albumId);
			}
		}
	}

	public static void saveTrackArtwork(Context context, Track track) throws IOException
	{
		Thread.yield();
		// A track with neither id is skipped, so the previous artwork file stays in place.
		if (track.getSongID().isValid() || (track.getAlbumID() >= 0))
		{
			Thread.yield();
			loadAlbumArtForSong(context, track.getSongID(), track.getAlbumID());
		}
	}

	private static void writeArtworkFile(Context context, InputStream in) throws IOException
	{
		// MODE_PRIVATE opening replaces any earlier "artwork" contents; copyStream closes both
		// streams when it finishes.
		FileOutputStream outputStream = context.openFileOutput("artwork", Context.MODE_PRIVATE);
		copyStream(in, outputStream);

		File outputFile = context.getFileStreamPath("artwork");
		long fileSize = outputFile.length();
		// Files at or under 245000 bytes are kept exactly as copied, in their original encoding.
		if (fileSize > 245000L)
		{
			Bitmap bitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath());
			// If the data can't be decoded, the raw copy is left as the artwork.
			if (bitmap == null)
			{
				return;
			}
			float height = bitmap.getHeight();
			float width = bitmap.getWidth();

			// Scaling by the longer side keeps the aspect ratio: a 500 wide by 700 high image gets
			// 350/700 = 0.5 and becomes 250 by 350.
			if ((height > 350.0F) || (width > 350.0F))
			{
				Matrix matrix = new Matrix();
				// resize the bit map
				if (height > width)
				{
					float percent = 350.0F / height;
					matrix.postScale(percent, percent);
				}
				else
				{
					float percent = 350.0F / width;
					matrix.postScale(percent, percent);
				}

				// recreate the new Bitmap and set it back
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
			}

			// Oversized files are re-encoded here even when their pixel size is already within
			// 350, which replaces the raw copy.
			saveBitmap(context, "artwork", bitmap);
			outputStream.close();
		}
	}

	/**
	 * Reads until read returns -1, and the finally block closes both streams even when a read or
	 * write throws.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException
	{
		try
		{
			int bytesRead;
			while ((bytesRead = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, bytesRead);
			}
		}
		finally
		{
			if (input != null)
				input.close();
			if (output != null)
				output.close();
		}
	}

	/**
	 * Tries PNG at quality 100, then JPEG, then PNG of a same-size unfiltered bitmap; it returns
	 * false only if all three compress calls fail.
	 */
	public static boolean saveBitmap(Context context, String artworkFileName, Bitmap artwork) throws IOException
	{
		FileOutputStream fos = context.openFileOutput(artworkFileName, Context.MODE_PRIVATE);
		if (artwork.compress(Bitmap.CompressFormat.PNG, 100, fos))
		{
			fos.close();
			return true;
		}
		else
		{
			fos.close();
			// Reopening the output discards whatever the failed attempt had written.
			fos = context.openFileOutput("artwork", Context.MODE_PRIVATE);
			if (artwork.compress(Bitmap.CompressFormat.JPEG, 100, fos))
			{
				fos.close();
				return true;
			}
			else
			{
				fos.close();
				// The scale keeps the same width and height with filtering off, and the result
				// gets one final PNG attempt.
				Bitmap scaledArtwork = Bitmap.createScaledBitmap(artwork, artwork.getWidth(), artwork.getHeight(), false);
				fos = context.openFileOutput("artwork", Context.MODE_PRIVATE);
				if (scaledArtwork.compress(Bitmap.CompressFormat.PNG, 100, fos))
				{
					fos.close();
					return true;
				}
				else
				{
					fos.close();
					return false;
				}
			}
		}
	}
}
