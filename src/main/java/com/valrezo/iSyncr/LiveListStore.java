/*
 * Reads and rewrites livelists.xml in the app's files folder. Loading parses the file with DOM and
 * builds a PlaylistData from each playlist element; saving and deleting both stream the file
 * through PlaylistXmlWriter into a new file and rename it over the old one, so a failed write
 * leaves the old lists in place.
 */
package com.valrezo.iSyncr;

import android.content.Context;

import com.valrezo.mediaWidget.AlbumArtWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The saved live lists, in the app's files folder:
 * &lt;lists&gt;&lt;playlist name limit limitby sortby ascending&gt;&lt;rule required field
 * operation value/&gt;...&lt;/playlist&gt;...&lt;/lists&gt;
 */
public class LiveListStore
{
	static File getFile(Context context)
	{
		return new File(context.getFilesDir(), "livelists.xml");
	}

	/**
	 * Adds every saved list to playlists; with no file there are none.
	 */
	public static void loadPlaylists(Context context, List playlists) throws IOException, ParserConfigurationException, SAXException
	{
		File file = getFile(context);
		// loadPlaylists adds to the list it is given and never clears it, so a caller that reloads
		// must empty it first or lists appear twice.
		if (!file.exists())
			return;
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		NodeList nodes = document.getElementsByTagName("playlist");
		// Elements come in document order, so the lists keep the file's order.
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			playlists.add(new PlaylistData(node));
		}
	}

	/**
	 * Saves the list in place of a saved one of the same name.
	 */
	public static boolean savePlaylist(Context context, PlaylistData playlist)
	{
		return rewrite(context, playlist, false);
	}

	/**
	 * Deletes the saved list of the playlist's name.
	 */
	public static boolean deletePlaylist(Context context, PlaylistData playlist)
	{
		return rewrite(context, playlist, true);
	}

	/**
	 * Replaces the saved lists with the examples that come with the app.
	 */
	public static void addExamples(Context context) throws IOException
	{
		// Overwrites the file with the raw resource, so lists saved earlier are gone.
		AlbumArtWriter.copyStream(context.getResources().openRawResource(R.raw.live_list_examples),
				new FileOutputStream(getFile(context)));
	}

	/**
	 * PlaylistXmlWriter copies the saved lists but the named one, and then, unless dropping it,
	 * writes the playlist; it truncates its output, so it writes a new file that then replaces the
	 * old one.
	 */
	private static boolean rewrite(Context context, PlaylistData playlist, boolean drop)
	{
		File file = getFile(context);
		// The writer's output goes to livelists.xml.new, never into the file being parsed.
		File written = new File(file.getPath() + ".new");
		try
		{
			// A missing file first gets an empty root, so the parser has something to read and a
			// first save writes a file holding just this list.
			if (!file.exists())
			{
				FileOutputStream out = new FileOutputStream(file);
				out.write("<lists />".getBytes("UTF-8"));
				out.close();
			}
			PlaylistXmlWriter writer = new PlaylistXmlWriter(written, playlist, drop);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// PlaylistXmlWriter reads element names from localName.
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(file, writer);
			// The rename happens only when the writer reports success; any exception, a parse
			// error included, returns false and leaves the old file as it was.
			return writer.isOk() && written.renameTo(file);
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
