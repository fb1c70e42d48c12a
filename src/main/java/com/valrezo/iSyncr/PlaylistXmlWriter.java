/*
 * SAX handler that rewrites a playlists file while a parser walks the existing playlists. The
 * constructor opens the output and writes the lists root tag. startElement copies each playlist
 * element and, while a copied playlist is open, its rule children. endDocument closes the last
 * copied playlist, writes the given playlist unless appendMode is set, then closes the root and
 * the stream. Callers read isOk after parsing, since serializer exceptions and parse errors clear
 * that flag. Example: with stored playlists A, B (rule r1) and C, and a given playlist named "b",
 * the output holds A, C and then b with its own rules.
 */
package com.valrezo.iSyncr;

import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

// Copies parsed playlists into the file, dropping the first one named like the given
// playlist; unless appendMode is set, the given playlist is written at the end.
public class PlaylistXmlWriter extends DefaultHandler
{

    /**
     * Opening a FileOutputStream without append truncates the file, so anything previously in it
     * is gone from this point.
     */
    public PlaylistXmlWriter(File file, PlaylistData playlistdata, boolean append)
    {
        writingRules = true;
        playlistOpen = false;
        appendMode = false;
        ok = true;
        outputStream = null;
        playlist = playlistdata;
        appendMode = append;
        try
        {
            file.createNewFile();
        }
        catch(IOException ioexception)
        {
            return;
        }
        outputStream = null;
        try
        {
            outputStream = new FileOutputStream(file);
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            return;
        }
        serializer = Xml.newSerializer();
        try
        {
            serializer.setOutput(outputStream, "UTF-8");
            serializer.startDocument(null, true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startTag(null, "lists");
        }
        catch(Exception exception)
        {
            ok = false;
        }
    }

    public boolean isOk()
    {
        return ok;
    }

    /**
     * Text content is ignored because this format keeps all data in attributes.
     */
    public void characters(char ac[], int i, int j)
    {
    }

    public void endDocument()
    {
        try
        {
            // startElement leaves each copied playlist open so its rules land inside it; this
            // closes the last one.
            if(playlistOpen)
                serializer.endTag(null, "playlist");
            // When appendMode is false, the given playlist is written last with its rules, taking
            // the place of the dropped entry. When appendMode is true, only the copied playlists
            // remain.
            if(!appendMode)
            {
                serializer.startTag(null, "playlist");
                serializer.attribute(null, "name", playlist.name);
                serializer.attribute(null, "limit", String.valueOf(playlist.limit));
                serializer.attribute(null, "limitby", playlist.limitBy);
                serializer.attribute(null, "sortby", playlist.sortBy);
                serializer.attribute(null, "ascending", playlist.ascending ? "true" : "false");
                // The cast expects rules to hold RuleBuilder objects, which is all the constructor
                // and addRule put there.
                for(RuleBuilder rulebuilder : (List<RuleBuilder>)playlist.rules)
                {
                    serializer.startTag(null, "rule");
                    serializer.attribute(null, "required", rulebuilder.required ? "true" : "false");
                    serializer.attribute(null, "field", rulebuilder.field);
                    serializer.attribute(null, "operation", rulebuilder.operation);
                    serializer.attribute(null, "value", rulebuilder.value);
                    serializer.endTag(null, "rule");
                }
                serializer.endTag(null, "playlist");
            }
            serializer.endTag(null, "lists");
            serializer.endDocument();
            serializer.flush();
            outputStream.close();
        }
        catch(Exception exception)
        {
            ok = false;
        }
    }

    public void endElement(String uri, String localName, String qName)
    {
    }

    /**
     * A recoverable parse error marks the output as failed even if parsing continues.
     */
    public void error(SAXParseException saxparseexception)
    {
        ok = false;
    }

    public void fatalError(SAXParseException saxparseexception)
    {
        ok = false;
    }

    public void startDocument()
    {
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        try
        {
            int attributeCount = attributes.getLength();
            // Elements without attributes, such as the lists root, are skipped entirely.
            if(attributeCount == 0)
                return;
            if(localName.equals("playlist"))
            {
                String name = attributes.getValue("name");
                // The first playlist matching by name, ignoring case, is dropped. Setting
                // writingRules to false also drops its rule children. Later matches are copied
                // because inTargetPlaylist is never reset.
                if(!inTargetPlaylist && name.equalsIgnoreCase(playlist.name))
                {
                    inTargetPlaylist = true;
                    writingRules = false;
                    return;
                }
                writingRules = true;
                // endElement writes nothing, so the previous playlist is closed here to keep
                // playlists as siblings.
                if(playlistOpen)
                    serializer.endTag(null, localName);
                serializer.startTag(null, localName);
                String limit = attributes.getValue("limit");
                String limitBy = attributes.getValue("limitby");
                String sortBy = attributes.getValue("sortby");
                String ascending = attributes.getValue("ascending");
                serializer.attribute(null, "name", name);
                serializer.attribute(null, "limit", limit);
                serializer.attribute(null, "limitby", limitBy);
                serializer.attribute(null, "sortby", sortBy);
                serializer.attribute(null, "ascending", ascending);
                playlistOpen = true;
            }
            else if(writingRules)
            {
                serializer.startTag(null, localName);
                serializer.attribute(null, "required", attributes.getValue("required"));
                serializer.attribute(null, "field", attributes.getValue("field"));
                serializer.attribute(null, "operation", attributes.getValue("operation"));
                serializer.attribute(null, "value", attributes.getValue("value"));
                serializer.endTag(null, localName);
            }
        }
        catch(Exception exception)
        {
            ok = false;
        }
    }

    private PlaylistData playlist;
    private XmlSerializer serializer;
    /**
     * Set once the dropped playlist has been met; it stays set for the rest of the document.
     */
    private boolean inTargetPlaylist = false;
    /**
     * False from the dropped playlist's start until the next copied playlist, so rules in between
     * are not written.
     */
    private boolean writingRules = true;
    /**
     * True while a playlist start tag has been written without its end tag.
     */
    private boolean playlistOpen = false;
    private boolean appendMode = false;
    private boolean ok = true;
    private FileOutputStream outputStream = null;
}
