/*
 * Copies a library XML document while it is parsed, writing each song element to a new document
 * and updating the one whose encoded song, artist and album names match. The constructor opens the
 * output and the root library element, startElement rewrites each element that has attributes, and
 * endDocument adds a new entry when nothing matched and closes the document. Errors do not
 * propagate; they clear a flag read through isSuccessful, and the caller keeps the new file only
 * when that flag is set.
 */
package com.valrezo.MusicMonitor;

import android.util.Xml;

import com.valrezo.mediaWidget.RatingsFiles;

import java.io.FileOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

public class SongLibraryXmlHandler extends DefaultHandler
{
  private XmlSerializer serializer;
  private String songName;
  private String artistName;
  private String albumName;
  private Long lastPlayedTime;
  int playCountIncrement;
  boolean skipIncrement;
  /**
   * Only the first matching element is updated; later matches are copied unchanged.
   */
  private boolean songUpdated = false;
  private boolean isVideo = false;
  private long identifier = 0;
  private boolean successful = true;

  public SongLibraryXmlHandler(FileOutputStream fos, String songName, String artistName, String albumName, int playCount, boolean skipIncrement, Long lastPlayedTime, boolean isVideo, long identifier)
  {
    // Names are encoded here, so startElement compares stored attribute values against the encoded
    // forms.
    this.songName = RatingsFiles.encodeFileName(songName);
    this.artistName = RatingsFiles.encodeFileName(artistName);
    this.albumName = RatingsFiles.encodeFileName(albumName);
    // Stored in seconds: 5500 ms becomes 5.
    this.lastPlayedTime = lastPlayedTime / 1000L;
    this.playCountIncrement = playCount;
    this.skipIncrement = skipIncrement;
    this.isVideo = isVideo;
    this.identifier = identifier;
    this.serializer = Xml.newSerializer();
    try
    {
      this.serializer.setOutput(fos, "UTF-8");
      this.serializer.startDocument(null, true);
      // The indent feature is set after the document is started, before any tag is written.
      this.serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
      this.serializer.startTag(null, "library");
    }
    catch (Exception e)
    {
      this.successful = false;
    }
  }

  /**
   * The isVideo attribute is written only when true; its absence means false when read back.
   */
  private void writeSong(String songName, String artistName, String albumName, String playcount, String lastPlayed, String skipCount, String lastSkipped, boolean isVideo, String identifier) throws IOException
  {
    XmlSerializer ser = this.serializer;
    ser.startTag(null, "song");
    ser.attribute(null, "songName", songName);
    ser.attribute(null, "artistName", artistName);
    ser.attribute(null, "albumName", albumName);
    ser.attribute(null, "playcount", playcount);
    ser.attribute(null, "lastPlayed", lastPlayed);
    ser.attribute(null, "skipcount", skipCount);
    ser.attribute(null, "lastSkipped", lastSkipped);
    if (isVideo)
    {
      ser.attribute(null, "isVideo", "true");
    }
    ser.attribute(null, "identifier", identifier);

    ser.endTag(null, "song");
  }

  public boolean isSuccessful()
  {
    return this.successful;
  }

  public void characters(char[] ch, int start, int length)
  {
  }

  public void endDocument()
  {
    try
    {
      if (!this.songUpdated)
      {
        // A song not found in the library is added with zero counts and times.
        String playcount = String.valueOf(0);
        String lastPlayed = String.valueOf(0);
        String skipCount = String.valueOf(0);
        String lastSkipped = String.valueOf(0);

        // A count of 0 leaves the play fields at zero, so a skip sets only the skip fields.
        if (this.playCountIncrement > 0)
        {
          playcount = String.valueOf(this.playCountIncrement);
          lastPlayed = String.valueOf(this.lastPlayedTime);
        }
        if (this.skipIncrement)
        {
          skipCount = String.valueOf(1);
          lastSkipped = String.valueOf(this.lastPlayedTime);
        }

        writeSong(this.songName, this.artistName, this.albumName, playcount, lastPlayed, skipCount, lastSkipped, this.isVideo, String.valueOf(this.identifier));
      }

      // Closes the root and flushes; the stream itself is closed by the caller.
      this.serializer.endTag(null, "library");
      this.serializer.endDocument();
      this.serializer.flush();
    }
    catch (Exception ex)
    {
      this.successful = false;
    }
  }

  public void endElement(String uri, String localName, String name)
  {
  }

  public void error(SAXParseException e)
  {
    // A parse error marks the output as unusable, so the temp file does not replace the library
    // copy.
    this.successful = false;
  }

  public void fatalError(SAXParseException e)
  {
    this.successful = false;
  }

  public void startDocument()
  {
  }

  public void startElement(String uri, String localName, String name, Attributes attributes)
  {
    try
    {
      int count = attributes.getLength();
      // Elements without attributes, including the old root, are not copied, and every copied
      // element is written as a song.
      if (count != 0)
      {
        String songName = attributes.getValue("songName");
        String artistName = attributes.getValue("artistName");
        String albumName = attributes.getValue("albumName");

        if ((this.songUpdated) || (!this.songName.equals(attributes.getValue("songName"))) || (!this.artistName.equals(attributes.getValue("artistName"))) || (!this.albumName.equals(attributes.getValue("albumName"))))
        {
          // The video flag of an unmatched entry is kept by checking only whether the attribute is
          // present.
          boolean isVideo = attributes.getValue("isVideo") != null;
          String id = attributes.getValue("identifier");
          if (id == null)
          {
            id = "0";
          }

          writeSong(songName, artistName, albumName, attributes.getValue("playcount"), attributes.getValue("lastPlayed"), attributes.getValue("skipcount"), attributes.getValue("lastSkipped"), isVideo, id);
        }
        else
        {
          this.songUpdated = true;

          String playcount = attributes.getValue("playcount");
          String lastPlayed = attributes.getValue("lastPlayed");
          String skipCount = attributes.getValue("skipcount");
          String lastSkipped = attributes.getValue("lastSkipped");

          if (this.playCountIncrement > 0)
          {
            // Example: a stored playcount of "3" with an increment of 2 becomes "5". A missing or
            // non-numeric value throws, and the catch marks the whole rewrite as failed.
            int temp = Integer.parseInt(playcount);
            temp += this.playCountIncrement;
            playcount = String.valueOf(temp);
            lastPlayed = String.valueOf(this.lastPlayedTime);
          }
          if (this.skipIncrement)
          {
            int temp = Integer.parseInt(skipCount);
            temp++;
            skipCount = String.valueOf(temp);
            lastSkipped = String.valueOf(this.lastPlayedTime);
          }

          String id = attributes.getValue("identifier");
          if (id == null)
          {
            id = "0";
          }

          // The matched entry takes its video flag from the current track, not from the stored
          // attribute.
          writeSong(songName, artistName, albumName, playcount, lastPlayed, skipCount, lastSkipped, this.isVideo, id);
        }
      }
    }
    catch (Exception e)
    {
      this.successful = false;
    }
  }
}
