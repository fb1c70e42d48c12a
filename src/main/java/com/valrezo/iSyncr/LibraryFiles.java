/*
 * Static helpers for the app's files on shared storage. They build syncr folder and license file
 * paths on the primary and secondary storage roots, convert between bytes and hex text, and copy
 * or delete files. ensureLibraryFile keeps the library XML usable: it checks an existing file with
 * a SAX parse and rewrites it as an empty library when the file is missing or fails. Files written
 * by copyFile and createLibraryFile are passed to scanMediaFile.
 */
package com.valrezo.iSyncr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Xml;

import com.valrezo.mediaWidget.XmlValidationHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xmlpull.v1.XmlSerializer;

public class LibraryFiles
{
	public static File getSyncrDir()
	{
		return new File(StorageLocator.getPrimaryDir() + "/syncr");
	}

	public static File getLicenseFile(Context c)
	{
		final String fileName = "/" + c.getString(R.string.license_name);
		return new File(getSyncrDir() + fileName);
	}

	public static String bytesToHex(final byte[] bytes)
	{
		String ret = "";
		for (int i = 0; i < bytes.length; i++)
		{
			// Adding 0x100 forces three hex digits, so dropping the first keeps a leading zero:
			// byte 0x0A gives 0x10A, then "10a", then "0a".
			final int k = (bytes[i] & 0xff) + 0x100;
			ret += Integer.toString(k, 0x10).substring(1);
		}
		return ret;
	}

	public static void deleteRecursive(final File f)
	{
		if (f.isDirectory())
		{
			final File[] files = f.listFiles();
			// Children are removed first because a directory is deleted only once it is empty.
			for (final File g : files) deleteRecursive(g);
			f.delete();
		}
		else
		{
			f.delete();
		}
	}

	public static boolean ensureLibraryFile(final Context c,
											 final File f)
	{
		// An existing file is kept only if it parses as a valid library; a missing or invalid file
		// is rewritten as an empty one.
		if (f.exists())
		{
			if (!isValidLibrary(f)) return createLibraryFile(c, f);
			else return true;
		}

		return createLibraryFile(c, f);
	}

	public static boolean copyFile(Context context, final String src, final String dst)
	{
		FileInputStream in;
		FileOutputStream out = null;
		try
		{
			in = new FileInputStream(src);
			try
			{
				out = new FileOutputStream(dst);
				// Transfer bytes from in to out
				final byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1)
				{
					out.write(buf, 0, len);
				}
			}
			finally
			{
				if (in != null)
					in.close();
				if (out != null)
				{
					out.close();
					// The scan runs whenever the output stream was opened, even if the copy then
					// threw.
					scanMediaFile(context, new File(dst));
				}
			}
			return true;
		}
		catch (Exception e)
		{
			// Any failure, including a source that cannot be opened, reports false.
			return false;
		}
	}

	public static byte[] hexToBytes(final String s)
	{
		final int len = s.length();
		final byte[] data = new byte[len / 2];
		// Each pair of hex digits makes one byte: "0a" gives 0 << 4 plus 10 = 10. An odd-length
		// string throws on its last character.
		for (int i = 0; i < len; i += 2)
		{
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 0x10) << 4) + Character.digit(s.charAt(i + 1), 0x10));
		}
		return data;
	}

	public static File getInternalSyncrDir()
	{
		return new File(StorageLocator.getSecondaryDir() + "/syncr");
	}

	public static File getInternalLicenseFile(Context c)
	{
		final String fileName = "/" + c.getString(R.string.license_name);
		return new File(getInternalSyncrDir() + fileName);
	}

	public static void scanMediaFile(Context c, final File filename)
	{
		try
		{
			// Asks the media scanner to index the file; a failed broadcast is ignored.
			c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(filename)));
		}
		catch (Exception ignored)
		{
		}
	}

	public static boolean isValidLibrary(final File f)
	{
		final SAXParserFactory saxPF = SAXParserFactory.newInstance();
		try
		{
			// the library file lives on shared storage, so external entities are not resolved
			saxPF.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxPF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception ignored)
		{
		}
		// If a feature is unsupported, the parse still runs with the factory's default settings.
		try
		{
			final XmlValidationHandler myXMLHandler = new XmlValidationHandler();
			final SAXParser saxP = saxPF.newSAXParser();
			// The handler's verdict is read only after the whole document is parsed; any parse
			// error yields false.
			saxP.parse(f, myXMLHandler);
			return myXMLHandler.isValid();
		}
		catch (Exception e)
		{
			// Return Default Value
			return false;
		}
	}

	private static boolean createLibraryFile(Context c,
											 final File f)
	{
		try
		{
			// An existing file does not end the method here, because the stream opened below
			// overwrites it.
			f.createNewFile();
		}
		catch (IOException e1)
		{
			// the file could not be created
			return false;
		}

		FileOutputStream fos = null;
		boolean ret = false;
		try
		{
			fos = new FileOutputStream(f);
			final XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(fos, "UTF-8");
			// Writes an XML declaration marked standalone, followed by one empty library element.
			xmlSerializer.startDocument(null, true);
			xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			xmlSerializer.startTag(null, "library");
			xmlSerializer.endTag(null, "library");
			xmlSerializer.endDocument();
			xmlSerializer.flush();
			fos.close();
			// ret becomes true only when serialization has finished; the finally block closes the
			// stream again and triggers a media scan even after a failure.
			ret = true;
		}
		catch (Exception ignored)
		{
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
					scanMediaFile(c, f);
				}
				catch (Exception ignored)
				{
				}
			}
		}
		return ret;
	}
}
