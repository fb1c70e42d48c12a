package com.valrezo.iSyncr;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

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
		if (!file.exists())
			return;
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		NodeList nodes = document.getElementsByTagName("playlist");
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			playlists.add(new PlaylistData(node));
		}
	}
}
