/*
 * A SAX handler that writes a copy of a library XML document while the document is parsed. The
 * constructor starts the output on the given stream and opens the library element. startElement
 * copies each element that has attributes, and the first song that matches the wanted song takes
 * the new rating. endDocument appends a new song entry if nothing matched, then closes library and
 * flushes. Any serializer exception or SAX error clears isSuccessful, which callers check after
 * parsing.
 */
package com.valrezo.mediaWidget;

import android.util.Xml;

import java.io.FileOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

public class LibraryXmlWriter extends DefaultHandler
{

	private String songName;
	private String artistName;
	private String albumName;
	/**
	 * Rating written to the matched or appended song; the constructor narrows the long argument by
	 * casting.
	 */
	private int rating = -1;
	private long identifier = 0;
	/**
	 * Set by the first matching song only, so later duplicates keep their own ratings and no extra
	 * entry is appended.
	 */
	private boolean matched = false;
	private XmlSerializer xmlSerializer;
	private boolean isSuccessful = true;

	/**
	 * The stream belongs to the caller. A failure while starting the document clears isSuccessful
	 * and rethrows the exception.
	 */
	public LibraryXmlWriter(final FileOutputStream s, final String song, final String artist, final String album, final long wantedRating, final long ident) throws IOException
	{
		songName = song;
		artistName = artist;
		albumName = album;
		rating = (int) wantedRating;
		identifier = ident;
		xmlSerializer = Xml.newSerializer();
		try
		{
			xmlSerializer.setOutput(s, "UTF-8");
			// Writes the XML declaration with standalone set; indentation is switched on before
			// the first tag is written.
			xmlSerializer.startDocument(null, true);
			xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			xmlSerializer.startTag(null, "library");
		}
		catch (Exception ex)
		{
			isSuccessful = false;
			throw ex;
		}
	}

	public boolean isSuccessful()
	{
		return isSuccessful;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{

	}

	@Override
	public void endDocument()
	{
		try
		{
			// A song missing from the file is added at the end with the wanted rating and
			// identifier.
			if (!matched)
			{
				xmlSerializer.startTag(null, "song");
				xmlSerializer.attribute(null, "songName", songName);
				xmlSerializer.attribute(null, "artistName", artistName);
				xmlSerializer.attribute(null, "albumName", albumName);
				xmlSerializer.attribute(null, "rating", String.valueOf(rating));
				xmlSerializer.attribute(null, "identifier", String.valueOf(identifier));
				xmlSerializer.endTag(null, "song");
			}

			xmlSerializer.endTag(null, "library");
			xmlSerializer.endDocument();
			xmlSerializer.flush();
		}
		catch (Exception ex)
		{
			isSuccessful = false;
		}
	}

	@Override
	public void endElement(String uri, String name, String qName)
	{

	}

	/**
	 * Both recoverable and fatal parse errors mark the output as failed; warnings keep
	 * DefaultHandler's default behaviour.
	 */
	@Override
	public void error(SAXParseException theException)
	{
		isSuccessful = false;
	}

	@Override
	public void fatalError(SAXParseException theException)
	{
		isSuccessful = false;
	}

	@Override
	public void startDocument()
	{

	}

	@Override
	public void startElement(String uri, String name, String qName, Attributes attrs)
	{
		try
		{
			// Elements without attributes are not copied; the library wrapper comes from the
			// constructor and endDocument instead.
			if (attrs.getLength() == 0)
				return;

			// The rating is parsed before matching, so a missing or non-numeric rating throws. The
			// catch marks failure and that element is not written.
			long nRating = Integer.parseInt(attrs.getValue("rating"));

			if (matched == false)
			{
				// Song and album must match exactly, but artist matches by substring in either
				// direction, e.g. "Band" against "The Band feat. X".
				if (songName.equals(attrs.getValue("songName")) && albumName.equals(attrs.getValue("albumName")))
				{
					if (artistName.contains(attrs.getValue("artistName")) || attrs.getValue("artistName").contains(artistName))
					{
						nRating = rating;
						matched = true;
					}
				}
			}

			xmlSerializer.startTag(null, name);
			xmlSerializer.attribute(null, "songName", attrs.getValue("songName"));
			xmlSerializer.attribute(null, "artistName", attrs.getValue("artistName"));
			xmlSerializer.attribute(null, "albumName", attrs.getValue("albumName"));
			xmlSerializer.attribute(null, "rating", String.valueOf(nRating));
			// The identifier is copied only when the source element has one.
			if (attrs.getValue("identifier") != null)
				xmlSerializer.attribute(null, "identifier", attrs.getValue("identifier"));
			xmlSerializer.endTag(null, name);
		}
		catch (Exception ex)
		{
			isSuccessful = false;
		}
	}
}
